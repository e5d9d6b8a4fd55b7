package com.gardarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmCustomDialog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 选择社区页面
 **/
public class SelectCommtActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backImg;//后退
    private TextView titleTxt;//标题
    private RelativeLayout fqLayout;//分区
    private RelativeLayout ldLayout;//楼栋单元
    private RelativeLayout fjLayout;//门牌号
    private TextView districtTxt;//选择区域
    private TextView communityTxt;//选择社区
    private TextView subregionTxt;//分区
    private TextView buildingTxt;//楼栋单元
    private TextView noTxt;//门牌号
    private EditText nameTxt;//姓名
    private EditText idNumberTxt;//身份证号
    private EditText phoneTxt;//手机号
    private TextView shenfenTxt;//身份点选
    private RelativeLayout submitLayout;//确认提交layout
    private TextView submitTxt;//确认提交
    private RelativeLayout clearLayout;

    private String family_uuid;

    /**
     * Request codes, also passed as the "type" extra. The picked item comes back under a different
     * result code (101, 201, 301), which is what mHandler switches on.
     */
    private int  fenquCode = 100; //分区界面跳转标识值
    private int  loudongCode = 200; //楼栋跳转标识值
    private int  menpaiCode = 300; //门牌号跳转标识值

    /**
     * These start empty so mHandler's "changed selection" checks can compare against "" before
     * anything is picked.
     */
    private String communityUuid = ""; //社区uuid
    private String segmentUuid = ""; //分区uuid
    private String BuildUuid = ""; //楼栋uuid
    private String unitUuid = "";//单元号
    private String roomUuid = "";//房屋号
    private String place = "";//地点
    private String district = "";//街道

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before initView because initView copies place and district into the
        // header text views.
        communityUuid = getIntent().getStringExtra("communityUuid");
        district = getIntent().getStringExtra("district");
        place = getIntent().getStringExtra("place");


        initView();
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        //点击前往
        Intent intent = new Intent(this,CommunityItemActivity.class);
        switch (v.getId()) {
            case R.id.iv_left:
                this.finish();
                break;
            case R.id.rl_2_3:
                intent.putExtra("type",fenquCode);
                intent.putExtra("uuid",communityUuid);
                startActivityForResult(intent,fenquCode);
                break;
            case R.id.rl_2_4:
                // The building picker opens only after a subregion is shown, since it is queried
                // by segmentUuid.
                if (!"".equals(subregionTxt.getText())) {
                    intent.putExtra("type",loudongCode);
                    intent.putExtra("uuid",segmentUuid);
                    startActivityForResult(intent,loudongCode);
                }
                break;
            case R.id.rl_2_6:
                // Likewise the room picker needs a building label, because it is queried by
                // BuildUuid.
                if (!"".equals(buildingTxt.getText())) {
                    intent.putExtra("type", menpaiCode);
                    intent.putExtra("uuid", BuildUuid);
                    startActivityForResult(intent, menpaiCode);
                }
                break;
            case R.id.et_shenfenname:
                //跳转到身份点选页面
                Intent intent1 = new Intent(this, IdentitySelectActivity.class);
                intent1.putExtra("communityUuid", communityUuid);
                // The identity picker must answer with result code 501 to reach the matching case
                // in mHandler.
                startActivityForResult(intent1,501);
                break;
            case R.id.rl_submit:

                // When the stored phone equals this fixed value, only the
                // experience_not_support_tips toast is shown and nothing is submitted.
                if ("19988880000".equals(SharedPreferencesUtils.getSharedPreferences("phone", SelectCommtActivity.this))) {
                    ToastWidget.newToast(getString(R.string.experience_not_support_tips), SelectCommtActivity.this);
                    break;
                }

                if (checkStyle()) {
                    applyJoinRequest();
                }
                break;
        }
    }

    /**
     * Runs on the main thread and applies one picker result per message: msg.what is the child's
     * result code, and the bundle holds "uuid" and "value".
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle bd = msg.getData();
            String uuid = bd.getString("uuid");
            String value = bd.getString("value");
            switch (msg.what) {
                case 101:
                    // A new subregion that differs from a previous non-empty one clears the
                    // building and room labels. For example, picking A and then B clears both,
                    // while picking A again keeps them; the first pick clears nothing.
                    if(!segmentUuid.equals("") && !segmentUuid.equals( uuid)){
                        buildingTxt.setText("");
                        noTxt.setText("");
                    }
                    segmentUuid = uuid;
                    subregionTxt.setText(value);
                    break;
                case 201:
                    // Same rule one level down: changing the building clears only the room label.
                    if(!BuildUuid.equals("") && !BuildUuid.equals(uuid)){
                        noTxt.setText("");
                    }
                    BuildUuid = uuid;
                    buildingTxt.setText(value);
                    break;
                case 301:
                    // The room result's uuid must hold two parts joined by ';'. For example
                    // "u1;r9" gives unitUuid u1 and roomUuid r9.
                    String[] resultUuid=uuid.split(";");
                    unitUuid = resultUuid[0];
                    roomUuid = resultUuid[1];
                    noTxt.setText(value);
                    break;

                case 501:
                    family_uuid = uuid;
                    shenfenTxt.setText(value);
                    break;
            }
        }
    };

    private void initView() {
        setContentView(R.layout.activity_selectcommunity);

        View headView = findViewById(R.id.rl_header);
        backImg = (ImageView)headView.findViewById(R.id.iv_left);
        backImg.setImageResource(R.drawable.img_arrow_left_red);
        backImg.setVisibility(View.VISIBLE);
        backImg.setOnClickListener(this);
        titleTxt = (TextView)headView.findViewById(R.id.tv_middle);
        titleTxt.setText(getResources().getString(R.string.fillincommunity));
        titleTxt.setTextColor(getResources().getColor(R.color.cl_e84316));
        titleTxt.setVisibility(View.VISIBLE);

        fqLayout = (RelativeLayout)findViewById(R.id.rl_2_3);
        ldLayout = (RelativeLayout)findViewById(R.id.rl_2_4);
        fjLayout = (RelativeLayout)findViewById(R.id.rl_2_6);
        districtTxt = (TextView)findViewById(R.id.tv_district2);
        districtTxt.setText(place);
        communityTxt = (TextView)findViewById(R.id.tv_segment2);
        communityTxt.setText(district);
        subregionTxt = (TextView)findViewById(R.id.tv_fenqu2);
        buildingTxt = (TextView)findViewById(R.id.tv_loudong2);
        noTxt = (TextView)findViewById(R.id.tv_menpai2);
        nameTxt = (EditText)findViewById(R.id.et_name2);
        idNumberTxt = (EditText)findViewById(R.id.et_shenfen2);
        phoneTxt = (EditText)findViewById(R.id.et_phone2);
        // The phone field is read-only and filled from the stored "phone" preference, so the
        // submitted number is the logged-in one.
        phoneTxt.setEnabled(false);
        phoneTxt.setText(SharedPreferencesUtils.getSharedPreferences("phone", this));
        shenfenTxt = (TextView)findViewById(R.id.et_shenfenname);
        // The submit row is bound to clearLayout, and that field is the one that gets the click
        // listener in initEvent.
        clearLayout = (RelativeLayout)findViewById(R.id.rl_submit);
    }


    private void initData() {


    }


    private void initEvent() {
        subregionTxt.setOnClickListener(this);
        buildingTxt.setOnClickListener(this);
        noTxt.setOnClickListener(this);
        nameTxt.setOnClickListener(this);
        idNumberTxt.setOnClickListener(this);
        phoneTxt.setOnClickListener(this);
        fqLayout.setOnClickListener(this);
        ldLayout.setOnClickListener(this);
        fjLayout.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        shenfenTxt.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker closed without setting a result returns null data, so nothing changes and the
        // earlier selection stays.
        if(data!=null){
            String value = data.getStringExtra("value");
            String uuid = data.getStringExtra("uuid");

            Message msg = new Message();
            Bundle bd = new Bundle();
            bd.putString("value", value);
            bd.putString("uuid", uuid);
            // The result code, not the request code, picks the handler branch.
            msg.what = resultCode;
            msg.setData(bd);

            mHandler.sendMessage(msg);
        }
    }

    /**
     * Checks the fields in form order and toasts only the first one that fails, so the user fixes
     * one field at a time. It returns true only when every check passes.
     */
    private boolean checkStyle(){
        boolean valid = false;
        if ("".equals(subregionTxt.getText()))
        {
            ToastWidget.newToast("请选择分区", this);
        }
        else if ("".equals(buildingTxt.getText())) {
            ToastWidget.newToast("请选择楼栋单元", this);
        }
        else if ("".equals(noTxt.getText())) {
            ToastWidget.newToast("请选择门牌号", this);
        }
        else if ("".equals(nameTxt.getText().toString().trim())) {
            ToastWidget.newToast("请填写姓名", this);
        }
        else if (!validateIdNumber(idNumberTxt.getEditableText().toString())) {
            ToastWidget.newToast("请填写正确的身份号码", this);
        }
        else if (phoneTxt.getText().length() < 11) {
            ToastWidget.newToast("请填写正确的手机号码", this);
        }
        else if(TextUtils.isEmpty(shenfenTxt.getText().toString())){
            ToastWidget.newToast("请选择人员身份", this);
        }else{
            valid = true;
        }
        return valid;
    }

    private void showSuccessDialog(){
        // On success the confirm button closes the whole activity, since the application has been
        // sent.
        ZmkmCustomDialog dialog = new ZmkmCustomDialog(this, 1);
        dialog.setTipMsg(getResources().getString(R.string.applysuccesstips));
        dialog.setConfirmText("知道了");
        dialog.setComfirmBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.show();
    }

    private void showFailedDialog(String tip){
        ZmkmCustomDialog dialog = new ZmkmCustomDialog(this, 1);
        dialog.setTipMsg(tip);
        dialog.setConfirmText("知道了");
        // On failure only the dialog is dismissed, so the form stays filled in for another try.
        dialog.setComfirmBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Receives the outcome of the POST in applyJoinRequest: 0 shows the success dialog, 1 shows a
     * failure dialog with the message text in msg.obj, and 2 toasts a generic failure and closes
     * the page.
     */
    private Handler applyHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                showSuccessDialog();
            }else if(1 == msg.what){
                showFailedDialog(msg.obj.toString());
            }else if(2 == msg.what){
                ToastWidget.newToast("操作失败", SelectCommtActivity.this);
                finish();
            }
        }
    };

    //提交认证信息
    private void applyJoinRequest(){
        // The auth token is sent as an ordinary "Authorization" entry in the params map along with
        // the form fields.
        String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", SelectCommtActivity.this);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Authorization", authtoken);
        params.put("name", nameTxt.getText().toString());
        params.put("segmentUuid", segmentUuid);
        params.put("buildingUuid", BuildUuid);
        params.put("unitUuid", unitUuid);
        params.put("roomUuid", roomUuid);
        params.put("idCard", idNumberTxt.getText().toString());
        params.put("phone", phoneTxt.getText().toString());
        params.put("family_members_identity_uuid", family_uuid);

        // The request is asynchronous, and its result arrives later as a message on applyHandler.
        HttpUtils.HttpPostRequest_Asyn(this, "fm/apply", params, applyHandler, new TypeToken<String>() {}.getType(), false);
    }

    private boolean validateIdNumber(String idnubmer){
        // Matches the whole string: 14 or 17 digits followed by one digit or letter, so only 15-
        // or 18-character values pass. For example, 17 digits followed by "X" passes, while a
        // 16-character string fails.
        Pattern pattern = Pattern
                .compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
        Matcher matcher = pattern.matcher(idnubmer);
        return matcher.matches();
    }
}
