/*
 * Shows the user's planned tasks in a pull-to-refresh list, split across two tabs whose position
 * (0 or 1) is sent to the server as the subordinate query value. Each reload reads the server base
 * URL, user id and module type from SharedPreferences and replaces the whole list through setData.
 * A reload runs in onResume, on every tab switch and on pull-to-refresh. Tapping a row opens
 * JiHuaRenWuXiangQingActivity with that row's bean and the current subordinate value. The title's
 * right-hand text opens JiHuaRenWuChuangJianActivity.
 */
package com.dalterix.zhihuinongji;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.JiHuaRenWuListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dalterix.R;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalterix.adapter.JiHuaRenWuListAdapter;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.PublicClass;
import com.dalterix.other.TabEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JiHuaRenWuListActivity extends BaseActivity {

    private JiHuaRenWuListAdapter mJiHuaRenWuListAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private int mPageIndex = 1;
    private final int mPageSize = 15;
    /**
     * Selected tab position: 0 for the first tab, 1 for the second. It is sent with each list
     * request and passed to the detail screen, which hides its edit and delete buttons when it is
     * 1.
     */
    private int subordinate = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_jihuarenwu);
        initTile();
        initRv();
    }

    private void initTile() {
        TextView title_text = findViewById(R.id.biaoti_title);
        title_text.setText("计划任务");

        TextView title_right = findViewById(R.id.biaoti_title_right);
        title_right.setText("创建");
        title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JiHuaRenWuListActivity.this, JiHuaRenWuChuangJianActivity.class);
                startActivity(intent);
            }
        });

        ImageView php_logo = findViewById(R.id.biaoti_titleblack_image);
        php_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        CommonTabLayout mTabLayout_2 = findViewById(R.id.tabs_jihuarenwu);
        ArrayList<CustomTabEntity> mTabItemEntityList = new ArrayList<CustomTabEntity>();
        mTabItemEntityList.add(new TabEntity("自己创建的任务", 0, 0));
        mTabItemEntityList.add(new TabEntity("上级分配的任务", 0, 0));

        mTabLayout_2.setTabData(mTabItemEntityList);
        // Each tab's position is stored as subordinate before the list is refetched, so the
        // request built in getDatas reads the new value. Tapping the already selected tab goes to
        // the empty onTabReselect and fetches nothing.
        mTabLayout_2.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                Log.e("=====tabLayout", position + "");
                subordinate = position;
                getDatas();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private void initRv() {
        mRefreshLayout = findViewById(R.id.refreshLayout);
        // Both automatic and manual load-more are switched off, so only pull-to-refresh, tab
        // changes and onResume fill the list.
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 1;
                getDatas();
            }
        });
        mRefreshLayout.setEnableLoadMore(false);
        RecyclerView rv_jihuarenwu_list = findViewById(R.id.rv_jihuarenwu_list);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.rv_divider_trans));
        rv_jihuarenwu_list.addItemDecoration(divider);
        rv_jihuarenwu_list.setLayoutManager(new LinearLayoutManager(this));
        mJiHuaRenWuListAdapter = new JiHuaRenWuListAdapter();
        rv_jihuarenwu_list.setAdapter(mJiHuaRenWuListAdapter);
        mJiHuaRenWuListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent=new Intent(JiHuaRenWuListActivity.this,JiHuaRenWuXiangQingActivity.class);
                // The adapter is raw-typed, so the row is cast back to its bean. The detail screen
                // reads it with getSerializableExtra under this same key.
                intent.putExtra("jiHuaRenWuListBean",(JiHuaRenWuListBean)adapter.getData().get(position));
                intent.putExtra("subordinate",subordinate);
                startActivity(intent);

            }
        });
    }

    /**
     * Reloads the whole list for the current tab and shows the loading overlay, which the success
     * and error callbacks hide.
     */
    private void getDatas() {
        LoadingUtil.show(JiHuaRenWuListActivity.this);

        SharedPreferences shared_fuwuqi = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
        String fuwuqiurl = shared_fuwuqi.getString("fuwuqi_url", null);

        SharedPreferences shared_userid = getSharedPreferences("userid", MODE_PRIVATE);
        String userid = shared_userid.getString("userid", "");

        SharedPreferences shared_mokuai = getSharedPreferences("mokuai", MODE_PRIVATE);
        // When no module has been stored, "shensong" is used as the type parameter.
        String mokuai = shared_mokuai.getString("mokuai", "shensong");
        // The URL is the stored base, then PublicClass.RenWuJiHuaMList, then the u, type and
        // subordinate query values. No page index or page size is sent, so the server returns the
        // full list for the chosen tab.
        OkGoUtils.normalRequestGet(fuwuqiurl + PublicClass.RenWuJiHuaMList + "&u=" + userid + "&type=" + mokuai + "&subordinate="+subordinate,this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                // The pull-to-refresh spinner and the loading overlay are both closed first, so
                // neither stays visible whichever branch below runs.
                mRefreshLayout.finishRefresh();
                LoadingUtil.hide();
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    String ztm = jsonObject.optString("ztm");
                    // Only a status code of "0" counts as success. optString yields an empty
                    // string when the key is missing, which falls into the failure branch, clears
                    // the list and shows a toast.
                    if (ztm.equals("0")) {
                        String data = jsonObject.getString("data");
                        Gson gson = new Gson();
                        Type typeList = new TypeToken<List<JiHuaRenWuListBean>>() {
                        }.getType();
                        List<JiHuaRenWuListBean> list = gson.fromJson(data, typeList);
                        if (list != null && list.size() != 0) {
                            setData( list);
                        } else {
                            // An empty or null result still goes through setData with an empty
                            // list, so rows from the other tab do not remain on screen.
                            setData( new ArrayList<JiHuaRenWuListBean>());
                        }

                    } else {
                        setData( new ArrayList<JiHuaRenWuListBean>());
                        Toast.makeText(JiHuaRenWuListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setData( new ArrayList<JiHuaRenWuListBean>());
                    Toast.makeText(JiHuaRenWuListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Response<String> response) {
                mRefreshLayout.finishRefresh();
                LoadingUtil.hide();
                Toast.makeText(JiHuaRenWuListActivity.this,"请求失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void addData(List<JiHuaRenWuListBean> list) {
        if (list.size() < 10) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mRefreshLayout.finishLoadMore();
        }
        mJiHuaRenWuListAdapter.addData(list);
        mPageIndex++;
    }

    private void setData(List<JiHuaRenWuListBean> list) {
        // The adapter is emptied before the refresh state is set, then given the new list.
        mJiHuaRenWuListAdapter.setNewData(new ArrayList<JiHuaRenWuListBean>());
        mRefreshLayout.finishRefresh();
        // Fewer than 10 rows marks the footer as having no more data. For example, 7 rows calls
        // finishLoadMoreWithNoMoreData, while 15 rows calls finishLoadMore(true).
        if (list.size() < 10) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mRefreshLayout.finishLoadMore(true);

        }
        mJiHuaRenWuListAdapter.setNewData(list);

        // After a full load, the next page index is 2.
        mPageIndex = 2;
    }

    /**
     * The first load happens here, since onCreate fetches nothing. The list also reloads each time
     * the screen returns to the front, for example after a task is created, edited or deleted. The
     * first tab is active at that point, because subordinate starts at 0 and setting the tab data
     * does not trigger onTabSelect.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mPageIndex = 1;
        getDatas();
    }
}
