package com.dalterix.bean;

import java.io.Serializable;

/**
 * 我的地块。选中后经 Intent 回传或传给编辑界面，所以可序列化。
 */
public class MyFarmlandBean implements Serializable {
    private String id; // 地块id
    private String name; // 地块名称
    private String area; // 地块面积(亩)
    private String areaType; // 地块分布
    private String position; // 作业地区
    private double lat; // 纬度
    private double lng; // 经度

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAreaType() {
        return areaType;
    }

    public void setAreaType(String areaType) {
        this.areaType = areaType;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
