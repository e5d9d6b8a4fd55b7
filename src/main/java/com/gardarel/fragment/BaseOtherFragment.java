/*
 * Base for fragments that only need the progress helpers: showProgress and dismissProgress forward
 * to the hosting activity when it is a BaseActivity and do nothing otherwise. Unlike BaseFragment,
 * it keeps no back image and does no work when shown again.
 */
package com.gardarel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.gardarel.activity.BaseActivity;

public abstract class BaseOtherFragment extends Fragment {
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	public void showProgress(String message) {
		Activity activity = getActivity();
		if (activity instanceof BaseActivity) {
			((BaseActivity)activity).showProgress(message);
		} else if (activity instanceof BaseActivity) {
			((BaseActivity)activity).showProgress(message);
		} 
	}

	public void dismissProgress() {
		Activity activity = getActivity();
		if (activity instanceof BaseActivity) {
			((BaseActivity)activity).dismissProgress();
		} else if (activity instanceof BaseActivity) {
			((BaseActivity)activity).dismissProgress();
		} 
	}
}
