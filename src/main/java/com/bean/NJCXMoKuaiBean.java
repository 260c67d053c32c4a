package com.bean;

/**
 * 农机查询首页的一个模块：名称和图标资源
 */
public class NJCXMoKuaiBean {
    private String name; // 模块名称
    private int image; // 图标资源id

    public NJCXMoKuaiBean(String name, int image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
