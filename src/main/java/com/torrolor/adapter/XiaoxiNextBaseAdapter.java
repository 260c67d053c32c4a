/*
 * Pages a message list. The constructor copies one screen's worth of entries from listdatas into
 * adapter_lists and then adds an empty map that marks a footer button. getView draws data rows
 * from listdatas and draws the last position as that button. The button's label reports no data,
 * all loaded, or more to load. Clicking it removes the footer map, appends up to one more page
 * from listdatas, re-adds the footer and calls notifyDataSetChanged.
 */
package com.torrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心，点击进入公告、预警、调度作业看到的列表
 */
public class XiaoxiNextBaseAdapter extends BaseAdapter {
	
	private List<Map<String, Object>> listdatas;//总数据
	private List<Map<String, Object>> adapter_lists ;//给适配器提供数据
	
	private Context context;
	/**
	 * Shared empty map kept as the last entry of adapter_lists to mark the footer row; the same
	 * instance is removed and re-added on each page load.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private int cycle_num = 0;//在屏幕上能显示的个数
	private int screenHei = 0;//屏幕高度
	private int cellHei = 45;//每个cell的高度

	public XiaoxiNextBaseAdapter(Context context,List<Map<String, Object>> listdatas) {
		this.context = context;
		this.listdatas = listdatas;
		screenHei = getScreenHeight(context);
		// Page size is the screen height in pixels divided by 45, so a 1920-pixel screen gives 42
		// entries per page.
		cycle_num = screenHei/cellHei;//最多能显示cycle_num条。
		adapter_lists = new ArrayList<>();
		// With 42 per page, 100 entries show the first 42 plus the footer, while 43 or fewer show
		// all entries plus the footer, since only sizes above 43 are cut.
		if (listdatas.size()>cycle_num+1) {
			for (int i = 0; i < cycle_num; i++) {
				adapter_lists.add(listdatas.get(i));
			}
			adapter_lists.add(map);//最后加一个按钮上去
		}else{
			adapter_lists.addAll(listdatas);
			adapter_lists.add(map);
		}
	}

	@Override
	public int getCount() {
		return adapter_lists.size();
	}

	@Override
	public Object getItem(int position) {
		return adapter_lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = new ViewHodler();
		// The last position is always the footer and every earlier position is a data row; a new
		// view is inflated on each call.
		if (position!=adapter_lists.size()-1) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_xiaoxi_nextlist,null);
			hodler.textView_time = (TextView) convertView.findViewById(R.id.item_xiaoxi_nextlist_textTime);
			hodler.textView_contect = (TextView) convertView.findViewById(R.id.item_xiaoxi_nextlist_textContext);
			hodler.image_badge = (ImageView) convertView.findViewById(R.id.item_xiaoxi_nextlist_imageBadge);
		}else{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ceshiend,null);
			hodler.button = (Button) convertView.findViewById(R.id.item_ceshiend_button);
		}
		/*
		 *这个是对总数据操作的，和适配器的数据是不相关的，采用逻辑法来设置角标, 5是已读的，4是只要adapter刷新的（也就是任何时候）都设置为未读。
		 */
		if (position!=adapter_lists.size()-1) {
			// Data is read from listdatas at the same position, which lines up because
			// adapter_lists holds a prefix of listdatas in order.
			hodler.textView_time.setText(listdatas.get(position).get("xiaoxi_time").toString());//这里的position要对应
			hodler.textView_contect.setText(listdatas.get(position).get("xiaoxi_contect").toString());
			// state is compared against boxed Integers: 5 hides the unread marker, 4 shows it, and
			// any other value leaves the layout's default visibility.
			if (listdatas.get(position).get("state").equals(5)) {
				hodler.image_badge.setVisibility(View.GONE);
			}else if (listdatas.get(position).get("state").equals(4)) {
				hodler.image_badge.setVisibility(View.VISIBLE);
			}
		}else{
			// A footer-only list means listdatas was empty.
			if (adapter_lists.size()==1) {//只有底部按钮，没有数据
				hodler.button.setText("还没接收到数据哦");
				hodler.button.setClickable(false);
			}else if (adapter_lists.size()-1==listdatas.size()) {//适配器数据数量为 总数
				hodler.button.setText("已加载完成");
				hodler.button.setClickable(false);
			}else if (adapter_lists.size()-1<listdatas.size()) {
				hodler.button.setText("点击加载更多数据");
				hodler.button.setClickable(true);
				hodler.button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						adapter_lists.remove(map);
						int adapter_num = adapter_lists.size();
						// With 100 entries and 42 shown, remaining is 58, so 42 more are added
						// (indexes 42 to 83). The next click finds 16 left and adds those, after
						// which the footer reports all loaded.
						int remaining = listdatas.size()-adapter_lists.size();
						if (remaining>=cycle_num) {
							for (int i = 0; i < cycle_num; i++) {
								adapter_lists.add(listdatas.get(adapter_num+i));
							}
						}else{
							for (int i = 0; i < remaining; i++) {
								adapter_lists.add(listdatas.get(adapter_num+i));
							}
						}
						adapter_lists.add(map);
						// Redraws the list, so the footer is rebuilt with its new label.
						notifyDataSetChanged();
					}
				});
			}
		}
		return convertView;
	}
	

	class ViewHodler{
		TextView textView_time;
		TextView textView_contect;
		ImageView image_badge;
		Button button;
	}
	
	/**
	 * 获取手机屏幕高度
	 */
	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Height in pixels of the default display, from the deprecated Display.getHeight.
		return wm.getDefaultDisplay().getHeight();
	}
	
}
