package com.dalterix.anquanjianli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.MainActivity;
import com.example.dalterix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ceshi.CeShi;
import ceshi.SaoMa;
import ceshi.ZhangHao;

/** 安全监理：登录后进救援列表，看一条救援的详情，把它标成已完成后到“已处理”里；扫一扫打开码里的监理网页 */
@RunWith(RobolectricTestRunner.class)
public class JiuYuanTest {

    @Before
    public void dengLu() throws Exception {
        CeShi.fuWuQi();
        MainActivity m = ZhangHao.dengLu("aqjlzh", "nongji", "123456", 0);
        assertTrue(m.isFinishing());
    }

    private static int hang(ListView lv, String bumen) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            List<?> h = (List<?>) lv.getAdapter().getItem(i);
            if (h.size() > 12 && bumen.equals(h.get(0))) {
                return i;
            }
        }
        return -1;
    }

    /** 安全监理菜单第 4 项进救援列表 */
    private jiuYuanLieBiaoActivity jiuYuanLieBiao() {
        AnQuanJianLiLieBiaoActivity caidan = Robolectric.buildActivity(AnQuanJianLiLieBiaoActivity.class).setup().get();
        ListView lv = caidan.findViewById(R.id.gongxuliebiao_listView);
        lv.performItemClick(null, 4, 4);
        Intent intent = shadowOf(caidan).getNextStartedActivity();
        return Robolectric.buildActivity(jiuYuanLieBiaoActivity.class, intent).setup().get();
    }

    @Test
    public void jiuYuanXiangQing() throws Exception {
        jiuYuanLieBiaoActivity a = jiuYuanLieBiao();
        ListView lv = a.findViewById(R.id.jiuyuanliebiao_listView);
        assertTrue(CeShi.dengDao(() -> hang(lv, "威县农机监理站") >= 0));
        int i = hang(lv, "威县农机监理站");
        lv.performItemClick(null, i, i);
        Intent intent = shadowOf(a).getNextStartedActivity();

        JiuYuanLieBiaoXiangQingActivity x = Robolectric.buildActivity(JiuYuanLieBiaoXiangQingActivity.class, intent).setup().get();
        TextView zysm = x.findViewById(R.id.jiuyuanliebiaoxiangqing_zysm);
        assertEquals("主要说明:拖拉机抛锚需拖车", zysm.getText().toString());
    }

    @Test
    public void biaoChengYiWanCheng() throws Exception {
        jiuYuanLieBiaoActivity a = jiuYuanLieBiao();
        ListView lv = a.findViewById(R.id.jiuyuanliebiao_listView);
        assertTrue(CeShi.dengDao(() -> hang(lv, "威县农机安全协会") >= 0));
        int i = hang(lv, "威县农机安全协会");
        View hangView = lv.getAdapter().getView(i, null, lv);
        hangView.findViewById(R.id.item_jiuyuanliebiao_wcbutton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(CeShi.dengDao(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0 && hang(lv, "威县农机安全协会") < 0));

        a.findViewById(R.id.jiuyuanliebiao_yichulitext).performClick();
        assertTrue(CeShi.dengDao(() -> hang(lv, "威县农机安全协会") >= 0));
    }

    /** 安全监理菜单第 1 项“扫一扫”：扫出的网址接在服务器地址后面，带上账号和定位，在网页里打开 */
    @Test
    public void saoYiSao() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location weizhi = new Location(LocationManager.GPS_PROVIDER);
        weizhi.setLatitude(36.9752);
        weizhi.setLongitude(115.271);
        weizhi.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(weizhi);

        AnQuanJianLiLieBiaoActivity caidan = Robolectric.buildActivity(AnQuanJianLiLieBiaoActivity.class).setup().get();
        ListView lv = caidan.findViewById(R.id.gongxuliebiao_listView);
        SaoMa.fangErWeiMa("jianli.html?imei=860000000000101");
        lv.performItemClick(null, 1, 1);
        Intent jieguo = SaoMa.saoYiSao(caidan);

        SaoYiSaoActivity s = Robolectric.buildActivity(SaoYiSaoActivity.class, jieguo).setup().get();
        WebView wv = s.findViewById(R.id.kefudianhua_webview);
        String fuwuqi = RuntimeEnvironment.getApplication().getSharedPreferences("aqjlzhlogin_success", Context.MODE_PRIVATE)
                .getString("fuwuqi_url", "");
        assertTrue(CeShi.dengDao(() -> shadowOf(wv).getLastLoadedUrl() != null));
        String url = shadowOf(wv).getLastLoadedUrl();
        assertTrue(url, url.startsWith(fuwuqi + "jianli.html?imei=860000000000101&u="));
        assertTrue(url, url.contains("&lat=36.9752&lng=115.271"));
    }
}
