/*
 * Shows one inspection record for editing, loaded from and sent back to the server, with up to 13
 * geotagged photos. httpData posts m=find on a new thread, and handler_hqsuc fills the form; a
 * non-empty draft value, kept in a per-record SharedPreferences file, wins over the server value,
 * and each edit and each new photo is written back to that draft. GPS must deliver a fix before
 * photos can be taken or the form sent, because onActivityResult stamps the coordinates onto each
 * photo and the post carries them. Upload runs as a chain: uploadImage sends the photo at slot
 * upindex, handler_psucc records the returned name in upImageArr and advances upindex to the next
 * filled slot, and once upindex reaches 13 upJiBenXinXi posts the form with m=check. Every network
 * call runs on a new thread and reports back only through the Handler fields, which touch the
 * views on the main thread.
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
import com.dalterix.adapter.NongJiShenGengZhiJianJiLuXiangQingBaseAdapter;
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
 * Also acts as the adapter's listener: rows call paizhaoclickFun with a slot number to take that
 * slot's photo, and imageclickFun with a bitmap to show it enlarged. onClick serves the back
 * button, the upload button and the enlarged image.
 */
public class NongJiShenGengXinZhiJianJiLuXiangQingActivity extends BaseActivity implements View.OnClickListener,
        NongJiShenGengZhiJianJiLuXiangQingBaseAdapter.MyNongJiSGJLXQZhaoPianListener {

    /**
     * Both requests go to the same endpoint. httpData asks it to look the record up with m=find,
     * and upJiBenXinXi asks it to save the record with m=check.
     */
    private String huoqu_url = "NZhijian.do";//获取数据的url
    private String upload_url = "NZhijian.do";//上传数据的url
    /**
     * The id and vhcid extras from the launching intent. Both go into every request, and together
     * they name the draft preferences file.
     */
    private String chuan_id;
    private String chuan_vhcid;
    /**
     * Both stay empty until the first GPS fix. An empty loc_lat blocks both taking photos and
     * uploading. Once set, both hold six-decimal strings that Double.parseDouble can read back.
     */
    private String loc_lat = "";
    private String loc_lng = "";
    private LocationManager locManager;
    private LocationListener gpsListener;
    /**
     * Set on the first fix so that only that fix is reverse geocoded; later fixes update only the
     * coordinates text.
     */
    private boolean isFanMa = false;
    /**
     * Local file path of the photo in each of the 13 slots, with "" for an empty slot. The slot
     * count 13 is also written out as the end marker for upindex in the upload code.
     */
    private String[] imageArr = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
    /**
     * Server-side name of each slot's photo, filled from the find response and from each photo
     * upload's reply. upJiBenXinXi sends these names, not the local paths.
     */
    private String[] upImageArr = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
    private String upXian;//获取的项目县
    private String upHezuoshe;//获取的合作社
    private String upXingming;//获取的姓名
    private String upDianhua;//获取的电话
    private String upBeizhu;//获取的备注
    /**
     * Cursor of the upload chain over the 13 slots. A value of 13 means no photo is left to send,
     * so the next upload goes straight to the form post. The form-post error handlers set it to 13
     * so that a retry does not resend photos, and onActivityResult lowers it when a photo lands in
     * an earlier slot.
     */
    private int upindex = 0;//上传照片到的图片数组中图片的位置下标
    /**
     * Set in onDestroy. httpData and upJiBenXinXi check it and start no thread once the activity
     * is destroyed.
     */
    private Boolean isStop = false;
    /**
     * Slot the pending camera shot belongs to. It is set in paizhaoclickFun, read in
     * onActivityResult and kept across recreation by onSaveInstanceState.
     */
    private int index;
    /**
     * Folder on external storage where the camera writes each shot and where the stamped copy
     * replaces it.
     */
    private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";
    /**
     * Read from the fuwuqi_name_url preferences and sent to the server as host_url. fuwuqi_url
     * below is the base that every request URL starts with.
     */
    private String fuwuqi_qi_url;
    private String fuwuqi_url;
    /**
     * Sent as host_u in the check request. uid_rgzj below is sent as u in both the find and the
     * check requests.
     */
    private String uid_qi;
    private TextView biaotiText;
    private ImageView blackImage;
    private TextView rightText1;
    private TextView rightText2;
    private TextView text_weizhi;
    private TextView text_weizhi2;
    private TextView text_riqi;
    private EditText edit_xiangmuqu;
    private EditText edit_hezuoshe;
    private EditText edit_name;
    private EditText edit_dianhua;
    private EditText edit_beizhu;
    private ListView mListView;
    private NongJiShenGengZhiJianJiLuXiangQingBaseAdapter mAdapter;
    private ProgressBar proBar;
    private View blackView;
    private ImageView bigImage;
    /**
     * File name of the shot in progress. It is set just before the camera starts and is needed in
     * onActivityResult to find the file, so it is also saved in the instance state.
     */
    private String photo_name;//照片的名字
    /**
     * Draft store for this one record, opened in onCreate under a name built from id and vhcid.
     * Its keys are xian, hezuoshe, name, dianhua, beizhu and photos.
     */
    private SharedPreferences hcShare;
    private SharedPreferences.Editor hcEditor;
    private String uid_rgzj;

    /**
     * Stays null if the GeocodeSearch constructor throws AMapException in initGeocodeSearch.
     */
    private GeocodeSearch geocodeSearch;

    /**
     * A photo upload failed. upindex is left on the failed slot, so the next tap on upload starts
     * the chain again from that slot.
     */
    private Handler handler_pfail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(NongJiShenGengXinZhiJianJiLuXiangQingActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * A photo upload succeeded with a reply of two comma-separated parts, and the second part is
     * kept as the slot's server name. The scan then looks for the next filled slot after upindex.
     * Example: slots 0 and 4 hold photos and upindex is 0. After slot 0 the scan stops at i = 4,
     * so slot 4 is sent next. After slot 4 the scan runs to i = 13, and the form is posted.
     */
    private Handler handler_psucc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            String[] arr = result.split(",");
            // arr has two parts here, because uploadImage sends this message only when the split
            // gave exactly two.
            upImageArr[upindex] = arr[1];
            int i = upindex + 1;
            for (; i < imageArr.length; i++) {
                if (!imageArr[i].equals("")) {
                    upindex = i;
                    break;
                }
            }
            if (i == 13) {
                upindex = 13;
                upJiBenXinXi();
            } else {
                uploadImage();
            }
        }
    };
    /**
     * The form post returned null or an empty string. Setting upindex to 13 makes the next tap
     * post the form again without resending the photos already named in upImageArr.
     */
    private Handler handler_null = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 13;
            Toast.makeText(NongJiShenGengXinZhiJianJiLuXiangQingActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * The form reply had no ztm field or was not valid JSON; this is handled the same way as an
     * empty reply.
     */
    private Handler handler_ztm = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 13;
            Toast.makeText(NongJiShenGengXinZhiJianJiLuXiangQingActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Receives the ztm string of the form reply. Every branch first hides the overlay and sets
     * upindex to 13, so any retry only reposts the form.
     */
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 13;
            String result = (String) msg.obj;
            if (result.equals("001101")) {
                Toast.makeText(NongJiShenGengXinZhiJianJiLuXiangQingActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
            } else if (result.equals("000103")) {
                Toast.makeText(NongJiShenGengXinZhiJianJiLuXiangQingActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
            } else if (result.equals("000102")) {
                Toast.makeText(NongJiShenGengXinZhiJianJiLuXiangQingActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
            } else if (result.equals("0")) {
                // A ztm of 0 counts as saved. The draft is emptied so that a later visit shows the
                // server values again, and then the screen closes.
                hcEditor.putString("xian", "");
                hcEditor.putString("hezuoshe", "");
                hcEditor.putString("name", "");
                hcEditor.putString("dianhua", "");
                hcEditor.putString("beizhu", "");
                hcEditor.putString("photos", "");
                hcEditor.commit();

                Toast.makeText(NongJiShenGengXinZhiJianJiLuXiangQingActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                NongJiShenGengXinZhiJianJiLuXiangQingActivity.this.finish();
            } else {
                Toast.makeText(NongJiShenGengXinZhiJianJiLuXiangQingActivity.this, "ztm为:" + result + ",上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Loading the record failed: the reply was empty, was invalid JSON, or lacked a data element
     * or field. The form stays as it is and can still be filled by hand.
     */
    private Handler handler_hqnull = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(NongJiShenGengXinZhiJianJiLuXiangQingActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * The find reply lacked ztm or had a ztm other than 0.
     */
    private Handler handler_hqztm = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(NongJiShenGengXinZhiJianJiLuXiangQingActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Loading succeeded. For each field, a non-empty draft value wins over the value just read
     * from the server. The TextWatchers are already attached when this runs, so each setText here
     * also writes the shown value into the draft.
     */
    private Handler handler_hqsuc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
            if (!hcShare.getString("xian", "").equals("")) {
                edit_xiangmuqu.setText(hcShare.getString("xian", ""));
            } else {
                edit_xiangmuqu.setText(upXian);
            }
            if (!hcShare.getString("hezuoshe", "").equals("")) {
                edit_hezuoshe.setText(hcShare.getString("hezuoshe", ""));
            } else {
                edit_hezuoshe.setText(upHezuoshe);
            }
            if (!hcShare.getString("name", "").equals("")) {
                edit_name.setText(hcShare.getString("name", ""));
            } else {
                edit_name.setText(upXingming);
            }
            if (!hcShare.getString("dianhua", "").equals("")) {
                edit_dianhua.setText(hcShare.getString("dianhua", ""));
            } else {
                edit_dianhua.setText(upDianhua);
            }
            if (!hcShare.getString("beizhu", "").equals("")) {
                edit_beizhu.setText(hcShare.getString("beizhu", ""));
            } else {
                edit_beizhu.setText(upBeizhu);
            }
            // The photos draft holds 13 entries joined by $, with 0 for an empty slot, as built in
            // onActivityResult. Example: "0$a.jpg$0$..." puts a.jpg in slot 1 and clears the
            // others. The draft replaces every slot it lists, including paths restored from the
            // instance state.
            if (!hcShare.getString("photos", "").equals("")) {
                String result = hcShare.getString("photos", "");
                // The $ is written as a character class because split takes a regular expression,
                // in which a bare $ matches the end of input.
                String[] arr = result.split("[$]");
                for (int i = 0; i < arr.length; i++) {
                    if (arr[i].equals("0")) {
                        imageArr[i] = "";
                    } else {
                        imageArr[i] = arr[i];
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 逆地理编码当前定位坐标
     */
    private void fanbianmaFun() {
        // Called only from onLocationChanged after loc_lat and loc_lng are set, so both parse.
        // reverseGeocode converts the point and starts an asynchronous query, whose answer arrives
        // in the listener set up by initGeocodeSearch.
        reverseGeocode(Double.parseDouble(loc_lat), Double.parseDouble(loc_lng));
    }

    // 初始化编码工具类
    private void initGeocodeSearch(){
        // Creates the reverse-geocoding client and routes its answers to text_weizhi2.
        // onGeocodeSearched stays empty because this screen issues only reverse queries.
        try // 地理编码
        {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                    // Only result code 1000 with a non-null address is shown as an address; any
                    // other outcome shows the failure text.
                    if (i == 1000) {
                        if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                            String formattedAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                            text_weizhi2.setText("位置描述:" + formattedAddress);
                        } else {
                            text_weizhi2.setText("反编码失败!");
                        }
                    } else {
                        text_weizhi2.setText("反编码失败!");
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            });
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * 逆地理编码查询
     */
    private void reverseGeocode(double lat, double lng) {
        // GPS 定位使用的是 WGS-84坐标；在接入地图后，如果需要根据获取的坐标在地图中显示位置，需要经过坐标转换转换为 GCJ-02 坐标
        LatLng newLatLng = CoordinateConverterUtil.wgs84ToGCJ02(lat, lng);

        // 逆地理编码查询条件：逆地理编码查询的地理坐标点、查询范围、坐标类型
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(newLatLng.latitude, newLatLng.longitude), 200, GeocodeSearch.AMAP);
        // 异步查询
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * Sets up the draft store, the views, GPS and the record download in an order that matters.
     * Saved state is restored before the adapter is built, so the adapter receives the restored
     * photo array, and the text watchers are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before any content is set, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The pending shot's name, its slot, the fix and the local photo paths are restored here.
        // The server names in upImageArr are loaded again by httpData.
        if (savedInstanceState != null) {
            photo_name = savedInstanceState.getString("photo_name");
            index = savedInstanceState.getInt("index");
            loc_lat = savedInstanceState.getString("loc_lat", "");
            loc_lng = savedInstanceState.getString("loc_lng", "");
            // The photos taken so far, so that the draft written in onActivityResult keeps them.
            String[] jiuImageArr = savedInstanceState.getStringArray("imageArr");
            if (jiuImageArr != null) {
                imageArr = jiuImageArr;
            }
        }
        setContentView(R.layout.nongjicheshengengzhaopian);

        initGeocodeSearch();

        // Each value is read once here, and an empty string results if the key was never stored.
        SharedPreferences sp = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
        this.fuwuqi_qi_url = sp.getString("fuwuqi_url", "");
        sp = getSharedPreferences("userid", Context.MODE_PRIVATE);
        this.uid_qi = sp.getString("userid", "");
        // Base URL for all three requests; each request appends its own path.
        fuwuqi_url = (new PublicClass()).TDFUWUQI;

        sp = getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE);
        this.uid_rgzj = sp.getString("userid", "");

        Intent intent = getIntent();
        chuan_id = intent.getStringExtra("id");
        chuan_vhcid = intent.getStringExtra("vhcid");
        MyLog.e("tag", "传过来的id----" + chuan_id);

        // The draft file name joins the prefix with id and vhcid; for id 12 and vhcid 7, the name
        // ends in 127.
        hcShare = getSharedPreferences("pipingtainjshengengzjhc" + chuan_id + chuan_vhcid, MODE_PRIVATE);
        hcEditor = hcShare.edit();

        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("质检农机");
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
        edit_beizhu = (EditText) findViewById(R.id.nongjichezhaopian_edit_beizhu);
        mListView = (ListView) findViewById(R.id.nongjichezhaopian_listview);
        // The activity later writes into imageArr and upImageArr in place and calls
        // notifyDataSetChanged, rather than handing the adapter new arrays.
        mAdapter = new NongJiShenGengZhiJianJiLuXiangQingBaseAdapter(this, imageArr, upImageArr, this, fuwuqi_url);
        mListView.setAdapter(mAdapter);
        blackView = findViewById(R.id.nongjichezhaopian_blackview);
        proBar = (ProgressBar) findViewById(R.id.nongjichezhaopian_probar);
        bigImage = (ImageView) findViewById(R.id.nongjichezhaopian_bigimage);
        bigImage.setOnClickListener(NongJiShenGengXinZhiJianJiLuXiangQingActivity.this);

        // A disabled GPS provider only triggers a hint. The listener is still registered when
        // permission is held, and no other provider is used.
        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsOk = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsOk) {
            Toast.makeText(NongJiShenGengXinZhiJianJiLuXiangQingActivity.this, "请打开GPS定位", Toast.LENGTH_LONG).show();
        }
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
                // Locale.US keeps a dot as the decimal separator, so these strings parse with
                // Double.parseDouble in fanbianmaFun and onActivityResult and reach the server in
                // a fixed format.
                loc_lat = String.format(Locale.US, "%.6f", location.getLatitude());// 纬度
                loc_lng = String.format(Locale.US, "%.6f", location.getLongitude());// 经度
                text_weizhi.setText("定位(GPS):" + loc_lat + "---" + loc_lng);
                MyLog.e("tag", loc_lat + "--" + loc_lng);
                if (isFanMa == false) {
                    isFanMa = true;
                    fanbianmaFun();
                }
            }
        };
        // 检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // GPS starts from onRequestPermissionsResult once the permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10010);
        } else {
            // Asks for updates at most every 2000 ms with no minimum distance, until onDestroy
            // removes the listener.
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
            text_weizhi.setText("GPS定位中......");
        }

        // Only displays today's date; neither request sends a date.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy.MM.dd");// 设置时间显示格式
        Date date = new Date(System.currentTimeMillis());    // 获取当前时间
        text_riqi.setText("日期:" + sdf1.format(date));

        // The overlay blocks input while the record loads; the hq handlers hide it, or it is
        // hidden at once without a network.
        blackView.setVisibility(View.VISIBLE);
        proBar.setVisibility(View.VISIBLE);
        // Without a network, httpData is skipped. Because only handler_hqsuc copies the draft into
        // the fields, the fields then start empty.
        if (!isNetConnected(NongJiShenGengXinZhiJianJiLuXiangQingActivity.this)) {
            Toast.makeText(NongJiShenGengXinZhiJianJiLuXiangQingActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
        } else {
            httpData();
        }

        // This watcher and the four below save their field to the draft on every change,
        // committing synchronously each time. They also fire for the setText calls in
        // handler_hqsuc.
        edit_xiangmuqu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("xian", edit_xiangmuqu.getText().toString());
                hcEditor.commit();
            }
        });
        edit_hezuoshe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("hezuoshe", edit_hezuoshe.getText().toString());
                hcEditor.commit();
            }
        });
        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("name", edit_name.getText().toString());
                hcEditor.commit();
            }
        });
        edit_dianhua.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("dianhua", edit_dianhua.getText().toString());
                hcEditor.commit();
            }
        });
        edit_beizhu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("beizhu", edit_beizhu.getText().toString());
                hcEditor.commit();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.biaoti_title_rightbutton2:
                // The checks run in order and stop at the first failure: network, a GPS fix, the
                // four required fields, then a ban on $ in those fields and in the remark.
                if (!isNetConnected(NongJiShenGengXinZhiJianJiLuXiangQingActivity.this)) {
                    Toast.makeText(NongJiShenGengXinZhiJianJiLuXiangQingActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                } else {
                    if (loc_lat.equals("")) {
                        Toast.makeText(this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
                    } else if (edit_xiangmuqu.getText().toString().length() == 0
                            || edit_hezuoshe.getText().toString().length() == 0
                            || edit_name.getText().toString().length() == 0
                            || edit_dianhua.getText().toString().length() == 0) {
                        Toast.makeText(this, "项目县、合作社、姓名、电话必填", Toast.LENGTH_SHORT).show();
                    } else if (edit_xiangmuqu.getText().toString().contains("$")
                            || edit_hezuoshe.getText().toString().contains("$")
                            || edit_name.getText().toString().contains("$")
                            || edit_dianhua.getText().toString().contains("$")) {
                        Toast.makeText(this, "不能含有$符号", Toast.LENGTH_SHORT).show();
                    } else if (edit_beizhu.getText().toString().length() != 0 && edit_beizhu.getText().toString().contains("$")) {
                        Toast.makeText(this, "备注不能含有$符号", Toast.LENGTH_SHORT).show();
                    } else {
                        blackView.setVisibility(View.VISIBLE);
                        proBar.setVisibility(View.VISIBLE);
                        // The scan starts at upindex, not 0, so a retry resumes at the slot that
                        // failed or at a photo taken since. If no slot from there holds a photo, z
                        // reaches 13 and the form is posted directly.
                        int z = upindex;
                        for (; z < imageArr.length; z++) {
                            if (!imageArr[z].equals("")) {
                                upindex = z;
                                break;
                            }
                        }
                        // Example: photos in slots 2 and 5 with upindex 0 give z = 2, so
                        // uploadImage sends slot 2 and handler_psucc carries on to slot 5. With no
                        // photos, z runs to 13; a start at 13 skips the loop and leaves z at 13.
                        if (z == 13 || upindex == 13) {
                            upJiBenXinXi();
                        } else {
                            uploadImage();
                        }
                    }
                }
                break;
            // Tapping the enlarged photo closes it. The default drawable is set first, so the view
            // no longer holds the shown bitmap.
            case R.id.nongjichezhaopian_bigimage:
                bigImage.setImageResource(R.drawable.moren);
                System.gc();
                bigImage.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the photo at slot upindex to fuwuqi_url plus FileUploadServlet on a new thread. The
     * reply 重新上传, or any reply that does not split into exactly two comma-separated parts, counts
     * as a failure. A reply such as "a,b" is passed on, and handler_psucc stores b as the slot's
     * server name.
     */
    private void uploadImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url_shangchuantupian = fuwuqi_url + "FileUploadServlet";
                String res = UploadImageUtil.uploadFile(new File(imageArr[upindex]), url_shangchuantupian);//调用上传方法，传入图片的位置和图片上传的路径
                MyLog.e("tag", "res:" + res);
                if (res.equals("重新上传")) {
                    handler_pfail.sendEmptyMessage(2);
                } else {
                    String[] arr = res.split(",");
                    if (arr.length == 2) {
                        //成功
                        Message m = new Message();
                        m.obj = res;
                        handler_psucc.sendMessage(m);
                    } else {
                        handler_pfail.sendEmptyMessage(2);
                    }
                }
            }
        }).start();
    }

    /**
     * Posts the form with m=check on a new thread, unless the activity is destroyed. The photos
     * field lists upImageArr as 13 entries joined by $, with 0 for an empty slot. With only slot 2
     * named p.jpg, it reads 0$0$p.jpg$0$0$0$0$0$0$0$0$0$0.
     */
    private void upJiBenXinXi() {
        if (isStop == false) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url_lihezhengji = fuwuqi_url + upload_url;
                    String photos = "";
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

                    // The remark goes under the key biezhu, the same key httpData reads it from.
                    // leixing 1 and zuoye 8 match the values in the find request.
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("m", "check"));
                    params.add(new BasicNameValuePair("id", chuan_id));
                    params.add(new BasicNameValuePair("xian", edit_xiangmuqu.getText().toString()));
                    params.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText().toString()));
                    params.add(new BasicNameValuePair("xingming", edit_name.getText().toString()));
                    params.add(new BasicNameValuePair("dianhua", edit_dianhua.getText().toString()));
                    params.add(new BasicNameValuePair("lng", loc_lng));
                    params.add(new BasicNameValuePair("lat", loc_lat));
                    params.add(new BasicNameValuePair("leixing", "1"));
                    params.add(new BasicNameValuePair("zuoye", "8"));
                    params.add(new BasicNameValuePair("vhcid", chuan_vhcid));
                    params.add(new BasicNameValuePair("host_url", fuwuqi_qi_url));//服务器
                    params.add(new BasicNameValuePair("host_u", uid_qi));
                    params.add(new BasicNameValuePair("biezhu", edit_beizhu.getText().toString()));
                    params.add(new BasicNameValuePair("photos", photos));
                    params.add(new BasicNameValuePair("u", uid_rgzj));

                    HttpPostRequest request = new HttpPostRequest(NongJiShenGengXinZhiJianJiLuXiangQingActivity.this);
                    String result = request.httpPostRequest(url_lihezhengji, params);
                    MyLog.e("tag", "结果:" + result);
                    // An empty reply goes to handler_null. A reply without ztm, or one that is not
                    // valid JSON, goes to handler_ztm. Any ztm goes to handler_data, which decides
                    // success.
                    if (result == null || result.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                    } else {
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.has("ztm")) {
                                String ztm = object.getString("ztm");
                                Message m = new Message();
                                m.obj = ztm;
                                handler_data.sendMessage(m);
                            } else {
                                handler_ztm.sendEmptyMessage(1);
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

    /**
     * Called by the adapter with a slot number. A fix is required first because onActivityResult
     * parses loc_lat and loc_lng to stamp them on the photo. index is stored before any permission
     * request, so a grant in onRequestPermissionsResult opens the camera for the same slot.
     */
    @Override
    public void paizhaoclickFun(int i) {
        if (loc_lat.equals("")) {
            Toast.makeText(this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
        } else {
            index = i;
            // Below API 23, permissions are granted at install, so only newer versions ask; the
            // answer arrives with code 10086.
            if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10086);

            } else {
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File path = new File(camera_path);
                if (!path.exists()) {
                    path.mkdirs();
                }
                // The shot is named MT, plus the time to the second, plus .jpg. The camera app
                // writes the full-size picture to this file through EXTRA_OUTPUT, and
                // onActivityResult reads it back by the same name.
                photo_name = "MT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + ".jpg";
                File file = new File(path, photo_name);
                intentFromCapture.putExtra("orientation", 0);
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(intentFromCapture, 102);
            }
        }
    }

    /**
     * Code 10086 answers the camera request and repeats the camera launch of paizhaoclickFun. Code
     * 10010 answers the location request from onCreate and starts GPS only if fine location is now
     * granted. A denial leaves loc_lat empty, which blocks photos and upload.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10086) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File path = new File(camera_path);
                if (!path.exists()) {
                    path.mkdirs();
                }
                photo_name = "MT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + ".jpg";
                File file = new File(path, photo_name);
                intentFromCapture.putExtra("orientation", 0);
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(intentFromCapture, 102);
            } else {
                Toast.makeText(this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 10010) {
            if (locManager != null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
                text_weizhi.setText("GPS定位中......");
            }
        }
    }

    /**
     * Shows a bitmap from the adapter in bigImage until onClick hides it.
     */
    @Override
    public void imageclickFun(Bitmap image) {
        bigImage.setImageBitmap(image);
        bigImage.setVisibility(View.VISIBLE);
    }

    /**
     * Turns a finished camera shot into the stored photo. The file is decoded at reduced size and
     * the coordinates are drawn on it. It is then written back over the same file as JPEG, and its
     * path goes into slot index and into the draft.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any OK result is treated as the camera
        // photo for slot index.
        if (resultCode == RESULT_OK) {
            // Without mounted external storage, the shot's file cannot be read, so the result is
            // dropped and the slot keeps its old content.
            boolean sdExist = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
            if (!sdExist) {
                Toast.makeText(NongJiShenGengXinZhiJianJiLuXiangQingActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
                return;
            }
            // A null bitmap means the file was missing or unreadable; the slot is left unchanged.
            Bitmap bm = compressImageFromFile(camera_path + "/" + photo_name);
            if (bm == null) {
                Toast.makeText(NongJiShenGengXinZhiJianJiLuXiangQingActivity.this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
                return;
            }
            // Drawing needs a mutable bitmap, so the decoded one is copied into a mutable RGB_565
            // bitmap that the canvas draws on.
            Bitmap bitmap = bm.copy(Bitmap.Config.RGB_565, true);
            Canvas canvas = new Canvas(bitmap);// 初始化画布绘制的图像到icon上
            canvas.drawBitmap(bm, 0, 0, null);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            p.setColor(Color.RED);// 设置颜色
            p.setTextSize(26);// 设置字体大小
            p.setTypeface(Typeface.create("宋体", Typeface.BOLD));// 粗体
            p.setTextAlign(Paint.Align.LEFT);
            // Longitude comes first, then latitude, both to four decimals. The text is red, bold
            // and 26 pixels high, placed 20 pixels from the left and 30 pixels above the bottom
            // edge.
            canvas.drawText("坐标: " + String.format("%.4f", Double.parseDouble(loc_lng)) +
                            "," + String.format("%.4f", Double.parseDouble(loc_lat)), 20, bm.getHeight() - 30,
                    p);
            canvas.save(); // 保存画布
            canvas.restore();
            // bm is no longer needed once copied and drawn, so it is recycled here; the later
            // check on bm finds it null.
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
                bm = null;
                System.gc();
            }
            File file = new File(camera_path);
            if (!file.exists()) {
                file.mkdir();
            }
            file = new File(file, photo_name);
            BufferedOutputStream bout;
            try {
                bout = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    // The JPEG at quality 70 replaces the camera's original file under the same
                    // name. A write error is only logged, and the path is still recorded below.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bout);
                    bout.flush();
                } finally {
                    bout.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            imageArr[index] = camera_path + "/" + photo_name;
            // Moves the upload cursor back so the new photo is not skipped. Example: an upload
            // failed at slot 5, or a form post set upindex to 13, and a photo now goes into slot
            // 2. upindex becomes 2, and the next upload starts there.
            if (index < upindex) {
                upindex = index;
            }
            mAdapter.notifyDataSetChanged();
            MyLog.e("tag", "照片的路径:" + imageArr[index]);
            // Rebuilds the photos draft from the local paths in the same 13-entry, $-joined form
            // that handler_hqsuc parses.
            String photos = "";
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
            // The stamped bitmap has been written to disk, so it is freed too.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
                System.gc();
            }
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
                bm = null;
                System.gc();
            }
        }
    }

    /**
     * 通过Options 把图片转换为bitmap
     *
     * @param imagepath 图片路径
     */
    private Bitmap compressImageFromFile(String imagepath) {
        // The first decode reads only the dimensions. The sample size is then the smaller of two
        // ratios, long side against 640 and short side against 480, and the second decode reads
        // the pixels at that size. A missing file makes the FileInputStream throw, and null is
        // returned.
        try {
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagepath, newOpts);
            int w = newOpts.outWidth;
            int h = newOpts.outHeight;
            int hh = 480;
            int ww = 640;
            //缩放比,取高、宽两个比例中较小的一个
            int be;
            if (h > w) {
                // Both divisions are integer divisions, so the ratio is truncated and Math.ceil
                // leaves it unchanged. Example: a portrait 3000 by 4000 shot gives 4000 / 640 = 6
                // and 3000 / 480 = 6, so be is 6. A landscape 4000 by 3000 shot gives 3000 / 480 =
                // 6 and 4000 / 640 = 6 as well.
                be = (int) Math.ceil(h / ww);
                int be2 = (int) Math.ceil(w / hh);
                if (be >= be2) {
                    be = be2;
                }
            } else {
                be = (int) Math.ceil(h / hh);
                int be2 = (int) Math.ceil(w / ww);
                if (be >= be2) {
                    be = be2;
                }
            }
            MyLog.e("tag", "压缩比率:" + be);
            // An image under the target in either dimension gives 0, and is then decoded at full
            // size.
            if (be > 0) {
                newOpts.inSampleSize = be;
            } else {
                newOpts.inSampleSize = 1;
            }
            // RGB_565 uses two bytes per pixel and has no alpha channel, half the memory of
            // ARGB_8888.
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            newOpts.inPurgeable = true;
            newOpts.inInputShareable = true;
            newOpts.inJustDecodeBounds = false;
            FileInputStream is = new FileInputStream(imagepath);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, newOpts);
            is.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches the record with m=find on a new thread, unless the activity is destroyed, and reads
     * only the first element of data. Its text fields go to the up* fields, and every photo entry
     * other than 0 goes to the matching slot of upImageArr. handler_hqsuc then fills the form.
     */
    private void httpData() {
        if (isStop == false) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url_lihezhengji = fuwuqi_url + huoqu_url;
                    MyLog.e("tag", "获取url:" + url_lihezhengji);

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("m", "find"));
                    params.add(new BasicNameValuePair("leixing", "1"));
                    params.add(new BasicNameValuePair("zuoye", "8"));
                    params.add(new BasicNameValuePair("id", chuan_id));
                    params.add(new BasicNameValuePair("vhcid", chuan_vhcid));
                    params.add(new BasicNameValuePair("host_url", fuwuqi_qi_url));//服务器
                    params.add(new BasicNameValuePair("pageNo", "1"));
                    params.add(new BasicNameValuePair("pageSize", "30"));
                    params.add(new BasicNameValuePair("u", uid_rgzj));

                    HttpPostRequest request = new HttpPostRequest(NongJiShenGengXinZhiJianJiLuXiangQingActivity.this);
                    String result = request.httpPostRequest(url_lihezhengji, params);
                    MyLog.e("tag", "返回数据:" + result);
                    if (result == null || result.length() == 0) {
                        handler_hqnull.sendEmptyMessage(0);
                    } else {
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.has("ztm") && object.getString("ztm").equals("0")) {
                                JSONArray array = object.getJSONArray("data");
                                // An empty data array or a missing key throws JSONException here,
                                // which is reported through handler_hqnull.
                                JSONObject object2 = array.getJSONObject(0);
                                upXian = object2.getString("xian");
                                upHezuoshe = object2.getString("hezuoshe");
                                upXingming = object2.getString("xingming");
                                upDianhua = object2.getString("dianhua");
                                upBeizhu = object2.getString("biezhu");

                                String photos = object2.getString("photos");
                                // This uses the same $-joined form as the photos field that the
                                // check request sends; entries equal to 0 leave the slot as it
                                // was.
                                String[] arr = photos.split("[$]");
                                for (int i = 0; i < arr.length; i++) {
                                    if (!arr[i].equals("0")) {
                                        upImageArr[i] = arr[i];
                                    }
                                }

                                handler_hqsuc.sendEmptyMessage(2);
                            } else {
                                handler_hqztm.sendEmptyMessage(1);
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

    /**
     * 判断网络是否连接
     * context 上下文
     */
    public boolean isNetConnected(Context context) {
        // A null context or no active network gives false; otherwise, the active network must be
        // both connected and available.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Keeps what onActivityResult needs if the activity is recreated while the camera app is open:
     * the shot's name, its slot, the fix and the local photo paths.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo_name", photo_name);
        outState.putInt("index", index);
        outState.putString("loc_lat", loc_lat);
        outState.putString("loc_lng", loc_lng);
        outState.putStringArray("imageArr", imageArr);
    }

    /**
     * Marks the activity as stopped, so httpData and upJiBenXinXi start no more threads. It also
     * removes the GPS listener, so no further fixes arrive.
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
