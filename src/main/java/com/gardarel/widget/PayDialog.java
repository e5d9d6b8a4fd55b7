/*
 * Builds a dialog for choosing a payment method from R.layout.dialog_pay. The constructor makes
 * visible only the option rows whose codes appear in the given list. It also wires four click
 * handlers; each checks its own option's image, unchecks the other three and stores a method key
 * as the pay button's tag. Callers set the order number and amount with setOrder and setMoney and
 * attach listeners to the pay and cancel buttons. The pay listener receives the pay view, whose
 * getTag() holds the chosen key.
 */
package com.gardarel.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;

public class PayDialog extends Dialog {

    private int dialogHeight;
    private TextView okTxt, cancelTxt,orderTv,moneyTv;
    private RelativeLayout zfbRl,unionpayRl,rl_wxpay, rl_nongBankpay;
    private ImageView mZfbIv, mUnionpayIv,iv_wxpay_checked,iv_nongBankpay_checked;
    private Context ctx;

    public PayDialog(final Context context, String[] list) {
        super(context, R.style.alert_dialog);
        this.ctx = context;
        // Inflated without a parent; setContentView at the end of the constructor attaches it.
        ViewGroup dialogView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_pay, null);
        dialogView.bringToFront();

        okTxt = (TextView) dialogView.findViewById(R.id.paydialog_pay);
        // The tag starts as "zfb" to match the checked image set below, whether or not the ZFB row
        // is made visible.
        okTxt.setTag("zfb");
        cancelTxt = (TextView) dialogView.findViewById(R.id.paydialog_cancel);
        orderTv = (TextView) dialogView.findViewById(R.id.tv_orderid);
        moneyTv = (TextView) dialogView.findViewById(R.id.tv_money);

        mZfbIv = (ImageView) dialogView.findViewById(R.id.iv_zfb_checked);
        mUnionpayIv = (ImageView) dialogView.findViewById(R.id.iv_unionpay_checked);
        rl_wxpay = (RelativeLayout)dialogView.findViewById(R.id.rl_wxpay);
        iv_wxpay_checked = (ImageView)dialogView.findViewById(R.id.iv_wxpay_checked);
        rl_nongBankpay =(RelativeLayout) dialogView.findViewById(R.id.rl_nongBankpay);
        iv_nongBankpay_checked = (ImageView)dialogView.findViewById(R.id.iv_nongBankpay_checked);

        // Only these two images get an initial state here; the wxpay and nongpay images keep
        // whatever the layout gives them.
        mZfbIv.setImageResource(R.drawable.bg_checkbox_green_checked);
        mUnionpayIv.setImageResource(R.drawable.bg_checkbox_unchecked);
        zfbRl = (RelativeLayout) dialogView.findViewById(R.id.rl_zhifubao);
        // This option and unionpay respond to taps on their check images, while wxpay and nongpay
        // respond to taps anywhere on their rows.
        mZfbIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mZfbIv.setImageResource(R.drawable.bg_checkbox_green_checked);
                mUnionpayIv.setImageResource(R.drawable.bg_checkbox_unchecked);
                iv_nongBankpay_checked.setImageResource(R.drawable.bg_checkbox_unchecked);
                iv_wxpay_checked.setImageResource(R.drawable.bg_checkbox_unchecked);
                okTxt.setTag("zfb");
            }
        });
        unionpayRl = (RelativeLayout)dialogView.findViewById(R.id.rl_unionpay);
        mUnionpayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mZfbIv.setImageResource(R.drawable.bg_checkbox_unchecked);
                iv_wxpay_checked.setImageResource(R.drawable.bg_checkbox_unchecked);
                iv_nongBankpay_checked.setImageResource(R.drawable.bg_checkbox_unchecked);
                mUnionpayIv.setImageResource(R.drawable.bg_checkbox_green_checked);
                okTxt.setTag("unionpay");
            }
        });
        rl_wxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mZfbIv.setImageResource(R.drawable.bg_checkbox_unchecked);
                mUnionpayIv.setImageResource(R.drawable.bg_checkbox_unchecked);
                iv_nongBankpay_checked.setImageResource(R.drawable.bg_checkbox_unchecked);
                iv_wxpay_checked.setImageResource(R.drawable.bg_checkbox_green_checked);
                okTxt.setTag("wxpay");
            }
        });
        rl_nongBankpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mZfbIv.setImageResource(R.drawable.bg_checkbox_unchecked);
                mUnionpayIv.setImageResource(R.drawable.bg_checkbox_unchecked);
                iv_wxpay_checked.setImageResource(R.drawable.bg_checkbox_unchecked);
                iv_nongBankpay_checked.setImageResource(R.drawable.bg_checkbox_green_checked);
                okTxt.setTag("nongpay");
            }
        });
        // Codes must match exactly, including case. Unknown codes are skipped, a null list leaves
        // every row as the layout defines it, and a duplicate code just sets VISIBLE again.
        if(list!=null){
            for(String str:list){
                if(str.equals("ZFB")){
                    showZFB();
                }else if(str.equals("WX")){
                    showWX();
                }else if(str.equals("NH")){
                    showNH();
                }else if (str.equals("UnionPay")){
                    showYL();
                }
            }
        }
        // Touching outside does not dismiss the dialog; cancelable is left unchanged, so the back
        // key still can.
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        // Gravity is set here before any content exists; onCreate applies it again together with
        // the width.
        onWindowAttributesChanged(lp);
        setContentView(dialogView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //设置弹窗的宽度
        lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.dp_300);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        getWindow().setAttributes(lp);
    }

    /**
     * This setter and the three below it do nothing if their view was not found in the layout.
     */
    public void setMoney(String money){
        if(moneyTv!=null){
            this.moneyTv.setText(money);
        }
    }

    public void setOrder(String order){
        if(orderTv!=null){
            this.orderTv.setText(order);
        }
    }

    public void setOkBtnListener(View.OnClickListener okListener){
        if(okTxt!=null){
            this.okTxt.setOnClickListener(okListener);
        }
    }

    public void setCancleBtnListener(View.OnClickListener cancleListener){
        if(cancelTxt!=null){
            this.cancelTxt.setOnClickListener(cancleListener);
        }
    }
    /**
     * The show helpers only ever make rows visible and nothing hides them, so a dialog shows every
     * row whose code appears in the list.
     */
    private void showZFB(){
        zfbRl.setVisibility(View.VISIBLE);
    }
    private void showWX(){
        rl_wxpay.setVisibility(View.VISIBLE);
    }
    private void showNH(){
        rl_nongBankpay.setVisibility(View.VISIBLE);
    }
    private void showYL(){
        unionpayRl.setVisibility(View.VISIBLE);
    }

}
