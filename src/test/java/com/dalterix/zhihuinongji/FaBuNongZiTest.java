package com.dalterix.zhihuinongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.DengLu;
import ceshi.ShuRu;

/**
 * 发布农药（FaBuNongYaoDongHaiActivity：选项 api/common/confPesticides，保存 api/commodity/save/pesticides）、
 * 饲料（FaBuSiLiaoDongHaiActivity：api/commodity/save/feed）和种子（FaBuZhongZiDongHaiActivity：选项
 * api/common/confSeeds，保存 api/commodity/save/seeds），发布后在列表里，点开详情看到标题和店铺。
 */
@RunWith(RobolectricTestRunner.class)
public class FaBuNongZiTest {

    @Before
    public void qiDong() throws Exception {
        CeShi.fuWuQi();
        DengLu.sheHuiHua();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void tian(Activity a, int kuang, String zhi) {
        ((EditText) a.findViewById(kuang)).setText(zhi);
    }

    /** 打开列表点发布，返回发布页 */
    private static Activity faBuYe(Class<? extends Activity> lieBiaoLei, Class<? extends Activity> faBuLei) {
        Activity liebiao = Robolectric.buildActivity(lieBiaoLei, new Intent(RuntimeEnvironment.getApplication(), lieBiaoLei)).setup().get();
        liebiao.findViewById(R.id.huafeizhongzinongyaoliebiao_fabubutton).performClick();
        return Robolectric.buildActivity(faBuLei, shadowOf(liebiao).getNextStartedActivity()).setup().get();
    }

    /** 拍第一张照片，点提交；再开列表找有 biaoti 的行，点开详情，等它的标题，查店铺名 */
    private static Activity tiJiaoHouKan(Activity a, Class<? extends Activity> lieBiaoLei,
                                         Class<? extends Activity> xiangQingLei, String biaoti) throws Exception {
        ShuRu.paiZhaoChuang(a, R.id.tianbaoshuju_image1);
        a.findViewById(R.id.fabuzhongzidonghai_tijiaobutton).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), CeShi.dengDao(a::isFinishing));

        Activity liebiao = Robolectric.buildActivity(lieBiaoLei, new Intent(RuntimeEnvironment.getApplication(), lieBiaoLei)).setup().get();
        ListView lv = liebiao.findViewById(R.id.huafeizhongzinongyaoliebiao_listView);
        int[] hang = {-1};
        assertTrue(CeShi.dengDao(() -> {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                if (lv.getAdapter().getItem(i).toString().contains(biaoti)) {
                    hang[0] = i;
                    return true;
                }
            }
            return false;
        }));
        lv.performItemClick(null, hang[0], hang[0]);
        Activity xq = Robolectric.buildActivity(xiangQingLei, shadowOf(liebiao).getNextStartedActivity()).setup().get();
        TextView bt = xq.findViewById(R.id.zhongziliebiaoxiangqingnew_titletextview);
        assertTrue(bt.getText().toString(), CeShi.dengDao(() -> bt.getText().toString().contains(biaoti)));
        assertEquals("张建国", ((TextView) xq.findViewById(R.id.zhongziliebiaoxiangqingnew_dianpunametextview)).getText().toString());
        return xq;
    }

    private static String wenZi(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void faBuNongYao() throws Exception {
        Activity a = faBuYe(NongYaoLieBiaoActivity.class, FaBuNongYaoDongHaiActivity.class);
        ShuRu.xuan(a, R.id.fabuzhongzidonghai_leixingtextview, R.id.alertlistview, 1);
        ShuRu.xuan(a, R.id.fabuzhongzidonghai_pinpaitextview, R.id.alertlistview, 1);
        ShuRu.xuan(a, R.id.fabuzhongzidonghai_jixingtextview, R.id.alertlistview, 0);
        ShuRu.xuan(a, R.id.fabuzhongzidonghai_duxingtextview, R.id.alertlistview, 0);
        tian(a, R.id.fabuzhongzidonghai_mingchengedit, "多菌灵");
        tian(a, R.id.fabuzhongzidonghai_guigeedit, "500g");
        tian(a, R.id.fabuzhongzidonghai_youxiaochengfenedit, "多菌灵50%");
        tian(a, R.id.fabuzhongzidonghai_danjiaedit, "18");
        tian(a, R.id.fabuzhongzidonghai_changjiaedit, "江苏蓝丰生物化工");
        tian(a, R.id.fabuzhongzidonghai_biaozhunzhenghaoedit, "GB/T 10501");
        tian(a, R.id.fabuzhongzidonghai_dengjizhenghaoedit, "PD85150-5");
        tian(a, R.id.fabuzhongzidonghai_xukezhengedit, "XK13-003-00127");
        Activity xq = tiJiaoHouKan(a, NongYaoLieBiaoActivity.class, NongYaoLieBiaoXiangQingActivity.class, "多菌灵");
        assertEquals("杀菌剂", wenZi(xq, R.id.zhongziliebiaoxiangqingnew_leixingtextview));
        assertEquals("金正大", wenZi(xq, R.id.zhongziliebiaoxiangqingnew_pinpaitextview));
        assertEquals("低毒", wenZi(xq, R.id.zhongziliebiaoxiangqingnew_duxingtextview));
    }

    @Test
    public void faBuSiLiao() throws Exception {
        Activity a = faBuYe(SiLiaoLieBiaoActivity.class, FaBuSiLiaoDongHaiActivity.class);
        ShuRu.xuan(a, R.id.fabuzhongzidonghai_leixingtextview, R.id.alertlistview, 0);
        ShuRu.xuan(a, R.id.fabuzhongzidonghai_xiaoleitextview, R.id.alertlistview, 0);
        ShuRu.xuan(a, R.id.fabuzhongzidonghai_yuanliaozhongleitextview, R.id.alertlistview, 0);
        ShuRu.xuan(a, R.id.fabuzhongzidonghai_pinpaitextview, R.id.alertlistview, 0);
        tian(a, R.id.fabuzhongzidonghai_mingchengedit, "仔猪配合饲料");
        tian(a, R.id.fabuzhongzidonghai_guigeedit, "20kg");
        tian(a, R.id.fabuzhongzidonghai_danjiaedit, "136");
        tian(a, R.id.fabuzhongzidonghai_changjiaedit, "河北正大饲料");
        tian(a, R.id.fabuzhongzidonghai_biaozhunzhenghaoedit, "Q/HBZD 001");
        tian(a, R.id.fabuzhongzidonghai_dengjizhenghaoedit, "冀饲证(2021)03012");
        tian(a, R.id.fabuzhongzidonghai_xukezhengedit, "冀饲证(2021)03012");
        Activity xq = tiJiaoHouKan(a, SiLiaoLieBiaoActivity.class, SiLiaoLieBiaoXiangQingActivity.class, "史丹利 育肥 仔猪配合饲料 20kg");
        assertEquals("猪饲料", wenZi(xq, R.id.zhongziliebiaoxiangqingnew_leixingtextview));
        assertEquals("玉米豆粕", wenZi(xq, R.id.zhongziliebiaoxiangqingnew_yuanliaozhongleitextview));
    }

    @Test
    public void faBuZhongZi() throws Exception {
        Activity a = faBuYe(ZhongZiLieBiaoActivity.class, FaBuZhongZiDongHaiActivity.class);
        ShuRu.xuan(a, R.id.fabuzhongzidonghai_leixingtextview, R.id.alertlistview, 0);
        ShuRu.xuan(a, R.id.fabuzhongzidonghai_xiaoleitextview, R.id.alertlistview, 0);
        ShuRu.xuan(a, R.id.fabuzhongzidonghai_pinpaitextview, R.id.alertlistview, 0);
        ShuRu.xuan(a, R.id.fabuzhongzidonghai_baozhuangfangshitextview, R.id.alertlistview, 0);
        tian(a, R.id.fabuzhongzidonghai_mingchengedit, "良星99");
        tian(a, R.id.fabuzhongzidonghai_guigeedit, "25kg");
        tian(a, R.id.fabuzhongzidonghai_danjiaedit, "115");
        // 冬季、多年生：界面按位置取第 4 个季节、第 3 个生长属性
        a.findViewById(R.id.fabuzhongzidonghai_qiujitextview).performClick();
        a.findViewById(R.id.fabuzhongzidonghai_dongjitextview).performClick();
        a.findViewById(R.id.fabuzhongzidonghai_duonianshengtextview).performClick();
        Activity xq = tiJiaoHouKan(a, ZhongZiLieBiaoActivity.class, ZhongZiLieBiaoXiangQingActivity.class, "良星99");
        assertEquals("秋播", wenZi(xq, R.id.zhongziliebiaoxiangqingnew_chunjitextview));
        assertEquals("冬播", wenZi(xq, R.id.zhongziliebiaoxiangqingnew_xiajitextview));
    }
}
