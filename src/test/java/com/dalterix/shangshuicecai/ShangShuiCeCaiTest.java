package com.dalterix.shangshuicecai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dalterix.rengongzhijian.WeiXianCeSuoTianBaoShuJuActivity;
import com.example.dalterix.MainActivity;
import com.example.dalterix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ceshi.CeShi;
import ceshi.ZhangHao;

/** 商水厕采：登录后从乡镇列表进村列表，再看这个村采集过的厕所 */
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
        assertTrue(CeShi.dengDao(() -> zlv.getAdapter().getCount() > 0
                && ((List<?>) zlv.getAdapter().getItem(0)).contains("860000000000311")));
        for (int k = 0; k < zlv.getAdapter().getCount(); k++) {
            assertTrue(!((List<?>) zlv.getAdapter().getItem(k)).contains("860000000000301"));   // 别的村的不在
        }
    }

    /** 商水和威县的厕所填报：用户点的单选（常住、年份、情况、类型）到了代码，保存时只差照片 */
    @Test
    public void danXuanDaoDaiMa() throws Exception {
        CeShi.fuWuQi();
        for (Class<? extends Activity> c : List.of(ShangShuiCeCaiTianBaoShuJuActivity.class, WeiXianCeSuoTianBaoShuJuActivity.class)) {
            Intent intent = new Intent().putExtra("xiang", "城关乡").putExtra("cun", "城关村").putExtra("code", "411623200001");
            Activity tb = Robolectric.buildActivity(c, intent).setup().get();
            ((EditText) tb.findViewById(R.id.tianbaoshuju_shebeihao)).setText("860000000000311");
            ((EditText) tb.findViewById(R.id.tianbaoshuju_dadinahao)).setText("d12");
            ((EditText) tb.findViewById(R.id.tianbaoshuju_yonghubianhao)).setText("h34");
            for (int id : new int[]{R.id.tianbaoshuju_sfcz1, R.id.tianbaoshuju_nf3, R.id.tianbaoshuju_qk2, R.id.tianbaoshuju_cglx3}) {
                tb.findViewById(id).performClick();
            }
            tb.findViewById(R.id.tianbaoshuju_savebutton).performClick();
            assertEquals("自改和未入户,至少2张照片", ShadowToast.getTextOfLatestToast());
        }
    }
}
