/*
 * Screen for one vehicle's field-plot records. The user picks an entry time and an exit time, then
 * queries, recalculates, edits, deletes or reports on plots through HTTP form requests. onCreate
 * reads the vehicle id, imei and other extras from the launching intent. initView binds the views
 * and routes the buttons to onClick, and initRv prepares the list adapter and the date defaults.
 * Every request reads the server base URL from shared preferences, shows LoadingUtil first and
 * hides it in its callback according to the reply's ztm field; a successful recalculation, edit or
 * delete calls getDatas again so the list matches the server.
 */
package com.dalterix.appyanshi;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dalterix.R;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.ScreenUtils;
import com.dalterix.appyanshi.adapter.AppYanShiListAdapter;
import com.dalterix.appyanshi.bean.AppYanShiResBean;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.util.DateUtils;

import java.math.BigDecimal;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks: tv_starttime, tv_endtime and the five action buttons all reach onClick.
 * The back arrow, the drawer title and the list item buttons use listeners of their own.
 */
public class AppYanShiActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Show the chosen entry and exit times as yyyy-MM-dd HH:mm:ss. Until a pick is made they hold
     * the text 点击选择, which onClick treats as no time chosen.
     */
    private TextView tv_starttime, tv_endtime;
    /**
     * Request values shared by the calls below. They start as empty strings. mVid, mLikuan,
     * mLitype, mModule and mImei are then replaced by intent extras, which are null when an extra
     * is missing. mStTime and mEtTime are set only by the picker callbacks, at the same moment as
     * the matching TextView.
     */
    private String mVid = "", mStTime = "", mEtTime = "", mImei = "", mLikuan = "", mLitype = "", mModule = "";
    /**
     * Snapshot taken once in initRv. Its hour and minute seed every time picker, so the pickers
     * open on the creation time rather than on the last selection.
     */
    private Calendar calendar;
    /**
     * Date defaults for the date pickers. The month is zero-based, as Calendar.MONTH and
     * DatePickerDialog both use.
     */
    private int mYear, mMonth, mDay;
    /**
     * Target depth text. The recalculate and daily-report buttons require it, and it is sent
     * trimmed as lideep.
     */
    private EditText et_dabiaoshendu;
    /**
     * Empty-state view, made visible by getDatas when the reply has no plot data.
     */
    private LinearLayout ll_zanwushuju;
    private ImageView biaoti_titleblack_image;
    private TextView biaoti_title;
    private TextView biaoti_title_right;
    /**
     * Plot list. Its adapter is created once in initRv and reused by getDatas through
     * getAdapter().
     */
    private RecyclerView rv_data;
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before setContentView adds content, because window
        // features cannot be requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appyanshi);
        // Registers this activity in the static list held by CloseActivityClass.
        CloseActivityClass.activityList.add(this);

        // Views are bound before the extras below are read. That order is fine because those
        // extras are only used later, from click handlers.
        initView();
        mVid = getIntent().getStringExtra("vid");
        mLikuan = getIntent().getStringExtra("likuan");
        mLitype = getIntent().getStringExtra("litype");
        mModule = getIntent().getStringExtra("module");
    }

    /**
     * Reads the imei extra for display, binds every view field and attaches the listeners. It must
     * run before any click can reach onClick, since the handlers use the fields it assigns.
     */
    private void initView() {
        mImei = getIntent().getStringExtra("imei");
        TextView tv_shebeihao = (TextView) findViewById(R.id.tv_shebeihao);
        tv_shebeihao.setText(mImei);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // A transparent scrim leaves the content undimmed while the drawer is open.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        tv_starttime = (TextView) findViewById(R.id.tv_starttime);
        tv_endtime = (TextView) findViewById(R.id.tv_endtime);
        tv_starttime.setOnClickListener(this);
        tv_endtime.setOnClickListener(this);
        et_dabiaoshendu = (EditText) findViewById(R.id.et_dabiaoshendu);
        ll_zanwushuju = (LinearLayout) findViewById(R.id.ll_zanwushuju);
        biaoti_titleblack_image = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        biaoti_title = (TextView) findViewById(R.id.biaoti_title);
        biaoti_title_right = (TextView) findViewById(R.id.biaoti_title_right);
        rv_data = (RecyclerView) findViewById(R.id.rv_data);

        // The title-bar arrow behaves like the system back action.
        biaoti_titleblack_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppYanShiActivity.this.onBackPressed();
            }
        });

        // The right-hand title text opens the drawer at the END edge.
        biaoti_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(Gravity.END);
            }
        });

        // The five action buttons share the activity's onClick and are told apart there by view
        // id.
        findViewById(R.id.btn_chaxundikuai).setOnClickListener(this);
        findViewById(R.id.btn_fusuandikuai).setOnClickListener(this);
        findViewById(R.id.btn_qiangzhishuchu).setOnClickListener(this);
        findViewById(R.id.btn_ribaobiao).setOnClickListener(this);
        findViewById(R.id.btn_chongfubaobiao).setOnClickListener(this);

        initRv();
    }

    /**
     * Sets up the vertical list with a divider drawable between rows. It creates the single
     * adapter, whose item buttons open the edit or delete dialogs, and it records the date
     * defaults used by the pickers.
     */
    private void initRv() {
        rv_data.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.rv_divider_trans));
        rv_data.addItemDecoration(decoration);

        AppYanShiListAdapter adapter = new AppYanShiListAdapter();
        rv_data.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, which getDatas replaces as a whole
                // through setNewData.
                AppYanShiResBean.DataDTO item = (AppYanShiResBean.DataDTO) adapter.getData().get(position);
                if (view.getId() == R.id.item_xiugai) {
                    // The area is rounded half-up to two decimals for editing, so 7.8 becomes 7.80
                    // and 3.14159 becomes 3.14. The repeat ratio is passed on as getDup_area
                    // returns it.
                    showXiuGaiDialog(item, new BigDecimal(item.getArea()).setScale(2, BigDecimal.ROUND_HALF_UP).toString(), item.getDup_area());

                } else if (view.getId() == R.id.item_shanchu) {
                    // Deleting goes through a confirmation dialog first.
                    twoTiShiDialog(item);
                }
            }
        });

        // Taken once when the screen is built; later picks do not update these defaults.
        calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);

    }

    /**
     * 地块列表的修改弹出框
     *
     * @param data 地块数据
     */
    private void showXiuGaiDialog(AppYanShiResBean.DataDTO data, String zuoyemianji, String chongfubili) {
        // Dims the screen behind the dialog. Both closing paths below call setScreenBgLight to
        // undo it. The dialog is not cancelable, so back or an outside tap cannot close it and
        // skip that restore.
        setScreenBgDarken();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_app_yanshi_edit, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        Button btn_quit = view.findViewById(R.id.btn_quit);
        Button btn_ok = view.findViewById(R.id.btn_ok);
        TextView tv_biaoti = view.findViewById(R.id.tv_biaoti);
        EditText et_zuoyemianji = view.findViewById(R.id.et_zuoyemianji);
        EditText et_chongfubili = view.findViewById(R.id.et_chongfubili);
        //去除    亩     这个字符
        et_zuoyemianji.setText(zuoyemianji.replace("亩", ""));
        et_chongfubili.setText(chongfubili);
        tv_biaoti.setText("修改数值");
        //退出
        btn_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                setScreenBgLight();
            }
        });
        //保存
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-blank after trimming. A blank field shows a toast and
                // returns, leaving the dialog open for correction.
                if (TextUtils.isEmpty(et_zuoyemianji.getText().toString().trim())) {
                    Toast.makeText(AppYanShiActivity.this, "作业面积不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_chongfubili.getText().toString().trim())) {
                    Toast.makeText(AppYanShiActivity.this, "重复比例不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Valid input closes the dialog and restores the background before the request
                // starts.
                dialog.dismiss();
                setScreenBgLight();

                // The trimmed values are sent, and the record's other fields come from the
                // original item.
                xiugaiDiKuai(et_zuoyemianji.getText().toString().trim(), et_chongfubili.getText().toString().trim(), data);
            }
        });
        // Not cancelable, which keeps the darken and light calls paired.
        dialog.setCancelable(false);
        dialog.show();

        // The layout is adjusted after show(). The width is 80 percent of the screen, computed in
        // integer steps: a 1080-pixel width gives 1080 / 5 * 4 = 864. The height wraps the
        // content.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 二次确认删除
     *
     * @param itemData 要删除的地块数据
     */
    private void twoTiShiDialog(AppYanShiResBean.DataDTO itemData) {
        // Not cancelable, so the user must press a button. Delete sends the item's own start and
        // end times, the screen's vehicle id and the item id.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("二次确认，真的要删除?");
        builder.setCancelable(false);
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteDiKuai(itemData.getSt(), itemData.getEt(), mVid, itemData.getId());
            }
        });
        // The cancel handler adds nothing, because pressing a dialog button closes the dialog by
        // itself.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 查询地块
     */
    private void getDatas() {
        // The loader is shown here and hidden in every callback branch: hide on success, hideFaild
        // otherwise.
        LoadingUtil.show(this);
        String fuwuqi_url = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE).getString("fuwuqi_url", null);
        final String userid = getSharedPreferences("userid", MODE_PRIVATE).getString("userid", "");
        // The stored base URL is used as a prefix. This endpoint also serves delete and edit, and
        // the t parameter selects which one runs.
        final String UTL = fuwuqi_url + "zhxs/jianKongZhongXin/ReportAreaDeep.do";

        HttpParams params = new HttpParams();
        // Fixed filter flags for the plot query. Only vid and the bt/et window change from call to
        // call.
        params.put("t", "dikuai", new boolean[0]);
        params.put("m", "all", new boolean[0]);
        params.put("liType", "", new boolean[0]);
        params.put("type", "-1", new boolean[0]);
        params.put("cf", "0", new boolean[0]);
        params.put("sc", "0", new boolean[0]);
        params.put("bk", "0", new boolean[0]);
        params.put("dk", "1", new boolean[0]);
        params.put("dup", "0", new boolean[0]);
        params.put("check", "0", new boolean[0]);
        params.put("isdel", "0", new boolean[0]);
        params.put("debug", "0", new boolean[0]);
        params.put("tjfs", "1", new boolean[0]);
        params.put("zhijian", "1", new boolean[0]);
        params.put("sheng", "no", new boolean[0]);
        params.put("shi", "no", new boolean[0]);
        params.put("xian", "no", new boolean[0]);
        params.put("xiang", "no", new boolean[0]);
        params.put("cun", "no", new boolean[0]);
        params.put("hezuoshe", "no", new boolean[0]);
        params.put("region", "no", new boolean[0]);
        params.put("vid", mVid, new boolean[0]);
        // bt and et come from the picker fields, which is why onClick checks that both times are
        // chosen before calling here.
        params.put("bt", mStTime, new boolean[0]);
        params.put("et", mEtTime, new boolean[0]);
        params.put("u", "YOUR_U_KEY", new boolean[0]);
        // Form-data request through OkGoUtils, with the results delivered to the listener below.
        OkGoUtils.normalRequestNoTokenFromData(UTL, this, params, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e("====", response.body());
                try {
                    JSONObject object = new JSONObject(response.body());
                    // optInt returns 0 when ztm is missing or not numeric, so such a body takes
                    // the success branch. Any other value is shown as a failure carrying the
                    // reply's msg.
                    int ztm = object.optInt("ztm");
                    if (ztm == 0) {
                        // The loader is hidden before parsing, so a Gson failure below shows up
                        // only as a toast.
                        LoadingUtil.hide();
                        try {
                            AppYanShiResBean bean = new Gson().fromJson(response.body(), AppYanShiResBean.class);
                            // A null or empty data list shows the empty-state view. In either case
                            // the adapter then receives the new list, replacing the old rows.
                            if (bean.getData() == null || bean.getData().size() == 0) {
                                ll_zanwushuju.setVisibility(View.VISIBLE);
                            } else {
                                ll_zanwushuju.setVisibility(View.GONE);
                            }
                            AppYanShiListAdapter adapter = (AppYanShiListAdapter) rv_data.getAdapter();
                            adapter.setNewData(bean.getData());
                        } catch (Exception e) {
                            Toast.makeText(AppYanShiActivity.this, "解析数据错误", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        LoadingUtil.hideFaild(object.optString("msg"));
                    }
                } catch (JSONException e) {
                    // Reached when the body is not a JSON object.
                    LoadingUtil.hideFaild("JSON解析错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hideFaild("请求失败");
            }
        });

    }

    /**
     * 复算地块
     *
     * @param bt          开始时间
     * @param et          结束时间
     * @param dabiaoshendu 达标深度
     */
    private void fuSuanDiKuai(String bt, String et, String dabiaoshendu) {
        // Recalculates plots for the imei over the given window at the given depth. On success it
        // reloads the list through getDatas.
        LoadingUtil.show(this);
        String fuwuqi_url = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE).getString("fuwuqi_url", null);
        final String userid = getSharedPreferences("userid", MODE_PRIVATE).getString("userid", "");
        final String UTL = fuwuqi_url + "zhxs/jianKongZhongXin/ReCountDeepAreaZone.do";

        HttpParams params = new HttpParams();
        params.put("m", "recount", new boolean[0]);
        params.put("cmd", "recount_vhcid", new boolean[0]);
        params.put("imei", mImei, new boolean[0]);
        params.put("st", bt, new boolean[0]);
        // The start time is sent under both st and bt.
        params.put("bt", bt, new boolean[0]);
        params.put("et", et, new boolean[0]);
        params.put("lideep", dabiaoshendu, new boolean[0]);
        params.put("yilou", "0", new boolean[0]);
        params.put("dataSrc", "0", new boolean[0]);
        params.put("debug", "off", new boolean[0]);
        params.put("u", "YOUR_U_KEY", new boolean[0]);
        OkGoUtils.normalRequestNoTokenFromData(UTL, this, params, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e("====", response.body());
                try {
                    JSONObject object = new JSONObject(response.body());
                    int ztm = object.optInt("ztm");
                    if (ztm == 0) {
                        // Success hides the loader with a message, and getDatas then shows the
                        // loader again for the reload.
                        LoadingUtil.hideSuccess("复算成功");
                        getDatas();
                    } else {
                        LoadingUtil.hideFaild(object.optString("msg"));
                    }
                } catch (JSONException e) {
                    LoadingUtil.hideFaild("复算失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hideFaild("复算失败");
            }
        });

    }

    /**
     * 删除地块
     *
     * @param bt 开始时间
     * @param et 结束时间
     */
    private void deleteDiKuai(String bt, String et, String vid, String dikuaiId) {
        // Deletes one plot by id within that plot's own time window, then reloads the list on
        // success.
        LoadingUtil.show(this);
        String fuwuqi_url = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE).getString("fuwuqi_url", null);
        final String userid = getSharedPreferences("userid", MODE_PRIVATE).getString("userid", "");
        final String UTL = fuwuqi_url + "zhxs/jianKongZhongXin/ReportAreaDeep.do";

        HttpParams params = new HttpParams();
        params.put("t", "del", new boolean[0]);
        params.put("m", "all", new boolean[0]);
        params.put("st", bt, new boolean[0]);
        params.put("et", et, new boolean[0]);
        // dikuais carries a single id here.
        params.put("dikuais", dikuaiId, new boolean[0]);
        params.put("vid", vid, new boolean[0]);
        params.put("u", "YOUR_U_KEY", new boolean[0]);
        OkGoUtils.normalRequestNoTokenFromData(UTL, this, params, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e("====", response.body());
                try {
                    JSONObject object = new JSONObject(response.body());
                    int ztm = object.optInt("ztm");
                    if (ztm == 0) {
                        LoadingUtil.hideSuccess("删除成功");
                        // Reload so the deleted row disappears from the list.
                        getDatas();
                    } else {
                        LoadingUtil.hideFaild(object.optString("msg"));
                    }
                } catch (JSONException e) {
                    LoadingUtil.hideFaild("删除失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hideFaild("删除失败");
            }
        });
    }


    /**
     * 强制输出
     */
    private void qiangzhishuchu() {
        // Checks no chosen times or depth. It sends only the vehicle id, under the name id, and
        // does not refresh the list.
        LoadingUtil.show(this);
        String fuwuqi_url = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE).getString("fuwuqi_url", null);
        final String userid = getSharedPreferences("userid", MODE_PRIVATE).getString("userid", "");
        final String UTL = fuwuqi_url + "zhxs/jianKongZhongXin/outPutArea.do";

        HttpParams params = new HttpParams();
        params.put("m", "outPut", new boolean[0]);
        params.put("id", mVid, new boolean[0]);
        params.put("u", "YOUR_U_KEY", new boolean[0]);
        OkGoUtils.normalRequestNoTokenFromData(UTL, this, params, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e("====", response.body());
                try {
                    JSONObject object = new JSONObject(response.body());
                    int ztm = object.optInt("ztm");
                    if (ztm == 0) {
                        LoadingUtil.hideSuccess("强制输出完成");
                    } else {
                        LoadingUtil.hideFaild(object.optString("msg"));
                    }
                } catch (JSONException e) {
                    LoadingUtil.hideFaild("强制输出失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hideFaild("强制输出失败");
            }
        });
    }

    /**
     * 修改地块的作业面积和重复比例
     *
     * @param zuoyemianji 作业面积
     * @param chongfubili 重复比例
     */
    private void xiugaiDiKuai(String zuoyemianji, String chongfubili, AppYanShiResBean.DataDTO data) {
        // Sends one edited plot back as a single record. bt and et are the plot's own st and et,
        // not the screen's selected window.
        LoadingUtil.show(this);
        String fuwuqi_url = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE).getString("fuwuqi_url", null);
        final String userid = getSharedPreferences("userid", MODE_PRIVATE).getString("userid", "");
        final String UTL = fuwuqi_url + "zhxs/jianKongZhongXin/ReportAreaDeep.do";

        HttpParams params = new HttpParams();
        params.put("m", "all", new boolean[0]);
        params.put("t", "xiugaihegelv", new boolean[0]);
        params.put("bt", data.getSt(), new boolean[0]);
        params.put("et", data.getEt(), new boolean[0]);
        params.put("u", "YOUR_U_KEY", new boolean[0]);
        //这里不用json串，以","分隔字段，最后一位不以","结尾，以";"结尾
        params.put("dikuais", data.getId() + "," + data.getZone_pass_rate() + "," + zuoyemianji + "," + data.getDeep() + "," + data.getRegion() + "," + data.getPostion() + "," + data.getLine_count() + "," + data.getZone_deep2() + "," + chongfubili + "," + data.getModule() + "," + data.getLi_type() + "," + data.getP1() + "," + data.getP2() + "," + data.getArea_trace() + "," + data.getP3() + ";", new boolean[0]);
        OkGoUtils.normalRequestNoTokenFromData(UTL, this, params, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e("====", response.body());
                try {
                    JSONObject object = new JSONObject(response.body());
                    int ztm = object.optInt("ztm");
                    if (ztm == 0) {
                        LoadingUtil.hideSuccess("修改成功");
                        // Reload so the edited area and ratio appear in the list.
                        getDatas();
                    } else {
                        LoadingUtil.hideFaild(object.optString("msg"));
                    }
                } catch (JSONException e) {
                    LoadingUtil.hideFaild("修改失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hideFaild("修改失败");
            }
        });
    }

    /**
     * 生成日报表
     *
     * @param dabiaoshendu 达标深度
     */
    private void ribaobiao(String dabiaoshendu) {
        // Builds the daily report for this vehicle and module over the selected window at the
        // entered depth. It reports only the outcome and does not reload the list.
        LoadingUtil.show(this);
        String fuwuqi_url = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE).getString("fuwuqi_url", null);
        final String userid = getSharedPreferences("userid", MODE_PRIVATE).getString("userid", "");
        final String UTL = fuwuqi_url + "zhxs/jianKongZhongXin/ReportAreaDeep.do";

        HttpParams params = new HttpParams();
        params.put("m", "recount", new boolean[0]);
        params.put("nsdid", "-1", new boolean[0]);
        params.put("module", mModule, new boolean[0]);
        params.put("imei", mImei, new boolean[0]);
        params.put("vhcid", mVid, new boolean[0]);
        // As in fuSuanDiKuai, the start time goes out as both st and bt. The vehicle id is sent
        // here as vhcid rather than vid.
        params.put("st", mStTime, new boolean[0]);
        params.put("bt", mStTime, new boolean[0]);
        params.put("et", mEtTime, new boolean[0]);
        params.put("lideep", dabiaoshendu, new boolean[0]);
        params.put("debug", "off", new boolean[0]);
        params.put("u", "YOUR_U_KEY", new boolean[0]);
        OkGoUtils.normalRequestNoTokenFromData(UTL, this, params, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e("====", response.body());
                try {
                    JSONObject object = new JSONObject(response.body());
                    int ztm = object.optInt("ztm");
                    if (ztm == 0) {
                        LoadingUtil.hideSuccess("生成日报表完成");
                    } else {
                        String msg = object.optString("msg");
                        // When the server gives no msg, the code is shown instead, so ztm 3 yields
                        // 生成失败：ztm=3.
                        if (TextUtils.isEmpty(msg)) {
                            LoadingUtil.hideFaild("生成失败：ztm=" + ztm);
                        } else {
                            LoadingUtil.hideFaild(msg);
                        }
                    }
                } catch (JSONException e) {
                    LoadingUtil.hideFaild("生成日报表失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hideFaild("生成日报表失败");
            }
        });
    }

    /**
     * 生成重复报表
     */
    private void chongfubaobiao() {
        // Requests the repeat-area report from the Test.do endpoint for the same vehicle, module
        // and window. Unlike the daily report, it needs no depth.
        LoadingUtil.show(this);
        String fuwuqi_url = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE).getString("fuwuqi_url", null);
        final String userid = getSharedPreferences("userid", MODE_PRIVATE).getString("userid", "");
        final String UTL = fuwuqi_url + "zhxs/jianKongZhongXin/Test.do";

        HttpParams params = new HttpParams();
        params.put("m", "dupAreaCount", new boolean[0]);
        params.put("nsdid", "-1", new boolean[0]);
        params.put("module", mModule, new boolean[0]);
        params.put("vhcid", mVid, new boolean[0]);
        params.put("st", mStTime, new boolean[0]);
        params.put("et", mEtTime, new boolean[0]);
        params.put("u", "YOUR_U_KEY", new boolean[0]);
        OkGoUtils.normalRequestNoTokenFromData(UTL, this, params, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e("====", response.body());
                try {
                    JSONObject object = new JSONObject(response.body());
                    int ztm = object.optInt("ztm");
                    if (ztm == 0) {
                        LoadingUtil.hideSuccess("生成重复报表完成");
                    } else {
                        String msg = object.optString("msg");
                        if (TextUtils.isEmpty(msg)) {
                            // Falls back to showing the raw ztm code when msg is empty, matching
                            // the daily report.
                            LoadingUtil.hideFaild("生成失败：ztm=" + ztm);
                        } else {
                            LoadingUtil.hideFaild(msg);
                        }
                    }
                } catch (JSONException e) {
                    LoadingUtil.hideFaild("生成重复报表失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hideFaild("生成重复报表失败");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A single switch covers the two time pickers and the five action buttons.
        switch (view.getId()) {
            case R.id.tv_starttime:
                // A date pick leads into a 24-hour time pick, and the start value changes only
                // after both. Cancelling either dialog leaves the previous start untouched.
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, final int year, final int monthOfYear, final int dayOfMonth) {
                        TimePickerDialog timePickerDialog = new TimePickerDialog(AppYanShiActivity.this, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                                String month = "";
                                String day = "";
                                String hour = "";
                                String mm = "";
                                // DatePicker months are zero-based, hence the +1. Each part is
                                // zero-padded to two digits so the text matches yyyy-MM-dd
                                // HH:mm:ss: month index 2 becomes 03, and hour 9 becomes 09.
                                if ((monthOfYear + 1) < 10) {
                                    month = "0" + (monthOfYear + 1);
                                } else {
                                    month = (monthOfYear + 1) + "";
                                }

                                if (dayOfMonth < 10) {
                                    day = "0" + dayOfMonth;
                                } else {
                                    day = dayOfMonth + "";
                                }

                                if (hourOfDay < 10) {
                                    hour = "0" + hourOfDay;
                                } else {
                                    hour = hourOfDay + "";
                                }

                                if (minute < 10) {
                                    mm = "0" + minute;
                                } else {
                                    mm = minute + "";
                                }
                                // Seconds are always 00.
                                String bastStartTime = year + "-" + month + "-" + day + " " + hour + ":" + mm + ":00";
                                // Despite its name, startTime holds the end time shown in
                                // tv_endtime. The range check runs only once an end time exists.
                                String startTime = tv_endtime.getText().toString();
                                if (!startTime.equals("点击选择")) {

                                    // Whole days between the end and the new start, truncated by
                                    // integer division of milliseconds by 86,400,000. A gap of 62
                                    // days and 1 hour gives 62 and is refused, while 61 days and
                                    // 23 hours gives 61 and is accepted.
                                    long xiangchazhi = (DateUtils.date2TimeStamp(startTime, "yyyy-MM-dd HH:mm:ss") - DateUtils.date2TimeStamp(bastStartTime, "yyyy-MM-dd HH:mm:ss")) / (1000 * 60 * 60 * 24);
                                    if (xiangchazhi >= 62) {
                                        Toast.makeText(AppYanShiActivity.this, "选择的时间段不能超过两个月", Toast.LENGTH_SHORT).show();
                                        // A refused pick returns before mStTime and the text
                                        // change, keeping the earlier value.
                                        return;
                                    }
                                }
                                // The field and the text are set together, which lets onClick test
                                // the text and send the field.
                                mStTime = bastStartTime;
                                tv_starttime.setText(bastStartTime);
                            }
                        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                        timePickerDialog.show();
                    }
                }, mYear, mMonth, mDay).show();
                break;

            case R.id.tv_endtime:
                // Mirrors the start picker, with the same formatting and the same 62-day limit,
                // measured from the start already chosen to the new end.
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, final int year, final int monthOfYear, final int dayOfMonth) {
                        TimePickerDialog timePickerDialog = new TimePickerDialog(AppYanShiActivity.this, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                                String month = "";
                                String day = "";
                                String hour = "";
                                String mm = "";
                                if ((monthOfYear + 1) < 10) {
                                    month = "0" + (monthOfYear + 1);
                                } else {
                                    month = (monthOfYear + 1) + "";
                                }

                                if (dayOfMonth < 10) {
                                    day = "0" + dayOfMonth;
                                } else {
                                    day = dayOfMonth + "";
                                }

                                if (hourOfDay < 10) {
                                    hour = "0" + hourOfDay;
                                } else {
                                    hour = hourOfDay + "";
                                }

                                if (minute < 10) {
                                    mm = "0" + minute;
                                } else {
                                    mm = minute + "";
                                }
                                String bastEndTime = year + "-" + month + "-" + day + " " + hour + ":" + mm + ":00";
                                String starttime = tv_starttime.getText().toString();

                                if (!starttime.equals("点击选择")) {
                                    // Here the count is the new end minus the shown start, in
                                    // whole days, truncated.
                                    long xiangchazhi = (DateUtils.date2TimeStamp(bastEndTime, "yyyy-MM-dd HH:mm:ss") - DateUtils.date2TimeStamp(starttime, "yyyy-MM-dd HH:mm:ss")) / (1000 * 60 * 60 * 24);
                                    if (xiangchazhi >= 62) {
                                        Toast.makeText(AppYanShiActivity.this, "选择的时间段不能超过两个月", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                // Set together with the text, as for the start time.
                                mEtTime = bastEndTime;
                                tv_endtime.setText(bastEndTime);
                            }
                        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                        timePickerDialog.show();
                    }
                }, mYear, mMonth, mDay).show();
                break;

            //查询地块
            case R.id.btn_chaxundikuai:
                // Both times must be chosen before querying, and 点击选择 marks a time not yet chosen.
                if ("点击选择".equals(tv_starttime.getText().toString())) {
                    Toast.makeText(this, "入地时间不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("点击选择".equals(tv_endtime.getText().toString())) {
                    Toast.makeText(this, "出地时间不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                getDatas();
                break;

            //复算地块
            case R.id.btn_fusuandikuai:
                if ("点击选择".equals(tv_starttime.getText().toString())) {
                    Toast.makeText(this, "入地时间不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("点击选择".equals(tv_endtime.getText().toString())) {
                    Toast.makeText(this, "出地时间不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Recalculation also needs a non-blank depth, which is passed trimmed.
                if (TextUtils.isEmpty(et_dabiaoshendu.getText().toString().trim())) {
                    Toast.makeText(this, "请输入达标深度", Toast.LENGTH_SHORT).show();
                    return;
                }
                fuSuanDiKuai(mStTime, mEtTime, et_dabiaoshendu.getText().toString().trim());
                break;

            //强制输出
            case R.id.btn_qiangzhishuchu:
                // Runs with no checks on times or depth.
                qiangzhishuchu();
                break;

            //日报表
            case R.id.btn_ribaobiao:
                if ("点击选择".equals(tv_starttime.getText().toString())) {
                    Toast.makeText(this, "入地时间不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("点击选择".equals(tv_endtime.getText().toString())) {
                    Toast.makeText(this, "出地时间不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The daily report needs both times and a non-blank depth.
                if (TextUtils.isEmpty(et_dabiaoshendu.getText().toString().trim())) {
                    Toast.makeText(this, "请输入达标深度", Toast.LENGTH_SHORT).show();
                    return;
                }
                ribaobiao(et_dabiaoshendu.getText().toString().trim());
                break;

            //重复报表
            case R.id.btn_chongfubaobiao:
                // The repeat report needs both times but no depth.
                if ("点击选择".equals(tv_starttime.getText().toString())) {
                    Toast.makeText(this, "入地时间不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("点击选择".equals(tv_endtime.getText().toString())) {
                    Toast.makeText(this, "出地时间不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                chongfubaobiao();
                break;

            default:
                break;
        }
    }
}
