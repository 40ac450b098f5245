/*
 * Robolectric tests that drive RunningActivity through Fob. They check that the fob's two-byte
 * notification starts the camera screen only when neither the camera nor the album is open. They
 * also check that the capture button and the notification both save a picture, and that the album
 * lists saved files newest first.
 */
package com.calterex.rscdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.GridView;

import com.renvovio.WW0101.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	/**
	 * JUnit makes a new instance per test, so each test gets a fresh Fob whose constructor resets
	 * RunningActivity's static flags.
	 */
	private final Fob fob = new Fob();

	private Intent started() {
		return shadowOf(fob.activity).getNextStartedActivity();
	}

	@Test
	public void fobShutterOpensTheCameraShootsAndOpensItAgainAfterClosing() {
		fob.start();
		fob.connect();
		fob.send(0xa5, 0x01);
		Intent intent = started();
		assertEquals(photo.class.getName(), intent.getComponent().getClassName());
		ActivityController<photo> camera = Robolectric.buildActivity(photo.class, intent).setup();
		// Kept here because photo.onDestroy sets mCamera to null.
		Camera opened = photo.mCamera;

		fob.send(0xa5, 0x01);
		// Spaces the two shots so their millisecond file names differ.
		SystemClock.sleep(1);
		camera.get().findViewById(R.id.button_capture).performClick();
		// One picture from the notification and one from the button.
		assertEquals(2, photo.folder().list().length);
		// With the camera open, the notification starts no further screen.
		assertNull(started());

		camera.pause().stop().destroy();
		assertTrue(shadowOf(opened).isReleased());
		fob.send(0xa5, 0x01);
		assertEquals(photo.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void albumShowsSavedPhotosNewestFirstAndHoldsTheShutter() throws Exception {
		new File(photo.folder(), "IMG_1000.jpg").createNewFile();
		new File(photo.folder(), "IMG_2000.jpg").createNewFile();
		fob.start();
		fob.connect();
		fob.view(Fob.ALBUM).performClick();
		Intent intent = started();
		assertEquals(xiangce.class.getName(), intent.getComponent().getClassName());
		ActivityController<xiangce> album = Robolectric.buildActivity(xiangce.class, intent).setup();
		// xiangce sets the grid itself as its content view, so the grid is content's only child.
		GridView grid = (GridView) ((ViewGroup) album.get().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("IMG_2000.jpg", ((File) grid.getAdapter().getItem(0)).getName());

		fob.send(0xa5, 0x01);
		// With the album open, the notification starts nothing.
		assertNull(started());

		album.pause().stop().destroy();
		fob.send(0xa5, 0x01);
		assertEquals(photo.class.getName(), started().getComponent().getClassName());
	}
}
