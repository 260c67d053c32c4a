/*
 * Records one offline quality inspection of a plot: it checks the form, requires two photos
 * stamped with coordinates, and appends a "$"-separated record to a SharedPreferences file named
 * after the plot id. The "biaozhi" extra picks the mode. "renwu" pre-fills two read-only platform
 * fields. Any other value gives the manual form, which reuses those two fields for phone number
 * and work time and also registers the plot id in a shared list. A photo button records the slot
 * and launches the camera into a file; onActivityResult stamps that file, rewrites it and sets the
 * slot's path, which the save step requires.
 */
package com.torrolor.shengnongji.zhijian;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.GpsConvert;
import com.torrolor.other.MyLog;
import com.torrolor.other.XJson;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName: LiXianZhiJianActivity
 * @Description: 离线作业地块质检
 */
public class LiXianZhiJianActivity extends BaseActivity implements OnClickListener {
    private TextView biaotiText, righText;
    private ImageView blackImage;
    private ImageView bigImageview, image_zhaopian, image_zhaopian5;
    private Button button, button5;
    private View blackView;
    private ProgressBar proBar;

    private String chuan_dkid;      //从前一活动传过来的地块id
    private String chuan_biaozhi;   //手动补录标志  renwu：根据任务补录   bulu：手动补录
    private String chuan_zjms;      //如果是任务补录，从前一活动过来数据，平台亩数
    private String chuan_deep;      //如果是任务补录，从前一活动过来数据，平台深度
    private String chuan_lat;       //传过来的纬度坐标
    private String chuan_lng;       //传过来的经度坐标
    /**
     * Holds "1" or "5" from the button that launched the camera; onActivityResult reads it to
     * decide which slot, button and preview get the new photo.
     */
    private String bzPaiZhao;       //标志，是哪张照片
    /**
     * Stays empty until onActivityResult has written a stamped photo for this slot; the save step
     * refuses to proceed while either path is empty.
     */
    private String zhaopian_path = "";
    private String zhaopian_path5 = "";
    /**
     * One directory serves both slots: the camera writes into it, and the stamped copy later
     * overwrites the same file there.
     */
    private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";  // 指定图片储存路径
    /**
     * Only the file name, without the directory; it is set when the camera is launched and read
     * again when the result arrives.
     */
    private String photo_name;      //照片名字路径
    private LinearLayout layout1, layout2;

    private EditText edit_ptmushu, edit_ptshendu, edit_sjmushu, edit_sjshendu, edit_bcsm;
    private EditText edit_changdu, edit_kuandu;      //长宽
    private EditText edit_sjchanju, edit_sjhangju;
    private TextView text_ptms, text_ptsd;
    private RadioGroup radiogroup1, radiogroup2;
    /**
     * Written as the third field of the record; the listener below only ever assigns "1", so the
     * value is "1" in every saved record.
     */
    private String clTool = "1";                    //测量工具

    /**
     * Keeps "0" if the user never touches radiogroup2; written as the fourth field of the record.
     */
    private String pjHeGe = "0";                    //判决是否合格   0合格   1不合格

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is set, so this runs
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);    //去标题栏
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {   //相机打开时活动被重建，取回是哪张照片和照片名字
            bzPaiZhao = savedInstanceState.getString("bzPaiZhao");
            photo_name = savedInstanceState.getString("photo_name");
        }
        setContentView(R.layout.dikuaizhijian);
        Intent intent = getIntent();        //获得已传来的intent对象
        chuan_dkid = intent.getStringExtra("dkid");
        chuan_biaozhi = intent.getStringExtra("biaozhi");
        // The "biaozhi" extra must be present, or equals() fails here. A value other than "renwu"
        // gets the manual layout below and the manual record format, but the save step only adds
        // the extra length, width and acreage checks for exactly "bulu".
        if(chuan_biaozhi.equals("renwu")){
            chuan_zjms = intent.getStringExtra("zjms");
            chuan_deep = intent.getStringExtra("deep");
        }
        chuan_lat = intent.getStringExtra("gpsLat");
        chuan_lng = intent.getStringExtra("gpsLng");

        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("亩数剖面坑质检");
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);
        righText = (TextView) findViewById(R.id.biaoti_title_right);
        righText.setText("保存");
        righText.setOnClickListener(this);

        edit_ptmushu = (EditText) findViewById(R.id.dikuaizhijian_edit_ptmushu);
        edit_ptshendu = (EditText) findViewById(R.id.dikuaizhijian_edit_ptdeep);
        edit_changdu = (EditText) findViewById(R.id.dikuaizhijian_edit_changdu);
        edit_kuandu = (EditText) findViewById(R.id.dikuaizhijian_edit_kuandu);
        layout1 = (LinearLayout) findViewById(R.id.dikuaizhijian_layout_linear1);
        layout2 = (LinearLayout) findViewById(R.id.dikuaizhijian_layout_linear2);
        text_ptms = (TextView)findViewById(R.id.dikuaizhijian_text_ptms);
        text_ptsd = (TextView)findViewById(R.id.dikuaizhijian_text_ptsd);

        edit_sjmushu = (EditText) findViewById(R.id.dikuaizhijian_edit_sjmushu);
        edit_sjshendu = (EditText) findViewById(R.id.dikuaizhijian_edit_sjdeep);
        edit_sjchanju = (EditText) findViewById(R.id.dikuaizhijian_edit_sjchanju);
        edit_sjhangju = (EditText)findViewById(R.id.dikuaizhijian_edit_sjhangju);

        // TYPE_NULL stops typing into the platform fields, so in task mode they keep the values
        // passed in. Actual acreage becomes optional; an empty value is stored as "0".
        if(chuan_biaozhi.equals("renwu")){
            edit_ptmushu.setInputType(InputType.TYPE_NULL);
            edit_ptshendu.setInputType(InputType.TYPE_NULL);
            edit_ptshendu.setText(chuan_deep);
            edit_ptmushu.setText(chuan_zjms);
            edit_ptmushu.setSelection(edit_ptmushu.getText().length());
            edit_sjmushu.setHint("选填");
        }
        else{
            // In manual mode the two extra rows are shown, and the platform acreage and depth
            // fields are relabelled, so edit_ptmushu then holds a phone number and edit_ptshendu a
            // work time.
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.VISIBLE);
            text_ptms.setText("手机号:");
            text_ptsd.setText("作业时间:");
        }

        button = (Button) findViewById(R.id.dikuaizhijian_button);
        button.setOnClickListener(this);
        image_zhaopian = (ImageView) findViewById(R.id.dikuaizhijain_image);
        image_zhaopian.setOnClickListener(this);
        button5 = (Button) findViewById(R.id.dikuaizhijian_button5);
        button5.setOnClickListener(this);
        image_zhaopian5 = (ImageView) findViewById(R.id.dikuaizhijain_image5);
        image_zhaopian5.setOnClickListener(this);
        bigImageview = (ImageView) findViewById(R.id.dikuaizhijian_bigimage); //大图
        bigImageview.setOnClickListener(this);
        blackView = (View) findViewById(R.id.dikuaizhijian_blackview);
        proBar = (ProgressBar) findViewById(R.id.dikuaizhijian_probar);
        radiogroup1 = (RadioGroup)findViewById(R.id.dikuaizhijian_radiogroup1);
        radiogroup2 = (RadioGroup)findViewById(R.id.dikuaizhijian_radiogroup2);
        edit_bcsm = (EditText) findViewById(R.id.dikuaizhijian_edit_bcsm);

        //录入界面辅助选项选择监听事件
        radiogroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()//单选框监听
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Any other checked id leaves clTool unchanged.
                if(checkedId == R.id.dikuaizhijian_group1_keng){
                    clTool = "1";
                }
            }
        });

        //录入界面质量判定监听事件
        radiogroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()//单选框监听
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Ids other than the two judgement buttons leave pjHeGe unchanged.
                if(checkedId == R.id.dikuaizhijian_group2_hege){
                    pjHeGe = "0";
                }else if(checkedId == R.id.dikuaizhijian_group2_buhege){
                    pjHeGe = "1";
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app can cause this activity to be recreated; these two values let
        // onActivityResult find and label the photo afterwards.
        outState.putString("bzPaiZhao", bzPaiZhao);
        outState.putString("photo_name", photo_name);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.biaoti_titleblack_image) {
            finish();
        } else if (id == R.id.biaoti_title_right) {   //把数据写入到文件
            // Checks run in a fixed order, and the first failure shows a toast and returns before
            // anything is written, so a rejected save leaves both SharedPreferences files
            // untouched.
            if(chuan_biaozhi.equals("bulu")){
                if(edit_changdu.getText().toString().length() == 0 || edit_changdu.getText().toString().contains(" ") || edit_changdu.getText().toString().contains("\n")){
                    Toast.makeText(this,"长度不能为空、有空格、有空行",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(edit_kuandu.getText().toString().length() == 0 || edit_kuandu.getText().toString().contains(" ") || edit_kuandu.getText().toString().contains("\n")){
                    Toast.makeText(this,"宽度不能为空、有空格、有空行",Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // The same field is platform acreage in task mode and a phone number otherwise; only
            // the toast text differs.
            if(edit_ptmushu.getText().toString().length() == 0 || edit_ptmushu.getText().toString().contains(" ") || edit_ptmushu.getText().toString().contains("\n")){
                if(chuan_biaozhi.equals("renwu"))
                    Toast.makeText(this,"平台亩数不能为空、有空格、有空行",Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(this,"手机号不能为空、有空格、有空行",Toast.LENGTH_SHORT).show();
                return;
            }

            if(chuan_biaozhi.equals("renwu")){
                if(edit_ptshendu.getText().toString().length() == 0 || edit_ptshendu.getText().toString().contains(" ") || edit_ptshendu.getText().toString().contains("\n")){
                    Toast.makeText(this,"平台深度不能为空、有空格、有空行",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            else{
                // Unlike the task-mode depth, work time may contain spaces, so a date and a time
                // separated by a space passes.
                if(edit_ptshendu.getText().toString().length() == 0 || edit_ptshendu.getText().toString().contains("\n")){
                    Toast.makeText(this,"作业时间不能为空、有空行",Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if(chuan_biaozhi.equals("bulu")){
                if(edit_sjmushu.getText().toString().length() == 0 || edit_sjmushu.getText().toString().contains(" ") || edit_sjmushu.getText().toString().contains("\n")){
                    Toast.makeText(this,"实际亩数不能为空、有空格、有空行",Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            if(edit_sjshendu.getText().toString().length() == 0 || edit_sjshendu.getText().toString().contains(" ") || edit_sjshendu.getText().toString().contains("\n")){
                Toast.makeText(this,"剖面坑深度1不能为空、有空格、有空行",Toast.LENGTH_SHORT).show();
                return;
            }
            if(edit_sjhangju.getText().toString().length() == 0 || edit_sjhangju.getText().toString().contains(" ") || edit_sjhangju.getText().toString().contains("\n")){
                Toast.makeText(this,"剖面坑深度2不能为空、有空格、有空行",Toast.LENGTH_SHORT).show();
                return;
            }
            // ";" separates records and "$" separates fields in the saved string, so these
            // free-text fields must not contain either one. The checks cover depth 1, depth 2,
            // actual acreage and the note.
            if(edit_sjshendu.getText().toString().length() != 0 && (edit_sjshendu.getText().toString().contains(";") || edit_sjshendu.getText().toString().contains("$"))){
                Toast.makeText(this,"剖面坑深度1不能含有;和$两个符号",Toast.LENGTH_SHORT).show();
                return;
            }
            if(edit_sjhangju.getText().toString().length() != 0 && (edit_sjhangju.getText().toString().contains(";") || edit_sjhangju.getText().toString().contains("$"))){
                Toast.makeText(this,"剖面坑深度2不能含有;和$两个符号",Toast.LENGTH_SHORT).show();
                return;
            }
            if(edit_sjmushu.getText().toString().length() != 0 && (edit_sjmushu.getText().toString().contains(";") || edit_sjmushu.getText().toString().contains("$"))){
                Toast.makeText(this,"实际亩数不能含有;和$两个符号",Toast.LENGTH_SHORT).show();
                return;
            }
            if(edit_bcsm.getText().toString().length() != 0 && (edit_bcsm.getText().toString().contains(";") || edit_bcsm.getText().toString().contains("$"))){
                Toast.makeText(this,"补充说明不能含有;和$两个符号",Toast.LENGTH_SHORT).show();
                return;
            }
            // A path is set only after a stamped photo has been written, so this check passes only
            // once both photos have been taken and written.
            if (zhaopian_path.equals("") || zhaopian_path5.equals("")) {
                Toast.makeText(this, "两张照片必须全拍", Toast.LENGTH_SHORT).show();
                return;
            }

            Date date = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String riqi = formatter.format(date);
            // Both coordinate extras must parse as doubles, or this throws; the record stores the
            // lat and lon returned by GpsConvert.gcj_encrypt.
            XJson gpsData = GpsConvert.gcj_encrypt(Double.parseDouble(chuan_lat),
                    Double.parseDouble(chuan_lng));
            // These locals shadow the fields, so the record gets the converted values while
            // onActivityResult still stamps photos with the raw field values.
            String chuan_lat = gpsData.getDouble2("lat") + "";
            String chuan_lng = gpsData.getDouble2("lon") + "";
            // The overlay and the progress bar are hidden again later in this same synchronous
            // call, before finish().
            blackView.setVisibility(View.VISIBLE);
            proBar.setVisibility(View.VISIBLE);
            // Each plot has its own preferences file: "zjxx" holds the records and "zjxx_biaozhi"
            // holds one status per record.
            SharedPreferences pref = getSharedPreferences(chuan_dkid, MODE_PRIVATE);
            String preInfo = pref.getString("zjxx", "");    //先前的数据信息
            String preInfo_zhuangtai = pref.getString("zjxx_biaozhi", "");    //先前的数据信息状态标志
            String zhiJianJieGuo = "";
            // Task-mode record, 12 fields: actual
            // acreage$depth1$clTool$pjHeGe$lat$lng$time$photo1&photo5$0$depth2$&&$note. For
            // example, acreage 3.5 and depth1 25 start the record "3.5$25$1$0$...".
            if(chuan_biaozhi.equals("renwu")){
                // An empty optional acreage becomes the literal "0", so the first field is never
                // empty in task mode.
                if(edit_sjmushu.getText().length() == 0){
                    zhiJianJieGuo = "0" + "$" + edit_sjshendu.getText().toString() + "$" + clTool + "$" + pjHeGe + "$"
                            + chuan_lat + "$" + chuan_lng + "$" + riqi + "$"
                            + zhaopian_path + "&" + zhaopian_path5 + "$" + "0" + "$" +
                            edit_sjhangju.getText().toString() + "$&&" + "$"
                            + edit_bcsm.getText().toString();
                }else{
                    zhiJianJieGuo = edit_sjmushu.getText().toString() + "$" + edit_sjshendu.getText().toString() + "$" + clTool + "$" + pjHeGe + "$"
                            + chuan_lat + "$" + chuan_lng + "$" + riqi + "$"
                            + zhaopian_path + "&" + zhaopian_path5 + "$" + "0" + "$" +
                            edit_sjhangju.getText().toString() + "$&&" + "$"
                            + edit_bcsm.getText().toString();
                }
            }else{
                // The manual record keeps the same first eleven fields, then adds length, width,
                // phone number and work time before the note, giving 16 fields.
                zhiJianJieGuo = edit_sjmushu.getText().toString() + "$" + edit_sjshendu.getText().toString() + "$" + clTool + "$" + pjHeGe + "$"
                        + chuan_lat + "$" + chuan_lng + "$" + riqi + "$"
                        + zhaopian_path + "&" + zhaopian_path5 + "$" + "0" + "$" + edit_sjhangju.getText().toString() + "$&&" + "$"
                        + edit_changdu.getText().toString() + "$" + edit_kuandu.getText().toString() + "$" + edit_ptmushu.getText().toString() + "$"
                        + edit_ptshendu.getText().toString() + "$" + edit_bcsm.getText().toString();
                //把手动补录的id号保存起来
                SharedPreferences pref2 = getSharedPreferences("dikuaibuluidarr", MODE_PRIVATE);
                String dikuaibuluid = pref2.getString("dikuaibuluid", "");
                Editor editor2 = pref2.edit();
                // dikuaibuluid is a ";"-joined list of manually entered plot ids. An id already in
                // that list, as a whole id, is not added again.
                if(dikuaibuluid.equals("")){
                    editor2.putString("dikuaibuluid", chuan_dkid);
                }else{
                    if(!(";" + dikuaibuluid + ";").contains(";" + chuan_dkid + ";")){
                        editor2.putString("dikuaibuluid", dikuaibuluid + ";" + chuan_dkid);
                    }
                }
                // Committed on its own, before the plot's record is written below.
                editor2.commit();
            }
            Editor editor = pref.edit();
            // "zjxx_biaozhi" grows alongside "zjxx", one status per record. After the first save
            // it holds "0", after a second save "0;0", so the n-th status belongs to the n-th
            // record.
            if (preInfo.equals("")) {
                editor.putString("zjxx", zhiJianJieGuo);
                editor.putString("zjxx_biaozhi", "0");    //新记录状态标志为0
            } else {
                editor.putString("zjxx", preInfo + ";" + zhiJianJieGuo);
                editor.putString("zjxx_biaozhi", preInfo_zhuangtai + ";0");    //新记录状态标志为0
            }
            // commit() writes synchronously, so the record is stored before the toast and
            // finish().
            editor.commit();
            Toast.makeText(LiXianZhiJianActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            finish();
        } else if (id == R.id.dikuaizhijian_button) {     //第一张照片
            // Marks slot 1 so the shared result handler knows which path and preview to fill.
            bzPaiZhao = "1";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File dir = new File(camera_path);
            if (!dir.exists()) {   //不存在
                dir.mkdirs();
            }
            //用日期作为文件名，确保唯一性
            SimpleDateFormat date_format = new SimpleDateFormat("yyyyMMddHHmmss");
            // The name is a timestamp to the second with an "MT" prefix and ".jpg", for example
            // "MT" plus fourteen digits.
            photo_name = "MT" + date_format.format(new Date(System.currentTimeMillis())) + ".jpg";
            File file = new File(dir, photo_name);
            // With EXTRA_OUTPUT the camera writes the full-size image to this file;
            // onActivityResult reads the file and ignores the returned intent's data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            intent.putExtra("orientation", 0);// 照相机的方向
            // Both photo buttons use request code 101, and onActivityResult tells them apart by
            // bzPaiZhao, not by the request code.
            startActivityForResult(intent, 101);
        } else if (id == R.id.dikuaizhijain_image) {      //第一张照片的预览图
            // The large view shows a placeholder until a photo exists; tapping the large view
            // hides it again.
            bigImageview.setVisibility(View.VISIBLE);
            if (zhaopian_path.equals("")) {
                bigImageview.setBackgroundResource(R.drawable.moren);
            } else {
                // Shows the thumbnail's drawable, which is the downsampled stamped image, not a
                // fresh decode.
                bigImageview.setBackgroundDrawable(image_zhaopian.getDrawable());
            }
        } else if (id == R.id.dikuaizhijian_button5) {     //第5张照片
            bzPaiZhao = "5";
            Intent intent5 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File dir5 = new File(camera_path);
            if (!dir5.exists()) {   //不存在
                dir5.mkdirs();
            }
            //用日期作为文件名，确保唯一性
            SimpleDateFormat date_format5 = new SimpleDateFormat("yyyyMMddHHmmss");
            // Shares photo_name with slot 1; the current value always names the photo of the most
            // recent launch.
            photo_name = "MT" + date_format5.format(new Date(System.currentTimeMillis())) + ".jpg";
            File file5 = new File(dir5, photo_name);
            intent5.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file5));
            intent5.putExtra("orientation", 0);// 照相机的方向
            startActivityForResult(intent5, 101);
        } else if (id == R.id.dikuaizhijain_image5) {     //第5张照片的预览图
            bigImageview.setVisibility(View.VISIBLE);
            if (zhaopian_path5.equals("")) {
                bigImageview.setBackgroundResource(R.drawable.moren);
            } else {
                bigImageview.setBackgroundDrawable(image_zhaopian5.getDrawable());
            }
        } else if (id == R.id.dikuaizhijian_bigimage) {
            // Tapping the enlarged image only hides it; the photo paths stay as they are.
            bigImageview.setVisibility(View.GONE);
        }
    }

    /**
     * 重写onActivityResult方法 三个参数：
     * 第一个参数是需要startActivityForResult的请求码，
     * 第二个参数是上面的resultCode，用来判断返回的数据来源，
     * 第三个参数是带数据的intent。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // A cancelled capture leaves both paths and both buttons unchanged.
        if (resultCode == RESULT_OK) {
            String status = Environment.getExternalStorageState();
            // The camera file lives on external storage, so nothing is read when storage is not
            // mounted.
            if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
                // 得到拍摄到的图片
                Bitmap bitmap = null;
                // The camera's file is read back downsampled; null means it could not be read, and
                // the slot stays unset.
                Bitmap zoombBitmap = compressImageFromFile(camera_path + "/" + photo_name);
                if (zoombBitmap == null) {
                    Toast.makeText(this, "照片读取失败,请重拍", Toast.LENGTH_SHORT).show();
                    return;
                }

                //1.bitmap变为可编辑
                bitmap = zoombBitmap.copy(Config.RGB_565, true);
                //2.加载画布
                Canvas canvas = new Canvas(bitmap);
                //3.画照片
                canvas.drawBitmap(zoombBitmap, 0, 0, null);
                //4.加入文字信息
                Paint paint = new Paint(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.RED);
                paint.setTextSize(26);
                Typeface font = Typeface.create("宋体", Typeface.BOLD);
                paint.setTypeface(font);
                paint.setTextAlign(Align.LEFT);
                // Draws the raw passed-in longitude, then latitude, each rounded to four decimals,
                // 20 px from the left and with the baseline 30 px above the bottom. For example,
                // 116.397128 prints as "116.3971".
                canvas.drawText("坐标: " + String.format("%.4f", Double.parseDouble(chuan_lng)) + "," + String.format("%.4f", Double.parseDouble(chuan_lat)), 20, zoombBitmap.getHeight() - 30, paint);
                //5.保存
                canvas.save();
                canvas.restore();
                //6.释放
                if (!zoombBitmap.isRecycled()) {
                    zoombBitmap.recycle();
                    System.gc();
                }

                // The stamped bitmap overwrites the camera's file under the same name, so the
                // full-size original is replaced by the smaller JPEG at quality 70.
                File dir = new File(camera_path);
                if (!dir.exists()) {   //不存在
                    dir.mkdir();
                }
                File file = new File(dir, photo_name);
                BufferedOutputStream outStream;
                // True only when compress() reported success and flush and close threw nothing;
                // any exception leaves it false, so the path is not set.
                boolean baocun = false;
                try {
                    outStream = new BufferedOutputStream(
                            new FileOutputStream(file));
                    boolean xieru = bitmap.compress(Bitmap.CompressFormat.JPEG, 70, outStream);
                    outStream.flush();
                    outStream.close();
                    baocun = xieru;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The path is set only after a successful write, so the two-photo check in onClick
                // passes only once both marked photos have been written.
                if (!baocun) {
                    Toast.makeText(this, "照片保存失败,请重拍", Toast.LENGTH_SHORT).show();
                } else if (bzPaiZhao.equals("1")) {
                    button.setText("重拍");
                    button.setBackgroundResource(R.drawable.button_selector3);
                    zhaopian_path = camera_path + "/" + photo_name;
                    // The preview is decoded again from the rewritten file, so it shows the
                    // stamped image as saved.
                    image_zhaopian.setImageBitmap(compressImageFromFile(zhaopian_path));
                } else if (bzPaiZhao.equals("5")) {
                    button5.setText("重拍");
                    button5.setBackgroundResource(R.drawable.button_selector3);
                    zhaopian_path5 = camera_path + "/" + photo_name;
                    image_zhaopian5.setImageBitmap(compressImageFromFile(zhaopian_path5));
                }
                MyLog.e("tag", "照片的路径:" + file.getPath());
                // Both working bitmaps are released here; the preview uses its own bitmap decoded
                // above.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                    System.gc();
                }
                if (!zoombBitmap.isRecycled()) {
                    zoombBitmap.recycle();
                    System.gc();
                }
            } else {
                Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Decodes a file downsampled for display and memory, in two passes: a bounds-only pass to read
     * the size, then a real decode with the chosen inSampleSize. Returns null if the file is
     * missing, cannot be opened or cannot be decoded.
     */
    private Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        Bitmap bitmap = null;

        try {
            // 只读边,不读内容
            newOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, newOpts);
            int be = 1;
            // 取高、宽两个缩放比中较小的一个
            if (newOpts.outHeight > newOpts.outWidth) {
                // Both operands are ints, so the quotient is truncated before ceil. For a portrait
                // 3000x4000 image: 4000/640 = 6 and 3000/480 = 6, giving 6. For a landscape
                // 4000x3000 image: 3000/480 = 6 and 4000/640 = 6, also giving 6.
                be = (int) Math.ceil(newOpts.outHeight / 640);
                if (be > (int) Math.ceil(newOpts.outWidth / 480)) {
                    be = (int) Math.ceil(newOpts.outWidth / 480);
                }
            } else {
                be = (int) Math.ceil(newOpts.outHeight / 480);
                if (be > (int) Math.ceil(newOpts.outWidth / 640)) {
                    be = (int) Math.ceil(newOpts.outWidth / 640);
                }
            }

            // The factor is 0 when either side is below its threshold, for example a 400 px height
            // against 480, and then a factor of 3 is used instead.
            if (be > 0) {
                newOpts.inSampleSize = be;
            } else {
                newOpts.inSampleSize = 3;
            }

            newOpts.inPreferredConfig =
                    Bitmap.Config.RGB_565;
            newOpts.inPurgeable = true; // 。当系统内存不够时候图片自动被回收
            newOpts.inInputShareable = true; // 。当系统内存不够时候图片自动被回收

            // Switches to the real decode, reusing the size and sample settings from the first
            // pass.
            newOpts.inJustDecodeBounds = false;
            InputStream is = new FileInputStream(srcPath);
            bitmap =
                    BitmapFactory.decodeStream(
                            is, null, newOpts);
            // Closed only when decoding returns normally; an IOException skips this line and
            // leaves the result null.
            is.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when any step failed; onActivityResult treats that as a read failure and asks for a
        // retake.
        return bitmap;
    }
}
