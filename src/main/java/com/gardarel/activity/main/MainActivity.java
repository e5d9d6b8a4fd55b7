/*
 * Hosts the app's five-tab main screen, swapping fragments in one container when a radio button or
 * an activity result picks a tab, and sending visitor accounts to login when the stored permission
 * flag for that tab is "0". On start it binds push alias and tags, fetches the authorization list
 * on a worker thread and saves it locally, and queues a version check; the answers come back as
 * Handler messages on the main thread. Each tab switch starts a statistics request carrying that
 * tab's module code on a new thread. A three-minute countdown, started when leaving the community
 * tab, decides whether the community list is pulled fresh on return. Three broadcast receivers,
 * registered in initWidget and unregistered in onDestroy, refresh whichever fragments have been
 * created.
 */
package com.gardarel.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.RequestParams;
import com.gardarel.R;
import com.gardarel.activity.main.fragment.CommunityFragment;
import com.gardarel.activity.main.fragment.HomeFragment;
import com.gardarel.activity.main.fragment.ManagerFragment;
import com.gardarel.activity.main.fragment.MoreFragment;
import com.gardarel.activity.main.fragment.OpenDoorFragment;
import com.gardarel.activity.user.LoginActivity;
import com.gardarel.base.AppManager;
import com.gardarel.base.BaseFragmentActivity;
import com.gardarel.bean.Bimp;
import com.gardarel.bean.Cert;
import com.gardarel.bean.CodeInfo;
import com.gardarel.bean.Permission;
import com.gardarel.bean.VersionInfo;
import com.gardarel.db.MyPreferences;
import com.gardarel.push.ExampleUtil;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.ClassUtils;
import com.gardarel.utils.OtherHelper;
import com.gardarel.utils.VersionManager;
import com.gardarel.utils.net.SLDataUtils;
import com.gardarel.utils.net.UrlDataUtils;
import com.gardarel.utils.net.UrlUtils;
import com.gardarel.view.ShowToastView;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity implements
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup group;
	private static final String TAG = MainActivity.class.getSimpleName();
	private TransparentDisplayeceiver td;
	private MyRefreshReceiver receiver;
	private MyRefreshReceiver1 receiver1;
	private OpenDoorFragment openFragment;
	private HomeFragment homeFragment;
	private MoreFragment moreFragment;
	private ManagerFragment ManagerFragment;
	private CommunityFragment communityFragment;
	/**
	 * Tab currently selected, 0 to 4, in the same order as the radio buttons and the SelectTab
	 * cases.
	 */
	private int Index = 0;
	private VersionManager versionManager;
	/**
	 * Statistics code of the last selected tab; it stays "" until SelectTab first runs, and
	 * CountInforThread reads it when the thread runs, not when it is started.
	 */
	private String module = "";
	// 三分钟计时结束后，再次进入社区时需要刷新
	private boolean communityRefreshDue = false;
	/**
	 * Built in initWidget as a 180000 ms countdown (60 * 3 * 1000) that ticks every 1000 ms;
	 * TimeJudgment starts it and SelectTab cancels it.
	 */
	private TimeCount time;
	private Permission per;
	private RelativeLayout layout_folat;
	/**
	 * Set in initWidget; the static OnFresher needs it, so OnFresher must not be called before
	 * this activity has initialized.
	 */
	private static Context ct;
	public static boolean isfirst = false;
	/**
	 * Points at the "config" preferences after initWidget, but getTourist reassigns it to the
	 * "TOURIST" file on every call.
	 */
	SharedPreferences sharedata;
	// jpush绑定别名和tag
	private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

	@Override
	public void initWidget() {
		
		// ADJUST_PAN pans the window so the focused field stays visible, rather than resizing the
		// layout, when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// 设置布局文件
		setContentView(R.layout.layout_main);
		ct = this;
		sharedata = getSharedPreferences("config", MODE_PRIVATE);
		isfirst = sharedata.getBoolean("isFirst", false);
		layout_folat = (RelativeLayout) this
				.findViewById(R.id.layout_folat);
		layout_folat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layout_folat.setVisibility(View.GONE);
				// Tapping the overlay hides it and stores the flag as false in MyPreferences,
				// which is a separate store from the "config" key read just above.
				MyPreferences.getInstance().setIsFirst(false);
			}
		});
		
		// Binds push tags unless isFirst was already written by OnFresher and the saved uid still
		// equals the saved user_id, so a new login under another user binds again.
		if (!isfirst||!MyPreferences.getInstance().getUid().equals(MyPreferences.getInstance().getUser_id())) {
			setPushTag();
		}
		// 每3分钟刷新一次列表
		time = new TimeCount(60 * 3 * 1000, 1 * 1000);
		IntentFilter tf = new IntentFilter();
		tf.addAction("com.gardarel.Home.main.tp");
		td = new TransparentDisplayeceiver();
		// td, receiver and receiver1 are registered on this context and must stay set, since
		// onDestroy unregisters all three.
		registerReceiver(td, tf);
				           
		// 注册广播用于刷新界面
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.gardarel.action.refresh");
		receiver = new MyRefreshReceiver();
		registerReceiver(receiver, intentFilter);
		// 更新授权列表
		UpdateAuthorizationList();

		// 注册广播用于刷新界面
		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction("com.gardarel.action.refresh1");
		receiver1 = new MyRefreshReceiver1();
		registerReceiver(receiver1, intentFilter1);

		group = (RadioGroup) findViewById(R.id.main_tab_group);
		group.setOnCheckedChangeListener(this);

		// Permission record cached under "permission"; Jumplogin and the refresh receivers read it
		// again because a login can replace it.
		per = (Permission) MyPreferences.getInstance().readObject(
				MainActivity.this, "permission");

		// 接收设置主页
		if (getIntent().getIntExtra("FragmentType", 0) == 3) {
			// An intent extra "FragmentType" of 3 or 4 opens the community or "mine" tab; any
			// other value, or no extra, opens the home tab.
			Index = 3;
		} else if (getIntent().getIntExtra("FragmentType", 0) == 4) {
			Index = 4;
		} else {
			Index = 0;
		}
		
		SelectTab(Index);
		
		// The Handler is bound to the main looper, so CheckVersion runs only after initWidget
		// returns and the current message finishes.
		mHanler.sendEmptyMessage(0);

	}
 
	Handler mHanler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				CheckVersion();
				break;
			default:
				break;
			}
		};

	};
	
	// jpush绑定别名和tag
    private void setPushTag() {
    	// Returns without binding when the uid or the unit id list is an empty string.
    	String tag = null;
    	
    	if ("".equals(MyPreferences.getInstance().getUid()) || "".equals(MyPreferences.getInstance().getUnit_ids())) {
			return;					
		}
    	
    	tag = MyPreferences.getInstance().getUnit_ids();
    	
    	// ","隔开的多个 转换成 Set 
   	    String[] sArray=tag.split(",");
   	    // A LinkedHashSet keeps the order of the ids and drops repeats, so "3,5,3" becomes the
   	    // tags {3, 5}.
   	    Set<String> tagSet = new LinkedHashSet<String>();
   	    for(String sTagItme : sArray) {
   		    // A single malformed id shows a toast and aborts the whole binding, so neither the
   		    // tags nor the alias are sent.
   		    if (!ExampleUtil.isValidTagAndAlias(sTagItme)) {
               ShowToastView.getInstance().showToastToCenter(MainActivity.this, "格式不对");
               return;
   		    }
   		    tagSet.add(sTagItme);
   	    }
   	      
   	    //调用JPush API设置Tag
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
        // The tags message is queued before the alias message, and each call carries only one of
        // them while passing null for the other.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, MyPreferences.getInstance().getUid()));
    }

    /**
     * Every JPush call goes through this Handler, so the first attempts and the delayed retries
     * run on the main thread in queue order.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;

                case MSG_SET_TAGS:
                    Log.d(TAG, "Set tags in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;

                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };
    /**
     * Code 0 means the alias was set. Code 6002 re-queues the alias it got back after 60000 ms,
     * but only while the network is up. Any other code is only logged, with no retry.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
            case 0:
                logs = "Set tag and alias success";
                Log.i(TAG, logs);
                break;

            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                Log.i(TAG, logs);
                if (ExampleUtil.isConnected(getApplicationContext())) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                } else {
                    Log.i(TAG, "No network");
                }
                break;

            default:
                logs = "Failed with errorCode = " + code;
                Log.e(TAG, logs);
            }
        }

    };
    
    /**
     * Same handling as mAliasCallback, but a 6002 timeout re-queues the returned tag set under
     * MSG_SET_TAGS.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
            case 0:
                logs = "Set tag and alias success";
                Log.i(TAG, logs);
                break;

            case 6002:
                logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                Log.i(TAG, logs);
                if (ExampleUtil.isConnected(getApplicationContext())) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                } else {
                    Log.i(TAG, "No network");
                }
                break;

            default:
                logs = "Failed with errorCode = " + code;
                Log.e(TAG, logs);
            }
        }

    };

	/**
	 * @Description: 处理版本检查结果
	 */
	Handler mhandler = new Handler() {
		// Only what 0 with arg1 0 carries a VersionInfo. What 1 means the check failed and shows a
		// toast. Any other combination is ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				switch (msg.arg1) {
				case 0:
					VersionInfo update = (VersionInfo) msg.obj;
					versionManager = new VersionManager(MainActivity.this,
							update, mhandler);

					// Both version strings go through loadClientVersion so they can be compared as
					// ints; the installed one comes from the package version name.
					int clientVer = versionManager.loadClientVersion(update
							.getVersion());
					int currentVer = versionManager
							.loadClientVersion(versionManager
									.getVersionName(MainActivity.this));
					// The dialog appears only when the server version is strictly newer; an equal
					// or older server version does nothing.
					if (clientVer > currentVer) {
						versionManager.shwoUpdataDialog(update.getType());
					}
					break;
				}
				break;
			case 1:  // 检测版本失败加提示
				ShowToastView.getInstance().showToastToCenter(
						getApplicationContext(), "版本更新失败！");
				break;
			}
		}
	};

	/**
	 * @Description: 检查版本
	 */
	private void CheckVersion() {
		// Model and OS release joined by "_", for example a model X1 on release 8.0 gives
		// "X1_8.0".
		String phVersion = Build.MODEL + "_" + Build.VERSION.RELEASE;// 手机型号
		String source = "1011";// 来源
		String oldver = ClassUtils.getInstance().getVerName(MainActivity.this);// 客户端现版本
		String ReadDevId = ClassUtils.getInstance().ReadDevId(MainActivity.this);// 设备号

		RequestParams paras = new RequestParams();
		paras.put("source", source);
		paras.put("oldVersion", oldver);
		paras.put("phVersion", phVersion);
		paras.put("phone", MyPreferences.getInstance().getPhone());
		paras.put("deviceId", ReadDevId);

		// The result is posted to mhandler with what 0; a failed check is expected back as what 1,
		// which shows the toast there.
		SLDataUtils.checkForUpdate(getApplicationContext(),
				UrlUtils.CVersion(), paras, mhandler, 0);
	}

	/**
	 * @Title: hideFragments
	 * @Description: 隐藏所有已创建的界面
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Each fragment that has been created is hidden, so after SelectTab shows or adds one,
		// only that one is visible.
		if (homeFragment != null) {
			transaction.hide(homeFragment);
		}
		if (communityFragment != null) {
			transaction.hide(communityFragment);
		}
		if (openFragment != null) {
			transaction.hide(openFragment);
		}
		if (ManagerFragment != null) {
			transaction.hide(ManagerFragment);
		}
		if (moreFragment != null) {
			transaction.hide(moreFragment);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The index comes from the checked child's position, not from checkedId, so every child of
		// the group must be a RadioButton. If none is checked, index 0 is used; for example, a
		// checked third button gives 2, the open-door tab.
		int checkedIndex = 0;
		for (int i = 0, j = group.getChildCount(); i < j; i++) {
			RadioButton btnButton = (RadioButton) group.getChildAt(i);
			if (btnButton.isChecked()) {
				checkedIndex = i;
				break;
			}
		}
		Index = checkedIndex;
		Log.i(TAG, "Index:" + Index);
		SelectTab(Index);
	}

	/**
	 * @Description 切换界面
	 * */

	public void SelectTab(int index) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// Fragments are added the first time and only shown afterwards, so each tab keeps its
		// state across switches.
		hideFragments(transaction);
		switch (index) {
		// 首页
		case 0:
			// Leaving for any tab other than community starts the refresh countdown, but only once
			// the community fragment exists.
			TimeJudgment();
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
				transaction.add(R.id.main_framelayout, homeFragment);
			} else {
				transaction.show(homeFragment);
			}
			// Every tab receives the current visitor state each time it is shown, not just when it
			// is created.
			homeFragment.state(getTourist());
			// Module codes 2, 3, 22 and 5 are the same numbers as the permission getters A2, A3,
			// A22 and A5 that Jumplogin checks for tabs 1 to 4.
			module = "1";
			break;
		// 管家
		case 1:
			TimeJudgment();
			if (ManagerFragment == null) {
				ManagerFragment = new ManagerFragment();
				transaction.add(R.id.main_framelayout, ManagerFragment);
			} else {
				transaction.show(ManagerFragment);
			}
			ManagerFragment.state(getTourist());
			module = "2";
			break;
		// 开门
		case 2:
			TimeJudgment();
			if (openFragment == null) {
				openFragment = new OpenDoorFragment();
				transaction.add(R.id.main_framelayout, openFragment);
			} else {
				transaction.show(openFragment);
			}
			openFragment.state(getTourist());
			module = "3";

			break;
		// 社区
		case 3:
			if (communityFragment == null) {
				communityFragment = new CommunityFragment();
				transaction.add(R.id.main_framelayout, communityFragment);
			} else {
				// On a return to community, a finished countdown triggers a pull refresh.
				// Otherwise the running countdown is cancelled. Both paths clear timeTag, so the
				// next departure starts a full three minutes again.
				if (communityRefreshDue) { // 时间控制，3分钟刷新一次处理
					communityFragment.refreshPull();
					timeTag = false;
					communityRefreshDue = false;
				} else {
					time.cancel(); // 取消 刷新
					timeTag = false;
				}
				transaction.show(communityFragment);
			}
			communityFragment.state(getTourist());
			module = "22";
			break;
		// 我的
		case 4:
			TimeJudgment();
			if (moreFragment == null) {
				moreFragment = new MoreFragment();
				transaction.add(R.id.main_framelayout, moreFragment);
			} else {
				transaction.show(moreFragment);
			}
			moreFragment.state(getTourist());
			module = "5";
			break;
		}
		// Commits even after the activity state has been saved, so a switch from onActivityResult
		// or a broadcast does not throw; state saved after that point can be lost.
		transaction.commitAllowingStateLoss();

		// Every case sets a module, so this is false only if the first call gets an index outside
		// 0 to 4.
		if (!"".equals(module)) {
			// 进行统计相关操作
			Thread users = new Thread(new CountInforThread());
			users.start();
		}

		// 游客无权限时跳转登录
		Jumplogin(Index);
	}

	/**
	 * True while a countdown is running, so switching among non-community tabs does not restart
	 * it.
	 */
	private boolean timeTag = false;
	/**
	 * Seconds left on the countdown, updated on each tick.
	 */
	long millt;

	/**
	 * 离开社区时开始3分钟计时
	 */
	private void TimeJudgment() {
		// Example: community, then home starts the countdown, then manager leaves it running
		// because timeTag is true; after 180 s onFinish marks the refresh as due for the next
		// visit to community.
		if (communityFragment != null) {
			Log.i(TAG, "timeTag:" + timeTag);
			if (!timeTag) {
				time.start();
				timeTag = true;
			}
		}
	}

	int i = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is a photo capture. Its file is added only on RESULT_OK and while fewer
		// than 9 paths are held, so with 8 paths a ninth is added and with 9 the result is
		// dropped.
		if (requestCode == 0) {
			if (Bimp.drr.size() < 9
					&& resultCode == RESULT_OK) {

				File temp = new File(
						Environment.getExternalStorageDirectory() + "/photo.jpg");
				// 存储路径
				Bimp.drr.add(temp.getPath());
			}
		} else {
			// For any other request the result code chooses the action: 2 reloads permissions into
			// the "mine" tab, 1 and 3 refresh home, and 10 to 14 switch to tab code minus 10.
			switch (resultCode) {
			case 2: // 重新刷新权限界面
				per = (Permission) MyPreferences.getInstance().readObject(
						MainActivity.this, "permission");
				if (moreFragment != null) {
					moreFragment.refresh(getTourist(), per);
				}
				break;
			case 1:

				if (homeFragment != null) {
					// Result 1 must come with extras holding "reader_num".
					homeFragment.refresh(data.getExtras().getInt(
							"reader_num"));
				}
				break;
			case 3:
				if (homeFragment != null) {
					homeFragment.refresh();
				}
				break;
			case 10:
				Index = 0;
				SelectTab(Index);
				break;
			case 11:
				Index = 1;
				SelectTab(Index);
				break;
			case 12:
				Index = 2;
				SelectTab(Index);
				break;
			case 13:
				Index = 3;
				SelectTab(Index);
				break;
			case 14:
				Index = 4;
				SelectTab(Index);
				break;
			}
		}
	}

	/**
	 * Filled by UpdateAuthorizationList on the main thread before its worker thread starts and
	 * reads them.
	 */
	private String houseid = "";
	private String uid = "";
	private String sessionId = "";

	/**
	 * @Description 获取授权列表信息
	 * */
	private void UpdateAuthorizationList() {
		uid = MyPreferences.getInstance().getUid();
		sessionId = MyPreferences.getInstance().getSession_id();

		List<CodeInfo> co = (List<CodeInfo>) MyPreferences.getInstance()
				.readObject(getApplicationContext(), "codeInfo");
		// House ids are joined with commas, for example 12 and 15 give "12,15"; a missing or empty
		// list gives "".
		if (co != null && co.size() > 0) {
			for (int i = 0; i < co.size(); i++) {
				if (i == 0) {
					houseid = co.get(i).getHouse_id();
				} else {
					houseid += ("," + co.get(i).getHouse_id());
				}
			}
		} else {
			houseid = "";
		}

		Log.i(TAG, "获取授权列表信息");

		// Nothing is fetched while the uid is null or "-1".
		if (uid != null && !uid.equals("-1")) {

			// 获取全部读卡器信息
			new Thread(new Runnable() {
				@Override
				public void run() {
					// prepare and loop give this thread a message queue, which any Handler created
					// on it requires. The relay ends the loop once the answer is handed on.
					Looper.prepare();
					String url = UrlUtils.GetCardList(
							MyPreferences.getInstance().getUid(), sessionId,
							houseid);
					Log.i(TAG, "request GetCardList url:" + url);
					SLDataUtils.qrlockCertList(getApplicationContext(), url,
							OtherHelper.relayThenQuit(handlerForQRLockCert));
					Looper.loop();
				}
			}).start();
		}
	}

	/**
	 * @Fields handlerForQRLockCert : 获取授权列表信息handler
	 */
	private Handler handlerForQRLockCert = new Handler() {
		// What 0 replaces the cached "cert" list. Other results are ignored, so the list saved
		// earlier stays in place.
		public void handleMessage(Message msg) {
			Log.i(TAG, "Handler GetCardList finish");
			switch (msg.what) {
			// 读卡器信息
			case 0:
				// 授权信息保存到本地
				List<Cert> cert = (List<Cert>) msg.obj;

				MyPreferences.getInstance().saveObject(
						getApplicationContext(), "cert", cert);

				break;
			default:
				break;
			}
		}
	};

	/**
	 * 
	 * @Title: getTourist
	 * @Description: 获取游客状态，未保存时为"1"
	 * @return String
	 */
	private String getTourist() {
		// An empty or missing "tourist" value counts as "1", the state that Jumplogin treats as a
		// visitor.
		sharedata = getSharedPreferences("TOURIST", MODE_PRIVATE);
		String tourist = sharedata.getString("tourist", "");
		if ("".equals(tourist)) {
			tourist = "1";
		}

		return tourist;
	}

	/**
	 * @Description 界面信息刷新信息
	 * */
	private void refresh(String state, Permission per) {

		// Only fragments that have already been created are refreshed; the others read fresh state
		// when SelectTab first adds them.
		if (moreFragment != null) {
			moreFragment.refresh(state, per);
		}
		if (openFragment != null) {
			openFragment.refresh();
		}

		if (homeFragment != null) {
			MyPreferences.getInstance().readObject(MainActivity.this,
					null);
			// The cached "LocationInfo" is cleared before the home fragment reloads its location
			// info.
			MyPreferences.getInstance().ClearObject(MainActivity.this,
					"LocationInfo", null);
			homeFragment.FreshLocationInfo(state, per);
		}
		if (ManagerFragment != null) {
			ManagerFragment.freshPermission(state, per);
		}
		if (communityFragment != null) {
			communityFragment.refresh1(state, per);
		}

	}

	/**
	 * @Description 界面信息刷新信息
	 * */
	private void refresh1() {

		// Only the community list is refreshed, and only once that tab has been opened.
		if (communityFragment != null) {
			communityFragment.refresh();
		}
	}

	/**
	 * 功能：处理点击按钮事件
	 * 
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A second back press within 2000 ms exits the app; the first only shows the toast. Keys
		// other than back get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 点击返回键，
			if (!isExit) {
				isExit = true;
				Toast.makeText(getApplicationContext(), "再点击一次退出",
						Toast.LENGTH_SHORT).show();
				// 两秒内没有再次点击则重置退出标记
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						isExit = false;
					}
				}, 2000);
				return false;
			} else {
				// 退出程序
				if (isExit) {

					isExit = false;
					AppManager.getInstance().AppExit(this);// 退出app

					
					return true;
				}
			}
		}
		// Held or repeated back presses are consumed and ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Set by the first back press and cleared 2000 ms later by the posted Runnable, or by the
	 * second press.
	 */
	private boolean isExit;

	/**
	 * @Description 界面销毁
	 * */
	@Override
	protected void onDestroy() {
		// Each receiver was registered once in initWidget, so this runs only for an activity that
		// was initialized.
		unregisterReceiver(td);
		unregisterReceiver(receiver);
		unregisterReceiver(receiver1);
		super.onDestroy();
	}

	/**
	 * Writes isFirst = true to "config". The next initWidget then reads it and binds push tags
	 * only if the uid no longer matches the user_id.
	 */
	public static void OnFresher() {
		SharedPreferences sp = ct.getSharedPreferences("config",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isFirst", true);
		editor.commit();

	}

	/**
	 * @Description 刷新广播接收器
	 * */
	private class MyRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The authorization list is fetched asynchronously, so the fragments below are
			// refreshed with the permission stored now, without waiting for the fetch to finish.
			UpdateAuthorizationList();// 获取新的授权列表
			Log.i(TAG, "获取通知信息");
			per = (Permission) MyPreferences.getInstance().readObject(
					MainActivity.this, "permission");
			refresh(getTourist(), per);
		}
	}

	/**
	 * @Description 社区刷新广播接收器
	 * */
	private class MyRefreshReceiver1 extends BroadcastReceiver {
		/**
		 * Refreshes only the community fragment, with no permission or visitor state.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh1();
		}
	}

	private class TransparentDisplayeceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			MyPreferences.getInstance().getIsFirst();

		}
	}

	/**
	 * @Title: Jumplogin
	 * @Description: 游客状态下选择无权限的tab时跳转登录
	 * @param tabIndex
	 * @return boolean
	 */
	private boolean Jumplogin(int tabIndex) {
		// Non-visitors always pass. Visitors pass when the flag for the tab is anything but "0". A
		// visitor with no stored permission gets false without being redirected.
		String tourist = getTourist();
		if (!tourist.equals("1")) {
			return true;
		}
		per = (Permission) MyPreferences.getInstance().readObject(
				MainActivity.this, "permission");
		if (per == null) {
			return false;
		}
		// Tab 0 is never checked. Because SelectTab has already committed before this runs, the
		// blocked tab stays shown while login opens.
		if (tabIndex == 1) {

			if (per.getA2().equals("0")) {
				ActUtil.getInstance().MoveToNewAct(MainActivity.this,
						LoginActivity.class);
				Log.i(TAG, "2 (首页)管家");
				return false;
			}
		} else if (tabIndex == 2) {
			if (per.getA3().equals("0")) {
				ActUtil.getInstance().MoveToNewAct(MainActivity.this,
						LoginActivity.class);
				Log.i(TAG, "3 (首页)开门");
				return false;
			}
		} else if (tabIndex == 3) {
			if (per.getA22().equals("0")) {
				ActUtil.getInstance().MoveToNewAct(MainActivity.this,
						LoginActivity.class);
				Log.i(TAG, "22 (首页)社区");
				return false;
			}
		} else if (tabIndex == 4) {
			if (per.getA5().equals("0")) {
				ActUtil.getInstance().MoveToNewAct(MainActivity.this,
						LoginActivity.class);
				// For the "mine" tab this also sets the result to 2, with an intent naming
				// LoginActivity.
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				setResult(2,intent);
				Log.i(TAG, "5 (首页)我的");
				return false;
			}
		}

		return true;

	}

	/**
	 * @Description 3分钟刷新定时器
	 * */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// Only raises the flag; the refresh itself happens in SelectTab at the next visit to
			// community.
			communityRefreshDue = true;
			Log.i(TAG, "================三分钟结束================");
			time.cancel();

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder, so 125400 ms left gives 125.
			millt = millisUntilFinished / 1000;
		}
	}

	/**
	 * @ClassName CountInforThread
	 * @Description 进行统计相关操作线程
	 * 
	 */
	private class CountInforThread implements Runnable {

		@Override
		public void run() {
			// Each statistics thread gets its own message queue, which the Handler that
			// UrlDataUtils uses on it requires; the relay ends the loop after passing the reply to
			// mhandler1.
			Looper.prepare();

			String cilent_ver = ClassUtils.getInstance().getVerName(
					MainActivity.this);
			String dvs_id = ClassUtils.getInstance().ReadDevId(MainActivity.this);

			JSONObject oj = new JSONObject();
			try {
				// The JSON text is the whole query sent through UrlUtils.GetPhp; the module value
				// ties the hit to the tab chosen in SelectTab.
				oj.put("op_id", 100024);// 指令编号
				oj.put("uid", MyPreferences.getInstance().getUid());
				oj.put("cilent_type", 1);
				oj.put("cilent_ver", cilent_ver);
				oj.put("cilent_device", dvs_id);
				oj.put("module", module);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String requestUrl = oj.toString();
			UrlDataUtils.GetDatasByGet(getApplicationContext(),
					UrlUtils.GetPhp(requestUrl), OtherHelper.relayThenQuit(mhandler1), 0);
			Looper.loop();

		}

	}

	/**
	 * @Fields mhandler1 : 数据统计交互
	 */
	Handler mhandler1 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				switch (msg.arg1) {
				case 0:
					String respon = (String) msg.obj;
					// A reply that is not JSON or has no "result" key is caught and only printed.
					try {
						JSONObject JObject = new JSONObject(respon);
						JObject.getString("result").equals("1");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
				break;

			}
		}
	};

}
