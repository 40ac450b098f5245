/*
 * Stores the thumb only as the fraction normalizedValue and converts to and from values in
 * setSelectedMaxValue and getSelectedMaxValue. onDraw maps the fraction to pixels, and trackTouch
 * maps a touch back with the same inset, so the two stay consistent. Subclasses choose how to
 * report through notifyListener. setRangeValues must be called before any set, get or touch, since
 * all of them read the bounds.
 */
package com.calterex.rscdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.renvovio.WW0101.R;

/**
 * The bar that RangeSeekBar and RangeSeekBar_light share: a line and one thumb that dragging moves.
 * Values run linearly from the min value at the left to the max value at the right, whichever is
 * larger; a value set outside the range is clamped. Only Integer values are used.
 */
abstract class ThumbSeekBar<T extends Number> extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Bitmap thumbImage;
	private final Bitmap thumbPressedImage;
	private final Bitmap thumbDisabledImage;
	/**
	 * Package-visible so subclasses can hand it to their listeners.
	 */
	T absoluteMinValue;
	private T absoluteMaxValue;
	/** 0 at the left end, 1 at the right. */
	private double normalizedValue = 0d;
	private boolean isDragging = false;

	ThumbSeekBar(Context context) {
		super(context);
		thumbImage = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_normal);
		thumbPressedImage = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_pressed);
		thumbDisabledImage = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_disabled);
	}

	/** Called on each change of the selected value while dragging, and on release. */
	abstract void notifyListener(boolean released);

	public void setRangeValues(T minValue, T maxValue) {
		absoluteMinValue = minValue;
		absoluteMaxValue = maxValue;
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		double min = absoluteMinValue.doubleValue();
		// Example with range 0..100: 150 gives 1.5, clamped to 1, and -20 gives 0.
		normalizedValue = clamp((value.doubleValue() - min) / (absoluteMaxValue.doubleValue() - min));
		invalidate();
	}

	@SuppressWarnings("unchecked")
	T getSelectedMaxValue() {
		double min = absoluteMinValue.doubleValue();
		// Example with range 0..100: a fraction of 0.456 gives 45.6, which rounds to 46.
		return (T) Integer.valueOf((int) Math.round(min + normalizedValue * (absoluteMaxValue.doubleValue() - min)));
	}

	private static double clamp(double value) {
		return Math.max(0d, Math.min(1d, value));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for four thumb widths unless the spec decides otherwise; the height is always one
		// thumb height.
		setMeasuredDimension(getDefaultSize(thumbImage.getWidth() * 4, widthMeasureSpec), thumbImage.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = thumbImage.getWidth() / 2f;
		float centerY = getHeight() / 2f;
		paint.setColor(Color.GRAY);
		// The track is inset by half a thumb so its ends sit under the thumb's centre at 0 and 1.
		canvas.drawRect(half, centerY - 3, getWidth() - half, centerY + 3, paint);
		Bitmap thumb = !isEnabled() ? thumbDisabledImage : isDragging ? thumbPressedImage : thumbImage;
		// The thumb's left edge is the fraction times (width − thumb width), so it never leaves
		// the view. Example: width 200, thumb 40, fraction 0.5 gives x 80 and a centre of 100.
		canvas.drawBitmap(thumb, (float) (normalizedValue * (getWidth() - 2 * half)), centerY - thumb.getHeight() / 2f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		// Actions other than these four only redraw.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isDragging = true;
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Tracks the lift point first so a last move is reported as a change before the
			// release call.
			trackTouch(event);
			isDragging = false;
			notifyListener(true);
			break;
		}
		invalidate();
		return true;
	}

	private void trackTouch(MotionEvent event) {
		float half = thumbImage.getWidth() / 2f;
		T before = getSelectedMaxValue();
		// Inverse of onDraw: with width 200 and thumb 40, a touch at x 100 gives (100−20)/160 =
		// 0.5, and touches past either end clamp.
		normalizedValue = clamp((event.getX() - half) / (getWidth() - 2 * half));
		// Compares rounded values, so the listener hears only when the integer changes, not on
		// every pixel.
		if (!getSelectedMaxValue().equals(before)) {
			notifyListener(false);
		}
	}
}
