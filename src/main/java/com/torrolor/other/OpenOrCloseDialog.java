/*
 * Dialog offering a quality-inspection mode choice in a RadioGroup from the openorclosedialog
 * layout, with confirm and cancel buttons whose click handlers the caller supplies.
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

public class OpenOrCloseDialog extends Dialog {
	
	private Button button_queding,button_quxiao;
	private RadioGroup radioGroup;
	
	/**
	 * The empty overrides ignore outside setContentView calls; the constructor sets its layout
	 * through super.setContentView.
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

	public OpenOrCloseDialog(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		 View view = inflater.inflate(R.layout.openorclosedialog, null);
		 
		 radioGroup=(RadioGroup) view.findViewById(R.id.openorclosedialog_radiogroup);
	        
		button_quxiao=(Button) view.findViewById(R.id.mydialog_button_quxia0);
		button_queding=(Button) view.findViewById(R.id.mydialog_button_queding);
	        
		super.setContentView(view);
		super.setTitle("质检方式:");
		// Minimum width is 65% of the stored screen width, e.g. 1080 px gives 702.
		view.setMinimumWidth((int) (MyApplication.width*0.65));
	}
	
	/**
	 * Callers read the chosen mode from this group, e.g. with getCheckedRadioButtonId, which gives
	 * -1 when nothing is checked.
	 */
	public RadioGroup getRadioGroup(){
		return this.radioGroup;
	}
	
	public void setOnPositiveListener(View.OnClickListener listener) {
		button_queding.setOnClickListener(listener);
	}

	public void setOnNegativeListener(View.OnClickListener listener) {
		button_quxiao.setOnClickListener(listener);
	}

	
}
