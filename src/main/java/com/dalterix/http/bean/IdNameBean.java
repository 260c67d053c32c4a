package com.dalterix.http.bean;

/**
 * 字典接口返回的一项：id 和名称
 */
public class IdNameBean {
    private String id; // id
    private String name; // 名称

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
}
