/*
 * Shows a payment protocol page in a WebView, loaded from Constants.HTTP_URL_PAYMENTPROTOCOL, with
 * positive and negative buttons whose listeners the caller supplies. Touching outside does not
 * close it, and onCreate centres the window and fixes its width to the dp_300 dimension.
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
import android.webkit.WebView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.utils.Constants;

public class PaymentDialog extends Dialog {
    private int dialogHeight;

    private TextView okTxt, cancelTxt;
    private Context ctx;
    private WebView protocolWebview;
    private String url = "";

    public PaymentDialog(final Context context) {
        super(context, R.style.alert_dialog);
        this.ctx = context;
        ViewGroup dialogView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_payment, null);
        dialogView.bringToFront();

        okTxt = (TextView) dialogView.findViewById(R.id.btn_positive);
        cancelTxt = (TextView) dialogView.findViewById(R.id.btn_negative);
        protocolWebview = (WebView) dialogView.findViewById(R.id.webview_protocol);
        url = Constants.HTTP_URL_PAYMENTPROTOCOL;
        // Loading starts in the constructor, so the page can load before the dialog is first
        // shown.
        protocolWebview.loadUrl(url);

        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        onWindowAttributesChanged(lp);
        setContentView(dialogView);
    }


    /**
     * Runs on first show, after the constructor, so this width setting replaces the window
     * attributes set there.
     */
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
     * Both listener setters do nothing if the button was not found in R.layout.dialog_payment.
     */
    public void setOkBtnListener(View.OnClickListener okListener) {
        if (okTxt != null) {
            this.okTxt.setOnClickListener(okListener);
        }
    }

    public void setCancleBtnListener(View.OnClickListener cancleListener) {
        if (cancelTxt != null) {
            this.cancelTxt.setOnClickListener(cancleListener);
        }
    }
}
