/*
 * Base for fragments whose back image follows the global full-screen flag. A subclass passes the
 * image to setBackImageView. Its visibility is then set once after the activity is created and
 * again each time the fragment is shown, and each reshow also calls
 * initListViewAccordBottomHeight.
 */
package com.gardarel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.gardarel.activity.BaseActivity;
import com.gardarel.utils.Constants;

public abstract class BaseFragment extends Fragment {
	
	private ImageView mBackImg;
	
	
	public void setBackImageView(ImageView backImg){
		mBackImg = backImg;
	}
	
	
	/**
	 * Needs mBackImg to be set first, because this runs from onActivityCreated, so
	 * setBackImageView must be called in onCreateView or earlier.
	 */
	private void initBackImgStatus(){
		if (Constants.IsFullScreen) {
			mBackImg.setVisibility(View.VISIBLE);			
		}else {
			mBackImg.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initBackImgStatus();
	}
	
	 @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
        	initBackImgStatus();
        	
        	initListViewAccordBottomHeight();
		}
	 }
	 
	/**
	 * Called on reshow only, not on first creation; subclasses re-lay their views for the current
	 * full-screen flag here.
	 */
	public abstract void initListViewAccordBottomHeight();
	 
	 
	/**
	 * Does nothing when the fragment has no activity or the host is not a BaseActivity, since
	 * instanceof is false for null.
	 */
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
