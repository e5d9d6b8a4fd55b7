/*
 * Binds a list of CommunityBbs posts to rows of communitybbs_item. Each row shows the author name,
 * an optional title, the content, a formatted time, a circular avatar, a grid of up to nine
 * pictures and a nested list of replies. getView reads the post by position and reuses row views
 * through ViewHolder tags. Picture and avatar paths are prefixed with the imageServer preference.
 * Tapping the avatar opens PersonInfoActivity, and tapping a picture opens FullImageActivity at
 * that index. Replies are handed to a CommunityBbsReplyListAdapter built for each bound row.
 */
package com.gardarel.communitybbs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.gardarel.R;
import com.gardarel.activity.FullImageActivity;
import com.gardarel.activity.PersonInfoActivity;
import com.gardarel.communitybbs.entity.CommunityBbs;
import com.gardarel.communitybbs.entity.LifeShareCommentResponse;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.GlideCircleTransform;
import com.gardarel.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区bbs适配器
 */
public class CommunityBbsAdapter extends BaseAdapter {
    private List<CommunityBbs> projectList = new ArrayList<CommunityBbs>();
    private Context context;

    public CommunityBbsAdapter(Context context) {
        this.context = context;
    }


    public void setGG() {
    }

    /**
     * Replaces the whole list without notifying, so the caller has to call notifyDataSetChanged
     * afterwards for the view to redraw.
     */
    public void setData(List<CommunityBbs> projectlist) {
        // The list is kept, not copied, so later changes to the caller's list show on the next
        // redraw, and a null list would make getCount throw.
        this.projectList = projectlist;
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
        // Ids are row positions, not post ids, so an id shifts when posts are added or removed
        // above it.
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated only when no recycled view is given; otherwise the cached views are
        // reused, so every field below is set on each call or a recycled row would keep the
        // previous post's values.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.communitybbs_item,
                    null);
            holder.titleRl = (RelativeLayout) convertView.findViewById(R.id.rl_title);
            holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            holder.headIv = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.pnameTv = (TextView) convertView.findViewById(R.id.tv_pname);
            holder.ptimeTv = (TextView) convertView.findViewById(R.id.tv_ptime);
            holder.photogridview = (GridView) convertView.findViewById(R.id.gridview_photo);
            holder.replylistview = (ListView) convertView.findViewById(R.id.reply_listview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new listener is attached on each bind and reads the post at the captured position when
        // tapped, from whatever list is current then.
        holder.headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonInfoActivity.class);
                intent.putExtra("flag", "fm");
                intent.putExtra("uuid", projectList.get(position).getPmFmUuid());
                context.startActivity(intent);
            }
        });
        holder.pnameTv.setText(projectList.get(position).getPmFmName());

        if (TextUtils.isEmpty(projectList.get(position).getTitle())) {
            holder.titleRl.setVisibility(View.GONE);
        } else {
            holder.titleRl.setVisibility(View.VISIBLE);
            holder.titleTv.setText(projectList.get(position).getTitle());
        }
        holder.contentTv.setText(projectList.get(position).getContent());
        // modifiedTime must be a numeric string holding a long, since Long.valueOf throws
        // NumberFormatException otherwise.
        holder.ptimeTv.setText(CommonUtils.getDateStr(Long.valueOf(projectList.get(position).getModifiedTime())));
        // Glide is given the application context, so the load is not tied to an activity's
        // lifecycle; any exception while building the request is swallowed and the row is still
        // returned.
        try {
            Glide.with(context.getApplicationContext())
                    .load(SharedPreferencesUtils.getSharedPreferences("imageServer", context) + projectList.get(position).getHeadShot())
                    .placeholder(R.drawable.img_head_default)
                    .error(R.drawable.img_head_default)
                    .centerCrop()
                    .transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(holder.headIv);
        } catch (Exception e) {

        }
        // The grid is built only when the first picture field is set, so a post with an empty
        // picUrl but a set picUrl2 shows no grid.
        if (projectList.get(position) != null && !TextUtils.isEmpty(projectList.get(position).getPicUrl())) {
            initPhotoGridView(holder.photogridview, projectList.get(position));
        } else {
            holder.photogridview.setVisibility(View.GONE);
        }
        // A null reply list is hidden here, and an empty one is hidden inside initReplyListView.
        if (projectList.get(position) != null && projectList.get(position).getReplies() != null) {
            initReplyListView(holder.replylistview, projectList.get(position));
        } else {
            holder.replylistview.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Collects the non-empty picUrl to picUrl9 fields in order and skips blanks. For example,
     * picUrl set, picUrl2 empty and picUrl3 set give a two-item list whose cells 0 and 1 map to
     * picUrl and picUrl3.
     */
    private void initPhotoGridView(GridView gridview, CommunityBbs communityItem) {
        final ArrayList<String> picurllist = new ArrayList<>();
        if (!TextUtils.isEmpty(communityItem.getPicUrl())) {
            picurllist.add(communityItem.getPicUrl());
        }
        if (!TextUtils.isEmpty(communityItem.getPicUrl2())) {
            picurllist.add(communityItem.getPicUrl2());
        }
        if (!TextUtils.isEmpty(communityItem.getPicUrl3())) {
            picurllist.add(communityItem.getPicUrl3());
        }
        if (!TextUtils.isEmpty(communityItem.getPicUrl4())) {
            picurllist.add(communityItem.getPicUrl4());
        }
        if (!TextUtils.isEmpty(communityItem.getPicUrl5())) {
            picurllist.add(communityItem.getPicUrl5());
        }
        if (!TextUtils.isEmpty(communityItem.getPicUrl6())) {
            picurllist.add(communityItem.getPicUrl6());
        }
        if (!TextUtils.isEmpty(communityItem.getPicUrl7())) {
            picurllist.add(communityItem.getPicUrl7());
        }
        if (!TextUtils.isEmpty(communityItem.getPicUrl8())) {
            picurllist.add(communityItem.getPicUrl8());
        }
        if (!TextUtils.isEmpty(communityItem.getPicUrl9())) {
            picurllist.add(communityItem.getPicUrl9());
        }
        if (picurllist.isEmpty()) {
            gridview.setVisibility(View.GONE);
        } else {
            gridview.setVisibility(View.VISIBLE);
            // A new grid adapter and click listener are set on each bind, because the row may have
            // been recycled from another post.
            gridview.setAdapter(new CommunityBbsGridAdapter(context, picurllist));
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, FullImageActivity.class);
                    ArrayList<String> photoList = new ArrayList<>();
                    // Full URLs are built at tap time from the relative paths, so the imageServer
                    // value stored at that moment is used.
                    for (String picUrl : picurllist) {
                        photoList.add(SharedPreferencesUtils.getSharedPreferences("imageServer", context)
                                + picUrl);
                    }
                    intent.putStringArrayListExtra("photoList", photoList);
                    // The cell position equals the index into photoList, because both come from
                    // picurllist in the same order; it is passed as a string.
                    intent.putExtra("currentPos", String.valueOf(position));
                    intent.putExtra("needprex", false);
                    context.startActivity(intent);
                }
            });
        }

    }

    private void initReplyListView(ListView listview, CommunityBbs communityItem) {
        List<LifeShareCommentResponse> replylist = communityItem.getReplies();
        if (replylist == null || replylist.isEmpty()) {
            listview.setVisibility(View.GONE);
        } else {
            listview.setVisibility(View.VISIBLE);
            listview.setAdapter(new CommunityBbsReplyListAdapter(context, replylist));
        }

    }

    /**
     * Caches one row's child views in the row's tag, so findViewById runs only once per inflated
     * row.
     */
    class ViewHolder {
        private RelativeLayout titleRl;
        private TextView titleTv;
        private TextView contentTv;
        private ImageView headIv;
        private TextView pnameTv;
        private TextView ptimeTv;
        private GridView photogridview;
        private ListView replylistview;
    }

    ;
}
