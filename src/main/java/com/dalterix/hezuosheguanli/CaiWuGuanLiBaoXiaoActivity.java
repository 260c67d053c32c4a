/*
 * Lets a user file an expense record. On start it fetches the selectable people and customers from
 * the server. The user picks one of each, plus a payment status, through a shared checklist
 * overlay, then types the amounts and a remark and may attach up to four camera photos. Submitting
 * uploads the photos one at a time: each worker thread passes its reply to a main-thread Handler,
 * which appends the returned server path and starts the next upload. Only after the last photo is
 * the form posted, with the joined paths. The server URL and user id come from shared preferences
 * read in onCreate.
 */
package com.dalterix.hezuosheguanli;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
 * Acts as the click listener for every tappable view on the screen and as the item listener for
 * the checklist, so onClick dispatches on the view id.
 */
public class CaiWuGuanLiBaoXiaoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView blackImage;

    /**
     * Read from preferences in onCreate, defaulting to an empty string, and sent as the u
     * parameter with both server requests.
     */
    private String uid;
    private TextView biaotiText;

    private EditText bxrEdit,khmcEdit,fkztEdit,zjeEdit,fkjeEdit,bzEdit;
    private ImageButton pzImageBu;
    private ImageView imageView1,imageView2,imageView3,imageView4,bigImageView;
    /**
     * Kept so that tapping a thumbnail can show the same decoded photo in bigImageView; bitmapN
     * belongs to the Nth entry of imageList.
     */
    private Bitmap bitmap1,bitmap2,bitmap3,bitmap4;
    private Button tjButton;
    private View blackView;
    private ProgressBar proBar;

    private LinearLayout duoxuanLayout;
    private ListView duoxuanListView;
    /**
     * Shared with the adapter and always rebuilt together, so position i of dataList matches
     * position i of clickLsit and row i of the list view.
     */
    private List<String> dataList;
    private List<Boolean> clickLsit;
    private DuoXuanKuangBaseAdapter duoxuanAdapter;
    private Button quxiaoBu,quedingBu;

    private String photo_name;
    /**
     * Tells which picker the overlay is showing: 1 for bxrEdit, 2 for khmcEdit, 3 for fkztEdit.
     * The confirm button reads it to decide which id field to set.
     */
    private int bzindex = 1;
    /**
     * Each name list and its id list are filled in the same order, so an index valid in one is
     * valid in the other. The matching *Str field holds the chosen id and stays empty until a
     * choice is confirmed, which the submit checks rely on.
     */
    private List<String> jsrList = new ArrayList<>();
    private List<String> jsridList = new ArrayList<>();
    private String xzjsridStr = "";
    private List<String> khmcList = new ArrayList<>();
    private List<String> khmcidList = new ArrayList<>();
    private String khmcidStr = "";
    private List<String> fkztList = new ArrayList<>();
    private List<String> fkztidList = new ArrayList<>();
    private String fkztidStr = "";
    private String fuwuqi_url;
    private String camera_path = Environment.getExternalStorageDirectory()+"/hzs_image";
    /**
     * Absolute paths of captured photos in capture order; never more than four, because the
     * capture button refuses once four are present.
     */
    private List<String> imageList = new ArrayList<>();
    /**
     * Comma-joined server paths of the uploaded photos, built up by handler_psucc and sent as the
     * photo parameter.
     */
    private String upImagePathStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to run before setContentView, which is why it comes ahead of super.onCreate and the
        // layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.caiwuguanlibaoxiao);
        // The camera app may run long enough for this activity to be recreated, so the pending
        // file name is restored here for onActivityResult to find the photo.
        if (savedInstanceState != null) {
            photo_name = savedInstanceState.getString("photo_name");
        }
        CloseActivityClass.activityList.add(this);
        SharedPreferences sp0 = getSharedPreferences("hzszhlogin_success", MODE_PRIVATE);
        uid = sp0.getString("userid", "");
        fuwuqi_url  = sp0.getString("fuwuqi_url","");

        biaotiText = findViewById(R.id.biaoti_title);
        biaotiText.setText("报销");
        blackImage = findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        bxrEdit = findViewById(R.id.caiwuguanlibaoxiao_xuanzebxredit);
        khmcEdit = findViewById(R.id.caiwuguanlibaoxiao_xuanzekhmcedit);
        fkztEdit = findViewById(R.id.caiwuguanlibaoxiao_xuanzefkztedit);
        bxrEdit.setOnClickListener(this);
        khmcEdit.setOnClickListener(this);
        fkztEdit.setOnClickListener(this);
        zjeEdit = findViewById(R.id.caiwuguanlibaoxiao_zjineedit);
        fkjeEdit = findViewById(R.id.caiwuguanlibaoxiao_fkjineedit);
        bzEdit = findViewById(R.id.caiwuguanlibaoxiao_beizhuedit);
        pzImageBu = findViewById(R.id.caiwuguanlibaoxiao_paizhaoBu);
        imageView1 = findViewById(R.id.caiwuguanlibaoxiao_image1);
        imageView2 = findViewById(R.id.caiwuguanlibaoxiao_image2);
        imageView3 = findViewById(R.id.caiwuguanlibaoxiao_image3);
        imageView4 = findViewById(R.id.caiwuguanlibaoxiao_image4);
        bigImageView = findViewById(R.id.caiwuguanlibaoxiao_bigimageview);
        tjButton = findViewById(R.id.caiwuguanlibaoxiao_tjButton);
        blackView = findViewById(R.id.caiwuguanlibaoxiao_blackview);
        proBar = findViewById(R.id.caiwuguanlibaoxiao_probar);
        pzImageBu.setOnClickListener(this);
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        imageView4.setOnClickListener(this);
        bigImageView.setOnClickListener(this);
        tjButton.setOnClickListener(this);

        duoxuanLayout = findViewById(R.id.nsapxqcgll_duoxuanlinearlayout);
        duoxuanListView = findViewById(R.id.nsapxqcgll_duoxuanlistView);
        quxiaoBu = findViewById(R.id.nsapxqcgll_quxiaoBu);
        quedingBu = findViewById(R.id.nsapxqcgll_quedingBu);
        quxiaoBu.setOnClickListener(this);
        quedingBu.setOnClickListener(this);
        dataList = new ArrayList<>();
        clickLsit = new ArrayList<>();
        duoxuanAdapter = new DuoXuanKuangBaseAdapter(this, dataList, clickLsit);
        duoxuanListView.setAdapter(duoxuanAdapter);
        duoxuanListView.setOnItemClickListener(this);

        // When offline the picker data is never requested, so all three pickers open with no rows
        // and submission cannot get past the selection checks.
        if (!isNetConnected(this)){
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        httpXZData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.caiwuguanlibaoxiao_tjButton:
                // Checks stop at the first failure, so only one toast is shown. The amounts are
                // checked only for being non-empty, not for their value.
                if (!isNetConnected(this)){
                    Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (xzjsridStr.equals("")){
                    Toast.makeText(this, "请选择报销人", Toast.LENGTH_LONG).show();
                    return;
                }
                if (khmcidStr.equals("")){
                    Toast.makeText(this, "请选择客户", Toast.LENGTH_LONG).show();
                    return;
                }
                if (fkztidStr.equals("")){
                    Toast.makeText(this, "请选择付款状态", Toast.LENGTH_LONG).show();
                    return;
                }
                if (zjeEdit.getText().toString().length() == 0){
                    Toast.makeText(this, "请填写总金额", Toast.LENGTH_LONG).show();
                    return;
                }
                if (fkjeEdit.getText().toString().length() == 0){
                    Toast.makeText(this, "请填写付款金额", Toast.LENGTH_LONG).show();
                    return;
                }

                // The overlay and progress bar block the form while uploading. After a submit they
                // are hidden again by handler_pfail, handler_xxfail or handler_xxsuccess.
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                // With no photos the form is posted at once. Otherwise only the first upload
                // starts here, and handler_psucc continues the chain.
                if (imageList.size() == 0){
                    httpUpJiBenData();
                }else {
                    uploadImage(imageList.get(0));
                }
                break;
            case R.id.caiwuguanlibaoxiao_xuanzebxredit:
                // Each opening rebuilds the checklist from the stored names with every row
                // unchecked, so an earlier choice is not shown as ticked.
                bzindex = 1;
                duoxuanLayout.setVisibility(View.VISIBLE);
                dataList.clear();
                clickLsit.clear();
                for (int i = 0;i<jsrList.size();i++){
                    dataList.add(jsrList.get(i));
                    clickLsit.add(false);
                }
                duoxuanAdapter.notifyDataSetChanged();
                break;
            case R.id.caiwuguanlibaoxiao_xuanzekhmcedit:
                bzindex = 2;
                duoxuanLayout.setVisibility(View.VISIBLE);
                dataList.clear();
                clickLsit.clear();
                for (int i = 0;i<khmcList.size();i++){
                    dataList.add(khmcList.get(i));
                    clickLsit.add(false);
                }
                duoxuanAdapter.notifyDataSetChanged();
                break;
            case R.id.caiwuguanlibaoxiao_xuanzefkztedit:
                bzindex = 3;
                duoxuanLayout.setVisibility(View.VISIBLE);
                dataList.clear();
                clickLsit.clear();
                for (int i = 0;i<fkztList.size();i++){
                    dataList.add(fkztList.get(i));
                    clickLsit.add(false);
                }
                duoxuanAdapter.notifyDataSetChanged();
                break;
            case R.id.nsapxqcgll_quxiaoBu:
                duoxuanLayout.setVisibility(View.GONE);
                break;
            case R.id.nsapxqcgll_quedingBu:
                // Counts ticked rows and rejects the confirm as soon as a second one is found; the
                // overlay then stays open so the user can untick.
                int numtrue = 0;
                for (int i = 0;i<clickLsit.size();i++){
                    if (clickLsit.get(i)){
                        numtrue++;
                        if (numtrue >= 2){
                            Toast.makeText(this, "不能多选", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
                duoxuanLayout.setVisibility(View.GONE);
                // With nothing ticked the overlay just closes and the earlier selection and id are
                // kept.
                if (clickLsit.contains(true)){
                    String resultStr = "";
                    switch (bzindex){
                        case 1:
                            // The first ticked index is used both for the displayed name and for
                            // the id at the same index in jsridList, which depends on the lists
                            // being built in the same order.
                            for (int i =0;i<clickLsit.size();i++){
                                if (clickLsit.get(i)){
                                    resultStr = dataList.get(i);
                                    xzjsridStr = jsridList.get(i);
                                    break;
                                }
                            }
                            bxrEdit.setText(resultStr);
                            break;
                        case 2:
                            for (int i =0;i<clickLsit.size();i++){
                                if (clickLsit.get(i)){
                                    resultStr = dataList.get(i);
                                    khmcidStr = khmcidList.get(i);
                                    break;
                                }
                            }
                            khmcEdit.setText(resultStr);
                            break;
                        case 3:
                            for (int i =0;i<clickLsit.size();i++){
                                if (clickLsit.get(i)){
                                    resultStr = dataList.get(i);
                                    fkztidStr = fkztidList.get(i);
                                    break;
                                }
                            }
                            fkztEdit.setText(resultStr);
                            break;
                    }
                }
                break;

            case R.id.caiwuguanlibaoxiao_image1:
                bigImageView.setVisibility(View.VISIBLE);
                bigImageView.setImageBitmap(bitmap1);
                break;
            case R.id.caiwuguanlibaoxiao_image2:
                bigImageView.setVisibility(View.VISIBLE);
                bigImageView.setImageBitmap(bitmap2);
                break;
            case R.id.caiwuguanlibaoxiao_image3:
                bigImageView.setVisibility(View.VISIBLE);
                bigImageView.setImageBitmap(bitmap3);
                break;
            case R.id.caiwuguanlibaoxiao_image4:
                bigImageView.setVisibility(View.VISIBLE);
                bigImageView.setImageBitmap(bitmap4);
                break;
            case R.id.caiwuguanlibaoxiao_bigimageview:
                // Tapping the enlarged image dismisses it and drops its reference to the bitmap;
                // the thumbnail's bitmap field still holds it.
                bigImageView.setImageDrawable(null);
                System.gc();
                bigImageView.setVisibility(View.GONE);
                break;
            case R.id.caiwuguanlibaoxiao_paizhaoBu:
                // imageList only grows, so once four photos are taken no further capture is
                // possible in this activity.
                if (imageList.size() == 4){
                    Toast.makeText(this, "照片已达上限", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File dir = new File(camera_path);
                if(!dir.exists()){
                    dir.mkdirs();
                }
                // The file name is the prefix MT plus the current time to the second, for example
                // MT followed by fourteen digits and .jpg.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String str = formatter.format(curDate);
                photo_name = "MT"+str+".jpg";
                File f = new File(dir,photo_name);
                intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                // With EXTRA_OUTPUT set, the camera writes the full image to this file, and
                // onActivityResult reads it from there rather than from the result intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                startActivityForResult(intent, 101);
                break;
        }
    }

    private void httpUpJiBenData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts the form fields and joined photo paths; the three ids come from the
                // confirmed picker choices.
                String postURL = fuwuqi_url + "HzsBaoxiao.do";
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("m","save"));
                params.add(new BasicNameValuePair("bxr",xzjsridStr));
                params.add(new BasicNameValuePair("khmc",khmcidStr));
                params.add(new BasicNameValuePair("fkzt",fkztidStr));
                params.add(new BasicNameValuePair("photo",upImagePathStr));
                params.add(new BasicNameValuePair("zje",zjeEdit.getText().toString()));
                params.add(new BasicNameValuePair("fkje",fkjeEdit.getText().toString()));
                params.add(new BasicNameValuePair("remark",bzEdit.getText().toString()));
                params.add(new BasicNameValuePair("u",uid));
                MyLog.e("tag","-----"+upImagePathStr);
                HttpPostRequest httpPostRequest = new HttpPostRequest(CaiWuGuanLiBaoXiaoActivity.this);
                String result = httpPostRequest.httpPostRequest(postURL, params);
                MyLog.e("tag", "结果:" + result);
                // An empty reply or unparsable JSON is reported through handler_pfail.
                if (result != null && result.length() != 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A ztm of "0" is success; any other value is passed to handler_xxfail and
                        // shown in its toast.
                        if (jsonObject.getString("ztm").equals("0")) {
                            handler_xxsuccess.sendEmptyMessage(4);
                        } else {
                            Message msg = new Message();
                            msg.obj = jsonObject.getString("ztm");
                            handler_xxfail.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler_pfail.sendEmptyMessage(2);
                    }
                } else {
                    handler_pfail.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * Uploads one photo on a worker thread and reports to handler_pfail on failure or to
     * handler_psucc with the reply and the photo's position.
     */
    private void uploadImage(final String zhaopianPath){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String actionUrl = fuwuqi_url + "FileUploadServlet";
                File file = new File(zhaopianPath);
                String res = UploadImageUtil.uploadFile(file, actionUrl);
                MyLog.e("tag","res:"+res);
                // UploadImageUtil returns this string on failure. A successful reply must split
                // into exactly two comma-separated fields, and handler_psucc takes the second as
                // the stored server path.
                if (res.equals("重新上传")){
                    handler_pfail.sendEmptyMessage(2);
                }else {
                    if (res.split(",").length == 2){
                        Message msg = new Message();
                        msg.obj = res;
                        // arg1 becomes the 1-based position of the path in imageList, found by
                        // comparing with the entries in order; handler_psucc uses it to decide
                        // what to upload next.
                        if (zhaopianPath.equals(imageList.get(0))){
                            msg.arg1 = 1;
                        }else if (zhaopianPath.equals(imageList.get(1))){
                            msg.arg1 = 2;
                        }else if (zhaopianPath.equals(imageList.get(2))){
                            msg.arg1 = 3;
                        }else if (zhaopianPath.equals(imageList.get(3))){
                            msg.arg1 = 4;
                        }
                        handler_psucc.sendMessage(msg);
                    }else {
                        handler_pfail.sendEmptyMessage(2);
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending file name so it survives a recreation while the camera is open; see
        // onCreate.
        outState.putString("photo_name", photo_name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture adds nothing, though photo_name keeps the unused name.
        if (resultCode == RESULT_OK) {
            boolean sdst = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            if (!sdst) {
                Toast.makeText(CaiWuGuanLiBaoXiaoActivity.this, "sd卡不存在", Toast.LENGTH_LONG).show();
                return;
            }
            // Decodes a downsampled copy. If decoding fails, the photo gets no slot and is not
            // added to imageList.
            Bitmap bitmap = compressImageFromFile(camera_path + "/" + photo_name);
            if (bitmap == null) {
                return;
            }
            File dirFile = new File(camera_path);
            if (!dirFile.exists()) {
                dirFile.mkdir();
            }
            File myCaptureFile = new File(dirFile, photo_name);
            BufferedOutputStream bos = null;
            try {
                // Overwrites the camera's original file with the downsampled bitmap at JPEG
                // quality 70, so the later upload sends the smaller file. A write failure is only
                // logged, and the photo is still added below.
                bos = new BufferedOutputStream(
                        new FileOutputStream(myCaptureFile));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                bos.flush();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The slot is chosen from the count before this photo is added. For example, with two
            // photos already taken the size is 2, so imageView3 is used, and the add below makes
            // the size 3.
            switch (imageList.size()){
                case 0:
                    imageView1.setVisibility(View.VISIBLE);
                    bitmap1 = bitmap;
                    imageView1.setImageBitmap(bitmap);
                    break;
                case 1:
                    imageView2.setVisibility(View.VISIBLE);
                    bitmap2 = bitmap;
                    imageView2.setImageBitmap(bitmap);
                    break;
                case 2:
                    imageView3.setVisibility(View.VISIBLE);
                    bitmap3 = bitmap;
                    imageView3.setImageBitmap(bitmap);
                    break;
                case 3:
                    imageView4.setVisibility(View.VISIBLE);
                    bitmap4 = bitmap;
                    imageView4.setImageBitmap(bitmap);
                    break;
            }

            imageList.add(camera_path + "/" + photo_name);
        }
    }

    /**
     * Decodes twice: first only the bounds, to pick a sample size, then the pixels at that reduced
     * size. It returns null if the file cannot be opened or decoded.
     */
    private Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;// 只读边,不读内容
        Bitmap bitmap = null;
        try {
            BitmapFactory.decodeFile(srcPath, newOpts);

            int beWidth;
            int beHeight;
            // Integer division happens before Math.ceil, so each ratio is a truncated quotient. A
            // portrait 3000 by 4000 image gives 4000/640 = 6 and 3000/480 = 6; a landscape 4000 by
            // 3000 image gives 3000/480 = 6 and 4000/640 = 6.
            if (newOpts.outHeight > newOpts.outWidth) {
                beWidth = (int) Math.ceil(newOpts.outHeight / 640);
                beHeight = (int) Math.ceil(newOpts.outWidth / 480);
            } else {
                beWidth = (int) Math.ceil(newOpts.outHeight / 480);
                beHeight = (int) Math.ceil(newOpts.outWidth / 640);
            }
            // the smaller of the two ratios is used
            if (beWidth >= beHeight) {
                beWidth = beHeight;
            }
            int be = beWidth;
            // Both quotients are 0 when the image is smaller than 640 or 480 on the relevant side,
            // for example 300 by 200. The sample size then falls back to 3 rather than 0.
            if (be <= 0)
                be = 3;
            newOpts.inSampleSize = be;// 设置采样率
            // RGB_565 stores 2 bytes per pixel with no alpha, half the memory of the default
            // ARGB_8888.
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            newOpts.inPurgeable = true;// 同时设置才会有效
            newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收

            newOpts.inJustDecodeBounds = false;
            FileInputStream in = new FileInputStream(srcPath);
            bitmap = BitmapFactory.decodeStream(in, null, newOpts);
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * All the Handler fields are created during construction on the main thread, so their
     * handleMessage runs there; the worker threads only post messages to them.
     */
    private Handler handler_xzsucc = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
        };
    };
    private Handler handler_xzfail = new Handler() {
        public void handleMessage(Message msg) {
            String ztmStr = (String) msg.obj;
            Toast.makeText(CaiWuGuanLiBaoXiaoActivity.this, "请求失败,返回ztm为"+ztmStr, Toast.LENGTH_LONG).show();
        };
    };

    /**
     * Loads the people and customer choices on a worker thread and appends them to the shared
     * lists. It does not clear the lists first, so calling it twice would duplicate rows.
     */
    private void httpXZData(){
        new Thread( new Runnable() {

            @Override
            public void run() {
                String getURL = fuwuqi_url + "HzsBaoxiao.do?m=xuanze&u="+uid;
                HttpGetRequest getRequest = new HttpGetRequest(CaiWuGuanLiBaoXiaoActivity.this);
                String result = getRequest.httpGetRequest(getURL);
                MyLog.e("tag", "结果:" + result);
                if (result != null && result.length() != 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String ztm = jsonObject.getString("ztm");
                        if (ztm.equals("0")) {
                            // Each array entry gives a name and an integer id. They are appended
                            // to the name list and id list at the same index, with the id stored
                            // as a string.
                            JSONArray ja_jsr = jsonObject.getJSONArray("user");
                            JSONArray ja_kehu = jsonObject.getJSONArray("kehu");
                            for (int i = 0;i<ja_jsr.length();i++){
                                JSONObject object = ja_jsr.getJSONObject(i);
                                jsrList.add(object.getString("name"));
                                jsridList.add(object.getInt("id")+"");
                            }
                            for (int i = 0;i<ja_kehu.length();i++){
                                JSONObject object = ja_kehu.getJSONObject(i);
                                khmcList.add(object.getString("name"));
                                khmcidList.add(object.getInt("id")+"");
                            }
                            // The payment status options are fixed in the code, with ids "1", "2"
                            // and "3" in display order.
                            fkztList.add("未付款");
                            fkztList.add("部分付款");
                            fkztList.add("已清");
                            fkztidList.add("1");
                            fkztidList.add("2");
                            fkztidList.add("3");
                            handler_xzsucc.sendEmptyMessage(0);
                        } else {
                            Message msg = new Message();
                            msg.obj = ztm;
                            handler_xzfail.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        // On a parse error nothing is shown to the user, and the lists may hold
                        // only the entries added before the error.
                        e.printStackTrace();
                    }
                }
            }
        } ).start();
    }

    private Handler handler_pfail = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);

            Toast.makeText(CaiWuGuanLiBaoXiaoActivity.this, "上传失败,请重新上传",
                    Toast.LENGTH_SHORT).show();
        };
    };

    private Handler handler_psucc = new Handler() {
        public void handleMessage(Message msg) {
            // Continues the upload chain. With two photos, arg1 1 sets the path to "a" and uploads
            // photo 2; arg1 2 makes it "a,b", and since the size is not above 2 the form is
            // posted.
            String[] res = ((String) msg.obj).split(",");
            if (msg.arg1 == 1){
                upImagePathStr = res[1];
                if (imageList.size() > 1){
                    uploadImage(imageList.get(1));
                }else {
                    httpUpJiBenData();
                }
            }else if (msg.arg1 == 2){
                upImagePathStr = upImagePathStr+","+res[1];
                if (imageList.size() > 2){
                    uploadImage(imageList.get(2));
                }else {
                    httpUpJiBenData();
                }
            }else if (msg.arg1 == 3){
                upImagePathStr = upImagePathStr+","+res[1];
                if (imageList.size() > 3){
                    uploadImage(imageList.get(3));
                }else {
                    httpUpJiBenData();
                }
            }else if (msg.arg1 == 4){
                upImagePathStr = upImagePathStr+","+res[1];
                httpUpJiBenData();
            }
        };
    };

    /**
     * Shown when the form post returns a non-zero ztm; it clears the overlay so the user can
     * retry.
     */
    private Handler handler_xxfail = new Handler(){
        public void handleMessage(Message msg){
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String ztm = (String) msg.obj;
            Toast.makeText(CaiWuGuanLiBaoXiaoActivity.this, "上传失败,ztm为"+ztm, Toast.LENGTH_SHORT).show();
        };
    };

    private Handler handler_xxsuccess = new Handler(){
        public void handleMessage(Message msg){
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(CaiWuGuanLiBaoXiaoActivity.this, "上传成功", Toast.LENGTH_LONG).show();
        };
    };

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only toggles the tick on the tapped row. The one-choice limit is enforced later, when
        // the confirm button is pressed.
        if (clickLsit.get(i)){
            clickLsit.set(i,false);
        }else {
            clickLsit.set(i,true);
        }
        duoxuanAdapter.notifyDataSetChanged();
    }

    /**
     * Returns false for a null context or when there is no active connected network, and otherwise
     * reports whether that network is available.
     */
    public boolean isNetConnected(Context context){
        if (context != null){
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()){
                return networkInfo.isAvailable();
            }
        }
        return false;
    }
}
