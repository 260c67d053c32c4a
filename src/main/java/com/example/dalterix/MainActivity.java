/*
 * Login screen for several account kinds, chosen by the "zhtype" intent extra, which sets the
 * title, the server field and the login endpoint. A button click checks the input and then calls
 * httpLogin, which posts the credentials through OkGoUtils and parses the JSON reply. Account
 * kinds other than rgzjzh, ktcjzh and sscjzh then call requestQuanxian, which fetches permissions
 * on a background thread. Each outcome is sent as a message to one of the Handler fields, which
 * hide the progress overlay on the main thread. Success saves the login to SharedPreferences named
 * after the account kind and finishes with result code 6; kinds without a fixed server need a
 * server picked first through FuWuQiActivity (request 7, result 5).
 */
package com.example.dalterix;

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
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;
import com.dalterix.other.RSAUtil;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener{

    private EditText edit_fuwuqi, edit_name, edit_mima;
    private Button bu_login;
    private View blackView;
    private ProgressBar proBar;

    /**
     * The first two fields come from PublicClass in onCreate. u, u2, ztm, xzjb and quanxian_str
     * are filled from server replies, sometimes on a background thread, and the handlers read them
     * later when the message arrives.
     */
    private String teding_fuwuqi, sscj_fuwuqi, u, u2, ztm, chuan_zhtype, xzjb, quanxian_str;
    /**
     * fuwuqi_url stays empty until a server is picked or a login reply replaces it; the three
     * login paths are appended to a base URL in httpLogin.
     */
    private String fuwuqi_url = "", fuwuqi_usenewlogin = "", fuwuqi_name = null, login_url = "Login.do", hzslogin_url = "hzsLogin.do",
            ktlogin_url = "ktLogin.do";
    /**
     * Saved as a string ("hzsid" + "") and only for the hzszh account kind.
     */
    private int hzsid;

    private TextView biaotiTex;
    private ImageView blackImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        PublicClass pub = new PublicClass();
        teding_fuwuqi = pub.TDFUWUQI;
        sscj_fuwuqi = pub.SSFUWUQI;

        // The caller must pass this extra, because almost every method calls equals on it without
        // a null check.
        chuan_zhtype = getIntent().getStringExtra("zhtype");

        biaotiTex = (TextView) findViewById(R.id.biaoti_title);
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);

        // A value that matches no branch keeps whatever title the layout defines.
        if (chuan_zhtype.equals("hzszh")) {
            biaotiTex.setText("合作社账号");
        } else if (chuan_zhtype.equals("njjkzh")) {
            biaotiTex.setText("农机监控账号");
        } else if (chuan_zhtype.equals("zhddzh")) {
            biaotiTex.setText("作业查询账号");
        } else if (chuan_zhtype.equals("aqjlzh")) {
            biaotiTex.setText("安全监理账号");
        } else if (chuan_zhtype.equals("wsbgzh")) {
            biaotiTex.setText("网上办公账号");
        } else if (chuan_zhtype.equals("rgzjzh")) {
            biaotiTex.setText("人工质检账号");
        } else if (chuan_zhtype.equals("ktcjzh")) {
            biaotiTex.setText("坑塘采集账号");
        } else if (chuan_zhtype.equals("sscjzh")) {
            biaotiTex.setText("商水厕采账号");
        }

        edit_fuwuqi = (EditText) findViewById(R.id.login_fuwuqi_eidt);
        // TYPE_NULL stops the soft keyboard from opening, so a tap on this field acts as a button
        // that opens the server picker in onClick.
        edit_fuwuqi.setInputType(InputType.TYPE_NULL);
        edit_name = (EditText) findViewById(R.id.login_username_eidt);
        edit_mima = (EditText) findViewById(R.id.login_mima_eidt);
        bu_login = (Button) findViewById(R.id.login_button);

        blackView = (View) findViewById(R.id.login_blackview);
        proBar = (ProgressBar) findViewById(R.id.login_probar);

        bu_login.setOnClickListener(this);
        edit_fuwuqi.setOnClickListener(this);

        // These four kinds log in against a fixed server, either from PublicClass or from the
        // reply, so the picker is hidden and onClick skips the server check for them.
        if (chuan_zhtype.equals("hzszh") || chuan_zhtype.equals("rgzjzh") ||
                chuan_zhtype.equals("ktcjzh") || chuan_zhtype.equals("sscjzh")) {
            edit_fuwuqi.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.login_button:
                if (!isNetConnected(MainActivity.this)) {
                    Toast.makeText(MainActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // This branch is empty on purpose: the four fixed-server kinds need no picked
                    // server, and every other kind must have one.
                    if (chuan_zhtype.equals("hzszh") || chuan_zhtype.equals("rgzjzh") ||
                            chuan_zhtype.equals("ktcjzh") || chuan_zhtype.equals("sscjzh")) {

                    } else {
                        if (TextUtils.isEmpty(fuwuqi_url)) {
                            Toast.makeText(MainActivity.this, "没有选择服务器", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // The checks run in order and the first one that fails shows its toast and
                    // returns, so only one problem is reported per click.
                    if (edit_name.getText().toString().length() == 0) {
                        Toast.makeText(MainActivity.this, "用户名为空", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (edit_mima.getText().toString().length() == 0) {
                        Toast.makeText(MainActivity.this, "密码为空", Toast.LENGTH_SHORT).show();
                        return;
                    } else {

                        // Spaces and line breaks are rejected in either field before any request
                        // is sent.
                        if (edit_name.getText().toString().contains(" ")) {
                            Toast.makeText(MainActivity.this, "用户名不能有空格", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (edit_mima.getText().toString().contains(" ")) {
                            Toast.makeText(MainActivity.this, "密码不能有空格", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (edit_name.getText().toString().contains("\n")) {
                            Toast.makeText(MainActivity.this, "用户名不能有空行", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (edit_mima.getText().toString().contains("\n")) {
                            Toast.makeText(MainActivity.this, "密码不能有空行", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The overlay and progress bar stay visible until a handler or onError
                        // hides them again.
                        blackView.setVisibility(View.VISIBLE);
                        proBar.setVisibility(View.VISIBLE);
                        httpLogin();
                    }
                }
                break;
            case R.id.login_fuwuqi_eidt:
                if (!isNetConnected(MainActivity.this)) {
                    Toast.makeText(MainActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Intent intent = new Intent(MainActivity.this, FuWuQiActivity.class);
                    // Request code 7 is the one onActivityResult listens for.
                    startActivityForResult(intent, 7);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 7:
                // Only result code 5 carries a server; any other result, such as backing out of
                // the picker, keeps the previous choice.
                if (resultCode == 5) {
                    fuwuqi_name = data.getStringExtra("fuwuqi_name");
                    fuwuqi_url = data.getStringExtra("fuwuqi_url");
                    fuwuqi_usenewlogin = data.getStringExtra("fuwuqi_usenewlogin");

                    edit_fuwuqi.setText(fuwuqi_name);
                }
                break;
        }
    }

    /**
     * Each Handler here is created with the no-argument constructor while the activity is built on
     * the main thread. Messages sent from requestQuanxian's worker thread therefore run their UI
     * code on the main thread. No handler reads msg.what.
     */
    private Handler handler_null = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            bu_login.setClickable(true);
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(MainActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
        }
    };

    private Handler quanxian_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The preference file name starts with the account kind, so each kind keeps its own
            // saved login; for example "hzszh" gives "hzszhlogin_success".
            SharedPreferences.Editor editor = getSharedPreferences(chuan_zhtype + "login_success", MODE_PRIVATE).edit();
            editor.putString("user_name", edit_name.getText().toString());
            editor.putString("user_pwd", edit_mima.getText().toString());
            editor.putString("userid", u);
            editor.putString("fuwuqi_name", fuwuqi_name);
            editor.putString("fuwuqi_url", fuwuqi_url);
            editor.putString("appuse_newlogin", fuwuqi_usenewlogin);
            // Server name and user name are joined with a space. Kinds that blank fuwuqi_name get
            // a leading space, so user "abc" becomes " abc".
            editor.putString("fuwuqianduname", fuwuqi_name + " " + edit_name.getText().toString());

            // Only the hzszh kind receives u2 and hzsid in httpLogin, so only it saves them.
            if (chuan_zhtype.equals("hzszh")) {
                editor.putString("userid2", u2);
                editor.putString("hzsid", hzsid + "");
            }

            // commit writes to disk synchronously, so the data is stored before finish runs and
            // the caller reads it.
            editor.commit();

            bu_login.setClickable(true);
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Intent intent = new Intent();
            intent.putExtra("fuwuqiandname", fuwuqi_name + " " + edit_name.getText().toString());
            // Result code 6 plus the display name tell the starting activity that the login
            // succeeded.
            setResult(6, intent);
            finish();
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            bu_login.setClickable(true);
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            // Maps the status code left in ztm to a message. Any other value, including null after
            // a JSON error or "0" from a success reply that lacked required fields, falls through
            // to the generic "请重新登录".
            if ("000104".equals(ztm)) {
                Toast.makeText(MainActivity.this, "用户名或密码不存在", Toast.LENGTH_LONG).show();
            } else if ("000105".equals(ztm)) {
                Toast.makeText(MainActivity.this, "用户已被禁用", Toast.LENGTH_LONG).show();
            } else if ("001101".equals(ztm)) {
                Toast.makeText(MainActivity.this, "登录超时,请重新登录", Toast.LENGTH_LONG).show();
            } else if ("-1".equals(ztm)) {
                Toast.makeText(MainActivity.this, "请添加质检权限", Toast.LENGTH_LONG).show();
            } else if ("000106".equals(ztm)) {
                // The login screen stays open and the password field is cleared, so the user logs
                // in again with the new password after changing it.
                Toast.makeText(MainActivity.this, "密码过于简单，需要先修改密码", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(MainActivity.this, ChangePasswordActivity.class);
                intent.putExtra("username", edit_name.getText().toString());
                intent.putExtra("oldpwd", edit_mima.getText().toString());
                intent.putExtra("fuwuqi_url", fuwuqi_url);
                startActivity(intent);
                edit_mima.setText("");
            } else {
                Toast.makeText(MainActivity.this, "请重新登录", Toast.LENGTH_LONG).show();
            }
        }
    };

    private Handler handler_hzs = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            bu_login.setClickable(true);
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(MainActivity.this, "您还不属于任何合作社,请联系管理员为您设置后重新登陆", Toast.LENGTH_LONG).show();
        }
    };

    private Handler handler_hzs2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            bu_login.setClickable(true);
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(MainActivity.this, "请联系管理员更新程序后重新登陆", Toast.LENGTH_LONG).show();
        }
    };

    private Handler handler_waqjlqx = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            bu_login.setClickable(true);
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(MainActivity.this, "您还没有安全监理权限,请联系管理员为您设置后重新登陆", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * The base URL depends on the account kind: hzszh, rgzjzh and ktcjzh use teding_fuwuqi, sscjzh
     * uses sscj_fuwuqi, and all other kinds use the server picked by the user.
     */
    private void httpLogin() {
        String url;
        if (chuan_zhtype.equals("hzszh")) {
            url = teding_fuwuqi + hzslogin_url;
        } else if (chuan_zhtype.equals("rgzjzh")) {
            url = teding_fuwuqi + login_url;
        } else if (chuan_zhtype.equals("ktcjzh")) {
            url = teding_fuwuqi + ktlogin_url;
        } else if (chuan_zhtype.equals("sscjzh")) {
            url = sscj_fuwuqi + login_url;
        } else {
            url = fuwuqi_url + login_url;
        }
        MyLog.e("tag", url);
        String username = edit_name.getText().toString();
        String password = edit_mima.getText().toString();
        //设置参数
        HttpParams params = new HttpParams();

        // A server marked "appusenewlogin" gets m=new and an RSA-encrypted password. Otherwise the
        // password is sent as the uppercase MD5 hex produced by getMD5.
        if (!TextUtils.isEmpty(fuwuqi_usenewlogin) && fuwuqi_usenewlogin.equals("appusenewlogin")) {
            params.put("m", "new");
            String encryptedData = RSAUtil.encryptDataByPublicKey(password);
            try {
                RSAUtil.decryptPassword(encryptedData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("password", encryptedData);
        } else {
            params.put("password", getMD5(password));
        }

        params.put("userName", username);
        params.put("type", "1");
        // The hzszh kind also sends its base server as "url", and rgzjzh sends zjxt=1; the other
        // kinds send only the common parameters.
        if (chuan_zhtype.equals("hzszh")) {
            params.put("url", teding_fuwuqi);
        } else if (chuan_zhtype.equals("rgzjzh")) {
            params.put("zjxt", "1");
        }
        OkGoUtils.normalRequest(url, MainActivity.this, params, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.body());
                    // A reply without a usable ztm goes to the generic handler, and ztm keeps
                    // whatever value it had before.
                    if (!jsonObject.has("ztm") || jsonObject.isNull("ztm")) {
                        handler.sendEmptyMessage(0);
                        return;
                    }
                    ztm = jsonObject.getString("ztm");
                    if (ztm.equals("0")) {
                        // For hzszh, a missing hzsid shows the "update the program" message
                        // (handler_hzs2), and a hzsid of 0 shows the "not in any cooperative"
                        // message (handler_hzs).
                        if (chuan_zhtype.equals("hzszh") && !jsonObject.has("hzsid")) {
                            handler_hzs2.sendEmptyMessage(3);
                            return;
                        }
                        if (chuan_zhtype.equals("hzszh") && jsonObject.has("hzsid") && jsonObject.getInt("hzsid") == 0) {
                            handler_hzs.sendEmptyMessage(2);
                            return;
                        }

                        // A successful hzszh login takes its working server from the reply's "url"
                        // and blanks the name, so later requests and the saved prefs use that
                        // server.
                        if (chuan_zhtype.equals("hzszh")) {
                            if (jsonObject.has("u2") && !jsonObject.isNull("u2")) {
                                u2 = jsonObject.getString("u2");
                            } else {
                                handler.sendEmptyMessage(0);
                                return;
                            }
                            hzsid = jsonObject.getInt("hzsid");
                            fuwuqi_url = jsonObject.getString("url");
                            fuwuqi_name = "";
                        }

                        // Every successful kind needs a non-null "u". rgzjzh and sscjzh store bmid
                        // as text in fuwuqi_url (bmid 12 becomes "12"), ktcjzh clears it, and all
                        // other kinds go on to the permission request.
                        if (jsonObject.has("u") && !jsonObject.isNull("u")) {

                            u = jsonObject.getString("u");
                            if (chuan_zhtype.equals("rgzjzh")) {
                                fuwuqi_url = "" + jsonObject.getInt("bmid");
                                fuwuqi_name = "";
                                quanxian_handler.sendEmptyMessage(1);
                                return;
                            } else if (chuan_zhtype.equals("ktcjzh")) {
                                fuwuqi_url = "";
                                fuwuqi_name = "";
                                quanxian_handler.sendEmptyMessage(1);
                                return;
                            } else if (chuan_zhtype.equals("sscjzh")) {
                                fuwuqi_url = "" + jsonObject.getInt("bmid");
                                fuwuqi_name = "";
                                quanxian_handler.sendEmptyMessage(1);
                                return;
                            } else {
                                requestQuanxian();
                            }
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ztm = null;
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onError(Response<String> response) {
                Toast.makeText(MainActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
                bu_login.setClickable(true);
                blackView.setVisibility(View.GONE);
                proBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Runs a blocking GET on a new thread and reports back only through handler messages. hzszh
     * queries the fixed server with u2, and the other kinds query the picked or returned server
     * with u.
     */
    private void requestQuanxian() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url;
                if (chuan_zhtype.equals("hzszh")) {
                    url = teding_fuwuqi + "Init.do?m=txnsxinxi&u=" + u2;
                } else {
                    url = fuwuqi_url + "Init.do?m=xinxi&u=" + u;
                }

                MyLog.e("tag", "权限的url:" + url);
                HttpGetRequest request = new HttpGetRequest(MainActivity.this);
                String result = request.httpGetRequest(url);
                MyLog.e("tag", "init请求的结果:" + result);
                // An empty or null body gets its own "返回数据为null" message instead of a JSON error.
                if (result == null || result.length() == 0) {
                    handler_null.sendEmptyMessage(0);
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws if "ztm" is absent, and the catch below turns that into the
                    // generic message.
                    ztm = jsonObject.getString("ztm");
                    if (!ztm.equals("0")) {
                        handler.sendEmptyMessage(0);
                        return;
                    }

                    JSONObject jsonObject_da = jsonObject.getJSONObject("data");
                    if (!jsonObject_da.has("xzjb") || jsonObject_da.isNull("xzjb")) {
                        handler.sendEmptyMessage(0);
                        return;
                    }

                    xzjb = jsonObject_da.getString("xzjb");
                    if (!jsonObject_da.has("quanxian") || jsonObject_da.isNull("quanxian")) {
                        handler.sendEmptyMessage(0);
                        return;
                    }

                    quanxian_str = jsonObject_da.getString("quanxian");
                    // The aqjlzh kind is refused unless "41" is an exact element of the
                    // comma-separated list. "12,41,7" passes, while "141" does not, because whole
                    // elements are compared.
                    if (chuan_zhtype.equals("aqjlzh")) {
                        List<String> list = Arrays.asList(quanxian_str.split(","));
                        boolean flag = list.contains("41");
                        if (!flag) {
                            handler_waqjlqx.sendEmptyMessage(4);
                            return;
                        }
                    }

                    // Permissions are stored in a separate file per account kind, written before
                    // quanxian_handler saves the login and closes the screen.
                    SharedPreferences.Editor editor = getSharedPreferences(chuan_zhtype + "quanxian_xzjb", MODE_PRIVATE).edit();
                    editor.putString("xzjb", xzjb);
                    editor.putString("quanxian", quanxian_str);
                    editor.commit();
                    quanxian_handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }


    //获取MD5加密
    public static final String getMD5(String string) {
        // The platform default charset turns the string into bytes, and each of the 16 digest
        // bytes becomes two uppercase hex digits, 32 characters in all. For byte 0xA7, the value
        // -89 sign-extends, >>> 4 & 0xf gives 0xA and & 0xf gives 7, so the output is "A7". Any
        // exception, including a null input, returns null.
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] btInput = string.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    //判断网络是否连接
    public boolean isNetConnected(Context context) {
        // A null context returns false; otherwise the active network must be both connected and
        // available to count.
        if (null != context) {
            ConnectivityManager manager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();    //获得网络状态信息
            if (null != networkInfo && networkInfo.isConnected()) {     //判断是否连接
                if (networkInfo.isAvailable()) {
                    return true;
                }
            }
        }
        return false;
    }
}
