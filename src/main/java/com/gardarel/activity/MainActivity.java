package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.gardarel.R;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.communitynotice.fragment.CommunityNoticeFragment;
import com.gardarel.communityroad.fragment.SqlkFragment;
import com.gardarel.fragment.FWDJFragment;
import com.gardarel.fragment.LifeFragment;
import com.gardarel.fragment.MineFragment;
import com.gardarel.fragment.OpenDoorFragment;
import com.gardarel.fragment.TopicFragment;
import com.gardarel.homepage.activity.CommunityNewsActivity;
import com.gardarel.homepage.fragment.HomePageFragment;
import com.gardarel.llhz.fragment.LlhzFragment;
import com.gardarel.model.ChatRecordMessage;
import com.gardarel.model.Update;
import com.gardarel.property.fragment.PropertyPayFragment;
import com.gardarel.propservice.fragment.PropServiceFragment;
import com.gardarel.repairrecord.fragment.RepairRecordListFragment;
import com.gardarel.service.UpdateService;
import com.gardarel.utils.Constants;
import com.gardarel.utils.HttpUtils;
import com.gardarel.utils.SharedPreferencesUtils;
import com.gardarel.widget.ZmkmCustomDialog;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 新版主页：底部导航的首页、生活、我的三个栏目；生活宫格、首页和我的发出的
 * com.wifiunion.zmkm.gridview.itemclick 广播按 fragmenttype 全屏打开对应栏目(隐藏底部导航)，
 * 栏目左上角返回发出 bottombarshow 广播后回到原来的导航栏目。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private static final String ACTION_ITEMCLICK = "com.wifiunion.zmkm.gridview.itemclick";
	private static final String ACTION_BOTTOMBARSHOW = "com.wifiunion.zmkm.mainactivity.bottombarshow";
	private static final String ACTION_UPDATENOTICE = "com.wifiunion.zmkm.mainactivity.updatenotice";
	private static final String ACTION_NEWMESSAGENOTICE = "com.wifiunion.zmkm.mainactivity.newmessagenotice";

	private LinearLayout mBottomBar;
	private TextView mHomePageTab;
	private TextView mLifeTab;
	private TextView mMineTab;

	private HomePageFragment mHomePageFragment;
	private LifeFragment mLifeFragment;
	private MineFragment mMineFragment;
	// fragmenttype → 已打开过的栏目
	private SparseArray<Fragment> mTypeFragments = new SparseArray<Fragment>();
	// 底部导航当前的栏目
	private Fragment mTabFragment;
	// 当前显示的栏目
	private Fragment mShowFragment;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_ITEMCLICK.equals(intent.getAction())) {
				showTypeFragment(intent.getIntExtra("fragmenttype", -1));
			} else if (ACTION_BOTTOMBARSHOW.equals(intent.getAction())) {
				showBottomBar();
			} else if (ACTION_UPDATENOTICE.equals(intent.getAction())) {
				Update update = (Update) intent.getSerializableExtra("data");
				if (update != null) {
					showUpdateDialog(update.getDownloadUrl(), update.getVersion());
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 登录新开的主页: 之前退出登录留下的 flag "exit" 已不再适用
		ZMKMApplication.getInstance().flag = null;
		setContentView(R.layout.activity_main);
		mBottomBar = (LinearLayout) findViewById(R.id.main_bottombar);
		mHomePageTab = (TextView) findViewById(R.id.main_tab_homepage);
		mLifeTab = (TextView) findViewById(R.id.main_tab_life);
		mMineTab = (TextView) findViewById(R.id.main_tab_mine);
		mHomePageTab.setOnClickListener(this);
		mLifeTab.setOnClickListener(this);
		mMineTab.setOnClickListener(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_ITEMCLICK);
		filter.addAction(ACTION_BOTTOMBARSHOW);
		filter.addAction(ACTION_UPDATENOTICE);
		registerReceiver(mReceiver, filter);

		mHomePageFragment = new HomePageFragment();
		showTab(mHomePageFragment);

		// 检查新版本，有新版本时 UpdateService 发出 updatenotice 广播
		startService(new Intent(this, UpdateService.class));

		// 从通知栏进入(LoadingActivity 传入)
		if (getIntent().getBooleanExtra("fromnotice", false)) {
			String type = getIntent().getStringExtra("type");
			if ("c".equals(type)) {
				// 公告推送: 打开该公告
				Intent intent = new Intent(this, CommunityNewsActivity.class);
				intent.putExtra("fromnotice", true);
				intent.putExtra("noticeid", getIntent().getStringExtra("noticeid"));
				startActivity(intent);
			} else if ("a".equals(type) || "b".equals(type)) {
				// 成员申请及其结果的推送: 打开消息列表
				Intent intent = new Intent(this, MessageActivity.class);
				// 是否业主: LoadingActivity 传入 fm/auth 的结果
				intent.putExtra("isOwner", getIntent().getIntExtra("isOwner", 0));
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置里退出登录(flag "exit")后回到这里: 改为打开登录页
		if ("exit".equals(ZMKMApplication.getInstance().flag)) {
			ZMKMApplication.getInstance().flag = null;
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		unreadMessageRequest();
	}

	@Override
	protected void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_tab_homepage:
			showTab(mHomePageFragment);
			break;
		case R.id.main_tab_life:
			if (mLifeFragment == null) {
				mLifeFragment = new LifeFragment();
			}
			showTab(mLifeFragment);
			break;
		case R.id.main_tab_mine:
			if (mMineFragment == null) {
				mMineFragment = new MineFragment();
			}
			showTab(mMineFragment);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// 全屏栏目按返回键同左上角返回
		if (mShowFragment != mTabFragment) {
			showBottomBar();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 我的: 头像拍照、相册、裁剪的结果
		if (mMineFragment != null) {
			mMineFragment.myResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 底部导航的栏目
	 */
	private void showTab(Fragment fragment) {
		mTabFragment = fragment;
		Constants.IsFullScreen = false;
		mBottomBar.setVisibility(View.VISIBLE);
		showFragment(fragment);
		int selected = getResources().getColor(R.color.cl_e84316);
		int normal = getResources().getColor(R.color.cl_45);
		mHomePageTab.setTextColor(fragment == mHomePageFragment ? selected : normal);
		mLifeTab.setTextColor(fragment == mLifeFragment ? selected : normal);
		mMineTab.setTextColor(fragment == mMineFragment ? selected : normal);
	}

	/**
	 * fragmenttype 对应的栏目，全屏显示
	 */
	private void showTypeFragment(int type) {
		Fragment fragment = mTypeFragments.get(type);
		if (fragment == null) {
			switch (type) {
			case 0:// 社区公告
				fragment = new CommunityNoticeFragment();
				break;
			case 1:// 报事报修
				fragment = new RepairRecordListFragment();
				break;
			case 2:// 交通路况
				fragment = new SqlkFragment();
				break;
			case 3:// 开门
				fragment = new OpenDoorFragment();
				break;
			case 5:// 社区
				fragment = new TopicFragment();
				break;
			case 6:// 生活服务(服务到家)
				fragment = new FWDJFragment();
				break;
			case 7:// 物业缴费
				fragment = new PropertyPayFragment();
				break;
			case 8:// 公共服务
				fragment = new PropServiceFragment();
				break;
			case 9:// 邻里互助
				fragment = new LlhzFragment();
				break;
			case 12:// 小区全景
			case 13:// 小区平面图
				String sel = SharedPreferencesUtils.getSharedPreferences("sel", this);
				Intent intent = new Intent(this, PlanViewActivity.class);
				intent.putExtra(PlanViewActivity.URL, (type == 12 ? Constants.HTTP_URL_PANORAMA
						: Constants.HTTP_URL_PLANVIEW) + SharedPreferencesUtils.getSharedPreferences("communityUuid" + sel, this));
				startActivity(intent);
				return;
			default:
				return;
			}
			mTypeFragments.put(type, fragment);
		}
		Constants.IsFullScreen = true;
		mBottomBar.setVisibility(View.GONE);
		showFragment(fragment);
	}

	/**
	 * 回到底部导航的栏目
	 */
	private void showBottomBar() {
		showTab(mTabFragment);
	}

	private void showFragment(Fragment fragment) {
		if (fragment == mShowFragment) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (mShowFragment != null) {
			ft.hide(mShowFragment);
		}
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(R.id.main_fragment_container, fragment);
		}
		ft.commitAllowingStateLoss();
		mShowFragment = fragment;
	}

	/**
	 * 未读消息数，通过 newmessagenotice 广播告诉"我的"
	 */
	private void unreadMessageRequest() {
		String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", this);
		if (!TextUtils.isEmpty(authtoken)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Authorization", authtoken);
			params.put("condition", "");
			params.put("pageSize", "10");
			params.put("pageNum", "1");
			HttpUtils.HttpGetRequest_Asyn(this, "message?", params, mHandlerForMessage,
					new TypeToken<LinkedList<ChatRecordMessage>>() {
					}.getType());
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandlerForMessage = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				@SuppressWarnings("unchecked")
				LinkedList<ChatRecordMessage> list = (LinkedList<ChatRecordMessage>) msg.obj;
				int unread = 0;
				if (list != null) {
					for (ChatRecordMessage m : list) {
						if ("0".equals(m.getReadStatus())) {
							unread++;
						}
					}
				}
				Intent intent = new Intent(ACTION_NEWMESSAGENOTICE);
				intent.putExtra("unreadmsg", unread);
				sendBroadcast(intent);
			}
		}
	};

	/**
	 * 提示有新版本可更新
	 */
	private void showUpdateDialog(final String url, String version) {
		final ZmkmCustomDialog customDialog = new ZmkmCustomDialog(this, 2);
		customDialog.setOKText("更新");
		customDialog.setCancleText("暂不");
		customDialog.setTipMsg("你有最新版本" + version + ",现在就去更新吗?");
		customDialog.setOkBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}
		});
		customDialog.setCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		customDialog.show();
	}
}
