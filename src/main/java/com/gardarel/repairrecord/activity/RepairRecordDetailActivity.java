/*
 * Shows one repair record fetched from the server: a header with the id, text, date and up to
 * three photo thumbnails, a list of process steps, and a bottom feedback button. onCreate reads
 * ServiceID, nwexid and pagetype from the launching intent, builds the views, then posts an
 * asynchronous request whose reply reaches mProcessHandler on the main thread. parserData decrypts
 * and parses the reply, turns the Record array into NewSeeRepairRecord objects with Gson and
 * DateDeserializer, and hands the first one to fillData. fillData stores the photo list, feedback
 * values and hasFeedBack, which onClick reads later to build intents for the image viewer, result
 * and feedback screens. A broadcast on mAction closes the screen.
 */
package com.gardarel.repairrecord.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.activity.FullImageActivity;
import com.gardarel.repairrecord.adapter.RepairRecordDetailAdapter;
import com.gardarel.repairrecord.entity.NewSeeRepairRecord;
import com.gardarel.repairrecord.entity.NewSeeRepairRecordPhoto;
import com.gardarel.utils.AESUtil;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.Constants;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.widget.ToastWidget;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * One onClick serves the back arrow, both bottom buttons and the three header thumbnails,
 * switching on the view id.
 */
public class RepairRecordDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView middleTv;
	private ImageView leftIv;
	private RelativeLayout headRl;
	// Broadcast
	private String mAction = "com.wifiunion.zmkm.repairrecord.fragment.RepairRecordMainListFragment.refresh";
	private ListView mListView;
	private RepairRecordDetailAdapter mAdpter = null;
	/**
	 * Rows of the process list; fillData replaces this list with the result of getList and passes
	 * the new list to the adapter.
	 */
	private List<RepairRecordProcess> mData = new ArrayList<RepairRecordProcess>();
	private String mNwexid;
	/**
	 * 0 when the intent has no ServiceID extra; sent as Data.ServiceID in the request and
	 * forwarded to the feedback screen.
	 */
	private long mServiceID;
	/**
	 * -1 when the intent has no pagetype extra. 0 and 1 show the creation date, 2 shows the
	 * completion date and the bottom button area.
	 */
	private int mPageType = -1;
	private Button mWatchBtn;
	private Button mFeedbackBtn;
	/**
	 * Null until a reply is parsed; then the first record of the reply, passed whole as the "data"
	 * extra when the result button is tapped.
	 */
	private NewSeeRepairRecord mRepairRecord;
	private TextView mRepairIdTv;
	private TextView mRepairContentTv;
	private TextView mRepairDateTv;
	private ImageView mPhotoImg1;
	private ImageView mPhotoImg2;
	private ImageView mPhotoImg3;
	private RelativeLayout mPhotoRl;
	private RelativeLayout mBottomLayout;
	private String mRepairId;
	private String mRepairContent;
	private String mServerState;
	private String mServiceState;
	private String mServiceStateName;
	/**
	 * Set only in fillData when mPageType is 2: true for states "3" and "8", false for "7".
	 * Decides whether the feedback screen opens with pagetype 0 or 1.
	 */
	private boolean hasFeedBack = false;
	private String mRepairDate;
	/**
	 * Set in fillData from the record; the thumbnail click cases build their URL lists from it.
	 */
	List<NewSeeRepairRecordPhoto> photolist = null;
	/**
	 * These three hold the earlier feedback and are forwarded only when hasFeedBack is true.
	 */
	private String mCustomerIdea;
	private int mTimeliness;
	private int mSatisfaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras must be read before initData, because getProcessParams puts mNwexid and
		// mServiceID into the request.
		mServiceID = getIntent().getLongExtra("ServiceID", 0);
		mNwexid = getIntent().getStringExtra("nwexid");
		mPageType = getIntent().getIntExtra("pagetype", -1);
		setContentView(R.layout.activity_repairrecord_detail);
		// Matched by unregisterReceiver in onDestroy; any broadcast with this action finishes the
		// screen.
		registerReceiver(mReceiver, new IntentFilter(mAction));
		// initView must come first so every view field exists by the time the reply reaches
		// fillData.
		initView();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.watchresult_btn: {


			// Records an analytics event before opening the completed-record screen.
			sendTrackerEvent(MTA.MTAEvent_BSBX_Viewprocessing);

			Intent intent = new Intent(this,
					RepairRecordFinishDetailActivity.class);
			intent.putExtra("data", mRepairRecord);
			startActivity(intent);
		}
			break;
		case R.id.feedback_btn: {
			Intent intent = new Intent(this, RepairRecordResultActivity.class);
			intent.putExtra("nwexid", mNwexid);
			intent.putExtra("ServiceID", mServiceID);
			// With earlier feedback, pagetype 0 and the stored idea, satisfaction and timeliness
			// are sent; without it, pagetype 1 and only the two ids.
			if (hasFeedBack) {
				intent.putExtra("pagetype", 0);
				intent.putExtra("CustomerIdea", mCustomerIdea);
				intent.putExtra("Satisfaction", mSatisfaction);
				intent.putExtra("Timeliness", mTimeliness);

				startActivity(intent);
			} else {
				intent.putExtra("pagetype", 1);
				startActivity(intent);
			}

		}
			break;

		case R.id.item_photo1: {
			ArrayList<String> photoList = new ArrayList<String>();
			// Builds full image URLs for up to three photos; for example two photos give two URLs,
			// and five photos give only the first three. The start position goes as the string
			// "0".
			if (photolist.size() == 1) {
				photoList.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER
						+ photolist.get(0).getFileName());
			} else if (photolist.size() == 2) {
				photoList.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER
						+ photolist.get(0).getFileName());
				photoList.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER
						+ photolist.get(1).getFileName());

			} else {

				photoList.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER
						+ photolist.get(0).getFileName());
				photoList.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER
						+ photolist.get(1).getFileName());
				photoList.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER
						+ photolist.get(2).getFileName());
			}

			Intent serviceIntent = new Intent(this, FullImageActivity.class);
			// needprex is false because each URL already starts with the image server prefix.
			serviceIntent.putExtra("needprex", false);
			serviceIntent.putStringArrayListExtra("photoList", photoList);
			serviceIntent.putExtra("currentPos", "0");
			startActivity(serviceIntent);

		}
			break;

		case R.id.item_photo2: {

			// Same URL list as the first thumbnail, opened at position "1"; this view is visible
			// only when there are two or more photos.
			Intent serviceIntent = new Intent(this, FullImageActivity.class);
			ArrayList<String> photoList = new ArrayList<String>();
			if (photolist.size() == 1) {
				photoList.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER
						+ photolist.get(0).getFileName());
			} else if (photolist.size() == 2) {
				photoList.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER
						+ photolist.get(0).getFileName());
				photoList.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER
						+ photolist.get(1).getFileName());

			} else {
				photoList.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER
						+ photolist.get(0).getFileName());
				photoList.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER
						+ photolist.get(1).getFileName());
				photoList.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER
						+ photolist.get(2).getFileName());
			}
			serviceIntent.putExtra("needprex", false);
			serviceIntent.putStringArrayListExtra("photoList", photoList);
			serviceIntent.putExtra("currentPos", "1");
			startActivity(serviceIntent);

		}
			break;
		// Same list as item_photo1, opened at position "2". Only shown when there are three or
		// more photos.
		case R.id.item_photo3: {

			Intent serviceIntent = new Intent(this, FullImageActivity.class);
			ArrayList<String> photoList = new ArrayList<String>();
			if (photolist.size() == 1) {
				photoList.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER
						+ photolist.get(0).getFileName());
			} else if (photolist.size() == 2) {
				photoList.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER
						+ photolist.get(0).getFileName());
				photoList.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER
						+ photolist.get(1).getFileName());

			} else {

				photoList.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER
						+ photolist.get(0).getFileName());
				photoList.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER
						+ photolist.get(1).getFileName());
				photoList.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER
						+ photolist.get(2).getFileName());
			}
			serviceIntent.putExtra("needprex", false);
			serviceIntent.putStringArrayListExtra("photoList", photoList);
			serviceIntent.putExtra("currentPos", "2");
			startActivity(serviceIntent);

		}
			break;
		default:
			break;
		}
	}

	private void initView() {
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		// Light grey header background with a red back arrow and dark title text.
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);

		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText(getResources().getString(
				R.string.repairrecord_detail_title));
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		mListView = (ListView) findViewById(R.id.listview);
		mAdpter = new RepairRecordDetailAdapter(this);
		mAdpter.setData(mData);
		// Must run before the adapter is set and before the thumbnail listeners below, since it
		// creates the header and assigns mPhotoImg1 to mPhotoImg3.
		addHeaderView();
		mListView.setAdapter(mAdpter);
		mWatchBtn = (Button) findViewById(R.id.watchresult_btn);
		mFeedbackBtn = (Button) findViewById(R.id.feedback_btn);

		mWatchBtn.setOnClickListener(this);
		mFeedbackBtn.setOnClickListener(this);

		mBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		// These image fields come from the header inflated in addHeaderView, not from the activity
		// layout.
		mPhotoImg1.setOnClickListener(this);
		mPhotoImg2.setOnClickListener(this);
		mPhotoImg3.setOnClickListener(this);
	}

	private void initData() {

		getProcessRequest();
	}

	/**
	 * Copies the record into the header, rebuilds the process list, loads thumbnails and sets up
	 * the bottom button; runs on the main thread from the handler, so it can touch views directly.
	 */
	private void fillData(NewSeeRepairRecord record) {
		mRepairId = record.getServicesID();
		mRepairContent = record.getContent();

		// pagetype 0 and 1 show the creation time, 2 the completion time; any other value leaves
		// mRepairDate unchanged, which is null on the first fill.
		if (mPageType == 0) {
			mRepairDate = CommonUtils.getDateTimeStr(record.getCreateDate()
					.getTime());
		} else if (mPageType == 1) {
			mRepairDate = CommonUtils.getDateTimeStr(record.getCreateDate()
					.getTime());
		} else if (mPageType == 2) {
			mRepairDate = CommonUtils.getDateTimeStr(record
					.getAccomplishTime().getTime());
		}
		mRepairIdTv.setText(mRepairId);
		mRepairContentTv.setText(mRepairContent);
		mRepairDateTv.setText(mRepairDate);

		mServerState = record.getServiceState();
		mServiceStateName = record.getServiceStateName();
		// A new list object is built here, so the adapter must be given it again; setting the
		// adapter again refreshes the list.
		mData = getList(record);
		mAdpter.setData(mData);
		mListView.setAdapter(mAdpter);

		photolist = record.getReportPhotoList();

		mCustomerIdea = record.getCustomerIdea();
		mTimeliness = record.getTimeliness();
		mSatisfaction = record.getSatisfaction();
		// Shows as many thumbnails as there are photos, up to three. A list larger than three
		// shows the first three.
		if ((photolist != null) && (!photolist.isEmpty())) {
			if (photolist.size() == 1) {
				mPhotoRl.setVisibility(View.VISIBLE);
				mPhotoImg1.setVisibility(View.VISIBLE);
				mPhotoImg2.setVisibility(View.GONE);
				mPhotoImg3.setVisibility(View.GONE);

				// Each thumbnail loads through Glide with the application context, shows a default
				// image while loading and on error, and is center-cropped.
				Glide.with(getApplicationContext())
						.load(Constants.HTTP_URL_NEWSEE_IMAGESERVER
								+ photolist.get(0).getFileName())
						.placeholder(
								R.drawable.img_llhz_goodsdetail_pic_default)
						.error(R.drawable.img_llhz_goodsdetail_pic_default)
						.centerCrop().into(mPhotoImg1);
			} else if (photolist.size() == 2) {
				mPhotoRl.setVisibility(View.VISIBLE);
				mPhotoImg1.setVisibility(View.VISIBLE);
				mPhotoImg2.setVisibility(View.VISIBLE);
				mPhotoImg3.setVisibility(View.GONE);
				Glide.with(getApplicationContext())
						.load(Constants.HTTP_URL_NEWSEE_IMAGESERVER
								+ photolist.get(0).getFileName())
						.placeholder(
								R.drawable.img_llhz_goodsdetail_pic_default)
						.error(R.drawable.img_llhz_goodsdetail_pic_default)
						.centerCrop().into(mPhotoImg1);
				Glide.with(getApplicationContext())
						.load(Constants.HTTP_URL_NEWSEE_IMAGESERVER
								+ photolist.get(1).getFileName())
						.placeholder(
								R.drawable.img_llhz_goodsdetail_pic_default)
						.error(R.drawable.img_llhz_goodsdetail_pic_default)
						.centerCrop().into(mPhotoImg2);
			} else if (photolist.size() >= 3) {
				mPhotoRl.setVisibility(View.VISIBLE);
				mPhotoImg1.setVisibility(View.VISIBLE);
				mPhotoImg2.setVisibility(View.VISIBLE);
				mPhotoImg3.setVisibility(View.VISIBLE);
				Glide.with(getApplicationContext())
						.load(Constants.HTTP_URL_NEWSEE_IMAGESERVER
								+ photolist.get(0).getFileName())
						.placeholder(
								R.drawable.img_llhz_goodsdetail_pic_default)
						.error(R.drawable.img_llhz_goodsdetail_pic_default)
						.centerCrop().into(mPhotoImg1);
				Glide.with(getApplicationContext())
						.load(Constants.HTTP_URL_NEWSEE_IMAGESERVER
								+ photolist.get(1).getFileName())
						.placeholder(
								R.drawable.img_llhz_goodsdetail_pic_default)
						.error(R.drawable.img_llhz_goodsdetail_pic_default)
						.centerCrop().into(mPhotoImg2);
				Glide.with(getApplicationContext())
						.load(Constants.HTTP_URL_NEWSEE_IMAGESERVER
								+ photolist.get(2).getFileName())
						.placeholder(
								R.drawable.img_llhz_goodsdetail_pic_default)
						.error(R.drawable.img_llhz_goodsdetail_pic_default)
						.centerCrop().into(mPhotoImg3);
			}

		} else {
			// No photos, or a null list, hides the whole photo row.
			mPhotoRl.setVisibility(View.GONE);
		}

		// Only the completed view shows the bottom area. Any state other than "3", "7" or "8"
		// keeps the button as the layout defines it and hasFeedBack stays false.
		if (mPageType == 2) {
			mBottomLayout.setVisibility(View.VISIBLE);
			if ("3".equals(record.getServiceState())
					|| "8".equals(record.getServiceState())) {
				hasFeedBack = true;
				mFeedbackBtn.setText("查看评价");
				mFeedbackBtn.setTextColor(getResources().getColor(
						R.color.cl_b2));
				mFeedbackBtn.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
				mFeedbackBtn.setOnClickListener(this);
			} else if ("7".equals(record.getServiceState())) {
				hasFeedBack = false;
				mFeedbackBtn.setText("评价");
				mFeedbackBtn.setTextColor(getResources().getColor(
						R.color.cl_ff));
				mFeedbackBtn.setBackgroundResource(R.drawable.sl_bg_btn);
				mFeedbackBtn.setOnClickListener(this);
			}

		}
	}

	/**
	 * One list row: the step text and its formatted time. An inner non-static class, so each
	 * instance keeps a reference to the activity.
	 */
	public class RepairRecordProcess implements Serializable {
		private static final long serialVersionUID = -5463156779562737935L;
		private String processName;
		private String processTime;

		public String getProcessName() {
			return processName;
		}

		public void setProcessName(String processName) {
			this.processName = processName;
		}

		public String getProcessTime() {
			return processTime;
		}

		public void setProcessTime(String processTime) {
			this.processTime = processTime;
		}

	}

	/**
	 * Builds the rows newest first from the service state. Example: state "2" gives two rows,
	 * engineer first, then dispatched; state "5" gives three rows: completed, engineer,
	 * dispatched.
	 */
	private List<RepairRecordProcess> getList(NewSeeRepairRecord record) {

		List<RepairRecordProcess> list = new ArrayList<RepairRecordProcess>();

		// Starts at 1 so a null or non-numeric state, whose parse throws and is swallowed, is
		// treated like state 1; a parsed 0 is also mapped to 1.
		int serverStateIntValue = 1;
		try {
			serverStateIntValue = Integer.parseInt(record.getServiceState());
			if (serverStateIntValue == 0) {
				serverStateIntValue = 1;
			}
		} catch (Exception e) {
		}

		// Waiting state: a single row stamped with the creation date.
		if (serverStateIntValue == 1) {
			RepairRecordProcess rp = new RepairRecordProcess();
			rp.setProcessName("你的订单待处理");
			rp.setProcessTime(CommonUtils.getDateTimeStr(record.getCreateDate()
					.getTime()));
			list.add(rp);
		} else if (serverStateIntValue == 2) {
			RepairRecordProcess rp = new RepairRecordProcess();
			rp.setProcessName("你的订单已派单");
			rp.setProcessTime(CommonUtils.getDateTimeStr(record
					.getDistributeDate().getTime()));

			RepairRecordProcess rp2 = new RepairRecordProcess();
			// An empty or null engineer name shows a still-assigning message in place of name and
			// phone.
			if (!TextUtils.isEmpty(record.getSubUserName())) {
				rp2.setProcessName("你的报修工程师正在处理，请随时查看进度。\n 责任工程师："
						+ record.getSubUserName() + " "
						+ record.getMobilePhone() + "正在处理中，如有疑问，欢迎致电询问！");
			} else {
				rp2.setProcessName("您的报修工程师正在进行处理，请随时查看进度。责任工程师：委派中，请稍后。");
			}

			rp2.setProcessTime(CommonUtils.getDateTimeStr(record
					.getDistributeDate().getTime()));

			// Both rows carry the distribution time; adding rp2 first puts the engineer row above
			// the dispatched row.
			list.add(rp2);
			list.add(rp);
		} else {
			RepairRecordProcess rp1 = new RepairRecordProcess();
			rp1.setProcessName("你的订单已派单");
			rp1.setProcessTime(CommonUtils.getDateTimeStr(record.getCreateDate()
					.getTime()));

			RepairRecordProcess rp2 = new RepairRecordProcess();
			// The engineer here comes from the back-order name and phone fields, not the sub-user
			// fields used in state 2.
			rp2.setProcessName("你的报修工程师正在处理，请随时查看进度。责任工程师："
					+ record.getBackOrderUserName() + " "
					+ record.getBackOrderUserPhone() + "正在处理中，如有疑问，欢迎致电询问！");
			rp2.setProcessTime(CommonUtils.getDateTimeStr(record
					.getDistributeDate().getTime()));

			RepairRecordProcess rp3 = new RepairRecordProcess();
			rp3.setProcessName("事件已处理完成");
			rp3.setProcessTime(CommonUtils.getDateTimeStr(record
					.getAccomplishTime().getTime()));

			list.add(rp3);
			list.add(rp2);
			list.add(rp1);
		}

		return list;
	}

	/**
	 * Created on the main thread while the activity is built, so messages are handled on the main
	 * thread. what 0 carries the reply string in obj; 1 and 2 are failure codes shown as toasts.
	 */
	private Handler mProcessHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 数据请求返回成功
			if (msg.what == 0) {
				try {
					String resp = (String) msg.obj;
					// Any exception thrown while parsing the reply is shown as a toast and the
					// screen stays unfilled.
					parserData(resp);
				} catch (Exception e) {
					ToastWidget.newToast("error " + e.getMessage(),
							RepairRecordDetailActivity.this);
				}

			} else if (1 == msg.what) {
				ToastWidget.newToast("error Constants.FAILURE",
						RepairRecordDetailActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast("error Constants.NET_FAILURE",
						RepairRecordDetailActivity.this);
			}

		}
	};

	/**
	 * Posts the request asynchronously; the result comes back as a message to mProcessHandler. An
	 * exception while starting the call is only printed.
	 */
	private void getProcessRequest() {
		try {
			HttpUtils.HttpPostNewSeeRequest_Asyn(this,
					Constants.HTTP_NEWSEE_URL, getProcessParams(),
					mProcessHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds {"Request":{"Head":{...},"Data":{"ServiceID":...}}} under the map key "Request". The
	 * head carries fixed version, code and GUID values plus the caller's NWExID.
	 */
	private HashMap<String, Object> getProcessParams() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		JsonObject requestJson = new JsonObject();
		JsonObject headJson = new JsonObject();
		headJson.addProperty("NWVersion", "1");
		headJson.addProperty("NWCode", 602014);
		headJson.addProperty("NWGUID", "201109090001");
		headJson.addProperty("NWExID", mNwexid);
		requestJson.add("Head", headJson);
		JsonObject dataJson = new JsonObject();
		dataJson.addProperty("ServiceID", mServiceID);
		requestJson.add("Data", dataJson);
		map.put("Request", requestJson);
		return map;
	}

	/**
	 * Expects Response.Head and Response.Data. A missing key throws JSONException, which the catch
	 * below shows as a toast, and the screen stays unfilled.
	 */
	private void parserData(String resp) {
		try {
			// The reply arrives encrypted; it is decrypted before any JSON parsing.
			String respDecrypt = AESUtil.decrypt(resp);
			JSONObject respJsonObj = new JSONObject(respDecrypt)
					.getJSONObject("Response");
			respJsonObj.getJSONObject("Head");
			JSONObject dataJsonObj = respJsonObj.getJSONObject("Data");
			if (null == dataJsonObj) {
				ToastWidget.newToast("error  dataJsonObj == null ",
						RepairRecordDetailActivity.this);
			} else {
				// "0000" means success; any other non-empty code shows the server's NWErrMsg text
				// as a toast.
				String respCode = dataJsonObj.getString("NWRespCode");

				if (TextUtils.isEmpty(respCode)) {
					ToastWidget.newToast(
							"error  TextUtils.isEmpty(respCode) ",
							RepairRecordDetailActivity.this);
				} else {
					if (!"0000".equals(respCode)) {
						String errorMsg = dataJsonObj.getString("NWErrMsg");
						ToastWidget.newToast(errorMsg,
								RepairRecordDetailActivity.this);
					} else {
						// The custom adapter lets Date fields in the record parse from strings
						// like "/Date(...)/" instead of Gson's default date formats.
						GsonBuilder gsonb = new GsonBuilder();
						gsonb.registerTypeAdapter(Date.class,
								new DateDeserializer());
						Gson gson = gsonb.create();
						// Record holds a JSON array of records; only the first is used. An empty
						// array makes get(0) throw, which the catch below turns into a toast.
						String data = dataJsonObj.getString("Record");

						ArrayList<NewSeeRepairRecord> datalist = gson
								.fromJson(
										data,
										new TypeToken<ArrayList<NewSeeRepairRecord>>() {
										}.getType());
						mRepairRecord = datalist.get(0);
						fillData(mRepairRecord);

					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			ToastWidget.newToast("error " + e.getMessage(),
					RepairRecordDetailActivity.this);
		}
	}

	private void addHeaderView() {
		// Inflated with the list as parent but not attached, so it gets list layout params;
		// addHeaderView attaches it as the first row.
		View header = LayoutInflater.from(this).inflate(
				R.layout.repairrecorddetail_header_layout, mListView, false);
		mRepairIdTv = (TextView) header.findViewById(R.id.item_id);
		mRepairContentTv = (TextView) header.findViewById(R.id.item_content);
		mRepairDateTv = (TextView) header.findViewById(R.id.item_time);

		mPhotoRl = (RelativeLayout) header.findViewById(R.id.rl_photo);
		mPhotoImg1 = (ImageView) header.findViewById(R.id.item_photo1);
		mPhotoImg2 = (ImageView) header.findViewById(R.id.item_photo2);
		mPhotoImg3 = (ImageView) header.findViewById(R.id.item_photo3);

		mListView.addHeaderView(header);
	}

	/**
	 * Writes a Date as its millisecond number and keeps null as null.
	 */
	JsonSerializer<Date> ser = new JsonSerializer<Date>() {
		@Override
		public JsonElement serialize(Date src, Type typeOfSrc,
				JsonSerializationContext context) {
			return src == null ? null : new JsonPrimitive(src.getTime());
		}
	};

	/**
	 * Turns "/Date(1500000000000+0800)/" into a Date from group 2, here 1500000000000; the
	 * optional "+..." offset group is dropped.
	 */
	public class DateDeserializer implements JsonDeserializer<Date> {

		@Override
		public Date deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
			// Extracts the milliseconds from a "/Date(...)/" value
			String JSONDateToMilliseconds = "\\/(Date\\((.*?)(\\+.*)?\\))\\/";
			Pattern pattern = Pattern.compile(JSONDateToMilliseconds);
			String result = pattern.matcher(json.getAsJsonPrimitive()
					.getAsString()).replaceAll("$2");

			// A value that leaves a non-numeric string throws NumberFormatException here, which
			// ends in parserData's catch and shows a toast.
			return new Date(new Long(result));

		}

	}

	/**
	 * Any matching broadcast closes this screen; the intent's contents are not read.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			RepairRecordDetailActivity.this.finish();

		}
	};

	@Override
	protected void onDestroy() {
		// The field is cleared after unregistering, so a second pass skips unregisterReceiver.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}

}
