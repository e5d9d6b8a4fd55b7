/*
 * Serializable holder for a shorter set of repair order values than NewSeeRepairSubmitRecord. Here
 * the appointment and reception times are java.util.Date objects and FlowID is a long, where that
 * class uses long and int respectively. Fields keep Java defaults until assigned: 0 for numbers,
 * and null for the Strings, Dates and list.
 */
package com.gardarel.repairrecord.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class RepairRecordEntity implements Serializable{
	/**
	 * Changing this number makes previously serialized objects of this class fail to deserialize.
	 */
	private static final long serialVersionUID = 1209316499262269545L;

	/**
	 * 业务单ID
	 */
	private long BusinessID;
	/**
	 * 服务单号
	 */
	private String ServicesID;
	/**
	 * 区域Id
	 */
	private long PrecinctID;
	/**
	 * 客户类型编号
	 */
	private String CustomerTypeID;
	/**
	 * 客户ID
	 */
	private long CustomerID;
	/**
	 * 客户名称
	 */
	private String CustomerName;
	/**
	 * 房间ID
	 */
	private String CustomerRoomID;
	/**
	 * 进度状态
	 */
	private String ProgressStatus;
	/**
	 * 服务状态名称
	 */
	private String ServiceStateName;
	/**
	 * 是否延迟
	 */
	private int IsDelay;
	/**
	 * 房间名称
	 */
	private String CustomerRoomName;
	/**
	 * 联系电话
	 */
	private String ContactPhone;
	/**
	 * 联系地址
	 */
	private String ContactAddress;
	/**
	 * 服务类型编号
	 */
	private int ServiceTypeID;
	/**
	 * 服务类型名称
	 */
	private String ServiceTypeName;
	/**
	 * 服务级别编号
	 */
	private int ServiceLevelID;
	/**
	 * 服务级别名称
	 */
	private String LevelName;
	/**
	 * 来源
	 */
	private String Sources;
	/**
	 * 标题
	 */
	private String Title;
	/**
	 * 内容
	 */
	private String Content;
	/**
	 * 预约日期
	 */
	private Date AppointDate;
	/**
	 * 接单日期
	 */
	private Date ReceptionDate;
	/**
	 * 接单人ID
	 */
	private long ReceptionUserID;
	/**
	 * 流程ID
	 */
	private long FlowID;
	/**
	 * 步骤ID
	 */
	private long ProgressID;
	/**
	 * 是否部署到现场
	 */
	private int Site;
	/**
	 * 升级次数
	 */
	private int UpgradeTimes;

	/**
	 * 图片附件
	 */
	private long PhotoAnnexID;
	/**
	 * 报告图片
	 */
	private long ReportPhoto;

	/**
	 * Each element is a ReportPhoto holding a file name and a numeric ID. Default serialization
	 * writes these elements along with the record.
	 */
	private List<ReportPhoto> ReportPhotoList;

}
