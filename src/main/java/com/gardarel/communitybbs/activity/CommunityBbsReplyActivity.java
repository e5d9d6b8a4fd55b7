/*
 * Lets the user write a reply to a shared post and send it to the lifesharecomment/reply endpoint.
 * onCreate reads the puuid and lifeShareUuid extras, then builds a header with a back arrow, a
 * title and a publish button. Tapping publish with non-empty text builds the request from the
 * stored authToken, the text, both ids and one picUrl key per entry of picUrlList. The outcome
 * arrives in mHandlerForUpload, which hides the progress, shows a toast for codes 0 and 2, sets
 * the result and closes the screen.
 */
package com.gardarel.communitybbs.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 回复
 */
public class CommunityBbsReplyActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout headRl;
    private ImageView leftIv;
    private TextView middleTv;
    private TextView rightTv;
    private EditText mContentEdt;

    private String mPuuid;//被回复的人的uuid
    private String mLifeShareUuid;//互动信息的uuid
    /**
     * Picture paths sent with the reply: index 0 becomes key picUrl and index i from 1 to 8
     * becomes picUrl(i+1), so a three-item list sends picUrl, picUrl2 and picUrl3.
     */
    private ArrayList<String> picUrlList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either extra is null when the launching intent did not supply it, and the null is then
        // put into the request map as is.
        mPuuid = getIntent().getStringExtra("puuid");
        mLifeShareUuid = getIntent().getStringExtra("lifeShareUuid");
        // initView must run before initEvent, because initEvent registers listeners on the views
        // that initView looks up.
        initView();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; the title view is also registered but matches neither
        // branch, so tapping it does nothing.
        if (v == leftIv) {
            finish();
        } else if (v == rightTv) {
            // TextUtils.isEmpty rejects only zero-length text, so a reply made only of spaces
            // passes and is posted.
            if (TextUtils.isEmpty(mContentEdt.getEditableText().toString())) {
                ToastWidget.newToast("请输入回复内容", this);
            } else {
                postReplyRequest();
            }
        }
    }

    private void initView() {
        setContentView(R.layout.activity_communityreply);
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        leftIv = (ImageView) headRl.findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setText("回复");
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(getResources().getColor(R.color.cl_45));
        rightTv = (TextView) findViewById(R.id.tv_right);
        rightTv.setText("发布");
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setTextColor(getResources().getColor(R.color.cl_e84316));
        mContentEdt = (EditText) findViewById(R.id.communityreply_content_edt);
    }

    private void initEvent() {
        leftIv.setOnClickListener(this);
        middleTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
    }

    public void photo4Upload() {

    }

    private void postReplyRequest() {
        // The token is read from preferences on each send, so it reflects whatever login was last
        // stored.
        String auth = SharedPreferencesUtils.getSharedPreferences("authToken", CommunityBbsReplyActivity.this);
        final HashMap<String, Object> params = new HashMap<>();
        params.put("Authorization", auth);
        params.put("content", mContentEdt.getEditableText().toString());
        params.put("lifeShareUuid", mLifeShareUuid);
        params.put("puuid", mPuuid);
        // Only indices 0 to 8 have a case, so an entry from the tenth on matches no case and is
        // not sent.
        for (int i = 0; i < picUrlList.size(); i++) {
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
            }
        }
        // The progress shown here is dismissed in mHandlerForUpload when the request reports back.
        this.showProgress("");
        HttpUtils.HttpPostRequest_Asyn(CommunityBbsReplyActivity.this, "lifesharecomment/reply", params, mHandlerForUpload, null, false);
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that builds the
     * activity, the main thread, and handleMessage may touch views.
     */
    private Handler mHandlerForUpload = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgress();
            // Code 0 shows a success toast, 2 shows the net_error string, and 1 shows nothing; for
            // these and any other code the screen still closes.
            if (msg.what == 0) {
                ToastWidget.newToast("回复成功", CommunityBbsReplyActivity.this);
            } else if (1 == msg.what) {

            } else if (2 == msg.what) {
                ToastWidget.newToast(CommunityBbsReplyActivity.this.getResources().getString(R.string.net_error), CommunityBbsReplyActivity.this);
            }
            // The same result code is set whatever the outcome, so the caller sees one code after
            // success or failure alike.
            setResult(10086);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
