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
        return fenYe(jg, cs);
    }

    /**
     * 读出时按配置改一条记录(已是副本)的样子:lianjie:{字段:键},这个字段是 [{键:名字},..] 时换成 "名字,名字"
     * (列表里显示名字,详情里还是数组);xianshi:{字段:{码:名字}},存的是码的字段回名字(如订单状态 "3" 回 "待分配")。
     */
    static JsonObject duChu(JsonObject jl, JsonObject pz) {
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
                    if (!e.getValue().isJsonPrimitive()) {
                        // 数组、对象原样放进去(如新记录的回复列表 [])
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
                            // "$参数@表:字段>键":查到的几个名字做成 [{键:名字},..]
                            String[] jianZhi = cha[1].split(">", 2);
                            v = chaMingZi(jianZhi[0], v);
                            if (v != null && jianZhi.length == 2) {
                                JsonArray shuzu = new JsonArray();
                                for (String ming : v.split(",")) {
                                    JsonObject o = new JsonObject();
                                    o.addProperty(jianZhi[1], ming);
                                    shuzu.add(o);
                                }
                                jl.add(e.getKey(), shuzu);
                                continue;
                            }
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

    /** 参数里可以是逗号分开的几个 id(如 ",2,3,"):各查一次,名字用逗号连起来;一个也没查到时 null */
    static String chaMingZi(String biaoZiDuan, String ids) {
        StringBuilder jg = new StringBuilder();
        for (String id : ids.split(",")) {
            String ming = id.trim().isEmpty() ? null : chaZiDuan(biaoZiDuan, id.trim());
            if (ming != null) {
                jg.append(jg.length() == 0 ? "" : ",").append(ming);
            }
        }
        return jg.length() == 0 ? null : jg.toString();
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
     * 按级别列(ReportAreaDeep.do?t=nongjinum):请求里给了名字(不是 no、空)的最下一级就是要列的级别,
     * 都没给时用配置 ding 里的(用户所在的级别)。回 jiBie=这一级、jiBie2=下一级、data=下一级的名字 [{"name":..}];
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
