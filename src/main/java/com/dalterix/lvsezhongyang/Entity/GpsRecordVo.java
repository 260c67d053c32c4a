package com.dalterix.lvsezhongyang.Entity;

/**
 * 单车轨迹回放的一个定位点；show 为 1 的点才画到地图上
 */
public class GpsRecordVo {
    private int show; // 1 显示
    private double lat; // 纬度
    private double lat2; // 纬度偏移
    private double lng; // 经度
    private double lng2; // 经度偏移
    private double veo; // 速度 km/h
    private int direct; // 方向
    private String cstate; // 车辆状态
    private String gps_time; // 定位时间
    private String posinfo; // 位置
    private String oil1; // 载重量(吨)
    private int sumRunACC; // 累计点火时长(秒)
    private double distance_all; // 累计里程

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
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

    public double getVeo() {
        return veo;
    }

    public void setVeo(double veo) {
        this.veo = veo;
    }

    public int getDirect() {
        return direct;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public String getCstate() {
        return cstate;
    }

    public void setCstate(String cstate) {
        this.cstate = cstate;
    }

    public String getGps_time() {
        return gps_time;
    }

    public void setGps_time(String gps_time) {
        this.gps_time = gps_time;
    }

    public String getPosinfo() {
        return posinfo;
    }

    public void setPosinfo(String posinfo) {
        this.posinfo = posinfo;
    }

    public String getOil1() {
        return oil1;
    }

    public void setOil1(String oil1) {
        this.oil1 = oil1;
    }

    public int getSumRunACC() {
        return sumRunACC;
    }

    public void setSumRunACC(int sumRunACC) {
        this.sumRunACC = sumRunACC;
    }

    public double getDistance_all() {
        return distance_all;
    }

    public void setDistance_all(double distance_all) {
        this.distance_all = distance_all;
    }
}
