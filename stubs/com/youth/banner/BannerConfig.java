// 代替 Banner 的小实现：指示器样式与位置的常量
package com.youth.banner;

public class BannerConfig {

    /** 指示器样式：不显示、圆点、数字 */
    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
    public static final int NUM_INDICATOR = 2;

    /** 指示器位置：居左、居中、居右 */
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;
}
