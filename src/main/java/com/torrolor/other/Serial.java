/*
 * Returns the current wall-clock time in milliseconds as a decimal string.
 */
package com.torrolor.other;

public class Serial {

    /**
     * 生成时间戳
     * @return
     */
    public static String generateSerial(){
        long TimeStamp = System.currentTimeMillis();
        return TimeStamp + "";
    }
}
