/*
 * Shows one plot inspection record for editing, lets the user attach up to thirteen photos stamped
 * with GPS coordinates, and posts the result to the server. At start it fetches the record over
 * HTTP while GPS runs. Each form field is filled from a per-record SharedPreferences draft first
 * and from the server value second, and every later edit is written back to that draft. Uploading
 * sends one photo at a time through uploadImage and handler_psucc, tracking progress in upindex,
 * and then upJiBenXinXi posts the form with the server-side photo names. Worker threads hand every
 * result to Handler fields, which update the views on the main thread.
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's listener so that list rows can start a photo capture for their slot and
 * show a tapped photo full screen.
 */
public class DiKuaiShenSongZhiJianJiLuXiangQingActivity extends BaseActivity implements View.OnClickListener, DiKuaiShenSongZhiJianJiLuXiangQingBaseAdapter.MyDiKuaiSSJLXQZhaoPianListener {

    private TextView biaotiText;
    private ImageView blackImage;
    private TextView rightText1,rightText2;
    private TextView text_riqi,text_weizhi,text_weizhi2;
    private EditText edit_xiangmuqu,edit_hezuoshe,edit_name,edit_dianhua,edit_zjmj,edit_zjrq,edit_zysj,edit_beizhu;

    private DiKuaiShenSongZhiJianJiLuXiangQingBaseAdapter mAdapter;
    private ListView mListView;


    /**
     * uid comes from the login preferences and is empty if none is stored. chuan_id is the record
     * id from the intent; it is sent with both requests and is part of the draft preferences name.
     */
    private String uid,chuan_id;
    /**
     * Both paths name the same endpoint. The "m" parameter, "find" for the fetch and "check" for
     * the post, tells the two requests apart; fuwuqi_url is the base address taken from
     * PublicClass.TDFUWUQI.
     */
    private String fuwuqi_url,huoqu_url="NZhijian.do",upload_url="NZhijian.do";
    /**
     * An empty string means there is no fix yet. onClick and paizhaoclickFun refuse to go on until
     * the GPS listener fills these with six-decimal values.
     */
    private String loc_lng="",loc_lat="";

    private View blackView;
    private ProgressBar proBar;



    /**
     * Full-screen view of a photo tapped in the list; tapping it hides it again in onClick.
     */
    private ImageView bigImage;

    private GeocodeSearch geocodeSearch;
    private LocationManager locManager;
    private LocationListener gpsListener;
    /**
     * Set on the first fix so that reverse geocoding runs once per activity instance, although
     * fixes keep arriving every two seconds.
     */
    private boolean isFanMa=false;

    /**
     * Draft store, one file per record id, with the keys xian, hezuoshe, name, dianhua, zjmj,
     * zysj, zjrq, beizhu and photos. An empty value means there is no draft for that key, which is
     * how handler_hqsuc decides to fall back to the server value.
     */
    private SharedPreferences hcShare;
    private SharedPreferences.Editor hcEditor;

    /**
     * Thirteen slots of local photo file paths, with "" for an empty slot. A slot index is the row
     * index the adapter passes to paizhaoclickFun. The length 13 is the same bound that onClick
     * and handler_psucc test i against.
     */
    private String[] imageArr={"","","","","","","","","","","","",""};
    /**
     * The same thirteen slots, holding server-side photo names. They are filled from the fetched
     * record and overwritten by the second comma-separated part of each upload response. These
     * names, not the local paths, go into the form post.
     */
    private String[] upImageArr={"","","","","","","","","","","","",""};

    /**
     * Server values from the fetch. handler_hqsuc uses each one only where the draft has nothing
     * for that field.
     */
    private String upXian,upHezuoshe,upXingming,upDianhua,upZJMJ,upZYSJ,upZJRQ,upBeizhu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before any content is set, or the platform throws, so
        // it runs before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dikuaishengengzhaopian);
        PublicClass pclass=new PublicClass();
        fuwuqi_url=pclass.TDFUWUQI;
        SharedPreferences preferences = getSharedPreferences("rgzjzhlogin_success", MODE_PRIVATE);
        uid = preferences.getString("userid", "");
        chuan_id=getIntent().getStringExtra("id");
        MyLog.e("tag","传过来的id----"+chuan_id);
        // After the activity is recreated, for example while the camera app was in front, these
        // restore what onActivityResult needs: the file name, the target slot and the coordinates
        // it stamps on the photo.
        if(savedInstanceState!=null) {
            photo_name=savedInstanceState.getString("photo_name");
            index=savedInstanceState.getInt("index");
            loc_lat=savedInstanceState.getString("loc_lat","");
            loc_lng=savedInstanceState.getString("loc_lng","");
        }
        // Keying the draft file by chuan_id keeps unsaved edits for different records apart.
        hcShare=getSharedPreferences("dkshensongzjhc"+chuan_id, MODE_PRIVATE);
        hcEditor=hcShare.edit();

        biaotiText=(TextView)findViewById(R.id.biaoti_title);
        biaotiText.setText("质检地块");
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
        edit_zjmj=(EditText)findViewById(R.id.nongjichezhaopian_edit_zhijianmianji);
        edit_zjrq=(EditText)findViewById(R.id.nongjichezhaopian_edit_zhijianriqi);
        edit_zysj=(EditText)findViewById(R.id.nongjichezhaopian_edit_zuoyeshijian);
        edit_beizhu=(EditText)findViewById(R.id.nongjichezhaopian_edit_beizhu);

        mListView=(ListView)findViewById(R.id.nongjichezhaopian_listview);
        // The adapter receives both slot arrays and the base URL. Every change to the arrays is
        // followed by notifyDataSetChanged so the rows redraw.
        mAdapter=new DiKuaiShenSongZhiJianJiLuXiangQingBaseAdapter(this,imageArr,upImageArr,this,fuwuqi_url);
        mListView.setAdapter(mAdapter);

        blackView=findViewById(R.id.nongjichezhaopian_blackview);
        proBar=(ProgressBar)findViewById(R.id.nongjichezhaopian_probar);

        bigImage=(ImageView)findViewById(R.id.nongjichezhaopian_bigimage);
        bigImage.setOnClickListener(this);


        // The geocoder is created before location updates are requested, because the first
        // onLocationChanged calls fanbianmaFun, which uses geocodeSearch.
        initGeocodeSearch();
        locManager=(LocationManager)getSystemService(LOCATION_SERVICE);
        // This is only a hint. The listener is registered whether or not GPS is enabled.
        if(!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
        {
            Toast.makeText(this,"请打开GPS定位",Toast.LENGTH_LONG).show();
        }
        gpsListener=new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Locale.US keeps "." as the decimal separator, so Double.parseDouble in
                // fanbianmaFun and onActivityResult can read the value back; for example
                // 30.1234567 becomes "30.123457".
                loc_lat=String.format(Locale.US,"%.6f",location.getLatitude());
                loc_lng=String.format(Locale.US,"%.6f",location.getLongitude());
                text_weizhi.setText("定位(GPS):"+loc_lat+"---"+loc_lng);
                MyLog.e("tag",loc_lat+"--"+loc_lng);
                if(!isFanMa) {
                    isFanMa=true;
                    fanbianmaFun();
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };
        // Without either location permission it is asked for, and onRequestPermissionsResult
        // starts GPS under 10087 once granted; the record fetch and draft watchers run either way.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10087);
        }
        else {
            // Minimum interval 2000 ms and minimum distance 0 m, so each new fix replaces loc_lat
            // and loc_lng and refreshes text_weizhi.
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
        }
        text_weizhi.setText("GPS定位中......");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        Date curDate = new Date(System.currentTimeMillis());
        text_riqi.setText("日期:"+formatter.format(curDate));
        // The overlay and spinner block the form until one of httpData's handlers hides them. With
        // no network they are hidden at once and the fetch never runs, so handler_hqsuc never
        // restores the draft into the fields or slots.
        blackView.setVisibility(View.VISIBLE);
        proBar.setVisibility(View.VISIBLE);
        if (!isNetConnected(this)) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
        } else {
            httpData();

        }


        // Each watcher commits its field to the draft on every change. handler_hqsuc fills the
        // fields with setText, which also fires these watchers, so server values are written into
        // the draft on the first load.
        edit_xiangmuqu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("xian",edit_xiangmuqu.getText().toString());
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
                hcEditor.putString("hezuoshe",edit_hezuoshe.getText().toString());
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
                hcEditor.putString("name",edit_name.getText().toString());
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
                hcEditor.putString("dianhua",edit_dianhua.getText().toString());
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
                hcEditor.putString("zjmj",edit_zjmj.getText().toString());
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
                hcEditor.putString("zysj",edit_zysj.getText().toString());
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
                hcEditor.putString("zjrq",edit_zjrq.getText().toString());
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
                hcEditor.putString("beizhu",edit_beizhu.getText().toString());
                hcEditor.commit();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.biaoti_title_rightbutton1:
                break;
            // The checks run in order: network, fix, the four required fields filled, no "$" in
            // those four, and no "$" in a non-empty remark. Only when all pass does the overlay go
            // up and the upload start.
            case R.id.biaoti_title_rightbutton2:
                if (!isNetConnected(this)) {
                    Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
                } else {
                    if (loc_lat.equals("")) {
                        Toast.makeText(this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
                    } else {
                        if (edit_xiangmuqu.getText().toString().length() != 0 && edit_hezuoshe.getText().toString().length() != 0 && edit_name.getText().toString().length() != 0 && edit_dianhua.getText().toString().length() != 0) {
                            if (!edit_xiangmuqu.getText().toString().contains("$") && !edit_hezuoshe.getText().toString().contains("$") && !edit_name.getText().toString().contains("$") && !edit_dianhua.getText().toString().contains("$")) {
                                if(edit_beizhu.getText().toString().length()!=0&&edit_beizhu.getText().toString().contains("$")) {
                                    Toast.makeText(this,"备注不能含有$符号",Toast.LENGTH_SHORT).show();
                                } else {
                                    blackView.setVisibility(View.VISIBLE);
                                    proBar.setVisibility(View.VISIBLE);
                                    // The search starts at the current upindex and stops at the
                                    // first slot with a photo. Example: upindex 0 with photos only
                                    // in slots 2 and 5 stops at i=2, sets upindex to 2 and uploads
                                    // slot 2. With no photos at or after upindex, i runs to 13 and
                                    // the form is posted at once.
                                    int i=upindex;
                                    for(;i<imageArr.length;i++) {
                                        if(!imageArr[i].equals("")) {
                                            upindex=i;
                                            break;
                                        }
                                    }
                                    // Slot 13 is one past the last photo and means "no photos
                                    // left". Any answer to the form post sets upindex to 13, so a
                                    // retry after that skips the photo uploads and posts the form
                                    // again, unless a photo taken since has moved upindex back in
                                    // onActivityResult. A failed photo upload leaves upindex on the
                                    // failed slot, so the retry above resumes from that slot.
                                    if(i==13 || this.upindex==13) {
                                        upJiBenXinXi();
                                    } else {
                                        uploadImage();
                                    }
                                }
                            } else {
                                Toast.makeText(this, "不能含有$符号", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "项目县、合作社、姓名、电话必填", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
                break;
            // The view is reset to the default drawable before hiding, which drops its reference
            // to the bitmap it showed.
            case R.id.nongjichezhaopian_bigimage:
                bigImage.setImageResource(R.drawable.moren);
                System.gc();
                bigImage.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * The next slot to upload, from 0 to 13. handler_psucc moves it forward, the form-post
     * handlers set it to 13, and onActivityResult moves it back when an earlier slot gets a new
     * photo.
     */
    private int upindex=0;
    /**
     * Uploads the file in imageArr[upindex] to FileUploadServlet on a worker thread, so upindex
     * must point at a filled slot when this runs. A response counts as success only if it is not
     * the retry text and splits on "," into exactly two parts: "x,y" passes, while "x" or "x,y,z"
     * goes to handler_pfail.
     */
    private void uploadImage() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String url=fuwuqi_url+"FileUploadServlet";
                File uploadFile=new File(imageArr[upindex]);
                String res=UploadImageUtil.uploadFile(uploadFile,url);
                MyLog.e("tag","res:"+res);
                if(res.equals("重新上传")) {
                    handler_pfail.sendEmptyMessage(2);
                } else {
                    String[] splitArr=res.split(",");
                    if(splitArr.length==2) {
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

    /**
     * Hides the overlay and shows the failure toast. It does not touch upindex.
     */
    private Handler handler_pfail=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(DiKuaiShenSongZhiJianJiLuXiangQingActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();

        }
    };
    /**
     * Runs on the main thread after each successful upload, so each photo in the chain gets its
     * own worker thread started from here. Example: with photos in slots 2 and 5 and upindex 2, it
     * stores the name for 2, finds 5 and uploads it. After slot 5 the loop reaches 13, upindex
     * becomes 13 and the form is posted.
     */
    private Handler handler_psucc=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String upres=(String)msg.obj;
            String[] splitArr=upres.split(",");
            // Only the second part of the "x,y" response is kept, as the server-side name for this
            // slot.
            upImageArr[upindex]=splitArr[1];

            int i;
            for(i=upindex+1;i<imageArr.length;i++) {
                if(!imageArr[i].equals("")) {
                    upindex=i;
                    break;
                }
            }
            if(i==13) {
                upindex=13;
                upJiBenXinXi();
            } else {
                uploadImage();
            }

        }
    };

    /**
     * Does nothing once isStop is set. Joins the thirteen upImageArr entries with "$", writing "0"
     * for an empty slot. For example, if only slot 1 holds "b", the result is
     * "0$b$0$0$0$0$0$0$0$0$0$0$0".
     */
    private void  upJiBenXinXi() {
        if(!isStop) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url=fuwuqi_url+upload_url;
                    String upPhotos="";
                    for(int i=0;i<upImageArr.length;i++) {
                        if(i==0) {
                            if(upImageArr[i].equals("")) {
                                upPhotos="0";
                            } else {
                                upPhotos=upImageArr[i];
                            }
                        } else {
                            if(upImageArr[i].equals("")) {
                                upPhotos=upPhotos+"$0";
                            } else {
                                upPhotos=upPhotos+"$"+upImageArr[i];
                            }
                        }
                    }


                    // leixing and zuoye carry the same constants as the fetch in httpData. The
                    // remark goes under the key "biezhu", the same key httpData reads back.
                    List<NameValuePair> paraList=new ArrayList<>();
                    paraList.add(new BasicNameValuePair("m","check"));
                    paraList.add(new BasicNameValuePair("id",chuan_id));
                    paraList.add(new BasicNameValuePair("xian",edit_xiangmuqu.getText().toString()));
                    paraList.add(new BasicNameValuePair("hezuoshe",edit_hezuoshe.getText().toString()));
                    paraList.add(new BasicNameValuePair("xingming",edit_name.getText().toString()));
                    paraList.add(new BasicNameValuePair("dianhua",edit_dianhua.getText().toString()));
                    paraList.add(new BasicNameValuePair("lng",loc_lng));
                    paraList.add(new BasicNameValuePair("lat",loc_lat));
                    paraList.add(new BasicNameValuePair("leixing","2"));
                    paraList.add(new BasicNameValuePair("zuoye","1"));
                    paraList.add(new BasicNameValuePair("biezhu",edit_beizhu.getText().toString()));
                    paraList.add(new BasicNameValuePair("zjmj",edit_zjmj.getText().toString()));
                    paraList.add(new BasicNameValuePair("zjrq",edit_zjrq.getText().toString()));
                    paraList.add(new BasicNameValuePair("zysj",edit_zysj.getText().toString()));
                    paraList.add(new BasicNameValuePair("photos",upPhotos));
                    paraList.add(new BasicNameValuePair("u",uid));
                    String backData = new HttpPostRequest(DiKuaiShenSongZhiJianJiLuXiangQingActivity.this).httpPostRequest(url, paraList);
                    MyLog.e("tag", "结果:" + backData);
                    // A null or empty reply goes to handler_null. JSON without ztm, or unparsable
                    // JSON, goes to handler_ztm. Any other reply sends its ztm string to
                    // handler_data.
                    if (backData == null || backData.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(backData);
                            if (!jsonObject.has("ztm")) {
                                handler_ztm.sendEmptyMessage(1);
                            } else {
                                String ztm = jsonObject.getString("ztm");
                                Message msg = new Message();
                                msg.obj = ztm;
                                handler_data.sendMessage(msg);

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
     * Like handler_ztm and handler_data, this sets upindex to 13 so that the next tap on the
     * upload button posts the form again without re-sending the photos.
     */
    private Handler handler_null=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex=13;
            Toast.makeText(DiKuaiShenSongZhiJianJiLuXiangQingActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };
    private Handler handler_ztm=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex=13;
            Toast.makeText(DiKuaiShenSongZhiJianJiLuXiangQingActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Only ztm "0" is success. It empties every draft key, including photos, so a later visit to
     * this record starts from the server values, and then it closes the screen. Three codes get
     * their own toasts; any other ztm is shown in a failure toast and the screen stays open.
     */
    private Handler handler_data=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex=13;
            String ztm=(String)msg.obj;
            if(ztm.equals("001101")) {
                Toast.makeText(DiKuaiShenSongZhiJianJiLuXiangQingActivity.this, "用户登录超时",Toast.LENGTH_SHORT).show();
            } else if(ztm.equals("000103")) {
                Toast.makeText(DiKuaiShenSongZhiJianJiLuXiangQingActivity.this, "参数错误",Toast.LENGTH_SHORT).show();
            } else if(ztm.equals("000102")) {
                Toast.makeText(DiKuaiShenSongZhiJianJiLuXiangQingActivity.this, "无效访问",Toast.LENGTH_SHORT).show();
            } else if(ztm.equals("0")) {
                hcEditor.putString("xian","");
                hcEditor.putString("hezuoshe","");
                hcEditor.putString("name","");
                hcEditor.putString("dianhua","");
                hcEditor.putString("zjmj","");
                hcEditor.putString("zysj","");
                hcEditor.putString("zjrq","");
                hcEditor.putString("beizhu","");
                hcEditor.putString("photos","");
                hcEditor.commit();

                Toast.makeText(DiKuaiShenSongZhiJianJiLuXiangQingActivity.this,"上传成功",Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(DiKuaiShenSongZhiJianJiLuXiangQingActivity.this,"ztm为:"+ztm+",上传失败",Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Set in onDestroy. httpData and upJiBenXinXi check it only before starting their thread.
     */
    private boolean isStop=false;

    /**
     * Directory on external storage for captured photos, built once when the activity is
     * constructed.
     */
    private String camera_path= Environment.getExternalStorageDirectory()+"/zj_image";
    private String photo_name;
    /**
     * The slot that a pending capture will fill. It is saved in onSaveInstanceState because the
     * camera app can outlive this instance.
     */
    private int index;
    /**
     * Called by the adapter with a slot index. It refuses until there is a fix, since every photo
     * gets the coordinates stamped on it. Below API 23 the camera permission is taken as granted.
     * Otherwise a missing permission triggers request 10086, and onRequestPermissionsResult
     * repeats this launch when it is granted.
     */
    @Override
    public void paizhaoclickFun(int index) {
        if(loc_lat.equals("")) {
            Toast.makeText(this,"定位成功后再拍照",Toast.LENGTH_SHORT).show();
        } else {
            this.index=index;
            {
                int checkCallPhonePermission = Build.VERSION.SDK_INT >= 23 ? ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) : PackageManager.PERMISSION_GRANTED;
                if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10086);
                } else if (checkCallPhonePermission == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File path = new File(camera_path);
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    // The name has one-second resolution, so a second capture within the same
                    // second reuses the name and overwrites the earlier file.
                    photo_name = "MT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + ".jpg";
                    File file = new File(path, photo_name);
                    intent.putExtra("orientation", 0);
                    // The camera writes the full-size image to this file. onActivityResult finds
                    // it again only through camera_path and photo_name, which is why photo_name
                    // survives recreation.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    this.startActivityForResult(intent, 102);

                }
            }
        }

    }

    /**
     * Request 10086 repeats the capture launch from paizhaoclickFun for the slot already stored in
     * index. Request 10087 starts GPS only if fine location was granted, so a grant of coarse
     * location alone leaves loc_lat empty and keeps photos and uploads blocked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode==10086) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File path = new File(camera_path);
                if(!path.exists()) {
                    path.mkdirs();
                }
                photo_name="MT"+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()))+".jpg";
                File file=new File(path,photo_name);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                this.startActivityForResult(intent, 102);
            } else {
                Toast.makeText(this,"你拒绝了拍照权限，无法使用拍照功能",Toast.LENGTH_SHORT).show();
            }
        } else if(requestCode==10087) {
            if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED) {
                locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
            }
        }
    }

    /**
     * Called by the adapter with the bitmap of a tapped row. It stays on screen until the user
     * taps it, which runs the bigimage case in onClick.
     */
    @Override
    public void imageclickFun(Bitmap image) {
        bigImage.setImageBitmap(image);
        bigImage.setVisibility(View.VISIBLE);

    }

    /**
     * requestCode is not checked, so any RESULT_OK is handled as the capture for slot index and
     * file photo_name.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the slot unchanged.
        if(resultCode==RESULT_OK) {
            // The photo was written to external storage, so without mounted storage nothing is
            // read and the slot stays unchanged.
            boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                // Returns a downsampled bitmap, or null when the file is missing or cannot be
                // decoded.
                Bitmap bitmap = compressImageFromFile(camera_path + "/" + photo_name);
                if (bitmap == null) {
                    Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Canvas needs a mutable bitmap, and the decoded one may not be mutable, so the
                // text is drawn on a mutable RGB_565 copy.
                Bitmap bitmap2 = bitmap.copy(Bitmap.Config.RGB_565, true);
                Canvas canvas = new Canvas(bitmap2);
                canvas.drawBitmap(bitmap, 0, 0, null);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
                paint.setColor(Color.RED);
                paint.setTextSize(26);
                paint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
                paint.setTextAlign(Paint.Align.LEFT);

                // Longitude comes first, with four decimals. Example: loc_lng "120.123456" and
                // loc_lat "30.654321" give "120.1235,30.6543", drawn 20 px from the left with its
                // baseline 30 px above the bottom edge.
                String photoMessage = String.format("%.4f", Double.parseDouble(loc_lng)) + "," + String.format("%.4f", Double.parseDouble(loc_lat));
                canvas.drawText("坐标: " + photoMessage, 20, bitmap.getHeight() - 30, paint);
                canvas.save();
                canvas.restore();
                // The decoded original is freed once the copy exists; only the stamped copy is
                // saved.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                    System.gc();
                }

                File appDir = new File(camera_path);
                if (!appDir.exists()) {
                    appDir.mkdir();
                }
                // The stamped JPEG at quality 70 is written over the same file the camera
                // produced, so the full-size capture is replaced by the smaller stamped one. Write
                // errors are only logged, and the slot is still recorded below.
                File file = new File(appDir, photo_name);
                try {
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    try {
                        bitmap2.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // If an earlier slot gets a photo, upindex moves back to it. Example: after a
                // failed form post upindex is 13, and a new photo in slot 4 sets it to 4. The next
                // upload then starts at 4, and because handler_psucc walks forward through every
                // filled slot, later photos are sent again too.
                imageArr[this.index]=camera_path+"/"+photo_name;
                if(this.index<upindex) {
                    upindex=this.index;
                }
                mAdapter.notifyDataSetChanged();
                MyLog.e("tag","照片的路径:"+imageArr[this.index]);
                // Builds the draft photos value from the local paths in the same "$" and "0"
                // format as the post. handler_hqsuc reads it back on the next load of this record.
                String photos="";
                for(int i=0;i<imageArr.length;i++) {
                    if(i==0) {
                        if(imageArr[i].equals("")) {
                            photos="0";
                        } else {
                            photos=imageArr[i];
                        }
                    } else {
                        if(imageArr[i].equals("")) {
                            photos=photos+"$0";
                        } else {
                            photos=photos+"$"+imageArr[i];
                        }
                    }
                }
                hcEditor.putString("photos",photos);
                hcEditor.commit();
                if (!bitmap2.isRecycled()) {
                    bitmap2.recycle();
                    System.gc();
                }
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                    System.gc();
                }
            } else {
                Toast.makeText(this, "sd卡不存在",Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * The first decode reads only the image size. The sample size is the smaller of two integer
     * ratios against 640 by 480: height/640 and width/480 in portrait, height/480 and width/640 in
     * landscape. Example: 1920 wide by 1080 high gives 1080/480=2 and 1920/640=3, so 2 is
     * requested. It returns null on a file error.
     */
    private Bitmap compressImageFromFile(String srcPath) {
        Bitmap bitmap=null;
        FileInputStream is=null;
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        try{
            newOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, newOpts);

            // integer division: sizes below the bound give 0 and are decoded at full size
            int sampleSize = 1;
            if(newOpts.outHeight>newOpts.outWidth){
                sampleSize = (int)Math.ceil(newOpts.outHeight / 640);
                int tmp=(int)Math.ceil(newOpts.outWidth / 480);
                if(sampleSize>=tmp){
                    sampleSize=tmp;
                }
            }else{
                sampleSize = (int)Math.ceil(newOpts.outHeight / 480);
                int tmp=(int)Math.ceil(newOpts.outWidth / 640);
                if(sampleSize>=tmp){
                    sampleSize=tmp;
                }
            }
            MyLog.e("tag", "压缩比率:"+sampleSize);
            if(sampleSize>0){
                newOpts.inSampleSize  = sampleSize;
            }else{
                newOpts.inSampleSize = 1;
            }

            // RGB_565 uses two bytes per pixel instead of four for ARGB_8888, with no alpha. A
            // photo has no use for alpha.
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            newOpts.inPurgeable = true;
            newOpts.inInputShareable = true;
            newOpts.inJustDecodeBounds = false;

            is=new FileInputStream(srcPath);
            bitmap=BitmapFactory.decodeStream(is, null, newOpts);
            is.close();
            return bitmap;
        }catch(FileNotFoundException e){
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the Locale.US strings written by onLocationChanged back into numbers for the query.
     */
    private void fanbianmaFun() {
        reverseGeocode(Double.parseDouble(loc_lat),Double.parseDouble(loc_lng));
    }

    /**
     * Only rCode 1000 with a non-null address puts the formatted address in text_weizhi2. Any
     * other outcome shows the failure text. The forward-geocode callback is left empty because
     * this screen never issues such a query.
     */
    private void initGeocodeSearch() {
        try {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                    if (rCode == 1000) {
                        if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                            String addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                            text_weizhi2.setText("位置描述:"+addressName);
                        } else {
                            text_weizhi2.setText("反编码失败!");
                        }
                    } else {
                        text_weizhi2.setText("反编码失败!");
                    }

                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            });
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }
    /**
     * The GPS fix goes through CoordinateConverterUtil.wgs84ToGCJ02 before the query, which uses a
     * 200 search radius. The result arrives later in the listener set up in initGeocodeSearch.
     */
    private void reverseGeocode(double lat, double lon) {
        LatLng gcj02LatLng = CoordinateConverterUtil.wgs84ToGCJ02(lat,lon);
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(gcj02LatLng.latitude,gcj02LatLng.longitude), 200.0f,GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * Does nothing once isStop is set. Requests the first page of up to 30 rows for this record id
     * and user but reads only the first element of data. The fields are kept in the up* strings
     * and the photo names go into upImageArr before handler_hqsuc runs.
     */
    private void httpData() {
        if(!isStop) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url=fuwuqi_url+huoqu_url;
                    MyLog.e("tag","获取url:"+url);
                    List<NameValuePair> paraList=new ArrayList<>();
                    paraList.add(new BasicNameValuePair("m","find"));
                    paraList.add(new BasicNameValuePair("leixing","2"));
                    paraList.add(new BasicNameValuePair("zuoye","1"));
                    paraList.add(new BasicNameValuePair("id",chuan_id));
                    paraList.add(new BasicNameValuePair("u",uid));
                    paraList.add(new BasicNameValuePair("pageNo","1"));
                    paraList.add(new BasicNameValuePair("pageSize","30"));
                    HttpPostRequest httpRequest=new HttpPostRequest(DiKuaiShenSongZhiJianJiLuXiangQingActivity.this);
                    String backData=httpRequest.httpPostRequest(url,paraList);
                    MyLog.e("tag","返回数据:"+backData);
                    if(backData==null||backData.length()==0) {
                        handler_hqnull.sendEmptyMessage(0);
                    } else {
                        try {
                            JSONObject jsonObject=new JSONObject(backData);
                            // A missing or non-"0" ztm goes to handler_hqztm. So does any
                            // JSONException, which includes an empty data array and a missing
                            // field.
                            if(jsonObject.has("ztm")&&jsonObject.getString("ztm").equals("0")) {
                                JSONObject jsonObject_data=jsonObject.getJSONArray("data").getJSONObject(0);

                                upXian=jsonObject_data.getString("xian");
                                upHezuoshe=jsonObject_data.getString("hezuoshe");
                                upXingming=jsonObject_data.getString("xingming");
                                upDianhua=jsonObject_data.getString("dianhua");
                                upZJMJ=jsonObject_data.getString("zjmj");
                                upZYSJ=jsonObject_data.getString("zysj");
                                upZJRQ=jsonObject_data.getString("zjrq");
                                upBeizhu=jsonObject_data.getString("biezhu");

                                String upPhotos=jsonObject_data.getString("photos");
                                // "$" on its own is a regex end anchor, so it is wrapped in a
                                // character class to split on the literal character. An entry "0"
                                // leaves its slot untouched.
                                String[] photosArr=upPhotos.split("[$]");
                                for(int i=0;i<photosArr.length;i++) {
                                    if(!photosArr[i].equals("0")) {
                                        upImageArr[i]=photosArr[i];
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
     * Runs after a successful fetch. For each field a non-empty draft value wins over the server
     * value, so edits not yet uploaded are kept.
     */
    private Handler handler_hqsuc=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);

            mAdapter.notifyDataSetChanged();

            if(!hcShare.getString("xian","").equals("")) {
                edit_xiangmuqu.setText(hcShare.getString("xian",""));
            } else {
                edit_xiangmuqu.setText(upXian);
            }
            if(!hcShare.getString("hezuoshe","").equals("")) {
                edit_hezuoshe.setText(hcShare.getString("hezuoshe",""));
            } else {
                edit_hezuoshe.setText(upHezuoshe);
            }
            if(!hcShare.getString("name","").equals("")) {
                edit_name.setText(hcShare.getString("name",""));
            } else {
                edit_name.setText(upXingming);
            }
            if(!hcShare.getString("dianhua","").equals("")) {
                edit_dianhua.setText(hcShare.getString("dianhua",""));
            } else {
                edit_dianhua.setText(upDianhua);
            }
            if(!hcShare.getString("zjmj","").equals("")) {
                edit_zjmj.setText(hcShare.getString("zjmj",""));
            } else {
                edit_zjmj.setText(upZJMJ);
            }
            if(!hcShare.getString("zysj","").equals("")) {
                edit_zysj.setText(hcShare.getString("zysj",""));
            } else {
                edit_zysj.setText(upZYSJ);
            }
            if(!hcShare.getString("zjrq","").equals("")) {
                edit_zjrq.setText(hcShare.getString("zjrq",""));
            } else {
                edit_zjrq.setText(upZJRQ);
            }
            if(!hcShare.getString("beizhu","").equals("")) {
                edit_beizhu.setText(hcShare.getString("beizhu",""));
            } else {
                edit_beizhu.setText(upBeizhu);
            }
            // A draft photos value restores local paths into imageArr, with "0" clearing a slot.
            // Photos taken on this record but not yet uploaded therefore reappear.
            if(!hcShare.getString("photos","").equals("")) {
                String[] photosArr=hcShare.getString("photos","").split("[$]");
                for(int i=0;i<photosArr.length;i++) {
                    if(photosArr[i].equals("0")) {
                        imageArr[i]="";
                    } else {
                        imageArr[i]=photosArr[i];
                    }
                }
                mAdapter.notifyDataSetChanged();
            }


        }
    };


    /**
     * Only hides the overlay. The fields and slots keep whatever they held, and the draft is not
     * restored into them.
     */
    private Handler handler_hqnull=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(DiKuaiShenSongZhiJianJiLuXiangQingActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
        }
    };
    private Handler handler_hqztm=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(DiKuaiShenSongZhiJianJiLuXiangQingActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
        }
    };





    /**
     * Returns false for a null context or when there is no active connected network. Otherwise it
     * returns whether that network reports itself available.
     */
    public boolean isNetConnected(Context context) {
        if (context != null) {
            ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Saves the pending capture's file name and slot along with the last fix, which onCreate reads
     * back after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo_name",photo_name);
        outState.putInt("index",index);
        outState.putString("loc_lat",loc_lat);
        outState.putString("loc_lng",loc_lng);
    }

    /**
     * Removing the listener stops further fixes from reaching this instance. isStop keeps fetches
     * and form posts from starting after destruction.
     */
    @Override
    protected void onDestroy() {
        isStop=true;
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
