/*
 * Shows one planned task, received through the Intent together with the subordinate flag from the
 * list screen. Each onResume requests the task's allocation rows, shows them in rv_fenpei, and
 * fills the header fields from the bean that was passed in. The edit button opens
 * JiHuaRenWuChuangJianActivity with the bean and a JSON copy of the allocation rows without the
 * first row. The delete button asks for confirmation, calls the delete endpoint, and closes the
 * screen one second after success. Both buttons are hidden when subordinate is 1.
 */
package com.dalterix.zhihuinongji;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.JiHuaRenWuListBean;
import com.bean.JiHuaRenWuXiangQingBean;
import com.example.dalterix.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.dalterix.adapter.JiHuaRenWuXiangQingFenPeiAdapter;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.PublicClass;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JiHuaRenWuXiangQingActivity extends BaseActivity {

    /**
     * Set once in onCreate from the Intent. getDetail and shanchu both call getId on it, so the
     * caller must supply it.
     */
    private JiHuaRenWuListBean jiHuaRenWuListBean;
    private TextView tv_renwu_mingcheng,tv_leibie,tv_renwu_kaishishijian,tv_renwu_jieshushijian,tv_zongmianji,tv_wancheng_mianji,tv_xingzhengqu,tv_chuangjian_zhanghao,tv_xiugai,tv_shanchu;
    private RecyclerView rv_fenpei;
    private int subordinate=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_jihuarenwu_xiangqing);
        jiHuaRenWuListBean = (JiHuaRenWuListBean) getIntent().getSerializableExtra("jiHuaRenWuListBean");
        // A missing extra defaults to 0, which keeps the edit and delete buttons visible.
        subordinate = getIntent().getIntExtra("subordinate", 0);

        initTile();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail reloads on every resume, so changes saved in the creation screen appear when
        // the user comes back. Each successful load installs a fresh adapter.
        getDetail();
    }

    private void initView() {
        tv_renwu_mingcheng = findViewById(R.id.tv_renwu_mingcheng);
        tv_leibie = findViewById(R.id.tv_leibie);
        tv_renwu_kaishishijian = findViewById(R.id.tv_renwu_kaishishijian);
        tv_renwu_jieshushijian = findViewById(R.id.tv_renwu_jieshushijian);
        tv_zongmianji = findViewById(R.id.tv_zongmianji);
        tv_wancheng_mianji = findViewById(R.id.tv_wancheng_mianji);
        tv_xingzhengqu = findViewById(R.id.tv_xingzhengqu);
        tv_chuangjian_zhanghao = findViewById(R.id.tv_chuangjian_zhanghao);
        rv_fenpei = findViewById(R.id.rv_fenpei);
        tv_xiugai = findViewById(R.id.tv_xiugai);
        tv_shanchu = findViewById(R.id.tv_shanchu);
        rv_fenpei.setLayoutManager(new LinearLayoutManager(this));
        tv_xiugai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JiHuaRenWuXiangQingFenPeiAdapter adapter = (JiHuaRenWuXiangQingFenPeiAdapter) rv_fenpei.getAdapter();
                // The adapter stays null until a load succeeds with a non-null list, so tapping
                // edit before then does nothing.
                if (adapter == null) {
                    return;
                }
                List<JiHuaRenWuXiangQingBean> list = adapter.getData();
                List<JiHuaRenWuXiangQingBean> fenpeiList = new ArrayList<>();
                fenpeiList.addAll(list);
                // The first fetched row is left out of what the edit screen receives. For example,
                // 3 rows on screen send 2.
                fenpeiList.remove(0);
                Intent intent = new Intent(JiHuaRenWuXiangQingActivity.this, JiHuaRenWuChuangJianActivity.class);
                intent.putExtra("jiHuaRenWuListBean", jiHuaRenWuListBean);
                // The rows are passed as a Gson JSON string under the key fenpeiListJson, rather
                // than as objects.
                intent.putExtra("fenpeiListJson", new Gson().toJson(fenpeiList));
                startActivity(intent);
            }
        });
        tv_shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twoTiShiDialog();
            }
        });
        // A value of 1 is the second tab on the list screen, so those tasks are view-only here.
        if(subordinate==1){
            tv_xiugai.setVisibility(View.GONE);
            tv_shanchu.setVisibility(View.GONE);
        }
    }

    private void initTile() {
        TextView title_text = (TextView) findViewById(R.id.biaoti_title);
        title_text.setText("任务详情");
        TextView title_right = findViewById(R.id.biaoti_title_right);
        title_right.setVisibility(View.GONE);
        ImageView php_logo = findViewById(R.id.biaoti_titleblack_image);
        php_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    private void getDetail() {
        LoadingUtil.show(JiHuaRenWuXiangQingActivity.this);
        SharedPreferences shared_fuwuqi = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
        String fuwuqiurl = shared_fuwuqi.getString("fuwuqi_url", null);
        SharedPreferences shared_userid = getSharedPreferences("userid", MODE_PRIVATE);
        String userid = shared_userid.getString("userid", "");
        SharedPreferences shared_mokuai = getSharedPreferences("mokuai", MODE_PRIVATE);
        String mokuai = shared_mokuai.getString("mokuai", "shensong");
        // This stored module display name, or its default when none is stored, fills the category
        // field.
        String mokuaiName = shared_mokuai.getString("mokuaiName", "深松管理");
        // This reuses the list endpoint, adding pid set to the task id and t set to 5, to get the
        // task's allocation rows.
        OkGoUtils.normalRequestGet(fuwuqiurl + PublicClass.RenWuJiHuaMList + "&u=" + userid + "&type=" + mokuai + "&pid=" + jiHuaRenWuListBean.getId()+"&t=5", JiHuaRenWuXiangQingActivity.this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {

                LoadingUtil.hide();
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    String ztm = jsonObject.optString("ztm");
                    if (ztm.equals("0")) {
                        String data = jsonObject.getString("data");
                        Gson gson = new Gson();
                        Type typeList = new TypeToken<List<JiHuaRenWuXiangQingBean>>() {
                        }.getType();
                        List<JiHuaRenWuXiangQingBean> list = gson.fromJson(data, typeList);
                        // A null list keeps whichever adapter was already installed. In that case
                        // edit still uses the rows from the previous load.
                        if (list != null) {
                            JiHuaRenWuXiangQingFenPeiAdapter jiHuaRenWuXiangQingFenPeiAdapter = new JiHuaRenWuXiangQingFenPeiAdapter();
                            rv_fenpei.setAdapter(jiHuaRenWuXiangQingFenPeiAdapter);
                            jiHuaRenWuXiangQingFenPeiAdapter.setNewData(list);
                        }
                        // The header fields come from the Intent bean, not from this response, so
                        // they show the values from when the list screen loaded. Both area values
                        // have a unit suffix appended.
                        tv_renwu_mingcheng.setText(jiHuaRenWuListBean.getTitle());
                        tv_leibie.setText(mokuaiName);
                        tv_renwu_kaishishijian.setText(jiHuaRenWuListBean.getStart_date());
                        tv_renwu_jieshushijian.setText(jiHuaRenWuListBean.getEnd_date());
                        tv_zongmianji.setText(jiHuaRenWuListBean.getPlan_area()+"亩");
                        tv_wancheng_mianji.setText(jiHuaRenWuListBean.getFinish_area()+"亩");
                        tv_xingzhengqu.setText(jiHuaRenWuListBean.getArea());
                        tv_chuangjian_zhanghao.setText(jiHuaRenWuListBean.getCreaterName());

                    } else {
                        // On a non-"0" status, the header and the rows keep their earlier
                        // contents.
                        Toast.makeText(JiHuaRenWuXiangQingActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(JiHuaRenWuXiangQingActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // The failure text is shown through the loading overlay, so no separate toast is
                // needed.
                LoadingUtil.hideFaild("请求失败");
            }
        });

    }

    private void shanchu() {
        LoadingUtil.show(JiHuaRenWuXiangQingActivity.this);
        SharedPreferences shared_fuwuqi = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
        String fuwuqiurl = shared_fuwuqi.getString("fuwuqi_url", null);
        SharedPreferences shared_userid = getSharedPreferences("userid", MODE_PRIVATE);
        String userid = shared_userid.getString("userid", "");
        SharedPreferences shared_mokuai = getSharedPreferences("mokuai", MODE_PRIVATE);
        String mokuai = shared_mokuai.getString("mokuai", "shensong");
        // The delete request sends only the u, type and id query values; the id comes from the
        // bean passed in.
        OkGoUtils.normalRequestGet(fuwuqiurl + PublicClass.RenWuJiHuaMShanChu + "&u=" + userid + "&type=" + mokuai + "&id=" + jiHuaRenWuListBean.getId(), JiHuaRenWuXiangQingActivity.this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadingUtil.hide();
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    String ztm = jsonObject.optString("ztm");
                    if (ztm.equals("0")) {
                        // The overlay is closed above and then given a success message. The
                        // one-second delay below lets that message appear before finish returns to
                        // the list, which reloads in its onResume.
                        LoadingUtil.hideSuccess("删除成功");
                        // new Handler() binds to the looper of the thread it is created on, which
                        // is where finish will run.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                JiHuaRenWuXiangQingActivity.this.finish();
                            }
                        }, 1000);
                    } else {
                        Toast.makeText(JiHuaRenWuXiangQingActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(JiHuaRenWuXiangQingActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hideFaild("请求失败");
            }
        });
    }

    private void twoTiShiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(JiHuaRenWuXiangQingActivity.this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("确定要删除此任务吗?");
        // Back presses and outside taps cannot close the dialog, so one of the two buttons must be
        // chosen.
        builder.setCancelable(false);
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                shanchu();
            }
        });
        // The cancel listener is empty. AlertDialog closes itself after any button click, so
        // cancelling simply leaves the task as it is.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

}
