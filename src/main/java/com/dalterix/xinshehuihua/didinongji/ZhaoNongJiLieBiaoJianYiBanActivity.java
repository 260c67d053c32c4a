/*
 * Shows a list of farm machines loaded from a server and lets the user narrow it by sort order, by
 * a two-level category and subcategory choice, and by a three-state job-time toggle. It also opens
 * a region screen, a personal-centre screen, a publish screen and a per-row detail screen.
 * onCreate binds the views and checks the network. It then fetches the category tree on a worker
 * thread, and that reply triggers the first list load through handler_lx. Each list load reads the
 * filter fields (zhpxNum, zysjNum, dlid, xlid) and the saved location, fetches rows on a worker
 * thread, and hands the result or an error to one of the Handler fields, which update the views. A
 * separate order request decides whether view_order_point is shown.
 */
package com.dalterix.xinshehuihua.didinongji;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.torrolor.other.MyLog;
import com.dalterix.adapter.FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter;
import com.dalterix.adapter.XuanZeNongJiLieBiaoBaseAdapter;
import com.dalterix.adapter.ZhaoNongHuoLiebIaoZYLXXuanZeLieBiaoBaseAdapter;
import com.dalterix.adapter.ZhaoNongHuoLiebIaoZYZLXuanZeLieBiaoBaseAdapter;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.HttpGetNewRequest;
import com.dalterix.other.PublicClass;
import com.dalterix.other.SPUtils;
import com.dalterix.zhihuinongji.XuanZeDiQuActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back, person and publish buttons, the four filter tabs and
 * the dim overlay. It is also the item listener for four list views, and both callbacks dispatch
 * on the view id.
 */
public class ZhaoNongJiLieBiaoJianYiBanActivity extends BaseWhiteStatusActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
   private ImageView renImageView;
   private ImageView blackImage;
   private ListView mListView;
   private Button fbzyButton;
   /**
    * Draws the rows in dataList together with the per-row flags in bzList.
    */
   private XuanZeNongJiLieBiaoBaseAdapter mAdapter;
   private View blackView;
   private ProgressBar proBar;
   private LinearLayout znpxLinear;
   private TextView znpxTextView;
   private ImageView znpxImageView;
   private LinearLayout zylxLinear;
   private TextView zylxTextView;
   private ImageView zylxImageView;
   private LinearLayout zysjLinear;
   private TextView zysjTextView;
   private ImageView zysjImageView;
   private LinearLayout dqLinear;
   private TextView dqTextView;
   private ImageView dqImageView;
   private LinearLayout xzkLinear;
   private LinearLayout xzlxLinear;
   private ListView xzkListView;
   private ListView xzzylxListView;
   private ListView xzzyzlListView;
   private FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter xzlbAdapter;
   private ZhaoNongHuoLiebIaoZYLXXuanZeLieBiaoBaseAdapter xzzylxAdapter;
   private ZhaoNongHuoLiebIaoZYZLXuanZeLieBiaoBaseAdapter xzzyzlAdapter;
   private View blackView2;

    private RefreshLayout mRefreshLayout;
   /**
    * Only the sort tab sets this, to 1. The shared popup's row handler updates the sort choice
    * only when it is 1.
    */
   private int xzlxbz;

   /**
    * Hold what the single-column popup currently shows. They are refilled from znpxList and
    * znpxbzList each time the sort tab opens.
    */
   private List<String> xzkList=new ArrayList<>();
   private List<Boolean> xzkbzList=new ArrayList<>();

   /**
    * Sort option labels and their selection flags, matched by index. At most one flag is true
    * after a choice.
    */
   private List<String> znpxList=new ArrayList<>();
   private List<Boolean> znpxbzList=new ArrayList<>();
   /**
    * Index of the chosen sort row, sent as sortBy = zhpxNum - 1. It starts at 0, so sortBy is -1
    * at first. Row 0 also gives -1 and row 1 gives 0.
    */
   private int zhpxNum;
   /**
    * Job-time state, sent as sortJob. Each tap of its tab moves it from -1 to 0, from 0 to 1, and
    * from 1 back to -1.
    */
   private int zysjNum=-1;

   /**
    * Display copies for the two-column type popup: categories on the left, the chosen category's
    * subcategories on the right.
    */
   private List<String> xzzylxList=new ArrayList<>();
   private List<Boolean> xzzylxbzList=new ArrayList<>();
   private List<String> xzzyzlList=new ArrayList<>();
   private List<Boolean> xzzyzlbzList=new ArrayList<>();

   /**
    * Master category names, ids and selection flags, matched by index and filled by
    * httpDaLeiXiaoLei.
    */
   private List<String> lxList=new ArrayList<>();
   private List<Integer> lxidList=new ArrayList<>();
   private List<Boolean> lxbzList=new ArrayList<>();

   /**
    * One inner list per category, in the same order as lxList, holding that category's subcategory
    * names, ids and flags.
    */
   private List<List<String>> xlList=new ArrayList<>();
   private List<List<Integer>> xlidList=new ArrayList<>();
   private List<List<Boolean>> xlbzList=new ArrayList<>();

   /**
    * Category and subcategory ids sent as moduleId and cropType. Both stay 0 until a subcategory
    * row is tapped.
    */
   private int dlid=0;
   private int xlid=0;

   /**
    * Base address, used here only as the prefix of the category request.
    */
   private String fuwuqi_url;

   /**
    * Each row holds six strings: brand plus name, jobAbility, jobWidth, photo, id and status.
    * Index 4, the id, is what the detail screen receives.
    */
   private List<List<String>> dataList;
   private List<Boolean> bzList;

    /**
     * Made visible when the order request returns a non-empty data array. Nothing here hides it
     * again.
     */
    private View view_order_point;

    private Handler handler_lx=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The first list load is chained to the category request. It runs when the categories
            // arrive, when the reply is empty, when it has no "data" or when it cannot be parsed.
            httpData();
        }
    };

   /**
    * Hides the loading overlay and spinner and shows a "no data" toast. httpData uses it for an
    * empty reply and for any JSONException.
    */
   private Handler handler_null=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(ZhaoNongJiLieBiaoJianYiBanActivity.this,"暂无数据",Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Expects msg.obj to be the server's "message" string, which is shown as the toast text.
     */
    private Handler handler_fail=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String message=(String)msg.obj;
            Toast.makeText(ZhaoNongJiLieBiaoJianYiBanActivity.this,message,Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Runs with the parsed rows from httpData and replaces the displayed content.
     */
    private Handler handler_suc=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            List<List<String>> rows=(List<List<String>>)msg.obj;
            // The two lists are cleared and refilled in place. One false flag is added per row, so
            // bzList stays the same length as dataList.
            dataList.clear();
            bzList.clear();
            dataList.addAll(rows);
            for (int i = 0; i <rows.size() ; i++) {
                bzList.add(false);
            }
            mAdapter.notifyDataSetChanged();
        }
    };

    private int mPageIndex=1;
    private int mPageSize=15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhaonongjiliebiao);
        new PublicClass();
        // Read once here; httpDaLeiXiaoLei builds the category address from it.
        fuwuqi_url= PublicClass.DHFUWUQI;
        blackImage=(ImageView)findViewById(R.id.zhaonongjiliebiao_fanhui);
        blackImage.setOnClickListener(this);
        renImageView=(ImageView)findViewById(R.id.zhaonongjiliebiao_ren);
        renImageView.setOnClickListener(this);

        view_order_point = (View) findViewById(R.id.view_order_point);

        blackView=(View)findViewById(R.id.blackview);
        proBar=(ProgressBar)findViewById(R.id.probar);
        blackView2=(View)findViewById(R.id.blackview2);
        blackView2.setOnClickListener(this);


        // Created before the adapter so the adapter is built over non-null lists.
        dataList=new ArrayList<>();
        bzList=new ArrayList<>();

        mListView = (ListView) findViewById(R.id.zhaonongjiliebiao_listView);
        mAdapter = new XuanZeNongJiLieBiaoBaseAdapter(this,dataList,bzList,false);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        fbzyButton=(Button)findViewById(R.id.zhaonongjiliebiao_fabuzuoyebutton);
        fbzyButton.setOnClickListener(this);

        znpxLinear=(LinearLayout)findViewById(R.id.zhaonongjiliebiao_zhinengpaixulinear);
        znpxTextView=(TextView)findViewById(R.id.zhaonongjiliebiao_zhinengpaixutextview);
        znpxImageView=(ImageView)findViewById(R.id.zhaonongjiliebiao_zhinengpaixuimageview);

        zylxLinear=(LinearLayout)findViewById(R.id.zhaonongjiliebiao_zuoyeleixinglinear);
        zylxTextView=(TextView)findViewById(R.id.zhaonongjiliebiao_zuoyeleixingtextview);
        zylxImageView=(ImageView)findViewById(R.id.zhaonongjiliebiao_zuoyeleixingimageview);

        zysjLinear=(LinearLayout)findViewById(R.id.zhaonongjiliebiao_zuoyeshijianlinear);
        zysjTextView=(TextView)findViewById(R.id.zhaonongjiliebiao_zuoyeshijiantextview);
        zysjImageView=(ImageView)findViewById(R.id.zhaonongjiliebiao_zuoyeshijianimageview);

        dqLinear=(LinearLayout)findViewById(R.id.zhaonongjiliebiao_diqulinear);
        dqTextView=(TextView)findViewById(R.id.zhaonongjiliebiao_diqutextview);
        dqImageView=(ImageView)findViewById(R.id.zhaonongjiliebiao_diquimageview);

        znpxLinear.setOnClickListener(this);
        zylxLinear.setOnClickListener(this);
        zysjLinear.setOnClickListener(this);
        dqLinear.setOnClickListener(this);

        xzkLinear=(LinearLayout)findViewById(R.id.zhaonongjiliebiao_xuanzelinearlayout);
        xzkListView=(ListView)findViewById(R.id.zhaonongjiliebiao_xuanzelistview);
        xzlbAdapter=new FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter(this,xzkList,xzkbzList);
        xzkListView.setAdapter(xzlbAdapter);
        xzkListView.setOnItemClickListener(this);

        // Position 0 maps to sortBy -1 and position 1 to sortBy 0 through zhpxNum - 1.
        znpxList.add("智能排序");
        znpxList.add("最新发布");
        znpxbzList.add(false);
        znpxbzList.add(false);

        xzlxLinear=(LinearLayout)findViewById(R.id.zhaonongjiliebiao_xuanzeleixinglinearlayout);
        xzzylxListView=(ListView)findViewById(R.id.zhaonongjiliebiao_xuanzeleixinglistview1);
        xzzyzlListView=(ListView)findViewById(R.id.zhaonongjiliebiao_xuanzeleixinglistview2);
        xzzylxAdapter=new ZhaoNongHuoLiebIaoZYLXXuanZeLieBiaoBaseAdapter(this,xzzylxList,xzzylxbzList);
        xzzyzlAdapter=new ZhaoNongHuoLiebIaoZYZLXuanZeLieBiaoBaseAdapter(this,xzzyzlList,xzzyzlbzList);
        xzzylxListView.setAdapter(xzzylxAdapter);
        xzzyzlListView.setAdapter(xzzyzlAdapter);
        xzzylxListView.setOnItemClickListener(this);
        xzzyzlListView.setOnItemClickListener(this);

        // Without a network, both requests are skipped. handler_lx then never fires, so no list
        // load happens, although all views and listeners are already set.
        if(!isNetConnected(this)){
            Toast.makeText(ZhaoNongJiLieBiaoJianYiBanActivity.this,"请连接网络",Toast.LENGTH_SHORT).show();
            return;
        }

        // The list itself is not requested here. It starts when the category reply reaches
        // handler_lx, while the order request below runs alongside.
        httpDaLeiXiaoLei();

        httpAllOrderData();
    }

    @Override
    public void onClick(View v) {
        // Each tab case turns its own text green with the green arrow and greys the other tabs, so
        // only one tab looks active.
        switch (v.getId()){
            case R.id.zhaonongjiliebiao_fanhui:
                finish();
                break;
            case R.id.zhaonongjiliebiao_ren:
                startActivity(new Intent(ZhaoNongJiLieBiaoJianYiBanActivity.this,NongHuGeRenZhongXinJianYiBanActivity.class));
                break;
            case R.id.zhaonongjiliebiao_fabuzuoyebutton:
                startActivity(new Intent(ZhaoNongJiLieBiaoJianYiBanActivity.this,FaBuZuoYeXuQiuJianYiBanActivity.class));
                break;
            // Copies the sort options into the shared popup and shows it above the dim overlay
            // blackView2. The type popup is closed first so only one is open.
            case R.id.zhaonongjiliebiao_zhinengpaixulinear:
                znpxTextView.setTextColor(getResources().getColor(R.color.qianlvse));
                znpxImageView.setBackground(null);
                znpxImageView.setBackgroundResource(R.drawable.lvsedaosanjiao);
                zylxTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                zylxImageView.setBackground(null);
                zylxImageView.setBackgroundResource(R.drawable.daosanxiao);
                zysjTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                zysjImageView.setBackground(null);
                zysjImageView.setBackgroundResource(R.drawable.daosanxiao);
                dqTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                dqImageView.setBackground(null);
                dqImageView.setBackgroundResource(R.drawable.daosanxiao);
                xzlxLinear.setVisibility(View.GONE);

                xzlxbz=1;
                xzkList.clear();
                xzkbzList.clear();
                xzkList.addAll(znpxList);
                xzkbzList.addAll(znpxbzList);

                blackView2.setVisibility(View.VISIBLE);
                xzkLinear.setVisibility(View.VISIBLE);
                xzlbAdapter.notifyDataSetChanged();

                break;
            // Rebuilds the two-column popup from the master lists each time. The left column's
            // flags come from lxbzList, so a category chosen earlier stays marked.
            case R.id.zhaonongjiliebiao_zuoyeleixinglinear:
                znpxTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                znpxImageView.setBackground(null);
                znpxImageView.setBackgroundResource(R.drawable.daosanxiao);
                zylxTextView.setTextColor(getResources().getColor(R.color.qianlvse));
                zylxImageView.setBackground(null);
                zylxImageView.setBackgroundResource(R.drawable.lvsedaosanjiao);
                zysjTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                zysjImageView.setBackground(null);
                zysjImageView.setBackgroundResource(R.drawable.daosanxiao);
                dqTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                dqImageView.setBackground(null);
                dqImageView.setBackgroundResource(R.drawable.daosanxiao);
                xzkLinear.setVisibility(View.GONE);

                xzzylxList.clear();
                xzzylxbzList.clear();
                xzzyzlList.clear();
                xzzyzlbzList.clear();

                xzzylxList.addAll(lxList);
                xzzylxbzList.addAll(lxbzList);
                // If a category was chosen before, its subcategories fill the right column. For
                // example, with the second category chosen, indexOf(true) is 1 and xlList.get(1)
                // is shown.
                if(lxbzList.contains(true)){
                    xzzyzlList.addAll(xlList.get(lxbzList.indexOf(true)));
                    xzzyzlbzList.addAll(xlbzList.get(lxbzList.indexOf(true)));
                }

                blackView2.setVisibility(View.VISIBLE);
                xzlxLinear.setVisibility(View.VISIBLE);
                xzzylxAdapter.notifyDataSetChanged();
                xzzyzlAdapter.notifyDataSetChanged();

                break;
            // Three-state toggle. -1 is grey and not sent as a choice, 0 is a green upright arrow,
            // and 1 is the same arrow rotated 180 degrees. The list reloads at once with the new
            // sortJob, without the loading overlay.
            case R.id.zhaonongjiliebiao_zuoyeshijianlinear:
                if(zysjNum==-1){
                    zysjNum=0;
                    zysjTextView.setTextColor(getResources().getColor(R.color.qianlvse));
                    zysjImageView.setBackground(null);
                    zysjImageView.setBackgroundResource(R.drawable.lvsedaosanjiao);
                    zysjImageView.setRotation(0);
                }else if(zysjNum==0){
                    zysjNum=1;
                    zysjTextView.setTextColor(getResources().getColor(R.color.qianlvse));
                    zysjImageView.setRotation(180);
                }else if(zysjNum==1){
                    zysjNum=-1;
                    zysjTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                    zysjImageView.setBackground(null);
                    zysjImageView.setBackgroundResource(R.drawable.daosanxiao);
                    zysjImageView.setRotation(0);
                }
                httpData();

                znpxTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                znpxImageView.setBackground(null);
                znpxImageView.setBackgroundResource(R.drawable.daosanxiao);
                zylxTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                zylxImageView.setBackground(null);
                zylxImageView.setBackgroundResource(R.drawable.daosanxiao);
                dqTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                dqImageView.setBackground(null);
                dqImageView.setBackgroundResource(R.drawable.daosanxiao);
                xzlxLinear.setVisibility(View.GONE);

                break;
            // Closes any open popup and opens the region screen. httpData reads the saved location
            // on every load, so a location stored under PublicClass.LOCATION is used by the next
            // load.
            case R.id.zhaonongjiliebiao_diqulinear:
                znpxTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                znpxImageView.setBackground(null);
                znpxImageView.setBackgroundResource(R.drawable.daosanxiao);
                zylxTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                zylxImageView.setBackground(null);
                zylxImageView.setBackgroundResource(R.drawable.daosanxiao);
                zysjTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                zysjImageView.setBackground(null);
                zysjImageView.setBackgroundResource(R.drawable.daosanxiao);
                dqTextView.setTextColor(getResources().getColor(R.color.qianlvse));
                dqImageView.setBackground(null);
                dqImageView.setBackgroundResource(R.drawable.lvsedaosanjiao);

                blackView2.setVisibility(View.GONE);
                xzkLinear.setVisibility(View.GONE);
                xzlxLinear.setVisibility(View.GONE);

                startActivity(new Intent(ZhaoNongJiLieBiaoJianYiBanActivity.this, XuanZeDiQuActivity.class));

                break;
            // Tapping the dim overlay closes both popups without changing any filter or reloading.
            case R.id.blackview2:
                blackView2.setVisibility(View.GONE);
                xzkLinear.setVisibility(View.GONE);
                xzlxLinear.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            // Row index 4 is the machine id, passed as "ddid" together with the fixed "bz" value.
            case R.id.zhaonongjiliebiao_listView:
                Intent intent=new Intent(ZhaoNongJiLieBiaoJianYiBanActivity.this,ZhaoNongJiXaingQingJianYiBanActivity.class);
                intent.putExtra("ddid",dataList.get(position).get(4));
                intent.putExtra("bz","农机");
                startActivity(intent);
                break;
            case R.id.zhaonongjiliebiao_xuanzelistview:
                // Clears every flag before marking the tapped one, so exactly one sort option is
                // marked. The tapped position becomes zhpxNum.
                if(xzlxbz==1){
                    for (int i = 0; i <znpxbzList.size() ; i++) {
                        if(znpxbzList.get(i)){
                            znpxbzList.set(i,false);
                        }
                    }
                    znpxbzList.set(position,true);
                    zhpxNum=position;
                }
                // Closes the popup and shows the loading overlay and spinner, which stay up until
                // one of the three handlers hides them.
                xzkLinear.setVisibility(View.GONE);
                blackView2.setVisibility(View.GONE);
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                dataList.clear();
                bzList.clear();
                httpData();
                break;
            case R.id.zhaonongjiliebiao_xuanzeleixinglistview1:
                // Resets both the display flags and the master flags, so the choice is kept when
                // the popup is rebuilt from lxbzList. Both lists share the same index order.
                for (int i = 0; i <xzzylxbzList.size() ; i++) {
                    if(xzzylxbzList.get(i)){
                        xzzylxbzList.set(i,false);
                    }
                }
                xzzylxbzList.set(position,true);
                for (int i = 0; i <lxbzList.size() ; i++) {
                    lxbzList.set(i,false);
                }
                lxbzList.set(position,true);
                xzzylxAdapter.notifyDataSetChanged();

                // Choosing a category only shows its subcategories. Its id is stored and the list
                // reloaded once a subcategory is picked.
                xzzyzlList.clear();
                xzzyzlbzList.clear();
                xzzyzlList.addAll(xlList.get(position));
                xzzyzlbzList.addAll(xlbzList.get(position));
                xzzyzlAdapter.notifyDataSetChanged();

                break;
            case R.id.zhaonongjiliebiao_xuanzeleixinglistview2:
                // The subcategory rows are only filled after a category row has been chosen, so
                // indexOf(true) finds that category's position. The tapped position then picks the
                // id from that category's id list, and dlid is set with it.
                dlid=lxidList.get(xzzylxbzList.indexOf(true));
                // Example: with category row 2 marked and subcategory row 1 tapped, dlid =
                // lxidList[2] and xlid = xlidList[2][1].
                xlid=xlidList.get(xzzylxbzList.indexOf(true)).get(position);

                // Same loading pattern as the sort choice: hide the popup, show the overlay and
                // spinner, then reload.
                blackView2.setVisibility(View.GONE);
                xzlxLinear.setVisibility(View.GONE);
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                dataList.clear();
                bzList.clear();
                httpData();
                break;

        }
    }

    /**
     * 获取列表数据
     */
    private void httpData() {
        // Empties the shown list on the calling thread before the worker starts, so old rows
        // vanish while the new ones load.
        dataList.clear();
        bzList.clear();
        mAdapter.notifyDataSetChanged();

        // The request and parsing run off the main thread. Results return only through the Handler
        // fields, which touch the views.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Filter fields are read when the worker runs. With defaults the query is
                // sortBy=-1&sortJob=-1&moduleId=0&cropType=0, followed by the saved location.
                String url = PublicClass.ZHAONONGJI_JIANYIBAN_LIST+"?sortBy="+(zhpxNum-1)
                        +"&sortJob="+zysjNum+"&moduleId="+dlid+"&cropType="
                        +xlid+"&param="+SPUtils.get(ZhaoNongJiLieBiaoJianYiBanActivity.this,PublicClass.LOCATION,"");
                try {
                    String result = new HttpGetNewRequest(ZhaoNongJiLieBiaoJianYiBanActivity.this).httpGetRequest(url);
                    MyLog.e("tag","结果2:"+result);
                    // A null or empty reply is treated the same as no data.
                    if (result == null || result.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                        return;
                    }
                    JSONObject json = new JSONObject(result);

                    // A missing or null "data" shows the server's "message" text. If "message" is
                    // absent too, getString throws, and the catch below shows the "no data" toast.
                    if(!json.has("data")||json.isNull("data")){
                        Message message=new Message();
                        message.obj=json.getString("message");
                        handler_fail.sendMessage(message);
                        return;
                    }
                    JSONArray ja=json.getJSONArray("data");
                    List<List<String>> rows=new ArrayList<>();
                    // Any element missing one of the six keys throws, and the catch shows "no
                    // data". Rows parsed before it are dropped, since rows is posted only after
                    // the loop.
                    for (int i = 0; i <ja.length() ; i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        List<String> list=new ArrayList<>();
                        list.add(jo.getString("brands")+jo.getString("name"));
                        list.add(jo.getString("jobAbility"));
                        // jobWidth is read as a double, so a width of 2 is shown as "2.0".
                        list.add(jo.getDouble("jobWidth")+"");
                        list.add(jo.getString("photo"));
                        list.add(jo.getInt("id")+"");
                        list.add(jo.getInt("status")+"");
                        rows.add(list);
                    }
                    Message message=new Message();
                    message.obj=rows;
                    handler_suc.sendMessage(message);

                }catch (JSONException e){
                    e.printStackTrace();
                    handler_null.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * 获取农机类型与小类型
     */
    private void httpDaLeiXiaoLei() {
        // Appends to the master category lists from a worker thread. Each early return, the
        // success path and the JSONException catch all send handler_lx, which starts the first
        // list load.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = fuwuqi_url + "api/module/cascade";
                String result = new HttpGetNewRequest(ZhaoNongJiLieBiaoJianYiBanActivity.this).httpGetRequest(url);
                com.torrolor.other.MyLog.e("tag","结果:"+result);
                if (result == null || result.length() == 0) {
                    handler_lx.sendEmptyMessage(0);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    if(!json.has("data")||json.isNull("data")){
                        handler_lx.sendEmptyMessage(0);
                        return;
                    }
                    JSONArray ja=json.getJSONArray("data");
                    // For each category, the name, id and a false flag are appended, followed by
                    // its three subcategory lists. A category with no "child" gets empty lists so
                    // every outer index still matches lxList.
                    for (int i = 0; i <ja.length() ; i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        lxList.add(jo.getString("name"));
                        lxidList.add(jo.getInt("id"));
                        lxbzList.add(false);
                        // Example: data [{id 5, child [{id 7}]}, {id 6}] gives lxidList [5, 6] and
                        // xlidList [[7], []].
                        if(jo.has("child")){
                            JSONArray xlarr=jo.getJSONArray("child");
                            List<String > list=new ArrayList<>();
                            List<Integer > list2=new ArrayList<>();
                            List<Boolean > list3=new ArrayList<>();
                            for (int j = 0; j <xlarr.length() ; j++) {
                                JSONObject xljo = xlarr.getJSONObject(j);
                                list.add(xljo.getString("name"));
                                list2.add(xljo.getInt("id"));
                                list3.add(false);
                            }
                            xlList.add(list);
                            xlidList.add(list2);
                            xlbzList.add(list3);
                        }else {
                            List<String > list=new ArrayList<>();
                            List<Integer > list2=new ArrayList<>();
                            List<Boolean > list3=new ArrayList<>();
                            xlList.add(list);
                            xlidList.add(list2);
                            xlbzList.add(list3);
                        }
                    }
                    handler_lx.sendEmptyMessage(0);
                }catch (JSONException e){
                    e.printStackTrace();
                    // 出错时去掉只读了一半的那一类，几个并列的表保持一样长
                    while (lxList.size()>xlList.size()) {
                        lxList.remove(lxList.size()-1);
                    }
                    while (lxidList.size()>xlList.size()) {
                        lxidList.remove(lxidList.size()-1);
                    }
                    while (lxbzList.size()>xlList.size()) {
                        lxbzList.remove(lxbzList.size()-1);
                    }
                    // Categories read before the failure are kept, and the list still loads.
                    handler_lx.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Asks for the farmer's orders with the path suffix "0" and only uses the reply to decide
     * whether view_order_point is shown. A failed request leaves the view unchanged.
     */
    private void httpAllOrderData(){
        OkGoUtils.normalRequestGet(PublicClass.ORDER_NONGHU+"0", this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    // getJSONArray runs only when code is 200. A missing or non-array "data" then
                    // throws and is caught below, leaving the view hidden.
                    if(json.optInt("code")==200&&json.getJSONArray("data").length()>0){
                        view_order_point.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {

            }
        });
    }

    /**
     * Returns true only when the context is non-null and an active network exists that is both
     * connected and available. Every other case returns false.
     */
    public boolean isNetConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE); // 得到网络连接信息
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isConnected()) { // 判断网络连接
                if (mNetworkInfo.isAvailable()) {
                    return true;
                }
            }
        }
        return false;
    }
}
