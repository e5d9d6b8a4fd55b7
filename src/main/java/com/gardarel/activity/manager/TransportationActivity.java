package com.gardarel.activity.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.gardarel.R;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.CodeInfo;
import com.gardarel.bean.TransportInfo;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.AsyncLoadImage;
import com.gardarel.utils.ClassUtils;
import com.gardarel.utils.FormatOrTimeChageUtil;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.net.AHClient;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.NoScrollGridView;
import com.gardarel.view.ShowToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe : 交通路况
 */
@SuppressLint("InflateParams")
public class TransportationActivity extends BaseActivity {
    private static final String TAG = "TransportationActivity";

    private TextView title, right_txt, txt_hgy, txt_ss, txt_datas, txt_num;
    private ImageView back, right_img;
    private LinearLayout pub_right_title, pub_error, layout_item_class;
    int phonex;
    private MyclassListAdapter classadapter;
    private NoScrollGridView transport_grid;
    private MyGridviewAdapter adapter;
    private FrameLayout transport_loading, layout_content;
    private RequestQueue reQueue;
    private ImageLoader mImageLoader;
    private ImageView class_image;
    private TextView error_txt, class_title, class_datas;
    private PullToRefreshScrollView scorll_transport;
    private int TransportTag=0;
    // 根据地区判断社区：1代表花果园，2代表山水黔城

    private String HtmlUrl = "";
    private List<TransportInfo> listinfos = new ArrayList<TransportInfo>();
    private TransportationClassPop TransPopWindow = null;//选择分类窗口

    @Override
    public void initWidget() {
    	setContentView(R.layout.layout_transportation);
    	reQueue = Volley.newRequestQueue(TransportationActivity.this);
		mImageLoader=new ImageLoader(reQueue,new BitmapCache());
		txt_num = (TextView) findViewById(R.id.txt_num);
        txt_datas = (TextView) findViewById(R.id.txt_datas);
        txt_datas.setText(FormatOrTimeChageUtil.getInstance().dealDateTime(System.currentTimeMillis(), "yyyy年MM月dd日")+FormatOrTimeChageUtil.getInstance().getWeek(System.currentTimeMillis()));
        txt_num.setText(FormatOrTimeChageUtil.getInstance().getLimitNum(System.currentTimeMillis()));

        txt_hgy = (TextView) findViewById(R.id.txt_hgy);
        txt_ss = (TextView) findViewById(R.id.txt_ss);
        txt_hgy.setOnClickListener(this);
        txt_ss.setOnClickListener(this);

        title = (TextView) findViewById(R.id.pub_top_nav_right_title);
        right_txt = (TextView) findViewById(R.id.pub_top_nav_right_txt);
        back = (ImageView) findViewById(R.id.pub_top_nav_right_back);
        right_img = (ImageView) findViewById(R.id.pub_top_nav_right_img);

        title.setText(R.string.jtlk);
        right_img.setVisibility(View.VISIBLE);
        right_txt.setVisibility(View.GONE);
        back.setOnClickListener(this);
        right_img.setOnClickListener(this);
        right_img.setImageResource(R.drawable.transport_right);
        pub_error = (LinearLayout) findViewById(R.id.pub_error);
        error_txt = (TextView) findViewById(R.id.error_txt);
        pub_right_title = (LinearLayout) findViewById(R.id.pub_right_title);
        layout_content = (FrameLayout) findViewById(R.id.layout_content);
        layout_item_class = (LinearLayout) findViewById(R.id.layout_item_class);
        layout_item_class.setVisibility(View.GONE);
        class_title = (TextView) findViewById(R.id.title);
        class_datas = (TextView) findViewById(R.id.datas);
        class_image = (ImageView) findViewById(R.id.image);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		phonex = wm.getDefaultDisplay().getWidth();

        ViewGroup.LayoutParams lp = class_image.getLayoutParams();
        // Point image height is 4/5 of the screen width, e.g. 1080 px wide gives 864 px high.
        lp.height = phonex * 4 / 5;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        class_image.setLayoutParams(lp);

        transport_loading = (FrameLayout) findViewById(R.id.transport_loading);
        ImageView ImageView = (ImageView) findViewById(R.id.transport_loading_image);
        AnimationDrawable anim = (AnimationDrawable) ImageView.getBackground();
        anim.start();
        transport_grid = (NoScrollGridView) findViewById(R.id.transport_grid);
        scorll_transport = (PullToRefreshScrollView) findViewById(R.id.scorll_transport);
        scorll_transport.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        scorll_transport.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
            	if(ClassUtils.getInstance().checkNetwork(TransportationActivity.this)){
            		Thread thread = new Thread(new GetDirectoryThread(3));
                    thread.start();
            	}else{
                 	ShowToastView.getInstance().showToastToCenter(TransportationActivity.this, getResources().getString(R.string.NET_ERROR));
                    // Without a network no thread starts, so the refresh indicator has to be
                    // stopped here or it keeps spinning.
                    scorll_transport.onRefreshComplete();
            	}
			}
        });
        transport_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Opens the photo viewer with the point's picture under the key "imgurl". Request
                // code 1 is handled in onActivityResult.
                ActUtil.getInstance().MoveToNewActForReSult(TransportationActivity.this, TransportPhotoShowActivity.class, new String[]{"imgurl"}, new String[]{listinfos.get(pos).getPic()}, 1);
            }

        });
        
        
        // TransportTag 0 means no community has been saved yet. It is then derived from the first
        // saved CodeInfo: a location name containing 山水黔城 gives 2, any other name gives 1, and no
        // saved codeInfo gives 2.
        TransportTag = MyPreferences.getInstance().getTransportTag();
        if(TransportTag==0){
        	Object object = MyPreferences.getInstance().readObject(this, "codeInfo");
        	if(object==null){
        		List<CodeInfo> list = new ArrayList<CodeInfo>();
        		TransportTag=2;
        	}else{
        		List<CodeInfo> list = (List<CodeInfo>) object;
        		if(list.get(0).getLocation_name().contains("山水黔城")){
        			TransportTag=2;
        		}else{
        			TransportTag=1;
        		}
        	}
    	}
        if (TransportTag == 2) {
            txt_ss.setTextColor(getResources().getColor(R.color.white));
            txt_ss.setBackgroundColor(getResources().getColor(R.color.transport_title_bg_orange));
            txt_hgy.setTextColor(getResources().getColor(R.color.transport_font));
            txt_hgy.setBackgroundColor(getResources().getColor(R.color.transport_title_bg_gray));
            title.setText("山水黔城社区路况");
        } else if (TransportTag == 1) {
            txt_hgy.setTextColor(getResources().getColor(R.color.white));
            txt_hgy.setBackgroundColor(getResources().getColor(R.color.transport_title_bg_orange));
            txt_ss.setTextColor(getResources().getColor(R.color.transport_font));
            txt_ss.setBackgroundColor(getResources().getColor(R.color.transport_title_bg_gray));
            title.setText("花果园社区路况");
        }


        // An empty saved class title marks the all-points grid: fetch it from the network. A
        // non-empty title restores the single point chosen last time from preferences, without a
        // request.
        String class_titles = MyPreferences.getInstance().getClass_Title();
        if (class_titles.equals("")) {
        	if(ClassUtils.getInstance().checkNetwork(this)){
				Thread thread = new Thread(new GetDirectoryThread(TransportTag));
		        thread.start();
				transport_loading.setVisibility(View.VISIBLE);
				pub_error.setVisibility(View.GONE);
				layout_content.setVisibility(View.GONE);
			}else{
				ShowToastView.getInstance().showToastToCenter(TransportationActivity.this, getResources().getString(R.string.NET_ERROR));
				transport_loading.setVisibility(View.GONE);
				pub_error.setVisibility(View.VISIBLE);
				error_txt.setText("网络不给力！");
				layout_content.setVisibility(View.GONE);
			}
            // SaveTransportTag takes the tag, the point title, the date text and the image URL.
            // Empty strings clear any saved single point, so the next launch shows the grid.
            MyPreferences.getInstance().SaveTransportTag(TransportTag, "", "", "");
        } else {
       	 	pub_error.setVisibility(View.GONE);
   		 	// Single-point mode hides the pull-to-refresh grid and shows layout_item_class in its
   		 	// place. A later case 1 or 2 load reverses this.
   		 	scorll_transport.setVisibility(View.GONE);
        	layout_content.setVisibility(View.VISIBLE);
        	layout_item_class.setVisibility(View.VISIBLE);
    		class_title.setText(class_titles);
    		String datas = FormatOrTimeChageUtil.getInstance().FormatToDateTimeAll1(System.currentTimeMillis());
    		class_datas.setText(datas);
    		txt_num.setText(FormatOrTimeChageUtil.getInstance().getLimitNum(System.currentTimeMillis()));
    		String logo = MyPreferences.getInstance().getClass_imageUrl();
    		// Rejects null, empty and the literal text "null". A JSON null read with optString
    		// comes back as that text.
    		if(!"".equals(logo) && !"null".equals(logo) && logo !=null){
    			transport_loading.setVisibility(View.VISIBLE);
		    		Drawable drawable= new AsyncLoadImage().loaddrop(logo,new AsyncLoadImage.ImageCallback() {
		    			public void imageLoad(Drawable imageDrawable) {
		    				class_image.setImageDrawable(imageDrawable);
		    			}
		    		});
		    		// A null return from loaddrop shows the error image for now. The callback sets
		    		// the real drawable when it is delivered.
		    		if(drawable==null){
		    			class_image.setImageResource(R.drawable.error);
	    			}else{
	    				class_image.setImageDrawable(drawable);
	    			}
    				transport_loading.setVisibility(View.GONE);
    		}else{
    			 class_image.setImageResource(R.drawable.error);
    		}
    		// Saves the restored point again with a fresh date text, so the same point is restored
    		// on the next launch.
    		MyPreferences.getInstance().SaveTransportTag(TransportTag, class_titles, datas,logo);
        }

     
    }

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		switch (requestCode) {
			// Returning from the photo viewer stamps every item with the current time and redraws
			// the grid. adapter is already set, since the viewer is only opened from a grid item.
			case 1:
				for(TransportInfo transportInfo:listinfos){
					transportInfo.setDate(System.currentTimeMillis());
				}
				adapter.notifyDataSetChanged();
				break;
		}
	}
    
    
    /**
     * Image cache that stores nothing: getBitmap always returns null, so every ImageLoader request
     * misses the cache.
     */
    public class BitmapCache implements ImageLoader.ImageCache { 
		@Override     
		public Bitmap getBitmap(String url) { 
				return null;           
		}      
		@Override   
		public void putBitmap(String url, Bitmap bitmap) {          
			
		}      
		                   

	}
    
    /**
     * 获取交通路况信息
     */
    private class GetDirectoryThread implements Runnable {
		
    	private int tag;
    	private int classId;
        public GetDirectoryThread(int tag) {
        	this.tag = tag;
        	this.classId = TransportTag;
        }
		@Override
		public void run() {
			// Gives this worker thread a Looper before the helpers below run. The looper is quit
			// before Looper.loop() at the end, so the thread finishes after the result is posted.
			Looper.prepare();
			String cilent_ver = ClassUtils.getInstance().getVerName(TransportationActivity.this);
			String dvs_id = ClassUtils.getInstance().ReadDevId(TransportationActivity.this);
			JSONObject oj = new JSONObject();
			try {
				oj.put("op_id", 110016);
				// class_id sends the TransportTag captured when this request was created, not
				// this.tag. The constructor tag only tells the handler how to apply the result, so
				// a pull-to-refresh (tag 3) reloads whichever community is selected at that moment.
				oj.put("class_id", classId);
				oj.put("uid", MyPreferences.getInstance().getUid());
				oj.put("cilent_type", 1);
				oj.put("cilent_ver",cilent_ver);
				oj.put("cilent_device",dvs_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String url = UrlUtils.GetPhp(oj.toString());
			String resJson = AHClient.getGetBody(url);
			List<TransportInfo> lists = new ArrayList<TransportInfo>();
			// Parsing runs only when result is "1". Missing fields fall back to optString and
			// optLong defaults instead of failing.
			if(resJson!=null&&!"".equals(resJson)&&!resJson.equals("null")){
				try {
					String flag = JsonUtil.getInstance().getJSONString(TransportationActivity.this, resJson, "result");
					if(flag.equals("1")){
						JSONObject jsonObject = new JSONObject(resJson);
						JSONArray arrays = jsonObject.getJSONArray("list");
						for(int i=0;i<arrays.length();i++){
							JSONObject object = (JSONObject) arrays.opt(i);
							TransportInfo info = new TransportInfo();
							info.setId(object.optString("id"));
							info.setPoint_name(object.optString("point_name"));
							info.setPic(object.optString("pic"));
							info.setStatus(object.optString("status"));
							info.setLocation(object.optString("location"));
							info.setDate(object.optLong("date"));
							lists.add(info);
						}
					}
				} catch (JSONException e) {
				}
			};
			// A message is posted on every path, including a null, empty or "null" body, a result
			// other than "1", or a parse error. In those cases the list is empty, or holds the
			// items parsed before the error, so the handler always gets an answer and can hide the
			// loading view.
			Message msg = mhandler1.obtainMessage();
			msg.obj = lists;
			msg.arg1 = tag;
			msg.arg2 = classId;
    		mhandler1.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
			
		}

	}
    /**
     * Created in a field initializer, so it is bound to the main thread's looper and handleMessage
     * may touch views. The worker threads only post to it.
     */
    Handler mhandler1 = new Handler() {
        public void handleMessage(Message msg) {
        	// obtainMessage() leaves what at 0 and GetDirectoryThread never sets it, so every
        	// result lands in case 0. arg1 carries the tag that started the request.
        	switch (msg.what) {
			case 0:
				if (msg.arg2 != TransportTag) {
					if (msg.arg1 == 3) {
						scorll_transport.onRefreshComplete();
					}
					break;
				}
				switch (msg.arg1) {
				case 1:
				case 2:
					listinfos.clear();
					// The field now points at the list from the message, so the grid adapter must
					// be rebuilt; the old adapter still holds the previous list. Popups created
					// later pick up this new list.
					listinfos = (List<TransportInfo>) msg.obj;
					if(listinfos.size()>0){
						adapter = new MyGridviewAdapter(TransportationActivity.this, listinfos);
						transport_grid.setAdapter(adapter);
			            transport_loading.setVisibility(View.GONE);
			            pub_error.setVisibility(View.GONE);
			            layout_content.setVisibility(View.VISIBLE);
			            scorll_transport.setVisibility(View.VISIBLE);
			            layout_item_class.setVisibility(View.GONE);
			            txt_datas.setText(FormatOrTimeChageUtil.getInstance().dealDateTime(System.currentTimeMillis(), "yyyy年MM月dd日")+FormatOrTimeChageUtil.getInstance().getWeek(System.currentTimeMillis()));
			            txt_num.setText(FormatOrTimeChageUtil.getInstance().getLimitNum(System.currentTimeMillis()));
					}else{
			            transport_loading.setVisibility(View.GONE);
			            pub_error.setVisibility(View.VISIBLE);
			            error_txt.setText(R.string.not_traffic_road);
			            layout_content.setVisibility(View.GONE);
				          
					}
					break;
				case 3:
					// A refresh updates the existing list in place (clear, then addAll), so the
					// adapter built by an earlier non-empty case 1 or 2 load sees the change
					// without being replaced. An empty refresh result keeps the current items.
					List<TransportInfo> listinfolis = (List<TransportInfo>) msg.obj;
					if(listinfolis.size()>0){
						listinfos.clear();
						listinfos.addAll(listinfolis);
						// Relies on adapter having been set by a non-empty case 1 or 2 load before
						// any refresh arrives.
						adapter.notifyDataSetChanged();
					}
					if(msg.arg1 == 3){
                		 scorll_transport.onRefreshComplete();
	                 }
					break;
				default:
					break;
				}
				
				break;

			default:
				break;
			}
        };
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pub_top_nav_right_back:
                appManager.finishActivity();
                break;
            // A new popup is built on each tap, so its class list reflects the current listinfos.
            case R.id.pub_top_nav_right_img://更多
    	          TransPopWindow = new TransportationClassPop(TransportationActivity.this);
    	          TransPopWindow.showPopupWindow(pub_right_title);
                break;
            // Switching community stores the new tag and clears any saved single point before
            // reloading, so the saved point never belongs to the other community.
            case R.id.txt_ss:
            	title.setText("山水黔城社区路况");
            	TransportTag = 2;
            	// The tag is saved before the request starts, so it is kept even if the load fails
            	// or there is no network.
            	MyPreferences.getInstance().SaveTransportTag(TransportTag, "", "", "");
            	Log.i("--------------TransportTag=1--------------", MyPreferences.getInstance().getTransportTag()+"");
            	txt_ss.setTextColor(getResources().getColor(R.color.white));
            	txt_ss.setBackgroundColor(getResources().getColor(R.color.transport_title_bg_orange));
                txt_hgy.setTextColor(getResources().getColor(R.color.transport_font));
                txt_hgy.setBackgroundColor(getResources().getColor(R.color.transport_title_bg_gray));
				if(ClassUtils.getInstance().checkNetwork(this)){
					Thread thread = new Thread(new GetDirectoryThread(TransportTag));
			        thread.start();
					transport_loading.setVisibility(View.VISIBLE);
					pub_error.setVisibility(View.GONE);
					layout_content.setVisibility(View.GONE);
				}else{
					ShowToastView.getInstance().showToastToCenter(TransportationActivity.this, getResources().getString(R.string.NET_ERROR));
					transport_loading.setVisibility(View.GONE);
					pub_error.setVisibility(View.VISIBLE);
					error_txt.setText("网络不给力！");
					layout_content.setVisibility(View.GONE);
				}
                break;
            // Mirror of the 山水黔城 case for 花果园 (tag 1).
            case R.id.txt_hgy:
              	title.setText("花果园社区路况");
              	TransportTag = 1;
              	MyPreferences.getInstance().SaveTransportTag(TransportTag, "", "", "");
              	Log.i("--------------TransportTag=2--------------", MyPreferences.getInstance().getTransportTag()+"");
                txt_hgy.setTextColor(getResources().getColor(R.color.white));
                txt_hgy.setBackgroundColor(getResources().getColor(R.color.transport_title_bg_orange));
                txt_ss.setTextColor(getResources().getColor(R.color.transport_font));
                txt_ss.setBackgroundColor(getResources().getColor(R.color.transport_title_bg_gray));
                
				if(ClassUtils.getInstance().checkNetwork(this)){
					Thread thread = new Thread(new GetDirectoryThread(TransportTag));
			        thread.start();
					transport_loading.setVisibility(View.VISIBLE);
					pub_error.setVisibility(View.GONE);
					layout_content.setVisibility(View.GONE);
				}else{
					ShowToastView.getInstance().showToastToCenter(TransportationActivity.this, getResources().getString(R.string.NET_ERROR));
					transport_loading.setVisibility(View.GONE);
					pub_error.setVisibility(View.VISIBLE);
					error_txt.setText("网络不给力！");
					layout_content.setVisibility(View.GONE);
				}
                break;

            default:
                break;
        }
    }


    private void shouldOverrideUrlLoading() {
    }

    /**
     * 路况点位图片网格
     */
    class MyGridviewAdapter extends BaseAdapter {
        List<TransportInfo> mlistinfos;
        private Context mcontext;

        public MyGridviewAdapter(Context context, List<TransportInfo> listinfos) {
            this.mlistinfos = listinfos;
            this.mcontext = context;
        }

        /**
         * How many items are in the data set represented by this Adapter.
         *
         * @return Count of items.
         */
        @Override
        public int getCount() {
            return mlistinfos.size();
        }

        /**
         * Get the data item associated with the specified position in the data set.
         *
         * @param position Position of the item whose data we want within the adapter's
         *                 data set.
         * @return The data at the specified position.
         */
        @Override
        public Object getItem(int position) {
            return mlistinfos.get(position);
        }

        /**
         * Get the row id associated with the specified position in the list.
         *
         * @param position The position of the item within the adapter's data set whose row id we want.
         * @return The id of the item at the specified position.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Get a View that displays the data at the specified position in the data set. You can either
         * create a View manually or inflate it from an XML layout file. When the View is inflated, the
         * parent View (GridView, ListView...) will apply layout parameters defined in the XML file.
         * If the View is already created, it will be recycled and passed to this method as the second
         * argument.
         *
         * @param position    The position of the item within the adapter's data set of the item whose view
         *                    we want.
         * @param convertView The old view to reuse, if possible. Note: You should check that this view
         *                    is non-null and of an appropriate type before using. If it is not possible
         *                    to convert this view to display the correct data, this method can create a
         *                    new view.
         * @param parent      The parent that this view will eventually be attached to
         * @return a View corresponding to the data at the specified position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard holder pattern: title and date views are looked up once per inflated row
            // and reused when convertView is recycled.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_transport, null);
                ImageView image = (ImageView) convertView.findViewById(R.id.image);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.datas = (TextView) convertView.findViewById(R.id.datas);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The image view is looked up on every call rather than kept in the holder. It is
            // final so the load callback can reach it.
            final ImageView image = (ImageView) convertView.findViewById(R.id.image);
            holder.title.setText(mlistinfos.get(position).getPoint_name());
            // The time shown under each point is the current time, not the item's date field.
            holder.datas.setText(FormatOrTimeChageUtil.getInstance().FormatToDateTimeAll1(System.currentTimeMillis()));
            ViewGroup.LayoutParams lp = image.getLayoutParams();
            // Grid image height is 2/5 of the screen width minus 30 px, e.g. (1080 - 30) * 2 / 5 =
            // 420 px.
            lp.height = (phonex - 30) * 2 / 5;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            image.setLayoutParams(lp);

            final String logo = mlistinfos.get(position).getPic();
            // Same null / empty / "null" filter as the single-point image. Items without a picture
            // show the error image.
            if(!"".equals(logo) && !"null".equals(logo) && logo !=null){
	    		Drawable drawable= new AsyncLoadImage().loaddrop(logo,new AsyncLoadImage.ImageCallback() {
	    			public void imageLoad(Drawable imageDrawable) {
	    				image.setImageDrawable(imageDrawable);
	    			}
	    		});
	    			
	    		if (drawable == null){
	    			image.setImageResource(R.drawable.error);
	    		}else{
	    			image.setImageDrawable(drawable);
	    		}
            }else{
            	image.setImageResource(R.drawable.error);
            }
            return convertView;
        }

        class ViewHolder {
            private TextView title;
            private TextView datas;
        }
    }

    
    /**
     * 分类
     */
    class MyclassListAdapter extends BaseAdapter {
        List<TransportInfo> classlistinfos;
        public MyclassListAdapter(List<TransportInfo> listinfos) {
            this.classlistinfos = listinfos;
        }

        /**
         * How many items are in the data set represented by this Adapter.
         *
         * @return Count of items.
         */
        @Override
        public int getCount() {
            return classlistinfos.size();
        }

        /**
         * Get the data item associated with the specified position in the data set.
         *
         * @param position Position of the item whose data we want within the adapter's
         *                 data set.
         * @return The data at the specified position.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        /**
         * Get the row id associated with the specified position in the list.
         *
         * @param position The position of the item within the adapter's data set whose row id we want.
         * @return The id of the item at the specified position.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Get a View that displays the data at the specified position in the data set. You can either
         * create a View manually or inflate it from an XML layout file. When the View is inflated, the
         * parent View (GridView, ListView...) will apply layout parameters defined in the XML file.
         * If the View is already created, it will be recycled and passed to this method as the second
         * argument.
         *
         * @param position    The position of the item within the adapter's data set of the item whose view
         *                    we want.
         * @param convertView The old view to reuse, if possible. Note: You should check that this view
         *                    is non-null and of an appropriate type before using. If it is not possible
         *                    to convert this view to display the correct data, this method can create a
         *                    new view.
         * @param parent      The parent that this view will eventually be attached to
         * @return a View corresponding to the data at the specified position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(TransportationActivity.this).inflate(R.layout.item_transport_class, null);
                holder.item_transclass_txt = (TextView) convertView.findViewById(R.id.item_transclass_txt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.item_transclass_txt.setText(classlistinfos.get(position).getPoint_name());
            return convertView;
        }

        class ViewHolder {
            private TextView item_transclass_txt;
        }
    }


    /**
     * 选择分类点击显示对话框
     */
    public class TransportationClassPop extends PopupWindow {
        private View conentView;

        /**
         * 构造函数
         * @param context
         */
        @SuppressWarnings("deprecation")
        public TransportationClassPop(final Activity context) {
			LayoutInflater inflater =
					(LayoutInflater) context.getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
			
			conentView = inflater.inflate(R.layout.layout_transportation_class, null);
			
			int h = context.getWindowManager().getDefaultDisplay().getHeight();
            int w = context.getWindowManager().getDefaultDisplay().getWidth();
            // 设置弹出窗体的View
            this.setContentView(conentView);
            // 设置弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);setOutsideTouchable(true);
            // 刷新状态
            this.update();
            ColorDrawable dw = new ColorDrawable(0x00000000);
            // 设置透明背景，点back键和其他地方使其消失
            this.setBackgroundDrawable(dw);
            this.setAnimationStyle(R.style.AnimationPreview);
            LinearLayout transport_left = (LinearLayout) conentView.findViewById(R.id.transport_left);
            LinearLayout transport_right = (LinearLayout) conentView.findViewById(R.id.transport_right);
            // The side areas of the full-screen layout close the popup without changing the
            // selection.
            transport_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            transport_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
            TextView txt_all = (TextView) conentView.findViewById(R.id.txt_all);
            txt_all.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 全部 clears the saved single point for the current tag and reloads the whole
					// grid.
					MyPreferences.getInstance().SaveTransportTag(TransportTag, "", "", "");
					if(ClassUtils.getInstance().checkNetwork(TransportationActivity.this)){
						Thread thread = new Thread(new GetDirectoryThread(TransportTag));
				        thread.start();
						transport_loading.setVisibility(View.VISIBLE);
						pub_error.setVisibility(View.GONE);
						layout_content.setVisibility(View.GONE);
					}else{
		            	ShowToastView.getInstance().showToastToCenter(TransportationActivity.this, getResources().getString(R.string.NET_ERROR));
						transport_loading.setVisibility(View.GONE);
						pub_error.setVisibility(View.VISIBLE);
						error_txt.setText("网络不给力！");
						layout_content.setVisibility(View.GONE);
					}
					dismiss();
				}
			});
            
            ListView class_list = (ListView) conentView.findViewById(R.id.class_list);
            classadapter = new MyclassListAdapter(listinfos);
            class_list.setAdapter(classadapter);
            class_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			        // Picking a point switches to single-point mode using data already in
			        // listinfos, with no network request. The choice is then saved so the next
			        // launch restores it.
			        pub_error.setVisibility(View.GONE);
			   	 	scorll_transport.setVisibility(View.GONE);
		        	layout_content.setVisibility(View.VISIBLE);
		        	layout_item_class.setVisibility(View.VISIBLE);
		    		class_title.setText(listinfos.get(pos).getPoint_name());
		    		String datas = FormatOrTimeChageUtil.getInstance().FormatToDateTimeAll1(System.currentTimeMillis());
		    		class_datas.setText(datas);
		    		txt_num.setText(FormatOrTimeChageUtil.getInstance().getLimitNum(System.currentTimeMillis()));
		    		String logo = listinfos.get(pos).getPic();
		    		if(!"".equals(logo) && !"null".equals(logo) && logo !=null){
			    		transport_loading.setVisibility(View.VISIBLE);
			    		Drawable drawable= new AsyncLoadImage().loaddrop(logo,new AsyncLoadImage.ImageCallback() {
			    			public void imageLoad(Drawable imageDrawable) {
			    				class_image.setImageDrawable(imageDrawable);
			    			}
			    		});
			    		if(drawable==null){
			    			class_image.setImageResource(R.drawable.error);
		    			}else{
		    				class_image.setImageDrawable(drawable);
		    			}
		    			transport_loading.setVisibility(View.GONE);
		    		}else{
		    			 class_image.setImageResource(R.drawable.error);
		    		}
		    		// Stored with the same tag, so a later community switch or 全部 clears it again.
		    		MyPreferences.getInstance().SaveTransportTag(TransportTag, listinfos.get(pos).getPoint_name(), datas, logo);
		    		dismiss();
				}
			});

        }

        /**
         * 显示popupWindow
         *
         * @param parent
         */
        public void showPopupWindow(View parent) {
            if (!this.isShowing()) {
                // 以下拉方式显示popupwindow
                this.showAsDropDown(parent, 0, 0);
            } else {
                this.dismiss();
            }
        }
    }

}
