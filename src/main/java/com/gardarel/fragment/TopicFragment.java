/*
 * Shows a grid of discussion topics under a header with a back arrow and a menu button. On every
 * resume, and whenever the fragment becomes unhidden, the grid is cleared and, if an auth token is
 * stored, the topic list is fetched asynchronously; mHandler receives the result and hands it to
 * LifeShareTalkAdapter. The menu button opens a drop-down with links to the user's own posts and
 * favourites, whose clicks come back to the same onClick; touching the main view dismisses it.
 * Tapping a topic opens NewTopicActivity with that topic's details.
 */
package com.gardarel.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.activity.CollectionTopicActivity;
import com.gardarel.activity.MyTopicActivity;
import com.gardarel.activity.NewTopicActivity;
import com.gardarel.adapter.LifeShareTalkAdapter;
import com.gardarel.model.LifeShareTalk;
import com.gardarel.utils.Constants;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LifeShareTalkAdapter adapter;
    private GridView gridView;
    private ImageView mLeftView;
    private ImageView mRightView;
    private Context mContext;
    private RelativeLayout mEmptyLayout;// 空列表时提示
    private PopupWindow mPopwindow;
    private TextView mPublishTxt, mFavTxt;// 我的发布，我的收藏
    private View mMainView;
    private RelativeLayout headRl;
    private TextView middleTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_lifesharetalk, container, false);
        // 头部
        headRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));

        // 中间文字
        middleTv = (TextView) headRl.findViewById(R.id.tv_middle);
        middleTv.setText("社区");
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));

        // 返回图标
        mLeftView = (ImageView) headRl.findViewById(R.id.iv_left);
        mLeftView.setBackgroundResource(R.drawable.img_arrow_left_red);
        mLeftView.setOnClickListener(this);

        // 更多按钮
        mRightView = (ImageView) headRl.findViewById(R.id.iv_right);
        mRightView.setBackgroundResource(R.drawable.img_header_more);
        mRightView.setOnClickListener(this);
        mRightView.setVisibility(View.VISIBLE);
        mEmptyLayout = (RelativeLayout) mMainView.findViewById(R.id.topicfragment_empty_layout);
        gridView = (GridView) mMainView.findViewById(R.id.gridView);
        // The empty layout replaces the grid whenever the adapter has no items, such as before a
        // response arrives or when no token is stored.
        gridView.setEmptyView(mEmptyLayout);
        adapter = new LifeShareTalkAdapter(getActivity());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        initListViewAccordBottomHeight();
        setBackImageView(mLeftView);
        mMainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissPopwindow();
                // Returns false so the touch is not consumed after the popup is closed.
                return false;
            }
        });
        return mMainView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BaseActivity) getActivity()).sendTrackerEvent(MTA.MTAEvent_BBS_Module);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_left:
                // Broadcasts through the application context saved in onAttach, so onAttach must
                // have run first.
                mContext.sendBroadcast(new Intent("com.wifiunion.zmkm.mainactivity.bottombarshow"));
                break;
            case R.id.iv_right:
                initPopWindow();
                break;
            case R.id.lifesharetalk_minepublish:
                // 我的发布
                intent = new Intent(getActivity(), MyTopicActivity.class);
                startActivity(intent);
                // The popup is dismissed after launching so it is not left open when the user
                // comes back.
                dismissPopwindow();
                break;
            case R.id.lifesharetalk_minefav:
                // 我的收藏
                intent = new Intent(getActivity(), CollectionTopicActivity.class);
                intent.putExtra("isGGType", false);
                startActivity(intent);
                dismissPopwindow();
                break;

            default:
                break;
        }
    }

    public void updateFragment() {
        // 刷新数据
        adapter.clear();
        String authToken = SharedPreferencesUtils.getSharedPreferences("authToken", getActivity());
        if (!TextUtils.isEmpty(authToken)) {
            getLifeShareTalkListRequest();
        }
    }

    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        // Only the change to visible triggers a reload; hiding does nothing.
        if (!isHidden) {
            updateFragment();
        }
    }

    public void initListViewAccordBottomHeight() {
        // 控制listview距离底部的高度
        if (!Constants.IsFullScreen) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.iv_top_title);
            layoutParams.bottomMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_50);
            gridView.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.iv_top_title);
            gridView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity.getApplicationContext();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            List<LifeShareTalk> lifeShareTalks = null;

            if (msg.what == 0) {// 请求成功
                lifeShareTalks = (List<LifeShareTalk>) msg.obj;
            } else if (1 == msg.what) {// 请求失败
            } else if (2 == msg.what) {// 请求失败
            }
            // Runs for every code: success passes the parsed list, while codes 1, 2 and any other
            // pass null.
            adapter.setLifeShareTalks(lifeShareTalks);
        }
    };

    private void getLifeShareTalkListRequest() {
        String authToken = SharedPreferencesUtils.getSharedPreferences("authToken", getActivity());
        HashMap<String, String> header = new HashMap<String, String>();
        // 头部添加token
        header.put("Authorization", authToken);

        // The TypeToken carries the generic type ArrayList<LifeShareTalk> past erasure so the
        // response can be parsed into that list; the result is delivered to mHandler.
        HttpUtils.HttpGetRequest_Asyn(getActivity(), "lifeShareTalk", header, mHandler, new TypeToken<ArrayList<LifeShareTalk>>() {
        }.getType());
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Removes every queued message so a response already posted is not handled after
            // destroy.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    private void initPopWindow() {
        View popupWindowView = getActivity().getLayoutInflater().inflate(R.layout.lifesharetalk_menu_layout, null);
        // The last argument makes the popup focusable; it spans the full width and drops dp_10
        // below the menu icon.
        mPopwindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopwindow.showAsDropDown(mRightView, 0, getResources().getDimensionPixelSize(R.dimen.dp_10));
        mPublishTxt = (TextView) popupWindowView.findViewById(R.id.lifesharetalk_minepublish);
        mFavTxt = (TextView) popupWindowView.findViewById(R.id.lifesharetalk_minefav);
        mPublishTxt.setOnClickListener(this);
        mFavTxt.setOnClickListener(this);
    }

    private void dismissPopwindow() {
        if (mPopwindow != null && mPopwindow.isShowing()) {
            mPopwindow.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LifeShareTalk model = (LifeShareTalk) parent.getItemAtPosition(position);
        // A null item is skipped rather than opening an empty topic page.
        if (model != null) {
            Intent intent = new Intent();
            // 跳转话题页
            intent.setClass(getActivity(), NewTopicActivity.class);
            intent.putExtra("title", model.getTitle());
            intent.putExtra("des", model.getDes());
            intent.putExtra("uuid", model.getUuid());
            intent.putExtra("pos", position);
            startActivity(intent);
        }
    }
}
