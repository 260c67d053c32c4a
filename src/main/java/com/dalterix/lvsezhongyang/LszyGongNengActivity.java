/*
 * Shows a grid of three feature entries and opens the matching screen when one is tapped. The icon
 * and label arrays are combined into a list of maps, which a SimpleAdapter binds to the grid
 * cells. The grid position selects the activity to start, and the title bar's back image finishes
 * this screen.
 */
package com.dalterix.lvsezhongyang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.other.CloseActivityClass;

import java.util.ArrayList;
import java.util.HashMap;

public class LszyGongNengActivity extends BaseActivity implements View.OnClickListener {
    //功能图标和文本字符串
    private int[] caiseArr = {R.drawable.lszy_cheliangjiankong,
            R.drawable.lszy_fenfeiyunshu, R.drawable.lszy_tianjianshifei};
    /**
     * Parallel to caiseArr: the loop indexes both arrays with textArr.length, so they must keep
     * the same length and order.
     */
    private static final String[] textArr = {"车辆监控", "粪肥运输", "田间施肥"};
    private View blackView;
    private TextView biaotiText;
    private ImageView blackImage;
    private GridView mGridView;
    private ArrayList<HashMap<String, Object>> meumList = new ArrayList<HashMap<String, Object>>();
    private SimpleAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lszy_gong_neng_activity);
        CloseActivityClass.activityList.add(this);
        getIntent();
        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("功能模块");
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);

        blackView = findViewById(R.id.lszy_gongneng_blackview);
        mGridView = (GridView) findViewById(R.id.lszy_gongneng_gridView);
        //绑定数据
        for (int i = 0; i < textArr.length; i++) {
            // These keys must match the "from" array given to the adapter, or the cell stays
            // empty.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", caiseArr[i]);
            map.put("ItemText", textArr[i]);
            meumList.add(map);
        }
        // Maps key to view by position: "ItemImage" goes to R.id.ItemImage as a drawable resource,
        // and "ItemText" goes to R.id.ItemText as text.
        mAdapter = new SimpleAdapter(this, meumList, R.layout.item_gridview,
                new String[]{"ItemImage", "ItemText"},
                new int[]{R.id.ItemImage, R.id.ItemText});
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // Positions follow the array order; any position outside 0–2 leaves intent null
                // and starts nothing.
                switch (position) {
                    case 0:
                        intent = new Intent(LszyGongNengActivity.this, TotaleActivity.class);
                        // Only the vehicle-monitoring entry passes the "biaozhi" extra to
                        // TotaleActivity.
                        intent.putExtra("biaozhi", "denglu");
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(LszyGongNengActivity.this, FenFeiYunShuActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(LszyGongNengActivity.this, TianJianShiFeiActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {

        // Only the back image is registered with this listener, so no other view reaches this
        // switch.
        switch (v.getId()) {
            case R.id.biaoti_titleblack_image:
                finish();
                break;
        }
    }
}
