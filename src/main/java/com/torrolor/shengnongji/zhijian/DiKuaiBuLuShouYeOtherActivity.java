/*
 * Shows the same back-filling menu with three entries. The first two entries build and pass the
 * plot id exactly as the four-entry menu does. The third entry picks a cache picker screen from
 * the module name saved under "mokuai" at the moment of the tap. The plot id is made in onCreate
 * from the serial plus the stored "userid", and it is only used by the two inspection entries.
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
import com.torrolor.shengnongji.bozhongzjhebulu.BoZhongBuLuXuanIDActivity;
import com.torrolor.shengnongji.jieganhuantianzjhebulu.JieGanHuanTianBuLuXuanIDActivity;
import com.torrolor.shengnongji.jixieshouhuozjhebulu.jiXieShouHuoBuLuXuanIDActivity;
import com.torrolor.shengnongji.tongzhizjhebulu.TongZhiBuLuXuanIDActivity;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 地块补录的首页（按模块进入不同的缓存列表）
 */
public class DiKuaiBuLuShouYeOtherActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private TextView biaotiText;
    private ImageView blackImage;
    private ListView mListView;
    private ProgressBar proBar;
    private NongJiLieBiaoOneBaseAdapter mAdapter;
    private List<String> mList;
    private String zhDkid;// 完整的地块id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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

        // Three rows, so onItemClick handles positions 0, 1 and 2 by index.
        mList = new ArrayList<String>();
        mList.add("在线补录质检");
        mList.add("离线补录质检");
        mList.add("缓存列表");

        mAdapter = new NongJiLieBiaoOneBaseAdapter(DiKuaiBuLuShouYeOtherActivity.this, mList);
        mListView.setAdapter(mAdapter);
        //隐藏和显示
        proBar.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);

        SharedPreferences shareres = getSharedPreferences("login_success", Context.MODE_PRIVATE);//登录用户id,用于生成地块id
        String ygdkid = shareres.getString("userid", "");
        // With no user stored, "userid" defaults to an empty string and the id is the serial
        // alone.
        zhDkid = Serial.generateSerial() + ygdkid;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 both send the same zhDkid and the "bulu" flag; only the target map
        // screen differs.
        if (position == 0) {//在线补录质检
            Intent intent = new Intent(DiKuaiBuLuShouYeOtherActivity.this, WeiZhiJianDiTuActivity.class);
            intent.putExtra("dkid", zhDkid);//完整的id
            intent.putExtra("biaozhi", "bulu");//bulu代表补录
            startActivity(intent);
        } else if (position == 1) {//离线补录质检
            Intent intent = new Intent(DiKuaiBuLuShouYeOtherActivity.this, LiXianZhiJianDiTuActivity.class);
            intent.putExtra("dkid", zhDkid);
            intent.putExtra("biaozhi", "bulu");
            startActivity(intent);
        } else if (position == 2) {//缓存列表,是根据模块判断的,进入不同的快选id页

            // The module is read at tap time, not in onCreate, so a module change made elsewhere
            // while this screen stays open is picked up on the next tap; an unset key gives "".
            String state = getSharedPreferences("mokuai", Context.MODE_PRIVATE).getString("mokuai", "");//页面模块

            // Matching is exact string equality. For example "tudoubozhong" opens
            // BoZhongBuLuXuanIDActivity and "yumishouge" opens jiXieShouHuoBuLuXuanIDActivity. A
            // value such as "" or any unlisted name starts nothing.
            if (state.equals("bozhong") || state.equals("tudoubozhong") || state.equals("ganzhezhongzhi")) {//播种模块
                // The cache pickers opened here get no extras, unlike the inspection screens at
                // positions 0 and 1.
                Intent intent = new Intent(DiKuaiBuLuShouYeOtherActivity.this, BoZhongBuLuXuanIDActivity.class);
                startActivity(intent);
            } else if (state.equals("penyao")) {//喷药模块
                Intent intent = new Intent(DiKuaiBuLuShouYeOtherActivity.this, TongZhiBuLuXuanIDActivity.class);
                startActivity(intent);
            } else if ((state.equals("shouge") || state.equals("yumishouge")) || state.equals("ganzheshouhuo") || state.equals("tudoushouhuo")) {//收割模块
                Intent intent = new Intent(DiKuaiBuLuShouYeOtherActivity.this, jiXieShouHuoBuLuXuanIDActivity.class);
                startActivity(intent);
            } else if (state.equals("jiegan")) {
                Intent intent = new Intent(DiKuaiBuLuShouYeOtherActivity.this, JieGanHuanTianBuLuXuanIDActivity.class);
                startActivity(intent);
            }
        }
    }

}
