package com.dalterix.lvsezhongyang;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.Entity.VhcPositionVo;

/**
 * 田间施肥：和粪肥运输同一个车辆接口，只列施肥机（车型4），列表里显示今日亩数
 */
public class TianJianShiFeiActivity extends FenFeiYunShuActivity {

    @Override
    protected int getBuJu() {
        return R.layout.tianjianshifei;
    }

    @Override
    protected String getBiaoTi() {
        return "田间施肥";
    }

    @Override
    protected boolean shiFouLieChu(VhcPositionVo vpv) {
        return vpv.getVhcTypeId() == 4;
    }
}
