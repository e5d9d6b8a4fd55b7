/*
 * Full-screen guide page whose background, title and description are picked by an integer type
 * from 0 to 11, which setmType sets before the view exists. onCreateView inflates the layout,
 * wires the three close buttons to onClick and hands the top-left close image to BaseFragment, so
 * that its visibility follows the full-screen flag. Every close button sends the same broadcast
 * asking for the main bottom bar and pops the back stack. On reshow,
 * initListViewAccordBottomHeight places the soon-open image below the main layout and adds a dp_50
 * bottom margin only when the app is not full screen.
 */
package com.gardarel.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.utils.Constants;

/**
 *   生活嘉华和生活首页的界面引导
 */
public class BlankFragment  extends BaseFragment implements View.OnClickListener{
	
	
	private RelativeLayout mLayout;
	
	private RelativeLayout mMainLayout;
	
	private TextView mTitleTxt;
	
	private TextView mDesTxt;
		
	private ImageView mCloseImg;
			
	private ImageView mOpenSoonImg;
	
	private ImageView mNotshowImg; // 去看看，沙龙
	
	private ImageView mLeftCloseImg;  // 生活首页连连好政   大家风采的左上角关闭按钮
	
	private View mMainView;	
	
	/**
	 * Read only by initView; if setmType is never called it stays 0, so the case 0 page is shown.
	 */
	private int mType;
	
	/**
	 * Replaced each time onCreateView runs initView.
	 */
	private Bitmap mBgBitmap;
	
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mMainView = inflater.inflate(R.layout.activity_lifeguide_new, container, false);
		
		mLayout = (RelativeLayout) mMainView.findViewById(R.id.guide_main_layout);
		mMainLayout = (RelativeLayout) mMainView.findViewById(R.id.lifeguide_main_layout);
		mTitleTxt = (TextView) mMainView.findViewById(R.id.lifeguide_title_txt);
		mDesTxt = (TextView) mMainView.findViewById(R.id.lifeguide_des_txt);
		mCloseImg = (ImageView) mMainView.findViewById(R.id.lifeguide_close_img);
		mOpenSoonImg = (ImageView) mMainView.findViewById(R.id.lifeguide_opensonn_img);
		mNotshowImg = (ImageView) mMainView.findViewById(R.id.lifeguide_notshow_img);
		mLeftCloseImg = (ImageView) mMainView.findViewById(R.id.lifeguide_left_close_img);
		// onActivityCreated runs after onCreateView, so BaseFragment's full-screen check there
		// overrides this and any hiding done in initView.
		mLeftCloseImg.setVisibility(View.GONE);
		
		mCloseImg.setOnClickListener(this);
		mNotshowImg.setOnClickListener(this);
		mLeftCloseImg.setOnClickListener(this);
		
		// Must happen before onActivityCreated, where BaseFragment first reads this image.
		setBackImageView(mLeftCloseImg);
		
		// mType must already be set; a later setmType call does not redraw the page.
		initView(mType);
		
		return mMainView;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		
	}

	
	
	
	/**
	 * Each case decodes a background, sets the title and description strings and hides one pair of
	 * views. Cases 0, 1, 3, 5, 7 and 9 hide the soon-open and top-left close images and keep the
	 * bottom buttons. Cases 2, 4, 6, 8, 10 and 11 hide the close and not-show images and keep the
	 * soon-open image. Cases 1, 2, 4, 6 and 11 share the guide_llhz background. Any other type
	 * leaves the layout's own background and texts.
	 */
	private void initView(int type){
		BitmapFactory.Options opts = new BitmapFactory.Options();   
		// false decodes the whole bitmap, not only its size.
		opts.inJustDecodeBounds = false;   
		opts.inPreferredConfig = Bitmap.Config.RGB_565;   
		// Half width and half height in 2 bytes per pixel: a 1080x1920 image becomes 540x960,
		// about 1 MB instead of about 8 MB at full size in ARGB_8888.
		opts.inSampleSize = 2;  
		
		
		switch (type) {
		case 0: //  助M看M的引导页
			
			mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_zmkm, opts);
			mLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), mBgBitmap)); // guide_zmkm
			
			mTitleTxt.setText(getResources().getString(R.string.lifefirst_title_zmkm));
			mDesTxt.setText(getResources().getString(R.string.lifefirst_des_zmkm));
			
			mOpenSoonImg.setVisibility(View.GONE);
			mLeftCloseImg.setVisibility(View.GONE);
			
			 break; 
			
		case 1:  // 社区公告
			mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_llhz, opts);
			mLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), mBgBitmap));
			
			mTitleTxt.setText(getResources().getString(R.string.lifefirst_title_sqgg));
			mDesTxt.setText(getResources().getString(R.string.lifefirst_des_sqgg));
			
			mOpenSoonImg.setVisibility(View.GONE);
			
			mLeftCloseImg.setVisibility(View.GONE);
			
			 break; 
			 
		 case 2:  // 物业工具
			 
			mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_llhz, opts);
			mLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), mBgBitmap));
			 
			 mTitleTxt.setText(getResources().getString(R.string.lifefirst_title_wygj));
			 mDesTxt.setText(getResources().getString(R.string.lifefirst_des_wygj));
			 
			 mCloseImg.setVisibility(View.GONE);
			 mNotshowImg.setVisibility(View.GONE);
			 
			  break; 
			  
		 case 3:  //  壳米有料
			 
			mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_kmyl, opts);
			mLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), mBgBitmap));
			 
			 mTitleTxt.setText(getResources().getString(R.string.lifefirst_title_kmyl));
			 mDesTxt.setText(getResources().getString(R.string.lifefirst_des_kmyl));
			 
			 mOpenSoonImg.setVisibility(View.GONE);
			 mLeftCloseImg.setVisibility(View.GONE);
			 
			  break; 
			  
		 case 4:  // 邻里时光
			 
			mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_llhz, opts);
			mLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), mBgBitmap));
			
			mTitleTxt.setText(getResources().getString(R.string.lifefirst_title_shsm));
			mDesTxt.setText(getResources().getString(R.string.lifefirst_des_shsm));
			
			mCloseImg.setVisibility(View.GONE);
			mNotshowImg.setVisibility(View.GONE);
			
			 break; 
			  
		 case 5:  // 服务到家 
			 
			mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_fwdj, opts);
			mLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), mBgBitmap));
			
			 mTitleTxt.setText(getResources().getString(R.string.lifefirst_title_fwdj));
			 mDesTxt.setText(getResources().getString(R.string.lifefirst_des_fwdj));
			 
			 mOpenSoonImg.setVisibility(View.GONE);
			 mLeftCloseImg.setVisibility(View.GONE);
			 
			  break; 
			  
		 case 6:  // 连连好政
			 
			mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_llhz, opts);
			mLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), mBgBitmap));
			 
			 mTitleTxt.setText(getResources().getString(R.string.lifefirst_title_llhz));
			 mDesTxt.setText(getResources().getString(R.string.lifefirst_des_llhz));
			 
			 mCloseImg.setVisibility(View.GONE);
			 mNotshowImg.setVisibility(View.GONE);
			 
			  break; 
			  
		 case 7:  // 换心社区
			 
				mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_hxsq, opts);
				mLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), mBgBitmap));
			 
			 mTitleTxt.setText(getResources().getString(R.string.lifefirst_title_hxsq));
			 mDesTxt.setText(getResources().getString(R.string.lifefirst_des_hxsq));
			 
			 mOpenSoonImg.setVisibility(View.GONE);
			 mLeftCloseImg.setVisibility(View.GONE);
			 
			  break; 
			  
		 case 8:  // 交通与家
			 
			mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_jtyj, opts);
			mLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), mBgBitmap));
			 
			 mTitleTxt.setText(getResources().getString(R.string.lifefirst_title_jtyj));
			 mDesTxt.setText(getResources().getString(R.string.lifefirst_des_jtyj));
			 
			 mCloseImg.setVisibility(View.GONE);
			 mNotshowImg.setVisibility(View.GONE);
			  
			  break; 
			  
		 case 9:  // 大家讲坛
			 
				mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_djjk, opts);
				mLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), mBgBitmap));
			 
			 mTitleTxt.setText(getResources().getString(R.string.lifefirst_title_djjk));
			 mDesTxt.setText(getResources().getString(R.string.lifefirst_des_djjk));
			 
			 mOpenSoonImg.setVisibility(View.GONE);
			 mLeftCloseImg.setVisibility(View.GONE);
			  
			  break; 
			  
		 case 10:  // 社区集提
			 
				mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_sqjt, opts);
				mLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), mBgBitmap));
			 
			 mTitleTxt.setText(getResources().getString(R.string.lifefirst_title_jtsk));
			 mDesTxt.setText(getResources().getString(R.string.lifefirst_des_jtsk));
			 
			 mCloseImg.setVisibility(View.GONE);
			 mNotshowImg.setVisibility(View.GONE);
			  
			  break; 
			  
		 case 11:  // 社区拼团
			 
				mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide_llhz, opts);
				mLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), mBgBitmap));
			 
			 mTitleTxt.setText(getResources().getString(R.string.lifefirst_title_ssp));
			 mDesTxt.setText(getResources().getString(R.string.lifefirst_des_ssp));
			 
			 mCloseImg.setVisibility(View.GONE);
			 mNotshowImg.setVisibility(View.GONE);
			  
			  break; 
			  

		default:
			break;
		}
	}
	

	@Override
	public void onDestroy() {		
		super.onDestroy();
	}
	
	
	

	/**
	 * All three buttons behave the same. The broadcast asks whoever listens for that action to
	 * show the bottom bar, and popBackStack removes this page, which returns to the previous one
	 * only if this page was added to the back stack.
	 */
	@Override
	public void onClick(View v) {
		int clickId = v.getId();
		
		switch (clickId) {		
		case R.id.lifeguide_left_close_img:    // 生活首页连连好政   大家风采的左上角关闭按钮
			
			getActivity().sendBroadcast(new Intent("com.wifiunion.zmkm.mainactivity.bottombarshow"));
			getActivity().getSupportFragmentManager().popBackStack();
			
			break;
			
		case R.id.lifeguide_close_img:
			
			getActivity().sendBroadcast(new Intent("com.wifiunion.zmkm.mainactivity.bottombarshow"));
			getActivity().getSupportFragmentManager().popBackStack();
			
			break;	
			
		case R.id.lifeguide_notshow_img:
			
			getActivity().sendBroadcast(new Intent("com.wifiunion.zmkm.mainactivity.bottombarshow"));
			getActivity().getSupportFragmentManager().popBackStack();
			
			break;

		default:
			break;
		}

		
	}


	/**
	 * Called by BaseFragment on each reshow. Both branches make the soon-open image fill the
	 * parent below mMainLayout. New params are built each time, so the margin from a
	 * non-full-screen pass does not remain after switching to full screen.
	 */
	@Override
	public void initListViewAccordBottomHeight() {
		if (!Constants.IsFullScreen) {
			
			RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.BELOW, mMainLayout.getId());
			params.bottomMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_50); 
			mOpenSoonImg.setLayoutParams(params);	
		}else {
			
			RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.BELOW, mMainLayout.getId());
			mOpenSoonImg.setLayoutParams(params);
		}
	}
	        
	
	
	/**
	 * Takes effect only if called before onCreateView, since initView reads mType there.
	 */
	public void setmType(int type){
		mType = type;
	}
	
}
