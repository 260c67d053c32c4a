package com.dalterix.zhihuinongji;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.jishoufuwu.WoYaoJiuYuanActivity;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.CloseActivityClass;
import com.dalterix.other.PublicClass;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 东海调度救援（工单）：农友账号发布的农机救援，分未处理、已处理两栏，右上角"我要救援"发布新的救援
 */
public class DongHaiDiaoDuJiuYuanActivity extends BaseWhiteStatusActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView biaotiText;
    private ImageView blackImage;
    private TextView woyaojiuyuanText;
    private TextView wclText, yclText; //未处理、已处理
    private ProgressBar proBar;
    private ListView mListView;
    private ArrayAdapter<String> mAdapter;
    private List<String> xianshiList = new ArrayList<String>();
    private List<String> xiangqingList = new ArrayList<String>(); //点击时弹出的详情文字

    private String fuwuqi_url;
    private String uid;
    private String state = "0"; //0未处理,1已处理
    private int qingqiuId = 0; //最近一次列表请求的序号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donghaidiaodujiuyuan);
        CloseActivityClass.activityList.add(this);

        fuwuqi_url = new PublicClass().TDFUWUQI;
        uid = getSharedPreferences("zhuce_nongyou", MODE_PRIVATE).getString("userid", "");

        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("调度救援");
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);
        woyaojiuyuanText = (TextView) findViewById(R.id.donghaidiaodujiuyuan_woyaojiuyuan);
        woyaojiuyuanText.setOnClickListener(this);
        wclText = (TextView) findViewById(R.id.donghaidiaodujiuyuan_weichuli);
        yclText = (TextView) findViewById(R.id.donghaidiaodujiuyuan_yichuli);
        wclText.setOnClickListener(this);
        yclText.setOnClickListener(this);
        proBar = (ProgressBar) findViewById(R.id.donghaidiaodujiuyuan_probar);

        mListView = (ListView) findViewById(R.id.donghaidiaodujiuyuan_listView);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, xianshiList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        xuanZhongLan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从"我要救援"回来时也刷新
        httpData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.donghaidiaodujiuyuan_woyaojiuyuan:
                if (uid.equals("")) {
                    Toast.makeText(this, "请登录农友账号", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(this, WoYaoJiuYuanActivity.class));
                break;
            case R.id.donghaidiaodujiuyuan_weichuli:
                state = "0";
                xuanZhongLan();
                httpData();
                break;
            case R.id.donghaidiaodujiuyuan_yichuli:
                state = "1";
                xuanZhongLan();
                httpData();
                break;
        }
    }

    /**
     * 当前栏绿底白字
     */
    private void xuanZhongLan() {
        TextView xuan = state.equals("0") ? wclText : yclText;
        TextView wei = state.equals("0") ? yclText : wclText;
        xuan.setTextColor(Color.WHITE);
        xuan.setBackgroundColor(Color.parseColor("#16A672"));
        wei.setTextColor(Color.parseColor("#16A672"));
        wei.setBackgroundColor(Color.parseColor("#f9faf9"));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        new AlertDialog.Builder(this).setTitle("救援详情").setMessage(xiangqingList.get(position))
                .setPositiveButton("确定", null).show();
    }

    private Handler handler_succ = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 != qingqiuId) {
                return;
            }
            proBar.setVisibility(View.GONE);
            @SuppressWarnings("unchecked")
            List<List<String>> rows = (List<List<String>>) msg.obj;
            xianshiList.clear();
            xiangqingList.clear();
            for (List<String> row : rows) {
                xianshiList.add(row.get(0));
                xiangqingList.add(row.get(1));
            }
            mAdapter.notifyDataSetChanged();
            if (rows.size() == 0) {
                Toast.makeText(DongHaiDiaoDuJiuYuanActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private Handler handler_fail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            proBar.setVisibility(View.GONE);
            Toast.makeText(DongHaiDiaoDuJiuYuanActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 请求救援工单列表
     */
    private void httpData() {
        proBar.setVisibility(View.VISIBLE);
        final String chaState = state;
        final int benciId = ++qingqiuId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                parameters.add(new BasicNameValuePair("m", "list"));
                parameters.add(new BasicNameValuePair("tiao", "100"));
                parameters.add(new BasicNameValuePair("lastID", "0"));
                parameters.add(new BasicNameValuePair("state", chaState));
                parameters.add(new BasicNameValuePair("key", ""));
                parameters.add(new BasicNameValuePair("u", uid));
                String response = new HttpPostRequest(DongHaiDiaoDuJiuYuanActivity.this).httpPostRequest(fuwuqi_url + "XNongJiJiuYuan.do", parameters);
                MyLog.e("tag", "调度救援----" + response);
                Message msg = new Message();
                msg.arg1 = benciId;
                if (response == null || response.length() == 0) {
                    msg.obj = "服务器异常";
                    handler_fail.sendMessage(msg);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String ztm = jsonObject.getString("ztm");
                    if (!ztm.equals("0")) {
                        msg.obj = "错误,ztm为" + ztm;
                        handler_fail.sendMessage(msg);
                        return;
                    }
                    List<List<String>> rows = new ArrayList<List<String>>();
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        List<String> row = new ArrayList<String>();
                        // 列表一行：日期 管理部门，下一行定位地址
                        row.add(item.optString("fbdate") + "  " + item.optString("glbm") + "\n" + item.optString("position"));
                        row.add("管理部门:" + item.optString("glbm")
                                + "\n联系电话:" + item.optString("telephone")
                                + "\n固定电话:" + item.optString("fixedtel")
                                + "\n部门位置:" + item.optString("address")
                                + "\n发布人:" + item.optString("publisher")
                                + "\n联系方式:" + item.optString("lxfs")
                                + "\n农机位置:" + item.optString("position")
                                + "\n主要说明:" + item.optString("remark")
                                + "\n发布时间:" + item.optString("fbdate"));
                        rows.add(row);
                    }
                    msg.obj = rows;
                    handler_succ.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.obj = "数据解析错误";
                    handler_fail.sendMessage(msg);
                }
            }
        }).start();
    }
}
