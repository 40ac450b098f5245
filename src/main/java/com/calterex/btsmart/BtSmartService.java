/*
 * Holds at most one GATT link and runs its operations strictly one at a time. connectAsClient
 * opens the link through mGattCallback. A connection starts service discovery, and a successful
 * discovery sends MESSAGE_CONNECTED to the connect handler, after which callers queue reads,
 * writes, notification requests and RSSI polls. queue() appends to mQueue and starts work only
 * when mBusy is false. Each completion callback calls done(), which advances the queue only for
 * the current mGatt. disconnect() and a lost link both empty the queue, and results leave as
 * Handler messages carrying a Bundle.
 */
package com.calterex.btsmart;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelUuid;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.UUID;

/**
 * The GATT client link to the key fob. Android's GATT takes one operation at a time, so requests
 * are queued and the next one starts when the previous one's callback arrives.
 */
public class BtSmartService extends Service {
	/** To the connect handler: services found. */
	public static final int MESSAGE_CONNECTED = 2;
	/** To a notification handler: "SERVUUID", "CHARUUID" and "CVALUE". */
	public static final int MESSAGE_CHARACTERISTIC_VALUE = 3;
	/** To the connect handler: the link is lost. */
	public static final int MESSAGE_DISCONNECTED = 4;
	/** To a read's handler: "CLIENTREQUESTID" and "CVALUE". */
	public static final int MESSAGE_REQUEST_VALUE = 5;
	/** To the connect handler: "rssi". */
	public static final int MESSAGE_RSSI = 12;

	/**
	 * Each constant holds the full 128-bit UUID for a 16-bit assigned number, the form that find()
	 * and the BluetoothGatt lookups take.
	 */
	public enum BtSmartUuid {
		RSC_SERVICE(0x1814),
		RSC_MEASUREMENT(0x2A53),
		SC_CONTROL_POINT(0x2A55),
		DEVICE_INFORMATION_SERVICE(0x180A),
		MANUFACTURER_NAME(0x2A29),
		HARDWARE_REVISION(0x2A27),
		FIRMWARE_REVISION(0x2A26),
		SOFTWARE_REVISION(0x2A28),
		SERIAL_NUMBER(0x2A25),
		CLIENT_CHARACTERISTIC_CONFIG(0x2902);

		private final UUID uuid;

		BtSmartUuid(int shortUuid) {
			// The Bluetooth base UUID 0000xxxx-0000-1000-8000-00805f9b34fb
			uuid = new UUID(((long) shortUuid << 32) | 0x1000L, 0x800000805f9b34fbL);
		}

		public UUID getUuid() {
			return uuid;
		}
	}

	public class LocalBinder extends Binder {
		public BtSmartService getService() {
			return BtSmartService.this;
		}
	}

	/** A queued GATT operation; start() returns false when it could not begin, so no callback follows. */
	private interface Operation {
		boolean start(BluetoothGatt gatt);
	}

	private final IBinder mBinder = new LocalBinder();
	private final LinkedList<Operation> mQueue = new LinkedList<Operation>();
	/**
	 * Keyed by characteristic UUID alone, so equal characteristic UUIDs under two services share
	 * one handler entry.
	 */
	private final HashMap<UUID, Handler> mNotifyHandlers = new HashMap<UUID, Handler>();
	/**
	 * True from the start of an operation until its callback reaches done(); while it is true,
	 * queue() only appends.
	 */
	private boolean mBusy = false;
	/**
	 * The current link, or null; a callback whose gatt differs from this comes from a closed link
	 * and is ignored.
	 */
	private BluetoothGatt mGatt = null;
	private Handler mConnectHandler = null;
	/**
	 * Set when a read starts, not when it is queued; with only one operation in flight,
	 * onCharacteristicRead always pairs the value with the read that asked for it.
	 */
	private int mReadRequestId;
	private Handler mReadHandler;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		disconnect();
		super.onDestroy();
	}

	public synchronized void connectAsClient(BluetoothDevice device, Handler handler) {
		if (device == null) {
			return;
		}
		// Closes any previous link and drops its queue first, so the service never drives two
		// links.
		disconnect();
		mConnectHandler = handler;
		mGatt = device.connectGatt(this, false, mGattCallback);
	}

	public synchronized void disconnect() {
		BluetoothGatt gatt = mGatt;
		// Cleared first, so the callbacks of this closing link are ignored.
		mGatt = null;
		// Resetting mBusy matters: done() ignores the old link's pending callback, so without this
		// reset the queue would never move again.
		mQueue.clear();
		mBusy = false;
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
		}
	}

	public void ReadRemoteRssi() {
		queue(new Operation() {
			public boolean start(BluetoothGatt gatt) {
				return gatt.readRemoteRssi();
			}
		});
	}

	/**
	 * Enabling takes two steps. setCharacteristicNotification is local, and only the write of
	 * ENABLE_NOTIFICATION_VALUE to the CCC descriptor goes to the device; its onDescriptorWrite
	 * advances the queue.
	 */
	public void requestCharacteristicNotification(int id, final UUID service, final UUID characteristic,
			final Handler handler) {
		queue(new Operation() {
			public boolean start(BluetoothGatt gatt) {
				BluetoothGattCharacteristic c = find(gatt, service, characteristic);
				if (c == null || !gatt.setCharacteristicNotification(c, true)) {
					return false;
				}
				mNotifyHandlers.put(characteristic, handler);
				BluetoothGattDescriptor ccc = c.getDescriptor(BtSmartUuid.CLIENT_CHARACTERISTIC_CONFIG.getUuid());
				if (ccc == null) {
					return false;
				}
				ccc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				return gatt.writeDescriptor(ccc);
			}
		});
	}

	public void writeCharacteristicValue(int id, final UUID service, final UUID characteristic,
			final byte[] value, Handler handler) {
		queue(new Operation() {
			public boolean start(BluetoothGatt gatt) {
				BluetoothGattCharacteristic c = find(gatt, service, characteristic);
				// Each check short-circuits to false, which tells next() that no callback will
				// come so it moves on. A finished write only advances the queue and sends no
				// message.
				return c != null && c.setValue(value) && gatt.writeCharacteristic(c);
			}
		});
	}

	public void requestCharacteristicValue(final int id, final UUID service, final UUID characteristic,
			final Handler handler) {
		queue(new Operation() {
			public boolean start(BluetoothGatt gatt) {
				BluetoothGattCharacteristic c = find(gatt, service, characteristic);
				mReadRequestId = id;
				mReadHandler = handler;
				return c != null && gatt.readCharacteristic(c);
			}
		});
	}

	/**
	 * Gives null when the service or the characteristic is absent, for instance before discovery
	 * has finished.
	 */
	private static BluetoothGattCharacteristic find(BluetoothGatt gatt, UUID service, UUID characteristic) {
		BluetoothGattService s = gatt.getService(service);
		return s == null ? null : s.getCharacteristic(characteristic);
	}

	private synchronized void queue(Operation operation) {
		mQueue.add(operation);
		if (!mBusy) {
			next();
		}
	}

	/** Starts queued operations until one begins; its callback calls next() again. */
	private synchronized void next() {
		Operation operation;
		// An operation whose start() fails, or any operation while mGatt is null, is dropped and
		// the next one is tried. Example: with [read of a missing characteristic, RSSI poll]
		// queued, the read returns false, the poll starts and mBusy stays true.
		while ((operation = mQueue.poll()) != null) {
			mBusy = true;
			if (mGatt != null && operation.start(mGatt)) {
				return;
			}
		}
		mBusy = false;
	}

	private synchronized void done(BluetoothGatt gatt) {
		// Stale callbacks must not advance the queue, or a second operation would start while the
		// current link's operation is still pending.
		if (gatt == mGatt) {
			next();
		}
	}

	private void send(Handler handler, int what, Bundle data) {
		// A null handler drops the message; the connect and disconnect messages carry no Bundle.
		if (handler != null) {
			Message msg = handler.obtainMessage(what);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (gatt != mGatt) {
				return;
			}
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// find() sees services only after discovery. MESSAGE_CONNECTED follows only a
				// successful discovery, and a failed one sends nothing.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// Uses the lock that queue() and next() hold, so this reset cannot interleave with
				// them.
				synchronized (BtSmartService.this) {
					mQueue.clear();
					mBusy = false;
				}
				send(mConnectHandler, MESSAGE_DISCONNECTED, null);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (gatt == mGatt && status == BluetoothGatt.GATT_SUCCESS) {
				send(mConnectHandler, MESSAGE_CONNECTED, null);
			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			Bundle data = new Bundle();
			data.putInt("rssi", rssi);
			send(mConnectHandler, MESSAGE_RSSI, data);
			done(gatt);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
				int status) {
			// A failed read sends nothing to its handler but, like every completion, still
			// advances the queue.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Bundle data = new Bundle();
				data.putInt("CLIENTREQUESTID", mReadRequestId);
				data.putByteArray("CVALUE", characteristic.getValue());
				send(mReadHandler, MESSAGE_REQUEST_VALUE, data);
			}
			done(gatt);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
				int status) {
			done(gatt);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			done(gatt);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			Bundle data = new Bundle();
			data.putParcelable("SERVUUID", new ParcelUuid(characteristic.getService().getUuid()));
			data.putParcelable("CHARUUID", new ParcelUuid(characteristic.getUuid()));
			data.putByteArray("CVALUE", characteristic.getValue());
			send(mNotifyHandlers.get(characteristic.getUuid()), MESSAGE_CHARACTERISTIC_VALUE, data);
		}
	};
}
