/*
 * Collects a phone number and password, checks them locally, and posts them as JSON to the login
 * endpoint on a background thread. onClick validates the input, shows the loading cover and
 * disables the login button, then httpDengLu sends the request, saves any token and cookies, and
 * passes the result to one of two Handlers on the main thread. handler_login stores the phone and
 * a logged-in flag and closes the page on code 200, and otherwise shows the server's message.
 * handler_null covers empty replies, parse errors and network failures. Both handlers hide the
 * cover and re-enable the button, so the user can try again after each reported outcome.
 */
package com.dalterix.zhihuinongji;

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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;
import com.dalterix.other.Util;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**东海项目登陆页面*/
public class DongHaiDengLuActivity extends BaseActivity implements OnClickListener {

    /**
     * Cover view and spinner shown while a login request is in flight; both handlers hide them
     * again.
     */
    private View blackView;
    private ProgressBar proBar;
    private ImageView image_chahao,image_yanjing,yuanImage;
    private LinearLayout yuanLinear;
    private EditText edit_iphone,edit_mima;
    private Button bu_dl;
    private TextView text_zhuce,text_wangjimima;
    private PublicClass pc;

    /**
     * Server base URL prefix, copied from PublicClass.DHFUWUQI in onCreate; httpDengLu appends
     * "api/passport/login" directly, so any path separator must already be at the end of the
     * prefix.
     */
    private String teding_fuwuqi;
    /**
     * Whether the agreement circle is ticked; the agreement row flips it, and login is refused
     * while it is false.
     */
    private Boolean isTongYi = false;
    /**
     * True while the password is shown as plain text; the eye icon flips it.
     */
    private Boolean isMiMaShow =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because window features cannot be requested once the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donghaidenglu);

        pc = new PublicClass();
        teding_fuwuqi = PublicClass.DHFUWUQI;

        blackView = (View)findViewById(R.id.blackview);
        proBar = (ProgressBar)findViewById(R.id.probar);
        edit_iphone = (EditText)findViewById(R.id.donghaidenglu_iphoneedit);
        edit_mima = (EditText)findViewById(R.id.donghaidenglu_mimaeedit);
        image_chahao = (ImageView)findViewById(R.id.donghaidenglu_chaohaoimage);
        image_yanjing = (ImageView)findViewById(R.id.donghaidenglu_mimaimage);
        bu_dl = (Button)findViewById(R.id.donghaidenglu_denglubutton);
        text_zhuce = (TextView)findViewById(R.id.donghaidenglu_zhucetexview);
        text_wangjimima = (TextView)findViewById(R.id.donghaidenglu_wangjimimatexview);

        yuanLinear = (LinearLayout)findViewById(R.id.donghaidenglu_xieyilinear);
        yuanImage = (ImageView)findViewById(R.id.donghaidenglu_imageview);

        // All six clickable views share this activity as their listener, and onClick tells them
        // apart by view id.
        image_chahao.setOnClickListener(this);
        image_yanjing.setOnClickListener(this);
        yuanLinear.setOnClickListener(this);
        bu_dl.setOnClickListener(this);
        text_zhuce.setOnClickListener(this);
        text_wangjimima.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // Both branches change the flag and the circle image together, so the two stay in
            // step.
            case R.id.donghaidenglu_xieyilinear:
                if (isTongYi) {
                    yuanImage.setBackgroundResource(R.drawable.yuanquan_baise_noselect);
                    isTongYi = false;
                }else{
                    yuanImage.setBackgroundResource(R.drawable.yuanquan_lvse_select);
                    isTongYi = true;
                }

                break;
            // Clears only the phone field; the password is left as typed.
            case R.id.donghaidenglu_chaohaoimage:
                edit_iphone.setText("");
                break;
            case R.id.donghaidenglu_mimaimage:
                // Hiding restores the text-class password input type; showing sets the
                // visible-password variation, which keeps the characters readable.
                if (isMiMaShow) {
                    isMiMaShow = false;
                    //隐藏
                    edit_mima.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    image_yanjing.setBackgroundResource(R.drawable.yanjing_while);
                } else {
                    isMiMaShow = true;
                    edit_mima.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//可视
                    image_yanjing.setBackgroundResource(R.drawable.yanjing2);
                }
                break;
            // The checks run in this order and stop at the first failure with a toast: empty
            // phone, length not 11, empty password, agreement not ticked, no network. For example,
            // "1381234567" (10 digits) passes the first check and stops at the format message.
            // Only the length is tested here; isMobilPhone is not called.
            case R.id.donghaidenglu_denglubutton:
                if (edit_iphone.getText().toString().length() == 0) {
                    Toast.makeText(DongHaiDengLuActivity.this, "请输入手机号码",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                if (edit_iphone.getText().toString().length() != 11) {
                    Toast.makeText(DongHaiDengLuActivity.this, "手机号码格式不正确",
                            Toast.LENGTH_LONG).show();
                    return;
                }

                if (edit_mima.getText().toString().length() == 0) {
                    Toast.makeText(DongHaiDengLuActivity.this, "请输入验证码密码",
                            Toast.LENGTH_LONG).show();
                    return;
                }

                if (!isTongYi) {
                    Toast.makeText(DongHaiDengLuActivity.this, "请勾选同意用户协议和隐私政策",
                            Toast.LENGTH_LONG).show();
                    return;
                }

                if(!isNetConnected(DongHaiDengLuActivity.this)){
                    Toast.makeText(DongHaiDengLuActivity.this, "请连接网络",Toast.LENGTH_LONG).show();
                    return;
                }

                // The cover and the unclickable button keep a second tap from starting a parallel
                // request while this one runs.
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                bu_dl.setClickable(false);
                httpDengLu();

                break;
            case R.id.donghaidenglu_zhucetexview:
                Intent intent_zhuce = new Intent(DongHaiDengLuActivity.this, DongHaiZhuCeActivity.class);
                startActivity(intent_zhuce);
                break;
            case R.id.donghaidenglu_wangjimimatexview:
                Intent intent_wangjimima = new Intent(DongHaiDengLuActivity.this,DongHaiZhongZhiMiMaActivity.class);
                startActivity(intent_wangjimima);
                break;

        }
    }

    /**
     * 判断手机号
     */
    public boolean isMobilPhone(String str){

        // The cheap length test runs first. The regex then needs one of the listed three-digit
        // prefixes followed by exactly eight digits: "13812345678" matches through 13[0-9] plus
        // eight digits, while "12012345678" has no matching prefix and fails.
        if(str.length() != 11) return false;

        Pattern pattern = Pattern.compile("^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(17[013678])|(18[0,5-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(str);

        return matcher.matches();
    }

    // 登录
    private void httpDengLu() {
        // Network I/O runs off the main thread. Results come back only through the two Handlers,
        // which were created on the main thread and so run there.
        new Thread(new Runnable() {
            public void run() {
                String url = teding_fuwuqi+"api/passport/login";
                MyLog.e("tag",url);
                HttpPost httpPost = new HttpPost(url);
                // A new client is made for each attempt, so its cookie store holds only what this
                // response set; the finally block shuts down its connections.
                DefaultHttpClient httpClient = new DefaultHttpClient();
                try {
                    // The body is {"username": phone, "password": password}, sent as UTF-8 JSON.
                    JSONObject jsonObj_p = new JSONObject();
                    jsonObj_p.put("username", edit_iphone.getText().toString());
                    jsonObj_p.put("password", edit_mima.getText().toString());

                    httpPost.setHeader("Content-Type", "application/json");

                    StringEntity se = new StringEntity(jsonObj_p.toString(),
                            HTTP.UTF_8);
                    httpPost.setEntity(se);
                    HttpResponse geResponse = httpClient.execute(httpPost);

                    // Cookies are saved right after execute, before the body is read or the code
                    // is checked, so they are stored even when the login is refused.
                    getCookie(httpClient);

                    // 接受服务器端返回的数据
                    String strResult = EntityUtils.toString(geResponse
                            .getEntity());

                    // An empty body goes to handler_null instead of being parsed.
                    if (strResult == null || strResult.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                        return;
                    } else {
                        try {
                            JSONObject jo = new JSONObject(strResult);

                            // The token is saved only when the key is present and not JSON null;
                            // otherwise no token is written by this call.
                            if(jo.has("token")&&!jo.isNull("token")) {
                                String token = jo.getString("token");
                                Util.savePreference("token", token, DongHaiDengLuActivity.this);
                            }
                            Message msg = new Message();
                            // getInt and getString throw if "code" or "message" is missing. In
                            // that case the reply is reported as a server error.
                            msg.arg1 = jo.getInt("code");
                            msg.obj = jo.getString("message");
                            handler_login.sendMessage(msg);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler_null.sendEmptyMessage(0);
                        }

                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    handler_null.sendEmptyMessage(0);
                } catch (IOException e) {
                    e.printStackTrace();
                    handler_null.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler_null.sendEmptyMessage(0);
                } finally {
                    // Runs on every exit from the try, including the early return for an empty
                    // body.
                    httpClient.getConnectionManager().shutdown();
                }

            }
        }).start();
    }

    // 服务器返回为空
    private Handler handler_null = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reached for empty bodies, unparsable JSON, a missing code or message, and protocol
            // or I/O errors; all of them end in the same generic retry toast.
            bu_dl.setClickable(true);
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(DongHaiDengLuActivity.this, "服务器异常,请重试", Toast.LENGTH_LONG)
                    .show();
        }
    };
    private Handler handler_login = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Undoes the state set before the request in onClick, whatever the code.
            bu_dl.setClickable(true);
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);

            String strResult = (String) msg.obj; // 服务器返回的结果
            // Only code 200 counts as success; any other code shows the server's message text.
            if (msg.arg1 == 200) {
                // 成功

                SharedPreferences sharedPreferences = getSharedPreferences(
                        "login_success", Context.MODE_PRIVATE);
                // The phone and the flag go to the private "login_success" file, so other screens
                // must read these keys under that file name.
                SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
                editor.putString("iphone", edit_iphone.getText().toString());
                editor.putBoolean("denglu", true);
                // commit writes synchronously, so the flag and phone are stored before finish
                // closes the page.
                editor.commit();
                finish();

            } else {
                // 错误返回结果
                Toast.makeText(DongHaiDengLuActivity.this, strResult,
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    // 1.获取登陆成功后返回的cookie
    private void getCookie(DefaultHttpClient httpClient) {
        // Joins each cookie as "name=value;" and skips those with an empty name or value. For
        // example, SESSION=abc and lang=zh give "SESSION=abc;lang=zh;". With no cookies, an empty
        // string is saved under "cookie".
        List<Cookie> cookies = httpClient.getCookieStore().getCookies();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = cookies.get(i);
            String name = cookie.getName();
            String value = cookie.getValue();
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                sb.append(name + "=");
                sb.append(value + ";");
            }
        }
        Util.savePreference("cookie", sb.toString(), DongHaiDengLuActivity.this);
    }

    // 判断网络是否连接
    public boolean isNetConnected(Context context) {
        // A null context returns false. Otherwise the active network must be both connected and
        // available, so having no active network also gives false.
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.isAvailable()) {
                    return true;
                }
            }
        }
        return false;
    }
}
