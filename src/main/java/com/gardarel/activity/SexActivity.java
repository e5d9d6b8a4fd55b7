/*
 * Shows a screen of rows that set a value and close, open other screens, clear the stored login
 * token, or check for a newer app version. Two rows write 0 or 1 into the application object's sex
 * field and finish, so the choice reaches other screens through that shared object rather than
 * through an activity result. The version row sends an async request whose reply arrives on
 * mHandlerForUpdate. That handler compares version numbers and shows either an update dialog or an
 * already-latest dialog. Both dialogs are sized from the screen width that initScreenData records
 * in onCreate, before any row can be clicked.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.Update;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.OtherHelper;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.utils.UpdateManager;
import com.gardarel.widget.CustomDialog;
import com.gardarel.widget.ToastWidget;

import java.util.HashMap;

public class SexActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The row fields are kept only so that onCreate can attach this activity as their click
     * listener.
     */
    private RelativeLayout aboutRl;

    private RelativeLayout submitRl;
    private RelativeLayout yijianRl;
    private RelativeLayout banbenRl;
    private RelativeLayout forgetRl;
    private RelativeLayout nanRl;
    private RelativeLayout nvRl;
    /**
     * Application object, cast once in onCreate. onClick writes the chosen sex value into it.
     */
    private ZMKMApplication zMKMApplication;

    private RelativeLayout headRl;
    private ImageView leftIv;
    private TextView middleTv;
    /**
     * Screen width in pixels, set by initScreenData. The dialogs use it to leave a 5-pixel margin
     * on each side.
     */
    private int width;

    @SuppressLint("HandlerLeak")
    private Handler mHandlerForUpdate = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Update update = (Update) msg.obj;
                // Both version strings are turned into numbers by OtherHelper.loadClientVersion.
                // Only a strictly greater server value offers the update, so equal versions show
                // the latest-version dialog.
                if (OtherHelper.loadClientVersion(update.getVersion()) > OtherHelper.loadClientVersion(OtherHelper.getVersionName(SexActivity.this))) {
                    showUpdateDialog(update.getDownloadUrl(), update.getVersionInfo(), update.getVersion());
                } else {
                    showLastestDialog();
                }
            } else if (1 == msg.what) {
                showLastestDialog();
            } else if (2 == msg.what) {
                ToastWidget.newToast(getResources().getString(R.string.net_error), SexActivity.this);
            } else if (3 == msg.what) {
                showLastestDialog();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sex);

        // Runs before any click listener is set, so width is known before a dialog can be built.
        initScreenData();

        zMKMApplication = (ZMKMApplication) getApplication();
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setText("设置");
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));
        submitRl = (RelativeLayout) findViewById(R.id.rl_submit);
        submitRl.setOnClickListener(this);
        yijianRl = (RelativeLayout) findViewById(R.id.rl_4_2);
        yijianRl.setOnClickListener(this);
        aboutRl = (RelativeLayout) findViewById(R.id.rl_4_3);
        aboutRl.setOnClickListener(this);
        forgetRl = (RelativeLayout) findViewById(R.id.rl_4_1);
        forgetRl.setOnClickListener(this);
        banbenRl = (RelativeLayout) findViewById(R.id.rl_6_1);
        banbenRl.setOnClickListener(this);
        nanRl = (RelativeLayout) findViewById(R.id.rl_2_2);
        nanRl.setOnClickListener(this);
        nvRl = (RelativeLayout) findViewById(R.id.rl_2_3);
        nvRl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_2_2:
                // Rows rl_2_2 and rl_2_3 store 0 and 1 in the shared application object and close
                // at once without setting a result.
                zMKMApplication.sex = 0;
                finish();
                break;
            case R.id.rl_2_3:
                zMKMApplication.sex = 1;
                finish();
                break;
            case R.id.rl_4_1:
                // Opens RegisterActivity with logintype 2 and verifycode_type "1". How these
                // values select a flow is decided in that activity.
                intent = new Intent(SexActivity.this, RegisterActivity.class);
                intent.putExtra("logintype", 2);
                intent.putExtra("verifycode_type", "1");
                startActivity(intent);
                break;
            case R.id.rl_4_2:
                intent = new Intent(SexActivity.this, SendYiJianActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_4_3:
                intent = new Intent(SexActivity.this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_submit:
                // Stores an empty authToken in shared preferences, then closes the screen.
                SharedPreferencesUtils.setSharedPreferences("authToken", "", this);
                finish();
                break;
            case R.id.rl_6_1:
                // Starts the version check. mHandlerForUpdate shows the outcome.
                updateRequest();
                break;
            case R.id.iv_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * The positive button only dismisses. The negative button dismisses and then hands url to
     * UpdateManager.showDownloadDialog. The message puts the version and the info text on separate
     * lines.
     */
    private void showUpdateDialog(final String url, String info, final String version) {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setMessage("版本更新至：" + version + "\n" + info)
                .setPositiveButton("继续使用", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("现在更新", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                UpdateManager updateManager = new UpdateManager(SexActivity.this);
                updateManager.showDownloadDialog(url);
            }
        });
        Dialog dialog = customBuilder.create();
        dialog.show();
        // The window is adjusted after show(). With gravity LEFT, x = 5 and width - 10 place it 5
        // px from each edge; on a 1080-px screen it spans pixels 5 to 1075.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER);
        lp.x = 5;
        lp.width = width - 10;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Uses the same window placement as showUpdateDialog, with a single button that only
     * dismisses.
     */
    private void showLastestDialog() {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
        customBuilder.setMessage("您安装的版本已经是最新的版本")
                .setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog dialog = customBuilder.create();
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER);
        lp.x = 5;
        lp.width = width - 10;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Sends the version query with no parameters. The TypeToken makes the reply parse into an
     * Update, which the handler reads from msg.obj when what is 0.
     */
    private void updateRequest() {
        HashMap<String, String> params = new HashMap<String, String>();
        HttpUtils.HttpGetRequest_Asyn_Kmyl("system/android/fm/version", params, this, mHandlerForUpdate, new TypeToken<Update>() {
        }.getType());
    }

    /**
     * Reads the default display's metrics once and keeps only widthPixels.
     */
    private void initScreenData() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        width = dm.widthPixels;
    }
}
