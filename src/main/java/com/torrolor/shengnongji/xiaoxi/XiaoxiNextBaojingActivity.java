/*
 * Shows alarm messages from DbmOAmessageBaojing, in reverse of the store's order, and keeps a
 * per-row read flag outside the database. The flags are stored as a comma-joined "yes"/"no" string
 * under "list_badge_baojing" in preferences "list_badges_baojing", and list_badges must stay
 * index-aligned with listDatas. onCreate reconciles the saved flags with the current message
 * count, and a tap flips a row's flag to "no" and saves it. Deleting a row removes the same index
 * from both lists before saving. onResume reloads the flags from preferences but reuses the
 * message rows built in onCreate.
 */
package com.torrolor.shengnongji.xiaoxi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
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
import com.torrolor.db.DbmOAmessageBaojing;
import com.torrolor.db.OAmessage;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import android.content.Context;

public class XiaoxiNextBaojingActivity extends BaseActivity implements
        OnItemClickListener {

    private TextView biaoti_title;
    private ImageView blackImage;
    private DbmOAmessageBaojing dbm;
    private XiaoxiNextBaseAdapter xiaoxi_next_adapter;
    private ListView xiaoxi_next_listView;
    private List<Map<String, Object>> listDatas;
    private int noti_num;
    /**
     * Read flags, one per displayed row at the same index; "yes" means the row has not been tapped
     * since it appeared.
     */
    private List<String> list_badges;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiaoxi_next);
        CloseActivityClass.activityList.add(this);
        biaoti_title = (TextView) findViewById(R.id.biaoti_title);
        biaoti_title.setText("报警");
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list_badges = new ArrayList<String>();
        listDatas = new ArrayList<Map<String, Object>>();
        dbm = new DbmOAmessageBaojing(XiaoxiNextBaojingActivity.this);
        List<String> userNames = new ArrayList<String>();
        List<OAmessage> list_oaBaojing = dbm.GetOAmsgList(null);
        noti_num = list_oaBaojing.size();
        MyLog.e("tag", "报警消息:" + list_oaBaojing + ";个数:" + noti_num);
        SharedPreferences sharedPreferences = getSharedPreferences("list_badges_baojing", Context.MODE_PRIVATE);
        // Null means no flag string has been saved yet.
        String list_badges1 = sharedPreferences.getString("list_badge_baojing", null);
        if (list_badges1 != null) {
            // An empty saved string is treated as zero flags.
            List<String> itemsList1 = list_badges1.isEmpty() ? new ArrayList<String>()
                    : Arrays.asList(list_badges1.split(","));
            list_badges = new ArrayList<String>(itemsList1);
            // Rows show in reverse store order, so messages appended since the last save sit at
            // the top; their flags are inserted at the front as "yes", and surplus flags are
            // trimmed from the end. Example: "no,no" with 4 messages becomes "yes,yes,no,no", and
            // "yes,no,no" with 2 messages becomes "yes,no".
            if (list_badges.size() != noti_num) {
                // 新消息在前面补上未读标记
                while (list_badges.size() < noti_num) {
                    list_badges.add(0, "yes");
                }
                while (list_badges.size() > noti_num) {
                    list_badges.remove(list_badges.size() - 1);
                }
                // Saves only when the count had to be corrected.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("list_badge_baojing", StringUtils.join(list_badges, ","));
                editor.commit();
            }
        }
        for (int i = noti_num - 1; i >= 0; i--) {
            OAmessage oAmessage = list_oaBaojing.get(i);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("xiaoxi_contect", oAmessage.getContent());
            map.put("xiaoxi_time",
                    oAmessage.getTimestamp().format("%m-%d %H:%M"));
            map.put("id", oAmessage.getId());
            map.put("state", oAmessage.getState());//适配器按 state 显示角标，缺了就空指针
            listDatas.add(map);
            // With no saved string, every row starts as "yes", and this list is not saved until a
            // tap or a delete.
            if (list_badges1 == null) {
                list_badges.add("yes");
            }
        }
        // 创建adapter
        xiaoxi_next_listView = (ListView) findViewById(R.id.xiaoxi_next_listView);
        xiaoxi_next_adapter = new XiaoxiNextBaseAdapter(
                XiaoxiNextBaojingActivity.this, listDatas);
        // The adapter receives only listDatas; the flag list stays in this activity.
        xiaoxi_next_listView.setAdapter(xiaoxi_next_adapter);
        xiaoxi_next_listView.setOnItemClickListener(this);
        ItemOnLongClick();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 创建adapter
        SharedPreferences sharedPreferences = getSharedPreferences("list_badges_baojing", Context.MODE_PRIVATE);
        String list_badges1 = sharedPreferences.getString("list_badge_baojing", null);
        if (list_badges1 != null) {
            List<String> itemsList1 = Arrays.asList(list_badges1.split(","));
            list_badges = new ArrayList<String>(itemsList1);
            Log.e("tag", "list_badge:" + list_badges);

            xiaoxi_next_adapter = null;
            xiaoxi_next_adapter = new XiaoxiNextBaseAdapter(
                    XiaoxiNextBaojingActivity.this, listDatas);
            xiaoxi_next_listView.setAdapter(xiaoxi_next_adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Log.e("tag", "点击时list_badge:" + list_badges);
        // position indexes both lists; the flag is flipped and the whole list saved only when the
        // row was still "yes".
        if (list_badges.get(position).equals("yes")) {
            list_badges.set(position, "no");
            SharedPreferences sharedPreferences = getSharedPreferences("list_badges_baojing", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("list_badge_baojing", StringUtils.join(list_badges, ","));
            editor.commit();
        }
        // Opens the web detail screen with the row's content under "mess", whatever the flag.
        Intent intent2 = new Intent(XiaoxiNextBaojingActivity.this,
                XiaoxiNextWebActivity.class);
        Bundle bundle2 = new Bundle();
        bundle2.putString("mess",
                listDatas.get(position).get("xiaoxi_contect").toString());
        intent2.putExtras(bundle2);
        startActivity(intent2);

    }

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
        // The id is read before the switch, so the map must hold an Integer under "id".
        int deleGoodID = (Integer) listDatas.get(position).get("id");
        switch (item.getItemId()) {
            case 0:
                // "删除"被选中
                // 获取删除消息的id
                String deleID = String.valueOf(deleGoodID);
                // 删除数据库中的数据
                dbm.delete(deleID, XiaoxiNextBaojingActivity.this);
                // Removing the same index from both lists keeps them aligned, and saving the
                // shorter flag list lets the count check in onCreate start from matching sizes.
                listDatas.remove(position);
                list_badges.remove(position);
                SharedPreferences sharedPreferences = getSharedPreferences("list_badges_baojing", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("list_badge_baojing", StringUtils.join(list_badges, ","));
                editor.commit();
                xiaoxi_next_adapter = null;
                xiaoxi_next_adapter = new XiaoxiNextBaseAdapter(
                        XiaoxiNextBaojingActivity.this, listDatas);
                xiaoxi_next_listView.setAdapter(xiaoxi_next_adapter);
                break;
        }
        // The super call's result is returned for every item, including after a delete.
        return super.onContextItemSelected(item);
    }
}
