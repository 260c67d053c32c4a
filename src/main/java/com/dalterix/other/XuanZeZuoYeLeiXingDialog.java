/*
 * A single-choice dialog: a radio group plus one confirm button, with the title passed in by the
 * caller. The caller reads the selection from getRadioGroup and supplies the confirm listener.
 */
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

public class XuanZeZuoYeLeiXingDialog extends Dialog {
	
	private RadioGroup radioGroup;
	private Button button_queding;

	/**
	 * str is used unchanged as the dialog title.
	 */
	public XuanZeZuoYeLeiXingDialog(Context context,String str) {
		super(context);
		View view= LayoutInflater.from(context).inflate(R.layout.xuanzezuoyeleixingdialog, null);
		radioGroup=(RadioGroup) view.findViewById(R.id.xuanzezuoyeleixingdialog_radiogroup);
		button_queding=(Button) view.findViewById(R.id.xuanzezuoyeleixingdialog__button_queding);
		// Calls super because the local setContentView overrides do nothing.
		super.setContentView(view);
		super.setTitle(str);
		view.setMinimumWidth((int)(MyApplication.width * 0.65));
	}

	/**
	 * The dialog sets no default choice, so any initial selection comes from the layout.
	 */
	public RadioGroup getRadioGroup() {
		return radioGroup;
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
	 * This dialog has no cancel button, so this listener is its only built-in action.
	 */
	public void setOnPositiveListener(View.OnClickListener listener){
		button_queding.setOnClickListener(listener);
	}
	
}
