/*
 * Robolectric tests for RunningActivity. Each test starts the activity through a Fob, usually
 * connects a shadow GATT link, then acts through clicks, screen drags, RSSI changes,
 * disconnections or bytes sent from the fob side. It checks the hex strings written to the fob,
 * view states and backgrounds, notifications, saved preferences and service binding. JUnit builds
 * a new instance, and so a new Fob, for each test, but diu_UIbtn is read as a static field of
 * RunningActivity. start must come before connect, and Fob.idleFor advances the clock so timed
 * retries and resends can run.
 */
package com.calterex.rscdemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calterex.btsmart.BtSmartService.BtSmartUuid;
import com.renvovio.WW0101.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RunningActivityTest {
	/**
	 * Holds the activity, its controller, the device and the recorded writes for the current test.
	 */
	private final Fob fob = new Fob();

	/**
	 * Notification ids used below: 1 for out of range, 2 for finding the phone, 3 for a lost link.
	 */
	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) fob.activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Drags a bar, through the screen, from one point to another of its track (0 to 1) and releases it. */
	private void drag(View bar, double from, double to, boolean release) {
		// Window position of the bar, so the touch points are absolute and go through the
		// activity's normal dispatch.
		int[] at = new int[2];
		bar.getLocationInWindow(at);
		// The track is taken to start and end 16dp inside the bar's edges. At density 1 on a 400px
		// bar, half is 16 and width is 368, so 0.3 lands 16 + 110.4 px from the bar's left.
		float half = 16 * bar.getResources().getDisplayMetrics().density;
		float left = at[0] + half, width = bar.getWidth() - 2 * half, y = at[1] + bar.getHeight() / 2f;
		// One time is used as both down and event time for every event, which is enough for the
		// bar to follow the finger.
		long now = SystemClock.uptimeMillis();
		fob.activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, (float) (left + from * width), y, 0));
		fob.activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, (float) (left + to * width), y, 0));
		// Leaving the finger down keeps the drag in progress, so a test can watch writes repeat
		// before release.
		if (release) {
			fob.activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, (float) (left + to * width), y, 0));
		}
	}

	@Test
	public void connectsThenSwitchesAntiLossOnAndSubscribes() {
		fob.start();
		// Before any link the anti-loss switch is off and the find button shows diu2.
		assertFalse(RunningActivity.diu_UIbtn.isChecked());
		assertEquals(R.drawable.diu2, fob.background(Fob.FIND));

		fob.connect();

		assertTrue(RunningActivity.diu_UIbtn.isChecked());
		assertEquals("a1 01", fob.lastWrite());
		assertEquals(R.drawable.diu, fob.background(Fob.FIND));
		// Connecting also enables notifications on the measurement characteristic and vibrates
		// with the 100/400 pattern.
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, fob.measurement
				.getDescriptor(BtSmartUuid.CLIENT_CHARACTERISTIC_CONFIG.getUuid()).getValue());
		assertArrayEquals(new long[] { 100, 400, 100, 400 },
				shadowOf((Vibrator) fob.activity.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
	}

	@Test
	public void rebindsEvery5sUntilConnected() {
		fob.start();
		// With no connection, a second GATT link is opened after 5 s. Once connected, another 5 s
		// adds none, so the count stays 2.
		Fob.idleFor(5000);
		assertEquals(2, shadowOf(fob.device).getBluetoothGatts().size());
		fob.connect();
		Fob.idleFor(5000);
		assertEquals(2, shadowOf(fob.device).getBluetoothGatts().size());
	}

	@Test
	public void finishesWithoutADevice() {
		fob.start();
		ShadowBluetoothGatt gatt = fob.connect();
		// Started with no device, as a tap on one of its notifications starts it: it never binds, and the
		// connected screen keeps its link.
		ActivityController<RunningActivity> controller = Robolectric.buildActivity(RunningActivity.class).setup();
		// An activity built without the device extra finishes at once and never binds.
		assertTrue(controller.get().isFinishing());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().contains(controller.get().mServiceConnection));
		controller.pause().stop().destroy();
		Fob.idleFor(5000);
		// Destroying that second activity must not close or replace the first activity's link.
		assertFalse(gatt.isClosed());
		assertEquals(1, shadowOf(fob.device).getBluetoothGatts().size());
	}

	@Test
	public void lightButtonsWriteTheirModes() {
		fob.start();
		fob.connect();
		fob.view(Fob.LIGHT_OFF).performClick();
		// Turning the light off shows the brightness bar in place of the distance bar, and turning
		// it on swaps them back.
		assertEquals("a0 01", fob.lastWrite());
		assertEquals(View.VISIBLE, fob.view(Fob.LIGHT_BAR).getVisibility());
		assertEquals(View.INVISIBLE, fob.view(Fob.DISTANCE_BAR).getVisibility());
		fob.view(Fob.LIGHT_ON).performClick();
		assertEquals("a0 02", fob.lastWrite());
		assertEquals(View.VISIBLE, fob.view(Fob.DISTANCE_BAR).getVisibility());
		fob.view(Fob.FLASH).performClick();
		assertEquals("a0 03", fob.lastWrite());
		fob.view(Fob.SOS).performClick();
		assertEquals("a0 04", fob.lastWrite());
		// The step button toggles: the first tap writes mode 5, the second returns to mode 2 with
		// the buguang1 background.
		fob.view(Fob.STEP).performClick();
		assertEquals("a0 05", fob.lastWrite());
		assertEquals(R.drawable.buguang2, fob.background(Fob.STEP));
		fob.view(Fob.STEP).performClick();
		assertEquals("a0 02", fob.lastWrite());
		assertEquals(R.drawable.buguang1, fob.background(Fob.STEP));
	}

	@Test
	public void brightnessIsResentWhileDraggedAndRestoredOnTheNextStart() {
		fob.start();
		fob.connect();
		fob.view(Fob.LIGHT_OFF).performClick();
		Fob.idle();
		View bar = fob.view(Fob.LIGHT_BAR);
		// Held at 0.3 of the track, the value is 30, sent as "a2 1e".
		drag(bar, 0, 0.3, false);
		Fob.idleFor(200);
		assertEquals("a2 1e", fob.lastWrite());
		// Dragged past the end, the value still writes "a2 63", so it does not grow beyond the
		// bar's end.
		drag(bar, 0.3, 1.5, false);
		Fob.idleFor(500);
		assertEquals("a2 63", fob.lastWrite());
		// Releasing at the middle gives 50, "a2 32". No writes follow in the next 2 s, and 50 is
		// saved as light_seek.
		drag(bar, 1, 0.5, true);
		Fob.idleFor(500);
		assertEquals("a2 32", fob.lastWrite());
		int writes = fob.writes.size();
		Fob.idleFor(2000);
		assertEquals(writes, fob.writes.size());
		assertEquals(50, fob.activity.getSharedPreferences("ww0101", 0).getInt("light_seek", -1));

		fob.controller.pause().stop().destroy();
		// A fresh activity reads light_seek back into the bar's selected maximum.
		assertEquals(50, (int) new Fob().start().light_seek.getSelectedMaxValue());
	}

	@Test
	public void antiLossSwitchAndDistanceBarSetTheAlarm() throws InterruptedException {
		fob.start();
		ShadowBluetoothGatt gatt = fob.connect();
		// Nothing saved yet: the threshold is the bar's far end, so a near fob raises no alarm.
		for (int i = 0; i < 5; i++) {
			// With the threshold at -100, a reading of -99 is still in range.
			fob.rssi(-99);
		}
		assertNull(notifications().getNotification(1));
		UISwitchButton button = RunningActivity.diu_UIbtn;
		// Switching anti-loss off writes "a1 00" and disables the distance bar. Switching it back
		// on writes "a1 01" and enables it.
		button.performClick();
		assertEquals("a1 00", fob.lastWrite());
		assertFalse(fob.view(Fob.DISTANCE_BAR).isEnabled());
		button.performClick();
		assertEquals("a1 01", fob.lastWrite());
		assertTrue(fob.view(Fob.DISTANCE_BAR).isEnabled());

		// -40 at the left, -100 at the right: two thirds of the way is -80.
		drag(fob.view(Fob.DISTANCE_BAR), 0, 2 / 3.0, true);
		assertEquals(-80, fob.activity.fangdiu_len);
		// The threshold is applied to fangdiu_len and saved under "seek" in the same step.
		assertEquals(-80, fob.activity.getSharedPreferences("ww0101", 0).getInt("seek", 0));

		// -90 is past the -80 threshold. RSSI is read off the main thread, so the loop sleeps in
		// real time to let that thread run, idles the looper to deliver its result, and gives up
		// after 100 rounds.
		gatt.setRssi(-90);
		for (int i = 0; i < 100 && notifications().getNotification(1) == null; i++) {
			Thread.sleep(100);
			Fob.idleFor(100);
		}
		assertEquals("超出距离！", notifications().getNotification(1).extras.getString(Notification.EXTRA_TEXT));
		// Going out of range also sends the find alert "a0 10".
		assertTrue(fob.writes.contains("a0 10"));

		fob.writes.clear();
		// Back in range, the first write is "a1 00", and "a1 01" follows within a second.
		gatt.setRssi(-50);
		for (int i = 0; i < 100 && !fob.writes.contains("a1 00"); i++) {
			Thread.sleep(100);
			Fob.idleFor(100);
		}
		assertEquals("a1 00", fob.writes.get(0));
		Fob.idleFor(1000);
		assertTrue(fob.writes.contains("a1 01"));
	}

	@Test
	public void lostLinkWithTheSwitchOnAlarmsAndReconnects() {
		fob.start();
		ShadowBluetoothGatt gatt = fob.connect();
		// With the switch on, a lost link alerts the fob, turns anti-loss off, and posts an
		// insistent notification with the tuisong_diu sound.
		gatt.notifyDisconnection(Fob.ADDRESS);
		Fob.idleFor(50);

		assertEquals("a0 10", fob.writes.get(fob.writes.size() - 2));
		assertEquals("a1 00", fob.lastWrite());
		assertFalse(RunningActivity.diu_UIbtn.isChecked());
		assertEquals(R.drawable.diu2, fob.background(Fob.FIND));
		Notification lost = notifications().getNotification(3);
		assertEquals("与设备断开连接", lost.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("android.resource://com.renvovio.WW0101/" + R.raw.tuisong_diu, lost.sound.toString());
		assertTrue((lost.flags & Notification.FLAG_INSISTENT) != 0);
		// A second GATT link shows that a reconnect was started. The next connect turns the switch
		// back on.
		assertEquals(2, shadowOf(fob.device).getBluetoothGatts().size());

		fob.connect();
		assertTrue(RunningActivity.diu_UIbtn.isChecked());
	}

	@Test
	public void lostLinkWithTheSwitchOffOnlyShowsIt() {
		fob.start();
		ShadowBluetoothGatt gatt = fob.connect();
		RunningActivity.diu_UIbtn.performClick();
		fob.writes.clear();
		gatt.notifyDisconnection(Fob.ADDRESS);
		Fob.idleFor(50);

		// With the switch off, a lost link writes nothing and posts no notification. Only the find
		// icon changes.
		assertTrue(fob.writes.isEmpty());
		assertNull(notifications().getNotification(3));
		assertEquals(R.drawable.diu2, fob.background(Fob.FIND));
	}

	@Test
	public void findButtonAlertsTheFobAndWarnsWhenUnconnected() {
		fob.start();
		fob.view(Fob.FIND).performClick();
		// Without a link, a tap only shows a toast.
		assertEquals("已断开链接", ShadowToast.getTextOfLatestToast());
		fob.connect();
		fob.view(Fob.FIND).performClick();
		assertEquals("a0 10", fob.lastWrite());

		// Once the service is lost, a tap sends nothing.
		fob.activity.mServiceConnection.onServiceDisconnected(null);
		fob.writes.clear();
		fob.view(Fob.FIND).performClick();
		assertTrue(fob.writes.isEmpty());
	}

	@Test
	public void fobReportsBatteryAndLooksForThePhone() {
		fob.start();
		fob.connect();
		// Battery bands by level: above 76 gives dianchi3, 39 to 76 gives dianchi2, 11 to 38 gives
		// dianchi1, and 10 gives dianchi0. 0xc8 (200) falls in the top band and 0x4b (75) in the
		// middle one.
		int[][] bands = { { 0xc8, R.drawable.dianchi3 }, { 77, R.drawable.dianchi3 }, { 76, R.drawable.dianchi2 },
				{ 0x4b, R.drawable.dianchi2 }, { 39, R.drawable.dianchi2 }, { 38, R.drawable.dianchi1 },
				{ 11, R.drawable.dianchi1 }, { 10, R.drawable.dianchi0 } };
		for (int[] band : bands) {
			fob.send(0xa6, band[0]);
			assertEquals("level " + band[0], band[1], fob.background(Fob.BATTERY));
		}

		// The fob asks to be found with 0xa5 0x10, which posts notification 2 with the
		// tuisong_find sound.
		fob.send(0xa5, 0x10);
		Fob.idleFor(50);
		Notification find = notifications().getNotification(2);
		assertEquals("正在寻找手机..", find.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("android.resource://com.renvovio.WW0101/" + R.raw.tuisong_find, find.sound.toString());
	}

	@Test
	public void infoMenuShowsWhatTheFobReturned() {
		fob.start();
		fob.connect();
		RoboMenu menu = new RoboMenu(fob.activity);
		fob.activity.onCreateOptionsMenu(menu);
		fob.activity.onOptionsItemSelected(menu.findItem(R.id.action_info));

		// The info item starts DeviceInfoActivity, which shows the values the fob side reported.
		Intent intent = shadowOf(fob.activity).getNextStartedActivity();
		DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class, intent).setup().get();
		int[] ids = { R.id.manufacturerData, R.id.hardwareRevData, R.id.fwRevData, R.id.swRevData, R.id.serialNoData };
		String[] values = { "Maker", "HW1", "FW2", "SW3", "SN4" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(values[i], ((TextView) info.findViewById(ids[i])).getText().toString());
		}
	}

	@Test
	public void returnAndBackLeaveAndDisconnect() throws InterruptedException {
		fob.start();
		ShadowBluetoothGatt gatt = fob.connect();
		fob.send(0xa5, 0x10);
		Fob.idleFor(50);
		// Return finishes the activity, clears every notification (including the find notice), and
		// unbinds.
		fob.view(Fob.RETURN).performClick();
		assertTrue(fob.activity.isFinishing());
		assertEquals(0, notifications().size());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(fob.activity.mServiceConnection));
		fob.controller.pause().stop().destroy();
		Fob.idleFor(5000);
		// After destroy the link is closed, no new link is opened within 5 s, and the RSSI thread
		// ends within a second.
		assertTrue(gatt.isClosed());
		assertEquals(1, shadowOf(fob.device).getBluetoothGatts().size());
		fob.activity.mRssiThread.join(1000);
		assertFalse(fob.activity.mRssiThread.isAlive());

		RunningActivity second = new Fob().start();
		// Back is consumed, returning true, and finishes the activity.
		assertTrue(second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(second.isFinishing());

		// Destroyed by the system, as on rotation: it unbinds and stops retrying too.
		Fob third = new Fob();
		RunningActivity destroyed = third.start();
		int links = shadowOf(third.device).getBluetoothGatts().size();
		third.controller.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(destroyed.mServiceConnection));
		Fob.idleFor(5000);
		// After a system destroy the link count stays where it was, so the 5 s retry has stopped.
		assertEquals(links, shadowOf(third.device).getBluetoothGatts().size());
	}
}
