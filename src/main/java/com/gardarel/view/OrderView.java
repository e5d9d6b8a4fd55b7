package com.gardarel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical container that stacks the parts of a scrolling page (advert, category grid, list) in
 * order, as the one child a ScrollView takes.
 */
public class OrderView extends LinearLayout {

	public OrderView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	public OrderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Vertical unless the layout names an orientation.
		if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android",
				"orientation") == null) {
			setOrientation(LinearLayout.VERTICAL);
		}
	}

}
