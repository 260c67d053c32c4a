/*
 * Shows the detail of one of the user's own published work requests and lets the owner list or
 * delist it. onCreate reads the id and type from the intent and starts a single location fix. The
 * location callback passes the coordinates to getData, which fetches the record and fills the
 * views. The parsed bean is kept in mDiKuaiXiangQingBean and shared with onClick and
 * shangjiaOrxiajia, which toggle the listing and write the new status back into the bean and the
 * button label. mType chooses which of two endpoint pairs each request uses.
 */
package com.dalterix.zhihuinongji;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.example.dalterix.R;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.bean.DiKuaiXiangQingBean;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.PublicClass;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地块详情
 */

public class WoDeFaBuDiKuaiXaingQingActivity extends BaseWhiteStatusActivity implements View.OnClickListener {
    private ImageView blackImage;//返回
    private ImageView bianjiImage;//编辑
    private View blackView;
    private ProgressBar proBar;
    private ImageView imageview;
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
    private Button xiajiaButton;

    /**
     * Record id from the intent extra "id". It is sent both as the detail query parameter and as
     * the id parameter of the list/delist request.
     */
    private String mId = "";

    /**
     * Null until getData parses a successful reply. onClick ignores the toggle button while it is
     * null, and shangjiaOrxiajia writes the new status back into it.
     */
    private DiKuaiXiangQingBean mDiKuaiXiangQingBean;
    /**
     * Read from the intent extra "type", with a default of 1. Any value other than 1 selects the
     * second endpoint in getData and shangjiaOrxiajia, while only 2 changes the title.
     */
    private int mType = 1;//1 作业需求  2 建议版作业需求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call comes ahead of the
        // layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhaononghuoxiangqingnew);

        TextView biaotiText = findViewById(R.id.zhaononghuoxiangqingnew_biaotitext);
        blackImage = findViewById(R.id.zhaononghuoxiangqingnew_fanhui);
        blackImage.setOnClickListener(this);
        bianjiImage = findViewById(R.id.zhaononghuoxiangqingnew_bianji);
        bianjiImage.setOnClickListener(this);
        blackView = findViewById(R.id.blackview);
        proBar = findViewById(R.id.probar);
        // The phone icon and, below, the distance text are hidden on this screen; the coordinates
        // are only sent to the server and are not displayed.
        findViewById(R.id.iv_dianhua).setVisibility(View.GONE);

        imageview = findViewById(R.id.zhaononghuoxiangqingnew_imageview);
        zzhnameTextView = findViewById(R.id.zhaononghuoxiangqingnew_xingming);
        juliTextView = findViewById(R.id.zhaononghuoxiangqingnew_juli);
        juliTextView.setVisibility(View.GONE);
        xingImageView = findViewById(R.id.zhaononghuoxiangqingnew_xingimage);
        pingfenTextView = findViewById(R.id.zhaononghuoxiangqingnew_fenshu);
        jiageTextView = findViewById(R.id.zhaononghuoxiangqingnew_jiage);
        zuoyeleixingTextView = findViewById(R.id.zhaononghuoxiangqingnew_zuoyeleixing);
        zuoyemianjiTextView = findViewById(R.id.zhaononghuoxiangqingnew_zuoyemianji);
        dikuaifenbuTextView = findViewById(R.id.zhaononghuoxiangqingnew_dikuaifenbu);
        niyinnongjishuTextView = findViewById(R.id.zhaononghuoxiangqingnew_niyinjinnongjishuliang);
        zuoyeshijianTextView = findViewById(R.id.zhaononghuoxiangqingnew_zuoyeshijian);
        zuoyediquTextView = findViewById(R.id.zhaononghuoxiangqingnew_zuoyediqu);
        beizhuTextView = findViewById(R.id.zhaononghuoxiangqingnew_beizhutextview);

        xiajiaButton = findViewById(R.id.zhaononghuoxiangqingnew_baojiabutton);
        xiajiaButton.setOnClickListener(this);

        // Both extras are read before location starts, because getData builds its URL from them.
        mId = getIntent().getStringExtra("id");
        mType = getIntent().getIntExtra("type", 1);
        if (mType == 2) {
            biaotiText.setText("作业需求详情");
        }
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    // Error code 0 means a valid fix: the client is stopped and its latitude and
                    // longitude go to getData. Any other code only hides the loading dialog, so no
                    // data is requested and the views keep their layout defaults. A null location
                    // is ignored.
                    if (amapLocation.getErrorCode() == 0) {
                        mLocationClient.stopLocation();
                        getData(amapLocation.getLatitude(), amapLocation.getLongitude());
                    } else {
                        LoadingUtil.hide();
                    }
                }
            }
        };
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化定位参数
        AMapLocationClientOption option = new AMapLocationClientOption();
        //高精度定位模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //只定位一次
        option.setOnceLocation(true);
        // Options are applied before startLocation, so the request runs as a single high-accuracy
        // fix.
        mLocationClient.setLocationOption(option);
        // The fix arrives later in the listener above, so the loading dialog is shown right after
        // starting.
        mLocationClient.startLocation();
        // Hidden by either callback of getData, or by a fix with a nonzero error code.
        LoadingUtil.show(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zhaononghuoxiangqingnew_baojiabutton://上架下架
                // Status "0" is the listed state (the button reads 下架), so it maps to 2; any other
                // status maps to 0. Reads the bean loaded by getData.
                if (mDiKuaiXiangQingBean == null) break;
                int status = mDiKuaiXiangQingBean.getStatus().equals("0") ? 2 : 0;
                shangjiaOrxiajia(status);
                break;
            case R.id.zhaononghuoxiangqingnew_fanhui:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any pending fix and releases the location client when the screen goes away.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    private AMapLocationClient mLocationClient = null;//地图组件

    private void getData(double lat, double lon) {
        // Example: with mType 1, id "7" and a fix at 34.5, 113.6, the request is
        // DIKUAI_XIANGQING?id=7&lat=34.5&lng=113.6. Any other mType uses the other endpoint with
        // the same query.
        String url = (mType == 1) ? PublicClass.DIKUAI_XIANGQING : PublicClass.DIKUAI_XIANGQING_JIANYIBAN;
        OkGoUtils.normalRequestGet(url + "?id=" + mId + "&lat=" + lat + "&lng=" + lon, this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // Only code 200 with a non-empty data string fills the views. A 200 reply with
                    // empty data changes nothing and shows no message, while any other code shows
                    // the no-data toast.
                    if (jsonObject.optInt("code") == 200) {
                        String data = jsonObject.optString("data");
                        if (!TextUtils.isEmpty(data)) {
                            mDiKuaiXiangQingBean = new Gson().fromJson(data, DiKuaiXiangQingBean.class);
                            //刷新数据
                            zzhnameTextView.setText(mDiKuaiXiangQingBean.getNickname());
                            jiageTextView.setText(mDiKuaiXiangQingBean.getPrice());//农活单价
                            zuoyeleixingTextView.setText(mDiKuaiXiangQingBean.getModuleName());//作业类型
                            // The unit is appended to the raw area value, e.g. a work area of 12
                            // becomes "12亩".
                            zuoyemianjiTextView.setText(mDiKuaiXiangQingBean.getWorkArea() + "亩");//作业面积
                            dikuaifenbuTextView.setText(mDiKuaiXiangQingBean.getAreaType());//地块分布
                            niyinnongjishuTextView.setText(mDiKuaiXiangQingBean.getRequiredNumber());//所需机械数量
                            // Start and end times are joined with a hyphen, so a start "A" and end
                            // "B" display as "A-B".
                            zuoyeshijianTextView.setText(mDiKuaiXiangQingBean.getWorkStartTime() + "-" + mDiKuaiXiangQingBean.getWorkEndTime());//作业时间
                            zuoyediquTextView.setText(mDiKuaiXiangQingBean.getOperatingArea());//作业地区
                            beizhuTextView.setText(mDiKuaiXiangQingBean.getRemark());//备注
                            // The label follows the stored status: "0" shows the delist label and
                            // anything else shows the list label, matching the mapping in onClick.
                            if (mDiKuaiXiangQingBean.getStatus().equals("0"))
                                xiajiaButton.setText("下架");
                            else xiajiaButton.setText("上架");
                            // Only the six whole scores 0.0 through 5.0 are matched, by exact
                            // comparison. Any other value, such as 3.5, leaves the star image and
                            // score text as the layout defines them.
                            if (mDiKuaiXiangQingBean.getScore() == 0.0) {
                                xingImageView.setImageResource(R.drawable.wuxing0);
                                pingfenTextView.setText("0.0");//评分
                            } else if (mDiKuaiXiangQingBean.getScore() == 1.0) {
                                xingImageView.setImageResource(R.drawable.wuxing1);
                                pingfenTextView.setText("1.0");//评分
                            } else if (mDiKuaiXiangQingBean.getScore() == 2.0) {
                                xingImageView.setImageResource(R.drawable.wuxing2);
                                pingfenTextView.setText("2.0");//评分
                            } else if (mDiKuaiXiangQingBean.getScore() == 3.0) {
                                xingImageView.setImageResource(R.drawable.wuxing3);
                                pingfenTextView.setText("3.0");//评分
                            } else if (mDiKuaiXiangQingBean.getScore() == 4.0) {
                                xingImageView.setImageResource(R.drawable.wuxing4);
                                pingfenTextView.setText("4.0");//评分
                            } else if (mDiKuaiXiangQingBean.getScore() == 5.0) {
                                xingImageView.setImageResource(R.drawable.wuxing5);
                                pingfenTextView.setText("5.0");//评分
                            }
                            // The generic icon is the default. A module name equal to one of the
                            // nine cases swaps in its specific icon, and the chosen resource id is
                            // loaded into the header image through Glide.
                            int imageID = R.drawable.nonghuoicon;
                            switch (mDiKuaiXiangQingBean.getModuleName()) {
                                case "深耕":
                                    imageID = R.drawable.icon_shh_shengeng;
                                    break;
                                case "机播":
                                    imageID = R.drawable.icon_shh_jibo;
                                    break;
                                case "喷药":
                                    imageID = R.drawable.icon_shh_penyao;
                                    break;
                                case "灌溉":
                                    imageID = R.drawable.icon_shh_guangai;
                                    break;
                                case "施肥":
                                    imageID = R.drawable.icon_shh_shifei;
                                    break;
                                case "机收":
                                    imageID = R.drawable.icon_shh_jishou;
                                    break;
                                case "秸秆还田":
                                    imageID = R.drawable.icon_shh_jiegan;
                                    break;
                                case "其他":
                                    imageID = R.drawable.icon_shh_qita;
                                    break;
                                case "深松":
                                    imageID = R.drawable.icon_shh_shensong;
                                    break;
                            }
                            Glide.with(WoDeFaBuDiKuaiXaingQingActivity.this).load(imageID).into(imageview);
                        }
                    } else Toast.makeText(WoDeFaBuDiKuaiXaingQingActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // Parse or binding errors are only printed. Execution still reaches the hide
                    // call below, so the loading dialog is dismissed on every success path.
                    e.printStackTrace();
                }
                LoadingUtil.hide();
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hide();
                Toast.makeText(WoDeFaBuDiKuaiXaingQingActivity.this, "请求失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 上架or下架
     *
     * @param status 操作后的状态
     */
    private void shangjiaOrxiajia(final int status) {
        LoadingUtil.show(this);
        // Uses the same mType choice as getData. Only the id is sent; the status argument is used
        // just to update the bean and the button after a 200 reply.
        String url = (mType == 1) ? PublicClass.DIKUAI_SHANGJIA_XIAJIA : PublicClass.DIKUAI_SHANGJIA_XIAJIA_JIANYIBAN;
        HttpParams params = new HttpParams();
        params.put("id", mId);
        // This is a PUT with form parameters. The dialog opened above is ended by hideSuccess on a
        // 200 reply, and by hideFaild on a non-200 reply or a request error.
        OkGoUtils.put(url, params, this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        LoadingUtil.hideSuccess("操作成功");
                        // Storing the new status keeps the next onClick mapping in step. Example:
                        // status "0" is tapped, maps to 2 and is stored as "2", and the label
                        // becomes 上架. The next tap sees "2", maps to 0 and stores "0", and the
                        // label becomes 下架.
                        mDiKuaiXiangQingBean.setStatus(status + "");
                        if (status == 0) xiajiaButton.setText("下架");
                        else xiajiaButton.setText("上架");
                    } else LoadingUtil.hideFaild(jsonObject.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hideFaild("请求错误");
            }
        });
    }
}
