/*
 * Fills five TextViews of activity_device_info from string extras of the starting Intent. The keys
 * are RunningActivity's constants, so the two classes must agree on them.
 */
package com.calterex.rscdemo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.renvovio.WW0101.R;

/** Shows the Device Information values that RunningActivity read from the key fob. */
public class DeviceInfoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_info);
		show(R.id.manufacturerData, RunningActivity.EXTRA_MANUFACTURER);
		show(R.id.hardwareRevData, RunningActivity.EXTRA_HARDWARE_REV);
		show(R.id.fwRevData, RunningActivity.EXTRA_FW_REV);
		show(R.id.swRevData, RunningActivity.EXTRA_SW_REV);
		show(R.id.serialNoData, RunningActivity.EXTRA_SERIAL);
	}

	/**
	 * getStringExtra returns null for a key that RunningActivity did not put.
	 */
	private void show(int id, String extra) {
		((TextView) findViewById(id)).setText(getIntent().getStringExtra(extra));
	}
}
