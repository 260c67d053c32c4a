/*
 * Backs a settings list where each row shows sound and vibration switches and an exit entry.
 * Switch states are kept as the strings "开" or "关" under the keys "shengyin" and "zhendong" in the
 * private preferences file "shezhikaiguan". getView reads these keys to set each newly inflated
 * switch, and switchToOn and switchToOff write them back. The adapter is itself the listener for
 * both switches and the exit text, so every tap comes back to onClick or to the switch callbacks;
 * the exit text opens a confirmation dialog.
 */
package com.torrolor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.SwitchView;

import java.util.List;

public class WodeShezhiBaseAdapter extends BaseAdapter implements View.OnClickListener,SwitchView.OnClickSwitchListener{
	
	private List<List<String>> list ;
	private Context context;
	/**
	 * Holder from the most recent getView call, kept as a field rather than a local, so it only
	 * refers to the row that was bound last.
	 */
	private ViewHodler viewH = null;
	private SharedPreferences share;
	private SharedPreferences.Editor editor;
	
	public WodeShezhiBaseAdapter(List<List<String>> list,Context context){
		this.list = list;
		this.context = context;
		//关于声音震动开关的
		share = this.context.getSharedPreferences("shezhikaiguan", Context.MODE_PRIVATE);
		// One editor is created here and reused by every switch callback; each write is followed
		// by commit, which stores the change before returning.
		editor = share.edit();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Switch states are read from preferences only when a row is first inflated; a recycled
		// row keeps whatever state its switches already show.
		if (convertView==null) {
			viewH = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_wode_shezhilist,null);
			viewH.shengyinText = (TextView) convertView.findViewById(R.id.wo_shezhi_shengyin);
			viewH.zhendongText = (TextView) convertView.findViewById(R.id.wo_shezhi_zhendong);
			viewH.tuichuText   = (TextView) convertView.findViewById(R.id.wo_shezhi_tuichu);
			viewH.swithShengyin= (SwitchView) convertView.findViewById(R.id.wo_shezhi_switchshengyin);
			viewH.swithZhendong= (SwitchView) convertView.findViewById(R.id.wo_shezhi_switchzhendong);
			// A missing key defaults to "开", so both switches start on until the user turns one
			// off.
			if (share.getString("shengyin", "开").equals("开")) {
				viewH.swithShengyin.setOpened(true);
			}else{
				viewH.swithShengyin.setOpened(false);
			}
			if (share.getString("zhendong", "开").equals("开")) {
				viewH.swithZhendong.setOpened(true);
			}else{
				viewH.swithZhendong.setOpened(false);
			}
			convertView.setTag(viewH);
		}else{
			viewH = (ViewHodler) convertView.getTag();
		}
		// Each row's inner list must hold at least three strings: index 0 labels sound, 1 labels
		// vibration and 2 labels the exit entry.
		viewH.shengyinText.setText(list.get(position).get(0));
		viewH.zhendongText.setText(list.get(position).get(1));
		viewH.tuichuText.setText(list.get(position).get(2));
		viewH.swithShengyin.setOnClickSwitchListener(this);
		viewH.swithZhendong.setOnClickSwitchListener(this);
		viewH.tuichuText.setOnClickListener(this);
		return convertView;
	}
	
	
	class ViewHodler{
		private TextView tuichuText;
		private TextView shengyinText;
		private TextView zhendongText;
		private SwitchView swithShengyin;
		private SwitchView swithZhendong;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.wo_shezhi_tuichu:
			tuichuAlert();
			break;
		}
	}

	@Override
	public void switchToOn(View view) {
		// Sets the tapped switch's visual state and stores "开" under its key; ids other than the
		// two switches are ignored.
		switch (view.getId()) {
		case R.id.wo_shezhi_switchshengyin:
			((SwitchView) view).setOpened(true);
			editor.putString("shengyin","开");
			editor.commit();
			break;
		case R.id.wo_shezhi_switchzhendong:
			((SwitchView) view).setOpened(true);
			editor.putString("zhendong", "开");
			editor.commit();
			break;
		}
	}

	@Override
	public void switchToOff(View view) {
		// Mirrors switchToOn, storing "关" instead, so the next inflated row shows the switch off.
		switch (view.getId()) {
		case R.id.wo_shezhi_switchshengyin:
			((SwitchView) view).setOpened(false);
			editor.putString("shengyin","关");
			editor.commit();
			break;
		case R.id.wo_shezhi_switchzhendong:
			((SwitchView) view).setOpened(false);
			editor.putString("zhendong", "关");
			editor.commit();
			break;
		}
	}
	
	/**
	 * 退出提示
	 */
	private void tuichuAlert(){
		AlertDialog.Builder	builder = new AlertDialog.Builder(context);
		builder.setTitle("是否要退出?");
		// The dialog closes only through its buttons: the negative button just dismisses it, and
		// the positive one hands the context to CloseActivityClass.exitApp.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				CloseActivityClass.exitApp(context);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {}
		});
		AlertDialog dialog_tuichu = builder.create();
		dialog_tuichu.show();
	}

}
