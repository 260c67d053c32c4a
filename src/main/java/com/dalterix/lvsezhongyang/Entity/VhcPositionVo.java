package com.dalterix.lvsezhongyang.Entity;

import java.io.Serializable;

/**
 * 车辆分组树中一辆车的位置和状态。分组的车辆列表经 Intent 传递，所以可序列化。
 */
public class VhcPositionVo implements Serializable {
    private long id; // 车辆id
    private String cphm; // 车牌号
    private String xingming; // 司机姓名
    private String dianhua; // 司机电话
    private double lat; // 纬度
    private double lat2; // 纬度偏移
    private double lng; // 经度
    private double lng2; // 经度偏移
    private Double veo; // 速度 km/h
    private int direct; // 方向
    private String gps_time; // 定位时间
    private String server_time; // 服务器时间
    private String cstate; // 车辆状态
    private int vhcstate; // 1 为不在线
    private int vhcTypeId; // 车辆类型，4 为作业车
    private String oil1; // 当前载重量(吨)
    private String startWeightSum; // 当天卸料量(吨)
    private String tangCount; // 运输趟次
    private double dayArea; // 今日亩数
    private String alert; // 传感器状态
    private String posinfo; // 位置

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCphm() {
        return cphm;
    }

    public void setCphm(String cphm) {
        this.cphm = cphm;
    }

    public String getXingming() {
        return xingming;
    }

    public void setXingming(String xingming) {
        this.xingming = xingming;
    }

    public String getDianhua() {
        return dianhua;
    }

    public void setDianhua(String dianhua) {
        this.dianhua = dianhua;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLat2() {
        return lat2;
    }

    public void setLat2(double lat2) {
        this.lat2 = lat2;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLng2() {
        return lng2;
    }

    public void setLng2(double lng2) {
        this.lng2 = lng2;
    }

    public Double getVeo() {
        return veo;
    }

    public void setVeo(Double veo) {
        this.veo = veo;
    }

    public int getDirect() {
        return direct;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public String getGps_time() {
        return gps_time;
    }

    public void setGps_time(String gps_time) {
        this.gps_time = gps_time;
    }

    public String getServer_time() {
        return server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public String getCstate() {
        return cstate;
    }

    public void setCstate(String cstate) {
        this.cstate = cstate;
    }

    public int getVhcstate() {
        return vhcstate;
    }

    public void setVhcstate(int vhcstate) {
        this.vhcstate = vhcstate;
    }

    public int getVhcTypeId() {
        return vhcTypeId;
    }

    public void setVhcTypeId(int vhcTypeId) {
        this.vhcTypeId = vhcTypeId;
    }

    public String getOil1() {
        return oil1;
    }

    public void setOil1(String oil1) {
        this.oil1 = oil1;
    }

    public String getStartWeightSum() {
        return startWeightSum;
    }

    public void setStartWeightSum(String startWeightSum) {
        this.startWeightSum = startWeightSum;
    }

    public String getTangCount() {
        return tangCount;
    }

    public void setTangCount(String tangCount) {
        this.tangCount = tangCount;
    }

    public double getDayArea() {
        return dayArea;
    }

    public void setDayArea(double dayArea) {
        this.dayArea = dayArea;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getPosinfo() {
        return posinfo;
    }

    public void setPosinfo(String posinfo) {
        this.posinfo = posinfo;
    }
}
