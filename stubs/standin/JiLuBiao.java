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
        JsonArray jg = new JsonArray();
        synchronized (PingTaiFuWuQi.class) {
            for (JsonElement e : quan) {
                JsonObject jl = e.getAsJsonObject();
                boolean liu = true;
                for (Map.Entry<String, String> c : cs.entrySet()) {
                    if (buGuolv.contains(c.getKey()) || BU_XIAN.contains(c.getValue())) {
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
        if (pz.has("daoxu")) {
            JsonArray dao = new JsonArray();
            for (int i = jg.size() - 1; i >= 0; i--) {
                dao.add(jg.get(i));
            }
            jg = dao;
        }
        return fenYe(shiDuan(jg, cs, pz), cs);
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
                        return e.getAsJsonObject().deepCopy();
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
     * 加进这条记录的数组字段(字段列表做成一个只有一项的数组,如质检内容 check_content);没有的字段给空字符串。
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
                        for (JsonElement f : x.getValue().getAsJsonArray()) {
                            n.add(f.getAsString(), o.has(f.getAsString()) ? o.get(f.getAsString()).deepCopy() : new com.google.gson.JsonPrimitive(""));
                        }
                        JsonArray a = new JsonArray();
                        a.add(n);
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
                for (Map.Entry<String, JsonElement> e : she.entrySet()) {
                    if (e.getValue().getAsJsonPrimitive().isNumber()) {
                        // 数字照原样写成数字(如新调度的回复数 0)
                        jl.add(e.getKey(), e.getValue().deepCopy());
                        continue;
                    }
                    String v = e.getValue().getAsString();
                    if (v.equals("$shijian")) {
                        v = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
                    } else if (v.startsWith("$")) {
                        // "$参数@表:字段":按参数的值在那张表里找 id 相同的记录,取它的字段(如作业类型 id 换成名称)
                        String[] cha = v.substring(1).split("@", 2);
                        v = cs.get(cha[0]);
                        if (v != null && cha.length == 2) {
                            v = chaZiDuan(cha[1], v);
                        }
                        if (v == null) {
                            continue;
                        }
                    }
                    jl.addProperty(e.getKey(), v);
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
        JsonElement v = zhaoId(PingTaiFuWuQi.biao(bz[0]), id);
        for (String d : bz[1].split("\\.")) {
            v = v != null && v.isJsonObject() ? v.getAsJsonObject().get(d) : null;
        }
        if (v == null || v.isJsonNull()) {
            return null;
        }
        return v.isJsonPrimitive() ? v.getAsString() : v.toString();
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
        Set<String> jg = new HashSet<String>();
        if (s != null) {
            String t = s.trim();
            if (t.startsWith("[")) {
                t = t.substring(1, t.length() - 1);
            }
            for (String x : t.split(",")) {
                x = x.trim().replace("\"", "");
                if (!x.isEmpty()) {
                    jg.add(x);
                }
            }
        }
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
}
