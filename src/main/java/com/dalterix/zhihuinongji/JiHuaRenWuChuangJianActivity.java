/*
 * Lets a user create a plan task or edit an existing one, then posts the task to the server. The
 * form holds a title, a total area, start and end dates and an optional allocation of the area.
 * onCreate reads an optional task bean and its detail rows from the intent, and initView fills the
 * form from them and rebuilds the allocation list and its JSON payload. Picking an allocation
 * opens another screen. Its result, handled in onActivityResult, replaces selectPostion and
 * fenpeiJson, and setData then locks or unlocks the area field. baocun sends the fields with
 * fenpeiJson and closes the screen on a "0" status code.
 */
package com.dalterix.zhihuinongji;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.FenPeiDiQuListBean;
import com.bean.JiHuaRenWuListBean;
import com.bean.JiHuaRenWuXiangQingBean;
import com.bean.XJCheListBean;
import com.example.dalterix.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.torrolor.other.MyApplication;
import com.dalterix.adapter.FenPeiDanCheListAdapter;
import com.dalterix.adapter.FenPeiDishiHeZuoSheListAdapter;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.PublicClass;
import com.dalterix.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JiHuaRenWuChuangJianActivity extends BaseActivity implements View.OnClickListener {
    private String mokuai = "";
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tv_renwu_zuoyeleibie;
    private EditText et_renwu_mingcheng;
    private TextView et_renwu_zongmianji;
    private String mPlanArea = "";
    /**
     * Non-null means edit mode. It picks the screen title, prefills the form, supplies the "id"
     * that baocun sends and sets the wording of the result toasts.
     */
    private JiHuaRenWuListBean jiHuaRenWuListBean;
    private TextView tv_wancheng;
    private TextView tv_fenpei;
    private ImageView iv_delete;
    private RecyclerView rv_fenpei;
    private FenPeiDishiHeZuoSheListAdapter fenPeiDishiHeZuoSheListAdapter;
    private FenPeiDanCheListAdapter fenPeiDanCheListAdapter;
    /**
     * Allocation payload sent as "list". It is empty when no allocation is chosen or after the
     * delete icon clears it. For types 1 to 5 it is rebuilt as a serialized
     * List<FenPeiDiQuListBean>, while type 0 keeps the raw string returned by the allocation
     * screen.
     */
    private String fenpeiJson = "";
    /**
     * Allocation type sent as "son". 0 keeps the area field editable, 5 uses the per-vehicle
     * adapter, and 1 to 4 use the region adapter.
     */
    private int selectPostion = 0;
    /**
     * Detail rows of the task being edited, parsed from "fenpeiListJson". They prefill the list
     * and lend their ids to a newly chosen allocation.
     */
    private List<JiHuaRenWuXiangQingBean> jiHuaRenWuXiangQingBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_jihuarenwu_chuangjian);
        // Any exception while reading the extras is only printed, so the screen still opens with
        // whatever fields were assigned before it.
        try {
            Intent intent = getIntent();
            jiHuaRenWuListBean = (JiHuaRenWuListBean) intent.getSerializableExtra("jiHuaRenWuListBean");
            String fenpeiListJson = intent.getStringExtra("fenpeiListJson");
            Gson gson = new Gson();
            jiHuaRenWuXiangQingBeans = gson.fromJson(fenpeiListJson, new TypeToken<List<JiHuaRenWuXiangQingBean>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both calls read jiHuaRenWuListBean, so they must run after the extras are parsed.
        initTile();
        initView();
    }


    private void initTile() {
        TextView title = findViewById(R.id.biaoti_title);
        TextView biaoti_title_right = findViewById(R.id.biaoti_title_right);
        if (jiHuaRenWuListBean!=null){
            title.setText("修改任务");
        }else {
            title.setText("创建任务");
        }
        biaoti_title_right.setVisibility(View.GONE);
        ImageView iv = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        iv_delete = findViewById(R.id.iv_delete);
        tv_renwu_zuoyeleibie = (TextView) findViewById(R.id.tv_renwu_zuoyeleibie);
        et_renwu_mingcheng = (EditText) findViewById(R.id.et_renwu_mingcheng);
        et_renwu_zongmianji = findViewById(R.id.et_renwu_zongmianji);
        tv_wancheng = (TextView) findViewById(R.id.tv_wancheng);
        tvStartTime = findViewById(R.id.tv_renwu_kaishishijian);
        tvEndTime = findViewById(R.id.tv_renwu_jieshushijian);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        tv_fenpei = findViewById(R.id.tv_fenpei);
        tv_fenpei.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        rv_fenpei = findViewById(R.id.rv_fenpei);
        rv_fenpei.setLayoutManager(new LinearLayoutManager(this));
        fenPeiDishiHeZuoSheListAdapter = new FenPeiDishiHeZuoSheListAdapter(false);
        fenPeiDanCheListAdapter = new FenPeiDanCheListAdapter(false);
        // The "mokuai" preferences give the module key and its display name, and the defaults
        // apply when nothing is stored.
        SharedPreferences sharedPreferencesmokuai = this.getSharedPreferences("mokuai", Context.MODE_PRIVATE);
        mokuai = sharedPreferencesmokuai.getString("mokuai", "深松管理");
        String mokuaiName = sharedPreferencesmokuai.getString("mokuaiName", "深松管理");
        tv_renwu_zuoyeleibie.setText(mokuaiName);
        tv_wancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: name, then area, then both dates. The first empty field
                // shows a toast and stops, so baocun runs only with all four filled. Date order is
                // enforced by the pickers, not here.
                if (TextUtils.isEmpty(et_renwu_mingcheng.getText().toString())) {
                    Toast.makeText(JiHuaRenWuChuangJianActivity.this, "请输入任务名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_renwu_zongmianji.getText().toString())) {
                    Toast.makeText(JiHuaRenWuChuangJianActivity.this, "总面积不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(tvStartTime.getText().toString()) || TextUtils.isEmpty(tvEndTime.getText().toString())) {
                    Toast.makeText(JiHuaRenWuChuangJianActivity.this, "请选择任务时间段", Toast.LENGTH_SHORT).show();
                    return;
                }
                baocun();
            }
        });
        // In edit mode the form is filled from the bean, the allocation button is hidden and the
        // delete icon and list are shown.
        if (jiHuaRenWuListBean != null) {
            et_renwu_mingcheng.setText(jiHuaRenWuListBean.getTitle());
            tv_renwu_zuoyeleibie.setText(mokuaiName);
            tvStartTime.setText(jiHuaRenWuListBean.getStart_date());
            tvEndTime.setText(jiHuaRenWuListBean.getEnd_date());
            et_renwu_zongmianji.setText(jiHuaRenWuListBean.getPlan_area());
            tv_fenpei.setVisibility(View.GONE);
            iv_delete.setVisibility(View.VISIBLE);
            // A non-numeric "son" is only printed and leaves selectPostion at its previous value,
            // 0 on first load.
            try {
                selectPostion = Integer.parseInt(jiHuaRenWuListBean.getSon());
            } catch (Exception e) {
                e.printStackTrace();
            }
            rv_fenpei.setVisibility(View.VISIBLE);
            // For type 5 each detail becomes a vehicle row, and its plan area is cut to an int by
            // the cast, so "12.7" becomes 12. The payload row is built from the vehicle row's
            // getFenPeiMianji() and keeps the detail's area and id.
            if (selectPostion == 5) {
                List<XJCheListBean> xjCheListBeans = new ArrayList<>();
                List<FenPeiDiQuListBean> listBeans1 = new ArrayList<>();
                for (int j = 0; j < jiHuaRenWuXiangQingBeans.size(); j++) {
                    int xp1 = (int) Double.parseDouble(jiHuaRenWuXiangQingBeans.get(j).getPlan_area());
                    XJCheListBean xjCheListBean = new XJCheListBean("", jiHuaRenWuXiangQingBeans.get(j).getCphm(), "", jiHuaRenWuXiangQingBeans.get(j).getArea() + "", xp1);
                    xjCheListBeans.add(xjCheListBean);
                    FenPeiDiQuListBean fenPeiDiQuListBean = new FenPeiDiQuListBean(jiHuaRenWuXiangQingBeans.get(j).getArea(), xjCheListBean.getFenPeiMianji() + "", jiHuaRenWuXiangQingBeans.get(j).getId());
                    listBeans1.add(fenPeiDiQuListBean);
                }
                fenPeiDanCheListAdapter.setNewData(xjCheListBeans);
                rv_fenpei.setAdapter(fenPeiDanCheListAdapter);
                Gson gson = new Gson();
                fenpeiJson = gson.toJson(listBeans1);
            } else {
                // For the other types each payload row copies the detail's area, plan area text
                // and id unchanged.
                List<FenPeiDiQuListBean> listBeans = new ArrayList<>();
                for (int i = 0; i < jiHuaRenWuXiangQingBeans.size(); i++) {
                    JiHuaRenWuXiangQingBean jiHuaRenWuXiangQingBean = jiHuaRenWuXiangQingBeans.get(i);
                    FenPeiDiQuListBean listBean = new FenPeiDiQuListBean(jiHuaRenWuXiangQingBean.getArea(), jiHuaRenWuXiangQingBean.getPlan_area() + "", jiHuaRenWuXiangQingBean.getId());
                    listBeans.add(listBean);
                }
                rv_fenpei.setAdapter(fenPeiDishiHeZuoSheListAdapter);
                fenPeiDishiHeZuoSheListAdapter.setNewData(listBeans);
                Gson gson = new Gson();
                fenpeiJson = gson.toJson(listBeans);
            }
            // The total stays editable for type 0 or when the stored plan area is exactly "0".
            // Otherwise it is locked, as setData does for a non-zero allocated total.
            if (selectPostion == 0) {
                et_renwu_zongmianji.setEnabled(true);
                et_renwu_zongmianji.setFocusable(true);
            } else {
                if (jiHuaRenWuListBean.getPlan_area().equals("0")) {
                    et_renwu_zongmianji.setEnabled(true);
                    et_renwu_zongmianji.setFocusable(true);
                } else {
                    et_renwu_zongmianji.setEnabled(false);
                    et_renwu_zongmianji.setFocusable(false);
                }
            }
        }
    }

    /**
     * Shows the loading indicator, and each callback below hides it again.
     */
    private void baocun() {
        LoadingUtil.show(JiHuaRenWuChuangJianActivity.this);
        SharedPreferences preferences = this.getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
        String fuwuqi_url = preferences.getString("fuwuqi_url", null);
        SharedPreferences sharedPreferencesUserId = this.getSharedPreferences("userid", Context.MODE_PRIVATE);
        String userId = sharedPreferencesUserId.getString("userid", "");
        SharedPreferences sharedPreferencesmokuai = this.getSharedPreferences("mokuai", Context.MODE_PRIVATE);
        // The module key falls back to "shensong" when not stored.
        String moduleType = sharedPreferencesmokuai.getString("mokuai", "shensong");
        HttpParams params = new HttpParams();
        params.put("m", "baocun", new boolean[0]);
        // Editing sends the existing task id, while a new task sends "-1".
        if (jiHuaRenWuListBean != null) {
            params.put("id", jiHuaRenWuListBean.getId(), new boolean[0]);

        } else {
            //新建任务
            params.put("id", "-1", new boolean[0]);
        }
        // "son" and "list" describe the allocation, and "list" is an empty string when there is
        // none.
        params.put("son", selectPostion + "", new boolean[0]);
        params.put("u", userId + "", new boolean[0]);
        params.put("type", moduleType, new boolean[0]);
        params.put("start_date", tvStartTime.getText().toString(), new boolean[0]);
        params.put("end_date", tvEndTime.getText().toString(), new boolean[0]);
        params.put("plan_area", et_renwu_zongmianji.getText().toString(), new boolean[0]);
        params.put("title", et_renwu_mingcheng.getText().toString(), new boolean[0]);
        //fenpeiJson 格式固定为List<FenPeiDiQuListBean>
        params.put("list", fenpeiJson, new boolean[0]);
        // The endpoint is the stored base URL followed by PublicClass.RenWuJiHuaMBaoCun.
        OkGoUtils.normalRequest(fuwuqi_url + PublicClass.RenWuJiHuaMBaoCun, JiHuaRenWuChuangJianActivity.this, params, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                //成功之后
                LoadingUtil.hide();
                try {
                    // The reply is read as JSON. A "ztm" of "0" shows success and finishes the
                    // screen. Any other value, including a missing key that optString turns into
                    // "", shows failure and keeps the form open. A body that is not JSON is only
                    // printed, with no toast.
                    JSONObject jsonObject = new JSONObject(response.body());
                    String ztm = jsonObject.optString("ztm");
                    if (ztm.equals("0")) {
                        // The application context is used because the activity finishes right
                        // after this toast.
                        Toast.makeText(MyApplication.mContext, jiHuaRenWuListBean != null ? "修改成功" : "创建成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(JiHuaRenWuChuangJianActivity.this, jiHuaRenWuListBean != null ? "修改失败" : "创建失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Network or HTTP failures leave the form as it is so the user can retry.
                LoadingUtil.hide();
                Toast.makeText(JiHuaRenWuChuangJianActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Resets the allocation to none: shows the allocation button, hides the list, unlocks
            // the area and clears the type and payload. The area text itself is kept.
            case R.id.iv_delete:
                iv_delete.setVisibility(View.GONE);
                tv_fenpei.setVisibility(View.VISIBLE);
                rv_fenpei.setVisibility(View.GONE);
                et_renwu_zongmianji.setEnabled(true);
                et_renwu_zongmianji.setFocusable(true);
                selectPostion = 0;
                fenpeiJson = "";
                break;
            case R.id.tv_renwu_kaishishijian:
                // getDate refreshes mYear, mMonth and mDay to today, so the picker opens on the
                // current day rather than on the field's value.
                getDate();
                //date picker dialog
                DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Checked only when both fields hold text. The new start at 00:00:00 must
                        // not come after the end day at 23:59:59, so picking the same day as the
                        // end passes. The month gets +1 because the picker's months start at 0.
                        if (!TextUtils.isEmpty(tvStartTime.getText().toString()) && !TextUtils.isEmpty(tvEndTime.getText().toString())) {
                            long l = DateUtils.date2TimeStamp(tvEndTime.getText().toString() + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
                            long l1 = DateUtils.date2TimeStamp(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
                            if ((l - l1) < 0) {
                                Toast.makeText(JiHuaRenWuChuangJianActivity.this, "开始日期不能大于开始日期", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // The date is stored unpadded, so month 0 and day 5 of a year give
                        // "year-1-5". The comparison above and baocun read this text back.
                        tvStartTime.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                };
                DatePickerDialog startDateDialog = new DatePickerDialog(this,
                        0, listener, mYear, mMonth, mDay);
                startDateDialog.show();
                break;
            case R.id.tv_renwu_jieshushijian:
                getDate();
                //date picker dialog
                DatePickerDialog.OnDateSetListener listener1 = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Mirrors the start check. The new end day at 23:59:59 minus the start at
                        // 00:00:00 must not be negative, so an end on the start day is accepted.
                        if (!TextUtils.isEmpty(tvStartTime.getText().toString()) && !TextUtils.isEmpty(tvEndTime.getText().toString())) {
                            long l = DateUtils.date2TimeStamp(tvStartTime.getText().toString() + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
                            long l1 = DateUtils.date2TimeStamp(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
                            if ((l1 - l) < 0) {
                                Toast.makeText(JiHuaRenWuChuangJianActivity.this, "结束日期不能小于开始日期", Toast.LENGTH_SHORT).show();
                                return;
                            }

                        }
                        tvEndTime.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                };
                DatePickerDialog endDateDialog = new DatePickerDialog(this,
                        0, listener1, mYear, mMonth, mDay);
                endDateDialog.show();
                break;
            case R.id.tv_fenpei:
                // Request code 1301 is the one onActivityResult acts on.
                Intent intent = new Intent(this, JiHuaRenWuFenPeiActivity.class);
                startActivityForResult(intent, 1301);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for 1301 is handled, so a cancelled allocation leaves the type,
        // payload and list unchanged.
        if (resultCode == RESULT_OK && requestCode == 1301) {
            // A missing "fenpeiType" counts as 0, no allocation.
            selectPostion = data.getIntExtra("fenpeiType", 0);
            fenpeiJson = data.getStringExtra("fenpeiJson");
            switch (selectPostion) {
                case 0:
                    et_renwu_zongmianji.setEnabled(true);
                    et_renwu_zongmianji.setFocusable(true);
                    // For type 0, fenpeiJson keeps the returned string as is.
                    setData(data);
                    break;
                // For types 1 to 4 the returned JSON is a list of FenPeiDiQuListBean rows keyed by
                // area.
                case 1:
                case 2:
                case 3:
                case 4:
                    Gson gson1 = new Gson();
                    List<FenPeiDiQuListBean> fenPeiDiQuListBeans = gson1.fromJson(fenpeiJson, new TypeToken<List<FenPeiDiQuListBean>>() {
                    }.getType());
                    // When editing, each new row whose area matches an old detail takes that
                    // detail's id. If several details share an area, the last one's id wins.
                    if (jiHuaRenWuXiangQingBeans != null) {
                        for (int i = 0; i < fenPeiDiQuListBeans.size(); i++) {
                            FenPeiDiQuListBean fenPeiDiQuListBean = fenPeiDiQuListBeans.get(i);
                            for (int j = 0; j < jiHuaRenWuXiangQingBeans.size(); j++) {
                                if (fenPeiDiQuListBean.getArea().equals(jiHuaRenWuXiangQingBeans.get(j).getArea())) {
                                    fenPeiDiQuListBean.setId(jiHuaRenWuXiangQingBeans.get(j).getId());
                                }
                            }
                        }
                        // Each old detail missing from the new list is appended with area value
                        // "0" and its id. So old A and B with a new list of only A give A with A's
                        // id plus B with "0", and the payload still lists every old row.
                        boolean isHave = false;
                        for (int j = 0; j < jiHuaRenWuXiangQingBeans.size(); j++) {
                            isHave = false;
                            for (int i = 0; i < fenPeiDiQuListBeans.size(); i++) {
                                if (fenPeiDiQuListBeans.get(i).getArea().equals(jiHuaRenWuXiangQingBeans.get(j).getArea())) {
                                    isHave = true;
                                }
                            }
                            if (!isHave) {
                                //add
                                FenPeiDiQuListBean listBean = new FenPeiDiQuListBean(jiHuaRenWuXiangQingBeans.get(j).getArea(), "0", jiHuaRenWuXiangQingBeans.get(j).getId());
                                fenPeiDiQuListBeans.add(listBean);
                            }
                        }
                    }
                    // The merged list, zero rows included, is both shown and serialized.
                    fenpeiJson = gson1.toJson(fenPeiDiQuListBeans);
                    fenPeiDishiHeZuoSheListAdapter.setNewData(fenPeiDiQuListBeans);
                    rv_fenpei.setAdapter(fenPeiDishiHeZuoSheListAdapter);
                    setData(data);
                    break;
                // For type 5 the returned JSON is a list of vehicle rows. The adapter shows just
                // those, while the payload is converted below.
                case 5:
                    Gson gson = new Gson();
                    List<XJCheListBean> xjCheListBeans = gson.fromJson(fenpeiJson, new TypeToken<List<XJCheListBean>>() {
                    }.getType());
                    fenPeiDanCheListAdapter.setNewData(xjCheListBeans);
                    rv_fenpei.setAdapter(fenPeiDanCheListAdapter);
                    List<FenPeiDiQuListBean> fenPeiDiQuListBeans1 = new ArrayList<>();
                    //如果只有增加新的车辆 需要主动添加
                    for (int i = 0; i < xjCheListBeans.size(); i++) {
                        XJCheListBean xjCheListBean = xjCheListBeans.get(i);
                        // Each vehicle becomes a payload row with the vehicle id in the area slot
                        // and its allocated area as text. Its id stays -1 unless an old detail's
                        // area equals that vehicle id.
                        FenPeiDiQuListBean blockInfo = new FenPeiDiQuListBean(xjCheListBean.getId(), xjCheListBean.getFenPeiMianji() + "", -1L);
                        if (jiHuaRenWuXiangQingBeans != null) {
                            for (int j = 0; j < jiHuaRenWuXiangQingBeans.size(); j++) {
                                if (xjCheListBean.getId().equals(jiHuaRenWuXiangQingBeans.get(j).getArea())) {
                                    blockInfo.setId(jiHuaRenWuXiangQingBeans.get(j).getId());
                                }
                            }
                        }
                        fenPeiDiQuListBeans1.add(blockInfo);
                    }
                    // Same zero-filling as for types 1 to 4: old details with no matching vehicle
                    // are appended with "0".
                    if (jiHuaRenWuXiangQingBeans != null) {
                        boolean isHave = false;
                        for (int j = 0; j < jiHuaRenWuXiangQingBeans.size(); j++) {
                            isHave = false;
                            for (int i = 0; i < fenPeiDiQuListBeans1.size(); i++) {
                                if (fenPeiDiQuListBeans1.get(i).getArea().equals(jiHuaRenWuXiangQingBeans.get(j).getArea())) {
                                    isHave = true;
                                }
                            }
                            if (!isHave) {
                                //add
                                FenPeiDiQuListBean listBean = new FenPeiDiQuListBean(jiHuaRenWuXiangQingBeans.get(j).getArea(), "0", jiHuaRenWuXiangQingBeans.get(j).getId());
                                fenPeiDiQuListBeans1.add(listBean);
                            }
                        }
                    }
                    // The vehicle list itself is not sent; only the converted rows go into
                    // fenpeiJson.
                    fenpeiJson = gson.toJson(fenPeiDiQuListBeans1);
                    setData(data);
                    break;
            }
        }
    }

    /**
     * "mianjiAll" is the allocated total and must parse as an int.
     */
    private void setData(Intent data) {
        String mianjiAll = data.getStringExtra("mianjiAll");
        // A zero total puts "0" in the field, unlocks it and shows the allocation button again.
        // selectPostion and fenpeiJson keep the values just set.
        if (Integer.parseInt(mianjiAll) == 0) {
            et_renwu_zongmianji.setText(mianjiAll);
            et_renwu_zongmianji.setEnabled(true);
            et_renwu_zongmianji.setFocusable(true);
            iv_delete.setVisibility(View.GONE);
            tv_fenpei.setVisibility(View.VISIBLE);
            rv_fenpei.setVisibility(View.GONE);
        } else {
            et_renwu_zongmianji.setText(mianjiAll);
            et_renwu_zongmianji.setEnabled(false);
            et_renwu_zongmianji.setFocusable(false);
            iv_delete.setVisibility(View.VISIBLE);
            tv_fenpei.setVisibility(View.GONE);
            rv_fenpei.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Last Calendar read by getDate. The three fields below are the date pickers' initial year,
     * month and day.
     */
    private Calendar cal;
    private int mYear;
    private int mMonth;
    private int mDay;

    //today's date, used as the date pickers' initial value
    private void getDate() {
        cal = Calendar.getInstance();
        mYear = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, which is also what DatePickerDialog expects, so mMonth is
        // passed through unchanged.
        mMonth = cal.get(Calendar.MONTH);
        mDay = cal.get(Calendar.DAY_OF_MONTH);
    }

}
