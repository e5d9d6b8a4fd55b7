/*
 * Binds incoming-call entries to list rows: each string is split on '=' into a number and a time,
 * and every row shows the same fixed type label in a fixed color. Rows reuse their views through a
 * ViewHolder kept in the view tag.
 */
package com.gardarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarel.R;

import java.util.ArrayList;
import java.util.List;

public class CalllogAdapter extends BaseAdapter {
    private Context ctx;
    private List<String> dataList=new ArrayList<String>();

    /*
     * entries in the form number=time
     */
    public CalllogAdapter(Context context,List<String>mList) {
        super();
        ctx = context;
        // Keeps the caller's list by reference, so later changes to it show after the list view is
        // notified.
        dataList=mList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.calllog_item, null);
            viewholder = new ViewHolder();
            viewholder.calllogtypeTxt = (TextView)convertView.findViewById(R.id.calllog_item_type);
            viewholder.calllognumberTxt = (TextView)convertView.findViewById(R.id.calllog_item_number);
            viewholder.calllogtimeTxt = (TextView)convertView.findViewById(R.id.calllog_item_time);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        viewholder.calllogtypeTxt.setText("来电");
        viewholder.calllogtypeTxt.setTextColor(ctx.getResources().getColor(R.color.cl_e84316));
        // "123=10:05" splits into "123" and "10:05"; an entry without '=' yields one element and
        // data[1] throws, and any parts after a second '=' are not shown.
        String[] data = dataList.get(position).split("=");
        viewholder.calllognumberTxt.setText(data[0]);
        viewholder.calllogtimeTxt.setText(data[1]);

        return convertView;
    }

    public class ViewHolder {
        TextView calllogtypeTxt;
        TextView calllognumberTxt;
        TextView calllogtimeTxt;
    }

}
