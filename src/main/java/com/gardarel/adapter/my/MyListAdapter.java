/*
 * Lists a user's photo shares: each PhotoShareInfo row from item_myphoto_list shows the formatted
 * share time, the description and, when the share has images, a horizontal strip backed by
 * MyGridAdapter. Tapping an image collects every image URL of that share and opens
 * ImagePagerActivity at the tapped index. Rows are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.gardarel.adapter.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.my.ImagePagerActivity;
import com.gardarel.bean.my.PhotoShareInfo;
import com.gardarel.utils.FormatOrTimeChageUtil;
import com.gardarel.view.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class MyListAdapter extends BaseAdapter {

    /** 上下文 **/
    private Context mContext;
    /**布局加载**/
    private LayoutInflater mInflater;
    /**照片分享的集合**/
    private List<PhotoShareInfo>mList;
    /**lru缓存**/
    private LruCache<String, Bitmap> lruCache;


    public MyListAdapter(Context context,ArrayList<PhotoShareInfo>list){
        this.mInflater=LayoutInflater.from(context);
        this.mContext=context;
        this.mList=list;
    }
    
    public MyListAdapter(Context mContext,List<PhotoShareInfo> photoShare_list, LruCache<String, Bitmap> lruCache) {
		this.mInflater=LayoutInflater.from(mContext);
        this.mContext=mContext;
        this.mList=photoShare_list;
        this.lruCache=lruCache;
	}

	@Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still index mList directly and so
        // expect a list whenever the count is above zero.
        return mList==null?0:mList.size();
    }

    @Override
    public PhotoShareInfo getItem(int position) {
        return mList.get(position);
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.item_myphoto_list, null);
            holder.photo_time =
                    (TextView) convertView.findViewById(R.id.photo_time);
            holder.photo_content = (TextView) convertView
                    .findViewById(R.id.photo_content);
            holder.gridView = (HorizontalListView) convertView
                    .findViewById(R.id.gridView);
            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the item click listener below can capture this row's share.
        final PhotoShareInfo bean = getItem(position);
        String h=FormatOrTimeChageUtil.getStandardDate(mList.get(position).getShare_dt());
        holder.photo_time.setText("   "+h);
        holder.photo_content.setText(mList.get(position).getShare_desc());
        // The strip is shown, and given a fresh adapter and listener, only for shares with at
        // least one image; otherwise it is hidden so a recycled row does not show a previous
        // share's images.
        if(bean.getImageList()!=null&&bean.getImageList().size()>0){
            holder.gridView.setVisibility(View.VISIBLE);
            holder.gridView.setAdapter(new MyGridAdapter(getItem(position).getImageList(), mContext));
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                    // URLs are rebuilt from the share at tap time, one per image in list order, so
                    // three images give a three-element array.
                    String[] urls = new String[bean.getImageList().size()];
                    for (int i = 0; i < bean.getImageList().size(); i++) {
                        urls[i] = bean.getImageList().get(i).getShare_attach();
                    }
                    imageBrower(position, urls);
                }
            });
        }else{
            holder.gridView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 打开图片查看器
     *
     * @param position
     * @param urls
     */
    private void imageBrower(int position, String[] urls) {
        // Sends the URL array under image_urls and the start index under image_index.
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }

    private static class ViewHolder {
        public TextView photo_time;
        public TextView photo_content;
        HorizontalListView gridView;
    }

}
