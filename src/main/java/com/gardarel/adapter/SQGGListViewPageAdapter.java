/*
 * Fills a list of announcement items (GG) with their title, content, publisher name, time, a round
 * avatar and an unread marker. setData replaces the backing list. getView reuses row views through
 * a tag-stored ViewHolder. Tapping an avatar opens PersonInfoActivity for that item's publisher.
 */
package com.gardarel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gardarel.R;
import com.gardarel.activity.PersonInfoActivity;
import com.gardarel.model.GG;
import com.gardarel.utils.GlideCircleTransform;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.LinkedList;

public class SQGGListViewPageAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount returns 0 before setData is called; setData does not refresh the
     * view, so callers must call notifyDataSetChanged.
     */
    private LinkedList<GG> projectList = new LinkedList<GG>();
    private Context context;

    public SQGGListViewPageAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setData(LinkedList<GG> projectList) {
        this.projectList = projectList;
    }

    @Override
    public int getCount() {
        return projectList.size();
    }

    @Override
    public String getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change when the list is reordered.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.sqgg_list_item, null);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.nickTv = (TextView) convertView.findViewById(R.id.tv_nick);
            holder.headIv = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.pnameTv = (TextView) convertView.findViewById(R.id.tv_pname);
            holder.ptimeTv = (TextView) convertView.findViewById(R.id.tv_ptime);
            holder.markIv = (ImageView) convertView.findViewById(R.id.iv_read);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonInfoActivity.class);
                context.startActivity(intent);
            }
        });
        holder.nameTv.setText(projectList.get(position).getTitle());
        holder.nickTv.setText(projectList.get(position).getContent());
        holder.pnameTv.setText(projectList.get(position).getPmName());
        holder.ptimeTv.setText(projectList.get(position).getTime());
        // The avatar URL is the stored image server prefix concatenated with the item's headshot
        // path; for example, prefix "S" and path "h.png" give "Sh.png". The default head image
        // shows while loading and on failure, and the image is cropped to a circle.
        Glide.with(context)
                .load(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + projectList.get(position).getHeadShot())
                .placeholder(R.drawable.img_head_default)
                .error(R.drawable.img_head_default)
                .fitCenter()
                .transform(new GlideCircleTransform(context))
                .into(holder.headIv);
        // Readed 1 hides the unread marker and 0 shows it; any other value leaves whatever
        // visibility the recycled row last had.
        if (1 == projectList.get(position).getReaded()) {
            holder.markIv.setVisibility(View.GONE);
        } else if (projectList.get(position).getReaded() == 0) {
            holder.markIv.setVisibility(View.VISIBLE);
        }
        // The tap sends flag "pm" and the publisher uuid of the item at this position to
        // PersonInfoActivity.
        holder.headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonInfoActivity.class);
                intent.putExtra("flag", "pm");
                intent.putExtra("uuid", projectList.get(position).getPmUuid());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView nameTv;
        private TextView nickTv;
        private ImageView headIv;
        private ImageView markIv;
        private TextView pnameTv;
        private TextView ptimeTv;
    }
}
