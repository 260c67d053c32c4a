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
 * 平台服务器替身(plain stand-in)的 .do 接口:XXX.do?m=方法。回 {"ztm":"0",...}。
 * 替的是 app 的平台服务器(见 PingTaiFuWuQi);真服务器还收集农机的位置和传感器数据、给农机下发指令,这些没有重做。
 * 表名就是 .do 的名字(带 method 参数时是 "名字/method";peizhi 里 "fen" 可以换成别的参数,如 ReportAreaDeep 的 t)。方法按名字分成列表、取一条、写、删、登录;
 * 数据文件的 peizhi 里可以按表、按方法改:
 * {"方法": "lie|yi|yilie|xie|gai|shan"} 或 {"方法": {"lei":..,"biao":别的表,"jian":回复里数据的键,
 * "zhujian":主键字段,"canshu":带主键的参数,"she":{写时设的字段:"值"或"$参数"},"fu":{回复里多加的字段},
 * "huifu":{固定的回复}}}("*" 配所有没单独配的方法,"_" 配没有 m 的请求)。lei 还可以是 zuhe(几张表拼成一个对象,"biaos":{键:表}),
 * shu(按 "fenzu" 字段数条数)、ying(做成 {主键值:记录} 的对象,只要 canshu 参数里列的)、
 * jibie(按省市县乡合作社一级一级地列,见 JiLuBiao.jiBie)、yanzhengma(短信验证码,见 faYanZhengMa)。
 * 另有:lie 的 "tongji":{回复的键:{字段:值}}(按记录数条数)、"kongguolv":[参数](值为空也过滤)、"paichuid"(不列另一条记录里列的 id)、
 * "banjing":参数(只列离 lat、lng 这么多米内的,见 JiLuBiao.fanWei)、"fenpei":{..}(可分给的下级,见 JiLuBiao.fenPei);
 * she 的值前加 + 时接在原有的值后面;
 * 读出的 "qianzhui":"xx"(记录的字段再带一份加前缀的,同 lianjie、xianshi 在 JiLuBiao.duChu 里);xie 的 "jilumoren":{字段:值}(记录没有时补上)、
 * "shuzi":[字段](存成数,空的存 0)。见 JiLuBiao 里同名的方法。
 */
class DoChuLi {

    static final Set<String> SHAN = new HashSet<String>(Arrays.asList(
            "del", "delete", "shanchu", "delByQx", "remove", "deletes"));
    static final Set<String> YI = new HashSet<String>(Arrays.asList(
            "getOne", "getone", "getOneById", "findone", "findOneById", "xiangxi", "getinfo", "xget", "detail",
            "xinxi", "txnsxinxi", "orderDetails"));
    static final Set<String> XIE = new HashSet<String>(Arrays.asList(
            "jieDan", "intoHzs", "hoState", "huifu", "evaluation", "changestate", "bindingVideo",
            "yijian", "jizhang", "shenhe", "back", "gengshen", "fasong", "new", "mima2", "forget", "baocun"));
    static final Set<String> DENGLU = new HashSet<String>(Arrays.asList("Login", "hzsLogin", "ktLogin"));

    static JsonElement chuLi(String ming, PingTaiFuWuQi.QingQiu q) {
        Map<String, String> cs = q.cs;
        String m = cs.get("m") == null ? "" : cs.get("m");
        String biaoMing = ming;
        JsonObject mingPz = PingTaiFuWuQi.peiZhi(ming);
        String fen = mingPz.has("fen") ? mingPz.get("fen").getAsString() : "method";
        if (cs.get(fen) != null && !cs.get(fen).isEmpty()) {
            biaoMing = ming + "/" + cs.get(fen);
        }
        JsonObject pz = PingTaiFuWuQi.peiZhi(biaoMing);
        if (pz.size() == 0 && !biaoMing.equals(ming)) {
            pz = PingTaiFuWuQi.peiZhi(ming);
        }
        if (DENGLU.contains(ming) && !pz.has(m)) {
            return dengLu(ming, q);
        }
        JsonObject ff = new JsonObject();
        JsonElement pe = pz.get(m.isEmpty() ? "_" : m);
        if (pe == null) {
            pe = pz.get("*");
        }
        if (pe != null && pe.isJsonPrimitive()) {
            ff.addProperty("lei", pe.getAsString());
        } else if (pe != null && pe.isJsonObject()) {
            ff = pe.getAsJsonObject();
        }
        String lei = ff.has("lei") ? ff.get("lei").getAsString() : moRen(m, q);
        // 表的配置加上方法的配置(buguolv、daoxu、gaiming 等两处都可以写)
        pz = pz.deepCopy();
        for (Map.Entry<String, JsonElement> e : ff.entrySet()) {
            pz.add(e.getKey(), e.getValue());
        }
        if (ff.has("biao")) {
            biaoMing = ff.get("biao").getAsString();
        }
        if (pz.has("moren")) {
            cs = new java.util.HashMap<String, String>(cs);
            for (Map.Entry<String, JsonElement> e : pz.getAsJsonObject("moren").entrySet()) {
                if (!cs.containsKey(e.getKey())) {
                    cs.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
        String jianMing = ff.has("jian") ? ff.get("jian").getAsString() : "data";
        String zhujian = ff.has("zhujian") ? ff.get("zhujian").getAsString() : "id";
        String canshu = ff.has("canshu") ? ff.get("canshu").getAsString() : zhujian;
        String jian = cs.get(canshu);

        if (lei.equals("denglu")) {
            return dengLu(ming, q);
        }
        if (lei.equals("gaimima")) {
            return gaiMiMa(q);
        }
        if (lei.equals("yanzhengma")) {
            return faYanZhengMa(cs, jianMing);
        }
        JsonObject h = new JsonObject();
        h.addProperty("ztm", "0");
        h.addProperty("msg", "成功");
        if (ff.has("huifu")) {
            h = ff.getAsJsonObject("huifu").deepCopy();
        } else if (lei.equals("lie")) {
            h.add(jianMing, JiLuBiao.weiZhi(JiLuBiao.lie(biaoMing, cs, pz), pz));
            if (ff.has("tongji")) {
                // 按记录数出各类的条数
                for (Map.Entry<String, JsonElement> e : JiLuBiao.tongJi(biaoMing, cs, ff.getAsJsonObject("tongji"), pz).entrySet()) {
                    h.add(e.getKey(), e.getValue());
                }
            }
            if (ff.has("fenpei")) {
                // 按账号的级别和地方回可分给的下级和农机
                JiLuBiao.fenPei(h, cs, ff.getAsJsonObject("fenpei"));
            }
        } else if (lei.equals("yi") || lei.equals("yilie")) {
            JsonObject jl = JiLuBiao.yi(biaoMing, cs, zhujian, jian, pz);
            if (jl != null && ff.has("xiaji")) {
                JiLuBiao.xiaJi(jl, ff.getAsJsonObject("xiaji"));
            }
            if (jl == null) {
                h.addProperty("ztm", "1");
                h.addProperty("msg", "没有找到记录");
                if (lei.equals("yilie")) {
                    h.add(jianMing, new JsonArray());
                }
            } else if (lei.equals("yi") && jianMing.isEmpty()) {
                for (Map.Entry<String, JsonElement> e : jl.entrySet()) {
                    h.add(e.getKey(), e.getValue());
                }
            } else if (lei.equals("yi")) {
                h.add(jianMing, jl);
            } else {
                JsonArray a = new JsonArray();
                a.add(jl);
                h.add(jianMing, a);
            }
        } else if (lei.equals("xie") || lei.equals("gai")) {
            JsonObject she = ff.has("she") ? ff.getAsJsonObject("she") : null;
            if (ff.has("bing")) {
                cs = bingXie(ff.getAsJsonObject("bing"), cs, q);
            }
            JsonObject jl = JiLuBiao.xie(biaoMing, cs, q.ti, zhujian, jian, she, lei.equals("gai"));
            if (jl != null && (pz.has("jilumoren") || pz.has("shuzi"))) {
                JiLuBiao.zhengLi(biaoMing, PingTaiFuWuQi.zhi(jl, "id"), pz);
            }
            if (jl == null) {
                h.addProperty("ztm", "1");
                h.addProperty("msg", "没有找到记录");
            } else {
                h.addProperty("msg", "操作成功");
                h.addProperty("id", PingTaiFuWuQi.zhi(jl, "id"));
                if (!q.wenjian.isEmpty()) {
                    h.addProperty("filename", q.wenjian.get(0));
                }
                if (biaoMing.equals("xiaoxi")) {
                    XiaoXiSocket.tongZhi();
                }
            }
        } else if (lei.equals("zuhe")) {
            JsonObject zh = JiLuBiao.zuHe(ff.getAsJsonObject("biaos"), cs);
            if (ff.has("jian")) {
                h.add(jianMing, zh);
            } else {
                for (Map.Entry<String, JsonElement> e : zh.entrySet()) {
                    h.add(e.getKey(), e.getValue());
                }
            }
        } else if (lei.equals("jibie")) {
            for (Map.Entry<String, JsonElement> e : JiLuBiao.jiBie(biaoMing, cs, ff).entrySet()) {
                h.add(e.getKey(), e.getValue());
            }
        } else if (lei.equals("shu")) {
            for (Map.Entry<String, JsonElement> e : JiLuBiao.shu(biaoMing, cs, ff.get("fenzu").getAsString(), pz).entrySet()) {
                h.add(e.getKey(), e.getValue());
            }
        } else if (lei.equals("ying")) {
            JsonObject y = JiLuBiao.ying(biaoMing, JiLuBiao.jianJi(jian, null), zhujian);
            if (jianMing.isEmpty()) {
                for (Map.Entry<String, JsonElement> e : y.entrySet()) {
                    h.add(e.getKey(), e.getValue());
                }
            } else {
                h.add(jianMing, y);
            }
        } else if (lei.equals("shan")) {
            Set<String> ji = JiLuBiao.jianJi(jian != null ? jian : JiLuBiao.diYi(cs, "ids", "id"), q.ti);
            JiLuBiao.shan(biaoMing, ji, zhujian);
            h.addProperty("msg", "删除成功");
        }
        if (ff.has("fu")) {
            for (Map.Entry<String, JsonElement> e : ff.getAsJsonObject("fu").entrySet()) {
                h.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return h;
    }

    /**
     * 写的同时在另一张表里也记一条(配置 bing:{"biao":表,"she":{..},"jian":参数名}),如发调度时记进调度表:
     * 那条的 id 作为参数 jian 一起写进本表的记录(消息推送时用它当调度的 id)。返回加了这个参数的参数表。
     */
    static Map<String, String> bingXie(JsonObject bing, Map<String, String> cs, PingTaiFuWuQi.QingQiu q) {
        JsonObject she = bing.has("she") ? bing.getAsJsonObject("she") : null;
        JsonObject jl = JiLuBiao.xie(bing.get("biao").getAsString(), cs, q.ti, "id", null, she, false);
        Map<String, String> xin = new java.util.HashMap<String, String>(cs);
        xin.put(bing.get("jian").getAsString(), PingTaiFuWuQi.zhi(jl, "id"));
        return xin;
    }

    /** 没配置时按方法名定:删、取一条、写,其余都是列表 */
    static String moRen(String m, PingTaiFuWuQi.QingQiu q) {
        if (SHAN.contains(m)) {
            return "shan";
        }
        if (YI.contains(m)) {
            return "yi";
        }
        if (XIE.contains(m) || m.startsWith("save") || m.startsWith("add") || m.startsWith("update")
                || m.startsWith("edit") || m.startsWith("set") || m.startsWith("check")) {
            return "xie";
        }
        if (!q.wenjian.isEmpty()) {
            return "xie";
        }
        return "lie";
    }

    /**
     * 短信验证码(JiaoYan.do?m=yanzhengma&phone=):给这个手机号新生成一个码,同 api/passport/send/code 记在
     * ApiChuLi.YANZHENGMA_BIAO 里,码放在回复的 jian 键(random)里:app 拿它和用户填的比对,短信不真发。
     * 没有手机号时回 msg "false"(app 提示发送失败)。
     */
    static JsonElement faYanZhengMa(Map<String, String> cs, String jian) {
        String shouji = JiLuBiao.diYi(cs, "phone", "mobile", "phoneNumber");
        JsonObject h = new JsonObject();
        if (shouji == null || shouji.trim().isEmpty()) {
            h.addProperty("ztm", "1");
            h.addProperty("msg", "false");
            return h;
        }
        h.addProperty("ztm", "0");
        h.addProperty("msg", "true");
        h.addProperty(jian, ApiChuLi.xinYanZhengMa(shouji.trim()));
        return h;
    }

    /**
     * 登录(Login.do、hzsLogin.do、ktLogin.do):按 userName 找 yonghu 表的用户,
     * 密码是明文的大写 MD5(app 的 getMD5)。m=new 时 app 发的是用公钥 RSA 加密的密码,解开(见 jieMi)再核对。
     * 成功回 {"ztm":"0","u":..} 加上用户记录里 denglu 的字段,
     * 密码错回 {"ztm":"000104"}(app 提示"用户名或密码错误"),停用的用户回 000105,
     * 用户记录有 xugaimima 为 "1"(要先改密码)时回 000106。
     */
    static JsonElement dengLu(String ming, PingTaiFuWuQi.QingQiu q) {
        String zhanghao = JiLuBiao.diYi(q.cs, "userName", "username");
        String mima = q.cs.get("password");
        JsonObject y = PingTaiFuWuQi.zhaoYongHu(zhanghao);
        JsonObject h = new JsonObject();
        boolean dui = false;
        if (y != null && mima == null && "login".equals(q.cs.get("m"))) {
            // JiaoYan.do?m=login:短信登录,验证码由 app 自己对(yanzhengma 回给它的 random),这里只认手机号
            dui = true;
        } else if (y != null && mima != null) {
            String zhen = PingTaiFuWuQi.zhi(y, "mima");
            if ("new".equals(q.cs.get("m"))) {
                mima = jieMi(mima);
                dui = mima != null && (mima.equals(zhen) || mima.equalsIgnoreCase(PingTaiFuWuQi.md5(zhen)));
            } else {
                dui = mima.equalsIgnoreCase(PingTaiFuWuQi.md5(zhen)) || mima.equals(zhen);
            }
        }
        if (!dui) {
            h.addProperty("ztm", "000104");
            h.addProperty("msg", "用户名或密码错误");
            return h;
        }
        if ("1".equals(PingTaiFuWuQi.zhi(y, "jinyong"))) {
            h.addProperty("ztm", "000105");
            h.addProperty("msg", "用户已被禁用");
            return h;
        }
        if ("1".equals(PingTaiFuWuQi.zhi(y, "xugaimima"))) {
            // 要先改密码的用户(改过密码后去掉 xugaimima)
            h.addProperty("ztm", "000106");
            h.addProperty("msg", "密码过于简单,需要先修改密码");
            return h;
        }
        h.addProperty("ztm", "0");
        h.addProperty("msg", "登录成功");
        h.addProperty("u", PingTaiFuWuQi.zhi(y, "u"));
        if (y.has("denglu")) {
            for (Map.Entry<String, JsonElement> e : y.getAsJsonObject("denglu").entrySet()) {
                h.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return h;
    }

    /**
     * m=new 登录的密码:app 用 RSAUtil 的公钥加密(RSA/ECB/PKCS1Padding,再 Base64),
     * 替身用与它成对的私钥(app 里 RSAUtil.PRIVATE_KEY,编译时就是常量)解开;解不开时 null。
     */
    static String jieMi(String miwen) {
        try {
            byte[] yao = java.util.Base64.getDecoder().decode(com.dalterix.other.RSAUtil.PRIVATE_KEY);
            java.security.PrivateKey siyao = java.security.KeyFactory.getInstance("RSA")
                    .generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(yao));
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(javax.crypto.Cipher.DECRYPT_MODE, siyao);
            return new String(c.doFinal(java.util.Base64.getMimeDecoder().decode(miwen.replace(' ', '+'))), java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 改密码(User.do?m=mima2、mima3.do?m=new、JiaoYan.do?m=forget):按 userName/username/phone 或 u 找用户,
     * 新密码取 newpassword、pwd 或 password;同时给了 newpassword 和 password 时 password 是原密码(明文或 MD5),要对上。
     */
    static JsonElement gaiMiMa(PingTaiFuWuQi.QingQiu q) {
        Map<String, String> cs = q.cs;
        JsonObject y = PingTaiFuWuQi.zhaoYongHu(JiLuBiao.diYi(cs, "userName", "username", "phone"));
        if (y == null && cs.get("u") != null) {
            for (JsonElement e : PingTaiFuWuQi.yongHu()) {
                if (cs.get("u").equals(PingTaiFuWuQi.zhi(e.getAsJsonObject(), "u"))) {
                    y = e.getAsJsonObject();
                }
            }
        }
        JsonObject h = new JsonObject();
        if (y == null) {
            h.addProperty("ztm", "000104");
            h.addProperty("msg", "用户不存在");
            return h;
        }
        String xin = JiLuBiao.diYi(cs, "newpassword", "pwd", "password");
        if (xin == null || xin.isEmpty()) {
            h.addProperty("ztm", "000103");
            h.addProperty("msg", "新密码不能为空");
            return h;
        }
        String jiu = cs.get("newpassword") != null ? cs.get("password") : null;
        String zhen = PingTaiFuWuQi.zhi(y, "mima");
        if (jiu != null && !jiu.equals(zhen) && !jiu.equalsIgnoreCase(PingTaiFuWuQi.md5(zhen))) {
            h.addProperty("ztm", "000104");
            h.addProperty("msg", "原密码错误");
            return h;
        }
        synchronized (PingTaiFuWuQi.class) {
            y.addProperty("mima", xin);
            y.remove("xugaimima");
        }
        h.addProperty("ztm", "0");
        h.addProperty("msg", "修改成功");
        return h;
    }
}
