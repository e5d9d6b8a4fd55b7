/*
 * Stores user profile, login flags, location and small transfer values as strings, booleans and
 * ints in the private preferences file "useinfo", and separately serializes arbitrary objects into
 * per-key preference files as hex text. Callers obtain an instance, then call init with a Context
 * to bind sp. Every write method opens a fresh editor into the shared ed field and commits
 * synchronously before returning. A few getters check sp for null and substitute a fallback for
 * blank text, while the rest read sp directly. The static helpers and readObject work only through
 * the Context passed in and never touch sp.
 */
package com.gardarel.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

@SuppressLint("DefaultLocale")
public class MyPreferences {
	/**
	 * Bound only by init and null until then, so any method that calls sp without a null check
	 * throws NullPointerException if init was skipped.
	 */
	SharedPreferences sp;
	/**
	 * Reassigned by every write method, so it holds only the most recent editor; no pending edits
	 * carry over between calls because each method commits before returning.
	 */
	SharedPreferences.Editor ed;
	final String filename = "useinfo";

	/**
	 * The JVM initializes this holder on the first getInstance call, which creates the single
	 * shared instance lazily and only once.
	 */
	private static class MyPreferencesHolder {
		private static final MyPreferences INSTANCE = new MyPreferences();
	}

	private MyPreferences() {
	}

	public final static MyPreferences getInstance() {
		return MyPreferencesHolder.INSTANCE;
	}

	/**
	 * 静态方法，获取对象
	 * 
	 * @return
	 */
	public static MyPreferences getPreferences() {
		// Returns a distinct object on each call, unconnected to the getInstance instance; its sp
		// stays null until init is called on that object too.
		return new MyPreferences();
	}

	/**
	 * 创建一个xml文件
	 * 
	 * @param context
	 */
	public void init(Context context) {
		// Must run before any method that uses sp; calling it again just rebinds sp to the same
		// file.
		sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
	}

	/**
	 * 保存用户信息
	 * 
	 * @param uid
	 *            用户id
	 * @param uname
	 *            用户名
	 * @param password
	 *            用户密码
	 */
	public void SaveUseInfo(String uid, String username, String uname,
			String sex, String password, String phone, String card,
			String buildint, String floor, String room, String area,
			String nick_name, String salt, String ruleType, String session_id,
			String user_type) {
		// All sixteen values go into one editor and are applied together by the single commit
		// below.
		ed = sp.edit();
		ed.putString("uid", uid);
		ed.putString("username", username);
		ed.putString("uname", uname);
		ed.putString("sex", sex);
		ed.putString("password", password);
		ed.putString("phone", phone);
		ed.putString("card", card);
		ed.putString("buildint", buildint);
		ed.putString("floor", floor);
		ed.putString("room", room);
		ed.putString("area", area);
		ed.putString("nick_name", nick_name);
		ed.putString("salt", salt);
		ed.putString("ruleType", ruleType);
		ed.putString("session_id", session_id);
		ed.putString("user_type", user_type);
		ed.commit();
	}

	/**
	 * 清除用户信息
	 */
	public void ClearUserInfo() {
		ed = sp.edit();
		// clear removes every key in "useinfo", not only the profile keys from SaveUseInfo, so
		// afterwards getIsFirst returns true and getNumOfPhoto returns 9 again.
		ed.clear();
		ed.commit();
	}

	/**
	 * 是否登录
	 * 
	 * @param isFirst
	 */
	public void SaveisLogin(boolean isFirst) {
		ed = sp.edit();
		// The key "isFirst" differs in case from "isfirst" used by setIsFirst and getIsFirst, so
		// the two flags are stored separately.
		ed.putBoolean("isFirst", isFirst);
		ed.commit();

	}

	/**
	 * 保存邮箱（写入固定值，参数不使用）
	 */
	public void setEmail(String email) {
		ed = sp.edit();
		ed.putString("email", "user@mail.example");
		ed.commit();
	}

	public void setLocationId(String id) {
		ed = sp.edit();
		ed.putString("location_id", id);
		ed.commit();
	}

	/**
	 * 获取 城市ID
	 * 
	 * @return
	 */
	public String getLocationId() {
		if (sp != null) {
			String LocationId = sp.getString("location_id", "");
			// A missing, empty or whitespace-only value, for example "  ", trims to "" and falls
			// back to "1", the same value returned when init has not run.
			if (LocationId == null || "".equals(LocationId.trim()))
				LocationId = "1";
			return LocationId;
		} else {
			return "1";
		}
	}

	/**
	 * 保存是否第一次加载
	 */
	public void setIsFirst(boolean isfirst) {
		ed = sp.edit();
		ed.putBoolean("isfirst", isfirst);
		ed.commit();
	}

	/**
	 * 获取是否第一次加载
	 * 
	 * @return
	 */
	public boolean getIsFirst() {
		// Defaults to true when the key was never written or after ClearUserInfo.
		return sp.getBoolean("isfirst", true);
	}

	/**
	 * 是否记住密码
	 * 
	 * @param bool
	 */
	public void setRePsw(Boolean bool) {
		ed = sp.edit();
		// bool is unboxed for putBoolean, so a null argument throws NullPointerException;
		// setAutoLogin below behaves the same way.
		ed.putBoolean("rememberpsw", bool);
		ed.commit();
	}

	/**
	 * 是否自动登录
	 */
	public void setAutoLogin(Boolean bool) {
		ed = sp.edit();
		ed.putBoolean("autologin", bool);
		ed.commit();
	}

	/**
	 * 保存用户ID
	 */
	public void setUser_id(String user_id) {
		ed = sp.edit();
		// Writes "user_id", a key separate from the "uid" written by setUid and SaveUseInfo, so
		// getUser_id and getUid read different values.
		ed.putString("user_id", user_id);
		ed.commit();
	}

	/**
	 * 保存用户密码
	 */
	public void setPwd(String pwd) {
		ed = sp.edit();
		ed.putString("password", pwd);
		ed.commit();
	}

	/**
	 * 保存UID
	 */
	public void setUid(String user_id) {
		ed = sp.edit();
		// Overwrites the same "uid" key that SaveUseInfo sets.
		ed.putString("uid", user_id);
		ed.commit();
	}

	/**
	 * 保存State
	 */
	public void setState(String state) {
		ed = sp.edit();
		ed.putString("state", state);
		ed.commit();
	}

	/**
	 * 获取state
	 * 
	 * @return
	 */
	public String getState() {
		if (sp != null) {
			String state = sp.getString("state", "");
			// Blank or whitespace-only state falls back to "0", as does an unbound sp.
			if (state == null || "".equals(state.trim()))
				state = "0";
			return state;
		} else {
			return "0";
		}
	}

	/**
	 * 保存昵称
	 */
	public void setNickName(String nickname) {
		ed = sp.edit();
		ed.putString("nick_name", nickname);
		ed.commit();
	}

	/**
	 * 保存手机号
	 */
	public void setPhone(String phone) {
		ed = sp.edit();
		ed.putString("phone", phone);
		ed.commit();
	}

	/**
	 * 保存性别
	 */
	public void setSex(String sex) {
		ed = sp.edit();
		ed.putString("sex", sex);
		ed.commit();
	}

	/**
	 * 获得用户ID
	 * 
	 */
	public String getUser_id() {
		// Unlike getUid, there is no null check and no blank handling: an empty stored string is
		// returned as is, and only a missing key yields "0".
		return sp.getString("user_id", "0");
	}

	/**
	 * 获得性别
	 * 
	 */
	public String getSex() {
		return sp.getString("sex", "男");
	}

	/**
	 * 保存用户头像地址
	 */
	public void setHeader(String turl) {
		ed = sp.edit();
		ed.putString("header", turl);
		ed.commit();
	}

	/**
	 * 获取用户头像地址
	 * 
	 * @return
	 */
	public String getHeader() {
		return sp.getString("header", "");
	}

	/**
	 * 保存可以选择的照片数量
	 */
	public void SetNumOfPhoto(int num) {
		ed = sp.edit();
		ed.putInt("photonum", num);
		ed.commit();
	}

	/**
	 * 保存传送过来的数据
	 * 
	 * @param tag
	 *            记录是哪个标签
	 * @param title
	 *            标题
	 * @param datas
	 *            内容
	 * @param imageurl
	 *            图片地址
	 */
	public void SaveTransportTag(int tag, String title, String datas,
			String imageurl) {
		ed = sp.edit();
		// The tag and the three class_* strings are committed together and read back by
		// getTransportTag and the getClass_* getters; a missing tag reads as 0.
		ed.putInt("transporttag", tag);
		ed.putString("class_title", title);
		ed.putString("class_datas", datas);
		ed.putString("class_image", imageurl);
		ed.commit();
	}

	/**
	 * 获得传送的标签
	 * 
	 */
	public int getTransportTag() {
		return sp.getInt("transporttag", 0);
	}

	/**
	 * 获得传送的标题
	 * 
	 */
	public String getClass_Title() {
		return sp.getString("class_title", "");
	}

	/**
	 * 获得传送的内容
	 * 
	 */
	public String getClass_Datas() {
		return sp.getString("class_datas", "");
	}

	/**
	 * 获得传送的图片地址
	 * 
	 */
	public String getClass_imageUrl() {
		return sp.getString("class_image", "");
	}

	/**
	 * 可以获取多少张照片
	 * 
	 */
	public int getNumOfPhoto() {
		// Falls back to 9 when SetNumOfPhoto has never been called or the file was cleared.
		return sp.getInt("photonum", 9);
	}

	/**
	 * 获得user_type
	 * 
	 */
	public String getUser_type() {
		return sp.getString("user_type", "");
	}

	/**
	 * 是否第一次启动程序
	 * 
	 * @return
	 */
	public boolean getWelcome() {
		return sp.getBoolean("welcome", true);
	}

	/**
	 * 获取用户id
	 * 
	 * @return
	 */
	public String getUid() {
		if (sp != null) {
			String uid = sp.getString("uid", "");
			// A blank or missing uid and an unbound sp both give "-1".
			if (uid == null || "".equals(uid.trim()))
				uid = "-1";
			return uid;
		} else {
			return "-1";
		}
	}

	public String getUserName() {
		return sp.getString("username", "");
	}

	public String getNickName() {
		return sp.getString("nick_name", "");
	}

	public String getPhone() {
		if (sp != null) {
			String phone = sp.getString("phone", "");
			// Reads the same "phone" key as getTel, but substitutes "phone_1" for blank text,
			// where getTel returns the stored value or "".
			if (phone == null || "".equals(phone.trim()))
				phone = "phone_1";
			return phone;
		} else {
			return "phone_1";
		}
	}

	public String getUser_code() {
		return sp.getString("user_code", "");
	}

	/**
	 * 保存user_type
	 */
	public void setUser_type(String user_type) {
		ed = sp.edit();
		ed.putString("user_type", user_type);
		ed.commit();
	}

	/**
	 * 保存session_id
	 */
	public void setSession_id(String session_id) {
		ed = sp.edit();
		ed.putString("session_id", session_id);
		ed.commit();
	}

	/**
	 * 获取session_id
	 * 
	 * @return
	 */
	public String getSession_id() {
		if (sp != null) {
			String session_id = sp.getString("session_id", "");
			// A blank or missing session id and an unbound sp both give "sessionId_1".
			if (session_id == null || "".equals(session_id.trim()))
				session_id = "sessionId_1";
			return session_id;
		} else {
			return "sessionId_1";
		}
	}

	public String getSalt() {
		return sp.getString("salt", "");
	}

	public String getPwd() {
		return sp.getString("password", "");
	}

	public String getTel() {
		return sp.getString("phone", "");
	}

	public String getCard() {
		return sp.getString("card", "");
	}

	public String getEmail() {
		return sp.getString("email", "");
	}

	public String getRuleType() {
		return sp.getString("ruleType", "");
	}

	/**
	 * 保存百度定位信息
	 */
	public void SaveisBaiduInfor(String lat, String lon, String province,
			String city, String district, String street, String streetNumber,
			String address) {
		// The eight location fields are written in one editor and committed together; each has a
		// matching getter below that defaults to "".
		ed = sp.edit();
		ed.putString("lat", lat);
		ed.putString("lon", lon);
		ed.putString("province", province); // 当前所在省份
		ed.putString("city", city); // 用户所在的城市
		ed.putString("district", district); // 用户所在的区县
		ed.putString("street", street); // 用户当前的街道
		ed.putString("streetNumber", streetNumber); // 用户当前的 门牌号
		ed.putString("address", address); // 地址信息
		ed.commit();
	}

	/**
	 * 保存unit_ids
	 */
	public void setUnit_ids(String unit_ids) {
		ed = sp.edit();
		ed.putString("unit_ids", unit_ids);
		ed.commit();
	}

	/**
	 * 获取unit_ids
	 * 
	 * @return
	 */
	public String getUnit_ids() {
		// Unlike most getters, this one guards against an unbound sp, returning "" instead of
		// throwing.
		return sp != null ? sp.getString("unit_ids", "") : "";
	}

	public String getLat() {
		return sp.getString("lat", "");
	}

	public String getLon() {
		return sp.getString("lon", "");
	}

	public String getProvince() {
		return sp.getString("province", "");
	}

	public String getCity() {
		return sp.getString("city", "");
	}

	public String getDistrict() {
		return sp.getString("district", "");
	}

	public String getStreet() {
		return sp.getString("street", "");
	}

	public String getStreetNumber() {
		return sp.getString("streetNumber", "");
	}

	public String getAddress() {
		return sp.getString("address", "");
	}

	public String getM() {
		return sp.getString("M", "");
	}

	public String getB() {
		return sp.getString("B", "");
	}

	public String getN() {
		return sp.getString("N", "");
	}

	public String getF() {
		return sp.getString("F", "");
	}

	public String getR() {
		return sp.getString("R", "");
	}

	public String getD() {
		return sp.getString("D", "");
	}

	public String getAREA_NAME() {
		return sp.getString("area_name", "");
	}

	public String getArea_id() {
		return sp.getString("area_id", "");
	}

	public String getCOMMUNITYNAME() {
		return sp.getString("communityName", "");
	}

	/**
	 * Uses a preferences file named after key and stores the hex text under that same key, so each
	 * object gets its own file, and readObject must be given the same key. obj must be
	 * serializable, or writeObject throws NotSerializableException, an IOException that is caught
	 * and logged before anything is committed.
	 */
	public static void saveObject(Context mContext, String key, Object obj) {
		try {
			SharedPreferences.Editor sharedata = mContext.getSharedPreferences(key,
					Context.MODE_PRIVATE).edit();
			// 先将序列化结果写到byte缓存中，其实就分配一个内存空间
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream os = new ObjectOutputStream(bos);
			// 将对象序列化写入byte缓存
			os.writeObject(obj);
			// 将序列化的数据转为16进制保存
			String bytesToHexString = bytesToHexString(bos.toByteArray());
			// 保存该16进制数组
			sharedata.putString(key, bytesToHexString);
			sharedata.commit();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("", "保存obj失败");
		}
	}

	public static void ClearObject(Context mContext, String key, Object obj) {
		SharedPreferences.Editor sharedata = mContext.getSharedPreferences(key,
				Context.MODE_PRIVATE).edit();
		// Removes every entry in the file named by key, which is the file saveObject created for
		// that one object.
		sharedata.clear();
		sharedata.commit();
	}

	/**
	 * 字节数组转换成16进制字符串
	 * 
	 * @param bArray
	 * @return
	 */
	public static String bytesToHexString(byte[] bArray) {
		// Null input gives null and an empty array gives "", before any buffer is built.
		if (bArray == null) {
			return null;
		}
		if (bArray.length == 0) {
			return "";
		}
		StringBuffer sb = new StringBuffer(bArray.length);
		String sTemp;
		for (int i = 0; i < bArray.length; i++) {
			// Masking with 0xFF turns a signed byte into 0 to 255: byte -1 gives 255 and "ff",
			// while byte 10 gives "a", which the zero appended below pads to "0A".
			sTemp = Integer.toHexString(0xFF & bArray[i]);
			if (sTemp.length() < 2)
				sb.append(0);
			// Upper case output matches the form StringToBytes works on after its own toUpperCase,
			// so the two methods round-trip.
			sb.append(sTemp.toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * Returns null when the key is absent, its text is empty, or deserialization throws one of the
	 * caught exceptions; the caller must cast the result to the type that was saved.
	 */
	public Object readObject(Context context, String key) {
		try {
			SharedPreferences sharedata = context.getSharedPreferences(key,
					Context.MODE_PRIVATE);
			if (sharedata.contains(key)) {
				String string = sharedata.getString(key, "");
				if (TextUtils.isEmpty(string)) {
					return null;
				} else {
					// 将16进制的数据转为数组，准备反序列化
					byte[] stringToBytes = StringToBytes(string);
					ByteArrayInputStream bis = new ByteArrayInputStream(
							stringToBytes);
					// Reads back the single object written by saveObject; ClassNotFoundException
					// arises if that class cannot be loaded in the running app.
					ObjectInputStream is = new ObjectInputStream(bis);
					// 返回反序列化得到的对象
					Object readObject = is.readObject();
					return readObject;
				}
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		// 没有数据或出现异常时返回null
		return null;

	}

	/**
	 * 字符串转换成字节数组
	 * 
	 * @param data
	 * @return
	 */
	public static byte[] StringToBytes(String data) {
		// Upper-casing first lets lowercase hex through, and trimming drops surrounding spaces
		// before the even-length check, so "0a " becomes "0A"; odd length returns null.
		String hexString = data.toUpperCase().trim();
		if (hexString.length() % 2 != 0) {
			return null;
		}
		byte[] retData = new byte[hexString.length() / 2];
		// Each pass consumes two characters: the body's i++ moves to the low digit and the loop's
		// i++ moves to the next pair. That makes retData[i / 2] with an odd i land on the pair's
		// index, so i = 1 gives 0 and i = 3 gives 1.
		for (int i = 0; i < hexString.length(); i++) {
			int int_ch; // 两位16进制数转化后的10进制数
			char hex_char1 = hexString.charAt(i); // / 两位16进制数中的第一位(高位*16)
			int int_ch3;
			// Digits map to 0 to 9 and A to F map to 10 to 15, then the high digit is multiplied
			// by 16; any other character makes the whole conversion return null.
			if (hex_char1 >= '0' && hex_char1 <= '9')
				int_ch3 = (hex_char1 - 48) * 16; // // 0 的Ascll - 48
			else if (hex_char1 >= 'A' && hex_char1 <= 'F')
				int_ch3 = (hex_char1 - 55) * 16; // // A 的Ascll 65 - 55 = 10
			else
				return null;
			i++;
			char hex_char2 = hexString.charAt(i); // / 两位16进制数中的第二位(低位)
			int int_ch4;
			if (hex_char2 >= '0' && hex_char2 <= '9')
				int_ch4 = (hex_char2 - 48); // // 0 的Ascll - 48
			else if (hex_char2 >= 'A' && hex_char2 <= 'F')
				int_ch4 = hex_char2 - 55; // // A 的Ascll 65 - 55 = 10
			else
				return null;
			int_ch = int_ch3 + int_ch4;
			// For "FF", 15 * 16 + 15 = 255, which the cast stores as -1, the byte bytesToHexString
			// turned into "FF"; "0A" gives 0 + 10 = 10.
			retData[i / 2] = (byte) int_ch;// 将转化后的数放入Byte里
		}
		// Empty input skips the loop and returns a zero-length array.
		return retData;
	}

}
