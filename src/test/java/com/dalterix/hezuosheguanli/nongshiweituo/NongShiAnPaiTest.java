package com.dalterix.hezuosheguanli.nongshiweituo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import ceshi.CeShi;
import ceshi.ZhangHao;
import standin.PingTaiFuWuQi;

/** 农事委托：当前农事列表，打开详情，结束后在“已关闭”里；发布时没选开始时间，选好后发布，在列表和详情里看到它 */
@RunWith(RobolectricTestRunner.class)
public class NongShiAnPaiTest {

    @Before
    public void dengLu() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
    }

    /** 列表里作业类型是这个的那一行，没有时 -1 */
    private static int hang(ListView lv, String zuoye) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            List<?> h = (List<?>) lv.getAdapter().getItem(i);
            if (h.size() > 4 && zuoye.equals(h.get(0))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void xiangQingJieShu() throws Exception {
        NongShiAnPaiActivity a = Robolectric.buildActivity(NongShiAnPaiActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.nongshianpai_listView);
        assertTrue(CeShi.dengDao(() -> hang(lv, "深松") >= 0));
        int i = hang(lv, "深松");
        assertEquals("李卫东", ((List<?>) lv.getAdapter().getItem(i)).get(2));   // 带队人
        lv.performItemClick(null, i, i);
        Intent xq = shadowOf(a).getNextStartedActivity();

        NongShiAnPaiXiangQingActivity x = Robolectric.buildActivity(NongShiAnPaiXiangQingActivity.class, xq).setup().get();
        TextView zylx = x.findViewById(R.id.nongshianpaixiangqing_zylx);
        assertTrue(CeShi.dengDao(() -> "作业类型:深松".equals(zylx.getText().toString())));
        TextView jieshu = x.findViewById(R.id.biaoti_title_right);
        assertEquals("结束", jieshu.getText().toString());
        jieshu.performClick();
        assertTrue(CeShi.dengDao(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));

        a.findViewById(R.id.nongshianpai_new_yiguanbi).performClick();
        assertTrue(CeShi.dengDao(() -> hang(lv, "深松") >= 0));
    }

    /** 换到“已关闭”页签：后台线程解析回复时不该直接改适配器的表 */
    @Test
    public void huanYeQianHouTaiBuGaiHang() throws Exception {
        NongShiAnPaiActivity a = Robolectric.buildActivity(NongShiAnPaiActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.nongshianpai_listView);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0));   // 别的用例可能已把深松结束了
        assertTrue(CeShi.houTaiBuGaiHang(lv.getAdapter(), () -> a.findViewById(R.id.nongshianpai_new_yiguanbi).performClick()));
        // 换页签清空的表要通知到 ListView：回复交给主线程前，ListView 的行数同适配器一样
        assertEquals(lv.getAdapter().getCount(), lv.getCount());
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0));
    }

    /** 在多选面板里勾上这几行再按确定 */
    private static void xuan(FaBuNongShiActvity f, int kaiGuan, int... hang) {
        f.findViewById(kaiGuan).performClick();
        for (int i : hang) {
            ((ListView) f.findViewById(R.id.fabunongshi_duoxuanlistView)).performItemClick(null, i, i);
        }
        f.findViewById(R.id.fabunongshi_quedingBu).performClick();
    }

    private static void riQi(FaBuNongShiActvity f, int kaiGuan, int ri) {
        f.findViewById(kaiGuan).performClick();
        DatePickerDialog riqi = (DatePickerDialog) ShadowDialog.getLatestDialog();
        riqi.updateDate(2024, 5, ri);
        riqi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void faBuNongShi() throws Exception {
        NongShiAnPaiActivity a = Robolectric.buildActivity(NongShiAnPaiActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.nongshianpai_listView);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0));
        a.findViewById(R.id.biaoti_title_right).performClick();
        ShadowActivity.IntentForResult qu = shadowOf(a).getNextStartedActivityForResult();
        FaBuNongShiActvity f = Robolectric.buildActivity(FaBuNongShiActvity.class, qu.intent).setup().get();
        int qian = PingTaiFuWuQi.duBiao("HzsNsxinxi").size();
        f.findViewById(R.id.fabunongshi_fabubu).performClick();
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertEquals(qian, PingTaiFuWuQi.duBiao("HzsNsxinxi").size());

        // 选好时间、带队人张建国、执行人李卫东和刘秀英、播种、贺营村三号地、雷沃拖拉机再发布
        riQi(f, R.id.fabunongshi_starttimeBu, 10);
        riQi(f, R.id.fabunongshi_endtimeBu, 12);
        ListView mianban = f.findViewById(R.id.fabunongshi_duoxuanlistView);
        assertTrue(CeShi.dengDao(() -> {
            f.findViewById(R.id.fabunongshi_xuanzeddredit).performClick();
            return mianban.getAdapter().getCount() >= 3;
        }));
        xuan(f, R.id.fabunongshi_xuanzeddredit, 0);
        xuan(f, R.id.fabunongshi_xuanzezxredit, 1, 2);
        xuan(f, R.id.fabunongshi_xuanzezylxedit, 1);
        xuan(f, R.id.fabunongshi_xuanzezydhedit, 1);
        xuan(f, R.id.fabunongshi_xuanzedledit, 1);
        f.findViewById(R.id.fabunongshi_fabubu).performClick();
        assertTrue(CeShi.dengDao(f::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        shadowOf(a).receiveResult(qu.intent, shadowOf(f).getResultCode(), new Intent());
        assertTrue(CeShi.dengDao(() -> hang(lv, "播种") >= 0));
        int i = hang(lv, "播种");
        List<?> h = (List<?>) lv.getAdapter().getItem(i);
        assertEquals("李卫东", h.get(1));   // 发布人是登录的人
        assertEquals("张建国", h.get(2));
        assertTrue(h.get(3).toString().startsWith(LocalDate.now().toString()));
        lv.performItemClick(null, i, i);
        NongShiAnPaiXiangQingActivity x = Robolectric.buildActivity(NongShiAnPaiXiangQingActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        TextView zxr = x.findViewById(R.id.nongshianpaixiangqing_zxr);
        assertTrue(CeShi.dengDao(() -> "执行人:李卫东,刘秀英".equals(zxr.getText().toString())));
        assertEquals("作业地号:贺营村三号地", ((TextView) x.findViewById(R.id.nongshianpaixiangqing_zydh)).getText().toString());
        assertEquals("使用动力:雷沃M1204拖拉机", ((TextView) x.findViewById(R.id.nongshianpaixiangqing_sydl)).getText().toString());
        assertEquals("执行计划:2024-6-10至2024-6-12", ((TextView) x.findViewById(R.id.nongshianpaixiangqing_zxjh)).getText().toString());
    }

    /** 列表的回复不是 JSON（服务器出错的页）、换页签时连不上：都收起加载圈并提示，不一直挡着列表 */
    @Test
    public void huiFuBuShiJsonHuoLianBuShang() throws Exception {
        String yuan = System.getProperty("dalterix.fuwuqi");
        java.util.Map<String, String> huifu = new java.util.HashMap<>();
        huifu.put("HzsNsxinxi.do", "<html><body>500</body></html>");
        com.sun.net.httpserver.HttpServer fu = CeShi.linShiFuWuQi(huifu);
        try {
            System.setProperty("dalterix.fuwuqi", "127.0.0.1:" + fu.getAddress().getPort());
            NongShiAnPaiActivity a = Robolectric.buildActivity(NongShiAnPaiActivity.class).setup().get();
            View jiazai = a.findViewById(R.id.nongshianpai_new_probar);
            assertTrue(CeShi.dengDao(() -> jiazai.getVisibility() == View.GONE));
            huifu.clear();
            a.findViewById(R.id.nongshianpai_new_yiguanbi).performClick();
            assertEquals(View.VISIBLE, jiazai.getVisibility());
            assertTrue(CeShi.dengDao(() -> jiazai.getVisibility() == View.GONE));
            assertEquals(View.GONE, a.findViewById(R.id.nongshianpai_new_blackview).getVisibility());
        } finally {
            System.setProperty("dalterix.fuwuqi", yuan);
            fu.stop(0);
        }
    }
}
