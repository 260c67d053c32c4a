// 代替 SmartRefreshLayout 的小实现：加载更多的底部
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {

    /** 放进刷新布局底部的 View */
    View getView();

    /** 显示或取消“没有更多数据了” */
    void setNoMoreData(boolean noMoreData);

    /** 主题色：第一个是背景色，第二个是文字色 */
    void setPrimaryColors(int... colors);
}
