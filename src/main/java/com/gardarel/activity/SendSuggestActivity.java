/*
 * Lets the user write a complaint or suggestion, attach at most one picture, and submit both. The
 * picture is picked through ImageSelector and its path is kept in path. Submitting checks the text
 * and shows a progress dialog. It then posts at once through addSuggestRequest, or it first
 * decodes the picture with Glide and uploads it, and handlerForUpload stores the returned URL in
 * photoUrl before posting. handlerForAddSuggest ends the flow by dismissing the dialog and closing
 * the screen on success. path, photoUrl and progressDialog are shared by these callbacks, which is
 * why the close icon resets path and photoUrl together.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.imageprocess.utils.GlideLoader;
import com.gardarel.imageprocess.utils.ImageConfig;
import com.gardarel.imageprocess.utils.ImageSelector;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SendSuggestActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout headRl;
	private RelativeLayout nextBtnRl;
	private ImageView leftIv;
	private TextView middleTv;
	
	private int width;
	private EditText phoneEt;
	private ImageView photoIv;
	/**
	 * Request code handed to the selector through ImageConfig; onActivityResult does not compare
	 * it, so any successful result that carries data is read as a selection.
	 */
	public static final int REQUEST_CODE = 1000;
	private ImageView closeIv;

	/**
	 * Selected picture paths, handed to the selector through pathList so it opens with the current
	 * choice; after an empty selection it holds only the placeholder "-1", which getFinalPath
	 * treats as no picture.
	 */
	private ArrayList<String> path = new ArrayList<>();

	/**
	 * Stores the screen width in pixels in width and routes the back arrow, close icon, submit row
	 * and picture view to onClick; the shared layout is given this screen's title, hint and button
	 * text here.
	 */
	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);

		closeIv = (ImageView) findViewById(R.id.item_close);
		closeIv.setOnClickListener(this);

		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("写建议");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		nextBtnRl = (RelativeLayout) findViewById(R.id.rl_next_btn);
		nextBtnRl.setOnClickListener(this);

		phoneEt = (EditText) findViewById(R.id.et_phone);
		phoneEt.setHint("请输入投诉内容或留下宝贵建议，帮助我们更好的提升服务～");
		photoIv = (ImageView) findViewById(R.id.iv_photo);
		photoIv.setOnClickListener(this);

		((TextView) findViewById(R.id.tv_send)).setText("提交");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_help);

		initView();
	}
	
	/**
	 * Decides whether a picture is attached: an empty list, or one holding only "-1", gives "",
	 * and anything else gives the first path. For example ["-1"] gives "", ["/sdcard/a.jpg"] gives
	 * "/sdcard/a.jpg", and with two entries only the first is used.
	 */
	private String getFinalPath() {
		if (path.isEmpty()) {
			return "";
		}

		if (path.size() == 1) {
			if (path.contains("-1")) {
				return "";
			} else {
				return path.get(0);
			}
		}

		return path.get(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Drops the selection and any uploaded URL, puts the placeholder drawable back and hides
		// the close icon, so the next submit takes the no-picture route.
		case R.id.item_close:
			path.clear();
			photoUrl = null;
			photoIv.setImageBitmap(null);
			photoIv.setBackgroundResource(R.drawable.img_picture);

			closeIv.setVisibility(View.GONE);
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.rl_next_btn:
			final String phoneStr = phoneEt.getText().toString();

			if (TextUtils.isEmpty(phoneStr)) {
				ToastWidget.newToast("投诉内容不能为空", this);
				return;
			}

			// With no picture the complaint is posted directly, and picUrl is sent as photoUrl
			// holds it, which is null after the close icon or before any upload.
			if (TextUtils.isEmpty(getFinalPath())) {
				progressDialog = new ZmkmProgressBar(SendSuggestActivity.this);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();

				addSuggestRequest();
				return;
			}

			progressDialog = new ZmkmProgressBar(SendSuggestActivity.this);
			progressDialog.setMessage("加载中");
			progressDialog.setSpinnerType(0);
			progressDialog.show();

			// Picture route: Glide decodes the stored path into a Bitmap and the upload reports to
			// handlerForUpload, which goes on to addSuggestRequest on success; the dialog
			// therefore stays up here until that request answers.
			Glide.with(getApplicationContext()).load(path.get(0)).asBitmap().into(new SimpleTarget<Bitmap>() {

				@Override
				public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
					HttpUtils.HttpImgUpload_Asyn(SendSuggestActivity.this,
							SharedPreferencesUtils.getSharedPreferences("authToken", SendSuggestActivity.this), bitmap,
							handlerForUpload);
				}

				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					// A decode failure only dismisses the dialog; no message is shown and nothing
					// is posted.
					if ((progressDialog != null) && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}

			});
			break;
		case R.id.iv_photo:
			selectPhotos();
			break;
		}
	}

	/**
	 * Builds a cropping picker that allows a single picture and offers the camera, seeded with
	 * path; the pick comes back to onActivityResult.
	 */
	private void selectPhotos() {
		// 自由配置选项
		ImageConfig imageConfig = new ImageConfig.Builder(new GlideLoader())

				// 设置标题栏颜色
				.steepToolBarColor(getResources().getColor(R.color.cl_ff))
				// 设置标题栏颜色
				.titleBgColor(getResources().getColor(R.color.cl_ff))

				// 设置标题栏文字颜色
				.titleSubmitTextColor(getResources().getColor(R.color.cl_e84316))
				// 设置标题栏文字颜色
				.titleTextColor(getResources().getColor(R.color.cl_e84316))

				// 单选 点击后是否裁剪 crop
				.singleSelect().crop()
				// 多选 最大选择图片数量 mutiSelectMaxSize
				.mutiSelectMaxSize(1)
				// 已选择的图片路径 pathList
				.pathList(path)
				// 拍照后存放的图片路径 filePath
				.filePath("/yl/pictures")
				// 开启拍照功能 showCamera
				.showCamera()
				// 设置请求码，链式调用要放在最后一个。
				.requestCode(REQUEST_CODE).build();

		ImageSelector.open(this, imageConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {

			// 返回要显示的图片
			List<String> pathList = data.getStringArrayListExtra("select_result");

			// List.remove(Object) drops only the first "-1"; the rest then replaces path
			// wholesale.
			if (pathList.contains("-1")) {
				pathList.remove("-1");
			}

			path.clear();
			path.addAll(pathList);

			// When nothing is left, the "-1" placeholder is stored and the picture view is reset.
			if (pathList.size() < 1) {
				if (!path.contains("-1")) {
					path.add("-1");
				}
				photoIv.setImageBitmap(null);
				photoIv.setBackgroundResource(R.drawable.img_picture);
				closeIv.setVisibility(View.GONE);
				return;
			}

			// A real picture is present, so the close icon is shown and the first path is loaded
			// centre-cropped into the picture view.
			closeIv.setVisibility(View.VISIBLE);
			Glide.with(getApplicationContext()).load(path.get(0)).centerCrop().into(photoIv);

		}

	}
	
	@SuppressLint("HandlerLeak")
	private Handler handlerForAddSuggest = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every result. what 0 means the complaint was accepted
			// (thank-you toast, screen closes), 1 shows the text in msg.obj, and 2 shows the
			// network error string.
			if ((progressDialog != null) && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (msg.what == 0) {
			    ToastWidget.newToast("感谢您的投诉建议，我们会努力提升物业服务质量~", SendSuggestActivity.this);
                finish();
            } else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), SendSuggestActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), SendSuggestActivity.this);
			}

		}

	};

	@SuppressLint("HandlerLeak")
	private Handler handlerForUpload = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// On 0 the returned URL is kept and the complaint is posted, leaving the dialog for
			// handlerForAddSuggest to dismiss; 1 dismisses it quietly; 2 dismisses it and shows
			// the network error.
			if (msg.what == 0) {
				photoUrl = (String) msg.obj;
				addSuggestRequest();
			} else if (1 == msg.what) {
				if ((progressDialog != null) && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} else if (2 == msg.what) {
				if ((progressDialog != null) && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				ToastWidget.newToast(getResources().getString(R.string.net_error), SendSuggestActivity.this);
			}

		}

	};

	private String imageFilePath;

	private ZmkmProgressBar progressDialog;
	
	private String photoUrl;

	/**
	 * Posts to "complain" with the stored auth token, photoUrl and the text read again from the
	 * field; the reply, typed as a String, goes to handlerForAddSuggest.
	 */
	private void addSuggestRequest() {

		String uuid = getIntent().getStringExtra("uuid");
		String phoneStr = phoneEt.getText().toString();

		String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", this);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Authorization", authtoken);
		params.put("picUrl", photoUrl);
		params.put("content", phoneStr);

		HttpUtils.HttpPostRequest_Asyn(this, "complain", params, handlerForAddSuggest,
				new TypeToken<String>() {
				}.getType(), false);
	}

}
