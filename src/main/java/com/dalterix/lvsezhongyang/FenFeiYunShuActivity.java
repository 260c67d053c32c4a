package com.dalterix.lvsezhongyang;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.dalterix.lvsezhongyang.Entity.LszyBaseResponse;
import com.dalterix.lvsezhongyang.Entity.VhcPositionVo;
import com.dalterix.lvsezhongyang.Entity.VhcTreeVo;
import com.dalterix.lvsezhongyang.Store.LszyShareStore;
import com.dalterix.lvsezhongyang.baseadapter.ShouYeCheBaseAdapter;
import com.dalterix.lvsezhongyang.http.Urls;
import com.dalterix.other.CloseActivityClass;
import com.dalterix.util.okgo.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 粪肥运输：从车辆分组详情列表里取出运输车（车型不是4的车），显示载重、卸料量、趟次，点击进入轨迹回放
 */
public class FenFeiYunShuActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView biaotiText;
    private ImageView blackImage;
    private ProgressBar proBar;
    private ListView mListView;
    private ShouYeCheBaseAdapter mAdapter;
    private List<VhcPositionVo> cheList = new ArrayList<VhcPositionVo>();

    private String fuwuqi_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(getBuJu());
        CloseActivityClass.activityList.add(this);

        SharedPreferences sharedPreferences = getSharedPreferences(LszyShareStore.服务器信息.getValue(), Context.MODE_PRIVATE);
        fuwuqi_url = sharedPreferences.getString(LszyShareStore.服务器信息地址.getValue(), null);

        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText(getBiaoTi());
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);
        proBar = (ProgressBar) findViewById(R.id.lszycheliang_probar);

        mListView = (ListView) findViewById(R.id.lszycheliang_listView);
        mAdapter = new ShouYeCheBaseAdapter(this, cheList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        httpCheLiang();
    }

    /** 布局 */
    protected int getBuJu() {
        return R.layout.fenfeiyunshu;
    }

    /** 标题 */
    protected String getBiaoTi() {
        return "粪肥运输";
    }

    /** 是否列出这辆车：粪肥运输列运输车，车型4是施肥机 */
    protected boolean shiFouLieChu(VhcPositionVo vpv) {
        return vpv.getVhcTypeId() != 4;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.biaoti_titleblack_image) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 和监控地图气泡里的轨迹回放一样传值
        VhcPositionVo vpv = cheList.get(position);
        Intent intent = new Intent(this, JianKongGuiJiTimeActivity.class);
        intent.putExtra("vhcid", vpv.getId() + "");
        intent.putExtra("hei_veo", String.format("%.2f", vpv.getVeo()));
        intent.putExtra("cphm", vpv.getCphm());
        intent.putExtra("cartype", vpv.getVhcTypeId());
        startActivity(intent);
    }

    /**
     * 把车辆树里所有车按是否列出的条件放进列表
     */
    private void tianJiaChe(VhcTreeVo vhcTreeVo) {
        if (vhcTreeVo == null) {
            return;
        }
        if (vhcTreeVo.getChildren() != null) {
            for (VhcTreeVo vhc : vhcTreeVo.getChildren()) {
                tianJiaChe(vhc);
            }
        }
        if (vhcTreeVo.getCarlist() != null) {
            for (VhcPositionVo vpv : vhcTreeVo.getCarlist()) {
                if (shiFouLieChu(vpv)) {
                    cheList.add(vpv);
                }
            }
        }
    }

    /**
     * 请求车辆分组详情列表（和车辆监控同一个接口）
     */
    private void httpCheLiang() {
        proBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedPreferences sharedPreferences = getSharedPreferences(LszyShareStore.用户登录信息.getValue(), Context.MODE_PRIVATE);
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", sharedPreferences.getString(LszyShareStore.用户登录信息token.getValue(), null));
        OkGo.<LszyBaseResponse<VhcTreeVo>>post(fuwuqi_url + Urls.车辆分组详情列表.getUrl())
                .cacheMode(CacheMode.NO_CACHE)
                .headers(headers)
                .upRequestBody(RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()))
                .execute(new HttpCallback<LszyBaseResponse<VhcTreeVo>>() {
                    @Override
                    public void onSuccess(Response<LszyBaseResponse<VhcTreeVo>> response) {
                        proBar.setVisibility(View.GONE);
                        cheList.clear();
                        tianJiaChe(response.body().getData());
                        mAdapter.notifyDataSetChanged();
                        if (cheList.size() == 0) {
                            Toast.makeText(FenFeiYunShuActivity.this, "没有车辆", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<LszyBaseResponse<VhcTreeVo>> response) {
                        super.onError(response);
                        proBar.setVisibility(View.GONE);
                        Toast.makeText(FenFeiYunShuActivity.this, "车辆信息获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
