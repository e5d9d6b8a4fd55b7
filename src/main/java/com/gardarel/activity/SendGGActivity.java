/*
 * Lets the user write an announcement of up to 1999 characters, attach up to nine pictures through
 * a multi-select picker, and post it. The picked paths live in path, which also holds a "-1" entry
 * standing for the grid's add tile; getPathList strips that entry before anything is counted. With
 * no pictures, publishing posts at once. Otherwise each picture is loaded with Glide and uploaded,
 * and uploadHandler collects the returned URLs in picUrlList until all are back, then calls
 * postLifeRequest. handlerForAdd closes the screen on success and restores the grid on failure.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.gardarel.R;
import com.gardarel.community.adapter.CommunityPublishAdapter;
import com.gardarel.imageprocess.utils.GlideLoader;
import com.gardarel.imageprocess.utils.ImageConfig;
import com.gardarel.imageprocess.utils.ImageSelector;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.ReplyRound;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.CustomGridView;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmCustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 
* 发公告
* 
*/
public class SendGGActivity extends BaseActivity implements View.OnClickListener{

    private ImageView leftIv;
	private TextView middleTv, btnTv;
	private RelativeLayout headRl, nextBtnRl, xzRl;
	private EditText vercodeEt;
	private String authToken;
	private CustomGridView mGridView;
	private int sel = 0;
	private int bitNum = 0;
	private String title = "";
	private String type = "";
	public static final int REQUEST_CODE = 1000;
	/**
	 * Set by uploadHandler on the first failed or network-error reply of a round; later successful
	 * replies of that round are then ignored, so no post is sent.
	 */
	private boolean uploadFailed = false;
	private ReplyRound uploadReplies = new ReplyRound();
	/**
	 * URLs returned by the current round's uploads, in arrival order, which need not match the
	 * order of path since uploads run concurrently.
	 */
	private ArrayList<String> picUrlList = new ArrayList<String>();
	private CommunityPublishAdapter mAapter;
	/**
	 * Picked image paths, plus a trailing "-1" add tile while fewer than nine are picked; this
	 * same list is handed to the adapter, and every change is followed by notifyDataSetChanged.
	 */
	private ArrayList<String> path = new ArrayList<String>();
	private String imageFilePath; 
	ZmkmCustomDialog customDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_gg);
		authToken = SharedPreferencesUtils.getSharedPreferences("authToken", this);
		title = getIntent().getStringExtra("title");
		type = getIntent().getStringExtra("type");
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText(getResources().getString(R.string.sendgg_title));
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		nextBtnRl = (RelativeLayout) findViewById(R.id.rl_next_btn);
		nextBtnRl.setOnClickListener(this);
		vercodeEt = (EditText)findViewById(R.id.et_vercode);
		
		mGridView = (CustomGridView)findViewById(R.id.sqgg_publish_gridview);
		// The grid starts with the add tile only; "-1" marks that tile rather than a picture.
		path.add("-1");
		mAapter = new CommunityPublishAdapter(getApplicationContext(),path);
		mGridView.setAdapter(mAapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the add tile opens the picker, so taps on picked images do nothing. The
				// current path, still holding "-1", is passed as the preselection, and the picker
				// is started with REQUEST_CODE.
				if (path.get(position).equals("-1"))
				{
					ImageConfig imageConfig = new ImageConfig.Builder(new GlideLoader())
							.steepToolBarColor(getResources().getColor(R.color.cl_ff))
							.titleBgColor(getResources().getColor(R.color.cl_ff))
							.titleSubmitTextColor(getResources().getColor(R.color.cl_e84316))
							.titleTextColor(getResources().getColor(R.color.cl_45))
							// 开启多选
							.mutiSelect()
							// 多选时的最大数量
							.mutiSelectMaxSize(9)
							// 已选择的图片路径
							.pathList(path)
							// 拍照后存放的图片路径
							.filePath("/yl/pictures")
							// 开启拍照功能
							.showCamera()
							.requestCode(REQUEST_CODE)
							.build();
					ImageSelector.open(SendGGActivity.this, imageConfig);
				}
			}
		});
		
		xzRl = (RelativeLayout) findViewById(R.id.rl_xz_btn);
		btnTv = (TextView) findViewById(R.id.tv_xz_btn);
		btnTv.setText(title); 
		if (!TextUtils.isEmpty(getIntent().getStringExtra("uuid"))){
			middleTv.setText(getResources().getString(R.string.sendgg_title));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_next_btn://发布
			String vercodeStr = vercodeEt.getText().toString();
			if (TextUtils.isEmpty(vercodeStr)){
				ToastWidget.newToast(getResources().getString(R.string.input_nothing_tips), this);
				break;
			}
			// Text of 2000 characters or more is refused, so 1999 is the longest accepted.
			if(vercodeStr.length()>=2000){
				ToastWidget.newToast("字数超过限制啰(´･_･`)", this);
				break;
			}
			// This progress is dismissed by handlerForAdd, or by uploadHandler when an upload
			// fails.
			showProgress("");
			// getPathList removes the "-1" tile from path as a side effect, so the grid shows no
			// add tile until refreshGridView or a new pick puts it back.
			if (getPathList().isEmpty()){
				postLifeRequest();
			}else{
				uploadImgdata();
			}
			break;
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// 图片选择结果回调
		if (resultCode == Activity.RESULT_OK && data != null) {
			// Any OK result with data is taken, whatever the request code. The returned list
			// replaces path entirely; remove drops only the first "-1", and the tile is re-added
			// at the end when fewer than nine remain, e.g. 4 picks give 5 grid entries while 9
			// picks give 9.
			List<String> pathList = data.getStringArrayListExtra("select_result");
			if (pathList.contains("-1")){
				pathList.remove("-1");
			}
			path.clear();
			path.addAll(pathList);
			if (pathList.size()<9 && !path.contains("-1")){
				path.add("-1");
			}
			mAapter.notifyDataSetChanged();
		}
	}
	
	/**发公告*/
	private void postLifeRequest() {
		String content = vercodeEt.getText().toString();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Authorization", authToken);
		// The title parameter is always sent empty; type goes through String.valueOf, so a missing
		// "type" extra is sent as the text "null".
		params.put("title", "");
		params.put("content", content);
		params.put("type", String.valueOf(type));
		// Each URL goes to a key chosen by its position: index 0 to picUrl, index 1 to picUrl2,
		// and so on up to index 8 to picUrl9; a tenth or later URL would be left out.
		for (int i=0;i<picUrlList.size();i++){
			switch (i) {
			case 0:
				params.put("picUrl", picUrlList.get(i));
				break;
			case 1:
				params.put("picUrl2", picUrlList.get(i));
				break;
			case 2:
				params.put("picUrl3", picUrlList.get(i));
				break;
			case 3:
				params.put("picUrl4", picUrlList.get(i));
				break;
			case 4:
				params.put("picUrl5", picUrlList.get(i));
				break;
			case 5:
				params.put("picUrl6", picUrlList.get(i));
				break;
			case 6:
				params.put("picUrl7", picUrlList.get(i));
				break;
			case 7:
				params.put("picUrl8", picUrlList.get(i));
				break;
			case 8:
				params.put("picUrl9", picUrlList.get(i));
				break;
			default:
				break;
			}
		}
		HttpUtils.HttpPostRequest_Asyn(this, "lifeshare", params, handlerForAdd, null , false);
	}

	/**
	 * Strips the add tile and returns path itself, not a copy, so each call changes the list the
	 * grid shows.
	 */
	private ArrayList<String> getPathList(){
		if (path.contains("-1")){
			path.remove("-1");
		}
		return path;
	}
	
	private void uploadImgdata(){
		// Clears the previous round's failure flag and URLs so that they cannot block or complete
		// this round.
		uploadFailed = false;
		picUrlList.clear();
		// Replies from an earlier publish are dropped, so only this round's URLs are counted.
		uploadReplies.next();
		final Handler roundHandler = uploadReplies.pass(uploadHandler);
		if (getPathList().size()!=0){
			// The loop only starts the Glide loads; each bitmap is uploaded once it is decoded, so
			// uploads overlap and replies arrive in any order.
			for (String im:getPathList()){
				if (uploadFailed){
					picUrlList.clear();
					return;
				}
				Glide.with(getApplicationContext())
				.load(im)
				.asBitmap()
				.into(new SimpleTarget<Bitmap>() {
					
					@Override
					public void onResourceReady(Bitmap bitmap,GlideAnimation anim) {
						HttpUtils.HttpImgUpload_Asyn(getApplicationContext(),
								authToken, bitmap, roundHandler);
					}

					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						// A picture that cannot be decoded is reported as code 1, which
						// uploadHandler treats like a failed upload.
						roundHandler.sendEmptyMessage(1);
					}
				});
			}
		}else{
			ToastWidget.newToast("至少上传一张图片", this);
		}
    }
	
	/**
	 * Restores the add tile that getPathList removed, and clears the collected URLs so that the
	 * next attempt starts empty.
	 */
	private void refreshGridView(){
		if (path.size()<9 && !path.contains("-1")){
			path.add("-1");
			mAapter.notifyDataSetChanged();
		}
		picUrlList.clear();
	}
	
	/**
	 * Shows the server's message in a one-button dialog whose button only dismisses it.
	 */
	private void AccoutFrozenDialog(String tips) {
		customDialog = new ZmkmCustomDialog(this,1);
		customDialog.setConfirmText(getResources().getString(R.string.comfirm));
		customDialog.setTipMsg(tips);
		customDialog.setComfirmBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		customDialog.show();
	}
	
	/** 用于发布公告*/
	@SuppressLint("HandlerLeak")
	private Handler handlerForAdd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgress();
			// what 0 is success: the uuid extra chooses between the wording for a new post and for
			// an update, and result code 100 with the extra "fb" tells the caller that something
			// was published.
			if (msg.what == 0) {
				if (TextUtils.isEmpty(getIntent().getStringExtra("uuid"))){
					ToastWidget.newToast("发布成功", getApplicationContext());
				}else{
					ToastWidget.newToast("更新成功", getApplicationContext());
				}
				Intent intent = new Intent();
				intent.putExtra("fb", "fb");
		        setResult(100, intent);
				finish();
			} else if (1 == msg.what) {
				// what 1 carries the server's message in obj; the grid is then restored so the
				// user can retry.
				AccoutFrozenDialog(msg.obj.toString());
				refreshGridView();
			} else if (2 == msg.what) {
				ToastWidget.newToast(getApplicationContext().getResources().getString(R.string.net_error), getApplicationContext());
				refreshGridView();
			}
		}
	};
	
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each success adds one URL, and the post is sent only when the count reaches the
			// number of picked paths. With 3 pictures, for example, the third reply triggers
			// postLifeRequest whichever order the replies arrive in.
			if (msg.what == 0) {
				if (uploadFailed){
					return;
				}
				String res = (String) msg.obj;
				picUrlList.add(res);
				if (picUrlList.size() == getPathList().size()){
					postLifeRequest();
				}
			} else if (1 == msg.what) {
				// Code 1 (a server failure or a decode error) and code 2 (a network error) abandon
				// the round and restore the grid; only code 2 also shows a toast.
				uploadFailed = true;
				dismissProgress();
				refreshGridView();
			} else if (2 == msg.what) {
				uploadFailed = true;
				dismissProgress();
				refreshGridView();
				ToastWidget.newToast(getApplicationContext().getResources().getString(R.string.net_error), SendGGActivity.this);
			}
		}
	};
	
}
