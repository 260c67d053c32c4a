/*
 * Dialog holding a text field and two buttons, inflated from a fixed layout and at least 65% of
 * MyApplication.width wide; callers read the entered text through getEditKouLing and attach
 * separate handlers to the positive and negative buttons.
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

public class WntKouLingDialog extends Dialog {
    private EditText edit_kouling;
    private Button button_queding;
    private Button button_quxiao;

    public WntKouLingDialog(Context context) {
        super(context);

        View view = LayoutInflater.from(context).inflate( R.layout.wntkoulingdialog_njcx, null);
        edit_kouling     = ((EditText)view.findViewById(R.id.wntkoulingdialog_editkouling));
        button_queding = ((Button)view.findViewById(R.id.wntkoulingdialog_button_queding));
        button_quxiao = ((Button)view.findViewById(R.id.wntkoulingdialog_button_quxiao));

        // The superclass setContentView is used because the overrides below do nothing, so later
        // calls can't replace this layout.
        super.setContentView( view );

        super.setTitle("请输入口令");
        view.setMinimumWidth((int)(MyApplication.width * 0.65D ));
    }

    public EditText getEditKouLing(){
        return this.edit_kouling;
    }

    public void setOnPositiveListener(View.OnClickListener listener){
        // No dismissal happens here or in the constructor, so each listener decides whether to
        // close the dialog.
        this.button_queding.setOnClickListener( listener );
    }

    /**
     * Without this call the negative button has no click handler.
     */
    public void setOnNegativeListener(View.OnClickListener listener){
        this.button_quxiao.setOnClickListener( listener );
    }
    /**
     * Empty, so the layout inflated in the constructor stays the dialog's content.
     */
    @Override
    public void setContentView(View view) {

    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {

    }

    @Override
    public void setContentView(int layoutResID) {

    }
}
