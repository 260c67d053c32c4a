package ceshi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.dalterix.FuWuQiActivity;
import com.example.dalterix.MainActivity;
import com.example.dalterix.R;
import com.torrolor.shengnongji.FuWuQiNewActivity;
import com.torrolor.shengnongji.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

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
        int tishi = ShadowToast.shownToastCount();
        denglu.findViewById(R.id.login_button).performClick();
        // 成功时登录页 finish，不成功时弹出提示
        CeShi.dengDao(() -> denglu.isFinishing() || ShadowToast.shownToastCount() > tishi);
        return denglu;
    }

    /**
     * 农机监控平台的登录页（com.torrolor.shengnongji.LoginActivity）：点服务器框进服务器列表，
     * 点第 fuwuqi 行（替身的 0 行是“本机农机服务器”），回到登录页，输入账号密码登录。
     * 返回登录页：成功时它已打开模块页（MoKuaiActivity）。
     */
    public static LoginActivity pingTai(String yonghu, String mima, int fuwuqi) throws InterruptedException {
        ActivityController<LoginActivity> kongzhi = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity denglu = kongzhi.get();
        denglu.findViewById(R.id.edit_service).performClick();
        Intent xuan = shadowOf(denglu).getNextStartedActivity();
        FuWuQiNewActivity liebiao = Robolectric.buildActivity(FuWuQiNewActivity.class, xuan).setup().get();
        ListView lv = liebiao.findViewById(R.id.fuwuqi_listview);
        CeShi.dengDao(() -> lv.getAdapter().getCount() > fuwuqi);
        lv.performItemClick(null, fuwuqi, fuwuqi);
        kongzhi.pause().resume();   // 从服务器列表回来，登录页在 onResume 里读选好的服务器
        ((EditText) denglu.findViewById(R.id.edit_username)).setText(yonghu);
        ((EditText) denglu.findViewById(R.id.edit_pwd)).setText(mima);
        int tishi = ShadowToast.shownToastCount();
        denglu.findViewById(R.id.button_login).performClick();
        // 成功时打开模块页，不成功时弹出提示
        CeShi.dengDao(() -> shadowOf(denglu).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > tishi);
        return denglu;
    }
}
