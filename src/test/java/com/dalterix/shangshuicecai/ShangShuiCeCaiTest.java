package com.dalterix.shangshuicecai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.example.dalterix.MainActivity;
import com.example.dalterix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ceshi.CeShi;
import ceshi.ShuRu;
import ceshi.ZhangHao;

/**
 * 商水厕采：登录后从乡镇列表进村列表，再看这个村采集过的厕所和它的详情；
 * 采一户（拍两张照片，wxCgXinxi.do?m=save），它在这个村的列表和详情里
 */
@RunWith(RobolectricTestRunner.class)
public class ShangShuiCeCaiTest {

    private static int hang(ListView lv, String ming) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (ming.equals(lv.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void xiangZhenCunCaiJi() throws Exception {
        CeShi.fuWuQi();
        MainActivity m = ZhangHao.dengLu("sscjzh", "nongji", "123456");
        assertTrue(m.isFinishing());
        assertEquals("1", RuntimeEnvironment.getApplication()
                .getSharedPreferences("sscjzhlogin_success", Context.MODE_PRIVATE).getString("userid", ""));

        ShangShuiCeCaiXiangZhenLieBiaoActivity xiang = Robolectric.buildActivity(ShangShuiCeCaiXiangZhenLieBiaoActivity.class).setup().get();
        ListView xlv = xiang.findViewById(R.id.zhijianjiluliebiao_listview);
        assertTrue(CeShi.dengDao(() -> hang(xlv, "城关乡") >= 0));
        assertEquals(-1, hang(xlv, "洺州镇"));   // 只有商水县的乡镇
        int i = hang(xlv, "城关乡");
        xlv.performItemClick(null, i, i);
        Intent i1 = shadowOf(xiang).getNextStartedActivity();

        ShangShuiCeCaiCunLieBiaoActivity cun = Robolectric.buildActivity(ShangShuiCeCaiCunLieBiaoActivity.class, i1).setup().get();
        ListView clv = cun.findViewById(R.id.zhijianjiluliebiao_listview);
        assertTrue(CeShi.dengDao(() -> hang(clv, "城关村") >= 0));
        int j = hang(clv, "城关村");
        clv.performItemClick(null, j, j);
        Intent i2 = shadowOf(cun).getNextStartedActivity();
        assertEquals("411623200001", i2.getStringExtra("code"));

        ShangShuiCeCaiZhiJianLieBiaoActivity caiji = Robolectric.buildActivity(ShangShuiCeCaiZhiJianLieBiaoActivity.class, i2).setup().get();
        ListView zlv = caiji.findViewById(R.id.hancegaizaozhijianliebiao_listview);
        assertTrue(CeShi.dengDao(() -> zlv.getCount() > 0
                && ((List<?>) zlv.getAdapter().getItem(0)).contains("860000000000311")));
        for (int k = 0; k < zlv.getAdapter().getCount(); k++) {
            assertTrue(!((List<?>) zlv.getAdapter().getItem(k)).contains("860000000000301"));   // 别的村的不在
        }
        ShangShuiCeCaiTianBaoXiangQingActivity x1 = xiangQing(caiji, zlv, 0);
        assertTrue(CeShi.dengDao(() -> ((CheckBox) x1.findViewById(R.id.tianbaoshuju_wt2)).isChecked()));

        // 右上角采一户：常住、2018 年、改厕情况 1、类型 1，存在问题第 3 项，拍两张照片
        caiji.findViewById(R.id.biaoti_title_right).performClick();
        ShadowActivity.IntentForResult tbi = shadowOf(caiji).getNextStartedActivityForResult();
        ShangShuiCeCaiTianBaoShuJuActivity tb = Robolectric.buildActivity(ShangShuiCeCaiTianBaoShuJuActivity.class, tbi.intent).setup().get();
        ShuRu.ceSuoHu(tb, "860000000000312", "d8", "h21", R.id.tianbaoshuju_wt3,
                R.id.tianbaoshuju_sfcz1, R.id.tianbaoshuju_nf3, R.id.tianbaoshuju_qk1, R.id.tianbaoshuju_cglx1);
        tb.findViewById(R.id.tianbaoshuju_savebutton).performClick();
        assertTrue(CeShi.dengDao(tb::isFinishing));
        assertEquals("操作成功!", ShadowToast.getTextOfLatestToast());
        // 重载时后台线程不动列表的行（行交给主线程再并进表）
        assertTrue(CeShi.houTaiBuGaiHang(zlv.getAdapter(),
                () -> shadowOf(caiji).receiveResult(tbi.intent, shadowOf(tb).getResultCode(), shadowOf(tb).getResultIntent())));
        // 重载时清空的表已通知列表：回复到之前 ListView 的条数同适配器一样，点不到旧的行
        assertEquals(zlv.getAdapter().getCount(), zlv.getCount());
        assertTrue(CeShi.dengDao(() -> zlv.getCount() == 3
                && ((List<?>) zlv.getAdapter().getItem(1)).containsAll(java.util.Arrays.asList("860000000000312", "d8", "h21"))));
        // 搜索时也一样
        caiji.findViewById(R.id.hancegaizaoyslxliebiao_button).performClick();
        assertEquals(zlv.getAdapter().getCount(), zlv.getCount());
        assertTrue(CeShi.dengDao(() -> zlv.getCount() == 3
                && ((List<?>) zlv.getAdapter().getItem(1)).containsAll(java.util.Arrays.asList("860000000000312", "d8", "h21"))));
        ShangShuiCeCaiTianBaoXiangQingActivity x2 = xiangQing(caiji, zlv, 1);
        assertTrue(CeShi.dengDao(() -> ((CheckBox) x2.findViewById(R.id.tianbaoshuju_wt3)).isChecked()));
        assertEquals("h21", ((EditText) x2.findViewById(R.id.tianbaoshuju_yonghubianhao)).getText().toString());
    }

    /** 在详情里另选厕改年份再保存，再打开详情是新选的年份 */
    @Test
    public void xiangQingGaiNianFen() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("sscjzh", "nongji", "123456");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShangShuiCeCaiZhiJianLieBiaoActivity.class)
                .putExtra("xiang", "城关乡").putExtra("cun", "城关村").putExtra("code", "411623200001");
        ShangShuiCeCaiZhiJianLieBiaoActivity caiji = Robolectric.buildActivity(ShangShuiCeCaiZhiJianLieBiaoActivity.class, i).setup().get();
        ListView zlv = caiji.findViewById(R.id.hancegaizaozhijianliebiao_listview);
        assertTrue(CeShi.dengDao(() -> zlv.getCount() > 0
                && ((List<?>) zlv.getAdapter().getItem(0)).contains("860000000000311")));
        ShangShuiCeCaiTianBaoXiangQingActivity x1 = xiangQing(caiji, zlv, 0);
        assertTrue(CeShi.dengDao(() -> ((RadioButton) x1.findViewById(R.id.tianbaoshuju_nf5)).isChecked()));   // 记录里是 2020 年
        x1.findViewById(R.id.tianbaoshuju_nf4).performClick();
        x1.findViewById(R.id.tianbaoshuju_savebutton).performClick();
        assertTrue(CeShi.dengDao(x1::isFinishing));
        ShangShuiCeCaiTianBaoXiangQingActivity x2 = xiangQing(caiji, zlv, 0);
        assertTrue(CeShi.dengDao(() -> ((RadioButton) x2.findViewById(R.id.tianbaoshuju_nf4)).isChecked()));
    }

    /** 点列表第 i 行打开详情 */
    private static ShangShuiCeCaiTianBaoXiangQingActivity xiangQing(Activity liebiao, ListView lv, int i) {
        lv.performItemClick(null, i, i);
        Intent xq = shadowOf(liebiao).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ShangShuiCeCaiTianBaoXiangQingActivity.class, xq).setup().get();
    }

    /** 没联网时打开村的质检列表：不发请求，加载圈也收起 */
    @Test
    public void meiWangShouQiJiaZai() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("sscjzh", "nongji", "123456");
        assertTrue(CeShi.meiWangShouQiJiaZai(ShangShuiCeCaiZhiJianLieBiaoActivity.class, new Intent(), R.id.hancegaizaozhijianliebiao_probar));
    }
}
