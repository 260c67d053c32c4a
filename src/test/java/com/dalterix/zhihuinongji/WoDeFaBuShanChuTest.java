package com.dalterix.zhihuinongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.other.PublicClass;
import com.example.dalterix.R;
import com.google.gson.JsonElement;
import com.lzy.okgo.model.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ceshi.CeShi;
import ceshi.DengLu;
import standin.PingTaiFuWuQi;

/** “我的发布”里删除：农活（WoDeFaBuNongHuActivity，api/farmWork/deletes），农机（WoDeFaBuNongJiActivity，api/farmMachinery/deletes） */
@RunWith(RobolectricTestRunner.class)
public class WoDeFaBuShanChuTest {

    @Before
    public void qiDong() throws Exception {
        CeShi.fuWuQi();
        DengLu.sheHuiHua();
    }

    /** 当前用户先在服务器上有一条自己的记录（不动别的测试要用的记录） */
    private static void xianFaBu(String lujing, String json) throws Exception {
        boolean[] hao = new boolean[1];
        OkGoUtils.normalRequestUpJson(PublicClass.DHFUWUQI + lujing, RuntimeEnvironment.getApplication(), json,
                new onNormalRequestListener() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        hao[0] = true;
                    }

                    @Override
                    public void onError(Response<String> response) {
                    }
                });
        assertTrue(CeShi.dengDao(() -> hao[0]));
    }

    /** 服务器表里名称是 ming 的记录的 id，没有时 null */
    private static String id(String biao, String ming) {
        for (JsonElement e : PingTaiFuWuQi.duBiao(biao)) {
            if (e.getAsJsonObject().has("name") && ming.equals(e.getAsJsonObject().get("name").getAsString())) {
                return e.getAsJsonObject().get("id").getAsString();
            }
        }
        return null;
    }

    /** 列表里 id 是 id 的那一行，没有时 -1 */
    private static int hang(RecyclerView rv, String id) {
        List<?> shuju = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
        for (int i = 0; i < shuju.size(); i++) {
            Object o = shuju.get(i);
            String hid = o instanceof com.dalterix.http.bean.WoDeNongJiListBean ? ((com.dalterix.http.bean.WoDeNongJiListBean) o).getId()
                    : ((com.dalterix.http.bean.WoDeDiKuaiListBean) o).getId();
            if (id.equals(hid)) {
                return i;
            }
        }
        return -1;
    }

    /** 点移除键，点选那一行，点移除按钮，等它从列表里消失 */
    private static void shanChu(Activity a, String id) throws Exception {
        RecyclerView rv = a.findViewById(R.id.rv_wodefabu);
        assertTrue(CeShi.dengDao(() -> hang(rv, id) >= 0));
        a.findViewById(R.id.wodefabu_yichu).performClick();
        BaseQuickAdapter<?, ?> sp = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        sp.getOnItemClickListener().onItemClick(sp, null, hang(rv, id));   // 点那一行
        a.findViewById(R.id.wodefabu_yichubutton).performClick();
        assertTrue(CeShi.dengDao(() -> hang(rv, id) < 0));
    }

    @Test
    public void shanNongHuo() throws Exception {
        xianFaBu("api/farmWork/publish", "{\"name\":\"待删的地块\",\"price\":\"30\",\"status\":\"0\"}");
        String id = id("api/farmWork", "待删的地块");
        WoDeFaBuNongHuActivity a = Robolectric.buildActivity(WoDeFaBuNongHuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WoDeFaBuNongHuActivity.class)).setup().get();
        shanChu(a, id);
        assertNull(id("api/farmWork", "待删的地块"));
    }

    @Test
    public void shanWanDianHangDaKaiXiangQing() throws Exception {
        xianFaBu("api/farmWork/publish", "{\"name\":\"删后的一号地\",\"price\":\"30\",\"status\":\"0\"}");
        xianFaBu("api/farmWork/publish", "{\"name\":\"删后的二号地\",\"price\":\"30\",\"status\":\"0\"}");
        String id = id("api/farmWork", "删后的一号地");
        String liu = id("api/farmWork", "删后的二号地");
        WoDeFaBuNongHuActivity a = Robolectric.buildActivity(WoDeFaBuNongHuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WoDeFaBuNongHuActivity.class)).setup().get();
        shanChu(a, id);
        // 删完退出删除状态：点留下的那一行打开它的详情
        RecyclerView rv = a.findViewById(R.id.rv_wodefabu);
        BaseQuickAdapter<?, ?> sp = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        sp.getOnItemClickListener().onItemClick(sp, null, hang(rv, liu));
        Intent xq = shadowOf(a).getNextStartedActivity();
        assertEquals(WoDeFaBuDiKuaiXaingQingActivity.class.getName(), xq.getComponent().getClassName());
        assertEquals(liu, xq.getStringExtra("id"));
        // 留下的那条也删掉，不给别的测试留下缺字段的农活
        shanChu(a, liu);
    }

    @Test
    public void shanNongJi() throws Exception {
        xianFaBu("api/farmMachinery/add", "{\"name\":\"待删的拖拉机\",\"brands\":\"东方红\",\"status\":\"0\"}");
        String id = id("api/farmMachinery", "待删的拖拉机");
        WoDeFaBuNongJiActivity a = Robolectric.buildActivity(WoDeFaBuNongJiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WoDeFaBuNongJiActivity.class)).setup().get();
        shanChu(a, id);
        assertNull(id("api/farmMachinery", "待删的拖拉机"));
    }

    /** 带着要编辑的农活（"bean"）打开：标题是“编辑农活”，不在 onCreate 里崩掉 */
    @Test
    public void bianJiNongHuoBiaoTi() throws Exception {
        WoDeFaBuNongHuActivity a = Robolectric.buildActivity(WoDeFaBuNongHuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WoDeFaBuNongHuActivity.class)
                        .putExtra("bean", "{\"name\":\"一号地\"}")).setup().get();
        assertEquals("编辑农活", ((android.widget.TextView) a.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void meiXuanBuShan() throws Exception {
        WoDeFaBuNongJiActivity a = Robolectric.buildActivity(WoDeFaBuNongJiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WoDeFaBuNongJiActivity.class)).setup().get();
        a.findViewById(R.id.wodefabu_yichu).performClick();
        a.findViewById(R.id.wodefabu_yichubutton).performClick();
        assertEquals("请选择一个或多个农机", ShadowToast.getTextOfLatestToast());
    }
}
