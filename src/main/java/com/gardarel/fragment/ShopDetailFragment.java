/*
 * Shows the detail page for one Portal item, either as a plain notice or as a product page with
 * collect, share, claim or buy, map and call actions. onCreate reads the portal, type and flags
 * from the arguments, and onCreateView picks the layout. On the product path it sizes the scroll
 * area, then calls setUpViews to bind the views, and only then initialData, which fills those
 * views. onClick sends taps to the login screen, to another activity or to one of two GET
 * requests. The replies come back through handlerForCollectionOp and handlerForGet, which show
 * toasts and, for collecting, flip isCollect and the button image.
 */
package com.gardarel.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.activity.BaidumapActivity;
import com.gardarel.activity.BaseActivity;
import com.gardarel.activity.BuyActivity;
import com.gardarel.activity.LoginActivity;
import com.gardarel.activity.SendCode2Activity;
import com.gardarel.model.Pay;
import com.gardarel.model.Portal;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.OtherHelper;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.DropDownLinearLayout;
import com.gardarel.widget.ToastWidget;
import com.gardarel.widget.ZmkmCustomDialog;

import java.util.HashMap;

@SuppressLint("ValidFragment")
public class ShopDetailFragment extends Fragment implements
		View.OnClickListener {
	private RelativeLayout leftProductRl;
	private RelativeLayout xianshiduihuanProductRl;
	private RelativeLayout jifenduihuanRl;
	private RelativeLayout getRl;
	private TextView getBtn;

	ZmkmCustomDialog callDialog;
	/**
	 * Whether the item is currently in the user's collection. setUpViews sets it from
	 * portal.getIsCollect(), and handlerForCollectionOp inverts it after each successful request.
	 */
	private boolean isCollect = false;
	private ImageView rightIv;
	private RelativeLayout emptyRl;
	private ImageView giftIv;
	private TextView giftTv;
	private ImageView lineIv;
	private Button collectBtn;

	private RelativeLayout shopTelRl, shopAddressRl;

	private RelativeLayout discriptionRl;
	private TextView discriptionTv, discriptionTagTv;
	//分享文案
	private StringBuffer shareContent=new StringBuffer();

	private Context context;
	private Portal portal;
	private String type;
	private PopupWindow popupWindow;

	private boolean isLocal = false;

	/**
	 * Handles the reply to collectionOpRequest: what 0 is success, 1 a failure reported by the
	 * server, 2 a network error. The codes come from HttpUtils.HttpGetRequest_Asyn_Kmyl, which
	 * receives this handler.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForCollectionOp = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// On success the new state is the opposite of isCollect. onClick sent opType 1 when
			// collected and 0 when not, so a collected item becomes uncollected and the button
			// switches to the unchecked image.
			if (msg.what == 0) {
				if (isCollect){
					collectBtn.setBackgroundResource(R.drawable.img_sc_red);
					ToastWidget.newToast(context.getResources().getString(R.string.uncollect_success),
							context);
					isCollect = false;
					if (getActivity() != null) {
						((BaseActivity) getActivity())
								.sendTrackerEvent(MTA.MTAEvent_GIFT_CancleFav);
					}
				}else{
					collectBtn.setBackgroundResource(R.drawable.img_sc1_red_checked);
					ToastWidget.newToast(context.getResources().getString(R.string.collect_success),
							context);
					isCollect = true;
					if (getActivity() != null) {
						((BaseActivity) getActivity())
								.sendTrackerEvent(MTA.MTAEvent_GIFT_FavSuccess);
					}
				}
			}  else if (1 == msg.what) {
				ToastWidget.newToast(context.getResources().getString(R.string.collect_failure),
						context);
			} else if (2 == msg.what) {
				ToastWidget.newToast(context.getResources().getString(R.string.net_error), context);
			}
		};
	};

	private Pay pay;
	/**
	 * Handles the reply to productProductRequest, the free-claim request for giftType "5". It uses
	 * the same what codes as handlerForCollectionOp, with arg1 carrying the server's error code on
	 * failure.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForGet = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				// msg.obj is cast to Pay, which matches the TypeToken<Pay> that
				// productProductRequest passes for parsing the response.
				pay = (Pay) msg.obj;
				ToastWidget.newToast("领取成功~", context);
				if (getActivity() != null) {
					((BaseActivity) getActivity())
							.sendTrackerEvent(MTA.MTAEvent_GIFT_Free);
				}
			} else if (1 == msg.what) {
				// The known codes map to fixed messages: 105 not enough points, 107 sold out, 106
				// already claimed and 108 not enough stock.
				if (105 == msg.arg1) {
					ToastWidget.newToast("积分值不够", context);
				} else if (107 == msg.arg1) {
					ToastWidget.newToast("来晚一步，抢完了", context);
				} else if (106 == msg.arg1) {
					ToastWidget.newToast("您已经领取过该商品，不可重复领取~", context);
				} else if (108 == msg.arg1) {
					ToastWidget.newToast("库存不足，请减少商品数量", context);
				} else {
					// For any other code, the server's own text in msg.obj is shown as is.
					ToastWidget.newToast(msg.obj.toString(), context);
				}
			} else if (2 == msg.what) {
				ToastWidget.newToast(context.getResources().getString(R.string.net_error), context);
			}
		};
	};

	/**
	 * portal, type and the flags come in through these constructors, which keep them in the
	 * arguments, so that the framework can re-create the page with the no-argument constructor.
	 * context is the fragment's activity.
	 */
	public ShopDetailFragment(Portal portal, int position, String type,
							  Context context) {
		// Leaves isLocal, isJindian, isHidden and isFromHJF all false.
		this(portal, position, type, context, false, false, false, false);
	}

	public ShopDetailFragment(Portal portal, int position, String type,
							  Context context, boolean isLocal, boolean isJindian, boolean isHidden) {
		this(portal, position, type, context, isLocal, isJindian, isHidden, false);
	}

	/**
	 * portal goes in with putSerializable, so Portal must be Serializable. onCreate reads every
	 * key back by the same names.
	 */
	public ShopDetailFragment(Portal portal, int position, String type,
							  Context context, boolean isLocal, boolean isJindian, boolean isHidden, boolean isFromHJF) {
		Bundle args = new Bundle();
		args.putSerializable("portal", portal);
		args.putString("type", type);
		args.putBoolean("isLocal", isLocal);
		args.putBoolean("isJindian", isJindian);
		args.putBoolean("isHidden", isHidden);
		args.putBoolean("isFromHJF", isFromHJF);
		setArguments(args);
	}

	public ShopDetailFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used by the handlers, the toasts and the SharedPreferences lookups, so it stays valid
		// only while the fragment is attached.
		context = getActivity();
		// Everything below in this class reads portal without a null check, so the arguments must
		// contain a portal.
		portal = (Portal) getArguments().getSerializable("portal");
		type = getArguments().getString("type");
		isLocal = getArguments().getBoolean("isLocal");
		isJindian = getArguments().getBoolean("isJindian");
		isHidden = getArguments().getBoolean("isHidden");
		isFromHJF = getArguments().getBoolean("isFromHJF");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The notice layout is used when msgType is "2" or when either msgType or giftType is
		// empty. Only the product layout below calls setUpViews and initialData.
		View view;
		//活动公告或者门店公告
		if("2".equals(portal.getMsgType())||TextUtils.isEmpty(portal.getGiftType())||TextUtils.isEmpty(portal.getMsgType())){
			view = inflater.inflate(R.layout.fragment_shopnotice_detail, null);
			setUpViews2(view);
		}else{
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Screen width in pixels, stored before setUpViews runs, because setUpViews uses it to
			// size the product picture.
			width = dm.widthPixels;
			view = inflater.inflate(R.layout.fragment_shopdetailitem, null);

			ScrollView scrollView=(ScrollView)view.findViewById(R.id.sv_product_item);
			footLayout=(LinearLayout)view.findViewById(R.id.ll_product_info_footer);
			ViewGroup.LayoutParams scLp = scrollView.getLayoutParams();//获取控件的布局对象
			ViewGroup.LayoutParams llLp = footLayout.getLayoutParams();
			Rect frame = new Rect();
			getActivity().getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(frame);
			// The top of the visible frame is the status bar height, which is subtracted so the
			// scroll area fits below it.
			int statusHeight = frame.top;

			// With a footer bar, the scroll height is the screen minus footer, the dp_60 dimension
			// and the status bar; for example 1920 − 150 − 180 − 72 = 1518. For giftType "-1",
			// initialData hides the footer, so only dp_53_3 and the status bar are taken off.
			if(!portal.getGiftType().equals("-1")){
				scLp.height=dm.heightPixels-llLp.height-getResources().getDimensionPixelSize(R.dimen.dp_60)-statusHeight;
			}else {
				scLp.height=dm.heightPixels-getResources().getDimensionPixelSize(R.dimen.dp_53_3)-statusHeight;
			}

			// setUpViews must come first, because initialData writes into the fields it assigns.
			setUpViews(view);
			initialData();
		}

		return view;
	}

	private LinearLayout footLayout;
	private boolean isFromHJF;
	private int width;
	/**
	 * Fills the product layout from portal and builds shareContent. Each call appends to the
	 * buffer, and nothing here clears it.
	 */
	private void initialData() {
		// An item with no id only shows the empty view; every other field keeps its layout
		// default.
		if (portal.getId() == null) {
			emptyRl.setVisibility(View.VISIBLE);
		} else {
			// "activities" shows both the title and the shop name. "hotshop" hides the title and
			// starts the share text with the shop name.
			if ("activities".equals(type)) {
				nameTv.setText(OtherHelper.unicodeToString(portal.getTitle()));
				shopNameTv.setText(OtherHelper.unicodeToString(portal.getShop_name()));
			} else if ("hotshop".equals(type)) {
				shopNameTv.setText(OtherHelper.unicodeToString(portal.getShop_name()));
				nameTv.setVisibility(View.GONE);
				shareContent.append(OtherHelper.unicodeToString(portal.getShop_name()));
			}
			if (TextUtils.isEmpty(portal.getDescription())) {
				discriptionRl.setVisibility(View.GONE);
			} else {
				// Order matters here. A literal backslash-n first becomes backslash plus newline,
				// and the next step strips every backslash, leaving a real line break. "&amp;" is
				// decoded last, so "&amp;lt;" ends up as "&lt;" and not "<".
				String con = OtherHelper.unicodeToString(portal.getDescription())
						.replace("\\n", "\\\n")
						.replace("\\", "")
						.replace("\r", "")
						.replace("&apos;", "'")
						.replace("&quot;", "\"")
						.replace("&lt;", "<")
						.replace("&gt;", ">")
						.replace("&amp;", "&");
				discriptionTv.setText(con);
			}

			// For activities, the share text is the bracketed shop name, then wording chosen by
			// giftType (free for "5", price against cost price for "6", points for "7"), then the
			// title and a prompt to scan the QR code. Both names pass through the same decoding
			// chain as the description.
			if ("activities".equals(type)) {
				if ("5".equals(portal.getGiftType())) {
					shareContent.append("［" + OtherHelper.unicodeToString(portal.getShop_name())
							.replace("\\n", "\\\n")
							.replace("\\", "")
							.replace("\r", "")
							.replace("&apos;", "'")
							.replace("&quot;", "\"")
							.replace("&lt;", "<")
							.replace("&gt;", ">")
							.replace("&amp;", "&")

							+ "］免费领取"
							+ OtherHelper.unicodeToString(portal.getTitle())
							.replace("\\n", "\\\n")
							.replace("\\", "")
							.replace("\r", "")
							.replace("&apos;", "'")
							.replace("&quot;", "\"")
							.replace("&lt;", "<")
							.replace("&gt;", ">")
							.replace("&amp;", "&")
							+ "啦，扫描下方二维码查看详情");
				} else if ("6".equals(portal.getGiftType())) {
					shareContent.append("［" + OtherHelper.unicodeToString(portal.getShop_name())
							.replace("\\n", "\\\n")
							.replace("\\", "")
							.replace("\r", "")
							.replace("&apos;", "'")
							.replace("&quot;", "\"")
							.replace("&lt;", "<")
							.replace("&gt;", ">")
							.replace("&amp;", "&")

							+ "］" + portal.getPrice() + "元抢购原价"
							+ portal.getCostPrice() + "元的"
							+ OtherHelper.unicodeToString(portal.getTitle())
							.replace("\\n", "\\\n")
							.replace("\\", "")
							.replace("\r", "")
							.replace("&apos;", "'")
							.replace("&quot;", "\"")
							.replace("&lt;", "<")
							.replace("&gt;", ">")
							.replace("&amp;", "&")
							+ "，扫描下方二维码查看详情");
				} else if ("7".equals(portal.getGiftType())) {
					shareContent.append("［" + OtherHelper.unicodeToString(portal.getShop_name())
							.replace("\\n", "\\\n")
							.replace("\\", "")
							.replace("\r", "")
							.replace("&apos;", "'")
							.replace("&quot;", "\"")
							.replace("&lt;", "<")
							.replace("&gt;", ">")
							.replace("&amp;", "&")
							+ "］"
							+ portal.getScorePrice()
							+ "积分兑换"
							+ OtherHelper.unicodeToString(portal.getTitle())
							.replace("\\n", "\\\n")
							.replace("\\", "")
							.replace("\r", "")
							.replace("&apos;", "'")
							.replace("&quot;", "\"")
							.replace("&lt;", "<")
							.replace("&gt;", ">")
							.replace("&amp;", "&")
							+ "，扫描下方二维码查看详情");
				} else {
					shareContent.append("［" + OtherHelper.unicodeToString(portal.getShop_name())
							.replace("\\n", "\\\n")
							.replace("\\", "")
							.replace("\r", "")
							.replace("&apos;", "'")
							.replace("&quot;", "\"")
							.replace("&lt;", "<")
							.replace("&gt;", ">")
							.replace("&amp;", "&")
							+ "］"
							+ OtherHelper.unicodeToString(portal.getTitle())
							.replace("\\n", "\\\n")
							.replace("\\", "")
							.replace("\r", "")
							.replace("&apos;", "'")
							.replace("&quot;", "\"")
							.replace("&lt;", "<")
							.replace("&gt;", ">")
							.replace("&amp;", "&")
							+ "，扫描下方二维码查看详情");
				}





			} else if ("hotshop".equals(type)) {
				// For hotshop, the address is appended after the shop name already in the buffer.
				shareContent.append("，").append("地址：")
						.append(OtherHelper.unicodeToString(portal.getAddress()));
			}

			shopAddressTv.setText(OtherHelper.unicodeToString(portal.getAddress()));
			// With no phone the whole phone row is hidden; otherwise the number goes into
			// shopPhoneTv, which showDialDialog later reads.
			if(TextUtils.isEmpty(portal.getPhone())){
				shopTelRl.setVisibility(View.GONE);
			}else{
				shopPhoneTv.setText(portal.getPhone());
			}




			// The application context is used for loading, and the same default drawable serves as
			// placeholder and on error.
			Glide.with(getActivity().getApplicationContext()).load(portal.getPic()).placeholder(R.drawable.img_sqlk_def).error(R.drawable.img_sqlk_def)
					.fitCenter().into(picIv);

			// giftType picks the footer and price rows: "5" is a free claim, "6" a timed price
			// against the cost price, and "7" a points exchange. Each of these shows the remaining
			// amount.
			if ("5".equals(portal.getGiftType())) {
				leftProductRl.setVisibility(View.VISIBLE);
				getRl.setVisibility(View.VISIBLE);
				getBtn.setText("免费领取");
				leftProductTv.setText("剩余" + portal.getCurrAmount());
				xianshiduihuanProductRl.setVisibility(View.GONE);
				jifenduihuanRl.setVisibility(View.GONE);
			} else if ("6".equals(portal.getGiftType())) {
				leftProductRl.setVisibility(View.VISIBLE);
				getRl.setVisibility(View.VISIBLE);
				getBtn.setText(portal.getPrice() + "元限时抢购");
				leftProductTv.setText("剩余" + portal.getCurrAmount());
				xianshiduihuanProductRl.setVisibility(View.VISIBLE);
				jifenduihuanRl.setVisibility(View.GONE);
				xianshijiageTv.setText("¥"+portal.getPrice());
				xianshioldjiageTv.setText("¥"+portal.getCostPrice());

			} else if ("7".equals(portal.getGiftType())) {
				leftProductRl.setVisibility(View.VISIBLE);
				getRl.setVisibility(View.VISIBLE);
				getBtn.setText(portal.getScorePrice() + "积分兑换");
				leftProductTv.setText("剩余" + portal.getCurrAmount());
				xianshiduihuanProductRl.setVisibility(View.GONE);
				jifenduihuanRl.setVisibility(View.VISIBLE);
				xianshijifenvTv.setText("兑换积分"+portal.getScorePrice());
			} else if ("-1".equals(portal.getGiftType()) ) {
				// "-1" has no footer, which matches the scroll height set in onCreateView without
				// the footer height.
				footLayout.setVisibility(View.GONE);
				// The price row appears only for a non-empty price other than "0"; for example,
				// "0" and "" both leave it as the layout sets it.
				if (!TextUtils.isEmpty(portal.getPrice()) && !portal.getPrice().equals("0")) {
					xianshiduihuanProductRl.setVisibility(View.VISIBLE);
					xianshijiageTv.setText("¥" + portal.getPrice());
				}
			}else {
				// Any other giftType hides the remaining-amount, get, price and points rows.
				leftProductRl.setVisibility(View.GONE);
				getRl.setVisibility(View.GONE);
				xianshiduihuanProductRl.setVisibility(View.GONE);
				jifenduihuanRl.setVisibility(View.GONE);
			}

		}
	}

	private DropDownLinearLayout lastShowed = null;
	private ImageView lastShowedButton = null;
	private boolean isJindian;
	private boolean isHidden;

	/**
	 * Slides the layout up when it is showing and down when it is not, using the layout's own post
	 * methods.
	 */
	private void toogleDropDown(final DropDownLinearLayout layout,
			final ImageView btn) {
		if (layout.isShow()) {
			layout.postSlideUp();
		} else {
			layout.postSlideDown();
		}
	}

	private ImageView picIv;
	private TextView nameTv, shopNameTv, shopAddressTv, shopPhoneTv,
			leftProductTv;

	private TextView xianshioldjiaTv, xianshijifenvTv, xianshijiageTv, xianshioldjiageTv;

	private TextView noticeTv;


	/**
	 * Binds the product layout's views and click listeners, and sets up the collect button and the
	 * picture size. It needs width from onCreateView.
	 */
	private void setUpViews(View view) {
		RelativeLayout collectRl =(RelativeLayout) view
				.findViewById(R.id.rl_product_info_collect);
		collectRl.setOnClickListener(this);
		collectBtn = (Button) view.findViewById(R.id.btn_product_info_collect);
		collectBtn.setOnClickListener(this);

		// Only "0" means not collected; any other value, including null, shows the checked image.
		if ("0".equals(portal.getIsCollect())) {
			isCollect = false;
			collectBtn.setBackgroundResource(R.drawable.img_sc_red);
		} else {
			isCollect = true;
			collectBtn.setBackgroundResource(R.drawable.img_sc1_red_checked);
		}

		 RelativeLayout shareRl =(RelativeLayout)view.findViewById(R.id.rl_product_info_share1);
		shareRl.setOnClickListener(this);
		Button shareBtn = (Button) view.findViewById(R.id.btn_product_info_share);
		shareBtn.setOnClickListener(this);

			giftIv = (ImageView) view.findViewById(R.id.iv_product_gift);
			giftTv = (TextView) view.findViewById(R.id.tv_product_gift);
			giftIv.setOnClickListener(this);

		picIv = (ImageView) view.findViewById(R.id.iv_product_item);
		ViewGroup.LayoutParams ivlp = picIv.getLayoutParams();//获取控件的布局对象
		// An activities picture is square (height = width); a hotshop picture has a 1.78 ratio, so
		// a width of 1080 gives (int)(606.7) = 606. Other types keep the layout height.
		if(type.equals("activities")){
			ivlp.height=width;
		}else if(type.equals("hotshop")){
			ivlp.height=(int) (width/1.78);
		}
		picIv.setLayoutParams(ivlp);
		nameTv = (TextView) view.findViewById(R.id.tv_product_item_name1);
		emptyRl = (RelativeLayout)view.findViewById(R.id.empty);
		lineIv = (ImageView) view.findViewById(R.id.white_line);
		discriptionRl = (RelativeLayout) view.findViewById(R.id.rl_product_item_dis);
		discriptionTagTv = (TextView) view.findViewById(R.id.tv_product_item_dis);

		discriptionTv = (TextView) view.findViewById(R.id.tv_product_item_dis2);

		shopNameTv = (TextView) view.findViewById(R.id.tv_product_item_shop_name);
		shopAddressTv = (TextView)view.findViewById(R.id.tv_product_item_shop_address);
		shopPhoneTv = (TextView) view.findViewById(R.id.tv_product_item_shop_phone);
		shopAddressRl = (RelativeLayout) view.findViewById(R.id.rl_product_item_shop_address);
		shopAddressRl.setOnClickListener(this);
		shopTelRl = (RelativeLayout) view.findViewById(R.id.rl_product_item_shop_phone);
		shopTelRl.setOnClickListener(this);

		getRl = (RelativeLayout) view.findViewById(R.id.rl_get);
		getBtn = (TextView) view.findViewById(R.id.btn_get);
		getBtn.setOnClickListener(this);

		leftProductRl = (RelativeLayout) view
				.findViewById(R.id.rl_product_left1);
		leftProductTv = (TextView) view.findViewById(R.id.tv_product_left);

		xianshioldjiaTv = (TextView) view.findViewById(R.id.tv_product_item_xianshioldjia);
		// Draws this text with a strike-through, with anti-aliasing kept on.
		xianshioldjiaTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

		xianshiduihuanProductRl = (RelativeLayout) view
				.findViewById(R.id.rl_xianshiduihuan);
		jifenduihuanRl = (RelativeLayout) view
				.findViewById(R.id.rl_jifenduihuan);

		xianshijifenvTv = (TextView) view.findViewById(R.id.tv_product_item_xianshijifenv);
		xianshijiageTv = (TextView) view.findViewById(R.id.tv_product_item_xianshijiage);
		// This is the same view id as xianshioldjiaTv, so the cost price written in initialData
		// for giftType "6" appears struck through.
		xianshioldjiageTv = (TextView) view.findViewById(R.id.tv_product_item_xianshioldjia);

		// The description heading reads usage notes for gift items and product features for
		// giftType "-1".
		if(!portal.getGiftType().equals("-1")){
			discriptionTagTv.setText("使用说明");
		}else{
			discriptionTagTv.setText("商品特色");
		}

	}

	/**
	 * The notice layout only binds noticeTv. No listeners are set, so onClick gets no taps from
	 * this layout.
	 */
	private void setUpViews2(View view) {
		noticeTv = (TextView) view.findViewById(R.id.tv_notice_detail);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Collect and share need a stored uid and otherwise open LoginActivity. Get, address and phone
	 * do not check login.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_product_info_collect:
		case R.id.btn_product_info_collect:
			// An empty or missing "uid" in SharedPreferences counts as logged out.
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
					"uid", context))) {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			} else {
				// opType 1 asks the server to remove a collected item and 0 to add it. Only the
				// "hotshop" and "activities" types send anything.
				if (isCollect) {
					if ("hotshop".equals(type)
							|| "activities".equals(type)) {
						collectionOpRequest(1,portal);
					}
				} else {
					if ("hotshop".equals(type)
							|| "activities".equals(type)) {
						collectionOpRequest(0, portal);
					}
				}
			}

			break;
		case R.id.btn_get:
			// A free item ("5") is claimed directly with quantity "1"; every other giftType opens
			// BuyActivity instead.
			if ("5".equals(portal.getGiftType())) {
				productProductRequest("5", "1", portal);
			} else {
				// "date" states the pickup window in days, worded as from purchase for "6" and
				// from exchange for "7".
				Intent intent = new Intent(getActivity(),
						BuyActivity.class);
				intent.putExtra("name", portal.getTitle());
				intent.putExtra("id", portal.getId());
				if ("6".equals(portal.getGiftType())) {
					intent.putExtra("price", portal.getPrice());

					intent.putExtra("date","自购买之日"+portal.getPickPeriod()+"天内领取");
				} else if ("7".equals(portal.getGiftType())) {
					intent.putExtra("scoreprice", portal.getScorePrice());
					intent.putExtra("date","自兑换之日"+portal.getPickPeriod()+"天内领取");
				}
				// "score", "giftType", "url" and "pic" are sent for every giftType, so BuyActivity
				// can tell the cases apart by giftType.
				intent.putExtra("score", portal.getScorePrice());
				intent.putExtra("giftType", portal.getGiftType());
				intent.putExtra("url", portal.getUrl());
				intent.putExtra("pic", portal.getPic());
				startActivity(intent);
			}
			break;


		case R.id.rl_product_item_shop_address:
			Intent addressIntent = new Intent(getActivity(),
					BaidumapActivity.class);
			// Longitude goes in as "x" and latitude as "y".
			addressIntent.putExtra("x", portal.getLongitude());
			addressIntent.putExtra("y", portal.getLatitude());
			startActivity(addressIntent);
			break;
		case R.id.rl_product_item_shop_phone:
			showDialDialog();
			break;

		case R.id.btn_product_info_share:
			case R.id.rl_product_info_share1:
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
					"uid", context))) {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			} else {
				// Passes the shop and price data to SendCode2Activity, with the names and address
				// already decoded from unicode escapes.
				Intent intent = new Intent(getActivity(), SendCode2Activity.class);
				intent.putExtra("type", portal.getGiftType());
				intent.putExtra("uuid", portal.getId());
				intent.putExtra("shopname", OtherHelper.unicodeToString(portal.getShop_name()));
				intent.putExtra("shopadd", OtherHelper.unicodeToString(portal.getAddress()));
				intent.putExtra("shoptel", portal.getPhone());
				intent.putExtra("shopurl", portal.getUrl());
				intent.putExtra("price", portal.getPrice());
				intent.putExtra("scoreprice", portal.getScorePrice());
				intent.putExtra("costprice", portal.getCostPrice());
				intent.putExtra("name", OtherHelper.unicodeToString(portal.getTitle()));
				// A missing picture is sent as an empty string rather than null.
				intent.putExtra("imagePath", TextUtils.isEmpty(portal.getPic())?"":portal.getPic());
				startActivity(intent);
			}


			break;
			case R.id.iv_left_new:
				getActivity().finish();
				break;
		default:
			break;
		}
	}

	/**
	 * Asks for confirmation before calling the number shown in shopPhoneTv. The dialog closes on
	 * either button, and touching outside it does nothing.
	 */
	private void showDialDialog() {
		// 弹出拨号确认对话框
		callDialog = new ZmkmCustomDialog(getActivity(), 2);
		callDialog.setTipMsg("呼叫" + shopPhoneTv.getText().toString() + "?");
		callDialog.setOKText("呼叫");
		callDialog.setCancleText(getResources().getString(R.string.cancel));
		callDialog.setCanceledOnTouchOutside(false);
		callDialog.setOkBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number comes from the view, not from portal, so it is whatever initialData
				// wrote there.
				String phoneNum = shopPhoneTv.getText().toString();
				if (phoneNum != null) {
					// ACTION_CALL places the call directly instead of opening the dialer, so it
					// needs the CALL_PHONE permission.
					Intent phoneIntent = new Intent("android.intent.action.CALL",
							Uri.parse("tel:" + phoneNum));
					startActivity(phoneIntent);
					((BaseActivity) getActivity())
							.sendTrackerEvent(MTA.MTAEvent_GIFT_Tel);
				}
				callDialog.dismiss();
			}
		});

		callDialog.setCancelBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callDialog.dismiss();
			}
		});

		callDialog.show();
	}

	/**
	 * 收藏操作
	 *
	 * @param portal
	 */
	private void collectionOpRequest(int opType, Portal portal) {
		// Sends the add or remove request to collection/op.jsp. No response type is passed, and
		// the result reaches handlerForCollectionOp.
		String uid = SharedPreferencesUtils
				.getSharedPreferences("uid", context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("id", portal.getId());
		params.put("opType", String.valueOf(opType));
		params.put("giftType", portal.getGiftType());
		// The request is asynchronous, so isCollect only changes once the handler receives a
		// success message.
		HttpUtils.HttpGetRequest_Asyn_Kmyl("collection/op.jsp?", params,
				context, handlerForCollectionOp, null);
	}

	/**
	 * 领取操作
	 *
	 * @param giftType
	 *            //5.免费领取 6.限时抢购 7.积分兑换
	 * @param num
	 * @param portal
	 */
	private void productProductRequest(String giftType, String num,
                                       Portal portal) {
		// Sends the claim to product/product.jsp with the user's uid, the item id, giftType,
		// quantity and the stored wifiId.
		String uid = SharedPreferencesUtils
				.getSharedPreferences("uid", context);
		// wifiId is read from SharedPreferences as it is at the time of the tap, and an empty
		// value is sent unchanged.
		String wifiId = SharedPreferencesUtils.getSharedPreferences("wifiId",
				context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("id", portal.getId());
		params.put("giftType", giftType);
		params.put("num", num);
		params.put("wifiId", wifiId);
		// The anonymous TypeToken subclass carries the Pay type, which lets the response be parsed
		// into the object handlerForGet receives.
		HttpUtils.HttpGetRequest_Asyn_Kmyl("product/product.jsp?", params,
				context, handlerForGet, new TypeToken<Pay>() {
				}.getType());
	}


}
