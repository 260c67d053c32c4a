/*
 * Shows a two-row menu from dataArr and opens a different activity for each tapped row, passing
 * extras to the second one. The title-bar image finishes this activity.
 */
package com.dalterix.hezuosheguanli;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.adapter.CaiWuGuanLiBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;

/**
 * 记账本
 */
public class CaiWuGuanLiActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private CaiWuGuanLiBaseAdapter mAdapter;
    /**
     * Row order here fixes the positions that onItemClick switches on: index 0 opens one target
     * and index 1 the other. Reordering or adding entries needs a matching change to that switch.
     */
    private String[] dataArr={"记事本","账本报表"};
    private TextView biaotiText;
    private ImageView blackImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, because Android throws if a
        // window feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.caiwuguanli);
        // Registers this activity in the shared static activityList kept by CloseActivityClass.
        CloseActivityClass.activityList.add(this);
        biaotiText=(TextView)findViewById(R.id.biaoti_title);
        biaotiText.setText("记账本");
        blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListView=(ListView)findViewById(R.id.caiwuguanli_listView);
        mAdapter=new CaiWuGuanLiBaseAdapter(this,dataArr);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
       // i is the adapter position, which equals the dataArr index. Any position other than 0 or 1
       // matches no case and does nothing.
       switch (i){
           case 0:
               startActivity(new Intent(this,JiShiBenActivity.class));
               break;
           case 1:
               Intent intent=new Intent(this, JiShiZhangBenBaoBiaoActivity.class);
               // The receiver looks up extras by these exact key strings, so "jibie" carries "1"
               // and "kemubiaoti" carries the same label as row 1.
               intent.putExtra("jibie","1");
               intent.putExtra("kemubiaoti","账本报表");
               startActivity(intent);
               break;
       }
    }
}
