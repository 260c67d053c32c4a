package com.dalterix.lvsezhongyang.other;

import android.app.Activity;

/**
 * 绿色种养界面之间共用的对象
 */
public class GongGongClass {
    /**监控首页（TotaleActivity），分组车辆页选中车辆后回调它*/
    public static Activity totalAc;
}
