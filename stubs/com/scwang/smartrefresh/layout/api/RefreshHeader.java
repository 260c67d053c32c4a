// 代替 SmartRefreshLayout 的小实现：下拉刷新的头部
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {

    /** 放进刷新布局顶部的 View */
    View getView();

    /** 正在下拉：pastTrigger 为 true 时松手即可刷新 */
    void onPulling(boolean pastTrigger);

    /** 开始刷新 */
    void onRefreshing();

    /** 刷新结束 */
    void onFinish();

    /** 主题色：第一个是背景色，第二个是文字色 */
    void setPrimaryColors(int... colors);
}
