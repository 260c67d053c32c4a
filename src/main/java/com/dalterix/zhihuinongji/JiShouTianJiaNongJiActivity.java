/*
 * Shows a form that adds a farm machine record, or edits one when the launching intent carries a
 * JSON "bean", and submits it as JSON to one of four endpoints. onCreate wires the views,
 * pre-fills an edit from the bean and starts the category load, which fills parallel name, id and
 * flag lists indexed by category position. The job-ability dialog reads those lists and appends
 * ids to xzdlidList and xzxlidList. A camera or gallery pick puts a local path in imageArr, and
 * submitting uploads that file before httpTiJiao posts the form. Background threads report back
 * through Handlers, which hide the blackView and proBar overlay and show toasts.
 */
package com.dalterix.zhihuinongji;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.dalterix.R;
import com.google.gson.Gson;
import com.torrolor.other.MyLog;
import com.torrolor.other.SelectPicPopupWindow;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.adapter.AddZuoYeDiQuLieBiaoBaseAdapter;
import com.dalterix.adapter.AddZuoYeNengLiLieBiaoBaseAdapter;
import com.dalterix.adapter.ZhaoNongHuoLiebIaoZYLXXuanZeLieBiaoBaseAdapter;
import com.dalterix.adapter.ZhaoNongHuoLiebIaoZYZLXuanZeLieBiaoBaseAdapter;
import com.dalterix.http.bean.NongJiXiangQingBean;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.HttpGetNewRequest;
import com.dalterix.other.HttpPostNewRequest;
import com.dalterix.other.PublicClass;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加农机
 */
public class JiShouTianJiaNongJiActivity extends BaseWhiteStatusActivity implements OnClickListener, OnItemClickListener {
    private ImageView blackImage;
    private TextView tv_biaoti;
    private EditText edit_pinpai, edit_mingcheng, edit_fukuan, edit_mali;
    private ImageView njzpImage;
    private ListView zynlListView;
    private LinearLayout addZYNLLinear;
    private ListView zydqListView;
    private LinearLayout addZYDQLinear;
    private EditText edit_beizhu;
    private Button bu_queren;    // 提交审核
    /**
     * Slot in imageArr and upImageArr that the next picked photo fills. The photo view sets it to
     * 0, and both arrays have a single slot.
     */
    private int index;
    /**
     * Job-ability rows shown in zynlListView, each in the form "category---sub,sub".
     * removeNengLiIds parses this form to find the ids to drop.
     */
    private List<String> zynlList = new ArrayList<String>();
    /**
     * Job-area rows. httpTiJiao joins them with ";" into "jobArea", and onCreate splits an edited
     * record's area on ";".
     */
    private List<String> zydqList = new ArrayList<String>();
    private ZhaoNongHuoLiebIaoZYLXXuanZeLieBiaoBaseAdapter xzzylxAdapter;
    private ZhaoNongHuoLiebIaoZYZLXuanZeLieBiaoBaseAdapter xzzyzlAdapter;
    /**
     * xzzylxList, xzzylxbzList, xzzyzlList and xzzyzlbzList are the dialog's working copies. Each
     * opening of the dialog refills them from the master lists below, so ticks made in the dialog
     * never reach the master flag lists.
     */
    private List<String> xzzylxList = new ArrayList<String>();
    private List<Boolean> xzzylxbzList = new ArrayList<Boolean>();
    private List<String> xzzyzlList = new ArrayList<String>();
    private List<Boolean> xzzyzlbzList = new ArrayList<Boolean>();
    /**
     * lxList, lxidList and lxbzList are parallel by category position and are filled only by
     * httpDaLeiXiaoLei. lxbzList starts with true only for categories named in an edited record.
     */
    private List<String> lxList = new ArrayList<String>();
    private List<Integer> lxidList = new ArrayList<Integer>();
    private List<Boolean> lxbzList = new ArrayList<Boolean>();
    /**
     * Each category gets one inner list in xlList, xlidList and xlbzList, which is empty when the
     * category has no "child" array, so index i here always matches index i in lxList.
     */
    private List<List<String>> xlList = new ArrayList<List<String>>();
    private List<List<Integer>> xlidList = new ArrayList<List<Integer>>();
    private List<List<Boolean>> xlbzList = new ArrayList<List<Boolean>>();
    private LinearLayout xzlxLinear;
    private ImageView xzlxqxImage, xzlxqrImage;
    private ListView xzzylxListView, xzzyzlListView;
    private SelectPicPopupWindow menuWindow;
    private String fuwuqi_url;
    private AddZuoYeNengLiLieBiaoBaseAdapter zynlAdapter;
    private View blackView;
    private ProgressBar proBar;
    private AddZuoYeDiQuLieBiaoBaseAdapter zydqAdapter;
    /**
     * Set by paizhaofun before the camera starts, so onActivityResult can find the captured file.
     */
    private String photo_name;// 存放相机拍摄的照片名称
    private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";// 相机照片的保存路径
    /**
     * Local path of a newly picked photo. "" means no new photo, and the submit check and the
     * upload search both test for it.
     */
    private String[] imageArr = {""};
    /**
     * Server-side photo path. It comes either from an edited record's bean or from the second
     * comma field of an upload reply, and httpTiJiao sends it as "photo".
     */
    private String[] upImageArr = {""};
    /**
     * Position of the photo being uploaded. It is reset to 0 by each new pick and set to 1 once
     * the upload succeeds, so a repeated submit skips uploading again.
     */
    private int upindex = 0;
    /**
     * Read from the "type" intent extra, which defaults to 1. httpTiJiao uses it to choose between
     * the two add URLs and between the two edit URLs.
     */
    private int type = 1;                // 1 使用普通接口,否则使用简易版接口
    /**
     * Category ids (xzdlidList) and subcategory ids (xzxlidList) sent as "moduleIdArray" and
     * "cropTypeArray". They are seeded by the category load when editing and changed by the
     * dialog's confirm and by row deletion.
     */
    private List<Integer> xzdlidList = new ArrayList<Integer>();
    private List<Integer> xzxlidList = new ArrayList<Integer>();
    private NongJiXiangQingBean mNongJiXiangQingBean;
    /**
     * Names taken from an edited record's jobAbility. mXiaoLeiNames also holds each row's category
     * name ahead of its subcategory names. The category load matches against these names to
     * pre-tick entries.
     */
    private ArrayList<String> mDaleiNames;
    private ArrayList<String> mXiaoLeiNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, or the window feature cannot be
        // applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jishoutianjianongji);
        PublicClass publicClass = new PublicClass();
        fuwuqi_url = PublicClass.DHFUWUQI;
        blackImage = findViewById(R.id.tianjianongji_fanhui);
        tv_biaoti = findViewById(R.id.tianjianongji_biaoti);
        tv_biaoti.setText("添加农机");
        edit_pinpai = findViewById(R.id.tianjianongji_pinpaiedit);
        edit_mingcheng = findViewById(R.id.tianjianongji_mingchengedit);
        edit_fukuan = findViewById(R.id.tianjianongji_fukuanedit);
        edit_mali = findViewById(R.id.tianjianongji_maliedit);
        njzpImage = findViewById(R.id.tianjianongji_nongjizhaopianimageview);
        zynlListView = findViewById(R.id.tianjianongji_zuoyenenglilistview);
        addZYNLLinear = findViewById(R.id.tianjianongji_tianjiazuoyenenglilinear);
        zydqListView = findViewById(R.id.tianjianongji_zuoyediqulistview);
        addZYDQLinear = findViewById(R.id.tianjianongji_tianjiazuoyediqulinear);
        edit_beizhu = findViewById(R.id.tianjianongji_beizhuedit);
        bu_queren = findViewById(R.id.tianjianongji_querenbutton);
        // Deleting a row removes its label text and the ids added for it from xzdlidList and
        // xzxlidList.
        zynlAdapter = new AddZuoYeNengLiLieBiaoBaseAdapter(this, zynlList, new AddZuoYeNengLiLieBiaoBaseAdapter.onClickDelete() {
            @Override
            public void onClick(int i) {
                // The row text is still needed to look up its ids, so the ids are removed before
                // the row itself.
                removeNengLiIds(zynlList.get(i));
                zynlList.remove(i);
                zynlAdapter.notifyDataSetChanged();
            }
        });
        zynlListView.setAdapter(zynlAdapter);
        // Area rows carry no ids, so deleting an area only removes its text.
        zydqAdapter = new AddZuoYeDiQuLieBiaoBaseAdapter(this, zydqList,
                new AddZuoYeNengLiLieBiaoBaseAdapter.onClickDelete() {
                    @Override
                    public void onClick(int i) {
                        zydqList.remove(i);
                        zydqAdapter.notifyDataSetChanged();
                    }
                });
        zydqListView.setAdapter(zydqAdapter);
        blackView = findViewById(R.id.blackview);
        proBar = findViewById(R.id.probar);
        xzlxLinear = findViewById(R.id.tianjianongji_alertlinearlayout);
        xzlxqxImage = findViewById(R.id.tianjianongji_alertquxiaoimage);
        xzlxqrImage = findViewById(R.id.tianjianongji_alertquedingimage);
        xzzylxListView = findViewById(R.id.tianjianongji_alertlistview1);
        xzzyzlListView = findViewById(R.id.tianjianongji_alertlistview2);
        xzzylxAdapter = new ZhaoNongHuoLiebIaoZYLXXuanZeLieBiaoBaseAdapter(this, xzzylxList, xzzylxbzList);
        xzzyzlAdapter = new ZhaoNongHuoLiebIaoZYZLXuanZeLieBiaoBaseAdapter(this, xzzyzlList, xzzyzlbzList);
        xzzylxListView.setAdapter(xzzylxAdapter);
        xzzyzlListView.setAdapter(xzzyzlAdapter);
        xzzylxListView.setOnItemClickListener(this);
        xzzyzlListView.setOnItemClickListener(this);
        blackImage.setOnClickListener(this);
        njzpImage.setOnClickListener(this);
        addZYNLLinear.setOnClickListener(this);
        addZYDQLinear.setOnClickListener(this);
        bu_queren.setOnClickListener(this);
        xzlxqxImage.setOnClickListener(this);
        xzlxqrImage.setOnClickListener(this);
        // Without a network the method returns here, before the edit pre-fill and the category
        // load. The dialog lists then stay empty for the life of the activity.
        if (!isNetConnected(JiShouTianJiaNongJiActivity.this)) {
            Toast.makeText(JiShouTianJiaNongJiActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }

        // A non-empty "bean" extra switches the form to edit mode. A non-null mNongJiXiangQingBean
        // is also what makes httpTiJiao use an edit URL and send "id".
        String bean = getIntent().getStringExtra("bean");
        type = getIntent().getIntExtra("type", 1);
        if (!TextUtils.isEmpty(bean)) {
            tv_biaoti.setText("编辑农机");
            mNongJiXiangQingBean = new Gson().fromJson(bean, NongJiXiangQingBean.class);
            edit_pinpai.setText(mNongJiXiangQingBean.getBrands());
            edit_mingcheng.setText(mNongJiXiangQingBean.getFarmMachineryName());
            edit_fukuan.setText(mNongJiXiangQingBean.getJobWidth());
            edit_mali.setText(mNongJiXiangQingBean.getHorsePower());
            //加载图片
            Glide.with(this).load(PublicClass.IMAGE_URL + mNongJiXiangQingBean.getPhoto()).into(njzpImage);
            njzpImage.setBackground(null);
            // Keeps the record's existing server photo, so submitting without a new pick posts
            // this path and does not upload anything.
            upImageArr[0] = mNongJiXiangQingBean.getPhoto();
            mDaleiNames = new ArrayList<>();
            mXiaoLeiNames = new ArrayList<>();
            // For example, jobAbility "A/x,y;B/z" gives the rows "A---x,y" and "B---z",
            // mDaleiNames [A, B] and mXiaoLeiNames [A, x, y, B, z]. Any segment that does not
            // split into exactly two parts on "/" is skipped.
            if (mNongJiXiangQingBean.getJobAbility().contains(";")) {
                String[] ssq = mNongJiXiangQingBean.getJobAbility().split(";");
                for (int i = 0; i < ssq.length; i++) {
                    String[] str = ssq[i].split("/");
                    if (str.length == 2) {
                        zynlList.add(str[0] + "---" + str[1]);
                        mDaleiNames.add(str[0]);
                        String[] xiaolei = str[1].split(",");
                        mXiaoLeiNames.add(str[0]);
                        for (int j = 0; j < xiaolei.length; j++) {
                            mXiaoLeiNames.add(xiaolei[j]);
                        }
                    }

                }
            } else if (mNongJiXiangQingBean.getJobAbility().contains("/")) {
                String[] str = mNongJiXiangQingBean.getJobAbility().split("/");
                if (str.length == 2) {
                    zynlList.add(str[0] + "---" + str[1]);
                    mDaleiNames.add(str[0]);
                    String[] xiaolei = str[1].split(",");
                    mXiaoLeiNames.add(str[0]);
                    for (int j = 0; j < xiaolei.length; j++) {
                        mXiaoLeiNames.add(xiaolei[j]);
                    }
                }
            }
            zynlListView.setVisibility(View.VISIBLE);
            zynlAdapter.notifyDataSetChanged();

            // An area value with no ";" becomes one row as it stands, even when it is empty.
            if (mNongJiXiangQingBean.getJobArea().contains(";")) {
                String[] ssq = mNongJiXiangQingBean.getJobArea().split(";");
                for (int i = 0; i < ssq.length; i++) {
                    zydqList.add(ssq[i]);
                }
            } else {
                zydqList.add(mNongJiXiangQingBean.getJobArea());
            }
            zydqListView.setVisibility(View.VISIBLE);
            zydqAdapter.notifyDataSetChanged();
            edit_beizhu.setText(mNongJiXiangQingBean.getRemark());
        }
        // Runs in add mode and in edit mode. In edit mode the pre-tick depends on mDaleiNames and
        // mXiaoLeiNames, which are filled above.
        httpDaLeiXiaoLei();
    }

    /**
     * Handles the back arrow, the photo picker, opening the job-ability dialog, the area picker,
     * submit, and the dialog's cancel and confirm buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tianjianongji_fanhui:
                finish();
                break;
            case R.id.tianjianongji_nongjizhaopianimageview:
                index = 0;
                // 实例化SelectPicPopupWindow
                menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
                // 显示窗口
                menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                        0); // 设置layout在PopupWindow中显示的位置
                break;
            case R.id.tianjianongji_tianjiazuoyenenglilinear:
                // Refills the dialog from the master lists on every opening. In edit mode the
                // first pre-ticked category comes up selected, with its subcategory flags as
                // loaded.
                xzzylxList.clear();
                xzzylxbzList.clear();
                xzzyzlList.clear();
                xzzyzlbzList.clear();
                xzzylxList.addAll(lxList);
                xzzylxbzList.addAll(lxbzList);
                if (lxbzList.contains(true)) {
                    xzzyzlList.addAll(xlList.get(lxbzList.indexOf(true)));
                    xzzyzlbzList.addAll(xlbzList.get(lxbzList.indexOf(true)));
                }
                blackView.setVisibility(View.VISIBLE);
                xzlxLinear.setVisibility(View.VISIBLE);
                xzzylxAdapter.notifyDataSetChanged();
                xzzyzlAdapter.notifyDataSetChanged();
                break;
            case R.id.tianjianongji_tianjiazuoyediqulinear:
                Intent intent = new Intent(this, XuanZeDiQuActivity.class);
                // Request code 12. onActivityResult accepts the area only when the result code is
                // also 12.
                startActivityForResult(intent, 12);
                break;
            case R.id.tianjianongji_querenbutton:            //提交申请
                // Checks run in this order, and the first failure shows its toast and stops the
                // submit without showing the overlay.
                if (!isNetConnected(JiShouTianJiaNongJiActivity.this)) {
                    Toast.makeText(JiShouTianJiaNongJiActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edit_pinpai.getText().toString().length() == 0) {
                    Toast.makeText(this, "请输入农机品牌", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edit_mingcheng.getText().toString().length() == 0) {
                    Toast.makeText(this, "请输入农机名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edit_fukuan.getText().toString().length() == 0) {
                    Toast.makeText(this, "请输入幅宽", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edit_mali.getText().toString().length() == 0) {
                    Toast.makeText(this, "请输入马力", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A photo is required: either a newly picked local file or the record's existing
                // server path.
                if (imageArr[0].equals("") && TextUtils.isEmpty(upImageArr[0])) {
                    Toast.makeText(this, "请上传农机照片", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (zynlList.size() == 0) {
                    Toast.makeText(this, "请添加作业能力", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (zydqList.size() == 0) {
                    Toast.makeText(this, "请添加作业地区", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The overlay stays up until one of the handlers hides it.
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                // Edit mode with no new pick posts the existing photo path directly.
                if (!TextUtils.isEmpty(upImageArr[0]) && TextUtils.isEmpty(imageArr[0])) {
                    httpTiJiao();
                } else {
                    // Searches from upindex for a slot with a local path. With one slot and
                    // upindex 0 after a new pick, next stops at 0 and the upload runs. After a
                    // successful upload upindex is 1, so the loop never runs, next is 1, and a
                    // repeated submit only posts the form.
                    int next;
                    for (next = upindex; next < imageArr.length; next++) {
                        if (!imageArr[next].equals("")) {
                            upindex = next;
                            break;
                        }
                    }
                    if (next == 1 || this.upindex == 1) {// 当上传的数组死循环后,代表图片都经过了上传并没有问题
                        httpTiJiao();
                    } else {//执行上传
                        uploadImage();
                    }
                }
                break;
            case R.id.tianjianongji_alertquxiaoimage:
                // Cancel clears the ticks only in the dialog's working lists, and no ids are
                // added.
                xzlxLinear.setVisibility(View.GONE);
                blackView.setVisibility(View.GONE);
                if (xzzylxbzList.indexOf(true) == -1) {
                    return;
                }
                xzzylxbzList.set(xzzylxbzList.indexOf(true), false);
                for (int i = 0; i < xzzyzlbzList.size(); i++) {
                    if (xzzyzlbzList.get(i)) {
                        xzzyzlbzList.set(i, false);
                    }
                }
                break;
            case R.id.tianjianongji_alertquedingimage:
                // Confirm needs exactly one category and at least one subcategory.
                if (!xzzylxbzList.contains(true)) {
                    Toast.makeText(this, "请选择一种作业类型", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!xzzyzlbzList.contains(true)) {
                    Toast.makeText(this, "请选择至少一种作物种类", Toast.LENGTH_LONG).show();
                    return;
                }
                // The id lists grow here and in the category load, and shrink when a row is
                // deleted. Each confirmed row appends
                // its category id and the ids of the ticked subcategories, and httpTiJiao sends
                // these lists as they are.
                xzdlidList.add(lxidList.get(xzzylxbzList.indexOf(true)));
                // For example, if category "A" sits at position 2 and the ticked subcategories are
                // x at 0 and z at 2, this adds lxidList[2], xlidList[2][0] and xlidList[2][2] and
                // builds the row "A---x,z".
                String leixing = "";
                for (int i = 0; i < xzzyzlbzList.size(); i++) {
                    if (xzzyzlbzList.get(i)) {
                        xzxlidList.add(xlidList.get(xzzylxbzList.indexOf(true)).get(i));
                        if (leixing.equals("")) {
                            leixing = xzzyzlList.get(i);
                        } else {
                            leixing = leixing + "," + xzzyzlList.get(i);
                        }
                        xzzyzlbzList.set(i, false);
                    }
                }
                xzlxLinear.setVisibility(View.GONE);
                blackView.setVisibility(View.GONE);
                // The category flag is still true here, so indexOf finds the selected category. It
                // is cleared only on the next line, and swapping the two would fail.
                zynlList.add(xzzylxList.get(xzzylxbzList.indexOf(true)) + "---" + leixing);
                xzzylxbzList.set(xzzylxbzList.indexOf(true), false);
                zynlAdapter.notifyDataSetChanged();
                zynlListView.setVisibility(View.VISIBLE);
                // Sets the list's height to the summed height of its rows, so every added row is
                // laid out.
                setListViewHeightBasedOnChildren(zynlListView);
                break;
        }

    }

    /**
     * 为弹出窗口实现监听类
     */
    private OnClickListener itemsOnClick = new OnClickListener() {
        // Dismisses the popup first, then starts the camera or the gallery according to the button
        // pressed.
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    paizhaofun();
                    break;
                case R.id.btn_pick_photo:
                    xiangcefun();
                    break;
                default:
                    break;
            }

        }

    };

    // 拍摄方法
    private void paizhaofun() {
        // The camera writes straight to a file under camera_path whose name is "MT" plus a
        // fourteen-digit timestamp plus ".jpg", passed as a file Uri. Request code 102 sends the
        // result to the camera branch of onActivityResult.
        Intent paizhao = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 将拍照下来的图片保存至制定文件夹
        File dir = new File(camera_path);
        if (!dir.exists())
            dir.mkdirs();
        // 用当前时间给图片命名
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        photo_name = "MT" + sdf.format(new Date(System.currentTimeMillis())) + ".jpg";
        // 开启摄像头
        File outfile = new File(dir, photo_name);
        paizhao.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outfile));
        paizhao.putExtra("orientation", 0);
        startActivityForResult(paizhao, 102);

    }

    // 相册选择方法
    private void xiangcefun() {
        // Request code 103 sends the picked content Uri to the gallery branch of onActivityResult.
        Intent xiangce = new Intent(Intent.ACTION_PICK);
        xiangce.setType("image/*");
        startActivityForResult(xiangce, 103);
    }

    /**
     * The first list allows a single category: a click clears the other flags and loads a fresh
     * copy of that category's subcategories, which drops ticks made under the previous category.
     * The second list toggles one subcategory on each click.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int location, long id) {
        switch (adapterView.getId()) {
            case R.id.tianjianongji_alertlistview1:
                for (int i = 0; i < xzzylxbzList.size(); i++) {
                    if (xzzylxbzList.get(i)) {
                        xzzylxbzList.set(i, false);
                    }
                }
                xzzylxbzList.set(location, true);
                xzzylxAdapter.notifyDataSetChanged();
                xzzyzlList.clear();
                xzzyzlbzList.clear();
                xzzyzlList.addAll(xlList.get(location));
                xzzyzlbzList.addAll(xlbzList.get(location));
                xzzyzlAdapter.notifyDataSetChanged();
                break;
            case R.id.tianjianongji_alertlistview2:
                if (xzzyzlbzList.get(location)) {
                    xzzyzlbzList.set(location, false);
                } else {
                    xzzyzlbzList.set(location, true);
                }
                xzzyzlAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Area results are handled first and return before any photo handling.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 12 && resultCode == 12) {// 地区返回
            String sheng = data.getStringExtra("sheng");
            String shi = data.getStringExtra("shi");
            String xian = data.getStringExtra("xian");
            String xiang = data.getStringExtra("xiang");
            String cun = data.getStringExtra("cun");
            // The five parts are joined with no separator into one area row.
            zydqList.add(sheng + shi + xian + xiang + cun);
            zydqAdapter.notifyDataSetChanged();
            zydqListView.setVisibility(View.VISIBLE);
            setListViewHeightBasedOnChildren(zydqListView);
            return;
        }
        Bitmap spbitmap = null;// 设置压缩
        // A cancelled camera or gallery pick changes nothing.
        if (resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            switch (requestCode) {
                case 102:// 经过相机处理过后
                    // When external storage is not mounted the capture is ignored and a toast is
                    // shown.
                    if (!Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        Toast.makeText(JiShouTianJiaNongJiActivity.this, "sd卡不存在",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Decodes a downsampled copy, or gets null when the file cannot be opened, in
                    // which case the result is dropped.
                    bitmap = compressImageFromFile(camera_path + "/"
                            + photo_name);// 将文件压缩
                    if (bitmap == null) {
                        return;
                    }
                    // 将文件转换为Bitmap
                    spbitmap = bitmap.copy(Config.RGB_565, true);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                        System.gc();
                    }
                    File file = new File(camera_path);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    // Overwrites the captured file with the downsampled bitmap at JPEG quality 70,
                    // so the later upload sends this smaller file. A write error is only printed,
                    // and the path is still recorded below.
                    File f = new File(file, photo_name);
                    BufferedOutputStream dos = null;
                    try {
                        dos = new BufferedOutputStream(new FileOutputStream(f));
                        spbitmap.compress(Bitmap.CompressFormat.JPEG, 70, dos);
                        dos.flush();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (dos != null) {
                            try {
                                dos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    imageArr[index] = camera_path + "/" + photo_name;
                    break;
                case 103:// 相册返回并处理
                    ContentResolver resolver = this.getContentResolver();
                    // Reads the file path from the "_data" column of the picked content. When the
                    // column is absent or the decode fails, a toast is shown and nothing changes.
                    Uri uri = data.getData();// 获得图片URI地址
                    // 上述返回uri后 可以通过ContentProvider进行操作
                    Cursor c = this.getContentResolver().query(uri, null, null,
                            null, null);// 其中的参数具体在使用时填充
                    if (c != null) {
                        c.moveToFirst();
                        int col = c.getColumnIndex("_data");
                        String b = col >= 0 ? c.getString(col) : null;// 图片文件路径
                        c.close();
                        bitmap = b == null ? null : compressImageFromFile(b);// 将文件压缩
                        if (bitmap == null) {
                            Toast.makeText(JiShouTianJiaNongJiActivity.this, "无法读取该图片",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        spbitmap = bitmap.copy(Config.RGB_565, true);
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                            System.gc();
                        }
                        // For gallery picks the original file path is kept. Only the preview is
                        // downsampled, and the upload sends the file itself.
                        imageArr[index] = b;
                    } else {
                        return;
                    }
                    break;
            }
            // Slot 0 is the only slot with a preview view.
            if (index == 0) {
                njzpImage.setImageBitmap(null);
                njzpImage.setImageBitmap(spbitmap);
                njzpImage.setBackground(null);
            }
            System.gc();
            // A new photo must be uploaded again, so the upload search restarts from slot 0.
            upindex = 0;
            MyLog.e("tag", "照片的路径:" + imageArr[index]);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
        }
    }

    // 图片上传
    private void uploadImage() {

        // Uploads the local file at imageArr[upindex] on a background thread. A reply of "重新上传",
        // or one that does not split into exactly two comma fields, goes to handler_pfail.
        // Otherwise the whole reply goes to handler_psucc.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String url = fuwuqi_url + "api/common/upload/image";
                String res = UploadImageUtil.uploadFile(new File(imageArr[upindex]),
                        url);
                MyLog.e("tag", "res:" + res);
                if (res.equals("重新上传")) {
                    handler_pfail.sendEmptyMessage(2);
                } else {
                    String[] str = res.split(",");
                    if (str.length == 2) {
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
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views. For a reply "a,b" it stores "b" as the server path of the current slot.
     * With one slot the search ends at 1, so it sets upindex to 1 and posts the form.
     */
    private Handler handler_psucc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String res = (String) msg.obj;
            String[] str = res.split(",");
            upImageArr[upindex] = str[1];
            int yushu;
            for (yushu = upindex + 1; yushu < imageArr.length; yushu++) {
                if (!imageArr[yushu].equals("")) {
                    upindex = yushu;
                    break;
                }
            }
            if (yushu == 1) {// 图片已全部上传,提交数据
                upindex = 1;
                httpTiJiao();
                return;
            }
            uploadImage();
        }

    };

    /**
     * Hides the overlay and leaves upImageArr and upindex as they were, so submitting again
     * retries the same upload.
     */
    private Handler handler_pfail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(JiShouTianJiaNongJiActivity.this, "上传失败,请重新上传",
                    Toast.LENGTH_SHORT).show();

        }

    };

    /**
     * 提交申请
     */
    private void httpTiJiao() {
        // Runs on a background thread. An edited record goes to one of the two edit URLs with its
        // "id", and a new one goes to one of the two add URLs, chosen by type.
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    String httpUrl;
                    JSONObject httpJson = new JSONObject();
                    if (mNongJiXiangQingBean != null) {
                        if (type == 1) {
                            httpUrl = PublicClass.BIANJI_NONGJI;
                        } else {
                            httpUrl = PublicClass.BIANJI_NONGJI_JIANYIBAN;
                        }
                        httpJson.put("id", mNongJiXiangQingBean.getId());
                    } else {
                        if (type == 1) {
                            httpUrl = PublicClass.NONGJI_ADD;
                        } else {
                            httpUrl = PublicClass.NONGJI_ADD_JIANYIBAN;
                        }
                    }


                    httpJson.put("brands", edit_pinpai.getText().toString());
                    httpJson.put("name", edit_mingcheng.getText().toString());
                    httpJson.put("jobWidth", edit_fukuan.getText().toString());
                    httpJson.put("horsePower", edit_mali.getText().toString());
                    // Joins area rows with ";", the same separator onCreate splits on. For
                    // example, rows P and Q give "P;Q".
                    String diqu = "";
                    for (int i = 0; i < zydqList.size(); i++) {
                        if (i == 0) {
                            diqu = zydqList.get(i);
                        } else {
                            diqu = diqu + ";" + zydqList.get(i);
                        }
                    }
                    httpJson.put("jobArea", diqu);
                    // The two id lists are sent as they stand, including any repeated ids.
                    httpJson.put("moduleIdArray", new JSONArray(xzdlidList));    //大类
                    httpJson.put("cropTypeArray", new JSONArray(xzxlidList));    //小类
                    httpJson.put("remark", edit_beizhu.getText().toString());

                    // Builds the photo value from each slot's server path, using "0" for an empty
                    // slot and ";" between slots. With one slot it is a single path or "0".
                    String zaiwutupian = "";
                    for (int i = 0; i < upImageArr.length; i++) {
                        if (i == 0) {
                            if (upImageArr[i].equals("")) {
                                zaiwutupian = "0";
                            } else {
                                zaiwutupian = upImageArr[i];
                            }
                        } else {
                            if (upImageArr[i].equals("")) {
                                zaiwutupian = zaiwutupian + ";" + "0";
                            } else {
                                zaiwutupian = zaiwutupian + ";" + upImageArr[i];
                            }
                        }
                    }
                    httpJson.put("photo", zaiwutupian);
                    HttpPostNewRequest httpPostRequest = new HttpPostNewRequest(JiShouTianJiaNongJiActivity.this);
                    String result = httpPostRequest.httpPostRequest(httpUrl, httpJson);
                    MyLog.e("tag", "结果:" + result);
                    // An empty or null reply, or a JSON error while building or reading, goes to
                    // handler_null.
                    if (result == null || result.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    // Only code 200 counts as success. Any other reply shows its "message" field,
                    // and a reply without that field throws and lands in handler_null.
                    if (jsonObject.has("code") && jsonObject.getInt("code") == 200) {
                        handler_suc.sendEmptyMessage(1);
                    } else {
                        Message msg = new Message();
                        msg.obj = jsonObject.getString("message");
                        handler_fail.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler_null.sendEmptyMessage(0);
                }

            }
        }).start();

    }

    /**
     * Shows the success toast and closes the activity.
     */
    private Handler handler_suc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(JiShouTianJiaNongJiActivity.this, "提交审核成功", Toast.LENGTH_LONG).show();
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            finish();
        }
    };

    /**
     * Hides the overlay and shows the server's message, leaving the form as it is for another try.
     */
    private Handler handler_fail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String str = (String) msg.obj;
            Toast.makeText(JiShouTianJiaNongJiActivity.this, str, Toast.LENGTH_LONG).show();
        }
    };

    private Handler handler_null = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(JiShouTianJiaNongJiActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * 获取农机大类和小类
     */
    private void httpDaLeiXiaoLei() {
        // Fetches the category cascade on a background thread. An empty reply or a missing or null
        // "data" still sends handler_lx, and the dialog lists then stay empty.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String httpUrl = fuwuqi_url + "api/module/cascade";
                HttpGetNewRequest httpGetRequest = new HttpGetNewRequest(JiShouTianJiaNongJiActivity.this);
                String result = httpGetRequest.httpGetRequest(httpUrl);
                com.torrolor.other.MyLog.e("tag", "结果:" + result);
                if (result == null || result.length() == 0) {
                    handler_lx.sendEmptyMessage(0);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (!jsonObject.has("data") || jsonObject.isNull("data")) {
                        handler_lx.sendEmptyMessage(0);
                        return;
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Builds parallel lists for the category dialog: names, ids and selection
                    // flags, with one inner list per category for the subcategories. A
                    // JSONException partway clears these lists and the ids pre-filled for edit
                    // mode again, and still sends handler_lx.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject lxObject = jsonArray.getJSONObject(i);
                        lxList.add(lxObject.getString("name"));
                        lxidList.add(lxObject.getInt("id"));
                        boolean isDaLeiClick = false;
                        if (mNongJiXiangQingBean != null) {
                            // In edit mode a category is pre-ticked when its name is in
                            // mDaleiNames, and its id is added to xzdlidList. An unchanged edit
                            // therefore resubmits the ids it had.
                            if (mDaleiNames.contains(lxObject.getString("name"))) {
                                lxbzList.add(true);
                                xzdlidList.add(lxObject.getInt("id"));
                                isDaLeiClick = true;
                            } else {
                                lxbzList.add(false);
                            }
                        } else {
                            lxbzList.add(false);
                        }

                        // Categories without "child" get empty inner lists, which keeps the
                        // positions of the inner lists aligned with lxList.
                        if (lxObject.has("child")) {
                            JSONArray xlArray = lxObject.getJSONArray("child");
                            List<String> xlList_ = new ArrayList<String>();
                            List<Integer> xlidList_ = new ArrayList<Integer>();
                            List<Boolean> xlbzList_ = new ArrayList<Boolean>();
                            for (int j = 0; j < xlArray.length(); j++) {
                                JSONObject xlObject = xlArray.getJSONObject(j);
                                xlList_.add(xlObject.getString("name"));
                                xlidList_.add(xlObject.getInt("id"));
                                if (mNongJiXiangQingBean != null) {
                                    if (isDaLeiClick) {
                                        // A subcategory is pre-ticked, and its id added to
                                        // xzxlidList, only when its own category matched and its
                                        // name appears in mXiaoLeiNames.
                                        if (mXiaoLeiNames.contains(xlObject.getString("name"))) {
                                            xlbzList_.add(true);
                                            xzxlidList.add(xlObject.getInt("id"));
                                        } else {
                                            xlbzList_.add(false);
                                        }
                                    } else {
                                        xlbzList_.add(false);
                                    }
                                } else {
                                    xlbzList_.add(false);
                                }
                            }
                            xlList.add(xlList_);
                            xlidList.add(xlidList_);
                            xlbzList.add(xlbzList_);
                        } else {
                            List<String> xlList_ = new ArrayList<String>();
                            List<Integer> xlidList_ = new ArrayList<Integer>();
                            List<Boolean> xlbzList_ = new ArrayList<Boolean>();
                            xlList.add(xlList_);
                            xlidList.add(xlidList_);
                            xlbzList.add(xlbzList_);
                        }
                    }
                    handler_lx.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    lxList.clear();
                    lxidList.clear();
                    lxbzList.clear();
                    xlList.clear();
                    xlidList.clear();
                    xlbzList.clear();
                    xzdlidList.clear();
                    xzxlidList.clear();
                    handler_lx.sendEmptyMessage(0);
                }

            }
        }).start();
    }

    /**
     * Only hides the overlay. Success and failure of the load look the same to the user.
     */
    private Handler handler_lx = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
        }
    };

    // 删掉一行作业能力（"大类---小类,小类"）时，把这一行加进去的大类 id 和小类 id 也去掉
    private void removeNengLiIds(String row) {
        // For the row "A---x,z", lx is A's position. Because lxidList.get returns an Integer,
        // remove drops the first equal id value rather than an index, and the same holds for each
        // matched subcategory. A category name not found in lxList, for example when the category
        // load failed, leaves both id lists unchanged.
        String[] parts = row.split("---");
        int lx = lxList.indexOf(parts[0]);
        if (lx < 0) {
            return;
        }
        xzdlidList.remove(lxidList.get(lx));
        // A row without "---" has no subcategory part, so only the category id is removed.
        if (parts.length < 2) {
            return;
        }
        for (String name : parts[1].split(",")) {
            int xl = xlList.get(lx).indexOf(name);
            if (xl >= 0) {
                xzxlidList.remove(xlidList.get(lx).get(xl));
            }
        }
    }

    /**
     * Measures each row with an unspecified size and sums the heights, then adds one divider
     * between each pair of rows. For example, three 100-pixel rows with 2-pixel dividers give 300
     * + 2 × 2 = 304.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        com.torrolor.other.MyLog.e("tag", "----shouyelistviewheight---" + totalHeight);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 通过路径压缩图片(二次采样的方法) 先把它的尺寸读出来，再按目标尺寸计算采样比例，
     * 这样得到的新图片会比较小，避免内存溢出
     */
    private Bitmap compressImageFromFile(String srcPath) {

        // The bounds-only decode fills outWidth and outHeight without allocating pixels. A missing
        // file makes the stream open below throw, which returns null.
        try {
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            newOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, newOpts);// 只读取图片尺寸

            int w = newOpts.outWidth;
            int h = newOpts.outHeight;
            int be;
            int other;
            if (h > w) {
                // These are integer divisions, so ceil has nothing to round. A 3000x4000 portrait
                // photo gives 4000/640 = 6 and 3000/480 = 6, so it is sampled at 6. A photo
                // smaller than 640x480 in both directions gives 0, and the fallback below keeps
                // it at full size.
                be = (int) Math.ceil(h / 640);
                other = (int) Math.ceil(w / 480);
            } else {
                be = (int) Math.ceil(h / 480);
                other = (int) Math.ceil(w / 640);
            }
            // 取两个方向中较小的比例
            if (be >= other) {
                be = other;
            }
            com.torrolor.other.MyLog.e("tag", "压缩比率:" + be);
            if (be > 0) {
                newOpts.inSampleSize = be;
            } else {
                newOpts.inSampleSize = 1;
            }// 设置缩放比例
            newOpts.inPreferredConfig = Config.RGB_565;// 降低图片从ARGB888到RGB565
            newOpts.inPurgeable = true;// 同时设置才会有效
            newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
            // Turns the bounds-only mode off again so the second decode returns real pixels at the
            // chosen sample size.
            newOpts.inJustDecodeBounds = false;

            InputStream is = new FileInputStream(srcPath);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, newOpts);
            is.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Returns false for a null context. Otherwise it returns true only when an active network
     * exists, is connected and reports itself available.
     */
    public boolean isNetConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }


}
