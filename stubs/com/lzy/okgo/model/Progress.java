// 代替 OkGo 的小实现：上传进度
package com.lzy.okgo.model;

public class Progress {

    public String tag;
    public String url;
    /** 已完成的比例 0 ~ 1 */
    public float fraction;
    /** 总字节数，未知时为 -1 */
    public long totalSize;
    /** 已写出的字节数 */
    public long currentSize;
    /** 每秒字节数 */
    public long speed;

    @Override
    public String toString() {
        return "Progress{fraction=" + fraction + ", totalSize=" + totalSize
                + ", currentSize=" + currentSize + ", speed=" + speed + ", url=" + url + "}";
    }
}
