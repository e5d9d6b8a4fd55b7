/*
 * Shows one finished repair record, passed in through the intent's "data" extra, with its engineer
 * name, completion time, getSpotCircs text and up to three result photos. onCreate reads the
 * record, sets the layout, then calls initView, which binds the views and loads the photos with
 * Glide. Each photo URL is prefixed with the deal image-server base from Constants. onClick
 * handles the back arrow and the three thumbnails. A thumbnail tap opens FullImageActivity with
 * the same list of at most three full URLs, starting at the tapped slot.
 */
package com.gardarel.repairrecord.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.activity.FullImageActivity;
import com.gardarel.repairrecord.entity.NewSeeRepairRecord;
import com.gardarel.repairrecord.entity.NewSeeRepairRecordPhoto;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：维修记录完成详情界面
 */
public class RepairRecordFinishDetailActivity extends BaseActivity
		implements View.OnClickListener {

	private RelativeLayout headRl;
	private ImageView leftIv;
	private TextView middleTv;
	private RelativeLayout mPhotoRl;
	private ImageView mPhotoImg1;
	private ImageView mPhotoImg2;
	private ImageView mPhotoImg3;
	private TextView mIdTv;
	private TextView mTimeTv;
	private TextView mContentTv;
	/**
	 * Set once in onCreate; initView and onClick both dereference it, so the "data" extra must be
	 * present.
	 */
	private NewSeeRepairRecord mRepairRecord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read before initView, which fills the text fields and photo row from it.
		mRepairRecord = (NewSeeRepairRecord) getIntent()
				.getSerializableExtra("data");
		// The layout has to be set before initView, because its findViewById calls look up views
		// in this layout.
		setContentView(R.layout.activity_repairrecord_finishdetail);
	
		initView();
	}

	// 0--头部左侧按钮及三个相片的点击事件
	@Override
	public void onClick(View v) {
		// Each photo case builds the same list: one URL for size 1, two for size 2, and the first
		// three for any other size. This matches how many thumbnails initView shows.
		List<NewSeeRepairRecordPhoto> photolist = mRepairRecord.getDealPhotoList();
		switch (v.getId()) {

		case R.id.iv_left:
			finish();
			break;

		// 4--维修记录完成界面里，轮询进入三个相片的大图显示界面的点击事件1
		case R.id.item_photo1:
			// For example, with 2 photos this list holds base+url0 and base+url1, and the viewer
			// opens at position "0".
			ArrayList<String> photoList1 = new ArrayList<String>();
			if (photolist.size() == 1) {
				photoList1.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER_DEAL
						+ photolist.get(0).getURL());
			} else if (photolist.size() == 2) {
				photoList1.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER_DEAL
						+ photolist.get(0).getURL());
				photoList1.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER_DEAL
						+ photolist.get(1).getURL());
			} else {
				photoList1.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER_DEAL
						+ photolist.get(0).getURL());
				photoList1.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER_DEAL
						+ photolist.get(1).getURL());
				photoList1.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER_DEAL
						+ photolist.get(2).getURL());
			}
			Intent intent3 = new Intent(RepairRecordFinishDetailActivity.this,
					FullImageActivity.class);
			// The URLs here already carry the image-server base, and needprex goes out as false
			// alongside them; currentPos is sent as a String, not an int.
			intent3.putExtra("needprex", false);
			intent3.putStringArrayListExtra("photoList", photoList1);
			intent3.putExtra("currentPos", "0");
			startActivity(intent3);
			break;
        // 4--维修记录完成界面里，轮询进入三个相片的大图显示界面的点击事件2
		case R.id.item_photo2:
			Intent intent4 = new Intent(RepairRecordFinishDetailActivity.this,
					FullImageActivity.class);
			// This list is built the same way as for the first thumbnail; only currentPos differs.
			// The second thumbnail is visible only when there are two or more photos, so index 1
			// exists whenever it can be tapped.
			ArrayList<String> photoList2 = new ArrayList<String>();
			if (photolist.size() == 1) {
				photoList2.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER_DEAL
						+ photolist.get(0).getURL());
			} else if (photolist.size() == 2) {
				photoList2.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER_DEAL
						+ photolist.get(0).getURL());
				photoList2.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER_DEAL
						+ photolist.get(1).getURL());
			} else {
				photoList2.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER_DEAL
						+ photolist.get(0).getURL());
				photoList2.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER_DEAL
						+ photolist.get(1).getURL());
				photoList2.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER_DEAL
						+ photolist.get(2).getURL());
			}
			intent4.putExtra("needprex", false);
			intent4.putStringArrayListExtra("photoList", photoList2);
			intent4.putExtra("currentPos", "1");
			startActivity(intent4);
			break;
         // 4--维修记录完成界面里，轮询进入三个相片的大图显示界面的点击事件3
		case R.id.item_photo3:
			Intent intent5 = new Intent(RepairRecordFinishDetailActivity.this,
					FullImageActivity.class);
			// The third thumbnail is visible only for three or more photos, so the else branch
			// supplies the entry that currentPos "2" points at.
			ArrayList<String> photoList3 = new ArrayList<String>();
			if (photolist.size() == 1) {
				photoList3.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER_DEAL
						+ photolist.get(0).getURL());
			} else if (photolist.size() == 2) {
				photoList3.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER_DEAL
						+ photolist.get(0 ).getURL());
				photoList3.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER_DEAL
						+ photolist.get(1).getURL());
			} else {
				photoList3.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER_DEAL
						+ photolist.get(0).getURL());
				photoList3.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER_DEAL
						+ photolist.get(1).getURL());
				photoList3.add(Constants.HTTP_URL_NEWSEE_IMAGESERVER_DEAL
						+ photolist.get(2).getURL());
			}
			intent5.putExtra("needprex", false);
			intent5.putStringArrayListExtra("photoList", photoList3);
			intent5.putExtra("currentPos", "2");
			startActivity(intent5);
			break;
		}
	}

	// 0--初始化控件
	private void initView() {
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		// The shared header is restyled for this screen with a light background, a red left arrow
		// and a dark title.
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));

		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setVisibility(View.VISIBLE);
		// The back arrow is made visible and routed to onClick, which finishes the activity.
		leftIv.setOnClickListener(this);

		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText(getResources().getString(
				R.string.repairrecord_result_detail));
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		mPhotoRl = (RelativeLayout) findViewById(R.id.rl_photo);
		mPhotoImg1 = (ImageView) findViewById(R.id.item_photo1);
		mPhotoImg2 = (ImageView) findViewById(R.id.item_photo2);
		mPhotoImg3 = (ImageView) findViewById(R.id.item_photo3);
		mPhotoImg1.setOnClickListener(this);
		mPhotoImg2.setOnClickListener(this);
		mPhotoImg3.setOnClickListener(this);

		mIdTv = (TextView) findViewById(R.id.item_id);
		mTimeTv = (TextView) findViewById(R.id.item_time);
		mContentTv = (TextView) findViewById(R.id.item_content);

		mIdTv.setText("责任工程师:" + mRepairRecord.getOrderUserName());
		// The completion date's millisecond value is formatted by CommonUtils.getDateTimeStr, so
		// the record must carry an accomplish time.
		mTimeTv.setText(CommonUtils.getDateTimeStr(mRepairRecord
				.getAccomplishTime().getTime()));
		mContentTv.setText(mRepairRecord.getSpotCircs());
		
		List<NewSeeRepairRecordPhoto> photolist = mRepairRecord.getDealPhotoList();
		
		// A null or empty list hides the whole photo row. Otherwise the row is shown with one
		// visible thumbnail per photo, up to three, and the unused thumbnails are set GONE.
		if (photolist != null && !photolist.isEmpty()) {
			if (photolist.size() == 1) {
				mPhotoRl.setVisibility(View.VISIBLE);
				mPhotoImg1.setVisibility(View.VISIBLE);
				mPhotoImg2.setVisibility(View.GONE);
				mPhotoImg3.setVisibility(View.GONE);
				// Every load uses the same default drawable as both placeholder and error image,
				// and centerCrop to fill the thumbnail.
				Glide.with(getApplicationContext())
						.load(Constants.HTTP_URL_NEWSEE_IMAGESERVER_DEAL
								+ photolist.get(0).getURL())
						.placeholder(R.drawable.img_llhz_goodsdetail_pic_default)
						.error(R.drawable.img_llhz_goodsdetail_pic_default).centerCrop()
						.into(mPhotoImg1);
			} else if (photolist.size() == 2) {
				mPhotoRl.setVisibility(View.VISIBLE);
				mPhotoImg1.setVisibility(View.VISIBLE);
				mPhotoImg2.setVisibility(View.VISIBLE);
				mPhotoImg3.setVisibility(View.GONE);
				Glide.with(getApplicationContext())
						.load(Constants.HTTP_URL_NEWSEE_IMAGESERVER_DEAL
								+ photolist.get(0).getURL())
						.placeholder(R.drawable.img_llhz_goodsdetail_pic_default)
						.error(R.drawable.img_llhz_goodsdetail_pic_default).centerCrop()
						.into(mPhotoImg1);
				Glide.with(getApplicationContext())
						.load(Constants.HTTP_URL_NEWSEE_IMAGESERVER_DEAL
								+ photolist.get(1).getURL())
						.placeholder(R.drawable.img_llhz_goodsdetail_pic_default)
						.error(R.drawable.img_llhz_goodsdetail_pic_default).centerCrop()
						.into(mPhotoImg2);
			} else if (photolist.size() == 3) {
				mPhotoRl.setVisibility(View.VISIBLE);
				mPhotoImg1.setVisibility(View.VISIBLE);
				mPhotoImg2.setVisibility(View.VISIBLE);
				mPhotoImg3.setVisibility(View.VISIBLE);
				Glide.with(getApplicationContext())
						.load(Constants.HTTP_URL_NEWSEE_IMAGESERVER_DEAL
								+ photolist.get(0).getURL())
						.placeholder(R.drawable.img_llhz_goodsdetail_pic_default)
						.error(R.drawable.img_llhz_goodsdetail_pic_default).centerCrop()
						.into(mPhotoImg1);
				Glide.with(getApplicationContext())
						.load(Constants.HTTP_URL_NEWSEE_IMAGESERVER_DEAL
								+ photolist.get(1).getURL())
						.placeholder(R.drawable.img_llhz_goodsdetail_pic_default)
						.error(R.drawable.img_llhz_goodsdetail_pic_default).centerCrop()
						.into(mPhotoImg2);
				Glide.with(getApplicationContext())
						.load(Constants.HTTP_URL_NEWSEE_IMAGESERVER_DEAL
								+ photolist.get(2).getURL())
						.placeholder(R.drawable.img_llhz_goodsdetail_pic_default)
						.error(R.drawable.img_llhz_goodsdetail_pic_default).centerCrop()
						.into(mPhotoImg3);
			} else {
				// Covers more than three photos: only the first three are shown. For example, 5
				// photos load indexes 0, 1 and 2 and ignore the rest; onClick likewise passes only
				// those three URLs.
				mPhotoRl.setVisibility(View.VISIBLE);
				mPhotoImg1.setVisibility(View.VISIBLE);
				mPhotoImg2.setVisibility(View.VISIBLE);
				mPhotoImg3.setVisibility(View.VISIBLE);
				Glide.with(getApplicationContext())
						.load(Constants.HTTP_URL_NEWSEE_IMAGESERVER_DEAL
								+ photolist.get(0).getURL())
						.placeholder(R.drawable.img_llhz_goodsdetail_pic_default)
						.error(R.drawable.img_llhz_goodsdetail_pic_default).centerCrop()
						.into(mPhotoImg1);
				Glide.with(getApplicationContext())
						.load(Constants.HTTP_URL_NEWSEE_IMAGESERVER_DEAL
								+ photolist.get(1).getURL())
						.placeholder(R.drawable.img_llhz_goodsdetail_pic_default)
						.error(R.drawable.img_llhz_goodsdetail_pic_default).centerCrop()
						.into(mPhotoImg2);
				Glide.with(getApplicationContext())
						.load(Constants.HTTP_URL_NEWSEE_IMAGESERVER_DEAL
								+ photolist.get(2).getURL())
						.placeholder(R.drawable.img_llhz_goodsdetail_pic_default)
						.error(R.drawable.img_llhz_goodsdetail_pic_default).centerCrop()
						.into(mPhotoImg3);
			}
		} else {
			// With no photos only the container is hidden; the individual thumbnail visibilities
			// stay as the layout set them.
			mPhotoRl.setVisibility(View.GONE);
		}
	}

}
