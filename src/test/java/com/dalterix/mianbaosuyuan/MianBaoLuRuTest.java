package com.dalterix.mianbaosuyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.karics.library.zxing.android.CaptureActivity;
import com.torrolor.shengnongji.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ceshi.CeShi;
import ceshi.SaoMa;
import ceshi.ZhangHao;
import standin.PingTaiFuWuQi;

/**
 * 棉包溯源填写数据：首页点“填写数据”扫棉包上的码，录入页带出这个棉包已有的信息（caiMian.do?m=findewm），
 * 改了棉包数量、水分，面积、总产量不填，上传（m=saveXinXi），回到首页列表刷新后是新的数，详情里也是。
 */
@RunWith(RobolectricTestRunner.class)
public class MianBaoLuRuTest {

    @Before
    public void dengLu() throws Exception {
        CeShi.fuWuQi();
        LoginActivity d = ZhangHao.pingTai("xiaoli", "111111", 0);
        while (shadowOf(d).getNextStartedActivityForResult() != null) {
            // 登录打开的模块页不算这里的
        }
    }

    private static List<?> hang(ListView lv, String qrcode) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            List<?> h = (List<?>) lv.getAdapter().getItem(i);
            if (h.size() > 4 && qrcode.equals(h.get(0))) {
                return h;
            }
        }
        return null;
    }

    /** 首页点“填写数据”，扫码页识别后交回首页，返回首页打开的录入页请求 */
    private static ShadowActivity.IntentForResult saoMaTianXie(MianBaoSuYuanNewShouYeActivity shouye, String ma) throws Exception {
        SaoMa.fangErWeiMa(ma);
        shouye.findViewById(R.id.shouye_tianxieshuju).performClick();
        ShadowActivity.IntentForResult sao = shadowOf(shouye).getNextStartedActivityForResult();
        CaptureActivity c = Robolectric.buildActivity(CaptureActivity.class, sao.intent).setup().get();
        assertTrue(CeShi.dengDao(c::isFinishing));
        shadowOf(shouye).receiveResult(sao.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        return shadowOf(shouye).getNextStartedActivityForResult();
    }

    @Test
    public void tianXieHouLieBiaoShuaXin() throws Exception {
        MianBaoSuYuanNewShouYeActivity shouye = Robolectric.buildActivity(MianBaoSuYuanNewShouYeActivity.class).setup().get();
        ListView lv = shouye.findViewById(R.id.mianbaosuyuanshouye_listView);
        assertTrue(CeShi.dengDao(() -> hang(lv, "CM0001") != null));

        ShadowActivity.IntentForResult luru = saoMaTianXie(shouye, "CM0001");
        assertEquals(MianBaoSuYuanNewLuRuActivity.class.getName(), luru.intent.getComponent().getClassName());
        assertEquals("CM0001", luru.intent.getStringExtra("qrcode"));
        MianBaoSuYuanNewLuRuActivity a = Robolectric.buildActivity(MianBaoSuYuanNewLuRuActivity.class, luru.intent).setup().get();
        EditText xingming = a.findViewById(R.id.tianbaoshuju_zzhnameedit);
        assertTrue(CeShi.dengDao(() -> "张建国".equals(xingming.getText().toString())));
        assertEquals("冀棉958", ((EditText) a.findViewById(R.id.tianbaoshuju_pinzhongedit)).getText().toString());
        ((EditText) a.findViewById(R.id.tianbaoshuju_mianbaonumedit)).setText("15");
        ((EditText) a.findViewById(R.id.tianbaoshuju_shuifenedit)).setText("9");
        ((EditText) a.findViewById(R.id.tianbaoshuju_mianjiedit)).setText("");   // 面积、总产量不填
        ((EditText) a.findViewById(R.id.tianbaoshuju_zongchanliangedit)).setText("");
        a.findViewById(R.id.tianbaoshuju_savebutton).performClick();
        assertTrue(CeShi.dengDao(a::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        JsonObject jl = null;
        for (JsonElement e : PingTaiFuWuQi.duBiao("caiMian")) {
            if ("CM0001".equals(e.getAsJsonObject().get("qrcode").getAsString())) {
                jl = e.getAsJsonObject();
            }
        }
        assertEquals("15", jl.get("mbsl").getAsString());
        assertEquals("张建国", jl.get("name").getAsString());

        shadowOf(shouye).receiveResult(luru.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertTrue(CeShi.dengDao(() -> hang(lv, "CM0001") != null && "15".equals(hang(lv, "CM0001").get(4))));
        assertEquals("0.0", hang(lv, "CM0001").get(3));

        // 点这一行看详情
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItem(i) == hang(lv, "CM0001")) {
                lv.performItemClick(null, i, i);
            }
        }
        MianBaoSuYuanNewXiangQingActivity x = Robolectric.buildActivity(MianBaoSuYuanNewXiangQingActivity.class,
                shadowOf(shouye).getNextStartedActivity()).setup().get();
        assertEquals("15", ((TextView) x.findViewById(R.id.tianbaoshuju_mianbaonumtext)).getText().toString());
        assertEquals("0.0", ((TextView) x.findViewById(R.id.tianbaoshuju_mianjitext)).getText().toString());
    }

    @Test
    public void meiTianPinZhong() throws Exception {
        MianBaoSuYuanNewLuRuActivity a = Robolectric.buildActivity(MianBaoSuYuanNewLuRuActivity.class,
                new Intent().putExtra("qrcode", "CM0001")).setup().get();
        EditText xingming = a.findViewById(R.id.tianbaoshuju_zzhnameedit);
        assertTrue(CeShi.dengDao(() -> xingming.getText().length() > 0));
        EditText pinzhong = a.findViewById(R.id.tianbaoshuju_pinzhongedit);
        pinzhong.setText("");
        ((EditText) a.findViewById(R.id.tianbaoshuju_mianbaonumedit)).setText("99");
        a.findViewById(R.id.tianbaoshuju_savebutton).performClick();
        assertEquals("请填写品种", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertTrue(!PingTaiFuWuQi.duBiao("caiMian").toString().contains("\"99\""));
    }
}
