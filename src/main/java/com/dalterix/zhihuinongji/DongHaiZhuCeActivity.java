/*
 * Registration screen: the user requests a verification code for a phone number, then submits the
 * number, code, password and name to the server. onClick checks the input on the UI thread, and
 * each action starts a background thread for its HTTP call. Replies come back as Messages to three
 * main-thread Handlers, which show toasts and restore the screen. A 60-second CountDownTimer keeps
 * the code button disabled, and the register button stays unclickable under an overlay and
 * progress bar until handler_null or handler_login runs. The register reply is read in two JSON
 * shapes, one keyed by "code" and one by "status".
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

public class DongHaiZhuCeActivity extends BaseWhiteStatusActivity implements OnClickListener {

    private ImageView blackImage;                // 返回
    private EditText edit_iphone;                // 手机号码
    private EditText edit_yzm;                    // 验证码
    private Button bu_yzm;                        // 获取验证码
    private EditText edit_mima;                    // 密码
    private EditText edit_name;                    // 姓名
    private Button bu_zc;                        // 注册

    private PublicClass pc;
    private String teding_fuwuqi;

    private View blackView;                        // 黑色幕布
    private ProgressBar proBar;                    // 加载框
    private CountDownTimer timer;

    /**
     * It runs on the main thread because it is created there with the default constructor. Every
     * sender is the code-request thread and puts a String in msg.obj. It leaves the countdown
     * alone, so the code button unlocks only when the timer finishes.
     */
    private Handler handler_yzm = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String mess = (String) msg.obj;
            Toast.makeText(DongHaiZhuCeActivity.this, mess, Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Sent when the register reply is null, empty or not parseable JSON. It is also sent when a
     * parsed reply lacks a field that getInt or getString requires. It unlocks the button, hides
     * the overlay and shows a generic retry toast.
     */
    private Handler handler_null = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            bu_zc.setClickable(true);
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(DongHaiZhuCeActivity.this, "服务器异常,请重试", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * arg1 is the status number chosen by the register thread, and obj is the text to show. The
     * screen is restored first in both branches. Only 200 finishes the activity. Any other value,
     * including the 400 set when the reply has neither "code" nor "status", shows obj and keeps
     * the input for another try.
     */
    private Handler handler_login = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            bu_zc.setClickable(true);
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String mess = (String) msg.obj;

            if (msg.arg1 == 200) {
                // 注册成功
                Toast.makeText(DongHaiZhuCeActivity.this, "注册成功", Toast.LENGTH_LONG).show();

                finish();
            } else {
                Toast.makeText(DongHaiZhuCeActivity.this, mess, Toast.LENGTH_LONG).show();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donghaizhuce);

        pc = new PublicClass();
        // Reads the static base URL directly. Request paths are appended to it with no leading
        // slash, so it must end with the separator.
        teding_fuwuqi = PublicClass.DHFUWUQI;

        blackImage = (ImageView) findViewById(R.id.donghaizhuce_fanhui);
        blackImage.setOnClickListener(this);

        blackView = (View) findViewById(R.id.blackview);
        proBar = (ProgressBar) findViewById(R.id.probar);
        edit_iphone = (EditText) findViewById(R.id.donghaizhuce_shoujihaoedit);
        edit_yzm = (EditText) findViewById(R.id.donghaizhuce_yanzhengmaedit);
        bu_yzm = (Button) findViewById(R.id.donghaizhuce_yzmbutton);
        edit_mima = (EditText) findViewById(R.id.donghaizhuce_mimaedit);
        edit_name = (EditText) findViewById(R.id.donghaizhuce_xingmingedit);
        bu_zc = (Button) findViewById(R.id.donghaizhuce_zhucebutton);

        bu_yzm.setOnClickListener(this);
        bu_zc.setOnClickListener(this);
    }

    /**
     * Stops the countdown so its callbacks cannot update the code button after destruction. timer
     * stays null if no code was ever requested.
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
            case R.id.donghaizhuce_fanhui:
                finish();
                break;
            case R.id.donghaizhuce_yzmbutton:
                if (edit_iphone.getText().toString().length() == 0) {
                    Toast.makeText(DongHaiZhuCeActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
                    return;
                }

                // Only the length is tested, so any 11 characters, digits or not, are sent on.
                if (edit_iphone.getText().toString().length() != 11) {
                    Toast.makeText(DongHaiZhuCeActivity.this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
                    return;
                }

                if (!isNetConnected(DongHaiZhuCeActivity.this)) {
                    Toast.makeText(DongHaiZhuCeActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
                    return;
                }

                // Locking the button and starting the timer before the request means no second
                // code request can be sent for 60 seconds, success or not. Integer division in
                // onTick turns 42 700 ms left into "42s".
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
                httpHuoQuYanZhengMa();
                break;
            case R.id.donghaizhuce_zhucebutton:
                // The checks run top to bottom, and the first empty or wrong field shows its toast
                // and returns. Nothing is sent until phone, code, password, name and network all
                // pass.
                if (edit_iphone.getText().toString().length() == 0) {
                    Toast.makeText(DongHaiZhuCeActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
                    return;
                }

                if (edit_iphone.getText().toString().length() != 11) {
                    Toast.makeText(DongHaiZhuCeActivity.this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
                    return;
                }

                if (edit_iphone.getText().toString().length() == 0) {
                    Toast.makeText(DongHaiZhuCeActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
                    return;
                }

                if (edit_yzm.getText().toString().length() == 0) {
                    Toast.makeText(DongHaiZhuCeActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
                    return;
                }

                if (edit_mima.getText().toString().length() == 0) {
                    Toast.makeText(DongHaiZhuCeActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
                    return;
                }

                if (edit_name.getText().toString().length() == 0) {
                    Toast.makeText(DongHaiZhuCeActivity.this, "请输入姓名", Toast.LENGTH_LONG).show();
                    return;
                }

                if (!isNetConnected(DongHaiZhuCeActivity.this)) {
                    Toast.makeText(DongHaiZhuCeActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
                    return;
                }

                // The overlay, progress bar and unclickable button are set before the thread
                // starts, so no second registration can be sent while one is in flight.
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                bu_zc.setClickable(false);
                httpDengLu();
                break;
            default:
                break;
        }
    }

    /**
     * The length is tested first, then the whole string must match one of the listed prefixes
     * followed by eight digits. For example, 18512345678 matches through 18 then 5, while
     * 16012345678 fails because no alternative starts with 16.
     */
    public boolean isMobilPhone(String phone) {
        if (phone.length() != 11) {
            return false;
        } else {
            Pattern p = Pattern.compile("^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(17[013678])|(18[0,5-9]))\\d{8}$");
            Matcher m = p.matcher(phone);
            return m.matches();
        }
    }

    // 获取验证码
    private void httpHuoQuYanZhengMa() {
        new Thread(new Runnable() {

            @SuppressWarnings("static-access")
            public void run() {
                // The typed number is placed in the query string unencoded. It is read from the
                // field when the thread runs.
                String url = teding_fuwuqi + "api/passport/send/code?phoneNumber=" + edit_iphone.getText().toString();
                MyLog.e("tag", url);
                HttpGetRequest request = new HttpGetRequest(DongHaiZhuCeActivity.this);
                String result = null;
                result = request.httpGetRequest(url);

                MyLog.e("tag", "返回的结果:" + result);
                // With no reply, the generic failure toast is shown and the running countdown is
                // left as it is.
                if (result == null || result.length() == 0) {
                    Message message = new Message();
                    message.obj = "验证码发送失败,请重发";
                    handler_yzm.sendMessage(message);
                    return;
                }

                try {
                    JSONObject object = new JSONObject(result);
                    // The server's "message" is shown as given, success or not, with a fallback
                    // when it is absent or null. A reply that is not JSON is logged and gets the
                    // same fallback, and the countdown continues.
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

    // 注册
    private void httpDengLu() {
        // Sends the four fields as one JSON body. Each non-empty reply, parseable or not, ends in
        // handler_login or handler_null, and a null or empty one ends in handler_null.
        new Thread(new Runnable() {

            @SuppressWarnings("static-access")
            public void run() {
                String url = teding_fuwuqi + "api/passport/registered";
                MyLog.e("tag", url);
                JSONObject object = new JSONObject();
                try {
                    object.put("mobile", edit_iphone.getText().toString());
                    object.put("code", edit_yzm.getText().toString());
                    object.put("password", edit_mima.getText().toString());
                    object.put("name", edit_name.getText().toString());
                    HttpPostNewRequest request = new HttpPostNewRequest(DongHaiZhuCeActivity.this);
                    String result = null;
                    result = request.httpPostRequest(url, object);

                    MyLog.e("tag", "返回的结果:" + result);
                    if (result == null || result.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                        return;
                    }

                    try {
                        JSONObject infoJson = new JSONObject(result);
                        Message msg = new Message();
                        // Two reply shapes are accepted. {"code":200,"message":"ok"} gives arg1
                        // 200 and a success close. {"status":500,"error":"Server Error"} gives
                        // arg1 500 and the text "500:Server Error". A reply with neither key gives
                        // arg1 400 and the local failure text. A "code" without "message", or a
                        // "status" without "error", throws and goes to handler_null.
                        if (infoJson.has("code")) {
                            msg.arg1 = infoJson.getInt("code");
                            msg.obj = infoJson.getString("message");
                        } else if (infoJson.has("status")) {
                            msg.arg1 = infoJson.getInt("status");
                            msg.obj = msg.arg1 + ":" + infoJson.getString("error");
                        } else {
                            msg.arg1 = 400;
                            msg.obj = "注册失败";
                        }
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
        // Returns false for a null context or when no network is active, since
        // getActiveNetworkInfo then returns null. Otherwise the active network must be both
        // connected and available.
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
