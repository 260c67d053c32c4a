/*
 * Shows a fixed four-entry back-filling menu and sends each tap to another screen. onCreate fills
 * the list and hides the progress bar. It also builds one plot id from Serial.generateSerial()
 * followed by the user id stored under "userid" in the "login_success" preferences. onItemClick
 * passes that id, with the "biaozhi" flag "bulu", to the online or offline inspection map. The two
 * cache entries open DiKuaiBuLuXuanIDActivity, and the "data" extra tells it which cache to list.
 */
package com.torrolor.shengnongji.zhijian;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.dalterix.R;
import com.torrolor.adapter.NongJiLieBiaoOneBaseAdapter;
import com.torrolor.other.Serial;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 地块补录的首页
 */
public class DiKuaiBuLuShouYeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private TextView biaotiText;
    private ImageView blackImage;
    private ListView mListView;
    private ProgressBar proBar;
    private NongJiLieBiaoOneBaseAdapter mAdapter;
    private List<String> mList;
    private String zhDkid;// 完整的地块id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, or Android throws when the window
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fujindikuaidata);

        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("地块补录功能");

        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        proBar = (ProgressBar) findViewById(R.id.fujindikuaidata_probar);
        mListView = (ListView) findViewById(R.id.fujindikuaidata_listview);
        mListView.setOnItemClickListener(this);

        // The order of entries matters because onItemClick maps positions 0 to 3 to these rows by
        // index, so inserting or reordering a row needs a matching change there.
        mList = new ArrayList<String>();
        mList.add("在线补录质检");
        mList.add("离线补录质检");
        mList.add("亩数和剖面坑缓存列表");
        mList.add("直尺五区五点缓存列表");

        mAdapter = new NongJiLieBiaoOneBaseAdapter(DiKuaiBuLuShouYeActivity.this, mList);
        mListView.setAdapter(mAdapter);
        //隐藏和显示
        proBar.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);

        SharedPreferences shareres = getSharedPreferences("login_success", Context.MODE_PRIVATE);//登录用户id,用于生成地块id
        String ygdkid = shareres.getString("userid", "");
        // The id is built once per onCreate, so the online and offline entries opened from the
        // same screen instance both receive the same id; with no stored user the suffix is empty.
        zhDkid = Serial.generateSerial() + ygdkid;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A position outside 0 to 3 matches no branch and the tap does nothing.
        if (position == 0) {//在线补录质检
            Intent intent = new Intent(DiKuaiBuLuShouYeActivity.this, WeiZhiJianDiTuActivity.class);
            intent.putExtra("dkid", zhDkid);//完整的id
            intent.putExtra("biaozhi", "bulu");//bulu代表补录
            startActivity(intent);
        } else if (position == 1) {//离线补录质检
            Intent intent = new Intent(DiKuaiBuLuShouYeActivity.this, LiXianZhiJianDiTuActivity.class);
            intent.putExtra("dkid", zhDkid);
            intent.putExtra("biaozhi", "bulu");
            startActivity(intent);
        } else if (position == 2) {//剖面坑数缓存	亩数缓存
            Intent intent = new Intent(DiKuaiBuLuShouYeActivity.this, DiKuaiBuLuXuanIDActivity.class);
            intent.putExtra("data", "mushu");
            startActivity(intent);
        } else if (position == 3) {//直尺五区五点缓存列表
            Intent intent = new Intent(DiKuaiBuLuShouYeActivity.this, DiKuaiBuLuXuanIDActivity.class);
            intent.putExtra("data", "zhichi");
            startActivity(intent);
        }
    }

}
