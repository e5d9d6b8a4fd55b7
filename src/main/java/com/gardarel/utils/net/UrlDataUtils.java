/*
 * Static helpers send HTTP requests through one shared AsyncHttpClient and report each outcome to
 * the caller's Handler as a Message. Most methods issue a GET. They either parse the JSON reply
 * into bean lists or pass the raw text on. The result arrives as what=0 with the payload in obj,
 * what=2 on network failure, and what=3 when the server reports failure, with arg1 echoing the
 * caller's tag so one Handler can tell requests apart. The POST method uses what=1 for a server
 * failure, sets no tag, and adds an Authorization header to the shared client. In most methods a
 * JSONException is only printed, so the Handler then receives no message at all.
 */
package com.gardarel.utils.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.gardarel.bean.CodeInfo;
import com.gardarel.bean.CountInfo;
import com.gardarel.bean.MessageInfo;
import com.gardarel.bean.OrderInfo;
import com.gardarel.bean.UserInfo;
import com.gardarel.bean.my.PhotoShareImageInfo;
import com.gardarel.bean.my.PhotoShareInfo;
import com.gardarel.utils.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络访问数据工具
 * 
 */
public class UrlDataUtils {
	/**
	 * Shared by every method, so the timeout below and any header added by GetDatasByPost apply to
	 * all later requests made through it.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	
	static {
		// The timeout is in milliseconds (20000 is 20 seconds) and is set once when the class
		// loads.
		client.setTimeout(20000);
	}

	// 用户信息
	public static void DatasForUserInfo(final Context context,String url,final Handler handler,final int tag){
		// Parses one user from datas.user plus the user's location entries from datas.user.list,
		// and sends them as a one-element List<UserInfo>.
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String response) {
				String flag = JsonUtil.getInstance().getJSONString(context, response, "flag");
				// Flag "1" takes the parse path. Any other non-empty flag becomes a what=3 failure
				// carrying the "info" text. An empty flag sends no message.
				if (flag.equals("1")  && !"".equals(flag)) {
					List<UserInfo> list = new ArrayList<UserInfo>();
					try {
						JSONObject jsonObject = new JSONObject(response);
						JSONObject d = jsonObject.getJSONObject("datas");
						JSONObject json = d.getJSONObject("user");
						// A missing "datas", "user" or "list" key throws here; the catch below
						// only prints it, so the Handler gets nothing.
						JSONArray array = json.getJSONArray("list");
						UserInfo userinfo = new UserInfo();
						userinfo.setUser_id(json.optString("user_id"));
						userinfo.setUser_nickname(json.optString("user_nickname"));
						userinfo.setUser_realname(json.optString("user_realname"));
						userinfo.setUser_sex(json.optString("user_sex"));
						userinfo.setUser_sign(json.optString("user_sign"));
						userinfo.setAvatar(json.optString("avatar"));
						
						List<CodeInfo> codeinfo = new ArrayList<CodeInfo>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject od = array.optJSONObject(i);
							CodeInfo co = new CodeInfo();
							co.setLocation_name(od.optString("location_name"));
							co.setLocation_id(od.optString("location_id"));
							co.setArea_name(od.optString("area_name"));
							co.setArea_id(od.optString("area_id"));
							co.setBuilding_name(od.optString("building_name"));
							co.setBuilding_id(od.optString("building_id"));
							co.setUnits_name(od.optString("units_name"));
							co.setUnits_id(od.optString("units_id"));
							co.setHouse_name(od.optString("house_name"));
							co.setHouse_id(od.optString("house_id"));
							co.setUser_type(od.optInt("user_type"));
							// Unlike the optInt above, getInt throws when "type" is absent, which
							// abandons the whole parse without sending a message.
							co.setType(od.getInt("type"));
							co.setB(od.optString("b"));
							co.setF(od.optString("f"));
							co.setR(od.optString("r"));
							co.setM(od.optString("m"));
							co.setN(od.optString("n"));
							co.setD(od.optString("d"));
							codeinfo.add(co);					
						}
						userinfo.setCodeinfo(codeinfo);
						// The list always holds exactly one UserInfo, whose location entries are
						// kept in its codeinfo list.
						list.add(userinfo);
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = list;
						msg.arg1 = tag;
						handler.sendMessage(msg);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (!"".equals(flag)) {
					Message msg = handler.obtainMessage();
					msg.what = 3;
					msg.arg1 = tag;
					msg.obj = JsonUtil.getInstance().getJSONString(response, "info");
					handler.sendMessage(msg);
				}
			}
		});
	}
	
	// 我的相册
	public static void DatasForMyPhoto(final Context context,String url,final Handler handler,final int tag){
		// Parses datas.noticeList into PhotoShareInfo objects, each with its own image list, and
		// sends the list as what=0.
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String response) {
				List<PhotoShareInfo> list = new ArrayList<PhotoShareInfo>();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The flag is read from the already-parsed object, so a body that is not valid
					// JSON throws before this check and no message is sent.
					String flag = jsonObject.optString("flag");
					if (flag.equals("1")) {
						JSONObject d = jsonObject.getJSONObject("datas");
						JSONArray jsonArray = d.getJSONArray("noticeList");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject o = (JSONObject) (jsonArray.opt(i));
							PhotoShareInfo photo = new PhotoShareInfo();
							photo.setShare_id(o.optString("share_id"));
							photo.setUser_id(o.optString("user_id"));
							photo.setShare_desc(o.optString("share_desc"));
							photo.setShare_dt(o.optString("share_dt"));
							photo.setShare_state(o.optString("share_state"));
							photo.setIs_top(o.optString("is_top"));
							
							// optJSONArray yields null for a missing "list", so a photo without one
							// gets an empty image list.
							JSONArray imgs = o.optJSONArray("list");
							List<PhotoShareImageInfo> ImgsInfo_list = new ArrayList<PhotoShareImageInfo>();
							if (imgs != null) {
								for (int j = 0; j < imgs.length(); j++) {
									JSONObject imgJson = (JSONObject) (imgs.opt(j));
									PhotoShareImageInfo img = new PhotoShareImageInfo();
									img.setShare_id(imgJson.optString("share_id"));
									img.setShare_idx(imgJson.optString("share_idx"));
									img.setShare_attach(imgJson.optString("share_attach"));
									ImgsInfo_list.add(img);
								}
							}
							photo.setImageList(ImgsInfo_list);
							list.add(photo);
						}
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = list;
						msg.arg1 = tag;
						handler.sendMessage(msg);
					} else {
						Message msg = handler.obtainMessage();
						msg.what = 3;
						msg.arg1 = tag;
						msg.obj = jsonObject.optString("info");
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	// 我的线下互动
	public static void DatasForMyIneraction(final Context context,String url,final Handler handler,final int tag){
		// Reads its status from "result" rather than "flag", and reads the order array at the top
		// level rather than under "datas".
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String response) {
				List<OrderInfo> list = new ArrayList<OrderInfo>();
				try {
					JSONObject jsonObject = new JSONObject(response);
					String flag = jsonObject.optString("result");
					if (flag.equals("1")) {
						JSONArray jsonArray = jsonObject.getJSONArray("list");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject s = (JSONObject) (jsonArray.opt(i));
							OrderInfo order = new OrderInfo();
							// The key here is capitalised "Address", unlike the other lower-case
							// keys.
							order.setAddress(s.optString("Address"));
							order.setAudit_status(s.optString("audit_status"));
							order.setBill_id(s.optString("bill_id"));
							order.setDate(s.optString("date"));
							order.setMoney(s.optString("money"));
							order.setWhen_long(s.optString("when_long"));
							list.add(order);
						}
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = list;
						msg.arg1 = tag;
						handler.sendMessage(msg);
					} else {
						Message msg = handler.obtainMessage();
						msg.what = 3;
						msg.arg1 = tag;
						msg.obj = jsonObject.optString("info");
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	// 我的消息
	public static void DatasForMsg(final Context context,String url,final Handler handler,final int tag){
		// Builds a List<MessageInfo> from datas.list when the flag is "1", and otherwise sends
		// what=3 with the "info" text.
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String response) {
				String flag = JsonUtil.getInstance().getJSONString(context, response, "flag");
				// An empty flag sends no message at all, so the Handler waits with no reply.
				if (!"".equals(flag)) {
					List<MessageInfo> list = new ArrayList<MessageInfo>();
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (flag.equals("1")) {
							JSONArray jsonArray = jsonObject.getJSONObject("datas").getJSONArray("list");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject o = (JSONObject) (jsonArray.opt(i));
								MessageInfo m = new MessageInfo();
								m.setSms_id(o.optString("sms_id"));
								// Content and title come from the keys "sms_acont" and
								// "sms_atitle", not from names matching the setters.
								m.setSms_content(o.optString("sms_acont"));
								m.setSms_dt(o.optString("sms_dt"));
								m.setSms_title(o.optString("sms_atitle"));
								list.add(m);
							}
							Message msg = handler.obtainMessage();
							msg.what = 0;
							msg.obj = list;
							msg.arg1 = tag;
							handler.sendMessage(msg);
						} else {
							Message msg = handler.obtainMessage();
							msg.what = 3;
							msg.arg1 = tag;
							msg.obj = jsonObject.optString("info");
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	// 消息数量
	public static void DatasForMsgCount(final Context context,String url,final Handler handler,final int tag){
		// Maps the "datas" object onto a single CountInfo through Gson instead of reading fields
		// by hand.
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String response) {
				String flag = JsonUtil.getInstance().getJSONString(context, response, "flag");
				if (!"".equals(flag)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// Success needs both a "datas" key and flag "1"; for example, flag "1"
						// without "datas" goes to the what=3 branch.
						if (jsonObject.has("datas") && jsonObject.optString("flag").equals("1")) {
							Gson gson = new Gson();
							// optString on a nested object yields its JSON text, which Gson then
							// reads into CountInfo.
							CountInfo countinfo = gson.fromJson(jsonObject.optString("datas"), 
									new TypeToken<CountInfo>(){}.getType());
							Message msg = handler.obtainMessage();
							msg.what = 0;
							msg.obj = countinfo;
							msg.arg1 = tag;
							handler.sendMessage(msg);
						} else {
							// This failure message carries the tag but no text, so obj is null.
							Message msg = handler.obtainMessage();
							msg.what = 3;
							msg.arg1 = tag;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						// Unlike most methods here, a parse error still notifies the Handler, as
						// what=3 with no text.
						e.printStackTrace();
						Message msg = handler.obtainMessage();
						msg.what = 3;
						msg.arg1 = tag;
						handler.sendMessage(msg);
					}
				}
			}
		});
	}

	/**
	 * GET的方式获取网络数据
	 * 
	 * 
	 * **/
	public static void GetDatasByGet(final Context context,String url,final Handler handler,final int tag) {
		// Checks only that "result" is non-empty, then hands the whole raw response string to the
		// Handler for the caller to parse.
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String response) {
				String flag = JsonUtil.getInstance().getJSONString(context, response, "result");
				if (!"".equals(flag)) {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = response;
					msg.arg1 = tag;
					handler.sendMessage(msg);
				}
			}

		});
	}
	
	/**
	 * POST的方式获取网络数据
	 * 
	 * 
	 * **/
	public static void GetDatasByPost(final Context context,String authtoken,String url,final Handler handler) {
		// The request body is the JSON object {"authtoken": token}, encoded as UTF-8.
		JSONObject jsonObject = new JSONObject();
		StringEntity stringEntity = null;
		try {
			try {
				jsonObject.put("authtoken", authtoken);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			stringEntity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The header is set on the shared client, so it also stays on later GET requests made by
		// the other methods.
		client.addHeader("Authorization", authtoken);
		client.post(context, url, stringEntity, "application/json", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject jsonObject) {
				// Reply code "BUI0001" only shows a toast asking the user to log in again; the
				// Handler gets no message in that case.
				if ("BUI0001".equals(jsonObject.optString("messageCode"))) {
					Toast.makeText(context, "请重新登录", Toast.LENGTH_SHORT).show();
				} else {
					if (jsonObject.has("result")) {
						// A reply without a "result" key sends nothing. A result other than 1
						// sends what=1 with the "message" text. No reply from this method sets
						// arg1, so the Handler must tell it apart by what alone.
						if (1 == jsonObject.optInt("result")) {
							// A success message is sent only when a "datas" key exists.
							if (jsonObject.has("datas")) {
								Message msg = handler.obtainMessage();
								msg.what = 0;
								// The "datas" value is passed on as its JSON text, not as a parsed
								// object.
								msg.obj = jsonObject.optString("datas");
								handler.sendMessage(msg);
							}
						} else {
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.obj = jsonObject.optString("message");
							handler.sendMessage(msg);
						}
					}
				}

				super.onSuccess(statusCode, jsonObject);
			}
			
			@Override
			public void onFailure(Throwable error, JSONObject jsonObject) {
				// This failure message carries no tag, matching the success path above.
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
				super.onFailure(error, jsonObject);
			}
		});
	}
	
	// 获得人员管理列表
	public static void DatasForPersonManager(final Context context,String url,final Handler handler,final int tag){
		// Flattens datas.building_member_list: each building's member_list entries become UserInfo
		// objects, all in one list.
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String response) {
				List<UserInfo> list = new ArrayList<UserInfo>();
				try {
					JSONObject jsonObject = new JSONObject(response);
					String flag = jsonObject.optString("flag");
					if (flag.equals("1")) {
						JSONObject d = jsonObject.getJSONObject("datas");
						JSONArray jsonArray = d.getJSONArray("building_member_list");  
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject sd = (JSONObject) (jsonArray.opt(i));  
							JSONArray array = sd.getJSONArray("member_list");
							JSONObject ds = sd.getJSONObject("building_info");
							// The index joins five names without separators. For example, location
							// "X", area "Y", building "3", units "2" and house "101" give
							// "XY32101". A missing name adds "" because optString defaults to an
							// empty string.
							String index = ds.optString("location_name") + ds.optString("area_name") + ds.optString("building_name") + ds.optString("units_name") + ds.optString("house_name");
							for (int j = 0; j < array.length(); j++) {
								JSONObject s = (JSONObject) (array.opt(j));  
								UserInfo order = new UserInfo();
								order.setUser_id(s.optString("user_id"));
								order.setUser_realname(s.optString("user_realname"));
								order.setAvatar(s.optString("avatar"));
								order.setUser_sex(s.optString("user_sex"));
								order.setUser_id(s.optString("user_id"));
								order.setUser_type(s.optString("user_type"));
								order.setUser_state(s.optString("user_state"));
								order.setUser_login(s.optString("user_login"));
								order.setAvatar_dt(s.optString("avatar_dt"));
								order.setIndex(index);
								// house_id comes from the building_info object, so every member of
								// one building gets the same value.
								order.setHouse_id(ds.optString("house_id"));
								list.add(order);
							}
						}
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = list;
						msg.arg1 = tag;
						handler.sendMessage(msg);
					} else {
						Message msg = handler.obtainMessage();
						msg.what = 3;
						msg.arg1 = tag;
						msg.obj = jsonObject.optString("info");
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	// 询问证书
	public static void GavePersonCert(final Context context,String url,final Handler handler,final int tag){
		// Any successful HTTP reply is passed on raw as what=0, whatever its content; the caller
		// must check the body itself.
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String response) {
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = response;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}
		});
	}
	
	// 获取事件信息
	public static void GetEventInfo(final Context context,String url,final Handler handler,final int tag){
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String response) {
				Message msg = handler.obtainMessage();
				msg.what = 0;
				// Writes the full response body to the log on every success.
				Log.i("aaaaaaaaaaaaaaaaa", "response:" + response);
				msg.obj = response;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}
		});
	}
	
	// 删除事件
	public static void DeleteEventInfo(final Context context,String url,final Handler handler,final int tag){
		// Sends what=0 with the raw response on any successful HTTP reply, leaving the body for
		// the caller to check.
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String response) {
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = response;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}
		});
	}
	
	// 取消用户的权限
	public static void DeletePersonInfo(final Context context,String url,final Handler handler,final int tag){
		// As in the method above, any HTTP success becomes what=0 with the raw body, and a
		// transport failure becomes what=2.
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String response) {
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = response;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}
		});
	}
	
}
