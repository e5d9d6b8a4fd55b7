package com.gardarel.utils.net;

import android.content.SharedPreferences;
import android.util.Log;

import com.gardarel.application.ZMKMApplication;
import com.gardarel.bean.EffectiveIPGroup;
import com.gardarel.utils.config.UrlConfig;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * URL工具类
 */
public class UrlUtils {
	private static final String TAG = "UrlUtils";

	private static class UrlUtilsHolder {
		private static final UrlUtils INSTANCE = new UrlUtils();
	}

	public static final UrlUtils getInstance() {
		return UrlUtilsHolder.INSTANCE;
	}
	/**
	 * 随手拍列表列表
	 * 
	 * @param user_id
	 * @param pagesize
	 *            分页标记
	 * @return
	 */
	public static String GetPhotoShow(String user_id, String location_id,
			int pagesize) {
		return gerHeaderUtl()+ "user/my_readily_take.do?" + "user_id=" + user_id
				+ "&page=" + pagesize + "&location_id=" + location_id;
	}

	/**
	 * 用户登录
	 * 
	 * @param phone
	 *            电话号码
	 * @param pwd
	 *            登录密码
	 * @return URL链接
	 */
	public static String UserLogin(String phone, String pwd) {
		return gerHeaderUtl() + "user/login_pwd.do?" + "phone=" + phone
				+ "&pwd=" + URLEncoder.encode(pwd);
	}
	
	/**
	 * 获取用户基础信息(登录后)
	 * 
	 * @param uid
	 *            用户id
	 * @param sessionId
	 *            需要sessionid 当前登陆系统唯一标记
	 * @return URL链接
	 */
	public static String UserMainInfo(String uid,String sessionId) {
		return gerHeaderUtl() + "user/user_main_infor.do?" + "uid=" + uid
				+ "&sessionId=" + sessionId;
	}

	/**
	 * 找回登录密码
	 * 
	 * @param phone
	 *            电话号码
	 * @param code
	 *            验证码
	 * @param pwd
	 *            需要修改后的登录密码
	 * @return
	 */
	public static String UserBackPwd(String phone, String code, String pwd) {
		return gerHeaderUtl() + "user/update_user_pwd.do?" + "phone=" + phone
				+ "&code=" + code + "&pwd=" + URLEncoder.encode(pwd);
	}

	/**
	 * 一键登录
	 * 
	 * @param phone
	 *            电话号码
	 * @param code
	 *            验证码
	 * @return URL链接
	 */
	public static String UserLoginByCode(String phone, String code) {
		return gerHeaderUtl() + "user/login_code.do?" + "phone=" + phone
				+ "&code=" + code;
	}

	/**
	 * 获取房屋地址信息（分享用）
	 * 
	 * @param house_id
	 *            所属楼宇id
	 * @param user_id
	 *            用户id
	 * @return URL链接
	 */
	public static String GetShareAddr(String house_id, String user_id) {
		Log.i("url------------------", gerHeaderUtl() + "user/infor_building.do?"
			+ "house_id=" + house_id + "&user_id=" + user_id);
		return gerHeaderUtl() + "syso/share_address.do?" + "house_id=" + house_id
				+ "&user_id=" + user_id;
	}

	/**
	 * 获取用户房屋信息
	 * 
	 * @param id
	 *            小区id
	 * @param level
	 *            当前层级
	 * @param units_id
	 *            所属所有单元id(全局根目录使用0标注)
	 * @return URL链接
	 */
	public static String GetUserAddr(String id, String level, String units_id) {
		Log.i("url------------------", gerHeaderUtl() + "user/infor_building.do?"
				+ "id=" + id + "&level=" + level + "&units_id=" + units_id);
		return gerHeaderUtl() + "user/infor_building.do?" + "id=" + id + "&level=" + level
				+ "&units_id=" + units_id;
	}

	/**
	 * 获取验证码
	 * 
	 * @param phone
	 *            电话号码 11位
	 * @param tag
	 *            验证码标记 1：注册 2：找回密码 3：登录
	 * @return URL链接
	 */
	public static String GetCode(String phone, int tag) {
		return gerHeaderUtl() + "user/get_vcode.do?" + "phone=" + phone + "&tag="
				+ tag;
	}

	/**
	 * 用户注册
	 * 
	 * @param phone
	 *            电话号码
	 * @param pwd
	 *            注册密码
	 * @param code
	 *            验证码
	 * @param location_id
	 *            省市县id
	 * @param area_id
	 *            小区id
	 * @param building_id
	 *            楼宇id
	 * @param units_id
	 *            单元id
	 * @param house_id
	 *            房屋id(末级)
	 * @param type
	 * @return URL链接
	 */
	public static String UserRegist(String phone, String pwd, String code,
			String location_id, String area_id, String building_id,
			String units_id, String house_id, String type) {
		return gerHeaderUtl() + "user/register.do?" + "phone=" + phone + "&pwd="
				+ URLEncoder.encode(pwd) + "&code=" + code + "&location_id=" + location_id
				+ "&area_id=" + area_id + "&building_id=" + building_id
				+ "&units_id=" + units_id + "&house_id=" + house_id + "&type="
				+ type;
	}

	/**
	 * 获取电话列表
	 * 
	 * @return URL链接
	 */
	public static String GetTel() {
		return gerHeaderUtl() + "syso/gettel.do?";
	}

	/**
	 * 获取卡卷列表
	 * 
	 * @param user_id
	 *            用户id
	 * @param session_id
	 *            当前用户在线id
	 * @param house_id
	 *            所属房屋id
	 * @return URL链接
	 */
	public static String GetCard(String user_id, String session_id,
			String house_id) {
		return gerHeaderUtl() + "syso/getcart.do?" + "user_id=" + user_id
				+ "&session_id=" + session_id + "&house_id=" + house_id;
	}

	/**
	 * 快速开门
	 * 
	 * @param user_id
	 * @param sessionId
	 * @param locationId
	 * @return
	 */
	public static String Getlock(String user_id, String sessionId,
			String locationId) {
		return gerHeaderUtl() + "lock/new_code.do?" + "uid=" + user_id
				+ "&sessionId=" + sessionId + "&locationId=" + locationId;
	}

	/**
	 * 首页获取今日推荐列表
	 * 
	 * @param location_id
	 *            省市县级id
	 * @param area_id
	 *            所属小区id
	 * @return
	 */
	public static String GetHomeNotice(String location_id, String area_id) {
		return gerHeaderUtl() + "notice_share/last_n_notice.do?" + "location_id="
				+ location_id + "&area_id=" + area_id;
	}

	/**
	 * 首页获取信息列表
	 * 
	 * @param location_id
	 *            城市地区标识ID
	 * @param area_id
	 *            小区标识ID
	 * @param page
	 *            分页标识
	 * @return
	 */
	public static String GetHomeInfo(String location_id, String area_id,
			String page) {
		return gerHeaderUtl() + "notice_share/pager_not_notice.do?" + "location_id="
				+ location_id + "&area_id=" + area_id + "&page=" + page;
	}

	/**
	 * 首页获取新鲜事列表
	 * 
	 * @param location_id
	 *            城市地区标识ID
	 * @param area_id
	 *            小区标识ID
	 * @param page
	 *            分页标识
	 * @return
	 */
	public static String GetHomeNew(String location_id, String area_id,
			String page) {
		return gerHeaderUtl() + "notice_share/pager_notice.do?" + "location_id="
				+ location_id + "&area_id=" + area_id + "&page=" + page;
	}

	/**
	 * 获取所有房屋列表
	 * 
	 * @param user_id
	 *            用户id
	 * @return
	 */
	public static String getMyHouse(String user_id) {
		return gerHeaderUtl() + "member/my_house_property.do?" + "user_id="
				+ user_id;
	}

	/**
	 * 添加楼盘
	 * 
	 * @param phone
	 *            用户登录名
	 * @param uid
	 *            用户id
	 * @param house_id
	 *            房屋id
	 * @param user_type
	 *            用户类型
	 * @return
	 */
	public static String addMyHouse(String phone, String uid, String house_id,
			String user_type) {
		return gerHeaderUtl() + "user/add_house.do?" + "phone=" + phone
				+ "&user_id=" + uid + "&house_id=" + house_id + "&user_type="
				+ user_type;
	}

	/**
	 * 修改用户密码
	 * 
	 * @param phone
	 *            用户登录名
	 * @param uid
	 *            用户id
	 * @param oldPwd
	 *            用户旧密码
	 * @param newPwd
	 *            用户新密码
	 * @return
	 */
	public static String updatePwd(String phone, String uid, String oldPwd,
			String newPwd) {
		return gerHeaderUtl() + "user/update_password.do?" + "phone=" + phone
				+ "&user_id=" + uid + "&old_password=" + URLEncoder.encode(oldPwd) + "&new_password="
				+ URLEncoder.encode(newPwd);
	}

	/**
	 * 获取权限列表
	 * 
	 * @param role_flag
	 *            权限标记 1：业主 2：租客 3：管理员
	 * @return
	 */
	public static String getPower(String role_flag) {
		return gerHeaderUtl() + "power/get_power.do?" + "role_flag=" + role_flag;
	}

	/**
	 * 拨打电话
	 * 
	 * @param phone
	 *            用户登录名 电话号码
	 * @param uid
	 *            用户id
	 * @param id
	 *            模板id
	 * @param bmtel_name
	 *            电话名称
	 * @param tel
	 *            拨打电话
	 * @return
	 */
	public static String dialTelephone(String phone, String uid, int id,
			String bmtel_name, String tel) {
		return gerHeaderUtl() + "power/save_dial_records.do?" + "user_login="
				+ phone + "&user_id=" + uid + "&bmtel_id=" + id + "&bmtel_name="
				+ bmtel_name + "&tel=" + tel;
	}

	/**
	 * 获取测速IP地址组
	 * 
	 * @param tag
	 * @return
	 */
	public static String getIPList(int tag) {
		String url = "";
		EffectiveIPGroup eig = initAddress();
		if ("".equals(eig.getPath())) {
			if (tag == 0) {
				url = "http://getnet.service-a.example/";
			}else if (tag==1) {
				url = "http://getnetdx.service-b.example/";
			}else if (tag ==2) {
				url = "http://getnetlt.service-b.example/";
			}else {
				// 未知标记直接返回默认地址
				return UrlConfig.HTTP_URL;
			}
		}else {
			url = eig.getPath();
		}
		url += "getnet/";
		return url;
		
		
	}

	/**
	 * 获取卡卷列表
	 * 
	 * @param user_id
	 *            用户id
	 * @param session_id
	 *            userSessionId 合法用户id session_id
	 * @param house_id
	 *            房屋id
	 * @return
	 */
	public static String GetCardList(String user_id, String session_id,
			String house_id) {
		return gerHeaderUtl() + "syso/getcart_list.do?" + "user_id=" + user_id
				+ "&session_id=" + session_id + "&house_ids=" + house_id;
	}

	/**
	 * 在更换域名需求下动态获取域名
	 * 
	 * @return
	 */
	public static String gerHeaderUtl() {
		String url = "";
		EffectiveIPGroup eig = initAddress();
		if (!"".equals(eig.getIpJava())) {
			url = eig.getIpJava();
		} else {
			url = UrlConfig.HTTP_URL;
		}
		return url;
	}

	/**
	 * 在更换域名需求下动态获取域名(PHP)
	 * 
	 * @return
	 */
	public static String gerHeaderPhPUtl() {
		String url = "";
		EffectiveIPGroup eig = initAddress();
		if (!"".equals(eig.getIpPhp())) {
			url = eig.getIpPhp() + "?json=";
		} else {
			url = UrlConfig.HTTP_URL_WEB;
		}
		return url;
	}

	/**
	 * 在更换域名需求下动态获取域名(PHP)
	 * 
	 * @return
	 */
	public static String gerBUGUtl() {
		String url = "";
		EffectiveIPGroup eig = initAddress();
		if (!"".equals(eig.getIpPhp())) {
			url = eig.getIpPhp();
		} else {
			url = UrlConfig.HTTP_URL_WEB_LOG;
		}
		return url;
	}

	/**
	 * 获取个人用户基本信息
	 * 
	 * @param user_id
	 *            用户id
	 * @param session_id
	 *            在线id
	 * @return
	 */
	public static String GetUserInfos(String user_id, String session_id) {
		return gerHeaderUtl() + "user/user_info.do?" + "user_id=" + user_id
				+ "&session_id=" + session_id;
	}

	/**
	 * 获取用户积分
	 * 
	 * @param user_id
	 *            用户id
	 * @param session_id
	 *            在线id
	 * @return
	 */
	public static String GetIntegral(String user_id, String session_id) {
		return gerHeaderUtl() + "user/get_integral.do?" + "user_id=" + user_id
				+ "&session_id=" + session_id;
	}

	/**
	 * 更新用户基本信息
	 * 
	 * @param user_id
	 *            用户id
	 * @param session_id
	 *            当前登陆在线id
	 * @param user_nickname
	 *            用户昵称
	 * @param user_real
	 *            用户真实姓名
	 * @param user_sex
	 *            用户性别
	 * @param user_sign
	 *            用户个性签名
	 * @param user_type
	 *            用户类型
	 * @param house_id
	 *            相关房屋id
	 * @param fileName
	 *            文件名称(无文件上传填空)
	 * @param time
	 *            当前时间 yyyyMMddHHmmss
	 * @return
	 */
	public static String UpdateUserInfos(String user_id, String session_id,
			String user_nickname, String user_real, String user_sex,
			String user_sign, String user_type, String house_id,
			String fileName, String time) {
		return gerHeaderUtl() + "user/update_user_info_new.do?" + "user_id=" + user_id
				+ "&session_id=" + session_id + "&user_nickname=" + user_nickname
				+ "&user_real=" + user_real + "&user_sex=" + user_sex
				+ "&user_sign=" + user_sign + "&user_type=" + user_type
				+ "&house_id=" + house_id + "&fileName=" + fileName + "&time="
				+ time;
	}

	/**
	 * 获取用户收货地址
	 * 
	 * @param user_id
	 * @param session_id
	 * @return
	 */
	public static String GetUserAddress(String user_id, String session_id) {
		return gerHeaderUtl() + "user/user_addrs.do?" + "user_id=" + user_id
				+ "&session_id=" + session_id;
	}

	/**
	 * 获取消息中心未读消息
	 * 
	 * @param user_id
	 * @param session_id
	 * @return
	 */
	public static String GetMessageCount(String user_id, String session_id) {
		return gerHeaderUtl() + "notice_share/message_center_size.do?" + "user_id="
				+ user_id + "&session_id=" + session_id;
	}

	/**
	 * 获取消息中心信息
	 * 
	 * @param user_id
	 *            用户id
	 * @param session_id
	 *            在线id
	 * @param page
	 *            当前页码
	 * @param tag
	 *            1 已读 2 未读 3 已读和未定
	 * @return
	 */
	public static String GetMessageInfo(String user_id, String session_id,
			int page, int tag) {
		return gerHeaderUtl() + "notice_share/message_center.do?" + "user_id=" + user_id
				+ "&session_id=" + session_id + "&page=" + page + "&tag=" + tag;
	}

	public static String Upload(String user_id, String session_id, int page,
			int tag) {
		return gerHeaderUtl() + "notice_share/message_center.do?" + "user_id=" + user_id
				+ "&session_id=" + session_id + "&page=" + page + "&tag=" + tag;
	}

	/**
	 * 发起分享 上传接口
	 * 
	 * @param hasPictures
	 *            当前分享是否存在图片
	 * @param uid
	 * @param session_id
	 * @param share_desc
	 *            分享的内容
	 * @param type
	 *            分享的类型(随手拍-1 分享-2)
	 * @param picUrlList
	 *            图片文件服务器下载
	 * @param timelList
	 *            当前上传时间
	 * @param location_id
	 *            省市县id
	 * @param cilent_type
	 *            客户端类型
	 * @return
	 */
	public static String Upload(boolean hasPictures, String uid,
			String session_id, String share_desc, int type,
			ArrayList<String> picUrlList, String timelList, String location_id,
			String cilent_type) {
		String informat = "";
		if (hasPictures) {// 图片组链接
			for (int i = 0; i < picUrlList.size(); i++) {
				if (i == picUrlList.size() - 1) {// 最后一张
					informat += picUrlList.get(i);
				} else {
					informat += picUrlList.get(i) + ",";
				}
			}
		}
		String url = gerHeaderUtl() + "user/readily_take_now.do?" + "user_id=" + uid
				+ "&session_id=" + session_id + "&share_desc=" + share_desc
				+ "&informat=" + informat + "&time=" + timelList + "&type="
				+ type + "&location_id=" + location_id + "&cilent_type="
				+ cilent_type;
		return url;
	}

	/**
	 * 物业服务信息
	 * 
	 * @param user_id
	 * @param session_id
	 * @param house_id
	 * @return
	 */
	public static String GetPropertyPayInfo(String user_id, String session_id,
			String house_id) {
		return gerHeaderUtl() + "user/pay_infor.do?" + "user_id=" + user_id
				+ "&session_id=" + session_id + "&house_id=" + house_id;
	}

	public static String SubmitPayOrder(String user_id, String session_id,
			String order_type, String refund, String house_id,
			String refund_id, String bill, String pay_type, String house_name) {
		return gerHeaderUtl() + "order/order_submit.do?" + "user_id=" + user_id
				+ "&session_id=" + session_id + "&order_type=" + order_type
				+ "&fund=" + refund + "&house_id=" + house_id + "&fund_id="
				+ refund_id + "&bill=" + bill + "&pay_type=" + pay_type
				+ "&house_name=" + house_name;
	}

	/**
	 * 添加阅读量
	 * 
	 * @param user_id
	 *            用户id
	 * @param notice_id
	 *            新鲜事，信息id
	 * @return
	 */
	public static String InsertIntel(String user_id, String notice_id) {
		return gerHeaderUtl() + "integral_manager/reading_integral.do?" + "user_id="
				+ user_id + "&notice_id=" + notice_id;
	}

	public static String UploadHeader(String notice_id) {
		return gerHeaderUtl() + "syso/portrait_upload.do?" + "notice_id=" + notice_id;
	}

	public static String GetOrder(String user_id, int page) {
		return gerHeaderUtl() + "order/order_list.do?" + "user_id=" + user_id
				+ "&page=" + page;
	}

	public static String GetRegistXy() {
		return gerHeaderUtl() + "syso/static_address.do";
	}

	public static String GetOrderDetil(String user_id, String house_id) {
		return gerHeaderUtl() + "order/order_detial.do?" + "user_id=" + user_id
				+ "&house_id=" + house_id;
	}

	public static String GetHeader(String user_id, String session_id) {
		return gerHeaderUtl() + "user/user_image.do?" + "user_id=" + user_id
				+ "&session_id=" + session_id;
	}

	public static String GetIntegralManager(String user_id, String area_id) {
		return gerHeaderUtl() + "integral_manager/open_integral.do?" + "user_id="
				+ user_id + "&area_id=" + area_id;
	}

	public static String GetPersonManager(String house_id, String uid) {
		return gerHeaderUtl() + "member/member_list_new.do?" + "house_ids=" + house_id
				+ "&uid=" + uid;
	}

	public static String GavePersonCERT(String state, String op_id,
			String user_id, String house_id) {
		return gerHeaderUtl() + "member/accredit_open_door.do?" + "user_state="
				+ state + "&op_id=" + op_id + "&user_id=" + user_id
				+ "&house_id=" + house_id;
	}

	public static String DeletePerson(String user_id, String house_id) {
		return gerHeaderUtl() + "member/member_list_new.do?" + "user_id=" + user_id
				+ "&house_id=" + house_id;
	}

	/**
	 * 获取PHP地址
	 * 
	 * @param url
	 * @return
	 */
	public static String GetPhp(String url) {
		Log.i(TAG, "resquest Php url:" + gerHeaderPhPUtl() + url);
		return gerHeaderPhPUtl() + URLEncoder.encode(url);
	}

	/**
	 * 获取版本号接口
	 * 
	 * @return
	 */
	public static String CVersion() {
		return gerHeaderUtl() + "syso/version_detection.do?";
	}

	/**
	 * 初始化本地存储IP信息
	 * 
	 * @return
	 */
	private static EffectiveIPGroup initAddress() {
		EffectiveIPGroup eip = new EffectiveIPGroup();
		SharedPreferences sd = ZMKMApplication.getInstance()
				.getSharedPreferences("EffectiveIP", ZMKMApplication.MODE_PRIVATE);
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

	/**
	 * 获取监控列表
	 * 
	 * @return
	 */
	public static String Monitor(String headUrl) {
		return headUrl + "syso/getversion.do?" + "source=1";
	}

	/**
	 * java获取监控列表
	 * 
	 * @return
	 */
	public static String MonitorJava(String headUrl) {
		return headUrl + "syso/getversion.do?" + "source=1";

	}

	/**
	 * 获取监控列表
	 * 
	 * @return
	 */
	public static String Monitor() {
		EffectiveIPGroup eig = initAddress();
		String url = eig.getPath();
		url += "usenet/";
		return url;
	}

	/**
	 * PHP 接口获取
	 * 
	 * @param url
	 * @return
	 */
	public static String MonitorPhp(String header, String pram) {
		return header + URLEncoder.encode(pram);
	}

}
