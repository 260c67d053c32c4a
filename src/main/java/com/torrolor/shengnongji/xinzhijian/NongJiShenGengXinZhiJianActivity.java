/*
 * Collects a form of four required text fields and a note, a GPS position and a fixed set of photo
 * slots (imageArr.length) for the machine named by the vhcid extra, and uploads them. On start it
 * asks GPS for fixes and reverse-geocodes the first one. It also fetches the machine's details
 * from the qi server to prefill the form, with any locally saved draft taking precedence. Photos
 * come in through the adapter's callback, are stamped with the coordinates and kept as local
 * paths. Upload runs on background threads: each pending photo is sent in turn, then the form and
 * the returned photo names are posted together, with Handler fields carrying each result back to
 * the UI thread. Form text and photo paths are mirrored into SharedPreferences named after vhcid
 * and are cleared only when the server answers ztm "0".
 */
package com.torrolor.shengnongji.xinzhijian;

import android.Manifest;
import android.annotation.SuppressLint;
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
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.adapter.NongJiShenGengZhiJianBaseAdapter;
import com.dalterix.adapter.NongJiShenGengZhiJianBaseAdapter.MyNongJiSGZhaoPianListener;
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
 * 农机深耕新增质检Activity
 */
public class NongJiShenGengXinZhiJianActivity extends BaseActivity implements OnClickListener, MyNongJiSGZhaoPianListener {
    private TextView biaotiText, rightText1, rightText2, text_riqi, text_weizhi, text_weizhi2;
    private ImageView blackImage, bigImage;
    private EditText edit_xiangmuqu, edit_hezuoshe, edit_name, edit_dianhua, edit_beizhu;
    private ListView mListView;

    private LocationManager locManager;
    private LocationListener gpsListener; // gps定位的监听
    private View blackView;
    private ProgressBar proBar;
    private String loc_lat = "", loc_lng = ""; // 经纬度
    private String uid_qi; // 用户的id
    private String vhcid;

    private String fuwuqi_qi_url; // 旗服务器的接口地址
    private String fuwuqi_url; // 地服务器的接口地址
    private String uid_rgzj; // 人工质检账号登录成功的id

    /**
     * Appended to fuwuqi_url in upJiBenXinXi to form the address the finished form is posted to.
     */
    private String upload_url = "NZhijian.do";

    private GeocodeSearch geocodeSearch; // 逆编码要用
    /**
     * Set by the first GPS fix, so only one reverse-geocode request is made per activity instance,
     * however many fixes follow.
     */
    private boolean isFanMa = false; // 判断是否去执行逆编码

    /**
     * One slot per list row, filled by index in onActivityResult with a local file path. An empty
     * string marks a slot with no photo, and the upload loops skip those slots.
     */
    private String[] imageArr = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", ""}; // 图片的集合
    /**
     * Kept slot-aligned with imageArr. A slot holds the name returned by the file upload and is
     * reset to "" when that slot's photo is retaken, so a stale name is never posted.
     */
    private String[] upImageArr = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", ""}; // 用于上传的图片名字
    /**
     * Next imageArr slot to upload. It stays put after a failed photo upload so the next tap
     * resumes there. It equals imageArr.length once every pending photo has gone up or a form post
     * has returned, which makes the next tap send the form only.
     */
    private int upindex = 0; // 循环上传的集合下标
    private Boolean isStop = false; // 判断activity是否被销毁
    private NongJiShenGengZhiJianBaseAdapter mAdapter;

    /**
     * Slot the camera was opened for; set in paizhaoclickFun and read in onActivityResult, which
     * may run in a recreated instance (see onSaveInstanceState).
     */
    private int index;
    /**
     * Set just before the camera starts, because the camera writes to camera_path/photo_name and
     * onActivityResult reopens that same file.
     */
    private String photo_name; // 照片名字
    private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";

    /**
     * Draft store, one file per vhcid, so drafts for different machines do not overwrite each
     * other. Its keys are xian, hezuoshe, name, dianhua, beizhu and photos.
     */
    private SharedPreferences hcShare;
    private Editor hcEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature has to come before setContentView, so it is placed ahead of
        // everything else here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // If the activity is recreated while the camera app is in front, onActivityResult still
        // needs the photo name, the slot, a fix for the stamp and the photos taken so far.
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
        // initGeocodeSearch must run before any GPS fix can arrive, since onLocationChanged ends
        // in reverseGeocode, which uses geocodeSearch.
        setContentView(R.layout.nongjicheshengengzhaopian);
        initGeocodeSearch();

        SharedPreferences shareLogin000 = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
        fuwuqi_qi_url = shareLogin000.getString("fuwuqi_url", "");
        SharedPreferences shareLogin001 = getSharedPreferences("userid", Context.MODE_PRIVATE);
        uid_qi = shareLogin001.getString("userid", "");
        PublicClass pubFuwuqi = new PublicClass();
        fuwuqi_url = pubFuwuqi.TDFUWUQI;

        SharedPreferences shareLogin002 = getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE);
        uid_rgzj = shareLogin002.getString("userid", "");

        vhcid = getIntent().getStringExtra("vhcid");

        // The draft file name includes vhcid, so the same machine's unfinished form comes back the
        // next time this screen opens for it.
        hcShare = getSharedPreferences("qipingtainjshengengzjhc" + vhcid, Context.MODE_PRIVATE);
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
        // The adapter is built only after imageArr may have been replaced from the saved state, so
        // it is handed the restored array. Later changes are written into imageArr in place,
        // followed by notifyDataSetChanged.
        mAdapter = new NongJiShenGengZhiJianBaseAdapter(NongJiShenGengXinZhiJianActivity.this, this.imageArr, this, fuwuqi_url);
        mListView.setAdapter(mAdapter);

        blackView = findViewById(R.id.nongjichezhaopian_blackview);
        proBar = (ProgressBar) findViewById(R.id.nongjichezhaopian_probar);

        // 查看大图
        bigImage = (ImageView) findViewById(R.id.nongjichezhaopian_bigimage);
        bigImage.setOnClickListener(this);

        // 获取LocationManager对象
        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS是否打开
        boolean isok = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Only a warning is shown; updates are still requested below and start arriving once the
        // provider is enabled.
        if (!isok) {
            Toast.makeText(NongJiShenGengXinZhiJianActivity.this, "请打开GPS定位", Toast.LENGTH_LONG).show();
        }
        // 给一个全局的监听
        gpsListener = new LocationListener() {

            @Override
            public void onStatusChanged(String s, int status, Bundle b) {
            }

            @Override
            public void onProviderEnabled(String s) {
            }

            @Override
            public void onProviderDisabled(String s) {
            }

            @Override
            public void onLocationChanged(Location location) {

                // Locale.US keeps a '.' as decimal separator, so Double.parseDouble in
                // fanbianmaFun and onActivityResult can read the string back. Six decimals is
                // roughly decimetre precision. Once set, loc_lat is no longer "", which unlocks
                // taking photos and uploading.
                loc_lat = String.format(Locale.US, "%.6f", location.getLatitude());// 纬度
                loc_lng = String.format(Locale.US, "%.6f", location.getLongitude());// 经度
                text_weizhi.setText("定位(GPS):" + loc_lat + "---" + loc_lng);
                MyLog.e("tag", loc_lat + "--" + loc_lng);

                // isFanMa is never reset, so later fixes refresh the coordinates shown but not the
                // address text.
                if (!isFanMa) {
                    isFanMa = true;
                    fanbianmaFun();
                }
            }
        };
        // 没有定位权限则先申请，授权后在 onRequestPermissionsResult 里开始定位
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 10010 is matched in onRequestPermissionsResult, which starts the same
            // 2-second GPS updates once the permission is granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10010);
        } else {
            // 用gps每2秒定位一次
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
            text_weizhi.setText("GPS定位中......");
        }
        // Shown for display only; the upload sends no date field.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        Date nowDate = new Date(System.currentTimeMillis());
        text_riqi.setText("日期:" + sdf.format(nowDate));

        // The loading overlay stays up until handler_chesuccess or handler_chefail hides it.
        // Without a network no request is made, so the draft is not restored into the fields in
        // that case.
        if (!isNetConnected(NongJiShenGengXinZhiJianActivity.this)) {
            Toast.makeText(NongJiShenGengXinZhiJianActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
        } else {
            blackView.setVisibility(View.VISIBLE);
            proBar.setVisibility(View.VISIBLE);
            httpCheData();
        }


        // 监听输入框项目所在县
        edit_xiangmuqu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Saving on every edit means the draft survives a crash or leaving the screen.
                // setText calls from handler_chesuccess also fire this, so server-filled values
                // end up in the draft too.
                hcEditor.putString("xian", edit_xiangmuqu.getText().toString());
                hcEditor.commit();
            }
        });
        // 监听输入框合作社
        edit_hezuoshe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                hcEditor.putString("hezuoshe", edit_hezuoshe.getText().toString());
                hcEditor.commit();
            }
        });
        // 监听输入姓名输入框
        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                hcEditor.putString("name", edit_name.getText().toString());
                hcEditor.commit();
            }
        });
        // 监听输入电话输入框
        edit_dianhua.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                hcEditor.putString("dianhua", edit_dianhua.getText().toString());
                hcEditor.commit();
            }
        });
        // 监听输入备注输入框
        edit_beizhu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                hcEditor.putString("beizhu", edit_beizhu.getText().toString());
                hcEditor.commit();
            }
        });

    }

    /**
     * 逆编码经纬度
     */
    private void fanbianmaFun() {
        // loc_lat and loc_lng are always set together in onLocationChanged before this is called,
        // so both parse.
        reverseGeocode(Double.parseDouble(loc_lat), Double.parseDouble(loc_lng));
    }

    /**
     * 初始化GeocodeSearch
     */
    private void initGeocodeSearch() {
        // If GeocodeSearch cannot be created, geocodeSearch stays null and only the stack trace is
        // printed.
        try {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    // Only result code 1000 with a non-null address counts as success. Every other
                    // outcome writes the same failure text into text_weizhi2.
                    if (rCode == 1000) { // 返回结果为1000
                        if (result != null && result.getRegeocodeAddress() != null) {
                            String str_address = result.getRegeocodeAddress().getFormatAddress();
                            text_weizhi2.setText("位置描述:" + str_address);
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
     * 位置地址逆编码经纬度
     */
    private void reverseGeocode(double la, double ln) {
        // GPS gives WGS-84 coordinates; they are converted with wgs84ToGCJ02 before the query,
        // which asks for the address within a 200 m radius of the converted point. The answer
        // arrives in onRegeocodeSearched.
        LatLng ln_ss = CoordinateConverterUtil.wgs84ToGCJ02( la,ln );
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(ln_ss.latitude, ln_ss.longitude), 200, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.biaoti_titleblack_image: // activity的销毁
                finish();

                break;
            case R.id.biaoti_title_rightbutton1:

                break;
            case R.id.biaoti_title_rightbutton2:// 上传

                // 判断网络，是否有定位数据
                if (!isNetConnected(NongJiShenGengXinZhiJianActivity.this)) {
                    Toast.makeText(NongJiShenGengXinZhiJianActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (loc_lat.equals("")) {
                    Toast.makeText(NongJiShenGengXinZhiJianActivity.this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (edit_xiangmuqu.getText().toString().length() == 0 || edit_hezuoshe.getText().toString().length() == 0 || edit_name.getText().toString().length() == 0
                        || edit_dianhua.getText().toString().length() == 0) {
                    Toast.makeText(NongJiShenGengXinZhiJianActivity.this, "项目县、合作社、姓名、电话必填", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (edit_xiangmuqu.getText().toString().contains("$") || edit_hezuoshe.getText().toString().contains("$") || edit_name.getText().toString().contains("$")
                        || edit_dianhua.getText().toString().contains("$")) {
                    Toast.makeText(NongJiShenGengXinZhiJianActivity.this, "不能含有$符号", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (edit_beizhu.getText().toString().length()!=0 && edit_beizhu.getText().toString().contains("$")) {
                    Toast.makeText(NongJiShenGengXinZhiJianActivity.this, "备注不能含有$符号", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 循环上传图片
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);

                int i;
                // Finds the first non-empty slot from upindex on. If upindex already points at a
                // photo it stays. If there are no photos from there on, the loop ends with i ==
                // imageArr.length while upindex is unchanged.
                for (i = upindex; i < imageArr.length; i++) {
                    if (!imageArr[i].equals("")) {
                        upindex = i;
                        break;
                    }
                }
                // When upindex is already imageArr.length, the loop never runs and i equals it.
                // Either way there is nothing to send, so only the form goes up, with the names
                // already stored in upImageArr. A photo taken since moves upindex back.
                if (i == imageArr.length || upindex == imageArr.length) { // 没有待上传的图片，则就只传基本信息即可
                    upJiBenXinXi();
                } else {
                    uploadImage();
                }

                break;
            case R.id.nongjichezhaopian_bigimage:// 大图隐藏

                // The displayed bitmap is replaced by the placeholder before the view is hidden,
                // so the large image is no longer held by the view.
                bigImage.setImageResource(R.drawable.moren);
                System.gc();
                bigImage.setVisibility(View.GONE);

                break;
        }
    }

    // 上传多个图片,并把上传成功的图片url存入upImageArr
    private Handler handler_pfail = new Handler() {
        // Photo upload failed. upindex is left on the failed slot, so the next tap on the upload
        // button resumes with that same photo.
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {

            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(NongJiShenGengXinZhiJianActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();

        }

        ;
    };
    /**
     * msg.obj is the two-part upload result; its second part is the server name for slot upindex.
     * Then it looks for the next non-empty slot. For example, with photos only in slots 0 and 2,
     * success on 0 moves upindex to 2 and uploads it, and success on 2 finds nothing more, so the
     * form is posted next.
     */
    private Handler handler_psucc = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            // uploadImage only sends results that split into exactly two parts, so stAry[1] exists
            // here.
            String[] stAry = ((String) msg.obj).split(",");

            upImageArr[upindex] = stAry[1]; // 有几张图片都存在这个集合里

            int i;
            for (i = upindex + 1; i < imageArr.length; i++) {
                if (!imageArr[i].equals("")) {
                    upindex = i;
                    break;
                }
            }
            if (i == imageArr.length) { // 图片都已上传完,接着上传基本信息
                // Marks every photo as sent, so a retry after a failed form post does not upload
                // the photos again and reuses the names in upImageArr.
                upindex = imageArr.length;
                upJiBenXinXi();
            } else {
                uploadImage();
            }

        }

        ;
    };
    /**
     * The form post returned null or an empty string. upindex is set past the end, so the next tap
     * posts the form again with the names already stored.
     */
    private Handler handler_null = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {

            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            // 设置为不再调上传多张照片的方法
            upindex = imageArr.length;
            Toast.makeText(NongJiShenGengXinZhiJianActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();

        }

        ;
    };
    /**
     * The form post returned text that is not JSON or has no ztm key; handled the same way as
     * handler_null.
     */
    private Handler handler_ztm = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {

            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            // 设置为不再调上传多张照片的方法
            upindex = imageArr.length;
            Toast.makeText(NongJiShenGengXinZhiJianActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();

        }

        ;
    };
    /**
     * msg.obj is the ztm string from the form post. Three codes map to specific messages, "0" is
     * success, and anything else is shown as it stands. In all cases upindex is moved past the
     * end, so a retry sends only the form.
     */
    private Handler handler_data = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {

            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = imageArr.length; // 不再循环上传图片
            // 设置为不再调上传多张照片的方法
            String ztmStr = (String) msg.obj;
            if (ztmStr.equals("001101")) {
                Toast.makeText(NongJiShenGengXinZhiJianActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
            } else if (ztmStr.equals("000103")) {
                Toast.makeText(NongJiShenGengXinZhiJianActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
            } else if (ztmStr.equals("000102")) {
                Toast.makeText(NongJiShenGengXinZhiJianActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
            } else {
                if (ztmStr.equals("0")) {
                    // 上传成功后把保存的删掉即可
                    hcEditor.putString("xian", "");
                    hcEditor.putString("hezuoshe", "");
                    hcEditor.putString("name", "");
                    hcEditor.putString("dianhua", "");
                    hcEditor.putString("beizhu", "");
                    hcEditor.putString("photos", "");
                    hcEditor.commit();
                    Toast.makeText(NongJiShenGengXinZhiJianActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(NongJiShenGengXinZhiJianActivity.this, "ztm为:" + ztmStr + ",上传失败", Toast.LENGTH_SHORT).show();
                }
            }

        }

        ;
    };

    /**
     * Runs the photo at imageArr[upindex] through UploadImageUtil on a new thread. The result
     * string "重新上传", or any result that does not split on ',' into exactly two parts, goes to
     * handler_pfail; otherwise the whole string goes to handler_psucc.
     */
    private void uploadImage() {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                // 文件上传
                String pathUrl = fuwuqi_url + "FileUploadServlet";
                String result = UploadImageUtil.uploadFile(new File(imageArr[upindex]), pathUrl);
                MyLog.e("tag", "res:" + result);
                if (result.equals("重新上传")) {
                    handler_pfail.sendEmptyMessage(2);
                } else {
                    String[] fileName = result.split(",");
                    if (fileName.length == 2) {
                        android.os.Message msg = new android.os.Message();
                        msg.obj = result;
                        handler_psucc.sendMessage(msg);
                    } else {
                        handler_pfail.sendEmptyMessage(2);
                    }
                }
            }
        });
        th.start();
    }

    // 把基本信息上传上去
    private void upJiBenXinXi() {

        // After onDestroy sets isStop, no new form post is started, though a chain already under
        // way can still reach this point.
        if (!isStop) { // activity已销毁则不再请求

            new Thread(new Runnable() {
                @Override
                public void run() {
                    String pathUrl = fuwuqi_url + upload_url;

                    // Joins the slots with '$' and writes "0" for an empty slot, so position is
                    // kept. For example, with names only in slots 0 and 2 the string starts
                    // "a$0$b$0" and carries one entry per slot.
                    String photosString = "";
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
                                photosString = photosString + "$" + upImageArr[i];
                            }
                        }
                    }

                    // The request names its fields m, id, xian, hezuoshe, xingming, dianhua, lng,
                    // lat, leixing, zuoye, vhcid, host_url, host_u, biezhu, photos and u.
                    // Coordinates are sent as the six-decimal strings from onLocationChanged.
                    List<NameValuePair> params = new ArrayList<NameValuePair>();

                    params.add(new BasicNameValuePair("m", "check"));
                    params.add(new BasicNameValuePair("id", "0"));
                    params.add(new BasicNameValuePair("xian", edit_xiangmuqu.getText().toString()));
                    params.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText().toString()));
                    params.add(new BasicNameValuePair("xingming", edit_name.getText().toString()));
                    params.add(new BasicNameValuePair("dianhua", edit_dianhua.getText().toString()));
                    params.add(new BasicNameValuePair("lng", loc_lng));
                    params.add(new BasicNameValuePair("lat", loc_lat));
                    params.add(new BasicNameValuePair("leixing", "1"));
                    params.add(new BasicNameValuePair("zuoye", "8"));
                    params.add(new BasicNameValuePair("vhcid", vhcid));
                    params.add(new BasicNameValuePair("host_url", fuwuqi_qi_url));
                    params.add(new BasicNameValuePair("host_u", uid_qi));
                    params.add(new BasicNameValuePair("biezhu", edit_beizhu.getText().toString()));
                    params.add(new BasicNameValuePair("photos", photosString));
                    params.add(new BasicNameValuePair("u", uid_rgzj));

                    HttpPostRequest hpr = new HttpPostRequest(NongJiShenGengXinZhiJianActivity.this);
                    String result = hpr.httpPostRequest(pathUrl, params);
                    MyLog.e("tag", "结果:" + result);

                    // null or empty goes to handler_null; JSON with ztm goes to handler_data; JSON
                    // without ztm, or text that fails to parse, goes to handler_ztm.
                    if (result == null || result.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("ztm")) {
                                String ztm = jsonObject.getString("ztm");
                                android.os.Message msg = new android.os.Message();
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


    /**
     * Called by the adapter with the row's slot. A GPS fix is required first because the
     * coordinates are drawn onto the photo in onActivityResult. index is stored before the
     * permission check, so the permission callback can reuse it.
     */
    @Override
    public void paizhaoclickFun(int xiabiao) {
        if (loc_lat.equals("")) {
            Toast.makeText(NongJiShenGengXinZhiJianActivity.this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();

        } else {
            this.index = xiabiao;
            int currentapiVersion = Build.VERSION.SDK_INT;
            // 添加权限【Android 6.0 运行时权限管理】
            if (currentapiVersion >= 23 && ContextCompat.checkSelfPermission(NongJiShenGengXinZhiJianActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // On API 23 and above without the camera permission, nothing is launched yet; the
                // camera is opened from onRequestPermissionsResult under code 10086 instead.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10086);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 判断文件夹是否存在，不存在即创建一个
                File file = new File(camera_path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                Date dt = new Date(System.currentTimeMillis());
                // The name comes from the current time to the second, so two photos taken within
                // the same second get the same file name.
                photo_name = "MT" + sdf.format(dt) + ".jpg";

                File f = new File(file, photo_name);

                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                // Request code 102 is used by both camera launches. The camera writes the
                // full-size picture to f rather than returning it in the Intent, so
                // onActivityResult reads it from disk.
                startActivityForResult(intent, 102);
            }
        }
    }

    /**
     * 10086 repeats the camera launch of paizhaoclickFun once the camera permission is granted.
     * 10010 starts GPS updates, checking the permission directly instead of reading grantResults.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10086:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 判断文件夹是否存在，不存在即创建一个
                    File file = new File(camera_path);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date dt = new Date(System.currentTimeMillis());
                    photo_name = "MT" + sdf.format(dt) + ".jpg";

                    File f = new File(file, photo_name);

                    intent.putExtra("orientation", 0);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                    startActivityForResult(intent, 102);
                } else {
                    Toast.makeText(NongJiShenGengXinZhiJianActivity.this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
                }
                break;
            case 10010:
                if (locManager != null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
                    text_weizhi.setText("GPS定位中......");
                }
                break;
        }
    }

    /**
     * Called by the adapter with a row's bitmap. The full-screen image covers the form until it is
     * tapped (see onClick).
     */
    @Override
    public void imageclickFun(Bitmap bm) {
        bigImage.setImageBitmap(bm);
        bigImage.setVisibility(View.VISIBLE);

    }

    /**
     * Every RESULT_OK result is treated as the camera returning, since 102 is the only request
     * code launched for a result. A cancelled shot changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // sd是否存在
            boolean isExit = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (!isExit) {
                Toast.makeText(NongJiShenGengXinZhiJianActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
                return;
            }
            // Uses the fields set in paizhaoclickFun or restored in onCreate. A null here means
            // the file was missing or could not be decoded.
            Bitmap bitmapCamera = compressImageFromFile(camera_path + "/" + photo_name); // 压缩后的图片
            if (bitmapCamera == null) {
                Toast.makeText(NongJiShenGengXinZhiJianActivity.this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
                return;
            }
            // 在图片上写上坐标
            Bitmap startBitmap = bitmapCamera.copy(Bitmap.Config.RGB_565, true);
            Canvas canvas = new Canvas(startBitmap);
            canvas.drawBitmap(bitmapCamera, 0f, 0f, null);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            paint.setColor(Color.RED);
            paint.setTextSize(26);
            paint.setTypeface(Typeface.create("宋体", Typeface.BOLD)); // 加粗

            paint.setTextAlign(Align.LEFT);
            // 经纬度
            canvas.drawText("坐标: " + String.format("%.4f", Double.parseDouble(loc_lng)) + "," + String.format("%.4f", Double.parseDouble(loc_lat)), 20, bitmapCamera.getHeight() - 30, paint);
            canvas.save();
            canvas.restore();
            // The source bitmap is freed as soon as it has been drawn; only startBitmap is needed
            // from here on.
            if (!bitmapCamera.isRecycled()) {
                bitmapCamera.recycle();
                System.gc();
            }

            // 保存文件
            File file = new File(camera_path);
            if (!file.exists()) {
                file.mkdir();
            }
            // 这个是真实生成的文件路径
            File trueFile = new File(file, photo_name);
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(trueFile));
                // 70是指图片的质量
                startBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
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
            // 赋值
            imageArr[index] = camera_path + "/" + photo_name;
            upImageArr[index] = "";
            if (index < upindex) {
                upindex = index;
            }
            mAdapter.notifyDataSetChanged(); // 刷新listview
            MyLog.e("tag", "照片的路径:" + imageArr[index]);

            // Same '$' and "0" encoding as the upload string, but holding local paths, so
            // handler_chesuccess can put each path back in its slot.
            String photosStr = "";
            for (int i = 0; i < imageArr.length; i++) {
                if (i == 0) {
                    if (imageArr[i].equals("")) {
                        photosStr = "0";
                    } else {
                        photosStr = imageArr[i];
                    }
                } else {
                    if (imageArr[i].equals("")) {
                        photosStr = photosStr + "$0";
                    } else {
                        photosStr = photosStr + "$" + imageArr[i];
                    }
                }
            }
            hcEditor.putString("photos", photosStr);
            hcEditor.commit();


            if (!startBitmap.isRecycled()) {
                startBitmap.recycle();
                System.gc();
            }
            // bitmapCamera was already recycled above, so this check finds it recycled and does
            // nothing.
            if (!bitmapCamera.isRecycled()) {
                bitmapCamera.recycle();
                System.gc();
            }
        }
    }

    /**
     * 图片压缩
     */
    private Bitmap compressImageFromFile(String srcPath) {
        // The first decode reads only the width and height; the second decodes pixels with a
        // sample size chosen from them. Returns null when the file cannot be opened or read.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        try {
            BitmapFactory.decodeFile(srcPath, newOpts);

            //压缩比
            int be = 3;
            // Portrait images are measured against 640 tall and 480 wide, landscape ones against
            // 480 tall and 640 wide, and the smaller ratio is kept. The quotients are integer
            // divisions. For example, 4000x3000 landscape gives 3000/480 = 6 and 4000/640 = 6, so
            // be = 6, while 1280x720 landscape gives 1 and 2, so be = 1.
            if (newOpts.outHeight > newOpts.outWidth) {
                int heBeishu = (int) Math.ceil(newOpts.outHeight / 640);
                int kuanBeishu = (int) Math.ceil(newOpts.outWidth / 480);
                be = heBeishu < kuanBeishu ? heBeishu : kuanBeishu;
            } else {
                int heBeishu = (int) Math.ceil(newOpts.outHeight / 480);
                int kuanBeishu = (int) Math.ceil(newOpts.outWidth / 640);
                be = heBeishu < kuanBeishu ? heBeishu : kuanBeishu;
            }

            MyLog.e("tag", "压缩比率:" + be);
            // The ratio is 0 when a side is under its target (for example under 640 pixels), and
            // also when the bounds could not be read. Both cases decode at full size.
            if (be > 0) {
                newOpts.inSampleSize = be;
            } else {
                newOpts.inSampleSize = 1;
            }

            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            newOpts.inPurgeable = true;
            newOpts.inInputShareable = true;
            newOpts.inJustDecodeBounds = false;

            //重新读取图片
            FileInputStream fis = new FileInputStream(srcPath);
            Bitmap bitmap = BitmapFactory.decodeStream(fis, null, newOpts);
            fis.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Any failure to load the machine's details ends here. Passing ",,," to handler_chesuccess
     * lets the draft still be restored, with empty strings where the server values would be.
     */
    private Handler handler_chefail = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(NongJiShenGengXinZhiJianActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
            // 没有服务器数据时仍然恢复缓存的草稿
            android.os.Message draft = new android.os.Message();
            draft.obj = ",,,";
            // handleMessage is called directly instead of sending a message, so the restore runs
            // at once on this same thread.
            handler_chesuccess.handleMessage(draft);
        }
    };

    /**
     * msg.obj holds the county, co-op, owner and phone joined by ',' in the order built in
     * httpCheData. Each non-empty draft value overrides its server value. The note and the photo
     * paths come only from the draft.
     */
    private Handler handler_chesuccess = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            String stIfon = (String) msg.obj;
            // A limit of -1 keeps trailing empty parts. For example, ",,," splits into four empty
            // strings, so stAy[0] to stAy[3] always exist for it.
            String[] stAy = stIfon.split(",", -1);
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);

            if (!hcShare.getString("xian", "").equals("")) {
                edit_xiangmuqu.setText(hcShare.getString("xian", ""));
            } else {
                edit_xiangmuqu.setText(stAy[0]);
            }

            if (!hcShare.getString("hezuoshe", "").equals("")) {
                edit_hezuoshe.setText(hcShare.getString("hezuoshe", ""));
            } else {
                edit_hezuoshe.setText(stAy[1]);
            }

            if (!hcShare.getString("name", "").equals("")) {
                edit_name.setText(hcShare.getString("name", ""));
            } else {
                edit_name.setText(stAy[2]);
            }

            if (!hcShare.getString("dianhua", "").equals("")) {
                edit_dianhua.setText(hcShare.getString("dianhua", ""));
            } else {
                edit_dianhua.setText(stAy[3]);
            }

            if (!hcShare.getString("beizhu", "").equals("")) {
                edit_beizhu.setText(hcShare.getString("beizhu", ""));
            }

            if (!hcShare.getString("photos", "").equals("")) {
                // A '$' split undoes the encoding written in onActivityResult, and each "0"
                // becomes an empty slot again. That string is built from imageArr itself, so it
                // never holds more parts than there are slots.
                String[] xStr = hcShare.getString("photos", "").split("[$]");
                for (int i = 0; i < xStr.length; i++) {
                    if (xStr[i].equals("0")) {
                        imageArr[i] = "";
                    } else {
                        imageArr[i] = xStr[i];
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

        }
    };

    /**
     * Asks the qi server for this machine's record with vhcid and uid_qi. handler_chesuccess is
     * used only for ztm "0" with a data object containing chezhu. Every other outcome, including a
     * missing phone, xian or hezuoshe (getString throws) or unparseable text, goes to
     * handler_chefail.
     */
    private void httpCheData() {

        if (!isStop) { // activity已销毁则不再请求

            new Thread(new Runnable() {
                @Override
                public void run() {
                    String pathUrl = fuwuqi_qi_url + "NongJiXinXi.do?m=getOne&vhcid=" + vhcid + "&u=" + uid_qi;
                    HttpGetRequest hgr = new HttpGetRequest(NongJiShenGengXinZhiJianActivity.this);
                    String result = hgr.httpGetRequest(pathUrl);
                    MyLog.e("tag", "结果:" + result);

                    if (result.length() == 0) {
                        handler_chefail.sendEmptyMessage(5);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.has("ztm") && jsonObject.getString("ztm").equals("0")) {
                                if (jsonObject.has("data")) {
                                    JSONObject nxx_object = jsonObject.getJSONObject("data");
                                    if (nxx_object.has("chezhu")) {
                                        String chezhu = nxx_object.getString("chezhu");
                                        String phone = nxx_object.getString("phone");
                                        String xian = nxx_object.getString("xian");
                                        String hezuoshe = nxx_object.getString("hezuoshe");
                                        android.os.Message msg = new android.os.Message();
                                        msg.obj = xian + "," + hezuoshe + "," + chezhu + "," + phone;
                                        handler_chesuccess.sendMessage(msg);
                                    } else {
                                        handler_chefail.sendEmptyMessage(5);
                                    }
                                } else {
                                    handler_chefail.sendEmptyMessage(5);
                                }
                            } else {
                                handler_chefail.sendEmptyMessage(5);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler_chefail.sendEmptyMessage(5);
                        }
                    }
                }
            }).start();


        }
    }

    /**
     * Returns false for a null context or no active network, and true only when the active network
     * is both connected and available.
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

    /**
     * Stores what onActivityResult and the upload checks need if the activity is recreated while
     * the camera is in front. The fields on screen and upImageArr are not saved here.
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
     * isStop stops later upJiBenXinXi and httpCheData calls from starting threads. GPS updates are
     * removed so the listener no longer gets fixes after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        isStop = true;
        if (locManager != null) {
            locManager.removeUpdates(gpsListener);// activity销毁时定位也停止
            locManager = null;
        }
        if (gpsListener != null) {
            gpsListener = null;
        }
        super.onDestroy();
    }
}
