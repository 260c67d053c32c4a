/*
 * Read-only detail screen for one evaluation: it takes the record as a JSON string in the "bean"
 * extra, parses it with Gson into ChaKanPingJiaBean and copies its fields into the machine and
 * farmer text views. A "type" extra of 2 hides the area and completion-time rows and the amount
 * title and value; those hidden views are still filled. If parsing throws, the bean stays null and
 * the screen shows a toast and closes itself.
 */
package com.dalterix.zhihuinongji;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.google.gson.Gson;
import com.dalterix.http.bean.ChaKanPingJiaBean;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;

/**
 * 查看评价详情
 */
public class PingJiaXiangQingActivity extends BaseWhiteStatusActivity {

    private ImageView blackImage;

    /**
     * 默认1；为2时隐藏作业面积、完成时间和收款金额
     */
    private int mType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this stays ahead of the
        // layout being set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.pingjiaxiangqing);

        blackImage = (ImageView) findViewById(R.id.pingjiaxiangqing_fanhui); //返回

        blackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PingJiaXiangQingActivity.this.finish();
            }
        });

        // These two rows and the amount title are looked up only so they can be hidden when mType
        // is 2.
        LinearLayout ll_zuoyemianji = (LinearLayout) findViewById(R.id.ll_zuoyemianji);

        LinearLayout ll_wanchengshijian = (LinearLayout) findViewById(R.id.ll_wanchengshijian);

        TextView tv_shoukuanjine_title = (TextView) findViewById(R.id.tv_shoukuanjine_title);


        TextView pingjiaxiangqing_nongjitext1 = (TextView) findViewById(R.id.pingjiaxiangqing_nongjitext1);  //农机信息-农机名称
        TextView pingjiaxiangqing_nongjitext2 = (TextView) findViewById(R.id.pingjiaxiangqing_nongjitext2);  //农机信息-收款金额
        TextView pingjiaxiangqing_nongjitext3 = (TextView) findViewById(R.id.pingjiaxiangqing_nongjitext3);  //农机信息-作业面积
        TextView pingjiaxiangqing_nongjitext4 = (TextView) findViewById(R.id.pingjiaxiangqing_nongjitext4);  //农机信息-完成时间
        TextView pingjiaxiangqing_nonghuotext1 = (TextView) findViewById(R.id.pingjiaxiangqing_nonghuotext1);  //农户信息-姓名
        TextView pingjiaxiangqing_nonghuotext2 = (TextView) findViewById(R.id.pingjiaxiangqing_nonghuotext2);  //农户信息-服务项目
        TextView pingjiaxiangqing_nonghuotext3 = (TextView) findViewById(R.id.pingjiaxiangqing_nonghuotext3);
        TextView pingjiaxiangqing_nonghuotext4 = (TextView) findViewById(R.id.pingjiaxiangqing_nonghuotext4);  //农户信息-服务单价
        TextView pingjiaxiangqing_nonghuotext5 = (TextView) findViewById(R.id.pingjiaxiangqing_nonghuotext5);  //农户信息-作业时间段
        TextView pingjiaxiangqing_nonghuotext6 = (TextView) findViewById(R.id.pingjiaxiangqing_nonghuotext6);  //农户信息-面积

        String json = getIntent().getStringExtra("bean");

        // Without a "type" extra the value is 1 and every row stays visible.
        mType = getIntent().getIntExtra("type", 1);

        // Stays null if Gson throws; the null check below turns that into the failure toast.
        ChaKanPingJiaBean chaKanPingJiaBean = null;
        try {
            chaKanPingJiaBean = new Gson().fromJson(json, ChaKanPingJiaBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Visibility is set before the null check, which has no effect on failure because the
        // screen closes anyway.
        if (mType == 2) {
            ll_zuoyemianji.setVisibility(View.GONE);
            ll_wanchengshijian.setVisibility(View.GONE);

            tv_shoukuanjine_title.setVisibility(View.GONE);
            pingjiaxiangqing_nongjitext2.setVisibility(View.GONE);
        }

        if (chaKanPingJiaBean != null) {
            pingjiaxiangqing_nongjitext1.setText(chaKanPingJiaBean.getMachineryName());
            pingjiaxiangqing_nongjitext2.setText("¥" + chaKanPingJiaBean.getAmountReceived());
            pingjiaxiangqing_nongjitext3.setText(chaKanPingJiaBean.getActualArea() + "亩");
            pingjiaxiangqing_nongjitext4.setText(chaKanPingJiaBean.getCompleteTime());

            pingjiaxiangqing_nonghuotext1.setText(chaKanPingJiaBean.getGrowersName());
            // The service item is the module name followed directly by the crop name, with no
            // separator between them.
            pingjiaxiangqing_nonghuotext2.setText(chaKanPingJiaBean.getModuleName() + chaKanPingJiaBean.getCropName());

            pingjiaxiangqing_nonghuotext4.setText(chaKanPingJiaBean.getUnitPrice());
            // Start and end times are joined with "~" into one period string.
            pingjiaxiangqing_nonghuotext5.setText(chaKanPingJiaBean.getWorkStartTime() + "~" + chaKanPingJiaBean.getWorkEndTime());
            pingjiaxiangqing_nonghuotext6.setText(chaKanPingJiaBean.getArea());
        } else {
            Toast.makeText(PingJiaXiangQingActivity.this, "查看失败", Toast.LENGTH_SHORT).show();
            // Closing here avoids leaving an empty detail page when no record could be read.
            finish();
        }
    }
}
