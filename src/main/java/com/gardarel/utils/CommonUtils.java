/*
 * Static helpers for screen size, date formatting, input checks, session clearing, bitmap
 * shrinking and building a QR payload. The QR path runs getCodeDate, which builds a
 * comma-separated field string from one saved address with a validity window around now. That
 * string goes through MakeCode.makecard, and getQRByte then hex-encodes the result and appends a
 * random byte, fixed bytes, the stored phone and an XOR checksum. getQRCodeString maps those bytes
 * one-to-one onto chars. In the overloads without pos, the stored "sel" preference chooses the
 * address index, and clearLocalData resets it to "0".
 */
package com.gardarel.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.gardarel.activity.LoginActivity;
import com.gardarel.application.ZMKMApplication;
import com.gardarel.model.User;
import com.yuntongxun.ecsdk.ECDevice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CommonUtils {

	/**
	 * Shared by hexRandom and getRandomStr, so every caller draws from one generator.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	public static int getPic1Height(Context context,int picW,int picH) {
        DisplayMetrics dm = new DisplayMetrics();  
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        
        int picWidth = dm.widthPixels/2;
        // The width is half the screen, and the height keeps the picture's aspect ratio. For
        // example, on a 1080 px screen with a 400x300 picture, the width is 540 and the height is
        // 300*540/400 = 405. Multiplying first keeps integer precision, and a picW of 0 throws
        // ArithmeticException.
        int picHeight = picH * picWidth / picW;
        
        return picHeight;
        
	}

	public static int getPic1Width(Context context) {
        DisplayMetrics dm = new DisplayMetrics();  
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        
        return dm.widthPixels/2;
        
	}
	
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
	
	public static boolean idIsCorrect(String idNumber){
		boolean m;
		String idPattern;
		  // Pattern.matches needs the whole string to match, so only 15 or 18 characters pass: all
		  // digits, except that the last one may also be X or x.
		  idPattern="(\\d{14}[0-9Xx])|(\\d{17}[0-9Xx])";
		m = Pattern.matches(idPattern, idNumber);
	    return m;
	}
	
	public static String getHttpUrl(String str){
		Pattern pattern = Pattern.compile("http://[\\w\\.\\-/:?=]+");
		Matcher matcher = pattern.matcher(str);
		StringBuffer buffer = new StringBuffer();
		while (matcher.find()) {
			buffer.append(matcher.group());
			buffer.append("\r\n");
		}
		return buffer.toString().trim();
	}

	public static String getDateStr(Long time) {
		// A new formatter is built on each call with the default time zone and locale; a null time
		// throws NullPointerException when it is unboxed.
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
		String str = format2.format(new Date(time));
		return str;
		
	}
	
	public static String getDateTimeStr(Long time) {
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String str = format2.format(new Date(time));
		return str;
		
	}
	
	public static String getDateTimeSecondStr(Long time) {
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = format2.format(new Date(time));
		return str;
		
	}
	
	public static String getHourTimeStr(Long time) {
		SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
		String str = format2.format(new Date(time));
		return str;
		
	}
	
	
	public static String getVersionName(Context ctx) {
		// The "v " prefix stays even when the package lookup fails, so the result is then just "v
		// ".
		String verison = "v ";
		PackageManager manager = ctx.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
			verison += info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			
			e.printStackTrace();
		}
		return verison;
	}
	
	public static String getCodeDate(User user,Context ctx) {
		String s = "";
		try {
			// The "sel" preference is read again on every call. Any exception, such as a
			// non-numeric sel, an index out of range or a null user, is swallowed and leaves the
			// empty string as the result.
			int sel = Integer.parseInt(SharedPreferencesUtils.getSharedPreferences("sel", ctx));
			int time = user.getAddresses().get(sel).getTime();
			if(time==0){
				time=1;
			}
			Date now = new Date();
			// 60*1000*time is computed in int before it is added to the long, so it wraps once
			// time exceeds 35791 minutes.
			Date now_10 = new Date(now.getTime()+(60*1000*time));
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
			String nowTime_10 = dateFormat.format(now_10);
			Date now_1 = new Date(now.getTime()-(60*1000*time));
			String nowTime_1 = dateFormat.format(now_1);
			s="C1,M"+user.getAddresses().get(Integer.parseInt(SharedPreferencesUtils.getSharedPreferences("sel", ctx))).getM()+",S"+nowTime_1+",I"+nowTime_1
					  +",O"+nowTime_10+",X0,B"+user.getAddresses().get(Integer.parseInt(SharedPreferencesUtils.getSharedPreferences("sel", ctx))).getB()
				+ ",F"
				+ user.getAddresses().get(Integer
						.parseInt(SharedPreferencesUtils.getSharedPreferences(
								"sel", ctx))).getF()
				+ ",R"
				+ user.getAddresses().get(Integer
						.parseInt(SharedPreferencesUtils.getSharedPreferences(
								"sel", ctx))).getR()
				+ ",D"
				+ user.getAddresses().get(Integer
						.parseInt(SharedPreferencesUtils.getSharedPreferences(
								"sel", ctx))).getD()
				+ ",N"
				+ user.getAddresses().get(Integer
						.parseInt(SharedPreferencesUtils.getSharedPreferences(
								"sel", ctx))).getN();
		} catch (Exception e) {
		}
		return s;
	}

	public static String getCodeDate(User user,Context ctx,int pos) {
		String s = "";
		try {
			// The window length and every field below come from the address at pos.
			int sel = pos;
			// No preference is read here, so an out-of-range pos is caught below and yields an
			// empty string.
			int time = user.getAddresses().get(sel).getTime();
			if(time==0){
				time=1;
			}
			Date now = new Date();
			Date now_10 = new Date(now.getTime()+(60*1000*time));
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
			String nowTime_10 = dateFormat.format(now_10);
			Date now_1 = new Date(now.getTime()-(60*1000*time));
			String nowTime_1 = dateFormat.format(now_1);
			s="C1,M"+user.getAddresses().get(pos).getM()+",S"+nowTime_1+",I"+nowTime_1
					  +",O"+nowTime_10+",X0,B"+user.getAddresses().get(pos).getB()
				+ ",F"
				+ user.getAddresses().get(pos).getF()
				+ ",R"
				+ user.getAddresses().get(pos).getR()
				+ ",D"
				+ user.getAddresses().get(pos).getD()
				+ ",N"
				+ user.getAddresses().get(pos).getN();
		} catch (Exception e) {
		}
		return s;
	}
	
	public static byte[] getQRByte(User user, Context ctx) {
		MakeCode makeCode = new MakeCode();
		// getCodeDate returns "" on any failure, so makecard then receives an empty field string.
		String qr = makeCode.makecard(0, getCodeDate(user,ctx));
		byte[] qrData = SimpleCrypto.getBytes(qr.toCharArray());  
		String qrHex = SimpleCrypto.toHex(qrData); 

		// hexRandom adds exactly two hex digits, one random byte, before the fixed bytes. The
		// random byte makes repeated codes for the same data differ.
		qrHex += CommonUtils.hexRandom() + "2EF0";
		qrHex += "50";
		String phoneNumber = SharedPreferencesUtils.getSharedPreferences("phone", ctx);
		// The stored phone is parsed as a long and zero-padded to 12 digits. An empty or
		// non-numeric value throws NumberFormatException, and nothing in this method catches it.
		String phone = String.format("%012d", Long.parseLong(phoneNumber));
		
		String newPhone = "";
		// Each pair of decimal digits (0 to 99) becomes one byte. For example, "013812345678"
		// gives the pairs 01 38 12 34 56 78, which become 01 26 0c 22 38 4e.
		for (int i=0;i<phone.length();i+=2) {
			String temp = phone.substring(i, i+2);
			String newTemp =Integer.toHexString(Integer.valueOf(temp));
			if(newTemp.length()==1){
				newTemp = "0"+newTemp;
			}
			newPhone += newTemp;
		}

		qrHex += newPhone + "1D";

		// The checksum XORs every byte so far, including the trailing 1D, and is appended as the
		// final byte, padded to two hex digits.
		int CRC = yihuo(SimpleCrypto.toByte(qrHex));
		String hexCrc =Integer.toHexString(CRC);
		if(hexCrc.length()==1){
			hexCrc = "0"+hexCrc;
		}

		byte[] data = SimpleCrypto.toByte(qrHex+hexCrc);
		return data;
	}

	public static byte[] getQRByte(User user, Context ctx,int pos) {
		MakeCode makeCode = new MakeCode();
		// Same layout as getQRByte(user, ctx), except that the address comes from pos and not from
		// the "sel" preference.
		String qr = makeCode.makecard(0, getCodeDate(user,ctx,pos));
		byte[] qrData = SimpleCrypto.getBytes(qr.toCharArray());
		String qrHex = SimpleCrypto.toHex(qrData);

		qrHex += CommonUtils.hexRandom() + "2EF0";
		qrHex += "50";
		String phoneNumber = SharedPreferencesUtils.getSharedPreferences("phone", ctx);
		String phone = String.format("%012d", Long.parseLong(phoneNumber));

		String newPhone = "";
		for (int i=0;i<phone.length();i+=2) {
			String temp = phone.substring(i, i+2);
			String newTemp =Integer.toHexString(Integer.valueOf(temp));
			if(newTemp.length()==1){
				newTemp = "0"+newTemp;
			}
			newPhone += newTemp;
		}

		qrHex += newPhone + "1D";

		int CRC = yihuo(SimpleCrypto.toByte(qrHex));
		String hexCrc =Integer.toHexString(CRC);
		if(hexCrc.length()==1){
			hexCrc = "0"+hexCrc;
		}

		byte[] data = SimpleCrypto.toByte(qrHex+hexCrc);
		return data;
	}
	
	// 所有字节异或得到校验值
	private static int yihuo(byte[] data) {
		int CRC = 0;
		
		char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		for (byte b : data) {
			// The hex round-trip turns each signed byte into its unsigned value 0 to 255, so the
			// XOR stays within one byte. For example, bytes 0x01 and 0x26 give 0x27.
			int cInt = Integer.parseInt(""+ HEX_DIGITS[(b >> 4)& 0x0f]+ HEX_DIGITS[b & 0x0f], 16);
			CRC^=cInt;
		}
		
		return CRC;
	}
	
	private static String hexRandom() {
		// nextInt(256) gives 0 to 255, and padding keeps the result at exactly two hex digits.
		int i = RANDOM.nextInt(256);
		String hexRandom = Integer.toHexString(i);
		if(hexRandom.length()==1){
			hexRandom = "0"+hexRandom;
		}
		return hexRandom;
	}
	
	//判断字符串首字符是否是大写字母
	public static boolean isZiMu(String s){
		// Only ASCII A to Z count; an empty string throws StringIndexOutOfBoundsException.
		char c = s.charAt(0);
		if(c>='A'&&c<='Z'){
			return true;
		}else{
			return false;
		}
	}
	
	public static String getQRCodeString(User user, Context ctx) {
		byte[] qrcode;
		try {
			String s = "";
			// A null user, or any exception while building, gives "".
			if(user==null){
				s = "";
			}else{
				qrcode = CommonUtils.getQRByte(user,ctx);
				// ISO-8859-1 maps each byte 0 to 255 onto the char with the same code, so the
				// bytes can be recovered exactly from the string.
				s = new String(qrcode, "ISO-8859-1");
			}
			return s;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return "";
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return "";
	}

	public static String getQRCodeString(User user, Context ctx, int pos) {
		byte[] qrcode;
		// Unlike the overload without pos, exceptions from getQRByte, such as an unparseable
		// phone, reach the caller; only the encoding exception is caught.
		qrcode = CommonUtils.getQRByte(user, ctx, pos);
		String s = "";
		try {
			s = new String(qrcode, "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}
	
	// 过滤特殊字符
	public static String stringFilter(String str) throws PatternSyntaxException {
        // Removes the characters · / : * ? < > | ", newline and tab. In the regex, \: is an
        // escaped colon.
        String regEx = "[·/\\:*?<>|\"\n\t]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }
	
	public static String getDeviceId(Context context) {
		TelephonyManager TelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// On Android the phone-state permission is required, and without it this call throws
		// SecurityException.
		return TelephonyMgr.getDeviceId();
	}

	public static void clearLocalData(Context ctx){
		// Thirteen numbered slots, 0 through 12, are blanked for each of the three key prefixes.
		for(int i = 0; i < 13; i++){
			SharedPreferencesUtils.setSharedPreferences("fmName"+i, "", ctx);
			SharedPreferencesUtils.setSharedPreferences("cert"+i, "", ctx);
			SharedPreferencesUtils.setSharedPreferences("aliasName"+i, "", ctx);
		}
		SharedPreferencesUtils.setSharedPreferences("authToken", "", ctx);
		SharedPreferencesUtils.setSharedPreferences("com.wifiunion.zmkm.starttimertask", "", ctx);
		SharedPreferencesUtils.setSharedPreferences("phone", "", ctx);
		SharedPreferencesUtils.setSharedPreferences("password", "", ctx);
		JPushInterface.setAlias(ctx, "", null);
		SharedPreferencesUtils.setSharedPreferences("issetpwdprotend", "", ctx);
		SharedPreferencesUtils.setSharedPreferences("fmUuid", "", ctx);
		// "sel" is set to "0" and not blanked, so later parses of it select the first address.
		SharedPreferencesUtils.setSharedPreferences("sel", "0", ctx);
		SharedPreferencesUtils.setSharedPreferences("isIn", "", ctx);
		SharedPreferencesUtils.setSharedPreferences("isOpen", "", ctx);
		SharedPreferencesUtils.setSharedPreferences("uid", "", ctx);
		SharedPreferencesUtils.setSharedPreferences("usersafeinfo_uuid", "", ctx);									
		SharedPreferencesUtils.setSharedPreferences("usersafeinfo_islocked", "", ctx);									
		SharedPreferencesUtils.setSharedPreferences("usersafeinfo_lastdevice", "", ctx);									
		SharedPreferencesUtils.setSharedPreferences("usersafeinfo_lasttime", "", ctx);

		SharedPreferencesUtils.setSharedPreferences("current_bottom_center_item", "0", ctx);
		SharedPreferencesUtils.setSharedPreferences("wifiId", "", ctx);
		SharedPreferencesUtils.setSharedPreferences("showalias", "0", ctx);
		SharedPreferencesUtils.setSharedPreferences("usersip", "", ctx);
		SharedPreferencesUtils.setSharedPreferences("all_u_sip", "", ctx);							
		SharedPreferencesUtils.setSharedPreferences("photo", "", ctx);									
		SharedPreferencesUtils.setSharedPreferences("doorplate_show", "", ctx);									
		SharedPreferencesUtils.setSharedPreferences("com.wifiunion.zmkm.getcode.codesize", "", ctx);									
		SharedPreferencesUtils.setSharedPreferences("user_real_name", "", ctx);		
		// Only this key is written as null, not as an empty string.
		SharedPreferencesUtils.setSharedPreferences("yl_user_name", null, ctx);
		try {
			// The preference writes above are already done, so a failure in the SDK state check or
			// in logout is swallowed without undoing them.
			if (ECDevice.ECDeviceState.OFFLINE != ECDevice.getECDeviceOnlineState()) {
				//退出登陆
				SDKCoreHelper.logout();
	        }
		} catch (Exception e) {
		}
		
	}
	
	
	public static void finishAllActivity() {
		try {
			List<Activity> activityList = ZMKMApplication.getInstance().activityList;
			// Every activity except LoginActivity instances is finished. An exception stops the
			// loop silently, so activities later in the list stay open.
			for (Activity activity : activityList) {
				if(!(activity instanceof LoginActivity)){
					activity.finish();
				}
			}
		} catch (Exception e) {
		}
	}
	
	//应用是否在前台
	public static boolean isAppOnForeground(Context context) { 
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); 
	        // Only the top task is asked for. The app counts as foreground when that task's top
	        // activity belongs to this package; errors and an empty list give false.
	        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
	        if(runningTasks != null && !runningTasks.isEmpty()) {
	        	ComponentName topActivity = runningTasks.get(0).topActivity; 
	            if (topActivity.getPackageName().equals(context.getPackageName())) { 
	                return true;
	            }
	        }
        } catch (Exception e) {
		}
		return false;
		
       
    }
	
    //是否锁屏
	public static boolean isNotLockScreen(Context context) {
		try {
			KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			// A locked, restricted-input keyguard gives false, and so does any exception.
			boolean flag = mKeyguardManager.inKeyguardRestrictedInputMode();
			if(flag) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	public static Bitmap resizeBitmap(Bitmap mbitmap){
		Bitmap bmp = mbitmap;
		int bmpszie = 0;
		// getByteCount is not available below API 11, so the row bytes times the height give the
		// same size there.
		if(Build.VERSION.SDK_INT<11) {
			bmpszie = bmp.getRowBytes() * bmp.getHeight();
		} else {
			bmpszie = bmp.getByteCount();
		}
		// Bitmaps of at most 100 KiB are returned unchanged.
		if(bmpszie/1024<=100) {
			return mbitmap;
		}
		
		int originWidth = bmp.getWidth();
		int originHeight = bmp.getHeight();
		
		//按照高度压缩
		int goalHeight = 750;
		// The height is scaled to 750 while keeping the aspect ratio. For example, 3000x4000
		// becomes 562x750, since 3000*750/4000 = 562.5 is truncated. Images shorter than 750 px
		// are enlarged.
		int goalWidth = (int)(originWidth*(double)goalHeight/originHeight);
		mbitmap = ThumbnailUtils.extractThumbnail(bmp, goalWidth, goalHeight);
		
		int bitmapCountSize = 0;
		if(Build.VERSION.SDK_INT<11) {
			bitmapCountSize = mbitmap.getRowBytes() * mbitmap.getHeight();
		} else {
			bitmapCountSize = mbitmap.getByteCount();
		}
		
		if(bitmapCountSize/1024<=100) {
			return mbitmap;
		}
		
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();			
			int quality = 100;
			mbitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			// While the JPEG is larger than 100 KiB, the buffer is cleared and the quality drops
			// by 10, from 100 down to 10 at the lowest.
			while ( baos.toByteArray().length / 1024 > 100) {
				baos.reset();
				if(quality > 10) {
					quality -= 10;
					mbitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
				} else {
					break;
				}
			}
			ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
			// The bitmap is re-decoded from the compressed bytes. If an exception occurs, mbitmap
			// stays the 750-high thumbnail.
			mbitmap = BitmapFactory.decodeStream(isBm, null, null);
		} catch (Exception e) {
		} finally {
			try {
				baos.flush();
				baos.close();
			} catch (IOException e1) {
			}
		}
		return mbitmap;
	}
	
	public static String getDecimalFormat(float value){
		DecimalFormat df = new DecimalFormat("#.#");
		String result = df.format(value);
		// "#.#" keeps at most one decimal and drops a zero fraction, so only a one-character
		// result gets ".0": 7.0 gives "7.0", but 12.0 gives "12".
		if(result.length()!=3&&result.length()==1) {
			return result+".0";
		}
		return result;
	}
	
	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetWorkAvliable(Context context) {
		ConnectivityManager  connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager, a null array or an empty array all give false.
        if (connectivityManager == null) {
        } else {
            // 获取NetworkInfo对象
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    // 判断当前网络状态是否为连接状态
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
		return false;
	}
	
	public static boolean isNumbericOrCharactor(String str) {
		// Only an ASCII digit or letter as the first character passes; an empty string throws.
		if((str.charAt(0)>='0'&&str.charAt(0)<='9')
				||(str.charAt(0)>='a'&&str.charAt(0)<='z')
				||(str.charAt(0)>='A'&&str.charAt(0)<='Z')){
			return true;
		}else{
			return false;
		}
	}
	
	public static String encodeUrlParams(String urlStr) {
		// "%" is replaced first so that the escapes added afterwards are not encoded again. For
		// example, "a b%" becomes "a%20b%25". Only these eight characters are encoded.
		if(urlStr.contains("%")) {
			urlStr = urlStr.replace("%", "%25");
		}
		if(urlStr.contains("+")) {
			urlStr = urlStr.replace("+", "%2B");
		}
		if(urlStr.contains(" ")) {
			urlStr = urlStr.replace(" ", "%20");
		}
		if(urlStr.contains("/")) {
			urlStr = urlStr.replace("/", "%2F");
		}
		if(urlStr.contains("?")) {
			urlStr = urlStr.replace("?", "%3F");
		}
		if(urlStr.contains("#")) {
			urlStr = urlStr.replace("#", "%23");
		}
		if(urlStr.contains("&")) {
			urlStr = urlStr.replace("&", "%26");
		}
		if(urlStr.contains("=")) {
			urlStr = urlStr.replace("=", "%3D");
		}
		return urlStr;
	}
	
	public static int getCurrentPosition(Context context) {
		// A missing, empty or non-numeric "sel" gives 0.
		String select = SharedPreferencesUtils.getSharedPreferences("sel", context);
		int position = 0;
		if(TextUtils.isEmpty(select)) {
			position = 0;
		} else {
			try {
				position = Integer.parseInt(select);
			} catch (Exception e) {
				position = 0;
			}
		}
		return position;
	}
	
	public static String getRandomStr() {
		String str = "";
		for(int i=0;i<20;i++) {
			// nextInt(9) gives 0 to 8, so each of the 20 characters is a digit from 0 to 8.
			str += String.valueOf(RANDOM.nextInt(9));
		}
		return str;
	}
}
