package com.example.dalterix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ceshi.CeShi;

/**
 * 在 360×740 dp 的手机上从启动页走到首页，像手指一样点首页上看得见的每个地方（各个页签、模块、新闻、“我的”里的各项），
 * 查首页、点开的每一页和每个对话框：代码用到的控件不是 0 px，不在屏外（除非在能滚动的容器里），点它时触摸落到它身上。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ZouYiBianTest {
    /** 原生绘图的测试在另一个沙箱里，会再起一个替身、改掉地址；测完设回去，别的测试仍连自己的替身 */
    private final String yuanDiZhi = System.getProperty("dalterix.fuwuqi");
    private final List<String> maobing = new ArrayList<>();
    private int kuan;
    private int gao;

    @Test
    public void congShouYeDianYiBian() throws Exception {
        Activity shouye = QiDong.daoShouYe();
        View decor = shouye.getWindow().getDecorView();
        kuan = shouye.getResources().getDisplayMetrics().widthPixels;
        gao = shouye.getResources().getDisplayMetrics().heightPixels;
        jianCha(decor, "首页");
        Set<View> dianGuo = new HashSet<>();
        Set<String> kaiGuo = new HashSet<>();
        for (View v = xiaYiGe(decor, dianGuo); v != null && !shouye.isFinishing(); v = xiaYiGe(decor, dianGuo)) {
            String ming = "首页/" + mingZi(v);
            Set<Dialog> yiYou = new HashSet<>(ShadowDialog.getShownDialogs());
            dian(decor, v, ming);
            CeShi.dengDao(() -> true);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (!yiYou.contains(d) && d.isShowing()) {
                    jianCha(d.getWindow().getDecorView(), ming + " 的对话框");
                    d.dismiss();
                }
            }
            jianCha(decor, ming + " 之后的首页");
            Intent xia = shadowOf(shouye).getNextStartedActivity();
            if (xia != null && xia.getComponent() != null && kaiGuo.add(xia.getComponent().getClassName())) {
                Activity ye = Robolectric.buildActivity(
                        Class.forName(xia.getComponent().getClassName()).asSubclass(Activity.class), xia).setup().get();
                CeShi.dengDao(() -> false); // 等这一页的请求回来
                jianCha(ye.getWindow().getDecorView(), ming + " -> " + ye.getClass().getSimpleName());
            }
        }
        assertTrue(kaiGuo.size() + " 页：\n" + String.join("\n", maobing), maobing.isEmpty() && kaiGuo.size() >= 8);
    }

    @After
    public void huanDiZhi() {
        if (yuanDiZhi != null) {
            System.setProperty("dalterix.fuwuqi", yuanDiZhi);
        }
    }

    /** 排到屏幕大小，查每个代码用到的、显示着的视图 */
    private void jianCha(View gen, String ye) {
        paiBan(gen);
        List<View> quanbu = new ArrayList<>();
        shouJi(gen, quanbu);
        for (View v : quanbu) {
            if (v.getId() == View.NO_ID || !xianShi(v, gen)) {
                continue;
            }
            boolean youZi = v instanceof TextView && ((TextView) v).getText().length() > 0;
            if (!v.isClickable() && !youZi && !(v instanceof EditText) || v instanceof AbsListView && ((AbsListView) v).getCount() == 0) {
                continue;
            }
            int[] xy = weiZhi(v, gen);
            String shuo = ye + " 的 " + mingZi(v) + " (" + xy[0] + "," + xy[1] + " " + v.getWidth() + "x" + v.getHeight() + ")";
            if (v.getWidth() == 0 || v.getHeight() == 0) {
                maobing.add(shuo + " 是 0 px");
            } else if (!zaiGunDong(v, gen) && !zaiPingShang(v, gen)) {
                maobing.add(shuo + " 在屏外");
            } else if (v.isClickable() && zaiPingShang(v, gen) && !chuDeDao(gen, v)) {
                maobing.add(shuo + " 被盖住，点不到");
            }
        }
    }

    /** 首页上下一个没点过、中心在屏上（翻页里没翻到的页不算）的可点视图；列表只点第一行 */
    private View xiaYiGe(View gen, Set<View> dianGuo) {
        paiBan(gen);
        List<View> quanbu = new ArrayList<>();
        shouJi(gen, quanbu);
        for (View v : quanbu) {
            boolean hang = v.getParent() instanceof AbsListView && ((ViewGroup) v.getParent()).getChildAt(0) == v;
            if (v != gen && (v.isClickable() && !(v.getParent() instanceof AbsListView) || hang)
                    && xianShi(v, gen) && zaiPingShang(v, gen) && dianGuo.add(v)) {
                return v;
            }
        }
        return null;
    }

    /** 在视图正中按下、抬起，由窗口分发，像手指一样 */
    private void dian(View gen, View v, String ming) {
        if (!chuDeDao(gen, v)) {
            maobing.add(ming + " 点不到");
        }
        int[] xy = weiZhi(v, gen);
        float x = xy[0] + v.getWidth() / 2f;
        float y = xy[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        gen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        gen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void paiBan(View gen) {
        gen.measure(View.MeasureSpec.makeMeasureSpec(kuan, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(gao, View.MeasureSpec.EXACTLY));
        gen.layout(0, 0, kuan, gao);
    }

    /** 触摸落在视图正中时，最上面接到它的是这个视图（或它里面的） */
    private boolean chuDeDao(View gen, View v) {
        int[] xy = weiZhi(v, gen);
        View ding = zuiShang(gen, xy[0] + v.getWidth() / 2, xy[1] + v.getHeight() / 2, gen);
        for (View p = ding; p != null && p != gen; p = (View) p.getParent()) {
            if (p == v) {
                return true;
            }
        }
        return false;
    }

    private View zuiShang(View v, int x, int y, View gen) {
        int[] xy = weiZhi(v, gen);
        if (v.getVisibility() != View.VISIBLE || x < xy[0] || y < xy[1] || x >= xy[0] + v.getWidth() || y >= xy[1] + v.getHeight()) {
            return null;
        }
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View ding = zuiShang(((ViewGroup) v).getChildAt(i), x, y, gen);
                if (ding != null) {
                    return ding;
                }
            }
        }
        return v;
    }

    /** 视图正中在屏上，也在每层父视图里 */
    private boolean zaiPingShang(View v, View gen) {
        int[] xy = weiZhi(v, gen);
        int x = xy[0] + v.getWidth() / 2;
        int y = xy[1] + v.getHeight() / 2;
        if (x < 0 || y < 0 || x >= kuan || y >= gao) {
            return false;
        }
        for (View p = (View) v.getParent(); p != gen; p = (View) p.getParent()) {
            int[] q = weiZhi(p, gen);
            if (x < q[0] || y < q[1] || x >= q[0] + p.getWidth() || y >= q[1] + p.getHeight()) {
                return false;
            }
        }
        return true;
    }

    /** 在能滚动、能翻页的容器里（滚过去看得到） */
    private static boolean zaiGunDong(View v, View gen) {
        for (View p = (View) v.getParent(); p != gen; p = (View) p.getParent()) {
            if (p.canScrollVertically(1) || p.canScrollVertically(-1) || p.canScrollHorizontally(1) || p.canScrollHorizontally(-1)
                    || p instanceof AbsListView || p instanceof android.support.v4.view.ViewPager) {
                return true;
            }
        }
        return false;
    }

    private static boolean xianShi(View v, View gen) {
        for (View p = v; p != gen; p = (View) p.getParent()) {
            if (p.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    private static int[] weiZhi(View v, View gen) {
        int x = 0;
        int y = 0;
        for (View p = v; p != gen; p = (View) p.getParent()) {
            x += p.getLeft() - p.getScrollX();
            y += p.getTop() - p.getScrollY();
        }
        return new int[]{x, y};
    }

    private static void shouJi(View v, List<View> quanbu) {
        quanbu.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                shouJi(((ViewGroup) v).getChildAt(i), quanbu);
            }
        }
    }

    private static String mingZi(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return v.getClass().getSimpleName();
        }
    }
}
