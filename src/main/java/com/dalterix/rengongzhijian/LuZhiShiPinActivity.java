/*
 * Records a video of up to 15 seconds with the camera app, compresses it, previews it, uploads the
 * file and then binds the returned server path to the record whose id came in the Intent. onCreate
 * launches the capture, onActivityResult compresses the result on a worker thread, and the Button
 * click starts uploadVideo followed by saveVideoPath. Worker threads never touch views; they post
 * to Handler fields, which were built on the main thread, so each handleMessage updates the UI
 * safely. yspath and uploadpath are the shared state passed from step to step.
 */
package com.dalterix.rengongzhijian;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.example.dalterix.R;
import com.iceteck.silicompressorr.SiliCompressor;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LuZhiShiPinActivity extends BaseActivity implements View.OnClickListener{
    private ImageView blackImage;
    private TextView biaotiText;
    private View blackView;
    private ProgressBar proBar;
    private VideoView videoview;
    private Button button2;

    /**
     * Relative endpoint, appended to fuwuqi_url for the binding request in saveVideoPath.
     */
    private String upload_url = "NZhijian.do";
    private String uid,chuan_id,fuwuqi_url;
    private String camera_path = Environment.getExternalStorageDirectory() + "/zj_video";
    private String video_name;//视频文件名
    /**
     * yspath is written by the compression thread and read by the preview and upload steps.
     * uploadpath stays "" until an upload succeeds, and onClick uses that to decide whether the
     * upload is still needed.
     */
    private String yspath,uploadpath = "";//压缩后的视频path

    /**
     * Reads the server base URL, the user id saved at login ("" if absent) and the target id, then
     * starts the camera at once, so the screen opens straight into recording.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, otherwise the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luzhishipin);

        PublicClass puc = new PublicClass();
        fuwuqi_url = puc.TDFUWUQI;
        SharedPreferences prefs_userInfo = getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE);
        uid = prefs_userInfo.getString("userid","");
        Intent intent = getIntent();
        chuan_id = intent.getStringExtra("id");

        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("上传视频");
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);
        blackView = findViewById(R.id.luzhishipin_blackview);
        proBar = (ProgressBar) findViewById(R.id.luzhishipin_probar);
        videoview = (VideoView) findViewById(R.id.luzhishipin_videoview);
        button2 = (Button) findViewById(R.id.luzhishipin_button2);
        button2.setOnClickListener(this);

        Intent intent_luzhi = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        File vFile = new File(camera_path);
        if (!vFile.exists()) {
            vFile.mkdirs();
        }
        // The name uses a timestamp to the second, so two recordings started within the same
        // second would share one file name.
        String currentTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
        video_name = "MT"+currentTime+".mp4";
        // The camera app writes to this file through EXTRA_OUTPUT, and onActivityResult later
        // compresses it from camera_path plus video_name, so both fields must stay unchanged in
        // between.
        File file = new File(vFile, video_name);
        Uri mUri = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            //如果是6.0以上就通过FileProvider共享到外部
            mUri = FileProvider.getUriForFile(this, "com.xxdz_dalterix" + ".provider", file);
        } else {
            mUri = Uri.fromFile(file);
        }
        intent_luzhi.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        intent_luzhi.addCategory(Intent.CATEGORY_DEFAULT);
        // The limit is in seconds, and quality 1 asks MediaStore for high quality.
        intent_luzhi.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);//拍摄的时间
        intent_luzhi.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent_luzhi.putExtra(MediaStore.EXTRA_FULL_SCREEN, true);
        intent_luzhi.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);
        // 设置保存路径
        intent_luzhi.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        // onActivityResult does not check this request code, so any non-OK result, such as a
        // cancelled recording, closes the screen.
        startActivityForResult(intent_luzhi,102);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.luzhishipin_button2:
                // This shows the blocking overlay and spinner while the network
                // work runs.
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                // A retry after a successful upload but a failed binding skips the re-upload and
                // only repeats the binding request with the stored server path.
                if(uploadpath.equals("")){
                    uploadVideo();
                }else{
                    saveVideoPath();
                }
                break;
            default:
                break;
        }
    }

    /**
     * On success it compresses on a background thread because transcoding would block the UI. The
     * compressed file goes to the public Pictures directory at 1280x720 with a 2048000 bitrate,
     * and the new path is handed to handler_yssp.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(LuZhiShiPinActivity.this, "请稍等,正在压缩视频", Toast.LENGTH_LONG).show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            yspath = SiliCompressor.with(LuZhiShiPinActivity.this).compressVideo(camera_path+"/"+video_name,
                                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath(),
                                    1280,720,2048000);
                            MyLog.e("tag","压缩path----"+yspath);
                            handler_yssp.sendEmptyMessage(1);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }else{
                Toast.makeText(LuZhiShiPinActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
            }
        }else{
            finish();
        }
    }
    /**
     * Runs on the main thread after compression: it attaches playback controls, plays the
     * compressed file as a preview and hides the overlay.
     */
    private Handler handler_yssp = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            MediaController controller = new MediaController(LuZhiShiPinActivity.this);
            videoview.setMediaController(controller);
            controller.setMediaPlayer(videoview);
            videoview.setVideoPath(yspath);
            videoview.start();

            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
        }
    };

    /**
     * Uploads the compressed file (yspath) on a worker thread. A reply with exactly one comma
     * counts as success, for example "ok,/v/a.mp4" splits into 2 parts. A reply containing the
     * retry text, or any other number of parts, goes to handler_pfail.
     */
    private void uploadVideo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = fuwuqi_url +"FileUploadServlet";
                String res = UploadImageUtil.uploadFile(new File(yspath), url);
                // A returned path that itself contains a comma would produce more than 2 parts and
                // be treated as a failure.
                String[] ress = res.split(",");
                MyLog.e("tag", "res:" + res);
                if(res.contains("重新上传")){
                    handler_pfail.sendEmptyMessage(2);
                }else if(ress.length == 2){
                    Message messagenum = new Message();
                    messagenum.obj = res;
                    handler_psucc.sendMessage(messagenum);
                }else{
                    handler_pfail.sendEmptyMessage(2);
                }
            }
        }).start();
    }
    /**
     * Shared failure path for upload errors and unparseable binding replies: it hides the overlay
     * so the user can press the button again.
     */
    private Handler handler_pfail = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(LuZhiShiPinActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Stores the second comma-separated part as the server path, which makes later clicks skip the
     * upload, then chains straight into the binding request.
     */
    private Handler handler_psucc = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String messageres = (String) msg.obj;
            String[] messagereses = messageres.split(",");
            uploadpath = messagereses[1];
            MyLog.e("tag", "上传path---" + uploadpath);
            saveVideoPath();
        }
    };

    /**
     * Posts the binding request with method "bindingVideo", the target id, the server video path
     * and the user id. An empty or null reply goes to handler_null, JSON without "ztm" goes to
     * handler_ztm, and any other reply passes its ztm string to handler_data.
     */
    private void saveVideoPath(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = fuwuqi_url + upload_url;
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("m", "bindingVideo"));
                params.add(new BasicNameValuePair("id",chuan_id));
                params.add(new BasicNameValuePair("video_path",uploadpath));
                params.add(new BasicNameValuePair("u", uid));
                HttpPostRequest hpr = new HttpPostRequest(LuZhiShiPinActivity.this);
                String res = hpr.httpPostRequest(url, params);
                MyLog.e("tag", "结果:" + res);
                if (res != null && res.length() != 0) {
                    try {
                        JSONObject json = new JSONObject(res);
                        if(!json.has("ztm")){
                            handler_ztm.sendEmptyMessage(1);
                        }else {
                            String ztm = json.getString("ztm");
                            Message message = new Message();
                            message.obj = ztm;
                            handler_data.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON prints the stack trace and is reported as a
                        // failure.
                        e.printStackTrace();
                        handler_pfail.sendEmptyMessage(2);
                    }
                } else {
                    handler_null.sendEmptyMessage(0);
                }

            }
        }).start();
    }
    /**
     * Handles an empty or null reply from the binding request.
     */
    private Handler handler_null = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(LuZhiShiPinActivity.this, "返回null,请重新上传", Toast.LENGTH_SHORT).show();
            return;
        }
    };
    /**
     * Handles a JSON reply that parses but has no "ztm" key.
     */
    private Handler handler_ztm = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(LuZhiShiPinActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
            return;
        }
    };
    /**
     * Hides the overlay, then maps the status code to a toast. Only "0" counts as success; unknown
     * codes show the raw value in the toast.
     */
    private Handler handler_data = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String ztm = (String) msg.obj;
            if (ztm.equals("001101")) {
                Toast.makeText(LuZhiShiPinActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
            } else if (ztm.equals("000103")) {
                Toast.makeText(LuZhiShiPinActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
            } else if (ztm.equals("000102")) {
                Toast.makeText(LuZhiShiPinActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
            } else if (ztm.equals("0")) {
                Toast.makeText(LuZhiShiPinActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // Result code 100 tells the calling screen that the video was bound.
                setResult(100, intent);
                finish();
            } else {
                Toast.makeText(LuZhiShiPinActivity.this, "ztm为:"+ztm+",上传失败", Toast.LENGTH_SHORT).show();
            }
            return;
        }
    };

    /**
     * Returns 0 when the file is missing or reading fails. Otherwise the size is the stream's
     * available() count, an int widened to long.
     */
    public static long getFileSize(File file) {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                size = fis.available();
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return size;
    }
    /**
     * Picks the largest unit below the next power of 1024 and formats with two decimals. For
     * example, 1536 is at least 1024 and below 1048576, so it becomes 1536/1024 = 1.5, giving
     * "1.50KB".
     */
    public static String FormetFileSize(long fileSize) {// 转换文件大小
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Zero is handled separately, because "#.00" has no required integer digit and would
        // format 0 as ".00". Negative input falls into the next branch, so -5 gives "-5.00B".
        if (fileSize == 0) {
            fileSizeString = "0B";
        } else if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + "KB";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
        }
        return fileSizeString;
    }
}
