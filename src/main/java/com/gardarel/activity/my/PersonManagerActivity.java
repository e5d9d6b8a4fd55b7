/*
 * Lists the members living in the signed-in user's houses and lets the user open or delete them.
 * initWidget joins the stored house ids and calls getDatas, whose worker thread asks for the
 * members. Each reply reaches mhandler, where arg1 picks the step: 0 builds the list, 1 reports a
 * deletion and reloads, 2 refreshes the rows in place. Returning from the detail screen with
 * result code 1 and confirming the delete dialog both lead back to a reload with code 2.
 */
package com.gardarel.activity.my;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.adapter.my.MyPersonManagerAdapter;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.CodeInfo;
import com.gardarel.bean.UserInfo;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.net.UrlDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;
import com.gardarel.view.listview.MyListView;

import java.util.ArrayList;
import java.util.List;

public class PersonManagerActivity extends BaseActivity

{

	private static final String TAG = "PersonManagerActivity";
	private ImageView back;
	private TextView title;
	private LinearLayout ll_loading;
	private MyListView personmanager_list;
	private List<CodeInfo> codeInfos = new ArrayList<CodeInfo>();
	private List<UserInfo> userinfo_list = new ArrayList<UserInfo>();
	private MyPersonManagerAdapter customAdapter;
	private ScrollView personmanger_sc;
	/**
	 * The single delete dialog; the long-click listener checks it so only one is showing at a
	 * time.
	 */
	private Dialog dialog;
	/**
	 * House ids, each followed by a comma, built once in initWidget; getDatas trims the trailing
	 * comma before sending.
	 */
	private String strco = "";
	private String uid = "";
	private TextView event_net;

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.pub_top_nav_back_back:
				appManager.finishActivity();
				break;

			default:
				break;
		}

	}

	// 请求成员列表并刷新
	void getDatas(final int code)
	{



		// Both the preference read and the request run on this worker; code is passed on with the
		// request and is matched against msg.arg1 in mhandler to choose the branch.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				Looper.prepare();
				uid = MyPreferences.getInstance().getUid();
				// An empty strco means no stored houses, so no request is sent and the empty-state
				// text is shown instead.
				if (strco.length() > 0)
				{
					
					// Dropping the last character removes the trailing comma: "h1,h2," becomes
					// "h1,h2".
					String url = UrlUtils.GetPersonManager(strco.substring(0, strco.length() - 1), uid);
					Log.i(TAG, "request getPersonManager url:" + url);
					UrlDataUtils.DatasForPersonManager(getApplicationContext(), url, mhandler, code);
				}
				else
				{
					// The views belong to the UI thread, not this worker.
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							personmanger_sc.setVisibility(View.GONE);
							event_net.setVisibility(View.VISIBLE);

							event_net.setText("没有更多成员");
						}
					});
				}
				// Looper.prepare above and this call give the worker a Looper; loop() blocks this
				// thread until its Looper is quit.
				Looper.loop();
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode: any returning screen that sets result 1
		// triggers a refresh.
		switch (resultCode)
		{
			case 1:

				getDatas(2);

				break;

			default:
				break;
		}
	}

	/**
	 * Created on the main thread along with the activity, so its branches may update views
	 * directly.
	 */
	Handler mhandler = new Handler()
	{
		public void handleMessage(Message msg)
		{

			switch (msg.what)
			{
				case 0:
					switch (msg.arg1)
					{
						case 0:

							ll_loading.setVisibility(View.GONE);
							// The adapter is built on the list taken from the message, and case 2
							// later changes this same list.
							userinfo_list = (List<UserInfo>) msg.obj;
							if (userinfo_list.size() != 0)
							{
								personmanger_sc.setVisibility(View.VISIBLE);
								event_net.setVisibility(View.GONE);

								customAdapter = new MyPersonManagerAdapter(getApplication(), userinfo_list);
								personmanager_list.setAdapter(customAdapter);
							}
							else
							{
								personmanger_sc.setVisibility(View.GONE);
								event_net.setVisibility(View.VISIBLE);

								event_net.setText("没有更多成员");
							}

							break;
						// 删除成员
						case 1:
							String info1 = (String) msg.obj;
							String code = JsonUtil.getInstance().getJSONString(PersonManagerActivity.this, info1, "flag");
							// Only a flag of "1" gets a toast, but the list is reloaded whatever
							// the flag.
							if (code.equals("1"))
							{
								ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "删除成功！");
							}
							// 执行网络请求刷新页面
							getDatas(2);
							break;
						// 刷新成员列表
						case 2:
							// This branch relies on customAdapter having been built by an earlier
							// case 0 with a non-empty list.
							List<UserInfo> userinfo = (List<UserInfo>) msg.obj;
							// An empty refresh empties the rows too. The update is done in place so
							// the list object handed over in case 0 stays the same.
							userinfo_list.clear();
							userinfo_list.addAll(userinfo);
							customAdapter.notifyDataSetChanged();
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

	/**
	 * Asks for confirmation before removing a member; the positive button sends the delete for the
	 * member's user and house ids on a new thread with code 1, whose reply lands in case 1 of
	 * mhandler.
	 */
	public void ShowDeleteDialog(final UserInfo userInfo)
	{

		dialog = new Dialog(this, R.style.MyDialog);
		dialog.setContentView(R.layout.dialog_public1);

		Button Positive = (Button) dialog.findViewById(R.id.txt_dialog_public_Positive);
		Button Native = (Button) dialog.findViewById(R.id.txt_dialog_public_Native);
		TextView content = (TextView) dialog.findViewById(R.id.txt_dialog_public_content1);
		content.setText("您确定要删除" + userInfo.getUser_realname() + "这个成员吗？");
		Positive.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				new Thread(new Runnable()
				{

					@Override
					public void run()
					{
						UrlDataUtils.DeletePersonInfo(getApplicationContext(), UrlUtils.DeletePerson(userInfo.getUser_id(), userInfo.getHouse_id()), mhandler, 1);
					}
				}).start();
				// The dialog closes at once, without waiting for the delete reply.
				dialog.dismiss();
			}
		});
		Native.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	@Override
	public void initWidget()
	{
		setContentView(R.layout.layout_personmanager);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		personmanger_sc = (ScrollView) findViewById(R.id.personmanger_sc);
		ll_loading.setVisibility(View.VISIBLE);
		personmanger_sc.setVisibility(View.GONE);

		back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
		title = (TextView) findViewById(R.id.pub_top_nav_back_txt);
		event_net = (TextView) findViewById(R.id.event_net);
		title.setText("成员管理");
		back.setOnClickListener(this);
		// The stored "codeInfo" object may be absent; the empty list then leaves strco empty, and
		// getDatas shows the empty-state text.
		codeInfos = (List<CodeInfo>) MyPreferences.getInstance().readObject(PersonManagerActivity.this, "codeInfo");
		if (codeInfos == null)
			codeInfos = new ArrayList<CodeInfo>();
		for (CodeInfo codeinfo : codeInfos)
		{

			strco += codeinfo.getHouse_id() + ",";
		}
		personmanager_list = (MyListView) findViewById(R.id.personmanager_list);
		// Tapping a row copies that member's fields into a Bundle and opens the detail screen with
		// request code 1; its result comes back through onActivityResult.
		personmanager_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(PersonManagerActivity.this, PersonManagerDetilActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("user_id", userinfo_list.get(position).getUser_id());
				bundle.putString("house_id", userinfo_list.get(position).getHouse_id());
				bundle.putString("state", userinfo_list.get(position).getUser_state());
				bundle.putString("house", userinfo_list.get(position).getIndex());
				bundle.putString("avatar", userinfo_list.get(position).getAvatar());
				bundle.putString("relname", userinfo_list.get(position).getUser_realname());
				bundle.putString("sex", userinfo_list.get(position).getUser_sex());
				bundle.putString("login", userinfo_list.get(position).getUser_login());
				bundle.putString("user_type", userinfo_list.get(position).getUser_type());
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}
		});

		personmanager_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{

				// A new dialog is shown only when none exists or the previous one is closed, so
				// repeated long presses do not stack dialogs.
				if (dialog != null)
				{
					if (!dialog.isShowing())
					{
						ShowDeleteDialog(userinfo_list.get(position));
					}
				}
				else
				{
					ShowDeleteDialog(userinfo_list.get(position));

				}
				// Returning true consumes the long press, so the click listener does not also open
				// the detail screen.
				return true;
			}
		});

		// Code 0 sends the first reply to case 0, which creates the adapter that later refreshes
		// need.
		getDatas(0);
	}

}
