package ceshi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalterix.lvsezhongyang.LoginLszyActivity;
import com.dalterix.wode.NongYouZhangHaoLoginActivity;
import com.dalterix.zhihuinongji.DongHaiZhuCeActivity;
import com.dalterix.zhihuinongji.SheHuiHuaDengLuActivity;
import com.example.dalterix.LoginNJCXActivity;
import com.example.dalterix.R;
import com.google.gson.JsonElement;
import com.torrolor.shengnongji.FuWuQiNewActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.PingTaiFuWuQi;

/**
 * 测试共用：像用户一样走一遍各平台的登录页，留下真实登录留下的 SharedPreferences。
 * 农机查询账号（LoginNJCXActivity，服务器从新版服务器列表 FuWuQiNewActivity 里选），
 * 社会化服务账号（SheHuiHuaDengLuActivity，市场 REST 接口 api/passport/login，留下 token），
 * 农友账号（NongYouZhangHaoLoginActivity，JiaoYan.do?m=checkUser，留下 zhuce_nongyou），
 * 绿色种养账号（LoginLszyActivity，服务器列表只列绿色种养的，api/login，留下 token）。
 * 也在注册页（DongHaiZhuCeActivity：api/passport/send/code、api/passport/registered）注册新账号。
 */
public final class DengLu {
    private DengLu() {
    }

    /** 在新版服务器列表里点第 hang 行（替身的 0 行是“本机农机服务器”），它把服务器存进 fuwuqi_name_url */
    public static void xuanFuWuQi(Intent intent, int hang) throws InterruptedException {
        FuWuQiNewActivity liebiao = Robolectric.buildActivity(FuWuQiNewActivity.class, intent).setup().get();
        ListView lv = liebiao.findViewById(R.id.fuwuqi_listview);
        CeShi.dengDao(() -> lv.getAdapter().getCount() > hang);
        lv.performItemClick(null, hang, hang);
    }

    /**
     * 农机查询账号登录：点服务器框选第 0 个服务器，回到登录页，填账号密码点登录，等请求回来。
     * 返回登录页：成功时它已 finish，结果码 6。
     */
    public static LoginNJCXActivity nongJiChaXun(String yonghu, String mima) throws InterruptedException {
        ActivityController<LoginNJCXActivity> kz = Robolectric.buildActivity(LoginNJCXActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginNJCXActivity.class)).setup();
        LoginNJCXActivity denglu = kz.get();
        denglu.findViewById(R.id.edit_service).performClick();
        xuanFuWuQi(shadowOf(denglu).getNextStartedActivity(), 0);
        kz.pause().resume();
        ((EditText) denglu.findViewById(R.id.edit_username)).setText(yonghu);
        ((EditText) denglu.findViewById(R.id.edit_pwd)).setText(mima);
        denglu.findViewById(R.id.button_login).performClick();
        View zhezhao = denglu.findViewById(R.id.login_backview);
        CeShi.dengDao(() -> denglu.isFinishing() || zhezhao.getVisibility() != View.VISIBLE);
        return denglu;
    }

    /**
     * 社会化服务账号登录（手机号 + 密码，勾选协议）。成功时登录页 finish，结果码 6，token 存进默认的 SharedPreferences。
     */
    public static SheHuiHuaDengLuActivity sheHuiHua(String shouji, String mima) throws InterruptedException {
        SheHuiHuaDengLuActivity denglu = Robolectric.buildActivity(SheHuiHuaDengLuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SheHuiHuaDengLuActivity.class)).setup().get();
        ((EditText) denglu.findViewById(R.id.donghaidenglu_iphoneedit)).setText(shouji);
        ((EditText) denglu.findViewById(R.id.donghaidenglu_mimaeedit)).setText(mima);
        denglu.findViewById(R.id.donghaidenglu_xieyilinear).performClick();
        denglu.findViewById(R.id.donghaidenglu_denglubutton).performClick();
        View zhezhao = denglu.findViewById(R.id.blackview);
        CeShi.dengDao(() -> denglu.isFinishing() || zhezhao.getVisibility() != View.VISIBLE);
        return denglu;
    }

    /** 用 nongji（13800000001）登录社会化服务账号 */
    public static void sheHuiHua() throws InterruptedException {
        Activity a = sheHuiHua("13800000001", "123456");
        if (!a.isFinishing()) {
            throw new AssertionError("社会化服务账号没有登录上");
        }
    }

    /** 农友账号登录（手机号 + 密码）。成功时登录页 finish，结果码 1，用户 id 存进 zhuce_nongyou */
    public static NongYouZhangHaoLoginActivity nongYou(String shouji, String mima) throws InterruptedException {
        NongYouZhangHaoLoginActivity denglu = Robolectric.buildActivity(NongYouZhangHaoLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NongYouZhangHaoLoginActivity.class)).setup().get();
        ((EditText) denglu.findViewById(R.id.nongyouzhanghaologin_editphone)).setText(shouji);
        ((EditText) denglu.findViewById(R.id.nongyouzhanghaologin_editmima)).setText(mima);
        denglu.findViewById(R.id.duanxinyanzheng_dengluBu).performClick();
        View zhezhao = denglu.findViewById(R.id.duanxinyanzheng_blackview);
        CeShi.dengDao(() -> denglu.isFinishing() || zhezhao.getVisibility() != View.VISIBLE);
        return denglu;
    }

    /** 用 nongji（13800000001）登录农友账号 */
    public static void nongYou() throws InterruptedException {
        if (!nongYou("13800000001", "123456").isFinishing()) {
            throw new AssertionError("农友账号没有登录上");
        }
    }

    /**
     * 绿色种养账号登录：点服务器框（列表只有绿色种养的服务器）选第 0 个，回到登录页，填账号密码点登录。
     * 成功时登录页 finish，结果码 6。
     */
    public static LoginLszyActivity lvSeZhongYang(String yonghu, String mima) throws InterruptedException {
        ActivityController<LoginLszyActivity> kz = Robolectric.buildActivity(LoginLszyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginLszyActivity.class)).setup();
        LoginLszyActivity denglu = kz.get();
        denglu.findViewById(R.id.edit_service).performClick();
        xuanFuWuQi(shadowOf(denglu).getNextStartedActivity(), 0);
        kz.pause().resume();
        ((EditText) denglu.findViewById(R.id.edit_username)).setText(yonghu);
        ((EditText) denglu.findViewById(R.id.edit_pwd)).setText(mima);
        denglu.findViewById(R.id.button_login).performClick();
        View zhezhao = denglu.findViewById(R.id.login_backview);
        CeShi.dengDao(() -> denglu.isFinishing() || zhezhao.getVisibility() != View.VISIBLE);
        return denglu;
    }

    /** 替身最近发给这个手机号的验证码（记在 api/passport/code 表里），没有时 null */
    public static String yanZhengMa(String shouji) {
        for (JsonElement e : PingTaiFuWuQi.duBiao("api/passport/code")) {
            if (shouji.equals(e.getAsJsonObject().get("mobile").getAsString())) {
                return e.getAsJsonObject().get("code").getAsString();
            }
        }
        return null;
    }

    /** 在注册页填手机号取验证码，填上发来的码、密码和姓名点注册。返回注册页：成功时它已 finish */
    public static DongHaiZhuCeActivity zhuCe(String shouji, String mima, String xingming) throws InterruptedException {
        DongHaiZhuCeActivity a = Robolectric.buildActivity(DongHaiZhuCeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DongHaiZhuCeActivity.class)).setup().get();
        ((EditText) a.findViewById(R.id.donghaizhuce_shoujihaoedit)).setText(shouji);
        a.findViewById(R.id.donghaizhuce_yzmbutton).performClick();
        CeShi.dengDao(() -> yanZhengMa(shouji) != null);
        ((EditText) a.findViewById(R.id.donghaizhuce_yanzhengmaedit)).setText(yanZhengMa(shouji));
        ((EditText) a.findViewById(R.id.donghaizhuce_mimaedit)).setText(mima);
        ((EditText) a.findViewById(R.id.donghaizhuce_xingmingedit)).setText(xingming);
        a.findViewById(R.id.donghaizhuce_zhucebutton).performClick();
        CeShi.dengDao(a::isFinishing);
        return a;
    }
}
