// 平台服务器的简易替身（本机的 HTTP 服务器与消息 socket）：真正的服务器还收集农机位置、向农机发指令，这些不重建
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 平台服务器替身(plain stand-in)的消息 socket,替 com.torrolor.other.SocketConnect 连的消息服务器。
 * 替的是 app 的平台服务器(见 PingTaiFuWuQi);真服务器还收集农机的位置和传感器数据、给农机下发指令,这些没有重做。
 * 协议(从 SocketConnect 读出来的):帧是 "BDOA,类型,消息id,长度,{内容},BDOAEND"。
 * app 连上后每分钟发心跳 "BDOA,HBD,,长度,{用户名,APP_NONG,1},BDOAEND",这里回 "BDOA,ACKHBD,,2,{},BDOAEND",
 * 再把 xiaoxi 表里发给这个用户(msgto 是他或为空)、还没确认的消息推过去:
 * "BDOA,DATA,msgid,长度,{"ptype":NOTICE|MANAGE|ALARM,"content":{msgid,msgfrom,msgto,time,content,attached}},BDOAEND";
 * app 回 "BDOA,ACKDATA,msgid,2,{},BDOAEND",这条就算送到了。真服务器还转发农机的报警等,没有重做。
 */
class XiaoXiSocket {

    private ServerSocket fuwu;
    private static final List<LianJie> lianjie = new ArrayList<LianJie>();

    void qiDong() throws IOException {
        fuwu = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!fuwu.isClosed()) {
                    try {
                        final Socket s = fuwu.accept();
                        final LianJie lj = new LianJie(s);
                        synchronized (lianjie) {
                            lianjie.add(lj);
                        }
                        Thread d = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                lj.du();
                                synchronized (lianjie) {
                                    lianjie.remove(lj);
                                }
                            }
                        }, "xiaoxi-lianjie");
                        d.setDaemon(true);
                        d.start();
                    } catch (IOException e) {
                        // 关掉时 accept 抛出,循环结束
                    }
                }
            }
        }, "xiaoxi-socket");
        t.setDaemon(true);
        t.start();
    }

    int getDuanKou() {
        return fuwu.getLocalPort();
    }

    void tingZhi() {
        try {
            fuwu.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        synchronized (lianjie) {
            for (LianJie lj : lianjie) {
                lj.guan();
            }
            lianjie.clear();
        }
    }

    /** xiaoxi 表加了消息:推给已经连着的用户 */
    static void tongZhi() {
        List<LianJie> ls;
        synchronized (lianjie) {
            ls = new ArrayList<LianJie>(lianjie);
        }
        for (LianJie lj : ls) {
            lj.tui();
        }
    }

    /** 一个连接:读帧、回心跳、推消息 */
    static class LianJie {
        final Socket s;
        String yonghu;
        final Set<String> yisong = new HashSet<String>();
        final Set<String> queren = new HashSet<String>();

        LianJie(Socket s) {
            this.s = s;
        }

        void du() {
            try {
                InputStream in = s.getInputStream();
                StringBuilder huan = new StringBuilder();
                byte[] b = new byte[2048];
                int n;
                while ((n = in.read(b)) > 0) {
                    huan.append(new String(b, 0, n, StandardCharsets.UTF_8));
                    int wei;
                    while ((wei = huan.indexOf(",BDOAEND")) >= 0) {
                        String zhen = huan.substring(0, wei + 8);
                        huan.delete(0, wei + 8);
                        chuLi(zhen.substring(Math.max(0, zhen.indexOf("BDOA,"))));
                    }
                }
            } catch (IOException e) {
                // 连接断了
            }
            guan();
        }

        void chuLi(String zhen) throws IOException {
            if (zhen.startsWith("BDOA,HBD,")) {
                int kai = zhen.indexOf('{');
                int jie = zhen.indexOf('}', kai);
                if (kai >= 0 && jie > kai) {
                    yonghu = zhen.substring(kai + 1, jie).split(",")[0];
                }
                xie("BDOA,ACKHBD,,2,{},BDOAEND");
                tui();
            } else if (zhen.startsWith("BDOA,ACKDATA,")) {
                String[] d = zhen.split(",");
                if (d.length > 2) {
                    synchronized (this) {
                        queren.add(d[2]);
                    }
                }
            }
        }

        /** 把还没送过的消息推过去 */
        synchronized void tui() {
            if (yonghu == null) {
                return;
            }
            try {
                for (JsonElement e : PingTaiFuWuQi.duBiao("xiaoxi")) {
                    JsonObject x = e.getAsJsonObject();
                    JsonObject nr = x.has("content") && x.get("content").isJsonObject() ? x.getAsJsonObject("content") : x;
                    // app 读 msgid、msgfrom、msgto、time、content、attached,缺的补上
                    if (!nr.has("msgid")) {
                        nr.addProperty("msgid", "msg" + PingTaiFuWuQi.zhi(x, "id"));
                    }
                    for (String[] mr : new String[][]{{"msgfrom", "平台"}, {"msgto", ""}, {"attached", ""}, {"content", ""},
                            {"time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())}}) {
                        if (!nr.has(mr[0])) {
                            nr.addProperty(mr[0], mr[1]);
                        }
                    }
                    String leixing = x.has("ptype") ? x.get("ptype").getAsString() : "NOTICE";
                    String wenzi = PingTaiFuWuQi.zhi(nr, "content");
                    if ("MANAGE".equalsIgnoreCase(leixing) && wenzi.indexOf('【') < 0) {
                        // 调度消息 app 按 "调度id【标题】内容" 拆出调度的 id(收到后拿它回执 NDiaodu.do?m=changestate)
                        // 发调度时记进调度表的,用调度表里的 id(diaoduid)
                        String biaoti = PingTaiFuWuQi.zhi(x, "title");
                        String diaodu = x.has("diaoduid") ? PingTaiFuWuQi.zhi(x, "diaoduid") : PingTaiFuWuQi.zhi(x, "id");
                        nr.addProperty("content", diaodu + "【" + (biaoti == null ? "" : biaoti) + "】" + wenzi);
                    }
                    String id = PingTaiFuWuQi.zhi(nr, "msgid");
                    String dao = PingTaiFuWuQi.zhi(nr, "msgto");
                    if (dao == null || dao.isEmpty()) {
                        // 发给所有人的消息,推给谁收件人就写谁(app 按收件人取自己的消息)
                        nr.addProperty("msgto", yonghu);
                    }
                    if (id == null || yisong.contains(id) || dao != null && !dao.isEmpty() && !dao.equals(yonghu)) {
                        continue;
                    }
                    JsonObject bao = new JsonObject();
                    bao.addProperty("ptype", leixing);
                    bao.add("content", nr);
                    String neirong = bao.toString();
                    xie("BDOA,DATA," + id + "," + neirong.getBytes(StandardCharsets.UTF_8).length + "," + neirong + ",BDOAEND");
                    yisong.add(id);
                }
            } catch (IOException e) {
                guan();
            }
        }

        synchronized void xie(String zhen) throws IOException {
            OutputStream out = s.getOutputStream();
            out.write(zhen.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        void guan() {
            try {
                s.close();
            } catch (IOException e) {
                // 已经关了
            }
        }
    }
}
