/*
 * Shows the details of one pesticide product, reading its id and a semicolon-separated photo list
 * from the starting Intent. onCreate builds the photo banner and binds the views, then httpData
 * fetches the product JSON on a worker thread. The JSON is flattened into dataList, a positional
 * record of 24 strings, and into pjList, one row per review. The handlers, which run on the main
 * thread, copy these values into the views. The call button and the review button both read from
 * dataList, so they do nothing until a load has succeeded; returning from the review screen with
 * result code 10 clears both lists and fetches again.
 */
package com.dalterix.zhihuinongji;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.dalterix.R;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;
import com.dalterix.adapter.HuaFeiZhongZiNongYaoPingJiaLieBiaoBaseAdapter;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NongYaoLieBiaoXiangQingActivity extends BaseWhiteStatusActivity implements View.OnClickListener {
    private String fuwuqi_url;
    /**
     * chuan_id selects the product in the detail request and chuan_ptotos feeds the banner;
     * chuan_bz is read from the Intent but not used further in this class.
     */
    private String chuan_bz,chuan_id, chuan_ptotos;
    private ImageView blackImage, image_dpxing, image_pingjia;//返回按钮，店铺星级图标，评价按钮
    private TextView text_qian,text_title, text_dianpuname, text_weizhi, text_leixing, text_pinpai, text_mingcheng, text_shengchanqiye,
            text_fangzhiduixiang, text_shiyongduixiang, text_shiyongfangfa, text_guige, text_nongyaochengfenhanliang, text_duxing, text_jixing,
            text_changjia, text_nongyaobiaozhunzhenghao, text_nongyaodengjizhenghao, text_nongyaoxukezheng;

    private Button bu_lxdh;
    private ListView pjListView;
    private HuaFeiZhongZiNongYaoPingJiaLieBiaoBaseAdapter pjAdapter;
    private View blackView;
    private LinearLayout alertLinear;
    private ImageView alertImage;
    private TextView alertTextview;
    private Button alertButton;
    private Banner mBanner;
    private ProgressBar proBar;
    /**
     * The review rows shared with pjAdapter: the adapter holds this same list, so it must be
     * changed in place (addAll and clear) and never replaced, or the ListView would keep showing
     * the old list.
     */
    private List<List<String>> pjList = new ArrayList<>();
    /**
     * Positional product record filled by httpData; index 13 is the phone number, 14 the product
     * id, 23 the shop id, and handler_suc reads most of the other indices straight into the text
     * views.
     */
    private List<String> dataList = new ArrayList<>();
    /**
     * Gates the block in handler_suc that fills the shop and product text views.
     */
    private boolean isFrist = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nongyaoliebiaoxiangqingnew);
        PublicClass publicClass = new PublicClass();
        fuwuqi_url = PublicClass.DHFUWUQI;
        Intent intent = getIntent();
        chuan_id = intent.getStringExtra("id");
        chuan_bz = intent.getStringExtra("bz");
        chuan_ptotos=intent.getStringExtra("photos");
        blackImage = findViewById(R.id.zhongziliebiaoxiangqingnew_fanhui);
        blackImage.setOnClickListener(this);
        blackView = findViewById(R.id.blackview);//屏蔽桌面
        proBar = findViewById(R.id.probar);
        mBanner = (Banner) findViewById(R.id.mBanner);
        // A photos extra of "a.jpg;b.jpg" becomes two URLs, fuwuqi_url + "statics/a.jpg" and
        // fuwuqi_url + "statics/b.jpg"; the banner is set up again on each pass with the growing
        // list, so after the last pass it holds every URL.
        String[] ss=chuan_ptotos.split(";");
        List<String> list =new ArrayList<>();
        for(int i=0;i<ss.length;i++){
            list.add(fuwuqi_url+"statics/"+ss[i]);
            mBanner.setImageLoader(new ImageLoader() {//用glide加载轮播图片
                @Override
                public void displayImage(Context context, Object path, ImageView imageView)
                {
                    imageView.setAdjustViewBounds(true);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // Glide is bound to the activity, so pending image loads follow the activity's
                    // lifecycle.
                    Glide.with(NongYaoLieBiaoXiangQingActivity.this).load(path).fitCenter().into(imageView);
                }
            });
            mBanner.setBannerAnimation(Transformer.Default);
            mBanner.setImages(list);
            mBanner.setBannerStyle(2);//指示器样式
            mBanner.setIndicatorGravity(7);/*指示器位置*/
            // Auto-advance interval in milliseconds, so each slide stays for 4 seconds.
            mBanner.setDelayTime(4000);
            mBanner.start();
        }
        //商铺详情部分开始
        text_qian = findViewById(R.id.zhongziliebiaoxiangqingnew_qiantextview);
        text_title = findViewById(R.id.zhongziliebiaoxiangqingnew_titletextview);
        text_dianpuname = findViewById(R.id.zhongziliebiaoxiangqingnew_dianpunametextview);
        image_dpxing = findViewById(R.id.zhongziliebiaoxiangqingnew_xingimage);
        text_weizhi = findViewById(R.id.zhongziliebiaoxiangqingnew_weizhitextview);
        //商铺详情部分结束
        //商品详情部分开始
        text_leixing = findViewById(R.id.zhongziliebiaoxiangqingnew_leixingtextview);
        text_pinpai =  findViewById(R.id.zhongziliebiaoxiangqingnew_pinpaitextview);
        text_mingcheng =  findViewById(R.id.zhongziliebiaoxiangqingnew_mingchengtextview);
        text_shengchanqiye =  findViewById(R.id.zhongziliebiaoxiangqingnew_shengchanqiyetextview);
        text_fangzhiduixiang = findViewById(R.id.huafeiliebiaoxiangqingnew_fangzhiduixiangtextview);
        text_shiyongduixiang = findViewById(R.id.huafeiliebiaoxiangqingnew_shiyongduixiangtextview);
        text_shiyongfangfa = findViewById(R.id.huafeiliebiaoxiangqingnew_shiyongfangfatextview);
        text_guige = findViewById(R.id.zhongziliebiaoxiangqingnew_guigetextview);
        text_nongyaochengfenhanliang =findViewById(R.id.zhongziliebiaoxiangqingnew_nongyaochengfenhanliangtextview);
        text_duxing = findViewById(R.id.zhongziliebiaoxiangqingnew_duxingtextview);
        text_jixing = findViewById(R.id.zhongziliebiaoxiangqingnew_jixingtextview);
        text_changjia = findViewById(R.id.zhongziliebiaoxiangqingnew_changjiatextview);
        text_nongyaobiaozhunzhenghao = findViewById(R.id.zhongziliebiaoxiangqingnew_nongyaobiaozhunzhenghaotextview);
        text_nongyaodengjizhenghao = findViewById(R.id.zhongziliebiaoxiangqingnew_nongyaodengjizhenghaotextview);
        text_nongyaoxukezheng = findViewById(R.id.zhongziliebiaoxiangqingnew_nongyaoshengchanxukezhengtextview);
        //商品详情部分结束
        image_pingjia = findViewById(R.id.zhongziliebiaoxiangqingnew_pingjiaimageview);
        pjListView = findViewById(R.id.zhongziliebiaoxiangqingnew_pingjialistview);
        // The adapter is given the pjList field itself, which is why later code only mutates that
        // list.
        pjAdapter = new HuaFeiZhongZiNongYaoPingJiaLieBiaoBaseAdapter(this, pjList);
        pjListView.setAdapter(pjAdapter);
        bu_lxdh = findViewById(R.id.zhongziliebiaoxiangqingnew_lianxidianhuabutton);
        image_pingjia.setOnClickListener(this);
        bu_lxdh.setOnClickListener(this);
        //自定义弹窗开始
        alertLinear = findViewById(R.id.alertlinearlayout);
        alertImage = findViewById(R.id.alertquxiaoimage);
        alertTextview = findViewById(R.id.alerttextview);
        alertButton = findViewById(R.id.alertbutton);
        alertImage.setOnClickListener(this);
        alertButton.setOnClickListener(this);
        //自定义弹窗结束
        if (!isNetConnected(this)) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            httpData();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhongziliebiaoxiangqingnew_fanhui:
                this.finish();
                break;
            case R.id.zhongziliebiaoxiangqingnew_pingjiaimageview://跳到评价界面
                // httpData adds exactly 24 entries (indices 0 to 23), so a smaller size means no
                // successful load yet, or a reload in progress after clear().
                if (dataList.size() < 24) {
                    break;
                }
                Intent intent = new Intent(this, PingJiaHuaFeiZhongZiNongYaoActivity.class);
                intent.putExtra("bz","3");
                // These indices follow the add order in httpData: 14 is the product id, 23 the
                // shop id, 2 the title and 3 the shop name. Before a successful load the tap is
                // ignored.
                intent.putExtra("id",dataList.get(14));//商品ID
                intent.putExtra("spid" ,dataList.get(23));//商铺ID
                intent.putExtra("title",dataList.get(2));//商品标题
                intent.putExtra("name",dataList.get(3));//店名
                // Request code 10; onActivityResult reloads when the review screen finishes with
                // result code 10.
                startActivityForResult(intent, 10);
                break;

            case R.id.zhongziliebiaoxiangqingnew_lianxidianhuabutton:
                // Same guard as the review button, because the dialog text and the later dial both
                // read index 13.
                if (dataList.size() < 24) {
                    break;
                }
                // blackView covers the screen behind the confirm box, and both the confirm and
                // cancel taps hide it again.
                blackView.setVisibility(View.VISIBLE);
                alertLinear.setVisibility(View.VISIBLE);
                alertTextview.setText("您是否要拨打"+dataList.get(13));
                break;

            case R.id.alertbutton:
                blackView.setVisibility(View.GONE);
                alertLinear.setVisibility(View.GONE);
                // Without the CALL_PHONE permission the dialog still closes and nothing is dialed;
                // the permission is requested, so a later tap can dial.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    return;
                }
                // The number at index 13 is the shop's mobile field, dialed directly with
                // ACTION_CALL and no further confirmation.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dataList.get(13))));
                break;
            case R.id.alertquxiaoimage:
                blackView.setVisibility(View.GONE);//解除屏蔽
                alertLinear.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Runs on a worker thread and fills local lists, which are copied into dataList and pjList on
     * the main thread. Views are only touched later, in the handlers on the main thread. A
     * JSONException, such as one caused by a missing field, is reported through handler_null.
     */
    private void httpData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Detail endpoint for pesticide products; the id from the Intent is appended as
                // the last path segment.
                String url = fuwuqi_url + "api/commodity/detail/pesticides/" + chuan_id;
                HttpGetRequest httpGetRequest = new HttpGetRequest(NongYaoLieBiaoXiangQingActivity.this);
                String jsonString = httpGetRequest.httpGetRequest(url);
                MyLog.e("tag", "结果:" + jsonString);
                // A null or empty response counts as a server error, not as a failed request.
                if (jsonString == null || jsonString.length() == 0) {
                    handler_null.sendEmptyMessage(0);
                } else {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(jsonString);
                        int code = jsonObject.getInt("code");
                        // Only code 200 with a data object counts as success; any other reply is
                        // shown with its message, and if that message field is missing, getString
                        // throws and handler_null reports a server error.
                        if (code == 200 && jsonObject.has("data")) {
                            JSONObject jsonDate = jsonObject.getJSONObject("data");
                            // These locals shadow the fields of the same name, so the worker
                            // thread never touches the lists the adapter is reading.
                            final List<String> dataList = new ArrayList<>();
                            final List<List<String>> pjList = new ArrayList<>();
                            dataList.add(jsonDate.getString("photos"));
                            // Numbers are turned into text by concatenation, so a price of 12
                            // becomes "12.0" and 12.5 stays "12.5".
                            dataList.add(jsonDate.getDouble("unitPrice") + "");
                            dataList.add(jsonDate.getString("title"));
                            dataList.add(jsonDate.getString("shopName"));
                            // The shop score is stored as text and parsed again in handler_suc to
                            // choose the star image.
                            dataList.add(jsonDate.getDouble("shopScore") + "");
                            dataList.add(jsonDate.getString("shopAddress"));
                            //商品详情部分
                            dataList.add(jsonDate.getString("pestType"));
                            dataList.add(jsonDate.getString("brand"));//品牌
                            dataList.add(jsonDate.getString("name"));//名字
                            dataList.add(jsonDate.getString("manufacturerName"));//生产企业
                            dataList.add(jsonDate.getString("fzObject"));//防治对象
                            dataList.add(jsonDate.getString("applicableObjects"));//适用作物
                            dataList.add(jsonDate.getString("usage"));//使用方法
                            dataList.add(jsonDate.getString("mobile"));//联系电话
                            // Integer ids are stored as plain text, such as 57 becoming "57",
                            // ready to pass as Intent extras.
                            dataList.add(jsonDate.getInt("id") + "");//商品ID
                            dataList.add(jsonDate.getString("netContent"));//规格
                            dataList.add(jsonDate.getString("ingredients"));//农药有效含量
                            dataList.add(jsonDate.getString("toxicity"));//毒性
                            dataList.add(jsonDate.getString("dosageForm"));//剂型
                            // manufacturerName is added a second time, so indices 9 and 19 both
                            // hold it, one for the producer row and one for the maker row.
                            dataList.add(jsonDate.getString("manufacturerName"));//厂家
                            dataList.add(jsonDate.getString("approvalNumber"));//农药标准证号
                            dataList.add(jsonDate.getString("certificateNumber"));//农药登记证号
                            dataList.add(jsonDate.getString("productionLicense"));//农药生产许可证
                            dataList.add(jsonDate.getInt("shopId") + "");//商铺ID
                            // A missing productReviewsList throws JSONException, so the whole load
                            // fails even when the other fields are present.
                            JSONArray jsonArray = jsonDate.getJSONArray("productReviewsList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                List<String> newList = new ArrayList<>();
                                newList.add(object.getString("name"));
                                newList.add(object.getString("createTime"));
                                // Each review row holds name, creation time, score and content, in
                                // that order.
                                newList.add(object.getInt("score") + "");
                                newList.add(object.getString("content"));
                                pjList.add(newList);
                            }
                            // Both lists are filled and copied into the fields on the main thread
                            // before this message is sent, so the views see complete data.
                            handler_suc.post(new Runnable() {
                                @Override
                                public void run() {
                                    NongYaoLieBiaoXiangQingActivity.this.dataList.addAll(dataList);
                                    NongYaoLieBiaoXiangQingActivity.this.pjList.addAll(pjList);
                                    handler_suc.sendEmptyMessage(1);
                                }
                            });
                        } else {
                            // Server-side failures carry their text in "message", which
                            // handler_fail shows as a toast.
                            String fail_msg = jsonObject.getString("message");
                            Message message = new Message();
                            message.obj = fail_msg;
                            handler_fail.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Any JSONException, including a wrong type or a missing key, ends in the
                        // same generic server-error toast.
                        handler_null.sendEmptyMessage(0);
                    }
                }
            }
        }).start();
    }
    //服务器异常
    private Handler handler_null = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every outcome hides the overlay and spinner first, so a failed reload does not leave
            // the screen blocked.
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(NongYaoLieBiaoXiangQingActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
        }
    };
    //请求失败信息
    private Handler handler_fail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            // msg.obj holds the server's failure message put there by httpData.
            String s = (String) msg.obj;
            Toast.makeText(NongYaoLieBiaoXiangQingActivity.this, s, Toast.LENGTH_LONG).show();
        }
    };
    //列表成功请求接收，主要起着更新视图
    private Handler handler_suc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);//解除屏蔽
            proBar.setVisibility(View.GONE);//关闭加载框
            if (isFrist) {
                text_qian.setText(dataList.get(1));
                text_title.setText(dataList.get(2));
                text_dianpuname.setText(dataList.get(3));
                // The score is rounded down, so 3.7 gives 3 and wuxing3; a score below 0 or of 6
                // or more matches no case and leaves the star image as it was.
                int xing = (int) Math.floor(Double.parseDouble(dataList.get(4)));
                switch (xing) {
                    case 0:
                        image_dpxing.setBackgroundResource(R.drawable.wuxing0);
                        break;
                    case 1:
                        image_dpxing.setBackgroundResource(R.drawable.wuxing1);
                        break;
                    case 2:
                        image_dpxing.setBackgroundResource(R.drawable.wuxing2);
                        break;
                    case 3:
                        image_dpxing.setBackgroundResource(R.drawable.wuxing3);
                        break;
                    case 4:
                        image_dpxing.setBackgroundResource(R.drawable.wuxing4);
                        break;
                    case 5:
                        image_dpxing.setBackgroundResource(R.drawable.wuxing5);
                        break;
                }
                text_weizhi.setText(dataList.get(5));
                //农药详情
                text_leixing.setText(dataList.get(6));
                text_pinpai.setText(dataList.get(7));
                text_mingcheng.setText(dataList.get(8));
                text_shengchanqiye.setText(dataList.get(9));
                text_fangzhiduixiang.setText(dataList.get(10));
                text_shiyongduixiang.setText(dataList.get(11));
                text_shiyongfangfa.setText(dataList.get(12));
                // Indices 13 and 14 are skipped here because they hold the phone number and the
                // product id, which are used only by the buttons.
                text_guige.setText(dataList.get(15));
                text_nongyaochengfenhanliang.setText(dataList.get(16));
                text_duxing.setText(dataList.get(17));
                text_jixing.setText(dataList.get(18));
                text_changjia.setText(dataList.get(19));
                text_nongyaobiaozhunzhenghao.setText(dataList.get(20));
                text_nongyaodengjizhenghao.setText(dataList.get(21));
                text_nongyaoxukezheng.setText(dataList.get(22));
            }
            // The adapter is refreshed before the height is measured, so the new review rows are
            // counted.
            pjAdapter.notifyDataSetChanged();
            // The list's height is set to fit all rows, which suits a list placed inside a
            // scrolling parent.
            setListViewHeightBasedOnChildren(pjListView);
        }
    };
    //请求照片失败
    private Handler handler_upimgaefail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(NongYaoLieBiaoXiangQingActivity.this, "请求照片失败", Toast.LENGTH_LONG).show();
        }
    };
    //请求照片成功
    private Handler handler_upimgaesuc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    /**
     * Downloads the image at the index 0 entry of dataList, so it needs a completed load first; it
     * has an 8-second connect timeout, and a 200 reply is decoded into a Bitmap sent to
     * handler_upimgaesuc, any other status goes to handler_upimgaefail, and any exception ends the
     * thread with no message.
     */
    private void httpImageBitMap() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = fuwuqi_url + "statics/" + dataList.get(0);
                    MyLog.e("tag", "照片url:" + url);
                    URL url1 = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
                    conn.setConnectTimeout(8000);
                    conn.setRequestMethod("GET");
                    MyLog.e("tag", "状态码:" + conn.getResponseCode());
                    if (conn.getResponseCode() == 200) {
                        InputStream inputStream = conn.getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);  //把流转化为Bitmap图片
                        Message message = new Message();
                        message.obj = bitmap;
                        handler_upimgaesuc.sendMessage(message);
                    } else {
                        handler_upimgaefail.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }
    //回调函数，刷新列表
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is on the result code, not on the request code; during the reload, the emptied
        // dataList makes both data-driven buttons ignore taps.
        if (resultCode == 10) {//评价成功后刷新 界面
            blackView.setVisibility(View.VISIBLE);
            proBar.setVisibility(View.VISIBLE);
            dataList.clear();
            pjList.clear();
            // Notifying right after clear() empties the visible review list at once, instead of
            // leaving old rows up while the request runs.
            pjAdapter.notifyDataSetChanged();
            httpData();
        }
    }
    //按所有子项的高度计算并设置ListView的高度
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { //listAdapter.getCount()返回数据项的数目
            // Rows are created fresh with no recycled view, so each one is inflated and measured
            // once just to sum the heights.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
        }
        MyLog.e("tag", "----shouyelistviewheight---" + totalHeight);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));//listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
    //检查网络
    public boolean isNetConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

}
