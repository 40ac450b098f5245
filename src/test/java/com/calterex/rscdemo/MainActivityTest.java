/*
 * Feeds MainActivity's scan callback directly with one device reported twice and another once. It
 * checks that two rows appear, that the first shows the newer RSSI, and that tapping it starts
 * RunningActivity with that device and stops scanning.
 */
package com.calterex.rscdemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovio.WW0101.btsmart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void listsEachDeviceOnceAndStartsRunningActivityWithTheTappedOne() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The callback MainActivity registered with startLeScan in onCreate.
		BluetoothAdapter.LeScanCallback callback = shadowOf(adapter).getLeScanCallbacks().iterator().next();
		BluetoothDevice fob = adapter.getRemoteDevice("00:11:22:33:44:55");
		callback.onLeScan(fob, -70, new byte[0]);
		callback.onLeScan(adapter.getRemoteDevice("66:77:88:99:AA:BB"), -80, new byte[0]);
		// A repeat report for fob: replaces -70 with -60 and adds no row.
		callback.onLeScan(fob, -60, new byte[0]);
		// Runs anything the callbacks posted to the main looper.
		ShadowLooper.idleMainLooper();

		ListView list = activity.findViewById(R.id.scanListView);
		assertEquals(2, list.getAdapter().getCount());
		// The ListView creates child rows only after measure and layout; without them
		// getChildAt(0) has nothing to return.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		TextView rssi = list.getChildAt(0).findViewById(R.id.rssi);
		assertEquals("-60 dBm", rssi.getText().toString());

		shadowOf(list).performItemClick(0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(RunningActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(fob, started.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
		// stopLeScan in the click handler removed the callback.
		assertEquals(0, shadowOf(adapter).getLeScanCallbacks().size());
	}
}
