/*
 * Shows repair records, one per row: up to three photo thumbnails, the record number, the creation
 * time and the content. Each thumbnail is loaded with Glide from the image server prefix joined to
 * the photo's file name. Tapping a thumbnail opens FullImageActivity with the row's photo URLs and
 * the tapped index. When mType is 2, the service state decides the status text. State "3" or "8"
 * opens RepairRecordResultActivity in pagetype 0 with the stored feedback, and "7" opens it in
 * pagetype 1. setType and setMwexid are read at bind time, so they should be set before rows are
 * shown.
 */
package com.gardarel.repairrecord.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gardarel.R;
import com.gardarel.activity.FullImageActivity;
import com.gardarel.repairrecord.activity.RepairRecordResultActivity;
import com.gardarel.repairrecord.entity.NewSeeRepairRecord;
import com.gardarel.repairrecord.entity.NewSeeRepairRecordPhoto;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class RepairRecordMainListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Replaced by the constructor's argument. That list must not be null, since getCount calls
	 * size() on it.
	 */
	private List<NewSeeRepairRecord> mDataList = new ArrayList<NewSeeRepairRecord>();
	/**
	 * Only the value 2 is checked. With any other value getView leaves statusTv as the layout
	 * defines it.
	 */
	private int mType;
	/**
	 * Passed to the result screen as the nwexid extra.
	 */
	private String mWnexid = "";

	public void setType(int type) {
		mType = type;
	}

	public void setMwexid(String mwnexid) {
		mWnexid = mwnexid;
	}

	/**
	 * The list is held by reference. Later changes by the caller appear after
	 * notifyDataSetChanged.
	 */
	public RepairRecordMainListAdapter(Context context, List<NewSeeRepairRecord> data) {
		mDataList = data;
		mContext = context;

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
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// Inflates and caches the child views only for a new row. Recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.repairrecord_main_list_item, null);
			holder.imgRl = (RelativeLayout) convertView.findViewById(R.id.rl_photo);
			holder.img1 = (ImageView) convertView.findViewById(R.id.item_photo1);
			holder.img2 = (ImageView) convertView.findViewById(R.id.item_photo2);
			holder.img3 = (ImageView) convertView.findViewById(R.id.item_photo3);
			holder.idTv = (TextView) convertView.findViewById(R.id.item_id);
			holder.timeTv = (TextView) convertView.findViewById(R.id.item_time);
			holder.contentTv = (TextView) convertView.findViewById(R.id.item_content);
			holder.statusTv = (TextView) convertView.findViewById(R.id.item_status);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The number of photos decides which of the three slots are visible. A null or empty list
		// hides the whole photo strip. A count above three shows the first three photos in the
		// three slots.
		List<NewSeeRepairRecordPhoto> photolist = mDataList.get(position).getReportPhotoList();
		if (photolist == null || photolist.isEmpty()) {
			holder.imgRl.setVisibility(View.GONE);
		} else if (photolist.size() == 1) {
			holder.imgRl.setVisibility(View.VISIBLE);
			holder.img1.setVisibility(View.VISIBLE);
			holder.img2.setVisibility(View.GONE);
			holder.img3.setVisibility(View.GONE);
			// The placeholder shows while loading and the same image shows on failure. centerCrop
			// fills the slot.
			Glide.with(mContext)
					.load(Constants.HTTP_URL_NEWSEE_IMAGESERVER + photolist.get(0).getFileName())
					.placeholder(R.drawable.img_llhz_goodsdetail_pic_default)
					.error(R.drawable.img_llhz_goodsdetail_pic_default).centerCrop().into(holder.img1);
			// The viewer gets the same full URLs that were loaded into the thumbnails, so needprex
			// is sent as false.
			ArrayList<String> list = new ArrayList<String>();
			list.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER + photolist.get(0).getFileName());
			holder.img1.setOnClickListener(new CustomOnclickListener(list, "0"));
		} else if (photolist.size() == 2) {
			holder.imgRl.setVisibility(View.VISIBLE);
			holder.img1.setVisibility(View.VISIBLE);
			holder.img2.setVisibility(View.VISIBLE);
			holder.img3.setVisibility(View.GONE);
			Glide.with(mContext)
					.load(Constants.HTTP_URL_NEWSEE_IMAGESERVER + photolist.get(0).getFileName())
					.placeholder(R.drawable.img_llhz_goodsdetail_pic_default)
					.error(R.drawable.img_llhz_goodsdetail_pic_default).centerCrop().into(holder.img1);
			Glide.with(mContext)
					.load(Constants.HTTP_URL_NEWSEE_IMAGESERVER + photolist.get(1).getFileName())
					.placeholder(R.drawable.img_llhz_goodsdetail_pic_default)
					.error(R.drawable.img_llhz_goodsdetail_pic_default).centerCrop().into(holder.img2);
			ArrayList<String> list = new ArrayList<String>();
			list.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER + photolist.get(0).getFileName());
			list.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER + photolist.get(1).getFileName());
			// Every slot shares one URL list and passes its own index, so the viewer opens on the
			// tapped photo and can page through the rest.
			holder.img1.setOnClickListener(new CustomOnclickListener(list, "0"));
			holder.img2.setOnClickListener(new CustomOnclickListener(list, "1"));
			holder.img3.setOnClickListener(new CustomOnclickListener(list, "2"));
		} else if (photolist.size() >= 3) {
			holder.imgRl.setVisibility(View.VISIBLE);
			holder.img1.setVisibility(View.VISIBLE);
			holder.img2.setVisibility(View.VISIBLE);
			holder.img3.setVisibility(View.VISIBLE);
			Glide.with(mContext)
					.load(Constants.HTTP_URL_NEWSEE_IMAGESERVER + photolist.get(0).getFileName())
					.placeholder(R.drawable.img_llhz_goodsdetail_pic_default)
					.error(R.drawable.img_llhz_goodsdetail_pic_default).centerCrop().into(holder.img1);
			Glide.with(mContext)
					.load(Constants.HTTP_URL_NEWSEE_IMAGESERVER + photolist.get(1).getFileName())
					.placeholder(R.drawable.img_llhz_goodsdetail_pic_default)
					.error(R.drawable.img_llhz_goodsdetail_pic_default).centerCrop().into(holder.img2);
			Glide.with(mContext)
					.load(Constants.HTTP_URL_NEWSEE_IMAGESERVER + photolist.get(2).getFileName())
					.placeholder(R.drawable.img_llhz_goodsdetail_pic_default)
					.error(R.drawable.img_llhz_goodsdetail_pic_default).centerCrop().into(holder.img3);
			ArrayList<String> list = new ArrayList<String>();
			list.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER + photolist.get(0).getFileName());
			list.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER + photolist.get(1).getFileName());
			list.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER + photolist.get(2).getFileName());
			holder.img1.setOnClickListener(new CustomOnclickListener(list, "0"));
			holder.img2.setOnClickListener(new CustomOnclickListener(list, "1"));
			holder.img3.setOnClickListener(new CustomOnclickListener(list, "2"));
		}
		// 报事单号
		holder.idTv.setText(mDataList.get(position).getServicesID());
		// getTime gives epoch milliseconds for CommonUtils to format. Each record must have a
		// creation date, since the call is made on it directly.
		holder.timeTv.setText(CommonUtils.getDateTimeStr(mDataList.get(position).getCreateDate().getTime()));
		holder.contentTv.setText(mDataList.get(position).getContent());
		// 报事状态，如果是3或8，则显示查看评价按钮，如果是7则显示评价按钮，其他状态不处理
		if (mType == 2) {
			String feedbackYet = mDataList.get(position).getServiceState();
			if ("3".equals(feedbackYet) || "8".equals(feedbackYet)) {
				holder.statusTv.setText("查看评价");
				// Text colour and background are set in every branch, because a recycled row may
				// still carry the other style.
				holder.statusTv.setTextColor(mContext.getResources().getColor(R.color.cl_b2));
				holder.statusTv.setBackgroundColor(
						mContext.getResources().getColor(android.R.color.transparent));
				holder.statusTv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Pagetype 0 also passes the record's existing idea, satisfaction and
						// timeliness values for display.
						Intent intent = new Intent(mContext, RepairRecordResultActivity.class);
						intent.putExtra("pagetype", 0);
						intent.putExtra("nwexid", mWnexid);
						intent.putExtra("ServiceID", mDataList.get(position).getBusinessID());
						intent.putExtra("CustomerIdea", mDataList.get(position).getCustomerIdea());
						intent.putExtra("Satisfaction", mDataList.get(position).getSatisfaction());
						intent.putExtra("Timeliness", mDataList.get(position).getTimeliness());
						mContext.startActivity(intent);
					}
				});
			} else if ("7".equals(feedbackYet)) {
				holder.statusTv.setText("评价");
				holder.statusTv.setTextColor(mContext.getResources().getColor(R.color.cl_ff));
				holder.statusTv.setBackgroundResource(R.drawable.sl_bg_btn);
				holder.statusTv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Pagetype 1 sends only the business id and nwexid, because no feedback
						// exists yet.
						Intent intent = new Intent(mContext, RepairRecordResultActivity.class);
						intent.putExtra("pagetype", 1);
						intent.putExtra("nwexid", mWnexid);
						intent.putExtra("ServiceID", mDataList.get(position).getBusinessID());
						mContext.startActivity(intent);
					}
				});
			} else {
				// Clears the text, background and listener so a recycled row does not keep an
				// earlier row's button.
				holder.statusTv.setText("");
				holder.statusTv.setBackgroundColor(
						mContext.getResources().getColor(android.R.color.transparent));
				holder.statusTv.setOnClickListener(null);
			}
			// Reached after each of the three branches, so in type 2 the status view is always
			// visible, even with empty text.
			holder.statusTv.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Holds one row's URL list and the tapped index. The index is stored as a String, so
	 * currentPos reaches the viewer as a String extra.
	 */
	public class CustomOnclickListener implements OnClickListener {
		ArrayList<String> photoList = new ArrayList<String>();
		String position;

		public CustomOnclickListener(ArrayList<String> datalist, String pos) {
			this.photoList = datalist;
			this.position = pos;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, FullImageActivity.class);
			intent.putExtra("needprex", false);
			intent.putStringArrayListExtra("photoList", photoList);
			intent.putExtra("currentPos", position);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Caches the row's child views so that binding a recycled row skips findViewById.
	 */
	class ViewHolder {
		private RelativeLayout imgRl;
		private ImageView img1;
		private ImageView img2;
		private ImageView img3;
		private TextView statusTv;
		private TextView contentTv;
		private TextView idTv;
		private TextView timeTv;
	}
}
