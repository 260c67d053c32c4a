/*
 * Collects one quality-check record for a farm machine: project county, cooperative, name, phone,
 * remark, the GPS position and up to 15 photos, and posts it to the server. GPS fixes fill
 * loc_lat/loc_lng, and the first fix triggers one AMap reverse-geocode for a readable address.
 * Each photo is taken with the system camera, stamped with the coordinates and recorded in
 * imageArr. On upload, the photos go up one at a time through a chain of a background thread and
 * main-thread handlers, with upindex as the shared cursor. The form is posted only after the last
 * photo. Field text and photo paths are kept in SharedPreferences keyed by the job type until a
 * post succeeds.
 */
package com.dalterix.rengongzhijian;

import android.Manifest;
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
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.dalterix.R;
import com.torrolor.other.CoordinateConverterUtil;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.adapter.NongJiTongYongBanZhiJianBaseAdapter;
import com.dalterix.adapter.NongJiTongYongBanZhiJianBaseAdapter.MyNongJiTYBZhaoPianListener;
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
 * Screen for one job type (the "zylx" intent extra); it also receives the photo-list adapter's
 * callbacks for taking a photo of a slot and for showing a slot's bitmap full size.
 */
public class NongJiTongYongBanZhiJianActivity extends BaseActivity implements OnClickListener, MyNongJiTYBZhaoPianListener {

    private TextView biaotiText; // 中间的标题文本框
    private ImageView blackImage;// 返回键
    private TextView rightText1; // 右上按钮1
    private TextView rightText2;// 右上按钮2

    private String uid; // 用户id
    private String zylx; // 作业类型

    /**
     * Base URL taken from PublicClass; both the photo upload and the form post append their own
     * path to it.
     */
    private String fuwuqi_url; // 服务器地址
    private String upload_url = "NZhijian.do"; // 上传地址
    /**
     * Empty until the first GPS fix; the upload button and the camera both refuse to proceed while
     * it is still empty.
     */
    private String loc_lat = ""; // 定位得到的纬度
    private String loc_lng = ""; // 定位得到的经度

    private LocationManager locManager; // 位置管理器
    private LocationListener gpsListener; // 监听器,接收gps的定位数据
    /**
     * Set on the first fix so that reverse geocoding runs only once per activity instance, even
     * though fixes keep arriving every 2 s.
     */
    private boolean isFanMa = false;
    private GeocodeSearch geocodeSearch; // 解析类

    private TextView text_riqi; // 日期
    private TextView text_weizhi; // 位置
    private TextView text_weizhi2; // 位置描述
    private EditText edit_xiangmuqu; // 项目区
    private EditText edit_hezuoshe; // 合作社
    private EditText edit_name; // 姓名
    private EditText edit_dianhua; // 电话
    private EditText edit_beizhu; // 备注

    private ListView mListView; // 照片列表
    private NongJiTongYongBanZhiJianBaseAdapter mAdapter; // 照片列表的适配器
    /**
     * Local file path of the photo in each of the 15 slots, or "" for an empty slot; the slot
     * index is the row the adapter reported in paizhaoclickFun.
     */
    private String[] imageArr = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""}; // 15图片路径集合
    /**
     * Server-side name returned for each uploaded slot (the second comma-separated field of the
     * upload reply), or "" if that slot has not been uploaded; it is sent in the form's "photos"
     * field.
     */
    private String[] upImageArr = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""}; // 15图片上传后的集合

    private View blackView; // 黑色半透明层
    private ProgressBar proBar; // 进度条
    /**
     * Slot the camera is currently filling; saved in onSaveInstanceState so it survives the
     * activity being recreated while the camera is open.
     */
    private int index; // 点击的照片的标识
    /**
     * Upload cursor from 0 to 15: the slot to upload next, or 15 once every photo is done and only
     * the form is left to post.
     */
    private int upindex = 0; // 当前上传的照片的标识
    /**
     * Set in onDestroy; upJiBenXinXi checks it and starts no post thread once the activity has
     * been destroyed.
     */
    private Boolean isStop = false; // 判断acti的周期是否结束

    // 缓存临时数据
    private SharedPreferences hcShare;
    /**
     * Draft store named "njtongyongbanzjhc" plus the job type, so each job type keeps its own
     * unsent form and photo list.
     */
    private Editor hcEditor;

    private ImageView bigImage; // 大图展示

    // camera路径
    private String camera_path = Environment.getExternalStorageDirectory()
            + "/zj_image";
    /**
     * Timestamped file name of the photo being taken; onActivityResult rebuilds the full path from
     * camera_path and this name.
     */
    private String photo_name; // 照片名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Restores the camera slot, file name and position when the activity is recreated, for
        // example while the camera app was in front, so onActivityResult can still find the file
        // and stamp coordinates on it. upImageArr and upindex are not saved, so after recreation
        // uploading starts again from slot 0.
        if (savedInstanceState != null) {
            photo_name = savedInstanceState.getString("photo_name");
            index = savedInstanceState.getInt("index");
            loc_lat = savedInstanceState.getString("loc_lat", "");
            loc_lng = savedInstanceState.getString("loc_lng", "");
        }
        setContentView(R.layout.nongjicheshengengzhaopian);

        initGeocodeSearch();

        fuwuqi_url = new PublicClass().TDFUWUQI;
        // 取出uid
        SharedPreferences share = getSharedPreferences("rgzjzhlogin_success",
                Context.MODE_PRIVATE);
        // User id saved at login; an empty string is sent as "u" if none is stored.
        uid = share.getString("userid", "");

        // 获取作业类型
        zylx = getIntent().getStringExtra("zylx");

        // 实例化hc
        hcShare = getSharedPreferences(
                "njtongyongbanzjhc" + zylx, Context.MODE_PRIVATE);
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

        text_riqi = (TextView) findViewById(R.id.nongjichezhaopian_text_riqi); // 日期
        text_weizhi = (TextView) findViewById(R.id.nongjichezhaopian_text_weizhi); // 位置
        text_weizhi2 = (TextView) findViewById(R.id.nongjichezhaopian_text_weizhi2); // 位置描述
        edit_xiangmuqu = (EditText) findViewById(R.id.nongjichezhaopian_edit_xiangmuqu);
        edit_hezuoshe = (EditText) findViewById(R.id.nongjichezhaopian_edit_hezuoshe);
        edit_name = (EditText) findViewById(R.id.nongjichezhaopian_edit_jizhuname);
        edit_dianhua = (EditText) findViewById(R.id.nongjichezhaopian_edit_dianhua);
        edit_beizhu = (EditText) findViewById(R.id.nongjichezhaopian_edit_beizhu);

        mListView = (ListView) findViewById(R.id.nongjichezhaopian_listview);
        // imageArr is handed to the adapter, and each change made to it in this class is followed
        // by notifyDataSetChanged.
        mAdapter = new NongJiTongYongBanZhiJianBaseAdapter(this, imageArr, this,
                fuwuqi_url, zylx);
        mListView.setAdapter(mAdapter);

        blackView = findViewById(R.id.nongjichezhaopian_blackview);
        proBar = (ProgressBar) findViewById(R.id.nongjichezhaopian_probar);
        bigImage = (ImageView) findViewById(R.id.nongjichezhaopian_bigimage);
        bigImage.setOnClickListener(this);

        // A disabled GPS provider only shows a toast; the listener is still registered below and
        // starts delivering fixes if GPS is later switched on.
        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS是否正常启动
        if (!locManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG)
                    .show();
        }
        // 构造监听器类实例
        gpsListener = new LocationListener() {

            // 位置信息更新执行的方法
            @Override
            public void onLocationChanged(Location location) {
                // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
                loc_lat = String.format(Locale.US, "%.6f", location.getLatitude());
                // Locale.US keeps the decimal separator a dot, because these strings are later fed
                // to Double.parseDouble for geocoding and for the watermark.
                loc_lng = String.format(Locale.US, "%.6f", location.getLongitude());
                text_weizhi.setText("定位(GPS):" + loc_lat + "---" + loc_lng);
                MyLog.e("tag", loc_lat + "--" + loc_lng);
                // Only the first fix is reverse-geocoded; later fixes update the coordinate text
                // but leave the address line as it is.
                if (!isFanMa) {
                    isFanMa = true;
                    fanbianmaFun();
                }
            }

            // provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
            @Override
            public void onStatusChanged(String provider, int status,
                                        Bundle extras) {

            }

            // Provider被enable时触发此函数，比如GPS被打开
            @Override
            public void onProviderEnabled(String provider) {

            }

            // Provider被disable时触发此函数，比如GPS被关闭
            @Override
            public void onProviderDisabled(String provider) {

            }
        };
        // 监听位置变换,每间隔2000毫秒访问一次定位
		/*
		 * 在应用程序的manifest文件中添加对访问位置信息所需的权限，可以添加“fine”和“coarse”的地域 位置信息。
		 * fine允许程序获取精确位置，而coarse只是允许程序获取粗略位置
		 */
        // 有定位权限时才开始定位
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Minimum interval 2000 ms and minimum distance 0, so updates are rate-limited by time
            // only. Without either location permission no updates are requested, loc_lat stays
            // empty, and both photos and upload stay blocked; this activity does not ask for the
            // permission itself.
            locManager
                    .requestLocationUpdates(
                            android.location.LocationManager.GPS_PROVIDER,
                            2000, 0, gpsListener);
            text_weizhi.setText("GPS定位中......");
        }
        // 获取当前时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        Date curDate = new Date(System.currentTimeMillis());
        // The date is shown on screen only; it is not sent with the form.
        text_riqi.setText("日期:" + simpleDateFormat.format(curDate));

        // 设置文本监听
        edit_xiangmuqu.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Each keystroke commits the field to the draft store immediately, so the text
            // survives the activity being closed without uploading.
            public void afterTextChanged(Editable s) {
                // 缓存项目区
                hcEditor.putString("xian", edit_xiangmuqu.getText()
                        .toString());
                hcEditor.commit();
            }
        });
        edit_hezuoshe.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
                // 缓存合作社
                hcEditor.putString("hezuoshe", edit_hezuoshe.getText()
                        .toString());
                hcEditor.commit();
            }
        });
        edit_name.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
                // 缓存姓名
                hcEditor.putString("name", edit_name.getText().toString());
                hcEditor.commit();
            }
        });
        edit_dianhua.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
                // 缓存电话
                hcEditor.putString("dianhua", edit_dianhua.getText()
                        .toString());
                hcEditor.commit();
            }
        });
        edit_beizhu.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
                // 缓存备注
                hcEditor.putString("beizhu", edit_beizhu.getText().toString());
                hcEditor.commit();
            }
        });

        // 得到缓存的数据
        // 项目区
        if (!hcShare.getString("xian", "").equals("")) {
            edit_xiangmuqu.setText(hcShare.getString("xian", ""));
        }
        // 合作社
        if (!hcShare.getString("hezuoshe", "").equals("")) {
            edit_hezuoshe.setText(hcShare.getString("hezuoshe", ""));
        }
        // 姓名
        if (!hcShare.getString("name", "").equals("")) {
            edit_name.setText(hcShare.getString("name", ""));
        }
        // 电话
        if (!hcShare.getString("dianhua", "").equals("")) {
            edit_dianhua.setText(hcShare.getString("dianhua", ""));
        }
        // 备注
        if (!hcShare.getString("beizhu", "").equals("")) {
            edit_beizhu.setText(hcShare.getString("beizhu", ""));
        }

        // 图片
        if (!hcShare.getString("photos", "").equals("")) {
            // 得到图片arr
            String[] photoArr = hcShare.getString("photos", "").split("[$]");
            for (int k = 0; k < photoArr.length; k++) {
                if (photoArr[k].equals("0")) {
                    imageArr[k] = "";
                } else {
                    imageArr[k] = photoArr[k];
                }
            }
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 初始化高德地图逆向解析
     */
    private void initGeocodeSearch() {
        // 实例化逆向
        try {
            // If construction throws AMapException, geocodeSearch stays null and the later
            // reverse-geocode call has no object to run on.
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch
                    .setOnGeocodeSearchListener(new OnGeocodeSearchListener() {

                        @Override
                        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                            // 1000 is the only result code treated as success; any other code, or
                            // a success with no address, shows the failure text instead.
                            if (rCode == 1000) {
                                // 解析result获取地址描述信息
                                if (result != null && result.getRegeocodeAddress() != null) {
                                    String address = result.getRegeocodeAddress().getFormatAddress();
                                    text_weizhi2.setText("位置描述:" + address);
                                } else {
                                    text_weizhi2.setText("反编码失败!");
                                }
                            } else {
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

    /**
     * 调用这个方法，在获取到坐标之后
     */
    private void fanbianmaFun() {
        // loc_lat and loc_lng are always set before this is called, and their Locale.US format
        // guarantees they parse.
        reverseGeocode(Double.parseDouble(loc_lat), Double.parseDouble(loc_lng));
    }

    /**
     * 开始进行逆地理编码查询.
     *
     * @param latitude
     * @param longitude
     */
    private void reverseGeocode(double latitude, double longitude) {
        // The raw GPS fix is WGS-84; it is converted with CoordinateConverterUtil.wgs84ToGCJ02
        // before the AMap query, which is flagged as AMap coordinates.
        LatLng latLng = CoordinateConverterUtil.wgs84ToGCJ02(latitude, longitude);
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.biaoti_titleblack_image:
                // 标题栏返回键
                finish();
                break;
            // The second title button is hidden in onCreate, so this case does nothing.
            case R.id.biaoti_title_rightbutton1:
                break;
            case R.id.biaoti_title_rightbutton2:
                // 标题栏上传按钮
                if (!isNetConnected(NongJiTongYongBanZhiJianActivity.this)) {
                    Toast.makeText(NongJiTongYongBanZhiJianActivity.this, "请连接网络", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                if (loc_lat.equals("")) {
                    Toast.makeText(NongJiTongYongBanZhiJianActivity.this, "正在定位中,请稍等",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edit_xiangmuqu.getText().toString().length() == 0
                        || edit_hezuoshe.getText().toString().length() == 0
                        || edit_name.getText().toString().length() == 0
                        || edit_dianhua.getText().toString().length() == 0) {
                    Toast.makeText(NongJiTongYongBanZhiJianActivity.this,
                            "项目县、合作社、姓名、电话必填", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edit_xiangmuqu.getText().toString().contains("$")
                        || edit_hezuoshe.getText().toString().contains("$")
                        || edit_name.getText().toString().contains("$")
                        || edit_dianhua.getText().toString().contains("$")) {
                    Toast.makeText(NongJiTongYongBanZhiJianActivity.this, "不能含有$符号",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edit_beizhu.getText().toString().length() != 0) {
                    if (edit_beizhu.getText().toString().contains("$")) {
                        Toast.makeText(NongJiTongYongBanZhiJianActivity.this,
                                "备注不能含有$符号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // 触发的时候，判断15张照片是否有值，如果有值，逐个上传，如果没有值直接上传基本信息
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                int f;
                // Starts from the current cursor, so a retry after a failed photo resumes at that
                // photo and keeps earlier names in upImageArr. Example: slots 0 and 3 filled,
                // upindex 0: f stops at 0, slot 0 is uploaded, handler_psucc moves to 3, then
                // finds nothing after 3 and posts the form.
                for (f = upindex; f < imageArr.length; f++) {
                    if (!imageArr[f].equals("")) {
                        upindex = f;
                        break;
                    }
                }

                // f reaches 15 when no filled slot remains at or after the cursor; with no photos
                // at all the form is posted directly with every "photos" entry "0".
                if (f == 15 || this.upindex == 15) {
                    upJiBenXinXi();
                } else {
                    uploadImage();
                }
                break;
            case R.id.nongjichezhaopian_bigimage:
                bigImage.setImageResource(R.drawable.moren);
                System.gc();
                bigImage.setVisibility(View.GONE);
                break;
        }
    }

    // 上传图片
    private void uploadImage() {
        // Runs the blocking upload off the main thread; the result goes back through handler_psucc
        // or handler_pfail, which run on the main thread because they were created with the
        // activity.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String uploadUrl = fuwuqi_url + "FileUploadServlet";
                // Uploads the file at the cursor slot; upindex must point at a filled slot when
                // this is called.
                File file = new File(imageArr[upindex]);
                String res = UploadImageUtil.uploadFile(file, uploadUrl);
                MyLog.e("tag", "res:" + res);
                // The literal reply "重新上传" and any reply that does not split into exactly two
                // comma-separated parts both count as failure; for a two-part reply such as
                // "x,name.jpg" the second part is the stored name.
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

    // 传输基本信息数据
    private void upJiBenXinXi() {
        // Starts nothing once onDestroy has set isStop, so a photo chain that finishes after the
        // screen closed does not post the form.
        if (!isStop) {
            //此处进行上传操作
            new Thread(new Runnable() {

                @Override
                public void run() {
                    //请求地址
                    String url = fuwuqi_url
                            + upload_url;
                    // 处理图片集合
                    String photosString = "";
                    // Joins the 15 uploaded names with "$", writing "0" for a slot with no
                    // uploaded name; for example, only slot 1 uploaded as "b.jpg" gives
                    // "0$b.jpg$0$0$0$0$0$0$0$0$0$0$0$0$0".
                    for (int i = 0; i < upImageArr.length; i++) {
                        if (i == 0) {
                            if (upImageArr[i].equals("")) {
                                photosString = "0";
                            } else {
                                photosString = upImageArr[i];
                            }
                        } else {
                            if (upImageArr[i].equals("")) {
                                photosString = photosString + "$0";
                            } else {
                                photosString = photosString + "$"
                                        + upImageArr[i];
                            }
                        }
                    }
                    //参数数组
                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    // "m", "id" and "leixing" are fixed values; the remark goes out under the key
                    // "biezhu".
                    pairs.add(new BasicNameValuePair("m", "check"));
                    pairs.add(new BasicNameValuePair("id", "0"));
                    pairs.add(new BasicNameValuePair("xian", edit_xiangmuqu.getText()
                            .toString()));
                    pairs.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText().toString()));
                    pairs.add(new BasicNameValuePair("xingming", edit_name
                            .getText().toString()));
                    pairs.add(new BasicNameValuePair("dianhua", edit_dianhua
                            .getText().toString()));
                    pairs.add(new BasicNameValuePair("lng", loc_lng));
                    pairs.add(new BasicNameValuePair("lat", loc_lat));
                    pairs.add(new BasicNameValuePair("leixing", "1"));
                    pairs.add(new BasicNameValuePair("zuoye", zylx));
                    pairs.add(new BasicNameValuePair("biezhu", edit_beizhu
                            .getText().toString()));
                    pairs.add(new BasicNameValuePair("photos", photosString));
                    pairs.add(new BasicNameValuePair("u", uid));

                    HttpPostRequest request = new HttpPostRequest(NongJiTongYongBanZhiJianActivity.this);
                    String result = request.httpPostRequest(url, pairs);
                    MyLog.e("tag", "结果:" + result);

                    // A null or empty response goes to handler_null. A response without "ztm" goes
                    // to handler_ztm, as does a response that is not valid JSON.
                    if (result == null || result.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                    } else {
                        try {

                            // Only the presence of "ztm" is checked here; its value is read as a
                            // string and judged in handler_data.
                            JSONObject reObj = new JSONObject(result);
                            if (reObj.has("ztm")) {
                                String ztm = reObj.getString("ztm");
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

    // 上传图片成功的handler
    private Handler handler_psucc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The reply already passed the two-part check in uploadImage, so resArr[1] exists.
            String res = (String) msg.obj;
            String[] resArr = res.split(",");
            upImageArr[upindex] = resArr[1];
            int i = 0;
            // Looks for the next filled slot after the one just uploaded; the chain of uploadImage
            // and this handler repeats until none is left.
            for (i = upindex + 1; i < imageArr.length; i++) {
                if (!imageArr[i].equals("")) {
                    upindex = i;
                    break;
                }
            }
            // i equals 15 only when the loop ran off the end without a break; the cursor is then
            // parked at 15 before the form is posted.
            if (i == 15) {
                upindex = 15;
                upJiBenXinXi();
            } else {
                uploadImage();
            }
        }
    };

    // 上传图片失败的handler
    private Handler handler_pfail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The cursor stays on the photo that failed, so the next tap on upload retries from
            // that photo.
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(NongJiTongYongBanZhiJianActivity.this, "上传失败,请重新上传",
                    Toast.LENGTH_SHORT).show();
        }
    };

    // 上传结束后结果为null的handler
    private Handler handler_null = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            // The cursor is parked at 15, so the next tap resends only the form, with the photo
            // names already in upImageArr, unless a photo is taken first.
            upindex = 15;
            Toast.makeText(NongJiTongYongBanZhiJianActivity.this, "返回数据为null,请重新上传",
                    Toast.LENGTH_SHORT).show();
        }
    };

    // 上传结束后结果没有ztm字段的handler
    private Handler handler_ztm = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            // Like handler_null, the next tap resends only the form unless a new photo lowers the
            // cursor.
            upindex = 15;
            Toast.makeText(NongJiTongYongBanZhiJianActivity.this, "返回数据无ztm,请重新上传",
                    Toast.LENGTH_SHORT).show();
        }
    };

    // 上传结束后得到的ztm值的判断结果
    private Handler handler_data = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            // Every reply ends the photo phase. A later tap posts only the form again, unless a
            // photo is taken first.
            upindex = 15;
            String ztm = (String) msg.obj;
            // Codes "001101", "000103" and "000102" each show their own message, "0" is success,
            // and any other value is shown in the toast as it arrived.
            if (ztm.equals("001101")) {
                Toast.makeText(NongJiTongYongBanZhiJianActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
            } else if (ztm.equals("000103")) {
                Toast.makeText(NongJiTongYongBanZhiJianActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
            } else if (ztm.equals("000102")) {
                Toast.makeText(NongJiTongYongBanZhiJianActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
            } else if (ztm.equals("0")) {
                // 清空缓存
                hcEditor.putString("xian", "");
                hcEditor.putString("hezuoshe", "");
                hcEditor.putString("name", "");
                hcEditor.putString("dianhua", "");
                hcEditor.putString("beizhu", "");
                hcEditor.putString("photos", "");
                hcEditor.commit();
                Toast.makeText(NongJiTongYongBanZhiJianActivity.this, "上传成功",
                        Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(NongJiTongYongBanZhiJianActivity.this,
                        "ztm为:" + ztm + ",上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void paizhaoclickFun(int i) {
        // 当正在定位的时候点击拍照，提示
        if (loc_lat.equals("")) {
            Toast.makeText(this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the permission check, so a capture started from onRequestPermissionsResult
        // still fills the slot the user tapped.
        index = i;
        // 创建File对象，用于存储拍照后的图片
        {
            int checkCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            // The camera permission is only requested on API 23 and above; when it is missing the
            // request is sent and this method returns, and the capture resumes in
            // onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= 23 && checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
                //申请权限，字符串数组内是一个或多个要申请的权限，10086是申请权限结果的返回参数，在onRequestPermissionsResult可以得知申请结果
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10086);
                return;
            } else {
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // 创建File对象，用于存储拍照后的图片
                File document = new File(camera_path);
                // 文件夹不存在时先创建文件夹
                if (!document.exists()) {
                    document.mkdirs();
                }
                // A name with a seconds timestamp; two captures within the same second get the
                // same name and write to the same file.
                photo_name = "MT"
                        + new SimpleDateFormat("yyyyMMddHHmmss")
                        .format(new Date(System.currentTimeMillis()))
                        + ".jpg";
                File outputImage = new File(document, photo_name);
                // 通知照相机竖直照相
                intent.putExtra("orientation", 0);
                // The camera writes the full-size photo straight to this file, which
                // onActivityResult then reads back, stamps and overwrites.
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(outputImage));
                startActivityForResult(intent, 102);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 10086 is the request code sent from paizhaoclickFun; the granted branch repeats that
        // method's capture launch with the slot already stored in index.
        if (requestCode == 10086) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //申请成功，进行相关操作
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // 创建File对象，用于存储拍照后的图片
                File document = new File(camera_path);
                // 文件夹不存在时先创建文件夹
                if (!document.exists()) {
                    document.mkdirs();
                }
                photo_name = "MT"
                        + new SimpleDateFormat("yyyyMMddHHmmss")
                        .format(new Date(System.currentTimeMillis()))
                        + ".jpg";
                File outputImage = new File(document, photo_name);
                // 通知照相机竖直照相
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(outputImage));
                startActivityForResult(intent, 102);
            } else { //申请失败
                Toast.makeText(this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void imageclickFun(Bitmap bmp) {
        // The full-size view is dismissed by tapping it, which onClick handles by resetting the
        // image to the default drawable and hiding the view.
        bigImage.setImageBitmap(bmp);
        bigImage.setVisibility(View.VISIBLE);
    }

    // 调用摄像头拍好照片的回调函数
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the slot and the cache unchanged.
        if (resultCode == RESULT_OK) {
            // requestCode is not checked; any RESULT_OK result is processed as the capture into
            // the slot held in index.
            String sdStatus = Environment.getExternalStorageState();
            if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
                Toast.makeText(NongJiTongYongBanZhiJianActivity.this, "sd卡不存在", Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            // 把拍出来的照片压缩
            Bitmap bmp = compressImageFromFile(camera_path + "/" + photo_name);
            if (bmp == null) {
                Toast.makeText(NongJiTongYongBanZhiJianActivity.this, "照片读取失败,请重新拍照",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // 在图片上打上水印
            Bitmap newBitmap = bmp.copy(Bitmap.Config.RGB_565, true); // 获取原图片
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(bmp, 0, 0, null);
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            textPaint.setColor(Color.RED);
            textPaint.setTextSize(26);// 字体大小
            textPaint.setTypeface(Typeface.create("宋体", Typeface.BOLD));// 宋体加粗
            textPaint.setTextAlign(Align.LEFT);
            // The watermark is "坐标: lng,lat" with four decimals, drawn in red 26 px bold text,
            // starting 20 px from the left with its baseline 30 px above the bottom edge.
            canvas.drawText(
                    "坐标: "
                            + String.format("%.4f",
                            Double.parseDouble(loc_lng))
                            + ","
                            + String.format("%.4f",
                            Double.parseDouble(loc_lat)), 20,
                    bmp.getHeight() - 30,
                    textPaint);
            canvas.save();
            canvas.restore();
            // The source bitmap is no longer needed once it has been copied, so it is freed before
            // the JPEG is encoded.
            if (!bmp.isRecycled()) {
                bmp.recycle();
                System.gc();
            }
            File document = new File(camera_path);
            if (!document.exists()) {
                document.mkdir();
            }
            File outputImage2 = new File(document, photo_name);
            BufferedOutputStream bos = null;
            try {
                // The stamped image overwrites the camera's original file at JPEG quality 70; a
                // write error is only logged, and the path is still recorded below.
                bos = new BufferedOutputStream(new FileOutputStream(outputImage2));
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                bos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            imageArr[index] = camera_path + "/" + photo_name;
            // A new photo must be uploaded before the next form post.
            if (index < upindex) {
                upindex = index;
            }
            mAdapter.notifyDataSetChanged();
            MyLog.e("tag", "照片的路径:" + imageArr[index]);
            // 更改缓存
            String newPic = "";
            // Builds the same 15-entry "$" list that onCreate splits, with "0" for empty slots, so
            // the photo list survives the app being closed.
            for (int f = 0; f < imageArr.length; f++) {
                if (f == 0) {
                    if (imageArr[f].equals("")) {
                        newPic = "0";
                    } else {
                        newPic = imageArr[f];
                    }
                } else {
                    if (imageArr[f].equals("")) {
                        newPic = newPic + "$0";
                    } else {
                        newPic = newPic + "$" + imageArr[f];
                    }
                }
            }
            hcEditor.putString("photos", newPic);
            hcEditor.commit();
            if (!newBitmap.isRecycled()) {
                newBitmap.recycle();
                System.gc();
            }
            if (!bmp.isRecycled()) {
                bmp.recycle();
                System.gc();
            }
        }
    }

    // 压缩Bitmap
    private Bitmap compressImageFromFile(String srcPath) {
        try {
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // The first decode only reads the image size into outWidth and outHeight, without
            // allocating pixels.
            newOpts.inJustDecodeBounds = true;// 只读边,不读内容
            BitmapFactory.decodeFile(srcPath, newOpts);
            int w = newOpts.outWidth;
            int h = newOpts.outHeight;
            // 竖图按640*480、横图按480*640分别计算两个方向的缩放比
            int beH;
            int beW;
            if (h > w) {
                // The division is between ints, so each factor is already rounded down before
                // Math.ceil sees it. A 2448x3264 portrait gives 3264/640 = 5 and 2448/480 = 5; a
                // 4000x3000 landscape gives 3000/480 = 6 and 4000/640 = 6.
                beH = (int) Math.ceil(h / 640);
                beW = (int) Math.ceil(w / 480);
            } else {
                beH = (int) Math.ceil(h / 480);
                beW = (int) Math.ceil(w / 640);
            }
            // 取两个方向中较小的缩放比
            int be = beH >= beW ? beW : beH;
            MyLog.e("tag", "压缩比率:" + be);
            // A factor of 0 means one side is already under its target. The image is then decoded
            // at full size.
            if (be > 0) {
                // inSampleSize decodes every be-th pixel in each direction, so a factor of 5 on
                // 2448x3264 yields about 490x653.
                newOpts.inSampleSize = be;
            } else {
                newOpts.inSampleSize = 1;
            }
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;// 降低图片从ARGB888到RGB565
            // 设置图片可以被回收,( inPurgeable ),以及返回值是否可以被共享更改(
            // inInputShareable )
            newOpts.inPurgeable = true;// 同时设置才会有效
            newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
            newOpts.inJustDecodeBounds = false;
            FileInputStream fileInputStream = new FileInputStream(srcPath);
            // The second decode reads the pixels with the sample size and RGB_565 config set
            // above; the stream is closed only if decoding returns normally.
            Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream, null, newOpts);
            fileInputStream.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断网络连接是否正常
     *
     * @param context
     * @return
     */
    public boolean isNetConnected(Context context) {
        // Returns true only for a non-null context whose active network is both connected and
        // available; no active network gives false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                if (mNetworkInfo.isConnected() && mNetworkInfo.isAvailable()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore at the top of onCreate; the photo paths themselves live in the
        // draft store, not here.
        outState.putString("photo_name", photo_name);
        outState.putInt("index", index);
        outState.putString("loc_lat", loc_lat);
        outState.putString("loc_lng", loc_lng);
    }

    @Override
    protected void onDestroy() {
        // 一个周期结束,之后点击的按钮就不做响应
        isStop = true;
        if (locManager != null) {
            // Stops the 2 s GPS updates so the listener no longer receives fixes after the screen
            // closes.
            locManager.removeUpdates(gpsListener);
            locManager = null;
        }
        if (gpsListener != null) {
            gpsListener = null;
        }
        super.onDestroy();
    }
}
