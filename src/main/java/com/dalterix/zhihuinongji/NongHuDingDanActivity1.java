/*
 * Shows the farmer's order list in seven status tabs and carries out per-order actions: sign,
 * reject, cancel, confirm work, pay, delete, rebook, call or rate. A tab selection maps the tab to
 * a status code, clears dataList and calls httpData, which fetches rows on a worker thread and
 * hands them to a main-thread Handler. Row buttons call youceDDClick, which records the row index
 * and an action code and opens a confirm or payment overlay. Confirming sends that code through
 * httpQieHuanZhuangTai1, and a success reply triggers a fresh fetch. fetchSeq lets only the newest
 * fetch fill the list.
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
import android.text.Editable;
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
import com.dalterix.adapter.NongHuDingDanBaseAdapter;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.HttpGetNewRequest;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for tabs, list items, adapter row buttons and clicks, so its
 * fields carry the state shared between these callbacks.
 */
public class NongHuDingDanActivity1 extends BaseWhiteStatusActivity implements ViewPager.OnPageChangeListener,
        TabLayout.OnTabSelectedListener, AdapterView.OnItemClickListener, NongHuDingDanBaseAdapter.NongHuDingDanListener,
        View.OnClickListener {

    private ImageView blackImage;
    private TextView biaotiText;

    private View blackView;
    private ProgressBar proBar;

    private TabLayout tabLayout = null;
    private ViewPager vp_pager;

    /**
     * Holds the position of the tab selected last; onTabSelected turns it into chuan_status.
     */
    private int selectIndex = 0;
    /**
     * Tab titles in pager order; the position of each title is the key that onTabSelected maps to
     * a server status.
     */
    private String[] titArr = {"全部","待签约","待作业","待付款","待评价","已完成","已取消"};




    /**
     * One adapter over dataList serves every pager page, so all seven pages always show the same
     * rows: those of the last fetch.
     */
    private NongHuDingDanBaseAdapter adapter;

    /**
     * Each inner list is one order with a fixed layout built in httpData: 0 id, 1 status label, 2
     * phone, 3 photo, 4 brand plus name, 5 bids, 6 ability, 7 width, 8 contact, 9 module plus
     * crop, 10 area, 11 price, 12 times, 13 operation area.
     */
    private List<List<String>> dataList;   //所有数据



    /**
     * Action code chosen in youceDDClick (0 to 7); onClick on the overlay button reads it back.
     * For codes 0, 1, 2, 3, 5 and 6 the same number is sent as the new state.
     */
    private int clickCZ;
    /**
     * dataList position of the row whose button was tapped. It is re-read when the action is
     * confirmed, so it names whatever row sits there at that moment.
     */
    private int clickIndex;


    private LinearLayout alertLinear;
    private ImageView alertqxImageView;
    private TextView alertTextview;
    private Button alertButton;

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
     * 1, 2 or 3 for the xianjin, weixin or zhifubao option row tapped last; it only drives which
     * marker image is highlighted.
     */
    private int fkfsbz = 1;

    /**
     * Filled from the launching Intent. chuan_status is overwritten by onTabSelected whenever a
     * tab fires.
     */
    private int chuan_queryType;
    private int chuan_status;
    private int chuan_index;
    private String chuan_uid;

    private String fuwuqi_url;

    /**
     * Incremented by each httpData call; the success handler compares a reply's arg1 against it to
     * drop replies from older fetches.
     */
    private int fetchSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去除标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.nonghuandjishoudingdan);

        Intent intent = getIntent();
        // Missing extras default to 0, which selects the first tab and status 0.
        chuan_queryType = intent.getIntExtra("queryType",0);
        chuan_status = intent.getIntExtra("status",0);
        chuan_index = intent.getIntExtra("index",0);

        PublicClass publicClass = new PublicClass();
        fuwuqi_url = publicClass.DHFUWUQI;

        biaotiText = (TextView)findViewById(R.id.dingdan_biaotitextview);
        biaotiText.setText("农户订单");
        blackImage = (ImageView)findViewById(R.id.dingdan_fanhui);

        blackImage.setOnClickListener(this);

        blackView = (View)findViewById(R.id.blackview);
        proBar = (ProgressBar)findViewById(R.id.probar);

        tabLayout = (TabLayout)findViewById(R.id.dingdan_tablayout);
        vp_pager = (ViewPager)findViewById(R.id.dingdan_viewpager);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.qianlvse));
        tabLayout.setSelectedTabIndicatorHeight(5);
        tabLayout.setTabTextColors(getResources().getColor(R.color.xinhuise),getResources().getColor(R.color.qianlvse));
        // The pager must have its adapter before setupWithViewPager, because tabs are created from
        // the adapter's page titles.
        vp_pager.setAdapter(new MoreOagerAdapter());
        tabLayout.setupWithViewPager(vp_pager);
        tabLayout.setOnTabSelectedListener(this);

        dataList = new ArrayList<>();
        // dataList is handed to the adapter by reference; every later clear or addAll changes what
        // the list shows once notifyDataSetChanged runs.
        adapter = new NongHuDingDanBaseAdapter(this,dataList,this);

        alertLinear = (LinearLayout)findViewById(R.id.dingdan_alertlinearlayout);
        alertqxImageView = (ImageView)findViewById(R.id.dingdan_alertquxiaoimage);
        alertTextview = (TextView)findViewById(R.id.dingdan_alerttextview);
        alertButton = (Button)findViewById(R.id.dingdan_alertbutton);

        alertqxImageView.setOnClickListener(this);
        alertButton.setOnClickListener(this);

        alertFKLinear = (LinearLayout)findViewById(R.id.dingdan_alertfklinearlayout);
        alertFKqxImageview = (ImageView)findViewById(R.id.dingdan_alertfkquxiaoimage);
        alertFKdanjiaTextview = (TextView)findViewById(R.id.dingdan_alertfk_danjiatext);
        alertFKmianjiEdit = (EditText)findViewById(R.id.dingdan_alertfk_mianjiedit);
        alertFKyfjeTextview = (TextView)findViewById(R.id.dingdan_alertfk_yingfujinetext);
        alertFKxianjinLinear = (LinearLayout)findViewById(R.id.dingdan_alertfk_xianjinlinear);
        alertFKxianjinImage = (ImageView)findViewById(R.id.dingdan_alertfk_xianjinimage);
        alertFKweixinLinear = (LinearLayout)findViewById(R.id.dingdan_alertfk_weixinlinear);
        alertFKweixinImage = (ImageView)findViewById(R.id.dingdan_alertfk_weixinimage);
        alertFKzhifubaoLinear = (LinearLayout)findViewById(R.id.dingdan_alertfk_zhifubaolinear);
        alertFKzhifubaoImage = (ImageView)findViewById(R.id.dingdan_alertfk_zhifubaoimage);
        alertFKsjfkEdit = (EditText)findViewById(R.id.dingdan_alertfk_shijifukuanedit);
        qrfkButton =(Button)findViewById(R.id.dingdan_alertfkbutton);

        alertFKqxImageview.setOnClickListener(this);
        alertFKxianjinLinear.setOnClickListener(this);
        alertFKweixinLinear.setOnClickListener(this);
        alertFKzhifubaoLinear.setOnClickListener(this);
        qrfkButton.setOnClickListener(this);

        // Recomputes the payable amount whenever the area field changes, as unit price times area.
        // With a price of "50" and an area of "2.5", 50 × 2.5 = 125, shown as "125.0".
        alertFKmianjiEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String danjiaStr = alertFKdanjiaTextview.getText().toString();
                double danjiaDou = Double.parseDouble(danjiaStr);
                String mianjiStr = alertFKmianjiEdit.getText().toString();
                // An emptied area field blanks the payable amount instead of computing it.
                if (mianjiStr.length() == 0) {
                    alertFKyfjeTextview.setText("");
                    return;
                }
                double mianjiDou = Double.parseDouble(mianjiStr);
                double yucnum = danjiaDou * mianjiDou;
                // One decimal place: 12.34 becomes "12.3".
                String yingfuDou = String.format("%.1f", yucnum);
                alertFKyfjeTextview.setText(yingfuDou);
            }


        });

        // Without a network the method stops before selecting a tab, so no fetch runs and the list
        // stays empty.
        if (!isNetConnected(this)){
            Toast.makeText(this,"请连接网络",Toast.LENGTH_SHORT).show();
            return;
        }
        // For a non-zero index, select() fires onTabSelected, which sets chuan_status from the tab
        // and fetches. Tab 0 is already selected after setup, so selecting it again does not fire
        // onTabSelected and the fetch is started directly.
        tabLayout.getTabAt(chuan_index).select();
        if (chuan_index == 0) {
            httpData();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        MyLog.e("tag", "tab--" + tab.getPosition());
        selectIndex = tab.getPosition();
        if (selectIndex == 0){
            chuan_status  = 0;
        }else if (selectIndex == 1){
            chuan_status  = 1;
        }else if (selectIndex == 2){
            chuan_status  = 2;
        }else if (selectIndex == 3){
            chuan_status  = 4;
        }else if (selectIndex == 4){
            chuan_status  = 5;
        }else if (selectIndex == 5){
            chuan_status  = 8;
        }else if (selectIndex == 6){
            chuan_status  = 6;
        }
        // The overlay and spinner cover the list until a handler hides them; dataList is cleared
        // first because the success handler appends rather than replaces.
        blackView.setVisibility(View.VISIBLE);
        proBar.setVisibility(View.VISIBLE);
        dataList.clear();
        httpData();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Builds one page per title; every page is a new ListView bound to the shared adapter, so
     * switching pages changes only which tab status was fetched.
     */
    final class MoreOagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return titArr.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ListView listView = new ListView(NongHuDingDanActivity1.this);
            listView.setDivider(new ColorDrawable(0xfff5f5f5));
            listView.setDividerHeight(30);
            // Each page registers the activity as its click listener, so onItemClick positions
            // always index the shared dataList.
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(NongHuDingDanActivity1.this);
            container.addView(listView);
            int index = 1;
            getPageTitle(index);
            return listView;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titArr[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ListView returned by instantiateItem; isViewFromObject relies on that
            // same object being the page view.
            container.removeView((View) object);
        }


        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Opens the detail screen with the order id and the status label taken from row fields 0 and
     * 1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this,NongHuDingDanXaingQingActivity.class);
        intent.putExtra("ddid",dataList.get(position).get(0));
        intent.putExtra("ddzt",dataList.get(position).get(1));
        startActivity(intent);
    }

    /**
     * Receives the row's button label and index. Most labels show the confirm overlay with their
     * own text and a code in clickCZ; "支付" opens the payment overlay; "评价" starts the rating
     * screen; any other label just hides the dark overlay.
     */
    @Override
    public void youceDDClick(int index, String czbz) {
        if (!isNetConnected(this)){
            Toast.makeText(this,"请连接网络",Toast.LENGTH_SHORT).show();
            return;
        }
        // The dark overlay is shown before the label is matched; every branch either keeps it for
        // a dialog or hides it again.
        blackView.setVisibility(View.VISIBLE);
        clickIndex = index;
        if (czbz.equals("拒绝")){
            clickCZ = 0;
            alertLinear.setVisibility(View.VISIBLE);
            alertTextview.setText("您是否拒绝签约该农机");
            alertButton.setText("拒绝");
            alertButton.setBackgroundResource(R.drawable.button_hongsexin_biankuang_selector);

        }else if (czbz.equals("签约")){
            clickCZ = 1;
            alertLinear.setVisibility(View.VISIBLE);
            alertTextview.setText("您是否同意签约该农机");
            alertButton.setText("同意");
            alertButton.setBackgroundResource(R.drawable.button_qianlvse_biankuang_selector);

        }else if (czbz.equals("取消订单")){
            clickCZ =2;
            alertLinear.setVisibility(View.VISIBLE);
            alertTextview.setText("您是否要取消该订单");
            alertButton.setText("取消");
            alertButton.setBackgroundResource(R.drawable.button_hongsexin_biankuang_selector);

        }else if (czbz.equals("确认作业")){
            clickCZ =3;
            alertLinear.setVisibility(View.VISIBLE);
            alertTextview.setText("您是否要确认作业");
            alertButton.setText("确定");
            alertButton.setBackgroundResource(R.drawable.button_qianlvse_biankuang_selector);

        }else if (czbz.equals("支付")){
            clickCZ =4;
            alertFKLinear.setVisibility(View.VISIBLE);
            // The payment dialog's unit price is fixed text here; the area watcher parses it to
            // compute the payable amount.
            alertFKdanjiaTextview.setText("50");

        }else if (czbz.equals("删除")){
            clickCZ =5;
            alertLinear.setVisibility(View.VISIBLE);
            alertTextview.setText("您是否要删除该订单");
            alertButton.setText("删除");
            alertButton.setBackgroundResource(R.drawable.button_hongsexin_biankuang_selector);
        }else if (czbz.equals("再次预约")){
            clickCZ =6;
            alertLinear.setVisibility(View.VISIBLE);
            alertTextview.setText("您是否要再次预约机手作业");
            alertButton.setText("确定");
            alertButton.setBackgroundResource(R.drawable.button_qianlvse_biankuang_selector);
        }else if (czbz.equals("联系电话")){
            clickCZ =7;
            alertLinear.setVisibility(View.VISIBLE);
            // Row field 2 holds the phone number, which is shown here and dialed on confirm.
            alertTextview.setText("您是否要拨打"+dataList.get(clickIndex).get(2));
            alertButton.setText("拨打");
            alertButton.setBackgroundResource(R.drawable.button_qianlvse_biankuang_selector);
        }else if (czbz.equals("评价")){
            // Request code 10 ties the rating result to the refresh in onActivityResult; the name
            // comes from row field 4.
            Intent intent = new Intent(this,PingJiaNongHuOrNongJiActivity.class);
            intent.putExtra("bz","农机");
            intent.putExtra("name",dataList.get(clickIndex).get(4));
            intent.putExtra("ddid",dataList.get(clickIndex).get(0));
            intent.putExtra("type",1);
            startActivityForResult(intent,10);
        }else {
            blackView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the back arrow, both overlay dialogs and the payment-method rows. Confirm buttons
     * hide their dialog and pass the stored action code and the row's order id to
     * httpQieHuanZhuangTai1.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()){
            case R.id.dingdan_fanhui:
                finish();
                break;

                //订单状态
            case R.id.dingdan_alertbutton:
                // Code 4 has no case here because payment is confirmed by the payment dialog's own
                // button.
                switch (clickCZ){
                    case 0:
                        alertLinear.setVisibility(View.GONE);
                        proBar.setVisibility(View.VISIBLE);
                        httpQieHuanZhuangTai1("0",dataList.get(clickIndex).get(0));
                        break;
                    case 1:
                        alertLinear.setVisibility(View.GONE);
                        proBar.setVisibility(View.VISIBLE);
                        httpQieHuanZhuangTai1("1",dataList.get(clickIndex).get(0));
                        break;
                    case 2:
                        alertLinear.setVisibility(View.GONE);
                        proBar.setVisibility(View.VISIBLE);
                        httpQieHuanZhuangTai1("2",dataList.get(clickIndex).get(0));
                        break;
                    case 3:
                        alertLinear.setVisibility(View.GONE);
                        proBar.setVisibility(View.VISIBLE);
                        httpQieHuanZhuangTai1("3",dataList.get(clickIndex).get(0));
                        break;
                    case 5:
                        alertLinear.setVisibility(View.GONE);
                        proBar.setVisibility(View.VISIBLE);
                        httpQieHuanZhuangTai1("5",dataList.get(clickIndex).get(0));
                        break;
                    case 6:
                        alertLinear.setVisibility(View.GONE);
                        proBar.setVisibility(View.VISIBLE);
                        httpQieHuanZhuangTai1("6",dataList.get(clickIndex).get(0));
                        break;
                    case 7:
                        //拨打电话
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                            return;
                        }
                        // Dials directly with ACTION_CALL using row field 2 as the number.
                        intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+dataList.get(clickIndex).get(2)));
                        startActivity(intent);
                        break;
                }
                break;

            case R.id.dingdan_alertquxiaoimage:
                blackView.setVisibility(View.GONE);
                alertLinear.setVisibility(View.GONE);
                break;

            case R.id.dingdan_alertfkquxiaoimage:
                blackView.setVisibility(View.GONE);
                alertFKLinear.setVisibility(View.GONE);

                break;

                //付款
            case R.id.dingdan_alertfk_xianjinlinear:
                // Each payment row highlights its own marker and greys the other two, so exactly
                // one looks selected.
                fkfsbz =1;
                alertFKxianjinImage.setBackgroundResource(R.drawable.lvseyuanxuanzhong);
                alertFKweixinImage.setBackgroundResource(R.drawable.huiseyuanweixuanzhong);
                alertFKzhifubaoImage.setBackgroundResource(R.drawable.huiseyuanweixuanzhong);
                break;

            case R.id.dingdan_alertfk_weixinlinear:
                fkfsbz =2;
                alertFKxianjinImage.setBackgroundResource(R.drawable.huiseyuanweixuanzhong);
                alertFKweixinImage.setBackgroundResource(R.drawable.lvseyuanxuanzhong);
                alertFKzhifubaoImage.setBackgroundResource(R.drawable.huiseyuanweixuanzhong);
                break;

            case R.id.dingdan_alertfk_zhifubaolinear:
                fkfsbz =3;
                alertFKxianjinImage.setBackgroundResource(R.drawable.huiseyuanweixuanzhong);
                alertFKweixinImage.setBackgroundResource(R.drawable.huiseyuanweixuanzhong);
                alertFKzhifubaoImage.setBackgroundResource(R.drawable.lvseyuanxuanzhong);
                break;

            case R.id.dingdan_alertfkbutton:
                // Both the area and the paid amount must be non-empty before the state change is
                // sent.
                if (alertFKmianjiEdit.getText().toString().length() == 0){
                    Toast.makeText(this,"请输入作业面积",Toast.LENGTH_LONG).show();
                    return;
                }

                if (alertFKsjfkEdit.getText().toString().length() == 0){
                    Toast.makeText(this,"请输入实际付款金额",Toast.LENGTH_LONG).show();
                    return;
                }

                alertFKLinear.setVisibility(View.GONE);
                proBar.setVisibility(View.VISIBLE);
                // Payment is sent as state "4" for the row stored in clickIndex.
                httpQieHuanZhuangTai1("4",dataList.get(clickIndex).get(0));
                break;
        }

    }

    //改变订单状态1
    private void httpQieHuanZhuangTai1(final String zhuangtaicode,final String ddbhStr){
        // Overlay and spinner are hidden before the request runs; the result arrives through the
        // handlers below. On success, handler_czsucc calls httpData, which shows them again.
        blackView.setVisibility(View.GONE);
        proBar.setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts form fields m, orderno, state and u to the server base taken from
                // PublicClass.DHFUWUQI.
                String requestPath = fuwuqi_url + "XNongJiZuoYe.do";


                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("m","hoState"));
                params.add(new BasicNameValuePair("orderno", ddbhStr));
                params.add(new BasicNameValuePair("state", zhuangtaicode));
                params.add(new BasicNameValuePair("u", chuan_uid));

                HttpPostRequest request = new HttpPostRequest(NongHuDingDanActivity1.this);
                String result = request.httpPostRequest(requestPath,params);

                // An empty or null body goes to handler_null2. A body is parsed as JSON and counts
                // as success only when it has "ztm" equal to the string "0".
                if (result != null && result.length()!=0){

                    JSONObject jb = null;
                    try {
                        jb = new JSONObject(result);

                        if (jb.has("ztm") && jb.getString("ztm").equals("0")){
                            handler_czsucc.sendEmptyMessage(1);
                        }else {
                            handler_czfail.sendEmptyMessage(2);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not valid JSON is reported the same way as a non-zero
                        // ztm.
                        handler_czfail.sendEmptyMessage(2);
                    }


                }else {
                    handler_null2.sendEmptyMessage(0);
                }
            }
        }).start();
    }


    //数据处理
    private Handler handler_null = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Reports an empty or null list response from httpData.
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(NongHuDingDanActivity1.this,"返回数据为null,请重新查看",Toast.LENGTH_SHORT).show();
        }
    };


    private Handler handler_ztmother = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Shows the server's "message" text, or the parse-failure text, that httpData placed
            // in msg.obj.
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String hs = (String) msg.obj;
            Toast.makeText(NongHuDingDanActivity1.this,hs,Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Runs after a successful list fetch. It hides the overlay, appends the fetched rows to
     * dataList and redraws them.
     */
    private Handler handler_ztmzq = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A reply whose sequence is not the latest is dropped without touching the overlay.
            // Example: tab A starts fetch 3 and tab B starts fetch 4; if fetch 3 answers last, its
            // rows are ignored.
            if (msg.arg1 != fetchSeq) {
                return;
            }
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            // Appends, which relies on every caller clearing dataList before httpData.
            dataList.addAll((List<List<String>>) msg.obj);
            adapter.notifyDataSetChanged();
        }
    };

    private Handler handler_null2 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Reports an empty or null reply to a state change.
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(NongHuDingDanActivity1.this,"返回数据为null,请重试",Toast.LENGTH_SHORT).show();
        }
    };

    private Handler handler_czfail = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Reports a state change whose reply has a non-zero ztm or does not parse.
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(NongHuDingDanActivity1.this,"ztm不为0,操作失败",Toast.LENGTH_SHORT).show();
        }
    };

    private Handler handler_czbnzr = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String hs = (String)msg.obj;
            Toast.makeText(NongHuDingDanActivity1.this,hs,Toast.LENGTH_SHORT).show();
        }
    };
    private Handler handler_czsucc = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(NongHuDingDanActivity1.this,"操作成功",Toast.LENGTH_SHORT).show();
            // After a successful change the list is cleared and refetched with the current
            // chuan_status, so the changed order moves to or from the current tab.
            dataList.clear();
            httpData();
        }
    };

    private Handler handler_jsrsucc = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
        }
    };

    private Handler handler_jsrfail = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(NongHuDingDanActivity1.this,"请求分配人失败",Toast.LENGTH_LONG).show();
        }
    };

    private Handler handler_jsrwqx = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String hs = (String) msg.obj;
            Toast.makeText(NongHuDingDanActivity1.this,hs,Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Fetches the orders for chuan_queryType and chuan_status on a worker thread, turns each JSON
     * item into the fixed-position row described at dataList, and posts the rows tagged with this
     * call's sequence number.
     */
    private void httpData(){
        blackView.setVisibility(View.VISIBLE);
        proBar.setVisibility(View.VISIBLE);
        // Redraws right away so a list the caller just cleared shows empty while loading.
        adapter.notifyDataSetChanged();
        // The sequence is captured before the thread starts, so each worker reports the number of
        // the call that started it.
        final int seq = ++fetchSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // GET query built from the two codes, e.g. queryType 0 and status 4 gives
                // "?queryType=0&status=4" after PublicClass.ORDER_LIST.
                String requestPath = PublicClass.ORDER_LIST+"?queryType="+chuan_queryType+"&status="+chuan_status;


                HttpGetNewRequest request = new HttpGetNewRequest(NongHuDingDanActivity1.this);
                String result = request.httpGetRequest(requestPath);
                MyLog.e("tag","结果:"+result);

                if (result != null && result.length()!=0){
                    JSONObject jb = null;
                    try {
                        jb = new JSONObject(result);
                        // Only a numeric code of 200 counts as success. Other codes, or a missing
                        // code, send the body's "message" text to handler_ztmother.
                        if (jb.has("code") && jb.getInt("code") == 200){
                            JSONArray jsonArray = jb.getJSONArray("data");
                            List<List<String>> rows = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++){
                                JSONObject json = jsonArray.getJSONObject(i);

                                List<String> list = new ArrayList<>();

                                // Numbers are stored as strings. A double such as workArea 3
                                // becomes "3.0" and the id 15 becomes "15".
                                list.add(json.getInt("id")+"");
                                int status = json.getInt("status");
                                // The server status becomes the label the adapter and youceDDClick
                                // work from; an unknown status gives an empty label.
                                switch (status){
                                    case 1:
                                        list.add("待签约");
                                        break;
                                    case 2:
                                        list.add("待作业");
                                        break;
                                    case 3:
                                        list.add("待付款1");
                                        break;
                                    case 4:
                                        list.add("待付款2");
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
                                    default:
                                        list.add("");
                                        break;
                                }
                                // Missing keys throw JSONException, which drops the whole page and
                                // reports a parse failure instead of a partial list.
                                list.add(json.getString("farmMachineryMobile"));
                                list.add(json.getString("farmMachineryPhoto"));
                                list.add(json.getString("farmMachineryBrands") + json.getString("farmMachineryName"));
                                list.add(json.getDouble("bids") + "");
                                list.add(json.getString("jobAbility"));
                                list.add(json.getDouble("jobWidth") + "");
                                list.add(json.getString("contactPerson"));
                                list.add(json.getString("moduleName") + json.getString("cropName"));
                                list.add(json.getDouble("workArea") + "");
                                list.add(json.getDouble("expectedPrice") + "");
                                list.add(json.getString("startTime") + json.getString("endTime"));
                                list.add(json.getString("operationArea"));

                                rows.add(list);
                            }

                            // arg1 carries the sequence number checked in handler_ztmzq; obj
                            // carries the complete row list so the main thread adds it in one
                            // step.
                            handler_ztmzq.sendMessage(handler_ztmzq.obtainMessage(1, seq, 0, rows));

                        }else {
                            Message msg = new Message();
                            msg.obj = jb.getString("message");
                            handler_ztmother.sendMessage(msg);

                        }
                    } catch (JSONException e) {
                        // Parse failures and non-200 codes share handler_ztmother; neither message
                        // carries a sequence number.
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.obj = "数据解析失败";
                        handler_ztmother.sendMessage(msg);
                    }

                }else {
                    handler_null.sendEmptyMessage(0);
                }
            }
        }).start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning without a result only clears the overlay left by
        // youceDDClick.
        if (resultCode == RESULT_CANCELED){
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            return;
        }
        // Only a result code of 10 from the rating screen reloads the list.
        if (requestCode == 10 && resultCode == 10){
            dataList.clear();
            httpData();
        }
    }

    /**
     * 判断是否有网络连接
     * @param context 上下文
     */
    public boolean isNetConnected(Context context) {
        // A null context or no active network gives false.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager
                    .getActiveNetworkInfo();
            // A network must be both connected and available to count.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return activeNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
