package com.renvovio.WW0101.btsmart;

public final class R {
    public static final class color {
        public static final int background=0x7f05000b;
        public static final int device_name=0x7f05000c;
        public static final int rssi=0x7f05000e;
        public static final int status=0x7f05000d;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060010;
        public static final int activity_vertical_margin=0x7f060011;
    }
    public static final class drawable {
        public static final int button_scan_disabled=0x7f020008;
        public static final int button_scan_normal=0x7f020009;
        public static final int button_scan_pressed=0x7f02000a;
        public static final int ic_launcher=0x7f020028;
        public static final int nexus4_background=0x7f020031;
        public static final int scan_button_style=0x7f020037;
    }
    public static final class id {
        public static final int address;
        public static final int buttonScan;
        public static final int name;
        public static final int rssi;
        public static final int scanListView;

        // Assigned at class init, so these are not compile-time constants
        static {
            address=0x7f0a0012;
            buttonScan=0x7f0a0009;
            name=0x7f0a0011;
            rssi=0x7f0a0013;
            scanListView=0x7f0a000a;
        }
    }
    public static final class layout {
        public static final int activity_scan_results;
        public static final int list_row;

        static {
            activity_scan_results=0x7f030003;
            list_row=0x7f03000a;
        }
    }
    public static final class string {
        public static final int action_settings=0x7f070002;
        public static final int app_name=0x7f070000;
        public static final int button_text_scan=0x7f070004;
        public static final int connected_status=0x7f070005;
        public static final int connecting_status=0x7f070003;
        public static final int title_activity_main=0x7f070006;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
}
