// 代替 AndroidPicker 的小实现：底部弹出的单列滚轮选择框，确定后报出选中的一项
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OptionPicker {

    private final Activity activity;
    private final List<String> items;
    private final Dialog dialog;
    private final TextView cancelView;
    private final TextView submitView;
    private final View topLine;
    private final NumberPicker wheel;

    private int submitTextColor = Color.parseColor("#0288CE");
    private int cancelTextColor = Color.parseColor("#0288CE");
    private int pressedTextColor = Color.parseColor("#0288CE");
    private int titleTextColor = Color.BLACK;
    private int dividerColor = Color.parseColor("#DDDDDD");
    private int selectedIndex = 0;
    private OnOptionPickListener onOptionPickListener;
    private OnWheelListener onWheelListener;

    public OptionPicker(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = new ArrayList<>(items);
        float density = activity.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        // 顶部：取消、确定
        LinearLayout top = new LinearLayout(activity);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * density);
        cancelView = new TextView(activity);
        cancelView.setText("取消");
        cancelView.setTextSize(16);
        cancelView.setPadding(pad, pad, pad, pad);
        top.addView(cancelView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        top.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
        submitView = new TextView(activity);
        submitView.setText("确定");
        submitView.setTextSize(16);
        submitView.setPadding(pad, pad, pad, pad);
        top.addView(submitView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(top, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        topLine = new View(activity);
        topLine.setBackgroundColor(Color.parseColor("#DDDDDD"));
        root.addView(topLine, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));

        // 滚轮
        wheel = new NumberPicker(activity);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        if (!this.items.isEmpty()) {
            wheel.setMinValue(0);
            wheel.setMaxValue(this.items.size() - 1);
            wheel.setDisplayedValues(this.items.toArray(new String[0]));
        }
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedIndex = newVal;
                if (onWheelListener != null) {
                    onWheelListener.onWheeled(newVal, OptionPicker.this.items.get(newVal));
                }
            }
        });
        LinearLayout.LayoutParams wheelLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wheelLp.gravity = Gravity.CENTER_HORIZONTAL;
        root.addView(wheel, wheelLp);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onOptionPickListener != null && !OptionPicker.this.items.isEmpty()) {
                    onOptionPickListener.onOptionPicked(selectedIndex, OptionPicker.this.items.get(selectedIndex));
                }
            }
        });
        applyTextColors();
    }

    private void applyTextColors() {
        int[][] states = {{android.R.attr.state_pressed}, {}};
        cancelView.setTextColor(new ColorStateList(states, new int[]{pressedTextColor, cancelTextColor}));
        submitView.setTextColor(new ColorStateList(states, new int[]{pressedTextColor, submitTextColor}));
    }

    public void setCanceledOnTouchOutside(boolean canceled) {
        dialog.setCanceledOnTouchOutside(canceled);
    }

    /** 本实现没有标题栏文字，颜色只记下 */
    public void setTitleTextColor(int color) {
        titleTextColor = color;
    }

    /** 系统滚轮的分隔线颜色随主题，颜色只记下 */
    public void setDividerColor(int color) {
        dividerColor = color;
    }

    public void setSubmitTextColor(int color) {
        submitTextColor = color;
        applyTextColors();
    }

    public void setCancelTextColor(int color) {
        cancelTextColor = color;
        applyTextColors();
    }

    public void setPressedTextColor(int color) {
        pressedTextColor = color;
        applyTextColors();
    }

    public void setTopLineColor(int color) {
        topLine.setBackgroundColor(color);
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        onOptionPickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        onWheelListener = listener;
    }

    public void show() {
        if (activity.isFinishing()) return;
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }

    /** 点“确定”时回调 */
    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }

    /** 滚轮停在某一项时回调 */
    public interface OnWheelListener {
        void onWheeled(int index, String item);
    }
}
