package com.torrolor.other;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 与 MyService 用同一个通知 ID 进入前台后立即退出，使 MyService 保持前台而不显示通知
 */
public class GrayInnerService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startForeground(1001, new Notification());
		stopForeground(true);
		stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
