/*
 * Holds one nested record as a tree of plain, mutable data holders. The outer object keeps a dozen
 * text fields, one ZzbdDTO (which in turn holds an MJDTO) and a list of DataDTO rows. Each DataDTO
 * row can hold one ZoneDTO, whose own zone list holds ZoneDataDTO entries, and each of those has a
 * list of LineDTO points, so the deepest values are reached by chaining getters down that path.
 * Every getter and setter only reads or assigns its field, with no checks, conversion or copying.
 * No class declares a constructor, so a new instance starts with every field null and must be
 * filled through the setters before anything is read.
 */
package com.dalterix.appyanshi.bean;

import java.util.List;

/**
 * Top level of the tree: twelve String fields plus one ZzbdDTO and one list of DataDTO rows. Only
 * the implicit no-argument constructor exists, so a caller creates an instance with new
 * AppYanShiResBean() and fills it field by field. Equality is not overridden, so two instances
 * holding the same values are still unequal under equals.
 */
public class AppYanShiResBean {

    /**
     * count_year, count_pass and count_dup are held as text, not numbers. A caller that compares
     * or adds them must parse them first, because "10".compareTo("9") is negative and "10" + "9"
     * gives "109".
     */
    private String count_year;
    /**
     * avg_deep is a separate field from ZoneDTO's avr_deep and from MJDTO's and DataDTO's deep; a
     * value set on one is never seen through the others.
     */
    private String avg_deep;
    private String clyt;
    private String count_pass;
    private String ztm;
    private String seeding_volume;
    /**
     * This fullv is independent of the fullv inside ZzbdDTO. Setting one leaves the other
     * unchanged, so code that wants the nested value must go through getZzbd() first.
     */
    private String fullv;
    /**
     * Spelled minPassRate here, with accessors getMinPassRate and setMinPassRate. DataDTO has its
     * own field spelled minpassrate, with accessors getMinpassrate and setMinpassrate, and nothing
     * links the two.
     */
    private String minPassRate;
    private String imei;
    private String count_dup;
    /**
     * A single nested object, not a list. It stays null until setZzbd is called, so
     * getZzbd().getFullv() on a fresh instance throws NullPointerException.
     */
    private ZzbdDTO zzbd;
    /**
     * cphm also appears on every DataDTO row. The two are separate fields, and nothing here keeps
     * them equal.
     */
    private String cphm;
    private String cjlx;
    /**
     * Rows of the record. setData keeps the reference it is given rather than a copy, so later add
     * or clear calls on that list show through getData, and the caller and this object share one
     * list.
     */
    private List<DataDTO> data;

    /**
     * The accessor names keep the field's underscore, so this is getCount_year, not getCountYear.
     * Under JavaBeans naming, the property read from the pair is count_year.
     */
    public String getCount_year() {
        return count_year;
    }

    public void setCount_year(String count_year) {
        this.count_year = count_year;
    }

    /**
     * Returns null, not an empty list, when setData was never called. An enhanced for loop over
     * the result therefore needs a null check first.
     */
    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public String getAvg_deep() {
        return avg_deep;
    }

    public void setAvg_deep(String avg_deep) {
        this.avg_deep = avg_deep;
    }

    public String getClyt() {
        return clyt;
    }

    public void setClyt(String clyt) {
        this.clyt = clyt;
    }

    public String getCount_pass() {
        return count_pass;
    }

    public void setCount_pass(String count_pass) {
        this.count_pass = count_pass;
    }

    public String getZtm() {
        return ztm;
    }

    public void setZtm(String ztm) {
        this.ztm = ztm;
    }

    public String getSeeding_volume() {
        return seeding_volume;
    }

    public void setSeeding_volume(String seeding_volume) {
        this.seeding_volume = seeding_volume;
    }

    public String getFullv() {
        return fullv;
    }

    public void setFullv(String fullv) {
        this.fullv = fullv;
    }

    public String getMinPassRate() {
        return minPassRate;
    }

    public void setMinPassRate(String minPassRate) {
        this.minPassRate = minPassRate;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getCount_dup() {
        return count_dup;
    }

    public void setCount_dup(String count_dup) {
        this.count_dup = count_dup;
    }

    /**
     * Returns the stored ZzbdDTO itself, so setters called on the returned object change the one
     * held here.
     */
    public ZzbdDTO getZzbd() {
        return zzbd;
    }

    public void setZzbd(ZzbdDTO zzbd) {
        this.zzbd = zzbd;
    }

    public String getCphm() {
        return cphm;
    }

    public void setCphm(String cphm) {
        this.cphm = cphm;
    }

    public String getCjlx() {
        return cjlx;
    }

    public void setCjlx(String cjlx) {
        this.cjlx = cjlx;
    }

    /**
     * Static nested holder, so it can be created as new AppYanShiResBean.ZzbdDTO() without an
     * outer instance. It carries seven text fields and one MJDTO in m_J.
     */
    public static class ZzbdDTO {

        /**
         * dispan and lispan also occur in ZoneDTO under the same names. They are separate fields
         * on separate objects and are never copied between them.
         */
        private String dispan;
        private String istof;
        /**
         * Because the field name has an underscore, the accessors are getM_J and setM_J. JavaBeans
         * naming reads this pair as property m_J.
         */
        private MJDTO m_J;
        private String fullv;
        private String loadv;
        private String zerov;
        private String carv;
        private String lispan;

        public String getFullv() {
            return fullv;
        }

        public void setFullv(String fullv) {
            this.fullv = fullv;
        }

        public String getLoadv() {
            return loadv;
        }

        public void setLoadv(String loadv) {
            this.loadv = loadv;
        }

        public String getZerov() {
            return zerov;
        }

        public void setZerov(String zerov) {
            this.zerov = zerov;
        }

        /**
         * Returns the stored MJDTO or null. Reading getM_J().getDeep() on a ZzbdDTO whose m_J was
         * never set throws NullPointerException.
         */
        public MJDTO getM_J() {
            return m_J;
        }

        public void setM_J(MJDTO m_J) {
            this.m_J = m_J;
        }

        public String getCarv() {
            return carv;
        }

        public void setCarv(String carv) {
            this.carv = carv;
        }

        public String getIstof() {
            return istof;
        }

        public void setIstof(String istof) {
            this.istof = istof;
        }

        public String getDispan() {
            return dispan;
        }

        public void setDispan(String dispan) {
            this.dispan = dispan;
        }

        public String getLispan() {
            return lispan;
        }

        public void setLispan(String lispan) {
            this.lispan = lispan;
        }

        /**
         * Innermost holder under ZzbdDTO, reached as getZzbd().getM_J(). It has eight text fields,
         * and none of them is converted or checked.
         */
        public static class MJDTO {

            private String likuan;
            private String hj;
            /**
             * This deep belongs to MJDTO only. DataDTO has its own deep, and the outer class has
             * avg_deep; each is set and read on its own object.
             */
            private String deep;
            private String qzgd;
            private String shkg;
            private String srbc;
            /**
             * Spelled litype here, li_type in DataDTO and liType in ZoneDTO. These are three
             * distinct fields with accessors getLitype, getLi_type and getLiType, so a caller must
             * pick the spelling that matches the object it holds.
             */
            private String litype;
            /**
             * setTime is the field name, so its setter is setSetTime. The value is held as text
             * with no format check; any parsing into a date or time is left to the caller.
             */
            private String setTime;

            public String getLikuan() {
                return likuan;
            }

            public void setLikuan(String likuan) {
                this.likuan = likuan;
            }

            public String getHj() {
                return hj;
            }

            public void setHj(String hj) {
                this.hj = hj;
            }

            public String getDeep() {
                return deep;
            }

            public void setDeep(String deep) {
                this.deep = deep;
            }

            public String getQzgd() {
                return qzgd;
            }

            public void setQzgd(String qzgd) {
                this.qzgd = qzgd;
            }

            public String getShkg() {
                return shkg;
            }

            public void setShkg(String shkg) {
                this.shkg = shkg;
            }

            public String getSrbc() {
                return srbc;
            }

            public void setSrbc(String srbc) {
                this.srbc = srbc;
            }

            public String getLitype() {
                return litype;
            }

            public void setLitype(String litype) {
                this.litype = litype;
            }

            public String getSetTime() {
                return setTime;
            }

            public void setSetTime(String setTime) {
                this.setTime = setTime;
            }
        }
    }

    /**
     * One row of the outer data list and the widest holder here. It has mostly text fields, plus a
     * ZoneDTO in zone and an untyped list in zyry. Several fields, such as bundleQuantity,
     * protect_pass and phone, are declared among the methods after their accessors. Java lets a
     * method use a field declared later in the class, so where a declaration sits has no effect.
     */
    public static class DataDTO {

        private String id;
        private String driverid;
        /**
         * id and ids are two unrelated text fields here; nothing derives one from the other.
         */
        private String ids;
        private String et;
        private String dzName;
        /**
         * p1 and p2 are declared here and p3 further down. ZoneDTO has its own p1, p2 and p3,
         * which are not linked to these.
         */
        private String p1;
        private String p2;
        private String region;
        private String s;
        private String drivername;
        private String li_type;
        private String area_trace;
        /**
         * The accessors match the field name exactly: getPostion and setPostion.
         */
        private String postion;
        private String module;
        private String area_lou;
        private String area_line;
        private String area_zone;
        private String area_border;
        private String vhcid;
        /**
         * region and region2 are independent fields, as are dup_area and dup_area2. ZoneDTO keeps
         * its own region and dup_area as well.
         */
        private String region2;
        private String inval_area;
        private String line_count;
        private String pinghengdu;
        private String deep;
        private String st;
        /**
         * lng and lat are text, so any distance or map arithmetic must parse them first. For
         * example, Double.parseDouble("116.4") gives 116.4, a null field makes parseDouble throw
         * NullPointerException, and a non-numeric one throws NumberFormatException.
         */
        private String lng;
        private String lat;
        private String veo;
        private String dup_area2;
        private String analog;
        private String dup_area;
        private String pic;
        private String area_chong;
        private String cfalias;
        private String check_area;
        private String area;
        private String areaname;
        private String areaid;
        private String areanameid;
        private String alias;
        private String money;
        private String p3;
        private String dikuais;
        /**
         * dikuaihao appears both here and on ZoneDTO; the row's value and the zone's value are
         * stored and set separately.
         */
        private String dikuaihao;
        private String mbsl;
        private String zone_kuan;
        private String quditou;
        private String zone_len;
        private String hezuoshe;
        private String pass_area;
        private String hzs;
        private String unpass_area;
        private String cphm;
        private String area_name;
        private String zhijianstate;
        private String zone_border;
        private String dianhua;
        /**
         * One ZoneDTO per row, held by reference. ZoneDTO itself has a field also named zone, a
         * list of ZoneDataDTO, so getZone().getZone() goes from the row's ZoneDTO to that list.
         * The two same-named getters return different types.
         */
        private ZoneDTO zone;
        /**
         * zone_deep2 on the row is separate from zdeep and zdeep2 on ZoneDTO.
         */
        private String zone_deep2;
        /**
         * Declared as List<?>, so elements read through getZyry() come out as Object and need a
         * cast by the caller. Nothing but null can be added through this type, and setZyry accepts
         * a list of any element type.
         */
        private List<?> zyry;

        public String getArea_name() {
            return area_name;
        }

        public void setArea_name(String area_name) {
            this.area_name = area_name;
        }

        public String getRegion2() {
            return region2;
        }

        public void setRegion2(String region2) {
            this.region2 = region2;
        }

        public String getDup_area2() {
            return dup_area2;
        }

        public void setDup_area2(String dup_area2) {
            this.dup_area2 = dup_area2;
        }

        public String getLi_type() {
            return li_type;
        }

        public void setLi_type(String li_type) {
            this.li_type = li_type;
        }

        public String getArea_trace() {
            return area_trace;
        }

        public void setArea_trace(String area_trace) {
            this.area_trace = area_trace;
        }

        public String getDikuais() {
            return dikuais;
        }

        public void setDikuais(String dikuais) {
            this.dikuais = dikuais;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getZone_border() {
            return zone_border;
        }

        public void setZone_border(String zone_border) {
            this.zone_border = zone_border;
        }

        public String getArea_chong() {
            return area_chong;
        }

        public void setArea_chong(String area_chong) {
            this.area_chong = area_chong;
        }

        public String getAreaid() {
            return areaid;
        }

        public void setAreaid(String areaid) {
            this.areaid = areaid;
        }

        public String getZhijianstate() {
            return zhijianstate;
        }

        public void setZhijianstate(String zhijianstate) {
            this.zhijianstate = zhijianstate;
        }

        public String getDriverid() {
            return driverid;
        }

        public void setDriverid(String driverid) {
            this.driverid = driverid;
        }

        public ZoneDTO getZone() {
            return zone;
        }

        public void setZone(ZoneDTO zone) {
            this.zone = zone;
        }

        public String getArea_lou() {
            return area_lou;
        }

        public void setArea_lou(String area_lou) {
            this.area_lou = area_lou;
        }

        public String getZone_len() {
            return zone_len;
        }

        public void setZone_len(String zone_len) {
            this.zone_len = zone_len;
        }

        public String getArea_line() {
            return area_line;
        }

        public void setArea_line(String area_line) {
            this.area_line = area_line;
        }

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

        public String getArea_zone() {
            return area_zone;
        }

        public void setArea_zone(String area_zone) {
            this.area_zone = area_zone;
        }

        public String getMbsl() {
            return mbsl;
        }

        public void setMbsl(String mbsl) {
            this.mbsl = mbsl;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getDikuaihao() {
            return dikuaihao;
        }

        public void setDikuaihao(String dikuaihao) {
            this.dikuaihao = dikuaihao;
        }

        /**
         * This reads the bundleQuantity field declared just below. Moving the declaration above
         * the accessors would not change behaviour.
         */
        public String getBundleQuantity() {
            return bundleQuantity;
        }

        public void setBundleQuantity(String bundleQuantity) {
            this.bundleQuantity = bundleQuantity;
        }

        private String bundleQuantity;//捆扎数量

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getHzs() {
            return hzs;
        }

        public void setHzs(String hzs) {
            this.hzs = hzs;
        }

        public String getVeo() {
            return veo;
        }

        public void setVeo(String veo) {
            this.veo = veo;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getAreaname() {
            return areaname;
        }

        public void setAreaname(String areaname) {
            this.areaname = areaname;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public String getPinghengdu() {
            return pinghengdu;
        }

        public void setPinghengdu(String pinghengdu) {
            this.pinghengdu = pinghengdu;
        }

        /**
         * protect_pass and protect_area are two separate text fields, each declared after its own
         * accessors.
         */
        public String getProtect_pass() {
            return protect_pass;
        }

        public void setProtect_pass(String protect_pass) {
            this.protect_pass = protect_pass;
        }

        private String protect_pass;

        public String getAreanameid() {
            return areanameid;
        }

        public void setAreanameid(String areanameid) {
            this.areanameid = areanameid;
        }

        /**
         * Reads the lower-case field minpassrate of this row. The outer class's getMinPassRate
         * reads a different field on a different object.
         */
        public String getMinpassrate() {
            return minpassrate;
        }

        public void setMinpassrate(String minpassrate) {
            this.minpassrate = minpassrate;
        }

        private String minpassrate;

        public String getPass_area() {
            return pass_area;
        }

        public void setPass_area(String pass_area) {
            this.pass_area = pass_area;
        }

        public String getEt() {
            return et;
        }

        public void setEt(String et) {
            this.et = et;
        }

        public String getAnalog() {
            return analog;
        }

        public void setAnalog(String analog) {
            this.analog = analog;
        }

        /**
         * This row has four border fields: lou_border, area_border, zone_border and chong_border.
         * Each holds its own independent text value.
         */
        public String getLou_border() {
            return lou_border;
        }

        public void setLou_border(String lou_border) {
            this.lou_border = lou_border;
        }

        public String getArea_border() {
            return area_border;
        }

        public void setArea_border(String area_border) {
            this.area_border = area_border;
        }

        private String lou_border;

        /**
         * The phone field is declared after these accessors and, like the others, is null until
         * setPhone is called.
         */
        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        private String phone;

        public String getIds() {
            return ids;
        }

        public void setIds(String ids) {
            this.ids = ids;
        }

        public String getZone_kuan() {
            return zone_kuan;
        }

        public void setZone_kuan(String zone_kuan) {
            this.zone_kuan = zone_kuan;
        }

        public String getRegion() {
            return region;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public String getP1() {
            return p1;
        }

        public void setP1(String p1) {
            this.p1 = p1;
        }

        public String getDzName() {
            return dzName;
        }

        public void setDzName(String dzName) {
            this.dzName = dzName;
        }

        public String getDeep() {
            return deep;
        }

        public void setDeep(String deep) {
            this.deep = deep;
        }

        public String getP2() {
            return p2;
        }

        public void setP2(String p2) {
            this.p2 = p2;
        }

        public String getP3() {
            return p3;
        }

        public void setP3(String p3) {
            this.p3 = p3;
        }

        public String getDrivername() {
            return drivername;
        }

        public void setDrivername(String drivername) {
            this.drivername = drivername;
        }

        public String getPostion() {
            return postion;
        }

        public void setPostion(String postion) {
            this.postion = postion;
        }

        public String getInval_area() {
            return inval_area;
        }

        public void setInval_area(String inval_area) {
            this.inval_area = inval_area;
        }

        /**
         * zone_pass_rate on the row, pass_rate on ZoneDTO and pass_rate on each ZoneDataDTO are
         * three separate values. No code here computes one from the others, so a caller that needs
         * them consistent must set each one.
         */
        public String getZone_pass_rate() {
            return zone_pass_rate;
        }

        public void setZone_pass_rate(String zone_pass_rate) {
            this.zone_pass_rate = zone_pass_rate;
        }

        private String zone_pass_rate;

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getProtect_area() {
            return protect_area;
        }

        public void setProtect_area(String protect_area) {
            this.protect_area = protect_area;
        }

        private String protect_area;
        /**
         * veoPercentage is held as text beside veo, and nothing here derives it from veo. The two
         * hold whatever values were last set.
         */
        private String veoPercentage;

        public String getVeoPercentage() {
            return veoPercentage;
        }

        public void setVeoPercentage(String veoPercentage) {
            this.veoPercentage = veoPercentage;
        }

        /**
         * smooth exists both here and on ZoneDTO; the getters read different fields.
         */
        public String getSmooth() {
            return smooth;
        }

        public void setSmooth(String smooth) {
            this.smooth = smooth;
        }

        private String smooth;

        public String getSt() {
            return st;
        }

        public void setSt(String st) {
            this.st = st;
        }

        public String getVhcid() {
            return vhcid;
        }

        public void setVhcid(String vhcid) {
            this.vhcid = vhcid;
        }

        public String getLine_count() {
            return line_count;
        }

        public void setLine_count(String line_count) {
            this.line_count = line_count;
        }

        public String getDianhua() {
            return dianhua;
        }

        public void setDianhua(String dianhua) {
            this.dianhua = dianhua;
        }

        public String getQuditou() {
            return quditou;
        }

        public void setQuditou(String quditou) {
            this.quditou = quditou;
        }

        public String getUnpass_area() {
            return unpass_area;
        }

        public void setUnpass_area(String unpass_area) {
            this.unpass_area = unpass_area;
        }

        public String getCfalias() {
            return cfalias;
        }

        public void setCfalias(String cfalias) {
            this.cfalias = cfalias;
        }

        public String getS() {
            return s;
        }

        public void setS(String s) {
            this.s = s;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getCheck_area() {
            return check_area;
        }

        public void setCheck_area(String check_area) {
            this.check_area = check_area;
        }

        public String getIdcard() {
            return idcard;
        }

        public void setIdcard(String idcard) {
            this.idcard = idcard;
        }

        public String getChong_border() {
            return chong_border;
        }

        public void setChong_border(String chong_border) {
            this.chong_border = chong_border;
        }

        /**
         * One statement declares two private String fields, chong_border and idcard. Both start
         * null like every other field.
         */
        private String chong_border, idcard;

        public String getDup_area() {
            return dup_area;
        }

        public void setDup_area(String dup_area) {
            this.dup_area = dup_area;
        }

        public String getHezuoshe() {
            return hezuoshe;
        }

        public void setHezuoshe(String hezuoshe) {
            this.hezuoshe = hezuoshe;
        }

        public String getZone_deep2() {
            return zone_deep2;
        }

        public void setZone_deep2(String zone_deep2) {
            this.zone_deep2 = zone_deep2;
        }

        /**
         * Returns the stored list itself, so changes a caller makes to it are visible to anyone
         * else holding the same reference.
         */
        public List<?> getZyry() {
            return zyry;
        }

        public void setZyry(List<?> zyry) {
            this.zyry = zyry;
        }

        /**
         * Held in DataDTO.zone. Besides its text fields, it owns the list of ZoneDataDTO entries
         * in its own zone field. As in DataDTO, many fields, for example zdeep, forceArea, vhcid,
         * lng and zVeo, are declared among the methods after their accessors.
         */
        public static class ZoneDTO {

            private String useId;
            private String pos;
            private String p1;
            // Field name matches the "StringFlag" key of the response
            private String StringFlag;
            /**
             * vhcTypeid and vhcid are separate fields, and DataDTO keeps another vhcid of its own.
             */
            private String vhcTypeid;
            private String p2;
            private String p3;
            private String dispan;
            private String mianji_zone2;
            private String alias;
            private String areaid;
            private String lispan;
            /**
             * mianji, mianji_zone, mianji_zone2 and mianji_trace are four independent fields. None
             * is summed or derived from the others here.
             */
            private String mianji_zone;
            private String mianji_trace;
            private String dup_area;
            private String cfalias;
            private String pass_rate;
            private String zkuan;
            /**
             * zdeep and zdeep2 are two separate fields on this zone, apart from the row's
             * zone_deep2.
             */
            private String zdeep2;
            private String len;
            private String lat;
            /**
             * taskCard, task_id and task_card_id are three separate fields with no link between
             * them; setting one leaves the others null.
             */
            private String taskCard;
            private String direct;
            private String kuan;
            private String subsidy;
            private String task_id;
            /**
             * Entries of this zone, each with its own line list. The k-th point of entry j is read
             * as getZone().get(j).getLine().get(k). An index at or past size() throws
             * IndexOutOfBoundsException, so get(2) fails on a list of two entries.
             */
            private List<ZoneDataDTO> zone;
            /**
             * liDeep is independent of avr_deep, declared further down, and of zdeep.
             */
            private String liDeep;

            public String getP1() {
                return p1;
            }

            public void setP1(String p1) {
                this.p1 = p1;
            }

            public String getP2() {
                return p2;
            }

            public void setP2(String p2) {
                this.p2 = p2;
            }

            public String getP3() {
                return p3;
            }

            public void setP3(String p3) {
                this.p3 = p3;
            }

            public List<ZoneDataDTO> getZone() {
                return zone;
            }

            public void setZone(List<ZoneDataDTO> zone) {
                this.zone = zone;
            }

            public String getZdeep() {
                return zdeep;
            }

            public void setZdeep(String zdeep) {
                this.zdeep = zdeep;
            }

            private String zdeep;

            public String getMianji_trace() {
                return mianji_trace;
            }

            public void setMianji_trace(String mianji_trace) {
                this.mianji_trace = mianji_trace;
            }

            public String getSubsidy() {
                return subsidy;
            }

            public void setSubsidy(String subsidy) {
                this.subsidy = subsidy;
            }

            public String getDirect() {
                return direct;
            }

            public void setDirect(String direct) {
                this.direct = direct;
            }

            public String getTask_id() {
                return task_id;
            }

            public void setTask_id(String task_id) {
                this.task_id = task_id;
            }

            public String getLispan() {
                return lispan;
            }

            public void setLispan(String lispan) {
                this.lispan = lispan;
            }

            public String getMianji_zone2() {
                return mianji_zone2;
            }

            public void setMianji_zone2(String mianji_zone2) {
                this.mianji_zone2 = mianji_zone2;
            }

            public String getPass_rate() {
                return pass_rate;
            }

            public void setPass_rate(String pass_rate) {
                this.pass_rate = pass_rate;
            }

            public String getZdeep2() {
                return zdeep2;
            }

            public void setZdeep2(String zdeep2) {
                this.zdeep2 = zdeep2;
            }

            public String getAreaid() {
                return areaid;
            }

            public void setAreaid(String areaid) {
                this.areaid = areaid;
            }

            /**
             * forceArea is declared just below this getter and is read and written only through
             * this pair.
             */
            public String getForceArea() {
                return forceArea;
            }

            public void setForceArea(String forceArea) {
                this.forceArea = forceArea;
            }

            private String forceArea;

            public String getLen() {
                return len;
            }

            public void setLen(String len) {
                this.len = len;
            }


            public String getPos() {
                return pos;
            }

            public void setPos(String pos) {
                this.pos = pos;
            }

            public String getAlias() {
                return alias;
            }

            public void setAlias(String alias) {
                this.alias = alias;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getDikuaihao() {
                return dikuaihao;
            }

            public void setDikuaihao(String dikuaihao) {
                this.dikuaihao = dikuaihao;
            }

            public String getSmooth() {
                return smooth;
            }

            public void setSmooth(String smooth) {
                this.smooth = smooth;
            }

            private String dikuaihao;
            private String smooth;

            /**
             * task_card_id is declared before its accessors, unlike most late fields in this
             * class; the order makes no difference.
             */
            private String task_card_id;

            public String getTask_card_id() {
                return task_card_id;
            }

            public void setTask_card_id(String task_card_id) {
                this.task_card_id = task_card_id;
            }

            public String getVhcid() {
                return vhcid;
            }

            public void setVhcid(String vhcid) {
                this.vhcid = vhcid;
            }

            private String vhcid;

            public String getVhcTypeid() {
                return vhcTypeid;
            }

            public void setVhcTypeid(String vhcTypeid) {
                this.vhcTypeid = vhcTypeid;
            }

            public String getUseId() {
                return useId;
            }

            public void setUseId(String useId) {
                this.useId = useId;
            }

            public String getLng() {
                return lng;
            }

            public void setLng(String lng) {
                this.lng = lng;
            }

            private String lng;

            public String getKuan() {
                return kuan;
            }

            public void setKuan(String kuan) {
                this.kuan = kuan;
            }

            public String getMianji_zone() {
                return mianji_zone;
            }

            public void setMianji_zone(String mianji_zone) {
                this.mianji_zone = mianji_zone;
            }

            public String getLiType() {
                return liType;
            }

            public void setLiType(String liType) {
                this.liType = liType;
            }

            private String liType;

            public String getCfalias() {
                return cfalias;
            }

            public void setCfalias(String cfalias) {
                this.cfalias = cfalias;
            }

            public String getAvr_deep() {
                return avr_deep;
            }

            public void setAvr_deep(String avr_deep) {
                this.avr_deep = avr_deep;
            }

            private String avr_deep;


            public String getDispan() {
                return dispan;
            }

            public void setDispan(String dispan) {
                this.dispan = dispan;
            }

            public String getTaskCard() {
                return taskCard;
            }

            public void setTaskCard(String taskCard) {
                this.taskCard = taskCard;
            }

            public String getDup_area() {
                return dup_area;
            }

            public void setDup_area(String dup_area) {
                this.dup_area = dup_area;
            }

            public String getZkuan() {
                return zkuan;
            }

            public void setZkuan(String zkuan) {
                this.zkuan = zkuan;
            }

            /**
             * JavaBeans naming reads this pair as property stringFlag, with a lower-case s, while
             * the field itself is StringFlag. The setter parameter differs from the field by case
             * only, and it is assigned through this.
             */
            public String getStringFlag() {
                return StringFlag;
            }

            public void setStringFlag(String stringFlag) {
                this.StringFlag = stringFlag;
            }

            public String getLiDeep() {
                return liDeep;
            }

            public void setLiDeep(String liDeep) {
                this.liDeep = liDeep;
            }

            public String getRegion() {
                return region;
            }

            public void setRegion(String region) {
                this.region = region;
            }

            private String region;

            public String getMianji() {
                return mianji;
            }

            public void setMianji(String mianji) {
                this.mianji = mianji;
            }

            /**
             * Under JavaBeans naming, getZVeo and setZVeo give property ZVeo, because a name whose
             * first two letters are capitals keeps its case; the field itself is zVeo.
             */
            public String getZVeo() {
                return zVeo;
            }

            public void setZVeo(String zVeo) {
                this.zVeo = zVeo;
            }

            private String mianji;
            private String zVeo;

            /**
             * One entry of ZoneDTO.zone: five text fields and a list of LineDTO points. len,
             * pass_rate and direct repeat names used on ZoneDTO, but they are this entry's own
             * values.
             */
            public static class ZoneDataDTO {

                private String len;
                private String pass_rate;
                private String direct;
                /**
                 * coreLat and coreLng are text, like the other coordinates, and must be parsed
                 * before any arithmetic.
                 */
                private String coreLat;
                private String coreLng;
                /**
                 * The list of points is kept by reference. setLine stores the caller's list rather
                 * than a copy, and getLine returns null if no list was set.
                 */
                private List<LineDTO> line;

                public String getPass_rate() {
                    return pass_rate;
                }

                public void setPass_rate(String pass_rate) {
                    this.pass_rate = pass_rate;
                }

                public String getLen() {
                    return len;
                }

                public void setLen(String len) {
                    this.len = len;
                }

                public List<LineDTO> getLine() {
                    return line;
                }

                public void setLine(List<LineDTO> line) {
                    this.line = line;
                }

                public String getCoreLat() {
                    return coreLat;
                }

                public void setCoreLat(String coreLat) {
                    this.coreLat = coreLat;
                }

                public String getDirect() {
                    return direct;
                }

                public void setDirect(String direct) {
                    this.direct = direct;
                }

                public String getCoreLng() {
                    return coreLng;
                }

                public void setCoreLng(String coreLng) {
                    this.coreLng = coreLng;
                }

                /**
                 * Innermost holder, one element of a ZoneDataDTO line list, with nine text fields
                 * and no nested objects.
                 */
                public static class LineDTO {

                    private String b_id;
                    private String p;
                    /**
                     * st and veo repeat field names on DataDTO, but here they belong to this
                     * single point only.
                     */
                    private String st;
                    private String value;
                    private String veo;
                    /**
                     * gps_time is held as text with no parsing. Sorting points by it as strings
                     * follows time order only if every value has the same fixed-width format;
                     * otherwise "9" sorts after "10".
                     */
                    private String gps_time;
                    private String lng;
                    private String lat;
                    /**
                     * analog1 is a field of this point and is unrelated to DataDTO's analog.
                     */
                    private String analog1;

                    public String getP() {
                        return p;
                    }

                    public void setP(String p) {
                        this.p = p;
                    }

                    public String getSt() {
                        return st;
                    }

                    public void setSt(String st) {
                        this.st = st;
                    }

                    public String getVeo() {
                        return veo;
                    }

                    public void setVeo(String veo) {
                        this.veo = veo;
                    }

                    public String getGps_time() {
                        return gps_time;
                    }

                    public void setGps_time(String gps_time) {
                        this.gps_time = gps_time;
                    }

                    public String getLng() {
                        return lng;
                    }

                    public void setLng(String lng) {
                        this.lng = lng;
                    }

                    /**
                     * The underscore stays in the accessor names, getB_id and setB_id.
                     */
                    public String getB_id() {
                        return b_id;
                    }

                    public void setB_id(String b_id) {
                        this.b_id = b_id;
                    }

                    public String getAnalog1() {
                        return analog1;
                    }

                    public void setAnalog1(String analog1) {
                        this.analog1 = analog1;
                    }

                    public String getValue() {
                        return value;
                    }

                    public void setValue(String value) {
                        this.value = value;
                    }

                    /**
                     * Like every getter in the file, returns whatever was last set, or null if
                     * nothing was.
                     */
                    public String getLat() {
                        return lat;
                    }

                    public void setLat(String lat) {
                        this.lat = lat;
                    }
                }
            }
        }
    }
}
