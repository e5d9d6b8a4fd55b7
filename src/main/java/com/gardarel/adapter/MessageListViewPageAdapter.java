/*
 * Shows message rows with an avatar, sender name, content preview, time and unread marker, each
 * read from a ChatRecordMessage. setData replaces the LinkedList by reference without notifying,
 * so the caller calls notifyDataSetChanged. getItem returns null for every position. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.gardarel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gardarel.R;
import com.gardarel.model.ChatRecordMessage;
import com.gardarel.utils.GlideCircleTransform;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.LinkedList;

public class MessageListViewPageAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty so getCount returns 0 before setData is called.
     */
    private LinkedList<ChatRecordMessage> userList = new LinkedList<ChatRecordMessage>();

    public MessageListViewPageAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setData(LinkedList<ChatRecordMessage> userList) {
        this.userList = userList;
    }

    @Override
    public int getCount() {
        return userList.size();
    }


    @Override
    public String getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.wyry_list_item, null);
            holder.headIv = (ImageView) convertView
                    .findViewById(R.id.iv_head);
            holder.nameTv = (TextView) convertView
                    .findViewById(R.id.tv_name);
            holder.jobTv = (TextView) convertView
                    .findViewById(R.id.tv_job);

            holder.selIv = (ImageView) convertView.findViewById(R.id.iv_sel);
            // The selection icon is hidden once when the row is created, and nothing here shows it
            // again, so recycled rows keep it hidden.
            holder.selIv.setVisibility(View.GONE);
            // 未读标记
            holder.markIv = (ImageView) convertView
                    .findViewById(R.id.iv_mark);

            holder.timeTv = (TextView) convertView
                    .findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameTv.setText(userList.get(position).getSourceName());
        holder.jobTv.setText(userList.get(position).getContent());
        // The sender name picks the avatar. The two fixed names get bundled drawables, and any
        // other sender loads the head shot path appended to the "imageServer" preference. That
        // image is cut to a circle by GlideCircleTransform, with the default head shown while
        // loading or on failure. Calling equals on the constant means a null name falls through to
        // the image load.
        if ("成员申请".equals((userList.get(position).getSourceName()))) {
            holder.headIv.setImageResource(R.drawable.img_head_default_msg);
        } else if ("借物申请".equals(userList.get(position).getSourceName())) {
            holder.headIv
                    .setImageResource(R.drawable.img_llhz_applygoods_default_header);
        } else {
            Glide.with(context)
                    .load(SharedPreferencesUtils.getSharedPreferences("imageServer", context)
                            + userList.get(position).getHeadShot())
                    .placeholder(R.drawable.img_head_default)
                    .error(R.drawable.img_head_default)
                    .fitCenter()
                    .transform(new GlideCircleTransform(context))
                    .into(holder.headIv);
        }
        // Only a read status of exactly "0" shows the unread marker; any other value, null
        // included, hides it, which also resets recycled rows.
        if ("0".equals(userList.get(position).getReadStatus())) {
            holder.markIv.setVisibility(View.VISIBLE);
        } else {
            holder.markIv.setVisibility(View.GONE);
        }

        holder.timeTv.setText(userList.get(position).getTime());
        return convertView;
    }

    class ViewHolder {
        private TextView nameTv,jobTv;
        private TextView timeTv;
        private ImageView selIv, markIv;
        private ImageView headIv;
    }

}
