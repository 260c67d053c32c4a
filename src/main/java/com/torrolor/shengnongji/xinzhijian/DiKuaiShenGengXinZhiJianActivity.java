/*
 * Runs a quality-inspection form for one land plot: it takes a GPS fix, shows a reverse-geocoded
 * address, captures up to 13 photos stamped with the coordinates, and uploads the photos and the
 * form to a server. Vehicle owner data fetched by vhcid pre-fills the form. A per-plot draft kept
 * in SharedPreferences takes priority over that data, and every field edit and new photo is saved
 * to it. The arrays imageArr (local paths) and upImageArr (server names) share slot numbers with
 * the cursor upindex, which drives a chain of uploads: each photo is sent on its own thread, its
 * handler starts the next upload, and the form is posted after the last one. Both photo capture
 * and upload are refused until the first GPS fix has filled loc_lat.
 */
package com.torrolor.shengnongji.xinzhijian;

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
import com.dalterix.adapter.DiKuaiShenGengZhiJianBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpGetRequest;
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
 * Acts as the click listener for the title bar and the preview image, and as the adapter's
 * callback target: paizhaoclickFun starts a capture for a slot and imageclickFun shows a bitmap
 * full screen.
 */
public class DiKuaiShenGengXinZhiJianActivity extends BaseActivity
        implements View.OnClickListener, DiKuaiShenGengZhiJianBaseAdapter.MyDiKuaiSGZhaoPianListener {
    private TextView biaotiText, rightText1, rightText2;
    private ImageView blackImage;
    private TextView text_riqi, text_weizhi, text_weizhi2;
    private EditText edit_xiangmuqu, edit_hezuoshe, edit_name, edit_dianhua, edit_zjmj, edit_zysj, edit_zjrq,
            edit_beizhu;
    private ListView mListView;
    private DiKuaiShenGengZhiJianBaseAdapter mAdapter;
    private View blackView;
    private ProgressBar proBar;
    private LocationManager locManager;
    /**
     * Relative path of the form endpoint; upJiBenXinXi appends it to fuwuqi_url.
     */
    private String upload_url = "NZhijian.do";
    /**
     * Both stay empty until the first GPS fix. An empty loc_lat is the test that blocks capture
     * and upload, and once set the strings are parsed as doubles for the geocode query and the
     * watermark.
     */
    private String loc_lat = "", loc_lng = "";
    /**
     * Set on the first GPS fix so the address is looked up once, not on every update.
     */
    private boolean isFanMa = false;
    /**
     * Local file paths of the 13 photo slots, with "" marking an empty slot. The adapter receives
     * this same array, so writes here show in the list after notifyDataSetChanged.
     */
    private String[] imageArr = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
    /**
     * Server file names returned by the upload servlet, stored in the same slot as the local
     * photo. Empty slots are sent as "0" in the form's photos field.
     */
    private String[] upImageArr = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
    /**
     * upindex is the slot whose photo uploads next, and 13 (the slot count) means the photo step
     * is done. index is the slot the pending camera capture will fill.
     */
    private int upindex = 0, index;
    /**
     * Set in onDestroy; upJiBenXinXi and httpCheData do not start new worker threads once it is
     * true.
     */
    private Boolean isStop = false;
    /**
     * Draft store for this plot. hcEditor is the one editor shared by all field watchers, by the
     * photo-capture path and by the clear after a successful upload.
     */
    private SharedPreferences hcShare;
    private SharedPreferences.Editor hcEditor;
    private LocationListener gpsListener;
    private String vhcid, dkid, zjms, biaozhi;// 这里的dkid是地块的id

    /**
     * Read from preferences in onCreate. This server and user id are used for the vehicle lookup
     * and are also sent with the form as host_url and host_u.
     */
    private String fuwuqi_qi_url, uid_qi;
    /**
     * fuwuqi_url is the base for photo and form uploads and is passed to the adapter; uid_rgzj is
     * sent with the form as u.
     */
    private String fuwuqi_url, uid_rgzj;

    private GeocodeSearch geocodeSearch;// 逆编码

    /**
     * Parses the coordinate strings from onLocationChanged. They are formatted with Locale.US, so
     * they always use a '.' decimal point and parse in any locale.
     */
    private void fanbianmaFun() {
        double lat = Double.parseDouble(this.loc_lat);
        double lng = Double.parseDouble(this.loc_lng);
        this.reverseGeocode(lat, lng);// 经纬度地址显示
    }

    /**
     * Sets up the geocoder and its callback before any fix can arrive. If the constructor throws,
     * the exception is only printed and geocodeSearch keeps its default value.
     */
    private void initGeocodeSearch() {
        try {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                // 地址一般是在网络上获取，需要一些时间，通过回调来获取地址进行更新ui。查询在子线程中，回调结果在主线程中。
                @Override
                public void onGeocodeSearched(GeocodeResult result, int rCode) {
                }

                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    // Only rCode 1000 with a non-null address shows the formatted address; any
                    // other code or a null result shows the failure text in the same view.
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
            });
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * The GPS fix is WGS84. It is converted to GCJ-02 before the AMap query, and the returned
     * address arrives later through onRegeocodeSearched.
     */
    private void reverseGeocode(double lat, double lng) {
        LatLng latLng = CoordinateConverterUtil.wgs84ToGCJ02(lat, lng);
        // 参数一为要反编码的新的坐标系经纬度，参数二为反编码查询范围，第三个参数表示反编码查询结果的坐标系类型。
        RegeocodeQuery query = new RegeocodeQuery(
                new LatLonPoint(latLng.latitude, latLng.longitude), 200, "autonavi");
        // Runs asynchronously; this call returns at once and the address is filled in later.
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this runs ahead of
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dikuaishengengzhaopian);
        // If the process was killed while the camera app was open, this restores photo_name and
        // index so onActivityResult can find the file and slot. It also restores the fix so
        // capture and upload are not blocked again.
        if (savedInstanceState != null) {
            this.photo_name = savedInstanceState.getString("photo_name");
            this.index = savedInstanceState.getInt("index");
            this.loc_lat = savedInstanceState.getString("loc_lat", "");
            this.loc_lng = savedInstanceState.getString("loc_lng", "");
        }
        this.initGeocodeSearch();// 地址显示
        // Server URL and user id stored by other screens; an empty string comes back when they
        // were never saved.
        SharedPreferences share = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
        this.fuwuqi_qi_url = share.getString("fuwuqi_url", "");
        share = getSharedPreferences("userid", MODE_PRIVATE);
        this.uid_qi = share.getString("userid", "");

        PublicClass pubClass = new PublicClass();
        this.fuwuqi_url = pubClass.TDFUWUQI;
        // The separate user id saved after login is read from another preference file under the
        // same "userid" key.
        share = this.getSharedPreferences("rgzjzhlogin_success", MODE_PRIVATE);
        this.uid_rgzj = share.getString("userid", "");

        // vhcid selects the vehicle for httpCheData, dkid is sent as alias and names the draft,
        // zjms is the default inspection area, and bz is part of the draft file name.
        Intent intent = this.getIntent();
        this.vhcid = intent.getStringExtra("vhcid");
        this.dkid = intent.getStringExtra("dkid");
        this.zjms = intent.getStringExtra("zjms");
        this.biaozhi = intent.getStringExtra("bz");

        // Combining bz and dkid gives each flag/plot pair its own draft file. For example, bz "1"
        // with dkid "57" uses "qipingtaidkshengengzjhc157".
        this.hcShare = this.getSharedPreferences(
                "qipingtaidkshengengzjhc" + this.biaozhi + this.dkid, MODE_PRIVATE);
        this.hcEditor = this.hcShare.edit();

        this.biaotiText = (TextView) this.findViewById(R.id.biaoti_title);
        this.biaotiText.setText("质检地块");
        this.blackImage = (ImageView) this.findViewById(R.id.biaoti_titleblack_image);
        this.blackImage.setOnClickListener(this);
        this.rightText1 = (TextView) this.findViewById(R.id.biaoti_title_rightbutton2);
        this.rightText1.setText("上传");
        this.rightText1.setOnClickListener(this);
        this.rightText2 = (TextView) this.findViewById(R.id.biaoti_title_rightbutton1);
        this.rightText2.setVisibility(View.GONE);

        this.text_riqi = (TextView) this.findViewById(R.id.nongjichezhaopian_text_riqi);
        this.text_weizhi = (TextView) this.findViewById(R.id.nongjichezhaopian_text_weizhi);
        this.text_weizhi2 = (TextView) this.findViewById(R.id.nongjichezhaopian_text_weizhi2);
        this.edit_xiangmuqu = (EditText) this.findViewById(R.id.nongjichezhaopian_edit_xiangmuqu);
        this.edit_hezuoshe = (EditText) this.findViewById(R.id.nongjichezhaopian_edit_hezuoshe);
        this.edit_name = (EditText) this.findViewById(R.id.nongjichezhaopian_edit_jizhuname);
        this.edit_dianhua = (EditText) this.findViewById(R.id.nongjichezhaopian_edit_dianhua);
        this.edit_zjmj = (EditText) this.findViewById(R.id.nongjichezhaopian_edit_zhijianmianji);
        this.edit_zjrq = (EditText) this.findViewById(R.id.nongjichezhaopian_edit_zhijianriqi);
        this.edit_zysj = (EditText) this.findViewById(R.id.nongjichezhaopian_edit_zuoyeshijian);
        this.edit_beizhu = (EditText) this.findViewById(R.id.nongjichezhaopian_edit_beizhu);

        this.mListView = (ListView) this.findViewById(R.id.nongjichezhaopian_listview);
        // The adapter gets a reference to imageArr, not a copy, so the activity only has to notify
        // it after changing a slot.
        this.mAdapter = new DiKuaiShenGengZhiJianBaseAdapter(this, this.imageArr, this, fuwuqi_url);
        this.mListView.setAdapter(this.mAdapter);
        this.blackView = this.findViewById(R.id.nongjichezhaopian_blackview);
        this.proBar = (ProgressBar) this.findViewById(R.id.nongjichezhaopian_probar);

        // Full-size preview overlay. imageclickFun shows it and tapping it hides it again through
        // onClick.
        this.bigImage = (ImageView) this.findViewById(R.id.nongjichezhaopian_bigimage);
        this.bigImage.setOnClickListener(this);

        this.locManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // This only warns; the listener is still registered, and no fix arrives until the user
        // enables GPS.
        if (!this.locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Function to first check if GPS is on
            Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();
        }
        // Each fix overwrites loc_lat/loc_lng and the status text. The first fix also starts the
        // reverse geocode.
        this.gpsListener = new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {
                // Six decimal places and Locale.US. A locale with a comma decimal separator would
                // otherwise produce strings that Double.parseDouble rejects.
                DiKuaiShenGengXinZhiJianActivity.this.loc_lat = String.format(Locale.US, "%.6f", location.getLatitude());
                DiKuaiShenGengXinZhiJianActivity.this.loc_lng = String.format(Locale.US, "%.6f", location.getLongitude());
                DiKuaiShenGengXinZhiJianActivity.this.text_weizhi
                        .setText("定位(GPS):" + DiKuaiShenGengXinZhiJianActivity.this.loc_lat + "---"
                                + DiKuaiShenGengXinZhiJianActivity.this.loc_lng);

                MyLog.e("tag", DiKuaiShenGengXinZhiJianActivity.this.loc_lat + "--"
                        + DiKuaiShenGengXinZhiJianActivity.this.loc_lng);

                // Later fixes still refresh the coordinates used for photos and upload, but the
                // address text stays the one found for the first fix.
                if (!DiKuaiShenGengXinZhiJianActivity.this.isFanMa) {
                    DiKuaiShenGengXinZhiJianActivity.this.isFanMa = true;// 防止反复调用
                    fanbianmaFun();
                }
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };

        // 判断权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without fine location permission (the GPS provider needs it) it is asked for, and
            // onRequestPermissionsResult starts GPS under 10087 once granted; the vehicle fetch
            // and draft listeners below are set up either way.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10087);
        } else {
            // Updates come at most every 2000 ms with no minimum distance, so a stationary device
            // still gets fixes.
            this.locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0,
                    this.gpsListener);
        }
        this.text_weizhi.setText("GPS定位中......");

        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        Date curDate = new Date(System.currentTimeMillis());
        this.text_riqi.setText("日期:" + formatter.format(curDate));

        // The dimming overlay and progress bar stay up until handler_chesuccess or handler_chefail
        // hides them. With no network neither handler runs, so the saved draft is not loaded into
        // the fields.
        if (!this.isNetConnected(this)) {
            // 没有网络
            Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
        } else {
            this.blackView.setVisibility(View.VISIBLE);
            this.proBar.setVisibility(View.VISIBLE);

            this.httpCheData();
        }

        // Each watcher writes its field's text into the draft on every change, using the key that
        // handler_chesuccess reads and handler_data clears. setText in handler_chesuccess fires
        // these watchers too, so server-filled values become draft values after the first load.
        this.edit_xiangmuqu.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                DiKuaiShenGengXinZhiJianActivity.this.hcEditor.putString("xian",
                        DiKuaiShenGengXinZhiJianActivity.this.edit_xiangmuqu.getText().toString());
                DiKuaiShenGengXinZhiJianActivity.this.hcEditor.commit();
            }
        });
        // Key "hezuoshe", read back in handler_chesuccess.
        this.edit_hezuoshe.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                DiKuaiShenGengXinZhiJianActivity.this.hcEditor.putString("hezuoshe",
                        DiKuaiShenGengXinZhiJianActivity.this.edit_hezuoshe.getText().toString());
                DiKuaiShenGengXinZhiJianActivity.this.hcEditor.commit();
            }
        });
        // Key "name" holds the person field, which is sent to the server as xingming.
        this.edit_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                DiKuaiShenGengXinZhiJianActivity.this.hcEditor.putString("name",
                        DiKuaiShenGengXinZhiJianActivity.this.edit_name.getText().toString());
                DiKuaiShenGengXinZhiJianActivity.this.hcEditor.commit();
            }
        });
        // Key "dianhua"; the phone is one of the four fields the upload requires.
        this.edit_dianhua.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                DiKuaiShenGengXinZhiJianActivity.this.hcEditor.putString("dianhua",
                        DiKuaiShenGengXinZhiJianActivity.this.edit_dianhua.getText().toString());
                DiKuaiShenGengXinZhiJianActivity.this.hcEditor.commit();
            }
        });
        // Key "zjmj"; with no draft the field falls back to the zjms extra.
        this.edit_zjmj.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                DiKuaiShenGengXinZhiJianActivity.this.hcEditor.putString("zjmj",
                        DiKuaiShenGengXinZhiJianActivity.this.edit_zjmj.getText().toString());
                DiKuaiShenGengXinZhiJianActivity.this.hcEditor.commit();
            }
        });
        // Key "zysj"; it has no server or extra fallback, only the draft.
        this.edit_zysj.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                DiKuaiShenGengXinZhiJianActivity.this.hcEditor.putString("zysj",
                        DiKuaiShenGengXinZhiJianActivity.this.edit_zysj.getText().toString());
                DiKuaiShenGengXinZhiJianActivity.this.hcEditor.commit();
            }
        });
        // Key "zjrq", restored only from the draft.
        this.edit_zjrq.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                DiKuaiShenGengXinZhiJianActivity.this.hcEditor.putString("zjrq",
                        DiKuaiShenGengXinZhiJianActivity.this.edit_zjrq.getText().toString());
                DiKuaiShenGengXinZhiJianActivity.this.hcEditor.commit();
            }
        });
        // Key "beizhu" holds the remark, which is sent to the server under the name biezhu.
        this.edit_beizhu.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                DiKuaiShenGengXinZhiJianActivity.this.hcEditor.putString("beizhu",
                        DiKuaiShenGengXinZhiJianActivity.this.edit_beizhu.getText().toString());
                DiKuaiShenGengXinZhiJianActivity.this.hcEditor.commit();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, the right title button starts an upload, and tapping the preview
        // hides it.
        switch (v.getId()) {
            case R.id.biaoti_titleblack_image:
                this.finish();
                break;
            case R.id.biaoti_title_rightbutton2:
                // Checks run in a fixed order: network, GPS fix, the four required fields, no '$'
                // in them, no '$' in the remark. The first failing check shows its toast and
                // stops.
                if (!this.isNetConnected(this)) {
                    // 没有网络
                    Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
                } else {
                    if (this.loc_lat.equals("")) {
                        Toast.makeText(this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
                    } else {
                        if ((this.edit_xiangmuqu.getText().toString().length() == 0) || (this.edit_hezuoshe.getText().toString().length() == 0)
                                || (this.edit_name.getText().toString().length() == 0)
                                || (this.edit_dianhua.getText().toString().length() == 0)) {
                            Toast.makeText(this, "项目县、合作社、姓名、电话必填", Toast.LENGTH_SHORT).show();
                        } else {
                            if (this.edit_xiangmuqu.getText().toString().contains("$")
                                    || this.edit_hezuoshe.getText().toString().contains("$")
                                    || this.edit_name.getText().toString().contains("$")
                                    || this.edit_dianhua.getText().toString().contains("$")) {
                                Toast.makeText(this, "不能含有$符号", Toast.LENGTH_SHORT).show();
                            } else {
                                if ((this.edit_beizhu.getText().toString().length() != 0)
                                        && this.edit_beizhu.getText().toString().contains("$")) {
                                    Toast.makeText(this, "备注不能含有$符号", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Shown before any thread starts. Every result handler (pfail,
                                    // ztm, null, data) hides it again.
                                    this.blackView.setVisibility(View.VISIBLE);
                                    this.proBar.setVisibility(View.VISIBLE);

                                    int i;
                                    // Finds the first filled slot from upindex on. For example,
                                    // with upindex 0 and photos in slots 2 and 5, upindex becomes
                                    // 2 and slot 2 is uploaded first. handler_psucc then moves to
                                    // 5, and after that i reaches 13 and the form is posted.
                                    for (i = this.upindex; i < this.imageArr.length; i++) {
                                        if (!this.imageArr[i].equals("")) {
                                            this.upindex = i;
                                            break;
                                        }
                                    }

                                    // i reaches 13 when no photo is left from upindex on, and
                                    // upindex is already 13 after any reply to a form upload
                                    // unless a photo has been taken since.
                                    // Either way the photo step is skipped and only the form is
                                    // sent, reusing the server names already held in upImageArr.
                                    if ((i == 13) || (this.upindex == 13)) {
                                        this.upJiBenXinXi();
                                    } else {
                                        this.uploadImage();
                                    }

                                }
                            }
                        }
                    }
                }
                break;
            // The placeholder drops the view's reference to the previewed bitmap before the view
            // is hidden.
            case R.id.nongjichezhaopian_bigimage:
                this.bigImage.setImageResource(R.drawable.moren);
                System.gc();
                this.bigImage.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on a worker thread because the upload blocks. It reads the slot from upindex, which
     * changes only on the main thread in handler_psucc after this thread has finished.
     */
    private void uploadImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = DiKuaiShenGengXinZhiJianActivity.this.fuwuqi_url + "FileUploadServlet";
                File fi = new File(DiKuaiShenGengXinZhiJianActivity.this.imageArr[DiKuaiShenGengXinZhiJianActivity.this.upindex]);
                String res = UploadImageUtil.uploadFile(fi, url);
                MyLog.e("tag", "res:" + res);
                // "重新上传" is the failure reply from UploadImageUtil. It and any reply that does not
                // split into exactly two comma parts go to handler_pfail.
                if (res.equals("重新上传")) {
                    DiKuaiShenGengXinZhiJianActivity.this.handler_pfail.sendEmptyMessage(2);
                } else {
                    // For example, a reply "a,b.jpg" splits into two parts and is passed on;
                    // handler_psucc keeps "b.jpg" as the server name.
                    String[] imagearr = res.split(",");
                    if (imagearr.length == 2) {
                        Message msg = new Message();
                        msg.obj = res;
                        DiKuaiShenGengXinZhiJianActivity.this.handler_psucc.sendMessage(msg);
                    } else {
                        DiKuaiShenGengXinZhiJianActivity.this.handler_pfail.sendEmptyMessage(2);
                    }
                }
            }
        }).start();
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and can touch
     * views. upindex stays on the failed slot, so the next tap retries from it and keeps the names
     * already stored for earlier slots.
     */
    private Handler handler_pfail = new Handler() {
        public void handleMessage(Message msg) {
            DiKuaiShenGengXinZhiJianActivity.this.blackView.setVisibility(View.GONE);
            DiKuaiShenGengXinZhiJianActivity.this.proBar.setVisibility(View.GONE);
            Toast.makeText(DiKuaiShenGengXinZhiJianActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Stores the server name for the current slot, then either starts the next upload or posts the
     * form. This makes the photos go one at a time in slot order.
     */
    private Handler handler_psucc = new Handler() {
        public void handleMessage(Message msg) {
            String res = (String) msg.obj;
            String[] releaseArr = res.split(",");
            DiKuaiShenGengXinZhiJianActivity.this.upImageArr[DiKuaiShenGengXinZhiJianActivity.this.upindex] = releaseArr[1];

            // The search starts one past the slot just uploaded, so the same photo is not sent
            // twice in one pass.
            int i = 0;
            for (i = DiKuaiShenGengXinZhiJianActivity.this.upindex + 1; i < DiKuaiShenGengXinZhiJianActivity.this.imageArr.length; i++) {
                if (!DiKuaiShenGengXinZhiJianActivity.this.imageArr[i].equals("")) {
                    DiKuaiShenGengXinZhiJianActivity.this.upindex = i;
                    break;
                }
            }

            // No filled slot remains, so upindex is set to 13 and the form is sent. Otherwise
            // uploadImage is called again for the slot just found.
            if (i == 13) {
                DiKuaiShenGengXinZhiJianActivity.this.upindex = 13;
                DiKuaiShenGengXinZhiJianActivity.this.upJiBenXinXi();
            } else {
                DiKuaiShenGengXinZhiJianActivity.this.uploadImage();
            }
        }
    };

    /**
     * Posts the form on a worker thread and passes the outcome to handler_null (empty reply),
     * handler_data (JSON with ztm) or handler_ztm (no ztm or unparsable JSON).
     */
    private void upJiBenXinXi() {
        if (!this.isStop) {
            // 开始线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = DiKuaiShenGengXinZhiJianActivity.this.fuwuqi_url + DiKuaiShenGengXinZhiJianActivity.this.upload_url;

                    // Joins all 13 slots with '$', using "0" for a slot with no server name. For
                    // example, only slot 1 holding "x.jpg" gives "0$x.jpg$0$0$0$0$0$0$0$0$0$0$0".
                    String photos = "";
                    for (int i = 0; i < DiKuaiShenGengXinZhiJianActivity.this.upImageArr.length; i++) {
                        if (i == 0) {
                            if (DiKuaiShenGengXinZhiJianActivity.this.upImageArr[i].equals("")) {
                                photos = "0";
                            } else {
                                photos = DiKuaiShenGengXinZhiJianActivity.this.upImageArr[i];
                            }
                        } else {
                            if (DiKuaiShenGengXinZhiJianActivity.this.upImageArr[i].equals("")) {
                                photos = photos + "$0";
                            } else {
                                photos = photos + "$" + DiKuaiShenGengXinZhiJianActivity.this.upImageArr[i];
                            }
                        }
                    }
                    // 上传参数到服务器
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // Fixed values sent with every form; only the text fields, coordinates, photos
                    // and ids change between uploads.
                    params.add(new BasicNameValuePair("m", "check"));
                    params.add(new BasicNameValuePair("id", "0"));
                    params.add(new BasicNameValuePair("xian", DiKuaiShenGengXinZhiJianActivity.this.edit_xiangmuqu.getText().toString()));
                    params.add(new BasicNameValuePair("hezuoshe", DiKuaiShenGengXinZhiJianActivity.this.edit_hezuoshe.getText().toString()));
                    params.add(new BasicNameValuePair("xingming", DiKuaiShenGengXinZhiJianActivity.this.edit_name.getText().toString()));
                    params.add(new BasicNameValuePair("dianhua", DiKuaiShenGengXinZhiJianActivity.this.edit_dianhua.getText().toString()));
                    params.add(new BasicNameValuePair("lng", DiKuaiShenGengXinZhiJianActivity.this.loc_lng));
                    params.add(new BasicNameValuePair("lat", DiKuaiShenGengXinZhiJianActivity.this.loc_lat));
                    params.add(new BasicNameValuePair("leixing", "2"));
                    params.add(new BasicNameValuePair("zuoye", "8"));
                    params.add(new BasicNameValuePair("biezhu", DiKuaiShenGengXinZhiJianActivity.this.edit_beizhu.getText().toString()));
                    params.add(new BasicNameValuePair("zjmj", DiKuaiShenGengXinZhiJianActivity.this.edit_zjmj.getText().toString()));
                    params.add(new BasicNameValuePair("zjrq", DiKuaiShenGengXinZhiJianActivity.this.edit_zjrq.getText().toString()));
                    params.add(new BasicNameValuePair("zysj", DiKuaiShenGengXinZhiJianActivity.this.edit_zysj.getText().toString()));
                    params.add(new BasicNameValuePair("photos", photos));
                    // The plot id from the intent is sent under the name alias.
                    params.add(new BasicNameValuePair("alias", DiKuaiShenGengXinZhiJianActivity.this.dkid));

                    params.add(new BasicNameValuePair("host_url", DiKuaiShenGengXinZhiJianActivity.this.fuwuqi_qi_url));
                    params.add(new BasicNameValuePair("host_u", DiKuaiShenGengXinZhiJianActivity.this.uid_qi));
                    params.add(new BasicNameValuePair("u", DiKuaiShenGengXinZhiJianActivity.this.uid_rgzj));

                    HttpPostRequest post = new HttpPostRequest(
                            DiKuaiShenGengXinZhiJianActivity.this);
                    String res = post.httpPostRequest(url, params);
                    MyLog.e("tag", "结果:" + res);

                    // A null or empty reply is treated as a server error and nothing is parsed.
                    if ((res == null) || (res.length() == 0)) {
                        // 服务器异常
                        DiKuaiShenGengXinZhiJianActivity.this.handler_null.sendEmptyMessage(0);
                    } else {
                        JSONObject jsb;
                        try {
                            jsb = new JSONObject(res);
                            if (jsb.has("ztm")) {
                                String ztm = jsb.getString("ztm");
                                Message dataMsg = new Message();
                                dataMsg.obj = ztm;
                                DiKuaiShenGengXinZhiJianActivity.this.handler_data.sendMessage(dataMsg);
                            } else {
                                DiKuaiShenGengXinZhiJianActivity.this.handler_ztm.sendEmptyMessage(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DiKuaiShenGengXinZhiJianActivity.this.handler_ztm.sendEmptyMessage(1);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Like handler_null and handler_data, this sets upindex to 13, so the next tap skips the photo
     * step and resends only the form with the server names already held.
     */
    private Handler handler_ztm = new Handler() {
        public void handleMessage(Message msg) {
            DiKuaiShenGengXinZhiJianActivity.this.blackView.setVisibility(View.GONE);
            DiKuaiShenGengXinZhiJianActivity.this.proBar.setVisibility(View.GONE);
            DiKuaiShenGengXinZhiJianActivity.this.upindex = 13;
            Toast.makeText(DiKuaiShenGengXinZhiJianActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT)
                    .show();
        }
    };

    /**
     * Reached when the POST returned null or an empty string. The overlay is hidden and the form
     * data is kept for a resend.
     */
    private Handler handler_null = new Handler() {
        public void handleMessage(Message msg) {
            DiKuaiShenGengXinZhiJianActivity.this.blackView.setVisibility(View.GONE);
            DiKuaiShenGengXinZhiJianActivity.this.proBar.setVisibility(View.GONE);
            DiKuaiShenGengXinZhiJianActivity.this.upindex = 13;
            Toast.makeText(DiKuaiShenGengXinZhiJianActivity.this, "返回数据为null,请重新上传",
                    Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Only ztm "0" counts as success. Three other codes get their own message, and any other value
     * is shown as it is. In every case except "0" the form stays open with its data.
     */
    private Handler handler_data = new Handler() {
        public void handleMessage(Message msg) {
            DiKuaiShenGengXinZhiJianActivity.this.blackView.setVisibility(View.GONE);
            DiKuaiShenGengXinZhiJianActivity.this.proBar.setVisibility(View.GONE);
            DiKuaiShenGengXinZhiJianActivity.this.upindex = 13;

            String ztm = (String) msg.obj;
            if (ztm.equals("001101")) {
                Toast.makeText(DiKuaiShenGengXinZhiJianActivity.this, "用户登录超时", Toast.LENGTH_SHORT)
                        .show();

            } else if (ztm.equals("000103")) {
                Toast.makeText(DiKuaiShenGengXinZhiJianActivity.this, "参数错误", Toast.LENGTH_SHORT).show();

            } else if (ztm.equals("000102")) {
                Toast.makeText(DiKuaiShenGengXinZhiJianActivity.this, "无效访问", Toast.LENGTH_SHORT).show();

            } else if (ztm.equals("0")) {
                // Blanks every draft key, including photos, so the next visit to this plot starts
                // from server data. commit writes synchronously, before finish.
                DiKuaiShenGengXinZhiJianActivity.this.hcEditor.putString("xian", "");
                DiKuaiShenGengXinZhiJianActivity.this.hcEditor.putString("hezuoshe", "");
                DiKuaiShenGengXinZhiJianActivity.this.hcEditor.putString("name", "");
                DiKuaiShenGengXinZhiJianActivity.this.hcEditor.putString("dianhua", "");
                DiKuaiShenGengXinZhiJianActivity.this.hcEditor.putString("zjmj", "");
                DiKuaiShenGengXinZhiJianActivity.this.hcEditor.putString("zysj", "");
                DiKuaiShenGengXinZhiJianActivity.this.hcEditor.putString("zjrq", "");
                DiKuaiShenGengXinZhiJianActivity.this.hcEditor.putString("beizhu", "");
                DiKuaiShenGengXinZhiJianActivity.this.hcEditor.putString("photos", "");
                DiKuaiShenGengXinZhiJianActivity.this.hcEditor.commit();

                Toast.makeText(DiKuaiShenGengXinZhiJianActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                DiKuaiShenGengXinZhiJianActivity.this.finish();

            } else {
                Toast.makeText(DiKuaiShenGengXinZhiJianActivity.this, "ztm为:" + ztm + ",上传失败",
                        Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Called by the adapter when a slot's camera control is tapped. index is stored before any
     * permission request so that the 10086 path in onRequestPermissionsResult fills the same slot.
     */
    @Override
    public void paizhaoclickFun(final int index) {
        // The watermark needs the coordinates, so capture waits for a fix.
        if (this.loc_lat.equals("")) {
            Toast.makeText(this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
        } else {
            this.index = index;
            // Runtime camera permission exists only from API 23. Earlier versions go straight to
            // the capture intent.
            if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10086);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(this.camera_path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The name is "MT", then 14 digits of local date and time, then ".jpg".
                // onActivityResult later reads this file and overwrites it with the stamped
                // version.
                this.photo_name = "MT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + ".jpg";
                File out = new File(file, this.photo_name);
                intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                // The camera app writes the full-size image to this file, so the result intent's
                // data is not used.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
                // onActivityResult does not check request code 102; it handles any RESULT_OK as
                // this capture.
                startActivityForResult(intent, 102);
            }
        }
    }

    /**
     * 10086 repeats the capture launch from paizhaoclickFun once the camera is granted. 10087
     * starts GPS updates when fine location is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10086:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = new File(this.camera_path);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    this.photo_name = "MT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + ".jpg";
                    File out = new File(file, this.photo_name);
                    intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
                    startActivityForResult(intent, 102);
                } else {
                    Toast.makeText(this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
                }
                break;
            case 10087:
                // The permission is checked again here instead of reading grantResults, so GPS
                // starts only if fine location is actually held.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    this.locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0,
                            this.gpsListener);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Overlay image for the full-size preview. It is hidden again in onClick.
     */
    private ImageView bigImage;

    /**
     * The adapter supplies the bitmap. It stays on screen until the overlay is tapped.
     */
    @Override
    public void imageclickFun(final Bitmap bmp) {
        this.bigImage.setImageBitmap(bmp);
        this.bigImage.setVisibility(View.VISIBLE);
    }

    /**
     * Built from the external storage root when the activity object is created. Both capture and
     * onActivityResult create the directory if it is missing.
     */
    private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";
    /**
     * Name of the latest capture file. It is saved in onSaveInstanceState because the activity may
     * be recreated while the camera app is open.
     */
    private String photo_name;

    /**
     * Reads the captured file downsampled, draws the coordinates onto a copy and writes it back
     * over the same file as JPEG. It then records the path in the slot, moves the upload cursor
     * and saves the photo list to the draft.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // A null result means the file was missing or could not be decoded. The slot is
                // left unchanged and the user is asked to retake the photo.
                Bitmap bmp = this.compressImageFromFile(this.camera_path + "/" + this.photo_name);
                if (bmp == null) {
                    Toast.makeText(this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Canvas needs a mutable bitmap, so the decoded image is copied with the mutable
                // flag set before drawing on it.
                Bitmap photoBmp = bmp.copy(Bitmap.Config.RGB_565, true);
                Canvas canvasTemp = new Canvas(photoBmp);
                canvasTemp.drawBitmap(bmp, 0, 0, null);

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
                paint.setColor(Color.RED);
                paint.setTextSize(26);
                paint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
                paint.setTextAlign(Paint.Align.LEFT);
                // Longitude first, then latitude, each to four decimals, in red bold 26 px text.
                // The text starts 20 px from the left edge with its baseline 30 px above the
                // bottom.
                canvasTemp.drawText("坐标: " + String.format("%.4f", Double.parseDouble(this.loc_lng)) + ","
                        + String.format("%.4f", Double.parseDouble(this.loc_lat)), 20, bmp.getHeight() - 30,
                        paint);

                canvasTemp.save();
                canvasTemp.restore();

                // photoBmp now holds all the pixels, so the decoded source can be freed before the
                // JPEG is written.
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                    System.gc();
                }

                File file = new File(this.camera_path);
                if (!file.exists()) {
                    file.mkdir();
                }
                // The same name overwrites the camera's full-size file, so the stored photo is the
                // downsampled, stamped version at quality 70.
                File jpgFile = new File(file, this.photo_name);
                FileOutputStream outStream = null;
                try {
                    outStream = new FileOutputStream(jpgFile);
                    BufferedOutputStream bos = new BufferedOutputStream(outStream);
                    try {
                        // If opening or writing the file throws, the error is only printed, and
                        // the path is still recorded in the slot below.
                        photoBmp.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                this.imageArr[this.index] = this.camera_path + "/" + this.photo_name;
                // A photo taken after a form reply (upindex 13) is uploaded on the next tap too.
                if (this.index < this.upindex) {
                    // Moves the cursor back so the new photo is not skipped. For example, with
                    // upindex 5 and a new photo in slot 2, upindex becomes 2 and the next upload
                    // starts there.
                    this.upindex = this.index;
                }
                // 通知adapter更新数据
                this.mAdapter.notifyDataSetChanged();
                MyLog.e("tag", "照片的路径:" + this.imageArr[this.index]);

                // Uses the same '$'-joined, "0"-for-empty format as the form, but with local
                // paths. handler_chesuccess splits it back into imageArr, for example
                // "0$/sd/zj_image/MTx.jpg$0…" restores only slot 1.
                String photos = "";
                for (int i = 0; i < this.imageArr.length; i++) {
                    if (i == 0) {
                        if (this.imageArr[i].equals("")) {
                            photos = "0";
                        } else {
                            photos = this.imageArr[i];
                        }
                    } else {
                        if (this.imageArr[i].equals("")) {
                            photos = photos + "$0";
                        } else {
                            photos = photos + "$" + this.imageArr[i];
                        }
                    }
                }
                this.hcEditor.putString("photos", photos);
                this.hcEditor.commit();

                // photoBmp is needed only for the JPEG write, so it is freed here. The check on
                // bmp below finds it already recycled.
                if (!photoBmp.isRecycled()) {
                    photoBmp.recycle();
                    System.gc();
                }
                if (!bmp.isRecycled()) {
                    bmp.recycle();
                    System.gc();
                }
            } else {
                // Without mounted external storage the capture is ignored: no slot is filled and
                // the draft is unchanged.
                Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Two-pass decode: the first pass reads only the size, and the second decodes with a sample
     * size chosen from it. It returns null if the file cannot be opened or decoded.
     */
    private Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;// 只读边,不读内容
        Bitmap bitmap = null;
        try {
            BitmapFactory.decodeFile(srcPath, newOpts);

            int be = 0;// be=1表示不缩放
            // Portrait images compare height/640 with width/480, and landscape images height/480
            // with width/640; the smaller ratio is kept. Both divisions are integer divisions. For
            // example, a portrait image 3000 wide and 4000 high gives 4000/640 = 6 and 3000/480 =
            // 6, so the sample size is 6.
            if (newOpts.outHeight > newOpts.outWidth) {
                be = (int) Math.ceil(newOpts.outHeight / 640);
                double be2 = Math.ceil(newOpts.outWidth / 480);
                if (be >= (int) be2) {
                    be = (int) be2;
                }
            } else {
                be = (int) Math.ceil(newOpts.outHeight / 480);
                double be2 = Math.ceil(newOpts.outWidth / 640);
                if (be >= (int) be2) {
                    be = (int) be2;
                }
            }

            MyLog.e("tag", "压缩比率:" + be);
            // be is 0 when a side is below its threshold; for example, a landscape image 400 px
            // high gives 400/480 = 0. Such images are decoded at full size.
            if (be > 0) {
                newOpts.inSampleSize = be;// 设置缩放比例
            } else {
                newOpts.inSampleSize = 1;
            }

            // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the
            // memory the decoded photo needs.
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            newOpts.inPurgeable = true;
            newOpts.inInputShareable = true;
            // Turns off bounds-only mode so this pass returns actual pixels at the chosen sample
            // size.
            newOpts.inJustDecodeBounds = false;

            // decodeStream returns null for data it cannot decode, and that null reaches the
            // caller.
            FileInputStream fis = new FileInputStream(srcPath);
            Bitmap decoded = BitmapFactory.decodeStream(fis, null, newOpts);
            fis.close();
            bitmap = decoded;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Fetches the vehicle record on a worker thread. Success needs ztm "0" and a data object
     * containing chezhu; every other outcome goes to handler_chefail.
     */
    private void httpCheData() {
        if (!this.isStop) {
            // 开始线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The query parameters are joined straight into the GET URL.
                    String url = DiKuaiShenGengXinZhiJianActivity.this.fuwuqi_qi_url
                            + "NongJiXinXi.do?m=getOne&vhcid=" + DiKuaiShenGengXinZhiJianActivity.this.vhcid
                            + "&u=" + DiKuaiShenGengXinZhiJianActivity.this.uid_qi;
                    HttpGetRequest get = new HttpGetRequest(
                            DiKuaiShenGengXinZhiJianActivity.this);
                    String res = get.httpGetRequest(url);
                    MyLog.e("tag", "结果:" + res);

                    if (res.length() == 0) {
                        DiKuaiShenGengXinZhiJianActivity.this.handler_chefail.sendEmptyMessage(5);
                    } else {
                        try {
                            JSONObject jsb = new JSONObject(res);
                            if (jsb.has("ztm")) {
                                String ztm = jsb.getString("ztm");
                                if (ztm.equals("0")) {
                                    // 成功
                                    if (jsb.has("data")) {
                                        JSONObject dataObj = jsb.getJSONObject("data");
                                        if (dataObj.has("chezhu")) {
                                            String chezhu = dataObj.getString("chezhu");
                                            // getString throws when phone, xian or hezuoshe is
                                            // missing, and the catch below turns that into the
                                            // failure path.
                                            String phone = dataObj.getString("phone");
                                            String xian = dataObj.getString("xian");
                                            String hezuoshe = dataObj.getString("hezuoshe");

                                            Message dataMsg = new Message();
                                            // The four values are passed as an array, so each
                                            // keeps its own position in handler_chesuccess.
                                            dataMsg.obj = new String[]{xian, hezuoshe, chezhu, phone};
                                            DiKuaiShenGengXinZhiJianActivity.this.handler_chesuccess
                                                    .sendMessage(dataMsg);

                                        } else {
                                            DiKuaiShenGengXinZhiJianActivity.this.handler_chefail
                                                    .sendEmptyMessage(5);
                                        }
                                    } else {
                                        DiKuaiShenGengXinZhiJianActivity.this.handler_chefail.sendEmptyMessage(5);
                                    }
                                } else {
                                    // 其他错误
                                    DiKuaiShenGengXinZhiJianActivity.this.handler_chefail.sendEmptyMessage(5);
                                }
                            } else {
                                DiKuaiShenGengXinZhiJianActivity.this.handler_chefail.sendEmptyMessage(5);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DiKuaiShenGengXinZhiJianActivity.this.handler_chefail.sendEmptyMessage(5);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Hides the overlay and reports the failure, then still runs the draft restore so that cached
     * values and photos come back.
     */
    private Handler handler_chefail = new Handler() {
        public void handleMessage(Message msg) {
            DiKuaiShenGengXinZhiJianActivity.this.blackView.setVisibility(View.GONE);
            DiKuaiShenGengXinZhiJianActivity.this.proBar.setVisibility(View.GONE);
            Toast.makeText(DiKuaiShenGengXinZhiJianActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
            // 没有服务器数据时仍然恢复缓存的草稿
            Message draft = new Message();
            draft.obj = new String[] { "", "", "", "" };
            // This calls handleMessage directly instead of sending a message, so the restore runs
            // right away on the main thread. The four empty strings make every field fall back to
            // its draft value or stay blank.
            handler_chesuccess.handleMessage(draft);
        }
    };

    /**
     * For each field, a non-empty draft value beats the server value. zjmj falls back to the zjms
     * extra, while zysj, zjrq and beizhu come only from the draft.
     */
    private Handler handler_chesuccess = new Handler() {
        public void handleMessage(Message msg) {
            // mesgArr holds xian, hezuoshe, chezhu and phone in that order, matching the array
            // built in httpCheData.
            String[] mesgArr = (String[]) msg.obj;

            DiKuaiShenGengXinZhiJianActivity.this.blackView.setVisibility(View.GONE);
            DiKuaiShenGengXinZhiJianActivity.this.proBar.setVisibility(View.GONE);

            // An empty draft string counts as "no draft", so a field the user cleared is filled
            // again from the server value.
            if (!DiKuaiShenGengXinZhiJianActivity.this.hcShare.getString("xian", "").equals("")) {
                DiKuaiShenGengXinZhiJianActivity.this.edit_xiangmuqu.setText(DiKuaiShenGengXinZhiJianActivity.this.hcShare
                        .getString("xian", ""));
            } else {
                DiKuaiShenGengXinZhiJianActivity.this.edit_xiangmuqu.setText(mesgArr[0]);
            }

            if (!DiKuaiShenGengXinZhiJianActivity.this.hcShare.getString("hezuoshe", "").equals("")) {
                DiKuaiShenGengXinZhiJianActivity.this.edit_hezuoshe
                        .setText(DiKuaiShenGengXinZhiJianActivity.this.hcShare.getString("hezuoshe", ""));
            } else {
                DiKuaiShenGengXinZhiJianActivity.this.edit_hezuoshe.setText(mesgArr[1]);
            }

            if (!DiKuaiShenGengXinZhiJianActivity.this.hcShare.getString("name", "").equals("")) {
                DiKuaiShenGengXinZhiJianActivity.this.edit_name
                        .setText(DiKuaiShenGengXinZhiJianActivity.this.hcShare.getString("name", ""));
            } else {
                DiKuaiShenGengXinZhiJianActivity.this.edit_name.setText(mesgArr[2]);
            }

            if (!DiKuaiShenGengXinZhiJianActivity.this.hcShare.getString("dianhua", "").equals("")) {
                DiKuaiShenGengXinZhiJianActivity.this.edit_dianhua.setText(DiKuaiShenGengXinZhiJianActivity.this.hcShare
                        .getString("dianhua", ""));
            } else {
                DiKuaiShenGengXinZhiJianActivity.this.edit_dianhua.setText(mesgArr[3]);
            }

            if (!DiKuaiShenGengXinZhiJianActivity.this.hcShare.getString("zjmj", "").equals("")) {
                DiKuaiShenGengXinZhiJianActivity.this.edit_zjmj
                        .setText(DiKuaiShenGengXinZhiJianActivity.this.hcShare.getString("zjmj", ""));
            } else {
                DiKuaiShenGengXinZhiJianActivity.this.edit_zjmj.setText(DiKuaiShenGengXinZhiJianActivity.this.zjms);
            }

            if (!DiKuaiShenGengXinZhiJianActivity.this.hcShare.getString("zysj", "").equals("")) {
                DiKuaiShenGengXinZhiJianActivity.this.edit_zysj
                        .setText(DiKuaiShenGengXinZhiJianActivity.this.hcShare.getString("zysj", ""));
            }
            if (!DiKuaiShenGengXinZhiJianActivity.this.hcShare.getString("zjrq", "").equals("")) {
                DiKuaiShenGengXinZhiJianActivity.this.edit_zjrq
                        .setText(DiKuaiShenGengXinZhiJianActivity.this.hcShare.getString("zjrq", ""));
            }
            if (!DiKuaiShenGengXinZhiJianActivity.this.hcShare.getString("beizhu", "").equals("")) {
                DiKuaiShenGengXinZhiJianActivity.this.edit_beizhu
                        .setText(DiKuaiShenGengXinZhiJianActivity.this.hcShare.getString("beizhu", ""));
            }

            // Restores photo paths from the draft. upImageArr stays empty and upindex stays 0, so
            // restored photos are uploaded again on the next send.
            if (!DiKuaiShenGengXinZhiJianActivity.this.hcShare.getString("photos", "").equals("")) {
                // '$' is a regex metacharacter, so it is wrapped in a character class. Because
                // empty slots are stored as "0", the split still yields all 13 entries.
                String[] imArr = DiKuaiShenGengXinZhiJianActivity.this.hcShare.getString("photos", "").split("[$]");
                for (int i = 0; i < imArr.length; i++) {
                    if (imArr[i].equals("0")) {
                        DiKuaiShenGengXinZhiJianActivity.this.imageArr[i] = "";
                    } else {
                        DiKuaiShenGengXinZhiJianActivity.this.imageArr[i] = imArr[i];
                    }

                }
                DiKuaiShenGengXinZhiJianActivity.this.mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Returns false for a null context or when there is no active network; otherwise the network
     * must be both connected and available.
     */
    public boolean isNetConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnected() && mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Saves the four values read back at the start of onCreate. Photo paths are not saved here;
     * they come back through the photos draft.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo_name", this.photo_name);
        outState.putInt("index", this.index);
        outState.putString("loc_lat", this.loc_lat);
        outState.putString("loc_lng", this.loc_lng);
    }

    @Override
    protected void onDestroy() {
        // Stops upJiBenXinXi and httpCheData from starting new threads after this point.
        this.isStop = true;

        if (this.locManager != null) {
            // Stops GPS updates so the listener is no longer called once the activity is gone.
            this.locManager.removeUpdates(this.gpsListener);
            this.locManager = null;
        }

        if (this.gpsListener != null) {
            this.gpsListener = null;
        }

        super.onDestroy();
    }
}
