/*
 * Shows one Portal item inside a host activity: a plain notice when the message type is "2",
 * otherwise a gift or shop detail page with picture, shop contact rows and a claim bar shaped by
 * the gift type. onCreateView picks the layout, the setUp method binds views and listeners into
 * fields, and the matching initial-data method then fills them, so binding must come first.
 * onClick either opens other activities or sends asynchronous GET requests whose outcome arrives
 * as Messages on two Handlers, which update the collect state and show toasts. The filter popup
 * writes the shared Constants.JFTYPE and asks the hosting ProductInfoActivity to rebuild its
 * fragments.
 */
package com.gardarel.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.gardarel.activity.ProductInfoActivity;
import com.gardarel.activity.SendCode2Activity;
import com.gardarel.model.Pay;
import com.gardarel.model.Portal;
import com.gardarel.utils.Constants;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.MTA;
import com.gardarel.utils.OtherHelper;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.CustomDialog;
import com.gardarel.widget.DropDownLinearLayout;
import com.gardarel.widget.ToastWidget;

import java.util.HashMap;

/**
 * All inputs reach this fragment through its constructors and are kept in fields rather than an
 * arguments Bundle, so the lint check against non-default fragment constructors is suppressed.
 */
@SuppressLint("ValidFragment")
public class MyFragment extends Fragment implements View.OnClickListener {
    private ImageView rightIv, picIv, lineIv, giftIv;
    private RelativeLayout emptyRl, getRl, shopTelRl, shopAddressRl, discriptionRl;
    private RelativeLayout leftProductRl, xianshiduihuanProductRl, jifenduihuanRl;
    private TextView nameTv, discriptionTv, shopNameTv, shopAddressTv, shopPhoneTv;
    private TextView giftTv, getBtn, noticeTv, leftProductTv;
    private TextView xianshioldjiaTv, xianshioldjiageTv, xianshijifenvTv;
    private TextView  xianshijiageTv;
    private Button collectBtn;
    /**
     * Mirrors what the collect button shows: seeded from portal.getIsCollect() in setUpViews,
     * flipped only by a successful reply on handlerForCollectionOp, and read in onClick to pick
     * the opType of the next request.
     */
    private boolean isCollect = false;
    /**
     * Filled in initialData by appends only; nothing in this class clears it, so each run of
     * initialData on the same instance adds to the earlier text.
     */
    private StringBuffer shareContent = new StringBuffer();
    /**
     * Screen width in pixels, set in onCreateView only on the product branch; it sizes the picture
     * and the phone dialog, and stays 0 on the notice branch.
     */
    private int width;
    private Portal portal;
    /**
     * Expected to be "activities" or "hotshop"; those two values choose the header text, the share
     * text, the picture aspect and whether collecting is allowed, and other values skip all of
     * these.
     */
    private String type;
    private boolean isLocal = false;
    private boolean isJindian;
    /**
     * When true the title switches to the favourites text and the right filter icon is hidden.
     */
    private boolean isHidden;

    /**
     * Rebuilt on every click of the right icon; set to null when it is dismissed through a touch
     * on its root view.
     */
    private PopupWindow popupWindow;
    private TextView allTxt, freeTxt, limitTxt, exchangeTxt;
    /**
     * Holds the Pay object parsed from a successful free-claim reply.
     */
    private Pay pay;

    /**
     * Supplied by the constructor and used for toasts, preferences, Glide and HTTP calls instead
     * of getActivity().
     */
    private Context context;



    /**
     * Receives the reply to collectionOpRequest: what 0 is success, 1 a server-side failure and 2
     * a network error, each shown as a toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForCollectionOp = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // isCollect still holds the state from before the request, so an item that was
            // collected becomes uncollected: the outline icon is restored and the uncollect toast
            // and cancel event are sent, then the flag flips.
            if (msg.what == 0) {
                if (isCollect) {
                    collectBtn.setBackgroundResource(R.drawable.img_sc_red);
                    ToastWidget.newToast(
                            context.getResources().getString(
                                    R.string.uncollect_success), context);
                    isCollect = false;
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).sendTrackerEvent(MTA.MTAEvent_GIFT_CancleFav);
                    }
                } else {
                    collectBtn.setBackgroundResource(R.drawable.img_sc1_red_checked);
                    ToastWidget.newToast(
                            context.getResources().getString(
                                    R.string.collect_success), context);
                    isCollect = true;
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).sendTrackerEvent(MTA.MTAEvent_GIFT_FavSuccess);
                    }

                }

            } else if (1 == msg.what) {
                ToastWidget.newToast(
                        context.getResources()
                                .getString(R.string.collect_failure),
                        context);
            } else if (2 == msg.what) {
                ToastWidget.newToast(context.getResources().getString(
                        R.string.net_error), context);
            }
        }
    };
    /**
     * Receives the reply to productProductRequest: what 0 carries the parsed Pay, what 1 a server
     * error code in arg1, what 2 a network error. onClick also uses it only as a main-thread queue
     * to post refreshTextColor.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForGet = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                pay = (Pay) msg.obj;
                ToastWidget.newToast("领取成功~", context);
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).sendTrackerEvent(MTA.MTAEvent_GIFT_Free);
                }
            } else if (1 == msg.what) {
                // Known arg1 codes map to fixed messages: 105 not enough points, 107 sold out, 106
                // already claimed, 108 stock too low for the quantity. Any other code shows
                // msg.obj's text as given, so obj must be non-null for those.
                if (105 == msg.arg1) {
                    ToastWidget.newToast("积分值不够", context);
                } else if (107 == msg.arg1) {
                    ToastWidget.newToast("来晚一步，抢完了", context);
                } else if (106 == msg.arg1) {
                    ToastWidget.newToast("您已经领取过该商品，不可重复领取~",
                            context);
                } else if (108 == msg.arg1) {
                    ToastWidget.newToast("库存不足，请减少商品数量", context);
                } else {
                    ToastWidget.newToast(msg.obj.toString(), context);
                }

            } else if (2 == msg.what) {
                ToastWidget.newToast(context.getResources().getString(
                        R.string.net_error), context);
            }
        }
    };


    private DropDownLinearLayout lastShowed = null;
    private ImageView lastShowedButton = null;



    /**
     * When true, setUpViews leaves the right icon as the layout defines it, with no visibility
     * change and no click listener.
     */
    private boolean isFromHJF = false;

    public MyFragment() {
    }


    /**
     * Sets every flag explicitly; isFromHJF is forced to false so the filter icon logic in
     * setUpViews runs.
     */
    public MyFragment(Portal portal, int selectPosition, String type, Context context, boolean isLocal,boolean isJindian,boolean isHidden) {
        super();
        this.context = context;
        this.type = type;
        this.portal = portal;
        this.isLocal = isLocal;
        this.isJindian = isJindian;
        this.isHidden = isHidden;
        this.isFromHJF = false;
    }

    public MyFragment(Portal portal, int selectPosition, String type, Context context, boolean isLocal, boolean isJindian, boolean isHidden, boolean isFromHJF) {
        super();
        this.context = context;
        this.type = type;
        this.portal = portal;
        this.isLocal = isLocal;
        this.isJindian = isJindian;
        this.isHidden = isHidden;
        this.isFromHJF = isFromHJF;
    }
    /**
     * Leaves isLocal, isJindian, isHidden and isFromHJF at their default false, which gives the
     * plain detail title with the filter icon shown.
     */
    public MyFragment(Portal portal, int selectPosition, String type, Context context) {
        super();
        this.context = context;
        this.type = type;
        this.portal = portal;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * portal must be set before this runs, since its message type chooses between the notice
     * layout and the product layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = null;
        if("2".equals(portal.getMsgType())){
            // Inflating with a null root means the layout's own root layout_ attributes are not
            // applied as parameters here.
            view = inflater.inflate(R.layout.activity_notice_detail, null);
            setUpViews2(view);
            initialData2();
        }else{
            // The display metrics give both the width kept for later sizing and the height used
            // for the scroll area.
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;

            view = inflater.inflate(R.layout.activity_product_item, null);

            RelativeLayout relativeLayout = (RelativeLayout) view
                    .findViewById(R.id.rl_header);
            ScrollView scrollView = (ScrollView) view.findViewById(R.id.sv_product_item);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_product_info_footer);
            ViewGroup.LayoutParams rlLp = relativeLayout.getLayoutParams();
            ViewGroup.LayoutParams scLp = scrollView.getLayoutParams();
            ViewGroup.LayoutParams llLp = linearLayout.getLayoutParams();

            // The scroll area gets whatever the screen height leaves after the header, the footer
            // and 80 more pixels: for a 1920 px screen with a 120 px header and a 150 px footer,
            // 1920 - 120 - 150 - 80 = 1570. Header and footer must have fixed pixel heights; a
            // match_parent (-1) or wrap_content (-2) height would be added instead of subtracted.
            // The params object is changed in place before the view is attached, so the height
            // applies at first layout.
            scLp.height = dm.heightPixels - rlLp.height - llLp.height - 80;

            // setUpViews must run before initialData, because initialData writes into the view
            // fields that setUpViews assigns.
            setUpViews(view);
            initialData();
        }


        return view;

    }

    /**
     * Fills the product page from portal. A null id shows only the empty placeholder and leaves
     * every other view as inflated.
     */
    private void initialData() {
        if (portal.getId() == null) {
            emptyRl.setVisibility(View.VISIBLE);
        } else {
            // "activities" shows both the title and the shop name; "hotshop" shows only the shop
            // name, hides the title row and starts the share text with the shop name.
            if ("activities".equals(type)) {
                nameTv.setText(OtherHelper.unicodeToString(portal.getTitle()));
                shopNameTv.setText(OtherHelper.unicodeToString(portal.getShop_name()));
            } else if ("hotshop".equals(type)) {
                shopNameTv.setText(OtherHelper.unicodeToString(portal.getShop_name()));
                nameTv.setVisibility(View.GONE);
                shareContent.append(OtherHelper.unicodeToString(portal.getShop_name()));
            }
            // An empty or null description is replaced by a fixed text about the shop's free WiFi.
            if (TextUtils.isEmpty(portal.getDescription())) {
                discriptionTv.setText("本店已覆盖一键通免费WiFi热点，不限时，不限量，让您畅快上网！");
            } else {
                // The unescape order matters. Literal backslash-n becomes backslash plus newline,
                // then every backslash is stripped, so "a\nb" ends as "a", newline, "b". "&amp;"
                // is decoded last so that "&amp;lt;" yields "&lt;" and not "<".
                String con = OtherHelper.unicodeToString(portal.getDescription()).replace("\\n", "\\\n").replace("\\", "")
                        .replace("\r", "").replace("&apos;", "'").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
                discriptionTv.setText(con);
            }
            // Share text for activities depends on the gift type. For type 6, shop "A", price 9.9,
            // cost 29, title "T" it becomes "［A］9.9元抢购原价29元的T，扫描下方二维码查看详情". Shop name and title go
            // through the same unescape chain as the description.
            if ("activities".equals(type)) {
                if ("5".equals(portal.getGiftType())) {
                    shareContent.append("［" + OtherHelper.unicodeToString(portal.getShop_name()).replace("\\n", "\\\n").replace("\\", "")
                            .replace("\r", "").replace("&apos;", "'").replace("&quot;", "\"").replace("&lt;", "<")
                            .replace("&gt;", ">").replace("&amp;", "&") + "］免费领取" + OtherHelper.unicodeToString(portal.getTitle()).replace("\\n", "\\\n").replace("\\", "")
                            .replace("\r", "").replace("&apos;", "'").replace("&quot;", "\"").replace("&lt;", "<")
                            .replace("&gt;", ">").replace("&amp;", "&") + "啦，扫描下方二维码查看详情");
                } else if ("6".equals(portal.getGiftType())) {
                    shareContent.append("［" + OtherHelper.unicodeToString(portal.getShop_name()).replace("\\n", "\\\n").replace("\\", "")
                            .replace("\r", "").replace("&apos;", "'").replace("&quot;", "\"").replace("&lt;", "<")
                            .replace("&gt;", ">").replace("&amp;", "&") + "］" + portal.getPrice() + "元抢购原价" + portal.getCostPrice() + "元的"
                            + OtherHelper.unicodeToString(portal.getTitle()).replace("\\n", "\\\n").replace("\\", "")
                            .replace("\r", "").replace("&apos;", "'").replace("&quot;", "\"").replace("&lt;", "<")
                            .replace("&gt;", ">").replace("&amp;", "&") + "，扫描下方二维码查看详情");
                } else if ("7".equals(portal.getGiftType())) {
                    shareContent.append("［" + OtherHelper.unicodeToString(portal.getShop_name()).replace("\\n", "\\\n").replace("\\", "")
                            .replace("\r", "").replace("&apos;", "'").replace("&quot;", "\"").replace("&lt;", "<")
                            .replace("&gt;", ">").replace("&amp;", "&") + "］" + portal.getScorePrice() + "积分兑换"
                            + OtherHelper.unicodeToString(portal.getTitle()).replace("\\n", "\\\n").replace("\\", "")
                            .replace("\r", "").replace("&apos;", "'").replace("&quot;", "\"").replace("&lt;", "<")
                            .replace("&gt;", ">").replace("&amp;", "&") + "，扫描下方二维码查看详情");
                } else {
                    shareContent.append("［" + OtherHelper.unicodeToString(portal.getShop_name()).replace("\\n", "\\\n").replace("\\", "")
                            .replace("\r", "").replace("&apos;", "'").replace("&quot;", "\"").replace("&lt;", "<")
                            .replace("&gt;", ">").replace("&amp;", "&") + "］" + OtherHelper.unicodeToString(portal.getTitle()).replace("\\n", "\\\n")
                            .replace("\\", "").replace("\r", "").replace("&apos;", "'").replace("&quot;", "\"").replace("&lt;", "<")
                            .replace("&gt;", ">").replace("&amp;", "&") + "，扫描下方二维码查看详情");
                }
            } else if ("hotshop".equals(type)) {
                // Completes the hotshop share text begun above, giving "ShopName，地址：Address".
                shareContent.append("，").append("地址：").append(OtherHelper.unicodeToString(portal.getAddress()));
            }
            shopAddressTv.setText(OtherHelper.unicodeToString(portal.getAddress()));
            // A shop with no phone has its phone row hidden, so the call dialog can never open for
            // it.
            if (TextUtils.isEmpty(portal.getPhone())) {
                shopTelRl.setVisibility(View.GONE);
            } else {
                shopPhoneTv.setText(portal.getPhone());
            }
                // The same default drawable is shown while the picture loads and when loading
                // fails, including a null picture URL.
                Glide.with(context)
                        .load(portal.getPic())
                        .placeholder(R.drawable.img_sqlk_def)
                        .error(R.drawable.img_sqlk_def)
                        .fitCenter()
                        .into(picIv);

            // Gift type 5 is a free claim, 6 a timed purchase with current and struck-through
            // price, 7 a points exchange; any other type hides the claim bar and all price blocks.
            // Each branch sets all four blocks so none depends on the layout's defaults.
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
                // Both prices are prefixed with the yuan sign; the old price appears struck
                // through because of the paint flags set in setUpViews.
                xianshijiageTv.setText("¥" + portal.getPrice());
                xianshioldjiageTv.setText("¥" + portal.getCostPrice());
            } else if ("7".equals(portal.getGiftType())) {
                leftProductRl.setVisibility(View.VISIBLE);
                getRl.setVisibility(View.VISIBLE);
                getBtn.setText(portal.getScorePrice() + "积分兑换");
                leftProductTv.setText("剩余" + portal.getCurrAmount());
                xianshiduihuanProductRl.setVisibility(View.GONE);
                jifenduihuanRl.setVisibility(View.VISIBLE);
                xianshijifenvTv.setText("兑换积分" + portal.getScorePrice());

            } else {
                leftProductRl.setVisibility(View.GONE);
                getRl.setVisibility(View.GONE);
                xianshiduihuanProductRl.setVisibility(View.GONE);
                jifenduihuanRl.setVisibility(View.GONE);
            }
        }
    }
    /**
     * The notice page shows only the decoded description, without the unescape chain used on the
     * product page.
     */
    private void initialData2() {
        noticeTv.setText(OtherHelper.unicodeToString(portal.getDescription()));
    }

    /**
     * Chooses the slide direction from the layout's current isShow() state, so repeated calls
     * alternate between open and closed.
     */
    private void toogleDropDown(DropDownLinearLayout layout, ImageView btn) {
        if (layout.isShow()) {
            layout.postSlideUp();

        } else {
            layout.postSlideDown();

        }
    }

    /**
     * Binds the product layout's views to fields and attaches this fragment as the click listener
     * for back, filter, collect, share, gift, address, phone and claim. Also sets the header title
     * and icons and the picture height.
     */
    private void setUpViews(final View view) {
        ImageView backIv = (ImageView) view.findViewById(R.id.iv_left_new);
        backIv.setVisibility(View.VISIBLE);
        backIv.setBackgroundResource(R.drawable.img_arrow_left_red);
        backIv.setOnClickListener(this);

        TextView middleTv = (TextView) view.findViewById(R.id.tv_middle_new);
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));
        rightIv = (ImageView) view.findViewById(R.id.iv_right_new);
        // Casting the host to BaseActivity here means the favourites view requires a BaseActivity
        // host.
        if (isHidden) {
            middleTv.setText("好礼收藏");
            ((BaseActivity)getActivity()).sendTrackerEvent(MTA.MTAEvent_GIFT_FavList);
        } else {
            middleTv.setText("礼品详情");
        }
        
        if(!isFromHJF){
        	if (isHidden) {
                rightIv.setVisibility(View.GONE);
            } else {
                rightIv.setVisibility(View.VISIBLE);
                rightIv.setBackgroundResource(R.drawable.img_sx);
                rightIv.setOnClickListener(this);
            }
        }
        

        collectBtn = (Button) view.findViewById(R.id.btn_product_info_collect);
        collectBtn.setOnClickListener(this);
        // Only the exact string "0" counts as not collected; any other value, null included, shows
        // the filled icon and starts as collected.
        if ("0".equals(portal.getIsCollect())) {
            isCollect = false;
            collectBtn.setBackgroundResource(R.drawable.img_sc_red);
        } else {
            isCollect = true;
            collectBtn.setBackgroundResource(R.drawable.img_sc1_red_checked);
        }


        Button shareBtn = (Button) view.findViewById(R.id.btn_product_info_share);
        shareBtn.setOnClickListener(this);
        giftIv = (ImageView) view.findViewById(R.id.iv_product_gift);
        giftTv = (TextView) view.findViewById(R.id.tv_product_gift);
        giftIv.setOnClickListener(this);
        picIv = (ImageView) view.findViewById(R.id.iv_product_item);
        ViewGroup.LayoutParams ivlp = picIv.getLayoutParams();
        // activities get a square picture of screen width; hotshop gets width / 1.78, e.g. 1080 /
        // 1.78 = 606.7, cast down to 606 px. Other types keep the layout height. type must be
        // non-null here, because equals is called on it.
        if (type.equals("activities")) {
            ivlp.height = width;
        } else if (type.equals("hotshop")) {
            ivlp.height = (int) (width / 1.78);
        }
        picIv.setLayoutParams(ivlp);

        nameTv = (TextView) view.findViewById(R.id.tv_product_item_name1);
        emptyRl = (RelativeLayout) view.findViewById(R.id.empty);
        lineIv = (ImageView) view.findViewById(R.id.white_line);

        discriptionRl = (RelativeLayout) view.findViewById(R.id.rl_product_item_dis);
        discriptionTv = (TextView) view
                .findViewById(R.id.tv_product_item_dis2);

        shopNameTv = (TextView) view
                .findViewById(R.id.tv_product_item_shop_name);
        shopAddressTv = (TextView) view
                .findViewById(R.id.tv_product_item_shop_address);
        shopPhoneTv = (TextView) view
                .findViewById(R.id.tv_product_item_shop_phone);
        shopAddressRl = (RelativeLayout) view
                .findViewById(R.id.rl_product_item_shop_address);
        shopAddressRl.setOnClickListener(this);
        shopTelRl = (RelativeLayout) view
                .findViewById(R.id.rl_product_item_shop_phone);
        shopTelRl.setOnClickListener(this);

        getRl = (RelativeLayout) view.findViewById(R.id.rl_get);
        getBtn = (TextView) view.findViewById(R.id.btn_get);
        getBtn.setOnClickListener(this);
        leftProductRl = (RelativeLayout) view.findViewById(R.id.rl_product_left1);
        leftProductTv = (TextView) view.findViewById(R.id.tv_product_left);
        xianshioldjiaTv = (TextView) view.findViewById(R.id.tv_product_item_xianshioldjia);
        // setFlags replaces the paint's whole flag set with strike-through plus anti-alias.
        xianshioldjiaTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        xianshiduihuanProductRl = (RelativeLayout) view.findViewById(R.id.rl_xianshiduihuan);
        jifenduihuanRl = (RelativeLayout) view.findViewById(R.id.rl_jifenduihuan);
        xianshijifenvTv = (TextView) view.findViewById(R.id.tv_product_item_xianshijifenv);
        xianshijiageTv = (TextView) view.findViewById(R.id.tv_product_item_xianshijiage);
        // Uses the same view id as xianshioldjiaTv, so both fields hold one TextView, and the old
        // price set in initialData is drawn struck through.
        xianshioldjiageTv = (TextView) view.findViewById(R.id.tv_product_item_xianshioldjia);
    }

    private void setUpViews2(final View view) {
        noticeTv = (TextView) view.findViewById(R.id.tv_notice_detail);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Dispatches every click bound in setUpViews by view id; ids not listed fall to the default
     * and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get:
                // Type 5 is claimed at once with quantity "1"; every other type, including those
                // with the claim bar hidden, opens BuyActivity with the item's data.
                if ("5".equals(portal.getGiftType())) {
                    productProductRequest("5", "1", portal);
                } else {
                    Intent intent = new Intent(getActivity(), BuyActivity.class);
                    intent.putExtra("name",portal.getTitle());
                    intent.putExtra("id", portal.getId());
                    if("6".equals(portal.getGiftType())){
                        intent.putExtra("price", portal.getPrice());
                        // Only types 6 and 7 send a price and a pickup-period text; "score",
                        // "giftType", "url" and "pic" are sent for every type.
                        intent.putExtra("date","自购买之日" + portal.getPickPeriod() + "天内领取");
                    }else if("7".equals(portal.getGiftType())){
                        intent.putExtra("scoreprice", portal.getScorePrice());
                        intent.putExtra("date","自兑换之日" + portal.getPickPeriod() + "天内领取");
                    }
                    intent.putExtra("score", portal.getScorePrice());
                    intent.putExtra("giftType", portal.getGiftType());
                    intent.putExtra("url", portal.getUrl());
                    intent.putExtra("pic", portal.getPic());
                    startActivity(intent);
                }
                break;
            case R.id.rl_product_item_shop_address:
                // The map screen receives longitude as "x" and latitude as "y".
                Intent addressIntent = new Intent(getActivity(), BaidumapActivity.class);
                addressIntent.putExtra("x", portal.getLongitude());
                addressIntent.putExtra("y", portal.getLatitude());
                startActivity(addressIntent);
                break;
            case R.id.rl_product_item_shop_phone:
                // Shows a confirm dialog holding the displayed phone number; cancel only dismisses
                // it.
                CustomDialog.Builder customBuilder = new CustomDialog.Builder(
                        getActivity());
                customBuilder
                        .setMessage(shopPhoneTv.getText().toString())
                        .setNegativeButton(
                                getResources().getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }
                        )
                        .setPositiveButton("呼叫",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // ACTION_CALL dials directly and needs the CALL_PHONE
                                        // permission.
                                        String phoneNum = shopPhoneTv.getText().toString();
                                        if (phoneNum != null) {
                                            Intent phoneIntent = new Intent(
                                                    "android.intent.action.CALL",
                                                    Uri.parse("tel:" + phoneNum));
                                            startActivity(phoneIntent);
                                            ((BaseActivity)getActivity()).sendTrackerEvent(MTA.MTAEvent_GIFT_Tel);
                                        }
                                        // After a call starts, the host activity is closed with a
                                        // slide-down animation.
                                        getActivity().overridePendingTransition(R.anim.trans, R.anim.trans_down_out);
                                        getActivity().finish();
                                    }
                                }
                        );
                Dialog dialog = customBuilder.create();
                dialog.show();
                // The window attributes are changed after show() so the dialog sits at the left
                // edge 5 px in, width - 10 px wide, leaving 5 px on each side: 1080 px screen
                // gives a 1070 px dialog.
                Window dialogWindow = dialog.getWindow();

                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                lp.x = 5;
                lp.width = width - 10;
                dialogWindow.setAttributes(lp);
                break;
            case R.id.btn_product_info_collect:
                // An empty stored uid means nobody is logged in, so the login screen opens and no
                // request is sent.
                if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("uid", context))) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);

                } else {
                    // opType 1 removes a collected item and 0 adds one; the icon and flag change
                    // only when handlerForCollectionOp gets a success reply. Only hotshop and
                    // activities items send a request.
                    if(isCollect){
                        if("hotshop".equals(type) || "activities".equals(type)){
                            collectionOpRequest(1, portal);
                        }
                    }else {
                        if("hotshop".equals(type) || "activities".equals(type)){
                            collectionOpRequest(0, portal);
                        }
                    }
                }
                break;


            case R.id.btn_product_info_share:
                // Sharing also requires a stored uid. The share screen gets decoded shop name,
                // address and title, and an empty string instead of a missing picture URL.
                if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("uid", context))) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), SendCode2Activity.class);
                    intent.putExtra("type",portal.getGiftType());
                    intent.putExtra("uuid",portal.getId());
                    intent.putExtra("shopname",OtherHelper.unicodeToString(portal.getShop_name()));
                    intent.putExtra("shopadd",OtherHelper.unicodeToString(portal.getAddress()));
                    intent.putExtra("shoptel",portal.getPhone());
                    intent.putExtra("shopurl", portal.getUrl());
                    intent.putExtra("price", portal.getPrice());
                    intent.putExtra("scoreprice", portal.getScorePrice());
                    intent.putExtra("costprice", portal.getCostPrice());
                    intent.putExtra("name", OtherHelper.unicodeToString(portal.getTitle()));
                    intent.putExtra("imagePath", TextUtils.isEmpty(portal.getPic()) ? "" : portal.getPic());
                    startActivity(intent);
                }
                break;
            case R.id.iv_left_new:
                getActivity().finish();
                break;
            case R.id.iv_right_new:
                // A fresh popup view is inflated on each click, so its option fields always point
                // at the newest popup.
                View popupWindow_view = getActivity().getLayoutInflater().inflate(
                        R.layout.jftypepopwindow, null, false);

                allTxt = (TextView) popupWindow_view.findViewById(R.id.jf_type_all);
                freeTxt = (TextView) popupWindow_view.findViewById(R.id.jf_type_freeget);
                limitTxt = (TextView) popupWindow_view.findViewById(R.id.jf_type_limittime);
                exchangeTxt = (TextView) popupWindow_view.findViewById(R.id.jf_type_exchange);
                ImageView jfcloseImg = (ImageView) popupWindow_view.findViewById(R.id.jf_close_img);
                // Posted to the handler so the highlight is applied on the main thread after this
                // click handler returns.
                handlerForGet.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshTextColor();
                    }
                });
                allTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity)getActivity()).
                                sendTrackerEvent(MTA.MTAEvent_GIFT_FilterAll);
                        // Each option writes the shared filter value 0–3 into Constants.JFTYPE,
                        // which refreshTextColor and the host read, then asks the host to rebuild
                        // and closes the popup.
                        Constants.JFTYPE = 0;
                        MyFragment.this.refreshFragment(Constants.JFTYPE);
                        popupWindow.dismiss();
                    }
                });
                freeTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity)getActivity()).
                                sendTrackerEvent(MTA.MTAEvent_GIFT_FilterFree);
                        Constants.JFTYPE = 1;
                        MyFragment.this.refreshFragment(Constants.JFTYPE);
                        popupWindow.dismiss();
                    }
                });
                limitTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity)getActivity()).
                                sendTrackerEvent(MTA.MTAEvent_GIFT_FilterBuy);
                        Constants.JFTYPE = 2;
                        MyFragment.this.refreshFragment(Constants.JFTYPE);
                        popupWindow.dismiss();
                    }
                });
                exchangeTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BaseActivity)getActivity()).
                                sendTrackerEvent(MTA.MTAEvent_GIFT_FilterExchange);
                        Constants.JFTYPE = 3;
                        MyFragment.this.refreshFragment(Constants.JFTYPE);
                        popupWindow.dismiss();
                    }
                });

                jfcloseImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

                // Full-screen and focusable, shown at the top of the window that holds the clicked
                // view.
                popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.setAnimationStyle(R.style.AnimationFade1);
                popupWindow.showAtLocation(v, Gravity.TOP, 0, 0);
                // A touch on the popup's root view closes it and clears the field; returning false
                // lets the event continue.
                popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        // 这里如果返回true的话，touch事件将被拦截
                        // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                        return false;
                    }
                });


                break;
            default:
                break;
        }
    }
    /**
     * Host activity must be a ProductInfoActivity, since it is cast to that class before the
     * refresh is passed on.
     */
    private void refreshFragment(int type){
        ProductInfoActivity act = (ProductInfoActivity) getActivity();
        act.refreshFragment(type);
    }
    /**
     * Colors the option that matches Constants.JFTYPE with the accent color and the other three
     * grey; values outside 0–3 leave every color unchanged.
     */
    private void refreshTextColor(){
        if(Constants.JFTYPE == 0){
            allTxt.setTextColor(getResources().getColor(R.color.cl_e84316));
            freeTxt.setTextColor(Color.parseColor("#454545"));
            limitTxt.setTextColor(Color.parseColor("#454545"));
            exchangeTxt.setTextColor(Color.parseColor("#454545"));
        }else if (Constants.JFTYPE == 1){
            allTxt.setTextColor(Color.parseColor("#454545"));
            freeTxt.setTextColor(getResources().getColor(R.color.cl_e84316));
            limitTxt.setTextColor(Color.parseColor("#454545"));
            exchangeTxt.setTextColor(Color.parseColor("#454545"));
        }else if (Constants.JFTYPE == 2){
            allTxt.setTextColor(Color.parseColor("#454545"));
            freeTxt.setTextColor(Color.parseColor("#454545"));
            limitTxt.setTextColor(getResources().getColor(R.color.cl_e84316));
            exchangeTxt.setTextColor(Color.parseColor("#454545"));
        }else if (Constants.JFTYPE == 3){
            allTxt.setTextColor(Color.parseColor("#454545"));
            freeTxt.setTextColor(Color.parseColor("#454545"));
            limitTxt.setTextColor(Color.parseColor("#454545"));
            exchangeTxt.setTextColor(getResources().getColor(R.color.cl_e84316));
        }
    }
    /**
     * Sends the collect or uncollect request with uid from preferences, item id, opType and gift
     * type. The reply goes to handlerForCollectionOp, and no response type is given, unlike
     * productProductRequest.
     */
    private void collectionOpRequest(int opType, Portal portal) {
        String uid = SharedPreferencesUtils.getSharedPreferences(
                "uid", context);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("id", portal.getId());
        params.put("opType", String.valueOf(opType));
        params.put("giftType", portal.getGiftType());
        HttpUtils.HttpGetRequest_Asyn_Kmyl("collection/op.jsp?", params,
                context, handlerForCollectionOp, null);
    }
    /**
     * Sends a claim for num items of the given gift type, with uid and wifiId from preferences. A
     * success reply is parsed into a Pay through the TypeToken and delivered to handlerForGet.
     */
    private void productProductRequest(String giftType, String num, Portal portal) {
        String uid = SharedPreferencesUtils.getSharedPreferences(
                "uid", context);
        String wifiId = SharedPreferencesUtils.getSharedPreferences("wifiId", context);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("id", portal.getId());
        params.put("giftType", giftType);
        params.put("num", num);
        params.put("wifiId", wifiId);
        HttpUtils.HttpGetRequest_Asyn_Kmyl("product/product.jsp?", params,
                context, handlerForGet, new TypeToken<Pay>() {
                }.getType());
    }
}
