/*
 * Shows the user's published machines from one of two list endpoints, chosen by the "type" extra,
 * and lets them open one, add one, or delete several at once. onResume calls getDatas, which
 * replaces the adapter's data, so the list is reloaded each time the screen comes back into view.
 * The remove icon flips the adapter's select-delete flag and shows the delete button. The delete
 * button gathers the ids of the selected rows into a JSON array for deleteFromIds, which reloads
 * the list through getDatas when the server returns code 200. The same type value picks both
 * endpoints and is passed on to the detail and add screens.
 */
package com.dalterix.zhihuinongji;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dalterix.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.dalterix.adapter.WoDeNongJiListAdapter;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.bean.WoDeNongJiListBean;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的农机界面
 */
public class WoDeFaBuNongJiActivity extends BaseWhiteStatusActivity implements View.OnClickListener {
    private RecyclerView mListView;
    private ImageView blackImage, yichuImage, wodefabu_jiache;
    private Button yichuButton;
    private WoDeNongJiListAdapter mAdapter;
    /**
     * Selection mode is read from the adapter's isSelectDelete flag, not from this field, which is
     * only assigned false in onCreate.
     */
    private boolean isYiCh;
    /**
     * Equal to 1 selects the machine endpoints; any other value selects the JIANYIBAN endpoints
     * for list and delete.
     */
    private int type = 1;//接收传过来的类型，1：农机，否则使用 JIANYIBAN 接口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wodefabuliebiao_nonghuhejishou);
        // Falls back to 1 when the starting intent carries no "type" extra.
        type = getIntent().getIntExtra("type", 1);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的农机");
        blackImage = (ImageView) findViewById(R.id.wodefabu_fanhui);
        yichuImage = (ImageView) findViewById(R.id.wodefabu_yichu);
        wodefabu_jiache = (ImageView) findViewById(R.id.wodefabu_jiache);//加车按钮
        wodefabu_jiache.setOnClickListener(this);
        blackImage.setOnClickListener(this);
        yichuImage.setOnClickListener(this);
        yichuButton = (Button) findViewById(R.id.wodefabu_yichubutton);
        yichuButton.setOnClickListener(this);
        isYiCh = false;
        mListView = (RecyclerView) findViewById(R.id.rv_wodefabu);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration mDivider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mDivider.setDrawable(getResources().getDrawable(R.drawable.rv_divider_trans));
        mListView.addItemDecoration(mDivider);
        mAdapter = new WoDeNongJiListAdapter();
        mListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's data list holds WoDeNongJiListBean rows, so the cast matches what
                // getDatas passes to setNewData.
                WoDeNongJiListBean bean = (WoDeNongJiListBean) mAdapter.getData().get(position);
                // In selection mode a tap only flips that row's select flag and redraws that
                // single row; otherwise it opens the detail screen with this screen's type and the
                // row's id.
                if (mAdapter.isSelectDelete()) {
                    bean.setSelect(!bean.isSelect());
                    mAdapter.notifyItemChanged(position);
                } else {
                    Intent intent = new Intent(WoDeFaBuNongJiActivity.this, WoDeFaBuNongJiXaingQingActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("id", bean.getId());
                    startActivity(intent);
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also picks up changes made on the detail or add screens when the user
        // returns.
        getDatas();
    }
    /**
     * Shows the loader, fetches the list and hides the loader again in both callbacks. In
     * onSuccess the hide runs after the try/catch, so it also runs when parsing throws. A non-200
     * code leaves the current list as it is and shows no message.
     */
    private void getDatas() {
        LoadingUtil.show(this);
        String url;
        if (type == 1) {
            url = PublicClass.WODE_NONGJI_LIST;
        } else {
            url = PublicClass.WODE_NONGJI_JIANYIBAN_LIST;
        }
        OkGoUtils.normalRequestGet(url, this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject mJsonObject = new JSONObject(response.body());
                    int re_code = mJsonObject.optInt("code");
                    if (re_code == 200) {
                        // optString also returns an empty string when the "data" key is missing,
                        // so both cases show the "no data" toast and keep the old rows.
                        if ("".equals(mJsonObject.optString("data"))) {
                            Toast.makeText(WoDeFaBuNongJiActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                        } else {
                            // Parses the "data" array with a TypeToken so Gson builds a typed
                            // list, then setNewData replaces every row.
                            List<WoDeNongJiListBean> list = new Gson().fromJson(mJsonObject.optString("data"), new TypeToken<List<WoDeNongJiListBean>>() {
                            }.getType());
                            mAdapter.setNewData(list);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LoadingUtil.hide();
            }
            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hide();
                Toast.makeText(WoDeFaBuNongJiActivity.this, "请求失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //删除
    private void deleteFromIds(String json) {
        LoadingUtil.show(this);
        String url = PublicClass.DELETE_NONGJI;
        if (type != 1) {
            url = PublicClass.DELETE_NONGJI_JIANYIBAN;
        }
        OkGoUtils.normalRequestUpJson(url, this, json, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject mJsonObject = new JSONObject(response.body());
                    int code = mJsonObject.optInt("code");
                    if (code == 200) {
                        // getDatas shows the loader again right after this, so a successful delete
                        // is followed by a second loading phase.
                        LoadingUtil.hideSuccess("删除成功");
                        getDatas();
                    } else {
                        LoadingUtil.hideFaild(mJsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    LoadingUtil.hide();
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hideFaild("请求错误");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wodefabu_fanhui:
                finish();
                break;
            case R.id.wodefabu_jiache://加车
                Intent intent = new Intent(this, JiShouTianJiaNongJiActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
                break;
            case R.id.wodefabu_yichu:
                // notifyDataSetChanged redraws every row so that each one reflects the new
                // selection mode, and the delete button is visible only while that mode is on.
                mAdapter.setSelectDelete(!mAdapter.isSelectDelete());
                mAdapter.notifyDataSetChanged();
                if (mAdapter.isSelectDelete()) {
                    yichuButton.setVisibility(View.VISIBLE);
                } else {
                    yichuButton.setVisibility(View.GONE);
                }
                break;
            case R.id.wodefabu_yichubutton:
                // Collects ids in list order. For example, if rows 0 and 2 are selected with ids
                // "7" and "9", the body becomes ["7","9"].
                List<String> ids = new ArrayList<>();
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    WoDeNongJiListBean bean = (WoDeNongJiListBean) mAdapter.getData().get(i);
                    if (bean.isSelect()) {
                        ids.add(bean.getId());
                    }
                }
                // With nothing selected, no request is sent and a long toast asks the user to pick
                // at least one machine.
                if (ids.size() == 0) {
                    Toast.makeText(this, "请选择一个或多个农机", Toast.LENGTH_LONG).show();
                    return;
                }
                deleteFromIds(new Gson().toJson(ids));
                break;
        }
    }
}
