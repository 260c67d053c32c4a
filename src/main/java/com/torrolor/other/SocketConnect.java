/*
 * Keeps a TCP link to a server whose host and port come from shared preferences. The thread that
 * calls start sends a heartbeat every minute, and a second thread that start spawns reads the
 * replies. Incoming bytes collect in recvInfoBuff and are cut into packets that end in ,BDOAEND.
 * Each DATA packet is acknowledged, its JSON body is parsed, stored in one of the application's
 * message databases according to ptype, and announced by a broadcast and a notification. Both
 * threads write to the same BufferedWriter, and close or a failed heartbeat ends the session.
 */
package com.torrolor.other;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.torrolor.db.Config;
import com.torrolor.db.OAmessage;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketConnect {
	/**
	 * Pause between heartbeats in milliseconds: 60000, which is one minute.
	 */
	final int TIME_LENGHT= 60000;
	/**
	 * Received bytes not yet split into packets; only the reader thread touches it, and it can
	 * hold a partial packet from one read to the next.
	 */
	byte[] recvInfoBuff;
	/**
	 * Created by start; close and a failed heartbeat close it, and that ends start's loop.
	 */
	Socket socket = null;
	private Context context;
    private String userName;
    private MyApplication myApp;

    public SocketConnect() {
    }
    /**
     * Casts the application context to MyApplication, whose databases, login name and
     * notifications the processing methods use; start and process read context, so they need this
     * constructor rather than the empty one.
     */
    public SocketConnect(Context context, String userName){
        this.context = context;
        this.userName = userName;
        myApp = ((MyApplication) context.getApplicationContext());

    }


    /**
     * Closing makes isClosed true, so start's loop exits after its current sleep, and the reader
     * thread's blocked read then fails with an IOException and its thread ends.
     */
    public void close(){
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Blocks the caller for as long as the link lasts: it connects, starts the reader thread, then
     * repeats heartbeat and sleep until the socket closes, so it must not run on the main thread.
     * Exceptions are only printed and end the session.
     */
    public void start(){
        try {
            // 获取保存的服务器地址和端口
            SharedPreferences sh = context.getSharedPreferences(
                    "fuwuqi_name_url", Context.MODE_PRIVATE);
            String url = sh.getString("fuwuqi_ip", null);
            String post = sh.getString("fuwuqi_post", null);
            // Only the host is checked; the string saved under fuwuqi_post is parsed below as a
            // decimal port.
            if (url == null||url.isEmpty()||url.equals("")){

            }else{
                Log.e("tag","socket开始连接");
                int port = Integer.parseInt(post);
                socket = new Socket(url,port);
                BufferedWriter out = new BufferedWriter(
                        new OutputStreamWriter(socket.getOutputStream()));
                // The reader thread gets the same writer so it can send ACKDATA replies while this
                // thread keeps sending heartbeats.
                readServicerData(new DataInputStream(socket.getInputStream()),out);
                while (!socket.isClosed()){
                    sendHBD(out);
                    // sendHBD closes the socket when a write fails, which ends this loop; an
                    // interrupt during sleep also ends it.
                    Thread.sleep(TIME_LENGHT);
                }
            }
            // This line is reached when no server IP is saved or the connection has closed.
            Log.e("tag","判断正确!!!!");

        } catch (UnknownHostException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送HBD
     * @param out
     */
    public void sendHBD(BufferedWriter out){
        try {
            String content = "{" + userName + ",APP_NONG,1}";
            StringBuilder sb = new StringBuilder()
                    .append("BDOA").append(",").append("HBD")
                    .append(",,").append(content.getBytes("UTF-8").length + "")
                    .append(",").append(content).append(",")
                    .append("BDOAEND");
            out.write(sb.toString());
            out.flush();
			Log.e("url", "发送心跳包啦");
		} catch (IOException e) {
            e.printStackTrace();
            // Closing the socket on a failed write is how start's heartbeat loop learns that the
            // link is gone.
            close();
        }

    }

    /**
     * 服务器发来的dATA包 进行判断
     */
    public void readServicerData(final DataInputStream in, final BufferedWriter out){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] buffData;
                    int count;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    buffData = new byte[2048];
                    try {
                        //read方法返回-1时,表示读到流的末尾.(读不到流就会堵塞)
                        while (true) {
                            count = in.read(buffData, 0, 2048);
                            if(count <= -1){
                                break;
                            }
                            baos.write(buffData, 0, count);
                            byte[] packetData = baos.toByteArray();
                            if (count != 0) {
                                arrayCopyToBuff(packetData);
                                // One read can carry several packets or only part of one, so this
                                // loop drains every complete packet before reading again.
                                while (isFoundPacketEnd(recvInfoBuff)) {
                                    String packet = getPacket();
                                    judgedServicerData(packet,out);
                                }
                            }
                            // baos holds only the current chunk; resetting it keeps earlier bytes
                            // out of the next toByteArray copy.
                            baos.reset();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
    }

    /**
     * 获取packet,处理packet
     */
    public void judgedServicerData(String packet, BufferedWriter out) {
        if (packet.indexOf("BDOA,DATA,") >= 0) {
			Log.e("url", "收到data数据:" + packet);
			String heasStr = packet.substring(0, packet.indexOf("{"));
			String[] heas = heasStr.split(",");
            String msgId = heas[2];
            sendACKDATA(msgId,out);
            // 解析
            String dataStr = packet.substring(packet.indexOf("{"));
            process(dataStr.substring(0, dataStr.indexOf(",BDOAEND")));
        }
        if(packet.indexOf("BDOA,ACKHBD,") >= 0) {
			Log.e("url","收到心跳包");
        }
    }

    /**
     * Routes by ptype: NOTICE is stored through transEmsg, MANAGE through transEmsgDiaodu, and
     * ALARM stores nothing; each takes its notification text from content.content. The broadcast
     * and notification follow for every ptype, with content still null for an unknown one, while a
     * JSONException from parsing or storing skips both.
     */
    public void process(String dataStr) {
        String content = null;
        try {
            JSONObject jsonObject = new JSONObject(dataStr);
            String ptype = jsonObject.getString("ptype");
            JSONObject jsonContent = jsonObject.getJSONObject("content");
            //通知
            if (ptype.equalsIgnoreCase("NOTICE")) {
                transEmsg(jsonContent);
                content = jsonContent.getString("content");
            }
            //调度
            if (ptype.equalsIgnoreCase("MANAGE")) {
                transEmsgDiaodu(jsonContent);
                content = jsonContent.getString("content");
            }
			//报警
			if(ptype.equalsIgnoreCase("ALARM")) {
				content = jsonContent.getString("content");
			}
			Intent intent = new Intent();
			intent.setAction("com.torrolor.shengnongji.XIAOXI");
			context.sendBroadcast(intent);
			myApp.showNotification(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加到notice数据库
     * @param jsonContent
     * @throws JSONException
     */
    public void transEmsg(JSONObject jsonContent) throws JSONException {
        OAmessage se = new OAmessage();

        String id = jsonContent.getString("msgid");
        se.setUid(id);

        String from = jsonContent.getString("msgfrom");
        se.setMsgFrom(from);

        se.setMsgTo(jsonContent.getString("msgto"));

        // 消息状态
        int STAT_ACCEPT = 4;
        se.setState(STAT_ACCEPT);

        // 时间
        String time = jsonContent.getString("time");
        se.setTimestamp(time);

        // 内容
        String content = jsonContent.getString("content");
        se.setContent(content);

        // 附加的
        String attached = jsonContent.getString("attached");
        se.setAttached(attached);

        se.owner = myApp.getLoginName();
        // 存入数据库
        Long result = myApp.dbmMsg.insert(se);

        if (result < 0) {
			if (Config.debug)
				myApp.showNotification("收到重复消息："
						+ jsonContent.getString("content"));
        } else {
            myApp.dbmMsg.leave100(se.msgFrom);
            se.setId(result.intValue());
        }
    }

    /**
     * 调度消息添加到数据库
     * @param jsonContent
     * @throws JSONException
     */
    public void transEmsgDiaodu(JSONObject jsonContent) throws JSONException {
        OAmessage se = new OAmessage();

        String from = jsonContent.getString("msgfrom");
        se.setMsgFrom(from);

        se.setMsgTo(jsonContent.getString("msgto"));

        // 消息状态
        int STAT_ACCEPT = 4;
        se.setState(STAT_ACCEPT);

        // 时间
        String time = jsonContent.getString("time");
        se.setTimestamp(time);

        // 附加的
        String attached = jsonContent.getString("attached");
        se.setAttached(attached);

        se.owner = myApp.getLoginName();

        String content = jsonContent.getString("content");
        String id = content.substring(0, content.indexOf("【"));
		se.setUid(id);

        String content1 = content.substring(id.length());
        se.setContent(content1);

        Long result = myApp.dbmMsgDiaodu.insert(se);
        if (result < 0) {
			if (Config.debug)
				myApp.showNotification("收到重复消息："
						+ jsonContent.getString("content"));
        } else {
            myApp.dbmMsgDiaodu.leave100(se.msgFrom);
            se.setId(result.intValue());

            // 发送已收到状态
            SharedPreferences sh = context.getSharedPreferences(
					"fuwuqi_name_url",
					Context.MODE_PRIVATE);
            // After a new row is stored, the id is reported with a GET to the saved fuwuqi_url
            // plus NDiaodu.do?m=changestate&id=<id>; a duplicate sends nothing.
            String urlString = sh.getString("fuwuqi_url", null);
            String urlString1 = urlString+"NDiaodu.do"+"?m=changestate&id="+id;
            Log.e("tag","修改收到状态回复:"+new HttpGetRequest(context).httpGetRequest(urlString1));
        }
    }

    /**
     * 报警消息添加到数据库
     * @param jsonContent
     * @throws JSONException
     */
    public void transEmsgBaojing(JSONObject jsonContent) throws JSONException {
        OAmessage se = new OAmessage();
        String id = jsonContent.getString("msgid");
        se.setUid(id);

        String from = jsonContent.getString("msgfrom");
        se.setMsgFrom(from);

        se.setMsgTo(jsonContent.getString("msgto"));

        // 消息状态
        int STAT_ACCEPT = 4;
        se.setState(STAT_ACCEPT);

        // 时间
        String time = jsonContent.getString("time");
        se.setTimestamp(time);

        // 内容
        String content = jsonContent.getString("content");
        se.setContent(content);

        // 附加的
        String attached = jsonContent.getString("attached");
        se.setAttached(attached);

        se.owner = myApp.getLoginName();

        Long result = myApp.dbmMsgBaojing.insert(se);
        if (result < 0) {
			if (Config.debug)
				myApp.showNotification("收到重复消息:报警信息");
        } else {
            myApp.dbmMsgBaojing.leave20(se.msgFrom);
            se.setId(result.intValue());
        }
    }

    /**
     * 技术消息添加到数据库
     * @param jsonContent
     * @throws JSONException
     */
    private void transEmsgJishu(JSONObject jsonContent) throws JSONException {
        OAmessage se = new OAmessage();
        String id = jsonContent.getString("msgid");
        se.setUid(id);

        String from = jsonContent.getString("msgfrom");
        se.setMsgFrom(from);

        se.setMsgTo(jsonContent.getString("msgto"));

        // 消息状态
        int STAT_ACCEPT = 4;
        se.setState(STAT_ACCEPT);

        // 时间
        String time = jsonContent.getString("time");
        se.setTimestamp(time);

        // 内容
        String content = jsonContent.getString("content");
        se.setContent(content);

        // 附加的
        String attached = jsonContent.getString("attached");
        se.setAttached(attached);

        se.owner = myApp.getLoginName();

        Long result = myApp.dbmMsgJishu.insert(se);
        if (result < 0) {
			if (Config.debug)
				myApp.showNotification("收到重复消息:农业技术信息");
        } else {
            myApp.dbmMsgJishu.leave100(se.msgFrom);
            se.setId(result.intValue());
        }
    }

    /**
     * sendACKDATA包
     */
    public void sendACKDATA(String msgId,BufferedWriter out){//BDOA,ACKDATA,msg1483364678145_3322,2,{},BDOAEND
        StringBuilder sb = new StringBuilder()
                .append("BDOA")
                .append(",")
                .append("ACKDATA")
                .append(",")
                .append(msgId)
                .append(",")
                .append("2")
                .append(",")
                .append("{")
                .append("}")
                .append(",")
                .append("BDOAEND");
        try {
            out.write(sb.toString());
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends src by allocating a new array of the combined length, so 10 buffered bytes plus a
     * 5-byte chunk give a 15-byte array; a null or empty src leaves the buffer unchanged.
     */
    private void arrayCopyToBuff(byte[] src) {
        if (src != null && src.length != 0) {
            if (recvInfoBuff == null || recvInfoBuff.length == 0) {
                int packetLength = src.length;
                recvInfoBuff = new byte[packetLength];
                System.arraycopy(src, 0, recvInfoBuff, 0, packetLength);
            } else {
                int packetLength = recvInfoBuff.length + src.length;
                byte[] sumBuff = new byte[packetLength];
                System.arraycopy(recvInfoBuff, 0, sumBuff, 0, recvInfoBuff.length);
                System.arraycopy(src, 0, sumBuff, recvInfoBuff.length, src.length);
                recvInfoBuff = sumBuff;
            }
        }
    }

    /**
     * Decodes the whole buffer with the platform default charset only to search for the marker;
     * getPacket repeats the search on the raw bytes.
     */
    private boolean isFoundPacketEnd(byte[] data) {
        String dataString = new String(data);
        if (dataString.indexOf(",BDOAEND") >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 从数据中取出一个合格的包
     * @return
     */
    private String getPacket() {
        int pos = -1;
        // The bound length - 7 keeps i + 7 inside the array while the 8 bytes of ,BDOAEND are
        // matched; pos then points just past the marker.
        for (int i = 0; i < recvInfoBuff.length - 7; i++) {
            if (recvInfoBuff[i] == ','
                    && recvInfoBuff[i + 1] == 'B'
                    && recvInfoBuff[i + 2] == 'D'
                    && recvInfoBuff[i + 3] == 'O'
                    && recvInfoBuff[i + 4] == 'A'
                    && recvInfoBuff[i + 5] == 'E'
                    && recvInfoBuff[i + 6] == 'N'
                    && recvInfoBuff[i + 7] == 'D') {
                pos = i + 8;
                break;
            }
        }

        // With no marker the buffer is discarded and an empty packet is returned; the caller's
        // isFoundPacketEnd check normally rules this case out.
        if (pos < 0) {
            recvInfoBuff = new byte[0];
            return "";
        }

        // Splits at pos: for a 30-byte buffer with the marker at index 20, pos is 28, bytes 0 to
        // 27 become the packet and the last 2 bytes stay buffered.
        byte[] temp = new byte[pos];
        System.arraycopy(recvInfoBuff, 0, temp, 0, pos);
        String packet = new String(temp);
        temp = new byte[recvInfoBuff.length - pos];
        System.arraycopy(recvInfoBuff, pos, temp, 0, temp.length);
        recvInfoBuff = temp;
        return packet;
    }


}
