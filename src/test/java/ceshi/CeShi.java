package ceshi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.PingTaiFuWuQi;

/** 测试共用：启动服务器替身；等后台线程的请求由 Handler 回到主线程；查后台线程不动适配器的行 */
public final class CeShi {
    private CeShi() {
    }

    /** 启动本机的服务器替身（整个测试进程只启动一次），须在用到 PublicClass 之前 */
    public static void fuWuQi() {
        PingTaiFuWuQi.qiDong("stubs/standin/shuju.json");
    }

    /** 让主线程跑消息，直到条件成立（最多约 10 秒） */
    public static boolean dengDao(BooleanSupplier tiaojian) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (tiaojian.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** 做一步（如点页签、点“更多”），等这一步开出的后台线程都做完（主线程这时不跑消息），
     *  返回适配器的行数是否同这一步刚做完时一样：后台线程该把行交给主线程再改，不然 ListView 排版时抛异常 */
    public static boolean houTaiBuGaiHang(Adapter shipeiqi, Runnable yibu) throws InterruptedException {
        Set<Thread> yuanyou = Thread.getAllStackTraces().keySet();
        yibu.run();
        int hangshu = shipeiqi.getCount();
        for (Thread xiancheng : Thread.getAllStackTraces().keySet()) {
            if (!yuanyou.contains(xiancheng)) {
                xiancheng.join(10000);
            }
        }
        return shipeiqi.getCount() == hangshu;
    }

    /** 首屏的请求在 onCreate 里发出、列表的适配器也在 onCreate 里才有：把 create 当作这一步，数的是建好后列表 liebiao 的行 */
    public static boolean chuangJianHouTaiBuGaiHang(ActivityController<?> kongzhi, int liebiao) throws InterruptedException {
        Adapter shipeiqi = new BaseAdapter() {
            @Override
            public int getCount() {
                return ((ListView) kongzhi.get().findViewById(liebiao)).getAdapter().getCount();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View v, ViewGroup fu) {
                return null;
            }
        };
        return houTaiBuGaiHang(shipeiqi, kongzhi::create);
    }

    /** 手机没联网时打开页 ye（带 yitu）：返回加载圈 jiazai 是否收起了（没发请求，就不该一直转） */
    public static boolean meiWangShouQiJiaZai(Class<? extends Activity> ye, Intent yitu, int jiazai) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity a = Robolectric.buildActivity(ye, yitu).setup().get();
        return a.findViewById(jiazai).getVisibility() == View.GONE;
    }

    /** 本机临时的服务器（回替身不回的话，如服务器出错的页）：路径最后一段是 huifu 的键时回它的值（以 { 开头的 200，
     *  其他的 500），不是键时不回就断开（像连不上）。huifu 可以在测试中途改。用完 stop(0) */
    public static HttpServer linShiFuWuQi(Map<String, String> huifu) throws java.io.IOException {
        HttpServer fu = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fu.createContext("/", jh -> {
            String p = jh.getRequestURI().getPath();
            String ti = huifu.get(p.substring(p.lastIndexOf('/') + 1));
            if (ti == null) {
                jh.close();
                return;
            }
            byte[] b = ti.getBytes(StandardCharsets.UTF_8);
            jh.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
            jh.sendResponseHeaders(ti.startsWith("{") ? 200 : 500, b.length);
            jh.getResponseBody().write(b);
            jh.close();
        });
        fu.start();
        return fu;
    }

    /** 替身上的一次请求（像别的用户发了、删了记录）：POST canshu 到替身的 lujing（如 "/HzsCaiwu.do"） */
    public static void tiShen(String lujing, String canshu) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(standin.PingTaiFuWuQi.getDiZhi() + lujing).openConnection();
        c.setDoOutput(true);
        try (java.io.OutputStream o = c.getOutputStream()) {
            o.write(canshu.getBytes(StandardCharsets.UTF_8));
        }
        org.junit.Assert.assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
