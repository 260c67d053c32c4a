/*
 * Keeps a local cache of vehicle hand-in (交车) status records and uploads them to the server.
 * onCreate loads the cache from the SharedPreferences file "hzssyskcjczt", where each record is
 * "imei,time,status,未上传" and records are joined with ';'. When the network is down, confirming 交车
 * appends a record to that cache. When it is up, the status is posted at once. A list row can also
 * be re-sent through uploadData. The shared fields flag, sctime, upimei and clickindex must be set
 * before httpUploadData runs, and the handler reads clickindex to tell a cached re-send from a new
 * upload.
 */
package com.dalterix.hezuosheguanli;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.HeZuoSheGuanLiSaoYiSaoHuanCunAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

//合作社管理的扫一扫缓存列表界面
public class HeZuoSheGuanLiSaoyiSaoHuanCunLieBiaoActivity extends BaseActivity implements View.OnClickListener,
        HeZuoSheGuanLiSaoYiSaoHuanCunAdapter.MyHZSGLSYSHCLBListener {

    private TextView biaotiText;
    private ImageView blackImage;
    private TextView rightText;
    /**
     * The overlay and proBar are made visible when an upload starts and hidden again by the
     * offline branch or by the handler.
     */
    private View blackView;
    private ProgressBar proBar;

    private HeZuoSheGuanLiSaoYiSaoHuanCunAdapter mAdapter; //适配器
    private ListView mListView; //Listview声明

    /**
     * This one editor does every write to "hzssyskcjczt". Its changes are committed only in the
     * offline branch and in the handler's success path.
     */
    private SharedPreferences.Editor editor;

    private String uid; //用户ID
    private String fuwuqi_url; //服务器路径

    /**
     * flag, sctime and upimei are the upload parameters. They are written on the UI thread before
     * httpUploadData starts and are read by its worker thread.
     */
    private String flag; //上传的状态
    private String sctime; //上传的时间
    private String upimei; //上传的设备号
    /**
     * An empty string means a new status upload. A number means a re-send of the cached row at
     * that index.
     */
    private String clickindex = ""; //点击的条目索引

    private SharedPreferences sharebz;
    /**
     * The last recorded status, defaulting to "0". Only "1" lets the 我要交车 button open the confirm
     * dialog.
     */
    private String kcjczt;
    private String scimei;


    /**
     * Holds one "imei,time,status,未上传" string per row, in the same order as the ';'-separated
     * hcdata value.
     */
    private List<String> dataList = new ArrayList<>();

    protected void onCreate(Bundle paramBundle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(paramBundle);
        setContentView(R.layout.hezuosheguanlisaoyisaohuancunliebiao);

        SharedPreferences sharedPreferences = getSharedPreferences("hzszhlogin_success", Activity.MODE_PRIVATE);
        uid = sharedPreferences.getString("userid", ""); //用户id
        fuwuqi_url = sharedPreferences.getString("fuwuqi_url", ""); //服务器路径

        sharebz = getSharedPreferences("hzssyskcjczt", Activity.MODE_PRIVATE);
        editor = sharebz.edit();
        kcjczt = sharebz.getString("kcjczt", "0");
        scimei = sharebz.getString("scimei", "");

        // For example, "A,t1,2,未上传;B,t2,2,未上传" yields two list entries. An empty value leaves the
        // list empty.
        String hcdata = sharebz.getString("hcdata", "");
        if (!hcdata.equals("")) {
            String[] shujv = hcdata.split(";");
            for (int i = 0; i < shujv.length; i++) {
                dataList.add(shujv[i]);
            }
        }

        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("扫描记录");
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);
        rightText = (TextView) findViewById(R.id.biaoti_title_right);
        rightText.setText("我要交车");
        rightText.setOnClickListener(this);
        blackView = (View) findViewById(R.id.hezuosheguanlisaoyisaohuancunliebiao_blackview);
        proBar = (ProgressBar) findViewById(R.id.hezuosheguanlisaoyisaohuancunliebiao_probar);

        mListView = (ListView) findViewById(R.id.hezuosheguanlisaoyisaohuancunliebiao_listView);

        // The activity is passed as the adapter's listener, so row actions reach uploadData.
        mAdapter = new HeZuoSheGuanLiSaoYiSaoHuanCunAdapter(HeZuoSheGuanLiSaoyiSaoHuanCunLieBiaoActivity.this, dataList,
                HeZuoSheGuanLiSaoyiSaoHuanCunLieBiaoActivity.this);

        mListView.setAdapter(mAdapter);
    }

    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.biaoti_titleblack_image: //返回
                finish();
                break;
            case R.id.biaoti_title_right: //我要交车
                // showDialogmess receives "2" as the new status, and on success that value
                // replaces "1" in kcjczt.
                if (kcjczt.equals("1")) { //有车才能上传状态
                    showDialogmess("2");
                } else {
                    AlertDialog.Builder mesbuider = new AlertDialog.Builder(this);
                    mesbuider.setIcon(android.R.drawable.ic_dialog_info);
                    mesbuider.setTitle("提示:您没有车需要交");
                    mesbuider.setCancelable(false);
                    mesbuider.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog dialog = mesbuider.create();
                    dialog.show();
                }
                break;
        }
    }

    //提示信息
    private void showDialogmess(final String zhuangtai) { //缓存上传提示
        AlertDialog.Builder mesbuider = new AlertDialog.Builder(this);
        mesbuider.setIcon(android.R.drawable.ic_dialog_info);
        mesbuider.setTitle("确定要交车?");
        mesbuider.setCancelable(false);
        mesbuider.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                //时间
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(System.currentTimeMillis());
                sctime = simpleDateFormat.format(date);

                // Offline, the record is appended to hcdata and committed immediately. kcjczt is
                // set to the new status, so later button presses show the "no car" dialog instead.
                if (!isNetConnected(HeZuoSheGuanLiSaoyiSaoHuanCunLieBiaoActivity.this)) { //没有网络时
                    String hcstr = scimei + "," + sctime + "," + zhuangtai + ",未上传";
                    String cishuju = sharebz.getString("hcdata", ""); //获取原本的数据
                    if (cishuju.equals("")) {
                        editor.putString("hcdata", hcstr);
                    } else {
                        String hchcd = cishuju + ";" + hcstr;
                        editor.putString("hcdata", hchcd);
                    }
                    editor.putString("kcjczt", zhuangtai);
                    editor.commit();
                    kcjczt = zhuangtai;
                    blackView.setVisibility(View.GONE);
                    proBar.setVisibility(View.GONE);
                    dataList.add(hcstr);
                    mAdapter.notifyDataSetChanged();
                } else {
                    //不是缓存上传，清除之前失败的缓存上传留下的索引
                    clickindex = "";
                    flag = zhuangtai;
                    upimei = scimei;
                    httpUploadData();
                }
            }
        });
        mesbuider.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = mesbuider.create();
        dialog.show();
    }

    //合作社管理扫一扫状态上传
    private void httpUploadData() {
        // The request runs on a worker thread. Every outcome is posted to the handler, which does
        // all UI and preference updates on the thread that created it.
        new Thread(new Runnable() {
            public void run() {
                String URL = fuwuqi_url + "NUserVhcHistory.do";
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("m", "save"));
                params.add(new BasicNameValuePair("imei", upimei)); //手机设备号或车辆id
                params.add(new BasicNameValuePair("flag", flag)); //状态
                params.add(new BasicNameValuePair("time", sctime)); //上传时间
                params.add(new BasicNameValuePair("u", uid)); //用户id

                HttpPostRequest request = new HttpPostRequest(HeZuoSheGuanLiSaoyiSaoHuanCunLieBiaoActivity.this);
                String result = request.httpPostRequest(URL, params);
                MyLog.e("tag", "结果:" + result);

                // An empty or null response is reported as code -1, which the handler treats as
                // failure.
                if (result == null || result.length() == 0) {
                    Message message = new Message();
                    message.arg1 = -1;
                    message.obj = "上传失败,返回数据为null";
                    handler.sendMessage(message);
                    return;
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String ztm = jsonObject.getString("ztm");
                        String msg = jsonObject.getString("msg");

                        Message message = new Message();
                        // The server's ztm is used as the result code, and only 0 counts as
                        // success in the handler.
                        message.arg1 = Integer.parseInt(ztm);
                        message.obj = msg;
                        handler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message message = new Message();
                        message.arg1 = -1;
                        message.obj = "上传失败,返回数据解析错误";
                        handler.sendMessage(message);
                    }
                }
            }
        }).start();
    }

    /**
     * Always hides the progress overlay and shows the message. State changes only when the code is
     * 0, so a failed upload leaves the cache and kcjczt unchanged.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String resultMsg = (String) msg.obj;
            int typeZtm = msg.arg1;

            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);

            AlertDialog.Builder mesbuider = new AlertDialog.Builder(HeZuoSheGuanLiSaoyiSaoHuanCunLieBiaoActivity.this);
            mesbuider.setIcon(android.R.drawable.ic_dialog_info);
            mesbuider.setTitle("提示:" + resultMsg);
            mesbuider.setCancelable(false);
            mesbuider.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog dialog = mesbuider.create();
            dialog.show();

            if (typeZtm == 0) { //上传成功时
                if (!clickindex.equals("")) { //缓存上传
                    // The index is cleared right away so the next upload is not mistaken for a
                    // re-send.
                    Integer cindex = Integer.parseInt(clickindex);
                    clickindex = "";
                    String hcsj = ""; //缓存数据
                    // The cache is rebuilt without the sent row. For example, [r0, r1, r2] with
                    // cindex 1 gives "r0;r2", and dataList is then refilled as [r0, r2].
                    for (int i = 0; i < dataList.size(); i++) {
                        if (i != cindex) {
                            if (hcsj.equals("")) {
                                hcsj = dataList.get(i);
                            } else {
                                hcsj = hcsj + ";" + dataList.get(i);
                            }
                        }
                    }
                    editor.putString("hcdata", hcsj);
                    dataList.clear();
                    if (!hcsj.equals("")) {
                        String[] datas = hcsj.split(";");
                        for (int i = 0; i < datas.length; i++) {
                            dataList.add(datas[i]);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // A new upload succeeded, so the sent status and id become the stored current
                    // state.
                    editor.putString("kcjczt", flag);
                    editor.putString("scimei", upimei);
                    kcjczt = flag;
                }
                editor.commit();
            }
        }
    };

    @Override
    public void uploadData(int index) {
        boolean netcon = isNetConnected(HeZuoSheGuanLiSaoyiSaoHuanCunLieBiaoActivity.this);
        if (netcon) {
            clickindex = "" + index;
            String str = dataList.get(index);
            String[] datas = str.split(","); //根据,把数据分开,[]
            upimei = datas[0];
            sctime = datas[1];
            flag = datas[2];
            blackView.setVisibility(View.VISIBLE);
            proBar.setVisibility(View.VISIBLE);
            httpUploadData();
        } else {
            Toast.makeText(HeZuoSheGuanLiSaoyiSaoHuanCunLieBiaoActivity.this, "请链接网络", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns false for a null context or when there is no connected active network. Otherwise it
     * returns the network's availability.
     */
    public boolean isNetConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                // 判断当前网络是否已经连接
                return networkInfo.isAvailable();
            }
        }
        return false;
    }
}
