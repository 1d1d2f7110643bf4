/*
 * Stand-in for the wheel widget library: com.wheelview.NumericWheelAdapter, the items of a
 * WheelView as the whole numbers of a range.
 */
package com.wheelview;

/**
 * Items min..max, each formatted with a String.format pattern (e.g. "%02d").
 */
public class NumericWheelAdapter {

	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	/**
	 * Text of the item at the index, or null outside the range.
	 */
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
