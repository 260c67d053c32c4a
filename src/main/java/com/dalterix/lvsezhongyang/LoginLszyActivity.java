/*
 * Login screen for an account on a chosen server. onResume reads the server name and URL from
 * shared preferences, where FuWuQiNewActivity stores the selection, and also prefills any saved
 * username and password. Pressing login validates the inputs, disables the button and shows an
 * overlay, then posts a JSON username/password body with OkGo. On success the token, credentials
 * and a display string are saved, and handler message 0 restores the UI, returns result code 6 and
 * finishes. On error, message 1 only restores the UI. The class also carries an MD5 hex helper, a
 * cookie-to-preference helper and a network check.
 */
package com.dalterix.lvsezhongyang;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.MyLog;
import com.torrolor.other.Util;
import com.torrolor.shengnongji.FuWuQiNewActivity;
import com.dalterix.lvsezhongyang.Entity.LszyBaseResponse;
import com.dalterix.lvsezhongyang.Store.LszyShareStore;
import com.dalterix.lvsezhongyang.http.Urls;
import com.dalterix.util.L;
import com.dalterix.util.okgo.HttpCallback;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginLszyActivity extends BaseActivity implements View.OnClickListener {

    private EditText edit_fuwuqi, edit_user, edit_pwd;
    private Button login_button;
    private String fuwuqi_name, fuwuqi_url;
    private View back_view;
    private ProgressBar login_mbar;
    private RadioGroup mRadioGroup;
    private RadioButton mRadio_all, mRadio_butie, mRadio_nobutie;
    /**
     * Matches the government-subsidy radio button; the checked-change listener sets "1", "2" or
     * "3" for all, subsidy and non-subsidy.
     */
    private String butie = "2";
    private String dishid, dishi, xzjb, minPassRate,quanxian_str,xshgms;
    private TextView biaotiText;
    private ImageView blackImage;
    private ArrayList<String> quanxianList=new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_lszy);
        CloseActivityClass.activityList.add(this);

        // Without a network the user is only warned; the screen is still built.
        if (!isNetConnected(this)) {
            Toast.makeText(this, "无法连接网络", Toast.LENGTH_LONG).show();
        }
        initKongJians();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a server picked in FuWuQiNewActivity is applied on return; both
        // values stay null until one has been chosen.
        SharedPreferences shpf_service = getSharedPreferences(LszyShareStore.服务器信息.getValue(), Context.MODE_PRIVATE);
        fuwuqi_name = shpf_service.getString(LszyShareStore.服务器信息名称.getValue(), null);
        fuwuqi_url = shpf_service.getString(LszyShareStore.服务器信息地址.getValue(), null);
        edit_fuwuqi.setText(fuwuqi_name);

        SharedPreferences shpf_userlogin = getSharedPreferences(LszyShareStore.用户登录信息.getValue(), Context.MODE_PRIVATE);
        String filename_name = shpf_userlogin.getString(LszyShareStore.用户登录信息用户名.getValue(), null);
        String filename_pswd = shpf_userlogin.getString(LszyShareStore.用户登录信息密码.getValue(), null);
        // Saved values overwrite the fields only when present, so a first login leaves them empty.
        if (filename_name != null)
            edit_user.setText(filename_name);
        if (filename_pswd != null)
            edit_pwd.setText(filename_pswd);
    }

    private void initKongJians() {
        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("绿色种养账号");
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        back_view = findViewById(R.id.login_backview);
        login_mbar = (ProgressBar) findViewById(R.id.login_progressbar);
        edit_fuwuqi = (EditText) findViewById(R.id.edit_service);
        edit_user = (EditText) findViewById(R.id.edit_username);
        edit_pwd = (EditText) findViewById(R.id.edit_pwd);
        login_button = (Button) findViewById(R.id.button_login);
        mRadioGroup = (RadioGroup) findViewById(R.id.login_radiogroup);
        mRadio_all = (RadioButton) findViewById(R.id.login_radio_quanbu);
        mRadio_butie = (RadioButton) findViewById(R.id.login_radio_zhengfubutie);
        mRadio_nobutie = (RadioButton) findViewById(R.id.login_radio_feizhengfubutie);

        // With no input type the server field acts as a button that opens the server chooser.
        edit_fuwuqi.setInputType(InputType.TYPE_NULL);
        edit_fuwuqi.setOnClickListener(this);
        login_button.setOnClickListener(this);

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.login_radio_quanbu) {
                    butie = "1";
                }
                if (checkedId == R.id.login_radio_zhengfubutie) {
                    butie = "2";
                }
                if (checkedId == R.id.login_radio_feizhengfubutie) {
                    butie = "3";
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        // Runs before the switch, so without a network even the server chooser does not open.
        if (!isNetConnected(this)) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.edit_service:
                // 创建启动另一个Activity的Intent对象
                Intent intent = new Intent(LoginLszyActivity.this, FuWuQiNewActivity.class);
                // 设置参数
                intent.putExtra("mode", LszyShareStore.服务器信息.getValue());
                // 打开服务器选择页面
                startActivity(intent);
                break;
            case R.id.button_login:
                // A username that is empty or contains a space or newline is rejected before any
                // request.
                if (edit_user.length() == 0 || edit_user.getText().toString().contains(" ") || edit_user.getText().toString().contains("\n")) {
                    Toast.makeText(this, "用户名不存在", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (edit_pwd.length() == 0 || edit_pwd.getText().toString().contains(" ") || edit_pwd.getText().toString().contains("\n")) {
                    Toast.makeText(this, "密码不存在", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The empty-string test comes first, but "".equals(null) is false, so a null URL
                // falls through to the next check and gets its own message.
                if ("".equals(fuwuqi_url)) {
                    Toast.makeText(this, "服务器选择不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (fuwuqi_url == null) {
                    Toast.makeText(this, "没有选择服务器", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Disabled until the handler runs, which prevents a second login request while one
                // is in flight.
                login_button.setClickable(false);
                back_view.setVisibility(View.VISIBLE);
                login_mbar.setVisibility(View.VISIBLE);
                try {
                    getHttpLogin();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The URL is the stored server address with the login path appended, and NO_CACHE makes every
     * attempt hit the server.
     */
    private void getHttpLogin() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("username", edit_user.getText().toString());
        jsonObject.put("password", edit_pwd.getText().toString());
        OkGo.<LszyBaseResponse<Object>>post( fuwuqi_url + Urls.登录.getUrl())
                .cacheMode(CacheMode.NO_CACHE)
                .upRequestBody(RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()))
                .execute(new HttpCallback<LszyBaseResponse<Object>>() {
                    @Override
                    public void onSuccess(Response<LszyBaseResponse<Object>> response) {
                        // Any exception here, for example from reading the response body, shows a
                        // toast instead of sending message 0.
                        try {
                            dismissLoading();
                            // 保存信息到本地
                            SharedPreferences.Editor editor = getSharedPreferences(LszyShareStore.用户登录信息.getValue(), Context.MODE_PRIVATE).edit();
                            editor.putString(LszyShareStore.用户登录信息token.getValue(), response.body().getToken());
                            editor.putString(LszyShareStore.用户登录信息用户名.getValue(), edit_user.getText().toString());
                            editor.putString(LszyShareStore.用户登录信息密码.getValue(), edit_pwd.getText().toString());
                            editor.putString(LszyShareStore.用户登录信息展示.getValue(), fuwuqi_name + edit_user.getText().toString());
                            // commit writes synchronously, so the token is stored before the
                            // handler finishes this screen.
                            editor.commit();
                            handler.sendEmptyMessage(0);
                        } catch (Exception e) {
                            L.showToast(LoginLszyActivity.this, "登录接口异常");
                        }


                    }

                    @Override
                    public void onStart(Request<LszyBaseResponse<Object>, ? extends Request> request) {
                        super.onStart(request);
                        // The loading indicator shown here is dismissed in both onSuccess and
                        // onError.
                        showLoading("登陆中...");
                    }

                    @Override
                    public void onError(Response<LszyBaseResponse<Object>> response) {
                        super.onError(response);
                        try {
                            dismissLoading();
                            // Message 1 only resets the button and overlay; the user stays on this
                            // screen to retry.
                            handler.sendEmptyMessage(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * touch views. Every message re-enables the UI. Only what == 0 returns result code 6 with
     * "fuwuqiandname" set to the server name, a space and the username.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            login_button.setClickable(true);
            back_view.setVisibility(View.GONE);
            login_mbar.setVisibility(View.GONE);
            if (msg.what == 0) {
                Intent intent = new Intent();
                intent.putExtra("fuwuqiandname", fuwuqi_name + " " + edit_user.getText().toString());
                setResult(6, intent);
                finish();
            }
        }
    };

    /**
     * MD5加密
     */
    public static final String getMD5(String original) {
        // Each of the 16 digest bytes becomes two uppercase hex characters, 32 in all. ">>>" binds
        // tighter than "&", and the mask drops the sign extension from the byte-to-int widening:
        // byte 0xAB gives index 10 'A', then index 11 'B'. getBytes uses the platform default
        // charset, and null is returned if hashing throws.
        final char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] btInput = original.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(btInput);
            byte[] md5info = md.digest();
            int j = md5info.length;
            char[] resultString = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byteMd5info = md5info[i];
                resultString[k++] = hexDigits[byteMd5info >>> 4 & 0xf];
                resultString[k++] = hexDigits[byteMd5info & 0xf];
            }
            return new String(resultString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static HashMap<String, String> cookieContiner = new HashMap<String, String>();

    /**
     * Joins each cookie whose name and value are both non-empty as "name=value;". For example,
     * cookies a=1 and b with an empty value give "a=1;", which is saved under the "cookie"
     * preference.
     */
    private void getCookie(DefaultHttpClient http) {
        String key, value;
        List<Cookie> cookies = http.getCookieStore().getCookies();
        MyLog.e("tag", "cookies:" + cookies.size());
        StringBuffer cookie = new StringBuffer();
        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookiee = cookies.get(i);
            key = cookiee.getName();
            value = cookiee.getValue();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }
            cookie.append(key + "=");
            cookie.append(value + ";");
        }
        MyLog.e("che", "保存的cookie长度:" + cookie.length());
        Util.savePreference("cookie", cookie.toString(), this);
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise the network
     * must be both connected and available.
     */
    public boolean isNetConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
