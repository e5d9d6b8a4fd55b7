/*
 * Pager adapter that makes one OpenFragment per address of the user stored in shared preferences.
 * When there is no user, no address list or an empty list, it makes a single page with position
 * -1. getCount and getItem each reread the stored user, so the page count and the index passed to
 * each page stay in step only while that stored user is unchanged.
 */
package com.gardarel.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.User;
import com.gardarel.utils.SharedPreferencesUtils;

/**
 * 开门页adapter,用于居住地Viewpager
 */
public class OpenDoorFragmentAdapter extends FragmentStatePagerAdapter {
	private ZMKMApplication zMKMApplication;

	public OpenDoorFragmentAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
	}

	private Context context;

	@Override
	public OpenFragment getItem(int position) {
		zMKMApplication = (ZMKMApplication) context.getApplicationContext();
		User user = SharedPreferencesUtils.getUserSharedPreferences(zMKMApplication);
		// Position -1 tells the page there is no address to show or to open remotely.
		return user == null ? new OpenFragment(-1)
				:(user.getAddresses()==null? new OpenFragment(-1)
				:(user.getAddresses().size()>0?new OpenFragment(position):new OpenFragment(-1)));
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		zMKMApplication = (ZMKMApplication) context.getApplicationContext();
		User user = SharedPreferencesUtils.getUserSharedPreferences(zMKMApplication);
		// For example, three stored addresses give three pages with indices 0 to 2, and zero
		// addresses still give one page.
		return user == null ? 1:(user.getAddresses()==null? 1:(user.getAddresses().size()>0?user.getAddresses().size():1));
	}

}
