package com.torrolor.other;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import com.example.dalterix.R;

/**
 * 多选一对话框：调用方从 getRadioGroup 取得单选组，读出选中的一项。
 */
public class DuoXuanYiDialog extends Dialog {

	private Button button_queding, button_quxiao;
	private RadioGroup radioGroup;

	/**
	 * The overloads do nothing, so the inflated layout cannot be replaced through them.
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

	public DuoXuanYiDialog(Context context, String message) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.duoxuanyidialog, null);

		radioGroup = (RadioGroup) view.findViewById(R.id.duoxuanyidialog_radiogroup);
		button_queding = (Button) view.findViewById(R.id.duoxuanyidialog_button_queding);
		button_quxiao = (Button) view.findViewById(R.id.duoxuanyidialog_button_quxiao);

		super.setContentView(view);
		super.setTitle(message);
		// 65% of the screen width recorded at app start.
		view.setMinimumWidth((int) (MyApplication.width * 0.65));
	}

	/**
	 * The caller reads the checked ID from the returned group.
	 */
	public RadioGroup getRadioGroup() {
		return this.radioGroup;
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
