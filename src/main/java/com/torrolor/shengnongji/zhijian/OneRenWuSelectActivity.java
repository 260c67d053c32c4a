/*
 * Shows a fixed five-entry menu for a single plot task and opens the matching screen for the
 * tapped row. onCreate copies the plot id, inspection mode, depth and coordinates from the
 * launching intent into fields, fills the list and registers the activity as the item-click
 * listener. onItemClick later forwards a subset of those fields as extras. The order of strings
 * added to mList must match the case numbers in onItemClick, because the switch works on the row
 * position.
 */
package com.torrolor.shengnongji.zhijian;

import android.content.Intent;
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
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class OneRenWuSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private TextView biaotiText;
    private ImageView blackImage;
    private ProgressBar proBar;
    private ListView mListView;
    private NongJiLieBiaoOneBaseAdapter mAdapter;
    private List<String> mList;
    /**
     * These values come from the launching intent. Each is null if the caller left that extra out,
     * and each is passed on unchanged.
     */
    private String chuan_dkid;//地块id
    private String chuan_zjms;//质检模式
    private String chuan_deep;//深度
    private String chuan_lat; //地块纬度
    private String chuan_lng; //地块经度


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, or Android throws. The
        // layout supplies its own title bar views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fujindikuaidata);
        // 获取传过来的地块id、质检模式、深度和经纬度
        Intent intent = getIntent();
        chuan_dkid = intent.getStringExtra("dkid");
        chuan_zjms = intent.getStringExtra("zjms");
        chuan_deep = intent.getStringExtra("deep");
        chuan_lat = intent.getStringExtra("lat");
        chuan_lng = intent.getStringExtra("lng");

        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("单任务功能");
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
        // Rows 0 to 4 follow this insertion order and select the branch in onItemClick. Reordering
        // or inserting entries here changes which screen each row opens.
        mList = new ArrayList<String>();
        mList.add("在线质检");
        mList.add("离线质检");
        mList.add("亩数和剖面坑缓存列表");
        mList.add("直尺五区五点缓存列表");
        mList.add("质检详情");
        mAdapter = new NongJiLieBiaoOneBaseAdapter(OneRenWuSelectActivity.this, mList);
        mListView.setAdapter(mAdapter);
        // The list is built synchronously, so the progress bar is hidden at once rather than after
        // a load.
        proBar.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each branch sends a different subset of the stored values. The offline map gets the
        // coordinates under the renamed keys dklat and dklng, and most branches add the renwu
        // marker. Positions outside 0 to 4 do nothing.
        switch (position) {
            case 0://未质检地块地图
                Intent intent0 = new Intent(OneRenWuSelectActivity.this, WeiZhiJianDiTuActivity.class);
                intent0.putExtra("dkid", chuan_dkid);//传地块id
                intent0.putExtra("zjms", chuan_zjms);//传质检模式
                intent0.putExtra("biaozhi", "renwu");
                startActivity(intent0);
                break;
            case 1://离线质检地图
                Intent intent1 = new Intent(OneRenWuSelectActivity.this, LiXianZhiJianDiTuActivity.class);
                intent1.putExtra("dkid", chuan_dkid);//传地块id
                intent1.putExtra("zjms", chuan_zjms);//传质检模式
                intent1.putExtra("deep", chuan_deep);
                intent1.putExtra("dklat", chuan_lat);
                intent1.putExtra("dklng", chuan_lng);
                intent1.putExtra("biaozhi", "renwu");
                startActivity(intent1);
                break;
            case 2://亩数和剖面坑缓存列表
                Intent intent2 = new Intent(OneRenWuSelectActivity.this, HuanCunLieBiaoActivity.class);
                intent2.putExtra("dkid", chuan_dkid);//地块id
                intent2.putExtra("biaozhi", "renwu");//功能标识
                startActivity(intent2);
                break;
            case 3://直尺五区五点缓存列表
                Intent intent3 = new Intent(OneRenWuSelectActivity.this, ZhiChiWuQuHuanCunActivity.class);
                intent3.putExtra("dkid", chuan_dkid);//地块id
                intent3.putExtra("biaozhi", "renwu");//功能标识
                startActivity(intent3);
                break;
            case 4://地块质检详情
                Intent intent4 = new Intent(OneRenWuSelectActivity.this, DiKuaiZhiJianXiangQingOne.class);
                intent4.putExtra("dkid", chuan_dkid);//传地块id
                startActivity(intent4);
                break;
        }
    }
}
