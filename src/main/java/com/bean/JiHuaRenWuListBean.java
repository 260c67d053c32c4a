package com.bean;

import java.io.Serializable;

/**
 * 计划任务列表的一条（RenWuJiHuaM 列表接口的 data 数组元素）。
 * 整条经 Intent 传给详情和修改界面，所以可序列化。
 */
public class JiHuaRenWuListBean implements Serializable {
    private String id; // 任务id
    private String title; // 任务名称
    private String start_date; // 开始日期 yyyy-MM-dd
    private String end_date; // 结束日期 yyyy-MM-dd
    private String plan_area; // 计划面积(亩)
    private String finish_area; // 已完成面积(亩)
    private String area; // 行政区
    private String createrName; // 创建账号
    private String son; // 分配级别，5 为分配到单车

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getPlan_area() {
        return plan_area;
    }

    public void setPlan_area(String plan_area) {
        this.plan_area = plan_area;
    }

    public String getFinish_area() {
        return finish_area;
    }

    public void setFinish_area(String finish_area) {
        this.finish_area = finish_area;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public String getSon() {
        return son;
    }

    public void setSon(String son) {
        this.son = son;
    }
}
