/*
 * Shows a list of community notices or events for one of two pages, loaded from a server on a
 * background thread and drawn in a swipe-menu list. initwidget finds the views, installs the
 * swipe, click and delete listeners, then calls getDate. getDate picks op_id and type from
 * PagerIndex, and GetDATAS sends the request with mhandler as the reply target. mhandler parses
 * each reply into mes_list, the list that the adapter and the click listeners also read, and it
 * shows either the list or an empty-state text. onDestroy nulls mes_list so that replies arriving
 * later are dropped.
 */
package com.gardarel.activity.my;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.main.RegistrationActivity;
import com.gardarel.base.AppManager;
import com.gardarel.bean.CommunityNotice;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.FormatOrTimeChageUtil;
import com.gardarel.utils.OtherHelper;
import com.gardarel.utils.net.UrlDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;
import com.gardarel.view.swipemenulistview.SwipeMenu;
import com.gardarel.view.swipemenulistview.SwipeMenuCreator;
import com.gardarel.view.swipemenulistview.SwipeMenuItem;
import com.gardarel.view.swipemenulistview.SwipeMenuListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Event_list extends Fragment {
	/**
	 * INTEREST, ENLIST and DELETE hold 1, 2 and 3, the values mhandler compares with msg.arg1;
	 * page index 1 or 2, or DELETE, is passed as the tag of each request.
	 */
	private static final int INTEREST = 1;
	private static final int ENLIST = 2;
	// 删除
	private static final int DELETE = 3;
	private static final int FOOTER_REFREASH = 5;

	private View parentview;
	private LinearLayout Loading;
	private SwipeMenuListView event_list;
	private TextView event_net;

	private Context context;
	private int PagerIndex;
	private int pagesize = 0;
	// 获取数据
	private String op_id = "";
	private String type = "";

	private List<CommunityNotice> mes_list = new ArrayList<CommunityNotice>();
	private AppAdapter mAdapter;
	private boolean isInFirst = true;
	private boolean isEFirst = true;

	public Fragment_Event_list() {
	}

	/**
	 * The index passed here is lost when the system rebuilds the fragment through the no-argument
	 * constructor, so onSaveInstanceState stores it and onActivityCreated restores it.
	 */
	public Fragment_Event_list(int index) {
		PagerIndex = index;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentview = inflater.inflate(R.layout.fragment_event, container,
				false);
		return parentview;
	}

	private OnRefreshListener mListener;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null)
			PagerIndex = savedInstanceState.getInt("PagerIndex", PagerIndex);
		initwidget();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("PagerIndex", PagerIndex);
	}

	/**
	 * Must run after onCreateView, because every findViewById call goes through parentview.
	 */
	private void initwidget() {
		context = getActivity();
		Loading = (LinearLayout) parentview.findViewById(R.id.ll_loading);
		event_list = (SwipeMenuListView) parentview
				.findViewById(R.id.event_list);
		event_net = (TextView) parentview.findViewById(R.id.event_net);

		// The loading view stays up and the list stays hidden until mhandler handles the first
		// reply.
		Loading.setVisibility(View.VISIBLE);
		event_list.setVisibility(View.GONE);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				// Only page 1 gets the delete item, so on page 2 the swipe shows no items.
				if (PagerIndex == 1) {
					SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
					deleteItem.setBackground(new ColorDrawable(Color.rgb(131,
							140, 102)));
					deleteItem.setWidth(dp2px(90));
					deleteItem.setTitle("删除");
					deleteItem.setTitleSize(18);
					deleteItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem);
				}
			}
		};

		event_list.setMenuCreator(creator);
		event_list
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						Log.i("----------line---------", "position:" + position);
						// position indexes mes_list directly, so the list must still match what
						// the adapter showed.
						CommunityNotice item = mes_list.get(position);
						switch (index) {
						case 0:
							JSONObject json = new JSONObject();
							try {
								// The delete request reuses type from the last getDate or refresh
								// call, so it names the same category the list was loaded with.
								json.put("op_id", "100011");
								json.put("uid", MyPreferences.getInstance()
										.getUid());
								json.put("type", type);
								json.put("notice_id", item.getNotice_id());
							} catch (JSONException e) {
								e.printStackTrace();
							}

							String url = json.toString();
							DeleteDATAS(url);
							break;

						default:
							break;
						}

					}
				});

		// set SwipeListener
		event_list.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start

			}

			@Override
			public void onSwipeEnd(int position) {

				// swipe end
			}
		});

		event_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return false;
			}
		});

		event_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ended activities (act_end 1) only show a toast. Any other item opens
				// RegistrationActivity with request code 1, and the two arrays are matched by
				// position, key to value.
				if (mes_list.get(position).getAct_end() == 1) {
					ShowToastView.getInstance().showToastToCenter(
							getActivity(), "此活动已结束！");
				} else {
					ActUtil.getInstance().MoveToNewActForReSult(getActivity(),
							RegistrationActivity.class,
							new String[] { "tag", "url", "title", "notice_id",
									"key_id", "reader_num", "notic_title",
									"notic_content", "img_url" },
							new String[] {
									"2",
									mes_list.get(position).getNotice_url(),
									"社区公告详情",
									mes_list.get(position).getNotice_id() + "",
									mes_list.get(position).getKey_id(),
									mes_list.get(position).getReader_num(),
									mes_list.get(position).getNotice_title(),
									mes_list.get(position).getNotice_desc(),
									mes_list.get(position).getNotice_file() },
							1);
				}
			}
		});

		getDate();

	}

	/**
	 * PagerIndex 1 gives op_id 100010 and type 2, and PagerIndex 2 gives op_id 100009 and type 1.
	 * Any other index keeps the previous values, which start as empty strings.
	 */
	public void getDate() {
		switch (PagerIndex) {
		case 1:
			op_id = "100010";
			type = "2";
			break;
		case 2:
			op_id = "100009";
			type = "1";
			break;

		default:
			break;
		}
		GetDATAS();

	}

	public void DeleteDATAS(final String url) {
		// Each call starts a new thread. Looper.prepare gives that thread a message queue, and
		// Looper.loop then blocks and processes messages until the looper quits, so the thread
		// lives for the whole request.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				UrlDataUtils.DeleteEventInfo(getActivity(),
						UrlUtils.GetPhp(url), OtherHelper.relayThenQuit(mhandler), DELETE);
				Looper.loop();
			}
		}).start();
	}

	public void GetDATAS() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				// op_id and uid are read when the thread runs, not when GetDATAS is called.
				JSONObject json = new JSONObject();
				try {
					json.put("op_id", op_id);
					json.put("uid", MyPreferences.getInstance().getUid());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String url = json.toString();
				UrlDataUtils.GetEventInfo(getActivity(), UrlUtils.GetPhp(url),
						OtherHelper.relayThenQuit(mhandler), PagerIndex);
				Looper.loop();
			}
		}).start();
	}

	/**
	 * The handler is created while the fragment is constructed, so it delivers on that thread's
	 * looper, where changing the views is allowed.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// mes_list is null only after onDestroy, so a reply for a destroyed fragment is
			// ignored.
			if (mes_list == null)
				return;
			String response = (String) msg.obj;
			// Every reply kind hides the loading view, errors included.
			Loading.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				JSONObject d = null;
				// If the reply is not valid JSON or has no result field, flag stays empty and d
				// may be null. Every branch tests flag.equals("1") before using d, so d is never
				// dereferenced then.
				String flag = "";
				try {
					d = new JSONObject(response);
					flag = d.getString("result");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The list is cleared before every load reply is parsed, so each one replaces the whole list.
				// A DELETE reply leaves it as it is until getDate refills it.
				if (mes_list != null && msg.arg1 != DELETE)
					mes_list.clear();
				switch (msg.arg1) {
				case INTEREST:
					try {
						if (flag.equals("1")) {
							JSONArray jsonArray = d.getJSONArray("list");

							for (int i = 0; i < jsonArray.length(); i++) {
								// Missing fields get defaults from the opt getters, so one
								// incomplete entry does not stop the loop.
								JSONObject s = (JSONObject) jsonArray.opt(i);
								CommunityNotice co = new CommunityNotice();
								co.setNotice_id(s.optInt("notice_id"));
								co.setNotice_title(s.optString("notice_title"));
								co.setNotice_url(s.optString("notice_url"));
								co.setNotice_desc(s.optString("notice_desc"));
								co.setNotice_dt(s.optString("notice_dt"));
								co.setArea_id(s.optString("area_id"));
								co.setAct_end(s.optInt("act_end"));
								co.setAct_eddt(s.optString("act_eddt"));
								co.setReader_num(s.optString("reader_num"));
								co.setIs_func(s.optInt("is_func"));
								co.setNotice_type(s.optInt("notice_type"));
								co.setNotice_file(s.optString("notice_file"));
								mes_list.add(co);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					// An empty list, or a failed result, replaces the list with the "no more data"
					// text.
					if (mes_list == null || mes_list.size() == 0) {
						event_list.setVisibility(View.GONE);
						event_net.setVisibility(View.VISIBLE);
						event_net.setText("没有更多数据");
					} else {
						event_list.setVisibility(View.VISIBLE);
						event_net.setVisibility(View.GONE);
						// When isInFirst is true, a new adapter is attached. Otherwise the
						// existing mAdapter is told that mes_list changed.
						if (isInFirst) {
							mAdapter = new AppAdapter();
							event_list.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
					}

					break;
				case ENLIST:
					try {
						if (flag.equals("1")) {
							JSONArray jsonArray = d.getJSONArray("act");

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject s = (JSONObject) jsonArray.opt(i);
								CommunityNotice co = new CommunityNotice();
								// Most fields here use the strict getters, so a missing or
								// mistyped field throws. The catch sits outside the loop, so the
								// entries added before the bad one are kept and the rest are
								// skipped.
								co.setNotice_id(s.getInt("notice_id"));
								co.setNotice_title(s.getString("notice_title"));
								co.setNotice_url(s.getString("notice_url"));
								co.setNotice_desc(s.getString("notice_desc"));
								co.setAct_end(s.getInt("act_end"));
								co.setNotice_dt(s.getString("notice_dt"));
								co.setAct_eddt(s.getString("act_eddt"));
								co.setReader_num(s.optString("reader_num"));
								co.setArea_id(s.getString("area_id"));
								co.setIs_func(s.optInt("is_func"));
								co.setNotice_type(s.getInt("notice_type"));
								co.setNotice_file(s.getString("notice_file"));
								mes_list.add(co);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (mes_list == null || mes_list.size() == 0) {
						event_list.setVisibility(View.GONE);
						event_net.setVisibility(View.VISIBLE);
						event_net.setText("没有更多数据");
					} else {
						event_list.setVisibility(View.VISIBLE);
						event_net.setVisibility(View.GONE);
						if (isInFirst) {
							mAdapter = new AppAdapter();
							event_list.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
					}

					break;
				case DELETE:
					if (flag.equals("1")) {
						ShowToastView.getInstance()
								.showToastToCenter(getActivity(), "删除成功！");
						// A successful delete reloads the current page through getDate rather than
						// removing the row locally.
						getDate();
					}
					break;

				default:
					break;
				}
				break;
			// A what value of 2 shows the network error string, and 3 shows msg.obj itself as the
			// toast text.
			case 2:
				ShowToastView.getInstance()
						.showToastToCenter(getActivity(),
								getResources().getString(R.string.NET_ERROR));
				break;
			case 3:
				ShowToastView.getInstance().showToastToCenter(getActivity(),
						String.valueOf(msg.obj));
				break;
			}

		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pub_top_nav_back_back:
			AppManager.getInstance().finishActivity();
			break;
		}
	}

	/**
	 * Does what getDate does but first switches to another page index, so later deletes and row
	 * formatting follow the new page.
	 */
	public void refresh(int PagerIndexs) {
		PagerIndex = PagerIndexs;
		switch (PagerIndex) {
		case 1:
			op_id = "100010";
			type = "2";
			break;
		case 2:
			op_id = "100009";
			type = "1";
			break;

		default:
			break;
		}
		GetDATAS();
	}

	@Override
	public void onDestroy() {
		// Nulling the list is what the null checks in mhandler depend on.
		mes_list = null;
		super.onDestroy();
	}

	class AppAdapter extends BaseAdapter {

		public int getCount() {
			return mes_list.size();
		}

		@Override
		public CommunityNotice getItem(int position) {
			return mes_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder holder;
			// The ViewHolder constructor stores itself as the view's tag, so the getTag call below
			// works for both new and recycled rows.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_myevent, null);
				holder = new ViewHolder(convertView);
			}
			holder = (ViewHolder) convertView.getTag();
			String imgurl = mes_list.get(position).getNotice_file();
			// The literal text "null" is treated like an empty address, and those rows get the
			// error drawable instead of a loaded image.
			if (!"".equals(imgurl) && !"null".equals(imgurl) && imgurl != null) {
				ImageLoader.getInstance().displayImage(imgurl,
						holder.item_pictrue);
			} else {
				holder.item_pictrue.setImageResource(R.drawable.error);
			}
			holder.item_title.setText(mes_list.get(position).getNotice_title());
			switch (PagerIndex) {
			case 1:
				// Page 1 shows the first ten characters of notice_dt, so a value shorter than ten
				// characters throws here.
				holder.item_time.setText("截止日期："
						+ mes_list.get(position).getNotice_dt()
								.substring(0, 10));
				break;
			case 2:
				// Page 2 formats act_eddt with timeStamp2Date as year-month-day.
				holder.item_time.setText("截止日期："
						+ FormatOrTimeChageUtil.timeStamp2Date(mes_list
								.get(position).getAct_eddt(), "yyyy-MM-dd"));
				break;
			default:
				break;
			}

			// Ended items show the over marker and a red time text. Others hide the marker and use
			// grey, and both branches must set the marker and the colour because rows are
			// recycled.
			if (mes_list.get(position).getAct_end() == 1) {
				holder.item_over.setVisibility(View.VISIBLE);
				holder.item_time.setTextColor(Color.rgb(255, 88, 69));
			} else {
				holder.item_over.setVisibility(View.GONE);
				holder.item_time.setTextColor(Color.rgb(152, 152, 152));
			}
			return convertView;
		}

		class ViewHolder {
			public ImageView item_pictrue;
			public ImageView item_over;
			public TextView item_time;
			public TextView item_title;

			public ViewHolder(View view) {
				item_pictrue = (ImageView) view.findViewById(R.id.item_pictrue);
				item_over = (ImageView) view.findViewById(R.id.item_over);
				item_time = (TextView) view.findViewById(R.id.item_time);
				item_title = (TextView) view.findViewById(R.id.item_title);
				view.setTag(this);
			}
		}

	}

	/**
	 * Converts density-independent pixels to pixels for the current screen, for example 90 dp at
	 * density 2.0 gives 180 px, then truncates.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

}
