/*
 * Shows a machine operator's orders in four tabs and lets the operator bid on, change the status
 * of, or delete an order. Each tab position plus one is the status filter appended to the order
 * URL. Every tab page is a ListView bound to the one adapter and the one dataList, so all pages
 * show whichever list was fetched last. httpData fetches on a worker thread, parses each order
 * into a List<String> whose positions the adapter, the dialogs and the detail screen read, and
 * hands it to the main thread, where a sequence number drops replies from superseded requests.
 * Writes go through OkGo helpers and end by calling httpData again.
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
import com.dalterix.adapter.JiShouDingDanJianYiBanAdapter;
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

/**
 * One instance serves as the click, tab, list-item and page-change listener; the three page-change
 * callbacks are empty, so tab switches are handled only through onTabSelected.
 */
public class JiShouDingDanJianYiBanActivity extends BaseWhiteStatusActivity implements ViewPager.OnPageChangeListener,TabLayout.OnTabSelectedListener,AdapterView.OnItemClickListener,View.OnClickListener{

    private ImageView blackImage;
    private TabLayout tabLayout=null;
    private TextView biaotiText;
    private ViewPager vp_pager;
    /**
     * One-based filter appended to ORDER_JISHOU: tab position 0 (待签约) gives 1, and position 3
     * (已取消) gives 4. The worker thread in httpData reads it when the request runs.
     */
    private int selectIndex=0;
    /**
     * The array length sets the page count and the tab count, and title i corresponds to
     * selectIndex i+1.
     */
    private String[] titArr=new String[]{"待签约","已签约","已评价","已取消"};
    /**
     * Generic confirm overlay; what its button does is picked by clickCZ in onClick.
     */
    private LinearLayout alertLinear;
    private LinearLayout alertSKLinear;
    private LinearLayout alertBJLinear;
    private ImageView alertqxImageView;
    private Button alertButton;
    private ImageView alertSKqxImageview;
    private ImageView alertBJqxImageview;
    private TextView alertTextview;
    private EditText alertBJEdit;
    private Button alertBJButton;
    /**
     * Dim shade that, together with proBar, is shown while a list load runs; each httpData handler
     * and a canceled detail result hide both again.
     */
    private View blackView;
    private ProgressBar proBar;
    private String fuwuqi_url;

    // 确认收款窗口
    private TextView alertSKdanjiaTextview;
    private TextView alertSKmianjiTextview;
    private TextView alertSKyfjeTextview;
    private LinearLayout alertSKxianjinLinear;
    private LinearLayout alertSKweixinLinear;
    private LinearLayout alertSKzhifubaoLinear;
    private TextView alertSKsjskTextview;
    private Button qrskButton;

    /**
     * Rows shared by all pages. Each inner list has 17 entries: 0 id, 1 status text, 2 phone, 3
     * photo, 4 brand+name, 5 bid, 6 ability, 7 width, 8 contact, 9 module+crop, 10 area, 11
     * expected price, 12 date range, 13 operation area, 14 actual area, 15 complete time, 16
     * labelled order number.
     */
    private List<List<String>> dataList;

    /**
     * A single adapter instance is set on every page's ListView, so one notifyDataSetChanged
     * refreshes them all.
     */
    private JiShouDingDanJianYiBanAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, or Android throws an
        // AndroidRuntimeException when content already exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nonghuandjishoudingdan);

        Intent intent=getIntent();
        // With no "index" extra this is 0, which takes the first-tab branch below.
        int index=intent.getIntExtra("index", 0);

        new PublicClass();
        fuwuqi_url=PublicClass.DHFUWUQI;

        biaotiText= (TextView) findViewById(R.id.dingdan_biaotitextview);
        biaotiText.setText("机手订单");
        blackImage= (ImageView) findViewById(R.id.dingdan_fanhui);
        blackView=findViewById(R.id.blackview);
        proBar= (ProgressBar) findViewById(R.id.probar);
        blackImage.setOnClickListener(this);

        tabLayout= (TabLayout) findViewById(R.id.dingdan_tablayout);
        vp_pager= (ViewPager) findViewById(R.id.dingdan_viewpager);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(this.getResources() .getColor(R.color.qianlvse));
        tabLayout.setSelectedTabIndicatorHeight(5);
        tabLayout.setTabTextColors(this.getResources().getColor(R.color.xinhuise), this.getResources().getColor(R.color.qianlvse));
        // ViewPager defers building pages until its first layout, which runs after onCreate
        // returns, so adapter is assigned by the time instantiateItem reads it even though it is
        // created further down.
        vp_pager.setAdapter(new MoreOagerAdapter());
        // Tabs are generated from the pager adapter's getPageTitle, so their order and count
        // follow titArr.
        tabLayout.setupWithViewPager(vp_pager);
        tabLayout.setOnTabSelectedListener(this);

        dataList=new ArrayList<List<String>>();
        adapter=new JiShouDingDanJianYiBanAdapter(this,dataList);

        alertLinear=(LinearLayout)findViewById(R.id.dingdan_alertlinearlayout);
        alertLinear.setOnClickListener(this);
        alertqxImageView=(ImageView)findViewById(R.id.dingdan_alertquxiaoimage);
        alertTextview=(TextView)findViewById(R.id.dingdan_alerttextview);
        alertButton=(Button)findViewById(R.id.dingdan_alertbutton);
        alertqxImageView.setOnClickListener(this);
        alertButton.setOnClickListener(this);

        alertSKLinear=(LinearLayout)findViewById(R.id.dingdan_alertsklinearlayout);
        alertSKqxImageview=(ImageView)findViewById(R.id.dingdan_alertskquxiaoimage);
        alertSKdanjiaTextview=(TextView)findViewById(R.id.dingdan_alertsk_danjiatext);
        alertSKmianjiTextview=(TextView)findViewById(R.id.dingdan_alertsk_mianjitext);
        alertSKyfjeTextview=(TextView)findViewById(R.id.dingdan_alertsk_yingfujinetext);
        alertSKxianjinLinear=(LinearLayout)findViewById(R.id.dingdan_alertsk_xianjinlinear);
        alertSKweixinLinear=(LinearLayout)findViewById(R.id.dingdan_alertsk_weixinlinear);
        alertSKzhifubaoLinear=(LinearLayout)findViewById(R.id.dingdan_alertsk_zhifubaolinear);
        alertSKsjskTextview=(TextView)findViewById(R.id.dingdan_alertsk_shijishoukuantext);
        qrskButton=(Button)findViewById(R.id.dingdan_alertskbutton);
        alertSKqxImageview.setOnClickListener(this);
        qrskButton.setOnClickListener(this);

        alertBJLinear=(LinearLayout)findViewById(R.id.dingdan_alertbjlinearlayout);
        alertBJqxImageview=(ImageView)findViewById(R.id.dingdan_alertbjquxiaoimage);
        alertBJEdit=(EditText)findViewById(R.id.dingdan_alertbjjiageedit);
        alertBJButton=(Button)findViewById(R.id.dingdan_alertbjbutton);
        alertBJqxImageview.setOnClickListener(this);
        alertBJButton.setOnClickListener(this);

        // An index of 0 (全部订单) or 1 means the first tab, which is already selected, so selecting
        // it again would not fire onTabSelected; the list is fetched here instead. Any other index
        // selects tab index-1, and onTabSelected then sets selectIndex and loads.
        if(index<=1){

            selectIndex=1;
            // Only this first-tab path checks connectivity; with no network it shows a toast and
            // sends no request.
            if(!isNetConnected(this)){
                Toast.makeText(JiShouDingDanJianYiBanActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
            }else{
                httpData();
            }

        }else{

            // Example: index 3 selects tab 2 (已评价), and onTabSelected sets selectIndex to 3 and
            // loads.
            tabLayout.getTabAt(index-1).select();

        }

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Every page is a freshly built ListView on the shared adapter; pages differ only in which
     * tab's data was fetched last, not in their own data.
     */
    final class MoreOagerAdapter extends PagerAdapter {

        public int getCount()
        { return titArr.length; }

        /**
         * The returned view must be the same object that was added to container, because
         * isViewFromObject compares by identity and destroyItem removes it by that reference.
         */
        public Object instantiateItem(ViewGroup container, final int position) {

            ListView listview=new ListView(JiShouDingDanJianYiBanActivity.this);
            listview.setDivider(new ColorDrawable(0xfff5f5f5));
            listview.setDividerHeight(30);
            listview.setAdapter(adapter);
            listview.setVerticalScrollBarEnabled(true);
            // Row taps on every page go to the activity's onItemClick.
            listview.setOnItemClickListener(JiShouDingDanJianYiBanActivity.this);

            container.addView(listview);

            return listview;
        }

        public CharSequence getPageTitle(int position) {

            return titArr[position];
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab arg0) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        MyLog.e("tag", "tab--"+tab.getPosition());
        // Tab position becomes the filter, e.g. tapping 已取消 at position 3 makes selectIndex 4 and
        // the next request ends in 4.
        selectIndex=tab.getPosition()+1;
        blackView.setVisibility(View.VISIBLE);
        proBar.setVisibility(View.VISIBLE);
        httpData();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab arg0) {
    }

    /**
     * clickIndex is the dataList row that the open dialog acts on; clickCZ chooses what the
     * generic confirm button does. Both start at 0.
     */
    private int clickIndex, clickCZ;

    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // The switch has only a default branch, so a tap on any page's list opens the detail
        // screen.
        switch (parent.getId()) {

            default:
                Intent intent=new Intent(this,JiShouDingDanXaingQingJianYiBanActivity.class);
                // The detail screen receives row entry 0, the id, and entry 1, the display text
                // such as "待签约", rather than the numeric status.
                intent.putExtra("ddid", dataList.get(position).get(0));
                intent.putExtra("ddzt", dataList.get(position).get(1));
                // onActivityResult looks only at resultCode, not at this request code.
                startActivityForResult(intent, 1001);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so a first open on tab 0 sends two loads;
        // loadSeq keeps only the later reply. After the detail screen returns, this runs after
        // onActivityResult.
        httpData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.dingdan_fanhui:
                finish();
                break;
            case R.id.dingdan_alertquxiaoimage:
                blackView.setVisibility(View.GONE);
                alertLinear.setVisibility(View.GONE);
                break;
            case R.id.dingdan_alertbutton:
                // Status codes sent here match the parse in httpData: clickCZ 0 sends "7" (shown
                // as 已取消1), 1 sends "2" (待作业), and 5 deletes the row's order instead.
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
                    case 5:
                        alertLinear.setVisibility(View.GONE);
                        deleteOrder(dataList.get(clickIndex).get(0));
                        break;
                    case 6:
                        alertLinear.setVisibility(View.GONE);
                        proBar.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        if (ActivityCompat.checkSelfPermission(this, Manifest
                                .permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            // Row entry 2 holds farmMachineryMobile, so the dialled URI is "tel:"
                            // followed by that value; ACTION_CALL needs the CALL_PHONE permission
                            // checked just above.
                            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel"
                                    + ":" + dataList.get(clickIndex).get(2))));
                            return;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.dingdan_alertskquxiaoimage:
                blackView.setVisibility(View.GONE);
                alertSKLinear.setVisibility(View.GONE);
                break;
            case R.id.dingdan_alertskbutton:
                alertSKLinear.setVisibility(View.GONE);
                proBar.setVisibility(View.VISIBLE);
                // Confirming payment sets the order to status "5", which the reloaded list shows
                // as 待评价.
                httpQieHuanZhuangTai1(dataList.get(clickIndex).get(0), "5");
                break;
            case R.id.dingdan_alertbjquxiaoimage:
                blackView.setVisibility(View.GONE);
                alertBJLinear.setVisibility(View.GONE);
                break;
            case R.id.dingdan_alertbjbutton:
                // Only emptiness is checked; any non-empty text, including non-numeric text, is
                // sent as the bid string.
                if (alertBJEdit.getText().toString().length()==0) {
                    Toast.makeText(JiShouDingDanJianYiBanActivity.this, "请输入价格", Toast.LENGTH_LONG).show();
                } else {
                    alertBJLinear.setVisibility(View.GONE);
                    // On a successful bid, httpBaoJia sets status "1" for the order id read when
                    // the button was pressed.
                    httpBaoJia(dataList.get(clickIndex).get(0), alertBJEdit.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    // 删除订单
    private void deleteOrder(String id){
        // Every callback branch below ends in hideSuccess or hideFaild, closing this loading view.
        LoadingUtil.show(this);

        JSONObject object = new JSONObject();
        try {
            object.put("id",id);
            // Each write request in this activity, delete, bid and status change, carries
            // queryType "1".
            object.put("queryType","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGoUtils.deleteWithJsonStr(PublicClass.DELETE_ORDER,object.toString(), this,
                new onNormalRequestListener() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject p_jsonObject = new JSONObject(response.body());
                            // A reply without "code" counts as failure; optString then shows an
                            // empty message if "message" is missing too.
                            if (p_jsonObject.has("code") && p_jsonObject.getInt("code") == 200) {
                                LoadingUtil.hideSuccess("操作成功");
                                // Reloading the current tab removes the deleted order from view
                                // once the server confirms.
                                httpData();
                            } else {
                                LoadingUtil.hideFaild(p_jsonObject.optString("message"));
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

    // 报价
    private void httpBaoJia(String id, String price){

        // A bid is two chained requests: the price goes to PRICE_ORDERS, and only on code 200 is
        // the same order switched to status "1" (待签约), whose success in turn reloads the list.
        JSONObject object = new JSONObject();
        try {
            object.put("bids",price);
            object.put("orderId",id);
            object.put("queryType","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkGoUtils.normalRequestUpJson(PublicClass.PRICE_ORDERS, this, object.toString(), new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {

                try {
                    JSONObject p_jsonObject = new JSONObject(response.body());
                    if (p_jsonObject.has("code") && p_jsonObject.getInt("code") == 200) {
                        // The id parameter is captured by the anonymous listener, so it must stay
                        // effectively final.
                        httpQieHuanZhuangTai1(id, "1");
                    } else {
                        LoadingUtil.hideFaild(p_jsonObject.optString("message"));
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

    // 获取付款信息
    private void getFuKuanXinXi(String id){
        LoadingUtil.show(this);

        OkGoUtils.normalRequestGet(PublicClass.GET_PAYMENT + id, this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {

                try {
                    JSONObject p_jsonObject=new JSONObject(response.body());
                    if (p_jsonObject.optInt("code") == 200) {
                        if ("".equals(p_jsonObject.optString("data"))) {
                            // 没有支付记录
                            LoadingUtil.hideFaild("未获取到付款信息");
                        } else {
                            JSONObject p_jsonObject2 = p_jsonObject.getJSONObject("data");
                            alertSKdanjiaTextview.setText(p_jsonObject2.optString("unitPrice") + "元/亩");
                            alertSKmianjiTextview.setText(p_jsonObject2.optString("area") + "亩");
                            alertSKyfjeTextview.setText(p_jsonObject2.optString("amountsPayable") + "元");
                            alertSKsjskTextview.setText(p_jsonObject2.optString("actualCollection"));
                            if (p_jsonObject2.optString("paymentMethod").equals("1")) { // 现金
                                alertSKxianjinLinear.setVisibility(View.VISIBLE);
                                alertSKweixinLinear.setVisibility(View.GONE);
                                alertSKzhifubaoLinear.setVisibility(View.GONE);
                            } else if (p_jsonObject2.optString("paymentMethod").equals("3")) { // 微信
                                alertSKxianjinLinear.setVisibility(View.GONE);
                                alertSKweixinLinear.setVisibility(View.VISIBLE);
                                alertSKzhifubaoLinear.setVisibility(View.GONE);
                            } else { // 支付宝
                                alertSKxianjinLinear.setVisibility(View.GONE);
                                alertSKweixinLinear.setVisibility(View.GONE);
                                alertSKzhifubaoLinear.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // 没有支付记录
                        LoadingUtil.hideFaild("未获取到付款信息");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LoadingUtil.hide();
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hide();
                Toast.makeText(JiShouDingDanJianYiBanActivity.this, "请求失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 切换状态
    private void httpQieHuanZhuangTai1(String id, String zhuangtai){
        // The loading view opened here is closed by whichever callback branch runs.
        LoadingUtil.show(this);

        String url = PublicClass.CHANGE_STATUS_JIANYI;
        JSONObject object = new JSONObject();
        try {
            object.put("id",id);
            object.put("status",zhuangtai);
            object.put("queryType","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonContent = object.toString();

        OkGoUtils.putJsonStr(url,jsonContent,this,new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject p_jsonObject=new JSONObject(response.body());
                    // optInt yields 0 when "code" is missing or not a number, so such a reply goes
                    // to the failure branch.
                    int code = p_jsonObject.optInt("code");
                    String message = p_jsonObject.optString("message");
                    if (code == 200) {
                        LoadingUtil.hideSuccess("操作成功");
                        // A successful status change reloads the current tab, so an order whose
                        // new status belongs to another tab drops out of this list.
                        httpData();
                    } else {
                        LoadingUtil.hideFaild(message + "");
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
     * Each handler here is built with the no-argument constructor during field initialisation on
     * the main thread, so it is bound to the main looper and messages sent from the worker thread
     * run on the UI thread. This one handles a null or empty response body.
     */
    private Handler handler_null=new Handler(){
        public void handleMessage(android.os.Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(JiShouDingDanJianYiBanActivity.this, "返回数据为null,请重新查看", Toast.LENGTH_SHORT).show();
        };
    };
    /**
     * Shows msg.obj as a toast: either the server's "message" for a non-200 code or "操作失败" after a
     * parse error.
     */
    private Handler handler_ztmother=new Handler(){
        public void handleMessage(android.os.Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String string=(String)msg.obj;
            Toast.makeText(JiShouDingDanJianYiBanActivity.this, string, Toast.LENGTH_SHORT).show();
        };
    };
    /**
     * Clears and refills dataList in place rather than assigning a new list, because the adapter
     * holds this same list reference.
     */
    private Handler handler_ztmzq=new Handler(){
        public void handleMessage(android.os.Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            dataList.clear();
            dataList.addAll((List<List<String>>) msg.obj);
            adapter.notifyDataSetChanged();
        };
    };

    // 只用最近一次 httpData 的回复（打开、回到本页、换页签时前一次的请求还没回来，旧的回复丢掉）
    private int loadSeq = 0;
    /**
     * Starts a list load for the current selectIndex; every caller, whether onCreate, onResume, a
     * tab change, a finished write or a detail result, goes through here.
     */
    private void httpData() {
        // Example: first open sends seq 1 from onCreate and seq 2 from onResume; if reply 1
        // arrives after 2 was sent, loadSeq is 2 and reply 1 is discarded before it touches
        // dataList.
        final int seq = ++loadSeq;

        blackView.setVisibility(View.VISIBLE);
        proBar.setVisibility(View.VISIBLE);

        // The request runs on a worker thread. New rows are built on that thread, and dataList is
        // replaced and the adapter notified through handler_ztmzq on the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // selectIndex is read when the thread runs, not when httpData was called, so a tab
                // change in between uses the newer filter.
                String url = PublicClass.ORDER_JISHOU + selectIndex;

                HttpGetNewRequest httpGetNewRequest=new HttpGetNewRequest(JiShouDingDanJianYiBanActivity.this);
                // This call blocks, which is why it runs off the main thread; its result counts as
                // failure when null or empty.
                String p_returnValue=httpGetNewRequest.httpGetRequest(url);

                MyLog.e("tag", "结果:"+p_returnValue);

                if(p_returnValue!=null&&p_returnValue.length()!=0){

                    try {
                        JSONObject p_jsonObject=new JSONObject(p_returnValue);
                        if (p_jsonObject.has("code") && p_jsonObject.getInt("code") == 200) {

                            // Old rows are replaced only after a code of 200. A failure response or
                            // null response leaves the previous rows in place. A JSONException
                            // part-way through drops the rows built so far and keeps the old ones.
                            List<List<String>> newList=new ArrayList<List<String>>();
                            // A missing or non-array "data" throws here and ends in the "操作失败"
                            // toast with the old rows kept.
                            JSONArray jsonArray=p_jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Every field except actualOperatingArea and completeTime is read
                                // with a throwing getter, so one order missing, for example,
                                // "bids" aborts the whole parse.
                                JSONObject o = jsonArray.getJSONObject(i);
                                List<String> list = new ArrayList<String>();

                                // 单号0
                                list.add(o.getInt("id") + "");

                                // 状态1
                                int zhuangTai = o.getInt("status");
                                // Numeric status 1 to 8 is turned into display text here and only
                                // the text is stored; any other code stores an empty string.
                                switch (zhuangTai) {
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

                                // tel
                                // 2
                                list.add(o.getString("farmMachineryMobile"));
                                // image
                                // 3
                                list.add(o.getString("farmMachineryPhoto"));

                                // 农机品牌4
                                list.add(o.getString("farmMachineryBrands") + o.getString("farmMachineryName"));
                                // 报价
                                // 5
                                list.add(o.getDouble("bids") + "");
                                // 机手农机作业能力
                                // 6
                                list.add(o.getString("jobAbility"));
                                // 机手农机作业幅宽
                                // 7
                                list.add(o.getDouble("jobWidth") + "");
                                // 机手联系人
                                // 8
                                list.add(o.getString("contactPerson"));
                                // 作物类型
                                // 9
                                list.add(o.getString("moduleName") + o.getString("cropName"));
                                // 面积
                                // 10
                                list.add(o.getDouble("workArea") + "");
                                // 预计价格
                                // 11
                                list.add(o.getDouble("expectedPrice") + "");
                                // 开始时间-结束时间
                                // 12
                                String strStartTime = o.getString("startTime");
                                // Only the part before the first space is kept, so a value like "D
                                // T" becomes "D", while a value with no space becomes empty.
                                if (strStartTime.contains(" ")) {
                                    strStartTime = strStartTime.split(" ")[0];
                                } else {
                                    strStartTime = "";
                                }
                                String strEndTime = o.getString("endTime");
                                if (strEndTime.contains(" ")) {
                                    strEndTime = strEndTime.split(" ")[0];
                                } else {
                                    strEndTime = "";
                                }
                                // The range always contains " ~ ", even when both sides are empty.
                                list.add(strStartTime + " ~ " + strEndTime);
                                // 作业范围
                                // 13
                                list.add(o.getString("operationArea"));
                                // 实际作业量
                                // 14
                                if(o.has("actualOperatingArea")){
                                    list.add(o.getString("actualOperatingArea"));
                                }else{
                                    list.add("");
                                }

                                // 完成时间
                                // 15
                                if (o.has("completeTime"))
                                    list.add(o.getString("completeTime"));
                                else
                                    list.add("");

                                // 单号16
                                list.add("订单编号：" + o.getString("id"));

                                newList.add(list);
                            }
                            // The message only carries newList; its what value of 1 is not read by
                            // handler_ztmzq.
                            final Message msg = handler_ztmzq.obtainMessage(1, newList);
                            // Posting a Runnable instead of sending the message lets the staleness
                            // check run on the main thread, where loadSeq is also incremented,
                            // before the rows are applied.
                            handler_ztmzq.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 又发过请求后，这个旧请求的回复不要
                                    if (seq != loadSeq) {
                                        return;
                                    }
                                    // handleMessage is called directly inside the posted Runnable,
                                    // so the update happens in this same main-thread turn.
                                    handler_ztmzq.handleMessage(msg);
                                }
                            });
                        } else {
                            Message msg=new Message();
                            // getString throws if "message" is missing, and the catch below then
                            // shows "操作失败".
                            msg.obj=p_jsonObject.getString("message");
                            // A non-200 code leaves dataList untouched and only hides the overlay
                            // and shows the server text.
                            handler_ztmother.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler_ztmother.obtainMessage(0, "操作失败").sendToTarget();
                    }
                }else{

                    // A null or empty body also keeps the previous rows.
                    handler_null.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On cancel the overlay is just hidden; the onResume that follows still reloads the
        // current tab.
        if(resultCode==RESULT_CANCELED){

            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
        }else if(resultCode==RESULT_OK){

            // Without a "status" extra this is 1. A value equal to selectIndex reloads in place;
            // otherwise tab index-1 is selected, e.g. 2 while on 待签约 selects 已签约 and onTabSelected
            // loads it.
            int index=data.getIntExtra("status", 1);

            if(index==selectIndex){

                httpData();
            }else{

                tabLayout.getTabAt(index-1).select();
            }

        }

    }

    /**
     *
     * 判断是否连接网络
     *
     * @param context
     * @return
     */
    public boolean isNetConnected(Context context) {

        // A null context returns false without querying the system.
        if (null != context) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null) {

                // Requires both a connected and an available active network; no active network
                // gives false.
                return mNetworkInfo.isConnected()
                        && mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
