package com.bean;

/**
 * 计划任务详情里的一条分配记录：地区(或车牌)、计划面积和已完成面积
 */
public class JiHuaRenWuXiangQingBean {
    private long id; // 分配记录id
    private String area; // 地区
    private String cphm; // 车牌号(son 为 5 时)
    private String plan_area; // 计划面积(亩)
    private String finish_area; // 已完成面积(亩)
    private int son; // 分配级别，5 为单车

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCphm() {
        return cphm;
    }

    public void setCphm(String cphm) {
        this.cphm = cphm;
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

    public int getSon() {
        return son;
    }

    public void setSon(int son) {
        this.son = son;
    }
}
