/*
 * Full-screen image browser built on a ViewPager whose adapter makes one ImageView per URL and
 * loads it through Universal Image Loader. Each image sends its clicks to the activity, which
 * finishes. A text indicator shows the current page out of the total and is refreshed on every
 * page change.
 */
package com.gardarel.activity.my;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 大图查看：左右滑动浏览 "image_urls"（String[]）里的图片，从第 "image_index" 张开始，点图片关闭。
 */
public class ImagePagerActivity extends BaseActivity {
	private ViewPager image_pager;
	private TextView image_indicator;
	private String[] urls;

	@Override
	public void initWidget() {
		setContentView(R.layout.layout_image_pager);
		urls = getIntent().getStringArrayExtra("image_urls");
		// A missing extra becomes an empty array, so getCount, instantiateItem and the indicator
		// need no null checks.
		if (urls == null) {
			urls = new String[0];
		}
		int index = getIntent().getIntExtra("image_index", 0);
		image_pager = (ViewPager) findViewById(R.id.image_pager);
		image_indicator = (TextView) findViewById(R.id.image_indicator);
		image_pager.setAdapter(new ImagePagerAdapter());
		image_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		image_pager.setCurrentItem(index);
		// ViewPager gives no page-selected callback when the start page is already current (index
		// 0), so the indicator is set directly. With index 2 and 5 URLs it shows "3/5".
		showIndicator(index);
	}

	private void showIndicator(int position) {
		image_indicator.setText((position + 1) + "/" + urls.length);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(ImagePagerActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Every page shares the activity as its click listener, so tapping any image closes
			// the viewer.
			image.setOnClickListener(ImagePagerActivity.this);
			ImageLoader.getInstance().displayImage(urls[position], image);
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
