/*
 * Lets the user edit their profile (nickname, sex, signature and avatar), prefilled from intent
 * extras and shared preferences, with address and community shown but not editable. Tapping the
 * avatar row opens an image picker, and its single cropped result arrives in onActivityResult and
 * is kept in path. On submit, if no new image was picked the member PUT goes out at once.
 * Otherwise the image is first decoded with Glide and uploaded, and uploadHandler sets photoUrl
 * before updateMemberRequest runs. The PUT result reaches handlerForSubmit, which hides the
 * progress shown at submit and, on success, stores the photo path and closes the screen.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.gardarel.R;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.imageprocess.utils.GlideLoader;
import com.gardarel.imageprocess.utils.ImageConfig;
import com.gardarel.imageprocess.utils.ImageSelector;
import com.gardarel.utils.GlideCircleTransform;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmCustomDialog;
import com.gardarel.widget.ZmkmProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 更新用户基本信息
 */
public class MineEditActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEt;
    private TextView middleTv;
    private RelativeLayout sexRl;
    private TextView sexTv;
    private EditText signEt;
    private EditText addressEt;
    private ImageView headIv;
    private EditText communityEt;
    private RelativeLayout headIvRl;
    /**
     * Read once in onCreate and used both as the Authorization param of the member PUT and for the
     * image upload.
     */
    private String authToken;
    private ImageView leftIv;
    private RelativeLayout headRl;
    /**
     * Relative avatar path, prefixed with imageServer for display. Holds "-1" when an upload
     * returned an empty value, which updateMemberRequest turns into an empty picurl.
     */
    private String photoUrl;
    private String imageServer;
    private TextView jobTv;
    private TextView dutyTv;
    private ZMKMApplication zMKMApplication;

    public static final int REQUEST_CODE = 1000;
    private ZmkmProgressBar progressDialog;
    private ZmkmCustomDialog mUpdateHeadIconDialog;

    /**
     * Picker selection, kept to at most one entry. A lone "-1" marks that the picker returned
     * nothing, and getFinalPath treats that, like an empty list, as no new avatar.
     */
    private ArrayList<String> path = new ArrayList<String>();

    private RelativeLayout submitRl;

    /**
     * Receives the upload result. what 0 carries the new server path in obj, while what 1 and 2
     * fall back to the stored "photo" preference so the profile update still goes out with the old
     * avatar. Every branch ends in updateMemberRequest, so the progress shown at submit is only
     * dismissed by handlerForSubmit.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                photoUrl = (String) msg.obj;
                if (TextUtils.isEmpty(photoUrl)) {
                    photoUrl = "-1";
                }

                updateMemberRequest();
            } else if (1 == msg.what) {
                photoUrl = SharedPreferencesUtils.getSharedPreferences("photo", MineEditActivity.this);
                updateMemberRequest();
            } else if (2 == msg.what) {
                photoUrl = SharedPreferencesUtils.getSharedPreferences("photo", MineEditActivity.this);
                updateMemberRequest();
            }
        }
    };

    /**
     * Receives the member PUT result, and every branch first dismisses the progress from onClick.
     * what 0 is success, 1 carries a server message in obj, and 2 shows the network error string.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForSubmit = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgress();
            if (msg.what == 0) {
                // photoUrl is written back to the "photo" preference only after the server
                // accepted the update, and it is stored as is, so a "-1" is saved as well. A
                // failed update leaves the stored avatar unchanged.
                SharedPreferencesUtils.setSharedPreferences("photo", photoUrl, MineEditActivity.this);
                ToastWidget.newToast("更新成功", MineEditActivity.this);
                finish();
            } else if (1 == msg.what) {
                ToastWidget.newToast(msg.obj.toString(), MineEditActivity.this);
            } else if (2 == msg.what) {
                ToastWidget.newToast(getResources().getString(R.string.net_error), MineEditActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_edit);

        authToken = SharedPreferencesUtils.getSharedPreferences("authToken", this);

        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setText("资料编辑");
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));

        submitRl = (RelativeLayout) findViewById(R.id.rl_submit);
        submitRl.setOnClickListener(this);

        headIv = (ImageView) findViewById(R.id.iv_head);
        sexRl = (RelativeLayout) findViewById(R.id.rl_2_3);
        sexRl.setOnClickListener(this);
        nameEt = (EditText) findViewById(R.id.tv_name2);
        nameEt.setText(getIntent().getStringExtra("name"));

        zMKMApplication = (ZMKMApplication) getApplication();

        sexTv = (TextView) findViewById(R.id.tv_sex2);
        // The extra "1" shows 男, and anything else, including a missing extra, shows 女. onResume
        // may overwrite this.
        if ("1".equals(getIntent().getStringExtra("sex"))) {
            sexTv.setText("男");
        } else {
            sexTv.setText("女");
        }

        signEt = (EditText) findViewById(R.id.et_mark2);
        signEt.setText(getIntent().getStringExtra("signature"));

        addressEt = (EditText) findViewById(R.id.et_name52);
        addressEt.setText(getIntent().getStringExtra("address"));
        // Address and community are only displayed and are never read back into the request.
        addressEt.setEnabled(false);

        communityEt = (EditText) findViewById(R.id.et_shenfen2);
        communityEt.setText(getIntent().getStringExtra("communityName"));
        communityEt.setEnabled(false);

        jobTv = (TextView) findViewById(R.id.et_phone2);
        jobTv.setText(getIntent().getStringExtra("job"));

        dutyTv = (TextView) findViewById(R.id.et_zhize);
        dutyTv.setText(getIntent().getStringExtra("duty"));

        photoUrl = SharedPreferencesUtils.getSharedPreferences("photo", this);
        imageServer = SharedPreferencesUtils.getSharedPreferences("imageServer", this);

        Log.d("a11", "server=" + imageServer + "   url=" + photoUrl);

        // The avatar URL is imageServer followed by photoUrl. Placeholder and error both show the
        // default head, drawn centre-cropped and circular.
        Glide.with(getApplicationContext())
                .load(imageServer + photoUrl)
                .placeholder(R.drawable.img_head_default)
                .error(R.drawable.img_head_default)
                .centerCrop()
                .transform(new GlideCircleTransform(getApplicationContext()))
                .into(headIv);

        headIvRl = (RelativeLayout) findViewById(R.id.rl_2_1);
        headIvRl.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        // Also runs on return from SexActivity and reads the shared sex field on the application
        // object: 0 shows 男, 1 shows 女, and any other value keeps the current text. getSexValue
        // later reads this text, so 男 is submitted as 1 and 女 as 2.
        int sex = zMKMApplication.sex;
        if (sex == 0) {
            sexTv.setText("男");
        } else if (1 == sex) {
            sexTv.setText("女");
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_2_1:
                // When the stored phone preference equals this fixed number, each of the three
                // guarded actions only shows the experience_not_support_tips toast.
                if ("10000000000".equals(SharedPreferencesUtils.getSharedPreferences("phone", this))) {
                    ToastWidget.newToast(getString(R.string.experience_not_support_tips), this);
                    break;
                }
                selectPhotos();
                break;
            case R.id.rl_2_3:
                if ("10000000000".equals(SharedPreferencesUtils.getSharedPreferences("phone", this))) {
                    ToastWidget.newToast(getString(R.string.experience_not_support_tips), this);
                    break;
                }
                Intent intent = new Intent(this, SexActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_submit:
                if ("10000000000".equals(SharedPreferencesUtils.getSharedPreferences("phone", this))) {
                    ToastWidget.newToast(getString(R.string.experience_not_support_tips), this);
                    break;
                }
                // An empty nickname stops submission before any progress is shown.
                if (TextUtils.isEmpty(nameEt.getText().toString())) {
                    ToastWidget.newToast("请输入昵称!", this);
                    return;
                }

                // Shown here and dismissed only in handlerForSubmit, which both branches below
                // eventually reach.
                showProgress("");
                if (TextUtils.isEmpty(getFinalPath())) {
                    updateMemberRequest();
                } else {
                    uploadHeadImgdata();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles any OK result that carries data, whatever its request code.
        if (resultCode == RESULT_OK && data != null) {
            //获取选择器返回的数据
            List<String> pathList = data.getStringArrayListExtra("select_result");

            // List.remove(Object) drops only the first "-1".
            if(pathList.contains("-1")){
                pathList.remove("-1");
            }

            path.clear();
            path.addAll(pathList);
            // An empty result leaves path holding just "-1", so path.get(0) below has an element
            // and getFinalPath reports no new image. Example: the picker returns ["-1"], pathList
            // becomes [] and path becomes ["-1"].
            if (pathList.size() < 1 && !path.contains("-1")) {
                path.add("-1");
            }

            // Previews the first entry with the same circular styling as onCreate, before anything
            // is uploaded.
            Glide.with(getApplicationContext())
                    .load(path.get(0))
                    .placeholder(R.drawable.img_head_default)
                    .error(R.drawable.img_head_default)
                    .centerCrop()
                    .transform(new GlideCircleTransform(getApplicationContext()))
                    .into(headIv);
        }
    }

    /**
     * Builds the member PUT from the current form. Called directly from onClick or from
     * uploadHandler once photoUrl is settled.
     */
    private void updateMemberRequest() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Authorization", authToken);
        params.put("nickname", nameEt.getText().toString());
        params.put("sex", getSexValue());
        params.put("signature", signEt.getText().toString());

        // An empty or "-1" photoUrl is sent as an empty picurl.
        if (!TextUtils.isEmpty(photoUrl) && !"-1".equals(photoUrl)) {

            params.put("picurl", photoUrl);
        } else {
            params.put("picurl", "");
        }

        HttpUtils.HttpPutRequest_Asyn(this, "member", params, handlerForSubmit, null);
    }

    private void refreshThumb() {
    }

    /**
     * Broadcasts a media-scanner request for filePath so the system indexes that file.
     */
    public static void scanPhotos(String filePath, Context context) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(filePath));
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * Opens ImageSelector for one cropped image with camera capture, preselecting the current path
     * and passing REQUEST_CODE. onActivityResult reads the picked list from "select_result".
     */
    private void selectPhotos() {
        ImageConfig imageConfig
                = new ImageConfig.Builder(
                // 图片加载器
                new GlideLoader())
                // 状态栏的颜色
                .steepToolBarColor(getResources().getColor(R.color.cl_ff))
                // 标题栏背景的颜色
                .titleBgColor(getResources().getColor(R.color.cl_ff))
                // 提交按钮字体的颜色
                .titleSubmitTextColor(getResources().getColor(R.color.cl_e84316))
                // 标题颜色
                .titleTextColor(getResources().getColor(R.color.cl_e84316))
                        // 开启单选
                .singleSelect()
                        // 开启裁剪
                .crop()
                // 最多选择的数量
                .mutiSelectMaxSize(1)
                // 已选的图片
                .pathList(path)
                // 拍照后存放的图片路径
                .filePath("/yl/pictures")
                // 开启拍照功能
                .showCamera()
                .requestCode(REQUEST_CODE)
                .build();
        ImageSelector.open(MineEditActivity.this, imageConfig);
    }

    /**
     * Only reached when getFinalPath is non-empty, so path.get(0) is a picked path. Glide decodes
     * it to a Bitmap asynchronously, the upload starts in onResourceReady, and its outcome arrives
     * in uploadHandler.
     */
    private void uploadHeadImgdata() {

        Glide.with(getApplicationContext())
                .load(path.get(0))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                        HttpUtils.HttpImgUpload_Asyn(getApplicationContext(), authToken, bitmap, uploadHandler);
                    }
                });
    }

    /**
     * 根据性别文字返回提交用的值：男为1，女为2，其余为0
     */
    private int getSexValue() {
        String sex = sexTv.getText().toString();
        int sex1 = 0;
        if (TextUtils.isEmpty(sex)) {
            sex1 = 0;
        } else if ("男".equals(sex)) {
            sex1 = 1;
        } else if ("女".equals(sex)) {
            sex1 = 2;
        }

        return sex1;
    }

    /**
     * Returns the picked image path, or an empty string when nothing new was picked. Example: []
     * gives "", ["-1"] gives "", and ["/a.jpg"] gives "/a.jpg".
     */
    private String getFinalPath(){
        if(path.isEmpty()){
            return "";
        }
        if(path.size() == 1 && path.contains("-1")){
            return "";
        }

        return path.get(0);
    }
}
