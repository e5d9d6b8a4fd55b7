/*
 * Holds every field of one property-service repair order as a mutable, serializable bean, with
 * each instance field read and written through a plain getter and setter that stores or returns
 * the value exactly as given. No method validates input, derives one field from another, or keeps
 * related fields in step, so status codes, names and IDs stay consistent only if callers set them
 * together. Primitive fields start at 0 or false and object fields at null until set, and no call
 * order is required. Lists of NewSeeRepairRecordPhoto and Date values are held by reference, so
 * callers share them with the record.
 */
package com.gardarel.repairrecord.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
* 物业-服务 维修服务单信息
*/
public class NewSeeRepairRecord implements Serializable {

    /**
     * Java serialization checks this fixed number instead of a hash computed from the class shape.
     * Adding or removing fields therefore still lets older streams load, with the missing fields
     * left at 0, false or null.
     */
    private static final long serialVersionUID = 2013986127670811205L;
    /**
     * Plain String with no Javadoc; its accessors, getAdmin and setAdmin, sit further down, after
     * UsingDBAccess.
     */
    private String admin;
    /**
     * 用于接口传递BusinessID
     */
    private long BusinessID;
    /**
     * BusinessID (long), ServicesID (String) and ServiceID (int) are three separate fields. Each
     * setter writes only its own field, so setting one leaves the other two unchanged, and nothing
     * converts between them.
     */
    public long getBusinessID() {
        return BusinessID;
    }
    public void setBusinessID(long businessID) {
        BusinessID = businessID;
    }

    /**
     * 服务单ID
     */
    private String ServicesID;
    /**
     * Kept as text, so identifiers with leading zeros or letters survive unchanged. Compare with
     * equals, not ==, because two equal IDs read from different sources are usually distinct
     * String objects.
     */
    public String getServicesID() {
        return ServicesID;
    }
    public void setServicesID(String servicesID) {
        ServicesID = servicesID;
    }
    /**
     * 小区ID
     */
    private long PrecinctID;
    /**
     * Primitive long, so a record that never received a community ID reports 0 rather than null.
     * Callers cannot tell "unset" apart from an explicit 0.
     */
    public long getPrecinctID() {
        return PrecinctID;
    }
    public void setPrecinctID(long precinctID) {
        PrecinctID = precinctID;
    }
    /**
     * 客户类型ID ： 1：水 2：电 3：气 4：暖
     */
    private String CustomerTypeID;
    /**
     * The codes are stored as text, so a check for the electricity type must compare against "2"
     * with equals; the int 2 will not match. Any other string, including null, is accepted as is.
     */
    public String getCustomerTypeID() {
        return CustomerTypeID;
    }
    public void setCustomerTypeID(String customerTypeID) {
        CustomerTypeID = customerTypeID;
    }
    /**
     * 客户ID
     */
    private long CustomerID;
    /**
     * Long, like PrecinctID, whereas CustomerUserID and CustomerDepartmentID further down are int.
     * Moving a value between them needs an explicit narrowing cast, which silently drops the high
     * bits of values beyond the int range.
     */
    public long getCustomerID() {
        return CustomerID;
    }
    public void setCustomerID(long customerID) {
        CustomerID = customerID;
    }
    /**
     * 客户名称
     */
    private String CustomerName;
    public String getCustomerName() {
        return CustomerName;
    }
    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }
    /**
     * 客户房间ID
     */
    private String CustomerRoomID;
    public String getCustomerRoomID() {
        return CustomerRoomID;
    }
    public void setCustomerRoomID(String customerRoomID) {
        CustomerRoomID = customerRoomID;
    }
    /**
     * 服务单状态
     * 0 服务单中
     * 1 服务受理(已解决)
     * 2 服务完成(未解决)
     * 3 服务归档
     * 4 服务作废
     * 9 服务待服务受理
     */
    private String ProgressStatus;
    /**
     * The numeric codes are kept as a String, so code 9 is the text "9". A record built with the
     * no-argument constructor holds null here, not "0". ServiceStateName, ProgressStatusValue and
     * ServiceState are separate fields that this setter does not update.
     */
    public String getProgressStatus() {
        return ProgressStatus;
    }
    public void setProgressStatus(String progressStatus) {
        ProgressStatus = progressStatus;
    }
    /**
     * 服务单状态名称  正在使用
     * 处理中
     * 已解决
     * 未解决
     * 归档
     * 作废
     * 服务待受理（新增状态）
     */
    private String ServiceStateName;
    /**
     * Display text only. Nothing here maps ProgressStatus to this name, so after changing the
     * status code the caller must also set the matching name, or the two will disagree.
     */
    public String getServiceStateName() {
        return ServiceStateName;
    }
    public void setServiceStateName(String serviceStateName) {
        ServiceStateName = serviceStateName;
    }
    /**
     * 客户房间名称
     */
    private String CustomerRoomName;
    public String getCustomerRoomName() {
        return CustomerRoomName;
    }
    public void setCustomerRoomName(String customerRoomName) {
        CustomerRoomName = customerRoomName;
    }
    /**
     * 联系电话
     */
    private String ContactPhone;
    /**
     * Stored as free text, so formatting, leading zeros and country prefixes are kept exactly as
     * supplied. MobilePhone, ReceptionUserPhone and BackOrderUserPhone are separate fields with no
     * link to this one.
     */
    public String getContactPhone() {
        return ContactPhone;
    }
    public void setContactPhone(String contactPhone) {
        ContactPhone = contactPhone;
    }
    /**
     * 联系地址
     */
    private String ContactAddress;
    public String getContactAddress() {
        return ContactAddress;
    }
    public void setContactAddress(String contactAddress) {
        ContactAddress = contactAddress;
    }
    /**
     * 服务类型ID
     */
    private int ServiceTypeID;
    /**
     * The numeric type ID and ServiceTypeName below are independent. Changing the ID leaves the
     * old name in place until setServiceTypeName is also called.
     */
    public int getServiceTypeID() {
        return ServiceTypeID;
    }
    public void setServiceTypeID(int serviceTypeID) {
        ServiceTypeID = serviceTypeID;
    }
    /**
     * 服务类型名称
     */
    private String ServiceTypeName;
    public String getServiceTypeName() {
        return ServiceTypeName;
    }
    public void setServiceTypeName(String serviceTypeName) {
        ServiceTypeName = serviceTypeName;
    }
    /**
     * 服务等级ID
     */
    private int ServiceLevelID;
    /**
     * Separate from ServiceLevel further down, which has its own 0–3 code list. Neither setter
     * touches the other, so the two can hold different numbers for the same record.
     */
    public int getServiceLevelID() {
        return ServiceLevelID;
    }
    public void setServiceLevelID(int serviceLevelID) {
        ServiceLevelID = serviceLevelID;
    }
    /**
     * 等级名称
     */
    private String LevelName;
    public String getLevelName() {
        return LevelName;
    }
    public void setLevelName(String levelName) {
        LevelName = levelName;
    }
    /**
     * Plain String with no Javadoc. SourceName and OriginID, further down, hold related channel
     * data in their own fields and are not filled from this one.
     */
    private String Sources;
    public String getSources() {
        return Sources;
    }
    public void setSources(String sources) {
        Sources = sources;
    }
    /**
     * 标题
     */
    private String Title;
    public String getTitle() {
        return Title;
    }
    public void setTitle(String title) {
        Title = title;
    }
    /**
     * 内容
     */
    private String Content;
    public String getContent() {
        return Content;
    }
    public void setContent(String content) {
        Content = content;
    }
    /**
     * 服务接单人ID
     */
    private long ReceptionUserID;
    /**
     * Long, while the other user IDs in this record (CreateUserID, UpdateUserID,
     * DispatchingUserID, CheckUserID and others) are int, and OrderUserID and BackOrderUserID are
     * String. Code copying IDs between them must convert types explicitly.
     */
    public long getReceptionUserID() {
        return ReceptionUserID;
    }
    public void setReceptionUserID(long receptionUserID) {
        ReceptionUserID = receptionUserID;
    }
    /**
     * 录入人
     */
    private int CreateUserID;
    /**
     * Int, so assigning ReceptionUserID or another long into it needs a cast; values beyond the
     * int range wrap instead of failing.
     */
    public int getCreateUserID() {
        return CreateUserID;
    }
    public void setCreateUserID(int createUserID) {
        CreateUserID = createUserID;
    }
    /**
     * Name companion to CreateUserID; setting the ID does not look up or fill this name.
     */
    private String CreateUserName;
    public String getCreateUserName() {
        return CreateUserName;
    }
    public void setCreateUserName(String createUserName) {
        CreateUserName = createUserName;
    }
    /**
     * 更新人
     */
    private int UpdateUserID;
    public int getUpdateUserID() {
        return UpdateUserID;
    }
    public void setUpdateUserID(int updateUserID) {
        UpdateUserID = updateUserID;
    }
    /**
     * Name companion to UpdateUserID, set independently; UpdateDateTime at the end of the class is
     * also not stamped by either setter.
     */
    private String UpdateUserName;
    public String getUpdateUserName() {
        return UpdateUserName;
    }
    public void setUpdateUserName(String updateUserName) {
        UpdateUserName = updateUserName;
    }
    /**
     * 流程ID
     */
    private long FlowID;
    /**
     * Long, while StepID and CurrStepID are int. All three are plain fields with no cross-checks,
     * so a flow ID and a step ID can be set to unrelated values.
     */
    public long getFlowID() {
        return FlowID;
    }
    public void setFlowID(long flowID) {
        FlowID = flowID;
    }
    /**
     * PhotoAnnexID
     */
    private long PhotoAnnexID;
    /**
     * Holds one attachment ID, while PhotoAnnexList holds photo objects. The list is not loaded
     * from this ID, so both must be filled by the caller if both are needed.
     */
    public long getPhotoAnnexID() {
        return PhotoAnnexID;
    }
    public void setPhotoAnnexID(long photoAnnexID) {
        PhotoAnnexID = photoAnnexID;
    }
    /**
     * 进展记录ID
     */
    private long ProgressID;
    public long getProgressID() {
        return ProgressID;
    }
    public void setProgressID(long progressID) {
        ProgressID = progressID;
    }
    /**
     * 部位
     */
    private int Site;
    /**
     * Int code with no range check here; any int, including negatives, is stored.
     */
    public int getSite() {
        return Site;
    }
    public void setSite(int site) {
        Site = site;
    }
    /**
     * 升级次数
     */
    private int UpgradeTimes;
    /**
     * Plain counter with no increment method. Setting IsToUpgrade to 1 does not bump this value,
     * so callers that upgrade an order must update the count themselves, for example from 2 to 3.
     */
    public int getUpgradeTimes() {
        return UpgradeTimes;
    }
    public void setUpgradeTimes(int upgradeTimes) {
        UpgradeTimes = upgradeTimes;
    }
    /**
     * 报修图片
     */
    private long ReportPhoto;
    /**
     * Single long reference next to ReportPhotoList. Changing one does not rebuild or clear the
     * other.
     */
    public long getReportPhoto() {
        return ReportPhoto;
    }
    public void setReportPhoto(long reportPhoto) {
        ReportPhoto = reportPhoto;
    }
    /**
     * 是否延迟
     */
    private long IsDelay;
    /**
     * Declared long although it reads as a yes/no flag. Any long is stored as given, and it starts
     * at 0.
     */
    public long getIsDelay() {
        return IsDelay;
    }
    public void setIsDelay(long isDelay) {
        IsDelay = isDelay;
    }
    /**
     * 报修图片列表
     */
    private List<NewSeeRepairRecordPhoto> ReportPhotoList;
    /**
     * Returns the very list passed to the setter. Adding or removing photos through the returned
     * list changes this record, and a null list stays null. Serializing the record requires the
     * list and its elements to be serializable.
     */
    public List<NewSeeRepairRecordPhoto> getReportPhotoList() {
        return ReportPhotoList;
    }
    public void setReportPhotoList(List<NewSeeRepairRecordPhoto> reportPhotoList) {
        ReportPhotoList = reportPhotoList;
    }
    /**
     * 是否升级  0：不升级  1：升级
     */
    private int IsToUpgrade;
    /**
     * Int flag; values other than 0 and 1 are stored without complaint, so readers should not
     * assume only those two appear.
     */
    public int getIsToUpgrade() {
        return IsToUpgrade;
    }
    public void setIsToUpgrade(int isToUpgrade) {
        IsToUpgrade = isToUpgrade;
    }
    /**
     * 服务单附加图片列表
     */
    private List<NewSeeRepairRecordPhoto> PhotoAnnexList;
    public List<NewSeeRepairRecordPhoto> getPhotoAnnexList() {
        return PhotoAnnexList;
    }
    public void setPhotoAnnexList(List<NewSeeRepairRecordPhoto> photoAnnexList) {
        PhotoAnnexList = photoAnnexList;
    }
    /**
     * 处理图片列表
     */
    private List<NewSeeRepairRecordPhoto> DealPhotoList;
    /**
     * Same sharing rule as ReportPhotoList: the stored list object itself is returned, not a copy.
     * DealPhoto holds a separate long reference that this list does not update.
     */
    public List<NewSeeRepairRecordPhoto> getDealPhotoList() {
        return DealPhotoList;
    }
    public void setDealPhotoList(List<NewSeeRepairRecordPhoto> dealPhotoList) {
        DealPhotoList = dealPhotoList;
    }
    /**
     * 满意度  0：其它  1：满意  2：基本满意  3：不满意
     */
    private int Satisfaction;
    /**
     * A new record reports 0 here, which the listed codes treat as "other", so an unrated order
     * cannot be told apart from one explicitly rated 0.
     */
    public int getSatisfaction() {
        return Satisfaction;
    }
    public void setSatisfaction(int satisfaction) {
        Satisfaction = satisfaction;
    }
    /**
     * 客户对服务时效的评价  0：不评价 1 按预期2: 1小时内答复 3:2小时内答复4:当天到现场5:2天到现场
     */
    private int Timeliness;
    /**
     * Starts at 0, the "no evaluation" code. Code 1 and codes 2 to 5 are separate meanings, so a
     * value of 3 means "reply within 2 hours", not a rank.
     */
    public int getTimeliness() {
        return Timeliness;
    }
    public void setTimeliness(int timeliness) {
        Timeliness = timeliness;
    }
    /**
     * 回访结果 0：无效 1. 未解决2. 服务待反馈 3. 已解决
     */
    private int BackResult;
    /**
     * Defaults to 0, the "invalid" code. Setting this field does not change ProgressStatus or
     * Attitude.
     */
    public int getBackResult() {
        return BackResult;
    }
    public void setBackResult(int backResult) {
        BackResult = backResult;
    }
    /**
     * 回访意见
     */
    private String CustomerIdea;
    public String getCustomerIdea() {
        return CustomerIdea;
    }
    public void setCustomerIdea(String customerIdea) {
        CustomerIdea = customerIdea;
    }
    /**
     * 对服务人员的态度评价若回访结果为“未解决”，则默认为：差，提供人员选择；若回访结果为“已解决”，则默认为：好，提供人员选择；
     */
    private int Attitude;
    /**
     * The defaulting from the visit result described above is not performed by this class.
     * setBackResult leaves this field untouched, so the caller must apply any such default.
     */
    public int getAttitude() {
        return Attitude;
    }
    public void setAttitude(int attitude) {
        Attitude = attitude;
    }
    /**
     * 流程类型ID
     */
    private String FlowStyleID;
    /**
     * FlowStyleID and StyleID are both String fields for a flow type, set and read independently.
     * Keeping them equal is the caller's job.
     */
    public String getFlowStyleID() {
        return FlowStyleID;
    }
    public void setFlowStyleID(String flowStyleID) {
        FlowStyleID = flowStyleID;
    }
    /**
     * 搜索关键词
     */
    private String Keyword;
    public String getKeyword() {
        return Keyword;
    }
    public void setKeyword(String keyword) {
        Keyword = keyword;
    }
    //查询服务单的类型，1为急需处理，2为查询规定时间范围的服务单,3为查询所有服务单
    private int QueryType;
    /**
     * Starts at 0, which is not one of the three listed query kinds, so a query record must have
     * this set explicitly before use.
     */
    public int getQueryType() {
        return QueryType;
    }
    public void setQueryType(int queryType) {
        QueryType = queryType;
    }
    /**
     * 服务单ID
     */
    private int ServiceID;
    /**
     * Int, unlike the String ServicesID and the long BusinessID. A service number that does not
     * fit in an int cannot be held here.
     */
    public int getServiceID() {
        return ServiceID;
    }
    public void setServiceID(int serviceID) {
        ServiceID = serviceID;
    }
    /**
     * 是否使用商业数据库访问
     */
    private boolean UsingDBAccess;
    /**
     * Boolean, so the accessor is named isUsingDBAccess rather than get; bean tools expose it as
     * the property usingDBAccess. It defaults to false.
     */
    public boolean isUsingDBAccess() {
        return UsingDBAccess;
    }
    public void setUsingDBAccess(boolean usingDBAccess) {
        UsingDBAccess = usingDBAccess;
    }
    /**
     * Returns the String stored by setAdmin; no default other than null.
     */
    public String getAdmin() {
        return admin;
    }
    public void setAdmin(String admin) {
        this.admin = admin;
    }
    /**
     * 判断是否需要搜索具体的流程
     */
    private int IsHouseHolder;
    /**
     * Int, used as a switch per the note above; nothing here restricts it to 0 or 1.
     */
    public int getIsHouseHolder() {
        return IsHouseHolder;
    }
    public void setIsHouseHolder(int isHouseHolder) {
        IsHouseHolder = isHouseHolder;
    }
    /**
     * 当前流程ID(StepID)
      */
    private int CurrStepID;
    /**
     * CurrStepID, NextStepID, CurrentStep and StepID are four independent int fields. Advancing a
     * step means setting each one that matters; none is derived from the others.
     */
    public int getCurrStepID() {
        return CurrStepID;
    }
    public void setCurrStepID(int currStepID) {
        CurrStepID = currStepID;
    }
    /**
     * 当前用户ID
     */

    private int CurrentUserID;
    public int getCurrentUserID() {
        return CurrentUserID;
    }
    public void setCurrentUserID(int currentUserID) {
        CurrentUserID = currentUserID;
    }
    /**
     * 标志（报修）
     */
    private int ActionFlag;
    /**
     * ActionFlag and ActionId (further down) are separate ints with no link between them.
     */
    public int getActionFlag() {
        return ActionFlag;
    }
    public void setActionFlag(int actionFlag) {
        ActionFlag = actionFlag;
    }
    /**
     * 动作名称
     */
    private String ActionName;
    public String getActionName() {
        return ActionName;
    }
    public void setActionName(String actionName) {
        ActionName = actionName;
    }
    /**
     * 下一步流程ID
     */
    private int NextStepID;
    public int getNextStepID() {
        return NextStepID;
    }
    public void setNextStepID(int nextStepID) {
        NextStepID = nextStepID;
    }
    /**
     * 当前服务单状态描述
     */
    private String ProgressStatusValue;
    /**
     * Free-text description kept apart from the ProgressStatus code and ServiceStateName; all
     * three must be updated together by callers.
     */
    public String getProgressStatusValue() {
        return ProgressStatusValue;
    }
    public void setProgressStatusValue(String progressStatusValue) {
        ProgressStatusValue = progressStatusValue;
    }
    /**
     * 报修渠道名称
     */
    private String SourceName;
    public String getSourceName() {
        return SourceName;
    }
    public void setSourceName(String sourceName) {
        SourceName = sourceName;
    }
    /**
     * 房产简称全程
     */
    private String HouseShortName;
    public String getHouseShortName() {
        return HouseShortName;
    }
    public void setHouseShortName(String houseShortName) {
        HouseShortName = houseShortName;
    }
    /**
     * 当前步骤
     */
    private int CurrentStep;
    public int getCurrentStep() {
        return CurrentStep;
    }
    public void setCurrentStep(int currentStep) {
        CurrentStep = currentStep;
    }
    /**
     * 流程借记ID
     */
    private int LogID;
    /**
     * Int log ID, separate from LastDispatchingID and LastFeedBackID, which are plain fields and
     * are not filled from it.
     */
    public int getLogID() {
        return LogID;
    }
    public void setLogID(int logID) {
        LogID = logID;
    }
    /**
     * 工程名称
     */
    private String ProjectName;
    public String getProjectName() {
        return ProjectName;
    }
    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }
    /**
     * 服务类型
     */
    private int ServiceKind;
    public int getServiceKind() {
        return ServiceKind;
    }
    public void setServiceKind(int serviceKind) {
        ServiceKind = serviceKind;
    }
    /**
     * 承租人用户ID
     */
    private int CustomerUserID;
    public int getCustomerUserID() {
        return CustomerUserID;
    }
    public void setCustomerUserID(int customerUserID) {
        CustomerUserID = customerUserID;
    }

    /**
     * 承租人部门ID
     */
private int CustomerDepartmentID;
    public int getCustomerDepartmentID() {
        return CustomerDepartmentID;
    }
    public void setCustomerDepartmentID(int customerDepartmentID) {
        CustomerDepartmentID = customerDepartmentID;
    }
    /**
     * 客户部门名称
     */
    private String CustomerDepartmentName;
    public String getCustomerDepartmentName() {
        return CustomerDepartmentName;
    }
    public void setCustomerDepartmentName(String customerDepartmentName) {
        CustomerDepartmentName = customerDepartmentName;
    }
    /**
     * 房屋类型
     */
    private int HouseType;
    public int getHouseType() {
        return HouseType;
    }
    public void setHouseType(int houseType) {
        HouseType = houseType;
    }
    /**
     * 01为正在使用,00为作废,99为正在处理
     */
    private String ServiceState;
    /**
     * Kept as a String, so "01" and "1" are different values. Comparing against 1 as a number, or
     * dropping the leading zero, would miss the codes listed above.
     */
    public String getServiceState() {
        return ServiceState;
    }
    public void setServiceState(String serviceState) {
        ServiceState = serviceState;
    }
    /**
     * 联系人名称
     */
    private String ContactName;
    public String getContactName() {
        return ContactName;
    }
    public void setContactName(String contactName) {
        ContactName = contactName;
    }
    /**
     * 0为一般服务,1为收费服务,2为重点客户,3为重点维修
     */
    private int ServiceLevel;
    /**
     * 0 is both the default and the first listed level, so a record whose level was never set
     * reads as level 0.
     */
    public int getServiceLevel() {
        return ServiceLevel;
    }
    public void setServiceLevel(int serviceLevel) {
        ServiceLevel = serviceLevel;
    }
    /**
     * 上级领导批复
     */
    private String LeaderRemark;
    public String getLeaderRemark() {
        return LeaderRemark;
    }
    public void setLeaderRemark(String leaderRemark) {
        LeaderRemark = leaderRemark;
    }
    /**
     * 流程类型ID
     */
    private String StyleID;
    public String getStyleID() {
        return StyleID;
    }
    public void setStyleID(String styleID) {
        StyleID = styleID;
    }
    /**
     * 故障现象图片名称
     */
    private String SpotPictureName;
    public String getSpotPictureName() {
        return SpotPictureName;
    }
    public void setSpotPictureName(String spotPictureName) {
        SpotPictureName = spotPictureName;
    }
    /**
     * 处理结果和图（图）
     */
    private long DealPhoto;
    /**
     * Long, while AcceptancePhoto below is int; the photo reference types differ between stages
     * and need conversion when copied.
     */
    public long getDealPhoto() {
        return DealPhoto;
    }
    public void setDealPhoto(long dealPhoto) {
        DealPhoto = dealPhoto;
    }
    /**
     * 流程ID
     */
    private int StepID;
    /**
     * Int step ID, distinct from the long FlowID above, though both carry the same Chinese label.
     */
    public int getStepID() {
        return StepID;
    }
    public void setStepID(int stepID) {
        StepID = stepID;
    }
    /**
     * 建议
     */
    private String Advice;
    public String getAdvice() {
        return Advice;
    }
    public void setAdvice(String advice) {
        Advice = advice;
    }
    /**
     * 房屋管理人ID
     */
    private int CustomerManager;
    public int getCustomerManager() {
        return CustomerManager;
    }
    public void setCustomerManager(int customerManager) {
        CustomerManager = customerManager;
    }
    /**
     * 附件ID
     */
    private int FileID;
    public int getFileID() {
        return FileID;
    }
    public void setFileID(int fileID) {
        FileID = fileID;
    }
    /**
     * 保存"维修后情况描述"
     */
    private String AfterContent;
    public String getAfterContent() {
        return AfterContent;
    }
    public void setAfterContent(String afterContent) {
        AfterContent = afterContent;
    }
    /**
     * 暂时存放 "处理结果"
     */
    private String FileInfo;
    /**
     * Text kept apart from the int FileID; setting either leaves the other as it was.
     */
    public String getFileInfo() {
        return FileInfo;
    }
    public void setFileInfo(String fileInfo) {
        FileInfo = fileInfo;
    }
    /**
     * 客户联系备注（客户名称、客户地址、客户联系电话）---用于客户的反馈，在报修的时候提供有，会覆盖正常的报修时的信息
     */
    private String CustomerRemark;
    /**
     * Any override of the normal contact fields is not done in this class. ContactName,
     * ContactPhone and ContactAddress keep their own values regardless of what is stored here.
     */
    public String getCustomerRemark() {
        return CustomerRemark;
    }
    public void setCustomerRemark(String customerRemark) {
        CustomerRemark = customerRemark;
    }
    /**
     * 客户信息备注（承租人、房屋部位、套内地址、套外地址)
     */
    private String CustomerInfoRemark;
    public String getCustomerInfoRemark() {
        return CustomerInfoRemark;
    }
    public void setCustomerInfoRemark(String customerInfoRemark) {
        CustomerInfoRemark = customerInfoRemark;
    }
    /**
     * 是否收费维修（0否1是）
     */
    private int IsChargePay;
    /**
     * Int with 0 or 1 expected; stored without range checks, and starts at 0.
     */
    public int getIsChargePay() {
        return IsChargePay;
    }
    public void setIsChargePay(int isChargePay) {
        IsChargePay = isChargePay;
    }
    /**
     * 服务来源渠道
     */
    private int OriginID;
    public int getOriginID() {
        return OriginID;
    }
    public void setOriginID(int originID) {
        OriginID = originID;
    }
    /**
     * 最后一次派工流程借记ID
     */
    private int LastDispatchingID;
    public int getLastDispatchingID() {
        return LastDispatchingID;
    }
    public void setLastDispatchingID(int lastDispatchingID) {
        LastDispatchingID = lastDispatchingID;
    }
    /**
     * 派单人ID
     */
    private String OrderUserID;
    /**
     * The dispatcher's ID is a String here, while DispatchingUserID, OrderDepartment and
     * OrderPostID are int, so comparisons across them need conversion.
     */
    public String getOrderUserID() {
        return OrderUserID;
    }
    public void setOrderUserID(String orderUserID) {
        OrderUserID = orderUserID;
    }
    /**
     * 派单人姓名
     */
    private String OrderUserName;
    public String getOrderUserName() {
        return OrderUserName;
    }
    public void setOrderUserName(String orderUserName) {
        OrderUserName = orderUserName;
    }
    /**
     * 派单人部门
     */
    private int OrderDepartment;
    public int getOrderDepartment() {
        return OrderDepartment;
    }
    public void setOrderDepartment(int orderDepartment) {
        OrderDepartment = orderDepartment;
    }
    /**
     * 派单人部门名称
     */
    private String OrderDepartmentName;
    public String getOrderDepartmentName() {
        return OrderDepartmentName;
    }
    public void setOrderDepartmentName(String orderDepartmentName) {
        OrderDepartmentName = orderDepartmentName;
    }
    /**
     * 派单人岗位ID
     */
    private int OrderPostID;
    public int getOrderPostID() {
        return OrderPostID;
    }
    public void setOrderPostID(int orderPostID) {
        OrderPostID = orderPostID;
    }
    /**
     * 派单人岗位名称
     */
    private String OrderPostName;
    public String getOrderPostName() {
        return OrderPostName;
    }
    public void setOrderPostName(String orderPostName) {
        OrderPostName = orderPostName;
    }
    /**
     * 维护人ID
     */
    private int DispatchingUserID;
    public int getDispatchingUserID() {
        return DispatchingUserID;
    }
    public void setDispatchingUserID(int dispatchingUserID) {
        DispatchingUserID = dispatchingUserID;
    }
    /**
     * 维护人姓名
     */
    private String DispatchingUserName;
    public String getDispatchingUserName() {
        return DispatchingUserName;
    }
    public void setDispatchingUserName(String dispatchingUserName) {
        DispatchingUserName = dispatchingUserName;
    }
    /**
     * 服务单备注
     */
    private String DispatchingRemark;
    public String getDispatchingRemark() {
        return DispatchingRemark;
    }
    public void setDispatchingRemark(String dispatchingRemark) {
        DispatchingRemark = dispatchingRemark;
    }
    /**
     * 故障情况(流程业务)
     */
    private String SpotCircs;
    public String getSpotCircs() {
        return SpotCircs;
    }
    public void setSpotCircs(String spotCircs) {
        SpotCircs = spotCircs;
    }
    /**
     * 工时(流程业务)
     */
    private int WorkHour;
    /**
     * Whole hours only, as an int; a job of an hour and a half can be stored only as 1 or 2.
     */
    public int getWorkHour() {
        return WorkHour;
    }
    public void setWorkHour(int workHour) {
        WorkHour = workHour;
    }
    /**
     * 发起回访人ID(流程业务)
     */
    private String BackOrderUserID;
    /**
     * String, like OrderUserID, unlike the int user IDs elsewhere in the record.
     */
    public String getBackOrderUserID() {
        return BackOrderUserID;
    }
    public void setBackOrderUserID(String backOrderUserID) {
        BackOrderUserID = backOrderUserID;
    }
    /**
     * 发起回访人姓名(流程业务)
     */
    private String BackOrderUserName;
    public String getBackOrderUserName() {
        return BackOrderUserName;
    }
    public void setBackOrderUserName(String backOrderUserName) {
        BackOrderUserName = backOrderUserName;
    }
    /**
     * 发起回访人电话(流程业务)
     */
    private String BackOrderUserPhone;
    public String getBackOrderUserPhone() {
        return BackOrderUserPhone;
    }
    public void setBackOrderUserPhone(String backOrderUserPhone) {
        BackOrderUserPhone = backOrderUserPhone;
    }
    /**
     * 最后反馈ID
     */
    private int LastFeedBackID;
    public int getLastFeedBackID() {
        return LastFeedBackID;
    }
    public void setLastFeedBackID(int lastFeedBackID) {
        LastFeedBackID = lastFeedBackID;
    }
    /**
     * 是否归档
     */
    private int IsArchive;
    /**
     * The flag, ArchiveRemark, ArchiveTime and the archive status code in ProgressStatus are all
     * set separately; none updates the others.
     */
    public int getIsArchive() {
        return IsArchive;
    }
    public void setIsArchive(int isArchive) {
        IsArchive = isArchive;
    }
    /**
     * 归档备注
     */
    private String ArchiveRemark;
    public String getArchiveRemark() {
        return ArchiveRemark;
    }
    public void setArchiveRemark(String archiveRemark) {
        ArchiveRemark = archiveRemark;
    }
    /**
     * 是否已作废
     */
    private int IsCancel;
    /**
     * Int flag independent of ServiceState and ProgressStatus, which carry their own cancel codes.
     */
    public int getIsCancel() {
        return IsCancel;
    }
    public void setIsCancel(int isCancel) {
        IsCancel = isCancel;
    }
    /**
     * 是否跟进延期服务单
     */
    private int IsFollowDelay;
    public int getIsFollowDelay() {
        return IsFollowDelay;
    }
    public void setIsFollowDelay(int isFollowDelay) {
        IsFollowDelay = isFollowDelay;
    }
    /**
     * 调度顺序
     */
    private String Order;
    /**
     * String, so sort order is by text if sorted; for example "10" comes before "9".
     */
    public String getOrder() {
        return Order;
    }
    public void setOrder(String order) {
        Order = order;
    }
    /**
     * 接口ID(比如：C00010...其中的编号)
     */
    private String InterfaceID;
    public String getInterfaceID() {
        return InterfaceID;
    }
    public void setInterfaceID(String interfaceID) {
        InterfaceID = interfaceID;
    }
    /**
     * 指定用户方式 1为指定用户, 2为指定所有人, 3为指定某一角色, 4为指定条件,为1或者2的时候BindUser会指定用户ID,为3的时候BindUser会指定角色ID
     */
    private int FixStepUserWay;
    /**
     * Starts at 0, which matches none of the four listed ways, so a step-user rule must be set
     * before BindUsers is read.
     */
    public int getFixStepUserWay() {
        return FixStepUserWay;
    }
    public void setFixStepUserWay(int fixStepUserWay) {
        FixStepUserWay = fixStepUserWay;
    }
    /**
     * 绑定用户或者角色ID，多个使用逗号分隔
     */
    private String BindUsers;
    /**
     * A single comma-separated String such as "3,7,12". Splitting on commas gives three IDs, read
     * as user IDs when FixStepUserWay is 1 or 2 and role IDs when it is 3.
     */
    public String getBindUsers() {
        return BindUsers;
    }
    public void setBindUsers(String bindUsers) {
        BindUsers = bindUsers;
    }
    /**
     * 当前操作的流程ID
     */
    private int ActionId;
    public int getActionId() {
        return ActionId;
    }
    public void setActionId(int actionId) {
        ActionId = actionId;
    }
    /**
     * 前流程类型 sp.StepFlag 0为开始1为结束,NULL为中间
     */
    private int StepFlag;
    /**
     * Stored as a primitive int, so a record that never had this set reports 0.
     */
    public int getStepFlag() {
        return StepFlag;
    }
    public void setStepFlag(int stepFlag) {
        StepFlag = stepFlag;
    }
    /**
     * 筛选用户时，真的为精准的筛选，假的为选择过滤
     */
    private int IsChoice;
    public int getIsChoice() {
        return IsChoice;
    }
    public void setIsChoice(int isChoice) {
        IsChoice = isChoice;
    }
    /**
     * 是否直接答复
     */
    private int IsDirectReply;
    public int getIsDirectReply() {
        return IsDirectReply;
    }
    public void setIsDirectReply(int isDirectReply) {
        IsDirectReply = isDirectReply;
    }
    /**
     * 是否夜间报修,1为夜间报修 0为日常报修
     */
    private int IsNightService;
    /**
     * Int with 1 for night and 0 for daytime; the default 0 makes every new record a daytime order
     * until set.
     */
    public int getIsNightService() {
        return IsNightService;
    }
    public void setIsNightService(int isNightService) {
        IsNightService = isNightService;
    }
    /**
     * 故障原因
     */
    private String ProblemReason;
    public String getProblemReason() {
        return ProblemReason;
    }
    public void setProblemReason(String problemReason) {
        ProblemReason = problemReason;
    }
    /**
     * 维修方案
     */
    private String Solution;
    public String getSolution() {
        return Solution;
    }
    public void setSolution(String solution) {
        Solution = solution;
    }
    /**
     * 留言
     */
    private String Message;
    public String getMessage() {
        return Message;
    }
    public void setMessage(String message) {
        Message = message;
    }
    /**
     * 反馈人ID
     */
    private String FeedBackUserID;
    public String getFeedBackUserID() {
        return FeedBackUserID;
    }
    public void setFeedBackUserID(String feedBackUserID) {
        FeedBackUserID = feedBackUserID;
    }
    /**
     * 反馈人姓名
     */
    private String FeedBackUserName;
    public String getFeedBackUserName() {
        return FeedBackUserName;
    }
    public void setFeedBackUserName(String feedBackUserName) {
        FeedBackUserName = feedBackUserName;
    }
    /**
     * 上一步骤
     */
    private int LastID;
    public int getLastID() {
        return LastID;
    }
    public void setLastID(int lastID) {
        LastID = lastID;
    }
    /**
     * 接单用时(分钟)
     */
    private int ReceptionUseTime;
    /**
     * Whole minutes as an int; for example, 90 means one and a half hours. ProcessUseTime follows
     * the same unit, and neither is computed from the Date fields here.
     */
    public int getReceptionUseTime() {
        return ReceptionUseTime;
    }
    public void setReceptionUseTime(int receptionUseTime) {
        ReceptionUseTime = receptionUseTime;
    }
    /**
     * 处理用时(分钟)
     */
    private int ProcessUseTime;
    public int getProcessUseTime() {
        return ProcessUseTime;
    }
    public void setProcessUseTime(int processUseTime) {
        ProcessUseTime = processUseTime;
    }
    /**
     * 反馈次数
     */
    private int FeedBackCount;
    public int getFeedBackCount() {
        return FeedBackCount;
    }
    public void setFeedBackCount(int feedBackCount) {
        FeedBackCount = feedBackCount;
    }
    /**
     * 记录ID
     */
    private int RecordID;
    public int getRecordID() {
        return RecordID;
    }
    public void setRecordID(int recordID) {
        RecordID = recordID;
    }
    /**
     * 是否已阅读   0：已阅读   1：未阅读
     */
    private int IsRead;
    /**
     * The codes here are the reverse of a usual flag: a new record holds 0, which the note above
     * treats as already read, until 1 is set.
     */
    public int getIsRead() {
        return IsRead;
    }
    public void setIsRead(int isRead) {
        IsRead = isRead;
    }
    /**
     * 是否审批，0否1是
     */
    private int IsPi;
    /**
     * IsPi and IsBao are independent 0/1 ints; setting one does not change the other.
     */
    public int getIsPi() {
        return IsPi;
    }
    public void setIsPi(int isPi) {
        IsPi = isPi;
    }
    /**
     * 是否报批，0否1是
     */
    private int IsBao;
    public int getIsBao() {
        return IsBao;
    }
    public void setIsBao(int isBao) {
        IsBao = isBao;
    }
    /**
     * 存在问题
     */
    private int SubProgressID;
    public int getSubProgressID() {
        return SubProgressID;
    }
    public void setSubProgressID(int subProgressID) {
        SubProgressID = subProgressID;
    }

    /**
     * 反馈安排人ID
     */
    private int FeedBackArrangeUserID;

    public int getFeedBackArrangeUserID() {
        return FeedBackArrangeUserID;
    }
    public void setFeedBackArrangeUserID(int feedBackArrangeUserID) {
        FeedBackArrangeUserID = feedBackArrangeUserID;
    }

    /**
     * 反馈安排人姓名
     */
    private String FeedBackArrangeUserName;
    public String getFeedBackArrangeUserName() {
        return FeedBackArrangeUserName;
    }
    public void setFeedBackArrangeUserName(String feedBackArrangeUserName) {
        FeedBackArrangeUserName = feedBackArrangeUserName;
    }

    /**
     * 是否被合并
     */
    private int MergeID;
    public int getMergeID() {
        return MergeID;
    }
    public void setMergeID(int mergeID) {
        MergeID = mergeID;
    }

    /**
     * 关联工单编号(服务单解决退单会产生新的服务单，新旧服务单就产生关联)
     */
    private int RelateID;
    /**
     * Int ID of the related order, while RelateServiceID below holds a String service number. The
     * two are not kept in step.
     */
    public int getRelateID() {
        return RelateID;
    }
    public void setRelateID(int relateID) {
        RelateID = relateID;
    }

    /**
     *子服务单号
     */
    private String RelateServiceID;
    public String getRelateServiceID() {
        return RelateServiceID;
    }
    public void setRelateServiceID(String relateServiceID) {
        RelateServiceID = relateServiceID;
    }

    /**
     * 查询用户ID
     */
    private int SubUserID;
    public int getSubUserID() {
        return SubUserID;
    }
    public void setSubUserID(int subUserID) {
        SubUserID = subUserID;
    }
    /**
     * 查询用户名称
     */
    private String SubUserName;
    public String getSubUserName() {
        return SubUserName;
    }
    public void setSubUserName(String subUserName) {
        SubUserName = subUserName;
    }
    /**
     * 移动电话
     */
    private String MobilePhone;
    public String getMobilePhone() {
        return MobilePhone;
    }
    public void setMobilePhone(String mobilePhone) {
        MobilePhone = mobilePhone;
    }
    /**
     * 设备ID
     */
    private String EquipID;
    public String getEquipID() {
        return EquipID;
    }
    public void setEquipID(String equipID) {
        EquipID = equipID;
    }
    /**
     * 物业管理设备ID
     */
    private int WyglEquipID;
    /**
     * Int, unlike the String EquipID above; the two equipment IDs are separate fields.
     */
    public int getWyglEquipID() {
        return WyglEquipID;
    }
    public void setWyglEquipID(int wyglEquipID) {
        WyglEquipID = wyglEquipID;
    }
    /**
     * 设备名称
     */
    private String EquipName;
    public String getEquipName() {
        return EquipName;
    }
    public void setEquipName(String equipName) {
        EquipName = equipName;
    }
    /**
     * 设备编号
     */
    private String EquipNo;
    public String getEquipNo() {
        return EquipNo;
    }
    public void setEquipNo(String equipNo) {
        EquipNo = equipNo;
    }
    /**
     * 位置
     */
    private String Location;
    public String getLocation() {
        return Location;
    }
    public void setLocation(String location) {
        Location = location;
    }
    /**
     * 维护单位名称
     */
    private String DoupCompanyName;
    public String getDoupCompanyName() {
        return DoupCompanyName;
    }
    public void setDoupCompanyName(String doupCompanyName) {
        DoupCompanyName = doupCompanyName;
    }
    /**
     * 小区名称
     */
    private String PrecinctName;
    public String getPrecinctName() {
        return PrecinctName;
    }
    public void setPrecinctName(String precinctName) {
        PrecinctName = precinctName;
    }
    /**
     * 材料个数
     */
    private int MaterialsAmount;
    /**
     * Count held as an int and not checked, so negative counts are stored as given.
     */
    public int getMaterialsAmount() {
        return MaterialsAmount;
    }
    public void setMaterialsAmount(int materialsAmount) {
        MaterialsAmount = materialsAmount;
    }

    /**
     * 接单人手机号码
     */
    private String ReceptionUserPhone;
    public String getReceptionUserPhone() {
        return ReceptionUserPhone;
    }
    public void setReceptionUserPhone(String receptionUserPhone) {
        ReceptionUserPhone = receptionUserPhone;
    }

    /**
     * Int checker ID with no Javadoc; CheckUserName, CheckDepartment and CheckDate are separate
     * fields set on their own.
     */
    private int CheckUserID;
    public int getCheckUserID() {
        return CheckUserID;
    }
    public void setCheckUserID(int checkUserID) {
        CheckUserID = checkUserID;
    }
    /**
     * 检查人名称
     */
    private String CheckUserName;
    public String getCheckUserName() {
        return CheckUserName;
    }
    public void setCheckUserName(String checkUserName) {
        CheckUserName = checkUserName;
    }
    /**
     * 检查人部门ID
     */
    private int CheckDepartment;
    public int getCheckDepartment() {
        return CheckDepartment;
    }
    public void setCheckDepartment(int checkDepartment) {
        CheckDepartment = checkDepartment;
    }
    /**
     * 检查人部门名称
     */
    private String CheckDepartmentName;
    public String getCheckDepartmentName() {
        return CheckDepartmentName;
    }
    public void setCheckDepartmentName(String checkDepartmentName) {
        CheckDepartmentName = checkDepartmentName;
    }
    /**
     * 检查人备注
     */
    private String CheckRemark;
    public String getCheckRemark() {
        return CheckRemark;
    }
    public void setCheckRemark(String checkRemark) {
        CheckRemark = checkRemark;
    }
    /**
     * 复核人ID
     */
    private int ReviewUserID;
    public int getReviewUserID() {
        return ReviewUserID;
    }
    public void setReviewUserID(int reviewUserID) {
        ReviewUserID = reviewUserID;
    }
    /**
     *  复核人名称
     */
    private String ReviewUserName;
    public String getReviewUserName() {
        return ReviewUserName;
    }
    public void setReviewUserName(String reviewUserName) {
        ReviewUserName = reviewUserName;
    }
    /**
     * 复核人部门ID
     */
    private int ReviewDepartment;
    public int getReviewDepartment() {
        return ReviewDepartment;
    }
    public void setReviewDepartment(int reviewDepartment) {
        ReviewDepartment = reviewDepartment;
    }
    /**
     * 复核人部门名称
     */
    private String ReviewDepartmentName;
    public String getReviewDepartmentName() {
        return ReviewDepartmentName;
    }
    public void setReviewDepartmentName(String reviewDepartmentName) {
        ReviewDepartmentName = reviewDepartmentName;
    }
    /**
     * 复核人备注
     */
    private String ReviewRemark;
    public String getReviewRemark() {
        return ReviewRemark;
    }
    public void setReviewRemark(String reviewRemark) {
        ReviewRemark = reviewRemark;
    }
    /**
     * 验收人ID
     */
    private int AcceptanceUserID;
    public int getAcceptanceUserID() {
        return AcceptanceUserID;
    }
    public void setAcceptanceUserID(int acceptanceUserID) {
        AcceptanceUserID = acceptanceUserID;
    }
    /**
     * 验收人名称
     */
    private String AcceptanceUserName;
    public String getAcceptanceUserName() {
        return AcceptanceUserName;
    }
    public void setAcceptanceUserName(String acceptanceUserName) {
        AcceptanceUserName = acceptanceUserName;
    }
    /**
     * 验收结果 1为合格，0为不合格
     */
    private int AcceptanceResult;
    /**
     * 1 means pass and 0 fail, and 0 is also the default, so an order never inspected reads as
     * failed unless IsAcceptance is checked first.
     */
    public int getAcceptanceResult() {
        return AcceptanceResult;
    }
    public void setAcceptanceResult(int acceptanceResult) {
        AcceptanceResult = acceptanceResult;
    }
    /**
     * 验收备注
     */
    private String AcceptanceRemark;
    public String getAcceptanceRemark() {
        return AcceptanceRemark;
    }
    public void setAcceptanceRemark(String acceptanceRemark) {
        AcceptanceRemark = acceptanceRemark;
    }
    /**
     * 验收图ID
     */
    private int AcceptancePhoto;
    public int getAcceptancePhoto() {
        return AcceptancePhoto;
    }
    public void setAcceptancePhoto(int acceptancePhoto) {
        AcceptancePhoto = acceptancePhoto;
    }
    /**
     * 是否验收
     */
    private int IsAcceptance;
    public int getIsAcceptance() {
        return IsAcceptance;
    }
    public void setIsAcceptance(int isAcceptance) {
        IsAcceptance = isAcceptance;
    }
    /**
     * Int ID with no Javadoc. The getter getID maps to the bean property ID, because bean naming
     * keeps a name that starts with two capitals.
     */
    private int ID;
    public int getID() {
        return ID;
    }
    public void setID(int iD) {
        ID = iD;
    }
    /**
     * Free-text remark with no Javadoc, separate from the many stage-specific remark fields above.
     */
    private String Remark;
    public String getRemark() {
        return Remark;
    }
    public void setRemark(String remark) {
        Remark = remark;
    }
    /**
     * 验收图列表
     */
    private List<NewSeeRepairRecordPhoto> AcceptancePhotoList;
    /**
     * Shares the stored list in the same way as the other photo lists. AcceptancePhoto holds a
     * separate int reference.
     */
    public List<NewSeeRepairRecordPhoto> getAcceptancePhotoList() {
        return AcceptancePhotoList;
    }
    public void setAcceptancePhotoList(List<NewSeeRepairRecordPhoto> acceptancePhotoList) {
        AcceptancePhotoList = acceptancePhotoList;
    }

    /**
     * 约定上门时间
     */
    private Date AppointDate;
    /**
     * Date objects are mutable and returned as stored, so calling setTime on the result changes
     * the record. The same applies to every Date field below.
     */
    public Date getAppointDate() {
        return AppointDate;
    }
    public void setAppointDate(Date appointDate) {
        AppointDate = appointDate;
    }
    /**
     * 接单时间
     */
    private Date ReceptionDate;
    public Date getReceptionDate() {
        return ReceptionDate;
    }
    public void setReceptionDate(Date receptionDate) {
        ReceptionDate = receptionDate;
    }
    /**
     * 约定上门开始时间
     */
    private Date AppointBeginTime;
    /**
     * Stored independently of AppointEndTime; nothing here checks that the start comes before the
     * end, or that either lies within AppointDate.
     */
    public Date getAppointBeginTime() {
        return AppointBeginTime;
    }
    public void setAppointBeginTime(Date appointBeginTime) {
        AppointBeginTime = appointBeginTime;
    }
    /**
     * 约定上门结束时间
     */
    private Date AppointEndTime;
    public Date getAppointEndTime() {
        return AppointEndTime;
    }
    public void setAppointEndTime(Date appointEndTime) {
        AppointEndTime = appointEndTime;
    }
    /**
     * 预计完成日期
     */
    private Date ExpectedDate;
    public Date getExpectedDate() {
        return ExpectedDate;
    }
    public void setExpectedDate(Date expectedDate) {
        ExpectedDate = expectedDate;
    }
    /**
     * 接单人名称
     */
    private String ReceptionUserName;
    public String getReceptionUserName() {
        return ReceptionUserName;
    }
    public void setReceptionUserName(String receptionUserName) {
        ReceptionUserName = receptionUserName;
    }

    /**
     * 录入时间
     */
    private Date CreateDate;
    public Date getCreateDate() {
        return CreateDate;
    }
    public void setCreateDate(Date createDate) {
        CreateDate = createDate;
    }

    /**
     * 维护时间
     */
    private Date DistributeDate;
    public Date getDistributeDate() {
        return DistributeDate;
    }
    public void setDistributeDate(Date distributeDate) {
        DistributeDate = distributeDate;
    }

    /**
     * 要求修复时间
     */
    private Date BaseFinishTime;
    public Date getBaseFinishTime() {
        return BaseFinishTime;
    }
    public void setBaseFinishTime(Date baseFinishTime) {
        BaseFinishTime = baseFinishTime;
    }

    /**
     * 派工时间
     */
    private Date DispatchingTime;
    public Date getDispatchingTime() {
        return DispatchingTime;
    }
    public void setDispatchingTime(Date dispatchingTime) {
        DispatchingTime = dispatchingTime;
    }

    /**
     * 预计完成开始时间
     */
    private Date ArriveDate;
    public Date getArriveDate() {
        return ArriveDate;
    }
    public void setArriveDate(Date arriveDate) {
        ArriveDate = arriveDate;
    }

    /**
     * 办结时间
     */
    private Date AccomplishTime;
    public Date getAccomplishTime() {
        return AccomplishTime;
    }
    public void setAccomplishTime(Date accomplishTime) {
        AccomplishTime = accomplishTime;
    }

    /**
     * Date with no Javadoc, set only through setArchiveTime; archiving through IsArchive does not
     * fill it.
     */
    private Date ArchiveTime;

    public Date getArchiveTime() {
        return ArchiveTime;
    }

    public void setArchiveTime(Date archiveTime) {
        ArchiveTime = archiveTime;
    }

    /**
     * 服务受理时间
     */
    private Date FinishDate;
    /**
     * Set independently of AccomplishTime and ProgressStatus; a status change does not stamp this
     * date.
     */
    public Date getFinishDate() {
        return FinishDate;
    }
    public void setFinishDate(Date finishDate) {
        FinishDate = finishDate;
    }

    /**
     * 反馈安排日期
     */
    private Date FeedBackArrangeDateTime;
    public Date getFeedBackArrangeDateTime() {
        return FeedBackArrangeDateTime;
    }
    public void setFeedBackArrangeDateTime(Date feedBackArrangeDateTime) {
        FeedBackArrangeDateTime = feedBackArrangeDateTime;
    }
    /**
     * 交验日期
     */
    private Date QualityDate;
    public Date getQualityDate() {
        return QualityDate;
    }
    public void setQualityDate(Date qualityDate) {
        QualityDate = qualityDate;
    }
    /**
     * 检查时间
     */
    private Date CheckDate;
    public Date getCheckDate() {
        return CheckDate;
    }
    public void setCheckDate(Date checkDate) {
        CheckDate = checkDate;
    }
    /**
     * 复核时间
     */
    private Date ReviewDate;
    public Date getReviewDate() {
        return ReviewDate;
    }
    public void setReviewDate(Date reviewDate) {
        ReviewDate = reviewDate;
    }
    /**
     * 验收时间
     */
    private Date AcceptanceDate;
    public Date getAcceptanceDate() {
        return AcceptanceDate;
    }
    public void setAcceptanceDate(Date acceptanceDate) {
        AcceptanceDate = acceptanceDate;
    }
    /**
     * Update timestamp with no Javadoc; not refreshed by any other setter, so it changes only when
     * setUpdateDateTime is called.
     */
    private Date UpdateDateTime;
    public Date getUpdateDateTime() {
        return UpdateDateTime;
    }
    public void setUpdateDateTime(Date updateDateTime) {
        UpdateDateTime = updateDateTime;
    }
}
