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
		return items == null ? 0 : items.length;
	}

	/**
	 * Null for an index outside the array or a null element.
	 */
	@Override
	public String getItem(int index) {
		if (items == null || index < 0 || index >= items.length || items[index] == null) {
			return null;
		}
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
			if (text != null && text.length() > max) {
				max = text.length();
			}
		}
		return max;
	}

	@Override
	public void setData(T[] data) {
		items = data;
	}
}
