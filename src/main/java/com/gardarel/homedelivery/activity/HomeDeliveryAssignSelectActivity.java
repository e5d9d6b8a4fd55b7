/*
 * Lets the user choose how much of their selected address (community, building, room) a merchant
 * may enter, and hands that choice back to the caller. initView finds the address the "sel"
 * preference points to in the stored user, labels the three checkboxes from it and hides any level
 * whose name is empty. onCheckedChanged keeps the boxes nested, so a deeper level can only be
 * checked together with every level above it. On confirm, onClick turns the checked depth into a
 * ">"-joined label and a level count and returns both with result code 102.
 */
package com.gardarel.homedelivery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.Address;
import com.gardarel.model.User;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;

public class HomeDeliveryAssignSelectActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private RelativeLayout mHeaderRl;
	// 返回按钮
	private ImageView mBackImg;
	// 标题
	private TextView mTitleTxt;

	/**
	 * Three address levels from outermost to innermost; onCheckedChanged keeps their checked
	 * states nested in this order.
	 */
	private CheckBox mSegmentCb; // 小区
	private CheckBox mBuildCb; // 楼栋
	private CheckBox mRoomCb; // 房间

	private TextView mRightTxt;

	// 三条分隔线
	private View mSegmentLine, mBuildLine, mRoomLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_homedeliveryassign_select);

		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			Intent intent;
			// Because onCheckedChanged keeps the levels nested, any checked box means mSegmentCb
			// is checked too, so the nested ifs below cover every state the screen can reach.
			if (mSegmentCb.isChecked() || mBuildCb.isChecked()
					|| mRoomCb.isChecked()) {
				intent = new Intent();
				String str = "";
				// pos is the selected depth: 1 is community only, 2 adds building, 3 adds room.
				// For example, with boxes labelled "A", "B" and "101" all checked, str becomes
				// "A>B>101" and pos is 3.
				int pos = 0;
				if (mSegmentCb.isChecked()) {
					if (mBuildCb.isChecked()) {
						if (mRoomCb.isChecked()) {
							str += mSegmentCb.getText() + ">"
									+ mBuildCb.getText() + ">"
									+ mRoomCb.getText();
							pos = 3;
						} else {
							str += mSegmentCb.getText() + ">"
									+ mBuildCb.getText();
							pos = 2;
						}
					} else {
						str += mSegmentCb.getText();
						pos = 1;
					}
				}
				intent.putExtra("str", str);
				intent.putExtra("pos", pos);
				// The launching activity receives result code 102 and reads the "str" and "pos"
				// extras from this intent.
				setResult(102, intent);
				finish();
			} else {
				// Nothing is checked, so a toast asks for an area and the screen stays open.
				ToastWidget.newToast("请选择您想要授权商家的通行区域~", this);
			}
			break;
		default:
			break;
		}
	}

	private void initView() {
		mHeaderRl = (RelativeLayout) findViewById(R.id.rl_header);
		mHeaderRl.setBackgroundColor(getResources().getColor(R.color.cl_f7));
		mBackImg = (ImageView) findViewById(R.id.iv_left);
		mBackImg.setBackgroundResource(R.drawable.img_arrow_left_red);
		mBackImg.setVisibility(View.VISIBLE);
		mBackImg.setOnClickListener(this);
		mTitleTxt = (TextView) findViewById(R.id.tv_middle);
		mTitleTxt.setVisibility(View.VISIBLE);
		mTitleTxt.setTextColor(getResources().getColor(R.color.cl_45));
		mTitleTxt
				.setText(getString(R.string.homedelivery_assign_location_title));
		mRightTxt = (TextView) findViewById(R.id.tv_right);
		mRightTxt.setVisibility(View.VISIBLE);
		mRightTxt.setTextColor(getResources().getColor(R.color.cl_e84316));
		mRightTxt.setText(getString(R.string.comfirm));
		mRightTxt.setOnClickListener(this);

		mSegmentCb = (CheckBox) findViewById(R.id.assgin_segment_cb);
		mBuildCb = (CheckBox) findViewById(R.id.assgin_building_cb);
		mRoomCb = (CheckBox) findViewById(R.id.assgin_unit_cb);

		mSegmentLine = findViewById(R.id.assgin_segment_line);
		mBuildLine = findViewById(R.id.assgin_building_line);
		mRoomLine = findViewById(R.id.assgin_unit_line);

		mSegmentCb.setOnCheckedChangeListener(this);
		mBuildCb.setOnCheckedChangeListener(this);
		mRoomCb.setOnCheckedChangeListener(this);

		String segmentName, buildName, unitName, roomName;

		ZMKMApplication mApplication = (ZMKMApplication) getApplication();
		// "sel" holds the index of the current address in the user's address list, stored as a
		// string. If parsing it or looking up the address throws, the empty catch leaves the
		// checkboxes with their layout text and all of them visible.
		String sel = SharedPreferencesUtils.getSharedPreferences("sel", this);
		try {
			int pos = Integer.parseInt(sel);
			User user = SharedPreferencesUtils
					.getUserSharedPreferences(mApplication);
			Address addr = user.getAddresses().get(pos);
			// Null names become "" so that the emptiness checks below treat null and blank the
			// same way.
			segmentName = TextUtils.isEmpty(addr.getSegmentName()) ? ""
					: addr.getSegmentName();
			buildName = TextUtils.isEmpty(addr.getBuildingName()) ? ""
					: addr.getBuildingName();
			unitName = TextUtils.isEmpty(addr.getUnitName()) ? "" : addr
					.getUnitName();
			roomName = TextUtils.isEmpty(addr.getRoomName()) ? "" : addr
					.getRoomName();
			// 小区名字为空
			if (TextUtils.isEmpty(segmentName)) {
				mSegmentCb.setVisibility(View.GONE);
				mSegmentLine.setVisibility(View.GONE);
			} else {
				mSegmentCb.setText(segmentName);
			}

			if (TextUtils.isEmpty(buildName)) {
				mBuildCb.setVisibility(View.GONE);
				mBuildLine.setVisibility(View.GONE);
			} else {
				mBuildCb.setText(buildName);
			}

			// The room box is hidden when unit and room are both empty. Otherwise it shows
			// whichever one is present, or both run together; for example, unit "U2" and room
			// "301" give "U2301".
			if (TextUtils.isEmpty(unitName) && TextUtils.isEmpty(roomName)) {
				mRoomCb.setVisibility(View.GONE);
				mRoomLine.setVisibility(View.GONE);
			} else if (TextUtils.isEmpty(unitName) || TextUtils.isEmpty(roomName)) {
				if (TextUtils.isEmpty(unitName)) {
					mRoomCb.setText(roomName);
				} else {
					mRoomCb.setText(unitName);
				}
			} else {
				mRoomCb.setText(unitName + roomName);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Unchecking an outer level clears the inner ones, and checking an inner level checks the
	 * outer ones. The setChecked calls re-enter this listener, but CompoundButton fires it only on
	 * a real state change, so the cascade stops. For example, checking room checks segment and
	 * then building, and building's own callback finds segment already checked.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == mSegmentCb) {
			if (!isChecked) {
				mBuildCb.setChecked(false);
				mRoomCb.setChecked(false);
			}
		} else if (buttonView == mBuildCb) {
			if (isChecked) {
				mSegmentCb.setChecked(true);
			} else {
				mRoomCb.setChecked(false);
			}
		} else if (buttonView == mRoomCb) {
			if (isChecked) {
				mSegmentCb.setChecked(true);
				mBuildCb.setChecked(true);
			}
		}
	}
}
