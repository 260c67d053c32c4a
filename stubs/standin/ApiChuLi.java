// 平台服务器的简易替身（本机的 HTTP 服务器与消息 socket）：真正的服务器还收集农机位置、向农机发指令，这些不重建
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 平台服务器替身(plain stand-in)的 REST 接口:市场的 api/...(PublicClass.DHFUWUQI)和 prod-api/...。
 * 替的是 app 的平台服务器(见 PingTaiFuWuQi);真服务器还收集农机的位置和传感器数据、给农机下发指令,这些没有重做。
 * 回 {"code":200,"msg":..,"message":..,"data":..}。
 * 路径里的动词(list、my、detail、add、edit、deletes、changeStatus...)定做什么,其余的段是表名
 * (如 api/farmMachinery/my/list 是 "api/farmMachinery" 表里当前用户的记录),末尾的数字段是 id。
 * 数据文件的 peizhi 里按路径(去掉 id)或表名改:{"biao":..,"lei":..,"wode":属主字段(默认 userId),
 * "zhiwode":只要当前用户的,"bao":"list"(数据包成 {"list":[..],"total":n}),"zhujian":..,"lujingcanshu":路径里的 id
 * 当哪个参数,"moren":{缺省参数},"she":{..},"huifu":{..},"fu":{..},"jiancanshu":写时带主键的参数,
 * "gaishe":{改已有记录时设的字段,代替 she},"huiid":写后 data 只回主键}。lei 还可以是 denglu(api/passport/login、
 * 绿色种养的 api/login)、lingpai(prod-api/auth)、zhuce、gaimima、shangchuan(回纯文本 "1,路径")、yonghu(当前用户的 xinxi)、zuhe。
 * 令牌:登录回的 token,app 放在请求头 Authorization(或 token、cookie)里带回来。
 */
class ApiChuLi {

    static final Set<String> DONGCI = new HashSet<String>(Arrays.asList(
            "list", "my", "detail", "add", "edit", "deletes", "delete", "remove", "save", "publish", "release",
            "new", "changeStatus", "updateStatus", "update", "info"));

    static JsonElement chuLi(String lujing, PingTaiFuWuQi.QingQiu q) {
        while (lujing.endsWith("/")) {
            lujing = lujing.substring(0, lujing.length() - 1);
        }
        String[] duan = lujing.split("/");
        String lujingId = null;
        int jie = duan.length;
        // 末尾的数字段,或 detail 后面的段,是 id
        if (jie > 2 && (duan[jie - 1].matches("[0-9]+") || duan[jie - 2].equals("detail"))) {
            lujingId = duan[jie - 1];
            jie--;
        }
        List<String> ziyuan = new ArrayList<String>();
        Set<String> dong = new HashSet<String>();
        for (int i = 0; i < jie; i++) {
            if (i > 0 && DONGCI.contains(duan[i])) {
                dong.add(duan[i]);
            } else {
                ziyuan.add(duan[i]);
            }
        }
        String quanLu = join(duan, jie);
        String biaoMing = join(ziyuan.toArray(new String[0]), ziyuan.size());
        JsonObject pz = PingTaiFuWuQi.peiZhi(quanLu);
        if (pz.size() == 0) {
            pz = PingTaiFuWuQi.peiZhi(biaoMing);
        }
        if (pz.has("biao")) {
            biaoMing = pz.get("biao").getAsString();
        }
        String lei;
        if (pz.has("lei")) {
            lei = pz.get("lei").getAsString();
        } else if (dong.contains("detail") || dong.contains("info")) {
            lei = "yi";
        } else if (dong.contains("list")) {
            lei = "lie";
        } else if (dong.contains("deletes") || dong.contains("delete") || dong.contains("remove")) {
            lei = "shan";
        } else if (dong.contains("changeStatus") || dong.contains("updateStatus") || dong.contains("update")
                || dong.contains("edit")) {
            lei = "gai";
        } else if (!dong.isEmpty() || !q.fangfa.equals("GET")) {
            lei = "xie";
        } else {
            lei = "lie";
        }
        Map<String, String> cs = new HashMap<String, String>(q.cs);
        if (pz.has("moren")) {
            for (Map.Entry<String, JsonElement> e : pz.getAsJsonObject("moren").entrySet()) {
                if (!cs.containsKey(e.getKey())) {
                    cs.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
        if (lujingId != null) {
            String lc = pz.has("lujingcanshu") ? pz.get("lujingcanshu").getAsString() : "id";
            cs.put(lc, lujingId);
        }
        JsonObject yonghu = PingTaiFuWuQi.lingPaiYongHu(q.lingpai);
        String yonghuId = yonghu == null ? null : PingTaiFuWuQi.zhi(yonghu, "id");
        String wode = pz.has("wode") ? pz.get("wode").getAsString() : "userId";
        String zhujian = pz.has("zhujian") ? pz.get("zhujian").getAsString() : "id";

        JsonObject h = new JsonObject();
        h.addProperty("code", 200);
        h.addProperty("msg", "操作成功");
        h.addProperty("message", "操作成功");
        if (pz.has("huifu")) {
            h = pz.getAsJsonObject("huifu").deepCopy();
        } else if (lei.equals("denglu")) {
            return dengLu(q);
        } else if (lei.equals("lingpai")) {
            return lingPai(q);
        } else if (lei.equals("zhuce")) {
            return zhuCe(q);
        } else if (lei.equals("gaimima")) {
            return gaiMiMa(q, yonghu);
        } else if (lei.equals("yanzhengma")) {
            return faYanZhengMa(q);
        } else if (lei.equals("shangchuan")) {
            return new com.google.gson.JsonPrimitive("1,upload/" + (q.wenjian.isEmpty() ? "" : q.wenjian.get(0)));
        } else if (lei.equals("yonghu")) {
            if (yonghu == null) {
                return weiDengLu();
            }
            h.add("data", yonghu.has("xinxi") ? yonghu.get("xinxi").deepCopy() : new JsonObject());
        } else if (lei.equals("lie")) {
            if (dong.contains("my") || pz.has("zhiwode")) {
                if (yonghuId == null) {
                    return weiDengLu();
                }
                cs.put(wode, yonghuId);
            }
            if (pz.has("jiaose") && yonghuId != null) {
                JsonObject js = pz.getAsJsonObject("jiaose");
                String v = cs.get(js.get("canshu").getAsString());
                if (v != null && js.has(v)) {
                    cs.put(js.get(v).getAsString(), yonghuId);
                }
            }
            JsonArray a = JiLuBiao.lie(biaoMing, cs, pz);
            if (pz.has("juli")) {
                suanJuLi(a, cs, pz.get("juli").getAsString());
            }
            if (pz.has("bao")) {
                JsonObject d = new JsonObject();
                d.add(pz.get("bao").getAsString(), a);
                d.addProperty("total", a.size());
                h.add("data", d);
            } else {
                h.add("data", a);
            }
        } else if (lei.equals("yi")) {
            if (pz.has("zhiwode")) {
                if (yonghuId == null) {
                    return weiDengLu();
                }
                cs.put(wode, yonghuId);
            }
            biaoMing = yeZhao(biaoMing, pz, zhujian, cs.get(zhujian));
            JsonObject jl = JiLuBiao.yi(biaoMing, cs, zhujian, cs.get(zhujian), pz);
            if (jl == null && pz.has("meiyou")) {
                // 还没有记录时回配置 meiyou 里的样子(如实名认证的 {"status":"-1"} 即还没申请)
                jl = pz.getAsJsonObject("meiyou").deepCopy();
            }
            if (jl == null) {
                h.addProperty("code", 500);
                h.addProperty("msg", "没有找到记录");
                h.addProperty("message", "没有找到记录");
            } else {
                h.add("data", jl);
            }
        } else if (lei.equals("xie") || lei.equals("gai")) {
            if (pz.has("buquan")) {
                String yuan = cs.get(pz.has("jiancanshu") ? pz.get("jiancanshu").getAsString() : zhujian);
                if (yuan == null || yuan.isEmpty() || JiLuBiao.yi(biaoMing, cs, zhujian, yuan, pz) == null) {
                    buQuan(cs, pz.getAsJsonObject("buquan"));
                }
            }
            if (lei.equals("xie") && yonghuId != null && !cs.containsKey(wode)) {
                cs.put(wode, yonghuId);
            }
            JsonObject she = pz.has("she") ? pz.getAsJsonObject("she") : null;
            String jian = cs.get(pz.has("jiancanshu") ? pz.get("jiancanshu").getAsString() : zhujian);
            if (jian == null && zhujian.equals("id") && lei.equals("gai")) {
                jian = JiLuBiao.diYi(cs, "orderId", "farmWorkId", "farmMachineryId");
            }
            biaoMing = yeZhao(biaoMing, pz, zhujian, jian);
            JsonObject biaoPz = PingTaiFuWuQi.peiZhi(biaoMing);
            if (biaoPz.has("gongid") && !cs.containsKey("id")) {
                cs.put("id", gongId(biaoPz.getAsJsonArray("gongid")));
            }
            if (pz.has("gaishe") && jian != null && !jian.isEmpty() && JiLuBiao.yi(biaoMing, cs, zhujian, jian, pz) != null) {
                she = pz.getAsJsonObject("gaishe");
            }
            JsonObject jl = JiLuBiao.xie(biaoMing, cs, q.ti, zhujian, jian, she, lei.equals("gai"));
            if (jl != null && pz.has("mingxi")) {
                jl = buMingXi(biaoMing, jl, pz.getAsJsonObject("mingxi"));
            }
            if (jl != null && biaoPz.has("lianxie")) {
                lianXie(jl, q.cs, biaoPz.getAsJsonObject("lianxie"));
            }
            if (jl == null) {
                h.addProperty("code", 500);
                h.addProperty("msg", "没有找到记录");
                h.addProperty("message", "没有找到记录");
            } else {
                h.add("data", pz.has("huiid") ? jl.get(zhujian) : jl);
            }
        } else if (lei.equals("zuhe")) {
            h.add("data", JiLuBiao.zuHe(pz.getAsJsonObject("biaos"), cs));
        } else if (lei.equals("anyue")) {
            if (pz.has("zhiwode")) {
                if (yonghuId == null) {
                    return weiDengLu();
                }
                cs.put(wode, yonghuId);
            }
            h.add("data", anYue(JiLuBiao.lie(biaoMing, cs, pz), pz));
        } else if (lei.equals("shan")) {
            String ids = JiLuBiao.diYi(cs, "ids", zhujian);
            Set<String> shanIds = JiLuBiao.jianJi(ids, q.ti);
            biaoMing = yeZhao(biaoMing, pz, zhujian, shanIds.isEmpty() ? null : shanIds.iterator().next());
            JiLuBiao.shan(biaoMing, JiLuBiao.jianJi(ids, q.ti), zhujian);
            h.addProperty("msg", "删除成功");
            h.addProperty("message", "删除成功");
        }
        if (pz.has("fu")) {
            for (Map.Entry<String, JsonElement> e : pz.getAsJsonObject("fu").entrySet()) {
                h.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return h;
    }

    static String join(String[] duan, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                sb.append('/');
            }
            sb.append(duan[i]);
        }
        return sb.toString();
    }

    static JsonObject cuo(int code, String xinxi) {
        JsonObject h = new JsonObject();
        h.addProperty("code", code);
        h.addProperty("msg", xinxi);
        h.addProperty("message", xinxi);
        h.addProperty("status", code);
        h.addProperty("error", xinxi);
        return h;
    }

    static JsonObject weiDengLu() {
        return cuo(401, "请先登录");
    }

    /** api/passport/login:{"username","password"} 明文,对照 yonghu 表的手机号或账号和 mima */
    static JsonElement dengLu(PingTaiFuWuQi.QingQiu q) {
        String zhanghao = JiLuBiao.diYi(q.cs, "username", "userName", "mobile");
        JsonObject y = PingTaiFuWuQi.zhaoYongHu(zhanghao);
        if (y == null || !String.valueOf(q.cs.get("password")).equals(PingTaiFuWuQi.zhi(y, "mima"))) {
            return cuo(500, "用户名或密码错误");
        }
        String t = PingTaiFuWuQi.faLingPai(y);
        JsonObject h = new JsonObject();
        h.addProperty("code", 200);
        h.addProperty("msg", "登录成功");
        h.addProperty("message", "登录成功");
        h.addProperty("token", t);
        JsonObject d = new JsonObject();
        d.addProperty("token", t);
        h.add("data", d);
        return h;
    }

    /** prod-api/auth:{"uuid":用户 id},回令牌 */
    static JsonElement lingPai(PingTaiFuWuQi.QingQiu q) {
        JsonObject y = PingTaiFuWuQi.zhaoYongHu(JiLuBiao.diYi(q.cs, "uuid", "username", "userName"));
        if (y == null) {
            return cuo(500, "用户不存在");
        }
        String t = PingTaiFuWuQi.faLingPai(y);
        JsonObject h = new JsonObject();
        h.addProperty("code", 200);
        h.addProperty("msg", "操作成功");
        h.addProperty("token", t);
        return h;
    }

    /** api/passport/registered:手机号没注册过就加一个用户 */
    static JsonElement zhuCe(PingTaiFuWuQi.QingQiu q) {
        String shouji = q.cs.get("mobile");
        if (shouji == null || shouji.isEmpty() || PingTaiFuWuQi.zhaoYongHu(shouji) != null) {
            return cuo(500, "该手机号已注册");
        }
        if (q.cs.containsKey("code") && !yanZhengMaDui(shouji, q.cs.get("code"))) {
            return cuo(500, "验证码错误");
        }
        synchronized (PingTaiFuWuQi.class) {
            JsonArray b = PingTaiFuWuQi.yongHu();
            JsonObject y = new JsonObject();
            String id = JiLuBiao.xinId(b);
            y.addProperty("id", id);
            y.addProperty("u", id);
            y.addProperty("userName", shouji);
            y.addProperty("mobile", shouji);
            y.addProperty("mima", q.cs.get("password"));
            JsonObject xinxi = new JsonObject();
            xinxi.addProperty("id", id);
            xinxi.addProperty("nickname", q.cs.get("name") == null ? shouji : q.cs.get("name"));
            xinxi.addProperty("mobile", shouji);
            xinxi.addProperty("face", "");
            // 评分同已有的用户存在 xinxi 里(发布的需求从这里带上 score);新账号还没有评价,从 0 起,也还没加入合作社
            xinxi.addProperty("farmMachineryScore", "0");
            xinxi.addProperty("farmWorkScore", "0");
            xinxi.addProperty("cooperatives", "");
            y.add("xinxi", xinxi);
            // 农友等 .do 登录回的字段(账号名 msn 等),同已有的用户;hzsid 0 是没有合作社,bmid 0 是没有部门
            JsonObject denglu = new JsonObject();
            denglu.addProperty("u2", id);
            denglu.addProperty("hzsid", 0);
            denglu.addProperty("url", "{dizhi}/txns/");
            denglu.addProperty("bmid", 0);
            denglu.addProperty("msn", shouji);
            y.add("denglu", denglu);
            b.add(y);
        }
        JsonObject h = cuo(200, "注册成功");
        h.addProperty("status", 200);
        return h;
    }

    /**
     * api/passport/change-password:改当前用户(或按手机号找到的用户)的密码;
     * 带验证码 code 时是忘记密码:改所给手机号的用户,验证码要是发给这个手机号的
     */
    static JsonElement gaiMiMa(PingTaiFuWuQi.QingQiu q, JsonObject yonghu) {
        String shouji = JiLuBiao.diYi(q.cs, "mobile", "phone", "username");
        boolean chongZhi = q.cs.containsKey("code");
        JsonObject y = yonghu != null && !chongZhi ? yonghu : PingTaiFuWuQi.zhaoYongHu(shouji);
        if (y == null) {
            return chongZhi ? cuo(500, "该手机号未注册") : weiDengLu();
        }
        if (chongZhi && !yanZhengMaDui(shouji, q.cs.get("code"))) {
            return cuo(500, "验证码错误");
        }
        String jiu = JiLuBiao.diYi(q.cs, "oldPassword", "oldPwd", "password_old");
        if (jiu != null && !jiu.equals(PingTaiFuWuQi.zhi(y, "mima"))) {
            return cuo(500, "原密码错误");
        }
        String xin = JiLuBiao.diYi(q.cs, "newPassword", "password", "newPwd");
        if (xin == null || xin.isEmpty()) {
            return cuo(500, "新密码不能为空");
        }
        synchronized (PingTaiFuWuQi.class) {
            y.addProperty("mima", xin);
        }
        return cuo(200, "修改成功");
    }

    /*
     * peizhi 里还可以有:"buquan":{新加记录时请求没给的字段:"$参数@表:字段"(按参数的 id 在那张表里查,见 buQuan)},
     * "jiaose":{"canshu":参数,值:字段}(列表按这个参数的值只要那个字段是当前用户的,如订单的 queryType 0 农户、1 机手),
     * "juli":字段(列表按请求的 lat、lng 算到记录位置的米数,见 suanJuLi),"mingxi":{..}(写后补明细,见 buMingXi);
     * lei 还可以是 yanzhengma(api/passport/send/code,见 faYanZhengMa)、anyue(按月分组,见 anYue)。
     */

    /** 发过的验证码记在这张表里,每个手机号一条:{"mobile","code","createTime"} */
    static final String YANZHENGMA_BIAO = "api/passport/code";

    /** api/passport/send/code?phoneNumber=:给这个手机号生成 6 位验证码记下(短信不真发) */
    static JsonElement faYanZhengMa(PingTaiFuWuQi.QingQiu q) {
        String shouji = JiLuBiao.diYi(q.cs, "phoneNumber", "mobile", "phone");
        if (shouji == null || shouji.isEmpty()) {
            return cuo(500, "请输入手机号码");
        }
        xinYanZhengMa(shouji);
        return cuo(200, "验证码已发送");
    }

    /** 给这个手机号新生成 6 位验证码,记进 YANZHENGMA_BIAO(替掉先前发的),回这个码;.do 的 JiaoYan.do?m=yanzhengma 也用它 */
    static String xinYanZhengMa(String shouji) {
        Map<String, String> jl = new HashMap<String, String>();
        jl.put("mobile", shouji);
        jl.put("code", String.format("%06d", new java.security.SecureRandom().nextInt(1000000)));
        JsonObject she = new JsonObject();
        she.addProperty("createTime", "$shijian");
        JiLuBiao.xie(YANZHENGMA_BIAO, jl, null, "mobile", shouji, she, false);
        return jl.get("code");
    }

    /** 验证码是不是最近发给这个手机号的那个 */
    static boolean yanZhengMaDui(String shouji, String code) {
        JsonObject jl = shouji == null ? null : JiLuBiao.yi(YANZHENGMA_BIAO, new HashMap<String, String>(), "mobile", shouji, new JsonObject());
        return jl != null && code != null && code.equals(PingTaiFuWuQi.zhi(jl, "code"));
    }

    /**
     * 写后补明细,mingxi:{"cong":所发的数组,"jian":数组项里的 id,"biao":按 id 去找的表,"ziduan":存成的字段,
     * "shu":数组项里的数量,"jia":那张表的单价,"heji":存单价×数量之和的字段}。
     * 如记账发 ledgerNumber:[{proId,proNumber}],存 proList:[{商品记录..,proNumber}] 和 totalPlatform。
     */
    static JsonObject buMingXi(String biaoMing, JsonObject jl, JsonObject mx) {
        String cong = mx.get("cong").getAsString();
        String shu = mx.get("shu").getAsString();
        String jia = mx.get("jia").getAsString();
        JsonArray mingxi = new JsonArray();
        double heji = 0;
        synchronized (PingTaiFuWuQi.class) {
            JsonObject cun = JiLuBiao.zhaoId(PingTaiFuWuQi.biao(biaoMing), PingTaiFuWuQi.zhi(jl, "id"));
            if (cun == null || !cun.has(cong) || !cun.get(cong).isJsonArray()) {
                return jl;
            }
            for (JsonElement e : cun.getAsJsonArray(cong)) {
                JsonObject xiang = e.getAsJsonObject();
                String id = PingTaiFuWuQi.zhi(xiang, mx.get("jian").getAsString());
                JsonObject ji = id == null ? null : JiLuBiao.zhaoId(PingTaiFuWuQi.biao(mx.get("biao").getAsString()), id);
                if (ji == null) {
                    continue;
                }
                JsonObject o = ji.deepCopy();
                o.add(shu, xiang.get(shu));
                mingxi.add(o);
                try {
                    heji += Double.parseDouble(PingTaiFuWuQi.zhi(ji, jia)) * Double.parseDouble(PingTaiFuWuQi.zhi(xiang, shu));
                } catch (Exception ex) {
                    // 没有单价或数量的不算进合计
                }
            }
            cun.add(mx.get("ziduan").getAsString(), mingxi);
            cun.addProperty(mx.get("heji").getAsString(), Math.round(heji * 100) / 100.0);
            return cun.deepCopy();
        }
    }

    /**
     * 按月分组(如销售台账):{"shijian":时间字段,"heji":金额字段,"zi":放记录的键},
     * 回 [{"month":"yyyy-MM","numberOf":条数,"total":金额和,zi:[记录..]}],新的月份在前
     */
    static JsonArray anYue(JsonArray jilu, JsonObject pz) {
        String shijian = pz.get("shijian").getAsString();
        String jine = pz.get("heji").getAsString();
        Map<String, JsonArray> yue = new java.util.TreeMap<String, JsonArray>(java.util.Collections.reverseOrder());
        for (JsonElement e : jilu) {
            String t = PingTaiFuWuQi.zhi(e.getAsJsonObject(), shijian);
            if (t == null || t.length() < 7) {
                continue;
            }
            if (!yue.containsKey(t.substring(0, 7))) {
                yue.put(t.substring(0, 7), new JsonArray());
            }
            yue.get(t.substring(0, 7)).add(e);
        }
        JsonArray jg = new JsonArray();
        for (Map.Entry<String, JsonArray> y : yue.entrySet()) {
            double he = 0;
            for (JsonElement e : y.getValue()) {
                try {
                    he += Double.parseDouble(PingTaiFuWuQi.zhi(e.getAsJsonObject(), jine));
                } catch (Exception ex) {
                    // 金额不是数字的不算
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("month", y.getKey());
            o.addProperty("numberOf", y.getValue().size());
            o.addProperty("total", Math.round(he * 100) / 100.0);
            o.add(pz.get("zi").getAsString(), y.getValue());
            jg.add(o);
        }
        return jg;
    }

    /** 新记录请求没给的字段按 buquan 查出来补上:取法同 she("$参数@表:字段" 等,见 JiLuBiao.xuanZhi),查不到的不补 */
    static void buQuan(Map<String, String> cs, JsonObject buquan) {
        Map<String, String> yuan = new HashMap<String, String>(cs);
        for (Map.Entry<String, JsonElement> e : buquan.entrySet()) {
            if (cs.containsKey(e.getKey())) {
                continue;
            }
            String v = JiLuBiao.xuanZhi(e.getValue().getAsString(), yuan);
            if (v != null) {
                cs.put(e.getKey(), v);
            }
        }
    }

    /** 按请求的 lat、lng 算到每条记录的 lat、lng 的距离(米,取整),放进 ziduan */
    static void suanJuLi(JsonArray a, Map<String, String> cs, String ziduan) {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(cs.get("lat"));
            lng = Double.parseDouble(cs.get("lng"));
        } catch (Exception e) {
            return;
        }
        for (JsonElement e : a) {
            JsonObject jl = e.getAsJsonObject();
            try {
                double lat2 = Double.parseDouble(PingTaiFuWuQi.zhi(jl, "lat"));
                double lng2 = Double.parseDouble(PingTaiFuWuQi.zhi(jl, "lng"));
                jl.addProperty(ziduan, String.valueOf(Math.round(PingTaiFuWuQi.juLi(lat, lng, lat2, lng2))));
            } catch (Exception ex) {
                // 记录没有位置的不算
            }
        }
    }

    /*
     * 表的配置(peizhi 里以表名为键)还可以有:"gongid":[表..](这几张表共用一套 id,新记录的 id 取它们里最大的加一,
     * 如两种订单:报价、收款只带订单 id);"lianxie":{..}(写了这张表的记录后跟着写另一张表,见 lianXie)。
     * 接口或表的配置可以有 "yezhao":[表..](按主键找的记录不在 biao 里时也在这几张表里找,如两种订单共用的详情、报价、改状态)。
     */

    /** 主键为 jian 的记录不在 biaoMing 里、在 yezhao 的某张表里时,回那张表 */
    static String yeZhao(String biaoMing, JsonObject pz, String zhujian, String jian) {
        if (!pz.has("yezhao") || jian == null || jian.isEmpty()
                || JiLuBiao.yi(biaoMing, new HashMap<String, String>(), zhujian, jian, new JsonObject()) != null) {
            return biaoMing;
        }
        for (JsonElement e : pz.getAsJsonArray("yezhao")) {
            if (JiLuBiao.yi(e.getAsString(), new HashMap<String, String>(), zhujian, jian, new JsonObject()) != null) {
                return e.getAsString();
            }
        }
        return biaoMing;
    }

    /** 几张表合起来的新 id */
    static String gongId(JsonArray biaos) {
        JsonArray quan = new JsonArray();
        synchronized (PingTaiFuWuQi.class) {
            for (JsonElement e : biaos) {
                quan.addAll(PingTaiFuWuQi.biao(e.getAsString()));
            }
            return JiLuBiao.xinId(quan);
        }
    }

    /**
     * 写好一条记录后写(增或改)另一张表里同 id 的记录,lianxie:{"biao":表,"she":{字段:取法},"ruyou":{请求参数:{字段:取法}}}。
     * 取法同 she(见 JiLuBiao.xuanZhi),从写好的记录里取;ruyou 里的只在请求带了那个参数时写(如哪一方签了字就记下哪一方的签约时间)。
     * 如订单的合同:甲乙双方、作业、价格、签名都从订单来。
     */
    static void lianXie(JsonObject jl, Map<String, String> qingqiu, JsonObject lx) {
        Map<String, String> yuan = new HashMap<String, String>();
        for (Map.Entry<String, JsonElement> e : jl.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                yuan.put(e.getKey(), e.getValue().getAsString());
            }
        }
        List<JsonObject> sheMen = new ArrayList<JsonObject>();
        sheMen.add(lx.getAsJsonObject("she"));
        if (lx.has("ruyou")) {
            for (Map.Entry<String, JsonElement> e : lx.getAsJsonObject("ruyou").entrySet()) {
                if (qingqiu.containsKey(e.getKey())) {
                    sheMen.add(e.getValue().getAsJsonObject());
                }
            }
        }
        Map<String, String> xie = new HashMap<String, String>();
        xie.put("id", PingTaiFuWuQi.zhi(jl, "id"));
        for (JsonObject she : sheMen) {
            for (Map.Entry<String, JsonElement> e : she.entrySet()) {
                String v = JiLuBiao.xuanZhi(e.getValue().getAsString(), yuan);
                if (v != null) {
                    xie.put(e.getKey(), v);
                }
            }
        }
        JiLuBiao.xie(lx.get("biao").getAsString(), xie, null, "id", xie.get("id"), null, false);
    }
}
