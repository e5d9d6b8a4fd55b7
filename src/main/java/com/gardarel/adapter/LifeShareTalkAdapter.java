/*
 * Draws one RectImageView per entry of the held LifeShareTalk list, picking a fixed drawable by
 * position instead of reading the entry's data. setLifeShareTalks stores the list by reference and
 * notifies. clear empties that same list in place, so any other holder of it sees it empty too.
 * getCount is 0 while no list is set.
 */
package com.gardarel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gardarel.R;
import com.gardarel.model.LifeShareTalk;
import com.gardarel.widget.RectImageView;

import java.util.List;

public class LifeShareTalkAdapter extends BaseAdapter {

    private Context context;

    private List<LifeShareTalk> lifeShareTalks;
    public LifeShareTalkAdapter(Context context) {
        this.context = context;
    }

    public void setLifeShareTalks(List<LifeShareTalk> lifeShareTalks) {
        this.lifeShareTalks = lifeShareTalks;
        notifyDataSetChanged();
    }

    public void clear() {
        if (lifeShareTalks != null) {
            lifeShareTalks.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return lifeShareTalks == null ? 0 : lifeShareTalks.size();
    }

    @Override
    public Object getItem(int position) {
        return lifeShareTalks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RectImageView rectImageView = null;
        // The RectImageView is the whole row, so a recycled view is reused as is without a
        // ViewHolder.
        if (convertView == null) {
            rectImageView = new RectImageView(context);
        } else {
            rectImageView = (RectImageView) convertView;
        }
        int imgId = 0;
        // Positions 0 to 5 map in order to six drawables; for example, position 2 shows
        // community_item_3.
        switch (position) {
            case 0:

                imgId = R.drawable.community_item_1;

                break;
            case 1:
                imgId = R.drawable.community_item_2;

                break;
            case 2:

                imgId = R.drawable.community_item_3;

                break;
            case 3:

                imgId = R.drawable.community_item_4;

                break;
            case 4:

                imgId = R.drawable.community_item_5;
                break;
            case 5:

                imgId = R.drawable.community_item_6;
                break;
        }
        rectImageView.setImageResource(imgId);

        return rectImageView;
    }


}
