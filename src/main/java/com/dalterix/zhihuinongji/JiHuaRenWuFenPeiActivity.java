/*
 * Lets the user pick how a task is split (no split, among areas or cooperatives from the server,
 * or among individual vehicles) and returns that split to the calling screen. onCreate builds the
 * title bar and list, reads the user's level from preferences, then starts one server request that
 * fills three shared lists. Turning the picker wheel records the chosen label and numeric code in
 * fields and binds the matching adapter and list to the RecyclerView. The select-all box and the
 * "完成" button both branch on that recorded label, so they act on whichever adapter the last wheel
 * change bound. "完成" sums the selected areas and returns JSON, the total and the code through
 * setResult.
 */
package com.dalterix.zhihuinongji;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.OptionPicker;

import com.bean.FenPeiDiQuListBean;
import com.bean.XJCheListBean;
import com.example.dalterix.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.torrolor.other.ScreenUtils;
import com.dalterix.adapter.FenPeiDanCheListAdapter;
import com.dalterix.adapter.FenPeiDishiHeZuoSheListAdapter;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields selectItem and selectPostion are written only by the picker listeners and read by the
 * done button and the select-all box, so the label and the code must always be changed together.
 */
public class JiHuaRenWuFenPeiActivity extends BaseActivity {
    private RecyclerView rv_fenpei;
    /**
     * Codes returned as "fenpeiType": 0 none, 1 乡镇, 2 合作社, 3 市, 4 县, 5 农机.
     */
    private int selectPostion = 0;//记录选择的分配状态
    /**
     * Starts as "不分配", so pressing done before touching the picker returns empty JSON, total "0"
     * and type 0.
     */
    private String selectItem = "不分配";//记录选择的分配名称
    private FenPeiDishiHeZuoSheListAdapter fenPeiDishiHeZuoSheListAdapter;
    private FenPeiDanCheListAdapter fenPeiDanCheListAdapter;
    /**
     * Filled in initView from preferences and read only by showPicker; an empty or unmatched value
     * leaves "不分配" as the only option.
     */
    private String xzjb = "";//当前用户行政级别
    /**
     * Set from the response's "xjds" array; stays null if the request fails or the key is missing,
     * and is shared by the 乡镇, 市 and 县 choices.
     */
    private List<FenPeiDiQuListBean> mXjdsListBean;
    /**
     * One entry per key of the response's "xjche" object, each created with area "0" and -1L.
     */
    private List<FenPeiDiQuListBean> mFenPeiDiQuListBean;
    /**
     * Vehicles from every array under "xjche", flattened into one list, so which key a vehicle
     * came from is not kept here.
     */
    private List<XJCheListBean> mXjCheListBeans;
    private CheckBox checkbox_quanxuan;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_jihuarenwu_fenpei);
        // The title listeners use the adapters only when clicked, which happens after initView has
        // created them.
        initTile();
        initView();
        // Runs once per activity creation; until the response arrives the lists are empty (or null
        // for xjds) and the picker can still bind them.
        getDatas();
    }

    private void initTile() {
        TextView biaoti_title = (TextView) findViewById(R.id.biaoti_title);
        biaoti_title.setText("分配任务");
        TextView biaoti_title_right = (TextView) findViewById(R.id.biaoti_title_right);
        biaoti_title_right.setText("完成");
        ImageView biaoti_title_back = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        biaoti_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JiHuaRenWuFenPeiActivity.this.onBackPressed();
            }
        });
        biaoti_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                String json="";
                long mianjiAll = 0;
                // The four area cases are the same: each reads the selection of the shared area
                // adapter, sums plan_area and serialises that list; only 农机 reads the vehicle
                // adapter.
                switch (selectItem) {
                    case "不分配":
                        //不分配
                         json="";
                         mianjiAll = 0;
                        break;
                    case "市":
                        //市分配
                        List<FenPeiDiQuListBean> selectList = fenPeiDishiHeZuoSheListAdapter.getSelectList();
                        for (int i = 0;i<selectList.size();i++){
                            // plan_area is a string parsed as a whole number, e.g. "100" and "250"
                            // give mianjiAll 350; a blank or decimal value such as "12.5" throws
                            // NumberFormatException.
                            long plan_area = Long.parseLong(selectList.get(i).getPlan_area());
                            mianjiAll+=plan_area;
                        }
                        json= new Gson().toJson(selectList);
                        break;
                    case "县":
                        //县分配
                        List<FenPeiDiQuListBean> SelectList = fenPeiDishiHeZuoSheListAdapter.getSelectList();
                        for (int i = 0;i<SelectList.size();i++){
                            long plan_area = Long.parseLong(SelectList.get(i).getPlan_area());
                            mianjiAll+=plan_area;
                        }
                        json= new Gson().toJson(SelectList);
                        break;
                    case "乡镇":
                        //乡镇分配
                        List<FenPeiDiQuListBean> XZSelectList = fenPeiDishiHeZuoSheListAdapter.getSelectList();
                        for (int i = 0;i<XZSelectList.size();i++){
                            long plan_area = Long.parseLong(XZSelectList.get(i).getPlan_area());
                            mianjiAll+=plan_area;
                        }
                        json= new Gson().toJson(XZSelectList);
                        break;

                    case "合作社":
                        //合作社分配
                        List<FenPeiDiQuListBean> HZSSelectList = fenPeiDishiHeZuoSheListAdapter.getSelectList();
                        for (int i = 0;i<HZSSelectList.size();i++){
                            long plan_area = Long.parseLong(HZSSelectList.get(i).getPlan_area());
                            mianjiAll+=plan_area;
                        }
                        json= new Gson().toJson(HZSSelectList);
                        break;
                    case "农机":
                        //农机分配，选择的是车辆
                        List<XJCheListBean> cheselectList = fenPeiDanCheListAdapter.getSelectList();
                        for (int i = 0;i<cheselectList.size();i++){
                            // Each vehicle's assigned area is an int, added to the long total.
                            int plan_area = cheselectList.get(i).getFenPeiMianji();
                            mianjiAll+=plan_area;
                        }
                        json=new Gson().toJson(cheselectList);//把集合转json数据
                        break;
                }
                // "不分配" always finishes; any other choice finishes only with a nonzero total, so
                // selecting nothing (total 0) keeps the screen open with a toast.
                if (selectItem.equals("不分配")|| mianjiAll!=0){
                    intent.putExtra("fenpeiJson", json);
                    // Sent as a string, e.g. 350 becomes "350".
                    intent.putExtra("mianjiAll", mianjiAll+"");
                    intent.putExtra("fenpeiType", selectPostion);
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    Toast.makeText(JiHuaRenWuFenPeiActivity.this,"请分配具体面积",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void initView() {
        //实例化
        checkbox_quanxuan = (CheckBox) findViewById(R.id.checkbox_quanxuan);
        //全选监听和按钮
        checkbox_quanxuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the box's checked state to the adapter bound for the current choice;
                // under "不分配" the box does nothing.
                switch (selectItem) {
                    case "不分配":
                        //不分配
                        break;
                    case "市":
                        //市分配
                        fenPeiDishiHeZuoSheListAdapter.setAllSelect(checkbox_quanxuan.isChecked());
                        break;
                    case "县":
                        //县分配
                        fenPeiDishiHeZuoSheListAdapter.setAllSelect(checkbox_quanxuan.isChecked());
                        break;
                    case "乡镇":
                        fenPeiDishiHeZuoSheListAdapter.setAllSelect(checkbox_quanxuan.isChecked());
                        //乡镇分配
                        break;
                    case "合作社":
                        fenPeiDishiHeZuoSheListAdapter.setAllSelect(checkbox_quanxuan.isChecked());
                        //合作社分配
                        break;
                    case "农机":
                        fenPeiDanCheListAdapter.setAllSelect(checkbox_quanxuan.isChecked());
                        //农机分配，选择的是车辆
                        break;
                }
            }
        });
        //列表初始化后续加载数据
        rv_fenpei = (RecyclerView) findViewById(R.id.rv_fenpei);
        // The adapter is attached later, each time the picker wheel changes.
        rv_fenpei.setLayoutManager(new LinearLayoutManager(this));
        //新建分配按钮和点击事件
        TextView tv_xinjianfenpei = (TextView) findViewById(R.id.tv_xinjianfenpei);
        tv_xinjianfenpei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker();
            }
        });
        //实例化选择地区RecyclerView的Adapter
        fenPeiDishiHeZuoSheListAdapter = new FenPeiDishiHeZuoSheListAdapter(true);
        //实例化选择农机车辆RecyclerView的Adapter
        fenPeiDanCheListAdapter = new FenPeiDanCheListAdapter(true);

        SharedPreferences quanxian_pref = getSharedPreferences("quanxian_xshgms", MODE_PRIVATE);
        // The level string decides which split options showPicker offers.
        xzjb = quanxian_pref.getString("xzjb", "");
    }

    /**
     * Darkens the screen, then shows a centred dialog for entering acres whose area field reopens
     * the picker.
     */
    private void showFenPeiDialog() {
        //调用全局的亮度方法
        setScreenBgDarken();
        //用于填充弹出框的
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_jihuarenwu_fenpei, null, false);
        //弹出框
        final AlertDialog create = new AlertDialog.Builder(this).setView(inflate).create();
        Button btn_quit, btn_ok;
        TextView tv_diqu;
        final EditText et_mushu;
        btn_quit = (Button) inflate.findViewById(R.id.btn_quit);
        btn_ok = (Button) inflate.findViewById(R.id.btn_ok);
        tv_diqu = (TextView) inflate.findViewById(R.id.tv_diqu);
        et_mushu = (EditText) inflate.findViewById(R.id.et_mushu);

        tv_diqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker();
            }
        });

        // Each dismissal path calls setScreenBgLight to undo the darkening done at the start of
        // this method.
        btn_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create.dismiss();
                setScreenBgLight();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checks that the acres text is not blank after trimming; otherwise the
                // dialog stays open with a toast.
                if (!TextUtils.isEmpty(et_mushu.getText().toString().trim())) {
                    //提交,或者有其它判断先在这里操作
                    create.dismiss();
                    setScreenBgLight();
                } else {
                    Toast.makeText(JiHuaRenWuFenPeiActivity.this, "分配亩数不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //设置点击外部不消失
        create.setCancelable(false);
        create.show();
        // Window size and gravity are set after show(), once the dialog window exists.
        create.getWindow().getAttributes().gravity = Gravity.CENTER;
        //获取屏幕宽度，然后乘以4/5
        int screenWidth = ScreenUtils.getScreenWidth(this) / 5 * 4;
        create.getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void getDatas() {
        // Fresh lists on each call, so entries are not duplicated if this runs again.
        mXjCheListBeans = new ArrayList<>();
        mFenPeiDiQuListBean = new ArrayList<>();
        //加载页面
        LoadingUtil.show(this);
        SharedPreferences fuwuqi_pref = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
        String baseUrl = fuwuqi_pref.getString("fuwuqi_url", null);

        SharedPreferences mokuai_pref = getSharedPreferences("mokuai", MODE_PRIVATE);
        String type = mokuai_pref.getString("mokuai", "shensong");

        SharedPreferences useid_pref = getSharedPreferences("userid", MODE_PRIVATE);
        String userId = useid_pref.getString("userid", "");


        // The request carries the user id and module type read from preferences; the module
        // defaults to "shensong".
        String url = baseUrl + PublicClass.RenWuJiHuaMList + "&u=" + userId + "&type=" + type;
        OkGoUtils.normalRequestGet(url, this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                // The loader is hidden first on both success and error, so it never stays on
                // screen after a reply.
                LoadingUtil.hide();
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // optString returns "" when "ztm" is absent, so a missing status is treated as
                    // failure.
                    if (jsonObject.optString("ztm").equals("0")) {
                        if (jsonObject.has("xjche")) {
                            JSONObject xjcheObject = jsonObject.getJSONObject("xjche");
                            // Each key adds one area entry, and the elements of its array are
                            // parsed one by one into vehicle beans.
                            Iterator<String> keys = xjcheObject.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                FenPeiDiQuListBean xjCheBean = new FenPeiDiQuListBean(key,"0",-1L);
                                mFenPeiDiQuListBean.add(xjCheBean);
                                // If one key's value is not an array, its area entry is still kept
                                // and the loop moves on to the next key.
                                try {
                                    JSONArray jsonArray = xjcheObject.getJSONArray(key);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Object json = jsonArray.get(i);
                                        XJCheListBean xjCheListBean = new Gson().fromJson(json.toString(), XJCheListBean.class);
                                        mXjCheListBeans.add(xjCheListBean);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (jsonObject.has("xjds")) {
                            // The whole "xjds" array is parsed in one step through a Gson
                            // TypeToken for a typed list.
                            mXjdsListBean = new Gson().fromJson(jsonObject.getString("xjds"), new TypeToken<List<FenPeiDiQuListBean>>() {
                            }.getType());
                        }
                    } else {
                        Toast.makeText(JiHuaRenWuFenPeiActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(JiHuaRenWuFenPeiActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hide();
                Toast.makeText(JiHuaRenWuFenPeiActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });

    }


    private void showPicker() {
        // "不分配" is always first; more options are added by level, e.g. level "县" gives 不分配, 乡镇,
        // 合作社, 农机.
        final List<String> data = new ArrayList<>();
        data.add("不分配");
        switch (xzjb) {
            case "省":
                data.add("市");
                break;
            case "市":
                data.add("县");
                break;
            case "县":
                data.add("乡镇");
                data.add("合作社");
                data.add("农机");
                break;
            case "乡镇":
                data.add("合作社");
                data.add("农机");
                break;
            case "合作社":
                data.add("农机");
                break;
        }
        OptionPicker picker = new OptionPicker(this, data);
        picker.setCanceledOnTouchOutside(true);
        picker.setTitleTextColor(getResources().getColor(R.color.title_luse));
        picker.setDividerColor(getResources().getColor(R.color.title_luse));
        picker.setSubmitTextColor(getResources().getColor(R.color.title_luse));
        picker.setCancelTextColor(getResources().getColor(R.color.title_luse));
        picker.setDividerColor(getResources().getColor(R.color.title_luse));
        picker.setPressedTextColor(getResources().getColor(R.color.title_luse));
        picker.setTopLineColor(getResources().getColor(R.color.title_luse));

        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                // Confirming handles only "不分配"; the other choices are applied by the wheel
                // listener below.
                if (item.equals("不分配")) {
                    selectPostion = 0;
                    fenPeiDishiHeZuoSheListAdapter.setNewData(new ArrayList<FenPeiDiQuListBean>());
                    rv_fenpei.setAdapter(fenPeiDishiHeZuoSheListAdapter);
                }
            }
        });
        picker.setOnWheelListener(new OptionPicker.OnWheelListener() {

            @Override
            public void onWheeled(int index, String item) {

                Log.e("========", "" + item);

                // Runs on every wheel step, so the recorded choice follows the wheel even if the
                // picker is then dismissed without confirming.
                selectItem = item;
                switch (item) {
                    case "不分配":
                        //不分配
                        selectPostion = 0;
                        // An empty list clears whatever the previous choice displayed.
                        fenPeiDishiHeZuoSheListAdapter.setNewData(new ArrayList<FenPeiDiQuListBean>());
                        rv_fenpei.setAdapter(fenPeiDishiHeZuoSheListAdapter);
                        break;

                    case "乡镇":
                        //乡镇
                        selectPostion = 1;
                        // 乡镇, 市 and 县 all show the same xjds list and differ only in the code
                        // returned.
                        xjdsSetData();
                        break;
                    case "市":
                        //市
                        selectPostion = 3;
                        xjdsSetData();
                        break;

                    case "县":
                        //县
                        selectPostion = 4;
                        xjdsSetData();
                        break;

                    case "合作社":
                        //合作社
                        selectPostion = 2;
                        // 合作社 shows the entries built from the "xjche" keys through the area
                        // adapter.
                        fenPeiDishiHeZuoSheListAdapter.setNewData(mFenPeiDiQuListBean);
                        rv_fenpei.setAdapter(fenPeiDishiHeZuoSheListAdapter);
                        break;

                    case "农机":
                        //农机
                        selectPostion = 5;
                        // 农机 is the only choice that binds the vehicle adapter, matching the done
                        // button's reading of that adapter.
                        fenPeiDanCheListAdapter.setNewData(mXjCheListBeans);
                        rv_fenpei.setAdapter(fenPeiDanCheListAdapter);
                        break;
                }
            }
        });

        picker.show();
    }

    /**
     * 显示xjds的地区数据（乡镇，市，县）
     */
    private void xjdsSetData() {
        // Binding again after setting the data makes the area adapter replace the vehicle adapter
        // if that was shown before.
        fenPeiDishiHeZuoSheListAdapter.setNewData(mXjdsListBean);
        rv_fenpei.setAdapter(fenPeiDishiHeZuoSheListAdapter);
    }
}
