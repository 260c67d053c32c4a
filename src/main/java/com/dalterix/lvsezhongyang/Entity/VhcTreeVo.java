package com.dalterix.lvsezhongyang.Entity;

import java.util.List;

/**
 * 车辆分组树的一个节点：名称、下级分组和本组车辆
 */
public class VhcTreeVo {
    private String name; // 分组名称
    private List<VhcTreeVo> children; // 下级分组
    private List<VhcPositionVo> carlist; // 本组车辆

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<VhcTreeVo> getChildren() {
        return children;
    }

    public void setChildren(List<VhcTreeVo> children) {
        this.children = children;
    }

    public List<VhcPositionVo> getCarlist() {
        return carlist;
    }

    public void setCarlist(List<VhcPositionVo> carlist) {
        this.carlist = carlist;
    }
}
