package com.gardarel.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.gardarel.view.listview.MyListView;

/**
 * ListView that shows all its rows at full height inside a ScrollView instead of scrolling.
 */
public class CustomListView extends MyListView {

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
