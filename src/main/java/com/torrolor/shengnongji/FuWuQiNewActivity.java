/*
 * Fetches a list of servers as JSON, shows it in a list, and saves the tapped server's name, URL,
 * IP, port field and login flag into shared preferences before closing. Loading starts in onCreate
 * or from the refresh button: httpData runs the GET and parsing on a worker thread, then hands the
 * result to handler2 or reports failure through handler1. Both handlers run on the main thread,
 * and they are the only place the list and its adapter are updated after a load. The "mode" intent
 * extra decides two things: whether only servers whose name contains "绿色种养" are kept, and which
 * preference file and keys receive the selection.
 */
package com.torrolor.shengnongji;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrolor.adapter.FuWuQiNewBaseAdapter;
import com.dalterix.bean.FuwuQiBean;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.lvsezhongyang.Store.LszyShareStore;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 新版的服务器列表
 */
public class FuWuQiNewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView biaotiText;
    private ImageView blackImage;
    private TextView rightText;
    private ProgressBar proBar;
    private ListView mListView;

    /**
     * This is the same list object given to the adapter, so it is only ever changed in place with
     * clear and addAll, never replaced.
     */
    private List<FuwuQiBean> mDataBeans;
    private FuWuQiNewBaseAdapter mAdapter;

    private String fuwuqiurl = com.dalterix.other.PublicClass.dizhi("http://203.0.113.1:89/ServerInfo/serversurlnew.properties");
    /**
     * A null value or any value other than LszyShareStore.服务器信息 selects the unfiltered list and
     * the "fuwuqi_name_url" preference file.
     */
    private String mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before the content view is set, because Android only
        // accepts this request before the content view exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fuwuqinew);

        mode = getIntent().getStringExtra("mode");

        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("服务器列表");
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        rightText = (TextView) findViewById(R.id.biaoti_title_right);
        rightText.setText("刷新");
        blackImage.setOnClickListener(this);
        rightText.setOnClickListener(this);

        /**
         * 提示加载小圈圈
         */
        proBar = (ProgressBar) findViewById(R.id.fuwuqi_probar);
        mListView = (ListView) findViewById(R.id.fuwuqi_listview);
        mListView.setOnItemClickListener(this);

        mDataBeans = new ArrayList<>();
        mAdapter = new FuWuQiNewBaseAdapter(this, mDataBeans);
        mListView.setAdapter(mAdapter);

        // 判断是否连接网络
        if (!isNetConnected(FuWuQiNewActivity.this)) {
            Toast.makeText(FuWuQiNewActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            httpData();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.biaoti_title_right:
                // 判断是否连接网络
                if (!isNetConnected(FuWuQiNewActivity.this)) {
                    Toast.makeText(FuWuQiNewActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The list is emptied and hidden while the progress bar shows, and either handler
                // shows the list again when the fetch ends.
                mDataBeans.clear();
                proBar.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                httpData();
                break;
        }
    }

    /**
     * Network access is not allowed on the main thread, so the request runs on a new thread. Both
     * handlers are created on the main thread while the activity is built, so their messages are
     * handled on the UI thread.
     */
    private void httpData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DefaultHttpClient client = new DefaultHttpClient();
                try {
                    HttpGet httpGet = new HttpGet(fuwuqiurl);
                    HttpResponse response = client.execute(httpGet);
                    String data = EntityUtils.toString(response.getEntity(), "UTF-8");
                    // An empty body is reported as a failure, and the finally block still shuts
                    // the client down after this early return.
                    if (data == null || data.length() == 0) {
                        handler1.sendEmptyMessage(1);
                        return;
                    }

                    Gson mGson = new Gson();
                    // The TypeToken keeps the generic element type. A body that is not a JSON
                    // array of servers throws here and ends up in the catch.
                    List<FuwuQiBean> fuwuQiBeanList = mGson.fromJson(data, new TypeToken<List<FuwuQiBean>>() {
                    }.getType());

                    List<FuwuQiBean> xianshiList = new ArrayList<>();
                    // For example, when mode matches, "绿色种养一号" is kept and "测试服" is dropped; in
                    // any other mode every entry is shown.
                    if (mode != null && mode.equals(LszyShareStore.服务器信息.getValue())) {
                        /**
                         * 只挑选出 绿色种养的服务器
                         */
                        for (int i = 0; i < fuwuQiBeanList.size(); i++) {
                            if (fuwuQiBeanList.get(i).getFuwuqiName().contains("绿色种养")) {
                                xianshiList.add(fuwuQiBeanList.get(i));
                            }
                        }
                    } else {
                        xianshiList.addAll(fuwuQiBeanList);
                    }

                    handler2.obtainMessage(2, xianshiList).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler1.sendEmptyMessage(1);
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
        }).start();
    }

    /**
     * On failure the list contents are left as they are, which is empty after a refresh because
     * onClick cleared them. The toast asks the user to refresh.
     */
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            proBar.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
            Toast.makeText(FuWuQiNewActivity.this, "数据为空,请刷新", Toast.LENGTH_SHORT).show();
        }
    };

    private Handler handler2 = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // The contents are replaced rather than appended to, so repeated refreshes do not
            // duplicate rows.
            mDataBeans.clear();
            mDataBeans.addAll((List<FuwuQiBean>) msg.obj);
            proBar.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 判断当前服务器是否能用,没有url的话,说明服务器无效
        if (TextUtils.isEmpty(mDataBeans.get(position).getFuwuqiUrl())) {
            Toast.makeText(FuWuQiNewActivity.this, "此服务器不能使用", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences sp;
        SharedPreferences.Editor editor;
        // Both branches save the same five fields and differ only in the preference file and key
        // names, which match the mode used for filtering.
        if (mode != null && mode.equals(LszyShareStore.服务器信息.getValue())) {
            sp = getSharedPreferences(LszyShareStore.服务器信息.getValue(), Context.MODE_PRIVATE);
            editor = sp.edit();
            editor.putString(LszyShareStore.服务器信息名称.getValue(), mDataBeans.get(position).getFuwuqiName());
            editor.putString(LszyShareStore.服务器信息地址.getValue(), mDataBeans.get(position).getFuwuqiUrl());
            editor.putString(LszyShareStore.服务器信息IP.getValue(), mDataBeans.get(position).getFuwuqiIP());
            editor.putString(LszyShareStore.服务器信息POST.getValue(), mDataBeans.get(position).getFuwuqiPost());
            editor.putString(LszyShareStore.是否用新登录接口.getValue(), mDataBeans.get(position).getAppUseNewLogin());
            // commit writes synchronously, so the values are stored before finish returns control
            // to the previous screen.
            editor.commit();
        } else {
            sp = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
            editor = sp.edit();
            editor.putString("fuwuqi_name", mDataBeans.get(position).getFuwuqiName());
            editor.putString("fuwuqi_url", mDataBeans.get(position).getFuwuqiUrl());
            editor.putString("fuwuqi_ip", mDataBeans.get(position).getFuwuqiIP());
            editor.putString("fuwuqi_post", mDataBeans.get(position).getFuwuqiPost());
            editor.putString("fuwuqi_usenewlogin", mDataBeans.get(position).getAppUseNewLogin());
            editor.commit();
        }
        // Closing right after saving hands the choice back to whichever screen reads these
        // preferences.
        finish();
    }

    /**
     * 判断是否有可用连接
     */
    public boolean isNetConnected(Context context) {
        // The result is false for a null context or when there is no active connected network;
        // otherwise it is the network's availability.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return info.isAvailable();
            }
        }
        return false;
    }
}
