/*
 * Plays the device end for RunningActivity through ShadowBluetoothGatt. The constructor resets
 * RunningActivity's statics and makes bindService return a real BtSmartService binder. start()
 * launches the activity, and connect() then builds the services that the app discovers and reports
 * the link. After that, send(), rssi() and view() inject fob events and reach the screen. Each
 * step idles the main looper so the app's handlers have run before the test asserts anything.
 */
package com.calterex.rscdemo;

import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.calterex.btsmart.BtSmartService;
import com.calterex.btsmart.BtSmartService.BtSmartUuid;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Plays the key fob through ShadowBluetoothGatt and runs RunningActivity as the app joins it. */
class Fob {
	/**
	 * Used both to get the device and to report the connection, so the two match.
	 */
	static final String ADDRESS = "00:11:22:33:44:55";
	/** The views in the order in which RunningActivity adds them. */
	static final int RETURN = 0, LIGHT_OFF = 2, FLASH = 3, BATTERY = 4, STEP = 5, SOS = 6, LIGHT_ON = 7,
			FIND = 8, DISTANCE_BAR = 9, LIGHT_BAR = 10, CAMERA = 13, ALBUM = 14;

	final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
	/** Every value written to the control point, in hex: "a0 10". */
	final List<String> writes = new ArrayList<String>();
	/**
	 * A field because send() reuses it. gatt() adds the CCC descriptor that the app's notification
	 * request writes.
	 */
	final BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(
			BtSmartUuid.RSC_MEASUREMENT.getUuid(), PROPERTY_NOTIFY, 0);
	ActivityController<RunningActivity> controller;
	RunningActivity activity;

	Fob() {
		// Statics outlive a test in the same JVM, so each Fob restores the values these tests
		// start from.
		RunningActivity.is_camera = RunningActivity.is_photo = RunningActivity.is_buguang = 0;
		RunningActivity.fangdiucishu_on = RunningActivity.is_alarm = 0;
		RunningActivity.fangdiucishu_off = 3;
		// Binding to BtSmartService returns the binder of this one service instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), BtSmartService.class),
				Robolectric.setupService(BtSmartService.class).onBind(null));
	}

	RunningActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RunningActivity.class);
		intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		controller = Robolectric.buildActivity(RunningActivity.class, intent).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	/** The GATT link that the app opened last, offering the RSC and Device Information services. */
	ShadowBluetoothGatt gatt() {
		ShadowBluetoothGatt gatt = shadowOf(link());
		BluetoothGattService rsc = new BluetoothGattService(BtSmartUuid.RSC_SERVICE.getUuid(), 0);
		measurement.addDescriptor(new BluetoothGattDescriptor(BtSmartUuid.CLIENT_CHARACTERISTIC_CONFIG.getUuid(), 0));
		rsc.addCharacteristic(measurement);
		// Records writes by overriding setValue, which writeCharacteristicValue calls before
		// writing, so every control-point write lands in writes.
		rsc.addCharacteristic(new BluetoothGattCharacteristic(BtSmartUuid.SC_CONTROL_POINT.getUuid(), PROPERTY_WRITE, 0) {
			@Override
			public boolean setValue(byte[] value) {
				StringBuilder hex = new StringBuilder();
				for (byte b : value) {
					// %02x prints a negative byte unsigned: the byte 0xa0 gives "a0", and two
					// bytes give "a0 10".
					hex.append(hex.length() > 0 ? " " : "").append(String.format("%02x", b));
				}
				writes.add(hex.toString());
				return super.setValue(value);
			}
		});
		gatt.addDiscoverableService(rsc);
		// Lets the shadow accept setCharacteristicNotification for measurement.
		gatt.allowCharacteristicNotification(measurement);
		BluetoothGattService info = new BluetoothGattService(BtSmartUuid.DEVICE_INFORMATION_SERVICE.getUuid(), 0);
		info.addCharacteristic(text(BtSmartUuid.MANUFACTURER_NAME.getUuid(), "Maker"));
		info.addCharacteristic(text(BtSmartUuid.HARDWARE_REVISION.getUuid(), "HW1"));
		info.addCharacteristic(text(BtSmartUuid.FIRMWARE_REVISION.getUuid(), "FW2"));
		info.addCharacteristic(text(BtSmartUuid.SOFTWARE_REVISION.getUuid(), "SW3"));
		info.addCharacteristic(text(BtSmartUuid.SERIAL_NUMBER.getUuid(), "SN4"));
		gatt.addDiscoverableService(info);
		return gatt;
	}

	private static BluetoothGattCharacteristic text(UUID uuid, String value) {
		BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, PROPERTY_READ, 0);
		characteristic.setValue(value);
		return characteristic;
	}

	ShadowBluetoothGatt connect() {
		ShadowBluetoothGatt gatt = gatt();
		// Reports the link as connected; the service's callback then asks to discover the services
		// added above.
		gatt.notifyConnection(ADDRESS);
		idle();
		return gatt;
	}

	/** A notification from the fob on RSC measurement. */
	void send(int... bytes) {
		byte[] value = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			// The narrowing cast keeps the low eight bits, so 0xa5 becomes -91.
			value[i] = (byte) bytes[i];
		}
		measurement.setValue(value);
		BluetoothGatt gatt = link();
		// Calls the app's callback directly, as the stack would. BtSmartService answers through a
		// Handler, so the looper is idled to deliver it.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement);
		idle();
	}

	/** A signal reading, as the fob answers the app's poll. */
	void rssi(int rssi) {
		BluetoothGatt gatt = link();
		shadowOf(gatt).getGattCallback().onReadRemoteRssi(gatt, rssi, BluetoothGatt.GATT_SUCCESS);
		idleFor(50);
	}

	/** The GATT link that the app opened last. */
	private BluetoothGatt link() {
		List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
		// The newest link, so a reconnect is followed. The shadow lists one entry per connectGatt.
		return gatts.get(gatts.size() - 1);
	}

	String lastWrite() {
		return writes.isEmpty() ? null : writes.get(writes.size() - 1);
	}

	View view(int index) {
		// Content's first child is RunningActivity's root layout. The indices come from the
		// constants above, so adding a view in RunningActivity shifts them.
		return ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
	}

	int background(int index) {
		// The resource id the background was created from, which tests compare with R.drawable
		// ids.
		return shadowOf(view(index).getBackground()).getCreatedFromResId();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs what is due now, then what falls due within the next millis. */
	static void idleFor(long millis) {
		idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
