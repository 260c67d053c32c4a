package com.torrolor.shengnongji.wo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.example.dalterix.R;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.ZhangHao;
import standin.PingTaiFuWuQi;

/** “我”里的帮助与反馈：发一条意见到服务器 */
@RunWith(RobolectricTestRunner.class)
public class BangZhuTest {

    @Test
    public void faSongYiJian() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("nongji", "123456", 0);
        BangZhuActivity a = Robolectric.buildActivity(BangZhuActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.wo_bangzhu_edit)).setText("轨迹回放希望能调速度");
        a.findViewById(R.id.biaoti_title_right).performClick();
        assertTrue(CeShi.dengDao(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));
        boolean you = false;
        for (JsonElement e : PingTaiFuWuQi.duBiao("yijian")) {
            you |= e.toString().contains("轨迹回放希望能调速度");
        }
        assertTrue(you);
    }

    @Test
    public void yiJianKongBuFa() throws Exception {
        CeShi.fuWuQi();
        BangZhuActivity a = Robolectric.buildActivity(BangZhuActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.wo_bangzhu_edit)).setText("  ");
        a.findViewById(R.id.biaoti_title_right).performClick();
        assertEquals("信息不能为空", ShadowToast.getTextOfLatestToast());
    }
}
