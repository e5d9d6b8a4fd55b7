/*
 * Shows a fragment with a pull-to-refresh list of GG posts that can be narrowed to one category
 * through a slide-in popup menu. Picking a category, pulling down, or calling refresh resets
 * paging: page goes back to 1 and projectList is emptied. Reaching the last row advances page.
 * Results arrive as a message on handlerForProjectList, which appends them to projectList, rebinds
 * the adapter and picks an empty-state view. The fields sel and type carry the current category,
 * and isIn makes onResume clear the list only on the first qualifying resume or after a result has
 * been handled.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.adapter.TopicListViewPageAdapter;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.GG;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.LinkedList;

public class TopicActivity extends Fragment implements OnClickListener {
	private ImageView leftIv, rightIv, emptyIv;
	private TextView titleTv, emptyTv, middleTv;
	private PullToRefreshListView listview;
	private TopicListViewPageAdapter listViewPageAdapter;
	private ZmkmProgressBar progressDialog;
	private RelativeLayout empty, headRl, titleRl, empty22;
	private ZMKMApplication zMKMApplication;
	/**
	 * Starts true so the first qualifying onResume resets the list; onResume then sets it false,
	 * and handlerForProjectList sets it true again after each message.
	 */
	private boolean isIn = true;
	/**
	 * type is the category code for the current selection, -1 for all and 0 to 7 for the
	 * categories. page is a 1-based counter, reset to 1 on every refresh and incremented when the
	 * last row becomes visible.
	 */
	private int type = -1, page = 1;
	/**
	 * Rows gathered across pages; the adapter is handed this list and item clicks index into it,
	 * so clearing it is how every reset starts over.
	 */
	private LinkedList<GG> projectList = new LinkedList<GG>();
	/**
	 * Menu row currently chosen: 0 before any choice, 1 for all, 2 to 9 for categories. For a
	 * category it is always its type plus 2 (type 3 gives sel 5). It drives the popup highlight
	 * and the empty-state choice.
	 */
	private int sel = 0;
	private View mMainView;
	/**
	 * The open side menu, or null once dismissed; every dismissal nulls it so the isShowing checks
	 * never act on a closed window.
	 */
	private PopupWindow popupWindow;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view. It is kept in
		// mMainView so onActivityCreated can find its children, which requires onCreateView to run
		// first.
		mMainView = inflater.inflate(R.layout.activity_sqgg, container, false);
		return mMainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		headRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		ImageView lineIv = (ImageView) mMainView.findViewById(R.id.white_line);
		lineIv.setVisibility(View.VISIBLE);
		empty = (RelativeLayout) mMainView.findViewById(R.id.empty2);
		emptyIv = (ImageView) mMainView.findViewById(R.id.iv_empty2);
		emptyTv = (TextView) mMainView.findViewById(R.id.tv_empty2);
		// Empty-state text starts hidden; handlerForProjectList shows it only in the
		// all-categories empty case.
		emptyTv.setVisibility(View.GONE);
		leftIv = (ImageView) mMainView.findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_fl);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		rightIv = (ImageView) mMainView.findViewById(R.id.iv_right);
		rightIv.setBackgroundResource(R.drawable.img_search_red);
		rightIv.setVisibility(View.VISIBLE);
		rightIv.setOnClickListener(this);
		titleRl = (RelativeLayout) mMainView.findViewById(R.id.rl_title);
		titleTv = (TextView) mMainView.findViewById(R.id.tv_title);
		empty22 = (RelativeLayout) mMainView.findViewById(R.id.empty22);
		ImageView fbIv = (ImageView) mMainView.findViewById(R.id.iv_fb);
		fbIv.setOnClickListener(this);
		// Final so the popup callbacks below can hide it.
		final RelativeLayout backRl = (RelativeLayout) mMainView.findViewById(R.id.rl_back);
		// Replaces the listener set above: the left icon opens the category side menu
		leftIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				backRl.setVisibility(View.GONE);
				// The popup layout is inflated anew on each tap, so the highlight set below
				// reflects sel at the moment the menu opens.
				final View popupWindow_view = getActivity().getLayoutInflater().inflate(R.layout.activity_popupwindow_left, null, false);
				// Width comes from the dp_185 dimension and height fills the parent. The true flag
				// makes the window focusable, so it takes input while shown.
				popupWindow = new PopupWindow(popupWindow_view, (int) getResources().getDimension(R.dimen.dp_185), LayoutParams.MATCH_PARENT, true);
				popupWindow.setAnimationStyle(R.style.AnimationFade);
				popupWindow.showAtLocation(v, Gravity.LEFT, 0, 0);
				// A touch that reaches the popup's root view closes it and hides backRl. Returning
				// false leaves the event unconsumed.
				popupWindow_view.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (popupWindow != null && popupWindow.isShowing()) {
							backRl.setVisibility(View.GONE);
							popupWindow.dismiss();
							popupWindow = null;
						}
						return false;
					}
				});
				final RelativeLayout allRl = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_all);
				final TextView allTv = (TextView) popupWindow_view.findViewById(R.id.tv_all);
				final RelativeLayout sqggRl = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout1);
				// This row is hidden each time the menu opens.
				sqggRl.setVisibility(View.GONE);
				final TextView sqggTv = (TextView) popupWindow_view.findViewById(R.id.tv_txt1);
				final RelativeLayout timeRl = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout2);
				final TextView timeTv = (TextView) popupWindow_view.findViewById(R.id.tv_txt2);
				final RelativeLayout babyRl = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout3);
				final TextView babyTv = (TextView) popupWindow_view.findViewById(R.id.tv_txt3);
				final RelativeLayout chaimiRl = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout4);
				final TextView chaimiTv = (TextView) popupWindow_view.findViewById(R.id.tv_txt4);
				final RelativeLayout xianzheRl = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout5);
				final TextView xianzheTv = (TextView) popupWindow_view.findViewById(R.id.tv_txt5);
				final RelativeLayout jialiaoRl = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout6);
				final TextView jialiaoTv = (TextView) popupWindow_view.findViewById(R.id.tv_txt6);
				final RelativeLayout chongwuRl = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout7);
				final TextView chongwuTv = (TextView) popupWindow_view.findViewById(R.id.tv_txt7);
				RelativeLayout helpRl = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_layout8);
				final TextView helpTv = (TextView) popupWindow_view.findViewById(R.id.tv_txt8);
				// Only sel 2 to 9 recolor rows: the all row turns grey and the chosen row takes
				// the accent color. With sel 0 or 1 the layout's default colors stay.
				if (sel == 2) {
					allTv.setTextColor(Color.parseColor("#454545"));
					sqggTv.setTextColor(getResources().getColor(R.color.cl_e84316));
				} else if (sel == 3) {
					allTv.setTextColor(Color.parseColor("#454545"));
					timeTv.setTextColor(getResources().getColor(R.color.cl_e84316));
				} else if (sel == 4) {
					allTv.setTextColor(Color.parseColor("#454545"));
					babyTv.setTextColor(getResources().getColor(R.color.cl_e84316));
				} else if (sel == 5) {
					allTv.setTextColor(Color.parseColor("#454545"));
					chaimiTv.setTextColor(getResources().getColor(R.color.cl_e84316));
				} else if (sel == 6) {
					allTv.setTextColor(Color.parseColor("#454545"));
					xianzheTv.setTextColor(getResources().getColor(R.color.cl_e84316));
				} else if (sel == 7) {
					allTv.setTextColor(Color.parseColor("#454545"));
					jialiaoTv.setTextColor(getResources().getColor(R.color.cl_e84316));
				} else if (sel == 8) {
					allTv.setTextColor(Color.parseColor("#454545"));
					chongwuTv.setTextColor(getResources().getColor(R.color.cl_e84316));
				} else if (sel == 9) {
					allTv.setTextColor(Color.parseColor("#454545"));
					helpTv.setTextColor(getResources().getColor(R.color.cl_e84316));
				}
				// Every row listener follows the same order: set the middle title, dismiss and
				// null the popup, show or hide the header banner, then reset page to 1 and clear
				// projectList so the next results start from an empty list. It then shows the
				// loading dialog that handlerForProjectList dismisses and records sel and type.
				// All hides the banner and sets sel 1 and type -1.
				allRl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						middleTv.setText("全部");
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						titleRl.setVisibility(View.GONE);
						page = 1;
						projectList.clear();
						// Kept in progressDialog so handlerForProjectList can dismiss it when a
						// message arrives.
						progressDialog = ZmkmProgressBar.getInstance(getActivity());
						progressDialog.setMessage("加载中");
						progressDialog.setSpinnerType(0);
						progressDialog.show();
						sel = 1;
						type = -1;
					}
				});
				// Category rows keep the banner visible and fill its text; this one pairs sel 2
				// with type 0.
				sqggRl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						middleTv.setText("社区公告");
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						titleRl.setVisibility(View.VISIBLE);
						titleTv.setText("社区生活相关的各类信息 将会在这里统一发布 请大家及时关注哦 让我们一起努力 共建美好家园 ...");
						page = 1;
						projectList.clear();
						progressDialog = ZmkmProgressBar.getInstance(getActivity());
						progressDialog.setMessage("加载中");
						progressDialog.setSpinnerType(0);
						progressDialog.show();
						sel = 2;
						type = 0;
					}
				});
				timeRl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						middleTv.setText("时间去哪儿了");
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						titleRl.setVisibility(View.VISIBLE);
						titleTv.setText("门前老树长新芽 院里枯木又开花 半生存了好多话 藏进了满头白发 在这里记录下你的生活点滴吧 ...");
						page = 1;
						projectList.clear();
						progressDialog = ZmkmProgressBar.getInstance(getActivity());
						progressDialog.setMessage("加载中");
						progressDialog.setSpinnerType(0);
						progressDialog.show();
						sel = 3;
						type = 1;
					}
				});
				babyRl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						middleTv.setText("亲亲我的宝贝");
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						titleRl.setVisibility(View.VISIBLE);
						titleTv.setText("你是我的小呀小苹果 怎么爱你都不嫌多 晒出你家宝贝的靓照 和萌爸辣妈交流育儿心得吧 ...");
						page = 1;
						projectList.clear();
						progressDialog = ZmkmProgressBar.getInstance(getActivity());
						progressDialog.setMessage("加载中");
						progressDialog.setSpinnerType(0);
						progressDialog.show();
						sel = 4;
						type = 2;
					}
				});
				chaimiRl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						middleTv.setText("柴米油盐酱醋茶");
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						titleRl.setVisibility(View.VISIBLE);
						titleTv.setText("民以食为天 每天少不了厨房里的那点事儿 你是厨夫 还是煮妇 来和邻居一起分享你的美食心得吧 ...");
						page = 1;
						projectList.clear();
						progressDialog = ZmkmProgressBar.getInstance(getActivity());
						progressDialog.setMessage("加载中");
						progressDialog.setSpinnerType(0);
						progressDialog.show();
						sel = 5;
						type = 3;
					}
				});
				xianzheRl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						middleTv.setText("闲着也是闲着");
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						titleRl.setVisibility(View.VISIBLE);
						titleTv.setText("家里有很多东西用不上了 别苦恼 拿出来和邻居一起分享吧 物尽其用 互通有无 生活其实很美好 ...");
						page = 1;
						projectList.clear();
						progressDialog = ZmkmProgressBar.getInstance(getActivity());
						progressDialog.setMessage("加载中");
						progressDialog.setSpinnerType(0);
						progressDialog.show();
						sel = 6;
						type = 4;
					}
				});
				jialiaoRl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						middleTv.setText("给生活加点料");
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						titleRl.setVisibility(View.VISIBLE);
						titleTv.setText("每天重复着两点一线的单调模式 不妨给生活加点料 分享你发现的休闲好去处 娱乐新玩法 ...");
						page = 1;
						projectList.clear();
						progressDialog = ZmkmProgressBar.getInstance(getActivity());
						progressDialog.setMessage("加载中");
						progressDialog.setSpinnerType(0);
						progressDialog.show();
						sel = 7;
						type = 5;
					}
				});
				chongwuRl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						middleTv.setText("宠物那些事儿");
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						titleRl.setVisibility(View.VISIBLE);
						titleTv.setText("据说 爱养宠物的人都有一颗纯真善良的心 如果你家有喵星人 汪星人 和邻居一起互晒吧 ...");
						page = 1;
						projectList.clear();
						progressDialog = ZmkmProgressBar.getInstance(getActivity());
						progressDialog.setMessage("加载中");
						progressDialog.setSpinnerType(0);
						progressDialog.show();
						sel = 8;
						type = 6;
					}
				});
				// Last category: sel 9 and type 7, the top of both ranges.
				helpRl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						middleTv.setText("谁来帮帮我");
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
						}
						titleRl.setVisibility(View.VISIBLE);
						titleTv.setText("人在江湖漂 哪有不挨刀 东西不小心弄丢了 遭遇烦心事儿没处说 试试在这里告诉给邻居吧 ...");
						page = 1;
						projectList.clear();
						progressDialog = ZmkmProgressBar.getInstance(getActivity());
						progressDialog.setMessage("加载中");
						progressDialog.setSpinnerType(0);
						progressDialog.show();
						sel = 9;
						type = 7;
					}
				});

			}
		});
		// middleTv and listview are looked up from the host activity's view hierarchy rather than
		// mMainView, so they must exist there once this fragment's view is attached.
		middleTv = (TextView) getActivity().findViewById(R.id.tv_middle);
		middleTv.setText("全部");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		zMKMApplication = (ZMKMApplication) getActivity().getApplication();
		listview = (PullToRefreshListView) getActivity().findViewById(R.id.page_list);
		// The adapter receives handler so row actions can report back; a what 0 message there
		// resets the list.
		listViewPageAdapter = new TopicListViewPageAdapter(getActivity(), handler);
		listview.setAdapter(listViewPageAdapter);
		// A pull-down resets to page 1 with an empty list; onRefreshComplete in
		// handlerForProjectList ends the indicator.
		listview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				projectList.clear();
			}
		});
		listview.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Reaching the end moves to the next page, for example from 1 to 2. Rows from that
				// page are appended and do not replace the list.
				page++;
			}
		});
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions are one ahead of projectList indexes. With 3 items, positions 1 to
				// 3 map to indexes 0 to 2, and position 4 gives index 3, which is ignored.
				if (position - 1 >= projectList.size()) {
					return;
				}
				// Every field the detail screen shows is passed as an extra. count is sent as a
				// string by concatenating it with an empty string.
				Intent intent = new Intent(getActivity(), com.gardarel.activity.GGDetailActivity.class);
				intent.putExtra("uuid", projectList.get(position - 1).getUuid());
				intent.putExtra("pmUuid", projectList.get(position - 1).getPmFmUuid());
				intent.putExtra("title", projectList.get(position - 1).getTitle());
				intent.putExtra("head", projectList.get(position - 1).getHeadShot());
				intent.putExtra("pname", projectList.get(position - 1).getPmFmName());
				intent.putExtra("ptime", projectList.get(position - 1).getTime());
				intent.putExtra("content", projectList.get(position - 1).getContent());
				intent.putExtra("picUrl", projectList.get(position - 1).getPicUrl());
				intent.putExtra("picUrl2", projectList.get(position - 1).getPicUrl2());
				intent.putExtra("picUrl3", projectList.get(position - 1).getPicUrl3());
				intent.putExtra("picUrl4", projectList.get(position - 1).getPicUrl4());
				intent.putExtra("picUrl5", projectList.get(position - 1).getPicUrl5());
				intent.putExtra("picUrl6", projectList.get(position - 1).getPicUrl6());
				intent.putExtra("picUrl7", projectList.get(position - 1).getPicUrl7());
				intent.putExtra("picUrl8", projectList.get(position - 1).getPicUrl8());
				intent.putExtra("picUrl9", projectList.get(position - 1).getPicUrl9());
				intent.putExtra("isCollected", projectList.get(position - 1).isCollected());
				intent.putExtra("count", projectList.get(position - 1).getCommentsCount() + "");
				startActivity(intent);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// A what 0 from the adapter shows a success toast, resets page and the list, and redraws;
		// other codes are ignored.
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ToastWidget.newToast("操作成功", getActivity());
				page = 1;
				projectList.clear();
				listViewPageAdapter.notifyDataSetChanged();
			}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Runs for every message code: the loading dialog and the pull-to-refresh indicator
			// are finished before the payload is checked.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			listview.onRefreshComplete();
			if (msg.what == 0) {
				// For what 0, obj must be a LinkedList of GG, or the cast fails. Its rows are
				// appended, so successive pages accumulate and only a prior reset makes a load
				// start empty.
				LinkedList<GG> projectTempList = (LinkedList<GG>) msg.obj;
				projectList.addAll(projectTempList);
				listViewPageAdapter.setData(projectList);
				listViewPageAdapter.notifyDataSetChanged();
				// When the list is still empty, sel 1 or any value outside 2 to 9 (such as the
				// initial 0) shows empty22 with emptyTv. Sel 2 to 9 show the plain empty view and
				// hide the text.
				if (projectList.size() == 0) {
					if (1 == sel) {
						empty22.setVisibility(View.VISIBLE);
						empty.setVisibility(View.GONE);
						emptyTv.setVisibility(View.VISIBLE);
					} else if (2 == sel) {
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					} else if (3 == sel) {
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					} else if (4 == sel) {
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					} else if (5 == sel) {
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					} else if (6 == sel) {
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					} else if (7 == sel) {
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					} else if (8 == sel) {
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					} else if (9 == sel) {
						empty22.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						emptyTv.setVisibility(View.GONE);
					} else {
						empty22.setVisibility(View.VISIBLE);
						empty.setVisibility(View.GONE);
						emptyTv.setVisibility(View.VISIBLE);
					}
				} else {
					// With rows present both empty views are hidden; emptyTv keeps whatever
					// visibility it had.
					empty.setVisibility(View.GONE);
					empty22.setVisibility(View.GONE);
				}
			} else if (1 == msg.what) {
			} else if (2 == msg.what) {
			}
			// Set after any message code, letting the next onResume reset the list again.
			isIn = true;
		}
	};

	@Override
	public void onResume() {
		// A reset needs the application's isFull flag and a non-empty stored authToken. Otherwise
		// isFull is set true, so a later resume qualifies if a token is stored by then.
		if (zMKMApplication.isFull && !TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authToken", getActivity()))) {
			// isIn blocks a second reset until handlerForProjectList has handled a message, so
			// repeated resumes do not clear rows again before results arrive.
			if (isIn) {
				page = 1;
				projectList.clear();
				// The adapter is rebound to the emptied list so the old rows disappear at once.
				listViewPageAdapter.setData(projectList);
				listViewPageAdapter.notifyDataSetChanged();
				isIn = false;
			}
		} else {
			zMKMApplication.isFull = true;
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Dispatches header icons by view id: iv_fb opens the compose screen, and iv_right opens
		// search with flag set to 1.
		switch (v.getId()) {
		case R.id.iv_fb:
			Intent intent = new Intent(getActivity(), SendGGActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_left:
			getActivity().finish();
			break;
		case R.id.iv_right:
			Intent intent2 = new Intent(getActivity(), SearchTopic2Activity.class);
			intent2.putExtra("flag", "1");
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	/**
	 * Public reset of paging for callers outside this fragment: page 1 and an empty list. It
	 * leaves the adapter, sel and type untouched.
	 */
	public void refresh() {
		page = 1;
		projectList.clear();
	}
}
