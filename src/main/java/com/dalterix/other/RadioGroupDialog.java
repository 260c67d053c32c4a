package com.dalterix.other;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.example.dalterix.R;
import com.torrolor.other.MyApplication;

// 带加减选择的输入对话框(记账的金额、数量)
public class RadioGroupDialog extends Dialog {

	private RadioGroup radioGroup; // 增加(wntkoulingdialog_zengjia) / 减少(wntkoulingdialog_jianshao)，默认增加
	private EditText edit_kouling; // 输入栏
	private Button button_queding, button_quxiao;

	public RadioGroupDialog(Context context, String message) {
		super(context);

		View view = LayoutInflater.from(context).inflate(R.layout.radiogroupdialog, null);
		radioGroup = (RadioGroup) view.findViewById(R.id.radiogroupdialog_radiogroup);
		edit_kouling = (EditText) view.findViewById(R.id.radiogroupdialog_editkouling);
		button_queding = (Button) view.findViewById(R.id.radiogroupdialog_button_queding);
		button_quxiao = (Button) view.findViewById(R.id.radiogroupdialog_button_quxiao);

		super.setContentView(view);
		super.setTitle(message);
		view.setMinimumWidth((int) (MyApplication.width * 0.65));
	}

	public RadioGroup getRadioGroup() {
		return radioGroup;
	}

	public EditText getEditKouLing() {
		return edit_kouling;
	}

	// 内容视图在构造方法中固定，外部设置被忽略
	@Override
	public void setContentView(int layoutResID) {
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
	}

	@Override
	public void setContentView(View view) {
	}

	// 两个按钮都不会自己关闭对话框，由监听器关闭
	public void setOnPositiveListener(View.OnClickListener listener) {
		button_queding.setOnClickListener(listener);
	}

	public void setOnNegativeListener(View.OnClickListener listener) {
		button_quxiao.setOnClickListener(listener);
	}
}
