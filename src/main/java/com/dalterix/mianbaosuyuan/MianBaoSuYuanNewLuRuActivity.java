/*
 * Screen for entering or correcting the record tied to a scanned QR code. On open it caches the
 * code and user id, starts a single location fix and asks the server for the existing record on a
 * worker thread. It then fills the six fields, preferring non-empty locally cached drafts over
 * server values. Each edit is saved to a SharedPreferences file keyed by QR code and user.
 * Submitting posts the fields plus coordinates from a second worker thread. Every server reply
 * reaches the UI through its own Handler, which hides the loading overlay.
 */
package com.dalterix.mianbaosuyuan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.dalterix.R;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MianBaoSuYuanNewLuRuActivity extends BaseActivity implements View.OnClickListener{

    private String fuwuqi_url;//服务地址
    /**
     * Appended to fuwuqi_url to form the one endpoint used by both the lookup and the save
     * request; the "m" parameter selects the server action.
     */
    private String bufen_url = "caiMian.do";//服务部分地址

    /**
     * Read from the "userid" preferences in onCreate and may be null if none is stored; it is sent
     * as "u" with every request and is part of the draft cache name.
     */
    private String uid;
    /**
     * Holds the in-progress draft for one QR code and one user, so drafts for different codes
     * never overwrite each other.
     */
    private SharedPreferences hcShare;//缓存信息
    private SharedPreferences.Editor hcEditor;//缓存编辑器

    private ImageView blackImage;
    private Button button;
    private View blackView;
    private ProgressBar proBar;
    private LinearLayout tishiLinear;
    private TextView erweimaText,tishiText,tishierweimaText;
    private EditText zzhnameEdit,pinzhongEdit,mianjiEdit,mianbaonumEdit,zongchanliangEdit,shuifenEdit;

    /**
     * Set from the "qrcode" Intent extra; it is sent with both requests and is also part of the
     * cache file name.
     */
    private String chuan_qrcode="";
    //定位相关
    private AMapLocationClient mLocationClient = null;
    /**
     * Stay 0.0 until a successful fix arrives; if the user submits before then, or the client
     * could not be built, "0.0" is posted as lng and lat.
     */
    private double dwlng = 0.0,dwlat = 0.0;

    /**
     * Written by the lookup worker thread and read by handler_hqsuc on the UI thread; the message
     * send orders the write before the read.
     */
    private String zzhnamestr="",pinzhongstr="",mianjistr="",mianbaonumstr="",zongchanliangstr="",shuifenstr="";//种植户等信息

    /**
     * The order is layout, cache setup, view lookup, location start, field watchers, then the
     * lookup request. The watchers are attached before any server data is written into the fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mianbaosuyuanluxinxinew);

        new PublicClass();
        this.fuwuqi_url = PublicClass.MBSYFUWUQI;//服务地址

        SharedPreferences iShare = getSharedPreferences("userid", Context.MODE_PRIVATE);
        uid = iShare.getString("userid", null);//用户ID

        Intent inent = getIntent();//获取二维码串码
        chuan_qrcode = inent.getStringExtra("qrcode");
        // For example, qrcode "ABC" and uid "7" give the preferences file
        // "mianbaosuyuannewtbABC7"; a null uid is concatenated as the text "null".
        hcShare = getSharedPreferences("mianbaosuyuannewtb" + chuan_qrcode+uid, Context.MODE_PRIVATE);//缓存数据
        hcEditor = hcShare.edit();

        blackImage = (ImageView)this.findViewById(R.id.tianbaoshuju_fanhui);
        blackImage.setOnClickListener(this);
        blackView = this.findViewById(R.id.blackview);
        proBar = (ProgressBar)this.findViewById(R.id.probar);
        tishiLinear = (LinearLayout)this.findViewById(R.id.tianbaoshuju_tishilinear);
        tishierweimaText = (TextView)this.findViewById(R.id.tianbaoshuju_tishierweiamtextview);
        tishiText = (TextView)this.findViewById(R.id.tianbaoshuju_tishitextview);
        erweimaText = (TextView)this.findViewById(R.id.tianbaoshuju_erweimachuanmatext);//二维码
        zzhnameEdit = (EditText)this.findViewById(R.id.tianbaoshuju_zzhnameedit);//种植户姓名
        pinzhongEdit = (EditText)this.findViewById(R.id.tianbaoshuju_pinzhongedit);//品种
        mianjiEdit = (EditText)this.findViewById(R.id.tianbaoshuju_mianjiedit);//面积
        mianbaonumEdit = (EditText)this.findViewById(R.id.tianbaoshuju_mianbaonumedit);//棉包数量
        zongchanliangEdit = (EditText)this.findViewById(R.id.tianbaoshuju_zongchanliangedit);//总产量
        shuifenEdit = (EditText)this.findViewById(R.id.tianbaoshuju_shuifenedit);//水分

        button = (Button)this.findViewById(R.id.tianbaoshuju_savebutton);//提交按钮
        button.setOnClickListener(this);

        erweimaText.setText("二维码串码: " + chuan_qrcode);//显示二维码

        // If construction throws, mLocationClient stays null; every later location call is
        // guarded, and the coordinates remain 0.0.
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Only results with error code 0 overwrite the coordinates, so a failed fix leaves the
        // previous values, which are 0.0 at first.
        AMapLocationListener mLocationListener = new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                //解析定位结果
                if (aMapLocation != null&& aMapLocation.getErrorCode() == 0) {
                    dwlat = aMapLocation.getLatitude();
                    dwlng = aMapLocation.getLongitude();
                }
            }

        };

        if (mLocationClient != null) {
            mLocationClient.setLocationListener(mLocationListener);
        }
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = null;
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //只定位一次
        mLocationOption.setOnceLocation(true);

        // Options must be set before startLocation; with setOnceLocation(true), the client reports
        // one fix and then stops on its own.
        if (mLocationClient != null) {
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        }

        // Each of the six watchers commits its field's full text under its own key after every
        // change. This includes changes made by setText in handler_hqsuc, so server values shown
        // there also become the cached draft.
        zzhnameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("zzhname", zzhnameEdit.getText().toString());
                hcEditor.commit();
            }
        });

        pinzhongEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("pinzhong", pinzhongEdit.getText().toString());
                hcEditor.commit();
            }
        });

        mianjiEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("mianji", mianjiEdit.getText().toString());
                hcEditor.commit();
            }
        });

        mianbaonumEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("mianbaonum", mianbaonumEdit.getText().toString());
                hcEditor.commit();
            }
        });

        zongchanliangEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("zongchanliang", zongchanliangEdit.getText().toString());
                hcEditor.commit();
            }
        });

        shuifenEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("shuifen", shuifenEdit.getText().toString());
                hcEditor.commit();
            }
        });

        // The overlay is shown before the fetch starts. The reply handlers hide it.
        blackView.setVisibility(View.VISIBLE);
        proBar.setVisibility(View.VISIBLE);
        // With no network, the overlay is hidden again and no lookup runs, so the fields stay
        // empty apart from anything typed later.
        if(!isNetConnected(this)){
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            return;
        }
        httpYTBData();//获取二维码信息

    }
    /**
     * The back image only finishes the activity. The save button checks the network, then requires
     * a non-empty name and variety; other fields may be empty and are then posted as "".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tianbaoshuju_fanhui:
                finish();
                break;
            case R.id.tianbaoshuju_savebutton:
                if(!isNetConnected(MianBaoSuYuanNewLuRuActivity.this)){
                    Toast.makeText(MianBaoSuYuanNewLuRuActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(zzhnameEdit.getText().toString().length()==0){
                    Toast.makeText(MianBaoSuYuanNewLuRuActivity.this, "请填写种植户姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(pinzhongEdit.getText().toString().length()==0){
                    Toast.makeText(MianBaoSuYuanNewLuRuActivity.this, "请填写品种", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The overlay shown here is hidden by whichever of handler_null, handler_data or
                // handler_msg the upload reaches.
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                upJiBenXinXi();

                break;

            default:
                break;
        }
    }
    //*******************获取二维码信息**********************
    private void httpYTBData() {
        // Network I/O runs off the UI thread; results are passed back only through the handlers,
        // which run where the views can be touched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = fuwuqi_url + bufen_url;

                MyLog.e("tag", "获取url:"+path);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // "findewm" asks the server for the record stored under this QR code for this
                // user.
                params.add(new BasicNameValuePair("m", "findewm"));
                params.add(new BasicNameValuePair("qrcode",chuan_qrcode));
                params.add(new BasicNameValuePair("u", uid));

                HttpPostRequest request = new HttpPostRequest(MianBaoSuYuanNewLuRuActivity.this);
                String result = request.httpPostRequest(path, params);

                MyLog.e("tag", "返回数据:"+result);
                // A null or empty reply is treated the same as unreadable JSON: both go to
                // handler_hqnull.
                if(result==null||result.length()==0){
                    handler_hqnull.sendEmptyMessage(0);
                    return;
                }
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    // Status "0" means a record was found. Only the keys present in "data" replace
                    // the field defaults, and missing keys leave "".
                    if(object.has("ztm")&&object.getString("ztm").equals("0")){


                        JSONObject jsonObjectdata = object.getJSONObject("data");

                        if(jsonObjectdata.has("name")){
                            zzhnamestr = jsonObjectdata.getString("name");
                        }
                        if(jsonObjectdata.has("areacode")){
                            pinzhongstr = jsonObjectdata.getString("areacode");
                        }
                        if(jsonObjectdata.has("area")){
                            // Numbers are turned into text through the JSON getters, so area 12
                            // becomes "12.0", and mbsl 30 becomes "30".
                            mianjistr = ""+jsonObjectdata.getDouble("area");
                        }
                        if(jsonObjectdata.has("mbsl")){
                            mianbaonumstr = ""+jsonObjectdata.getInt("mbsl");
                        }
                        if(jsonObjectdata.has("zcl")){
                            zongchanliangstr = ""+jsonObjectdata.getDouble("zcl");
                        }
                        if(jsonObjectdata.has("shuifen")){
                            shuifenstr = ""+jsonObjectdata.getDouble("shuifen");
                        }
                        // The message code is not read by the handler; only which handler receives
                        // the message matters.
                        handler_hqsuc.sendEmptyMessage(2);
                    }else{
                        // getString throws when "ztm" is absent, so that reply ends in the catch
                        // below, which reports a server failure.
                        if(object.getString("ztm").equals("000102")){
                            // Status "000102" shows the "not from this app" notice instead of the
                            // form data.
                            handler_hqwbd.sendEmptyMessage(3);
                        }else{
                            // Any other status sends the server's "msg" text to be shown; if "msg"
                            // is absent, getString throws and the catch reports a server error.
                            Message message = new Message();
                            message.obj = object.getString("msg");
                            handler_hqztm.sendMessage(message);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler_hqnull.sendEmptyMessage(0);
                }
            }
        }).start();
    }
    //二维码非本应用提供
    private Handler handler_hqwbd = new Handler(){

        // Hides the overlay and reveals the notice area showing the scanned code. The input fields
        // stay empty.
        public void handleMessage(android.os.Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            tishiLinear.setVisibility(View.VISIBLE);
            tishierweimaText.setText(chuan_qrcode);
            tishiText.setText("此二维码非天下农事App提供");
        };
    };
    //获取信息成功，优先显示缓存内容
    private Handler handler_hqsuc = new Handler(){

        // For each field, a non-empty cached draft wins over the server value. For example, a
        // cached name "A" is shown even if the server sent "B"; an empty cached name shows "B".
        @SuppressWarnings("deprecation")
        public void handleMessage(android.os.Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);

            if(!hcShare.getString("zzhname", "").equals("")){
                zzhnameEdit.setText(hcShare.getString("zzhname", ""));
            }else{
                zzhnameEdit.setText(zzhnamestr);
            }

            if(!hcShare.getString("pinzhong", "").equals("")){
                pinzhongEdit.setText(hcShare.getString("pinzhong", ""));
            }else{
                pinzhongEdit.setText(pinzhongstr);
            }

            if(!hcShare.getString("mianji", "").equals("")){
                mianjiEdit.setText(hcShare.getString("mianji", ""));
            }else{
                mianjiEdit.setText(mianjistr);
            }

            if(!hcShare.getString("mianbaonum", "").equals("")){
                mianbaonumEdit.setText(hcShare.getString("mianbaonum", ""));
            }else{
                mianbaonumEdit.setText(mianbaonumstr);
            }

            if(!hcShare.getString("zongchanliang", "").equals("")){
                zongchanliangEdit.setText(hcShare.getString("zongchanliang", ""));
            }else{
                zongchanliangEdit.setText(zongchanliangstr);
            }

            if(!hcShare.getString("shuifen", "").equals("")){
                shuifenEdit.setText(hcShare.getString("shuifen", ""));
            }else{
                shuifenEdit.setText(shuifenstr);
            }
        };
    };
    //获取数据异常
    private Handler handler_hqztm = new Handler(){
        // Shows the server-supplied message for a lookup that returned an unhandled status, after
        // hiding the overlay.
        public void handleMessage(android.os.Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String mess = (String) msg.obj;
            Toast.makeText(MianBaoSuYuanNewLuRuActivity.this, mess, Toast.LENGTH_LONG).show();
        };
    };
    //服务器异常
    private Handler handler_hqnull = new Handler(){
        // Shares the generic server-error text with handler_null but uses a longer toast.
        public void handleMessage(android.os.Message msg) {
            // Reached when the lookup got no reply, an empty one or an unreadable one.
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(MianBaoSuYuanNewLuRuActivity.this, "服务器异常,请稍后重新上传", Toast.LENGTH_LONG).show();
        };
    };
//*******************提交*****************************
private void upJiBenXinXi() {
    // Field texts are read from the EditTexts on the worker thread at the moment it runs, so they
    // reflect the form as it was when submitted.
    new Thread(new Runnable() {
        @Override
        public void run() {

            String path = fuwuqi_url + bufen_url;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // "saveXinXi" sends all six field texts, the last coordinates and the user id for this
            // QR code.
            params.add(new BasicNameValuePair("m", "saveXinXi"));
            params.add(new BasicNameValuePair("qrcode",chuan_qrcode));
            params.add(new BasicNameValuePair("name", zzhnameEdit.getText().toString()));
            params.add(new BasicNameValuePair("areacode", pinzhongEdit.getText().toString()));
            params.add(new BasicNameValuePair("area", mianjiEdit.getText().toString()));
            params.add(new BasicNameValuePair("mbsl", mianbaonumEdit.getText().toString()));
            params.add(new BasicNameValuePair("zcl", zongchanliangEdit.getText().toString()));
            params.add(new BasicNameValuePair("shuifen", shuifenEdit.getText().toString()));
            // The coordinates are turned into text directly, so an unset fix is sent as "0.0".
            params.add(new BasicNameValuePair("lng", ""+dwlng));
            params.add(new BasicNameValuePair("lat", ""+dwlat));
            params.add(new BasicNameValuePair("u", uid));

            HttpPostRequest request = new HttpPostRequest(MianBaoSuYuanNewLuRuActivity.this);
            String result = request.httpPostRequest(path, params);
            MyLog.e("tag", "结果:"+result);
            // An empty or missing reply and an unparsable reply both end in handler_null.
            if(result==null||result.length()==0){
                handler_null.sendEmptyMessage(0);
                return;
            }
            JSONObject object;
            try {
                object = new JSONObject(result);
                // Only status "0" counts as saved. Any other status, including a missing "ztm",
                // takes the message path, and a missing "msg" ends in the catch.
                if(object.has("ztm")&&object.getString("ztm").equals("0")){
                    handler_data.sendEmptyMessage(1);
                }else{
                    String mess = object.getString("msg");
                    Message message = new Message();
                    message.obj = mess;
                    handler_msg.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                handler_null.sendEmptyMessage(0);
            }
        }
    }).start();
}
//服务器异常
private Handler handler_null = new Handler(){
    // Hides the overlay and leaves every field and the draft cache as they were, so the user can
    // retry.
    public void handleMessage(android.os.Message msg) {
        blackView.setVisibility(View.GONE);
        proBar.setVisibility(View.GONE);
        Toast.makeText(MianBaoSuYuanNewLuRuActivity.this, "服务器异常,请稍后重新上传", Toast.LENGTH_SHORT).show();
    };
};
//上传成功
private Handler handler_data = new Handler(){
    // Runs only after a confirmed save. It blanks the draft and returns to the caller.
    public void handleMessage(android.os.Message msg) {
        blackView.setVisibility(View.GONE);
        proBar.setVisibility(View.GONE);

        //上传成功后清空缓存
        hcEditor.putString("zzhname", "");
        // Blanking the keys, rather than keeping the submitted text, makes the next open of this
        // code show the server's saved values instead of an old draft.
        hcEditor.putString("pinzhong", "");
        hcEditor.putString("mianji", "");
        hcEditor.putString("mianbaonum", "");
        hcEditor.putString("zongchanliang", "");
        hcEditor.putString("shuifen", "");
        hcEditor.commit();

        Toast.makeText(MianBaoSuYuanNewLuRuActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        // The caller receives result code 6 with an empty Intent to signal a successful upload.
        setResult(6,intent);
        finish();
    };
};
//处理异常数据
private Handler handler_msg = new Handler(){
    // Shows the server's rejection message; the fields and the draft cache are left as they are
    // for correction.
    public void handleMessage(android.os.Message msg) {
        blackView.setVisibility(View.GONE);
        proBar.setVisibility(View.GONE);
        String mess = (String) msg.obj;
        Toast.makeText(MianBaoSuYuanNewLuRuActivity.this, mess, Toast.LENGTH_LONG).show();
    };
};

    /**
     * Stops and releases the location client before the activity is torn down; skipped if the
     * client was never created.
     */
    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Returns true only for a non-null context with an active network that reports itself both
     * connected and available; a null context or no active network gives false.
     */
    public boolean isNetConnected(Context context){
        if (context!=null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo!=null&&mNetworkInfo.isConnected()) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

}
