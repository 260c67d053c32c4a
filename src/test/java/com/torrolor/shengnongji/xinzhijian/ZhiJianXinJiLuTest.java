package com.torrolor.shengnongji.xinzhijian;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.example.dalterix.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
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

    /** 任务列表（新质检）：打开时取派给自己的任务，后台线程不动适配器的行，行到主线程再并进表（别的测试会往替身的质检表里写，这里用本机临时服务器回一页任务） */
    @Test
    public void renWuLieBiao() throws Exception {
        HttpServer fu = CeShi.linShiFuWuQi(Collections.singletonMap("DeepAreaCheck.do",
                "{\"ztm\":\"0\",\"data\":[{\"id\":1,\"alias\":\"DK0001\",\"area\":12.5,\"deep\":26.0,\"lat\":36.97,"
                + "\"lng\":115.27,\"pass_rate\":90.0,\"module\":1,\"vhcid\":101,\"dianhua\":\"13800000001\",\"njs\":\"张建国\","
                + "\"paidanren_name\":\"李派单\",\"paidantime\":\"2024-05-01\",\"start_time\":\"2024-05-01 08:00:00\"}]}"));
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE).edit()
                    .putString("fuwuqi_url", "http://127.0.0.1:" + fu.getAddress().getPort() + "/").commit();
            ActivityController<RenWuZhiJianXinActivity> kz = Robolectric.buildActivity(RenWuZhiJianXinActivity.class);
            assertTrue(CeShi.chuangJianHouTaiBuGaiHang(kz, R.id.renwuliebiao_listview));
            RenWuZhiJianXinActivity a = kz.start().resume().visible().get();
            ListView lv = a.findViewById(R.id.renwuliebiao_listview);
            assertTrue(CeShi.dengDao(() -> lv.getCount() == 2 && ((List<?>) lv.getAdapter().getItem(0)).contains("张建国")));
        } finally {
            fu.stop(0);
        }
    }
}
