/*
 * Album. It lists the files in photo.folder(), sorts them by name in descending order and shows
 * them in a three-column grid of downsampled images decoded as each cell is bound. onDestroy
 * clears RunningActivity.is_photo.
 */
package com.calterex.rscdemo;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.renvovio.WW0101.R;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/** The album: the photos that photo saved, newest first. */
public class xiangce extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File[] photos = photo.folder().listFiles();
		// Named by the time they were taken, so the reverse name order is newest first.
		Arrays.sort(photos, Collections.reverseOrder());
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(new ArrayAdapter<File>(this, R.layout.grid_item, photos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are reused, but the image is decoded again on every bind.
				View cell = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.grid_item, parent, false);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at a quarter of the width and height, a sixteenth of the pixels:
				// 4000×3000 becomes 1000×750.
				options.inSampleSize = 4;
				((ImageView) cell.findViewById(R.id.Itembutton))
						.setImageBitmap(BitmapFactory.decodeFile(getItem(position).getPath(), options));
				return cell;
			}
		});
		setContentView(grid);
	}

	@Override
	protected void onDestroy() {
		// CameraTest checks that, once the album closes, the shutter notification opens the camera
		// screen again.
		RunningActivity.is_photo = 0;
		super.onDestroy();
	}
}
