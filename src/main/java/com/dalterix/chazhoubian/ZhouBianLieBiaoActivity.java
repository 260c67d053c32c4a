/*
 * Lists six nearby-search labels and opens ZhouBianDiTuActivity with the tapped label as the
 * biaozhi extra, which that screen uses as both its title and its search keyword. The third label
 * is empty, and tapping it starts the map screen with no extra.
 */
package com.dalterix.chazhoubian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.adapter.ZhouBianLieBiaoViewBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;

public class ZhouBianLieBiaoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView biaotiText;    // 标题
    private ImageView blackImage;   // 标题黑色图片

    /**
     * The switch in onItemClick mirrors these indices, so reordering or adding labels means
     * updating both; index 2 is an empty row.
     */
    private String[] zhoubianArr = new String[]{"合作社", "维修点", "", "加油站", "银行", "餐厅"};

    private ListView mListView;
    private ZhouBianLieBiaoViewBaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.gongxuliebiao);

        CloseActivityClass.activityList.add(this);

        // 顶部标题栏
        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("一公里");

        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView = (ListView) findViewById(R.id.gongxuliebiao_listView);
        mAdapter = new ZhouBianLieBiaoViewBaseAdapter(this, zhoubianArr);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The intent is built before the switch and started for every position, including 2, where
        // no keyword is attached and getStringExtra on the map screen returns null.
        Intent intent = new Intent(ZhouBianLieBiaoActivity.this,ZhouBianDiTuActivity.class);
        switch (position) {
            case 0:     // 合作社
                intent.putExtra("biaozhi","合作社");
                break;
            case 1:     // 维修点
                intent.putExtra("biaozhi","维修点");
                break;
            case 2:     // 空项
                break;
            case 3:     // 加油站
                intent.putExtra("biaozhi","加油站");
                break;
            case 4:     // 银行
                intent.putExtra("biaozhi","银行");
                break;
            case 5:     // 餐厅
                intent.putExtra("biaozhi","餐厅");
                break;
        }
        startActivity(intent);
    }

}
