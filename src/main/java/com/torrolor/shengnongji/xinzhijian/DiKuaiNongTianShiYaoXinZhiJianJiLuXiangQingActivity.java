/*
 * Shows one field-inspection record as a form with thirteen photo slots. It loads the record's
 * current values from the server and lets the user photograph slots, drawing the GPS coordinates
 * onto each picture. On upload it sends the photos one at a time and then posts the form. onCreate
 * reads the server addresses and user ids, starts GPS with a one-time reverse geocode of the first
 * position, and calls httpData, whose handler fills the form but prefers a per-record draft cache
 * that each edit and each captured photo writes to. Network work runs on plain threads and reports
 * back through Handler fields, which update the views on the main thread.
 */
package com.torrolor.shengnongji.xinzhijian;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.dalterix.R;
import com.torrolor.other.CoordinateConverterUtil;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.adapter.DiKuaiNongTianShiYaoZhiJianJiLuXiangQingBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.PublicClass;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新质检详情的拍照控制类
 */

public class DiKuaiNongTianShiYaoXinZhiJianJiLuXiangQingActivity extends BaseActivity implements View.OnClickListener, DiKuaiNongTianShiYaoZhiJianJiLuXiangQingBaseAdapter.MyDiKuaiNTSYJLXQZhaoPianListener {

    private TextView biaotiText, rightText1, rightText2, text_riqi, text_weizhi, text_weizhi2;
    private ImageView blackImage, bigImage;
    private EditText edit_xiangmuqu, edit_hezuoshe, edit_name, edit_dianhua, edit_zjmj, edit_fzdx, edit_zwlx, edit_psnymc, edit_zysj, edit_beizhu;
    private ListView mListView;
    private DiKuaiNongTianShiYaoZhiJianJiLuXiangQingBaseAdapter mAdapter;
    private View blackView;
    private ProgressBar proBar;
    private String chuan_id, chuan_alias, chuan_bz;//数据库id,别名,编别
    private String upHezuoshe, upXingming, upDianhua, upZJMJ, upZYSJ, upFZDX, upZWLX, upPSNYMC, upBeizhu, upXian; //服务器的值
    /**
     * Both the fetch (m=find) and the form upload (m=check) post to this same path appended to
     * fuwuqi_url; only the m parameter and the other fields differ.
     */
    private String huoqu_url = "NZhijian.do", upload_url = "NZhijian.do";//数据获取和上传的url
    private LocationManager locManager;
    private LocationListener gpsListener;
    private String loc_lat = "", loc_lng = "";  //定位的经纬度
    private GeocodeSearch geocodeSearch;
    /**
     * Set on the first location update so that reverseGeocode runs once per activity instance;
     * later updates only refresh the coordinate text.
     */
    private boolean isFanMa = false;
    private String photo_name;       //图片名
    private String fuwuqi_url, fuwuqi_qi_url;     //服务器地址
    private String uid_rgzj, uid_qi;  //人工质检用户id,起平的用户id
    /**
     * Thirteen slots of local photo paths, indexed by the adapter's position, with an empty string
     * marking an empty slot. The value 13 used as an end marker elsewhere in this class is this
     * length.
     */
    private String[] imageArr = {"", "", "", "", "", "", "", "", "", "", "", "", ""}; //保存图片路径
    /**
     * Server file names for the same thirteen slots, filled from the fetched record and from each
     * successful image upload; these, not the local paths, go into the form's photos field.
     */
    private String[] upImageArr = {"", "", "", "", "", "", "", "", "", "", "", "", ""};//保存服务器图片名
    /**
     * index is the slot the camera is shooting for, set in paizhaoclickFun and read in
     * onActivityResult. upindex is the slot being uploaded, or 13 once the upload chain has handed
     * over to the form upload.
     */
    private int index, upindex = 0; //图片的位置和上传图片的位置
    /**
     * Set in onDestroy; httpData and upJiBenXinXi check it before starting a thread, while a
     * thread already running still finishes and posts to its handler.
     */
    private Boolean isStop = false;
    /**
     * Draft cache for this record: the ten form fields under fixed keys plus a photos string of
     * local paths. It persists after the screen closes and is emptied only when the form upload
     * returns status 0.
     */
    private SharedPreferences hcShare;
    private SharedPreferences.Editor hcEditor;
    /**
     * Photos are written here under generated names and later overwritten in place by the stamped,
     * compressed copy.
     */
    private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";//图片存放的路径

    /**
     * Wires the views, reads the stored server address and user ids, restores the camera slot,
     * photo name and coordinates after recreation, starts GPS, and begins the record fetch behind
     * a progress overlay. requestWindowFeature must run before setContentView, which is why it
     * comes first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //没有标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dikuainongtianshiyaozhaopian);
        // Created before any location listener is registered, so geocodeSearch already exists when
        // the first update triggers fanbianmaFun.
        initGeocodeSearch();
        SharedPreferences fwqShare = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
        fuwuqi_qi_url = fwqShare.getString("fuwuqi_url", "");//起平的地址
        SharedPreferences qpUserShare = getSharedPreferences("userid", MODE_PRIVATE);
        uid_qi = qpUserShare.getString("userid", "");//起平的用户id
        // This inspection server address prefixes every request URL here, while the address read
        // from preferences above is only passed along as the host_url parameter.
        fuwuqi_url = new PublicClass().TDFUWUQI;  // 人工质检服务器地址
        SharedPreferences rgzjShare = getSharedPreferences("rgzjzhlogin_success", MODE_PRIVATE);
        uid_rgzj = rgzjShare.getString("userid", "");//人工质检用户id
        Intent intent = getIntent();
        chuan_id = intent.getStringExtra("id");//数据库id
        chuan_alias = intent.getStringExtra("dkid");//地块别名
        // After recreation, for example while the camera app was in front, these restore the slot
        // and file name that onActivityResult needs to find the photo, and the last coordinates so
        // the user need not wait for GPS again.
        if (savedInstanceState != null) {
            photo_name = savedInstanceState.getString("photo_name");
            index = savedInstanceState.getInt("index");
            loc_lat = savedInstanceState.getString("loc_lat", "");
            loc_lng = savedInstanceState.getString("loc_lng", "");
        }
        chuan_bz = intent.getStringExtra("bz");//作物编别
        MyLog.e("tag", "传过来的id----" + chuan_id);
        // The preference file name joins crop type, record id and alias, so each record keeps its
        // own draft; a missing extra is concatenated as the text null.
        hcShare = getSharedPreferences("qipingtaidknongtianshiyaozjhc" + chuan_bz + chuan_id + chuan_alias, MODE_PRIVATE);
        hcEditor = hcShare.edit();
        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("质检地块");
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);
        rightText1 = (TextView) findViewById(R.id.biaoti_title_rightbutton2);
        rightText1.setText("上传");
        rightText1.setOnClickListener(this);
        rightText2 = (TextView) findViewById(R.id.biaoti_title_rightbutton1);
        rightText2.setVisibility(View.GONE);
        text_riqi = (TextView) findViewById(R.id.nongjichezhaopian_text_riqi);
        text_weizhi = (TextView) findViewById(R.id.nongjichezhaopian_text_weizhi);
        text_weizhi2 = (TextView) findViewById(R.id.nongjichezhaopian_text_weizhi2);
        edit_xiangmuqu = (EditText) findViewById(R.id.nongjichezhaopian_edit_xiangmuqu);
        edit_hezuoshe = (EditText) findViewById(R.id.nongjichezhaopian_edit_hezuoshe);
        edit_name = (EditText) findViewById(R.id.nongjichezhaopian_edit_jizhuname);
        edit_dianhua = (EditText) findViewById(R.id.nongjichezhaopian_edit_dianhua);
        edit_zjmj = (EditText) findViewById(R.id.nongjichezhaopian_edit_zhijianmianji);
        edit_fzdx = (EditText) findViewById(R.id.nongjichezhaopian_edit_fangzhiduixiang);
        edit_zwlx = (EditText) findViewById(R.id.nongjichezhaopian_edit_zuowuleixing);
        edit_psnymc = (EditText) findViewById(R.id.nongjichezhaopian_edit_nongyaomingcheng);
        edit_zysj = (EditText) findViewById(R.id.nongjichezhaopian_edit_zuoyeshijian);
        edit_beizhu = (EditText) findViewById(R.id.nongjichezhaopian_edit_beizhu);
        mListView = (ListView) findViewById(R.id.nongjichezhaopian_listview);
        // The adapter receives the same two arrays this activity later changes in place before
        // calling notifyDataSetChanged, and it reaches paizhaoclickFun and imageclickFun through
        // this listener.
        mAdapter = new DiKuaiNongTianShiYaoZhiJianJiLuXiangQingBaseAdapter(this, imageArr, upImageArr, this, fuwuqi_url);
        mListView.setAdapter(mAdapter);
        blackView = findViewById(R.id.nongjichezhaopian_blackview);
        proBar = (ProgressBar) findViewById(R.id.nongjichezhaopian_probar);
        bigImage = (ImageView) findViewById(R.id.nongjichezhaopian_bigimage);
        bigImage.setOnClickListener(this);
        // 初始化
        locManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only a warning: the listener is still registered below, and updates arrive once the user
        // turns GPS on.
        if (!(locManager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
            Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();
        }
        // 定义监听器
        gpsListener = new LocationListener() {
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onLocationChanged(Location location) {
                // Locale.US keeps a dot as decimal separator, so Double.parseDouble in
                // fanbianmaFun and onActivityResult can read these strings back; six decimals give
                // values such as 30.123456.
                loc_lat = String.format(Locale.US, "%.6f", location.getLatitude());
                loc_lng = String.format(Locale.US, "%.6f", location.getLongitude());
                text_weizhi.setText("定位(GPS):" + loc_lat + "---" + loc_lng);
                MyLog.e("tag", loc_lat + "--" + loc_lng);
                // The flag is set before the call, so an update arriving while the query is
                // pending does not start a second one.
                if (isFanMa == false) {
                    isFanMa = true;
                    fanbianmaFun();
                }
            }
        };
        // Without fine location permission (the GPS provider needs it), it is requested, and GPS
        // starts from onRequestPermissionsResult once it is granted.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 10087);
        } else {
            // Updates come at most every 2000 ms with no minimum distance; each one overwrites
            // loc_lat and loc_lng, so photos and the form use the latest position.
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
        }
        text_weizhi.setText("GPS定位中......");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        text_riqi.setText("日期:" + str);
        // The overlay stays until one of the fetch handlers hides it; without a network it is
        // hidden at once and the form stays empty.
        blackView.setVisibility(View.VISIBLE);
        proBar.setVisibility(View.VISIBLE);
        if (isNetConnected(this)) {
            httpData();
        } else {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
        }
        // Each watcher commits its field to the draft cache on every change, including when
        // handler_hqsuc fills the field with setText, so server values shown in the form are
        // cached too.
        edit_xiangmuqu.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The key names used by these watchers must match the ones handler_hqsuc reads and
                // handler_data clears.
                hcEditor.putString("xian", edit_xiangmuqu.getText().toString());
                hcEditor.commit();
            }
        });
        edit_hezuoshe.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("hezuoshe", edit_hezuoshe.getText().toString());
                hcEditor.commit();
            }
        });
        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("name", edit_name.getText().toString());
                hcEditor.commit();
            }
        });
        edit_dianhua.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("dianhua", edit_dianhua.getText().toString());
                hcEditor.commit();
            }
        });
        edit_zjmj.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("zjmj", edit_zjmj.getText().toString());
                hcEditor.commit();
            }
        });
        edit_zysj.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("zysj", edit_zysj.getText().toString());
                hcEditor.commit();
            }
        });
        edit_fzdx.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("fzdx", edit_fzdx.getText().toString());
                hcEditor.commit();
            }
        });
        edit_zwlx.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("zwlx", edit_zwlx.getText().toString());
                hcEditor.commit();
            }
        });
        edit_psnymc.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("psnymc", edit_psnymc.getText().toString());
                hcEditor.commit();
            }
        });
        edit_beizhu.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("beizhu", edit_beizhu.getText().toString());
                hcEditor.commit();
            }
        });
    }

    //GPS的回调
    private void fanbianmaFun() {
        // Runs only after the listener has set loc_lat and loc_lng, so both parse. The GPS reading
        // is WGS-84 and is converted to GCJ-02 because the query below is typed
        // GeocodeSearch.AMAP.
        double latitude = Double.parseDouble(loc_lat);
        double longitude = Double.parseDouble(loc_lng);
        final LatLng point = CoordinateConverterUtil.wgs84ToGCJ02(latitude, longitude);  //gps坐标变成高德坐标
        reverseGeocode(point.latitude, point.longitude);
    }

    //逆编码初始化
    private void initGeocodeSearch() {
        try {
            // If construction throws AMapException, only the stack trace is printed and no
            // listener is attached.
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                }

                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {
                    // A non-success code and a result without an address show the same failure
                    // text; no retry follows because isFanMa stays true.
                    if (resultCode == AMapException.CODE_AMAP_SUCCESS) {
                        if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                            String addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                            text_weizhi2.setText("位置描述:" + addressName);
                        } else {
                            text_weizhi2.setText("反编码失败!");
                        }
                    } else {
                        text_weizhi2.setText("反编码失败!");
                    }
                }
            });
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    // 逆编码
    private void reverseGeocode(double lat, double lng) {
        LatLonPoint point = new LatLonPoint(lat, lng);
        // 200 is the search radius around the point; getFromLocationAsyn returns at once and the
        // answer arrives in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, the upload button runs the checks and starts the upload chain,
        // and a tap on the enlarged photo hides it. rightbutton1 is hidden in onCreate and its
        // case does nothing.
        switch (v.getId()) {
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.biaoti_title_rightbutton1:
                break;
            case R.id.biaoti_title_rightbutton2: //上传
                // The checks run in this order and stop at the first failure: network, a location
                // reading (its coordinates are sent), the four required fields, then the dollar
                // sign in those fields and in the remarks.
                if (isNetConnected(this) == false) {
                    Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (loc_lat.equals("")) {
                    Toast.makeText(this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edit_xiangmuqu.getText().toString().length() == 0 || edit_hezuoshe.getText().toString().length() == 0 || edit_name.getText().toString().length() == 0 || edit_dianhua.getText().toString().length() == 0) {
                    Toast.makeText(this, "项目县、合作社、姓名、电话必填", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edit_xiangmuqu.getText().toString().contains("$") || edit_hezuoshe.getText().toString().contains("$") || edit_name.getText().toString().contains("$") || edit_dianhua.getText().toString().contains("$")) {
                    Toast.makeText(this, "不能含有$符号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edit_beizhu.getText().toString().length() != 0 && edit_beizhu.getText().toString().contains("$")) {
                    Toast.makeText(this, "备注不能含有$符号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The overlay is shown before either path and is hidden only by the handler that
                // ends the chain.
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                // Example: with photos in slots 1 and 5 and upindex 0, the search stops at 1, so
                // slot 1 is uploaded first. With upindex 13 the loop does not run and xu is 13.
                int xu = upindex;  //上传图片的序号
                for (; xu < imageArr.length; xu++) {  //从前到后寻找没有上传的图片
                    if (imageArr[xu].equals("") == false) {
                        upindex = xu;
                        break;
                    }
                }
                // Reaching 13 means no slot from upindex onward holds a local path, so only the
                // form is sent. The search starts at upindex, so slots before it are not
                // revisited. After any server answer to the form upload, upindex is 13, so a later
                // tap sends the form only, unless a new photo moved upindex back to its slot.
                if (xu != 13 && upindex != 13) { //还有未上传的图片
                    uploadImage();
                } else {
                    upJiBenXinXi();
                }
                break;
            case R.id.nongjichezhaopian_bigimage:
                bigImage.setImageResource(R.drawable.moren);
                System.gc();
                bigImage.setVisibility(View.GONE);
                break;
        }
    }

    //上传逻辑的图片
    private void uploadImage() {
        // Uploads the photo in slot upindex on a new thread. A reply of exactly 重新上传, or one that
        // does not split on commas into exactly two parts, goes to handler_pfail; otherwise the
        // whole reply goes to handler_psucc. upindex must not change while the thread runs,
        // because handler_psucc writes to that same slot.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = fuwuqi_url + "FileUploadServlet";
                File kk_file = new File(imageArr[upindex]);
                String res = UploadImageUtil.uploadFile(kk_file, url);
                MyLog.e("tag", "res:" + res);
                if (res.equals("重新上传") == true) {
                    handler_pfail.sendEmptyMessage(2);
                } else {
                    String[] replyParts = res.split(",");
                    if (replyParts.length != 2) {
                        handler_pfail.sendEmptyMessage(2);
                    } else {
                        Message msg = new Message();
                        msg.obj = res;
                        handler_psucc.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    //上传基本信息
    private void upJiBenXinXi() {
        // Posts the form with the server file names of all thirteen slots. An empty or null reply
        // goes to handler_null, a reply that is not JSON or lacks ztm goes to handler_ztm, and
        // otherwise the ztm value goes to handler_data. Does nothing once isStop is set.
        if (isStop == false) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = fuwuqi_url + upload_url;
                    String photos = "";
                    // Builds thirteen entries joined by $, with 0 for an empty slot. For example,
                    // names a.jpg in slot 0 and b.jpg in slot 2 give
                    // a.jpg$0$b.jpg$0$0$0$0$0$0$0$0$0$0; httpData splits the same format back.
                    for (int i = 0; i < upImageArr.length; i++) {
                        if (i == 0) {
                            if (upImageArr[i].equals("")) {
                                photos = "0";
                            } else {
                                photos = upImageArr[i];
                            }
                        } else {
                            if (upImageArr[i].equals("")) {
                                photos = photos + "$0";
                            } else {
                                photos = photos + "$" + upImageArr[i];
                            }
                        }
                    }
                    // leixing and zuoye are fixed at 2 here and in the fetch, and id and alias
                    // reuse the intent values that httpData sent, so both requests address the
                    // same record.
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("m", "check"));
                    params.add(new BasicNameValuePair("id", chuan_id));   //id
                    params.add(new BasicNameValuePair("xian", edit_xiangmuqu.getText().toString()));
                    params.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText().toString()));
                    params.add(new BasicNameValuePair("xingming", edit_name.getText().toString()));
                    params.add(new BasicNameValuePair("dianhua", edit_dianhua.getText().toString()));
                    params.add(new BasicNameValuePair("lng", loc_lng));   //经度
                    params.add(new BasicNameValuePair("lat", loc_lat));   //纬度
                    params.add(new BasicNameValuePair("leixing", "2")); //类型
                    params.add(new BasicNameValuePair("zuoye", "2")); //作业
                    params.add(new BasicNameValuePair("biezhu", edit_beizhu.getText().toString())); //备注
                    params.add(new BasicNameValuePair("zjmj", edit_zjmj.getText().toString()));  //质检面积
                    params.add(new BasicNameValuePair("fzdx", edit_fzdx.getText().toString()));  //防治对象
                    params.add(new BasicNameValuePair("zwlx", edit_zwlx.getText().toString()));  //作物类型
                    params.add(new BasicNameValuePair("psnymc", edit_psnymc.getText().toString()));    //农药名称
                    params.add(new BasicNameValuePair("zysj", edit_zysj.getText().toString())); //作业时间
                    params.add(new BasicNameValuePair("photos", photos));
                    params.add(new BasicNameValuePair("alias", chuan_alias)); //别名
                    params.add(new BasicNameValuePair("host_url", fuwuqi_qi_url));  //起平的地址
                    params.add(new BasicNameValuePair("host_u", uid_qi));  //起平的用户id
                    params.add(new BasicNameValuePair("u", uid_rgzj));  //人工质检用户id
                    HttpPostRequest hprequest = new HttpPostRequest(DiKuaiNongTianShiYaoXinZhiJianJiLuXiangQingActivity.this);
                    String result = hprequest.httpPostRequest(url, params);
                    MyLog.e("tag", "结果:" + result);
                    if (result == null || result.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                    } else {
                        try {
                            JSONObject jObject = new JSONObject(result);
                            if (jObject.has("ztm") == false) {
                                handler_ztm.sendEmptyMessage(1);
                            } else {
                                String ztm = jObject.getString("ztm");
                                Message msg = new Message();
                                msg.obj = ztm;
                                handler_data.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler_ztm.sendEmptyMessage(1);
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    public void paizhaoclickFun(int pos) {
        if (loc_lat.equals("")) {
            Toast.makeText(this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
            return;
        } else {
            index = pos;
                int checkCameraPermission = ContextCompat.checkSelfPermission(DiKuaiNongTianShiYaoXinZhiJianJiLuXiangQingActivity.this, Manifest.permission.CAMERA);
                if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10086);
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File savedir = new File(camera_path);
                    if (!savedir.exists()) {
                        savedir.mkdirs();
                    }
                    Date date = new Date(System.currentTimeMillis());
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                    // Names have one-second resolution: MT, fourteen timestamp digits, then .jpg.
                    // Two shots within the same second share a name.
                    photo_name = "MT" + format.format(date) + ".jpg";
                    File file = new File(savedir, photo_name);
                    intent.putExtra("orientation", 0);
                    // The camera writes the full-size photo to this file. photo_name is kept in a
                    // field and in the saved state because onActivityResult builds the path from
                    // it rather than from the result intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    startActivityForResult(intent, 102);
                }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10087 && locManager != null && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
        }
        if (requestCode == 10086) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File savedir = new File(camera_path);
                if (! savedir.exists()) {
                    savedir.mkdirs();
                }
                Date date = new Date(System.currentTimeMillis());
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                photo_name = "MT" + format.format(date) + ".jpg";
                File file = new File(savedir, photo_name);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(intent, 102);
            } else {
                Toast.makeText(this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void imageclickFun(Bitmap bgImageBitmap) {
        bigImage.setImageBitmap(bgImageBitmap);
        bigImage.setVisibility(View.VISIBLE);
    }

    /**
     * After a successful capture, reads the photo back shrunk, draws the coordinates onto it, and
     * writes it as JPEG over the same file. It then records the path in slot index and saves all
     * slot paths to the draft cache. The file is located by camera_path and photo_name, not by the
     * result intent.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the slot unchanged.
        if (resultCode == RESULT_OK) {
            // Storage must be mounted because both the read and the write use the external
            // directory; otherwise the slot is left as it was.
            String sdStatus = Environment.getExternalStorageState();
            if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
                return;
            }
            // compressImageFromFile returns null when the file cannot be opened, for example when
            // the camera wrote nothing.
            Bitmap bm = compressImageFromFile(camera_path + "/" + photo_name);
            if (bm == null) {
                Toast.makeText(this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
                return;
            }
            // Canvas needs a mutable bitmap, so a mutable RGB_565 copy is made and used as the
            // drawing target.
            Bitmap bm2 = bm.copy(Bitmap.Config.RGB_565, true);
            Canvas canvas = new Canvas(bm2);
            canvas.drawBitmap(bm, 0, 0, null);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            paint.setColor(Color.RED);
            paint.setTextSize(26.0f);
            paint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
            paint.setTextAlign(Paint.Align.LEFT);
            // Longitude comes first and both values are rounded to four places; for example, a
            // reading of 30.567812 and 120.123449 gives 坐标: 120.1234,30.5678.
            String str = "坐标: " + String.format("%.4f", Double.parseDouble(loc_lng)) + "," + String.format("%.4f", Double.parseDouble(loc_lat));
            // The text is drawn 20 px from the left with its baseline 30 px above the bottom edge
            // of the scaled image, at size 26 in red.
            canvas.drawText(str, 20, bm.getHeight() - 30, paint);
            canvas.save();
            canvas.restore();
            // The source bitmap is not needed once drawn; freeing it before the JPEG encode lowers
            // peak memory.
            if (!bm.isRecycled()) {
                bm.recycle();
                System.gc();
            }
            File savedir = new File(camera_path);
            if (!savedir.exists()) {
                savedir.mkdir();
            }
            File file = new File(savedir, photo_name);
            try {
                // Overwrites the camera's original file with the stamped copy at JPEG quality 70;
                // if writing throws, only the stack trace is printed and the slot is still set
                // below.
                BufferedOutputStream bos = new BufferedOutputStream(
                        new FileOutputStream(file));
                try {
                    bm2.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            imageArr[index] = camera_path + "/" + photo_name;
            // Moves the upload start back to a slot earlier than upindex. For example, after a
            // finished upload leaves upindex at 13, retaking slot 4 sets it to 4, so the next
            // upload tap sends slot 4 and each filled slot after it.
            if (index < upindex) {
                upindex = index;
            }
            mAdapter.notifyDataSetChanged();
            MyLog.e("tag", "照片的路径:" + imageArr[index]);
            String photos = "";
            // Uses the same 13-entry $ format as the form's photos field, but with local paths;
            // handler_hqsuc reads it back into imageArr on the next successful fetch.
            for (int i = 0; i < imageArr.length; i++) {
                if (i == 0) {
                    if (imageArr[i].equals("")) {
                        photos = "0";
                    } else {
                        photos = imageArr[i];
                    }
                } else {
                    if (imageArr[i].equals("")) {
                        photos = photos + "$0";
                    } else {
                        photos = photos + "$" + imageArr[i];
                    }
                }
            }
            hcEditor.putString("photos", photos);
            hcEditor.commit();
            if (!bm2.isRecycled()) {
                bm2.recycle();
                System.gc();
            }
            if (!bm.isRecycled()) {
                bm.recycle();
                System.gc();
            }
        }
    }

    /**
     * Decodes the file at a reduced size to save memory. A first pass reads only the dimensions, a
     * sampling ratio is chosen from them, and a second pass decodes in RGB_565. Returns null if
     * opening or closing the stream throws.
     */
    private Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;// 只读边,不读内容
        try {
            BitmapFactory.decodeFile(srcPath, newOpts);
            int w = newOpts.outWidth;
            int h = newOpts.outHeight;
            int beSampleSize;
            int be2;
            // A portrait image is measured against 480 wide by 640 high, a landscape one against
            // 640 by 480, using integer division. Example: 3000 wide by 4000 high gives 4000/640 =
            // 6 (not 6.25) and 3000/480 = 6.
            if (h > w) {
                beSampleSize = (int) Math.ceil(h / 640);
                be2 = (int) Math.ceil(w / 480);
            } else {
                beSampleSize = (int) Math.ceil(h / 480);
                be2 = (int) Math.ceil(w / 640);
            }
            // The smaller ratio is kept so that neither side shrinks below its limit. Example:
            // 4000 wide by 2000 high gives 2000/480 = 4 and 4000/640 = 6, so 4, which decodes to
            // 1000 by 500.
            if (beSampleSize >= be2) {
                beSampleSize = be2;
            }
            MyLog.e("tag", "压缩比率:" + beSampleSize);
            // A ratio of 0 occurs when either side is under its limit, such as width 400 in a
            // portrait, and the image is then decoded at full size. The decoder rounds
            // inSampleSize down to a power of two.
            if (beSampleSize > 0) {
                newOpts.inSampleSize = beSampleSize;// 设置缩放比例
            } else {
                newOpts.inSampleSize = 1;
            }
            // RGB_565 stores two bytes per pixel instead of four, halving the decoded size.
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            newOpts.inPurgeable = true;// 同时设置才会有效
            newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
            newOpts.inJustDecodeBounds = false;

            FileInputStream fs = new FileInputStream(srcPath);
            Bitmap bitmap = BitmapFactory.decodeStream(fs, null, newOpts);
            fs.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    //图片上传失败
    private Handler handler_pfail = new Handler() {
        // Ends the chain after a failed image upload without changing upindex, so the next upload
        // tap retries from the failed slot while slots already uploaded keep their server names.
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(DiKuaiNongTianShiYaoXinZhiJianJiLuXiangQingActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };

    //图片上传成功
    private Handler handler_psucc = new Handler() {
        // Runs after each successful image upload. It stores the server name, then looks for the
        // next filled slot after the current one and uploads it; after the last one it sets
        // upindex to 13 and posts the form. Example: filled slots 1 and 5 upload 1, then 5, then
        // the form.
        public void handleMessage(Message msg) {
            String res = (String) msg.obj;
            String[] replyParts = res.split(",");
            // This is the second comma part of the reply; uploadImage has already checked that
            // there are exactly two parts.
            upImageArr[upindex] = replyParts[1];
            int next = upindex + 1;
            for (; next < imageArr.length; next++) {  //从前到后寻找没有上传的图片
                if (imageArr[next].equals("") == false) {
                    upindex = next;
                    break;
                }
            }
            // next reaches 13 only when no filled slot follows; setting upindex to 13 makes the
            // next upload tap skip the images.
            if (next == 13) { //上传完了全部图片
                upindex = 13;
                upJiBenXinXi();
            } else {
                uploadImage();
            }
        }
    };

    /**
     * Each outcome of the form upload sets upindex to 13, so a later tap re-sends only the form,
     * with the server names already in upImageArr.
     */
    private Handler handler_null = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 13;
            Toast.makeText(DiKuaiNongTianShiYaoXinZhiJianJiLuXiangQingActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };

    private Handler handler_ztm = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 13;
            Toast.makeText(DiKuaiNongTianShiYaoXinZhiJianJiLuXiangQingActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Maps the ztm status of the form upload to a message. Only 0 counts as success: the draft
     * cache is emptied so a later visit starts from server values, and the screen closes. Any
     * other status keeps the draft and the screen.
     */
    private Handler handler_data = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 13;
            String ztm = (String) msg.obj;
            if (ztm.equals("001101") == true) {
                Toast.makeText(DiKuaiNongTianShiYaoXinZhiJianJiLuXiangQingActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
            } else if (ztm.equals("000103") == true) {
                Toast.makeText(DiKuaiNongTianShiYaoXinZhiJianJiLuXiangQingActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
            } else if (ztm.equals("000102") == true) {
                Toast.makeText(DiKuaiNongTianShiYaoXinZhiJianJiLuXiangQingActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
            } else if (ztm.equals("0")) {
                hcEditor.putString("xian", "");
                hcEditor.putString("hezuoshe", "");
                hcEditor.putString("name", "");
                hcEditor.putString("dianhua", "");
                hcEditor.putString("zjmj", "");
                hcEditor.putString("zysj", "");
                hcEditor.putString("fzdx", "");
                hcEditor.putString("zwlx", "");
                hcEditor.putString("psnymc", "");
                hcEditor.putString("beizhu", "");
                hcEditor.putString("photos", "");
                hcEditor.commit();
                Toast.makeText(DiKuaiNongTianShiYaoXinZhiJianJiLuXiangQingActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(DiKuaiNongTianShiYaoXinZhiJianJiLuXiangQingActivity.this, "ztm为:" + ztm + ",上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    //数据的http请求
    private void httpData() {
        // Fetches the record (m=find, page 1 of size 30) on a new thread. With ztm 0 it copies the
        // first element of data into the up fields and fills upImageArr from its photos string,
        // then signals handler_hqsuc. A null or empty reply, or a JSON error, goes to
        // handler_hqnull; a missing or non-zero ztm goes to handler_hqztm.
        if (isStop == false) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = fuwuqi_url + huoqu_url;
                    MyLog.e("tag", "获取url:" + url);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("m", "find"));
                    params.add(new BasicNameValuePair("leixing", "2")); //类型
                    params.add(new BasicNameValuePair("zuoye", "2")); //作业
                    params.add(new BasicNameValuePair("id", chuan_id));
                    params.add(new BasicNameValuePair("alias", chuan_alias));
                    params.add(new BasicNameValuePair("host_url", fuwuqi_qi_url));
                    params.add(new BasicNameValuePair("u", uid_rgzj));
                    params.add(new BasicNameValuePair("pageNo", "1"));  //页数
                    params.add(new BasicNameValuePair("pageSize", "30"));  //每页条数
                    HttpPostRequest hprequest = new HttpPostRequest(DiKuaiNongTianShiYaoXinZhiJianJiLuXiangQingActivity.this);
                    String result = hprequest.httpPostRequest(url, params);
                    MyLog.e("tag", "返回数据:" + result);
                    if (result == null || result.length() == 0) {
                        handler_hqnull.sendEmptyMessage(0);
                    } else {
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.has("ztm") == false) {
                                handler_hqztm.sendEmptyMessage(1);
                            } else {
                                String ztm = object.getString("ztm");
                                if (ztm.equals("0")) {
                                    JSONArray msgArray = object.getJSONArray("data");
                                    // getJSONObject(0) throws JSONException on an empty data
                                    // array, which ends in handler_hqnull; so does any missing key
                                    // read below.
                                    JSONObject jObject = msgArray.getJSONObject(0);
                                    upXian = jObject.getString("xian");
                                    upHezuoshe = jObject.getString("hezuoshe");
                                    upXingming = jObject.getString("xingming");
                                    upDianhua = jObject.getString("dianhua");
                                    upZJMJ = jObject.getString("zjmj");
                                    upZYSJ = jObject.getString("zysj");
                                    upFZDX = jObject.getString("fzdx");
                                    upZWLX = jObject.getString("zwlx");
                                    upPSNYMC = jObject.getString("psnymc");
                                    upBeizhu = jObject.getString("biezhu");
                                    String photos = jObject.getString("photos");
                                    // The $ is placed in a character class because a bare $ is a
                                    // regex end anchor; for example, a.jpg$0$b.jpg splits into
                                    // three parts.
                                    String sloves[] = photos.split("[$]");
                                    for (int i = 0; i < sloves.length; i++) {
                                        // A 0 part leaves its slot as it was, and slots past the
                                        // last part are untouched, so only named slots are
                                        // written.
                                        if (sloves[i].equals("0")) {
                                        } else {
                                            upImageArr[i] = sloves[i];
                                        }
                                    }
                                    handler_hqsuc.sendEmptyMessage(2);
                                } else {
                                    handler_hqztm.sendEmptyMessage(1);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler_hqnull.sendEmptyMessage(0);
                        }
                    }
                }
            }).start();
        }
    }

    // 获取数据的成功
    private Handler handler_hqsuc = new Handler() {
        // For each of the ten fields, a non-empty draft value wins over the server value, so
        // unsent edits survive reopening the screen. The setText calls fire the watchers, which
        // write the chosen value back into the cache.
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
            if (hcShare.getString("xian", "").equals("") == false) {
                edit_xiangmuqu.setText(hcShare.getString("xian", ""));
            } else {
                edit_xiangmuqu.setText(upXian);
            }
            if (hcShare.getString("hezuoshe", "").equals("") == false) {
                edit_hezuoshe.setText(hcShare.getString("hezuoshe", ""));
            } else {
                edit_hezuoshe.setText(upHezuoshe);
            }
            if (hcShare.getString("name", "").equals("") == false) {
                edit_name.setText(hcShare.getString("name", ""));
            } else {
                edit_name.setText(upXingming);
            }
            if (hcShare.getString("dianhua", "").equals("") == false) {
                edit_dianhua.setText(hcShare.getString("dianhua", ""));
            } else {
                edit_dianhua.setText(upDianhua);
            }
            if (hcShare.getString("zjmj", "").equals("") == false) {
                edit_zjmj.setText(hcShare.getString("zjmj", ""));
            } else {
                edit_zjmj.setText(upZJMJ);
            }
            if (hcShare.getString("zysj", "").equals("") == false) {
                edit_zysj.setText(hcShare.getString("zysj", ""));
            } else {
                edit_zysj.setText(upZYSJ);
            }
            if (hcShare.getString("fzdx", "").equals("") == false) {
                edit_fzdx.setText(hcShare.getString("fzdx", ""));
            } else {
                edit_fzdx.setText(upFZDX);
            }
            if (hcShare.getString("zwlx", "").equals("") == false) {
                edit_zwlx.setText(hcShare.getString("zwlx", ""));
            } else {
                edit_zwlx.setText(upZWLX);
            }
            if (hcShare.getString("psnymc", "").equals("") == false) {
                edit_psnymc.setText(hcShare.getString("psnymc", ""));
            } else {
                edit_psnymc.setText(upPSNYMC);
            }
            if (hcShare.getString("beizhu", "").equals("") == false) {
                edit_beizhu.setText(hcShare.getString("beizhu", ""));
            } else {
                edit_beizhu.setText(upBeizhu);
            }
            // Local photo paths come only from the draft cache, since the fetch returns server
            // names; a 0 entry clears its slot.
            if (hcShare.getString("photos", "").equals("") == false) {
                String photos = hcShare.getString("photos", "");
                String sloves[] = photos.split("[$]");
                for (int i = 0; i < sloves.length; i++) {
                    if (sloves[i].equals("0")) {
                        imageArr[i] = "";
                    } else {
                        imageArr[i] = sloves[i];
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Hides the overlay after a fetch with no usable reply. The form is left unfilled, and the
     * draft cache is not loaded because only handler_hqsuc reads it.
     */
    private Handler handler_hqnull = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(DiKuaiNongTianShiYaoXinZhiJianJiLuXiangQingActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Same as the null case, but for a reply whose ztm is missing or not 0; the draft cache is
     * likewise not loaded.
     */
    private Handler handler_hqztm = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(DiKuaiNongTianShiYaoXinZhiJianJiLuXiangQingActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
        }
    };

    // 判断是否有网络连接
    public boolean isNetConnected(Context context) {
        // Returns true only when an active network exists, is connected, and reports itself
        // available; a null context or no active network gives false.
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netinfo = manager.getActiveNetworkInfo();
            if (netinfo != null && netinfo.isConnected()) {
                return netinfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Saves the four values that onCreate restores: the pending photo name and slot, and the last
     * coordinates. Form text, imageArr and upindex are not saved; the form and photo paths come
     * back from the draft cache through the fetch.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo_name", photo_name);
        outState.putInt("index", index);
        outState.putString("loc_lat", loc_lat);
        outState.putString("loc_lng", loc_lng);
    }

    /**
     * Blocks new fetch and form requests, stops GPS updates, and drops the listener. isStop is
     * checked only by httpData and upJiBenXinXi, so an image upload thread already running still
     * posts to its handler.
     */
    @Override
    protected void onDestroy() {
        isStop = true;
        if (locManager != null) {
            locManager.removeUpdates(gpsListener);
            locManager = null;
        }
        if (gpsListener != null) {
            gpsListener = null;
        }
        super.onDestroy();
    }
}
