/*
 * Collects and submits a listing for a used farm machine: text fields, two bottom-sheet pickers, a
 * date dialog, a region chosen in another activity, and one photo from the camera or gallery. The
 * category options are fetched from the server in onCreate. The usage-duration options are fixed
 * in code. Both live in bean lists whose select flags are the only record of the user's choice.
 * Submitting validates the form, shows a dimmed overlay with a progress bar, uploads the photo on
 * a worker thread and then posts the listing as JSON on another worker thread. Results return
 * through Handler fields that update the UI, report errors or close the activity.
 */
package com.dalterix.zhihuinongji;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dalterix.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.torrolor.other.MyLog;
import com.torrolor.other.SelectPicPopupWindow;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.adapter.SheHuiHuaSingleSelectDialogListAdapter;
import com.dalterix.bean.SheHuiHuaSelectListBean;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.bean.IdNameBean;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.HttpPostNewRequest;
import com.dalterix.other.PublicClass;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FaBuErShouNongJiActivity extends BaseWhiteStatusActivity implements View.OnClickListener{

    private ImageView blackImage;
    private TextView text_leixing;
    private ImageView image_lxjt;
    private EditText et_pinpai;//农机品牌
    private EditText et_guige_xinghao;//规格型号
    private EditText et_jiage;//出售价格
    private EditText et_faburen;//发布人
    private EditText et_phone;//联系电话
    private TextView tv_goumaishijian;//购买时间
    private TextView tv_shiyongshichang;//使用时长
    private TextView tv_cheliangweizhi;//车辆位置
    private EditText et_chekuangmiaoshu;//车况描述
    private LinearLayout ll_photo;
    private ImageView iv_selected_photo;
    private ImageView shanchu_image;//删除照片用  tianbaoshuju_image1_shan
    private RelativeLayout rl_tupianxianshi;//图片显示布局
    private Button bu_tj;
    private EditText et_shangpinmiaoshu;
    private View blackView;
    private ProgressBar proBar;

    private LinearLayout bttomalertlayout;
    private ImageView bottomalertquxiaoimage;
    private TextView bottomalerttitle;
    private RecyclerView bottomalertrv;

    //图片上传用
    private String fuwuqi_url;//服务器地址
    /**
     * Folder for camera shots on external storage; paizhaofun creates it before starting the
     * camera, and onActivityResult reads and rewrites the photo inside it.
     */
    private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";
    /**
     * Set by paizhaofun just before the camera starts and read again when the camera result
     * arrives, so it must not change in between.
     */
    private String photo_name;
    /**
     * Local file path of the chosen photo; an empty value blocks submitting with the "choose a
     * photo" toast.
     */
    private String imagePath = "";
    /**
     * Server path returned by the upload; while it is non-empty, submit skips uploading and posts
     * this value as img, and only the delete button clears it.
     */
    private String upImagePath = "";

    /**
     * One adapter serves both pickers; showBottomAlert swaps in whichever list is being shown.
     */
    private SheHuiHuaSingleSelectDialogListAdapter selectAdapter;
    /**
     * Filled from the server by getNongJiPinMu; each bean's select flag marks the chosen category,
     * whose id is submitted.
     */
    private List<SheHuiHuaSelectListBean> mSelectDataNongJiPinMu;
    private List<SheHuiHuaSelectListBean> mSelectDataShiYongShiChang;


    //农机品目信息
    private String nongjipinmuId;

    //图片上传后，返回上传图片名称
    private Handler handler_pfail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Upload failed: removes the overlay and progress bar so the form is usable again;
            // upImagePath is still empty, so the next submit uploads again.
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(FaBuErShouNongJiActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Built with no Looper argument while the activity is constructed, so this handler and the
     * others here run their messages on the main thread, where the views may be touched.
     */
    private Handler handler_psucc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String sucdata = (String) msg.obj;
            // uploadImage only forwards replies that split into exactly two parts, so the second
            // part (b in "a,b") becomes the stored server path; a reply without a comma would be
            // kept whole.
            if (sucdata.contains(",")) {
                String[] data = sucdata.split(",");
                upImagePath = data[1]; //图片保存路径 data[0], 网络地址 data[1]
            } else {
                upImagePath = sucdata;
            }

            // The overlay stays up here because the listing is posted right away with the new
            // path.
            httpTiJiao();
        }
    };

    //服务器返回为空
    private Handler handler_null = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reached when the submit reply is empty or its JSON cannot be read as expected.
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(FaBuErShouNongJiActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
        }
    };
    private Handler handler_fail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shows the server's own message carried in msg.obj; upImagePath is kept, so a retry
            // posts again without re-uploading the photo.
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String data = (String) msg.obj;
            Toast.makeText(FaBuErShouNongJiActivity.this, data, Toast.LENGTH_LONG).show();
        }
    };
    private Handler handler_suc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only a reply with code 200 reaches here, and the form closes.
            Toast.makeText(FaBuErShouNongJiActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            finish();
        }
    };


    // 为弹出窗口实现监听类 图片用
    private SelectPicPopupWindow menuWindow;
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // Given to SelectPicPopupWindow. It dismisses the popup first, then starts the camera or
        // the gallery depending on which button was clicked; any other id does nothing.
        public void onClick(View v) {
            menuWindow.dismiss();
            int i=v.getId();
            if (i == R.id.btn_take_photo) {
                paizhaofun();
            } else if (i == R.id.btn_pick_photo) {
                xiangcefun();
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView; here it also comes before
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erhsounongji_fabu);

        PublicClass pubclass = new PublicClass();
        fuwuqi_url = PublicClass.DHFUWUQI;


        blackImage = (ImageView) findViewById(R.id.fabuzhongzidonghai_fanhui);
        TextView tv_main=findViewById(R.id.tv_title);
        String gaojiao=getIntent().getStringExtra("title");
        // The heading is "发布" followed by whatever title the starting intent passed.
        tv_main.setText("发布"+gaojiao);

        text_leixing = (TextView) findViewById(R.id.fabuzhongzidonghai_leixingtextview);
        tv_goumaishijian = (TextView) findViewById(R.id.tv_goumaishijian);
        tv_shiyongshichang = (TextView) findViewById(R.id.tv_shiyongshichang);
        tv_cheliangweizhi = (TextView) findViewById(R.id.tv_cheliangweizhi);

        image_lxjt = (ImageView) findViewById(R.id.fabuzhongzidonghai_leixingimageview);

        et_pinpai = (EditText) findViewById(R.id.et_pinpai);
        et_guige_xinghao = (EditText) findViewById(R.id.et_guige_xinghao);
        et_jiage = (EditText) findViewById(R.id.et_jiage);
        et_faburen = (EditText) findViewById(R.id.et_faburen);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_chekuangmiaoshu = (EditText) findViewById(R.id.et_chekuangmiaoshu);

        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        iv_selected_photo = (ImageView) findViewById(R.id.iv_selected_photo);
        shanchu_image = (ImageView) findViewById(R.id.tianbaoshuju_image1_shan);
        rl_tupianxianshi = (RelativeLayout) findViewById(R.id.rl_tupianxianshi);

        bu_tj = (Button) findViewById(R.id.fabuzhongzidonghai_tijiaobutton);
        et_shangpinmiaoshu = (EditText) findViewById(R.id.et_shangpinmiaoshu);


        blackView =  findViewById(R.id.blackview);
        proBar = (ProgressBar) findViewById(R.id.probar);

        bttomalertlayout = (LinearLayout) findViewById(R.id.bttomalertlayout);
        bottomalertquxiaoimage = (ImageView) findViewById(R.id.bottomalertquxiaoimage);
        bottomalerttitle = (TextView) findViewById(R.id.bottomalerttitle);
        bottomalertrv = (RecyclerView) findViewById(R.id.bottomalertrv);

        // Taps on the sheet body and its cancel icon come here; the body falls to the default
        // case, and the icon closes the sheet.
        bttomalertlayout.setOnClickListener(this);
        bottomalertquxiaoimage.setOnClickListener(this);

        // One RecyclerView shows both pickers, with a transparent divider between rows.
        bottomalertrv.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration did = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        did.setDrawable(getResources().getDrawable(R.drawable.rv_divider_trans));
        bottomalertrv.addItemDecoration(did);
        selectAdapter = new SheHuiHuaSingleSelectDialogListAdapter();
        bottomalertrv.setAdapter(selectAdapter);


        mSelectDataNongJiPinMu = new ArrayList<>();
        mSelectDataShiYongShiChang = new ArrayList<>();
        // Fixed usage-duration choices; the selected name is written to tv_shiyongshichang and
        // submitted as useTime.
        mSelectDataShiYongShiChang.add(new SheHuiHuaSelectListBean("500小时以内"));
        mSelectDataShiYongShiChang.add(new SheHuiHuaSelectListBean("500-1000小时"));
        mSelectDataShiYongShiChang.add(new SheHuiHuaSelectListBean("1000-2000小时"));
        mSelectDataShiYongShiChang.add(new SheHuiHuaSelectListBean("2000小时以上"));




        blackImage.setOnClickListener(this);
        text_leixing.setOnClickListener(this);
        tv_goumaishijian.setOnClickListener(this);
        tv_shiyongshichang.setOnClickListener(this);
        image_lxjt.setOnClickListener(this);
        ll_photo.setOnClickListener(this);
        shanchu_image.setOnClickListener(this);
        tv_cheliangweizhi.setOnClickListener(this);
        // The overlay is clickable, so it also takes taps meant for views underneath while it is
        // visible.
        blackView.setOnClickListener(this);
        bu_tj.setOnClickListener(this);



        // Without a network the categories are never fetched, so the category sheet opens empty
        // and submitting stops at the category check.
        if (!isNetConnected(FaBuErShouNongJiActivity.this)) {
            Toast.makeText(FaBuErShouNongJiActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        getNongJiPinMu();


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fabuzhongzidonghai_fanhui:
                finish();
                break;
            case R.id.fabuzhongzidonghai_leixingtextview://农机类型

                // The overlay and sheet are shown first; showBottomAlert then fills the sheet with
                // the category list and binds taps to text_leixing.
                blackView.setVisibility(View.VISIBLE);
                bttomalertlayout.setVisibility(View.VISIBLE);
                showBottomAlert(true, text_leixing, mSelectDataNongJiPinMu);

                break;
            case R.id.tv_shiyongshichang:
                blackView.setVisibility(View.VISIBLE);
                bttomalertlayout.setVisibility(View.VISIBLE);
                showBottomAlert(true, tv_shiyongshichang, mSelectDataShiYongShiChang);
                break;
            case R.id.blackview:
                // The overlay is also shown during submission without the sheet; taps then do
                // nothing, so only a result handler can clear it.
                if (bttomalertlayout.getVisibility() == View.VISIBLE) {
                    blackView.setVisibility(View.GONE);
                    bttomalertlayout.setVisibility(View.GONE);
                }
                break;
            case R.id.bottomalertquxiaoimage:
                blackView.setVisibility(View.GONE);
                bttomalertlayout.setVisibility(View.GONE);
                break;
            case R.id.tv_goumaishijian:
                // The dialog opens on today's date.
                Calendar cal=Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DATE);

                DatePickerDialog.OnDateSetListener listener=new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The month from the dialog is zero-based, so index 2 is shown as 3;
                        // values are not zero-padded, giving a y-M-d string that is later sent as
                        // buyDate.
                        tv_goumaishijian.setText(year+"-"+(month+1)+"-"+dayOfMonth);
                    }
                };

                DatePickerDialog dpd=new DatePickerDialog(this,0,listener,year,month,day);

                dpd.show();
                break;
            case R.id.tv_cheliangweizhi:
                Intent intent_shijianxianze = new Intent(FaBuErShouNongJiActivity.this, XuanZeDiQuActivity.class);
                // XuanZeDiQuActivity must finish with result code 12 for onActivityResult to read
                // the region.
                startActivityForResult(intent_shijianxianze, 12);
                break;
            case R.id.ll_photo:
                // A new popup is built on each tap and kept in menuWindow so itemsOnClick can
                // dismiss it.
                menuWindow = new SelectPicPopupWindow(FaBuErShouNongJiActivity.this, itemsOnClick);
                //设置弹出窗口的位置，并显示
                menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.tianbaoshuju_image1_shan:
                // Both paths are cleared, so the next photo must be chosen again and will be
                // uploaded again.
                imagePath ="";
                upImagePath = "";
                iv_selected_photo.setImageBitmap(null);
                System.gc();
                rl_tupianxianshi.setVisibility(View.GONE);
                ll_photo.setVisibility(View.VISIBLE);
                break;
            case R.id.fabuzhongzidonghai_tijiaobutton:

                if (!isNetConnected(FaBuErShouNongJiActivity.this)) {
                    Toast.makeText(FaBuErShouNongJiActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reset, then set to the id of the selected category; if several beans were
                // flagged, the last one in the list wins.
                nongjipinmuId="";
                for (int i=0;i<mSelectDataNongJiPinMu.size();i++){
                    if(mSelectDataNongJiPinMu.get(i).isSelect()){
                        nongjipinmuId=mSelectDataNongJiPinMu.get(i).getId();
                    }
                }
                if (TextUtils.isEmpty(nongjipinmuId)){
                    Toast.makeText(this, "请选择农机品目", Toast.LENGTH_SHORT).show();
                    return;
                }
                // These views are filled only by the date dialog and the bottom sheet, so empty
                // text means nothing was picked.
                if (TextUtils.isEmpty(tv_goumaishijian.getText().toString())){
                    Toast.makeText(this, "请选择购买时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(tv_shiyongshichang.getText().toString())){
                    Toast.makeText(this, "请选择使用时长", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only zero length is rejected, so text made of spaces passes; neither description
                // field is checked.
                if (et_pinpai.getText().toString().length()==0) {
                    Toast.makeText(FaBuErShouNongJiActivity.this, "请输入品牌", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (et_guige_xinghao.getText().toString().length()==0) {
                    Toast.makeText(FaBuErShouNongJiActivity.this, "请输入规格型号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (et_jiage.getText().toString().length()==0) {
                    Toast.makeText(FaBuErShouNongJiActivity.this, "请输入出售价格", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (et_faburen.getText().toString().length()==0) {
                    Toast.makeText(FaBuErShouNongJiActivity.this, "请输入发布人", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (et_phone.getText().toString().length()==0) {
                    Toast.makeText(FaBuErShouNongJiActivity.this, "请输入联系电话", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(imagePath)) {
                    Toast.makeText(FaBuErShouNongJiActivity.this, "请选择照片", Toast.LENGTH_LONG).show();
                    return;
                }
                // The overlay stays visible until one of the result handlers hides it.
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);


                // A photo already uploaded by an earlier attempt is reused and not sent again.
                if (TextUtils.isEmpty(upImagePath)) {
                    uploadImage();
                } else {
                    httpTiJiao();
                }

                break;

            default:
                break;
        }


    }

    /**
     * Binds the shared sheet to datas. A tap flips that item's select flag; in single-select mode
     * it clears every other flag, then writes the comma-joined names of all selected items into
     * showTextView. Tapping the selected item again clears it and empties the text. Flags live in
     * the beans, so the choice is still shown the next time the sheet opens. The listener is
     * replaced on each call, so taps act on the latest list and view.
     */
    private void showBottomAlert(boolean isSingleSelect,final TextView showTextView,final List<SheHuiHuaSelectListBean> datas){
        selectAdapter.setNewData(datas);
        selectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The flag is written through both the adapter's data and datas, so both hold the
                // same state whether or not they are the same list.
                boolean isSelect = datas.get(position).isSelect();
                ((SheHuiHuaSelectListBean) adapter.getData().get(position)).setSelect(!isSelect);
                datas.get(position).setSelect(!isSelect);
                selectAdapter.notifyItemChanged(position);
                String selectName="";
                // Example in multi-select mode with A and C selected: the loop gives "A,C"; in
                // single-select mode at most one name survives.
                for (int i=0;i<datas.size();i++){
                    if (isSingleSelect) {
                        if (i != position && datas.get(i).isSelect()) {
                            ((SheHuiHuaSelectListBean) adapter.getData().get(i)).setSelect(false);
                            datas.get(i).setSelect(false);
                            selectAdapter.notifyItemChanged(i);
                        }
                    }
                    if (datas.get(i).isSelect()) {
                        if (TextUtils.isEmpty(selectName)) {
                            selectName = datas.get(i).getName();
                        } else {
                            selectName = selectName + "," + datas.get(i).getName();
                        }
                    }
                }
                showTextView.setText(selectName);
            }
        });
        // Redraws the whole list so the swapped-in data and its current flags appear.
        selectAdapter.notifyDataSetChanged();


    }

    /**
     * Requests categories with type=2 and appends each one, unselected, to mSelectDataNongJiPinMu;
     * onCreate is the only caller here. A code other than 200, an empty data string or any parse
     * exception leaves the list as it was, and the loading indicator is hidden in every path.
     */
    private void getNongJiPinMu() {
        LoadingUtil.show(FaBuErShouNongJiActivity.this);
        OkGoUtils.normalRequestGet(PublicClass.NONGJI_PINMU + "?type=2", FaBuErShouNongJiActivity.this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    if (json.optInt("code") == 200) {
                        if ("".equals(json.optString("data"))) {
                            LoadingUtil.hideSuccess("暂无数据");
                        } else {
                            // The data field is a JSON array string that Gson turns into id/name
                            // beans; the id becomes the category submitted later.
                            List<IdNameBean> list=new Gson().fromJson(json.optString("data"), new TypeToken<List<IdNameBean>>(){}.getType());
                            for (int i=0;i<list.size();i++){
                                IdNameBean singleData = list.get(i);
                                mSelectDataNongJiPinMu.add(new SheHuiHuaSelectListBean(singleData.getId(),singleData.getName(),false));
                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                LoadingUtil.hide();
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hide();
            }
        });


    }


    //调用照相机
    private void paizhaofun() {
        //下面这句指定调用相机拍照后的照片存储的路径
        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(camera_path);
        // Creates the folder, with any missing parents, so the camera has somewhere to write.
        if(!file.exists()){
            file.mkdirs();
        }
        SimpleDateFormat df=new SimpleDateFormat("yyyyMMddHHmmss");
        // The name carries a timestamp to the second, so two shots in the same second reuse one
        // file name.
        photo_name = "MT"+df.format(new Date(System.currentTimeMillis()))+".jpg";

        File imgFile = new File(file, photo_name);
        int degree = 0;
        intent1.putExtra("orientation", degree);
        // With EXTRA_OUTPUT the camera writes the full image to this file; the result arrives with
        // request code 102.
        intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
        startActivityForResult(intent1, 102);
    }

    //调用相册
    private void xiangcefun() {
        // Any image type from a picker; the result arrives with request code 103 and a content
        // Uri.
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, 103);
    }


    private void uploadImage() {
        // Runs on a worker thread because the upload is a blocking network call; results reach the
        // UI only through the handlers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String ttttt = fuwuqi_url + "api/common/upload/image";
                String res = UploadImageUtil.uploadFile(new File(imagePath), ttttt);
                MyLog.e("tag", "res:" + res);
                // Success means the reply splits into exactly two comma-separated parts; the retry
                // marker and any other shape count as failure.
                if(res.equals("重新上传")){
                    handler_pfail.sendEmptyMessage(2);
                }else if (res.split(",").length==2) {
                    Message msg=new Message();
                    msg.obj=res;
                    handler_psucc.sendMessage(msg);
                }else{
                    handler_pfail.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    //添加商品
    private void httpTiJiao() {
        // Posts the listing on a worker thread and reports back through handler_suc, handler_fail
        // or handler_null.
        new Thread(new Runnable() {//开启一个子线程进行网络动作，主线程用于更新UI
            @Override
            public void run() {

                String url = fuwuqi_url + "api/user/nongji/new/release";

                try {

                   JSONObject object=new JSONObject();
                   // img is the server path from the upload and category is the selected id. The
                   // other values are the text exactly as shown, so buyDate keeps the picker's
                   // y-M-d form and carArea the joined region names.
                   object.put("img",upImagePath);
                   object.put("brand",et_pinpai.getText().toString());
                   object.put("model",et_guige_xinghao.getText().toString());
                   object.put("price",et_jiage.getText().toString());
                   object.put("description",et_chekuangmiaoshu.getText().toString());
                   object.put("postPerson",et_faburen.getText().toString());
                   object.put("postPhone",et_phone.getText().toString());
                   object.put("category",nongjipinmuId);
                   object.put("buyDate",tv_goumaishijian.getText().toString());
                   object.put("useTime",tv_shiyongshichang.getText().toString());
                   object.put("carArea",tv_cheliangweizhi.getText().toString());

                    HttpPostNewRequest request = new HttpPostNewRequest(FaBuErShouNongJiActivity.this);
                    String resultJson = request.httpPostRequest(url, object);
                    MyLog.e("tag", "结果:" + resultJson);
                    // An empty or null reply is shown as a server error and keeps upImagePath for
                    // a retry.
                    if(resultJson==null || resultJson.length()==0){
                        handler_null.sendEmptyMessage(0);
                    }else{
                        JSONObject resultObj = new JSONObject(resultJson);
                        // Only a code field equal to 200 counts as success. Otherwise the message
                        // field is shown; if that field is missing, getString throws and the catch
                        // reports the generic server error.
                        if (resultObj.has("code") && resultObj.getInt("code") == 200) {
                            handler_suc.sendEmptyMessage(1);
                        } else {
                            Message msg = new Message();
                            msg.obj = resultObj.getString("message");
                            handler_fail.sendMessage(msg);
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    handler_null.sendEmptyMessage(0);
                }

            }
        }).start();
    }






    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The region result needs both request code and result code 12; the five names are joined
        // with no separator.
        if(requestCode==12&&resultCode==12){


            String strsheng=data.getStringExtra("sheng");
            String strshi=data.getStringExtra("shi");
            String strxian=data.getStringExtra("xian");
            String strxiang=data.getStringExtra("xiang");
            String strcun=data.getStringExtra("cun");

            tv_cheliangweizhi.setText(strsheng+strshi+strxian+strxiang+strcun);

            return;
        }

        // Handles camera and gallery results only; a cancelled pick leaves the current photo as it
        // is.
        if(resultCode == RESULT_OK){

            Bitmap bitmap = null;
            Bitmap dstbmp = null;

            if(requestCode == 103){//选择相册中图片
                getContentResolver();
                //照片的原始资源地址
                Uri originalUri = data.getData();
                // Queries the content Uri for its DATA column to get a file path; a missing column
                // or null path ends the method with no change.
                Cursor cursor = this.getContentResolver().query(originalUri, null, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    //图片文件路径
                    int lie = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    String imgNo = lie < 0 ? null : cursor.getString(lie);
                    cursor.close();

                    // Decodes a reduced copy for the preview only; the file itself is not changed
                    // in this branch.
                    bitmap = imgNo == null ? null : compressImageFromFile(imgNo);
                    if (bitmap == null) {
                        return;
                    }
                    // Keeps a mutable RGB_565 copy for display and recycles the decoded original
                    // at once to free its memory.
                    dstbmp = bitmap.copy(Bitmap.Config.RGB_565, true);
                    if(!bitmap.isRecycled()){
                        bitmap.recycle();
                        System.gc();
                    }

                    // The gallery path points at the original file, so the upload sends that file
                    // rather than the reduced preview.
                    imagePath = imgNo;
                }

            }else if(requestCode == 102){//拍照
                String status = Environment.getExternalStorageState();
                // The camera file lives on external storage, so nothing is read unless it is
                // mounted.
                if (status.equals(Environment.MEDIA_MOUNTED)) {//判断是否有SD卡

                    // Reads the photo the camera wrote to the path built in paizhaofun.
                    bitmap = compressImageFromFile(camera_path + "/" + photo_name);
                    if (bitmap == null) {
                        return;
                    }
                    dstbmp = bitmap.copy(Bitmap.Config.RGB_565, true);

                    if(!bitmap.isRecycled()){
                        bitmap.recycle();
                        System.gc();
                    }


                    // The reduced copy is re-encoded as JPEG at quality 70 over the camera file,
                    // so the upload sends this smaller version.
                    File f = new File(camera_path);
                    if (!f.exists()) {
                        f.mkdir();
                    }
                    File file = new File(f, photo_name);
                    BufferedOutputStream bos = null;
                    try {
                        bos = new BufferedOutputStream(new FileOutputStream(file));
                        dstbmp.compress(Bitmap.CompressFormat.JPEG, 70, bos);//将图片压缩到流中

                        bos.flush();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed whether or not compressing succeeded; failures are
                        // only printed.
                        if (bos != null) {
                            try {
                                bos.close();//输出
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    imagePath = camera_path + "/" + photo_name;


                } else {
                    Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
                    return;
                }

            }

            // Clears the old bitmap before setting the new one, then swaps the add-photo button
            // for the preview with its delete icon.
            iv_selected_photo.setImageBitmap(null);
            iv_selected_photo.setImageBitmap(dstbmp);
            ll_photo.setVisibility(View.GONE);
            rl_tupianxianshi.setVisibility(View.VISIBLE);
            System.gc();
            MyLog.e("tag", "照片的路径:" + imagePath);
            if(bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
                System.gc();
            }
        }

    }

    //按图片宽高计算采样率，压缩读取图片
    private Bitmap compressImageFromFile(String srcPath) {
        // The first pass reads only the size. The sample size is the smaller of two ratios that
        // compare the long side with 640 and the short side with 480.
        try {

            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;//只读边,不读内容
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

            int ww;
            int hh;
            int be = 0;
            // The division is on ints, so it rounds down before Math.ceil sees it: a 3000×4000
            // portrait gives hh = 4000/640 = 6 and ww = 3000/480 = 6, so be = 6.
            if (newOpts.outHeight > newOpts.outWidth) {
                hh = (int) Math.ceil(newOpts.outHeight / (640));
                ww = (int) Math.ceil(newOpts.outWidth / (480));
            } else {
                hh = (int) Math.ceil(newOpts.outHeight / (480));
                ww = (int) Math.ceil(newOpts.outWidth / (640));
            }
            be = (hh >= ww ? ww : hh);

            MyLog.e("tag", "压缩比率:" + be);
            // be is 0 whenever either side is under its limit, for example a 600px-wide landscape
            // image. In that case the image is decoded at full size instead.
            if (be > 0) {
                newOpts.inSampleSize = be;
            } else {
                newOpts.inSampleSize = 1;
            }
            // RGB_565 uses two bytes per pixel, half of the default ARGB_8888.
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            newOpts.inPurgeable = true;
            newOpts.inInputShareable = true;
            newOpts.inJustDecodeBounds = false;
            // The second pass decodes the pixels from a fresh stream with the sample size chosen
            // above.
            FileInputStream  is = new FileInputStream(srcPath);
            Bitmap bmp = BitmapFactory.decodeStream(is, null, newOpts);
            is.close();
            return bmp;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null when the file cannot be opened or read; both callers then return without
        // changing the photo.
        return null;
    }

    /**
     * 判断当前是否有网络连接
     */
    public boolean isNetConnected(Context context) {
        // Returns true only when a context is given, an active network exists, and it reports both
        // connected and available.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return info.isAvailable();
            }
        }
        return false;
    }
}
