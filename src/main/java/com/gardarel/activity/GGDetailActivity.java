/*
 * Shows one life-share post with its text, author avatar, up to nine photos, replies and a
 * separately loaded comment list. It lets the user comment, collect or uncollect the post and
 * share it, and delete it when opened with flag "mine2". onCreate reads the type, flag and uuid
 * extras, then getReplyListRequest fetches the post; mupdateReplyHandler stores it in
 * mCommunityBbs and calls showDetail, which fills the views and requests the comment list.
 * Requests go through HttpUtils async calls whose handlers treat what 0 as success, 1 as a failure
 * whose msg.obj carries text, and 2 as a network error. mCommunityBbs stays null until the first
 * successful reply, and the listeners that read it are only wired, or guarded, once it exists.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.communitybbs.activity.CommunityBbsReplyActivity;
import com.gardarel.communitybbs.adapter.CommunityBbsGridAdapter;
import com.gardarel.communitybbs.adapter.CommunityBbsReplyListAdapter;
import com.gardarel.communitybbs.entity.CommunityBbs;
import com.gardarel.communitybbs.entity.LifeShareCommentResponse;
import com.gardarel.model.AC;
import com.gardarel.model.User;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.GlideCircleTransform;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmCustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class GGDetailActivity extends BaseActivity implements OnClickListener {
	private RelativeLayout headRl, fxxRl, titleRl, detail4Rl;
	private LinearLayout detail3Rl;
	private ImageView leftIv, rightIv, headIv, delIv, scc1Iv;
	private GridView photogridview;
	private ListView replylistview;
	private TextView middleTv, rightTv, titleTv, pnameTv, leftRightTv,
			contentTv, delTv, sendTv, ptimeTv, ptimeTv2, totalTv,
			totalTv2, pjTv;
	private RelativeLayout sendRl;
	private Button sendBtn, cancelBtn;
	private EditText sendEt;
	/**
	 * The loaded post; null until mupdateReplyHandler gets what 0, and replaced by each later
	 * reload.
	 */
	private CommunityBbs mCommunityBbs;

	ZmkmCustomDialog customDialog;
	/**
	 * Filled from intent extras in onCreate, so either may become null; every check is written as
	 * "literal".equals(field) so a missing extra does not throw.
	 */
	private String type = "", flag = "";
	/**
	 * Uuid of the post, used as the path or parameter of every request this screen makes.
	 */
	private String uuid;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissProgress();
			if (msg.what == 0) {
				ToastWidget.newToast("操作成功", GGDetailActivity.this);
				if (mCommunityBbs.isCollected()) {
					scc1Iv.setBackgroundResource(R.drawable.img_sc001_gray_unchecked);
					mCommunityBbs.setCollected (false);
				} else {
					scc1Iv.setBackgroundResource(R.drawable.img_sc_red_checked);
					mCommunityBbs.setCollected (true);
					// The favourite tracker event is sent only when the post becomes collected,
					// not when it is removed.
					sendTrackerEvent(MTA.MTAEvent_BBS_Fav);
				}
			} else if (1 == msg.what) {

			} else if (2 == msg.what) {

			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler readhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {};
	};

	@SuppressLint("HandlerLeak")
	private Handler mupdateReplyHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// onDestroy clears mupdateReplyHandler; a reply that comes after it is dropped.
			if (null == mupdateReplyHandler) {
				return;
			}

			dismissProgress();
			if (msg.what == 0) {
				// The whole post object is replaced, so showDetail rebinds every view and listener
				// from the new one.
				mCommunityBbs = (CommunityBbs) msg.obj;
				showDetail();

			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), GGDetailActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(
						getResources().getString(R.string.net_error),
						GGDetailActivity.this);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handlerForProjectList = new Handler() {

		public void handleMessage(Message msg) {

			dismissProgress();
			if (msg.what == 0) {
				LinkedList<AC> projectTempList = (LinkedList<AC>) msg.obj;

				// The count is the list size, so three comments show "3".
				totalTv.setText(String.valueOf(projectTempList.size()));
				// Clearing first keeps a reload after posting a comment from appending duplicate
				// rows.
				detail3Rl.removeAllViews();
				for (int i = 0; i < projectTempList.size(); i++) {
					View view = LayoutInflater.from(GGDetailActivity.this)
							.inflate(R.layout.activity_gg_detail_item, null);
					TextView nameTv = (TextView) view
							.findViewById(R.id.tv_name);
					nameTv.setText(projectTempList.get(i).getPmFmName());
					TextView contentTv = (TextView) view
							.findViewById(R.id.tv_content);
					contentTv.setText(projectTempList.get(i).getContent());
					TextView timeTv = (TextView) view.findViewById(R.id.tv_time);
					timeTv.setText(projectTempList.get(i).getTime());
					ImageView headIv = (ImageView) view
							.findViewById(R.id.iv_head);

					Glide.with(getApplicationContext())
							.load(SharedPreferencesUtils.getSharedPreferences(
									"imageServer", GGDetailActivity.this)
									+ projectTempList.get(i).getHeadShot())
							.placeholder(R.drawable.img_head_default)
							.error(R.drawable.img_head_default).fitCenter()
							.transform(new GlideCircleTransform(GGDetailActivity.this))
							.into(headIv);
					
					// CustomClickListener keeps this row's author uuid, so each avatar opens its
					// own profile with flag "fm".
					headIv.setOnClickListener(new CustomClickListener(projectTempList.get(i).getPmFmUuid()));
					detail3Rl.addView(view);
				}

			} else if (1 == msg.what) {

			} else if (2 == msg.what) {

			}
		}

	};

	/**
	 * On success it reloads page 1 of the comments so the new one appears. Code 1 shows the server
	 * text in a one-button dialog rather than a toast.
	 */
	private Handler handlerForAddac = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissProgress();
			if (0 == msg.what) {
				ToastWidget.newToast("评论成功", GGDetailActivity.this);
				getlifesharecommentRequest(uuid, 1);

			} else if (1 == msg.what) {
				AccoutFrozenDialog(msg.obj.toString());
			} else if (2 == msg.what) {
				ToastWidget.newToast(
						getResources().getString(R.string.net_error),
						GGDetailActivity.this);

			}
		};
	};

	private Handler handlerForSetDel = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissProgress();
			if (msg.what == 0) {
				ToastWidget.newToast("删除成功", GGDetailActivity.this);
				// Result code 100 tells the opening screen the post was deleted before this one
				// closes.
				setResult(100);
				sendTrackerEvent(MTA.MTAEvent_BBS_DelNotice);
				finish();

			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), GGDetailActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(
						getResources().getString(R.string.net_error),
						GGDetailActivity.this);

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gg_detail);

		type = getIntent().getStringExtra("type");
		flag = getIntent().getStringExtra("flag");
		uuid = getIntent().getStringExtra("uuid");

		// Type "0" sends the notice-list tracker event; any other non-empty type sends the
		// other-module event, and an empty or missing type sends none.
		if (!TextUtils.isEmpty(type)) {
			if ("0".equals(type)) {
				sendTrackerEvent(MTA.MTAEvent_BBS_NoticeList_Detail);
			} else {
				sendTrackerEvent(MTA.MTAEvent_BBS_OtherModuleList_Detail);
			}
		}

		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);

		fxxRl = (RelativeLayout) findViewById(R.id.rl_fxx);
		fxxRl.setOnClickListener(this);

		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("正文");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		titleRl = (RelativeLayout) findViewById(R.id.rl_title);

		photogridview = (GridView) findViewById(R.id.gridview_photo);
		replylistview = (ListView) findViewById(R.id.reply_listview);
		headIv = (ImageView) findViewById(R.id.iv_head);
		titleTv = (TextView) findViewById(R.id.tv_title);
		pnameTv = (TextView) findViewById(R.id.tv_pname);
		ptimeTv = (TextView) findViewById(R.id.tv_ptime);
		// Only ptimeTv2 gets the date, set in showDetail.
		ptimeTv.setVisibility(View.GONE);
		ptimeTv2 = (TextView) findViewById(R.id.tv_ptime2);
		contentTv = (TextView) findViewById(R.id.tv_nick);

		delTv = (TextView) findViewById(R.id.tv_del);
		delIv = (ImageView) findViewById(R.id.iv_del);

		sendBtn = (Button) findViewById(R.id.btn_send);
		sendBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(this);
		sendEt = (EditText) findViewById(R.id.et_send);

		detail3Rl = (LinearLayout) findViewById(R.id.rl_detail3);
		detail4Rl = (RelativeLayout) findViewById(R.id.rl_detail4);
		detail4Rl.setVisibility(View.GONE);
		sendRl = (RelativeLayout) findViewById(R.id.rl_send);
		sendRl.setOnClickListener(this);
		// The comment input panel is detail4Rl, which starts hidden; rl_pj or rl_send opens it,
		// and send, cancel or back closes it.
		sendRl.setVisibility(View.GONE);

		totalTv = (TextView) findViewById(R.id.tv_total2);
		// 9宫格
		photogridview = (GridView) findViewById(R.id.gridview_photo);

		scc1Iv = (ImageView) findViewById(R.id.iv_scc1);
		
		pjTv = (TextView) findViewById(R.id.tv_pj);
		pjTv.setText("评论");
		RelativeLayout pjRl = (RelativeLayout) findViewById(R.id.rl_pj);
		pjRl.setOnClickListener(this);
		
		totalTv2 = (TextView) findViewById(R.id.tv_total);
		totalTv2.setText("全部评论");

		sendTv = (TextView) findViewById(R.id.tv_send);
		sendTv.setText("发表评论");

		// Without this branch tv_del has no listener, so the delete dialog is reachable only for
		// flag "mine2".
		if ("mine2".equals(flag)) {
			delIv.setVisibility(View.VISIBLE);
			delTv.setVisibility(View.VISIBLE);
			delTv.setOnClickListener(this);
		}

		// Starts the load chain: post, then showDetail, then the comment list.
		getReplyListRequest();

	}

	/**
	 * Does nothing while mCommunityBbs is null. Otherwise it sets the collect icon and click
	 * action, fills title, photos, replies, author, date and avatar, then shows progress and
	 * requests the comment list, which handlerForProjectList later dismisses.
	 */
	private void showDetail() {
		if (mCommunityBbs != null) {

			if (mCommunityBbs.isCollected()) {
				scc1Iv.setBackgroundResource(R.drawable.img_sc_red_checked);
			} else {
				scc1Iv.setBackgroundResource(R.drawable.img_sc001_gray_unchecked);
			}
			RelativeLayout scRl = (RelativeLayout) findViewById(R.id.rl_sc);
			scRl.setOnClickListener (new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A collected post sends the delete request and an uncollected one sends the
					// add request; handler flips the state when either succeeds.
					if (mCommunityBbs.isCollected ())
						collectionOpDelRequest (uuid);
					else
						collectionOpNewRequest ();
				}
			});			

			if (!TextUtils.isEmpty(mCommunityBbs.getTitle())) {
				titleRl.setVisibility(View.VISIBLE);
				titleTv.setText(mCommunityBbs.getTitle());
			} else {
				// An empty title hides its whole row; the later setText on titleTv then has no
				// visible effect.
				titleRl.setVisibility(View.GONE);
			}

			initPhotoGridView(photogridview, mCommunityBbs);
			initReplyListView(replylistview, mCommunityBbs);

			titleTv.setText(mCommunityBbs.getTitle());
			pnameTv.setText(mCommunityBbs.getPmFmName());
			ptimeTv2.setText(CommonUtils.getDateStr(Long.valueOf(mCommunityBbs
					.getModifiedTime())));
			contentTv.setText(mCommunityBbs.getContent());

			// Image paths from the server are relative, so the stored imageServer prefix is
			// prepended to build the URL.
			Glide.with(this)
					.load(SharedPreferencesUtils.getSharedPreferences(
							"imageServer", this)
							+ mCommunityBbs.getHeadShot())
					.placeholder(R.drawable.img_head_default)
					.error(R.drawable.img_head_default).fitCenter()
					.transform(new GlideCircleTransform(this)).into(headIv);
			showProgress("");
			getlifesharecommentRequest(uuid, 1);

			headIv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(GGDetailActivity.this,
							PersonInfoActivity.class);
					intent.putExtra("flag", "pm");
					intent.putExtra("uuid", mCommunityBbs.getPmFmUuid());
					startActivity(intent);

				}
			});

			// Only type "0" sends the extra detail request, whose reply readhandler discards.
			if ("0".equals(type)) {
				getGGDetailRequest();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left:
				finish();
				break;
			case R.id.rl_fxx:
				// Sharing needs the loaded post for its name and content, so a tap before it
				// arrives is ignored.
				if (mCommunityBbs == null) {
					break;
				}
				Intent intent = new Intent(GGDetailActivity.this, SendCode2Activity.class);
				intent.putExtra("type", "8");
				intent.putExtra("uuid", uuid);
				intent.putExtra("name", mCommunityBbs.getPmFmName ());
				intent.putExtra("content", mCommunityBbs.getContent ());
				// imagePath is the full URL of the first picture, or an empty string when the post
				// has none.
				intent.putExtra("imagePath", TextUtils.isEmpty(mCommunityBbs.getPicUrl()) ? "" : SharedPreferencesUtils.getSharedPreferences(
						"imageServer", this)+mCommunityBbs.getPicUrl ());			
				startActivity(intent);
				break;
			case R.id.rl_pj:
				sendEt.setText("");
				detail4Rl.setVisibility(View.VISIBLE);
				break;
			case R.id.rl_send:
				sendEt.setText("");
				detail4Rl.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_send:
				String content = sendEt.getText().toString();
				// An empty comment keeps the panel open and sends nothing.
				if (TextUtils.isEmpty(content)) {
					ToastWidget.newToast("评论内容不能为空", this);
					return;
				}

				showProgress("");
				// addAcRequest reads sendEt itself, so the text must still be there; hiding the
				// panel does not clear it, and the next open does.
				addAcRequest();
				detail4Rl.setVisibility(View.GONE);
				break;
			case R.id.btn_cancel:
				sendEt.setText("");
				detail4Rl.setVisibility(View.GONE);
				break;
			case R.id.tv_del:
				showDelComfirmDialog(uuid);
				break;
			default:
				break;
		}
	}

	/**
	 * Back on key-down closes the comment panel if it is showing and otherwise finishes the
	 * screen. Returning true consumes that event; every other key event goes to the default
	 * dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean back = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			if (detail4Rl.isShown()) {
				detail4Rl.setVisibility(View.GONE);
			} else {
				finish();
			}

		} else {
			back = super.dispatchKeyEvent(event);
		}
		return back;
	}

	/**
	 * 删除
	 * 
	 * @param uuid
	 */
	@SuppressLint("RtlHardcoded")
	private void showDelComfirmDialog(final String uuid) {
		// Dialog style 2 carries both an OK and a cancel button.
		final ZmkmCustomDialog dialog = new ZmkmCustomDialog(this, 2);
		dialog.setTipMsg("确定要删除吗");
		dialog.setOKText("确定");
		dialog.setCancleText("取消");
		dialog.setOkBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showProgress("");

				// Flags "mine" and "mine2" both send the same delete, and handlerForSetDel reports
				// the result.
				if ("mine".equals(flag)) {
					delLifeShareRequest(uuid);
				} else if ("mine2".equals(flag)) {
					delLifeShareRequest(uuid);
				}

			}
		});
		dialog.setCancelBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	// 评论列表查询
	private void getlifesharecommentRequest(String lifeShareUuid, int pageNum) {
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken",
				GGDetailActivity.this);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		params.put("lifeShareUuid", lifeShareUuid);
		params.put("pageSize", "9999");
		params.put("pageNum", String.valueOf(pageNum));

		HttpUtils.HttpGetRequest_Asyn(GGDetailActivity.this, "lifesharecomment?", params,
				handlerForProjectList,
				new TypeToken<LinkedList<AC>>() {
				}.getType());
	}

	// 详情查询
	private void getGGDetailRequest() {
		// The uuid is appended directly after "lifeshare?", and the null type passed to HttpUtils
		// goes with readhandler ignoring the reply.
		String uuid = this.uuid;
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken",
				GGDetailActivity.this);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);

		HttpUtils.HttpGetRequest_Asyn(GGDetailActivity.this, "lifeshare?" + uuid,
				params, readhandler, null);
	}

	// 添加评论
	private void addAcRequest() {

		// Posts the current text of sendEt as a comment on this post; handlerForAddac handles the
		// reply.
		String annUuid = this.uuid;
		String content = sendEt.getText().toString();

		String authtoken = SharedPreferencesUtils.getSharedPreferences(
				"authToken", GGDetailActivity.this);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Authorization", authtoken);
		params.put("lifeShareUuid", annUuid);
		params.put("content", content);

		HttpUtils.HttpPostRequest_Asyn(GGDetailActivity.this,
				"lifesharecomment", params, handlerForAddac,
				new TypeToken<String>() {
				}.getType(), false);

	}

	// 添加收藏
	private void collectionOpNewRequest() {
		// The progress dialog shown here is dismissed by handler on any outcome.
		showProgress(null);
		String authtoken = SharedPreferencesUtils.getSharedPreferences(
				"authToken", GGDetailActivity.this);
		String uuid = this.uuid;

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Authorization", authtoken);
		params.put("lifeShareUuid", uuid);
		HttpUtils.HttpPostRequest_Asyn(GGDetailActivity.this, "collection", params,
				handler, new TypeToken<String>() {
				}.getType(), false);
	}

	// 删除
	private void delLifeShareRequest(String uuid) {
		// The path "/lifeshare/" and the post uuid are handed to HttpDelRequest_Asyn separately.
		String authtoken = SharedPreferencesUtils.getSharedPreferences(
				"authToken", GGDetailActivity.this);
		HttpUtils.HttpDelRequest_Asyn(GGDetailActivity.this, "/lifeshare/", authtoken,
				uuid, handlerForSetDel, null);
	}

	// 删除收藏
	private void collectionOpDelRequest(String uuid) {
		showProgress(null);

		// The query is built by hand, so uuid "abc" gives "lifeShareUuid=abc", sent with the
		// "collection?" path.
		String param = "lifeShareUuid=" + uuid;
		String authtoken = SharedPreferencesUtils.getSharedPreferences(
				"authToken", GGDetailActivity.this);

		HttpUtils.HttpDelRequest_Asyn(GGDetailActivity.this, "collection?", authtoken,
				param, handler, null);
	}

	/**
	 * 图片的9宫格设置
	 * 
	 * @param gridview
	 * @param communityItem
	 */
	private void initPhotoGridView(
			GridView gridview, final CommunityBbs communityItem) {

		// Collects the nine picture fields in order and skips empty ones, so positions are
		// compacted. If only picUrl and picUrl3 are set, the list has two items and grid position
		// 1 opens picUrl3.
		final List<String> picurllist = new ArrayList<String>();
		if (!TextUtils.isEmpty(communityItem.getPicUrl())) {
			picurllist.add(communityItem.getPicUrl());
		}
		if (!TextUtils.isEmpty(communityItem.getPicUrl2())) {
			picurllist.add(communityItem.getPicUrl2());
		}
		if (!TextUtils.isEmpty(communityItem.getPicUrl3())) {
			picurllist.add(communityItem.getPicUrl3());
		}
		if (!TextUtils.isEmpty(communityItem.getPicUrl4())) {
			picurllist.add(communityItem.getPicUrl4());
		}
		if (!TextUtils.isEmpty(communityItem.getPicUrl5())) {
			picurllist.add(communityItem.getPicUrl5());
		}
		if (!TextUtils.isEmpty(communityItem.getPicUrl6())) {
			picurllist.add(communityItem.getPicUrl6());
		}
		if (!TextUtils.isEmpty(communityItem.getPicUrl7())) {
			picurllist.add(communityItem.getPicUrl7());
		}
		if (!TextUtils.isEmpty(communityItem.getPicUrl8())) {
			picurllist.add(communityItem.getPicUrl8());
		}
		if (!TextUtils.isEmpty(communityItem.getPicUrl9())) {
			picurllist.add(communityItem.getPicUrl9());
		}
		if (picurllist.isEmpty()) {
			gridview.setVisibility(View.GONE);

		} else {
			gridview.setVisibility(View.VISIBLE);
			gridview.setAdapter(new CommunityBbsGridAdapter(
					getApplicationContext(), picurllist));
			gridview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					Intent intent4 = new Intent(GGDetailActivity.this,
							FullImageActivity.class);

					// The imageServer prefix is added here, which is why needprex is passed as
					// false.
					ArrayList<String> photoList = new ArrayList<String>();
					for (String str : picurllist) {
						photoList
								.add(SharedPreferencesUtils
										.getSharedPreferences("imageServer",
												GGDetailActivity.this) + str);
					}

					intent4.putStringArrayListExtra("photoList", photoList);
					// The position is sent as a String extra, not an int.
					intent4.putExtra("currentPos", String.valueOf(position));
					intent4.putExtra("needprex", false);
					startActivity(intent4);
				}
			});
		}
	}

	/**
	 * 回复列表配置
	 * 
	 * @param listview
	 * @param communityItem
	 */

	private void initReplyListView(
			ListView listview, final CommunityBbs communityItem) {
		// Replies come embedded in the post; a null or empty list hides the list view.
		List<LifeShareCommentResponse> replylist = communityItem.getReplies();

		if (replylist == null || replylist.isEmpty()) {
			listview.setVisibility(View.GONE);
		} else {

			listview.setVisibility(View.VISIBLE);
			listview.setAdapter(new CommunityBbsReplyListAdapter(this,
					replylist));
			listview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String replyUuid = mCommunityBbs.getReplies().get(position)
							.getPmFmUuid();
					String ownerUuid = mCommunityBbs.getPmFmUuid();

					User user = SharedPreferencesUtils
							.getUserSharedPreferences(ZMKMApplication
									.getInstance());
					String uuid = user.getUuid();

					// Both uuids must be present before comparing.
					if (!TextUtils.isEmpty(replyUuid)
							&& !TextUtils.isEmpty(uuid)) {
						// A tap opens the reply screen only when the current user owns the post
						// and the reply is from someone else.
						if (ownerUuid.equals(uuid)
								&& !replyUuid.equals(uuid)) {
							Intent intent = new Intent(GGDetailActivity.this,
									CommunityBbsReplyActivity.class);
							intent.putExtra("puuid", mCommunityBbs.getReplies()
									.get(position).getUuid());
							intent.putExtra("lifeShareUuid", GGDetailActivity.this.uuid);
							// result_code doubles as the request code here.
							startActivityForResult(intent, result_code);
						}
					}

				}
			});
		}
	}

	/**
	 * 10086 is used both as the request code for the reply screen and as the result code
	 * onActivityResult waits for.
	 */
	private int result_code = 10086;

	private void getReplyListRequest() {
		String uuid = this.uuid;
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken",
				GGDetailActivity.this);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		showProgress(null);
		HttpUtils.HttpGetRequest_Asyn(GGDetailActivity.this, "lifeshare/" + uuid,
				params, mupdateReplyHandler, new TypeToken<CommunityBbs>() {
				}.getType());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is compared, so the post is reloaded only when the returning screen sets
		// result 10086, whatever the request code was.
		if (resultCode == result_code) {
			getReplyListRequest();
		}
	};

	/**
	 * Dialog style 1 has a single confirm button that just dismisses it; it shows the failure text
	 * from handlerForAddac.
	 */
	private void AccoutFrozenDialog(String tips) {
		customDialog = new ZmkmCustomDialog(GGDetailActivity.this, 1);
		customDialog.setConfirmText(getResources().getString(R.string.comfirm));
		customDialog.setTipMsg(tips);

		customDialog.setComfirmBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		customDialog.show();
	}

	/**
	 * Opens the profile of one comment author with flag "fm", while the post author's avatar uses
	 * "pm".
	 */
	class CustomClickListener implements OnClickListener {
		String mUuid;

		public CustomClickListener(String uuid) {
			mUuid = uuid;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(GGDetailActivity.this, PersonInfoActivity.class);
			intent.putExtra("flag", "fm");
			intent.putExtra("uuid", mUuid);
			startActivity(intent);
		}
	}
	
	@Override
    protected void onDestroy() {
		// Queued messages are removed and the handlers set to null so late HttpUtils replies are
		// not delivered after destruction; mupdateReplyHandler also checks its own field.
		// readhandler is left as it is.
		if (null != handler) {
			handler.removeCallbacksAndMessages(null);  
			handler = null;
		}

		if (null != handlerForProjectList) {
			handlerForProjectList.removeCallbacksAndMessages(null);  
			handlerForProjectList = null;
		}

		if (null != handlerForAddac) {
			handlerForAddac.removeCallbacksAndMessages(null);  
			handlerForAddac = null;
		}
		
		if (null != handlerForSetDel) {
			handlerForSetDel.removeCallbacksAndMessages(null);  
			handlerForSetDel = null;
		}
		
		if (null != mupdateReplyHandler) {
			mupdateReplyHandler.removeCallbacksAndMessages(null);
			mupdateReplyHandler = null;
		}

        super.onDestroy();
    }	
}
