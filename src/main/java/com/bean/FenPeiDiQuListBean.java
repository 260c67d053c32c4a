/*
 * Mutable record of an area string, a plan_area string and a long id, each with a getter and
 * setter.
 */
package com.bean;

import android.text.TextUtils;

public class FenPeiDiQuListBean {
    private String area;
    private String plan_area;

    private long id;

    public FenPeiDiQuListBean(String area, String plan_area, long id) {
        this.area = area;
        this.plan_area = plan_area;
        this.id = id;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * Null counts as empty here too; the stored field is left as is, so only reads see "0".
     */
    public String getPlan_area() {
        if (TextUtils.isEmpty(plan_area)) { // 为空时默认为0
            return "0";
        }
        return plan_area;
    }

    public void setPlan_area(String plan_area) {
        this.plan_area = plan_area;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
