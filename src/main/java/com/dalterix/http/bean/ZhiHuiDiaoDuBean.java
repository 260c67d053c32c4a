package com.dalterix.http.bean;

/**
 * 智慧调度的一条
 */
public class ZhiHuiDiaoDuBean {
    private String area_name; // 地区名称
    private String create_time; // 创建时间
    private String content; // 内容

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
