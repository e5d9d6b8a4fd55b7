/*
 * Wraps one shared asynchronous HTTP client in static methods. Each method sends a single GET or
 * POST, turns the response body into bean objects or plain values, and reports the outcome to the
 * caller's Handler as a Message. In most methods what = 0 carries the result in obj, what = 2
 * marks a transport failure and what = 3 a JSON parsing failure, while what = 1 marks a failure
 * reported in the body or by the JSON response handler. arg1 echoes the caller's tag where one is
 * passed. The client, its timeout and any headers added to it are shared by every method. Several
 * upload and version-check URLs start from a base address read from SharedPreferences, with a
 * configured constant as the fallback.
 */
package com.gardarel.utils.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.bean.ActiveConfig;
import com.gardarel.bean.AdList;
import com.gardarel.bean.AddressInfo;
import com.gardarel.bean.Cert;
import com.gardarel.bean.CommentTake;
import com.gardarel.bean.Comments;
import com.gardarel.bean.CommentsList;
import com.gardarel.bean.CommunityNotice;
import com.gardarel.bean.CommunityShareList;
import com.gardarel.bean.ContactInfo;
import com.gardarel.bean.EffectiveIPGroup;
import com.gardarel.bean.FamilyAd;
import com.gardarel.bean.HomePage;
import com.gardarel.bean.HomePageCommentTakeList;
import com.gardarel.bean.Num;
import com.gardarel.bean.RelatedNews;
import com.gardarel.bean.RelatedNewsAndAdList;
import com.gardarel.bean.ReplyPicture;
import com.gardarel.bean.ShareBean;
import com.gardarel.bean.UserAddressInfo;
import com.gardarel.bean.VersionInfo;
import com.gardarel.bean.my.PhotoShareImageInfo;
import com.gardarel.utils.JsonUtil;
import com.gardarel.utils.config.UrlConfig;
import com.gardarel.view.ShowToastView;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the only mutable state is the shared client, so every caller anywhere
 * in the app shares its timeout and any headers that a method below adds to it.
 */
public class SLDataUtils {

	/**
	 * One client is reused by every request. Because it is static, a header added with addHeader
	 * in one method stays on this client for later calls made through any other method.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static final String TAG = "SLDataUtils";

	static {
		// The value is in milliseconds, so 20000 gives 20 seconds. Because the client is static
		// and set up once in this initializer, the limit covers every request below.
		client.setTimeout(20000); // 设置链接超时
	}

	/**
	 * Forwards the raw body unparsed as obj with what = 0. A transport failure sends what = 2 with
	 * no obj, so the caller does all interpretation of the content itself.
	 */
	public static void integralManager(final Context context, String url, final Handler handler) {
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = content;
					handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
	}
    
	/**
	 * Parses the "datas" object with Gson into a Cert and sends it with what = 0 and the caller's
	 * tag in arg1. Nothing is sent when the "flag" lookup comes back empty or when the body lacks
	 * "datas", so the handler must cope with getting no reply. A malformed body yields what = 3
	 * without the tag.
	 */
	public static void qrlockCert(final Context context, String url,
			final Handler handler,final int tag) {
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				// The flag is only tested for emptiness, not compared with a success value, so any
				// non-empty flag lets parsing go ahead.
				String flag = JsonUtil.getInstance().getJSONString(context,content, "flag");
				if (!"".equals(flag)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(content);
						if (jsonObject.has("datas")) {
							Gson gson = new Gson();
							// The anonymous TypeToken subclass captures Cert as the target type.
							// Gson fills the bean from the "datas" text, which optString returns
							// as a JSON string.
							Cert cert = gson.fromJson(jsonObject.optString("datas"),new TypeToken<Cert>() {}.getType());
							Message msg = handler.obtainMessage();
							msg.what = 0;
							msg.obj = cert;
							msg.arg1 = tag;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = handler.obtainMessage();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				// Unlike the parse-error path above, the transport failure carries the tag, so the
				// caller can tell which of several tagged requests failed.
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}
		});
	}
	/**
	 * Follows the same flow as the tagged overload above, but no message sets arg1.
	 * Handler.obtainMessage hands out messages with arg1 cleared to 0, so the handler sees 0
	 * there.
	 */
	public static void qrlockCert(final Context context, String url,
			final Handler handler) {
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				String flag = JsonUtil.getInstance().getJSONString(context,content, "flag");
				if (!"".equals(flag)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(content);
						if (jsonObject.has("datas")) {
							Gson gson = new Gson();
							Cert cert = gson.fromJson(jsonObject.optString("datas"),new TypeToken<Cert>() {}.getType());
							Message msg = handler.obtainMessage();
							msg.what = 0;
							msg.obj = cert;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = handler.obtainMessage();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
	}
	/**
	 * 获取新二维码
	 * @param context
	 * @param url
	 * @param handler
	 */
	public static void qrlockNewCode(final Context context, String url,final Handler handler) {
		// Passes the raw body straight through as a String in obj with what = 0. All parsing of
		// the new code is left to the handler.
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = content;
					handler.sendMessage(msg);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
	}
	/**
	 * 读取公告详细评论
	 * @param context
	 * @param url
	 * @param handler
	 */
	public static void Comments(final Context context, String url,final Handler handler) {
		// Posts with no request parameters, so anything the server needs must already be in the
		// url's query string.
		client.post(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				// The "result" lookup acts as a gate. If it comes back empty, no message at all is
				// sent for this response.
				String flag = JsonUtil.getInstance().getJSONString(context,content, "result");
				if (!"".equals(flag)) {
					JSONObject d;
					// comments stays null unless result is 1, so a handler receiving what = 0 must
					// accept a null obj. That happens, for example, when the body is the literal
					// text null or when result is 0.
					CommentsList comments = null;
					List<Comments> ls = new ArrayList<Comments>();
					try {
						// A body that is literally the text null skips parsing but still falls
						// through to the success message below, with comments still null.
						if (content != null && !content.equals("null")){
						d = new JSONObject(content);
						int result = d.optInt("result");
						if (result == 1) {
							comments = new CommentsList();
							int finish = d.optInt("finish");
							comments.setFinish(finish);
							String comment_dt = d.optString("comment_dt");
							comments.setComment_dt(comment_dt);

							// getJSONArray throws when "list" is missing or is not an array. The
							// catch then sends what = 3 and returns before the success message.
							JSONArray jsonArray = d.getJSONArray("list");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject o = (JSONObject) jsonArray.opt(i);
								// Each field is read with optString, so a missing field becomes an
								// empty string on the bean instead of an error.
								Comments cfb = new Comments();
								cfb.setNotice_id(o.optString("notice_id"));
								cfb.setUser_id(o.optString("user_id"));
								cfb.setComment(o.optString("comment"));
								cfb.setOp_id(o.optString("op_id"));
								cfb.setComment_state(o.optString("comment_state"));
								cfb.setComment_dt(o.optString("comment_dt"));
								cfb.setAvatar_url(o.optString("avatar_url"));
								cfb.setUser_nickname(o.optString("user_nickname"));
								ls.add(cfb);
							}
							comments.setList(ls);
						}
					}} catch (JSONException e) {
						e.printStackTrace();
						Message msg = handler.obtainMessage();
						msg.what = 3;
						handler.sendMessage(msg);
						// Returning here keeps the error message from being followed by a success
						// message carrying a partial or null result.
						return;
					}
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = comments;
					handler.sendMessage(msg);
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
	}
	/**
	 *参与信息留言
	 * @param context
	 * @param url
	 * @param handler
	 */
	public static void CommentListInfor(final Context context, String url,final Handler handler,final int tag) {
		// Unlike Comments, this always builds and sends a CommentTake once parsing succeeds.
		// finish and comment_dt are copied before the result check, so when result is not 1 the
		// handler still gets them together with an empty list.
		client.post(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				String flag = JsonUtil.getInstance().getJSONString(context,content, "result");
				if (!"".equals(flag)) {
					CommentTake take = new CommentTake();
					JSONObject json;
					ArrayList<HomePageCommentTakeList> list = new ArrayList<HomePageCommentTakeList>();
					try {
						json = new JSONObject(content);
						int result = json.optInt("result");
						String comment_dt = json.optString("comment_dt");
						// finish is read as a string here, whereas Comments reads its finish value
						// with optInt into an int.
						String finish = json.optString("finish");
						take.setFinish(finish);
						take.setComment_dt(comment_dt);
						if (result == 1) {
							JSONArray jsonArray = json.getJSONArray("list");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject o = (JSONObject) jsonArray.opt(i);
								HomePageCommentTakeList cfb = new HomePageCommentTakeList();
								cfb.setScmt_id(o.optString("scmt_id"));
								cfb.setShare_id(o.optInt("share_id"));
								cfb.setPscmt_id(o.optString("pscmt_id"));
								cfb.setUser_id(o.optString("user_id"));
								cfb.setComment(o.optString("comment"));
								cfb.setAuthor_id(o.optString("author_id"));
								// getString, unlike optString, throws when user_from or
								// author_from is absent. A single entry lacking either key turns
								// the whole response into what = 3 with the tag.
								cfb.setUser_from(o.getString("user_from"));
								cfb.setAuthor_from(o.getString("author_from"));
								cfb.setAdmin_id(o.optString("admin_id"));
								cfb.setComment_state(o.optString("comment_state"));
								cfb.setComment_dt(o.optString("comment_dt"));
								cfb.setUser_name(o.optString("user_name"));
								cfb.setAuthor_name(o.optString("author_name"));
								cfb.setUser_avatar_url(o.optString("user_avatar_url"));
								List<ReplyPicture> imageUrl = new ArrayList<ReplyPicture>();
								// Every comment must carry an "attach" array. Each element must
								// hold both a full-size and a small picture address, since both
								// are read with getString and a missing one throws.
								JSONArray url = o.getJSONArray("attach");
								for(int j = 0 ;j < url.length() ;j++){
									ReplyPicture rp = new ReplyPicture();
										JSONObject q = (JSONObject) url.opt(j);
									rp.setScmt_attach(q.getString("scmt_attach"));
									rp.setSmall_scmt_attach(q.getString("small_scmt_attach"));
									imageUrl.add(rp);
								}
								cfb.setImageUrl(imageUrl);
								 list.add(cfb);
							}
							
						}
						// The list is attached even when empty, so take.getList is never the null
						// default after a successful parse.
						take.setList(list);
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.arg1 = tag;
						msg.obj = take;
						handler.sendMessage(msg);

					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = handler.obtainMessage();
						msg.arg1 = tag;
						msg.what = 3;
						handler.sendMessage(msg);
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}
		});
	}
	/**
	 * 物业缴费截图上传
	 * @param context
	 * @param url
	 * @param handler
	 */
	public static void UploadCashinfos(final Context context, String url,final Handler handler) {
		// On a non-empty "result" lookup, shows a centred toast through the context and then
		// forwards the raw body as obj with what = 0. Transport failure sends what = 2.
		client.post(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Log.i("cashresponse", content);
				String flag = JsonUtil.getInstance().getJSONString(context,content, "result");
				if (!"".equals(flag)) {
					ShowToastView.getInstance();
					ShowToastView.showToastToCenter(context,"上传成功");
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = content;
					handler.sendMessage(msg);
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				// String.valueOf turns a null content into the text null. Log.i does not accept a
				// null message, so this conversion is what lets the log line run.
				Log.i("cashError", String.valueOf(content));
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
	}
	/***
	 *点赞
	 **/
	public static void CommentReadilyTake(final Context context, String url,final Handler handler) {
		// Sends the numeric result in obj as a boxed Integer. optInt yields 0 when "result" is
		// missing or not numeric, so the handler cannot tell 0 from an absent field.
		client.post(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				String flag = JsonUtil.getInstance().getJSONString(context,content, "result");
				if (!"".equals(flag)) {
					JSONObject json;
					int result = 0;
					try {
						json = new JSONObject(content);
						result = json.optInt("result");
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = result;
						handler.sendMessage(msg);

					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = handler.obtainMessage();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
	}
	/**
	 * 读取手机跳转外链
	 * @param context
	 * @param url
	 * @param handler
	 */
	public static void UrlPushInfo(Context context, String url, final Handler handler) {
		// Only result == 1 produces a message. Any other result value sends nothing, so the caller
		// gets no reply for that case.
		client.post(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				JSONObject json;
				int result = 0;
				try {
					json = new JSONObject(content);
					result = json.optInt("result");
					if (result == 1) {
						// Here "list" must be a single object, not an array as in the other
						// methods. If it is missing or of another type, getJSONObject throws and
						// the catch sends what = 3.
						JSONObject list = json.getJSONObject("list");
						CommunityNotice notic = new CommunityNotice();
						notic.setNotice_id(list.optInt("notice_id"));
						notic.setNotice_title(list.optString("notice_title"));
						notic.setNotice_url(list.optString("notice_url"));
						notic.setNotice_desc(list.optString("notice_desc"));
						notic.setReader_num(list.optString("reader_num"));
						notic.setNotice_type(list.optInt("notice_type"));
						notic.setIs_func(list.optInt("is_func"));
						notic.setNotice_file(list.optString("notice_file"));
						notic.setImageUrl(list.optString("imageUrl"));
						notic.setKey_id(list.optString("key_id"));
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = notic;
						handler.sendMessage(msg);

					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}

			}
			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
	}
	/**
	 * 公告详情评论
	 * @param context
	 * @param url
	 * @param handler
	 */
	public static void Comment(Context context, String url, final Handler handler) {
		// Runs no pre-check. Any body that parses as a JSON object yields what = 0 with the result
		// integer, which is 0 when the key is missing. A body that is not a JSON object gives what
		// = 3.
		client.post(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				JSONObject json;
				int result = 0;
				try {
					json = new JSONObject(content);
					result = json.optInt("result");
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = result;
					handler.sendMessage(msg);

				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
	}
	/***
	 * 公告点赞
	 * @param context
	 * @param url
	 * @param handler
	 */
	public static void AnnLike(final Context context, String url,final Handler handler) {
		// Works like Comment, but first requires a non-empty "result" lookup. When that lookup is
		// empty, no message is sent at all.
		client.post(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				String flag = JsonUtil.getInstance().getJSONString(context,content, "result");
				if (!"".equals(flag)) {
					try {
						JSONObject json = new JSONObject(content);
						int result = json.optInt("result");
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = result;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = handler.obtainMessage();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				}
				
		}
			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
	}
	/***
	 * 公告阅读点赞数量更新
	 * @param context
	 * @param url
	 * @param handler
	 */
	public static void Munber(final Context context, String url,final Handler handler) {
		// Always delivers a Num once the body parses. When result == 1 it copies act_num, like_num
		// and reader_num; any other result zeroes all three. The handler therefore cannot tell a
		// real zero count from a failed lookup by the values alone.
		client.post(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				String flag = JsonUtil.getInstance().getJSONString(context,content, "result");
				if (!"".equals(flag)) {
					JSONObject d;
					Num num = new Num();
					Log.i("------------------","response:" + content);
					try {
						d = new JSONObject(content);
						int result = d.optInt("result");
						if (result == 1) {
							num.setAct_num(d.optInt("act_num"));
							num.setLike_num(d.optInt("like_num"));
							num.setReader_num(d.optInt("reader_num"));
						}else{
							// Setting zeros explicitly keeps the bean's content defined for the
							// non-1 case, whatever defaults Num itself has.
							num.setAct_num(0);
							num.setLike_num(0);
							num.setReader_num(0);
						}	
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = num;
						handler.sendMessage(msg);
						
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = handler.obtainMessage();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
	}
	/**
	 * Delivers a possibly empty list of ActiveConfig entries with what = 0. The list is filled
	 * only when result is 1, and entries come from the "list" array with optString fields.
	 */
	public static void ActiveConfig(Context context, String url,final Handler handler,final int tag) {
		client.post(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Log.i("========================response==========================", content);
				String flag = JsonUtil.getInstance().getJSONString(context,content, "result");
				if (!"".equals(flag)) {
					JSONObject d;
					List<ActiveConfig> ls = new ArrayList<ActiveConfig>();
					try {
						d = new JSONObject(content);
						int result = d.optInt("result");
						if (result == 1) {
							JSONArray jsonArray = d.getJSONArray("list");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject o = (JSONObject) jsonArray.opt(i);
								ActiveConfig cfb = new ActiveConfig();
								cfb.setAct_id(o.optString("act_id"));
								cfb.setActconf_name(o.optString("actconf_name"));
								cfb.setActconf_val(o.optString("actconf_val"));
								cfb.setActconf_dt(o.optString("actconf_dt"));
								ls.add(cfb);
							}
						}
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = ls;
						// arg1 is forced to 2 when the server's result is 2 and holds the caller's
						// tag otherwise. For example, result 2 with tag 5 gives arg1 = 2, and
						// result 0 with tag 5 gives arg1 = 5. A caller using tag 2 cannot tell its
						// own tag from this server result.
						if (result==2) {
							msg.arg1 = 2;
						}else {
							msg.arg1 = tag;
						}
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = handler.obtainMessage();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				// A transport failure here carries no tag, unlike a successful reply.
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
	}
	/***
	 * 详细推荐新闻
	 */
	public static void RelatedNews(Context context, String url,final Handler handler) {
		// Delivers a RelatedNewsAndAdList even when nothing was parsed. If the body is the text
		// null or result is not 1, the object's fields keep whatever the freshly constructed bean
		// holds.
		client.post(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				String flag = JsonUtil.getInstance().getJSONString(context,content, "result");
				if (!"".equals(flag)) {
					JSONObject d;
					RelatedNewsAndAdList rnaaList = new RelatedNewsAndAdList();
					ArrayList<RelatedNews> ls = new ArrayList<RelatedNews>();
					AdList adL = new AdList();
					try {
						if (content != null && !content.equals("null")){
						d = new JSONObject(content);
						int result = d.optInt("result");
						if (result == 1) {
							// comment_num comes from the top level of the response, not from each
							// news entry.
							int comment_num = d.optInt("comment_num");
							rnaaList.setComment_num(comment_num);
							JSONArray jsonArray = d.getJSONArray("list");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject o = (JSONObject) jsonArray.opt(i);
								RelatedNews cfb = new RelatedNews();
								cfb.setNotice_id(o.optString("notice_id"));
								cfb.setNotice_title(o.optString("notice_title"));
								cfb.setNotice_url(o.optString("notice_url"));
								cfb.setNotice_desc(o.optString("notice_desc"));
								cfb.setNotice_dt(o.optString("notice_dt"));
								cfb.setArea_id(o.optString("area_id"));
								cfb.setNotice_state(o.optString("notice_state"));
								cfb.setNotice_type(o.optString("notice_type"));
								cfb.setReader_num(o.optString("reader_num"));
								cfb.setDept_name(o.optString("dept_name"));
								cfb.setAdmin_id(o.optString("admin_id"));
								cfb.setKey_id(o.optString("key_id"));
								cfb.setIs_func(o.optString("is_func"));
								cfb.setAct_eddt(o.optString("act_eddt"));	
								cfb.setImageUrl(o.optString("imageUrl"));
								ls.add(cfb);
							}
							// optJSONObject returns null when "ad_list" is missing or not an
							// object. The AdList then stays blank but is still attached to the
							// result, so the caller always gets a non-null ad holder after result
							// 1.
							JSONObject o = d.optJSONObject("ad_list");
							if(o != null){
								adL.setAd_id(o.optString("ad_id"));
								adL.setAd_type(o.optString("ad_type"));
								adL.setAd_val(o.optString("ad_val"));
								adL.setAd_title(o.optString("ad_title"));
								adL.setAd_attach(o.optString("ad_attach"));
								adL.setAd_idx(o.optString("ad_idx"));
								adL.setAd_state(o.optString("ad_state"));
								adL.setAd_dt(o.optString("ad_dt"));
								adL.setLink_type(o.optString("link_type"));
								}
							rnaaList.setAdList(adL);
							// Both the ad holder and the news list are set only inside the result
							// == 1 branch.
							rnaaList.setRnList(ls);
						}
					}
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = rnaaList;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = handler.obtainMessage();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				}
				

		}
			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
	}
	
	
	/**
	 * 版本信息
	 * @param url
	 */
	public static void VersionStatistics(Context context, String url,final Handler handler) {
		// Forwards "result" as a String. optString gives an empty string when the key is absent,
		// though the emptiness gate above normally stops such bodies first.
		client.post(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				String flag = JsonUtil.getInstance().getJSONString(context,content, "result");
				if (!"".equals(flag)) {
					String result = "";
					try {
						JSONObject jsonObject = new JSONObject(content);
						result = jsonObject.optString("result");
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = result;
						handler.sendMessage(msg);
					
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = handler.obtainMessage();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}

		});
	}
	
	/**
	 * 优惠活动
	 * 
	 * @param url
	 */
	public static void PropertyPerson(Context context, String url,
			final Handler handler) {
		// Unlike most methods here, success means the flag is exactly "1". Any other value,
		// including empty, still sends what = 0 with an empty list, so on success the caller
		// always receives a List.
		client.post(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				String flag = JsonUtil.getInstance().getJSONString(context,content, "result");
				List<String> list = new ArrayList<String>();
				if ("1".equals(flag)) {
					try {
						JSONObject json = new JSONObject(content);
						JSONArray ls = json.optJSONArray("list");
						for (int i = 0; i < ls.length(); i++) {
							// Each element is cast to String, so the "list" array must contain
							// only JSON strings. Any other element type makes the cast throw.
							String o = (String) ls.opt(i);
							list.add(o);
						}
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = list;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = handler.obtainMessage();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = list;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Uses JsonHttpResponseHandler, which parses the body itself and dispatches to the onSuccess
	 * or onFailure overload that matches the parsed shape. Only the JSONObject success shape is
	 * forwarded. Every failure shape sends what = 1 with whatever payload it received, plus the
	 * tag.
	 */
	public static void Monitor(Context context, String url,RequestParams paras, final Handler handler,final int tag) {
		client.post(url, paras, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, JSONObject response) {
				// Each override calls super first so the library's own handling runs before the
				// message is posted.
				super.onSuccess(statusCode, response);   
				Message msg = handler.obtainMessage();
				msg.what = 0;  
				msg.obj = response;   
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}
			// When invoked, a retry is reported as what = 0 with no obj. A handler that reads obj
			// after what = 0 must therefore allow null here.
			public void onRetry(int retryNo) {
				Message msg = handler.obtainMessage();
				msg.what = 0;   
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}
			@Override
			public void onFailure(Throwable error, JSONObject errorResponse) {
				super.onFailure(error, errorResponse); 
				Message msg = handler.obtainMessage();
				msg.what = 1;  
				msg.obj = errorResponse;  
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}
			
			public void onFailure(Throwable error) {
				super.onFailure(error); 
				Message msg = handler.obtainMessage();
				msg.what = 1;   
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}
			
			// The String failure overload covers bodies that did not parse as JSON, passing the
			// raw text through as obj.
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Message msg = handler.obtainMessage();
				msg.what = 1;  
				msg.obj = content;  
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}
			
			// A JSON array error body is passed through unchanged as obj, so the handler must
			// check the obj type before casting.
			public void onFailure(Throwable error, JSONArray errorResponse) {
				super.onFailure(error, errorResponse);  
				Message msg = handler.obtainMessage();
				msg.what = 1;   
				msg.obj = errorResponse;  
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}
		
		});
		
	}

	/**
	 * Overrides only the success callback that takes the response as a String, plus the String
	 * failure callback. A success goes out as what = 0 with the text, and a failure as what = 1
	 * with the raw content, both tagged.
	 */
	public static void Monitor_(Context context, String url,
			RequestParams paras, final Handler handler, final int tag) {

		client.post(url, paras, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, String response) {
				super.onSuccess(statusCode, response);
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = response;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);

				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = content;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}

		});

	}

	/**
	 * 二维码凭证列表
	 * 
	 * @param url
	 */
	public static void qrlockCertList(Context context, String url,
			final Handler handler) {
		// The "datas" object is required even when the flag is not 1, because getJSONObject runs
		// before the flag test. If it is absent, the handler gets what = 3.
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				String flag = JsonUtil.getInstance().getJSONString(context,content, "flag");
				if (!"".equals(flag)) {
					List<Cert> list = new ArrayList<Cert>();
					JSONObject json;
					try {
						json = new JSONObject(content);
						JSONObject d = json.getJSONObject("datas");
						// Only flag "1" fills the list. Any other non-empty flag sends what = 0
						// with an empty list.
						if (flag.equals("1")) {
							JSONArray jsonArray = d.getJSONArray("list");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject o = (JSONObject) jsonArray.opt(i);
								Cert cfb = new Cert();
								// Start and end times are read with optLong, so a missing value
								// becomes 0, not an error.
								cfb.setStartTime(o.optLong("startTime"));
								cfb.setIsUsed(o.optInt("isUsed"));
								cfb.setEndTime(o.optLong("endTime"));
								cfb.setHouse_id(o.optInt("house_id"));
								list.add(cfb);
							}
						}
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = list;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = handler.obtainMessage();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Compresses the bitmap to JPEG in memory and posts it as a multipart part named file with
	 * filename image.jpg. A null bitmap sends the entity without any part. The target is the
	 * preference-driven base address followed by the upload path, and the raw response body is
	 * forwarded with what = 0.
	 */
	public static void imageUpload(String authtoken, Bitmap bitmap,final Handler handler, Context context) {
		
		final MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		
		if (bitmap != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Quality 75 on the 0 to 100 JPEG scale. The whole compressed image is held in memory
			// in bos before it is wrapped as a ByteArrayBody.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
			byte[] data = bos.toByteArray();
			ByteArrayBody bab = new ByteArrayBody(data, "image.jpg");
			reqEntity.addPart("file", bab);
		}
		
		// The header is added to the shared static client, not to this request alone, so it stays
		// set for requests sent afterwards through the same client.
		client.addHeader("Authorization", authtoken);
		// A null content type leaves the Content-Type to the multipart entity, which supplies the
		// boundary the server needs to split the parts.
		client.post(context, gerHeaderUtl() + "syso/upload.do?", reqEntity, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = content;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable error, String content) {

				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}

		});
	}
	
	/**
	 * Posts without parameters and, when the "result" lookup is non-empty, forwards the raw body
	 * with the tag in arg1. A transport failure sends what = 2 without the tag.
	 */
	public static void UploadForApply(Context context, String url,
			final Handler handler,final int tag) {
		client.post(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				String flag = JsonUtil.getInstance().getJSONString(context,content, "result");
				if (!"".equals(flag)) {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = content;
					msg.arg1 = tag;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Builds the same JPEG multipart body as imageUpload but posts to the caller's url and adds no
	 * header of its own. The raw body is forwarded only when the "result" lookup is non-empty.
	 */
	public static void imageUploadForApply(String url, Bitmap bitmap,
			final Handler handler, Context context) {

		final MultipartEntity reqEntity = new MultipartEntity(
				HttpMultipartMode.BROWSER_COMPATIBLE);

		if (bitmap != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
			byte[] data = bos.toByteArray();
			ByteArrayBody bab = new ByteArrayBody(data, "image.jpg");
			reqEntity.addPart("file", bab);
		}

		client.post(context, url, reqEntity, null,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						String flag = JsonUtil.getInstance().getJSONString(context,content, "result");
						if (!"".equals(flag)) {
							Message msg = handler.obtainMessage();
							msg.what = 0;
							msg.obj = content;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {

						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);
					}

				});
	}
	
	/**
	 * Adds a user_id header to the shared client and posts the JPEG part to the portrait upload
	 * path under the base address. Success carries the tag and the raw body; failure sends what =
	 * 2 without the tag.
	 */
	public static void imageUploadHeader(String authtoken, Bitmap bitmap, final Handler handler, Context context, final int tag, String user_id) {

		final MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

		if (bitmap != null) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bos);
			byte[] data = bos.toByteArray();
			ByteArrayBody bab = new ByteArrayBody(data, "image.jpg");
			reqEntity.addPart("file", bab);
		}

		// As with the Authorization header elsewhere, this header goes onto the shared client, so
		// it is also present on later requests.
		client.addHeader("user_id", user_id);
		client.post(context, gerHeaderUtl() + "syso/portrait_upload.do?", reqEntity, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {

				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = content;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable error, String content) {

				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}

		});
	}

	/**
	 * 版本检测
	 * 
	 * @param context
	 * @param authtoken
	 * @param handler
	 * @param tag
	 */
	public static void checkForUpdate_A(Context context, String authtoken,
			final Handler handler, final int tag) {

		// The url is built here from the base address, the version detection path and the fixed
		// query source=1, so callers do not pass a url.
		String url = SLDataUtils.gerHeaderUtl() + "syso/version_detection.do?"
				+ "source=1";

		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error, String content) {

				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String content) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(content);
					// Both a "datas" key and a flag of exactly "1" are needed. Otherwise what = 3
					// is sent without the tag, the same code a JSON parse failure produces.
					if (jsonObject.has("datas") && jsonObject.optString("flag").equals("1")) {
						Gson gson = new Gson();
						// Gson decodes the "datas" text straight into VersionInfo, so the bean's
						// field names must match the JSON keys.
						VersionInfo vertinfo = gson.fromJson(jsonObject.optString("datas"), new TypeToken<VersionInfo>() {
						}.getType());
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = vertinfo;
						msg.arg1 = tag;
						handler.sendMessage(msg);
					} else {
						Message msg = handler.obtainMessage();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Handles a response envelope. messageCode BUI0001 shows a toast asking the user to log in
	 * again and sends no message. Otherwise result 1 with "datas" forwards datas as what = 0, and
	 * any other result forwards "message" as what = 1. A body without "result", or result 1
	 * without "datas", sends nothing.
	 */
	public static void GetDatasByGet(Context context, String url,
			String authtoken, final Handler handler, final int tag) {
		// The token is added to the shared client before the request, so it also accompanies later
		// requests made through the client.
		client.addHeader("Authorization", authtoken);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(content);
					if ("BUI0001".equals(jsonObject.optString("messageCode"))) {
						Toast.makeText(context, "请重新登录", Toast.LENGTH_SHORT)
								.show();
					} else {
						if (jsonObject.has("result")) {
							if (1 == jsonObject.optInt("result")) {
								if (jsonObject.has("datas")) {
									Message msg = handler.obtainMessage();
									msg.what = 0;
									// optString returns the datas value as text even when it is a
									// JSON object or array, so the handler must parse it again.
									msg.obj = jsonObject.optString("datas");
									msg.arg1 = tag;
									handler.sendMessage(msg);
								}
							} else {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = jsonObject.optString("message");
								msg.arg1 = tag;
								handler.sendMessage(msg);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {

				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Applies the same envelope handling as the tagged overload, but the error text comes from the
	 * "info" key instead of "message", and no message sets arg1.
	 */
	public static void GetDatasByGet(Context context, String url,
			String authtoken, final Handler handler) {
		client.addHeader("Authorization", authtoken);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(content);
					if ("BUI0001".equals(jsonObject.optString("messageCode"))) {
						Toast.makeText(context, "请重新登录", Toast.LENGTH_SHORT)
								.show();
					} else {

						if (jsonObject.has("result")) {

							if (1 == jsonObject.optInt("result")) {
								if (jsonObject.has("datas")) {

									Message msg = handler.obtainMessage();
									msg.what = 0;
									msg.obj = jsonObject.optString("datas");
									handler.sendMessage(msg);
								}
							} else {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = jsonObject.optString("info");
								handler.sendMessage(msg);
							}

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {

				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Sends what = 0 with the list once any body arrives. A JSON error is only printed, so the
	 * handler receives the ads parsed before the error, possibly none, and never sees what = 3.
	 */
	public static void GetDatasByGetAd(final Context context, String url,final Handler handler,final int tag) {
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				List<FamilyAd> list = new ArrayList<FamilyAd>();
				JSONArray jsonArray;
				JSONObject json = null;
				try {
					
					json = new JSONObject(content);
					JSONObject j = json.getJSONObject("datas");
					jsonArray = j.getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject o = (JSONObject) jsonArray.opt(i);
						FamilyAd cfb = new FamilyAd();
						cfb.setAd_attach(o.optString("ad_attach"));
						cfb.setAd_id(o.optInt("ad_id"));
						cfb.setAd_title(o.optString("ad_title"));
						cfb.setAd_val(o.optString("ad_val"));
						cfb.setAd_dt(o.optString("ad_dt"));
						cfb.setImageUrl(o.optString("imageUrl"));
						cfb.setIs_link(o.optString("is_link"));
						// An is_link of "1" means a nested "notice" object is copied into a
						// CommunityNotice and attached. Any other value sets notice to null
						// explicitly, so callers check for null before using it.
						if(o.optString("is_link").equals("1")){
							CommunityNotice c = new CommunityNotice();
							JSONObject noticeJson = o.optJSONObject("notice");
							c.setNotice_attach(noticeJson.optString("notice_attach"));
							c.setNotice_desc(noticeJson.optString("notice_desc"));
							c.setNotice_dt(noticeJson.optString("notice_dt"));
							c.setNotice_id(noticeJson.optInt("notice_id"));
							c.setNotice_title(noticeJson.optString("notice_title"));
							c.setNotice_url(noticeJson.optString("notice_url"));
							c.setReader_num(noticeJson.optString("reader_num"));
							c.setImageUrl(noticeJson.optString("imageUrl"));	
							c.setTime_dt(noticeJson.optString("time_dt"));
							c.setKey_word(noticeJson.optString("key_word"));
							c.setKey_id(noticeJson.optString("key_id"));
							c.setKey_color(noticeJson.optString("key_color"));
							c.setIs_func(noticeJson.optInt("is_func"));
							c.setNotice_type(noticeJson.optInt("notice_type"));
							cfb.setNotice(c);
						}else{
							cfb.setNotice(null);
						}
						list.add(cfb);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = 0;  
				msg.obj = list;    
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}
		});
	}


	/**
	 * Builds a HomePage from datas.noticeList and datas.share. A null, empty or "null" body skips
	 * parsing, and a JSON error stops it partway, but in every case a HomePage is sent with what =
	 * 0 and the tag.
	 */
	public static void GetDatasByGetHomeInfor(final Context context, String url,final Handler handler,final int tag) {
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				HomePage home = new HomePage();
				ShareBean share = new ShareBean();
				JSONObject json;
				JSONArray jsonArray;
				List<CommunityNotice> ls = new ArrayList<CommunityNotice>();
				if (content != null && !"".equals(content) && !content.equals("null")){
					
					try {
					json = new JSONObject(content);
					JSONObject d = json.getJSONObject("datas");
					jsonArray = d.getJSONArray("noticeList");
					for (int i = 0 ;i < jsonArray.length() ;i++){
						JSONObject o = (JSONObject)jsonArray.opt(i);
						CommunityNotice c = new CommunityNotice();
						c.setNotice_attach(o.optString("notice_attach"));	   
						c.setNotice_desc(o.optString("notice_desc"));	   
						c.setNotice_dt(o.optString("notice_dt"));	   
						c.setNotice_id(o.optInt("notice_id"));	   
						c.setNotice_title(o.optString("notice_title"));	   
						c.setNotice_url(o.optString("notice_url"));	   
						c.setReader_num(o.optString("reader_num"));
						c.setImageUrl(o.optString("imageUrl"));	   
						c.setTime_dt(o.optString("time_dt"));
						c.setKey_word(o.optString("key_word"));
						c.setKey_id(o.optString("key_id"));
						c.setKey_color(o.optString("key_color"));
						c.setIs_func(o.optInt("is_func"));
						c.setNotice_type(o.optInt("notice_type"));
						ls.add(c);
					}
					// The notice list is stored before the share object is read. If "share" is
					// missing, getJSONObject throws after this line, so the notices stay in place
					// while the share field stays unset.
					home.setListC(ls);
				      JSONObject j = d.getJSONObject("share");
					    share.setUser_tel(j.optString("user_tel"));
					    share.setShare_desc(j.optString("share_desc"));
					    share.setImageUrl(j.optString("imageUrl"));
					    share.setIs_top(j.optString("is_top"));
					    share.setShare_id(j.optString("share_id"));
					    share.setShare_dt(j.optString("share_dt"));
					    share.setUser_nickname(j.optString("user_nickname"));
					      home.setShare(share);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			
				Message msg = handler.obtainMessage();
				msg.what = 0;  
				msg.obj = home;    
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}
		});
	}
	
	public static void Zambia(final Context context, String url,
				final Handler handler, final int tag) {
				client.get(url, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						// Sends nothing when the "result" lookup is empty. Otherwise it parses the
						// body again only to read the same key as a String.
						String flag = JsonUtil.getInstance().getJSONString(context,content, "result");
						if (!"".equals(flag)) {
							String result = "";
							Log.i(TAG, "response:" + content);
							try {
								JSONObject json = new JSONObject(content);
								// A parse failure is swallowed: result stays the empty string and
								// is still sent below with what = 0 and the tag.
								result = json.optString("result");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Message msg = handler.obtainMessage();
							msg.what = 0;  
							msg.obj = result;  
							msg.arg1 = tag;
							handler.sendMessage(msg);
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.arg1 = tag;
						handler.sendMessage(msg);
					}
				});
	}

	/**
	 * Builds a list of CommunityShareList posts, each carrying its images and comments. The list
	 * is sent with what = 0 and the tag whenever content is non-null, including after a parse
	 * error, and then holds only the posts completed before the error. An empty "result" lookup
	 * sends an empty list.
	 */
	public static void GetDatasByGetFX(final Context context, String url, final Handler handler,final int tag) {
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				String flag = JsonUtil.getInstance().getJSONString(context,content, "result");
				List<CommunityShareList> list = new ArrayList<CommunityShareList>();
				if (content != null && !"".equals("null")){
					if (!"".equals(flag)) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(content);
							String result = jsonObject.optString("result");
							// Only a result of "1" fills the list; any other value leaves it empty
							// but still sends it.
							if (result.equals("1")) {
								JSONArray l = jsonObject.getJSONArray("list");
								for (int i = 0; i < l.length(); i++) {
									JSONObject o = (JSONObject) l.opt(i);
									CommunityShareList c = new CommunityShareList();
									c.setShare_id(o.optInt("share_id"));
									c.setShare_desc(o.optString("share_desc"));
									c.setShare_dt(o.optString("share_state"));
									c.setShare_dt(o.optString("share_dt"));
									c.setUser_id(o.optString("user_id"));
									c.setLike(o.optString("commend"));
									c.setIs_top(o.optString("is_top"));
									c.setUser_name(o.optString("user_name"));
									c.setAvatar_url(o.optString("avatar_url"));
									c.setCommend_num(o.optInt("commend_num"));
									c.setComment_num(o.optInt("comment_num"));
									// getJSONArray throws if "attach" is missing. That ends the
									// loop, leaving out this post and every later one while
									// keeping the earlier ones.
									JSONArray imgs = o.getJSONArray("attach");
									List<PhotoShareImageInfo> Imgs = new ArrayList<PhotoShareImageInfo>();
									if (imgs != null) {
										for (int j = 0; j < imgs.length(); j++) {
											JSONObject imgJson = (JSONObject) imgs
													.opt(j);
											PhotoShareImageInfo img = new PhotoShareImageInfo();
											img.setShare_id(imgJson
													.optString("share_id"));
											img.setShare_idx(imgJson
													.optString("share_idx"));
											img.setShare_attach(imgJson
													.optString("share_attach"));
											Imgs.add(img);
										}
									}
									c.setImginfos(Imgs);
									// Each post also needs a "comment" array, read the same strict
									// way as "attach".
									JSONArray comment = o
											.getJSONArray("comment");
									List<HomePageCommentTakeList> clist = new ArrayList<HomePageCommentTakeList>();
									if (comment != null) {
										for (int x = 0; x < comment.length(); x++) {
											JSONObject p = (JSONObject) comment
													.opt(x);
											HomePageCommentTakeList cfb = new HomePageCommentTakeList();
											cfb.setScmt_id(p
													.optString("scmt_id"));
											cfb.setShare_id(p
													.optInt("share_id"));
											cfb.setPscmt_id(p
													.optString("pscmt_id"));
											cfb.setUser_id(p
													.optString("user_id"));
											cfb.setComment(p
													.optString("comment"));
											cfb.setAuthor_id(p
													.optString("author_id"));
											cfb.setAdmin_id(p
													.optString("admin_id"));
											cfb.setComment_state(p.optString("comment_state"));
											cfb.setComment_dt(p.optString("comment_dt"));
											cfb.setUser_name(p.optString("user_name"));
											cfb.setUser_avatar_url(p.optString("user_avatar_url"));
											cfb.setAuthor_name(p.optString("author_name"));
											cfb.setAuthor_avatar_url(p.optString("author_avatar_url"));
											// user_from and author_from are read with getString,
											// so a comment lacking either key throws and cuts the
											// list short at the current post.
											cfb.setUser_from(p.getString("user_from"));
											cfb.setAuthor_from(p.getString("author_from"));
											List<ReplyPicture> imageUrl = new ArrayList<ReplyPicture>();
											// Each comment's pictures follow the same rule as in
											// CommentListInfor: both picture addresses are
											// required per element.
											JSONArray url = p.getJSONArray("attach");
											for(int j = 0 ;j < url.length() ;j++){
												ReplyPicture rp = new ReplyPicture();
													JSONObject q = (JSONObject) url.opt(j);
												rp.setScmt_attach(q.getString("scmt_attach"));
												rp.setSmall_scmt_attach(q.getString("small_scmt_attach"));
												imageUrl.add(rp);
											}
											cfb.setImageUrl(imageUrl);
											clist.add(cfb);
										}
									}
									c.setListInfo(clist);
									list.add(c);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
						Message msg = handler.obtainMessage();
						msg.what = 0; 
						msg.obj = list;  
						msg.arg1 = tag;
						handler.sendMessage(msg);
				}
				
			}

			@Override
			public void onFailure(Throwable error, String content) {

				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 获取物业信息
	 * 
	 * @param context
	 * @param url
	 * @param handler
	 * @param tag
	 */
	public static void GetDatasByGetPhone(final Context context, String url,
			final Handler handler, final int tag) {
		// con stays null unless the flag is "1", and JSON errors are only printed. A what = 0
		// message may therefore carry null, and the handler must check obj before use.
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				JSONObject jsonObject;
				ContactInfo con = null;
				try {
					jsonObject = new JSONObject(content);
					if (jsonObject.optString("flag").equals("1")) {
						con = new ContactInfo();
						JSONObject d = jsonObject.getJSONObject("datas");
						// The server keys report_things_phone and service_phone map to the bean's
						// repair and service numbers respectively.
						con.setRepairTel(d.optString("report_things_phone"));
						con.setServicTel(d.optString("service_phone"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = con;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}
		});
	}

	
	
	/**
	 * 获取用户楼号信息
	 * 
	 * @param context
	 * @param url
	 * @param handler
	 * @param tag
	 */
	public static void GetDatasByGetUserAddr(final Context context, String url,
			final Handler handler, final int tag,final int level) {
		// Parses datas.loList into UserAddressInfo entries. A JSON error is only printed, and the
		// list built so far is always sent with what = 0 and the tag.
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				JSONObject jsonObject;
				List<UserAddressInfo> addr_listinfo = new ArrayList<UserAddressInfo>();
				try {
					jsonObject = new JSONObject(content);
					if (jsonObject.optString("flag").equals("1")) {

						JSONObject jbobj = jsonObject
								.getJSONObject("datas");
						JSONArray jsonArray = jbobj.getJSONArray("loList");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject o = (JSONObject) jsonArray.opt(i);
							UserAddressInfo c = new UserAddressInfo();
							c.setId(o.optString("id"));
							// level picks a suffix appended to each value. Level 6 appends 室 and
							// level 5 appends 楼, while any other level uses the value as is. For
							// example, value 12 becomes 12室 at level 6, 12楼 at level 5 and 12 at
							// level 3.
							if(level == 6 ){
							c.setLevel(o.optString("value") + "室");
							}else if(level == 5){
							c.setLevel(o.optString("value") + "楼");	
							}else{
							c.setLevel(o.optString("value"));	
							}
							addr_listinfo.add(c);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = addr_listinfo;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 获取用户地址信息
	 * 
	 * @param context
	 * @param url
	 * @param handler
	 * @param tag
	 */
	public static void GetDatasByGetAddrInfo(final Context context, String url,
			final Handler handler, final int tag) {
		// Sends nothing when the "flag" lookup is empty. Flag "1" fills the list from datas.addls,
		// and any other flag sends an empty list. A JSON error is printed and the partly built
		// list is still sent.
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				String flag = JsonUtil.getInstance().getJSONString(context,content, "flag");
				if (!"".equals(flag)) {
					JSONObject jsonObject;
					List<AddressInfo> address_info = new ArrayList<AddressInfo>();
					try {
						jsonObject = new JSONObject(content);
						if (flag.equals("1")) {
							JSONObject d = jsonObject.getJSONObject("datas");
							JSONArray jsonArray = d.getJSONArray("addls");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject o = (JSONObject) jsonArray.opt(i);
								AddressInfo addr = new AddressInfo();
								addr.setLocation_id(o.optInt("location_id"));
								addr.setLocation_name((o
										.optString("location_name")));
								addr.setArea_id(o.optInt("area_id"));
								addr.setArea_name(o.optString("area_name"));
								addr.setBuilding_id(o.optInt("building_id"));
								addr.setBuilding_name(o
										.optString("building_name"));
								addr.setUnits_id(o.optInt("units_id"));
								addr.setUser_type(o.optInt("user_type"));
								addr.setUnits_name(o.optString("units_name"));
								addr.setHouse_id(o.optInt("house_id"));
								addr.setHouse_name(o.optString("house_name"));
								addr.setB(o.optString("b"));
								addr.setF(o.optString("f"));
								addr.setR(o.optString("r"));
								// Every address must carry a "userList" array. Each entry is
								// reduced to a map with the single key owerName, and the maps are
								// kept in server order.
								JSONArray Array = o.getJSONArray("userList");
								List<HashMap<String, String>> userlist = new ArrayList<HashMap<String, String>>();
								for (int j = 0; j < Array.length(); j++) {
									JSONObject os = (JSONObject) Array.opt(j);
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("owerName",
											os.optString("owerName"));
									userlist.add(map);
								}
								addr.setUserList(userlist);
								address_info.add(addr);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = address_info;
					msg.arg1 = tag;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * 获取分享的分享说明
	 * 
	 * @param context
	 * @param url
	 * @param handler
	 * @param tag
	 */
	public static void GetDatasByGetShareAddr(final Context context, String url,
			final Handler handler, final int tag) {
		// shareAddress is null when the flag is not "1". A JSON error is reported as what = 2, the
		// same code as a transport failure, and the return stops a second, success message from
		// following it.
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				JSONObject jsonObject;
				String shareAddress = null;
				try {
					jsonObject = new JSONObject(content);
					if (jsonObject.optString("flag").equals("1")) {
						JSONObject d = jsonObject.getJSONObject("datas");
						shareAddress = d.optString("info");
					}
				} catch (JSONException e) {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.arg1 = tag;
					handler.sendMessage(msg);
					return;
				}
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = shareAddress;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * GET 请求，返回原始响应内容
	 * 
	 * @param context
	 * @param url
	 * @param handler
	 * @param tag
	 */
	public static void GetDatasByGet(final Context context, String url,
			final Handler handler, final int tag) {
		// This (Context, String, Handler, int) overload differs from the token-taking
		// GetDatasByGet forms above, which take (Context, String, String, Handler...). Passing a
		// token string therefore selects those, and this form forwards the raw body without any
		// envelope handling.
		Log.i(TAG, "request GetDatasByGet url:" + url);

		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				Log.i(TAG, "response GetDatasByGet infor:" + content);
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = content;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}
		});

	}

	/** 接口提供 POST访问 **/
	public static void GetDatasByPost(Context context, String url,
			RequestParams paras, final Handler handler, final int tag) {
		// Only the JSONObject shapes are forwarded. A success gives what = 0 with the parsed
		// object and a failure gives what = 1 with the error object, both tagged. Bodies that
		// parse to other shapes reach only the library's default callbacks.
		client.post(url, paras, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode,
					org.json.JSONObject response) {
				super.onSuccess(statusCode, response);

				Message msg = handler.obtainMessage();
				msg.what = 0; // 表示成功
				msg.obj = response;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(Throwable error,
					org.json.JSONObject errorResponse) {
				super.onFailure(error, errorResponse);

				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = errorResponse;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}

		});
	}

	/**
	 * Sends a JSON body of the form {"authtoken": token} as UTF-8 with Content-Type
	 * application/json, and also sets the Authorization header on the shared client. The response
	 * envelope is handled as in GetDatasByGet, but a transport failure is what = 2 here rather
	 * than the what = 1 used by the other JsonHttpResponseHandler methods.
	 */
	public static void GetDatasByPost(final Context context,
			String authtoken, String url, final Handler handler) {

		StringEntity stringEntity = null;

		JSONObject jsonObject = new JSONObject();
		try {
			// The inner catch handles a failed put on its own, so the entity is still built from
			// whatever the object holds.
			try {
				jsonObject.put("authtoken", authtoken);
			} catch (org.json.JSONException e) {
				e.printStackTrace();
			}
			stringEntity = new StringEntity(jsonObject.toString(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		client.addHeader("Authorization", authtoken);
		client.post(context, url, stringEntity, "application/json",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, JSONObject jsonObject) {
						// messageCode BUI0001 shows the log-in-again toast and skips the handler
						// entirely, so the caller must not wait on a reply in that case.
						if ("BUI0001".equals(jsonObject.optString("messageCode"))) {
							Toast.makeText(context, "请重新登录", Toast.LENGTH_SHORT)
									.show();
						} else {
							if (jsonObject.has("result")) {
								if (1 == jsonObject.optInt("result")) {
									if (jsonObject.has("datas")) {
										Message msg = handler.obtainMessage();
										msg.what = 0;
										msg.obj = jsonObject
												.optString("datas");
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

						// super runs after the message is sent, so the library's default
						// processing sees the same object the handler got.
						super.onSuccess(statusCode, jsonObject);
					}

					@Override
					public void onFailure(Throwable error, JSONObject jsonObject) {

						Message msg = handler.obtainMessage();
						msg.what = 2;
						handler.sendMessage(msg);

						super.onFailure(error, jsonObject);
					}
				});
	}


	/**
	 * 版本检测
	 * 
	 * @param applicationContext
	 * @param url
	 * @param paras
	 * @param handler
	 * @param tag
	 */
	public static void checkForUpdate(Context applicationContext, String url,
			RequestParams paras, final Handler handler, final int tag) {
		// POST counterpart of checkForUpdate_A that uses the caller's url and parameters. It
		// decodes with Gson the same way and keeps the same rule that "datas" and a flag of "1"
		// are both required, otherwise sending what = 3 without the tag.
		client.post(url, paras, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = tag;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(String content) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(content);
					if (jsonObject.has("datas") && jsonObject.optString("flag").equals("1")) {
						Gson gson = new Gson();
						VersionInfo vertinfo = gson.fromJson(
								jsonObject.optString("datas"),
								new TypeToken<VersionInfo>() {
								}.getType());
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = vertinfo;
						msg.arg1 = tag;
						handler.sendMessage(msg);
					} else {
						Message msg = handler.obtainMessage();
						msg.what = 3;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = handler.obtainMessage();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}
		});
	}
	/**
	 * Uses the stored Java address when it is non-empty and UrlConfig.HTTP_URL otherwise. Callers
	 * append paths such as syso/upload.do? directly, so whichever base is used must already end
	 * with a path separator.
	 */
	private static String gerHeaderUtl(){
		String url = "";
		EffectiveIPGroup eig = initAddress();
		// The preference defaults to an empty string, so a missing entry and an explicitly empty
		// one both take the fallback branch.
		if(!"".equals(eig.getIpJava())){
			url = eig.getIpJava();
		}else{
			url = UrlConfig.HTTP_URL;
		}
		return url;
	}
	/**
	 * Reads five strings from the private EffectiveIP preferences file through the application
	 * singleton, each defaulting to empty, and copies them into a new EffectiveIPGroup. The file
	 * is read on every call, so a changed address takes effect on the next request without a
	 * restart.
	 */
	private static EffectiveIPGroup initAddress() {
		EffectiveIPGroup eip = new EffectiveIPGroup();
		SharedPreferences sd = ZMKMApplication.getInstance().getSharedPreferences("EffectiveIP", Context.MODE_PRIVATE);
		String name = sd.getString("name", "");
		String ip_java = sd.getString("ip_java", "");
		String ip_php = sd.getString("ip_php", "");
		String ip_file = sd.getString("ip_file", "");
		String path = sd.getString("path", "");
		eip.setName(name);
		eip.setPath(path);
		eip.setIpJava(ip_java);
		eip.setIpPhp(ip_php);
		eip.setIpFile(ip_file);
		return eip;
		
	}
}
