package com.torrolor.other;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * MyService 定的闹钟到时后重新启动 MyService，再次连接消息服务器接收报警
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MyLog.e("tag", "AlarmReceiver 定时唤醒");
		Intent service = new Intent(context, MyService.class);
		Context app = context.getApplicationContext();
		if (app instanceof MyApplication) {
			service.putExtra("HBD_userName", ((MyApplication) app).userName);
		}
		context.startService(service);
	}
}
