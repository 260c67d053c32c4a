/*
 * Lists a farmer's orders in four status tabs and lets the user act on them through two overlay
 * panels. A tab selection (or the starting "index" extra) sets selectIndex and calls httpData,
 * which fetches that tab's orders on a worker thread, turns each order into a row of strings and
 * posts the rows to handler_ztmzq. All tabs share one adapter over the single dataList, so
 * whichever page is visible shows the latest load. The action panel and the payment panel work on
 * the row at clickIndex and send PUT or DELETE requests through OkGoUtils; each success clears
 * dataList and reloads the current tab. Tapping a row opens a detail screen, and its result either
 * reloads this tab or switches to the tab it names.
 */
package com.dalterix.xinshehuihua.didinongji;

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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.dalterix.adapter.NongHuDingDanJianYiBanAdapter;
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

public class NongHuDingDanJianYiBanActivity extends BaseWhiteStatusActivity implements ViewPager.OnPageChangeListener,
        TabLayout.OnTabSelectedListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private TabLayout tabLayout = null;
    private ProgressBar proBar;
    /**
     * Each row holds 15 strings in a fixed order: 0 id, 1 status label, 2 machinery phone, 3
     * photo, 4 brand plus name, 5 bids, 6 job ability, 7 job width, 8 contact, 9 module plus crop,
     * 10 work area, 11 expected price, 12 date range, 13 operation area, 14 id again. Callers read
     * indexes 0, 1, 2 and 5 by position, so the order must not change.
     */
    private List<List<String>> dataList;
    private NongHuDingDanJianYiBanAdapter adapter;
    private TextView biaotiText;
    private ImageView blackImage;
    private View blackView;
    private ViewPager vp_pager;
    private String fuwuqi_url;

    /**
     * Position in dataList of the order the two panels act on; every use indexes dataList with it,
     * so it must be below dataList.size() when a panel button is pressed.
     */
    private int clickIndex;
    private LinearLayout alertLinear;
    private ImageView alertqxImageView;
    private TextView alertTextview;
    private Button alertButton;
    /**
     * Chooses what the action panel's button does: 0, 1, 2 and 3 send status "7", "2", "6" and
     * "3"; 5 deletes the order; 6 only hides the panel and shows the progress bar; 7 dials the
     * row's phone.
     */
    private int clickCZ;

    private String chuan_uid;

    private LinearLayout alertFKLinear;
    private ImageView alertFKqxImageview;
    private TextView alertFKdanjiaTextview;
    private EditText alertFKmianjiEdit;
    private TextView alertFKyfjeTextview;
    private LinearLayout alertFKxianjinLinear;
    private ImageView alertFKxianjinImage;
    private LinearLayout alertFKweixinLinear;
    private ImageView alertFKweixinImage;
    private LinearLayout alertFKzhifubaoLinear;
    private ImageView alertFKzhifubaoImage;
    private EditText alertFKsjfkEdit;
    private Button qrfkButton;
    /**
     * Also serves as the number appended to the order URL and as the tag that lets handler_ztmzq
     * drop replies for a tab that is no longer selected.
     */
    private int selectIndex = 1;  //（1.待签约 2.已签约3，已评价，4.已取消）点击的哪个
    private String[] titArr = {"待签约", "已签约", "已评价", "已取消"};
    /**
     * Sent as the string "paymentMethod" by confirmPayment; the three payment rows in onClick set
     * it.
     */
    private int fkfsbz = 1;//1现金，2支付宝，3微信

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nonghuandjishoudingdan);
        // Tab number, 1 to 4 (0 from 全部订单 opens tab 1 too). Tab 1 is already selected after
        // setup, so selecting it again would only reach onTabReselected, which does nothing. For
        // that reason it is loaded directly.
        int index = getIntent().getIntExtra("index", 0);
        new PublicClass();
        fuwuqi_url = PublicClass.DHFUWUQI;

        biaotiText = (TextView) findViewById(R.id.dingdan_biaotitextview);
        biaotiText.setText("农户订单");

        blackImage = (ImageView) findViewById(R.id.dingdan_fanhui);
        blackImage.setOnClickListener(this);

        blackView = findViewById(R.id.blackview);
        proBar = (ProgressBar) findViewById(R.id.probar);

        tabLayout = (TabLayout) findViewById(R.id.dingdan_tablayout);
        vp_pager = (ViewPager) findViewById(R.id.dingdan_viewpager);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.qianlvse));
        tabLayout.setSelectedTabIndicatorHeight(5);
        tabLayout.setTabTextColors(getResources().getColor(R.color.xinhuise), getResources().getColor(R.color.qianlvse));

        vp_pager.setAdapter(new MoreOagerAdapter());
        tabLayout.setupWithViewPager(vp_pager);
        tabLayout.setOnTabSelectedListener(this);

        // dataList is only cleared and refilled in place, never reassigned, so the list given to
        // the adapter here is always the one that changes.
        dataList = new ArrayList<>();
        adapter = new NongHuDingDanJianYiBanAdapter(NongHuDingDanJianYiBanActivity.this, dataList);

        alertLinear = (LinearLayout) findViewById(R.id.dingdan_alertlinearlayout);
        alertLinear.setOnClickListener(this);

        alertqxImageView = (ImageView) findViewById(R.id.dingdan_alertquxiaoimage);
        alertTextview = (TextView) findViewById(R.id.dingdan_alerttextview);
        alertButton = (Button) findViewById(R.id.dingdan_alertbutton);

        alertqxImageView.setOnClickListener(this);
        alertButton.setOnClickListener(this);

        alertFKLinear = (LinearLayout) findViewById(R.id.dingdan_alertfklinearlayout);
        alertFKqxImageview = (ImageView) findViewById(R.id.dingdan_alertfkquxiaoimage);
        alertFKdanjiaTextview = (TextView) findViewById(R.id.dingdan_alertfk_danjiatext);
        alertFKmianjiEdit = (EditText) findViewById(R.id.dingdan_alertfk_mianjiedit);
        alertFKyfjeTextview = (TextView) findViewById(R.id.dingdan_alertfk_yingfujinetext);
        alertFKxianjinLinear = (LinearLayout) findViewById(R.id.dingdan_alertfk_xianjinlinear);
        alertFKxianjinImage = (ImageView) findViewById(R.id.dingdan_alertfk_xianjinimage);
        alertFKweixinLinear = (LinearLayout) findViewById(R.id.dingdan_alertfk_weixinlinear);
        alertFKweixinImage = (ImageView) findViewById(R.id.dingdan_alertfk_weixinimage);
        alertFKzhifubaoLinear = (LinearLayout) findViewById(R.id.dingdan_alertfk_zhifubaolinear);
        alertFKzhifubaoImage = (ImageView) findViewById(R.id.dingdan_alertfk_zhifubaoimage);
        alertFKsjfkEdit = (EditText) findViewById(R.id.dingdan_alertfk_shijifukuanedit);
        qrfkButton = (Button) findViewById(R.id.dingdan_alertfkbutton);

        alertFKqxImageview.setOnClickListener(this);
        alertFKxianjinLinear.setOnClickListener(this);
        alertFKweixinLinear.setOnClickListener(this);
        alertFKzhifubaoLinear.setOnClickListener(this);
        qrfkButton.setOnClickListener(this);

        // Keeps the payable amount in step with the area typed into the payment panel.
        alertFKmianjiEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the field returns early, so the last computed amount stays shown.
                if (TextUtils.isEmpty(alertFKmianjiEdit.getText().toString())) {
                    return;
                }
                try {
                    // Payable = unit price (row field 5) × area; for example 120.0 × 2.5 = 300.0,
                    // shown as "300.0" after rounding to one decimal. A non-numeric area or price
                    // throws NumberFormatException, which lands in the catch and shows the error
                    // toast.
                    double jisuanClick = Double.parseDouble(dataList.get(clickIndex).get(5)) * Double.parseDouble(alertFKmianjiEdit.getText().toString());
                    String luoyiwei = String.format("%.1f", jisuanClick);
                    alertFKyfjeTextview.setText(luoyiwei);
                } catch (Exception e) {
                    Toast.makeText(NongHuDingDanJianYiBanActivity.this, "计算金额错误", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        // Index 0 or 1 loads tab 1 here, with a network check first; any other value selects tab
        // index - 1 (for example 3 selects position 2), and onTabSelected then loads it without
        // that check.
        if (index <= 1) {
            selectIndex = 1;
            if (!isNetConnected(NongHuDingDanJianYiBanActivity.this)) {
                Toast.makeText(NongHuDingDanJianYiBanActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                return;
            }
            httpData();
        } else {
            tabLayout.getTabAt(index - 1).select();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        MyLog.e("tag", "tab--" + tab.getPosition());
        // Tab positions 0 to 3 map to status numbers 1 to 4.
        selectIndex = tab.getPosition() + 1;
        blackView.setVisibility(View.VISIBLE);
        proBar.setVisibility(View.VISIBLE);
        // The list is cleared first, so rows from the previous tab are not shown while the new
        // tab loads.
        dataList.clear();
        httpData();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Returns true only for a non-null context whose active network is both connected and
     * available; no active network gives false.
     */
    public boolean isNetConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netinfo = connectivityManager.getActiveNetworkInfo();
            if (netinfo != null && netinfo.isConnected()) {
                return netinfo.isAvailable();
            }
        }
        return false;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Supplies one page per entry of titArr. Every page is a new ListView bound to the same shared
     * adapter, so all pages show the same dataList, which httpData fills for the selected tab
     * only.
     */
    final class MoreOagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ListView jieshouList = new ListView(NongHuDingDanJianYiBanActivity.this);
            // Light grey divider 30 pixels high separates the order cards.
            jieshouList.setDivider(new ColorDrawable(0xfff5f5f5));
            jieshouList.setDividerHeight(30);
            jieshouList.setAdapter(adapter);
            jieshouList.setVerticalScrollBarEnabled(true);
            jieshouList.setOnItemClickListener(NongHuDingDanJianYiBanActivity.this);
            container.addView(jieshouList);
            // 由于为ListView绑定的adapter在外部定义，所以在这里够更新数据就行
            getPageTitle(1);
            return jieshouList;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions run 0 to 3, bounded by getCount.
            return titArr[position];
        }

        @Override
        public int getCount() {
            return titArr.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The object returned by instantiateItem is the page view itself, so identity is the
            // whole test.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pairs with the addView in instantiateItem, so pages the pager drops leave the
            // container.
            container.removeView((View) object);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the order id (field 0) and its status label (field 1); the reply comes back
        // through onActivityResult, which does not check the 1001 request code.
        Intent intent = new Intent(NongHuDingDanJianYiBanActivity.this, NongHuDingDanXaingQingJianYiBanActivity.class);
        intent.putExtra("ddid", dataList.get(position).get(0));
        intent.putExtra("ddzt", dataList.get(position).get(1));
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onClick(View view) {
        // Every clickable view in this screen routes here by id: back, closing either panel, the
        // action button, the three payment choices and the confirm-payment button.
        switch (view.getId()) {
            case R.id.dingdan_fanhui:
                finish();
                break;
            case R.id.dingdan_alertquxiaoimage:
                // Closing a panel also hides the dimming view under it.
                blackView.setVisibility(View.GONE);
                alertLinear.setVisibility(View.GONE);
                break;
            case R.id.dingdan_alertbutton:
                // Each status change hides the panel and shows the progress bar before the
                // request; case 5 instead relies on the loading dialog shown by deleteOrder.
                switch (clickCZ) {
                    case 0:
                        alertLinear.setVisibility(View.GONE);
                        proBar.setVisibility(View.VISIBLE);
                        httpQieHuanZhuangTai1(dataList.get(clickIndex).get(0), "7");
                        break;
                    case 1:
                        alertLinear.setVisibility(View.GONE);
                        proBar.setVisibility(View.VISIBLE);
                        httpQieHuanZhuangTai1(dataList.get(clickIndex).get(0), "2");
                        break;
                    case 2:
                        alertLinear.setVisibility(View.GONE);
                        proBar.setVisibility(View.VISIBLE);
                        httpQieHuanZhuangTai1(dataList.get(clickIndex).get(0), "6");
                        break;
                    case 3:
                        alertLinear.setVisibility(View.GONE);
                        proBar.setVisibility(View.VISIBLE);
                        httpQieHuanZhuangTai1(dataList.get(clickIndex).get(0), "3");
                        break;
                    case 5: //取消订单
                        alertLinear.setVisibility(View.GONE);
                        deleteOrder(dataList.get(clickIndex).get(0));
                        break;
                    case 6:
                        alertLinear.setVisibility(View.GONE);
                        proBar.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        // Without CALL_PHONE granted, nothing happens and the panel stays open;
                        // with it, the number in row field 2 is dialled at once with ACTION_CALL.
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        } else {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dataList.get(clickIndex).get(2)));
                            startActivity(intent);
                        }
                        break;
                }
                break;
            case R.id.dingdan_alertfkquxiaoimage:
                blackView.setVisibility(View.GONE);
                alertFKLinear.setVisibility(View.GONE);
                break;
            // The three payment rows act as one radio group: each sets fkfsbz (cash 1, WeChat 3,
            // Alipay 2) and shows only its own circle as selected.
            case R.id.dingdan_alertfk_xianjinlinear:
                fkfsbz = 1;
                alertFKxianjinImage.setBackgroundResource(R.drawable.lvseyuanxuanzhong);
                alertFKweixinImage.setBackgroundResource(R.drawable.huiseyuanweixuanzhong);
                alertFKzhifubaoImage.setBackgroundResource(R.drawable.huiseyuanweixuanzhong);
                break;
            case R.id.dingdan_alertfk_weixinlinear:
                fkfsbz = 3;
                alertFKxianjinImage.setBackgroundResource(R.drawable.huiseyuanweixuanzhong);
                alertFKweixinImage.setBackgroundResource(R.drawable.lvseyuanxuanzhong);
                alertFKzhifubaoImage.setBackgroundResource(R.drawable.huiseyuanweixuanzhong);
                break;
            case R.id.dingdan_alertfk_zhifubaolinear:
                fkfsbz = 2;
                alertFKxianjinImage.setBackgroundResource(R.drawable.huiseyuanweixuanzhong);
                alertFKweixinImage.setBackgroundResource(R.drawable.huiseyuanweixuanzhong);
                alertFKzhifubaoImage.setBackgroundResource(R.drawable.lvseyuanxuanzhong);
                break;
            case R.id.dingdan_alertfkbutton:
                // Both the area and the actual payment must be non-empty; the payable amount is
                // not checked and is taken as the watcher last wrote it.
                if (alertFKmianjiEdit.getText().toString().length() == 0) {
                    Toast.makeText(NongHuDingDanJianYiBanActivity.this, "请输入作业面积", Toast.LENGTH_LONG).show();
                    return;
                }
                if (alertFKsjfkEdit.getText().toString().length() == 0) {
                    Toast.makeText(NongHuDingDanJianYiBanActivity.this, "请输入实际付款金额", Toast.LENGTH_LONG).show();
                    return;
                }
                alertFKLinear.setVisibility(View.GONE);
                // Sends order id, actual payment, payable amount, area, payment method and the
                // row's bids (field 5) as the unit price.
                confirmPayment(dataList.get(clickIndex).get(0), alertFKsjfkEdit.getText().toString(),
                        alertFKyfjeTextview.getText().toString(), alertFKmianjiEdit.getText().toString(), fkfsbz,
                        dataList.get(clickIndex).get(5));
                break;
        }
    }

    /**
     * 取消订单
     */
    private void deleteOrder(String oid) {
        // Sends a DELETE whose JSON body carries the order id and queryType "0". On code 200 the
        // current tab is reloaded; another code shows the server's message, and an unparseable
        // body shows a failure.
        LoadingUtil.show(NongHuDingDanJianYiBanActivity.this);
        JSONObject json = new JSONObject();
        try {
            json.put("id", oid);
            json.put("queryType", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGoUtils.deleteWithJsonStr(PublicClass.DELETE_ORDER, json.toString(), this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    // A reply with no "code" key counts as failure and shows optString's empty
                    // fallback when "message" is missing too.
                    if (json.has("code") && json.getInt("code") == 200) {
                        LoadingUtil.hideSuccess("操作成功");
                        dataList.clear();
                        httpData();
                    } else {
                        LoadingUtil.hideFaild(json.optString("message"));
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
     * Submits a quote (bids) for an order. On code 200 it then sets status "1" on orderId, the
     * order the quote was sent for.
     */
    private void httpBaoJia(String orderId, String bids) {
        LoadingUtil.show(NongHuDingDanJianYiBanActivity.this);
        JSONObject json = new JSONObject();
        try {
            json.put("bids", bids);
            json.put("orderId", orderId);
            json.put("queryType", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The quote goes out through deleteWithJsonStr to PRICE_ORDERS with queryType "2".
        OkGoUtils.deleteWithJsonStr(PublicClass.PRICE_ORDERS, json.toString(), this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    if (json.has("code") && json.getInt("code") == 200) {
                        LoadingUtil.hideSuccess("操作成功");
                        // The success dialog is dismissed and then httpQieHuanZhuangTai1 shows a
                        // new loading dialog for the follow-up request.
                        httpQieHuanZhuangTai1(orderId, "1");
                    } else {
                        LoadingUtil.hideFaild(json.optString("message"));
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
     * 收款确认
     */
    private void confirmPayment(String oid, String cash, String yingfu, String mianji, int fangshi, String danjia) {
        // Sends a PUT with the six payment fields, all as strings; for example fangshi 3 becomes
        // "3". On code 200 both input fields are emptied and the tab is reloaded.
        LoadingUtil.show(this);
        JSONObject json = new JSONObject();
        try {
            json.put("actualCollection", cash);
            json.put("amountsPayable", yingfu);
            json.put("area", mianji);
            json.put("id", oid);
            json.put("paymentMethod", "" + fangshi);
            json.put("unitPrice", danjia);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String zhi = json.toString();
        OkGoUtils.putJsonStr(PublicClass.CONFIRM_PAYMENT, zhi, NongHuDingDanJianYiBanActivity.this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    // optInt yields 0 when "code" is missing, so such a reply takes the failure
                    // branch.
                    int ztNum = json.optInt("code");
                    String zt = json.optString("message");
                    if (ztNum == 200) {
                        LoadingUtil.hideSuccess("操作成功");
                        alertFKmianjiEdit.setText("");
                        alertFKsjfkEdit.setText("");
                        dataList.clear();
                        httpData();
                    } else {
                        LoadingUtil.hideFaild("" + zt);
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

    //切换状态1
    private void httpQieHuanZhuangTai1(String oid, String state) {
        // Sends a PUT with the order id, the new status and queryType "0"; the status strings come
        // from the clickCZ cases in onClick and from httpBaoJia. Success reloads the current tab.
        LoadingUtil.show(this);
        JSONObject json = new JSONObject();
        try {
            json.put("id", oid);
            json.put("status", state);
            json.put("queryType", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String zhi = json.toString();
        OkGoUtils.putJsonStr(PublicClass.CHANGE_STATUS_JIANYI, zhi, NongHuDingDanJianYiBanActivity.this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    int ztNum = json.optInt("code");
                    String zt = json.optString("message");
                    if (ztNum == 200) {
                        LoadingUtil.hideSuccess("操作成功");
                        dataList.clear();
                        httpData();
                    } else {
                        LoadingUtil.hideFaild("" + zt);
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
     * Loads the orders for selectIndex and, on the UI thread, replaces the rows of dataList with
     * them. The overlay is shown and the adapter refreshed first, so a list that was just cleared
     * shows empty at once. The request runs on a worker thread; results reach the UI through the
     * handlers below, which hide the overlay again.
     */
    private void httpData() {
        blackView.setVisibility(View.VISIBLE);
        proBar.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        // The tab is copied before the thread starts, so switching tabs during the request changes
        // neither the URL nor the tag sent back with the rows.
        final int status = selectIndex;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // For example, status 2 requests ORDER_NONGHU followed by "2".
                String fuwuqi_url = PublicClass.ORDER_NONGHU + status;
                String result = new HttpGetNewRequest(NongHuDingDanJianYiBanActivity.this).httpGetRequest(fuwuqi_url);
                MyLog.e("tag", "结果:" + result);
                // A null or empty body skips parsing and only hides the overlay with a toast.
                if (result == null || result.length() == 0) {
                    handler_null.sendEmptyMessage(0);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.has("code") && json.getInt("code") == 200) {
                        JSONArray jsonArray = json.getJSONArray("data");
                        List<List<String>> rows = new ArrayList<>();
                        // Rows are built in a private list and handed to the UI thread, so
                        // dataList is never touched off the main thread.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            List<String> list = new ArrayList<>();
                            list.add("" + jo.getInt("id"));
                            // Status numbers 1 to 4 become the matching tab labels; any other
                            // number gives an empty label.
                            switch (jo.getInt("status")) {
                                case 1:
                                    list.add("待签约");
                                    break;
                                case 2:
                                    list.add("已签约");
                                    break;
                                case 3:
                                    list.add("已评价");
                                    break;
                                case 4:
                                    list.add("已取消");
                                    break;
                                default:
                                    list.add("");
                                    break;
                            }
                            list.add(jo.getString("farmMachineryMobile"));
                            list.add(jo.getString("farmMachineryPhoto"));
                            list.add(jo.getString("farmMachineryBrands") + jo.getString("farmMachineryName"));
                            list.add("" + jo.getDouble("bids"));
                            list.add(jo.getString("jobAbility"));
                            list.add("" + jo.getDouble("jobWidth"));
                            list.add(jo.getString("contactPerson"));
                            list.add(jo.getString("moduleName") + jo.getString("cropName"));
                            list.add("" + jo.getDouble("workArea"));
                            list.add("" + jo.getDouble("expectedPrice"));
                            // Only the text before the first space is kept, for example "A 08:00"
                            // becomes "A"; a value with no space becomes empty, so the range can
                            // read " ~ ".
                            String z = jo.getString("startTime");
                            String g = jo.getString("endTime");
                            if (z.contains(" ")) {
                                z = z.split(" ")[0];
                            } else {
                                z = "";
                            }
                            if (g.contains(" ")) {
                                g = g.split(" ")[0];
                            } else {
                                g = "";
                            }
                            list.add(z + " ~ " + g);
                            list.add(jo.getString("operationArea"));
                            list.add(jo.getString("id"));

                            rows.add(list);
                        }
                        // Any missing or mistyped field throws JSONException and ends the loop.
                        // Rows built before it are dropped, and an error toast is shown.
                        handler_ztmzq.sendMessage(handler_ztmzq.obtainMessage(1, status, 0, rows));
                    } else {
                        Message msg = new Message();
                        // A non-200 reply without "message" throws here and is reported as a parse
                        // error instead.
                        msg.obj = json.getString("message");
                        handler_ztmother.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.obj = "数据解析错误";
                    handler_ztmother.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled detail screen only hides the overlay and progress bar; the list is not
        // reloaded.
        if (resultCode == RESULT_CANCELED) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
        } else if (resultCode == RESULT_OK) {
            // data is read only for RESULT_OK. A status equal to the current tab reloads it;
            // another status, for example 4 while on tab 1, selects position 3, and onTabSelected
            // loads it.
            int index = data.getIntExtra("status", 1);
            if (index == selectIndex) {
                dataList.clear();
                httpData();
            } else {
                tabLayout.getTabAt(index - 1).select();
            }
        }
    }

    /**
     * The handlers are created on the main thread along with the activity, so their messages are
     * handled there and may touch views.
     */
    private Handler handler_ztmzq = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Replies for another tab are dropped: if tab 2's load is slow and the user picks tab
            // 3, the tab 2 rows (arg1 2 ≠ 3) are ignored and the overlay stays up until tab 3's
            // rows arrive.
            if (msg.arg1 != selectIndex) {
                return;
            }
            // Clearing again discards anything added since the load began, so the list holds
            // exactly this reply's rows.
            dataList.clear();
            dataList.addAll((List<List<String>>) msg.obj);
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    };

    private Handler handler_ztmother = new Handler() {
        // Shows either the server's message or the fixed parse-error text, after hiding the
        // overlay so the list can be used again.
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String zt = (String) msg.obj;
            Toast.makeText(NongHuDingDanJianYiBanActivity.this, zt, Toast.LENGTH_SHORT).show();
        }
    };

    private Handler handler_null = new Handler() {
        // Reached when the GET returned nothing; the list keeps whatever it held, which is empty
        // after a tab switch or reload.
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(NongHuDingDanJianYiBanActivity.this, "返回数据为null,请重新查看", Toast.LENGTH_SHORT).show();
        }
    };
}
