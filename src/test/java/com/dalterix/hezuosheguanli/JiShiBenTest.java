package com.dalterix.hezuosheguanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalterix.other.ZuoYeLeiBieAddDialog;
import com.example.dalterix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ceshi.CeShi;
import ceshi.ShuRu;
import ceshi.ZhangHao;

/** 合作社记事本：按状态分的记事列表，打开记事详情，审核通过；发一条记事后在未记账里看到它和它的详情 */
@RunWith(RobolectricTestRunner.class)
public class JiShiBenTest {

    /** 列表里发布人是这个名字的那一行，没有时 -1 */
    private static int hang(ListView lv, String fabuRen) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            List<?> h = (List<?>) lv.getAdapter().getItem(i);
            if (h.size() > 1 && fabuRen.equals(h.get(0))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void weiJiZhangLieBiao() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        JiShiBenActivity a = Robolectric.buildActivity(JiShiBenActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.jishiben_listview);
        assertTrue(CeShi.dengDao(() -> hang(lv, "刘秀英") >= 0));
        assertEquals("未记账", ((List<?>) lv.getAdapter().getItem(hang(lv, "刘秀英"))).get(1));
    }

    @Test
    public void faBuJiShi() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        JiShiBenActivity a = Robolectric.buildActivity(JiShiBenActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.jishiben_listview);
        assertTrue(CeShi.dengDao(() -> hang(lv, "刘秀英") >= 0));
        a.findViewById(R.id.biaoti_title_right2).performClick();
        ShadowActivity.IntentForResult qu = shadowOf(a).getNextStartedActivityForResult();
        FaBuJiShiActivity f = Robolectric.buildActivity(FaBuJiShiActivity.class, qu.intent).setup().get();
        jieShouRen(f);
        f.findViewById(R.id.fabujishi_nrlinear).performClick();
        ZuoYeLeiBieAddDialog d = (ZuoYeLeiBieAddDialog) ShadowDialog.getLatestDialog();
        d.getEditKouLing().setText("买复合肥30袋,3600元。");
        d.findViewById(R.id.wntkoulingdialog_button_queding).performClick();
        f.findViewById(R.id.fabujishi_chulibutton).performClick();
        assertTrue(CeShi.dengDao(f::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        // 回到列表：未记账里有登录人（李卫东）发的这条，原来的也还在
        shadowOf(a).receiveResult(qu.intent, shadowOf(f).getResultCode(), new Intent());
        assertTrue(CeShi.dengDao(() -> hang(lv, "李卫东") >= 0));
        assertTrue(hang(lv, "刘秀英") >= 0);
        List<?> h = (List<?>) lv.getAdapter().getItem(hang(lv, "李卫东"));
        assertEquals("未记账", h.get(1));
        assertEquals("张建国,刘秀英", h.get(2));
        int i = hang(lv, "李卫东");
        lv.performItemClick(null, i, i);
        JiShiBenXiangQingActivity x = Robolectric.buildActivity(JiShiBenXiangQingActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        TextView fabu = x.findViewById(R.id.jishibenxiangqing_fbrbiaotitextview);
        assertTrue(CeShi.dengDao(() -> "李卫东: 发布记事".equals(fabu.getText().toString())));
    }

    @Test
    public void shenHeTongGuo() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        JiShiBenActivity a = Robolectric.buildActivity(JiShiBenActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.jishiben_listview);
        a.findViewById(R.id.jishiben_yijizhanglinear).performClick();
        assertTrue(CeShi.dengDao(() -> hang(lv, "张建国") >= 0));
        int i = hang(lv, "张建国");
        lv.performItemClick(null, i, i);
        Intent xq = shadowOf(a).getNextStartedActivity();
        assertEquals("1", xq.getStringExtra("zt"));

        JiShiBenXiangQingActivity x = Robolectric.buildActivity(JiShiBenXiangQingActivity.class, xq).setup().get();
        TextView fabu = x.findViewById(R.id.jishibenxiangqing_fbrbiaotitextview);
        assertTrue(CeShi.dengDao(() -> fabu.getText().toString().startsWith("张建国")));
        x.findViewById(R.id.jishibenxiangqing_chulibutton).performClick();
        View tongguo = x.findViewById(R.id.jishibenxiangqing_shenhetongguo);
        assertEquals(View.VISIBLE, tongguo.getVisibility());
        tongguo.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(CeShi.dengDao(x::isFinishing));
        assertEquals("处理成功", ShadowToast.getTextOfLatestToast());

        // 回到列表，在“已审核”里看到它是审核通过
        a.findViewById(R.id.jishiben_yishenhelinear).performClick();
        assertTrue(CeShi.dengDao(() -> hang(lv, "张建国") >= 0));
        assertEquals("审核通过", ((List<?>) lv.getAdapter().getItem(hang(lv, "张建国"))).get(1));
    }

    /** 记账选科目后的车辆列表：打开时载入的车辆行要交给主线程再加进适配器的表 */
    @Test
    public void cheLiangLieBiaoHouTaiBuGaiHang() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        Intent intent = new Intent().putExtra("kemujbStr", "");
        ActivityController<XuanZeKeMuCheLiangActivity> c = Robolectric.buildActivity(XuanZeKeMuCheLiangActivity.class, intent);
        assertTrue(CeShi.chuangJianHouTaiBuGaiHang(c, R.id.hzxxitongshezhi_listView));
        c.start().postCreate(null).resume().visible();
        ListView lv = c.get().findViewById(R.id.hzxxitongshezhi_listView);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0));
    }

    /** 记账选科目后的往来客户列表：打开时载入的客户行要交给主线程再加进适配器的表 */
    @Test
    public void wangLaiKeHuHouTaiBuGaiHang() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        Intent intent = new Intent().putExtra("kemujbStr", "");
        ActivityController<XuanZeKeMuWangLaiKeHuActivity> c = Robolectric.buildActivity(XuanZeKeMuWangLaiKeHuActivity.class, intent);
        assertTrue(CeShi.chuangJianHouTaiBuGaiHang(c, R.id.hzxxitongshezhi_listView));
        c.start().postCreate(null).resume().visible();
        ListView lv = c.get().findViewById(R.id.hzxxitongshezhi_listView);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0));
    }

    /** 接收人选张建国、刘秀英 */
    private static void jieShouRen(FaBuJiShiActivity f) throws Exception {
        ListView ren = f.findViewById(R.id.fabunongshi_duoxuanlistView);
        assertTrue(CeShi.dengDao(() -> {
            f.findViewById(R.id.fabujishi_jsrlinear).performClick();
            return ren.getAdapter().getCount() == 3;
        }));
        ren.performItemClick(null, 0, 0);
        ren.performItemClick(null, 2, 2);
        f.findViewById(R.id.fabunongshi_quedingBu).performClick();
    }

    @Test
    public void tongYiMiaoLiangZhangZhaoPian() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        JiShiBenActivity a = Robolectric.buildActivity(JiShiBenActivity.class).setup().get();
        a.findViewById(R.id.biaoti_title_right2).performClick();
        FaBuJiShiActivity f = Robolectric.buildActivity(FaBuJiShiActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        jieShouRen(f);
        // 同一秒里拍两张：文件名只到秒，两张是同一个路径
        while (System.currentTimeMillis() % 1000 > 200) {
            Thread.sleep(10);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        f.findViewById(R.id.fabujishi_xialaimage).performClick();
        ShuRu.paiZhao(f, R.id.fujian_paizhaoimageview);
        ShuRu.paiZhao(f, R.id.fujian_paizhaoimageview);
        assertEquals(3, ((ListView) f.findViewById(R.id.fabujishi_listview)).getAdapter().getCount());   // 标题行和两张照片
        f.findViewById(R.id.fabujishi_chulibutton).performClick();
        assertTrue(CeShi.dengDao(f::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void meiYouChuLiQuanXian() throws Exception {
        CeShi.fuWuQi();
        // nongji 这个账号没有 2000_2/2000_3 权限
        ZhangHao.dengLu("hzszh", "nongji", "123456");
        Intent intent = new Intent().putExtra("zt", "0").putExtra("jsid", "2");
        JiShiBenXiangQingActivity x = Robolectric.buildActivity(JiShiBenXiangQingActivity.class, intent).setup().get();
        x.findViewById(R.id.jishibenxiangqing_chulibutton).performClick();
        assertEquals("无处理权限", ShadowToast.getTextOfLatestToast());
    }

    /** 账本报表：载入的行由主线程放进列表，后台线程不动列表的行 */
    @Test
    public void zhangBenBaoBiaoHouTaiBuGaiHang() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        Intent intent = new Intent().putExtra("jibie", "1").putExtra("kemubiaoti", "账本报表");
        ActivityController<JiShiZhangBenBaoBiaoActivity> kz = Robolectric.buildActivity(JiShiZhangBenBaoBiaoActivity.class, intent);
        assertTrue(CeShi.chuangJianHouTaiBuGaiHang(kz, R.id.jizhangbenbaobiao_listView));
        kz.start().resume().visible();
        ListView lv = kz.get().findViewById(R.id.jizhangbenbaobiao_listView);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0));
        assertEquals("深松收入", ((List<?>) lv.getAdapter().getItem(0)).get(0));
    }

    /** 账本报表的回复不是 JSON（服务器出错的页）：收起加载圈并提示；没联网打开时也收起 */
    @Test
    public void zhangBenBaoBiaoHuiFuBuShiJson() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        Intent intent = new Intent().putExtra("jibie", "1").putExtra("kemubiaoti", "账本报表");
        String yuan = System.getProperty("dalterix.fuwuqi");
        com.sun.net.httpserver.HttpServer fu = CeShi.linShiFuWuQi(java.util.Collections.singletonMap("JzbJiZhang.do", "<html><body>500</body></html>"));
        try {
            System.setProperty("dalterix.fuwuqi", "127.0.0.1:" + fu.getAddress().getPort());
            JiShiZhangBenBaoBiaoActivity a = Robolectric.buildActivity(JiShiZhangBenBaoBiaoActivity.class, intent).setup().get();
            assertTrue(CeShi.dengDao(() -> a.findViewById(R.id.jizhangbenbaobiao_probar).getVisibility() == View.GONE));
            assertEquals(View.GONE, a.findViewById(R.id.jizhangbenbaobiao_blackview).getVisibility());
            assertEquals("返回数据为null", ShadowToast.getTextOfLatestToast());
        } finally {
            System.setProperty("dalterix.fuwuqi", yuan);
            fu.stop(0);
        }
        assertTrue(CeShi.meiWangShouQiJiaZai(JiShiZhangBenBaoBiaoActivity.class, intent, R.id.jizhangbenbaobiao_probar));
    }

    /** 没联网时打开选往来客户页：加载圈收起 */
    @Test
    public void wangLaiKeHuMeiWangShouQiJiaZai() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        assertTrue(CeShi.meiWangShouQiJiaZai(XuanZeKeMuWangLaiKeHuActivity.class, new Intent().putExtra("kemujbStr", ""), R.id.hzsxitongshezhi_probar));
    }
}
