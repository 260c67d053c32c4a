/*
 * Lists the villages of the township named by the "xiang" extra, filters them as the user types,
 * and opens the inspection list for a tapped village. onCreate picks a string-array resource by
 * township name and copies it into cunList (the full list) and dataList (the shown list). The text
 * watcher rebuilds dataList from cunList after each edit and installs a fresh adapter. Item clicks
 * index into dataList, so they follow the filtered order on screen.
 */
package com.dalterix.rengongzhijian;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.adapter.HanCeGaiZaoXiangCunLieBiaoBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HanCeGaiZaoCunLieBiaoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView biaotiText;
    private ImageView blackImage;
    private View blackView;
    private ProgressBar proBar;
    private EditText edit_sousuo; // 搜索栏
    private Button bu_sousuo; // 搜索按钮
    private ListView listView;
    /**
     * Shown list: the adapter is built over this list, and onItemClick reads from it.
     */
    private List<String> dataList;
    private HanCeGaiZaoXiangCunLieBiaoBaseAdapter mAdapter;
    /**
     * Full village list, never filtered, so the search can always rebuild dataList from it.
     */
    private List<String> cunList;
    /**
     * onCreate calls equals on this value without a null check, so the launching intent must
     * supply the "xiang" extra.
     */
    private String chuan_xiang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhijianjiluliebiao);
        Intent intent=getIntent();
        chuan_xiang=intent.getStringExtra("xiang");

        biaotiText= (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("任丘市"+chuan_xiang);
        blackImage= (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);
        blackView=findViewById(R.id.zhijianjiluliebiao_blackview);
        proBar=(ProgressBar)findViewById(R.id.zhijianjiluliebiao_probar);
        // The list comes from local resources, so the loading overlay and progress bar stay
        // hidden.
        blackView.setVisibility(View.GONE);
        proBar.setVisibility(View.GONE);

        edit_sousuo=(EditText)findViewById(R.id.zhijianjiluliebiao_edit_sousuo);
        bu_sousuo=(Button)findViewById(R.id.zhijianjiluliebiao_button);
        // Filtering runs on every text change, so no search button is shown.
        bu_sousuo.setVisibility(View.GONE);
        listView=(ListView)findViewById(R.id.zhijianjiluliebiao_listview);
        listView.setOnItemClickListener(this);
        cunList=new ArrayList<>();
        dataList=new ArrayList<>();

        // Matching is exact; any name not listed below, including a misspelled one, falls through
        // to the maozhouzhen array.
        String [] strCunArray;
        if (chuan_xiang.equals("新华路办事处")){
            strCunArray=getResources().getStringArray(R.array.xinhualubanshichu);
        }else if (chuan_xiang.equals("西环路办事处")){
            strCunArray=getResources().getStringArray(R.array.xihuanlubanshichu);
        }else if (chuan_xiang.equals("中华路办事处")){
            strCunArray=getResources().getStringArray(R.array.zhonghualubanshichu);
        }else if (chuan_xiang.equals("永丰路办事处")){
            strCunArray=getResources().getStringArray(R.array.yongfenglubanshichu);
        }else if (chuan_xiang.equals("开发区")){
            strCunArray=getResources().getStringArray(R.array.kaifaqu);
        }else if (chuan_xiang.equals("出岸镇")){
            strCunArray=getResources().getStringArray(R.array.chuanzhen);
        }else if (chuan_xiang.equals("石门桥镇")){
            strCunArray=getResources().getStringArray(R.array.shimenqiaozhen);
        }else if (chuan_xiang.equals("吕公堡镇")){
            strCunArray=getResources().getStringArray(R.array.lvgongbaozhen);
        }else if (chuan_xiang.equals("长丰镇")){
            strCunArray=getResources().getStringArray(R.array.changfengzhen);
        }else if (chuan_xiang.equals("梁召镇")){
            strCunArray=getResources().getStringArray(R.array.liangzhaozhen);
        }else if (chuan_xiang.equals("辛中驿镇")){
            strCunArray=getResources().getStringArray(R.array.xinzhongyizhen);
        }else if (chuan_xiang.equals("麻家坞镇")){
            strCunArray=getResources().getStringArray(R.array.majiawuzhen);
        }else if (chuan_xiang.equals("议论堡乡")){
            strCunArray=getResources().getStringArray(R.array.yilunbaoxiang);
        }else if (chuan_xiang.equals("青塔乡")){
            strCunArray=getResources().getStringArray(R.array.qingtaxiang);
        }else if (chuan_xiang.equals("北辛庄乡")){
            strCunArray=getResources().getStringArray(R.array.beixinzhuangxiang);
        }else if (chuan_xiang.equals("北汉乡")){
            strCunArray=getResources().getStringArray(R.array.beihanxiang);
        }else{
            strCunArray=getResources().getStringArray(R.array.maozhouzhen);
        }
        // Each entry goes into both lists, so the search can later restore dataList from cunList.
        for (int i = 0; i < strCunArray.length ; i++) {
            cunList.add(strCunArray[i]);
            dataList.add(strCunArray[i]);
        }

        mAdapter=new HanCeGaiZaoXiangCunLieBiaoBaseAdapter(this,dataList);
        listView.setAdapter(mAdapter);
        edit_sousuo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied search field restores the full list.
                if (edit_sousuo.getText().toString().length()==0){
                    dataList.clear();
                    dataList.addAll(cunList);
                    mAdapter=null;
                    mAdapter=new HanCeGaiZaoXiangCunLieBiaoBaseAdapter(HanCeGaiZaoCunLieBiaoActivity.this,dataList);
                    listView.setAdapter(mAdapter);
                }else{
                    // Keeps entries that contain the query as a substring, using String.contains.
                    // For example, "ab" keeps "xaby" but not "axb". A query that matches nothing
                    // leaves the list empty.
                    dataList.clear();
                    for (int i = 0; i < cunList.size(); i++) {
                        if (cunList.get(i).contains(edit_sousuo.getText().toString()))
                            dataList.add(cunList.get(i));
                    }
                    // A new adapter is set after each edit instead of notifying the old one; the
                    // new adapter wraps the same dataList.
                    mAdapter=null;
                    mAdapter=new HanCeGaiZaoXiangCunLieBiaoBaseAdapter(HanCeGaiZaoCunLieBiaoActivity.this,dataList);
                    listView.setAdapter(mAdapter);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The back image in the title bar closes this screen.
            case R.id.biaoti_titleblack_image:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes both the township and the chosen village to the inspection list screen.
        Intent intent=new Intent(HanCeGaiZaoCunLieBiaoActivity.this,HanCeGaiZaoCunZhiJianLieBiaoActivity.class);
        intent.putExtra("xiang",chuan_xiang);
        // position refers to the filtered dataList, so the village sent matches the row the user
        // tapped.
        intent.putExtra("cun",dataList.get(position));
        startActivity(intent);
    }
}
