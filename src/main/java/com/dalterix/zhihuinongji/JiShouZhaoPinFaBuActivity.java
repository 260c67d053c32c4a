/*
 * Builds and submits a job posting for a machine-operator position. It has free-text fields, five
 * choice lists shown one at a time in a shared bottom sheet, and a region picked in
 * XuanZeDiQuActivity. Two of the lists are filled from the server when the screen starts, and
 * three are fixed in initData. Each choice's selected state lives on its SheHuiHuaSelectListBean,
 * and the same beans are read again when the form is submitted. The publish button validates the
 * form in a fixed order, posts one JSON object to PublicClass.FABU_JISHOUZHAOPIN, and closes the
 * screen only when the server answers with code 200.
 */
package com.dalterix.zhihuinongji;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dalterix.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.dalterix.adapter.SheHuiHuaSingleSelectDialogListAdapter;
import com.dalterix.bean.SheHuiHuaSelectListBean;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.bean.IdNameBean;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.other.BaseActivity;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JiShouZhaoPinFaBuActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bottom-sheet views, shared by every choice list: the list, its close icon, its title and its
     * container.
     */
    private RecyclerView bottomalertrv;
    private ImageView bottomalertquxiaoimage;
    private TextView bottomalerttitle;
    private LinearLayout bttomalertlayout;
    /**
     * Dimming overlay shown behind the bottom sheet. A tap on it closes the sheet.
     */
    private View blackView;
    /**
     * 服务器地址
     */
    private String fuwuqi_url;
    /**
     * Backing lists for the five choice fields. Selection state is stored on the beans, so
     * reopening a sheet shows the earlier picks and submission reads them back.
     */
    private List<SheHuiHuaSelectListBean> mSelectDataZhunJiaJiXing;
    private List<SheHuiHuaSelectListBean> mSelectDataXingBie;
    private List<SheHuiHuaSelectListBean> mSelectDataJiaLing;
    private List<SheHuiHuaSelectListBean> mSelectDataGongZuoLeiXing;
    private List<SheHuiHuaSelectListBean> mSelectDataGongZuoShiJian;

    private ProgressBar proBar;
    private EditText et_nianling;
    private EditText et_zhiweimiaoshu;
    private EditText et_zhaopinrenshu;
    private EditText et_xinzidaiyu;
    private EditText et_lianxiren;
    private EditText et_lianxidianhua;
    private TextView tv_xingbie;
    private TextView tv_zhunjiajixing;
    private TextView tv_jialing;
    private TextView tv_gongzuoleixing;
    private TextView tv_gongzuoshijian;
    private TextView tv_gongzuodiqu;

    @Override
    public int getLayoutContentId() {
        // Android requires requestWindowFeature before the window's content is set, so the title
        // bar is removed in this callback, which supplies the layout id.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return R.layout.activity_jishouzhaopin_fabu;
    }

    @Override
    public void initView() {
        new PublicClass();
        // Only the static value is read from PublicClass. The instance created on the line above
        // is discarded.
        fuwuqi_url = PublicClass.DHFUWUQI;
        // 返回上一页
        ImageView fanhuiImage = findViewById(R.id.zhongziliebiaoxiangqingnew_fanhui);
        fanhuiImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back arrow behaves like the system back key.
                onBackPressed();
            }
        });
        blackView = findViewById(R.id.blackview);
        blackView.setOnClickListener(this);
        proBar = findViewById(R.id.probar);

        et_nianling = findViewById(R.id.et_nianling);
        et_zhiweimiaoshu = findViewById(R.id.et_zhiweimiaoshu);
        et_zhaopinrenshu = findViewById(R.id.et_zhaopinrenshu);
        et_xinzidaiyu = findViewById(R.id.et_xinzidaiyu);
        et_lianxiren = findViewById(R.id.et_lianxiren);
        et_lianxidianhua = findViewById(R.id.et_lianxidianhua);
        tv_xingbie = findViewById(R.id.tv_xingbie);
        tv_zhunjiajixing = findViewById(R.id.tv_zhunjiajixing);
        tv_jialing = findViewById(R.id.tv_jialing);
        tv_gongzuoleixing = findViewById(R.id.tv_gongzuoleixing);
        tv_gongzuoshijian = findViewById(R.id.tv_gongzuoshijian);
        tv_gongzuodiqu = findViewById(R.id.tv_gongzuodiqu);
        Button fabu = findViewById(R.id.btn_fabu);


        // All six selector fields and the publish button go to this activity's onClick, which
        // dispatches on view id.
        tv_xingbie.setOnClickListener(this);
        tv_zhunjiajixing.setOnClickListener(this);
        tv_jialing.setOnClickListener(this);
        tv_gongzuoleixing.setOnClickListener(this);
        tv_gongzuoshijian.setOnClickListener(this);
        tv_gongzuodiqu.setOnClickListener(this);
        fabu.setOnClickListener(this);

        bttomalertlayout = (LinearLayout) findViewById(R.id.bttomalertlayout);
        bottomalertquxiaoimage = (ImageView) findViewById(R.id.bottomalertquxiaoimage);
        bottomalerttitle = (TextView) findViewById(R.id.bottomalerttitle);
        bottomalertrv = (RecyclerView) findViewById(R.id.bottomalertrv);
        // The sheet container gets a listener so that taps on it are consumed. onClick has no case
        // for its id, so such taps fall to default and do nothing.
        bttomalertlayout.setOnClickListener(this); // 防止点击穿透
        bottomalertquxiaoimage.setOnClickListener(this);

        // Both loaders add items to mSelectDataZhunJiaJiXing and mSelectDataJiaLing inside their
        // callbacks. Those lists are created in initData, so initData must have run before a
        // response arrives.
        getZhunJiaJiXing();
        getJiaLing();
    }

    @Override
    public void initData() {
        // One adapter serves every sheet. showBottomAlert swaps its data and click listener each
        // time a sheet is opened.
        bottomalertrv.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.rv_divider_trans));
        bottomalertrv.addItemDecoration(dividerItemDecoration);
        selectAdapter = new SheHuiHuaSingleSelectDialogListAdapter();
        bottomalertrv.setAdapter(selectAdapter);

        // Gender, work time and work type are fixed lists built from names only. Their beans carry
        // no id, which is why submission sends their names rather than ids.
        mSelectDataXingBie = new ArrayList<SheHuiHuaSelectListBean>();
        mSelectDataZhunJiaJiXing = new ArrayList<SheHuiHuaSelectListBean>();
        mSelectDataJiaLing = new ArrayList<SheHuiHuaSelectListBean>();
        mSelectDataGongZuoLeiXing = new ArrayList<SheHuiHuaSelectListBean>();
        mSelectDataGongZuoShiJian = new ArrayList<SheHuiHuaSelectListBean>();

        mSelectDataXingBie.add(new SheHuiHuaSelectListBean("男"));
        mSelectDataXingBie.add(new SheHuiHuaSelectListBean("女"));
        mSelectDataXingBie.add(new SheHuiHuaSelectListBean("不限"));

        mSelectDataGongZuoShiJian.add(new SheHuiHuaSelectListBean("长白班"));
        mSelectDataGongZuoShiJian.add(new SheHuiHuaSelectListBean("夜班"));
        mSelectDataGongZuoShiJian.add(new SheHuiHuaSelectListBean("轮班"));
        mSelectDataGongZuoShiJian.add(new SheHuiHuaSelectListBean("按所需调整"));

        mSelectDataGongZuoLeiXing.add(new SheHuiHuaSelectListBean("兼职"));
        mSelectDataGongZuoLeiXing.add(new SheHuiHuaSelectListBean("专职"));

    }

    /**
     * Created in initData, and only usable after that has run.
     */
    private SheHuiHuaSingleSelectDialogListAdapter selectAdapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottomalertquxiaoimage:
                // Close icon: hides both the overlay and the sheet.
                blackView.setVisibility(View.GONE);
                bttomalertlayout.setVisibility(View.GONE);
                break;
            case R.id.blackview:
                // Overlay tap closes the sheet only if it is open. Otherwise the tap is ignored.
                if (bttomalertlayout.getVisibility() == View.VISIBLE) {
                    blackView.setVisibility(View.GONE);
                    bttomalertlayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_xingbie:
                blackView.setVisibility(View.VISIBLE);
                bttomalertlayout.setVisibility(View.VISIBLE);
                // The first argument selects single-choice (true) or multi-choice (false). Of the
                // five lists, only the licensed machine types allow several picks.
                showBottomAlert(true, tv_xingbie, mSelectDataXingBie);
                break;
            case R.id.tv_zhunjiajixing:
                blackView.setVisibility(View.VISIBLE);
                bttomalertlayout.setVisibility(View.VISIBLE);
                showBottomAlert(false, tv_zhunjiajixing, mSelectDataZhunJiaJiXing);
                break;
            case R.id.tv_jialing:
                blackView.setVisibility(View.VISIBLE);
                bttomalertlayout.setVisibility(View.VISIBLE);
                showBottomAlert(true, tv_jialing, mSelectDataJiaLing);
                break;
            case R.id.tv_gongzuoleixing:
                blackView.setVisibility(View.VISIBLE);
                bttomalertlayout.setVisibility(View.VISIBLE);
                showBottomAlert(true, tv_gongzuoleixing, mSelectDataGongZuoLeiXing);
                break;
            case R.id.tv_gongzuoshijian:
                blackView.setVisibility(View.VISIBLE);
                bttomalertlayout.setVisibility(View.VISIBLE);
                showBottomAlert(true, tv_gongzuoshijian, mSelectDataGongZuoShiJian);
                break;
            case R.id.tv_gongzuodiqu:
                Intent cityIntent = new Intent(this, XuanZeDiQuActivity.class);
                // Request code 12 is matched in onActivityResult to fill the work-area text.
                startActivityForResult(cityIntent, 12);

                break;
            case R.id.btn_fabu:
                String zhunjiajixing = "";
                // Joins the ids of every selected machine type with commas, in list order. For
                // example, selected ids "3" and "7" give "3,7".
                for (int i = 0; i < mSelectDataZhunJiaJiXing.size(); i++) {
                    if (mSelectDataZhunJiaJiXing.get(i).isSelect()) {
                        if (TextUtils.isEmpty(zhunjiajixing)) {
                            zhunjiajixing = mSelectDataZhunJiaJiXing.get(i).getId();
                        } else {
                            zhunjiajixing = zhunjiajixing + "," + mSelectDataZhunJiaJiXing.get(i).getId();
                        }
                    }
                }
                if (TextUtils.isEmpty(zhunjiajixing)) {
                    Toast.makeText(this, "请选择准驾机型", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Maps 男 to "1" and 女 to "0". Choosing 不限, or nothing at all, leaves "" and is not
                // rejected, so sex is the one choice list that is optional.
                String xingbie = "";
                for (int i = 0; i < mSelectDataXingBie.size(); i++) {
                    if (mSelectDataXingBie.get(i).isSelect()) {
                        if (mSelectDataXingBie.get(i).getName().equals("男")) {
                            xingbie = "1";
                        } else if (mSelectDataXingBie.get(i).getName().equals("女")) {
                            xingbie = "0";
                        }
                    }
                }

                // Takes the id of the last selected item. The driving-experience sheet is
                // single-choice, so at most one item is selected.
                String jialing = "";
                for (int i = 0; i < mSelectDataJiaLing.size(); i++) {
                    if (mSelectDataJiaLing.get(i).isSelect()) {
                        jialing = mSelectDataJiaLing.get(i).getId();
                    }
                }
                if (TextUtils.isEmpty(jialing)) {
                    Toast.makeText(this, "请选择驾龄", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Work type and work time send the item name, such as 专职 or 轮班, because these
                // fixed beans have no id.
                String gongzuoleixing = "";
                for (int i = 0; i < mSelectDataGongZuoLeiXing.size(); i++) {
                    if (mSelectDataGongZuoLeiXing.get(i).isSelect()) {
                        gongzuoleixing = mSelectDataGongZuoLeiXing.get(i).getName();
                    }
                }
                if (TextUtils.isEmpty(gongzuoleixing)) {
                    Toast.makeText(this, "请选择工作类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                String gongzuoshijian = "";
                for (int i = 0; i < mSelectDataGongZuoShiJian.size(); i++) {
                    if (mSelectDataGongZuoShiJian.get(i).isSelect()) {
                        gongzuoshijian = mSelectDataGongZuoShiJian.get(i).getName();
                    }
                }
                if (TextUtils.isEmpty(gongzuoshijian)) {
                    Toast.makeText(this, "请选择工作时间", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Text checks run only after all choice checks, and each stops at the first empty
                // field with one toast. Job description is never checked, so it may be sent empty.
                if (TextUtils.isEmpty(et_nianling.getText().toString())) {
                    Toast.makeText(this, "请输入机手年龄", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(et_zhaopinrenshu.getText().toString())) {
                    Toast.makeText(this, "请输入招聘人数", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(et_xinzidaiyu.getText().toString())) {
                    Toast.makeText(this, "请输入薪资待遇", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_lianxiren.getText().toString())) {
                    Toast.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_lianxidianhua.getText().toString())) {
                    Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The work area is only filled from the region picker's result, so an empty value
                // means no region was picked.
                if (TextUtils.isEmpty(tv_gongzuodiqu.getText().toString())) {
                    Toast.makeText(this, "请选择工作地区", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The loading indicator opened here is closed by one of the hide calls in the
                // callbacks below.
                LoadingUtil.show(this);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("machinistAge", et_nianling.getText().toString());
                    jsonObject.put("sex", xingbie);
                    jsonObject.put("machinistModels", zhunjiajixing);
                    jsonObject.put("drivingExperience", jialing);
                    jsonObject.put("jobDescription", et_zhiweimiaoshu.getText().toString());
                    jsonObject.put("jobTime", gongzuoshijian);
                    jsonObject.put("jobType", gongzuoleixing);
                    jsonObject.put("recruitsNumber", et_zhaopinrenshu.getText().toString());
                    jsonObject.put("salaryPackage", et_xinzidaiyu.getText().toString());
                    jsonObject.put("jobArea", tv_gongzuodiqu.getText().toString());
                    jsonObject.put("contactPerson", et_lianxiren.getText().toString());
                    jsonObject.put("contactPhone", et_lianxidianhua.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The body is the JSON text of the object above. Every value is put as a string,
                // including age and headcount.
                OkGoUtils.normalRequestUpJson(PublicClass.FABU_JISHOUZHAOPIN, this, jsonObject.toString(), new onNormalRequestListener() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject1 = new JSONObject(response.body());
                            // Only a body with code exactly 200 counts as success: loading is
                            // hidden, a toast is shown and the activity finishes. Any other code
                            // shows the server's message field.
                            if (jsonObject1.has("code") && jsonObject1.getInt("code") == 200) {
                                LoadingUtil.hide();
                                Toast.makeText(JiShouZhaoPinFaBuActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                LoadingUtil.hideFaild(jsonObject1.optString("message"));
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON ends in a generic failure message, and
                            // the screen stays open.
                            LoadingUtil.hideFaild("发布失败");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Transport or HTTP failure keeps the form intact so it can be sent again.
                        LoadingUtil.hideFaild("请求错误");
                    }
                });
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the request code and the result code must be 12. Any other result, such as backing
        // out of the picker, leaves the area unchanged.
        if (requestCode == 12 && resultCode == 12) {
            String shengName = data.getStringExtra("sheng");
            String shiName = data.getStringExtra("shi");
            String xianName = data.getStringExtra("xian");
            String xiangName = data.getStringExtra("xiang");
            String cunName = data.getStringExtra("cun");
            MyLog.e("tag", "diqu---" + shengName + shiName + xianName + xiangName + cunName);
            // The five levels are joined with no separator. For example, the parts 省 A, 市 B and 县
            // C give 省A市B县C. A missing extra is appended as the text "null", because string
            // concatenation turns null into "null".
            tv_gongzuodiqu.setText(shengName + shiName + xianName + xiangName + cunName);
        }
    }


    /**
     * Points the shared adapter at datas and installs a click listener bound to this call's flag,
     * target TextView and list. The listener toggles the tapped item, clears other selections when
     * single-choice, then writes the selected names, comma-joined, into showTextView.
     */
    private void showBottomAlert(boolean isSigin, TextView showTextView, List<SheHuiHuaSelectListBean> datas) {
        selectAdapter.setNewData(datas);
        selectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a selected item deselects it. This holds even in single-choice mode, so
                // a single-choice field can end up with nothing selected and an empty label.
                boolean b = datas.get(position).isSelect();
                ((SheHuiHuaSelectListBean) adapter.getData().get(position)).setSelect(!b);
                datas.get(position).setSelect(!b);
                selectAdapter.notifyItemChanged(position);
                String name = "";
                // A single pass does two jobs: it clears other selections when single-choice, and
                // it builds the label. For example, in multi-choice with items 0 and 2 selected,
                // the label becomes "name0,name2".
                for (int i = 0; i < datas.size(); i++) {
                    if (isSigin) {
                        if (i != position) {
                            if (datas.get(i).isSelect()) {
                                ((SheHuiHuaSelectListBean) adapter.getData().get(i)).setSelect(false);
                                datas.get(i).setSelect(false);
                                selectAdapter.notifyItemChanged(i);
                            }
                        }
                    }
                    if (datas.get(i).isSelect()) {
                        if (TextUtils.isEmpty(name)) {
                            name = datas.get(i).getName();
                        } else {
                            name = name + "," + datas.get(i).getName();
                        }
                    }
                }
                // The label only shows names, while submission reads the selection flags on the
                // beans themselves.
                showTextView.setText(name);
            }
        });
        // Redraws the whole list, because the data set was just replaced.
        selectAdapter.notifyDataSetChanged();
    }

    private void getZhunJiaJiXing() {

        //显示loading
        LoadingUtil.show(this);

        // Loads the machine types the job's driver must be licensed for into
        // mSelectDataZhunJiaJiXing, as unselected beans with id and name.
        OkGoUtils.normalRequestGet(PublicClass.ZHUNJIAJIXING, this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // If the response code is not 200, nothing is added and loading is just
                    // hidden. The sheet then opens empty, and publishing is blocked at the
                    // machine-type check.
                    if (jsonObject.optInt("code") == 200) {
                        // An empty data string means the server has no entries. The "no data"
                        // message is shown, and the hide call after the try runs as well.
                        if ("".equals(jsonObject.optString("data"))) {
                            LoadingUtil.hideSuccess("暂无数据");
                        } else {
                            Gson gson = new Gson();
                            List<IdNameBean> idnames = gson.fromJson(jsonObject.optString("data"), new TypeToken<List<IdNameBean>>() {
                            }.getType());
                            // Items are appended and the list is never cleared. Calling this
                            // loader twice would duplicate the entries.
                            for (int i = 0; i < idnames.size(); i++) {
                                IdNameBean bean = idnames.get(i);
                                mSelectDataZhunJiaJiXing.add(new SheHuiHuaSelectListBean(bean.getId(), bean.getName(), false));
                            }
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
            }
        });

    }


    /**
     * Same flow as getZhunJiaJiXing, but fills mSelectDataJiaLing with the driving-experience
     * options. Their ids are what submission sends as drivingExperience.
     */
    private void getJiaLing() {

        //显示loading
        LoadingUtil.show(this);

        OkGoUtils.normalRequestGet(PublicClass.JIALING, this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.optInt("code") == 200) {
                        // An empty data string shows "no data" and adds nothing. With no items,
                        // the required driving-experience check always fails on publish.
                        if ("".equals(jsonObject.optString("data"))) {
                            LoadingUtil.hideSuccess("暂无数据");
                        } else {
                            Gson gson = new Gson();
                            List<IdNameBean> idnames = gson.fromJson(jsonObject.optString("data"), new TypeToken<List<IdNameBean>>() {
                            }.getType());
                            for (int i = 0; i < idnames.size(); i++) {
                                IdNameBean bean = idnames.get(i);
                                // Each entry starts unselected, so a selection only exists after a
                                // tap in the sheet.
                                mSelectDataJiaLing.add(new SheHuiHuaSelectListBean(bean.getId(), bean.getName(), false));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LoadingUtil.hide();
            }

            @Override
            public void onError(Response<String> response) {
                // On a failed request, only the loading indicator is closed. The list stays empty
                // and no retry is made.
                LoadingUtil.hide();
            }
        });

    }


}
