/*
 * Shows every record from the DbmOAmessageJishu store in a list and opens XiaoxiNextTwoActivity
 * with a record's content on tap. Next to the rows it keeps list_badges, one "yes" or "no" flag
 * per row, saved as a single comma-joined preference string. onCreate loads records and flags and
 * pads the flags up to the row count; onResume reloads only the flags; a tap on a "yes" row turns
 * it to "no" and lowers the shared "jishunum" counter. A long-press delete removes the record from
 * the store and the same index from both lists. Every handler indexes both lists by the same
 * position, so they have to stay equal in length and order.
 */
package com.torrolor.shengnongji.xiaoxi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.torrolor.adapter.XiaoxiNextBaseAdapter;
import com.torrolor.db.DbmOAmessageJishu;
import com.torrolor.db.OAmessage;
import com.dalterix.other.CloseActivityClass;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class XiaoxiNextJishuActivity extends BaseActivity implements
		OnItemClickListener {
	private TextView biaoti_title;
	private ImageView blackImage;
	private ListView xiaoxi_next_listView;
	private List<Map<String, Object>> listDatas;
	private XiaoxiNextBaseAdapter xiaoxi_next_adapter;
	private DbmOAmessageJishu dbm;
	private int noti_num;
	/**
	 * One flag per row, in listDatas order; "yes" means a tap on that row will still lower the
	 * counter.
	 */
	private List<String> list_badges;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xiaoxi_next);
		CloseActivityClass.activityList.add(this);
		biaoti_title = (TextView)findViewById(R.id.biaoti_title);
		biaoti_title.setText("农业技术");
		blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list_badges = new ArrayList<String>();
		listDatas = new ArrayList<Map<String, Object>>();
		dbm = new DbmOAmessageJishu(this);
		List<OAmessage> list_oam = new ArrayList<OAmessage>();
		list_oam = dbm.GetOAmsgList(null);
		noti_num = list_oam.size();
		SharedPreferences badgesJishu = getSharedPreferences("list_badges_jishu",
				Context.MODE_PRIVATE);
		String listbadgeString = badgesJishu.getString("list_badge_jishu", null);
		if (listbadgeString != null) {
			String[] listsArray = listbadgeString.split(",");
			// An empty stored string would split into one empty element, so it becomes an empty
			// list instead.
			List<String> lists = listbadgeString.length() == 0 ? new ArrayList<String>()
					: Arrays.asList(listsArray);
			list_badges = new ArrayList<String>(lists);
			// Example: 3 records and stored "no,yes" give [no, yes]; one "yes" is inserted at
			// index 0, giving [yes, no, yes], which is saved back. Index 0 is the top row, which
			// holds the last record the store returned, because the rows are built in reverse.
			if (list_badges.size() != noti_num) {
				while (list_badges.size() != noti_num) {
					list_badges.add(0, "yes");
				}
				Editor editor1 = badgesJishu.edit();
				String string = StringUtils.join(list_badges, ",");
				editor1.putString("list_badge_jishu", string);
				editor1.commit();
			}
			Log.e("tag", "list_badge:" + list_badges);
		}
		Map<String, Object> item = null;
		// Builds rows from the last record to the first, matching the order the flags are padded
		// in.
		for (int i = noti_num - 1; i >= 0; i--) {
			OAmessage oam = list_oam.get(i);
			item = new HashMap<String, Object>();
			item.put("xiaoxi_contect", oam.getContent());
			item.put("xiaoxi_time", oam.getTimestamp().format("%m-%d %H:%M"));
			item.put("id", oam.getId());
			item.put("state", oam.getState());//适配器按 state 显示角标，缺了就空指针
			listDatas.add(item);
			// With nothing stored, each row starts as "yes"; these flags are not saved until the
			// first tap or delete.
			if (listbadgeString == null) {
				list_badges.add("yes");
			}
		}
		xiaoxi_next_listView = (ListView) this
				.findViewById(R.id.xiaoxi_next_listView);
		xiaoxi_next_adapter = new XiaoxiNextBaseAdapter(this, listDatas);
		xiaoxi_next_listView.setAdapter(xiaoxi_next_adapter);
		xiaoxi_next_listView.setOnItemClickListener(this);
		ItemOnLongClick();
	}

	/* 在该页面对listview进行刷新 */
	@Override
	protected void onResume() {
		// Only the flags are reloaded here; listDatas is still the list built in onCreate, and the
		// adapter is replaced only when a flag string exists.
		super.onResume();
		SharedPreferences badges = getSharedPreferences("list_badges_jishu",
				Context.MODE_PRIVATE);
		String badgestr = badges.getString("list_badge_jishu", null);
		if (badgestr != null) {
			String[] str = badgestr.split(",");
			List<String> lists = Arrays.asList(str);
			list_badges = new ArrayList<String>(lists);
			Log.e("tag", "list_badge:" + list_badges);
			xiaoxi_next_adapter = null;
			xiaoxi_next_adapter = new XiaoxiNextBaseAdapter(this, listDatas);
			xiaoxi_next_listView.setAdapter(xiaoxi_next_adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("tag", "点击时list_badge:" + list_badges);
		// position indexes list_badges as well as listDatas, so a flag list shorter than the rows
		// would fail here.
		if (list_badges.get(position).equals("yes")) {
			list_badges.set(position, "no");
			SharedPreferences badges = getSharedPreferences("list_badges_jishu",
					Context.MODE_PRIVATE);
			Editor editor1 = badges.edit();
			// The whole flag list is rewritten as one comma-joined string, so the saved order is
			// the row order.
			String string = StringUtils.join(list_badges, ",");
			editor1.putString("list_badge_jishu", string);
			editor1.commit();
			SharedPreferences preferences = getSharedPreferences("notifyCenter",
					Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			// Default 0 with no lower bound, so a missing key is stored as -1.
			int jishunum = preferences.getInt("jishunum", 0);
			editor.putInt("jishunum", jishunum - 1);
			editor.commit();
		}
		Intent intent = new Intent(XiaoxiNextJishuActivity.this,
				XiaoxiNextTwoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("mess", listDatas.get(position).get("xiaoxi_contect").toString());
		intent.putExtras(bundle);
		startActivity(intent);
	}
	private void ItemOnLongClick() {
		xiaoxi_next_listView
				.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenuInfo menuInfo) {
						menu.add(0, 0, 0, "删除");
					}
				});
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo adapterContextMenuInfo = (AdapterContextMenuInfo) item.getMenuInfo();
		// The row id from the menu info is used as the index into both lists.
		int pos = (int) adapterContextMenuInfo.id;
		int modelId = (Integer) listDatas.get(pos).get("id");
		switch (item.getItemId()) {
		case 0:// 删除一项
			dbm.delete(String.valueOf(modelId),
					XiaoxiNextJishuActivity.this);
			listDatas.remove(pos);
			// The flag is removed at the same index as the row and then saved, so the next
			// onCreate reads one flag per remaining record.
			list_badges.remove(pos);
			SharedPreferences badgesJishu = getSharedPreferences("list_badges_jishu",
					Context.MODE_PRIVATE);
			Editor editor = badgesJishu.edit();
			String listbadgeString = StringUtils.join(list_badges, ",");
			editor.putString("list_badge_jishu", listbadgeString);
			editor.commit();
			xiaoxi_next_adapter = null;
			xiaoxi_next_adapter = new XiaoxiNextBaseAdapter(this, listDatas);
			xiaoxi_next_listView.setAdapter(xiaoxi_next_adapter);
			break;
		}
		// The superclass is called for every item, handled or not.
		return super.onContextItemSelected(item);
	}
	
}
