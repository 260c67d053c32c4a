package com.bean;

import com.amap.api.maps.model.LatLng;

/**
 * 测亩时的一个点：坐标和状态（1 为打的点，0 为两点之间的中点）
 */
public class MyLatLng {
    private LatLng latLng; // 坐标
    private int state; // 1 打点，0 中点

    public MyLatLng(LatLng latLng, int state) {
        this.latLng = latLng;
        this.state = state;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
