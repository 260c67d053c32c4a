package com.dalterix.lvsezhongyang.http;

/**
 * 绿色种养接口地址（拼在服务器地址后面）
 */
public enum Urls {
    登录("api/login"),
    车辆分组详情列表("api/vhc/tree"),
    单车轨迹回放("api/gps/record");

    private String url;

    Urls(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
