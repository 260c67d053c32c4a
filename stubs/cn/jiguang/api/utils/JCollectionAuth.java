// 推送服务的简易替身：数据采集授权开关，只记下调用方给的值
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

	public static boolean shouQuan;   // setAuth 给的值

	public static void setAuth(Context context, boolean auth) {
		shouQuan = auth;
	}
}
