/*
 * Hosts a bottom tab bar that swaps the activity's whole content view between pre-inflated pages:
 * a home page with an image banner and a four-column module grid, a message page with three
 * categories and their counts from two local databases, and a user page. onCreate reads the title,
 * the "shengshixian" extra and the stored user name, inflates the pages and builds the home page.
 * The message and user lists are built only on the first visit to their tab. Every content swap
 * brings new view instances, so initWithButton must run after each setContentView. A broadcast
 * receiver and onResume both recount messages into the shared xiaoxi_list so its adapter can
 * redraw.
 */
package com.torrolor.shengnongji;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.NJCXMoKuaiBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dalterix.R;
import com.torrolor.adapter.NongjiBaseAdapter;
import com.torrolor.adapter.WodeBaseAdapyer;
import com.torrolor.adapter.XiaoxiBaseAdapter;
import com.torrolor.db.DbmOAmessage;
import com.torrolor.db.DbmOAmessageDiaoDu;
import com.torrolor.db.OAmessage;
import com.torrolor.other.BadgeView;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.SerMap;
import com.torrolor.shengnongji.xiaoxi.HongGanTaAnQuanBaoJingLieBiaoActivity;
import com.torrolor.shengnongji.xiaoxi.XiaoxiNextActivity;
import com.torrolor.shengnongji.xiaoxi.XiaoxiNextDiaoduActivity;
import com.torrolor.shengnongji.xiaoxi.XiaoxiNextWebActivity;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;
import com.dalterix.adapter.NJCXMoKuaiAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.zhihuinongji.DiKuaiFenBuActivity;
import com.dalterix.zhihuinongji.JiHuaRenWuListActivity;
import com.dalterix.zhihuinongji.NongJiJianKongActivity;
import com.dalterix.zhihuinongji.ZuoYeChaXunActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TotalsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Home page tree, inflated from the same layout that onCreate passes to setContentView; the
     * first tab swaps to this copy, so views found before that switch belong to a different tree.
     */
    private View shouyeView;
    private ProgressBar mBar;
    private Banner mBanner;
    private RecyclerView mRvMokuai;

    private ImageButton tabbar_image_first, tabbar_image_second, tabbar_image_third, tabbar_image_four;
    private Button tabbar_text_first, tabbar_text_second, tabbar_text_third, tabbar_text_four;
    private TextView biaoti_title_right_shuaxin, biaoti_title;
    private String shouye_title;
    private LayoutInflater flater;

    private static HashMap<String, String> cookieContiner = new HashMap<String,
            String>();
    private boolean isStop;

    private ListView wode_listView = null;
    /**
     * Outer list holding a single inner row list for WodeBaseAdapyer; stays null until the user
     * tab is first opened.
     */
    private List<ArrayList<String>> wode_list = null;
    private WodeBaseAdapyer wode_adapter = null;
    private View wodeView;
    private String userName;
    /**
     * Null until the message tab is first opened; XiaoxiBroadCast checks this before refreshing.
     */
    private XiaoxiBaseAdapter xiaoxi_adapter = null;
    private ListView xiaoxi_listView = null;
    private DbmOAmessage dbm_gonggao;
    private DbmOAmessageDiaoDu dbm_diaodu;
    /**
     * The same instance is handed to XiaoxiBaseAdapter, so xiaoxiDataArr must clear and refill it
     * in place rather than assign a new list, or the adapter would keep showing the old entries.
     */
    private List<Map<String, Object>> xiaoxi_list = new ArrayList<Map<String, Object>>();
    private View xiaoxiView;
    private String[] strs2 = {"公告", "报警", "调度信息"};
    /**
     * Badge counts as strings, index-aligned with strs2; filled by xiaoxiDataArr.
     */
    private String[] strs3 = new String[3];

    private LinearLayout ll_contents = null;
    private LinearLayout ll_search = null;
    private EditText nongji_search_edit = null;
    private ImageView nongji_chaohaoimage = null;
    private View nongjiView;
    private ListView nongji_listView = null;
    private RecyclerView nongji_rv_permission2 = null;
    private List<String> nongji_list = null;
    private List<String> nongji_listvid = null;
    private List<String> nongji_listcln = null;
    private List<String> nongji_listbz = null;
    private List<String> nongji_listsbcs = null;
    private String nongji_jibie = null;
    private String nongji_jibie2 = null;
    private TextView nongji_biaoti_rightBu;
    private ImageView nongji_biaoti_blackImage;
    private NongjiBaseAdapter nongji_adapter;

    /**
     * Replaced by the database results on every xiaoxiDataArr call, so earlier contents never
     * survive a refresh.
     */
    private List<OAmessage> list_oam_gonggao = new ArrayList<OAmessage>();
    private List<OAmessage> list_oam_diaodu = new ArrayList<OAmessage>();

    private TextView shouye_biaoti_right;
    private ImageView shouye_biaoti_black;
    private SerMap sermap;
    private SharedPreferences share;
    private BadgeView tabbar_xiaoxi_badgeview;
    private Map<String, Integer> cheNumberMaps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before any content is set, so it precedes
        // super.onCreate and setContentView.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.totals_njcx);
        CloseActivityClass.activityList.add(this);
        Intent intent = getIntent();
        shouye_title = intent.getStringExtra("title");
        // The launching intent must carry extras, because getExtras() is dereferenced directly;
        // the map is later forwarded unchanged to the monitoring screen.
        sermap = (SerMap) intent.getExtras().get("shengshixian");
        share = getSharedPreferences("login_success", MODE_PRIVATE);
        // Null when no name was stored; the value then becomes the first user row and the key for
        // both message queries.
        userName = share.getString("user_name",null);

        dbm_gonggao = new DbmOAmessage(this);
        dbm_diaodu=new DbmOAmessageDiaoDu(this);

        //实例化布局文件
        flater = getLayoutInflater();
        // Each page is inflated once with no parent and kept, so switching tabs reuses the same
        // trees and their state.
        shouyeView = flater.inflate(R.layout.totals_njcx, null);
        nongjiView = flater.inflate(R.layout.nongji, null);
        xiaoxiView = flater.inflate(R.layout.xiaoxi, null);
        wodeView = flater.inflate(R.layout.wode, null);
        // Binds the title and tab controls of the layout set above; onResume reads biaoti_title,
        // so this has to run before the first resume.
        initWithButton();
        shouyeViewInit();//初始化 首页


        // Any broadcast with this action triggers a recount of the message badges, once the
        // message page exists.
        IntentFilter intentFilter = new IntentFilter("com.torrolor.shengnongji.XIAOXI");
        XiaoxiBroadCast xiaoxiBroadCast = new XiaoxiBroadCast();
        registerReceiver(xiaoxiBroadCast, intentFilter);
        // Only warns; nothing here retries or blocks when there is no connection.
        if (!isNetConnected(this)) {
            Toast.makeText(this, "无法连接网络", Toast.LENGTH_SHORT).show();
        }
    }
    //每次重新显示界面时，都更新一下
    @Override
    protected void onResume() {
        super.onResume();
        // The title text is the only record of which tab is showing; judgeClickTabbars sets the
        // literals "我的" and "消息", so these checks must match them exactly.
        if(biaoti_title.getText().toString().equals("我的")){
            wode_adapter.notifyDataSetChanged();
        }
        if(biaoti_title.getText().toString().equals("消息")){
            // Counts are rebuilt from the databases before redrawing, since the adapter only
            // renders whatever xiaoxi_list holds.
            xiaoxiDataArr();
            xiaoxi_adapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks up the title and the eight tab controls in the current content view and routes their
     * clicks to onClick; findViewById only searches the current content, so this must be repeated
     * after every setContentView.
     */
    private void initWithButton() {
        biaoti_title = (TextView) findViewById(R.id.biaoti_title);
        // Always resets the title to the one passed in; the message and user branches overwrite it
        // right after calling this method.
        biaoti_title.setText(shouye_title);
        //各个按钮
        tabbar_image_first = (ImageButton) findViewById(R.id.tabbar_image_first);
        tabbar_image_second = (ImageButton) findViewById(R.id.tabbar_image_second);
        tabbar_image_third = (ImageButton) findViewById(R.id.tabbar_image_third);
        tabbar_image_four = (ImageButton) findViewById(R.id.tabbar_image_four);
        tabbar_text_first = (Button) findViewById(R.id.tabbar_text_first);
        tabbar_text_second = (Button) findViewById(R.id.tabbar_text_second);
        tabbar_text_third = (Button) findViewById(R.id.tabbar_text_third);
        tabbar_text_four = (Button) findViewById(R.id.tabbar_text_four);
        tabbar_image_first.setOnClickListener(this);
        tabbar_image_second.setOnClickListener(this);
        tabbar_image_third.setOnClickListener(this);
        tabbar_image_four.setOnClickListener(this);
        tabbar_text_first.setOnClickListener(this);
        tabbar_text_second.setOnClickListener(this);
        tabbar_text_third.setOnClickListener(this);
        tabbar_text_four.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        judgeClickTabbars(v);
    }

    /**
     * Builds the user page once: one row whose first entry is userName, then a blank, then four
     * fixed labels. It searches wodeView directly, so it works whichever content is currently set.
     */
    private void wodeViewInit() {
        ArrayList<String> list1 = new ArrayList<>();
        list1.add(userName);
        list1.add(" ");
        list1.add("修改密码");
        list1.add("设置");
        list1.add("帮助与反馈");
        list1.add("版本更新");
        wode_list = new ArrayList<>();
        wode_list.add(list1);

        wode_listView = (ListView) wodeView.findViewById(R.id.wode_listview);
        wode_adapter = new WodeBaseAdapyer(this, wode_list);
        wode_listView.setAdapter(wode_adapter);

    }

    /**
     * Uses the activity's findViewById, so it must run after setContentView(xiaoxiView), as the
     * message branch of judgeClickTabbars does; item clicks then go to onItemClick.
     */
    private void xiaoxiViewInit() {
        xiaoxiDataArr();//生成List
        xiaoxi_listView = (ListView) findViewById(R.id.xiaoxi_listView);
        xiaoxi_adapter = new XiaoxiBaseAdapter(this, xiaoxi_list);
        xiaoxi_listView.setAdapter(xiaoxi_adapter);
        xiaoxi_listView.setOnItemClickListener(this);
    }

    /**
     * Counts entries whose state equals 4 in each database for userName and rewrites xiaoxi_list
     * as three maps with "title" and "badge". Example: announcement states 4, 1, 4 and a single
     * dispatch entry with state 4 give badges "2", "0" and "1"; the middle badge is always "0".
     */
    private void xiaoxiDataArr() {
        int state0 = 0;//公告 未读
        list_oam_gonggao.clear();
        list_oam_diaodu.clear();
        list_oam_gonggao = dbm_gonggao.GetOAmsgList(userName);   //接收公告数
        list_oam_diaodu = dbm_diaodu.GetOAmsgList(userName);//接收调度信息
        for (int i = 0; i < list_oam_gonggao.size(); i++) {
            if (list_oam_gonggao.get(i).getState() == 4) {
                state0 = state0 + 1;
            }
        }

        //调度信息中，未读数
        int diaoduState0 = 0;
        for (int i = 0; i < list_oam_diaodu.size(); i++) {
            if (list_oam_diaodu.get(i).getState() == 4) {
                diaoduState0 = diaoduState0 + 1;

            }
        }

        strs3[0] = state0 + "";
        strs3[1] = 0 + "";
        strs3[2] = diaoduState0 + "";
        // Cleared and refilled in place to keep the instance shared with xiaoxi_adapter.
        xiaoxi_list.clear();
        // The bound 3 matches the lengths of strs2 and strs3; adding a category means growing both
        // arrays and this loop.
        for (int i = 0; i < 3; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("title", strs2[i]);//标题
            map.put("badge", strs3[i]);//未读数
            xiaoxi_list.add(map);
        }
    }


    /**
     * Runs at startup and again on every switch to the home tab, rebuilding the banner and module
     * grid on whatever views the current content provides. The back image simply delegates to
     * onBackPressed.
     */
    private void shouyeViewInit() {//初始化 首页
        initBanner();
        initRv();
        shouye_biaoti_right = (TextView) findViewById(R.id.biaoti_title_right);
        shouye_biaoti_right.setVisibility(View.GONE);
        shouye_biaoti_black = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        shouye_biaoti_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TotalsActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Sets up the banner with two local drawables, a circle indicator centered at the bottom and
     * automatic paging.
     */
    private void initBanner(){
        mBanner = (Banner)findViewById(R.id.mBanner);
        //设置图片资源:本地资源
        List<Integer> images=new ArrayList<>();
        images.add(R.drawable.lunbo1);
        images.add(R.drawable.lunbo2);
        for(int i=0;i<images.size();i++){
            //设置图片加载器
            mBanner.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    imageView.setAdjustViewBounds(true);// 设置ImageView的属性：调整边界;
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);// 设置Img的缩放模式；
                    // path is one of the drawable ids from images; Glide.with(this activity) ties
                    // the load to the activity's lifecycle.
                    Glide.with(TotalsActivity.this)
                            .load(path)
                            .fitCenter()
                            .into(imageView);
                }
            });
            //设置轮播时的动画效果
            mBanner.setBannerAnimation(Transformer.Default);
            mBanner.setImages(images);
            mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);//圆点指示器
            mBanner.setIndicatorGravity(BannerConfig.CENTER);//指示器位置
            //设置轮播的间隔时间
            mBanner.setDelayTime(4000);
            //开始轮播
            mBanner.start();
        }
    }

    private void initRv() {
        mRvMokuai = (RecyclerView) findViewById(R.id.rv_mokuai);

        // Four columns, so the five modules lay out as a full row of four and a second row of one.
        GridLayoutManager lm = new GridLayoutManager(this,4);
        mRvMokuai.setLayoutManager(lm);
        NJCXMoKuaiAdapter adapter = new NJCXMoKuaiAdapter();
        List<NJCXMoKuaiBean> rvs = new ArrayList<>();
        rvs.add(new NJCXMoKuaiBean("作业查询", R.drawable.icon_zuoyechaxun));
        rvs.add(new NJCXMoKuaiBean("农机监控", R.drawable.icon_nongjijiankong));
        rvs.add(new NJCXMoKuaiBean("地块分布", R.drawable.icon_dikuaifenbu));
        rvs.add(new NJCXMoKuaiBean("任务进度", R.drawable.icon_renwujindu));
        rvs.add(new NJCXMoKuaiBean("农机具管理", R.drawable.icon_nongjijuguanli));
        mRvMokuai.setAdapter(adapter);
        // The adapter's positions follow the insertion order of rvs, which the switch below relies
        // on; reordering rvs requires reordering the cases.
        adapter.setNewData(rvs);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (position){
                    case 0://作业查询
                        Intent ints = new Intent(TotalsActivity.this, ZuoYeChaXunActivity.class);
                        ints.putExtra("title", shouye_title);
                        startActivity(ints);
                        break;
                    case 1://农机监控
                        // Forwards the "shengshixian" map received in onCreate under the same key.
                        Intent int1 = new Intent(TotalsActivity.this,NongJiJianKongActivity.class);
                        Bundle mbundle = new Bundle();
                        mbundle.putSerializable("shengshixian",sermap);
                        int1.putExtras(mbundle);
                        startActivity(int1);
                        break;
                    case 2://地块分布
                        Intent in = new Intent(TotalsActivity.this, DiKuaiFenBuActivity.class);
                        startActivity(in);
                        break;
                    case 3://任务进度
                        Intent iss2 = new Intent(TotalsActivity.this, JiHuaRenWuListActivity.class);
                        startActivity(iss2);
                        break;
                    // The last module only shows a toast and opens no screen.
                    case 4://农机具管理
                        Toast.makeText(TotalsActivity.this,"暂不使用",Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * 判断点击了哪个底部按钮，并切换到对应页面.
     */
    private void judgeClickTabbars(View v) {
        // Each branch swaps the content, rebinds the tab views, sets the title, builds its page if
        // needed, then recolors the tabs: the selected one gets its colored icon and tabtextcolor,
        // the rest the white or grey icon and tabtextwhilte.
        switch (v.getId()) {
            case R.id.tabbar_image_first://首页
            case R.id.tabbar_text_first:
                // Swapping the content replaces the views, so initWithButton and shouyeViewInit
                // must follow to bind the new tab bar, banner and grid.
                setContentView(shouyeView);
                initWithButton();
                biaoti_title.setText(shouye_title);
                shouyeViewInit();//初始化 首页
                    tabbar_image_second.setImageResource(R.drawable.second_whilte);
                    tabbar_text_second.setTextColor(getResources().getColor(R.color.tabtextwhilte));
                tabbar_image_first.setImageResource(R.drawable.first_color);
                tabbar_text_first.setTextColor(getResources().getColor(R.color.tabtextcolor));
                tabbar_image_third.setImageResource(R.drawable.icon_xinxi_hui);
                tabbar_text_third.setTextColor(getResources().getColor(R.color.tabtextwhilte));
                tabbar_image_four.setImageResource(R.drawable.four_whilte);
                tabbar_text_four.setTextColor(getResources().getColor(R.color.tabtextwhilte));
                break;
            case R.id.tabbar_image_second://农机
            case R.id.tabbar_text_second:
                break;
            case R.id.tabbar_image_third://消息
            case R.id.tabbar_text_third:
                setContentView(xiaoxiView);
                initWithButton();
                biaoti_title.setText("消息");
                // The null check makes the message list and adapter get built only on the first
                // visit; later visits reuse them with the counts from the last refresh.
                if (xiaoxi_listView == null) {
                    xiaoxiViewInit();//初始化 消息页 ----
                }
                tabbar_image_second.setImageResource(R.drawable.second_whilte);
                tabbar_text_second.setTextColor(getResources().getColor(R.color.tabtextwhilte));
                tabbar_image_first.setImageResource(R.drawable.first_whilte);
                tabbar_text_first.setTextColor(getResources().getColor(R.color.tabtextwhilte));
                tabbar_image_third.setImageResource(R.drawable.icon_xinxi_lan);
                tabbar_text_third.setTextColor(getResources().getColor(R.color.tabtextcolor));
                tabbar_image_four.setImageResource(R.drawable.four_whilte);
                tabbar_text_four.setTextColor(getResources().getColor(R.color.tabtextwhilte));


                break;
            case R.id.tabbar_image_four://我的
            case R.id.tabbar_text_four:
                setContentView(wodeView);
                initWithButton();//--创建按钮
                biaoti_title.setText("我的");
                // Same one-time setup as the message page, keyed on the list view being null.
                if (wode_listView == null) {
                    wodeViewInit();
                }
                    tabbar_image_second.setImageResource(R.drawable.second_whilte);
                    tabbar_text_second.setTextColor(getResources().getColor(R.color.tabtextwhilte));
                tabbar_image_first.setImageResource(R.drawable.first_whilte);
                tabbar_text_first.setTextColor(getResources().getColor(R.color.tabtextwhilte));
                tabbar_image_third.setImageResource(R.drawable.icon_xinxi_hui);
                tabbar_text_third.setTextColor(getResources().getColor(R.color.tabtextwhilte));
                tabbar_image_four.setImageResource(R.drawable.four_color);
                tabbar_text_four.setTextColor(getResources().getColor(R.color.tabtextcolor));
                break;
        }
    }
    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        // Only the message list registers this listener, so the cast holds; the identity check
        // keeps other lists from reaching the switch.
        ListView listview_cur = (ListView) parent;
            if (listview_cur == xiaoxi_listView) {
                switch (position) {
                    case 0:
                        Intent it = new Intent(this, XiaoxiNextActivity.class);
                        startActivity(it);
                        break;
                    case 1:
                        // Reassigns the share field to the "mokuai" preferences file, so any later
                        // read through share uses that file instead of "login_success".
                        share=getSharedPreferences("mokuai", MODE_PRIVATE);
                        String mokuai=share.getString("mokuai","shensong");
                        // With no stored value the default "shensong" applies, which opens the web
                        // screen; only "honggantaanquan" opens the alarm list with biaozhi set to
                        // "all".
                        if(mokuai.equals("honggantaanquan")){
                            Intent intent=new Intent(this, HongGanTaAnQuanBaoJingLieBiaoActivity.class);
                            intent.putExtra("biaozhi","all");//是查询全部还是已读，未读等报警信息
                            startActivity(intent);
                        }else {
                            Intent ite = new Intent(this, XiaoxiNextWebActivity.class);
                            startActivity(ite);
                        }
                        break;
                    case 2:
                        Intent itd = new Intent(this, XiaoxiNextDiaoduActivity.class);
                        startActivity(itd);
                        break;
                }
            }

    }
    /**
     * Inner non-static receiver, so it reads and rewrites the activity's own lists; registered
     * without a handler, it runs on the main thread alongside the UI updates.
     */
    public class XiaoxiBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts until the message page has been built, since there is no adapter
            // to notify before then.
            if (xiaoxi_adapter != null) {
                xiaoxiDataArr();
                xiaoxi_adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 判断网络是否连接<br/>
     * 需要<uses-permission
     * android:name="android.permission.ACCESS_NETWORK_STATE" /><br/>
     * with permission android.permission.ACCESS_NETWORK_STATE
     *
     * @param context
     * @return
     */
    public boolean isNetConnected(Context context) {
        // Returns false for a null context or when there is no active network; otherwise the
        // network must be both connected and available.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnected() && mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        isStop = true;
        super.onDestroy();
    }
}
