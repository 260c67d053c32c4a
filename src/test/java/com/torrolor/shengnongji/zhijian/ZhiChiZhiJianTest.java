package com.torrolor.shengnongji.zhijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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

/** 直尺五区五点质检：填达标率和平均深度上传到服务器（没拍照时只传这些） */
@RunWith(RobolectricTestRunner.class)
public class ZhiChiZhiJianTest {

    @Test
    public void shangChuanDaBiaoLv() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("nongji", "123456", 0);
        // 未质检地块地图页（WeiZhiJianDiTuActivity，任务质检）这样打开
        Intent intent = new Intent().putExtra("dkid", "DK20240501001").putExtra("biaozhi", "renwu")
                .putExtra("lat", "36.9852").putExtra("lng", "115.283").putExtra("deep", "28.5");
        ZhiChiZhiJianActivity a = Robolectric.buildActivity(ZhiChiZhiJianActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.zhichizhijian_dbl_edit)).setText("91");
        ((EditText) a.findViewById(R.id.zhichizhijian_pjsd_edit)).setText("26");
        a.findViewById(R.id.biaoti_title_right).performClick();
        assertTrue(CeShi.dengDao(a::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        boolean you = false;
        for (JsonElement e : PingTaiFuWuQi.duBiao("DeepAreaCheck")) {
            you |= e.toString().contains("dabiaolv:91&wqpjdeep:26");
        }
        assertTrue(you);
    }
}
