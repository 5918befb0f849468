package com.peltera.NewestGps2014_Google_LinkOO.WheelView;

/**
 * Wheel adapter over an array; each item is shown as its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private T[] items;
	private int length;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
		for (T item : items) {
			if (item != null) {
				length = Math.max(length, item.toString().length());
			}
		}
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	/** 越界时返回 null */
	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length && items[index] != null) {
			return items[index].toString();
		}
		return null;
	}

	/** 最长项的字符数 */
	@Override
	public int getMaximumLength() {
		return length;
	}
}
