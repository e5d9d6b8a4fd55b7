/*
 * Runs the home-page ad carousel over pages built in advance. A page position maps to both views
 * and adlist by position modulo views.size(), so the two lists are indexed in parallel. Tapping a
 * page opens WebDetilActivity with the matching ad's value as the url and its title as the title.
 * If the network check fails, a centred toast is shown instead.
 */
package com.gardarel.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gardarel.R;
import com.gardarel.activity.main.WebDetilActivity;
import com.gardarel.bean.ServiceAd;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.ClassUtils;
import com.gardarel.view.ShowToastView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 首页广告轮播适配类
 *
 */
public class ServerPagerAdapter extends PagerAdapter {
	private List<View> views = new ArrayList<View>();
	private Context context;
	private static final String TAG = "ServerPagerAdapter";
	private ActUtil actUtil;
	/**
	 * Parallel to views: the ad at index i is the target of the view at index i.
	 */
	private List<ServiceAd> adlist;

	public ServerPagerAdapter(ActUtil actUtil, Context context,
			List<View> views,List<ServiceAd> imageView_list) {
		this.views = views;
		this.context = context;
		this.actUtil = actUtil;
		this.adlist=imageView_list;
	} 

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		// destroyItem removes nothing, so a page that was shown before is still attached. Adding
		// it again makes ViewGroup.addView throw IllegalStateException, which is ignored, and the
		// page stays where it is.
		try {
			((ViewPager) container).addView(views.get(position % views.size()), 0);
		} catch (Exception e) {

		}
		View view = views.get(position % views.size());
		// The listener is replaced each time the page is instantiated and captures this position.
		// With three views, position 4 maps to view 1 and ad 1.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ClassUtils.getInstance().checkNetwork(context)) {
					// open the ad's target page in the web view
					actUtil.MoveToNewAct(context,
							WebDetilActivity.class,
							new String[] { "tag", "url", "title" },
							new String[] {
									"1",adlist.get(position % views.size()).getAd_val(),adlist.get(position % views.size()).getAd_title()});
				} else {
					ShowToastView.getInstance();
					ShowToastView.showToastToCenter(context, context.getResources()
							.getString(R.string.net_error));
				}			
			}
		});
		return views.get(position % views.size());
	}
}
