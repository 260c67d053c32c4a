/*
 * Shows nearby service points on a map and in a list, split into three categories picked by three
 * buttons. When the first GPS fix arrives, location updates stop, the point is converted to the
 * map's coordinate system and marked, and httpData fetches points on a background thread. That
 * thread parses the JSON into hzsList, wxdList and jyzList, then posts to handler_succ or
 * hanlder_fail. Those run on the main thread, hide the loading overlay and, on success, fill
 * ggList from hzsList. ggList is the one list read by the adapter, the numbered markers and the
 * call or navigation callback, so every category switch rebuilds it and then redraws the markers.
 */
package com.dalterix.chazhoubian;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.dalterix.R;
import com.dalterix.adapter.ChaZhouBianNewBaseAdapter;
import com.dalterix.dialog.NavigationDialog;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the adapter's row listener, receiving call and navigation taps with the row index
 * into ggList.
 */
public class ChaZhouBianNewActivity extends BaseActivity implements View.OnClickListener,ChaZhouBianNewBaseAdapter.MyChaZhouBianListener {

    private TextView biaotiText;    // 标题
    private ImageView blackImage;   // 标题黑色图片

    private View blackView;    // 加载页面
    private ProgressBar proBar;    // 加载中ProgressBar

    private LinearLayout hzsLinear;    // 合作社
    private LinearLayout wxdLinear;    // 维修点
    private LinearLayout jyzLinear;    // 加油站

    /**
     * Each row holds six strings: name, lxr, lxfs (used as the phone number), position, then
     * latitude and longitude already converted to map coordinates as decimal text. Indices 4 and 5
     * are parsed back to double for markers and navigation.
     */
    private List<List<String>> hzsList;    // 合作社
    private List<List<String>> wxdList;    // 维修点
    private List<List<String>> jyzList;    // 加油站
    /**
     * Shared with the adapter by reference, so it is refilled in place with clear and add and
     * never reassigned; a new list object would leave the adapter showing the old one.
     */
    private List<List<String>> ggList;  // 根据按钮过滤的list

    /**
     * Markers for the current ggList rows, kept so they can be removed before the next category is
     * drawn; the own-position marker is not in it and stays on the map.
     */
    private List<Marker> markerList;
    private MapView mapView;
    private AMap amap;
    private LocationManager locManager;
    private LocationListener gpsListener;   // 定位监听
    /**
     * Raw GPS latitude and longitude as text, empty until the first fix; they go into the request
     * unconverted and are converted again only for navigation.
     */
    private String loc_gpslat = "";
    private String loc_gpslng = "";

    private ListView mListView;
    private ChaZhouBianNewBaseAdapter mAdapter;
    private String fuwuqi_url;

    // ztm值为0 获取成功的Handler
    private Handler handler_succ = new Handler() {

        // The no-argument Handler is created while the activity is built on the main thread, so
        // this runs on the main thread even though httpData sends from a worker; that is why the
        // views and markers are updated here and not in the worker.
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            // 在加载完数据后，默认显示合作社数据
            ggList.clear();
            for (int i = 0; i < hzsList.size(); i++) {
                ggList.add(hzsList.get(i));
            }
            // The adapter re-reads ggList only after notifyDataSetChanged, and xunhuanAddMarker
            // numbers markers in the same row order, so row 1 matches marker 1.
            mAdapter.notifyDataSetChanged();

            xunhuanAddMarker(); // 循环添加标记markerList集合
        }

    };

    // ztm值不为0 获取失败的Handler
    private Handler hanlder_fail = new Handler() {

        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);

            // When the response is empty the message is sent without obj, so the text appended to
            // the toast is null.
            String fanhui_ztm = (String) msg.obj;
            Toast.makeText(ChaZhouBianNewActivity.this, "获取失败,ztm=" + fanhui_ztm,Toast.LENGTH_LONG).show();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before setContentView, so it comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chazhoubiannew);

        CloseActivityClass.activityList.add(this);

        fuwuqi_url = new PublicClass().TDFUWUQI;

        // 顶部标题栏
        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("一公里");
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);

        blackView = findViewById(R.id.chazhoubiannew_blackview);
        proBar = (ProgressBar) findViewById(R.id.chazhoubiannew_probar);

        hzsLinear = (LinearLayout) findViewById(R.id.chazhoubiannew_hzslinear); // 合作社
        wxdLinear = (LinearLayout) findViewById(R.id.chazhoubiannew_wxdlinear); // 维修点
        jyzLinear = (LinearLayout) findViewById(R.id.chazhoubiannew_jyzlinear); // 加油站

        hzsLinear.setOnClickListener(this);
        wxdLinear.setOnClickListener(this);
        jyzLinear.setOnClickListener(this);

        hzsList = new ArrayList<List<String>>();
        wxdList = new ArrayList<List<String>>();
        jyzList = new ArrayList<List<String>>();
        ggList = new ArrayList<List<String>>();

        markerList = new ArrayList<Marker>();

        mListView = (ListView) findViewById(R.id.chazhoubiannew_listView);
        mAdapter = new ChaZhouBianNewBaseAdapter(this, ggList, this);
        mListView.setAdapter(mAdapter);

        mapView = (MapView) findViewById(R.id.chazhoubiannew_mapview);
        // The MapView needs the activity's lifecycle calls; onResume, onPause, onSaveInstanceState
        // and onDestroy below forward each of them.
        mapView.onCreate(savedInstanceState);
        amap = mapView.getMap();

        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only a hint: the listener is still registered below, and no GPS fix arrives until the
        // provider is turned on.
        if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(ChaZhouBianNewActivity.this, "请打开GPS定位", Toast.LENGTH_LONG).show();
        } // 启动页面就提示打开GPS定位

        gpsListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) { // 获取经纬度
                // Updates stop on the first fix so the fetch runs once; otherwise each new fix, as
                // often as every 1000 ms, would call httpData again and append the same points to
                // the category lists, which are never cleared.
                locManager.removeUpdates(gpsListener); // 移除定位监听
                loc_gpslat = location.getLatitude() + "";
                loc_gpslng = location.getLongitude() + "";
                // The raw GPS point is converted into the map's coordinate system before the
                // camera moves and the own-position marker is placed, so the marker matches points
                // drawn from converted coordinates.
                LatLng sourceLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                CoordinateConverter converter = new CoordinateConverter(ChaZhouBianNewActivity.this);
// CoordType.GPS 待转换坐标类型
                converter.from(CoordinateConverter.CoordType.GPS);
// sourceLatLng待转换坐标点
                converter.coord(sourceLatLng);
// 执行转换操作
                LatLng desLatLng = converter.convert();
                // Zoom and centre are two separate camera moves; zoom level 13 is kept when the
                // centre changes.
                amap.moveCamera(CameraUpdateFactory.zoomTo(13));
                amap.moveCamera(CameraUpdateFactory.changeLatLng(desLatLng));
                amap.addMarker(new MarkerOptions()
                        .position(desLatLng).title("我的位置")
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
                //判断是否有网

                boolean wifi = isNetConnected(ChaZhouBianNewActivity.this);
                // Without a network the overlay is hidden here and no request is made; since
                // updates were already removed, nothing retries until the activity is opened
                // again.
                if(wifi){
                    httpData(); //请求网络地址,并解析封装数据
                }else {
                    Toast.makeText(ChaZhouBianNewActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                    blackView.setVisibility(View.GONE);
                    proBar.setVisibility(View.GONE);
                    return;
                }

            }
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
            @Override
            public void onProviderEnabled(String provider) {

            } // 该函数将在provider 被用户启用时调用
            @Override
            public void onProviderDisabled(String provider) {

            } // 该函数将在provider 被用户关闭时调用
        };
        // 以GPS定位，更新间隔1000毫秒，更新距离0米

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        // Asks for GPS fixes at most every 1000 ms with no minimum distance; reached only when
        // fine location permission is already granted, otherwise onCreate returns here and no fix
        // or fetch ever happens.
        locManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER,
                1000,
                0,
                gpsListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed first so no late fix calls into a destroyed map; this is
        // harmless when updates were already removed after the first fix.
        locManager.removeUpdates(gpsListener);
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each category button rebuilds ggList from its own list and redraws the markers, so the
        // previous category's markers disappear; the row order in the source list sets the marker
        // numbers.
        switch (v.getId()) {
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.chazhoubiannew_hzslinear:     // 合作社
                ggList.clear();
                for (int i = 0; i < hzsList.size(); i++) {
                    ggList.add(hzsList.get(i));
                }
                mAdapter.notifyDataSetChanged();

                xunhuanAddMarker();
                break;
            case R.id.chazhoubiannew_wxdlinear:     // 维修点
                ggList.clear();
                for (int i = 0; i < wxdList.size(); i++) {
                    ggList.add(wxdList.get(i));
                }
                mAdapter.notifyDataSetChanged();

                xunhuanAddMarker();
                break;
            case R.id.chazhoubiannew_jyzlinear:     // 加油站
                ggList.clear();
                for (int i = 0; i < jyzList.size(); i++) {
                    ggList.add(jyzList.get(i));
                }
                mAdapter.notifyDataSetChanged();

                xunhuanAddMarker();
                break;

        }
    }

    /**
     * HttpGetRequest is called synchronously and returns the body, so it runs on a new thread;
     * results reach the screen only through the two handlers.
     */
    private void httpData(){

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query carries the raw, unconverted GPS coordinates from loc_gpslat and
                // loc_gpslng.
                String path = fuwuqi_url+"NBzgl.do?m=list&lat="+loc_gpslat+"&lng="+loc_gpslng+"&r=500";
                HttpGetRequest request = new HttpGetRequest(ChaZhouBianNewActivity.this);
                String result= request.httpGetRequest(path); // 获取返回结果
                MyLog.e("tag", "结果:" + result);
                // On a null or empty result, the failure handler is told, so the loading overlay is
                // hidden.
                if(result==null || result.length()==0) {
                    hanlder_fail.sendEmptyMessage(0);
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing "ztm" throws JSONException, which is caught below and ends in the
                    // success message.
                    String ztm = jsonObject.getString("ztm");
                    // Success needs ztm equal to "0" and a data key; ztm "0" with no data falls to
                    // the else branch and is shown as a failure with "0".
                    if(ztm.equals("0") && jsonObject.has("data")){ // 0成功

                        JSONArray arr = jsonObject.getJSONArray("data");
                        for(int i=0;i<arr.length();i++){
                            JSONObject obj = arr.getJSONObject(i);

                            String name = obj.getString("name");  // 名称
                            String lxr = obj.getString("lxr");  // 联系人
                            String lxfs = obj.getString("lxfs");  // 联系方式
                            String position = obj.getString("position");  // 地址
                            // A missing field throws and ends the loop. Rows added so far stay in
                            // the lists, and the catch sends the success message.
                            double lat = obj.getDouble("lat"); // 纬度
                            double lng = obj.getDouble("lng"); // 经度

                            // Each point is converted the same way as the own position so the
                            // markers line up with it; the stored values are already converted, so
                            // readers of indices 4 and 5 must not convert them again.
                            LatLng sourceLatLng = new LatLng(lat, lng);
                            CoordinateConverter converter = new CoordinateConverter(ChaZhouBianNewActivity.this);
                            // CoordType.GPS 待转换坐标类型
                            converter.from(CoordinateConverter.CoordType.GPS);
                            // sourceLatLng待转换坐标点
                            converter.coord(sourceLatLng);
                            // 执行转换操作
                            LatLng desLatLng = converter.convert();

                            List<String> list = new ArrayList<String>();

                            list.add(name);
                            list.add(lxr);
                            list.add(lxfs);
                            list.add(position);
                            list.add(desLatLng.latitude+"");
                            list.add(desLatLng.longitude+"");

                            // The type code picks the category: 1 goes to wxdList, 2 to hzsList, 3
                            // to jyzList, and any other value drops the row without error. A row
                            // with type 3, for example, shows only after the jyzLinear button is
                            // pressed.
                            int type = obj.getInt("type");    // 网点类型1维修店 2.合作社 3.加油站
                            switch (type){
                                case 1: wxdList.add(list);  break;
                                case 2:hzsList.add(list);  break;
                                case 3:jyzList.add(list); break;
                            }
                        }

                        // Sent once, after the whole array is parsed, so the screen shows the
                        // loaded rows in one update and not row by row.
                        handler_succ.sendEmptyMessage(0); // 发送空消息,告诉handler可以更新页面了

                    }else{
                        Message msg = new Message();
                        msg.obj =jsonObject.getString("ztm"); // ztm不为0,告诉没有成功
                        hanlder_fail.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler_succ.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    //添加标记
    private void xunhuanAddMarker(){
        // Old markers are removed from the map before the list is cleared; clearing alone would
        // leave them drawn with no reference left to remove them.
        for (int i = 0; i < markerList.size(); i++) {
            Marker marker = markerList.get(i);
            marker.remove();
        }
        markerList.clear();
        for (int i = 0; i < ggList.size(); i++) {
            // Marker i+1 shows the row's place in the list, so the third row (i equal to 2) gets a
            // marker labelled 3. The anchor of 0 and 0.1 puts the point at the icon's left edge, a
            // tenth of the way down.
            LatLng latLng = new LatLng(Double.parseDouble(ggList.get(i).get(4)),
                    Double.parseDouble(ggList.get(i).get(5)));
            Marker marker = amap.addMarker(new MarkerOptions().position(latLng)
                    .icon(myMarker(i+1)).draggable(true)
                    .zIndex(101).anchor(0.0f,0.1f));
            markerList.add(marker);
        }
    }

    /**
     * 自定义标记图片
     * @param textNumber  显示在图片上的文字
     * **/
    private BitmapDescriptor myMarker(int textNumber) {
        // Inflated with no parent and turned into a bitmap by fromView, so each call yields a
        // separate icon carrying its own number.
        View view = getLayoutInflater().inflate(R.layout.mymarker, null);
        TextView markerText = (TextView) view.findViewById(R.id.mymarker_textview);
        markerText.setText(String.valueOf(textNumber));

        BitmapDescriptor icon = BitmapDescriptorFactory.fromView(view);

        return icon;
    }

    /**
     * 电话或导航Fun
     * @param Positon_id  1电话,2导航
     * @param Position_weizhi  列表中的位置
     * */
    @Override
    public void onClickTelOrDaoHangFun(int Positon_id, final int Position_weizhi) {
        // Positon_id 1 asks for confirmation and then calls the row's lxfs at index 2; 2 opens
        // navigation from the own position to the row's point; any other value does nothing.
        switch (Positon_id){
            case 1:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                //设置你的操作事项
                builder.setTitle("是否拨打"+ggList.get(Position_weizhi).get(2));
                builder.setCancelable(false);
                builder.setPositiveButton("拨打",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // ACTION_CALL places the call directly instead of opening the
                                // dialer, which needs the CALL_PHONE permission; without it the
                                // dialer is opened.
                                String action = ActivityCompat.checkSelfPermission(ChaZhouBianNewActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
                                Intent intent = new Intent(action, Uri.parse("tel:" + ggList.get(Position_weizhi).get(2)));
                                startActivity(intent);
                            }
                        });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
                break;
            case 2:
                // loc_gpslat and loc_gpslng hold raw GPS text, so they are converted here, while
                // the row's indices 4 and 5 were converted in httpData; both ends reach
                // NavigationDialog in the same coordinate system.
                LatLng sourceLatLng = new LatLng(Double.parseDouble(loc_gpslat), Double.parseDouble(loc_gpslng));
                CoordinateConverter converter = new CoordinateConverter(this);
                // CoordType.GPS 待转换坐标类型
                converter.from(CoordinateConverter.CoordType.GPS);
                // sourceLatLng待转换坐标点
                converter.coord(sourceLatLng);
                // 执行转换操作
                LatLng desLatLng = converter.convert();

                new NavigationDialog(ChaZhouBianNewActivity.this, desLatLng.latitude, desLatLng.longitude, Double.parseDouble(ggList.get(Position_weizhi).get(4)),
                        Double.parseDouble(ggList.get(Position_weizhi).get(5))).showNavigationAppChooser();
                break;
        }
    }
    /**
     * True only for a non-null context whose active network exists, is connected and is available;
     * any missing step returns false.
     */
    public boolean isNetConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

}
