package com.dalterix.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具
 */
public class L {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
