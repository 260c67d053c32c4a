/*
 * Collects one quality-inspection record: six text fields, a GPS position shown with an AMap
 * address, and up to 13 watermarked photos, then uploads it in two stages. Text fields and local
 * photo paths are cached in the "dkmiangengbozhongzjhc" preferences as they change and restored in
 * onCreate, so an unfinished form survives a restart. On upload, photos without a server path go
 * one at a time through uploadImage, and handler_psucc chains each to the next. After the last
 * photo, upJiBenXinXi posts the form with the server paths. Worker threads report back only
 * through the Handler fields, which run on the main thread and share upindex, imageArr and
 * upImageArr with the click code.
 */
package com.dalterix.rengongzhijian;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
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
import android.view.View.OnClickListener;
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
import com.dalterix.adapter.DiKuaiMianGengBoZhongZhiJianBaseAdapter;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地块免耕播种质检信息采集
 */
public class DiKuaiMianGengBoZhongZhiJianActivity extends BaseActivity implements OnClickListener, DiKuaiMianGengBoZhongZhiJianBaseAdapter.MyDiKuaiMGBZZhaoPianListener {
    /** 标题栏 */
    private TextView biaotiText;
    /** 返回 */
    private ImageView blackImage;
    /** 右按钮 */
    private TextView rightText1, rightText2;
    /** 日期 定位 */
    private TextView text_riqi, text_weizhi, text_weizhi2;
    /** 项目区 合作社 */
    private EditText edit_xiangmuqu, edit_hezuoshe;
    /** 机组联系人 电话 */
    private EditText edit_name, edit_dianhua;
    /**
     * User id read in onCreate from the login preferences under "userid" (empty when absent) and
     * sent as the "u" parameter of the form upload.
     */
    private String uid;
    /**
     * Latest GPS fix as strings with six decimals. An empty lat means no fix yet, and both onClick
     * and paizhaoclickFun refuse to proceed in that case.
     */
    private String loc_lat = "", loc_lng = "";
    /**
     * Ensures reverse geocoding runs only for the first fix this instance receives. It is not
     * saved in the instance state, so a recreated activity looks up the address again on its next
     * fix.
     */
    private boolean isFanMa = false;
    /**
     * Created in initGeocodeSearch. If the AMap constructor throws, it stays null.
     */
    private GeocodeSearch geocodeSearch;
    /**	抽查面积 质检结论	*/
    private EditText edit_ccmj, edit_zjjl;
    /** 黑色背景 进度条 */
    private View blackView;
    private ProgressBar proBar;
    /** ListView */
    private ListView mListView;
    /**
     * Shows the photo slots. It is built with imageArr and is notified after each change to that
     * array.
     */
    private DiKuaiMianGengBoZhongZhiJianBaseAdapter mAdapter;
    /**	大图 */
    private ImageView bigImage;
    /**
     * Photo slot that the pending camera capture fills. It is saved across recreation because the
     * camera app may outlive this activity.
     */
    private int index;

    /**
     * Cache for the form. Keys "xian", "hezuoshe", "name", "dianhua", "ccmj" and "zjjl" hold the
     * text fields, and "photos" holds the local paths joined by "$". Only a reply of "0" from the
     * form upload clears them.
     */
    private SharedPreferences hcShare;
    private SharedPreferences.Editor hcEditor;
    /**	GPS定位 */
    private LocationManager locManager;
    /**
     * Receives GPS fixes every 2000 ms with no minimum distance. It is registered in onCreate, or
     * after the location permission is granted, and removed in onDestroy.
     */
    private LocationListener gpsListener;

    /** 服务器地址 */
    private String fuwuqi_url;
    /**
     * Appended to fuwuqi_url to form the endpoint used by upJiBenXinXi.
     */
    private String upload_url = "NZhijian.do";
    /**
     * Folder for captured photos. paizhaoclickFun creates it before launching the camera, and
     * onActivityResult writes the watermarked JPEG back into it.
     */
    private  String camera_path = Environment.getExternalStorageDirectory()+"/zj_image";
    /** 文件名称 **/
    private  String photo_name;
    /** 照片的路径数组 */
    private String imageArr[] = {"", "", "", "", "", "", "", "", "", "", "", "", ""};;
    /** 上传照片的数组 */
    private String upImageArr[] = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
    /**
     * Index of the next photo slot to upload, and the progress marker for the whole upload. A
     * value of 13 (the length of imageArr) means no photo is left to send. Every server reply
     * handled below resets it to 13, so the next tap on upload sends only the form, reusing the
     * server paths already in upImageArr. After a photo failure it stays on the failed slot, so
     * the next tap resumes from that photo. A new photo sets it back to 0, and the scans then skip
     * every slot that already has a server path.
     */
    private int upindex = 0;
    /**
     * Set in onDestroy so that upJiBenXinXi starts no new form upload after the activity is gone.
     */
    private Boolean isStop = false;
    /**
     * Photo upload failed. upindex is left on the failed slot, so the next upload tap retries that
     * photo first.
     */
    private Handler handler_pfail = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(DiKuaiMianGengBoZhongZhiJianActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
        };
    };
    /**
     * Photo upload succeeded. The reply is "a,b", and its second part becomes the server path of
     * slot upindex. The handler then looks for the next slot with a local path and no server path.
     * If none is left, it moves on to the form upload; otherwise it uploads that photo. For
     * example, with local photos in slots 0 and 4, a success for slot 0 sets upindex to 4 and
     * calls uploadImage again. A success for slot 4 scans to 13 and calls upJiBenXinXi.
     */
    private Handler handler_psucc = new Handler(){
        @SuppressLint("DefaultLocale")
        @Override
        public void handleMessage(Message msg) {
            String str = msg.obj.toString();
            String strr[] = str.split(",");
            // uploadImage only sends replies that split into exactly two parts, so strr[1] exists
            // here.
            upImageArr[upindex] = strr[1];
            // The scan starts after the current slot. When upindex is 12, i starts at 13 and the
            // loop body never runs.
            int i = upindex + 1;
            for(; i < imageArr.length; i++) {
                if(!imageArr[i].equals("") && upImageArr[i].equals("")) {
                    upindex = i;
                    break;
                }
            }
            //			上传结束
            if(i == 13) {
                // Marks every photo as sent, so a later tap on upload goes straight to the form
                // unless a new photo resets this.
                upindex = 13;
                upJiBenXinXi();
            }
            else {
                uploadImage();
            }
        };
    };
    /**
     * The form upload got a null or empty reply. The overlay is cleared, and upindex stays at 13
     * so a retry resends only the form.
     */
    private Handler handler_null = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 13;
            Toast.makeText(DiKuaiMianGengBoZhongZhiJianActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
        };
    };
    /**
     * The form reply had no "ztm" key or was not valid JSON.
     */
    private Handler handler_ztm = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 13;
            Toast.makeText(DiKuaiMianGengBoZhongZhiJianActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
        };
    };
    /**
     * Handles the "ztm" value of the form reply. Three known codes each show their own message,
     * "0" clears the cache and closes the screen, and any other value is shown in a toast. In
     * every case the form stays filled except after "0".
     */
    private Handler handler_data = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 13;
            String str = msg.obj.toString();
            // Codes are compared as strings, so a reply such as "00" does not match "0" and falls
            // to the last branch.
            if(str.equals("001101")) {
                Toast.makeText(DiKuaiMianGengBoZhongZhiJianActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
            }
            else if(str.equals("000103")) {
                Toast.makeText(DiKuaiMianGengBoZhongZhiJianActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
            }
            else if(str.equals("000102")) {
                Toast.makeText(DiKuaiMianGengBoZhongZhiJianActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
            }
            else if(str.equals("0")) {
                // Clears the cached fields and the photo list, so the next visit opens an empty
                // form.
                hcEditor.putString("xian", "");
                hcEditor.putString("hezuoshe", "");
                hcEditor.putString("name", "");
                hcEditor.putString("dianhua", "");
                hcEditor.putString("ccmj", "");
                hcEditor.putString("zjjl", "");
                hcEditor.putString("photos", "");
                hcEditor.commit();

                Toast.makeText(DiKuaiMianGengBoZhongZhiJianActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                finish();
            }
            else {
                Toast.makeText(DiKuaiMianGengBoZhongZhiJianActivity.this, "ztm为:" + str + ",上传失败", Toast.LENGTH_SHORT).show();
            }
        };
    };

    /**
     * Called once, on the first GPS fix. The strings parse cleanly because onLocationChanged
     * formats them with Locale.US, which always uses a dot as the decimal separator.
     */
    private void fanbianmaFun() {
        double lat = Double.parseDouble(loc_lat);
        double lng = Double.parseDouble(loc_lng);
        reverseGeocode(lat, lng);
    }

    /**
     * Registers the callback that shows the formatted address of a reverse-geocode query in
     * text_weizhi2. A failure code and a null result show the same failure text.
     */
    private void initGeocodeSearch() {
        try {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    // onGeocodeSearched is left empty because this screen only issues reverse
                    // queries.
                    if(rCode == AMapException.CODE_AMAP_SUCCESS) {
                        if(result != null && result.getRegeocodeAddress() != null) {
                            String add = result.getRegeocodeAddress().getFormatAddress();
                            text_weizhi2.setText("位置描述:" + add);
                        }
                        else {
                            text_weizhi2.setText("反编码失败!");
                        }
                    }
                    else {
                        text_weizhi2.setText("反编码失败!");
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult result, int rCode) {
                }
            });
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }
    /** 反编码 */
    private void reverseGeocode(double lat, double lng) {
        // The GPS fix is in WGS-84. It is converted to GCJ-02 before the AMap query, and the raw
        // values are kept in loc_lat/loc_lng for upload and the watermark.
        LatLng latlng_gps = CoordinateConverterUtil.wgs84ToGCJ02(lat, lng);
        // The query asks for an address within a 200 radius of the converted point, in AMap
        // coordinates.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latlng_gps.latitude, latlng_gps.longitude), 200, GeocodeSearch.AMAP);
        // The asynchronous query returns through the listener set in initGeocodeSearch.
        geocodeSearch.getFromLocationAsyn(query);
    }
    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dikuaimiangengbzandjieganfugaizhaopian);
        // After recreation, this restores the pending camera target and the last fix. The photo
        // paths come back from the "photos" preference further down instead.
        if(savedInstanceState != null) {
            photo_name = savedInstanceState.getString("photo_name");
            index = savedInstanceState.getInt("index");
            loc_lat = savedInstanceState.getString("loc_lat", "");
            loc_lng = savedInstanceState.getString("loc_lng", "");
        }
        //		反编码关联
        initGeocodeSearch();
        //		服务器地址
        PublicClass pc = new PublicClass();
        fuwuqi_url = pc.TDFUWUQI;

        // An empty string here is still sent as the user id; nothing checks it.
        SharedPreferences share = getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE);
        uid = share.getString("userid", "");

        // Must be set up before the TextWatchers below are attached, because they write through
        // hcEditor.
        hcShare = getSharedPreferences("dkmiangengbozhongzjhc", Context.MODE_PRIVATE);
        hcEditor = hcShare.edit();
        //		标题栏
        biaotiText = findViewById(R.id.biaoti_title);
        biaotiText.setText("质检地块");
        blackImage = findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);
        rightText1 = findViewById(R.id.biaoti_title_rightbutton2);
        rightText1.setText("上传");
        rightText1.setOnClickListener(this);
        rightText2 = findViewById(R.id.biaoti_title_rightbutton1);
        rightText2.setVisibility(View.GONE);

        text_riqi = findViewById(R.id.nongjichezhaopian_text_riqi);
        text_weizhi = findViewById(R.id.nongjichezhaopian_text_weizhi);
        text_weizhi2 = findViewById(R.id.nongjichezhaopian_text_weizhi2);

        edit_xiangmuqu = findViewById(R.id.nongjichezhaopian_edit_xiangmuqu);
        edit_hezuoshe = findViewById(R.id.nongjichezhaopian_edit_hezuoshe);
        edit_name = findViewById(R.id.nongjichezhaopian_edit_jizhuname);
        edit_dianhua = findViewById(R.id.nongjichezhaopian_edit_dianhua);
        edit_ccmj = findViewById(R.id.nongjichezhaopian_edit_chouchamianji);
        edit_zjjl = findViewById(R.id.nongjichezhaopian_edit_zhijianjielun);

        mListView = findViewById(R.id.nongjichezhaopian_listview);
        // The adapter calls back into paizhaoclickFun and imageclickFun through this activity.
        mAdapter = new DiKuaiMianGengBoZhongZhiJianBaseAdapter(this,imageArr,this, fuwuqi_url);
        mListView.setAdapter(mAdapter);

        blackView = findViewById(R.id.nongjichezhaopian_blackview);
        proBar = findViewById(R.id.nongjichezhaopian_probar);
        bigImage = findViewById(R.id.nongjichezhaopian_bigimage);
        bigImage.setOnClickListener(this);

        /* *
         * 位置采用gps定位
         * */
        locManager= (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // This only warns. The listener is still registered, and no fix arrives until GPS is
        // switched on.
        if(!locManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();
        }
        // Every fix overwrites loc_lat/loc_lng and the on-screen text. Only the first one starts
        // reverse geocoding, guarded by isFanMa.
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
                // Locale.US keeps a dot as the decimal separator, so later Double.parseDouble
                // calls on these strings do not fail on a comma locale.
                loc_lat = String.format(Locale.US, "%.6f", location.getLatitude());
                loc_lng = String.format(Locale.US, "%.6f", location.getLongitude());
                text_weizhi.setText("定位(GPS):"+loc_lat+"---"+loc_lng);
                MyLog.e("tag", loc_lat+"--"+loc_lng);
                if(!isFanMa) {
                    isFanMa = true;
                    fanbianmaFun();
                }
            }
        };
        // Without either location permission, the permission is requested and GPS starts from
        // onRequestPermissionsResult once it is granted.
        if(ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED&&ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10087);
        }
        else {
            // Updates every 2000 ms with a minimum distance of 0, so each GPS fix is delivered
            // however small the movement.
            locManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
        }
        // Replaced by the coordinates on the first fix.
        text_weizhi.setText("GPS定位中......");

        // Display only. The date is not part of the upload.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        Date d = new Date(System.currentTimeMillis());
        text_riqi.setText("日期:"+sdf.format(d));
        //		编辑框记忆
        edit_xiangmuqu.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke commits the whole field synchronously to preferences. The five
                // watchers below do the same for their own keys.
                hcEditor.putString("xian", edit_xiangmuqu.getText().toString());
                hcEditor.commit();
            }
        });
        edit_hezuoshe.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
        edit_ccmj.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("ccmj", edit_ccmj.getText().toString());
                hcEditor.commit();
            }
        });
        edit_zjjl.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("zjjl", edit_zjjl.getText().toString());
                hcEditor.commit();
            }
        });
        // Restoring runs after the watchers are attached, so each setText writes the same value
        // straight back to the cache. Empty cached values are skipped.
        if(!hcShare.getString("xian", "").equals("")) {
            edit_xiangmuqu.setText(hcShare.getString("xian", ""));
        }
        if(!hcShare.getString("hezuoshe", "").equals("")) {
            edit_hezuoshe.setText(hcShare.getString("hezuoshe", ""));
        }
        if(!hcShare.getString("name", "").equals("")) {
            edit_name.setText(hcShare.getString("name", ""));
        }
        if(!hcShare.getString("dianhua", "").equals("")) {
            edit_dianhua.setText(hcShare.getString("dianhua", ""));
        }
        if(!hcShare.getString("ccmj", "").equals("")) {
            edit_ccmj.setText(hcShare.getString("ccmj", ""));
        }
        if(!hcShare.getString("zjjl", "").equals("")) {
            edit_zjjl.setText(hcShare.getString("zjjl", ""));
        }
        // Rebuilds imageArr from the cached "photos" string. For example, "/p/a.jpg$0$/p/b.jpg"
        // fills slot 0 with a.jpg, slot 1 with "", and slot 2 with b.jpg. upImageArr is not
        // cached, so every restored photo is uploaded again.
        if(!hcShare.getString("photos", "").equals("")) {
            String str = hcShare.getString("photos", "");
            // The separator is written as a character class because a bare "$" in a regex means
            // end of input and would not split.
            String strr[] = str.split("[$]");
            for(int i = 0; i < strr.length; i++) {
                // "0" is the placeholder that onActivityResult writes for an empty slot. It keeps
                // every slot a non-empty token, so split never drops trailing empty ones.
                if(strr[i].equals("0")) {
                    imageArr[i] = "";
                }
                else {
                    imageArr[i] = strr[i];
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.biaoti_title_rightbutton1:
                break;
            case R.id.biaoti_title_rightbutton2:
                //			网络判断
                if(!isNetConnected(this)) {
                    Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                /** 首先判断gps定位是否成功 */
                if(loc_lat.equals("")) {
                    Toast.makeText(this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Checks run in order: network, GPS fix, the four contact fields, area and
                // conclusion, then the "$" check. Each failure shows a toast and stops without
                // touching upindex.
                if(edit_xiangmuqu.getText().toString().length() == 0 || edit_hezuoshe.getText().toString().length() == 0 || edit_name.getText().toString().length() == 0 || edit_dianhua.getText().toString().length() == 0) {
                    Toast.makeText(this, "项目县、合作社、姓名、电话必填", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(edit_ccmj.getText().toString().length() == 0 || edit_zjjl.getText().toString().length() == 0) {
                    Toast.makeText(this, "抽查面积、质检结论必填", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rejects "$" in any field; "$" is the same character that separates the photos
                // list.
                if(edit_xiangmuqu.getText().toString().contains("$") || edit_hezuoshe.getText().toString().contains("$") || edit_name.getText().toString().contains("$") || edit_dianhua.getText().toString().contains("$") || edit_ccmj.getText().toString().contains("$") || edit_zjjl.getText().toString().contains("$")) {
                    Toast.makeText(this, "不能含有$符号", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The overlay stays up until one of the Handler fields hides it. Only
                // handler_data's "0" branch leaves the screen instead.
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                //				照片上传
                int i = upindex;
                // Searches from upindex for the first slot with a local photo but no server path.
                // If upindex is already 13, the loop is skipped and the form is sent directly with
                // the stored server paths.
                for(; i < imageArr.length; i++) {
                    if(!imageArr[i].equals("") && upImageArr[i].equals("")) {
                        upindex = i;
                        break;
                    }
                }
                // Reached with i below 13 only when the loop broke on a pending slot, and upindex
                // was then set to that same slot.
                if(i != 13 && upindex != 13) {
                    uploadImage();
                }
                else {
                    upJiBenXinXi();
                }
                break;
            case R.id.nongjichezhaopian_bigimage:
                // Swaps in a placeholder drawable before hiding, so the full-size bitmap is no
                // longer referenced by the view.
                bigImage.setImageResource(R.drawable.moren);
                System.gc();
                bigImage.setVisibility(View.GONE);
                break;
        }
    }

    /**	上传照片 */
    private void uploadImage() {
        // Sends one photo on a worker thread and reports through a Handler. The success handler
        // starts the next one, so photo uploads run one at a time.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String nongjichezhaopian_url = fuwuqi_url+"FileUploadServlet";
                // upindex is read when the thread runs. Callers set it to a slot with a local path
                // before calling.
                File file = new File(imageArr[upindex]);
                String res = UploadImageUtil.uploadFile(file,nongjichezhaopian_url);
                MyLog.e("tag", "res:" + res);
                // The literal compared here is the failure reply of UploadImageUtil.uploadFile.
                // Both it and any reply that does not split into exactly two comma-separated parts
                // go to handler_pfail.
                if(res.equals("重新上传")) {
                    handler_pfail.sendEmptyMessage(2);
                }
                else {
                    String strr[] = res.split(",");
                    // Only a two-part reply reaches handler_psucc, which keeps the second part as
                    // the server path.
                    if(strr.length == 2) {
                        Message msg = new Message();
                        msg.obj = res;
                        handler_psucc.sendMessage(msg);
                    }
                    else {
                        handler_pfail.sendEmptyMessage(2);
                    }
                }
            }
        }).start();;
    }

    /** 上传基本信息 */
    private void upJiBenXinXi() {
        // Skipped silently once onDestroy has run. The overlay is then left as it was.
        if(!isStop) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    //		服务器地址
                    String url = fuwuqi_url + upload_url;
                    // Builds one token per slot, always 13, joined by "$", with "0" for a slot
                    // with no server path. For example, server paths only in slots 0 and 2 give
                    // "p0$0$p2$0$0$0$0$0$0$0$0$0$0".
                    String photos = "";
                    // Slot 0 starts the string without a leading "$"; every later slot appends "$"
                    // and its token.
                    for(int i = 0; i < upImageArr.length; i++) {
                        if(i == 0) {
                            if(upImageArr[i].equals("")) {
                                photos = "0";
                            }
                            else {
                                photos = upImageArr[i];
                            }
                        }
                        else {
                            if(upImageArr[i].equals("")) {
                                photos = photos + "$0";
                            }
                            else {
                                photos = photos + "$" + upImageArr[i];
                            }
                        }
                    }
                    //		参数
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // Fixed values are sent alongside the form: "m" as "check", "id" as "0",
                    // "leixing" as "2", and "zuoye" from a string resource.
                    params.add(new BasicNameValuePair("m", "check"));
                    params.add(new BasicNameValuePair("id", "0"));
                    params.add(new BasicNameValuePair("xian", edit_xiangmuqu.getText().toString()));
                    params.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText().toString()));
                    params.add(new BasicNameValuePair("xingming", edit_name.getText().toString()));
                    params.add(new BasicNameValuePair("dianhua", edit_dianhua.getText().toString()));
                    params.add(new BasicNameValuePair("lng", loc_lng));
                    params.add(new BasicNameValuePair("lat", loc_lat));
                    params.add(new BasicNameValuePair("leixing", "2"));
                    params.add(new BasicNameValuePair("zuoye", getString(R.string.miangengbozhongid)));
                    params.add(new BasicNameValuePair("ccmj", edit_ccmj.getText().toString()));
                    params.add(new BasicNameValuePair("zjjl", edit_zjjl.getText().toString()));
                    params.add(new BasicNameValuePair("photos", photos));
                    params.add(new BasicNameValuePair("u", uid));
                    // The POST blocks this worker thread. Its reply is turned into exactly one
                    // Handler message below.
                    HttpPostRequest hpr = new HttpPostRequest(DiKuaiMianGengBoZhongZhiJianActivity.this);
                    String result = hpr.httpPostRequest(url, params);
                    MyLog.e("tag", "结果:" + result);
                    String ztm;
                    // A null or empty reply and a reply without "ztm" each reset upindex through
                    // their own handler. A reply that is not JSON is handled like one without "ztm".
                    if(result != null && result.length() != 0) {
                        try {
                            JSONObject jb = new JSONObject(result);
                            if(!jb.has("ztm")) {
                                handler_ztm.sendEmptyMessage(1);
                            }
                            else {
                                ztm = jb.getString("ztm");
                                Message msg = new Message();
                                msg.obj = ztm;
                                handler_data.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler_ztm.sendEmptyMessage(1);
                        }
                    }
                    else {
                        handler_null.sendEmptyMessage(0);
                    }
                }
            }).start();
        }
    }

    @Override
    public void paizhaoclickFun(int pos) {
        // A fix is required before taking a photo because onActivityResult parses loc_lat/loc_lng
        // to draw the watermark. An empty string would make Double.parseDouble throw.
        if(loc_lat.equals("")) {
            Toast.makeText(this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before any permission prompt, so the slot is still known when the capture
        // finishes or when onRequestPermissionsResult launches the camera.
        index = pos;
        //		6.0 权限
            //	动态申请CAMERA权限
            if (Build.VERSION. SDK_INT >= Build.VERSION_CODES.M
                    && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // 10086 is matched in onRequestPermissionsResult, which launches the camera if the
                // permission is granted. The current slot is already stored in index.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},10086);
            }else{
                // 有拍照权限
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动系统相机
                // The camera app writes the full-size image to camera_path/photo_name.
                // onActivityResult reopens that file by the same name.
                File file = new File(camera_path);
                if(!file.exists()){
                    file.mkdirs();
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                // The file name has a one-second timestamp, for example "MT" followed by a value
                // such as 20240101120000 and ".jpg". Two captures in the same second would use the
                // same file.
                photo_name = "MT"+sdf.format(curDate)+".jpg";
                File pictureFile = new File(file, photo_name);
                intent.putExtra("orientation", 0);
                // With EXTRA_OUTPUT set, the camera writes to the file, and onActivityResult reads
                // it from disk rather than from the returned Intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
                startActivityForResult(intent,102);
            }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location updates start only when fine location is granted. A grant of coarse location
        // alone leaves text_weizhi waiting.
        if(requestCode == 10087 && locManager != null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
        }
        // Repeats the camera launch from paizhaoclickFun once the permission has been granted.
        if(requestCode == 10086){
            //grantResults只有一个权限
            if (grantResults.length>0&&(grantResults[0] == PackageManager.PERMISSION_GRANTED)){
                // 有拍照权限
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动系统相机
                File file = new File(camera_path);
                if(!file.exists()){
                    file.mkdirs();
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                photo_name = "MT"+sdf.format(curDate)+".jpg";
                File pictureFile = new File(file, photo_name);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
                startActivityForResult(intent,102);
            }else{
                // index has already changed, but photo_name does not, and no slot is modified.
                Toast.makeText(DiKuaiMianGengBoZhongZhiJianActivity.this,"你拒绝了拍照权限，无法使用拍照功能",Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void imageclickFun(Bitmap myBitmap) {
        // The adapter supplies the bitmap. A tap on bigImage hides it again in onClick.
        bigImage.setImageBitmap(myBitmap);
        bigImage.setVisibility(View.VISIBLE);
    }

    @SuppressLint("DefaultLocale")
    @SuppressWarnings("resource")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful result is processed, and the capture target comes from the photo_name and
        // index fields.
        if(resultCode == DiKuaiMianGengBoZhongZhiJianActivity.this.RESULT_OK) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // The photo is downsampled on decode by compressImageFromFile before the watermark
                // is drawn, so the file written back is smaller than the original.
                Bitmap photo1 = compressImageFromFile(camera_path + "/" + photo_name); //拿到图片的bitmap
                if(photo1 == null) {
                    Toast.makeText(this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A mutable RGB_565 copy is needed because Canvas can only draw on a mutable
                // bitmap.
                Bitmap dstbmp = photo1.copy(Bitmap.Config.RGB_565, true);
                Canvas canvas = new Canvas(dstbmp);

                canvas.drawBitmap(photo1, 0,0, null);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
                paint.setColor(Color.RED);
                // The size is in pixels of the downsampled photo, so the text looks larger on
                // smaller images.
                paint.setTextSize(26);
                paint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
                paint.setTextAlign(Align.LEFT);

//        		坐标
                canvas.drawText("坐标: "+String.format("%.4f",
                        Double.parseDouble(loc_lng))+","+String.format("%.4f",
                        Double.parseDouble(loc_lat)), 20, photo1.getHeight()-30, paint);
                canvas.save();
                canvas.restore();
                // photo1 is recycled here once the watermark is drawn. The second check further
                // down then finds it already recycled and does nothing.
                if(!photo1.isRecycled()){
                    photo1.recycle();
                    System.gc();
                }
                // The watermarked JPEG at quality 70 overwrites the camera's original file under
                // the same name.
                File file = new File(camera_path);
                if(!file.exists()){
                    file.mkdir();
                }
                File files = new File(file, photo_name);
                BufferedOutputStream bos;
                try {
                    // If opening or writing fails, the exception is only printed. The slot still
                    // gets this path, and the file may keep the camera's original image.
                    bos = new BufferedOutputStream(new FileOutputStream(files));
                    try {
                        dstbmp.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();

                }
                // Filling the slot clears its server path, and resetting upindex to 0 makes the
                // next upload scan every slot. Only slots without a server path are then sent, for
                // example just this new photo.
                imageArr[index] = camera_path+"/"+photo_name;
                upImageArr[index] = "";
                upindex = 0;
                mAdapter.notifyDataSetChanged();
                MyLog.e("tag", "照片的路径:"+imageArr[index]);
                String str = "";
                // Uses the same 13-token, "$"-joined format that onCreate splits to restore the
                // slots. "0" marks an empty slot.
                for(int i = 0; i < imageArr.length; i++) {
                    if(i == 0) {
                        if(imageArr[i].equals("")) {
                            str = "0";
                        }
                        else {
                            str = imageArr[i];
                        }
                    }
                    else {
                        if(imageArr[i].equals("")) {
                            str = str + "$0";
                        }
                        else {
                            str = str + "$" + imageArr[i];
                        }
                    }
                }
                // Cached right away, so the photo survives the activity being killed before
                // upload.
                hcEditor.putString("photos", str);
                hcEditor.commit();
                if(!dstbmp.isRecycled()){
                    dstbmp.recycle();
                    System.gc();
                }
                if(!photo1.isRecycled()){
                    photo1.recycle();
                    System.gc();
                }
            } else {
                Toast.makeText(DiKuaiMianGengBoZhongZhiJianActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Returns the image decoded with downsampling in RGB_565, or null if the file cannot be opened
     * or decoded. The ratio comes from integer division of each side by its target side. For a
     * 3000x4000 portrait, 4000/640 gives 6 and 3000/480 gives 6, so the ratio is 6. For a
     * 4000x3000 landscape, 3000/480 and 4000/640 also give 6. The smaller of the two ratios is
     * used, so neither side drops below its target.
     */
    private Bitmap compressImageFromFile(String imageFile){
        //1.实例化位图的配置并获取宽高
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
        // allocated.
        BitmapFactory.decodeFile(imageFile, newOpts);
        int be = 0;//缩放比例
        if(newOpts.outHeight > newOpts.outWidth){//竖图按640x480计算
            be = (int)Math.ceil((newOpts.outHeight/640));
            int be1 = (int)Math.ceil((newOpts.outWidth/480));
            be = be<=be1?be:be1;
        }else{//横图按480x640计算
            be = (int)Math.ceil((newOpts.outHeight/480));
            int be1 = (int)Math.ceil((newOpts.outWidth/640));
            be = be<=be1?be:be1;
        }
        MyLog.e("tag", "压缩比率:"+be);
        // A ratio of 0 happens when either side is below its target, for example a 400x300 image.
        // It is then decoded at full size.
        if (be > 0) {//比例无效时按原图大小解码
            newOpts.inSampleSize = be;//这个参数写2，则切出来的图片为原始的宽／2、高／2
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;//降低图片从ARGB888到RGB565
        }else{
            newOpts.inSampleSize = 1;
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        // inJustDecodeBounds is turned off so the second decode returns real pixels.
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;
        newOpts.inJustDecodeBounds =false;
        FileInputStream fis;
        try {
            // The stream is closed only when decodeStream returns. If close throws, the method
            // returns null even though a bitmap was decoded.
            fis = new FileInputStream(imageFile);
            Bitmap bm = BitmapFactory.decodeStream(fis, null, newOpts);
            fis.close();
            return bm;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
    /* 判断网络连接是否可用 **/
    public boolean isNetConnected(Context context) {
        // Returns false for a null context, for no active network, or for a network that is not
        // connected. Otherwise the result is isAvailable of the active network.
        if (context != null) {
            // mgr 确定网路的状态
            ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // networkinfo 活动的网络连接的构成
            NetworkInfo networkinfo = mgr.getActiveNetworkInfo();
            // 判断networkinfo是否不为空 并且当前的连接或仍在
            if (networkinfo != null && networkinfo.isConnected()) {
                return networkinfo.isAvailable();
            }
        }
        return false;
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // photo_name and index let onActivityResult find the capture after recreation. The fix is
        // saved so photos and upload stay allowed without waiting for a new one.
        outState.putString("photo_name", photo_name);
        outState.putInt("index", index);
        outState.putString("loc_lat", loc_lat);
        outState.putString("loc_lng", loc_lng);
    }
    @Override
    protected void onDestroy() {
        // Blocks new form uploads. Photo threads already running still post to the Handler fields
        // afterwards.
        isStop = true;
        if(locManager != null) {
            // Stops GPS updates. Without this, the system keeps delivering fixes to a listener
            // that holds this activity.
            locManager.removeUpdates(gpsListener);
            locManager = null;
        }
        if(gpsListener != null) {
            gpsListener = null;
        }
        super.onDestroy();
    }
}
