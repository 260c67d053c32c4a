/*
 * Shows the user's expenses or income, and the "bz" intent extra names which one. That word builds
 * the title, the total label and the detail heading, and the list below is filled with five
 * placeholder rows.
 */
package com.dalterix.zhihuinongji;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.adapter.WoDeZhiChuOrShouRuLieBiaoBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class WoDeZhiChuOrShouRuActivity extends BaseActivity {
    private TextView biaotiText;
    private ImageView blackImage;
    private ListView mListView;
    private WoDeZhiChuOrShouRuLieBiaoBaseAdapter mAdapter;
    private List<List<String>> dataList;

    private TextView zongshuText;
    private TextView zongmingchengText;
    private TextView mingxiText;

    private String chuan_biaozhi;

    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wodezhichuorshouru);

        // If the extra is missing, this is null, and the string joins below then show the literal
        // text "null".
        chuan_biaozhi = getIntent().getStringExtra("bz");

        biaotiText = findViewById(R.id.wodezhichuorshouru_biaoti);
        biaotiText.setText("我的" + chuan_biaozhi);
        blackImage = findViewById(R.id.wodezhichuorshouru_fanhui);
        blackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WoDeZhiChuOrShouRuActivity.this.finish();
            }
        });

        dataList = new ArrayList<>();
        // This one empty list is added five times, so the adapter gets five rows that share a
        // single instance; a change made to one row's list shows in all five.
        List<String> dataUser = new ArrayList<>();
        dataList.add(dataUser);
        dataList.add(dataUser);
        dataList.add(dataUser);
        dataList.add(dataUser);
        dataList.add(dataUser);

        zongshuText = findViewById(R.id.wodezhichuorshouru_zongshu);
        zongmingchengText = findViewById(R.id.wodezhichuorshouru_zongshumigncheng);
        zongmingchengText.setText("总" + chuan_biaozhi);
        mingxiText = findViewById(R.id.wodezhichuorshouru_mingxitext);
        mingxiText.setText(chuan_biaozhi + "明细");
        mListView = findViewById(R.id.wodezhichuorshouru_listview);
        // The adapter receives dataList itself, so rows added to it later appear after
        // notifyDataSetChanged.
        mAdapter = new WoDeZhiChuOrShouRuLieBiaoBaseAdapter(WoDeZhiChuOrShouRuActivity.this, dataList);
        mListView.setAdapter(mAdapter);
    }
}
