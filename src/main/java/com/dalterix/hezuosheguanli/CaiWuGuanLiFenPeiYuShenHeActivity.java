/*
 * Fills a ListView with fixed text entries and lets a Spinner choose which category fills it, and
 * a row tap opens a detail screen. The Spinner uses a SimpleAdapter over one-entry maps built from
 * lbArr. Each selection clears dataList, refills it with five copies of one string, and calls
 * notifyDataSetChanged so the ListView redraws from the changed list.
 */
package com.dalterix.hezuosheguanli;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.adapter.CaiWuGuanLiFenPeiYuShenHeAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分配与审核
 */
public class CaiWuGuanLiFenPeiYuShenHeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private CaiWuGuanLiFenPeiYuShenHeAdapter mAdapter;
    private List<String> dataList;
    private TextView biaotiText;
    private ImageView blackImage;
    private Spinner spinner;
    private SimpleAdapter spAdapter;
    /**
     * Each map holds its label under the key "title". The SimpleAdapter reads that key into
     * item_spinner_textView.
     */
    private List<Map<String,Object>> lbList;
    /**
     * Array order sets the spinner positions 0 to 3 that onItemSelected switches on. A new entry
     * needs its own case, or selecting it leaves the list unchanged.
     */
    private String[] lbArr={"领用","入库","采购","报销"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.caiwuguanlifenpeiyushenhe);
        CloseActivityClass.activityList.add(this);
        biaotiText=(TextView)findViewById(R.id.biaoti_title);
        biaotiText.setText("分配与审核");
        blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The starting content is the same as case 0, so the list matches the first spinner entry
        // that is selected at startup.
        dataList=new ArrayList<>();
        for (int i=0;i<5;i++){
            dataList.add("领用 化肥 15");
        }
        mListView=(ListView)findViewById(R.id.caiwuguanlifenpeiyushenhe_listView);
        mAdapter=new CaiWuGuanLiFenPeiYuShenHeAdapter(this,dataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        lbList=new ArrayList<>();
        spinner = (Spinner) findViewById(R.id.caiwuguanlifenpeiyushenhe_spinner);
        for (int i=0;i<lbArr.length;i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("title", lbArr[i]);
            lbList.add(item);
        }
        //创建适配器
        spAdapter=new SimpleAdapter(this,lbList, R.layout.item_spinner,new String[]{"title"},
                new int[]{R.id.item_spinner_textView});
        //设置适配器
        spinner.setAdapter(spAdapter);
        // The selection is set before the listener is attached just below.
        spinner.setSelection(0,true);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Each case works in place on dataList with clear() and add(), and does not assign
                // a new list. notifyDataSetChanged then makes the adapter reread it. For example,
                // position 2 leaves five rows, each "采购 农药 130".
                switch (i){
                    case 0:
                        dataList.clear();
                        for (int i1=0;i1<5;i1++){
                            dataList.add("领用 化肥 15");
                        }
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        dataList.clear();
                        for (int i1=0;i1<5;i1++){
                            dataList.add("入库 种子 150");
                        }
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        dataList.clear();
                        for (int i1=0;i1<5;i1++){
                            dataList.add("采购 农药 130");
                        }
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 3:
                        dataList.clear();
                        for (int i1=0;i1<5;i1++){
                            dataList.add("报销 1300");
                        }
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tapped position is not passed on, so every row opens the same detail screen with no
        // extras.
        Intent intent=new Intent(this, CaiWuGuanLiFenPeiYuShenHeXiangQingActivity.class);
        startActivity(intent);
    }
}
