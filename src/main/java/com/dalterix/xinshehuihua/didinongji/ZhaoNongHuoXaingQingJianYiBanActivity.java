/*
 * Shows the details of one farm-work request fetched by id from the server, and lets the user go
 * on to sign for it or phone the poster. onCreate reads the "ddid" and "bz" extras and binds the
 * views. If a network is connected, it calls httpData, which runs on a worker thread, fills
 * dataList in a fixed 18-slot order and posts to one of three Handlers. Those Handlers run on the
 * main looper: they hide the overlay and then either show an error or copy the slots into the
 * views. onClick reads the same slots by index, so signing and calling do nothing until all 18 are
 * present.
 */
package com.dalterix.xinshehuihua.didinongji;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.dalterix.R;
import com.torrolor.other.MyLog;
import com.dalterix.bean.HeTongBean;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.HttpGetNewRequest;
import com.dalterix.other.PublicClass;
import com.dalterix.other.Util;
import com.dalterix.zhihuinongji.XuanZeNongJiActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks: the back image, the sign button and the phone icon all route to onClick
 * by view id.
 */
public class ZhaoNongHuoXaingQingJianYiBanActivity extends BaseWhiteStatusActivity implements View.OnClickListener {

    private ProgressBar proBar;
    private View blackView;
    private TextView biaotiText;//标题内容Text
    private ImageView imageview;
    private ImageView image;
    private ImageView blackImage;//返回按钮
    private String fuwuqi_url;
    private String chuan_bz;//标题前缀（如订单）
    /**
     * Request id from the "ddid" extra, sent as the id query parameter in httpData.
     */
    private String chuan_ddid;

    /**
     * Written only by the worker thread in httpData and read by index in handler_suc and onClick.
     * One successful fill appends exactly 18 entries, in the order listed in httpData, and
     * httpData runs at most once per onCreate.
     */
    private List<String> dataList = new ArrayList<String>();//保存所得找农活数据的list

    //UI对象
    private TextView zzhnameTextView;
    private TextView juliTextView;
    private ImageView xingImageView;
    private TextView pingfenTextView;
    private TextView jiageTextView;
    private TextView zuoyeleixingTextView;
    private TextView zuoyemianjiTextView;
    private TextView dikuaifenbuTextView;
    private TextView niyinnongjishuTextView;
    private TextView zuoyeshijianTextView;
    private TextView zuoyediquTextView;
    private TextView beizhuTextView;
    private LinearLayout baojiaLinear;
    private Button baojiaButton;
    private ImageView iv_dianhua;


    /**
     * 服务器异常
     */
    private Handler handler_null = new Handler() {
        // Posted when the response is null or empty, or when JSON parsing throws; it shows a fixed
        // message rather than anything from the server.
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(ZhaoNongHuoXaingQingJianYiBanActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * 请求数据失败
     */
    private Handler handler_fail = new Handler() {
        public void handleMessage(Message msg) {
            // obj holds the top-level "message" string that httpData copies from a response
            // without usable "data".
            String message = (String) msg.obj;
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(ZhaoNongHuoXaingQingJianYiBanActivity.this, message, Toast.LENGTH_LONG).show();
        }
    };
    /**
     * 请求数据成功
     */
    private Handler handler_suc = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            //设置UI显示
            zzhnameTextView.setText(dataList.get(0));
            // Slot 1 is always "" from httpData, so the distance view is hidden rather than
            // filled.
            juliTextView.setVisibility(View.GONE);
            //设置等级
            int pingfen_int = (int) Math.floor(Double.parseDouble(dataList.get(2)));
            switch (pingfen_int) {
                case 0:
                    xingImageView.setImageResource(R.drawable.wuxing0);
                    pingfenTextView.setText("0.0");
                    break;
                case 1:
                    xingImageView.setImageResource(R.drawable.wuxing1);
                    pingfenTextView.setText("1.0");
                    break;
                case 2:
                    xingImageView.setImageResource(R.drawable.wuxing2);
                    pingfenTextView.setText("2.0");
                    break;
                case 3:
                    xingImageView.setImageResource(R.drawable.wuxing3);
                    pingfenTextView.setText("3.0");
                    break;
                case 4:
                    xingImageView.setImageResource(R.drawable.wuxing4);
                    pingfenTextView.setText("4.0");
                    break;
                case 5:
                    xingImageView.setImageResource(R.drawable.wuxing5);
                    pingfenTextView.setText("5.0");
                    break;
            }

            jiageTextView.setText(dataList.get(3));
            zuoyeleixingTextView.setText(dataList.get(4));
            zuoyemianjiTextView.setText(dataList.get(5));
            dikuaifenbuTextView.setText(dataList.get(6));
            niyinnongjishuTextView.setText(dataList.get(7));
            zuoyeshijianTextView.setText(dataList.get(8));
            zuoyediquTextView.setText(dataList.get(9));
            beizhuTextView.setText(dataList.get(10));

            // Fallback icon, kept when the module name matches none of the labels below.
            int imgid = R.drawable.nonghuoicon;
            // Switches on slot 12, the bare moduleName. Slot 4 has cropName appended, so it would
            // not equal these labels.
            switch (dataList.get(12)) {
                case "深松":
                    imgid = R.drawable.icon_shh_shensong;
                    break;
                case "深耕":
                    imgid = R.drawable.icon_shh_shengeng;
                    break;
                case "机播":
                    imgid = R.drawable.icon_shh_jibo;
                    break;
                case "喷药":
                    imgid = R.drawable.icon_shh_penyao;
                    break;
                case "灌溉":
                    imgid = R.drawable.icon_shh_guangai;
                    break;
                case "施肥":
                    imgid = R.drawable.icon_shh_shifei;
                    break;
                case "机收":
                    imgid = R.drawable.icon_shh_jishou;
                    break;
                case "秸秆还田":
                    imgid = R.drawable.icon_shh_jiegan;
                    break;
                case "其他":
                    imgid = R.drawable.icon_shh_qita;
                    break;
                default:
                    break;
            }

            // Glide is given a drawable resource id here, not a URL.
            Glide.with(ZhaoNongHuoXaingQingJianYiBanActivity.this).load(imgid).into((image));
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set, so this runs
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhaononghuoxiangqingnew);

        PublicClass mPublicClass = new PublicClass();
        fuwuqi_url = mPublicClass.DHFUWUQI;

        Intent intent = getIntent();
        chuan_ddid = intent.getStringExtra("ddid");
        chuan_bz = intent.getStringExtra("bz");

        biaotiText = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_biaotitext);
        // The title is the "bz" prefix followed by "详情".
        biaotiText.setText(chuan_bz + "详情");

        blackImage = (ImageView) findViewById(R.id.zhaononghuoxiangqingnew_fanhui);
        blackImage.setOnClickListener(this);

        blackView = findViewById(R.id.blackview);
        proBar = (ProgressBar) findViewById(R.id.probar);

        //UI对象初始化
        iv_dianhua = (ImageView) findViewById(R.id.iv_dianhua);
        image = (ImageView) findViewById(R.id.zhaononghuoxiangqingnew_imageview);
        imageview = (ImageView) findViewById(R.id.zhaononghuoxiangqingnew_imageview);
        zzhnameTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_xingming);
        juliTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_juli);
        xingImageView = (ImageView) findViewById(R.id.zhaononghuoxiangqingnew_xingimage);
        pingfenTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_fenshu);
        jiageTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_jiage);
        zuoyeleixingTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_zuoyeleixing);
        zuoyemianjiTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_zuoyemianji);
        dikuaifenbuTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_dikuaifenbu);
        niyinnongjishuTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_niyinjinnongjishuliang);
        zuoyeshijianTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_zuoyeshijian);
        zuoyediquTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_zuoyediqu);
        beizhuTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_beizhutextview);
        baojiaLinear = (LinearLayout) findViewById(R.id.zhaononghuoxiangqingnew_beizhulinear);
        baojiaButton = (Button) findViewById(R.id.zhaononghuoxiangqingnew_baojiabutton);
        baojiaButton.setOnClickListener(this);
        iv_dianhua.setOnClickListener(this);

        // When the prefix is exactly "订单", the quoting panel is hidden.
        if (chuan_bz.equals("订单")) {
            baojiaLinear.setVisibility(View.GONE);
        }


        // With no network, no request is made, so dataList stays empty and both click actions
        // return at their size guard.
        boolean net = isNetConnected(this);
        if (net) {
            //请求服务器获取数据
            httpData();

            // The sign button is enabled only when the stored "RenZhengZhuangTai" preference is
            // exactly "1". Any other or missing value leaves it disabled with an explanatory
            // label. This is set right away, independent of how the request later ends.
            String RZZT = Util.getPreference("RenZhengZhuangTai", ZhaoNongHuoXaingQingJianYiBanActivity.this);
            if (!TextUtils.isEmpty(RZZT) && RZZT.equals("1")) {
                baojiaButton.setText("签约");
                baojiaButton.setEnabled(true);
            } else {
                baojiaButton.setText("未认证，不能签约");
                baojiaButton.setEnabled(false);
            }
        } else {
            Toast.makeText(ZhaoNongHuoXaingQingJianYiBanActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zhaononghuoxiangqingnew_fanhui:
                finish();
                break;

            case R.id.zhaononghuoxiangqingnew_baojiabutton:
                // Ignores the click until all 18 slots exist, which covers both the time before
                // the response arrives and any failed request.
                if (dataList.size() < 18) {
                    break;
                }
                // Builds the contract from slots: 14 as party B, 5 with "亩" added as area, 9 as
                // operation area, 3 with "元/亩" added as price, 15 and 16 as start and end, and 17
                // as job type.
                HeTongBean he=new HeTongBean();
                he.setPartyB(dataList.get(14)+"");
                he.setArea(dataList.get(5)+"亩");//面积
                he.setOperationArea(dataList.get(9)+"");//作业地区
                he.setPrice(dataList.get(3)+"元/亩");
                he.setStartTime(dataList.get(15)+"");
                he.setEndTime(dataList.get(16)+"");
                he.setJobType(dataList.get(17)+"");

                // Hands the request id (slot 11), type 2 and the bean to the next screen. The
                // putExtra overload used requires HeTongBean to be Serializable or Parcelable.
                Intent intent = new Intent(ZhaoNongHuoXaingQingJianYiBanActivity.this, XuanZeNongJiActivity.class);
                intent.putExtra("nhid", dataList.get(11));
                intent.putExtra("type", 2);
                intent.putExtra("HeTongBean", he);
                startActivity(intent);
                break;

            case R.id.iv_dianhua:
                if (dataList.size() < 18) {
                    break;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(ZhaoNongHuoXaingQingJianYiBanActivity.this);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                // Slot 13 is the mobile number from the response.
                builder.setTitle("是否拨打" + dataList.get(13));
                // Not cancelable, so back or an outside tap does not close it; the user must press
                // one of the two buttons.
                builder.setCancelable(false);
                builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL places the call straight away instead of opening the dialer,
                        // and the platform requires the CALL_PHONE permission for it.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dataList.get(13)));
                        startActivity(intent);

                    }
                });
                // The empty listener is enough, because pressing an AlertDialog button dismisses
                // the dialog by itself.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();

                break;

        }

    }

    /**
     * 请求数据
     */
    private void httpData() {
        // The request runs off the main thread, since Android forbids network access there.
        // Results come back only through the Handlers, which touch the views on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Builds the detail URL with the id as its only query parameter; chuan_ddid is
                // appended as given.
                String urlString = PublicClass.DIKUAI_XIANGQING_JIANYIBAN + "?id=" + chuan_ddid;
                HttpGetNewRequest getmain = new HttpGetNewRequest(ZhaoNongHuoXaingQingJianYiBanActivity.this);
                try {
                    String result = getmain.httpGetRequest(urlString);
                    MyLog.e("tag", "结果:" + result);
                    // Null or empty body goes to handler_null, the same path as a parse failure.
                    if (result == null || result.length() == 0) {
                        //服务器异常
                        handler_null.sendEmptyMessage(0);
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only a present, non-null "data" object counts as success. Otherwise the
                        // top-level "message" is read, and if it is absent, getString throws into
                        // the catch below, which posts handler_null.
                        if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                            JSONObject obj_data = jsonObject.getJSONObject("data");
                            //0名字 1距离 2评分 3作业价格 4作业类型 5作业面积 6地块分布
                            //7需求数量 8作业时间 9作业地区 10备注内容 11id 12moduleName
                            //13电话号码 14name 15start 16end 17moduleName

                            dataList.add(obj_data.getString("nickname"));//名字
                            // Placeholder that keeps every later slot at its fixed index.
                            dataList.add("");//备用距离
                            dataList.add(obj_data.getDouble("score") + "");//评分
                            dataList.add(obj_data.getDouble("price") + "");//作业价格
                            // Slot 4 joins moduleName and cropName with no separator, e.g. "机播" +
                            // crop name.
                            dataList.add(obj_data.getString("moduleName") + obj_data.getString("cropName"));//作业类型

                            dataList.add(obj_data.getDouble("workArea") + "");//作业面积
                            dataList.add(obj_data.getString("areaType"));//地块分布
                            dataList.add(obj_data.getInt("requiredNumber") + "");//需求数量
                            // Slot 8 is the display range "start~end". Slots 15 and 16 keep the
                            // two times separately for the contract bean.
                            dataList.add(obj_data.getString("workStartTime") + "~" + obj_data.getString("workEndTime"));//作业时间
                            dataList.add(obj_data.getString("operatingArea"));//作业地区

                            dataList.add(obj_data.getString("remark"));//备注
                            // Slot 11 is the request id passed on as "nhid" when signing.
                            dataList.add(obj_data.getInt("id") + "");//id
                            dataList.add(obj_data.getString("moduleName"));//moduleName

                            dataList.add(obj_data.getString("mobile"));//电话号码
                            dataList.add(obj_data.getString("name"));//name
                            dataList.add(obj_data.getString("workStartTime"));//start
                            dataList.add(obj_data.getString("workEndTime"));//end
                            dataList.add(obj_data.getString("moduleName"));//moduleName
                            // Success is posted only after all 18 adds. If a getX throws partway
                            // on a missing key, the entries already added stay in dataList and the
                            // catch posts handler_null instead.
                            handler_suc.sendEmptyMessage(0);
                        } else {
                            Message message = new Message();
                            message.obj = jsonObject.getString("message");
                            handler_fail.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {
                    // On a parse error the server error message is posted, which hides the black
                    // overlay and progress bar.
                    e.printStackTrace();
                    handler_null.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    // 判断网络连接
    public boolean isNetConnected(Context context) {
        // A null context returns false without querying the system service.
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network, which the next
            // check handles.
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (null != info && info.isConnected()) {
                // True only when the active network is both connected and reported available.
                return info.isAvailable();
            }
        }
        return false;
    }


}
