/*
 * Lets a house owner prepay property fees for a chosen number of months (1 to 60) and pay through
 * one of several channels. On creation it reads the owner, house and area data from the launching
 * intent, shows the masked owner names, and asks the server for the charge of the month count in
 * the edit field; that reply fills the dates and amounts and reveals the receipt button. Tapping
 * the receipt button creates an order on the server, then fetches the allowed payment types and
 * shows a PayDialog whose chosen tag routes to Alipay, WeChat, nongBankPay or UnionPay. Each
 * request posts its reply to its own Handler with what 0 for data, 1 for a server message and 2
 * for a network error. Every payment branch reads the `order` field, so it only works after the
 * order reply has stored it.
 */
package com.gardarel.property.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.activity.WebActivity;
import com.gardarel.alipay.PayResult;
import com.gardarel.communityroad.entity.SqlkListItem;
import com.gardarel.model.HouseOwnersInfo;
import com.gardarel.model.Member;
import com.gardarel.model.MoneyInfo;
import com.gardarel.model.NCOrNewHouseResponse;
import com.gardarel.model.NongBankModel;
import com.gardarel.model.Pay;
import com.gardarel.property.entity.NCCreateOrderResponse;
import com.gardarel.property.entity.NcHouseInfo;
import com.gardarel.utils.ClickTimeSpanUtil;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.OtherHelper;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.PayDialog;
import com.gardarel.wxpay.WXPay;
import com.unionpay.UPPayAssistEx;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 物业缴费
 */
public class PaymentActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Message code for the Alipay result posted from the background pay thread to mHandler. It is
     * kept apart from zfbHandler, which uses the 0/1/2 codes.
     */
    private static final int SDK_PAY_FLAG = 1;

    private Context mContext;
    private RelativeLayout headRl;
    private ImageView leftIv, rightIv;
    private TextView middleTv, oldPayTv, prePayTv, preTimeTv,totalTv;

    private TextView areaTv, mTimeTv, mReceiptTv, mAddressTv, mOwnerTv;// 生效时间，点击该开始开具收据
    private PayDialog payDialog; // 支付弹出框

    private LinearLayout lessBtn,addBtn;//减号加号按钮
    private EditText mEditdata;//输入月份
    /**
     * First character of the text that the last edit replaced or removed, kept for the minus and
     * plus buttons when the field is empty. Only one character is kept: clearing "12" leaves "1",
     * so plus then gives "2".
     */
    private String temp = "0";
    private String authtoken;
    /**
     * Overwritten with "00" just before the UnionPay plugin starts, so "01" is never passed to it.
     */
    private String mMode = "01";

    private HouseOwnersInfo houseOwnersInfo;//供个人信息界面初始化
    private NCOrNewHouseResponse ncHouse; //物业缴费房屋信息
    private NCCreateOrderResponse order;//创建订单相应信息
    private NcHouseInfo ncInfo;
    private SqlkListItem sqlkItem;

    /**
     * Set to true right before a WeChat payment starts; being static, the flag is shared by every
     * instance of this activity.
     */
    public static boolean isWXPay = false;//标记微信支付

    private TextWatcher textWatcher = new TextWatcher() {      
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {           
        }     
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // A non-zero count means characters are being replaced or deleted, which is the only
            // time temp changes.
            if (count != 0) {
                 temp = s.toString().substring(0, 1);
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
            // An empty field is skipped, so clearing the text neither clamps it nor sends a charge
            // request.
            if (!"".equals(s.toString())) {
                // A value above 60 is rewritten to "60". That setText runs this watcher again with
                // "60", which reaches processData on the second pass, so the charge request still
                // goes out, once.
                if (Integer.parseInt(s.toString()) > 60) {
                    mEditdata.setText("60");
                    Toast.makeText(PaymentActivity.this, "最多预交60个月物业费", Toast.LENGTH_SHORT).show();                      
                } else {
                    processData(s.toString());
                }       
            }
        }    
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        mContext = this;
        authtoken = SharedPreferencesUtils.getSharedPreferences("authToken",this);
        // authtoken must be loaded before initView, because initView ends with getShowMoneyInfo,
        // which sends the token.
        initView();
    }

    private void initView() {
        headRl = (RelativeLayout) findViewById(R.id.rl_header_new2);
        headRl.setBackgroundColor(getResources().getColor(R.color.cl_f7));
        leftIv = (ImageView) findViewById(R.id.iv_left_new2);
        leftIv.setImageResource(R.drawable.img_arrow_left_red);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);

        middleTv = (TextView) findViewById(R.id.tv_middle_new2);
        middleTv.setText("物业缴费");
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(getResources().getColor(R.color.cl_45));

        areaTv = (TextView) findViewById(R.id.tv_area);
        totalTv = (TextView) findViewById(R.id.tv_total);
        mTimeTv = (TextView) findViewById(R.id.tv_bytime);
        mReceiptTv = (TextView) findViewById(R.id.tv_receipt);
        mReceiptTv.setOnClickListener(this);
        mAddressTv = (TextView) findViewById(R.id.tv_address);
        mOwnerTv = (TextView) findViewById(R.id.tv_owner);
        oldPayTv = (TextView) findViewById(R.id.old_pay);
        prePayTv = (TextView) findViewById(R.id.pre_pay_money);
        preTimeTv = (TextView) findViewById(R.id.pre_pay_time);
        mEditdata = (EditText) findViewById(R.id.et_editdata);
        mEditdata.addTextChangedListener(textWatcher);
        mEditdata.setOnFocusChangeListener(this);    
        lessBtn = (LinearLayout) findViewById(R.id.opt_less_btn);
        addBtn = (LinearLayout) findViewById(R.id.opt_add_btn);
        lessBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        Intent intent = getIntent();
        // The three extras are dereferenced below without checks, so the caller must supply all of
        // them.
        houseOwnersInfo = (HouseOwnersInfo) (intent.getSerializableExtra("houseOwnersInfo"));
        ncHouse = (NCOrNewHouseResponse) (intent.getSerializableExtra("ncHouse"));
        ncInfo = (NcHouseInfo) (intent.getSerializableExtra("ncInfo"));
       
        // Builds the same community, segment, building, unit and room string that createOrder
        // sends as nc_house_name.
        mAddressTv.setText(houseOwnersInfo.getCommunityName() + houseOwnersInfo.getSegmentName() + houseOwnersInfo.getBuildingName() + houseOwnersInfo.getUnitName() + houseOwnersInfo.getRoomName());
        mOwnerTv.setText(process(houseOwnersInfo.getMembers()));
        
        // showInfo only uses the area; the end time is ignored.
        showInfo(ncInfo.area, ncInfo.endTime); 
        // The first charge request uses whatever month text the layout gives the field before the
        // user types anything.
        getShowMoneyInfo();
    }

    /**
     * Shows the area with two decimals, e.g. "85.5" becomes "85.50"; a non-numeric area throws
     * here.
     */
    public void showInfo(String area, String endTime) {
        areaTv.setText(String.format("%.2f", Double.parseDouble(area)));
    }

    /**
     * Called by the watcher for each non-empty value of 60 or less. An input of "0" is replaced
     * with "1", which runs the watcher again with "1" before this call goes on, so two charge
     * requests are sent for that edit.
     */
    public void processData(String ss) {
        if ("0".equals(ss)) {// 输入为0的情况;
            mEditdata.setText("1");
        }
        // setText resets the cursor, so it is moved back to the end of the text.
        mEditdata.setSelection(mEditdata.getText().length());
        getShowMoneyInfo();
    }

    /**
     * Computes a local total as area times unit price, rounded half-up to cents per month, times
     * the months. Example: area 100.25 and price 1.5 give 150.375, rounded to 150.38, and for 2
     * months 300.76.
     */
    public void calculateCost() {
        String months = mEditdata.getText().toString();
        try {
            int m = Integer.parseInt(months);
            double area = Double.parseDouble(ncInfo.area) ;
            double unitM = Double.parseDouble(ncInfo.univalent);
            double moneyOfMonth = area * unitM;
            moneyOfMonth = new BigDecimal(String.valueOf(moneyOfMonth)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            double cost = moneyOfMonth * m;
            totalTv.setText(String.format("%.2f", cost));
        } catch (Exception e) {
            totalTv.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.opt_less_btn://减号
                String lessText = mEditdata.getText().toString();
                // With an empty field, minus works from temp and only writes a value when temp is
                // above 1, so it never produces 0.
                if ("".equals(lessText)) {
                    if (Integer.parseInt(temp) > 1) {
                        mEditdata.setText(String.valueOf(Integer.parseInt(temp) - 1));
                    } 
                } else {
                    // 1 is the lower bound, so minus does nothing at 1.
                    if (Integer.parseInt(lessText) != 1) {
                        mEditdata.setText(String.valueOf(Integer.parseInt(lessText) - 1));
                    }  
                }
                break;
            case R.id.opt_add_btn://加号
                String editText = mEditdata.getText().toString();
                if ("".equals(editText)) {
                    // With an empty field, plus writes temp plus 1; since temp is one digit, this
                    // gives at most 10.
                    mEditdata.setText(String.valueOf(Integer.parseInt(temp) + 1));
                } else {
                    // 60 is the upper bound, the same limit the text watcher enforces.
                    if (Integer.parseInt(editText) != 60) {
                        mEditdata.setText(String.valueOf(Integer.parseInt(editText) + 1));
                    } 
                }
                break;
            case R.id.tv_receipt:
                // Taps that ClickTimeSpanUtil reports as repeated within 500 are ignored, so one
                // tap does not create two orders.
                if (!ClickTimeSpanUtil.isFastDoubleClick(500)) {
                    if ("".equals(mEditdata.getText().toString()) || mEditdata.length() <= 0) {
                        Toast.makeText(this, "请选择缴费月份", Toast.LENGTH_SHORT).show();
                    } else {
                        createOrder();
                    } 
                }
                break;
            case R.id.iv_left_new2:
                finish();
                break;
            default:
                break;
        }
    }
 
    /**
     * 创建物业缴费订单
     */
    private void createOrder() {
        // Sends the order built from what the screen shows now. Both amounts come from totalTv,
        // which holds the server's total charge, and the begin and end dates come from the date
        // labels with midnight appended.
        showProgress("");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Authorization", authtoken);
        params.put("room_uuid", houseOwnersInfo.getRoomUuid());
        params.put("nc_house_name", houseOwnersInfo.getCommunityName() + houseOwnersInfo.getSegmentName() + houseOwnersInfo.getBuildingName() + houseOwnersInfo.getUnitName() + houseOwnersInfo.getRoomName());
        params.put("nc_house_id", ncHouse.getNc_house_id());
        params.put("nc_house_area", ncInfo.area);
        params.put("nc_unitprice", ncInfo.univalent);
        params.put("nc_mouthnum", mEditdata.getText().toString());
        params.put("doc_reamt", totalTv.getText().toString());
        params.put("doc_netamt",totalTv.getText().toString());
        params.put("nc_begindt", mTimeTv.getText().toString() + " 00:00:00");
        params.put("nc_enddt", preTimeTv.getText().toString() + " 00:00:00");
        // The reply goes to orderHandler, which stores the order and then asks for the payment
        // types.
        HttpUtils.HttpPostRequest_Asyn(PaymentActivity.this, "/yl/nc/order", params, orderHandler, new TypeToken<NCCreateOrderResponse>() {
        }.getType(), true);
    }

    /**
     * 获取银联支付的TN号
     */
    private void getUnionPayTn() {
        // Asks the server for a UnionPay transaction number for the current order;
        // mUnionpayHandler starts the plugin with it.
        showProgress("");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Authorization", authtoken);
        params.put("orderId", order.getDocno());
        HttpUtils.HttpGetRequest_Asyn(PaymentActivity.this, "yl/nc/unionpay/order?", params, mUnionpayHandler, new TypeToken<String>() {
        }.getType());
    }
    
    /**
     * Shows the payment choice dialog for the server's list of types, with the total and the order
     * number filled in.
     */
    private void showReceiptDialog(String[] list) {
    	sendTrackerEvent(MTA.MTAEvent_WYJF_PaymentType);
        payDialog = new PayDialog(this, list);
        payDialog.setMoney("￥" + totalTv.getText().toString());
        payDialog.setOrder(order.getDocno());
        payDialog.setOkBtnListener(new View.OnClickListener() {
        	
            @Override
            public void onClick(View v) {
            	
            	// Clears any progress left showing, then closes the dialog before the chosen
            	// channel starts its own request.
            	dismissProgress();          	
            	payDialog.dismiss();
            	// Each button carries its channel as a tag; any tag other than zfb, wxpay or
            	// nongpay falls through to UnionPay.
            	String tag = v.getTag().toString();
            	if (tag.equals("zfb")) {
            		zfbPay(null);
            	} else if (tag.equals("wxpay")) {
            		try {
                		WXPay pay = new WXPay(PaymentActivity.this);
                		// The flag is raised before pay is called, so it is already set while the
                		// WeChat request runs.
                		isWXPay = true;
                		pay.setListener(null);
                		pay.pay(order.getDocno(),authtoken);
                	} catch (Exception e) {
                		// A failure while starting WeChat is only logged; the user gets no
                		// message.
                		Log.e("a11", "wxpay error", e);
                	}	
            	} else if (tag.equals("nongpay")) {
        		    nongBankPay();
        		} else {
                    getUnionPayTn();//银联支付
                }
            }
        });
        payDialog.setCancleBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
        payDialog.show();
        // With cancelling turned off, the cancel button is the only way to close the dialog
        // without paying.
        payDialog.setCancelable(false);
    }   

    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        // Hands the transaction number and mode to the UnionPay plugin; its result comes back
        // through onActivityResult.
        UPPayAssistEx.startPay(activity, null, null, tn, mode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that carry no data are ignored.
        if (data == null) {
            return;
        }
        // The pay_result value is compared without case; a value other than success, fail or
        // cancel shows nothing.
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            sendTrackerEvent(MTA.MTAEvent_WYJF_PaymentSucc);
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
        } else if (str.equalsIgnoreCase("fail")) {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        } else if (str.equalsIgnoreCase("cancel")) {
            Toast.makeText(this, "用户取消了支付", Toast.LENGTH_SHORT).show();
        }
    }

    private void zfbPay(Pay pay) {
        // The argument is unused; the Alipay request is always built from the current order's
        // number.
        getZFBparam(order.getDocno());
    }
    
    // 处理支付宝支付结果
    private Handler mHandler = new Handler() {

        // Runs on the main thread with the raw Alipay result; only status 9000 also records the
        // success event.
        public void handleMessage(Message msg) {
            switch (msg.what) {
				case SDK_PAY_FLAG: {
			        // PayResult parses the raw string, and its status then picks one of the three
			        // messages.
			        PayResult payResult = new PayResult((String) msg.obj);
			        payResult.getResult();
			        String resultStatus = payResult.getResultStatus();
			        // 判断resultStatus 为“9000”则代表支付成功
			        if (TextUtils.equals(resultStatus, "9000")) {
			        	sendTrackerEvent(MTA.MTAEvent_WYJF_PaymentSucc);
			            Toast.makeText(PaymentActivity.this, "支付成功" , Toast.LENGTH_SHORT).show();
			        } else {
			            // "8000"代表支付结果还在等待确认
			            if (TextUtils.equals(resultStatus, "8000"))
			                Toast.makeText(PaymentActivity.this, "支付结果确认中" , Toast.LENGTH_SHORT).show();

			            else {
			                // 其他值就判断为支付失败
			                Toast.makeText(PaymentActivity.this, "支付失败" , Toast.LENGTH_SHORT).show();
			            }
			        }
			        break;
			    }
                default:
                    break;
            }
        }
    };

    private Handler zfbHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handles the reply of getZFBparam. On what 0 the body is the signed Alipay order
            // string.
            dismissProgress();
            if (msg.what == 0) {
                if (msg.obj != null) {
                    final String info = (String) msg.obj;
                    if (!TextUtils.isEmpty(info)) {
                        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new
                        // thread and sends its result back through mHandler, which runs on the
                        // main thread.
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(PaymentActivity.this);
                                // 调用支付接口，获取支付结果
                                String result = alipay.pay(info);	//同步支付信息

                                // This message is new and separate from the one the outer handler
                                // received.
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);	//同步通知信息
                            }
                        };
                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                }

            } else if (1 == msg.what) {
                // what 1 carries a server message; an empty one falls back to a generic system
                // error text.
                String m = (String) msg.obj;
                if (!TextUtils.isEmpty(m)) {
                    Toast.makeText(PaymentActivity.this, m, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PaymentActivity.this, "系统异常", Toast.LENGTH_SHORT).show();
                }

            } else if (2 == msg.what) {

                // what 2 means the request itself failed.
                Toast.makeText(PaymentActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

        }

    };

    // 获取缴费月份物业费信息
    private Handler infoHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Receives the MoneyInfo asked for by getShowMoneyInfo for the current month count.
            dismissProgress();

            if (msg.what == 0) {
                if (msg.obj != null) {
                    MoneyInfo info = (MoneyInfo) msg.obj;
                    if (info != null) {
                        String startDate = info.getArrearsStartDate();
                        if (!TextUtils.isEmpty(startDate)) {
                            // Keeps only the part before the first space, so a value like "date
                            // 00:00:00" shows as just the date, which createOrder later sends with
                            // the time appended again.
                            String[] dateParts = startDate.split(" ");
                            if (dateParts != null && dateParts.length > 0) {
                                mTimeTv.setText(dateParts[0]);
                            }
                        }
                        String endDate = info.getArrearsEndDate();
                        if (!TextUtils.isEmpty(endDate)) {
                            String[] dateParts = endDate.split(" ");
                            if (dateParts != null && dateParts.length > 0) {
                                preTimeTv.setText(dateParts[0]);
                            }
                        }
                        // The prepay and arrears amounts get a 元 suffix, but the total does not,
                        // because createOrder sends the total text as an amount.
                        prePayTv.setText(info.getPrepayCharge() + "元");
                        oldPayTv.setText(info.getShouldCharge() + "元");
                        totalTv.setText(info.getTotalCharge());
                        // The receipt button shows only after a successful charge reply, and every
                        // error branch hides it, so an order can only start from charge data the
                        // server has returned.
                        mReceiptTv.setVisibility(View.VISIBLE);
                    } else {
                        mReceiptTv.setVisibility(View.INVISIBLE);
                        Toast.makeText(PaymentActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (1 == msg.what) {
                mReceiptTv.setVisibility(View.INVISIBLE);
                String m = (String) msg.obj;
                if (!TextUtils.isEmpty(m)) {
                    Toast.makeText(PaymentActivity.this, m, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PaymentActivity.this, "系统异常", Toast.LENGTH_SHORT).show();
                }

            } else if (2 == msg.what) {
                mReceiptTv.setVisibility(View.INVISIBLE);
                Toast.makeText(PaymentActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

        }

    };
    
    // 创建物业费交费订单返回
    private Handler orderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgress();
            if (msg.what == 0) {
                if (msg.obj != null) {
                	// The order is kept in a field, since every payment branch later reads its
                	// number.
                	order = (NCCreateOrderResponse) msg.obj;
                    if (order != null) {
                    	sendTrackerEvent(MTA.MTAEvent_WYJF_CreatePayment);
                    	String num = order.getDocno();
                        // Without an order number, the payment types are not fetched and no dialog
                        // appears.
                        if (!TextUtils.isEmpty(num)) {
                        	getPayTypes();
                        } else {
                    		Toast.makeText(PaymentActivity.this, "订单生成失败", Toast.LENGTH_SHORT).show();
                    	}
                    	
                    }
                }
            } else if (1 == msg.what) {
                String m = (String) msg.obj;
                if (!TextUtils.isEmpty(m)) {
                    Toast.makeText(PaymentActivity.this, m, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PaymentActivity.this, "系统异常", Toast.LENGTH_SHORT).show();
                }

            } else if (2 == msg.what) {
                Toast.makeText(PaymentActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

        }
    };
    
    private Handler mUnionpayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgress();
            if (msg.what == 0) {
                if (msg.obj != null) {
                    // The reply body is the UnionPay transaction number, used as is.
                    String tn = msg.obj.toString();
                    mMode = "00";
                    doStartUnionPayPlugin(PaymentActivity.this, tn, mMode);
                }

            } else if (1 == msg.what) {
                String m = (String) msg.obj;
                if (!TextUtils.isEmpty(m)) {
                    Toast.makeText(PaymentActivity.this, m, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PaymentActivity.this, "系统异常", Toast.LENGTH_SHORT).show();
                }

            } else if (2 == msg.what) {

                Toast.makeText(PaymentActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

        }

    };
    
    // 业主姓名脱敏显示，多个成员以逗号分隔
	public static String process(ArrayList<Member> merbers) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < merbers.size(); i++) {
                    Member mm = merbers.get(i);
                    String name = mm.getName();
                    if (name.length() != 1) {
                            if (name.length() == 2) {
                                    name = name.substring(0, 1) + "*";
                            } else if (name.length() == 3) {
                                    name = name.substring(0, 1) + "*"
                                                    + name.substring(2, 3);
                            } else if (name.length() >= 4) {
                                    name = name.substring(0, 1) + "**"
                                                    + name.substring(name.length() - 1, name.length());
                            }

                    }
                    sb.append(name);
                    if (i < merbers.size() - 1) {
                            sb.append(",");
                    }
            }
            return sb.toString();
    }

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Moves the cursor to the end whenever the month field gains focus, so typing appends
		// digits.
		if (hasFocus) {
			mEditdata.setSelection(mEditdata.getText().length());
		}
	}
	
    /**
     * 农行支付
     */
    private void nongBankPay(){
        // Asks the server for a nongBank payment for the current order; nongH opens the returned
        // page.
        showProgress("");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("Authorization", authtoken);
        params.put("docno", order.getDocno());
        HttpUtils.HttpPostRequest_Asyn(PaymentActivity.this, "yl/nc/nongbank/order?", params, nongH, new TypeToken<NongBankModel>() {
        }.getType(), true);
    }
    
    private Handler nongH = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgress();
            if (msg.what == 0) {
                if (msg.obj != null) {
                	NongBankModel nbm = (NongBankModel) msg.obj;
                    // The page opens only when the code is 0 and a redirect URL is present; any
                    // other reply shows a failure message.
                    if (nbm.getCode() == 0 && !TextUtils.isEmpty(nbm.getRedirectUrl())) {
                        Intent in = new Intent(PaymentActivity.this, WebActivity.class);
                        in.putExtra("WebActivity_url", nbm.getRedirectUrl());
                        in.putExtra("WebActivity_title", "农行支付");
                        startActivity(in);
                    } else {
                        Toast.makeText(PaymentActivity.this, "农行支付请求失败", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (1 == msg.what) {
                String m = (String) msg.obj;
                if (!TextUtils.isEmpty(m)) {
                    Toast.makeText(PaymentActivity.this, m, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PaymentActivity.this, "系统异常", Toast.LENGTH_SHORT).show();
                }

            } else if (2 == msg.what) {
                Toast.makeText(PaymentActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

        }
    };

    // 获取支付方式
    private void getPayTypes() {
        // Asks which payment types the server allows for this client, sending the OS name and the
        // app version.
        showProgress(null);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Authorization", authtoken);
        params.put("osType", "Android");
        params.put("appVer", OtherHelper.getVersionName(this));
        HttpUtils.HttpGetRequest_Asyn(mContext, "yl/nc/getPayList?", params, listHandler, new TypeToken<String[]>() {
        }.getType());
    }

    private Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismissProgress();

            if (msg.what == 0) {
                if (msg.obj != null) {
                    String[] list = (String[]) msg.obj;
                    // An empty type list means no dialog can be shown, so the user gets a failure
                    // message instead.
                    if (list != null && list.length >0 ) {
                    	showReceiptDialog(list);
                    } else {
                        Toast.makeText(PaymentActivity.this, "获取支付方式失败", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (1 == msg.what) {
                String m = (String) msg.obj;
                if (!TextUtils.isEmpty(m)) {
                    Toast.makeText(PaymentActivity.this, m, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PaymentActivity.this, "系统异常", Toast.LENGTH_SHORT).show();
                }
            } else if (2 == msg.what) {
                Toast.makeText(PaymentActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

        }

    };

    // 根据缴费月份获取物业费的详细信息
    private void getShowMoneyInfo() {
        // Requests the charge for the month text exactly as typed; the reply is handled by
        // infoHandle.
        showProgress(null);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Authorization", authtoken);
        params.put("houseId", ncHouse.getNc_house_id());
        params.put("monthNum", mEditdata.getText().toString());
        HttpUtils.HttpGetRequest_Asyn(mContext, "yl/nc/getCharge?", params, infoHandle, new TypeToken<MoneyInfo>() {
        }.getType());
    }

    /**
     * 获取支付宝支付参数
     */
    private void getZFBparam(String orderNum) {
        // Without an order number, nothing is sent and no progress is shown.
        if (!TextUtils.isEmpty(orderNum)) {
        	showProgress(null);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("Authorization", authtoken);
            params.put("orderNum", orderNum);
            // The reply goes to zfbHandler, which starts the Alipay task with the returned string.
            HttpUtils.HttpPost(PaymentActivity.this, "yl/nc/getAlipayData", params, zfbHandler, true);
        }
    }

}
