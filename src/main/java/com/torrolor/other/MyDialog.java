/*
 * Dialog for typing a GPS latitude and longitude, built from the mydialog layout; callers read the
 * two EditTexts and supply the confirm and cancel click handlers, which decide what happens to the
 * dialog.
 */
package com.torrolor.other;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.example.dalterix.R;

public class MyDialog extends Dialog {
	
	private Button button_queding,button_quxiao;
	private EditText edit_lat,edit_lng;
	
	/**
	 * The empty overrides make outside setContentView calls do nothing; the constructor installs
	 * its layout through super.setContentView.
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

	public MyDialog(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		 View view = inflater.inflate(R.layout.mydialog, null);
		 
		edit_lat=(EditText) view.findViewById(R.id.mydialog_editlat);
		edit_lng=(EditText) view.findViewById(R.id.mydialog_editlng);
		
		button_quxiao=(Button) view.findViewById(R.id.mydialog_button_quxia0);
		button_queding=(Button) view.findViewById(R.id.mydialog_button_queding);
	        
		super.setContentView(view);
		super.setTitle("输入GPS经纬度");
		// Minimum width is 65% of MyApplication.width, e.g. 720 px gives 468; it is 0 if the width
		// was never stored.
		view.setMinimumWidth((int) (MyApplication.width*0.65));
	}
	
	public EditText getEditTextLat(){
		return this.edit_lat;
	}
	
	public EditText getEditTextLng(){
		return this.edit_lng;
	}
	
	/**
	 * setOnClickListener keeps one listener, so each call replaces the previous handler on that
	 * button.
	 */
	public void setOnPositiveListener(View.OnClickListener listener) {
		button_queding.setOnClickListener(listener);
	}

	public void setOnNegativeListener(View.OnClickListener listener) {
		button_quxiao.setOnClickListener(listener);
	}

	
}
