/*
 * A dialog with one text input and confirm/cancel buttons, inflated once in the constructor. The
 * caller reads the input through getEditKouLing and wires both buttons, because the dialog sets no
 * button behaviour itself.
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

public class WntKouLingDialog extends Dialog {
	
	private EditText edit_kouling;
	private Button button_queding,button_quxiao;
	
	
	public WntKouLingDialog(Context context) {
		super(context);
		View view= LayoutInflater.from(context).inflate(R.layout.wntkoulingdialog, null);
		edit_kouling=(EditText) view.findViewById(R.id.wntkoulingdialog_editkouling);
		button_queding=(Button) view.findViewById(R.id.wntkoulingdialog_button_queding);
		button_quxiao=(Button) view.findViewById(R.id.wntkoulingdialog_button_quxiao);
		// Calls super because the local setContentView overrides do nothing.
		super.setContentView(view);
		super.setTitle("回复:");
		// A width of 1080 gives a minimum of (int) 702.0 = 702.
		view.setMinimumWidth((int)(MyApplication.width * 0.65));
	}

	public EditText getEditKouLing() {
		return edit_kouling;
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
	 * Replaces any earlier listener; nothing closes the dialog unless the listener does.
	 */
	public void setOnPositiveListener(View.OnClickListener listener){
		button_queding.setOnClickListener(listener);
	}
	
	public void setOnNegativeListener(View.OnClickListener Listener){
		button_quxiao.setOnClickListener(Listener);
	}

}
