/*
 * Shows a two-tab screen of event lists, each tab backed by its own Fragment_Event_list placed in
 * fragment_event_contant. initWidget finds the views, paints the first tab header as selected and
 * calls selectTab(1). A later tap on either header calls HideFragment to reset both headers,
 * highlights the tapped one and calls selectTab with 1 or 2. selectTab hides whichever fragments
 * exist, then adds the chosen one on first use or refreshes and shows it, all in one committed
 * transaction. Messages posted to mhandler update the count badges beside the tab headers or show
 * a toast.
 */
package com.gardarel.activity.my;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.base.AppManager;
import com.gardarel.base.BaseFragmentActivity;
import com.gardarel.bean.CountInfo;
import com.gardarel.view.ShowToastView;

public class MyEventActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Values compared with msg.arg1 inside mhandler: INTEREST updates both badges and COUNT shows
	 * a toast.
	 */
	private static final int INTEREST = 1;
	private static final int ENLIST = 2;
	private static final int COUNT = 3;
	private LinearLayout event_layout_payment;
	private LinearLayout event_layout_informention;
	private ImageView image_back;
	private TextView titel;
	private TextView event_payment_text;
	private TextView event_payment_count;
	private TextView event_informention_text;
	private TextView event_informention_count;
	private View event_payment_line;
	private View event_informention_line;
	private FragmentManager manager;
	/**
	 * Both fragments stay null until their tab is first selected; selectTab and hideFragments test
	 * for null to tell added fragments from ones never created.
	 */
	private Fragment_Event_list fragment_interest;
	private Fragment_Event_list fragment_enlist;
	private int page = 0;
	/**
	 * Created as a field on the main thread, so handleMessage runs on the UI thread and may touch
	 * views; only messages with what 0 are acted on.
	 */
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			handleevent(msg);
		}

		public void handleevent(Message msg) {
			switch (msg.what) {
			case 0:
				switch (msg.arg1) {
				case INTEREST:
					CountInfo countinfo = (CountInfo) msg.obj;

					// A count of zero hides the badge instead of showing 0; e.g. size_a 3 shows
					// "3" on the second tab's badge, while size_c 0 hides the first tab's badge.
					if (countinfo.getSize_a() == 0) {
						event_informention_count.setVisibility(View.GONE);
					} else {
						event_informention_count.setText(countinfo.getSize_a()
								+ "");
						event_informention_count.setVisibility(View.VISIBLE);
					}

					if (countinfo.getSize_c() == 0) {
						event_payment_count.setVisibility(View.GONE);
					} else {
						event_payment_count.setText(countinfo.getSize_c() + "");
						event_payment_count.setVisibility(View.VISIBLE);
					}

					break;

				case COUNT:
					// The message object is turned into text with String.valueOf, so a null obj is
					// shown as "null".
					ShowToastView.getInstance().showToastToCenter(
							getApplicationContext(), String.valueOf(msg.obj));
					break;
				default:
					break;
				}
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void initWidget() {

		// The layout must be set before any findViewById below, and manager must be assigned
		// before selectTab runs at the end of this method.
		setContentView(R.layout.layout_myevent);

		manager = getSupportFragmentManager();

		image_back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
		titel = (TextView) findViewById(R.id.pub_top_nav_back_txt);
		titel.setText("我的活动");
		image_back.setOnClickListener(this);
		event_layout_payment = (LinearLayout) findViewById(R.id.event_layout_payment);
		event_layout_informention = (LinearLayout) findViewById(R.id.event_layout_informention);

		event_payment_text = (TextView) findViewById(R.id.event_payment_text);
		event_payment_count = (TextView) findViewById(R.id.event_payment_count);

		event_informention_text = (TextView) findViewById(R.id.event_informention_text);
		event_informention_count = (TextView) findViewById(R.id.event_informention_count);

		event_payment_line = findViewById(R.id.event_payment_line);
		event_informention_line = findViewById(R.id.event_informention_line);
		event_layout_payment.setOnClickListener(this);
		event_layout_informention.setOnClickListener(this);
		// Resets both headers to the unselected colours; the first header is then repainted as
		// selected to match selectTab(1).
		HideFragment();
		event_payment_text.setTextColor(getResources().getColor(
				R.color.font_gree));
		event_payment_line.setBackgroundColor(Color.rgb(116, 172, 38));
		selectTab(1);

	}

	public void selectTab(int index) {
		// One transaction per call: the hides and the add or show are committed together, so only
		// the chosen fragment is visible afterwards.
		FragmentTransaction fTransaction = manager.beginTransaction();

		// 每次选中之前先清楚掉上次的选中状态
		hideFragments(fTransaction);
		// An index other than 1 or 2 only hides the existing fragments and commits, leaving the
		// container empty.
		switch (index) {
		case 1:
			// First selection constructs the fragment with its tab number and adds it to the
			// container; later selections call refresh with the same number on the existing
			// instance before showing it.
			if (fragment_interest == null) {
				// 如果为空，则创建一个并添加到界面上
				fragment_interest = new Fragment_Event_list(1);
				fTransaction.add(R.id.fragment_event_contant, fragment_interest);
			} else {
				fragment_interest.refresh(1);
				// 如果不为空，则直接将它显示出来
				fTransaction.show(fragment_interest);
			}
			break;
		case 2:
			if (fragment_enlist == null) {
				// 如果为空，则创建一个并添加到界面上
				fragment_enlist = new Fragment_Event_list(2);
				fTransaction.add(R.id.fragment_event_contant, fragment_enlist);
			} else {
				fragment_enlist.refresh(2);
				// 如果不为空，则直接将它显示出来
				fTransaction.show(fragment_enlist);
			}
			break;
		}

		fTransaction.commit();

	}

	private void hideFragments(FragmentTransaction transaction) {
		if (fragment_interest != null) {
			transaction.hide(fragment_interest);
		}
		if (fragment_enlist != null) {
			transaction.hide(fragment_enlist);
		}
	}

	/**
	 * Only header colours are reset here; fragment visibility is left to selectTab. Callers then
	 * repaint the tapped header with font_gree text and the rgb(116, 172, 38) underline.
	 */
	public void HideFragment() {
		// 重置tab的颜色
		event_payment_text.setTextColor(getResources().getColor(R.color.font_gray3));
		
		event_payment_line.setBackgroundColor(Color.rgb(245, 245, 245));

		event_informention_text.setTextColor(getResources().getColor(R.color.font_gray3));
		event_informention_line.setBackgroundColor(Color.rgb(245, 245, 245));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pub_top_nav_back_back:// 返回
			AppManager.getInstance().finishActivity();
			break;

		case R.id.event_layout_payment:
			HideFragment();
			event_payment_text.setTextColor(getResources().getColor(
					R.color.font_gree));
			event_payment_line.setBackgroundColor(Color.rgb(116, 172, 38));
			selectTab(1);
			break;

		case R.id.event_layout_informention:
			HideFragment();
			event_informention_text.setTextColor(getResources().getColor(
					R.color.font_gree));
			event_informention_line.setBackgroundColor(Color.rgb(116, 172, 38));
			selectTab(2);
			break;
		default:
			break;

		}
	}

	public void onRefresh() {

	}

}
