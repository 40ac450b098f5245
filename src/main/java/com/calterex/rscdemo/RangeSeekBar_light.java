/*
 * Brightness bar built on ThumbSeekBar. It routes ThumbSeekBar's one notifyListener call to two
 * listener methods: the _light change method while dragging and the UP method on release. Both
 * receive the fixed absoluteMinValue and the thumb's current value.
 */
package com.calterex.rscdemo;

import android.content.Context;

/** The brightness bar: calls its listener on each change while dragged and once on release. */
public class RangeSeekBar_light<T extends Number> extends ThumbSeekBar<T> {
	private OnRangeSeekBarChangeListener_light<T> listener;

	public RangeSeekBar_light(Context context) {
		super(context);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener_light<T> listener) {
		this.listener = listener;
	}

	@Override
	void notifyListener(boolean released) {
		if (listener == null) {
			return;
		}
		// On release this fires even if the value did not change, so it can serve as the final
		// value.
		if (released) {
			listener.onRangeSeekBarValuesUP_light(this, absoluteMinValue, getSelectedMaxValue());
		} else {
			listener.onRangeSeekBarValuesChanged_light(this, absoluteMinValue, getSelectedMaxValue());
		}
	}

	public interface OnRangeSeekBarChangeListener_light<T> {
		void onRangeSeekBarValuesChanged_light(RangeSeekBar_light<?> bar, T minValue, T maxValue);

		void onRangeSeekBarValuesUP_light(RangeSeekBar_light<?> bar, T minValue, T maxValue);
	}
}
