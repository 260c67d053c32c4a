package com.example.dalterix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.PingTaiFuWuQi;

/**
 * 启动命令（不属于测试集）：像手机一样从清单的启动页进到首页，连本机的服务器替身，
 * 把首页画成 target/shouye.png。
 * mvn -B -ntp test -Dtest=QiDong -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QiDong {

    /** 启动服务器替身，从启动页走到首页，返回首页 */
    static Activity daoShouYe() throws Exception {
        PingTaiFuWuQi.qiDong("stubs/standin/shuju.json");
        Intent qidong = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity huanying = Robolectric.buildActivity(
                Class.forName(qidong.getComponent().getClassName()).asSubclass(Activity.class), qidong).setup().get();
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(huanying).getNextStartedActivity();
        }
        Activity shouye = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return shouye;
    }

    static void dump(View v, String ind) {
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "") + (v instanceof android.widget.AdapterView ? " n=" + ((android.widget.AdapterView) v).getCount() : "") + (v instanceof android.support.v4.view.ViewPager && ((android.support.v4.view.ViewPager) v).getAdapter()!=null ? " pages=" + ((android.support.v4.view.ViewPager) v).getAdapter().getCount() : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void qiDong() throws Exception {
        Activity shouye = daoShouYe();
        View v = shouye.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        Bitmap tu = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(tu));
        File png = new File("target/shouye.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            tu.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        dump(v, "");
        System.out.println("首页: " + shouye.getClass().getName() + " -> " + png.getAbsolutePath());
    }
}
