package com.torrolor.shengnongji.mokuai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.torrolor.other.SerMap;
import com.torrolor.shengnongji.nongji.NongjiCheXinXiActivity;
import com.torrolor.shengnongji.nongji.XinZengNongJiActivity;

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

/** 全部农机：服务器上的农机（账号的县、乡镇、合作社一级一级地列），打开一台农机的信息页；平台上新增的农机也列出 */
@RunWith(RobolectricTestRunner.class)
public class AllNongJiTest {

    /** 一个界面里所有文字连在一起 */
    private static String wenZi(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(wenZi(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static int hang(ListView lv, String ming) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (ming.equals(lv.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** 打开全部农机，一级一级地点这些行，返回最后一行打开的页 */
    private static Intent dianDao(String... hang) throws Exception {
        Intent xx = null;
        AllNongJiActivity a = Robolectric.buildActivity(AllNongJiActivity.class).setup().get();
        for (String ming : hang) {
            if (xx != null) {
                a = Robolectric.buildActivity(AllNongJiActivity.class, xx).setup().get();
            }
            ListView lv = a.findViewById(R.id.nongji_next_listView);
            assertTrue(ming, CeShi.dengDao(() -> hang(lv, ming) >= 0));
            int i = hang(lv, ming);
            lv.performItemClick(null, i, i);
            xx = shadowOf(a).getNextStartedActivity();
        }
        return xx;
    }

    /** 平台上新增一台农机（XinZengNongJiActivity，NVehicleOther.do），全部农机里它的合作社下列出它 */
    @Test
    public void xinZengNongJiLieChuLai() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("nongji", "123456", 0);
        Map<String, Map<String, List<String>>> ssx = new HashMap<>();
        ssx.put("河北省", new HashMap<>());
        ssx.get("河北省").put("邢台市", Arrays.asList("威县"));
        SerMap sm = new SerMap();
        sm.setMap(ssx);
        Intent i = new Intent().putExtra("sbcsid", "1").putExtra("shengshixian", sm);
        XinZengNongJiActivity x = Robolectric.buildActivity(XinZengNongJiActivity.class, i).setup().get();
        ((EditText) x.findViewById(R.id.xinzengnongji_edit1)).setText("赵铁柱");
        ((EditText) x.findViewById(R.id.xinzengnongji_edit7)).setText("13800001009");
        ((EditText) x.findViewById(R.id.xinzengnongji_edit2)).setText("冀E-A0109");
        ListView xuan = x.findViewById(R.id.xinzengnongji_bottomlistview);
        for (int id : new int[]{R.id.xinzengnongji_edit3, R.id.xinzengnongji_edit4, R.id.xinzengnongji_edit5}) {
            x.findViewById(id).performClick();
            xuan.performItemClick(null, 0, 0);
        }
        ((EditText) x.findViewById(R.id.xinzengnongji_edit6)).setText("威县丰收农机合作社");
        x.findViewById(R.id.biaoti_title_right).performClick();
        assertTrue(CeShi.dengDao(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));

        Intent xx = dianDao("威县", "洺州镇", "威县丰收农机合作社", "冀E-A0109");
        assertEquals("冀E-A0109", xx.getStringExtra("title_name"));
    }

    @Test
    public void nongJiXinXi() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("nongji", "123456", 0);
        // 县级账号从自己的县点到乡镇、合作社、车
        Intent xx = dianDao("威县", "洺州镇", "威县丰收农机合作社", "冀E-A0101");
        assertEquals(NongjiCheXinXiActivity.class.getName(), xx.getComponent().getClassName());
        assertEquals("101", xx.getStringExtra("vid"));

        NongjiCheXinXiActivity x = Robolectric.buildActivity(NongjiCheXinXiActivity.class, xx).setup().get();
        ListView xlv = x.findViewById(R.id.nongji_chexinxi_listView);
        assertTrue(CeShi.dengDao(() -> wenZi(xlv.getAdapter().getView(0, null, xlv)).contains("13800001001")));

        // 全部农机里打开的信息页不能看质检记录
        View hang = xlv.getAdapter().getView(0, null, xlv);
        hang.findViewById(R.id.item_nongji_chexinxi_njzhijianjilu).performClick();
        assertEquals("全部农机里不能查看质检记录", ShadowToast.getTextOfLatestToast());
    }
}
