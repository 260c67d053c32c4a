// 推送服务的简易替身：不连推送服务器，只记下调用方给的调试开关、初始化和别名
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static boolean tiaoShi;        // setDebugMode 给的值
	public static boolean yiChuShiHua;    // 调用过 init
	public static String bieMing;         // 最近一次 setAlias 给的别名
	public static int bieMingXuHao;       // 最近一次 setAlias 给的序号

	public static void setDebugMode(boolean debug) {
		tiaoShi = debug;
	}

	public static void init(Context context) {
		yiChuShiHua = true;
	}

	public static void setAlias(Context context, int sequence, String alias) {
		bieMingXuHao = sequence;
		bieMing = alias;
	}
}
