package com.dalterix.zhihuinongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalterix.bean.JiShouZhaoPinListBean;
import com.example.dalterix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ceshi.CeShi;
import ceshi.DengLu;
import ceshi.LieBiao;
import ceshi.ShuRu;

/**
 * 机手招聘：在列表（JiShouZhaoPinLieBiaoActivity：api/machinist/list）点发布，填好发布页（JiShouZhaoPinFaBuActivity：
 * 准驾机型 api/machinist/module、驾龄 api/machinist/years，发布 api/machinist/new/release），再在列表和详情里看到它。
 */
@RunWith(RobolectricTestRunner.class)
public class JiShouZhaoPinTest {

    private static JiShouZhaoPinLieBiaoActivity lieBiao() {
        return Robolectric.buildActivity(JiShouZhaoPinLieBiaoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JiShouZhaoPinLieBiaoActivity.class)).setup().get();
    }

    /** 列表里联系人是 lianxiren 的那一行，没有时 -1 */
    @SuppressWarnings("unchecked")
    private static int hang(RecyclerView rv, String lianxiren) {
        List<JiShouZhaoPinListBean> shuju = ((BaseQuickAdapter<JiShouZhaoPinListBean, ?>) rv.getAdapter()).getData();
        for (int i = 0; i < shuju.size(); i++) {
            if (lianxiren.equals(shuju.get(i).getContacts())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void faBuHouZaiLieBiaoHeXiangQingLi() throws Exception {
        CeShi.fuWuQi();
        DengLu.sheHuiHua();
        JiShouZhaoPinLieBiaoActivity liebiao = lieBiao();
        liebiao.findViewById(R.id.huafeizhongzinongyaoliebiao_fabubutton).performClick();
        JiShouZhaoPinFaBuActivity a = Robolectric.buildActivity(JiShouZhaoPinFaBuActivity.class,
                shadowOf(liebiao).getNextStartedActivity()).setup().get();
        ShuRu.xuanDiBu(a, R.id.tv_xingbie, 0);
        ShuRu.xuanDiBu(a, R.id.tv_zhunjiajixing, 0);
        ShuRu.xuanDiBu(a, R.id.tv_zhunjiajixing, 1);
        ShuRu.xuanDiBu(a, R.id.tv_jialing, 1);
        ShuRu.xuanDiBu(a, R.id.tv_gongzuoleixing, 1);
        ShuRu.xuanDiBu(a, R.id.tv_gongzuoshijian, 0);
        ((EditText) a.findViewById(R.id.et_nianling)).setText("30-45");
        ((EditText) a.findViewById(R.id.et_zhiweimiaoshu)).setText("麦收季开收割机");
        ((EditText) a.findViewById(R.id.et_zhaopinrenshu)).setText("3");
        ((EditText) a.findViewById(R.id.et_xinzidaiyu)).setText("8000");
        ((EditText) a.findViewById(R.id.et_lianxiren)).setText("王立民");
        ((EditText) a.findViewById(R.id.et_lianxidianhua)).setText("13912345678");
        // 工作地区：地区选择页按结果码 12 交回五级地名
        ShuRu.diQu(a, R.id.tv_gongzuodiqu, "洺州镇", "东关村");
        a.findViewById(R.id.btn_fabu).performClick();
        assertTrue(CeShi.dengDao(a::isFinishing));

        // 再打开列表：这一行的准驾机型、薪资、驾龄、地区
        JiShouZhaoPinLieBiaoActivity zai = lieBiao();
        RecyclerView rv = zai.findViewById(R.id.huafeizhongzinongyaoliebiao_listView);
        assertTrue(CeShi.dengDao(() -> hang(rv, "王立民") >= 0));
        int i = hang(rv, "王立民");
        View h = LieBiao.hang(rv, i);
        assertEquals("准驾机型 拖拉机,联合收割机", ((TextView) h.findViewById(R.id.item_zhaonongjiliebiao1)).getText().toString());
        assertEquals("8000元", ((TextView) h.findViewById(R.id.tv_xinzidaiyu)).getText().toString());
        assertEquals("3-5年", ((TextView) h.findViewById(R.id.item_zhaonongjiliebiao2)).getText().toString());
        assertEquals("河北省邢台市威县洺州镇东关村", ((TextView) h.findViewById(R.id.item_zhaonongjiliebiao3)).getText().toString());

        // 详情
        h.performClick();
        JiShouZhaoPinLieBiaoXiangQingActivity xq = Robolectric.buildActivity(JiShouZhaoPinLieBiaoXiangQingActivity.class,
                shadowOf(zai).getNextStartedActivity()).setup().get();
        TextView dianhua = xq.findViewById(R.id.tv_lianxidianhua);
        assertTrue(CeShi.dengDao(() -> "139****5678".equals(dianhua.getText().toString())));
        assertEquals("男", ((TextView) xq.findViewById(R.id.tv_xingbie)).getText().toString());
        assertEquals("专职", ((TextView) xq.findViewById(R.id.tv_gongzuoleixing)).getText().toString());
        assertEquals("3人", ((TextView) xq.findViewById(R.id.tv_zhaopinrenshu)).getText().toString());
        assertEquals("8000元", ((TextView) xq.findViewById(R.id.tv_xinzidaiyu)).getText().toString());
        assertEquals("王立民", ((TextView) xq.findViewById(R.id.tv_lianxiren)).getText().toString());
        assertEquals("麦收季开收割机", ((TextView) xq.findViewById(R.id.tv_zhiweimiaoshu)).getText().toString());
    }
}
