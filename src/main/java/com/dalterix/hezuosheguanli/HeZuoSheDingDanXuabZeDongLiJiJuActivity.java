/*
 * Lets the user pick power units and implements for an order, then posts the chosen names to the
 * server to change the order's state, returning result code 10 on success. onCreate reads the
 * server url, uid and order number from the launching intent and, when a network is present,
 * httpData fetches both lists on a worker thread. Each list pairs a name list with a same-length
 * Boolean flag list, and row taps toggle the flags. The confirm button joins the flagged names
 * into dljjStr and httpQieHuanZhuangTai posts them. Each outcome returns to the main thread
 * through a Handler field that hides the overlay and shows a toast.
 */
package com.dalterix.hezuosheguanli;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.HeZuoSheDingDanXuanZeDongLiBaseAdapter;
import com.dalterix.adapter.HeZuoSheDingDanXuanZeJiJuBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeZuoSheDingDanXuabZeDongLiJiJuActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView dlListView, jjListView;
    private List<String> dlDataList, jjDataList;
    /**
     * One selection flag per row, kept at the same index and length as dlDataList and jjDataList.
     * Both pairs are appended only together, in httpData's posted runnable.
     */
    private List<Boolean> dlbzList, jjbzList;
    /**
     * Comma-joined names of the selected rows, built on confirm and sent as "jiju". Only
     * handler_czfail and handler_null2 reset it to "", and it must be empty before each build, or
     * new names are appended to the previous ones.
     */
    private String dljjStr = "";
    private HeZuoSheDingDanXuanZeDongLiBaseAdapter dlAdapter;
    private HeZuoSheDingDanXuanZeJiJuBaseAdapter jjAdapter;
    private Button qxButton, qdButton;
    private TextView biaotiText;//标题
    private ImageView blackImage;// 返回键
    private ProgressBar proBar;
    /**
     * blackView and proBar together form the loading overlay shown while a request runs; every
     * handler hides both.
     */
    private View blackView;

    /**
     * Filled from the launching intent's "url", "uid" and "ddbh" extras; fuwuqi_url is the prefix
     * for each endpoint path.
     */
    private String fuwuqi_url, uid, ddbh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hezuoshedingdanxuanzedonglijulu);

        Intent intent = getIntent();
        fuwuqi_url = intent.getStringExtra("url");
        uid = intent.getStringExtra("uid");
        ddbh = intent.getStringExtra("ddbh");

        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("选择动力、机具");
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);
        blackView = (View) findViewById(R.id.hezuoshedingdanxuanzedonglijiju_blackview);
        proBar = (ProgressBar) findViewById(R.id.hezuoshedingdanxuanzedonglijiju_probar);

        dlListView = (ListView) findViewById(R.id.hezuoshedingdanxuanzedonglijiju_donglilistview);
        jjListView = (ListView) findViewById(R.id.hezuoshedingdanxuanzedonglijiju_jijulistview);
        qxButton = (Button) findViewById(R.id.hezuoshedingdanxuanzedonglijiju_quxiaobu);
        qdButton = (Button) findViewById(R.id.hezuoshedingdanxuanzedonglijiju_quedingbu);

        qxButton.setOnClickListener(this);
        qdButton.setOnClickListener(this);

        dlDataList = new ArrayList<String>();
        dlbzList = new ArrayList<Boolean>();
        jjDataList = new ArrayList<String>();
        jjbzList = new ArrayList<Boolean>();
        // Rows are filled later by adding to these same list objects and then calling
        // notifyDataSetChanged, so the lists are never replaced.
        dlAdapter = new HeZuoSheDingDanXuanZeDongLiBaseAdapter(this, dlDataList, dlbzList);
        jjAdapter = new HeZuoSheDingDanXuanZeJiJuBaseAdapter(this, jjDataList, jjbzList);

        dlListView.setAdapter(dlAdapter);
        jjListView.setAdapter(jjAdapter);

        dlListView.setOnItemClickListener(this);
        jjListView.setOnItemClickListener(this);

        // Without a network the overlay is hidden and both lists stay empty, and nothing retries
        // the load.
        if (!isNetConnected(HeZuoSheDingDanXuabZeDongLiJiJuActivity.this)) {
            Toast.makeText(HeZuoSheDingDanXuabZeDongLiJiJuActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
        } else {
            httpData();
        }
    }

    /**
     * A Handler built without a looper argument binds to the thread that creates the activity, the
     * main thread, so handleMessage may touch views while the worker threads only send messages.
     * httpData uses this one for an empty reply and for any JSONException.
     */
    private Handler handler_null = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(HeZuoSheDingDanXuabZeDongLiJiJuActivity.this, "返回数据为null", Toast.LENGTH_SHORT).show();
        }

    };

    @Override
    public void onClick(View v) {
        // The back image and the cancel button both set RESULT_CANCELED with an empty intent and
        // finish.
        switch (v.getId()) {
            case R.id.biaoti_titleblack_image:
                Intent intent1 = new Intent();
                HeZuoSheDingDanXuabZeDongLiJiJuActivity.this.setResult(RESULT_CANCELED, intent1);
                this.finish();
                break;
            case R.id.hezuoshedingdanxuanzedonglijiju_quxiaobu:
                Intent intent2 = new Intent();
                HeZuoSheDingDanXuabZeDongLiJiJuActivity.this.setResult(RESULT_CANCELED, intent2);
                this.finish();
                break;
            case R.id.hezuoshedingdanxuanzedonglijiju_quedingbu:
                // The overlay stays up until one of the result handlers hides it.
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);

                // Join the selected power units and implements, comma separated
                for (int i = 0; i < dlbzList.size(); i++) {
                    // For example, power units ["A","B"] with flags [true,true] and one flagged
                    // implement "C" give "A,B,C". With nothing flagged the string stays "" and is
                    // still sent.
                    if (dlbzList.get(i)) {
                        if (dljjStr.equals("")) {
                            dljjStr = dlDataList.get(i);
                        } else {
                            dljjStr = dljjStr + "," + dlDataList.get(i);
                        }
                    }
                }
                for (int i = 0; i < jjbzList.size(); i++) {
                    if (jjbzList.get(i)) {
                        if (dljjStr.equals("")) {
                            dljjStr = jjDataList.get(i);
                        } else {
                            dljjStr = dljjStr + "," + jjDataList.get(i);
                        }
                    }
                }

                // The request starts whether or not anything was selected.
                httpQieHuanZhuangTai();

                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggle the selection flag of the tapped row
        if (parent == dlListView) {
            // position indexes both the name list and the flag list of the tapped view, which have
            // the same length.
            if (dlbzList.get(position)) {
                dlbzList.set(position, false);
            } else {
                dlbzList.set(position, true);
            }
            dlAdapter.notifyDataSetChanged();
        } else if (parent == jjListView) {
            if (jjbzList.get(position)) {
                jjbzList.set(position, false);
            } else {
                jjbzList.set(position, true);
            }
            jjAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts the state change to XNongJiZuoYe.do on a new thread each time confirm is pressed,
     * reading ddbh, uid and dljjStr from the fields. A null or empty reply goes to handler_null2,
     * a ztm of "0" to handler_czsucc, and anything else to handler_czfail. Both failure handlers
     * clear dljjStr, so the next confirm rebuilds it from the current flags.
     */
    private void httpQieHuanZhuangTai() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String path = fuwuqi_url + "XNongJiZuoYe.do";

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("m", "hoState"));//m=hoState(状态改变)
                params.add(new BasicNameValuePair("orderno", ddbh));//ddbh
                // The state value is always the fixed string "5", whatever is selected.
                params.add(new BasicNameValuePair("state", "5"));
                params.add(new BasicNameValuePair("u", uid));
                params.add(new BasicNameValuePair("jiju", dljjStr));
                // Blocks this worker thread until the reply arrives; a null or "" reply counts as
                // no usable data.
                String returnStr = new HttpPostRequest(HeZuoSheDingDanXuabZeDongLiJiJuActivity.this).httpPostRequest(path, params);

                MyLog.e("tag", "结果---" + returnStr);
                if (returnStr == null || returnStr.length() == 0) {
                    // Unlike handler_null, handler_null2 also clears dljjStr so the user can
                    // retry.
                    handler_null2.sendEmptyMessage(0);
                } else {
                    try {
                        JSONObject object = new JSONObject(returnStr);
                        // A missing ztm counts as failure, the same as any value other than "0". A
                        // reply that is not JSON goes to handler_czfail as well.
                        if (object.has("ztm") && object.getString("ztm").equals("0")) {
                            handler_czsucc.sendEmptyMessage(1);

                        } else {
                            handler_czfail.sendEmptyMessage(2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        //回复不是 JSON（如服务器出错的页）：同操作失败，收起遮罩、清空 dljjStr 并提示
                        handler_czfail.sendEmptyMessage(2);
                    }
                }
            }
        }).start();
    }

    /**
     * Loads the power unit and implement lists from HzsVehicle.do on a new thread. The reply must
     * be a JSON object with ztm and, when ztm is "0", arrays dongli and jiju whose elements each
     * carry a mingcheng string. Other ztm values go to handler_ztmother, and empty replies or
     * parse errors go to handler_null.
     */
    private void httpData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String path = fuwuqi_url + "HzsVehicle.do";
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("m", "getAllByHzsid"));
                params.add(new BasicNameValuePair("u", uid));
                String returnStr = new HttpPostRequest(HeZuoSheDingDanXuabZeDongLiJiJuActivity.this).httpPostRequest(path, params);

                MyLog.e("tag", "动力机具---" + returnStr);
                if (returnStr == null || returnStr.length() == 0) {
                    // This failure hides the overlay and shows a toast. Unlike handler_null2, it
                    // leaves the lists untouched.
                    handler_null.sendEmptyMessage(0);
                } else {
                    try {
                        JSONObject object = new JSONObject(returnStr);
                        // getString and getJSONArray throw when ztm, dongli or jiju is absent.
                        // That JSONException, like a reply that is not JSON, goes to handler_null
                        // and both lists stay empty.
                        String ztm = object.getString("ztm");
                        if (ztm.equals("0")) {
                            JSONArray dlarray = object.getJSONArray("dongli");
                            JSONArray jjarray = object.getJSONArray("jiju");
                            // 后台线程只把名字放进局部表，适配器的表在主线程改
                            final List<String> dlList = new ArrayList<String>();
                            final List<String> jjList = new ArrayList<String>();
                            for (int i = 0; i < dlarray.length(); i++) {
                                JSONObject dlObject = dlarray.getJSONObject(i);
                                // An element without mingcheng throws here, so the whole reply
                                // goes to handler_null and no partial list is shown.
                                dlList.add(dlObject.getString("mingcheng"));
                            }
                            for (int i = 0; i < jjarray.length(); i++) {
                                JSONObject jjObject = jjarray.getJSONObject(i);
                                jjList.add(jjObject.getString("mingcheng"));
                            }
                            // Both arrays are read before any row is added. The rows and their
                            // false flags go into the adapters' lists on the main thread, which
                            // then tells the adapters.
                            handler_ztmzq.post(new Runnable() {
                                @Override
                                public void run() {
                                    for (String dl : dlList) {
                                        dlDataList.add(dl);
                                        dlbzList.add(false);
                                    }
                                    for (String jj : jjList) {
                                        jjDataList.add(jj);
                                        jjbzList.add(false);
                                    }
                                    dlAdapter.notifyDataSetChanged();
                                    jjAdapter.notifyDataSetChanged();
                                }
                            });
                            // This message is queued behind the runnable posted above on the same
                            // main-thread queue. That way the rows are already in place when
                            // handler_ztmzq hides the overlay and notifies the adapters again.
                            handler_ztmzq.sendEmptyMessage(1);
                        } else {
                            Message msg = new Message();
                            msg.obj = ztm;
                            // For example, a ztm of "1" shows the toast "ztm为1" and both lists
                            // stay empty.
                            handler_ztmother.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler_null.sendEmptyMessage(0);
                    }
                }
            }
        }).start();
    }

    /**
     * Hides the overlay and shows the non-zero ztm carried in msg.obj as a String.
     */
    private Handler handler_ztmother = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String ztm = (String) msg.obj;
            Toast.makeText(HeZuoSheDingDanXuabZeDongLiJiJuActivity.this, "ztm为" + ztm, Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * Its handleMessage runs only for the message sent after a successful load; the runnable
     * posted to it runs its own code instead.
     */
    private Handler handler_ztmzq = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            dlAdapter.notifyDataSetChanged();
            jjAdapter.notifyDataSetChanged();
        }

    };

    /**
     * Handles a null or empty reply from the state-change request.
     */
    private Handler handler_null2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            dljjStr = "";
            Toast.makeText(HeZuoSheDingDanXuabZeDongLiJiJuActivity.this, "返回数据为null,请重试", Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * Used both when ztm is missing or not "0" and when the state-change reply is not JSON.
     */
    private Handler handler_czfail = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            dljjStr = "";
            Toast.makeText(HeZuoSheDingDanXuabZeDongLiJiJuActivity.this, "ztm不为0,操作失败", Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * On success it sets result code 10 with an empty intent for the launching screen and
     * finishes. dljjStr is left as is because the screen closes.
     */
    private Handler handler_czsucc = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);

            Toast.makeText(HeZuoSheDingDanXuabZeDongLiJiJuActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            HeZuoSheDingDanXuabZeDongLiJiJuActivity.this.setResult(10, intent);
            HeZuoSheDingDanXuabZeDongLiJiJuActivity.this.finish();
        }

    };

    /**
     * The hardware back key is handled like cancel and returns RESULT_CANCELED.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent1 = new Intent();
            HeZuoSheDingDanXuabZeDongLiJiJuActivity.this.setResult(RESULT_CANCELED, intent1);
            HeZuoSheDingDanXuabZeDongLiJiJuActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns false for a null context, when there is no active network, or when that network is
     * not connected; otherwise it returns the network's isAvailable value.
     */
    public boolean isNetConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivity_manage = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity_manage.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return info.isAvailable();
            }
        }
        return false;
    }
}
