/*
 * Shows the machine operator's orders in seven status tabs and lets the user act on one order at a
 * time through dialogs on the same page. Selecting a tab turns its position into a server status
 * code in selectIndex and calls httpData. httpData fetches and parses the orders on a worker
 * thread and passes the finished rows to handler_ztmzq on the main thread. Every tab page is a
 * ListView over one shared adapter and dataList. A row action arrives through youceDDClick, which
 * records clickIndex and clickCZ and opens a dialog; onClick reads those two fields to change a
 * status, bid, delete or call, and a successful write reloads the current tab.
 */
package com.dalterix.zhihuinongji;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.lzy.okgo.model.Response;
import com.dalterix.adapter.JiShouDingDanBaseAdapter;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.HttpGetNewRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiShouDingDanActivity extends BaseWhiteStatusActivity implements ViewPager.OnPageChangeListener,
        TabLayout.OnTabSelectedListener, AdapterView.OnItemClickListener, JiShouDingDanBaseAdapter.JiShouDingDanListener, View.OnClickListener {
    private TabLayout tabLayout = null;
    private ViewPager vp_pager;
    /**
     * Holds the status code sent in the list query for the current tab, which is not always the
     * tab position. onTabSelected sets it, and handler_ztmzq compares it with each result's status
     * to drop stale rows. It starts at 0 to match the first tab.
     */
    private int selectIndex = 0;

    private TextView biaotiText;
    private ImageView blackImage;
    private ProgressBar proBar;
    /**
     * Dim overlay shown behind dialogs and while loading, usually together with proBar. Whichever
     * callback ends the action hides it again.
     */
    private View blackView;

    /**
     * Confirmation dialog shared by reject, sign, delete and call. youceDDClick rewrites its text,
     * button label and button background for each action.
     */
    private LinearLayout alertLinear;
    private ImageView alertqxImageView;
    private TextView alertTextview;
    private Button alertButton;

    private LinearLayout alertSKLinear;//确认收款布局
    private ImageView alertSKqxImageview;//确认收款取消按钮
    private TextView alertSKdanjiaTextview;//确认收款单价
    private TextView alertSKmianjiTextview;//确认收款面积
    private TextView alertSKyfjeTextview;//确认收款应付金额
    private LinearLayout alertSKxianjinLinear;//现金布局
    private LinearLayout alertSKweixinLinear;//微信布局
    private LinearLayout alertSKzhifubaoLinear;//支付宝布局
    private TextView alertSKsjskTextview;//确认收款实际收款
    private Button qrskButton;//确认收款确认按钮

    private LinearLayout alertBJLinear;//报价布局
    private ImageView alertBJqxImageview;//报价取消按钮
    private EditText alertBJEdit;//报价编辑
    private Button alertBJButton;//报价确认按钮

    private String fuwuqi_url;

    /**
     * Gives the tab titles and the page count. An index here is a tab position, which
     * onTabSelected maps to a status code; positions 4 and 5 map to different numbers.
     */
    private String[] titArr = {"全部", "待签约", "待作业", "待收款", "待评价", "已完成", "已取消"};
    /**
     * Holds the rows of the current tab only. Each row is a list of 16 strings in the fixed order
     * built in httpData: 0 is the id, 1 the status label, 2 the phone number and 8 the contact
     * person. It is given to the adapter once and afterwards only cleared and refilled, never
     * reassigned.
     */
    private List<List<String>> dataList;
    /**
     * A single adapter shared by the ListView of every tab page.
     */
    private JiShouDingDanBaseAdapter adapter;
    private int clickIndex;//点击的第几个item
    private int clickCZ;//点击的哪项操作 0=拒绝/1=签约/2=确认收款/5=删除/6=再次报价/7=联系电话

    /**
     * Finds and wires all views, links the tabs to the pager, then loads the tab whose position
     * comes in the "index" extra (default 0).
     */
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nonghuandjishoudingdan);
        Intent intent = getIntent();
        int tapIndex = intent.getIntExtra("index", 0);

        PublicClass pc = new PublicClass();
        fuwuqi_url = pc.DHFUWUQI;

        biaotiText = findViewById(R.id.dingdan_biaotitextview);
        biaotiText.setText("机手订单");
        blackImage = findViewById(R.id.dingdan_fanhui);
        blackImage.setOnClickListener(this);

        blackView = findViewById(R.id.blackview);
        proBar = findViewById(R.id.probar);

        tabLayout = findViewById(R.id.dingdan_tablayout);
        vp_pager = findViewById(R.id.dingdan_viewpager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.qianlvse));
        tabLayout.setSelectedTabIndicatorHeight(5);
        tabLayout.setTabTextColors(getResources().getColor(R.color.xinhuise), getResources().getColor(R.color.qianlvse));
        vp_pager.setAdapter(new MoreOagerAdapter());  //给ViewPager设置好PagerAdapter
        tabLayout.setupWithViewPager(vp_pager); //将TabLayout和ViewPager关联起来。
        tabLayout.setOnTabSelectedListener(this);
        dataList = new ArrayList<>();
        // The activity itself is the adapter's action listener, so row buttons call back into
        // youceDDClick.
        adapter = new JiShouDingDanBaseAdapter(this, dataList, this);

        alertLinear = findViewById(R.id.dingdan_alertlinearlayout);
        // A click listener makes this container clickable, so it takes taps on its own background
        // instead of passing them on. onClick reaches only its default branch for this id and does
        // nothing.
        alertLinear.setOnClickListener(this);
        alertqxImageView = findViewById(R.id.dingdan_alertquxiaoimage);
        alertTextview = findViewById(R.id.dingdan_alerttextview);
        alertButton = findViewById(R.id.dingdan_alertbutton);
        alertqxImageView.setOnClickListener(this);
        alertButton.setOnClickListener(this);

        alertSKLinear = findViewById(R.id.dingdan_alertsklinearlayout);
        alertSKqxImageview = findViewById(R.id.dingdan_alertskquxiaoimage);
        alertSKdanjiaTextview = findViewById(R.id.dingdan_alertsk_danjiatext);
        alertSKmianjiTextview = findViewById(R.id.dingdan_alertsk_mianjitext);
        alertSKyfjeTextview = findViewById(R.id.dingdan_alertsk_yingfujinetext);
        alertSKxianjinLinear = findViewById(R.id.dingdan_alertsk_xianjinlinear);
        alertSKweixinLinear = findViewById(R.id.dingdan_alertsk_weixinlinear);
        alertSKzhifubaoLinear = findViewById(R.id.dingdan_alertsk_zhifubaolinear);
        alertSKsjskTextview = findViewById(R.id.dingdan_alertsk_shijishoukuantext);
        qrskButton = findViewById(R.id.dingdan_alertskbutton);
        alertSKqxImageview.setOnClickListener(this);
        qrskButton.setOnClickListener(this);

        alertBJLinear = findViewById(R.id.dingdan_alertbjlinearlayout);
        alertBJqxImageview = findViewById(R.id.dingdan_alertbjquxiaoimage);
        alertBJEdit = findViewById(R.id.dingdan_alertbjjiageedit);
        alertBJButton = findViewById(R.id.dingdan_alertbjbutton);
        alertBJqxImageview.setOnClickListener(this);
        alertBJButton.setOnClickListener(this);

        // setupWithViewPager has already selected tab 0, so selecting it again would not fire
        // onTabSelected; that is why tab 0 is loaded directly here. Any other index is loaded by
        // selecting its tab, which runs onTabSelected. The network check guards only the direct
        // path.
        if (tapIndex == 0) {
            if (!isNetConnected(JiShouDingDanActivity.this)) {
                Toast.makeText(JiShouDingDanActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                return;
            }
            httpData();
        } else {
            // tapIndex is a tab position and must be in 0 to 6; getTabAt returns null outside the
            // tab range.
            tabLayout.getTabAt(tapIndex).select();
        }
    }

    /**
     * Left empty. Swiping a page also selects its tab, because setupWithViewPager links the two,
     * so loading is driven from onTabSelected alone.
     */
    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 选中
     *
     * @param tab
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Maps the tab position to the server status code. Positions 0 to 3 and 6 are sent
        // unchanged, position 4 (待评价) is sent as 5 and position 5 (已完成) as 8. For example, tapping
        // the sixth tab queries status=8.
        MyLog.e("tag", "tab--" + tab.getPosition());
        switch (tab.getPosition()) {
            case 4:
                selectIndex = 5;
                break;
            case 5:
                selectIndex = 8;
                break;
            default:
                selectIndex = tab.getPosition();
                break;
        }
        blackView.setVisibility(View.VISIBLE);
        proBar.setVisibility(View.VISIBLE);
        // The old tab's rows are cleared first, until the new tab's rows arrive.
        dataList.clear();
        httpData();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Tapping the tab that is already selected does not reload it.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Taps on a whole row do nothing. The detail page and every action arrive through youceDDClick
     * instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void youceDDClick(int clickIndex, String str) {
        // Receives a row action from the adapter as a label and a row index into dataList. The
        // label picks the branch, so it must match one of the literals below exactly. The network
        // check covers every action, including opening the detail page.
        if (!isNetConnected(JiShouDingDanActivity.this)) {
            Toast.makeText(JiShouDingDanActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        if (str.equals("订单详情页")) {//查看订单信息
            // Passes the order id (row field 0) and the status label (field 1) to the detail
            // screen.
            Intent intent = new Intent(this, JiShouDingDanXaingQingActivity.class);
            intent.putExtra("ddid", dataList.get(clickIndex).get(0));
            intent.putExtra("ddzt", dataList.get(clickIndex).get(1));
            startActivity(intent);
        } else {
            // The overlay is shown and the row is stored before branching, so a later confirm in
            // onClick acts on this row. Branches that open nothing hide the overlay again, except
            // 评价, which leaves it for onActivityResult or the reload to clear.
            blackView.setVisibility(View.VISIBLE);
            this.clickIndex = clickIndex;

            if (str.equals("拒绝")) {
                clickCZ = 0;
                alertLinear.setVisibility(View.VISIBLE);
                alertTextview.setText("您是否拒绝签约该农户");
                alertButton.setText("拒绝");
                alertButton.setBackgroundResource(R.drawable.button_hongsexin_biankuang_selector);
            } else if (str.equals("签约")) {
                clickCZ = 1;
                alertLinear.setVisibility(View.VISIBLE);
                alertTextview.setText("您是否同意签约该农户");
                alertButton.setText("同意");
                alertButton.setBackgroundResource(R.drawable.button_qianlvse_biankuang_selector);
            } else if (str.equals("确认收款")) {
                clickCZ = 2;
                // The dialog opens before its figures arrive; getFuKuanXinXi fills them in when
                // the response comes back.
                alertSKLinear.setVisibility(View.VISIBLE);

                getFuKuanXinXi(dataList.get(clickIndex).get(0)); //请求付款信息
            } else if (str.equals("删除")) {
                clickCZ = 5;
                alertLinear.setVisibility(View.VISIBLE);
                alertTextview.setText("您是否要删除该订单");
                alertButton.setText("删除");
                alertButton.setBackgroundResource(R.drawable.button_hongsexin_biankuang_selector);
            } else if (str.equals("再次报价")) {
                clickCZ = 6;
                alertBJLinear.setVisibility(View.VISIBLE);
            } else if (str.equals("联系电话")) {
                clickCZ = 7;
                alertLinear.setVisibility(View.VISIBLE);
                // Field 2 is the mobile number parsed from farmMachineryMobile.
                alertTextview.setText("您是否要拨打" + dataList.get(clickIndex).get(2));
                alertButton.setText("拨打");
                alertButton.setBackgroundResource(R.drawable.button_qianlvse_biankuang_selector);
            } else if (str.equals("评价")) {//评价
                // Opens the rating screen with the contact person (field 8) and the order id.
                // Request code 10 routes its result to onActivityResult.
                Intent intent = new Intent(this, PingJiaNongHuOrNongJiActivity.class);
                intent.putExtra("bz", "农户");
                intent.putExtra("name", dataList.get(clickIndex).get(8));
                intent.putExtra("ddid", dataList.get(clickIndex).get(0));
                intent.putExtra("type", 1);
                startActivityForResult(intent, 10);

            } else if (str.equals("导航")) {//导航
                blackView.setVisibility(View.GONE);
            } else {
                blackView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // One handler serves every clickable view. The confirm button of the shared dialog acts on
        // clickCZ and clickIndex as the last youceDDClick left them.
        switch (view.getId()) {
            case R.id.dingdan_fanhui:
                finish();
                break;

            case R.id.dingdan_alertbutton:
                switch (clickCZ) {
                    case 0:
                        alertLinear.setVisibility(View.GONE);
                        proBar.setVisibility(View.VISIBLE);
                        // Rejecting sends status 7, which the list shows as 已取消1.
                        httpQieHuanZhuangTai1(dataList.get(clickIndex).get(0), "7");
                        break;

                    case 1:
                        alertLinear.setVisibility(View.GONE);
                        proBar.setVisibility(View.VISIBLE);
                        // Signing sends status 2, which the list shows as 待作业.
                        httpQieHuanZhuangTai1(dataList.get(clickIndex).get(0), "2");
                        break;

                    case 5:
                        alertLinear.setVisibility(View.GONE);
                        // Deleting uses LoadingUtil's indicator in place of proBar.
                        deleteOrder(dataList.get(clickIndex).get(0));
                        break;

                    case 6:
                        alertLinear.setVisibility(View.GONE);
                        proBar.setVisibility(View.VISIBLE);
                        break;

                    case 7:
                        // ACTION_CALL needs CALL_PHONE. Without it the permission is requested and
                        // the dialog stays open, so the call is placed by tapping again.
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                            return;
                        } else {
                            // Dials the number in row field 2 through a tel: URI.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dataList.get(clickIndex).get(2)));
                            startActivity(intent);
                        }
                        break;

                    default:
                        break;
                }
                break;

            case R.id.dingdan_alertquxiaoimage://关闭核实弹窗
                blackView.setVisibility(View.GONE);
                alertLinear.setVisibility(View.GONE);
                break;

            case R.id.dingdan_alertbjquxiaoimage://关闭报价弹窗
                blackView.setVisibility(View.GONE);
                alertBJLinear.setVisibility(View.GONE);
                break;

            case R.id.dingdan_alertbjbutton:
                // Only an empty field is rejected; any other text is sent as the bid unchanged.
                if (alertBJEdit.getText().toString().length() == 0) {
                    Toast.makeText(this, "请输入价格", Toast.LENGTH_LONG).show();
                } else {
                    alertBJLinear.setVisibility(View.GONE);
                    httpBaoJia(dataList.get(clickIndex).get(0), alertBJEdit.getText().toString());
                }
                break;

            case R.id.dingdan_alertskquxiaoimage://关闭付款弹框
                blackView.setVisibility(View.GONE);
                alertSKLinear.setVisibility(View.GONE);
                break;

            case R.id.dingdan_alertskbutton:
                alertSKLinear.setVisibility(View.GONE);
                proBar.setVisibility(View.VISIBLE);
                // Confirming payment sends status 5, which the list shows as 待评价.
                httpQieHuanZhuangTai1(dataList.get(clickIndex).get(0), "5");
                break;

            default:
                break;
        }
    }

    /**
     * 删除订单
     *
     * @param devicId
     */
    private void deleteOrder(String devicId) {
        // Sends a DELETE with the JSON body {id, queryType "1"}. The page overlay is hidden
        // because LoadingUtil covers this request. On code 200 the current tab is reloaded;
        // otherwise the server message or a parse error is shown and the rows stay as they are.
        LoadingUtil.show(this);
        blackView.setVisibility(View.GONE);
        proBar.setVisibility(View.GONE);
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("id", devicId);
            mJsonObject.put("queryType", "1");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        OkGoUtils.deleteWithJsonStr(PublicClass.DELETE_ORDER, mJsonObject.toString(), JiShouDingDanActivity.this,
                new onNormalRequestListener() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject mJSONObject = null;
                        try {
                            mJSONObject = new JSONObject(response.body());
                            // Success needs a "code" field equal to 200, so a body without a code
                            // counts as a failure.
                            if (mJSONObject.has("code") && mJSONObject.getInt("code") == 200) {
                                LoadingUtil.hideSuccess("操作成功");
                                dataList.clear();
                                httpData();
                            } else {
                                LoadingUtil.hideFaild(mJSONObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            LoadingUtil.hideFaild("操作失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        LoadingUtil.hideFaild("请求错误");
                    }
                });
    }

    /**
     * 报价
     *
     * @param orderId
     * @param bids
     */
    private void httpBaoJia(String orderId, String bids) {
        // Sends the bid with the order id and queryType "1". On code 200 it chains into
        // httpQieHuanZhuangTai1, whose success path reloads the list; any other outcome shows a
        // failure through LoadingUtil.
        JSONObject mJsonObject = new JSONObject();
        try {
            // The bid goes out as the raw text from the dialog, stored as a JSON string.
            mJsonObject.put("bids", bids);
            mJsonObject.put("orderId", orderId);
            mJsonObject.put("queryType", "1");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        OkGoUtils.normalRequestUpJson(PublicClass.PRICE_ORDERS, JiShouDingDanActivity.this, mJsonObject.toString(), new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject mJSONObject = null;
                try {
                    mJSONObject = new JSONObject(response.body());
                    if (mJSONObject.has("code") && mJSONObject.getInt("code") == 200) {
                        // After a successful bid the order goes to status 1, 待签约. The order is the
                        // one the bid was sent for.
                        httpQieHuanZhuangTai1(orderId, "1");//报价成功，切换状态
                    } else {
                        LoadingUtil.hideFaild(mJSONObject.optString("message"));
                    }
                } catch (JSONException e) {
                    LoadingUtil.hideFaild("操作失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hideFaild("请求错误");
            }
        });
    }

    /**
     * 获取付款信息，初始化状态
     *
     * @param id
     */
    private void getFuKuanXinXi(String id) {
        // Fetches payment details by appending the order id to GET_PAYMENT, then fills the payment
        // dialog that youceDDClick has already shown.
        LoadingUtil.show(this);
        OkGoUtils.normalRequestGet(PublicClass.GET_PAYMENT + id,
                JiShouDingDanActivity.this, new onNormalRequestListener() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject mJSONObject = null;
                        try {
                            mJSONObject = new JSONObject(response.body());
                            // optInt gives 0 when code is absent or not a number, and that counts
                            // as a failure.
                            if (mJSONObject.optInt("code") == 200) {
                                // optString returns an empty string both when data is absent and
                                // when it is empty, so both cases report that no payment
                                // information was found.
                                if ("".equals(mJSONObject.optString("data"))) {
                                    LoadingUtil.hideFaild("未获取到付款信息");
                                } else {
                                    // If "data" is not an object, getJSONObject throws. The broad
                                    // catch closes the payment dialog with an error, and the
                                    // loading indicator is still hidden below.
                                    JSONObject mData = mJSONObject.getJSONObject("data");
                                    alertSKdanjiaTextview.setText(mData.optString("unitPrice") + "元/亩");
                                    alertSKmianjiTextview.setText(mData.optString("area") + "亩");
                                    alertSKyfjeTextview.setText(mData.optString("amountsPayable") + "元");
                                    alertSKsjskTextview.setText(mData.optString("actualCollection"));

                                    // 1=现金，3=微信，其余显示支付宝
                                    if (mData.optString("paymentMethod").equals("1")) {
                                        alertSKxianjinLinear.setVisibility(View.VISIBLE);
                                        alertSKweixinLinear.setVisibility(View.GONE);
                                        alertSKzhifubaoLinear.setVisibility(View.GONE);
                                    } else if (mData.optString("paymentMethod").equals("3")) {
                                        alertSKxianjinLinear.setVisibility(View.GONE);
                                        alertSKweixinLinear.setVisibility(View.VISIBLE);
                                        alertSKzhifubaoLinear.setVisibility(View.GONE);
                                    } else {
                                        alertSKxianjinLinear.setVisibility(View.GONE);
                                        alertSKweixinLinear.setVisibility(View.GONE);
                                        alertSKzhifubaoLinear.setVisibility(View.VISIBLE);
                                    }

                                }
                            } else {
                                LoadingUtil.hideFaild("未获取到付款信息");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            alertSKLinear.setVisibility(View.GONE);
                            blackView.setVisibility(View.GONE);
                            LoadingUtil.hideFaild("未获取到付款信息");
                        }
                        // Runs after every branch of onSuccess, the catch included, so the loading
                        // indicator is closed on each success-path outcome.
                        LoadingUtil.hide();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        LoadingUtil.hide();
                        Toast.makeText(JiShouDingDanActivity.this, "请求失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 切换状态
     *
     * @param orderId
     * @param status
     */
    private void httpQieHuanZhuangTai1(String orderId, String status) {
        // Sends a PUT to CHANGE_STATUS with the body {id, status, queryType "1"}. Every status
        // change on this screen goes through here: reject 7, sign 2, paid 5, bid 1 and rated 8.
        LoadingUtil.show(this);
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("id", orderId);
            mJsonObject.put("status", status);
            mJsonObject.put("queryType", "1");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String json = mJsonObject.toString();
        OkGoUtils.putJsonStr(PublicClass.CHANGE_STATUS, json, JiShouDingDanActivity.this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject mJSONObject = null;
                try {
                    mJSONObject = new JSONObject(response.body());
                    int code = mJSONObject.optInt("code");
                    String message = mJSONObject.optString("message");
                    // On code 200 the list is cleared and reloaded, and httpData's handlers then
                    // hide the overlay. On any failure the overlay and progress are hidden here
                    // instead.
                    if (code == 200) {
                        LoadingUtil.hideSuccess("操作成功");
                        dataList.clear();
                        httpData();
                    } else {
                        LoadingUtil.hideFaild("" + message);
                        blackView.setVisibility(View.GONE);
                        proBar.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    LoadingUtil.hideFaild("操作失败");
                    blackView.setVisibility(View.GONE);
                    proBar.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hideFaild("请求错误");
                blackView.setVisibility(View.GONE);
                proBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads the orders for the current tab. The HTTP call runs on a new thread, and the result
     * goes back to the main thread through one of three handlers: handler_null for an empty body,
     * handler_ztmother for a server or parse error, and handler_ztmzq for parsed rows.
     */
    private void httpData() {
        // Overlay and progress are shown while the request runs; the handlers below hide them
        // again when it ends.
        blackView.setVisibility(View.VISIBLE);
        proBar.setVisibility(View.VISIBLE);
        // Copied into a final local so the thread and its result message carry the value from this
        // call, not the value of a later tab.
        final int status = selectIndex;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The status is the tab selection when httpData was called; handler_ztmzq drops
                // the rows if the tab has changed since.
                String url = PublicClass.ORDER_LIST + "?queryType=1&status=" + status;
                String requestjiekouNumber = new HttpGetNewRequest(JiShouDingDanActivity.this).httpGetRequest(url);
                MyLog.e("tag", "结果:" + requestjiekouNumber);
                // A null or empty response has no body to parse, so only a generic message is
                // shown after the overlay is cleared.
                if (requestjiekouNumber == null || requestjiekouNumber.length() == 0) {
                    handler_null.sendEmptyMessage(0);
                    return;
                }
                JSONObject mJSONObject = null;
                try {
                    mJSONObject = new JSONObject(requestjiekouNumber);
                    if (mJSONObject.has("code") && mJSONObject.getInt("code") == 200) {
                        JSONArray jsonArray = mJSONObject.getJSONArray("data");
                        List<List<String>> rows = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            List<String> list = new ArrayList<>();
                            // Field 0 is the id as text; the later actions send it back as the
                            // order id.
                            list.add(jsonObject.getInt("id") + "");//0
                            // Field 1 is a label chosen by the status code. Codes 3 and 4, and
                            // codes 6 and 7, get distinct labels, so status 7 becomes 已取消1. An
                            // unknown code gets an empty label, so the fields after it keep their
                            // positions.
                            switch (jsonObject.getInt("status")) {
                                case 1:
                                    list.add("待签约");
                                    break;

                                case 2:
                                    list.add("待作业");
                                    break;

                                case 3:
                                    list.add("待收款1");
                                    break;

                                case 4:
                                    list.add("待收款2");
                                    break;

                                case 5:
                                    list.add("待评价");
                                    break;

                                case 6:
                                    list.add("已取消2");
                                    break;

                                case 7:
                                    list.add("已取消1");
                                    break;

                                case 8:
                                    list.add("已完成");
                                    break;

                                default:
                                    list.add("");
                                    break;
                            }
                            // Fields 2 to 13 are required: any absent key throws JSONException,
                            // which drops the whole response with 数据解析失败. Values read with
                            // getDouble are stored in Java's double text form, so a bid of 30
                            // becomes "30.0". Fields 4, 9 and 12 join two values with no
                            // separator.
                            list.add(jsonObject.getString("farmMachineryMobile"));//2
                            list.add(jsonObject.getString("farmMachineryPhoto"));//3
                            list.add(jsonObject.getString("farmMachineryBrands") + jsonObject.getString("farmMachineryName"));//4
                            list.add(jsonObject.getDouble("bids") + "");//5
                            list.add(jsonObject.getString("jobAbility"));//6
                            list.add(jsonObject.getDouble("jobWidth") + "");//7
                            list.add(jsonObject.getString("contactPerson"));//8
                            list.add(jsonObject.getString("moduleName") + jsonObject.getString("cropName"));//9
                            list.add(jsonObject.getDouble("workArea") + "");//10
                            list.add(jsonObject.getDouble("expectedPrice") + "");//11
                            list.add(jsonObject.getString("startTime") + jsonObject.getString("endTime"));//12
                            list.add(jsonObject.getString("operationArea"));//13
                            // Fields 14 and 15 are optional and fall back to an empty string, so
                            // every row has exactly 16 entries.
                            if (jsonObject.has("actualOperatingArea"))
                                list.add(jsonObject.getString("actualOperatingArea"));//14
                            else
                                list.add("");
                            if (jsonObject.has("completeTime"))
                                list.add(jsonObject.getString("completeTime"));//15
                            else
                                list.add("");
                            rows.add(list);
                        }
                        // The rows replace dataList on the main thread only after the whole array
                        // is parsed. On a JSONException an error message is shown instead.
                        handler_ztmzq.sendMessage(handler_ztmzq.obtainMessage(1, status, 0, rows));
                    } else {
                        // A non-200 response shows the server's message. If message is absent,
                        // getString throws and the catch shows 数据解析失败 instead.
                        Message msg = new Message();
                        msg.obj = mJSONObject.getString("message");
                        handler_ztmother.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.obj = "数据解析失败";
                    handler_ztmother.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * These handlers are created while the activity is built on the main thread, so handleMessage
     * runs on that thread and may touch views.
     */
    private Handler handler_null = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(JiShouDingDanActivity.this, "返回数据为null,请重新查看", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Clears the overlay, then shows the error text carried in msg.obj.
     */
    private Handler handler_ztmother = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String str = (String) msg.obj;
            Toast.makeText(JiShouDingDanActivity.this, str, Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * msg.obj holds the parsed rows and msg.arg1 the status they were fetched for. Example: a load
     * for status 1 that is still running when the user moves to the 待评价 tab (status 5) arrives
     * with arg1 1 and is ignored, and the newer load clears the overlay.
     */
    private Handler handler_ztmzq = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.arg1 != selectIndex) {
                return;
            }
            // The list is replaced in place, and notifyDataSetChanged updates the ListView of
            // every page because they share the adapter.
            dataList.clear();
            dataList.addAll((List<List<String>>) msg.obj);
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For any request code this only clears the overlay and progress.
        if (resultCode == RESULT_CANCELED) {//评分没有成功
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            return;
        }

        // Only the rating screen's request 10 is handled. Result 10 marks the order rated by
        // setting status 8 on the id returned in chuan_ddid, and result 11 only reloads; any other
        // code does nothing.
        if (requestCode == 10) {//评分
            if (resultCode == 10) {//评分成功
                httpQieHuanZhuangTai1(data.getStringExtra("chuan_ddid"), "8");
            } else if (resultCode == 11) {//重新加载列表
                dataList.clear();
                httpData();
            }
        }
    }

    /**
     * 判断是否有网络连接
     *
     * @param context
     * @return
     */
    public boolean isNetConnected(Context context) {
        // Reports a connection only when an active network exists that is both connected and
        // available. A null context, no active network or a network that is not connected all give
        // false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                if (mNetworkInfo.isConnected()) {
                    return mNetworkInfo.isAvailable();
                }
            }
        }
        return false;
    }

    /**
     * Supplies one page per title in titArr. Each page is a new ListView over the shared adapter,
     * so every page shows the same dataList, which holds the selected tab's rows. The view itself
     * is the page key, which is why isViewFromObject checks identity and destroyItem casts the
     * object to a View.
     */
    final class MoreOagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return titArr.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titArr[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup arg0, int arg1) {
            ListView listView = new ListView(JiShouDingDanActivity.this);
            listView.setDivider(new ColorDrawable(0xfff5f5f5));
            listView.setDividerHeight(30);
            listView.setAdapter(adapter);
            listView.setVerticalScrollBarEnabled(true);//显示滚动条
            listView.setOnItemClickListener(JiShouDingDanActivity.this);
            arg0.addView(listView);
            return listView;
        }
    }

}
