/*
 * Collects a repair report (description, contact name and phone, up to three photos), posts it as
 * one JSON request, then uploads the photos against the record id the server returns. Submit
 * checks the three text fields, a confirm dialog starts publishRepairRecordRequest, and
 * mHandlerForPublish decrypts and checks the reply. The path list is shared by the photo grid, the
 * image selector result and the uploader; a "-1" entry in it stands for the add-photo tile and is
 * stripped by getPathList before uploading. Each successful route ends by opening
 * RepairRecordMainActivity with the account and room extras and finishing this screen.
 */
package com.gardarel.repairrecord.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.community.adapter.CommunityPublishAdapter;
import com.gardarel.imageprocess.utils.GlideLoader;
import com.gardarel.imageprocess.utils.ImageConfig;
import com.gardarel.imageprocess.utils.ImageSelector;
import com.gardarel.model.User;
import com.gardarel.utils.AESUtil;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.Constants;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.CustomGridView;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmCustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Release data for maintenance repair activity
 *
 */
public class RepairRecordPublishActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Passed to the image selector; onActivityResult checks only resultCode, not this value.
	 */
	public static final int REQUEST_CODE = 1000;
	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;
	private TextView rightTv;
	private EditText mContentEdt;
	private EditText mContactPhoneEdt;
	private EditText mContactNameEdt;
	private ZmkmCustomDialog mComfirmDialog;
	private CustomGridView mGridView;
	private CommunityPublishAdapter mAapter;
	private LinearLayout photo_layout;
	/**
	 * Backs the grid adapter: selected image paths, followed by the "-1" add tile only while fewer
	 * than three photos are chosen.
	 */
	private ArrayList<String> path= new ArrayList<String>();
	private ArrayList<String> picUrlList= new ArrayList<String>();
	private String filename;
	/**
	 * Starts as the intent extra and is sent in the request head; on success it is replaced by the
	 * NWExID from the response head, then forwarded to the list screen.
	 */
	private String mNwexid;
	private String mNcRoomId;
	private String mNcRoomName;
	private String mType;
	private ZMKMApplication mApp;
	/**
	 * Record id read from the first entry of the server's Record array; zero means photos are not
	 * uploaded.
	 */
	private long mReportPhoto = 0;
	private String imageName = "";
	/**
	 * Gets one entry per finished image callback, whether the upload ran or the bitmap failed to
	 * load.
	 */
	private ArrayList<String> mImguploadtimes = new ArrayList<String>();
	/**
	 * Handles only what == 1, posted one second after a success whose ReportPhoto is zero although
	 * photos were selected.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if (msg.what == 1) {
				dismissProgress();
				Intent intent = new Intent(RepairRecordPublishActivity.this, RepairRecordMainActivity.class);
				intent.putExtra("nwexid", mNwexid);
				intent.putExtra("ncroomid", mNcRoomId);
				intent.putExtra("ncroomname", mNcRoomName);
				startActivity(intent);
				finish();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (ZMKMApplication) getApplication();
		mNcRoomId = getIntent().getStringExtra("ncroomid");
		mNwexid = getIntent().getStringExtra("nwexid");
		mNcRoomName = getIntent().getStringExtra("ncroomname");
		mType = getIntent().getStringExtra("type");
		// initView must run first, because initEvent registers listeners on the views it assigns.
		initView();
		initEvent();
	}

	@Override
	public void onClick(View v) {
		// Fields are checked in the order content, name, phone; the first empty one shows its
		// toast and stops. TextUtils.isEmpty tests only length, so text made of spaces passes.
		if (v == leftIv) {
			finish();
		} else if (v == rightTv) {
			if (TextUtils.isEmpty(mContentEdt.getEditableText().toString())) {
				ToastWidget.newToast("请输入文本内容", RepairRecordPublishActivity.this);
			} else if (TextUtils.isEmpty(mContactNameEdt.getEditableText().toString())) {
				ToastWidget.newToast("请输入联系人姓名", RepairRecordPublishActivity.this);
			} else if (TextUtils.isEmpty(mContactPhoneEdt.getEditableText().toString())) {
				ToastWidget.newToast("请输入联系方式", RepairRecordPublishActivity.this);
			} else {
				showComfirmDialog();
			}
		}
	}

	private void initView() {
		filename = getIntent().getStringExtra("filename");
		setContentView(R.layout.activity_repairrecord_publish);
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		leftIv = (ImageView) headRl.findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText(R.string.repairrecord_list_title);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(getResources().getColor(R.color.cl_45));
		
		rightTv = (TextView) findViewById(R.id.tv_right);
		rightTv.setText(getString(R.string.submit));
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setTextColor(getResources().getColor(R.color.cl_e84316));
		
		//edittext
		mContentEdt = (EditText) findViewById(R.id.repairrecord_content_edt);
		
		mContactPhoneEdt = (EditText) findViewById(R.id.repairrecord_contact_phone_edt);
		// Phone and name are prefilled from the "phone" and "user_real_name" preferences and stay
		// editable.
		mContactPhoneEdt.setText(SharedPreferencesUtils.getSharedPreferences("phone", RepairRecordPublishActivity.this));//取个人的电话号码
		mContactNameEdt = (EditText) findViewById(R.id.repairrecord_contact_name_edt);
		mContactNameEdt.setText(SharedPreferencesUtils.getSharedPreferences("user_real_name", RepairRecordPublishActivity.this));
		
		//图片
		photo_layout = (LinearLayout)findViewById(R.id.photo_layout);
		mGridView = (CustomGridView) findViewById(R.id.repair_publish_gridview);
		// Seeding the sentinel makes the empty grid show just the add tile.
		path.add("-1");
		mAapter = new CommunityPublishAdapter(getApplicationContext(), path);
		mGridView.setAdapter(mAapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {				
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the add tile opens the selector; tapping an existing photo does nothing.
				if (path.get(position).equals("-1")) {
					// Multi-select capped at three with a camera option; the chosen paths come
					// back through onActivityResult.
					ImageConfig imageConfig
		                    = new ImageConfig.Builder(new GlideLoader())
		                    //设置标题状态栏颜色
		                    .steepToolBarColor(getResources().getColor(R.color.cl_ff))
		                    //设置标题栏颜色
		                    .titleBgColor(getResources().getColor(R.color.cl_ff))
		                    //设置标题栏文字颜色
		                    .titleSubmitTextColor(getResources().getColor(R.color.cl_e84316))
		                    .titleTextColor(getResources().getColor(R.color.cl_45))
		                    .mutiSelect()
		                    .mutiSelectMaxSize(3)
		                    .pathList(path)
		                    .filePath("/yl/pictures")
		                    .showCamera()
		                    .requestCode(REQUEST_CODE)
		                    .build();
		            ImageSelector.open(RepairRecordPublishActivity.this, imageConfig);
				}			
			}
		});
	}

	/**
	 * leftIv is registered again after initView; middleTv clicks reach onClick but match neither
	 * branch, so they do nothing.
	 */
	private void initEvent() {
		leftIv.setOnClickListener(this);
		middleTv.setOnClickListener(this);
		rightTv.setOnClickListener(this);
	}
	private void showComfirmDialog() {
		String phoneStr = mContactPhoneEdt.getEditableText().toString();
		String nameStr = mContactNameEdt.getEditableText().toString();
		// Name is passed before phone, so the resource's placeholders must follow that order.
		String comfirmStr = String.format(getResources().getString(R.string.repairrecord_publish_comfirm_tips), nameStr, phoneStr);
		mComfirmDialog = new ZmkmCustomDialog(this, 2);
		mComfirmDialog.setTipMsg(comfirmStr);
		mComfirmDialog.setOKText(getResources().getString(R.string.comfirm));
		mComfirmDialog.setCancleText(getResources().getString(R.string.cancel));
		mComfirmDialog.setOkBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset before each publish so callbacks counted during an earlier attempt cannot
				// reach the total early.
				mImguploadtimes.clear();
				mComfirmDialog.dismiss();
				publishRepairRecordRequest();
			}
		});
		mComfirmDialog.setCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mComfirmDialog.dismiss();
			}
		});
		mComfirmDialog.show();
	}
	private void publishRepairRecordRequest() {
		// The progress dialog stays up until one of the handler routes dismisses it.
		showProgress(null);
		// An exception while building the params, such as a non-numeric "sel" preference in
		// getCurrentAddress, is printed here and no request is posted.
		try {
			HttpUtils.HttpPostNewSeeRequest_Asyn(RepairRecordPublishActivity.this, Constants.HTTP_NEWSEE_URL,	publishRepairRecordParams(), mHandlerForPublish);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds {"Request":{"Head":{...},"Data":[{...}]}} with fixed head values and a single data
	 * object. HouseShortName carries the room id extra, StyleID the "type" extra, and Site and
	 * Sources are fixed numbers.
	 */
	private HashMap<String, Object> publishRepairRecordParams() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		JsonObject RequestJson = new JsonObject();
		JsonObject HeadJson = new JsonObject();
		HeadJson.addProperty("NWVersion", "1");
		HeadJson.addProperty("NWCode", "2520");
		HeadJson.addProperty("NWGUID", "201109090001");
		HeadJson.addProperty("NWExID", mNwexid);
		RequestJson.add("Head", HeadJson);
		JsonObject DataJson = new JsonObject();
		JsonArray ArrayJson = new JsonArray();
		DataJson.addProperty("ContactPhone", mContactPhoneEdt.getEditableText().toString());
		DataJson.addProperty("ContactAddress", getCurrentAddress());
		DataJson.addProperty("Content", mContentEdt.getEditableText().toString());
		DataJson.addProperty("ContactName", mContactNameEdt.getEditableText().toString());
		DataJson.addProperty("Site", 2);
		DataJson.addProperty("HouseShortName", mNcRoomId);
		DataJson.addProperty("StyleID", mType);
		DataJson.addProperty("Sources", 8);
		ArrayJson.add(DataJson);
		RequestJson.add("Data", ArrayJson);
		map.put("Request", RequestJson);
		return map;
	}
	private Handler mHandlerForPublish = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// what 0 carries the encrypted response text in obj. A missing Response, Head or Data
			// key makes getJSONObject throw, which lands in the catch below and closes the
			// progress dialog.
			if (msg.what == 0) {
				try {  
					String resp = (String) msg.obj;
					String respDecrypt = AESUtil.decrypt(resp);
					JSONObject respJsonObj = new JSONObject(respDecrypt);
					JSONObject respJsonObjResponse = respJsonObj.getJSONObject("Response");
					JSONObject respJsonObjHead = respJsonObjResponse.getJSONObject("Head");
					JSONObject respJsonObjData = respJsonObjResponse.getJSONObject("Data");
					if (respJsonObjData != null) {
						String respCode = respJsonObjData.getString("NWRespCode");
						if (!TextUtils.isEmpty(respCode)) {
							// Only "0000" counts as success. Any other non-empty code closes the
							// progress dialog, shows the server's message and stays on this screen.
							if (!"0000".equals(respCode)) {
								String respErrMsg = respJsonObjData.getString("NWErrMsg");
								dismissProgress();
								ToastWidget.newToast(respErrMsg, RepairRecordPublishActivity.this);
							} else {
								sendTrackerEvent(MTA.MTAEvent_BSBX_Repair);
								// The server's NWExID replaces the intent value before it is
								// forwarded to the list screen.
								mNwexid = respJsonObjHead.getString("NWExID");
								String data = respJsonObjData.getString("Record");								
								// getPathList removes the "-1" tile from path here, so the grid
								// loses its add tile. Record is parsed as a JSON array and only
								// its first element's ReportPhoto is read.
								if (getPathList().size()>0) {
									JSONArray jsonResp = new JSONArray(data);
									JSONObject jsonObj = jsonResp.getJSONObject(0);
									mReportPhoto = jsonObj.getLong("ReportPhoto");
									// Non-zero: every photo is uploaded against that id. Zero: the
									// photos are skipped and navigation follows after one second
									// through mHandler.
									if (mReportPhoto != 0) {
										uploadImgRequest();
									} else {
										Message message = mHandler.obtainMessage();
						                message.what = 1;
						                mHandler.sendMessageDelayed(message, 1 * 1000);
									}
								} else {
									// No photos were selected, so the list screen opens at once.
									dismissProgress();
									Intent intent = new Intent(RepairRecordPublishActivity.this, RepairRecordMainActivity.class);
									intent.putExtra("nwexid", mNwexid);
									intent.putExtra("ncroomid", mNcRoomId);
									intent.putExtra("ncroomname", mNcRoomName);
									startActivity(intent);
									finish();
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					dismissProgress();
				}
			} else if (1 == msg.what) {
				dismissProgress();
				} else if (2 == msg.what) {
				dismissProgress();
			}
		}
	};
	private Handler mHandler4ImageUpload = new Handler(){
		@Override
		public void handleMessage(Message msg){
			//每张图片上传后回调一次，全部回调后跳转到列表界面
			mImguploadtimes.add("1");
			// Every message counts, whatever its what value. With three photos, for example, two
			// finished uploads and one failed bitmap load give three entries and trigger
			// navigation.
			if (mImguploadtimes.size() == getPathList().size()) {
				dismissProgress();
				Intent intent = new Intent(RepairRecordPublishActivity.this, RepairRecordMainActivity.class);
				intent.putExtra("nwexid", mNwexid);
				intent.putExtra("ncroomid", mNcRoomId);
				intent.putExtra("ncroomname", mNcRoomName);
				startActivity(intent);
				finish();
			}
		}
	};
	private void uploadImgRequest() {
		if (!getPathList().isEmpty()) {
			// Each photo is decoded asynchronously, so the uploads start in parallel and finish in
			// no fixed order. The callbacks use the captured im because imageName is overwritten
			// on every loop pass and ends up holding only the last path.
			for (final String im: getPathList()) {
				imageName = im;
		        Glide
		        .with(getApplicationContext())
		        .load(im)
		        .asBitmap()
		        .into(new SimpleTarget<Bitmap>() {
		            @Override
		            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
						// Uploaded under a random name that keeps the source extension, tied to
						// the record through mReportPhoto.
						HttpUtils.HttpImgUpload_NewSee_Asyn(RepairRecordPublishActivity.this, getImageName(im), mReportPhoto, resource, mHandler4ImageUpload);
		            }

		            @Override
		            public void onLoadFailed(Exception e, Drawable errorDrawable) {
						super.onLoadFailed(e, errorDrawable);
						// A failed decode still signals the counter, so the count can reach the
						// photo total.
						mHandler4ImageUpload.sendEmptyMessage(0);
		            }
		   });
			}
		} else {//无图片时直接跳转到列表界面
			// The only caller runs this after confirming that photos exist, so this branch is
			// reached only if the list is empty here.
			dismissProgress();
			Intent intent = new Intent(RepairRecordPublishActivity.this, RepairRecordMainActivity.class);
			intent.putExtra("nwexid", mNwexid);
			intent.putExtra("ncroomid", mNcRoomId);
			intent.putExtra("ncroomname", mNcRoomName);
			startActivity(intent);
			finish();
		}
	}
	private String getCurrentAddress() {
		// "sel" is an index into the user's address list. For "1", the second address's segment,
		// building, unit and room names are joined with no separators. A null or non-numeric value
		// makes parseInt throw, and an index past the list end makes get throw.
		String select = SharedPreferencesUtils.getSharedPreferences("sel", RepairRecordPublishActivity.this);
		int position = Integer.parseInt(select);
		User user = SharedPreferencesUtils.getUserSharedPreferences(mApp);
		String address = user.getAddresses().get(position).getSegmentName()
				+ user.getAddresses().get(position).getBuildingName()
				+ user.getAddresses().get(position).getUnitName()
				+ user.getAddresses().get(position).getRoomName();
		return address;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled selection leaves path unchanged.
		if (resultCode == RESULT_OK) {
			if (data == null) {
				return;
			}
			List<String> pathList = data.getStringArrayListExtra("select_result");
			// The returned list may contain the sentinel; after it is removed the list is rebuilt.
			// Two photos give [a, b, "-1"], while three give [a, b, c] with no add tile.
			if (pathList.contains("-1")) {
				pathList.remove("-1");
			}
			path.clear();
			path.addAll(pathList);
			if (pathList.size() < 3 && !path.contains("-1")) {
				path.add("-1");
			}
			mAapter.notifyDataSetChanged();
		}
	}	
	private ArrayList<String> getPathList() {
		// Mutates the shared list rather than returning a copy, so the grid's adapter sees the
		// removal too. Only one "-1" is removed, which is enough because onActivityResult adds at
		// most one.
		if (path.contains("-1")) {
			path.remove("-1");
		}
		return path;
	}
	/**
	 * "/sd/img.png" yields a random string plus ".png". A null name throws inside the try and
	 * falls back to "jpg".
	 */
	private String getImageName(String originName) {
		String endStr = "jpg";
		try {
			int start = originName.lastIndexOf(".");
			endStr = originName.substring(start + 1);
		} catch (Exception e) {
			//执行无响应
		}
		return CommonUtils.getRandomStr() + "." + endStr;
	}
}
