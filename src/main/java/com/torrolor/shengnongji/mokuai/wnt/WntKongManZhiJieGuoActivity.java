/*
 * Sends a fixed series of commands to one device through the server, one at a time, and shows
 * which step is running. onCreate builds up to eight send URLs from the intent extras and starts
 * the chain. httpZhiLing sends url_xiafanow on a worker thread and keeps the command id from the
 * reply, then httpfanhuiData polls for the result of that id. A result message of "B" goes to
 * handler2 and ends the chain; any other message goes to handler1, which uses num to pick the next
 * URL. After the last numbered command the read command is sent with num set to 0.
 */
package com.torrolor.shengnongji.mokuai.wnt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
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

public class WntKongManZhiJieGuoActivity extends BaseActivity {
    private TextView text_zhuangtai,biaotiText;
    private ProgressBar proBar;
    private ImageView blackImage;

    /**
     * Read command sent after the numbered ones; it needs only url_fuwuqi in front and the imei
     * after it.
     */
    private String url_dukongman = "ZhiLing.do?m=fasong&nr=!B0000*&zl=qt_901&imei=";
    /**
     * url_chauxn1 and url_chauxn2 surround the imei in the result query, which httpfanhuiData
     * completes as url_fuwuqi + url_chauxn1 + imei + url_chauxn2 + fhid.
     */
    private String url_chauxn1 = "ZhiLing.do?m=result&imei=";
    private String url_chauxn2 = "&command=all&id=";
    /**
     * Send URLs in the order they go out. In single-side modes only the first four are set and
     * url_xiafa5 stays empty, which handler1 checks at step 4 to jump to the read command.
     */
    private String url_xiafa1 = "",url_xiafa2 = "",url_xiafa3 = "",
            url_xiafa4 = "",url_xiafa5 = "",url_xiafa6 = "",url_xiafa7 = "",url_xiafa8 = "";
    //当前已下发的指令序号，下发读空满值指令后置为0
    private int num = 1;

    /**
     * fhid holds the id returned for the latest send and is written on a worker thread before
     * httpfanhuiData starts. url_xiafanow is the URL the next httpZhiLing call sends.
     */
    private String imei,url_fuwuqi,fhid,url_xiafanow;
    /**
     * Set only in onDestroy and checked at the start of each send and poll, so a chain stops
     * starting new requests once the screen is gone.
     */
    private boolean isStop = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wnt_nongjiandgengshenzhilingjieguo);
        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        text_zhuangtai = (TextView) findViewById(R.id.wnt_nongjiandgengshenzhilingjieguo_zhuangtai);
        text_zhuangtai.setText("下发第一条指令中");
        proBar = (ProgressBar) findViewById(R.id.wnt_nongjiandgengshenzhilingjieguo_probar);


        // url_fuwuqi is the prefix of every request URL, so a server address must already be saved
        // under "fuwuqi_url" when this screen opens.
        SharedPreferences preff = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
        url_fuwuqi = preff.getString("fuwuqi_url",null);
        SharedPreferences prefff = getSharedPreferences("wnt_shebeihao", MODE_PRIVATE);
        imei = prefff.getString("wnt_sbh", "");
        Intent intent = getIntent();
        String biaozhistr = intent.getStringExtra("biaozhistr");
        // The intent must carry "biaozhistr", since equals is called on it, and only "ab", "a" and
        // "b" build URLs. In "ab" mode there are eight sends: O with konga and kongb, P with mana
        // and manb, then a, b, c and d with konga, kongb, mana and manb.
        if(biaozhistr.equals("ab")){
            biaotiText.setText("空满A空满B");
            url_xiafa1 = url_fuwuqi+"ZhiLing.do?m=fasong&nr=!O"+intent.getStringExtra("konga")+"*&zl=qt_901&imei="+imei;
            url_xiafa2 = url_fuwuqi+"ZhiLing.do?m=fasong&nr=!O"+intent.getStringExtra("kongb")+"*&zl=qt_901&imei="+imei;
            url_xiafa3 = url_fuwuqi+"ZhiLing.do?m=fasong&nr=!P"+intent.getStringExtra("mana")+"*&zl=qt_901&imei="+imei;
            url_xiafa4 = url_fuwuqi+"ZhiLing.do?m=fasong&nr=!P"+intent.getStringExtra("manb")+"*&zl=qt_901&imei="+imei;
            url_xiafa5 = url_fuwuqi+"ZhiLing.do?m=fasong&nr=!a"+intent.getStringExtra("konga")+"*&zl=qt_901&imei="+imei;
            url_xiafa6 = url_fuwuqi+"ZhiLing.do?m=fasong&nr=!b"+intent.getStringExtra("kongb")+"*&zl=qt_901&imei="+imei;
            url_xiafa7 = url_fuwuqi+"ZhiLing.do?m=fasong&nr=!c"+intent.getStringExtra("mana")+"*&zl=qt_901&imei="+imei;
            url_xiafa8 = url_fuwuqi+"ZhiLing.do?m=fasong&nr=!d"+intent.getStringExtra("manb")+"*&zl=qt_901&imei="+imei;
            url_xiafanow = url_xiafa1;
        } else if(biaozhistr.equals("a")){
            biaotiText.setText("空满A");
            url_xiafa1 = url_fuwuqi+"ZhiLing.do?m=fasong&nr=!O"+intent.getStringExtra("konga")+"*&zl=qt_901&imei="+imei;
            url_xiafa2 = url_fuwuqi+"ZhiLing.do?m=fasong&nr=!P"+intent.getStringExtra("mana")+"*&zl=qt_901&imei="+imei;
            url_xiafa3 = url_fuwuqi+"ZhiLing.do?m=fasong&nr=!a"+intent.getStringExtra("konga")+"*&zl=qt_901&imei="+imei;
            url_xiafa4 = url_fuwuqi+"ZhiLing.do?m=fasong&nr=!c"+intent.getStringExtra("mana")+"*&zl=qt_901&imei="+imei;
            url_xiafanow = url_xiafa1;
            Log.e("tag", intent.getStringExtra("konga")+"----"+intent.getStringExtra("mana"));
        } else if(biaozhistr.equals("b")){
            biaotiText.setText("空满B");
            url_xiafa1 = url_fuwuqi+"ZhiLing.do?m=fasong&nr=!O"+intent.getStringExtra("kongb")+"*&zl=qt_901&imei="+imei;
            url_xiafa2 = url_fuwuqi+"ZhiLing.do?m=fasong&nr=!P"+intent.getStringExtra("manb")+"*&zl=qt_901&imei="+imei;
            url_xiafa3 = url_fuwuqi+"ZhiLing.do?m=fasong&nr=!b"+intent.getStringExtra("kongb")+"*&zl=qt_901&imei="+imei;
            url_xiafa4 = url_fuwuqi+"ZhiLing.do?m=fasong&nr=!d"+intent.getStringExtra("manb")+"*&zl=qt_901&imei="+imei;
            url_xiafanow = url_xiafa1;
        }

        // Starts the chain with num at 1, so the first non-"B" result makes handler1 move on to
        // url_xiafa2.
        httpZhiLing();

    }

    /**
     * Runs on the main thread, because a Handler built without a Looper binds to the thread that
     * creates it. It is reached when a result message is not "B", and num names the command whose
     * result just came in. In "a" mode num goes 1, 2, 3, 4; at 4 the empty url_xiafa5 sends the
     * read command and sets num to 0.
     */
    private Handler handler1 = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch(num){
                case 1:
                    text_zhuangtai.setText("下发第二条指令中");
                    num++;
                    url_xiafanow = url_xiafa2;
                    httpZhiLing();
                    break;
                case 2:
                    text_zhuangtai.setText("下发第三条指令中");
                    num++;
                    url_xiafanow = url_xiafa3;
                    httpZhiLing();
                    break;
                case 3:
                    text_zhuangtai.setText("下发第四条指令中");
                    num++;
                    url_xiafanow = url_xiafa4;
                    httpZhiLing();
                    break;
                case 4:
                    // An empty url_xiafa5 means single-side mode, so the read command follows the
                    // fourth send.
                    if(url_xiafa5.equals("")){
                        text_zhuangtai.setText("下发读空满值指令中");
                        num = 0;
                        url_xiafanow = url_fuwuqi+url_dukongman+imei;
                        httpZhiLing();
                    } else {
                        text_zhuangtai.setText("下发第五条指令中");
                        num++;
                        url_xiafanow = url_xiafa5;
                        httpZhiLing();
                    }
                    break;
                case 5:
                    text_zhuangtai.setText("下发第六条指令中");
                    num++;
                    url_xiafanow = url_xiafa6;
                    httpZhiLing();
                    break;
                case 6:
                    text_zhuangtai.setText("下发第七条指令中");
                    num++;
                    url_xiafanow = url_xiafa7;
                    httpZhiLing();
                    break;
                case 7:
                    text_zhuangtai.setText("下发第八条指令中");
                    num++;
                    url_xiafanow = url_xiafa8;
                    httpZhiLing();
                    break;
                case 8:
                    text_zhuangtai.setText("下发读空满值指令中");
                    num = 0;
                    url_xiafanow = url_fuwuqi+url_dukongman+imei;
                    httpZhiLing();
                    break;
                // num is 0 only after the read command has gone out, so a non-"B" result for it
                // lands here, reports failure and sends nothing more.
                default:
                    text_zhuangtai.setText("发送失败,请重新发送");
                    proBar.setVisibility(View.GONE);
                    break;

            }
        }
    };

    /**
     * Reached when any result message is "B", whether it answers a numbered command or the read
     * command. It sends nothing further, so the chain ends here even if numbered steps remain.
     */
    private Handler handler2 = new Handler(){
        public void handleMessage(android.os.Message msg) {
            text_zhuangtai.setText("全部发送完成");
            proBar.setVisibility(View.GONE);
        }
    };

    /**
     * 下发指令的回复不是 JSON（如错误页、空回复），或下发、查结果时连不上服务器（回复为空）时到这里，提示失败。
     */
    private Handler handler3 = new Handler(){
        public void handleMessage(android.os.Message msg) {
            text_zhuangtai.setText("发送失败,请重新发送");
            proBar.setVisibility(View.GONE);
        }
    };

    /**
     * url_xiafanow is read when the thread runs, so callers must set it first. A reply without a
     * non-null "id" resends the same command at once with no delay, until the activity is
     * destroyed. A reply that is not JSON, or none at all, goes to handler3 as a failure.
     */
    private void httpZhiLing(){
        if(isStop){
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpGetRequest httpget = new HttpGetRequest(WntKongManZhiJieGuoActivity.this);
                String url = url_xiafanow;
                String strResult = httpget.httpGetRequest(url);
                try {
                    JSONObject obj = new JSONObject(strResult);
                    if(obj.has("id") && !obj.isNull("id")){
                        // The id is read as an int and kept as text for the query URL. An id that
                        // is not a number throws JSONException, which the catch sends to handler3.
                        fhid = ""+obj.getInt("id");
                        httpfanhuiData();
                    } else {
                        httpZhiLing();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler3.sendEmptyMessage(3);
                }
            }

        }).start();
    }

    /**
     * Polls for the reply to the command with id fhid. Any of these re-polls immediately on a
     * fresh thread: a missing or null "data", an empty array, a first entry without "message", or
     * a reply that is not JSON. No reply at all goes to handler3 as a failure.
     */
    private void httpfanhuiData(){
        if(isStop){
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Rebuilt on every poll from fhid, so it always asks for the result of the most
                // recent send.
                String url = url_fuwuqi+url_chauxn1+imei+url_chauxn2+fhid;
                HttpGetRequest httpget = new HttpGetRequest(WntKongManZhiJieGuoActivity.this);
                String strResult = httpget.httpGetRequest(url);
                MyLog.e("tag","查询返回结果指令："+strResult);
                if(strResult == null){
                    //连不上服务器，回复为空：提示失败
                    handler3.sendEmptyMessage(3);
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(strResult);
                    if(obj.has("data") && !obj.isNull("data")){
                        JSONArray array = obj.getJSONArray("data");
                        if(array.length() != 0){
                            JSONObject data = array.getJSONObject(0);
                            if(data.has("message") && !data.isNull("message")){
                                // Only the first entry of "data" is checked. "B" finishes the
                                // whole chain, and any other text advances it through handler1.
                                if(data.getString("message").equals("B")){
                                    handler2.sendEmptyMessage(2);
                                }else {
                                    handler1.sendEmptyMessage(1);
                                }
                            } else {
                                httpfanhuiData();
                            }
                        } else {
                            httpfanhuiData();
                        }
                    } else {
                        httpfanhuiData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    httpfanhuiData();
                }
            }

        }).start();
    }



    /**
     * A request thread that is already running still completes and may post to a handler. isStop
     * only keeps the next send or poll from starting.
     */
    protected void onDestroy() {
        isStop = true;

        super.onDestroy();
    }
}
