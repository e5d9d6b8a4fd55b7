/*
 * Launch screen that decides whether the app may run and which screen comes next. onCreate reads
 * the installed version name and blocks devices whose Android release compares below "3.2" with a
 * non-cancelable exit dialog. Otherwise it starts NeighborService, initialises push and registers
 * the message receiver, then either shows the welcome layout or, when the stored version differs
 * from the installed one, marks a first run and hands off to GuideActivity. onResume runs only
 * when not blocked: it checks a stored environment marker and routes, after a fade animation, to
 * MainActivity or LoginFirstActivity.
 */
package com.gardarel.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.gardarel.R;
import com.gardarel.activity.main.MainActivity;
import com.gardarel.activity.user.LoginFirstActivity;
import com.gardarel.base.BaseActivity;
import com.gardarel.bean.VersionInfo;
import com.gardarel.db.MyPreferences;
import com.gardarel.push.ExampleUtil;
import com.gardarel.service.NeighborService;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.VersionManager;
import com.gardarel.view.ShowToastView;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class WelcomeActivity extends BaseActivity {

	private static final String TAG = "WelcomeActivity";

	private View view;
	/**
	 * Delay in milliseconds before leaving the splash; static, so setting it to 0 in onCreate
	 * carries over to later instances in the same process.
	 */
	private static int TIME = 10;
	private Animation animation;
	private SharedPreferences sharedata;
	private ActUtil actUtil;

	private MyPreferences myPreferences;
	private String name = "";
	private String state = "";
	/**
	 * True when the version dialog was shown; it makes onCreate and onResume skip all startup
	 * work.
	 */
	private boolean verState = false;

	private TextView title;
	private VersionManager versionManager;
	/**
	 * Filled by getAppVerName before it is compared with the stored "verName"; stays empty if the
	 * package lookup fails.
	 */
	private String verName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actUtil = ActUtil.getInstance();
		myPreferences = MyPreferences.getInstance();
		myPreferences.init(this);
		getAppVerName(this);
		// Opens the system uninstall prompt for this package only if it is installed.
		RemoveApp("com.wifiunion.zlyl");

		sharedata = getSharedPreferences("config", MODE_PRIVATE);
		name = sharedata.getString("verName", "");
		String ver = Build.VERSION.RELEASE;
		// Must run before any service or push setup, since a true result skips all of it.
		verState = openSaveDialog(ver);
		if(!verState){
		Intent intent=new Intent(WelcomeActivity.this,NeighborService.class);
		startService(intent);
		
		
		JPushInterface.init(getApplicationContext());
		registerMessageReceiver();

		// Same stored and installed version (e.g. both "2.1") shows the splash with no extra
		// delay; any difference, including a missing stored value, goes to the guide instead.
		if (name.equals(verName)) {
			view = View.inflate(this, R.layout.welcome, null);
			title = (TextView) view.findViewById(R.id.title);

			title.setText("当前版本:" + verName);
			title.setVisibility(View.VISIBLE);
			setContentView(view);
			TIME = 0;
		} else {
			// Set before leaving for GuideActivity so later screens can tell a first run after
			// install or upgrade.
			myPreferences.setIsFirst(true);
			view = View.inflate(this, R.layout.layout_welcome, null);
			setContentView(view);
			actUtil.MoveToNewAct(this, GuideActivity.class);
			finish();
		}
		}
	}
	
	  /**
	   * Shows the blocking dialog and returns true when the device release, converted by
	   * VersionManager.loadClientVersion, is lower than that of "3.2"; otherwise returns false and
	   * shows nothing.
	   */
	  private boolean openSaveDialog(String version) {
			versionManager = new VersionManager(this);
			if (VersionManager
					.loadClientVersion(version) < VersionManager
					.loadClientVersion("3.2")) {
				shwoVersionDialog();
				return true;
			}
			return false;
		}
	  public String getAppVerName(Context context) {
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				verName = pi.versionName;
			} catch (Exception e) {
				Log.i(TAG, "VersionInfo Exception" + e);
			}
			return verName;
		}
	    /**
	     * The delete intent only asks the user; the uninstall happens only if they confirm in the
	     * system screen.
	     */
	    public void RemoveApp(String packageName){
	        if(isApkInstalled(getApplicationContext(),packageName)){
	            Uri uri=Uri.fromParts("package", packageName, null);
	            Intent intentdel = new Intent(Intent.ACTION_DELETE, uri);
	            startActivity(intentdel);
	        }
	    }
	    /**
	     * getPackageInfo throws NameNotFoundException for an absent package, so reaching the
	     * assignment means it exists.
	     */
	    public static  boolean isApkInstalled(Context context, String pkgName) {
	         boolean installed = false;
	         try {
	             context.getPackageManager().getPackageInfo(pkgName, 0);
	             installed = true;
	         } catch (PackageManager.NameNotFoundException e) {
	         }
	         return  installed;
	    }

	@Override
	protected void onDestroy() {
		// The receiver is null when onCreate skipped registration because the version dialog was
		// shown.
		if (mMessageReceiver != null) {
			unregisterReceiver(mMessageReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		if (!verState) {
			isForeground = true;
			JPushInterface.onResume(this);

			if (ENVIRON_STATE()) {
				// The welcome broadcast is sent only for a non-tourist with a stored uid that is
				// neither "" nor "-1", matching the check into() later uses to pick MainActivity.
				if (!getTourist().equals("1")) {
					if (!myPreferences.getUid().equals("")
							&& !myPreferences.getUid().equals("-1")) {
						Intent intent = new Intent();
						intent.setAction("com.gardarel.action.welcome.server");
						this.sendBroadcast(intent);
					}
				}
				into();
			} else {
				// Reached when the environment marker was reset, so the stored login has just been
				// cleared and only the login screen makes sense.
				in_to();
			}
		}
		super.onResume();
	}
	  /**
	   * Handles version-check results: what 0 with arg1 0 parses the JSON response, and what 1
	   * shows an update-failed toast.
	   */
	  Handler mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					String response = (String) msg.obj;
					String flag = JsonUtil.getInstance().getJSONString(
							WelcomeActivity.this, response, "flag");
					switch (msg.arg1) {
					case 0:
						// Only a response whose "flag" is "1" carries a "datas" object with path,
						// type and version.
						if (flag.equals("1")) {
							VersionInfo update = null;
							try {
								JSONObject jsonObject1 = new JSONObject(response)
										.getJSONObject("datas");
								update = new VersionInfo();
								update.setPath(jsonObject1.getString("path"));
								update.setType(jsonObject1.getInt("type"));
								update.setVersion(jsonObject1
										.getString("version"));

							} catch (JSONException e) {
								e.printStackTrace();
								// A malformed "datas" object leaves the inner switch without
								// building a VersionManager.
								break;
							}
							versionManager = new VersionManager(
									WelcomeActivity.this, update,
									mhandler);
							// The update dialog appears only when the server version compares
							// strictly higher than the installed one, and its look depends on the
							// server's type value.
							if (VersionManager.loadClientVersion( update.getVersion()) > VersionManager.loadClientVersion( VersionManager.getVersionName(WelcomeActivity.this))) {
								versionManager.shwoUpdataDialog(update.getType());
							}

						}
						break;
					default:
						break;
					}
					break;
				case 1:
					ShowToastView.getInstance().showToastToCenter(getApplicationContext(), "版本更新失败！");
					break;
				default:
					break;
				}
			}
		};
		
		public void shwoVersionDialog() {
			//Dialog类
			Dialog version_dialog = new Dialog(WelcomeActivity.this, R.style.dialog);
			version_dialog.setContentView(R.layout.tip_box_pop);

			TextView exit = (TextView) version_dialog.findViewById(R.id.exit);
			exit.setOnClickListener(new OnExitClickListenerImpl());
			// Both the back key and touches outside are disabled, so the exit button is the only
			// way out of the dialog.
			version_dialog.setCanceledOnTouchOutside(false);
			version_dialog.setCancelable(false);
			version_dialog.show();
		}
		
		private class OnExitClickListenerImpl implements View.OnClickListener {

			@Override
			public void onClick(View clickedView) {

				System.exit(1);

			}

		}
	
	/**
	 * Returns true when the environment marker is empty or "0", and false for any other value.
	 * Either way the marker ends as "0", so a value such as "1" forces exactly one reset: stored
	 * addresses, header and uid are cleared, and the next launch reads "0".
	 */
	private boolean ENVIRON_STATE() {
		sharedata = getSharedPreferences("ENVIRON_STATE", MODE_PRIVATE);
		state = sharedata.getString("en_state", "");
		// First launch: nothing to log out, but stored addresses are still blanked.
		if ("".equals(state)) {
			save();
			clearIp();
			return true;
		}
		if ("0".equals(state)) {
		} else {
			clearIp();
			save();
			MyPreferences.getInstance().setHeader("");
			MyPreferences.getInstance().setUid("-1");
			return false;
		}
		return true;
	}

	/**
	 * Blanks every stored server address and path under "EffectiveIP"; commit writes synchronously
	 * before routing continues.
	 */
	private void clearIp() {
		SharedPreferences sp = WelcomeActivity.this.getApplicationContext()
				.getSharedPreferences("EffectiveIP", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("path", "");
		editor.putString("name", "");
		editor.putString("ip_java", "");
		editor.putString("ip_php", "");
		editor.putString("ip_file", "");
		editor.commit();
	}

	/**
	 * Writes the "0" marker that later launches treat as an unchanged environment.
	 */
	private void save() {
		SharedPreferences sp = getSharedPreferences("ENVIRON_STATE",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("en_state", "0");
		editor.commit();
	}

	@Override
	public void onClick(View args0) {

	}

	@Override
	public void initWidget() {

	}

	@Override
	public void onPause() {
		isForeground = false;
		JPushInterface.onPause(this);
		super.onPause();
	}

	private void into() {
		animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
		view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Navigation waits TIME milliseconds after the fade ends, which is 0 when onCreate
				// showed the welcome layout.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// A tourist flag of "1" goes to login without the slide transition;
						// otherwise a valid uid leads to MainActivity and an empty or "-1" uid to
						// login.
						if (getTourist().equals("1")) {
							actUtil.MoveToNewAct(WelcomeActivity.this,
									LoginFirstActivity.class);
						} else {
							if (!myPreferences.getUid().equals("")
									&& !myPreferences.getUid().equals("-1")) {
								actUtil.MoveToNewAct(WelcomeActivity.this,
										MainActivity.class);
							} else {
								actUtil.MoveToNewAct(WelcomeActivity.this,
										LoginFirstActivity.class);
							}
							overridePendingTransition(R.anim.in_from_right,
									R.anim.out_to_left);
						}
						finish();
					}

				}, TIME);
			}
		});
	}

	/**
	 * Like into(), but always ends at LoginFirstActivity, since login data was just cleared.
	 */
	private void in_to() {
		animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
		view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						actUtil.MoveToNewAct(WelcomeActivity.this,
								LoginFirstActivity.class);
						overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
						finish();
					}

				}, TIME);
			}
		});
	}

	/**
	 * Configures the statistics library: 50-second session timeout, at most 35 sessions a day, 3
	 * send retries and instant reporting, with debug output following the flag.
	 */
	private void initMTAConfig(boolean isDebugMode) {
		StatConfig.setEnableStatService(true);
		StatConfig.setSessionTimoutMillis(50 * 1000);
		StatConfig.setMaxDaySessionNumbers(35);
		StatConfig.setMaxSendRetryCount(3);
		StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);

		if (isDebugMode) {
			StatConfig.setDebugEnable(true);
		} else {
			StatConfig.setDebugEnable(false);
		}
	}

	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.gardarel.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	/**
	 * Static flag that onResume sets and onPause clears, so other code can tell whether this
	 * screen is in front.
	 */
	public static boolean isForeground = false;

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The high priority puts this receiver ahead of lower-priority receivers for ordered
		// broadcasts of this action.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the app's own message action is handled; the message and optional extras are
			// read from the intent.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
			}
		}
	}

	/**
	 * Reads the "tourist" value from the "TOURIST" preferences, returning "" when it has never
	 * been set.
	 */
	private String getTourist() {
		sharedata = getSharedPreferences("TOURIST", MODE_PRIVATE);
		return sharedata.getString("tourist", "");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends the whole process rather than just this screen; other keys keep the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.exit(1);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
