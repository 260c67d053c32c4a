/*
 * Shows the detail of one knowledge-lecture article. onCreate reads the article id from the Intent
 * and the user id from shared preferences, and, if a network is up, httpData fetches the article
 * JSON on a worker thread. Results return to the UI thread through handler_qqsucc or
 * handler_qqfail. On success the comma-separated photo list starts a chain: httpImageBitMap loads
 * one image and handler_succ fills the next thumbnail and starts the next load. imageindex is
 * shared by both threads and matches the slot only because a single load runs at a time.
 */
package com.dalterix.hezuosheguanli;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 掌上办公知识大讲堂详情界面
 */
public class ZhangShangBanGongZSDJTXQActivity extends BaseActivity implements View.OnClickListener {

    private TextView biaotiText;
    private ImageView blackImage;

    private String fuwuqi_url;
    private String imageFuwuqi_url;

    /**
     * wzid comes from the Intent extra "wzid" and uid from the "userid2" preference, which
     * defaults to an empty string; both are put into the detail request URL as they are.
     */
    private String wzid, uid;

    private View blackView;
    private ProgressBar proBar;
    private TextView btText,nrText,fbtText;
    /**
     * Written on the worker thread in httpData and read on the UI thread by handler_qqsucc, which
     * only runs after httpData has set them and sent its message.
     */
    private String btStr,nrStr,fbtStr,photoStr;
    private ImageView imageV1,imageV2,imageV3,imageV4,bigImageV;
    /**
     * Path segment placed between the image host and each photo file name.
     */
    private String imageUrl="photos2";
    /**
     * Photo file names split from photoStr; imageindex is the thumbnail slot being loaded, 0 to 3.
     */
    private String[] imageArr;
    private int imageindex;
    /**
     * Kept so that onClick can show a thumbnail again in the large view; a slot whose load threw
     * an exception holds null.
     */
    private Bitmap bitmap1,bitmap2,bitmap3,bitmap4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zsbgzhishidajiangtangxiangqing_new);
        CloseActivityClass.activityList.add(this);

        wzid=getIntent().getStringExtra("wzid");
        SharedPreferences sp=getSharedPreferences("hzszhlogin_success", Context.MODE_PRIVATE);
        uid=sp.getString("userid2","");
        PublicClass publicClass=new PublicClass();
        fuwuqi_url=publicClass.TDFUWUQI;

        String[] ArrStr=fuwuqi_url.split("//");
        String[] ArrStr2=ArrStr[1].split("/");
        imageFuwuqi_url=ArrStr[0]+"//"+ArrStr2[0]+"/";


        biaotiText=(TextView)findViewById(R.id.biaoti_title);
        biaotiText.setText("文章详情");
        blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);

        blackView=findViewById(R.id.zsbgzhishidajiangtangxiangqing_new_blackview);
        proBar=(ProgressBar)findViewById(R.id.zsbgzhishidajiangtangxiangqing_new_probar);
        bigImageV=(ImageView)findViewById(R.id.zsbgzhishidajiangtangxiangqing_new_bigimageview);
        btText=(TextView)findViewById(R.id.zsbgzhishidajiangtangxiangqing_new_title);
        nrText=(TextView)findViewById(R.id.zsbgzhishidajiangtangxiangqing_new_neirong);
        fbtText=(TextView)findViewById(R.id.zsbgzhishidajiangtangxiangqing_new_fbtime);
        imageV1=(ImageView)findViewById(R.id.zsbgzhishidajiangtangxiangqing_new_image1);
        imageV2=(ImageView)findViewById(R.id.zsbgzhishidajiangtangxiangqing_new_image2);
        imageV3=(ImageView)findViewById(R.id.zsbgzhishidajiangtangxiangqing_new_image3);
        imageV4=(ImageView)findViewById(R.id.zsbgzhishidajiangtangxiangqing_new_image4);
        imageV1.setOnClickListener(this);
        imageV2.setOnClickListener(this);
        imageV3.setOnClickListener(this);
        imageV4.setOnClickListener(this);
        bigImageV.setOnClickListener(this);


        // Without a network nothing is requested, so the overlay and progress bar stay on screen.
        boolean net=isNetConnected(this);
        if (net==true){
            httpData();
        }else {
            Toast.makeText(this,"请连接网络",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.zsbgzhishidajiangtangxiangqing_new_image1:
                bigImageV.setVisibility(View.VISIBLE);
                bigImageV.setImageBitmap(bitmap1);
                break;
            case R.id.zsbgzhishidajiangtangxiangqing_new_image2:
                bigImageV.setVisibility(View.VISIBLE);
                bigImageV.setImageBitmap(bitmap2);
                break;
            case R.id.zsbgzhishidajiangtangxiangqing_new_image3:
                bigImageV.setVisibility(View.VISIBLE);
                bigImageV.setImageBitmap(bitmap3);
                break;
            case R.id.zsbgzhishidajiangtangxiangqing_new_image4:
                bigImageV.setVisibility(View.VISIBLE);
                bigImageV.setImageBitmap(bitmap4);
                break;
            case R.id.zsbgzhishidajiangtangxiangqing_new_bigimageview:
                // The drawable is cleared before the view is hidden, so the view stops holding
                // that bitmap.
                bigImageV.setImageDrawable(null);
                System.gc();
                bigImageV.setVisibility(View.GONE);
                break;
        }
    }


    //请求成功
    private Handler handler_qqsucc=new Handler(){
        public void handleMessage(android.os.Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            btText.setText(btStr);
            nrText.setText(nrStr);
            fbtText.setText(fbtStr);
            // An empty photo field means no image is loaded, and the thumbnails keep the
            // visibility set in the layout.
            if (!photoStr.equals("")){
                imageArr=photoStr.split(",");
                imageindex=0;
                httpImageBitMap();
            }

        }
    };
    private Handler handler_qqfail=new Handler(){
        public void handleMessage(android.os.Message msg) {
            String str=(String)msg.obj;
            Toast.makeText(ZhangShangBanGongZSDJTXQActivity.this,"返回失败,返回ztm为"+str,Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Set in onDestroy; httpImageBitMap checks it before starting each new load.
     */
    private boolean isStop=false;

    private Handler handler_succ=new Handler(){
        public void handleMessage(android.os.Message msg) {
            // obj is null when the load threw an exception; the slot is still made visible and the
            // chain still moves on.
            Bitmap bitmap=(Bitmap)msg.obj;
            switch (imageindex){
                case 0:
                    imageV1.setVisibility(View.VISIBLE);
                    imageV1.setImageBitmap(bitmap);
                    bitmap1=bitmap;
                    // Each case advances only while more names remain: with three names the chain
                    // loads slots 0, 1 and 2, then case 2 finds length 3 is not greater than 3 and
                    // stops. Names past the fourth are never loaded.
                    if (imageArr.length>1){
                        imageindex=1;
                        httpImageBitMap();
                    }
                    break;
                case 1:
                    imageV2.setVisibility(View.VISIBLE);
                    imageV2.setImageBitmap(bitmap);
                    bitmap2=bitmap;
                    if (imageArr.length>2){
                        imageindex=2;
                        httpImageBitMap();
                    }
                    break;
                case 2:
                    imageV3.setVisibility(View.VISIBLE);
                    imageV3.setImageBitmap(bitmap);
                    bitmap3=bitmap;
                    if (imageArr.length>3){
                        imageindex=3;
                        httpImageBitMap();
                    }
                    break;
                case 3:
                    imageV4.setVisibility(View.VISIBLE);
                    imageV4.setImageBitmap(bitmap);
                    bitmap4=bitmap;
                    break;
            }

        }
    };

    //服务器提取数据
    private void httpData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Detail request on the base server URL, carrying the article id and the user id.
                String qqqgStrURL=fuwuqi_url+"HzsZskt.do?m=xiangxi&id="+wzid+"&u="+uid;

                HttpGetRequest httpGetRequest=new HttpGetRequest(ZhangShangBanGongZSDJTXQActivity.this);
                String qqStr =httpGetRequest.httpGetRequest(qqqgStrURL);

                MyLog.e("tag","结果:"+qqStr);
                // A null or empty reply, or a JSONException, sends no message, so the overlay
                // stays and the user sees no error.
                if (qqStr!=null&&qqStr.length()!=0){
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(qqStr);
                        String ztm=jsonObject.getString("ztm");
                        // A ztm of "0" means success; any other value is shown in a Toast by
                        // handler_qqfail.
                        if (ztm.equals("0")){
                            JSONObject jsonobject = jsonObject.getJSONObject("data");
                            btStr=jsonobject.getString("title");
                            nrStr=jsonobject.getString("neirong");
                            // Publisher name and publish date are joined with two spaces into one
                            // line.
                            fbtStr=jsonobject.getString("fbrname")+"  "+jsonobject.getString("fbdate");
                            photoStr=jsonobject.getString("photo");
                            handler_qqsucc.sendEmptyMessage(0);
                        }else {
                            Message message=new Message();
                            message.obj=ztm;
                            handler_qqfail.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }
    //图片联网提取
    private void httpImageBitMap() {
        if (!isStop){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // imageindex is read when the thread runs; no other load is in flight at
                        // that moment, so it is still the slot that handler_succ will fill.
                        String httpURL=imageFuwuqi_url+imageUrl+"/"+imageArr[imageindex];
                        MyLog.e("tag","照片url:"+httpURL);
                        URL url=new URL(httpURL);
                        HttpURLConnection connection=(HttpURLConnection)url.openConnection();
                        connection.setConnectTimeout(8000);
                        connection.setRequestMethod("GET");
                        MyLog.e("tag","状态码:"+connection.getResponseCode());
                        // Only status 200 is decoded; any other status goes to the branch that
                        // asks again.
                        if (connection.getResponseCode() == 200) {
                            InputStream is = connection.getInputStream();
                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                            is.close();
                            connection.disconnect();
                            Message message=new Message();
                            message.obj=bitmap;
                            handler_succ.sendMessage(message);
                        } else {
                            connection.disconnect();
                            // Asks again for the same index on a new thread, with no limit on
                            // retries other than isStop.
                            httpImageBitMap();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // An empty Message, whose obj is null, still reaches handler_succ so that
                        // the chain goes on to the next slot.
                        handler_succ.sendMessage(new Message());
                    }
                }
            }).start();
        }

    }


    //判断有无网络
    public boolean isNetConnected(Context context){
        // Returns true only when there is an active network that is both connected and available;
        // a null context gives false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Stops any new image load from starting; a load already in flight still sends its message
        // to handler_succ.
        isStop=true;
        super.onDestroy();
    }
}
