/*
 * Records one agricultural-machinery inspection: it collects county, cooperative, name, phone and
 * remark fields, a GPS fix and up to sixteen photos, then uploads them to the server. Text fields
 * and local photo paths are cached in SharedPreferences as the user edits, so an unfinished form
 * comes back when the screen reopens. The first GPS fix is reverse-geocoded once into an address
 * line, and each photo is stamped with the coordinates after capture. Pressing upload validates
 * the form and sends the photos one at a time on worker threads. Main-thread handlers chain each
 * photo to the next and then post the form with the server-side photo names. imageArr, upImageArr
 * and the upindex cursor carry the shared state along that chain.
 */
package com.dalterix.rengongzhijian;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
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
import android.support.annotation.NonNull;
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
import com.dalterix.adapter.NongJiShenSongZhiJianBaseAdapter;
import com.dalterix.adapter.NongJiShenSongZhiJianBaseAdapter.MyNongJiSSZhaoPianListener;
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
 * The row adapter calls back into this activity through MyNongJiSSZhaoPianListener:
 * paizhaoclickFun starts a capture for a row, and imageclickFun shows a full-size bitmap.
 */
public class NongJiShenSongZhiJianActivity extends BaseActivity implements OnClickListener, MyNongJiSSZhaoPianListener {
    private TextView biaotiText;
    private ImageView blackImage;

    private TextView rightText1, rightText2;
    private TextView text_riqi, text_weizhi, text_weizhi2;// 地理位置标识
    private EditText edit_xiangmuqu, edit_hezuoshe, edit_name, edit_dianhua, edit_beizhu;
    private ListView mListView;

    private View blackView;
    private ProgressBar proBar;
    private ImageView bigImage;// 查看大图

    private SharedPreferences hcShare;
    private SharedPreferences.Editor hcEditor;

    private String uid;
    private String fuwuqi_url;
    /**
     * Relative path that upJiBenXinXi appends to fuwuqi_url to post the form fields.
     */
    private String upload_url = "NZhijian.do";// 上传基本信息

    private LocationManager locManager;
    private LocationListener gpsListener;
    /**
     * Both stay "" until the first fix arrives, and "" serves as the "not located yet" test in
     * onClick and paizhaoclickFun. Both are formatted with six decimals so Double.parseDouble can
     * read them back.
     */
    private String loc_lat = "", loc_lng = "";
    private GeocodeSearch geocodeSearch;
    /**
     * Set on the first fix so the reverse-geocode request goes out only once per activity
     * instance, although GPS keeps updating every two seconds.
     */
    private boolean isFanMa = false;

    private NongJiShenSongZhiJianBaseAdapter mAdapter;
    /**
     * Sixteen photo slots holding local file paths, where "" means the slot is empty. The adapter
     * receives this array in onCreate, and each change is followed by notifyDataSetChanged.
     */
    private String[] imageArr = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    /**
     * Parallel to imageArr: the name the upload servlet returned for each slot, or "" when that
     * slot has not been uploaded since its last capture.
     */
    private String[] upImageArr = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    /**
     * Cursor of the next slot to upload; 16 (imageArr.length) means no photo is waiting and only
     * the form post remains.
     */
    private int upindex = 0;

    /**
     * Set in onDestroy; upJiBenXinXi checks it before starting a form post.
     */
    private Boolean isStop = false;
    private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";
    /**
     * File name of the capture in progress. It is kept in instance state because the activity can
     * be recreated while the camera app is in front.
     */
    private String photo_name;
    private int index;//点击拍照对应的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Restores the capture name, the slot, and the last fix, so onActivityResult can still
        // find the file and draw the coordinates after the activity is recreated.
        if (savedInstanceState != null) {
            photo_name = savedInstanceState.getString("photo_name");
            index = savedInstanceState.getInt("index");
            loc_lat = savedInstanceState.getString("loc_lat", "");
            loc_lng = savedInstanceState.getString("loc_lng", "");
        }
        this.setContentView(R.layout.nongjicheshengengzhaopian);

        // Runs before any location request so geocodeSearch is already set when the first fix
        // calls fanbianmaFun.
        initGeocodeSearch();
        fuwuqi_url = new PublicClass().TDFUWUQI;
        SharedPreferences sPreferences = getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE);
        // Login id stored by another screen under "rgzjzhlogin_success"; it defaults to "" and is
        // sent as parameter "u".
        uid = sPreferences.getString("userid", "");
        // Draft cache for this form, with keys xian, hezuoshe, name, dianhua, beizhu and photos.
        hcShare = getSharedPreferences("njshensongzjhc", Context.MODE_PRIVATE);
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
        mAdapter = new NongJiShenSongZhiJianBaseAdapter(this, imageArr, this, fuwuqi_url);
        mListView.setAdapter(mAdapter);

        blackView = (View) findViewById(R.id.nongjichezhaopian_blackview);
        proBar = (ProgressBar) findViewById(R.id.nongjichezhaopian_probar);

        bigImage = (ImageView) findViewById(R.id.nongjichezhaopian_bigimage);
        bigImage.setOnClickListener(this);

        // 获取定位信息
        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启，如果没有则提示
        if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Only a warning; the location updates below are still requested while GPS is off.
            Toast.makeText(NongJiShenSongZhiJianActivity.this, "请打开GPS定位", Toast.LENGTH_LONG).show();
        }

        gpsListener = new LocationListener() {
            // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            // Provider被enable时触发此函数，比如GPS被打开
            @Override
            public void onProviderEnabled(String provider) {
            }

            // Provider被disable时触发此函数，比如GPS被关闭
            @Override
            public void onProviderDisabled(String provider) {


            }

            @Override
            public void onLocationChanged(Location location) {
                // Locale.US fixes the decimal point, so a latitude of 39.9 becomes "39.900000" and
                // later parseDouble calls succeed whatever the device locale is.
                loc_lat = String.format(Locale.US, "%.6f", location.getLatitude());
                loc_lng = String.format(Locale.US, "%.6f", location.getLongitude());

                text_weizhi.setText("定位(GPS):" + loc_lat + "---" + loc_lng);
                MyLog.e("tag", loc_lat + "--" + loc_lng);

                // Only the first fix triggers a geocode; later fixes update just the coordinate
                // text.
                if (!isFanMa) {
                    isFanMa = true;
                    fanbianmaFun();
                }
            }

        };
        // Without either location permission the permission is requested, and GPS starts from
        // onRequestPermissionsResult once it is granted.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10010);
        } else {
            // Asks for a GPS update at most every 2000 ms with no minimum distance.
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2 * 1000, 0, gpsListener);
            text_weizhi.setText("GPS定位中......");
        }

        // 日期
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date(System.currentTimeMillis());
        text_riqi.setText("日期:" + formatter.format(date));

        // Each of the five watchers copies its field into the draft cache after every change.
        // commit() writes synchronously, so the draft survives if the process is killed.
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
        // Restoring a cached value with setText fires that field's watcher, which writes the same
        // value back.
        if (!hcShare.getString("xian", "").equals("")) {
            edit_xiangmuqu.setText(hcShare.getString("xian", ""));
        }
        if (!hcShare.getString("hezuoshe", "").equals("")) {
            edit_hezuoshe.setText(hcShare.getString("hezuoshe", ""));
        }
        if (!hcShare.getString("name", "").equals("")) {
            edit_name.setText(hcShare.getString("name", ""));
        }
        if (!hcShare.getString("dianhua", "").equals("")) {
            edit_dianhua.setText(hcShare.getString("dianhua", ""));
        }
        if (!hcShare.getString("beizhu", "").equals("")) {
            edit_beizhu.setText(hcShare.getString("beizhu", ""));
        }

        if (!hcShare.getString("photos", "").equals("")) {
            // The cache holds sixteen entries joined by '$', with "0" for an empty slot. The
            // bracket form is needed because a bare $ is a regex anchor. For example, "0$a.jpg$0"
            // gives imageArr[0]="" and imageArr[1]="a.jpg", and the rest are set the same way.
            String[] pickPhotoStr = hcShare.getString("photos", "").split("[$]");
            for (int i = 0; i < pickPhotoStr.length; i++) {
                if (pickPhotoStr[i].equals("0")) {
                    imageArr[i] = "";
                } else {
                    imageArr[i] = pickPhotoStr[i];
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 坐标反解析  发起地址请求
     */
    private void reverseGeocode(double latitude, double longitude) {
        //国标
        LatLng latt = CoordinateConverterUtil.wgs84ToGCJ02(latitude, longitude);
        // GPS gives WGS-84 coordinates; they are converted to GCJ-02 before the query. 200 is the
        // search radius in metres and "autonavi" is the coordinate type the query is built with.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latt.latitude, latt.longitude), 200, "autonavi");
        //异步查询
        geocodeSearch.getFromLocationAsyn(query);
    }

    private void initGeocodeSearch() {
        try {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(new OnGeocodeSearchListener() {
                //地址解析完成监听
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    // rCode 1000 is handled as success; any other code, or a result without an
                    // address, shows the failure text.
                    if (rCode == 1000) {
                        if (result != null && result.getRegeocodeAddress() != null) {
                            //获取反解析的结果信息
                            String str = result.getRegeocodeAddress().getFormatAddress();
                            text_weizhi2.setText("位置描述:" + str);
                        } else {
                            text_weizhi2.setText("反编码失败!");
                        }
                    } else {
                        text_weizhi2.setText("反编码失败!");
                    }
                }

                //地址描述转成坐标点
                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

                }
            });
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启反解析请求
     */
    private void fanbianmaFun() {
        // Called from onLocationChanged after both strings are set, so parsing works on the
        // six-decimal values.
        reverseGeocode(Double.parseDouble(loc_lat), Double.parseDouble(loc_lng));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.biaoti_titleblack_image:
                NongJiShenSongZhiJianActivity.this.finish();
                break;
            case R.id.biaoti_title_rightbutton1:
                break;
            case R.id.biaoti_title_rightbutton2:
                // Checks run in order: network, then a GPS fix, then the four required fields,
                // then '$' in the fields, and the first failure stops with a toast.
                if (!isNetConnected(this)) {
                    Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (loc_lat.equals("")) {
                    Toast.makeText(this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edit_xiangmuqu.getText().toString().length() == 0
                        || edit_hezuoshe.getText().toString().length() == 0
                        || edit_name.getText().toString().length() == 0
                        || edit_dianhua.getText().toString().length() == 0) {
                    Toast.makeText(this, "项目县、合作社、姓名、电话必填",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // '$' is the separator that upJiBenXinXi and onActivityResult use to join the
                // photos list; these four fields are rejected if they contain it.
                if (edit_xiangmuqu.getText().toString().contains("$")
                        || edit_hezuoshe.getText().toString().contains("$")
                        || edit_name.getText().toString().contains("$")
                        || edit_dianhua.getText().toString().contains("$")) {
                    Toast.makeText(this, "不能含有$符号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The remark is optional and is checked only for '$'.
                if (edit_beizhu.getText().toString().length() != 0
                        && edit_beizhu.getText().toString().contains("$")) {
                    Toast.makeText(this, "备注不能含有$符号", Toast.LENGTH_SHORT).show();
                    return;
                }
                //提交审核
                blackView.setVisibility(View.VISIBLE);
                // The overlay and spinner stay up until one of the handlers that ends the upload
                // chain hides them.
                proBar.setVisibility(View.VISIBLE);
                // 从当前位置查找下一张待上传的照片
                int i = upindex;
                for (; i < imageArr.length; i++) {
                    if (!imageArr[i].equals("")) {
                        upindex = i;
                        break;
                    }
                }
                // i is 16 when no filled slot remains. upindex is 16 after an earlier attempt
                // finished; then the loop does not run and i is also 16. Either way the photo step
                // is skipped and only the form is posted.
                if (i == 16 || upindex == 16) {
                    upJiBenXinXi();
                } else {
                    uploadImage();
                }


                break;
            case R.id.nongjichezhaopian_bigimage:
                // Swaps the large bitmap for the default drawable before hiding, so the view no
                // longer holds the large image.
                bigImage.setImageResource(R.drawable.moren);
                System.gc();
                bigImage.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Uploads imageArr[upindex] on a new thread and reports through handlers, since the UI may
     * only be touched on the main thread. A reply of "重新上传", or one that does not split into
     * exactly two comma-separated parts, counts as a failure. Otherwise the whole reply goes to
     * handler_psucc.
     */
    private void uploadImage() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String url = fuwuqi_url + "FileUploadServlet";
                String res = UploadImageUtil.uploadFile(new File(imageArr[upindex]), url);
                MyLog.e("tag", "res:" + res);
                if (res.equals("重新上传")) {
                    handler_pfail.sendEmptyMessage(2);
                } else {
                    String resStr[] = res.split(",");
                    if (resStr.length == 2) {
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
     * Ends the chain after a failed photo. upindex stays on the failed slot and earlier upImageArr
     * names are kept, so the next upload click resumes from that photo.
     */
    private Handler handler_pfail = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(NongJiShenSongZhiJianActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();

        }

    };
    /**
     * Stores the second comma part as the server name of the current slot, then moves to the next
     * filled slot. With photos in slots 0 and 3, finishing slot 0 sets upindex to 3. Finishing
     * slot 3 runs i to 16, sets upindex to 16 and posts the form.
     */
    private Handler handler_psucc = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String respose = (String) msg.obj;
            String resStr[] = respose.split(",");
            upImageArr[upindex] = resStr[1];
            int i;
            for (i = upindex + 1; i < imageArr.length; i++) {
                if (!imageArr[i].equals("")) {
                    upindex = i;
                    break;
                }
            }
            if (i == imageArr.length) {
                upindex = imageArr.length;
                upJiBenXinXi();
            } else {
                uploadImage();
            }

        }

    };

    /**
     * Does nothing once the activity is destroyed. Otherwise it posts the form on a new thread.
     * photos carries the server names in slot order, joined by '$' with "0" for empty slots. For
     * example, names "a" in slot 0 and "b" in slot 2 give "a$0$b$0..." with sixteen entries in
     * all.
     */
    private void upJiBenXinXi() {
        if (isStop)
            return;
        new Thread(new Runnable() {

            @Override
            public void run() {
                String url = fuwuqi_url + upload_url;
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
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                // m, id, leixing and zuoye are sent as fixed values. The remark goes under the key
                // "biezhu", and the coordinates are the raw GPS strings without conversion.
                list.add(new BasicNameValuePair("m", "check"));
                list.add(new BasicNameValuePair("id", "0"));
                list.add(new BasicNameValuePair("xian", edit_xiangmuqu
                        .getText().toString()));
                list.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe
                        .getText().toString()));
                list.add(new BasicNameValuePair("xingming", edit_name
                        .getText().toString()));
                list.add(new BasicNameValuePair("dianhua", edit_dianhua
                        .getText().toString()));
                list.add(new BasicNameValuePair("lng", loc_lng));
                list.add(new BasicNameValuePair("lat", loc_lat));
                list.add(new BasicNameValuePair("leixing", "1"));
                list.add(new BasicNameValuePair("zuoye", "1"));
                list.add(new BasicNameValuePair("biezhu", edit_beizhu
                        .getText().toString()));
                list.add(new BasicNameValuePair("photos", photos));
                list.add(new BasicNameValuePair("u", uid));
                HttpPostRequest hpr = new HttpPostRequest(NongJiShenSongZhiJianActivity.this);
                // Blocking HTTP POST, which is why it runs on this worker thread.
                String res = hpr.httpPostRequest(url, list);
                MyLog.e("tag", "结果:" + res);
                // A null or empty reply goes to handler_null; a reply without "ztm", or one that
                // is not JSON, goes to handler_ztm.
                if (res == null || res.length() == 0) {
                    handler_null.sendEmptyMessage(0);
                    return;
                }
                JSONObject json;
                try {
                    json = new JSONObject(res);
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

        }).start();
    }

    /**
     * handler_null, handler_ztm and handler_data all set upindex to 16. The photo names in
     * upImageArr are kept, so a retry skips the photo uploads and posts the form again.
     */
    private Handler handler_null = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = imageArr.length;
            Toast.makeText(NongJiShenSongZhiJianActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();

        }

    };
    private Handler handler_ztm = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = imageArr.length;
            Toast.makeText(NongJiShenSongZhiJianActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();

        }

    };
    /**
     * Known ztm codes get a specific toast and leave the draft in place. Only "0" counts as
     * success.
     */
    private Handler handler_data = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = imageArr.length;
            String ztm = (String) msg.obj;
            if (ztm.equals("001101")) {
                Toast.makeText(NongJiShenSongZhiJianActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
                return;
            }
            if (ztm.equals("000103")) {
                Toast.makeText(NongJiShenSongZhiJianActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
                return;
            }
            if (ztm.equals("000102")) {
                Toast.makeText(NongJiShenSongZhiJianActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
                return;
            }
            if (ztm.equals("0")) {
                // Blanks every cache key, which matches the equals("") checks in onCreate, so the
                // next visit opens an empty form; the screen then closes.
                hcEditor.putString("xian", "");
                hcEditor.putString("hezuoshe", "");
                hcEditor.putString("name", "");
                hcEditor.putString("dianhua", "");
                hcEditor.putString("beizhu", "");
                hcEditor.putString("photos", "");
                hcEditor.commit();
                Toast.makeText(NongJiShenSongZhiJianActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(NongJiShenSongZhiJianActivity.this, "ztm为:" + ztm + ",上传失败", Toast.LENGTH_SHORT).show();
            }

        }

    };

    /**
     * Called by the adapter when a row's camera control is tapped. A fix is required because
     * onActivityResult parses loc_lat and loc_lng to stamp the photo.
     */
    @Override
    public void paizhaoclickFun(int position) {
        if (loc_lat.equals("")) {
            Toast.makeText(NongJiShenSongZhiJianActivity.this, "定位成功后再拍照",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the permission request so the capture started from
        // onRequestPermissionsResult fills the same slot.
        index = position;
        //检查相机权限是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(NongJiShenSongZhiJianActivity.this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(NongJiShenSongZhiJianActivity.this, new String[]{Manifest.permission.CAMERA}, 10086);

            } else {
                //照相权限开启
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(camera_path);

                if (!file.exists()) {
                    file.mkdirs();// 创建文件夹
                }
                SimpleDateFormat format = new SimpleDateFormat(
                        "yyyyMMddHHmmss");
                Date curDate = new Date(System.currentTimeMillis());
                // The file name is "MT", a timestamp to the second (yyyyMMddHHmmss) and ".jpg",
                // stored under camera_path.
                photo_name = "MT"
                        + format.format(curDate) + ".jpg";

                File out = new File(file, photo_name);
                // 获取拍照后未压缩的原图片，并保存在uri路径中
                intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                // EXTRA_OUTPUT makes the camera write the full-size picture to this file, so
                // onActivityResult reads the file and not the returned intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));

                startActivityForResult(intent, 102);
            }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 10086 matches the camera request in paizhaoclickFun and 10010 the location request in
        // onCreate.
        if (requestCode == 10086) {
            // Repeats the capture steps of paizhaoclickFun once the camera permission is granted.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {//选择了“始终允许”
                //照相权限开启
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(camera_path);

                if (!file.exists()) {
                    file.mkdirs();// 创建文件夹
                }
                SimpleDateFormat format = new SimpleDateFormat(
                        "yyyyMMddHHmmss");
                Date curDate = new Date(System.currentTimeMillis());
                photo_name = "MT"
                        + format.format(curDate) + ".jpg";

                File out = new File(file, photo_name);
                // 获取拍照后未压缩的原图片，并保存在uri路径中
                intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));

                startActivityForResult(intent, 102);
            } else {
                Toast.makeText(this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 10010) {
            // GPS starts only when fine location is granted; coarse alone does not start updates
            // here.
            if (locManager != null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2 * 1000, 0, gpsListener);
                text_weizhi.setText("GPS定位中......");
            }
        }
    }


    /**
     * Shows the bitmap handed over by the adapter in the full-screen view; tapping that view hides
     * it again in onClick.
     */
    @Override
    public void imageclickFun(Bitmap bm) {
        bigImage.setImageBitmap(bm);
        bigImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is acted on, so a cancelled capture leaves the slot and cache unchanged.
        if (resultCode == RESULT_OK) {

            String sdStatus = Environment.getExternalStorageState();
            if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
                Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
                return;
            }


            // Reads back the camera file downsampled; null means it could not be opened or
            // decoded.
            Bitmap bitmap = compressImageFromFile(camera_path + "/"
                    + photo_name);
            if (bitmap == null) {
                Toast.makeText(this, "照片读取失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // Decoded bitmaps are not necessarily mutable, so the text is drawn on a mutable
            // RGB_565 copy.
            Bitmap icon = bitmap.copy(Config.RGB_565, true);//设置是可编辑状态
            // 实例化画笔并打开抗锯齿
            Canvas canvas = new Canvas(icon);
            canvas.drawBitmap(bitmap, 0, 0, null);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            paint.setColor(Color.RED);// 字的颜色
            // 26 px red bold text, left-aligned at x = 20, with its baseline 30 px above the
            // bottom edge.
            paint.setTextSize(26);// 字的大小
            paint.setTypeface(Typeface.create("宋体", Typeface.BOLD));

            paint.setTextAlign(Align.LEFT);

            // 写坐标
            canvas.drawText(
                    "坐标: "
                            + String.format("%.4f", Double.parseDouble(loc_lng))
                            + ","
                            + String.format("%.4f", Double.parseDouble(loc_lat))
                    , 20, bitmap.getHeight() - 30, paint);
            canvas.save();//保存
            canvas.restore();

            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }

            // 保存
            File file = new File(camera_path);
            if (!file.exists()) {
                file.mkdir();
            }
            // Overwrites the camera's own file with the stamped JPEG at quality 70, so the slot
            // path below points at the stamped image.
            File files = new File(file, photo_name);
            BufferedOutputStream bos;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(files));
                try {
                    icon.compress(CompressFormat.JPEG, 70, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A new or retaken photo gets its upload name cleared and pulls upindex back. For
            // example, after a finished attempt left upindex at 16, retaking slot 4 sets upindex
            // to 4. The next upload then sends slot 4 and every later filled slot again.
            imageArr[index] = camera_path + "/" + photo_name;
            upImageArr[index] = "";
            if (index < upindex) {
                upindex = index;
            }
            mAdapter.notifyDataSetChanged();
            MyLog.e("tag", "照片的路径:" + imageArr[index]);
            // Rebuilds the cached photo list in the same '$'-joined, "0"-for-empty format that
            // onCreate parses.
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
                        photos += "$0";
                    } else {
                        photos += "$" + imageArr[i];
                    }
                }
            }
            hcEditor.putString("photos", photos);
            hcEditor.commit();

            if (!icon.isRecycled()) {
                icon.recycle();
                System.gc();
            }
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
        }

    }

    // 按目标尺寸采样解码图片
    private Bitmap compressImageFromFile(String srcPath) {
        Options newOpts = new Options();
        // The first decode only measures the picture.
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        FileInputStream inputStream;
        try {
            BitmapFactory.decodeFile(srcPath, newOpts);

            int inSampleSize = 1;
            int scaleY = 640;//设置手机定高
            int scaleX = 480;//设置手机定宽
            int ratioY, ratioX;
            // The 640×480 target turns with the picture. The divisions are integer, so each ratio
            // is the whole-number quotient. A 3000×4000 portrait (width×height) gives ratioY =
            // 4000/640 = 6 and ratioX = 3000/480 = 6. A 4000×3000 landscape gives ratioY =
            // 3000/480 = 6 and ratioX = 4000/640 = 6.
            if (newOpts.outHeight > newOpts.outWidth) {
                ratioY = (int) Math.ceil(newOpts.outHeight / scaleY);
                ratioX = (int) Math.ceil(newOpts.outWidth / scaleX);
            } else {
                ratioY = (int) Math.ceil(newOpts.outHeight / scaleX);
                ratioX = (int) Math.ceil(newOpts.outWidth / scaleY);
            }
            // The smaller ratio is kept, so the side that needs less reduction decides the factor.
            // A 1000×700 landscape gives ratios of 1 and 1, and it is decoded at full size.
            if (ratioX < ratioY) {
                inSampleSize = ratioX;
            } else {
                inSampleSize = ratioY;
            }
            MyLog.e("tag", "压缩比率:" + inSampleSize);
            // When either side is smaller than its target, that ratio is 0 and the picture is
            // decoded at full size instead.
            if (inSampleSize > 0)
                newOpts.inSampleSize = inSampleSize;
            else
                newOpts.inSampleSize = 1;
            // RGB_565 uses two bytes per pixel instead of four and keeps no alpha.
            newOpts.inPreferredConfig = Config.RGB_565;
            newOpts.inPurgeable = true;// 同时设置
            newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
            newOpts.inJustDecodeBounds = false; // 读取内容
            // The second pass decodes the pixels from a fresh stream with the sample size set.
            inputStream = new FileInputStream(srcPath);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null,
                    newOpts);
            inputStream.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after a file error; the caller shows a toast on null.
        return null;
    }

    /**
     * True only when the context is non-null and there is an active network that is both connected
     * and available.
     */
    public boolean isNetConnected(Context context) {
        boolean isNetConnected = false;
        if (null != context) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo infos = cm.getActiveNetworkInfo();
            if (null != infos && infos.isConnected()) {
                isNetConnected = infos.isAvailable();
            }
        }
        return isNetConnected;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the four values that onCreate restores.
        outState.putString("photo_name", photo_name);
        outState.putInt("index", index);
        outState.putString("loc_lat", loc_lat);
        outState.putString("loc_lng", loc_lng);
    }

    @Override
    protected void onDestroy() {
        // Blocks any later form post, then stops GPS updates so the listener no longer fires into
        // a destroyed screen.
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
