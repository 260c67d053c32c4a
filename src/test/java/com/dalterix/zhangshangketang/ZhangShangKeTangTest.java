package com.dalterix.zhangshangketang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalterix.wode.NongYouZhangHaoLoginActivity;
import com.dalterix.zhihuinongji.NongJiDaJiangTangActivity;
import com.example.dalterix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.DengLu;
import ceshi.LieBiao;

/** 掌上课堂：没登录农友账号时点“农业政策”先去登录；登录后“农业政策”“农机维护”各列各自类别的课 */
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

    /** 点第 hang 行打开的课堂列表里的标题 */
    private static String diYiKe(ZhangShangKeTangLieBiaoActivity a, int hang) throws Exception {
        ((ListView) a.findViewById(R.id.gongxuliebiao_listView)).performItemClick(null, hang, hang);
        NongJiDaJiangTangActivity k = Robolectric.buildActivity(NongJiDaJiangTangActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView rv = k.findViewById(R.id.rv_zhibaogongxu);
        CeShi.dengDao(() -> rv.getAdapter().getItemCount() > 0);
        assertEquals(1, rv.getAdapter().getItemCount());
        return ((TextView) LieBiao.hang(rv, 0).findViewById(R.id.item_title)).getText().toString();
    }

    @Test
    public void anLeiBieLieKe() throws Exception {
        CeShi.fuWuQi();
        DengLu.nongYou();
        ZhangShangKeTangLieBiaoActivity a = Robolectric.buildActivity(ZhangShangKeTangLieBiaoActivity.class).setup().get();
        assertEquals("深松机的正确使用与保养", diYiKe(a, 0));
        assertEquals("玉米收获机的日常检修", diYiKe(a, 1));
    }
}
