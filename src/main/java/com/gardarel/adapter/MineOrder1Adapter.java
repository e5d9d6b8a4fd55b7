/*
 * Lists HouseOwnersInfo entries as order rows, each showing the members value passed through
 * OwnerPageAdapter.process, the full house address and the total price with its amount coloured.
 * setOwnersList stores the list and notifies, and getCount is 0 until a list is set. The
 * ViewHolder looks up its three views in its constructor, and getView caches it in the view tag.
 */
package com.gardarel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.model.HouseOwnersInfo;
import com.gardarel.property.adapter.OwnerPageAdapter;
import com.gardarel.utils.StringHelper;

import java.util.List;

public class MineOrder1Adapter extends BaseAdapter {
    private Context context;
    private List<HouseOwnersInfo> ownersList;

    public MineOrder1Adapter(Context context) {
        this.context = context;
    }

    public void setOwnersList(List<HouseOwnersInfo> ownersList) {
        this.ownersList = ownersList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ownersList == null ? 0 : ownersList.size();
    }

    @Override
    public Object getItem(int i) {
        return ownersList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder vh = null;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false keeps the parent's layout
            // parameters while leaving the adding of the row to the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_order1, viewGroup ,false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        HouseOwnersInfo info = ownersList.get(i);
        vh.name.setText(OwnerPageAdapter.process(info.getMembers()));
        // The address parts are joined in order with no separator between them.
        String addr = info.getCommunityName() + info.getSegmentName() + info.getBuildingName() + info.getUnitName() + info.getRoomName();
        vh.desc.setText(addr);
        // start and end bracket just the amount. With a total of "120", start is 2 after "共 ", src
        // becomes "共 120" so end is 5, and "元" goes after it. An empty or null total shows "0".
        String src = "共 ";
        int start = src.length();
        if (TextUtils.isEmpty(info.getTotalprice())) {
            src += "0";
        } else {
            src += info.getTotalprice();
        }
        int end = src.length();
        src += "元";
        vh.money.setText(StringHelper.setStringColor(src, start, end, Color.parseColor("#FF3D1B")));
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView desc;
        TextView money;
        public ViewHolder(View v) {
            name = (TextView) v.findViewById(R.id.order_user_name);
            desc = (TextView) v.findViewById(R.id.order_home_desc);
            money = (TextView) v.findViewById(R.id.order_money);
        }
    }
}
