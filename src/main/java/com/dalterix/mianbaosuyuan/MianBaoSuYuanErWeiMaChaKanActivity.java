/*
 * Shows the record bound to a scanned bale QR code and, if there is one, its photo. onCreate reads
 * the server address, the user id and the intent extras, then starts httpYTBData on a worker
 * thread. That thread fills ytbList and upImageArr and then sends a message to one of four
 * handlers. The handlers run on the main thread and update the views. The success handler may
 * start httpImageBitMap, a second worker that passes the photo back through handler_upimgaesuc.
 * The photo is stored in the bitmap field so onClick can show it full size and hide it again.
 */
package com.dalterix.mianbaosuyuan;

import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.PublicClass;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 棉包溯源二维码查看
 */
public class MianBaoSuYuanErWeiMaChaKanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Appended to fuwuqi_url in httpYTBData to form the query URL.
     */
    private String bufen_url = "cMianapp.do"; //服务器url部分
    private String fuwuqi_url; //服务器url完整
    private String uid;

    private String chuan_qrcode = "";
    private ArrayList<String> mhtypeList , pinzhongList;
    /**
     * Only the scheme and host of MBSYFUWUQI, used as the base for photo URLs in httpImageBitMap.
     */
    private String gd_fuwuqi; //服务器根地址
    private PublicClass publicC;

    /**
     * The last downloaded photo. It stays null until handler_upimgaesuc stores one, and onClick
     * will not enlarge while it is null.
     */
    private Bitmap bitmap = null;

    private ImageView blackImage;
    private View blackView;
    private ProgressBar proBar;

    private LinearLayout tishiLinear;
    private TextView tishierweimaText, tishiText;

    private TextView erweimaText, cphTextView, dhTextView, dkbhTextView, jlrTextView, bzTextView;
    private ImageView bigImage, imageView;

    /**
     * One slot for the photo file name from the server. "" means there is no photo, which skips
     * the download; upimageindex picks the slot and is set to 0 before each download.
     */
    private String[] upImageArr = {""};
    private int upindex = 0;
    private int upimageindex;

    /**
     * Filled by the worker in a fixed order that handler_hqsuc reads by index: 0 qrcode, 1 plate
     * number, 2 type code, 3 recorder, 4 remark, 5 plot id.
     */
    private List<String> ytbList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mianbaosuyuanerweimachakan);

        publicC = new PublicClass();
        String MBSYFULLURL = PublicClass.MBSYFUWUQI;
        String str1[] = MBSYFULLURL.split("//");
        String str2[] = str1[1].split("/");
        gd_fuwuqi = str1[0] + "//" + str2[0] + "/";

        fuwuqi_url = MBSYFULLURL; //服务器地址
        SharedPreferences preferences = getSharedPreferences("userid", Context.MODE_PRIVATE);
        // Null if no user id was ever saved under this key.
        uid = preferences.getString("userid", null);

        Intent intent = getIntent();
        chuan_qrcode = intent.getStringExtra("qrcode");
        // mhtypeList and pinzhongList must line up by index: handler_hqsuc finds the type code in
        // the first and shows the entry at the same position in the second.
        mhtypeList = intent.getStringArrayListExtra("mhtype");
        pinzhongList = intent.getStringArrayListExtra("pinzhong");

        blackImage = (ImageView) findViewById(R.id.tianbaoshuju_fanhui);
        blackImage.setOnClickListener(this);
        blackView = (View) findViewById(R.id.blackview);
        proBar = (ProgressBar) findViewById(R.id.probar);

        tishiLinear = (LinearLayout) findViewById(R.id.mianbaosuyuanerweimachakan_tishilinear);
        tishierweimaText = (TextView) findViewById(R.id.mianbaosuyuanerweimachakan_tishierweiamtextview);
        tishiText = (TextView) findViewById(R.id.mianbaosuyuanerweimachakan_tishitextview);

        bigImage = (ImageView) findViewById(R.id.mianbaosuyuanerweimachakan_bigimage);
        bigImage.setOnClickListener(this);

        erweimaText = (TextView) findViewById(R.id.tianbaoshuju_erweimatext);
        cphTextView = (TextView) findViewById(R.id.mianbaosuyanerweimachakan_chepaihao);
        dhTextView = (TextView) findViewById(R.id.mianbaosuyanerweimachakan_dihao);
        dkbhTextView = (TextView) findViewById(R.id.mianbaosuyanerweimachakan_dikuaibianhao);
        jlrTextView = (TextView) findViewById(R.id.mianbaosuyanerweimachakan_jiluren);
        imageView = (ImageView) findViewById(R.id.mianbaosuyuanerweimachakan_imageview);
        imageView.setOnClickListener(this);
        bzTextView = (TextView) findViewById(R.id.mianbaosuyanerweimachakan_beizhu);


        // The overlay and spinner are hidden by the success, not-bound and server-error handlers,
        // or at once when there is no network.
        blackView.setVisibility(View.VISIBLE);
        proBar.setVisibility(View.VISIBLE);
        // With no network the request is never sent, so the overlay is removed here.
        if (isNetConnected(MianBaoSuYuanErWeiMaChaKanActivity.this) == false) {
            Toast.makeText(MianBaoSuYuanErWeiMaChaKanActivity.this , "请连接网络",Toast.LENGTH_SHORT).show();
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
        } else {
            httpYTBData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back button.
            case R.id.tianbaoshuju_fanhui :  //返回
                finish();
                break;
            case R.id.mianbaosuyuanerweimachakan_imageview : // 是图片
                // Taps before a photo has downloaded do nothing.
                if (bitmap != null) {
                    bigImage.setVisibility(View.VISIBLE);
                    bigImage.setImageBitmap(bitmap);
                }
                break;
            case R.id.mianbaosuyuanerweimachakan_bigimage : // 大图
                // Clears the full-size view and hides it; the bitmap field keeps the photo for the
                // next tap.
                bigImage.setImageBitmap(null);
                System.gc();
                bigImage.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Posts m=findone with the QR code and user id, then routes the reply by its "ztm" status
     * code. The list and array it writes are read only after the matching message reaches the main
     * thread.
     */
    private void httpYTBData() { //获取二维码绑定信息
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = fuwuqi_url + bufen_url ;
                MyLog.e("tag" , "获取url:" + url);

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("m" , "findone"));
                params.add(new BasicNameValuePair("qrcode" , chuan_qrcode));
                params.add(new BasicNameValuePair("u" , uid));

                HttpPostRequest post = new HttpPostRequest(MianBaoSuYuanErWeiMaChaKanActivity.this);
                String result = post.httpPostRequest(url , params);
                MyLog.e("tag" , "返回数据:" + result);

                // A null or empty reply is treated like a server error.
                if (result != null && result.length() != 0) {
                    JSONObject object  = null;
                    try {
                        object = new JSONObject(result);
                        // Status "0" means found; the record is the first element of the "data"
                        // array, and a missing key throws and falls to the catch below.
                        if (object.has("ztm") && object.getString("ztm").equals("0")) {
                            JSONObject object1 = object.getJSONArray("data").getJSONObject(0);
                            ytbList.add(object1.getString("xxqrcode"));
                            ytbList.add(object1.getString("xxcphm"));
                            // The type code is read as an int, then turned into a string so it can
                            // match the strings in mhtypeList.
                            ytbList.add(object1.getInt("xxmhtype") + "");
                            ytbList.add(object1.getString("xxjlr"));
                            ytbList.add(object1.getString("xxremark"));
                            ytbList.add(object1.getString("xxdkhid"));
                            if(!object1.getString("xxphoto").equals("")){
                                String photo = object1.getString("xxphoto");
                                // When the photo name is empty, upImageArr[0] stays "" and
                                // handler_hqsuc starts no download.
                                if (!photo.equals("")) {
                                    upImageArr[0] = photo;
                                }
                            }

                            handler_hqsuc.sendEmptyMessage(2);
                        } else if (object.getString("ztm").equals("000102")){
                            handler_hqwbd.sendEmptyMessage(3);
                        } else {
                            handler_hqztm.sendEmptyMessage(1);
                        }

                    } catch (JSONException e) {
                        // A parse failure prints the trace and reports a server error.
                        e.printStackTrace();
                        handler_hqnull.sendEmptyMessage(0);
                    }

                } else {
                    handler_hqnull.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * These handlers are created as fields on the main thread, so handleMessage runs there and can
     * touch views.
     */
    private Handler handler_hqnull = new Handler() { //返回数据为null
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(MianBaoSuYuanErWeiMaChaKanActivity.this,"服务器异常,请稍后重新上传",Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Any status other than "0" or "000102" ends here.
     */
    private Handler handler_hqztm = new Handler() { //返回ztm
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(MianBaoSuYuanErWeiMaChaKanActivity.this,"返回ztm不为0",Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Shows the scanned code and a notice panel instead of the record fields.
     */
    private Handler handler_hqwbd = new Handler() { //此二维码未被绑定或并非本App提供
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            tishiLinear.setVisibility(View.VISIBLE);
            tishierweimaText.setText(chuan_qrcode);
            tishiText.setText("此二维码未被绑定或并非天下农事App提供");
        }
    };

    private Handler handler_hqsuc = new Handler() { // 获取数据成功
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            erweimaText.setText("二维码:" + ytbList.get(0));
            cphTextView.setText(ytbList.get(1));
            // The returned code must appear in mhtypeList. For example, code "2" at index 1 shows
            // pinzhongList.get(1).
            int mhposition = mhtypeList.indexOf(ytbList.get(2) + "");
            dhTextView.setText(pinzhongList.get(mhposition));
            dkbhTextView.setText(ytbList.get(5));
            jlrTextView.setText(ytbList.get(3));
            bzTextView.setText(ytbList.get(4));

            // Downloads the photo only when the server sent a file name.
            if (!upImageArr[0].equals("")) {
                upimageindex = 0;
                httpImageBitMap();
            }

        }
    };

    private void httpImageBitMap() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection handle = null;
                try {
                    String uurl = gd_fuwuqi + publicC.SERVERPHOTO + "/" + upImageArr[upimageindex] ;
                    MyLog.e("tag" , "照片url:" + uurl);
                    URL url = new URL(uurl);
                    handle = (HttpURLConnection) url.openConnection();
                    handle.setConnectTimeout(8000);
                    handle.setRequestMethod("GET");
                    MyLog.e("tag", "状态码:" + handle.getResponseCode() + "");
                    // Only HTTP 200 is decoded; any other status reports a failure.
                    if (handle.getResponseCode() == 200) {
                        InputStream is = handle.getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        // The bitmap is passed back in msg.obj because views may only be changed
                        // on the main thread.
                        Message msg = new Message();
                        msg.obj = bitmap;
                        handler_upimgaesuc.sendMessage(msg);
                    } else {
                        //服务器连接失败
                        handler_upimgaefail.sendEmptyMessage(0);
                    }
                }catch (Exception e) {
                    // Also covers a connect timeout after 8000 ms and malformed URLs.
                    handler_upimgaefail.sendEmptyMessage(0);
                } finally {
                    if (handle != null) {
                        // Runs on success and failure alike, releasing the connection.
                        handle.disconnect();
                    }
                }
            }
        }).start();
    }

    private Handler handler_upimgaefail = new Handler() { //获取图片失败
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(MianBaoSuYuanErWeiMaChaKanActivity.this,"请求照片失败",Toast.LENGTH_LONG).show();
        }
    };

    private Handler handler_upimgaesuc = new Handler() { //获取图片成功
        @Override
        public void handleMessage(Message msg) {
            Bitmap bit2 = (Bitmap) msg.obj;
            // Stored in the field so the enlarge tap in onClick can use it.
            bitmap = bit2;
            imageView.setImageBitmap(bitmap);
        }
    };

    private Bitmap compressImageFromFile(String bitPath) { // 获取图片
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;// 只解码图片边沿，获取宽高
            BitmapFactory.decodeFile(bitPath, options);
            int inSampleSize = 3;
            if(options.outHeight>options.outWidth){
                inSampleSize = (int) Math.ceil(options.outHeight/640);
                int wininSampleSize= (int) Math.ceil(options.outWidth/480);
                if(inSampleSize>=wininSampleSize){
                    inSampleSize=wininSampleSize;
                }
            }else{
                inSampleSize = (int) Math.ceil(options.outHeight/480);
                int wininSampleSize= (int) Math.ceil(options.outWidth/640);
                if(inSampleSize>=wininSampleSize){
                    inSampleSize=wininSampleSize;
                }
            }

            MyLog.e("tag" , "压缩比率:" + inSampleSize);

            if(inSampleSize>0){
                options.inSampleSize = inSampleSize;
            }else{
                options.inSampleSize = 3;
            }
            options.inPreferredConfig = Bitmap.Config.RGB_565;//默认像素压缩比例
            options.inPurgeable = true;
            options.inInputShareable = true;
            // 解码文件
            options.inJustDecodeBounds = false;
            FileInputStream inputStream = new FileInputStream(bitPath);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
            return bitmap;
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
        return null;
    }

    private Bitmap compressImageFromFile2(String srcPath) { // 默认压缩图片
        try {
            FileInputStream fis = new FileInputStream(srcPath);
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inSampleSize = 2;
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            newOpts.inPurgeable = true;
            newOpts.inInputShareable = true;


            return BitmapFactory.decodeStream(fis, null, newOpts);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only when a context is given, an active network exists, and it is both
     * connected and available; otherwise it returns false.
     */
    public boolean isNetConnected(Context context) {
        boolean result = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                result = info.isAvailable();
            }
        }
        return result;
    }

}
