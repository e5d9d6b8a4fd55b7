/*
 * Feeds community news items to a home-page list, one row per item with a cover image, title,
 * description, keyword tag, time and read count. setData supplies the list. getView reuses or
 * inflates a row and caches its views in a ViewHolder. It then hands the holder and the item at
 * that position to initItemView, which writes every field.
 */
package com.gardarel.homepage.adapter;

import android.content.Context;
import android.graphics.Color;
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

/**
 * 任务：首页社区资讯列表
 */

public class HomePageListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Empty until setData is called, giving a count of 0.
     */
    private List<HlcCommunitynews> mCommunityNewsList = new ArrayList<HlcCommunitynews>();
    private Context mContext;

    public HomePageListAdapter(Context context){
        this.mContext = context;
    }

    /**
     * Stores the caller's list reference without copying it, and requests no refresh here.
     */
    public void setData(List<HlcCommunitynews> data) {
        this.mCommunityNewsList = data;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated and their six views looked up once. The holder goes in the tag so
        // that a recycled row skips the lookups.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.homepage_list_item, null);
            holder.mainIv = (ImageView) convertView.findViewById(R.id.homepage_item_img);
            holder.titleTv = (TextView)convertView.findViewById(R.id.homepage_item_title);
            holder.desTv = (TextView)convertView.findViewById(R.id.homepage_item_des);
            holder.typeTv = (TextView)convertView.findViewById(R.id.homepage_item_type);
            holder.timeTv = (TextView)convertView.findViewById(R.id.homepage_item_time);
            holder.readTv = (TextView)convertView.findViewById(R.id.homepage_item_read);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each call, so nothing from the row's previous item survives
        // recycling.
        initItemView(holder, mCommunityNewsList.get(position));

        return convertView;
    }

    /**
     * 设置每项view
     */
    private void initItemView(ViewHolder holder, HlcCommunitynews communitynews) {
        // The cover URL is the imageServer preference value plus the item's attachment path. The
        // default goods picture covers both loading and load failure, and the image is
        // center-cropped to the view.
        Glide.with(mContext).load(SharedPreferencesUtils.getSharedPreferences("imageServer", mContext)+communitynews.getNotice_attach()).placeholder(R.drawable.img_llhz_goodsdetail_pic_default)
                .error(R.drawable.img_llhz_goodsdetail_pic_default).centerCrop().into(holder.mainIv);
        holder.titleTv.setText(communitynews.getNotice_title());
        holder.desTv.setText(communitynews.getNotice_desc());
        // For example, a reader count of 25 becomes 阅读25次.
        holder.readTv.setText("阅读" + communitynews.getReader_num() + "次");
        holder.typeTv.setText(communitynews.getKey_word());
        // The tag background comes from key_color through Color.parseColor, which accepts forms
        // such as #RRGGBB or named colors and throws IllegalArgumentException for anything else.
        // Each item therefore needs a valid color string.
        holder.typeTv.setBackgroundColor(Color.parseColor(communitynews.getKey_color()));
        holder.timeTv.setText(communitynews.getTime());
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holds the six row views, found once when the row is inflated.
     */
    class ViewHolder {
        private ImageView mainIv;
        private TextView titleTv;
        private TextView desTv;
        private TextView typeTv;
        private TextView timeTv;
        private TextView readTv;
    }

}
