/*
 * Shows a fixed list of five ledger detail categories and opens a detail screen for the first
 * three. The tapped row's text goes along as the "title" extra. The list is built once in onCreate
 * and handed to the adapter, so onItemClick indexes the same dataList that the rows show.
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
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.HeZuoSheXiTongSheZhiLieBiaoAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;

import java.util.ArrayList;
import java.util.List;

public class CaiWuGuanLiZhangMuMingXiZiCaiDanActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private List<String> dataList;
    private HeZuoSheXiTongSheZhiLieBiaoAdapter mAdapter;

    private TextView biaotiText;//标题
    private ImageView blackImage;// 返回键

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, or Android throws; here it runs
        // even before super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gongxuliebiao);

        // Registers this screen in the shared CloseActivityClass.activityList; nothing in this
        // class removes it again.
        CloseActivityClass.activityList.add(this);

        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("账目明细项");
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Row order matters because onItemClick works by position. Index 3 is the money ledger and
        // index 4 the cost ledger, so inserting a row would shift which items are blocked.
        dataList = new ArrayList<String>();
        dataList.add("库存表");
        dataList.add("应收款");
        dataList.add("应付款");
        dataList.add("钱款流水账");
        dataList.add("成本明细账");

        mListView = (ListView) findViewById(R.id.gongxuliebiao_listView);
        mAdapter = new HeZuoSheXiTongSheZhiLieBiaoAdapter(this, dataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last two entries cannot be viewed yet
        if (position == 3 || position == 4) {
            // Positions 3 and 4 only get a long toast and do not navigate.
            Toast.makeText(CaiWuGuanLiZhangMuMingXiZiCaiDanActivity.this,
                    "暂不能查看", Toast.LENGTH_LONG).show();
        } else {
            Intent intent1 = new Intent(CaiWuGuanLiZhangMuMingXiZiCaiDanActivity.this, CaiWuGuanLiZhangMuMingXiFirstActivity.class);
            // For example, tapping position 1 sends "应收款" as the title.
            intent1.putExtra("title", dataList.get(position));
            startActivity(intent1);
        }
    }
}
