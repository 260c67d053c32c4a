/*
 * Screen for checking one plot's record, picked by the "id" extra: it loads the record from the
 * server, lets the user edit ten text fields and fill thirteen photo slots with watermarked shots,
 * and posts everything back. Loading, photo upload and record upload each run on a plain
 * background thread and report through Handler fields, which run on the main thread and update the
 * overlay, the arrays and the views. Edits and local photo paths go to a SharedPreferences file
 * per record id, and when the record is shown a non-empty cached value wins over the server value.
 * imageArr holds local photo paths and upImageArr the server references; submitting uploads local
 * photos one at a time in slot order, each next upload started from the success handler, and sends
 * the record only after the last one. A GPS fix must exist before photos can be taken or the
 * record sent, since its coordinates are drawn onto each photo and sent with the record.
 */
package com.dalterix.rengongzhijian;

import android.Manifest.permission;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.dalterix.R;
import com.torrolor.other.CoordinateConverterUtil;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.adapter.DiKuaiJieGanFuGaiZhiJianJiLuXiangQingBaseAdapter;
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
 * 地块质检记录详情页
 */
public class DiKuaiJieGanFuGaiZhiJianJiLuXiangQingActivity extends BaseActivity implements OnClickListener, DiKuaiJieGanFuGaiZhiJianJiLuXiangQingBaseAdapter.MyDiKuaiJGFGJLXQZhaoPianListener {
    private TextView biaotiText;
    private ImageView blackImage;
    private TextView rightText1;
    private TextView rightText2;
    /**
     * User id read from the login preferences in onCreate and sent as the "u" parameter on both
     * requests; it is empty when nothing is stored there.
     */
    private String uid;
    /**
     * Loading and uploading post to the same path; the "m" parameter ("find" in httpData, "check"
     * in upJiBenXinXi) tells the two apart.
     */
    private String upload_url = "NZhijian.do";
    private String huoqu_url = "NZhijian.do";
    private LocationManager locManager;// 位置管理者
    private LocationListener gpsListener;// 位置监听
    /**
     * Empty until the first GPS fix, and both the upload button and photo taking test it for
     * emptiness. Once set it holds six decimals written with Locale.US, so Double.parseDouble can
     * read it back.
     */
    private String loc_lat = "";// 纬度
    private String loc_lng = "";// 经度
    private TextView text_riqi;// 日期
    private TextView text_weizhi;// 位置
    private TextView text_weizhi2;// 位置描述
    private GeocodeSearch geocodeSearch;
    /**
     * Becomes true on the first fix so the reverse geocode runs once; later fixes only refresh the
     * coordinate line in text_weizhi.
     */
    private boolean isFanMa = false;
    /**
     * Server base URL taken from PublicClass in onCreate; endpoint names such as
     * "FileUploadServlet" and upload_url are appended to it.
     */
    private String fuwuqi_url;
    private EditText edit_xiangmuqu;
    private EditText edit_hezuoshe;
    private EditText edit_name;
    private EditText edit_dianhua;
    private EditText edit_ccmj;
    private EditText edit_zjjl;
    private LinearLayout linearlayout1;
    private LinearLayout linearlayout2;
    private EditText edit_tdjyz;
    private EditText edit_jyzdh;
    private EditText edit_nzw;
    private EditText edit_jsms;
    private ListView mListView;
    /**
     * Local file paths of photos taken on this device, one per slot, "" when a slot has none. The
     * adapter holds this same array, so it is only written element by element and never
     * reassigned, which keeps the adapter's view current after notifyDataSetChanged.
     */
    private String[] imageArr = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
    /**
     * Server-side reference per slot, filled from the loaded record in httpData and from each
     * upload reply in handler_psucc, then joined into the "photos" parameter. Also held by the
     * adapter, so the same rule of in-place writes applies.
     */
    private String[] upImageArr = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
    private DiKuaiJieGanFuGaiZhiJianJiLuXiangQingBaseAdapter mAdapter;
    private ImageView bigImage;
    /**
     * Slot the pending camera shot belongs to. It is saved in onSaveInstanceState because the
     * activity can be recreated while the camera app is in front, and onActivityResult needs it to
     * put the file in the right slot.
     */
    private int index;
    /**
     * The camera writes the full-size image into this directory, and onActivityResult then
     * overwrites that file with the compressed, watermarked version.
     */
    private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";// 照片路径
    /**
     * File name of the pending shot, set just before the camera starts and saved with the instance
     * state for the same reason as index.
     */
    private String photo_name;
    /**
     * Handlers made in field initializers belong to the main thread's looper, so background
     * threads report through them before views are touched. After a failed photo upload upindex
     * stays on the failed slot, so the next tap on 上传 retries that photo first and keeps the slots
     * already sent.
     */
    private Handler handler_pfail = new Handler() {// 照片上传失败
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(DiKuaiJieGanFuGaiZhiJianJiLuXiangQingActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Receives each successful photo reply and either starts the next photo upload or sends the
     * record, which chains the uploads strictly one after another.
     */
    private Handler handler_psucc = new Handler() {// 照片上传成功
        @Override
        public void handleMessage(Message msg) {
            // uploadImage forwards only replies that split into exactly two comma-separated parts;
            // the second part becomes the slot's server reference, e.g. a reply "x,y" stores "y"
            // in upImageArr[upindex].
            String res = (String) msg.obj;
            String[] resArr = res.split(",");
            upImageArr[upindex] = resArr[1];
            // 照片上传成功
            // 看上传数组下标 是否已经到达最后一位
            int noNULL = -1;
            // The scan begins after the slot just uploaded because imageArr still holds that
            // slot's local path; beginning at upindex would upload the same photo again.
            for (int i = upindex + 1; i < imageArr.length; i++) {
                if (!imageArr[i].equals("")) {
                    // 还有照片需要上传
                    upindex = i;
                    noNULL = i;
                    break;// 跳出for循环,继续上传图片
                }
            }
            // With local photos in slots 0 and 4 only, success on 0 moves upindex to 4 and uploads
            // it, success on 4 finds nothing further, and the record is sent.
            if (noNULL == -1) {
                // 已经没有照片需要上传了,最后上传基本信息
                upindex = 13;// 置为最末尾的下标
                upJiBenXinXi();
            } else {
                // 需要继续上传照片
                uploadImage();
            }
        }
    };
    /**
     * Set in onDestroy. httpData and upJiBenXinXi start no new thread once it is true, but a
     * thread already running still finishes and posts to its handler.
     */
    private boolean isStop = false;
    /**
     * Used when the record upload returns null or an empty reply. Like handler_ztm and
     * handler_data it sets upindex to 13, so a retry skips the photos already sent and resends
     * only the record with the references kept in upImageArr, unless a retake has moved upindex
     * back.
     */
    private Handler handler_null = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 13;
            Toast.makeText(DiKuaiJieGanFuGaiZhiJianJiLuXiangQingActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Used when the record reply has no ztm key or cannot be parsed as JSON at all.
     */
    private Handler handler_ztm = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 13;
            Toast.makeText(DiKuaiJieGanFuGaiZhiJianJiLuXiangQingActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 13;
            String ztm = (String) msg.obj;
            // Each listed status code maps to its own message, "0" is success, and any other code
            // is shown in the toast as it came.
            if (ztm.equals("001101")) {
                Toast.makeText(DiKuaiJieGanFuGaiZhiJianJiLuXiangQingActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
            } else if (ztm.equals("000103")) {
                Toast.makeText(DiKuaiJieGanFuGaiZhiJianJiLuXiangQingActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
            } else if (ztm.equals("000102")) {
                Toast.makeText(DiKuaiJieGanFuGaiZhiJianJiLuXiangQingActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
            } else if (ztm.equals("0")) {
                // On success all eleven cached keys of this record are blanked before the screen
                // closes, so reopening the same record shows the server values, since
                // handler_hqsuc falls back to them when the cache is empty.
                hcEditor.putString("xian", "");
                hcEditor.putString("hezuoshe", "");
                hcEditor.putString("name", "");
                hcEditor.putString("dianhua", "");
                hcEditor.putString("ccmj", "");
                hcEditor.putString("zjjl", "");
                hcEditor.putString("tdjyz", "");
                hcEditor.putString("jyzdh", "");
                hcEditor.putString("nzw", "");
                hcEditor.putString("jsms", "");
                hcEditor.putString("photos", "");
                hcEditor.commit();
                Toast.makeText(DiKuaiJieGanFuGaiZhiJianJiLuXiangQingActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(DiKuaiJieGanFuGaiZhiJianJiLuXiangQingActivity.this, "ztm为:" + ztm + ",上传失败", Toast.LENGTH_SHORT).show();
            }

        }
    };
    private View blackView;
    private ProgressBar proBar;
    /**
     * Index of the photo slot being uploaded. It moves forward, except that retaking a photo in an
     * earlier slot moves it back to that slot: onClick scans from it, and
     * handler_psucc scans from the slot after it. The record-upload handlers set it to 13 to mark
     * all photos as sent.
     */
    private int upindex = 0;
    /**
     * Per-record cache holding each text field and the "$"-joined local photo paths. It is written
     * on every edit and every photo, read once after loading, and cleared after a successful
     * upload.
     */
    private SharedPreferences hcShare;
    private Editor hcEditor;
    /**
     * Record id from the "id" intent extra; it names the cache file and is sent on both requests.
     */
    private String chuan_id;
    /**
     * Also reached when the load reply is not valid JSON or lacks an expected field, because the
     * JSONException path in httpData posts here too.
     */
    private Handler handler_hqnull = new Handler() {// 返回数据为null
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(DiKuaiJieGanFuGaiZhiJianJiLuXiangQingActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Reached when the load reply has no ztm or a ztm other than "0"; no record data is applied.
     */
    private Handler handler_hqztm = new Handler() {// 返回的ztm不为0
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(DiKuaiJieGanFuGaiZhiJianJiLuXiangQingActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Runs after httpData has set the up* fields and upImageArr, so the refreshed adapter can
     * already see the server photo references.
     */
    private Handler handler_hqsuc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
            // For each field a non-empty cached value wins over the server value. The TextWatchers
            // are attached at the end of onCreate, before this message is handled, so each setText
            // here also writes the shown value back into the cache.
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
            if (!hcShare.getString("ccmj", "").equals("")) {
                edit_ccmj.setText(hcShare.getString("ccmj", ""));
            } else {
                edit_ccmj.setText(upCCMJ);
            }
            if (!hcShare.getString("zjjl", "").equals("")) {
                edit_zjjl.setText(hcShare.getString("zjjl", ""));
            } else {
                edit_zjjl.setText(upZJJL);
            }
            if (!hcShare.getString("tdjyz", "").equals("")) {
                edit_tdjyz.setText(hcShare.getString("tdjyz", ""));
            } else {
                edit_tdjyz.setText(upTDJYZ);
            }
            if (!hcShare.getString("jyzdh", "").equals("")) {
                edit_jyzdh.setText(hcShare.getString("jyzdh", ""));
            } else {
                edit_jyzdh.setText(upJYZDH);
            }
            if (!hcShare.getString("nzw", "").equals("")) {
                edit_nzw.setText(hcShare.getString("nzw", ""));
            } else {
                edit_nzw.setText(upNZW);
            }
            if (!hcShare.getString("jsms", "").equals("")) {
                edit_jsms.setText(hcShare.getString("jsms", ""));
            } else {
                edit_jsms.setText(upJSMS);
            }
            if (!hcShare.getString("photos", "").equals("")) {
                // split takes a regex, so "[$]" matches a literal dollar sign where a bare "$"
                // would be the end-of-input anchor. Entries stored as "0" mark empty slots and
                // turn back into "".
                String[] imgArr = hcShare.getString("photos", "").split("[$]");
                for (int i = 0; i < imgArr.length; i++) {
                    if (imgArr[i].equals("0")) {
                        imageArr[i] = "";
                    } else {
                        // Restored paths count as not yet uploaded: upindex is still 0 at this
                        // point, so the next submit uploads these cached photos before the record.
                        imageArr[i] = imgArr[i];
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Values of the first record in the load reply. They are written on the loader thread and read
     * by handler_hqsuc only after that thread posts to it.
     */
    private String upXian;
    private String upHezuoshe;
    private String upXingming;
    private String upDianhua;
    private String upCCMJ;
    private String upZJJL;
    private String upTDJYZ;
    private String upJYZDH;
    private String upNZW;
    private String upJSMS;

    /**
     * Called only from the first location fix, after loc_lat and loc_lng are set, so both strings
     * parse.
     */
    private void fanbianmaFun() {
        reverseGeocode(Double.parseDouble(loc_lat), Double.parseDouble(loc_lng));// 反编码
    }

    /**
     * Builds the AMap search object once in onCreate and attaches the listener that writes the
     * address line. If the constructor throws, the exception is only printed and geocodeSearch
     * stays null.
     */
    private void initGeocodeSearch() {
        try {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(new OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    // Only result code 1000 with a non-null address counts as success; any other
                    // code, or a null result, shows the failure text in the address line.
                    if (rCode == 1000) {
                        if (result != null && result.getRegeocodeAddress() != null) {
                            String addressName = result.getRegeocodeAddress().getFormatAddress();
                            text_weizhi2.setText("位置描述:" + addressName);
                        } else {
                            text_weizhi2.setText("反编码失败!");
                        }
                    } else {
                        text_weizhi2.setText("反编码失败!");
                    }
                }

                // This screen never asks for forward geocoding, since reverseGeocode only calls
                // getFromLocationAsyn, so this callback stays empty.
                @Override
                public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

                }
            });
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * 逆地理编码查询
     */
    private void reverseGeocode(double lati, double longi) {
        // WGS84 坐标转为高德使用的 GCJ02 坐标
        LatLng g = CoordinateConverterUtil.wgs84ToGCJ02(lati, longi);
        // The query tells AMap the point is in its own coordinate system, which is why the GPS
        // values are converted first; 200 is the search radius passed with it.
        LatLonPoint latLonPoint = new LatLonPoint(g.latitude, g.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        // Asynchronous: the answer comes back later through onRegeocodeSearched on the listener
        // set in initGeocodeSearch.
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, or Android refuses the feature
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dikuaimiangengbzandjieganfugaizhaopian);
        PublicClass pc = new PublicClass();
        fuwuqi_url = pc.TDFUWUQI;
        SharedPreferences uidShare = getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE);
        uid = uidShare.getString("userid", "");
        Intent it = getIntent();
        chuan_id = it.getStringExtra("id");// 质检记录,详情 传递过来的id
        MyLog.e("tag", "传过来的id----" + chuan_id);
        // Saved state is read back before any of it is used, so a photo taken while the activity
        // was recreated still lands in the slot it was meant for and gets the coordinates known at
        // that time.
        if (savedInstanceState != null) {
            photo_name = savedInstanceState.getString("photo_name");
            index = savedInstanceState.getInt("index");
            loc_lat = savedInstanceState.getString("loc_lat", "");
            loc_lng = savedInstanceState.getString("loc_lng", "");
        }

        // The file name carries the record id, so each record keeps its own cache and two records
        // never share edits or photos.
        hcShare = getSharedPreferences("dkjieganfugaizjhc" + chuan_id, Context.MODE_PRIVATE);// 缓存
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
        edit_ccmj = (EditText) findViewById(R.id.nongjichezhaopian_edit_chouchamianji);
        edit_zjjl = (EditText) findViewById(R.id.nongjichezhaopian_edit_zhijianjielun);
        linearlayout1 = (LinearLayout) findViewById(R.id.nongjichezhaopian_linearlayout1);
        linearlayout2 = (LinearLayout) findViewById(R.id.nongjichezhaopian_linearlayout2);
        linearlayout1.setVisibility(View.VISIBLE);
        linearlayout2.setVisibility(View.VISIBLE);
        edit_tdjyz = (EditText) findViewById(R.id.nongjichezhaopian_edit_tudijingyingzhe);
        edit_jyzdh = (EditText) findViewById(R.id.nongjichezhaopian_edit_jyzdianhua);
        edit_nzw = (EditText) findViewById(R.id.nongjichezhaopian_edit_nongzuowu);
        edit_jsms = (EditText) findViewById(R.id.nongjichezhaopian_edit_jishumoshi);
        mListView = (ListView) findViewById(R.id.nongjichezhaopian_listview);
        // The adapter gets both photo arrays themselves plus this activity as its callback object,
        // whose overrides here are paizhaoclickFun and imageclickFun.
        mAdapter = new DiKuaiJieGanFuGaiZhiJianJiLuXiangQingBaseAdapter(this, imageArr, upImageArr, this, fuwuqi_url);
        mListView.setAdapter(mAdapter);

        blackView = findViewById(R.id.nongjichezhaopian_blackview);
        proBar = (ProgressBar) findViewById(R.id.nongjichezhaopian_probar);
        bigImage = (ImageView) findViewById(R.id.nongjichezhaopian_bigimage);
        bigImage.setOnClickListener(this);
        initGeocodeSearch();
        // 定位
        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only a warning: location updates are still requested below whether GPS is on or not.
        if (!locManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            // 没有打开定位
            Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();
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
                // 获取本地最新完整坐标
                loc_lat = String.format(Locale.US, "%.6f", location.getLatitude());
                // Both coordinates use Locale.US so the decimal mark is always "." and the strings
                // parse with Double.parseDouble and reach the server in one format; e.g.
                // 39.90876543 becomes "39.908765".
                loc_lng = String.format(Locale.US, "%.6f", location.getLongitude());
                text_weizhi.setText("定位(GPS):" + loc_lat + "---" + loc_lng);
                MyLog.e("tag", loc_lat + "--" + loc_lng);
                // Reverse geocoding is asked for once, on the first fix only, and the flag is set
                // first so later fixes cannot start a second query.
                if (!isFanMa) {
                    isFanMa = true;
                    fanbianmaFun();// 反编码
                }
            }
        };
        // Without either location permission, the permission is requested and GPS starts from
        // onRequestPermissionsResult once it is granted.
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && android.support.v4.app.ActivityCompat.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION}, 10087);
        } else {
            // Asks for a GPS fix at most every 2000 ms with no minimum distance; each fix
            // overwrites loc_lat and loc_lng, so an upload always sends the latest one.
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
        }
        text_weizhi.setText("GPS定位中......");

        // The date is shown on screen only; it is not sent with the record.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        text_riqi.setText("日期:" + str);

        // The overlay goes up before loading and is hidden by whichever load handler runs, or at
        // once when there is no network and nothing is requested.
        blackView.setVisibility(View.VISIBLE);
        proBar.setVisibility(View.VISIBLE);
        if (!isNetConnected(this)) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
        } else {
            httpData();
        }
        // Each of the ten fields saves its full text to the cache after every change, under the
        // same key that handler_hqsuc reads and handler_data clears.
        edit_xiangmuqu.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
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
        edit_tdjyz.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("tdjyz", edit_tdjyz.getText().toString());
                hcEditor.commit();
            }
        });
        edit_jyzdh.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("jyzdh", edit_jyzdh.getText().toString());
                hcEditor.commit();
            }
        });
        edit_nzw.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("nzw", edit_nzw.getText().toString());
                hcEditor.commit();
            }
        });
        edit_jsms.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("jsms", edit_jsms.getText().toString());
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
            case R.id.biaoti_title_rightbutton2:// 上传
                // Checks run in order: network, a GPS fix, four groups of required fields, then no
                // "$" in any field. The first failing check shows its message and nothing is sent.
                if (!isNetConnected(this)) {
                    Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
                } else {
                    if (loc_lat.equals("")) {
                        Toast.makeText(this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
                    } else {
                        if (edit_xiangmuqu.getText().toString().length() == 0 || edit_hezuoshe.getText().toString().length() == 0 || edit_name.getText().toString().length() == 0 || edit_dianhua.getText().toString().length() == 0) {
                            Toast.makeText(this, "项目县、合作社、姓名、电话必填", Toast.LENGTH_SHORT).show();
                        } else if (edit_ccmj.getText().toString().length() == 0 || edit_zjjl.getText().toString().length() == 0) {
                            Toast.makeText(this, "抽查面积、质检结论必填", Toast.LENGTH_SHORT).show();
                        } else if (edit_tdjyz.getText().toString().length() == 0 || edit_jyzdh.getText().toString().length() == 0) {
                            Toast.makeText(this, "土地经营者、经营者电话必填", Toast.LENGTH_SHORT).show();
                        } else if (edit_nzw.getText().toString().length() == 0 || edit_jsms.getText().toString().length() == 0) {
                            Toast.makeText(this, "农作物、技术模式必填", Toast.LENGTH_SHORT).show();
                        } else {
                            // All ten fields are searched and a single "$" in any of them blocks
                            // the upload; "$" is also the separator inside the photos strings.
                            if (edit_xiangmuqu.getText().toString().contains("$") || edit_hezuoshe.getText().toString().contains("$") || edit_name.getText().toString().contains("$") || edit_dianhua.getText().toString().contains("$") || edit_ccmj.getText().toString().contains("$") || edit_zjjl.getText().toString().contains("$") || edit_tdjyz.getText().toString().contains("$") || edit_jyzdh.getText().toString().contains("$") || edit_nzw.getText().toString().contains("$") || edit_jsms.getText().toString().contains("$")) {
                                Toast.makeText(this, "不能含有$符号", Toast.LENGTH_SHORT).show();
                            } else {
                                // The overlay stays up until a handler at the end of the photo or
                                // record chain hides it.
                                blackView.setVisibility(View.VISIBLE);
                                proBar.setVisibility(View.VISIBLE);

                                // 防止上传照片失败,在点击上传
                                int noNULL = -1;// 看图片数组中,是否存在未上传图片路径
                                // Starting at upindex rather than 0 skips slots already sent in
                                // this session, and after a photo failure it resumes at the failed
                                // slot. When upindex is 13 the loop does not run and only the
                                // record is sent.
                                for (int i = upindex; i < imageArr.length; i++) {
                                    if (!imageArr[i].equals("")) {
                                        // 还有照片需要上传
                                        upindex = i;
                                        noNULL = i;
                                        break;// 跳出for循环,继续上传图片
                                    }
                                }
                                // 判断是否为最后一个下标
                                if (noNULL != -1 && upindex != 13) {
                                    // With local photos in slots 2 and 7 and upindex 0, the scan
                                    // stops at 2 and uploads it, and handler_psucc moves on to 7;
                                    // with no local photos noNULL stays -1 and the record goes out
                                    // directly.
                                    uploadImage();// 上传图片
                                } else {
                                    upJiBenXinXi();
                                }
                            }
                        }
                    }
                }

                break;
            case R.id.nongjichezhaopian_bigimage:
                // Resetting to the default drawable drops the view's hold on the enlarged bitmap
                // before the view is hidden.
                bigImage.setImageResource(R.drawable.moren);
                System.gc();
                bigImage.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage() {
        // The upload runs off the main thread; its outcome goes back through handler_psucc or
        // handler_pfail, which continue or stop the chain.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Reads the slot chosen by onClick or handler_psucc; the next upload is started
                // only from handler_psucc after this one has reported.
                String uploadFile = imageArr[upindex];
                String res = "";
                String url = fuwuqi_url + "FileUploadServlet";
                res = UploadImageUtil.uploadFile(new File(uploadFile), url);
                MyLog.e("tag", "res:" + res);
                // UploadImageUtil signals failure with the text "重新上传". Any other reply must split
                // into exactly two comma-separated parts, or it is also treated as a failure.
                if (res.equals("重新上传")) {
                    handler_pfail.sendEmptyMessage(2);
                } else {
                    String[] resArr = res.split(",");
                    if (resArr.length == 2) {
                        Message msg = new Message();
                        msg.obj = res;
                        handler_psucc.sendMessage(msg);
                    } else {
                        handler_pfail.sendEmptyMessage(2);
                    }
                }
            }
        }).start();
    }

    /**
     * 上传基本信息
     */
    private void upJiBenXinXi() {
        // Once isStop is set the record is not sent, no handler runs, and the overlay is left as
        // it is.
        if (isStop) {// 默认是false 不是关闭

            // true 关闭
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = fuwuqi_url + upload_url;
                    String photos = "";
                    // Builds a thirteen-entry string joined by "$" with "0" for empty slots, e.g.
                    // references only in slots 0 and 2 give "a$0$c$0$0$0$0$0$0$0$0$0$0". Slots not
                    // retaken keep the reference loaded from the server, so they are resent
                    // unchanged.
                    for (int i = 0; i < upImageArr.length; i++) {
                        if (i == 0) {
                            if (upImageArr[i].equals("")) {
                                photos = "0";
                            } else {
                                photos = upImageArr[i];
                            }
                        } else {
                            if (upImageArr[i].equals("")) {
                                photos = photos + "$" + "0";
                            } else {
                                photos = photos + "$" + upImageArr[i];
                            }
                        }
                    }
                    List<NameValuePair> list = new ArrayList<NameValuePair>();
                    list.add(new BasicNameValuePair("m", "check"));// 质检
                    list.add(new BasicNameValuePair("id", chuan_id));// 详情id
                    list.add(new BasicNameValuePair("xian", edit_xiangmuqu.getText().toString()));// 项目县
                    list.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText().toString()));// 合作社
                    list.add(new BasicNameValuePair("xingming", edit_name.getText().toString()));// 姓名
                    list.add(new BasicNameValuePair("dianhua", edit_dianhua.getText().toString()));// 手机号
                    list.add(new BasicNameValuePair("lng", loc_lng));// 经度
                    list.add(new BasicNameValuePair("lat", loc_lat));// 纬度
                    // The same "leixing" and "zuoye" values as in httpData, so the record is
                    // stored under the type it was loaded from.
                    list.add(new BasicNameValuePair("leixing", "2"));// 类型参数
                    list.add(new BasicNameValuePair("zuoye", getString(R.string.jieganfugaiid)));// 作业类型 固定参数
                    list.add(new BasicNameValuePair("ccmj", edit_ccmj.getText().toString()));// 抽查面积
                    list.add(new BasicNameValuePair("zjjl", edit_zjjl.getText().toString()));// 质检结论
                    list.add(new BasicNameValuePair("tdjyz", edit_tdjyz.getText().toString()));// 土地经营者
                    list.add(new BasicNameValuePair("tdjyzDh", edit_jyzdh.getText().toString()));// 经营者电话
                    list.add(new BasicNameValuePair("nzw", edit_nzw.getText().toString()));// 农作物
                    list.add(new BasicNameValuePair("jsms", edit_jsms.getText().toString()));// 技术模式
                    list.add(new BasicNameValuePair("photos", photos));// photos
                    list.add(new BasicNameValuePair("u", uid));// uid
                    HttpPostRequest http = new HttpPostRequest(DiKuaiJieGanFuGaiZhiJianJiLuXiangQingActivity.this);
                    String res = http.httpPostRequest(url, list);
                    MyLog.e("tag", "结果:" + res);
                    // A null or empty reply goes to handler_null, a JSON reply with ztm goes to
                    // handler_data with that code, and any other reply goes to handler_ztm.
                    if (res == null || res.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                    } else {
                        try {
                            JSONObject json = new JSONObject(res);
                            if (json.has("ztm")) {
                                String ztm = json.getString("ztm");
                                Message msg = new Message();
                                msg.obj = ztm;
                                handler_data.sendMessage(msg);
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

    @Override
    public void paizhaoclickFun(int index) {
        // A fix is needed first because onActivityResult parses loc_lat and loc_lng to draw the
        // watermark, and parseDouble would throw a NumberFormatException before the first fix.
        if (loc_lat.equals("")) {
            Toast.makeText(this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
        } else {
            // The slot is stored before the permission check so it is known whether the camera
            // opens now or later from onRequestPermissionsResult.
            this.index = index;
                // Without the CAMERA permission, it is requested first, and
                // onRequestPermissionsResult then opens the camera with the same setup. Below API
                // 23 it is granted at install.
                if (ContextCompat.checkSelfPermission(this, permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // 没有拍照权限,先申请权限
                    ActivityCompat.requestPermissions(this, new String[]{permission.CAMERA}, 10086);
                } else {
                    // 有了拍照权限,直接打开
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // mkdirs also creates any missing parent folders on the first photo.
                    File dir = new File(camera_path);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                    // The name comes from a timestamp with one-second precision, so two shots
                    // taken within the same second share a name and the later one overwrites the
                    // earlier file.
                    photo_name = "MT" + format.format(new Date(System.currentTimeMillis())) + ".jpg";

                    File file = new File(dir, photo_name);
                    intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                    // EXTRA_OUTPUT makes the camera write the full image to this file instead of
                    // returning it in the result intent, which is why onActivityResult reads the
                    // file through camera_path and photo_name rather than using data.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    // onActivityResult does not look at the request code, so any RESULT_OK result
                    // is handled as this shot.
                    startActivityForResult(intent, 102);
                }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // GPS starts here only if fine location is granted now; coarse location alone does not
        // start updates. locManager is null after onDestroy, which keeps a late result from
        // starting GPS.
        if (requestCode == 10087 && locManager != null && ActivityCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
        }
        if (requestCode == 10086) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Repeats the camera setup of paizhaoclickFun with a fresh file name, and the slot
                // saved in index before the request.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File dir = new File(camera_path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                photo_name = "MT" + format.format(new Date(System.currentTimeMillis())) + ".jpg";

                File file = new File(dir, photo_name);
                intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(intent, 102);
            } else {
                // A denied request leaves index set but changes no slot and caches nothing.
                Toast.makeText(this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
            }
        }
    }



    @Override
    public void imageclickFun(Bitmap bitmap) {
        // Shows the given bitmap full-screen over the form; a tap on it hides it again in onClick.
        bigImage.setImageBitmap(bitmap);
        bigImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled shot, or any other result code, changes no slot and leaves the cache
        // untouched.
        if (resultCode == Activity.RESULT_OK) {
            // The photo lives under external storage, so nothing is read if that storage is not
            // mounted.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
                return;
            }
            // Decodes the camera's file scaled down rather than at full size; a null result leaves
            // the slot unchanged and asks for a new shot.
            Bitmap bitmap = compressImageFromFile(camera_path + "/" + photo_name);// 压缩照片
            if (bitmap == null) {
                Toast.makeText(this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
                return;
            }

            // Canvas needs a mutable bitmap, so the decoded image is copied as a mutable RGB_565
            // bitmap before drawing on it.
            Bitmap newBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            paint.setColor(Color.RED);// 字体颜色
            paint.setTextSize(26);// 字体大小
            paint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
            paint.setTextAlign(Paint.Align.LEFT);
            // The watermark is longitude then latitude at four decimals, drawn in red bold 26 px
            // text 20 px from the left with its baseline 30 px above the bottom edge; e.g. lng
            // 100.123456 and lat 30.654321 print "坐标: 100.1235,30.6543".
            canvas.drawText("坐标: " + String.format("%.4f", Double.parseDouble(loc_lng)) + "," + String.format("%.4f", Double.parseDouble(loc_lat)), 20, bitmap.getHeight() - 30, paint);
            canvas.save();
            canvas.restore();

            // 回收原始图片
            if (!bitmap.isRecycled()) {
                // The decoded original is no longer needed once copied, so it is recycled before
                // the JPEG is written to lower peak memory.
                bitmap.recycle();
                System.gc();
            }

            File dir = new File(camera_path);
            if (!dir.exists()) {
                dir.mkdir();
            }

            // The compressed, watermarked JPEG at quality 70 replaces the camera's file at the
            // same path, so the file uploaded later is the smaller marked one. A write failure is
            // only printed, and the slot still gets the path.
            File file = new File(dir, photo_name);
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    newBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // e.g. after a failed record upload has set upindex to 13, retaking slot 3 brings
            // upindex to 3, and the next submit uploads slot 3 and then every later slot that
            // still holds a local path before the record.
            imageArr[index] = camera_path + "/" + photo_name;
            if (index < upindex) {
                upindex = index;
            }
            mAdapter.notifyDataSetChanged();
            MyLog.e("tag", "照片的路径:" + imageArr[index]);
            String photos = "";
            // Uses the same thirteen-entry "$" format as the upload's photos parameter but with
            // local paths. The "0" placeholder keeps every position when the string is split
            // later, since String.split drops trailing empty strings.
            for (int i = 0; i < imageArr.length; i++) {
                if (i == 0) {
                    if (imageArr[i].equals("")) {
                        photos = "0";
                    } else {
                        photos = imageArr[i];
                    }
                } else {
                    if (imageArr[i].equals("")) {
                        photos = photos + "$" + "0";
                    } else {
                        photos = photos + "$" + imageArr[i];
                    }
                }
            }
            // Cached so the photos survive leaving the screen; handler_hqsuc restores them into
            // imageArr on the next visit.
            hcEditor.putString("photos", photos);
            hcEditor.commit();
            // 回收缩略图
            if (!newBitmap.isRecycled()) {
                newBitmap.recycle();
                System.gc();
            }
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
        }
    }

    /**
     * 按采样率压缩图片
     */
    private Bitmap compressImageFromFile(String filePath) {
        try {
            BitmapFactory.Options newOpts = new BitmapFactory.Options();

            // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
            newOpts.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel
            // memory is allocated, so the size is known before the real decode.
            BitmapFactory.decodeFile(filePath, newOpts);
            newOpts.inJustDecodeBounds = false;
            int i = 0;
            int j = 0;
            // Portrait photos are measured against 640 tall by 480 wide, landscape ones against
            // 480 tall by 640 wide. E.g. a portrait shot 1920 tall and 1080 wide gives i =
            // 1920/640 = 3 and j = 1080/480 = 2, so be = 2.
            if (newOpts.outHeight > newOpts.outWidth) {
                i = (int) Math.ceil(newOpts.outHeight / 640);
                j = (int) Math.ceil(newOpts.outWidth / 480);
            } else {
                i = (int) Math.ceil(newOpts.outHeight / 480);
                j = (int) Math.ceil(newOpts.outWidth / 640);
            }
            int be = 0;// be=1表示不缩放
            if (i >= j) {// 取两个比率中较小的一个
                be = j;
            } else {
                be = i;
            }
            MyLog.e("tag", "压缩比率:" + be);
            // A photo smaller than the target on either side gives a ratio of 0, and it is then
            // decoded at full size. BitmapFactory rounds inSampleSize down to a power of two, so 5
            // decodes as 4.
            if (be > 0) {
                newOpts.inSampleSize = be;
            } else {
                newOpts.inSampleSize = 1;
            }
            // RGB_565 uses two bytes per pixel instead of four for ARGB_8888, halving the bitmap's
            // memory; it has no alpha channel, which a photo does not need.
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            newOpts.inPurgeable = true;// 同时设置才会有效
            newOpts.inInputShareable = true;// 当系统内存不足时可以回收

            // 重新读入图片，注意这次要把options.inJustDecodeBounds 设为false
            FileInputStream fis = new FileInputStream(filePath);
            Bitmap bitmap = BitmapFactory.decodeStream(fis, null, newOpts);
            fis.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null on a missing file or a read error; decodeStream can also give null for a file it
        // cannot decode, and onActivityResult checks for null in both cases.
        return null;
    }

    private void httpData() {
        if (isStop) {// 默认是false 不是关闭

            // true 关闭
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String urlStr = fuwuqi_url + huoqu_url;
                    MyLog.e("tag", "获取url:" + urlStr);
                    List<NameValuePair> list = new ArrayList<NameValuePair>();
                    list.add(new BasicNameValuePair("m", "find"));
                    list.add(new BasicNameValuePair("leixing", "2"));
                    String zuoye = getString(R.string.jieganfugaiid);
                    list.add(new BasicNameValuePair("zuoye", zuoye));
                    list.add(new BasicNameValuePair("id", chuan_id));
                    list.add(new BasicNameValuePair("u", uid));
                    list.add(new BasicNameValuePair("pageNo", "1"));// 当前页
                    list.add(new BasicNameValuePair("pageSize", "30"));// 集合长度
                    HttpPostRequest http = new HttpPostRequest(DiKuaiJieGanFuGaiZhiJianJiLuXiangQingActivity.this);
                    String res = http.httpPostRequest(urlStr, list);
                    MyLog.e("tag", "返回数据:" + res);
                    if (res == null || res.length() == 0) {
                        handler_hqnull.sendEmptyMessage(0);
                    } else {
                        try {
                            JSONObject jsonObj = new JSONObject(res);
                            if (jsonObj.has("ztm")) {
                                String ztm = jsonObj.getString("ztm");
                                // Only status "0" is parsed; any other status, like a missing ztm,
                                // goes to handler_hqztm and applies no data.
                                if (ztm.equals("0")) {
                                    JSONArray jsonArr = jsonObj.getJSONArray("data");
                                    // Only the first element of data is read. An empty array or a
                                    // missing field throws JSONException and ends in
                                    // handler_hqnull.
                                    JSONObject json = jsonArr.getJSONObject(0);
                                    upXian = json.getString("xian");
                                    upHezuoshe = json.getString("hezuoshe");
                                    upXingming = json.getString("xingming");
                                    upDianhua = json.getString("dianhua");
                                    upCCMJ = json.getString("ccmj");
                                    upZJJL = json.getString("zjjl");
                                    upTDJYZ = json.getString("tdjyz");
                                    upJYZDH = json.getString("tdjyzDh");
                                    upNZW = json.getString("nzw");
                                    upJSMS = json.getString("jsms");
                                    String photos = json.getString("photos");
                                    String[] imgArr = photos.split("[$]");
                                    // A server entry of "0" leaves that slot of upImageArr as it
                                    // was; every other entry goes to the slot at its own position.
                                    for (int i = 0; i < imgArr.length; i++) {
                                        if (!imgArr[i].equals("0")) {
                                            upImageArr[i] = imgArr[i];
                                        }
                                    }
                                    // Posting only after all fields and references are set means
                                    // handler_hqsuc never sees a half-filled record.
                                    handler_hqsuc.sendEmptyMessage(2);
                                } else {
                                    handler_hqztm.sendEmptyMessage(1);
                                }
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
     * 判断是否有网络连接
     */
    public boolean isNetConnected(Context context) {
        // False for a null context, for no active network, or for one that is not connected;
        // otherwise the result of isAvailable decides.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending shot's name, its slot and the last coordinates across recreation so
        // onActivityResult can finish the shot.
        outState.putString("photo_name", photo_name);
        outState.putInt("index", index);
        outState.putString("loc_lat", loc_lat);
        outState.putString("loc_lng", loc_lng);
    }

    @Override
    protected void onDestroy() {
        // isStop is set first so no new request thread starts. removeUpdates stops the fixes, and
        // nulling locManager keeps onRequestPermissionsResult from starting GPS again.
        isStop = true;
        if (locManager != null) {// 关闭定位
            locManager.removeUpdates(gpsListener);
            locManager = null;
        }
        if (gpsListener != null) {
            gpsListener = null;
        }
        super.onDestroy();
    }


}
