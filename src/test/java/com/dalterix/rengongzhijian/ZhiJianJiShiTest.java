package com.dalterix.rengongzhijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.example.dalterix.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.ZhangHao;
import standin.PingTaiFuWuQi;

/**
 * 人工质检的功能模块（通用版）：质检记事写一条交到服务器（NNotes.do m=add）；
 * 威县厕改质检只给部门 11 的账号用。
 */
@RunWith(RobolectricTestRunner.class)
public class ZhiJianJiShiTest {

    @Before
    public void dengLu() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("rgzjzh", "nongji", "123456");
    }

    /** 选作业类型页点“通用版”，进功能模块页 */
    private static RenGongZhiJianMoKuaiActivity moKuai() {
        RenGongZhiJianXuanZeZuoYeLeiXingActivity xuan = Robolectric.buildActivity(RenGongZhiJianXuanZeZuoYeLeiXingActivity.class).setup().get();
        ((ListView) xuan.findViewById(R.id.rengongzhijianxuanzezuoyeleixing_listView)).performItemClick(null, 0, 0);
        Intent i = shadowOf(xuan).getNextStartedActivity();
        assertEquals("0", i.getStringExtra("zylx"));
        return Robolectric.buildActivity(RenGongZhiJianMoKuaiActivity.class, i).setup().get();
    }

    private static JsonObject jiShi(String neirong) {
        for (JsonElement e : PingTaiFuWuQi.duBiao("NNotes")) {
            if (neirong.equals(e.getAsJsonObject().get("note").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void xieZhiJianJiShi() throws Exception {
        RenGongZhiJianMoKuaiActivity mokuai = moKuai();
        ((GridView) mokuai.findViewById(R.id.rengongzhijianmokuai_gridView)).performItemClick(null, 4, 4);
        ZhiJianJiShiActivity a = Robolectric.buildActivity(ZhiJianJiShiActivity.class, shadowOf(mokuai).getNextStartedActivity()).setup().get();
        ((EditText) a.findViewById(R.id.zhijianjishi_edittext)).setText("东关村一号地深松深度抽检合格");
        a.findViewById(R.id.zhijianjishi_queding).performClick();
        assertTrue(CeShi.dengDao(a::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", jiShi("东关村一号地深松深度抽检合格").get("u").getAsString());
    }

    @Test
    public void neiRongYouKongGe() throws Exception {
        ZhiJianJiShiActivity a = Robolectric.buildActivity(ZhiJianJiShiActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.zhijianjishi_edittext)).setText("贺营村 抽检");
        a.findViewById(R.id.zhijianjishi_queding).performClick();
        assertEquals("内容不能含有空格", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertNull(jiShi("贺营村 抽检"));
    }

    @Test
    public void weiXianCeGaiWuQuanXian() throws Exception {
        RenGongZhiJianMoKuaiActivity mokuai = moKuai();
        ((GridView) mokuai.findViewById(R.id.rengongzhijianmokuai_gridView)).performItemClick(null, 6, 6);
        assertEquals("无使用权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mokuai).getNextStartedActivity());
    }
}
