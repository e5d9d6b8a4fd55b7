/*
 * Shows a pull-to-refresh list of service merchants under an auto-rotating ad banner and a grid of
 * merchant categories, and lets the user call a merchant or open its detail screen. Each network
 * request runs on its own worker thread: it builds a JSON request, fetches the body with AHClient,
 * parses it, and posts a Message to handler1 (ads, categories) or mhandler (merchant lists, call
 * log). The handlers refill the static lists in place, because the adapters hold those same list
 * objects. Loading is chained: categories must arrive first, since the first category sets type
 * and only then starts the merchant request. The fields page, type and finish are shared between
 * the UI thread and the workers, which read them when they run.
 */
package com.gardarel.activity.manager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.gardarel.R;
import com.gardarel.adapter.GirdMainAdapter;
import com.gardarel.adapter.ServerPagerAdapter;
import com.gardarel.bean.MerchantType;
import com.gardarel.bean.ServiceAd;
import com.gardarel.bean.ServiceList;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.ClassUtils;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.VerifyUtil;
import com.gardarel.utils.net.AHClient;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;
import com.gardarel.view.listview.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务商家列表界面
 */
@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
public class ServerFragmentlistC extends Fragment implements PullToRefreshBase.OnRefreshListener2 {
    // Root view inflated in onCreateView; every findViewById in the fragment runs on it, so
    // initwidget must not run before onCreateView.
    private View parentview;
    protected JsonUtil jsonUtil;
    protected MyPreferences myPreferences;
    protected ShowToastView PubToast;
    private static final String TAG = "ServerFragmentlist";
    private ImageView not_date;
    private MyListView hlist;
    private PullToRefreshScrollView scorll_home;
    private LinearLayout Loading;
    private LinearLayout loading;
    private Dialog dialogTel;
    private Dialog dialogNotic;
    private ServiceHomeAdapter adapter;
    private GirdMainAdapter gadapter;
    private TextView name_aa;
    private FrameLayout layout_addv;
    // Merchant rows, passed by reference to ServiceHomeAdapter; handlers clear and addAll instead
    // of reassigning so the adapter keeps seeing the same object. Being static, the contents
    // outlive a single fragment instance.
    public static List<ServiceList> list = new ArrayList<>();
    // Ads from the last successful ad request; initViewA builds one page and one dot per entry,
    // and startTimer rotates only when there are at least two.
    public static List<ServiceAd> adlist = new ArrayList<>();
    // Categories shown in the grid; GirdMainAdapter holds this same list, and its entries supply
    // the type sent with merchant requests.
    public static List<MerchantType> mtlist = new ArrayList<>();
    public static final int GETTING_DATA = 1;

    private String uid = "";// 用户id
    private String session_id = "";// 登录后的密钥
    private String cilent_ver = "";
    // One-based page number sent as "p". It is reset to 1 on pull-down and on a category click,
    // raised before a load-more request, and lowered again when that request fails.
    private int page = 1;
    // Category id sent with each merchant request; it comes from the first category after a load
    // or from the clicked grid item.
    private String type = "0";
    private int location_id = 1;
    // Copied from the "finish" field of each successful merchant response; while it is 1, pull-up
    // shows the no-data toast and sends no request.
    private int finish = 0;
    private GridView gridView;
    private ViewPager adv_page = null;//广告
    private LinearLayout indicatorLayout;//网点
    private ImageView[] indicators = null;//网点数组
    // Index of the ad on screen; the timer task advances it and onPageSelected sets it from the
    // real page.
    private int currentItem = 0;
    private ArrayList<View> views;
    private ActUtil actUtil;
    int phonex = 0;
    int phoney = 0;
    boolean isScrolled = false;
    private Timer mTimer;
    // Delay in ms before the first automatic banner switch; mSwitchTime below is the period
    // between later switches and must be above 0 for the timer to start.
    private int switchTime = 5000;
    private int mSwitchTime = 5000;
    private ServerPagerAdapter sAdpter;
    // Grid position last clicked; mhandler case 4 applies it as the highlighted item only once
    // that category's list has arrived.
    private int pos = 0;

    // Receives results from getAdThread (what 1) and getclassyThread (what 2 on first load, 3 on
    // pull-down refresh). A Handler built without a Looper argument binds to the looper of the
    // thread that constructs the fragment, so these cases run there and may touch views.
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Replaced in place so that any adapter holding adlist sees the new items.
                    adlist.clear();
                    adlist.addAll((List<ServiceAd>) msg.obj);
                    // An empty result leaves the banner as it was and does not rebuild it.
                    if (adlist.size() > 0) {
                        initViewA();
                    }
                    break;
                case 2:
                    mtlist.clear();
                    mtlist.addAll((List<MerchantType>) msg.obj);
                    gadapter.notifyDataSetChanged();
                    if (mtlist.size() > 0) {
                        // The first category becomes the current one; the merchant request with
                        // tag 0 comes back as mhandler case 0, which reveals the content and hides
                        // the loading layer.
                        type = mtlist.get(0).getCope_id();
                        name_aa.setText(mtlist.get(0).getCope_name());
                        Thread getsThread = new Thread(new getServiceThread(0));
                        getsThread.start();
                    } else {
                        // With no categories no merchant request is sent, so the loading layer has
                        // to be swapped for the content here or it would stay on screen.
                        scorll_home.setVisibility(View.VISIBLE);
                        Loading.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    mtlist.clear();
                    mtlist.addAll((List<MerchantType>) msg.obj);
                    // Moves the grid highlight back to the first item so it matches type, which is
                    // reset to the first category just below.
                    gadapter.setCrtId(0);
                    gadapter.notifyDataSetChanged();
                    if (mtlist.size() > 0) {
                        type = mtlist.get(0).getCope_id();
                        name_aa.setText(mtlist.get(0).getCope_name());
                        // Tag 1 comes back as mhandler case 1, which replaces the list and ends
                        // the pull-down animation.
                        Thread readilyTake = new Thread(new getServiceThread(1));
                        readilyTake.start();
                    } else {
                        // No merchant request follows, so the refresh animation is ended here.
                        scorll_home.onRefreshComplete();
                    }
                    break;
            }
        }
    };


    // Receives results of getServiceThread, keyed by the tag it was started with, and the call-log
    // reply of dialTelThread (what 3). Cases 0, 1 and 4 replace the list, case 2 appends a page.
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // First load: the content hidden by initwidget is revealed here.
                    scorll_home.setVisibility(View.VISIBLE);
                    Loading.setVisibility(View.GONE);
                    list.clear();
                    list.addAll((List<ServiceList>) msg.obj);
                    adapter.notifyDataSetChanged();
                    if (list.size() == 0) {
                        not_date.setVisibility(View.VISIBLE);
                    } else {
                        not_date.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    list.clear();
                    list.addAll((List<ServiceList>) msg.obj);
                    adapter.notifyDataSetChanged();
                    scorll_home.onRefreshComplete();
                    if (list.size() == 0) {
                        not_date.setVisibility(View.VISIBLE);
                    } else {
                        not_date.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    // arg1 is 0 when the response was missing, lacked result "1" or failed to
                    // parse. The page number is rolled back so the next pull-up asks for the same
                    // page: page 2 becomes 3 on pull-up, the request fails, page returns to 2, and
                    // the empty list in obj appends nothing.
                    if (msg.arg1 == 0) {
                        page -= 1;
                    }
                    // Unlike the other cases the list is not cleared, so the new page follows the
                    // rows already shown.
                    list.addAll((List<ServiceList>) msg.obj);
                    adapter.notifyDataSetChanged();
                    scorll_home.onRefreshComplete();
                    break;
                case 3:
                    // The call-log reply is only logged; nothing on screen changes.
                    Log.i(TAG, "Handler dialTelThread ");
                    break;
                case 4:
                    Log.i(TAG, "Handler dialTelThread ");
                    loading.setVisibility(View.GONE);
                    // The clicked category is highlighted only now, together with its rows, so the
                    // grid and the list change at the same moment.
                    gadapter.setCrtId(pos);
                    gadapter.notifyDataSetChanged();
                    list.clear();
                    list.addAll((List<ServiceList>) msg.obj);
                    if (list.size() == 0) {
                        not_date.setVisibility(View.VISIBLE);
                    } else {
                        not_date.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        parentview = inflater.inflate(R.layout.fragment_message, container,
                false);

        return parentview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        actUtil = ActUtil.getInstance();
        initwidget();
    }

    // 初始化
    private void initwidget() {
        // 获取屏幕信息
        WindowManager wmm = (WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        // Screen width drives the sizes below: a 1080 px wide screen gives a 360 px tall banner
        // (width / 3) and passes 154 to the grid adapter (width / 7).
        phonex = wmm.getDefaultDisplay().getWidth();
        phoney = wmm.getDefaultDisplay().getHeight();
        layout_addv = (FrameLayout) parentview.findViewById(R.id.layout_addv);
        ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(phonex, phonex / 3);
        layout_addv.setLayoutParams(param);

        // User id, session key and version name are read once here; the worker threads put these
        // stored values into every request.
        uid = MyPreferences.getInstance().getUid();
        session_id = MyPreferences.getInstance().getSession_id();
        cilent_ver = ClassUtils.getInstance().getVerName(parentview.getContext());

        not_date = (ImageView) parentview.findViewById(R.id.not_date);
        hlist = (MyListView) parentview.findViewById(R.id.home_list);
        scorll_home = (PullToRefreshScrollView) parentview
                .findViewById(R.id.scorll_home);
        // BOTH enables pull-down, routed to onPullDownToRefresh, and pull-up, routed to
        // onPullUpToRefresh.
        scorll_home.setMode(PullToRefreshBase.Mode.BOTH);
        scorll_home.setOnRefreshListener(this);

        // 加载层
        Loading = (LinearLayout) parentview.findViewById(R.id.ll_loading);
        loading = (LinearLayout) parentview.findViewById(R.id.loading);

        // The adapter is given the static list itself, which the handlers later refill.
        adapter = new ServiceHomeAdapter(parentview.getContext(), list);
        hlist.setAdapter(adapter);
        hlist.setOnItemClickListener(new OnItemClickListenerImpl());

        // Content stays hidden behind the loading layer until mhandler case 0, or handler1 case 2
        // with no categories, reveals it.
        Loading.setVisibility(View.VISIBLE);
        scorll_home.setVisibility(View.GONE);
        gridView = (GridView) parentview.findViewById(R.id.grid_view);
        name_aa = (TextView) parentview.findViewById(R.id.name_aa);
        name_aa.setText("");
        gadapter = new GirdMainAdapter(getActivity(), mtlist, phonex / 7);
        gridView.setAdapter(gadapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(new ItemProvinceClickListenerImpl());

        // Ads and categories are requested in parallel; the merchant list is not requested here
        // because it waits for the category result to pick a type.
        if (ClassUtils.getInstance().checkNetwork(parentview.getContext())) {
            Thread adThread = new Thread(new getAdThread());
            adThread.start();
            Thread cyThread = new Thread(new getclassyThread(2));
            cyThread.start();
        } else {
            ShowToastView.getInstance();
            ShowToastView.showToastToCenter(getActivity(),
                    getResources().getString(R.string.NET_ERROR));
            // Offline, both the loading layer and the content are hidden, leaving only the toast.
            Loading.setVisibility(View.GONE);
            scorll_home.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The Handler binds to the calling thread and runs the refresh after a 1000 ms delay. Ads
        // are reloaded, page goes back to 1, and the category request with tag 3 leads through
        // handler1 case 3 to a merchant request with tag 1.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (ClassUtils.getInstance().checkNetwork(parentview.getContext())) {
                    page = 1;
                    Thread adThread = new Thread(new getAdThread());
                    adThread.start();
                    Thread cyThread = new Thread(new getclassyThread(3));
                    cyThread.start();
                } else {
                    ShowToastView.getInstance();
                    ShowToastView.showToastToCenter(getActivity(),
                            getResources().getString(R.string.NET_ERROR));
                    scorll_home.onRefreshComplete();
                }
            }
        };
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    // 上拉加载
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Same 1000 ms delayed pattern as pull-down. page is raised before the worker starts
        // because getServiceThread reads the field when it runs; a failed result is undone by
        // mhandler case 2.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (ClassUtils.getInstance().checkNetwork(parentview.getContext())) {
                    if (finish == 1) {
                        ShowToastView.getInstance();
                        ShowToastView.showToastToCenter(getActivity()
                                        .getApplicationContext(),
                                getResources().getString(R.string.not_date));
                        scorll_home.onRefreshComplete();
                    } else {
                        page += 1;
                        Thread getsThread = new Thread(new getServiceThread(2));
                        getsThread.start();
                    }
                } else {
                    ShowToastView.getInstance();
                    ShowToastView.showToastToCenter(getActivity()
                                    .getApplicationContext(),
                            getResources().getString(R.string.NET_ERROR));
                    scorll_home.onRefreshComplete();
                }
            }
        };
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    // Grid click: switches to the clicked category, restarts at page 1 and loads its first page
    // with tag 4; the highlight and the rows change later, in mhandler case 4.
    private class ItemProvinceClickListenerImpl implements
            AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (ClassUtils.getInstance().checkNetwork(parentview.getContext())) {
                name_aa.setText(mtlist.get(position).getCope_name());
                pos = position;
                page = 1;
                type = mtlist.get(position).getCope_id();
                Thread getsThread = new Thread(new getServiceThread(4));
                getsThread.start();
            } else {
                ShowToastView.getInstance();
                ShowToastView.showToastToCenter(getActivity(), getResources()
                        .getString(R.string.NET_ERROR));
                // Offline, the current rows stay in the list and the no-data image is shown.
                loading.setVisibility(View.GONE);
                not_date.setVisibility(View.VISIBLE);
            }
        }

    }

    // Row adapter for the merchant list; items is the fragment's static list, so changes made by
    // the handlers appear after notifyDataSetChanged.
    public class ServiceHomeAdapter extends BaseAdapter {
        private Context mcontext;
        private List<ServiceList> items;

        public ServiceHomeAdapter(Context context, List<ServiceList> list) {
            this.mcontext = context;
            this.items = list;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows are recycled through the ViewHolder kept in the view tag, so every branch below
         * sets the visibility of the badge views again, or a reused row would keep the previous
         * row's state.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mcontext).inflate(
                        R.layout.item_service_home, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                holder.pay = (TextView) convertView.findViewById(R.id.pay);
                holder.door = (TextView) convertView.findViewById(R.id.door);
                holder.image_r_r_r = (LinearLayout) convertView
                        .findViewById(R.id.image_r_r_r);
                holder.image_phone = (ImageView) convertView
                        .findViewById(R.id.image_phone);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(items.get(position).getSup_name());
            holder.desc.setText("提供服务：" + items.get(position).getService_name());
            // A missing or "null" balance counts as zero. A value of zero or below shows the
            // unavailable phone icon, and OnCall then shows the service hours instead of dialing.
            Double balance = parseBalance(items.get(position).getBalance());
            if (balance <= Double.valueOf("0")) {
                holder.image_phone
                        .setImageResource(R.drawable.service_phone_no);
            } else {
                holder.image_phone.setImageResource(R.drawable.service_phone);
            }
            holder.image_phone.setOnClickListener(new OnCall());
            // The row position is stored on the phone icon so that OnCall can find the merchant
            // when it is tapped.
            holder.image_phone.setTag(position);
            // Badges depend on how many entries VerifyUtil.GetTag returns for sup_service. With
            // two entries, if either one is usable (non-null, not empty, not "null") both the pay
            // and door badges show. With one usable entry, "1" shows only pay and any other value
            // shows only door. Every other case hides the whole badge row.
            String[] tags = VerifyUtil.GetTag(items.get(position).getSup_service());
            if (tags.length == 2) {
                if (!"".equals(tags[0]) && !"null".equals(tags[0])
                        && tags[0] != null
                        || !"".equals(tags[1]) && !"null".equals(tags[1])
                        && tags[1] != null) {
                    holder.image_r_r_r.setVisibility(View.VISIBLE);
                    holder.pay.setVisibility(View.VISIBLE);
                    holder.door.setVisibility(View.VISIBLE);
                } else {
                    holder.image_r_r_r.setVisibility(View.GONE);
                    holder.pay.setVisibility(View.GONE);
                    holder.door.setVisibility(View.GONE);
                }
            } else if (tags.length == 1) {
                if (!"".equals(tags[0]) && !"null".equals(tags[0])
                        && tags[0] != null) {
                    if (tags[0].equals("1")) {
                        holder.door.setVisibility(View.GONE);
                        holder.pay.setVisibility(View.VISIBLE);
                    } else {
                        holder.door.setVisibility(View.VISIBLE);
                        holder.pay.setVisibility(View.GONE);
                    }
                    holder.image_r_r_r.setVisibility(View.VISIBLE);
                } else {
                    holder.image_r_r_r.setVisibility(View.GONE);
                    holder.pay.setVisibility(View.GONE);
                    holder.door.setVisibility(View.GONE);
                }
            } else {
                holder.image_r_r_r.setVisibility(View.GONE);
                holder.pay.setVisibility(View.GONE);
                holder.door.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Missing, blank or "null" text gives 0, so "null" and "  " both become 0.0 while "12.5"
         * becomes 12.5; text that is not a number makes Double.valueOf throw
         * NumberFormatException, which is not caught here.
         */
        private Double parseBalance(String b) {
            if (b == null || "".equals(b.trim()) || "null".equals(b)) {
                return Double.valueOf("0");
            }
            return Double.valueOf(b);
        }

        /**
         * On tap the balance is parsed again from the row data: above zero opens the call dialog,
         * otherwise the dialog shows the merchant's service hours.
         */
        private class OnCall implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                int p = (Integer) v.getTag();
                if (parseBalance(items.get(p).getBalance()) > Double
                        .valueOf("0")) {
                    String phone = items.get(p).getPhone();
                    String sup_id = items.get(p).getSup_id();
                    ShowCall(phone, sup_id);
                } else {
                    ShowNotic(items.get(p).getService_time());
                }
            }

        }

        class ViewHolder {
            private TextView title, desc, pay, door;
            private ImageView image_phone;
            private LinearLayout image_r_r_r;
        }

        class ViewGridHolder {
            private NetworkImageView img;
        }
    }

    // Builds a new confirmation dialog for each tap, showing the phone number. The positive button
    // only closes it. The other button logs the call on a worker thread when online, then dials
    // anyway.
    public void ShowCall(final String phone, final String sup_id) {
        dialogTel = new Dialog(getActivity(), R.style.MyDialog);
        dialogTel.setContentView(R.layout.dialog_public_now);
        TextView po = (TextView) dialogTel
                .findViewById(R.id.txt_dialog_public_Positive);
        TextView nat = (TextView) dialogTel
                .findViewById(R.id.txt_dialog_public_Native);
        TextView content = (TextView) dialogTel
                .findViewById(R.id.txt_dialog_public_content1);
        content.setText(phone);
        po.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogTel.dismiss();
            }
        });
        nat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClassUtils.getInstance().checkNetwork(getActivity())) {
                    Thread dialTel = new Thread(new dialTelThread(phone, sup_id));
                    dialTel.start();
                }
                // ACTION_CALL places the call directly without showing the dialer first, and
                // Android requires the CALL_PHONE permission for it.
                Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + phone));//直接拨打电话
                startActivity(i);
                dialogTel.dismiss();
            }
        });

        dialogTel.show();
    }

    // Tells the user that dialing is not offered right now and shows the service hours in which to
    // call.
    public void ShowNotic(String contents) {
        dialogNotic = new Dialog(getActivity(), R.style.MyDialog);
        dialogNotic.setContentView(R.layout.dialog_public3);
        TextView po = (TextView) dialogNotic.findViewById(R.id.dialog_public3);
        TextView content = (TextView) dialogNotic
                .findViewById(R.id.dialog_public3_content);
        content.setText("此时段暂不提供拨号服务，请于" + contents + "之内拨打。");
        po.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogNotic.dismiss();
            }
        });
        dialogNotic.show();
    }

    // Opens ServiceMerchantActivity for the tapped row, passing its sup_id and raw balance text;
    // the result returns to this fragment under request code 10001.
    private class OnItemClickListenerImpl implements
            AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intnet = new Intent();
            intnet.setClass(getActivity(), ServiceMerchantActivity.class);
            String sup_id = list.get(position).getSup_id();
            Bundle bundle = new Bundle();
            bundle.putString("sup_id", sup_id);
            bundle.putString("balance", list.get(position).getBalance());
            intnet.putExtras(bundle);
            startActivityForResult(intnet, 10001);
        }

    }

    /**
     * 获取广告信息
     */
    private class getAdThread implements Runnable {

        @Override
        public void run() {
            // Looper.prepare, then quit, then loop: since quit runs before loop, loop returns at
            // once and the thread ends after sending its one message.
            Looper.prepare();
            JSONObject oj = new JSONObject();
            try {
                // Each request is a JSON object carrying an op_id, the user id, client type and
                // version and the session key; UrlUtils.GetPhp turns it into a URL and
                // AHClient.getGetBody fetches the body while this thread waits.
                oj.put("op_id", 100031);
                oj.put("uid", uid);
                oj.put("type", 3);
                oj.put("location_id", location_id);
                oj.put("cilent_type", 1);
                oj.put("cilent_ver", cilent_ver);
                oj.put("auth_key", session_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = UrlUtils.GetPhp(oj.toString());
            Log.i(TAG, "getAdThread request sent");
            String resJson = AHClient.getGetBody(url);
            Log.i(TAG, "getAdThread response resJson :" + resJson);
            List<ServiceAd> slist = new ArrayList<ServiceAd>();
            // A null, empty or "null" body, or a result other than "1", still sends an empty list,
            // so handler1 always gets a reply.
            if (resJson != null) {
                if (!"".equals(resJson) && !resJson.equals("null")) {
                    String result = JsonUtil.getInstance().getJSONString(getActivity(),
                            resJson, "result");
                    if (result.equals("1")) {
                        try {
                            JSONObject object_a = new JSONObject(resJson);
                            JSONArray array = object_a.getJSONArray("list");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = (JSONObject) array.opt(i);
                                ServiceAd ad = new ServiceAd();
                                ad.setAd_id(obj.optString("ad_id"));
                                ad.setAd_type(obj.optString("ad_type"));
                                ad.setAd_val(obj.optString("ad_val"));
                                ad.setAd_title(obj.optString("ad_title"));
                                ad.setAd_attach(obj.optString("ad_attach"));
                                ad.setAd_state(obj.optString("ad_state"));
                                ad.setAd_dt(obj.optString("ad_dt"));
                                ad.setLink_type(obj.optInt("link_type"));
                                ad.setLocation_id(obj.optInt("location_id"));
                                slist.add(ad);
                            }
                        } catch (JSONException e) {

                        }
                    }
                }
            }
            Message msg = handler1.obtainMessage();
            msg.what = 1;
            msg.obj = slist;
            handler1.sendMessage(msg);
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

    /**
     * 获取分类列表
     */
    private class getclassyThread implements Runnable {
        /**
         * Becomes the message what, choosing handler1 case 2 (first load) or case 3 (pull-down
         * refresh).
         */
        private int tag;

        public getclassyThread(int tag) {
            this.tag = tag;
        }

        @Override
        public void run() {
            Looper.prepare();
            JSONObject oj = new JSONObject();
            try {
                oj.put("op_id", 100032);
                oj.put("uid", uid);
                oj.put("cilent_type", 1);
                oj.put("cilent_ver", cilent_ver);
                oj.put("auth_key", session_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = UrlUtils.GetPhp(oj.toString());
            Log.i(TAG, "getclassyThread request sent");
            String resJson = AHClient.getGetBody(url);
            Log.i(TAG, "getclassyThread response resJson :" + resJson);
            List<MerchantType> slist = new ArrayList<MerchantType>();
            if (resJson != null) {
                // Unlike the ad and merchant requests, this one does not check the "result" field
                // before reading "list".
                if (!"".equals(resJson) && !resJson.equals("null")) {
                    try {
                        JSONObject object_a = new JSONObject(resJson);
                        JSONArray array = object_a.getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = (JSONObject) array.opt(i);
                            MerchantType merchant = new MerchantType();
                            // Entries whose cope_id is "0" are left out of the category list.
                            if (!obj.optString("cope_id").equals("0")) {
                                merchant.setCope_id(obj.optString("cope_id"));
                                merchant.setCope_name(obj.optString("cope_name"));
                                merchant.setIns_date(obj.optString("ins_date"));
                                merchant.setColour_values(obj.optString("colour_values"));
                                slist.add(merchant);
                            }
                        }
                    } catch (JSONException e) {

                    }
                }
            }
            Message msg = handler1.obtainMessage();
            msg.what = tag;
            msg.obj = slist;
            handler1.sendMessage(msg);
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

    /**
     * 获取列表信息
     */
    private class getServiceThread implements Runnable {
        /**
         * Becomes the message what and so chooses which mhandler case handles the rows: 0 first
         * load, 1 refresh, 2 next page, 4 category switch.
         */
        int tag;

        public getServiceThread(int tag) {
            this.tag = tag;
        }

        @Override
        public void run() {
            Looper.prepare();
            JSONObject oj = new JSONObject();
            try {
                oj.put("op_id", 100025);
                oj.put("uid", uid);
                // page and type are read when the thread runs, so callers change them before
                // calling start.
                oj.put("p", page);
                oj.put("type", type);
                oj.put("location_id", location_id);
                oj.put("cilent_type", 1);
                oj.put("cilent_ver", cilent_ver);
                oj.put("auth_key", session_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = UrlUtils.GetPhp(oj.toString());
            Log.i(TAG, "getServiceThread request sent");
            String resJson = AHClient.getGetBody(url);
            Log.i(TAG, "getServiceThread response resJson :" + resJson);
            List<ServiceList> slist = new ArrayList<ServiceList>();
            boolean loaded = false;
            if (resJson != null) {
                if (!"".equals(resJson) && !resJson.equals("null")) {
                    String result = JsonUtil.getInstance().getJSONString(getActivity(),
                            resJson, "result");
                    if (result.equals("1")) {
                        try {
                            JSONObject object_a = new JSONObject(resJson);
                            // finish is written from this worker thread and later read on the UI
                            // thread by onPullUpToRefresh.
                            finish = object_a.getInt("finish");
                            JSONArray array = object_a.getJSONArray("list");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = (JSONObject) array.opt(i);
                                ServiceList item = new ServiceList();
                                item.setSup_id(obj.optString("sup_id"));
                                item.setSup_name(obj.optString("sup_name"));
                                item.setService_name(obj.optString("service_name"));
                                item.setPhone(obj.optString("phone"));
                                item.setSup_service(obj.optString("sup_service"));
                                item.setBalance(obj.optString("balance"));
                                item.setSup_time(obj.optString("sup_time"));
                                item.setService_time(obj.optString("service_time"));
                                item.setLocation_id(obj.optInt("location_id"));
                                slist.add(item);
                            }
                            // Set only after the whole list has parsed; mhandler case 2 uses it,
                            // through arg1, to decide whether to roll back the page.
                            loaded = true;
                        } catch (JSONException e) {
                        }
                    }
                }
            }
            Message msg = mhandler.obtainMessage();
            msg.what = tag;
            msg.obj = slist;
            msg.arg1 = loaded ? 1 : 0;
            mhandler.sendMessage(msg);
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

    // Sends a call-log request with the merchant id, the merchant's number and the user's stored
    // phone number; the reply is only logged through mhandler case 3.
    private class dialTelThread implements Runnable {
        String phone;
        String sup_id;

        public dialTelThread(String phone, String sup_id) {
            this.phone = phone;
            this.sup_id = sup_id;
        }

        @Override
        public void run() {
            Looper.prepare();
            JSONObject oj = new JSONObject();
            try {
                oj.put("op_id", 110012);
                oj.put("uid", uid);
                oj.put("business_id", sup_id);
                oj.put("tel_business", phone);
                oj.put("tel_user",
                        MyPreferences.getInstance().getPhone());
                oj.put("cilent_ver", cilent_ver);
                oj.put("auth_key", session_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = UrlUtils.GetPhp(oj.toString());
            Log.i(TAG, "dialTelThread request sent");
            String resJson = AHClient.getGetBody(url);
            Log.i(TAG, "dialTelThread response resJson :" + resJson);
            Message msg = mhandler.obtainMessage();
            msg.what = 3;
            mhandler.sendMessage(msg);
            Looper.myLooper().quit();
            Looper.loop();
        }
    }

    // 广告代码
    @SuppressLint("ClickableViewAccessibility")
    private void initViewA() {
        // Called each time ads arrive; the dot row is emptied and the page views rebuilt so that
        // there is exactly one page and one dot per ad.
        adv_page = (ViewPager) parentview.findViewById(R.id.adv_viewpage);
        indicatorLayout = (LinearLayout) parentview.findViewById(R.id.dot_view);
        indicatorLayout.removeAllViews();
        views = new ArrayList<View>();
        indicators = new ImageView[adlist.size()];

        views.clear();
        // 设置广告内容
        for (int i = 0; i < adlist.size(); i++) {
            ImageView advImageView = new ImageView(getActivity());
            advImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            String imgurl = adlist.get(i).getAd_attach();
            if (!"".equals(imgurl) && !"null".equals(imgurl)
                    && imgurl != null) {
                ImageLoader.getInstance().displayImage(imgurl,
                        advImageView);
            } else {
                advImageView.setImageResource(R.drawable.error_banner);
            }
            views.add(advImageView);
            //设置网点
            ImageView imageView = new ImageView(getActivity());
            // These LayoutParams sizes are in pixels, so each dot is 25 by 8 px whatever the
            // screen density.
            imageView.setLayoutParams(new android.view.ViewGroup.LayoutParams(25, 8));
            indicators[i] = imageView;
            // The first dot starts selected to match page 0; onPageSelected moves the selection
            // afterwards.
            if (i == 0) {
                indicators[i].setImageResource(R.drawable.dot_s);
            } else {
                indicators[i].setImageResource(R.drawable.dot);
            }
            indicatorLayout.addView(indicators[i]);
        }
        // startTimer is already satisfied here because adv_page and views are set above; its first
        // tick comes after switchTime, on a later pass of the UI thread, by which point the
        // adapter set just below is in place. If a timer already runs, nothing new is scheduled.
        startTimer();
        sAdpter = new ServerPagerAdapter(actUtil, getActivity(), views, adlist);
        // 设置适配器
        adv_page.setAdapter(sAdpter);
        adv_page.setOnPageChangeListener(new OnOnPageChangeListenerImpl());
        // Any touch other than ACTION_UP stops the rotation and lifting the finger restarts it;
        // returning false lets the ViewPager still handle the swipe.
        adv_page.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    startTimer();
                } else {
                    stopTimer();
                }
                return false;
            }
        });
    }

    // Wraps the banner at its ends when the user swipes past them, and keeps the dots in step with
    // the page shown.
    private class OnOnPageChangeListenerImpl implements ViewPager.OnPageChangeListener {
        boolean isScrolled = false;

        @Override
        public void onPageScrollStateChanged(int status) {
            // OnPageChangeListener.SCROLL_STATE_IDLE 空闲
            // OnPageChangeListener.SCROLL_STATE_DRAGGING 滚动
            // OnPageChangeListener.SCROLL_STATE_SETTLING 释放
            switch (status) {
                // isScrolled is true only if the last drag went on to settle on another page. A
                // drag that returns to idle without settling while on the last page jumps to page
                // 0, and on page 0 it jumps to the last page, giving wrap-around in both
                // directions.
                case 0:
                    if ((adv_page.getCurrentItem() == adv_page.getAdapter()
                            .getCount() - 1) && !isScrolled) {
                        adv_page.setCurrentItem(0);
                    } else if (adv_page.getCurrentItem() == 0 && !isScrolled) {
                        adv_page.setCurrentItem(adv_page.getAdapter().getCount() - 1);
                    }
                    break;
                case 1:// 手势滑动
                    isScrolled = false;
                    break;
                case 2:// 界面切换
                    isScrolled = true;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        /**
         * With 3 ads, position 4 would give 4 % 3 = 1, selecting the second dot; every other dot
         * is reset to unselected.
         */
        @Override
        public void onPageSelected(int position) {
            //设置网点事件
            currentItem = position % views.size();
            for (int i = 0; i < indicators.length; i++) {
                if (currentItem == i) {
                    indicators[i].setImageResource(R.drawable.dot_s);
                } else {
                    indicators[i].setImageResource(R.drawable.dot);
                }
            }
        }
    }

    // Runs each timer tick on this handler's thread, where views may be changed, and moves one
    // page forward, wrapping after the last: with 3 pages, index 2 goes to 0 and index 1 goes to
    // 2.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int nowIndex = adv_page.getCurrentItem();
            int count = adv_page.getAdapter().getCount();
            if (nowIndex + 1 >= count) {
                adv_page.setCurrentItem(0);
            } else {
                adv_page.setCurrentItem(nowIndex + 1);
            }
        }
    };

    /**
     * 开始轮播
     */
    @Override
    public void onStart() {
        // Restarts rotation when the fragment becomes visible; before ads have loaded, startTimer
        // does nothing because adv_page and views are still null.
        startTimer();
        super.onStart();
    }

    /**
     * 停止轮播
     */
    @Override
    public void onStop() {
        // Rotation stops while the fragment is not visible and onStart resumes it.
        stopTimer();
        super.onStop();
    }

    /**
     * 停止定时器
     */
    public void stopTimer() {
        // A cancelled Timer cannot schedule again, so the field is cleared, letting startTimer
        // create a new one.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 开启定时器
     */
    public void startTimer() {
        // Rotation starts only when no timer is running, there are at least two ads, the period is
        // positive and initViewA has already built the banner.
        if (mTimer == null && adlist.size() > 1 && mSwitchTime > 0
                && adv_page != null && views != null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer thread only advances currentItem and posts a message; the page
                    // itself changes in handler, on the UI side.
                    synchronized (adv_page) {
                        currentItem = (currentItem + 1) % views.size();
                        handler.obtainMessage().sendToTarget();
                    }
                }
            }, switchTime, mSwitchTime);
        }
    }

    //下拉刷新接口回调函数
    public interface OnrefreshListener {
        void onRefresh();
    }

}
