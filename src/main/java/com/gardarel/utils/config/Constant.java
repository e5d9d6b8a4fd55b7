/*
 * Builds the text of the door QR code from an address record, valid from ten minutes before now to
 * ten minutes after.
 */
package com.gardarel.utils.config;

import android.content.Context;

import com.gardarel.bean.CodeInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 旧版常量
 */
public class Constant {

	/** 是否开启数据统计 */
	public static boolean XTA_STATUS = false;

	/** 开门二维码有效时间(分钟) */
	private static final int CODE_MINUTES = 10;

	/**
	 * 开门二维码内容, 与新版 CommonUtils.getCodeDate 相同的格式:
	 * C1,M物业,S开始,I开始,O结束,X0,B楼,F栋,R房间,D路,N小区
	 * 
	 * @param ctx
	 * @param co
	 *            住址信息
	 * @return 二维码内容, 没有住址时为 ""
	 */
	public static String getCodeDate(Context ctx, CodeInfo co) {
		if (co == null) {
			return "";
		}
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
		// At 08:30:00, start is 08:20:00 and end is 08:40:00, each with yyMMdd in front; 600000 ms
		// fits in an int.
		String start = dateFormat.format(new Date(now.getTime() - 60 * 1000 * CODE_MINUTES));
		String end = dateFormat.format(new Date(now.getTime() + 60 * 1000 * CODE_MINUTES));
		return "C1,M" + co.getM() + ",S" + start + ",I" + start + ",O" + end + ",X0,B"
				+ co.getB() + ",F" + co.getF() + ",R" + co.getR() + ",D" + co.getD()
				+ ",N" + co.getN();
	}
}
