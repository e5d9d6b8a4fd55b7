/*
 * Serializable snapshot of the step a repair order is currently at. It holds the step's identity,
 * the acting user and their status, three timestamps, the action taken, related interface ids and
 * acceptance flags. Every field is private behind a getter and setter that assign or return it
 * without validation, so the class only carries values between whatever fills it and whatever
 * reads it. Yes/no flags are ints using 1 and 0, as the field comments state.
 */
package com.gardarel.repairrecord.entity;

import java.io.Serializable;

/**
 * 维修单当前的步骤状态
 */
public class NewSeeRepairRecordCurrentStepStatus implements Serializable {


    /**
     * The fixed version id keeps earlier serialized snapshots readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 7112625923657837517L;

    /**
     * Field names are capitalised while the accessors follow getX/setX. As a result, mapping by
     * field and mapping by accessor expose differently cased names, for example StepID versus
     * stepID.
     */
    private int StepID;
    private String StepName;
    private int FixStepUserWay;
    /**
     * Primitive ints and longs default to 0, so an unset UserID or StepID cannot be told apart
     * from a real 0.
     */
    private long UserID;
    //操作用户当前维修单状态
    private int OperatorStatus;
    //操作用户开始处理时间
    private long StartDate;
    //维修单操作时间
    private long StartDealDate;
    //步骤处理结束时间
    private long DealDate;
    /**
     * Nothing here checks that InterfaceID, PreInterfaceID and JumpInterfaceID agree with each
     * other, so whoever sets them must keep them consistent.
     */
    private String InterfaceID;
    private String ActionName;
    //维修单动作
    private int ActionId;
    private String PreInterfaceID;
    private String JumpInterfaceID;
    //是否允许验收通过 1是 0否
    private int IsAcceptance;
    //是否可以跳过当前步骤 1是 0否
    private int IsCanAccept;

    /**
     * 不可跳转原因
     */
    private int CanNotAcceptReason;


    /**
     * IsCanAccept and CanNotAcceptReason are independent ints. Nothing clears the reason when
     * IsCanAccept is set to 1.
     */
    public int getIsCanAccept() {
        return IsCanAccept;
    }

    public void setIsCanAccept(int isCanAccept) {
        IsCanAccept = isCanAccept;
    }

    public int getCanNotAcceptReason() {
        return CanNotAcceptReason;
    }

    public void setCanNotAcceptReason(int canNotAcceptReason) {
        CanNotAcceptReason = canNotAcceptReason;
    }

    public int getStepID() {
        return StepID;
    }

    public void setStepID(int stepID) {
        StepID = stepID;
    }

    public String getStepName() {
        return StepName;
    }

    public void setStepName(String stepName) {
        StepName = stepName;
    }

    public int getFixStepUserWay() {
        return FixStepUserWay;
    }

    public void setFixStepUserWay(int fixStepUserWay) {
        FixStepUserWay = fixStepUserWay;
    }

    public long getUserID() {
        return UserID;
    }

    public void setUserID(long userID) {
        UserID = userID;
    }

    public int getOperatorStatus() {
        return OperatorStatus;
    }

    public void setOperatorStatus(int operatorStatus) {
        OperatorStatus = operatorStatus;
    }

    public long getStartDate() {
        return StartDate;
    }

    public void setStartDate(long startDate) {
        StartDate = startDate;
    }

    public long getStartDealDate() {
        return StartDealDate;
    }

    public void setStartDealDate(long startDealDate) {
        StartDealDate = startDealDate;
    }

    public long getDealDate() {
        return DealDate;
    }

    public void setDealDate(long dealDate) {
        DealDate = dealDate;
    }

    public String getInterfaceID() {
        return InterfaceID;
    }

    public void setInterfaceID(String interfaceID) {
        InterfaceID = interfaceID;
    }

    public String getActionName() {
        return ActionName;
    }

    public void setActionName(String actionName) {
        ActionName = actionName;
    }

    public int getActionId() {
        return ActionId;
    }

    public void setActionId(int actionId) {
        ActionId = actionId;
    }

    public String getPreInterfaceID() {
        return PreInterfaceID;
    }

    public void setPreInterfaceID(String preInterfaceID) {
        PreInterfaceID = preInterfaceID;
    }

    public String getJumpInterfaceID() {
        return JumpInterfaceID;
    }

    public void setJumpInterfaceID(String jumpInterfaceID) {
        JumpInterfaceID = jumpInterfaceID;
    }

    /**
     * IsAcceptance is a separate 1/0 flag from IsCanAccept, and neither setter changes the other.
     */
    public int getIsAcceptance() {
        return IsAcceptance;
    }

    public void setIsAcceptance(int isAcceptance) {
        IsAcceptance = isAcceptance;
    }
}
