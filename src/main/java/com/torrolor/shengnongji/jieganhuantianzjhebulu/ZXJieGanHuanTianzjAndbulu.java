/*
 * Shows a form screen that takes a photo, stamps the passed-in coordinates onto it, uploads the
 * image, and then posts the entered measurements to the server as JSON. onCreate reads the server
 * address and earlier selections from SharedPreferences, and the plot id, coordinates and mode
 * flag from the Intent. The mode flag sets the title and decides whether the phone and time fields
 * are shown. The camera button writes a timestamped JPEG, and onActivityResult shrinks it, stamps
 * it and saves it back, which sets zhaopian_path. The upload button validates the fields and runs
 * uploadImage on a worker thread; handler_psucc then stores the server path and calls
 * upJiBenXinXi, and each outcome reaches the main thread through one of five handlers.
 */
package com.torrolor.shengnongji.jieganhuantianzjhebulu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.lvsezhongyang.BaseActivity;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses itself as the click listener for the back image, the upload text, the camera button, the
 * thumbnail and the enlarged image, and onClick dispatches on the view id.
 */
public class ZXJieGanHuanTianzjAndbulu extends BaseActivity implements OnClickListener {
    private TextView biaotiText, rightText;
    private ImageView blackImage, bigImage;
    private ImageView imageview;
    private Button bu_paizhao;
    /**
     * The overlay and progress bar are shown together when an upload starts and hidden together by
     * every failure handler and by handler_data, so they act as one busy indicator.
     */
    private View blackView;
    private ProgressBar proBar;
    // 补录
    private LinearLayout linearLay3,linearLay4;
    /**
     * Bound only when the mode flag is "bulu", so they stay null in every other mode; every read
     * of them in onClick and upJiBenXinXi sits behind the same "bulu" check.
     */
    private EditText edit_zuoyetime,edit_phone;
    private EditText edit_changdu, edit_kuandu, edit_mushu,
            edit_qiesuichangdu, edit_liuchagaodu,edit_bcsm;
    /**
     * Path relative to fuwuqi_url; upJiBenXinXi appends it to the stored server address to form
     * the full post address.
     */
    private String upxinxi_url = "DeepAreaCheck.do";
    private String xZuoYeLeixing, xZJF;
    /**
     * Copied from the Intent in onCreate; chuan_lat and chuan_lng must parse as numbers, because
     * onActivityResult calls Double.parseDouble on them to stamp the photo.
     */
    private String chuan_dkid, chuan_lng = null, chuan_lat = null,
            chuan_biaozhi;
    /**
     * An empty zhaopian_path means no photo has been saved yet, and both validation branches block
     * the upload until onActivityResult sets it. upimage_path holds the server-side path from the
     * image upload, and photo_name is the file name of the latest camera request.
     */
    private String zhaopian_path = "", upimage_path, photo_name;
    /**
     * Evaluated once when the activity is constructed; the camera request and onActivityResult
     * both build the photo file from this folder plus photo_name, so the two always point at the
     * same file.
     */
    private String camera_path = Environment.getExternalStorageDirectory()
            + "/zj_image", fuwuqi_url, uStr;

    /**
     * Created on the main thread when the activity is constructed, so each message it gets is
     * handled on the UI thread. It is the shared failure path for a failed image upload, an
     * unexpected upload reply, and a JSON parse error in upJiBenXinXi.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_pfail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);

            Toast.makeText(ZXJieGanHuanTianzjAndbulu.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Receives the raw reply from uploadImage, which forwards it only when splitting on commas
     * gives exactly two parts. It keeps the second part as the server image path and then starts
     * the data post, which keeps the busy overlay up until that post finishes.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_psucc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String uri = (String) msg.obj;

            String[] svpath = uri.split(",");

            // Index 1 is always present, because uploadImage checks for a length of two before
            // sending; for a reply "a,b" the image path becomes "b".
            upimage_path = svpath[1];

            upJiBenXinXi();
        }
    };

    /**
     * Reached when the JSON post returns null; it clears the busy indicator and asks the user to
     * upload again.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_null = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);

            Toast.makeText(ZXJieGanHuanTianzjAndbulu.this, "返回数据为null,请重新上传",
                    Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Reached when the post reply parses as JSON but has no "ztm" key.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_ztm = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);

            Toast.makeText(ZXJieGanHuanTianzjAndbulu.this, "返回数据无ztm,请重新上传",
                    Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Maps the "ztm" code from the JSON post to a toast. Only "0" counts as success and closes the
     * screen; every other code leaves the form filled in so it can be sent again.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);

            String ztm = (String) msg.obj;

            if (ztm.equals("099001")) {
                Toast.makeText(ZXJieGanHuanTianzjAndbulu.this,
                        "地块不存在", Toast.LENGTH_SHORT).show();
            } else if (ztm.equals("001101")) {
                Toast.makeText(ZXJieGanHuanTianzjAndbulu.this, "用户登录超时",
                        Toast.LENGTH_SHORT).show();
            } else if (ztm.equals("000103")) {
                Toast.makeText(ZXJieGanHuanTianzjAndbulu.this, "参数错误",
                        Toast.LENGTH_SHORT).show();
            } else if (ztm.equals("000102")) {
                Toast.makeText(ZXJieGanHuanTianzjAndbulu.this, "无效访问",
                        Toast.LENGTH_SHORT).show();
            } else if (ztm.equals("0")) {
                Toast.makeText(ZXJieGanHuanTianzjAndbulu.this, "上传成功",
                        Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(ZXJieGanHuanTianzjAndbulu.this,
                        "ztm为:" + ztm + ",上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title window feature has to be requested before the content view is set, so this
        // call comes before super.onCreate and setContentView.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.jieganhuantianzhijian);

        SharedPreferences sharedPre = getSharedPreferences("fuwuqi_name_url",
                Context.MODE_PRIVATE);
        // Each of these preferences defaults to an empty string when it is missing, so a missing
        // server address turns the upload addresses into bare relative paths.
        fuwuqi_url = sharedPre.getString("fuwuqi_url", "");

        SharedPreferences sharedPre_user = getSharedPreferences("userid",
                Context.MODE_PRIVATE);
        uStr = sharedPre_user.getString("userid", "");

        SharedPreferences intentToPut_shared = getSharedPreferences("mokuai",
                Context.MODE_PRIVATE);
        xZuoYeLeixing = intentToPut_shared.getString("mokuai", "");

        SharedPreferences pre_zjf = getSharedPreferences("xuanZJF",
                Context.MODE_PRIVATE);
        xZJF = pre_zjf.getString("zjf", "");

        Intent intent = getIntent();
        chuan_lat = intent.getStringExtra("lat");
        chuan_lng = intent.getStringExtra("lng");
        chuan_dkid = intent.getStringExtra("dkid");
        // chuan_biaozhi is compared with equals below and in later methods, so the launching
        // Intent has to supply a "biaozhi" extra.
        chuan_biaozhi = intent.getStringExtra("biaozhi");

        biaotiText = (TextView) findViewById(R.id.biaoti_title);

        // "renwu" gets the shorter title; any other value, including "bulu", gets the combined
        // title.
        if (chuan_biaozhi.equals("renwu")) {
            biaotiText.setText("秸秆还田质检");
        } else {
            biaotiText.setText("秸秆还田补录及质检");
        }

        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);
        rightText = (TextView) findViewById(R.id.biaoti_title_right);
        rightText.setText("上传");
        rightText.setOnClickListener(this);

        // In "bulu" mode two extra rows are made visible and the phone and work-time fields are
        // bound; in other modes they stay hidden and unbound.
        if (chuan_biaozhi.equals("bulu")) {
            linearLay3 = (LinearLayout) findViewById(R.id.jiganhuantianzhijian_layout_linear3);
            linearLay4= (LinearLayout) findViewById(R.id.jiganhuantianzhijian_layout_linear4);
            edit_zuoyetime = (EditText) findViewById(R.id.jiganhuantianzhijian_edit_zuoyetime);
            edit_phone = (EditText) findViewById(R.id.jiganhuantianzhijian_edit_phone);
            linearLay3.setVisibility(View.VISIBLE);
            linearLay4.setVisibility(View.VISIBLE);
        }
        edit_changdu = (EditText) findViewById(R.id.jiganhuantianzhijian_edit_changdu);
        edit_kuandu = (EditText) findViewById(R.id.jiganhuantianzhijian_edit_kuandu);
        edit_mushu = (EditText) findViewById(R.id.jiganhuantianzhijian_edit_mushu);
        edit_qiesuichangdu = (EditText) findViewById(R.id.jiganhuantianzhijian_edit_qiesuichangdu);
        edit_liuchagaodu = (EditText) findViewById(R.id.jiganhuantianzhijian_edit_liuchagaodu);
        edit_bcsm=(EditText) findViewById(R.id.jiganhuantianzhijian_edit_bcsm);
        imageview = (ImageView) findViewById(R.id.jiganhuantianzhijain_image);
        bu_paizhao = (Button) findViewById(R.id.jiganhuantianzhijian_button);
        blackView = (View) findViewById(R.id.jiganhuantianzhijian_blackview);
        proBar = (ProgressBar) findViewById(R.id.jiganhuantianzhijian_probar);
        bigImage = (ImageView) findViewById(R.id.jiganhuantianzhijian_bigimage);

        bu_paizhao.setOnClickListener(this);
        imageview.setOnClickListener(this);
        bigImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            // The network is checked first; only after that are fields validated in order, and the
            // first failing field shows its toast and stops the check. Required fields must be
            // non-empty and contain no space or newline, while cutting length and stubble height
            // may be empty but still may not contain either.
            case R.id.biaoti_title_right:
                if (isNetConnected(this)) {
                    // The "bulu" branch adds the phone and work-time checks before the checks
                    // shared with the other mode; apart from those two fields, both branches run
                    // the same checks in the same order.
                    if (chuan_biaozhi.equals("bulu")) {
                        if (edit_phone.getText().toString().length() == 0||(edit_phone
                                .getText().toString().contains(" "))
                                || (edit_phone.getText().toString()
                                .contains("\n"))) {
                            Toast.makeText(this,
                                    "手机号不能为空、有空格、有空行",
                                    Toast.LENGTH_SHORT).show();
                        } else if (edit_zuoyetime.getText().toString().length() == 0||(edit_zuoyetime
                                .getText().toString().contains(" "))
                                || (edit_zuoyetime.getText().toString()
                                .contains("\n"))) {
                            Toast.makeText(this,
                                    "作业时间不能为空、有空格、有空行",
                                    Toast.LENGTH_SHORT).show();
                        } else if (edit_changdu.getText().toString().length() == 0
                                || (edit_changdu.getText().toString()
                                .contains(" "))

                                || (edit_changdu.getText().toString()
                                .contains("\n"))) {
                            Toast.makeText(this,
                                    "长度不能为空、有空格、有空行",
                                    Toast.LENGTH_SHORT).show();
                        } else if (edit_kuandu.getText().toString().length() == 0
                                || (edit_kuandu.getText().toString()
                                .contains(" "))

                                || (edit_kuandu.getText().toString()
                                .contains("\n"))) {
                            Toast.makeText(this,
                                    "宽度不能为空、有空格、有空行",
                                    Toast.LENGTH_SHORT).show();
                        } else if (edit_mushu.getText().toString().length() == 0
                                || (edit_mushu.getText().toString()
                                .contains(" "))

                                || (edit_mushu.getText().toString()
                                .contains("\n"))) {
                            Toast.makeText(this, "实际亩数不能为空、有空格、有空行",
                                    Toast.LENGTH_SHORT).show();
                        } else if ((edit_qiesuichangdu.getText().toString()
                                .contains(" "))

                                || (edit_qiesuichangdu.getText().toString()
                                .contains("\n"))) {
                            Toast.makeText(this, "切碎长度不能有空格、有空行",
                                    Toast.LENGTH_SHORT).show();
                        } else if ((edit_liuchagaodu.getText().toString()
                                .contains(" "))

                                || (edit_liuchagaodu.getText().toString()
                                .contains("\n"))) {
                            Toast.makeText(this, "留茬高度不能有空格、有空行",
                                    Toast.LENGTH_SHORT).show();
                        } else if (zhaopian_path.equals("")) {
                            Toast.makeText(this, "照片不能为空", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            // The busy indicator is shown before the worker thread starts and is
                            // cleared only by a handler, so the user sees the whole upload chain,
                            // image and data, as one operation.
                            blackView.setVisibility(View.VISIBLE);
                            proBar.setVisibility(View.VISIBLE);

                            uploadImage(zhaopian_path);
                        }
                    }else {
                        if ((edit_changdu.getText().toString().length() == 0)
                                || (edit_changdu.getText().toString()
                                .contains(" "))

                                || (edit_changdu.getText().toString()
                                .contains("\n"))) {
                            Toast.makeText(this,
                                    "长度不能为空、有空格、有空行",
                                    Toast.LENGTH_SHORT).show();
                        } else if (edit_kuandu.getText().toString().length() == 0
                                || (edit_kuandu.getText().toString()
                                .contains(" "))

                                || (edit_kuandu.getText().toString()
                                .contains("\n"))) {
                            Toast.makeText(this,
                                    "宽度不能为空、有空格、有空行",
                                    Toast.LENGTH_SHORT).show();
                        } else if (edit_mushu.getText().toString().length() == 0
                                || (edit_mushu.getText().toString()
                                .contains(" "))

                                || (edit_mushu.getText().toString()
                                .contains("\n"))) {
                            Toast.makeText(this, "实际亩数不能为空、有空格、有空行",
                                    Toast.LENGTH_SHORT).show();
                        } else if ((edit_qiesuichangdu.getText().toString()
                                .contains(" "))

                                || (edit_qiesuichangdu.getText().toString()
                                .contains("\n"))) {
                            Toast.makeText(this, "切碎长度不能有空格、有空行",
                                    Toast.LENGTH_SHORT).show();
                        } else if ((edit_liuchagaodu.getText().toString()
                                .contains(" "))

                                || (edit_liuchagaodu.getText().toString()
                                .contains("\n"))) {
                            Toast.makeText(this, "留茬高度不能有空格、有空行",
                                    Toast.LENGTH_SHORT).show();
                        } else if (zhaopian_path.equals("")) {
                            Toast.makeText(this, "照片不能为空", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            blackView.setVisibility(View.VISIBLE);
                            proBar.setVisibility(View.VISIBLE);

                            uploadImage(zhaopian_path);

                        }
                    }
                } else {
                    Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
                }
                break;
            // Asks the camera app to write the full-size picture straight to a file in camera_path
            // instead of returning a thumbnail.
            case R.id.jiganhuantianzhijian_button:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                File pathDir = new File(camera_path);

                if (!pathDir.exists()) {
                    pathDir.mkdirs();
                }

                // The file name follows "MT" plus a yyyyMMddHHmmss timestamp, so each capture gets
                // its own name to one-second resolution. photo_name is kept in a field so
                // onActivityResult can find the file the camera wrote.
                SimpleDateFormat dateFormat = new SimpleDateFormat(
                        "yyyyMMddHHmmss");
                Date curData = new Date(System.currentTimeMillis());
                photo_name = "MT" + dateFormat.format(curData) + ".jpg";

                File file = new File(pathDir, photo_name);

                Uri u = Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);

                // 0x68 is the only request code this activity starts, and onActivityResult acts on
                // any result with RESULT_OK.
                startActivityForResult(intent, 0x68);
                break;
            // Clicking the thumbnail shows the enlarged view. Before any photo exists it shows the
            // default drawable; after that it reuses the thumbnail's drawable, not a fresh decode.
            case R.id.jiganhuantianzhijain_image:

                bigImage.setVisibility(View.VISIBLE);

                if (zhaopian_path.equals("")) {
                    bigImage.setBackgroundResource(R.drawable.moren);
                } else {
                    Drawable drawable = imageview.getDrawable();

                    bigImage.setBackgroundDrawable(drawable);
                }
                break;
            // Resets the background to the default drawable before hiding the view, so the
            // enlarged view no longer holds the photo drawable while it is hidden.
            case R.id.jiganhuantianzhijian_bigimage:

                bigImage.setBackgroundResource(R.drawable.moren);
                System.gc();

                bigImage.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Runs the upload off the main thread and reports only through handlers. A literal retry reply
     * or a reply without exactly one comma goes to handler_pfail, and any other reply goes to
     * handler_psucc, which chains into upJiBenXinXi.
     */
    private void uploadImage(final String path) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                // The upload address is the stored server address with a fixed servlet name
                // appended; with an empty stored address it is just the servlet name.
                String actionUrl = fuwuqi_url + "FileUploadServlet";

                String res = UploadImageUtil.uploadFile(new File(path),
                        actionUrl);

                MyLog.e("tag", "res:" + res);

                if (res.equals("重新上传")) {
                    handler_pfail.sendEmptyMessage(2);
                } else {
                    String[] svpath = res.split(",");

                    // For example, "x,y" splits into two parts and succeeds, while "x" or "x,y,z"
                    // goes to the failure handler.
                    if (svpath.length == 2) {
                        Message msg = new Message();
                        msg.obj = res;

                        handler_psucc.sendMessage(msg);
                    } else {
                        handler_pfail.sendEmptyMessage(2);
                    }
                }
            }
        }).start();
    }

    /**
     * Runs after the camera returns. It decodes the saved file at reduced size, copies it into a
     * mutable ARGB_8888 bitmap because decoded bitmaps are immutable and cannot back a Canvas,
     * draws the coordinates near the bottom-left, and overwrites the same file as a JPEG at
     * quality 75. Only then does it record zhaopian_path and show the preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            Bitmap mitmap = null;

            // With no mounted external storage, the camera file under camera_path cannot be read,
            // so the method stops before decoding and zhaopian_path keeps its earlier value.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
                return;
            }

            mitmap = compressImageFromFile(camera_path + "/" + photo_name);

            // A null result means the file was missing or could not be decoded; the earlier photo
            // path, if any, stays unchanged.
            if (mitmap == null) {
                Toast.makeText(this, "照片读取失败,请重拍", Toast.LENGTH_SHORT).show();
                return;
            }

            Bitmap destBitmap = Bitmap.createBitmap(mitmap.getWidth(),
                    mitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(destBitmap);
            canvas.drawBitmap(mitmap, 0, 0, null);

            Paint text_paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            text_paint.setColor(Color.RED);
            text_paint.setTextSize(26);
            text_paint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
            text_paint.setTextAlign(Align.LEFT);
            // Coordinates are rounded to four decimal places, so a longitude string "126.123456"
            // is drawn as "126.1235".
            String s_long = String.format("%.4f", Double.parseDouble(chuan_lng));
            String s_lat = String.format("%.4f", Double.parseDouble(chuan_lat));

            // The text baseline sits 30 pixels above the bottom edge and starts 20 pixels from the
            // left edge, in red bold text of size 26.
            canvas.drawText("坐标: " + s_long + "," + s_lat, 20,
                    mitmap.getHeight() - 30, text_paint);

            canvas.save();
            canvas.restore();

            // 释放资源
            if (!mitmap.isRecycled()) {
                mitmap.recycle();

                System.gc();
            }

            File file = new File(camera_path);

            if (!file.exists()) {
                file.mkdir();
            }

            // The stamped image is written over the original camera file, so the full-size capture
            // is replaced by the reduced, stamped version.
            File filePath = new File(file, photo_name);

            try {
                BufferedOutputStream os = new BufferedOutputStream(
                        new FileOutputStream(filePath));
                destBitmap.compress(Bitmap.CompressFormat.JPEG, 75, os);
                os.flush();
                os.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                destBitmap.recycle();
                Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                destBitmap.recycle();
                Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
                return;
            }

            // The button label changes to a retake label once a photo has been saved; a new
            // capture gets a new file name, and zhaopian_path moves to it.
            bu_paizhao.setText("重拍");

            zhaopian_path = camera_path + "/" + photo_name;

            // The preview is decoded again from the saved file, so it shows exactly what will be
            // uploaded, stamp included.
            imageview.setImageBitmap(compressImageFromFile(zhaopian_path));

            MyLog.e("tag", "照片的路径:" + filePath.getPath());

            // 释放资源
            if (!destBitmap.isRecycled()) {
                destBitmap.recycle();

                System.gc();
            }

            // 释放资源
            if (!mitmap.isRecycled()) {
                mitmap.recycle();

                System.gc();
            }
        }
    }

    /**
     * Decodes a file in two passes. The first pass reads only the dimensions, and the second
     * decodes with a sample size that keeps the image near 480 by 640 in its own orientation.
     * RGB_565 uses two bytes per pixel, half of ARGB_8888. Returns null when the file is missing
     * or cannot be decoded.
     */
    private Bitmap compressImageFromFile(String srcPath) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // With inJustDecodeBounds set, this call fills outWidth and outHeight without
            // allocating pixels, so the value assigned here is not a usable bitmap.
            bitmap = BitmapFactory.decodeFile(srcPath, options);
            options.inJustDecodeBounds = false;
            int w = 480, h = 640;
            int beHeight, beWidth;
            // Portrait images are compared with 640 high by 480 wide, and landscape images with
            // the sizes swapped. A 2448 by 3264 portrait photo gives 3264/640 = 5 and 2448/480 =
            // 5, so the sample size is 5. These are integer divisions, and a file under 480 pixels
            // gives 0, which BitmapFactory treats as 1.
            if (options.outHeight > options.outWidth) {
                beHeight = (int) Math.ceil(options.outHeight / h);
                beWidth = (int) Math.ceil(options.outWidth / w);
            } else {
                beHeight = (int) Math.ceil(options.outHeight / w);
                beWidth = (int) Math.ceil(options.outWidth / h);
            }
            // take the smaller of the two scale factors
            options.inSampleSize = beHeight >= beWidth ? beWidth : beHeight;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            // The second pass opens the file as a stream, and the finally block closes it even
            // when decoding throws.
            FileInputStream fis = new FileInputStream(srcPath);
            try {
                bitmap = BitmapFactory.decodeStream(fis, null, options);
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Builds the JSON body on a worker thread and posts it as two form fields, m set to
     * "checkcommon" and json set to the serialized object. The top-level object has the module,
     * the zjf value, a bulu flag of "1" or "0", and the plot id under "alias", with the
     * measurements nested under "zhijian". It must run after handler_psucc has set upimage_path,
     * because that value is sent as "pic".
     */
    private void upJiBenXinXi() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String intenturl = fuwuqi_url + upxinxi_url;

                // 创建一个对象，用于存放要上传的json
                JSONObject mJsonObject = new JSONObject();

                try {

                    mJsonObject.put("zuoye", xZuoYeLeixing);
                    mJsonObject.put("zjf", xZJF);
                    // The "bulu" flag is "1" only in "bulu" mode; every other mode, including
                    // "renwu", sends "0".
                    if (chuan_biaozhi.equals("bulu")) {
                        mJsonObject.put("bulu", "1");
                    } else {
                        mJsonObject.put("bulu", "0");
                    }
                    mJsonObject.put("alias", chuan_dkid);
                    JSONObject m_data = new JSONObject();

                    m_data.put("length", edit_changdu.getText().toString());
                    m_data.put("width", edit_kuandu.getText().toString());
                    m_data.put("area", edit_mushu.getText().toString());
                    m_data.put("qiesuilength",
                            edit_qiesuichangdu.getText().toString());
                    m_data.put("liuchaheight",
                            edit_liuchagaodu.getText().toString());
                    m_data.put("lat", chuan_lat);
                    m_data.put("lng", chuan_lng);
                    m_data.put("pic", upimage_path);
                    m_data.put("bcsm", edit_bcsm.getText().toString());

                    // In "bulu" mode the length, width and area are sent a second time under
                    // bulu-prefixed keys, together with the phone and work time. Those two fields
                    // are read only here, because they are bound only in this mode.
                    if (chuan_biaozhi.equals("bulu")) {
                        m_data.put("bululength",
                                edit_changdu.getText().toString());
                        m_data.put("buluwidth", edit_kuandu.getText().toString());
                        m_data.put("buluarea", edit_mushu.getText().toString());
                        m_data.put("buluphone",
                                edit_phone.getText().toString());
                        m_data.put("buludotime", edit_zuoyetime.getText().toString());
                    }

                    mJsonObject.put("zhijian", m_data);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                List<NameValuePair> parameter = new ArrayList<NameValuePair>();
                parameter.add(new BasicNameValuePair("m", "checkcommon"));
                parameter.add(new BasicNameValuePair("json", mJsonObject
                        .toString()));
                HttpPostRequest mHttpPostRequest = new HttpPostRequest(
                        ZXJieGanHuanTianzjAndbulu.this);

                String jvalue = mHttpPostRequest.httpPostRequest(intenturl,
                        parameter);

                MyLog.e("tag", "结果:" + jvalue);

                // Outcomes split four ways: a null reply goes to handler_null, a JSON reply with
                // "ztm" goes to handler_data with the code, a JSON reply without it goes to
                // handler_ztm, and an unparseable reply goes to handler_pfail. Each path clears
                // the busy indicator.
                if (jvalue == null) {
                    handler_null.sendEmptyMessage(0);
                } else {
                    try {
                        JSONObject json_check = new JSONObject(jvalue);
                        if (json_check.has("ztm")) {
                            String ztm = json_check.getString("ztm");

                            Message msg = new Message();
                            msg.obj = ztm;

                            handler_data.sendMessage(msg);
                        } else {
                            handler_ztm.sendEmptyMessage(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler_pfail.sendEmptyMessage(2);
                    }

                }

            }
        }).start();

    }

    // 判断是否有网
    public boolean isNetConnected(Context context) {
        // Returns true only for a non-null context whose active network exists, is connected and
        // reports itself available; every other case returns false, which makes the upload click
        // show a toast and stop.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                return mNetworkInfo.isAvailable();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
