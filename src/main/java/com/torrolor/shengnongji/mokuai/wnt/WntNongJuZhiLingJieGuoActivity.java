/*
 * Sends up to three implement settings to a device one after another through an HTTP command
 * service, reading the parameters back after each one, and shows progress in a status line. The
 * base URL and device IMEI come from preferences and the three values from the launching Intent;
 * onCreate sends the first non-empty value. Each send runs on a worker thread and yields a command
 * id in fhid, and httpfanhuiData then polls for that id's result. A finished setting triggers the
 * read-parameter command, and a finished read makes handler2 move on to the next non-empty value
 * or finish. now_url, fhid and nowZhiStr carry the chain between the threads and handlers.
 */
package com.torrolor.shengnongji.mokuai.wnt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.dalterix.R;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WntNongJuZhiLingJieGuoActivity extends BaseActivity
{
    private TextView biaotiText;
    private ImageView blackImage;
    private TextView text_zhuangtai;
    private ProgressBar proBar;
    // 发送指令
    private String url_fuwuqi, now_url;
    /**
     * A send URL is base + url_bufen1 + content + url_bufen2 + imei, so every send, the parameter
     * read included, uses code qt_901. canshu is the content of the read command. Example with
     * value "5": <base>ZhiLing.do?m=fasong&nr=5&zl=qt_901&imei=<imei>.
     */
    private String url_bufen1 = "ZhiLing.do?m=fasong&nr=";
    private String url_bufen2 = "&zl=qt_901&imei=", canshu = "!C0000*";
    // 查询结果
    private String imei, fhid;
    /**
     * A result URL is base + url_chaxun1 + imei + url_chaxun2 + fhid, rebuilt on each poll.
     */
    private String url_chaxun1 = "ZhiLing.do?m=result&imei=";
    private String url_chaxun2 = "&command=all&id=";

    /**
     * The three raw values from the Intent plus the label of the step in progress; nowZhiStr also
     * tells handler2 which step just finished.
     */
    private String litype, liwid, hegedeep, nowZhiStr;

    /**
     * Each request method checks this only before starting a thread, so a request already in
     * flight still completes and can post to a handler.
     */
    private boolean isStop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wnt_nongjuzhilingjieguo);

        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("农具指令");
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        text_zhuangtai = (TextView) findViewById(R.id.wnt_nongjuzhilingjieguo_zhuangtai);
        proBar = (ProgressBar) findViewById(R.id.wnt_nongjuzhilingjieguo_probar);

        // fuwuqi_url has no default, and both the send and the result URLs begin with it.
        SharedPreferences sharedPreferences = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
        url_fuwuqi = sharedPreferences.getString("fuwuqi_url", null);
        imei = getSharedPreferences("wnt_shebeihao", MODE_PRIVATE).getString("wnt_sbh", "");

        Intent intent = getIntent();
        litype = intent.getStringExtra("litype");
        liwid = intent.getStringExtra("liwid");
        hegedeep = intent.getStringExtra("hegedeep");
        // Fixed priority: type, then width, then depth. Only the first non-empty value is sent
        // here, and handler2 sends the rest. If all three are empty, nothing is sent and the
        // screen stays as laid out.
        if (!litype.equals(""))
        {
            nowZhiStr = "犁具类型";
            text_zhuangtai.setText("正下发设置" + nowZhiStr + "指令");
            now_url = url_fuwuqi + url_bufen1 + litype + url_bufen2 + imei;
            httpZhiLing();
        }
        else if (!liwid.equals(""))
        {
            nowZhiStr = "犁具宽度";
            text_zhuangtai.setText("正下发设置" + nowZhiStr + "指令");
            now_url = url_fuwuqi + url_bufen1 + liwid + url_bufen2 + imei;
            httpZhiLing();
        }
        else if (!hegedeep.equals(""))
        {
            nowZhiStr = "合格深度";
            text_zhuangtai.setText("正下发设置" + nowZhiStr + "指令");
            now_url = url_fuwuqi + url_bufen1 + hegedeep + url_bufen2 + imei;
            httpZhiLing();
        }
    }

    // ===========下发指令==================
    private void httpZhiLing()
    {
        // Runs the send on a new thread. A reply without "id" repeats the same send at once, with
        // no delay; a reply with "id" starts polling for the result. A reply that is not JSON, or
        // none at all, goes to handler3 as a failure.
        if (!isStop)
        {
            // A retry calls the method again, which starts a fresh thread, so retries do not
            // deepen one thread's stack. Requests keep going out until an id arrives or isStop is
            // set.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    String hsj = new HttpGetRequest(WntNongJuZhiLingJieGuoActivity.this).httpGetRequest(now_url);
                    try
                    {
                        JSONObject object = new JSONObject(hsj);
                        if (object.has("id") && !object.isNull("id"))
                        {
                            // The id is stored as text because it is appended to the result URL
                            // that httpfanhuiData builds on its own thread.
                            fhid = "" + object.getInt("id");
                            httpfanhuiData();
                        }
                        else
                        {
                            httpZhiLing();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        handler3.sendEmptyMessage(3);
                    }
                }
            }).start();
        }
    }

    // ==================读取参数=============
    private void httpDuCanShu()
    {
        // Same as httpZhiLing for the parameter-read command.
        if (!isStop)
        {

            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // Unlike httpZhiLing, the request itself sits inside the try, so an
                        // exception thrown by the request call also ends in handler3.
                        String hs = new HttpGetRequest(WntNongJuZhiLingJieGuoActivity.this).httpGetRequest(now_url);
                        JSONObject object = new JSONObject(hs);
                        if (object.has("id") && !object.isNull("id"))
                        {
                            fhid = "" + object.getInt("id");
                            httpfanhuiData();
                        }
                        else
                        {
                            httpDuCanShu();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        handler3.sendEmptyMessage(3);
                    }
                }
            }).start();

        }
    }

    /* =============查询返回结果，未得到结果时重新查询============= */
    private void httpfanhuiData()
    {
        // Polls the result for fhid. Missing or null "data", an empty array, a first entry without
        // "message", or unparsable JSON each start another poll at once; no reply at all goes to
        // handler3 as a failure. The message text, not
        // which request was sent, picks the next step: "C" goes to handler2 as a finished
        // parameter read, anything else to handler1 as a finished setting.
        if (!isStop)
        {

            new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    String httpurl = url_fuwuqi + url_chaxun1 + imei + url_chaxun2 + fhid;
                    String fanhuijg = new HttpGetRequest(WntNongJuZhiLingJieGuoActivity.this).httpGetRequest(httpurl);
                    MyLog.e("tag", "查询返回结果指令：" + fanhuijg);
                    if (fanhuijg == null)
                    {
                        // 连不上服务器，回复为空：提示失败
                        handler3.sendEmptyMessage(3);
                        return;
                    }
                    try
                    {
                        JSONObject object = new JSONObject(fanhuijg);
                        if (object.has("data") && !object.isNull("data"))
                        {
                            JSONArray array = object.getJSONArray("data");
                            if (array.length() != 0)
                            {
                                JSONObject object2 = array.getJSONObject(0);
                                if (object2.has("message") && !object2.isNull("message"))
                                {
                                    String mess = object2.getString("message");
                                    if (mess.equals("C"))
                                    {
                                        handler2.sendEmptyMessage(2);// 返回读参数成功

                                    }
                                    else
                                    {
                                        handler1.sendEmptyMessage(1);// 返回指令完成

                                    }

                                }
                                else
                                {
                                    httpfanhuiData();
                                }
                            }
                            else
                            {
                                httpfanhuiData();
                            }
                        }
                        else
                        {
                            httpfanhuiData();
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        httpfanhuiData();
                    }

                }
            }).start();
        }

    }

    @Override
    protected void onDestroy()
    {
        // Set before super.onDestroy so that no new send or poll starts once the activity is being
        // torn down.
        isStop = true;
        super.onDestroy();
    }

    /**
     * The handlers are built while the activity is constructed on the main thread, so
     * handleMessage runs there and may update views; worker threads only post empty messages to
     * them.
     */
    private Handler handler1 = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            // A setting has finished, so the next request is the parameter read built from canshu.
            // Its result comes back through httpfanhuiData and reaches handler2.
            text_zhuangtai.setText("下发" + nowZhiStr + "指令完成,正读取参数");
            now_url = url_fuwuqi + url_bufen1 + canshu + url_bufen2 + imei;
            httpDuCanShu();
        }
    };
    /**
     * Picks by nowZhiStr the next non-empty value in the order type, width, depth. Example: with
     * litype "", liwid "3" and hegedeep "20", width goes first, depth is sent after width's read,
     * and after depth's read the status shows 全部完成 and the progress bar hides. An unrecognised
     * nowZhiStr changes nothing.
     */
    private Handler handler2 = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (nowZhiStr.equals("犁具类型"))
            {
                if (!liwid.equals(""))
                {
                    nowZhiStr = "犁具宽度";
                    text_zhuangtai.setText("读取参数完成,正下发设置" + nowZhiStr + "指令");

                    now_url = url_fuwuqi + url_bufen1 + liwid + url_bufen2 + imei;
                    httpZhiLing();
                }
                else
                {
                    if (!hegedeep.equals(""))
                    {
                        nowZhiStr = "合格深度";
                        text_zhuangtai.setText("读取参数完成,正下发设置" + nowZhiStr + "指令");

                        now_url = url_fuwuqi + url_bufen1 + hegedeep + url_bufen2 + imei;
                        httpZhiLing();
                    }
                    else
                    {
                        text_zhuangtai.setText("全部完成");
                        proBar.setVisibility(View.GONE);
                    }
                }
            }
            else
            {
                if (nowZhiStr.equals("犁具宽度"))
                {
                    if (!hegedeep.equals(""))
                    {
                        nowZhiStr = "合格深度";
                        text_zhuangtai.setText("读取参数完成,正下发设置" + nowZhiStr + "指令");
                        now_url = url_fuwuqi + url_bufen1 + hegedeep + url_bufen2 + imei;
                        httpZhiLing();
                    }
                    else
                    {
                        text_zhuangtai.setText("全部完成");
                        proBar.setVisibility(View.GONE);
                    }
                }
                else
                {
                    if (nowZhiStr.equals("合格深度"))
                    {
                        text_zhuangtai.setText("全部完成");
                        proBar.setVisibility(View.GONE);
                    }
                }
            }
        }
    };
    /**
     * 下发或读参数的回复不是 JSON（如错误页、空回复），或下发、读参数、查结果时连不上服务器（回复为空）时到这里，提示失败。
     */
    private Handler handler3 = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // This only ends the chain on screen: nothing is retried and any remaining settings
            // are not sent.
            text_zhuangtai.setText("发送失败,请重新发送");
            proBar.setVisibility(View.GONE);
        }
    };

}
