package com.dalterix.other;

import android.os.Bundle;

/**
 * 按 布局 -> 初始化控件 -> 初始化数据 顺序创建界面的基类
 */
public abstract class BaseActivity extends com.dalterix.lvsezhongyang.BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutContentId());
        CloseActivityClass.activityList.add(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        CloseActivityClass.activityList.remove(this);
        super.onDestroy();
    }

    /**界面布局*/
    public abstract int getLayoutContentId();

    /**初始化控件*/
    public abstract void initView();

    /**初始化数据*/
    public abstract void initData();
}
