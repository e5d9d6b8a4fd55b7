package com.gardarel.widget;

import java.util.List;

/**
 * Supplies the lines of a VerticalRollingTextView from a list; text gives the line shown for one
 * item. The list is read live, so items added later show on the next turn.
 */
public abstract class VerticalRollDataSetAdapter<T> {

	private List<T> mData;

	public VerticalRollDataSetAdapter(List<T> data) {
		mData = data;
	}

	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	public T getItem(int index) {
		return mData.get(index);
	}

	public String getText(int index) {
		return text(getItem(index));
	}

	protected abstract String text(T t);

}
