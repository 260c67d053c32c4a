package com.dalterix.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字格式化
 */
public class DataNumberUtil {

    /**保留一位小数（四舍五入）*/
    public static String m1(float f) {
        BigDecimal bd = new BigDecimal(Float.toString(f));
        return bd.setScale(1, RoundingMode.HALF_UP).toString();
    }
}
