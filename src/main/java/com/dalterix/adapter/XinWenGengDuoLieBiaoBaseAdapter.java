/*
 * Shows a paged news list whose last entry is a footer, not an article. Every earlier row fills
 * its title and second text from entries 0 and 1, and the final row tells whether more pages
 * exist.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

public class XinWenGengDuoLieBiaoBaseAdapter extends BaseAdapter {

	private List<List<String>> shouyeList;
	private Context mContext;
	
	public XinWenGengDuoLieBiaoBaseAdapter(Context context, List<List<String>> list) {
		mContext = context;
		shouyeList = list;
	}
	@Override
	public int getCount() {
		return shouyeList.size();
	}

	@Override
	public Object getItem(int position) {
		return shouyeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The caller must always put the footer entry last; without it, the last real article
		// would be drawn as the footer.
		if (position!=shouyeList.size()-1) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shouyexinwen_new, null);
			TextView textView1 = (TextView) convertView.findViewById(R.id.item_shouyexinwen_new_text1);
			TextView textView2 = (TextView) convertView.findViewById(R.id.item_shouyexinwen_new_text2);
			textView1.setText(shouyeList.get(position).get(0));
			textView2.setText(shouyeList.get(position).get(1));
		}else{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fenyejiazai, null);
            TextView textView = convertView.findViewById(R.id.item_fenyejiazai_text);
		    // A first entry of "有" shows the 点击加载更多 prompt, and any other value shows 全部加载完成.
		    if (shouyeList.get(position).get(0).equals("有")) {
                textView.setText("点击加载更多");
            }else{
		        textView.setText("全部加载完成");
            }
		}
		return convertView;
	}

}
