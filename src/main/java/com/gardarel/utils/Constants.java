package com.gardarel.utils;

import com.gardarel.utils.config.UrlConfig;

/**
 * 新版常量。地址都由设置 server.base (UrlConfig.SERVER) 得出。
 */
public class Constants {

	/** 新视窗报修接口 */
	public static final String HTTP_NEWSEE_URL = UrlConfig.SERVER + "newsee/service";

	/** 新视窗报修图片 */
	public static final String HTTP_URL_NEWSEE_IMAGESERVER = UrlConfig.SERVER + "img/";

	/** 新视窗处理后图片 */
	public static final String HTTP_URL_NEWSEE_IMAGESERVER_DEAL = UrlConfig.SERVER + "img/";

	/** 开门有礼短信分享链接 (+uuid) */
	public static final String HTTP_DX_SHARE_URL = UrlConfig.SERVER + "web/gift/";

	/** 社区帖子分享链接 (+uuid) */
	public static final String HTTP_COMM_SHARE_URL = UrlConfig.SERVER + "web/lifeshare/";

	/** 服务到家商家头像 */
	public static final String HTTP_URL_SERVER_HEADER = UrlConfig.SERVER + "img/";

	/** 缴费协议 */
	public static final String HTTP_URL_PAYMENTPROTOCOL = UrlConfig.SERVER + "web/paymentprotocol.html";

	/** 小区平面图 (+小区 uuid) */
	public static final String HTTP_URL_PLANVIEW = UrlConfig.SERVER + "web/planview/";

	/** 小区全景 (+小区 uuid) */
	public static final String HTTP_URL_PANORAMA = UrlConfig.SERVER + "web/panorama/";

	/** 新视窗账号 */
	public static final String NEWSEE_ACCOUNT = "zmkm";
	public static final String NEWSEE_PWD = "123456";

	/** 微信 AppID */
	public static final String WX_APP_ID = "wx0000000000000000";

	/** 数据统计 */
	public static final boolean XTA_STATUS = false;
	public static final boolean XTA_DEBUG = false;

	/** 环境: 0 正式, 其他 测试(推送别名加前缀 c) */
	public static final int env = 0;

	/** 积分类型 */
	public static int JFTYPE = 0;

	/** 是否全屏 */
	public static boolean IsFullScreen = false;
}
