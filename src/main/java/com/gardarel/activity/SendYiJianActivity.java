/*
 * Collects feedback text and posts it when the header's submit text is tapped, showing the shared
 * progress dialog until handlerForAdd answers. The screen also carries a picture pipeline. A tap
 * on the picture opens a delete or source dialog, and camera and gallery results are cropped into
 * fixed files under external storage. The cropped bitmap is then uploaded, and handlerForUpload
 * keeps the returned URL in photoUrl. toShowBitmap and imageFilePath carry state between those
 * steps, and width, set in initView, sizes the dialogs.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.OtherHelper;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.CustomDialog;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmProgressBar;

import java.io.File;
import java.util.HashMap;

public class SendYiJianActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout headRl;
	private RelativeLayout nextBtnRl;
	private ImageView leftIv;
	private TextView middleTv;
	private TextView rightTv;
	
	private EditText phoneEt;
	private ImageView photoIv;
	/**
	 * Tells case 300 where the cropped picture came from: it is "" after a camera shot and the
	 * resolved path after a gallery pick, and it is cleared once the crop result is shown.
	 */
	private String imageFilePath;

	/**
	 * Hides the picture view and the bottom button, so submitting goes through the header's right
	 * text; the screen width is kept for sizing the dialogs in showSelectDialog.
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
		
		rightTv = (TextView) findViewById(R.id.tv_right);
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setText("提交");
		rightTv.setTextColor(getResources().getColor(R.color.cl_e84316));
		rightTv.setOnClickListener(this);
		
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("意见反馈");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		
		nextBtnRl = (RelativeLayout) findViewById(R.id.rl_next_btn);
		nextBtnRl.setOnClickListener(this);
		nextBtnRl.setVisibility(View.GONE);
		
		phoneEt = (EditText) findViewById(R.id.et_phone);
		phoneEt.setHint("请留下宝贵建议，帮助我们更好的提升服务～");
		photoIv = (ImageView) findViewById(R.id.iv_photo);
		photoIv.setOnClickListener(this);
		photoIv.setVisibility(View.GONE);
		
		((TextView) findViewById(R.id.tv_send)).setText("提交");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_help);
		
		initView();
	}

	/**
	 * The picture currently shown. While it is non-null, a tap on the picture offers deletion
	 * instead of a source choice; upload failures and deletion set it back to null.
	 */
	private Bitmap toShowBitmap;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_photo:
			if (null != toShowBitmap) {
				showSelectDialog(true);
			} else {
				showSelectDialog(false);
			}
			break;
		case R.id.iv_left:
        	finish();
            break;
		case R.id.iv_photo2:
			if (null != toShowBitmap) {
				showSelectDialog(true);
			} else {
				showSelectDialog(false);
			}
			break;
		// Rejects empty text, then shows the progress bar from getInstance and posts;
		// handlerForAdd dismisses it.
		case R.id.tv_right:
			String phoneStr = phoneEt.getText().toString();

			if (TextUtils.isEmpty(phoneStr)){
				ToastWidget.newToast("内容不能为空", this);
				return;
			}
			
			progressDialog = ZmkmProgressBar.getInstance(SendYiJianActivity.this);
			progressDialog.setMessage("加载中");
			progressDialog.setSpinnerType(0);
			progressDialog.show();
			
			addFeedRequest();
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handlerForAdd = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every result: 0 thanks the user and closes the screen, 1
			// shows the text in msg.obj, 2 shows the network error string.
			if ((progressDialog != null) && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (msg.what == 0) {
				ToastWidget.newToast("感谢您的意见反馈~", SendYiJianActivity.this);
				
				finish();
			} else if (1 == msg.what){
				ToastWidget.newToast(msg.obj.toString(), SendYiJianActivity.this);
			} else if (2 == msg.what){
				ToastWidget.newToast(getResources().getString(R.string.net_error), SendYiJianActivity.this);
			}

		}

	};
	
	@SuppressLint("HandlerLeak")
	private Handler handlerForUpload = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Upload results always dismiss the dialog. On 0 the returned URL is kept and the
			// picture view is hidden; on 1 or 2 the bitmap reference is dropped, so the next tap
			// offers a new source.
			if ((progressDialog != null) && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (msg.what == 0) {
				photoUrl = (String) msg.obj;
				
				photoIv.setVisibility(View.GONE);
			} else if (1 == msg.what){
				toShowBitmap = null;
			} else if (2 == msg.what){
				ToastWidget.newToast(getResources().getString(R.string.net_error), SendYiJianActivity.this);
				
				toShowBitmap = null;
			}

		}

	};

	private ZmkmProgressBar progressDialog;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Three steps: 100 is the camera result, 200 the gallery result and 300 the cropped
		// result. The camera crop reads and writes image.jpg, while the gallery crop reads the
		// resolved path and writes image2.jpg; the last cropImageUri argument, 300, equals the
		// code this method handles as the crop result.
		switch(requestCode){
		case 100:
			if(RESULT_OK == resultCode){
				imageFilePath = "";
				File fileDir = new File(
						Environment.getExternalStorageDirectory() + "/zmkm/image.jpg");
		        //（裁剪）
				OtherHelper.cropImageUri(this,Uri.fromFile(fileDir) , Uri.fromFile(fileDir), 800, 450, 300);
			}
			break;
		case 200:
			if(RESULT_OK == resultCode){
				// callSystemPhotos turns the returned intent into a file path; an empty path shows
				// the format error toast and nothing is cropped.
				imageFilePath = OtherHelper.callSystemPhotos(intent,this);
				if(TextUtils.isEmpty(imageFilePath)){
					ToastWidget.newToast("图片格式有误", this);
				}else{
					File fileDir = new File(
							Environment.getExternalStorageDirectory() + "/zmkm/image2.jpg");
					//（裁剪）
					OtherHelper.cropImageUri(this,Uri.fromFile(new File(imageFilePath)) , Uri.fromFile(fileDir), 800, 450, 300);
				}
			}
			break;
		case 300://裁剪
			if(RESULT_OK == resultCode){
				progressDialog = ZmkmProgressBar.getInstance(SendYiJianActivity.this);
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				
				//判断改选择哪个图片
				if(TextUtils.isEmpty(imageFilePath)){
					toShowBitmap = OtherHelper.showImageFromSystem(null, toShowBitmap);
				}else{
					toShowBitmap = OtherHelper.showImageFromSystem(Environment.getExternalStorageDirectory() + "/zmkm/image2.jpg", toShowBitmap);
					imageFilePath = "";
				}
				
				HttpUtils.HttpImgUpload_Asyn(this, SharedPreferencesUtils.getSharedPreferences("authToken", this), toShowBitmap, handlerForUpload);

			}
			break;
		}
	}
	
	private int width;
	
	/**
	 * Shows a delete confirmation when isDel is true, and otherwise a camera-or-gallery choice.
	 * Both are placed at the left with a 5 px margin: for width 1080 the window gets x 5 and width
	 * 1070, leaving 5 px on each side. width must already be set by initView.
	 */
	private void showSelectDialog(boolean isDel) {

		if (isDel) {
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
			customBuilder
					.setMessage("删除图片")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

									// Recycles the bitmap before dropping the reference, clears
									// photoUrl and shows the picture view again so a new picture
									// can be chosen.
									if (null != toShowBitmap) {
										toShowBitmap.recycle();
									}

									toShowBitmap = null;
									photoUrl = null;
									photoIv.setVisibility(View.VISIBLE);

								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
			Dialog dialog = customBuilder.create();

			dialog.show();

			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			lp.x = 5;
			lp.width = width - 10;
			dialogWindow.setAttributes(lp);
		} else {
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
			customBuilder
					.setMessage("选择图片源")
					.setPositiveButton("拍照",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									OtherHelper.callSystemCamera(SendYiJianActivity.this);
								}
							})
					.setNegativeButton("手机相册",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									
									Intent intent = new Intent();  
						            /* 开启Pictures画面Type设定为image */  
						            intent.setType("image/*");  
						            /* 使用Intent.ACTION_GET_CONTENT这个Action */  
						            intent.setAction(Intent.ACTION_GET_CONTENT);   
						            /* 取得相片后返回本画面 */  
						            startActivityForResult(intent, 200);
								}
							});
			Dialog dialog = customBuilder.create();

			dialog.show();

			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			lp.x = 5;
			lp.width = width - 10;
			dialogWindow.setAttributes(lp);
		}

	}
	
	private String photoUrl;
	/**
	 * Posts to "feedback" with the stored auth token and the current text; the reply, typed as a
	 * String, goes to handlerForAdd.
	 */
	private void addFeedRequest() {
		String feedbackStr = phoneEt.getText().toString();
		
        String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", this);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Authorization", authtoken);
        params.put("feedback", feedbackStr);

        HttpUtils.HttpPostRequest_Asyn(this, "feedback", params, handlerForAdd,
                new TypeToken<String>() {
                }.getType(), false);
    }

}
