/*
 * Dialog that inflates a fixed layout with one input field and "确定"/"取消" buttons, titles itself
 * with the given prompt plus a colon, and sets a minimum width. Callers read the input through
 * getEditKouLing and attach their own button listeners. The three setContentView overrides do
 * nothing, so the layout set in the constructor cannot be replaced later.
 */
package com.dalterix.other;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.example.dalterix.R;
import com.torrolor.other.MyApplication;

// 作业类别对话框
public class ZuoYeLeiBieAddDialog extends Dialog {
   private EditText edit_kouling; // 作业类别(新增输入栏)
   private Button button_queding; // 作业类别对话框中的“确定”按钮
   private Button button_quxiao; // 作业类别对话框中得“取消”按钮

   public ZuoYeLeiBieAddDialog(Context context, String tishi) {
      super(context);
      View view = LayoutInflater.from(context).inflate(R.layout.wntkoulingdialog, null);
      // 根据外观布局的id找到相对应的输入栏、确定按钮、取消按钮
      edit_kouling = (EditText) view.findViewById(R.id.wntkoulingdialog_editkouling);
      button_queding = (Button) view.findViewById(R.id.wntkoulingdialog_button_queding);
      button_quxiao = (Button) view.findViewById(R.id.wntkoulingdialog_button_quxiao);
      // Must go through super: this class's own setContentView overrides are empty, so calling
      // them would leave the dialog blank.
      super.setContentView(view);
      super.setTitle(tishi + ":");
      // Minimum width is 65% of MyApplication.width, truncated by the cast; for example, 1080
      // gives 702.
      view.setMinimumWidth((int) (MyApplication.width * 0.65));
   }

   // 返回作业类别输入框
   public EditText getEditKouLing() {
      return edit_kouling;
   }

   // 作业类别对话框中的“确定”按钮监听器
   public void setOnPositiveListener(View.OnClickListener queding_btn_listener) {
      // Nothing in this class closes the dialog on click, so the listener has to call dismiss
      // itself if it should close.
      button_queding.setOnClickListener(queding_btn_listener);
   }

   // 作业类别对话框中的“取消”按钮监听器
   public void setOnNegativeListener(View.OnClickListener quxiao_btn_listener) {
      button_quxiao.setOnClickListener(quxiao_btn_listener);
   }

   // 内容视图在构造方法中固定，外部设置被忽略
   @Override
   public void setContentView(int layoutResID) {}

   @Override
   public void setContentView(View view) {}

   @Override
   public void setContentView(View view, ViewGroup.LayoutParams params) {}
}
