package com.syderia.app.view;

/**
 * Wheel adapter over an array: item i is shown as the text of element i.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		// Elements must not be null, since toString is called on each.
		return items[index].toString();
	}

	/**
	 * The length of the longest item text, in characters.
	 */
	@Override
	public int getMaximumLength() {
		int max = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			String text = getItem(i);
			if (text.length() > max) {
				max = text.length();
			}
		}
		return max;
	}

	@Override
	public void setData(T[] data) {
		// The array is kept as given, so later writes to it show on the wheel.
		items = data;
	}
}
