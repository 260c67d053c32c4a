// 代替 FlycoTabLayout 的小实现：标签点击的监听
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    /** 点了另一个标签 */
    void onTabSelect(int position);

    /** 又点了当前标签 */
    void onTabReselect(int position);
}
