/*
 * Binds apply messages to list rows, showing the source name, time, a formatted community name, an
 * unread mark and either an action button or a status text. setdata swaps the whole list, and each
 * row keeps its looked-up views in a ViewHolder stored as the view tag so recycled rows skip
 * findViewById.
 */
package com.gardarel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.MeminfodetailActivity;
import com.gardarel.model.ApplymsgInfo;

import java.util.ArrayList;

public class ApplmsglistAdapter extends BaseAdapter {
    private Context ctx;
    private ArrayList<ApplymsgInfo> dataList = new ArrayList<ApplymsgInfo>();

    public ApplmsglistAdapter(Context context) {
        super();
        ctx = context;
    }

    /**
     * Keeps the caller's list by reference and does not notify the list view itself.
     */
    public void setdata(ArrayList<ApplymsgInfo> list) {
        dataList = list;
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

    /**
     * The first inflation builds the holder; a recycled convertView gets it back from its tag. The
     * button and status text are looked up inside the status layout.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(ctx).inflate(
                    R.layout.applymsglist_item, null);
            viewholder = new ViewHolder();
            viewholder.nameTxt = (TextView) convertView
                    .findViewById(R.id.tv_name);
            viewholder.timeTxt = (TextView) convertView
                    .findViewById(R.id.tv_time);
            viewholder.statusLayout = (RelativeLayout) convertView.findViewById(R.id.applymsg_readstatus_layout);
            viewholder.communitynameTxt = (TextView) convertView
                    .findViewById(R.id.tv_communityname);
            viewholder.markImg = (ImageView) convertView
                    .findViewById(R.id.iv_marked);
            viewholder.statusBtn = (Button)viewholder.statusLayout.findViewById(R.id.btn_status);
            viewholder.statusTxt = (TextView)viewholder.statusLayout.findViewById(R.id.tv_status);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        viewholder.nameTxt.setText(dataList.get(position).getSourceName());
        viewholder.timeTxt.setText(dataList.get(position).getTime());
        String cName = dataList.get(position).getCommunitiesName();
        // The community name is inserted into the format string from the communityname resource.
        String format = ctx.getString(R.string.communityname);
        
        viewholder.communitynameTxt
                .setText(String.format(format, cName));
        // readStatus 0 shows the unread mark; any other value hides it.
        if(dataList.get(position).getReadStatus()==0){
            viewholder.markImg.setVisibility(View.VISIBLE);
        }else{
            viewholder.markImg.setVisibility(View.GONE);
        }
        
        // Status 0 shows the button, whose listener is set on every bind so it captures this row's
        // position and opens MeminfodetailActivity with type "apply", the status, source uuid,
        // message uuid and position. Status 1 and 2 show a fixed text instead; any other status
        // leaves both views as the recycled row had them.
        if (dataList.get(position).getStatus() == 0) {
            viewholder.statusBtn.setVisibility(View.VISIBLE);
            viewholder.statusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(ctx, MeminfodetailActivity.class);
                    it.putExtra("type", "apply");
                    it.putExtra("status", dataList.get(position).getStatus());
                    it.putExtra("uuid", dataList.get(position).getSourceUuid());
                    it.putExtra("msguuid", dataList.get(position).getUuid());
                    it.putExtra("pos", position);
                    ctx.startActivity(it);
                }

            });
            viewholder.statusTxt.setVisibility(View.GONE);
        } else if(dataList.get(position).getStatus() == 1){
               
                viewholder.statusBtn.setVisibility(View.GONE);
                viewholder.statusTxt.setVisibility(View.VISIBLE);
                viewholder.statusTxt.setText("已同意");
            
        } else if(dataList.get(position).getStatus() == 2){
            
                viewholder.statusBtn.setVisibility(View.GONE);
                viewholder.statusTxt.setVisibility(View.VISIBLE);
                viewholder.statusTxt.setText("已拒绝");
            
        }
        return convertView;
    }

    /**
     * Holds the row views found once at inflation.
     */
    public class ViewHolder {
        TextView nameTxt;
        TextView timeTxt;
        Button statusBtn;
        RelativeLayout statusLayout;
        TextView communitynameTxt;
        TextView statusTxt;
        ImageView markImg;
    }

}
