/*
 * Lists each device that the scan reports once, showing its latest RSSI. Scanning starts in
 * onCreate and restarts from the button. A tap stops the scan and starts RunningActivity with the
 * device as the EXTRA_DEVICE parcelable.
 */
package com.calterex.rscdemo;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvovio.WW0101.btsmart.R;

import java.util.HashMap;

/** The launcher: scans for Bluetooth LE devices and starts RunningActivity with the one tapped. */
public class MainActivity extends Activity {
	private BluetoothAdapter mBtAdapter;
	private ArrayAdapter<BluetoothDevice> mDevices;
	/**
	 * Latest RSSI per device, which also serves as the set of devices already listed: a device is
	 * in mDevices exactly when it has an entry here. BluetoothDevice equality compares addresses.
	 */
	private final HashMap<BluetoothDevice, Integer> mRssi = new HashMap<BluetoothDevice, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_results);
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		mDevices = new ArrayAdapter<BluetoothDevice>(this, R.layout.list_row) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.list_row, parent, false);
				BluetoothDevice device = getItem(position);
				((TextView) row.findViewById(R.id.name)).setText(device.getName());
				((TextView) row.findViewById(R.id.address)).setText(device.getAddress());
				((TextView) row.findViewById(R.id.rssi)).setText(mRssi.get(device) + " dBm");
				return row;
			}
		};
		ListView list = (ListView) findViewById(R.id.scanListView);
		list.setAdapter(mDevices);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stopped before leaving so no later result adds rows behind the new screen.
				mBtAdapter.stopLeScan(mScanCallback);
				Intent intent = new Intent(MainActivity.this, RunningActivity.class);
				intent.putExtra(BluetoothDevice.EXTRA_DEVICE, mDevices.getItem(position));
				startActivity(intent);
			}
		});
		findViewById(R.id.buttonScan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scan();
			}
		});
		scan();
	}

	private void scan() {
		// Stopping first keeps the callback from being registered twice, and both collections are
		// cleared together so they stay matched.
		mBtAdapter.stopLeScan(mScanCallback);
		mDevices.clear();
		mRssi.clear();
		mBtAdapter.startLeScan(mScanCallback);
	}

	private final BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
			// Both collections and the adapter are changed only on the UI thread, which keeps them
			// in step.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A device seen again only updates its signal.
					if (mRssi.put(device, rssi) == null) {
						mDevices.add(device);
					}
					mDevices.notifyDataSetChanged();
				}
			});
		}
	};
}
