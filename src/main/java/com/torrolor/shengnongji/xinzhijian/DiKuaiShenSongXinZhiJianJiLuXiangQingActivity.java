/*
 * Loads one plot's inspection record from the server, lets the user edit the form and fill up to
 * 13 photo slots, and posts photos and form back to the same endpoint. GPS readings fill loc_lat
 * and loc_lng, which gate photo taking and upload; the first reading also starts one AMap reverse
 * geocode for the address line. Each form edit and each photo path list is written straight into a
 * SharedPreferences draft file keyed by this record, and a non-empty draft value wins over the
 * server value when the fetch returns. Upload runs as a chain: onClick picks the first filled slot
 * from upindex, uploadImage posts it on a worker thread, handler_psucc stores the returned name
 * and moves to the next filled slot, and after the last one upJiBenXinXi posts the form, whose ztm
 * reply handler_data interprets. Worker threads report back only through the Handler fields, which
 * then update views on the main thread.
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
import com.dalterix.adapter.DiKuaiShenSongZhiJianJiLuXiangQingBaseAdapter;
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
 * 新质检记录详情
 */
public class DiKuaiShenSongXinZhiJianJiLuXiangQingActivity extends BaseActivity implements View.OnClickListener,DiKuaiShenSongZhiJianJiLuXiangQingBaseAdapter.MyDiKuaiSSJLXQZhaoPianListener {
    private TextView biaotiText,rightText1,rightText2;
    private ImageView blackImage;
    private TextView text_riqi,text_weizhi,text_weizhi2;
    private EditText edit_xiangmuqu,edit_hezuoshe,edit_name,edit_dianhua,edit_zjmj,edit_zjrq,edit_zysj,edit_beizhu;
    private ListView mListView;
    private DiKuaiShenSongZhiJianJiLuXiangQingBaseAdapter mAdapter;
    private View blackView;
    private ProgressBar proBar;
    private ImageView bigImage;
    private SharedPreferences hcShare;
    private SharedPreferences.Editor hcEditor;
    private LocationManager locManager;
    private LocationListener gpsListener;
    /**
     * Both requests go to the same path; the "m" parameter ("find" in httpData, "check" in
     * upJiBenXinXi) tells them apart.
     */
    private String huoqu_url="NZhijian.do",upload_url="NZhijian.do";//获取地址、上传地址
    private String fuwuqi_qi_url,uid_qi;//去的服务器地址
    private String fuwuqi_url;//跳转的服务器
    /**
     * chuan_bz is read only to build the draft file name.
     */
    private String uid_rgzj,chuan_id,chuan_alias,chuan_bz;//RGZJ_登录成功，用户id，地块id，alias值
    /**
     * An empty string means no location yet; onClick and paizhaoclickFun refuse to go on while
     * loc_lat is empty.
     */
    private String loc_lat="",loc_lng="";//获取的位置
    /*返回值*/
    private String upXian,upHezuoshe,upXingming,upDianhua,upZJMJ,upZJRQ,upZYSJ,upBeizhu;//现场值
    private GeocodeSearch geocodeSearch;
    /**
     * Ensures at most one reverse geocode per activity instance, triggered by the first location
     * reading.
     */
    private boolean isFanMa=false;//是不是进行反码了

    /**
     * Local file paths of the 13 photo slots, "" meaning an empty slot. The array is passed to the
     * adapter, changed in place, and followed by notifyDataSetChanged.
     */
    private String[] imageArr={"","","","","","","","","","","","",""};
    /**
     * Server-side names of uploaded photos per slot, "" meaning none. They are sent in the form as
     * a $-joined list, with "0" standing for an empty slot.
     */
    private String[] upImageArr={"","","","","","","","","","","","",""};//上传的图片
    /**
     * upindex is the next slot to upload, and 13 (one past the last slot) means images are done
     * and only the form remains. index is the slot the camera is currently filling.
     */
    private int upindex=0,index;
    /**
     * Set in onDestroy; httpData and upJiBenXinXi check it and start no new thread once it is
     * true.
     */
    private Boolean isStop=false;
    /**
     * Saved in onSaveInstanceState so onActivityResult can still find the camera's output file if
     * the activity was recreated while the camera was open.
     */
    private String photo_name;//保存本地的文件名
    private String camera_path=Environment.getExternalStorageDirectory()+"/zj_image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dikuaishengengzhaopian);
        // Created before location updates start, so geocodeSearch is ready when the first reading
        // calls reverseGeocode.
        initGeocodeSearch();
        // Server address and user ids come from other preference files and default to "" when
        // absent.
        SharedPreferences share = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
        fuwuqi_qi_url=share.getString("fuwuqi_url","");
        share = getSharedPreferences("userid", Context.MODE_PRIVATE);
        uid_qi=share.getString("userid","");
        // Base URL for every request in this screen: record fetch, form submit and image upload.
        fuwuqi_url=new PublicClass().TDFUWUQI;
        share = getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE);
        uid_rgzj=share.getString("userid","");

        Intent intent=getIntent();
        chuan_id=intent.getStringExtra("id");
        // Restores the pending camera slot and the last position, so a recreated activity can
        // finish a photo and need not wait for a new location.
        if(savedInstanceState!=null){
            photo_name=savedInstanceState.getString("photo_name");
            index=savedInstanceState.getInt("index");
            loc_lat=savedInstanceState.getString("loc_lat","");
            loc_lng=savedInstanceState.getString("loc_lng","");
        }
        chuan_alias=intent.getStringExtra("dkid");
        chuan_bz=intent.getStringExtra("bz");
        MyLog.e("tag","传过来的id----"+chuan_id);

        // One draft file per record, named from the bz, id and dkid extras; a missing extra is
        // concatenated as the text "null".
        hcShare = getSharedPreferences("pipingtaidkshensongzjhc"+chuan_bz+chuan_id+chuan_alias, Context.MODE_PRIVATE);
        hcEditor=hcShare.edit();

        biaotiText=(TextView)findViewById(R.id.biaoti_title);
        biaotiText.setText("质检地块");
        blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);
        // rightbutton2 is the upload button, and rightbutton1 is hidden.
        rightText1=(TextView)findViewById(R.id.biaoti_title_rightbutton2);
        rightText1.setText("上传");
        rightText1.setOnClickListener(this);
        rightText2=(TextView)findViewById(R.id.biaoti_title_rightbutton1);
        rightText2.setVisibility(View.GONE);

        text_riqi=(TextView)findViewById(R.id.nongjichezhaopian_text_riqi);
        text_weizhi=(TextView)findViewById(R.id.nongjichezhaopian_text_weizhi);
        text_weizhi2=(TextView)findViewById(R.id.nongjichezhaopian_text_weizhi2);//显示地址的
        edit_xiangmuqu=(EditText)findViewById(R.id.nongjichezhaopian_edit_xiangmuqu);
        edit_hezuoshe=(EditText)findViewById(R.id.nongjichezhaopian_edit_hezuoshe);
        edit_name=(EditText)findViewById(R.id.nongjichezhaopian_edit_jizhuname);//驾驶员姓名
        edit_dianhua=(EditText)findViewById(R.id.nongjichezhaopian_edit_dianhua);
        edit_zjmj=(EditText)findViewById(R.id.nongjichezhaopian_edit_zhijianmianji);
        edit_zjrq=(EditText)findViewById(R.id.nongjichezhaopian_edit_zhijianriqi);
        edit_zysj=(EditText)findViewById(R.id.nongjichezhaopian_edit_zuoyeshijian);
        edit_beizhu=(EditText)findViewById(R.id.nongjichezhaopian_edit_beizhu);
        mListView=(ListView) findViewById(R.id.nongjichezhaopian_listview);

        // The activity passes itself as the listener, so the adapter's row taps arrive in
        // paizhaoclickFun and imageclickFun.
        mAdapter=new DiKuaiShenSongZhiJianJiLuXiangQingBaseAdapter(this, imageArr, upImageArr,this,fuwuqi_url);
        mListView.setAdapter(mAdapter);
        blackView=findViewById(R.id.nongjichezhaopian_blackview);
        proBar=(ProgressBar)findViewById(R.id.nongjichezhaopian_probar);



        // Full-screen preview of a tapped photo; tapping it hides it again.
        bigImage=(ImageView)findViewById(R.id.nongjichezhaopian_bigimage);
        bigImage.setOnClickListener(this);

        //-----------------------------
        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 查看GPS是否打开
        if (!locManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();
        }
        //获取Location
        gpsListener = new LocationListener() {
            @Override
            public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
                //位置状态发生改变
            }

            @Override
            public void onProviderEnabled(String arg0) {
                //Provider被enable时触发此函数，比如GPS被打开
            }

            @Override
            public void onProviderDisabled(String arg0) {
                //Provider被disable时触发此函数，比如GPS被关闭
            }

            @Override
            public void onLocationChanged(Location location) {
                // Locale.US keeps '.' as the decimal mark, so Double.parseDouble can read the
                // values back later; for example 34.1234567 becomes "34.123457".
                loc_lat=String.format(Locale.US, "%.6f", location.getLatitude());
                loc_lng=String.format(Locale.US, "%.6f", location.getLongitude());
                text_weizhi.setText("定位(GPS):"+loc_lat+"---"+loc_lng);
                MyLog.e("tag",loc_lat+"--"+loc_lng);
                if(!isFanMa){
                    isFanMa=true;
                    fanbianmaFun();//逆地址解码
                }
            }
        };


        // Without fine location permission (the GPS provider needs it) it is asked for, and
        // onRequestPermissionsResult starts the fixes under 10087 once granted; the data fetch
        // and draft watchers below run either way.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10087);
        } else {
            // Updates at most every 2000 ms, with a minimum distance of 0 m, so every reading
            // arrives even when standing still.
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    2000, 0, gpsListener);
        }
        text_weizhi.setText("GPS定位中......");
        //----------------------------------

        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        Date curDate = new Date(System.currentTimeMillis());
        String dateString = format.format(curDate);
        text_riqi.setText("日期:"+dateString);
        // The overlay and spinner stay up until one of the httpData handlers hides them.
        blackView.setVisibility(View.VISIBLE);
        proBar.setVisibility(View.VISIBLE);

        // httpData is called only here, so without a network at start the fields stay empty until
        // the screen is reopened.
        if(!isNetConnected(this)){
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
        }else{
            httpData();//获取数据
        }

        edit_xiangmuqu.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // These draft keys ("xian", "hezuoshe", "name", "dianhua", "zjmj", "zysj", "zjrq",
                // "beizhu") must match the keys read in handler_hqsuc and cleared in handler_data.
                // Each keystroke commits at once, so a draft survives the activity being killed.
                hcEditor.putString("xian",edit_xiangmuqu.getText().toString());
                hcEditor.commit();
            }
        });
        edit_hezuoshe.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                hcEditor.putString("hezuoshe",edit_hezuoshe.getText().toString());
                hcEditor.commit();
            }
        });
        edit_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                hcEditor.putString("name",edit_name.getText().toString());
                hcEditor.commit();
            }
        });
        edit_dianhua.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                hcEditor.putString("dianhua",edit_dianhua.getText().toString());
                hcEditor.commit();
            }
        });
        edit_zjmj.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                hcEditor.putString("zjmj",edit_zjmj.getText().toString());
                hcEditor.commit();
            }
        });
        edit_zysj.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                hcEditor.putString("zysj",edit_zysj.getText().toString());
                hcEditor.commit();
            }
        });
        edit_zjrq.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                hcEditor.putString("zjrq",edit_zjrq.getText().toString());
                hcEditor.commit();
            }
        });
        edit_beizhu.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                hcEditor.putString("beizhu",edit_beizhu.getText().toString());
                hcEditor.commit();
            }
        });
    }

    private void fanbianmaFun(){//获取地址信息，通常在GPS定位成功后调用
        // Both strings are non-empty here, because this is only reached from onLocationChanged
        // after they were formatted.
        double knownLat = Double.parseDouble(loc_lat);
        double knownLon = Double.parseDouble(loc_lng);
        // 调用逆地址编码
        reverseGeocode(knownLat, knownLon);
    }
    /**
     * 初始化
     */
    private void initGeocodeSearch() {
        // If GeocodeSearch construction throws AMapException, the exception is only logged.
        try {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                // 逆地址编码回调
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    // Only rCode 1000 with a non-null address shows an address; every other
                    // outcome shows the failure text.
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

                // 地址编码回调
                public void onGeocodeSearched(GeocodeResult result, int rCode) {
                }
            });
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    private void reverseGeocode(double lat, double lng) {
        LatLng mLatLng;
        mLatLng = CoordinateConverterUtil.wgs84ToGCJ02(lat,lng);// 转换坐标系
        LatLonPoint latLnt = new LatLonPoint(mLatLng.latitude, mLatLng.longitude);
        // The query radius is 200 m and the point is marked as "autonavi" coordinates, since it
        // was converted just above.
        RegeocodeQuery regecodeQuery = new RegeocodeQuery(latLnt, 200, "autonavi");
        // Asynchronous; the answer arrives later in onRegeocodeSearched.
        geocodeSearch.getFromLocationAsyn(regecodeQuery);
    }

    /**
     * upindex is left at the failed slot, and earlier entries in upImageArr are kept, so the next
     * tap resumes with the same image.
     */
    private Handler handler_pfail = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(DiKuaiShenSongXinZhiJianJiLuXiangQingActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * msg.obj is the upload reply, already checked to split into exactly two comma parts; the
     * second part is kept as the slot's server name. Example: slots 2 and 5 are filled and upindex
     * is 2. After slot 2 succeeds, the scan finds 5 and uploads it. After slot 5, the scan runs
     * off the end with i at 13, so the form is submitted.
     */
    private Handler handler_psucc = new Handler() {
        public void handleMessage(Message msg) {
            String mstr = (String) msg.obj;
            String[] mysplit = mstr.split(",");
            upImageArr[upindex] = mysplit[1];
            int i;
            for(i=upindex+1;i<imageArr.length;i++){
                if(!imageArr[i].equals("")){
                    upindex=i;
                    break;
                }
            }
            if(i==13){
                upindex=13;
                upJiBenXinXi();//提交基本信息
            }else {
                uploadImage();
            }
        }
    };
    /**
     * An empty reply to the form submit: upindex goes to 13 so a retry resends only the form, with
     * the image names already stored.
     */
    private Handler handler_null = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex=13;
            Toast.makeText(DiKuaiShenSongXinZhiJianJiLuXiangQingActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };
    private Handler handler_ztm = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex=13;
            Toast.makeText(DiKuaiShenSongXinZhiJianJiLuXiangQingActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The upload checks run in order: network, location, the four required fields, then no '$' in
     * those fields or in the optional remark. Area, date and work time are not checked.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.biaoti_title_rightbutton2) {
                if (!isNetConnected(this)) {
                    Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (loc_lat.equals("")){
                    Toast.makeText(this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(edit_xiangmuqu.getText().toString().length()==0||
                        edit_hezuoshe.getText().toString().length()==0||
                        edit_name.getText().toString().length()==0||
                        edit_dianhua.getText().toString().length()==0){
                    Toast.makeText(this, "项目县、合作社、姓名、电话必填", Toast.LENGTH_SHORT).show();
                }else{
                    if(edit_xiangmuqu.getText().toString().contains("$")||
                            edit_hezuoshe.getText().toString().contains("$")||
                            edit_name.getText().toString().contains("$")||
                            edit_dianhua.getText().toString().contains("$")){
                        Toast.makeText(this, "不能含有$符号", Toast.LENGTH_SHORT).show();
                    }else{
                        if(edit_beizhu.getText().toString().length()!=0&&edit_beizhu.getText().toString().contains("$")){
                            Toast.makeText(this, "备注不能含有$符号", Toast.LENGTH_SHORT).show();
                        }else{
                            blackView.setVisibility(View.VISIBLE);
                            proBar.setVisibility(View.VISIBLE);
                            int i;
                            // The scan finds the first filled slot at or after upindex. With no
                            // photos, or upindex already 13, i ends at 13 and only the form is
                            // sent. Example: on first use with only slot 4 filled, upindex becomes
                            // 4 and that image is uploaded first.
                            for(i=upindex;i<imageArr.length;i++){
                                if(!imageArr[i].equals("")){
                                    upindex=i;
                                    break;
                                }
                            }
                            if(i==13||this.upindex==13){
                                upJiBenXinXi();//提交基本信息
                            }else {
                                uploadImage();
                            }
                        }
                    }
                }
        } else if (id == R.id.biaoti_titleblack_image) {
                finish();
        } else if (id == R.id.nongjichezhaopian_bigimage) {
                // Replacing the bitmap with the placeholder drawable drops the view's reference to
                // the large preview before it is hidden.
                bigImage.setImageResource(R.drawable.moren);
                System.gc();
                bigImage.setVisibility(View.GONE);
        }
    }

    /**
     * Reads imageArr[upindex] on a worker thread; upindex is changed only by the main-thread
     * handlers that start the next step, so it holds for the whole call. A reply of "重新上传", or one
     * without exactly two comma parts, counts as failure.
     */
    private void uploadImage(){
        new Thread(new Runnable(){
            @Override
            public void run() {
                //上传图片地址
                String uploadUrl=fuwuqi_url+"FileUploadServlet";
                File uploadFile = new File(imageArr[upindex]);
                String res =UploadImageUtil.uploadFile(uploadFile, uploadUrl);
                MyLog.e("tag","res:"+res);
                if(res.equals("重新上传")){
                    handler_pfail.sendEmptyMessage(2);
                }else{
                    String[] check=res.split(",");
                    if(check.length==2){
                        Message msg = new Message();
                        msg.obj = res;
                        handler_psucc.sendMessage(msg);
                    }else{
                        handler_pfail.sendEmptyMessage(2);
                    }
                }
            }
        }).start();
    }
    /**
     * Runs the form submit on a worker thread and builds the photos value from upImageArr.
     * Example: only slots 0 and 2 uploaded as "a" and "c" gives "a$0$c" followed by ten more "$0",
     * 13 entries in all.
     */
    private void upJiBenXinXi(){
        if(!isStop) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String murl = fuwuqi_url+upload_url;
                    String str = "";
                    for (int i = 0; i < upImageArr.length; i++) {
                        if(i==0){
                            if(upImageArr[i].equals("")){
                                str="0";
                            }else{
                                str=upImageArr[i];
                            }
                        }else{
                            if(upImageArr[i].equals("")){
                                str+="$0";
                            }else{
                                str+="$"+upImageArr[i];
                            }
                        }
                    }
                    // leixing "2" and zuoye "1" are the same fixed values httpData sends. The
                    // remark goes out under the key "biezhu", the key httpData also reads it from.
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("m","check"));
                    params.add(new BasicNameValuePair("id", chuan_id));
                    params.add(new BasicNameValuePair("xian", edit_xiangmuqu.getText().toString()));
                    params.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText().toString()));
                    params.add(new BasicNameValuePair("xingming", edit_name.getText().toString()));
                    params.add(new BasicNameValuePair("dianhua", edit_dianhua.getText().toString()));
                    params.add(new BasicNameValuePair("lng", loc_lng));
                    params.add(new BasicNameValuePair("lat", loc_lat));
                    params.add(new BasicNameValuePair("leixing", "2"));
                    params.add(new BasicNameValuePair("zuoye", "1"));
                    params.add(new BasicNameValuePair("biezhu", edit_beizhu.getText().toString()));
                    params.add(new BasicNameValuePair("zjmj", edit_zjmj.getText().toString()));
                    params.add(new BasicNameValuePair("zjrq", edit_zjrq.getText().toString()));
                    params.add(new BasicNameValuePair("zysj", edit_zysj.getText().toString()));
                    params.add(new BasicNameValuePair("photos", str));
                    params.add(new BasicNameValuePair("alias", chuan_alias));
                    params.add(new BasicNameValuePair("host_url", fuwuqi_qi_url));
                    params.add(new BasicNameValuePair("host_u", uid_qi));
                    params.add(new BasicNameValuePair("u", uid_rgzj));

                    HttpPostRequest mPost = new HttpPostRequest(
                            DiKuaiShenSongXinZhiJianJiLuXiangQingActivity.this);
                    // A blocking POST, which is why this runs off the main thread.
                    String result = mPost.httpPostRequest(murl, params);
                    MyLog.e("tag", "结果:" + result);
                    if (result == null || result.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                    } else {
                        try {
                            JSONObject jiekouObject = new JSONObject(result);
                            // A reply without ztm goes to its own handler, and so does a reply
                            // that is not JSON.
                            if(!jiekouObject.has("ztm")){
                                handler_ztm.sendEmptyMessage(1);
                                return;
                            }
                            // The ztm string itself goes to handler_data, which decides success or
                            // error.
                            String mztm=jiekouObject.getString("ztm");
                            Message msg = new Message();
                            msg.obj =  mztm;
                            handler_data.sendMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler_ztm.sendEmptyMessage(1);
                        }
                    }
                }
            }).start();
        }
    }
    private Handler handler_data = new Handler() {

        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            // Every reply that carries a ztm sets upindex to 13. A later tap on upload therefore
            // resubmits only the form and does not upload any images again, unless one has been
            // taken since.
            upindex=13;
            String mstr = (String) msg.obj;
            // Three ztm codes map to fixed messages; "0" is success, and any other value is shown
            // as it came.
            if (mstr.equals("001101")) {
                Toast.makeText(DiKuaiShenSongXinZhiJianJiLuXiangQingActivity.this, "用户登录超时",
                        Toast.LENGTH_SHORT).show();
            } else if (mstr.equals("000103")) {
                Toast.makeText(DiKuaiShenSongXinZhiJianJiLuXiangQingActivity.this, "参数错误", Toast.LENGTH_SHORT)
                        .show();
            } else if (mstr.equals("000102")) {
                Toast.makeText(DiKuaiShenSongXinZhiJianJiLuXiangQingActivity.this, "无效访问", Toast.LENGTH_SHORT)
                        .show();
            } else {
                if(mstr.equals("0")){//成功
                    // On success every draft key, photos included, is emptied, so reopening this
                    // record shows the server's values again.
                    hcEditor.putString("xian", "");
                    hcEditor.putString("hezuoshe", "");
                    hcEditor.putString("name", "");
                    hcEditor.putString("dianhua", "");
                    hcEditor.putString("zjmj", "");
                    hcEditor.putString("zysj", "");
                    hcEditor.putString("zjrq","");
                    hcEditor.putString("beizhu","");
                    hcEditor.putString("photos","");
                    hcEditor.commit();
                    Toast.makeText(DiKuaiShenSongXinZhiJianJiLuXiangQingActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    Toast.makeText(DiKuaiShenSongXinZhiJianJiLuXiangQingActivity.this, "ztm为:"+mstr+",上传失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public void paizhaoclickFun(int num) {
        // A location is required because onActivityResult parses loc_lat and loc_lng to stamp them
        // on the photo.
        if (loc_lat.equals("")){
            Toast.makeText(this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored before the permission check, so a launch from onRequestPermissionsResult fills
        // the same slot.
        index=num;
        //------------------------
        //判断系统是否大于6.0，是就检查拍照权限
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(DiKuaiShenSongXinZhiJianJiLuXiangQingActivity.this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},10086);
        }else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(camera_path);
            if (!file.exists()) {//判断文件是否存在
                file.mkdirs();//创建文件夹
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            Date date = new Date(System.currentTimeMillis());
            // File name is "MT" plus the time to the second, for example MT20240101093005.jpg.
            photo_name = "MT" + sdf.format(date);//照片名称
            photo_name += ".jpg";
            file = new File(file, photo_name);
            intent.putExtra("orientation", 0);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            // The camera writes the full-size image to the file passed in EXTRA_OUTPUT;
            // onActivityResult then reads it from camera_path and photo_name.
            startActivityForResult(intent, 102);
        }
        //------------------------
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a 10086 grant the camera is launched exactly as in paizhaoclickFun; on a 10087 grant
        // GPS starts as in onCreate.
        if (requestCode == 10086) {
            if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(camera_path);
                if (!file.exists()) {//判断文件是否存在
                    file.mkdirs();//创建文件夹
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                Date date = new Date(System.currentTimeMillis());
                photo_name = "MT" + sdf.format(date);//照片名称
                photo_name += ".jpg";
                file = new File(file, photo_name);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(intent, 102);
            }else{
                Toast.makeText(this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 10087) {
            // Rechecks the current fine-location grant instead of grantResults, and starts the
            // same GPS updates as onCreate.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        2000, 0, gpsListener);
            }
        }
    }

    @Override
    public void imageclickFun(Bitmap bit) {
        bigImage.setImageBitmap(bit);
        bigImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled capture leaves the slot as it was.
        if (resultCode == RESULT_OK) {
            if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//判断sd卡是否存在
                Toast.makeText(this,"sd卡不存在",Toast.LENGTH_SHORT).show();
                return;
            }
            //保存原始图片
            Bitmap bitmap=compressImageFromFile(camera_path+"/"+photo_name);
            if(bitmap==null){
                Toast.makeText(this,"照片读取失败,请重新拍照",Toast.LENGTH_SHORT).show();
                return;
            }
            // Canvas needs a mutable bitmap, so the decoded image is copied into a mutable RGB_565
            // one.
            Bitmap bMapWatermark=bitmap.copy(Bitmap.Config.RGB_565, true);
            Canvas canvas = new Canvas(bMapWatermark);
            canvas.drawBitmap(bitmap, 0, 0, null);
            Paint paintA = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            paintA.setColor(Color.RED);
            paintA.setTextSize(26);
            paintA.setTypeface(Typeface.create("宋体", Typeface.BOLD));
            paintA.setTextAlign(Paint.Align.LEFT);
            // Longitude comes first and both values use four decimals, for example "坐标:
            // 116.3975,39.9087".
            String str = "坐标: " + String.format("%.4f", Double.parseDouble(loc_lng))+","+String.format("%.4f", Double.parseDouble(loc_lat));
            // Drawn 20 px from the left with the text baseline 30 px above the bottom edge.
            canvas.drawText(str, 20, bitmap.getHeight() - 30, paintA);//在左下角画字
            canvas.save();
            canvas.restore();
            // The source bitmap is no longer needed once the stamped copy exists.
            if(!bitmap.isRecycled()){
                bitmap.recycle();
                System.gc();
            }
            File file = new File(camera_path);
            if (!file.exists()) {//判断文件是否存在
                file.mkdir();//创建文件夹
            }
            file = new File(file, photo_name);
            BufferedOutputStream bos = null;
            try{
                bos = new BufferedOutputStream(new FileOutputStream(file));
                try{
                    // Quality 70 overwrites the original camera file at the same path.
                    bMapWatermark.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                    bos.flush();
                }finally{
                    bos.close();
                }
            }catch(FileNotFoundException e){
                e.printStackTrace();
            }catch (IOException e) {
                e.printStackTrace();
            }
            imageArr[index]=camera_path + "/" + photo_name;//第几个改变为新的照片
            // A photo taken after a form reply (upindex 13) is uploaded on the next tap too.
            if(index<upindex){
                upindex=index;
            }
            mAdapter.notifyDataSetChanged();
            MyLog.e("tag","照片的路径:"+imageArr[index]);
            // Same $-joined format as the form's photos value, but with local paths; handler_hqsuc
            // reads it back to restore the slots.
            str="";
            for(int i=0;i<imageArr.length;i++){
                if(i==0){
                    if(imageArr[i].equals("")){
                        str="0";
                    }else{
                        str=imageArr[i];
                    }
                }else{
                    if(imageArr[i].equals("")){
                        str+="$0";
                    }else{
                        str+="$"+imageArr[i];
                    }
                }
            }
            hcEditor.putString("photos",str);
            hcEditor.commit();
            if(!bMapWatermark.isRecycled()){
                bMapWatermark.recycle();
                System.gc();
            }
            if(!bitmap.isRecycled()){
                bitmap.recycle();
                System.gc();
            }

        }
    }

    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, reads only the size and returns
     * no bitmap; the second decodes at a reduced sample size. The targets are 640x480, and for
     * portrait images the long side is matched to 640. Example: a 1080x1920 portrait gives
     * 1920/640=3 and 1080/480=2, so ratio 2. Returns null if the file is missing, unreadable or
     * cannot be decoded.
     */
    private Bitmap compressImageFromFile(String srcPath) {
        try {
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;//只读边,不读内容
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

            newOpts.inJustDecodeBounds = false;
            int w = newOpts.outWidth;
            int h = newOpts.outHeight;
            int realWidth = 640;
            int realHeight = 480;

            int heightRatio = 0;
            int widthRatio = 0;

            if (h > w) {
                heightRatio = (int) Math.ceil(h / realWidth);  //求出缩放比例
                widthRatio = (int) Math.ceil(w / realHeight);
            } else {
                heightRatio = (int) Math.ceil(h / realHeight);  //求出缩放比例
                widthRatio = (int) Math.ceil(w / realWidth);
            }
            // The smaller of the two ratios is used. For example, a 4000x3000 image gives
            // 3000/480=6 and 4000/640=6, so ratio 6. If either side is below its target, the ratio
            // is 0 and the image is decoded at full size.
            int ratio = heightRatio >= widthRatio ? widthRatio : heightRatio;
            MyLog.e("tag","压缩比率:"+ratio);
            if (ratio > 0) {
                newOpts.inSampleSize = ratio;
            } else {
                newOpts.inSampleSize = 1;
            }
            // RGB_565 uses two bytes per pixel instead of four, which halves the bitmap's memory.
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            newOpts.inPurgeable = true;
            newOpts.inInputShareable = true;

            FileInputStream is1 = new FileInputStream(srcPath);
            bitmap = BitmapFactory.decodeStream(is1, null, newOpts);

            is1.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*获取地块数据*/
    private void httpData() {
        // Once the activity is destroyed no fetch is started.
        if (isStop) {

        } else {
            new Thread(new Runnable() {

                public void run() {
                    String murl = fuwuqi_url+huoqu_url;
                    MyLog.e("tag","获取url:"+murl);
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("m","find"));
                    params.add(new BasicNameValuePair("leixing", "2"));
                    params.add(new BasicNameValuePair("zuoye", "1"));
            /*传过来的地块id*/
                    params.add(new BasicNameValuePair("id", chuan_id));
                    params.add(new BasicNameValuePair("alias", chuan_alias));
                    params.add(new BasicNameValuePair("host_url", fuwuqi_qi_url));
                    params.add(new BasicNameValuePair("u", uid_rgzj));
                    params.add(new BasicNameValuePair("pageNo", "1"));
                    params.add(new BasicNameValuePair("pageSize", "30"));

                    HttpPostRequest mPost = new HttpPostRequest(
                            DiKuaiShenSongXinZhiJianJiLuXiangQingActivity.this);
                    String result = mPost.httpPostRequest(murl, params);
                    MyLog.e("tag","返回数据:"+result);
                    if (result == null || result.length() == 0) {
                        handler_hqnull.sendEmptyMessage(0);
                    } else {
                        try {
                            JSONObject jObject = new JSONObject(result);
                            // A ztm other than "0", a missing ztm, or malformed data (caught as
                            // JSONException) all end in handler_hqztm.
                            if (jObject.has("ztm") && jObject.getString("ztm").equals("0")) {
                                JSONArray jsonArray = jObject.getJSONArray("data");
                                JSONObject zhuxyObject = jsonArray
                                        .getJSONObject(0);
                                upXian=zhuxyObject.getString("xian");
                                upHezuoshe=zhuxyObject.getString("hezuoshe");
                                upXingming=zhuxyObject.getString("xingming");
                                upDianhua=zhuxyObject.getString("dianhua");
                                upZJMJ=zhuxyObject.getString("zjmj");
                                upZYSJ=zhuxyObject.getString("zysj");
                                upZJRQ=zhuxyObject.getString("zjrq");
                                upBeizhu=zhuxyObject.getString("biezhu");
                                // "[$]" is needed because '$' alone is a regex anchor. "0" entries
                                // are skipped, so upImageArr keeps the server names of existing
                                // photos and resends them unless a slot is replaced.
                                String[] mysplit = zhuxyObject.getString("photos").split("[$]");
                                for (int i = 0; i < mysplit.length; i++) {
                                    if(!mysplit[i].equals("0")){
                                        upImageArr[i] = mysplit[i];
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

    /**
     * Fetch failures only hide the overlay and show a message; the form keeps whatever it showed
     * before.
     */
    private Handler handler_hqnull = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(DiKuaiShenSongXinZhiJianJiLuXiangQingActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
        }
    };

    private Handler handler_hqztm = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(DiKuaiShenSongXinZhiJianJiLuXiangQingActivity.this, "返回ztm不为0",
                    Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Refreshes the list so server photos show. For each field a non-empty draft value wins over
     * the server value. Each setText also fires that field's TextWatcher, so the shown value is
     * written into the draft file.
     */
    private Handler handler_hqsuc = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();

            if(hcShare.getString("xian","").equals("")){
                edit_xiangmuqu.setText(upXian);
            }else{
                edit_xiangmuqu.setText(hcShare.getString("xian",""));
            }
            if(hcShare.getString("hezuoshe","").equals("")){
                edit_hezuoshe.setText(upHezuoshe);
            }else{
                edit_hezuoshe.setText(hcShare.getString("hezuoshe",""));
            }if(hcShare.getString("name","").equals("")){
                edit_name.setText(upXingming);
            }else{
                edit_name.setText(hcShare.getString("name",""));
            }
            if(hcShare.getString("dianhua","").equals("")){
                edit_dianhua.setText(upDianhua);
            }else{
                edit_dianhua.setText(hcShare.getString("dianhua",""));
            }
            if(hcShare.getString("zjmj","").equals("")){
                edit_zjmj.setText(upZJMJ);
            }else{
                edit_zjmj.setText(hcShare.getString("zjmj",""));
            }
            if(hcShare.getString("zysj","").equals("")){
                edit_zysj.setText(upZYSJ);
            }else{
                edit_zysj.setText(hcShare.getString("zysj",""));
            }
            if(hcShare.getString("zjrq","").equals("")){
                edit_zjrq.setText(upZJRQ);
            }else{
                edit_zjrq.setText(hcShare.getString("zjrq",""));
            }
            if(hcShare.getString("beizhu","").equals("")){
                edit_beizhu.setText(upBeizhu);
            }else{
                edit_beizhu.setText(hcShare.getString("beizhu",""));
            }
            // Restores local photo paths from the draft. Example: "0$/sdcard/zj_image/MT1.jpg"
            // clears slot 0 and sets slot 1.
            if(!hcShare.getString("photos","").equals("")){
                String[] mysplit = hcShare.getString("photos","").split("[$]");
                for (int i = 0; i < mysplit.length; i++) {
                    if(mysplit[i].equals("0")){
                        imageArr[i] = "";
                    }else{
                        imageArr[i] = mysplit[i];
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

        }
    };

    /**
     * Returns false for a null context or when there is no connected active network.
     */
    public boolean isNetConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * imageArr is not saved here; photo paths come back from the draft file through handler_hqsuc
     * after httpData succeeds.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo_name",photo_name);
        outState.putInt("index",index);
        outState.putString("loc_lat",loc_lat);
        outState.putString("loc_lng",loc_lng);
    }

    @Override
    protected void onDestroy() {
        // Stops httpData and upJiBenXinXi from starting new threads; a thread already running
        // still posts its result to its handler.
        isStop=true;
        if (locManager != null) {
            // Stops GPS updates so the listener no longer receives readings once the activity is
            // gone.
            locManager.removeUpdates(gpsListener);
            locManager = null;
        }
        if(gpsListener!=null){
            gpsListener=null;
        }
        super.onDestroy();
    }
}
