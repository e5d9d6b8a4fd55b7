/*
 * Shows a full-screen, swipeable viewer for a list of shared photos passed in the intent extras
 * "photos" and "position". slider builds one ImageView per photo and a matching row of indicator
 * dots, and the inner adapter serves those prebuilt views as pages. A page-change listener moves
 * the highlighted dot. On reaching idle at the first or last page without a settling phase, the
 * pager wraps to the other end. initWidget must run slider before selecting the starting page,
 * because page selection indexes into the dot array.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gardarel.R;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.my.PhotoShareImageInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class PhotoShowActivity extends BaseActivity{
	private ImageView photo_back;
	private ViewPager viewpager; //用于展示大图
	private LinearLayout dot_view;
	private SilderPagerAdpter silderPagerAdpter = null;
    /**
     * Set true when the pager enters its settling state and false when a drag starts, so the idle
     * case can tell a settled swipe from a drag that went nowhere.
     */
    boolean isScrolled = false;
    private int cur = 0;//当前选中的图片索引
	/**
	 * Keeps the previously highlighted dot so onPageSelected can clear it; it starts at 0 to match
	 * the dot slider highlights first.
	 */
	private int old = 0;//上一次选中的图片索引
	private ImageView[] dot=null;
	private List<PhotoShareImageInfo> ImageView_list = new ArrayList<>(); //装大图的list
	private int position = 0; //当前大图的位置
	/**
	 * The same view instances serve as pages and as adapter keys, so each is added to the pager
	 * container only while it is on screen.
	 */
	private ArrayList<ImageView> networkImageViews = new ArrayList<ImageView>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_back:
			appManager.finishActivity();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void initWidget() {
		setContentView(R.layout.layout_photo_show);
		photo_back = (ImageView) findViewById(R.id.photo_back);
		photo_back.setOnClickListener(this);
		// The caller must supply extras holding a serializable list under "photos" and an int
		// under "position".
		ImageView_list = (List<PhotoShareImageInfo>) getIntent().getExtras().getSerializable("photos");
		position = getIntent().getExtras().getInt("position");
		
		viewpager = (ViewPager) findViewById(R.id.photo_vp);
		dot_view=(LinearLayout) findViewById(R.id.photo_dot_view); //图片指示点的容器
		silderPagerAdpter = new SilderPagerAdpter();
		viewpager.setAdapter(silderPagerAdpter);
		viewpager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 禁止父View拦截触摸事件，避免与外层滑动控件冲突
				viewpager.getParent().requestDisallowInterceptTouchEvent(true);
				// Returning false leaves the event for the pager to handle as a swipe.
				return false;
			}
		});
		
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				cur=index;
				
                dot[old].setBackgroundResource(R.drawable.dot);
                dot[cur].setBackgroundResource(R.drawable.dot_s);
                
				old=index;
			}
			
			@Override
			public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
				viewpager.getParent().requestDisallowInterceptTouchEvent(true);
			}
			
            @Override
            public void onPageScrollStateChanged(int status) {  
                switch (status) {  
                case 0:// 空闲状态，未经拖动停在首尾页时循环跳转  
                    // Example with 3 photos: count is 3, so being idle on index 2 with isScrolled
                    // false jumps to 0, and idle on index 0 jumps to 2.
                    if (viewpager.getCurrentItem() == viewpager.getAdapter().getCount() - 1 && !isScrolled) {  
                    	viewpager.setCurrentItem(0);  
                    } else if (viewpager.getCurrentItem() == 0 && !isScrolled) {  
                    	viewpager.setCurrentItem(viewpager.getAdapter().getCount() - 1);  
                    }  
                    break;  
                case 1:// 手指开始拖动状态  
                    isScrolled = false;  
                    break;  
                case 2:// 松手后自动滑向目标页  
                    isScrolled = true;  
                    break;  
                default:  
                    break;  
                }  
            }  
        });
 		slider();
		// Only once slider has built the pages can the pager move to the chosen one.
		viewpager.setCurrentItem(position);
	}
	
	/**
	 * 生成大图和对应的指示点
	 */
	private void slider(){
		networkImageViews.clear();
		for(PhotoShareImageInfo advs:ImageView_list){
			ImageView advImageView = new ImageView(getApplicationContext());
			String header=advs.getShare_attach();
			// The image is loaded only for a non-empty value that is not the literal text "null";
			// otherwise the page stays blank.
			if(!"".equals(header)&&!"null".equals(header)&&header!=null){
				ImageLoader.getInstance().displayImage(header, advImageView);
			}
			advImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			networkImageViews.add(advImageView);
		}
		dot=new ImageView[networkImageViews.size()];
		// One LayoutParams object of 25 by 8 pixels is shared by every dot, so the margins set in
		// the loop apply to all of them.
		LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(25, 8);
		for(int i=0;i<networkImageViews.size();i++){
			ImageView point=new ImageView(this);
			dot[i]=point;
			if(i==0){
				dot[i].setBackgroundResource(R.drawable.dot_s);
			}else{
				dot[i].setBackgroundResource(R.drawable.dot);
			}
			lp.setMargins(2, 0, 2, 0);
			point.setLayoutParams(lp);
			dot_view.addView(dot[i]);
		}
		// The adapter was attached while the list was still empty, so it must be told that the
		// page count changed.
		silderPagerAdpter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		silderPagerAdpter = null;
		networkImageViews =null;
		ImageView_list= null;
		dot= null;
		super.onDestroy();
	}
	/**
	 * 大图适配器
	 *
	 */
	class SilderPagerAdpter extends PagerAdapter {
	    public SilderPagerAdpter(){
	    }
	    //获得size
	    @Override
	    public int getCount() {  
	        return networkImageViews.size();
	    }  
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view ==object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public int getItemPosition(Object object) {
			// The inherited result keeps existing pages in place, so notifyDataSetChanged does not
			// rebuild pages that are already shown.
			return super.getItemPosition(object);
		}
		//根据position位置，添加对应的图片
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view itself is returned as the page key, which is what isViewFromObject compares
			// against and what destroyItem removes.
			container.addView(networkImageViews.get(position));
			return networkImageViews.get(position);
		}
	}
}
