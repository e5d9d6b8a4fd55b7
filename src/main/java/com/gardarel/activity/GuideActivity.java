/*
 * Shows swipeable intro pages built from three parallel arrays, one page and one indicator dot per
 * entry, plus a start button that appears on the last page. initWidget inflates all pages up front
 * into pages, GuidePagerAdapter serves them by index, and the page listener keeps the dots and the
 * button in step with the current page. Clicking start saves the current version name in the
 * config preferences, moves to LoginFirstActivity with a slide animation, and closes this screen.
 */
package com.gardarel.activity;

import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.user.LoginFirstActivity;
import com.gardarel.base.BaseActivity;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.ClassUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次运行（或升级后第一次运行）的引导页：WelcomeActivity 发现 config/verName 与当前版本不同时打开。
 * 最后一页点“立即体验”记下当前版本名，下次启动就只显示欢迎页，然后进入登录页。
 */
public class GuideActivity extends BaseActivity {
	/**
	 * IMAGES, TITLES and DESCS are read with the same index, and the loops take their bound from
	 * TITLES, so all three must keep the same length.
	 */
	private static final int[] IMAGES = { R.drawable.guide_sqjt, R.drawable.guide_kmyl, R.drawable.guide_llhz };
	private static final String[] TITLES = { "社区公告 一手掌握", "手机开门 出入无忧", "邻里互动 生活便捷" };
	private static final String[] DESCS = { "新闻、通知、活动报名随时查看", "扫码开门，为家人授权", "随手拍、物业缴费、便民服务" };

	private ViewPager guide_pager;
	private LinearLayout guide_dot_view;
	private TextView guide_start;
	private List<View> pages = new ArrayList<View>();
	private ImageView[] dots;

	@Override
	public void initWidget() {
		setContentView(R.layout.layout_guide);
		guide_pager = (ViewPager) findViewById(R.id.guide_pager);
		guide_dot_view = (LinearLayout) findViewById(R.id.guide_dot_view);
		guide_start = (TextView) findViewById(R.id.guide_start);
		guide_start.setOnClickListener(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		// There is one dot per page, sized by TITLES like the page loop.
		dots = new ImageView[TITLES.length];
		for (int i = 0; i < TITLES.length; i++) {
			View page = inflater.inflate(R.layout.item_guide_page, null);
			((ImageView) page.findViewById(R.id.guide_img)).setImageResource(IMAGES[i]);
			((TextView) page.findViewById(R.id.guide_title)).setText(TITLES[i]);
			((TextView) page.findViewById(R.id.guide_desc)).setText(DESCS[i]);
			pages.add(page);

			dots[i] = new ImageView(this);
			// Dot 0 starts with ind_default, the drawable onPageSelected gives the current page,
			// so the first page is marked before any swipe.
			dots[i].setBackgroundResource(i == 0 ? R.drawable.ind_default : R.drawable.ind_now);
			// Dot size and margins are in raw pixels, not dp, so the dots look smaller on denser
			// screens.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
			lp.setMargins(6, 0, 6, 0);
			guide_dot_view.addView(dots[i], lp);
		}
		guide_pager.setAdapter(new GuidePagerAdapter());
		// onPageSelected runs on page changes, not for the first page shown, which is why the
		// first dot is marked above.
		guide_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.length; i++) {
					dots[i].setBackgroundResource(i == position ? R.drawable.ind_default : R.drawable.ind_now);
				}
				// 只有最后一页显示“立即体验”
				guide_start.setVisibility(position == pages.size() - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == guide_start) {
			// 记下当前版本，WelcomeActivity 据此不再打开引导页
			SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
			// commit writes synchronously, so the version is stored before the screen is left.
			sp.edit().putString("verName", ClassUtils.getInstance().getVerName(this)).commit();
			ActUtil.getInstance().MoveToNewAct(this, LoginFirstActivity.class);
			// Called right after moving to the login screen, so the slide animation applies to
			// that change.
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
		}
	}

	/**
	 * The adapter returns each pre-inflated view as its own page key, which is why
	 * isViewFromObject compares by identity.
	 */
	private class GuidePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view here lets instantiateItem add the same view again later; adding a
			// view that still has a parent would throw.
			container.removeView((View) object);
		}
	}
}
