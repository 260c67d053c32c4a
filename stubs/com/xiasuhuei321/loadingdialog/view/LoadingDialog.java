// 代替 LoadingDialog 的小实现：一个带转圈与提示字的小对话框，可显示成功或失败后自动关闭
package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog {

    /** 转圈速度（系统转圈只有一种速度，这里只记下设置） */
    public enum Speed {
        SPEED_ONE,
        SPEED_TWO
    }

    /** 成功或失败提示停留的时间（毫秒） */
    private static final long RESULT_DELAY = 1000;

    private final Dialog mDialog;
    private final ProgressBar mProgress;
    private final TextView mResultView;
    private final TextView mTextView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Speed mSpeed = Speed.SPEED_ONE;
    private String mLoadingText = "加载中...";
    private String mSuccessText = "加载成功";
    private String mFailedText = "加载失败";
    private boolean mOpenSuccessAnim = true;
    private boolean mOpenFailedAnim = true;

    public LoadingDialog(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = (int) (16 * density);
        box.setPadding(padding, padding, padding, padding);
        box.setMinimumWidth((int) (110 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(8 * density);
        box.setBackground(bg);

        mProgress = new ProgressBar(context);
        int size = (int) (40 * density);
        box.addView(mProgress, new LinearLayout.LayoutParams(size, size));

        mResultView = new TextView(context);
        mResultView.setTextColor(Color.WHITE);
        mResultView.setTextSize(30);
        mResultView.setGravity(Gravity.CENTER);
        mResultView.setVisibility(View.GONE);
        box.addView(mResultView, new LinearLayout.LayoutParams(size, size));

        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(14);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setText(mLoadingText);
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLp.topMargin = (int) (10 * density);
        box.addView(mTextView, textLp);

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(box);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
    }

    public LoadingDialog setLoadSpeed(Speed speed) {
        mSpeed = speed;
        return this;
    }

    public LoadingDialog setLoadingText(String text) {
        mLoadingText = text;
        mTextView.setText(text);
        return this;
    }

    public LoadingDialog setSuccessText(String text) {
        mSuccessText = text;
        return this;
    }

    public LoadingDialog setFailedText(String text) {
        mFailedText = text;
        return this;
    }

    public void show() {
        mProgress.setVisibility(View.VISIBLE);
        mResultView.setVisibility(View.GONE);
        mTextView.setText(mLoadingText);
        mDialog.show();
    }

    public void close() {
        mHandler.removeCallbacksAndMessages(null);
        if (mDialog.isShowing()) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 显示成功提示，稍后关闭；关了成功提示时立即关闭 */
    public void loadSuccess() {
        showResult(mOpenSuccessAnim, "✔", mSuccessText);
    }

    /** 显示失败提示，稍后关闭；关了失败提示时立即关闭 */
    public void loadFailed() {
        showResult(mOpenFailedAnim, "✘", mFailedText);
    }

    /** 不再显示成功提示 */
    public LoadingDialog closeSuccessAnim() {
        mOpenSuccessAnim = false;
        return this;
    }

    /** 不再显示失败提示 */
    public LoadingDialog closeFailedAnim() {
        mOpenFailedAnim = false;
        return this;
    }

    private void showResult(boolean showIt, String mark, String text) {
        if (!showIt || !mDialog.isShowing()) {
            close();
            return;
        }
        mProgress.setVisibility(View.GONE);
        mResultView.setText(mark);
        mResultView.setVisibility(View.VISIBLE);
        mTextView.setText(text);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                close();
            }
        }, RESULT_DELAY);
    }
}
