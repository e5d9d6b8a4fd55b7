/*
 * Shows a web page under a header with a back arrow. It extends the support Fragment directly
 * rather than BaseFragment. onCreateView only inflates the layout, and onActivityCreated styles
 * the header and loads a fixed address into the WebView. Pressing back broadcasts the
 * bottombarshow action, then pops the activity's fragment back stack.
 */
package com.gardarel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;

public class JtjkFragment extends Fragment implements View.OnClickListener {
    private View mMainView;
    private RelativeLayout mHeadRl;
    private ImageView mBackImg;
    private TextView mTitleTv;
    private WebView mwebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_jtjk, container,false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHeadRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header);
        mHeadRl.setBackgroundColor(getResources().getColor(R.color.cl_f7));
        // The arrow and title are found inside mHeadRl under the ids iv_left00 and tv_middle, not
        // the *_new2 ids the other fragments use.
        mBackImg = (ImageView) mHeadRl.findViewById(R.id.iv_left00);
        mBackImg.setVisibility(View.VISIBLE);
        mBackImg.setImageResource(R.drawable.img_arrow_left_red);
        mBackImg.setOnClickListener(this);
        mTitleTv = (TextView) mHeadRl.findViewById(R.id.tv_middle);
        mTitleTv.setText(getResources().getString(R.string.lifefirst_title_jtsk));
        mTitleTv.setVisibility(View.VISIBLE);
        mTitleTv.setTextColor(getResources().getColor(R.color.cl_45));
        mwebView = (WebView) mMainView.findViewById(R.id.jtjk_webview);
        // Reloads the same fixed page each time onActivityCreated runs.
        mwebView.loadUrl("http://portal.example:10004/app/");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        switch (clickId){
            case R.id.iv_left00:
                getActivity().sendBroadcast(new Intent("com.wifiunion.zmkm.mainactivity.bottombarshow"));
                // Runs after the broadcast and removes the top entry of the activity's support
                // fragment back stack.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }
}
