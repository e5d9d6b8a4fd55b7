/*
 * Shows a paged list of community notices for the signed-in user, fetched from one of two server
 * lists chosen by the status given to newInstance. The lifecycle sets the order: onCreate restores
 * status and context (and with it the auth token), onCreateView finds the list view, and
 * onActivityCreated wires the adapter and listeners and loads page one. getData sends an
 * asynchronous request whose reply reaches recordHandler, which appends rows to mDataList, the
 * same list the adapter renders. pageNum, isLoading and isLastPage are shared by the refresh
 * listener, the scroll listener and the handler.
 */
package com.gardarel.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.adapter.MyNoticeListAdapter;
import com.gardarel.homepage.activity.CommunityNewsActivity;
import com.gardarel.model.HlcCommunitynews;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The factory stores context and status in fields, and status also in the fragment's arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class MyNoticeListFragment extends Fragment {

	private MyNoticeListAdapter mAdapter;
	private PullToRefreshListView mListView;

	private int pageNum = 1;
	/**
	 * isLoading is set by getData and cleared when any reply arrives; isLastPage turns true on the
	 * first empty page and blocks scroll loads until a pull-to-refresh resets it.
	 */
	private boolean isLoading;
	private boolean isLastPage;
	/**
	 * Shared with the adapter: the handler appends each page here and the refresh listener clears
	 * it, so it holds every page fetched since the last refresh.
	 */
	public ArrayList<HlcCommunitynews> mDataList = new ArrayList<HlcCommunitynews>();
	private Context mContext;
	// 0 获赞  其他 参与
	private int mStatus;

	/**
	 * Read from shared preferences in setContext and sent as the Authorization parameter with
	 * every request.
	 */
	private String authtoken;

	//obj 为返回的数据
	private Handler recordHandler = new Handler() {
		// what 0 carries the parsed page, 1 a server message shown as a toast (with fixed text
		// when it is empty), and 2 a network failure. isLoading is cleared before the activity
		// check, so a reply that arrives after the fragment has left its activity still unblocks
		// paging.
		public void handleMessage(android.os.Message msg) {
			isLoading = false;
			if (getActivity() == null) {
				return;
			}
			mListView.onRefreshComplete();
			if (msg.what == 0) {
				// An empty page ends paging; e.g. with 23 records, page 3 yields 3 rows, and the
				// page 4 request returns none and sets isLastPage.
				if (((ArrayList<HlcCommunitynews>) msg.obj).isEmpty()) {
					isLastPage = true;
				}
				mDataList.addAll((ArrayList<HlcCommunitynews>) msg.obj);
				mAdapter.setData(mDataList);
				mAdapter.notifyDataSetChanged();
			} else if (1 == msg.what) {
				String m = (String) msg.obj;
				if (!TextUtils.isEmpty(m)) {
					Toast.makeText(getActivity(), m, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "系统异常", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (2 == msg.what) {
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT)
						.show();
			}
		};
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new MyNoticeListAdapter(getActivity(), mDataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				ImageView endImg = (ImageView) view.findViewById(R.id.end_img_iv);
				// Row positions run one ahead of mDataList, so position 1 opens the first notice.
				// Only notices whose isEnd is 0 open the detail screen; the rest show a toast.
				if(mDataList.get(position-1).getIsEnd() == 0){
					Intent intent = new Intent(getActivity(),
							CommunityNewsActivity.class);
					intent.putExtra("url", mDataList.get(position - 1).getNotice_url());
					intent.putExtra("readsum", mDataList.get(position - 1)
							.getReader_num());
					intent.putExtra("noticeid", mDataList.get(position - 1)
							.getNotice_id());
					intent.putExtra("notictype", mDataList.get(position - 1)
							.getNotice_type());
					intent.putExtra("commentnum", mDataList.get(position - 1)
							.getComment_num());
					intent.putExtra("isfunc", mDataList.get(position - 1).getIs_func());
					intent.putExtra("noticetitle", mDataList.get(position - 1)
							.getNotice_title());
					intent.putExtra("noticedesc", mDataList.get(position - 1)
							.getNotice_desc());

					startActivity(intent);
				}else{
					ToastWidget.newToast("此活动已结束！",getActivity());
				}

			}
		});
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					public void onRefresh(PullToRefreshBase refreshView) {
						// Resetting the page and the last-page flag and clearing the rows before
						// refetching drops stale rows and lets scroll loads resume after an
						// earlier last page.
						pageNum = 1;
						isLastPage = false;
						mDataList.clear();
						mAdapter.notifyDataSetChanged();
						getData();
					}
				});

		mListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					public void onLastItemVisible() {

						// The page advances when the last row becomes visible and no load is
						// pending. With 10 rows per page, pageNum 3 asks for records 21–30.
						if (isLoading || isLastPage) {
							return;
						}
						pageNum++;
						getData();
					};
				});

		getData();

	}

	private void getData() {
		// Set before the request so the scroll listener starts no second load until recordHandler
		// runs.
		isLoading = true;
		//获赞
		if(mStatus == 0){
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Authorization", authtoken);
			params.put("pageNum", String.valueOf(pageNum));
			params.put("pageSize", String.valueOf(10));
			HttpUtils.HttpGetRequest_Asyn(this.getActivity(), "/yl/notice/like?", params,
					recordHandler, new TypeToken<ArrayList<HlcCommunitynews>>() {
					}.getType());
		}else{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Authorization", authtoken);
			params.put("pageNum", String.valueOf(pageNum));
			params.put("pageSize", String.valueOf(10));
			HttpUtils.HttpGetRequest_Asyn(this.getActivity(), "yl/notice/activity/member/join?", params,
					recordHandler, new TypeToken<ArrayList<HlcCommunitynews>>() {
					}.getType());
		}

	}


	/**
	 * onCreate reads the "states" argument back, so the status survives when the system recreates
	 * the fragment through the no-argument constructor, which leaves the context unset.
	 */
	public static MyNoticeListFragment newInstance(Context context, int states) {
		MyNoticeListFragment newFragment = new MyNoticeListFragment();
		newFragment.setContext(context);
		newFragment.setStates(states);
		Bundle args = new Bundle();
		args.putInt("states", states);
		newFragment.setArguments(args);

		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_paymentrecord_main_list, container, false);
		mListView = (PullToRefreshListView) view
				.findViewById(R.id.listview_payment);

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			setStates(getArguments().getInt("states"));
		}
		// A recreated fragment has no stored context, so the host activity is used, and that call
		// also loads the auth token.
		if (mContext == null) {
			setContext(getActivity());
		}
	}

	/**
	 * authtoken comes from the context passed here, so getData needs setContext to have run first.
	 */
	private void setContext(Context context) {
		mContext = context;

		authtoken = SharedPreferencesUtils
				.getSharedPreferences("authToken", mContext);
	}

	private void setStates(int states) {
		mStatus = states;
	}
}
