/*
 * Lists the current user's own published requests and lets the user open, add or batch-delete
 * entries. type from the intent selects one of two endpoint sets for listing and deleting, chooses
 * the create screen, and is forwarded to the detail screen. The list reloads in every onResume, so
 * returning from the detail or create screen refreshes it. A remove-mode flag held by the adapter
 * decides whether tapping a row toggles its selection or opens its detail. The remove button
 * gathers the selected ids into a JSON array for deleteFromIds, which on success leaves remove
 * mode and reloads.
 */
package com.dalterix.zhihuinongji;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.dalterix.adapter.WoDeNongHuListAdapter;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.bean.DiKuaiXiangQingBean;
import com.dalterix.http.bean.WoDeDiKuaiListBean;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.PublicClass;
import com.dalterix.xinshehuihua.didinongji.FaBuZuoYeXuQiuJianYiBanActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 农户,农机手我的发布列表
 */
public class WoDeFaBuNongHuActivity extends BaseWhiteStatusActivity implements View.OnClickListener {

    private ImageView blackImage;//返回
    private TextView tv_biaoti;
    private ImageView yichuImage;//移除键
    private ImageView wodefabu_jiache;
    private Button yichuButton;//移除键按钮

    private RecyclerView mListView;
    private WoDeNongHuListAdapter mAdapter;

    private boolean isYiCh;//是否点击了移除键

    /**
     * Defaults to 1. A value of 1 selects the first list and delete endpoints and
     * FaBuZuoYeXuQiuActivity; any other value selects the simplified ones. The value is passed on
     * unchanged as the detail screen's type.
     */
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wodefabuliebiao_nonghuhejishou);

        type = getIntent().getIntExtra("type",1);

        blackImage = findViewById(R.id.wodefabu_fanhui);
        tv_biaoti = findViewById(R.id.tv_title);
        yichuImage = findViewById(R.id.wodefabu_yichu);
        wodefabu_jiache = findViewById(R.id.wodefabu_jiache);
        wodefabu_jiache.setImageResource(R.drawable.icon_tianjia_fang);

        blackImage.setOnClickListener(this);
        wodefabu_jiache.setOnClickListener(this);
        yichuImage.setOnClickListener(this);
        yichuButton = findViewById(R.id.wodefabu_yichubutton);
        yichuButton.setOnClickListener(this);
        isYiCh = false;

        mListView = findViewById(R.id.rv_wodefabu);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration div = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        div.setDrawable(getResources().getDrawable(R.drawable.rv_divider_trans));
        mListView.addItemDecoration(div);
        mAdapter = new WoDeNongHuListAdapter();
        mListView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                final WoDeDiKuaiListBean where = (WoDeDiKuaiListBean) mAdapter.getData().get(position);
                // In remove mode a tap flips the row's select flag and rebinds only that row.
                // Otherwise it opens the detail screen with the row's id and this screen's type.
                if (mAdapter.isSelectDelete()) {
                    where.setSelect(!where.isSelect());
                    mAdapter.notifyItemChanged(position);
                } else {
                    Intent intent = new Intent(WoDeFaBuNongHuActivity.this, WoDeFaBuDiKuaiXaingQingActivity.class);
                    intent.putExtra("id", where.getId());
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
            }
        });
        if (!TextUtils.isEmpty(getIntent().getStringExtra("bean"))) {
            tv_biaoti.setText("编辑农活");
            DiKuaiXiangQingBean bean = new Gson().fromJson(getIntent().getStringExtra("bean"),DiKuaiXiangQingBean.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, not only once at creation, picks up changes made in the
        // detail or create screens after the user returns.
        getDatas();
    }

    //我发布的 地块列表
    private void getDatas() {
        LoadingUtil.show(this);
        String url = (type == 1) ? PublicClass.WODE_DIKUAI_LIST : PublicClass.ZUOYEXUQIU_JIANYIBAN_LIST;
        OkGoUtils.normalRequestGet(url, this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.optInt("code") == 200) {
                        // An empty data string shows the no-data message and leaves the previous
                        // rows in place. A non-200 code changes nothing visible. The hide call
                        // after the try runs on every success path.
                        if ("".equals(jsonObject.optString("data")))
                            LoadingUtil.hideSuccess("暂无数据");
                        else {
                            List<WoDeDiKuaiListBean> list = new Gson().fromJson(jsonObject.optString("data"), new TypeToken<List<WoDeDiKuaiListBean>>() {
                            }.getType());
                            // Replaces the whole adapter list, so the new beans carry whatever
                            // select flags the parsed data gives them, not the old rows' flags.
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
                Toast.makeText(WoDeFaBuNongHuActivity.this, "请求失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 根据传入的发布ids多个删除
     *
     * @param stringOne 发布ids,json格式数据
     */
    private void deleteFromIds(String stringOne) {
        LoadingUtil.show(this);
        String url = (type == 1) ? PublicClass.DELETE_DIKUAI : PublicClass.DELETE_DIKUAI_JIANYIBAN;
        OkGoUtils.normalRequestUpJson(url, this, stringOne, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        LoadingUtil.hideSuccess("删除成功");
                        // Leaves delete mode, hides the remove button and reloads the list.
                        mAdapter.setSelectDelete(false);
                        mAdapter.notifyDataSetChanged();
                        yichuButton.setVisibility(View.GONE);
                        //刷新数据
                        getDatas();
                    } else {
                        LoadingUtil.hideFaild(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply also ends the dialog, with the generic error message.
                    LoadingUtil.hideFaild("请求错误");
                }
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hideFaild("请求错误");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wodefabu_fanhui://返回
                finish();
                break;
            case R.id.wodefabu_jiache://新增发布
                if(type == 1) {
                    startActivity(new Intent(WoDeFaBuNongHuActivity.this, FaBuZuoYeXuQiuActivity.class));
                }else {
                    startActivity(new Intent(WoDeFaBuNongHuActivity.this, FaBuZuoYeXuQiuJianYiBanActivity.class));
                }
                break;
            case R.id.wodefabu_yichu://移除键
                // Flips remove mode for the whole list and rebinds every row. The remove button is
                // visible exactly while the mode is on.
                mAdapter.setSelectDelete(!mAdapter.isSelectDelete());
                mAdapter.notifyDataSetChanged();
                if (mAdapter.isSelectDelete())
                    yichuButton.setVisibility(View.VISIBLE);
                else yichuButton.setVisibility(View.GONE);
                break;
            case R.id.wodefabu_yichubutton://移除按钮
                // Collects the ids of rows whose select flag is set, in list order. If none are
                // selected, a toast asks for a choice and no request is made. Example: rows "5",
                // "8" and "9" with "5" and "9" selected give ["5","9"] for deleteFromIds.
                List<String> ids = new ArrayList<>();
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    WoDeDiKuaiListBean where = (WoDeDiKuaiListBean) mAdapter.getData().get(i);
                    if (where.isSelect())
                        ids.add(where.getId());
                }
                if (ids.size() == 0) {
                    Toast.makeText(this, "请选择一个或多个发布", Toast.LENGTH_LONG).show();
                } else {
                    String idstring = new Gson().toJson(ids);
                    deleteFromIds(idstring);
                }
                break;
        }
    }
}
