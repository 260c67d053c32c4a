/*
 * Shows a title bar and a ListView of four entries in the gongxuliebiao layout, and the back image
 * finishes the activity. The activity registers itself as the row-click listener, but its click
 * handler has an empty body.
 */
package com.dalterix.hezuosheguanli;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.adapter.CaiWuGuanLiZhangMuMingXiCBMXZAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 成本明细账
 */
public class CaiWuGuanLiZhangMuMingXiChengBenMingXiZhangActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private CaiWuGuanLiZhangMuMingXiCBMXZAdapter mAdapter;
    private List<String> dataList;
    private TextView biaotiText;
    private ImageView blackImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The list is looked up as gongxuliebiao_listView because that is the ListView ID inside
        // this layout.
        setContentView(R.layout.gongxuliebiao);
        CloseActivityClass.activityList.add(this);
        biaotiText=(TextView)findViewById(R.id.biaoti_title);
        biaotiText.setText("成本明细账");
        blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        dataList=new ArrayList<>();
        // Each of the four entries is the string "1". How it is shown depends on
        // CaiWuGuanLiZhangMuMingXiCBMXZAdapter.
        for (int i=0;i<4;i++){
            dataList.add("1");
        }
        mListView=(ListView)findViewById(R.id.gongxuliebiao_listView);
        mAdapter=new CaiWuGuanLiZhangMuMingXiCBMXZAdapter(this,dataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
}
