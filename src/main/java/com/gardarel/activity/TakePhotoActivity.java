/*
 * Lets the user write a text post of up to 120 characters, attach up to nine pictures, and submit
 * both. Picture file paths are kept in the shared static list Bimp.drr. GridAdapter.loading
 * decodes each new path into Bimp.bmp on a worker thread and advances Bimp.max, posting what=1 so
 * the main-thread handler refreshes the grid. Submitting uploads each decoded bitmap;
 * uploadHandler collects the returned file names and, once their count matches Bimp.bmp, sends the
 * post request, whose reply goes to submitHandler. location_id is reread from a stored partition
 * list on resume and when a refresh broadcast arrives.
 */
package com.gardarel.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardarel.R;
import com.gardarel.activity.photo.PhotoActivity;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.Bimp;
import com.gardarel.bean.SelectPartition;
import com.gardarel.db.MyPreferences;
import com.gardarel.db.SharedPreferencesUtils;
import com.gardarel.utils.ClassUtils;
import com.gardarel.utils.FileUtils;
import com.gardarel.utils.MTA;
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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class TakePhotoActivity extends BaseActivity {

	private static final String TAG = "TakePhotoActivity";

	// 0:故障申报 1:投诉建议 2:意见反馈
	public int ssp_type = 0;
	/**
	 * Character limit for the post text, shown in the counter as "count/120" and enforced in
	 * afterTextChanged.
	 */
	int num = 120;
	/**
	 * uid and Session_id are read from MyPreferences in initWidget and passed into every
	 * UrlUtils.Upload request.
	 */
	private String uid = "";
	private String Session_id = "";
	private GridView noScrollgridview;
	private GridAdapter adapter;
	private EditText contentEdt;
	private TextView photo_txt_count;
	private TextView title;
	private ImageView back;
	private TextView right;
	private ProgressDialog progressDialog;
	private String filename;
	/**
	 * Stays "" until onResume or the receiver sets it, either from the first stored partition
	 * whose state is "0" or to "0" when nothing is stored.
	 */
	private String location_id = "";

	/**
	 * Reset at the start of each submit and set by uploadHandler on what 1 or 2; the upload loop
	 * stops issuing uploads once it is true.
	 */
	private boolean uploadFailed = false;

	private MyRefreshReceiver1 receiver1;

	/**
	 * The back arrow hides the keyboard and runs the discard flow. Submit checks, in order, for a
	 * network connection, non-empty text and at least one picture path.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.pub_top_nav_right_back) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						0);
			}
			OnReFreshAdapter();
		} else if (v.getId() == R.id.pub_top_nav_right_txt) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(
					contentEdt.getWindowToken(), 0);// 自动隐藏

			// 上传
			if (ClassUtils.getInstance().checkNetwork(this)) {
				// Removes every space, not only the outer ones, so "  a b " becomes "ab"; this
				// stripped text is what gets validated and sent.
				contentInfo = contentEdt
						.getEditableText().toString().trim().replace(" ", "");

				// 服务内容为空时
				if (TextUtils.isEmpty(contentInfo)) {
					ShowToastView.getInstance();
					ShowToastView.showToastToCenter(TakePhotoActivity.this, "分享内容不能为空！");
				} else {
					// Tests the path list rather than the decoded bitmaps, so a picture counts as
					// soon as its path is listed, even before loading has decoded it.
					if (Bimp.drr.size() != 0) {
						uploadSspdata();
					} else {
						ShowToastView.getInstance();
						ShowToastView.showToastToCenter(TakePhotoActivity.this, "至少要分享一张图片！");
					}
				}
			} else {
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(this,
						getResources().getString(R.string.NET_ERROR));
			}
		}
	}

	/**
	 * Closes the screen at once when the trimmed text is empty and no picture path is listed;
	 * otherwise it asks for confirmation before throwing the draft away.
	 */
	public void OnReFreshAdapter() {
		String str = contentEdt.getText().toString().trim();

		if ("".equals(str) && Bimp.drr.size() == 0) {
			appManager.finishActivity();

		} else {
			final Dialog dialog = new Dialog(TakePhotoActivity.this,
					R.style.MyDialog);
			dialog.setContentView(R.layout.dialog_public4);
			dialog.show();
			TextView txt_postive = (TextView) dialog
					.findViewById(R.id.txt_dialog_public_Positive);
			TextView txt_native = (TextView) dialog
					.findViewById(R.id.txt_dialog_public_Native);
			txt_postive.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					contentEdt.setText("");
					Bimp.bmp.clear();
					Bimp.drr.clear();
					// Bimp.max has to return to 0 together with the lists, or the next loading
					// pass would index past the end of the emptied Bimp.drr.
					Bimp.max = 0;
					FileUtils.deleteDir();
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
					dialog.dismiss();
					appManager.finishActivity();
				}
			});

			txt_native.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}

	@Override
	public void initWidget() {

		// The layout has to be set before initView and Init, because both look up views in it.
		setContentView(R.layout.layout_take_photo);

		uid = MyPreferences.getInstance().getUid();
		Session_id = MyPreferences.getInstance().getSession_id();

		initView();
		Init();

		Log.i(TAG, "initWidget  location_id:" + location_id);

		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction("com.gardarel.action.refresh1");
		receiver1 = new MyRefreshReceiver1();
		registerReceiver(receiver1, intentFilter1);

	}

	@Override
	public void onStart() {
		// Starts a decode pass every time the screen becomes visible, so paths added while another
		// screen was in front get turned into bitmaps.
		adapter.update();
		super.onStart();
	}

	@Override
	public void onResume() {
		// Stores 9 as the photo count limit on every resume, matching the nine-picture cap used in
		// onActivityResult.
		MyPreferences.getInstance().SetNumOfPhoto(9);

		Object Selpinfo = MyPreferences.getInstance().readObject(this,
				"LocationInfo");
		if (Selpinfo != null) {
			List<SelectPartition> SelePartinfo = (List<SelectPartition>) Selpinfo;

			for (SelectPartition s : SelePartinfo) {
				// The first partition with state "0" wins; if none has it, location_id keeps
				// whatever value it held before.
				if (s.getState().equals("0")) {
					location_id = s.getLocation_id();
					break;
				}
			}
		} else {
			location_id = "0";
		}
		Log.i(TAG, "onResume  location_id:" + location_id);

		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press opens the dialog; every back press is consumed, held ones
		// included, and other keys go on to the system.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			OnReFreshAdapter();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void sendTrackerEvent(String eventId) {
		// Tracking events are sent only while Constant.XTA_STATUS is on.
		if (Constant.XTA_STATUS) {
			StatService.trackCustomEvent(TakePhotoActivity.this, eventId, "");
		}
	}

	@Override
	public void sendTrackerEvent(String eventId, String eventValue) {

		if (Constant.XTA_STATUS) {
			// The key-value event carries a single property whose key is the event id itself.
			Properties prop = new Properties();
			prop.setProperty(eventId, eventValue);
			StatService.trackCustomKVEvent(TakePhotoActivity.this, eventId,
					prop);
		}
	}

	/**
	 * Shows one cell per decoded bitmap in Bimp.bmp, followed by a trailing "add picture" cell.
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

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public void update() {
			loading();
		}

		public int getCount() {
			// one extra cell for the "add picture" button
			return (Bimp.bmp.size() + 1);
		}

		/**
		 * Cells are read by position straight from Bimp.bmp, so getItem and getItemId return 0 for
		 * every position.
		 */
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

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				holder.image_del = (ImageView) convertView
						.findViewById(R.id.item_grida_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled cell may have been hidden as a full add cell, so visibility is restored
			// before the cell is filled.
			holder.image.setVisibility(View.VISIBLE);

			// The trailing cell, since valid picture positions run from 0 to Bimp.bmp.size() - 1.
			if (position == Bimp.bmp.size()) {
				if (position == 8 && Bimp.bmp.size() == 9) {
					holder.image.setImageBitmap(Bimp.bmp.get(position));
					holder.image_del.setVisibility(View.VISIBLE);
				} else {
					holder.image.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.add_mage));
					// Position 9 is the add cell once nine pictures are shown (getCount is 10), so
					// it is hidden and no further picture can be added.
					if (position == 9) {
						holder.image.setVisibility(View.GONE);
					}
					holder.image_del.setVisibility(View.GONE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.bmp.get(position));
				holder.image_del.setVisibility(View.VISIBLE);
				// The listener captures this cell's position, so it removes the entry at that
				// index from both Bimp.bmp and Bimp.drr.
				holder.image_del.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						synchronized (Bimp.drr) {
							// Removing the last picture resets everything, including Bimp.max,
							// instead of removing a single entry.
							if (Bimp.bmp.size() == 1) {
								Bimp.bmp.clear();
								Bimp.drr.clear();
								Bimp.max = 0;
								FileUtils.deleteDir();
							} else {
								// Takes the file name with no directory or extension, for example
								// "/sdcard/DCIM/a.b.jpg" gives "a.b", which is the name loading
								// saved the bitmap under.
								String newStr = Bimp.drr.get(position).substring(
										Bimp.drr.get(position).lastIndexOf("/") + 1,
										Bimp.drr.get(position).lastIndexOf("."));
								Bimp.bmp.remove(position);
								Bimp.drr.remove(position);
								// One decoded entry is gone, so Bimp.max drops by one to stay
								// equal to the number of decoded paths.
								Bimp.max -= 1;
								FileUtils.delFile(newStr + ".JPEG");
							}
						}
						// The grid is refreshed on the main thread through handler after either
						// kind of delete.
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				});
			}
			return convertView;
		}

		/**
		 * Starts a worker that decodes every path in Bimp.drr from index Bimp.max onward, so
		 * afterwards Bimp.bmp holds one bitmap per path and Bimp.max equals Bimp.drr.size(). Each
		 * step posts what=1 so the grid fills in one image at a time. Each step holds Bimp.drr's
		 * lock, as the deletes do, so a delete never falls between its reads and writes.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					while (true) {
						synchronized (Bimp.drr) {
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
									// Saves the decoded bitmap under the source file's name with
									// its extension removed; the delete listener later rebuilds
									// that name to remove it.
									FileUtils.saveBitmap(bm, "" + newStr);
									Bimp.max += 1;
									Message message = new Message();
									message.what = 1;
									handler.sendMessage(message);
								} catch (IOException e) {
									e.printStackTrace();
									// A path that fails to decode is dropped and Bimp.max is not
									// advanced, so the next pass tries the path that moved into
									// the same index.
									Bimp.drr.remove(Bimp.max);
								}
							}
						}
					}
				}
			}).start();
		}

		public class ViewHolder {
			public ImageView image;
			public ImageView image_del;
		}
	}

	/**
	 * Binds the top bar, the character counter and the text field, and routes clicks on the back
	 * arrow and the submit text to onClick.
	 */
	private void initView() {
		filename = getIntent().getStringExtra("filename");
		back = (ImageView) findViewById(R.id.pub_top_nav_right_back);
		title = (TextView) findViewById(R.id.pub_top_nav_right_title);
		title.setText(getString(R.string.mainpagewycamera));

		photo_txt_count = (TextView) findViewById(R.id.photo_txt_count);
		photo_txt_count.setText("0/" + num);

		right = (TextView) findViewById(R.id.pub_top_nav_right_txt);
		right.setText(getString(R.string.submit));

		right.setVisibility(View.VISIBLE);
		right.setTextColor(Color.parseColor("#fc3f1f"));
		back.setOnClickListener(this);
		right.setOnClickListener(this);

		contentEdt = (EditText) findViewById(R.id.et_phone);
		contentEdt.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int number = s.length();
				photo_txt_count.setText(number + "/" + num);
				selectionStart = contentEdt.getSelectionStart();
				selectionEnd = contentEdt.getSelectionEnd();

				// Text over the limit loses the character just before the cursor. With 121
				// characters and the cursor at the end, delete(120, 121) leaves 120. The setText
				// that follows fires the watcher again, and that pass finds 120 characters and
				// deletes nothing.
				if (temp.length() > num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					contentEdt.setText(s);
					contentEdt.setSelection(tempSelection);
				}
			}
		});
	}

	/**
	 * Set in onClick on submit and read later in uploadSspdata and uploadHandler.
	 */
	private String contentInfo;
	/**
	 * Kept between taps so a second tap on the add cell can hide the popup the first tap opened.
	 */
	SelectPhotoPoPWinds sele = null;
	private View parentview;

	public void Init() {
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		// Bimp is static, so paths left over from an earlier visit may still be waiting; this
		// starts decoding them before the grid gets its adapter.
		adapter.update();
		noScrollgridview.setAdapter(adapter);

		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Tapping the trailing add cell toggles the photo-source popup, and tapping a
				// picture opens PhotoActivity with that picture's index as "ID".
				if (position == Bimp.bmp.size()) {

					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(
							contentEdt.getWindowToken(), 0);// 自动隐藏

					if (sele == null || !sele.isShowing()) {
						parentview = LayoutInflater.from(TakePhotoActivity.this)
								.inflate(R.layout.layout_take_photo, null);
						// "photo.jpg" is the same file name that onActivityResult case 0 reads
						// back from external storage.
						sele = new SelectPhotoPoPWinds(TakePhotoActivity.this,
								parentview, "photo.jpg");
						sele.ShowPopWindos();
					} else if (sele.isShowing()) {
						sele.HidePopwinods();
					}
				} else {
					Intent intent = new Intent(TakePhotoActivity.this,
							PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * timelList keeps the "time" of the latest upload reply, and picUrlList gathers the returned
	 * file names in the order replies arrive.
	 */
	private String timelList = "";
	private ArrayList<String> picUrlList = new ArrayList<String>();

	/**
	 * Starts one upload per decoded bitmap; the replies arrive at uploadHandler. If no bitmap has
	 * been decoded yet, the post is sent straight away with an empty picture list.
	 */
	private void uploadSspdata() {
		uploadFailed = false;
		progressDialog = ProgressDialog.show(TakePhotoActivity.this, "", "",
				true, true);
		String authToken = SharedPreferencesUtils.getSharedPreferences(
				"authToken", getApplicationContext());
		List<Bitmap> imgList = Bimp.bmp;
		if (imgList.size() != 0) {
			for (Bitmap bitm : imgList) {
				if (uploadFailed) {
					picUrlList.clear();
					break;
				} else {
					SLDataUtils.imageUpload(authToken, bitm, uploadHandler,
							getApplicationContext());
				}
			}
		} else {
			String url = UrlUtils.Upload(false, uid, Session_id,
					URLEncoder.encode(contentInfo), ssp_type, picUrlList,
					timelList, location_id, "1");
			SLDataUtils.GetDatasByGet(TakePhotoActivity.this, url,
					submitHandler, 0);
		}

	}

	/**
	 * Handles image upload replies: what 0 is a success carrying the JSON reply, what 1 is a
	 * silent failure, and what 2 is a network error shown as a toast.
	 */
	private Handler uploadHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String respon = (String) msg.obj;
				try {
					JSONObject jObj = new JSONObject(respon);
					JSONObject d = jObj.getJSONObject("datas");
					// Each successful reply adds one file name, while time is overwritten, so the
					// request carries the time from the last reply.
					picUrlList.add(d.getString("fileName"));
					timelList = d.getString("time");
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply without its picture ends the submit as a failed upload does.
					sendEmptyMessage(1);
					return;
				}
				// submit the post once every picture has been uploaded
				if (picUrlList.size() == Bimp.bmp.size()) {
					try {
						String url = UrlUtils.Upload(true, uid, Session_id,
								URLEncoder.encode(contentInfo, "UTF-8"),
								ssp_type, picUrlList, timelList, location_id,
								"1");
						SLDataUtils.GetDatasByGet(TakePhotoActivity.this, url,
								submitHandler, 0);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			} else if (1 == msg.what) {
				uploadFailed = true;
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				picUrlList.clear();
			} else if (2 == msg.what) {
				uploadFailed = true;
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				picUrlList.clear();
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(getApplicationContext(),
						getResources().getString(R.string.net_error));
			}
		}
	};

	/**
	 * Handles only what=1, which refreshes the grid after loads and deletes. The null check skips
	 * messages that arrive before Init has created the adapter and grid.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				if (adapter == null || noScrollgridview == null) {
					break;
				}
				adapter.notifyDataSetChanged();

				// Recomputes the grid's height after the item count changes.
				WidgetHeightUtil.setGridViewHeightBasedOnChildren(
						TakePhotoActivity.this, noScrollgridview);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Handles every outcome of the post request. It always hides the keyboard, closes the progress
	 * dialog and clears picUrlList, so a retry collects file names from scratch.
	 */
	public Handler submitHandler = new Handler() {
		public void handleMessage(Message msg) {

			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(contentEdt.getWindowToken(), 0);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (picUrlList != null) {
				picUrlList.clear();
			}

			if (msg.what == 0) {

				String re = (String) msg.obj;
				JSONObject d = null;
				int flag = 0;
				String info = "";
				try {
					d = new JSONObject(re);
					// If parsing fails, flag stays 0, so the reply is treated as a failure and
					// info, possibly still "", is shown.
					flag = Integer.parseInt(d.getString("flag"));
					info = d.getString("info");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// On success it sends the tracking event for the current ssp_type, empties the
				// draft and the shared picture state, and refreshes the grid, while the screen
				// stays open.
				if (flag == 1) {
					switch (ssp_type) {
					case 0:
						sendTrackerEvent(MTA.MTAEvent_Ssp_Repair);
						break;
					case 1:
						sendTrackerEvent(MTA.MTAEvent_Ssp_Complain);
						break;
					case 2:
						sendTrackerEvent(MTA.MTAEvent_Ssp_Feedback);
						break;
					default:
						break;
					}

					ShowToastView.getInstance();
					ShowToastView.showToastToCenter(getApplicationContext(),
							getResources().getString(R.string.ssp_submit_success));
					contentEdt.setText("");
					Bimp.bmp.clear();
					Bimp.drr.clear();
					Bimp.max = 0;
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				} else {
					ShowToastView.getInstance();
					ShowToastView.showToastToCenter(TakePhotoActivity.this, info);
				}

			} else if (1 == msg.what) {

			} else if (2 == msg.what) {
				ShowToastView.getInstance();
				ShowToastView.showToastToCenter(getApplicationContext(),
						getResources().getString(R.string.net_error));
			}
		}
	};

	/**
	 * Request 0 is the camera and request 2 is the album. Only the path is added here; loading
	 * turns it into a bitmap on a later pass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 0:
			// The camera writes to the fixed file photo.jpg at the root of external storage, and a
			// new path is accepted only while fewer than nine are listed.
			if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) {
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/" + "photo.jpg");
				Bimp.drr.add(temp.getPath());
			}
			break;
		case 2:
			// An album pick joins by its file path, decoded the same way.
			String path = OtherHelper.callSystemPhotos(data, this);
			// An empty path from the album pick is ignored, along with any result that is not
			// RESULT_OK.
			if (Bimp.drr.size() < 9 && resultCode == RESULT_OK && !"".equals(path)) {
				Bimp.drr.add(path);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Registered in initWidget for the "com.gardarel.action.refresh1" action.
	 */
	private class MyRefreshReceiver1 extends BroadcastReceiver {

		/**
		 * Rereads the stored partition list when the "com.gardarel.action.refresh1" broadcast
		 * arrives, using the same rule as onResume.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			Object Selpinfo = MyPreferences.getInstance()
					.readObject(TakePhotoActivity.this,
							"LocationInfo");
			if (Selpinfo != null) {
				List<SelectPartition> SelePartinfo = (List<SelectPartition>) Selpinfo;

				for (SelectPartition s : SelePartinfo) {
					if (s.getState().equals("0")) {
						location_id = s.getLocation_id();
						break;
					}
				}
			} else {
				location_id = "0";
			}

		}

	}

}
