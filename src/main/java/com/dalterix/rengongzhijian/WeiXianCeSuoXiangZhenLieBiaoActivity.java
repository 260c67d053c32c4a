/*
 * Fetches a list of areas (name and code pairs) from the server, shows them in a list that filters
 * as the user types, and opens the village screen for the tapped entry. onCreate reads the server
 * base and user id, wires the views and the search box, then calls httpData if a network is
 * connected. httpData posts on a worker thread and hands parsed results to the main thread. There
 * handler_suc refreshes the list, while handler_null and handler_ztm report failures and hide the
 * loading overlay.
 */
package com.dalterix.rengongzhijian;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.MyLog;
import com.dalterix.adapter.HanCeGaiZaoXiangCunLieBiaoBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpPostRequest;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 乡镇列表，支持按名称筛选
 */
public class WeiXianCeSuoXiangZhenLieBiaoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView blackImage;
    private TextView biaotiText;
    private View blackView;
    private ProgressBar proBar;
    private EditText edit_sousuo;
    private Button bu_sousuo;
    /**
     * xiangList and xiangcodeList hold the full server result, while dataList and datacodeList
     * hold what the list currently shows. Each pair is kept index-aligned, so a name and its code
     * always sit at the same position, and onItemClick depends on that.
     */
    private List<String> xiangList,xiangcodeList,dataList,datacodeList;
    private ListView listView;
    private HanCeGaiZaoXiangCunLieBiaoBaseAdapter mAdapter;

    /**
     * The request path is fuwuqi followed directly by bufen_url, with no separator added. bz comes
     * from the launching intent and is only passed on to the next screen.
     */
    private String fuwuqi="",bufen_url ="wxCgXinxi.do",uid="",bz="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhijianjiluliebiao);
        fuwuqi= new PublicClass().TDFUWUQI;
        SharedPreferences sp= getSharedPreferences("rgzjzhlogin_success",MODE_PRIVATE);
        // If no user id was ever stored, an empty string is sent as the "u" parameter.
        uid=sp.getString("userid","");
        bz=getIntent().getStringExtra("bz");

        biaotiText= findViewById(R.id.biaoti_title);
        biaotiText.setText("威县乡镇");
        blackImage= findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);

        blackView= findViewById(R.id.zhijianjiluliebiao_blackview);
        proBar= findViewById(R.id.zhijianjiluliebiao_probar);
        edit_sousuo= findViewById(R.id.zhijianjiluliebiao_edit_sousuo);
        bu_sousuo= findViewById(R.id.zhijianjiluliebiao_button);
        // The button is hidden because filtering runs on every text change rather than on a button
        // press.
        bu_sousuo.setVisibility(View.GONE);

        xiangList=new ArrayList<>();
        xiangcodeList=new ArrayList<>();
        dataList=new ArrayList<>();
        datacodeList=new ArrayList<>();

        listView= findViewById(R.id.zhijianjiluliebiao_listview);
        // The adapter gets dataList itself, so refilling dataList changes what the list shows once
        // the adapter is notified or replaced.
        mAdapter=new HanCeGaiZaoXiangCunLieBiaoBaseAdapter(this,dataList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        edit_sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query restores both full lists, so clearing the box undoes any filter.
                if(edit_sousuo.getText().toString().length()==0){
                    dataList.clear();
                    datacodeList.clear();
                    dataList.addAll(xiangList);
                    datacodeList.addAll(xiangcodeList);
                    mAdapter=null;
                    // Each change builds a new adapter over the same dataList instead of calling
                    // notifyDataSetChanged on the old one.
                    mAdapter= new HanCeGaiZaoXiangCunLieBiaoBaseAdapter(WeiXianCeSuoXiangZhenLieBiaoActivity.this,dataList);
                    listView.setAdapter(mAdapter);
                }else{
                    dataList.clear();
                    datacodeList.clear();
                    for(int i = 0; i< xiangList.size(); i++){
                        // This is a case-sensitive substring test. For example, with names "Alpha"
                        // and "Beta" and the query "eta", only "Beta" is kept, and the code at
                        // that same index goes into datacodeList.
                        if(xiangList.get(i).contains(edit_sousuo.getText().toString())){
                            dataList.add(xiangList.get(i));
                            datacodeList.add(xiangcodeList.get(i));

                        }
                    }
                    mAdapter=null;
                    mAdapter= new HanCeGaiZaoXiangCunLieBiaoBaseAdapter(WeiXianCeSuoXiangZhenLieBiaoActivity.this,dataList);
                    listView.setAdapter(mAdapter);

                }
            }
        });

        // Without a network no request is made, the loading overlay is hidden, and the list stays
        // empty until the screen is opened again.
        if (!isNetConnected(this)) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            return;
        } else {
            httpData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.biaoti_titleblack_image:{
                finish();
            }
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the filtered lists, not the full ones, so the name and code passed on
        // match the row that was tapped.
        Intent intent=new Intent(this,WeiXianCeSuoCunLieBiaoActivity.class);
        intent.putExtra("xiang",dataList.get(position));
        intent.putExtra("code",datacodeList.get(position));
        intent.putExtra("bz",bz);
        startActivity(intent);
    }

    /**
     * Built during activity construction on the main thread, so its messages run there and may
     * touch views. It is used when the response is null or empty.
     */
    private Handler handler_null=new Handler(){
        public void handleMessage(android.os.Message msg) {
            Toast.makeText(WeiXianCeSuoXiangZhenLieBiaoActivity.this,"返回数据为null",Toast.LENGTH_LONG).show();
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
        };
    };

    /**
     * Shows the message carried in obj. It serves both a non-zero status from the server and a
     * JSON parsing failure.
     */
    private Handler handler_ztm=new Handler(){
        public void handleMessage(android.os.Message msg) {
            String str=(String)msg.obj;
            Toast.makeText(WeiXianCeSuoXiangZhenLieBiaoActivity.this,str,Toast.LENGTH_LONG).show();
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
        };
    };

    /**
     * The list-filling Runnable is posted to this handler before the message is sent. The queue
     * handles them in order, so the lists are filled before notifyDataSetChanged runs.
     */
    private Handler handler_suc=new Handler(){
        public void handleMessage(android.os.Message msg) {
            String str=(String)msg.obj;
            Toast.makeText(WeiXianCeSuoXiangZhenLieBiaoActivity.this,str,Toast.LENGTH_LONG).show();
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();

        };
    };

    public void httpData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path=fuwuqi+ bufen_url;
                List<NameValuePair> pairs=new ArrayList<>();
                // The request asks for getArea with an empty code and the current user id.
                pairs.add(new BasicNameValuePair("m","getArea"));
                pairs.add(new BasicNameValuePair("code",""));
                pairs.add(new BasicNameValuePair("u",uid));
                String result= new HttpPostRequest(WeiXianCeSuoXiangZhenLieBiaoActivity.this).httpPostRequest(path,pairs);
                MyLog.e("tag", "结果:" + result);
                // A null or empty response shows a toast and hides the overlay, and the list stays empty.
                if(result==null||result.length()==0){
                    handler_null.sendEmptyMessage(0);
                    return;
                }
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // Success means the field ztm exists and equals the string "0". In any other
                    // case getString("msg") is shown. If msg is missing, the JSONException branch
                    // shows the parse-failure text instead.
                    if(jsonObject.has("ztm")&&jsonObject.getString("ztm").equals("0")){
                        JSONArray array=jsonObject.getJSONArray("data");
                        // Results go into local lists on the worker thread, so the shared lists
                        // are changed only on the main thread.
                        final List<String> names=new ArrayList<>();
                        final List<String> codes=new ArrayList<>();
                        for(int i=0;i<array.length();i++){
                            // An entry lacking name or code throws and ends parsing. No entries
                            // are kept, and an error message is shown.
                            JSONObject object=array.getJSONObject(i);
                            names.add(object.getString("name"));
                            codes.add(object.getString("code"));
                        }
                        Message message=new Message();
                        // msg is read after every entry has been parsed. If it is absent, the
                        // exception skips the post below, and the shared lists stay empty.
                        message.obj=jsonObject.getString("msg");
                        // Appending means a second call to httpData would add duplicates, because
                        // the lists are never cleared here.
                        handler_suc.post(new Runnable() {
                            @Override
                            public void run() {
                                xiangList.addAll(names);
                                dataList.addAll(names);
                                xiangcodeList.addAll(codes);
                                datacodeList.addAll(codes);
                            }
                        });
                        handler_suc.sendMessage(message);
                    }else {
                        Message message=new Message();
                        message.obj=jsonObject.getString("msg");
                        handler_ztm.sendMessage(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message=new Message();
                    message.obj="数据解析失败";
                    handler_ztm.sendMessage(message);
                }

            }
        }).start();
    }

    /**
     * Returns true only when the context is non-null and an active network exists, is connected
     * and is available. Otherwise it returns false.
     */
    public boolean isNetConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetWorkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetWorkInfo != null && mNetWorkInfo.isConnected()) {
                return mNetWorkInfo.isAvailable();
            }
        }
        return false;
    }
}
