/*
 * Builds a sign-up form at runtime from the NoticeConfigEntity list in the starting intent and
 * posts the answers to yl/notice/activity/member/join. Configs are sorted by actconf_val: -1 gives
 * a free-text box, 0 gives a picture picker, and 1 or more gives a short answer field. The views
 * are stacked as answers, then text box, then pictures, then the confirm button. On confirm, all
 * three checks must pass. With a picture config, the selected images are uploaded through
 * uploadHandler and the join request is sent only after every upload has returned a URL; otherwise
 * it is sent at once.
 */
package com.gardarel.homepage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.community.adapter.CommunityPublishAdapter;
import com.gardarel.communitynotice.entity.NoticeConfigEntity;
import com.gardarel.imageprocess.utils.GlideLoader;
import com.gardarel.imageprocess.utils.ImageConfig;
import com.gardarel.imageprocess.utils.ImageSelector;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.CustomGridView;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code handed to the image selector in addPic.
     */
    public static final int REQUEST_CODE = 1000;
    private ImageView leftIv, rightIv;
    private TextView middleTv;
    private RelativeLayout headRl;
    private ZmkmProgressBar progressDialog;

    private LinearLayout dynamicLl;
    private Context mContext;

    /**
     * Configs from the intent extra; act_id for the join request is also read from its first
     * element.
     */
    private ArrayList<NoticeConfigEntity> list;
    private ArrayList<NoticeConfigEntity> normalList = new ArrayList<>();
    private NoticeConfigEntity picEntity, talkEntity;
    /**
     * Answer fields in display order. Each one carries its config as its tag, so checkParam and
     * SignUpRequest can read the field name back.
     */
    private ArrayList<EditText> answerProblemList = new ArrayList<>();
    private CustomGridView mGridView;
    /**
     * Selected image paths plus the "-1" add tile while fewer than 9 images are chosen. It is
     * shared with the grid adapter, so it is changed in place rather than replaced.
     */
    private ArrayList<String> path = new ArrayList<>();
    private CommunityPublishAdapter mAapter;
    private LinearLayout photo_layout;
    /**
     * Uploaded image URLs in the order the uploads finish, which need not match the order of path.
     */
    private ArrayList<String> picUrlList = new ArrayList<>();
    /**
     * Comma-joined upload URLs sent as the picture answer; it is emptied at the start of each
     * upload round.
     */
    private StringBuffer sb = new StringBuffer();


    private View confirmView;

    private EditText contentEt;
    private TextView countTv;
    private static final int MAX_COUNT = 40;

    private String authToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        authToken = SharedPreferencesUtils.getSharedPreferences("authToken", this);
        mContext = this;
        headRl = (RelativeLayout) findViewById(R.id.rl_header_new2);
        headRl.setBackgroundColor(getResources().getColor(R.color.cl_f7));
        leftIv = (ImageView) findViewById(R.id.iv_left_new2);
        leftIv.setImageResource(R.drawable.img_arrow_left_red);

        leftIv.setOnClickListener(this);
        leftIv.setVisibility(View.VISIBLE);

        middleTv = (TextView) findViewById(R.id.tv_middle_new2);
        middleTv.setText("报名");
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(getResources().getColor(R.color.cl_45));
        initView();
    }

    private void initView() {

        // The starting intent must carry this list, because list.size() below is called on it
        // without a null check.
        list = getIntent().getParcelableArrayListExtra("noticeconfiglist");

        dynamicLl = (LinearLayout) findViewById(R.id.dynamic_ll);

        for (int i = 0; i < list.size(); i++) {
            NoticeConfigEntity config = list.get(i);
            // Only the first -1 config and the first 0 config are kept, and later ones are
            // ignored. Values below -1 match no branch and get no view.
            if (config.getActconf_val() == -1) {
                if (talkEntity == null) {
                    talkEntity = config;
                }
            } else if (config.getActconf_val() == 0) {
                if (picEntity == null) {
                    picEntity = config;
                }
            } else if (config.getActconf_val() >= 1) {
                normalList.add(config);
            }

        }

        // The order of these calls sets the order of the views in dynamicLl, and the confirm
        // button is always added last.
        addanswerProblem();

        if (talkEntity != null) {
            addTalkView();
        }
        if (picEntity != null) {
            addPic();
        }
        addConfirmButton();
    }

    /**
     * 添加确定按钮
     */
    private void addConfirmButton() {
        confirmView = LayoutInflater.from(mContext).inflate(R.layout.layout_dynamic_confirm, null);
        confirmView.setOnClickListener(this);
        dynamicLl.addView(confirmView);
    }

    /**
     * 添加输入框
     */
    public void addTalkView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dynamic_edit, null);
        contentEt = (EditText) view.findViewById(R.id.content);
        contentEt.addTextChangedListener(mTextWatcher);
        countTv = (TextView) view.findViewById(R.id.count);
        dynamicLl.addView(view);
    }

    /**
     * 添加图片
     */
    public void addPic() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dynamic_pic, null);
        photo_layout = (LinearLayout) view.findViewById(R.id.photo_layout);
        mGridView = (CustomGridView) photo_layout.findViewById(R.id.sqgg_publish_gridview);

        // "-1" is the add tile: tapping it opens the selector, while tapping a real image does
        // nothing.
        path.add("-1");
        mAapter = new CommunityPublishAdapter(getApplicationContext(), path);
        mGridView.setAdapter(mAapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (path.get(position).equals("-1")) {
                    // Allows up to 9 images and passes the current path, add tile included, as the
                    // existing selection.
                    ImageConfig imageConfig
                            = new ImageConfig.Builder(new GlideLoader())
                            .steepToolBarColor(getResources().getColor(R.color.cl_ff))
                            .titleBgColor(getResources().getColor(R.color.cl_ff))
                            .titleSubmitTextColor(getResources().getColor(R.color.cl_e84316))
                            .titleTextColor(getResources().getColor(R.color.cl_45))
                            .mutiSelect()
                            .mutiSelectMaxSize(9)
                            .pathList(path)
                            .filePath("/yl/pictures")
                            .showCamera()
                            .requestCode(SignUpActivity.REQUEST_CODE)
                            .build();

                    ImageSelector.open(SignUpActivity.this, imageConfig); //开启图片选择器
                }
            }
        });


        dynamicLl.addView(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("select_result");

            // remove drops only the first "-1" in the returned list.
            if (pathList.contains("-1")) {
                pathList.remove("-1");
            }
            path.clear();
            path.addAll(pathList);

            // The tile is put back only while fewer than 9 images are chosen. For example, 3 picks
            // give [a, b, c, -1] and 9 picks give no tile, so with the tile present path.size() is
            // the image count plus one.
            if (pathList.size() < 9 && !path.contains("-1")) {
                path.add("-1");
            }

            mAapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 添加回答题
     */
    public void addanswerProblem() {

        for (int i = 0; i < normalList.size(); i++) {
            NoticeConfigEntity config = normalList.get(i);

            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dynamic_answerproblem, null);
            TextView name = (TextView) view.findViewById(R.id.tv_problem);
            name.setText(config.getActconf_name() + ":");
            EditText dt = (EditText) view.findViewById(R.id.et_problem);
            // Each answer is capped at 50 characters.
            dt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
            dt.setTag(config);
            answerProblemList.add(dt);
            dynamicLl.addView(view);
        }
    }


    private void uploadFiles() {

        // Resets the per-round state so a retry after a failed round starts with no URLs and no
        // failure flag.
        uploadFailed = false;
        picUrlList.clear();
        sb.setLength(0);
        progressDialog = ZmkmProgressBar.getInstance(this);
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();

        // More than one entry means at least one real image besides the tile.
        if (path.size() > 1) {
            // getPathList returns a copy of path without "-1", so the grid keeps its add tile.
            for (final String im : getPathList()) {
                // Stops queuing further loads once a failure has been reported, and discards the
                // URLs already gathered.
                if (uploadFailed) {
                    picUrlList.clear();
                    return;
                }
                // Glide decodes each image to a bitmap, which is then uploaded. Replies reach
                // uploadHandler asynchronously and may arrive in any order.
                Glide.with(getApplicationContext())
                        .load(im)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                HttpUtils.HttpImgUpload_Asyn(SignUpActivity.this, authToken, bitmap, uploadHandler);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // A failed decode is reported as what 1, the same code
                                // uploadHandler handles for a failed upload.
                                uploadHandler.sendEmptyMessage(1);
                            }
                        });
            }
        } else {
            ToastWidget.newToast("至少上传一张图片", this);
        }
    }

    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                picUrlList.add((String) msg.obj);

                // Submits only once one URL per real image has arrived; e.g. with 3 images, the
                // join request fires on the third success.
                if (picUrlList.size() == getPathList().size()) {

                    // Joins the URLs as url1,url2,url3 with no trailing comma.
                    for (int i = 0; i < picUrlList.size(); i++) {
                        if (i != picUrlList.size() - 1) {
                            sb.append(picUrlList.get(i) + ",");
                        } else {
                            sb.append(picUrlList.get(i));
                        }
                    }

                    SignUpRequest();
                }
            } else if (1 == msg.what) {
                // what 1 fails without a message, while what 2 also shows the network error. Both
                // clear the URLs and mark the round as failed.
                uploadFailed = true;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                picUrlList.clear();
            } else if (2 == msg.what) {
                uploadFailed = true;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                picUrlList.clear();
                ToastWidget.newToast(getResources().getString(R.string.net_error), SignUpActivity.this);
            }


        }
    };
    /**
     * Set by uploadHandler and read by the upload loop; uploadFiles clears it at the start of each
     * round.
     */
    private boolean uploadFailed = false;

    /**
     * Returns a copy of path without the add tile, so it counts real images only and leaves the
     * grid's list untouched.
     */
    private ArrayList<String> getPathList() {
        ArrayList<String> result = new ArrayList<>(path);
        if (result.contains("-1")) {
            result.remove("-1");
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmView) {
            // The checks short-circuit in order, so only the first failing check shows its toast.
            if (checkParam() && checkTalk() && checkPic()) {
                if (picEntity != null) {
                    uploadFiles();
                } else {
                    // Without a picture config the join request is sent directly, and no progress
                    // dialog is shown.
                    SignUpRequest();
                }
            }
        } else if (v == leftIv) {
            // The soft keyboard is hidden before the screen finishes.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            finish();
        }
    }

    private void SignUpRequest() {
        // The token is read again from preferences here rather than taken from the cached
        // authToken.
        String auth = SharedPreferencesUtils.getSharedPreferences("authToken", this);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Authorization", auth);
        // act_id comes from the first config alone.
        params.put("act_id", list.get(0).getAct_id());

        ArrayList<String> idList = new ArrayList<>();
        ArrayList<String> typeNameList = new ArrayList<>();
        ArrayList<String> typeValueList = new ArrayList<>();

        // type_id, type_name and type_value are parallel arrays filled in the same order (answers,
        // text box, pictures), so index i of each describes one field.
        if (answerProblemList.size() > 0) {
            for (int i = 0; i < answerProblemList.size(); i++) {
                EditText temp = answerProblemList.get(i);
                NoticeConfigEntity config = (NoticeConfigEntity) temp.getTag();
                idList.add(String.valueOf(config.getActconf_val()));
                typeNameList.add(config.getActconf_name());
                typeValueList.add(temp.getText().toString());
            }
        }


        if (talkEntity != null) {
            // The text box's id is its actconf_val, which is always -1 by the sorting in initView;
            // the picture entry's id is likewise 0.
            idList.add(String.valueOf(talkEntity.getActconf_val()));
            typeNameList.add(talkEntity.getActconf_name());
            typeValueList.add(contentEt.getText().toString());
        }

        if (picEntity != null) {
            idList.add(String.valueOf(picEntity.getActconf_val()));
            typeNameList.add(picEntity.getActconf_name());
            // The picture value is the comma-joined URL string built in uploadHandler.
            typeValueList.add(sb.toString());
        }

        JSONArray idjsonArray = new JSONArray();
        for (int i = 0; i < idList.size(); i++) {
            idjsonArray.put(idList.get(i));
        }
        params.put("type_id", idjsonArray);

        JSONArray namejsonArray = new JSONArray();
        for (int i = 0; i < typeNameList.size(); i++) {
            namejsonArray.put(typeNameList.get(i));
        }
        params.put("type_name", namejsonArray);

        JSONArray valuejsonArray = new JSONArray();
        for (int i = 0; i < typeValueList.size(); i++) {
            valuejsonArray.put(typeValueList.get(i));
        }
        params.put("type_value", valuejsonArray);
        HttpUtils.HttpPostRequest_Asyn(this, "yl/notice/activity/member/join",
                params, mHandlerForSignUp, new TypeToken<String>() {
                }.getType(), false);

    }

    private Handler mHandlerForSignUp = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed for every reply. On what 1 or 2 nothing else happens, and the screen stays
            // open.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (msg.what == 0) {
                // On success, the sign-up tracker event is sent, the server's message from obj is
                // shown, and the screen closes.
                sendTrackerEvent(MTA.MTAEvent_TTZX_Signup);
                String message = (String) msg.obj;
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                finish();
            } else if (1 == msg.what) {
            } else if (2 == msg.what) {
            }
        }
    };

    private boolean checkParam() {
        boolean checkResult = true;
        if (answerProblemList == null || answerProblemList.size() <= 0) {
            return checkResult;
        }

        for (int i = 0; i < answerProblemList.size(); i++) {
            EditText temp = answerProblemList.get(i);
            // Only a field with no characters fails, so whitespace counts as content. The name of
            // the first empty field goes into the toast.
            if (temp.getText().length() == 0) {
                NoticeConfigEntity config = (NoticeConfigEntity) temp.getTag();
                Toast.makeText(mContext, "请完善您的" + config.getActconf_name() + "信息", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return checkResult;
    }

    public boolean checkTalk() {
        boolean checkResult = true;
        if (talkEntity == null) {
            return checkResult;
        }
        if (contentEt.getText().toString().length() == 0) {
            Toast.makeText(mContext, "描述内容不能为空！", Toast.LENGTH_SHORT).show();
            checkResult = false;
        }

        return checkResult;
    }

    public boolean checkPic() {
        boolean checkResult = true;
        if (picEntity == null) {
            return checkResult;
        }
        // One entry or none means only the add tile is present, so no image has been chosen.
        if (path.size() <= 1) {// 一个添加的动画和一个图片，最小是2
            Toast.makeText(mContext, "请上传最少一张图片", Toast.LENGTH_SHORT).show();
            checkResult = false;
        }

        return checkResult;
    }

    private void setLeftCount() {
        // Shows the characters left; e.g. 35 typed gives 5/40.
        countTv.setText(String.valueOf(MAX_COUNT - getInputCount()) + "/" + MAX_COUNT);
    }

    private int getInputCount() {
        return contentEt.getText().length();
    }


    private TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // The cursor position is saved first because excess characters are removed just before
            // it.
            editStart = contentEt.getSelectionStart();
            editEnd = contentEt.getSelectionEnd();
            // The listener is removed so the deletions and setText below do not call
            // afterTextChanged again.
            contentEt.removeTextChangedListener(mTextWatcher);
            // Deletes one character before the cursor per pass until 40 remain. For example,
            // typing 2 characters at the end of 40 gives length 42 with the cursor at 42. The loop
            // deletes 41–42 and then 40–41, leaving the cursor at 40.
            while (s.length() > MAX_COUNT) {
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }

            contentEt.setText(s);
            // Puts the cursor back where trimming left it.
            contentEt.setSelection(editStart);
            contentEt.addTextChangedListener(mTextWatcher);
            setLeftCount();
        }
    };
}
