/*
 * Lets the user pick an accounting subject from a tree up to three levels deep and saves the pick
 * to the "kemuid" SharedPreferences. At level 1 the tree is fetched as JSON on a worker thread.
 * Deeper levels are new instances of this same activity that receive the whole JSON string plus
 * the chosen parent indexes and read their rows from it in onCreate. A pick is saved as three ids
 * and a slash-joined name path, either by tapping a qualifying leaf (which also opens a follow-up
 * picker) or by the confirm button. When a child returns result code 2, each parent in the chain
 * finishes too.
 */
package com.dalterix.hezuosheguanli;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.XuanZeKeMuListBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记工记账功能中，选择科目
 */
public class JiShiBenXiangQingJiZhangXuanZeKeMuNewOneActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Together with blackView this forms the loading overlay; both are hidden only after rows have
     * been added, so a failed or empty fetch leaves them on screen.
     */
    private ProgressBar proBar;
    private View blackView;
    private ImageView blackImage;
    /**
     * Shows the parent path (kemujbStr); hidden when that path is empty, as on a fresh level-1
     * screen.
     */
    private TextView kemuallText;
    private TextView biaotiText;
    /**
     * Acts as the confirm button: its plus icon is hidden and its label set to "确定" in onCreate.
     */
    private LinearLayout addLinear;
    private ListView mListView;
    private XuanZeKeMuListBaseAdapter mAdapter;

    /**
     * Row i of dataList, bzList, id1List, id2List and id3List describes the same subject; every
     * load appends one entry to each, so indexes stay aligned with ListView positions.
     */
    private List<String> dataList; //存名称的集合
    /**
     * onItemClick keeps at most one entry true, so indexOf(true) identifies the single selected
     * row.
     */
    private List<Boolean> bzList; //存是否选中的集合
    /**
     * Ids are read as JSON ints and stored as decimal strings, the form written to preferences.
     */
    private List<String> id1List;
    private List<String> id2List;
    private List<String> id3List;

    /**
     * Output of the picker: kemuid1..kemuid3 and kmname are written here at whichever level the
     * pick ends, and callers read them back after the chain closes.
     */
    private SharedPreferences sharekmid;
    private SharedPreferences.Editor editorkmid;
    /**
     * Taken from "hzszhlogin_success" key "userid2" with "" as default, and appended to the
     * request URL.
     */
    private String uid;

    /**
     * Read from the intent with no default and compared in onCreate, onItemClick and
     * onActivityResult, so every launch must supply it; a value other than 1, 2 or 3 falls through
     * to the network fetch.
     */
    private String kemujibie; //等于1是一级科目，等于2是二级，等于3是三级
    private String kemubiaoti;//科目的名称，显示在标题栏
    /**
     * JSON received from the parent when this is level 2 or 3; unused at level 1.
     */
    private String kemudata;//科目的数据
    /**
     * Raw level-1 response stored by the worker thread; level 1 reads it on taps and hands it to
     * level 2 as "kemudata".
     */
    private String kemuData;

    /**
     * Path of the parents chosen so far, each name followed by "/", e.g. "A/B/" at level 3;
     * prefixed to a chosen name to form kmname.
     */
    private String kemujbStr;

    /**
     * Kept as strings and parsed with Integer.parseInt each time the JSON tree is walked.
     */
    private String yijiindex;//选中的一级科目的下标
    private String erjiindex;//选中的二级科目的下标

    private String fuwuqi_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Has to run before setContentView; Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hzsxitongshezhi);

        CloseActivityClass.activityList.add(this);

        sharekmid = getSharedPreferences("kemuid", MODE_PRIVATE);
        editorkmid = sharekmid.edit();

        SharedPreferences share = getSharedPreferences("hzszhlogin_success", MODE_PRIVATE);
        uid = share.getString("userid2", "");

        fuwuqi_url = new PublicClass().TDFUWUQI;

        Intent intent = getIntent();
        kemujibie = intent.getStringExtra("kemujibie");
        kemubiaoti = intent.getStringExtra("kemubiaoti");
        kemujbStr = intent.getStringExtra("kemujbStr");
        // Only levels 2 and 3 need parent indexes and the JSON; level 1 instead starts from an
        // empty result in preferences.
        if (kemujibie.equals("2")) {//是二级
            yijiindex = intent.getStringExtra("yijiindex");
            kemudata = intent.getStringExtra("kemudata");
        } else if (kemujibie.equals("3")) {//是三级
            yijiindex = intent.getStringExtra("yijiindex");
            erjiindex = intent.getStringExtra("erjiindex");
            kemudata = intent.getStringExtra("kemudata");
        } else if (kemujibie.equals("1")) {//是一级，重置所有的sharedpreferences
            // Clears every output key, including kemuid4 and cheliangid that this class never
            // writes, so ids from an earlier pick are not left behind.
            editorkmid.putString("kemuid1", "");
            editorkmid.putString("kemuid2", "");
            editorkmid.putString("kemuid3", "");
            editorkmid.putString("kemuid4", "");
            editorkmid.putString("cheliangid", "");
            editorkmid.putString("kmname", "");

            editorkmid.commit();
        }

        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText(kemubiaoti);

        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);

        blackView = findViewById(R.id.hzsxitongshezhi_blackview);
        proBar = (ProgressBar) findViewById(R.id.hzsxitongshezhi_probar);

        addLinear = (LinearLayout) findViewById(R.id.hzxxitongshezhi_addLinear);
        addLinear.setOnClickListener(this);
        ImageView jiaImage = (ImageView) findViewById(R.id.hzxxitongshezhi_jiahaoimage);
        jiaImage.setVisibility(View.GONE);

        TextView jiaText = (TextView) findViewById(R.id.hzxxitongshezhi_jiatextview);
        jiaText.setText("确定");

        kemuallText = (TextView) findViewById(R.id.hzxxitongshezhi_kemuquancheng);
        // Requires kemujbStr in the intent; an empty path hides the label.
        if (kemujbStr.equals("")) {
            kemuallText.setVisibility(View.GONE);
        } else {
            kemuallText.setVisibility(View.VISIBLE);
            kemuallText.setText(kemujbStr);
        }

        dataList = new ArrayList<String>();
        bzList = new ArrayList<Boolean>();
        id1List = new ArrayList<String>();
        id2List = new ArrayList<String>();
        id3List = new ArrayList<String>();

        mListView = (ListView) findViewById(R.id.hzxxitongshezhi_listView);

        // The adapter is built over dataList and bzList; later loads append to those lists and
        // then call notifyDataSetChanged.
        mAdapter = new XuanZeKeMuListBaseAdapter(JiShiBenXiangQingJiZhangXuanZeKeMuNewOneActivity.this, dataList, bzList);

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        //如果是2级或者3级就在这直接处理掉
        if (kemujibie.equals("2")) {
            // Level 2 rows are the children of data[yijiindex]; e.g. yijiindex "1" reads data[1].d
            // and adds one row per element, each unselected.
            try {
                JSONObject json = new JSONObject(kemudata);
                JSONArray jaArray = json.getJSONArray("data");
                JSONObject jb = jaArray.getJSONObject(Integer.parseInt(yijiindex));
                JSONArray jsArray = jb.getJSONArray("d");
                for (int i = 0; i < jsArray.length(); i++) {
                    JSONObject ji = jsArray.getJSONObject(i);
                    int kongId1 = ji.getInt("id1");
                    int kongId2 = ji.getInt("id2");
                    int kongId3 = ji.getInt("id3");
                    String idStr1 = kongId1 + "";
                    String idStr2 = kongId2 + "";
                    String idStr3 = kongId3 + "";
                    id1List.add(idStr1);
                    id2List.add(idStr2);
                    id3List.add(idStr3);

                    String name = ji.getString("n");
                    dataList.add(name);
                    bzList.add(false);
                }

                // No fetch is needed at this level, so the overlay is hidden as soon as the rows
                // are in.
                blackView.setVisibility(View.GONE);
                proBar.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                // If parsing fails, rows added before the error stay in the lists and the overlay
                // remains visible.
                e.printStackTrace();
            }
            // Returning here keeps levels 2 and 3 from ever touching the network.
            return;
        } else if (kemujibie.equals("3")) {
            // Level 3 rows are two steps down: data[yijiindex].d[erjiindex].d.
            try {
                JSONObject json = new JSONObject(kemudata);
                JSONArray jaArray = json.getJSONArray("data");
                JSONObject jb = jaArray.getJSONObject(Integer.parseInt(yijiindex));
                JSONArray jsArray = jb.getJSONArray("d");
                JSONObject jc = jsArray.getJSONObject(Integer.parseInt(erjiindex));
                JSONArray jdArray = jc.getJSONArray("d");
                for (int i = 0; i < jdArray.length(); i++) {
                    JSONObject jd = jdArray.getJSONObject(i);
                    int kongId1 = jd.getInt("id1");
                    int kongId2 = jd.getInt("id2");
                    int kongId3 = jd.getInt("id3");
                    String idStr1 = kongId1 + "";
                    String idStr2 = kongId2 + "";
                    String idStr3 = kongId3 + "";
                    id1List.add(idStr1);
                    id2List.add(idStr2);
                    id3List.add(idStr3);

                    String name = jd.getString("n");
                    dataList.add(name);
                    bzList.add(false);
                }

                blackView.setVisibility(View.GONE);
                proBar.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        //开始联网
        if (!isNetConnected(JiShiBenXiangQingJiZhangXuanZeKeMuNewOneActivity.this)) {
            // Without a connection nothing is requested and the list stays empty; there is no
            // retry.
            Toast.makeText(JiShiBenXiangQingJiZhangXuanZeKeMuNewOneActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            httpData();
        }

    }


    /**
     * 按钮点击监听
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.biaoti_titleblack_image) {//返回图标
            finish();
        } else if (viewId == R.id.hzxxitongshezhi_addLinear) {//确定按钮
            // Confirm is refused until a row has been tapped.
            if (!bzList.contains(true)) {
                Toast.makeText(JiShiBenXiangQingJiZhangXuanZeKeMuNewOneActivity.this, "请选择科目", Toast.LENGTH_LONG).show();
                return;
            } else {
                // Saves the selected row; e.g. at level 3 with kemujbStr "A/B/" and row "C",
                // kmname becomes "A/B/C".
                int indexInt = bzList.indexOf(true);
                if (kemujbStr.equals("")) {
                    editorkmid.putString("kmname", dataList.get(indexInt));
                } else {
                    editorkmid.putString("kmname", kemujbStr + dataList.get(indexInt));
                }

                editorkmid.putString("kemuid1", id1List.get(indexInt));
                editorkmid.putString("kemuid2", id2List.get(indexInt));
                editorkmid.putString("kemuid3", id3List.get(indexInt));
                editorkmid.commit();

                // Level 1 just closes; deeper levels return result code 2 so each parent's
                // onActivityResult closes it as well.
                if (kemujibie.equals("1")) {
                    finish();

                } else {
                    Intent intent = new Intent();
                    setResult(2, intent);
                    finish();

                }
            }
        }
    }


    /**
     * Marks the tapped row, then either saves it and opens a follow-up picker, refuses it as a
     * final level, or opens the next level of this activity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Moves the single selection, e.g. bzList [false, true, false] and a tap on position 2
        // gives [false, false, true]; tapping the selected row unsets and sets it again, so it
        // stays selected.
        if (bzList.contains(true)) {
            int indexInt = bzList.indexOf(true);
            bzList.set(indexInt, false);
            bzList.set(position, true);
        } else {
            bzList.set(position, true);
        }
        mAdapter.notifyDataSetChanged();


        if (kemujibie.equals("1")) {
            //是一级，那么点一级b必须有二级，否则为最后一级，不可再点
            try {
                // Level-1 rows were appended in array order, so list position equals the index
                // into data.
                JSONObject json = new JSONObject(kemuData);
                JSONArray jaArray = json.getJSONArray("data");
                JSONObject jb = jaArray.getJSONObject(position);
                String yijiname = jb.getString("n");
                JSONArray jdArray = jb.getJSONArray("d");
                int ercishu = jdArray.length();
                // A childless level-1 subject is saved here only when it is "应收款" or "应付款"; any
                // other shows a toast and returns, leaving the row marked so confirm can still
                // save it.
                if (ercishu == 0) {//最后一级了
                    if (yijiname.equals("应收款") || yijiname.equals("应付款")) {

                    } else {
                        Toast.makeText(JiShiBenXiangQingJiZhangXuanZeKeMuNewOneActivity.this, "这是最后级别", Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (kemujbStr.equals("")) {
                        editorkmid.putString("kmname", dataList.get(position));
                    } else {
                        editorkmid.putString("kmname", kemujbStr + dataList.get(position));
                    }

                    editorkmid.putString("kemuid1", id1List.get(position));
                    editorkmid.putString("kemuid2", id2List.get(position));
                    editorkmid.putString("kemuid3", id3List.get(position));

                    editorkmid.commit();

                    // Opens XuanZeKeMuWangLaiKeHuActivity with request code 2 and the path
                    // extended by this name, so its result code 2 closes this screen.
                    Intent intent = new Intent(JiShiBenXiangQingJiZhangXuanZeKeMuNewOneActivity.this, XuanZeKeMuWangLaiKeHuActivity.class);
                    intent.putExtra("kemujbStr", kemujbStr + dataList.get(position) + "/");
                    startActivityForResult(intent, 2);

                    return;


                }
            } catch (Exception e) {

            }

            // Reached when the subject has children or any parsing error occurred. Level 2 gets
            // the name alone as its path, e.g. tapping "A" at position 0 sends title "A",
            // kemujbStr "A/", yijiindex "0".
            Intent intent = new Intent(JiShiBenXiangQingJiZhangXuanZeKeMuNewOneActivity.this, JiShiBenXiangQingJiZhangXuanZeKeMuNewOneActivity.class);
            intent.putExtra("kemujibie", "2");
            intent.putExtra("kemubiaoti", dataList.get(position));
            intent.putExtra("kemujbStr", dataList.get(position) + "/");
            intent.putExtra("yijiindex", position + "");
            intent.putExtra("kemudata", kemuData);
            startActivityForResult(intent, 2);
        } else if (kemujibie.equals("2")) {
            // These two names skip the child check: ids are saved and XuanZeKeMuCheLiangActivity
            // opens at once, even if the subject has children.
            if (dataList.get(position).equals("定期保养") || dataList.get(position).equals("日常维护")) {

                if (kemujbStr.equals("")) {
                    editorkmid.putString("kmname", dataList.get(position));
                } else {
                    editorkmid.putString("kmname", kemujbStr + dataList.get(position));
                }

                editorkmid.putString("kemuid1", id1List.get(position));
                editorkmid.putString("kemuid2", id2List.get(position));
                editorkmid.putString("kemuid3", id3List.get(position));

                editorkmid.commit();

                Intent intent = new Intent(JiShiBenXiangQingJiZhangXuanZeKeMuNewOneActivity.this, XuanZeKeMuCheLiangActivity.class);
                intent.putExtra("kemujbStr", kemujbStr + dataList.get(position) + "/");
                startActivityForResult(intent, 2);
                return;
            }


            try {
                // Checks whether data[yijiindex].d[position] has children; the name of the level-1
                // ancestor decides whether a childless row can be saved.
                JSONObject json = new JSONObject(kemudata);
                JSONArray jaArray = json.getJSONArray("data");
                JSONObject jb = jaArray.getJSONObject(Integer.parseInt(yijiindex));
                String yijiname = jb.getString("n");
                JSONArray jdArray = jb.getJSONArray("d");
                JSONObject jc = jdArray.getJSONObject(position);
                JSONArray jeArray = jc.getJSONArray("d");
                int ercishu = jeArray.length();
                if (ercishu == 0) {//最后一级了
                    if (yijiname.equals("应收款") || yijiname.equals("应付款")) {

                    } else {
                        Toast.makeText(JiShiBenXiangQingJiZhangXuanZeKeMuNewOneActivity.this, "这是最后级别", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (kemujbStr.equals("")) {
                        editorkmid.putString("kmname", dataList.get(position));
                    } else {
                        editorkmid.putString("kmname", kemujbStr + dataList.get(position));
                    }

                    editorkmid.putString("kemuid1", id1List.get(position));
                    editorkmid.putString("kemuid2", id2List.get(position));
                    editorkmid.putString("kemuid3", id3List.get(position));

                    editorkmid.commit();

                    Intent intent = new Intent(JiShiBenXiangQingJiZhangXuanZeKeMuNewOneActivity.this, XuanZeKeMuWangLaiKeHuActivity.class);
                    intent.putExtra("kemujbStr", kemujbStr + dataList.get(position) + "/");
                    startActivityForResult(intent, 2);

                    return;
                }

            } catch (Exception e) {

            }

            // Level 3 gets the full path, e.g. kemujbStr "A/" plus "B" gives "A/B/", and both
            // indexes to walk the same JSON.
            Intent intent = new Intent(JiShiBenXiangQingJiZhangXuanZeKeMuNewOneActivity.this, JiShiBenXiangQingJiZhangXuanZeKeMuNewOneActivity.class);
            intent.putExtra("kemujibie", "3");
            intent.putExtra("kemubiaoti", dataList.get(position));
            intent.putExtra("kemujbStr", kemujbStr + dataList.get(position) + "/");
            intent.putExtra("yijiindex", yijiindex);
            intent.putExtra("erjiindex", position + "");
            intent.putExtra("kemudata", kemudata);
            startActivityForResult(intent, 2);
        } else if (kemujibie.equals("3")) {

            // Every level-3 row is a leaf; it is saved only under a level-1 ancestor named "应收款"
            // or "应付款", and a parsing error falls through to saving it.
            try {
                JSONObject json = new JSONObject(kemudata);
                JSONArray jaArray = json.getJSONArray("data");
                JSONObject jb = jaArray.getJSONObject(Integer.parseInt(yijiindex));
                String yijiname = jb.getString("n");
                if (yijiname.equals("应收款") || yijiname.equals("应付款")) {

                } else {
                    Toast.makeText(JiShiBenXiangQingJiZhangXuanZeKeMuNewOneActivity.this, "这是最后级别", Toast.LENGTH_LONG).show();
                    return;
                }

            } catch (Exception e) {

            }


            if (kemujbStr.equals("")) {
                editorkmid.putString("kmname", dataList.get(position));
            } else {
                editorkmid.putString("kmname", kemujbStr + dataList.get(position));
            }

            editorkmid.putString("kemuid1", id1List.get(position));
            editorkmid.putString("kemuid2", id2List.get(position));
            editorkmid.putString("kemuid3", id3List.get(position));

            editorkmid.commit();

            // Same follow-up as for a childless level-1 or level-2 subject, with request code 2.
            Intent intent = new Intent(JiShiBenXiangQingJiZhangXuanZeKeMuNewOneActivity.this, XuanZeKeMuWangLaiKeHuActivity.class);
            intent.putExtra("kemujbStr", kemujbStr + dataList.get(position) + "/");
            startActivityForResult(intent, 2);

        }

    }


    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and can show a toast when the worker thread signals it.
     */
    private Handler handler_null = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(JiShiBenXiangQingJiZhangXuanZeKeMuNewOneActivity.this, "返回数据为null", Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * Signalled when the response's "ztm" is anything but "0"; no rows are added and the overlay
     * stays.
     */
    private Handler handler_ztmno0 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(JiShiBenXiangQingJiZhangXuanZeKeMuNewOneActivity.this, "返回ztm不为0", Toast.LENGTH_SHORT).show();
        }

    };


    /**
     * Hides the loading overlay and refreshes the list once the level-1 rows parsed by the
     * worker thread have been appended.
     */
    private Handler handler_ztm0 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        }

    };

    /**
     * Fetches the level-1 tree on a new thread; the thread writes kemuData directly and hands
     * parsed rows to the main thread through handler_ztm0.
     */
    private void httpData() {
        Runnable getWeatherHis = new Runnable() {

            @Override
            public void run() {
                //run()里是在子线程中进行的操作
                String httpUrl = fuwuqi_url + "JzbKemu.do?m=list&u=" + uid;
                // e.g. with uid "7" the request is fuwuqi_url + "JzbKemu.do?m=list&u=7"; an empty
                // uid still sends "&u=".
                HttpGetRequest info = new HttpGetRequest(JiShiBenXiangQingJiZhangXuanZeKeMuNewOneActivity.this);
                String http_string = info.httpGetRequest(httpUrl);
                // A null or empty body only triggers a toast; kemuData stays unset.
                if (http_string == null || http_string.length() == 0) {
                    handler_null.sendEmptyMessage(0);
                    return;
                }

                MyLog.e("tag", "结果:" + http_string);
                // Stored before the status check, so kemuData holds the body even when "ztm" is
                // not "0".
                kemuData = http_string;
                try {
                    JSONObject json = new JSONObject(http_string);
                    String ztm_s = json.getString("ztm");
                    // Status is read as a string, so a numeric 0 passes after org.json's
                    // conversion to "0".
                    if (ztm_s.equals("0")) {
                        JSONArray jsArray = json.getJSONArray("data");
                        // Rows are collected in local lists first so the adapter's lists are
                        // changed only on the main thread.
                        final List<String> names = new ArrayList<String>();
                        final List<String> ids1 = new ArrayList<String>();
                        final List<String> ids2 = new ArrayList<String>();
                        final List<String> ids3 = new ArrayList<String>();
                        for (int i = 0; i < jsArray.length(); i++) {
                            JSONObject js = jsArray.getJSONObject(i);
                            int kongId1 = js.getInt("id1");
                            int kongId2 = js.getInt("id2");
                            int kongId3 = js.getInt("id3");
                            String idStr1 = kongId1 + "";
                            String idStr2 = kongId2 + "";
                            String idStr3 = kongId3 + "";
                            ids1.add(idStr1);
                            ids2.add(idStr2);
                            ids3.add(idStr3);

                            String name = js.getString("n");
                            names.add(name);
                        }

                        // The append is posted before the message is sent on the same handler;
                        // both run in queue order on the main looper, so the lists are filled
                        // before handleMessage calls notifyDataSetChanged.
                        handler_ztm0.post(new Runnable() {
                            @Override
                            public void run() {
                                id1List.addAll(ids1);
                                id2List.addAll(ids2);
                                id3List.addAll(ids3);
                                dataList.addAll(names);
                                for (int i = 0; i < names.size(); i++) {
                                    bzList.add(false);
                                }
                            }
                        });
                        handler_ztm0.sendEmptyMessage(1);

                    } else {
                        handler_ztmno0.sendEmptyMessage(2);
                        return;
                    }
                } catch (JSONException e) {
                    // On a parse error nothing is posted or sent, so the list stays empty and the
                    // overlay stays visible.
                    e.printStackTrace();
                }

            }

        };
        // The thread is not kept or cancelled; its handlers can still fire after the activity has
        // finished.
        new Thread(getWeatherHis).start();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 2 is set only by child levels of this activity or by the follow-up pickers;
        // it closes this level too, which cascades up the chain to level 1.
        if (requestCode == 2 && resultCode == 2) {
            if (kemujibie.equals("1")) {
                finish();

            } else {
                Intent intent = new Intent();
                setResult(2, intent);
                finish();

            }
        }

    }

    /**
     * True only when the context is non-null and the active network both reports connected and
     * available; with no active network it returns false.
     */
    public boolean isNetConnected(Context context) {
        if (null != context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (null != networkInfo && networkInfo.isConnected()) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

}
