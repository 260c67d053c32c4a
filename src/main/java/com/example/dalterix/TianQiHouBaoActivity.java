package com.example.dalterix;

import com.dalterix.zhihuinongji.WebViewActivity;

/**
 * 天气后报：首页模块传来的天气网页"url"，标题用"title"，与网页界面相同
 */
public class TianQiHouBaoActivity extends WebViewActivity {
}
