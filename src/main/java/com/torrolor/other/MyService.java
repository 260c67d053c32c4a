/*
 * Service that MyApplication's repeating alarm can start: it keeps itself in the foreground, hands
 * the user name from its start intent to a SocketConnect on a new thread, and sets a one-shot
 * broadcast to AlarmReceiver two minutes after each start. It also holds a notification builder
 * with a custom alarm sound that opens XiaoxiBaojingActivity.
 */
package com.torrolor.other;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.example.dalterix.R;
import com.torrolor.shengnongji.xiaoxi.XiaoxiBaojingActivity;

import redis.clients.jedis.Jedis;

public class MyService extends Service {
	/**
	 * Same value as MyApplication.NOTIFICATION_ID, so a notification posted here replaces the
	 * app's latest one and the reverse.
	 */
	static final int NOTIFICATION_ID = 291;
	NotificationManager nm;
	
	private String userName;
	private String chevhcidArr[];
	private String chenameArr[];
	private Jedis jedis;
	
    private void showNotification(String info) {
        Intent intent = new Intent(getApplicationContext(),XiaoxiBaojingActivity.class);  //实例化Intent
        // Request code 0 with no flags reuses an existing matching PendingIntent, so every such
        // notification opens XiaoxiBaojingActivity the same way.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);  //获得PendingIntent
        Notification notification = new Notification.Builder(this)
              .setAutoCancel(true).
                      // 设置自动消失
               setTicker("有新消息").
                      // 系统状态栏显示的信息
               setSmallIcon(R.drawable.icon_notification).
                      // 滑下拉式通现实的图标
               setContentTitle("报警通知").
                      // 通知的标题
               setContentText(info).
                      // 通知的内容
            	 setSound(Uri.parse( "android.resource://" + getPackageName() + "/" + R.raw.sound_alarm ))
            	.
            	// 报警声音
               setWhen(System.currentTimeMillis()).
                      // 设置来通时间。
              setContentIntent(pendingIntent). //将Intent与实际的Notification相关联
              build();
        nm.notify(NOTIFICATION_ID, notification);        
    }
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);   
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
    	// Both branches call startForeground with id 1001 and an empty Notification; from API 18
    	// on, GrayInnerService is started first.
    	if (Build.VERSION.SDK_INT < 18) {  
        	
        	startForeground(1001, new Notification());//diff on sdk versions
           
          } else {
        	Intent innerIntent = new Intent(this, GrayInnerService.class);  
            startService(innerIntent);  
        	startForeground(1001, new Notification());  
          }  
    	// Re-read on each start and overwrites the field that alarmFuntion's thread reads.
    	userName=intent.getStringExtra("HBD_userName");
		MyLog.e("tag","调用onStartCommand方法--启动唤醒");
		
		alarmFuntion();//执行业务的函数
		
		//启动接收警告
		AlarmManager alarm_check = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Each start sets one alarm 120000 ms ahead; the same PendingIntent is reused and set
		// replaces a pending alarm for it, so a start at 0 s sets it for 120 s and another at 60 s
		// moves it to 180 s.
		long triggerAtTime_check = SystemClock.elapsedRealtime() + 120000;
		Intent i_repeat_check = new Intent(this, AlarmReceiver.class);
		PendingIntent pIntent_check = PendingIntent.getBroadcast(this, 0,i_repeat_check, 0);
		alarm_check.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime_check,pIntent_check);//第一次执行的时间
		
		return START_REDELIVER_INTENT;//被系统杀死后重启服务时会重新传入intent
	}
    
	/**
	 * Each call starts its own thread, so every call builds its own SocketConnect off the main
	 * thread without waiting for earlier ones.
	 */
	public void alarmFuntion(){
		Log.e("alarm", "接收到定时唤醒的服务xin");
		new Thread(new Runnable(){
			public void run(){
				SocketConnect send = new SocketConnect(MyService.this,userName);
				send.start();
			}
		}).start();
	}
	
}
