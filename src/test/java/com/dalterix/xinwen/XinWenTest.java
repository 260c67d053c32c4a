package com.dalterix.xinwen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;

/** 新闻资讯：更多新闻列表（XXinWenZiXun.do m=getAll，新的在前），点一条看详情（m=getOne：标题、作者时间、正文） */
@RunWith(RobolectricTestRunner.class)
public class XinWenTest {

    @Before
    public void qiDong() {
        CeShi.fuWuQi();
    }

    @Test
    public void lieBiaoHeXiangQing() throws Exception {
        // 像首页那样带上定位的省市县
        Intent i = new Intent(RuntimeEnvironment.getApplication(), XinWenGengDuoLieBiaoActivity.class);
        i.putExtra("sheng", "河北省");
        i.putExtra("shi", "邢台市");
        i.putExtra("xian", "威县");
        // 打开时载第一页：后台线程不改适配器的表，行到主线程才加
        ActivityController<XinWenGengDuoLieBiaoActivity> kz = Robolectric.buildActivity(XinWenGengDuoLieBiaoActivity.class, i);
        assertTrue(CeShi.chuangJianHouTaiBuGaiHang(kz, R.id.zhaononghuo_listView));
        kz.start().resume().visible();
        XinWenGengDuoLieBiaoActivity liebiao = kz.get();
        ListView lv = liebiao.findViewById(R.id.zhaononghuo_listView);
        // 四条新闻加上末尾的“已全部加载”标记行
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() == 5));
        View hang = lv.getAdapter().getView(0, null, lv);
        assertEquals("玉米机收减损技术指导意见", ((TextView) hang.findViewById(R.id.item_shouyexinwen_new_text1)).getText().toString());
        lv.performItemClick(null, 4, 4);
        assertEquals("已全部加载完成", ShadowToast.getTextOfLatestToast());

        lv.performItemClick(null, 0, 0);
        XinWenXiangQingActivity xq = Robolectric.buildActivity(XinWenXiangQingActivity.class,
                shadowOf(liebiao).getNextStartedActivity()).setup().get();
        TextView biaoti = xq.findViewById(R.id.xinwenxiangqing_biaoti);
        assertTrue(CeShi.dengDao(() -> biaoti.getText().length() > 0));
        assertEquals("玉米机收减损技术指导意见", biaoti.getText().toString());
        assertEquals("农技站 2024-09-20", ((TextView) xq.findViewById(R.id.xinwenxiangqing_zuozheshijian)).getText().toString());
        // 正文在网页视图里
        WebView zw = xq.findViewById(R.id.xinwenxiangqing_webview);
        assertTrue(shadowOf(zw).getLastLoadDataWithBaseURL().data.contains("选择适合的收获机型"));
    }

    /** 没联网时打开更多新闻：不发请求，加载圈也收起 */
    @Test
    public void meiWangShouQiJiaZai() throws Exception {
        Intent i = new Intent().putExtra("sheng", "河北省").putExtra("shi", "邢台市").putExtra("xian", "威县");
        assertTrue(CeShi.meiWangShouQiJiaZai(XinWenGengDuoLieBiaoActivity.class, i, R.id.zhaononghuo_probar));
    }
}
