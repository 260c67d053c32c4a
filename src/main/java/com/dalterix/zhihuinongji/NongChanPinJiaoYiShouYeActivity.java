package com.dalterix.zhihuinongji;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dalterix.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalterix.adapter.NongChanPinReMenListAdapter;
import com.dalterix.bean.NongChanPinHotBean;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.CloseActivityClass;
import com.dalterix.other.HttpGetNewRequest;
import com.dalterix.other.PublicClass;
import com.torrolor.other.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 农产品交易首页：水果、蔬菜、禽畜肉蛋、粮油米面四个大类进入农产品列表，下面是热门产品，点击进入详情
 */
public class NongChanPinJiaoYiShouYeActivity extends BaseWhiteStatusActivity implements View.OnClickListener {

    private TextView biaotiText;
    private ImageView blackImage;
    private RecyclerView mRecyclerView;
    private NongChanPinReMenListAdapter mAdapter;
    /**
     * 热门产品的id，和适配器里的数据一一对应
     */
    private List<String> idList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nongchanpinjiaoyishouye);
        CloseActivityClass.activityList.add(this);

        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("农产品交易");
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);
        // 大类名称就是农产品列表的标题，列表按标题定大类
        findViewById(R.id.nongchanpinjiaoyishouye_shuiguo).setOnClickListener(this);
        findViewById(R.id.nongchanpinjiaoyishouye_shucai).setOnClickListener(this);
        findViewById(R.id.nongchanpinjiaoyishouye_qinxuroudan).setOnClickListener(this);
        findViewById(R.id.nongchanpinjiaoyishouye_liangyoumimian).setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.nongchanpinjiaoyishouye_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NongChanPinReMenListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(NongChanPinJiaoYiShouYeActivity.this, NongChanPinXiangQingActivity.class);
                intent.putExtra("title", "热门产品");
                intent.putExtra("id", idList.get(position));
                startActivity(intent);
            }
        });
        httpReMen();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.nongchanpinjiaoyishouye_shuiguo:
            case R.id.nongchanpinjiaoyishouye_shucai:
            case R.id.nongchanpinjiaoyishouye_qinxuroudan:
            case R.id.nongchanpinjiaoyishouye_liangyoumimian:
                Intent intent = new Intent(this, NongChanPinJiaoYiLieBiaoActivity.class);
                intent.putExtra("title", ((TextView) v).getText().toString());
                startActivity(intent);
                break;
        }
    }

    private Handler handler_suc = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            Object[] jieguo = (Object[]) msg.obj;
            idList = (List<String>) jieguo[1];
            mAdapter.setNewData((List<NongChanPinHotBean>) jieguo[0]);
        }
    };

    private Handler handler_fail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(NongChanPinJiaoYiShouYeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 请求热门产品
     */
    private void httpReMen() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new HttpGetNewRequest(NongChanPinJiaoYiShouYeActivity.this).httpGetRequest(PublicClass.PRODUCT_HOT);
                MyLog.e("tag", "热门产品:" + result);
                Message msg = new Message();
                if (result == null || result.length() == 0) {
                    msg.obj = "服务器异常";
                    handler_fail.sendMessage(msg);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // data 可能直接是数组，也可能是带 list 的分页对象
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray == null && jsonObject.optJSONObject("data") != null) {
                        jsonArray = jsonObject.getJSONObject("data").optJSONArray("list");
                    }
                    if (jsonObject.optInt("code") != 200 || jsonArray == null) {
                        msg.obj = "暂无热门产品";
                        handler_fail.sendMessage(msg);
                        return;
                    }
                    List<NongChanPinHotBean> list = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<NongChanPinHotBean>>() {
                    }.getType());
                    List<String> ids = new ArrayList<String>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ids.add(jsonArray.getJSONObject(i).optString("id"));
                    }
                    msg.obj = new Object[]{list, ids};
                    handler_suc.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.obj = "数据解析错误";
                    handler_fail.sendMessage(msg);
                }
            }
        }).start();
    }
}
