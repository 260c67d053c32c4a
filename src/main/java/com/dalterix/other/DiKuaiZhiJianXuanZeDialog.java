package com.dalterix.other;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import com.example.dalterix.R;
import com.torrolor.other.MyApplication;

// 地块质检选择对话框：1.地块质检 2.质检记录，默认地块质检
public class DiKuaiZhiJianXuanZeDialog extends Dialog {

	private RadioGroup radioGroup;
	private Button button_queding, button_quxiao;

	public DiKuaiZhiJianXuanZeDialog(Context context, String message) {
		super(context);

		View view = LayoutInflater.from(context).inflate(R.layout.dikuaizhijianxuanzedialog, null);
		radioGroup = (RadioGroup) view.findViewById(R.id.dikuaizhijianxuanzedialog_radiogroup);
		button_queding = (Button) view.findViewById(R.id.dikuaizhijianxuanzedialog_button_queding);
		button_quxiao = (Button) view.findViewById(R.id.dikuaizhijianxuanzedialog_button_quxiao);

		super.setContentView(view);
		super.setTitle(message);
		view.setMinimumWidth((int) (MyApplication.width * 0.65));
	}

	public RadioGroup getRadioGroup() {
		return radioGroup;
	}

	@Override
	public void setContentView(int layoutResID) {
		// Nothing to do here.
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// Nothing to do here.
	}

	@Override
	public void setContentView(View view) {
		// Nothing to do here.
	}

	public void setOnPositiveListener(View.OnClickListener listener) {
		button_queding.setOnClickListener(listener);
	}

	public void setOnNegativeListener(View.OnClickListener listener) {
		button_quxiao.setOnClickListener(listener);
	}
}
