package com.dalterix.bean;

import java.io.Serializable;

/**
 * 农机作业服务合同。由选择界面逐项填写后经 Intent 传给合同界面，
 * 或由查看合同接口返回，所以可序列化。
 */
public class HeTongBean implements Serializable {
    private String partyA; // 服务方
    private String partyB; // 需求方
    private String operationArea; // 作业地点
    private String jobType; // 作业类型
    private String area; // 作业面积
    private String price; // 合同价款
    private String startTime; // 作业开始时间
    private String endTime; // 作业结束时间
    private String timeA; // 服务方签字日期
    private String timeB; // 需求方签字日期
    private String signA; // 服务方签字图片地址
    private String signB; // 需求方签字图片地址

    public String getPartyA() {
        return partyA;
    }

    public void setPartyA(String partyA) {
        this.partyA = partyA;
    }

    public String getPartyB() {
        return partyB;
    }

    public void setPartyB(String partyB) {
        this.partyB = partyB;
    }

    public String getOperationArea() {
        return operationArea;
    }

    public void setOperationArea(String operationArea) {
        this.operationArea = operationArea;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTimeA() {
        return timeA;
    }

    public void setTimeA(String timeA) {
        this.timeA = timeA;
    }

    public String getTimeB() {
        return timeB;
    }

    public void setTimeB(String timeB) {
        this.timeB = timeB;
    }

    public String getSignA() {
        return signA;
    }

    public void setSignA(String signA) {
        this.signA = signA;
    }

    public String getSignB() {
        return signB;
    }

    public void setSignB(String signB) {
        this.signB = signB;
    }
}
