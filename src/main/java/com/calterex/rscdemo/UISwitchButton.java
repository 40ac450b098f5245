/*
 * A two-state switch drawn from four bitmaps scaled once in the constructor. CompoundButton
 * toggles the checked state on click. onDraw picks the track bitmap and the knob's side from
 * isChecked() and the knob bitmap from isPressed(). drawableStateChanged redraws whenever the
 * pressed state changes.
 */
package com.calterex.rscdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.widget.CompoundButton;

import com.renvovio.WW0101.R;

/**
 * The anti-loss switch: a tap toggles it. The track is green when on and white when off, with the
 * knob at the right end when on and the left end when off.
 */
public class UISwitchButton extends CompoundButton {
	private final Bitmap bgOn;
	private final Bitmap bgOff;
	private final Bitmap knob;
	private final Bitmap knobPressed;

	/**
	 * Note the order: height comes before width. The knob is a square whose side is the height.
	 */
	public UISwitchButton(Context context, int bmHeight, int bmWidth) {
		super(context);
		setClickable(true);
		bgOn = scaled(R.drawable.switch_btn_bg_green, bmWidth, bmHeight);
		bgOff = scaled(R.drawable.switch_btn_bg_white, bmWidth, bmHeight);
		knob = scaled(R.drawable.switch_btn_normal, bmHeight, bmHeight);
		knobPressed = scaled(R.drawable.switch_btn_pressed, bmHeight, bmHeight);
	}

	private Bitmap scaled(int resource, int width, int height) {
		return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), resource), width, height, true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Prefers the track bitmap's size, within what the spec allows.
		setMeasuredDimension(resolveSize(bgOn.getWidth(), widthMeasureSpec), resolveSize(bgOn.getHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		canvas.drawBitmap(isChecked() ? bgOn : bgOff, null, new Rect(0, 0, width, height), null);
		// The knob is a square as tall as the view. Example: width 120, height 40, checked puts
		// its left edge at 80.
		int left = isChecked() ? width - height : 0;
		canvas.drawBitmap(isPressed() ? knobPressed : knob, null, new Rect(left, 0, left + height, height), null);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Without this redraw the knob would keep its old image when pressed or released.
		invalidate();
	}
}
