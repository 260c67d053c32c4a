package com.example.dalterix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import ceshi.CeShi;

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
        CeShi.fuWuQi();
        // 手机给应用定位权限，GPS 报出一个位置（首页定位后才取新闻）
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location weizhi = new Location(LocationManager.GPS_PROVIDER);
        weizhi.setLatitude(36.975);
        weizhi.setLongitude(115.271);
        weizhi.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(weizhi);
        Intent qidong = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity huanying = Robolectric.buildActivity(
                Class.forName(qidong.getComponent().getClassName()).asSubclass(Activity.class), qidong).setup().get();
        Intent[] next = new Intent[1];
        CeShi.dengDao(() -> (next[0] = shadowOf(huanying).getNextStartedActivity()) != null);
        Activity shouye = Robolectric.buildActivity(
                Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        long kaishi = System.currentTimeMillis();
        CeShi.dengDao(() -> System.currentTimeMillis() - kaishi > 2000); // 等首页的请求回来
        return shouye;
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
        System.out.println("首页: " + shouye.getClass().getName() + " -> " + png.getAbsolutePath());
    }
}
