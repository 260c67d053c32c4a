package com.dalterix.hezuosheguanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalterix.fabu.FaBuNongHuoActivity;
import com.dalterix.other.PublicClass;
import com.example.dalterix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ceshi.CeShi;
import ceshi.ZhangHao;

/**
 * 合作社订单：从合作社首页进“订单”，“全部”里是合作社的订单（没有个人的），“待分配”里只有待分配的，打开一张看详情；
 * 右上角“发布”一张新订单，它在“待接受”里，详情里是它的作业类型和负责人；接单后它在“待分配”里；
 * 再经详情的按钮分配两个机手（未开始，详情里是他们的名字）、增加一个没分配的机手、开始作业、结束作业、评价，各在它的页签里，已完成的行没有按钮
 */
@RunWith(RobolectricTestRunner.class)
public class HeZuoSheDingDanTest {

    /** 第 lie 项（0 订单号、4 负责人）是 zhi 的那行 */
    private static int hang(ListAdapter ad, int lie, String zhi) {
        for (int i = 0; i < ad.getCount(); i++) {
            if (zhi.equals(((List<?>) ad.getItem(i)).get(lie))) {
                return i;
            }
        }
        return -1;
    }

    /** 换到第 tab 个页签，等新订单（负责人韩立平）以 zt 出现在那里，打开它的详情，等详情读出 zt */
    private static HeZuoSheDingDanXiangQingActivity xiangQing(HeZuoSheDingDanActivity a, int tab, String zt) throws Exception {
        ListView lv = (ListView) ((ViewPager) a.findViewById(R.id.dingdan_viewpager)).getChildAt(0);
        ListAdapter ad = lv.getAdapter();
        ((TabLayout) a.findViewById(R.id.dingdan_tablayout)).getTabAt(tab).select();
        assertTrue(CeShi.dengDao(() -> hang(ad, 4, "韩立平") >= 0 && zt.equals(((List<?>) ad.getItem(hang(ad, 4, "韩立平"))).get(1))));
        lv.performItemClick(null, hang(ad, 4, "韩立平"), 0);
        HeZuoSheDingDanXiangQingActivity x = Robolectric.buildActivity(HeZuoSheDingDanXiangQingActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        assertTrue(CeShi.dengDao(() -> zt.equals(zi(x, R.id.item_nongjiguanliwxby_text2))));
        return x;
    }

    /** 选机手的多选列表里的名字 */
    private static List<Object> ming(ListView lv) {
        List<Object> m = new java.util.ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            m.add(lv.getAdapter().getItem(i));
        }
        return m;
    }

    /** 在选机手的多选列表里勾上这个人 */
    private static void gou(ListView lv, String mingzi) {
        int i = ming(lv).indexOf(mingzi);
        lv.performItemClick(null, i, i);
    }

    private static String zi(Activity x, int id) {
        return ((TextView) x.findViewById(id)).getText().toString();
    }

    @Test
    public void heZuoSheDingDan() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        HeZuoSheGuanLiActivity shouye = Robolectric.buildActivity(HeZuoSheGuanLiActivity.class).setup().get();
        ((ListView) shouye.findViewById(R.id.hezuosheguanli_listView)).performItemClick(null, 2, 2);
        HeZuoSheDingDanActivity a = Robolectric.buildActivity(HeZuoSheDingDanActivity.class,
                shadowOf(shouye).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) ((ViewPager) a.findViewById(R.id.dingdan_viewpager)).getChildAt(0);
        ListAdapter ad = lv.getAdapter();
        assertTrue(CeShi.dengDao(() -> hang(ad, 0, "DD20240503001") >= 0 && hang(ad, 0, "DD20240505001") >= 0));
        assertEquals(-1, hang(ad, 0, "DD20240501001"));   // 个人的订单

        ((TabLayout) a.findViewById(R.id.dingdan_tablayout)).getTabAt(3).select();   // 待分配
        assertTrue(CeShi.dengDao(() -> hang(ad, 0, "DD20240503001") >= 0 && hang(ad, 0, "DD20240505001") < 0));
        int i = hang(ad, 0, "DD20240503001");
        assertEquals("待分配", ((List<?>) ad.getItem(i)).get(1));
        lv.performItemClick(null, i, i);
        HeZuoSheDingDanXiangQingActivity x = Robolectric.buildActivity(HeZuoSheDingDanXiangQingActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        TextView zhuangtai = x.findViewById(R.id.item_nongjiguanliwxby_text2);
        assertTrue(CeShi.dengDao(() -> "待分配".equals(zhuangtai.getText().toString())));
        assertEquals("周建民 13900002003", ((TextView) x.findViewById(R.id.item_nongjiguanliwxby_text8)).getText().toString());

        a.findViewById(R.id.biaoti_title_right).performClick();
        FaBuNongHuoActivity fb = Robolectric.buildActivity(FaBuNongHuoActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        Spinner zuoye = fb.findViewById(R.id.fabu_fabunonghuo_spinnerzylx);
        assertTrue(CeShi.dengDao(() -> zuoye.getAdapter().getCount() == 4));
        zuoye.setSelection(2);   // 收获
        ((EditText) fb.findViewById(R.id.fabu_fabunonghuo_editfzrlname)).setText("韩立平");
        ((EditText) fb.findViewById(R.id.fabu_fabunonghuo_editfzrldianhua)).setText("13900002009");
        ((EditText) fb.findViewById(R.id.fabu_fabunonghuo_editzygm)).setText("66");
        ((EditText) fb.findViewById(R.id.fabu_fabunonghuo_editzywz)).setText("威县洺州镇东关村");
        ((EditText) fb.findViewById(R.id.fabu_fabunonghuo_editzysm)).setText("小麦机收");
        for (int id : new int[]{R.id.fabu_fabunonghuo_starttimeBu, R.id.fabu_fabunonghuo_endtimeBu}) {
            fb.findViewById(id).performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        fb.findViewById(R.id.fabu_fabunonghuo_fabuBu).performClick();
        assertTrue(CeShi.dengDao(() -> "发布成功,可在首页查看".equals(ShadowToast.getTextOfLatestToast())));
        ((TabLayout) a.findViewById(R.id.dingdan_tablayout)).getTabAt(2).select();   // 待接受
        assertTrue(CeShi.dengDao(() -> hang(ad, 4, "韩立平") >= 0));
        List<?> xin = (List<?>) ad.getItem(hang(ad, 4, "韩立平"));
        assertEquals(List.of("待接受", "收获", "威县洺州镇东关村"), List.of(xin.get(1), xin.get(2), xin.get(5)));
        lv.performItemClick(null, hang(ad, 4, "韩立平"), 0);
        HeZuoSheDingDanXiangQingActivity x2 = Robolectric.buildActivity(HeZuoSheDingDanXiangQingActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        TextView zt2 = x2.findViewById(R.id.item_nongjiguanliwxby_text2);
        assertTrue(CeShi.dengDao(() -> "待接受".equals(zt2.getText().toString())));
        assertEquals("韩立平 13900002009", ((TextView) x2.findViewById(R.id.item_nongjiguanliwxby_text8)).getText().toString());
        assertEquals("取消订单", zi(x2, R.id.nongjiguanliwxbytianxie_bccgbutton));

        // 这一行右边的“待接单”：接单后重取的“待接受”里没有它（等列表的通知，免得重取和换页签的两次取数拼在一起），它在“待分配”里
        int[] tz = {0};
        ad.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                tz[0]++;
            }
        });
        ad.getView(hang(ad, 4, "韩立平"), null, lv).findViewById(R.id.item_nongjiguanliwxby_wxwcbutton).performClick();
        assertTrue(CeShi.dengDao(() -> tz[0] > 0));
        assertEquals(-1, hang(ad, 4, "韩立平"));
        ((TabLayout) a.findViewById(R.id.dingdan_tablayout)).getTabAt(3).select();
        assertTrue(CeShi.dengDao(() -> hang(ad, 4, "韩立平") >= 0 && hang(ad, 0, "DD20240503001") >= 0));

        // 详情里“分配机手”，勾李卫东、刘秀英：它在“未开始”里，详情里是他们的名字
        HeZuoSheDingDanXiangQingActivity d = xiangQing(a, 3, "待分配");
        assertEquals("取消订单", zi(d, R.id.nongjiguanliwxbytianxie_bccgbutton));
        d.findViewById(R.id.nongjiguanliwxbytianxie_wxwcbutton).performClick();
        ListView js = d.findViewById(R.id.zsbgfabu_duoxuanlistView);
        assertTrue(CeShi.dengDao(() -> js.getAdapter().getCount() >= 3));
        gou(js, "李卫东");
        gou(js, "刘秀英");
        d.findViewById(R.id.zsbgfabu_quedingBu).performClick();
        assertTrue(CeShi.dengDao(d::isFinishing));
        d = xiangQing(a, 4, "未开始");
        assertEquals(List.of("李卫东,刘秀英", "增加机手", "开始作业"), List.of(zi(d, R.id.item_nongjiguanliwxby_text14),
                zi(d, R.id.nongjiguanliwxbytianxie_bccgbutton), zi(d, R.id.nongjiguanliwxbytianxie_wxwcbutton)));
        // 增加机手：只列没分配的张建国，加上后详情里是三个人
        d.findViewById(R.id.nongjiguanliwxbytianxie_bccgbutton).performClick();
        ListView js2 = d.findViewById(R.id.zsbgfabu_duoxuanlistView);
        assertTrue(CeShi.dengDao(() -> ming(js2).contains("张建国")));
        assertTrue(ming(js2).toString(), !ming(js2).contains("李卫东") && !ming(js2).contains("刘秀英"));
        gou(js2, "张建国");
        d.findViewById(R.id.zsbgfabu_quedingBu).performClick();
        assertTrue(CeShi.dengDao(d::isFinishing));
        d = xiangQing(a, 4, "未开始");
        assertEquals("李卫东,刘秀英,张建国", zi(d, R.id.item_nongjiguanliwxby_text14));

        // 开始作业：选一台动力、一台机具
        d.findViewById(R.id.nongjiguanliwxbytianxie_wxwcbutton).performClick();
        HeZuoSheDingDanXuabZeDongLiJiJuActivity dl = Robolectric.buildActivity(HeZuoSheDingDanXuabZeDongLiJiJuActivity.class,
                shadowOf(d).getNextStartedActivity()).setup().get();
        ListView dongli = dl.findViewById(R.id.hezuoshedingdanxuanzedonglijiju_donglilistview);
        ListView jiju = dl.findViewById(R.id.hezuoshedingdanxuanzedonglijiju_jijulistview);
        assertTrue(CeShi.dengDao(() -> dongli.getAdapter().getCount() > 0 && jiju.getAdapter().getCount() > 0));
        dongli.performItemClick(null, 0, 0);
        jiju.performItemClick(null, 0, 0);
        dl.findViewById(R.id.hezuoshedingdanxuanzedonglijiju_quedingbu).performClick();
        assertTrue(CeShi.dengDao(dl::isFinishing));

        // 进行中：左边还是“增加机手”；结束作业
        d = xiangQing(a, 5, "进行中");
        assertEquals("增加机手", zi(d, R.id.nongjiguanliwxbytianxie_bccgbutton));
        d.findViewById(R.id.nongjiguanliwxbytianxie_wxwcbutton).performClick();
        assertTrue(CeShi.dengDao(d::isFinishing));

        // 待评价：去评价
        d = xiangQing(a, 6, "待评价");
        d.findViewById(R.id.nongjiguanliwxbytianxie_wxwcbutton).performClick();
        Dialog pj = ShadowDialog.getLatestDialog();
        ((EditText) pj.findViewById(R.id.wntkoulingdialog_editkouling)).setText("收得干净");
        pj.findViewById(R.id.wntkoulingdialog_button_queding).performClick();
        assertTrue(CeShi.dengDao(d::isFinishing));

        // 已完成：详情里是机手和评价，两个按钮都不显示；列表里这一行的按钮条不显示
        d = xiangQing(a, 7, "已完成");
        assertEquals(List.of("李卫东,刘秀英,张建国", "收得干净"), List.of(zi(d, R.id.item_nongjiguanliwxby_text14), zi(d, R.id.item_nongjiguanliwxby_text15)));
        assertEquals(List.of(View.GONE, View.GONE), List.of(d.findViewById(R.id.nongjiguanliwxbytianxie_bccgbutton).getVisibility(),
                d.findViewById(R.id.nongjiguanliwxbytianxie_wxwcbutton).getVisibility()));
        View h = ad.getView(hang(ad, 4, "韩立平"), null, lv);
        for (int id : new int[]{R.id.item_nongjiguanliwxby_qxbutton, R.id.item_nongjiguanliwxby_wxwcbutton}) {
            assertEquals(View.GONE, ((View) h.findViewById(id).getParent()).getVisibility());
        }
    }

    /** 农户的“我的订单”详情里点“待接单”，在“要转入到合作社吗?”上按返回：遮罩收起，页面还能用 */
    @Test
    public void nongHuJieDanAnFanHui() throws Exception {
        CeShi.fuWuQi();
        Intent intent = new Intent().putExtra("ddbh", "DD20240502001").putExtra("uid", "1").putExtra("bz", "nonghuo");
        HeZuoSheDingDanXiangQingActivity x = Robolectric.buildActivity(HeZuoSheDingDanXiangQingActivity.class, intent).setup().get();
        assertTrue(CeShi.dengDao(() -> "待接受".equals(zi(x, R.id.item_nongjiguanliwxby_text2))));
        x.findViewById(R.id.nongjiguanliwxbytianxie_wxwcbutton).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("要转入到合作社吗?", shadowOf(d).getTitle().toString());
        d.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, x.findViewById(R.id.nongjiguanlitianjia_blackview).getVisibility());
    }

    /** 选动力、机具页：载入的动力和机具由主线程放进列表，后台线程不动列表的行 */
    @Test
    public void dongLiJiJuHouTaiBuGaiHang() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        String uid = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("hzszhlogin_success", Context.MODE_PRIVATE).getString("userid2", "");
        Intent intent = new Intent().putExtra("url", new PublicClass().TDFUWUQI).putExtra("uid", uid).putExtra("ddbh", "DD20240501001");
        ActivityController<HeZuoSheDingDanXuabZeDongLiJiJuActivity> kz = Robolectric.buildActivity(HeZuoSheDingDanXuabZeDongLiJiJuActivity.class, intent);
        assertTrue(CeShi.chuangJianHouTaiBuGaiHang(kz, R.id.hezuoshedingdanxuanzedonglijiju_donglilistview));
        kz.start().resume().visible();
        ListView dongli = kz.get().findViewById(R.id.hezuoshedingdanxuanzedonglijiju_donglilistview);
        ListView jiju = kz.get().findViewById(R.id.hezuoshedingdanxuanzedonglijiju_jijulistview);
        assertTrue(CeShi.dengDao(() -> dongli.getAdapter().getCount() > 0 && jiju.getAdapter().getCount() > 0));
    }

    /** 选动力、机具页：载入和“确定”的回复不是 JSON（服务器出错的页）时都收起加载圈并提示，页还在；没联网打开时也收起 */
    @Test
    public void dongLiJiJuHuiFuBuShiJson() throws Exception {
        CeShi.fuWuQi();
        java.util.Map<String, String> huifu = new java.util.HashMap<>();
        huifu.put("HzsVehicle.do", "<html><body>500</body></html>");
        huifu.put("XNongJiZuoYe.do", "<html><body>500</body></html>");
        com.sun.net.httpserver.HttpServer fu = CeShi.linShiFuWuQi(huifu);
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:" + fu.getAddress().getPort() + "/txns/")
                .putExtra("uid", "1").putExtra("ddbh", "DD20240501001");
        try {
            HeZuoSheDingDanXuabZeDongLiJiJuActivity dl = Robolectric.buildActivity(HeZuoSheDingDanXuabZeDongLiJiJuActivity.class, intent).setup().get();
            View jiazai = dl.findViewById(R.id.hezuoshedingdanxuanzedonglijiju_probar);
            assertTrue(CeShi.dengDao(() -> jiazai.getVisibility() == View.GONE));
            dl.findViewById(R.id.hezuoshedingdanxuanzedonglijiju_quedingbu).performClick();
            assertEquals(View.VISIBLE, jiazai.getVisibility());
            assertTrue(CeShi.dengDao(() -> jiazai.getVisibility() == View.GONE));
            assertEquals("ztm不为0,操作失败", ShadowToast.getTextOfLatestToast());
            assertTrue(!dl.isFinishing());
        } finally {
            fu.stop(0);
        }
        assertTrue(CeShi.meiWangShouQiJiaZai(HeZuoSheDingDanXuabZeDongLiJiJuActivity.class, intent, R.id.hezuoshedingdanxuanzedonglijiju_probar));
    }
}
