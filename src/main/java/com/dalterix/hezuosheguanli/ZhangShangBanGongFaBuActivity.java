/*
 * Screen for composing and posting an item with a title, body text and up to four camera photos;
 * when the launching intent's "bz" extra is "tongzhi" it also loads a recipient list and lets the
 * user tick several recipients. Recipients are fetched on a background thread and shown in a
 * check-list whose names and tick states live in two parallel lists. Photos from the system camera
 * come back through onActivityResult, are downscaled, rewritten to disk and queued in imageList.
 * Posting uploads the queued photos one at a time, each upload's success handler starting the
 * next, and only then sends the form fields with the joined server photo paths in one POST. Worker
 * threads report back through Handlers, which hide the dimming view and progress bar and show the
 * outcome.
 */
package com.dalterix.hezuosheguanli;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.DuoXuanKuangBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;
import com.torrolor.other.UploadImageUtil;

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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the buttons, the recipient field and the photo thumbnails, and as
 * the item listener for the recipient check-list.
 */
public class ZhangShangBanGongFaBuActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView biaotiText;
    private ImageView blackImage;
    private View blackView;
    private ProgressBar proBar;
    private LinearLayout jsrLinear;//接收人的线性布局
    private EditText jsrEdit;//选择接收人

    private LinearLayout duoxuanLayout;//多选框的线性布局
    private ListView duoxuanListView;//多选框
    private DuoXuanKuangBaseAdapter duoxuanAdapter;
    /**
     * Names shown in the check-list; the adapter holds this same list object, so it is refilled in
     * place rather than replaced.
     */
    private List<String> dataList;//数据集合
    /**
     * Parallel to dataList: index i tells whether the name at index i is ticked; both are rebuilt
     * each time the picker opens.
     */
    private List<Boolean> clickLsit;//是否被点击的集合

    /**
     * Recipient names and their ids as strings, filled in the same order by httpJSRData, so index
     * i of one matches index i of the other.
     */
    private List<String> jsrList;
    private List<String> jsridList;
    private Button quxiaoBu, quedingBu;

    private EditText btEdit;
    private EditText nrEdit;
    private ImageButton pzImBu;
    private ImageView imageV1;
    private Bitmap bitmap1;
    private ImageView imageV2;
    private Bitmap bitmap2;
    private ImageView imageV3;
    private Bitmap bitmap3;
    private ImageView imageV4;
    private Bitmap bitmap4;
    private ImageView bigImageV;
    private Button fbButton;
    /**
     * Value of the "bz" extra; "tongzhi" enables the recipient section and sends type 1 when
     * posting, any other value sends type 2.
     */
    private String chuan_str;
    private String uid;
    private String fuwuqi_url;
    /**
     * Comma-joined ids of the ticked recipients, e.g. "5,9"; stays empty when the recipient
     * section is not used, and the post sends it as it stands.
     */
    private String xzjsridStr = "";//接收人的id组合
    /**
     * Name of the latest camera shot; set just before the camera starts and read back in
     * onActivityResult to find the file.
     */
    private String photo_name;
    private String camera_path = Environment.getExternalStorageDirectory() + "/hzs_image";
    /**
     * Its size decides which thumbnail slot the next photo takes and stops capture at four.
     */
    private List<String> imageList = new ArrayList<String>();//照片地址集合，发布页面拍照
    /**
     * Kept in the same order as imageList, because handler_psucc appends each path as its upload
     * finishes.
     */
    private String upImagePathStr = "";//服务器上的图片地址合并

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title-less window feature has to be requested before content is set, which is why it
        // comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhangshangbangongfabu);
        CloseActivityClass.activityList.add(this);
        chuan_str = getIntent().getStringExtra("bz");
        // The user id saved at login, or an empty string if none is stored; it is sent as the u
        // parameter in both requests.
        uid = this.getSharedPreferences("hzszhlogin_success", Context.MODE_PRIVATE).getString("userid2", "");
        fuwuqi_url = new PublicClass().TDFUWUQI;

        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("发布");
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhangShangBanGongFaBuActivity.this.finish();
            }
        });
        blackView = findViewById(R.id.zsbgfabu_blackview);
        proBar = (ProgressBar) findViewById(R.id.zsbgfabu_probar);
        jsrLinear = (LinearLayout) findViewById(R.id.zsbgfabu_linearlayout);
        // The recipient views, lists and adapter are only created on this branch, so the picker
        // handlers in onClick rely on the screen having been opened with "tongzhi".
        if (chuan_str.equals("tongzhi")) {
            jsrLinear.setVisibility(View.VISIBLE);
            jsrEdit = (EditText) findViewById(R.id.zsbgfabu_xuanzejsredit);
            jsrEdit.setOnClickListener(this);
            jsrList = new ArrayList<String>();
            jsridList = new ArrayList<String>();
            duoxuanLayout = (LinearLayout) findViewById(R.id.zsbgfabu_duoxuanlinearlayout);
            duoxuanListView = (ListView) findViewById(R.id.zsbgfabu_duoxuanlistView);
            quxiaoBu = (Button) findViewById(R.id.zsbgfabu_quxiaoBu);
            quedingBu = (Button) findViewById(R.id.zsbgfabu_quedingBu);
            quxiaoBu.setOnClickListener(this);
            quedingBu.setOnClickListener(this);

            dataList = new ArrayList<String>();
            clickLsit = new ArrayList<Boolean>();
            // Because the adapter shares these two list objects, clearing and refilling them
            // followed by notifyDataSetChanged is enough to update the view.
            duoxuanAdapter = new DuoXuanKuangBaseAdapter(this, dataList, clickLsit);
            duoxuanListView.setAdapter(duoxuanAdapter);
            duoxuanListView.setOnItemClickListener(this);
            if (!isNetConnected(this)) {
                Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            } else {
                // The dimming view and spinner stay up until handler_jsrsucc or handler_jsrfail
                // hides them.
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                httpJSRData();
            }
        } else {
            jsrLinear.setVisibility(View.GONE);
        }
        btEdit = (EditText) findViewById(R.id.zhangshangbangongfabu_edit_biaoti);
        nrEdit = (EditText) findViewById(R.id.zhangshangbangongfabu_edit_neirong);
        pzImBu = (ImageButton) findViewById(R.id.zhangshangbangongfabu_paizhaoBu);
        imageV1 = (ImageView) findViewById(R.id.zhangshangbangongfabu_image1);
        imageV2 = (ImageView) findViewById(R.id.zhangshangbangongfabu_image2);
        imageV3 = (ImageView) findViewById(R.id.zhangshangbangongfabu_image3);
        imageV4 = (ImageView) findViewById(R.id.zhangshangbangongfabu_image4);
        bigImageV = ((ImageView) findViewById(R.id.zsbgfabu_bigimageview));
        fbButton = ((Button) findViewById(R.id.zhangshangbangongfabu_fabubu));
        imageV1.setOnClickListener(this);
        imageV2.setOnClickListener(this);
        imageV3.setOnClickListener(this);
        imageV4.setOnClickListener(this);
        bigImageV.setOnClickListener(this);
        pzImBu.setOnClickListener(this);
        fbButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opening the picker copies every loaded name into the shown list and unticks them
            // all, so ticks are not kept between openings; if the load is still running or failed,
            // only what jsrList holds at that moment is shown.
            case R.id.zsbgfabu_xuanzejsredit:
                duoxuanLayout.setVisibility(View.VISIBLE);
                dataList.clear();
                clickLsit.clear();
                for (int i = 0; i < jsrList.size(); i++) {
                    dataList.add(jsrList.get(i));
                    clickLsit.add(false);
                }
                duoxuanAdapter.notifyDataSetChanged();
                break;
            case R.id.zsbgfabu_quxiaoBu:
                duoxuanLayout.setVisibility(View.GONE);
                break;
            // Builds the shown text and the id string together by walking the tick list in order:
            // with names A, B, C, ids 5, 6, 9 and ticks at 0 and 2 the result is "A,C" and "5,9".
            // If nothing is ticked, the field and xzjsridStr keep their earlier values.
            case R.id.zsbgfabu_quedingBu:
                duoxuanLayout.setVisibility(View.GONE);
                if (clickLsit.contains(true)) {
                    String xuanzeString = "";
                    for (int i = 0; i < clickLsit.size(); i++) {
                        if (clickLsit.get(i)) {
                            // The first ticked entry replaces the old id string rather than
                            // appending to it, so ids from an earlier confirmation are dropped.
                            if (xuanzeString.equals("")) {
                                xuanzeString = dataList.get(i);
                                xzjsridStr = jsridList.get(i);
                            } else {
                                xuanzeString += "," + dataList.get(i);
                                xzjsridStr += "," + jsridList.get(i);
                            }
                        }
                    }
                    jsrEdit.setText(xuanzeString);
                }
                break;
            case R.id.zhangshangbangongfabu_fabubu:
                // Checks run in order recipients, title, body, and only the first missing one is
                // reported.
                if (isNetConnected(this)) {
                    if (chuan_str.equals("tongzhi") && xzjsridStr.equals("")) {
                        Toast.makeText(this, "请选择接收人", Toast.LENGTH_LONG).show();
                    } else if (btEdit.getText().toString().length() == 0) {
                        Toast.makeText(this, "请填写标题", Toast.LENGTH_LONG).show();
                    } else if (nrEdit.getText().toString().length() == 0) {
                        Toast.makeText(this, "请填写内容", Toast.LENGTH_LONG).show();
                    } else {
                        blackView.setVisibility(View.VISIBLE);
                        proBar.setVisibility(View.VISIBLE);
                        // Without photos the form is posted at once; otherwise the chain starts at
                        // the first photo and handler_psucc posts the form after the last one.
                        if (imageList.size() == 0) {
                            httpUpJiBenData();
                        } else {
                            uploadImage(imageList.get(0));
                        }
                    }
                } else {
                    Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.zhangshangbangongfabu_paizhaoBu:
                // Four matches the four thumbnail slots filled in onActivityResult.
                if (imageList.size() == 4) {
                    Toast.makeText(this, "照片已达上限", Toast.LENGTH_LONG).show();
                } else {
                    // 启动系统相机
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File cameraDir = new File(camera_path);
                    if (!cameraDir.exists()) {
                        cameraDir.mkdirs();
                    }
                    // 拍摄的文件名
                    photo_name = "MT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + ".jpg";
                    File file = new File(cameraDir, photo_name);
                    intent.putExtra("orientation", 0);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    // onActivityResult looks only at the result code, not at this request code.
                    startActivityForResult(intent, 101);
                }
                break;
            // Each thumbnail shows its stored bitmap in the full-size overlay view.
            case R.id.zhangshangbangongfabu_image1:
                bigImageV.setVisibility(View.VISIBLE);
                bigImageV.setImageBitmap(bitmap1);
                break;
            case R.id.zhangshangbangongfabu_image2:
                bigImageV.setVisibility(View.VISIBLE);
                bigImageV.setImageBitmap(bitmap2);
                break;
            case R.id.zhangshangbangongfabu_image3:
                bigImageV.setVisibility(View.VISIBLE);
                bigImageV.setImageBitmap(bitmap3);
                break;
            case R.id.zhangshangbangongfabu_image4:
                bigImageV.setVisibility(View.VISIBLE);
                bigImageV.setImageBitmap(bitmap4);
                break;
            // Tapping the overlay clears its image and hides it; System.gc() only asks the runtime
            // to collect, it does not force it.
            case R.id.zsbgfabu_bigimageview:
                bigImageV.setImageDrawable(null);
                System.gc();
                bigImageV.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Sends one photo to FileUploadServlet on a new thread; the result string returned by
     * UploadImageUtil is checked before anything is passed to the main thread.
     */
    private void uploadImage(final String zhaopianPath) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String urlstr = fuwuqi_url + "FileUploadServlet";
                String result = UploadImageUtil.uploadFile(new File(zhaopianPath), urlstr);
                MyLog.e("tag", "res:" + result);
                // This reply, or one that does not split into exactly two comma parts, counts as a
                // failure and ends the chain through handler_pfail.
                if (result.equals("重新上传")) {
                    handler_pfail.sendEmptyMessage(2);
                } else {
                    // The second comma part of a good reply is taken as the photo's server path in
                    // handler_psucc.
                    if (result.split(",").length == 2) {
                        Message message = new Message();
                        message.obj = result;
                        // arg1 is the photo's 1-based position in imageList, found by comparing
                        // its path with each entry in turn; handler_psucc uses it to pick the next
                        // photo.
                        if (zhaopianPath.equals(imageList.get(0)))
                            message.arg1 = 1;
                        else if (zhaopianPath.equals(imageList.get(1)))
                            message.arg1 = 2;
                        else if (zhaopianPath.equals(imageList.get(2)))
                            message.arg1 = 3;
                        else if (zhaopianPath.equals(imageList.get(3)))
                            message.arg1 = 4;
                        handler_psucc.sendMessage(message);
                    } else {
                        handler_pfail.sendEmptyMessage(2);
                    }
                }
            }
        }).start();
    }

    /**
     * Only hides the busy views; the names and ids are already in jsrList and jsridList by the
     * time this runs.
     */
    private Handler handler_jsrsucc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
        }
    };
    /**
     * msg.obj is an empty string for an empty reply or a parse error, and the server's ztm code
     * otherwise.
     */
    private Handler handler_jsrfail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String ztmString = (String) msg.obj;
            Toast.makeText(ZhangShangBanGongFaBuActivity.this, "请求失败,返回ztm为" + ztmString, Toast.LENGTH_LONG).show();
        }
    };
    /**
     * A failed upload stops the chain, so no later photo is sent and the form is not posted;
     * pressing publish again restarts from the first photo.
     */
    private Handler handler_pfail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(ZhangShangBanGongFaBuActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Runs on the main thread and drives the upload chain. With three photos whose replies have
     * second parts a.jpg, b.jpg and c.jpg, the string ends as "a.jpg,b.jpg,c.jpg", and after
     * position 3 the size check finds no fourth photo and posts the form.
     */
    private Handler handler_psucc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            String[] rts = result.split(",");
            int arg1 = msg.arg1;
            // 依次上传下一张照片，全部上传完后提交发布内容
            if (arg1 == 1) {
                // Assigning instead of appending at position 1 means a retry after a failed chain
                // does not keep paths from the earlier attempt.
                upImagePathStr = rts[1];
                if (imageList.size() > 1) {
                    uploadImage(imageList.get(1));
                } else {
                    httpUpJiBenData();
                }
            } else if (arg1 == 2) {
                upImagePathStr += "," + rts[1];
                if (imageList.size() > 2) {
                    uploadImage(imageList.get(2));
                } else {
                    httpUpJiBenData();
                }
            } else if (arg1 == 3) {
                upImagePathStr += "," + rts[1];
                if (imageList.size() > 3) {
                    uploadImage(imageList.get(3));
                } else {
                    httpUpJiBenData();
                }
            } else if (arg1 == 4) {
                upImagePathStr += "," + rts[1];
                // Four is the most imageList can hold, so position 4 always goes straight to
                // posting.
                httpUpJiBenData();
            }
        }
    };
    private Handler handler_xxfail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String ztm = (String) msg.obj;
            Toast.makeText(ZhangShangBanGongFaBuActivity.this, "上传失败,ztm为" + ztm, Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * On success the caller receives result code 7 with an empty intent before this screen closes.
     */
    private Handler handler_xxsuccess = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(ZhangShangBanGongFaBuActivity.this, "添加成功", Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            ZhangShangBanGongFaBuActivity.this.setResult(7, intent);
            ZhangShangBanGongFaBuActivity.this.finish();
        }
    };

    /**
     * 真正执行接收人接口的方法
     */
    private void httpJSRData() {
        new Thread(new Runnable() {

            public void run() {
                // Lists the recipients for the logged-in user, identified by uid.
                String urlString = fuwuqi_url + "HzsUser.do?m=list&u=" + uid;
                HttpGetRequest getQuest = new HttpGetRequest(ZhangShangBanGongFaBuActivity.this);
                String jieguoString = getQuest.httpGetRequest(urlString);
                MyLog.e("tag", "结果:" + jieguoString);
                if (jieguoString == null || jieguoString.length() == 0) {
                    handler_jsrfail.obtainMessage(1, "").sendToTarget();
                } else {
                    try {
                        JSONObject jo = new JSONObject(jieguoString);
                        String ztmString = jo.getString("ztm");
                        // A ztm of "0" marks success; any other code is passed to handler_jsrfail
                        // for display.
                        if (ztmString.equals("0")) {
                            JSONArray ja = jo.getJSONArray("data");
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject job = ja.getJSONObject(i);
                                jsrList.add(job.getString("name"));
                                // The id is read as an int and stored as a string so it can be
                                // joined into xzjsridStr later.
                                jsridList.add(job.getInt("id") + "");
                            }
                            handler_jsrsucc.sendEmptyMessage(0);
                        } else {
                            Message message = new Message();
                            message.obj = ztmString;
                            handler_jsrfail.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Entries added before a malformed element are dropped, leaving both lists
                        // empty and still aligned.
                        jsrList.clear();
                        jsridList.clear();
                        handler_jsrfail.obtainMessage(1, "").sendToTarget();
                    }
                }
            }
        }).start();
    }

    /**
     * 真正执行发布方法
     */
    private void httpUpJiBenData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Posts the form as name-value pairs; the text fields are read at send time, so
                // the values are those present when the last upload finished.
                String urlString = fuwuqi_url + "HzsZskt.do";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("m", "save"));
                params.add(new BasicNameValuePair("id", "0"));
                params.add(new BasicNameValuePair("title", btEdit.getText().toString()));
                // jieshouren is empty for posts without the recipient section, since xzjsridStr is
                // never set then, and photo is empty when no photos were taken.
                params.add(new BasicNameValuePair("jieshouren", xzjsridStr));
                params.add(new BasicNameValuePair("photo", upImagePathStr));
                params.add(new BasicNameValuePair("neirong", nrEdit.getText().toString()));
                params.add(new BasicNameValuePair("u", uid));
                // The type mirrors the branch chosen in onCreate from chuan_str.
                if (chuan_str.equals("tongzhi")) {
                    params.add(new BasicNameValuePair("type", "1"));
                } else {
                    params.add(new BasicNameValuePair("type", "2"));
                }
                MyLog.e("tag", "-----" + upImagePathStr);
                HttpPostRequest request = new HttpPostRequest(ZhangShangBanGongFaBuActivity.this);
                String jieguoString = request.httpPostRequest(urlString, params);
                MyLog.e("tag", "结果:" + jieguoString);
                if (jieguoString == null || jieguoString.length() == 0) {
                    handler_xxfail.obtainMessage(1, "").sendToTarget();
                } else {
                    try {
                        JSONObject jo = new JSONObject(jieguoString);
                        String ztmString = jo.getString("ztm");
                        // As with the recipient request, only ztm "0" counts as success; other
                        // codes are shown through handler_xxfail.
                        if (ztmString.equals("0")) {
                            handler_xxsuccess.sendEmptyMessage(4);
                        } else {
                            Message message = new Message();
                            message.obj = jo.getString("ztm");
                            handler_xxfail.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler_xxfail.obtainMessage(1, "").sendToTarget();
                    }
                }
            }
        }).start();
    }

    /**
     * 检测网络
     *
     * @param context
     * @return true表示网络可用
     */
    public boolean isNetConnected(Context context) {
        // Returns true only when a context is given, an active network exists, and that network
        // reports being both connected and available.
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

    //接收人listview的点击监听事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Flips the tick at the tapped position; the adapter redraws from clickLsit.
        if (clickLsit.get(position)) {
            clickLsit.set(position, false);
        } else {
            clickLsit.set(position, true);
        }
        duoxuanAdapter.notifyDataSetChanged();
    }

    // 拍照成功后压缩并保存图片，然后显示在发布页面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything other than RESULT_OK, such as the user cancelling the camera, leaves the lists
        // and thumbnails untouched.
        if (resultCode == RESULT_OK) {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // Decoding happens only while external storage is mounted, since the photo was
                // written under the external storage directory.
                Bitmap bitMap = compressImageFromFile(camera_path + "/"
                        + photo_name);
                if (bitMap == null) {
                    Toast.makeText(this, "照片读取失败", Toast.LENGTH_LONG).show();
                    return;
                }
                File cameraDir = new File(camera_path);
                if (!cameraDir.exists()) {
                    cameraDir.mkdir();
                }
                // 将处理过的图片添加到文件夹
                File file = new File(cameraDir, photo_name);
                try {
                    BufferedOutputStream bos = new BufferedOutputStream(
                            new FileOutputStream(file));
                    bitMap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                    bos.flush();
                    bos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The list size before adding picks the slot: size 0 fills the first thumbnail and
                // size 3 the fourth.
                switch (imageList.size()) {
                    case 0:
                        imageV1.setVisibility(View.VISIBLE);
                        bitmap1 = bitMap;
                        imageV1.setImageBitmap(bitmap1);
                        break;
                    case 1:
                        imageV2.setVisibility(View.VISIBLE);
                        bitmap2 = bitMap;
                        imageV2.setImageBitmap(bitmap2);
                        break;
                    case 2:
                        imageV3.setVisibility(View.VISIBLE);
                        bitmap3 = bitMap;
                        imageV3.setImageBitmap(bitmap3);
                        break;
                    case 3:
                        imageV4.setVisibility(View.VISIBLE);
                        bitmap4 = bitMap;
                        imageV4.setImageBitmap(bitmap4);
                        break;

                    default:
                        break;
                }
                // Added after the slot is chosen, so the slot order and imageList order stay the
                // same.
                imageList.add(camera_path + "/" + photo_name);
            } else {
                Toast.makeText(this, "sd卡不存在", Toast.LENGTH_LONG).show();
            }
        }
    }

    /*
     * 压缩图片
     */
    private Bitmap compressImageFromFile(String srcPath) {
        // Decodes in two passes: the first reads only the dimensions, the second decodes the
        // pixels at the sample size worked out from them.
        try {
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, newOpts);// 只读取尺寸，此时返回为空
            int be = 1;// be=1表示不缩放
            // Taller-than-wide images are compared with 640 high by 480 wide, others with 480 high
            // by 640 wide, and the smaller ratio is kept. The divisions are on ints, so a
            // 3264x2448 portrait gives 3264/640 = 5 and 2448/480 = 5, a sample size of 5; the
            // decoder rounds that down to 4, giving about 816x612.
            if (newOpts.outHeight > newOpts.outWidth) {// 缩放
                int be1 = (int) Math.ceil(newOpts.outHeight / 640);
                int be2 = (int) Math.ceil(newOpts.outWidth / 480);
                if (be1 < be2)
                    be = be1;
                else
                    be = be2;
            } else {
                int be1 = (int) Math.ceil(newOpts.outHeight / 480);
                int be2 = (int) Math.ceil(newOpts.outWidth / 640);
                if (be1 < be2)
                    be = be1;
                else
                    be = be2;
            }
            // A ratio becomes 0 when either side is under its target, for example 400 pixels
            // against 480. The smaller ratio then wins, so such small photos are decoded at a
            // sample size of 1, that is at full size.
            if (be <= 0)
                be = 1;
            newOpts.inSampleSize = be;
            // RGB_565 takes two bytes per pixel with no alpha, half the memory of the default
            // four-byte format.
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            newOpts.inPurgeable = true;
            newOpts.inInputShareable = true;
            newOpts.inJustDecodeBounds = false;// 设为false，真正解码图片
            FileInputStream is = new FileInputStream(srcPath);
            // The decoder returns null if the file cannot be decoded as an image, which
            // onActivityResult reports with a toast.
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, newOpts);
            is.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Also reached when the file cannot be opened or read, which onActivityResult treats the
        // same as a failed decode.
        return null;
    }
}
