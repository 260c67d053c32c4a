/*
 * Runs a form screen that loads the user's earlier certification record from the server, shows it,
 * and lets the user fill in or edit the fields and two photos and send them back. On creation
 * getRenZhengXiangQing fills the form and sets the submit button's text, and onClick reads that
 * text to decide whether a tap unlocks the fields or submits. Photos come from the camera or
 * gallery through onActivityResult into two parallel slot arrays: imageArr holds local paths and
 * upImageArr holds server ids. On submit, tijiao validates the form, then uploadImage and
 * handler_psucc upload each pending slot in turn on worker threads before httpTiJiao posts the
 * JSON. Results come back to the UI through the Handler fields.
 */
package com.dalterix.zhihuinongji;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.dalterix.R;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.torrolor.other.MyLog;
import com.torrolor.other.SelectPicPopupWindow;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.adapter.FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.bean.JiShouRenZhengXiangQingBean;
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

/**
 * The activity is its own click listener for every tappable view and its own item listener for the
 * in-page sex list.
 */
public class JiShouRenZhengActivity extends BaseWhiteStatusActivity implements OnClickListener,
        OnItemClickListener{

    /**
     * blackImage closes the screen and jianongjiImage opens JiShouTianJiaNongJiActivity.
     */
    private ImageView blackImage, jianongjiImage;
    /**
     * Dimming overlay, shown behind the sex list and while a request runs; every result handler
     * hides it again.
     */
    private View blackView;

    private EditText edit_name, edit_lianxifangshi, edit_congyenianxian, edit_suoshuhezuoshe;
    private TextView text_xingbie, text_chushengriqi, text_jiatingzhuzhi;
    private ImageView image_xbjt, image_csrqjt, image_jtzzjt, jszImage, rjhyImage;
    private Button bu_shenhe;
    private ScrollView scrollView;
    /**
     * Base server prefix read from PublicClass.DHFUWUQI in onCreate; the upload and save paths are
     * appended to it.
     */
    private String fuwuqi_url;
    private Calendar cal;    //获取日期
    /**
     * Today's date, read once in onCreate and used as the date picker's starting point; picking a
     * date does not update these fields.
     */
    int mYear, mMonth, mDay;

    private ProgressBar proBar;

    /**
     * Index into xzlbList (0 for 女, 1 for 男), sent as "sex"; it is set by a tap in the list or
     * copied from the server record.
     */
    private int xbid;

    private JiShouRenZhengXiangQingBean mJiShouRenZhengXiangQingBean;

    private LinearLayout xzlxLinear;                            //列表弹框
    private TextView xzlxTitleText;                             //标题
    private ImageView xzlxqxImage;                              //取消按钮
    private ListView xzlxListView;                              //选择类型列表
    private FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter xzlxAdapter; //选择类型列表适配
    private List<String> xzlbList = new ArrayList<String>();    //类型列表
    /**
     * Parallel to xzlbList: entry i flags item i as chosen. onItemClick leaves exactly one entry
     * true, and tijiao rejects the form while none is.
     */
    private List<Boolean> xzlbbzList = new ArrayList<Boolean>();  //是否选择

    /**
     * Built anew on each photo tap and dismissed by itemsOnClick before the camera or gallery is
     * launched.
     */
    private SelectPicPopupWindow menuWindow;
    /**
     * Camera shots are written to this folder on external storage and later overwritten there with
     * a smaller JPEG.
     */
    private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";
    /**
     * Set by paizhaofun before the camera starts and read back in onActivityResult for request
     * 102, so it must not change between the two.
     */
    private String photo_name;
    /**
     * Local file path per slot: slot 0 is shown in jszImage and slot 1 in rjhyImage. An empty
     * string means no new local file.
     */
    private String[] imageArr = {"", ""};
    /**
     * Server id per slot, filled from the loaded record or from an upload reply. It is reset to ""
     * when a new local image is picked so that the slot is uploaded again.
     */
    private String[] upImageArr = {"", ""};

    /**
     * Set to 0 or 1 by the photo tap, before the popup opens, so the result in onActivityResult
     * lands in the matching slot.
     */
    private int index;            //判断现在是那个获取图片，上传图片
    /**
     * Read by the upload thread to choose the file, and by handler_psucc to store the reply.
     */
    private int upindex = 0;      //判断现上传第几张图片，用作存放返回值

    /**
     * Handlers built with the no-argument constructor bind to the Looper of the thread that
     * creates the activity, so these callbacks run on the UI thread even though worker threads
     * send them.
     */
    private Handler handler_pfail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ids already stored in upImageArr are kept, so the next submit restarts at the slot
            // that failed.
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(JiShouRenZhengActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
        }
    };

    private Handler handler_psucc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String res = (String) msg.obj;
            String[] str = res.split(",");
            // uploadImage forwards only replies that split into exactly two comma-separated parts;
            // the second part is kept as the slot's server id.
            upImageArr[upindex] = str[1];
            int i;
            // Searches for the next slot after the one just uploaded that still has a local file
            // without a server id. Slots with an empty path or an id already uploaded are skipped.
            for (i = (upindex + 1); i < imageArr.length; i++) {
                if (!imageArr[i].equals("") && upImageArr[i].equals("")) {
                    upindex = i;
                    break;
                }
            }
            // i reaches 2 only when no later slot still needs uploading. upindex is then left at 2
            // and the form is submitted with whatever ids upImageArr holds. Otherwise the next upload
            // starts and this handler fires again, so the two uploads run one after the other.
            if (i == 2) {
                upindex = 2;
                httpTiJiao();
            } else {
                uploadImage();
            }
        }
    };

    /**
     * Used when the save request returns nothing or its reply cannot be parsed as JSON.
     */
    private Handler handler_null = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(JiShouRenZhengActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * msg.obj carries the server's "message" text, shown to the user as it is.
     */
    private Handler handler_fail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String str = (String) msg.obj;
            Toast.makeText(JiShouRenZhengActivity.this, str, Toast.LENGTH_LONG).show();
        }
    };

    private Handler handler_suc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            // RESULT_OK tells the caller the submission was accepted.
            setResult(RESULT_OK);
            finish();
        }
    };

    /**
     * Read from the launching intent's "type" extra, with 1 as the default, and passed on
     * unchanged to JiShouTianJiaNongJiActivity.
     */
    private int type = 1;

    @SuppressLint({"NewApi", "SimpleDateFormat"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jishourenzheng);

        Intent intent = this.getIntent();
        type = intent.getIntExtra("type", 1);

        new PublicClass();
        fuwuqi_url = PublicClass.DHFUWUQI;

        blackImage = (ImageView) findViewById(R.id.jishourenzheng_fanhui);
        jianongjiImage = (ImageView) findViewById(R.id.jishourenzheng_tianjianongji);

        scrollView = (ScrollView) findViewById(android.king.signature.R.id.scrollView);
        edit_name = (EditText) findViewById(R.id.jishourenzheng_nameedit);
        edit_lianxifangshi = (EditText) findViewById(R.id.jishourenzheng_lianxifangshiedit);
        text_xingbie = (TextView) findViewById(R.id.jishourenzheng_xingbietextview);
        image_xbjt = (ImageView) findViewById(R.id.jishourenzheng_xingbieimageview);
        text_chushengriqi = (TextView) findViewById(R.id.jishourenzheng_chushengriqitextview);
        image_csrqjt = (ImageView) findViewById(R.id.jishourenzheng_chushengriqiimageview);
        edit_congyenianxian = (EditText) findViewById(R.id.jishourenzheng_congyenianxianedit);
        text_jiatingzhuzhi = (TextView) findViewById(R.id.jishourenzheng_jiatingzhuzhitextview);
        image_jtzzjt = (ImageView) findViewById(R.id.jishourenzheng_jiatingzhuzhiimageview);
        edit_suoshuhezuoshe = (EditText) findViewById(R.id.jishourenzheng_suoshuhezuosheedit);
        jszImage = (ImageView) findViewById(R.id.jishourenzheng_jiashizhengimageview);
        rjhyImage = (ImageView) findViewById(R.id.jishourenzheng_renjiheyingimageview);
        bu_shenhe = (Button) findViewById(R.id.jishourenzheng_shenhebutton);
        blackView = findViewById(R.id.blackview);
        proBar = (ProgressBar) findViewById(R.id.probar);

        xzlxLinear = (LinearLayout) findViewById(R.id.jishourenzheng_alertlinearlayout);
        xzlxTitleText = (TextView) findViewById(R.id.jishourenzheng_alerttitletext);
        xzlxqxImage = (ImageView) findViewById(R.id.jishourenzheng_alertquxiaoimage);
        xzlxListView = (ListView) findViewById(R.id.jishourenzheng_alertlistview);

        // Insertion order fixes the sex codes: position 0 is 女 and position 1 is 男, matching the
        // server's sex 0 mapping to 女 in getRenZhengXiangQing.
        xzlbList.add("女");
        xzlbList.add("男");

        // One false flag per option, so no sex is chosen until a tap or the server record sets
        // one.
        xzlbbzList.add(false);
        xzlbbzList.add(false);
        xzlxAdapter = new FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter(JiShouRenZhengActivity.this,
                xzlbList, xzlbbzList);
        xzlxListView.setAdapter(xzlxAdapter);
        xzlxListView.setOnItemClickListener(JiShouRenZhengActivity.this);

        cal = Calendar.getInstance();
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mDay = cal.get(Calendar.DAY_OF_MONTH);

        blackImage.setOnClickListener(this);
        jianongjiImage.setOnClickListener(this);
        text_xingbie.setOnClickListener(this);
        image_xbjt.setOnClickListener(this);
        text_chushengriqi.setOnClickListener(this);
        image_csrqjt.setOnClickListener(this);
        text_jiatingzhuzhi.setOnClickListener(this);
        image_jtzzjt.setOnClickListener(this);
        jszImage.setOnClickListener(this);
        rjhyImage.setOnClickListener(this);
        bu_shenhe.setOnClickListener(this);
        xzlxqxImage.setOnClickListener(this);

        // Started after all listeners are set. Its reply sets the button text that onClick later
        // reads, and it may lock the fields.
        getRenZhengXiangQing();

    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jishourenzheng_fanhui:
                finish();
                break;
            case R.id.jishourenzheng_xingbieimageview:
            case R.id.jishourenzheng_xingbietextview:
                // Refreshes the rows so they reflect xzlbbzList, which the server record may have
                // changed since the list was first drawn.
                xzlxAdapter.notifyDataSetChanged();
                blackView.setVisibility(View.VISIBLE);
                xzlxLinear.setVisibility(View.VISIBLE);
                break;
            case R.id.jishourenzheng_chushengriqiimageview:
            case R.id.jishourenzheng_chushengriqitextview:
                // DatePicker months are zero-based, hence month + 1. For 5 March 1990 the label
                // becomes "1990-3-5", with no zero padding.
                OnDateSetListener dateListener = new OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayofMonth) {
                        text_chushengriqi.setText(year + "-" + (month + 1)
                                + "-" + dayofMonth);
                    }
                };

                DatePickerDialog dpd = new DatePickerDialog(JiShouRenZhengActivity.this, 0, dateListener,
                        mYear, mMonth, mDay);
                dpd.show();
                break;
            case R.id.jishourenzheng_jiatingzhuzhiimageview:
            case R.id.jishourenzheng_jiatingzhuzhitextview:
                // Request code 12; onActivityResult only accepts the reply if the result code is
                // also 12.
                Intent intent_xuanzeaidizhi = new Intent(JiShouRenZhengActivity.this, XuanZeDiQuActivity.class);
                startActivityForResult(intent_xuanzeaidizhi, 12);
                break;
            case R.id.jishourenzheng_tianjianongji:
                Intent intent_tianjianongji = new Intent(JiShouRenZhengActivity.this,
                        JiShouTianJiaNongJiActivity.class);
                intent_tianjianongji.putExtra("type", type);
                startActivity(intent_tianjianongji);
                break;
            case R.id.jishourenzheng_alertquxiaoimage:
                xzlxLinear.setVisibility(View.GONE);
                blackView.setVisibility(View.GONE);
                break;
            case R.id.jishourenzheng_jiashizhengimageview:
                // Slot 0 is chosen before the popup opens; a later tap on the other image
                // overwrites index.
                index = 0;
                menuWindow = new SelectPicPopupWindow(
                        JiShouRenZhengActivity.this, itemsOnClick);
                menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.jishourenzheng_renjiheyingimageview:
                index = 1;
                menuWindow = new SelectPicPopupWindow(
                        JiShouRenZhengActivity.this, itemsOnClick);
                menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.jishourenzheng_shenhebutton:

                // The action is chosen from the button's current text. Any other text, such as the
                // "审核中，不能修改" label set while a review is pending, leaves state at -1 and the tap
                // does nothing.
                int state = -1;
                String s = bu_shenhe.getText().toString();
                switch (s){
                    case "提交审核":
                        state = 0;
                        break;
                    case "保存修改":
                        state = 1;
                        break;
                    case "审核通过，点击修改":
                        state = 2;
                        break;
                    case "审核失败，点击修改":
                        state = 3;
                        break;
                }
                // A tap in state 0 or 1 submits. A tap in state 2 or 3 only unlocks the fields
                // locked by getRenZhengXiangQing and relabels the button, so the next tap submits.
                switch (state) {
                    case 0:
                    case 1:
                        tijiao();
                        break;
                    case 2:
                    case 3:
                        // Scrolls to the top so the user sees the fields that just became
                        // editable.
                        scrollView.scrollTo(0, 0);
                        bu_shenhe.setText("保存修改");
                        edit_congyenianxian.setEnabled(true);
                        edit_lianxifangshi.setEnabled(true);
                        edit_name.setEnabled(true);
                        edit_suoshuhezuoshe.setEnabled(true);
                        text_xingbie.setClickable(true);
                        text_chushengriqi.setClickable(true);
                        text_jiatingzhuzhi.setClickable(true);
                        image_xbjt.setClickable(true);
                        image_csrqjt.setClickable(true);
                        image_jtzzjt.setClickable(true);
                        jszImage.setClickable(true);
                        rjhyImage.setClickable(true);
                        break;

                }


                break;

            default:
                break;
        }
    }

    // 提交请求
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void tijiao() {
        // The checks run in screen order, and the first one that fails shows its toast and stops
        // the submit.
        if (!isNetConnected(JiShouRenZhengActivity.this)) {
            Toast.makeText(JiShouRenZhengActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }

        if (edit_name.getText().toString().length() == 0) {
            Toast.makeText(JiShouRenZhengActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!xzlbbzList.contains(true)) {
            Toast.makeText(JiShouRenZhengActivity.this, "请选择性别", Toast.LENGTH_SHORT).show();
            return;
        }

        // The date and address labels still hold their placeholder text until the user picks a
        // value, so equality with that text means nothing was chosen.
        if (text_chushengriqi.getText().toString().equals("请选择出生日期")) {
            Toast.makeText(JiShouRenZhengActivity.this, "请选择出生日期", Toast.LENGTH_SHORT).show();
            return;
        }

        if (edit_congyenianxian.getText().toString().length() == 0) {
            Toast.makeText(JiShouRenZhengActivity.this, "请输入从业年限", Toast.LENGTH_SHORT).show();
            return;
        }

        if (edit_lianxifangshi.getText().toString().length() == 0) {
            Toast.makeText(JiShouRenZhengActivity.this, "请输入联系方式", Toast.LENGTH_SHORT).show();
            return;
        }

        if (text_jiatingzhuzhi.getText().toString().equals("请选择您的家庭住址")) {
            Toast.makeText(JiShouRenZhengActivity.this, "请选择您的家庭住址", Toast.LENGTH_SHORT).show();
            return;
        }

        // A photo slot passes if it has either a server id from the loaded record or a new local
        // file.
        if (TextUtils.isEmpty(upImageArr[0]) && imageArr[0].equals("")) {
            Toast.makeText(JiShouRenZhengActivity.this, "请上传驾驶证照片", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(upImageArr[1]) && imageArr[1].equals("")) {
            Toast.makeText(JiShouRenZhengActivity.this, "请上传人机合影照片", Toast.LENGTH_SHORT).show();
            return;
        }

        // The overlay and spinner stay up until one of the Handlers hides them.
        blackView.setVisibility(View.VISIBLE);
        proBar.setVisibility(View.VISIBLE);

        int i = 0;
        // Starts from 0 but skips slots that already hold a server id, so a slot already uploaded
        // in an earlier attempt is not sent again. When no slot needs uploading, i ends at 2.
        for (i = 0; i < imageArr.length; i++) {
            if (!imageArr[i].equals("") && upImageArr[i].equals("")) {
                upindex = i;
                break;
            }
        }

        // When a slot needs uploading, both i and upindex equal that slot (0 or 1), so the upload
        // chain starts; otherwise i is 2 and the form is posted with the ids already held.
        if (i != 2 && upindex != 2) {
            uploadImage();
        } else {
            httpTiJiao();
        }

    }

    //拍照
    private void paizhaofun() {
        // Passing EXTRA_OUTPUT makes the camera write the full image to the named file, so
        // onActivityResult reads it from disk and not from the returned intent.
        Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File path = new File(camera_path);
        if (!path.exists()) {
            path.mkdirs();
        }
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");
        String sdf = sdf1.format(new Date(System.currentTimeMillis()));
        // The name is "MT" plus a 14-digit timestamp and ".jpg", so shots taken in different
        // seconds get different files.
        photo_name = "MT" + sdf + ".jpg";
        File imagePath = new File(path, photo_name);
        mIntent.putExtra("orientation", 0);
        mIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imagePath));
        // Request code 102 marks a camera result in onActivityResult.
        startActivityForResult(mIntent, 102);
    }

    //选择
    private void xiangcefun() {

        Intent intent;
        intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 103 marks a gallery result; the chosen item's Uri comes back in the result
        // intent.
        startActivityForResult(intent, 103);

    }

    private OnClickListener itemsOnClick = new OnClickListener() {
        public void onClick(View v) {
            // The popup is dismissed first, whichever button was tapped.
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

    //性别弹框点击事件
    @SuppressWarnings("ResourceType")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Sets the label from the tapped row. Then all flags are cleared and the tapped one is
        // set, so only one entry stays true.
        text_xingbie.setText(xzlbList.get(position));

        for (int i = 0; i < xzlbbzList.size(); i++) {
            if (xzlbbzList.get(i) == true) {
                xzlbbzList.set(i, false);
            }
        }
        xzlbbzList.set(position, true);
        xbid = position;

        xzlxLinear.setVisibility(View.GONE);
        blackView.setVisibility(View.GONE);
    }

    /**
     * Uploads one file per call on a new thread, because network work is not done on the UI
     * thread. The result goes back through a Handler: handler_psucc starts the next call or the
     * save, and handler_pfail stops the chain.
     */
    private void uploadImage() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                String url = fuwuqi_url + "api/common/upload/image";
                // upindex is read when the thread runs, so it must not change until the handler
                // for this upload has run.
                String res = UploadImageUtil.uploadFile(new File(imageArr[upindex]), url);

                MyLog.e("tag", "res:" + res);

                // The text "重新上传" from UploadImageUtil marks a failed upload.
                if (res.equals("重新上传")) {
                    handler_pfail.sendEmptyMessage(2);
                } else {
                    String[] temp = res.split(",");

                    // A reply that does not split into exactly two parts is treated as a failure.
                    if (temp.length == 2) {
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
     * Posts the whole form as JSON on a worker thread, using the photo ids that are in upImageArr
     * at that moment.
     */
    private void httpTiJiao() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String url = fuwuqi_url + "api/approve/save";

                try {
                    JSONObject jb = new JSONObject();
                    jb.put("name", edit_name.getText().toString());
                    jb.put("sex", xbid);
                    jb.put("birthday", text_chushengriqi.getText().toString());
                    jb.put("experience", edit_congyenianxian.getText().toString());
                    jb.put("mobile", edit_lianxifangshi.getText().toString());
                    jb.put("homeAddress", text_jiatingzhuzhi.getText().toString());
                    jb.put("cooperatives", edit_suoshuhezuoshe.getText().toString());
                    // Slot ids are joined with ";" and an empty slot is sent as "0". For example,
                    // ids {"a", ""} give "a;0" and {"a", "b"} give "a;b".
                    String photo = "";
                    for (int i = 0; i < upImageArr.length; i++) {
                        if (i == 0) {
                            if (upImageArr[i].equals("")) {
                                photo = "0";
                            } else {
                                photo = upImageArr[i];
                            }
                        } else {
                            if (upImageArr[i].equals("")) {
                                photo += ";0";
                            } else {
                                photo += (";" + upImageArr[i]);
                            }
                        }
                    }
                    jb.put("photos", photo);
                    HttpPostNewRequest httpRequest = new HttpPostNewRequest(JiShouRenZhengActivity.this);
                    String result = httpRequest.httpPostRequest(url, jb);
                    MyLog.e("tag", "结果:" + result);
                    // An empty or null reply and a JSONException both end in handler_null. Code
                    // 200 ends in handler_suc, and any other code ends in handler_fail.
                    if (result == null || result.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                    } else {
                        JSONObject json = new JSONObject(result);
                        if (json.has("code") && (json.getInt("code") == 200)) {
                            handler_suc.sendEmptyMessage(1);
                        } else {
                            Message msg = new Message();
                            // getString throws if "message" is absent; the catch below then
                            // reports it as a server error.
                            msg.obj = json.getString("message");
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

    //获取返回消息
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three kinds of result: the address picker (12), the camera (102) and the gallery
        // (103).
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 12) && (resultCode == 12)) {
            String shengName = data.getStringExtra("sheng");
            String shiName = data.getStringExtra("shi");
            String xianName = data.getStringExtra("xian");
            String xiangName = data.getStringExtra("xiang");
            String cunName = data.getStringExtra("cun");
            // The five levels are joined with no separator into one label, which is sent as
            // homeAddress.
            String city = shengName + shiName + xianName + xiangName
                    + cunName;
            text_jiatingzhuzhi.setText(city);
        } else if (resultCode == RESULT_OK) {
            Bitmap bm = null;
            Bitmap bm_320 = null;
            if (requestCode == 102) {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // Decodes the shot downsampled, then makes an RGB_565 mutable copy for
                    // display, and recycles the decoded original.
                    bm = compressImageFromFile(camera_path + "/" + photo_name);
                    if (bm == null) {
                        return;
                    }
                    bm_320 = bm.copy(Bitmap.Config.RGB_565, true);
                    if (!bm.isRecycled()) {
                        bm.recycle();
                        System.gc();
                    }
                    // Writes the downsampled copy back over the camera file as JPEG quality 70, so
                    // the file uploaded later is the smaller version.
                    File path = new File(camera_path);
                    if (!path.exists()) {
                        path.mkdir();
                    }
                    File imagePath = new File(path, photo_name);
                    BufferedOutputStream bos = null;
                    try {
                        bos = new BufferedOutputStream(
                                new FileOutputStream(imagePath));

                        bm_320.compress(Bitmap.CompressFormat.JPEG, 70, bos);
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
                    // The slot points at the new file and its server id is cleared, so tijiao
                    // uploads it again.
                    imageArr[index] = camera_path + "/" + photo_name;
                    upImageArr[index] = "";
                } else {
                    Toast.makeText(JiShouRenZhengActivity.this, "sd卡不存在",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

            } else if (requestCode == 103) {
                ContentResolver resolver = getContentResolver();
                Uri originalUri = data.getData();
                // The file path is read from the MediaStore DATA column. A missing column or an
                // unreadable file shows a toast and leaves the slot unchanged.
                Cursor cursor = getContentResolver().query(originalUri, null,
                        null, null, null);
                String path = null;
                if (cursor != null) {
                    cursor.moveToFirst();

                    int col = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    path = col >= 0 ? cursor.getString(col) : null;
                    cursor.close();

                    bm = path == null ? null : compressImageFromFile(path);
                    if (bm == null) {
                        Toast.makeText(JiShouRenZhengActivity.this, "无法读取该图片",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    bm_320 = bm.copy(Bitmap.Config.RGB_565, true);
                    if (!bm.isRecycled()) {
                        bm.recycle();
                        System.gc();
                    }
                    // Unlike a camera shot, a gallery file is not rewritten here; its original
                    // file is what gets uploaded.
                    imageArr[index] = path;
                    upImageArr[index] = "";
                }
            }

            // Shows the new image in the view for the chosen slot and clears the view's background
            // placeholder.
            switch (index) {
                case 0:
                    jszImage.setImageBitmap(null);
                    jszImage.setImageBitmap(bm_320);
                    jszImage.setBackground(null);
                    break;
                case 1:
                    rjhyImage.setImageBitmap(null);
                    rjhyImage.setImageBitmap(bm_320);
                    rjhyImage.setBackground(null);
                    break;

                default:
                    break;
            }

            System.gc();
            MyLog.e("tag", "照片的路径:" + imageArr[index]);
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
                System.gc();
            }

        }

    }

    //压缩图片
    private Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        Bitmap bitmap;
        try {
            BitmapFactory.decodeFile(srcPath, newOpts);
            int h;
            int w;
            // Integer division happens before Math.ceil, so each ratio is a floor. For a portrait
            // 3000x4000 image, h = 4000/640 = 6 and w = 3000/480 = 6. For a portrait 1000x2000
            // image, h = 3 and w = 2.
            if (newOpts.outHeight > newOpts.outWidth) {
                h = (int) Math.ceil(newOpts.outHeight / 640);
                w = (int) Math.ceil(newOpts.outWidth / 480);
            } else {
                h = (int) Math.ceil(newOpts.outHeight / 480);
                w = (int) Math.ceil(newOpts.outWidth / 640);
            }

            // 取宽、高两个比例中较小的作为采样率
            int be = h;
            if (be >= w) {
                be = w;
            }
            MyLog.e("tag", "压缩比率:" + be);
            // A zero ratio means one side is already smaller than the box, and the image is then
            // decoded at full size.
            if (be > 0) {
                // BitmapFactory rounds inSampleSize down to a power of two, so be = 6 decodes at
                // one quarter of each side.
                newOpts.inSampleSize = be;
            } else {
                newOpts.inSampleSize = 1;
            }
            // RGB_565 uses two bytes per pixel instead of four, halving the memory used.
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            newOpts.inPurgeable = true;
            newOpts.inInputShareable = true;
            newOpts.inJustDecodeBounds = false;

            FileInputStream is = new FileInputStream(srcPath);
            bitmap = BitmapFactory.decodeStream(is, null, newOpts);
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
     * 检测网络是否连通
     */
    public boolean isNetConnected(Context context) {
        boolean netstate = false;
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.isAvailable()) {
                    netstate = true;
                }
            }
        }
        return netstate;
    }

    //获取认证详情
    private void getRenZhengXiangQing() {

        LoadingUtil.show(this);
        OkGoUtils.normalRequestGet(PublicClass.SHIMINGRENZHENG_XINXI, this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {

                    JSONObject json = new JSONObject(response.body());
                    int code = json.optInt("code");
                    String message = json.optString("message");

                    if (code == 200) {

                        Gson gson = new Gson();
                        mJiShouRenZhengXiangQingBean = gson.fromJson(json.optString("data"),
                                JiShouRenZhengXiangQingBean.class);

                        // A null status or another parse problem throws into the catch below,
                        // which shows "解析错误".
                        if (mJiShouRenZhengXiangQingBean.getStatus().equals("1") || mJiShouRenZhengXiangQingBean.getStatus().equals("2")) {
                            bu_shenhe.setEnabled(true);
                            bu_shenhe.setText("审核通过，点击修改");

                            if (mJiShouRenZhengXiangQingBean.getStatus().equals("2")) {
                                bu_shenhe.setText("审核失败，点击修改");
                            }

                            // For photos "a;b", slot 0 gets id a and slot 1 gets id b. These ids
                            // satisfy the photo checks in tijiao, so unchanged photos are not
                            // uploaded again.
                            if (mJiShouRenZhengXiangQingBean.getPhotos().contains(";")) {
                                String[] photo = mJiShouRenZhengXiangQingBean.getPhotos().split(";");
                                upImageArr[0] = photo[0];
                                upImageArr[1] = photo[1];
                            }

                            Glide.with(JiShouRenZhengActivity.this).load(PublicClass.IMAGE_URL + upImageArr[0]).into(jszImage);
                            Glide.with(JiShouRenZhengActivity.this).load(PublicClass.IMAGE_URL + upImageArr[1]).into(rjhyImage);
                            jszImage.setBackground(null);
                            rjhyImage.setBackground(null);

                            edit_congyenianxian.setText(mJiShouRenZhengXiangQingBean.getExperience());
                            edit_lianxifangshi.setText(mJiShouRenZhengXiangQingBean.getMobile());
                            edit_name.setText(mJiShouRenZhengXiangQingBean.getName());
                            edit_suoshuhezuoshe.setText(mJiShouRenZhengXiangQingBean.getCooperatives());
                            // Sex code 0 shows 女 and any other value shows 男. The code is copied
                            // into xbid and its flag is set, so tijiao's sex check passes without
                            // a tap.
                            text_xingbie.setText(mJiShouRenZhengXiangQingBean.getSex() == 0 ? "女" : "男");
                            xbid = mJiShouRenZhengXiangQingBean.getSex();
                            if (mJiShouRenZhengXiangQingBean.getSex() == 0) {
                                xzlbbzList.set(0, true);
                            } else {
                                xzlbbzList.set(1, true);
                            }
                            text_chushengriqi.setText(mJiShouRenZhengXiangQingBean.getBirthday());
                            text_jiatingzhuzhi.setText(mJiShouRenZhengXiangQingBean.getHomeAddress());

                            // These views stay locked until a tap in state 2 or 3 in onClick
                            // unlocks them.
                            edit_congyenianxian.setEnabled(false);
                            edit_lianxifangshi.setEnabled(false);
                            edit_name.setEnabled(false);
                            edit_suoshuhezuoshe.setEnabled(false);
                            text_xingbie.setClickable(false);
                            text_chushengriqi.setClickable(false);
                            text_jiatingzhuzhi.setClickable(false);
                            image_xbjt.setClickable(false);
                            image_csrqjt.setClickable(false);
                            image_jtzzjt.setClickable(false);
                            jszImage.setClickable(false);
                            rjhyImage.setClickable(false);

                        } else if (mJiShouRenZhengXiangQingBean.getStatus().equals("0")) {
                            bu_shenhe.setText("审核中，不能修改");
                            bu_shenhe.setEnabled(false);
                        } else if (mJiShouRenZhengXiangQingBean.getStatus().equals("-1")) {
                            bu_shenhe.setText("提交审核");
                            bu_shenhe.setEnabled(true);
                        }
                        // The loading dialog is closed normally only for code 200; for other codes
                        // it shows the server's message instead.
                        LoadingUtil.hide();
                    } else {
                        LoadingUtil.hideFaild("" + message);
                    }
                } catch (Exception e) {
                    LoadingUtil.hideFaild("解析错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Transport failures only show "请求失败"; the form keeps its defaults and the button
                // keeps its layout text.
                LoadingUtil.hideFaild("请求失败");
            }
        });

    }

}
