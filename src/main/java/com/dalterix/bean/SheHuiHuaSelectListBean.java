package com.dalterix.bean;

/**
 * 底部选择框的一个选项：id、名称和是否选中
 */
public class SheHuiHuaSelectListBean {
    private String id; // id
    private String name; // 名称
    private boolean select; // 是否选中

    public SheHuiHuaSelectListBean(String name) {
        this.name = name;
    }

    public SheHuiHuaSelectListBean(String id, String name, boolean select) {
        this.id = id;
        this.name = name;
        this.select = select;
    }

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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
