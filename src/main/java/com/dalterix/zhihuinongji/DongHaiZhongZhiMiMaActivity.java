/*
 * Lets a user request a verification code for a phone number and then submit the number, the code
 * and a password to the server. onClick checks the input on the UI thread, and each action then
 * starts one background thread that makes the HTTP call and parses the JSON reply. Results come
 * back only as Messages to three Handlers, which run on the main thread and are the only code that
 * changes views once a request starts. A 60-second CountDownTimer locks the code button. The
 * submit button stays unclickable under an overlay until handler_null or handler_login restores
 * it.
 */
package com.dalterix.zhihuinongji;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.torrolor.other.HttpGetRequest;
import com.dalterix.other.HttpPostNewRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DongHaiZhongZhiMiMaActivity extends BaseWhiteStatusActivity implements OnClickListener {

    private ImageView blackImage;                // 返回
    private EditText edit_iphone;                // 手机号码
    private EditText edit_yzm;                    // 验证码
    private Button bu_yzm;                        // 获取验证码
    private EditText edit_mima;                    // 密码
    private Button bu_zc;                        // 提交

    private PublicClass pc;
    private String teding_fuwuqi;

    private View blackView;                        // 黑色幕布
    private ProgressBar proBar;                    // 加载框
    private CountDownTimer timer;

    /**
     * It is created on the main thread with the no-argument constructor, so it runs there even
     * though every sender is the code-request thread. msg.obj must be a String. It never touches
     * the countdown, so the code button stays locked until the timer finishes, whatever the
     * outcome.
     */
    private Handler handler_yzm = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String mess = (String) msg.obj;
            Toast.makeText(DongHaiZhongZhiMiMaActivity.this, mess, Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Used when the submit reply is null, empty or unreadable. It restores the submit button and hides the
     * overlay and progress bar before asking the user to retry.
     */
    private Handler handler_null = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            bu_zc.setClickable(true);
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(DongHaiZhongZhiMiMaActivity.this, "服务器异常,请重试", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * msg.arg1 holds the reply's "code" and msg.obj its "message". The button, overlay and
     * progress bar are restored before branching, so either outcome leaves the screen usable. Only
     * 200 closes the activity. Any other value, for example 400, shows the server's text and keeps
     * the typed input for a retry.
     */
    private Handler handler_login = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            bu_zc.setClickable(true);
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String mess = (String) msg.obj;

            if (msg.arg1 == 200) {
                // 提交成功
                Toast.makeText(DongHaiZhongZhiMiMaActivity.this, "提交成功", Toast.LENGTH_LONG).show();

                finish();
            } else {
                Toast.makeText(DongHaiZhongZhiMiMaActivity.this, mess, Toast.LENGTH_LONG).show();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donghaiwangjimima);

        // teding_fuwuqi is the prefix of every request URL. Paths are appended to it with no
        // leading slash, so the prefix must supply the separator.
        pc = new PublicClass();
        teding_fuwuqi = new PublicClass().TDFUWUQI;

        blackImage = (ImageView) findViewById(R.id.donghaiwangjimima_fanhui);
        blackImage.setOnClickListener(this);

        blackView = (View) findViewById(R.id.blackview);
        proBar = (ProgressBar) findViewById(R.id.probar);
        edit_iphone = (EditText) findViewById(R.id.donghaizhuce_shoujihaoedit);
        edit_yzm = (EditText) findViewById(R.id.donghaizhuce_yanzhengmaedit);
        bu_yzm = (Button) findViewById(R.id.donghaizhuce_yzmbutton);
        edit_mima = (EditText) findViewById(R.id.donghaizhuce_mimaedit);
        bu_zc = (Button) findViewById(R.id.donghaizhuce_zhucebutton);

        bu_yzm.setOnClickListener(this);
        bu_zc.setOnClickListener(this);
    }

    /**
     * Cancelling stops further onTick and onFinish calls, which would otherwise keep writing to
     * the code button after the screen is gone. timer is null until the first code request, hence
     * the check.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.donghaiwangjimima_fanhui:
                finish();
                break;
            case R.id.donghaizhuce_yzmbutton:
                // Only the length is tested here, so any 11 characters, digits or not, pass on to
                // the request.
                if (edit_iphone.getText().toString().length() == 0) {
                    Toast.makeText(DongHaiZhongZhiMiMaActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
                    return;
                }

                if (edit_iphone.getText().toString().length() != 11) {
                    Toast.makeText(DongHaiZhongZhiMiMaActivity.this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
                    return;
                }

                // The network check runs after the field checks and before the button is locked,
                // so a failed check leaves the code button usable.
                if (!isNetConnected(DongHaiZhongZhiMiMaActivity.this)) {
                    Toast.makeText(DongHaiZhongZhiMiMaActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
                    return;
                }

                // The button is locked and the timer started before the request thread begins, so
                // a second tap cannot send another request for 60 seconds, whether or not this one
                // succeeds. onTick truncates with integer division, so 59 400 ms remaining shows
                // "59s".
                bu_yzm.setEnabled(false);
                bu_yzm.setText("60s");
                timer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long time) {
                        bu_yzm.setText(time / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        bu_yzm.setEnabled(true);
                        bu_yzm.setText("获取验证码");
                    }
                }.start();
                // Called after the timer starts. The thread it launches reports only through
                // handler_yzm.
                httpHuoQuYanZhengMa();
                break;
            case R.id.donghaizhuce_zhucebutton:
                // The checks run in order, and the first failure shows its toast and returns, so
                // each tap shows at most one message.
                if (edit_iphone.getText().toString().length() == 0) {
                    Toast.makeText(DongHaiZhongZhiMiMaActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
                    return;
                }

                if (edit_iphone.getText().toString().length() != 11) {
                    Toast.makeText(DongHaiZhongZhiMiMaActivity.this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
                    return;
                }

                if (edit_yzm.getText().toString().length() == 0) {
                    Toast.makeText(DongHaiZhongZhiMiMaActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
                    return;
                }

                if (edit_mima.getText().toString().length() == 0) {
                    Toast.makeText(DongHaiZhongZhiMiMaActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
                    return;
                }

                if (!isNetConnected(DongHaiZhongZhiMiMaActivity.this)) {
                    Toast.makeText(DongHaiZhongZhiMiMaActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
                    return;
                }

                // Submit is made unclickable and covered before the thread starts. Only
                // handler_null or handler_login make it clickable again.
                bu_zc.setClickable(false);
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                httpDengLu();
                break;
            default:
                break;
        }
    }

    /**
     * Returns false at once for any length other than 11. Otherwise the whole string must be one
     * of the listed three-digit prefixes followed by exactly eight digits. For example,
     * 13812345678 starts with 13 then 8 and matches, while 15412345678 fails because 154 is not
     * among the 15x prefixes.
     */
    public boolean isMobilPhone(String phone) {
        if (phone.length() != 11) {
            return false;
        } else {
            Pattern p = Pattern.compile("^((13[0-9])|(14[57])|(15([0-3]|[5-9]))|(17[013678])|(18[05-9]))\\d{8}$");
            Matcher m = p.matcher(phone);
            return m.matches();
        }
    }

    // 获取验证码
    private void httpHuoQuYanZhengMa() {
        new Thread(new Runnable() {

            @SuppressWarnings("static-access")
            public void run() {
                // The number goes into the query string exactly as typed, without URL encoding. It
                // is read from the field when the thread runs, not when the button was tapped.
                String url = teding_fuwuqi + "api/passport/send/code?phoneNumber=" + edit_iphone.getText().toString();
                MyLog.e("tag", url);
                HttpGetRequest request = new HttpGetRequest(DongHaiZhongZhiMiMaActivity.this);
                String result = null;
                result = request.httpGetRequest(url);

                MyLog.e("tag", "返回的结果:" + result);
                // A null or empty reply gives the generic failure toast. The countdown is not
                // reset, so the user waits for it to end before retrying.
                if (result == null || result.length() == 0) {
                    Message message = new Message();
                    message.obj = "验证码发送失败,请重发";
                    handler_yzm.sendMessage(message);
                    return;
                }

                try {
                    JSONObject object = new JSONObject(result);
                    // Whatever "message" the server returns is shown, whether the send succeeded
                    // or not. A missing or null field falls back to the generic text. A reply that
                    // is not JSON also gets the generic text, and the countdown keeps running.
                    if (object.has("message") && !object.isNull("message")) {
                        Message message = new Message();
                        message.obj = object.getString("message");
                        handler_yzm.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.obj = "验证码发送失败,请重发";
                        handler_yzm.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.obj = "验证码发送失败,请重发";
                    handler_yzm.sendMessage(message);
                }
            }
        }).start();
    }

    // 提交
    private void httpDengLu() {
        // The body is a JSON object built from the three fields as they are when the thread runs.
        // Each non-empty reply ends in either handler_login or handler_null, and a null or empty
        // one in handler_null.
        new Thread(new Runnable() {

            @SuppressWarnings("static-access")
            public void run() {
                String url = teding_fuwuqi + "api/passport/registered";
                MyLog.e("tag", url);
                JSONObject object = new JSONObject();
                try {
                    // 字段名同注册页发给同一接口的：手机号、验证码、密码各用各的键，不互相覆盖
                    object.put("mobile", edit_iphone.getText().toString());
                    object.put("code", edit_yzm.getText().toString());
                    object.put("password", edit_mima.getText().toString());
                    HttpPostNewRequest request = new HttpPostNewRequest(DongHaiZhongZhiMiMaActivity.this);
                    String result = null;
                    result = request.httpPostRequest(url, object);

                    MyLog.e("tag", "返回的结果:" + result);
                    // A null or empty reply carries no status to show, so handler_null restores
                    // the screen with the generic server-error toast.
                    if (result == null || result.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                        return;
                    }

                    try {
                        JSONObject infoJson = new JSONObject(result);
                        Message msg = new Message();
                        // getInt and getString throw if "code" or "message" is missing. The catch
                        // restores the screen through handler_null instead of handler_login.
                        msg.arg1 = infoJson.getInt("code");
                        msg.obj = infoJson.getString("message");
                        handler_login.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler_null.sendEmptyMessage(0);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }).start();
    }

    // 判断网路连接是否正常
    public boolean isNetConnected(Context context) {
        // Returns true only when the context is non-null and an active network reports both
        // connected and available. getActiveNetworkInfo returns null when no network is active,
        // and that falls through to false.
        if (context != null) {
            ConnectivityManager mCon = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mCon.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return info.isAvailable();
            }
        }
        return false;
    }

}
