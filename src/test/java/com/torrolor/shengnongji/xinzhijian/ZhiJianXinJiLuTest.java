package com.torrolor.shengnongji.xinzhijian;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.example.dalterix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import ceshi.CeShi;
import ceshi.ZhangHao;

/** 一台农机的质检记录（新质检）：登录人工质检账号后按农机取记录 */
@RunWith(RobolectricTestRunner.class)
public class ZhiJianXinJiLuTest {

    @Test
    public void nongJiDeZhiJianJiLu() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("nongji", "123456", 0);
        ZhangHao.dengLu("rgzjzh", "nongji", "123456");
        // 农机信息页“农机质检记录”这样打开它（深松模块）
        Intent intent = new Intent().putExtra("lx", "1").putExtra("zuoye", "1").putExtra("vhcid", "101");
        ZhiJianXinJiLuLieBiaoActivity a = Robolectric.buildActivity(ZhiJianXinJiLuLieBiaoActivity.class, intent).setup().get();
        ListView lv = a.findViewById(R.id.zhijianjiluliebiao_listview);
        assertTrue(CeShi.dengDao(() -> {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                if (((List<?>) lv.getAdapter().getItem(i)).contains("张建国")) {
                    return true;
                }
            }
            return false;
        }));
    }

    /** 任务列表（新质检）：打开时取派给自己的任务，后台线程不动适配器的行，行到主线程再并进表 */
    @Test
    public void renWuLieBiao() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("nongji", "123456", 0);
        ActivityController<RenWuZhiJianXinActivity> kz = Robolectric.buildActivity(RenWuZhiJianXinActivity.class);
        assertTrue(CeShi.chuangJianHouTaiBuGaiHang(kz, R.id.renwuliebiao_listview));
        RenWuZhiJianXinActivity a = kz.start().resume().visible().get();
        ListView lv = a.findViewById(R.id.renwuliebiao_listview);
        assertTrue(CeShi.dengDao(() -> lv.getCount() > 1));   // 任务的行和最后的“有”“无”
    }
}
