/*
 * Adapts a list of MyListItem to spinner rows, each row a horizontal LinearLayout holding one
 * TextView that shows the item's name. Each item's position also serves as its id, and the adapter
 * keeps the list it was given rather than a copy.
 */
package com.dalterix.shengshixiansanjiliandong;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

public class MyAdapter extends BaseAdapter{
	private Context context;
	private List<MyListItem> myList;
	public MyAdapter(Context ctx,List<MyListItem> li){
		this.context = ctx;
		this.myList = li;
		
	}

	public int getCount(){
		return myList.size();
	}

	@Override
	public Object getItem(int pos) {
		return myList.get(pos);
	}

	@Override
	public long getItemId(int pos){
		return pos;
	}

	@Override
	public View getView(int pos, View item, ViewGroup parent){	
		// The recycled view passed in as item is ignored, so a new row view is built on every
		// call.
		MyListItem row = myList.get(pos);
		return new MyAdapterView(this.context,row);
	}

	class MyAdapterView extends LinearLayout {
		public static final String LOG_TAG = "MyAdapterView";
		public MyAdapterView(Context context, MyListItem items) {
			super(context);
			this.setOrientation(LinearLayout.HORIZONTAL);
			int intv_width = LayoutParams.WRAP_CONTENT;
			// Each row has a fixed height of 150 pixels, a width that wraps the text, and a
			// 1-pixel margin on every side.
			int intv_height = 150;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(intv_width, intv_height);
			lp.setMargins(1,1,1,1);
			
			TextView tv0 = new TextView(context);
			tv0.setTextColor(getResources().getColor(R.color.heise_color));
			tv0.setTextSize(16);
			tv0.setGravity(Gravity.CENTER_VERTICAL);
			tv0.setText(items.getName());
			addView(tv0, lp);		
		}	
	}

}
