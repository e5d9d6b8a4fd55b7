/*
 * Binds a list of comment records to Android list rows, each showing the commenter's round avatar,
 * nickname, time and comment text. setData supplies the list, which getCount, getItem and getView
 * then read by position. Rows are recycled through a ViewHolder kept in each row's tag.
 */
package com.gardarel.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gardarel.R;
import com.gardarel.model.HlcComment;
import com.gardarel.utils.GlideCircleTransform;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务：显示留言评论列表
 */
public class CommunityNewsCommentsAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount returns 0 before setData is called.
     */
    private List<HlcComment> mDataList = new ArrayList<HlcComment>();
    private Context mContext;

    public CommunityNewsCommentsAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the given list itself rather than a copy, and requests no refresh here.
     */
    public void setData(List<HlcComment> datalist) {
        this.mDataList = datalist;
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
        // The row position doubles as the id, so ids follow positions rather than particular
        // comments.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag set below, so the four view lookups
        // run only once per inflated row.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.communitynews_comments_item, null);
            holder.headImg = (ImageView) convertView.findViewById(R.id.communitynews_comment_head_img);
            holder.titleTv = (TextView) convertView.findViewById(R.id.communitynews_comment_name_tv);
            holder.contentTv = (TextView) convertView.findViewById(R.id.communitynews_comment_content_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.communitynews_comment_time_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleTv.setText(mDataList.get(position).getNickname());
        holder.timeTv.setText(mDataList.get(position).getTime());
        holder.contentTv.setText(mDataList.get(position).getComment());
        // The avatar URL is the stored imageServer preference with the comment's head-shot path
        // appended. The default head image shows while loading and on failure, and the picture is
        // center-cropped before the circle transform.
        Glide.with(mContext).load(SharedPreferencesUtils.getSharedPreferences("imageServer", mContext)+mDataList.get(position).getHeadShot())
                .placeholder(R.drawable.img_head_default)
                .error(R.drawable.img_head_default)
                .centerCrop()
                .transform(new GlideCircleTransform(mContext)).into(holder.headImg);
        return convertView;
    }

    class ViewHolder {
        private ImageView headImg;
        private TextView titleTv;
        private TextView timeTv;
        private TextView contentTv;
    }
}
