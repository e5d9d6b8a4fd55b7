/*
 * Supplies rows for a payment record list from PaymentRecordInfo entries. getMoney rounds the net
 * amount to two decimals, and setTextSize enlarges and blackens its 元 suffix. The period row
 * appears only when both the start and end strings are present, and setColorTime builds its text.
 * doc_state picks the status label. setData swaps the list but does not refresh the view itself.
 */
package com.gardarel.property.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.property.entity.PaymentRecordInfo;

import java.math.BigDecimal;
import java.util.List;

public class PaymentRecordMainListAdapter extends BaseAdapter {

	private List<PaymentRecordInfo> mDataList;
	private Context mContext;

	public PaymentRecordMainListAdapter(Context context, List<PaymentRecordInfo> data) {
		this.mDataList = data;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	public void setData(List<PaymentRecordInfo> dataList) {
		this.mDataList = dataList;
	}

	@Override
	public Object getItem(int position) {

		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.paymentrecord_main_list_item, null);
			holder.paidmoneyTv = (TextView) convertView.findViewById(R.id.tv_paidmoney);
			holder.paymenthouseTv = (TextView) convertView.findViewById(R.id.tv_paymenthouse);
			holder.paidmonthTv = (TextView) convertView.findViewById(R.id.tv_paidmonth);
			holder.paidtimeTv = (TextView) convertView.findViewById(R.id.tv_paidtime);
			holder.paymentnumberTv = (TextView) convertView.findViewById(R.id.tv_paymentnumber);
			holder.paidState = (TextView) convertView.findViewById(R.id.tv_paid_state);
			holder.paidtimeRl = (ViewGroup) convertView.findViewById(R.id.rl_paidmonth);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PaymentRecordInfo paymentRecordInfo = mDataList.get(position);
		if (paymentRecordInfo != null) {
			// getMoney returns an empty string for a missing or unparsable amount, so the row then
			// shows only 元.
			holder.paidmoneyTv.setText(setTextSize(getMoney(paymentRecordInfo.getDoc_netamt()) + "元"));
			holder.paymenthouseTv.setText(paymentRecordInfo.getNc_house_name());
			// This is the same emptiness test that setColorTime uses, so the period row is hidden
			// rather than given null text.
			if (!TextUtils.isEmpty(paymentRecordInfo.getNc_begindt()) && !TextUtils.isEmpty(paymentRecordInfo.getNc_enddt())) {
				holder.paidmonthTv.setText(setColorTime(paymentRecordInfo.getNc_begindt(), paymentRecordInfo.getNc_enddt()));
				holder.paidtimeRl.setVisibility(View.VISIBLE);
			} else {
				holder.paidtimeRl.setVisibility(View.GONE);
			}
			// A null payment time becomes empty text, so a recycled row does not keep an older
			// value.
			holder.paidtimeTv.setText(paymentRecordInfo.getPay_dt() != null ? paymentRecordInfo.getPay_dt() : "");
			holder.paymentnumberTv.setText(paymentRecordInfo.getDocno());

			// State 2 shows 审核中 in dark gray and state 3 shows 已缴费 in green; any other value
			// clears the label.
			switch (paymentRecordInfo.getDoc_state()) {
			case 2:
				holder.paidState.setText("审核中");
				holder.paidState.setTextColor(Color.parseColor("#4a4a4a"));
				break;
			case 3:
				holder.paidState.setText("已缴费");
				holder.paidState.setTextColor(Color.parseColor("#16B94B"));
				break;
			default:
				holder.paidState.setText(null);
				break;
			}
		}
		return convertView;
	}

	/**
	 * Rounds half up to two decimals and prints without an exponent: "12.345" gives "12.35", "7"
	 * gives "7.00" and "-2.345" gives "-2.35". Null, empty or unparsable input yields an empty
	 * string.
	 */
	public static String getMoney(String money) {
		String result = "";
		if (!TextUtils.isEmpty(money)) {
			try {
				result = new BigDecimal(money).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
			} catch (Exception e) {
				result = "";
			}
		}
		return result;
	}

	class ViewHolder {
		private TextView paidmoneyTv, paymenthouseTv, paidmonthTv, paidtimeTv, paymentnumberTv, paidState;
		ViewGroup paidtimeRl;
	}

	/**
	 * Marks the last character, which is the 元 suffix for the caller here, in black at 25 pixels;
	 * for "12.35元" both spans cover index 5 to 6.
	 */
	public SpannableStringBuilder setTextSize(String string) {
		// 创建一个 SpannableStringBuilder对象
		SpannableStringBuilder sb = new SpannableStringBuilder(string);
		// 设置字体颜色
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
		sb.setSpan(colorSpan, string.length() - 1, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new AbsoluteSizeSpan(25), string.length() - 1, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sb;
	}

	/**
	 * Joins the two strings with 至 and colours each end blue, leaving 至 uncoloured; for "A" and
	 * "BB" the text is "A至BB" with spans at 0 to 1 and 2 to 4. Returns null when either string is
	 * empty.
	 */
	public SpannableStringBuilder setColorTime(String begintime, String endtime) {
		SpannableStringBuilder sb = null;
		if (!TextUtils.isEmpty(begintime) && !TextUtils.isEmpty(endtime)) {
			sb = new SpannableStringBuilder(begintime);
			sb.append("至");
			sb.append(endtime);
			sb.setSpan(new ForegroundColorSpan(Color.parseColor("#508DEA")), 0, begintime.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.setSpan(new ForegroundColorSpan(Color.parseColor("#508DEA")), sb.length() - endtime.length(), sb.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sb;
	}
}
