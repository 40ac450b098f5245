/*
 * Runs the control screen for one Bluetooth LE accessory through BtSmartService. It binds the
 * service, connects to the device passed in the launching intent, and turns button presses and two
 * range bars into two-byte writes on the control-point characteristic. Connection events and RSSI
 * readings arrive on DeviceHandler, while notifications and read replies arrive on RunningHandler,
 * which feeds rscMeasurementHandler and the device-information fields. A background thread polls
 * RSSI. While the switch is on, a run of weak readings raises an alarm notification and a run of
 * strong ones re-arms the device. The static service reference, the alarm counters and the
 * "ww0101" preferences are state shared across instances.
 */
package com.calterex.rscdemo;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelUuid;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calterex.btsmart.BtSmartService;
import com.renvovio.WW0101.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.UUID;

/**
 * Serves as its own RSSI polling Runnable, started from onCreate, and as the listener for both
 * range bars.
 */
public class RunningActivity extends Activity implements Runnable,
		RangeSeekBar.OnRangeSeekBarChangeListener, RangeSeekBar_light.OnRangeSeekBarChangeListener_light {
	/**
	 * Request ids passed to the service and echoed back as CLIENTREQUESTID, which lets
	 * RunningHandler tell the replies apart.
	 */
	private static final int REQUEST_LOCATION = 3;
	private static final int REQUEST_RSC_MEASUREMENT = 2;
	private static final int REQUEST_BATTERY = 1;
	private static final int REQUEST_MANUFACTURER = 0;
	private static final int REQUEST_SW_REV=6;
	private static final int REQUEST_SERIAL_NO=7;
	private static final int REQUEST_HARDWARE_REV = 4;
	private static final int REQUEST_FW_REV=5;
	/**
	 * Delay before onConnectTimeout checks whether the connection came up.
	 */
	private static final int CONNECT_TIMEOUT_MILLIS = 5000;
	/**
	 * Request code for DeviceInfoActivity. It is a separate number space from the REQUEST_ ids, so
	 * sharing the value 1 with REQUEST_BATTERY does not collide.
	 */
	private static final int INFO_ACTIVITY_REQUEST = 1;
	/**
	 * Static so the static DeviceHandler can reach it. It is set in onServiceConnected and cleared
	 * in onServiceDisconnected, and every write and RSSI poll checks it first.
	 */
	public static BtSmartService mService = null;

	/**
	 * Carries the connect-timeout Runnable and the 50 ms delayed notification posts, so
	 * removeCallbacks on it cancels a pending timeout.
	 */
	private static Handler mHandler = new Handler();
	private NotificationManager nm;
	/**
	 * Set to 1 when the camera or album screen is opened from here; rscMeasurementHandler reads
	 * both flags to choose what a remote shutter press does. This file never sets them back to 0.
	 */
	static int is_camera = 0;
	static int is_photo = 0;
	static int is_buguang = 0;

	PendingIntent contentIntent;

	RangeSeekBar<Integer> diu_seek;
	/**
	 * Static so DeviceHandler can read and reset the switch without holding the activity.
	 */
	static UISwitchButton diu_UIbtn;

	private String mManufacturer;
	private String mHardwareRev;
	private String mFwRev;
	private String mSwRev;
	private String mSerialNo;
	private String mBatteryPercent;

	private BluetoothDevice mDeviceToConnect = null;
	/**
	 * Volatile because the RSSI thread reads it while handlers on the UI side write it.
	 */
	private volatile boolean mConnected = false;
	/** The RSSI polling thread, stopped in onDestroy. */
	Thread mRssiThread;

	ImageButton buttonReset = null; // ★Reset按钮
	int fandiushan = 0;
	int lightshan = 0;
	int sosshan = 0;
	int light_flag = -1;
	int jiange = 50;
	int is_fangdiu = 0;
	int is_light_seek = 0;
	/**
	 * 1 while the light bar is being dragged, which keeps sendHandler re-posting itself;
	 * onRangeSeekBarValuesUP_light sets it back to 0.
	 */
	int send_flag = 0;

	private Vibrator vibrator;
	static SoundPool sp;
	/**
	 * RSSI threshold compared in MESSAGE_RSSI. The initial 5 is replaced in onCreate by the saved
	 * or default bar value.
	 */
	int fangdiu_len = 5;
	int seek_Light = 0;
	/**
	 * 1 after statusHandler reports a connection and 0 after a disconnect; find_btn only uses it
	 * to decide whether to show its toast.
	 */
	int is_lianjie = 0;
	int seek_check = 1;
	int barHeight = 0;
	/**
	 * Applies connection changes to the views and the vibrator: what 1 is disconnected and what 2
	 * is connected. The pattern array means wait 100 ms, vibrate 400 ms, wait 100 ms, vibrate 400
	 * ms, and repeat index -1 plays it once.
	 */
	final Handler statusHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mConnected = false;
				vibrator.vibrate(new long[] { 100, 400, 100, 400 }, -1);
				is_lianjie = 0;
				find_btn.setBackground(getResources().getDrawable(R.drawable.diu2));
				notificationMsg_ticker("断开连接");
				diu_UIbtn.setChecked(false);
				break;

			case 2:
				mConnected = true;
				vibrator.vibrate(new long[] { 100, 400, 100, 400 }, -1);
				notificationMsg_ticker("连接成功");
				find_btn.setBackground(getResources().getDrawable(R.drawable.diu));
				is_lianjie = 1;
				diu_UIbtn.setChecked(true);
				break;
			}
		}
	};
	int seekbar_value = 0;
	int light_seekbar_value = 0;
	int h_linear = 0;
	int h = 0;
	int w = 0;
	final int APERTURE = 5;
    RangeSeekBar_light<Integer> light_seek;
	/**
	 * What 1 writes the current brightness, and what 4 writes 0xa1,1 again after the alarm
	 * recovery in MESSAGE_RSSI.
	 */
	final Handler sendHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Log.v("sendHandler", "@@@");
				// Caps the value at 99. With the bar at 100, the bytes written are 0xa2,99.
				if (light_seekbar_value == 100) {
					light_seekbar_value = 99;
				}
				byte[] brightness = { (byte) 0xa2, (byte) (light_seekbar_value) };
				Log.v("light_seekbar_value", "" + brightness[1]);
				send_data(33, SERVICE_UUID, CHAR1_UUID, brightness);
				// The re-post is checked after the write, so once the finger lifts and send_flag
				// drops to 0, the message already queued still sends the final value once and then
				// the chain stops. While dragging, writes go out 200 ms after the first move and
				// then every 500 ms.
				if (send_flag == 1) {
					Message msg1 = sendHandler.obtainMessage();
					msg1.what = 1;
					sendHandler.sendMessageDelayed(msg1, 500);
				}
				break;

			case 4:// 重新打开自动防丢标记
				byte[] value = { (byte) 0xa1, 1 };
				send_data(33, SERVICE_UUID, CHAR1_UUID, value);
				break;

			}
		}
	};

	private Button return_btn;

	private Button shan_btn;// 闪
	private Button sos_btn;// sos
	private Button buguang_btn;// 步光
	private Button fangdiu_btn;
	private Button light_off_btn;// 灯光关
	private Button light_on_btn;// 灯光开
	private Button find_btn;// 寻找
	private Button light_btn;
	private Button dianchi_btn;
	private Button xiangji_btn;
	private Button xiangce_btn;
	private ImageView kuang;
	private RelativeLayout rootLayout;

	// 自动防丢变量////////////////////////////////////////
	static final UUID SERVICE_UUID = BtSmartService.BtSmartUuid.RSC_SERVICE.getUuid();
	/**
	 * The RSC service and SC control point UUIDs are the pair every send_data call in this class
	 * writes to.
	 */
	static final UUID NOTI_CHAR_UUID = BtSmartService.BtSmartUuid.RSC_MEASUREMENT
			.getUuid();
	static final UUID CHAR1_UUID = BtSmartService.BtSmartUuid.SC_CONTROL_POINT
			.getUuid();
	/**
	 * Becomes 1 when the RSSI alarm fires; the recovery check needs it to be 1 before it re-arms
	 * the device.
	 */
	static int is_alarm = 0;
	/**
	 * Maps key 1 to the SoundPool id of the shutter sound; playSounds looks up sounds by this key.
	 */
	static HashMap<Integer, Integer> spMap = new HashMap<Integer, Integer>();// 创建一个HashMap
																				// 用于存放音频流的ID
	/**
	 * 信号弱于设定值的连续次数，超过4次报警
	 */
	static int fangdiucishu_on = 0;
	/**
	 * Starts at 3, so before the first weak reading six strong readings are needed to drop it
	 * below -2. The check that uses it also needs is_alarm to be 1.
	 */
	static int fangdiucishu_off = 3; // 初始给出现断开次数

	/**
	 * Both handlers hold the activity only weakly, so a message that arrives after the activity is
	 * gone is dropped. mDeviceHandler goes to connectAsClient, and mRunningHandler goes to every
	 * read, write and notification request.
	 */
	private final DeviceHandler mDeviceHandler = new DeviceHandler(this);
	public final Handler mRunningHandler = new RunningHandler(this);

	// 自动防丢变量，结束////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// /////震动开启
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// 使用STREAM_MUSIC音频流
		// 设置最多可同时播放6个音频流，音频质量为0
		if (sp != null) {
			// sp is static, so a SoundPool left by an earlier instance is released before this
			// instance replaces it.
			sp.release();
		}
		// Up to 6 streams on the music stream; spMap's single entry is loaded into it next.
		sp = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
		// 将声音文件加载到SoundPool对象中，该方法执行完成后，将会返回一个整型的id。
		spMap.put(1, sp.load(this, R.raw.shoot, 1));
		// 设置长亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Notification ids used here are 0 for the ticker, 1 for the range alarm, 2 for find-phone
		// and 3 for the disconnect alarm; the back key and return button cancel all four.
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		barHeight = getStatusBarHeight(this);
		// h excludes the status bar. If the reflection lookup fails, barHeight is 0 and h is the
		// full display height. Example: a 1920-pixel display with a 75-pixel bar gives h = 1845.
		h = dm.heightPixels - barHeight;
		w = dm.widthPixels;

		// With h = 1845 this gives h_linear = 131 after integer division; it only sizes diu_UIbtn.
		h_linear = h / 14;
		rootLayout = new RelativeLayout(this);

		setContentView(rootLayout);
		kuang = new ImageView(this);
		return_btn = new Button(this);
		shan_btn = new Button(this);
		sos_btn = new Button(this);
		buguang_btn = new Button(this);
		light_on_btn = new Button(this);
		light_off_btn = new Button(this);
		find_btn = new Button(this);
		light_btn = new Button(this);
		diu_UIbtn = new UISwitchButton(this, h_linear * 4 / 5, h_linear * 4
				/ 3);
		fangdiu_btn = new Button(this);
		dianchi_btn = new Button(this);
		xiangji_btn = new Button(this);
		xiangce_btn = new Button(this);

		rootLayout.setBackground(getResources().getDrawable(R.drawable.beijing2));

		// Every size and margin below is a fraction of w or h, so the layout scales with the
		// screen. Example: with w = 1080 and h = 1845, the return button is 135 by 102 pixels at
		// left 36, top 141.
		RelativeLayout.LayoutParams beijing_return = new RelativeLayout.LayoutParams(
				w / 8, h / 18);
		beijing_return.leftMargin = w / 30;
		beijing_return.topMargin = h / 13;
		return_btn.setBackground(getResources().getDrawable(R.drawable.return33));
		rootLayout.addView(return_btn, beijing_return);

		// 背景框
		RelativeLayout.LayoutParams beijing_kuang = new RelativeLayout.LayoutParams(
				w * 2 / 3, (int) (h / 2.05));
		beijing_kuang.leftMargin = (int) (w / 5.68);
		beijing_kuang.topMargin = (int) (h / 3.2);
		kuang.setBackground(getResources().getDrawable(R.drawable.kuang));
		rootLayout.addView(kuang, beijing_kuang);

		// 关灯按钮
		RelativeLayout.LayoutParams light_off = new RelativeLayout.LayoutParams(
				(int) (w / 2.3), (int) (h / 4.2));
		light_off.leftMargin = (int) (w / 3.4);
		light_off.topMargin = (int) (h / 2.7);
		light_off_btn.setBackground(getResources().getDrawable(R.drawable.xml_guandeng));
		rootLayout.addView(light_off_btn, light_off);

		// 顶部
		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
				w / 5, h / 6);
		param1.leftMargin = (int) (w / 2 - (w / 7.4) / 2 - w / 4.7577);
		param1.topMargin = h / 8;
		shan_btn.setBackground(getResources().getDrawable(R.drawable.xml_shan));
		rootLayout.addView(shan_btn, param1);

		// 中图
		RelativeLayout.LayoutParams param9 = new RelativeLayout.LayoutParams(
				w / 6, (int) (h / 4.8));
		param9.leftMargin = (int) (w / 2 - (w / 7.4) / 5 * 3);
		param9.topMargin = (int) (h / 8.2);
		dianchi_btn.setBackground(getResources().getDrawable(R.drawable.dianchi3));
		rootLayout.addView(dianchi_btn, param9);

		// 底图
		RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(
				(int) (w / 4.6), (int) (h / 5.5));
		param3.leftMargin = (int) (w / 2 - (w / 7.4) / 2 - w / 4.35);
		param3.topMargin = (int) (h / 4.3);
		buguang_btn.setBackground(getResources().getDrawable(R.drawable.buguang1));
		rootLayout.addView(buguang_btn, param3);

		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(
				(int) (w / 4.6), h / 6);
		param2.leftMargin = (int) (w / 2 - (w / 7.4) / 2 + w / 6.7);
		param2.topMargin = (int) (h / 8);
		sos_btn.setBackground(getResources().getDrawable(R.drawable.xml_sos));
		rootLayout.addView(sos_btn, param2);

		RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(
				(int) (w / 4.4), (int) (h / 5.5));
		param4.leftMargin = (int) (w / 2 - (w / 7.4) / 2 + w / 6.4);
		param4.topMargin = (int) (h / 4.3);
		light_on_btn
				.setBackground(getResources().getDrawable(R.drawable.xml_kaideng));
		rootLayout.addView(light_on_btn, param4);

		RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams(
				w / 8, h / 18);
		param5.leftMargin = (int) (w / 1.15);
		param5.topMargin = h / 13;
		find_btn.setBackground(getResources().getDrawable(R.drawable.diu2));
		rootLayout.addView(find_btn, param5);

		// 防丢
		diu_seek = new RangeSeekBar<Integer>(this);
		// 设置参数可以根据控件的大小，不同才需要在这设置
		diu_seek.setRangeValues(-40, -100);
		diu_seek.setOnRangeSeekBarChangeListener(this);

		//light
	        // Standard RangeSeekBar
        light_seek = new RangeSeekBar_light<Integer>(this);
        // Set the range
        light_seek.setRangeValues(0, 100);
        light_seek.setOnRangeSeekBarChangeListener(this); 

        //防丢
		RelativeLayout.LayoutParams param6 = new RelativeLayout.LayoutParams(
				w / 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param6.leftMargin = w / 4;
		param6.topMargin = (int) (h / 1.8);
		// Both bars get the same position and size and sit on top of each other; the buttons
		// toggle which one is visible. light_seek starts hidden at the end of onCreate.
		rootLayout.addView(diu_seek, param6);
		
		//light
		RelativeLayout.LayoutParams param666 = new RelativeLayout.LayoutParams(
				w / 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param666.leftMargin = w / 4;
		param666.topMargin = (int) (h / 1.8);
		rootLayout.addView(light_seek, param666);

		RelativeLayout.LayoutParams param7 = new RelativeLayout.LayoutParams(
				150, 90);
		param7.leftMargin = w / 2 - 75;
		param7.topMargin = (int) (h / 1.5);
		rootLayout.addView(diu_UIbtn, param7);
		diu_UIbtn.setChecked(false);


		RelativeLayout.LayoutParams param8 = new RelativeLayout.LayoutParams(
				w / 5, (int) (h / 5.5));
		param8.leftMargin = (int) (w / 4.37);
		param8.topMargin = (int) (h / 1.44);
		fangdiu_btn
				.setBackground(getResources().getDrawable(R.drawable.xml_fangdiu));
		rootLayout.addView(fangdiu_btn, param8);

		RelativeLayout.LayoutParams param10 = new RelativeLayout.LayoutParams(
				(int) (w / 5.9), h / 9);
		param10.leftMargin = (int) (w / 2.38);
		param10.topMargin = (int) (h / 1.31);
		xiangji_btn
				.setBackground(getResources().getDrawable(R.drawable.xml_xiangji));
		rootLayout.addView(xiangji_btn, param10);

		RelativeLayout.LayoutParams param11 = new RelativeLayout.LayoutParams(
				w / 5, (int) (h / 5.5));
		param11.leftMargin = (int) (w / 1.7);
		param11.topMargin = (int) (h / 1.44);
		xiangce_btn
				.setBackground(getResources().getDrawable(R.drawable.xml_xiangce));
		rootLayout.addView(xiangce_btn, param11);

		// The "ww0101" file holds "seek" for the range threshold and "light_seek" for brightness,
		// each written by its bar's listener.
		SharedPreferences preferences = getSharedPreferences("ww0101", MODE_PRIVATE);
		int savedSeek = preferences.getInt("seek", -100);
		Log.v("SharedPreferences", "" + savedSeek);
		// Nothing saved yet gives the bar's far end, -100, and brightness 0; fangdiu_len takes the
		// saved value directly.
		diu_seek.setSelectedMaxValue(savedSeek);
		fangdiu_len = savedSeek;
		
		int savedLightSeek = preferences.getInt("light_seek", 0);
		Log.v("SharedPreferences", "" + savedLightSeek);
		// Only the bar's position is restored here; light_seekbar_value stays 0 until the bar is
		// moved.
		light_seek.setSelectedMaxValue(savedLightSeek);
		
		// The switch gates the whole RSSI alarm: MESSAGE_RSSI only counts readings while it is
		// checked. Here it also enables or disables the range bar and writes 0xa1 with 1 or 0 to
		// the device.
		diu_UIbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				diu_seek.setEnabled(isChecked);
				if (isChecked) {
					byte value[] = new byte[2];
					value[0] = (byte) 0xa1;
					value[1] = 1;
					send_data(33, SERVICE_UUID, CHAR1_UUID, value);
					seek_check = 1;
				} else {
					byte value[] = new byte[2];
					value[0] = (byte) 0xa1;
					value[1] = 0;
					send_data(33, SERVICE_UUID, CHAR1_UUID, value);
					seek_check = 0;
				}
			}
		});

		return_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.removeCallbacks(onConnectTimeout);
				// Unbinding before finish matters: onDestroy only unbinds when the activity is not
				// finishing, and unbinding a connection that is not bound throws
				// IllegalArgumentException.
				unbindService(mServiceConnection);
				nm.cancel(0);
				nm.cancel(1);
				nm.cancel(2);
				nm.cancel(3);
				finish();
			}
		});

		xiangji_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it1 = new Intent(RunningActivity.this, photo.class);
				startActivity(it1);
				// After this, a remote 0xa5,0x01 takes a picture through photo instead of opening
				// that screen again.
				is_camera = 1;
			}
		});
		xiangce_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent it1 = new Intent(RunningActivity.this, xiangce.class);
				startActivity(it1);
				// While is_photo is 1, rscMeasurementHandler ignores remote shutter presses.
				is_photo = 1;
			}
		});

		fangdiu_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				diu_seek.setVisibility(View.VISIBLE);
				light_seek.setVisibility(View.INVISIBLE);
			}
		});

		// The thread is started before the device extra is read, so the early return still leaves
		// a thread for onDestroy to interrupt.
		mRssiThread = new Thread(this);
		mRssiThread.start();
		
		

        light_off_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes 0xa0,1 and swaps the range bar for the brightness bar.
				byte value[] = new byte[2];
				 value[0] = (byte) 0xa0; 
				 value[1] = 1; 
				 send_data(33, SERVICE_UUID, 
				 CHAR1_UUID, value); 
				 diu_seek.setVisibility(View.INVISIBLE);
				 light_seek.setVisibility(View.VISIBLE);
			}
		});

		light_on_btn.setOnClickListener(new View.OnClickListener() { 
			@Override public void onClick(View v) {
				// Writes 0xa0,2 and clears the buguang state, so the next buguang press starts
				// from its off branch.
				byte value[] = new byte[2];
				value[0] = (byte) 0xa0;
				value[1] = 2;
				send_data(33, SERVICE_UUID, CHAR1_UUID, value);
				buguang_btn
						.setBackground(getResources().getDrawable(R.drawable.buguang1));
				is_buguang = 0;
				
				diu_seek.setVisibility(View.VISIBLE);
				light_seek.setVisibility(View.INVISIBLE);
			}
		});

		shan_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// shan and sos write 0xa0,3 and 0xa0,4. Like light_on, they reset the buguang icon
				// and flag.
				byte value[] = new byte[2];
				value[0] = (byte) 0xa0;
				value[1] = 3;
				send_data(33, SERVICE_UUID, CHAR1_UUID, value);
				buguang_btn
						.setBackground(getResources().getDrawable(R.drawable.buguang1));
				is_buguang = 0;
			}
		});

		sos_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				byte value[] = new byte[2];
				value[0] = (byte) 0xa0;
				value[1] = 4;
				send_data(33, SERVICE_UUID, CHAR1_UUID, value);
				buguang_btn
						.setBackground(getResources().getDrawable(R.drawable.buguang1));
				is_buguang = 0;
			}
		});

		buguang_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggle: from 0 it shows buguang2, writes 0xa0,5 and sets 1; from 1 it shows
				// buguang1, writes 0xa0,2, the same command as light_on, and sets 0.
				if (is_buguang == 0) {
					buguang_btn
							.setBackground(getResources().getDrawable(R.drawable.buguang2));
					byte value[] = new byte[2];
					value[0] = (byte) 0xa0;
					value[1] = 5;
					send_data(33, SERVICE_UUID, CHAR1_UUID, value);
					is_buguang = 1;
				} else if (is_buguang == 1) {
					buguang_btn
							.setBackground(getResources().getDrawable(R.drawable.buguang1));
					byte value[] = new byte[2];
					value[0] = (byte) 0xa0;
					value[1] = 2;
					send_data(33, SERVICE_UUID, CHAR1_UUID, value);
					is_buguang = 0;
				}

			}
		});

		find_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toast only warns. The 0xa0,16 write below is still attempted, and send_data
				// drops it only when no service is bound.
				if (is_lianjie == 0) {
					Toast.makeText(getApplicationContext(), "已断开链接",
							Toast.LENGTH_SHORT).show();
				}
				byte value[] = new byte[2];
				value[0] = (byte) 0xa0;
				value[1] = 16;
				send_data(33, SERVICE_UUID, CHAR1_UUID, value);
			}
		});

		// Any failure reading the device extra, including missing extras, finishes the activity
		// without binding.
		try {
			mDeviceToConnect = getIntent().getExtras().getParcelable(
					BluetoothDevice.EXTRA_DEVICE);
		} catch (Exception e) {
			finish();
			return;
		}

		Intent bindIntent = new Intent(this, BtSmartService.class);
		// Binding leads to onServiceConnected, which starts the connection attempt and the timeout
		// timer.
		bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		light_seek.setVisibility(View.INVISIBLE);
	}

	// 连接后定时读取信号强度
	@Override
	public void run() {
		// Polls RSSI every 700 ms, but only while connected and bound; each reading comes back
		// as DeviceHandler's MESSAGE_RSSI. onDestroy's interrupt ends it.
		while (!Thread.currentThread().isInterrupted()) {
			try {
				Thread.sleep(700);
			} catch (InterruptedException e) {
				// Catching InterruptedException clears the interrupt flag, so returning here is
				// what ends the loop when onDestroy interrupts during the sleep.
				return;
			}
			if (mConnected && mService != null) {
				mService.ReadRemoteRssi();
			}
		}
	}
	
	//接受信息******************************************************************************************************
	private static class DeviceHandler extends Handler {
		/**
		 * Weak reference so a queued message does not keep a destroyed activity alive.
		 */
		private final WeakReference<RunningActivity> mActivity;

		public DeviceHandler(RunningActivity activity) {
			mActivity = new WeakReference<RunningActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			RunningActivity parentActivity = mActivity.get();
			if (parentActivity != null) {
				// Read from the static field when the message is handled; the connected case uses
				// it without a null check.
				BtSmartService smartService = RunningActivity.mService;
				switch(msg.what)
				{
					// 已连接
					case BtSmartService.MESSAGE_CONNECTED:
					{
						if (parentActivity != null) {
							parentActivity.mConnected = true;
							parentActivity.MessageNotification(2);
							byte value[] = new byte[2];
							value[0] = (byte) 0xa1;
							value[1] = 1;
							// Re-arms the device right after connecting, matching the checked
							// switch that statusHandler what 2 shows.
							parentActivity.send_data(33, SERVICE_UUID, CHAR1_UUID, value); // 链接上后就要向后台发送应该打开防丢报警功
							parentActivity.seek_check = 1;

							// Removes every pending copy of the timeout, including extra ones
							// posted by repeated rebinds.
							mHandler.removeCallbacks(parentActivity.onConnectTimeout);

							// Measurement notifications then arrive on mRunningHandler as
							// MESSAGE_CHARACTERISTIC_VALUE and reach rscMeasurementHandler.
							smartService.requestCharacteristicNotification(
									REQUEST_RSC_MEASUREMENT,
									BtSmartService.BtSmartUuid.RSC_SERVICE.getUuid(),
									BtSmartService.BtSmartUuid.RSC_MEASUREMENT.getUuid(),parentActivity.mRunningHandler);

							// The Device Information values come back on mRunningHandler as MESSAGE_REQUEST_VALUE.
							UUID info = BtSmartService.BtSmartUuid.DEVICE_INFORMATION_SERVICE.getUuid();
							// Five reads go out back to back. Replies may come in any order, so
							// RunningHandler matches them by request id rather than by order.
							smartService.requestCharacteristicValue(REQUEST_MANUFACTURER, info,
									BtSmartService.BtSmartUuid.MANUFACTURER_NAME.getUuid(), parentActivity.mRunningHandler);
							smartService.requestCharacteristicValue(REQUEST_HARDWARE_REV, info,
									BtSmartService.BtSmartUuid.HARDWARE_REVISION.getUuid(), parentActivity.mRunningHandler);
							smartService.requestCharacteristicValue(REQUEST_FW_REV, info,
									BtSmartService.BtSmartUuid.FIRMWARE_REVISION.getUuid(), parentActivity.mRunningHandler);
							smartService.requestCharacteristicValue(REQUEST_SW_REV, info,
									BtSmartService.BtSmartUuid.SOFTWARE_REVISION.getUuid(), parentActivity.mRunningHandler);
							smartService.requestCharacteristicValue(REQUEST_SERIAL_NO, info,
									BtSmartService.BtSmartUuid.SERIAL_NUMBER.getUuid(), parentActivity.mRunningHandler);
						}
						break;
					}

					// 已断开
					case BtSmartService.MESSAGE_DISCONNECTED:
					{
						// Rebinding makes onServiceConnected call connectAsClient again and
						// restart the timeout, so reconnection is retried automatically.
						parentActivity.unbindService(parentActivity.mServiceConnection);
						Intent bindIntent = new Intent(parentActivity, BtSmartService.class);
						parentActivity.bindService(bindIntent, parentActivity.mServiceConnection, Context.BIND_AUTO_CREATE); 
						
						if(diu_UIbtn.isChecked()==true)
						{
							// With the switch on, the state and icon are reset inline rather than
							// through statusHandler, so there is no vibration.
							// notificationMsg_loss then posts the insistent disconnect
							// notification with id 3 after 50 ms.
							byte value[] = new byte[2];
							value[0] = (byte) 0xa0;
							value[1] = 16;
							parentActivity.send_data(33,SERVICE_UUID, CHAR1_UUID, value);
							
							parentActivity.mConnected = false;
							parentActivity.is_lianjie = 0;
							parentActivity.find_btn.setBackground(parentActivity.getResources().getDrawable(R.drawable.diu2));
							diu_UIbtn.setChecked(false);
							parentActivity.notificationMsg_loss();
						}else{
							// With the switch off, only statusHandler case 1 runs: vibration, the
							// disconnected find icon and the switch reset.
							parentActivity.MessageNotification(1);
						}
						break;
					}
					
					// 读到信号强度
					case BtSmartService.MESSAGE_RSSI:
					{
						// RSSI is only counted while the switch is checked; otherwise both
						// counters keep their values.
						int rssi = msg.getData().getInt("rssi");
						if (diu_UIbtn.isChecked()==true)
						{
							// The comparison is strict, so a reading equal to fangdiu_len counts
							// as strong. Example with threshold -70: five readings of -80 in a row
							// take fangdiucishu_on from 1 to 5, and the fifth one, about 3.5 s at
							// the 700 ms poll, passes the > 4 test. A single reading of -70 or
							// above resets it to 0.
							if (rssi<parentActivity.fangdiu_len){
								// The counters are static, so they carry over between instances of
								// this screen.
								fangdiucishu_on++;
								fangdiucishu_off=0;
							}else{
								fangdiucishu_on=0;
								fangdiucishu_off--;
							}
							
							// Recovery rule: after an alarm (is_alarm is 1), three strong readings in
							// a row take fangdiucishu_off from 0 to -3. The device then gets
							// 0xa1,0 now and 0xa1,1 from sendHandler case 4 about 1000 ms later.
							// Before any alarm is_alarm is 0, so this branch does not fire.
							if(fangdiucishu_off<-2&&is_alarm==1){
								fangdiucishu_off=0;
								is_alarm=0;
								byte value[] = new byte[2];
								value[0] = (byte) 0xa1;
								value[1] = 0;
								parentActivity.send_data(33,SERVICE_UUID, CHAR1_UUID, value);
								//将1000ms后发送自动防丢标志“1”
								Message msg1 = parentActivity.sendHandler.obtainMessage();
								 msg1.what=4;
								 parentActivity.sendHandler.sendMessageDelayed(msg1, 1000);
							}
							// fangdiucishu_on is cleared after each alarm, so while the signal
							// stays weak the alarm repeats every five readings. Each repeat reuses
							// notification id 1, which replaces the previous one.
							if((fangdiucishu_on>4)){
								 is_alarm=1;
								 fangdiucishu_on=0;
								 parentActivity.notificationMsg();
					    			byte value[] = new byte[2];
									value[0] = (byte) 0xa0;
									value[1] = 16;
									parentActivity.send_data(33,SERVICE_UUID, CHAR1_UUID, value);
								}
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Keys for the device-information extras sent to DeviceInfoActivity from the options menu.
	 */
	public final static String EXTRA_MANUFACTURER = "MANUF";
	public final static String EXTRA_HARDWARE_REV = "HWREV";
	public final static String EXTRA_FW_REV = "FWREV";
	public final static String EXTRA_SW_REV = "SWREV";
	public final static String EXTRA_SERIAL = "SERIALNO";
	public final static String EXTRA_BATTERY = "BATTERY";
	/**
	 * Receives service replies for the requests this activity makes: notification values and read
	 * results.
	 */
	public static class RunningHandler extends Handler
	{
		public final WeakReference<RunningActivity> mActivity;
		public RunningHandler(RunningActivity activity) {
			mActivity = new WeakReference<RunningActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			RunningActivity parentActivity = mActivity.get();
			if (parentActivity != null)
			{
				switch(msg.what)
				{
					// 特征值
					case BtSmartService.MESSAGE_CHARACTERISTIC_VALUE:{
						Log.v("MESSAGE_CHARACTERISTIC_VALUE", "ww0101");
						Bundle msgExtra = msg.getData();
						// A value is forwarded only when both the service and the characteristic
						// are the RSC measurement ones; any other characteristic is logged and
						// dropped.
						UUID serviceUuid = ((ParcelUuid)(msgExtra.getParcelable("SERVUUID"))).getUuid();
		
						UUID characteristicUuid = ((ParcelUuid)(msgExtra.getParcelable("CHARUUID"))).getUuid();			
		        		
						if ((serviceUuid.compareTo(BtSmartService.BtSmartUuid.RSC_SERVICE.getUuid())==0)&&(characteristicUuid.compareTo(BtSmartService.BtSmartUuid.RSC_MEASUREMENT.getUuid()) == 0))
		        		{
		        			parentActivity.rscMeasurementHandler(msgExtra.getByteArray("CVALUE"));
		        		}
						
						break;
					}
						
					// 读取状态
					case BtSmartService.MESSAGE_REQUEST_VALUE:
					{
						// Read-status replies are matched by request id; the Device Information
						// values are kept as text for DeviceInfoActivity.
						int requestId = msg.getData().getInt("CLIENTREQUESTID");
						// Bytes are decoded with the platform default charset and stored as they
						// are.
						String text = new String(msg.getData().getByteArray("CVALUE"));
						switch(requestId)
						{
							case REQUEST_MANUFACTURER:
							{		
								parentActivity.mManufacturer = text;
								break;
							}
							
							case REQUEST_HARDWARE_REV:
							{
								parentActivity.mHardwareRev = text;
								break;
							}
							
							case REQUEST_FW_REV:
							{
								parentActivity.mFwRev = text;
								break;
							}
							
							case REQUEST_SW_REV:
							{
								parentActivity.mSwRev = text;
								break;
							}
							
							// Replies to the battery and location ids leave every field unchanged,
							// and unknown ids fall through to default.
							case REQUEST_BATTERY:
							{
								
								break;
							}
							
							case REQUEST_LOCATION:
							{
								break;
							}
								
							case REQUEST_SERIAL_NO:
							{
								parentActivity.mSerialNo = text;
								break;
							}
							
							default:
							{								
							}
						}						
						break;
					}
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.running, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_info:

			// Fields whose read reply has not arrived yet are passed as null extras.
			Intent intent = new Intent(this, DeviceInfoActivity.class);
			intent.putExtra(EXTRA_MANUFACTURER, mManufacturer);
			intent.putExtra(EXTRA_HARDWARE_REV, mHardwareRev);
			intent.putExtra(EXTRA_FW_REV, mFwRev);
			intent.putExtra(EXTRA_SW_REV, mSwRev);
			intent.putExtra(EXTRA_SERIAL, mSerialNo);
			intent.putExtra(EXTRA_BATTERY, mBatteryPercent);
			startActivityForResult(intent, INFO_ACTIVITY_REQUEST);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	//message主程序
	public void MessageNotification(int msgIndex) {
		// Goes through statusHandler so the view and vibrator work runs on the thread that created
		// this activity.
		Message msg = statusHandler.obtainMessage();
		msg.what = msgIndex;
		statusHandler.sendMessage(msg);
	}

	@Override
	public void onDestroy() {
		// Back and the return button unbind before they finish; any other destroy unbinds here.
		// Without a device this screen never bound, and the link it would drop is another's.
		mHandler.removeCallbacks(onConnectTimeout);
		if (!isFinishing()) {
			unbindService(mServiceConnection);
		}
		if (mService != null && mDeviceToConnect != null) {
			mService.disconnect();
		}
		mRssiThread.interrupt();
		super.onDestroy();
	}

	@Override
	public void onStop() {
		// Stops any vibration still playing when the screen is no longer visible.
		vibrator.cancel();
		super.onStop();
	}

	//发送信息，第1个参数是请求标识
	public int send_data(int requestId, UUID serviceUuid, UUID charUuid, byte[] value) {
		// Both log lines print the target service and characteristic of each write.
		Log.v("send_data", serviceUuid.toString() + charUuid.toString());
		Log.v("wirte  to pr", serviceUuid.toString() + "  "
				+ charUuid.toString());
		// Nothing is sent before the service binds or after it is lost.
		if (mService != null) {
			mService.writeCharacteristicValue(requestId, serviceUuid, charUuid,
					value, mRunningHandler);
		}
		// Returns 0 whether or not the write was handed to the service.
		return 0;
	}

	//连接超时后，若仍未连接则重新绑定服务
	private Runnable onConnectTimeout = (new Runnable() {
		@Override
		public void run() {
			// Still unconnected after CONNECT_TIMEOUT_MILLIS. Rebinding reruns onServiceConnected,
			// which retries and posts this again, so it repeats every 5 s until DeviceHandler's
			// MESSAGE_CONNECTED removes it.
			if (mConnected == false) {
				unbindService(mServiceConnection);
				Intent bindIntent = new Intent(RunningActivity.this,
						BtSmartService.class);
				bindService(bindIntent, mServiceConnection,
						Context.BIND_AUTO_CREATE);
			}
		}
	});

	private void startConnectTimer() {
		// postDelayed does not merge duplicates, so each bind queues another copy; removeCallbacks
		// in the connected case or in teardown clears them all.
		mHandler.postDelayed(onConnectTimeout, CONNECT_TIMEOUT_MILLIS);
	}

	// 编程式布局文件，，其实都是自己在建立，相当于创建一个新的xml。
	// 之后对其相应的控件的属性进行设置
	public void configTextView(TextView textView, int leftmargin, int width,
			int height, int background, LinearLayout parentLayout, int isadd,
			int textSize) {
		// 相对布局的参数设置
		LinearLayout.LayoutParams layoutParamsTextView = new LinearLayout.LayoutParams(
				width, height);
		layoutParamsTextView.leftMargin = leftmargin;
		// setTextSize with one argument uses scaled pixels. The background argument is not
		// applied.
		textView.setTextSize(textSize);
		// layout里面添加组件
		if (isadd == 1)
			parentLayout.addView(textView, layoutParamsTextView);
		else
			textView.setLayoutParams(layoutParamsTextView);

	}

	// 调整进度条的编程布局界面
	public void configSeekBar(SeekBar seekBar, int leftmargin, int topmargin,
			int width, int height, LinearLayout parentLayout, int isadd) {
		// isadd 1 adds the bar to parentLayout; any other value only replaces its layout params.
		LinearLayout.LayoutParams layoutParamsTextView = new LinearLayout.LayoutParams(
				width, height);
		layoutParamsTextView.leftMargin = leftmargin;
		layoutParamsTextView.topMargin = topmargin;
		// layout里面添加组件
		if (isadd == 1) {
			parentLayout.addView(seekBar, layoutParamsTextView);
		} else {
			seekBar.setLayoutParams(layoutParamsTextView);
		}
	}

	// 监测电池用
	private void batteryNotificationHandler(byte value) {
		// Formats the byte as a signed number followed by a percent sign, so a value of 85 gives
		// "85%".
		mBatteryPercent = String.valueOf(value) + "%";
	}

	// 这是放进程布局xml的另外一层
	public void configLinearLayout(LinearLayout linearLayout, int marginTop,
			int left, int w, int h, LinearLayout parentLayout) {
		// The w and h parameters here hide the screen-size fields of the same names.
		LinearLayout.LayoutParams layoutParamstemp5 = new LinearLayout.LayoutParams(
				w, h);
		layoutParamstemp5.topMargin = marginTop;
		layoutParamstemp5.leftMargin = left;
		parentLayout.addView(linearLayout, layoutParamstemp5);
	}

	// 把开关按钮加入布局
	public void configSwitchButton(UISwitchButton button, int leftmargin,
			int topmargin, int width, int height, int resource,
			LinearLayout parentLayout, int isadd) {
		// In these helpers, isadd 1 adds the view to parentLayout; any other value only sets its
		// layout params. resource 0 keeps the current background.
		if (resource != 0) {
			button.setBackgroundDrawable(getResources().getDrawable(resource));
		}
		LinearLayout.LayoutParams layoutParamsButton = new LinearLayout.LayoutParams(
				width, height);
		layoutParamsButton.leftMargin = leftmargin;
		layoutParamsButton.topMargin = topmargin;
		if (isadd == 1) {
			parentLayout.addView(button, layoutParamsButton);
		} else {
			button.setLayoutParams(layoutParamsButton);
		}
	}

	// 暂时没用
	private void sensorLocationHandler(int location) {
	}

	// 单选按钮的编程式xml
	public void configRadioButton(RadioButton radioButton, int leftmargin,
			int topmargin, LinearLayout parentLayout) {
		// 相对布局的参数设置
		LinearLayout.LayoutParams layoutParamsRadioButton = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Wrap-content size with only margins set; the button is always added to parentLayout.
		layoutParamsRadioButton.leftMargin = leftmargin;
		layoutParamsRadioButton.topMargin = topmargin;
		// layout里面添加组件
		parentLayout.addView(radioButton, layoutParamsRadioButton);
	}

	// 按钮的编程式布局
	public void configButton(Button button, int leftmargin, int topmargin,
			int width, int height, int resource, LinearLayout parentLayout,
			int isadd) {
		if (resource != 0) {
			button.setBackgroundDrawable(getResources().getDrawable(resource));
		}
		LinearLayout.LayoutParams layoutParamsButton = new LinearLayout.LayoutParams(
				width, height);
		layoutParamsButton.leftMargin = leftmargin;
		layoutParamsButton.topMargin = topmargin;
		if (isadd == 1) {
			parentLayout.addView(button, layoutParamsButton);
		} else {
			button.setLayoutParams(layoutParamsButton);
		}
	}

	public void configLinearLayout(LinearLayout linearlayout, int marginTop,
			int background, LinearLayout parentLayout) {
		// Full-width, wrap-content child; a background of 0 keeps the layout's current background.
		LinearLayout.LayoutParams layoutParamstemp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamstemp1.topMargin = marginTop;
		if (background != 0)
			linearlayout.setBackgroundDrawable(getResources().getDrawable(
					background));
		parentLayout.addView(linearlayout, layoutParamstemp1);
	}

	// 这里需要使用drawable中下的资源
	public void configImageView(ImageView imageView, int leftmargin, int topmargin,
			int width, int height, int resource, LinearLayout parentLayout,
			int isadd) {
		if (resource != 0) {
			imageView.setBackgroundDrawable(getResources().getDrawable(resource));
		}
		LinearLayout.LayoutParams layoutParamsButton = new LinearLayout.LayoutParams(
				width, height);
		layoutParamsButton.leftMargin = leftmargin;
		layoutParamsButton.topMargin = topmargin;
		if (isadd == 1) {
			parentLayout.addView(imageView, layoutParamsButton);
		} else {
			imageView.setLayoutParams(layoutParamsButton);
		}
	}

	// 通过反射获取状态栏高度
	public static int getStatusBarHeight(Context context) {
		// Reads the status_bar_height id from the platform's internal dimen class by reflection
		// and resolves it to pixels. Any failure along the way prints the stack trace and returns
		// 0.
		int result = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			result = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return result;
	}

	// 建立新的进程布局界面
	public void configLayout(LinearLayout linearlayout, int marginTop,
			int background, RelativeLayout parentLayout) {
		// The LinearLayout constants are the MATCH_PARENT value inherited from
		// ViewGroup.LayoutParams, so they fit RelativeLayout params too. Only the top margin is
		// set, and the background argument is not applied.
		RelativeLayout.LayoutParams layoutParamstemp1 = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParamstemp1.topMargin = marginTop;
		parentLayout.addView(linearlayout, layoutParamstemp1);
	}

	public void configRelativeLayout(RelativeLayout relativelayout,
			RelativeLayout parentLayout) {
		RelativeLayout.LayoutParams layoutParamstemp1 = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		parentLayout.addView(relativelayout, layoutParamstemp1);
	}

	/**
	 * *****************************************************************
	 * 消息体通知
	 */
	void notificationMsg_ticker(String text) {
		// Posts with id 0 and cancels it immediately, so the status text is briefly shown but no
		// entry stays in the shade.
		Notification n = new Notification(R.drawable.ic_launcher, text,
				System.currentTimeMillis());
		n.flags = Notification.FLAG_AUTO_CANCEL;

		Intent i = new Intent(this, MainActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		PendingIntent.getActivity(this,
				R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);
		n.setLatestEventInfo(this, "WW0101 在后台运行", text, null);
		nm.notify(0, n);
		nm.cancel(0);
	}

	// 设置掉线通知
	void notificationMsg_loss() {
		// Runs 50 ms later on mHandler. FLAG_INSISTENT repeats the raw tuisong_diu sound until the
		// notification is cancelled. Tapping it brings RunningActivity forward, and request code 3
		// keeps this PendingIntent separate from the ones using codes 1 and 2.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Notification baseNF = new Notification();
				baseNF.tickerText = "";
				baseNF.icon = R.drawable.ic_launcher;
				baseNF.defaults |= Notification.DEFAULT_VIBRATE;
				baseNF.defaults |= Notification.DEFAULT_LIGHTS;
				baseNF.sound = Uri.parse("android.resource://"
						+ getPackageName() + "/" + R.raw.tuisong_diu);
				baseNF.flags |= Notification.FLAG_INSISTENT;
				baseNF.flags |= Notification.FLAG_AUTO_CANCEL;
				baseNF.flags |= Notification.FLAG_NO_CLEAR;
				Intent intent = new Intent(RunningActivity.this,
						RunningActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				contentIntent = PendingIntent.getActivity(RunningActivity.this,
						3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				baseNF.setLatestEventInfo(RunningActivity.this, "WW0101",
						"与设备断开连接", contentIntent);
				nm.notify(3, baseNF);
			}
		}, 50);
	}

	//通知寻找手机
	void notificationMsg_find() {
		// Triggered when the device sends 0xa5,0x10. It uses id 2 and request code 2 with the
		// tuisong_find sound, and otherwise matches the disconnect alarm.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Notification baseNF1 = new Notification();
				// 设置消息体的标题
				baseNF1.tickerText = "";
				// 设置消息体显示的图标
				baseNF1.icon = R.drawable.ic_launcher;
				baseNF1.defaults |= Notification.DEFAULT_VIBRATE;
				baseNF1.defaults |= Notification.DEFAULT_LIGHTS;
				baseNF1.sound = Uri.parse("android.resource://"+getPackageName() + "/" + R.raw.tuisong_find);
				baseNF1.flags |= Notification.FLAG_INSISTENT;
				baseNF1.flags |= Notification.FLAG_AUTO_CANCEL;
				baseNF1.flags |= Notification.FLAG_NO_CLEAR;
				Intent intent = new Intent(RunningActivity.this,RunningActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				// 设置消息体将要开启的activity
				contentIntent = PendingIntent.getActivity(RunningActivity.this,2, intent,PendingIntent.FLAG_UPDATE_CURRENT);
				// 设置消息体相关的信息
				baseNF1.setLatestEventInfo(RunningActivity.this, "WW0101",
						"正在寻找手机..", contentIntent);
				nm.notify(2, baseNF1);
			}
		}, 50);
	}

    //防丢提示声音报警
	void notificationMsg() {
		// Raised by the RSSI alarm with id 1 and request code 1. Repeated alarms replace one
		// another rather than stacking.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Notification baseNF = new Notification();
				baseNF.tickerText = "";
				baseNF.icon = R.drawable.ic_launcher;
				baseNF.defaults |= Notification.DEFAULT_VIBRATE;
				baseNF.defaults |= Notification.DEFAULT_LIGHTS;
				baseNF.sound = Uri.parse("android.resource://"
						+ getPackageName() + "/" + R.raw.tuisong_diu);
				baseNF.flags |= Notification.FLAG_INSISTENT;
				baseNF.flags |= Notification.FLAG_AUTO_CANCEL;
				baseNF.flags |= Notification.FLAG_NO_CLEAR;
				Intent intent = new Intent(RunningActivity.this,
						RunningActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				contentIntent = PendingIntent.getActivity(RunningActivity.this,
						1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				baseNF.setLatestEventInfo(RunningActivity.this, "WW0101",
						"超出距离！", contentIntent);

				nm.notify(1, baseNF);
			}
		}, 50);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// Same teardown as the return button: cancel the timer, unbind, clear notifications 0
			// to 3, finish.
			mHandler.removeCallbacks(onConnectTimeout);
			unbindService(mServiceConnection);
			nm.cancel(0);
			nm.cancel(1);
			nm.cancel(2);
			nm.cancel(3);
			finish();
		}
		// Back is always consumed, and only a first, non-repeated press closes the screen; other
		// keys, such as volume, get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v("@#@#@#@#", "onResume");
	}

	// *******************activity界面结束***********************************************

	//绑定服务后连接设备并启动连接超时计时
	public ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,IBinder rawBinder) {
			
		    // The cast works only because the service returns its LocalBinder to a bind from
		    // inside the same process.
		    mService = ((BtSmartService.LocalBinder)rawBinder).getService();
			if (mService != null) {
				Log.v("2323", "mServiceConnection");
				// The timer starts on every bind, including rebinds from onConnectTimeout and from
				// DeviceHandler's MESSAGE_DISCONNECTED.
				mService.connectAsClient(mDeviceToConnect, mDeviceHandler);
				startConnectTimer();
			}
		}
		public void onServiceDisconnected(ComponentName classname) {
			// Called when the service is lost, not on unbind. Clearing mService stops the RSSI
			// polls and makes send_data drop writes.
			mService = null;
		}
	};
	
	// 处理设备上报的数据
	private void rscMeasurementHandler(byte[] value) {
		// The first byte selects the report type. For 0xa6 the second byte is read unsigned and
		// mapped to four icons: above 76, 39 to 76, 11 to 38, and 10 or below. Example: 50 shows
		// dianchi2.
		if (value[0] == (byte) 0xa6) {
			if ((value[1]&0xff) > 76) {
				dianchi_btn
						.setBackground(getResources().getDrawable(R.drawable.dianchi3));
			} else if ((value[1]&0xff) > 38) {
				dianchi_btn
						.setBackground(getResources().getDrawable(R.drawable.dianchi2));
			} else if ((value[1]&0xff) > 10) {
				dianchi_btn
						.setBackground(getResources().getDrawable(R.drawable.dianchi1));
			} else {
				dianchi_btn
						.setBackground(getResources().getDrawable(R.drawable.dianchi0));
			}
			Log.v("接受数据电池电量", "" + (value[1]&0xff));
		} else if (value[0] == (byte) 0xa5) {
			// Remote shutter: the first press opens the photo screen and sets is_camera; later
			// presses take a picture through photo's static camera and play sound key 1 from
			// spMap.
			if (value[1] == 0x01) {
				Log.v("接受数据", "拍照：");
				if (is_photo == 0) { // 判断是否处于图片预览界面
					Log.v("is_photo = ", "" + is_photo);
					if (is_camera == 0) {
						Intent it1 = new Intent(RunningActivity.this,photo.class);
						startActivity(it1);
						is_camera = 1;
						Log.v("paizhao", "is_camera = 0");
					} else {
						Log.v("paizhao", "is_camera = 1");
						photo.mCamera.takePicture(null, null, photo.mPicture);
						playSounds(1, 1);
						
					}
				}
			} else if (value[1] == 0x10) {
				notificationMsg_find();
			}
		} else if (value[0] == (byte) 0xa6) {
			Log.v("接受数据", "报警：");
			if (value[1] == 0) {
				Log.v("接受数据", "长距离报警：");
				notificationMsg();
			} else if (value[1] == 1) {
				Log.v("接受数据", "短距离报警：");
			}
		}
	}

	//防丢seekbar调节
	@Override
	public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue,
			Object maxValue) {
		Log.v("onRangeSeekBarValuesChanged", maxValue + "");
		// Every change updates the live threshold at once and persists it with commit, which
		// writes synchronously; the next RSSI reading already uses the new value.
		fangdiu_len = Integer.valueOf(maxValue.toString());
		/**
		 * 当不关闭应用的时候，SharedPreferences就会一直保留存在内存当中，然后等关闭了伙伴当中的东西都会
		 * 存放在/data/data/<package name>/shared_prefs目录下面
		 */
		SharedPreferences preferences = getSharedPreferences("ww0101",android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit(); //获取编辑器
		editor.putInt("seek", Integer.valueOf(maxValue.toString()));
		editor.commit();
	}

	public void playSounds(int sound, int number) {
		// Plays at the music stream's current volume as a fraction of its maximum on both
		// channels. Example: volume 6 of 15 gives 0.4. Priority is 1, loop 0 plays once, and rate
		// 1 is normal speed. The number argument is not used.
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// 返回当前AudioManager对象的最大音量值
		float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 返回当前AudioManager对象的音量值
		float audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		float volumnRatio = audioCurrentVolumn / audioMaxVolumn;
		sp.play(spMap.get(sound), volumnRatio, volumnRatio, 1, 0, 1);
	}
	
	
	//light seek相关
	
	@Override
	public void onRangeSeekBarValuesChanged_light(RangeSeekBar_light bar,
			Object minValue, Object maxValue) {
		Log.v("onRangeSeekBarValuesChanged_light", maxValue + "");
		// Only the first change of a drag schedules sendHandler, 200 ms later. Later changes just
		// update the value that the repeating message reads.
		light_seekbar_value = Integer.valueOf(maxValue.toString());
		if (send_flag == 0) {
			send_flag = 1;
			Message msg1 = sendHandler.obtainMessage();
			msg1.what = 1;
			sendHandler.sendMessageDelayed(msg1, 200);
		}
	}

	@Override
	public void onRangeSeekBarValuesUP_light(RangeSeekBar_light bar,
			Object minValue, Object maxValue) {
		// Clearing the flag stops sendHandler's chain after one more write, and the last value
		// sent is what gets saved under "light_seek".
		send_flag = 0;
		SharedPreferences preferences = getSharedPreferences("ww0101", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit(); // 获取编辑器
		editor.putInt("light_seek", light_seekbar_value);
		editor.commit();
		Log.v("onRangeSeekBarValuesUP_light", maxValue + "");
	}

}
