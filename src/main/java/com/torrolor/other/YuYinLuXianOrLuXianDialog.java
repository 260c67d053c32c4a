/*
 * Dialog built from a fixed layout with a radio group and a confirm button, with a minimum width
 * of 65% of MyApplication.width; the chosen option is read through getRadioGroup inside the
 * listener given to setOnPositiveListener.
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

public class YuYinLuXianOrLuXianDialog extends Dialog {
    private RadioGroup radioGroup;
    private Button button;

    public YuYinLuXianOrLuXianDialog(Context context) {
        super(context);

        View view = LayoutInflater.from( this.getContext() ).inflate( R.layout.yuyinluxianorluxiandialog, null);
        radioGroup = ((RadioGroup)view.findViewById(R.id.yuyinluxianorluxiandialog_radiogroup));
        button = ((Button)view.findViewById(R.id.yuyinluxianorluxiandialog_button));

        // The superclass setContentView is called directly because the overrides here are empty,
        // so the inflated view can't be replaced afterwards.
        super.setContentView( view );

        super.setTitle("请选择:");
        view.setMinimumWidth((int)(MyApplication.width * 0.65D ));

    }

    public RadioGroup getRadioGroup(){
        return this.radioGroup;
    }

    public void setOnPositiveListener(View.OnClickListener listener){
        // This listener is the button's only behaviour; nothing shown here dismisses the dialog.
        this.button.setOnClickListener( listener );
    }

    /**
     * Empty, so the constructor's layout stays the dialog's content.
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
