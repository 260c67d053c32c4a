/*
 * Lets a user review and complete one inspection record, picked by the "id" intent extra, and
 * upload it. onCreate starts a GPS fix and fetches the server's copy of the record on a worker
 * thread, and handler_hqsuc fills the form from it; a non-empty locally cached draft value wins
 * for each field. Photos are taken into 13 slots, stamped with the coordinates and saved to
 * external storage. On upload, the pending photos are sent one at a time through a chain of thread
 * and handler steps, and then the form is posted with the photo names the server returned. The
 * worker threads only report back through Handler fields, which update the views on the main
 * thread.
 */
package com.dalterix.rengongzhijian;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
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
import com.dalterix.adapter.DiKuaiShenGengZhiJianJiLuXiangQingBaseAdapter;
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
 * Implements the adapter's listener, so the photo list calls paizhaoclickFun to take a picture for
 * a slot and imageclickFun to show a bitmap full screen.
 */
public class DiKuaiShenGengZhiJianJiLuXiangQingActivity extends BaseActivity implements View.OnClickListener, DiKuaiShenGengZhiJianJiLuXiangQingBaseAdapter.MyDiKuaiSGJLXQZhaoPianListener {
    private TextView biaotiText, rightText1, rightText2;
    private ImageView blackImage, bigImage;
    private TextView text_riqi, text_weizhi, text_weizhi2;
    private EditText edit_xiangmuqu, edit_hezuoshe, edit_name, edit_dianhua, edit_zjmj, edit_zjrq, edit_zysj, edit_beizhu;

    /**
     * Both requests go to the same path under fuwuqi_url; the "m" parameter tells them apart:
     * "find" loads the record and "check" submits it.
     */
    private String huoqu_url = "NZhijian.do";
    private String upload_url = "NZhijian.do";
    private ListView mListView;
    private SharedPreferences hcShare;
    private DiKuaiShenGengZhiJianJiLuXiangQingBaseAdapter mAdapter;
    private View blackView;
    private ProgressBar proBar;
    /**
     * fuwuqi_url is the server prefix for every request; uid is the logged-in user id read from
     * the login preferences and sent as "u".
     */
    private String fuwuqi_url, uid;
    private LocationManager locManager;
    private LocationListener gpsListener;
    private SharedPreferences.Editor hcEditor;
    /**
     * An empty string means no GPS fix yet; upload and picture-taking both refuse to start until
     * the location listener fills these in.
     */
    private String loc_lat = "", loc_lng = "";
    /**
     * Set on the first fix so the address lookup runs once, while later fixes only refresh the
     * coordinate text.
     */
    private boolean isFanMa = false;

    // 地理编码查询
    private GeocodeSearch geocodeSearch;
    /**
     * Local file paths of the captured photos, one per slot, with "" marking an empty slot; the
     * slot number comes from the adapter through paizhaoclickFun.
     */
    private String[] imageArr = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
    /**
     * Slot of the picture being taken; it is saved in onSaveInstanceState because onActivityResult
     * needs it to know where to store the new path.
     */
    private int index;
    private String chuan_id;
    /**
     * File name of the picture in progress, also saved across recreation so onActivityResult can
     * find the camera's output file.
     */
    private String photo_name;
    /**
     * Server-side names for the same 13 slots, filled from the loaded record and from upload
     * replies, and joined into the "photos" parameter of the final post.
     */
    private String[] upImageArr = {"", "", "", "", "", "", "", "", "", "", "", "", ""};
    /**
     * Holds 13 (the slot count) when no photo is waiting, which makes the upload button go
     * straight to the form post.
     */
    private int upindex = 0;// 要上传的是第几张图片
    /**
     * Set in onDestroy; httpData and upJiBenXinXi check it before starting a thread.
     */
    private Boolean isStop = false;
    /**
     * Server values from the loaded record, used only for fields with no cached draft value.
     */
    private String upXian, upHezuoshe, upXingming, upDianhua, upZJMJ, upZYSJ, upZJRQ, upBeizhu;
    /**
     * Photos are written here both by the camera and again after stamping, under the same name.
     */
    private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView adds the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dikuaishengengzhaopian);
        initGeocodeSearch();
        fuwuqi_url = new PublicClass().TDFUWUQI;
        SharedPreferences share = getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE);
        uid = share.getString("userid", "");
        chuan_id = getIntent().getStringExtra("id");
        MyLog.e("tag", "传过来的id----" + chuan_id);
        // Restores what the camera round trip needs if the activity was recreated while the camera
        // app was in front.
        if (savedInstanceState != null) {
            photo_name = savedInstanceState.getString("photo_name");
            index = savedInstanceState.getInt("index");
            loc_lat = savedInstanceState.getString("loc_lat", "");
            loc_lng = savedInstanceState.getString("loc_lng", "");
        }
        // The preference file name ends in the record id, so each record keeps its own draft of
        // fields and photo paths.
        hcShare = getSharedPreferences("dkshengengzjhc" + chuan_id, Context.MODE_PRIVATE);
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
        edit_zjrq = (EditText) findViewById(R.id.nongjichezhaopian_edit_zhijianriqi);
        edit_zysj = (EditText) findViewById(R.id.nongjichezhaopian_edit_zuoyeshijian);
        edit_beizhu = (EditText) findViewById(R.id.nongjichezhaopian_edit_beizhu);

        mListView = (ListView) findViewById(R.id.nongjichezhaopian_listview);
        // The adapter gets both slot arrays; this activity changes them in place and calls
        // notifyDataSetChanged afterwards.
        mAdapter = new DiKuaiShenGengZhiJianJiLuXiangQingBaseAdapter(DiKuaiShenGengZhiJianJiLuXiangQingActivity.this, imageArr, upImageArr, this, fuwuqi_url);
        mListView.setAdapter(mAdapter);
        blackView = (View) findViewById(R.id.nongjichezhaopian_blackview);
        proBar = (ProgressBar) findViewById(R.id.nongjichezhaopian_probar);
        bigImage = (ImageView) findViewById(R.id.nongjichezhaopian_bigimage);
        bigImage.setOnClickListener(this);
        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only a warning; the GPS listener is still registered below, and fixes arrive once the
        // provider is turned on.
        if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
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
                // Locale.US keeps "." as the decimal mark, because fanbianmaFun and
                // onActivityResult later read these strings back with Double.parseDouble.
                loc_lat = String.format(Locale.US, "%.6f", location.getLatitude());
                loc_lng = String.format(Locale.US, "%.6f", location.getLongitude());
                text_weizhi.setText("定位(GPS):" + loc_lat + "---" + loc_lng);
                MyLog.e("tag", loc_lat + "--" + loc_lng);
                if (!isFanMa) {
                    isFanMa = true;
                    fanbianmaFun();
                }
            }
        };
        // Without either location permission it is asked for, and onRequestPermissionsResult
        // starts GPS under 10087 once granted; the rest of onCreate runs either way.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10087);
        } else {
            // Asks GPS for updates at most every 2000 ms with no minimum distance, so the
            // coordinates keep refreshing while the user stands still.
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
        }
        // Placeholder text that the first fix replaces.
        text_weizhi.setText("GPS定位中......");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        Date curDate = new Date(System.currentTimeMillis());
        text_riqi.setText("日期:" + formatter.format(curDate));
        // The overlay and spinner block the form until one of the three load handlers hides them;
        // with no network they are hidden at once and nothing is fetched.
        blackView.setVisibility(View.VISIBLE);
        proBar.setVisibility(View.VISIBLE);
        if (!isNetConnected(this)) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
        } else {
            httpData();
        }
        edit_xiangmuqu.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change commits the field's whole text under its own key; handler_hqsuc
                // reads these keys back and handler_data blanks them after a successful upload.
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
        edit_zjrq.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("zjrq", edit_zjrq.getText().toString());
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
    }

    private void fanbianmaFun() {
        // Only called from the location listener after both strings are set, so the parse never
        // sees the empty start value.
        reverseGeocode(Double.parseDouble(loc_lat), Double.parseDouble(loc_lng));
    }

    /**
     * 初始化GeocodeSearch
     */
    private void initGeocodeSearch() {
        try {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                }

                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    // Only rCode 1000 with a non-null address counts as success; any other code or
                    // a missing address shows the failure text.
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

    private void reverseGeocode(double lat, double lon) {
        // The fix comes from GPS in WGS-84; it is converted to GCJ-02 before the query, which is
        // marked as that coordinate type through GeocodeSearch.AMAP.
        LatLng gcj02 = CoordinateConverterUtil.wgs84ToGCJ02(lat, lon);
        LatLonPoint latLonPoint = new LatLonPoint(gcj02.latitude, gcj02.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        // Returns at once; the address arrives later in onRegeocodeSearched from
        // initGeocodeSearch.
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onClick(View v) {
        // Handles the back arrow, the upload button and a tap on the full-screen preview; the
        // other title button is hidden in onCreate and does nothing.
        switch (v.getId()) {
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.biaoti_title_rightbutton1:
                break;
            case R.id.biaoti_title_rightbutton2:
                // The checks run in order: network, then location, then the four required fields,
                // then the "$" character, and the first one that fails stops the upload.
                if (!isNetConnected(DiKuaiShenGengZhiJianJiLuXiangQingActivity.this)) {
                    Toast.makeText(DiKuaiShenGengZhiJianJiLuXiangQingActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (loc_lat.equals("")) {
                    Toast.makeText(DiKuaiShenGengZhiJianJiLuXiangQingActivity.this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only these four fields are required; area, date, work time and remarks may be
                // empty.
                if (edit_xiangmuqu.getText().toString().length() == 0 || edit_hezuoshe.getText().toString().length() == 0 || edit_name.getText().toString().length() == 0 || edit_dianhua.getText().toString().length() == 0) {
                    Toast.makeText(DiKuaiShenGengZhiJianJiLuXiangQingActivity.this, "项目县、合作社、姓名、电话必填", Toast.LENGTH_SHORT).show();
                } else {
                    // "$" is the same character that separates the 13 slots in the photos strings
                    // sent and cached by this class.
                    if (edit_xiangmuqu.getText().toString().contains("$") || edit_hezuoshe.getText().toString().contains("$") || edit_name.getText().toString().contains("$") || edit_dianhua.getText().toString().contains("$")) {
                        Toast.makeText(DiKuaiShenGengZhiJianJiLuXiangQingActivity.this, "不能含有$符号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (edit_beizhu.getText().toString().length() != 0 && edit_beizhu.getText().toString().contains("$")) {
                        Toast.makeText(DiKuaiShenGengZhiJianJiLuXiangQingActivity.this, "备注不能含有$符号", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // From here the overlay stays until a failure handler or handler_data hides
                    // it.
                    blackView.setVisibility(View.VISIBLE);
                    proBar.setVisibility(View.VISIBLE);
                    int i;
                    // Finds the first slot at or after upindex that holds a local photo; for
                    // example, with photos in slots 2 and 5 and upindex 0, upindex becomes 2.
                    for (i = upindex; i < imageArr.length; i++) {
                        if (!imageArr[i].equals("")) {
                            upindex = i;
                            break;
                        }
                    }
                    // i reaches 13 when no photo is pending, and upindex is already 13 after an
                    // earlier post, in which case the loop never runs; either way only the form is
                    // posted.
                    if (i == 13 || this.upindex == 13) {
                        upJiBenXinXi();
                    } else {
                        this.uploadImage();
                    }
                }
                break;
            case R.id.nongjichezhaopian_bigimage:
                // Replacing the preview with the default drawable drops the reference to the
                // enlarged bitmap before the view is hidden.
                bigImage.setImageResource(R.drawable.moren);
                System.gc();
                bigImage.setVisibility(View.GONE);
                break;
        }
    }

    private void uploadImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String uploadUrlStr = fuwuqi_url + "FileUploadServlet";
                // Runs on a worker thread and reads imageArr[upindex]; upindex only moves in
                // handler_psucc, so it stays fixed while this thread runs.
                String res = UploadImageUtil.uploadFile(new File(imageArr[upindex]), uploadUrlStr);
                MyLog.e("tag", "res:" + res);
                // The util's retry marker, or a reply that does not split into exactly two comma
                // parts, is treated as a failed upload.
                if (res.equals("重新上传")) {
                    handler_pfail.sendEmptyMessage(2);
                } else {
                    // For a reply like "x,y", the second part "y" becomes the slot's server name
                    // in handler_psucc.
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
     * upindex is left on the failing slot, so the next tap resumes from that photo, and names
     * already returned for earlier slots in upImageArr are kept.
     */
    private Handler handler_pfail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(DiKuaiShenGengZhiJianJiLuXiangQingActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Each success stores the returned name and then either starts the next upload or posts the
     * form, so the photos go up strictly one after another.
     */
    private Handler handler_psucc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String[] rtmArr = ((String) msg.obj).split(",");
            upImageArr[upindex] = rtmArr[1];
            int i;
            // Searches only after the slot just finished; for example, with photos in slots 2 and
            // 5, finishing slot 2 moves upindex to 5, and finishing 5 leaves i at 13.
            for (i = upindex + 1; i < imageArr.length; i++) {
                if (!imageArr[i].equals("")) {
                    upindex = i;
                    break;
                }
            }
            // Setting upindex to 13 records that no photo is pending, so a later tap posts the
            // form without uploading the photos again.
            if (i == 13) {
                upindex = 13;
                upJiBenXinXi();
            } else {
                uploadImage();
            }
        }
    };

    private void upJiBenXinXi() {// 上传全部数据
        // The post is skipped after onDestroy; the overlay then stays up, but the activity is
        // already finishing.
        if (!isStop) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url_up = fuwuqi_url + upload_url;
                    String imageArr_up = "";
                    // Joins the 13 server names with "$" and sends "0" for empty slots; with only
                    // slot 2 uploaded as "b", the result is "0$0$b$0$0$0$0$0$0$0$0$0$0".
                    for (int i = 0; i < upImageArr.length; i++) {
                        if (i == 0) {
                            if (upImageArr[i].equals("")) {
                                imageArr_up = "0";
                            } else {
                                imageArr_up = upImageArr[i];
                            }
                        } else {
                            if (upImageArr[i].equals("")) {
                                imageArr_up = imageArr_up + "$0";
                            } else {
                                imageArr_up = imageArr_up + "$" + upImageArr[i];
                            }
                        }
                    }
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // Same endpoint as httpData, but "check" submits the record; leixing and zuoye
                    // carry the same fixed values used by the "find" query.
                    params.add(new BasicNameValuePair("m", "check"));
                    params.add(new BasicNameValuePair("id", chuan_id));
                    params.add(new BasicNameValuePair("xian", edit_xiangmuqu.getText().toString()));
                    params.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText().toString()));
                    params.add(new BasicNameValuePair("xingming", edit_name.getText().toString()));
                    params.add(new BasicNameValuePair("dianhua", edit_dianhua.getText().toString()));
                    params.add(new BasicNameValuePair("lng", loc_lng));
                    params.add(new BasicNameValuePair("lat", loc_lat));
                    params.add(new BasicNameValuePair("leixing", "2"));
                    params.add(new BasicNameValuePair("zuoye", "8"));
                    params.add(new BasicNameValuePair("biezhu", edit_beizhu.getText().toString()));
                    params.add(new BasicNameValuePair("zjmj", edit_zjmj.getText().toString()));
                    params.add(new BasicNameValuePair("zjrq", edit_zjrq.getText().toString()));
                    params.add(new BasicNameValuePair("zysj", edit_zysj.getText().toString()));
                    params.add(new BasicNameValuePair("photos", imageArr_up));
                    params.add(new BasicNameValuePair("u", uid));
                    // The form text is read on the worker thread right when the request is built,
                    // so the values from the moment of the tap are not kept.
                    String result = new HttpPostRequest(DiKuaiShenGengZhiJianJiLuXiangQingActivity.this).httpPostRequest(url_up, params);
                    MyLog.e("tag", "结果:" + result);
                    // A null or empty reply goes to handler_null, and a reply with no "ztm" or one
                    // that is not JSON goes to handler_ztm.
                    if (result == null || result.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                    } else {
                        try {
                            JSONObject obj = new JSONObject(result);
                            if (obj.has("ztm")) {
                                String ztm = obj.getString("ztm");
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

    /**
     * Each result handler after the post sets upindex to 13, so a retry posts the form again
     * without uploading the photos again.
     */
    private Handler handler_null = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 13;
            Toast.makeText(DiKuaiShenGengZhiJianJiLuXiangQingActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };

    private Handler handler_ztm = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 13;
            Toast.makeText(DiKuaiShenGengZhiJianJiLuXiangQingActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * A "ztm" of "0" is the only success: the draft keys are set to "", which handler_hqsuc treats
     * as no draft, and the activity closes.
     */
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 13;
            String ztm = (String) msg.obj;
            // These ztm values each have their own message; any other value that is not "0" is
            // shown as is with a failure note.
            if (ztm.equals("001101")) {
                Toast.makeText(DiKuaiShenGengZhiJianJiLuXiangQingActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
            } else if (ztm.equals("000103")) {
                Toast.makeText(DiKuaiShenGengZhiJianJiLuXiangQingActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
            } else if (ztm.equals("000102")) {
                Toast.makeText(DiKuaiShenGengZhiJianJiLuXiangQingActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
            } else if (ztm.equals("0")) {
                hcEditor.putString("xian", "");
                hcEditor.putString("hezuoshe", "");
                hcEditor.putString("name", "");
                hcEditor.putString("dianhua", "");
                hcEditor.putString("zjmj", "");
                hcEditor.putString("zysj", "");
                hcEditor.putString("zjrq", "");
                hcEditor.putString("beizhu", "");
                hcEditor.putString("photos", "");
                hcEditor.commit();
                Toast.makeText(DiKuaiShenGengZhiJianJiLuXiangQingActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(DiKuaiShenGengZhiJianJiLuXiangQingActivity.this, "ztm为:" + ztm + ",上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void paizhaoclickFun(int index) {
        // The stamp in onActivityResult parses loc_lat and loc_lng, so no picture can be taken
        // before a fix exists.
        if (loc_lat.equals("")) {
            Toast.makeText(DiKuaiShenGengZhiJianJiLuXiangQingActivity.this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the permission request, so the grant path in onRequestPermissionsResult
        // writes the picture to the same slot.
        this.index = index;
        // Runtime permission is only checked on API 23 and above; on older devices the camera
        // starts at once.
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10086);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File out = new File(camera_path);
            if (!out.exists()) {
                out.mkdirs();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Date curDate = new Date(System.currentTimeMillis());
            // The name is "MT" plus the current time to the second, for example
            // MT20240101083015.jpg for 08:30:15.
            photo_name = "MT" + sdf.format(curDate) + ".jpg";
            File file = new File(out, photo_name);
            intent.putExtra("orientation", 0);
            // The camera writes the full-size picture to this file, and onActivityResult finds it
            // through camera_path and photo_name rather than through the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, 102);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On grant, the camera starts with the same steps as in paizhaoclickFun; on denial, only a
        // message is shown.
        if (requestCode == 10086) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File out = new File(camera_path);
                if (!out.exists()) {
                    out.mkdirs();
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                Date curDate = new Date(System.currentTimeMillis());
                photo_name = "MT" + sdf.format(curDate) + ".jpg";
                File file = new File(out, photo_name);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(intent, 102);
            } else {
                Toast.makeText(DiKuaiShenGengZhiJianJiLuXiangQingActivity.this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 10087) {
            // The location request from onCreate asks for both permissions, but GPS is started
            // here only if fine location was granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
            }
        }
    }

    @Override
    public void imageclickFun(Bitmap bitmap) {
        // Shows the bitmap from the adapter full screen; a tap on it, handled in onClick, hides it
        // again.
        bigImage.setImageBitmap(bitmap);
        bigImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode alone; the camera, started with request code 102, is the
        // only activity this class starts for a result.
        switch (resultCode) {
            case RESULT_OK:
                boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                if (!sdCardExist) {
                    Toast.makeText(DiKuaiShenGengZhiJianJiLuXiangQingActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Decodes the saved picture at reduced size; null means the file could not be
                // opened or decoded.
                Bitmap tempbitmap = compressImageFromFile(camera_path + "/" + photo_name);
                if (tempbitmap == null) {
                    Toast.makeText(DiKuaiShenGengZhiJianJiLuXiangQingActivity.this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The copy is mutable, so the Canvas can draw on it; text is drawn on the copy,
                // and only the copy is saved.
                Bitmap tempbitmap2 = tempbitmap.copy(Config.RGB_565, true);
                Canvas canvas = new Canvas(tempbitmap2);
                canvas.drawBitmap(tempbitmap, 0, 0, null);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
                paint.setColor(Color.RED);
                paint.setTextSize(26);
                paint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
                paint.setTextAlign(Paint.Align.LEFT);
                // Both strings come from the Locale.US format in the location listener, so they
                // parse back to numbers here.
                double lng = Double.parseDouble(loc_lng);
                double lat = Double.parseDouble(loc_lat);
                String lng_s = String.format("%.4f", lng);
                String lat_s = String.format("%.4f", lat);
                // The stamp is red, 26 px bold text, placed 20 px from the left and 30 px above
                // the bottom edge, with coordinates cut to 4 decimals, for example 116.397128
                // becomes 116.3971.
                canvas.drawText("坐标: " + lng_s + "," + lat_s, 20, tempbitmap.getHeight() - 30, paint);
                canvas.save();
                canvas.restore();
                // The decoded original is no longer needed once the copy has been drawn on, so its
                // pixel memory is freed here.
                if (!tempbitmap.isRecycled()) {
                    tempbitmap.recycle();
                    System.gc();
                }
                File out = new File(camera_path);
                if (!out.exists()) {
                    out.mkdir();
                }
                File file = new File(out, photo_name);
                BufferedOutputStream bos;
                try {
                    // Overwrites the camera's full-size file with the stamped, reduced JPEG at
                    // quality 70; write errors are only logged, and the slot still records the
                    // path.
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    try {
                        tempbitmap2.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The slot path is stored even when it replaces an earlier photo in the same slot.
                imageArr[index] = camera_path + "/" + photo_name;
                // A new photo in a slot before upindex moves upindex back, so the next upload
                // starts there; for example, after a finished post (upindex 13), retaking slot 4
                // makes upindex 4.
                if (index < upindex) {
                    upindex = index;
                }
                mAdapter.notifyDataSetChanged();
                MyLog.e("tag", "照片的路径:" + imageArr[index]);
                // Same "$" and "0" encoding as the post in upJiBenXinXi, but with local paths;
                // handler_hqsuc reads it back on the next visit.
                String imageStr = "";
                for (int i = 0; i < imageArr.length; i++) {
                    if (i == 0) {
                        if (imageArr[i].equals("")) {
                            imageStr = "0";
                        } else {
                            imageStr = imageArr[i];
                        }
                    } else {
                        if (imageArr[i].equals("")) {
                            imageStr = imageStr + "$0";
                        } else {
                            imageStr = imageStr + "$" + imageArr[i];
                        }
                    }
                }
                // Saved right away, so photos taken but not yet uploaded survive leaving the
                // screen.
                hcEditor.putString("photos", imageStr);
                hcEditor.commit();
                if (!tempbitmap2.isRecycled()) {
                    tempbitmap2.recycle();
                    System.gc();
                }
                if (!tempbitmap.isRecycled()) {
                    tempbitmap.recycle();
                    System.gc();
                }
                break;
            default:
                break;
        }
    }

    private Bitmap compressImageFromFile(String srcPath) {
        try {
            // First pass: with inJustDecodeBounds set, only the picture's size is read into
            // outWidth and outHeight, and no pixels are loaded.
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;// 只读边,不读内容
            BitmapFactory.decodeFile(srcPath, newOpts);

            int w = newOpts.outWidth;
            int h = newOpts.outHeight;
            // 长边按640、短边按480计算缩放比，取两者中较小的一个
            int be;
            int w_b;
            if (h > w) {
                // The divisions are integer divisions, so ceil sees a whole number; for a
                // 3000x4000 portrait, be = 4000/640 = 6 and w_b = 3000/480 = 6.
                be = (int) Math.ceil(h / 640);
                w_b = (int) Math.ceil(w / 480);
            } else {
                be = (int) Math.ceil(h / 480);
                w_b = (int) Math.ceil(w / 640);
            }
            // For a 4000x3000 landscape, be = 3000/480 = 6 and w_b = 4000/640 = 6, so the smaller
            // ratio, 6, is used.
            if (be >= w_b) {
                be = w_b;
            }
            MyLog.e("tag", "压缩比率:" + be);
            // A ratio of 0, which either side below its limit yields, decodes the photo at full
            // size.
            if (be > 0) {
                newOpts.inSampleSize = be;
            } else {
                newOpts.inSampleSize = 1;
            }
            // RGB_565 uses 2 bytes per pixel and keeps no alpha, half the memory of the default
            // ARGB_8888 format.
            newOpts.inPreferredConfig = Config.RGB_565;
            newOpts.inPurgeable = true;
            newOpts.inInputShareable = true;
            newOpts.inJustDecodeBounds = false;
            // Second pass with inJustDecodeBounds off decodes the pixels at the chosen sample
            // size; the decoder may round that size down to a power of two.
            FileInputStream fis = new FileInputStream(srcPath);
            Bitmap bitmap = BitmapFactory.decodeStream(fis, null, newOpts);
            fis.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after a file error; the caller treats null as a failed read.
        return null;
    }

    private void httpData() {
        // No request is made after onDestroy.
        if (!isStop) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = fuwuqi_url + huoqu_url;
                    MyLog.e("tag", "获取url:" + url);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("m", "find"));
                    params.add(new BasicNameValuePair("leixing", "2"));
                    params.add(new BasicNameValuePair("zuoye", "8"));
                    params.add(new BasicNameValuePair("id", chuan_id));
                    params.add(new BasicNameValuePair("u", uid));
                    // Asks for the first page of up to 30 entries, but only the first element of
                    // "data" is used below.
                    params.add(new BasicNameValuePair("pageNo", "1"));
                    params.add(new BasicNameValuePair("pageSize", "30"));
                    String result = new HttpPostRequest(DiKuaiShenGengZhiJianJiLuXiangQingActivity.this).httpPostRequest(url, params);
                    MyLog.e("tag", "返回数据:" + result);
                    if (result == null || result.length() == 0) {
                        handler_hqnull.sendEmptyMessage(0);
                    } else {
                        try {
                            JSONObject obj = new JSONObject(result);
                            // Any ztm other than "0", a missing "data" or "ztm" key, or a reply
                            // that is not JSON goes to handler_hqztm.
                            if (obj.has("ztm") && obj.getString("ztm").equals("0")) {
                                JSONArray arr = obj.getJSONArray("data");
                                // The up* fields are written on this worker thread and read in
                                // handler_hqsuc, which runs only after this message is sent.
                                JSONObject item = arr.getJSONObject(0);
                                upXian = item.getString("xian");
                                upHezuoshe = item.getString("hezuoshe");
                                upXingming = item.getString("xingming");
                                upDianhua = item.getString("dianhua");
                                upZJMJ = item.getString("zjmj");
                                upZYSJ = item.getString("zysj");
                                upZJRQ = item.getString("zjrq");
                                upBeizhu = item.getString("biezhu");
                                String photos = item.getString("photos");
                                // The "$" is wrapped in a character class because split takes a
                                // regex, where a bare "$" matches the end of the input.
                                String[] photosArr = photos.split("[$]");
                                // Position i in the server string maps to slot i; "0" entries
                                // leave the slot as it was, and other names are copied into
                                // upImageArr.
                                for (int i = 0; i < photosArr.length; i++) {
                                    if (!photosArr[i].equals("0")) {
                                        upImageArr[i] = photosArr[i];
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
                    }
                }
            }).start();
        }
    }

    private Handler handler_hqnull = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(DiKuaiShenGengZhiJianJiLuXiangQingActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
        }
    };

    private Handler handler_hqztm = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(DiKuaiShenGengZhiJianJiLuXiangQingActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
        }
    };

    private Handler handler_hqsuc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
            // Each field takes the cached draft value if it is non-empty, and otherwise the server
            // value; a cleared draft therefore shows the server value again.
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
            // Local paths come only from the draft cache, where "0" marks an empty slot; the
            // server's "photos" went into upImageArr instead.
            if (!hcShare.getString("photos", "").equals("")) {
                String imageStr = hcShare.getString("photos", "");
                String[] imageArr2 = imageStr.split("[$]");
                for (int i = 0; i < imageArr2.length; i++) {
                    if (imageArr2[i].equals("0")) {
                        imageArr[i] = "";
                    } else {
                        imageArr[i] = imageArr2[i];
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Returns true only for a non-null context whose active network is both connected and
     * available.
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

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These four values let onActivityResult find and stamp the picture if the system
        // recreates the activity during the camera round trip.
        outState.putString("photo_name", photo_name);
        outState.putInt("index", index);
        outState.putString("loc_lat", loc_lat);
        outState.putString("loc_lng", loc_lng);
    }

    @Override
    protected void onDestroy() {
        // Stops new requests from starting; threads already running still finish and post to their
        // handlers.
        isStop = true;
        if (locManager != null) {
            // Stops GPS updates, so the listener no longer touches the views of a destroyed
            // activity.
            locManager.removeUpdates(gpsListener);
            locManager = null;
        }
        if (gpsListener != null) {
            gpsListener = null;
        }
        super.onDestroy();
    }
}
