package com.dalterix.lvsezhongyang;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.dalterix.http.LoadingUtil;

/**
 * 所有界面的基类：收起键盘、加载框、屏幕变暗/恢复
 */
public class BaseActivity extends Activity {

    /**收起软键盘*/
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**显示加载框*/
    public void showLoading(String text) {
        LoadingUtil.show(this, text);
    }

    /**关闭加载框*/
    public void dismissLoading() {
        LoadingUtil.hide();
    }

    /**屏幕背景变暗（弹出窗口时）*/
    public void setScreenBgDarken() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        lp.dimAmount = 0.5f;
        getWindow().setAttributes(lp);
    }

    /**屏幕背景恢复不透明*/
    public void setScreenBgLight() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        lp.dimAmount = 1f;
        getWindow().setAttributes(lp);
    }
}
