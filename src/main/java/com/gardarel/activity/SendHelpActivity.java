/*
 * Lets the user post a help request with free text and at most one picture. Tapping either photo
 * view opens a dialog: it offers deletion when a picture is present, and otherwise a choice of
 * camera or gallery. The chosen image is cropped to 800 by 450, decoded into toShowBitmap and
 * uploaded straight away. handlerForUpload keeps the returned URL in photoUrl and swaps the
 * placeholder for the preview, and addHelpRequest later sends that URL with the text. The upload
 * and the post share one progress dialog, which each handler dismisses.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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

/** 
* 发求助
* 
*/
public class SendHelpActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Request codes for the gallery pick and the crop step, checked in onActivityResult; the
	 * camera result is expected under TAKE_CAMERA.
	 */
	private final static int TAKE_CAMERA = 100;
    private final static int CHOOSE_XC = 200;
    private final static int CROP_RESULT = 300;
    
    private ImageView leftIv, photoIv, photo2Iv;
	private TextView middleTv;
	private RelativeLayout headRl, nextBtnRl;
	private EditText phoneEt;
	private ZmkmProgressBar progressDialog;
	/**
	 * imageFilePath marks where the image came from between steps: it is empty after a camera
	 * shot, and holds the gallery path after a gallery pick until the crop result is handled.
	 * photoUrl is the uploaded picture's URL, and stays null while none is uploaded.
	 */
	private String imageFilePath, photoUrl;
	/**
	 * Bitmap currently shown and uploaded; while it is non-null, a tap offers deletion instead of
	 * a new pick.
	 */
	private Bitmap toShowBitmap;
	/**
	 * Screen width in pixels, used to size both dialogs.
	 */
	private int width;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_help);
		//得到屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("发布求助");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		nextBtnRl = (RelativeLayout) findViewById(R.id.rl_next_btn);
		nextBtnRl.setOnClickListener(this);
		phoneEt = (EditText)findViewById(R.id.et_phone);
		photoIv = (ImageView) findViewById(R.id.iv_photo);
		photoIv.setOnClickListener(this);
		photo2Iv = (ImageView) findViewById(R.id.iv_photo2);
		photo2Iv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_next_btn://发布求助
			String phoneStr = phoneEt.getText().toString();
			// Only the text is required; a post without a picture sends picUrl as null.
			if (TextUtils.isEmpty(phoneStr)){
				ToastWidget.newToast("求助内容不能为空", this);
				break;
			}
			progressDialog = ZmkmProgressBar.getInstance(SendHelpActivity.this);
			progressDialog.setMessage("加载中");
			//设置ProgressDialog样式
			progressDialog.setSpinnerType(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
			addHelpRequest();
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.iv_photo:
			//已有图片时显示删除图片dialog
			if (toShowBitmap != null){
				showSelectDialog(true);
			}else{
				showSelectDialog(false);
			}
			break;
		case R.id.iv_photo2:
			if (toShowBitmap != null){
				showSelectDialog(true);
			}else{
				showSelectDialog(false);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The camera shot is cropped in place, with source and output the same fixed file
		// image.jpg. imageFilePath is emptied so that the crop step knows the image came from the
		// camera.
		if (TAKE_CAMERA == requestCode && Activity.RESULT_OK == resultCode) {
            imageFilePath = "";
            File fileDir = new File(Environment.getExternalStorageDirectory() + "/zmkm/image.jpg");
            OtherHelper.cropImageUri(SendHelpActivity.this, Uri.fromFile(fileDir), Uri.fromFile(fileDir), 800, 450, CROP_RESULT);
        } else if (CHOOSE_XC == requestCode && Activity.RESULT_OK == resultCode) {
        	// An empty path means the gallery image could not be used, and the flow stops with a
        	// toast. Otherwise the crop writes to a separate file, image2.jpg, and leaves the
        	// picked file untouched.
        	imageFilePath  =  OtherHelper.callSystemPhotos(intent, SendHelpActivity.this);
        	if (TextUtils.isEmpty(imageFilePath)){//图片有问题
        		ToastWidget.newToast("图片格式有误", SendHelpActivity.this);
        	}else{
        		File fileDir = new File(Environment.getExternalStorageDirectory() + "/zmkm/image2.jpg");
        		OtherHelper.cropImageUri(SendHelpActivity.this, Uri.fromFile(new File(imageFilePath)), Uri.fromFile(fileDir), 800, 450, CROP_RESULT);
        	}
        } else if (CROP_RESULT == requestCode && Activity.RESULT_OK == resultCode) {
        	progressDialog = ZmkmProgressBar.getInstance(SendHelpActivity.this);
    		progressDialog.setMessage("加载中");
    		//设置ProgressDialog样式
    		progressDialog.setSpinnerType(ProgressDialog.STYLE_SPINNER);
    		progressDialog.show();
            
            // The marker chooses what to decode: empty means the camera shot, otherwise image2.jpg
            // is read and the marker is cleared for the next pick.
            if (TextUtils.isEmpty(imageFilePath)){
            	toShowBitmap = OtherHelper.showImageFromSystem(null, toShowBitmap);
            }else{
            	toShowBitmap = OtherHelper.showImageFromSystem( Environment.getExternalStorageDirectory() + "/zmkm/image2.jpg", toShowBitmap);
            	imageFilePath = "";
            }
            // The upload starts as soon as the crop is decoded, before any publish;
            // handlerForUpload dismisses the progress shown above.
            HttpUtils.HttpImgUpload_Asyn(SendHelpActivity.this, 
            		SharedPreferencesUtils.getSharedPreferences("authToken", SendHelpActivity.this), 
            		toShowBitmap, 
            		handlerForUpload);
        }
	}
	
	/**
	 * isDel true shows a delete confirmation. false shows the source choice, with the camera as
	 * the positive button and the gallery as the negative one.
	 */
	private void showSelectDialog(boolean isDel){
		if (isDel){
			//显示确认dialog
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(SendHelpActivity.this);
			customBuilder.setMessage("删除图片")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Deleting recycles the bitmap and clears photoUrl, so a later post goes
					// without a picture, and the placeholder view comes back.
					if (toShowBitmap != null){
						toShowBitmap.recycle();
					}
					toShowBitmap = null;
					photoUrl = null;
					photo2Iv.setImageBitmap(null);
					photo2Iv.setVisibility(View.GONE);
					photoIv.setVisibility(View.VISIBLE);
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			Dialog dialog = customBuilder.create();
			dialog.show();
			
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// The dialog is pinned 5 px from the left and made 10 px narrower than the screen,
			// leaving 5 px on each side, e.g. 1070 px wide on a 1080 px screen.
			dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			lp.x = 5;
			lp.width = width - 10;
			dialogWindow.setAttributes(lp);
		}else{
			//显示选择dialog
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(SendHelpActivity.this);
			customBuilder.setMessage("选择图片源")
			.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					OtherHelper.callSystemCamera(SendHelpActivity.this);
				}
			})
			.setNegativeButton("手机相册", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent();
	    			intent.setType("image/*"); 					//图片类型
	    			intent.setAction(Intent.ACTION_GET_CONTENT);              //获取图片
	    			// The picked image comes back under CHOOSE_XC in onActivityResult.
	    			startActivityForResult(intent, CHOOSE_XC);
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
	
	private void addHelpRequest() {
		String content = phoneEt.getText().toString();
		String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", this);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Authorization", authtoken);
		params.put("picUrl",photoUrl);
		params.put("content", content);
		// The reply is parsed as a String and reported to handlerForAddHelp as what 0, 1 or 2.
		HttpUtils.HttpPostRequest_Asyn(this, "help", params, handlerForAddHelp, new TypeToken<String>() {}.getType() , false);
	}

	
	/** 用于发求助*/
	@SuppressLint("HandlerLeak")
	private Handler handlerForAddHelp = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null != progressDialog && progressDialog.isShowing()) {
	            progressDialog.dismiss();
	        }
			// Success closes the screen. A failure keeps it open for a retry, showing the server's
			// message for 1 or a network error for 2.
			if (msg.what == 0) {
				ToastWidget.newToast("发布成功", SendHelpActivity.this);
				finish();
			}  else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), SendHelpActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), SendHelpActivity.this);
			}
		}
	};
	
	/** 用于上传图片*/
	@SuppressLint("HandlerLeak")
	private Handler handlerForUpload = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null != progressDialog && progressDialog.isShowing()) {
	            progressDialog.dismiss();
	        }
			// On success the URL is kept for addHelpRequest and the preview replaces the
			// placeholder. On failure toShowBitmap is dropped, so the next tap offers a new pick
			// rather than deletion.
			if (msg.what == 0) {
				photoUrl = (String)msg.obj;
				photo2Iv.setVisibility(View.VISIBLE);
				photo2Iv.setImageBitmap(toShowBitmap);
				photoIv.setVisibility(View.GONE);
			}  else if (1 == msg.what) {
				toShowBitmap = null;
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), SendHelpActivity.this);
				toShowBitmap = null;
			}
		}
	};
	
}
