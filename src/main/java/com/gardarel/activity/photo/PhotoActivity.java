/*
 * Pages through the bitmaps in Bimp.bmp and can remove the one shown. Bimp.bmp and Bimp.drr are
 * parallel lists read at the same index, and Bimp.max is lowered with each removal. All three
 * change together under a lock on Bimp.drr. The adapter reads Bimp directly, and after a removal
 * it is told the data changed, so the pages and the "n/total" title follow.
 */
package com.gardarel.activity.photo;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.Bimp;
import com.gardarel.utils.FileUtils;

/**
 * 已选图片的预览：从第 "ID" 张开始左右滑动查看 Bimp 中的图片，“删除”把当前这张从 Bimp 里去掉。
 * 打开它的 TakePhotoActivity、ApplicatActivity 在 onResume 里按 Bimp 重画九宫格。
 */
public class PhotoActivity extends BaseActivity {
	private ImageView back;
	private TextView title;
	private TextView photo_del;
	private ViewPager photo_pager;
	private PhotoPagerAdapter adapter;

	@Override
	public void initWidget() {
		setContentView(R.layout.layout_photo);
		back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.pub_top_nav_back_txt);
		photo_del = (TextView) findViewById(R.id.photo_del);
		photo_del.setOnClickListener(this);
		photo_pager = (ViewPager) findViewById(R.id.photo_pager);
		adapter = new PhotoPagerAdapter();
		photo_pager.setAdapter(adapter);
		photo_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle();
			}
		});
		// The title is set after moving to the start page, because the pager gives no callback
		// when that page is already current.
		photo_pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		showTitle();
	}

	private void showTitle() {
		title.setText((photo_pager.getCurrentItem() + 1) + "/" + Bimp.bmp.size());
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		} else if (v == photo_del) {
			int position = photo_pager.getCurrentItem();
			synchronized (Bimp.drr) {
				// A page index at or beyond the current count, for example after Bimp shrank
				// meanwhile, is ignored.
				if (position >= Bimp.bmp.size()) {
					return;
				}
				// 与九宫格上的删除一致：最后一张时清空全部，否则去掉这一张和它的缓存文件
				if (Bimp.bmp.size() == 1) {
					Bimp.bmp.clear();
					Bimp.drr.clear();
					Bimp.max = 0;
					FileUtils.deleteDir();
					finish();
					return;
				}
				// The path is read before the removal at the same index. The cache file name is
				// the path's last segment without its extension plus ".JPEG", so "/x/y/abc.png"
				// gives "abc.JPEG".
				String path = Bimp.drr.get(position);
				Bimp.bmp.remove(position);
				Bimp.drr.remove(position);
				Bimp.max -= 1;
				FileUtils.delFile(path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")) + ".JPEG");
			}
			// The pager clamps its current page to the new count. Deleting page 3 of 3 therefore
			// shows page 2 and the title "2/2".
			adapter.notifyDataSetChanged();
			showTitle();
		}
	}

	private class PhotoPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return Bimp.bmp.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// 删除后全部重建，页面才会跟着变
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(PhotoActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setImageBitmap(Bimp.bmp.get(position));
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
