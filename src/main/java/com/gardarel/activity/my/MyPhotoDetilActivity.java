package com.gardarel.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.gardarel.R;

/**
 * Plain Activity rather than BaseActivity; it only sets its layout and options menu.
 */
public class MyPhotoDetilActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_photodetil);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.layout_my_photodetil, menu);
		return true;
	}

}
