/*
 * Lists UserInfo entries as manager rows from item_personmanager. Each row shows the real name, an
 * avatar loaded through ImageLoader, a status mark chosen from user_state, and a section title
 * that appears only on the first row of each run of equal getIndex values. needTitle decides
 * whether to show that title by comparing a row's index with the previous row's. Rows that share
 * an index therefore need to sit next to each other in mData for each group to get a single title.
 */
package com.gardarel.adapter.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.bean.UserInfo;
import com.gardarel.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 描述 ：管理员
 */
@SuppressLint("InflateParams") public class MyPersonManagerAdapter extends BaseAdapter {

    /**上下文*/
    private Context mContext;
    /**管理员实体类*/
    private List<UserInfo>mData;
    /**布局解析*/
    private LayoutInflater mLayoutInflater;

    public MyPersonManagerAdapter(Context pContext,List<UserInfo>pData){
        this.mContext=pContext;
        this.mData=pData;
        mLayoutInflater=LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        return mData!=null?mData.size():0;
    }
    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when there is no list or the position is at or beyond
        // the count.
        return mData!=null&&position<getCount()?mData.get(position):null;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
                    R.layout.item_personmanager, null);
            viewHolder.layout_title=(LinearLayout) convertView.findViewById(R.id.layout_title);
            viewHolder.manager_mark1=(TextView) convertView.findViewById(R.id.manager_mark1);
            viewHolder.manager_mark=(TextView) convertView.findViewById(R.id.manager_mark);
            viewHolder.title = (TextView) convertView.findViewById(R.id.manager_house);
            viewHolder.content = (TextView) convertView.findViewById(R.id.manager_name);
            viewHolder.contentIcon=(CircleImageView)convertView.findViewById(R.id.manager_header);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        UserInfo userinfo=mData.get(position);
        viewHolder.content.setText(userinfo.getUser_realname());
        String imgurl=userinfo.getAvatar();
        // An empty string, the text "null" or a null URL all lead to displayImage with null, so
        // the loader is still called for this recycled avatar view.
        if(!"".equals(imgurl)&&!"null".equals(imgurl)&&imgurl!=null){
            ImageLoader.getInstance().displayImage(imgurl,viewHolder.contentIcon);
        }else{
            ImageLoader.getInstance().displayImage(null,viewHolder.contentIcon);
        }
        if(userinfo!=null||!"null".equals(userinfo)){
            String state=userinfo.getUser_state();
            // State "0" shows only the second mark, "1" and "2" show the first mark with the
            // authorised or closed label, and any other value hides both; a null or "null" state
            // leaves the marks as the recycled view had them.
            if(state!=null&&!"null".equals(state)){
                if(state.equals("0")){
                    viewHolder.manager_mark.setVisibility(View.GONE);
                    viewHolder.manager_mark1.setVisibility(View.VISIBLE);
                }else if(state.equals("1")){
                    viewHolder.manager_mark.setVisibility(View.VISIBLE);
                    viewHolder.manager_mark.setText("已授权");
                    viewHolder.manager_mark1.setVisibility(View.GONE);
                }else if(state.equals("2")){
                    viewHolder.manager_mark.setVisibility(View.VISIBLE);
                    viewHolder.manager_mark1.setVisibility(View.GONE);
                    viewHolder.manager_mark.setText("已关闭");
                }else{
                    viewHolder.manager_mark.setVisibility(View.GONE);
                    viewHolder.manager_mark1.setVisibility(View.GONE);
                }
            }
        }
        // With indices "A", "A" and "B", titles appear at positions 0 and 2 only.
        if(needTitle(position)){
            viewHolder.title.setText(userinfo.getIndex());
            viewHolder.layout_title.setVisibility(View.VISIBLE);
        }else{
            viewHolder.layout_title.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView title;
        TextView content;
        TextView manager_mark;
        TextView manager_mark1;
        LinearLayout layout_title;
        /**联系人头像*/
        CircleImageView contentIcon;
    }

    /**
     * Position 0 always gets a title. A later row gets one only when both entries and both index
     * strings are non-null and its index differs from the previous entry's; a null entry or null
     * index means no title.
     */
    private boolean needTitle(int position) {
        if (position == 0) {
            return true;
        }
        if (position < 0) {
            return false;
        }
        UserInfo currentEntity = mData.get(position);
        UserInfo previousEntity = mData.get(position - 1);
        if (null == currentEntity || null == previousEntity) {
            return false;
        }
        String currentTitle = currentEntity.getIndex();
        String previousTitle = previousEntity.getIndex();
        if (null == previousTitle || null == currentTitle) {
            return false;
        }
        if (currentTitle.equals(previousTitle)) {
            return false;
        }
        return true;
    }

}
