/*
 * Shows the user's farmland plots in a pull-to-refresh list, fetched from the server and reloaded
 * in onResume whenever the screen comes back to the foreground. An "isSelect" intent extra picks
 * one of two modes. In selection mode a tapped plot is returned to the caller and the edit button
 * stays hidden. Otherwise a tap opens MyFarmlandAddActivity with that plot, and the title's right
 * button drives a multi-select delete. The button label and the adapter's showSelect flag change
 * together, and a successful delete resets both and reloads the list through getDatas.
 */
package com.dalterix.xinshehuihua.didinongji;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dalterix.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalterix.adapter.MyFarmlandListAdapter;
import com.dalterix.bean.MyFarmlandBean;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的地块列表
 */

public class MyFarmlandListActivity extends BaseActivity {

    private MyFarmlandListAdapter myFarmlandListAdapter;
    /**
     * True when the caller asked to pick a plot. It is read once in onCreate, before initTile and
     * initRv, because both of them branch on it.
     */
    private boolean isSelect;

    private SmartRefreshLayout mRefreshLayout;
    /**
     * Reset to 1 before each reload and set to 2 by setData after a list is shown.
     */
    private int mPageIndex = 1;
    private int mPageSize = 15;
    private LinearLayout ll_zanwushuju;
    /**
     * Kept as a field because the item click listener and the delete callback change its label,
     * not only initTile.
     */
    private TextView biaoti_title_rightbutton2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects a window feature requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myfarmland_list);
        // Defaults to false, so a plain launch opens the browse-and-edit mode.
        isSelect = getIntent().getBooleanExtra("isSelect", false);
        // The edit listener set in initTile reads myFarmlandListAdapter, which initRv creates
        // next. It is only used on a click, after both have run.
        initTile();
        initRv();
    }

    private void initTile() {
        TextView biaoti_title = findViewById(R.id.biaoti_title);
        biaoti_title.setText("我的地块");
        TextView biaoti_title_rightbutton1 = findViewById(R.id.biaoti_title_rightbutton1);
        biaoti_title_rightbutton2 = findViewById(R.id.biaoti_title_rightbutton2);
        biaoti_title_rightbutton1.setText("新增");
        biaoti_title_rightbutton2.setText("编辑");
        // The edit button is made visible only outside selection mode, so picking a plot never
        // enters multi-select.
        if (!isSelect) {
            biaoti_title_rightbutton2.setVisibility(View.VISIBLE);
        }

        biaoti_title_rightbutton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a plot extra, unlike the item tap below. The list reloads in
                // onResume when the user comes back.
                Intent intent = new Intent(MyFarmlandListActivity.this, MyFarmlandAddActivity.class);
                startActivity(intent);
            }
        });
        biaoti_title_rightbutton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three states: not selecting, so the click enters select mode; selecting with at
                // least one plot ticked, so it asks to confirm the delete; selecting with none
                // ticked, so it leaves select mode.
                if (myFarmlandListAdapter.isShowSelect()) {
                    if (myFarmlandListAdapter.getSelectIdList().size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MyFarmlandListActivity.this);
                        builder.setIcon(android.R.drawable.ic_dialog_info);
                        builder.setTitle("确定要删除?");
                        builder.setCancelable(false);
                        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                List<String> selectIdList = myFarmlandListAdapter.getSelectIdList();
                                if (selectIdList.size() == 0) {
                                    Toast.makeText(MyFarmlandListActivity.this, "请选择一个或多个地块", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // The ids go to the server as a JSON array of strings, e.g. ids 3
                                // and 7 become ["3","7"].
                                String strIds = new Gson().toJson(selectIdList);
                                deleteFromIds(strIds);
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    } else {
                        // Nothing is ticked, so this click acts as cancel and restores the "编辑"
                        // (edit) label.
                        biaoti_title_rightbutton2.setText("编辑");
                        myFarmlandListAdapter.setShowSelect(false);
                        // Notifies the whole list so every row rebinds with the new showSelect
                        // value.
                        myFarmlandListAdapter.notifyDataSetChanged();
                    }

                } else {
                    biaoti_title_rightbutton2.setText("取消");
                    myFarmlandListAdapter.setShowSelect(true);
                    myFarmlandListAdapter.notifyDataSetChanged();
                }
            }
        });
        ImageView biaoti_titleblack_image = findViewById(R.id.biaoti_titleblack_image);
        biaoti_titleblack_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initRv() {
        ll_zanwushuju = findViewById(R.id.ll_zanwushuju);

        mRefreshLayout = findViewById(R.id.refreshLayout);

        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh always reloads the whole list.
                mPageIndex = 1;
                getDatas();
            }
        });
        // Load more is turned off, so only pull-to-refresh, onResume and a successful delete fetch
        // data.
        mRefreshLayout.setEnableLoadMore(false);

        RecyclerView rv_wodedikuai = findViewById(R.id.rv_wodedikuai);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // Sets the drawable used by the vertical divider drawn between rows.
        Drawable dr = getResources().getDrawable(R.drawable.rv_divider_trans);
        dividerItemDecoration.setDrawable(dr);
        rv_wodedikuai.addItemDecoration(dividerItemDecoration);
        rv_wodedikuai.setLayoutManager(new LinearLayoutManager(this));
        myFarmlandListAdapter = new MyFarmlandListAdapter();
        // In selection mode, both the select controls and setShowBianJi are switched off on the
        // adapter before it is attached.
        if (isSelect) {
            myFarmlandListAdapter.setShowSelect(false);
            myFarmlandListAdapter.setShowBianJi(false);
        }
        rv_wodedikuai.setAdapter(myFarmlandListAdapter);
        myFarmlandListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isSelect) {
                    // 选择模式：把选中的地块回传给调用方
                    Intent intent = new Intent();
                    MyFarmlandBean farmlandListBean = (MyFarmlandBean) adapter.getData().get(position);
                    intent.putExtra("myFarmlandBean", farmlandListBean);
                    // The caller's onActivityResult receives the
                    // chosen bean under "myFarmlandBean".
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if (myFarmlandListAdapter.isShowSelect()) {
                        // Flips the tick for this row in the adapter's selection list, which is
                        // indexed by row position, and redraws only that row.
                        myFarmlandListAdapter.getSelectList().set(position, !myFarmlandListAdapter.getSelectList().get(position));
                        myFarmlandListAdapter.notifyItemChanged(position);
                        // The label then shows what the next button click does: "删除" (delete) when
                        // some plots are ticked, "取消" (cancel) when none are.
                        if (myFarmlandListAdapter.getSelectIdList().size() > 0) {
                            biaoti_title_rightbutton2.setText("删除");
                        } else {
                            biaoti_title_rightbutton2.setText("取消");
                        }
                    } else {
                        // Opens the same screen as the add button, but passes the tapped plot
                        // under "myFarmlandBean".
                        Intent intent = new Intent(MyFarmlandListActivity.this, MyFarmlandAddActivity.class);
                        MyFarmlandBean farmlandListBean = (MyFarmlandBean) adapter.getData().get(position);
                        intent.putExtra("myFarmlandBean", farmlandListBean);
                        startActivity(intent);
                    }
                }


            }
        });

    }

    /**
     * Fetches the full plot list with a GET and hands it to setData. A non-200 code or a body that
     * is not valid JSON also ends in setData with an empty list, which shows the empty view.
     */
    private void getDatas() {
        LoadingUtil.show(this);
        OkGoUtils.normalRequestGet(PublicClass.DIKUAI_LIEBIAO, this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> o) {
                // The refresh spinner and the loading dialog are stopped first, in both callbacks,
                // so they clear whatever the response holds.
                mRefreshLayout.finishRefresh();
                LoadingUtil.hide();
                try {
                    JSONObject jsonObject = new JSONObject(o.body());
                    String code = jsonObject.optString("code");
                    // The code is compared as a string. optString turns a numeric 200 into "200",
                    // so both forms match.
                    if (code.equals("200")) {
                        String data = jsonObject.getString("data");
                        List<MyFarmlandBean> listBean = new Gson().fromJson(data, new TypeToken<List<MyFarmlandBean>>() {
                        }.getType());
                        // Null data and an empty array both become an empty list.
                        if (listBean != null && listBean.size() != 0) {
                            setData(listBean);
                        } else {
                            setData(new ArrayList<>());
                        }
                    } else {
                        setData(new ArrayList<>());
                        Toast.makeText(MyFarmlandListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setData(new ArrayList<>());
                    Toast.makeText(MyFarmlandListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // On a network failure the current list stays as it was. Only the spinner, the
                // dialog and a toast change.
                mRefreshLayout.finishRefresh();
                LoadingUtil.hide();
                Toast.makeText(MyFarmlandListActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Sends the selected ids as a JSON body. The loading dialog shown here is closed by
     * hideSuccess or hideFaild on each path below.
     */
    private void deleteFromIds(String strIds) {
        LoadingUtil.show(this);
        OkGoUtils.normalRequestUpJson(PublicClass.SHANCHU_DIKUAI, this, strIds, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // optInt accepts the code as a number or a numeric string, so 200 and "200"
                    // both give "200". A missing code gives 0 and falls to the failure branch.
                    String code = jsonObject.optInt("code") + "";
                    if (code.equals("200")) {
                        LoadingUtil.hideSuccess("删除成功");
                        biaoti_title_rightbutton2.setText("编辑");
                        // Leaves select mode before reloading. getDatas then replaces the adapter
                        // data through setNewData, which redraws the rows with the new flag.
                        myFarmlandListAdapter.setShowSelect(false);
                        getDatas();
                    } else {
                        String message = jsonObject.optString("message");
                        LoadingUtil.hideFaild(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoadingUtil.hideFaild("请求错误");
                }
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hideFaild("请求错误");
            }
        });
    }

    private void addData(List<MyFarmlandBean> listBean) {
        if (listBean.size() < 10) {//不足一页时不再加载更多
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mRefreshLayout.finishLoadMore();
        }
        mPageIndex += 1;
    }

    /**
     * Replaces the whole list. For example, 4 plots hide the empty view, mark no more data because
     * 4 < 10, and set mPageIndex to 2.
     */
    private void setData(List<MyFarmlandBean> listBean) {
        if (listBean.size() == 0) {
            ll_zanwushuju.setVisibility(View.VISIBLE);
        } else {
            ll_zanwushuju.setVisibility(View.GONE);
        }
        mRefreshLayout.finishRefresh();
        if (listBean.size() < 10) {//不足一页时不再加载更多
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mRefreshLayout.finishLoadMore(true);
        }
        myFarmlandListAdapter.setNewData(listBean);
        mPageIndex = 2;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate does not fetch anything, so this call is both the first load and the reload
        // after returning from another screen, such as the add screen.
        mPageIndex = 1;
        getDatas();
    }
}
