/*
 * Shows a farmer's orders in a tabbed list with one tab per order status, and lets the user act on
 * each order. Choosing a tab maps its position to a server status code, clears the shared row list
 * and reloads it on a background thread. A main-thread handler swaps in the new rows only if they
 * still belong to the selected status. Row buttons from the list adapter reach youceDDClick, which
 * records the row and the action and opens a confirm or payment panel. onClick then sends the
 * matching request (status change, delete or payment) or places a call, and each successful
 * request reloads the list.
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
import com.dalterix.adapter.NongHuDingDanBaseAdapter;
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

//农户订单页面

public class NongHuDingDanActivity extends BaseWhiteStatusActivity implements ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener, AdapterView.OnItemClickListener, NongHuDingDanBaseAdapter.NongHuDingDanListener, View.OnClickListener {
    private TextView biaotiText = null;
    private ImageView blackImage = null;  //返回按钮控件
    /**
     * Dark overlay. It is shown while a panel is open or a load runs, and it is hidden again by
     * the handlers, the cancel buttons and each request method.
     */
    private View blackView = null;//蒙版
    private ProgressBar proBar = null;
    private String fuwuqi_url;

    private TabLayout tabLayout = null;
    private ViewPager vp_pager = null;
    /**
     * Tab titles. The pager's page count and the tab labels both come from this array, and
     * onTabSelected turns a tab position into a server status code.
     */
    private String titArr[] = {"全部", "待签约", "待作业", "待付款", "待评价", "已完成", "已取消"};
    /**
     * One list of strings per order, filled by httpData in a fixed order: 0 id, 1 status text, 2
     * phone, 3 photo, 4 brand plus machine name, 5 unit price, 6 job ability, 7 job width, 8
     * contact, 9 module plus crop, 10 area, 11 expected price, 12 start plus end time, 13 region.
     * Every page's ListView reads this one list through the shared adapter.
     */
    private List<List<String>> dataList = null;
    private NongHuDingDanBaseAdapter adapter = null;

    /**
     * httpData copies this value into the request when a load starts, and the result handler
     * compares each reply against it. It must therefore be set before httpData is called.
     */
    private int selectIndex = 0;//请求的订单状态：0全部 1待签约 2待作业 3待付款 5待评价 6已取消 8已完成

    private String chuan_uid;

    private LinearLayout alertLinear = null;
    private ImageView alertqxImageView = null;
    private Button alertButton = null;
    private TextView alertTextview = null;

    //付款弹框
    private LinearLayout alertFKLinear = null;
    private ImageView alertFKqxImageview = null;//付款弹框取消按钮
    private TextView alertFKdanjiaTextview = null;
    private EditText alertFKmianjiEdit = null;
    private TextView alertFKyfjeTextview = null;
    private LinearLayout alertFKxianjinLinear = null;
    private ImageView alertFKxianjinImage = null;
    private LinearLayout alertFKweixinLinear = null;
    private ImageView alertFKweixinImage = null;
    private LinearLayout alertFKzhifubaoLinear = null;
    private ImageView alertFKzhifubaoImage = null;
    private EditText alertFKsjfkEdit = null;
    private Button qrfkButton = null;


    /**
     * youceDDClick sets this and the confirm button in onClick reads it to pick the action. Value
     * 4 has no branch there, because payment is confirmed by its own button.
     */
    private int clickCZ = 0;//0拒绝 1同意 2取消 3作业确认 4支付 5删除 6再次报价 7拨打电话

    /**
     * Row position in dataList chosen by youceDDClick. onClick and the amount watcher read
     * dataList at this position, so it only points at the intended order while the list still
     * holds the rows it had when the panel opened.
     */
    private int clickIndex = 0;

    /**
     * Starts as cash. Nothing resets it between payments, so the next payment panel keeps the
     * method chosen last time even though the dot images are not redrawn.
     */
    private int fkfsbz = 1;//付款方式：1现金 2支付宝 3微信

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before any content view is set, because window
        // features cannot be requested after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.nonghuandjishoudingdan);
        Intent intentText = this.getIntent();
        // The "index" extra selects the starting tab and defaults to 0, which is the all-orders
        // tab.
        int chuan_status = intentText.getIntExtra("index", 0);
        PublicClass publicClass = new PublicClass();
        this.fuwuqi_url = publicClass.DHFUWUQI;
        this.biaotiText = (TextView) this.findViewById(R.id.dingdan_biaotitextview);
        this.biaotiText.setText("农户订单");
        this.blackImage = (ImageView) this.findViewById(R.id.dingdan_fanhui);
        this.blackImage.setOnClickListener(this);
        this.blackView = this.findViewById(R.id.blackview);
        this.proBar = (ProgressBar) this.findViewById(R.id.probar);
        this.tabLayout = (TabLayout) this.findViewById(R.id.dingdan_tablayout);
        this.vp_pager = (ViewPager) this.findViewById(R.id.dingdan_viewpager);
        // Seven tabs are set up, so the scrollable mode lets them exceed the screen width instead
        // of being squeezed.
        this.tabLayout.setTabMode(tabLayout.MODE_SCROLLABLE);
        this.tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.qianlvse));
        this.tabLayout.setSelectedTabIndicatorHeight(5);
        //默认状态下的颜色和选中后的颜色
        this.tabLayout.setTabTextColors(getResources().getColor(R.color.xinhuise), getResources().getColor(R.color.qianlvse));
        // The pager adapter has to be attached before setupWithViewPager, which builds one tab per
        // page from getPageTitle.
        this.vp_pager.setAdapter(new MoreOagerAdapter());
        this.tabLayout.setupWithViewPager(vp_pager);
        this.tabLayout.setOnTabSelectedListener(this);

        this.dataList = new ArrayList<List<String>>();
        // The activity is passed as the adapter's listener, so row buttons call back into
        // youceDDClick with the row position and a label.
        this.adapter = new NongHuDingDanBaseAdapter(this, dataList, this);

        this.alertLinear = (LinearLayout) this.findViewById(R.id.dingdan_alertlinearlayout);
        this.alertLinear.setOnClickListener(this);
        this.alertqxImageView = (ImageView) this.findViewById(R.id.dingdan_alertquxiaoimage);
        this.alertTextview = (TextView) this.findViewById(R.id.dingdan_alerttextview);
        this.alertButton = (Button) this.findViewById(R.id.dingdan_alertbutton);

        this.alertqxImageView.setOnClickListener(this);
        this.alertButton.setOnClickListener(this);

        this.alertFKLinear = (LinearLayout) this.findViewById(R.id.dingdan_alertfklinearlayout);
        this.alertFKqxImageview = (ImageView) this.findViewById(R.id.dingdan_alertfkquxiaoimage);
        this.alertFKdanjiaTextview = (TextView) this.findViewById(R.id.dingdan_alertfk_danjiatext);
        this.alertFKmianjiEdit = (EditText) this.findViewById(R.id.dingdan_alertfk_mianjiedit);
        this.alertFKyfjeTextview = (TextView) this.findViewById(R.id.dingdan_alertfk_yingfujinetext);
        this.alertFKxianjinLinear = (LinearLayout) this.findViewById(R.id.dingdan_alertfk_xianjinlinear);
        this.alertFKxianjinImage = (ImageView) this.findViewById(R.id.dingdan_alertfk_xianjinimage);
        this.alertFKweixinLinear = (LinearLayout) this.findViewById(R.id.dingdan_alertfk_weixinlinear);
        this.alertFKweixinImage = (ImageView) this.findViewById(R.id.dingdan_alertfk_weixinimage);
        this.alertFKzhifubaoLinear = (LinearLayout) this.findViewById(R.id.dingdan_alertfk_zhifubaolinear);
        this.alertFKzhifubaoImage = (ImageView) this.findViewById(R.id.dingdan_alertfk_zhifubaoimage);
        this.alertFKsjfkEdit = (EditText) this.findViewById(R.id.dingdan_alertfk_shijifukuanedit);
        this.qrfkButton = (Button) this.findViewById(R.id.dingdan_alertfkbutton);

        this.alertFKqxImageview.setOnClickListener(this);
        this.alertFKxianjinLinear.setOnClickListener(this);
        this.alertFKweixinLinear.setOnClickListener(this);
        this.alertFKzhifubaoLinear.setOnClickListener(this);
        this.qrfkButton.setOnClickListener(this);

        // Recomputes the amount due each time the area field changes, using the unit price of the
        // row the payment panel was opened for.
        this.alertFKmianjiEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field returns early and leaves the last computed amount on screen.
                if (TextUtils.isEmpty(alertFKmianjiEdit.getText().toString())) {
                    return;
                }
                try {
                    // Unit price (row index 5) times area. For example, a price of "12.0" and an
                    // area of "3.5" give 42.0, which is shown as "42.0".
                    double yingfu = Double.parseDouble(dataList.get(clickIndex).get(5)) * Double.parseDouble(alertFKmianjiEdit.getText().toString());
                    String sYF = String.format("%.1f", yingfu);//保留1位小数
                    alertFKyfjeTextview.setText(sYF);
                } catch (Exception e) {
                    Toast.makeText(NongHuDingDanActivity.this, "计算金额错误", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        // Tab 0 is already selected when the pager is set up, so selecting it would not fire
        // onTabSelected and the first load must be started here. The network check only guards
        // this path.
        if (chuan_status == 0) {
            if (!isNetConnected(NongHuDingDanActivity.this)) {
                Toast.makeText(NongHuDingDanActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                return;
            }
            this.httpData();
        } else {
            // Selecting any other tab fires onTabSelected, which sets selectIndex and starts the
            // load.
            this.tabLayout.getTabAt(chuan_status).select();
        }
    }

    /**
     * 适配器
     */
    final class MoreOagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One page per title, so there are seven pages.
            return NongHuDingDanActivity.this.titArr.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new ListView, but all of them share the same adapter and dataList.
            // The tab only decides which status is fetched into that one list.
            ListView lv = new ListView(NongHuDingDanActivity.this);
            lv.setDivider(new ColorDrawable(0xfff5f5f5)); // 设置分割线颜色
            lv.setDividerHeight(30); // 设置分割线高度
            lv.setAdapter(NongHuDingDanActivity.this.adapter);
            lv.setVerticalScrollBarEnabled(true);
            lv.setOnItemClickListener(NongHuDingDanActivity.this);

            // The ListView itself is returned as the page key, which is why isViewFromObject
            // compares by identity.
            container.addView(lv);
            getPageTitle(1);

            return lv;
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
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * 根据tablayout的选定项填充数据
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        MyLog.e("tag", "tab--" + tab.getPosition());
        // Maps the tab position to the server status. Tabs 0 to 3 and 6 send their own position.
        // Tab 4 sends 5 and tab 5 sends 8, as listed in the selectIndex field comment.
        switch (tab.getPosition()) {
            case 0://全部
                selectIndex = tab.getPosition();
                break;
            case 1://待签约
                selectIndex = tab.getPosition();
                break;
            case 2://待作业
                selectIndex = tab.getPosition();
                break;
            case 3://待付款
                selectIndex = tab.getPosition();
                break;
            case 4://待评价
                // Example: tapping the fourth-from-last tab (position 4) sets selectIndex to 5, so
                // the request asks for status=5.
                selectIndex = 5;
                break;
            case 5://已完成
                selectIndex = 8;
                break;
            case 6://已取消
                selectIndex = tab.getPosition();
                break;
        }

        // The overlay and progress bar are shown, then the old rows are cleared so they are not
        // shown under the new tab. httpData then refreshes the adapter and starts the request.
        this.blackView.setVisibility(View.VISIBLE);
        this.proBar.setVisibility(View.VISIBLE);
        this.dataList.clear();

        this.httpData();

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    /**
     * 根据订单状态执行对应的操作：接单 拒绝 付款等
     */
    @Override
    public void youceDDClick(int ddpos, String zhuangtai) {
        // Every action, including opening the detail page, is blocked while offline.
        if (!isNetConnected(NongHuDingDanActivity.this)) {
            Toast.makeText(NongHuDingDanActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }

        // Opening the detail page passes the row's id and status text, and does not show the
        // overlay or change clickIndex.
        if (zhuangtai.equals("订单详情页")) {
            Intent intent = new Intent(NongHuDingDanActivity.this, NongHuDingDanXaingQingActivity.class);
            intent.putExtra("ddid", dataList.get(ddpos).get(0));
            intent.putExtra("ddzt", dataList.get(ddpos).get(1));
            this.startActivity(intent);

            //其它操作时显示蒙版和弹框
        } else {

            // The overlay is shown before the label is checked. Labels that open no panel (the
            // final else) hide it again.
            blackView.setVisibility(View.VISIBLE);

            // clickIndex is stored before any panel opens, because the confirm buttons later read
            // dataList at this position.
            this.clickIndex = ddpos;

            if (zhuangtai.equals("拒绝")) {//拒绝：7切换已取消
                clickCZ = 0;
                alertLinear.setVisibility(View.VISIBLE);
                alertTextview.setText("您是否拒绝签约该农机");
                alertButton.setText("拒绝");
                alertButton.setBackgroundResource(R.drawable.button_hongsexin_biankuang_selector);

            } else if (zhuangtai.equals("签约")) {//签约：2切换待作业
                clickCZ = 1;
                alertLinear.setVisibility(View.VISIBLE);
                alertTextview.setText("您是否同意签约该农机");
                alertButton.setText("同意");
                alertButton.setBackgroundResource(R.drawable.button_qianlvse_biankuang_selector);

            } else if (zhuangtai.equals("取消订单")) {//取消：6切换已取消
                clickCZ = 2;
                alertLinear.setVisibility(View.VISIBLE);
                alertTextview.setText("您是否要取消该订单");
                alertButton.setText("取消");
                alertButton.setBackgroundResource(R.drawable.button_hongsexin_biankuang_selector);

            } else if (zhuangtai.equals("确认作业")) {//作业确认：3切换待付款
                clickCZ = 3;
                alertLinear.setVisibility(View.VISIBLE);
                alertTextview.setText("您是否要确认作业");
                alertButton.setText("确定");
                alertButton.setBackgroundResource(R.drawable.button_qianlvse_biankuang_selector);

            } else if (zhuangtai.equals("支付")) {//支付：显示付款弹框
                clickCZ = 4;
                alertFKLinear.setVisibility(View.VISIBLE);
                // The payment panel shows the unit price from row index 5. The same value feeds
                // the amount watcher and the confirmPayment call.
                alertFKdanjiaTextview.setText(dataList.get(clickIndex).get(5));

            } else if (zhuangtai.equals("删除")) {//删除订单
                clickCZ = 5;
                alertLinear.setVisibility(View.VISIBLE);
                alertTextview.setText("您是否要删除该订单");
                alertButton.setText("删除");
                alertButton.setBackgroundResource(R.drawable.button_hongsexin_biankuang_selector);

            } else if (zhuangtai.equals("再次报价")) {//再次报价
                clickCZ = 6;
                alertLinear.setVisibility(View.VISIBLE);
                alertTextview.setText("您是否要再次预约机手作业");
                alertButton.setText("确定");
                alertButton.setBackgroundResource(R.drawable.button_qianlvse_biankuang_selector);

            } else if (zhuangtai.equals("联系电话")) {//联系电话：无
                clickCZ = 7;
                alertLinear.setVisibility(View.VISIBLE);
                // The prompt shows the phone number from row index 2, which is also the number
                // dialled in onClick.
                alertTextview.setText("您是否要拨打" + dataList.get(clickIndex).get(2));
                alertButton.setText("拨打");
                alertButton.setBackgroundResource(R.drawable.button_qianlvse_biankuang_selector);

            } else if (zhuangtai.equals("评价")) {//评价：8切换已完成
                // The review screen receives the row's name (index 4) and id (index 0). Request
                // code 10 is what onActivityResult checks, and the overlay stays up until that
                // result arrives.
                Intent intent = new Intent(NongHuDingDanActivity.this, PingJiaNongHuOrNongJiActivity.class);
                intent.putExtra("bz", "农机");
                intent.putExtra("name", dataList.get(clickIndex).get(4));
                intent.putExtra("ddid", dataList.get(clickIndex).get(0));
                intent.putExtra("type", 1);
                this.startActivityForResult(intent, 10);
            } else {
                // Any label not matched above opens nothing, so the overlay is removed again.
                blackView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the back button, both panels, the payment method rows and both
        // confirm buttons, told apart by view id.
        switch (v.getId()) {
            case R.id.dingdan_fanhui://返回按钮
                this.finish();
                break;
            case R.id.dingdan_alertfk_weixinlinear://选微信

                // Each payment method choice sets fkfsbz (1 cash, 2 Alipay, 3 WeChat), marks its
                // own dot green and marks the other two grey.
                this.fkfsbz = 3;
                this.alertFKxianjinImage.setBackgroundResource(R.drawable.huiseyuanweixuanzhong);
                this.alertFKweixinImage.setBackgroundResource(R.drawable.lvseyuanxuanzhong);
                this.alertFKzhifubaoImage.setBackgroundResource(R.drawable.huiseyuanweixuanzhong);

                break;
            case R.id.dingdan_alertfk_zhifubaolinear://选支付宝

                this.fkfsbz = 2;
                this.alertFKxianjinImage.setBackgroundResource(R.drawable.huiseyuanweixuanzhong);
                this.alertFKweixinImage.setBackgroundResource(R.drawable.huiseyuanweixuanzhong);
                this.alertFKzhifubaoImage.setBackgroundResource(R.drawable.lvseyuanxuanzhong);

                break;
            case R.id.dingdan_alertfk_xianjinlinear://选现金

                this.fkfsbz = 1;
                this.alertFKxianjinImage.setBackgroundResource(R.drawable.lvseyuanxuanzhong);
                this.alertFKweixinImage.setBackgroundResource(R.drawable.huiseyuanweixuanzhong);
                this.alertFKzhifubaoImage.setBackgroundResource(R.drawable.huiseyuanweixuanzhong);

                break;
            // Cancelling the payment panel clears neither its fields nor fkfsbz, so reopening it
            // shows the previous entries.
            case R.id.dingdan_alertfkquxiaoimage://付款弹框的取消按钮
                this.blackView.setVisibility(View.GONE);
                this.alertFKLinear.setVisibility(View.GONE);
                break;
            case R.id.dingdan_alertquxiaoimage://弹框的取消按钮
                this.blackView.setVisibility(View.GONE);
                this.alertLinear.setVisibility(View.GONE);
                break;
            case R.id.dingdan_alertfkbutton://支付确认按钮
                // Both the area and the actual amount must be non-empty. The amount due is taken
                // from the computed text view, not typed in.
                if (alertFKmianjiEdit.getText().toString().length() == 0) {
                    Toast.makeText(NongHuDingDanActivity.this, "请输入作业面积", Toast.LENGTH_LONG).show();
                    return;
                }
                if (alertFKsjfkEdit.getText().toString().length() == 0) {
                    Toast.makeText(NongHuDingDanActivity.this, "请输入实际付款金额", Toast.LENGTH_LONG).show();
                    return;
                }
                this.alertFKLinear.setVisibility(View.GONE);
                // Argument order matches confirmPayment's parameters: id, actual amount, amount
                // due, area, method flag, unit price. The parameter names there do not describe
                // these values, so go by position.
                confirmPayment(dataList.get(clickIndex).get(0), alertFKsjfkEdit.getText().toString(), alertFKyfjeTextview.getText().toString(), alertFKmianjiEdit.getText().toString(), this.fkfsbz, dataList.get(clickIndex).get(5));
                break;
            case R.id.dingdan_alertbutton://弹框状态切换按钮：拒绝接单 同意接单 取消订单 确认作业 删除 再次报价 拨打电话
                // clickCZ picks the target status sent to the server. Reject sends 7, agree sends
                // 2, cancel sends 6 and confirm work sends 3.
                switch (clickCZ) {
                    case 0://切换状态为已取消【接单拒绝】：拒绝签约
                        this.alertLinear.setVisibility(View.GONE);
                        this.proBar.setVisibility(View.VISIBLE);
                        // The request always uses the order id at row index 0 of the row that
                        // opened the panel.
                        httpQieHuanZhuangTai1(dataList.get(clickIndex).get(0), "7");
                        break;
                    case 1://切换为待作业【接单】：签约
                        this.alertLinear.setVisibility(View.GONE);
                        this.proBar.setVisibility(View.VISIBLE);
                        httpQieHuanZhuangTai1(dataList.get(clickIndex).get(0), "2");
                        break;
                    case 2://切换为已取消【取消订单】：取消订单
                        this.alertLinear.setVisibility(View.GONE);
                        this.proBar.setVisibility(View.VISIBLE);
                        httpQieHuanZhuangTai1(dataList.get(clickIndex).get(0), "6");
                        break;
                    case 3://切换为待付款【作业确认】：确认作业
                        this.alertLinear.setVisibility(View.GONE);
                        this.proBar.setVisibility(View.VISIBLE);
                        httpQieHuanZhuangTai1(dataList.get(clickIndex).get(0), "3");
                        break;
                    case 5://删除
                        this.alertLinear.setVisibility(View.GONE);
                        // Delete leaves the progress bar hidden, because deleteOrder shows its own
                        // loading dialog.
                        deleteOrder(dataList.get(clickIndex).get(0));
                        break;
                    case 6://再次报价
                        this.alertLinear.setVisibility(View.GONE);
                        this.proBar.setVisibility(View.VISIBLE);
                        break;
                    case 7://拨打电话
                        //用intent启动拨打电话
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                            return;
                        }
                        // ACTION_CALL dials the row's phone number (index 2) directly, without the
                        // dialer confirming it first.
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dataList.get(clickIndex).get(2))));
                        break;
                }
                break;
        }

    }

    /**
     * Deletes one order on the server and, on success, clears and reloads the current tab. The
     * overlay and progress bar are hidden first because LoadingUtil shows its own indicator.
     */
    private void deleteOrder(String orderid) {
        LoadingUtil.show(this);
        this.blackView.setVisibility(View.GONE);
        this.proBar.setVisibility(View.GONE);
        JSONObject json = new JSONObject();
        try {
            json.put("id", orderid);
            json.put("queryType", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The order id and queryType go in the JSON body of the delete request.
        OkGoUtils.deleteWithJsonStr(PublicClass.DELETE_ORDER, json.toString(), this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // A reply without "code", or with any code other than 200, shows the server's
                    // "message" text. Text that is not JSON falls through to the catch block and
                    // shows a generic failure.
                    if (!jsonObject.has("code") || (jsonObject.getInt("code") != 200)) {
                        LoadingUtil.hideFaild(jsonObject.optString("message"));
                    } else {

                        LoadingUtil.hideSuccess("操作成功");
                        dataList.clear();
                        // On success the list is cleared and reloaded, so the deleted row
                        // disappears and clickIndex should not be reused.
                        httpData();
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
     * Sends the new price for the order. On success it moves the order given by the id
     * argument, the one the price was sent for, to status 1 (待签约).
     */
    private void httpBaoJia(String id, String jiage) {
        LoadingUtil.show(this);
        JSONObject json = new JSONObject();
        try {
            // The body carries the price as "bids", the order id, and queryType "2". The other
            // request methods in this class send queryType "0".
            json.put("bids", jiage);
            json.put("orderId", id);
            json.put("queryType", "2");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGoUtils.deleteWithJsonStr(PublicClass.PRICE_ORDERS, json.toString(), this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // Success and failure are judged the same way as in deleteOrder. Only a JSON
                    // reply with code 200 counts as success.
                    if (!jsonObject.has("code") || (jsonObject.getInt("code") != 200)) {
                        LoadingUtil.hideFaild(jsonObject.optString("message"));
                    } else {

                        LoadingUtil.hideSuccess("操作成功");
                        // The status change uses the order id the price was sent for.
                        httpQieHuanZhuangTai1(id, "1");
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

    //确认付款 完成
    private void confirmPayment(String id, String shijian, String miaoshu, String yongpin, int jiage, String sjiage) {
        // Sends one payment record and, on success, reloads the current tab. The panel has already
        // been hidden by the caller, and the overlay is hidden here so LoadingUtil's indicator
        // stands alone.
        LoadingUtil.show(this);
        this.blackView.setVisibility(View.GONE);
        this.proBar.setVisibility(View.GONE);
        JSONObject json = new JSONObject();
        try {
            json.put("actualCollection", shijian);//实际收款
            json.put("amountsPayable", miaoshu);//应付金额
            json.put("area", yongpin);//面积
            json.put("id", id);//订单id
            // The method flag is turned into a string by concatenation, so cash is sent as "1".
            json.put("paymentMethod", "" + jiage);//收款方式 1现金 2支付宝 3微信
            json.put("unitPrice", sjiage);//单价
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String JSON = json.toString();
        OkGoUtils.putJsonStr(PublicClass.CONFIRM_PAYMENT, JSON, this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // optInt returns 0 when "code" is missing, so such a reply counts as a failure
                    // and shows its "message", which may be empty.
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    if (code == 200) {
                        LoadingUtil.hideSuccess("操作成功");
                        // Only the two typed fields are cleared on success. The computed amount
                        // and the unit price text stay until the next panel overwrites them.
                        alertFKmianjiEdit.setText("");
                        alertFKsjfkEdit.setText("");
                        dataList.clear();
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


    //切换订单状态
    private void httpQieHuanZhuangTai1(String id, String jiage) {

        // Moves one order to the given status and reloads the list on success. The second
        // parameter carries the status code even though its name suggests a price.
        LoadingUtil.show(this);
        this.blackView.setVisibility(View.GONE);
        this.proBar.setVisibility(View.GONE);
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);//订单id
            // Callers in this class send 1, 2, 3, 6, 7 and 8, using the status codes listed in
            // httpData.
            json.put("status", jiage);//目标状态
            json.put("queryType", "0");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String JSON = json.toString();
        OkGoUtils.putJsonStr(PublicClass.CHANGE_STATUS, JSON, this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");

                    if (code == 200) {
                        LoadingUtil.hideSuccess("操作成功");
                        dataList.clear();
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
     * Runs on the main thread when the list request returned null or an empty body. It hides the
     * overlay and leaves the list as it was, which is normally already cleared.
     */
    private Handler handler_null = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(NongHuDingDanActivity.this, "返回数据为null,请重新查看", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Shows a failure text sent from the load thread, either the server's "message" or a parse
     * error text, and hides the overlay.
     */
    private Handler handler_ztmother = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String info = (String) msg.obj;
            Toast.makeText(NongHuDingDanActivity.this, info, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Receives parsed rows from httpData. arg1 holds the status the request was made for, and obj
     * holds the rows.
     */
    private Handler handler_ztmzq = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            // Rows are applied only if their status still matches the selected tab. For example,
            // after tapping tab 1 and then tab 5, a late reply with arg1 1 is dropped because
            // selectIndex is now 8.
            if (msg.arg1 == selectIndex) {
                dataList.clear();
                dataList.addAll((List<List<String>>) msg.obj);
            }
            // The adapter is refreshed even when a reply is dropped, so the list redraws from
            // whatever dataList holds.
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 从服务器中获取数据
     * <p>
     * 填充数据到datalist中重新计算
     */
    private void httpData() {
        // The reply replaces the rows of dataList on the main thread, and every caller clears
        // dataList first so the old page disappears at once. The overlay is shown until a reply
        // arrives, and the adapter is refreshed before the request, so the cleared list shows as
        // empty right away.
        this.blackView.setVisibility(View.VISIBLE);
        this.proBar.setVisibility(View.VISIBLE);
        this.adapter.notifyDataSetChanged();

        // The request runs off the main thread. Rows are collected on this thread and handed to
        // dataList and the adapter only through handler_ztmzq on the main thread.
        final int status = selectIndex;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Example: with selectIndex 5 the request goes to ORDER_LIST with
                // "?queryType=0&status=5". A status of 0 asks for all orders.
                String nr_url = PublicClass.ORDER_LIST + "?queryType=0&status=" + status;
                HttpGetNewRequest httpGetNewRequest = new HttpGetNewRequest(NongHuDingDanActivity.this);
                String result = httpGetNewRequest.httpGetRequest(nr_url);

                MyLog.e("tag", "结果:" + result);
                // A null or empty body skips parsing entirely and goes to handler_null.
                if (result != null && result.length() != 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (!jsonObject.has("code") || (jsonObject.getInt("code") != 200)) {
                            Message msg = new Message();
                            // getString throws if "message" is absent, so a failed reply without a
                            // message reaches the catch block and shows the parse error text
                            // instead.
                            msg.obj = jsonObject.getString("message");
                            handler_ztmother.sendMessage(msg);
                        } else {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            List<List<String>> rows = new ArrayList<List<String>>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject linshiJson = jsonArray.getJSONObject(i);
                                List<String> list = new ArrayList<String>();//每条信息的数据集合
                                // The numeric id is stored as text at index 0. Every action, the
                                // detail page and the review page read it from there.
                                list.add(linshiJson.getInt("id") + "");
                                //1待签约 2待作业 3待付款1 4待付款2 5待评价 6已取消2 7已取消1 8已完成 其它为空
                                switch (linshiJson.getInt("status")) {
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
                                    case 8:
                                        list.add("已完成");
                                        break;
                                    default:
                                        list.add("");
                                        break;
                                }
                                // Each getString or getDouble throws when its key is missing, so
                                // one incomplete order aborts the whole list and only the parse
                                // error text is shown.
                                list.add(linshiJson.getString("farmMachineryMobile"));//机手电话
                                list.add(linshiJson.getString("farmMachineryPhoto"));//机手图片
                                list.add(linshiJson.getString("farmMachineryBrands") + linshiJson.getString("farmMachineryName"));//品牌+机械名
                                // The price is stored as a double turned into text, so 12 becomes
                                // "12.0". The payment panel and the amount watcher parse this
                                // back.
                                list.add(linshiJson.getDouble("bids") + "");//单价
                                list.add(linshiJson.getString("jobAbility"));//作业能力
                                list.add(linshiJson.getDouble("jobWidth") + "");//作业宽度
                                list.add(linshiJson.getString("contactPerson"));//联系人名字
                                list.add(linshiJson.getString("moduleName") + linshiJson.getString("cropName"));//模块名称+农作物名称
                                list.add(linshiJson.getDouble("workArea") + "");//总面积
                                list.add(linshiJson.getDouble("expectedPrice") + "");//期望单价
                                list.add(linshiJson.getString("startTime") + linshiJson.getString("endTime"));//时间
                                list.add(linshiJson.getString("operationArea"));//省市区
                                rows.add(list);
                            }
                            // what is 1, arg1 carries the captured status for the staleness check,
                            // and obj carries the new rows.
                            handler_ztmzq.sendMessage(handler_ztmzq.obtainMessage(1, status, 0, rows));
                        }
                    } catch (JSONException e) {
                        // Any parse failure, including a missing "data" array, is reported through
                        // handler_ztmother with a fixed text.
                        handler_ztmother.sendMessage(handler_ztmother.obtainMessage(0, "数据解析错误"));
                        e.printStackTrace();
                    }
                } else {
                    // An empty message is enough here, because handler_null reads nothing from it.
                    handler_null.sendEmptyMessage(0);
                }
            }
        }).start();
    }


    /**
     * 列表选项被点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * 接收评价页面的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED is a cancelled review and only hides the overlay. Result 10 moves the
        // order named by "chuan_ddid" to status 8, and result 11 reloads the current tab.
        if (resultCode == RESULT_CANCELED) {
            this.blackView.setVisibility(View.GONE);
            this.proBar.setVisibility(View.GONE);
        } else {
            // Only request code 10, the review screen, is handled. Other result codes leave the
            // overlay shown.
            if (requestCode == 10) {//订单进入完成状态
                if (resultCode == 10) {
                    // The order id comes back from the review screen in the "chuan_ddid" extra,
                    // not from clickIndex. httpQieHuanZhuangTai1 then hides the overlay and
                    // reloads the list.
                    httpQieHuanZhuangTai1(data.getStringExtra("chuan_ddid"), "8");
                } else if (resultCode == 11) {//重新加载列表
                    this.dataList.clear();
                    this.httpData();
                }
            }
        }
    }

    /**
     * 判断网络是否已经连接上
     */
    public boolean isNetConnected(Context context) {
        // A null context, or no active network, returns false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                // Returns true only when the active network is both connected and available.
                return mNetworkInfo.isConnected() && mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
