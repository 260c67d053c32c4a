/*
 * Holds one record as a flat, mutable set of private fields, each read and written through its own
 * getter and setter, so any code can fill an instance field by field and read it back. Most values
 * are kept as Strings; only lat, lng, lat2, lng2, lat3, lng3 and veo are doubles, and direct is an
 * int. getCf is the only accessor with logic: it turns the stored cf code into a fixed Chinese
 * label instead of returning it. toString builds one line of text naming most fields and their raw
 * values.
 */
package com.dalterix.http.bean;

import android.text.TextUtils;

public class NongJiJianKongListBean {
    /**
     * Every String field starts as null and stays null until its setter is called; no setter
     * validates, trims or converts its input, so callers must expect null from any String getter
     * except getCf.
     */
    private String xiang;
    private String bei;
    private String auto_photo2;
    private String cph;
    private String state;
    private String cphm;
    /**
     * lat defaults to 0.0 when never set, so a zero read back cannot be told apart from a value
     * that was never filled in; the same holds for veo and lng below.
     */
    private double lat;
    private String area;
    private double veo;
    private double lng;
    private String rylx;
    private String module;
    private String posinfo;
    private String xingming;
    private String zylx;
    private String zynl;
    private String shi;
    private String push_area;
    private String scrq;
    private String cun;
    private String simei;
    private String btrq;
    private String status;
    private String nj_id;
    private String njys;
    private String deep;
    private String gps_time;
    private String l_name;
    /**
     * direct defaults to 0 when unset and, as a primitive, can never be null, so an absent value
     * reads the same as an explicit 0.
     */
    private int direct;
    private String alert;
    private String sip;
    private String jiazihao;
    private String kuandu;
    private String ishide;
    private String gmrq;
    private String jiju_pinpai;
    private String vhcid;
    /**
     * Holds the raw code exactly as given to setCf; no getter returns it unchanged, and only
     * toString shows it as stored.
     */
    private String cf;
    private String njlx;
    private String dianhua;
    private String xian;
    private String sheng;
    private String dispan;
    private String camera_rule;
    private String yanse;
    private String m_name;
    private String sccs;
    private String sbh;
    private String imei;
    private String njxh;
    private String njsyzt;
    private String shendu25;
    private String lispan;
    private String litypes;
    private String linums;
    private String pinpai;
    private String hezuoshe;
    private String bichang;
    private String btje;
    private String djrq;
    private String shendu0;
    private String vhc_pra;
    private String zuoyeState;
    private String synx;
    private String subsidy;
    private String server_time;
    private String pp;
    /**
     * lng2, lat3, lat2 and lng3 have getters and setters like the other fields, but toString
     * leaves them out, so they do not appear when an instance is printed.
     */
    private double lng2;
    private double lat3;
    private double lat2;
    private double lng3;
    private String jjxh;
    private String leixing;
    private String power_type;
    /**
     * Like every getter except getCf, this returns the field unchanged; for the double fields that
     * means 0.0 if the matching setter was never called.
     */
    public double getLat2() {
        return lat2;
    }

    public void setLat2(double lat2) {
        this.lat2 = lat2;
    }

    public double getLat3() {
        return lat3;
    }

    public void setLat3(double lat3) {
        this.lat3 = lat3;
    }

    public double getLng2() {
        return lng2;
    }

    public void setLng2(double lng2) {
        this.lng2 = lng2;
    }

    public double getLng3() {
        return lng3;
    }

    public void setLng3(double lng3) {
        this.lng3 = lng3;
    }

    public String getLeixing() {
        return leixing;
    }

    public void setLeixing(String leixing) {
        this.leixing = leixing;
    }


    public String getPp() {
        return pp;
    }

    public void setPp(String pp) {
        this.pp = pp;
    }

    public String getJjxh() {
        return jjxh;
    }

    public void setJjxh(String jjxh) {
        this.jjxh = jjxh;
    }

    /**
     * server_time is kept as the exact text it was set with; this class never parses or formats
     * it, so any ordering or arithmetic on it must parse it first.
     */
    public String getServer_time() {
        return server_time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public String getZynl() {
        return zynl;
    }

    public void setZynl(String zynl) {
        this.zynl = zynl;
    }

    public String getXiang() {
        return xiang;
    }

    public void setXiang(String xiang) {
        this.xiang = xiang;
    }

    public String getSubsidy() {
        return subsidy;
    }

    public void setSubsidy(String subsidy) {
        this.subsidy = subsidy;
    }

    public String getSynx() {
        return synx;
    }

    public void setSynx(String synx) {
        this.synx = synx;
    }

    public String getBei() {
        return bei;
    }

    public void setBei(String bei) {
        this.bei = bei;
    }

    public String getAuto_photo2() {
        return auto_photo2;
    }

    public void setAuto_photo2(String auto_photo2) {
        this.auto_photo2 = auto_photo2;
    }

    public String getZuoyeState() {
        return zuoyeState;
    }

    public void setZuoyeState(String zuoyeState) {
        this.zuoyeState = zuoyeState;
    }

    public String getLispan() {
        return lispan;
    }

    public void setLispan(String lispan) {
        this.lispan = lispan;
    }

    public String getGmrq() {
        return gmrq;
    }

    public void setGmrq(String gmrq) {
        this.gmrq = gmrq;
    }

    /**
     * shendu25 is stored as a String, not a number; nothing here converts or checks it, so a
     * non-numeric value is kept and returned as given.
     */
    public String getShendu25() {
        return shendu25;
    }

    public void setShendu25(String shendu25) {
        this.shendu25 = shendu25;
    }

    public String getCph() {
        return cph;
    }

    public void setCph(String cph) {
        this.cph = cph;
    }

    /**
     * state and status are separate fields with independent setters; setting one never changes the
     * other, and zuoyeState is a third, also independent.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getNjsyzt() {
        return njsyzt;
    }

    public void setNjsyzt(String njsyzt) {
        this.njsyzt = njsyzt;
    }

    public String getCphm() {
        return cphm;
    }

    public void setCphm(String cphm) {
        this.cphm = cphm;
    }

    public String getBichang() {
        return bichang;
    }

    public void setBichang(String bichang) {
        this.bichang = bichang;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getNjxh() {
        return njxh;
    }

    public void setNjxh(String njxh) {
        this.njxh = njxh;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * veo is a double, yet toString wraps it in quotes like a String field, for example
     * veo='12.5'.
     */
    public double getVeo() {
        return veo;
    }

    public void setVeo(double veo) {
        this.veo = veo;
    }

    public String getBtje() {
        return btje;
    }

    public void setBtje(String btje) {
        this.btje = btje;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getRylx() {
        return rylx;
    }

    public void setRylx(String rylx) {
        this.rylx = rylx;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getPosinfo() {
        return posinfo;
    }

    public void setPosinfo(String posinfo) {
        this.posinfo = posinfo;
    }

    public String getXingming() {
        return xingming;
    }

    public void setXingming(String xingming) {
        this.xingming = xingming;
    }

    public String getZylx() {
        return zylx;
    }

    public void setZylx(String zylx) {
        this.zylx = zylx;
    }

    public String getShi() {
        return shi;
    }

    public void setShi(String shi) {
        this.shi = shi;
    }

    public String getPush_area() {
        return push_area;
    }

    public void setPush_area(String push_area) {
        this.push_area = push_area;
    }

    public String getScrq() {
        return scrq;
    }

    public void setScrq(String scrq) {
        this.scrq = scrq;
    }

    public String getCun() {
        return cun;
    }

    public void setCun(String cun) {
        this.cun = cun;
    }

    public String getSimei() {
        return simei;
    }

    public void setSimei(String simei) {
        this.simei = simei;
    }

    public String getBtrq() {
        return btrq;
    }

    public void setBtrq(String btrq) {
        this.btrq = btrq;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNj_id() {
        return nj_id;
    }

    public void setNj_id(String nj_id) {
        this.nj_id = nj_id;
    }

    public String getDeep() {
        return deep;
    }

    public void setDeep(String deep) {
        this.deep = deep;
    }

    public String getGps_time() {
        return gps_time;
    }

    public void setGps_time(String gps_time) {
        this.gps_time = gps_time;
    }

    public String getL_name() {
        return l_name;
    }

    public void setL_name(String l_name) {
        this.l_name = l_name;
    }

    /**
     * Returns 0 both when setDirect(0) was called and when it was never called.
     */
    public int getDirect() {
        return direct;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getSip() {
        return sip;
    }

    public void setSip(String sip) {
        this.sip = sip;
    }

    public String getJiazihao() {
        return jiazihao;
    }

    public void setJiazihao(String jiazihao) {
        this.jiazihao = jiazihao;
    }

    public String getKuandu() {
        return kuandu;
    }

    public void setKuandu(String kuandu) {
        this.kuandu = kuandu;
    }

    public String getIshide() {
        return ishide;
    }

    public void setIshide(String ishide) {
        this.ishide = ishide;
    }

    public String getJiju_pinpai() {
        return jiju_pinpai;
    }

    public void setJiju_pinpai(String jiju_pinpai) {
        this.jiju_pinpai = jiju_pinpai;
    }

    public String getVhcid() {
        return vhcid;
    }

    public void setVhcid(String vhcid) {
        this.vhcid = vhcid;
    }

    /**
     * Maps the stored code to a label rather than returning it: "1" gives 单点定位, "2" gives 差分定位,
     * "4" gives RTK固定解定位, "5" gives RTK浮点解定位 and "6" gives 推算定位. Any other text, including "3",
     * "0", "01" or " 1" with a space, falls to the default and gives 定位无效, as null and "" do
     * through the else branch. Because of this mapping, getCf and setCf do not round-trip: after
     * setCf("2"), calling setCf(getCf()) stores the label, and the next getCf returns 定位无效.
     */
    public String getCf() {

        // TextUtils.isEmpty is true for both null and "", and this check must stay before the
        // switch because switching on a null String throws NullPointerException.
        if (!TextUtils.isEmpty(cf)) {

            // A String switch compares with equals, so matching is exact and sensitive to
            // whitespace; there is no numeric parsing, so "1.0" also ends in the default.
            switch (cf) {
                case "1":
                    return "单点定位";
                case "2":
                    return "差分定位";
                case "4":
                    return "RTK固定解定位";
                case "5":
                    return "RTK浮点解定位";
                case "6":
                    return "推算定位";

                // Codes outside the listed set, such as "3", land here and give the same label as
                // a missing code, so a caller cannot tell an unknown code from an empty one by the
                // result alone.
                default:
                    return "定位无效";
            }
        } else {
            // A null or empty cf reaches this branch; returning the same label as the default
            // means getCf never returns null.
            return "定位无效";
        }

    }

    /**
     * Stores the value unmapped; pass the raw code such as "4", not a label obtained from getCf,
     * or later reads will fall to the default label.
     */
    public void setCf(String cf) {
        this.cf = cf;
    }

    public String getDianhua() {
        return dianhua;
    }

    public void setDianhua(String dianhua) {
        this.dianhua = dianhua;
    }

    public String getNjys() {
        return njys;
    }

    public void setNjys(String njys) {
        this.njys = njys;
    }

    public String getXian() {
        return xian;
    }

    public void setXian(String xian) {
        this.xian = xian;
    }

    public String getShendu0() {
        return shendu0;
    }

    public void setShendu0(String shendu0) {
        this.shendu0 = shendu0;
    }

    public String getVhc_pra() {
        return vhc_pra;
    }

    public void setVhc_pra(String vhc_pra) {
        this.vhc_pra = vhc_pra;
    }

    public String getDjrq() {
        return djrq;
    }

    public void setDjrq(String djrq) {
        this.djrq = djrq;
    }

    public String getSheng() {
        return sheng;
    }

    public void setSheng(String sheng) {
        this.sheng = sheng;
    }

    /**
     * linums is kept as a single String; nothing here splits or counts it.
     */
    public String getLinums() {
        return linums;
    }

    public void setLinums(String linums) {
        this.linums = linums;
    }

    public String getDispan() {
        return dispan;
    }

    public void setDispan(String dispan) {
        this.dispan = dispan;
    }

    public String getCamera_rule() {
        return camera_rule;
    }

    public void setCamera_rule(String camera_rule) {
        this.camera_rule = camera_rule;
    }

    public String getYanse() {
        return yanse;
    }

    public void setYanse(String yanse) {
        this.yanse = yanse;
    }

    public String getM_name() {
        return m_name;
    }

    public void setM_name(String m_name) {
        this.m_name = m_name;
    }

    public String getSccs() {
        return sccs;
    }

    public void setSccs(String sccs) {
        this.sccs = sccs;
    }

    public String getLitypes() {
        return litypes;
    }

    public void setLitypes(String litypes) {
        this.litypes = litypes;
    }

    public String getSbh() {
        return sbh;
    }

    public void setSbh(String sbh) {
        this.sbh = sbh;
    }

    public String getPinpai() {
        return pinpai;
    }

    public void setPinpai(String pinpai) {
        this.pinpai = pinpai;
    }

    /**
     * Returns imei exactly as set, or null if setImei was never called; simei is a separate field
     * with its own setter.
     */
    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getHezuoshe() {
        return hezuoshe;
    }

    public void setHezuoshe(String hezuoshe) {
        this.hezuoshe = hezuoshe;
    }

    public String getNjlx() {
        return njlx;
    }

    public void setNjlx(String njlx) {
        this.njlx = njlx;
    }

    /**
     * power_type is the last field with an accessor pair; like the other plain getters it returns
     * null until set.
     */
    public String getPower_type() {
        return power_type;
    }

    public void setPower_type(String power_type) {
        this.power_type = power_type;
    }

    /**
     * Lists fields in its own order, not declaration order, each as name='value'. A null String
     * prints as null inside the quotes, for example alert='null', so a null field and the text
     * "null" look alike. lat and lng print bare, while veo and direct are quoted, for example
     * direct='0'. cf is printed raw, not through getCf, so a code of "2" shows as cf='2', not as
     * its label.
     */
    @Override
    public String toString() {
        // The text is built by one chain of + concatenations; to add a field, insert a segment
        // that begins with ", name='" and ends with the closing quote, so the comma separators and
        // quoting stay consistent with the segments already present.
        return "NongJiJianKongListBean{" +
                "leixing='" + leixing + '\'' +
                ", pp='" + pp + '\'' +
                ", jjxh='" + jjxh + '\'' +
                ", server_time='" + server_time + '\'' +
                ", zynl='" + zynl + '\'' +
                ", xiang='" + xiang + '\'' +
                ", subsidy='" + subsidy + '\'' +
                ", synx='" + synx + '\'' +
                ", bei='" + bei + '\'' +
                ", auto_photo2='" + auto_photo2 + '\'' +
                ", zuoyeState='" + zuoyeState + '\'' +
                ", lispan='" + lispan + '\'' +
                ", gmrq='" + gmrq + '\'' +
                ", shendu25='" + shendu25 + '\'' +
                ", cph='" + cph + '\'' +
                ", state='" + state + '\'' +
                ", njsyzt='" + njsyzt + '\'' +
                ", cphm='" + cphm + '\'' +
                ", bichang='" + bichang + '\'' +
                ", lat=" + lat +
                ", njxh='" + njxh + '\'' +
                ", area='" + area + '\'' +
                ", veo='" + veo + '\'' +
                ", btje='" + btje + '\'' +
                ", lng=" + lng +
                ", rylx='" + rylx + '\'' +
                ", module='" + module + '\'' +
                ", posinfo='" + posinfo + '\'' +
                ", xingming='" + xingming + '\'' +
                ", zylx='" + zylx + '\'' +
                ", shi='" + shi + '\'' +
                ", push_area='" + push_area + '\'' +
                ", scrq='" + scrq + '\'' +
                ", cun='" + cun + '\'' +
                ", simei='" + simei + '\'' +
                ", btrq='" + btrq + '\'' +
                ", status='" + status + '\'' +
                ", nj_id='" + nj_id + '\'' +
                ", deep='" + deep + '\'' +
                ", gps_time='" + gps_time + '\'' +
                ", l_name='" + l_name + '\'' +
                ", direct='" + direct + '\'' +
                ", alert='" + alert + '\'' +
                ", sip='" + sip + '\'' +
                ", jiazihao='" + jiazihao + '\'' +
                ", kuandu='" + kuandu + '\'' +
                ", ishide='" + ishide + '\'' +
                ", jiju_pinpai='" + jiju_pinpai + '\'' +
                ", vhcid='" + vhcid + '\'' +
                ", cf='" + cf + '\'' +
                ", dianhua='" + dianhua + '\'' +
                ", njys='" + njys + '\'' +
                ", xian='" + xian + '\'' +
                ", shendu0='" + shendu0 + '\'' +
                ", vhc_pra='" + vhc_pra + '\'' +
                ", djrq='" + djrq + '\'' +
                ", sheng='" + sheng + '\'' +
                ", linums='" + linums + '\'' +
                ", dispan='" + dispan + '\'' +
                ", camera_rule='" + camera_rule + '\'' +
                ", yanse='" + yanse + '\'' +
                ", m_name='" + m_name + '\'' +
                ", sccs='" + sccs + '\'' +
                ", litypes='" + litypes + '\'' +
                ", sbh='" + sbh + '\'' +
                ", pinpai='" + pinpai + '\'' +
                ", imei='" + imei + '\'' +
                ", hezuoshe='" + hezuoshe + '\'' +
                ", njlx='" + njlx + '\'' +
                ", power_type='" + power_type + '\'' +
                '}';
    }
}
