package com.dalterix.rengongzhijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.google.gson.JsonElement;
import com.karics.library.zxing.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ceshi.CeShi;
import ceshi.SaoMa;
import ceshi.ShuRu;
import ceshi.ZhangHao;
import standin.PingTaiFuWuQi;

/**
 * 威县厕改：有威县权限（bmid 11）的人工质检账号在功能模块里进厕改质检、二维码采集、化粪池采集，
 * 乡镇列表只有乡镇；采一个（wxCgXinxi.do、hcgCode.do、hcfCode.do 的 m=save），它在列表和详情里。
 * 列表由后台线程填、Handler 在主线程通知，测试只在通知之后读（ListView 的条数只随通知变）。
 */
@RunWith(RobolectricTestRunner.class)
public class WeiXianCaiJiTest {

    @Before
    public void dengLu() throws Exception {
        CeShi.fuWuQi();
        assertTrue(ZhangHao.dengLu("rgzjzh", "weixian", "123456").isFinishing());
    }

    /** 功能模块里点第 i 项，返回打开的乡镇列表（等它列出来，只有两个镇） */
    private static Intent moKuai(int i) {
        RenGongZhiJianMoKuaiActivity mokuai = Robolectric.buildActivity(RenGongZhiJianMoKuaiActivity.class,
                new Intent().putExtra("zylx", "0")).setup().get();
        ((GridView) mokuai.findViewById(R.id.rengongzhijianmokuai_gridView)).performItemClick(null, i, i);
        return shadowOf(mokuai).getNextStartedActivity();
    }

    /** 等列表出来后点写着 ming 的那行 */
    private static Intent dian(Activity a, String ming) throws Exception {
        ListView lv = a.findViewById(R.id.zhijianjiluliebiao_listview);
        assertTrue(CeShi.dengDao(() -> lv.getCount() == 2));   // 洺州镇、贺营镇；东关村在洺州镇下面
        int i = ming.equals(lv.getAdapter().getItem(0)) ? 0 : 1;
        assertEquals(ming, lv.getAdapter().getItem(i));
        lv.performItemClick(null, i, i);
        return shadowOf(a).getNextStartedActivity();
    }

    /** 采集列表里第 i 行的第 k 项（列表已通知的条数以内） */
    private static Object xiang(ListView lv, int i, int k) {
        if (lv.getCount() <= i) {
            return null;
        }
        List<?> h = (List<?>) lv.getAdapter().getItem(i);
        return h.size() > k ? h.get(k) : null;
    }

    /** 列表的 Handler 通知一次（后台线程已填完）就加一；在列表重取之前挂上 */
    private static int[] tongZhi(ListView lv) {
        int[] n = {0};
        lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                n[0]++;
            }
        });
        return n;
    }

    @Test
    public void ceSuoCaiJi() throws Exception {
        WeiXianCeSuoXiangZhenLieBiaoActivity xz = Robolectric.buildActivity(WeiXianCeSuoXiangZhenLieBiaoActivity.class, moKuai(6)).setup().get();
        WeiXianCeSuoCunLieBiaoActivity cun = Robolectric.buildActivity(WeiXianCeSuoCunLieBiaoActivity.class, dian(xz, "洺州镇")).setup().get();
        ListView clv = cun.findViewById(R.id.zhijianjiluliebiao_listview);
        assertTrue(CeShi.dengDao(() -> clv.getCount() > 0));
        clv.performItemClick(null, 0, 0);   // 东关村
        WeiXianCeSuoZhiJianLieBiaoActivity lb = Robolectric.buildActivity(WeiXianCeSuoZhiJianLieBiaoActivity.class,
                shadowOf(cun).getNextStartedActivity()).setup().get();
        ListView lv = lb.findViewById(R.id.hancegaizaozhijianliebiao_listview);
        assertTrue(CeShi.dengDao(() -> "h3".equals(xiang(lv, 0, 2))));

        // 右上角采一户：常住、2018 年、自改、水冲式，存在问题第 5 项，拍两张照片
        lb.findViewById(R.id.biaoti_title_right).performClick();
        ShadowActivity.IntentForResult tbi = shadowOf(lb).getNextStartedActivityForResult();
        WeiXianCeSuoTianBaoShuJuActivity tb = Robolectric.buildActivity(WeiXianCeSuoTianBaoShuJuActivity.class, tbi.intent).setup().get();
        ShuRu.ceSuoHu(tb, "860000000000304", "d13", "h35", R.id.tianbaoshuju_wt5,
                R.id.tianbaoshuju_sfcz1, R.id.tianbaoshuju_nf3, R.id.tianbaoshuju_qk2, R.id.tianbaoshuju_cglx3);
        tb.findViewById(R.id.tianbaoshuju_savebutton).performClick();
        assertTrue(CeShi.dengDao(tb::isFinishing));
        assertEquals("操作成功!", ShadowToast.getTextOfLatestToast());
        int[] tz = tongZhi(lv);
        // 重载时后台线程不动列表的行（行交给主线程再并进表）
        assertTrue(CeShi.houTaiBuGaiHang(lv.getAdapter(),
                () -> shadowOf(lb).receiveResult(tbi.intent, shadowOf(tb).getResultCode(), shadowOf(tb).getResultIntent())));
        // 重载时清空的表已通知列表：回复到之前 ListView 的条数同适配器一样，点不到旧的行
        assertEquals(lv.getAdapter().getCount(), lv.getCount());
        assertTrue(CeShi.dengDao(() -> tz[0] > 0 && "h35".equals(xiang(lv, 1, 2)) && "d13".equals(xiang(lv, 1, 1))));
        // 搜索时清空的表已通知列表：回复到之前 ListView 的条数同适配器一样，点不到旧的行
        lb.findViewById(R.id.hancegaizaoyslxliebiao_button).performClick();
        assertEquals(lv.getAdapter().getCount(), lv.getCount());
        assertTrue(CeShi.dengDao(() -> "h35".equals(xiang(lv, 1, 2)) && "d13".equals(xiang(lv, 1, 1))));

        lv.performItemClick(null, 1, 1);
        WeiXianCeSuoTianBaoXiangQingActivity xq = Robolectric.buildActivity(WeiXianCeSuoTianBaoXiangQingActivity.class,
                shadowOf(lb).getNextStartedActivityForResult().intent).setup().get();
        assertTrue(CeShi.dengDao(() -> ((CheckBox) xq.findViewById(R.id.tianbaoshuju_wt5)).isChecked()));
        assertEquals("h35", ((EditText) xq.findViewById(R.id.tianbaoshuju_yonghubianhao)).getText().toString());
    }

    /** 村列表还在载入时搜索框里打了字：载回来的村也按这些字筛，洺州镇下只有东关村，打“西”就一个也不显示 */
    @Test
    public void cunLieBiaoZaiRuShiSouSuo() throws Exception {
        Intent i = new Intent().putExtra("xiang", "洺州镇").putExtra("code", "130533100").putExtra("bz", "cesuo");
        ActivityController<WeiXianCeSuoCunLieBiaoActivity> kz = Robolectric.buildActivity(WeiXianCeSuoCunLieBiaoActivity.class, i).create();
        ((EditText) kz.get().findViewById(R.id.zhijianjiluliebiao_edit_sousuo)).setText("西");
        WeiXianCeSuoCunLieBiaoActivity cun = kz.start().resume().visible().get();
        assertTrue(CeShi.dengDao(() -> cun.findViewById(R.id.zhijianjiluliebiao_probar).getVisibility() == View.GONE));
        assertEquals(0, ((ListView) cun.findViewById(R.id.zhijianjiluliebiao_listview)).getCount());
    }

    @Test
    public void xiangQingGaiNianFen() throws Exception {
        // 列表点东关村的 h3（存的是 2019 年，草稿里没有年份）时带的参数
        Intent intent = new Intent().putExtra("xiang", "洺州镇").putExtra("cun", "东关村")
                .putExtra("code", "130533100001").putExtra("id", "1");
        WeiXianCeSuoTianBaoXiangQingActivity xq = Robolectric.buildActivity(WeiXianCeSuoTianBaoXiangQingActivity.class, intent).setup().get();
        EditText ddh = xq.findViewById(R.id.tianbaoshuju_dadinahao);
        assertTrue(CeShi.dengDao(() -> "d12".equals(ddh.getText().toString())));
        xq.findViewById(R.id.tianbaoshuju_nf3).performClick();   // 改成 2018 年
        xq.findViewById(R.id.tianbaoshuju_savebutton).performClick();
        assertTrue(CeShi.dengDao(xq::isFinishing));
        for (JsonElement e : PingTaiFuWuQi.duBiao("wxCgXinxi")) {
            if ("1".equals(e.getAsJsonObject().get("id").getAsString())) {
                assertEquals("2018", e.getAsJsonObject().get("gzsj").getAsString());
            }
        }
    }

    @Test
    public void erWeiMaCaiJi() throws Exception {
        WeiXianCeSuoXiangZhenLieBiaoActivity xz = Robolectric.buildActivity(WeiXianCeSuoXiangZhenLieBiaoActivity.class, moKuai(7)).setup().get();
        WeiXianCeSuoCunLieBiaoActivity cun = Robolectric.buildActivity(WeiXianCeSuoCunLieBiaoActivity.class, dian(xz, "洺州镇")).setup().get();
        ListView clv = cun.findViewById(R.id.zhijianjiluliebiao_listview);
        assertTrue(CeShi.dengDao(() -> clv.getCount() > 0));
        clv.performItemClick(null, 0, 0);   // 东关村
        WeiXianErweiMaCaiJiLieBiaoActivity lb = Robolectric.buildActivity(WeiXianErweiMaCaiJiLieBiaoActivity.class,
                shadowOf(cun).getNextStartedActivity()).setup().get();
        ListView lv = lb.findViewById(R.id.hancegaizaozhijianliebiao_listview);
        assertTrue(CeShi.dengDao(() -> "东关村12号厕所".equals(xiang(lv, 0, 2))));

        // 右上角扫厕所上的码，填报
        SaoMa.fangErWeiMa("http://qrcode.example/index.html?qrcode=HCG0002");
        lb.findViewById(R.id.biaoti_title_right).performClick();
        ShadowActivity.IntentForResult sao = shadowOf(lb).getNextStartedActivityForResult();
        CaptureActivity c = Robolectric.buildActivity(CaptureActivity.class, sao.intent).setup().get();
        assertTrue(CeShi.dengDao(c::isFinishing));
        shadowOf(lb).receiveResult(sao.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        ShadowActivity.IntentForResult tbi = shadowOf(lb).getNextStartedActivityForResult();
        WeiXianErWeiMaCaiJiTianBaoShuJuActivity tb = Robolectric.buildActivity(WeiXianErWeiMaCaiJiTianBaoShuJuActivity.class, tbi.intent).setup().get();
        assertEquals("HCG0002", ((TextView) tb.findViewById(R.id.tianbaoshuju_erweimatext)).getText().toString());
        ((EditText) tb.findViewById(R.id.tianbaoshuju_shebeihao)).setText("860000000000302");
        ((EditText) tb.findViewById(R.id.tianbaoshuju_dadinahao)).setText("d15");
        ((EditText) tb.findViewById(R.id.tianbaoshuju_erweimamingcheng)).setText("东关村15号厕所");
        tb.findViewById(R.id.tianbaoshuju_savebutton).performClick();
        assertTrue(CeShi.dengDao(tb::isFinishing));
        assertEquals("操作成功!", ShadowToast.getTextOfLatestToast());
        int[] tz = tongZhi(lv);
        // 重载时后台线程不动列表的行（行交给主线程再并进表）
        assertTrue(CeShi.houTaiBuGaiHang(lv.getAdapter(),
                () -> shadowOf(lb).receiveResult(tbi.intent, shadowOf(tb).getResultCode(), shadowOf(tb).getResultIntent())));
        // 重载时清空的表已通知列表：回复到之前 ListView 的条数同适配器一样，点不到旧的行
        assertEquals(lv.getAdapter().getCount(), lv.getCount());
        assertTrue(CeShi.dengDao(() -> tz[0] > 0 && "东关村15号厕所".equals(xiang(lv, 1, 2)) && "d15".equals(xiang(lv, 1, 1))));
        // 搜索时清空的表已通知列表：回复到之前 ListView 的条数同适配器一样，点不到旧的行
        lb.findViewById(R.id.hancegaizaoyslxliebiao_button).performClick();
        assertEquals(lv.getAdapter().getCount(), lv.getCount());
        assertTrue(CeShi.dengDao(() -> "东关村15号厕所".equals(xiang(lv, 1, 2)) && "d15".equals(xiang(lv, 1, 1))));

        lv.performItemClick(null, 1, 1);
        WeiXianErWeiMaCaiJiTianBaoXiangQingActivity xq = Robolectric.buildActivity(WeiXianErWeiMaCaiJiTianBaoXiangQingActivity.class,
                shadowOf(lb).getNextStartedActivityForResult().intent).setup().get();
        EditText mc = xq.findViewById(R.id.tianbaoshuju_erweimamingcheng);
        assertTrue(CeShi.dengDao(() -> "东关村15号厕所".equals(mc.getText().toString())));
        assertEquals("HCG0002", ((TextView) xq.findViewById(R.id.tianbaoshuju_erweimatext)).getText().toString());
    }

    /** 二维码采集的详情里删掉服务器上的照片再保存，记录里就没有这张照片了 */
    @Test
    public void erWeiMaShanZhaoPian() throws Exception {
        Intent i = new Intent().putExtra("xiang", "洺州镇").putExtra("cun", "东关村").putExtra("code", "130533100001").putExtra("id", "1");
        WeiXianErWeiMaCaiJiTianBaoXiangQingActivity xq = Robolectric.buildActivity(WeiXianErWeiMaCaiJiTianBaoXiangQingActivity.class, i).setup().get();
        ImageView tu = xq.findViewById(R.id.tianbaoshuju_image1);
        assertTrue(CeShi.dengDao(() -> tu.getDrawable() != null));   // 第一格是服务器上的 tu1.png
        xq.findViewById(R.id.tianbaoshuju_image1_shan).performClick();
        xq.findViewById(R.id.tianbaoshuju_savebutton).performClick();
        assertTrue(CeShi.dengDao(xq::isFinishing));
        String zhaopian = null;
        for (JsonElement e : PingTaiFuWuQi.duBiao("hcgCode")) {
            if ("1".equals(e.getAsJsonObject().get("id").getAsString())) {
                zhaopian = e.getAsJsonObject().get("photos").getAsString();
            }
        }
        assertEquals("0$0$0$0$0$0", zhaopian);
    }

    @Test
    public void huaFenChiCaiJi() throws Exception {
        WeiXianHuaFenChiCaiJiXiangZhenLieBiaoActivity xz = Robolectric.buildActivity(WeiXianHuaFenChiCaiJiXiangZhenLieBiaoActivity.class, moKuai(8)).setup().get();
        WeiXianHuaFenChiCaiJiLieBiaoActivity lb = Robolectric.buildActivity(WeiXianHuaFenChiCaiJiLieBiaoActivity.class, dian(xz, "洺州镇")).setup().get();
        ListView lv = lb.findViewById(R.id.hancegaizaozhijianliebiao_listview);
        assertTrue(CeShi.dengDao(() -> "东关村化粪池".equals(xiang(lv, 0, 2))));

        lb.findViewById(R.id.biaoti_title_right).performClick();
        ShadowActivity.IntentForResult tbi = shadowOf(lb).getNextStartedActivityForResult();
        WeiXianHuaFenChiCaiJiTianBaoShuJuActivity tb = Robolectric.buildActivity(WeiXianHuaFenChiCaiJiTianBaoShuJuActivity.class, tbi.intent).setup().get();
        ((EditText) tb.findViewById(R.id.tianbaoshuju_shebeihao)).setText("860000000000303");
        ((EditText) tb.findViewById(R.id.tianbaoshuju_dadinahao)).setText("t2");
        ((EditText) tb.findViewById(R.id.tianbaoshuju_erweimaedit)).setText("HCF0002");
        ((EditText) tb.findViewById(R.id.tianbaoshuju_erweimamingcheng)).setText("贺营村化粪池");
        tb.findViewById(R.id.tianbaoshuju_savebutton).performClick();
        assertTrue(CeShi.dengDao(tb::isFinishing));
        assertEquals("操作成功!", ShadowToast.getTextOfLatestToast());
        int[] tz = tongZhi(lv);
        // 重载时后台线程不动列表的行（行交给主线程再并进表）
        assertTrue(CeShi.houTaiBuGaiHang(lv.getAdapter(),
                () -> shadowOf(lb).receiveResult(tbi.intent, shadowOf(tb).getResultCode(), shadowOf(tb).getResultIntent())));
        // 重载时清空的表已通知列表：回复到之前 ListView 的条数同适配器一样，点不到旧的行
        assertEquals(lv.getAdapter().getCount(), lv.getCount());
        assertTrue(CeShi.dengDao(() -> tz[0] > 0 && "贺营村化粪池".equals(xiang(lv, 1, 2)) && "t2".equals(xiang(lv, 1, 1))));
        // 搜索时清空的表已通知列表：回复到之前 ListView 的条数同适配器一样，点不到旧的行
        lb.findViewById(R.id.hancegaizaoyslxliebiao_button).performClick();
        assertEquals(lv.getAdapter().getCount(), lv.getCount());
        assertTrue(CeShi.dengDao(() -> "贺营村化粪池".equals(xiang(lv, 1, 2)) && "t2".equals(xiang(lv, 1, 1))));

        lv.performItemClick(null, 1, 1);
        WeiXianHuaFenChiCaiJiTianBaoXiangQingActivity xq = Robolectric.buildActivity(WeiXianHuaFenChiCaiJiTianBaoXiangQingActivity.class,
                shadowOf(lb).getNextStartedActivityForResult().intent).setup().get();
        EditText mc = xq.findViewById(R.id.tianbaoshuju_erweimamingcheng);
        assertTrue(CeShi.dengDao(() -> "贺营村化粪池".equals(mc.getText().toString())));
        assertEquals("HCF0002", ((EditText) xq.findViewById(R.id.tianbaoshuju_erweimaedit)).getText().toString());
    }

    /** 没联网时打开厕改质检、二维码采集、化粪池采集的列表：不发请求，加载圈也收起 */
    @Test
    public void meiWangShouQiJiaZai() throws Exception {
        Intent i = new Intent().putExtra("xiang", "洺州镇").putExtra("cun", "东关村").putExtra("code", "130533100");
        assertTrue(CeShi.meiWangShouQiJiaZai(WeiXianCeSuoZhiJianLieBiaoActivity.class, i, R.id.hancegaizaozhijianliebiao_probar));
        assertTrue(CeShi.meiWangShouQiJiaZai(WeiXianErweiMaCaiJiLieBiaoActivity.class, i, R.id.hancegaizaozhijianliebiao_probar));
        assertTrue(CeShi.meiWangShouQiJiaZai(WeiXianHuaFenChiCaiJiLieBiaoActivity.class, i, R.id.hancegaizaozhijianliebiao_probar));
    }
}
