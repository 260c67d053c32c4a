/*
 * Builds an alarm list from two SharedPreferences sources and lets the user filter it by alarm
 * type. onCreate fills six master lists (badge, text, type, position info, longitude, latitude),
 * where index i in each list describes one alarm. It then copies them into six matching display
 * lists, three of which the adapter holds. Each filter choice clears and refills the display lists
 * from the master lists and notifies the adapter, and the master lists are only added to inside
 * onCreate.
 */
package com.torrolor.shengnongji.xiaoxi;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.torrolor.adapter.XiaoxiBaojingBaseAdapter;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.shengnongji.mokuai.ActionItem;
import com.torrolor.shengnongji.mokuai.XiaLaLieBiaoPopup;
import com.torrolor.shengnongji.mokuai.XiaLaLieBiaoPopup.OnItemOnClickListener;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import android.content.Context;

public class XiaoxiBaojingActivity extends BaseActivity{

    private TextView biaobi_title;
    private ImageView blackImage;
    private ListView xiaoxi_baojing_listView;
    private TextView text_posinfo;
    private XiaoxiBaojingBaseAdapter xiaoxi_baojing_adapter;
    private TextView rightText;
    private XiaLaLieBiaoPopup xiala_popup;

    /**
     * Master lists, filled only in onCreate; all six must keep the same length because a single
     * index spans them.
     */
    private List<String> list_badges;
    private List<String> lists;
    private List<String> typeLists;
    private List<String> posinfoList;
    private List<Double> lngList;
    private List<Double> latList;

    /**
     * The adapter keeps references to lists_db, list_badges_db and typeLists_db, so filters must
     * clear and refill these same objects rather than assign new lists, or the adapter would keep
     * drawing the old ones.
     */
    private List<String> list_badges_db;
    private List<String> lists_db;
    private List<String> typeLists_db;
    private List<String> posinfoList_db;
    private List<Double> lngList_db;
    private List<Double> latList_db;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, which is why this comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiaoxi_baojing);
        CloseActivityClass.activityList.add(this);
        biaobi_title= (TextView) findViewById(R.id.biaoti_title);
        biaobi_title.setText("报警");
        blackImage= (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightText = (TextView) findViewById(R.id.biaoti_title_right);
        rightText.setText("筛选");
        rightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap, and the order of the addAction calls fixes
                // the positions 0, 1 and 2 that the switch tests, so reordering the actions means
                // reordering the cases.
                xiala_popup = null;
                xiala_popup = new XiaLaLieBiaoPopup(XiaoxiBaojingActivity.this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                xiala_popup.addAction(new ActionItem(XiaoxiBaojingActivity.this, "耕深不足", R.drawable.fujinche));
                xiala_popup.addAction(new ActionItem(XiaoxiBaojingActivity.this, "车出边界", R.drawable.fujindikuai));
                xiala_popup.addAction(new ActionItem(XiaoxiBaojingActivity.this, "全部", R.drawable.wnt));
                xiala_popup.setItemOnClickListener(new OnItemOnClickListener() {
                    @Override
                    public void onItemClick(ActionItem item, int position) {
                        switch (position) {
                            case 0://耕深不足
                                // Each case empties all six display lists before refilling them,
                                // so repeated filter taps don't pile up duplicate rows.
                                list_badges_db.clear();
                                lists_db.clear();
                                typeLists_db.clear();
                                posinfoList_db.clear();
                                lngList_db.clear();
                                latList_db.clear();
                                for(int i=0;i<typeLists.size();i++){
                                    // Compares against the exact type string the
                                    // vehicle-preference loop stores, not the shorter menu label,
                                    // so the two literals must change together.
                                    if(typeLists.get(i).equals("耕深不足报警")){
                                        list_badges_db.add(list_badges.get(i));
                                        lists_db.add(lists.get(i));
                                        typeLists_db.add(typeLists.get(i));
                                        posinfoList_db.add(posinfoList.get(i));
                                        lngList_db.add(lngList.get(i));
                                        latList_db.add(latList.get(i));
                                    }
                                }
                                // This redraw works only because the adapter holds these same list
                                // objects.
                                xiaoxi_baojing_adapter.notifyDataSetChanged();
                                break;
                            case 1://车出边界
                                list_badges_db.clear();
                                lists_db.clear();
                                typeLists_db.clear();
                                posinfoList_db.clear();
                                lngList_db.clear();
                                latList_db.clear();
                                for(int i=0;i<typeLists.size();i++){
                                    // Only rows parsed from the "baojing_tuodouche" record string
                                    // carry this type.
                                    if(typeLists.get(i).equals("出边界报警")){
                                        list_badges_db.add(list_badges.get(i));
                                        lists_db.add(lists.get(i));
                                        typeLists_db.add(typeLists.get(i));
                                        posinfoList_db.add(posinfoList.get(i));
                                        lngList_db.add(lngList.get(i));
                                        latList_db.add(latList.get(i));
                                    }
                                }
                                xiaoxi_baojing_adapter.notifyDataSetChanged();
                                break;
                            case 2://全部
                                list_badges_db.clear();
                                lists_db.clear();
                                typeLists_db.clear();
                                posinfoList_db.clear();
                                lngList_db.clear();
                                latList_db.clear();
                                // Restores the full copy, the same as the initial copy at the end
                                // of onCreate.
                                for(int i=0;i<typeLists.size();i++){
                                    list_badges_db.add( list_badges.get(i));
                                    lists_db.add(lists.get(i));
                                    typeLists_db.add(typeLists.get(i));
                                    posinfoList_db.add(posinfoList.get(i));
                                    lngList_db.add(lngList.get(i));
                                    latList_db.add(latList.get(i));
                                }
                                xiaoxi_baojing_adapter.notifyDataSetChanged();
                                break;

                            default:
                                break;
                        }
                    }
                });
                xiala_popup.show(rightText);
            }
        });

        list_badges	 = new ArrayList<>();
        lists = new ArrayList<>();
        typeLists  = new ArrayList<>();
        posinfoList = new ArrayList<>();
        lngList = new ArrayList<>();
        latList = new ArrayList<>();

        list_badges_db = new ArrayList<>();
        lists_db = new ArrayList<>();
        typeLists_db  = new ArrayList<>();
        posinfoList_db = new ArrayList<>();
        lngList_db = new ArrayList<>();
        latList_db = new ArrayList<>();
        // First source: one string whose records are separated by ";" and whose fields are
        // separated by ",".
        SharedPreferences jwsharedPreferences = getSharedPreferences("baojing_tuodouche", Context.MODE_PRIVATE);

        String baojingxinxi = jwsharedPreferences.getString("tuodouchexinxi", "");
        if(!baojingxinxi.equals("")){
            String[] baojingstring = baojingxinxi.split(";");

            for(int i=0;i<baojingstring.length;i++){
                // Fields 0 and 2 to 6 are read, so every record needs at least seven fields or
                // indexing throws. Example: "A,x,t1,t2,30.5,120.1,P" gives badge "A", text "t1
                // t2", latitude 30.5, longitude 120.1 and position "P".
                String[] b = baojingstring[i].split(",");
                typeLists.add("出边界报警");
                list_badges.add(b[0]);
                lists.add(b[2]+" "+b[3]);
                posinfoList.add( b[6]);
                // Latitude comes before longitude in this record format; parseDouble throws
                // NumberFormatException on a non-numeric field, which aborts onCreate.
                Double lng = Double.parseDouble( b[5]);
                Double lat = Double.parseDouble (b[4]);
                lngList.add(lng);
                latList.add(lat);
            }
        }

        // Second source: a comma-separated list of vehicle ids, where each id names its own
        // preferences file "baojing_" plus id, holding at most one alarm.
        SharedPreferences  chesharedpreferences = getSharedPreferences("allchevhcids",Context.MODE_PRIVATE);
        String chesstring = chesharedpreferences.getString("allche", "");
        String[]chels = chesstring.split(",");
        for (int i = 0; i < chels.length; i++) {
            SharedPreferences sharedPreferences= getSharedPreferences("baojing_"+chels[i],Context.MODE_PRIVATE);
            String baojing  = sharedPreferences.getString("timeattach","");
            // An empty "timeattach" means the vehicle contributes no row.
            if(!baojing.equals("")){
                typeLists.add("耕深不足报警");
                list_badges.add(sharedPreferences.getString("chename", ""));
                lists.add(baojing);
                String posinfo =sharedPreferences.getString("posinfo", "");
                String lnglat = sharedPreferences.getString("lnglat", "");
                // Here the pair is stored longitude first ("lng,lat"), the reverse of the field
                // order in the first source; a value with no comma makes index 1 throw.
                String[]lnglatstring = lnglat.split(",");
                Double lng = Double.parseDouble(lnglatstring[0]);
                Double lat = Double.parseDouble(lnglatstring[1]);
                posinfoList.add(posinfo);
                lngList.add(lng);
                latList.add(lat);
            }
        }

        // The initial display shows every alarm: first-source rows, then vehicle rows, in the
        // order they were added.
        for(int i=0;i<typeLists.size();i++){
            list_badges_db.add( list_badges.get(i));
            lists_db.add(lists.get(i));
            typeLists_db.add(typeLists.get(i));
            posinfoList_db.add(posinfoList.get(i));
            lngList_db.add(lngList.get(i));
            latList_db.add(latList.get(i));
        }
        //创建adapter
        xiaoxi_baojing_listView = (ListView) findViewById(R.id.xiaoxi_baojing_listView);
        // The adapter receives only the text, badge and type display lists.
        xiaoxi_baojing_adapter = new XiaoxiBaojingBaseAdapter(this, lists_db,list_badges_db,typeLists_db);
        xiaoxi_baojing_listView.setAdapter(xiaoxi_baojing_adapter);
        text_posinfo = (TextView) findViewById(R.id.xiaoxi_baojing_posinfotext);//文本位置信息
    }
}
