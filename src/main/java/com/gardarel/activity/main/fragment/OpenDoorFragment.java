/*
 * Door-opening tab: a ViewPager of OpenFragment pages, one for each CodeInfo stored under
 * "codeInfo" in MyPreferences, with a row of dot indicators below it. PageViewDate rebuilds the
 * list, adapter, listeners and dots from scratch and runs from onActivityCreated and from refresh.
 * It needs getView(), so it works only after the view exists. onPageSelected keeps the dots in
 * step with the current page, and onDetach clears the child fragment manager by reflection.
 */
package com.gardarel.activity.main.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardarel.R;
import com.gardarel.adapter.open.OpenDoorFragmentAdapter;
import com.gardarel.bean.CodeInfo;
import com.gardarel.db.MyPreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class OpenDoorFragment extends Fragment{
	private OpenDoorFragmentAdapter mAdapter;
	private List<CodeInfo> codeinfo_list = new ArrayList<CodeInfo>();
	private ArrayList<Fragment> fragment_list;
	private ViewPager mViewPager;
	private LinearLayout dot_view;
	private ImageView dot[];
	boolean isScrolled = false;

	/**
	 * Index of the selected page and of the one selected before it; both are reset to 0 on each
	 * rebuild so the dot swap starts from the first dot.
	 */
	private int cur = 0;
	private int old = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_open, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		PageViewDate();
	}

	public void refresh(){
		PageViewDate();
	}
	/**
	 * 初始化页面
	 */
	void PageViewDate() {
		if (codeinfo_list != null) {
			codeinfo_list.clear();
		}
		codeinfo_list = (List<CodeInfo>) MyPreferences.getInstance().readObject(
				getActivity(), "codeInfo");
		// A missing stored list becomes empty, which leads below to a single blank OpenFragment
		// page.
		if (codeinfo_list==null) {
			codeinfo_list=new ArrayList<CodeInfo>();
		}
		dot_view = (LinearLayout) getView().findViewById(R.id.open_dot_view);
		dot_view.removeAllViews();
		if (fragment_list != null) {
		}
		fragment_list = new ArrayList<Fragment>();
		mViewPager = (ViewPager) getView().findViewById(R.id.view_pager);
		mAdapter = new OpenDoorFragmentAdapter(getActivity()
				.getSupportFragmentManager(), fragment_list);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
		cur = 0;
		old = 0;
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops parent views from intercepting touches on the pager so horizontal swipes
				// stay with it; returning false leaves the event to the pager's own handling.
				mViewPager.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				cur = position;
				// ind_default marks the selected dot and ind_now the others, as in the initial
				// setup below.
				dot[old].setBackgroundResource(R.drawable.ind_now);
				dot[cur].setBackgroundResource(R.drawable.ind_default);
				old = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mViewPager.getParent().requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void onPageScrollStateChanged(int status) {
				switch (status) {
				case 0:
					// 空闲

					break;
				case 1:
					// 正在拖动
					isScrolled = false;
					break;
				case 2:
					// 自动滑向目标页
					isScrolled = true;
					break;
				default:
					break;
				}
			}
		});
		if (codeinfo_list.size()>0) {
			for (int i = 0; i < codeinfo_list.size(); i++) {
				OpenFragment fragment = new OpenFragment(codeinfo_list.get(i));
				fragment_list.add(fragment);
			}
		}else {
			OpenFragment fragment = new OpenFragment();
			fragment_list.add(fragment);
		}
		// Dots are built only for two or more pages. For example, three stored codes give three
		// 35x35-pixel dots with 2-pixel side margins, the first one marked ind_default; all dots
		// share one LayoutParams object.
		if (fragment_list.size() > 1) {
			dot = new ImageView[fragment_list.size()];
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(35, 35);
			for (int i = 0; i < fragment_list.size(); i++) {
				ImageView point = new ImageView(getActivity());
				dot[i] = point;
				if (i == 0) {
					dot[i].setBackgroundResource(R.drawable.ind_default);
				} else {
					dot[i].setBackgroundResource(R.drawable.ind_now);
				}
				lp.setMargins(2, 0, 2, 0);
				point.setLayoutParams(lp);
				dot_view.addView(dot[i]);
			}
		}

		// fragment_list was filled after it was handed to the adapter, so the adapter is notified
		// afterwards to pick up the pages.
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// After detaching, sets the support Fragment's private mChildFragmentManager to null,
			// so a later attach finds no previous child manager; if the field is missing or
			// inaccessible, a RuntimeException propagates.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void state(String string) {
	}
}
