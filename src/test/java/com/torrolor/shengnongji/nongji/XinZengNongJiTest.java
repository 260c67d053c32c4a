package com.torrolor.shengnongji.nongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.example.dalterix.R;
import com.torrolor.other.SerMap;
import com.torrolor.shengnongji.LoginActivity;
import com.torrolor.shengnongji.mokuai.MoKuaiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ceshi.CeShi;
import ceshi.ZhangHao;

/** 新增农机：模块页进平台时从服务器取省市县（ReportAreaDeep.do?t=nongjinum），新增农机的省、市、县选择框列出它们 */
@RunWith(RobolectricTestRunner.class)
public class XinZengNongJiTest {

    /** 点一个选择框，选择框列出的第一项是 ming，点它，框里填上它 */
    private static void xuan(XinZengNongJiActivity a, int kuang, String ming) {
        a.findViewById(kuang).performClick();
        ListView lv = a.findViewById(R.id.xinzengnongji_bottomlistview);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals(ming, lv.getAdapter().getItem(0));
        lv.performItemClick(null, 0, 0);
        assertEquals(ming, ((EditText) a.findViewById(kuang)).getText().toString());
    }

    @Test
    public void xuanShengShiXian() throws Exception {
        CeShi.fuWuQi();
        LoginActivity denglu = ZhangHao.pingTai("nongji", "123456", 0);
        MoKuaiActivity mokuai = Robolectric.buildActivity(MoKuaiActivity.class,
                shadowOf(denglu).getNextStartedActivity()).setup().get();
        GridView gv = mokuai.findViewById(R.id.mokuai_gridView);
        assertEquals("深松管理", gv.getAdapter().getItem(0));
        gv.performItemClick(null, 0, 0);
        assertTrue(CeShi.dengDao(() -> shadowOf(mokuai).peekNextStartedActivity() != null));
        // 平台把省市县原样传到新增农机（经设备厂商选择页）
        Intent pingtai = shadowOf(mokuai).getNextStartedActivity();
        Intent intent = new Intent().putExtra("sbcsid", "1").putExtras(pingtai.getExtras());
        XinZengNongJiActivity a = Robolectric.buildActivity(XinZengNongJiActivity.class, intent).setup().get();
        xuan(a, R.id.xinzengnongji_edit3, "河北省");
        xuan(a, R.id.xinzengnongji_edit4, "邢台市");
        xuan(a, R.id.xinzengnongji_edit5, "威县");
    }

    /** 点一个选择框，在列出的项里点名字是 ming 的那一项 */
    private static void dian(XinZengNongJiActivity a, int kuang, String ming) {
        a.findViewById(kuang).performClick();
        ListView lv = a.findViewById(R.id.xinzengnongji_bottomlistview);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (ming.equals(lv.getAdapter().getItem(i))) {
                lv.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(ming);
    }

    /** 选了省市县后换一个省：市、县都空出来，再点县框要先选市 */
    @Test
    public void huanShengHouShiXianQingKong() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("nongji", "123456", 0);
        Map<String, Map<String, List<String>>> ssx = new HashMap<>();
        ssx.put("河北省", new HashMap<>());
        ssx.get("河北省").put("邢台市", Arrays.asList("威县"));
        ssx.put("山东省", new HashMap<>());
        ssx.get("山东省").put("聊城市", Arrays.asList("临清市"));
        SerMap sm = new SerMap();
        sm.setMap(ssx);
        XinZengNongJiActivity a = Robolectric.buildActivity(XinZengNongJiActivity.class,
                new Intent().putExtra("sbcsid", "1").putExtra("shengshixian", sm)).setup().get();
        dian(a, R.id.xinzengnongji_edit3, "河北省");
        dian(a, R.id.xinzengnongji_edit4, "邢台市");
        dian(a, R.id.xinzengnongji_edit5, "威县");
        dian(a, R.id.xinzengnongji_edit3, "山东省");
        assertEquals("", ((EditText) a.findViewById(R.id.xinzengnongji_edit4)).getText().toString());
        assertEquals("", ((EditText) a.findViewById(R.id.xinzengnongji_edit5)).getText().toString());
        a.findViewById(R.id.xinzengnongji_edit5).performClick();
        assertEquals("请先选择省市", ShadowToast.getTextOfLatestToast());
    }
}
