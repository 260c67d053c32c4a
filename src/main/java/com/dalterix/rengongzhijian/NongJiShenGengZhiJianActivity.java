/*
 * Runs a field quality-check form for one machine: five text fields are saved to a
 * SharedPreferences draft as they are typed, up to 13 photo slots are filled from the camera, and
 * a GPS fix is shown and reverse-geocoded once through AMap. Each captured photo is downscaled,
 * stamped with its coordinates in red and written back as JPEG. Its path goes into imageArr and
 * into the draft. Pressing 上传 checks the inputs, then uploads the pending photos one at a time on
 * background threads. handler_psucc moves on to the next slot and finally calls upJiBenXinXi,
 * which posts the form with the server photo names joined by "$". Main-thread handlers report each
 * outcome, and a status of "0" clears the draft and closes the screen.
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
import com.dalterix.adapter.NongJiShenGengZhiJianBaseAdapter;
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

/*
农机深耕质检界面
 */
public class NongJiShenGengZhiJianActivity extends BaseActivity implements View.OnClickListener, NongJiShenGengZhiJianBaseAdapter.MyNongJiSGZhaoPianListener {
    private ImageView blackImage;
    private TextView rightText1, rightText2;
    private ListView mListView;
    /**
     * The overlay and the spinner are shown together when an upload starts. The failure handlers
     * and handler_data hide them again. handler_psucc leaves them visible while it moves from one
     * photo to the next.
     */
    private View blackView;
    private ProgressBar proBar;
    private TextView biaotiText;
    private ImageView bigImage;
    /**
     * Server base address taken from PublicClass. "FileUploadServlet" and upload_url are both
     * appended to it, and the adapter also receives it.
     */
    private String fuwuqi_url;
    private TextView text_riqi,text_weizhi,text_weizhi2;
    private  EditText edit_xiangmuqu,edit_hezuoshe,edit_name,edit_dianhua,edit_beizhu;
    private LocationManager locManager;
    /**
     * Relative path of the form endpoint. upJiBenXinXi appends it to fuwuqi_url.
     */
    private  String upload_url="NZhijian.do";
    private LocationListener gpsListener;
    private String uid;
    /**
     * Raw GPS latitude and longitude, kept as six-decimal strings. They are sent unconverted with
     * the form and stamped on photos. They are converted to AMap coordinates only for reverse
     * geocoding.
     */
    private String loc_lat="",loc_lng="";
    /**
     * Photo slot chosen by the last paizhaoclickFun call. onActivityResult writes the new photo
     * into this slot. It is kept in the saved state so the slot survives if the activity is
     * recreated while the camera runs.
     */
    private int index;
    private   NongJiShenGengZhiJianBaseAdapter mAdapter;
    /**
     * Directory on external storage that holds captured photos. It is created on demand before
     * each capture and again before the stamped copy is written.
     */
    private String  camera_path= Environment.getExternalStorageDirectory()+"/zj_image";
    /**
     * File name of the pending capture. onActivityResult rebuilds the full path from camera_path
     * plus this name, so it is also saved in the instance state.
     */
    private String photo_name;
    private GeocodeSearch geocodeSearch;//逆编码的类
    /**
     * Guards reverse geocoding so it runs only on the first GPS fix. Later fixes update only the
     * coordinate text.
     */
    private boolean isFanMa=false;
    /**
     * Draft store holding the keys xian, hezuoshe, name, dianhua, beizhu and photos. It is written
     * on every edit and every photo, and is cleared only when the server returns status "0".
     */
    private SharedPreferences hcShare;
    private SharedPreferences.Editor hcEditor;

    //本地照片路径
    private String[] imageArr={"","","","","","","","","","","","",""};
    //上传后服务器返回的照片名
    private String[] upImageArr={"","","","","","","","","","","","",""};
    /**
     * Index of the photo being uploaded, or 13 once none remain. The next 上传 click starts at the
     * first photo without a server name, so it resumes at a failed or retaken photo and keeps the
     * names already in upImageArr.
     */
    private int upindex=0;
    /**
     * Set in onDestroy. upJiBenXinXi checks it and starts no form request once the activity is
     * destroyed. uploadImage does not check it.
     */
    private Boolean isStop=false;
    /**
     * Runs on the main thread when a photo upload fails. upindex and the slot's empty server name
     * are left as they are, so the next 上传 click starts again from that photo.
     */
    private Handler handler_pfail=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(NongJiShenGengZhiJianActivity.this,"上传失败,请重新上传",Toast.LENGTH_SHORT).show();
        }
    };
    private Handler handler_psucc=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // uploadImage has already checked that the reply splits into exactly two parts. The
            // second part is the server's name for the photo, for example "x,abc.jpg" stores
            // "abc.jpg" in the current slot.
            String res=(String)msg.obj;
            String[] strArr=res.split(",");
            upImageArr[upindex]=strArr[1];
            // Looks for the next slot after upindex that holds a local photo. The counter is
            // declared outside the loop so that reaching 13, the array length, means none was
            // found.
            int i;
            for (i = upindex+1; i < imageArr.length; i++) {
                if (!imageArr[i].equals("")){
                    upindex =i;
                    break;
                }
            }
            //已经上传完毕或者没有数据存在
            if (i==13){
                upindex=13;
                upJiBenXinXi();
            }else {
                uploadImage();
            }
        }
    } ;

    /**
     * Handles a null or empty reply to the form post.
     */
    private Handler handler_null=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            // Every photo has its server name by now, so the next 上传 click resends only the form
            // unless a photo is retaken.
            upindex=13;
            Toast.makeText(NongJiShenGengZhiJianActivity.this,"返回数据为null,请重新上传",Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Handles a form reply that does not parse as JSON or has no ztm key.
     */
    private Handler handler_ztm=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex=13;
            Toast.makeText(NongJiShenGengZhiJianActivity.this,"返回数据无ztm,请重新上传",Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Receives the ztm string from the form reply. Three codes map to login timeout, bad
     * parameters and invalid access. "0" means success, and any other value is shown in the
     * failure toast.
     */
    private Handler handler_data=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex=13;
            String num=(String)msg.obj;
            if (num.equals("001101")){
                Toast.makeText(NongJiShenGengZhiJianActivity.this,"用户登录超时",Toast.LENGTH_SHORT).show();
            }else if (num.equals("000103")){
                Toast.makeText(NongJiShenGengZhiJianActivity.this,"参数错误",Toast.LENGTH_SHORT).show();
            }else if (num.equals("000102")){
                Toast.makeText(NongJiShenGengZhiJianActivity.this,"无效访问",Toast.LENGTH_SHORT).show();
            }else if (num.equals("0")){
                //清空所有的内容,草稿箱
                hcEditor.putString("xian","");
                // Clearing these keys makes the next opening of this screen start empty. The
                // activity finishes right after, so the in-memory photo arrays are discarded with
                // it.
                hcEditor.putString("hezuoshe","");
                hcEditor.putString("name","");
                hcEditor.putString("dianhua","");
                hcEditor.putString("beizhu","");
                hcEditor.putString("photos","");
                hcEditor.commit();
                Toast.makeText(NongJiShenGengZhiJianActivity.this,"上传成功",Toast.LENGTH_SHORT).show();
                finish();
            }else {
                Toast.makeText(NongJiShenGengZhiJianActivity.this,"ztm为:"+num+",上传失败",Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Called only from the location listener, after loc_lat and loc_lng have just been set, so the
     * parsed strings are never empty here.
     */
    private void fanbianmaFun() {
        //第一个 为纬度   第二个为经度
        reverseGeocode(Double.parseDouble(loc_lat),Double.parseDouble(loc_lng));
    }


    /**
     * Creates the AMap search object once, in onCreate. Its listener writes the formatted address
     * to text_weizhi2, or a failure text when the code is not 1000 or the address is missing. If
     * the constructor throws AMapException, geocodeSearch stays null.
     */
    private void initGeocodeSearch() {
        try {
            geocodeSearch=new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    /**
                     若返回值rCode=1000，代表返回成功，以下为正常流程处理数据RegeocodeResult
                     */
                    if (rCode == 1000) {
                        if (result != null && result.getRegeocodeAddress() != null)
                        {
                            String cityAddress = result.getRegeocodeAddress().getFormatAddress();
                            text_weizhi2.setText("位置描述:"+cityAddress);
                        }
                        else
                        {
                            text_weizhi2.setText("反编码失败!");
                        }

                    }else {
                        text_weizhi2.setText("反编码失败!");
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            } );
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * 逆编码
     */
    private void reverseGeocode(double lat,double lng)
    {
        // GPS gives WGS84 coordinates, while the query below is made in the AMap system
        // (GeocodeSearch.AMAP), so the point is converted first.
        LatLng g=CoordinateConverterUtil.wgs84ToGCJ02(lat,lng);//GPS经纬度 经过转换 获取到高德经纬度

        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(g.latitude,g.longitude), 200, GeocodeSearch.AMAP);//第一个参数表示一个Latlng(第一个参数为经纬度，第二个为范围)，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        // Asynchronous. The result arrives later in onRegeocodeSearched, set up in
        // initGeocodeSearch.
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // photo_name and index are needed to finish a capture that was started before the
            // activity was recreated.
            photo_name = savedInstanceState.getString("photo_name");
            index = savedInstanceState.getInt("index", 0);
            loc_lat = savedInstanceState.getString("loc_lat", "");
            loc_lng = savedInstanceState.getString("loc_lng", "");
        }
        setContentView(R.layout.nongjicheshengengzhaopian);
        initGeocodeSearch();
        fuwuqi_url = new PublicClass().TDFUWUQI;
        // User id from the login store, sent as "u" with the form. It is "" when no login was
        // stored.
        uid = getSharedPreferences("rgzjzhlogin_success", MODE_PRIVATE).getString("userid", "");
        hcShare=getSharedPreferences("njshengengzjhc",MODE_PRIVATE);
        hcEditor=hcShare.edit();
        biaotiText=(TextView)findViewById(R.id.biaoti_title);
        biaotiText.setText("质检农机");
        blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);
        rightText1=(TextView)findViewById(R.id.biaoti_title_rightbutton2);
        rightText1.setText("上传");
        rightText1.setOnClickListener(this);
        rightText2=(TextView)findViewById(R.id.biaoti_title_rightbutton1);
        rightText2.setVisibility(View.GONE);

        text_riqi=(TextView)findViewById(R.id.nongjichezhaopian_text_riqi);
        text_weizhi=(TextView)findViewById(R.id.nongjichezhaopian_text_weizhi);
        text_weizhi2=(TextView)findViewById(R.id.nongjichezhaopian_text_weizhi2);
        edit_xiangmuqu=(EditText)findViewById(R.id.nongjichezhaopian_edit_xiangmuqu);
        edit_hezuoshe=(EditText)findViewById(R.id.nongjichezhaopian_edit_hezuoshe);
        edit_name=(EditText)findViewById(R.id.nongjichezhaopian_edit_jizhuname);
        edit_dianhua=(EditText)findViewById(R.id.nongjichezhaopian_edit_dianhua);
        edit_beizhu=(EditText)findViewById(R.id.nongjichezhaopian_edit_beizhu);

        mListView=(ListView)findViewById(R.id.nongjichezhaopian_listview);
        // The adapter draws the photo list from imageArr and calls back into paizhaoclickFun and
        // imageclickFun through this activity. notifyDataSetChanged is called after a slot
        // changes.
        mAdapter=new NongJiShenGengZhiJianBaseAdapter(this,imageArr,this,fuwuqi_url);
        mListView.setAdapter(mAdapter);
        blackView=(View)findViewById(R.id.nongjichezhaopian_blackview);
        proBar=(ProgressBar)findViewById(R.id.nongjichezhaopian_probar);
        bigImage=(ImageView)findViewById(R.id.nongjichezhaopian_bigimage);
        bigImage.setOnClickListener(this);

        // A disabled GPS provider only triggers a warning; location updates are still requested
        // below.
        locManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        //检查GPS是否打开
        if(!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            Toast.makeText(this,"请打开GPS定位",Toast.LENGTH_LONG).show();
        }
        gpsListener=new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // loc_lat stays "" until the first fix unless restored from saved state. Upload
                // and camera both check for that before continuing.
                loc_lat = String.format(Locale.US, "%.6f", location.getLatitude());
                loc_lng = String.format(Locale.US, "%.6f", location.getLongitude());
                text_weizhi.setText("定位(GPS):"+loc_lat+"---"+loc_lng);
                MyLog.e("tag",loc_lat+"--"+loc_lng);
                if (!isFanMa){
                    isFanMa=true;
                    fanbianmaFun();
                }
            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

        };
        // Without either location permission, the permission is requested and GPS starts from
        // onRequestPermissionsResult once it is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10010);
        } else {
            // Requests GPS updates every 2000 ms with no minimum distance.
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
            text_weizhi.setText("GPS定位中......");
        }

        // Shows only the current date. The date is not sent with the form.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String dateStr = formatter.format(curDate);
        text_riqi.setText("日期:"+dateStr);

        // Each of the five watchers commits the whole field text to the draft after every change.
        // Setting the fields from the draft below also fires them, which rewrites the same values.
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


        // Only non-empty draft values are restored. Empty ones leave the fields blank.
        if (!hcShare.getString("xian","").equals("")){
            edit_xiangmuqu.setText(hcShare.getString("xian",""));
        }
        if (!hcShare.getString("hezuoshe","").equals("")){
            edit_hezuoshe.setText(hcShare.getString("hezuoshe",""));
        }
        if (!hcShare.getString("name","").equals("")){
            edit_name.setText(hcShare.getString("name",""));
        }
        if (!hcShare.getString("dianhua","").equals("")){
            edit_dianhua.setText(hcShare.getString("dianhua",""));
        }
        if (!hcShare.getString("beizhu","").equals("")){
            edit_beizhu.setText(hcShare.getString("beizhu",""));
        }

        // The photos draft holds 13 entries joined by "$", with "0" for an empty slot. For
        // example, "0$/p/a.jpg$0…" restores imageArr[1]="/p/a.jpg". upImageArr is not restored, so
        // every restored photo is uploaded again on the next click.
        if (!hcShare.getString("photos","").equals("")){
            String[] strPhoto=hcShare.getString("photos","").split("[$]");
            for (int i = 0; i < strPhoto.length; i++) {
                if (strPhoto[i].equals("0")){
                    imageArr[i]="";
                }else {
                    imageArr[i]=strPhoto[i];
                }
            }

            mAdapter.notifyDataSetChanged();
        }


    }


    @Override
    public void onClick(View view) {
        // Handles three views: the back image closes the screen, the right title text starts the
        // upload, and the enlarged image is dismissed.
        switch (view.getId()){
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.biaoti_title_rightbutton2:
                //上传
                //是否联网
                if (!isNetConnected(NongJiShenGengZhiJianActivity.this)){
                    Toast.makeText(NongJiShenGengZhiJianActivity.this,"请连接网络",Toast.LENGTH_SHORT).show();
                }else {
                    if (loc_lat.equals("")){
                        Toast.makeText(NongJiShenGengZhiJianActivity.this,"正在定位中,请稍等",Toast.LENGTH_SHORT).show();
                    }else {
                        if (edit_xiangmuqu.getText().toString().length()==0 || edit_hezuoshe.getText().toString().length()==0 ||
                                edit_name.getText().toString().length()==0 || edit_dianhua.getText().toString().length()==0){
                            Toast.makeText(NongJiShenGengZhiJianActivity.this,"项目县、合作社、姓名、电话必填",Toast.LENGTH_SHORT).show();
                        }else if (edit_xiangmuqu.getText().toString().contains("$") || edit_hezuoshe.getText().toString().contains("$")||
                                edit_name.getText().toString().contains("$") || edit_dianhua.getText().toString().contains("$")){
                            Toast.makeText(NongJiShenGengZhiJianActivity.this,"不能含有$符号",Toast.LENGTH_SHORT).show();
                        }else if (edit_beizhu.getText().toString().length()!=0 && edit_beizhu.getText().toString().contains("$")){
                            Toast.makeText(NongJiShenGengZhiJianActivity.this,"备注不能含有$符号",Toast.LENGTH_SHORT).show();
                        }else {
                            //必填项都填写了
                            blackView.setVisibility(View.VISIBLE);
                            proBar.setVisibility(View.VISIBLE);
                            int i;
                            // The scan skips photos that already have a server name, so photos
                            // uploaded in an earlier attempt are not sent again.
                            for (i = 0; i <imageArr.length ; i++) {
                                if (!imageArr[i].equals("") && upImageArr[i].equals("")){
                                    upindex =i;
                                    break;
                                }
                            }
                            // The scan found no photo still to upload, so only the form is sent,
                            // using the server names upImageArr already holds.
                            if (i==13){
                                //没有图片
                                upJiBenXinXi();
                            }else {
                                //先上传图片
                                uploadImage();
                            }

                        }
                    }
                }
                break;
            case R.id.nongjichezhaopian_bigimage:
                // Swaps in the default drawable before hiding, so the large preview bitmap is no
                // longer held by the view.
                bigImage.setImageResource(R.drawable.moren);
                System.gc();
                bigImage.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    /**
     * Sends the file at imageArr[upindex] from a new thread. Only one upload runs at a time,
     * because the next one starts only from handler_psucc. "重新上传" or a malformed reply goes to
     * handler_pfail; otherwise the raw reply goes to handler_psucc.
     */
    private void uploadImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String myurl=fuwuqi_url+"FileUploadServlet";
                // upindex is read when the thread runs, not when uploadImage is called.
                String res= UploadImageUtil.uploadFile(new File(imageArr[NongJiShenGengZhiJianActivity.this.upindex]),myurl);
                MyLog.e("tag","res:"+res);
                if (res.equals("重新上传")){
                    handler_pfail.sendEmptyMessage(2);
                }else {
                    String[] resArr=res.split(",");
                    // A reply without exactly one comma counts as a failure, because handler_psucc
                    // reads the second part as the server name.
                    if (resArr.length!=2){
                        handler_pfail.sendEmptyMessage(2);
                    }else {
                        Message msg=new Message();
                        msg.obj=res;
                        handler_psucc.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    /**
     * Posts the form from a new thread once all photos have server names, or when there are none.
     * The photos field uses the draft's "$" and "0" format, but carries server names instead of
     * local paths. m, id, leixing and zuoye are fixed values.
     */
    private void upJiBenXinXi() {
        if (!isStop){
            new Thread(new Runnable() {

                @Override

                public void run() {

                    String path =fuwuqi_url+upload_url;
                    String imageStr="";
                    // Example: server names only in slots 0 and 2 give "n0$0$n2" followed by ten
                    // "$0", which is 13 entries in all.
                    for (int i = 0; i < upImageArr.length ; i++) {
                        if (i==0){
                            if (upImageArr[i].equals("")){
                                imageStr="0";
                            }else {
                                imageStr=upImageArr[i];
                            }
                        }else {
                            if (upImageArr[i].equals("")){
                                imageStr=imageStr+"$0";
                            }else {
                                imageStr=imageStr+"$"+upImageArr[i];
                            }
                        }
                    }
                    List<NameValuePair> params = new ArrayList<NameValuePair>();

                    params.add(new BasicNameValuePair("m","check"));
                    params.add(new BasicNameValuePair("id","0"));
                    params.add(new BasicNameValuePair("xian",edit_xiangmuqu.getText().toString()));
                    params.add(new BasicNameValuePair("hezuoshe",edit_hezuoshe.getText().toString()));
                    params.add(new BasicNameValuePair("xingming",edit_name.getText().toString()));
                    params.add(new BasicNameValuePair("dianhua",edit_dianhua.getText().toString()));
                    // These are the unconverted GPS strings, the same ones shown on screen and
                    // stamped on the photos.
                    params.add(new BasicNameValuePair("lng",NongJiShenGengZhiJianActivity.this.loc_lng));
                    params.add(new BasicNameValuePair("lat",NongJiShenGengZhiJianActivity.this.loc_lat));
                    params.add(new BasicNameValuePair("leixing","1"));
                    params.add(new BasicNameValuePair("zuoye","8"));
                    params.add(new BasicNameValuePair("biezhu",edit_beizhu.getText().toString()));
                    //没有照片设置为0   photos都是FileUploadServlet 这个方法传来的
                    params.add(new BasicNameValuePair("photos",imageStr));
                    params.add(new BasicNameValuePair("u",uid));

                    // Blocking call on this worker thread. The reply is passed to the main thread
                    // only through the handlers below.
                    String resultStr = (new HttpPostRequest(NongJiShenGengZhiJianActivity.this)).httpPostRequest(path, params);
                    MyLog.e("tag","结果:"+resultStr);
                    /*
                    参数错误：000103
                    用户登录超时： 001101
                    无效访问:     000102
                     */
                    if (resultStr == null || resultStr.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                        return;
                    } else {
                        try {
                            JSONObject json = new JSONObject(resultStr);
                            // A missing ztm and a JSON parse error both go to handler_ztm.
                            if (!json.has("ztm")) {
                                handler_ztm.sendEmptyMessage(1);
                            } else {
                                String ztm = json.getString("ztm");
                                Message message = new Message();
                                message.obj=ztm;
                                handler_data.sendMessage(message);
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
    public void paizhaoclickFun(int arg) {
        // A fix is required here because onActivityResult parses loc_lat and loc_lng to stamp them
        // on the photo.
        if (loc_lat.equals("")){
            Toast.makeText(NongJiShenGengZhiJianActivity.this,"定位成功后再拍照",Toast.LENGTH_SHORT).show();
        }else {
            index=arg;
            // On API 23 and above without the camera permission, the request is answered in
            // onRequestPermissionsResult under code 10086.
                if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(NongJiShenGengZhiJianActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(NongJiShenGengZhiJianActivity.this,
                            new String[]{Manifest.permission.CAMERA},10086);
                }
                else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The photo name is "MT" plus the capture time in yyyyMMddHHmmss, placed under
                    // camera_path.
                    File file = new File(camera_path); //照片存放路径
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // 照片命名
                    SimpleDateFormat formatter2 = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                    String photo_time2 = formatter2.format(curDate);
                    photo_name = "MT"+photo_time2+".jpg";
                    File file3 = new File(file, photo_name);
                    intent.putExtra("orientation", 0);
                    // With EXTRA_OUTPUT, the camera writes the full image to this file.
                    // onActivityResult then reads it from camera_path and photo_name rather than
                    // from the returned intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file3));
                    startActivityForResult(intent, 102);

                }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            // After the camera permission is granted, these steps repeat the capture from
            // paizhaoclickFun. index was already stored before the request.
            case 10086:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = new File(camera_path); //照片存放路径
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // 照片命名
                    SimpleDateFormat formatter2 = new SimpleDateFormat("yyyyMMddHHmmss");
                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                    String photo_time2 = formatter2.format(curDate);
                    photo_name = "MT"+photo_time2+".jpg";
                    File file3 = new File(file, photo_name);
                    intent.putExtra("orientation", 0);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file3));
                    startActivityForResult(intent, 102);
                }
                else
                {
                    Toast.makeText(NongJiShenGengZhiJianActivity.this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
                }
                break;
            case 10010:
                // Location starts only when fine location is granted. A grant of coarse location
                // alone leaves GPS updates off.
                if (locManager != null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
                    text_weizhi.setText("GPS定位中......");
                }
                break;
            default:break;
        }
    }

    @Override
    public void imageclickFun(Bitmap bm) {
        bigImage.setImageBitmap(bm);
        bigImage.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the slot unchanged.
        if (resultCode==RESULT_OK){
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(NongJiShenGengZhiJianActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
            } else {
                // Decodes a downscaled copy to limit memory. A null result ends here and leaves
                // the slot unchanged.
                Bitmap pic = compressImageFromFile(camera_path + "/" + photo_name);
                if (pic == null) {
                    Toast.makeText(NongJiShenGengZhiJianActivity.this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Canvas needs a mutable bitmap, so the decoded image is copied as mutable RGB_565
                // before the text is drawn on it.
                Bitmap newbit = pic.copy(Bitmap.Config.RGB_565, true);
                Canvas canvas = new Canvas(newbit);
                canvas.drawBitmap(pic, 0, 0, null);
                Paint pText = new Paint(Paint.ANTI_ALIAS_FLAG| Paint.DEV_KERN_TEXT_FLAG);
                pText.setColor(Color.RED);
                pText.setTextSize(26);
                pText.setTypeface(Typeface.create("宋体", Typeface.BOLD));
                pText.setTextAlign(Paint.Align.LEFT);
                // Draws the longitude and then the latitude, each to four decimals, starting 20 px
                // from the left and 30 px above the bottom edge.
                canvas.drawText("坐标: "+ String.format("%.4f", Double.parseDouble(loc_lng))+","+String.format("%.4f", Double.parseDouble(loc_lat)), 20, pic.getHeight() - 30, pText);
                canvas.save();
                canvas.restore();
                //释放掉原本一开始的图片
                if (!pic.isRecycled()) {
                    pic.recycle();
                    System.gc();
                }
                File bitmapfile = new File(camera_path);
                if (!bitmapfile.exists()) {
                    bitmapfile.mkdir();
                }
                // Overwrites the camera's file with the stamped JPEG at quality 70. The file that
                // gets uploaded is therefore the smaller, stamped version.
                File f = new File(bitmapfile, photo_name);
                try {
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
                    try {
                        newbit.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Clearing the server name marks a retaken photo for upload again, even if an
                // earlier photo in this slot had already been uploaded.
                imageArr[index]=camera_path + "/" + photo_name;
                upImageArr[index]="";
                mAdapter.notifyDataSetChanged();
                MyLog.e("tag","照片的路径:"+imageArr[index]);
                String imageStr="";
                // Rebuilds the photos draft in the 13-entry "$" format that onCreate reads back.
                for (int i = 0; i < imageArr.length; i++) {
                    if (i==0){
                        if (imageArr[i].equals("")){
                            imageStr="0";
                        }else {
                            imageStr=imageArr[i];
                        }
                    }else {
                        if (imageArr[i].equals("")){
                            imageStr=imageStr+"$0";
                        }else {
                            imageStr=imageStr+"$"+imageArr[i];
                        }
                    }
                }
                hcEditor.putString("photos",imageStr);
                hcEditor.commit();

                if (!newbit.isRecycled()) {
                    newbit.recycle();
                    System.gc();
                }
                if (!pic.isRecycled()) {
                    pic.recycle();
                    System.gc();
                }
            }
        }

    }
    //压缩图片
    private Bitmap compressImageFromFile(String srcPath) {
        // Decodes in two passes. The first reads only the dimensions to pick a sample size, and
        // the second decodes the pixels. File errors return null.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        try {
            BitmapFactory.decodeFile(srcPath, newOpts);
            int bitWidth=480;
            int bitHeight=640;
            int hh;
            int ww;
            // The 480x640 target is swapped to match the orientation. For a 4000x3000 landscape
            // photo, hh=640 and ww=480, so 3000/480=6 and 4000/640=6.
            if (newOpts.outHeight>newOpts.outWidth){
                hh=bitWidth;
                ww=bitHeight;
            }else {
                hh=bitHeight;
                ww=bitWidth;
            }
            // Sample size is the smaller of the two integer ratios. Example: a 3000x4000 portrait
            // photo uses hh=480, ww=640; 4000/640=6 and 3000/480=6, so inSampleSize=6. A photo
            // smaller than the target gives 0 and is decoded at full size.
            int wRatio = (int) Math.ceil(newOpts.outHeight / ww);
            int hRatio = (int) Math.ceil(newOpts.outWidth / hh);
            if (wRatio >= hRatio){
                wRatio = hRatio;
            }
            MyLog.e("tag","压缩比率:"+wRatio);
            if (wRatio > 0) {
                newOpts.inSampleSize = wRatio;
            }else {
                newOpts.inSampleSize = 1;
            }
            // RGB_565 uses 2 bytes per pixel instead of the 4 bytes of ARGB_8888.
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            newOpts.inPurgeable = true;
            newOpts.inInputShareable = true;

            newOpts.inJustDecodeBounds = false;
            // The second pass decodes from a stream using the chosen sample size. The stream is
            // closed right after.
            FileInputStream inputStream = new FileInputStream(srcPath);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, newOpts);
            inputStream.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns true only when an active network exists, reports connected and is available. A null
     * context returns false.
     */
    public boolean isNetConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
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
        // Only the capture and location state are saved. imageArr comes back from the draft in
        // onCreate, and upImageArr is not kept.
        outState.putString("photo_name", photo_name);
        outState.putInt("index", index);
        outState.putString("loc_lat", loc_lat);
        outState.putString("loc_lng", loc_lng);
    }

    @Override
    protected void onDestroy() {
        // Set first so that no form post starts after this point.
        isStop=true;
        if (null != locManager) {
            locManager.removeUpdates(gpsListener);
            // With locManager set to null, a location permission result that arrives later skips
            // starting GPS.
            locManager=null;
        }
        if (null != gpsListener) {
            gpsListener=null;
        }
        super.onDestroy();
    }
}
