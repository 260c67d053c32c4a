/*
 * A dialog with three text fields, two extra buttons and confirm/cancel buttons, inflated once in
 * the constructor. Callers read the fields through the getters and attach listeners to all four
 * buttons themselves, since the dialog wires none. The layout can't be replaced afterwards.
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

public class XiangMuSheZhiAddDialog extends Dialog {

	private EditText edit1, edit2, edit3;
	private Button startTBu, endTBu;
	private Button button_queding, button_quxiao;

	public XiangMuSheZhiAddDialog(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.duogeedittext_xmszdialog, null);
		edit1 = (EditText) view.findViewById(R.id.duogeedittextdialog_edit1);
		edit2 = (EditText) view.findViewById(R.id.duogeedittextdialog_edit2);
		edit3 = (EditText) view.findViewById(R.id.duogeedittextdialog_edit3);
		// These two buttons are only exposed through getButton1 and getButton2; no behaviour is
		// attached here.
		startTBu = (Button) view.findViewById(R.id.duogeedittext_xmszdialog_starttimeBu);
		endTBu = (Button) view.findViewById(R.id.duogeedittext_xmszdialog_endtimeBu);
		button_queding = (Button) view.findViewById(R.id.wntkoulingdialog_button_queding);
		button_quxiao = (Button) view.findViewById(R.id.wntkoulingdialog_button_quxiao);
		// Calls super because this class's setContentView overrides do nothing.
		super.setContentView(view);
		super.setTitle("项目设置:");
		// The minimum width is 65% of MyApplication.width, so 720 gives 468.
		view.setMinimumWidth((int) (MyApplication.width * 0.65));
	}

	public EditText getEdit1() {
		return edit1;
	}

	public EditText getEdit2() {
		return edit2;
	}

	public EditText getEdit3() {
		return edit3;
	}
	
	/**
	 * Returns the button found under the starttimeBu id; it has no listener until the caller sets
	 * one.
	 */
	public Button getButton1(){
		return startTBu;
	}
	
	public Button getButton2(){
		return endTBu;
	}

	// The content view is set once in the constructor and cannot be replaced.
	@Override
	public void setContentView(int layoutResID) {
	}

	@Override
	public void setContentView(View view) {
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
	}

	/**
	 * Replaces any earlier confirm listener; the dialog stays open unless the listener dismisses
	 * it.
	 */
	public void setOnPositiveListener(View.OnClickListener listener) {
		button_queding.setOnClickListener(listener);
	}

	public void setOnNegativeListener(View.OnClickListener Listener) {
		button_quxiao.setOnClickListener(Listener);
	}

}
