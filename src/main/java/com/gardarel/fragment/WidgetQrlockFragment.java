/*
 * Shows one door's QR code on a pager page, with labels picked from stored preferences, and keeps
 * a locally cached certificate window in step with the server. onCreateView reads the size and
 * label preferences, lays out the views and then calls getCode; setUserVisibleHint calls getCode
 * again whenever the page becomes visible. getCode draws the code from the model at once if the
 * cached window covers the current time, and in every branch except the fixed phone value it sends
 * an asynchronous certificate request whose reply lands in handlerForQRLockCert. The flags isValid
 * and hasSetCodeImg are shared by getCode and that handler, and decide whether a reply redraws or
 * clears the image.
 */
package com.gardarel.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.google.zxing.WriterException;
import com.gardarel.R;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.Cert;
import com.gardarel.model.WidgetModel;
import com.gardarel.utils.CommonUtils;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.OtherHelper;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmProgressBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 门牌小部件. The model comes in through the constructor, which keeps it in the fragment arguments,
 * so that the framework can re-create the page with the default constructor.
 */
@SuppressLint("ValidFragment")
public class WidgetQrlockFragment extends Fragment {

	private ImageView codeIv;
	private RelativeLayout codeRl;
	private TextView commTv;
	private TextView addrTv;
	private WidgetModel wgtModel;
	private ZmkmProgressBar progressDialog;
	/**
	 * Holds the text last encoded into the QR image, which is always the model's qrcode string and
	 * never the certificate.
	 */
	private String bit;
	/**
	 * Starts true; it is cleared by an expired cached window or by the first failed reply, and set
	 * back to true by each accepted certificate reply.
	 */
	private boolean isValid = true;
	DisplayMetrics mDisplayMetrics;
	ZMKMApplication mApplication;
	private int screenWidth;
	/**
	 * Set in onCreateView from xdpi plus margin_20, and the maximum is five quarters of it;
	 * mOriginSize is a percentage that defaults to 80.
	 */
	private int mCorrectWidthSize = 0;
	private int mMaxWidthSize = 0;
	private int mOriginSize = 80;
	private int margin_20;
	private int marginTop_40;
	private int outsize_70;
	private int submargin_5;// 地址文本的底部margin
	private boolean hasSetCodeImg = false;// 防止面板在显示有二维码的情况下， 同步回来的二维码失效了并且未显示二维码的信息

	public WidgetQrlockFragment() {
	}

	public WidgetQrlockFragment(WidgetModel wgtModel) {
		Bundle args = new Bundle();
		args.putSerializable("model", wgtModel);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every later method uses wgtModel without a null check, so the arguments must carry the
		// model under this key.
		wgtModel = (WidgetModel) getArguments().getSerializable("model");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_widget, container,
				false);
		// Must run before the size math and setCodeSize, which read the screen width, display
		// metrics and pixel margins that initParams fills.
		initParams();
		codeIv = (ImageView) view.findViewById(R.id.iv_code);
		codeRl = (RelativeLayout) view.findViewById(R.id.rl_code);
		commTv = (TextView) view.findViewById(R.id.tv_comm);
		addrTv = (TextView) view.findViewById(R.id.tv_addr);
		// Example: an xdpi of 320 and a margin_20 of 40 px give a correct size of 360 and a
		// maximum of 450.
		mCorrectWidthSize = (int) (mDisplayMetrics.xdpi + margin_20);
		mMaxWidthSize = mCorrectWidthSize * 5 / 4;
		// 设置二维码的大小
		setCodeSize();
		String menpaiOn = SharedPreferencesUtils.getSharedPreferences(
				"doorplate_show", getActivity());
		if (TextUtils.isEmpty(menpaiOn)) {
		}
		// Any value other than "0", including a missing one, takes the last branch, which shows
		// only the community name and hides the address.
		if ("0".equals(SharedPreferencesUtils.getSharedPreferences(
				"doorplate_show", getActivity()))) {
			// 如果门牌开关开着
			if ("1".equals(SharedPreferencesUtils.getSharedPreferences(
					"showalias", getActivity()))) {
				// 值为1代表显示别名，0代表显示小区名称
				if (TextUtils.isEmpty(wgtModel.getAliasName())) {
					// 如果别名没有设置值，就显示小区名和楼号
					commTv.setText(wgtModel.getCommName());
					addrTv.setVisibility(View.VISIBLE);
					addrTv.setText(wgtModel.getDoorName());
				} else {
					// 如果有值，就显示别名，小区楼号隐藏
					commTv.setText(wgtModel.getAliasName());
					addrTv.setVisibility(View.INVISIBLE);
				}
			} else {
				// 否则显示默认的门锁名称和楼号
				commTv.setText(wgtModel.getCommName());
				addrTv.setVisibility(View.VISIBLE);
				addrTv.setText(wgtModel.getDoorName());
			}
		} else {
			// 如果是关闭的开关，隐藏地址信息
			if (wgtModel.getCommName() != null) {
				commTv.setText(wgtModel.getCommName());
			}
			addrTv.setVisibility(View.INVISIBLE);
		}
		// Runs on every view creation, so a re-created view redraws from the cache and asks for a
		// fresh certificate.
		getCode();// 桌面小部件需要在页面显示的时候获取二维码
		return view;
	}

	/**
	 * 设置View是否显示，这个回调能调用到: 在适配器中,加载过适配器之再添加到ViewPager之前调用者一下方法
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The pager calls this before the page is attached; onCreateView then gets the code.
		if (isVisibleToUser && getActivity() != null) {
			getCode();// 桌面小部件需要在页面显示的时候获取二维码
		}
	}

	// 该回调有可能执行多次
	private void getCode() {
		// When the stored phone equals this fixed value, a bundled image is shown and both the
		// cache and the network are skipped.
		if ("10000000000".equals(SharedPreferencesUtils.getSharedPreferences(
				"phone", getActivity()))) {
			if (codeIv != null) {
				codeIv.setImageResource(R.drawable.img_majian);
			}
		} else {
			// The cache key is "cert" plus the model position, so each pager position keeps its
			// own window; an empty entry goes straight to the network.
			if (TextUtils.isEmpty(SharedPreferencesUtils
					.getSharedPreferences("cert" + wgtModel.getPosition(),
							getActivity()))) {
				qrlockCertRequest();
			} else {
				@SuppressWarnings("unused")
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd hh:mm:ss");
				String certStr = SharedPreferencesUtils.getSharedPreferences(
						"cert" + wgtModel.getPosition(), getActivity());
				// The cache holds start-end-isUsed as written by the handler, with start and end
				// parsed as epoch milliseconds; for example "1000-5000-1" gives start 1000 and end
				// 5000.
				String[] certStrArr = certStr.split("-");
				Date startDate = new Date(Long.parseLong(certStrArr[0]));
				Date endDate = new Date(Long.parseLong(certStrArr[1]));
				Date now = new Date();
				// Both bounds are exclusive: the current time must be strictly after the start and
				// strictly before the end.
				if (startDate.before(now) && endDate.after(now)) {
					// 使用本地证书
					bit = wgtModel.getQrcodeStr();
					try {
						// 300 is passed as the size argument, and hasSetCodeImg becomes true only
						// when a non-null bitmap is actually set.
						Bitmap bmp = OtherHelper.createQRCode(bit, 300);
						if (bmp != null) {
							hasSetCodeImg = true;
							codeIv.setImageBitmap(bmp);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Even when the cache is valid, a request is sent so the stored window is
					// refreshed.
					qrlockCertRequest();
				} else {
					// An expired certificate sets isValid to false and clears the image. The next
					// successful response then caches, draws the code and resets the flag.
					isValid = false;
					hasSetCodeImg = false;
					if (codeIv != null) {
						codeIv.setImageBitmap(null);
					}
					qrlockCertRequest();
					ToastWidget
							.newToast("网络不给力，请检查一下网络连接", getActivity());
				}
			}
		}
	}

	/**
	 * 设置二维码的显示尺寸
	 */
	private void setCodeSize() {
		String originSizeStr = SharedPreferencesUtils.getSharedPreferences(
				"com.wifiunion.zmkm.getcode.codesize", getActivity());
		// A missing value falls back to 80 percent; a non-numeric stored value throws from
		// parseInt inside onCreateView.
		mOriginSize = TextUtils.isEmpty(originSizeStr) ? 80 : Integer
				.parseInt(originSizeStr);
		double percent = mOriginSize * 1.0 / 100;
		// The size is the maximum times the percent, but never below half the correct size.
		// Example: with a correct size of 360 and a maximum of 450, 80 percent gives 360, while 30
		// percent gives 135, which is below 180, so 180 is used.
		int currentSize = (int) (mMaxWidthSize * percent <= mCorrectWidthSize / 2 ? mCorrectWidthSize / 2
				: mMaxWidthSize * percent);
		// Widths of 720 and above and widths from 480 to 719 get the same layout; below 480 no
		// params change and the XML layout stands. The outer box is a square of half the screen
		// width plus outsize_70, so a width of 1080 with outsize_70 at 210 px gives 750.
		if (screenWidth >= 720) {
			getResources().getDisplayMetrics();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					screenWidth / 2 + outsize_70, screenWidth / 2 + outsize_70);
			params.topMargin = marginTop_40;
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			codeRl.setLayoutParams(params);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					currentSize, currentSize);
			params1.addRule(RelativeLayout.CENTER_HORIZONTAL,
					RelativeLayout.TRUE);
			params1.topMargin = margin_20;
			codeIv.setLayoutParams(params1);
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					RelativeLayout.TRUE);
			params3.addRule(RelativeLayout.CENTER_HORIZONTAL,
					RelativeLayout.TRUE);
			params3.bottomMargin = submargin_5;
			addrTv.setLayoutParams(params3);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The community label is anchored above the address label by id, and the address label
			// sits at the parent's bottom, so the two stack from the bottom up.
			params2.addRule(RelativeLayout.ABOVE, addrTv.getId());
			params2.addRule(RelativeLayout.CENTER_HORIZONTAL,
					RelativeLayout.TRUE);
			params2.topMargin = submargin_5;
			commTv.setLayoutParams(params2);
		} else if (screenWidth < 720 && screenWidth >= 480) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					screenWidth / 2 + outsize_70, screenWidth / 2 + outsize_70);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			params.topMargin = marginTop_40;
			codeRl.setLayoutParams(params);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					currentSize, currentSize);
			params1.addRule(RelativeLayout.CENTER_HORIZONTAL,
					RelativeLayout.TRUE);
			params1.topMargin = margin_20;
			codeIv.setLayoutParams(params1);
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					RelativeLayout.TRUE);
			params3.addRule(RelativeLayout.CENTER_HORIZONTAL,
					RelativeLayout.TRUE);
			params3.bottomMargin = submargin_5;
			addrTv.setLayoutParams(params3);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params2.addRule(RelativeLayout.ABOVE, addrTv.getId());
			params2.addRule(RelativeLayout.CENTER_HORIZONTAL,
					RelativeLayout.TRUE);
			params2.topMargin = submargin_5;
			commTv.setLayoutParams(params2);
		}

	}

	/**
	 * 请求证书
	 */
	private void qrlockCertRequest() {
		// Sends the auth token and the per-position fmUuid to qrlock/cert; the handler below
		// treats msg.what 0 as success with a Cert in obj, 1 as an error with a message in obj,
		// and 2 as a network failure.
		String auth = SharedPreferencesUtils.getSharedPreferences("authToken",
				getActivity());
		String fmUuid = SharedPreferencesUtils.getSharedPreferences("fmUuid"
				+ wgtModel.getPosition(), getActivity());
		HashMap<String, String> params1 = new HashMap<String, String>();
		params1.put("Authorization", auth);
		params1.put("fmUuid", fmUuid);
		HttpUtils.HttpGetRequest_Asyn(getActivity(), "qrlock/cert?", params1,
				handlerForQRLockCert, new TypeToken<Cert>() {
				}.getType());
	}

	/**
	 * 获取二维码handler
	 */
	private Handler handlerForQRLockCert = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				Cert cert = (Cert) msg.obj;
				// An isUsed of 0 clears the image and shows a toast, but leaves both the cache and
				// the flags untouched.
				if (cert.getIsUsed() == 0) {
					// isUsed是0也就是false的时候。说明有问题。可能是网络不给力。也可能是证书没下来。总而言之模拟一个网络不给力的错误。
					if (codeIv != null) {
						codeIv.setImageBitmap(null);
					}
					ToastWidget
							.newToast("网络不给力，请检查一下网络连接", getActivity());
				} else {
					// Written in the same dash-joined form that getCode splits, for example
					// "1000-5000-1"; only the first two parts are read back.
					String certStr = cert.getStartTime() + "-"
							+ cert.getEndTime() + "-" + cert.getIsUsed();
					SharedPreferencesUtils
							.setSharedPreferences("cert"
									+ wgtModel.getPosition(), certStr,
									getActivity());
					// Draws when the previous state was valid or no code is shown. The flag is
					// reset here so the next response draws again.
					if (isValid || !hasSetCodeImg) {
						bit = wgtModel.getQrcodeStr();
						try {
							Bitmap bmp = OtherHelper.createQRCode(bit, 300);
							codeIv.setImageBitmap(bmp);
						} catch (WriterException e) {
							e.printStackTrace();
						}
					}
					isValid = true;
				}
			} else if (1 == msg.what) {
				// Only the first failure after a valid state clears the image, and only when no
				// code was drawn from the cache, so a code drawn from a still-valid window stays
				// up; the server message is shown as a toast every time.
				if (isValid) {
					isValid = false;
					if (codeIv != null && !hasSetCodeImg) {
						codeIv.setImageBitmap(null);
					}
				}
				ToastWidget.newToast(msg.obj.toString(), getActivity());
			} else if (2 == msg.what) {
				// The generic toast appears only on the change from valid to invalid, while the
				// net_error resource toast appears on every failure while the fragment is
				// attached.
				if (isValid) {
					isValid = false;
					if (codeIv != null && !hasSetCodeImg) {
						codeIv.setImageBitmap(null);
					}
					ToastWidget
							.newToast("网络不给力，请检查一下网络连接", getActivity());
				}
				if (getActivity() != null) {
					ToastWidget.newToast(getActivity().getResources().getString(
							R.string.net_error), getActivity());
				}
			}
		}

	};

	/**
	 * 更新证书handler
	 */
	private Handler handlerForUpdateLockCert = new Handler() {
		// On success it stores the window under the same per-position key, and only while
		// attached; the other outcomes do nothing.
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Cert cert = (Cert) msg.obj;
				String certStr = cert.getStartTime() + "-" + cert.getEndTime()
						+ "-" + cert.getIsUsed();
				if (getActivity() != null) {
					SharedPreferencesUtils.setSharedPreferences("cert"
							+ wgtModel.getPosition(), certStr, getActivity());
				}
			} else if (1 == msg.what) {
				if (getActivity() != null) {
				}
			} else if (2 == msg.what) {

				if (getActivity() != null) {

				}
			}
		}

	};
	/**
	 * Dimension resources are converted to pixels and truncated to int, and the screen width and
	 * display metrics are read here for the size calculations in onCreateView.
	 */
	private void initParams() {
		margin_20 = (int) getResources().getDimension(R.dimen.dp_20);
		marginTop_40 = (int) getResources().getDimension(R.dimen.dp_40);
		outsize_70 = (int) getResources().getDimension(R.dimen.dp_70);
		screenWidth = CommonUtils.getScreenWidth(getActivity());
		mDisplayMetrics = getResources().getDisplayMetrics();
	}

}
