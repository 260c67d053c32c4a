package com.torrolor.other;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.example.dalterix.R;

/**
 * 调度消息的回复对话框，调用方通过 getEditHuiFu 读取回复内容。
 */
public class DiaoDuHuiFuDialog extends Dialog {

	private Button button_queding, button_quxiao;
	private EditText edit_huifu;

	/**
	 * The overloads do nothing, so the layout set in the constructor cannot be replaced through
	 * them.
	 */
	@Override
	public void setContentView(int layoutResID) {

	}

	@Override
	public void setContentView(View view) {

	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {

	}

	public DiaoDuHuiFuDialog(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.diaoduhuifudialog, null);

		edit_huifu = (EditText) view.findViewById(R.id.diaoduhuifudialog_edithuifu);
		button_queding = (Button) view.findViewById(R.id.diaoduhuifudialog_button_queding);
		button_quxiao = (Button) view.findViewById(R.id.diaoduhuifudialog_button_quxiao);

		super.setContentView(view);
		super.setTitle("回复:");
		// 65% of the screen width recorded at app start.
		view.setMinimumWidth((int) (MyApplication.width * 0.65));
	}

	public EditText getEditHuiFu() {
		return this.edit_huifu;
	}

	/**
	 * This only sets the listener; the dialog does not dismiss itself.
	 */
	public void setOnPositiveListener(View.OnClickListener listener) {
		button_queding.setOnClickListener(listener);
	}

	public void setOnNegativeListener(View.OnClickListener listener) {
		button_quxiao.setOnClickListener(listener);
	}

}
