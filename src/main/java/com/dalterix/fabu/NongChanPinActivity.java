/*
 * Publishes an agricultural-product supply or demand post to the server. onCreate binds the form
 * and attaches an empty category spinner. If a network is available, it loads category names and
 * ids on a background thread, and a main-thread Handler copies them into the spinner data. The
 * location field is filled by a picker activity started with request code 9. The publish button
 * validates the form, shows an overlay and posts every field from another thread. Result handlers
 * hide the overlay and report success or failure with a toast.
 */
package com.dalterix.fabu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.HttpPostRequest;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NongChanPinActivity extends BaseActivity implements View.OnClickListener{

    private EditText edit_name,edit_phone,edit_spname,edit_weizhi,edit_zysm;
    private TextView biaotiText;
    private ImageView blackImage;
    private Spinner spinner_spzl;//商品种类

    private ImageButton imbu_xqwz;//选取当前位置地图位置好按钮

    private Button bu_gongying;//供应
    private Button bu_xuqiu;//需求
    private Button bu_fabu;//发布按钮
    //选择我在地图的经纬度
    private double xqlat;
    private double xqlng;
    private String xqwzstr;

    private String bz_xqgy = "0";//0供应，1需求

    private SimpleAdapter spzlAdapter = null;

    private View blackView;
    private ProgressBar proBar;

    private String uid;
    private String fuwuqi_url;
    /**
     * These three lists run in parallel: index i refers to the same category in each, which lets a
     * spinner position select an id.
     */
    private List<String> spzldataList = new ArrayList<>();//商品种类的文字值
    private List<String> spzldataidList = new ArrayList<>();//商品种类的id值
    private List<Map<String, Object>> spzlList = new ArrayList<>();//spinner适配器的数据
    /**
     * Null until categories load or the user picks one; a null value blocks publishing.
     */
    private String xzspzlid;//选中的商品种类id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before the content view is set, so it comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fabu_nongchanpin);
        // Adds this activity to the static activityList in CloseActivityClass.
        CloseActivityClass.activityList.add(this);
        //服务器地址
        fuwuqi_url = new PublicClass().TDFUWUQI;
        SharedPreferences pre = getSharedPreferences("zhuce_nongyou",
                Context.MODE_PRIVATE);
        // The user id from the "zhuce_nongyou" preferences defaults to an empty string, and that
        // value is still sent in both requests.
        uid = pre.getString("userid", "");

        //标题
        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("农产品");
        //返回上一层
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);

        edit_name = (EditText) findViewById(R.id.fabu_nongchanpin_editname);
        edit_phone = (EditText) findViewById(R.id.fabu_nongchanpin_editphone);
        spinner_spzl = (Spinner) findViewById(R.id.fabu_nongchanpin_spinnerzylx);
        edit_spname = (EditText) findViewById(R.id.fabu_nongchanpin_editspname);
        edit_weizhi = (EditText) findViewById(R.id.fabu_nongchanpin_editjywz);
        imbu_xqwz = (ImageButton) findViewById(R.id.fabu_nongchanpin_xwzbu);
        edit_zysm = (EditText) findViewById(R.id.fabu_nongchanpin_editzysm);
        bu_gongying = (Button) findViewById(R.id.fabu_nongchanpin_gongyingbu);
        bu_xuqiu = (Button) findViewById(R.id.fabu_nongchanpin_xuqiubu);
        bu_fabu = (Button) findViewById(R.id.fabu_nongchanpin_fabuBu);

        blackView = findViewById(R.id.fabu_nongchanpin_blackview);
        proBar = (ProgressBar) findViewById(R.id.fabu_nongchanpin_probar);

        imbu_xqwz.setOnClickListener(this);
        bu_gongying.setOnClickListener(this);
        bu_xuqiu.setOnClickListener(this);
        bu_fabu.setOnClickListener(this);
        // The spinner is bound to the empty spzlList before the fetch, so the fetch only has to
        // fill the data and notify the adapter.
        zhengLiSpinner();
        // With no network the fetch is skipped and xzspzlid stays null, so publishing is refused
        // by the category check.
        if (!isNetConnected(this)){
            Toast.makeText(this,"请连接网络",Toast.LENGTH_SHORT).show();
            return;
        }
        httpSPZLData();


    }

    //适配spinner
    private void zhengLiSpinner(){
        spzlAdapter = new SimpleAdapter(this, spzlList,
                R.layout.item_spinner, new String[] { "title" },
                new int[] { R.id.item_spinner_textView });
        spinner_spzl.setAdapter(spzlAdapter);
        // This runs while the adapter is still empty; the success handler sets the first category
        // id instead.
        spinner_spzl.setSelection(0, true);
        spinner_spzl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {//添加事件Spinner事件监听
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes spzldataidList. That is valid because spzlList is built in
                // the same order from spzldataList.
                xzspzlid = spzldataidList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.biaoti_titleblack_image://返回上一页面
                finish();
                break;
            case R.id.fabu_nongchanpin_fabuBu://发布按钮
                // Checks run in order: network, name, phone, location, description, then category.
                // The first failure shows a toast and stops. The product-name field is sent as
                // entered, with no emptiness check.
                if (!isNetConnected(this)){
                    Toast.makeText(this,"请连接网络",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edit_name.getText().toString().length() == 0){
                    Toast.makeText(this,"发布人姓名不能为空",Toast.LENGTH_LONG).show();
                    return;
                }
                if (edit_phone.getText().toString().length() == 0){
                    Toast.makeText(this,"联系电话不能为空",Toast.LENGTH_LONG).show();
                    return;
                }
                if (edit_weizhi.getText().toString().length() == 0){
                    Toast.makeText(this,"请选择作业位置",Toast.LENGTH_LONG).show();
                    return;
                }
                if (edit_zysm.getText().toString().length() == 0){
                    Toast.makeText(this,"主要说明不能为空",Toast.LENGTH_LONG).show();
                    return;
                }
                if (xzspzlid == null){
                    Toast.makeText(this,"请选择商品种类",Toast.LENGTH_LONG).show();
                    return;
                }
                // Every outcome of httpUpDateFaBu posts to either handler_fabufail or
                // handler_fabusucc, and both hide these views again.
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                httpUpDateFaBu();
                break;
            case R.id.fabu_nongchanpin_gongyingbu://供应按钮

                // Highlights the supply button and un-highlights the demand button by swapping
                // their text colors and backgrounds, then records "0".
                bu_gongying.setTextColor(getResources().getColor(R.color.while_color));
                bu_gongying.setBackgroundResource(R.drawable.button_lanse_biankuang_selector);

                bu_xuqiu.setTextColor(getResources().getColor(R.color.blue_color));
                bu_xuqiu.setBackgroundResource(R.drawable.button_while_biankuang_selector);
                bz_xqgy = "0";
                break;
            case R.id.fabu_nongchanpin_xuqiubu://需求按钮

                bu_xuqiu.setTextColor(getResources().getColor(R.color.while_color));
                bu_xuqiu.setBackgroundResource(R.drawable.button_lanse_biankuang_selector);

                bu_gongying.setTextColor(getResources().getColor(R.color.blue_color));
                bu_gongying.setBackgroundResource(R.drawable.button_while_biankuang_selector);
                bz_xqgy = "1";
                break;
            case R.id.fabu_nongchanpin_xwzbu://选取我的位置

                Intent intent = new Intent(this,XuanQuWeiZhiActivity.class);
                // Request code 9 is the one onActivityResult matches to read the picked location.
                startActivityForResult(intent,9);

                break;
        }

    }


    //请求商品种类数据
    private void httpSPZLData(){

        new Thread(new Runnable() {
            @Override
            public void run() {
                // This local uid shadows the field and holds the request URL; the user id is read
                // through NongChanPinActivity.this.uid. With user id "42" the URL ends in
                // "XLeiXingPeiZhi.do?m=list&type=1&u=42".
                String uid;
                uid = fuwuqi_url
                        + "XLeiXingPeiZhi.do?m=list&type=1&u="
                        + NongChanPinActivity.this.uid;

                HttpGetRequest getRequest = new HttpGetRequest(NongChanPinActivity.this);
                String result = getRequest.httpGetRequest(uid);
                // A null or empty response sends no message, so the spinner stays empty.
                if (result == null || result.length() == 0){
                    //加载数据失败
                }else{
                    try {
                        JSONObject obj = new JSONObject(result);
                        String ztmString = obj.getString("ztm");
                        // A ztm of "0" means success, and every element's name and id are
                        // appended. Ids are read as ints and stored as strings, so 7 becomes "7".
                        if (ztmString.equals("0")){

                            JSONArray data = obj.getJSONArray("data");

                            for (int i = 0; i < data.length(); i++){

                                JSONObject object = data.getJSONObject(i);
                                spzldataList.add(object.getString("name"));
                                spzldataidList.add(object.getInt("id")+"");
                            }
                            // The lists are filled on this worker thread and read only after this
                            // message reaches the main-thread handler.
                            handler_sxdatasucc.sendEmptyMessage(0);

                        }else{
                            Message message = new Message();
                            message.obj = ztmString;
                            handler_sxdatafail.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }).start();

    }

    /**
     * These Handlers are created by field initializers while the activity is constructed on the
     * main thread, so handleMessage runs there and can touch views.
     */
    private Handler handler_sxdatafail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String arg = (String) msg.obj;
            // obj holds the server's ztm string from the category request.
            Toast.makeText(NongChanPinActivity.this, "请求所需数据失败,ztm为" + arg, Toast.LENGTH_LONG).show();
        }

    };

    private Handler handler_sxdatasucc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Adds one map per category under the "title" key that the adapter binds to the
            // spinner row text.
            for (int i = 0; i < spzldataList.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("title", spzldataList.get(i));
                spzlList.add(map);
            }
            // Preselects the first id to match the row the spinner shows first; with no
            // categories, xzspzlid stays null.
            if (!spzldataidList.isEmpty()) {
                xzspzlid = spzldataidList.get(0);
            }
            spzlAdapter.notifyDataSetChanged();

            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
        }
    };

    //农产品发布
    private void httpUpDateFaBu(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The local uid again holds the URL, here the publish endpoint.
                String uid = fuwuqi_url + "XNongZiGongXu.do";
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("m", "save"));
                params.add(new BasicNameValuePair("title", "农资供需"));
                params.add(new BasicNameValuePair("username", edit_name.getText().toString()));
                params.add(new BasicNameValuePair("lxfs", edit_phone.getText().toString()));
                // Validation ensures xzspzlid is non-null before this thread starts.
                params.add(new BasicNameValuePair("spzl", xzspzlid));
                params.add(new BasicNameValuePair("spmc", edit_spname.getText().toString()));
                params.add(new BasicNameValuePair("posotion", edit_weizhi.getText().toString()));
                params.add(new BasicNameValuePair("remark", edit_zysm.getText().toString()));
                params.add(new BasicNameValuePair("gylb", bz_xqgy));
                params.add(new BasicNameValuePair("lat", xqlat + ""));
                params.add(new BasicNameValuePair("lng", xqlng + ""));

                params.add(new BasicNameValuePair("u", NongChanPinActivity.this.uid));
                params.add(new BasicNameValuePair("type", "1"));

                HttpPostRequest postrequest = new HttpPostRequest(NongChanPinActivity.this);
                String result = postrequest.httpPostRequest(uid, params);

                if (result == null || result.length() == 0){
                    //加载数据失败
                    handler_fabufail.sendEmptyMessage(0);
                }else{
                    try {
                        JSONObject obj = new JSONObject(result);
                        String arg0 = obj.getString("ztm");
                        if (arg0.equals("0")){
                            // The what value 1 is not read by handler_fabusucc.
                            handler_fabusucc.sendEmptyMessage(1);

                        }else{
                            Message message = new Message();
                            message.obj = arg0;
                            handler_fabufail.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler_fabufail.sendEmptyMessage(0);
                    }

                }


            }
        }).start();
    }
    private Handler handler_fabufail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // obj is the server's ztm when one was returned. After an empty message, a network
            // failure or a parse error, it is null, and concatenation prints "null".
            String arg = (String) msg.obj;

            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);

            Toast.makeText(NongChanPinActivity.this, "发布失败,ztm为" + arg,
                    Toast.LENGTH_LONG).show();
        }

    };
    private Handler handler_fabusucc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);

            Toast.makeText(NongChanPinActivity.this, "发布成功,可在首页查看",
                    Toast.LENGTH_LONG).show();

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 9 is handled; resultCode is not checked, so any returned intent is
        // applied.
        switch (requestCode) {
            case 9:
                // 未选取位置直接返回时没有数据
                if (data == null) {
                    break;
                }
                // Missing extras default to 0, and a missing xqwzstr sets the location field to
                // empty text.
                xqlat = data.getDoubleExtra("xqlat",0);
                xqlng = data.getDoubleExtra("xqlng",0);
                xqwzstr = data.getStringExtra("xqwzstr");
                edit_weizhi.setText(xqwzstr);

                break;
        }
    }
    /**
     * 判断是否有网络
     */
    public boolean isNetConnected(Context context) {
        // Returns false for a null context, no active network or a network that is not connected;
        // otherwise it returns isAvailable().
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return info.isAvailable();
            }
        }
        return false;
    }

}
