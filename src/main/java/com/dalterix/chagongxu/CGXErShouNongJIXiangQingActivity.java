/*
 * Shows one listing passed in as an ordered string list under the "xinxi" extra. Fixed indexes
 * fill the text views, index 1 feeds the call dialog, indexes 11 and 12 feed navigation, and index
 * 9 names the photos. Photos are fetched one at a time on a background thread, and each result
 * goes to handler_succ or handler_fail on the main thread, which appends it to zpList and starts
 * the next fetch until imgArr is used up. A one-shot AMap location fix is requested at startup and
 * stored in dingwei_lat and dingwei_lng for the navigation button.
 */
package com.dalterix.chagongxu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.dalterix.R;
import com.dalterix.adapter.CGXErShouNongJiXiangQingBaseAdapter;
import com.dalterix.dialog.NavigationDialog;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CGXErShouNongJIXiangQingActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener
{
    private ListView zpListView;
    private CGXErShouNongJiXiangQingBaseAdapter zpAdapter;
    private List<Bitmap> zpList;
    private ImageView blackImage;
    private TextView biaotiText;
    private ImageView bigImageView;
    private String fuwuqi_url;
    private String imagehttp_url;
    private ArrayList<String> itemList;
    /**
     * Photo file names split from index 9; this stays null when index 9 is "无" or the network is
     * down, and then httpImage and the handlers are never reached.
     */
    private String[] imgArr;
    /**
     * Position of the photo being fetched; only the handlers advance it, so at most one download
     * thread runs at a time.
     */
    private int imgIndex = 0;
    private TextView text_faburen,text_njzl,text_ggxh,text_njpp,text_csjg,text_gmtime,text_fbtime,text_jywz,text_shuoming;
    private ImageView image_daohang,image_dianhua;
    private AMapLocationClient mLocationClient = null;
    /**
     * Both stay 0 until a fix arrives, and the navigation button treats a latitude of 0 as no fix
     * yet.
     */
    private double dingwei_lat = 0,dingwei_lng = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cgxershounongjixiangqing);
        CloseActivityClass.activityList.add(this);
        String ip_url = new PublicClass().TDFUWUQI;
        fuwuqi_url=ip_url;
        String[] ips = ip_url.split("//");
        String[] urls = ips[1].split("/");
        imagehttp_url = ips[0] +"//" +urls[0] +"/";

        // Read by fixed position: onCreate reads up to index 10 and navigation up to index 12, so
        // the sender must fill these positions in this order.
        itemList = getIntent().getStringArrayListExtra("xinxi");

        biaotiText = findViewById(R.id.biaoti_title);
        biaotiText.setText("二手农机详情");
        blackImage = findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);

        zpList = new ArrayList<Bitmap>();
        zpListView = findViewById(R.id.cgxershounongjixiangqing_listView);
        // The adapter shares zpList, so appending to it and calling notifyDataSetChanged is how
        // new photos appear.
        zpAdapter = new CGXErShouNongJiXiangQingBaseAdapter(this,zpList);
        zpListView.setAdapter(zpAdapter);
        zpListView.setOnItemClickListener(this);

        bigImageView =findViewById(R.id.cgxershounongjixiangqing_bigimageview);
        bigImageView.setOnClickListener(this);

        // The literal "无" marks a listing without photos; nothing is downloaded and the list stays
        // empty.
        if(!itemList.get(9).equals("无")){
            if (!isNetConnected(this))
            {
                Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            } else {
                // Comma-separated names, so "a.jpg,b.jpg" gives two fetches run in order.
                imgArr = itemList.get(9).split(",");
                httpImage();
            }
        }

        text_faburen = findViewById(R.id.cgxershounongjixiangqing_faburen);
        text_njzl = findViewById(R.id.cgxershounongjixiangqing_nlzl);
        text_ggxh = findViewById(R.id.cgxershounongjixiangqing_ggxh);
        text_njpp = findViewById(R.id.cgxershounongjixiangqing_njpp);
        text_csjg = findViewById(R.id.cgxershounongjixiangqing_csjg);
        text_gmtime = findViewById(R.id.cgxershounongjixiangqing_gmtime);
        text_fbtime = findViewById(R.id.cgxershounongjixiangqing_fbtime);
        text_jywz = findViewById(R.id.cgxershounongjixiangqing_jywz);
        text_shuoming = findViewById(R.id.cgxershounongjixiangqing_shuoming);
        image_dianhua = findViewById(R.id.cgxershounongjixiangqing_dadianhuaBu);
        image_daohang = findViewById(R.id.cgxershounongjixiangqing_daohangBu);
        text_faburen.setText(itemList.get(0));
        text_njzl.setText("农机种类:"+itemList.get(2));
        text_ggxh.setText("规格型号:"+itemList.get(3));
        text_njpp.setText("农机品牌:"+itemList.get(4));
        text_csjg.setText("出售价格:"+itemList.get(5));
        text_gmtime.setText("购买时间:"+itemList.get(6));
        text_fbtime.setText("发布时间:"+itemList.get(10));
        text_jywz.setText("交易位置:"+itemList.get(8));
        text_shuoming.setText("说明:"+itemList.get(7));
        image_dianhua.setOnClickListener(this);
        image_daohang.setOnClickListener(this);

        try
        {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //声明定位回调监听器
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null)
                {
                    if (aMapLocation.getErrorCode() == 0)
                    {
                        // Stops after the first good fix; a non-zero error code leaves the
                        // coordinates at 0.
                        mLocationClient.stopLocation();
                        dingwei_lat = aMapLocation.getLatitude();
                        dingwei_lng = aMapLocation.getLongitude();
                    }
                }
            }
        };
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //声明AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = null;
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One fix is enough because the coordinates are only read when the navigation button is
        // pressed.
        mLocationOption.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.cgxershounongjixiangqing_bigimageview:
                bigImageView.setVisibility(View.GONE);
                break;
            case R.id.cgxershounongjixiangqing_dadianhuaBu:
                AlertDialog.Builder paodiannow = new AlertDialog.Builder(CGXErShouNongJIXiangQingActivity.this);
                paodiannow.setIcon(android.R.drawable.ic_dialog_info);
                paodiannow.setTitle("是否拨打"+itemList.get(1));
                paodiannow.setCancelable(false);
                paodiannow.setPositiveButton("拨打",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // ACTION_CALL dials at once without the dialer screen and needs the
                        // call-phone permission granted.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+itemList.get(1)));//直接拨打该电话号码
                        startActivity(intent);
                    }
                });

                paodiannow.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                paodiannow.create().show();
                break;
            case R.id.cgxershounongjixiangqing_daohangBu:
                // Only latitude is tested against the 0 value set at declaration.
                if(dingwei_lat == 0){
                    Toast.makeText(this,"未定位成功",Toast.LENGTH_LONG).show();
                }else{
                    // After the device's own fix, the listing's coordinates are passed with index
                    // 12 before index 11. If either fails to parse as a double, parseDouble
                    // throws.
                    new NavigationDialog(this,dingwei_lat,dingwei_lng,Double.parseDouble(itemList.get(12)),
                            Double.parseDouble(itemList.get(11))).showNavigationAppChooser();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        bigImageView.setVisibility(View.VISIBLE);
        // Position i matches photo i of imgArr because failed fetches append null placeholders,
        // and these show a default drawable.
        if(zpList.get(i)==null){
            bigImageView.setImageResource(R.drawable.lunbotu);
        }else{
            bigImageView.setImageBitmap(zpList.get(i));
        }
    }

    /**
     * Fetches imgArr[imgIndex] on a new thread and reports back through one of the two handlers;
     * that report is what triggers the next fetch.
     */
    private void httpImage(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try
                {
                    // Photos are requested under "photos/" at the host root computed in onCreate.
                    String uristr = imagehttp_url+"photos/"+imgArr[imgIndex];
                    URL uri = new URL(uristr);
                    conn = (HttpURLConnection) uri.openConnection();
                    conn.setConnectTimeout(8 * 1000);
                    conn.setRequestMethod("GET");
                    MyLog.e("tag","状态码:"+conn.getResponseCode());
                    if (conn.getResponseCode() == 200)
                    {
                        InputStream is = conn.getInputStream();
                        Bitmap bitmap;
                        try
                        {
                            // decodeStream returns null for data it cannot decode, so a 200 reply
                            // can still reach handler_succ with a null bitmap, which onItemClick
                            // then shows as the default drawable.
                            bitmap = BitmapFactory.decodeStream(is);
                        } finally {
                            is.close();
                        }
                        Message msg = new Message();
                        msg.obj = bitmap;
                        handler_succ.sendMessage(msg);
                    } else {
                        // A non-200 status, like any exception below, still reports, so the chain
                        // moves past a bad photo instead of stopping.
                        handler_fail.sendEmptyMessage(0);
                    }
                }catch (Exception e){
                    handler_fail.sendEmptyMessage(0);
                } finally {
                    if (conn != null)
                    {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
    /**
     * Built on the main thread with the no-argument constructor, so it runs there and is where
     * zpList and the adapter are changed instead of on the download thread.
     */
    private Handler handler_succ = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bitmap bitmap = (Bitmap) msg.obj;
            zpList.add(bitmap);
            zpAdapter.notifyDataSetChanged();

            // The next fetch starts only after this one is stored, which keeps zpList in imgArr
            // order; with three names the chain runs indexes 0, 1 and 2, then stops.
            imgIndex++;
            if(imgIndex<imgArr.length){
                httpImage();
            }
        }
    };

    private Handler handler_fail = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            // A null entry keeps the list aligned with imgArr positions.
            zpList.add(null);
            zpAdapter.notifyDataSetChanged();

            imgIndex++;
            if(imgIndex<imgArr.length){
                httpImage();
            }
        }
    };


    @Override
    protected void onDestroy()
    {
        // Pairs with the add in onCreate so the shared list drops this finished activity.
        CloseActivityClass.activityList.remove(this);
        if (mLocationClient != null)
        {
            // Releases the location client; it is null only if its constructor threw.
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Returns false for a null context or no active network; otherwise true only when the active
     * network is both connected and available.
     */
    public boolean isNetConnected(Context context)
    {
        if (context != null)
        {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null)
            {
                return mNetworkInfo.isConnected() && mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

}
