/*
 * Shows the detail page of one gift order held in a Pay object. onCreate reads the order from the
 * fragment arguments. onCreateView sizes the scroll area, fills every view through setUpViews, and
 * then loads the picture and address in initialData. The gift type, compared as text against 5, 6
 * and 7, decides which price, date and quantity rows appear, and the used flag switches between
 * the QR-code row and the used row both at view creation and on each onResume. Clicks open the
 * QR-code page, a map, a call dialog, sharing or login, or close a first-run guide layer whose
 * state is kept in shared preferences.
 */
package com.gardarel.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.math.BigDecimal;

import com.bumptech.glide.Glide;
import com.gardarel.R;
import com.gardarel.activity.BaidumapActivity;
import com.gardarel.activity.BaseActivity;
import com.gardarel.activity.LoginActivity;
import com.gardarel.activity.LookCodeActivity;
import com.gardarel.activity.SendCode2Activity;
import com.gardarel.model.Pay;
import com.gardarel.utils.MTA;
import com.gardarel.utils.OtherHelper;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.CustomDialog;

/**
 * Data reaches this fragment through the argument constructors, which keep it in the arguments, so
 * that the framework can re-create the page with the no-argument constructor. View creation,
 * onResume and onClick all read portal.
 */
@SuppressLint("ValidFragment")
public class OrderFragment extends Fragment implements View.OnClickListener {

	private TextView orderNumTv;
	private TextView orderDateTv;
	private TextView getDateTv;
	private TextView getNumTv;
	private TextView getNum2Tv;
	private TextView getNum3Tv;
	
	private TextView shopNameTv;
	private TextView shopName2Tv;
	private TextView shopAddressTv;
	private TextView shopPhoneTv;
	
	private RelativeLayout shopAddressRl;
	private RelativeLayout shopTelRl;

	private TextView getBtn;

	private RelativeLayout getRl;
	private RelativeLayout getRl2;
	
	private TextView nameTv;
	private TextView disTv;
	private TextView priceTipTv;
	private TextView priceTv;
	private ImageView picIv;
	
	/**
	 * Screen width in pixels, taken in onCreateView and used to size the phone dialog.
	 */
	private int width;
	private Pay portal;
	/**
	 * Read from the arguments; when true, setUpViews makes the collect row invisible.
	 */
	private boolean isHidden;
	private String type;
	private Context context;
	
	
	private TextView xianshijifenvTv;
	private TextView xianshijiageTv;
	private TextView xianshioldjiageTv;
	private RelativeLayout xianshiduihuanProductRl;
	private RelativeLayout jifenduihuanRl;
	
	private RelativeLayout yindaoRl;
	
	/**
	 * Given only through the seven-argument constructor. It is not read anywhere in this class.
	 */
	private boolean isLocal = false;
	
	/**
	 * Starts true and becomes false once a used order is shown, which stops the guide layer from
	 * appearing for that page.
	 */
	private boolean isOver = true;
	
	/**
	 * Used when the framework re-creates the fragment; the arguments it restores then supply
	 * portal, type and the flags.
	 */
	public OrderFragment() {
		super();
	}
	/**
	 * Passes false for isLocal and isHidden and null for num.
	 */
	public OrderFragment(Pay portal,int position,String type,Context context) {
		this(portal, position, type, context, false, null, false);
	}

	/**
	 * Only portal, type, isLocal and isHidden are written to the arguments, and onCreate reads
	 * them back from there.
	 */
	public OrderFragment(Pay portal,int position,String type,Context context,boolean isLocal,String num,boolean isHidden) {
		super();
		Bundle args = new Bundle();
		args.putSerializable("portal", portal);
		args.putString("type", type);
		args.putBoolean("isLocal", isLocal);
		args.putBoolean("isHidden", isHidden);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity, used later for preference reads and to build intents.
		context = getActivity();
		// The arguments must be present, as they are for instances made by the argument
		// constructors; a bare no-argument instance with no arguments set throws a
		// NullPointerException here.
		type = getArguments().getString("type");
		portal = (Pay) getArguments().getSerializable("portal");
		isLocal = getArguments().getBoolean("isLocal");
		isHidden = getArguments().getBoolean("isHidden");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		 width = dm.widthPixels;
		 
		 View view= inflater.inflate(R.layout.activity_order_item, null);
		 
			RelativeLayout rl_header = (RelativeLayout)view.findViewById(R.id.rl_header);
			ScrollView sv_product_item = (ScrollView)view.findViewById(R.id.sv_product_item);
			LinearLayout ll_product_info_footer = (LinearLayout)view.findViewById(R.id.ll_product_info_footer);
			ViewGroup.LayoutParams rl_header_lp = rl_header.getLayoutParams();  
			ViewGroup.LayoutParams sv_product_item_lp = sv_product_item.getLayoutParams();  
			ViewGroup.LayoutParams ll_product_info_footer_lp = ll_product_info_footer.getLayoutParams();  
			// The scroll view gets the screen height minus the header and footer heights and 30
			// more pixels, e.g. 1920 − 144 − 150 − 30 = 1596 px.
			sv_product_item_lp.height = dm.heightPixels- rl_header_lp.height -ll_product_info_footer_lp.height -30 ;
			
			
		// This must run before the guide check below, because it sets isOver to false for a used
		// order.
		setUpViews(view);
		/**
		 * 指引层
		 */
		yindaoRl = (RelativeLayout)view.findViewById(R.id.rl_yindao);
		ImageView iv_gbb = (ImageView)view.findViewById(R.id.iv_gbb);
		// The guide layer appears only on the first page view that has no stored isFirst flag and
		// an unused order. The flag is stored at once, so it appears only once.
		if( isOver && TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("isFirst", context))){
			yindaoRl.setVisibility(View.VISIBLE);
			SharedPreferencesUtils.setSharedPreferences("isFirst", "1", getActivity());
			iv_gbb.setOnClickListener(this);
		}
		// This needs picIv and shopAddressTv, which setUpViews has just assigned.
		initialData();
		return view;
	}
	
	/**
	 * Loads the order picture with Glide and falls back to the default banner image while loading
	 * or on error.
	 */
	private void initialData() {
		Glide.with(getActivity().getApplicationContext())
		.load(portal.getPic())
		.placeholder(R.drawable.img_banner_def)
		.error(R.drawable.img_banner_def)
		.fitCenter()
		.into(picIv);
		
		shopAddressTv.setText(OtherHelper.unicodeToString(portal.getAddress()));
	}
	
	/**
	 * Finds every view and fills it from portal; the gift type chooses which rows and texts are
	 * shown.
	 */
	private void setUpViews(View view) {
		picIv = (ImageView) view.findViewById(R.id.iv_product_item);
		
		ImageView leftIv = (ImageView) view.findViewById(R.id.iv_left_new);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setBackgroundResource(R.drawable.img_arrow_left_red);
		leftIv.setOnClickListener(this);
		
		TextView middleTv = (TextView) view.findViewById(R.id.tv_middle_new);
		middleTv.setText("我的礼品");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		
		xianshiduihuanProductRl = (RelativeLayout) view.findViewById(R.id.rl_xianshiduihuan);
		jifenduihuanRl = (RelativeLayout) view.findViewById(R.id.rl_jifenduihuan);
		xianshijifenvTv = (TextView) view.findViewById(R.id.tv_product_item_xianshijifenv);
		xianshijiageTv = (TextView) view.findViewById(R.id.tv_product_item_xianshijiage);
		xianshioldjiageTv = (TextView) view.findViewById(R.id.tv_product_item_xianshioldjia);
		
		shopNameTv = (TextView) view.findViewById(R.id.tv_product_item_shop_name);
		shopName2Tv = (TextView) view.findViewById(R.id.tv_product_item_shop_name);
		shopNameTv.setText("店家："+portal.getShopName());
		shopName2Tv.setText(portal.getShopName());
		
		nameTv = (TextView) view.findViewById(R.id.tv_product_item_name1);
		nameTv.setText(portal.getProductName());

		disTv = (TextView) view.findViewById(R.id.tv_product_item_dis2);
		priceTipTv = (TextView) view.findViewById(R.id.tv_product_item_xianshijiage);
		priceTv = (TextView) view.findViewById(R.id.tv_product_item_xianshioldjia);

		// Adding "" turns the gift type into text, so a number 5 and the string "5" both match; a
		// null type becomes "null" and matches no branch.
		if( "5".equals(portal.getGiftType()+"")){
			priceTipTv.setVisibility(View.INVISIBLE);
			priceTv.setVisibility(View.INVISIBLE);
			String con=OtherHelper.unicodeToString(portal.getDescription());
			// The first replace turns each two-character backslash-n into a backslash and a real
			// line break, and the second drops every backslash, so "a\nb" as typed text ends up as
			// "a", a line break and "b".
			con = con.replace("\\n", "\\\n").replace("\\", "");
			disTv.setText(con);
		}else if( "6".equals(portal.getGiftType()+"") ){
			// Type 6 shows the limited-time price block with the current price and the old price
			// struck through, and hides the points block.
			priceTv.setText("¥"+portal.getTotalPrice());
			String con=OtherHelper.unicodeToString(portal.getDescription());
			con = con.replace("\\n", "\\\n").replace("\\", "");
			disTv.setText(con);
			xianshiduihuanProductRl.setVisibility(View.VISIBLE);
			jifenduihuanRl.setVisibility(View.GONE);
			xianshijiageTv.setText("¥"+portal.getPrice());
			xianshioldjiageTv.setText("¥"+portal.getOldPrice());
			xianshioldjiageTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		}else if( "7".equals(portal.getGiftType()+"") ){
			// Type 7 shows the points block, with the unit points and the total written as points.
			jifenduihuanRl.setVisibility(View.VISIBLE);
			xianshijifenvTv.setVisibility(View.VISIBLE);
			xianshijifenvTv.setText("兑换积分  "+portal.getPrice());
			priceTv.setText(portal.getTotalPrice()+"积分");
			String con=OtherHelper.unicodeToString(portal.getDescription());
			con = con.replace("\\n", "\\\n").replace("\\", "");
			disTv.setText(con);
		}
		
		
		shopAddressTv = (TextView) view.findViewById(R.id.tv_product_item_shop_address);
		shopPhoneTv = (TextView) view.findViewById(R.id.tv_product_item_shop_phone);
		shopTelRl = (RelativeLayout) view.findViewById(R.id.rl_product_item_shop_phone);
		
		// With no phone number the row is hidden and gets no click listener, so the call dialog
		// can't be opened.
		if( TextUtils.isEmpty(portal.getPhone()) ){
			shopPhoneTv.setText("暂无");
			shopTelRl.setVisibility(View.GONE);
		}else{
			shopTelRl.setVisibility(View.VISIBLE);
			shopPhoneTv.setText(portal.getPhone());
			shopTelRl.setOnClickListener(this);
		}
		
		orderNumTv = (TextView) view.findViewById(R.id.tv_product_item_order_no);
		orderNumTv.setText("订单编号："+portal.getOrderNum());
		
		orderDateTv = (TextView) view.findViewById(R.id.tv_product_item_order_date);
		orderDateTv.setText("下单时间："+portal.getCreateDate());
		
		getDateTv = (TextView) view.findViewById(R.id.tv_product_item_order_get_date);
		// The second line shows the payment time for type 6 and the exchange time for type 7, is
		// hidden for type 5, and shows the pick-up deadline for any other type.
		if( "6".equals(portal.getGiftType()+"") ){
			getDateTv.setText("付款时间："+portal.getPayDate());
			orderDateTv.setVisibility(View.VISIBLE);
			getDateTv.setVisibility(View.VISIBLE);
		}else if( "5".equals(portal.getGiftType()+"") ){
			getDateTv.setVisibility(View.INVISIBLE);
		}else if( "7".equals(portal.getGiftType()+"") ){
			getDateTv.setText("兑换时间："+portal.getPayDate());
			orderDateTv.setVisibility(View.VISIBLE);
			getDateTv.setVisibility(View.VISIBLE);
		}else{
			getDateTv.setText("取货期限："+portal.getEndDate());
			orderDateTv.setVisibility(View.VISIBLE);
			getDateTv.setVisibility(View.VISIBLE);
		}
		
		
		shopAddressRl = (RelativeLayout) view.findViewById(R.id.rl_product_item_shop_address);
		shopAddressRl.setOnClickListener(this);
		
		getNumTv = (TextView) view.findViewById(R.id.tv_product_item_order_get_num);
		getNum2Tv = (TextView) view.findViewById(R.id.tv_product_item_order_get_num2);
		getNum3Tv = (TextView) view.findViewById(R.id.tv_product_item_order_get_num3);
		// Type 5 shows only the quantity; types 6 and 7 also show a unit price and a total.
		if( "5".equals(portal.getGiftType()+"") ){
			getNumTv.setText("领取数量："+portal.getNum());
		}else if( "6".equals(portal.getGiftType()+"") ){
			getNumTv.setText("购买数量："+portal.getNum());
			getNum2Tv.setVisibility(View.VISIBLE);
			getNum2Tv.setText("单价：¥"+portal.getPrice());
			getNum3Tv.setVisibility(View.VISIBLE);
			// Both values must be numeric strings; parseInt and BigDecimal throw
			// NumberFormatException otherwise. The decimal product is printed as it is, so 2 × 12.5
			// shows ¥25.0.
			getNum3Tv.setText("合计：¥"+BigDecimal.valueOf(Integer.parseInt(portal.getNum())).multiply(new BigDecimal(portal.getPrice().trim())).toPlainString());
		}else if( "7".equals(String.valueOf(portal.getGiftType())) ){
			getNumTv.setText("兑换数量："+portal.getNum());
			getNum2Tv.setVisibility(View.VISIBLE);
			getNum2Tv.setText("积分  "+portal.getPrice());
			getNum3Tv.setVisibility(View.VISIBLE);
			// Integer product of quantity and points, e.g. 3 × 200 gives 合计  600积分. Both values
			// must be integer strings, and a product beyond the int range wraps around.
			getNum3Tv.setText("合计  "+Integer.parseInt(portal.getNum())*Integer.parseInt(portal.getPrice())+"积分");
		}

		//判断是否使用 
		getRl = (RelativeLayout) view.findViewById(R.id.rl_get);
		getBtn = (TextView) view.findViewById(R.id.btn_get);
		getRl2 = (RelativeLayout) view.findViewById(R.id.rl_get2);
		
		
		
		// An unused order (0) gets the button that opens its QR code; any other value shows the
		// used row.
		if(portal.getIsUsed() == 0 ){//未使用
			getRl.setVisibility(View.VISIBLE);
			getRl2.setVisibility(View.GONE);
			getBtn.setText("出示二维码");
			getBtn.setOnClickListener(this); 
		}else{//已使用
			isOver = false;
			getRl2.setVisibility(View.VISIBLE);
			getRl.setVisibility(View.GONE);
		}
		if( isHidden ){
		}

		RelativeLayout del = (RelativeLayout) view.findViewById(R.id.rl_product_info_collect);
		// INVISIBLE keeps the row's space in the layout and only hides it.
		if( isHidden ){
			del.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		// The QR button hides both rows before opening the code page, so this check runs again on
		// return to show the right row for the current used value.
		if(portal.getIsUsed() == 0 ){//未使用
			getRl.setVisibility(View.VISIBLE);
			getRl2.setVisibility(View.GONE);
			getBtn.setText("出示二维码");
			getBtn.setOnClickListener(this); 
		}else{//已使用
			isOver = false;
			getRl2.setVisibility(View.VISIBLE);
			getRl.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_get:
			((BaseActivity) getActivity()).sendTrackerEvent(MTA.MTAEvent_GIFT_ShowQR);
			Intent intent = new Intent(getActivity(), LookCodeActivity.class);
			intent.putExtra("url", portal.getUrl());
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.trans_in_to_up, R.anim.trans);
			getRl2.setVisibility(View.GONE);
			getRl.setVisibility(View.GONE);
			break;
		case R.id.iv_left_new:
			getActivity().finish();
			break;
		case R.id.rl_product_item_shop_address:
			Intent i = new Intent(getActivity(), BaidumapActivity.class);
			// The map page gets the longitude as x and the latitude as y.
			i.putExtra("x", portal.getLongitude());
			i.putExtra("y", portal.getLatitude());
			startActivity(i);
			break;
		case R.id.rl_product_item_shop_phone:
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(getActivity());
			// The dialog shows the number from shopPhoneTv, which holds portal.getPhone() because
			// this row is clickable only when a phone number exists.
			customBuilder.setMessage(shopPhoneTv.getText().toString()).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton("拨打电话", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String phoneNum = shopPhoneTv.getText().toString();
					if (phoneNum != null) {
						// Dials at once with the call action instead of opening the dialer, and
						// then finishes the host activity with the slide-down animation.
						Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNum));
						startActivity(phoneIntent);
					}
					getActivity().overridePendingTransition(R.anim.trans, R.anim.trans_down_out);
					getActivity().finish();
				}
			});
			Dialog dialog = customBuilder.create();
			dialog.show();
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// The window attributes are changed after show(). With x = 5 and the width set to
			// screen width minus 10, the dialog keeps a 5 px margin on each side, e.g. 1070 px
			// wide on a 1080 px screen.
			dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			lp.x = 5; // 新位置X坐标
			lp.width = width - 10; // 宽度
			dialogWindow.setAttributes(lp);
			break;
		case R.id.btn_product_info_share:
		case R.id.rl_product_info_share1:
			// With no stored uid the user is sent to login; otherwise the share page opens.
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("uid", context))) {
				Intent loginIntent = new Intent(context, LoginActivity.class);
				startActivity(loginIntent);
			}else{
				Intent shareIntent = new Intent(getActivity(), SendCode2Activity.class);
				startActivity(shareIntent);
			}
			break;
			/**
			 * 指引层 关闭部件
			 */
		case R.id.iv_gbb:
			// Sets isFirst again, so the guide stays closed even if the stored value was cleared
			// meanwhile.
			yindaoRl.setVisibility(View.GONE);
			SharedPreferencesUtils.setSharedPreferences("isFirst", "1", context);
			break;
		default:
			break;
		}
	}
}
