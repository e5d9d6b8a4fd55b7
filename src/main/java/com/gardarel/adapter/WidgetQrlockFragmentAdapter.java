/*
 * Pages one WidgetQrlockFragment per WidgetModel in the constructor's list. A null or empty list
 * still yields a single page built from a fresh WidgetModel, so the pager never has zero pages.
 */
package com.gardarel.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.gardarel.application.ZMKMApplication;
import com.gardarel.fragment.WidgetQrlockFragment;
import com.gardarel.model.WidgetModel;

import java.util.ArrayList;

public class WidgetQrlockFragmentAdapter extends FragmentPagerAdapter {

	private ArrayList<WidgetModel> qrcodeList = new ArrayList<WidgetModel>();
	private Context mContext;
	ZMKMApplication mApplication;
	public WidgetQrlockFragmentAdapter(FragmentManager fm, Context context, ArrayList<WidgetModel> list) {		
		super(fm);
		mContext = context;
		qrcodeList = list;
	}

	@Override  
	public WidgetQrlockFragment getItem(int position) {
		mApplication = (ZMKMApplication) mContext.getApplicationContext();
		if(qrcodeList == null){
			return new WidgetQrlockFragment(new WidgetModel());
		}else{
			if(qrcodeList.size() == 0){
				return new WidgetQrlockFragment(new WidgetModel());
			}else{
				return new WidgetQrlockFragment(qrcodeList.get(position));
			}
		}
	}

	/**
	 * Returns 1 for a null or empty list, matching getItem's fallback so that position 0 is always
	 * valid.
	 */
	@Override
	public int getCount() {
		mApplication = (ZMKMApplication) mContext.getApplicationContext();
		if(qrcodeList == null){
			return 1;
		}else{
			if(qrcodeList.size() == 0){
				return 1;
			}else{
				return qrcodeList.size();
			}
		}
	}

}
