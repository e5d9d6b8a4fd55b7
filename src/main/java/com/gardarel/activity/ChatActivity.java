/*
 * Runs a one-to-one chat screen with the user given by the "tuuid" intent extra. It loads the
 * conversation from "message/session?", shows it in a pull-to-refresh list, sends typed text to
 * "message", and uploads camera or gallery images before sending their result as a message.
 * Network results come back as Handler messages whose what code picks success (0), an empty branch
 * (1) or a network-error toast (2). Every redraw reverses chatMessageList into a new list for the
 * adapter. A Timer started in onResume and cancelled in onPause reloads page 1 every five seconds,
 * and a layout listener tracks whether the soft keyboard is open.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gardarel.R;
import com.gardarel.adapter.ChatAdapter;
import com.gardarel.model.ChatRecordMessage;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.OtherHelper;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SimpleDateFormat")
public class ChatActivity extends BaseActivity implements View.OnClickListener {
	private int page = 1;						//聊天记录列表默认开始页号

	/**
	 * One-slot holder passed to OtherHelper.showImageFromSystem; after that call, element 0 is the
	 * bitmap handed to the upload.
	 */
	private Bitmap[] toShowBitmap = new Bitmap[1];
	
	// 聊天主界面
	private PullToRefreshListView chatLv;
	private ChatAdapter chatAdapter;
	private EditText chatSendEt;// 聊天发送信息
	/**
	 * Messages in the order they are stored here, which is the reverse of display order: a sent
	 * message goes in with addFirst and shows up last after the reverse. It is cleared before
	 * every reload, so addAll in the list handlers does not pile up repeats.
	 */
	private LinkedList<ChatRecordMessage> chatMessageList = new LinkedList<ChatRecordMessage>();
	/**
	 * Set by the global layout listener and by taps on the input box, and cleared when a picture
	 * or emoji panel is opened, so onClick knows whether to hide the keyboard.
	 */
	private boolean isSoftKeyboardShow = false; // 软键盘是否正在显示
	//标题头
	private RelativeLayout headRl;
	// 底部更多界面
	private RelativeLayout pictureRl;
	private RelativeLayout biaoqingRl;
	
	/**
	 * 顶部标题标签的ID
	 */
	private static final int TYPE_BIAOQING_QQ = 0;
	private static final int TYPE_BIAOQING_SYMBOL = 1;
	// 表情显示区
	private ViewPager viewPager;
	private Button qqBtn;
	private Button symbolBtn;
	// 表情viewpager数据
	private List<GridView> gridViews;
	// 小圆点点数据
	private List<View> dots;

	// 当前的位置
	private int currentPosForQQ;
	private int currentPosForSymbol;

	/**
	 * Timer.schedule takes milliseconds, so the first poll runs 5 s after resume and then every 5
	 * s.
	 */
	private static final int DELAY = 5000;
	private static final int PERIOD = 5000;
	/**
	 * A new Timer is made on each resume because a cancelled Timer cannot schedule again.
	 */
	private Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		initialView();
		initialData();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	protected void onResume() {
		// The task runs on the Timer's background thread, so it only posts what 1 to handler,
		// which reloads on the main thread where views may be touched.
		TimerTask task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		// true makes it a daemon thread, so it does not keep the process alive on its own.
		timer = new Timer(true);
		timer.schedule(task, DELAY, PERIOD);
		super.onResume();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	protected void onPause() {
		// Stops polling while the screen is not in front; onResume always runs before onPause, so
		// timer is set by then.
		timer.cancel();
		super.onPause();
	}

	// -----------------------------handler---------------------------------

	@SuppressLint("HandlerLeak")
	private Handler mHandlerForSendMsg = new Handler() {

		// Gets send results from sendMessageRequest and is also given to the adapter through
		// setHandler. On success the list is cleared and page 1 reloaded in bottom mode, so the
		// locally added copy is replaced by the server's list.
		public void handleMessage(android.os.Message msg) {

			if (msg.what == 0) {
				chatMessageList.clear();
				getMessageSessionListRequest(getIntent().getStringExtra("tuuid"), 1, true);
				// 发送信息后本人统计
				sendTrackerEvent(MTA.MTAEvent_MY_SendMsg);

			} else if (1 == msg.what) {

				// The reply object is shown as a toast; an empty string or the literal text "null"
				// is reported as a send failure instead.
				String txt = msg.obj.toString();
				if (TextUtils.isEmpty(txt) || txt.equals("null")) {
					Toast.makeText(ChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ChatActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}

			} else if (2 == msg.what) {
				Toast.makeText(ChatActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT)
						.show();
			}
		};
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerForMSGList = new Handler() {

		@SuppressLint("ShowToast")
		public void handleMessage(android.os.Message msg) {
			// Called before checking the result so the pull spinner stops on success and on error
			// alike.
			chatLv.onRefreshComplete();
			if (msg.what == 0) {
				// Used for the initial load, the timer and after a send; after the reverse it
				// scrolls to the last row so the newest message is visible.
				chatMessageList.addAll((LinkedList<ChatRecordMessage>) msg.obj);
				LinkedList<ChatRecordMessage> chatMessageTempList = new LinkedList<ChatRecordMessage>();
				OtherHelper.reverseOrder(chatMessageTempList, chatMessageList);
				chatAdapter.setData(chatMessageTempList);
				chatAdapter.notifyDataSetChanged();
				// 新消息定位在最新一条
				chatLv.getRefreshableView().setSelection(chatLv.getRefreshableView()
						.getCount() - 1);

			} else if (1 == msg.what) {

			} else if (2 == msg.what) {
				Toast.makeText(ChatActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT)
						.show();
			}
		};
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerForMSGListTop = new Handler() {

		@SuppressLint("ShowToast")
		public void handleMessage(android.os.Message msg) {
			// Same as mHandlerForMSGList except that it keeps the list at row 0, for loads started
			// by pulling down.
			chatLv.onRefreshComplete();
			if (msg.what == 0) {
				chatMessageList.addAll((LinkedList<ChatRecordMessage>) msg.obj);
				LinkedList<ChatRecordMessage> chatMessageTempList = new LinkedList<ChatRecordMessage>();
				OtherHelper.reverseOrder(chatMessageTempList, chatMessageList);
				chatAdapter.setData(chatMessageTempList);
				chatAdapter.notifyDataSetChanged();
				//定位到当前页的起始
				chatLv.getRefreshableView().setSelection(0);
			} else if (1 == msg.what) {

			} else if (2 == msg.what) {
				Toast.makeText(ChatActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT)
						.show();
			}
		};
	};

	@SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	// Only code 1, sent by the polling task, does anything; it reloads page 1 in bottom
        	// mode.
        	switch (msg.what) {
			case 1:
				chatMessageList.clear();
				getMessageSessionListRequest(getIntent().getStringExtra("tuuid"), 1, true);
				break;
			default:
				break;
			}        	
			super.handleMessage(msg);
        } 
	};

	@SuppressLint("HandlerLeak")
	private Handler handlerForUpload = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A successful upload's result object is passed as the content of a new text message.
			if (msg.what == 0) {
				sendMessageRequest((String) msg.obj);
			} else if (1 == msg.what) {

			} else if (2 == msg.what) {
				Toast.makeText(ChatActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT)
						.show();
			}
		};
	};

	// --------------------------------初始化------------------------------
	/**
	 * 初始化控件
	 */
	private void initialView() {
		// 头部控件
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		
		//设置标题
		TextView titleTv = (TextView) findViewById(R.id.tv_middle);
		titleTv.setVisibility(View.VISIBLE);
		titleTv.setText(getIntent().getStringExtra("nickname"));
		titleTv.setTextColor(Color.parseColor("#454545"));
		
		//左上角头图标,返回
		ImageView leftBtn = (ImageView) findViewById(R.id.iv_left);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftBtn.setOnClickListener(this);

		//右上角头图标,查看对方资料
		ImageView RightBtn = (ImageView) findViewById(R.id.iv_right2);
		RightBtn.setVisibility(View.VISIBLE);
		RightBtn.setBackgroundResource(R.drawable.ic_man);
		RightBtn.setOnClickListener(this);
		
		// 私信界面
		chatLv = (PullToRefreshListView) findViewById(R.id.lv_chat_list);
		// The adapter only receives data through setData; each redraw gives it a freshly reversed
		// copy, never chatMessageList itself.
		chatAdapter = new ChatAdapter(getApplicationContext());
		chatAdapter.setHandler(mHandlerForSendMsg);
		chatLv.setAdapter(chatAdapter);
		// Pulling down clears the list and requests page number `page` in top mode, so the view
		// stays at the first row.
		chatLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {			
				chatMessageList.clear();
				getMessageSessionListRequest(getIntent().getStringExtra("tuuid"), page, false);
			}
		});

		// 底部聊天界面控件
		Button button = (Button) findViewById(R.id.btn_chat_picture);
		button.setOnClickListener(this);
		
		
		RelativeLayout camerarRl = (RelativeLayout) findViewById(R.id.rl_chat_camera);
		camerarRl.setOnClickListener(this);
		RelativeLayout photoRl = (RelativeLayout) findViewById(R.id.rl_chat_photo);
		photoRl.setOnClickListener(this);
		Button button1 = (Button) findViewById(R.id.btn_chat_biaoqing);
		button1.setOnClickListener(this);
		Button sendBtn = (Button) findViewById(R.id.btn_chat_send);
		sendBtn.setOnClickListener(this);

		chatSendEt = (EditText) findViewById(R.id.et_chat_send);
		chatSendEt.setOnClickListener(this);
		pictureRl = (RelativeLayout) findViewById(R.id.rl_chat_buttom_more_pic);
		pictureRl.setVisibility(View.GONE);
		biaoqingRl = (RelativeLayout) findViewById(R.id.rl_chat_buttom_more_biaoqing);
		biaoqingRl.setVisibility(View.GONE);

		// 设置两个标题栏的点击
		qqBtn = (Button) findViewById(R.id.qq_btn);
		qqBtn.setOnClickListener(this);
		symbolBtn = (Button) findViewById(R.id.symbol_btn);
		symbolBtn.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.vp_chat_biaoqing);

		// init数据
		gridViews = new ArrayList<GridView>();
		dots = new ArrayList<View>();
		// 屏幕变化监听
		final View activityRootView = findViewById(R.id.root_layout);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Root view height minus the content height; e.g. 1920 − 1100 = 820 is above 100,
				// so the keyboard counts as open and the list jumps to the last message. A
				// difference of 0 or up to 100 counts as closed.
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
				System.out.println("height differ = " + heightDiff);
				if (heightDiff > 100) {
					chatLv.getRefreshableView().setSelection(chatLv.getRefreshableView()
							.getCount() - 1);
					isSoftKeyboardShow = true;
				} else {
					isSoftKeyboardShow = false;
					// With the keyboard closed, an open picture or emoji panel still shrinks the
					// list, so it is scrolled back to the newest row.
					if (pictureRl.isShown() || biaoqingRl.isShown()) {
						chatLv.getRefreshableView().setSelection(chatLv.getRefreshableView()
								.getCount() - 1);

					}
				}
			}
		});

		// 清除通知
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Removes the notification posted with id 0 once the chat is opened.
		notificationManager.cancel(0);
	}

	// 初始化数据
	private void initialData() {
		// First load uses bottom mode so the view starts on the newest message.
		getMessageSessionListRequest(getIntent().getStringExtra("tuuid"), page, true);
	}

	/**
	 * 当启动其他Activity后，返回时所操作的方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 equals Activity.RESULT_OK, so cancelled pickers do nothing. Request 100 is handled as
		// the camera result, loaded with a null path, and 200 matches the gallery request started
		// in onClick.
		if (100 == requestCode && -1 == resultCode) {
			// 操作相机
			OtherHelper.showImageFromSystem(null, 0, toShowBitmap);
			HttpUtils.HttpImgUpload_Asyn(ChatActivity.this,
					SharedPreferencesUtils.getSharedPreferences("authToken", this), toShowBitmap[0], handlerForUpload);

		} else if (200 == requestCode && -1 == resultCode) {
			String imageFilePath = OtherHelper.callSystemPhotos(data, this);
			// OtherHelper.callSystemPhotos returning an empty string is treated as an unusable
			// image, and nothing is uploaded.
			if ("".equals(imageFilePath)) {
				Toast.makeText(ChatActivity.this, "图片格式不对", Toast.LENGTH_SHORT).show();
			} else {
				OtherHelper.showImageFromSystem(imageFilePath, 0, toShowBitmap);
				HttpUtils.HttpImgUpload_Asyn(ChatActivity.this,
						SharedPreferencesUtils.getSharedPreferences("authToken", this), toShowBitmap[0], handlerForUpload);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 图片
		case R.id.btn_chat_picture:
			// The picture and emoji panels are exclusive: opening one hides the other, closes the
			// keyboard if it is open, and scrolls to the newest row.
			pictureRl.setVisibility(View.VISIBLE);
			biaoqingRl.setVisibility(View.GONE);
			if (isSoftKeyboardShow) {
				OtherHelper.collapseSoftInputMethod(ChatActivity.this, chatSendEt);
				isSoftKeyboardShow = false;
			}
			chatLv.getRefreshableView().setSelection(chatLv.getRefreshableView().getCount() - 1);
			break;
		case R.id.btn_chat_biaoqing:// 表情

			pictureRl.setVisibility(View.GONE);
			biaoqingRl.setVisibility(View.VISIBLE);
			if (isSoftKeyboardShow) {
				OtherHelper.collapseSoftInputMethod(ChatActivity.this, chatSendEt);
				isSoftKeyboardShow = false;
			}
			chatLv.getRefreshableView().setSelection(chatLv.getRefreshableView().getCount() - 1);
			break;
		case R.id.btn_chat_send:// 发送编辑的内容
			pictureRl.setVisibility(View.GONE);
			biaoqingRl.setVisibility(View.GONE);
			String content = chatSendEt.getText().toString();
			// 判断输入框有内容时再发送
			if (!TextUtils.isEmpty(content)) {
				ChatRecordMessage crm = new ChatRecordMessage();
				crm.setContent(content);
				// Creation time is the current epoch milliseconds as a string.
				crm.setCreatedTime(String.valueOf(System.currentTimeMillis()));
				String sourceUuid = SharedPreferencesUtils.getSharedPreferences("fmUuid", ChatActivity.this);
				crm.setSourceUuid(sourceUuid);
				crm.setHeadShot(SharedPreferencesUtils.getSharedPreferences("headshot", this));

				chatMessageList.addFirst(crm);
				LinkedList<ChatRecordMessage> chatMessageTempList = new LinkedList<ChatRecordMessage>();
				OtherHelper.reverseOrder(chatMessageTempList, chatMessageList);
				chatAdapter.setData(chatMessageTempList);
				chatAdapter.notifyDataSetChanged();

				sendMessageRequest(content);
				// The box is cleared after the request is started, and the send handler's success
				// reload later replaces the local entry.
				chatSendEt.setText("");
				} else {
				Toast.makeText(ChatActivity.this, "请输入发送内容", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.et_chat_send:// 点击输入框
			// Tapping the box is taken as the keyboard opening, so both panels are closed.
			isSoftKeyboardShow = true;
			biaoqingRl.setVisibility(View.GONE);
			pictureRl.setVisibility(View.GONE);
			break;
		case R.id.rl_chat_photo:// 相册
			Intent intentNew = new Intent();
			intentNew.setType("image/*");
			intentNew.setAction(Intent.ACTION_GET_CONTENT);
			// 200 is the request code onActivityResult checks for the gallery result.
			startActivityForResult(intentNew, 200);

			pictureRl.setVisibility(View.GONE);
			break;
		case R.id.rl_chat_camera:// 照相
			OtherHelper.callSystemCamera(0, ChatActivity.this);
			pictureRl.setVisibility(View.GONE);
			break;
		case R.id.qq_btn:
			// 保存符号表情位置
			currentPosForSymbol = viewPager.getCurrentItem();
			qqBtn.setBackgroundResource(R.drawable.img_face_def_tab01);
			symbolBtn.setBackgroundResource(R.drawable.img_face_def_tab02_on);
			break;
		case R.id.symbol_btn:
			// 保存QQ表情位置
			currentPosForQQ = viewPager.getCurrentItem();

			qqBtn.setBackgroundResource(R.drawable.img_face_def_tab01_on);
			symbolBtn.setBackgroundResource(R.drawable.img_face_def_tab02);
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_right2:
			Intent intent = new Intent(this, PersonInfoActivity.class);
			// "flag" "pm" and the other user's "tuuid" as "uuid" are the extras PersonInfoActivity
			// receives.
			intent.putExtra("flag", "pm");
			intent.putExtra("uuid", getIntent().getStringExtra("tuuid"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// super is not called. If a panel is open, Back only hides it and returns false; otherwise
		// the activity finishes and true marks the key as handled. Any other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pictureRl.isShown() || biaoqingRl.isShown()) {
				pictureRl.setVisibility(View.GONE);
				biaoqingRl.setVisibility(View.GONE);
				return false;
			} else {
				ChatActivity.this.finish();
				return true;

			}

		}
		return false;
	}

	// 查询消息Request
	private void getMessageSessionListRequest(String sourceUuid, int pageNum, boolean isBottom) {
		// The auth token from shared preferences goes in the "Authorization" param; pageSize 9999
		// asks for up to 9999 records per page.
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken", this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Authorization", auth);
		params.put("sourceUuid", sourceUuid);
		params.put("pageSize", "9999");
		params.put("pageNum", String.valueOf(pageNum));

		//分别处理底部私信列表返回和非底部直接到上一页的数据显示
		if(isBottom)
		HttpUtils.HttpGetRequest_Asyn(ChatActivity.this, "message/session?", params, mHandlerForMSGList,
				new TypeToken<LinkedList<ChatRecordMessage>>() {
				}.getType());
		else
			HttpUtils.HttpGetRequest_Asyn(ChatActivity.this, "message/session?", params, mHandlerForMSGListTop,
					new TypeToken<LinkedList<ChatRecordMessage>>() {
					}.getType());
	}

	// 发送消息Request
	private void sendMessageRequest(String content) {
		String targetUuid = getIntent().getStringExtra("tuuid");
		String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", ChatActivity.this);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Authorization", authtoken);
		params.put("targetUuid", targetUuid);
		// Content goes through CommonUtils.stringFilter, and picUrl is always empty for these text
		// sends.
		params.put("content", CommonUtils.stringFilter(content));
		params.put("picUrl", "");
		HttpUtils.HttpPostRequest_Asyn(ChatActivity.this, "message", params, mHandlerForSendMsg,
				new com.google.gson.reflect.TypeToken<String>() {
				}.getType(), false);

	}

	// 表情转换区
	private class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Page count comes from dots while pages come from gridViews, so both lists must have
			// the same length or get(position) fails.
			return dots.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(gridViews.get(position));
			return gridViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores what it receives.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * 定义小圆点的改变
	 * 
	 */

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Starts at 0, so the first dot is taken as selected before any page change.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		// 当页面改变的时候
		@Override
		public void onPageSelected(int position) {
			// position表示当前的位置
			dots.get(oldPosition).setBackgroundResource(R.drawable.img_dot_normal);// 设置当前的小圆点状态为未选中
			// Resets the old dot and highlights the new one, then records the position so the next
			// change knows which dot to reset.
			dots.get(position).setBackgroundResource(R.drawable.img_dot_focused);// 设置新位置的小圆点状态为已选中
			oldPosition = position;
		}
	}
}
