package com.dalterix.kengtangcaiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.dalterix.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import ceshi.CeShi;
import standin.PingTaiFuWuQi;

/** 坑塘采集：“已填表”里打开一个坑塘（KengTangCaiJiYiTianBaoShuJuActivity），表里带出已填的数据，改后保存（Ktzj.do） */
@RunWith(RobolectricTestRunner.class)
public class KengTangXiuGaiTest {

    private static JsonObject jiLu(String alias) {
        for (JsonElement e : PingTaiFuWuQi.duBiao("Ktzj")) {
            if (alias.equals(e.getAsJsonObject().get("alias").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void gaiYiTianBiao() throws Exception {
        CeShi.fuWuQi();
        KengTangCaiJiShouYeActivity shouye = Robolectric.buildActivity(KengTangCaiJiShouYeActivity.class).setup().get();
        ListView lv = shouye.findViewById(R.id.shouye_listView);
        assertTrue(CeShi.dengDao(() -> lv.getCount() > 0));   // 像用户一样，等未填表载完再点“已填表”
        // 已填表的行交给主线程再并进表，后台线程不动列表的行
        assertTrue(CeShi.houTaiBuGaiHang(lv.getAdapter(), () -> shouye.findViewById(R.id.shouye_yitianbaotext).performClick()));
        assertEquals(lv.getAdapter().getCount(), lv.getCount());   // 换页签清空的表也告诉了 ListView
        assertTrue(CeShi.dengDao(() -> KengTangCaiJiTest.hang(lv, "KT0001") >= 0));
        int i = KengTangCaiJiTest.hang(lv, "KT0001");
        lv.performItemClick(null, i, i);
        KengTangCaiJiWeiLanBianKuangActivity wl = Robolectric.buildActivity(KengTangCaiJiWeiLanBianKuangActivity.class,
                shadowOf(shouye).getNextStartedActivity()).setup().get();
        wl.findViewById(R.id.kengtangcaijiweilanbiankuang_tianbao).performClick();
        Intent tianbao = shadowOf(wl).getNextStartedActivity();
        assertEquals(KengTangCaiJiYiTianBaoShuJuActivity.class.getName(), tianbao.getComponent().getClassName());

        KengTangCaiJiYiTianBaoShuJuActivity tb = Robolectric.buildActivity(KengTangCaiJiYiTianBaoShuJuActivity.class, tianbao).setup().get();
        EditText bianhao = tb.findViewById(R.id.tianbaoshuju_ktbianhao);
        assertTrue(CeShi.dengDao(() -> bianhao.getText().length() > 0));
        assertEquals("KT-01", bianhao.getText().toString());   // 已填的数据带出来了
        ((EditText) tb.findViewById(R.id.tianbaoshuju_ktquanshu)).setText("东关村张三承包");
        tb.findViewById(R.id.tianbaoshuju_savebutton).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), CeShi.dengDao(tb::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        JsonObject jl = jiLu("KT0001");
        assertEquals("东关村张三承包", jl.get("ktqs").getAsString());
        assertEquals("KT-01", jl.get("ktbh").getAsString());
        assertEquals("洺州镇", jl.get("xiang").getAsString());
    }
}
