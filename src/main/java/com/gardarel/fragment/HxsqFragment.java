/*
 * Shows a community screen whose header has a back arrow and a fixed title, with a main area and a
 * confirm button that only show a toast. onCreateView builds the header, registers this fragment
 * as click listener for all three views, then adjusts the main area's layout. The layout rule
 * matches the one GiftFragment uses for its list.
 */
package com.gardarel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.utils.Constants;
import com.gardarel.widget.ToastWidget;

public class HxsqFragment extends BaseFragment implements View.OnClickListener {
    private View mMainView;
    private RelativeLayout mHeadRl;
    private Button mComfirBtn;
    private ImageView mBackIv;
    private RelativeLayout mMainRl;
    private TextView mTitleTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_hxsq,container,false);
        mHeadRl = (RelativeLayout) mMainView.findViewById(R.id.hxsq_main_title);
        mHeadRl.setBackgroundColor(getResources().getColor(R.color.cl_f7));
        mBackIv = (ImageView) mMainView.findViewById(R.id.iv_left_new2);
        mBackIv.setImageResource(R.drawable.img_arrow_left_red);
        mBackIv.setOnClickListener(this);
        mTitleTv = (TextView) mMainView.findViewById(R.id.tv_middle_new2);
        mTitleTv.setText("和谐社区");
        mTitleTv.setVisibility(View.VISIBLE);
        mTitleTv.setTextColor(getResources().getColor(R.color.cl_45));

        setBackImageView(mBackIv);
        mMainRl = (RelativeLayout) mMainView.findViewById(R.id.hxsq_main_layout);
        mMainRl.setOnClickListener(this);
        mComfirBtn = (Button) mMainView.findViewById(R.id.hxsq_comfirm_btn);
        mComfirBtn.setOnClickListener(this);
        // Called only after mHeadRl and mMainRl are assigned, because the layout params refer to
        // both.
        initListViewAccordBottomHeight();
        return mMainView;
    }

    /**
     * 设置主布局的布局参数
     */
    @Override
    public void initListViewAccordBottomHeight() {
        // Both branches put the main area below the header; outside full-screen mode, a bottom
        // margin of the dp_50 dimension keeps its lower edge clear.
        if (!Constants.IsFullScreen) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW,
                    mHeadRl.getId());
            params.bottomMargin = getActivity().getResources()
                    .getDimensionPixelOffset(R.dimen.dp_50);
            mMainRl.setLayoutParams(params);

        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW,
                    mHeadRl.getId());
            mMainRl.setLayoutParams(params);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping the layout or the button gives the same "coming soon" toast; neither
            // triggers any other action.
            case R.id.hxsq_main_layout:
            case R.id.hxsq_comfirm_btn:
                ToastWidget.newToast("即将开通",getActivity());
                break;
            // The back arrow only broadcasts the bottombarshow action and does not pop any back
            // stack itself.
            case R.id.iv_left_new2:
                getActivity().sendBroadcast(new Intent("com.wifiunion.zmkm.mainactivity.bottombarshow"));
                break;
        }
    }
}
