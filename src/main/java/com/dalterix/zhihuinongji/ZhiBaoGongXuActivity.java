/*
 * Shows a list fetched from PublicClass.ZHIBAOGONGXU, with a radio group that switches the
 * requested type between "2" and "1". initView builds the list and its adapter and loads type "2"
 * first. Each radio change calls getDatas again, which clears the list, shows the loading dialog
 * and replaces the rows with the parsed response.
 */
package com.dalterix.zhihuinongji;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.example.dalterix.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.dalterix.adapter.ZhiBaoGongXuListAdapter;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.bean.ZhiBaoGongXuBean;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiBaoGongXuActivity extends BaseActivity {
    private ZhiBaoGongXuListAdapter mZhiBaoGongXuListAdapter;
    private LinearLayout ll_radio;
    private RadioGroup radio_group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhibaogongxu);
        initView();
    }

    private void initView() {
        ImageView fanhuiImageView = (ImageView) this.findViewById(R.id.chakanpingjia_fanhui);
        fanhuiImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_radio=findViewById(R.id.ll_radio);
        ll_radio.setVisibility(View.VISIBLE);
        RecyclerView rv_zhibaogongxu=findViewById(R.id.rv_zhibaogongxu);
        rv_zhibaogongxu.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divide=new DividerItemDecoration(this,LinearLayout.VERTICAL);
        divide.setDrawable(getResources().getDrawable(R.drawable.rv_divider_trans));
        rv_zhibaogongxu.addItemDecoration(divide);
        radio_group=findViewById(R.id.radio_group);
        // radio_nonghuo requests type "2" and radio_nongji requests type "1"; other ids are
        // ignored.
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId==R.id.radio_nonghuo){
                    getDatas("2");
                }else if (checkedId==R.id.radio_nongji){
                    getDatas("1");
                }

            }
        });
        // The adapter must be set before getDatas runs, because getDatas begins by clearing it.
        mZhiBaoGongXuListAdapter = new ZhiBaoGongXuListAdapter();
        rv_zhibaogongxu.setAdapter(mZhiBaoGongXuListAdapter);
        // Loads type "2" on open without waiting for a radio change event, the same type
        // radio_nonghuo requests.
        getDatas("2");

    }

    /**
     * 获取植保工序
     * @param type 1 农机，2 农活
     */
    private void getDatas(String type){
        // Empties the list so rows of the previously selected type disappear while the new request
        // runs.
        mZhiBaoGongXuListAdapter.setNewData(new ArrayList<ZhiBaoGongXuBean>());
        LoadingUtil.show(ZhiBaoGongXuActivity.this);
        // Reads the user id from the "zhuce_nongyou" preferences; it is sent as an empty string
        // when none is stored.
        SharedPreferences sp=getSharedPreferences("zhuce_nongyou",MODE_PRIVATE);
        String userid=sp.getString("userid","");
        HttpParams param=new HttpParams();
        param.put("u",userid);
        param.put("m","zbgx");
        param.put("type",type);
        OkGoUtils.normalRequest(PublicClass.ZHIBAOGONGXU, ZhiBaoGongXuActivity.this, param, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject objectAll = new JSONObject(response.body());
                    // Rows are parsed only when "data" exists and is not JSON null; otherwise the
                    // list stays empty and "暂无数据" is shown.
                    if (objectAll.has("data")&&!objectAll.isNull("data")) {
                        String dataArray = objectAll.optString("data");
                        Gson gson =new Gson();
                        List<ZhiBaoGongXuBean> datas=gson.fromJson(dataArray,new TypeToken<List<ZhiBaoGongXuBean>>(){}.getType());
                        mZhiBaoGongXuListAdapter.setNewData(datas);
                    }else{
                        LoadingUtil.hideSuccess("暂无数据");
                    }
                } catch (JSONException e) {
                    LoadingUtil.hideFaild("JSON解析错误");
                    e.printStackTrace();
                }
                // Runs after the parsed branch, the empty branch and the JSON failure, since the
                // catch falls through to here.
                LoadingUtil.hide();
            }

            @Override
            public void onError(Response<String> response) {
                // On a failed request the list stays empty from the clear at the start of
                // getDatas.
                LoadingUtil.hideFaild("请求失败");
            }
        });
    }
}
