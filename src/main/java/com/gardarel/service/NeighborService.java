/*
 * Runs as a started Android service that finds a working pair of server addresses, one for the
 * Java API and one for the PHP web API, and caches user data in preferences. On creation it reads
 * the stored address group. If both addresses are set, it probes them; otherwise it fetches
 * candidate groups from a lookup URL chosen by tag. Network calls run on worker threads and post
 * results to main-thread handlers: Lock_Cert takes candidate lists, and LockCert takes the Java
 * and then the PHP probe results. Failed groups are dropped and the lookup moves to the next tag,
 * or to the default addresses, once the list is empty. A passing group is saved under
 * "EffectiveIP" and reported through userIpRequest. The service also fetches lock certificates and
 * property staff at start, and logs in again when the welcome broadcast arrives.
 */
package com.gardarel.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.gardarel.activity.user.LoginFirstActivity;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.base.AppManager;
import com.gardarel.bean.Cert;
import com.gardarel.bean.CodeInfo;
import com.gardarel.bean.EffectiveIPGroup;
import com.gardarel.db.MyPreferences;
import com.gardarel.utils.ActUtil;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.OtherHelper;
import com.gardarel.utils.config.UrlConfig;
import com.gardarel.utils.net.AHClient;
import com.gardarel.utils.net.SLDataUtils;
import com.gardarel.utils.net.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NeighborService extends Service {
	/**
	 * Comma-joined house ids from the cached codeInfo list; for ids "12" and "15", onCreate builds
	 * "12,15". It is empty when nothing is cached.
	 */
	private String houseid = "";
	private String oldVerName = "";
	private int oldVerCode = -1;
	private String szImei = "";
	private String uid = "";
	private String phone = "";
	private String sessionId = "0";
	private String unit_id = "";
	private String net_name = "";

	private String base_ip_java = "";
	private String base_ip_php = "";

	/**
	 * Selects the lookup URL for DomainNameIPThread and the path saved on success. It starts at -1
	 * and advances 0 → 1 → 2; from 2 it switches to the default addresses and becomes 3. Any value
	 * other than 0, 1 or 2 wraps back to 0.
	 */
	private int tag = -1;

	private String name = "";
	private SharedPreferences sharedata;
	private WelcomeListening receiver;
	private static final String TAG = "NeighborService";
	private EffectiveIPGroup eg;
	/**
	 * Candidate address groups still untried. Lock_Cert refills it from each lookup, and LockCert
	 * removes the group named reqeust_name when a probe fails. Index 0 is the group being probed.
	 */
	private List<EffectiveIPGroup> ls = new ArrayList<EffectiveIPGroup>();

	/**
	 * Bound to the main looper because the service is built on the main thread, so ls and tag are
	 * only changed there. what 0 carries the list parsed by DomainNameIPThread.
	 */
	private Handler Lock_Cert = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				ls.clear();
				// ls is replaced in place rather than reassigned, so the handlers and
				// JudgeDataSize keep working on the same list.
				ls.addAll((List<EffectiveIPGroup>) msg.obj);

				// An empty lookup result, including a failed request or a flag other than "1",
				// skips probing and goes straight to the next lookup URL.
				if (ls.size() == 0) {
					request();
				} else {// 大于0
					JudgeDataSize(ls);
				}
				break;
			}
		};
	};

	/**
	 * Name of the group currently being probed; LockCert uses it to find which entry of ls to drop
	 * when a probe fails.
	 */
	String reqeust_name = "";

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null rejects binding, so the service only works when it is started.
		return null;
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		szImei = TelephonyMgr.getDeviceId();
		getAppVerName(getApplicationContext());

		List<CodeInfo> co = (List<CodeInfo>) MyPreferences.getInstance()
				.readObject(getApplicationContext(), "codeInfo");
		// The loop puts a comma only before the second and later ids, so there is no trailing
		// separator.
		if (co != null && co.size() > 0) {
			for (int i = 0; i < co.size(); i++) {

				if (i == 0) {
					houseid = co.get(i).getHouse_id();
				} else {
					houseid += "," + co.get(i).getHouse_id();
				}
			}
		} else {
			houseid = "";
		}

		MyPreferences.getInstance().init(getApplicationContext());
		uid = MyPreferences.getInstance().getUid();

		phone = MyPreferences.getInstance().getPhone();
		sessionId = MyPreferences.getInstance().getSession_id();

		// The "config" preferences file is read for a "verName" string, with an empty default.
		sharedata = getSharedPreferences("config", MODE_PRIVATE);
		name = sharedata.getString("verName", "");

		// 1 从本地获取有效的IP组 和监控
		eg = getEffectiveIP();
		// The PHP base gets UrlConfig.WEB_SUFFIX appended, matching how JudgeDataSize builds it
		// from a fetched group.
		net_name = eg.getName();
		base_ip_java = eg.getIpJava();
		base_ip_php = eg.getIpPhp() + UrlConfig.WEB_SUFFIX;

		// Both stored addresses must be non-empty to skip the lookup; with either one missing, the
		// first lookup URL (tag 0) is used.
		if (!"".equals(eg.getIpJava()) && !"".equals(eg.getIpPhp())) {
			Log.i(TAG, "1 IP存在");
			MonitorJava();
		} else {
			tag = 0;
			Thread thread = new Thread(new DomainNameIPThread(tag));
			thread.start();
		}

		// 锁组列表
		if (uid != null && !uid.equals("-1")) {
			// The certificate list is fetched only when uid is not the signed-out marker "-1",
			// which the conflict branch of mhandler writes. The worker thread gets its own looper
			// for SLDataUtils and its handler wrapper.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					SLDataUtils.qrlockCertList(getApplicationContext(),
							UrlUtils.GetCardList(MyPreferences.getInstance().getUid(), sessionId,houseid), OtherHelper.relayThenQuit(handlerForQRLockCert));
					Looper.loop();
				}
			}).start();
		}
		
		// The "-1" uid and session are replaced with "0" only after the certificate thread has
		// started, so later requests such as the staff lookup and the IP reports send "0".
		if(uid!=null && uid.equals("-1")){
			uid="0";
			sessionId="0";
		}

		// Fetches property staff for the current uid with op_id 100021; handler1 stores the
		// result.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				JSONObject oj = new JSONObject();
				try {
					oj.put("op_id", 100021);
					oj.put("uid", uid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SLDataUtils.PropertyPerson(getApplicationContext(),
						UrlUtils.GetPhp(oj.toString()), OtherHelper.relayThenQuit(handler1));
				Looper.loop();
			}
		}).start();

		// Registers WelcomeListening so that the "com.gardarel.action.welcome.server" broadcast
		// triggers a fresh login request.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.gardarel.action.welcome.server");
		receiver = new WelcomeListening();
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * On what 0 it stores the certificate list under "cert"; other codes leave the stored list as
	 * it was.
	 */
	private Handler handlerForQRLockCert = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				List<Cert> cert = (List<Cert>) msg.obj;
				MyPreferences.getInstance().saveObject(
						getApplicationContext(),
						"cert", cert);
			}
		};
	};

	/**
	 * Keeps the "pPer" entry defined: what 0 saves the returned list, while 1 and 2 save an empty
	 * list, so older data does not survive a failed fetch. Other codes are ignored.
	 */
	private Handler handler1 = new Handler() { // 物业人员
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				List<String> PropertyPerson = (List<String>) msg.obj;
				MyPreferences.getInstance().saveObject(
						getApplicationContext(),
						"pPer", PropertyPerson);
			} else if (1 == msg.what) {
				List<String> PropertyPerson = new ArrayList<String>();
				MyPreferences.getInstance().saveObject(
						getApplicationContext(),
						"pPer", PropertyPerson);
			} else if (2 == msg.what) {
				List<String> PropertyPerson = new ArrayList<String>();
				MyPreferences.getInstance().saveObject(
						getApplicationContext(),
						"pPer", PropertyPerson);
			}
		};
	};

	/**
	 * Fills oldVerName and oldVerCode from the package info; on failure both keep their defaults,
	 * "" and -1.
	 */
	public void getAppVerName(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			oldVerName = pi.versionName;
			oldVerCode = pi.versionCode;
			Log.i(TAG, "oldVerName:" + oldVerName + ",oldVerCode:"
					+ oldVerCode);
		} catch (Exception e) {
			Log.i(TAG, "VersionInfo Exception" + e);
		}
	}

	/**
	 * 监听Java服务接口
	 */
	private void MonitorJava() {
		// Probes the Java address in base_ip_java and posts the response's "flag" to LockCert as
		// what 0. An empty, null or "null" response sends "" and counts as a failure.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				Log.i(TAG, "2、3 构建接口同时监听");

				String str = "";
				String resJson = "";
				String url = UrlUtils.MonitorJava(base_ip_java);
				Log.i(TAG, "request url imfor " + url);
				resJson = AHClient.getGetBody(url);
				Log.i(TAG, "response resJson  " + resJson);

				if (resJson != null && (!"".equals(resJson)) && !resJson.equals("null")) {
					str = JsonUtil.getInstance().JSONString(
							getApplicationContext(), resJson, "flag");
				}
				Message msg = LockCert.obtainMessage();
				msg.what = 0;
				msg.obj = str;
				LockCert.sendMessage(msg);
				// quit is requested before loop, so loop ends at once and the thread finishes
				// instead of blocking.
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}

	/**
	 * Runs only after the Java probe passed. It probes the PHP address in base_ip_php with the
	 * same op_id/uid payload and posts its "result" to LockCert as what 1.
	 */
	private void MonitorPhP() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				String str = "";

				JSONObject oj = new JSONObject();
				try {
					oj.put("op_id", 100021);
					oj.put("uid", uid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String url = UrlUtils.MonitorPhp(base_ip_php, oj.toString());
				Log.i(TAG, "request url imfor " + url);
				String resJson = AHClient.getGetBody(url);
				Log.i(TAG, "response imfor " + resJson);

				if (resJson != null && (!"".equals(resJson)) && !resJson.equals("null")) {
					str = JsonUtil.getInstance().JSONString(
							getApplicationContext(), resJson, "result");
				}
				Message msg = LockCert.obtainMessage();
				msg.what = 1;
				msg.obj = str;
				LockCert.sendMessage(msg);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}

	/**
	 * Both cases expect msg.obj to be a String; "1" means the probe passed, and any other value,
	 * including "", means it failed.
	 */
	private Handler LockCert = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String flag = (String) msg.obj;
			switch (msg.what) {
			case 0:
				// A group moves on to the PHP probe only when the Java probe passed, so a group is
				// accepted only when both pass.
				if (flag.equals("1")) {
					MonitorPhP();
				} else {// 无法监听并删除
					// Removes at most one entry: the first whose name matches reqeust_name. If
					// none matches, for example when the stored group was probed, ls is unchanged.
					for (int i = 0; i < ls.size(); i++) {
						if (ls.get(i).getName().equals(reqeust_name)) {
							ls.remove(i);
							break;
						}
					}
					JudgeDataSize(ls);
				}
				break;
			case 1:
				if (flag.equals("1")) {
					Log.i(TAG, "4 监听通过");

					// ls is empty when the stored group from onCreate was probed directly; in that
					// case nothing is rewritten and the stored group's name is reported.
					if (ls.size() > 0) {
						EffectiveIPGroup g = ls.get(0);
						net_name = g.getName();

						// 1 保存监听通过IP
						SharedPreferences sp = getApplicationContext()
								.getSharedPreferences("EffectiveIP",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						String path = "";
						// The saved path follows the tag of the lookup that produced the group;
						// tag 2, or 3 after the fallback, both give the last path. userIpRequest
						// later builds its URL from this path.
						if (tag == 0) {
							path = "http://getnet.example/";
						} else if (tag == 1) {
							path = "http://getnetdx.example/";
						} else {
							path = "http://getnetlt.example/";
						}
						Log.i(TAG, "2 保存IP监听通过IP");

						editor.putString("path", path);
						editor.putString("name", g.getName());
						editor.putString("ip_java", g.getIpJava());
						editor.putString("ip_php", g.getIpPhp());
						editor.putString("ip_file", g.getIpFile());
						editor.commit();

						// 5 日志上传处理
						userIpRequest(net_name);
					} else {
						// Re-read from preferences so that the reported name matches the group
						// that was actually stored.
						eg = getEffectiveIP();
						// 5 日志上传处理
						userIpRequest(eg.getName());
					}
				} else {
					for (int i = 0; i < ls.size(); i++) {
						if (ls.get(i).getName().equals(reqeust_name)) {
							ls.remove(i);
							break;
						}
					}
					JudgeDataSize(ls);
				}
				break;
			}
		}

	};

	/**
	 * 直接请求
	 */
	private void request() {
		// IP不存在获取IP组
		Log.i(TAG, "直接请求下一组域名获取IP组");
		// Reached from Lock_Cert when a lookup returns no groups. After the third lookup (tag 2),
		// the saved group is blanked so that a restart does not probe it again, and the default
		// addresses are probed.
		if (tag == 2) {
			// 保存的是无效的IP组
			SharedPreferences sp = getApplicationContext()
					.getSharedPreferences("EffectiveIP", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("path", "");
			editor.putString("name", "");
			editor.putString("ip_java", "");
			editor.putString("ip_php", "");
			editor.putString("ip_file", "");
			editor.commit();

			// tag 3 marks the fallback. If the default probe fails, ls is empty, so JudgeDataSize
			// wraps tag to 0 and the lookup cycle starts again.
			tag = 3;
			// 使用默认IP监听
			base_ip_java = UrlConfig.HTTP_URL;
			base_ip_php = UrlConfig.HTTP_URL_WEB;
			Log.i(TAG, "3 取用备用域名监听");
			MonitorJava();
		} else {
			// Steps to the next lookup URL, for example 0 → 1. Any other value, such as the
			// initial -1 or 3, restarts at 0.
			if (tag == 1) {
				tag = 2;
			} else if (tag == 0) {
				tag = 1;
			} else {
				tag = 0;
			}
			Thread thread = new Thread(new DomainNameIPThread(tag));
			thread.start();
		}
	}

	/**
	 * 判断获取IP组长度
	 */
	private void JudgeDataSize(List<EffectiveIPGroup> ls) {
		// Probes the first remaining group. Each failure removes it and calls back here, so the
		// groups are tried in list order until one passes or the list runs out.
		if (ls.size() > 0) {
			base_ip_java = ls.get(0).getIpJava();
			base_ip_php = ls.get(0).getIpPhp() + UrlConfig.WEB_SUFFIX;
			reqeust_name = ls.get(0).getName();
			Log.i(TAG, "8 提取第一组IP");
			MonitorJava();
		} else {
			// With no groups left, this follows the same tag steps as request(). The difference is
			// that the next lookup starts only after a delay.
			eg = getEffectiveIP();
			if (tag == 2) {
				// 保存的是无效的IP组
				SharedPreferences sp = getApplicationContext()
						.getSharedPreferences("EffectiveIP",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("path", "");
				editor.putString("name", "");
				editor.putString("ip_java", "");
				editor.putString("ip_php", "");
				editor.putString("ip_file", "");
				editor.commit();

				tag = 3;
				// 使用默认IP监听
				base_ip_java = UrlConfig.HTTP_URL;
				base_ip_php = UrlConfig.HTTP_URL_WEB;
				Log.i(TAG, "3 取用备用域名监听");
				MonitorJava();
			} else {
				if (tag == 1) {
					tag = 2;
				} else if (tag == 0) {
					tag = 1;
				} else {
					tag = 0;
				}

				// 等待5秒再发起请求（不占主线程）
				Log.i(TAG, "11 等待30秒");
				final Thread thread = new Thread(new DomainNameIPThread(tag));
				// The thread is created now but started from a 5000 ms timer on the main handler,
				// so the main thread is never blocked while waiting. Example: the stored group
				// fails with tag -1, so tag becomes 0 and lookup 0 runs 5 s later.
				Lock_Cert.postDelayed(new Runnable() {
					@Override
					public void run() {
						thread.start();
					}
				}, 5000);
			}
		}
	}

	/**
	 * 上传用户IP信息
	 */
	private void userIpRequest(final String name) {
		// 获取有效IP组
		eg = getEffectiveIP();
		// An empty name sends no report; for example, an empty stored group reaches here with its
		// empty name.
		if (!"".equals(name)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					Log.i(TAG, "发起使用IP组请求");
					String resJson = "";
					String reqJson = "";
					String url = "";

					// The query carries the device id, phone, uid and group name; the response is
					// only logged.
					StringBuffer sb = new StringBuffer();
					sb.append("?soft_name").append("=101")
							.append("&device_id=" + szImei)
							.append("&phone_nu=" + phone)
							.append("&uid=" + uid).append("&net_name=")
							.append(name);

					// Uses the path saved with the group, so the report goes to the same lookup
					// host that provided it.
					url = eg.getPath() + "usenet/";
					reqJson = sb.toString();

					Log.i(TAG, "request url:" + url + reqJson);

					resJson = AHClient.getGetBody(url + reqJson);
					Log.i(TAG, "response resJson :" + resJson);
					Looper.myLooper().quit();
					Looper.loop();
				}
			}).start();
		}
	}

	/**
	 * 登录请求返回信息监听
	 */
	Handler mhandler = new Handler() {
		// Handles only login responses; msg.what 0 with arg1 0 is the code this service's own
		// login request uses.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				String response = (String) msg.obj;
				switch (msg.arg1) {
				case 0:
					String flag = JsonUtil.getInstance().JSONString(
							getApplicationContext(), response, "flag");
					Log.i(TAG, "response UserLogin " + response);
					// flag "1" replaces the cached user: the old codeInfo is cleared first, then
					// rebuilt from datas.codeInfo.
					if (flag.equals("1")) {
						MyPreferences.getInstance().ClearObject(
								getApplicationContext(), "codeInfo",
								null);
						Log.i(TAG, "服务启动界面");
						try {
							JSONObject jsonObject = new JSONObject(response);
							JSONObject d = jsonObject.getJSONObject("datas");
							JSONObject j = d.getJSONObject("user");
							String user_id = j.getString("user_id");
							// This local phone hides the phone field, so the field keeps its value
							// from onCreate.
							String phone = j.getString("phone");
							String session_id = j.getString("session_id");
							String user_type = j.getString("user_type");
							String user_nickname = j.getString("user_nickname");

							JSONArray c = d.getJSONArray("codeInfo");
							List<CodeInfo> coList = new ArrayList<CodeInfo>();

							unit_id = "";
							for (int i = 0; i < c.length(); i++) {
								JSONObject o = (JSONObject) c.opt(i);

								CodeInfo co = new CodeInfo();
								co.setB(o.getString("b"));
								co.setM(o.getString("m"));
								co.setN(o.getString("n"));
								co.setD(o.getString("d"));
								co.setUser_type(o.getInt("user_type"));
								co.setType(o.getInt("type"));
								co.setF(o.getString("f"));
								co.setR(o.getString("r"));
								co.setLocation_name(o.getString("location_name"));
								co.setArea_name(o.getString("area_name"));
								co.setBuilding_name(o.getString("building_name"));
								co.setUnits_name(o.getString("units_name"));
								co.setHouse_name(o.getString("house_name"));
								co.setLocation_id(o.getString("location_id"));
								co.setArea_id(o.getString("area_id"));
								co.setBuilding_id(o.getString("building_id"));
								co.setUnits_id(o.getString("units_id"));
								co.setHouse_id(o.getString("house_id"));

								coList.add(co);

								// Each units_id is followed by a comma, and the last one is
								// trimmed below; "7" and "9" give "7,9," and then "7,9".
								unit_id += o.getString("units_id") + ",";
							}

							MyPreferences.getInstance().ClearUserInfo();
							// pwd comes from WelcomeListening, which sets it just before sending
							// the login request that this response answers.
							MyPreferences.getInstance().SaveUseInfo(user_id,
									"", "", "", pwd, phone, "", "", "", "",
									"", user_nickname, "", "", session_id,
									user_type);

							MyPreferences.getInstance().saveObject(
									getApplicationContext(),
									"codeInfo", coList);
							MyPreferences.getInstance()
									.setSession_id(session_id);
							// Without the length check, an empty codeInfo array would make
							// substring(0, -1) throw.
							if(unit_id.length()>0)
							MyPreferences.getInstance().setUnit_ids(
									unit_id.substring(0, unit_id.length() - 1));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The tourist value and the refresh broadcast are sent even if parsing
						// threw, since the catch only logs the error.
						saveTourist("3");
						Intent intent = new Intent();
						intent.setAction("com.gardarel.action.refresh");
						sendBroadcast(intent);
					} else if (flag.equals("-100")) {
						// 登陆用户账号冲突
						MyPreferences
								.getInstance()
								.SaveUseInfo("-1", "", "", "", "", "", "", "",
										"", "", "", "", "", "", "", "");
						// On flag "-100", uid becomes "-1" and the session, unit ids, user info,
						// codeInfo and LocationInfo are all cleared. The login screen is then
						// opened and every activity is closed.
						MyPreferences.getInstance().setSession_id("");
						MyPreferences.getInstance().setUnit_ids("");
						MyPreferences.getInstance().ClearUserInfo();
						MyPreferences.getInstance().ClearObject(
								getApplicationContext(), "codeInfo",
								null);
						Log.i(TAG, "解析用户已经登录重新登判断");

						MyPreferences.getInstance().ClearObject(
								getApplicationContext(),
								"LocationInfo",
								null);
						ActUtil.getInstance().MoveToNewAct(
								getApplicationContext(),
								LoginFirstActivity.class);
						AppManager.getInstance().finishAllActivity();

					}
					break;
				}
				break;
			}
		};
	};

	/**
	 * Written by WelcomeListening and read by mhandler when it saves the user info.
	 */
	String pwd = "";

	/**
	 * The login runs with the stored phone and password; mhandler receives the reply as what 0,
	 * arg1 0.
	 */
	private class WelcomeListening extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String name = MyPreferences.getInstance().getPhone();
			pwd = MyPreferences.getInstance().getPwd();

			String url = UrlUtils.getInstance()
					.UserLogin(name, pwd);
			Log.i(TAG, "request server UserLogin");
			SLDataUtils.GetDatasByGet(getApplicationContext(), url, mhandler, 0);
		}
	}

	/**
	 * Overwrites the "tourist" key in the "TOURIST" preferences file; commit writes synchronously.
	 */
	private void saveTourist(String tourist) {
		SharedPreferences sp = getApplicationContext().getSharedPreferences(
				"TOURIST", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("tourist", tourist);
		editor.commit();
	}

	/**
	 * 获取最新有效IP信息
	 */
	public static EffectiveIPGroup getEffectiveIP() {
		// Each call builds a new object from the "EffectiveIP" preferences, with every missing key
		// read as "", so callers never get null fields from here.
		EffectiveIPGroup eip = new EffectiveIPGroup();
		SharedPreferences sd = ZMKMApplication.getInstance()
				.getSharedPreferences("EffectiveIP", Context.MODE_PRIVATE);

		String name = sd.getString("name", "");
		String ip_java = sd.getString("ip_java", "");
		String ip_php = sd.getString("ip_php", "");
		String ip_file = sd.getString("ip_file", "");
		String path = sd.getString("path", "");

		eip.setPath(path);
		eip.setName(name);
		eip.setIpJava(ip_java);
		eip.setIpPhp(ip_php);
		eip.setIpFile(ip_file);

		return eip;
	}

	/**
	 * Keeps its own copy of tag, taken when the thread is created, so later changes to the
	 * service's tag do not change the URL it requests.
	 */
	private class DomainNameIPThread implements Runnable {
		private int tag;

		public DomainNameIPThread(int tag) {
			this.tag = tag;
		}

		@Override
		public void run() {
			Looper.prepare();
			Log.i(TAG, "6 获取下一组域名  的IP组");
			String resJson = "";
			String reqJson = "";
			String url = "";
			StringBuffer sb = new StringBuffer();

			// The query identifies the device and user; the tag picks the lookup URL through
			// UrlUtils.getIPList.
			StringBuffer reqSB = sb.append("?soft_name")
					.append("=101")
					.append("&device_id=" + szImei)
					.append("&phone_nu=" + phone).append("&uid=" + uid);

			url = UrlUtils.getIPList(tag);
			reqJson = reqSB.toString();

			Log.i(TAG, "request url:" + url + reqJson);

			resJson = AHClient.getGetBody(url + reqJson);

			Log.i(TAG, "response resJson :" + resJson);

			List<EffectiveIPGroup> arr = new ArrayList<EffectiveIPGroup>();
			try {
				// Only a non-empty response with flag "1" gives groups. Any other case, or a JSON
				// error partway through, still posts the groups parsed so far; this is often an
				// empty list, which makes Lock_Cert call request().
				if (resJson != null && (!"".equals(resJson))
						&& !resJson.equals("null")) {
					JSONObject object = new JSONObject(resJson);
					
					if (object.getString("flag").equals("1")) {
						JSONArray arry = object.getJSONArray("datas");
						for (int i = 0; i < arry.length(); i++) {
							JSONObject b = (JSONObject) arry.opt(i);
							EffectiveIPGroup g = new EffectiveIPGroup();
							g.setIpFile(b.getString("yl_app_file"));
							g.setIpJava(b.getString("yl_app_server_java"));
							g.setIpPhp(b.getString("yl_app_server_php"));
							g.setName(b.getString("net_name"));
							arr.add(g);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The list goes back to the main thread, so ls is only changed by Lock_Cert, never by
			// this worker.
			Message msg = Lock_Cert.obtainMessage();
			msg.what = 0;
			msg.obj = arr;
			Lock_Cert.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
		}

	}

}
