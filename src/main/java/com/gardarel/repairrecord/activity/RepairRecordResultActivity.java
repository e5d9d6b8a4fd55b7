/*
 * Shows a repair-service evaluation, either as a read-only view of an existing one (page type 0)
 * or as an editable form that posts a timeliness choice, a star rating and a text comment.
 * onCreate reads the intent extras and binds the views, then either fetches the stored evaluation
 * through getProcessRequest or calls initView at once. Both requests go through HttpUtils as a
 * Request/Head/Data JSON map, and their answers arrive on two Handlers keyed by msg.what. Each
 * answer is AES-decrypted and read as Response.Data, where NWRespCode "0000" means success.
 * mTimeliness, mSatisfaction and mCustomerIdea are shared state: they are filled from the extras
 * or the fetched record, and initView then renders them.
 */
package com.gardarel.repairrecord.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.repairrecord.entity.NewSeeRepairRecord;
import com.gardarel.utils.AESUtil;
import com.gardarel.utils.Constants;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.widget.ToastWidget;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Description 邻里汇_报事报修后台实时结果反馈页面
 */
public class RepairRecordResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 页面类型：0 时只显示已有评价
     */
    private int mPageType = -1;

    /**
     * 返回ImageView
     */
    private ImageView mLeftIv;

    private TextView mMiddleTv;

    private RelativeLayout mHeadRl;

    private TextView mRightTv;

    private RadioButton mWellRb;

    private RadioButton mNormalRb;

    private RadioButton mBadRb;

    private RatingBar mRatingBar;

    private EditText mFeedBackEdt;

    /**
     * Sent as NWExID in the Head of both the submit and the query request.
     */
    private String mNwexid;

    /**
     * ServiceID extra, 0 when missing, sent in the Data of both requests to identify the service
     * being evaluated.
     */
    private long mServiceId;

    private RadioGroup mCheckRg;

    /**
     * Action of the intent broadcast just before the page finishes after a successful submit.
     */
    private String mAction = "com.wifiunion.zmkm.repairrecord.fragment.RepairRecordMainListFragment.refresh";

    /**
     * Comment text shown in the read-only view, taken from the extras or from the fetched record.
     */
    private String mCustomerIdea;

    /**
     * Timeliness code 1 to 3 (well, normal, bad), or -1 when the extra is missing in read-only
     * mode.
     */
    private int mTimeliness;

    /**
     * Satisfaction code 1 to 5 where 1 is the best, the reverse of the star count, or -1 when the
     * extra is missing.
     */
    private int mSatisfaction;

    // 接收服务器提交数据返回消息用Handler
    private Handler mPublishHandler = new Handler() {

        // what 0 carries the encrypted response string in obj, while 1 and 2 only show an error
        // toast and leave the form open for another try.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The tracker event is sent for every what 0 answer, before parsing, so it also
                // fires when the response reports a failure code.
                sendTrackerEvent(MTA.MTAEvent_BSBX_Evaluate);
                try {
                    String resp = (String) msg.obj;
                    // parserData sends the refresh broadcast, shows the success toast and finishes
                    // the page only when the response does not report a failure code.
                    parserData(resp);
                } catch (Exception e) {
                    ToastWidget.newToast("error " + e.getMessage(), RepairRecordResultActivity.this);
                }
            } else if (1 == msg.what) {
                ToastWidget.newToast("error Constants.FAILURE",
                        RepairRecordResultActivity.this);
            } else if (2 == msg.what) {
                ToastWidget.newToast("error Constants.NET_FAILURE",
                        RepairRecordResultActivity.this);
            }
        }

    };

    // 接收服务器查询评价结果返回消息用Handler，失败时不提示
    private Handler mProcessHandler = new Handler() {

        // Renders the page for every outcome: the fetched record on success, or the values already
        // held on any other what.
        @Override
        public void handleMessage(Message msg) {
            // Parse errors are swallowed. A failed request shows the page read-only with the
            // values already held.
            if (msg.what == 0) {
                try {
                    String resp = (String) msg.obj;
                    parserDataForFeedBack(resp);
                } catch (Exception e) {
                }
            } else {
                initView();
            }
        }

    };

    /**
     * Writes a Date as its epoch-millisecond number, and a null Date as JSON null.
     */
    JsonSerializer<Date> ser = new JsonSerializer<Date>() {
        @Override
        public JsonElement serialize(Date src, Type typeOfSrc,
                                     JsonSerializationContext context) {
            return src == null ? null : new JsonPrimitive(src.getTime());
        }
    };

    /**
     * Turns a string such as "/Date(1300000000000+0800)/" into a Date. Group 2 of the pattern
     * keeps only the millisecond text and the optional "+..." offset is dropped, so the example
     * yields 1300000000000.
     */
    public class DateDeserializer implements JsonDeserializer<Date> {

        @Override
        public Date deserialize(JsonElement json, Type typeOfT,
                                JsonDeserializationContext context) throws JsonParseException {

            // A string that does not match is left unchanged by replaceAll. A plain digit string
            // such as "1300000000000" still parses, but any other text makes the Long constructor
            // throw NumberFormatException.
            String JSONDateToMilliseconds = "\\/(Date\\((.*?)(\\+.*)?\\))\\/";

            Pattern pattern = Pattern.compile(JSONDateToMilliseconds);
            String result = pattern
                    .matcher(json.getAsJsonPrimitive().getAsString()).replaceAll("$2");

            // An offset written with "-" instead of "+" stays inside group 2, so the Long parse
            // fails for it.
            return new Date(new Long(result));
        }
    }

    /**
     * Extras must be read before initView, because initView renders from the fields set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing pagetype extra defaults to 0, so the page opens in read-only mode unless the
        // caller passes another value.
        mPageType = getIntent().getIntExtra("pagetype", 0);
        mNwexid = getIntent().getStringExtra("nwexid");
        mServiceId = getIntent().getLongExtra("ServiceID", 0);
        // The evaluation extras are read only for read-only mode. In edit mode the three fields
        // keep their defaults of null and 0.
        if (mPageType == 0) {
            mCustomerIdea = getIntent().getStringExtra("CustomerIdea");
            mTimeliness = getIntent().getIntExtra("Timeliness", -1);
            mSatisfaction = getIntent().getIntExtra("Satisfaction", -1);
        }

        setContentView(R.layout.activity_repairrecord_result);

        mHeadRl = (RelativeLayout) findViewById(R.id.rl_header);
        mLeftIv = (ImageView) mHeadRl.findViewById(R.id.iv_left);
        mLeftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
        mLeftIv.setVisibility(View.VISIBLE);
        mLeftIv.setOnClickListener(this);

        mMiddleTv = (TextView) findViewById(R.id.tv_middle);
        mMiddleTv.setText(this.getResources().getString(
                R.string.repairrecord_result_title));
        mMiddleTv.setVisibility(View.VISIBLE);
        mMiddleTv.setTextColor(getResources().getColor(R.color.cl_45));

        mRightTv = (TextView) findViewById(R.id.tv_right);
        mRightTv.setText(this.getResources().getString(
                R.string.repairrecord_result_publish));
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setTextColor(getResources().getColor(R.color.cl_e84316));

        mWellRb = (RadioButton) findViewById(R.id.result_ok_rb);
        mNormalRb = (RadioButton) findViewById(R.id.result_normal_rb);
        mBadRb = (RadioButton) findViewById(R.id.result_bad_rb);
        mFeedBackEdt = (EditText) findViewById(R.id.feedback_edt);
        mRatingBar = (RatingBar) findViewById(R.id.feedback_rate);
        mCheckRg = (RadioGroup) findViewById(R.id.result_rg);

        // The evaluation is fetched from the server only when the page is read-only and both
        // extras arrived as 0. A missing extra reads as -1, which shows the values passed in
        // directly. When fetching, initView runs later, once the answer or the failure has come.
        if (mPageType == 0 && mTimeliness == 0 && mSatisfaction == 0) {
            getProcessRequest();
        } else {
            initView();
        }
        // Listeners are attached after either branch, so the back arrow works while the fetch is
        // still pending.
        initEvent();
    }

    /**
     * mMiddleTv is also registered in initEvent, but its id falls to the default case and does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // back to last page
                finish();
                break;
            case R.id.tv_right:
                // publish
                feedbackRequest();
                break;
            default:
                break;
        }
    }

    /**
     * Description 初始化界面
     */
    private void initView() {
        // Called exactly once per page. It runs directly from onCreate, or later from a Handler or
        // from parserDataForFeedBack once the fetch finishes.
        if (mPageType == 0) {
            // Hiding the publish text keeps the read-only view from sending a new evaluation.
            mRightTv.setVisibility(View.GONE);

            mFeedBackEdt.setEnabled(false);
            mFeedBackEdt.setHint("");
            mRatingBar.setEnabled(false);
            // Only the first radio button is disabled, because cases 1 to 3 below hide the other
            // two. An unknown timeliness code leaves all three visible.
            mWellRb.setEnabled(false);

            mFeedBackEdt.setText(mCustomerIdea);

            // Each timeliness code reuses mWellRb as the single display slot and only swaps its
            // drawable and text. For example, code 3 shows the worse drawable and bad text on the
            // first button.
            switch (mTimeliness) {
                case 1:
                    mWellRb.setVisibility(View.VISIBLE);
                    mNormalRb.setVisibility(View.INVISIBLE);
                    mBadRb.setVisibility(View.INVISIBLE);
                    mWellRb.setChecked(true);

                    Drawable wellDrawable = getResources().getDrawable(
                            R.drawable.sl_repairfeedback_well);
                    // setCompoundDrawables draws the drawable only with the bounds given to it, so
                    // they are set here to its minimum size.
                    wellDrawable.setBounds(0, 0, wellDrawable.getMinimumWidth(),
                            wellDrawable.getMinimumHeight());
                    mWellRb.setCompoundDrawables(null, wellDrawable, null, null);
                    mWellRb.setText(getResources().getString(
                            R.string.repairrecord_result_intime_well));
                    mWellRb.setGravity(Gravity.CENTER);
                    // Removing the radio circle and background makes the checked button look like
                    // a plain icon with a label.
                    mWellRb.setButtonDrawable(null);
                    mWellRb.setBackground(null);
                    break;
                case 2:
                    mWellRb.setVisibility(View.VISIBLE);
                    mNormalRb.setVisibility(View.INVISIBLE);
                    mBadRb.setVisibility(View.INVISIBLE);
                    mWellRb.setChecked(true);
                    Drawable normalDrawable = getResources().getDrawable(
                            R.drawable.sl_repairfeedback_normal);
                    normalDrawable.setBounds(0, 0, normalDrawable.getMinimumWidth(),
                            normalDrawable.getMinimumHeight());
                    mWellRb.setCompoundDrawables(null, normalDrawable, null, null);
                    mWellRb.setText(getResources().getString(
                            R.string.repairrecord_result_intime_normal));
                    mWellRb.setGravity(Gravity.CENTER);
                    mWellRb.setButtonDrawable(null);
                    mWellRb.setBackground(null);
                    break;
                case 3:
                    mWellRb.setVisibility(View.VISIBLE);
                    mNormalRb.setVisibility(View.INVISIBLE);
                    mBadRb.setVisibility(View.INVISIBLE);
                    mWellRb.setChecked(true);
                    Drawable worseDrawable = getResources().getDrawable(
                            R.drawable.sl_repairfeedback_worse);
                    worseDrawable.setBounds(0, 0, worseDrawable.getMinimumWidth(),
                            worseDrawable.getMinimumHeight());
                    mWellRb.setCompoundDrawables(null, worseDrawable, null, null);
                    mWellRb.setText(getResources().getString(
                            R.string.repairrecord_result_intime_bad));
                    mWellRb.setGravity(Gravity.CENTER);
                    mWellRb.setButtonDrawable(null);
                    mWellRb.setBackground(null);
                    break;
                default:
                    break;
            }

            // Maps the code to stars as 6 minus the code, so 1 gives 5 stars and 5 gives 1 star.
            // Any other code leaves the bar at its layout default.
            switch (mSatisfaction) {
                case 1:
                    mRatingBar.setRating(5);
                    break;
                case 2:
                    mRatingBar.setRating(4);
                    break;
                case 3:
                    mRatingBar.setRating(3);
                    break;
                case 4:
                    mRatingBar.setRating(2);
                    break;
                case 5:
                    mRatingBar.setRating(1);
                    break;

                default:
                    break;
            }

        } else {
            // Edit mode shows the publish text and enables the comment box and rating bar.
            mRightTv.setVisibility(View.VISIBLE);
            mFeedBackEdt.setEnabled(true);
            mRatingBar.setEnabled(true);
        }
    }

    /**
     * Description 初始化监听器
     */
    private void initEvent() {
        // Re-registering mLeftIv has no extra effect, because a view holds only one click
        // listener.
        mLeftIv.setOnClickListener(this);
        mMiddleTv.setOnClickListener(this);
        mRightTv.setOnClickListener(this);
    }

    /**
     * Description 提交反馈结果
     */
    private void feedbackRequest() {
        // If building the params or starting the request throws, the error is only printed and the
        // user sees no toast.
        try {
            HttpUtils.HttpPostNewSeeRequest_Asyn(this,
                    Constants.HTTP_NEWSEE_URL, getFeedBackParams(), mPublishHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"Request": {"Head": ..., "Data": ...}}. NWCode 602017 is sent as a string here,
     * while getProcessParams sends its code as a number.
     */
    private HashMap<String, Object> getFeedBackParams() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // 业务数据由JSON串格式
        JsonObject requestJson = new JsonObject();
        // HEAD
        {
            JsonObject headJson = new JsonObject();
            headJson.addProperty("NWVersion", "1");
            headJson.addProperty("NWCode", "602017");
            headJson.addProperty("NWGUID", "201109090001");
            headJson.addProperty("NWExID", mNwexid);
            requestJson.add("Head", headJson);
        }
        // DATA
        {
            JsonObject dataJson = new JsonObject();
            dataJson.addProperty("ServiceID", mServiceId);
            // With no radio button checked, Timeliness is left out of Data.
            if (mWellRb.isChecked()) {
                dataJson.addProperty("Timeliness", 1);
            } else if (mNormalRb.isChecked()) {
                dataJson.addProperty("Timeliness", 2);
            } else if (mBadRb.isChecked()) {
                dataJson.addProperty("Timeliness", 3);
            }
            // The cast drops any fraction, so 3.5 stars becomes 3 and then Satisfaction 3. Zero
            // stars matches no case, so Satisfaction is left out.
            int rate = (int) mRatingBar.getRating();
            // Inverse of the mapping in initView: stars 1 to 5 become Satisfaction 5 to 1.
            switch (rate) {
                case 1:
                    dataJson.addProperty("Satisfaction", 5);
                    break;
                case 2:
                    dataJson.addProperty("Satisfaction", 4);
                    break;
                case 3:
                    dataJson.addProperty("Satisfaction", 3);
                    break;
                case 4:
                    dataJson.addProperty("Satisfaction", 2);
                    break;
                case 5:
                    dataJson.addProperty("Satisfaction", 1);
                    break;

                default:
                    break;
            }

            // The comment is sent as typed, including an empty string when the box is blank.
            String commentStr = mFeedBackEdt.getEditableText().toString();
            dataJson.addProperty("CustomerIdea", commentStr);
            requestJson.add("Data", dataJson);
        }
        map.put("Request", requestJson);
        return map;
    }

    /**
     * Description 解析状态上报返回的数据
     *
     * @param resp
     */
    private void parserData(String resp) {
        try {
            // The response body is encrypted, so it must be decrypted before it can be parsed as
            // JSON.
            String respDecrypt = AESUtil.decrypt(resp);
            JSONObject respJsonObj = new JSONObject(respDecrypt)
                    .getJSONObject("Response");
            // getJSONObject throws when Head is absent, so a response without Head ends in the
            // catch toast.
            respJsonObj.getJSONObject("Head");
            JSONObject dataJsonObj = respJsonObj.getJSONObject("Data");

            // 解析Data部分

            if (dataJsonObj != null) {
                // getString throws when NWRespCode is missing, and that case also ends in the
                // catch toast.
                String respCode = dataJsonObj.getString("NWRespCode");
                if (!TextUtils.isEmpty(respCode)) {
                    // Only "0000" counts as success. An empty NWRespCode is not treated as a
                    // failure here.
                    if (!"0000".equals(respCode)) {
                        // 失败
                        String errorMsg = dataJsonObj.getString("NWErrMsg");
                        ToastWidget.newToast(errorMsg, this);
                        return;
                    }
                }
            }
            // The broadcast and the toast come before finish, so both go out while the activity is
            // still alive.
            sendBroadcast(new Intent(mAction));
            ToastWidget.newToast("提交成功", this);
            finish();

        } catch (Exception e) {
            e.printStackTrace();
            ToastWidget.newToast("error " + e.getMessage(), this);
        }
    }

    /**
     * Sends the query whose answer mProcessHandler hands to parserDataForFeedBack. Errors thrown
     * here are only printed.
     */
    private void getProcessRequest() {
        try {
            HttpUtils.HttpPostNewSeeRequest_Asyn(this,
                    Constants.HTTP_NEWSEE_URL, getProcessParams(), mProcessHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same envelope as the submit request, with NWCode 602014 given as a number and only ServiceID
     * in Data.
     */
    private HashMap<String, Object> getProcessParams() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // 业务数据由JSON串格式
        JsonObject requestJson = new JsonObject();
        // HEAD
        {
            JsonObject headJson = new JsonObject();
            headJson.addProperty("NWVersion", "1");
            headJson.addProperty("NWCode", 602014);
            headJson.addProperty("NWGUID", "201109090001");
            headJson.addProperty("NWExID", mNwexid);
            requestJson.add("Head", headJson);
        }
        // DATA
        {
            JsonObject dataJson = new JsonObject();
            dataJson.addProperty("ServiceID", mServiceId);
            requestJson.add("Data", dataJson);
        }
        map.put("Request", requestJson);
        return map;
    }

    /**
     * Description 解析状态反馈返回的数据
     *
     * @param resp
     */
    private void parserDataForFeedBack(String resp) {
        // Parses the query answer. On success it copies the first record's evaluation into the
        // fields before rendering, and on a failure code it renders the values held from the
        // extras.
        try {
            String respDecrypt = AESUtil.decrypt(resp);
            JSONObject respJsonObj = new JSONObject(respDecrypt)
                    .getJSONObject("Response");
            respJsonObj.getJSONObject("Head");
            JSONObject dataJsonObj = respJsonObj.getJSONObject("Data");

            // 解析Data部分
            if (dataJsonObj != null) {
                String respCode = dataJsonObj.getString("NWRespCode");
                if (!TextUtils.isEmpty(respCode)) {
                    if (!"0000".equals(respCode)) {
                        // 失败
                        String errorMsg = dataJsonObj.getString("NWErrMsg");
                        // The server's NWErrMsg is shown, and then the page renders with the
                        // timeliness and satisfaction of 0 that led to this fetch.
                        ToastWidget.newToast(errorMsg, this);
                        initView();
                        return;
                    } else {
                        // 成功
                        GsonBuilder gsonb = new GsonBuilder();
                        // The DateDeserializer lets Date fields in the record parse from
                        // "/Date(...)/" strings. Any failure it throws is caught below.
                        gsonb.registerTypeAdapter(Date.class, new DateDeserializer());
                        Gson gson = gsonb.create();

                        // org.json getString returns the text of a non-string value, so a Record
                        // array comes back as its JSON text for Gson to parse.
                        String data = dataJsonObj.getString("Record");

                        ArrayList<NewSeeRepairRecord> mList = gson.fromJson(
                                data,
                                new TypeToken<ArrayList<NewSeeRepairRecord>>() {
                                }.getType());
                        // An empty Record array makes get(0) throw. The exception is caught below,
                        // and initView then runs with the values already held.
                        NewSeeRepairRecord mRepairRecord = mList.get(0);
                        // Only the first record is used. Its codes replace the 0 values that
                        // triggered the fetch.
                        mSatisfaction = mRepairRecord.getSatisfaction();
                        mTimeliness = mRepairRecord.getTimeliness();
                        mCustomerIdea = mRepairRecord.getCustomerIdea();
                        initView();

                    }
                }
            }

        } catch (Exception e) {
            // Any decrypt, JSON or Gson failure still renders the page, using whatever the fields
            // hold at that point.
            e.printStackTrace();
            initView();
        }
    }

}
