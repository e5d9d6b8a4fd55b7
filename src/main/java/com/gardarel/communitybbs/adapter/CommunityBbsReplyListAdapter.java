/*
 * Shows the replies of one post as rows of communityreply_item with author name, text, time and a
 * picture grid, reusing rows through ViewHolder tags. Only the first row shows a header label
 * carrying the total number of replies. CommunityBbsAdapter creates one instance for each bound
 * post row and passes that post's non-empty reply list straight in.
 */
package com.gardarel.communitybbs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.communitybbs.entity.LifeShareCommentResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区bbs回复适配器
 */
public class CommunityBbsReplyListAdapter extends BaseAdapter {
    private List<LifeShareCommentResponse> projectList = new ArrayList<LifeShareCommentResponse>();
    private Context context;

    public CommunityBbsReplyListAdapter(Context context, List<LifeShareCommentResponse> projectList) {
        this.context = context;
        // The list is kept as given, not copied, and a null list would make getCount throw;
        // CommunityBbsAdapter passes only non-empty lists.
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
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.communityreply_item,
                    null);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            holder.pnameTv = (TextView) convertView.findViewById(R.id.tv_pname);
            holder.ptimeTv = (TextView) convertView.findViewById(R.id.tv_ptime);
            holder.photogridview = (GridView) convertView.findViewById(R.id.gridview_photo);
            holder.replyTv = (TextView) convertView.findViewById(R.id.reply_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both branches set visibility, because a recycled view that was row 0 would otherwise
        // keep its header. With 4 replies, row 0 shows 回复4 and rows 1 to 3 hide the label.
        if (position != 0) {
            holder.replyTv.setVisibility(View.GONE);
        } else {
            holder.replyTv.setText("回复" + projectList.size());
            holder.replyTv.setVisibility(View.VISIBLE);
        }

        holder.pnameTv.setText(projectList.get(position).getPmFmName());
        holder.contentTv.setText(projectList.get(position).getContent());
        // The time is shown as the raw string from getTime, whereas the post time in
        // CommunityBbsAdapter is converted with CommonUtils.getDateStr.
        holder.ptimeTv.setText(projectList.get(position).getTime());
        initPhotoGridView(holder.photogridview, projectList.get(position));
        return convertView;
    }

    /**
     * Gathers the non-empty picUrl to picUrl9 fields in order, as the post adapter does, but sets
     * no click listener on the grid, so tapping a reply picture opens no viewer.
     */
    private void initPhotoGridView(GridView gridview, LifeShareCommentResponse communityReplyItem) {
        List<String> picurllist = new ArrayList<>();
        if (!TextUtils.isEmpty(communityReplyItem.getPicUrl())) {
            picurllist.add(communityReplyItem.getPicUrl());
        }
        if (!TextUtils.isEmpty(communityReplyItem.getPicUrl2())) {
            picurllist.add(communityReplyItem.getPicUrl2());
        }
        if (!TextUtils.isEmpty(communityReplyItem.getPicUrl3())) {
            picurllist.add(communityReplyItem.getPicUrl3());
        }
        if (!TextUtils.isEmpty(communityReplyItem.getPicUrl4())) {
            picurllist.add(communityReplyItem.getPicUrl4());
        }
        if (!TextUtils.isEmpty(communityReplyItem.getPicUrl5())) {
            picurllist.add(communityReplyItem.getPicUrl5());
        }
        if (!TextUtils.isEmpty(communityReplyItem.getPicUrl6())) {
            picurllist.add(communityReplyItem.getPicUrl6());
        }
        if (!TextUtils.isEmpty(communityReplyItem.getPicUrl7())) {
            picurllist.add(communityReplyItem.getPicUrl7());
        }
        if (!TextUtils.isEmpty(communityReplyItem.getPicUrl8())) {
            picurllist.add(communityReplyItem.getPicUrl8());
        }
        if (!TextUtils.isEmpty(communityReplyItem.getPicUrl9())) {
            picurllist.add(communityReplyItem.getPicUrl9());
        }
        // Both branches set visibility, so a row recycled from a reply with pictures hides its
        // grid when this reply has none.
        if (picurllist.isEmpty()) {
            gridview.setVisibility(View.GONE);
        } else {
            gridview.setVisibility(View.VISIBLE);
            gridview.setAdapter(new CommunityBbsGridAdapter(context, picurllist));
        }
    }

    /**
     * Caches the row's child views in its tag, so the lookups run only once per inflated row.
     */
    class ViewHolder {
        private TextView contentTv;
        private TextView pnameTv;
        private TextView ptimeTv;
        private TextView replyTv;
        private GridView photogridview;
    }

    ;
}
