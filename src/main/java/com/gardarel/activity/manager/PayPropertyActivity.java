/*
 * Shows a property-fee bill for one house, lets the user change how many months to pay and pick at
 * most one discount, and then starts payment. initWidget reads the house, amounts, month limit XZ
 * and discount rows from the launching intent and fills the views. The month buttons, the month
 * text box and the discount list all end in numInforThread, which sends op_id 110003 with the
 * house, discount and months and gets back a new subtotal and total. Submitting runs NoThread,
 * which sends op_id 110001 with the user id and opens PayActivity when the result is "1". Both
 * worker threads report through mhandler1, which tells their replies apart by arg1 and keeps
 * when_long, lastnum and the discount selection in step with the server's answer.
 */
package com.gardarel.activity.manager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.PayActivity;
import com.gardarel.activity.main.WebDetilActivity;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.PubBean;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.OtherHelper;
import com.gardarel.utils.ClassUtils;
import com.gardarel.utils.FormatOrTimeChageUtil;
import com.gardarel.utils.VerifyUtil;
import com.gardarel.utils.net.UrlDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.LoadingView;
import com.gardarel.view.ShowToastView;
import com.gardarel.view.listview.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业缴费
 */
@SuppressLint("InflateParams")
public class PayPropertyActivity extends BaseActivity {
    private TextView property_name;
    private TextView property_name1;
    private TextView property_end_datas;
    private TextView property_address;
    private TextView property_mj;
    private TextView property_subtotal;
    private TextView property_total;
    private TextView property_submit;
    /**
     * Screen width in pixels, read in initWidget and used to size the date banner.
     */
    protected int phonex;
    private MyAdapter adapter;

    private ImageView back;
    private TextView title;
    private EditText num;
    private Button sub, cut;
    /**
     * Months currently requested; both worker threads send it, and getNumb keeps it between 1 and
     * XZ before a quote request.
     */
    private int when_long = 0;
    private Dialog dialogTel = null;
    private PopupWindow popupWindow = null;
    private View parentView = null;

    private ScrollView layout_property_content;//主页内容
    private LinearLayout ll_loading;//主页加载布局


    private MyListView list_yh;//优惠信息列表
    private String landscape = "";//山水黔城交费标准
    private String flower_garden = "";//花果园交费标准
    private PubBean mybean = new PubBean();
    private List<HashMap<String, String>> mylistinfo = new ArrayList<>();
    /**
     * Discount id sent as "Activity": starts as "0", becomes the clicked row's activity_id when a
     * row is selected, and becomes "" when the selected row is clicked again.
     */
    private String activity_id = "0";
    /**
     * Last month count the server accepted, or the starting value; getNumb only sends a request
     * when when_long differs from it, and a rejected reply falls back to it.
     */
    private int lastnum = 0;
    private LinearLayout all_top;

    private String location_name;
    private String area_name;
    private String building_name;
    private String units_name;
    private String huse_name;
    private String house_id;
    private String subtotal;
    private String measuremeasure;
    private String date;
    private String total;
    private String name;
    /**
     * Upper limit on months, from the "XZ" extra; onClick refuses to go above it and getNumb
     * clamps down to it.
     */
    private int XZ = -1;
    /**
     * Row clicked last in the discount list, -1 until the first click; the success branch of
     * mhandler1 hands it to the adapter.
     */
    private int SelectPostion = -1;
    /**
     * This field, prevActivityId and prevSelect form a snapshot taken before a discount click, so
     * that a reply without result "1" can put back activity_id, SelectPostion and every row's
     * isSelect; prevSelect is null when there is nothing to restore.
     */
    private int prevSelectPostion = -1;
    private String prevActivityId = null;
    private List<String> prevSelect = null;

    private TextView datas;
    private TextView weaks;
    private LinearLayout layout_dates_bg;
    private LinearLayout layout_activity;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub:
                if (when_long < XZ) {
                    lastnum = when_long;
                    when_long = when_long + 1;
                    getNumb();
                } else {
                    ShowToastView.getInstance().showToastToCenter(PayPropertyActivity.this, "对不起，只能缴" + XZ + "个月以下物业费！");
                }
                break;
            case R.id.cut:
                if (when_long > 1) {
                    lastnum = when_long;
                    when_long = when_long - 1;
                    getNumb();
                } else {
                    ShowToastView.getInstance().showToastToCenter(PayPropertyActivity.this, getResources().getString(R.string.property_notic));
                }
                break;
            case R.id.property_submit:
                // Only an empty box or "0" is refused here; the months actually sent are
                // when_long, which the text watcher has already set from the box.
                String nums = num.getText().toString().trim();
                if (nums.equals("") || nums.equals("0")) {
                    ShowToastView.getInstance().showToastToCenter(PayPropertyActivity.this, "请输入有效的月份（1-" + XZ + ")个月");
                    return;
                }
                if (ClassUtils.getInstance().checkNetwork(PayPropertyActivity.this)) {
                    LoadingView.getInstance().showLoading(PayPropertyActivity.this,all_top);
                    Thread a = new Thread(new NoThread());
                    a.start();
                } else {
                    ShowToastView.getInstance().showToastToCenter(PayPropertyActivity.this, getResources().getString(R.string.NET_ERROR));
                }
                break;
            case R.id.property_detil:
                // Picks the fee-standard page by whether the location name contains either estate
                // name and passes the matching standard field as the url; a location matching
                // neither opens nothing.
                if (VerifyUtil.containsAny(location_name, "花果园")) {
                    ActUtil.getInstance().MoveToNewAct(PayPropertyActivity.this, WebDetilActivity.class, new String[]{"tag", "url", "title"},
                            new String[]{"4", flower_garden, "花果园物业收费标准"});
                } else if (VerifyUtil.containsAny(location_name, "山水黔城")) {
                    ActUtil.getInstance().MoveToNewAct(PayPropertyActivity.this, WebDetilActivity.class, new String[]{"tag", "url", "title"},
                            new String[]{"4", landscape, "山水黔城物业收费标准"});
                }
                break;
            case R.id.pub_top_nav_back_back:
                appManager.finishActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void initWidget() {
        parentView = LayoutInflater.from(this).inflate(R.layout.activity_build_order, null);
        setContentView(parentView);

        WindowManager wmm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        phonex = wmm.getDefaultDisplay().getWidth();

        layout_dates_bg = (LinearLayout) findViewById(R.id.layout_dates_bg);
        layout_activity = (LinearLayout) findViewById(R.id.layout_activity);
        // The date banner is as wide as the screen and a quarter as tall, e.g. 1080 px wide gives
        // 1080 × 270.
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(phonex, phonex / 4);
        layout_dates_bg.setLayoutParams(rlp);


        datas = (TextView) findViewById(R.id.dates);
        weaks = (TextView) findViewById(R.id.weaks);
        datas.setText(FormatOrTimeChageUtil.getInstance().NowDatas());
        weaks.setText(FormatOrTimeChageUtil.getInstance().NowWeaks());

        // Every house and bill value comes from the launching intent's extras; the month count and
        // limit are read as ints, the discount rows as a serialized PubBean.
        location_name = getIntent().getExtras().getString("location_name");
        area_name = getIntent().getExtras().getString("area_name");
        building_name = getIntent().getExtras().getString("building_name");
        units_name = getIntent().getExtras().getString("units_name");
        huse_name = getIntent().getExtras().getString("huse_name");
        house_id = getIntent().getExtras().getString("house_id");
        subtotal = getIntent().getExtras().getString("subtotal");
        measuremeasure = getIntent().getExtras().getString("measuremeasure");
        date = getIntent().getExtras().getString("date");
        total = getIntent().getExtras().getString("total");
        name = getIntent().getExtras().getString("name");
        when_long = getIntent().getExtras().getInt("when_long");
        // lastnum starts equal to when_long so that the later num.setText, which fires the text
        // watcher, does not start a quote request.
        lastnum = when_long;
        XZ = getIntent().getExtras().getInt("XZ");
        mybean = (PubBean) getIntent().getExtras().getSerializable("desc");
        mylistinfo.clear();
        // Each row map is read for "activity_description", "activity_id" and "isSelect" by the
        // adapter and the click handler.
        mylistinfo = mybean.getList();
        layout_property_content = (ScrollView) findViewById(R.id.layout_property_content);
        all_top= (LinearLayout) findViewById(R.id.all_top);
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        ll_loading.setVisibility(View.GONE);

        list_yh = (MyListView) findViewById(R.id.list_yh);
        // With no rows the discount section is hidden and no adapter is created; the list cannot
        // then be clicked, so the handler's adapter calls are never reached.
        if (mylistinfo == null || mylistinfo.size() == 0) {
            layout_activity.setVisibility(View.GONE);
        } else {
            adapter = new MyAdapter();
            list_yh.setAdapter(adapter);
            layout_activity.setVisibility(View.VISIBLE);
        }


        property_address = (TextView) findViewById(R.id.property_address);
        property_mj = (TextView) findViewById(R.id.property_mj);
        property_name = (TextView) findViewById(R.id.property_name);
        property_name1 = (TextView) findViewById(R.id.property_name1);
        property_end_datas = (TextView) findViewById(R.id.property_end_datas);


        sub = (Button) findViewById(R.id.sub);
        cut = (Button) findViewById(R.id.cut);
        num = (EditText) findViewById(R.id.num);
        num.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end of the text after each edit.
                num.setSelection(num.getText().toString().trim().length());
                // An empty or "0" box puts when_long back to lastnum, so the following getNumb
                // sends nothing; any other text becomes when_long, which getNumb then clamps and
                // quotes.
                if (num.getText().toString().trim().equals("") || num.getText().toString().trim().equals("0")) {
                    ShowToastView.getInstance().showToastToCenter(PayPropertyActivity.this, getResources().getString(R.string.property_notic));
                    when_long = lastnum;
                } else {
                    when_long = Integer.valueOf(num.getText().toString().trim());
                }
                getNumb();
            }
        });
        property_subtotal = (TextView) findViewById(R.id.property_subtotal);
        property_total = (TextView) findViewById(R.id.property_total);
        property_submit = (TextView) findViewById(R.id.property_submit);

        back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
        title = (TextView) findViewById(R.id.pub_top_nav_back_txt);

        title.setText("物业缴费");
        property_mj.setText("房屋面积:" + measuremeasure + "㎡");
        String nikename = MyPreferences.getInstance().getNickName();
        // Shows the nickname unless it is empty, null or the literal text "null"; otherwise shows
        // the stored phone number passed through VerifyUtil.ReplaceString.
        if (!"".equals(nikename) && nikename != null && !"null".equals(nikename)) {
            property_name.setText(MyPreferences.getInstance().getNickName());
        } else {
            property_name.setText(VerifyUtil.ReplaceString(MyPreferences.getInstance().getPhone()));
        }
        // An empty, null or "null" name shows nothing; otherwise the first character is dropped
        // and the rest is shown in parentheses.
        if (name == null || "".equals(name) || "null".equals(name)) {
            property_name1.setText("");
        } else {
            property_name1.setText("(" + name.substring(1) + ")");
        }

        property_end_datas.setText(date);
        // This setText fires the watcher above; because lastnum already equals when_long, no
        // request follows.
        num.setText("" + when_long);
        property_subtotal.setText(subtotal + "元");
        property_total.setText(total + "元");

        layout_property_content.setVisibility(View.VISIBLE);

        property_submit.setOnClickListener(this);
        back.setOnClickListener(this);
        cut.setOnClickListener(this);
        sub.setOnClickListener(this);

        // The address is the five parts joined with no separators.
        property_address.setText(location_name + area_name + building_name + units_name + huse_name);
        list_yh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saves the current selection before changing it, so a rejected quote can undo the
                // click.
                prevSelectPostion = SelectPostion;
                prevActivityId = activity_id;
                prevSelect = new ArrayList<>();
                for (HashMap<String, String> row : mylistinfo) {
                    prevSelect.add(row.get("isSelect"));
                }
                SelectPostion = position;
                // Clicking the selected row deselects only that row and clears activity_id;
                // clicking any other row selects it alone via UpdatePostion. The list is redrawn
                // only when the quote reply arrives.
                if (mylistinfo.get(position).get("isSelect").equals("1")) {
                    activity_id = "";
                    CancelPostion(position);
                } else {
                    activity_id = mylistinfo.get(position).get("activity_id");
                    UpdatePostion(position);
                }
                if (ClassUtils.getInstance().checkNetwork(PayPropertyActivity.this)) {
                    LoadingView.getInstance().showLoading(PayPropertyActivity.this,all_top);
                    Thread a = new Thread(new numInforThread());
                    a.start();
                } else {
                    ShowToastView.getInstance().showToastToCenter(PayPropertyActivity.this, getResources().getString(R.string.NET_ERROR));
                }
            }
        });

    }

    /**
     * Does nothing unless when_long differs from lastnum; then clamps when_long into 1..XZ with a
     * toast and requests a new quote. Example with XZ 12: typing 20 shows the limit toast, sets
     * when_long to 12 and requests 12 months.
     */
    void getNumb() {
        if (ClassUtils.getInstance().checkNetwork(PayPropertyActivity.this)) {
            if (when_long != lastnum) {
                if (when_long > XZ) {
                    ShowToastView.getInstance().showToastToCenter(PayPropertyActivity.this, "最多缴" + XZ + "个月物业费");
                    when_long = XZ;
                }
                if (when_long < 1) {
                    ShowToastView.getInstance().showToastToCenter(PayPropertyActivity.this, getResources().getString(R.string.property_notic));
                    when_long = 1;
                }
                LoadingView.getInstance().showLoading(PayPropertyActivity.this,all_top);
                Thread a = new Thread(new numInforThread());
                a.start();
            }
        } else {
            ShowToastView.getInstance().showToastToCenter(PayPropertyActivity.this, getResources().getString(R.string.NET_ERROR));
        }
    }

    /**
     * Built with the no-arg Handler constructor, so it runs on the looper of the thread that
     * creates the activity. Every message hides the loading view first; only what 0 is handled,
     * with arg1 0 a quote reply and arg1 1 a payment-order reply, matching the last argument each
     * thread passes to GetDatasByGet.
     */
    Handler mhandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            LoadingView.getInstance().hideLoading();
            switch (what) {
                case 0:
                    switch (msg.arg1) {
                        case 0:  // numInforThread
                            String d = (String) msg.obj;
                            JSONObject json;
                            try {
                                json = new JSONObject(d);
                                if (json.getString("result").equals("1")) {
                                    property_subtotal.setText(json.getString("subtotal") + "元");
                                    // lastnum is updated before num.setText so the watcher's
                                    // getNumb sees no change and sends no further request; the
                                    // months shown are the server's when_long, which may differ
                                    // from the months asked for.
                                    lastnum = Integer.valueOf(json.getString("when_long"));
                                    num.setText(json.getString("when_long"));
                                    property_total.setText(json.getString("total") + "元");
                                    // Clearing the snapshot marks the click as accepted, so a
                                    // later failure will not undo it.
                                    prevSelect = null;
                                    if (SelectPostion != -1) {
                                        adapter.SetPostion(SelectPostion);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // A rejected quote after a discount click restores
                                    // activity_id, SelectPostion and each row's isSelect from the
                                    // snapshot and redraws the list.
                                    if (prevSelect != null) {
                                        activity_id = prevActivityId;
                                        SelectPostion = prevSelectPostion;
                                        for (int i = 0; i < prevSelect.size(); i++) {
                                            mylistinfo.get(i).put("isSelect", prevSelect.get(i));
                                        }
                                        prevSelect = null;
                                        adapter.notifyDataSetChanged();
                                    }
                                    // Writing lastnum back fires the watcher, which sets when_long
                                    // to lastnum, so both the box and the next request return to
                                    // the last accepted months.
                                    num.setText(String.valueOf(lastnum));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case 1: //NoThread
                            String s = (String) msg.obj;
                            try {
                                JSONObject jsons = new JSONObject(s);
                                if (jsons.getString("result").equals("1")) {
                                    // On result "1" opens PayActivity with the order's amounts,
                                    // bill and time_stamp; optString gives "" for any missing key.
                                    // Any other result shows nothing.
                                    ActUtil.getInstance().MoveToNewAct(PayPropertyActivity.this, PayActivity.class, new String[]{"tag", "subtotal", "measure", "date", "total", "when_long", "Bill", "paytime", "payname"},
                                            new String[]{"1", jsons.optString("subtotal"), jsons.optString("measure"), jsons.optString("date"), jsons.optString("total"), jsons.optString("when_long"), jsons.optString("Bill"), jsons.optString("time_stamp"), "缴物业费"});
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Runs on its own thread: builds the payment-order request as a JSON string, turns it into the
     * address with UrlUtils.GetPhp, and passes 1 as the reply tag. Looper.prepare comes first and
     * Looper.loop last, so the thread has a looper while the request is made and then stays in
     * loop until that looper is quit.
     */
    private class NoThread implements Runnable {
        @Override
        public void run() {
            Looper.prepare();
            JSONObject oj = new JSONObject();
            try {
                oj.put("op_id", 110001);
                oj.put("houseId", house_id);
                oj.put("Activity", activity_id);
                oj.put("when_long", when_long);
                oj.put("uid", MyPreferences.getInstance().getUid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String requestUrl = oj.toString();
            UrlDataUtils.GetDatasByGet(getApplicationContext(), UrlUtils.GetPhp(requestUrl), OtherHelper.relayThenQuit(mhandler1), 1);
            Looper.loop();
        }
    }

    /**
     * Same pattern for the price quote, with op_id 110003, no uid and reply tag 0. It reads
     * when_long and activity_id when it runs, so it sends whatever the main thread set just before
     * starting it.
     */
    private class numInforThread implements Runnable {
        @Override
        public void run() {
            Looper.prepare();
            JSONObject oj = new JSONObject();
            try {
                oj.put("op_id", 110003);
                oj.put("houseId", house_id);
                oj.put("Activity", activity_id);
                oj.put("when_long", when_long);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String requestUrl = oj.toString();
            UrlDataUtils.GetDatasByGet(getApplicationContext(), UrlUtils.GetPhp(requestUrl), OtherHelper.relayThenQuit(mhandler1), 0);
            Looper.loop();
        }
    }


    /**
     * Row views cached in each row's tag, so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        private TextView desc;
        private ImageView statuse;
        private View line;
    }

    /**
     * Marks row pos selected and every other row unselected, so at most one discount is chosen at
     * a time.
     */
    void UpdatePostion(int pos) {
        for (int i = 0; i < mylistinfo.size(); i++) {
            if (pos == i) {
                mylistinfo.get(i).put("isSelect", "1");
            } else {
                mylistinfo.get(i).put("isSelect", "0");
            }
        }
    }

    /**
     * Unselects only row pos and leaves the other rows as they are.
     */
    void CancelPostion(int pos) {
        for (int i = 0; i < mylistinfo.size(); i++) {
            if (pos == i) {
                mylistinfo.get(i).put("isSelect", "0");
            }
        }
    }

    /**
     * Draws the discount rows straight from mylistinfo, so changes to the maps show only after
     * notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        int isPost = -1;

        public void SetPostion(int pos) {
            isPost = pos;
        }

        @Override
        public int getCount() {
            return mylistinfo.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when there is no view to reuse; a reused view supplies its
            // holder from the tag. The last row hides its divider line, and an isSelect of "1"
            // picks the checked drawable.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(PayPropertyActivity.this).inflate(R.layout.item_property_yh, null);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                holder.statuse = (ImageView) convertView.findViewById(R.id.statuse);
                holder.line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.desc.setText(mylistinfo.get(position).get("activity_description"));
            if (position == mylistinfo.size() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            if (mylistinfo.get(position).get("isSelect").equals("1")) {
                holder.statuse.setBackgroundResource(R.drawable.check_regist_failue);
            } else {
                holder.statuse.setBackgroundResource(R.drawable.check_regist_failue_no);
            }
            return convertView;
        }


    }

    /**
     * Shows str in a dialog that the back key cannot cancel; its button closes the dialog and
     * finishes this screen.
     */
    public void ShowCall(String str) {
        dialogTel = new Dialog(this, R.style.MyDialog);
        dialogTel.setContentView(R.layout.dialog_public3);
        dialogTel.setCancelable(false);
        Button po = (Button) dialogTel.findViewById(R.id.dialog_public3);
        po.setText("知道了");
        TextView content = (TextView) dialogTel.findViewById(R.id.dialog_public3_content);
        content.setText(str);
        po.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogTel.dismiss();
                appManager.finishActivity();
            }
        });
        dialogTel.show();
    }

    /**
     * Asks whether to cancel the transaction: the positive button closes both the dialog and the
     * popup made by showLoading, while the other button only closes the dialog.
     */
    public void ShowNotic() {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_public1);
        Button po = (Button) dialog.findViewById(R.id.txt_dialog_public_Positive);
        Button nat = (Button) dialog.findViewById(R.id.txt_dialog_public_Native);
        TextView content = (TextView) dialog.findViewById(R.id.txt_dialog_public_content1);
        content.setText("您确定要取消交易吗？");
        po.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                popupWindow.dismiss();
            }
        });
        nat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        dialogTel = null;
        parentView = null;
        super.onDestroy();
    }

    /**
     * Creates the full-screen, focusable loading popup on the first call and reuses it afterwards,
     * anchoring it below v each time; the request paths in this class use LoadingView instead.
     */
    public void showLoading(View v) {
        if (popupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_loading, null);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(false);
        }
        popupWindow.showAsDropDown(v);
    }

    /**
     * Does nothing if showLoading has never created the popup.
     */
    public void hideLoading() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
