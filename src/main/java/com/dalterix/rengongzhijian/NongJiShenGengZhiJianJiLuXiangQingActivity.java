/*
 * Shows one machinery quality-check record with editable fields and 13 photo slots, and uploads
 * it. onCreate starts GPS and runs httpData, whose handler fills the fields, preferring a
 * per-record draft in SharedPreferences over the server values. The first GPS fix triggers one
 * reverse geocode, and a fix is required before a photo can be taken or an upload started. Each
 * photo is downsampled, stamped with its coordinates and recorded in imageArr and the draft.
 * Upload sends the photos one at a time, with upindex as the shared cursor and the handlers
 * chaining each step on the main thread, then posts the basic info.
 */
package com.dalterix.rengongzhijian;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
 * The adapter reports photo taps through paizhaoclickFun and thumbnail taps through imageclickFun.
 * The title-bar buttons and the enlarged image use onClick.
 */
public class NongJiShenGengZhiJianJiLuXiangQingActivity extends BaseActivity implements View.OnClickListener,NongJiShenGengZhiJianJiLuXiangQingBaseAdapter.MyNongJiSGJLXQZhaoPianListener {

    private TextView biaotiText,rightText2,rightText1;
    private ImageView blackImage,bigImage;
    private TextView text_riqi,text_weizhi,text_weizhi2;
    private EditText edit_xiangmuqu,edit_hezuoshe,edit_name,edit_dianhua,edit_beizhu;
    private ListView mListView;
    private NongJiShenGengZhiJianJiLuXiangQingBaseAdapter mAdapter;
    /**
     * Both URLs name the same endpoint; the "m" parameter tells them apart: "find" in httpData and
     * "check" in upJiBenXinXi.
     */
    private String huoqu_url="NZhijian.do";//获取记录信息的url
    private String upload_url="NZhijian.do";//上传图片基本信息的url
    /**
     * chuan_id comes from the "id" intent extra and keys both the server requests and the draft
     * file name. fuwuqi_url is the prefix for every request URL.
     */
    private String chuan_id,fuwuqi_url;
    /**
     * The up* strings hold the fields loaded by httpData. handler_hqsuc uses each one only when
     * the matching draft entry is empty.
     */
    private String uid,upXian,upHezuoshe,upXingming,upDianhua,upBeizhu;
    /**
     * The dark overlay and progress bar are shown while a request runs and hidden by the failure
     * and result handlers.
     */
    private View blackView;
    private ProgressBar proBar;

    private LocationManager locManager;//GPS
    /**
     * An empty string means no fix yet. paizhaoclickFun and the upload button both refuse to
     * proceed in that state.
     */
    private String loc_lat="",loc_lng="";
    private LocationListener gpsListener;
    private GeocodeSearch geocodeSearch;
    /**
     * Set on the first fix so that reverse geocoding runs once per activity instance, not every 2
     * seconds.
     */
    private boolean isFanMa=false;

    /**
     * Holds a local file path per photo slot, with "" for an empty slot. The length of 13 is what
     * the "i==13" end tests elsewhere rely on.
     */
    private String[] imageArr={"","","","","","","","","","","","","",};
    /**
     * Holds the name the server returned for each uploaded or previously stored photo, with "" for
     * none. upJiBenXinXi sends this array, not the local paths.
     */
    private String[] upImageArr={"","","","","","","","","","","","","",};
    /**
     * upindex is the next slot to upload; 13 means the image pass is done. index is the slot being
     * photographed, and it is saved across recreation so onActivityResult fills the right slot.
     */
    private int upindex=0,index;
    /**
     * Set in onDestroy; httpData and upJiBenXinXi check it before starting a thread.
     */
    private Boolean isStop=false;
    private SharedPreferences hcShare;
    private SharedPreferences.Editor hcEditor;
    //拍照的
    private static final int PHOTO_REQUEST_CAREMA = 102;
    /**
     * Camera output directory on external storage. photo_name is regenerated for each shot and
     * saved in onSaveInstanceState.
     */
    private String photo_name,camera_path= Environment.getExternalStorageDirectory() + "/zj_image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The activity can be recreated while the camera app is in front. The restored photo_name,
        // index and coordinates are what onActivityResult needs to find the file, choose the slot
        // and draw the stamp.
        if (savedInstanceState!=null){
            photo_name=savedInstanceState.getString("photo_name");
            index=savedInstanceState.getInt("index");
            // Defaulting to "" keeps the "not located yet" meaning when no value was saved.
            loc_lat=savedInstanceState.getString("loc_lat","");
            loc_lng=savedInstanceState.getString("loc_lng","");
            // The photos taken so far, so that the draft written in onActivityResult keeps them.
            String[] jiuImageArr=savedInstanceState.getStringArray("imageArr");
            if (jiuImageArr!=null){
                imageArr=jiuImageArr;
            }
        }
        setContentView(R.layout.nongjicheshengengzhaopian);

        // Created before GPS updates start, so geocodeSearch exists by the time the first fix
        // calls fanbianmaFun.
        initGeocodeSearch();

        fuwuqi_url=new PublicClass().TDFUWUQI;
        SharedPreferences userShare=getSharedPreferences("rgzjzhlogin_success", Activity.MODE_PRIVATE);
        // Sent as "u" with every request; it is "" if no login value is stored.
        uid=userShare.getString("userid", "");

        chuan_id=getIntent().getStringExtra("id");

        MyLog.e("tag","传过来的id----"+chuan_id);
        // Uses one preferences file per record id, so drafts for different records never overwrite
        // each other.
        hcShare=getSharedPreferences("njshengengzjhc"+chuan_id, Activity.MODE_PRIVATE);
        hcEditor=hcShare.edit();

        biaotiText= (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("质检农机");

        blackImage= (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);

        // The view with id rightbutton2 is the upload button; the one with id rightbutton1 is
        // hidden.
        rightText1=(TextView) findViewById(R.id.biaoti_title_rightbutton2);
        rightText1.setText("上传");
        rightText1.setOnClickListener(this);
        rightText2=(TextView) findViewById(R.id.biaoti_title_rightbutton1);
        rightText2.setVisibility(View.GONE);

        text_riqi= (TextView) findViewById(R.id.nongjichezhaopian_text_riqi);
        text_weizhi= (TextView) findViewById(R.id.nongjichezhaopian_text_weizhi);
        text_weizhi2= (TextView) findViewById(R.id.nongjichezhaopian_text_weizhi2);
        edit_xiangmuqu= (EditText) findViewById(R.id.nongjichezhaopian_edit_xiangmuqu);
        edit_hezuoshe= (EditText) findViewById(R.id.nongjichezhaopian_edit_hezuoshe);
        edit_name= (EditText) findViewById(R.id.nongjichezhaopian_edit_jizhuname);
        edit_dianhua= (EditText) findViewById(R.id.nongjichezhaopian_edit_dianhua);
        edit_beizhu= (EditText) findViewById(R.id.nongjichezhaopian_edit_beizhu);
        mListView= (ListView) findViewById(R.id.nongjichezhaopian_listview);
        // The adapter receives both path arrays and this activity as its listener, before any data
        // is loaded.
        mAdapter=new NongJiShenGengZhiJianJiLuXiangQingBaseAdapter(this,imageArr, upImageArr, this, fuwuqi_url);
        mListView.setAdapter(mAdapter);

        blackView=findViewById(R.id.nongjichezhaopian_blackview);
        proBar=(ProgressBar) findViewById(R.id.nongjichezhaopian_probar);
        bigImage= (ImageView) findViewById(R.id.nongjichezhaopian_bigimage);
        bigImage.setOnClickListener(this);


        //GPS定位的
        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only warns. The listener is still registered below and simply receives no fixes until
        // GPS is turned on.
        if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            Toast.makeText(NongJiShenGengZhiJianJiLuXiangQingActivity.this,"请打开GPS定位",Toast.LENGTH_LONG).show();
        }
        // Each fix is formatted to six decimals with Locale.US so that the decimal separator is
        // '.', which Double.parseDouble in fanbianmaFun and onActivityResult requires. For
        // example, 39.9042 becomes "39.904200".
        gpsListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                loc_lat=String.format(Locale.US,"%.6f",location.getLatitude());
                loc_lng=String.format(Locale.US,"%.6f",location.getLongitude());
                text_weizhi.setText("定位(GPS):"+loc_lat+"---"+loc_lng);
                MyLog.e("tag",loc_lat+"--"+loc_lng);
                if (!isFanMa){
                    isFanMa=true;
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
        // If neither location permission is held, registration is deferred to
        // onRequestPermissionsResult with code 10010. Otherwise GPS updates are requested every
        // 2000 ms with a 0 m minimum distance.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},10010);
        }else {
        locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
        text_weizhi.setText("GPS定位中......");
        }

        // Shows today's date as year.month.day. It is display only and is not part of the upload.
        SimpleDateFormat sdf   =   new   SimpleDateFormat( "yyyy.MM.dd");
        Date curDate =   new   Date(System.currentTimeMillis());//获取当前时间
        String   str   =   sdf.format(curDate);
        text_riqi.setText("日期:"+str);

        // Without a network the overlay is hidden right away and httpData is skipped, so
        // handler_hqsuc never runs and the saved draft is not put back into the fields.
        blackView.setVisibility(View.VISIBLE);
        proBar.setVisibility(View.VISIBLE);

        if (!isNetConnected(NongJiShenGengZhiJianJiLuXiangQingActivity.this)){
            Toast.makeText(NongJiShenGengZhiJianJiLuXiangQingActivity.this,"请连接网络",Toast.LENGTH_LONG).show();
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
        }else {
            httpData();
        }


        //添加项目区的监听，
        edit_xiangmuqu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                hcEditor.putString("xian",edit_xiangmuqu.getText().toString());
                hcEditor.commit();
            }
        });
        //添加合作社的监听，
        edit_hezuoshe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                hcEditor.putString("hezuoshe",edit_hezuoshe.getText().toString());
                hcEditor.commit();
            }
        });
        //添加姓名的监听，
        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                hcEditor.putString("name",edit_name.getText().toString());
                hcEditor.commit();
            }
        });
        //添加电话的监听，
        edit_dianhua.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                hcEditor.putString("dianhua",edit_dianhua.getText().toString());
                hcEditor.commit();
            }
        });
        //添加备注的监听，
        edit_beizhu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                hcEditor.putString("beizhu",edit_beizhu.getText().toString());
                hcEditor.commit();
            }
        });

    }

    //初始化反编码
    private void initGeocodeSearch() {
        // Registers the callback that writes the formatted address into text_weizhi2. A
        // non-success code or an empty result shows the failure text instead.
        try {
            geocodeSearch = new GeocodeSearch(NongJiShenGengZhiJianJiLuXiangQingActivity.this);
            // 设置反编码回调
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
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
                public void onGeocodeSearched(GeocodeResult result, int i) {
                }
            });
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    //反编码的
    private void fanbianmaFun(){
        // loc_lat and loc_lng are assigned in the listener just before this call, so both parse.
        reverseGeocode(Double.parseDouble(loc_lat),Double.parseDouble(loc_lng));
    }
    //反编码的
    private void reverseGeocode(double latitude, double longitude) {
        // The raw GPS fix is WGS-84, but the query is tagged GeocodeSearch.AMAP, so it is
        // converted to GCJ-02 first. The search radius is 200 m.
        LatLng gcj02=CoordinateConverterUtil.wgs84ToGCJ02(latitude, longitude);
        LatLonPoint latLonPoint = new LatLonPoint(gcj02.latitude, gcj02.longitude);//角度
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200f,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        // Non-blocking; the answer arrives in onRegeocodeSearched from initGeocodeSearch.
        geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.biaoti_title_rightbutton2://上传
                // The checks run in this order: network, location fix, the four required fields,
                // then "$" in any field. The first failure shows a toast and returns before the
                // overlay appears.
                if (!isNetConnected(NongJiShenGengZhiJianJiLuXiangQingActivity.this)){
                    Toast.makeText(NongJiShenGengZhiJianJiLuXiangQingActivity.this,"请连接网络",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (loc_lat.equals("")){
                    Toast.makeText(NongJiShenGengZhiJianJiLuXiangQingActivity.this,"正在定位中,请稍等",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edit_xiangmuqu.getText().toString().length()==0||edit_hezuoshe.getText().toString().length()==0
                        ||edit_name.getText().toString().length()==0||edit_dianhua.getText().toString().length()==0){
                    Toast.makeText(NongJiShenGengZhiJianJiLuXiangQingActivity.this,"项目县、合作社、姓名、电话必填",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edit_xiangmuqu.getText().toString().contains("$")||edit_hezuoshe.getText().toString().contains("$")
                        ||edit_name.getText().toString().contains("$")||edit_dianhua.getText().toString().contains("$")){
                    Toast.makeText(NongJiShenGengZhiJianJiLuXiangQingActivity.this,"不能含有$符号",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edit_beizhu.getText().toString().length()!=0){
                    if (edit_beizhu.getText().toString().contains("$")){
                        Toast.makeText(NongJiShenGengZhiJianJiLuXiangQingActivity.this,"备注不能含有$符号",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The overlay stays up through the whole chain of image uploads until a failure or
                // result handler hides it.
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);

                // Finds the first photo at or after upindex. For example, with upindex 0 and
                // photos in slots 2 and 5, the loop stops at i=2 and sets upindex to 2, then
                // uploadImage starts. With no photos, i runs out at 13.
                int i=upindex;
                for (;i<imageArr.length;i++){
                    if (!imageArr[i].equals("")){
                        upindex=i;
                        break;
                    }
                }
                // i reaches 13 when no slot from upindex onward holds a photo. upindex is 13 after
                // a finished or failed info upload, so a retry then skips the images and only
                // resends the basic info, unless a photo taken since has moved upindex back.
                if (i==13||upindex==13){//说明上传完了,或者说无图
                    upJiBenXinXi();
                }else {
                    uploadImage();
                }
                break;
            case R.id.biaoti_title_rightbutton1:
                break;
            case R.id.nongjichezhaopian_bigimage:
                // The enlarged bitmap is replaced with the default drawable before hiding, so the
                // view no longer holds the full picture.
                bigImage.setImageResource(R.drawable.moren);
                System.gc();
                bigImage.setVisibility(View.GONE);
                break;

        }
    }

    //上传图片的
    private void uploadImage() {
        // Uploads the file in slot upindex on a background thread. A "重新上传" reply, or one that
        // does not split into exactly two comma-separated parts, goes to handler_pfail. That
        // leaves upindex on the same slot, so the next tap retries it. Any other reply goes to
        // handler_psucc.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url=fuwuqi_url+"FileUploadServlet";
                String res=UploadImageUtil.uploadFile(new File(imageArr[upindex]), url);
                MyLog.e("tag", "res:" + res);
                if (res.equals("重新上传")){
                    handler_pfail.sendEmptyMessage(2);
                }else {
                    String[] coo=res.split(",");
                    if (coo.length==2){
                        Message msg=new Message();
                        msg.obj=res;
                        handler_psucc.sendMessage(msg);
                    }else {
                        handler_pfail.sendEmptyMessage(2);
                    }
                }
            }
        }).start();
    }
    //上传基本信息的
    private void upJiBenXinXi() {
        // Once the activity is destroyed, the info post is not started.
        if (isStop){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url=fuwuqi_url+upload_url;
                String upPhoto="";
                // Joins all 13 slots with "$" and writes "0" for an empty slot. For example, a
                // server name "a" in slot 0 and nothing else gives "a" followed by twelve "$0".
                for (int i=0;i<upImageArr.length;i++){
                    if (i==0){
                        if (upImageArr[i].equals("")){
                            upPhoto="0";
                        }else {
                            upPhoto=upImageArr[i];
                        }
                    }else {
                        if (upImageArr[i].equals("")){
                            upPhoto+="$"+"0";
                        }else {
                            upPhoto+="$"+upImageArr[i];
                        }
                    }
                }
                List<NameValuePair> params=new ArrayList<NameValuePair>();
                // The leixing "1" and zuoye "8" constants are the same ones httpData sends when
                // loading the record.
                params.add(new BasicNameValuePair("m", "check"));
                params.add(new BasicNameValuePair("id", chuan_id));
                params.add(new BasicNameValuePair("xian", edit_xiangmuqu.getText().toString()));
                params.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText().toString()));
                params.add(new BasicNameValuePair("xingming",edit_name.getText().toString()));
                params.add(new BasicNameValuePair("dianhua",edit_dianhua.getText().toString()));
                params.add(new BasicNameValuePair("lng",loc_lng));
                params.add(new BasicNameValuePair("lat",loc_lat));
                params.add(new BasicNameValuePair("leixing", "1"));
                params.add(new BasicNameValuePair("zuoye", "8"));
                // The key is spelled "biezhu", matching the field that httpData reads back.
                params.add(new BasicNameValuePair("biezhu",edit_beizhu.getText().toString()));
                params.add(new BasicNameValuePair("photos", upPhoto));
                params.add(new BasicNameValuePair("u", uid));
                String res = new HttpPostRequest(NongJiShenGengZhiJianJiLuXiangQingActivity.this).httpPostRequest(url, params);
                MyLog.e("tag", "结果:" + res);
                // An empty or null reply goes to handler_null. Unparsable JSON or JSON with no
                // "ztm" goes to handler_ztm. Any ztm value is passed on to handler_data, which
                // decides success or failure.
                if (res!=null&&res.length()!=0){
                    try {
                        JSONObject jsonObject=new JSONObject(res);
                        if (jsonObject.has("ztm")){
                            String ztm=jsonObject.getString("ztm");
                            Message msg=new Message();
                            msg.obj=ztm;
                            handler_data.sendMessage(msg);
                        }else {
                            handler_ztm.sendEmptyMessage(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler_ztm.sendEmptyMessage(1);
                    }
                }else {
                    handler_null.sendEmptyMessage(0);
                }
            }
        }).start();
    }
    //拍照的接口
    @Override
    public void paizhaoclickFun(int index) {
        // A fix is required here because onActivityResult parses loc_lat and loc_lng to draw the
        // coordinate stamp.
        if (loc_lat.equals("")){
            Toast.makeText(NongJiShenGengZhiJianJiLuXiangQingActivity.this,"定位成功后再拍照",Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the permission request, so the granted path in onRequestPermissionsResult
        // fills the same slot.
        this.index=index;
        //在运行到系统6.0版本以上的时候，先请求用户给权限
        if (Build.VERSION.SDK_INT>22&&ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},10086);
            }else {
                Intent intent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(camera_path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                Date date = new Date(System.currentTimeMillis());
                // The name is "MT", then the current time down to the second, then ".jpg".
                // onActivityResult rebuilds the same path from camera_path and photo_name.
                photo_name = "MT" + df.format(date) + ".jpg";
                File file1 = new File(file,photo_name);
                intent.putExtra("orientation", 0);
                // EXTRA_OUTPUT makes the camera write the full image to this file instead of
                // returning only a thumbnail in the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file1));
                startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
            }
    }

    //权限的接口
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 10086 comes from paizhaoclickFun and repeats its camera launch on grant. Code 10010
        // comes from onCreate, and only fine location being granted starts GPS updates.
        if (requestCode==10086){
            if (grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
                Intent intent= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(camera_path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                Date date = new Date(System.currentTimeMillis());
                photo_name = "MT" + df.format(date) + ".jpg";
                File file1 = new File(file,photo_name);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file1));
                startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
            }else {
                Toast.makeText(NongJiShenGengZhiJianJiLuXiangQingActivity.this,"你拒绝了拍照权限，无法使用拍照功能",Toast.LENGTH_SHORT).show();
            }
        }else if (requestCode==10010){
            if (locManager!=null&&ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED){
                locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
                text_weizhi.setText("GPS定位中......");
            }
        }
    }
    //点击图片的接口
    @Override
    public void imageclickFun(Bitmap bitmap) {
        // Shows the bitmap the adapter passes in as an overlay until it is tapped, which onClick
        // handles.
        bigImage.setImageBitmap(bitmap);
        bigImage.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked; the camera request is the only one this activity starts.
        if (resultCode == RESULT_OK) {
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
                return;
            }
            // Returns null when the file is missing, for example if the camera did not write it;
            // the toast asks for a new photo.
            Bitmap bitmap=compressImageFromFile(camera_path + "/" + photo_name);
            if (bitmap==null){
                Toast.makeText(this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
                return;
            }
            //得到原图，再进行处理
            Bitmap mutableBitmap=bitmap.copy(Bitmap.Config.RGB_565, true);
            Canvas canvas=new Canvas(mutableBitmap);
            canvas.drawBitmap(bitmap, 0,0,null);

            Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            paint.setColor(0xffff0000);//字体颜色
            paint.setTextSize(26);//字体大小
            Typeface typeface = Typeface.create("宋体",Typeface.BOLD);//字体风格
            paint.setTypeface(typeface);
            paint.setTextAlign(Paint.Align.LEFT);

            // The stamp puts longitude first, rounded to four decimals. For example, "116.397128"
            // and "39.904200" become "坐标: 116.3971,39.9042".
            double x=Double.parseDouble(loc_lng);
            double y=Double.parseDouble(loc_lat);
            String xx=String.format("%.4f",x);
            String yy=String.format("%.4f",y);

            String text="坐标: "+xx+","+yy;
            // The text is drawn in red at 26 px, 20 px from the left, with its baseline 30 px
            // above the bottom edge.
            canvas.drawText(text, 20, bitmap.getHeight()-30, paint);//添加文字
            canvas.save();
            canvas.restore();
            // The source bitmap is freed as soon as the copy holds the stamp. The isRecycled
            // checks keep the second recycle below from running twice.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
            File file = new File(camera_path);
            if (!file.exists()) {
                file.mkdir();
            }
            File file1 = new File(file,photo_name);
            BufferedOutputStream bos;
            try {
                // Overwrites the camera's full-size file with the downsampled, stamped JPEG at
                // quality 70. The path stored in the slot then points at the smaller file that
                // gets uploaded.
                bos = new BufferedOutputStream(new FileOutputStream(
                        file1));
                try {
                    mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                    bos.flush();
                } finally {
                    bos.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If a photo is taken in a slot before upindex, the cursor moves back to it. For
            // example, after a finished upload upindex is 13, and retaking slot 4 sets it to 4, so
            // the next upload sends that photo again.
            imageArr[index]=camera_path+"/"+photo_name;
            if (index<upindex){
                upindex=index;
            }
            mAdapter.notifyDataSetChanged();
            MyLog.e("tag","照片的路径:"+imageArr[index]);

            // Saves the draft photo list in the same "$" and "0" format as the upload string, but
            // with local paths. handler_hqsuc restores it from this form.
            String photos="";
            for (int i=0;i<imageArr.length;i++){
                if (i==0){
                    if (imageArr[i].equals("")){
                        photos="0";
                    }else {
                        photos=imageArr[i];
                    }
                }else {
                    if (imageArr[i].equals("")){
                        photos+="$"+"0";
                    }else {
                        photos+="$"+imageArr[i];
                    }
                }
            }
            hcEditor.putString("photos",photos);
            hcEditor.commit();

            if (!mutableBitmap.isRecycled()) {
                mutableBitmap.recycle();
                System.gc();
            }
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
        }


    }

    //解决在android里预览及相片拍摄过程中由于手机内存不够会出现内存溢出的错误
    private Bitmap compressImageFromFile(String srcPath) {
        // The first decode reads only the dimensions into newOpts and returns no pixels.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

            //计算图片缩放比例（整数相除）
            final int minSideLength = 480;
            final int maxSideLength = 640;
            int sx1,sx2;

            // Each side is divided by its target size with integer division: the longer side by
            // 640 and the shorter by 480. For example, a landscape 1920x1080 picture gives
            // sx1=1080/480=2 and sx2=1920/640=3.
            if (newOpts.outHeight>newOpts.outWidth){
                sx1=(int)Math.ceil(newOpts.outHeight/maxSideLength);
                sx2=(int)Math.ceil(newOpts.outWidth/minSideLength);
            }else {
                sx1=(int)Math.ceil(newOpts.outHeight/minSideLength);
                sx2=(int)Math.ceil(newOpts.outWidth/maxSideLength);
            }


            // The smaller ratio is used so that neither side is shrunk below its target. In the
            // 1920x1080 example, be is 2.
            int be = 1;
            if (sx1<sx2){
                be=sx1;
            }else {
                be=sx2;
            }

            MyLog.e("tag","压缩比率:"+be);
            // When a side is below its target its ratio is 0, and the picture is decoded at full
            // size instead.
            if (be > 0) {
                newOpts.inSampleSize = be;// 设置采样率
            } else {
                newOpts.inSampleSize = 1;
            }

            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;// 该模式是默认的,可不设
            newOpts.inPurgeable = true;
            newOpts.inInputShareable = true;
            newOpts.inJustDecodeBounds = false;
            // The second pass decodes the pixels at the chosen sample size. An I/O error or a
            // missing file returns null.
            FileInputStream fis= new FileInputStream(srcPath);
            bitmap = BitmapFactory.decodeStream(fis, null, newOpts);//按采样率解码
            fis.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    //上传图片失败
    private Handler handler_pfail=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only hides the overlay and shows a toast. upindex still points at the failed slot.
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(NongJiShenGengZhiJianJiLuXiangQingActivity.this,"上传失败,请重新上传",Toast.LENGTH_SHORT).show();
        }
    };
    //上传图片成功
    private Handler handler_psucc=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Stores the second comma-separated part of the reply as the server name for slot
            // upindex. For example, a reply of "p,q" stores "q".
            String backString=(String)msg.obj;
            String[] rArr=backString.split(",");
            upImageArr[upindex]=rArr[1];
            int i;
            // Looks for the next photo after the one just sent. For example, with photos in slots
            // 2 and 5, the first pass moves upindex to 5. The second pass reaches i=13, which sets
            // upindex to 13 and posts the info.
            for (i=upindex+1;i<imageArr.length;i++){
                if (!imageArr[i].equals("")){
                    upindex=i;
                    break;
                }
            }
            if (i==13){//完了
                upindex=13;
                upJiBenXinXi();
            }else {//继续传图片
                uploadImage();
            }
        }
    };
    //上传基本信息返回为空
    private Handler handler_null=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            // With upindex at 13, the next tap goes straight to upJiBenXinXi, unless a new photo
            // moves the cursor back.
            upindex=13;
            Toast.makeText(NongJiShenGengZhiJianJiLuXiangQingActivity.this,"返回数据为null,请重新上传",Toast.LENGTH_SHORT).show();
        }
    };
    //上传基本信息返回无ztm
    private Handler handler_ztm=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex=13;
            Toast.makeText(NongJiShenGengZhiJianJiLuXiangQingActivity.this,"返回数据无ztm,请重新上传",Toast.LENGTH_SHORT).show();
        }
    };
    //上传基本信息的结果
    private Handler handler_data=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex=13;
            String ztm=(String)msg.obj;
            // Known codes map to their own messages. On "0" the six draft keys are cleared and the
            // screen closes. Any other code leaves the draft in place so the entered data survives
            // a retry.
            if (ztm.equals("001101")){
                Toast.makeText(NongJiShenGengZhiJianJiLuXiangQingActivity.this,"用户登录超时",Toast.LENGTH_SHORT).show();
            }else if (ztm.equals("000103")){
                Toast.makeText(NongJiShenGengZhiJianJiLuXiangQingActivity.this,"参数错误",Toast.LENGTH_SHORT).show();
            }else if (ztm.equals("000102")){
                Toast.makeText(NongJiShenGengZhiJianJiLuXiangQingActivity.this,"无效访问",Toast.LENGTH_SHORT).show();
            }else if (ztm.equals("0")){
                //成功
                hcEditor.putString("xian","");
                hcEditor.putString("hezuoshe","");
                hcEditor.putString("name","");
                hcEditor.putString("dianhua","");
                hcEditor.putString("beizhu","");
                hcEditor.putString("photos","");
                hcEditor.commit();

                Toast.makeText(NongJiShenGengZhiJianJiLuXiangQingActivity.this,"上传成功",Toast.LENGTH_SHORT).show();
                finish();
            }else {
                Toast.makeText(NongJiShenGengZhiJianJiLuXiangQingActivity.this,"ztm为:"+ztm+",上传失败",Toast.LENGTH_SHORT).show();
            }
        }
    };
    //获取数据返回为空
    private Handler handler_hqnull=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(NongJiShenGengZhiJianJiLuXiangQingActivity.this,"返回数据为null",Toast.LENGTH_LONG).show();
        }
    };
    private Handler handler_hqztm=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(NongJiShenGengZhiJianJiLuXiangQingActivity.this,"返回ztm不为0",Toast.LENGTH_LONG).show();
        }
    };
    private Handler handler_hqsuc=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
            // For each field, a non-empty draft value wins over the server value. If the draft is
            // empty, the server value is shown and then copied into the draft by that field's
            // watcher.
            if (!hcShare.getString("xian","").equals("")){
                edit_xiangmuqu.setText(hcShare.getString("xian",""));
            }else {
                edit_xiangmuqu.setText(upXian);
            }
            if (!hcShare.getString("hezuoshe","").equals("")){
                edit_hezuoshe.setText(hcShare.getString("hezuoshe",""));
            }else {
                edit_hezuoshe.setText(upHezuoshe);
            }
            if (!hcShare.getString("name","").equals("")){
                edit_name.setText(hcShare.getString("name",""));
            }else {
                edit_name.setText(upXingming);
            }
            if (!hcShare.getString("dianhua","").equals("")){
                edit_dianhua.setText(hcShare.getString("dianhua",""));
            }else {
                edit_dianhua.setText(upDianhua);
            }
            if (!hcShare.getString("beizhu","").equals("")){
                edit_beizhu.setText(hcShare.getString("beizhu",""));
            }else {
                edit_beizhu.setText(upBeizhu);
            }
            if (!hcShare.getString("photos","").equals("")){
                // "$" is wrapped in a character class because on its own it is a regex end anchor.
                // Each "0" entry becomes an empty slot, and the draft's local paths replace
                // imageArr, while upImageArr keeps the server names.
                String[] imageArr3=hcShare.getString("photos","").split("[$]");
                for (int i=0;i<imageArr3.length;i++){
                    if (imageArr3[i].equals("0")){
                        imageArr[i]="";
                    }else {
                        imageArr[i]=imageArr3[i];
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    };
    //获取记录信息的
    private void httpData() {
        if (isStop){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both the JSON parsing and the network call run on a worker thread. Only the
                // final step is posted to a handler.
                String url=fuwuqi_url+huoqu_url;
                MyLog.e("tag","获取url:"+url);
                List<NameValuePair> params=new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("m", "find"));
                params.add(new BasicNameValuePair("leixing", "1"));
                params.add(new BasicNameValuePair("zuoye", "8"));
                params.add(new BasicNameValuePair("id", chuan_id));
                params.add(new BasicNameValuePair("u", uid));
                params.add(new BasicNameValuePair("pageNo", "1"));
                params.add(new BasicNameValuePair("pageSize", "30"));
                String res = new HttpPostRequest(NongJiShenGengZhiJianJiLuXiangQingActivity.this).httpPostRequest(url, params);
                MyLog.e("tag","返回数据:"+res);
                if (res!=null&&res.length()!=0){
                    try {
                        JSONObject jsonObject=new JSONObject(res);
                        // Only the first element of "data" is read. An empty array or a missing
                        // key throws JSONException, which ends in handler_hqnull.
                        if (jsonObject.has("ztm")&&jsonObject.getString("ztm").equals("0")){
                            JSONArray jsonArray=jsonObject.getJSONArray("data");
                            JSONObject obj=jsonArray.getJSONObject(0);
                            upXian=obj.getString("xian");
                            upHezuoshe=obj.getString("hezuoshe");
                            upXingming=obj.getString("xingming");
                            upDianhua=obj.getString("dianhua");
                            upBeizhu=obj.getString("biezhu");
                            // Server photo names are split on "$". Entries equal to "0" are
                            // skipped, so those slots keep "" in upImageArr.
                            String[] imageArr2=obj.getString("photos").split("[$]");
                            for (int i=0;i<imageArr2.length;i++){
                                if (!imageArr2[i].equals("0")){
                                    upImageArr[i] = imageArr2[i];
                                }
                            }
                            handler_hqsuc.sendEmptyMessage(2);
                        }else {
                            handler_hqztm.sendEmptyMessage(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler_hqnull.sendEmptyMessage(0);
                    }
                }else {
                    handler_hqnull.sendEmptyMessage(0);
                }
            }
        }).start();
    }
    /**
     * 判断是否有网络
     * @param mContext
     * @return true为有网络
     */
    public boolean isNetConnected(Context mContext) {
        // Returns false for a null context or when there is no active network. Otherwise it
        // reports whether the connected network is available.
        if (mContext != null) {
            ConnectivityManager connectivity =(ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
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
        // The keys match the ones onCreate restores from savedInstanceState.
        outState.putString("photo_name",photo_name);
        outState.putInt("index",index);
        outState.putString("loc_lat",loc_lat);
        outState.putString("loc_lng",loc_lng);
        outState.putStringArray("imageArr",imageArr);
    }
    @Override
    protected void onDestroy() {
        // Blocks httpData and upJiBenXinXi from starting new threads. A thread already running
        // still posts its message to the handlers.
        isStop=true;
        if (locManager != null) {
            // Stops GPS updates so the listener no longer receives fixes for a destroyed screen.
            locManager.removeUpdates(gpsListener);
            locManager = null;
        }
        if (gpsListener != null) {
            gpsListener = null;
        }
        super.onDestroy();
    }
}
