package com.dalterix.lvsezhongyang.other;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.example.dalterix.R;
import com.torrolor.other.MyApplication;

// 选择日期和时间的对话框(轨迹回放的开始、结束时间)
public class TimeDialog extends Dialog {

	private DatePicker datePicker; // 日期选择器
	private TimePicker timePicker; // 时间选择器，24 小时制
	private Button button_queding, button_quxiao;

	public TimeDialog(Context context) {
		super(context);

		View view = LayoutInflater.from(context).inflate(R.layout.timedialog, null);
		datePicker = (DatePicker) view.findViewById(R.id.timedialog_datepicker);
		timePicker = (TimePicker) view.findViewById(R.id.timedialog_timepicker);
		timePicker.setIs24HourView(true);
		button_queding = (Button) view.findViewById(R.id.timedialog_button_queding);
		button_quxiao = (Button) view.findViewById(R.id.timedialog_button_quxiao);

		super.setContentView(view);
		super.setTitle("选择时间");
		view.setMinimumWidth((int) (MyApplication.width * 0.65));
	}

	public DatePicker getDatePicker() {
		return datePicker;
	}

	public TimePicker getTimePicker() {
		return timePicker;
	}

	// 内容视图在构造方法中固定，外部设置被忽略
	@Override
	public void setContentView(int layoutResID) {
	}

	@Override
	public void setContentView(View view) {
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
	}

	// 两个按钮都不会自己关闭对话框，由监听器关闭
	public void setOnPositiveListener(View.OnClickListener listener) {
		button_queding.setOnClickListener(listener);
	}

	public void setOnNegativeListener(View.OnClickListener listener) {
		button_quxiao.setOnClickListener(listener);
	}
}
