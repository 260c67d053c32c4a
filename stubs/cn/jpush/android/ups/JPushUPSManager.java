// 推送服务的简易替身：开关推送只记下开关，并马上用返回码 0（成功）回调
package cn.jpush.android.ups;

import android.content.Context;

public class JPushUPSManager {

	public static boolean tuiSongKaiQi = true;   // 最近一次开关的结果

	public static void turnOnPush(Context context, UPSTurnCallBack callBack) {
		tuiSongKaiQi = true;
		if (callBack != null) {
			callBack.onResult(new TokenResult(0));
		}
	}

	public static void turnOffPush(Context context, UPSTurnCallBack callBack) {
		tuiSongKaiQi = false;
		if (callBack != null) {
			callBack.onResult(new TokenResult(0));
		}
	}
}
