/*
 * Serializable data holder for one repair service order: customer, room, dispatch, completion,
 * payment, feedback, inspection, review and acceptance values, plus four photo lists. Each member
 * is a private field with a getter that returns it unchanged and a setter that overwrites it.
 * There are no checks, conversions or links between fields, so callers may fill and read values in
 * any order. Dates and times are raw long values, counts and flags are int, and one money amount
 * is a double. Unset numeric fields read as 0 and unset object fields as null.
 */
package com.gardarel.repairrecord.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable without a custom writeObject or readObject, so default Java serialization writes
 * every non-static field, including the four lists. Serializing a record whose lists hold elements
 * therefore also needs those element objects to be serializable. No constructor is declared, so
 * only the implicit no-argument one exists, and a new record starts with zeros and nulls that
 * callers fill through the setters.
 */
public class NewSeeRepairSubmitRecord implements Serializable {
    /**
     * Fixed stream version for default serialization: bytes written under one value fail to
     * deserialize with InvalidClassException once this number changes, so it changes only when old
     * serialized records should be rejected.
     */
    private static final long serialVersionUID = 2013986127670811205L;


    /**
     * 业务单ID
     */
    private long BusinessID;

    /**
     * 业务单号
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
     * 进度状态值
     */
    private String ProgressStatusValue;
    /**
     * 进度状态
     */
    private String ProgressStatus;
    /**
     * 服务状态
     */
    private String ServiceState;
    /**
     * 服务状态名称
     */
    private String ServiceStateName;
    /**
     * 是否延迟
     */
    private int IsDelay;
    /**
     * 是否户主
     */
    private int IsHouseHolder;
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
     * 来源名称
     */
    private String SourceName;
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
    private long AppointDate;
    /**
     * 接单日期
     */
    private long ReceptionDate;
    /**
     * 接单人ID
     */
    private long ReceptionUserID;
    /**
     * 流程ID
     */
    private int FlowID;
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
     * 派工人ID
     */
    private long DispatchingUserID;
    /**
     * 派工人名称
     */
    private String DispatchingUserName;
    /**
     * 派工时间
     */
    private long DispatchingTime;
    /**
     * 基站完成时间
     */
    private long BaseFinishTime;
    /**
     * 受理人ID
     */
    private String OrderUserID;
    /**
     * 受理人名称
     */
    private String OrderUserName;
    /**
     * 到达时间
     */
    private long ArriveDate;
    /**
     * 完成时间
     */
    private long AccomplishTime;
    /**
     * 现场情况
     */
    private String SpotCircs;
    /**
     * 是否夜间服务
     */
    private int IsNightService;
    /**
     * 是否直接回复
     */
    private int IsDirectReply;
    /**
     * 问题原因
     */
    private String ProblemReason;
    /**
     * 解决方案
     */
    private String Solution;

    /**
     * 付款方式
     */
    private int PaidWay;
    /**
     * 付款日期
     */
    private long PaidDateTime;

    /**
     * 回访次数
     */
    private int FeedBackCount;

    /**
     * Only getLastID and setLastID touch this value, and nothing here ties it to BusinessID or any
     * other field. It holds whatever the caller last set, and 0 if never set.
     */
    private long LastID;

    /**
     * Kept as an int code rather than text, so callers must agree on what each number means. Any
     * int is accepted, including negatives, and the default 0 cannot be told apart from an
     * explicitly set 0.
     */
    private int CancelReason;
    /**
     * 接单执行时间
     */
    private int ReceptionUseTime;
    /**
     * 流程执行时间
     */
    private int ProcessUseTime;
    /**
     * 是否升级
     */
    private int IsToUpgrade;
    /**
     * 回访名字
     */
    private String FeedbackUserName;
    /**
     * 回访ID
     */
    private String FeedbackUserID;
    /**
     * 满意度
     */
    private int Satisfaction;
    /**
     * 及时性
     */
    private int Timeliness;
    /**
     * 回访结果
     */
    private int BackResult;
    /**
     * 客户建议
     */
    private String CustomerIdea;
    /**
     * 态度
     */
    private int Attitude;

    /**
     * 图片附件
     */
    private long PhotoAnnexID;
    /**
     * 处理图片
     */
    private long DealPhoto;
    /**
     * 报告图片
     */
    private long ReportPhoto;
    /**
     * 验收图片
     */
    private long AcceptancePhoto;
    /**
     * 回访受理用户ID
     */
    private String BackOrderUserID;
    /**
     * 回访受理用户名
     */
    private String BackOrderUserName;
    /**
     * 回访受理用户号码
     */
    private String BackOrderUserPhone;
    /**
     * 接单用户ID
     */
    private long SubUserID;
    /**
     * 接单用户名
     */
    private String SubUserName;
    /**
     * 受理用户手机号
     */
    private String MobilePhone;


    /**
     * 业主物管体系设备ID
     */
    private long WyglEquipID;

    /**
     * 业主物管体系编号
     */
    private String EquipNo;

    /**
     * 业主物管体系设备名称
     */
    private String EquipName;

    /**
     * 位置
     */
    private String Location;

    /**
     * A plain String with no comment of its own. It defaults to null, and setDoupCompanyName
     * stores null or empty text exactly as given.
     */
    private String DoupCompanyName;

    /**
     * 整改日期
     */
    private long QualityDate;

    /**
     * 材料金额
     */
    private double MaterialsAmount;

    /**
     * 接收人电话
     */
    private String ReceptionUserPhone;

    /**
     * 检查日期
     */
    private long CheckDate;
    /**
     * 检查人ID
     */
    private long CheckUserID;
    /**
     * 检查人名称
     */
    private String CheckUserName;
    /**
     * 检查人部门ID
     */
    private long CheckDepartment;
    /**
     * 检查人部门名称
     */
    private String CheckDepartmentName;
    /**
     * 检查备注
     */
    private String CheckRemark;
    /**
     * 复核日期
     */
    private long ReviewDate;
    /**
     * 复核人ID
     */
    private long ReviewUserID;
    /**
     * 复核人名称
     */
    private String ReviewUserName;
    /**
     * 复核人部门ID
     */
    private long ReviewDepartment;
    /**
     * 复核人部门名称
     */
    private String ReviewDepartmentName;
    /**
     * 复核人备注
     */
    private String ReviewRemark;
    /**
     * 验收人
     */
    private long AcceptanceUserID;

    /**
     * 验收人名称
     */
    private String AcceptanceUserName;

    /**
     * 验收日期
     */
    private long AcceptanceDate;
    /**
     * 验收结果
     */
    private int AcceptanceResult;
    /**
     * 验收备注
     */
    private String AcceptanceRemark;
    /**
     * 是否需要验收
     */
    private String IsAcceptance;

    /**
     * 图片附件列表
     */
    private List<NewSeeRepairRecordPhoto> PhotoAnnexList;
    /**
     * 处理图片列表
     */
    private List<NewSeeRepairRecordPhoto> DealPhotoList;
    /**
     * 报告图片列表
     */
    private List<NewSeeRepairRecordPhoto> ReportPhotoList;
    /**
     * 验收图片列表
     */
    private List<NewSeeRepairRecordPhoto> AcceptPaList;


    /**
     * Accessors follow the JavaBeans pattern, so bean introspection reports this property as
     * businessID while the field itself is spelled BusinessID. Mapping by field name and mapping
     * by accessor therefore use different keys for the same value.
     */
    public long getBusinessID() {
        return BusinessID;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the plain
     * assignment reaches the field without this. Renaming the parameter to BusinessID would make
     * the line assign the parameter to itself.
     */
    public void setBusinessID(long businessID) {
        BusinessID = businessID;
    }

    public String getServicesID() {
        return ServicesID;
    }

    /**
     * Unlike BusinessID, the order number is a String, so leading zeros and letters are kept
     * exactly. Null is stored as given.
     */
    public void setServicesID(String servicesID) {
        ServicesID = servicesID;
    }

    public long getPrecinctID() {
        return PrecinctID;
    }

    public void setPrecinctID(long precinctID) {
        PrecinctID = precinctID;
    }

    public String getCustomerTypeID() {
        return CustomerTypeID;
    }

    /**
     * The customer type code is a String, not a number, so callers compare it with equals.
     */
    public void setCustomerTypeID(String customerTypeID) {
        CustomerTypeID = customerTypeID;
    }

    public long getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(long customerID) {
        CustomerID = customerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    /**
     * The room identifier is a String while CustomerID is a long, so code that compares IDs across
     * records must handle each type in its own way.
     */
    public String getCustomerRoomID() {
        return CustomerRoomID;
    }

    public void setCustomerRoomID(String customerRoomID) {
        CustomerRoomID = customerRoomID;
    }

    public String getProgressStatusValue() {
        return ProgressStatusValue;
    }

    /**
     * ProgressStatusValue and ProgressStatus are independent fields. Setting one never updates the
     * other, so a caller changing the progress sets both to keep them in step.
     */
    public void setProgressStatusValue(String progressStatusValue) {
        ProgressStatusValue = progressStatusValue;
    }

    public String getProgressStatus() {
        return ProgressStatus;
    }

    public void setProgressStatus(String progressStatus) {
        ProgressStatus = progressStatus;
    }

    public String getServiceState() {
        return ServiceState;
    }

    /**
     * ServiceState and ServiceStateName are stored separately with no lookup between them, so a
     * new state code does not refresh the name.
     */
    public void setServiceState(String serviceState) {
        ServiceState = serviceState;
    }

    public String getServiceStateName() {
        return ServiceStateName;
    }

    public void setServiceStateName(String serviceStateName) {
        ServiceStateName = serviceStateName;
    }

    /**
     * This flag is an int rather than a boolean, so values other than 0 and 1 are stored and
     * returned untouched. Readers must choose their own rule for yes and no, such as nonzero
     * meaning yes.
     */
    public int getIsDelay() {
        return IsDelay;
    }

    public void setIsDelay(int isDelay) {
        IsDelay = isDelay;
    }

    public int getIsHouseHolder() {
        return IsHouseHolder;
    }

    /**
     * Same int-flag rule as IsDelay: any int is kept, and an unset record reads 0.
     */
    public void setIsHouseHolder(int isHouseHolder) {
        IsHouseHolder = isHouseHolder;
    }

    public String getCustomerRoomName() {
        return CustomerRoomName;
    }

    public void setCustomerRoomName(String customerRoomName) {
        CustomerRoomName = customerRoomName;
    }

    public String getContactPhone() {
        return ContactPhone;
    }

    public void setContactPhone(String contactPhone) {
        ContactPhone = contactPhone;
    }

    public String getContactAddress() {
        return ContactAddress;
    }

    public void setContactAddress(String contactAddress) {
        ContactAddress = contactAddress;
    }

    public int getServiceTypeID() {
        return ServiceTypeID;
    }

    /**
     * The type number and ServiceTypeName are set separately. Changing the number leaves the old
     * name in place until setServiceTypeName is also called.
     */
    public void setServiceTypeID(int serviceTypeID) {
        ServiceTypeID = serviceTypeID;
    }

    public String getServiceTypeName() {
        return ServiceTypeName;
    }

    public void setServiceTypeName(String serviceTypeName) {
        ServiceTypeName = serviceTypeName;
    }

    public int getServiceLevelID() {
        return ServiceLevelID;
    }

    /**
     * ServiceLevelID pairs with LevelName by convention only; neither setter touches the other
     * field.
     */
    public void setServiceLevelID(int serviceLevelID) {
        ServiceLevelID = serviceLevelID;
    }

    public String getLevelName() {
        return LevelName;
    }

    public void setLevelName(String levelName) {
        LevelName = levelName;
    }

    public String getSources() {
        return Sources;
    }

    /**
     * Sources and SourceName are two independent Strings; this class never derives one from the
     * other.
     */
    public void setSources(String sources) {
        Sources = sources;
    }

    public String getSourceName() {
        return SourceName;
    }

    public void setSourceName(String sourceName) {
        SourceName = sourceName;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    /**
     * No length or content limit is applied, so the text, null included, is kept exactly as
     * passed.
     */
    public void setContent(String content) {
        Content = content;
    }

    /**
     * Returns the raw long with no unit or time zone attached. The class never converts it, so the
     * caller must know the scale used when it was set, and 0 comes back when it was never set.
     */
    public long getAppointDate() {
        return AppointDate;
    }

    /**
     * Any long is accepted, including negatives. No order against ReceptionDate, DispatchingTime,
     * ArriveDate or AccomplishTime is checked.
     */
    public void setAppointDate(long appointDate) {
        AppointDate = appointDate;
    }

    public long getReceptionDate() {
        return ReceptionDate;
    }

    public void setReceptionDate(long receptionDate) {
        ReceptionDate = receptionDate;
    }

    public long getReceptionUserID() {
        return ReceptionUserID;
    }

    public void setReceptionUserID(long receptionUserID) {
        ReceptionUserID = receptionUserID;
    }

    public int getFlowID() {
        return FlowID;
    }

    /**
     * FlowID is an int while ProgressID is a long. Passing a long into setFlowID needs an explicit
     * narrowing cast, which drops the high bits: 4294967297L becomes 1.
     */
    public void setFlowID(int flowID) {
        FlowID = flowID;
    }

    public long getProgressID() {
        return ProgressID;
    }

    public void setProgressID(long progressID) {
        ProgressID = progressID;
    }

    public int getSite() {
        return Site;
    }

    /**
     * Site is another int flag with no range check; any value passed is stored.
     */
    public void setSite(int site) {
        Site = site;
    }

    public int getUpgradeTimes() {
        return UpgradeTimes;
    }

    /**
     * This replaces the count outright. The class has no increment method and no synchronization,
     * so adding one upgrade means reading, adding and setting back.
     */
    public void setUpgradeTimes(int upgradeTimes) {
        UpgradeTimes = upgradeTimes;
    }

    public long getDispatchingUserID() {
        return DispatchingUserID;
    }

    public void setDispatchingUserID(long dispatchingUserID) {
        DispatchingUserID = dispatchingUserID;
    }

    public String getDispatchingUserName() {
        return DispatchingUserName;
    }

    public void setDispatchingUserName(String dispatchingUserName) {
        DispatchingUserName = dispatchingUserName;
    }

    public long getDispatchingTime() {
        return DispatchingTime;
    }

    public void setDispatchingTime(long dispatchingTime) {
        DispatchingTime = dispatchingTime;
    }

    public long getBaseFinishTime() {
        return BaseFinishTime;
    }

    public void setBaseFinishTime(long baseFinishTime) {
        BaseFinishTime = baseFinishTime;
    }

    public String getOrderUserID() {
        return OrderUserID;
    }

    /**
     * The accepting user's ID is a String here, while ReceptionUserID and DispatchingUserID are
     * longs, so IDs of different roles cannot be compared directly.
     */
    public void setOrderUserID(String orderUserID) {
        OrderUserID = orderUserID;
    }

    public String getOrderUserName() {
        return OrderUserName;
    }

    public void setOrderUserName(String orderUserName) {
        OrderUserName = orderUserName;
    }

    public long getArriveDate() {
        return ArriveDate;
    }

    /**
     * Like the other timestamps, ArriveDate is an unconverted long; a value of 0 may mean either
     * never set or set to 0.
     */
    public void setArriveDate(long arriveDate) {
        ArriveDate = arriveDate;
    }

    public long getAccomplishTime() {
        return AccomplishTime;
    }

    public void setAccomplishTime(long accomplishTime) {
        AccomplishTime = accomplishTime;
    }

    public String getSpotCircs() {
        return SpotCircs;
    }

    public void setSpotCircs(String spotCircs) {
        SpotCircs = spotCircs;
    }

    public int getIsNightService() {
        return IsNightService;
    }

    /**
     * IsNightService and IsDirectReply are int flags with no range check, just like IsDelay.
     */
    public void setIsNightService(int isNightService) {
        IsNightService = isNightService;
    }

    public int getIsDirectReply() {
        return IsDirectReply;
    }

    public void setIsDirectReply(int isDirectReply) {
        IsDirectReply = isDirectReply;
    }

    public String getProblemReason() {
        return ProblemReason;
    }

    public void setProblemReason(String problemReason) {
        ProblemReason = problemReason;
    }

    public String getSolution() {
        return Solution;
    }

    public void setSolution(String solution) {
        Solution = solution;
    }

    public int getPaidWay() {
        return PaidWay;
    }

    /**
     * The payment way is an int code; the class assigns no meaning to particular values.
     */
    public void setPaidWay(int paidWay) {
        PaidWay = paidWay;
    }

    public long getPaidDateTime() {
        return PaidDateTime;
    }

    public void setPaidDateTime(long paidDateTime) {
        PaidDateTime = paidDateTime;
    }

    public int getFeedBackCount() {
        return FeedBackCount;
    }

    /**
     * A plain count that the caller sets; nothing here raises it when feedback fields such as
     * BackResult change.
     */
    public void setFeedBackCount(int feedBackCount) {
        FeedBackCount = feedBackCount;
    }

    public long getLastID() {
        return LastID;
    }

    public void setLastID(long lastID) {
        LastID = lastID;
    }

    public int getCancelReason() {
        return CancelReason;
    }

    public void setCancelReason(int cancelReason) {
        CancelReason = cancelReason;
    }

    public int getReceptionUseTime() {
        return ReceptionUseTime;
    }

    /**
     * ReceptionUseTime and ProcessUseTime are ints with no stated unit, and neither is computed
     * from the stored timestamps.
     */
    public void setReceptionUseTime(int receptionUseTime) {
        ReceptionUseTime = receptionUseTime;
    }

    public int getProcessUseTime() {
        return ProcessUseTime;
    }

    public void setProcessUseTime(int processUseTime) {
        ProcessUseTime = processUseTime;
    }

    public int getIsToUpgrade() {
        return IsToUpgrade;
    }

    /**
     * IsToUpgrade is not linked to UpgradeTimes: setting one leaves the other unchanged.
     */
    public void setIsToUpgrade(int isToUpgrade) {
        IsToUpgrade = isToUpgrade;
    }

    public String getFeedbackUserName() {
        return FeedbackUserName;
    }

    public void setFeedbackUserName(String feedbackUserName) {
        FeedbackUserName = feedbackUserName;
    }

    public String getFeedbackUserID() {
        return FeedbackUserID;
    }

    /**
     * The feedback user's ID is a String, unlike the numeric long user IDs elsewhere in this
     * record.
     */
    public void setFeedbackUserID(String feedbackUserID) {
        FeedbackUserID = feedbackUserID;
    }

    public int getSatisfaction() {
        return Satisfaction;
    }

    /**
     * Satisfaction, Timeliness, BackResult and Attitude are all unchecked ints, so any score range
     * the caller uses, negatives included, is stored.
     */
    public void setSatisfaction(int satisfaction) {
        Satisfaction = satisfaction;
    }

    public int getTimeliness() {
        return Timeliness;
    }

    public void setTimeliness(int timeliness) {
        Timeliness = timeliness;
    }

    public int getBackResult() {
        return BackResult;
    }

    public void setBackResult(int backResult) {
        BackResult = backResult;
    }

    public String getCustomerIdea() {
        return CustomerIdea;
    }

    public void setCustomerIdea(String customerIdea) {
        CustomerIdea = customerIdea;
    }

    public int getAttitude() {
        return Attitude;
    }

    public void setAttitude(int attitude) {
        Attitude = attitude;
    }

    public long getPhotoAnnexID() {
        return PhotoAnnexID;
    }

    /**
     * This single numeric photo value and PhotoAnnexList are independent. The class never fills
     * the list from this ID or checks that the two agree.
     */
    public void setPhotoAnnexID(long photoAnnexID) {
        PhotoAnnexID = photoAnnexID;
    }

    public long getDealPhoto() {
        return DealPhoto;
    }

    /**
     * DealPhoto and DealPhotoList are independent in the same way; setting one leaves the other as
     * it was.
     */
    public void setDealPhoto(long dealPhoto) {
        DealPhoto = dealPhoto;
    }

    public long getReportPhoto() {
        return ReportPhoto;
    }

    /**
     * ReportPhoto and ReportPhotoList are not kept in step by this class.
     */
    public void setReportPhoto(long reportPhoto) {
        ReportPhoto = reportPhoto;
    }

    public long getAcceptancePhoto() {
        return AcceptancePhoto;
    }

    /**
     * AcceptancePhoto pairs by meaning with AcceptPaList, but nothing links their values.
     */
    public void setAcceptancePhoto(long acceptancePhoto) {
        AcceptancePhoto = acceptancePhoto;
    }

    public String getBackOrderUserID() {
        return BackOrderUserID;
    }

    /**
     * BackOrderUserID is a String, so it can hold null where the long user IDs cannot.
     */
    public void setBackOrderUserID(String backOrderUserID) {
        BackOrderUserID = backOrderUserID;
    }

    public String getBackOrderUserName() {
        return BackOrderUserName;
    }

    public void setBackOrderUserName(String backOrderUserName) {
        BackOrderUserName = backOrderUserName;
    }

    public String getBackOrderUserPhone() {
        return BackOrderUserPhone;
    }

    public void setBackOrderUserPhone(String backOrderUserPhone) {
        BackOrderUserPhone = backOrderUserPhone;
    }

    public long getSubUserID() {
        return SubUserID;
    }

    public void setSubUserID(long subUserID) {
        SubUserID = subUserID;
    }

    public String getSubUserName() {
        return SubUserName;
    }

    public void setSubUserName(String subUserName) {
        SubUserName = subUserName;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    /**
     * The phone number is a String, so a leading plus sign and leading zeros are kept; no format
     * is checked.
     */
    public void setMobilePhone(String mobilePhone) {
        MobilePhone = mobilePhone;
    }

    public long getWyglEquipID() {
        return WyglEquipID;
    }

    /**
     * This is a long that defaults to 0. EquipNo and EquipName are separate Strings and are not
     * looked up from it.
     */
    public void setWyglEquipID(long wyglEquipID) {
        WyglEquipID = wyglEquipID;
    }

    public String getEquipNo() {
        return EquipNo;
    }

    public void setEquipNo(String equipNo) {
        EquipNo = equipNo;
    }

    public String getEquipName() {
        return EquipName;
    }

    public void setEquipName(String equipName) {
        EquipName = equipName;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getDoupCompanyName() {
        return DoupCompanyName;
    }

    public void setDoupCompanyName(String doupCompanyName) {
        DoupCompanyName = doupCompanyName;
    }

    public long getQualityDate() {
        return QualityDate;
    }

    public void setQualityDate(long qualityDate) {
        QualityDate = qualityDate;
    }

    /**
     * The amount is a binary double, so decimal values are not always exact: adding 0.1 and 0.2
     * gives 0.30000000000000004. Totals built from many such values can drift in the last digits.
     */
    public double getMaterialsAmount() {
        return MaterialsAmount;
    }

    /**
     * Negatives, NaN and infinities are all accepted and stored unchanged.
     */
    public void setMaterialsAmount(double materialsAmount) {
        MaterialsAmount = materialsAmount;
    }

    public String getReceptionUserPhone() {
        return ReceptionUserPhone;
    }

    public void setReceptionUserPhone(String receptionUserPhone) {
        ReceptionUserPhone = receptionUserPhone;
    }

    public long getCheckDate() {
        return CheckDate;
    }

    /**
     * CheckDate follows the same raw-long rule as the other dates and is not compared with
     * ReviewDate or AcceptanceDate.
     */
    public void setCheckDate(long checkDate) {
        CheckDate = checkDate;
    }

    public long getCheckUserID() {
        return CheckUserID;
    }

    public void setCheckUserID(long checkUserID) {
        CheckUserID = checkUserID;
    }

    public String getCheckUserName() {
        return CheckUserName;
    }

    public void setCheckUserName(String checkUserName) {
        CheckUserName = checkUserName;
    }

    public long getCheckDepartment() {
        return CheckDepartment;
    }

    /**
     * The department is kept twice, as a long ID here and as CheckDepartmentName, and setting one
     * does not update the other.
     */
    public void setCheckDepartment(long checkDepartment) {
        CheckDepartment = checkDepartment;
    }

    public String getCheckDepartmentName() {
        return CheckDepartmentName;
    }

    public void setCheckDepartmentName(String checkDepartmentName) {
        CheckDepartmentName = checkDepartmentName;
    }

    public String getCheckRemark() {
        return CheckRemark;
    }

    public void setCheckRemark(String checkRemark) {
        CheckRemark = checkRemark;
    }

    public long getReviewDate() {
        return ReviewDate;
    }

    public void setReviewDate(long reviewDate) {
        ReviewDate = reviewDate;
    }

    public long getReviewUserID() {
        return ReviewUserID;
    }

    public void setReviewUserID(long reviewUserID) {
        ReviewUserID = reviewUserID;
    }

    public String getReviewUserName() {
        return ReviewUserName;
    }

    public void setReviewUserName(String reviewUserName) {
        ReviewUserName = reviewUserName;
    }

    public long getReviewDepartment() {
        return ReviewDepartment;
    }

    /**
     * ReviewDepartment and ReviewDepartmentName are set independently, like the check department
     * pair.
     */
    public void setReviewDepartment(long reviewDepartment) {
        ReviewDepartment = reviewDepartment;
    }

    public String getReviewDepartmentName() {
        return ReviewDepartmentName;
    }

    public void setReviewDepartmentName(String reviewDepartmentName) {
        ReviewDepartmentName = reviewDepartmentName;
    }

    public String getReviewRemark() {
        return ReviewRemark;
    }

    public void setReviewRemark(String reviewRemark) {
        ReviewRemark = reviewRemark;
    }

    public long getAcceptanceUserID() {
        return AcceptanceUserID;
    }

    public void setAcceptanceUserID(long acceptanceUserID) {
        AcceptanceUserID = acceptanceUserID;
    }

    public String getAcceptanceUserName() {
        return AcceptanceUserName;
    }

    public void setAcceptanceUserName(String acceptanceUserName) {
        AcceptanceUserName = acceptanceUserName;
    }

    public long getAcceptanceDate() {
        return AcceptanceDate;
    }

    public void setAcceptanceDate(long acceptanceDate) {
        AcceptanceDate = acceptanceDate;
    }

    public int getAcceptanceResult() {
        return AcceptanceResult;
    }

    /**
     * AcceptanceResult is an int code with no range check; 0 is also the value of an unset record.
     */
    public void setAcceptanceResult(int acceptanceResult) {
        AcceptanceResult = acceptanceResult;
    }

    public String getAcceptanceRemark() {
        return AcceptanceRemark;
    }

    public void setAcceptanceRemark(String acceptanceRemark) {
        AcceptanceRemark = acceptanceRemark;
    }

    /**
     * Unlike the int flags elsewhere in this class, this one is a String, so it can be null. A
     * yes/no test must compare text with equals, and calling getIsAcceptance().equals(...) on an
     * unset record throws NullPointerException.
     */
    public String getIsAcceptance() {
        return IsAcceptance;
    }

    public void setIsAcceptance(String isAcceptance) {
        IsAcceptance = isAcceptance;
    }

    /**
     * Returns the stored list reference itself, not a copy, so adding to or removing from the
     * result changes this record. It is null until setPhotoAnnexList runs.
     */
    public List<NewSeeRepairRecordPhoto> getPhotoAnnexList() {
        return PhotoAnnexList;
    }

    /**
     * Keeps the caller's list object, so later changes the caller makes to that list show up here.
     * Null and empty lists are both accepted and stay distinct.
     */
    public void setPhotoAnnexList(List<NewSeeRepairRecordPhoto> photoAnnexList) {
        PhotoAnnexList = photoAnnexList;
    }

    public List<NewSeeRepairRecordPhoto> getDealPhotoList() {
        return DealPhotoList;
    }

    /**
     * The list reference is kept as given, so the caller and this record share one list.
     */
    public void setDealPhotoList(List<NewSeeRepairRecordPhoto> dealPhotoList) {
        DealPhotoList = dealPhotoList;
    }

    /**
     * Returns the shared list reference, or null if none was set.
     */
    public List<NewSeeRepairRecordPhoto> getReportPhotoList() {
        return ReportPhotoList;
    }

    public void setReportPhotoList(List<NewSeeRepairRecordPhoto> reportPhotoList) {
        ReportPhotoList = reportPhotoList;
    }

    /**
     * The accessor name follows the field, so bean introspection exposes this property as
     * acceptPaList.
     */
    public List<NewSeeRepairRecordPhoto> getAcceptPaList() {
        return AcceptPaList;
    }

    /**
     * Stores the caller's list reference unchanged; null is accepted.
     */
    public void setAcceptPaList(List<NewSeeRepairRecordPhoto> acceptPaList) {
        AcceptPaList = acceptPaList;
    }
}
