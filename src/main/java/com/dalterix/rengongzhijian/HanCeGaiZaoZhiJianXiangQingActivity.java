/*
 * Shows one inspection record as an editable form, lets the user attach up to 15 GPS-watermarked
 * photos, and submits the record to the server. onCreate fills the fields from the "data" string
 * list in the launching intent. Values the user has already edited are restored instead from a
 * SharedPreferences draft keyed to this record, and each edit is written back to that draft at
 * once. Submitting first uploads each local photo on a background thread, one after another, using
 * upindex as the cursor. It then posts the form with the returned server names. Results come back
 * through Handlers that update the UI, and a success clears the draft and closes the screen.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.adapter.TongYongBanZhiJianJiLuXiangQingBaseAdapter;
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
 * The list adapter calls back through MyTYBJLXQZhaoPianListener: paizhaoclickFun with a slot
 * number when a photo is to be taken, and imageclickFun with a bitmap when a thumbnail is to be
 * shown enlarged.
 */
public class HanCeGaiZaoZhiJianXiangQingActivity extends BaseActivity implements View.OnClickListener, TongYongBanZhiJianJiLuXiangQingBaseAdapter.MyTYBJLXQZhaoPianListener {

    private TextView biaotiText;
    private ImageView blackImage;

    private EditText edit_hzxm;
    private EditText edit_sfzh;
    private EditText edit_lxdh;
    private EditText edit_csbh;
    private Spinner sgdwSpinner;
    private EditText edit_sgfzr;
    private RadioGroup mRadioGroup;
    private RadioButton rb_tg;
    private RadioButton rb_zg;
    private RadioButton rb_xxbq;
    private RadioButton rb_wr;
    private RadioButton rb_bhg;
    private EditText edit_beizhu;
    private TextView rightText2;
    private ListView mListView;
    private TongYongBanZhiJianJiLuXiangQingBaseAdapter mAdapter;
    private LocationManager locManager;
    private LocationListener gpsListener;
    /**
     * Both coordinates stay empty until the first GPS fix; paizhaoclickFun checks loc_lat against
     * "" to block photos before a fix.
     */
    private String loc_lat = "";
    private String loc_lng = "";
    private View blackView;
    private ProgressBar proBar;
    private ImageView bigImage;
    /**
     * Local file paths of photos taken on this device, one per slot, with "" for an empty slot;
     * the array position is the slot shown by the adapter.
     */
    private String[] imageArr = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    /**
     * Server-side names for the same 15 slots, filled from the record's existing photo list or
     * from upload replies; these are what upJiBenXinXi sends, not the local paths.
     */
    private String[] upImageArr = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    private String fuwuqi_url;
    /**
     * Cursor into imageArr for the photo upload chain, from 0 to 15; 15 means no local photo is
     * waiting to be uploaded.
     */
    private int upindex = 0;
    /**
     * Inspection result code "1" to "5", matching the five radio buttons in order; "1" until the
     * listener or the restore step sets it.
     */
    private String yslx = "1";
    /**
     * Display text of the chosen construction unit, sent as "sgdw"; the draft stores the spinner
     * position instead.
     */
    private String sgdw = "";
    private TextView rightText1;
    private String upload_url = "Ncsgz.do";
    private String uid;
    private Boolean isStop = false;
    /**
     * Directory for camera output; it is created on demand before each capture.
     */
    private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";
    /**
     * photo_name and index describe the capture in progress and are saved in onSaveInstanceState,
     * because onActivityResult needs both to find the file and the slot.
     */
    private String photo_name;
    private int index;
    private String xiang;
    private String cun;
    /**
     * Positions read from this list: 0 name, 1 ID number, 2 phone, 3 unit name, 4 person in
     * charge, 5 number, 6 result code, 7 remark, 8 "$"-joined server photo names, 10 record id.
     */
    private ArrayList<String> dataList;

    /**
     * Draft store for this record only; the keys are hzxm, sfzh, lxdh, sgfzr, csbh, sgdw, yslx,
     * beizhu and photos.
     */
    private SharedPreferences hcShare;
    private SharedPreferences.Editor hcEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Restores the pending capture and the last fix after the activity is recreated, for
        // example while the camera app was in front.
        if (savedInstanceState != null) {
            photo_name = savedInstanceState.getString("photo_name");
            index = savedInstanceState.getInt("index");
            loc_lat = savedInstanceState.getString("loc_lat", "");
            loc_lng = savedInstanceState.getString("loc_lng", "");
        }
        setContentView(R.layout.hancegaizaotianbao);

        fuwuqi_url = new PublicClass().TDFUWUQI;
        SharedPreferences sharedPreferences = getSharedPreferences("rgzjzhlogin_success", MODE_PRIVATE);
        uid = sharedPreferences.getString("userid", "");

        Intent intent = getIntent();
        xiang = intent.getStringExtra("xiang");
        cun = intent.getStringExtra("cun");
        dataList = intent.getStringArrayListExtra("data");

        //创建本地文件 获取存储的数据
        hcShare = getSharedPreferences("hancegaizao" + xiang + "-" + cun + dataList.get(10), MODE_PRIVATE);
        hcEditor = hcShare.edit();

        // 设置标题
        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText(xiang+cun);
        // 设置黑色图标的监听
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);
        //设置右边按钮监听
        rightText1 = (TextView) findViewById(R.id.biaoti_title_rightbutton2);
        // rightText1 is the submit button handled in onClick; the second title button is hidden.
        rightText1.setText("上报");
        rightText1.setOnClickListener(this);
        rightText2 = (TextView) findViewById(R.id.biaoti_title_rightbutton1);
        rightText2.setVisibility(View.GONE);

        edit_hzxm = (EditText) findViewById(R.id.hancegaizaotianbao_huzhuxingming);
        edit_sfzh = (EditText) findViewById(R.id.hancegaizaotianbao_shenfenxzhenghao);
        edit_lxdh = (EditText) findViewById(R.id.hancegaizaotianbao_lianxidianhua);
        edit_csbh = (EditText) findViewById(R.id.hancegaizaotianbao_cesuobianhao);
        sgdwSpinner = (Spinner) findViewById(R.id.hancegaizaotianbao_shigongdanwei);
        edit_sgfzr = (EditText) findViewById(R.id.hancegaizaotianbao_shigongfuzeren);
        mRadioGroup = (RadioGroup) findViewById(R.id.hancegaizaotianbao_radiogroup);
        rb_tg = (RadioButton) findViewById(R.id.hancegaizaotianbao_tongguo);
        rb_zg = (RadioButton) findViewById(R.id.hancegaizaotianbao_zhenggai);
        rb_xxbq = (RadioButton) findViewById(R.id.hancegaizaotianbao_xinxibuquan);
        rb_wr = (RadioButton) findViewById(R.id.hancegaizaotianbao_wuren);
        rb_bhg = (RadioButton) findViewById(R.id.hancegaizaotianbao_buhege);
        edit_beizhu = (EditText) findViewById(R.id.hancegaizaotianbao_beizhu);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getApplicationContext(),
                R.array.shigongdanwei, R.layout.item_spinner_new);
        adapter.setDropDownViewResource(R.layout.item_spinner_new);
        sgdwSpinner.setAdapter(adapter);
        // Stores the position, not the text, as the draft value; the restore step below parses it
        // back with Integer.parseInt.
        sgdwSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Spinner spinner = (Spinner) arg0;
                sgdw = (String) spinner.getItemAtPosition(arg2);
                hcEditor.putString("sgdw", arg2 + "");
                hcEditor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Maps the checked button to yslx and saves it at once; an unknown id keeps the previous
        // yslx and still saves it.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.hancegaizaotianbao_tongguo:
                        yslx = "1";
                        break;
                    case R.id.hancegaizaotianbao_zhenggai:
                        yslx = "2";
                        break;
                    case R.id.hancegaizaotianbao_xinxibuquan:
                        yslx = "3";
                        break;
                    case R.id.hancegaizaotianbao_wuren:
                        yslx = "4";
                        break;
                    case R.id.hancegaizaotianbao_buhege:
                        yslx = "5";
                        break;
                    default:
                        break;
                }
                hcEditor.putString("yslx", yslx);
                hcEditor.commit();
            }
        });
        mListView = (ListView) findViewById(R.id.hancegaizaotianbao_listview);
        mAdapter = new TongYongBanZhiJianJiLuXiangQingBaseAdapter(this, imageArr, upImageArr, this, fuwuqi_url);
        mListView.setAdapter(mAdapter);
        blackView = findViewById(R.id.hancegaizaotianbao_blackview);
        proBar = (ProgressBar) findViewById(R.id.hancegaizaotianbao_probar);

        bigImage = (ImageView) findViewById(R.id.hancegaizaotianbao_bigimage);
        bigImage.setOnClickListener(this);

        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //判断GPS是否正常启动
        if (!locManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();
        }
        gpsListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Locale.US keeps "." as the decimal mark so Double.parseDouble in
                // onActivityResult can read the values back on any device locale.
                loc_lat = String.format(Locale.US, "%.6f", location.getLatitude());
                loc_lng = String.format(Locale.US, "%.6f", location.getLongitude());
                MyLog.e("tag", loc_lat + "--" + loc_lng);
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
        //检查权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Updates come from GPS at most every 2000 ms with no minimum distance. Without either
            // location permission it is asked for, and onRequestPermissionsResult registers the
            // listener under 10087; until the first fix loc_lat stays empty and photos stay blocked.
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
        } else {
            // Request code 10087 is matched in onRequestPermissionsResult, which starts the GPS
            // updates only if fine location was granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10087);
        }

        // These watchers are attached before the restore step below, so every setText there also
        // writes its value into the draft.
        edit_hzxm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("hzxm", edit_hzxm.getText().toString());
                hcEditor.commit();
            }
        });
        edit_sfzh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("sfzh", edit_sfzh.getText().toString());
                hcEditor.commit();
            }
        });
        edit_lxdh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("lxdh", edit_lxdh.getText().toString());
                hcEditor.commit();
            }
        });
        edit_sgfzr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("sgfzr", edit_sgfzr.getText().toString());
                hcEditor.commit();
            }
        });
        edit_csbh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                hcEditor.putString("csbh", edit_csbh.getText().toString());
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
                hcEditor.putString("beizhu", edit_beizhu.getText().toString());
                hcEditor.commit();
            }
        });

        //*******************************把保存的本地信息填入******************************************
        if(!hcShare.getString("hzxm","").equals("")){
            edit_hzxm.setText(hcShare.getString("hzxm",""));
        }else {
            edit_hzxm.setText(dataList.get(0));
        }
        if(!hcShare.getString("sfzh","").equals("")){
            edit_sfzh.setText(hcShare.getString("sfzh",""));
        }else {
            edit_sfzh.setText(dataList.get(1));
        }
        if(!hcShare.getString("lxdh","").equals("")){
            edit_lxdh.setText(hcShare.getString("lxdh",""));
        }else {
            edit_lxdh.setText(dataList.get(2));
        }
        if(!hcShare.getString("sgfzr","").equals("")){
            edit_sgfzr.setText(hcShare.getString("sgfzr",""));
        }else {
            edit_sgfzr.setText(dataList.get(4));
        }
        if(!hcShare.getString("csbh","").equals("")){
            edit_csbh.setText(hcShare.getString("csbh",""));
        }else {
            edit_csbh.setText(dataList.get(5));
        }
        if(!hcShare.getString("sgdw","").equals("")){
            // The draft holds a spinner position, for example "2", which selects the third entry
            // and reads its text into sgdw.
            Integer intsd = Integer.parseInt(hcShare.getString("sgdw",""));
            sgdwSpinner.setSelection(intsd);
            sgdw = (String) adapter.getItem(intsd);
        }else {
            String[] sgdwlist = getResources().getStringArray(R.array.shigongdanwei);
            int zt = 0;
            // Looks for the server's unit name among the spinner entries; the last match wins, and
            // with no match position 0 is shown while sgdw still keeps the server text.
            for (int i=0;i<sgdwlist.length;i++){
                if (sgdwlist[i].equals(dataList.get(3))){
                    zt = i;
                }
            }
            sgdwSpinner.setSelection(zt);
            sgdw = dataList.get(3);
        }
        // Codes 1 to 5 check the matching button, which also fires the listener and rewrites the
        // draft; any other number leaves the group unchecked but keeps yslx as read.
        if(!hcShare.getString("yslx","").equals("")){
            yslx = hcShare.getString("yslx","");
            int yslx_int = Integer.parseInt(yslx);
            switch (yslx_int){
                case 1:
                    mRadioGroup.check(rb_tg.getId());
                    break;
                case 2:
                    mRadioGroup.check(rb_zg.getId());
                    break;
                case 3:
                    mRadioGroup.check(rb_xxbq.getId());
                    break;
                case 4:
                    mRadioGroup.check(rb_wr.getId());
                    break;
                case 5:
                    mRadioGroup.check(rb_bhg.getId());
                    break;
            }
        }else {
            // The server code at position 6 must be numeric text, since Integer.parseInt throws on
            // anything else.
            yslx = dataList.get(6);
            int yslx_int = Integer.parseInt(yslx);
            switch (yslx_int){
                case 1:
                    mRadioGroup.check(rb_tg.getId());
                    break;
                case 2:
                    mRadioGroup.check(rb_zg.getId());
                    break;
                case 3:
                    mRadioGroup.check(rb_xxbq.getId());
                    break;
                case 4:
                    mRadioGroup.check(rb_wr.getId());
                    break;
                case 5:
                    mRadioGroup.check(rb_bhg.getId());
                    break;
            }
        }
        if(!hcShare.getString("beizhu","").equals("")){
            edit_beizhu.setText(hcShare.getString("beizhu",""));
        }else {
            edit_beizhu.setText(dataList.get(7));
        }
        // A saved photo list restores the local paths; "0" marks an empty slot. Both lists must
        // have at most 15 parts, the array size.
        if(!hcShare.getString("photos","").equals("")){
            // "[$]" matches a literal dollar sign, which a bare "$" would not do as a regular
            // expression. The "0" placeholders keep empty slots from being dropped at the end of
            // the split.
            String[] photos= hcShare.getString("photos","").split("[$]");
            for (int i=0;i<photos.length;i++){
                if(photos[i].equals("0")){
                    imageArr[i] = "";
                }else {
                    imageArr[i] = photos[i];
                }
            }
            // Server names are always taken from dataList position 8, in both branches, so slots
            // already on the server keep their names whether or not a draft exists.
            String[] upPhotos = dataList.get(8).split("[$]");
            for (int i=0;i<upPhotos.length;i++){
                if(!upPhotos[i].equals("0")){
                    upImageArr[i] = upPhotos[i];
                }
            }
            mAdapter.notifyDataSetChanged();
        }else {
            // No draft photos: only server names are loaded, and imageArr stays all empty, so
            // submitting posts the form without any photo upload.
            String[] photos= dataList.get(8).split("[$]");
            for (int i=0;i<photos.length;i++){
                if(photos[i].equals("0")){

                }else {
                    upImageArr[i] = photos[i];
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.biaoti_title_rightbutton2:       //点击上报
                // Checks run in order: network, then a non-empty owner name, then no "$" in any
                // text field. "$" is also the slot separator in cscontent and in the draft photo
                // list.
                if (!isNetConnected(this)) {
                    Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edit_hzxm.getText().toString().length() == 0) {
                    Toast.makeText(this, "户主姓名必填", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edit_hzxm.getText().toString().contains("$") || edit_sfzh.getText().toString().contains("$") || edit_lxdh.getText().toString().contains("$") || edit_sgfzr.getText().toString().contains("$") || edit_csbh.getText().toString().contains("$") || edit_beizhu.getText().toString().contains("$")) {
                    Toast.makeText(this, "不能含有$符号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dark overlay and spinner stay up until one of the Handlers hides them or the
                // screen finishes.
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                // Searches from upindex for the next slot with a local path. For example, with
                // upindex 0 and only slot 3 filled, upindex becomes 3 and that photo is uploaded
                // first.
                int i = upindex;
                for (; i < imageArr.length; i++) {
                    if (!imageArr[i].equals("")) {
                        upindex = i;
                        break;
                    }
                }
                // If the search found nothing, i ends at 15; if upindex was already 15 the loop
                // does not run and i is 15 too. In both cases only the form is posted.
                if (i != 15 && this.upindex != 15) {
                    uploadImage();
                } else {
                    upJiBenXinXi();
                }
                break;
            case R.id.hancegaizaotianbao_bigimage:
                // Swaps in a placeholder before hiding, so the enlarged bitmap is no longer
                // referenced by the view.
                bigImage.setImageResource(R.drawable.moren);
                System.gc();
                bigImage.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void paizhaoclickFun(int index) {
        // A fix is required first, because onActivityResult parses loc_lat and loc_lng to draw the
        // watermark.
        if(loc_lat.equals("")){
            Toast.makeText(this,"定位成功后再拍照",Toast.LENGTH_SHORT).show();
            return;
        }
        this.index = index;
        //版本的判断
        //检查是否已经有CAMERA权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //请求权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10086);
        } else {
            // Permission is already there or not needed here, so the camera starts at once.
            // Without it, the 10086 branch of onRequestPermissionsResult does the same steps once
            // the user grants it.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(camera_path);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The name is "MT", a timestamp to the second, and ".jpg"; it is kept in photo_name so
            // onActivityResult can open the file the camera wrote.
            photo_name = "MT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
            photo_name += ".jpg";
            File uri = new File(file, photo_name);
            intent.putExtra("orientation", 0);
            // EXTRA_OUTPUT makes the camera write the full image to this file. Request code 102
            // starts the capture whose result onActivityResult processes.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(uri));
            startActivityForResult(intent, 102);
        }
    }

    //权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Camera request: only the first result entry is checked, because only CAMERA was asked
        // for.
        if (requestCode == 10086) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(camera_path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                photo_name = "MT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
                photo_name += ".jpg";
                File uri = new File(file, photo_name);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(uri));
                startActivityForResult(intent, 102);
            } else {
                Toast.makeText(this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 10087) {
            // Location request: updates start only if fine location is granted, even though coarse
            // was asked for as well.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
            }
        }
    }

    @Override
    public void imageclickFun(Bitmap photoBitmap) {
        // Shows the bitmap from the adapter full size over the form; a tap on it runs the bigImage
        // branch of onClick.
        bigImage.setImageBitmap(photoBitmap);
        bigImage.setVisibility(View.VISIBLE);
    }

    /**
     * These Handlers are created while the activity is being constructed, so messages sent from
     * the upload threads run on the UI thread that owns the views.
     */
    private Handler handler_pfail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // upindex is left unchanged, so the next tap on submit retries from the slot that
            // failed.
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(HanCeGaiZaoZhiJianXiangQingActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };
    private Handler handler_psucc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The reply has the form "x,y", checked in uploadImage; the part after the comma
            // becomes the server name of the current slot.
            String str = (String) msg.obj;
            String[] str_arr = str.split(",");
            upImageArr[upindex] = str_arr[1];
            int zt = 0;
            // Moves to the next filled slot after the one just uploaded and chains another upload,
            // so only one request runs at a time.
            for (int i = upindex + 1; i < imageArr.length; i++) {
                if (!imageArr[i].equals("")) {
                    upindex = i;
                    zt = 1;
                    break;
                }
            }
            if (zt == 1) {
                uploadImage();
            } else {
                // No local photos remain: the cursor is parked at 15 and the form is posted with
                // the collected names.
                upindex = 15;
                upJiBenXinXi();
            }
        }
    };
    /**
     * After an empty reply, a reply without ztm, or any ztm at all, upindex becomes 15. The next
     * tap then posts only the form and does not resend photos, unless a photo taken since has
     * moved upindex back in onActivityResult.
     */
    private Handler handler_null = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 15;
            Toast.makeText(HanCeGaiZaoZhiJianXiangQingActivity.this, "服务器异常,请稍后重新上传", Toast.LENGTH_SHORT).show();
        }
    };
    private Handler handler_ztm = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 15;
            Toast.makeText(HanCeGaiZaoZhiJianXiangQingActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Handles the ztm code of the form post. upindex is parked at 15 for every code, so a retry
     * after a failure posts only the form again.
     */
    private Handler handler_data = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            upindex = 15;
            String str = (String) msg.obj;
            // Known codes are shown as fixed messages; any other code except "0" is shown as is.
            if (str.equals("001101")) {
                Toast.makeText(HanCeGaiZaoZhiJianXiangQingActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
            } else if (str.equals("000103")) {
                Toast.makeText(HanCeGaiZaoZhiJianXiangQingActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
            } else if (str.equals("000102")) {
                Toast.makeText(HanCeGaiZaoZhiJianXiangQingActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
            } else if (str.equals("000002")) {
                Toast.makeText(HanCeGaiZaoZhiJianXiangQingActivity.this, "服务器异常,请稍后重新上传", Toast.LENGTH_SHORT).show();
            } else if (str.equals("111105")) {
                Toast.makeText(HanCeGaiZaoZhiJianXiangQingActivity.this, "身份证号已存在", Toast.LENGTH_SHORT).show();
            } else if (str.equals("0")) {
                hcEditor.putString("hzxm", "");
                hcEditor.putString("sfzh", "");
                hcEditor.putString("lxdh", "");
                hcEditor.putString("sgfzr", "");
                hcEditor.putString("csbh", "");
                hcEditor.putString("sgdw", "");
                hcEditor.putString("yslx", "");
                hcEditor.putString("beizhu", "");
                hcEditor.putString("photos", "");
                hcEditor.commit();
                Toast.makeText(HanCeGaiZaoZhiJianXiangQingActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // Result code 1 reports the successful submit to the activity that launched this
                // screen.
                setResult(1, intent);
                finish();
            } else {
                Toast.makeText(HanCeGaiZaoZhiJianXiangQingActivity.this, "ztm为:" + str + ",上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Uploads the photo in slot upindex on a new thread. The outcome goes to handler_psucc or
     * handler_pfail, which decide whether to continue the chain.
     */
    private void uploadImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String upUrl = fuwuqi_url + "FileUploadServlet";
                // upindex is only changed by the Handlers after this thread reports, so it still
                // points at the slot chosen before the thread started.
                String res = UploadImageUtil.uploadFile(new File(imageArr[upindex]), upUrl);
                MyLog.e("tag","res:"+res);
                // UploadImageUtil.uploadFile returns this text to signal a failed upload.
                if (res.equals("重新上传")) {
                    handler_pfail.sendEmptyMessage(2);
                } else {
                    String[] res_arr = res.split(",");
                    // Any reply that does not split into exactly two comma-separated parts is
                    // counted as a failure.
                    if (res_arr.length == 2) {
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
     * Posts the form on a new thread while isStop is false. The reply goes to handler_null (empty
     * reply or bad JSON), handler_ztm (no ztm) or handler_data.
     */
    private void upJiBenXinXi() {
        if (!isStop) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String updateset_url = fuwuqi_url + upload_url;
                    String cscontent = "";
                    // Joins the 15 server names with "$" and writes "0" for empty slots. Names
                    // only in slots 0 and 2 give "a$0$b" followed by twelve more "$0".
                    for (int i = 0; i < upImageArr.length; i++) {
                        if (i == 0) {
                            if (upImageArr[i].equals("")) {
                                cscontent = "0";
                            } else {
                                cscontent = upImageArr[i];
                            }
                        } else {
                            if (upImageArr[i].equals("")) {
                                cscontent = cscontent + "$0";
                            } else {
                                cscontent = cscontent + "$" + upImageArr[i];
                            }
                        }
                    }
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("m", "save"));
                    // The county is a fixed value; xiang and cun come from the launching intent.
                    params.add(new BasicNameValuePair("xian", "任丘市"));
                    params.add(new BasicNameValuePair("xiang", xiang));
                    params.add(new BasicNameValuePair("cun", cun));
                    params.add(new BasicNameValuePair("hzxm", edit_hzxm.getText().toString()));
                    params.add(new BasicNameValuePair("idcard", edit_sfzh.getText().toString()));
                    params.add(new BasicNameValuePair("lxfs", edit_lxdh.getText().toString()));
                    params.add(new BasicNameValuePair("sgdw", sgdw));
                    params.add(new BasicNameValuePair("sgfzr", edit_sgfzr.getText().toString()));
                    params.add(new BasicNameValuePair("csbh", edit_csbh.getText().toString()));
                    params.add(new BasicNameValuePair("yslx", yslx));
                    params.add(new BasicNameValuePair("cscontent", cscontent));
                    params.add(new BasicNameValuePair("remark", edit_beizhu.getText().toString()));
                    // Position 10 of dataList is the same record id used in the draft's file name.
                    params.add(new BasicNameValuePair("id", dataList.get(10)));
                    params.add(new BasicNameValuePair("u", uid));

                    HttpPostRequest httpRequest = new HttpPostRequest(HanCeGaiZaoZhiJianXiangQingActivity.this);
                    String responseData = httpRequest.httpPostRequest(updateset_url, params);
                    MyLog.e("tag", "结果:" + responseData);
                    // A null or empty reply is treated the same as a server error.
                    if (responseData == null || responseData.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                        return;
                    }

                    // A reply that is not valid JSON also goes to handler_null.
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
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
                        handler_null.sendEmptyMessage(0);
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result is processed, and the request code is not checked. It uses
        // photo_name and index from paizhaoclickFun or restored state, and the coordinates from
        // the latest fix.
        if (resultCode == RESULT_OK) {
            boolean sd_isExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (sd_isExist) {
                // Decodes a scaled-down copy of the camera file; it is null if the file is missing
                // or unreadable, and the slot is then left unchanged.
                Bitmap bitmap1 = compressImageFromFile(camera_path + "/" + photo_name);
                if (bitmap1 == null) {
                    Toast.makeText(this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The decoded bitmap may be immutable, so text is drawn onto a mutable RGB_565
                // copy.
                Bitmap bitmap = bitmap1.copy(Bitmap.Config.RGB_565, true);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(bitmap1, 0, 0, null);
                // 在照片左下角绘制经纬度水印
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
                paint.setColor(Color.RED);
                paint.setTextSize(26);
                paint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
                paint.setTextAlign(Paint.Align.LEFT);
                double dLongitude = Double.parseDouble(loc_lng);
                double dLatitude = Double.parseDouble(loc_lat);
                // The text starts 20 px from the left and its baseline sits 30 px above the bottom
                // edge; the coordinates are shown to 4 decimals.
                canvas.drawText("经度: " + String.format("%.4f", dLongitude) + "   纬度: " + String.format("%.4f", dLatitude), 20.0f, bitmap1.getHeight() - 30.0f, paint);
                canvas.save();
                canvas.restore();
                // The source bitmap is freed as soon as the copy holds its pixels; the later check
                // skips it because it is already recycled.
                if (!bitmap1.isRecycled()) {// 释放bitmap所引用的内存空间。
                    bitmap1.recycle();
                    System.gc();
                }
                File del_file = new File(camera_path);
                if (!del_file.exists()) {
                    del_file.mkdir();
                }
                // The watermarked image replaces the camera's file at the same path, so the slot
                // keeps the same file name.
                File photofile = new File(del_file, photo_name);

                BufferedOutputStream os = null;
                try {
                    os = new BufferedOutputStream(new FileOutputStream(photofile));
                    try {
                        // Re-encoded as JPEG at quality 70. A write error is only printed, and the
                        // path is still stored in the slot below.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, os);   //压缩后的数据存入到输出流中
                        os.flush();
                    } finally {
                        os.close();
                    }
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The slot now holds a local path, which the next submit uploads.
                imageArr[index] = camera_path + "/" + photo_name;
                // Moves the upload cursor back so the new photo is included. After a finished
                // chain left upindex at 15, a new photo in slot 2 sets it to 2.
                if (index < upindex) {
                    upindex = index;
                }
                mAdapter.notifyDataSetChanged();
                MyLog.e("tag", "照片的路径:" + imageArr[index]);

                // Same "$" and "0" format as cscontent, but with local paths; onCreate splits it
                // back into imageArr when the record is reopened.
                String photosup = "";
                for (int i = 0; i < imageArr.length; i++) {
                    if (i == 0) {
                        if (imageArr[i].equals("")) {
                            photosup = "0";
                        } else {
                            photosup = imageArr[i];
                        }
                    } else {
                        if (imageArr[i].equals("")) {
                            photosup = photosup + "$0";
                        } else {
                            photosup = photosup + "$" + imageArr[i];
                        }
                    }
                }
                hcEditor.putString("photos", photosup);
                hcEditor.commit();

                if (!bitmap.isRecycled()) {// 释放bitmap所引用的内存空间。
                    bitmap.recycle();
                    System.gc();
                }
                if (!bitmap1.isRecycled()) {// 释放bitmap所引用的内存空间。
                    bitmap1.recycle();
                    System.gc();
                }
            }else {
                Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns a bitmap scaled by a power of the sample size chosen from the photo's bounds, or
     * null when the file cannot be opened or decoded.
     */
    private Bitmap compressImageFromFile(String srcPath) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;//只读边,不读内容
            // With inJustDecodeBounds only outWidth and outHeight are filled, so the size is known
            // without loading the pixels.
            BitmapFactory.decodeFile(srcPath, newOpts);

            newOpts.inJustDecodeBounds = false;
            int w = newOpts.outWidth;
            int h = newOpts.outHeight;
            //缩放比取高、宽两个比值中较小的一个
            int be;
            int bw;
            // Integer division truncates before Math.ceil, and the smaller of the two ratios is
            // used. A 4000x3000 photo gives be = 3000/480 = 6 and bw = 4000/640 = 6, so the sample
            // size is 6. When both are 0, as for 400x300, the photo is decoded at full size.
            if (h > w) {
                // Portrait photos are measured against 640 tall by 480 wide. A 1080x1920 photo
                // gives be = 1920/640 = 3 and bw = 1080/480 = 2, so the sample size is 2.
                be = (int) Math.ceil(h / 640);
                bw = (int) Math.ceil(w / 480);
            } else {
                be = (int) Math.ceil(h / 480);
                bw = (int) Math.ceil(w / 640);
            }
            if (be >= bw) {
                be = bw;
            }

            MyLog.e("tag", "压缩比率:" + be);
            // A ratio of 0, for images smaller than the target box, is replaced by 1, meaning no
            // scaling.
            if (be > 0) {
                newOpts.inSampleSize = be;//设置缩放比例
            } else {
                newOpts.inSampleSize = 1;
            }
            // RGB_565 uses two bytes per pixel, half of the default ARGB_8888.
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            newOpts.inPurgeable = true;// 同时设置才会有效
            newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收

            // The decode uses a stream on the same path, with the options prepared above.
            FileInputStream is = new FileInputStream(srcPath);
            bitmap = BitmapFactory.decodeStream(is, null, newOpts);
            is.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photo_name", photo_name);
        outState.putInt("index", index);
        outState.putString("loc_lat", loc_lat);
        outState.putString("loc_lng", loc_lng);
    }

    @Override
    protected void onDestroy() {
        // Stops GPS updates so the listener no longer receives locations after the screen is gone.
        locManager.removeUpdates(gpsListener);
        super.onDestroy();
    }

    /**
     * Returns false for a null context or when there is no active network. Otherwise it returns
     * whether the active network is both connected and available.
     */
    public boolean isNetConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return info.isAvailable();
            }
            return false;
        }
        return false;
    }

}
