/*
 * Builds the personal-centre tab: it inflates the layout, reads the stored permissions, wires the
 * menu rows and shows either a guest view or the signed-in user's avatar, name and points. Network
 * replies for points and avatar arrive on mhandler, and a reply flag of "-2" sends the user to
 * LoginActivity and finishes all activities. refresh sets the shared state and per fields that
 * Jumplogin checks on each row click, and it needs parentview, so it works only once onCreateView
 * has run. Clicks on several rows also start a CountInforThread, which reports the chosen module
 * code to the server.
 */
package com.gardarel.activity.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.SettingActivity;
import com.gardarel.activity.my.MessageActivity;
import com.gardarel.activity.my.MyEventActivity;
import com.gardarel.activity.my.MyHouseActivity;
import com.gardarel.activity.my.MyInteractionActivity;
import com.gardarel.activity.my.MyPhotoActivity;
import com.gardarel.activity.my.PersonManagerActivity;
import com.gardarel.activity.my.UserInfoActivity;
import com.gardarel.activity.user.LoginActivity;
import com.gardarel.base.AppManager;
import com.gardarel.bean.Permission;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.OtherHelper;
import com.gardarel.utils.ClassUtils;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.net.SLDataUtils;
import com.gardarel.utils.net.UrlDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.platformtools.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreFragment extends Fragment {
	private static final String TAG = "MoreFragment";
	private View parentview;
	private RelativeLayout layout_my_interaction, layout_my_photo,
			layout_my_message, manager, person;
	private ImageView img_myinfos, img_setting, img_back;
	private RelativeLayout layout_my_house, layout_my_event;
	private CircleImageView header;
	private TextView title, txt_right, integral, more_phone;
	private ActUtil actUtil;
	/**
	 * Module code written by the click handler just before it starts a CountInforThread; the
	 * thread reads this field when it runs, not when it is created.
	 */
	private String module = "";
	private Permission per=null;
	/**
	 * Handles SLDataUtils replies: what 0 carries the response text in obj, and arg1 selects the
	 * request kind, matching the 0 passed by GetDateIntergl for points and the 1 passed by
	 * header_info for the avatar.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			int type = msg.arg1;
			switch (msg.what) {
			case 0:
				String response = (String) msg.obj;
				// A flag of "1" means the data can be read from "datas"; "-2" sends the user back
				// to login.
				String flag = JsonUtil.getInstance().getJSONString(
						getActivity(), response, "flag");
				switch (type) {
				case 0:
					if (flag.equals("1")) {
						try {
							JSONObject jso = new JSONObject(response)
									.getJSONObject("datas");
							String i = jso.getString("integral");// 获取积分
							integral.setText("积分：" + i);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (flag.equals("-2")) {
						ActUtil.getInstance().MoveToNewAct(getActivity(),
								LoginActivity.class);
						AppManager.getInstance().finishAllActivity();
					}
					break;
				case 1:
					if (flag.equals("1")) {
						try {
							JSONObject jso = new JSONObject(response)
									.getJSONObject("datas");
							String img = jso.getString("images");// 获取头像
							// An empty string, the text "null" or null all count as no avatar and
							// show the bundled default image; the value is stored either way so
							// header_info can reuse it.
							if ("".equals(img) || img == null
									|| "null".equals(img)) {
								header.setImageResource(R.drawable.my_header);
							} else {
								ImageLoader.getInstance().displayImage(img,
										header);
							}
							MyPreferences.getInstance().setHeader(img);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (flag.equals("-2")) {
						ActUtil.getInstance().MoveToNewAct(getActivity(),
								LoginActivity.class);
						AppManager.getInstance().finishAllActivity();
					}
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
	 * Posted to from refresh, so the avatar lookup in header_info runs as its own message on this
	 * handler's thread rather than inside refresh; it looks up the header view again first.
	 */
	Handler mHanler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				header = (CircleImageView) parentview
						.findViewById(R.id.more_header);
				header_info();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Receives the reply to the module report sent by CountInforThread, under what 0 and arg1 0.
	 */
	Handler mhandler1 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int type = msg.arg1;
				switch (type) {
				case 0:
					String respon = (String) msg.obj;
					try {
						JSONObject jso = new JSONObject(respon);
						String result = jso.getString("result");
						if (result.equals("1")) {

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			default:
				break;
			}
		}
	};
	/**
	 * "1" marks a guest session; any other value, including this initial empty string, takes the
	 * signed-in path in refresh and is always allowed by Jumplogin.
	 */
	private String state = "";

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentview = inflater.inflate(R.layout.fragment_more, container, false);
		return parentview;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actUtil = ActUtil.getInstance();
		// May be null when nothing was stored, which Jumplogin treats as no access for a guest.
		per=(Permission) MyPreferences.getInstance().readObject(getActivity(), "permission");//获取权限
		initwidget();
	}

	/**
	 * Requests the point total; the reply reaches mhandler with arg1 0 and updates the integral
	 * text.
	 */
	void GetDateIntergl() {
		SLDataUtils.GetDatasByGet(
				getActivity(),
				UrlUtils.GetIntegral(MyPreferences.getInstance().getUid(),
						MyPreferences.getInstance().getSession_id()), mhandler,
				0);
	}

	private void initwidget() {
		integral = (TextView) parentview.findViewById(R.id.more_integral);
		more_phone = (TextView) parentview.findViewById(R.id.more_phone);
		title = (TextView) parentview.findViewById(R.id.pub_top_nav_right_title);
		txt_right = (TextView) parentview
				.findViewById(R.id.pub_top_nav_right_txt);
		img_back = (ImageView) parentview
				.findViewById(R.id.pub_top_nav_right_back);
		img_setting = (ImageView) parentview
				.findViewById(R.id.pub_top_nav_right_img);
		txt_right.setVisibility(View.GONE);
		img_back.setVisibility(View.GONE);
		img_setting.setVisibility(View.VISIBLE);
		title.setText("个人中心");
		layout_my_interaction = (RelativeLayout) parentview
				.findViewById(R.id.layout_my_interaction);
		layout_my_photo = (RelativeLayout) parentview
				.findViewById(R.id.layout_my_photo);
		layout_my_message = (RelativeLayout) parentview
				.findViewById(R.id.layout_my_message);
		manager = (RelativeLayout) parentview
				.findViewById(R.id.layout_member_manager);
		layout_my_event = (RelativeLayout) parentview
				.findViewById(R.id.layout_my_event);
		layout_my_house = (RelativeLayout) parentview
				.findViewById(R.id.layout_my_house);
		person = (RelativeLayout) parentview.findViewById(R.id.person);

		// Every clickable view gets an instance of the same listener class, which dispatches on
		// the view id.
		person.setOnClickListener(new mclick());
		img_myinfos = (ImageView) parentview.findViewById(R.id.img_myinfo);
		layout_my_interaction.setOnClickListener(new mclick());
		layout_my_photo.setOnClickListener(new mclick());
		img_myinfos.setOnClickListener(new mclick());
		img_setting.setOnClickListener(new mclick());
		layout_my_message.setOnClickListener(new mclick());
		manager.setOnClickListener(new mclick());
		layout_my_event.setOnClickListener(new mclick());
		layout_my_house.setOnClickListener(new mclick());
		// Applies the current state, empty on first creation and so the signed-in path, together
		// with the permissions just read.
		refresh(state,per);

	}

	/**
	 * 判断是否可访问，游客没有权限时跳转到登录页面
	 */
	private boolean Jumplogin(int type) {
		// Guests (state "1") are checked; any other state returns true. A null permission object
		// denies without navigating. Otherwise type picks one flag: 1 A26 settings, 2 A12
		// messages, 3 A13 photos, 4 A32 house, 5 A27 members, 6 A14, 7 A15 events. A flag of "0"
		// opens LoginActivity and denies. Example: state "1", type 2 and getA12() "0" opens login
		// and returns false, while an unlisted type returns true.
		boolean islog = true;
		if (state.equals("1")) {
			if (per==null) {
				islog = false;
			}
			else {
				if (type==1&&per.getA26().equals("0")) {//是否有权限访问（我的）个人设置
					ActUtil.getInstance().MoveToNewAct(getActivity(), LoginActivity.class);
					Log.i(TAG,"26"+ " (我的)个人设置");
					islog = false;
				}else if (type==2&&per.getA12().equals("0")) {//我的（我的）消息中心
					ActUtil.getInstance().MoveToNewAct(getActivity(), LoginActivity.class);
					Log.i(TAG, "12 (我的)消息中心");
					islog = false;
				}else if (type==3&&per.getA13().equals("0")) {//我的（我的）随手拍
					ActUtil.getInstance().MoveToNewAct(getActivity(), LoginActivity.class);
					Log.i(TAG, "13 (我的)随手拍");
					islog = false;
				}else if (type==4&&per.getA32().equals("0")) {//我的（我的）我的物业-我的房屋
					ActUtil.getInstance().MoveToNewAct(getActivity(), LoginActivity.class);
					Log.i(TAG, "32 (我的)我的物业--我的房屋");
					islog = false;
				}else if (type==5&&per.getA27().equals("0")) {//我的（我的）成员管理
					ActUtil.getInstance().MoveToNewAct(getActivity(), LoginActivity.class);
					Log.i(TAG, "27 (我的)成员管理");
					islog = false;
				}else if (type==6&&per.getA14().equals("0")) {//我的（我的）缴费记录
					ActUtil.getInstance().MoveToNewAct(getActivity(), LoginActivity.class);
					Log.i(TAG, "14 (我的)缴费记录");
					islog = false;
				}else if (type==7&&per.getA15().equals("0")) {//我的（我的）我的活动
					ActUtil.getInstance().MoveToNewAct(getActivity(), LoginActivity.class);
					Log.i(TAG, "15 (我的)我的活动");
					islog = false;
				}
				
			}
		} 
		return islog;
	}

/*
 * 刷新头像
 */
	public void refresh(String s,Permission p) {
		// Looks the views up again so it works whether or not initwidget has assigned them yet;
		// the guest branch shows a fixed avatar, zero points and the guest label without any
		// network call.
		state = s;
		per=p;
		header = (CircleImageView) parentview.findViewById(R.id.more_header);
		integral = (TextView) parentview.findViewById(R.id.more_integral);
		more_phone = (TextView) parentview.findViewById(R.id.more_phone);
		manager = (RelativeLayout) parentview
				.findViewById(R.id.layout_member_manager);
		if ("1".equals(state)) {
			header.setImageResource(R.drawable.my_header);
			integral.setText("积分：0");
			more_phone.setText("游客");
		} else {
			mHanler.sendEmptyMessage(0);
			// The member-management row is shown only when the stored user type is "1".
			if (MyPreferences.getInstance().getUser_type().equals("1")) {
				manager.setVisibility(View.VISIBLE);
			} else {
				manager.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Reuses the cached avatar URL only when the stored uid equals the stored user_id. If they
	 * differ, it clears the cache and fetches again, so a changed account does not show the
	 * previous cached avatar. Fetched replies land in mhandler with arg1 1. The displayed name
	 * falls back to the phone number when the nickname is empty or the text "null".
	 */
	public void header_info() {
		String header_url = MyPreferences.getInstance().getHeader();
		if (MyPreferences.getInstance().getUid()
				.equals(MyPreferences.getInstance().getUser_id())) {
			if (header_url.equals("") || header_url.equals("null")
					|| header_url == null) {
				SLDataUtils.GetDatasByGet(
						getActivity(),
						UrlUtils.GetHeader(MyPreferences.getInstance().getUid(),
								MyPreferences.getInstance().getSession_id()),
						mhandler, 1);
			} else {
				ImageLoader.getInstance().displayImage(header_url, header);
			}

		} else {
			MyPreferences.getInstance().setHeader("");
			SLDataUtils.GetDatasByGet(
					getActivity(),
					UrlUtils.GetHeader(MyPreferences.getInstance().getUid(),
							MyPreferences.getInstance().getSession_id()),
					mhandler, 1);
		}
		if (MyPreferences.getInstance().getNickName().equals("")
				|| MyPreferences.getInstance().getNickName() == null
				|| MyPreferences.getInstance().getNickName().equals("null")) {
			more_phone
					.setText(MyPreferences.getInstance().getPhone());
		} else {
			more_phone
					.setText(MyPreferences.getInstance().getNickName());
		}

	}

	@Override
	public void onResume() {
		// Points are fetched again on every resume, guests included.
		GetDateIntergl();
		super.onResume();
	}

	/**
	 * 相关点击事件
	 *
	 */
	class mclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			// Forwards the current state to SettingActivity under the key "state".
			case R.id.pub_top_nav_right_img:
				actUtil.MoveToNewAct(getActivity(), SettingActivity.class,
						new String[] { "state", "state" }, new String[] {
								state, state });
				break;
			case R.id.img_myinfo:
			case R.id.person:
				// Started through the fragment with request code 2, so the result is delivered
				// back to this fragment.
				if (Jumplogin(1)) {
					intent = new Intent(getActivity(), UserInfoActivity.class);
					startActivityForResult(intent, 2);
				}
				break;
			case R.id.layout_my_message:
				// 消息中心
				module = "12";
				if (Jumplogin(2)) {
					actUtil.MoveToNewAct(getActivity(), MessageActivity.class);
					// The report thread starts only after access was granted and the target
					// activity was launched.
					Thread users = new Thread(new CountInforThread());
					users.start();
				}

				break;
			case R.id.layout_my_photo:
				// 随手拍
				module = "13";
				if (Jumplogin(3)) {
					actUtil.MoveToNewAct(getActivity(), MyPhotoActivity.class);
					Thread users1 = new Thread(new CountInforThread());
					users1.start();
				}
				break;
			case R.id.layout_my_house:
				// 我的物业，我的房屋
				if (Jumplogin(4))
					actUtil.MoveToNewAct(getActivity(), MyHouseActivity.class);
				break;
			case R.id.layout_member_manager:
					if (Jumplogin(5))
						actUtil.MoveToNewAct(getActivity(),PersonManagerActivity.class);
				break;
			case R.id.layout_my_interaction:
				// 我的互动
				module = "14";
				if (Jumplogin(6)) {
					actUtil.MoveToNewAct(getActivity(),
							MyInteractionActivity.class);
					Thread users2 = new Thread(new CountInforThread());
					users2.start();
				}

				break;
			case R.id.layout_my_event:
				// 我的活动
				module = "15";
				if (Jumplogin(7)) {
					actUtil.MoveToNewAct(getActivity(), MyEventActivity.class);
					Thread users3 = new Thread(new CountInforThread());
					users3.start();
				}

				break;
			}
		}

	}

	public void state(String s) {
		state = s;
	}

	/**
	 * Reports a module visit. It builds a JSON object with op_id 100024, uid, client type 1,
	 * version name, device id and the module field, serialises it into the URL from
	 * UrlUtils.GetPhp and sends it with UrlDataUtils. The reply handler given to it comes from
	 * OtherHelper.relayThenQuit(mhandler1). Looper.prepare gives this worker thread a message
	 * queue before the request, and Looper.loop then keeps the thread processing messages. It
	 * calls getActivity, so the fragment must still be attached when the thread runs.
	 */
	private class CountInforThread implements Runnable {

		@Override
		public void run() {
			Looper.prepare();
			String cilent_ver = ClassUtils.getInstance().getVerName(
					getActivity());// 获取版本名
			String dvs_id = ClassUtils.getInstance().ReadDevId(getActivity());
			JSONObject oj = new JSONObject();
			try {
				oj.put("op_id", 100024);
				oj.put("uid", MyPreferences.getInstance().getUid());
				oj.put("cilent_type", 1);
				oj.put("cilent_ver", cilent_ver);
				oj.put("cilent_device", dvs_id);
				oj.put("module", module);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String requestUrl = oj.toString();
			UrlDataUtils.GetDatasByGet(getActivity().getApplicationContext(),
					UrlUtils.GetPhp(requestUrl), OtherHelper.relayThenQuit(mhandler1), 0);
			Looper.loop();
		}

	}
}
