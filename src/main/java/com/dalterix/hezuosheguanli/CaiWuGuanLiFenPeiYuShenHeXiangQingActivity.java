/*
 * Lets the user tick several labels in a hidden multi-choice panel and writes the ticked ones,
 * comma-separated, into an EditText. dataList and clickLsit are parallel lists: the flag at index
 * i of clickLsit is the checked state of label i of dataList, and the adapter is built over both.
 * A click on the EditText fills both lists with seven labels, all unchecked, and shows the panel.
 * Row taps toggle flags, cancel hides the panel, and confirm hides it and joins the checked
 * labels.
 */
package com.dalterix.hezuosheguanli;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.adapter.DuoXuanKuangBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 分配与审核详情
 */
public class CaiWuGuanLiFenPeiYuShenHeXiangQingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView biaotiText;
    private ImageView blackImage;
    private EditText fplbEdit;
    private LinearLayout duoxuanLayout;
    private ListView duoxuanListView;
    private Button quxiaoBu;
    private Button quedingBu;
    private DuoXuanKuangBaseAdapter duoxuanAdapter;
    private List<String> dataList;
    /**
     * Must stay the same length as dataList, because onItemClick and the confirm loop index both
     * lists with the same position.
     */
    private List<Boolean> clickLsit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.caiwuguanlifenpeiyushenhexiangqing);
        CloseActivityClass.activityList.add(this);
        biaotiText=(TextView)findViewById(R.id.biaoti_title);
        biaotiText.setText("分配与审核详情");
        blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        fplbEdit=(EditText)findViewById(R.id.caiwuguanlifenpeiyushenhexiangqing_xuanzefplbedit);
        // A click on the EditText opens the picker panel instead of acting only as text entry.
        fplbEdit.setOnClickListener(this);
        duoxuanLayout=(LinearLayout)findViewById(R.id.nsapxqcgll_duoxuanlinearlayout);
        duoxuanListView=(ListView)findViewById(R.id.nsapxqcgll_duoxuanlistView);
        quxiaoBu=(Button)findViewById(R.id.nsapxqcgll_quxiaoBu);
        quedingBu=(Button)findViewById(R.id.nsapxqcgll_quedingBu);
        quxiaoBu.setOnClickListener(this);
        quedingBu.setOnClickListener(this);

        dataList=new ArrayList<>();
        clickLsit=new ArrayList<>();
        duoxuanAdapter=new DuoXuanKuangBaseAdapter(this,dataList,clickLsit);
        duoxuanListView.setAdapter(duoxuanAdapter);
        duoxuanListView.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.caiwuguanlifenpeiyushenhexiangqing_xuanzefplbedit:
                duoxuanLayout.setVisibility(View.VISIBLE);
                // Both lists are cleared together and rebuilt with one false flag per label. So
                // each reopening starts with nothing checked, and the two lengths stay equal.
                dataList.clear();
                clickLsit.clear();
                // The first loop adds indices 0 to 3 and the second adds 4 to 6, seven labels in
                // all; the last label is "项目名称6".
                for (int i=0;i<4;i++){
                    dataList.add("地块号"+i);
                    clickLsit.add(false);
                }
                for (int i=4;i<7;i++){
                    dataList.add("项目名称"+i);
                    clickLsit.add(false);
                }
                duoxuanAdapter.notifyDataSetChanged();
                break;
            case R.id.nsapxqcgll_quxiaoBu:
                // Cancel only hides the panel; the flags stay as they were until the next click on
                // the EditText resets them.
                duoxuanLayout.setVisibility(View.GONE);
                break;
            case R.id.nsapxqcgll_quedingBu:
                duoxuanLayout.setVisibility(View.GONE);
                // If no flag is true, the EditText keeps its previous text.
                if (clickLsit.contains(true)){
                    String quedingStr="";
                    for (int i=0;i<clickLsit.size();i++){
                        if (clickLsit.get(i)){
                            // An empty result means this is the first checked label, so no comma
                            // goes before it. For example, with flags at 1 and 4 set, the text
                            // becomes "地块号1,项目名称4".
                            if (quedingStr.equals("")){
                                quedingStr=dataList.get(i);
                            }else {
                                quedingStr=quedingStr+","+dataList.get(i);
                            }
                        }
                    }
                    fplbEdit.setText(quedingStr);
                }

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Flips the flag at the tapped position, then refreshes the adapter so the row shows its
        // new checked state.
        if (clickLsit.get(i)){
            clickLsit.set(i,false);
        }else {
            clickLsit.set(i,true);
        }
        duoxuanAdapter.notifyDataSetChanged();
    }
}
