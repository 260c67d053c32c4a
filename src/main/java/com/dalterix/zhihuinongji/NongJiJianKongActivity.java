/*
 * Shows farm machines for the current module as markers on an AMap map, with counts of all, online
 * and offline machines and a search box. getDatas clears the map and builds a vehicle-list request
 * from the saved server URL, user id, module and search text. It then turns the returned JSON into
 * beans that become markers and fill the three counters, and nongji_status decides which beans get
 * markers. Tapping a marker opens a window built by render, whose tabs show the bean's fields and
 * whose buttons open the check, record, supplement, navigation and work-condition screens. The
 * module and its work-type id are read in onCreate and replaced when the module picker returns,
 * while an AMapLocationClient feeds the map's location layer through activate and deactivate.
 */
package com.dalterix.zhihuinongji;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.example.dalterix.MainActivity;
import com.example.dalterix.R;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.torrolor.other.SerMap;
import com.torrolor.shengnongji.mokuai.MoKuaiSSHActivity;
import com.torrolor.shengnongji.nongji.GongKuangChaXunActivity;
import com.torrolor.shengnongji.nongji.XuanZeSheBeiorZhiJianActivity;
import com.torrolor.shengnongji.xinzhijian.NongJiShenGengXinZhiJianActivity;
import com.torrolor.shengnongji.xinzhijian.NongJiShenSongXinZhiJianActivity;
import com.torrolor.shengnongji.xinzhijian.NongJiTongFangTongZhiXinZhiJianActivity;
import com.torrolor.shengnongji.xinzhijian.NongJiTongYongBanXinZhiJianActivity;
import com.torrolor.shengnongji.xinzhijian.ZhiJianXinJiLuLieBiaoActivity;
import com.dalterix.adapter.CheLiangXinXiListAdapter;
import com.dalterix.dialog.NavigationDialog;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.bean.NongJiJianKongListBean;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.PublicClass;
import com.dalterix.other.TabEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the map's LocationSource, receives fixes as an AMapLocationListener, and handles clicks
 * for the map-type buttons and the three filter cards through one onClick.
 */
public class NongJiJianKongActivity extends BaseActivity implements LocationSource, AMapLocationListener, View.OnClickListener {
    /**
     * Module key, loaded from the 'mokuai' preferences in onCreate with 'shensong' as default and
     * replaced by the picker result; initZylx and the check buttons in render branch on it.
     */
    private String mokuai = "";
    private ImageView nongji_biaoti_blackImage;
    private EditText nongji_search_edit;
    private TextView biaoti_title_right, tv_quanbu_num, tv_zaixian_num, tv_lixian_num;
    private LinearLayout ll_quanbu_nongji, ll_zaixian_nongji, ll_lixian_nongji;
    /**
     * Marker filter: 2 shows every machine, 1 only beans with state '1', 0 only beans with state
     * '0'. The filter cards set it and getDatas reads it.
     */
    private int nongji_status = 2;

    private AMap aMap;
    private MyLocationStyle myLocationStyle;
    private MapView mMapView;
    private UiSettings mUiSettings;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged forwards fixes only while it is
     * non-null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    private TextView tv_biaozhun, tv_weixing, tv_lukuang;
    private TextView tv_mokuai_name, tv_mokuai_qiehuan;
    /**
     * Region selection taken from the starting intent and handed on unchanged to the list screen.
     */
    private SerMap serMap = new SerMap();
    /**
     * Work-type id read from string resources by initZylx; it stays empty for modules that
     * initZylx does not map.
     */
    private String zylx = "";
    private String mokuaiName = "";
    /**
     * Check-account user id, read only in onCreate; while it is empty the check and record buttons
     * send the user to the login screen instead.
     */
    private String uid_rgzj = "";
    /**
     * Last list parsed by getDatas; each marker also holds its own reference to one of these
     * beans.
     */
    private List<NongJiJianKongListBean> dataBeans;
    /**
     * Server base URL, re-read from preferences at the start of every getDatas call.
     */
    private String fuwuqi_url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_nongjijiankong);

        // getExtras is used without a null test, so the starting intent must carry extras; the
        // 'shengshixian' entry is only passed on to the list screen.
        Bundle bundle = getIntent().getExtras();
        serMap = (SerMap) bundle.get("shengshixian");
        SharedPreferences shared = getSharedPreferences("mokuai", Activity.MODE_PRIVATE);
        mokuai = shared.getString("mokuai", "shensong");
        mokuaiName = shared.getString("mokuaiName", "深松管理");
        // initZylx runs here so zylx is ready before any info-window button can read it.
        initZylx();

        SharedPreferences rzzj_success_shared = getSharedPreferences("rgzjzhlogin_success", Activity.MODE_PRIVATE);
        uid_rgzj = rzzj_success_shared.getString("userid", "");
        // The order matters: initTilte and initMapView must run before getDatas, which reads
        // nongji_search_edit and clears aMap.
        initTilte();
        initMapView(savedInstanceState);
        initTabs();
        getDatas();
    }


    private void initZylx() {
        // Reset first so a module with no mapping, such as 'shensong' or 'penyao', leaves zylx
        // empty instead of keeping the previous module's id. Most branches pair a base key with
        // its '_shh' variant; for example 'yumijght_shh' resolves the same id as
        // 'yumijieganhuantian'.
        zylx = "";
        if (mokuai.equals("shouge") || mokuai.equals("xiaomai_shh")) {
            zylx = getString(R.string.xiaomaishougeid);
        } else if (mokuai.equals("yumibozhong") || mokuai.equals("yumibozhong_shh")) {
            zylx = getString(R.string.yumibozhongid);
        } else if (mokuai.equals("guwubozhong") || mokuai.equals("xiaomaisfbz_shh")
                || mokuai.equals("gaoliangsfbz_shh")) {
            zylx = getString(R.string.guwubozhongid);
        } else if (mokuai.equals("yumishouge") || mokuai.equals("yumishouhuo_shh")) {
            zylx = getString(R.string.yumishougeid);
        } else if (mokuai.equals("gaoliangshouge") || mokuai.equals("gaoliangshouhuo_shh")) {
            zylx = getString(R.string.gaoliangshougeid);
        } else if (mokuai.equals("yumijieganhuantian") || mokuai.equals("yumijght_shh")) {
            zylx = getString(R.string.yumijieganhuantianid);
        } else if (mokuai.equals("gaoliangjieganhuantian") || mokuai.equals("gaoliangjght_shh")) {
            zylx = getString(R.string.gaoliangjieganhuantianid);
        } else if (mokuai.equals("dakun")) {
            zylx = getString(R.string.jiegandakunid);
        } else if (mokuai.equals("xuangengguanli") || mokuai.equals("xuangengguanli_shh")) {
            zylx = getString(R.string.xuangengid);
        } else if (mokuai.equals("youcai")) {
            zylx = getString(R.string.youcaijiboid);
        } else if (mokuai.equals("yumijlbozhong_zntsgz")) {
            zylx = getString(R.string.zntsgzyumijingliangbozhongid);
        }
    }

    private void initTabs() {
        // The three cards are the all, online and offline filters; their clicks go to onClick,
        // which sets nongji_status and reloads.
        ll_quanbu_nongji = findViewById(R.id.ll_quanbu_nongji);
        ll_zaixian_nongji = findViewById(R.id.ll_zaixian_nongji);
        ll_lixian_nongji = findViewById(R.id.ll_lixian_nongji);

        ll_quanbu_nongji.setOnClickListener(this);
        ll_zaixian_nongji.setOnClickListener(this);
        ll_lixian_nongji.setOnClickListener(this);
    }

    private void initMapView(Bundle savedInstanceState) {
        // Counter labels filled at the end of each successful getDatas.
        tv_quanbu_num = findViewById(R.id.tv_quanbu_num);
        tv_zaixian_num = findViewById(R.id.tv_zaixian_num);
        tv_lixian_num = findViewById(R.id.tv_lixian_num);

        tv_biaozhun = (TextView) findViewById(R.id.tv_biaozhun);
        tv_weixing = (TextView) findViewById(R.id.tv_weixing);
        tv_lukuang = (TextView) findViewById(R.id.tv_lukuang);
        tv_biaozhun.setOnClickListener(this);
        tv_weixing.setOnClickListener(this);
        tv_lukuang.setOnClickListener(this);
        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.map_view);


        mMapView = (MapView) findViewById(R.id.map_view);
        // The MapView must get onCreate with the saved state before getMap is used; the remaining
        // lifecycle calls are forwarded in onDestroy, onResume and onPause.
        mMapView.onCreate(savedInstanceState);
        // The map is fetched only once, and mUiSettings is assigned only in this branch, so the
        // next line depends on this branch having run.
        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();
        }
        mUiSettings.setMyLocationButtonEnabled(true); // 设置默认定位按钮是否显示，非必需设置。
        //设置定位监听
        aMap.setLocationSource(this);
        //设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationEnabled(true);
        // The blue-dot style is attached to the map after setMyLocationEnabled, and the fixes it
        // draws come from activate through mListener.
        myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，单位为毫秒。
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        // Returning true marks the click as handled, so the tap only opens the custom info window
        // built by render.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                return true;
            }
        });
        // getInfoWindow supplies a complete custom window from render, so getInfoContents is left
        // returning null.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                return render(marker);
            }

            // 获取自定义标记内容
            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }

        });
    }

    // 渲染自定义标记点
    public View render(final Marker marker) {
        // Every marker added in getDatas carries its bean through setObject; render casts it back
        // and builds a fresh window each time the info window is shown, so all buttons below act
        // on that marker's vehicle.
        final NongJiJianKongListBean nongJiJianKongListBean = (NongJiJianKongListBean) marker.getObject();
        final String vid = nongJiJianKongListBean.getVhcid();
        //自定义布局
        View view = LayoutInflater.from(this).inflate(R.layout.custom_info_mark_window, null);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marker.hideInfoWindow();
            }
        });
        // The tab bar and the list share one adapter: each tab replaces the adapter's data with a
        // new list of label strings.
        CommonTabLayout tabs = view.findViewById(R.id.tabs);
        RecyclerView rv_data = view.findViewById(R.id.rv_datas);
        rv_data.setLayoutManager(new LinearLayoutManager(this));
        CheLiangXinXiListAdapter checiadapter = new CheLiangXinXiListAdapter();
        rv_data.setAdapter(checiadapter);

        // tab数据
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        // Tab order gives the indices used in onTabSelect: 0 power, 1 implement, 2 work, 3
        // terminal.
        mTabEntities.add(new TabEntity("动力信息", 0, 0));
        mTabEntities.add(new TabEntity("机具信息", 0, 0));
        mTabEntities.add(new TabEntity("作业信息", 0, 0));
        mTabEntities.add(new TabEntity("终端信息", 0, 0));
        tabs.setTabData(mTabEntities);
        // The first list is the terminal info, the same lines as case 3 below, matching the tab
        // selected by setCurrentTab(3) so the window opens on the terminal tab.
        List<String> tip = new ArrayList<>();
        tip.add("设备号：" + nongJiJianKongListBean.getImei());
        tip.add("速度：" + nongJiJianKongListBean.getVeo()+"km/h");
        tip.add("方向：" + getFangXiang(nongJiJianKongListBean.getDirect()));
        tip.add("定位时间：" + nongJiJianKongListBean.getGps_time());
        tip.add("定位级别：" + nongJiJianKongListBean.getCf());
        try {
            // vhc_pra is a JSON string and only its w_con value is shown; if parsing fails or the
            // key is absent, getString throws and the satellite line is simply left out.
            JSONObject jkeys = new JSONObject(nongJiJianKongListBean.getVhc_pra());
            tip.add("卫星颗数：" + jkeys.getString("w_con"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tip.add("经纬度：" + nongJiJianKongListBean.getLng() + "," + nongJiJianKongListBean.getLat());
        tip.add("当前位置：" + nongJiJianKongListBean.getPosinfo());
        tip.add("报警信息：" + nongJiJianKongListBean.getAlert());
        tip.add("当前状态：" + nongJiJianKongListBean.getStatus());
        checiadapter.setNewData(tip);
        tabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

                List<String> tip = new ArrayList<>();
                // Cases 0 and 1 show '暂无' for empty fields via TextUtils.isEmpty, and the spec and
                // owner lines of case 1 are fixed to '暂无'.
                switch (position) {
                    case 0:
                        tip.add("车牌号码：" + nongJiJianKongListBean.getCphm());
                        tip.add("车主：" + nongJiJianKongListBean.getXingming());
                        tip.add("手机：" + nongJiJianKongListBean.getDianhua());
                        tip.add("所属：" + (TextUtils.isEmpty(nongJiJianKongListBean.getHezuoshe()) ? "暂无" : nongJiJianKongListBean.getHezuoshe()));
                        tip.add("动力：" + (TextUtils.isEmpty(nongJiJianKongListBean.getNjys()) ? "暂无" : nongJiJianKongListBean.getNjys()));
                        tip.add("品牌：" + (TextUtils.isEmpty(nongJiJianKongListBean.getPinpai()) ? "暂无" : nongJiJianKongListBean.getPinpai()));
                        tip.add("颜色：" + (TextUtils.isEmpty(nongJiJianKongListBean.getYanse()) ? "暂无" : nongJiJianKongListBean.getYanse()));
                        tip.add("马力：" + (TextUtils.isEmpty(nongJiJianKongListBean.getZynl()) ? "暂无" : nongJiJianKongListBean.getZynl()));
                        break;
                    case 1:
                        tip.add("机具名称：" + nongJiJianKongListBean.getL_name());
                        tip.add("品牌：" + (TextUtils.isEmpty(nongJiJianKongListBean.getJiju_pinpai()) ? "暂无" : nongJiJianKongListBean.getJiju_pinpai()));
                        tip.add("规格：" + "暂无");
                        tip.add("型号：" + (TextUtils.isEmpty(nongJiJianKongListBean.getJjxh()) ? "暂无" : nongJiJianKongListBean.getJjxh()));
                        tip.add("作业幅宽：" + nongJiJianKongListBean.getKuandu() + "米");
                        tip.add("所属：" + "暂无");
                        break;
                    case 2:
                        tip.add("作业类型：" + nongJiJianKongListBean.getM_name());
                        tip.add("今日作业面积：" + nongJiJianKongListBean.getArea() + "亩");
                        tip.add("作业深度：" + nongJiJianKongListBean.getDeep() + "厘米");
                        break;
                    case 3:
                        tip.add("设备号：" + nongJiJianKongListBean.getImei());
                        tip.add("速度：" + nongJiJianKongListBean.getVeo()+"km/h");
                        tip.add("方向：" + getFangXiang(nongJiJianKongListBean.getDirect()));
                        tip.add("定位时间：" + nongJiJianKongListBean.getGps_time());
                        tip.add("定位级别：" + nongJiJianKongListBean.getCf());
                        try {
                            JSONObject jkeys = new JSONObject(nongJiJianKongListBean.getVhc_pra());
                            tip.add("卫星颗数：" + jkeys.getString("w_con"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        tip.add("经纬度：" + nongJiJianKongListBean.getLng() + "," + nongJiJianKongListBean.getLat());
                        tip.add("当前位置：" + nongJiJianKongListBean.getPosinfo());
                        tip.add("报警信息：" + nongJiJianKongListBean.getAlert());
                        tip.add("当前状态：" + nongJiJianKongListBean.getStatus());
                        break;
                }
                checiadapter.setNewData(tip);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Selects the terminal tab to match the list filled above.
        tabs.setCurrentTab(3);


        Button njzhijian = (Button) view.findViewById(R.id.item_nongji_chexinxi_njzhijian);
        Button njzhijianjilu = (Button) view.findViewById(R.id.item_nongji_chexinxi_njzhijianjilu);
        Button dkbulu = (Button) view.findViewById(R.id.item_nongji_chexinxi_dkbulu);
        Button daohang = (Button) view.findViewById(R.id.item_nongji_chexinxi_daohang);
        Button shipinzhibo = (Button) view.findViewById(R.id.item_nongji_chexinxi_shipinzhibo);
        Button gongkuangchaxun = (Button) view.findViewById(R.id.item_nongji_chexinxi_gongkuangchaxun);


        // Two gates come before any navigation: a stored role of '农机手' under 'xzjb' blocks with a
        // toast, and an empty uid_rgzj opens MainActivity with zhtype 'rgzjzh' for the
        // check-account login. With nothing stored the default is null, so the role test is false.
        njzhijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences quanxian_shared = getSharedPreferences("quanxian_xshgms", Activity.MODE_PRIVATE);
                String cmszhuti = quanxian_shared.getString("xzjb", null);

                if ("农机手".equals(cmszhuti)) {

                    Toast.makeText(NongJiJianKongActivity.this, "没有权限使用", Toast.LENGTH_LONG).show();

                    return;
                }

                if (uid_rgzj.equals("")) {
                    Intent intent = new Intent(NongJiJianKongActivity.this, MainActivity.class);
                    intent.putExtra("zhtype", "rgzjzh");
                    startActivity(intent);
                    Toast.makeText(NongJiJianKongActivity.this, "请登录人工质检账号", Toast.LENGTH_LONG).show();
                } else {
                    // Each module group opens its own check page. Only the general page also
                    // receives zylx, the work-type id worked out for the current module.
                    if (mokuai.equals("shensong")) {
                        Intent intent = new Intent(NongJiJianKongActivity.this, NongJiShenSongXinZhiJianActivity.class);
                        intent.putExtra("vhcid", vid);
                        startActivity(intent);
                    } else if (mokuai.equals("shengen")) {
                        Intent intent = new Intent(NongJiJianKongActivity.this, NongJiShenGengXinZhiJianActivity.class);
                        intent.putExtra("vhcid", vid);
                        startActivity(intent);
                    } else if (mokuai.equals("penyao") || mokuai.equals("yumifangzhi_shh")
                            || mokuai.equals("gaoliangtftz_shh")) {
                        Intent intent = new Intent(NongJiJianKongActivity.this, NongJiTongFangTongZhiXinZhiJianActivity.class);
                        intent.putExtra("vhcid", vid);
                        startActivity(intent);
                    } else if (mokuai.equals("shouge") || mokuai.equals("yumibozhong")
                            || mokuai.equals("guwubozhong") || mokuai.equals("yumishouge")
                            || mokuai.equals("gaoliangshouge") || mokuai.equals("yumijieganhuantian")
                            || mokuai.equals("gaoliangjieganhuantian") || mokuai.equals("dakun")
                            || mokuai.equals("xuangengguanli") || mokuai.equals("youcai")
                            || mokuai.equals("xiaomai_shh") || mokuai.equals("yumishouhuo_shh")
                            || mokuai.equals("gaoliangshouhuo_shh") || mokuai.equals("yumijght_shh")
                            || mokuai.equals("xuangengguanli_shh") || mokuai.equals("gaoliangjght_shh")
                            || mokuai.equals("yumibozhong_shh") || mokuai.equals("xiaomaisfbz_shh")
                            || mokuai.equals("gaoliangsfbz_shh") || mokuai.equals("yumijlbozhong_zntsgz")) {
                        // The general check page serves all crop modules listed above and needs
                        // zylx to know the work type.
                        Intent intent = new Intent(NongJiJianKongActivity.this, NongJiTongYongBanXinZhiJianActivity.class);
                        intent.putExtra("vhcid", vid);
                        intent.putExtra("zylx", zylx);
                        startActivity(intent);
                    } else {
                        // Modules outside all the lists, for which no check screen exists, reach
                        // this toast.
                        Toast.makeText(NongJiJianKongActivity.this, "选择的模块没有质检操作", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });

        // Same role and login gates as the check button, then opens the record list with lx '1'
        // and a zuoye code picked from the module.
        njzhijianjilu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences quanxian_shared = getSharedPreferences("quanxian_xshgms", Activity.MODE_PRIVATE);
                String cmszhuti = quanxian_shared.getString("xzjb", null);

                if ("农机手".equals(cmszhuti)) {

                    Toast.makeText(NongJiJianKongActivity.this, "没有权限使用", Toast.LENGTH_LONG).show();

                    return;
                }

                if (uid_rgzj.equals("")) {
                    Intent intent = new Intent(NongJiJianKongActivity.this, MainActivity.class);
                    intent.putExtra("zhtype", "rgzjzh");
                    startActivity(intent);
                    Toast.makeText(NongJiJianKongActivity.this, "请登录人工质检账号", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent1 = new Intent(NongJiJianKongActivity.this, ZhiJianXinJiLuLieBiaoActivity.class);
                    // Worked codes: 'shensong' sends zuoye '1', 'shengen' '8', the spraying group
                    // '2', and the general group sends its zylx, such as the R.string.xuangengid
                    // value for 'xuangengguanli_shh'.
                    if (mokuai.equals("shensong")) {
                        intent1.putExtra("lx", "1");
                        intent1.putExtra("zuoye", "1");
                    } else if (mokuai.equals("shengen")) {
                        intent1.putExtra("lx", "1");
                        intent1.putExtra("zuoye", "8");
                    } else if (mokuai.equals("penyao") || mokuai.equals("yumifangzhi_shh")
                            || mokuai.equals("gaoliangtftz_shh")) {
                        intent1.putExtra("lx", "1");
                        intent1.putExtra("zuoye", "2");
                    } else if (mokuai.equals("shouge") || mokuai.equals("yumibozhong")
                            || mokuai.equals("guwubozhong") || mokuai.equals("yumishouge")
                            || mokuai.equals("gaoliangshouge") || mokuai.equals("yumijieganhuantian")
                            || mokuai.equals("gaoliangjieganhuantian") || mokuai.equals("dakun")
                            || mokuai.equals("xuangengguanli") || mokuai.equals("youcai")
                            || mokuai.equals("xiaomai_shh") || mokuai.equals("yumishouhuo_shh")
                            || mokuai.equals("gaoliangshouhuo_shh") || mokuai.equals("yumijght_shh")
                            || mokuai.equals("xuangengguanli_shh") || mokuai.equals("gaoliangjght_shh")
                            || mokuai.equals("yumibozhong_shh") || mokuai.equals("xiaomaisfbz_shh")
                            || mokuai.equals("gaoliangsfbz_shh") || mokuai.equals("yumijlbozhong_zntsgz")) {
                        intent1.putExtra("lx", "1");
                        intent1.putExtra("zuoye", zylx);
                    } else {
                        Toast.makeText(NongJiJianKongActivity.this, "选择的模块没有质检操作", Toast.LENGTH_LONG).show();
                        // Returning here skips the vhcid extra and startActivity, so nothing opens
                        // for an unmapped module.
                        return;
                    }
                    intent1.putExtra("vhcid", vid);
                    startActivity(intent1);
                }

            }
        });

        // Only the role gate applies here, with no check-account login test.
        dkbulu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences quanxian_shared = getSharedPreferences("quanxian_xshgms", Activity.MODE_PRIVATE);
                String cmszhuti = quanxian_shared.getString("xzjb", null);

                if ("农机手".equals(cmszhuti)) {

                    Toast.makeText(NongJiJianKongActivity.this, "没有权限使用", Toast.LENGTH_LONG).show();

                    return;
                }


                // The stored check-station name and id are handed to the selector together with
                // the mode flag 'zj-bl'.
                SharedPreferences shebeiorzhijian_shared = getSharedPreferences("shebeifandzhijianf", Activity.MODE_PRIVATE);
                String zhijian = shebeiorzhijian_shared.getString("zhijian", "");
                String zhijianid = shebeiorzhijian_shared.getString("zhijianid", "");

                Intent intent2 = new Intent(NongJiJianKongActivity.this, XuanZeSheBeiorZhiJianActivity.class);
                intent2.putExtra("biaozhi", "zj-bl");
                intent2.putExtra("str", zhijian);
                intent2.putExtra("strid", zhijianid);
                startActivity(intent2);
            }
        });

        // The destination is getLat and getLng, turned into text and parsed back to double, while
        // the marker itself sits at getLat2 and getLng2. Text that is not a number makes
        // parseDouble throw NumberFormatException, which this handler does not catch.
        daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lat3 = nongJiJianKongListBean.getLat() + "";
                String lat = nongJiJianKongListBean.getLat3() + "";
                String lon3 = nongJiJianKongListBean.getLng() + "";
                String lon = nongJiJianKongListBean.getLng3() + "";
                String lat2 = nongJiJianKongListBean.getLat2() + "";
                String lon2 = nongJiJianKongListBean.getLng2() + "";
                NavigationDialog dialog = new NavigationDialog(
                        NongJiJianKongActivity.this,
                        Double.parseDouble(lat3),
                        Double.parseDouble(lon3));
                // NavigationDialog receives the activity and the coordinates and shows its app
                // chooser.
                dialog.showNavigationAppChooser();
            }
        });

        shipinzhibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live-video button only shows a toast.
                Toast.makeText(NongJiJianKongActivity.this, "暂无直播", Toast.LENGTH_SHORT).show();
            }
        });

        gongkuangchaxun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes both the vehicle id and the device IMEI to the work-condition query.
                Intent intent = new Intent(NongJiJianKongActivity.this, GongKuangChaXunActivity.class);
                intent.putExtra("vid", vid);
                intent.putExtra("imei", nongJiJianKongListBean.getImei());
                startActivity(intent);
            }
        });
        // The returned view becomes the whole info window for this marker.
        return view;
    }

    /**
     * Wires the title bar, the search box and the module switcher; it must run before getDatas
     * because getDatas reads nongji_search_edit.
     */
    private void initTilte() {
        nongji_biaoti_blackImage = findViewById(R.id.biaoti_titleblack_image);
        nongji_biaoti_blackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        biaoti_title_right = findViewById(R.id.biaoti_title_right);
        biaoti_title_right.setText("查看列表");
        biaoti_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list screen gets the same region map this screen was started with.
                Intent intent = new Intent(NongJiJianKongActivity.this, NongJiJianKongListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("shengshixian", serMap);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        nongji_search_edit = findViewById(R.id.nongji_search_edit);
        nongji_search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME search action reloads; returning true consumes it, and other
                // actions return false for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(nongji_search_edit);
                    getDatas();
                    return true;
                }
                return false;
            }
        });

        ImageView nongji_chaohaoimage = findViewById(R.id.nongji_chaohaoimage);
        nongji_chaohaoimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing the box does not reload; the next search or filter tap sends the
                // request without a search term.
                nongji_search_edit.setText("");
            }
        });

        tv_mokuai_name = findViewById(R.id.tv_mokuai_name);
        tv_mokuai_name.setText(mokuaiName);

        tv_mokuai_qiehuan = findViewById(R.id.tv_mokuai_qiehuan);
        tv_mokuai_qiehuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the module picker in reselect mode; its result returns to onActivityResult
                // under PublicClass.XUANZE_MOKUAI.
                Intent intent = new Intent(NongJiJianKongActivity.this, MoKuaiSSHActivity.class);
                intent.putExtra("isReSelect", true);
                startActivityForResult(intent, PublicClass.XUANZE_MOKUAI);
            }
        });
    }

    private void getDatas() {
        // Each call removes all markers first, so the map stays empty when the request fails or
        // returns no data, and the counters then keep their old values.
        aMap.clear();
        // The loading indicator is hidden at the start of both callbacks.
        LoadingUtil.show(this);
        SharedPreferences fuwuqi_name_url_shared = getSharedPreferences("fuwuqi_name_url", Activity.MODE_PRIVATE);
        fuwuqi_url = fuwuqi_name_url_shared.getString("fuwuqi_url", null);

        SharedPreferences shared = getSharedPreferences("userid", Activity.MODE_PRIVATE);
        String userid = shared.getString("userid", "");

        SharedPreferences shared2 = getSharedPreferences("mokuai", Activity.MODE_PRIVATE);
        // This local mokuai shadows the field and comes from preferences, so the t parameter
        // follows the stored module, not a value set only on the field by onActivityResult.
        String mokuai = shared2.getString("mokuai", "shensong");

        String url = fuwuqi_url + PublicClass.getVehicleList;
        // The blank test uses the trimmed text, so a box of spaces counts as no search, while a
        // real term is sent untrimmed and percent-encoded by Uri.encode, for example 'a b' becomes
        // 'a%20b'.
        if (TextUtils.isEmpty(nongji_search_edit.getText().toString().trim())) {

            url = url + "&u=" + userid + "&t=" + mokuai;
        } else {
            url = url + "&u=" + userid + "&search=" + Uri.encode(nongji_search_edit.getText().toString()) + "&t=" + mokuai;
        }
        // The callbacks run after this method returns; both paths hide the loading indicator
        // first.
        OkGoUtils.normalRequestGet(url, this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadingUtil.hide();
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // ztm '0' means success; any other value, or a JSONException while reading,
                    // shows '加载失败'.
                    String ztm = jsonObject.optString("ztm");
                    if (ztm.equals("0")) {
                        // An empty data string ends the callback early, leaving the cleared map
                        // and the previous counts.
                        if (TextUtils.isEmpty(jsonObject.getString("data"))) {
                            return;
                        }
                        dataBeans = new Gson().fromJson(jsonObject.getString("data"), new TypeToken<List<NongJiJianKongListBean>>() {
                        }.getType());
                        // Counts cover all returned machines whatever the filter: num rises for
                        // each bean, state '0' adds to offline, '1' to online, and any other state
                        // only to num. For states 1, 0, 1, 3 the counters read 4 total, 2 online
                        // and 1 offline.
                        int num = 0;
                        int zaixian = 0;
                        int lixian = 0;
                        for (int i = 0; i < dataBeans.size(); i++) {
                            num++;
                            switch (dataBeans.get(i).getState()) {
                                case "0":
                                    lixian++;
                                    break;
                                case "1":
                                    zaixian++;
                                    break;
                            }

                            // With filter 2 every bean gets a marker; otherwise only beans whose
                            // state text equals the filter number do, so filter 1 keeps state '1'.
                            if (nongji_status == 2) {
                                double lat = Double.valueOf(dataBeans.get(i).getLat());
                                double lng = Double.valueOf(dataBeans.get(i).getLng());


                                // Markers are positioned at lat2 and lng2.
                                Double lat2 = dataBeans.get(i).getLat2();
                                Double lng2 = dataBeans.get(i).getLng2();
                                LatLng latLng2 = new LatLng(lat2, lng2);
                                Marker marker = aMap.addMarker(new MarkerOptions().position(latLng2)
                                        .title(dataBeans.get(i).getImei()).snippet("")//副标题
                                        .icon(BitmapDescriptorFactory.fromBitmap
                                                (BitmapFactory.decodeResource(getResources(), R.drawable.icon_mark_nongji))));
                                // Attaching the bean is what lets render read this vehicle when
                                // its marker is tapped.
                                marker.setObject(dataBeans.get(i));

                            } else {
                                // Compares the state text with the filter turned to text, so 0
                                // matches '0' and 1 matches '1'.
                                if (dataBeans.get(i).getState().equals(String.valueOf(nongji_status))) {
                                    double lat = Double.valueOf(dataBeans.get(i).getLat());
                                    double lng = Double.valueOf(dataBeans.get(i).getLng());
                                    Double lat2 = dataBeans.get(i).getLat2();
                                    Double lng2 = dataBeans.get(i).getLng2();
                                    LatLng latLng2 = new LatLng(lat2, lng2);
                                    Marker marker = aMap.addMarker(new MarkerOptions().position(latLng2)
                                            .title(dataBeans.get(i).getImei()).snippet("")//副标题
                                            .icon(BitmapDescriptorFactory.fromBitmap
                                                    (BitmapFactory.decodeResource(getResources(), R.drawable.icon_mark_nongji))));
                                    marker.setObject(dataBeans.get(i));
                                }
                            }

                        }
                        // Counters are written only after the loop, from the full list.
                        tv_quanbu_num.setText(num + "");
                        tv_zaixian_num.setText(zaixian + "");
                        tv_lixian_num.setText(lixian + "");

                    } else {
                        Toast.makeText(NongJiJianKongActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(NongJiJianKongActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hide();
                // Network errors only toast; the map stays cleared.
                Toast.makeText(NongJiJianKongActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The AMap MapView needs the activity lifecycle forwarded; destroy, resume and pause are
        // passed through after the superclass call.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from the module selector is handled: the new key and name replace
        // the fields, zylx is recomputed, the label is updated and the list reloads.
        if (resultCode == RESULT_OK && requestCode == PublicClass.XUANZE_MOKUAI) {
            mokuaiName = data.getStringExtra("mokuaiName");
            mokuai = data.getStringExtra("mokuai");
            initZylx();
            tv_mokuai_name.setText(mokuaiName);
            getDatas();
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The map calls activate when its location layer is enabled; the client is created only on
        // the first call, and later calls just replace the listener.
        mListener = listener;
        if (mlocationClient == null) {
            // The client constructor is declared to throw; on failure the method returns with
            // mlocationClient still null, so no fixes arrive and the next activate tries again.
            try {
                mlocationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // High-accuracy mode is set on the option before it is applied to the client and
            // location starts.
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 开始定位
            mlocationClient.startLocation();
        }

    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Stops and destroys the client, then nulls it so a later activate builds a new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes arriving after deactivate are dropped because mListener is null. Error code 0
        // means success and moves the blue dot; any other code is logged under 'AmapErr' with the
        // SDK's code and message.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点

            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The map buttons change the base layer: normal and satellite switch traffic off, and the
        // navigation layer switches it on.
        switch (v.getId()) {
            case R.id.tv_biaozhun:
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);// 矢量地图模式
                aMap.setTrafficEnabled(false);//关闭实时交通
                break;
            case R.id.tv_weixing:
                aMap.setMapType(AMap.MAP_TYPE_SATELLITE);// 卫星地图模式
                aMap.setTrafficEnabled(false);
                break;
            case R.id.tv_lukuang:
                aMap.setMapType(AMap.MAP_TYPE_NAVI);
                aMap.setTrafficEnabled(true);
                break;


            case R.id.ll_quanbu_nongji:
                // Each filter card gives itself the 'touming' background, resets the other two,
                // sets nongji_status and reloads from the server instead of refiltering dataBeans,
                // so the counts refresh as well.
                ll_quanbu_nongji.setBackgroundResource(R.drawable.yuanjiao_biankuang_lvse_touming);
                ll_zaixian_nongji.setBackgroundResource(R.drawable.yuanjiao_biankuang_lvse_7a975c);
                ll_lixian_nongji.setBackgroundResource(R.drawable.yuanjiao_biankuang_lvse_7a975c);
                nongji_status = 2;
                getDatas();
                break;
            case R.id.ll_zaixian_nongji:
                ll_quanbu_nongji.setBackgroundResource(R.drawable.yuanjiao_biankuang_lvse_7a975c);
                ll_zaixian_nongji.setBackgroundResource(R.drawable.yuanjiao_biankuang_lvse_touming);
                ll_lixian_nongji.setBackgroundResource(R.drawable.yuanjiao_biankuang_lvse_7a975c);
                nongji_status = 1;
                getDatas();
                break;
            case R.id.ll_lixian_nongji:
                ll_quanbu_nongji.setBackgroundResource(R.drawable.yuanjiao_biankuang_lvse_7a975c);
                ll_zaixian_nongji.setBackgroundResource(R.drawable.yuanjiao_biankuang_lvse_7a975c);
                ll_lixian_nongji.setBackgroundResource(R.drawable.yuanjiao_biankuang_lvse_touming);
                nongji_status = 0;
                getDatas();
                break;
        }
    }

    /**
     * Turns a heading in degrees into one of eight direction labels by range tests. North covers 0
     * to 27 and 333 to 360; for example 45 gives '东北 ', 200 gives '正南 ', and anything below 0 or
     * above 360 falls through to '无 '.
     */
    private String getFangXiang(int gzfangxiang) {
        if ((gzfangxiang >= 0 && gzfangxiang < 28) || (gzfangxiang >= 333 && gzfangxiang <= 360)) {
            return "正北 ";
        }
        if (gzfangxiang >= 28 && gzfangxiang < 63) {
            return "东北 ";
        }
        if (gzfangxiang >= 63 && gzfangxiang < 118) {
            return "正东 ";
        }
        if (gzfangxiang >= 118 && gzfangxiang < 153) {
            return "东南 ";
        }
        if (gzfangxiang >= 153 && gzfangxiang < 208) {
            return "正南 ";
        }
        if (gzfangxiang >= 208 && gzfangxiang < 243) {
            return "西南";
        }
        if (gzfangxiang >= 243 && gzfangxiang < 288) {
            return "正西 ";
        }
        if (gzfangxiang >= 288 && gzfangxiang < 333) {
            return "西北 ";
        }

        return "无 ";
    }
}
