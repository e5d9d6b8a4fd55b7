/*
 * Binds offered items to rows with the publisher name, publish time, a status line, the item name,
 * a circular avatar and the first attachment image. The status line is built from an HTML string
 * resource filled with the commend count and an availability word. The "imageServer" preference is
 * read again for every image load. Both image views always get a new Glide request, even when the
 * path is missing, so the placeholder replaces any picture left from a recycled row.
 */
package com.gardarel.llhz.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gardarel.R;
import com.gardarel.llhz.entity.NeighbourEntity;
import com.gardarel.utils.GlideCircleTransform;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.ArrayList;

public class LlhzLyzrListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<NeighbourEntity> mDataList = new ArrayList<NeighbourEntity>();

	public LlhzLyzrListAdapter(Context context,
			ArrayList<NeighbourEntity> dataList) {
		this.mContext = context;
		this.mDataList = dataList;
	}

	/**
	 * Replaces the list without refreshing. The caller must call notifyDataSetChanged.
	 */
	public void setData(ArrayList<NeighbourEntity> dataList) {
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lyzrlistview_item, null);
			holder = new ViewHolder();
			holder.userHeaderImg = (ImageView) convertView
					.findViewById(R.id.lyzrlistview_item_headicon);
			holder.goodsPicImg = (ImageView) convertView
					.findViewById(R.id.lyzrlistview_item_goodspic);
			holder.userNameTxt = (TextView) convertView
					.findViewById(R.id.lyzrlistview_item_username);
			holder.publishTimeTxt = (TextView) convertView
					.findViewById(R.id.lyzrlistview_item_publishtime);
			holder.statusTxt = (TextView) convertView
					.findViewById(R.id.lyzrlistview_item_status);
			holder.goodsName = (TextView) convertView
					.findViewById(R.id.lyzrlistview_item_goodsname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.userNameTxt.setText(mDataList.get(position).getFmName());

		// The resource string is a format template, and its placeholder receives the item's time
		// text unchanged.
		String pubilishTime = String.format(mContext.getResources().getString(
				R.string.llhz_lyzr_list_publish_time), mDataList.get(position).getTime());
		holder.publishTimeTxt.setText(pubilishTime);

		String res = "";
		// A state of 0 selects the can-borrow template and word. Any other state value selects the
		// borrowed template and word.
		if (mDataList.get(position).getState() == 0) {
			res = String.format(
					mContext.getResources().getString(
							R.string.llhz_lyzr_list_publish_goods_status),
					mDataList.get(position).getCommendNum(),
					mContext.getResources().getString(
							R.string.llhz_search_canborrow));
		} else {
			res = String.format(
					mContext.getResources().getString(
							R.string.llhz_lyzr_list_publish_goods_borrowyet_status),
					mDataList.get(position).getCommendNum(),
					mContext.getResources().getString(
							R.string.llhz_search_borrowyet));
		}
		// The result is parsed as HTML, so markup in the status templates takes effect instead of
		// appearing as text.
		holder.statusTxt.setText(Html.fromHtml(res));

		holder.goodsName.setText(mDataList.get(position).getName());

		if (mDataList.get(position).getHeadShot() != null) {
			String headshotUrl = mDataList.get(position).getHeadShot();
			Glide.with(mContext)
			.load(SharedPreferencesUtils.getSharedPreferences("imageServer", mContext)+headshotUrl)
			.placeholder(R.drawable.img_head_default)
			.error(R.drawable.img_head_default)
			.fitCenter()
			.transform(new GlideCircleTransform(mContext))
			.into(holder.userHeaderImg);
		}else{
			// With no head-shot path, only the bare server prefix is requested, and the
			// placeholder and error drawables cover the result.
			Glide.with(mContext)
			.load(SharedPreferencesUtils.getSharedPreferences("imageServer", mContext))
			.placeholder(R.drawable.img_head_default)
			.error(R.drawable.img_head_default)
			.fitCenter()
			.transform(new GlideCircleTransform(mContext))
			.into(holder.userHeaderImg);
		}
		// Checks for both null and empty before get(0), so rows without attachments do not throw.
		if(mDataList.get(position).getAttach()!=null&&mDataList.get(position).getAttach().size()>0){
			Glide.with(mContext)
			.load(SharedPreferencesUtils.getSharedPreferences("imageServer", mContext)+mDataList.get(position).getAttach().get(0).getAttachUrl())
			.placeholder(R.drawable.img_sqlk_def)
			.error(R.drawable.img_sqlk_def)
			.fitCenter()
			.into(holder.goodsPicImg);
		}else{
			Glide.with(mContext)
			.load(SharedPreferencesUtils.getSharedPreferences("imageServer", mContext))
			.placeholder(R.drawable.img_sqlk_def)
			.error(R.drawable.img_sqlk_def)
			.fitCenter()
			.into(holder.goodsPicImg);
		}
		return convertView;
	}

	/**
	 * Holds the row's child views, cached in the row's tag by getView.
	 */
	private class ViewHolder {
		ImageView userHeaderImg, goodsPicImg;
		TextView userNameTxt, publishTimeTxt, statusTxt, goodsName;
	}
}
