/*
 * Lets the user pick a region one level at a time across five chained levels (sheng, shi, xian,
 * xiang, cun) and hands the chosen names back to the caller as the activity result. Tapping a
 * level's text or arrow runs onClick, which sets xzdqbz to that level, clears the names below it,
 * and takes dqid from the entry flagged in the parent level. It then shows the overlay and calls
 * httpData, which fetches the children of dqid on a background thread into that level's name, id
 * and flag lists. One of three handlers then runs on the UI thread: handler_suc copies the level's
 * lists into the popup lists and shows the popup, and onItemClick records the picked row. The
 * confirm button returns result code 12 once sheng, shi and xian are all set.
 */
package com.dalterix.zhihuinongji;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter;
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
 * 选择地区页
 */
public class XuanZeDiQuShouYeActivity extends BaseWhiteStatusActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Back arrow; tapping it finishes the activity without setting a result.
     */
    private ImageView blackImage;
    private TextView text_sheng, text_shi, text_xian, text_xiang, text_cun;
    private ImageView image_shengjt, image_shijt, image_xianjt, image_xiangjt, image_cunjt;
    private Button bu_fabu;
    /**
     * Base server address from PublicClass.DHFUWUQI; httpData appends "api/city/list/" and dqid to
     * it.
     */
    private String fuwuqi_url;
    /**
     * Parent id sent with the next list request. It is 0 when fetching the sheng level; otherwise
     * it is the id of the flagged entry one level up, read just before httpData is called.
     */
    private int dqid = 0;
    /**
     * Dimming overlay, shown while loading and while the popup is open; hidden on cancel, on a
     * picked row, and on either failure handler.
     */
    private View blackView;
    private ProgressBar proBar;
    private LinearLayout xzdqLinear;
    private TextView xzdqTitleText;
    private ImageView xzdqqxImage;
    private ListView xzdqListView;
    /**
     * Level (1 to 5) that the current request and popup belong to. onClick sets it before
     * httpData, and the worker thread, handler_suc and onItemClick all branch on it, so it must
     * not change while a request is in flight.
     */
    private int xzdqbz;
    /**
     * Rows shown in the popup ListView. The same list object was given to the adapter in onCreate,
     * so it is cleared and refilled in place and followed by notifyDataSetChanged rather than
     * being replaced.
     */
    private List<String> xzlbList = new ArrayList<>();
    /**
     * One flag per popup row, kept parallel to xzlbList and passed to the adapter with it.
     */
    private List<Boolean> xzlbbzList = new ArrayList<>();
    private FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter xzlbAdapter;
    /**
     * Each level keeps three parallel lists, name, server id and selected flag, where index i in
     * all three describes the same entry. onItemClick sets at most one flag to true, and the next
     * level's request uses the id at that index.
     */
    private List<String> shengList = new ArrayList<>();
    private List<Integer> shengidList = new ArrayList<>();
    private List<Boolean> shengbzList = new ArrayList<>();
    private List<String> shiList = new ArrayList<>();
    private List<Integer> shiidList = new ArrayList<>();
    private List<Boolean> shibzList = new ArrayList<>();
    private List<String> xianList = new ArrayList<>();
    private List<Integer> xianidList = new ArrayList<>();
    private List<Boolean> xianbzList = new ArrayList<>();
    private List<String> xiangList = new ArrayList<>();
    private List<Integer> xiangidList = new ArrayList<>();
    private List<Boolean> xiangbzList = new ArrayList<>();
    private List<String> cunList = new ArrayList<>();
    private List<Integer> cunidList = new ArrayList<>();
    private List<Boolean> cunbzList = new ArrayList<>();

    /**
     * Chosen name for each level, with "" meaning not chosen. Reopening a level clears the names
     * of every level below it, so a stale child name cannot outlive a new parent choice.
     */
    private String sheng = "", shi = "", xian = "", xiang = "", cun = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // requestWindowFeature above must run before setContentView, because window features
        // cannot be requested once content has been added.
        setContentView(R.layout.xuanzediqushouye);

        PublicClass pc = new PublicClass();
        fuwuqi_url = pc.DHFUWUQI;
        blackImage = (ImageView) findViewById(R.id.xuanzediqu_fanhui);
        blackImage.setOnClickListener(this);
        text_sheng = (TextView) findViewById(R.id.xuanzediqu_shengtextview);
        image_shengjt = (ImageView) findViewById(R.id.xuanzediqu_shengimageview);
        text_shi = (TextView) findViewById(R.id.xuanzediqu_shitextview);
        image_shijt = (ImageView) findViewById(R.id.xuanzediqu_shiimageview);
        text_xian = (TextView) findViewById(R.id.xuanzediqu_xiantextview);
        image_xianjt = (ImageView) findViewById(R.id.xuanzediqu_xianimageview);
        text_xiang = (TextView) findViewById(R.id.xuanzediqu_xiangtextview);
        image_xiangjt = (ImageView) findViewById(R.id.xuanzediqu_xiangimageview);
        text_cun = (TextView) findViewById(R.id.xuanzediqu_cuntextview);
        image_cunjt = (ImageView) findViewById(R.id.xuanzediqu_cunimageview);
        bu_fabu = (Button) findViewById(R.id.xuanzediqu_quedingbutton);
        blackView = (View) findViewById(R.id.blackview);
        proBar = (ProgressBar) findViewById(R.id.probar);
        xzdqLinear = (LinearLayout) findViewById(R.id.xuanzediqu_alertlinearlayout);
        xzdqTitleText = (TextView) findViewById(R.id.xuanzediqu_alerttitletext);
        xzdqqxImage = (ImageView) findViewById(R.id.xuanzediqu_alertquxiaoimage);
        xzdqListView = (ListView) findViewById(R.id.xuaznediqu_alertlistview);
        // The adapter is built over the shared popup lists, and row taps in the popup go to
        // onItemClick.
        xzlbAdapter = new FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter(this, xzlbList, xzlbbzList);
        xzdqListView.setAdapter(xzlbAdapter);
        xzdqListView.setOnItemClickListener(this);

        // Every tappable view routes to onClick. Each level's text and arrow share one case there,
        // so either one opens the same list.
        blackImage.setOnClickListener(this);
        text_sheng.setOnClickListener(this);
        image_shengjt.setOnClickListener(this);
        text_shi.setOnClickListener(this);
        image_shijt.setOnClickListener(this);
        text_xian.setOnClickListener(this);
        image_xianjt.setOnClickListener(this);
        text_xiang.setOnClickListener(this);
        image_xiangjt.setOnClickListener(this);
        text_cun.setOnClickListener(this);
        image_cunjt.setOnClickListener(this);
        bu_fabu.setOnClickListener(this);
        xzdqqxImage.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the confirm case fills and uses this intent.
        Intent mIntent = new Intent();
        // Autoboxed to Boolean when passed to indexOf, so it finds the first true flag. For
        // example, with shengbzList [false, true, false], indexOf gives 1 and dqid becomes
        // shengidList.get(1).
        boolean pdint = true;
        switch (v.getId()) {
            case R.id.xuanzediqu_fanhui:
                finish();
                break;
            case R.id.xuanzediqu_shengtextview:
            case R.id.xuanzediqu_shengimageview:
                // 选择区域
                xzdqbz = 1;
                // The popup lists are emptied before the request, so handler_suc appends only the
                // new result.
                xzlbList.clear();
                xzlbbzList.clear();
                xzdqTitleText.setText("请选择省");
                shi = "";
                xian = "";
                xiang = "";
                cun = "";
                dqid = 0;
                if (!isNetConnected(XuanZeDiQuShouYeActivity.this)) {
                    Toast.makeText(XuanZeDiQuShouYeActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                } else {
                    blackView.setVisibility(View.VISIBLE);
                    proBar.setVisibility(View.VISIBLE);
                    // The previous sheng entries, including their flags, are dropped before
                    // refetching. After this, shengbzList holds no true flag until a row is picked
                    // again, which the shi check below relies on.
                    shengList.clear();
                    shengidList.clear();
                    shengbzList.clear();
                    httpData();
                }
                break;
            case R.id.xuanzediqu_shitextview:
            case R.id.xuanzediqu_shiimageview:
                // 选择区域
                xzdqbz = 2;
                xzlbList.clear();
                xzlbbzList.clear();
                xzdqTitleText.setText("请选择市");
                xian = "";
                xiang = "";
                cun = "";
                // A level can only be opened once its parent level has been chosen.
                // 上一级列表重新取过（标记全清了）又没选时，也当作没选，免得 indexOf 得到 -1
                if (sheng.equals("") || !shengbzList.contains(true)) {
                    Toast.makeText(XuanZeDiQuShouYeActivity.this, "请先选择省", Toast.LENGTH_LONG).show();
                } else {
                    if (!isNetConnected(XuanZeDiQuShouYeActivity.this)) {
                        Toast.makeText(XuanZeDiQuShouYeActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                    } else {
                        blackView.setVisibility(View.VISIBLE);
                        proBar.setVisibility(View.VISIBLE);
                        // The guard above ensures that a true flag exists, so indexOf cannot
                        // return -1 here.
                        dqid = shengidList.get(shengbzList.indexOf(pdint));
                        shiList.clear();
                        shiidList.clear();
                        shibzList.clear();
                        httpData();
                    }
                }
                break;
            case R.id.xuanzediqu_xiantextview:
            case R.id.xuanzediqu_xianimageview:
                // 选择区域
                xzdqbz = 3;
                xzlbList.clear();
                xzlbbzList.clear();
                xzdqTitleText.setText("请选择县(区)");
                xiang = "";
                cun = "";
                // Same rule as for shi: a shi name left from before does not count unless a shi
                // entry is still flagged in the current list.
                if (shi.equals("") || !shibzList.contains(true)) {
                    Toast.makeText(XuanZeDiQuShouYeActivity.this, "请先选择市", Toast.LENGTH_LONG).show();
                } else {
                    if (!isNetConnected(XuanZeDiQuShouYeActivity.this)) {
                        Toast.makeText(XuanZeDiQuShouYeActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                    } else {
                        blackView.setVisibility(View.VISIBLE);
                        proBar.setVisibility(View.VISIBLE);
                        // The id of the flagged shi entry becomes the parent for the xian request.
                        dqid = shiidList.get(shibzList.indexOf(pdint));
                        xianList.clear();
                        xianidList.clear();
                        xianbzList.clear();
                        httpData();
                    }
                }
                break;
            case R.id.xuanzediqu_xiangtextview:
            case R.id.xuanzediqu_xiangimageview:
                // 选择区域
                xzdqbz = 4;
                xzlbList.clear();
                xzlbbzList.clear();
                xzdqTitleText.setText("请选择乡(镇)");
                cun = "";
                if (xian.equals("") || !xianbzList.contains(true)) {
                    Toast.makeText(XuanZeDiQuShouYeActivity.this, "请先选择县(区)", Toast.LENGTH_LONG).show();
                } else {
                    if (!isNetConnected(XuanZeDiQuShouYeActivity.this)) {
                        Toast.makeText(XuanZeDiQuShouYeActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                    } else {
                        blackView.setVisibility(View.VISIBLE);
                        proBar.setVisibility(View.VISIBLE);
                        // The id of the flagged xian entry becomes the parent for the xiang
                        // request.
                        dqid = xianidList.get(xianbzList.indexOf(pdint));
                        xiangList.clear();
                        xiangidList.clear();
                        xiangbzList.clear();
                        httpData();
                    }
                }
                break;
            case R.id.xuanzediqu_cuntextview:
            case R.id.xuanzediqu_cunimageview:
                // 选择区域
                xzdqbz = 5;
                xzlbList.clear();
                xzlbbzList.clear();
                xzdqTitleText.setText("请选择村");
                // The cun level is the last one, so it has no lower names to clear before
                // fetching.
                if (xiang.equals("") || !xiangbzList.contains(true)) {
                    Toast.makeText(XuanZeDiQuShouYeActivity.this, "请先选择乡(镇)", Toast.LENGTH_LONG).show();
                } else {
                    if (!isNetConnected(XuanZeDiQuShouYeActivity.this)) {
                        Toast.makeText(XuanZeDiQuShouYeActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                    } else {
                        blackView.setVisibility(View.VISIBLE);
                        proBar.setVisibility(View.VISIBLE);
                        // The id of the flagged xiang entry becomes the parent for the cun
                        // request.
                        dqid = xiangidList.get(xiangbzList.indexOf(pdint));
                        cunList.clear();
                        cunidList.clear();
                        cunbzList.clear();
                        httpData();
                    }
                }
                break;
            case R.id.xuanzediqu_quedingbutton:
                // Confirming needs the first three levels. xiang and cun may still be "" and are
                // sent as empty strings.
                if (sheng.equals("") || shi.equals("") || xian.equals("")) {
                    Toast.makeText(XuanZeDiQuShouYeActivity.this, "至少选到省市县", Toast.LENGTH_SHORT).show();
                } else {
                    mIntent.putExtra("sheng", sheng);
                    mIntent.putExtra("shi", shi);
                    mIntent.putExtra("xian", xian);
                    mIntent.putExtra("xiang", xiang);
                    mIntent.putExtra("cun", cun);
                    // The caller receives result code 12 with the five names as extras, then the
                    // activity closes.
                    setResult(12, mIntent);
                    finish();
                }
                break;
            // Cancel only hides the popup and overlay; the names and flags chosen so far stay as
            // they were.
            case R.id.xuanzediqu_alertquxiaoimage:
                xzdqLinear.setVisibility(View.GONE);
                blackView.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // arg2 is the row position in xzlbList. That list was filled from the current level's list
        // in the same order, so arg2 also indexes that level's id and flag lists. For example,
        // picking row 2 of the shi popup sets shibzList[2] to true, and the next xian request then
        // uses shiidList.get(2) as dqid.
        switch (xzdqbz) {
            case 1:
                sheng = xzlbList.get(arg2);
                text_sheng.setText(xzlbList.get(arg2));
                text_sheng.setTextColor(getResources().getColor(R.color.ziti_color));
                // Lower levels return to their prompt text and grey color. Their stored names were
                // already cleared when this level was opened in onClick.
                text_shi.setText("请选择市");
                text_shi.setTextColor(getResources().getColor(R.color.xinhuise2));
                text_xian.setText("请选择县(区)");
                text_xian.setTextColor(getResources().getColor(R.color.xinhuise2));
                text_xiang.setText("请选择乡(镇)");
                text_xiang.setTextColor(getResources().getColor(R.color.xinhuise2));
                text_cun.setText("请选择村");
                text_cun.setTextColor(getResources().getColor(R.color.xinhuise2));
                // The old flag is cleared before the new one is set, which keeps at most one true
                // per level.
                for (int i = 0; i < shengbzList.size(); i++) {
                    if (shengbzList.get(i)) {
                        shengbzList.set(i, false);
                    }
                }
                shengbzList.set(arg2, true);
                break;
            case 2:
                shi = xzlbList.get(arg2);
                text_shi.setText(xzlbList.get(arg2));
                text_shi.setTextColor(getResources().getColor(R.color.ziti_color));
                text_xian.setText("请选择县(区)");
                text_xian.setTextColor(getResources().getColor(R.color.xinhuise2));
                text_xiang.setText("请选择乡(镇)");
                text_xiang.setTextColor(getResources().getColor(R.color.xinhuise2));
                text_cun.setText("请选择村");
                text_cun.setTextColor(getResources().getColor(R.color.xinhuise2));
                for (int i = 0; i < shibzList.size(); i++) {
                    if (shibzList.get(i)) {
                        shibzList.set(i, false);
                    }
                }
                shibzList.set(arg2, true);
                break;
            case 3:
                xian = xzlbList.get(arg2);
                text_xian.setText(xzlbList.get(arg2));
                text_xian.setTextColor(getResources().getColor(R.color.ziti_color));
                text_xiang.setText("请选择乡(镇)");
                text_xiang.setTextColor(getResources().getColor(R.color.xinhuise2));
                text_cun.setText("请选择村");
                text_cun.setTextColor(getResources().getColor(R.color.xinhuise2));
                for (int i = 0; i < xianbzList.size(); i++) {
                    if (xianbzList.get(i)) {
                        xianbzList.set(i, false);
                    }
                }
                xianbzList.set(arg2, true);
                break;
            case 4:
                xiang = xzlbList.get(arg2);
                text_xiang.setText(xzlbList.get(arg2));
                text_xiang.setTextColor(getResources().getColor(R.color.ziti_color));
                text_cun.setText("请选择村");
                text_cun.setTextColor(getResources().getColor(R.color.xinhuise2));
                for (int i = 0; i < xiangbzList.size(); i++) {
                    if (xiangbzList.get(i)) {
                        xiangbzList.set(i, false);
                    }
                }
                xiangbzList.set(arg2, true);
                break;
            case 5:
                cun = xzlbList.get(arg2);
                text_cun.setText(xzlbList.get(arg2));
                text_cun.setTextColor(getResources().getColor(R.color.ziti_color));
                for (int i = 0; i < cunbzList.size(); i++) {
                    if (cunbzList.get(i)) {
                        cunbzList.set(i, false);
                    }
                }
                cunbzList.set(arg2, true);
                break;
        }
        // Any pick closes the popup and its overlay.
        blackView.setVisibility(View.GONE);
        xzdqLinear.setVisibility(View.GONE);
    }

    // 请求地区列表
    private void httpData() {
        // The request runs off the UI thread, since Android forbids network access on the main
        // thread. Results come back through the handlers.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 获取url
                String url = fuwuqi_url + "api/city/list/" + dqid;
                // 访问互联网获取数据
                HttpGetNewRequest hgs = new HttpGetNewRequest(XuanZeDiQuShouYeActivity.this);
                String result = hgs.httpGetRequest(url);
                MyLog.e("tag", "结果:" + result);
                // An empty response string is treated as a server error through handler_null.
                if (result.length() == 0) {
                    handler_null.sendEmptyMessage(0);
                } else {
                    JSONObject jo;
                    try {
                        jo = new JSONObject(result);
                        // Only a body whose "code" is 200 counts as success. Each element of its
                        // "data" array must carry "name" and "id", or getString/getInt throw and
                        // the catch below reports a server error.
                        if (jo.has("code") && jo.getInt("code") == 200) {
                            JSONArray ja = jo.getJSONArray("data");
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jo2 = ja.getJSONObject(i);
                                // !pdibbol is false, so every new entry starts unselected.
                                Boolean pdibbol = true;
                                // xzdqbz is read here on the worker thread, so the entries land in
                                // the lists of the level that onClick set.
                                switch (xzdqbz) {
                                    case 1:
                                        shengList.add(jo2.getString("name"));
                                        shengidList.add(jo2.getInt("id"));
                                        shengbzList.add(!pdibbol);
                                        break;
                                    case 2:
                                        shiList.add(jo2.getString("name"));
                                        shiidList.add(jo2.getInt("id"));
                                        shibzList.add(!pdibbol);
                                        break;
                                    case 3:
                                        xianList.add(jo2.getString("name"));
                                        xianidList.add(jo2.getInt("id"));
                                        xianbzList.add(!pdibbol);
                                        break;
                                    case 4:
                                        xiangList.add(jo2.getString("name"));
                                        xiangidList.add(jo2.getInt("id"));
                                        xiangbzList.add(!pdibbol);
                                        break;
                                    case 5:
                                        cunList.add(jo2.getString("name"));
                                        cunidList.add(jo2.getInt("id"));
                                        cunbzList.add(!pdibbol);
                                        break;
                                }
                            }
                            // The level's lists are fully filled before this message is sent.
                            // handler_suc then copies them on the UI thread, because the handler
                            // was created on the thread that constructed the activity.
                            handler_suc.sendEmptyMessage(1);
                        } else {
                            // A non-200 response carries the server's "message" text to
                            // handler_fail, which shows it in a toast.
                            Message msg = new Message();
                            msg.obj = jo.getString("message");
                            handler_fail.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler_null.sendEmptyMessage(0);
                    }
                }
            }
        }).start();
    }

    /**
     * Hides only the progress bar, because the overlay stays behind the popup. It then appends the
     * current level's names and flags to the popup lists, which onClick emptied, and shows the
     * popup.
     */
    private Handler handler_suc = new Handler() {
        public void handleMessage(Message msg) {
            proBar.setVisibility(View.GONE);
            switch (xzdqbz) {
                case 1:
                    xzlbList.addAll(shengList);
                    xzlbbzList.addAll(shengbzList);
                    break;
                case 2:
                    xzlbList.addAll(shiList);
                    xzlbbzList.addAll(shibzList);
                    break;
                case 3:
                    xzlbList.addAll(xianList);
                    xzlbbzList.addAll(xianbzList);
                    break;
                case 4:
                    xzlbList.addAll(xiangList);
                    xzlbbzList.addAll(xiangbzList);
                    break;
                case 5:
                    xzlbList.addAll(cunList);
                    xzlbbzList.addAll(cunbzList);
                    break;
            }
            xzlbAdapter.notifyDataSetChanged();
            xzdqLinear.setVisibility(View.VISIBLE);
        }

        ;
    };
    /**
     * Failure from the server, with the reason in msg.obj: it clears the loading state and shows
     * the server's message.
     */
    private Handler handler_fail = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String cg = (String) msg.obj;
            Toast.makeText(XuanZeDiQuShouYeActivity.this, cg, Toast.LENGTH_LONG).show();
        }

        ;
    };
    /**
     * Empty or unparsable response: it clears the loading state and asks the user to retry.
     */
    private Handler handler_null = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(XuanZeDiQuShouYeActivity.this, "服务器异常，请重新请求", Toast.LENGTH_LONG).show();
        }

        ;
    };

    // 判断网络是否打开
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
