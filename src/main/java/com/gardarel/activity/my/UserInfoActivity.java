/*
 * Shows and edits the signed-in user's profile: name, nickname, signature, sex, address, role in
 * the household and avatar. initWidget fetches the profile on a worker thread, and the results
 * come back to mhandler on the main thread, which fills the form. Address comes back from
 * UserAddressInfoActivity, role from a popup list, and the avatar goes through photo pick or
 * camera, then system crop, then upload. The save button checks the form and sends one update
 * request carrying the shared fields sex, rela_id, house_id, fileName and time, where fileName and
 * time come only from a successful avatar upload.
 */
package com.gardarel.activity.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.UserAddressInfoActivity;
import com.gardarel.activity.main.MainActivity;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.Bimp;
import com.gardarel.bean.CodeInfo;
import com.gardarel.bean.UserInfo;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.ClassUtils;
import com.gardarel.utils.FileUtils;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.VerifyUtil;
import com.gardarel.utils.net.SLDataUtils;
import com.gardarel.utils.net.UrlDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.CircleImageView;
import com.gardarel.view.SelectPhotoPoPWinds;
import com.gardarel.view.ShowToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each view given setOnClickListener(this) sends its clicks to onClick below, so the activity is
 * its own click listener.
 */
@SuppressLint("InflateParams")
public class UserInfoActivity extends BaseActivity {
	private static final String TAG = "UserInfoActivity";
	private RelativeLayout layout_userinfo_header;
	private RelativeLayout layout_userinfo_addr;
	private RelativeLayout layout_userinfo_rule;
	private CircleImageView userinfo_header;
	private TextView image;
	private EditText userinfo_name;
	private EditText userinfo_nike;
	private EditText userinfo_sign;
	private TextView userinfo_addr;
	private TextView userinfo_rule;
	private RadioButton rad_l;
	private RadioButton rad_m;
	private LinearLayout ll_loading;
	private LinearLayout one;
	private RadioGroup userinfo_sex;
	private SelectPhotoPoPWinds sPoPWinds;
	/**
	 * Starts as "1" and is set to "0" or "1" by the sex RadioGroup listener; it is sent to the
	 * server exactly as stored.
	 */
	private String sex = "1";
	// 头部变量
	private TextView title;
	private RelativeLayout btBack;
	private ImageView img_back;
	private RelativeLayout send_r;
	private TextView send_b;

	// 弹框
	private View PopView;
	private PopupWindow popupWindow;
	/**
	 * Empty until the profile loads, an address comes back or a role is picked from the popup;
	 * save refuses while it is empty, and "1" blocks the role popup.
	 */
	private String rela_id = "";
	private List<HashMap<String, String>> rel_list;
	/**
	 * Parallel to realation by index, so index i pairs id realation_id[i] with label realation[i];
	 * only ids 0 and 2 exist, so the popup never offers role "1".
	 */
	private int[] realation_id = { 0, 2 };
	private String[] realation = { "租客", "家属" };

	private View parentView;
	/**
	 * fileName and time are filled only by a successful avatar upload (handler arg1 2); otherwise
	 * they stay empty in the update URL.
	 */
	private String fileName = "";
	private String time = "";
	private String house_id;
	/**
	 * Filled by addAll in the handler, and only element 0 is ever read.
	 */
	private List<UserInfo> userinfo = new ArrayList<UserInfo>();
	/**
	 * Used only by the name TextWatcher; the save check compares against a literal 20.
	 */
	private int mMaxLenth = 20;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back either returns result code 2 to a MainActivity already in appManager's stack, or
		// opens MainActivity first and then finishes through appManager.
		case R.id.pub_top_nav_right_back:
		case R.id.btBack:
			if (appManager.findActivity(MainActivity.class)) {
				setResult(2);
				finish();
			} else {
				ActUtil.getInstance().MoveToNewAct(
						getApplicationContext(), MainActivity.class);
				appManager.finishActivity();
			}
			break;
		case R.id.pub_top_nav_right_txt:
		case R.id.send_r:
		case R.id.send_b:
			if (ClassUtils.getInstance().checkNetwork(UserInfoActivity.this)) {
				// Kept in fields rather than locals because the worker Runnable below reads them
				// after encoding.
				user_nickname = userinfo_nike.getText().toString().trim();
				user_real = userinfo_name.getText().toString().trim();
				user_sign = userinfo_sign.getText().toString().trim();
				String user_addr = userinfo_addr.getText().toString().trim();
				Log.i("=----------长度-=-------------", user_real.length() + "");
				// Checks run in order: empty name, more than 20 by VerifyUtil.getWordCount,
				// special characters, no role, no address; the first failure shows a toast and
				// nothing is sent.
				if (TextUtils.isEmpty(user_real)) {
					ShowToastView.getInstance().showToastToCenter(
							getApplicationContext(), "请先填写您的真实姓名！");
				} else if (VerifyUtil.getWordCount(user_real) > 20) {
					ShowToastView.getInstance().showToastToCenter(
							getApplicationContext(), "填写姓名不能超过20个字符！");
				} else if (VerifyUtil.VerfiyString(user_real)) {
					ShowToastView.getInstance().showToastToCenter(
							getApplicationContext(), "真实姓名不能输入特殊字符！");
				} else if (TextUtils.isEmpty(rela_id)) {
					ShowToastView.getInstance().showToastToCenter(
							getApplicationContext(), "请先填写您在家中的角色！");
				} else if (TextUtils.isEmpty(user_addr)) {
					ShowToastView.getInstance().showToastToCenter(
							getApplicationContext(), "请先填写您的住址！");
				} else {
					// Progress dialog 0 stays up until the handler's arg1 1 branch dismisses it.
					showDialog(0);
					try {
						// Values are percent-encoded as UTF-8 before UrlUtils puts them into the
						// request URL; UTF-8 is always available in Java, so the catch is not
						// expected to run.
						user_nickname = URLEncoder.encode(user_nickname,
								"UTF-8");
						user_real = URLEncoder.encode(user_real, "UTF-8");
						user_sign = URLEncoder.encode(user_sign, "UTF-8");
						user_addr = URLEncoder.encode(user_addr, "UTF-8");
						new Thread(new Runnable() {
							@Override
							public void run() {
								// prepare gives this worker thread a Looper, and loop then blocks
								// it processing that queue, so the thread does not end once the
								// request is issued.
								Looper.prepare();
								String url = UrlUtils.UpdateUserInfos(
										MyPreferences.getInstance().getUid(),
										MyPreferences.getInstance()
												.getSession_id(), user_nickname,
										user_real, sex, user_sign, rela_id,
										house_id, fileName, time);
								Log.i(TAG, "request GetDatasByGet");
								// The handler reads what 0 with arg1 1 as the save response.
								SLDataUtils.GetDatasByGet(getApplicationContext(),
										url, mhandler, 1);
								Looper.loop();
							}
						}).start();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			} else {
				ShowToastView.getInstance().showToastToCenter(
						UserInfoActivity.this,
						getResources().getString(R.string.NET_ERROR));
			}
			break;
		case R.id.layout_userinfo_header:
			if (sPoPWinds != null && sPoPWinds.isShowing()) {

			} else {
				sPoPWinds.ShowPopWindos();
			}
			break;
		case R.id.layout_userinfo_addr:
			// Opens the address chooser with extra index "2" under request code 1; its answer
			// comes back to onActivityResult as resultCode 1.
			ActUtil.getInstance().MoveToNewActForReSult(
					UserInfoActivity.this, UserAddressInfoActivity.class,
					new String[] { "index" }, new String[] { "2" }, 1);
			break;
		case R.id.layout_userinfo_rule:
			// Role "1" (owner) cannot be changed here; for any other role a new popup is built
			// unless one is already showing.
			if (rela_id.equals("1")) {
			} else {
				if (popupWindow == null || !popupWindow.isShowing()) {
					PopupWindowView();
				}
			}
			break;
		}
	}

	private String user_nickname;
	private String user_real;
	private String user_sign;

	@Override
	public void initWidget() {
		// The inflated root is kept in parentView because both popups are anchored to it.
		parentView = LayoutInflater.from(this).inflate(R.layout.layout_userinfo,null);
		setContentView(parentView);
		// 设置可选照片数量
		MyPreferences.getInstance().SetNumOfPhoto(1);
		one = (LinearLayout) findViewById(R.id.one);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		// 初始化弹框
		sPoPWinds = new SelectPhotoPoPWinds(this, parentView,
				"mermber_id.jpg");
		img_back = (ImageView) findViewById(R.id.pub_top_nav_right_back);
		title = (TextView) findViewById(R.id.pub_top_nav_right_title);
		btBack = (RelativeLayout) findViewById(R.id.btBack);
		send_r = (RelativeLayout) findViewById(R.id.send_r);
		send_b = (TextView) findViewById(R.id.send_b);
		send_b.setOnClickListener(this);
		send_b.setText("保存");
		send_r.setOnClickListener(this);
		title.setText("个人信息");
		img_back.setOnClickListener(this);
		btBack.setOnClickListener(this);
		layout_userinfo_header = (RelativeLayout) findViewById(R.id.layout_userinfo_header);
		layout_userinfo_addr = (RelativeLayout) findViewById(R.id.layout_userinfo_addr);
		layout_userinfo_rule = (RelativeLayout) findViewById(R.id.layout_userinfo_rule);
		image = (TextView) findViewById(R.id.image);
		userinfo_sign = (EditText) findViewById(R.id.userinfo_sign);
		userinfo_nike = (EditText) findViewById(R.id.userinfo_nike);
		userinfo_name = (EditText) findViewById(R.id.userinfo_name);
		userinfo_addr = (TextView) findViewById(R.id.userinfo_addr);
		userinfo_rule = (TextView) findViewById(R.id.userinfo_rule);
		userinfo_sex = (RadioGroup) findViewById(R.id.userinfo_sex);
		rad_l = (RadioButton) findViewById(R.id.rad_l);
		rad_m = (RadioButton) findViewById(R.id.rad_m);
		userinfo_header = (CircleImageView) findViewById(R.id.userinfo_header);

		userinfo_name.addTextChangedListener(new TextWatcher() {
			private int selectionStart;
			private int cou = 0;
			int selectionEnd = 0;

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// Strips whatever VerifyUtil.VerfiyString1 filters out; setText fires this watcher
				// again, and the repeat ends once the text equals its filtered form.
				String editable = userinfo_name.getText().toString();
				String str = VerifyUtil.VerfiyString1(editable);
				if (!editable.equals(str)) {
					ShowToastView.getInstance().showToastToCenter(
							getApplicationContext(), "真实姓名不能输入特殊字符！");
					userinfo_name.setText(str);
				}
				// Moves the cursor to the end after every change, including the setText above.
				userinfo_name.setSelection(userinfo_name.length());
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			// Empty text shows the name prompt; over mMaxLenth it deletes from one before the
			// cursor up to the selection end, e.g. cursor 21 with no selection calls delete(20,
			// 21) and drops the character just typed.
			public void afterTextChanged(Editable s) {
				String d = String.valueOf(s);
				if (d != null && !"".equals(d) && !"null".equals(d)) {
					cou = VerifyUtil.getWordCount(userinfo_name.getText()
							.toString());
					if (cou > mMaxLenth) {
						ShowToastView.getInstance().showToastToCenter(
								getApplicationContext(), "填写姓名不能超过20个字符！");
						selectionStart = userinfo_name.getSelectionStart();
						selectionEnd = userinfo_name.getSelectionEnd();
						s.delete(selectionStart - 1, selectionEnd);
						userinfo_name.setText(s);
					}
				} else {
					ShowToastView.getInstance().showToastToCenter(
							getApplicationContext(), "请先填写您的真实姓名！");
				}
			}
		});
		layout_userinfo_header.setOnClickListener(this);
		layout_userinfo_addr.setOnClickListener(this);
		layout_userinfo_rule.setOnClickListener(this);
		userinfo_sex
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// rad_l maps to "0" and any other checked id to "1", the same codes the
						// profile load uses to check the buttons.
						if (checkedId == R.id.rad_l) {
							sex = "0";
						} else {
							sex = "1";
						}
					}
				});
		// Online: the spinner shows while form container one stays hidden until the handler's arg1
		// 0 branch swaps them back.
		if (ClassUtils.getInstance().checkNetwork(UserInfoActivity.this)) {
			ll_loading.setVisibility(View.VISIBLE);
			one.setVisibility(View.GONE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					String url = UrlUtils.GetUserInfos(MyPreferences
							.getInstance().getUid(), MyPreferences
							.getInstance().getSession_id());
					Log.i(TAG, "request DatasForUserInfo");
					UrlDataUtils.DatasForUserInfo(
							getApplicationContext(), url, mhandler, 0);
					Looper.loop();
				}
			}).start();
		} else {
			// Offline: the empty form shows with a network toast, and no profile request is made.
			one.setVisibility(View.VISIBLE);
			ll_loading.setVisibility(View.GONE);
			ShowToastView.getInstance().showToastToCenter(
					UserInfoActivity.this,
					getResources().getString(R.string.NET_ERROR));
		}
	}

	/**
	 * Built during activity construction on the main thread, so handleMessage runs there and may
	 * touch views, while the workers only post messages to it.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 is split by arg1 (0 profile, 1 save, 2 avatar upload); what 3 just toasts
			// msg.obj as text.
			switch (msg.what) {
			case 0: {
				String rsp = null;
				switch (msg.arg1) {
				case 0:
					ll_loading.setVisibility(View.GONE);
					one.setVisibility(View.VISIBLE);
					userinfo.addAll((List<UserInfo>) msg.obj);
					String name = userinfo.get(0).getUser_nickname();
					// The literal string "null" counts as empty, like null and "".
					if (!"".equals(name) && name != null && !"null".equals(name)) {
						userinfo_nike.setText(name);
					} else {
						userinfo_nike.setText("");
					}
					String realname = userinfo.get(0).getUser_realname();
					if (!"".equals(realname) && realname != null
							&& !"null".equals(realname)) {
						userinfo_name.setText(realname);
					} else {
						userinfo_name.setText("");
					}
					String sign = userinfo.get(0).getUser_sign();
					if (!"".equals(sign) && sign != null && !"null".equals(sign)) {
						userinfo_sign.setText(sign);
					} else {
						userinfo_sign.setText("");
					}
					// Only the first code entry is used: its location, area, building, unit and
					// house names are joined with no separator into the address, and it also
					// supplies house_id and the role.
					List<CodeInfo> co = userinfo.get(0).getCodeinfo();
					if (co.size() != 0) {
						userinfo_addr.setText(co.get(0).getLocation_name()
								+ co.get(0).getArea_name()
								+ co.get(0).getBuilding_name()
								+ co.get(0).getUnits_name()
								+ co.get(0).getHouse_name());
						house_id = co.get(0).getHouse_id();
						// user_type becomes a string: "1" shows the owner label with a white
						// arrow, "0" tenant, "2" family member.
						rela_id = co.get(0).getUser_type() + "";
						if (rela_id.equals("1")) {
							userinfo_rule.setText("业主");
							image.setBackgroundResource(R.drawable.my_arrow_wight);
						}
						if (rela_id.equals("0")) {
							userinfo_rule.setText("租客");
						}
						if (rela_id.equals("2")) {
							userinfo_rule.setText("家属");
						}
					}
					String user_sex = userinfo.get(0).getUser_sex();
					// "0" checks rad_l and "1" checks rad_m; any other value leaves both
					// unchecked.
					if (user_sex.equals("0")) {
						rad_l.setChecked(true);
					} else if (user_sex.equals("1")) {
						rad_m.setChecked(true);
					}
					String img = userinfo.get(0).getAvatar();
					if (!"".equals(img) && !"null".equals(img)
							&& img != null) {
						ImageLoader.getInstance().displayImage(img,
								userinfo_header);
					}
					break;
				case 1:
					// Only flag "1" counts as success, which stores the nickname and leaves the
					// screen the same way as Back; any other flag only closes the dialog.
					dismissDialog(0);
					rsp = (String) msg.obj;
					String flag = JsonUtil.getInstance().getJSONString(
							UserInfoActivity.this, rsp, "flag");
					if (flag.equals("1")) {
						ShowToastView.getInstance().showToastToCenter(
								getApplicationContext(), "信息修改成功");
						// Stores the text still shown in the field, not the URL-encoded copy.
						MyPreferences.getInstance().setNickName(
								userinfo_nike.getText().toString());
						if (appManager.findActivity(MainActivity.class)) {
							setResult(2);
							finish();
						} else {
							ActUtil.getInstance().MoveToNewAct(
									getApplicationContext(), MainActivity.class);
							appManager.finishActivity();
						}
					}
					break;
				case 2:
					// On flag "1", datas.time and datas.fileName are kept for the next save, and
					// datas.url is stored as the header and shown at once.
					String rsp1 = (String) msg.obj;
					String flag1 = JsonUtil.getInstance().getJSONString(
							UserInfoActivity.this, rsp1, "flag");
					if (flag1.equals("1")) {
						try {
							JSONObject obj;
							obj = new JSONObject(rsp1);
							JSONObject datas = obj.getJSONObject("datas");
							time = datas.getString("time");
							fileName = datas.getString("fileName");
							MyPreferences.getInstance().setHeader(
									datas.getString("url"));
							ImageLoader.getInstance().displayImage(
									datas.getString("url"), userinfo_header);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				}
			}
				break;
			case 3:
				ShowToastView.getInstance().showToastToCenter(
						getApplicationContext(), String.valueOf(msg.obj));
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets the static Bimp picker state and deletes the FileUtils directory so a later
		// screen starts with no leftover images.
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.max = 0;
		FileUtils.deleteDir();
	}

	/**
	 * Builds a new view, adapter and PopupWindow on every call.
	 */
	private void PopupWindowView() {
		PopView = LayoutInflater.from(this).inflate(R.layout.popview, null);
		ImageView close = (ImageView) PopView.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Must run before the adapter is set, since getCount and getView read rel_list.
		getReLationData();
		ListView realation_list = (ListView) PopView
				.findViewById(R.id.pub_list);
		MyReLationAdapter myReLationAdapter = new MyReLationAdapter();
		realation_list.setAdapter(myReLationAdapter);
		realation_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Copies both the label and the id from the tapped row, so rela_id follows
						// the row shown.
						userinfo_rule.setText(rel_list.get(position).get("value"));
						rela_id = rel_list.get(position).get("id");
						popupWindow.dismiss();
					}
				});

		// Full-screen, focusable and dismissable by outside touch; it slides in using
		// PopupAnimation at the bottom of parentView.
		popupWindow = new PopupWindow(PopView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		int aid = R.style.PopupAnimation;
		popupWindow.setAnimationStyle(aid);
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	void getReLationData() {
		// Rebuilt on each call; index 1, for example, yields id "2" with the second label.
		rel_list = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < realation.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", realation_id[i] + "");
			map.put("value", realation[i]);
			rel_list.add(map);
		}
	}

	class MyReLationAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Only getCount and getView matter here; getItem returns the position and getItemId
			// always 0.
			return rel_list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A recycled row reuses its ViewHolder from the tag, so findViewById runs once per
			// inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(UserInfoActivity.this).inflate(
						R.layout.item_useradressinfo, null);
				holder.txt = (TextView) convertView.findViewById(R.id.txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txt.setGravity(Gravity.CENTER);
			holder.txt.setText(rel_list.get(position).get("value"));
			return convertView;
		}
	}

	class ViewHolder {
		private TextView txt;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Request 0 is the camera shot saved under the shared file name, 2 a gallery pick with
			// its Uri in data, and 3 the crop result.
			if (requestCode == 0) {
				File temp = new File(Environment
						.getExternalStorageDirectory()
						+ "/mermber_id.jpg");
				startPhotoZoom(Uri.fromFile(temp));
			} else if (requestCode == 2
					&& data != null) {
				startPhotoZoom(data.getData());
			} else if (requestCode == 3) {
				// A crop with no data clears the picker state and temp directory; otherwise the
				// "data" bitmap is uploaded and the handler receives it under arg1 2.
				if (data == null) {
					Bimp.bmp.clear();
					Bimp.drr.clear();
					Bimp.max = 0;
					FileUtils.deleteDir();
				} else {
					Bitmap Headerbitmap = data.getParcelableExtra("data");
					if (Headerbitmap != null) {
						SLDataUtils.imageUploadHeader("Headerbitmap",
								Headerbitmap, mhandler, getApplicationContext(),
								2, MyPreferences.getInstance().getUid());
					}
				}
			}
		} else if (resultCode == 0) {
			// With resultCode 0, request 2 crops the first path in Bimp.drr instead of reading
			// data, and request 3 gets the same handling as above.
			if (requestCode == 2) {
				if (Bimp.drr.size() != 0) {
					File temp = new File(Bimp.drr.get(0));
					startPhotoZoom(Uri.fromFile(temp));
				}
			} else if (requestCode == 3) {
				if (data == null) {
					Bimp.bmp.clear();
					Bimp.drr.clear();
					Bimp.max = 0;
					FileUtils.deleteDir();
				} else {
					Bitmap Headerbitmap = data.getParcelableExtra("data");
					if (Headerbitmap != null) {
						SLDataUtils.imageUploadHeader("Headerbitmap",
								Headerbitmap, mhandler, getApplicationContext(),
								2, MyPreferences.getInstance().getUid());
					}
				}
			}
		} else if (resultCode == 1) {
			// The address chooser returns addrinfos text and int extras house_id and user_type;
			// the owner role gets a white arrow and the others a gray one.
			if (data != null) {
				userinfo_addr
						.setText(data.getExtras().getString("addrinfos"));
				house_id = String.valueOf(data.getExtras().getInt("house_id"));
				rela_id = String
						.valueOf(data.getExtras().getInt("user_type"));
				if (rela_id.equals("1")) {
					userinfo_rule.setText("业主");
					image.setBackgroundResource(R.drawable.my_arrow_wight);
				}
				if (rela_id.equals("0")) {
					userinfo_rule.setText("租客");
					image.setBackgroundResource(R.drawable.my_arrow_gray);
				}
				if (rela_id.equals("2")) {
					userinfo_rule.setText("家属");
					image.setBackgroundResource(R.drawable.my_arrow_gray);
				}
			}
		}
	}

	/**
	 * 启动系统裁剪，结果以 requestCode 3 返回
	 * 
	 */
	public void startPhotoZoom(Uri uri) {
		// Square 150x150 crop with return-data true, so the bitmap comes back in the "data" extra
		// read under request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// With no focused view the rect stays empty, no touch point can intersect it, and the
		// keyboard is hidden on every touch.
		Rect dialogRect = new Rect();
		View focus = getCurrentFocus();
		if (focus != null) {
			focus.getGlobalVisibleRect(dialogRect);
		}
		// A zero-size rect at the touch point intersects only when the point lies strictly inside
		// the focused view's global rect.
		Rect touchRect = new Rect((int) ev.getX(), (int) ev.getY(),
				(int) ev.getX(), (int) ev.getY());
		if (!dialogRect.intersect(touchRect)) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().peekDecorView()
					.getWindowToken(), 0);
		}
		// The event always continues to normal dispatch, whether or not the keyboard was hidden.
		return super.dispatchTouchEvent(ev);
	}
}
