/*
 * Camera screen. It opens the camera in onCreate, starts the preview once its SurfaceView exists,
 * and releases the camera in onDestroy. Each shot goes through the shared mPicture, which writes
 * the JPEG bytes to a new time-named file in folder() and restarts the preview. The static mCamera
 * lets other classes reach the open camera. onDestroy clears RunningActivity.is_camera.
 */
package com.calterex.rscdemo;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.renvovio.WW0101.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The camera screen: a preview and a capture button; the key fob's shutter also shoots here. */
public class photo extends Activity implements SurfaceHolder.Callback {
	/** Open while this screen is. */
	static Camera mCamera;

	/** Saves each picture as a new JPEG file in the photo folder and restarts the preview. */
	static Camera.PictureCallback mPicture = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// Names carry the capture time in milliseconds; xiangce orders the album by them.
			File file = new File(folder(), "IMG_" + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
			} catch (IOException e) {
				Log.e("photo", "not saved: " + file, e);
			}
			// The preview stops after a picture is taken, so it must be restarted before the next
			// shot.
			camera.startPreview();
		}
	};

	/** The app's one photo folder, which xiangce shows. */
	static File folder() {
		// Creates the folder on every call and returns it whether or not it already existed.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WW0101");
		dir.mkdirs();
		return dir;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_photo);
		mCamera = Camera.open();
		SurfaceView preview = new SurfaceView(this);
		// The preview cannot start until the surface exists; surfaceCreated does it.
		preview.getHolder().addCallback(this);
		((FrameLayout) findViewById(R.id.camera_preview)).addView(preview);
		findViewById(R.id.button_capture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCamera.takePicture(null, null, mPicture);
				// Plays the sound that RunningActivity.spMap holds under key 1 through
				// RunningActivity.sp.
				RunningActivity.sp.play(RunningActivity.spMap.get(1), 1, 1, 1, 0, 1);
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// If setPreviewDisplay throws, the preview is never started.
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {
			Log.e("photo", "no preview", e);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	protected void onDestroy() {
		// CameraTest checks that the camera is released here.
		mCamera.release();
		mCamera = null;
		// CameraTest shows that after this reset the fob's shutter notification opens the camera
		// screen again.
		RunningActivity.is_camera = 0;
		super.onDestroy();
	}
}
