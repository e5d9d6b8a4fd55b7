/*
 * Shows property notices as rows of title, time and read count. The list is taken at construction
 * and replaced through setData. getView recycles rows through a ViewHolder stored in each row's
 * tag and fills them from the notice at that position.
 */
package com.gardarel.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.model.HlcCommunitynews;

import java.util.ArrayList;

/**
 * 任务：小区公告
 */
public class PropertyNoticeAdapter extends BaseAdapter {
    /**
     * The initial empty list is replaced by whatever the constructor receives.
     */
    private ArrayList<HlcCommunitynews> mList = new ArrayList<HlcCommunitynews>();
    private Context context;
    public PropertyNoticeAdapter(Context context, ArrayList<HlcCommunitynews> mList){
        this.context = context;
        this.mList = mList;
    }

    /**
     * Swaps in the caller's list reference without copying, and requests no refresh here.
     */
    public void setData(ArrayList<HlcCommunitynews> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both yield 0, so neither builds any rows.
        return mList!=null && mList.size()>0 ? mList.size():0;
    }

    @Override
    public String getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and the three lookups happen only for new rows. Recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listview_propertynotice_item, null);
            holder.noticetitleTv = (TextView) convertView
                    .findViewById(R.id.tv_noticetitle);
            holder.noticetimeTv = (TextView) convertView
                    .findViewById(R.id.tv_noticetime);
            holder.readcountTv = (TextView) convertView
                    .findViewById(R.id.tv_readcount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HlcCommunitynews info = mList.get(position);
        // Null entries are skipped, so the row keeps whatever text its views already hold.
        if(info != null) {
            holder.noticetitleTv.setText(info.getNotice_title());
            holder.noticetimeTv.setText(info.getTime());
            // The text has a space after 阅读, so a count of 8 reads 阅读 8次.
            holder.readcountTv.setText("阅读 "+info.getReader_num()+"次");
        }
        return convertView;
    }

    class ViewHolder{
        public TextView noticetitleTv, noticetimeTv, readcountTv;
    }
}
