// 平台服务器的简易替身（本机的 HTTP 服务器与消息 socket）：真正的服务器还收集农机位置、向农机发指令，这些不重建
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;


/**
 * 平台服务器的替身(plain stand-in):在本机 127.0.0.1 上替 app 的各个平台服务器回答,
 * 供启动命令和测试使用。它替的是:
 * 市场 REST 接口(PublicClass.DHFUWUQI, api/...,回 {"code":..,"msg":..,"data":..}),
 * 各 .do 服务器(MBSYFUWUQI、TDFUWUQI、SSFUWUQI、KTFUWUQI 和服务器列表里选的 fuwuqi_url,回 {"ztm":"0",...}),
 * 服务器列表、版本检查、图片文件、prod-api/...、高德的逆地理编码(GET_LOCATION)与周边搜索、
 * 图片上传(FileUploadServlet、api/common/upload/image),以及消息 socket(XiaoXiSocket)。
 *
 * 这是个朴素的替身:记录都在内存里,启动时从一个数据文件(stubs/standin/shuju.json)读入;
 * 读请求从记录里回答(列表,或请求点名的那条),写请求(增、改、删、改状态)改记录,app 下次读就看到;
 * 登录对照用户表。真服务器还收集农机的位置和传感器数据、给农机下发指令(ZhiLing.do),这些没有重做:
 * 指令只记下来,回给 app 的是数据文件里的记录。
 *
 * 数据文件的结构见 shuju.json 开头的"shuoming"。
 */
public class PingTaiFuWuQi {

    /** 指向替身的系统属性,PublicClass.dizhi 读它 */
    public static final String SHUXING = "dalterix.fuwuqi";

    private static HttpServer fuwuqi;
    private static XiaoXiSocket xiaoxi;
    private static int duankou;
    private static JsonObject peizhi = new JsonObject();
    private static JsonObject gudingHuifu = new JsonObject();
    /** 表名 -> 记录 */
    private static final Map<String, JsonArray> biao = new HashMap<String, JsonArray>();
    /** 令牌 -> 用户记录 */
    private static final Map<String, JsonObject> lingpai = new HashMap<String, JsonObject>();
    private static File shangchuanMulu;
    private static byte[] tupian;
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /**
     * 启动替身:读数据文件,在 127.0.0.1 的空闲端口上开 HTTP 和消息 socket,
     * 把系统属性 dalterix.fuwuqi 设成 "127.0.0.1:端口"。已启动时直接返回端口。
     * @param shujuPath 数据文件路径(相对项目根目录或绝对路径)
     * @return HTTP 端口
     */
    public static synchronized int qiDong(String shujuPath) {
        if (fuwuqi != null) {
            return duankou;
        }
        try {
            qiDong2(shujuPath);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException("平台服务器替身启动失败", e);
        }
        return duankou;
    }

    private static void qiDong2(String shujuPath) throws IOException {
        duShuJu(shujuPath);
        shangchuanMulu = new File(System.getProperty("java.io.tmpdir"), "pingtai-shangchuan");
        shangchuanMulu.mkdirs();
        tupian = java.util.Base64.getDecoder().decode(TUPIAN);
        xiaoxi = new XiaoXiSocket();
        xiaoxi.qiDong();
        fuwuqi = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fuwuqi.createContext("/", PingTaiFuWuQi::chuLi);
        fuwuqi.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "pingtai-fuwuqi");
            t.setDaemon(true);
            return t;
        }));
        fuwuqi.start();
        duankou = fuwuqi.getAddress().getPort();
        System.setProperty(SHUXING, "127.0.0.1:" + duankou);
    }

    /** 用默认的数据文件启动 */
    public static int qiDong() {
        return qiDong("stubs/standin/shuju.json");
    }

    /** 停下替身(测试结束时用) */
    public static synchronized void tingZhi() {
        if (fuwuqi != null) {
            fuwuqi.stop(0);
            fuwuqi = null;
        }
        if (xiaoxi != null) {
            xiaoxi.tingZhi();
            xiaoxi = null;
        }
        System.clearProperty(SHUXING);
    }

    public static int getDuanKou() {
        return duankou;
    }

    public static int getSocketDuanKou() {
        return xiaoxi == null ? 0 : xiaoxi.getDuanKou();
    }

    /** 替身的地址,如 http://127.0.0.1:8765 */
    public static String getDiZhi() {
        return "http://127.0.0.1:" + duankou;
    }

    public static void main(String[] args) throws Exception {
        int p = qiDong(args.length > 0 ? args[0] : "stubs/standin/shuju.json");
        System.out.println("平台服务器替身: http://127.0.0.1:" + p + "/  消息socket: 127.0.0.1:" + getSocketDuanKou());
        System.out.println("-D" + SHUXING + "=127.0.0.1:" + p);
    }

    // ---------------------------------------------------------------- 数据

    private static void duShuJu(String shujuPath) throws IOException {
        File f = new File(shujuPath);
        if (!f.exists() && System.getProperty("user.dir") != null) {
            f = new File(System.getProperty("user.dir"), shujuPath);
        }
        Reader r = new InputStreamReader(new java.io.FileInputStream(f), StandardCharsets.UTF_8);
        JsonObject quan = JsonParser.parseReader(r).getAsJsonObject();
        r.close();
        biao.clear();
        lingpai.clear();
        JsonObject b = quan.getAsJsonObject("biao");
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            biao.put(e.getKey(), e.getValue().getAsJsonArray());
        }
        if (quan.has("peizhi")) {
            peizhi = quan.getAsJsonObject("peizhi");
        }
        if (quan.has("huifu")) {
            gudingHuifu = quan.getAsJsonObject("huifu");
        }
    }

    /** 取一张表(没有就建一张空的) */
    static synchronized JsonArray biao(String ming) {
        JsonArray b = biao.get(ming);
        if (b == null) {
            b = new JsonArray();
            biao.put(ming, b);
        }
        return b;
    }

    /** 测试用:读一张表 */
    public static synchronized JsonArray duBiao(String ming) {
        return biao(ming).deepCopy();
    }

    static String zhi(JsonObject jl, String ziduan) {
        JsonElement e = jl.get(ziduan);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    // ---------------------------------------------------------------- 请求

    /** 一个请求:方法、路径、参数(查询串、表单、JSON 体的简单字段)、JSON 体、上传的文件名 */
    static class QingQiu {
        String fangfa;
        String lujing;
        Map<String, String> cs = new LinkedHashMap<String, String>();
        JsonElement ti;
        List<String> wenjian = new ArrayList<String>();
        String lingpai;
    }

    private static void chuLi(HttpExchange jh) throws IOException {
        byte[] huifu;
        String leixing = "application/json;charset=UTF-8";
        int zhuangtai = 200;
        try {
            QingQiu q = jieXi(jh);
            String p = q.lujing;
            String wei = p.substring(p.lastIndexOf('/') + 1);
            Object jg;
            if (p.endsWith(".do")) {
                jg = DoChuLi.chuLi(wei.substring(0, wei.length() - 3), q);
            } else if (p.contains("/prod-api/")) {
                jg = ApiChuLi.chuLi("prod-api/" + p.substring(p.indexOf("/prod-api/") + 10), q);
            } else if (p.contains("/api/")) {
                jg = ApiChuLi.chuLi("api/" + p.substring(p.indexOf("/api/") + 5), q);
            } else if (p.endsWith("/geocode/regeo")) {
                jg = niDiLi(q.cs.get("location"));
            } else if (p.endsWith("/place/around")) {
                jg = zhouBianSouSuo(q.cs.get("location"), q.cs.get("keywords"), q.cs.get("radius"));
            } else if (wei.equals("serversurlnew.properties")) {
                jg = fuWuQiLieBiao();
            } else if (wei.equals("ServersUrl.action")) {
                jg = zhuanYiLieBiao();
            } else if (wei.endsWith(".json") && wei.startsWith("ver")) {
                jg = gudingHuifu.get("banben");
            } else if (wei.equals("FileUploadServlet")) {
                // 回 "1,文件名",调用的地方取逗号后面的名字
                leixing = "text/plain;charset=UTF-8";
                jg = "1," + (q.wenjian.isEmpty() ? "" : q.wenjian.get(0));
            } else if (wei.equals("KouLing.action")) {
                // 口令:回纯文本
                leixing = "text/plain;charset=UTF-8";
                JsonArray kl = biao("KouLing");
                jg = kl.size() == 0 ? "" : zhi(kl.get(0).getAsJsonObject(), "kouling");
            } else if (wei.endsWith(".action")) {
                jg = DoChuLi.chuLi(wei.substring(0, wei.length() - 7), q);
            } else if (shiTuPian(p)) {
                leixing = "image/png";
                jg = tupian;
            } else if (wei.endsWith(".html") || wei.endsWith(".htm") || wei.endsWith(".jsp")) {
                leixing = "text/html;charset=UTF-8";
                jg = "<html><head><meta charset=\"utf-8\"></head><body><p>" + wei + "</p></body></html>";
            } else {
                zhuangtai = 404;
                leixing = "text/plain;charset=UTF-8";
                jg = "not found";
            }
            if (jg == null) {
                jg = new JsonObject();
            }
            if (jg instanceof JsonPrimitive && ((JsonPrimitive) jg).isString()) {
                // 上传图片的回复是纯文本 "1,路径"
                leixing = "text/plain;charset=UTF-8";
                jg = tiHuan(((JsonPrimitive) jg).getAsString());
            }
            if (jg instanceof byte[]) {
                huifu = (byte[]) jg;
            } else if (jg instanceof JsonElement) {
                huifu = tiHuan(gson.toJson((JsonElement) jg)).getBytes(StandardCharsets.UTF_8);
            } else {
                huifu = jg.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            zhuangtai = 500;
            leixing = "text/plain;charset=UTF-8";
            huifu = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        jh.getResponseHeaders().set("Content-Type", leixing);
        jh.sendResponseHeaders(zhuangtai, huifu.length == 0 ? -1 : huifu.length);
        OutputStream out = jh.getResponseBody();
        out.write(huifu);
        out.close();
    }

    /** 回复里的 {dizhi} 换成替身的地址(服务器列表等用) */
    private static String tiHuan(String s) {
        if (s.indexOf('{') < 0) {
            return s;
        }
        return s.replace("{dizhi}", getDiZhi())
                .replace("{socket}", String.valueOf(getSocketDuanKou()))
                .replace("{zhuji}", "127.0.0.1");
    }

    private static QingQiu jieXi(HttpExchange jh) throws IOException {
        QingQiu q = new QingQiu();
        q.fangfa = jh.getRequestMethod();
        q.lujing = jh.getRequestURI().getPath();
        jieXiBiaoDan(jh.getRequestURI().getRawQuery(), q.cs);
        byte[] ti = duWan(jh.getRequestBody());
        String lx = jh.getRequestHeaders().getFirst("Content-Type");
        lx = lx == null ? "" : lx;
        if (lx.contains("multipart/form-data")) {
            jieXiDuoBuFen(ti, lx.substring(lx.indexOf("boundary=") + 9).replace("\"", "").split(";")[0], q);
        } else if (ti.length > 0) {
            String s = new String(ti, StandardCharsets.UTF_8).trim();
            if (lx.contains("json") || s.startsWith("{") || s.startsWith("[")) {
                try {
                    q.ti = JsonParser.parseString(s);
                    if (q.ti.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> e : q.ti.getAsJsonObject().entrySet()) {
                            JsonElement v = e.getValue();
                            if (v.isJsonNull()) {
                                continue;
                            }
                            q.cs.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                        }
                    }
                } catch (Exception e) {
                    jieXiBiaoDan(s, q.cs);
                }
            } else {
                jieXiBiaoDan(s, q.cs);
            }
        }
        // 令牌:头 token / Authorization,或 cookie 里的 token
        String t = jh.getRequestHeaders().getFirst("token");
        if (t == null) {
            t = jh.getRequestHeaders().getFirst("Authorization");
        }
        if (t == null) {
            String c = jh.getRequestHeaders().getFirst("Cookie");
            if (c != null) {
                for (String d : c.split(";")) {
                    String[] kv = d.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equalsIgnoreCase("token")) {
                        t = kv[1];
                    }
                }
            }
        }
        if (t != null && t.startsWith("Bearer ")) {
            t = t.substring(7);
        }
        q.lingpai = t;
        return q;
    }

    private static void jieXiBiaoDan(String s, Map<String, String> cs) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String d : s.split("&")) {
            if (d.isEmpty()) {
                continue;
            }
            String[] kv = d.split("=", 2);
            try {
                String k = URLDecoder.decode(kv[0], "UTF-8");
                String v = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                // 同名参数只取第一个(HttpGetRequest 会在已有 u 后再补一个 u)
                if (!cs.containsKey(k)) {
                    cs.put(k, v);
                }
            } catch (Exception e) {
                cs.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
    }

    /** multipart/form-data:文本字段进参数,文件存到上传目录,记下存成的文件名 */
    private static void jieXiDuoBuFen(byte[] ti, String jie, QingQiu q) throws IOException {
        byte[] fen = ("--" + jie).getBytes(StandardCharsets.ISO_8859_1);
        int i = zhao(ti, fen, 0);
        while (i >= 0) {
            int kai = i + fen.length;
            if (kai + 2 <= ti.length && ti[kai] == '-' && ti[kai + 1] == '-') {
                break;
            }
            kai += 2;
            int touWei = zhao(ti, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), kai);
            int xia = zhao(ti, fen, kai);
            if (touWei < 0 || xia < 0) {
                break;
            }
            String tou = new String(ti, kai, touWei - kai, StandardCharsets.UTF_8);
            int neiKai = touWei + 4;
            int neiWei = xia - 2;
            String ming = canShu(tou, "name");
            String wenjianMing = canShu(tou, "filename");
            if (wenjianMing != null) {
                String hou = wenjianMing.contains(".") ? wenjianMing.substring(wenjianMing.lastIndexOf('.')) : ".jpg";
                String cun = System.currentTimeMillis() + "_" + q.wenjian.size() + hou;
                FileOutputStream out = new FileOutputStream(new File(shangchuanMulu, cun));
                out.write(ti, neiKai, Math.max(0, neiWei - neiKai));
                out.close();
                q.wenjian.add(cun);
            } else if (ming != null) {
                q.cs.put(ming, new String(ti, neiKai, Math.max(0, neiWei - neiKai), StandardCharsets.UTF_8));
            }
            i = xia;
        }
    }

    private static String canShu(String tou, String ming) {
        String biaoji = " " + ming + "=\"";
        int i = tou.indexOf(biaoji);
        if (i < 0) {
            biaoji = ";" + ming + "=\"";
            i = tou.indexOf(biaoji);
        }
        if (i < 0) {
            return null;
        }
        int kai = i + biaoji.length();
        return tou.substring(kai, tou.indexOf('"', kai));
    }

    private static int zhao(byte[] shu, byte[] mu, int cong) {
        outer:
        for (int i = cong; i <= shu.length - mu.length; i++) {
            for (int j = 0; j < mu.length; j++) {
                if (shu[i + j] != mu[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] duWan(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- 配置

    /** 表的配置:peizhi 里表名下的对象(没有就空的) */
    static JsonObject peiZhi(String ming) {
        JsonElement e = peizhi.get(ming);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonElement guDing(String ming) {
        return gudingHuifu.get(ming);
    }

    // ---------------------------------------------------------------- 用户

    static JsonArray yongHu() {
        return biao("yonghu");
    }

    /** 按账号找用户:userName、手机号或 id 相同 */
    static JsonObject zhaoYongHu(String zhanghao) {
        if (zhanghao == null) {
            return null;
        }
        for (JsonElement e : yongHu()) {
            JsonObject y = e.getAsJsonObject();
            if (zhanghao.equals(zhi(y, "userName")) || zhanghao.equals(zhi(y, "mobile")) || zhanghao.equals(zhi(y, "id"))) {
                return y;
            }
        }
        return null;
    }

    static synchronized String faLingPai(JsonObject y) {
        String t = "lingpai-" + zhi(y, "id") + "-" + Long.toHexString(System.nanoTime());
        lingpai.put(t, y);
        return t;
    }

    static synchronized JsonObject lingPaiYongHu(String t) {
        return t == null ? null : lingpai.get(t);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // ---------------------------------------------------------------- 其他回答

    /** 服务器列表(FuWuQiActivity、FuWuQiNewActivity):数据文件的 fuwuqi 表,地址指向替身 */
    private static JsonElement fuWuQiLieBiao() {
        return biao("fuwuqi");
    }

    /** 转平台的服务器列表(WntZhuanYiPingTaiActivity):[["名称","地址"],...],第一行是表头 */
    private static JsonElement zhuanYiLieBiao() {
        JsonArray a = new JsonArray();
        JsonArray tou = new JsonArray();
        tou.add("name");
        tou.add("url");
        a.add(tou);
        for (JsonElement e : biao("fuwuqi")) {
            JsonArray h = new JsonArray();
            h.add(zhi(e.getAsJsonObject(), "fuwuqiName"));
            h.add(zhi(e.getAsJsonObject(), "fuwuqiUrl"));
            a.add(h);
        }
        return a;
    }

    /** 高德逆地理编码:在地点表 didian 里找离问的坐标(location=经度,纬度)最近的一处,回它的省、市、区县、乡镇 */
    private static JsonElement niDiLi(String location) {
        double[] jw = jingWei(location);
        JsonObject zuiJin = null;
        double zuiJinJuLi = Double.MAX_VALUE;
        synchronized (PingTaiFuWuQi.class) {
            for (JsonElement e : biao("didian")) {
                JsonObject d = e.getAsJsonObject();
                double jl = juLi(jw[1], jw[0], d.get("lat").getAsDouble(), d.get("lng").getAsDouble());
                if (jl < zuiJinJuLi) {
                    zuiJin = d;
                    zuiJinJuLi = jl;
                }
            }
        }
        JsonObject ac = new JsonObject();
        ac.addProperty("country", "中国");
        String[][] duiYing = {{"province", "sheng"}, {"city", "shi"}, {"district", "xian"}, {"adcode", "adcode"},
                {"township", "xiang"}};
        String dizhi = "";
        for (String[] dy : duiYing) {
            String v = zuiJin == null || zhi(zuiJin, dy[1]) == null ? "" : zhi(zuiJin, dy[1]);
            ac.addProperty(dy[0], v);
            if (!dy[0].equals("adcode")) {
                dizhi += v;
            }
        }
        // 最近的是个兴趣点(合作社、加油站等)时,地址后面带上它的名字
        if (zuiJin != null && !zhi(zuiJin, "name").equals(zhi(zuiJin, "xiang"))) {
            dizhi += zhi(zuiJin, "name");
        }
        JsonObject dz = new JsonObject();
        dz.addProperty("formatted_address", dizhi);
        dz.add("addressComponent", ac);
        dz.add("pois", new JsonArray());
        JsonObject h = new JsonObject();
        h.addProperty("status", "1");
        h.addProperty("info", "OK");
        h.addProperty("infocode", "10000");
        h.add("regeocode", dz);
        return h;
    }

    /**
     * 高德周边搜索(place/around):地点表 didian 里类型(leixing)是关键字或名字含关键字的,
     * 离中心(location=经度,纬度)不超过半径 radius 米(默认 3000)的,近的在前
     */
    private static JsonElement zhouBianSouSuo(String location, String guanJianZi, String banJing) {
        double[] jw = jingWei(location);
        double fanWei = banJing == null || banJing.isEmpty() ? 3000 : Double.parseDouble(banJing);
        String gjz = guanJianZi == null ? "" : guanJianZi.trim();
        List<JsonObject> zhaoDao = new ArrayList<JsonObject>();
        synchronized (PingTaiFuWuQi.class) {
            for (JsonElement e : biao("didian")) {
                JsonObject d = e.getAsJsonObject();
                if (!gjz.isEmpty() && !gjz.equals(zhi(d, "leixing")) && !zhi(d, "name").contains(gjz)) {
                    continue;
                }
                double jl = juLi(jw[1], jw[0], d.get("lat").getAsDouble(), d.get("lng").getAsDouble());
                if (jl <= fanWei) {
                    JsonObject poi = new JsonObject();
                    poi.addProperty("id", zhi(d, "id"));
                    poi.addProperty("name", zhi(d, "name"));
                    poi.addProperty("type", zhi(d, "leixing"));
                    poi.addProperty("location", zhi(d, "lng") + "," + zhi(d, "lat"));
                    poi.addProperty("distance", String.valueOf(Math.round(jl)));
                    poi.addProperty("pname", zhi(d, "sheng"));
                    poi.addProperty("cityname", zhi(d, "shi"));
                    poi.addProperty("adname", zhi(d, "xian"));
                    poi.addProperty("address", zhi(d, "xiang"));
                    zhaoDao.add(poi);
                }
            }
        }
        zhaoDao.sort((a, b) -> Long.compare(a.get("distance").getAsLong(), b.get("distance").getAsLong()));
        JsonArray pois = new JsonArray();
        for (JsonObject poi : zhaoDao) {
            pois.add(poi);
        }
        JsonObject h = new JsonObject();
        h.addProperty("status", "1");
        h.addProperty("info", "OK");
        h.addProperty("infocode", "10000");
        h.addProperty("count", String.valueOf(pois.size()));
        h.add("pois", pois);
        return h;
    }

    /** "经度,纬度" 拆成 {经度, 纬度};没给时是 {0, 0} */
    private static double[] jingWei(String location) {
        String[] jw = (location == null || location.isEmpty() ? "0,0" : location).split(",");
        return new double[]{Double.parseDouble(jw[0].trim()), jw.length > 1 ? Double.parseDouble(jw[1].trim()) : 0};
    }

    /** 两点间的球面距离(米) */
    static double juLi(double wei1, double jing1, double wei2, double jing2) {
        double a = Math.sin(Math.toRadians(wei2 - wei1) / 2);
        double b = Math.sin(Math.toRadians(jing2 - jing1) / 2);
        double h = a * a + Math.cos(Math.toRadians(wei1)) * Math.cos(Math.toRadians(wei2)) * b * b;
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static boolean shiTuPian(String p) {
        String x = p.toLowerCase();
        return x.endsWith(".png") || x.endsWith(".jpg") || x.endsWith(".jpeg") || x.endsWith(".gif")
                || x.endsWith(".bmp") || x.endsWith(".webp") || x.contains("/photos") || x.contains("/statics/")
                || x.contains("/upload");
    }

    /** 一张 64x64 的小图(上绿下褐的 PNG) */
    private static final String TUPIAN = "iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAIAAAAlC+aJAAAAWUlEQVR42u3PQQ0AIAgAQJoQwCZWMQyhLEYG/bHddg"
            + "Uu6uZoISAgICAgICAgICAgICAgICAgICAgICAgICAgICDwFDh7jSYgICAgICAgICAgICAgICAg8KUBFvirHgNaDw8AAAAASUVORK5CYII=";

}
