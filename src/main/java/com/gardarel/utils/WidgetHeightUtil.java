package com.gardarel.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes lists and grids that sit inside a scroll view to the full height of their rows, so they
 * show every row instead of scrolling themselves.
 */
public class WidgetHeightUtil {

	private static WidgetHeightUtil instance;

	private WidgetHeightUtil() {
	}

	public static synchronized WidgetHeightUtil getInstance() {
		if (instance == null) {
			instance = new WidgetHeightUtil();
		}
		return instance;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * Sets the list's height to the sum of its rows and dividers.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth()
				: listView.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
		int total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			total += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

	/**
	 * Sets the grid's height to its rows (the tallest item of each row) and the spacing between
	 * them. The column width is the screen width shared by the columns.
	 */
	public static void setGridViewHeightBasedOnChildren(Context context, GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int columns = Math.max(1, gridView.getNumColumns());
		int columnWidth = getScreenWidth(context) / columns;
		int widthSpec = View.MeasureSpec.makeMeasureSpec(columnWidth, View.MeasureSpec.AT_MOST);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int count = adapter.getCount();
		int rows = (count + columns - 1) / columns;
		int total = 0;
		for (int row = 0; row < rows; row++) {
			int rowHeight = 0;
			for (int col = 0; col < columns && row * columns + col < count; col++) {
				View item = adapter.getView(row * columns + col, null, gridView);
				item.measure(widthSpec, heightSpec);
				rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
			}
			total += rowHeight;
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = total + gridView.getVerticalSpacing() * Math.max(0, rows - 1)
				+ gridView.getPaddingTop() + gridView.getPaddingBottom();
		gridView.setLayoutParams(params);
	}
}
