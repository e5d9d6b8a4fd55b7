package com.gardarel.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.gardarel.R;

/**
 * Shows layout_evalation and adds the layout_evalation menu to the action bar.
 */
public class EvalationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_evalation);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.layout_evalation, menu);
		// Returning true is what makes the inflated menu appear.
		return true;
	}
}
