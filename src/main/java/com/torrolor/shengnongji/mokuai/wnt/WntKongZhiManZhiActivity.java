/*
 * Shows empty and full values for one device, treating the first server entry as current data and
 * the rest as history, and lets the user refresh or open the manual edit screen. onCreate reads
 * the server URL, vhcid, imei and wnt_weiyima, binds an adapter to mList and starts the first
 * load. httpDangqianAndLiShiLijuData fetches on a worker thread and posts a new row list to
 * handler. handler replaces the contents of mList on the main thread and hides the loading
 * overlay. isStop keeps retries from starting after onDestroy.
 */
package com.torrolor.shengnongji.mokuai.wnt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.dalterix.R;
import com.torrolor.adapter.WntKongZhiManZhiBaseAdapter;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.IntShort;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WntKongZhiManZhiActivity extends BaseActivity implements View.OnClickListener {
    private ListView mListView;
    private View blackView;
    private TextView biaoti_title,right1,right2;
    private ImageView blackImage;
    private ProgressBar proBar;

    /**
     * The adapter is built over mList, so the list is only changed in place (cleared and refilled)
     * and the adapter is notified afterwards.
     */
    private WntKongZhiManZhiBaseAdapter mAdapter;
    private List<List<String>> mList;
    private String url_fuwuqi,vhcid,imei,weiyima;
    private String url_bufen1 = "NongJuXinXi.do?m=getAll&vhcid=";
    private String url_bufen2 = "&imei=";
    private boolean isStop = false;

    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wnt_kongzhimanzhi);
        CloseActivityClass.activityList.add(this);

        biaoti_title = (TextView) findViewById(R.id.biaoti_title);
        biaoti_title.setText("wnt空值满值");
        right1 = (TextView) findViewById(R.id.biaoti_title_rightbutton1);
        right1.setText("手动修改");
        right1.setOnClickListener(this);
        right2 = (TextView) findViewById(R.id.biaoti_title_rightbutton2);
        right2.setText("刷新");
        right2.setOnClickListener(this);
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);

        blackView = findViewById(R.id.wnt_kongzhimanzhi_backview);
        proBar = (ProgressBar) findViewById(R.id.wnt_kongzhimanzhi_progressbar);

        SharedPreferences preff = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
        url_fuwuqi = preff.getString("fuwuqi_url",null);

        Intent intent = getIntent();
        vhcid = intent.getStringExtra("vhcid");
        imei = intent.getStringExtra("imei");
        weiyima = intent.getStringExtra("wnt_weiyima");

        mList = new ArrayList<List<String>>();
        mListView = (ListView) findViewById(R.id.wnt_kongzhimanzhi_listview);
        // weiyima goes to the adapter directly, as well as into the current-data row.
        mAdapter = new WntKongZhiManZhiBaseAdapter(WntKongZhiManZhiActivity.this, mList,weiyima);
        mListView.setAdapter(mAdapter);

        httpDangqianAndLiShiLijuData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.biaoti_titleblack_image){
            finish();
        } else if(id == R.id.biaoti_title_rightbutton1){//手动修改
            startActivity(new Intent(this, WntXiuGaiKongManZhiActivity.class));

        } else if(id == R.id.biaoti_title_rightbutton2){//刷新
            // Shows the overlay and spinner before fetching, and handler hides both when rows or a
            // parse failure arrive. Pressing again while a load is running starts a second thread,
            // and whichever thread posts last sets the list.
            blackView.setVisibility(View.VISIBLE);
            proBar.setVisibility(View.VISIBLE);
            httpDangqianAndLiShiLijuData();
        }
    }

    /**
     * Bound to the main thread's looper, since the activity is built there. A null obj, which is
     * sent after a JSON parse error, keeps the old rows but still hides the overlay, so a failed
     * refresh leaves the previous data on screen.
     */
    private Handler handler = new Handler(){
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            if(msg.obj != null){
                mList.clear();
                mList.addAll((List<List<String>>) msg.obj);
            }
            mAdapter.notifyDataSetChanged();
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
        }
    };

    /**
     * Builds rows from NongJuXinXi.do?m=getAll on a background thread, then posts them to handler,
     * which puts them in mList and redraws. A missing, null or empty "data" retries immediately with no delay, until onDestroy
     * sets isStop.
     */
    private void httpDangqianAndLiShiLijuData(){
        if(isStop){
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Built fresh on every attempt and swapped into mList on the main thread, so that
                // retries and refreshes do not stack duplicate rows.
                List<List<String>> rows = new ArrayList<List<String>>();
                String url = url_fuwuqi+url_bufen1+vhcid+url_bufen2+imei;
                HttpGetRequest httpget = new HttpGetRequest(WntKongZhiManZhiActivity.this);
                String strResult = httpget.httpGetRequest(url);
                MyLog.e("tag",strResult);
                try {
                    JSONObject obj = new JSONObject(strResult);
                    if(obj.has("data") && !obj.isNull("data")){
                        JSONArray array = obj.getJSONArray("data");
                        if(array.length() != 0){
                            // Entries without a non-null "manA" are skipped, but the i == 0 test
                            // uses the array index. The current-data row therefore appears only if
                            // data[0] has manA. If every entry is skipped, an empty list is posted
                            // and the screen clears.
                            for(int i=0; i<array.length(); i++){
                                JSONObject data = array.getJSONObject(i);
                                if(data.has("manA") && !data.isNull("manA")){
                                    List<String> list = new ArrayList<String>();
                                    // Row layout is kongA, manA, kongA minus manA, then the same
                                    // three fields for B, then gps_time; the current row adds
                                    // type_nongju and weiyima. The differences use the values
                                    // returned by IntShort.int2Short: if those are 1200 and 800,
                                    // the third field is "400".
                                    if(i == 0){//当前数据
                                        list.add(""+IntShort.int2Short(data.getInt("kongA")));
                                        list.add(""+IntShort.int2Short(data.getInt("manA")));
                                        list.add(""+(IntShort.int2Short(data.getInt("kongA"))-IntShort.int2Short(data.getInt("manA"))));
                                        list.add(""+IntShort.int2Short(data.getInt("kongB")));
                                        list.add(""+IntShort.int2Short(data.getInt("manB")));
                                        list.add(""+(IntShort.int2Short(data.getInt("kongB"))-IntShort.int2Short(data.getInt("manB"))));
                                        // A missing gps_time or type_nongju, or a non-numeric kong
                                        // or man value, throws JSONException. That ends the whole
                                        // load as a parse failure and drops any rows already
                                        // built.
                                        list.add(data.getString("gps_time"));
                                        list.add(data.getString("type_nongju"));
                                        list.add(weiyima);
                                    } else {//历史数据
                                        list.add(""+IntShort.int2Short(data.getInt("kongA")));
                                        list.add(""+IntShort.int2Short(data.getInt("manA")));
                                        list.add(""+(IntShort.int2Short(data.getInt("kongA"))-IntShort.int2Short(data.getInt("manA"))));
                                        list.add(""+IntShort.int2Short(data.getInt("kongB")));
                                        list.add(""+IntShort.int2Short(data.getInt("manB")));
                                        list.add(""+(IntShort.int2Short(data.getInt("kongB"))-IntShort.int2Short(data.getInt("manB"))));
                                        list.add(data.getString("gps_time"));
                                    }

                                    rows.add(list);
                                }
                            }
                            // rows goes to the handler as msg.obj, and this thread does not touch
                            // it after posting.
                            handler.obtainMessage(0, rows).sendToTarget();
                        } else {
                            httpDangqianAndLiShiLijuData();
                        }
                    } else {
                        httpDangqianAndLiShiLijuData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }

        }).start();
    }

    /**
     * A fetch thread already in flight still finishes and may post its rows. isStop only stops the
     * retries that would follow it.
     */
    protected void onDestroy() {
        isStop = true;

        super.onDestroy();
    }
}
