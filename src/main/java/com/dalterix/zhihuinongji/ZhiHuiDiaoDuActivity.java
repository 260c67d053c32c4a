/*
 * Loads a list of entries from the server and shows it in a RecyclerView. onCreate sets the
 * layout, and initView wires the back image to finish and builds the list with a vertical divider
 * and the adapter. initView then calls getDatas, which sends the saved user id with m=list through
 * OkGoUtils. On success the response's data field is parsed by Gson into ZhiHuiDiaoDuBean items
 * for the adapter; a missing data field, a JSON error or a failed request is reported through
 * LoadingUtil instead.
 */
package com.dalterix.zhihuinongji;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.example.dalterix.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.dalterix.adapter.ZhiHuiDiaoDuListAdapter;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.bean.ZhiHuiDiaoDuBean;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiHuiDiaoDuActivity extends BaseActivity {
    private ZhiHuiDiaoDuListAdapter zhiHuiDiaoDuListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView adds content, otherwise
        // the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhihuidiaodu);
        initView();
    }

    private void initView() {
        ImageView chakanpingjia_fanhui = findViewById(R.id.chakanpingjia_fanhui);
        chakanpingjia_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        RecyclerView rv_zhihuidiaodu = findViewById(R.id.rv_zhihuidiaodu);
        rv_zhihuidiaodu.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable divider = getResources().getDrawable(R.drawable.rv_divider_trans);
        dividerItemDecoration.setDrawable(divider);
        rv_zhihuidiaodu.addItemDecoration(dividerItemDecoration);
        // The adapter is created and attached before getDatas runs, because getDatas calls
        // setNewData on it straight away.
        zhiHuiDiaoDuListAdapter = new ZhiHuiDiaoDuListAdapter();
        rv_zhihuidiaodu.setAdapter(zhiHuiDiaoDuListAdapter);
        getDatas();
    }

    private void getDatas() {
        // Emptying the list first means rows from an earlier load are not shown while the new
        // request is in flight.
        zhiHuiDiaoDuListAdapter.setNewData(new ArrayList<>());
        LoadingUtil.show(this);
        SharedPreferences userSP = getSharedPreferences("njjkzhlogin_success", MODE_PRIVATE);
        // When no user id is stored, the default empty string is sent as u and the request still
        // goes out.
        String userId = userSP.getString("userid", "");
        HttpParams params = new HttpParams();
        params.put("u", userId);
        params.put("m", "list");
        OkGoUtils.normalRequest(PublicClass.ZHIHUI_DIAODU, this, params, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    List<ZhiHuiDiaoDuBean> zhiHuiDiaoDuBeanList;
                    // Both a missing data key and an explicit JSON null take the else branch.
                    if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                        String data = jsonObject.optString("data");
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the List element type, which Gson
                        // needs to build ZhiHuiDiaoDuBean objects rather than untyped maps.
                        zhiHuiDiaoDuBeanList = gson.fromJson(data, new TypeToken<List<ZhiHuiDiaoDuBean>>() {
                        }.getType());
                        zhiHuiDiaoDuListAdapter.setNewData(zhiHuiDiaoDuBeanList);
                    } else {
                        LoadingUtil.hideSuccess("暂无数据");
                    }
                } catch (JSONException e) {
                    LoadingUtil.hideFaild("JSON解析错误");
                    e.printStackTrace();
                }
                // This hide runs after every success path, including after hideSuccess or
                // hideFaild above; onError only calls hideFaild.
                LoadingUtil.hide();
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hideFaild("请求失败");
            }
        });
    }
}
