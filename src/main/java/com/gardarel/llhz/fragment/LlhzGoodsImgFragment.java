/*
 * Shows one image attached to a neighbour post and opens a full-screen viewer when the image is
 * tapped. newInstance puts the attachment, the post and the image's index into fields through
 * setters, and onCreateView later reads those fields to build the view. The image URL is the
 * stored image server prefix joined to the attachment URL. A tap sends every attachment URL of the
 * post and this image's index to FullImageActivity.
 */
package com.gardarel.llhz.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.gardarel.R;
import com.gardarel.activity.FullImageActivity;
import com.gardarel.llhz.entity.NeighbourAttachEntity;
import com.gardarel.llhz.entity.NeighbourEntity;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.ArrayList;

/**
 * Values arrive through setters and not through an arguments Bundle, so they exist only in this
 * instance's fields. A copy that the system re-creates with the no-argument constructor has
 * content null and shows an empty frame.
 */
@SuppressLint("ValidFragment")
public final class LlhzGoodsImgFragment extends Fragment {
    public int getmPos() {
        return mPos;
    }

    public void setmPos(int mPos) {
        this.mPos = mPos;
    }

    /**
     * Index of this image among the post's attachments, sent to the full-screen page as a string.
     */
    private int mPos = 0;
    private Activity activity;
    private NeighbourAttachEntity content;   //当前的图片
    private NeighbourEntity mNeighbour;

    /**
     * Fills the fields before the fragment is shown. The view needs content to load anything, and
     * a tap needs neighbour. Example: pos 2 makes a tap open the full-screen page with currentPos
     * "2".
     */
    public static LlhzGoodsImgFragment newInstance(NeighbourAttachEntity content, Activity activity, NeighbourEntity neighbour, int pos) {
        LlhzGoodsImgFragment fragment = new LlhzGoodsImgFragment();    //创建fragment的对象。
        fragment.setContent(content);           //将数据都设置一下
        fragment.setActivity(activity);
        fragment.setData(neighbour);
        fragment.setmPos(pos);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void resetFragmentData(NeighbourAttachEntity n) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The image fills its parent and is cropped to fill it. It sits in a LinearLayout that
        // also fills its parent.
        ImageView imageView = new ImageView(getActivity());     //创建一个imageview
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params2.setMargins(0, 0, 0, 0);
        imageView.setLayoutParams(params2);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        LinearLayout mLinearlayout = new LinearLayout(getActivity());     //创建一个线性布局
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mLinearlayout.setLayoutParams(params1);
        mLinearlayout.addView(imageView);
        // With no attachment the page stays an empty frame, with no image load and no tap handler.
        if (content == null) {
            return mLinearlayout;
        }

        // The stored value is only a prefix joined directly to the attachment URL, so any
        // separator must already be in one of the two strings. Glide is bound to the application
        // context, so the load follows the application's lifecycle and not this fragment's. The
        // same default drawable shows while loading and when loading fails.
        String mImgServerAddress = SharedPreferencesUtils.getSharedPreferences("imageServer", getActivity());
        Glide.with(getActivity().getApplicationContext()).load(mImgServerAddress + content.getAttachUrl())
                .placeholder(R.drawable.img_banner_def).error(R.drawable.img_banner_def).fitCenter().into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {       //跳转到全屏页面
                // Without a post there is no photo list to send, so the tap does nothing.
                if (mNeighbour == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), FullImageActivity.class);
                intent.putStringArrayListExtra("photoList", getPhotoArrayList());
                intent.putExtra("currentPos", String.valueOf(mPos));
                startActivity(intent);
            }
        });
        return mLinearlayout;
    }

    public void setContent(NeighbourAttachEntity content) {
        this.content = content;
    }

    public void setData(NeighbourEntity neighbour) {
        mNeighbour = neighbour;

    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    //获取所有图片
    private ArrayList<String> getPhotoArrayList() {
        // Collects each attachment's URL in the post's order, as stored, without the image server
        // prefix used for loading above. It needs mNeighbour to be non-null, which the tap handler
        // checks before calling it.
        ArrayList<String> photoArraylist = new ArrayList<String>();
        for (NeighbourAttachEntity mNeighbourAttachEntity : mNeighbour.getAttach()) {
            photoArraylist.add(mNeighbourAttachEntity.getAttachUrl());
        }
        return photoArraylist;
    }

}
