package com.dalterix.zhangshangketang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dalterix.wode.NongYouZhangHaoLoginActivity;
import com.example.dalterix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;

/** 掌上课堂：没登录农友账号时点“农业政策”先去登录 */
@RunWith(RobolectricTestRunner.class)
public class ZhangShangKeTangTest {

    @Test
    public void meiDengLuXianDengLu() throws Exception {
        CeShi.fuWuQi();
        ZhangShangKeTangLieBiaoActivity a = Robolectric.buildActivity(ZhangShangKeTangLieBiaoActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.gongxuliebiao_listView);
        assertEquals(8, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(NongYouZhangHaoLoginActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("请先登录农友账号", ShadowToast.getTextOfLatestToast());
    }
}
