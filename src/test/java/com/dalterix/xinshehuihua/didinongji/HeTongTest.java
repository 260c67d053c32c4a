package com.dalterix.xinshehuihua.didinongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.king.signature.PaintActivity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.dalterix.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Set;

import ceshi.CeShi;
import ceshi.DengLu;
import standin.PingTaiFuWuQi;

/**
 * 嘀嘀农机合同（HeTongActivity）：农户或机手在待签约的订单详情里点“签约”，看合同（api/easy/order/sign/id），
 * 在签名板上签字，签名图上传（api/common/upload/image）后提交（api/easy/farmMachinery/generateOrders），
 * 回到订单详情，订单已签约；已评价的订单详情里可查看合同，有订单的评价。
 */
@RunWith(RobolectricTestRunner.class)
public class HeTongTest {

    @Before
    public void qiDong() throws Exception {
        CeShi.fuWuQi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static JsonObject dingDan(String id) {
        for (JsonElement e : PingTaiFuWuQi.duBiao("api/easy/order")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** 在签名板上划一笔，点保存；返回签名板交回的结果 */
    static ShadowActivity qianMing(Intent dakai) throws Exception {
        PaintActivity ban = Robolectric.buildActivity(PaintActivity.class, dakai).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup gen = (ViewGroup) ((ViewGroup) ban.findViewById(android.R.id.content)).getChildAt(0);
        View huaban = gen.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        huaban.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 40, 0));
        huaban.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 60, 0));
        huaban.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 140, 45, 0));
        ((ViewGroup) gen.getChildAt(0)).getChildAt(3).performClick();   // 保存
        assertTrue(ban.isFinishing());
        return shadowOf(ban);
    }

    @Test
    public void nongHuQianYueHouDingDanYiQianYue() throws Exception {
        DengLu.sheHuiHua();
        // 像农户订单列表那样打开第 3 号订单（待签约）的详情
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NongHuDingDanXaingQingJianYiBanActivity.class);
        i.putExtra("ddid", "3");
        i.putExtra("ddzt", "待签约");
        ActivityController<NongHuDingDanXaingQingJianYiBanActivity> kz =
                Robolectric.buildActivity(NongHuDingDanXaingQingJianYiBanActivity.class, i).setup();
        NongHuDingDanXaingQingJianYiBanActivity xiangqing = kz.get();
        Button qianyue = xiangqing.findViewById(R.id.btn_bottom2);
        assertTrue(CeShi.dengDao(() -> "签约".equals(qianyue.getText().toString())));
        qianyue.performClick();

        HeTongActivity hetong = Robolectric.buildActivity(HeTongActivity.class,
                shadowOf(xiangqing).getNextStartedActivity()).setup().get();
        TextView jiafang = hetong.findViewById(R.id.tv_fuwufang);
        assertTrue(CeShi.dengDao(() -> "李卫东".equals(jiafang.getText().toString())));
        assertEquals("赵大海", ((TextView) hetong.findViewById(R.id.tv_xuqiufang)).getText().toString());
        Button qianzi = hetong.findViewById(R.id.btn_xuqiufang_qianzi);
        assertEquals(View.VISIBLE, qianzi.getVisibility());
        qianzi.performClick();
        ShadowActivity.IntentForResult ban = shadowOf(hetong).getNextStartedActivityForResult();
        ShadowActivity jieguo = qianMing(ban.intent);
        assertEquals(Activity.RESULT_OK, jieguo.getResultCode());
        assertTrue(new File(jieguo.getResultIntent().getStringExtra("path")).length() > 0);
        shadowOf(hetong).receiveResult(ban.intent, jieguo.getResultCode(), jieguo.getResultIntent());

        // 签名图传上去，订单带着需求方的签名签上
        assertTrue(CeShi.dengDao(() -> "2".equals(dingDan("3").get("status").getAsString())));
        assertTrue(dingDan("3").get("farmWorkSign").getAsString().contains("upload/"));
        assertTrue(CeShi.dengDao(() -> qianzi.getVisibility() == View.GONE));

        // 从合同回到订单详情，订单显示已签约，可以查看合同
        kz.pause().resume();
        Button chakan = xiangqing.findViewById(R.id.btn_bottom1);
        assertTrue(CeShi.dengDao(() -> "查看合同".equals(chakan.getText().toString())));
        assertEquals("评价", qianyue.getText().toString());

        // 点“评价”，评价页回来（结果 11）时 onActivityResult、onResume 各取一次详情：先取的那次后台线程已做完、
        // 还没在主线程显示，onResume 就清空了表再取；它显示时不再读那张空表（越界闪退），页上仍是这张订单
        pingJiaHuiLai(kz, qianyue);
        assertEquals("查看合同", chakan.getText().toString());
        assertEquals("李卫东", ((TextView) xiangqing.findViewById(R.id.zhaonongjixiangqingnew_zhenshixingming)).getText().toString());
    }

    @Test
    public void yiPingJiaDingDanKanHeTongHePingJia() throws Exception {
        DengLu.sheHuiHua();
        // 像农户订单列表的“已评价”页那样打开第 2 号订单的详情
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NongHuDingDanXaingQingJianYiBanActivity.class);
        i.putExtra("ddid", "2");
        i.putExtra("ddzt", "已评价");
        NongHuDingDanXaingQingJianYiBanActivity xiangqing =
                Robolectric.buildActivity(NongHuDingDanXaingQingJianYiBanActivity.class, i).setup().get();
        Button chakan = xiangqing.findViewById(R.id.btn_bottom2);
        assertTrue(CeShi.dengDao(() -> "查看合同".equals(chakan.getText().toString())));

        // 评价一栏是这张订单的评价（不是农机的备注）
        JsonObject dd = dingDan("2");
        assertEquals(View.VISIBLE, xiangqing.findViewById(R.id.zhaonongjixiangqingnew_pingjialinear).getVisibility());
        assertEquals(dd.get("evaluate").getAsString(),
                ((TextView) xiangqing.findViewById(R.id.zhaonongjixiangqingnew_pingjiatextview)).getText().toString());

        // 拨打电话问的是机手的电话（不是评分）
        xiangqing.youceDDClick("拨打电话");
        assertEquals("确定拨打" + dd.get("mobile").getAsString() + "吗？",
                ((TextView) xiangqing.findViewById(R.id.dingdan_alerttextview)).getText().toString());
    }

    @Test
    public void jiShouQianYueHouDingDanYiQianYue() throws Exception {
        // 机手李卫东（2 号用户）从机手订单列表打开第 4 号订单（待签约，用他的农机）
        DengLu.sheHuiHua("13800000002", "654321");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), JiShouDingDanXaingQingJianYiBanActivity.class);
        i.putExtra("ddid", "4");
        ActivityController<JiShouDingDanXaingQingJianYiBanActivity> kz =
                Robolectric.buildActivity(JiShouDingDanXaingQingJianYiBanActivity.class, i).setup();
        JiShouDingDanXaingQingJianYiBanActivity xiangqing = kz.get();
        Button qianyue = xiangqing.findViewById(R.id.btn_bottom2);
        assertTrue(CeShi.dengDao(() -> "签约".equals(qianyue.getText().toString())));
        qianyue.performClick();

        // 机手是服务方，签服务方那一栏
        HeTongActivity hetong = Robolectric.buildActivity(HeTongActivity.class,
                shadowOf(xiangqing).getNextStartedActivity()).setup().get();
        Button qianzi = hetong.findViewById(R.id.btn_fuwufang_qianzi);
        assertEquals(View.VISIBLE, qianzi.getVisibility());
        assertEquals(View.GONE, hetong.findViewById(R.id.btn_xuqiufang_qianzi).getVisibility());
        qianzi.performClick();
        ShadowActivity.IntentForResult ban = shadowOf(hetong).getNextStartedActivityForResult();
        ShadowActivity jieguo = qianMing(ban.intent);
        shadowOf(hetong).receiveResult(ban.intent, jieguo.getResultCode(), jieguo.getResultIntent());
        assertTrue(CeShi.dengDao(() -> "2".equals(dingDan("4").get("status").getAsString())));
        assertTrue(dingDan("4").get("farmMachinerySign").getAsString().contains("upload/"));

        kz.pause().resume();
        Button chakan = xiangqing.findViewById(R.id.btn_bottom1);
        assertTrue(CeShi.dengDao(() -> "查看合同".equals(chakan.getText().toString())));

        // 评价页回来（结果 11）：先取的回复已到、onResume 又清空再取，不闪退，页上仍是这张订单（同农户那边）
        assertEquals("评价", qianyue.getText().toString());
        pingJiaHuiLai(kz, qianyue);
        assertEquals("查看合同", chakan.getText().toString());
    }

    /** 点“评价”，评价页回来（结果 11）时 onActivityResult、onResume 各取一次详情：先取的那次后台线程已做完、还没在主线程显示，
     *  onResume 就清空了表再取（替身查表时要锁 PingTaiFuWuQi.class：锁着时 onResume 那次回不来）；等加载圈收起 */
    private static void pingJiaHuiLai(ActivityController<? extends Activity> kz, Button qianyue) throws InterruptedException {
        Activity xiangqing = kz.get();
        qianyue.performClick();
        ShadowActivity.IntentForResult pingjia = shadowOf(xiangqing).getNextStartedActivityForResult();
        kz.pause();
        Set<Thread> yuanyou = Thread.getAllStackTraces().keySet();
        shadowOf(xiangqing).receiveResult(pingjia.intent, 11, new Intent());
        for (Thread xiancheng : Thread.getAllStackTraces().keySet()) {
            if (!yuanyou.contains(xiancheng)) {
                xiancheng.join(10000);
            }
        }
        synchronized (PingTaiFuWuQi.class) {
            kz.resume();
            shadowOf(Looper.getMainLooper()).idle();
        }
        View jiazai = xiangqing.findViewById(R.id.probar);
        assertTrue(CeShi.dengDao(() -> jiazai.getVisibility() == View.GONE));
    }
}
