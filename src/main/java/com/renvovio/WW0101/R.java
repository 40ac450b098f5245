package com.renvovio.WW0101;

public final class R {
    public static final class attr {
        public static final int absoluteMaxValue=0x7f010008;
        public static final int absoluteMinValue=0x7f010007;
        public static final int bmHeight=0x7f010006;
        public static final int bmWidth=0x7f010005;
        public static final int icon=0x7f010004;
        public static final int layout=0x7f010003;
        public static final int singleThumb=0x7f010009;
        public static final int titleText=0x7f010000;
        public static final int unitText=0x7f010001;
        public static final int valueText=0x7f010002;
    }
    public static final class color {
        public static final int background=0x7f05000b;
        public static final int big_background=0x7f050004;
        public static final int big_no_title_background=0x7f050008;
        public static final int big_no_title_unit=0x7f050009;
        public static final int big_no_title_value=0x7f05000a;
        public static final int big_title=0x7f050005;
        public static final int big_unit=0x7f050006;
        public static final int big_value=0x7f050007;
        public static final int device_name=0x7f05000c;
        public static final int normal_background=0x7f050000;
        public static final int normal_title=0x7f050001;
        public static final int normal_unit=0x7f050002;
        public static final int normal_value=0x7f050003;
        public static final int rssi=0x7f05000e;
        public static final int status=0x7f05000d;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060010;
        public static final int activity_vertical_margin=0x7f060011;
        public static final int big_no_title_padding=0x7f06000d;
        public static final int big_no_title_text_size_unit=0x7f06000f;
        public static final int big_no_title_text_size_value=0x7f06000e;
        public static final int big_padding=0x7f060009;
        public static final int big_text_size_title=0x7f06000a;
        public static final int big_text_size_unit=0x7f06000c;
        public static final int big_text_size_value=0x7f06000b;
        public static final int margin_top=0x7f060000;
        public static final int normal_padding=0x7f060005;
        public static final int normal_text_size_title=0x7f060006;
        public static final int normal_text_size_unit=0x7f060008;
        public static final int normal_text_size_value=0x7f060007;
        public static final int small_padding=0x7f060001;
        public static final int small_text_size_title=0x7f060002;
        public static final int small_text_size_unit=0x7f060004;
        public static final int small_text_size_value=0x7f060003;
    }
    public static final class drawable {
        public static final int beijing=0x7f020000;
        public static final int beijing2=0x7f020001;
        public static final int buguang=0x7f020002;
        public static final int buguang1=0x7f020003;
        public static final int buguang2=0x7f020004;
        public static final int button_info=0x7f020005;
        public static final int button_reset_normal=0x7f020006;
        public static final int button_reset_pressed=0x7f020007;
        public static final int button_scan_disabled=0x7f020008;
        public static final int button_scan_normal=0x7f020009;
        public static final int button_scan_pressed=0x7f02000a;
        public static final int button_selete=0x7f02000b;
        public static final int buttondeletefile=0x7f02000c;
        public static final int buttonnextbutton=0x7f02000d;
        public static final int camset=0x7f02000e;
        public static final int camset1=0x7f02000f;
        public static final int delete=0x7f020010;
        public static final int deleted=0x7f020011;
        public static final int dianchi=0x7f020012;
        public static final int dianchi0=0x7f020013;
        public static final int dianchi1=0x7f020014;
        public static final int dianchi2=0x7f020015;
        public static final int dianchi3=0x7f020016;
        public static final int dianchi4=0x7f020017;
        public static final int diu=0x7f020018;
        public static final int diu1=0x7f020019;
        public static final int diu2=0x7f02001a;
        public static final int duankai=0x7f02001b;
        public static final int fangdiu=0x7f02001c;
        public static final int fangdiu1=0x7f02001d;
        public static final int fangdiu2=0x7f02001e;
        public static final int file=0x7f02001f;
        public static final int file1=0x7f020020;
        public static final int file2=0x7f020021;
        public static final int foot=0x7f020022;
        public static final int guandeng=0x7f020023;
        public static final int guandeng1=0x7f020024;
        public static final int guandeng2=0x7f020025;
        public static final int head=0x7f020026;
        public static final int head1=0x7f020027;
        public static final int ic_launcher=0x7f020028;
        public static final int kaideng=0x7f020029;
        public static final int kaideng1=0x7f02002a;
        public static final int kaideng2=0x7f02002b;
        public static final int kuang=0x7f02002c;
        public static final int lianjie=0x7f02002d;
        public static final int light_set=0x7f02002e;
        public static final int lightoff=0x7f02002f;
        public static final int lighton=0x7f020030;
        public static final int nexus4_background=0x7f020031;
        public static final int quanxuan0=0x7f020032;
        public static final int quanxuan1=0x7f020033;
        public static final int return1=0x7f020034;
        public static final int return1b=0x7f020035;
        public static final int return33=0x7f020036;
        public static final int scan_button_style=0x7f020037;
        public static final int seek_thumb_disabled=0x7f020038;
        public static final int seek_thumb_normal=0x7f020039;
        public static final int seek_thumb_pressed=0x7f02003a;
        public static final int shan1=0x7f02003b;
        public static final int shan11=0x7f02003c;
        public static final int shan2=0x7f02003d;
        public static final int shan22=0x7f02003e;
        public static final int shanguang=0x7f02003f;
        public static final int shoot=0x7f020040;
        public static final int shoot1=0x7f020041;
        public static final int shoot2=0x7f020042;
        public static final int shuaxin=0x7f020043;
        public static final int shuaxin1=0x7f020044;
        public static final int shuaxin2=0x7f020045;
        public static final int sos=0x7f020046;
        public static final int sos1=0x7f020047;
        public static final int sos2=0x7f020048;
        public static final int switch_btn_bg_green=0x7f020049;
        public static final int switch_btn_bg_white=0x7f02004a;
        public static final int switch_btn_normal=0x7f02004b;
        public static final int switch_btn_pressed=0x7f02004c;
        public static final int xiangce=0x7f02004d;
        public static final int xiangce1=0x7f02004e;
        public static final int xiangce2=0x7f02004f;
        public static final int xiangji=0x7f020050;
        public static final int xiangji1=0x7f020051;
        public static final int xiangji2=0x7f020052;
        public static final int xkmp4=0x7f020053;
        public static final int xkmp4_1=0x7f020054;
        public static final int xml_fangdiu=0x7f020055;
        public static final int xml_guandeng=0x7f020056;
        public static final int xml_kaideng=0x7f020057;
        public static final int xml_shan=0x7f020058;
        public static final int xml_sos=0x7f020059;
        public static final int xml_xiangce=0x7f02005a;
        public static final int xml_xiangji=0x7f02005b;
    }
    public static final class id {
        public static final int AverageVoltageBigData=0x7f0a0006;
        public static final int AverageVoltageData=0x7f0a0007;
        public static final int InstantVoltageData=0x7f0a0008;
        public static final int Itembutton=0x7f0a000f;
        public static final int Itembutton2=0x7f0a0010;
        public static final int action_info=0x7f0a001a;
        public static final int action_settings=0x7f0a0019;
        public static final int address=0x7f0a0012;
        public static final int btn1=0x7f0a0016;
        public static final int buttonScan=0x7f0a0009;
        public static final int button_capture=0x7f0a0018;
        public static final int camera_preview=0x7f0a0017;
        public static final int fwRevData=0x7f0a0003;
        public static final int hardwareRevData=0x7f0a0002;
        public static final int icon=0x7f0a000e;
        public static final int manufacturerData=0x7f0a0001;
        public static final int mySeekBar=0x7f0a0000;
        public static final int name=0x7f0a0011;
        public static final int rssi=0x7f0a0013;
        public static final int scanListView=0x7f0a000a;
        public static final int serialNoData=0x7f0a0005;
        public static final int swRevData=0x7f0a0004;
        public static final int text1=0x7f0a0014;
        public static final int text2=0x7f0a0015;
        public static final int title=0x7f0a000c;
        public static final int unit=0x7f0a000d;
        public static final int value=0x7f0a000b;
    }
    public static final class layout {
        public static final int actiity_run=0x7f030000;
        public static final int activity_device_info=0x7f030001;
        public static final int activity_running=0x7f030002;
        public static final int activity_scan_results=0x7f030003;
        public static final int data_big=0x7f030004;
        public static final int data_big_no_title=0x7f030005;
        public static final int data_normal=0x7f030006;
        public static final int data_normal_edit=0x7f030007;
        public static final int data_small=0x7f030008;
        public static final int grid_item=0x7f030009;
        public static final int list_row=0x7f03000a;
        public static final int main=0x7f03000b;
        public static final int main_photo=0x7f03000c;
    }
    public static final class menu {
        public static final int main=0x7f090000;
        public static final int running=0x7f090001;
    }
    public static final class raw {
        public static final int shoot=0x7f040000;
        public static final int tuisong_diu=0x7f040001;
        public static final int tuisong_find=0x7f040002;
    }
    public static final class string {
        public static final int action_info=0x7f070001;
        public static final int action_settings=0x7f070002;
        public static final int app_name=0x7f070000;
        public static final int button_text_scan=0x7f070004;
        public static final int connected_status=0x7f070005;
        public static final int connecting_status=0x7f070003;
        public static final int demo_max_label=0x7f070009;
        public static final int demo_min_label=0x7f070008;
        public static final int title_activity_device_info=0x7f070007;
        public static final int title_activity_main=0x7f070006;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
    public static final class styleable {
        public static final int[] DataViewOptions={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        public static final int DataViewOptions_icon=4;
        public static final int DataViewOptions_layout=3;
        public static final int DataViewOptions_titleText=0;
        public static final int DataViewOptions_unitText=1;
        public static final int DataViewOptions_valueText=2;
        public static final int[] RangeSeekBar={
            0x7f010007, 0x7f010008, 0x7f010009
        };
        public static final int RangeSeekBar_absoluteMaxValue=1;
        public static final int RangeSeekBar_absoluteMinValue=0;
        public static final int RangeSeekBar_singleThumb=2;
        public static final int[] SwitchButton={
            0x7f010005, 0x7f010006
        };
        public static final int SwitchButton_bmHeight=1;
        public static final int SwitchButton_bmWidth=0;
    }
}
