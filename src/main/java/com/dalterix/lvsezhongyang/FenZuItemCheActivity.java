package com.dalterix.lvsezhongyang;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.Entity.VhcPositionVo;
import com.dalterix.lvsezhongyang.baseadapter.ShouYeCheBaseAdapter;
import com.dalterix.lvsezhongyang.other.GongGongClass;
import com.dalterix.other.CloseActivityClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组下的车辆列表：显示监控界面分组里传来的车辆，点击后回到监控地图并定位到这辆车
 */
public class FenZuItemCheActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView biaotiText;
    private ImageView blackImage;
    private ListView mListView;
    private List<VhcPositionVo> cheList = new ArrayList<VhcPositionVo>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenzuitemche);
        CloseActivityClass.activityList.add(this);

        // 分组名和分组下的车辆
        List<VhcPositionVo> carlist = (List<VhcPositionVo>) getIntent().getSerializableExtra("carlist");
        if (carlist != null) {
            cheList.addAll(carlist);
        }

        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText(getIntent().getStringExtra("biaoti"));
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView = (ListView) findViewById(R.id.lszycheliang_listView);
        mListView.setAdapter(new ShouYeCheBaseAdapter(this, cheList));
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 监控界面切到地图并定位到点击的车牌
        if (GongGongClass.totalAc != null) {
            ((TotaleActivity) GongGongClass.totalAc).methodB(cheList.get(position).getCphm());
        }
        finish();
    }
}
