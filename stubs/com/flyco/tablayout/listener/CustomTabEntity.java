// 代替 FlycoTabLayout 的小实现：一个标签的标题与图标
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    /** 选中时的图标，0 表示没有图标 */
    int getTabSelectedIcon();

    /** 未选中时的图标，0 表示没有图标 */
    int getTabUnselectedIcon();
}
