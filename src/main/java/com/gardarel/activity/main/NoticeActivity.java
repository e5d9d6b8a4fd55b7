/*
 * Shows a paged list of community notices for the location_id and area_id passed in the start
 * intent. Page requests run on background getcommunityThread workers, which post the parsed list
 * to mhandler; msg.arg1 then says whether to replace the list (first load, pull down) or append to
 * it (pull up). The shared page counter is set on the UI thread before each worker starts, and is
 * rolled back when a pull-up brings nothing. Tapping a row opens a detail screen for a result and
 * bumps the read count on the server; the returned count is written back by refresh.
 */
package com.gardarel.activity.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.adapter.main.MyNoticAdaper;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.CommunityNotice;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.ClassUtils;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.net.AHClient;
import com.gardarel.utils.net.SLDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示物业公告列表
 */
@SuppressLint("InflateParams")
public class NoticeActivity extends BaseActivity {
	private static final String TAG = "NoticeActivity";
	private PullToRefreshListView list_notic;
	private ImageView back;
	private TextView title;
	private View parentView;
	/**
	 * Filled from the start intent and sent unchanged in every page request.
	 */
	private String location_id = "";
	private String area_id = "";
	/**
	 * One-based page number sent with each request. Pull down resets it to 1 and pull up
	 * increments it before the worker reads it.
	 */
	private int page = 1;
	private MyNoticAdaper myNoticAdaper;
	private List<CommunityNotice> Notic_listinfo = new ArrayList<CommunityNotice>();
	/**
	 * Index into Notic_listinfo of the row last tapped, or -1 before any tap.
	 */
	private int position = -1;
	/**
	 * Notice last opened, kept so refresh can find its row by notice_id after the list has been
	 * reloaded.
	 */
	private CommunityNotice openNotice;
	private LinearLayout Loading; 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pub_top_nav_back_back:
			appManager.finishActivity();
			break;
		default:
			break;
		}

	}

	@Override
	public void initWidget() {
		parentView = LayoutInflater.from(this).inflate(R.layout.layout_notice,
				null);
		setContentView(parentView);
		// getExtras() returns null when the intent has no extras, so the starting intent must
		// always carry both keys.
		location_id = this.getIntent().getExtras().getString("location_id");
		area_id = this.getIntent().getExtras().getString("area_id");

		title = (TextView) this.findViewById(R.id.pub_top_nav_back_txt);
		back = (ImageView) this.findViewById(R.id.pub_top_nav_back_back);
		title.setText("物业公告");
		back.setOnClickListener(this);

		list_notic = (PullToRefreshListView) parentView.findViewById(R.id.list_notic);
		// BOTH enables the pull-down and pull-up callbacks set below.
		list_notic.setMode(PullToRefreshBase.Mode.BOTH);
		list_notic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh(
							final PullToRefreshBase refreshView) {
						// This Handler is created on the UI thread, so the delayed check and the
						// page reset run there too, before the worker thread reads page.
						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								if (ClassUtils.getInstance().checkNetwork(
										NoticeActivity.this)) {
									page = 1;
									// 执行不带加载条的获取信息
									Thread thread = new Thread(new getcommunityThread(2));
									thread.start();
								} else {
									ShowToastView.getInstance().showToastToCenter(NoticeActivity.this, getResources().getString(R.string.NET_ERROR));
									// Without network no worker runs, so the refresh indicator is
									// stopped here instead of in mhandler.
									list_notic.onRefreshComplete();
								}
							}
						};
						handler.sendEmptyMessageDelayed(0,1000); // 推迟1秒运行
					}

					@Override
					public void onPullUpToRefresh(
							final PullToRefreshBase refreshView) {
						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								if (ClassUtils.getInstance().checkNetwork(
										NoticeActivity.this)) {
									// The increment happens before the request. mhandler case 3
									// undoes it when the page comes back empty or failed, so a
									// later pull retries the same page.
									page++;
									// 执行不待加载条的获取信息
									Thread thread = new Thread(new getcommunityThread(3));
									thread.start();
								} else {
									ShowToastView.getInstance().showToastToCenter(NoticeActivity.this, getResources().getString(R.string.NET_ERROR));
									list_notic.onRefreshComplete();
								}
							}
						};
						handler.sendEmptyMessageDelayed(0,1000); // 推迟1秒运行
					}
				});

		list_notic
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Positions from the list view are shifted by one leading row. Tapping
						// position 3 reads element 2, and position 1 is the first notice.
						position = arg2 - 1;
						// Runs on the UI thread, the same thread that changes Notic_listinfo.
						if(ClassUtils.getInstance().checkNetwork(NoticeActivity.this)){
							NewDetileNews();
							InsertReader(position); // 查看后显示阅读数增 1
						}else{
							ShowToastView.getInstance().showToastToCenter(NoticeActivity.this, getResources().getString(R.string.NET_ERROR));
						}

					}
				});
		Loading = (LinearLayout) parentView.findViewById(R.id.ll_loading);
		Loading.setVisibility(View.VISIBLE);
		list_notic.setVisibility(View.VISIBLE);
		myNoticAdaper = new MyNoticAdaper(NoticeActivity.this,Notic_listinfo);
		list_notic.setAdapter(myNoticAdaper);
		// Code 1 marks the first load, which also hides the Loading view when the result arrives.
		Thread thread = new Thread(new getcommunityThread(1));
		thread.start();
	}

	/****************************** 下面为获取信息 **********************************/
	/** 获取公告列表 */
	private class getcommunityThread implements Runnable {
		/**
		 * Copied into msg.arg1 so mhandler knows whether to replace or append. 1 is the first
		 * load, 2 is pull down and 3 is pull up.
		 */
		private int code;

		public getcommunityThread(int code) {
			this.code = code;
		}

		public void run() {
			Looper.prepare();
			// page is read once here, so a later change to page does not affect a request already
			// in flight.
			String url = UrlUtils.GetHomeNew(location_id, area_id, page+"");
			android.util.Log.i(TAG, "request massage Infor:" + url);
			String resJson = AHClient.getGetBody(url);
			android.util.Log.i(TAG, "response massage resJson:" + resJson);
			List<CommunityNotice> notices = new ArrayList<CommunityNotice>();
			// An empty body, null, or the text "null" leaves notices as an empty list. That list
			// is still posted, so a first load or pull down with it clears the list.
			if(resJson!=null&&!"".equals(resJson)&&!resJson.equals("null")){
				JSONObject jj;
				// A non-"1" flag yields no items. A JSONException part way through drops the
				// notices parsed so far and reports an error.
				try {
					String flag = JsonUtil.getInstance().getJSONString(NoticeActivity.this, resJson, "flag");
					if(flag.equals("1")){
						jj = new JSONObject(resJson);
						JSONArray jsonArray = jj.getJSONArray("datas");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
							CommunityNotice info = new CommunityNotice();
							// opt getters never throw for a missing key. They give "" for strings
							// and 0 for ints, so an entry without notice_type is treated as a
							// non-H5 notice.
							info.setNotice_attach(jsonObject2.optString("notice_attach"));
							info.setNotice_desc(jsonObject2.optString("notice_desc"));
							info.setNotice_dt(jsonObject2.optString("notice_dt"));
							info.setNotice_id(jsonObject2.optInt("notice_id"));
							info.setNotice_title(jsonObject2.optString("notice_title"));
							info.setNotice_url(jsonObject2.optString("notice_url"));
							info.setReader_num(jsonObject2.optString("reader_num"));
							info.setImageUrl(jsonObject2.optString("imageUrl"));
							info.setTime_dt(jsonObject2.optString("time_dt"));
							info.setKey_word(jsonObject2.optString("key_word"));
							info.setKey_id(jsonObject2.optString("key_id"));
							info.setKey_color(jsonObject2.optString("key_color"));
							info.setIs_func(jsonObject2.optInt("is_func"));
							info.setNotice_type(jsonObject2.optInt("notice_type"));
							notices.add(info);
						}
					}
				} catch (JSONException e) {
					// A null list means failure. mhandler keeps the current rows for codes 1 and 2
					// and rolls back page for code 3.
					notices = null;
					mhandler.sendEmptyMessage(3);
				}
			}
			// obtainMessage leaves what at 0, so this result message always takes the case 0
			// branch, even after the error message above.
			Message msg = mhandler.obtainMessage();
			msg.obj = notices;
			msg.arg1 = code;
			mhandler.sendMessage(msg);
		}
	}

	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			// what 0 carries a page result, 1 shows msg.obj as toast text and 3 shows the generic
			// error. Any other what is ignored.
			switch (msg.what) {
			case 0:
				switch (msg.arg1) {
				case 1:
					Log.i(TAG, "Handler getcommunityThread");
					Loading.setVisibility(View.GONE);
					list_notic.setVisibility(View.VISIBLE);
					List<CommunityNotice> listinfo = (List<CommunityNotice>) msg.obj; // 获取新闻列表
					// null keeps the old rows, while an empty list clears them.
					if(listinfo != null){
						Notic_listinfo.clear();
						Notic_listinfo.addAll(listinfo);
					}
					myNoticAdaper.notifyDataSetChanged(); // 刷新数据
					break;
				case 2: // 下拉刷新
					Log.i(TAG, "Handler XiaLa getcommunityThread");
					if(msg.obj != null){
						Notic_listinfo.clear();
						Notic_listinfo.addAll((List<CommunityNotice>) msg.obj);
					}
					myNoticAdaper.notifyDataSetChanged(); // 刷新数据
					list_notic.onRefreshComplete();
					break;
				case 3: // 上拉刷新
					Log.i(TAG, "Handler ShangLa getcommunityThread");
					List<CommunityNotice> data = (List<CommunityNotice>)msg.obj;
					// A page with rows is appended after the existing ones. For example, two pages
					// of 10 give 20 rows.
					if(data!= null&&data.size()>0){
						Notic_listinfo.addAll((List<CommunityNotice>) msg.obj);
					}else{
						page--;
						// The "no more data" toast is shown only for an empty list. A null list
						// already caused the error toast.
						if(data != null){
							ShowToastView.getInstance().showToastToCenter(NoticeActivity.this,"没有更多数据啦！");
						}
					}
					myNoticAdaper.notifyDataSetChanged(); // 刷新数据
					list_notic.onRefreshComplete();
					break;
				default:
					break;
				}
				break;
			case 1:
				ShowToastView.getInstance().showToastToCenter(NoticeActivity.this, String.valueOf(msg.obj));
				break;
			case 3: // 其他错误
				ShowToastView.getInstance().showToastToCenter(NoticeActivity.this, getResources().getString(R.string.OTHER_ERROR));
				break;
			default:
				break;
			}
		}
	};
	

	/** 新闻详细 */
	void NewDetileNews() {
		// Runs on the UI thread and reads the row chosen by the last click.
		openNotice = Notic_listinfo.get(position);
		// Type 2 opens RegistrationActivity and every other type opens CommunityDetailsActivity.
		// Both get the same extras, and CommunityDetailsActivity also gets func.
		int notice_type = Notic_listinfo.get(position).getNotice_type();
		int func = Notic_listinfo.get(position).getIs_func();
		System.out.println("func:"+func+",notice_type:"+notice_type);
		if(notice_type == 2){ //跳转到H5界面
			// The key and value arrays are matched by index, so adding a key needs a value at the
			// same place. The title extra is always empty, and request code 1 is used for both
			// targets.
			ActUtil.getInstance().MoveToNewActForReSult(NoticeActivity.this,
					RegistrationActivity.class, new String[] { "tag", "url","title",
							"notice_id", "key_id","reader_num","notic_title","notic_content","img_url" }, new String[] {"1",
							Notic_listinfo.get(position).getNotice_url(), "",
							Notic_listinfo.get(position).getNotice_id()+"",Notic_listinfo.get(position).getKey_id(),
							Notic_listinfo.get(position).getReader_num(),Notic_listinfo.get(position).getNotice_title(),
							Notic_listinfo.get(position).getNotice_desc(),Notic_listinfo.get(position).getImageUrl()
							}, 1);
		}else{
			ActUtil.getInstance().MoveToNewActForReSult(NoticeActivity.this,
					CommunityDetailsActivity.class, new String[] { "tag", "url",
							"title", "notice_id", "key_id","reader_num","notic_title","notic_content","img_url","func" }, new String[] {"1",
							Notic_listinfo.get(position).getNotice_url(), "",
							Notic_listinfo.get(position).getNotice_id()+"",Notic_listinfo.get(position).getKey_id(),
							Notic_listinfo.get(position).getReader_num(),Notic_listinfo.get(position).getNotice_title(),
							Notic_listinfo.get(position).getNotice_desc(),Notic_listinfo.get(position).getImageUrl(),Notic_listinfo.get(position).getIs_func()+""
							}, 1);
		}

	}

	/** 阅读次数+1 */
	void InsertReader(final int i) {
		// The id is read on the UI thread before the worker starts, so the worker never indexes
		// Notic_listinfo.
		final String notice_id = String.valueOf(Notic_listinfo.get(i).getNotice_id());
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// A Looper is prepared for the duration of the request call and quit once it
				// returns. The loop itself is never run.
				Looper.prepare();
				SLDataUtils.GetDatasByGet(
						NoticeActivity.this,
						UrlUtils.InsertIntel(MyPreferences.getInstance()
								.getUid(),
								notice_id),
						mhandler, 4);
				Looper.myLooper().quit();
			}
		});
		thread.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 1 is handled, whatever the request code. The result intent must then
		// carry an int extra "reader_num".
		switch (resultCode) {
		case 1:
			refresh(data.getExtras().getInt("reader_num"));
			break;
		}
	}

	// 阅读数更新数据
	public void refresh(int reader_num) {
		// This only updates the row of the last opened notice. If none was opened, or it is no
		// longer listed, nothing changes.
		for (int i = 0; i < Notic_listinfo.size(); i++) {
			if (openNotice != null && Notic_listinfo.get(i).getNotice_id() == openNotice.getNotice_id()) {

				Notic_listinfo.get(i)
						.setReader_num(reader_num+"");
				myNoticAdaper.notifyDataSetChanged();
				break;
			}
		}
	}

}
