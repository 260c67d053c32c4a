/*
 * Mutable record of a vehicle's imei, plate number and hezuoshe name, with a String id and an int
 * fenPeiMianji, all set by the constructor and changed one field at a time through setters.
 */
package com.bean;

public class XJCheListBean {
    private String imei; // 车对应imei编号
    private String cph; // 车牌号
    private String hezuoshe; // 合作社名称
    /**
     * Kept as a String, unlike the long id of FenPeiDiQuListBean.
     */
    private String id;

    /**
     * Held as an int, so a fractional area must be rounded or cut before it is stored here.
     */
    private int fenPeiMianji; // 被分配的面积

    public XJCheListBean(String imei, String cph, String hezuoshe, String id, int fenPeiMianji) {
        this.imei = imei;
        this.cph = cph;
        this.hezuoshe = hezuoshe;
        this.id = id;
        this.fenPeiMianji = fenPeiMianji;
    }

    public int getFenPeiMianji() {
        return fenPeiMianji;
    }

    public void setFenPeiMianji(int fenPeiMianji) {
        this.fenPeiMianji = fenPeiMianji;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getCph() {
        return cph;
    }

    public void setCph(String cph) {
        this.cph = cph;
    }

    public String getHezuoshe() {
        return hezuoshe;
    }

    public void setHezuoshe(String hezuoshe) {
        this.hezuoshe = hezuoshe;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
