package com.dalterix.other;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开过的界面，退出程序时全部关闭
 */
public class CloseActivityClass {

    public static List<Activity> activityList = new LinkedList<Activity>();

    /**关闭所有界面，退出程序*/
    public static void exitApp(Context context) {
        for (Activity activity : activityList) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
