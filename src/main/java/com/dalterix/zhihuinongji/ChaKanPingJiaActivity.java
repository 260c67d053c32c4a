/*
 * Lists evaluation records fetched from the server in a RecyclerView and opens a detail screen for
 * a tapped record. The intent supplies userType and type (default 1); type chooses the endpoint in
 * getDatas and is also handed to the adapter and the detail screen. getDatas clears the list,
 * shows a loading indicator and issues a GET through OkGoUtils, then parses the data array into
 * ChaKanPingJiaBean items for the adapter. It runs once with query type 0 at creation and again
 * whenever the radio group switches buttons.
 */
package com.dalterix.zhihuinongji;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dalterix.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.dalterix.adapter.ChaKanPingJiaAdapter;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.bean.ChaKanPingJiaBean;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChaKanPingJiaActivity extends BaseWhiteStatusActivity implements View.OnClickListener {
    private ImageView blackImage;//返回键
    private RadioGroup radio_group;
    private ChaKanPingJiaAdapter chaKanPingJiaAdapter;
    private List<List<String>> dataList=new ArrayList<>();
    private String mUserType = "";
    /**
     * Set from the intent in onCreate; 1 selects the plain list endpoint, any other value the
     * filtered one.
     */
    private int mType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chakanpingjia);

        // Null when the caller omits the extra.
        mUserType = getIntent().getStringExtra("userType");
        mType = getIntent().getIntExtra("type", 1);

        blackImage=(ImageView) findViewById(R.id.chakanpingjia_fanhui);
        blackImage.setOnClickListener(this);

        RecyclerView recyclerView= (RecyclerView) findViewById(R.id.chakanpingjia_listView);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        DividerItemDecoration dividerItemDecoration=new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.rv_divider_trans));
        recyclerView.addItemDecoration(dividerItemDecoration);

        radio_group=(RadioGroup)findViewById(R.id.radio_group);
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The nonghuo button maps to query type 0 and nongji to 1; every switch reloads
                // the list from scratch, and any other checkedId loads nothing.
                if(checkedId== R.id.radio_nonghuo){
                    getDatas("0");
                }else if(checkedId== R.id.radio_nongji){
                    getDatas("1");
                }

            }
        });
        chaKanPingJiaAdapter=new ChaKanPingJiaAdapter(mUserType, mType);
        recyclerView.setAdapter(chaKanPingJiaAdapter);
        chaKanPingJiaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The bean is serialized to a JSON string for the bean extra, so the detail screen
                // receives text rather than an object, along with the same type value.
                ChaKanPingJiaBean bean = (ChaKanPingJiaBean) chaKanPingJiaAdapter.getData().get(position);
                Intent intent = new Intent(ChaKanPingJiaActivity.this, PingJiaXiangQingActivity.class);
                intent.putExtra("bean", new Gson().toJson(bean));
                intent.putExtra("type", mType);
                startActivity(intent);
            }
        });

        // Initial load with query type 0; it must follow the adapter's creation because getDatas
        // writes to the adapter.
        getDatas("0");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.chakanpingjia_fanhui:
                ChaKanPingJiaActivity.this.finish();
                break;
            default:
                break;
        }
    }

    private void getDatas(String queryType){
        // Clearing first removes old rows while the request is in flight, and they stay cleared if
        // the request fails or returns no data.
        chaKanPingJiaAdapter.setNewData(new ArrayList<ChaKanPingJiaBean>());
        LoadingUtil.show(this);
        String url = "";
        // With mType 1 the queryType argument is ignored, so both radio buttons fetch the same
        // list; otherwise, for example, queryType "1" and userType "2" give
        // EVELUATE_JIANYIBAN_LIST + "?queryType=1&userType=2".
        if (mType == 1) {
            url = PublicClass.EVELUATE_LIST;
        } else {
            url = PublicClass.EVELUATE_JIANYIBAN_LIST + "?queryType=" + queryType + "&userType=" + mUserType;
        }
        OkGoUtils.normalRequestGet(url, this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // A missing or JSON-null data field is reported as no data, and the list stays
                    // empty from the earlier clear.
                    if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                        List<ChaKanPingJiaBean> list = new Gson().fromJson(jsonObject.optString("data"), new TypeToken<List<ChaKanPingJiaBean>>() {
                        }.getType());
                        chaKanPingJiaAdapter.setNewData(list);
                    } else {
                        LoadingUtil.hideSuccess("暂无数据");
                    }
                } catch (JSONException e) {
                    LoadingUtil.hideFaild("JSON解析错误");
                    e.printStackTrace();
                }
                // Reached after both the parsed path and the JSONException path.
                LoadingUtil.hide();
            }

            @Override
            public void onError(Response<String> response) {
                // On a failed request only the error message is shown; the list stays empty.
                LoadingUtil.hideFaild("请求错误");
            }
        });
    }
}
