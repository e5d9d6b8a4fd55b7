package com.gardarel.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.gardarel.view.NoScrollGridView;

/**
 * GridView that shows all its cells at full height inside a ScrollView instead of scrolling.
 */
public class CustomGridView extends NoScrollGridView {

	public CustomGridView(Context context) {
		super(context);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
