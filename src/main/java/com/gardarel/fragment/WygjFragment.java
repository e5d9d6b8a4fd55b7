/*
 * Shows the property-steward home page inside the main activity: onCreateView inflates the layout,
 * and onActivityCreated styles the shared header and wires the back arrow and the fee row to the
 * single onClick. Back sends a broadcast to bring the bottom bar back and then pops the fragment
 * back stack; the fee row opens WyjfActivity.
 */
package com.gardarel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.WyjfActivity;

/**
 * 首页-物业管家-主页面
 * 
 */
public class WygjFragment extends Fragment implements View.OnClickListener {

	private RelativeLayout mHeadRl;
	private ImageView mBackImg;
	private TextView mTitleTv;
	private RelativeLayout mWyjfLayout; //物业费报修

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_wygj, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Views are looked up through the activity, which works only once this fragment's view is
		// in the activity hierarchy; that is why this runs in onActivityCreated rather than
		// onCreateView.
		mHeadRl = (RelativeLayout) getActivity().findViewById(R.id.fragment_wyfj_header);
		mHeadRl.setBackgroundColor(getResources().getColor(R.color.cl_f7));
		mBackImg = (ImageView) mHeadRl.findViewById(R.id.iv_left00);
		mBackImg.setVisibility(View.VISIBLE);
		mBackImg.setImageResource(R.drawable.img_arrow_left_red);
		mBackImg.setOnClickListener(this);
		mTitleTv = (TextView) mHeadRl.findViewById(R.id.tv_middle);
		mTitleTv.setText("物业管家");
		mTitleTv.setVisibility(View.VISIBLE);
		mTitleTv.setTextColor(getResources().getColor(R.color.cl_45));
		
		mWyjfLayout = (RelativeLayout) getActivity().findViewById(R.id.fragment_wygj_jwyf_layout);
		mWyjfLayout.setOnClickListener(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		int clickId = v.getId();
		
		switch (clickId) {
		case R.id.iv_left00:
			// The broadcast goes out before the pop, and its action string is the only link to the
			// receiver that shows the bottom bar again.
			getActivity().sendBroadcast(new Intent("com.wifiunion.zmkm.mainactivity.bottombarshow"));
			getActivity().getSupportFragmentManager().popBackStack(); // 返回
			break;
		
		case R.id.fragment_wygj_jwyf_layout: // 物业费报修
			startActivity(new Intent(getActivity(), WyjfActivity.class));
			break;
		}
	}
}
