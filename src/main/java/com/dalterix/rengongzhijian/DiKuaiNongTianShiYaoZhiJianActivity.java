/*
 * Runs one field-inspection form. GPS fills in the coordinates and, once, a reverse-geocoded
 * address. The user types the form fields and fills a 13-slot photo array, with each photo stamped
 * with the coordinates and saved under camera_path. Every field change and each new photo is
 * written at once to the dknongtianshiyaozjhc preferences as a draft, which onCreate restores.
 * Upload is a chain: onClick validates, uploadImage sends one photo per background thread,
 * handler_psucc records the server path and starts the next, and after the last photo upJiBenXinXi
 * posts all fields with the $-joined photo paths, whose result lands in a main-thread handler.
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
import com.dalterix.adapter.DiKuaiNongTianShiYaoZhiJianBaseAdapter;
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
 * Also serves as the adapter's listener: the adapter calls paizhaoclickFun with a row position to
 * take a photo for that slot, and imageclickFun with a bitmap to show it full size.
 */
public class DiKuaiNongTianShiYaoZhiJianActivity extends BaseActivity implements View.OnClickListener,
        DiKuaiNongTianShiYaoZhiJianBaseAdapter.MyDiKuaiNTSYZhaoPianListener {

    private TextView biaotiText, rightText1, rightText2;
    private ImageView blackImage;

    /**
     * Built in initGeocodeSearch before any fix can arrive; reverseGeocode uses it, so
     * initGeocodeSearch has to run early in onCreate.
     */
    private GeocodeSearch geocodeSearch;

    private TextView text_riqi;//日期
    private TextView text_weizhi;//位置
    private EditText edit_xiangmuqu, edit_hezuoshe, edit_name, edit_dianhua, edit_beizhu;//拍照界面所有编辑框
    private EditText edit_zjmj, edit_fzdx, edit_zwlx, edit_psnymc, edit_zysj;
    private TextView text_weizhi2;//定位显示的地址文字
    private ListView mListView;
    private DiKuaiNongTianShiYaoZhiJianBaseAdapter mAdapter;
    /**
     * Base server address from PublicClass; both upload URLs are made by appending a path to it.
     */
    private String fuwuqi_url;
    /**
     * Read from the login preferences; it is an empty string if no userid was stored, and is sent
     * as the u parameter.
     */
    private String uid;
    private LocationManager locManager;
    private LocationListener gpsListener;

    /**
     * blackView and proBar together form the busy overlay shown while an upload chain runs.
     */
    private View blackView;
    private ProgressBar proBar;//加载条
    /**
     * Appended to fuwuqi_url for the form post in upJiBenXinXi.
     */
    private String upload_url = "NZhijian.do";
    /**
     * Empty until the first GPS fix; onClick and paizhaoclickFun both refuse to go on while
     * loc_lat is empty. Once set, both hold six-decimal strings formatted with Locale.US.
     */
    private String loc_lat = "";
    private String loc_lng = "";
    /**
     * Set on the first fix so the address lookup runs once per activity instance, even though
     * fixes keep coming every 2 seconds.
     */
    private boolean isFanMa=false;//是否开始反编码

    private ImageView bigImage;

    /**
     * Local photo paths indexed by adapter row; an empty string marks a slot with no photo. The
     * upload code uses 13, the array length, as its end marker.
     */
    private String[] imageArr = {"", "", "", "", "", "", "", "", "", "", "", "", ""};//图片路径数组
    /**
     * Server-side path for each slot, filled by handler_psucc and cleared when that slot's photo
     * is retaken; upJiBenXinXi joins these into the photos parameter.
     */
    private String[] upImageArr = {"", "", "", "", "", "", "", "", "", "", "", "", ""};//服务器端图片路径数组
    /**
     * Cursor of the upload chain, pointing at the slot being or next to be uploaded. 13 means
     * every photo is done; the form result handlers set it so a retry goes straight to the form
     * post.
     */
    private int upindex = 0;//表示第几张图需要上传
    /**
     * Slot the pending camera capture belongs to; saved and restored across recreation so
     * onActivityResult writes to the right slot.
     */
    private int index;//表示拍照返回的是第几个条目
    /**
     * Set in onDestroy; upJiBenXinXi checks it so a chain that finishes after the screen closes
     * does not post the form.
     */
    private Boolean isStop = false;

    //照片存储目录
    private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";
    /**
     * Name of the file the camera is told to write, set just before each capture; onActivityResult
     * rebuilds the full path from it.
     */
    private String photo_name;//获取拍照后存储在sd卡的照片

    //SharedPreferences定义
    private SharedPreferences hcShare;//数据保存
    /**
     * One editor shared by all text watchers, the photo draft writer and the success handler; each
     * writer calls commit, so draft values are written synchronously.
     */
    private SharedPreferences.Editor hcEditor;
    //---------------------------------------------------------------

    private void fanbianmaFun() {
        // The stored strings come from Locale.US formatting, so the decimal separator is a dot and
        // parseDouble accepts them.
        reverseGeocode(Double.parseDouble(loc_lat), Double.parseDouble(loc_lng));
    }

    /**
     * The GeocodeSearch constructor can throw AMapException; in that case it is only logged and
     * geocodeSearch stays null.
     */
    private void initGeocodeSearch() {
        try {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                // Only reverse lookups are started in this class, so the forward-geocode callback
                // has nothing to do.
                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

                }

                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                    // 1000 is the library's success code. Any other code, or a result without an
                    // address, puts the failure text in text_weizhi2 instead of the address.
                    if (rCode == 1000) {
                        if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                            String wAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                            text_weizhi2.setText("位置描述:" + wAddress);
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
     * GPS_PROVIDER fixes are WGS-84, while the query is marked GeocodeSearch.AMAP, so the point is
     * converted to GCJ-02 first; 200 is the search radius around it. The answer arrives later on
     * the listener set in initGeocodeSearch, not as a return value.
     */
    private void reverseGeocode(double lat, double lon) {
        LatLng gcj02Point = CoordinateConverterUtil.wgs84ToGCJ02(lat, lon);
        RegeocodeQuery latlng = new RegeocodeQuery(new LatLonPoint(gcj02Point.latitude, gcj02Point.longitude), 200, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(latlng);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to come before setContentView, since a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//取消标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dikuainongtianshiyaozhaopian);
        // A non-null bundle means the activity was recreated, for example while the camera app was
        // in front. The capture file name, its slot and the last fix are restored so
        // onActivityResult and the location checks keep working.
        if (savedInstanceState != null) {
            photo_name = savedInstanceState.getString("photo_name");
            index = savedInstanceState.getInt("index");
            loc_lat = savedInstanceState.getString("loc_lat", "");
            loc_lng = savedInstanceState.getString("loc_lng", "");
        }
        // Must come before any location update can reach reverseGeocode.
        initGeocodeSearch();

        PublicClass ss = new PublicClass();
        fuwuqi_url = ss.TDFUWUQI;
        // The user id comes from the login preferences; the form draft lives in a separate
        // preferences file.
        SharedPreferences sp = getSharedPreferences("rgzjzhlogin_success", MODE_PRIVATE);
        uid = sp.getString("userid", "");
        hcShare = getSharedPreferences("dknongtianshiyaozjhc", MODE_PRIVATE);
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
        // Gets imageArr and this activity as its photo listener; every later write to imageArr is
        // followed by notifyDataSetChanged so the list redraws.
        mAdapter = new DiKuaiNongTianShiYaoZhiJianBaseAdapter(this, imageArr, this, fuwuqi_url);
        mListView.setAdapter(mAdapter);
        blackView = (View) findViewById(R.id.nongjichezhaopian_blackview);
        proBar = (ProgressBar) findViewById(R.id.nongjichezhaopian_probar);

        bigImage = (ImageView) findViewById(R.id.nongjichezhaopian_bigimage);
        bigImage.setOnClickListener(this);
        //定位开始----------------------------------------------------------------------------------------------------
        // 获取 LocationManager 服务
        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // 判断GPS是否正常启动
        if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Only a warning; the listener is still registered below either way.
            Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();
        }

        // Each fix rewrites loc_lat and loc_lng with six decimals, e.g. 39.9087243 becomes
        // 39.908724. Locale.US keeps a dot separator so later parseDouble calls succeed. Only the
        // first fix starts the address lookup.
        gpsListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location arg0) {
                // 更新当前经纬度
                loc_lat = String.format(Locale.US, "%.6f", arg0.getLatitude());
                loc_lng = String.format(Locale.US, "%.6f", arg0.getLongitude());
                text_weizhi.setText("定位(GPS):" + loc_lat + "---" + loc_lng);
                MyLog.e("tag", loc_lat + "--" + loc_lng);
                if (!isFanMa) {
                    isFanMa = true;
                    fanbianmaFun();
                }
            }

            @Override
            public void onProviderDisabled(String provider) {
                // provider 被用户关闭时触发此函数，provider为LocationManager.GPS_PROVIDER
            }

            @Override
            public void onProviderEnabled(String provider) {
                // provider 被用户开启时触发此函数，provider为LocationManager.GPS_PROVIDER
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                // provider 的在可用、暂时不可用和无服务三个状态直接切换时触发此函数
            }
        };//实例监听器，定义监听的一些操作，当前location改变，GPS关闭和GPS打开
        // 设置监听器，自动更新的最小时间为间隔2秒，最小位移变化为0米
        int judge = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // Fine or coarse permission both lead to the same GPS_PROVIDER registration with a 2000 ms
        // interval and a 0 m minimum distance. With neither, both are requested under code 10087,
        // and registration then happens in onRequestPermissionsResult.
        if (judge == PackageManager.PERMISSION_GRANTED) {
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
        } else {
            judge = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (judge == PackageManager.PERMISSION_GRANTED) {
                locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
            } else {
                // 没有定位权限时先申请，授予后在onRequestPermissionsResult中开始定位
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10087);
            }
        }

        // Set after registration; the first fix overwrites it with the coordinates.
        text_weizhi.setText("GPS定位中......");
        //定位结束----------------------------------------------------------------------------------------------------

        //日期定义
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        Date date = new Date(System.currentTimeMillis());
        // Shown for the user only; the date is not among the posted parameters.
        text_riqi.setText("日期:" + sdf.format(date));
        //---------------------------------------------------------------
        //Edittext添加监视事件
        edit_xiangmuqu.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit rewrites this field's draft key, and each watcher below follows the
                // same pattern under its own key. Draft keys and server parameter names differ for
                // some fields, e.g. name here versus xingming in upJiBenXinXi.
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
                // Stored under beizhu here, but posted under the parameter biezhu in upJiBenXinXi.
                hcEditor.putString("beizhu", edit_beizhu.getText().toString());
                hcEditor.commit();
            }
        });

        // Restoring runs after the watchers are attached, so each setText fires its watcher and
        // writes the same value back. Empty drafts are skipped, which leaves the box as the layout
        // made it.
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
        if (!hcShare.getString("zjmj", "").equals("")) {
            edit_zjmj.setText(hcShare.getString("zjmj", ""));
        }
        if (!hcShare.getString("zysj", "").equals("")) {
            edit_zysj.setText(hcShare.getString("zysj", ""));
        }
        if (!hcShare.getString("fzdx", "").equals("")) {
            edit_fzdx.setText(hcShare.getString("fzdx", ""));
        }
        if (!hcShare.getString("zwlx", "").equals("")) {
            edit_zwlx.setText(hcShare.getString("zwlx", ""));
        }
        if (!hcShare.getString("psnymc", "").equals("")) {
            edit_psnymc.setText(hcShare.getString("psnymc", ""));
        }
        if (!hcShare.getString("beizhu", "").equals("")) {
            edit_beizhu.setText(hcShare.getString("beizhu", ""));
        }
        // The draft is 13 entries joined by $, with 0 for an empty slot, e.g. 0$P$0... where P is
        // a path. The 0 placeholder matters because String.split drops trailing empty strings, so
        // without it empty slots at the end would vanish. The split argument is a regex, hence
        // [$].
        if (!hcShare.getString("photos", "").equals("")) {
            String[] pArr = hcShare.getString("photos", "").split("[$]");
            for (int i = 0; i < pArr.length; i++) {
                if (pArr[i].equals("0")) {
                    imageArr[i] = "";
                } else {
                    imageArr[i] = pArr[i];
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles the back arrow, the upload button and taps on the full-size preview.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.biaoti_title_rightbutton2:
                // Upload is refused without a network, before a fix, when a required field is
                // empty, or when one of the four required fields or the remark contains $. The
                // other fields, such as zjmj, are not checked.
                if (!isNetConnected(DiKuaiNongTianShiYaoZhiJianActivity.this)) {
                    Toast.makeText(DiKuaiNongTianShiYaoZhiJianActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (loc_lat.equals("")) {
                    Toast.makeText(DiKuaiNongTianShiYaoZhiJianActivity.this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edit_xiangmuqu.getText().toString().length() == 0 || edit_hezuoshe.getText().toString().length() == 0 ||
                        edit_name.getText().toString().length() == 0 || edit_dianhua.getText().toString().length() == 0) {
                    Toast.makeText(DiKuaiNongTianShiYaoZhiJianActivity.this, "项目县、合作社、姓名、电话必填", Toast.LENGTH_SHORT).show();
                    return;
                }


                if (edit_xiangmuqu.getText().toString().contains("$") || edit_hezuoshe.getText().toString().contains("$") ||
                        edit_name.getText().toString().contains("$") || edit_dianhua.getText().toString().contains("$")) {
                    Toast.makeText(DiKuaiNongTianShiYaoZhiJianActivity.this, "不能含有$符号", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (edit_beizhu.getText().toString().length() != 0) {
                    if (edit_beizhu.getText().toString().contains("$")) {
                        Toast.makeText(DiKuaiNongTianShiYaoZhiJianActivity.this, "备注不能含有$符号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The overlay and progress bar stay up until one of the result handlers hides
                // them.
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                int i;
                // Scans from upindex, so a retry after a failed photo resumes there, since photos
                // before it already have server paths in upImageArr. Example: slots 0 and 4
                // filled, upindex 0, slot 0 fails; the next click scans from 0 and uploads slot 0,
                // then handler_psucc moves on to 4.
                for (i = upindex; i < imageArr.length; i++) {
                    if (!imageArr[i].equals("")) {
                        upindex = i;
                        break;
                    }
                }
                //如果数组中所有照片都为''或者已经上传完成索引值大于最后一个索引
                if (i == 13 || this.upindex == 13) {
                    upJiBenXinXi();
                } else {
                    uploadImage();
                }
                break;
            case R.id.nongjichezhaopian_bigimage:
                // Swaps in the default drawable before hiding, so the view no longer holds the
                // full-size bitmap from imageclickFun.
                bigImage.setImageResource(R.drawable.moren);
                System.gc();
                bigImage.setVisibility(View.GONE);
                break;
        }
    }

    //上传图片
    private void uploadImage() {
        // Network work runs on a new thread. It only reads imageArr[upindex] and sends a message;
        // the main-thread handlers change state and start the next step.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String postUrl = fuwuqi_url + "FileUploadServlet";
                // The reply is treated as text: the exact retry string 重新上传, or anything that does
                // not split into exactly two comma-separated fields, counts as failure. A
                // two-field reply is passed whole to handler_psucc.
                String res = UploadImageUtil.uploadFile(new File(imageArr[upindex]), postUrl);
                MyLog.e("tag", "res:" + res);
                if (res.equals("重新上传")) {
                    handler_pfail.sendEmptyMessage(2);
                } else {
                    String[] resArr = res.split(",");
                    if (resArr.length == 2) {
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

    //上传基本信息
    private void upJiBenXinXi() {
        // isStop is checked only here, before the thread starts, so a post already under way still
        // delivers its message after the screen closes.
        if (!isStop) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String postUrl = fuwuqi_url + upload_url;
                    String upPhotos = "";
                    // Builds 13 entries joined by $, with 0 for an empty slot. Example: server
                    // paths only in slots 0 and 2, a and b, give a$0$b followed by ten more $0
                    // entries.
                    for (int i = 0; i < upImageArr.length; i++) {
                        if (i == 0) {
                            if (upImageArr[i].equals("")) {
                                upPhotos = "0";
                            } else {
                                upPhotos = upImageArr[i];
                            }
                        } else {
                            if (upImageArr[i].equals("")) {
                                upPhotos += "$0";
                            } else {
                                upPhotos += "$" + upImageArr[i];
                            }
                        }
                    }

                    // Fixed values m=check, id=0, leixing=2 and zuoye=2 go with every post. The
                    // field texts are read from the EditTexts on this background thread.
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("m", "check"));
                    params.add(new BasicNameValuePair("id", "0"));
                    params.add(new BasicNameValuePair("xian", edit_xiangmuqu.getText().toString()));
                    params.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText().toString()));
                    params.add(new BasicNameValuePair("xingming", edit_name.getText().toString()));
                    params.add(new BasicNameValuePair("dianhua", edit_dianhua.getText().toString()));
                    params.add(new BasicNameValuePair("lng", loc_lng));
                    params.add(new BasicNameValuePair("lat", loc_lat));
                    params.add(new BasicNameValuePair("leixing", "2"));
                    params.add(new BasicNameValuePair("zuoye", "2"));
                    params.add(new BasicNameValuePair("biezhu", edit_beizhu.getText().toString()));
                    params.add(new BasicNameValuePair("zjmj", edit_zjmj.getText().toString()));
                    params.add(new BasicNameValuePair("fzdx", edit_fzdx.getText().toString()));
                    params.add(new BasicNameValuePair("zwlx", edit_zwlx.getText().toString()));
                    params.add(new BasicNameValuePair("psnymc", edit_psnymc.getText().toString()));
                    params.add(new BasicNameValuePair("zysj", edit_zysj.getText().toString()));
                    params.add(new BasicNameValuePair("photos", upPhotos));
                    params.add(new BasicNameValuePair("u", uid));

                    // A null or empty reply, a reply without ztm, and unparsable JSON each reach a
                    // main-thread handler that hides the overlay. Only a ztm value goes on to
                    // handler_data.
                    String res = new HttpPostRequest(DiKuaiNongTianShiYaoZhiJianActivity.this).httpPostRequest(postUrl, params);
                    MyLog.e("tag", "结果:" + res);
                    if (res == null || res.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            if (!jsonObject.has("ztm")) {
                                handler_ztm.sendEmptyMessage(1);
                                return;
                            }
                            String ztm = jsonObject.getString("ztm");
                            Message message = new Message();
                            message.obj = ztm;
                            handler_data.sendMessage(message);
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
     * Called by the adapter with the row position. A fix is needed first because the watermark in
     * onActivityResult parses loc_lat and loc_lng. The slot is stored before the permission check,
     * so the grant path in onRequestPermissionsResult captures into the same slot.
     */
    @Override
    public void paizhaoclickFun(int pos) {
        if (loc_lat.equals("")) {
            Toast.makeText(DiKuaiNongTianShiYaoZhiJianActivity.this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
            return;
        }
        index = pos;
            //判断是否授予相机权限
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                //如果没有获得相机权限，去申请操作
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 10086);

            } else {
                //拍照
                Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //创建路径
                File mFile = new File(camera_path);
                if (!mFile.exists()) {
                    // Creates zj_image and any missing parent directories on first use.
                    mFile.mkdirs();
                }
                //命名照片文件
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String str = sdf.format(new Date(System.currentTimeMillis()));
                // MT plus the time to the second, formatted yyyyMMddHHmmss.
                photo_name = "MT" + str + ".jpg";

                //拼接得到file对象
                File fileCameraFile = new File(mFile, photo_name);
                takePhotoIntent.putExtra("orientation", 0);
                // EXTRA_OUTPUT makes the camera write the full image to this file, which
                // onActivityResult then reads back by name.
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileCameraFile));
                startActivityForResult(takePhotoIntent, 102);
            }
    }


    /**
     * 10087 starts GPS updates after the location request, but checks only the fine permission, so
     * a coarse-only grant starts nothing here. 10086 repeats the capture steps of paizhaoclickFun
     * when the camera is granted, using the index stored there.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10087:
                if (locManager != null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
                }
                break;
            case 10086:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    //创建路径
                    File mFile = new File(camera_path);
                    if (!mFile.exists()) {
                        mFile.mkdirs();
                    }
                    //命名照片文件
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    String str = sdf.format(new Date(System.currentTimeMillis()));
                    photo_name = "MT" + str + ".jpg";

                    //拼接得到file对象
                    File fileCameraFile = new File(mFile, photo_name);
                    takePhotoIntent.putExtra("orientation", 0);
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileCameraFile));
                    startActivityForResult(takePhotoIntent, 102);
                } else {
                    Toast.makeText(DiKuaiNongTianShiYaoZhiJianActivity.this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
                }

                break;
        }

    }

    /**
     * Shows the adapter's bitmap over the form until the preview is tapped, which hides it again.
     */
    @Override
    public void imageclickFun(Bitmap bitmap) {
        bigImage.setImageBitmap(bitmap);
        bigImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the slot and the draft untouched.
        if (resultCode == RESULT_OK) {
            // The capture file lives on external storage, so nothing can be read while it is
            // unmounted; the slot stays unchanged.
            boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
            if (!sdCardExist) {
                Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
                return;
            }
            String filePath = camera_path + "/" + photo_name;
            // Decodes a downscaled copy; null means the file is missing or unreadable, and the
            // slot stays unchanged.
            Bitmap srcBitmap = compressImageFromFile(filePath);
            if (srcBitmap == null) {
                Toast.makeText(this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
                return;
            }

            //在照片上绘制坐标水印----------------------------------------------
            Bitmap bm2 = srcBitmap.copy(Bitmap.Config.RGB_565, true);

            // bm2 is a mutable RGB_565 copy, which Canvas needs. The watermark is drawn on it, and
            // bm2 is what gets saved.
            Canvas canvas = new Canvas(bm2);

            canvas.drawBitmap(srcBitmap, 0, 0, null);
            Paint pText = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            pText.setColor(Color.RED);
            pText.setTextSize(26);
            pText.setTypeface(Typeface.create("宋体", Typeface.BOLD));
            pText.setTextAlign(Paint.Align.LEFT);
            double longitudeValue = Double.parseDouble(loc_lng);
            double latitudeValue = Double.parseDouble(loc_lat);
            // Longitude first, then latitude, with four decimals, in red bold 26 px text at x 20,
            // 30 px above the bottom edge. Example: a 1632-pixel-tall image puts the text baseline
            // at y 1602.
            canvas.drawText("坐标: " + String.format("%.4f", longitudeValue) + "," + String.format("%.4f", latitudeValue), 20, srcBitmap.getHeight() - 30, pText);

            canvas.save();
            canvas.restore();
            //----------------------------------------------
            if (!srcBitmap.isRecycled()) {
                srcBitmap.recycle();
                System.gc();
            }

            // 输出文件  
            File picFile = new File(camera_path);
            if (!picFile.exists()) {
                picFile.mkdir();
            }
            // Overwrites the camera's own file with the stamped JPEG at quality 70, so the stored
            // photo is both smaller and watermarked.
            File destFile = new File(picFile, photo_name);

            BufferedOutputStream bos;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(destFile));
                try {
                    bm2.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                    bos.flush();
                } finally {
                    // close runs even if compress or flush throws. Exceptions are only logged, and
                    // the slot is still set to this path below.
                    bos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Storing the path and clearing its server path marks the slot for upload. Moving
            // upindex back to this slot makes the next upload start here, and later slots that
            // were already uploaded are sent again.
            imageArr[index] = camera_path + "/" + photo_name;
            upImageArr[index] = "";
            if (index < upindex) {
                upindex = index;
            }
            mAdapter.notifyDataSetChanged();

            MyLog.e("tag", "照片的路径:" + imageArr[index]);

            // Same 13-entry $ format that onCreate reads back, built from local paths instead of
            // server paths.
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
                        photosStr += "$0";
                    } else {
                        photosStr += "$" + imageArr[i];
                    }
                }
            }
            hcEditor.putString("photos", photosStr);
            hcEditor.commit();

            if (!bm2.isRecycled()) {
                bm2.recycle();
                System.gc();
            }
            if (!srcBitmap.isRecycled()) {
                srcBitmap.recycle();
                System.gc();
            }
        }
    }

    /**
     * The first pass reads only the size; the second decodes with a sample size chosen so the
     * picture comes out near 640 by 480 in its own orientation. The smaller of the two ratios is
     * kept so neither side drops below its target.
     */
    private Bitmap compressImageFromFile(String srcPath) {

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        Bitmap bitmap;
        BitmapFactory.decodeFile(srcPath, newOpts);

        int w = newOpts.outWidth;
        int h = newOpts.outHeight;

        int be;
        int beW;
        // The divisions are on ints and truncate. Example: a 2448x3264 portrait gives 3264/640=5
        // and 2448/480=5, so the sample size is 5. A 4000x3000 landscape gives 3000/480=6 and
        // 4000/640=6, so it is 6.
        if (h > w) {
            be = (int) Math.ceil(h / 640);
            beW = (int) Math.ceil(w / 480);
        } else {
            be = (int) Math.ceil(h / 480);
            beW = (int) Math.ceil(w / 640);
        }
        // 取两个方向中较小的比例
        if (be >= beW) {
            be = beW;
        }
        MyLog.e("tag", "压缩比率:" + be);
        // A ratio of 0 means a side is already under 640 or 480 pixels. That case is decoded at
        // full size.
        if (be > 0)
            newOpts.inSampleSize = be;
        else
            newOpts.inSampleSize = 1;//按原图大小解码

        // RGB_565 uses two bytes per pixel, half of ARGB_8888.
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;

        newOpts.inPurgeable = true;// 同时设置才会有效

        newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
        newOpts.inJustDecodeBounds = false;

        // Any I/O failure is logged and null is returned, which onActivityResult reports to the
        // user.
        try {
            FileInputStream is = new FileInputStream(srcPath);
            bitmap = BitmapFactory.decodeStream(is, null, newOpts);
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
     * 判断网络是否连接
     */
    public boolean isNetConnected(Context context) {
        // Returns false for a null context or no active network; otherwise the active network must
        // be both connected and available.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnected() && mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * These handlers are created on the main thread while the activity is constructed, so their
     * messages run there. A photo failure leaves upindex on the failed slot, so the next click
     * retries from it.
     */
    private Handler handler_pfail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(DiKuaiNongTianShiYaoZhiJianActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Stores the second comma-separated field as the slot's server path, then looks for the next
     * filled slot. Example: filled slots 1 and 6, upindex 1 succeeds; the scan stops at 6 and
     * uploads it. After 6, the scan runs to 13 and the form is posted.
     */
    private Handler handler_psucc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //处理返回的url
            String res = msg.obj + "";
            String[] resArr = res.split(",");
            upImageArr[upindex] = resArr[1];
            int i;
            for (i = upindex + 1; i < imageArr.length; i++) {
                if (!imageArr[i].equals("")) {
                    upindex = i;
                    break;
                }
            }

            //如果数组中所有照片都为''或者已经上传完成索引值大于最后一个索引
            if (i == 13) {
                // Setting 13 before posting means a later click skips every photo upload and
                // reuses upImageArr.
                upindex = 13;
                upJiBenXinXi();
            } else {
                uploadImage();
            }
        }
    };
    /**
     * After any form result, success or not, upindex is 13, so a retry posts the form again
     * without sending the photos again.
     */
    private Handler handler_null = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 13;
            Toast.makeText(DiKuaiNongTianShiYaoZhiJianActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };
    private Handler handler_ztm = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 13;
            Toast.makeText(DiKuaiNongTianShiYaoZhiJianActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Each of the three listed codes shows its own fixed message. 0 clears every draft key,
     * including photos, and closes the screen, while the photo files on storage stay. Any other
     * ztm is shown in the failure toast.
     */
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 13;
            String dataStr = msg.obj + "";
            if (dataStr.equals("001101")) {
                Toast.makeText(DiKuaiNongTianShiYaoZhiJianActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
                return;
            }
            if (dataStr.equals("000103")) {
                Toast.makeText(DiKuaiNongTianShiYaoZhiJianActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
                return;
            }
            if (dataStr.equals("000102")) {
                Toast.makeText(DiKuaiNongTianShiYaoZhiJianActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
                return;
            }
            if (dataStr.equals("0")) {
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
                Toast.makeText(DiKuaiNongTianShiYaoZhiJianActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(DiKuaiNongTianShiYaoZhiJianActivity.this, "ztm为:" + dataStr + ",上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps what onActivityResult and the location checks need if the activity is rebuilt
        // while the camera app is open; imageArr comes back from the photos draft instead.
        outState.putString("photo_name", photo_name);
        outState.putInt("index", index);
        outState.putString("loc_lat", loc_lat);
        outState.putString("loc_lng", loc_lng);
    }

    @Override
    protected void onDestroy() {
        // Blocks any later upJiBenXinXi and stops GPS callbacks before the views go away.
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
