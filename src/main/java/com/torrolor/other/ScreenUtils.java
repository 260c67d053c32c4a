/*
 * Static helpers that read the display width and height in pixels from a context's resources, and
 * set an activity window's alpha and dim amount, either to a given value or back to 1.
 */
package com.torrolor.other;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * 屏幕相关帮助类
 */

public class ScreenUtils {


    /**
     * 获取屏幕宽度
     * @return
     */
    public static int getScreenWidth(Context context){
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度
     * @return
     */
    public static int getScreenHeight(Context context){
        return context.getResources().getDisplayMetrics().heightPixels;
    }


    /**
     * 改变屏幕背景透明度变暗
     * 1为不透明
     */
    public static void setScreenBgDarken(Activity activity, float f) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Alpha and dimAmount get the same value, so 0.5 makes the whole window half transparent;
        // setAttributes is what applies the edited params to the window.
        lp.alpha = f;
        lp.dimAmount = f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 重设屏幕背景透明度为不透明
     * @param activity
     */
    public static void setScreenBgLight(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        lp.dimAmount = 1f;
        activity.getWindow().setAttributes(lp);
    }
}
