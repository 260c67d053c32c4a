package com.dalterix.hezuosheguanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ceshi.CeShi;
import ceshi.SaoMa;
import ceshi.ZhangHao;
import standin.PingTaiFuWuQi;

/** 合作社机务管理：动力机械列表，切到机具；长按一台农机扫设备上的二维码给它绑定设备；给一台农机添一条使用记录 */
@RunWith(RobolectricTestRunner.class)
public class NongJiGuanLiTest {

    private static int hang(ListView lv, String mingcheng) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            List<?> h = (List<?>) lv.getAdapter().getItem(i);
            if (h.size() > 2 && mingcheng.equals(h.get(2))) {
                return i;
            }
        }
        return -1;
    }

    private static boolean you(ListView lv, String mingcheng) {
        return hang(lv, mingcheng) >= 0;
    }

    @Test
    public void dongLiHeJiJu() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        // 合作社首页“机务管理”这样打开它
        Intent intent = new Intent().putExtra("bz", "hezuoshe");
        NongJiGuanLiActivity a = Robolectric.buildActivity(NongJiGuanLiActivity.class, intent).setup().get();
        ListView lv = a.findViewById(R.id.nongjiguanli_listView);
        assertTrue(CeShi.dengDao(() -> you(lv, "东方红LX1004拖拉机")));
        assertTrue(!you(lv, "农哈哈深松机"));

        a.findViewById(R.id.nongjiguanli_radio_jiju).performClick();
        assertTrue(CeShi.dengDao(() -> you(lv, "农哈哈深松机")));
        assertTrue(!you(lv, "东方红LX1004拖拉机"));

        // 长按最后一行（“有/无”的标记行，没有农机）：不弹菜单
        a.findViewById(R.id.nongjiguanli_dialogblackview).performClick();
        int mo = lv.getAdapter().getCount() - 1;
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, mo, mo);
        assertEquals(View.GONE, a.findViewById(R.id.nongjiguanli_dialogLinear).getVisibility());
    }

    @Test
    public void saoMaBangDing() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        Intent intent = new Intent().putExtra("bz", "hezuoshe");
        NongJiGuanLiActivity a = Robolectric.buildActivity(NongJiGuanLiActivity.class, intent).setup().get();
        ListView lv = a.findViewById(R.id.nongjiguanli_listView);
        assertTrue(CeShi.dengDao(() -> lv.getCount() > 0));   // 像用户一样，等农机列表载完再点“机具”
        a.findViewById(R.id.nongjiguanli_radio_jiju).performClick();
        assertTrue(CeShi.dengDao(() -> you(lv, "农哈哈深松机")));
        int i = hang(lv, "农哈哈深松机");
        // 长按这台农机，在弹出的菜单里点“扫码农机绑定”，扫设备上的二维码
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, i, i);
        a.findViewById(R.id.nongjiguanli_sysnjbd).performClick();
        SaoMa.fangErWeiMa("860000000000103");
        Intent jieguo = SaoMa.saoYiSao(a);

        NongJiGuanLiSaoYiSaoBangDingActivity b = Robolectric.buildActivity(NongJiGuanLiSaoYiSaoBangDingActivity.class, jieguo).setup().get();
        assertEquals("860000000000103", ((TextView) b.findViewById(R.id.hezuosheguanlisaoyisao_textresult)).getText().toString());
        b.findViewById(R.id.hezuosheguanlisaoyisao_wojiaoche).performClick();   // “绑定”
        assertTrue(CeShi.dengDao(b::isFinishing));
        String imei = null;
        for (JsonElement e : PingTaiFuWuQi.duBiao("HzsVehicle")) {
            if ("3".equals(e.getAsJsonObject().get("id").getAsString())) {
                imei = e.getAsJsonObject().get("imei").getAsString();
            }
        }
        assertEquals("860000000000103", imei);
    }

    /** 在多选面板里点第 i 行再按确定 */
    private static void xuan(NongJiGuanSYJLXinZengActivity x, int kaiGuan, int i) {
        x.findViewById(kaiGuan).performClick();
        ((ListView) x.findViewById(R.id.fabunongshi_duoxuanlistView)).performItemClick(null, i, i);
        x.findViewById(R.id.fabunongshi_quedingBu).performClick();
    }

    @Test
    public void tianJiaShiYongJiLu() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        NongJiGuanLiActivity a = Robolectric.buildActivity(NongJiGuanLiActivity.class,
                new Intent().putExtra("bz", "hezuoshe")).setup().get();
        ListView lv = a.findViewById(R.id.nongjiguanli_listView);
        assertTrue(CeShi.dengDao(() -> you(lv, "东方红LX1004拖拉机")));
        int i = hang(lv, "东方红LX1004拖拉机");
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, i, i);
        a.findViewById(R.id.nongjiguanli_shiyongjilu).performClick();
        NongJiGuanLiSYJLActivity jilu = Robolectric.buildActivity(NongJiGuanLiSYJLActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ListView jlv = jilu.findViewById(R.id.nongjiguanlisyjl_listView);
        assertTrue(CeShi.dengDao(() -> jlv.getAdapter().getCount() > 0));

        jilu.findViewById(R.id.biaoti_title_right).performClick();
        ShadowActivity.IntentForResult qu = shadowOf(jilu).getNextStartedActivityForResult();
        NongJiGuanSYJLXinZengActivity x = Robolectric.buildActivity(NongJiGuanSYJLXinZengActivity.class, qu.intent).setup().get();
        tianBiao(x, 4, 2, 1);   // 收获、玉米
        x.findViewById(R.id.nongjiguanlitianjia_tjbutton).performClick();
        assertTrue(CeShi.dengDao(x::isFinishing));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // 回到使用记录：新的一条带着作业类型和作物的名字，原来的那条也在
        // 重新载入时后台线程不动列表的行，由主线程接上
        assertTrue(CeShi.houTaiBuGaiHang(jlv.getAdapter(),
                () -> shadowOf(jilu).receiveResult(qu.intent, shadowOf(x).getResultCode(), new Intent())));
        assertTrue(CeShi.dengDao(() -> jlv.getAdapter().getCount() == 2));
        List<?> xin = (List<?>) jlv.getAdapter().getItem(1);
        assertEquals("刘秀英", xin.get(1));
        assertEquals("2024-6-3", xin.get(2));
        assertEquals("收获", xin.get(4));
        assertEquals("玉米", xin.get(5));
        assertEquals("张建国", ((List<?>) jlv.getAdapter().getItem(0)).get(1));
    }

    /** 点“机具”后，后台线程不动列表的行：清空的表由主线程接上机具的行，没有动力机械的行 */
    @Test
    public void jiJuHouTaiBuGaiHang() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        NongJiGuanLiActivity a = Robolectric.buildActivity(NongJiGuanLiActivity.class,
                new Intent().putExtra("bz", "hezuoshe")).setup().get();
        ListView lv = a.findViewById(R.id.nongjiguanli_listView);
        assertTrue(CeShi.dengDao(() -> lv.getCount() > 0));
        assertTrue(CeShi.houTaiBuGaiHang(lv.getAdapter(), () -> a.findViewById(R.id.nongjiguanli_radio_jiju).performClick()));
        // 换页签清空的表要通知到 ListView：回复交给主线程前，ListView 的行数同适配器一样
        assertEquals(lv.getAdapter().getCount(), lv.getCount());
        assertTrue(CeShi.dengDao(() -> you(lv, "农哈哈深松机")));
        assertTrue(!you(lv, "东方红LX1004拖拉机"));
    }

    /** 下一行的图时连接断开（网络出错）：接着往下，最后收起加载圈，不一直挡着列表 */
    @Test
    public void tuPianXiaZaiChuCuoShouQiJiaZai() throws Exception {
        NongJiGuanLiActivity a = linShiLieBiao("{\"ztm\":\"0\",\"data\":[{\"id\":1,\"imei\":\"860000000000101\",\"suoyouren\":\"张建国\","
                + "\"mingcheng\":\"东方红LX1004拖拉机\",\"goumaishijian\":\"2020-03-10\",\"rusheshijian\":\"2020-04-01\","
                + "\"xh\":\"LX1004\",\"jiage\":180000,\"jingxiaoshang\":\"邢台农机公司\",\"photo\":\"tu1.png\"}]}");
        assertTrue(you(a.findViewById(R.id.nongjiguanli_listView), "东方红LX1004拖拉机"));
    }

    /** 新增使用记录时保存的回复不是 JSON（服务器出错的页）：收起加载圈，提示上传失败，页还在 */
    @Test
    public void shiYongJiLuHuiFuBuShiJson() throws Exception {
        CeShi.fuWuQi();
        java.util.Map<String, String> huifu = new java.util.HashMap<>();
        huifu.put("Nong.do", "{\"ztm\":\"0\",\"data\":[{\"zylx\":[{\"name\":\"收获\",\"id\":3}],\"nzw\":[{\"name\":\"玉米\",\"id\":1}]}]}");
        huifu.put("ShiYongJiLu.do", "<html><body>500 Internal Server Error</body></html>");
        HttpServer fu = CeShi.linShiFuWuQi(huifu);
        try {
            Intent intent = new Intent().putExtra("url", "http://127.0.0.1:" + fu.getAddress().getPort() + "/txns/")
                    .putExtra("uid", "1").putExtra("id", "1");
            NongJiGuanSYJLXinZengActivity x = Robolectric.buildActivity(NongJiGuanSYJLXinZengActivity.class, intent).setup().get();
            tianBiao(x, 1, 0, 0);
            x.findViewById(R.id.nongjiguanlitianjia_tjbutton).performClick();
            assertEquals(View.VISIBLE, x.findViewById(R.id.nongjiguanlitianjia_probar).getVisibility());
            assertTrue(CeShi.dengDao(() -> x.findViewById(R.id.nongjiguanlitianjia_probar).getVisibility() == View.GONE));
            assertEquals("上传失败,请重新上传", ShadowToast.getTextOfLatestToast());
            assertTrue(!x.isFinishing());
        } finally {
            fu.stop(0);
        }
    }

    /** 农机列表的回复不是 JSON（服务器出错的页）：收起加载圈并提示，不一直挡着列表 */
    @Test
    public void lieBiaoHuiFuBuShiJson() throws Exception {
        linShiLieBiao("<html><body>500</body></html>");
    }

    /** 合作社账号登录后，农机列表（HzsVehicle.do）由本机临时服务器回 huifu（图等别的请求断开）：打开机务管理，等加载圈和遮罩收起 */
    private static NongJiGuanLiActivity linShiLieBiao(String huifu) throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        String yuan = System.getProperty("dalterix.fuwuqi");
        HttpServer fu = CeShi.linShiFuWuQi(java.util.Collections.singletonMap("HzsVehicle.do", huifu));
        try {
            System.setProperty("dalterix.fuwuqi", "127.0.0.1:" + fu.getAddress().getPort());
            NongJiGuanLiActivity a = Robolectric.buildActivity(NongJiGuanLiActivity.class,
                    new Intent().putExtra("bz", "hezuoshe")).setup().get();
            assertTrue(CeShi.dengDao(() -> a.findViewById(R.id.nongjiguanli_probar).getVisibility() == View.GONE));
            assertEquals(View.GONE, a.findViewById(R.id.nongjiguanli_blackview).getVisibility());
            return a;
        } finally {
            System.setProperty("dalterix.fuwuqi", yuan);
            fu.stop(0);
        }
    }

    /** 没联网时打开机务管理、新增使用记录：加载圈收起 */
    @Test
    public void meiWangShouQiJiaZai() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        assertTrue(CeShi.meiWangShouQiJiaZai(NongJiGuanLiActivity.class, new Intent().putExtra("bz", "hezuoshe"), R.id.nongjiguanli_probar));
        assertTrue(CeShi.meiWangShouQiJiaZai(NongJiGuanSYJLXinZengActivity.class,
                new Intent().putExtra("url", PingTaiFuWuQi.getDiZhi() + "/txns/").putExtra("uid", "1").putExtra("id", "1"),
                R.id.nongjiguanlitianjia_probar));
    }

    /** 新增使用记录的表填好：使用人、名称、两个日期，等作业类型有 leiXingShu 项后选第 leiXing 项作业类型、第 zuoWu 项作物 */
    private static void tianBiao(NongJiGuanSYJLXinZengActivity x, int leiXingShu, int leiXing, int zuoWu) throws Exception {
        ((EditText) x.findViewById(R.id.nongjiguanlitianjia_editsyr)).setText("刘秀英");
        ((EditText) x.findViewById(R.id.nongjiguanlitianjia_editmc)).setText("东方红LX1004拖拉机");
        for (int kaiGuan : new int[]{R.id.nongjiguanlitianjia_gmtimeBu, R.id.nongjiguanlitianjia_rstimeBu}) {
            x.findViewById(kaiGuan).performClick();
            DatePickerDialog riqi = (DatePickerDialog) ShadowDialog.getLatestDialog();
            riqi.updateDate(2024, 5, 3);
            riqi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        ListView mianban = x.findViewById(R.id.fabunongshi_duoxuanlistView);
        assertTrue(CeShi.dengDao(() -> {
            x.findViewById(R.id.nongjiguanlitianjia_xuanzezylxedit).performClick();
            return mianban.getAdapter().getCount() == leiXingShu;
        }));
        xuan(x, R.id.nongjiguanlitianjia_xuanzezylxedit, leiXing);
        xuan(x, R.id.nongjiguanlitianjia_xuanzezwzledit, zuoWu);
    }
}
