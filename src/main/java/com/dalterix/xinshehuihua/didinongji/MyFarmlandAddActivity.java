/*
 * Lets the user create a farm plot, or edit one passed in as the "myFarmlandBean" extra, by
 * entering a name, an area, a distribution picked from a popup list and a location. The location
 * comes from a map-picker screen, or from a one-shot device fix that is reverse-geocoded into an
 * address while the location field is still empty. The coordinates and the location text have
 * three writers: the bean in edit mode, the picker result, and the location and geocode callbacks.
 * The callbacks check the field's length, so they never replace an address that is already shown.
 * The done button validates the form, and fabu then posts JSON to the edit or create URL and
 * closes the screen when the server answers code "200".
 */
package com.dalterix.xinshehuihua.didinongji;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.dalterix.R;
import com.lzy.okgo.model.Response;
import com.torrolor.other.MyApplication;
import com.dalterix.adapter.FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter;
import com.dalterix.bean.MyFarmlandBean;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.PublicClass;
import com.dalterix.zhihuinongji.SelectAddressAmapActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 我的地块添加/编辑页面
 */
public class MyFarmlandAddActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, GeocodeSearch.OnGeocodeSearchListener {

    private EditText et_dikuaimingcheng, et_dikuaimianji; //地块名称 地块面积
    private TextView text_dikuaifenbu, text_zuoyediqu; //地块分布 作业地区

    /**
     * These four views make up the second popup, which asks for a count after the second
     * distribution option is chosen.
     */
    private Button lxdksButton;
    private EditText lxdksEdit;
    private ImageView lxdksquImage;
    private LinearLayout lxdksLinear;
    /**
     * Sent with every save and left at 0.0 until the bean, the map picker or a location fix sets
     * them.
     */
    private double loc_lng, loc_lat; //经纬度

    /**
     * Dim overlay shown under either popup; each close path hides it again.
     */
    private View blackView;

    /**
     * These four views make up the popup that lists the distribution options.
     */
    private LinearLayout xzlxLinear;
    private TextView xzlxTitleText;
    private ListView xzlxListView;
    private ImageView xzlxqxImage;

    private ProgressBar proBar;
    private FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter xzlbAdapter;
    /**
     * The two lists run in parallel: index i holds an option and its checked flag, the adapter
     * reads both, and onItemClick keeps at most one flag true.
     */
    private List<String> dkfbList=new ArrayList<>();
    private List<Boolean> dkfbbzList=new ArrayList<>();

    /**
     * Null in create mode and set in edit mode; it decides the title, the prefilled fields, the
     * request URL, whether an id is sent and the toast wording.
     */
    private MyFarmlandBean mMyFarmlandBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_myfarmland_add);
        // Read before the three init calls, because the title and the prefill both branch on it.
        mMyFarmlandBean = (MyFarmlandBean) getIntent().getSerializableExtra("myFarmlandBean");
        initTile();
        // initView must run before initData so that, in edit mode, the stored address is already
        // in the field when the location callback checks whether it is empty.
        initView();
        initData();
    }

    /**
     * Sets the title for the current mode, hides the right-hand title button and routes the back
     * image to onBackPressed.
     */
    private void initTile() {
        TextView tv_title = findViewById(R.id.biaoti_title);
        if (mMyFarmlandBean != null) {
            tv_title.setText("修改地块");
        } else {
            tv_title.setText("新增地块");
        }
        TextView btnRight = findViewById(R.id.biaoti_title_right);
        btnRight.setVisibility(View.GONE);
        ImageView imageView = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    private void initView(){
        // Order matters: onItemClick treats position 1 as the option that needs a count.
        dkfbList.add("集中连片");
        dkfbList.add("零星分布");
        dkfbbzList.add(false);
        dkfbbzList.add(false);

        et_dikuaimingcheng=(EditText)findViewById(R.id.et_dikuaimingcheng);
        et_dikuaimianji= (EditText) findViewById(R.id.et_dikuaimianji);
        text_dikuaifenbu=(TextView)findViewById(R.id.fabuzuoyexuqiu_dikuaifenbutextview);
        text_zuoyediqu=(TextView)findViewById(R.id.fabuzuoyexuqiu_zuoyediqutextview);
        TextView tv_wancheng = (TextView) findViewById(R.id.tv_wancheng);


        text_dikuaifenbu.setOnClickListener(this);
        text_zuoyediqu.setOnClickListener(this);

        blackView=(View)findViewById(R.id.blackview);

        proBar = (ProgressBar) findViewById(R.id.probar);

        xzlxLinear=(LinearLayout)findViewById(R.id.fabuzuoyexuqiu_xuanzeleixinglinearlayout);
        xzlxTitleText=(TextView) findViewById(R.id.fabuzuoyexuqiu_alerttitletext);
        xzlxqxImage=(ImageView)findViewById(R.id.fabuzuoyexuqiu_alertquxiaoimage);
        xzlxListView=(ListView)findViewById(R.id.fabuzuoyexuqiu_alertlistview);
        xzlbAdapter=new FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter(this,dkfbList,dkfbbzList);
        xzlxListView.setAdapter(xzlbAdapter);
        xzlxListView.setOnItemClickListener(this);
        xzlxqxImage.setOnClickListener(this);

        lxdksLinear=(LinearLayout)findViewById(R.id.fabuzuoyexuqiu_dklxlinearlayout);
        lxdksquImage=(ImageView)findViewById(R.id.fabuzuoyexuqiu_dklxalertquxiaoimage);
        lxdksEdit=(EditText)findViewById(R.id.fabuzuoyexuqiu_dklxnumedit);
        lxdksButton=(Button) findViewById(R.id.fabuzuoyexuqiu_dklxbutton);

        lxdksquImage.setOnClickListener(this);
        lxdksButton.setOnClickListener(this);

        // The checks run in order and the first failure shows a toast and stops, so with an empty
        // name the area is never checked.
        tv_wancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(et_dikuaimingcheng.getText().toString())) {
                    Toast.makeText(MyFarmlandAddActivity.this, "请输入地块名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_dikuaimianji.getText().toString())) {
                    Toast.makeText(MyFarmlandAddActivity.this, "请输入地块面积", Toast.LENGTH_SHORT).show();
                    return;
                }
                // BigDecimal parses the text exactly, and compareTo ignores scale, so "0.00"
                // counts as zero and "-2" is rejected too.
                BigDecimal bigDecimal = new BigDecimal(et_dikuaimianji.getText().toString());
                if (bigDecimal.compareTo(BigDecimal.ZERO) <= 0) {
                    Toast.makeText(MyFarmlandAddActivity.this, "地块面积必须大于0", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(text_zuoyediqu.getText().toString())) {
                    Toast.makeText(MyFarmlandAddActivity.this, "请选择地块位置", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(text_dikuaifenbu.getText().toString())) {
                    Toast.makeText(MyFarmlandAddActivity.this, "请选择地块分布", Toast.LENGTH_SHORT).show();
                    return;
                }
                fabu();
            }
        });

        // Edit mode fills the form from the bean; getArea() plus "" turns the stored number into
        // text for the field.
        if (mMyFarmlandBean != null) {
            et_dikuaimingcheng.setText(mMyFarmlandBean.getName());
            et_dikuaimianji.setText(mMyFarmlandBean.getArea()+"");
            text_dikuaifenbu.setText(mMyFarmlandBean.getAreaType());
            text_zuoyediqu.setText(mMyFarmlandBean.getPosition());
            loc_lat = mMyFarmlandBean.getLat();
            loc_lng = mMyFarmlandBean.getLng();
        }
    }

    /**
     * Both are created in initData; geoSearch reports back to this activity's onRegeocodeSearched.
     */
    private GeocodeSearch geoSearch = null;
    private AMapLocationClient mLocationClient = null;

    /**
     * 修改时也定位，但只在地址还空着时用定位的经纬度和逆地理编码的地址，修改时带来的、在地图上选的不被盖掉。
     */
    private void initData() {
        try {
            geoSearch = new GeocodeSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        geoSearch.setOnGeocodeSearchListener(this);

        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AMapLocationListener myLocationListener = new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        // Stops after the first successful fix; the once-only option set below
                        // already limits it to one fix.
                        mLocationClient.stopLocation();
                        // 已有地址（修改时带来的、在地图上选的）时不用定位盖掉它和经纬度
                        if (text_zuoyediqu.length() > 0) {
                            return;
                        }
                        loc_lng = aMapLocation.getLongitude();
                        loc_lat = aMapLocation.getLatitude();
                        // LatLonPoint takes latitude first, then longitude.
                        LatLonPoint latLonPoint = new LatLonPoint(loc_lat, loc_lng);
                        // 100 is the search radius around the point, and "autonavi" names the
                        // coordinate system of the point; the answer arrives later in
                        // onRegeocodeSearched.
                        RegeocodeQuery reGeocodeQuery = new RegeocodeQuery(latLonPoint, 100, "autonavi");
                        geoSearch.getFromLocationAsyn(reGeocodeQuery);
                    }
                }
            }
        };
        mLocationClient.setLocationListener(myLocationListener);

        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位一次
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);
        // Started only after the listener and options are set, so the first fix reaches the
        // listener with high accuracy and once-only mode in place.
        mLocationClient.startLocation();
    }

    /**
     * The area goes to the server as the text typed, for example "12.5", while lat and lng go as
     * doubles; an id is added only in edit mode. The loading dialog shown here is hidden in both
     * callbacks.
     */
    private void fabu() {
        LoadingUtil.show(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("area", et_dikuaimianji.getText().toString());
            jsonObject.put("name", et_dikuaimingcheng.getText().toString());
            jsonObject.put("position", text_zuoyediqu.getText().toString());
            jsonObject.put("areaType", text_dikuaifenbu.getText().toString());
            jsonObject.put("lat", loc_lat);
            jsonObject.put("lng", loc_lng);
            if (mMyFarmlandBean != null) {
                jsonObject.put("id", mMyFarmlandBean.getId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same payload goes to the edit URL or the create URL, depending on whether a bean was
        // passed in.
        String url = mMyFarmlandBean != null ? PublicClass.BIANJI_DIKUAI : PublicClass.FABU_DIKUAI;
        OkGoUtils.normalRequestUpJson(url, this, jsonObject.toString(), new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadingUtil.hide();
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // optString turns a numeric code into text, so both 200 and "200" in the body
                    // match.
                    String code = jsonObject.optString("code");
                    if (code.equals("200")) {
                        // On success the toast uses the application context and the activity
                        // finishes; on a non-200 code the form stays open with its input for
                        // another try.
                        Toast.makeText(MyApplication.mContext, mMyFarmlandBean != null ? "修改成功" : "创建成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(MyFarmlandAddActivity.this, mMyFarmlandBean != null ? "修改失败" : "创建失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON shows no toast; only the loading dialog has been
                    // hidden.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hide();
                Toast.makeText(MyFarmlandAddActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v){
        // Each case opens, closes or confirms one of the two popups, or opens the map picker.
        switch (v.getId()){
            case R.id.fabuzuoyexuqiu_dikuaifenbutextview:
                xzlxTitleText.setText("请选择地块分布");
                // Refreshes the list so its check marks match the flags left by the previous
                // choice.
                xzlbAdapter.notifyDataSetChanged();
                blackView.setVisibility(View.VISIBLE);
                xzlxLinear.setVisibility(View.VISIBLE);
                break;
            case R.id.fabuzuoyexuqiu_zuoyediqutextview:
                Intent intent = new Intent(MyFarmlandAddActivity.this, SelectAddressAmapActivity.class);
                // Request code 12 is the one onActivityResult matches to read the chosen address.
                startActivityForResult(intent, 12);
                break;
            case R.id.fabuzuoyexuqiu_alertquxiaoimage:
                // Cancelling leaves the distribution text as it was.
                xzlxLinear.setVisibility(View.GONE);
                blackView.setVisibility(View.GONE);
                break;
            case R.id.fabuzuoyexuqiu_dklxalertquxiaoimage:
                blackView.setVisibility(View.GONE);
                // Cancelling the count popup after choosing the second option leaves the plain
                // option text set by onItemClick, without a count.
                lxdksLinear.setVisibility(View.GONE);
                break;
            case R.id.fabuzuoyexuqiu_dklxbutton:
                // An empty count is rejected and the popup stays open.
                if (lxdksEdit.getText().toString().length()==0){
                    Toast.makeText(this, "请输入土地数", Toast.LENGTH_SHORT).show();
                }else {
                    // The count is appended to the option text; a count of 3 gives "零星分布-3".
                    text_dikuaifenbu.setText("零星分布-" +lxdksEdit.getText().toString());
                    blackView.setVisibility(View.GONE);
                    lxdksLinear.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the picker counts; its address and coordinates replace whatever
        // was there, and a missing coordinate extra becomes 0.
        if ((requestCode == 12) && resultCode == RESULT_OK) {
            String str = data.getStringExtra("dizhi");
            loc_lat = data.getDoubleExtra("lat", 0);
            loc_lng = data.getDoubleExtra("lng", 0);
            text_zuoyediqu.setText(str);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shows the chosen text, clears every flag and then marks only the chosen index, so the
        // list shows one check mark.
        text_dikuaifenbu.setText(dkfbList.get(position));
        for(int i=0;i<dkfbbzList.size();i++){
            if (dkfbbzList.get(i)){
                dkfbbzList.set(i,false);
            }
        }
        dkfbbzList.set(position,true);
        xzlxLinear.setVisibility(View.GONE);
        blackView.setVisibility(View.GONE);
        // The overlay was just hidden; for the second option it is shown again together with the
        // count popup.
        if (position==1){
            blackView.setVisibility(View.VISIBLE);
            lxdksLinear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int i) {
        // 1000 is the AMap search success code; any other code shows a prompt as the address
        // field's hint only, so an empty field still fails the save check and edit mode keeps
        // the stored address.
        if (i == 1000) {
            // 定位后、地址回来前在地图上选了地址的，不用定位的地址盖掉
            if (text_zuoyediqu.length() == 0) {
                // Fills the field with the formatted address of the located point; the coordinates
                // were already stored in the location callback.
                text_zuoyediqu.setText(result.getRegeocodeAddress().getFormatAddress());
            }
        } else {
            text_zuoyediqu.setHint("获取失败,点击手动选择");
        }
    }
}
