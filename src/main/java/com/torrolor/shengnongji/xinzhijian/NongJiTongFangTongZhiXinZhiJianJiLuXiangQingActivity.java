/*
 * Shows and edits one machine quality-check record chosen by the "id" and "vhcid" intent extras.
 * It loads the record from the server, fills the form from a per-record draft in SharedPreferences
 * (or from the server reply where the draft is blank), and posts the form back. GPS fixes feed the
 * position labels, a one-time reverse geocode and the coordinate stamp drawn on each photo. Photos
 * sit in two 13-slot arrays: local paths in imageArr and server paths in upImageArr. The upindex
 * cursor walks them so local photos upload one at a time on worker threads before the form post,
 * and workers report only through main-thread Handler fields.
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
import com.dalterix.adapter.NongJiTongFangTongZhiZhiJianJiLuXiangQingBaseAdapter;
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

/***
 * 通防通知的农机新增质检记录的详情
 */
public class NongJiTongFangTongZhiXinZhiJianJiLuXiangQingActivity extends BaseActivity implements View.OnClickListener, NongJiTongFangTongZhiZhiJianJiLuXiangQingBaseAdapter.MyNongJiTFTZJLXQZhaoPianListener {




    //标题
    private TextView biaotiText;
    private ImageView blackImage;
    /**
     * Bound to biaoti_title_rightbutton2 and labelled as the upload button; onClick routes that id
     * into the validate-then-upload path.
     */
    private TextView rightText1;
    /**
     * Bound to biaoti_title_rightbutton1, hidden in onCreate, and its click case does nothing.
     */
    private TextView rightText2;

    /**
     * Dim overlay shown together with proBar while a server request runs; each result handler
     * hides both again.
     */
    private View blackView;
    private ProgressBar proBar;
    private TextView text_riqi;//日期
    /**
     * Shows the raw GPS fix as latitude---longitude, or a waiting message until the first fix
     * arrives.
     */
    private TextView text_weizhi;//位置
    /**
     * Filled only by the reverse-geocode callback, with either the formatted address or a failure
     * text.
     */
    private TextView text_weizhi2;//位置
    /**
     * Each of these five edits copies its text into the draft under its own key (xian, hezuoshe,
     * name, dianhua, beizhu) on every change. The first four must be non-empty to upload, and all
     * five are checked for "$".
     */
    private EditText edit_xiangmuqu;//项目县，自己修改
    private EditText edit_hezuoshe;//合作社，后台给
    private EditText edit_name;//联系人姓名，用户修改
    private EditText edit_dianhua;//联系人电话，用户修改
    private EditText edit_beizhu;//备注
    private ListView mListView;
    private NongJiTongFangTongZhiZhiJianJiLuXiangQingBaseAdapter mAdapter;
    /**
     * Full-size view of a tapped thumbnail; it stays visible until it is tapped itself.
     */
    private ImageView bigImage;//显示大图的
    /**
     * Sent as "id" in both requests and also part of the draft file name, so each record keeps its
     * own draft.
     */
    private String chuan_id;//传过来的id
    /**
     * Read from the "rgzjzhlogin_success" prefs and sent as "u" in both the find and the upload
     * requests.
     */
    private String uid_rgzj;//人工质检的id
    /**
     * Sent as "host_u" in the upload request only.
     */
    private String uid_qi;
    private String chuan_vhcid;//传过来的vhcid
    /**
     * Base prefix for huoqu_url, upload_url and "FileUploadServlet".
     */
    private String fuwuqi_url;
    /**
     * Sent as "host_url" in both requests.
     */
    private String fuwuqi_qi_url;
    /**
     * Both requests post to this same path; the "m" parameter tells them apart ("find" here,
     * "check" in upJiBenXinXi).
     */
    private String huoqu_url = "NZhijian.do";
    private String upload_url = "NZhijian.do";
    /**
     * The empty string means no fix yet: photo taking and uploading both refuse to run while
     * loc_lat is empty. Once set, it holds six decimals written with Locale.US, so
     * Double.parseDouble can read it back.
     */
    private String loc_lat = "";//纬度
    private String loc_lng = "";//经度

    /**
     * Draft store for this record; hcEditor writes into it and handler_hqsuc reads it back.
     */
    private SharedPreferences hcShare;
    private SharedPreferences.Editor hcEditor;
    private LocationManager locManager;
    private LocationListener gpsListener;
    private GeocodeSearch geocodeSearch;//地理编码和坐标转换
    /**
     * Set on the first fix so the reverse geocode runs once per activity instance; later fixes
     * only update text_weizhi.
     */
    private boolean isFanMa = false;//判断是否反编码

    //服务器返回的信息
    private String upXian;
    private String upHezuoshe;
    private String upXingming;
    private String upDianhua;
    private String upBeizhu;

    //以下传入最终上传服务器的图片信息。和拍照的时候会变
    private String[] imageArr = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
    //以下传入最终上传服务器的图片信息。和拍照的时候不会变，保存服务器返回的图片地址
    private String[] upImageArr = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
    /**
     * Slot cursor shared by the upload chain: the slot being uploaded, or 13 (the array length)
     * once the images are done and the form post is next. onActivityResult lowers it when a new
     * photo lands in an earlier slot.
     */
    private int upindex = 0;


    //以下是相机拍照用的
    private String photo_name;
    /**
     * The camera writes into this folder, and onActivityResult reads the photo back and overwrites
     * it with the stamped copy. The folder is created on demand.
     */
    private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";
    /**
     * Slot chosen by the last paizhaoclickFun. It is saved in instance state because the activity
     * may be recreated while the camera app is open.
     */
    private int index;//当前选择中的图片数组的位置

    /**
     * Set in onDestroy; httpData and upJiBenXinXi check it and start no new thread once it is
     * true.
     */
    private Boolean isStop = false;//生命周期是否停止,避免出现内存泄漏的


    /***
     * 传过来的值需要
     *
     * 通防id
     * 通防vhcid
     *
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before setContentView, so this comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // If the process was recreated while the camera app was open, onActivityResult still needs
        // the file name, the target slot and the coordinates for the stamp, so they come back from
        // the bundle here.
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

        // Must run before any GPS fix, because the listener's first fix calls fanbianmaFun, which
        // uses geocodeSearch.
        initGeocodeSearch();//初始化反编码

        // Three separate prefs files supply the host values: fuwuqi_name_url gives host_url,
        // userid gives host_u, and rgzjzhlogin_success gives the u parameter.
        SharedPreferences sh_fu_qi = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
        fuwuqi_qi_url = sh_fu_qi.getString("fuwuqi_url", "");

        SharedPreferences sh_uid_qi = getSharedPreferences("userid", Context.MODE_PRIVATE);
        uid_qi = sh_uid_qi.getString("userid", "");

        //获取服务器地址信息
        PublicClass publicClass = new PublicClass();
        fuwuqi_url = publicClass.TDFUWUQI;

        //获取服务器登录成功后的uid
        SharedPreferences uidShare = getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE);
        uid_rgzj = uidShare.getString("userid", "");


        Intent intent = getIntent();
        chuan_id = intent.getStringExtra("id");
        chuan_vhcid = intent.getStringExtra("vhcid");


        MyLog.e("tag","传过来的id----"+chuan_id);
        // The draft file name appends id and vhcid to a fixed prefix; for example, id "12" with
        // vhcid "7" gives pipingtainjtongfangtongzhizjhc127.
        hcShare = getSharedPreferences("pipingtainjtongfangtongzhizjhc" + chuan_id + chuan_vhcid, Context.MODE_PRIVATE);
        hcEditor = hcShare.edit();

        //标题
        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("质检农机");
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);
        rightText1 = (TextView) findViewById(R.id.biaoti_title_rightbutton2);
        rightText1.setText("上传");
        rightText1.setOnClickListener(this);
        rightText2 = (TextView) findViewById(R.id.biaoti_title_rightbutton1);
        rightText2.setVisibility(View.GONE);

        TextView ne = (TextView) findViewById(R.id.nongjichezhaopian_text_name);
        ne.setText("操作员姓名");
        text_riqi = (TextView) findViewById(R.id.nongjichezhaopian_text_riqi);
        text_weizhi = (TextView) findViewById(R.id.nongjichezhaopian_text_weizhi);
        text_weizhi2 = (TextView) findViewById(R.id.nongjichezhaopian_text_weizhi2);
        edit_xiangmuqu = (EditText) findViewById(R.id.nongjichezhaopian_edit_xiangmuqu);
        edit_hezuoshe = (EditText) findViewById(R.id.nongjichezhaopian_edit_hezuoshe);
        edit_name = (EditText) findViewById(R.id.nongjichezhaopian_edit_jizhuname);
        edit_dianhua = (EditText) findViewById(R.id.nongjichezhaopian_edit_dianhua);
        edit_beizhu = (EditText) findViewById(R.id.nongjichezhaopian_edit_beizhu);

        //listview
        mListView = (ListView) findViewById(R.id.nongjichezhaopian_listview);
        //adapter
        mAdapter = new NongJiTongFangTongZhiZhiJianJiLuXiangQingBaseAdapter(this, imageArr, upImageArr, this,fuwuqi_url);
        // Both slot arrays go to the adapter, and this activity is passed as its
        // MyNongJiTFTZJLXQZhaoPianListener. The arrays are later changed in place, and
        // notifyDataSetChanged redraws the list.
        mListView.setAdapter(mAdapter);

        //进度条
        blackView = findViewById(R.id.nongjichezhaopian_blackview);
        proBar = (ProgressBar) findViewById(R.id.nongjichezhaopian_probar);

        //大图
        bigImage = (ImageView) findViewById(R.id.nongjichezhaopian_bigimage);
        bigImage.setOnClickListener(this);

        //1.初始化服务
        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //2. 判断GPS模块是否开启，如果没有则提示
        if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Only a hint: updates are still requested below, and fixes arrive only once the user
            // enables GPS.
            Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();
        }

        gpsListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Locale.US keeps a dot as the decimal mark, so fanbianmaFun and onActivityResult
                // can parse these strings on any device locale.
                loc_lat = String.format(Locale.US, "%.6f", location.getLatitude());
                loc_lng = String.format(Locale.US, "%.6f", location.getLongitude());
                String loaction_what = "定位(GPS):" + loc_lat + "---" + loc_lng;
                text_weizhi.setText(loaction_what);
                MyLog.e("tag", loc_lat + "--" + loc_lng);
                if (!isFanMa) {
                    isFanMa = true;
                    fanbianmaFun();
                }
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }
        };

        // Without fine location permission, it is requested, and GPS starts from
        // onRequestPermissionsResult once it is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 10010 is matched in onRequestPermissionsResult, which starts the GPS
            // updates after a grant.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10010);
        } else {
            // Asks for a fix at least every 2000 ms with no minimum distance, so text_weizhi and
            // the coordinates keep refreshing while the screen is open.
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0,
                    gpsListener);
            text_weizhi.setText("GPS定位中......");
        }
        // The date is display-only and is not part of the upload parameters.
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");//设置日期格式
        Date date = new Date(System.currentTimeMillis());
        text_riqi.setText("日期:" + df.format(date));

        // The overlay covers the form until handler_hqnull, handler_hqztm or handler_hqsuc hides
        // it, or right away when the device is offline.
        blackView.setVisibility(View.VISIBLE);
        proBar.setVisibility(View.VISIBLE);

        if (!isNetConnected(this)) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
        } else {
            httpData();
        }




        // These watchers also fire when handler_hqsuc calls setText, so server values copied into
        // the form land in the draft too. commit writes to storage synchronously on each change.
        edit_xiangmuqu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                hcEditor.putString("xian", edit_xiangmuqu.getText().toString());
                hcEditor.commit();
            }
        });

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
     * If the GeocodeSearch constructor throws AMapException, the trace is printed and
     * geocodeSearch stays null.
     */
    private void initGeocodeSearch() {
        try {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    // Only result code 1000 with a non-null address shows the formatted address;
                    // every other case shows the same failure text.
                    if (rCode == 1000) {
                        if (result != null && result.getRegeocodeAddress() != null) {
                            String addressName = result.getRegeocodeAddress().getFormatAddress();
                            text_weizhi2.setText("位置描述:"+addressName);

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
     * 反编码
     *
     * @param la
     * @param lo
     */
    private void reverseGeocode(double la, double lo) {
        // The fix is passed through CoordinateConverterUtil.wgs84ToGCJ02, and the query covers 200
        // metres around the returned point with the AMAP coordinate type. The reply comes back
        // asynchronously in onRegeocodeSearched.
        LatLng latLng = CoordinateConverterUtil.wgs84ToGCJ02(la, lo);
        RegeocodeQuery query = new RegeocodeQuery(
                new LatLonPoint(latLng.latitude, latLng.longitude), 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng(经纬度)，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    private void fanbianmaFun() {

        // Parses the Locale.US strings stored by the listener back into doubles.
        reverseGeocode(Double.parseDouble(loc_lat), Double.parseDouble(loc_lng));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.biaoti_titleblack_image:
                this.finish();
                break;
            case R.id.biaoti_title_rightbutton1:
                break;
            case R.id.biaoti_title_rightbutton2://完成
                // Checks run in this order: network, GPS fix, the four required fields, "$" in
                // those fields, then "$" in the optional remark. Each failure shows a toast and
                // sends nothing.
                if (!isNetConnected(this)) {
                    Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
                } else {
                    if (loc_lat.equals("")) {
                        Toast.makeText(this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
                    } else {
                        if (edit_xiangmuqu.getText().toString().length() != 0 && edit_hezuoshe.getText().toString().length() != 0 && edit_name.getText().toString().length() != 0 && edit_dianhua.getText().toString().length() != 0) {
                            if (edit_xiangmuqu.getText().toString().contains("$") || edit_hezuoshe.getText().toString().contains("$") || edit_name.getText().toString().contains("$") || edit_dianhua.getText().toString().contains("$")) {
                                Toast.makeText(this, "不能含有$符号", Toast.LENGTH_SHORT).show();

                            } else {

                                // The remark is optional, so it is checked for "$" only when it is
                                // non-empty.
                                if (edit_beizhu.getText().toString().length() != 0) {
                                    if (edit_beizhu.getText().toString().contains("$")) {
                                        Toast.makeText(this, "备注不能含有$符号", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }

                                // The overlay stays up until the upload chain ends in one of the
                                // result handlers.
                                blackView.setVisibility(View.VISIBLE);
                                proBar.setVisibility(View.VISIBLE);

                                int i;
                                // The scan starts at upindex rather than 0, so slots uploaded
                                // before an earlier failure are not sent again. For example, with
                                // slots 1 and 4 filled and upindex 0, it stops at 1 and
                                // uploadImage sends slot 1.
                                for (i = upindex; i < imageArr.length; i++) {
                                    if (!imageArr[i].equals("")) {
                                        upindex = i;
                                        break;
                                    }
                                }

                                // When the scan finds no filled slot, i ends at 13 (the array
                                // length) and the form is posted without uploading images. upindex
                                // stays 13 after any finished post, so a later tap skips the image
                                // step and resends the server paths already held in upImageArr,
                                // unless a photo taken since has moved upindex back.
                                if (i == 13 || upindex == 13) {

                                    // Posts the form with the server paths already in upImageArr.
                                    upJiBenXinXi();
                                } else {
                                    uploadImage();
                                }

                            }
                        } else {
                            Toast.makeText(this, "项目县、合作社、姓名、电话必填", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
                break;
            // Swaps in the placeholder drawable before hiding, so the big view no longer holds the
            // tapped bitmap.
            case R.id.nongjichezhaopian_bigimage:
                bigImage.setImageResource(R.drawable.moren);
                System.gc();
                bigImage.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * 上传当前位置的图片
     */
    private void uploadImage() {
        // Uploads the file at imageArr[upindex] on a worker thread. A reply equal to "重新上传", or
        // one that does not split into exactly two comma-separated parts, goes to handler_pfail;
        // any other reply goes to handler_psucc.
        new Thread(new Runnable() {
            @Override
            public void run() {

                String url = fuwuqi_url + "FileUploadServlet";

                File f = new File(imageArr[upindex]);
                String res = UploadImageUtil.uploadFile(f, url);
                MyLog.e("tag", "res:" + res);
                if (res.equals("重新上传")) {
                    handler_pfail.sendEmptyMessage(2);
                } else {
                    // For example, a reply "x,y" has two parts and counts as success, while "x" or
                    // "x,y,z" counts as failure.
                    if (res.split(",").length == 2) {
                        Message message = new Message();
                        message.obj = res;
                        handler_psucc.sendMessage(message);
                    } else {
                        handler_pfail.sendEmptyMessage(2);
                    }

                }
            }
        }).start();
    }

    /**
     * upindex is left on the failed slot, so the next tap on upload resumes from that slot.
     */
    private Handler handler_pfail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(NongJiTongFangTongZhiXinZhiJianJiLuXiangQingActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };

    private Handler handler_psucc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String m = (String) msg.obj;
            String[] replyParts = m.split(",");
            // Keeps the part after the comma as the server path for the slot just sent; for reply
            // "x,y" the slot gets "y".
            upImageArr[upindex] = replyParts[1];
            //继续上传
            /**
             *还需要判断,查询数组中是否还有需要上传的
             */
            boolean isup = false;
            // Looks for the next filled slot after the one just sent. Each success starts the next
            // upload, so images go one at a time in slot order.
            for (int i = upindex + 1; i < imageArr.length; i++) {
                if (!imageArr[i].equals("")) {
                    isup = true;
                    upindex = i;
                    break;
                }
            }
            if (!isup) {
                // Marks all images done, so a later failure of the form post does not resend them.
                upindex = 13;
                upJiBenXinXi();
            } else {
                uploadImage();
            }
        }
    };

    /**
     * Builds the form post from the current field texts and upImageArr. It runs only while the
     * activity is not destroyed, and the result reaches handler_data, handler_ztm or handler_null.
     */
    private void upJiBenXinXi() {
        if (!isStop) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    String url = fuwuqi_url + upload_url;

                    String upImage = "";
                    // Joins the 13 slots with "$", using "0" for an empty slot. For example,
                    // server paths "a" in slot 0 and "b" in slot 2 give
                    // "a$0$b$0$0$0$0$0$0$0$0$0$0".
                    for (int i = 0; i < upImageArr.length; i++) {
                        if (i == 0) {
                            if (upImageArr[i].equals("")) {
                                upImage = "0";
                            } else {
                                upImage = upImageArr[i];
                            }
                        } else {
                            if (upImageArr[i].equals("")) {
                                upImage = upImage + "$" + "0";
                            } else {
                                upImage = upImage + "$" + upImageArr[i];
                            }
                        }

                    }

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("m", "check"));
                    params.add(new BasicNameValuePair("id", chuan_id));
                    params.add(new BasicNameValuePair("xian",edit_xiangmuqu.getText().toString()));
                    params.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText().toString()));
                    params.add(new BasicNameValuePair("xingming", edit_name.getText().toString()));
                    params.add(new BasicNameValuePair("dianhua", edit_dianhua.getText().toString()));
                    params.add(new BasicNameValuePair("lng", loc_lng));
                    params.add(new BasicNameValuePair("lat", loc_lat));
                    params.add(new BasicNameValuePair("leixing", "1"));
                    params.add(new BasicNameValuePair("zuoye", "2"));
                    params.add(new BasicNameValuePair("vhcid", chuan_vhcid));
                    params.add(new BasicNameValuePair("host_url", fuwuqi_qi_url));
                    params.add(new BasicNameValuePair("host_u", uid_qi));
                    // The remark goes under the key "biezhu", the same key httpData reads from the
                    // find reply.
                    params.add(new BasicNameValuePair("biezhu", edit_beizhu.getText().toString()));
                    params.add(new BasicNameValuePair("photos", upImage));
                    params.add(new BasicNameValuePair("u", uid_rgzj));//当前登录后的uid


                    // HttpPostRequest是自定义的一个方法，他把url和参数传进去，会返回一个新的字符串。

                    HttpPostRequest httpPostRequest = new HttpPostRequest(NongJiTongFangTongZhiXinZhiJianJiLuXiangQingActivity.this);
                    String result = httpPostRequest.httpPostRequest(url, params);
                    MyLog.e("tag", "结果:" + result);
                    // An empty or null reply goes to handler_null, a reply without ztm or with bad
                    // JSON goes to handler_ztm, and otherwise the ztm text goes to handler_data.
                    if (result != null && result.length() != 0) {// 从服务器获取数据进行操作
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.has("ztm")) {
                                String ztm = object.getString("ztm");
                                Message message = new Message();
                                message.obj = ztm;
                                handler_data.sendMessage(message);
                            } else {
                                handler_ztm.sendEmptyMessage(1);
                            }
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
     * All three upload-result handlers set upindex to 13, so a retry skips the image step and
     * reposts the server paths already gathered.
     */
    private Handler handler_null = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 13;
            Toast.makeText(NongJiTongFangTongZhiXinZhiJianJiLuXiangQingActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };
    private Handler handler_ztm = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 13;
            Toast.makeText(NongJiTongFangTongZhiXinZhiJianJiLuXiangQingActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 13;
            String ztm = (String) msg.obj;

            // Only "0" counts as success; the three listed codes get their own toasts, and any
            // other code is shown raw.
            if (ztm.equals("001101")) {
                Toast.makeText(NongJiTongFangTongZhiXinZhiJianJiLuXiangQingActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
            } else if (ztm.equals("000103")) {
                Toast.makeText(NongJiTongFangTongZhiXinZhiJianJiLuXiangQingActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
            } else if (ztm.equals("000102")) {
                Toast.makeText(NongJiTongFangTongZhiXinZhiJianJiLuXiangQingActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
            } else if (ztm.equals("0")) {
                //清除本地缓存数据
                /**
                 * 清除本地缓存数据：从xian开始到最后一个beizhu开始
                 */
                hcEditor.putString("xian", "");
                hcEditor.putString("hezuoshe", "");
                hcEditor.putString("name", "");
                hcEditor.putString("dianhua", "");
                hcEditor.putString("beizhu", "");
                hcEditor.putString("photos", "");
                // The keys are blanked rather than removed. handler_hqsuc treats a blank value as
                // no draft, so the next visit fills from the server reply.
                hcEditor.commit();
                Toast.makeText(NongJiTongFangTongZhiXinZhiJianJiLuXiangQingActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                NongJiTongFangTongZhiXinZhiJianJiLuXiangQingActivity.this.finish();
            } else {
                Toast.makeText(NongJiTongFangTongZhiXinZhiJianJiLuXiangQingActivity.this, "ztm为:" + ztm + ",上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    public void paizhaoclickFun(int position) {

        if (loc_lat.equals("")) {
            Toast.makeText(this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
        } else {
            // The slot is stored before any permission request, so the camera launched after a
            // grant in onRequestPermissionsResult still targets this slot.
            index = position;

            // Below API 23 the camera permission is granted at install, so the camera starts
            // at once.
            if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // Request code 10086 is matched in onRequestPermissionsResult, which repeats the
                // camera launch after a grant.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10086);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 指定调用相机拍照后照片的储存路径
                File f1 = new File(camera_path);
                if (!f1.exists()) {
                    f1.mkdirs();
                }
                // The name is "MT" plus the time to the second plus ".jpg". It is kept in a field
                // because onActivityResult rebuilds the file path from it.
                photo_name = "MT"
                        + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(
                        System.currentTimeMillis())) + ".jpg";

                File f2 = new File(f1, photo_name);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f2));
                startActivityForResult(intent, 102);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The grant branch repeats the camera launch from paizhaoclickFun for the slot already
        // held in index; a denial only shows a toast.
        if (requestCode == 10086) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 指定调用相机拍照后照片的储存路径
                File f = new File(camera_path);
                if (!f.exists()) {
                    f.mkdirs();
                }
                photo_name = "MT"
                        + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(
                        System.currentTimeMillis())) + ".jpg";

                File file = new File(camera_path, photo_name);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

                startActivityForResult(intent, 102);

            } else {
                Toast.makeText(this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 10010) {
            // After the location request, GPS starts only if fine location was granted; otherwise
            // the label keeps its current text.
            if (locManager != null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
                text_weizhi.setText("GPS定位中......");
            }
        }
    }

    @Override
    public void imageclickFun(Bitmap bitmap) {
        // The bitmap comes from the adapter as given, and the click case for bigImage hides it
        // again.
        bigImage.setImageBitmap(bitmap);
        bigImage.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every RESULT_OK result is handled as the camera photo for the slot in index; a cancelled
        // capture leaves the slot unchanged.
        if (resultCode == RESULT_OK) {
            String sdStatus = Environment.getExternalStorageState();
            if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
                Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
                return;
            }
            // Decodes a downsampled copy, so the stamp and the saved file use the reduced size.
            Bitmap bmp2 = compressImageFromFile(camera_path + "/" + photo_name);
            if (bmp2 == null) {
                Toast.makeText(this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
                return;
            }
            // Decoded bitmaps may be immutable, so a mutable RGB_565 copy is made for the Canvas
            // to draw the stamp on.
            Bitmap bmp = bmp2.copy(Bitmap.Config.RGB_565, true);
            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(bmp2, 0, 0, null);
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                    | Paint.DEV_KERN_TEXT_FLAG);
            textPaint.setColor(Color.RED);
            textPaint.setTextSize(26);
            Typeface clock = Typeface.create("宋体", Typeface.BOLD);
            textPaint.setTypeface(clock);
            textPaint.setTextAlign(Paint.Align.LEFT);
            // 输入文字
            String str5 = "坐标: "
                    + String.format("%.4f",
                    Double.parseDouble(loc_lng))
                    + ","
                    + String.format("%.4f",
                    Double.parseDouble(loc_lat));
            // Draws longitude first, then latitude, at four decimals: 20 px from the left with the
            // baseline 30 px above the bottom. For example, 116.397128 and 39.916527 give "坐标:
            // 116.3971,39.9165".
            canvas.drawText(str5, 20, bmp2.getHeight() - 30, textPaint);

            canvas.save();
            canvas.restore();
            // Only the stamped copy bmp is needed from here on, so the decoded source is freed
            // before the JPEG is written.
            if (!bmp2.isRecycled()) { // 回收bmp2
                bmp2.recycle(); // 回收图片所占的内存
                System.gc(); // 提醒系统及时回收
            }

            File f = new File(camera_path);
            if (!f.exists()) {
                f.mkdir();
            }
            // Writes back to the same name, replacing the camera's file with the stamped JPEG at
            // quality 70. Write errors are only printed, and the slot is still recorded below.
            File file = new File(f, photo_name);

            try {
                BufferedOutputStream buffer = new BufferedOutputStream(
                        new FileOutputStream(file));
                try {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 70,
                            buffer);
                    buffer.flush();
                } finally {
                    buffer.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Lowering upindex puts the new photo in the next upload scan. For example, after a
            // finished post upindex is 13, and a new photo in slot 2 moves it to 2.
            imageArr[index] = camera_path + "/" + photo_name;
            if (index < upindex) {
                upindex = index;
            }
            mAdapter.notifyDataSetChanged();
            MyLog.e("tag", "照片的路径:" + imageArr[index]);
            //需要把路径保存在缓存中
            String upImage = "";
            // Same "$" and "0" format as the upload string, but holding local paths. handler_hqsuc
            // splits it back into imageArr on the next visit.
            for (int i = 0; i < imageArr.length; i++) {
                if (i == 0) {
                    if (imageArr[i].equals("")) {
                        upImage = "0";
                    } else {
                        upImage = imageArr[i];
                    }
                } else {
                    if (imageArr[i].equals("")) {
                        upImage = upImage + "$" + "0";
                    } else {
                        upImage = upImage + "$" + imageArr[i];
                    }
                }

            }
            hcEditor.putString("photos", upImage);
            hcEditor.commit();
            if (!bmp.isRecycled()) { // 回收bmp
                bmp.recycle(); // 回收图片所占的内存
                System.gc(); // 提醒系统及时回收
            }
            if (!bmp2.isRecycled()) { // 回收bmp
                bmp2.recycle(); // 回收图片所占的内存
                System.gc(); // 提醒系统及时回收
            }

        }
    }


    /**
     * Two passes: the first reads only the image size, and the second decodes with a sample size
     * chosen so the result stays near 480x640 or larger. Returns null if the file cannot be opened
     * or read.
     */
    private Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;// 只读边,不读内容
        Bitmap bitmap = null;
        try {
            BitmapFactory.decodeFile(srcPath, newOpts);

            int w = 0;
            int h = 0;
            int picScale = 0;
            // 拍照时默认是旋转的图片，旋转90度，所以获取值的时候宽高是变换的
            // 需要将较长的一边看成h1,较短的一边看成w1
            // 又因为一般是以照片的宽度作为缩放比例，所以相对来说w=480，h=640
            if (newOpts.outHeight > newOpts.outWidth) {
                // Integer division sets the ratio, with the longer side compared with 640 and the
                // shorter with 480. For example, 3000 tall by 1500 wide gives h=4 and w=3, so
                // picScale is 3.
                h = newOpts.outHeight / 640;
                w = newOpts.outWidth / 480;
            } else {
                w = newOpts.outHeight / 480;
                h = newOpts.outWidth / 640;
            }
            // 取两者中较小的比例
            if (h >= w)
                picScale = w;
            else
                picScale = h;

            MyLog.e("tag", "压缩比率:" + picScale);


            // A photo under 640x480 on either axis gives a scale of 0, and is then decoded at full
            // size.
            if (picScale > 0) {
                // 明确缩放比例
                newOpts.inSampleSize = picScale;
            } else {
                newOpts.inSampleSize = 1;
            }
            // RGB_565 uses two bytes per pixel instead of four, which halves the decoded size.
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565; // 减少内存

            // bitmap可被清理,
            // 当存储Pixel的内存空间在系统内存不足时将会被回收
            newOpts.inPurgeable = true;

            newOpts.inInputShareable = true;

            // The second pass decodes the pixels with the sample size chosen above.
            newOpts.inJustDecodeBounds = false;

            FileInputStream fis = new FileInputStream(srcPath);
            bitmap = BitmapFactory.decodeStream(fis, null, newOpts);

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
     * Fetches the record with m=find and the same leixing, zuoye, id and vhcid values the upload
     * sends. The reply is parsed on the worker thread, and the fields are filled on the main
     * thread in handler_hqsuc.
     */
    private void httpData() {
        if (!isStop) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = fuwuqi_url + huoqu_url;
                    MyLog.e("tag", "获取url:" + url);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("m", "find"));
                    params.add(new BasicNameValuePair("leixing", "1"));
                    params.add(new BasicNameValuePair("zuoye", "2"));
                    params.add(new BasicNameValuePair("id", chuan_id));//通防id
                    params.add(new BasicNameValuePair("vhcid", chuan_vhcid));//通防vhcid
                    params.add(new BasicNameValuePair("host_url", fuwuqi_qi_url));
                    params.add(new BasicNameValuePair("pageNo", "1"));//请求页码
                    params.add(new BasicNameValuePair("pageSize", "30"));//每页请求的条数
                    params.add(new BasicNameValuePair("u", uid_rgzj));//当前登录后的uid

                    // HttpPostRequest是自定义的一个方法，他把url和参数传进去，会返回一个新的字符串。

                    HttpPostRequest httpPostRequest = new HttpPostRequest(NongJiTongFangTongZhiXinZhiJianJiLuXiangQingActivity.this);
                    String result = httpPostRequest.httpPostRequest(url, params);
                    MyLog.e("tag", "返回数据:" + result);
                    if (result != null && result.length() != 0) {// 从服务器获取数据进行操作
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.has("ztm")) {
                                String ztm = object.getString("ztm");
                                if (ztm.equals("0")) {
                                    // Only the first element of "data" is read, and a missing key
                                    // throws JSONException, which goes to handler_hqztm.
                                    JSONObject jsonObject = object.getJSONArray("data").getJSONObject(0);
                                    upXian = jsonObject.getString("xian");
                                    upHezuoshe = jsonObject.getString("hezuoshe");
                                    upXingming = jsonObject.getString("xingming");
                                    upDianhua = jsonObject.getString("dianhua");
                                    upBeizhu = jsonObject.getString("biezhu");
                                    String phot = jsonObject.getString("photos");
                                    // The pattern "[$]" matches a literal dollar sign, since a
                                    // bare "$" is a regex anchor. For example, "a$0$b" fills slots
                                    // 0 and 2 of upImageArr and leaves slot 1 as it was.
                                    String[] photoArr = phot.split("[$]");
                                    for (int i = 0; i < photoArr.length; i++) {
                                        if (!photoArr[i].equals("0")) {
                                            upImageArr[i] = photoArr[i];
                                        }
                                    }
                                    handler_hqsuc.sendEmptyMessage(2);
                                } else {
                                    handler_hqztm.sendEmptyMessage(1);
                                }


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

    /**
     * These two failure handlers only hide the overlay and show a toast, so the form stays empty
     * unless a draft is typed in.
     */
    private Handler handler_hqnull = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(NongJiTongFangTongZhiXinZhiJianJiLuXiangQingActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
        }
    };
    private Handler handler_hqztm = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(NongJiTongFangTongZhiXinZhiJianJiLuXiangQingActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Each field prefers its non-blank draft value and falls back to the server value. The setText
     * calls fire the watchers, which copy whatever is shown back into the draft.
     */
    private Handler handler_hqsuc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);

            mAdapter.notifyDataSetChanged();

            //缓存为空则填入服务器返回的数据
            String he_xian = hcShare.getString("xian", "");
            if (he_xian.equals("")) {
                edit_xiangmuqu.setText(upXian);
            } else {
                edit_xiangmuqu.setText(hcShare.getString("xian", ""));
            }
            String he_hezuoshe = hcShare.getString("hezuoshe", "");
            if (he_hezuoshe.equals("")) {
                edit_hezuoshe.setText(upHezuoshe);
            } else {
                edit_hezuoshe.setText(hcShare.getString("hezuoshe", ""));
            }


            String he_name = hcShare.getString("name", "");
            if (he_name.equals("")) {
                edit_name.setText(upXingming);
            } else {
                edit_name.setText(hcShare.getString("name", ""));
            }


            String he_dianhua = hcShare.getString("dianhua", "");
            if (he_dianhua.equals("")) {
                edit_dianhua.setText(upDianhua);
            } else {
                edit_dianhua.setText(hcShare.getString("dianhua", ""));
            }

            String he_beizhu = hcShare.getString("beizhu", "");

            if (he_beizhu.equals("")) {
                edit_beizhu.setText(upBeizhu);
            } else {
                edit_beizhu.setText(hcShare.getString("beizhu", ""));
            }


            // Restores the local photo paths from the draft. "0" clears a slot, and slots past the
            // stored entries keep their current values.
            String he_photos = hcShare.getString("photos", "");
            if (!he_photos.equals("")) {
                String[] photoArr = he_photos.split("[$]");
                for (int i = 0; i < photoArr.length; i++) {
                    if (photoArr[i].equals("0")) {
                        imageArr[i] = "";
                    } else {
                        imageArr[i] = photoArr[i];
                    }
                }
                mAdapter.notifyDataSetChanged();

            }

        }
    };

    /**
     * 判断是否连接互联网．
     */
    public boolean isNetConnected(Context pContext) {
        if (pContext != null) {
            ConnectivityManager connectivity = (ConnectivityManager) pContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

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
        outState.putStringArray("imageArr", imageArr);
    }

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
