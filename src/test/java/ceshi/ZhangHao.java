package ceshi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.dalterix.FuWuQiActivity;
import com.example.dalterix.MainActivity;
import com.example.dalterix.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * 测试共用：像用户一样走一遍模块账号的登录页（MainActivity，zhtype 由首页传入），
 * 留下真实登录留下的 SharedPreferences（zhtype + "login_success" 等）。
 */
public final class ZhangHao {
    private ZhangHao() {
    }

    /** 不用选服务器的账号（合作社 hzszh、人工质检 rgzjzh、坑塘采集 ktcjzh、商水厕采 sscjzh） */
    public static MainActivity dengLu(String zhtype, String yonghu, String mima) throws InterruptedException {
        return dengLu(zhtype, yonghu, mima, -1);
    }

    /**
     * 登录一个模块账号。fuwuqi >= 0 时先点服务器框，在服务器列表里点第 fuwuqi 行（替身的 0 行是“本机农机服务器”）。
     * 返回登录页：成功时它已 finish，结果码 6。
     */
    public static MainActivity dengLu(String zhtype, String yonghu, String mima, int fuwuqi) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("zhtype", zhtype);
        MainActivity denglu = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        if (fuwuqi >= 0) {
            denglu.findViewById(R.id.login_fuwuqi_eidt).performClick();
            ShadowActivity.IntentForResult xuan = shadowOf(denglu).getNextStartedActivityForResult();
            FuWuQiActivity liebiao = Robolectric.buildActivity(FuWuQiActivity.class, xuan.intent).setup().get();
            ListView lv = liebiao.findViewById(R.id.fuwuqi_listview);
            CeShi.dengDao(() -> lv.getAdapter().getCount() > fuwuqi);
            lv.performItemClick(null, fuwuqi, fuwuqi);
            shadowOf(denglu).receiveResult(xuan.intent, shadowOf(liebiao).getResultCode(), shadowOf(liebiao).getResultIntent());
        }
        ((EditText) denglu.findViewById(R.id.login_username_eidt)).setText(yonghu);
        ((EditText) denglu.findViewById(R.id.login_mima_eidt)).setText(mima);
        denglu.findViewById(R.id.login_button).performClick();
        android.view.View zhezhao = denglu.findViewById(R.id.login_blackview);
        // 请求回来时遮罩收起（成功时登录页 finish）
        CeShi.dengDao(() -> denglu.isFinishing() || zhezhao.getVisibility() != android.view.View.VISIBLE);
        return denglu;
    }
}
