/*
 * Shows one serializable list item full-screen. onCreate inflates the layout and records the
 * screen width, then initView reads the item from the launching intent and loads its picture URL
 * through Glide. The loaded bitmap becomes the image view's background rather than its source, and
 * a tap anywhere on the root layout closes the screen.
 */
package com.gardarel.communityroad.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.gardarel.R;
import com.gardarel.activity.BaseActivity;
import com.gardarel.communityroad.entity.SqlkListItem;

public class SqlkDetailActivity extends BaseActivity implements View.OnClickListener{

    private Context mContext;
    /**
     * Screen width in pixels, captured once in onCreate; nothing else in this class reads it.
     */
    private int width;
    
    private RelativeLayout mAllRl; 
    private ImageView mPicIV;
    
    private SqlkListItem sqllkItem;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sqlkdetail);
        mContext=this;
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        width = dm.widthPixels;
        
        initView();
        
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.rl_sqlkdetail:
            finish();
            break;
        }
    }
    
    private void initView(){
        mAllRl = (RelativeLayout) findViewById(R.id.rl_sqlkdetail);
        // The whole root layout is the click target, so a tap anywhere on the picture or around it
        // finishes the activity.
        mAllRl.setOnClickListener(this);
        
        mPicIV = (ImageView) findViewById(R.id.iv_sqlkdetail_pic);
        Intent intent = getIntent();
        if (intent != null) {
            // The key must match exactly the one SqlkFragment uses when it starts this activity.
            sqllkItem = (SqlkListItem) intent.getSerializableExtra("sqlkitme");
            // Memory and disk caching are both turned off, so each opening fetches the image
            // again; using the application context ties the request to the application's lifecycle
            // rather than this activity's.
            Glide.with(getApplicationContext()).load(sqllkItem.getPic_url()).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new BitmapImageViewTarget(mPicIV) {
                @Override
                protected void setResource(Bitmap resource) {
                    // 图片作为背景显示
                    Drawable drawable= new BitmapDrawable(resource);  
                    mPicIV.setBackgroundDrawable(drawable);
                };
            });
         
        }
        
    }

   

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
}
