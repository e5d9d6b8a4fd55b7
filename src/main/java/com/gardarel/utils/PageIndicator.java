/*
 * Interface for a ViewPager page indicator that is itself a page-change listener; it binds to a
 * pager, optionally at a starting page, and accepts a separate listener.
 */
package com.gardarel.utils;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {	
	
	public void setViewPager(ViewPager view);

	public void setViewPager(ViewPager view, int initialPosition);
	
    public void setCurrentItem(int item);
        
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    
    public void notifyDataSetChanged();
}
