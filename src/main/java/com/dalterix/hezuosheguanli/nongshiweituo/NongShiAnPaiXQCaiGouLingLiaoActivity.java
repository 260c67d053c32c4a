/*
 * Records one purchase or material-draw entry: the user fills a form, can attach up to four
 * photos, and sends it all to the server. At start a worker thread loads choice lists from the
 * server, and five fields are then filled through one shared overlay list that allows a single
 * pick. Taking a photo saves it to external storage, shrinks it, and shows it in the next free
 * thumbnail. On submit the photos upload one after another, their server paths are joined with
 * commas, and the form is posted last. Worker threads report back through Handler objects, which
 * update the UI on the main thread.
 */
package com.dalterix.hezuosheguanli.nongshiweituo;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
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
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 农事安排详情 采购领料页面
 *
 */
public class NongShiAnPaiXQCaiGouLingLiaoActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private TextView biaotiText;//标题
    private ImageView blackImage;//返回
    private EditText wpztEdit;
    private EditText wllbEdit;
    private EditText kxlyEdit;
    private EditText khmcEdit;
    private EditText fkztEdit;
    private EditText cgslEdit;
    private EditText zjineEdit;
    private EditText fkjineEdit;
    private EditText bzEdit;
    private Button timeBu;
    private ImageButton pzImageBu;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private Button tjButton;
    private View blackView;
    private ProgressBar proBar;
    /**
     * Each of the five choice fields has a name list and an id list that line up by index, plus
     * the id of the confirmed pick. That id stays empty until a pick is confirmed, and submit
     * refuses to go on while any of them is empty.
     */
    private List<String> wpztList=new ArrayList<String>();
    private List<String> wpztidList=new ArrayList<String>();
    private String wpztidStr="";
    private List<String> khmcList=new ArrayList<String>();
    private List<String> khmcidList=new ArrayList<String>();
    private String khmcidStr="";
    private List<String> fkztList=new ArrayList<String>();
    private List<String> fkztidList=new ArrayList<String>();
    private String fkztidStr="";
    private List<String> wllbList=new ArrayList<String>();
    private List<String> wllbidList=new ArrayList<String>();
    private String wllbidStr="";
    private List<String> kxlyList=new ArrayList<String>();
    private List<String> kxlyidList=new ArrayList<String>();
    private String kxlyidStr="";
    private String uid;//用户id
    /**
     * Server base URL saved at login. Each request appends an endpoint name to it with no
     * separator.
     */
    private String fuwuqi_url;
    private ImageView bigImageView;
    /**
     * Folder for camera photos on external storage. It is created if missing, both before the
     * camera starts and again after it returns.
     */
    private String camera_path= Environment.getExternalStorageDirectory() + "/hzs_image";
    /**
     * Set just before each camera launch and read in onActivityResult to find the captured file,
     * so only one capture can be pending at a time.
     */
    private String photo_name;
    /**
     * Absolute paths of the kept photos in capture order, never more than four. Its size picks the
     * next thumbnail slot, and its order is the upload order.
     */
    private List<String> imageList=new ArrayList<String>();
    /**
     * Built by handler_psucc as comma-joined server paths, one per uploaded photo. It stays empty
     * when no photo was taken, and is sent as the "photo" parameter.
     */
    private String upImagePathStr="";//上传到服务器的路径
    /**
     * Compressed bitmaps shown in the four thumbnails, kept so a tapped thumbnail can be shown
     * again in the large preview.
     */
    private Bitmap bitmap1;
    private Bitmap bitmap2;
    private Bitmap bitmap3;
    private Bitmap bitmap4;

    /**
     * Overlay with a checkable list that serves all five choice fields in turn.
     */
    private LinearLayout duoxuanLayout;
    private ListView duoxuanListView;
    private Button quxiaoBu;
    private Button quedingBu;
    private DuoXuanKuangBaseAdapter duoxuanAdapter;
    /**
     * Row texts and checked flags for the overlay, matched by index. Both are handed to the
     * adapter once in onCreate and afterwards only cleared and refilled in place.
     */
    private List<String> dataList;
    private List<Boolean> clickLsit;
    /**
     * Tells the confirm button which field the overlay is serving: 1 material type, 2 fund source,
     * 3 customer, 4 payment status, 5 goods status. It is set when a field is tapped.
     */
    private int xzindex;
    /**
     * Today's date, taken once by getDate and used as the date picker's start value. The month is
     * zero-based, as Calendar gives it.
     */
    private Calendar cal;
    int mYear;
    int mMonth;
    int mDay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//不要标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nongshianpaixqcaigoulingliao);
        CloseActivityClass.activityList.add(this);

        // User id and server URL both default to an empty string when the login preferences lack
        // them. Requests then go to the bare endpoint name with an empty u value.
        SharedPreferences preferences=getSharedPreferences("hzszhlogin_success", Activity.MODE_PRIVATE);
        uid=preferences.getString("userid", "");
        fuwuqi_url=preferences.getString("fuwuqi_url", "");

        biaotiText=(TextView)findViewById(R.id.biaoti_title);
        biaotiText.setText("采购领料");
        blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);

        wpztEdit=(EditText)findViewById(R.id.nongshianpaixqcaigoulingliao__xuanzewpztedit);
        wllbEdit=(EditText)findViewById(R.id.nongshianpaixqcaigoulingliao__xuanzewllbedit);
        kxlyEdit=(EditText)findViewById(R.id.nongshianpaixqcaigoulingliao__xuanzekxlyedit);
        khmcEdit=(EditText)findViewById(R.id.nongshianpaixqcaigoulingliao__xuanzekhmcedit);
        fkztEdit=(EditText)findViewById(R.id.nongshianpaixqcaigoulingliao__xuanzefkztedit);
        wpztEdit.setOnClickListener(this);
        wllbEdit.setOnClickListener(this);
        kxlyEdit.setOnClickListener(this);
        khmcEdit.setOnClickListener(this);
        fkztEdit.setOnClickListener(this);

        timeBu=(Button)findViewById(R.id.nongshianpaixqcaigoulingliao_timeBu);
        timeBu.setOnClickListener(this);

        cgslEdit=(EditText)findViewById(R.id.nongshianpaixqcaigoulingliao__cgsledit);
        zjineEdit=(EditText)findViewById(R.id.nongshianpaixqcaigoulingliao__zjineedit);
        fkjineEdit=(EditText)findViewById(R.id.nongshianpaixqcaigoulingliao__fkjineedit);
        bzEdit=(EditText)findViewById(R.id.nongshianpaixqcaigoulingliao__beizhuedit);

        pzImageBu=(ImageButton)findViewById(R.id.nongshianpaixqcaigoulingliao_paizhaoBu);
        imageView1=(ImageView)findViewById(R.id.nongshianpaixqcaigoulingliao_image1);
        imageView2=(ImageView)findViewById(R.id.nongshianpaixqcaigoulingliao_image2);
        imageView3=(ImageView)findViewById(R.id.nongshianpaixqcaigoulingliao_image3);
        imageView4=(ImageView)findViewById(R.id.nongshianpaixqcaigoulingliao_image4);

        bigImageView=(ImageView)findViewById(R.id.nongshianpaixqcaigoulingliao_bigimageview);

        tjButton=(Button)findViewById(R.id.nongshianpaixqcaigoulingliao_tijiaoBu);
        blackView=(View)findViewById(R.id.nongshianpaixqcaigoulingliao_blackview);
        proBar=(ProgressBar)findViewById(R.id.nongshianpaixqcaigoulingliao_probar);

        pzImageBu.setOnClickListener(this);
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        imageView4.setOnClickListener(this);
        bigImageView.setOnClickListener(this);
        tjButton.setOnClickListener(this);

        // Fills mYear, mMonth and mDay before the date button can be tapped, because the picker
        // reads them.
        getDate();


        duoxuanLayout= (LinearLayout) findViewById(R.id.nsapxqcgll_duoxuanlinearlayout);
        duoxuanListView= (ListView) findViewById(R.id.nsapxqcgll_duoxuanlistView);
        quxiaoBu= (Button) findViewById(R.id.nsapxqcgll_quxiaoBu);
        quedingBu= (Button) findViewById(R.id.nsapxqcgll_quedingBu);
        quxiaoBu.setOnClickListener(this);
        quedingBu.setOnClickListener(this);

        // These lists must exist before the adapter is built on them.
        dataList=new ArrayList<String>();
        clickLsit=new ArrayList<Boolean>();

        duoxuanAdapter=new DuoXuanKuangBaseAdapter(this, dataList, clickLsit);
        duoxuanListView.setAdapter(duoxuanAdapter);
        duoxuanListView.setOnItemClickListener(this);

        // Choice data is loaded only here, and nothing else in this class calls httpXZData. If the
        // device is offline at this moment, every overlay list stays empty for the life of this
        // screen.
        if (!isNetConnected(NongShiAnPaiXQCaiGouLingLiaoActivity.this)) {
            Toast.makeText(NongShiAnPaiXQCaiGouLingLiaoActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
        }else{
            httpXZData();
        }
    }

    /**
     * Stores the current year, zero-based month and day in fields. The picker always opens at this
     * date, because picking a date never updates these fields.
     */
    private void getDate() {
        //取得系统时间
        cal = Calendar.getInstance();
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mDay = cal.get(Calendar.DAY_OF_MONTH);
    }


    /**
     * Handles every tap in the screen by view id: the back arrow, the date button, the overlay
     * buttons, the five choice fields, submit, the camera button, the thumbnails and the large
     * preview.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.biaoti_titleblack_image://返回键
                finish();
                break;
            case R.id.nongshianpaixqcaigoulingliao_timeBu:
                // The picker's month is zero-based, hence the +1. The text has no zero padding:
                // month index 2, day 5 becomes "-3-5" after the year. This text is later sent as
                // "riqi" and is checked against the "选择时间" placeholder on submit.
                DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        timeBu.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                    }
                };
                //上下文、主题、时间回调、年、月、日
                DatePickerDialog datePickerDialog=new DatePickerDialog(NongShiAnPaiXQCaiGouLingLiaoActivity.this,0,listener,
                        mYear,mMonth,mDay);
                datePickerDialog.show();
                break;
            // Closes the overlay without touching the current pick or its id.
            case R.id.nsapxqcgll_quxiaoBu:
                duoxuanLayout.setVisibility(View.GONE);
                break;
            case R.id.nsapxqcgll_quedingBu:
                // Counts checked rows and stops at the second one. With two or more checked, the
                // overlay stays open and nothing is applied. With none checked, the overlay closes
                // and the field keeps its old value.
                int n=0;
                for(int i=0;i<clickLsit.size();i++){
                    if(clickLsit.get(i)==true){
                        ++n;
                        if(n>=2){
                            Toast.makeText(NongShiAnPaiXQCaiGouLingLiaoActivity.this,"不能多选",Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
                duoxuanLayout.setVisibility(View.GONE);
                // Takes the first checked row, shows its text in the field served by xzindex, and
                // stores the id at the same index from that field's id list. This works only
                // because dataList was filled from the matching name list in the same order.
                if(clickLsit.contains(true)){
                    switch(xzindex){
                        case 1:
                            String selectData="";
                            for(int i=0;i<clickLsit.size();i++){
                                if(clickLsit.get(i)){
                                    selectData=dataList.get(i);
                                    wllbidStr=wllbidList.get(i);
                                    break;
                                }
                            }
                            wllbEdit.setText(selectData);
                            break;
                        case 2:
                            String selectData2="";
                            for(int i=0;i<clickLsit.size();i++){
                                if(clickLsit.get(i)){
                                    selectData2=dataList.get(i);
                                    kxlyidStr=kxlyidList.get(i);
                                    break;
                                }
                            }
                            kxlyEdit.setText(selectData2);
                            break;
                        case 3:
                            String selectData3="";
                            for(int i=0;i<clickLsit.size();i++){
                                if(clickLsit.get(i)){
                                    selectData3=dataList.get(i);
                                    khmcidStr=khmcidList.get(i);
                                    break;
                                }
                            }
                            khmcEdit.setText(selectData3);
                            break;
                        case 4:
                            String selectData4="";
                            for(int i=0;i<clickLsit.size();i++){
                                if(clickLsit.get(i)){
                                    selectData4=dataList.get(i);
                                    fkztidStr=fkztidList.get(i);
                                    break;
                                }
                            }
                            fkztEdit.setText(selectData4);
                            break;
                        case 5:
                            String selectData5="";
                            for(int i=0;i<clickLsit.size();i++){
                                if(clickLsit.get(i)){
                                    selectData5=dataList.get(i);
                                    wpztidStr=wpztidList.get(i);
                                    break;
                                }
                            }
                            wpztEdit.setText(selectData5);
                            break;
                    }
                }
                break;
            // Each choice-field tap sets xzindex, opens the overlay, and refills the shared lists
            // from that field's name list with every row unchecked. The earlier pick is not
            // pre-checked.
            case R.id.nongshianpaixqcaigoulingliao__xuanzekhmcedit:
                xzindex=3;
                duoxuanLayout.setVisibility(View.VISIBLE);
                dataList.clear();
                clickLsit.clear();
                for(int i=0;i<khmcList.size();i++){
                    dataList.add(khmcList.get(i));
                    clickLsit.add(false);
                }
                duoxuanAdapter.notifyDataSetChanged();
                break;
            case R.id.nongshianpaixqcaigoulingliao__xuanzefkztedit:
                xzindex=4;
                duoxuanLayout.setVisibility(View.VISIBLE);
                dataList.clear();
                clickLsit.clear();
                for(int i=0;i<fkztList.size();i++){
                    dataList.add(fkztList.get(i));
                    clickLsit.add(false);
                }
                duoxuanAdapter.notifyDataSetChanged();
                break;
            case R.id.nongshianpaixqcaigoulingliao__xuanzekxlyedit:
                xzindex=2;
                duoxuanLayout.setVisibility(View.VISIBLE);
                dataList.clear();
                clickLsit.clear();
                for(int i=0;i<kxlyList.size();i++){
                    dataList.add(kxlyList.get(i));
                    clickLsit.add(false);
                }
                duoxuanAdapter.notifyDataSetChanged();
                break;
            case R.id.nongshianpaixqcaigoulingliao__xuanzewllbedit:
                xzindex=1;
                duoxuanLayout.setVisibility(View.VISIBLE);
                dataList.clear();
                clickLsit.clear();
                for(int i=0;i<wllbList.size();i++){
                    dataList.add(wllbList.get(i));
                    clickLsit.add(false);
                }
                duoxuanAdapter.notifyDataSetChanged();
                break;
            case R.id.nongshianpaixqcaigoulingliao__xuanzewpztedit:
                xzindex=5;
                duoxuanLayout.setVisibility(View.VISIBLE);
                dataList.clear();
                clickLsit.clear();
                for(int i=0;i<wpztList.size();i++){
                    dataList.add(wpztList.get(i));
                    clickLsit.add(false);
                }
                duoxuanAdapter.notifyDataSetChanged();
                break;
            // Checks run in a fixed order and only the first failure is shown: the five ids, the
            // three amount fields (checked only for being non-empty), then the date. The date
            // check passes once the button text is no longer the "选择时间" placeholder.
            case R.id.nongshianpaixqcaigoulingliao_tijiaoBu:
                if (!isNetConnected(NongShiAnPaiXQCaiGouLingLiaoActivity.this)) {
                    Toast.makeText(NongShiAnPaiXQCaiGouLingLiaoActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                }else{
                    if(wpztidStr.equals("")){
                        Toast.makeText(NongShiAnPaiXQCaiGouLingLiaoActivity.this,"请选择物品状态",Toast.LENGTH_LONG).show();
                        return;
                    }else if(wllbidStr.equals("")){
                        Toast.makeText(NongShiAnPaiXQCaiGouLingLiaoActivity.this,"请选择物料类别",Toast.LENGTH_LONG).show();
                        return;
                    }else if(kxlyidStr.equals("")){
                        Toast.makeText(NongShiAnPaiXQCaiGouLingLiaoActivity.this,"请选择款项来源",Toast.LENGTH_LONG).show();
                        return;
                    }else if(khmcidStr.equals("")){
                        Toast.makeText(NongShiAnPaiXQCaiGouLingLiaoActivity.this,"请选择客户名称",Toast.LENGTH_LONG).show();
                        return;
                    }else if(fkztidStr.equals("")){
                        Toast.makeText(NongShiAnPaiXQCaiGouLingLiaoActivity.this,"请选择付款状态",Toast.LENGTH_LONG).show();
                        return;
                    }else if(cgslEdit.getText().toString().length()==0){
                        Toast.makeText(NongShiAnPaiXQCaiGouLingLiaoActivity.this,"请填写采购数量",Toast.LENGTH_LONG).show();
                        return;
                    }else if(zjineEdit.getText().toString().length()==0){
                        Toast.makeText(NongShiAnPaiXQCaiGouLingLiaoActivity.this,"请填写总金额",Toast.LENGTH_LONG).show();
                        return;
                    }else if(fkjineEdit.getText().toString().length()==0){
                        Toast.makeText(NongShiAnPaiXQCaiGouLingLiaoActivity.this,"请填写付款金额",Toast.LENGTH_LONG).show();
                        return;
                    }else if(timeBu.getText().toString().equals("选择时间")){
                        Toast.makeText(NongShiAnPaiXQCaiGouLingLiaoActivity.this,"请选择时间",Toast.LENGTH_LONG).show();
                        return;
                    }else{
                        // The cover and spinner stay up until a handler ends the chain. With no
                        // photos the form is posted at once. Otherwise the first photo is uploaded
                        // and handler_psucc drives the rest.
                        blackView.setVisibility(View.VISIBLE);
                        proBar.setVisibility(View.VISIBLE);
                        if(imageList.size()==0){
                            httpUpJiBenData();
                        }else{
                            uploadImage(imageList.get(0));
                        }
                    }
                }
                break;
            // Each thumbnail shows its stored bitmap full size in the preview. Tapping the preview
            // clears and hides it again.
            case R.id.nongshianpaixqcaigoulingliao_image1:
                bigImageView.setVisibility(View.VISIBLE);
                bigImageView.setImageBitmap(bitmap1);
                break;
            case R.id.nongshianpaixqcaigoulingliao_image2:
                bigImageView.setVisibility(View.VISIBLE);
                bigImageView.setImageBitmap(bitmap2);
                break;
            case R.id.nongshianpaixqcaigoulingliao_image3:
                bigImageView.setVisibility(View.VISIBLE);
                bigImageView.setImageBitmap(bitmap3);
                break;
            case R.id.nongshianpaixqcaigoulingliao_image4:
                bigImageView.setVisibility(View.VISIBLE);
                bigImageView.setImageBitmap(bitmap4);
                break;
            case R.id.nongshianpaixqcaigoulingliao_paizhaoBu://拍照
                // Four is the number of thumbnail slots and of upload positions handled by
                // handler_psucc.
                if(imageList.size()==4){
                    Toast.makeText(NongShiAnPaiXQCaiGouLingLiaoActivity.this,"照片已达上限",Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//调用自带相机
                File file2 = new File(camera_path);
                if(!file2.exists()){
                    file2.mkdirs();
                }
                // The file name is "MT" plus a 14-digit timestamp to the second, plus ".jpg".
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                photo_name = "MT"+format.format(new Date(System.currentTimeMillis()))+".jpg";
                File filess = new File(file2, photo_name);
                intent.putExtra("orientation", 0);
                Uri uri = Uri.fromFile(filess);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);//将拍取的照片保存到指定的uri;file://+"照片保存的绝对路径"
                // onActivityResult checks only the result code, not this request code.
                startActivityForResult(intent, 101);
                break;
            case R.id.nongshianpaixqcaigoulingliao_bigimageview:
                // Drops the preview's bitmap reference and asks for a garbage collection before
                // hiding it.
                bigImageView.setImageDrawable(null);
                System.gc();
                bigImageView.setVisibility(View.GONE);
        }
    }

    //上传基本信息
    private void httpUpJiBenData() {
        // Sends the form on a worker thread. Results reach the UI through handler_xxsuccess or
        // handler_xxfail. A null or empty reply or a JSON error goes to handler_pfail.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends the stored ids, not the shown names, along with the server photo paths,
                // the typed texts, the date text and the user id. A "ztm" of "0" in the reply
                // means success.
                String url = fuwuqi_url +"HzsCaigou.do";
                List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
                requestParams.add(new BasicNameValuePair("m", "save"));
                requestParams.add(new BasicNameValuePair("wpzt", wpztidStr));
                requestParams.add(new BasicNameValuePair("wllb", wllbidStr));
                requestParams.add(new BasicNameValuePair("kxly", kxlyidStr));
                requestParams.add(new BasicNameValuePair("khmc", khmcidStr));
                requestParams.add(new BasicNameValuePair("fkzt", fkztidStr));
                requestParams.add(new BasicNameValuePair("photo", upImagePathStr));
                requestParams.add(new BasicNameValuePair("cgsl", cgslEdit.getText().toString()));
                requestParams.add(new BasicNameValuePair("zje", zjineEdit.getText().toString()));
                requestParams.add(new BasicNameValuePair("fkje", fkjineEdit.getText().toString()));
                requestParams.add(new BasicNameValuePair("remark", bzEdit.getText().toString()));
                requestParams.add(new BasicNameValuePair("riqi", timeBu.getText().toString()));
                requestParams.add(new BasicNameValuePair("u", uid));
                MyLog.e("tag", "-----"+upImagePathStr);
                HttpPostRequest httpRequest = new HttpPostRequest(NongShiAnPaiXQCaiGouLingLiaoActivity.this);
                String result = httpRequest.httpPostRequest(url, requestParams);
                MyLog.e("tag","结果:"+result);
                // Any of these failures ends the submit chain, including when photos were already
                // uploaded.
                if (result == null || result.length() == 0) {
                    handler_pfail.sendEmptyMessage(2);
                    return;
                }
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String resStatus=jsonObject.getString("ztm");
                    if(resStatus.equals("0")){
                        handler_xxsuccess.sendEmptyMessage(4);
                    }else{
                        Message msg=new Message();
                        msg.obj=jsonObject.getString("ztm");
                        handler_xxfail.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler_pfail.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * 上传图片
     */
    private void uploadImage( final String zhaopianPath) {
        // Uploads one photo on a worker thread. The reply "重新上传" means failure. Success is a reply
        // with exactly one comma, whose second part is the server path. arg1 is the photo's
        // position in imageList plus one, found by comparing the path against entries 0 to 3 in
        // order. For example, with three photos, uploading imageList.get(1) gives arg1 2, and
        // handler_psucc then uploads index 2.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String actionUrl=fuwuqi_url+"FileUploadServlet";
                String res = UploadImageUtil.uploadFile(new File(zhaopianPath),actionUrl);
                MyLog.e("tag", "res:"+res);
                if(res.equals("重新上传")){
                    handler_pfail.sendEmptyMessage(2);
                }else{
                    // A reply with no comma or with more than one comma splits into other than two
                    // parts and is treated as a failed upload.
                    String[] arr=res.split(",");
                    if(arr.length==2){
                        Message ms=new Message();
                        ms.obj=res;
                        if(zhaopianPath.equals(imageList.get(0))){
                            ms.arg1=1;
                        }else if(zhaopianPath.equals(imageList.get(1))){
                            ms.arg1=2;
                        }else if(zhaopianPath.equals(imageList.get(2))){
                            ms.arg1=3;
                        }else if(zhaopianPath.equals(imageList.get(3))){
                            ms.arg1=4;
                        }
                        handler_psucc.sendMessage(ms);
                    }else{
                        handler_pfail.sendEmptyMessage(2);
                    }
                }
            }
        }).start();
    }

    /**
     * 获取各选择项的数据
     */
    private void httpXZData() {
        // Fetches the choice data with a GET request. A null or empty reply, or a JSON error,
        // returns silently, so the lists stay empty and no message is shown. The lists are filled
        // here on the worker thread and read later by onClick on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = fuwuqi_url +"HzsCaigou.do?m=xuanze&u="+uid;
                HttpGetRequest httpRequest = new HttpGetRequest(NongShiAnPaiXQCaiGouLingLiaoActivity.this);
                String result = httpRequest.httpGetRequest(url);
                MyLog.e("tag", "结果:"+result);
                if (result == null || result.length() == 0) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String ztm=jsonObject.getString("ztm");
                    if(ztm.equals("0")){
                        JSONArray wllbArray=jsonObject.getJSONArray("leibie");
                        JSONArray kxlyArray=jsonObject.getJSONArray("laiyuan");
                        JSONArray khmcArray=jsonObject.getJSONArray("kehu");

                        // Each element of "kehu", "leibie" and "laiyuan" needs a "name" string and
                        // an integer "id", which is stored as text. A missing key throws and stops
                        // parsing, leaving any lists already filled in place and the rest empty or
                        // partial.
                        for(int i=0;i<khmcArray.length();i++){
                            JSONObject js=khmcArray.getJSONObject(i);
                            khmcList.add(js.getString("name"));
                            khmcidList.add(""+js.getInt("id"));
                        }

                        for(int i=0;i<wllbArray.length();i++){
                            JSONObject js=wllbArray.getJSONObject(i);
                            wllbList.add(js.getString("name"));
                            wllbidList.add(""+js.getInt("id"));
                        }
                        for(int i=0;i<kxlyArray.length();i++){
                            JSONObject js=kxlyArray.getJSONObject(i);
                            kxlyList.add(js.getString("name"));
                            kxlyidList.add(""+js.getInt("id"));
                        }

                        // Goods status and payment status are fixed here, with ids 1 and 2, and 1
                        // to 3, lined up with the names by index. They are added only when the
                        // server reply succeeds.
                        wpztList.add("直接领用");
                        wpztList.add("回社入库");
                        wpztidList.add("1");
                        wpztidList.add("2");
                        fkztList.add("未付款");
                        fkztList.add("部分付款");
                        fkztList.add("已清");
                        fkztidList.add("1");
                        fkztidList.add("2");
                        fkztidList.add("3");
                        handler_xzsucc.sendEmptyMessage(0);
                    }else{
                        Message msg=new Message();
                        msg.obj=ztm;
                        handler_xzfail.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Runs on the main thread after the choices load. It only hides the cover and spinner, because
     * the lists were already filled by the worker.
     */
    private Handler handler_xzsucc=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
        }
    };
    /**
     * Shows the server's non-zero "ztm" when choice loading fails.
     */
    private Handler handler_xzfail=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String ztm=(String) msg.obj;
            Toast.makeText(NongShiAnPaiXQCaiGouLingLiaoActivity.this,"请求失败,返回ztm为"+ztm,Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Ends the submit chain on any failed upload or post by hiding the cover. A retry starts again
     * from the first photo, and the first-photo branch of handler_psucc overwrites upImagePathStr,
     * so paths from the failed try are not kept.
     */
    private Handler handler_pfail=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(NongShiAnPaiXQCaiGouLingLiaoActivity.this,"上传失败,请重新上传",Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Drives the photo chain one step per message. arg1 1 starts the path string, and higher
     * values append a comma and the new path. The next photo is uploaded while imageList holds
     * more, otherwise the form is posted. With two photos: arg1 1 stores "A" and uploads index 1,
     * then arg1 2 makes "A,B" and posts, since the size of 2 is not more than 2.
     */
    private Handler handler_psucc=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String result= (String) msg.obj;
            String[] arr=result.split(",");
            if(msg.arg1==1){
                upImagePathStr=arr[1];
                if(imageList.size()>1){
                    uploadImage(imageList.get(1));
                }else{
                    httpUpJiBenData();
                }
            }else if(msg.arg1==2){
                upImagePathStr=upImagePathStr+","+arr[1];
                if(imageList.size()>2){
                    uploadImage(imageList.get(2));
                }else{
                    httpUpJiBenData();
                }
            }else if(msg.arg1==3){
                upImagePathStr=upImagePathStr+","+arr[1];
                if(imageList.size()>3){
                    uploadImage(imageList.get(3));
                }else{
                    httpUpJiBenData();
                }
            }else if(msg.arg1==4){
                upImagePathStr=upImagePathStr+","+arr[1];
                httpUpJiBenData();
            }
        }
    };

    /**
     * The post reached the server but was refused. The form stays filled so it can be sent again.
     */
    private Handler handler_xxfail=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String ztm=(String) msg.obj;
            Toast.makeText(NongShiAnPaiXQCaiGouLingLiaoActivity.this, "上传失败,ztm为"+ztm, Toast.LENGTH_SHORT).show();
        }};

    /**
     * On success only the cover is cleared and a toast shown. The form keeps its values and the
     * activity stays open.
     */
    private Handler handler_xxsuccess=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(NongShiAnPaiXQCaiGouLingLiaoActivity.this, "上传成功", Toast.LENGTH_LONG).show();
        }};

    /*
     * 拍照完成之后返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Any RESULT_OK is taken as the photo from the last launch. The file is decoded at reduced
        // size, then written back over itself as a JPEG at quality 70, so the later upload sends
        // the smaller file. If decoding gives null, nothing is added.
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            // The photo lives on external storage, so nothing is read unless it is mounted.
            if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                Toast.makeText(NongShiAnPaiXQCaiGouLingLiaoActivity.this,"sd卡不存在", Toast.LENGTH_LONG).show();
                return;
            }
            String fileName = camera_path+ "/" + photo_name;
            Bitmap bitmap=compressImageFromFile(fileName);//压缩
            if (bitmap == null) {
                return;
            }
            File file = new File(camera_path);
            if (!file.exists()) {

                file.mkdir();
            }
            File file1 = new File(file,photo_name);
            BufferedOutputStream os;
            try {
                //压缩
                os = new BufferedOutputStream(new FileOutputStream(file1));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, os);
                os.flush();
                os.close();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The slot is chosen from the photo count before this photo is added: count 0 fills
            // the first thumbnail, up to count 3 for the fourth. The camera button blocks a fifth
            // photo, so no other count reaches here.
            switch(imageList.size()){
                case 0:
                    imageView1.setVisibility(View.VISIBLE);
                    bitmap1=bitmap;
                    imageView1.setImageBitmap(bitmap);
                    break;
                case 1:
                    imageView2.setVisibility(View.VISIBLE);
                    bitmap2=bitmap;
                    imageView2.setImageBitmap(bitmap);
                    break;
                case 2:
                    imageView3.setVisibility(View.VISIBLE);
                    bitmap3=bitmap;
                    imageView3.setImageBitmap(bitmap);
                    break;
                case 3:
                    imageView4.setVisibility(View.VISIBLE);
                    bitmap4=bitmap;
                    imageView4.setImageBitmap(bitmap);
                    break;
            }
            // Adding the path after the switch keeps each path's index equal to its thumbnail slot
            // minus one.
            imageList.add(camera_path + "/" + photo_name);

        }
    }

    /**
     * 图片压缩
     * @param filename  原始图片的路径
     * @return  压缩后的图片
     */
    private Bitmap compressImageFromFile(String filename) {
        // Decodes in two passes. The first reads only the size, and the second decodes pixels at a
        // sampling rate picked from that size. It returns null on a file error and passes on
        // whatever decodeStream returns.
        try {
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;//只读边,不读内容
            // This pass only fills outWidth and outHeight. If the file can't be decoded they are
            // -1, which makes both ratios 0 and leads to the fallback of 3.
            BitmapFactory.decodeFile(filename, newOpts);

            int be = 3;//be=1表示不缩放
            // Portrait images compare height to 640 and width to 480, landscape images the other
            // way round, and the smaller ratio wins. The division is integer, so it truncates
            // before Math.ceil runs. For a 3000-wide, 4000-tall photo, 4000/640 is 6 and 3000/480
            // is 6, so the sample size is 6. For a 400-wide, 300-tall image, 300/480 is 0, so the
            // fallback of 3 is used.
            if (newOpts.outHeight > newOpts.outWidth) {//如果高度高的话根据高度固定大小缩放
                be = (int) Math.ceil(newOpts.outHeight / 640);
                int be2 = (int) Math.ceil(newOpts.outWidth / 480);
                if (be > be2) {
                    be = be2;
                }
            } else {
                be = (int) Math.ceil(newOpts.outHeight / 480);
                int be2 = (int) Math.ceil(newOpts.outWidth / 640);
                if (be > be2) {
                    be = be2;
                }
            }
            if (be > 0) {
                // The decoder may round a sample size down to a power of two, so 6 can end up
                // decoding at 1/4 scale.
                newOpts.inSampleSize = be;//设置采样率
            } else {
                newOpts.inSampleSize = 3;

            }

            // RGB_565 uses two bytes per pixel instead of four, which halves the bitmap's memory.
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            newOpts.inPurgeable = true;// 同时设置才会有效
            newOpts.inInputShareable = true;//当系统内存不够时候图片自动被回收
            newOpts.inJustDecodeBounds = false;

            // The second pass decodes real pixels now that inJustDecodeBounds is off.
            FileInputStream stream = new FileInputStream(filename);
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, newOpts);
            stream.close();


            return bitmap;

        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Toggles one row's checked flag. Several rows may be checked here, and the confirm button
     * rejects more than one.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if(clickLsit.get(position)==true){
            clickLsit.set(position, false);
        }else{
            clickLsit.set(position, true);
        }
        duoxuanAdapter.notifyDataSetChanged();
    }


    // 网络连接可用
    public boolean isNetConnected(Context context) {
        // Returns false for a null context or when no network is active. It returns true only when
        // the active network reports both connected and available.
        boolean isNet = false;
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            isNet = activeNetwork != null && activeNetwork.isConnected();
            if (isNet) {
                isNet = activeNetwork.isAvailable();
            }
        }
        return isNet;
    }

}
