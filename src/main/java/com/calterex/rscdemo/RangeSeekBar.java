/*
 * Distance bar built on ThumbSeekBar. It forwards each change made while dragging to its listener
 * and ignores the release call. It passes the fixed absoluteMinValue as minValue and the thumb's
 * value as maxValue.
 */
package com.calterex.rscdemo;

import android.content.Context;

/** The distance bar: calls its listener on each change while dragged. */
public class RangeSeekBar<T extends Number> extends ThumbSeekBar<T> {
	private OnRangeSeekBarChangeListener<T> listener;

	public RangeSeekBar(Context context) {
		super(context);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	@Override
	void notifyListener(boolean released) {
		if (!released && listener != null) {
			// No listener set means changes are dropped silently.
			listener.onRangeSeekBarValuesChanged(this, absoluteMinValue, getSelectedMaxValue());
		}
	}

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}
}
