/*
 * Binds HlcCommunitynews items to rows of the homepage_list_item layout for a ListView. setData
 * keeps the caller's list itself, so the owner can add or clear items and then call
 * notifyDataSetChanged without calling setData again. getView reuses recycled rows through a
 * ViewHolder kept in each row's tag, then fills the row from its item in initItemView.
 */
package com.gardarel.communitynotice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gardarel.R;
import com.gardarel.model.HlcCommunitynews;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class CommunityNoticeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty so getCount returns 0 before setData is called.
     */
    private List<HlcCommunitynews> mCommunityNewsList = new ArrayList<HlcCommunitynews>();

    public CommunityNoticeAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The list is held by reference, not copied, and passing null makes getCount throw a
     * NullPointerException.
     */
    public void setData(List<HlcCommunitynews> angelList) {
        this.mCommunityNewsList = angelList;
    }

    @Override
    public int getCount() {
        return mCommunityNewsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCommunityNewsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views looked up only when there is no recycled row; a
        // recycled row gets its holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.homepage_list_item, null);
            holder.mainIv = (ImageView) convertView.findViewById(R.id.homepage_item_img);
            holder.titleTv = (TextView) convertView.findViewById(R.id.homepage_item_title);
            holder.desTv = (TextView) convertView.findViewById(R.id.homepage_item_des);
            holder.typeTv = (TextView) convertView.findViewById(R.id.homepage_item_type);
            holder.timeTv = (TextView) convertView.findViewById(R.id.homepage_item_time);
            holder.readTv = (TextView) convertView.findViewById(R.id.homepage_item_read);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        initItemView(holder, mCommunityNewsList.get(position));
        return convertView;
    }

    private void initItemView(ViewHolder holder, HlcCommunitynews communitynews) {
        // The image URL is the stored "imageServer" value plus the item's attachment path; the
        // same default picture is shown while loading and when loading fails, and the image is
        // center-cropped into the view.
        Glide.with(mContext).load(SharedPreferencesUtils.getSharedPreferences("imageServer", mContext) + communitynews.getNotice_attach()).placeholder(R.drawable.img_llhz_goodsdetail_pic_default).error(R.drawable.img_llhz_goodsdetail_pic_default).centerCrop().into(holder.mainIv);
        holder.titleTv.setText(communitynews.getNotice_title());
        holder.desTv.setText(communitynews.getNotice_desc());
        // For example a reader count of 5 gives "阅读5次".
        holder.readTv.setText("阅读" + communitynews.getReader_num() + "次");
        holder.typeTv.setText(communitynews.getKey_word());

        // A non-empty key_color must be a form Color.parseColor accepts, such as "#e84316", or it
        // throws IllegalArgumentException; null or empty falls back to the cl_ff colour.
        if (!TextUtils.isEmpty(communitynews.getKey_color())) {
            holder.typeTv.setBackgroundColor(Color.parseColor(communitynews.getKey_color()));
        } else {
            holder.typeTv.setBackgroundColor(mContext.getResources().getColor(R.color.cl_ff));
        }
        holder.timeTv.setText(communitynews.getTime());
    }


    /**
     * Caches a row's views so recycled rows skip findViewById.
     */
    class ViewHolder {
        private ImageView mainIv;
        private TextView titleTv;
        private TextView desTv;
        private TextView readTv;
        private TextView typeTv;
        private TextView timeTv;
    }
}
