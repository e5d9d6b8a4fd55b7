/*
 * Holds readable event labels as public static strings, grouped by app section, which other code
 * reads by field name. Most values take the form section-action, with deeper steps joined by
 * further hyphens. The fields are not final, so an assignment anywhere changes the label every
 * later reader sees.
 */
package com.gardarel.utils;

/**
 * 统计事件对应的ID
 */
public class MTA {

	//开门
	public static String MTAEvent_OPENDOOR_QRBtn = "开门-点击大按钮";
	/**
	 * Shares its action text with MTAEvent_SETTING_Change; only the section prefix before the
	 * hyphen keeps the two labels distinct.
	 */
	public static String MTAEvent_OPENDOOR_Change = "开门-切换社区";
	public static String MTAEvent_OPENDOOR_QRPage = "开门-二维码界面";
	public static String MTAEvent_OPENDOOR_QRRefresh = "开门-请点这儿";
	public static String MTAEvent_OPENDOOR_WeiXin = "开门-微信分享";
	public static String MTAEvent_OPENDOOR_DuanXin = "开门-短信分享";

	//二维码
	public static String MTAEvent_QR_Page = "二维码-二维码界面";
	/**
	 * The QR-code labels repeat actions from the door section (page, refresh, share by WeiXin and
	 * by DuanXin) under their own prefix, so each remains a separate label.
	 */
	public static String MTAEvent_QR_Refresh = "二维码-刷新";
	public static String MTAEvent_QR_WeiXin = "二维码-微信分享";
	public static String MTAEvent_QR_DuanXin = "二维码-短信分享";

	//随手拍
	public static String MTAEvent_Ssp_Repair = "随手拍-报修";
	public static String MTAEvent_Ssp_Complain = "随手拍-投诉";
	public static String MTAEvent_Ssp_Feedback = "随手拍-建议";
	
	//有礼
	public static String MTAEvent_GIFT_OrderList = "有礼-已购列表";
	public static String MTAEvent_GIFT_OrderDetail = "有礼-我的礼品";
	/**
	 * Three-part label: the show-QR action is nested under the my-gifts page by a second hyphen.
	 */
	public static String MTAEvent_GIFT_ShowQR = "有礼-我的礼品-出示二维码";
	public static String MTAEvent_GIFT_FavList = "有礼-好礼收藏";
	public static String MTAEvent_GIFT_AllList = "有礼-所有礼品";
	public static String MTAEvent_GIFT_FavSuccess = "有礼-收藏成功";
	public static String MTAEvent_GIFT_CancleFav = "有礼-取消收藏";
	public static String MTAEvent_GIFT_PYQ = "有礼-分享朋友圈";
	public static String MTAEvent_GIFT_HY = "有礼-分享好友";
	public static String MTAEvent_GIFT_DuanXin = "有礼-分享短信";
	public static String MTAEvent_GIFT_Tel = "有礼-拨打商户电话";
	public static String MTAEvent_GIFT_Free = "有礼-免费领取";
	public static String MTAEvent_GIFT_Buy = "有礼-限时抢购";
	public static String MTAEvent_GIFT_Exchange = "有礼-积分兑换";
	/**
	 * Filter labels add a third part naming the chosen filter, and that part repeats the action
	 * text of the Free, Buy and Exchange labels above.
	 */
	public static String MTAEvent_GIFT_FilterAll = "有礼-筛选-全部";
	public static String MTAEvent_GIFT_FilterFree = "有礼-筛选-免费领取";
	public static String MTAEvent_GIFT_FilterBuy = "有礼-筛选-限时抢购";
	public static String MTAEvent_GIFT_FilterExchange = "有礼-筛选-积分兑换";

	//服务
	public static String MTAEvent_SERVER_ServerList = "服务-服务列表";
	public static String MTAEvent_SERVER_ListTel = "服务-列表拨打电话";
	public static String MTAEvent_SERVER_Detail = "服务-服务详情";
	public static String MTAEvent_SERVER_DetailTel = "服务-详情一键呼叫";
	public static String MTAEvent_SERVER_Search = "服务-搜索";

	/**
	 * Unlike the other labels, its value ends with the hyphen and has no action part, and its
	 * field name starts with MTAPage rather than MTAEvent.
	 */
	public static String MTAPage_Advert = "广告访问-";

	//社区
	public static String MTAEvent_BBS_Module = "社区-获取社区模块";
	public static String MTAEvent_BBS_OtherModuleList = "社区-社区模块列表";
	public static String MTAEvent_BBS_OtherModuleList_Detail = "社区-社区模块列表-详情";
	public static String MTAEvent_BBS_NoticeList = "社区-社区公告列表";
	public static String MTAEvent_BBS_NoticeList_Detail = "社区-社区公告列表-详情";
	public static String MTAEvent_BBS_Search = "社区-搜索";
	public static String MTAEvent_BBS_DelNotice = "社区-删除发布";
	public static String MTAEvent_BBS_Fav = "社区-收藏";
	public static String MTAEvent_BBS_Sort = "社区-筛选数据";
	
	//我的
	public static String MTAEvent_MY_HowGain = "我的-如何赚积分";
	public static String MTAEvent_MY_Edit = "我的-编辑资料";
	public static String MTAEvent_MY_Points = "我的-我的积分";
	public static String MTAEvent_MY_UsePoints = "我的-我的积分-花积分";
	public static String MTAEvent_MY_GainPoints = "我的-我的积分-赚积分";
	public static String MTAEvent_MY_MyShare = "我的-我的分享";
	public static String MTAEvent_MY_MySuggest = "我的-我的建议";
	public static String MTAEvent_MY_MyFav = "我的-我的收藏";
	public static String MTAEvent_MY_MsgList = "我的-消息列表";
	public static String MTAEvent_MY_MsgMember = "我的-消息列表-成员申请";
	/**
	 * Agree and refuse extend the member-application label by one more level, giving four
	 * hyphen-separated parts.
	 */
	public static String MTAEvent_MY_MemberAgree = "我的-消息列表-成员申请-同意";
	public static String MTAEvent_MY_MemberRefuse = "我的-消息列表-成员申请-拒绝";
	public static String MTAEvent_MY_SendMsg = "我的-消息列表-发送消息";
	
	//设置
	public static String MTAEvent_SETTING_Change = "设置-切换社区";
	public static String MTAEvent_SETTING_AddCom = "设置-加入场所";
	public static String MTAEvent_SETTING_MemberMgr = "设置-成员管理";
	public static String MTAEvent_SETTING_AddMember = "设置-成员管理-添加成员";
	public static String MTAEvent_SETTING_DelMember = "设置-成员管理-注销";		
	public static String MTAEvent_SETTING_ModifyPwd = "设置-修改密码";		
	public static String MTAEvent_SETTING_ReceiveMsg = "设置-接收陌生人消息";		
	public static String MTAEvent_SETTING_ShowRoom = "设置-显示门牌信息";		
	public static String MTAEvent_SETTING_OpenGesture = "设置-开启手势密码-开启";		
	public static String MTAEvent_SETTING_CloseGesture = "设置-开启手势密码-关闭";		
	public static String MTAEvent_SETTING_FeedBack = "设置-意见反馈";		
	public static String MTAEvent_SETTING_LogOut = "设置-退出登录";		
	
	//登录
	public static String MTAEvent_LOGIN_Register = "登录-注册";
	public static String MTAEvent_LOGIN_Login = "登录-登录";
	public static String MTAEvent_LOGIN_FindPwd = "登录-找回密码";
	public static String MTAEvent_LOGIN_SetGesture = "登录-设置手势密码";
	public static String MTAEvent_LOGIN_SkipGesture = "登录-跳过手势";
	
	/**
	 * These two labels have no section prefix and no hyphen, unlike the grouped labels above.
	 */
	public static String MTAEvent_NOTICATION_MemberAdd = "用户申请加入通知";
	public static String MTAEvent_NOTICATION_AgreeMember = "业主同意申请";
	
	
	/**
	 * The widget labels also have no hyphen; the text runs Android and widget together without a
	 * space.
	 */
	public static String MTAEvent_ANDRIOD_Widget = "Androidwidget点击";
	public static String MTAEvent_ANDRIOD_Widget_Setting = "Androidwidget选择社区";

	//首页
	public static String MTAEvent_HOMEPAGE_BSBX = "首页-报事报修";
	public static String MTAEvent_HOMEPAGE_JTLK = "首页-交通路况";
	public static String MTAEvent_HOMEPAGE_FWDJ = "首页-服务到家";
	public static String MTAEvent_HOMEPAGE_LLHZ = "首页-邻里互助";
	public static String MTAEvent_HOMEPAGE_GG = "首页-公告";

	//交通路况
	public static String MTAEvent_JTLK_XZLK = "交通路况-选择路况";

	//报事报修
	public static String MTAEvent_BSBX_FLGL = "报事报修-报事报修分类功能";
	public static String MTAEvent_BSBX_Viewprocessing = "报事报修-查看处理结果";
	public static String MTAEvent_BSBX_Repair = "报事报修-报修、投诉";
	public static String MTAEvent_BSBX_Evaluate = "报事报修-评价";

	//物业缴费
	public static String MTAEvent_WYJF_JFJL = "物业缴费-缴费记录";
	public static String MTAEvent_WYJF_DJFW = "物业缴费-点击房屋";
	public static String MTAEvent_WYJF_JRJF = "物业缴费-进入缴费";
	public static String MTAEvent_WYJF_CreatePayment ="物业缴费-生成缴费单";
	public static String MTAEvent_WYJF_PaymentSucc ="物业缴费-缴费成功";
	public static String MTAEvent_WYJF_PaymentType ="物业缴费-缴费方式";

	//公共电话服务
	public static String MTAEvent_CommonService_Entry = "公共电话服务－进入";
	public static String MTAEvent_CommonService_Search = "公共电话服务-搜素";
	public static String MTAEvent_CommonService_Jdialup = "公共电话服务-拨号";
	public static String MTAEvent_CommonService_Detail= "公共电话服务-进入详情";
	
	//头条资讯
	public static String MTAEvent_TTZX_Entry = "头条资讯－进入列表";
	public static String MTAEvent_TTZX_Detail = "头条资讯-进入详情";
	public static String MTAEvent_TTZX_Comment = "头条资讯-跟帖";
	public static String MTAEvent_TTZX_Share = "头条资讯-分享";
	public static String MTAEvent_TTZX_Signup = "头条资讯-活动报名";
	public static String MTAEvent_TTZX_Interest = "头条资讯-我感兴趣";
	
	//我的活动
	public static String MTAEvent_MY_Activity = "我的活动";

}
