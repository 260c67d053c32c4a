/*
 * Lists the messages that DbmOAmessageDiaoDu returns for the stored user name, opens one in
 * XiaoXiNextDiaoDuTwoActivity on tap, and deletes one from a long-press menu. onCreate reads the
 * user name from preferences and builds listDatas, a list of maps keyed the way
 * XiaoxiNextBaseAdapter rows read them, in reverse of the order the store returns. onResume
 * rebuilds the same list, so state changes and deletes show up when the screen comes back. Tapping
 * a record whose state is 4 sets it to state 5, lowers the shared "diaodunum" counter and sends a
 * broadcast before the detail screen starts.
 */
package com.torrolor.shengnongji.xiaoxi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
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
import com.torrolor.db.DbmOAmessageDiaoDu;
import com.torrolor.db.OAmessage;
import com.dalterix.other.CloseActivityClass;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiaoxiNextDiaoduActivity extends BaseActivity implements
		OnItemClickListener {
	private TextView biaoti_title;
	private ImageView blackImage;
	private ListView xiaoxi_next_listView;
	private List<OAmessage> list_oam = new ArrayList<OAmessage>();
	/**
	 * Row models shown by the adapter; list position i is index i here, which both the tap and the
	 * delete handlers rely on to find the record.
	 */
	private List<Map<String, Object>> listDatas;
	private XiaoxiNextBaseAdapter xiaoxi_next_adapter;
	private DbmOAmessageDiaoDu dbm;
	/**
	 * Record count from the last load; it bounds the reverse loops that build the rows.
	 */
	private int noti_num;
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xiaoxi_next);
		CloseActivityClass.activityList.add(this);
		biaoti_title = (TextView)findViewById(R.id.biaoti_title);
		biaoti_title.setText("调度");
		blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listDatas = new ArrayList<Map<String, Object>>();
		SharedPreferences pref = getSharedPreferences("login_success",
				Context.MODE_PRIVATE);
		// Null when no user name was stored, and that null goes straight into the store query
		// below.
		userName = pref.getString("user_name", null);
		dbm = new DbmOAmessageDiaoDu(this);
		list_oam = dbm.GetOAmsgList(userName);
		noti_num = list_oam.size();
		Map<String, Object> item = null;
		// Walks from the last record to the first, so the last record the store returns becomes
		// row 0: records A, B, C are shown as C, B, A.
		for (int i = noti_num - 1; i >= 0; i--) {
			OAmessage oam = list_oam.get(i);
			item = new HashMap<String, Object>();
			item.put("xiaoxi_contect", oam.getContent());
			// This formatted time is what onItemClick later hands to setMsgTouched, so changing
			// the format changes that argument too.
			item.put("xiaoxi_time", oam.getTimestamp().format("%Y-%m-%d %H:%M:%S"));
			item.put("id", oam.getId());
			item.put("state", oam.getState());
			item.put("uid", oam.getUid());
			listDatas.add(item);
		}
		xiaoxi_next_listView = (ListView) this
				.findViewById(R.id.xiaoxi_next_listView);
		xiaoxi_next_adapter = new XiaoxiNextBaseAdapter(this, listDatas);
		xiaoxi_next_listView.setAdapter(xiaoxi_next_adapter);
		xiaoxi_next_listView.setOnItemClickListener(this);
		ItemOnLongClick();
	}

	/**
	 * Runs right after onCreate and again on each return from the detail screen, reloading from
	 * the store and attaching a new adapter rather than notifying the old one.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		list_oam.clear();
		listDatas.clear();
		list_oam = dbm.GetOAmsgList(userName);
		noti_num = list_oam.size();
		Map<String, Object> item = null;
		for (int i = noti_num - 1; i >= 0; i--) {
			OAmessage oam = list_oam.get(i);
			item = new HashMap<String, Object>();
			item.put("xiaoxi_contect", oam.getContent());
			item.put("xiaoxi_time",oam.getTimestamp().format("%Y-%m-%d %H:%M:%S"));
			item.put("id", oam.getId());
			item.put("state", oam.getState());
			item.put("uid", oam.getUid());
			listDatas.add(item);
		}
		xiaoxi_next_adapter = null;
		xiaoxi_next_adapter = new XiaoxiNextBaseAdapter(this, listDatas);
		xiaoxi_next_listView.setAdapter(xiaoxi_next_adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// equals(4) boxes to Integer, so this is true only when the stored state is an Integer
		// equal to 4; any other state opens the detail screen without touching the counter.
		if (listDatas.get(position).get("state").equals(4)) {
			//在点击进入调度2之前改变此信息的状态
			dbm.setMsgTouched(5, userName,listDatas.get(position).get("xiaoxi_time").toString());
			SharedPreferences preferences = getSharedPreferences("notifyCenter",
					Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			// Reads with a default of 0 and subtracts 1 with no lower bound, so a missing key is
			// stored as -1.
			int diaodunum = preferences.getInt("diaodunum", 0);
			editor.putInt("diaodunum", diaodunum - 1);
			editor.commit();
			Intent intent3 = new Intent();
			intent3.setAction("com.torrolor.shengnongji.XIAOXI");
			sendBroadcast(intent3);
		}
		Intent intent = new Intent(XiaoxiNextDiaoduActivity.this,
				XiaoXiNextDiaoDuTwoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("mess", listDatas.get(position).get("xiaoxi_contect").toString());
		bundle.putString("uid", listDatas.get(position).get("uid").toString());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Gives the list a context menu with one entry, item id 0, which onContextItemSelected treats
	 * as delete.
	 */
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
		// The row id carried in the menu info is used directly as the index into listDatas.
		int pos = (int) adapterContextMenuInfo.id;
		// The store's record id, cast back from Object to Integer for the delete call.
		int modelId = (Integer) listDatas.get(pos).get("id");
		switch (item.getItemId()) {
		case 0:// 删除一项
			dbm.delete(String.valueOf(modelId),
					XiaoxiNextDiaoduActivity.this);
			// Only the one row is removed instead of reloading, so the remaining rows keep their
			// reversed order.
			listDatas.remove(pos);
			xiaoxi_next_adapter = null;
			xiaoxi_next_adapter = new XiaoxiNextBaseAdapter(this, listDatas);
			xiaoxi_next_listView.setAdapter(xiaoxi_next_adapter);
			break;
		}
		// The superclass is called for every item, including the delete handled above.
		return super.onContextItemSelected(item);
	}
}
