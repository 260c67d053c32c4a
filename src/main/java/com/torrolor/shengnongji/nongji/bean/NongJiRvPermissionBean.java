package com.torrolor.shengnongji.nongji.bean;

import java.util.List;

/**
 * 车辆组织架构树的一个节点：下级节点 children 和本节点的车辆 data。
 * level 和 expand 只在本地用于缩进和展开。
 */
public class NongJiRvPermissionBean {
    private String id; // 节点id
    private String label; // 节点名称
    private List<NongJiRvPermissionBean> children; // 下级节点
    private List<DataBean> data; // 本节点的车辆
    private int level; // 层级
    private boolean expand; // 是否展开

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<NongJiRvPermissionBean> getChildren() {
        return children;
    }

    public void setChildren(List<NongJiRvPermissionBean> children) {
        this.children = children;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * 节点下的一辆车
     */
    public static class DataBean {
        private String id; // 车辆id
        private String cphm; // 车牌号码

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCphm() {
            return cphm;
        }

        public void setCphm(String cphm) {
            this.cphm = cphm;
        }
    }
}
