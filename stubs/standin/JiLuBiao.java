// 平台服务器的简易替身（本机的 HTTP 服务器与消息 socket）：真正的服务器还收集农机位置、向农机发指令，这些不重建
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 平台服务器替身(plain stand-in)的记录表操作:列表(按参数过滤、分页)、取一条、写(增或改)、删。
 * 替的是 app 的平台服务器(见 PingTaiFuWuQi);真服务器还收集农机的位置和传感器数据、给农机下发指令,这些没有重做。
 * .do 和 REST 两边都用它。真服务器的业务规则没有重做,这里只是把记录读出来、改回去。
 */
class JiLuBiao {

    /** 这些参数不拿来过滤记录:方法名、用户、分页、令牌 */
    static final Set<String> BU_GUOLV = new HashSet<String>(Arrays.asList(
            "m", "method", "u", "tiao", "lastID", "lastId", "lastid", "pageNo", "pageSize", "pageNum", "page",
            "rows", "size", "limit", "current", "token", "key", "keyword", "keyWord", "search", "sortBy",
            "sortingRules", "debug", "param", "_", "t", "lng", "lat", "mi", "ditu", "subsidy", "bt", "et", "st",
            "zhijian", "web", "host_url", "view", "curPage", "zNum", "num", "queryType"));
    /** 这些值表示"不限" */
    static final Set<String> BU_XIAN = new HashSet<String>(Arrays.asList("", "no", "-1", "全部", "all", "null", "undefined"));

    /** 列表:按参数过滤(记录有这个字段且值不同才去掉),关键字在各字段里找,再分页 */
    static JsonArray lie(String biaoMing, Map<String, String> cs, JsonObject pz) {
        JsonArray quan = PingTaiFuWuQi.biao(biaoMing);
        Set<String> buGuolv = new HashSet<String>(BU_GUOLV);
        if (pz.has("buguolv")) {
            for (JsonElement e : pz.getAsJsonArray("buguolv")) {
                buGuolv.add(e.getAsString());
            }
        }
        String guanjian = null;
        for (String k : new String[]{"key", "keyword", "keyWord", "search"}) {
            if (cs.get(k) != null && !cs.get(k).trim().isEmpty()) {
                guanjian = cs.get(k).trim();
            }
        }
        if (pz.has("gaiming")) {
            Map<String, String> xin = new java.util.HashMap<String, String>(cs);
            for (Map.Entry<String, JsonElement> g : pz.getAsJsonObject("gaiming").entrySet()) {
                String v = xin.remove(g.getKey());
                if (v != null) {
                    xin.put(g.getValue().getAsString(), v);
                }
            }
            cs = xin;
        }
        // paichuid:"$参数@表[键]:字段",那条记录的这个字段里列的 id 不列(如订单已分配的机手)
        Set<String> paichu = new HashSet<String>(jianLie(pz.has("paichuid") ? xuanZhi(pz.get("paichuid").getAsString(), cs) : null));
        JsonArray jg = new JsonArray();
        synchronized (PingTaiFuWuQi.class) {
            for (JsonElement e : quan) {
                JsonObject jl = e.getAsJsonObject();
                boolean liu = !paichu.contains(PingTaiFuWuQi.zhi(jl, "id"));
                for (Map.Entry<String, String> c : cs.entrySet()) {
                    if (buGuolv.contains(c.getKey()) || BU_XIAN.contains(c.getValue()) && !kongGuoLv(pz, c)) {
                        continue;
                    }
                    if (pz.has("quanbu") && pz.getAsJsonObject("quanbu").has(c.getKey())
                            && pz.getAsJsonObject("quanbu").get(c.getKey()).getAsString().equals(c.getValue())) {
                        continue;
                    }
                    String v = PingTaiFuWuQi.zhi(jl, c.getKey());
                    if (v != null && jl.get(c.getKey()).isJsonPrimitive() && !v.equals(c.getValue())) {
                        liu = false;
                        break;
                    }
                }
                if (liu && guanjian != null && !jl.toString().contains(guanjian)) {
                    liu = false;
                }
                if (liu) {
                    jg.add(jl.deepCopy());
                }
            }
        }
        for (JsonElement e : jg) {
            duChu(e.getAsJsonObject(), pz);
        }
        if (pz.has("daoxu")) {
            JsonArray dao = new JsonArray();
            for (int i = jg.size() - 1; i >= 0; i--) {
                dao.add(jg.get(i));
            }
            jg = dao;
        }
        return fenYe(fanWei(shiDuan(jg, cs, pz), cs, pz), cs);
    }

    /**
     * 范围:配置 banjing 是半径(米)的请求参数,只留离请求的 lat、lng 不超过这么远的记录,
     * 距离记在配置 juli 的字段里(同 REST 的 juli,见 ApiChuLi.suanJuLi);请求没给位置或半径时不限
     */
    static JsonArray fanWei(JsonArray a, Map<String, String> cs, JsonObject pz) {
        if (!pz.has("banjing")) {
            return a;
        }
        double r;
        try {
            r = Double.parseDouble(cs.get(pz.get("banjing").getAsString()));
            Double.parseDouble(cs.get("lat"));
            Double.parseDouble(cs.get("lng"));
        } catch (Exception e) {
            return a;
        }
        String ziduan = pz.has("juli") ? pz.get("juli").getAsString() : "distance";
        ApiChuLi.suanJuLi(a, cs, ziduan);
        JsonArray jg = new JsonArray();
        for (JsonElement e : a) {
            String jl = PingTaiFuWuQi.zhi(e.getAsJsonObject(), ziduan);
            if (jl != null && Double.parseDouble(jl) <= r) {
                jg.add(e);
            }
        }
        return jg;
    }

    /**
     * 时段:配置 shiduan 是记录里的时间字段,只留在请求的 st 或 bt(起)到 et(止)之间的记录。
     * 时间可以是 "2024-5-6 0:00"、"2024-05-06T00:00:00" 这样的写法,只给日期时止到这天的末尾。
     */
    static JsonArray shiDuan(JsonArray a, Map<String, String> cs, JsonObject pz) {
        if (!pz.has("shiduan")) {
            return a;
        }
        String ziduan = pz.get("shiduan").getAsString();
        String qi = shiJian(diYi(cs, "st", "bt"), "00:00:00");
        String zhi = shiJian(cs.get("et"), "23:59:59");
        JsonArray jg = new JsonArray();
        for (JsonElement e : a) {
            String t = shiJian(PingTaiFuWuQi.zhi(e.getAsJsonObject(), ziduan), "00:00:00");
            if (t != null && ((qi != null && t.compareTo(qi) < 0) || (zhi != null && t.compareTo(zhi) > 0))) {
                continue;
            }
            jg.add(e);
        }
        return jg;
    }

    /** 把时间写成 "yyyy-MM-dd HH:mm:ss" 好比较;没有时分秒的用 moren 补,空或认不出时 null */
    static String shiJian(String s, String moren) {
        if (s == null || !s.trim().matches("\\d{4}\\D\\d{1,2}\\D\\d{1,2}.*")) {
            return null;
        }
        String[] d = s.trim().split("\\D+");
        String[] m = moren.split(":");
        int[] z = new int[6];
        for (int i = 0; i < 6; i++) {
            z[i] = Integer.parseInt(i < d.length ? d[i] : m[i - 3]);
        }
        return String.format("%04d-%02d-%02d %02d:%02d:%02d", z[0], z[1], z[2], z[3], z[4], z[5]);
    }

    /**
     * 农机的位置只存一份(记录的 lat、lng,就是地图上的坐标);配置 weizhi 按读它的界面算出 lat2、lng2、lat3、lng3:
     * "pianyi" 是相对 lat、lng 的偏移(附近农机加上偏移得标注点和卫星图的点),"biaozhu" 是标注点本身(农机监控的地图)。
     */
    static JsonArray weiZhi(JsonArray a, JsonObject pz) {
        if (!pz.has("weizhi")) {
            return a;
        }
        boolean pianyi = pz.get("weizhi").getAsString().equals("pianyi");
        for (JsonElement e : a) {
            JsonObject jl = e.getAsJsonObject();
            if (!jl.has("lat") || !jl.has("lng")) {
                continue;
            }
            for (String ziduan : new String[]{"lat", "lng"}) {
                double v = pianyi ? 0 : jl.get(ziduan).getAsDouble();
                jl.addProperty(ziduan + "2", v);
                jl.addProperty(ziduan + "3", v);
            }
        }
        return a;
    }

    /** 配置 kongguolv 里的参数值为空时也过滤(如 getArea 的 code 为空时只要上级为空的,即最上一级) */
    static boolean kongGuoLv(JsonObject pz, Map.Entry<String, String> c) {
        if (!c.getValue().isEmpty() || !pz.has("kongguolv")) {
            return false;
        }
        for (JsonElement e : pz.getAsJsonArray("kongguolv")) {
            if (e.getAsString().equals(c.getKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 按条件数条数(配置 tongji:{回复的键:{字段:值}}):请求的过滤加上这些字段的值,不分页,
     * 如旱厕改造这个村里各验收类型的户数
     */
    static JsonObject tongJi(String biaoMing, Map<String, String> cs, JsonObject tongji, JsonObject pz) {
        JsonObject jg = new JsonObject();
        for (Map.Entry<String, JsonElement> t : tongji.entrySet()) {
            Map<String, String> tj = new java.util.HashMap<String, String>(cs);
            for (String k : new String[]{"lastID", "lastId", "lastid", "tiao", "pageNo", "pageNum", "page", "current"}) {
                tj.remove(k);
            }
            for (Map.Entry<String, JsonElement> z : t.getValue().getAsJsonObject().entrySet()) {
                tj.put(z.getKey(), z.getValue().getAsString());
            }
            jg.addProperty(t.getKey(), lie(biaoMing, tj, pz).size());
        }
        return jg;
    }

    /**
     * 写好后按表的配置整理存下的记录(主键是 id 的那条):jilumoren 里的字段记录没有时补上(新记录的默认值,如未绑定);
     * shuzi 里的字段存成数(空的或不是数的存 0),app 用 getInt/getDouble 读它们
     */
    static void zhengLi(String biaoMing, String id, JsonObject pz) {
        synchronized (PingTaiFuWuQi.class) {
            JsonObject jl = null;
            for (JsonElement e : PingTaiFuWuQi.biao(biaoMing)) {
                if (id != null && id.equals(PingTaiFuWuQi.zhi(e.getAsJsonObject(), "id"))) {
                    jl = e.getAsJsonObject();
                }
            }
            if (jl == null) {
                return;
            }
            if (pz.has("jilumoren")) {
                for (Map.Entry<String, JsonElement> e : pz.getAsJsonObject("jilumoren").entrySet()) {
                    if (!jl.has(e.getKey())) {
                        jl.add(e.getKey(), e.getValue().deepCopy());
                    }
                }
            }
            if (pz.has("shuzi")) {
                for (JsonElement e : pz.getAsJsonArray("shuzi")) {
                    String v = PingTaiFuWuQi.zhi(jl, e.getAsString());
                    java.math.BigDecimal shu = java.math.BigDecimal.ZERO;
                    try {
                        shu = new java.math.BigDecimal(v.trim());
                    } catch (Exception ex) {
                        // 空的、没有的、不是数的都存 0
                    }
                    jl.addProperty(e.getAsString(), shu);
                }
            }
        }
    }

    /** 回复里的记录(已是副本)再带一份字段名加前缀的(配置 qianzhui,如棉包详情读的 xxqrcode、xxcphm…) */
    static JsonObject qianZhui(JsonObject jl, String qz) {
        for (Map.Entry<String, JsonElement> e : jl.deepCopy().entrySet()) {
            if (!e.getKey().startsWith(qz)) {
                jl.add(qz + e.getKey(), e.getValue());
            }
        }
        return jl;
    }

    /**
     * 读出时按配置改一条记录(已是副本)的样子:lianjie:{字段:键},这个字段是 [{键:名字},..] 时换成 "名字,名字"
     * (列表里显示名字,详情里还是数组);xianshi:{字段:{码:名字}},存的是码的字段回名字(如订单状态 "3" 回 "待分配");
     * qianzhui:前缀,再带一份加前缀的字段(见 qianZhui)。
     */
    static JsonObject duChu(JsonObject jl, JsonObject pz) {
        if (pz.has("qianzhui")) {
            qianZhui(jl, pz.get("qianzhui").getAsString());
        }
        if (pz.has("lianjie")) {
            for (Map.Entry<String, JsonElement> l : pz.getAsJsonObject("lianjie").entrySet()) {
                JsonElement z = jl.get(l.getKey());
                if (z != null && z.isJsonArray()) {
                    StringBuilder ming = new StringBuilder();
                    for (JsonElement x : z.getAsJsonArray()) {
                        String m = x.isJsonObject() ? PingTaiFuWuQi.zhi(x.getAsJsonObject(), l.getValue().getAsString()) : null;
                        ming.append(ming.length() == 0 ? "" : ",").append(m == null ? "" : m);
                    }
                    jl.addProperty(l.getKey(), ming.toString());
                }
            }
        }
        if (pz.has("xianshi")) {
            for (Map.Entry<String, JsonElement> x : pz.getAsJsonObject("xianshi").entrySet()) {
                String ma = PingTaiFuWuQi.zhi(jl, x.getKey());
                if (ma != null && x.getValue().getAsJsonObject().has(ma)) {
                    jl.add(x.getKey(), x.getValue().getAsJsonObject().get(ma).deepCopy());
                }
            }
        }
        return jl;
    }

    /**
     * 几张表拼成一个对象(选择框的数据等):biaos 里 键 -> 表名,或 {"biao":表名,"guolv":{字段:值},
     * "canshu":{字段:请求参数},"yi":true(只要第一条,给对象)}。
     */
    static JsonObject zuHe(JsonObject biaos, Map<String, String> cs) {
        JsonObject jg = new JsonObject();
        for (Map.Entry<String, JsonElement> e : biaos.entrySet()) {
            String ming;
            boolean yi = false;
            Map<String, String> guolv = new java.util.HashMap<String, String>();
            if (e.getValue().isJsonPrimitive()) {
                ming = e.getValue().getAsString();
            } else {
                JsonObject o = e.getValue().getAsJsonObject();
                ming = o.get("biao").getAsString();
                yi = o.has("yi");
                if (o.has("guolv")) {
                    for (Map.Entry<String, JsonElement> g : o.getAsJsonObject("guolv").entrySet()) {
                        guolv.put(g.getKey(), g.getValue().getAsString());
                    }
                }
                // canshu:{字段:请求参数},按请求里的值过滤
                if (o.has("canshu")) {
                    for (Map.Entry<String, JsonElement> g : o.getAsJsonObject("canshu").entrySet()) {
                        String v = cs.get(g.getValue().getAsString());
                        if (v != null) {
                            guolv.put(g.getKey(), v);
                        }
                    }
                }
            }
            JsonArray a = lie(ming, guolv, PingTaiFuWuQi.peiZhi(ming));
            if (yi) {
                jg.add(e.getKey(), a.size() > 0 ? a.get(0) : new JsonObject());
            } else {
                jg.add(e.getKey(), a);
            }
        }
        return jg;
    }

    /** 按某个字段分组数条数,如 {"NOTICE":2,"MANAGE":1} */
    static JsonObject shu(String biaoMing, Map<String, String> cs, String fenzu, JsonObject pz) {
        JsonObject jg = new JsonObject();
        for (JsonElement e : lie(biaoMing, cs, pz)) {
            String v = PingTaiFuWuQi.zhi(e.getAsJsonObject(), fenzu);
            if (v != null) {
                jg.addProperty(v, jg.has(v) ? jg.get(v).getAsInt() + 1 : 1);
            }
        }
        return jg;
    }

    /** 按主键做成一个对象:{主键值: 记录},只要 jianJi 里的(空就全要) */
    static JsonObject ying(String biaoMing, Set<String> jianJi, String zhujian) {
        JsonObject jg = new JsonObject();
        synchronized (PingTaiFuWuQi.class) {
            for (JsonElement e : PingTaiFuWuQi.biao(biaoMing)) {
                String k = PingTaiFuWuQi.zhi(e.getAsJsonObject(), zhujian);
                if (k != null && (jianJi.isEmpty() || jianJi.contains(k))) {
                    jg.add(k, e.deepCopy());
                }
            }
        }
        return jg;
    }

    /** 分页:lastID(上一页最后一条的 id)+ tiao(条数),或 页码 + 每页条数 */
    static JsonArray fenYe(JsonArray a, Map<String, String> cs) {
        int kai = 0;
        int shu = a.size();
        String last = diYi(cs, "lastID", "lastId", "lastid");
        if (last != null && !last.isEmpty() && !last.equals("0")) {
            for (int i = 0; i < a.size(); i++) {
                if (last.equals(PingTaiFuWuQi.zhi(a.get(i).getAsJsonObject(), "id"))) {
                    kai = i + 1;
                }
            }
        }
        String tiao = cs.get("tiao");
        String ye = diYi(cs, "pageNo", "pageNum", "page", "current");
        String meiye = diYi(cs, "pageSize", "rows", "size", "limit");
        try {
            if (tiao != null && !tiao.isEmpty() && !tiao.equals("0")) {
                shu = Integer.parseInt(tiao);
            } else if (ye != null && meiye != null) {
                shu = Integer.parseInt(meiye);
                kai = (Math.max(1, Integer.parseInt(ye)) - 1) * shu;
            }
        } catch (NumberFormatException e) {
            // 不是数字就不分页
        }
        JsonArray jg = new JsonArray();
        for (int i = kai; i < a.size() && i < kai + shu; i++) {
            jg.add(a.get(i));
        }
        return jg;
    }

    static String diYi(Map<String, String> cs, String... ming) {
        for (String m : ming) {
            if (cs.get(m) != null) {
                return cs.get(m);
            }
        }
        return null;
    }

    /** 按主键找一条;没给主键就取过滤后的第一条 */
    static JsonObject yi(String biaoMing, Map<String, String> cs, String zhujian, String jian, JsonObject pz) {
        if (jian != null && !jian.isEmpty()) {
            synchronized (PingTaiFuWuQi.class) {
                for (JsonElement e : PingTaiFuWuQi.biao(biaoMing)) {
                    if (jian.equals(PingTaiFuWuQi.zhi(e.getAsJsonObject(), zhujian))) {
                        return duChu(e.getAsJsonObject().deepCopy(), pz);
                    }
                }
            }
            return null;
        }
        JsonArray a = lie(biaoMing, cs, pz);
        return a.size() == 0 ? null : a.get(0).getAsJsonObject();
    }

    /**
     * 配置 xiaji:{"jian":数组字段,"biao":表,"guanlian":关联字段,"paichu":字段,"xing":{键:字段 或 [字段..]}}:
     * 把表里关联字段与这条记录相同、又没有 paichu 字段的记录(如在 app 里给这个地块做的质检)按 xing 的样子
     * 加进这条记录的数组字段(字段列表做成一个只有一项的数组,如质检内容 check_content,一个字段都没有时是空数组);没有的字段给空字符串。
     */
    static void xiaJi(JsonObject jl, JsonObject xj) {
        String guanlian = xj.get("guanlian").getAsString();
        String jian = xj.get("jian").getAsString();
        String v = PingTaiFuWuQi.zhi(jl, guanlian);
        JsonArray shuzu = jl.has(jian) && jl.get(jian).isJsonArray() ? jl.getAsJsonArray(jian) : new JsonArray();
        synchronized (PingTaiFuWuQi.class) {
            for (JsonElement e : PingTaiFuWuQi.biao(xj.get("biao").getAsString())) {
                JsonObject o = e.getAsJsonObject();
                if (v == null || o.has(xj.get("paichu").getAsString()) || !v.equals(PingTaiFuWuQi.zhi(o, guanlian))) {
                    continue;
                }
                JsonObject z = new JsonObject();
                for (Map.Entry<String, JsonElement> x : xj.getAsJsonObject("xing").entrySet()) {
                    if (x.getValue().isJsonArray()) {
                        JsonObject n = new JsonObject();
                        boolean you = false;
                        for (JsonElement f : x.getValue().getAsJsonArray()) {
                            you |= o.has(f.getAsString());
                            n.add(f.getAsString(), o.has(f.getAsString()) ? o.get(f.getAsString()).deepCopy() : new com.google.gson.JsonPrimitive(""));
                        }
                        JsonArray a = new JsonArray();
                        if (you) {
                            a.add(n);
                        }
                        z.add(x.getKey(), a);
                    } else {
                        String f = x.getValue().getAsString();
                        z.add(x.getKey(), o.has(f) ? o.get(f).deepCopy() : new com.google.gson.JsonPrimitive(""));
                    }
                }
                shuzu.add(z);
            }
        }
        jl.add(jian, shuzu);
    }

    /**
     * 写:主键对上一条已有记录就改它(把参数和 she 里的字段写进去),否则新加一条(zhiGai 时不加)。
     * 返回写好的记录,没写成返回 null。
     */
    static JsonObject xie(String biaoMing, Map<String, String> cs, JsonElement ti, String zhujian, String jian,
                          JsonObject she, boolean zhiGai) {
        synchronized (PingTaiFuWuQi.class) {
            JsonArray b = PingTaiFuWuQi.biao(biaoMing);
            JsonObject jl = null;
            if (jian != null && !jian.isEmpty() && !jian.equals("0")) {
                for (JsonElement e : b) {
                    if (jian.equals(PingTaiFuWuQi.zhi(e.getAsJsonObject(), zhujian))) {
                        jl = e.getAsJsonObject();
                    }
                }
            }
            boolean xin = jl == null;
            if (xin) {
                if (zhiGai) {
                    return null;
                }
                jl = new JsonObject();
            }
            for (Map.Entry<String, String> c : cs.entrySet()) {
                if (c.getKey().equals("m") || c.getKey().equals("method")) {
                    continue;
                }
                // 改已有记录时不动它的主键和 id(id 由服务器分配,app 在“新加”时发 0)
                if (!xin && (c.getKey().equals(zhujian) || c.getKey().equals("id"))) {
                    continue;
                }
                jl.addProperty(c.getKey(), c.getValue());
            }
            if (ti != null && ti.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : ti.getAsJsonObject().entrySet()) {
                    if (!e.getValue().isJsonPrimitive() && !e.getValue().isJsonNull()) {
                        jl.add(e.getKey(), e.getValue().deepCopy());
                    }
                }
            }
            if (she != null) {
                she = feiZiFu(she, jl);
                for (Map.Entry<String, JsonElement> e : she.entrySet()) {
                    String v = e.getValue().getAsString();
                    if (v.startsWith("$") && v.contains("/") && v.indexOf('/') < v.indexOf('@')) {
                        // "$父参数/子参数@表:字段":父 id 的名字和它子项里选中的名字,拼成 "大类/小类,小类;大类/小类"
                        v = chaShu(v.substring(1), cs);
                        if (v != null) {
                            jl.addProperty(e.getKey(), v);
                        }
                        continue;
                    }
                    if (v.startsWith("$bianhao:")) {
                        // "$bianhao:前缀":新记录的编号,前缀 + 日期 + 三位的新 id(如订单号 DD20240503001);改记录时不变
                        if (xin) {
                            jl.addProperty(e.getKey(), v.substring(9) + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date())
                                    + String.format("%03d", Long.parseLong(xinId(b))));
                        }
                        continue;
                    }
                    if (!v.endsWith("[]") && !v.contains(">")) {
                        // 值、"$shijian"、"$参数"、"$参数@表:字段"(按参数的 id 在那张表里查,如作业类型 id 换成名称)、
                        // 几种取法用 | 分开、{值=名,..} 换值:都由 xuanZhi 取,取不到的不写;
                        // 前面加 + 的接在记录原有的值后面,逗号分开(如增加机手)
                        boolean jie = v.startsWith("+");
                        v = xuanZhi(jie ? v.substring(1) : v, cs);
                        String yuan = jie ? PingTaiFuWuQi.zhi(jl, e.getKey()) : null;
                        if (v != null && yuan != null && !yuan.isEmpty()) {
                            v = yuan + "," + v;
                        }
                        if (v != null) {
                            jl.addProperty(e.getKey(), v);
                        }
                        continue;
                    }
                    // 余下的是做成数组的两种
                    String[] cha = v.substring(1).split("@", 2);
                    v = cs.get(cha[0]);
                    if (v == null || cha.length < 2) {
                        continue;
                    }
                    if (cha[1].endsWith("[]")) {
                        // "$参数@表[]":参数里的几个 id 在表里的记录,放成数组(如播种季节 [{"id":..,"name":..}])
                        JsonArray jilu = new JsonArray();
                        for (String id : jianLie(v)) {
                            JsonObject o = zhaoId(PingTaiFuWuQi.biao(cha[1].substring(0, cha[1].length() - 2)), id);
                            if (o != null) {
                                jilu.add(o.deepCopy());
                            }
                        }
                        jl.add(e.getKey(), jilu);
                        continue;
                    }
                    // "$参数@表:字段>键":查到的几个名字做成 [{键:名字},..]
                    String[] jianZhi = cha[1].split(">", 2);
                    v = chaMingZi(jianZhi[0], v);
                    if (v != null) {
                        JsonArray shuzu = new JsonArray();
                        for (String ming : v.split(",")) {
                            JsonObject o = new JsonObject();
                            o.addProperty(jianZhi[1], ming);
                            shuzu.add(o);
                        }
                        jl.add(e.getKey(), shuzu);
                    }
                }
            }
            if (xin) {
                String id = PingTaiFuWuQi.zhi(jl, "id");
                boolean chongfu = false;
                for (JsonElement e : b) {
                    if (id != null && id.equals(PingTaiFuWuQi.zhi(e.getAsJsonObject(), "id"))) {
                        chongfu = true;
                    }
                }
                if (id == null || id.isEmpty() || id.equals("0") || id.startsWith("-") || chongfu) {
                    jl.addProperty("id", xinId(b));
                }
                b.add(jl);
            }
            return jl.deepCopy();
        }
    }

    /** biaoZiDuan 是 "表:字段"(字段可以是 "xinxi.nickname" 这样一层层的):表里 id 为 id 的记录(含子项里的)的那个字段,没有时 null */
    static String chaZiDuan(String biaoZiDuan, String id) {
        String[] bz = biaoZiDuan.split(":", 2);
        JsonArray fanwei = PingTaiFuWuQi.biao(bz[0].split("#", 2)[0]);
        if (bz[0].contains("#")) {
            // "表#子项:字段":只在各记录的那个子项数组里找(如 Nong 的 zylx、nzw,两边的 id 会重)
            String zi = bz[0].split("#", 2)[1];
            JsonArray a = new JsonArray();
            for (JsonElement e : fanwei) {
                if (e.isJsonObject() && e.getAsJsonObject().get(zi) != null && e.getAsJsonObject().get(zi).isJsonArray()) {
                    a.addAll(e.getAsJsonObject().getAsJsonArray(zi));
                }
            }
            fanwei = a;
        }
        JsonElement v = zhaoId(fanwei, id);
        for (String d : bz[1].split("\\.")) {
            v = v != null && v.isJsonObject() ? v.getAsJsonObject().get(d) : null;
        }
        if (v == null || v.isJsonNull()) {
            return null;
        }
        return v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    /** she 里不是字符串的值(数组、数字)原样放进记录(如新商品的评论 []、店铺评分 0),回只剩字符串值的 she */
    static JsonObject feiZiFu(JsonObject she, JsonObject jl) {
        JsonObject zi = new JsonObject();
        for (Map.Entry<String, JsonElement> e : she.entrySet()) {
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString()) {
                zi.add(e.getKey(), e.getValue());
            } else {
                jl.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return zi;
    }

    /** "表[键]":表里这个字段等于 zhi 的最后一条(如 api/approve[userId] 是某个用户的实名认证) */
    static JsonObject zhaoJian(String biaoJian, String zhi) {
        int k = biaoJian.indexOf('[');
        String jian = biaoJian.substring(k + 1, biaoJian.length() - 1);
        JsonObject jg = null;
        for (JsonElement e : PingTaiFuWuQi.biao(biaoJian.substring(0, k))) {
            if (e.isJsonObject() && zhi.equals(PingTaiFuWuQi.zhi(e.getAsJsonObject(), jian))) {
                jg = e.getAsJsonObject();
            }
        }
        return jg;
    }

    /** "表[键]:字段":表里键等于 zhi 的那条记录的字段,没有时 null */
    static String chaJian(String biaoZiDuan, String zhi) {
        String[] bz = biaoZiDuan.split(":", 2);
        JsonObject jl = zhaoJian(bz[0], zhi);
        return jl == null ? null : PingTaiFuWuQi.zhi(jl, bz[1]);
    }

    /**
     * "取法|取法|缺省":依次试,回第一个有值的。取法是 "$shijian"、"$参数" 或 "$参数@表:字段"(表可以是 "表[键]"),
     * 后面可跟 {值=名,..} 换值,如 "$userId@api/approve[userId]:sex{0=女,1=男}|"
     */
    static String xuanZhi(String shi, Map<String, String> cs) {
        for (String x : shi.split("\\|", -1)) {
            Map<String, String> ying = new java.util.HashMap<String, String>();
            if (x.endsWith("}") && x.contains("{")) {
                for (String dui : x.substring(x.indexOf('{') + 1, x.length() - 1).split(",")) {
                    String[] kv = dui.split("=", 2);
                    ying.put(kv[0], kv.length == 2 ? kv[1] : "");
                }
                x = x.substring(0, x.indexOf('{'));
            }
            String v;
            if (!x.startsWith("$")) {
                v = x;
            } else if (x.equals("$shijian")) {
                v = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
            } else {
                String[] cha = x.substring(1).split("@", 2);
                v = cs.get(cha[0]);
                if (v != null && cha.length == 2 && cha[1].contains("[")) {
                    v = chaJian(cha[1], v);
                } else if (v != null && cha.length == 2) {
                    v = chaMingZi(cha[1], v);
                }
            }
            if (v != null) {
                return ying.containsKey(v) ? ying.get(v) : v;
            }
        }
        return null;
    }

    /** 参数里可以是几个 id("3,7"、",2,3," 或 [3,7]):各自的字段,按原来的次序用逗号连起来;一个也没找到时 null */
    static String chaMingZi(String biaoZiDuan, String ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : jianLie(ids)) {
            String ming = chaZiDuan(biaoZiDuan, id);
            if (ming != null) {
                sb.append(sb.length() == 0 ? "" : ",").append(ming);
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    /**
     * "父参数/子参数@表:字段":父参数里的每个 id 在表里的字段,跟上它子项数组里 id 在子参数中的那些的字段,
     * 如 moduleIdArray=[1]、cropTypeArray=[11,12] 得 "耕整地/深松,旋耕";几组用分号连起来
     */
    static String chaShu(String shi, Map<String, String> cs) {
        String[] cha = shi.split("@", 2);
        String[] fuZi = cha[0].split("/", 2);
        if (cs.get(fuZi[0]) == null) {
            return null;
        }
        String[] bz = cha[1].split(":", 2);
        java.util.List<String> ziIds = jianLie(cs.get(fuZi[1]));
        StringBuilder sb = new StringBuilder();
        for (String id : jianLie(cs.get(fuZi[0]))) {
            JsonObject fu = zhaoId(PingTaiFuWuQi.biao(bz[0]), id);
            if (fu == null) {
                continue;
            }
            StringBuilder zi = new StringBuilder();
            for (Map.Entry<String, JsonElement> z : fu.entrySet()) {
                if (!z.getValue().isJsonArray()) {
                    continue;
                }
                for (JsonElement x : z.getValue().getAsJsonArray()) {
                    if (x.isJsonObject() && ziIds.contains(PingTaiFuWuQi.zhi(x.getAsJsonObject(), "id"))) {
                        zi.append(zi.length() == 0 ? "" : ",").append(PingTaiFuWuQi.zhi(x.getAsJsonObject(), bz[1]));
                    }
                }
            }
            sb.append(sb.length() == 0 ? "" : ";").append(PingTaiFuWuQi.zhi(fu, bz[1])).append('/').append(zi);
        }
        return sb.toString();
    }

    /** "1,2"、"[1,2]" 按次序拆成一组值 */
    static java.util.List<String> jianLie(String s) {
        java.util.List<String> jg = new java.util.ArrayList<String>();
        if (s != null) {
            for (String x : s.replace("[", "").replace("]", "").split(",")) {
                x = x.trim().replace("\"", "");
                if (!x.isEmpty()) {
                    jg.add(x);
                }
            }
        }
        return jg;
    }

    /** 在记录和它们的子项数组里找 id 相同的一条 */
    static JsonObject zhaoId(JsonArray a, String id) {
        for (JsonElement e : a) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject o = e.getAsJsonObject();
            if (id.equals(PingTaiFuWuQi.zhi(o, "id"))) {
                return o;
            }
            for (Map.Entry<String, JsonElement> z : o.entrySet()) {
                JsonObject r = z.getValue().isJsonArray() ? zhaoId(z.getValue().getAsJsonArray(), id) : null;
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** 删:主键在给的(逗号分开的)几个值里的记录都去掉,返回删了几条 */
    static int shan(String biaoMing, Set<String> jian, String zhujian) {
        int n = 0;
        synchronized (PingTaiFuWuQi.class) {
            JsonArray b = PingTaiFuWuQi.biao(biaoMing);
            for (int i = b.size() - 1; i >= 0; i--) {
                if (jian.contains(PingTaiFuWuQi.zhi(b.get(i).getAsJsonObject(), zhujian))) {
                    b.remove(i);
                    n++;
                }
            }
        }
        return n;
    }

    /** 新 id:表里最大的数字 id 加一 */
    static String xinId(JsonArray b) {
        long zui = 0;
        for (JsonElement e : b) {
            try {
                zui = Math.max(zui, Long.parseLong(PingTaiFuWuQi.zhi(e.getAsJsonObject(), "id")));
            } catch (Exception ex) {
                // 不是数字的 id 不算
            }
        }
        return String.valueOf(zui + 1);
    }

    /** 把 "1,2,3"、JSON 数组 [1,2]、{"ids":[..]} 变成一组值 */
    static Set<String> jianJi(String s, JsonElement ti) {
        Set<String> jg = new HashSet<String>(jianLie(s));
        if (ti != null) {
            JsonArray a = null;
            if (ti.isJsonArray()) {
                a = ti.getAsJsonArray();
            } else if (ti.isJsonObject() && ti.getAsJsonObject().has("ids") && ti.getAsJsonObject().get("ids").isJsonArray()) {
                a = ti.getAsJsonObject().getAsJsonArray("ids");
            }
            if (a != null) {
                for (JsonElement e : a) {
                    jg.add(e.getAsString());
                }
            }
        }
        return jg;
    }

    /** 省、市、县、乡、合作社:ReportAreaDeep 按这几级一级一级地列 */
    static final String[] JIBIE = {"sheng", "shi", "xian", "xiang", "hezuoshe"};
    /**
     * 配置 he:{表:{字段:那张表的字段}}:别的表里按同样条件过滤出的记录也列进来(如平台上新增的农机 NVehicleOther),
     * 缺的字段从对应的字段取(车牌当 name、机手当 cln、id 当 vid)。
     */
    static void heBing(JsonArray jl, Map<String, String> guolv, JsonObject pz) {
        if (!pz.has("he")) {
            return;
        }
        for (Map.Entry<String, JsonElement> b : pz.getAsJsonObject("he").entrySet()) {
            for (JsonElement e : lie(b.getKey(), guolv, new JsonObject())) {
                JsonObject o = e.getAsJsonObject();
                for (Map.Entry<String, JsonElement> z : b.getValue().getAsJsonObject().entrySet()) {
                    if (!o.has(z.getKey()) && o.has(z.getValue().getAsString())) {
                        o.add(z.getKey(), o.get(z.getValue().getAsString()).deepCopy());
                    }
                }
                jl.add(o);
            }
        }
    }

    /** 账号记录里级别的写法(Init 的 xzjb),与 JIBIE 一一对应 */
    static final String[] JIBIE_MING = {"省", "市", "县", "乡镇", "合作社"};

    /**
     * 按登录的账号定级别(配置 zhanghu:{"biao":账号表,"zhujian":对请求参数 u 的字段,"jibie":级别字段}):
     * 只列账号所辖的地方(账号记录里 sheng、shi、xian、xiang、hezuoshe 中它那一级及以上的),
     * 请求没给更下一级的地方时从账号那一级的上一级列起,列出的就是账号自己的地方。返回要列的级别。
     */
    static int zhangHuJiBie(Map<String, String> cs, JsonObject pz, Map<String, String> guolv, int ji) {
        if (!pz.has("zhanghu") || cs.get("u") == null) {
            return ji;
        }
        JsonObject zh = pz.getAsJsonObject("zhanghu");
        String zhujian = zh.has("zhujian") ? zh.get("zhujian").getAsString() : "u";
        JsonObject jl = null;
        synchronized (PingTaiFuWuQi.class) {
            for (JsonElement e : PingTaiFuWuQi.biao(zh.get("biao").getAsString())) {
                if (cs.get("u").equals(PingTaiFuWuQi.zhi(e.getAsJsonObject(), zhujian))) {
                    jl = e.getAsJsonObject();
                }
            }
        }
        int zhangJi = jl == null ? -1 : Arrays.asList(JIBIE_MING).indexOf(PingTaiFuWuQi.zhi(jl, zh.get("jibie").getAsString()));
        if (zhangJi < 0) {
            return ji;
        }
        for (int i = 0; i <= zhangJi; i++) {
            String v = PingTaiFuWuQi.zhi(jl, JIBIE[i]);
            if (v != null && !guolv.containsKey(JIBIE[i])) {
                guolv.put(JIBIE[i], v);
            }
        }
        return Math.max(ji, zhangJi - 1);
    }

    /**
     * 按级别列(ReportAreaDeep.do?t=nongjinum):请求里给了名字(不是 no、空)的最下一级就是要列的级别,
     * 配置 zhanghu 时按账号的级别和地方定(见 zhangHuJiBie),都没有时用配置 ding 里的。回 jiBie=这一级、jiBie2=下一级、data=下一级的名字 [{"name":..}];
     * 到了合作社这一级 data 就是记录本身(车),jiBie2 是 nongjishou。回复里带上这一级和上面各级的名字。
     * 请求带了配置 zu 里的参数(如 t2=cljk)时,data 按下一级分组:[{"name":组名,"data":[记录..]}]。
     * 配置 guanjian 里的参数(如 vehcle)是搜索的关键字。
     */
    static JsonObject jiBie(String biaoMing, Map<String, String> cs, JsonObject pz) {
        Map<String, String> guolv = new java.util.HashMap<String, String>();
        int ji = -1;
        for (int i = 0; i < JIBIE.length; i++) {
            String v = cs.get(JIBIE[i]);
            if (v != null && !BU_XIAN.contains(v)) {
                guolv.put(JIBIE[i], v);
                ji = i;
            }
        }
        ji = zhangHuJiBie(cs, pz, guolv, ji);
        if (ji < 0 && pz.has("ding")) {
            for (Map.Entry<String, JsonElement> e : pz.getAsJsonObject("ding").entrySet()) {
                guolv.put(e.getKey(), e.getValue().getAsString());
                ji = Math.max(ji, Arrays.asList(JIBIE).indexOf(e.getKey()));
            }
        }
        ji = Math.max(ji, 0);
        if (pz.has("guanjian") && cs.get(pz.get("guanjian").getAsString()) != null) {
            guolv.put("key", cs.get(pz.get("guanjian").getAsString()));
        }
        JsonArray jl = lie(biaoMing, guolv, new JsonObject());
        heBing(jl, guolv, pz);
        JsonObject h = new JsonObject();
        for (int i = 0; i <= ji; i++) {
            String v = guolv.get(JIBIE[i]);
            if (v == null) {
                // 没给的上级:记录都在同一个地方时回它的名字
                Set<String> zhi = new HashSet<String>();
                for (JsonElement e : jl) {
                    zhi.add(String.valueOf(PingTaiFuWuQi.zhi(e.getAsJsonObject(), JIBIE[i])));
                }
                v = zhi.size() == 1 && !zhi.contains("null") ? zhi.iterator().next() : null;
            }
            if (v != null) {
                h.addProperty(JIBIE[i], v);
            }
        }
        boolean zuiDi = ji == JIBIE.length - 1;
        String xia = zuiDi ? "nongjishou" : JIBIE[ji + 1];
        h.addProperty("jiBie", JIBIE[ji]);
        h.addProperty("jiBie2", xia);
        String zu = pz.has("zu") ? cs.get(pz.get("zu").getAsString()) : null;
        boolean fenZu = zu != null && !zu.isEmpty();
        JsonArray data = new JsonArray();
        if (zuiDi && !fenZu) {
            data = jl;
        } else {
            Map<String, JsonArray> zuMen = new java.util.LinkedHashMap<String, JsonArray>();
            for (JsonElement e : jl) {
                String ming = zuiDi ? guolv.get(JIBIE[ji]) : PingTaiFuWuQi.zhi(e.getAsJsonObject(), xia);
                if (ming == null) {
                    continue;
                }
                if (!zuMen.containsKey(ming)) {
                    zuMen.put(ming, new JsonArray());
                }
                zuMen.get(ming).add(e);
            }
            for (Map.Entry<String, JsonArray> e : zuMen.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("name", e.getKey());
                if (fenZu) {
                    o.add("data", e.getValue());
                }
                data.add(o);
            }
        }
        h.add("data", data);
        return h;
    }

    /**
     * 分给下级(配置 fenpei:{"biao":农机表,"zhanghu":{..},"he":{..},"ziduan":[..],"ming":地名表},如计划任务分配页的 xjds、xjche):
     * 按 u 的账号定它的级别和地方(zhanghu 同 zhangHuJiBie),只看记着在这个地方的农机(he 同 heBing)。
     * xjds 是农机所在的下一级地方 [{"area":名字,"plan_area":"0","id":地名表里这个名字的 id}];
     * xjche 是这些农机按合作社分组 {合作社:[{ziduan 里的字段..,"fenPeiMianji":0}]}。找不到账号时两样都是空的。
     */
    static void fenPei(JsonObject h, Map<String, String> cs, JsonObject fp) {
        Map<String, String> guolv = new java.util.HashMap<String, String>();
        zhangHuJiBie(cs, fp, guolv, -1);
        int ji = -1;
        for (int i = 0; i < JIBIE.length; i++) {
            if (guolv.containsKey(JIBIE[i])) {
                ji = i;
            }
        }
        JsonArray che = new JsonArray();
        if (ji >= 0) {
            che = lie(fp.get("biao").getAsString(), guolv, new JsonObject());
            heBing(che, guolv, fp);
        }
        JsonArray xjds = new JsonArray();
        JsonObject xjche = new JsonObject();
        Set<String> you = new HashSet<String>();
        for (JsonElement e : che) {
            JsonObject o = e.getAsJsonObject();
            if (PingTaiFuWuQi.zhi(o, JIBIE[ji]) == null) {
                continue;   // 不知道在不在账号这个地方的(如平台新增的农机没记乡镇)不分给它
            }
            String xia = ji + 1 < JIBIE.length ? PingTaiFuWuQi.zhi(o, JIBIE[ji + 1]) : null;
            if (xia != null && you.add(xia)) {
                JsonObject d = new JsonObject();
                d.addProperty("area", xia);
                d.addProperty("plan_area", "0");
                String id = chaJian(fp.get("ming").getAsString() + "[name]:id", xia);
                d.addProperty("id", id == null ? 0 : Long.parseLong(id));
                xjds.add(d);
            }
            String hzs = PingTaiFuWuQi.zhi(o, "hezuoshe");
            if (hzs == null) {
                continue;
            }
            JsonObject c = new JsonObject();
            for (JsonElement z : fp.getAsJsonArray("ziduan")) {
                String v = PingTaiFuWuQi.zhi(o, z.getAsString());
                c.addProperty(z.getAsString(), v == null ? "" : v);
            }
            c.addProperty("fenPeiMianji", 0);
            if (!xjche.has(hzs)) {
                xjche.add(hzs, new JsonArray());
            }
            xjche.getAsJsonArray(hzs).add(c);
        }
        h.add("xjds", xjds);
        h.add("xjche", xjche);
    }
}
