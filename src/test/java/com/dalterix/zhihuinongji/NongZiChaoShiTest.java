package com.dalterix.zhihuinongji;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ceshi.CeShi;

/** 农资超市：首页点种子/化肥/农药/饲料，列表从服务器来（api/commodity/app/.../list），点第一行进详情看到标题 */
@RunWith(RobolectricTestRunner.class)
public class NongZiChaoShiTest {

    /** 从超市首页点某一栏，等列表有行，点第 0 行，等详情的标题是 biaoti */
    private static void lieBiaoXiangQing(DongHaiNongZiChaoShiShouYeActivity shouye, int lan, Class<? extends Activity> lieBiaoLei,
                                         Class<? extends Activity> xiangQingLei, int biaotiId, String biaoti) throws Exception {
        shouye.findViewById(lan).performClick();
        Intent i = shadowOf(shouye).getNextStartedActivity();
        assertTrue(i.getComponent().getClassName().equals(lieBiaoLei.getName()));
        Activity liebiao = Robolectric.buildActivity(lieBiaoLei, i).setup().get();
        ListView lv = liebiao.findViewById(R.id.huafeizhongzinongyaoliebiao_listView);
        assertTrue(lieBiaoLei.getSimpleName(), CeShi.dengDao(() -> lv.getAdapter().getCount() > 0));
        lv.performItemClick(null, 0, 0);
        Activity xq = Robolectric.buildActivity(xiangQingLei, shadowOf(liebiao).getNextStartedActivity()).setup().get();
        TextView bt = xq.findViewById(biaotiId);
        assertTrue(xiangQingLei.getSimpleName() + ": " + bt.getText(), CeShi.dengDao(() -> bt.getText().toString().contains(biaoti)));
    }

    @Test
    public void siZhongLieBiaoHeXiangQing() throws Exception {
        CeShi.fuWuQi();
        DongHaiNongZiChaoShiShouYeActivity shouye = Robolectric.buildActivity(DongHaiNongZiChaoShiShouYeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DongHaiNongZiChaoShiShouYeActivity.class)).setup().get();
        int bt = R.id.zhongziliebiaoxiangqingnew_titletextview;
        lieBiaoXiangQing(shouye, R.id.donghaizhihuishouye_zhaonongjilinear, HuaFeiLieBiaoActivity.class,
                HuaFeiLieBiaoXiangQingActivity.class, R.id.huafeiliebiaoxiangqing_biaoti, "复合肥");
        lieBiaoXiangQing(shouye, R.id.donghaizhihuishouye_zhaononghuolinear, ZhongZiLieBiaoActivity.class,
                ZhongZiLieBiaoXiangQingActivity.class, bt, "济麦22");
        lieBiaoXiangQing(shouye, R.id.donghaizhihuishouye_ershounongjilinear, NongYaoLieBiaoActivity.class,
                NongYaoLieBiaoXiangQingActivity.class, bt, "吡虫啉");
        lieBiaoXiangQing(shouye, R.id.donghaizhihuishouye_jishouzhaopinlinear, SiLiaoLieBiaoActivity.class,
                SiLiaoLieBiaoXiangQingActivity.class, bt, "育肥猪饲料");
    }

    /** 没有网络时打开种子详情（只提示连网，不取数据），点联系电话和评价：不弹拨号框、不进评价页，也不闪退 */
    @Test
    public void meiWangZhongZiXiangQing() throws Exception {
        CeShi.fuWuQi();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ZhongZiLieBiaoXiangQingActivity.class);
        i.putExtra("id", "3");
        i.putExtra("bz", "列表");
        i.putExtra("photos", "tu3.png");
        Activity xq = Robolectric.buildActivity(ZhongZiLieBiaoXiangQingActivity.class, i).setup().get();
        xq.findViewById(R.id.zhongziliebiaoxiangqingnew_lianxidianhuabutton).performClick();
        xq.findViewById(R.id.zhongziliebiaoxiangqingnew_pingjiaimageview).performClick();
        assertFalse(((TextView) xq.findViewById(R.id.alerttextview)).getText().toString().contains("拨打"));
        assertNull(shadowOf(xq).getNextStartedActivity());
    }

    /** 还没给打电话权限时打开种子详情，点联系电话再点确定：不拨号，但向用户要打电话权限，给了以后再点就能打 */
    @Test
    public void meiQuanXianZhongZiDaDianHua() throws Exception {
        CeShi.fuWuQi();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ZhongZiLieBiaoXiangQingActivity.class);
        i.putExtra("id", "3");
        i.putExtra("bz", "列表");
        i.putExtra("photos", "tu3.png");
        Activity xq = Robolectric.buildActivity(ZhongZiLieBiaoXiangQingActivity.class, i).setup().get();
        TextView bt = xq.findViewById(R.id.zhongziliebiaoxiangqingnew_titletextview);
        assertTrue(bt.getText().toString(), CeShi.dengDao(() -> bt.getText().toString().contains("济麦22")));
        xq.findViewById(R.id.zhongziliebiaoxiangqingnew_lianxidianhuabutton).performClick();
        xq.findViewById(R.id.alertbutton).performClick();
        Intent yao = shadowOf(xq).getNextStartedActivity();
        assertTrue(String.valueOf(yao), yao != null && !Intent.ACTION_CALL.equals(yao.getAction()));
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(xq).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        xq.findViewById(R.id.zhongziliebiaoxiangqingnew_lianxidianhuabutton).performClick();
        xq.findViewById(R.id.alertbutton).performClick();
        assertTrue(Intent.ACTION_CALL.equals(shadowOf(xq).getNextStartedActivity().getAction()));
    }
}
