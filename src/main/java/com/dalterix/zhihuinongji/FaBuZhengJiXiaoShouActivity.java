/*
 * Runs a form screen for publishing a machinery-for-sale listing: a category picker in a bottom
 * sheet, a region picker screen, a single photo from the camera or the album, and a submit that
 * uploads the photo and then posts the listing. The category list is fetched once when the screen
 * opens and stored as beans whose select flags are read back at submit time. Submission is a
 * chain: validate fields on the main thread, upload the photo on a background thread, take the
 * returned path in a Handler, then post the listing JSON on another thread, whose Handlers report
 * the outcome. imagePath and upImagePath are the shared state that decide whether a photo exists
 * and whether it still needs uploading.
 */
package com.dalterix.zhihuinongji;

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
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener registered in onCreate, so onClick dispatches on view id;
 * blocking network work runs on plain threads and returns to the UI through the Handler fields
 * below.
 */
public class FaBuZhengJiXiaoShouActivity extends BaseWhiteStatusActivity implements View.OnClickListener {
    private ImageView blackImage;
    private TextView text_leixing;
    private TextView tv_cheliangweizhi;
    private ImageView image_lxjt;
    private EditText et_pinpai;
    private EditText et_guige_xinghao;
    private EditText et_jiage;
    private EditText et_butiejine;
    private EditText et_shengchanchangjia;
    private EditText et_faburen;
    private EditText et_phone;
    private LinearLayout ll_photo;
    private ImageView iv_selected_photo;
    private ImageView shanchu_image;
    private RelativeLayout rl_tupianxianshi;

    private Button bu_tj;
    /**
     * The bottom sheet and blackView are shown and hidden together as the category picker.
     */
    private LinearLayout bttomalertlayout;
    private ImageView bottomalertquxiaoimage;
    private TextView bottomalerttitle;
    private RecyclerView bottomalertrv;
    private SheHuiHuaSingleSelectDialogListAdapter selectAdapter;
    /**
     * Filled once by getNongJiPinMu; each bean's select flag is the only record of the chosen
     * category until submit scans it.
     */
    private List<SheHuiHuaSelectListBean> mSelectDataNongJiPinMu;

    private EditText et_shangpinmiaoshu;

    private SelectPicPopupWindow menuWindow; // 选择图片弹出框
    /**
     * Directory where the camera writes its photo and where the downsampled copy is written back
     * under the same name.
     */
    private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";
    /**
     * Set by paizhaofun before the camera starts, and read in onActivityResult to locate the photo
     * the camera wrote.
     */
    private String photo_name;// 拍照的命名
    /**
     * Local path of the chosen photo; empty means no photo, and submit stops with a prompt.
     */
    private String imagePath = "";
    /**
     * Value returned by the upload for the current photo; empty means it still has to be uploaded.
     * It survives a failed listing post, so a retry skips the upload.
     */
    private String upImagePath = "";
    private View blackView;
    private ProgressBar proBar;

    /**
     * Written on the main thread during submit before any worker thread starts, then read by the
     * thread in httpTiJiao.
     */
    private String nongjipinmuId;
    /**
     * Endpoint paths such as "api/common/upload/image" are appended with no separator, so this
     * base must end with a slash.
     */
    private String fuwuqi_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhengjixiaoshou_fabu);
        PublicClass mPublicClass = new PublicClass();
        fuwuqi_url = mPublicClass.DHFUWUQI;

        blackImage = (ImageView) findViewById(R.id.fabuzhongzidonghai_fanhui);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        String title = getIntent().getStringExtra("title");
        // The heading is "发布" followed by the "title" extra passed by the caller.
        tv_title.setText("发布" + title);
        text_leixing = (TextView) findViewById(R.id.fabuzhongzidonghai_leixingtextview);
        tv_cheliangweizhi = (TextView) findViewById(R.id.tv_cheliangweizhi);
        image_lxjt = (ImageView) findViewById(R.id.fabuzhongzidonghai_leixingimageview);
        et_pinpai = (EditText) findViewById(R.id.et_pinpai);
        et_guige_xinghao = (EditText) findViewById(R.id.et_guige_xinghao);
        et_jiage = (EditText) findViewById(R.id.et_jiage);
        et_butiejine = (EditText) findViewById(R.id.et_butiejine);
        et_shengchanchangjia = (EditText) findViewById(R.id.et_shengchanchangjia);
        et_faburen = (EditText) findViewById(R.id.et_faburen);
        et_phone = (EditText) findViewById(R.id.et_phone);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        iv_selected_photo = (ImageView) findViewById(R.id.iv_selected_photo);
        shanchu_image = (ImageView) findViewById(R.id.tianbaoshuju_image1_shan);
        rl_tupianxianshi = (RelativeLayout) findViewById(R.id.rl_tupianxianshi);
        bu_tj = (Button) findViewById(R.id.fabuzhongzidonghai_tijiaobutton);
        et_shangpinmiaoshu = (EditText) findViewById(R.id.et_shangpinmiaoshu);
        blackView = findViewById(R.id.blackview);
        proBar = (ProgressBar) findViewById(R.id.probar);

        bttomalertlayout = (LinearLayout) findViewById(R.id.bttomalertlayout);
        bottomalertquxiaoimage = (ImageView) findViewById(R.id.bottomalertquxiaoimage);
        bottomalerttitle = (TextView) findViewById(R.id.bottomalerttitle);
        bottomalertrv = (RecyclerView) findViewById(R.id.bottomalertrv);
        // Taps on the sheet itself fall to the default branch of onClick and do nothing, so they
        // don't close the picker.
        bttomalertlayout.setOnClickListener(this);
        bottomalertquxiaoimage.setOnClickListener(this);
        bottomalertrv.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider_zjxs = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // A transparent divider drawable gives spacing between rows rather than a visible line.
        divider_zjxs.setDrawable(getResources().getDrawable(R.drawable.rv_divider_trans));
        bottomalertrv.addItemDecoration(divider_zjxs);
        selectAdapter = new SheHuiHuaSingleSelectDialogListAdapter();
        bottomalertrv.setAdapter(selectAdapter);
        mSelectDataNongJiPinMu = new ArrayList<>();


        blackImage.setOnClickListener(this);
        text_leixing.setOnClickListener(this);
        image_lxjt.setOnClickListener(this);
        ll_photo.setOnClickListener(this);
        shanchu_image.setOnClickListener(this);
        tv_cheliangweizhi.setOnClickListener(this);
        blackView.setOnClickListener(this);
        bu_tj.setOnClickListener(this);


        // This is the only place the category list is loaded; opened without a network, the list
        // stays empty and every submit stops at the category check.
        boolean network = isNetConnected(FaBuZhengJiXiaoShouActivity.this);
        if (!network) {
            Toast.makeText(FaBuZhengJiXiaoShouActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            getNongJiPinMu();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.fabuzhongzidonghai_fanhui:
                finish();
                break;
            case R.id.fabuzhongzidonghai_leixingtextview:
                blackView.setVisibility(View.VISIBLE);
                bttomalertlayout.setVisibility(View.VISIBLE);
                // Single-select mode, so at most one category is marked at a time.
                showBottomAlert(true, text_leixing, mSelectDataNongJiPinMu);
                break;
            case R.id.ll_photo:
                // 点击图片的点击事件
                // 实例化SelectPicPopupWindow
                menuWindow = new SelectPicPopupWindow(FaBuZhengJiXiaoShouActivity.this, itemsOnClick); // 实例化
                menuWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0); // 显示
                break;
            case R.id.tianbaoshuju_image1_shan: // 点击删除图片
                // Clearing imagePath makes the submit check ask for a photo again, and clearing
                // upImagePath makes the next submit upload the newly chosen photo.
                imagePath = "";
                upImagePath = "";
                iv_selected_photo.setImageBitmap(null);
                System.gc();
                rl_tupianxianshi.setVisibility(View.GONE);
                ll_photo.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_cheliangweizhi:
                // Request code 12; onActivityResult accepts the result only when the result code
                // is also 12.
                intent = new Intent(FaBuZhengJiXiaoShouActivity.this, XuanZeDiQuActivity.class);
                startActivityForResult(intent, 12);
                break;
            case R.id.blackview:
                // Closes the picker only when it is open; while a submit is running the sheet is
                // hidden, so tapping blackView does nothing.
                if (bttomalertlayout.getVisibility() == View.VISIBLE) {
                    blackView.setVisibility(View.GONE);
                    bttomalertlayout.setVisibility(View.GONE);
                }
                break;
            case R.id.bottomalertquxiaoimage:
                blackView.setVisibility(View.GONE);
                bttomalertlayout.setVisibility(View.GONE);
                break;
            case R.id.fabuzhongzidonghai_tijiaobutton:
                boolean network = isNetConnected(FaBuZhengJiXiaoShouActivity.this);
                if (!network) {
                    Toast.makeText(FaBuZhengJiXiaoShouActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                } else {
                    // Reset before scanning so a deselected category is not sent; if several were
                    // marked the last one would win, but single-select mode leaves at most one.
                    nongjipinmuId = "";
                    for (int i = 0; i < mSelectDataNongJiPinMu.size(); i++) {
                        if (mSelectDataNongJiPinMu.get(i).isSelect()) {
                            nongjipinmuId = mSelectDataNongJiPinMu.get(i).getId();
                        }
                    }

                    // Checks run in order and only the first missing item is reported, e.g. brand
                    // filled but model empty shows just the model prompt. The region text is not
                    // among the checks.
                    if (TextUtils.isEmpty(nongjipinmuId)) {
                        Toast.makeText(FaBuZhengJiXiaoShouActivity.this, "请选择农机品目", Toast.LENGTH_SHORT).show();
                    } else if (et_pinpai.getText().toString().length() == 0) {
                        Toast.makeText(FaBuZhengJiXiaoShouActivity.this, "请输入品牌", Toast.LENGTH_SHORT).show();
                    } else if (et_guige_xinghao.getText().toString().length() == 0) {
                        Toast.makeText(FaBuZhengJiXiaoShouActivity.this, "请输入规格型号", Toast.LENGTH_SHORT).show();
                    } else if (et_jiage.getText().toString().length() == 0) {
                        Toast.makeText(FaBuZhengJiXiaoShouActivity.this, "请输入出售价格", Toast.LENGTH_SHORT).show();
                    } else if (et_butiejine.getText().toString().length() == 0) {
                        Toast.makeText(FaBuZhengJiXiaoShouActivity.this, "请输入补贴金额", Toast.LENGTH_SHORT).show();
                    } else if (et_shengchanchangjia.getText().toString().length() == 0) {
                        Toast.makeText(FaBuZhengJiXiaoShouActivity.this, "请输入生产厂家", Toast.LENGTH_SHORT).show();
                    } else if (et_faburen.getText().toString().length() == 0) {
                        Toast.makeText(FaBuZhengJiXiaoShouActivity.this, "请输入发布人", Toast.LENGTH_SHORT).show();
                    } else if (et_phone.getText().toString().length() == 0) {
                        Toast.makeText(FaBuZhengJiXiaoShouActivity.this, "请输入联系电话", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(imagePath)) {
                        Toast.makeText(FaBuZhengJiXiaoShouActivity.this, "请选择照片", Toast.LENGTH_LONG).show();
                    } else {
                        // The progress overlay stays up until one of the Handlers hides it.
                        blackView.setVisibility(View.VISIBLE);
                        proBar.setVisibility(View.VISIBLE);
                        // Example: a first submit uploads the photo but the listing post fails;
                        // upImagePath keeps the uploaded value, so the next tap goes straight to
                        // httpTiJiao.
                        if (TextUtils.isEmpty(upImagePath)) {
                            uploadImage();
                        } else {
                            httpTiJiao();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Binds the list to the sheet and installs a fresh item listener on each open, replacing the
     * one from the previous open. A tap toggles the item, in single-select mode clears every other
     * marked item, then rebuilds the comma-joined names of marked items into showTextView. Example
     * with A, B, C where B is marked: tapping C clears B and sets the text to "C"; tapping C again
     * clears it and the text becomes empty.
     */
    private void showBottomAlert(final boolean isSingleSelect, final TextView showTextView, final List<SheHuiHuaSelectListBean> datas) {
        selectAdapter.setNewData(datas);
        selectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The flag is read before toggling so the new state is its inverse.
                boolean isSelect = datas.get(position).isSelect();
                ((SheHuiHuaSelectListBean) adapter.getData().get(position)).setSelect(!isSelect);
                // Both the adapter's data and the passed list are updated so they agree whether or
                // not they are the same list object.
                datas.get(position).setSelect(!isSelect);
                selectAdapter.notifyItemChanged(position);

                String ids = "";
                for (int i = 0; i < datas.size(); i++) {
                    if (isSingleSelect) {
                        if (i != position) {
                            if (datas.get(i).isSelect()) {
                                ((SheHuiHuaSelectListBean) adapter.getData().get(i)).setSelect(false);
                                datas.get(i).setSelect(false);
                                selectAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                    // Names are collected after the clearing step, so the text reflects the final
                    // selection.
                    if (datas.get(i).isSelect()) {
                        if (TextUtils.isEmpty(ids)) {
                            ids = datas.get(i).getName();
                        } else {
                            ids = ids + "," + datas.get(i).getName();
                        }
                    }
                }
                showTextView.setText(ids);
            }
        });
        selectAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the categories with type=1 while a loading dialog shows. On code 200 with non-empty
     * data, the JSON array is parsed into id/name beans and appended unselected; a non-200 code or
     * a parse error leaves the list as it was.
     */
    private void getNongJiPinMu() {
        LoadingUtil.show(FaBuZhengJiXiaoShouActivity.this);

        String url = PublicClass.NONGJI_PINMU + "?type=1";
        OkGoUtils.normalRequestGet(url, FaBuZhengJiXiaoShouActivity.this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject obj = new JSONObject(response.body());
                    if (obj.optInt("code") == 200) {
                        // An empty data string shows "暂无数据" instead of parsing.
                        if ("".equals(obj.optString("data"))) {
                            LoadingUtil.hideSuccess("暂无数据");
                        } else {
                            Gson gson = new Gson();
                            List<IdNameBean> caijixinxiList = gson.fromJson(obj.optString("data"), new TypeToken<List<IdNameBean>>() {
                            }.getType());
                            for (int i = 0; i < caijixinxiList.size(); i++) {
                                IdNameBean data = caijixinxiList.get(i);
                                mSelectDataNongJiPinMu.add(new SheHuiHuaSelectListBean(data.getId(), data.getName(), false));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after both the empty-data branch and a caught parse error, so the
                // loading dialog is dismissed on every success path.
                LoadingUtil.hide();
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hide();
            }
        });
    }

    /**
     * Ensures the directory exists, names the file after the current time, and passes its Uri as
     * EXTRA_OUTPUT so the camera writes the full image there; the result arrives under request
     * code 102.
     */
    private void paizhaofun() {
        // 这段是直接跳去系统拍照程序
        Intent textIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File fPath = new File(camera_path);
        if (!fPath.exists()) {
            fPath.mkdirs();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        photo_name = "MT" + format.format(date) + ".jpg";// 格式：MTyyyyMMddHHmmss.jpg
        File tmpFile = new File(fPath, photo_name);
        textIntent.putExtra("orientation", 0);// 设置相机旋转度数
        textIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile));
        startActivityForResult(textIntent, 102);
    }

    /**
     * Opens an image picker; the result arrives under request code 103 with the picked content Uri
     * in the Intent data.
     */
    private void xiangcefun() {
        // 这段是跳去选择相册的程序
        Intent textIntent2 = new Intent(Intent.ACTION_PICK, null);
        textIntent2.setType("image/*");
        startActivityForResult(textIntent2, 103);
    }


    /**
     * Uploads imagePath on a background thread because the call blocks on the network. A reply of
     * "重新上传" is a failure; any other reply must split into exactly two comma-separated parts, so
     * "a,b" succeeds while "a" or "a,b,c" fails.
     */
    private void uploadImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String ip = fuwuqi_url + "api/common/upload/image";
                String res = UploadImageUtil.uploadFile(new File(imagePath), ip);
                MyLog.e("tag", "res:" + res);
                if (res.equals("重新上传")) {
                    handler_pfail.sendEmptyMessage(2);
                    // 上传失败
                } else {
                    String[] resArr = res.split(",");
                    if (resArr.length == 2) {
                        // The whole reply travels to the main thread, where handler_psucc extracts
                        // the part it keeps.
                        Message msgmsg = new Message();
                        msgmsg.obj = res;
                        handler_psucc.sendMessage(msgmsg);
                    } else {
                        handler_pfail.sendEmptyMessage(2);
                    }
                }
            }
        }).start();
    }

    /**
     * Created while the activity is constructed on the main thread, so messages are handled on the
     * main looper and can touch views. upImagePath stays empty, so the next submit uploads again.
     */
    private Handler handler_pfail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(FaBuZhengJiXiaoShouActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Keeps the text after the comma, e.g. "x,y" stores "y", then starts the listing post, which
     * must follow the upload because the post sends upImagePath.
     */
    private Handler handler_psucc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String value = (String) msg.obj;
            // 上传成功
            if (value.contains(",")) {
                String[] valueArr = value.split(",");
                upImagePath = valueArr[1];
            } else {
                upImagePath = value;
            }
            // 再链接网络，上传图片id
            httpTiJiao();
        }
    };

    /**
     * Builds the listing JSON from the form, the chosen category id, the region text and
     * upImagePath, and posts it on a background thread. An empty or null reply or a JSON error
     * goes to handler_null, code 200 to handler_suc, and any other code to handler_fail with the
     * server's message.
     */
    private void httpTiJiao() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = fuwuqi_url + "api/nongji/new/release";
                try {
                    JSONObject jsonobj = new JSONObject();
                    jsonobj.put("img", upImagePath);
                    jsonobj.put("brand", et_pinpai.getText().toString());
                    jsonobj.put("model", et_guige_xinghao.getText().toString());
                    jsonobj.put("price", et_jiage.getText().toString());
                    jsonobj.put("subsidy", et_butiejine.getText().toString());
                    jsonobj.put("factory", et_shengchanchangjia.getText().toString());
                    jsonobj.put("postPerson", et_faburen.getText().toString());
                    jsonobj.put("postPhone", et_phone.getText().toString());
                    jsonobj.put("category", nongjipinmuId);
                    // The region is sent as the text shown on screen, which onActivityResult
                    // builds from the picker's parts.
                    jsonobj.put("carArea", tv_cheliangweizhi.getText().toString());
                    HttpPostNewRequest request = new HttpPostNewRequest(FaBuZhengJiXiaoShouActivity.this);
                    String res_result = request.httpPostRequest(url, jsonobj);
                    MyLog.e("tag", "结果:" + res_result);
                    if (res_result == null || res_result.length() == 0) {// 连接异常
                        handler_null.sendEmptyMessage(0);
                        return;
                    }
                    JSONObject responseobj = new JSONObject(res_result);
                    // The has check keeps a reply without "code" on the failure branch instead of
                    // throwing.
                    if (responseobj.has("code") && responseobj.getInt("code") == 200) {// 请求成功
                        handler_suc.sendEmptyMessage(1);
                    } else {
                        Message msgmsgFail = new Message();
                        // A failure reply with no "message" throws here, and the catch below
                        // reports it as a server error.
                        msgmsgFail.obj = responseobj.getString("message");
                        handler_fail.sendMessage(msgmsgFail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler_null.sendEmptyMessage(0);
                }
            }
        }).start();

    }

    /**
     * Hides the overlay and shows a generic server error; upImagePath is untouched, so a retry
     * posts again without re-uploading.
     */
    private Handler handler_null = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast toast = Toast.makeText(FaBuZhengJiXiaoShouActivity.this, "服务器异常", Toast.LENGTH_LONG);
            toast.show();
        }
    };

    /**
     * A successful post closes the screen after the toast is shown.
     */
    private Handler handler_suc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(FaBuZhengJiXiaoShouActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            finish();
        }
    };

    /**
     * Shows the server's message for a rejected post; the form stays filled for another attempt.
     */
    private Handler handler_fail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String jieguo = (String) msg.obj;
            Toast toast = Toast.makeText(FaBuZhengJiXiaoShouActivity.this, jieguo, Toast.LENGTH_LONG);
            toast.show();
        }
    };

    /**
     * The popup is dismissed first so it is gone when the camera or album screen returns.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    paizhaofun();
                    break;
                case R.id.btn_pick_photo:
                    xiangcefun();
                    break;
            }
        }
    };

    /**
     * Handles three results: region picker (12), camera (102) and album (103). Both photo paths
     * end by storing imagePath, clearing upImagePath and showing a downsampled preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Region results need result code 12 as well as request code 12; other results fall to the
        // photo branch.
        if (requestCode == 12 && resultCode == 12) {
            String sheng = data.getStringExtra("sheng");
            String shi = data.getStringExtra("shi");
            String xian = data.getStringExtra("xian");
            String xiang = data.getStringExtra("xiang");
            String cun = data.getStringExtra("cun");
            // The five parts are joined with no separator, from province down to village.
            tv_cheliangweizhi.setText(sheng + shi + xian + xiang + cun);
        } else {
            if (resultCode == RESULT_OK) {// -1
                Bitmap bm = null;
                Bitmap newBm = null;
                if (requestCode == 102) {// 相机拍照
                    String state = Environment.getExternalStorageState();
                    // Without mounted external storage the camera file can't be read, so the photo
                    // is rejected.
                    if (state.equals(Environment.MEDIA_MOUNTED)) {
                        bm = compressImageFromFile(camera_path + "/" + photo_name);
                        // A missing or undecodable camera file leaves the previous photo and paths
                        // unchanged.
                        if (bm == null) {
                            return;
                        }
                        // A mutable RGB_565 copy is kept for display and saving, and the source
                        // bitmap is released at once.
                        newBm = bm.copy(Bitmap.Config.RGB_565, true);
                        // 释放原图内存
                        if (!bm.isRecycled()) {
                            bm.recycle();
                            System.gc();
                        }
                        File f = new File(camera_path);
                        if (!f.exists()) {
                            f.mkdir();
                        }
                        // Writing to the same name replaces the full camera image with this
                        // downsampled JPEG at quality 70, so the upload sends the smaller file.
                        File file = new File(f, photo_name);
                        BufferedOutputStream bos = null;
                        try {
                            bos = new BufferedOutputStream(new FileOutputStream(file));
                            newBm.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                            bos.flush();
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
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
                        imagePath = camera_path + "/" + photo_name;
                    } else {
                        Toast.makeText(FaBuZhengJiXiaoShouActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (requestCode == 103) {// 相册选择
                    Uri ori_uri = data.getData();
                    Cursor cursor;
                    // The content Uri is queried for its DATA column to get a filesystem path that
                    // UploadImageUtil can open; a missing column yields null and the prompt below.
                    cursor = getContentResolver().query(ori_uri, null, null, null, null);
                    String path = "";
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int lie = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        path = lie < 0 ? null : cursor.getString(lie);
                        cursor.close();
                        bm = TextUtils.isEmpty(path) ? null : compressImageFromFile(path);
                        if (bm == null) {
                            Toast.makeText(FaBuZhengJiXiaoShouActivity.this, "请选择照片", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        newBm = bm.copy(Bitmap.Config.RGB_565, true);
                        // 释放原图内存
                        if (!bm.isRecycled()) {
                            bm.recycle();
                            System.gc();
                        }
                        // Album photos are not rewritten; only the preview is downsampled, and the
                        // original file is what gets uploaded.
                        imagePath = path;
                    } else {
                        return;
                    }
                }
                // A new photo makes any earlier upload stale, so the next submit uploads again.
                upImagePath = "";
                iv_selected_photo.setImageBitmap(null);
                iv_selected_photo.setImageBitmap(newBm);
                ll_photo.setVisibility(View.GONE);
                rl_tupianxianshi.setVisibility(View.VISIBLE);
                System.gc();
                MyLog.e("tag", "照片的路径:" + imagePath);
                // bm was already recycled in the camera and album branches; the isRecycled check
                // stops a second recycle.
                if (!bm.isRecycled()) {
                    bm.recycle();
                    System.gc();
                }
            }
        }
    }

    /**
     * Decodes twice: first only the bounds to choose a sample size, then the pixels at that size
     * in RGB_565. Returns null when the file can't be opened or decoded.
     */
    private Bitmap compressImageFromFile(String imageFile) {
        Bitmap btp = null;
        try {
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;// 只读边,不读内容
            // With inJustDecodeBounds set, no bitmap is returned; only outWidth and outHeight are
            // filled in.
            BitmapFactory.decodeFile(imageFile, newOpts);
            // 图片实际高度宽度
            int heightSize = newOpts.outHeight;
            int widthSize = newOpts.outWidth;
            int heightScale;
            int widthScale;
            int be;
            // 根据宽高比压缩图片
            if (heightSize > widthSize) {// 图片垂直拍摄
                // The division is on ints, so a 3000x4000 portrait gives 4000/640 = 6 and 3000/480
                // = 6, and Math.ceil leaves both at 6.
                heightScale = (int) Math.ceil(heightSize / 640);
                widthScale = (int) Math.ceil(widthSize / 480);
            } else {// 图片水平拍摄
                heightScale = (int) Math.ceil(heightSize / 480);
                widthScale = (int) Math.ceil(widthSize / 640);
            }
            // The smaller ratio wins so neither side shrinks much below its bound; e.g. a
            // 1920x1080 landscape gives height 1080/480 = 2 and width 1920/640 = 3, so be is 2,
            // roughly 960x540.
            if (heightScale >= widthScale)
                be = widthScale;
            else
                be = heightScale;

            MyLog.e("tag", "压缩比率:" + be);
            // A scale of 0 means one side is already under its bound, and the image is decoded at
            // full size instead. A file that cannot be decoded reports -1 for both sizes and also
            // lands here.
            if (be > 0) {
                newOpts.inSampleSize = be;
            } else {
                newOpts.inSampleSize = 1;
            }
            // RGB_565 uses two bytes per pixel with no alpha, half of ARGB_8888.
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            newOpts.inPurgeable = true;
            newOpts.inInputShareable = true;
            newOpts.inJustDecodeBounds = false;

            FileInputStream inputStream;
            // The second pass reads from a fresh stream, using the sample size chosen above.
            inputStream = new FileInputStream(imageFile);

            // The result is null if the file is missing or cannot be decoded, and callers then
            // keep the current photo.
            btp = BitmapFactory.decodeStream(inputStream, null, newOpts);
            // 这时候的bitmap不是原图，而是压缩完的图片

            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return btp;
    }

    /**
     * Returns true only when the context is non-null and there is an active network that reports
     * itself both connected and available.
     */
    public boolean isNetConnected(Context context) {
        boolean result = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = cm.getActiveNetworkInfo();
            if (net != null && net.isConnected()) {
                if (net.isAvailable()) {
                    result = true;
                }
            }
        }
        return result;
    }
}
