/*
 * Cycles through community notices, putting each title in the first child TextView and its
 * formatted date in the second. The appear runnable slides the layout in and loads the next notice
 * as the slide starts. Three seconds after that slide ends, hide slides the layout up by
 * textheight and then schedules appear again. onFinishInflate starts the loop.
 */
package com.gardarel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.bean.CommunityNotice;
import com.gardarel.utils.FormatOrTimeChageUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Recycle")
public class SlidingTextView extends LinearLayout{
	private List<CommunityNotice> community_list = new ArrayList<CommunityNotice>();
	 private TextView text;
	 private TextView text1;
	 private int count=0;
	 private int mDuration;
	 /**
	  * Slide distance in pixels, refreshed on every layout from the first child's height.
	  */
	 private int textheight = 10;
	 private static final String TAG = "SlidingTextView";
	 /**
	  * A message with arg1 of 1 runs the show animation and 2 runs the hide animation; other
	  * values are ignored.
	  */
	 private Handler mHandler = new Handler(){
		 public void handleMessage(android.os.Message msg) {
			switch(msg.arg1){
			case 1:
				doAnimationOpen();
				break;
			case 2:
				doAnimationClose();
				break;
			default:
				break;
			}
		};
	 };
	 
	public SlidingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs,
	                R.styleable.SlidingText);
	    // Index 0 of the SlidingText styleable gives the slide duration in milliseconds, or 200
	    // when it is not set.
	    mDuration = array.getInteger(0, 200);
	    array.recycle();
	}


	public void setShowText(List<CommunityNotice> community_list){
		// Resetting count means the next appear pass shows index 1, because onAnimationStart
		// advances count before reading it.
		count=0;
		this.community_list = community_list;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout must hold at least two TextView children, in this order.
		text = (TextView) this.getChildAt(0);
		text1 = (TextView) this.getChildAt(1);
		 
		mHandler.postDelayed(appear, 200);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		 textheight = text.getHeight();
	}
	
	Runnable appear = new Runnable() {
		public void run() {
			int fromYDelta = textheight;
			int toYDelta = 0;
			int fromXDelta = 0;
			int toXDelta = 0;
			// The distance equals textheight, so the duration works out to mDuration: with 200 and
			// a 60-pixel height, 200 * 60 / 60 = 200.
			int calculatedDuration = mDuration
					* Math.abs(toYDelta - fromYDelta) / textheight;
			TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
			 animation.setDuration(calculatedDuration);
			 animation.setAnimationListener(new Animation.AnimationListener() {
				
			 @Override
				public void onAnimationStart(Animation animation) {
					if(community_list.size()!=0){
						// Wraps around the list: with three notices, count goes 1, 2, 0, 1.
						count=(count+1)%community_list.size();
						text.setText(community_list.get(count).getNotice_title());
						// Only the first ten characters of notice_dt are formatted, so it must be
						// at least ten characters long.
						text1.setText(FormatOrTimeChageUtil.getStandardDate(community_list.get(count).getNotice_dt().substring(0, 10)));
						text.setVisibility(VISIBLE);
						text1.setVisibility(VISIBLE);
					}else{
						text.setVisibility(GONE);
						text1.setVisibility(GONE);
					}
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					new Handler().postDelayed(new Runnable(){  
				       @Override  
				       public void run() {  
				    	   mHandler.postDelayed(hide, 5);
				       }
				    }, 3000);  
					
				}
			 });
			SlidingTextView.this.startAnimation(animation);
		}
	};

	Runnable hide = new Runnable() {
		public void run() {
			int fromXDelta = 0;
			int toXDelta = 0;
			int fromYDelta = 0;
			Log.i(TAG, "textheight:"+textheight);
			// A zero height would make the duration division fail, so 120 pixels is used instead.
			if(textheight==0){
				Log.i(TAG, "=========================");
			textheight = 120;
			}
			int toYDelta = 0-textheight;
			Log.i(TAG, "textheight:"+textheight);
			int calculatedDuration = mDuration
					* Math.abs(toYDelta- fromYDelta) / textheight;
			TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
			 animation.setDuration(calculatedDuration);
			 animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Restarts the cycle; the texts stay invisible until the next appear pass
					// makes them visible.
					mHandler.postDelayed(appear, 5);
					text.setVisibility(INVISIBLE);
					text1.setVisibility(INVISIBLE);
				}
			});
			SlidingTextView.this.startAnimation(animation);
		}
	};
	
    public void doAnimationOpen(){
        post(appear);
    }
    
    public void doAnimationClose(){
        post(hide);
    }
}
