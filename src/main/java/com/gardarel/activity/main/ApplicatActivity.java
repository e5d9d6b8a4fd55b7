/*
 * Builds a sign-up form from the config list taken from RegistrationActivity, uploads the chosen
 * photos, then posts the form. initDate turns each config entry into a description box ("-1"), a
 * photo grid ("0") or a labelled input row (any other value). Chosen photo paths go into the
 * shared static Bimp.drr, and GridAdapter.loading decodes them on a background thread into
 * Bimp.bmp, posting message 1 so handler refreshes the grid. On submit, onClick checks the inputs
 * and collects them into array, and uploadSspdata sends one request per bitmap. uploadHandler
 * gathers the returned file names, and once every bitmap has one it adds the photo entry and calls
 * submit, whose reply mHandler turns into a toast and maybe finish(). onDestroy resets the static
 * Bimp state so the next form starts empty.
 */
package com.gardarel.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.photo.PhotoActivity;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.ActiveConfig;
import com.gardarel.bean.Bimp;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ClassUtils;
import com.gardarel.utils.FileUtils;
import com.gardarel.utils.OtherHelper;
import com.gardarel.utils.WidgetHeightUtil;
import com.gardarel.utils.config.Constant;
import com.gardarel.utils.net.SLDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.SelectPhotoPoPWinds;
import com.gardarel.view.ShowToastView;
import com.tencent.stat.StatService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class ApplicatActivity extends BaseActivity {
	private ImageView back;
	private TextView login;
	private GridView noScrollgridview;
	private GridAdapter adapter;
	private View parentView;
	private EditText say_something;
	private String notice_id = "";
	private String key_id  = "";
	private String uid = "";
	private String  session_id  = "";
	private String  cilent_ver  = "";
	/**
	 * Most characters the description allows; the counter shows remaining/num, e.g. 12 typed
	 * characters show "28/40".
	 */
	int num = 40;
	private TextView photo_txt_count;
	/**
	 * Set by uploadHandler on any failed upload; uploadSspdata checks it before sending each
	 * further request.
	 */
	private boolean uploadFailed = false;
	/**
	 * Its size is compared with Bimp.bmp.size() in uploadHandler to tell when every bitmap has a
	 * returned name.
	 */
	private ArrayList<String> picUrlList = new ArrayList<String>(); // 已上传图片的文件名

	private TextView title_t;
	private FrameLayout layout_content;
	private LinearLayout infor_layout;
	private LinearLayout noScrollgridview_l;
	/**
	 * One inflated row per plain config entry, with the entry as the row's tag; onClick reads the
	 * typed values back from here.
	 */
	public static ArrayList<View> viewlist = new ArrayList<View>();
	/**
	 * Replaced in initWidget by RegistrationActivity's list, so both activities share one list
	 * object.
	 */
	public static ArrayList<ActiveConfig>aclist = new ArrayList<ActiveConfig>();
	SelectPhotoPoPWinds sele = null;
	private	boolean isHasPhoto = false;
	private	boolean isHasDesc = false;
	private	ActiveConfig actdec = null;
	/**
	 * Handles the reply to submit(). A result of 1 or 2 shows a toast and finishes the activity;
	 * any other result leaves the form open so the user can try again. what == 2 shows the network
	 * error toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				switch (msg.arg1) {
					case 2:{
						String re = (String) msg.obj;
						// If the reply can't be parsed, result stays 0, so neither branch below
						// runs.
						int result = 0;
						try {
							JSONObject json = new JSONObject(re);
							result = json.getInt("result");
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Cleared on every reply, so a second submit starts with no names left
						// from the first round.
						if(picUrlList != null){
							picUrlList.clear();
						}
						if(result == 1) {
							ShowToastView.getInstance();
							ShowToastView.showToastToCenter(ApplicatActivity.this, "恭喜您报名成功！");
							picUrlList.clear();
							finish();
							
						}else if(result == 2) {
							finish();
							ShowToastView.getInstance();
							ShowToastView.showToastToCenter(ApplicatActivity.this, "您已经报过名了！");
						}
						break;
					}
						default:
						break;
				}
			} else if (1 == msg.what) {
			} else if (2 == msg.what) {
				 ShowToastView.getInstance();
				 ShowToastView.showToastToCenter(getApplicationContext(), getResources().getString(R.string.net_error));
			}
		}
	};
	@Override
	public void initWidget() {
		parentView = getLayoutInflater().inflate(R.layout.layout_applicat, null);
		setContentView(parentView);
		// The uid, session key and version read here go into every upload request, and the uid
		// also goes into the final submit.
		uid = MyPreferences.getInstance().getUid();
		session_id = MyPreferences.getInstance().getSession_id();
		cilent_ver = ClassUtils.getInstance().getVerName(this);
		back = (ImageView) findViewById(R.id.pub_top_nav_back_back);
		title_t = (TextView) findViewById(R.id.pub_top_nav_back_txt);
		title_t.setText("报名");
		back.setOnClickListener(this);
		aclist =RegistrationActivity.aclist;
		// 9 is also the photo cap used by onActivityResult and by getView when it hides the add
		// cell.
		MyPreferences.getInstance().SetNumOfPhoto(9);
		layout_content = (FrameLayout)findViewById(R.id.layout_content);
		// Kept hidden unless initDate finds a "-1" entry.
		layout_content.setVisibility(View.GONE);
		infor_layout = (LinearLayout)findViewById(R.id.infor_layout);
		noScrollgridview_l = (LinearLayout)findViewById(R.id.noScrollgridview_l);
		login = (TextView)findViewById(R.id.login);
		// The launching intent must carry extras with notice_id; getExtras() returns null without
		// them.
		notice_id = getIntent().getExtras().getString("notice_id");
		
		login.setOnClickListener(this);
		say_something = (EditText) findViewById(R.id.appli_desc);
		//限制输入框文字
		photo_txt_count = (TextView) findViewById(R.id.photo_txt_count);
		photo_txt_count.setText(num+"/"+num);
		say_something.addTextChangedListener(new TextWatcher(){
             private CharSequence temp;
             private int selectionStart ;
             private int selectionEnd ;
            @Override
             public void beforeTextChanged(CharSequence s, int start, int count,int after) {
         }
            @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {
                 temp = s;
           }
            @Override
             public void afterTextChanged(Editable s) {
                 int number = num - s.length();
                 photo_txt_count.setText(number+"/"+num);
                 selectionStart = say_something.getSelectionStart();
                 selectionEnd = say_something.getSelectionEnd();
                 // Past 40 characters, everything from one before the selection start to the
                 // selection end is deleted, which removes the character just typed when there is
                 // no selection.
                 if (temp.length() > num) {
                     if (temp.length() > num) {
                         s.delete(selectionStart-1, selectionEnd);
                         int tempSelection = selectionEnd;
                         say_something.setText(s);
                         say_something.setSelection(tempSelection);
                     }
                 }
             }
         });
		noScrollgridview = (GridView) parentView.findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		// Starts decoding any paths already in Bimp.drr.
		adapter.update();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell after the last bitmap is the add cell, and tapping it opens or closes
				// the photo source popup. "applicat.jpg" is the same file name onActivityResult
				// reads for requestCode 0. Any other cell opens PhotoActivity with the cell index
				// as "ID".
				if (position == Bimp.bmp.size()) {
					if (sele!=null&&sele.isShowing()) {
						sele.HidePopwinods();
					} else {
						sele = new SelectPhotoPoPWinds(ApplicatActivity.this,
								parentView, "applicat.jpg");
						sele.ShowPopWindos();
					}
				} else {
					Intent intent = new Intent(ApplicatActivity.this, PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
		// Both are cleared first so that initDate's rows are not added on top of old ones.
		infor_layout.removeAllViews();
		viewlist.clear();
    	initDate();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so paths it adds are decoded here.
		adapter.update();
	}
	
	
	
	
	
	
	
	/**
	 * Dispatches each config entry by getActconf_val(). Input rows are added in aclist order, and
	 * each flag records that the form needs that part.
	 */
	private void initDate(){
		for (int i=0;i<aclist.size();i++) {
			final ActiveConfig lcg = aclist.get(i);
			if (lcg.getActconf_val().equals("-1")) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						isHasDesc = true;
						actdec = lcg;
						layout_content.setVisibility(View.VISIBLE);
					}
				});
			}else if (lcg.getActconf_val().equals("0")) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						isHasPhoto = true;
						noScrollgridview_l.setVisibility(View.VISIBLE);
					}
				});
			}else {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						View view = refreshSmallViewsB(lcg);
						viewlist.add(view);
						infor_layout.addView(view);
					}
				});
			}
		}
	}

	@Override
	public void onDestroy() {
		// Clears the shared photo lists and counter and removes the saved copies, so a later form
		// doesn't show these photos.
		super.onDestroy();
		viewlist.clear();
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.max=0;
		FileUtils.deleteDir();
	}
	
	/**
	 * The label gets a trailing ":" that onClick strips to get the name back. The tag lets onClick
	 * match a row to its config entry.
	 */
	private View refreshSmallViewsB(ActiveConfig ac) {
		View view = LayoutInflater.from(this).inflate(R.layout.item_infor_app, null);
		TextView name = (TextView)view.findViewById(R.id.name);
		name.setText(ac.getActconf_name() + ":");
		EditText info = (EditText) view.findViewById(R.id.info);
		info.setHint("请输入" + ac.getActconf_name());
		// The row named 年龄 accepts digits only; onClick also checks that its value is in range.
		if(ac.getActconf_name().equals("年龄")){
			info.setInputType(InputType.TYPE_CLASS_PHONE);
			info.setKeyListener(DigitsKeyListener.getInstance());
		}
		view.setTag(ac);
		return view;
	}
	@Override
	public void onClick(View v) {
		if ( v == back) {
			appManager.finishActivity();
		}else if (v == login) {
			// A new array is built on each tap. Entries are added in aclist order, and the first
			// failed check shows a toast and returns before anything is uploaded.
			array = new JSONArray();
			for (int i=0;i<aclist.size();i++){
				ActiveConfig lcg = aclist.get(i);
				if(lcg.getActconf_val().equals("-1")){
					if (TextUtils.isEmpty(say_something.getEditableText().toString())) {
						ShowToastView.getInstance();
						ShowToastView.showToastToCenter(ApplicatActivity.this, "描述内容不能为空！");
						return;
					} else {
						JSONObject sds = new JSONObject();
						try {
							sds.put("act_id", lcg.getAct_id());
							sds.put("type_id", lcg.getActconf_val());
							sds.put("type_name", lcg.getActconf_name());
							sds.put("type_value", say_something.getText().toString().trim());
							array.put(sds);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}else if (lcg.getActconf_val().equals("0")) {
					// The photo entry is only checked here; its array element is added in
					// uploadHandler once the uploaded file names are known.
					if(Bimp.bmp.size()==0){
						ShowToastView.getInstance();
						ShowToastView.showToastToCenter(ApplicatActivity.this, "至少要分享一张图片！");
						return;
					}
				}else{
					// For each plain entry this scans every row, so every row is checked again
					// each time, but only the row whose tag is this same entry object is added to
					// the array.
					try{
						for(int j=0;j<viewlist.size();j++){
							View view = viewlist.get(j);
							ActiveConfig lcgview = (ActiveConfig) view.getTag();
							TextView txt = (TextView)view.findViewById(R.id.name);
							EditText edt = (EditText)view.findViewById(R.id.info);
							String text =  txt.getText().toString().trim();
							// Drops the ":" appended by refreshSmallViewsB, e.g. "年龄:" becomes
							// "年龄".
							text = text.substring(0, text.length()-1);
							String e      =  edt.getText().toString();
							// The age must be 1 to 100 inclusive: "0" and "150" are rejected, and
							// a value that doesn't parse throws NumberFormatException, which the
							// catch below turns into the same toast. Any empty row is rejected by
							// the next branch.
							if(text.equals("年龄") && !e.equals("")
									&& ( Integer.valueOf(e).intValue()<1 || 
									Integer.valueOf(e).intValue() >100)){
								ShowToastView.getInstance();
								ShowToastView.showToastToCenter(ApplicatActivity.this, "请您输入有效的年龄！");
								return;
							} else if (e.equals("")) {
								ShowToastView.getInstance();
								ShowToastView.showToastToCenter(ApplicatActivity.this, "请完善您的信息！");
								return;
							}
								
							if(lcg==lcgview){
								if(lcg.getActconf_name().equals(txt.getText().toString().subSequence(0,txt.length()-1).toString())){

									JSONObject sd = new JSONObject();
									sd.put("act_id", lcg.getAct_id());
									sd.put("type_id", lcg.getActconf_val());
									sd.put("type_name", lcg.getActconf_name());
									sd.put("type_value", edt.getText().toString().trim());
									array.put(sd);
								}
							}
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}catch (NumberFormatException ex) {
						ShowToastView.getInstance();
						ShowToastView.showToastToCenter(ApplicatActivity.this, "请您输入有效的年龄！");
						return;
					}
				}
			}
				// Reached only when every entry has passed its check.
				uploadSspdata();
		}
	}
	
	/**
	 * Each bitmap is sent with the file name taken from the path at the same index in Bimp.drr, so
	 * the two lists must stay aligned, which loading and the delete handler do. Replies go to
	 * uploadHandler. With no photos the form is submitted directly.
	 */
	private void uploadSspdata(){
		uploadFailed = false;
		filname = "";
		List<Bitmap> imgList = Bimp.bmp;
		if(imgList.size() > 0){
			for( int i = 0; i < imgList.size(); i++ ){
				// Only a failure reported before the next request is sent stops the loop.
				if (uploadFailed) {
					picUrlList.clear();
					return;
				}
				JSONObject oj = new JSONObject();
				try {
					oj.put("op_id", 100000);
					oj.put("uid", uid);
					oj.put("type", 1);
					oj.put("cilent_type", 1);
					oj.put("cilent_ver", cilent_ver);
					oj.put("auth_key", session_id);
					oj.put("notice_id",notice_id);
					oj.put("key_id",key_id);
					String d = Bimp.drr.get(i);
					// Keeps only the name after the last "/", e.g. "/x/y/a.jpg" becomes "a.jpg".
					String fileName = d.substring(d.lastIndexOf("/") + 1);
					oj.put("filename",fileName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String url = oj.toString();
				SLDataUtils.imageUploadForApply(UrlUtils.GetPhp(url), imgList.get(i), uploadHandler, this);
			}
		}else {
			submit();
		}
	}
	/**
	 * obj is reused, and each put replaces the keys from the previous submit.
	 */
	String urls = "";
	JSONObject obj = new JSONObject();
	JSONArray array = new JSONArray();
	/**
	 * Wraps the collected array with op_id 100005 and the uid and sends it; the reply goes to
	 * mHandler.
	 */
	private void submit() {
		try {
			obj.put("op_id", 100005);
			obj.put("uid", uid);
			obj.put("list", array);
			urls = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SLDataUtils.UploadForApply(this, UrlUtils.GetPhp(urls), mHandler, 2);
	}
	
	/**
	 * A what == 0 reply adds its file name to picUrlList and to the comma-joined filname. When the
	 * name count reaches the bitmap count, the photo entry is added with the trailing comma
	 * removed, e.g. "a.jpg,b.jpg," becomes "a.jpg,b.jpg", and the form is submitted. A reply that
	 * can't be parsed, or what 1 or 2, marks the upload as failed.
	 */
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String respon = (String) msg.obj;
				try {
					JSONObject j = new JSONObject(respon);
					picUrlList.add(j.getString("filename"));
					filname = filname +j.getString("filename")+",";
				} catch (JSONException e) {
					e.printStackTrace();
					uploadFailed = true;
					picUrlList.clear();
					ShowToastView.getInstance();
					ShowToastView.showToastToCenter(getApplicationContext(), getResources().getString(R.string.net_error));
					return;
				}
				// Completion is judged by count alone, so every bitmap must get a successful reply
				// before submit runs.
				if(picUrlList.size() == Bimp.bmp.size()){
					for(int i=0;i<aclist.size();i++){
						ActiveConfig lcg = aclist.get(i);
							if(lcg.getActconf_val().equals("0")){
								JSONObject sd = new JSONObject();
								try {
									sd.put("act_id", lcg.getAct_id());
									sd.put("type_id", lcg.getActconf_val());
									sd.put("type_name", lcg.getActconf_name());
									sd.put("type_value", filname.subSequence(0,filname.length()-1));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								array.put(sd);
							}
						}
					submit();
					return;
				}
			}else if (1 == msg.what) {
				// Only what == 2 also shows a toast.
				uploadFailed = true;
				picUrlList.clear();
			}else if (2 == msg.what) {
				uploadFailed = true;
				picUrlList.clear();
				 ShowToastView.getInstance();
				 ShowToastView.showToastToCenter(getApplicationContext(), getResources().getString(R.string.net_error));
			}
		}
	};
	 /**
	  * Reset to "" at the start of each uploadSspdata run.
	  */
	 String filname = "";
	/*触摸时收起软键盘*/
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// With nothing focused the rect stays empty, so any touch hides the keyboard.
		Rect focusRect = new Rect();
		View focus = getCurrentFocus();
		if (focus != null) {
			focus.getGlobalVisibleRect(focusRect);
		}
		// A zero-size rect at the touch point; Rect.intersect is true only when that point lies
		// strictly inside the focused view's rect.
		Rect touchRect = new Rect((int)event.getX(),(int) event.getY(),(int) event.getX(), (int)event.getY());
	        // A touch outside the focused view hides the soft keyboard before normal dispatch.
	        if (!focusRect.intersect(touchRect)) {
	            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
	        }
	    return super.dispatchTouchEvent(event);
	}
	/**
	 * Shows one cell per decoded bitmap plus a trailing add cell, reading the shared Bimp lists
	 * directly.
	 */
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape){
			this.shape = shape;
		}
		
		public void update() {
			loading();
		}

		public int getCount() {
			// One extra cell for adding, e.g. 3 bitmaps give 4 cells.
			return (Bimp.bmp.size() + 1);
		}

		public Object getItem(int position) {
			return 0;
		}

		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				holder.image_del = (ImageView) convertView.findViewById(R.id.item_grida_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.image.setVisibility(View.VISIBLE);
			if (position == Bimp.bmp.size()) {
				if(position == 8 && Bimp.bmp.size() == 9){
					holder.image.setImageBitmap(Bimp.bmp.get(position));
					holder.image_del.setVisibility(View.VISIBLE);
				}else {
					holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.add_mage));
					// At position 9 all nine photos are chosen, so the add cell is hidden and no
					// more can be added.
					if (position == 9)
						holder.image.setVisibility(View.GONE);
					holder.image_del.setVisibility(View.GONE);
				}
				
			} else {
				holder.image.setImageBitmap(Bimp.bmp.get(position));
				holder.image_del.setVisibility(View.VISIBLE);
				// Deletes under Bimp.drr's lock, as loading does. Removing the only photo resets
				// both lists, the counter and the saved files. Otherwise the same index is removed
				// from both lists, max drops by one, and the copy named by the base name plus
				// ".JPEG" is deleted, e.g. "/x/IMG_1.jpg" removes "IMG_1.JPEG".
				holder.image_del.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v){
						synchronized (Bimp.drr) {
							if(Bimp.bmp.size() == 1)
							{
								Bimp.bmp.clear();
								Bimp.drr.clear();
								Bimp.max=0;
								FileUtils.deleteDir();
							}
							else
							{
								int i = position;
								String newStr = Bimp.drr.get(position).substring(Bimp.drr.get(position).lastIndexOf("/") + 1, Bimp.drr.get(position).lastIndexOf("."));
								Bimp.bmp.remove(position);
								Bimp.drr.remove(position);
								Bimp.max--;
								FileUtils.delFile(newStr+".JPEG");
							}
						}
						// Refreshes the grid on the main thread after the delete.
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message); 
					}
				});
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
			public ImageView image_del;
		}

		/**
		 * Runs on a background thread. It decodes each path in drr from index max onward, appends
		 * the bitmap to bmp and saves a copy, keeping bmp.size() equal to max. Each step posts
		 * message 1 to refresh the grid on the main thread. Each step holds Bimp.drr's lock, as the
		 * deletes do, so a delete never falls between its reads and writes.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						synchronized (Bimp.drr) {
							// Stops once max reaches the path count; e.g. with 3 paths and max 1
							// it decodes indexes 1 and 2, then posts a final refresh and ends.
							if (Bimp.max == Bimp.drr.size()) {
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message); 
								break;
							} else {
								try {
									String path = Bimp.drr.get(Bimp.max);
									System.out.println(path);
									Bitmap bm = Bimp.revitionImageSize(path);
									Bimp.bmp.add(bm);
									String newStr = path.substring(
											path.lastIndexOf("/") + 1,
											path.lastIndexOf("."));
									FileUtils.saveBitmap(bm, ""+ newStr);
									Bimp.max += 1;
									Message message = new Message();
									message.what = 1;
									handler.sendMessage(message); 
								} catch (IOException e) {
									e.printStackTrace();
									// A path that fails to decode is removed without raising max,
									// so the next path moves into this index and bmp stays aligned
									// with drr.
									Bimp.drr.remove(Bimp.max);
								}
							}
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Message 1, posted by loading, deletes and onActivityResult, redraws the grid and resizes its
	 * height to fit the rows it now has.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				WidgetHeightUtil.setGridViewHeightBasedOnChildren(ApplicatActivity.this, noScrollgridview);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode 0 reads the fixed file applicat.jpg from external storage, and only while
		// there are fewer than 9 photos. The path is decoded later by onResume's update.
		if (requestCode == 0){
				if (Bimp.drr.size() < 9
						&& resultCode == RESULT_OK) 
					{
					File temp = new File(Environment.getExternalStorageDirectory() + "/applicat.jpg");
					Bimp.drr.add(temp.getPath());
					}
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message); 
		} else if (requestCode == 2) {
			// An album pick joins by its file path; onResume decodes it.
			String path = OtherHelper.callSystemPhotos(data, this);
			// An empty path is ignored, as is any result beyond the 9-photo cap.
			if (Bimp.drr.size() < 9 && resultCode == RESULT_OK && !"".equals(path)) {
				Bimp.drr.add(path);
			}
		}
	}
	/**
	 * 统计自定义事件(不带参数)
	 * @param eventId	自定义事件id
	 */
	@Override
	public void sendTrackerEvent(String eventId) {
		// Events are sent only while Constant.XTA_STATUS is true.
		if (Constant.XTA_STATUS) {
			StatService.trackCustomEvent(this, eventId, "");
		}
	}
	
	/**
	 * 统计自定义事件(带参数)
	 * @param eventId	自定义事件id
	 * @param eventValue	自定义事件参数
	 */
	@Override
	public void sendTrackerEvent(String eventId, String eventValue) {
		if (Constant.XTA_STATUS) {
			// The value is stored under the event id as its key.
			Properties prop = new Properties();
			prop.setProperty(eventId, eventValue);
			StatService.trackCustomKVEvent(this, eventId, prop);
		}
	}
}
