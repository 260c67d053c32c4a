/*
 * Shows the logged-in user's announcement messages from DbmOAmessage, in reverse of the order the
 * store returns them, and opens one in a detail screen on tap. Each message is copied into a map
 * keyed "xiaoxi_contect", "xiaoxi_time", "id" and "state". The adapter reads these maps, and the
 * click and delete handlers look them up by list position. onCreate and onResume both rebuild the
 * map list from the database, so read-state changes and deletions show each time the screen
 * returns. Tapping a row whose state is 4 sets it to 5, lowers a shared counter and sends a
 * broadcast.
 */
package com.torrolor.shengnongji.xiaoxi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.torrolor.adapter.XiaoxiNextBaseAdapter;
import com.torrolor.db.DbmOAmessage;
import com.torrolor.db.OAmessage;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.content.Context;

public class XiaoxiNextActivity extends BaseActivity implements
        OnItemClickListener {

    private TextView biaoti_title;
    private ImageView blackImage;
    /**
     * Replaced by the result of GetOAmsgList before it is used.
     */
    private List<OAmessage> list_oam = new ArrayList<OAmessage>();
    private DbmOAmessage dbm;
    private XiaoxiNextBaseAdapter xiaoxi_next_adapter;
    private ListView xiaoxi_next_listView;
    private String userName;
    private List<Map<String, Object>> listDatas;
    /**
     * Row count of the last query, used as the starting index of the reverse copy.
     */
    private int noti_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiaoxi_next);
        CloseActivityClass.activityList.add(this);
        biaoti_title = (TextView) findViewById(R.id.biaoti_title);
        biaoti_title.setText("公告");
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listDatas = new ArrayList<Map<String, Object>>();
        SharedPreferences sp = getSharedPreferences("login_success", Context.MODE_PRIVATE);
        // The saved login name scopes both the query and setMsgTouched; when none was saved, null
        // is passed on as is.
        userName = sp.getString("user_name", null);
        dbm = new DbmOAmessage(XiaoxiNextActivity.this);
        list_oam = dbm.GetOAmsgList(userName);
        noti_num = list_oam.size();

        // Walks backwards, so the last row returned by the store becomes the first list item.
        for (int i = noti_num - 1; i >= 0; i--) {

            OAmessage oAmessage = list_oam.get(i);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("xiaoxi_contect", oAmessage.getContent());
            // This formatted string is also what onItemClick passes to setMsgTouched to identify
            // the message, so changing the pattern changes that argument.
            map.put("xiaoxi_time",
                    oAmessage.getTimestamp().format("%Y-%m-%d %H:%M:%S"));
            map.put("id", oAmessage.getId());
            map.put("state", oAmessage.getState());
            listDatas.add(map);
        }
        // 创建adapter
        xiaoxi_next_listView = (ListView) findViewById(R.id.xiaoxi_next_listView);
        xiaoxi_next_adapter = new XiaoxiNextBaseAdapter(XiaoxiNextActivity.this,
                listDatas);
        xiaoxi_next_listView.setAdapter(xiaoxi_next_adapter);
        xiaoxi_next_listView.setOnItemClickListener(this);

        ItemOnLongClick();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 更新listview布局
        list_oam.clear();
        // onResume also runs after returning from the detail screen, so the rebuild here picks up
        // the state set by a tap and any deletions.
        listDatas.clear();
        list_oam = dbm.GetOAmsgList(userName);
        noti_num = list_oam.size();
        for (int i = noti_num - 1; i >= 0; i--) {

            OAmessage oAmessage = list_oam.get(i);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("xiaoxi_contect", oAmessage.getContent());
            map.put("xiaoxi_time",
                    oAmessage.getTimestamp().format("%Y-%m-%d %H:%M:%S"));
            map.put("id", oAmessage.getId());
            map.put("state", oAmessage.getState());
            listDatas.add(map);
        }
        // 创建adapter
        xiaoxi_next_adapter = null;
        // A fresh adapter is set over the rebuilt listDatas instead of notifying the old one.
        xiaoxi_next_adapter = new XiaoxiNextBaseAdapter(XiaoxiNextActivity.this,
                listDatas);
        xiaoxi_next_listView.setAdapter(xiaoxi_next_adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only rows whose state equals 4 are updated, and the update writes 5, so a second tap on
        // the same row skips this block.
        if (listDatas.get(position).get("state").equals(4)) {
            MyLog.e("tag",listDatas.get(position).get("xiaoxi_time").toString());
            dbm.setMsgTouched(5, userName, listDatas.get(position).get("xiaoxi_time").toString());
            SharedPreferences sharedPreferences = getSharedPreferences
                    ("notifyCenter",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Example: a stored count of 3 becomes 2; when the key is absent, the count starts
            // from 0.
            editor.putInt("gonggaonum",sharedPreferences.getInt("gonggaonum",0)-1);
            editor.commit();
            Intent broadcast = new Intent();
            broadcast.setAction("com.torrolor.shengnongji.XIAOXI");
            sendBroadcast(broadcast);
        }

        // The detail screen opens whatever the state, and receives only the content under "mess".
        Intent intent2 = new Intent(XiaoxiNextActivity.this,
                XiaoxiNextTwoActivity.class);
        Bundle bundle2 = new Bundle();
        bundle2.putString("mess",
                listDatas.get(position).get("xiaoxi_contect").toString());
        intent2.putExtras(bundle2);
        startActivity(intent2);

    }

    /**
     * Registers a one-entry context menu; entry id 0 is the delete case handled in
     * onContextItemSelected.
     */
    private void ItemOnLongClick() {
        xiaoxi_next_listView
                .setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu,
                                                    View v, ContextMenuInfo menuInfo) {
                        menu.add(0, 0, 0, "删除");
                    }

                });
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item
                .getMenuInfo();
        // 获取选择listView列表项的索引
        int position = (int) menuInfo.id;
        // The id is read before the switch, so the map at this position must hold an Integer under
        // "id".
        int deleGoodID = (Integer) listDatas.get(position).get("id");
        switch (item.getItemId()) {
            case 0:
                // "删除"被选中
                // 获取删除消息的id
                String deleID = String.valueOf(deleGoodID);
                // 删除数据库中的数据
                dbm.delete(deleID, XiaoxiNextActivity.this);

                // The map is removed after the database row, and a new adapter is set so the row
                // disappears without querying again.
                listDatas.remove(position);
                xiaoxi_next_adapter = null;
                xiaoxi_next_adapter = new XiaoxiNextBaseAdapter(XiaoxiNextActivity.this,
                        listDatas);
                xiaoxi_next_listView.setAdapter(xiaoxi_next_adapter);
                break;
        }
        // The super call's result is returned for every item, including after a delete.
        return super.onContextItemSelected(item);
    }
}
