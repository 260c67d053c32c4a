/*
 * Shows one plot's inspection record as an editable form with 13 photo slots, keeps an on-device
 * draft, and posts the record back to the server. On start a worker thread loads the record, and
 * handler_hqsuc fills each field from the draft when it has a value and from the server otherwise.
 * Photos come from the camera, are shrunk, stamped with the current GPS coordinates and written
 * back over the shot, and their paths go into imageArr and the draft. Upload is a chain: each
 * filled slot from upindex on is sent by uploadImage, handler_psucc records the server's name and
 * moves to the next slot, and after the last slot upJiBenXinXi posts the form. Worker threads
 * never touch views themselves; they report through Handlers, and a GPS fix is needed before a
 * photo or an upload.
 */
package com.dalterix.rengongzhijian;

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
import com.dalterix.adapter.DiKuaiTongYongBanZhiJianJiLuXiangQingBaseAdapter;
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
 * Acts as the adapter's listener: the adapter calls paizhaoclickFun with a slot number to take a
 * photo, and imageclickFun with a bitmap to show it full screen.
 */
public class DiKuaiTongYongBanZhiJianJiLuXiangQingActivity extends BaseActivity implements View.OnClickListener,
        DiKuaiTongYongBanZhiJianJiLuXiangQingBaseAdapter.MyDiKuaiTYBJLXQZhaoPianListener {
    /**
     * fuwuqi_url is the server base that every request path is appended to; uid is the logged-in
     * user id, or "" when none is stored.
     */
    private String fuwuqi_url, uid;
    private TextView biaotiText, rightText1, rightText2;
    private ImageView blackImage;
    private TextView text_riqi, text_weizhi, text_weizhi2;
    private EditText edit_xiangmuqu, edit_hezuoshe, edit_name, edit_dianhua, edit_zjmj, edit_zysj, edit_zjrq, edit_beizhu;
    private ListView mListView;
    private View blackView;
    private ProgressBar proBar;
    private ImageView bigImage;
    private LocationManager locManager;
    private LocationListener gpsListener;
    /**
     * Load and upload post to the same path and differ only in the m parameter, "find" or "check".
     */
    private String huoqu_url = "NZhijian.do", upload_url = "NZhijian.do";

    /**
     * Empty until the first GPS fix. Both the camera and the upload refuse to start while loc_lat
     * is "", and the values are parsed as doubles later on.
     */
    private String loc_lat = "", loc_lng = "";
    /**
     * Set on the first fix so the address lookup runs only once per activity instance, even though
     * later fixes keep updating the coordinates.
     */
    private boolean isFanMa = false;
    private GeocodeSearch geocodeSearch;
    private SharedPreferences hcShare;
    private SharedPreferences.Editor hcEditor;
    private String chuan_id, chuan_zylx;
    private DiKuaiTongYongBanZhiJianJiLuXiangQingBaseAdapter mAdapter;
    /**
     * Local file path of each photo slot, with "" for an empty slot. The adapter holds this same
     * array, so writes here appear after notifyDataSetChanged.
     */
    private String[] imageArr = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
    /**
     * Name the server gave to each slot's photo, from the load reply or from an upload. This
     * array, not imageArr, is what the form post sends.
     */
    private String[] upImageArr = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
    /**
     * upindex is the next slot to upload, and 13, one past the last slot, means only the form is
     * left to post. index is the slot the camera is filling.
     */
    private int index, upindex = 0;//index传到Activity中,upindex上传图片index
    /**
     * Set in onDestroy; after that httpData and upJiBenXinXi start no new threads.
     */
    private Boolean isStop = false;
    private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";
    private String photo_name;

    //基本信息
    private String upXian, upHezuoshe, upXingming, upDianhua, upZJMJ, upZYSJ, upZJRQ, upBeizhu;

    //图片上传失败
    private Handler handler_pfail = new Handler() {
        // Handlers created here belong to the main thread that constructs the activity, so their
        // handleMessage code may touch views. On a failed photo upload upindex is left unchanged,
        // so the next tap retries from that same slot.
        public void handleMessage(android.os.Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };
    //上传图片回调成功
    private Handler handler_psucc = new Handler() {
        // The reply has the form "a,b" and the part after the comma is kept. Example: slots 2 and
        // 7 filled, upindex 2: slot 2 is stored, the scan from 3 stops at 7 and uploads it; after
        // slot 7 the scan runs to 13 and the form is posted.
        public void handleMessage(android.os.Message msg) {
            String p = (String) msg.obj;
            String[] as = p.split(",");
            upImageArr[upindex] = as[1];
            int i = upindex + 1;
            for (; i < imageArr.length; i++) {
                if (!imageArr[i].equals("")) {
                    upindex = i;
                    break;
                }
            }
            // i only reaches 13 when no filled slot follows, and 13 is imageArr.length.
            if (i == 13) {
                upindex = 13;
                upJiBenXinXi();
            } else {
                uploadImage();
            }
        }
    };
    private Handler handler_null = new Handler() {
        public void handleMessage(android.os.Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            // After a failed form post upindex is 13, so a later upload tap posts the form again
            // without uploading the photos again, unless a photo is taken first.
            upindex = 13;
            Toast.makeText(DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * A reply that has no ztm or is not JSON ends the same way as an empty reply.
     */
    private Handler handler_ztm = new Handler() {
        public void handleMessage(android.os.Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 13;
            Toast.makeText(DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * ztm "0" means success. Any other value shows a toast: the three codes checked here each get
     * their own text, and other values show the code itself. The draft is kept in all of those
     * cases.
     */
    private Handler handler_data = new Handler() {
        public void handleMessage(android.os.Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 13;
            String ff = (String) msg.obj;
            if (ff.equals("001101")) {
                Toast.makeText(DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
            } else if (ff.equals("000103")) {
                Toast.makeText(DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
            } else if (ff.equals("000102")) {
                Toast.makeText(DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
            } else if (ff.equals("0")) {
                //上传成功，清空所有信息
                hcEditor.putString("xian", "");
                hcEditor.putString("hezuoshe", "");
                hcEditor.putString("name", "");
                hcEditor.putString("dianhua", "");
                hcEditor.putString("zjmj", "");
                hcEditor.putString("zysj", "");
                hcEditor.putString("zjrq", "");
                hcEditor.putString("beizhu", "");
                hcEditor.putString("photos", "");
                // commit writes synchronously, so the cleared draft is on disk before finish
                // closes the screen.
                hcEditor.commit();
                Toast.makeText(DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.this, "ztm为:" + ff + ",上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * A failed load only hides the overlay; the form keeps whatever the draft held and stays
     * usable.
     */
    private Handler handler_hqnull = new Handler() {
        public void handleMessage(android.os.Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
        }
    };
    private Handler handler_hqztm = new Handler() {
        public void handleMessage(android.os.Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Runs after onCreate has attached the text watchers, so each setText below also writes the
     * shown value into the draft. After one load the server values therefore live in the draft as
     * well.
     */
    private Handler handler_hqsuc = new Handler() {
        public void handleMessage(android.os.Message msg) {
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
            if (!hcShare.getString("zjmj", "").equals("")) {
                edit_zjmj.setText(hcShare.getString("zjmj", ""));
            } else {
                edit_zjmj.setText(upZJMJ);
            }
            if (!hcShare.getString("zysj", "").equals("")) {
                edit_zysj.setText(hcShare.getString("zysj", ""));
            } else {
                edit_zysj.setText(upZYSJ);
            }
            if (!hcShare.getString("zjrq", "").equals("")) {
                edit_zjrq.setText(hcShare.getString("zjrq", ""));
            } else {
                edit_zjrq.setText(upZJRQ);
            }
            if (!hcShare.getString("beizhu", "").equals("")) {
                edit_beizhu.setText(hcShare.getString("beizhu", ""));
            } else {
                edit_beizhu.setText(upBeizhu);
            }
            // Slots are rebuilt from the draft. A photo taken during the load has already been
            // committed there by onActivityResult, so it is not lost.
            if (!hcShare.getString("photos", "").equals("")) {
                // "$" is a regex end anchor, hence the character class. Example: "0$/p/a.jpg$0"
                // sets slot 1 and clears slots 0 and 2.
                String[] images = hcShare.getString("photos", "").split("[$]");
                for (int i = 0; i < images.length; i++) {
                    if (images[i].equals("0")) {
                        imageArr[i] = "";
                    } else {
                        imageArr[i] = images[i];
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Sets up the views, the draft store, GPS, the record load and the draft watchers.
     * requestWindowFeature must come before setContentView or the platform throws.
     */
    protected void onCreate(Bundle arg0) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(arg0);
        setContentView(R.layout.dikuaishengengzhaopian);
        initGeocodeSearch();
        fuwuqi_url = new PublicClass().TDFUWUQI;
        uid = getSharedPreferences("rgzjzhlogin_success", MODE_PRIVATE).getString("userid", "");
        Intent in = getIntent();
        chuan_id = in.getStringExtra("id");
        chuan_zylx = in.getStringExtra("zylx");
        MyLog.e("tag", "传过来的id----" + chuan_id);

        //获取SharedPreferences对象
        hcShare = getSharedPreferences("dktongyongbanzjhc" + chuan_id + "and" + chuan_zylx, MODE_PRIVATE);
        hcEditor = hcShare.edit();
        // The camera may outlive this activity, so the shot's name, slot and fix come back from
        // the saved state.
        if (arg0 != null) {
            photo_name = arg0.getString("photo_name");
            index = arg0.getInt("index");
            loc_lat = arg0.getString("loc_lat", "");
            loc_lng = arg0.getString("loc_lng", "");
        }
        // Draft photos go into imageArr at once, so a photo taken while the load runs or after it
        // fails does not drop them from the draft.
        if (!hcShare.getString("photos", "").equals("")) {
            // Unlike the load handler, "0" entries are skipped here rather than cleared, which
            // leaves those slots "".
            String[] images = hcShare.getString("photos", "").split("[$]");
            for (int i = 0; i < images.length; i++) {
                if (!images[i].equals("0")) {
                    imageArr[i] = images[i];
                }
            }
        }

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
        edit_zjrq = (EditText) findViewById(R.id.nongjichezhaopian_edit_zhijianriqi);
        edit_zysj = (EditText) findViewById(R.id.nongjichezhaopian_edit_zuoyeshijian);
        edit_beizhu = (EditText) findViewById(R.id.nongjichezhaopian_edit_beizhu);
        mListView = (ListView) findViewById(R.id.nongjichezhaopian_listview);
        // The adapter gets the arrays themselves, so later writes to imageArr and upImageArr need
        // no new adapter.
        mAdapter = new DiKuaiTongYongBanZhiJianJiLuXiangQingBaseAdapter(
                DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.this, imageArr, upImageArr, DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.this,
                fuwuqi_url, chuan_zylx);
        mListView.setAdapter(mAdapter);
        blackView = findViewById(R.id.nongjichezhaopian_blackview);
        proBar = (ProgressBar) findViewById(R.id.nongjichezhaopian_probar);
        bigImage = (ImageView) findViewById(R.id.nongjichezhaopian_bigimage);
        bigImage.setOnClickListener(this);

        //获取管理者
        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //是否支持GPS定位
        boolean isGPSProviderOk = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Only warns; updates are still requested below and start once the provider is switched
        // on.
        if (!isGPSProviderOk) {
            Toast.makeText(DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.this, "请打开GPS定位", Toast.LENGTH_LONG).show();
        }

        //获取监听器
        gpsListener = new LocationListener() {
            // Keeps loc_lat and loc_lng equal to the latest fix, so a photo's stamp and the form
            // post use whatever fix came last.
            @Override
            public void onLocationChanged(Location location) {//位置变化
                // Locale.US keeps the decimal point a dot whatever the device language, so
                // Double.parseDouble can read the value back. Example: 31.2304163 becomes
                // "31.230416".
                loc_lat = String.format(Locale.US, "%.6f", location.getLatitude());
                loc_lng = String.format(Locale.US, "%.6f", location.getLongitude());
                text_weizhi.setText("定位(GPS):" + loc_lat + "---" + loc_lng);
                MyLog.e("tag", loc_lat + "--" + loc_lng);
                if (!isFanMa) {
                    isFanMa = true;
                    //进行逆地理编码
                    fanbianmaFun();
                }
            }

            @Override
            public void onProviderDisabled(String provider) {//禁用
            }

            @Override
            public void onProviderEnabled(String provider) {//开启

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {//状态改变

            }

        };
        //6.0权限问题
        // GPS updates need a location permission. The date, the server load and the draft
        // watchers below are set up either way.
        if (ActivityCompat.checkSelfPermission(DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Asks for updates at most every 2000 ms with no minimum distance.
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
            text_weizhi.setText("GPS定位中......");
        }
        // Only a label; the inspection date sent to the server comes from edit_zjrq.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date(System.currentTimeMillis());
        text_riqi.setText("日期:" + sdf.format(date));

        // The overlay covers the form until the load reply arrives, or is hidden at once without a
        // network.
        blackView.setVisibility(View.VISIBLE);
        proBar.setVisibility(View.VISIBLE);
        if (!isNetConnected(DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.this)) {
            Toast.makeText(DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
        } else {
            httpData();
        }


        //输入内容变化时缓存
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
        edit_zjmj.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("zjmj", edit_zjmj.getText().toString());
                hcEditor.commit();
            }
        });
        edit_zysj.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("zysj", edit_zysj.getText().toString());
                hcEditor.commit();
            }
        });
        edit_zjrq.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("zjrq", edit_zjrq.getText().toString());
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

    /**
     * The back arrow closes without touching the draft; edits made so far stay saved.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.biaoti_title_rightbutton1:

                break;
            case R.id.biaoti_title_rightbutton2:
                //上传
                if (!isNetConnected(DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.this)) {
                    Toast.makeText(DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (loc_lat.equals("")) {
                    Toast.makeText(DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edit_xiangmuqu.getText().toString().length() == 0 ||
                        edit_hezuoshe.getText().toString().length() == 0 ||
                        edit_name.getText().toString().length() == 0 ||
                        edit_dianhua.getText().toString().length() == 0) {
                    Toast.makeText(DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.this, "项目县、合作社、姓名、电话必填",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edit_xiangmuqu.getText().toString().contains("$") ||
                        edit_hezuoshe.getText().toString().contains("$") || edit_name.getText().toString().contains("$") ||
                        edit_dianhua.getText().toString().contains("$")) {
                    Toast.makeText(DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.this, "不能含有$符号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edit_beizhu.getText().toString().length() != 0 && edit_beizhu.getText().toString().contains("$")) {
                    Toast.makeText(DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.this, "备注不能含有$符号", Toast.LENGTH_SHORT).show();
                    return;
                }
                //显示遮罩层和进度条
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);

                // Finds the first filled slot at or after upindex. Example: all slots empty and
                // upindex 0, so ui reaches 13 and only the form is posted. When upindex is already
                // 13 the loop does not run and ui is 13.
                int ui;
                for (ui = upindex; ui < imageArr.length; ui++) {
                    if (!imageArr[ui].equals("")) {
                        upindex = ui;
                        break;
                    }
                }
                if (ui == 13 || upindex == 13) {
                    upJiBenXinXi();
                } else {
                    uploadImage();
                }
                break;
            // Tapping the full-screen image swaps in the default drawable, which drops the
            // reference to the shown photo, and then hides the view.
            case R.id.nongjichezhaopian_bigimage:
                bigImage.setImageResource(R.drawable.moren);
                System.gc();
                bigImage.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage() {
        // Uploads the one slot at upindex on a worker thread. The slot is read when the thread
        // runs, so upindex must not change in between.
        new Thread(new Runnable() {
            public void run() {
                String us = fuwuqi_url + "FileUploadServlet";
                //进行照片上传
                File tupian = new File(imageArr[upindex]);
                String res = UploadImageUtil.uploadFile(tupian, us);
                MyLog.e("tag", "res:" + res);
                // That reply text and any reply that does not split into exactly two comma parts
                // count as failures; only a two-part reply goes on to handler_psucc.
                if (res.equals("重新上传")) {
                    handler_pfail.sendEmptyMessage(2);
                } else {
                    String[] as = res.split(",");
                    if (as.length == 2) {
                        //上传成功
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
     * 地块信息
     */
    private void upJiBenXinXi() {
        // Posts the form with m=check, but only while the activity is alive. A reply with ztm goes
        // to handler_data, a reply without ztm or not in JSON to handler_ztm, and an empty reply to
        // handler_null.
        if (!isStop) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Joins the 13 server photo names with "$", using "0" for an empty slot.
                    // Example: only slot 1 set to "b.jpg" gives "0$b.jpg$0$…", 13 entries in all.
                    String us = fuwuqi_url + upload_url;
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
                                photos += "$0";
                            } else {
                                photos += "$" + upImageArr[i];
                            }
                        }
                    }
                    List<NameValuePair> listData = new ArrayList<NameValuePair>();
                    listData.add(new BasicNameValuePair("m", "check"));
                    listData.add(new BasicNameValuePair("id", chuan_id));
                    listData.add(new BasicNameValuePair("xian", edit_xiangmuqu.getText().toString()));
                    listData.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText().toString()));
                    listData.add(new BasicNameValuePair("xingming", edit_name.getText().toString()));
                    listData.add(new BasicNameValuePair("dianhua", edit_dianhua.getText().toString()));
                    listData.add(new BasicNameValuePair("lng", loc_lng));
                    listData.add(new BasicNameValuePair("lat", loc_lat));
                    // leixing is "2" both here and in the load request.
                    listData.add(new BasicNameValuePair("leixing", "2"));
                    listData.add(new BasicNameValuePair("zuoye", chuan_zylx));
                    // The remarks go under the key "biezhu", the same key the load reply is read
                    // from.
                    listData.add(new BasicNameValuePair("biezhu", edit_beizhu.getText().toString()));
                    listData.add(new BasicNameValuePair("zjmj", edit_zjmj.getText().toString()));
                    listData.add(new BasicNameValuePair("zjrq", edit_zjrq.getText().toString()));
                    listData.add(new BasicNameValuePair("zysj", edit_zysj.getText().toString()));
                    listData.add(new BasicNameValuePair("photos", photos));
                    listData.add(new BasicNameValuePair("u", uid));
                    String data = new HttpPostRequest(DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.this)
                            .httpPostRequest(us, listData);
                    MyLog.e("tag", "结果:" + data);
                    // A null or empty reply goes to handler_null; JSON without ztm and unparseable
                    // text both go to handler_ztm.
                    if (data != null && data.length() != 0) {
                        try {
                            JSONObject json = new JSONObject(data);
                            if (!json.has("ztm")) {
                                handler_ztm.sendEmptyMessage(1);
                                return;
                            }
                            String ztm = json.getString("ztm");
                            Message msg = new Message();
                            msg.obj = ztm;
                            handler_data.sendMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler_ztm.sendEmptyMessage(1);
                        }
                    } else {
                        handler_null.sendEmptyMessage(0);
                    }
                }
            }).start();
        }

    }


    /**
     * 立即拍照的回调
     */
    @Override
    public void paizhaoclickFun(int i) {
        // A fix is required because onActivityResult parses loc_lat and loc_lng for the watermark.
        // From API 23 the CAMERA permission is asked first, and request code 10086 is matched in
        // onRequestPermissionsResult.
        if (loc_lat.equals("")) {
            Toast.makeText(DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
            return;
        }
        // The slot is saved before any permission prompt, because the prompt result does not carry
        // it; onSaveInstanceState also keeps it.
        index = i;

        int REQUEST_CODE_CONTACT = 10086;
        String[] permissions = {Manifest.permission.CAMERA};
        //验证是否许可权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_CONTACT);
            return;
        } else {
            //这里就是权限打开之后自己要操作的逻辑
            //直接拍照
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File dir = new File(camera_path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The name has one-second resolution and is held in photo_name, because
            // onActivityResult reads the file back by that name.
            photo_name = "MT" + (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date(System.currentTimeMillis()))
                    + ".jpg";//设置当前系统时间为photo文件夹下的图片名
            File outfile = new File(dir, photo_name);
            intent.putExtra("orientation", 0);
            // With EXTRA_OUTPUT the camera writes the full-size image to this file, so
            // onActivityResult reads the file and never the returned Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outfile));
            startActivityForResult(intent, 102);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10086) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //权限申请通过，调用的方法逻辑
                //这里就是权限打开之后自己要操作的逻辑
                //直接拍照
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                File dir = new File(camera_path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                photo_name = "MT" + (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date(System.currentTimeMillis()))
                        + ".jpg";//设置当前系统时间为photo文件夹下的图片名
                File outfile = new File(dir, photo_name);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outfile));
                startActivityForResult(intent, 102);
            } else {
                Toast.makeText(this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 图片查看的回调
     */
    @Override
    public void imageclickFun(Bitmap bit) {
        // Shows the bitmap from the adapter over the form until it is tapped, which is handled in
        // onClick.
        bigImage.setImageBitmap(bit);
        bigImage.setVisibility(View.VISIBLE);
    }


    /**
     * 进行逆地理编码
     */
    private void fanbianmaFun() {
        // Called only from the first GPS fix, when both strings hold six-decimal numbers.
        double lat_2 = Double.parseDouble(loc_lat);
        double lng_2 = Double.parseDouble(loc_lng);
        reverseGeocode(lat_2, lng_2);
    }

    /**
     * 初始化GeocodeSearch，设置监听
     */
    private void initGeocodeSearch() {
        // If the constructor throws, the exception is only printed and geocodeSearch stays null.
        try {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override//逆地理编码
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    // A failed search and a search with no address show the same text; the
                    // coordinate line is left as it is.
                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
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

                @Override//正地理编码
                public void onGeocodeSearched(GeocodeResult result, int rCode) {

                }
            });
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * 逆地理编码
     */
    private void reverseGeocode(double lat2, double lng2) {
        // GPS gives WGS-84 coordinates, which are converted to GCJ-02 before the AMap query; the
        // search uses a 200 m radius and runs asynchronously, and the answer arrives in
        // onRegeocodeSearched.
        LatLng la_2 = CoordinateConverterUtil.wgs84ToGCJ02(lat2, lng2);
        LatLonPoint latLonPoint = new LatLonPoint(la_2.latitude, la_2.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {//直接拍照
            //保存照片
            String states_1 = Environment.getExternalStorageState();
            if (!states_1.equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.this, "sd卡不存在", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // The path is rebuilt from camera_path and photo_name, so both must still name the
            // file the camera wrote.
            Bitmap timesPhoto = compressImageFromFile(camera_path + "/" + photo_name);//对bitmap进行压缩处理
            if (timesPhoto == null) {
                Toast.makeText(DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
                return;
            }

            // Decoded bitmaps are immutable, and a Canvas needs a mutable one, so the decoded
            // image is copied with mutable set to true.
            Bitmap bitmap = timesPhoto.copy(Bitmap.Config.RGB_565, true);//拷贝生成的Bitmap
            Canvas canvas = new Canvas(bitmap);//将bitmap放入画布中
            canvas.drawBitmap(timesPhoto, 0, 0, null);

            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            p.setColor(Color.rgb(255, 0, 0));//设置画笔的颜色
            p.setTextSize(26);//画笔大小
            Typeface typeface = Typeface.create("宋体", Typeface.BOLD);
            p.setTypeface(typeface);
            p.setTextAlign(Paint.Align.LEFT);//居左text
            double loc_tu_lng = Double.parseDouble(loc_lng);
            double loc_tu_lat = Double.parseDouble(loc_lat);
            // The stamp rounds to four decimals and puts longitude first. Example: lat
            // "31.230416", lng "121.473701" gives "坐标: 121.4737,31.2304".
            String p_lat = String.format("%.4f", loc_tu_lat);
            String p_lng = String.format("%.4f", loc_tu_lng);
            // textright is the baseline y, 30 px above the bottom; the text starts 20 px from the
            // left edge.
            float textleft = 20, textright = timesPhoto.getHeight() - 30;
            canvas.drawText("坐标: " + p_lng + "," + p_lat, textleft, textright, p);//居左drawText

            canvas.save();
            canvas.restore();
            if (!timesPhoto.isRecycled()) {
                timesPhoto.recycle();
                System.gc();
            }

            File dir = new File(camera_path);
            if (!dir.exists()) {
                dir.mkdir();
            }
            // The stamped, downscaled JPEG at quality 70 replaces the original full-size shot in
            // the same file.
            File pfile = new File(dir, photo_name);
            BufferedOutputStream bos;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(pfile));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                // close() flushes first and closes the file even when that flush fails.
                bos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            imageArr[index] = camera_path + "/" + photo_name;
            // A new photo must be uploaded before the next form post.
            if (index < upindex) {
                upindex = index;
            }
            mAdapter.notifyDataSetChanged();
            MyLog.e("tag", "照片的路径:" + imageArr[index]);

            // Same 13-entry "$" format as the form post, but with local paths. The load handler
            // and onCreate read it back into imageArr.
            String images = "";
            for (int i = 0; i < imageArr.length; i++) {
                if (i == 0) {
                    if (imageArr[i].equals("")) {
                        images = "0";
                    } else {
                        images = imageArr[i];
                    }
                } else {
                    if (imageArr[i].equals("")) {
                        images += "$0";
                    } else {
                        images += "$" + imageArr[i];
                    }
                }
            }
            hcEditor.putString("photos", images);
            hcEditor.commit();
            // The stamped copy is recycled only after compress has written it out; timesPhoto was
            // already recycled above, so that second check finds it recycled.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
            if (!timesPhoto.isRecycled()) {
                timesPhoto.recycle();
                System.gc();
            }
        }
    }


    //压缩bitmap
    private Bitmap compressImageFromFile(String srcPath) {
        // Two passes: the first reads only the size, the second decodes with a sample size.
        // Returns null when the file cannot be opened or decoded.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = null;
        try {
            BitmapFactory.decodeFile(srcPath, newOpts);

            int w = 0;
            int h = 0;
            int ww = 480;// 目标宽度
            int hh = 640;// 目标高度
            // Integer division drops the remainder before ceil. Example: 2000 high by 1000 wide is
            // portrait, so w = 2000/640 = 3 and h = 1000/480 = 2.
            if (newOpts.outHeight > newOpts.outWidth) {
                w = (int) Math.ceil(newOpts.outHeight / hh);
                h = (int) Math.ceil(newOpts.outWidth / ww);
            } else {
                w = (int) Math.ceil(newOpts.outHeight / ww);
                h = (int) Math.ceil(newOpts.outWidth / hh);
            }

            // The smaller ratio wins, so the image shrinks less and neither side falls far below
            // its target. In the example above the sample size is 2, about 1000 by 500.
            if (w >= h) {
                w = h;
            }

            MyLog.e("tag", "压缩比率:" + w);

            // A ratio of 0 means a side is already under its target, or the bounds could not be
            // read. The image is then decoded at full size.
            if (w > 0) {
                newOpts.inSampleSize = w;
                //inSampleSize为1表示不缩放
            } else {
                newOpts.inSampleSize = 1;
            }

            // RGB_565 uses 2 bytes per pixel instead of 4, and the stamp copy keeps that format.
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;//降低图片从ARGB888到RGB565
            newOpts.inPurgeable = true;//动态内存分配
            newOpts.inInputShareable = true;
            newOpts.inJustDecodeBounds = false;
            FileInputStream inputStream;

            inputStream = new FileInputStream(srcPath);
            bitmap = BitmapFactory.decodeStream(inputStream, null, newOpts);

            inputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 获取照片
     */
    private void httpData() {
        // Loads the record with m=find, page 1, size 30; like the form post, it starts nothing
        // once isStop is set.
        if (!isStop) {
            new Thread(new Runnable() {
                public void run() {
                    String us = fuwuqi_url + huoqu_url;
                    MyLog.e("tag", "获取url:" + us);
                    List<NameValuePair> list = new ArrayList<NameValuePair>();
                    list.add(new BasicNameValuePair("m", "find"));
                    list.add(new BasicNameValuePair("leixing", "2"));
                    list.add(new BasicNameValuePair("zuoye", chuan_zylx));
                    list.add(new BasicNameValuePair("id", chuan_id));
                    list.add(new BasicNameValuePair("u", uid));
                    list.add(new BasicNameValuePair("pageNo", "1"));
                    list.add(new BasicNameValuePair("pageSize", "30"));
                    String data = new HttpPostRequest(DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.this)
                            .httpPostRequest(us, list);
                    MyLog.e("tag", "返回数据:" + data);
                    if (data != null && data.length() != 0) {
                        try {
                            JSONObject json = new JSONObject(data);
                            if (!json.has("ztm")) {
                                handler_hqztm.sendEmptyMessage(1);
                                return;
                            }

                            if (json.getString("ztm").equals("0")) {
                                JSONArray jArray = json.getJSONArray("data");
                                // Only the first record is read. An empty data array makes
                                // getJSONObject throw, and that is reported through handler_hqztm.
                                for (int i = 0; i < 1; i++) {
                                    JSONObject obj = jArray.getJSONObject(i);
                                    upXian = obj.getString("xian");
                                    upHezuoshe = obj.getString("hezuoshe");
                                    upXingming = obj.getString("xingming");
                                    upDianhua = obj.getString("dianhua");
                                    upZJMJ = obj.getString("zjmj");
                                    upZYSJ = obj.getString("zysj");
                                    upZJRQ = obj.getString("zjrq");
                                    upBeizhu = obj.getString("biezhu");
                                    String images = obj.getString("photos");
                                    String[] imags = images.split("[$]");
                                    for (int j = 0; j < imags.length; j++) {
                                        // The server's names go into upImageArr at the same index,
                                        // so slots never re-photographed are posted again under
                                        // their old names.
                                        if (!imags[j].equals("0")) {
                                            upImageArr[j] = imags[j];
                                        }
                                    }
                                }
                                handler_hqsuc.sendEmptyMessage(2);
                            } else {
                                handler_hqztm.sendEmptyMessage(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler_hqztm.sendEmptyMessage(1);
                        }

                    } else {
                        handler_hqnull.sendEmptyMessage(0);
                    }
                }
            }).start();
        }
    }


    //判断是否有网络
    public boolean isNetConnected(Context context) {
        // A null context, no active network or a network that is not connected all give false.
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return info.isAvailable();
            }
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo_name", photo_name);
        outState.putInt("index", index);
        outState.putString("loc_lat", loc_lat);
        outState.putString("loc_lng", loc_lng);
    }

    @Override
    protected void onDestroy() {
        // Only stops new requests; a thread already running still posts its result to the
        // Handlers.
        isStop = true;
        if (locManager != null) {
            // Updates are removed before the references are dropped, so the location service stops
            // calling gpsListener.
            locManager.removeUpdates(gpsListener);
            locManager = null;
        }
        if (gpsListener != null) {
            gpsListener = null;
        }
        super.onDestroy();
    }
}
