/*
 * Route-choice dialog built from the luxiandialog layout; callers read the chosen option from its
 * RadioGroup and attach a click handler to its single button.
 */
package com.torrolor.other;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import com.example.dalterix.R;

public class LuXianDialog  extends Dialog{

	private Button button;
	private RadioGroup radioGroup;
	
	
	/**
	 * The three setContentView overrides are empty, so outside calls cannot swap the layout; the
	 * constructor installs it through super instead.
	 */
	@Override
	public void setContentView(int layoutResID) {
	}
	
	

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
	}



	@Override
	public void setContentView(View view) {
	}



	public LuXianDialog(Context context) {
		super(context);
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.luxiandialog, null);
		
		radioGroup=(RadioGroup) view.findViewById(R.id.luxiandialog_radiogroup);
		button=(Button) view.findViewById(R.id.luxiandialog_button);
		
		super.setContentView(view);
		super.setTitle("请选择路线:");
		// Minimum width is 65% of the screen width, e.g. 1080 px gives 702; it stays 0 until
		// MyApplication.onCreate stores the width.
		view.setMinimumWidth((int) (MyApplication.width*0.65));
	}

	public RadioGroup getRadioGroup() {
		return radioGroup;
	}

	

	public void setOnPositiveListener(View.OnClickListener listener) {
		button.setOnClickListener(listener);
	}

}
