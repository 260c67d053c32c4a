// 地图 SDK 的简易替身：隐私合规的两个开关，只记下调用方给的值
package com.amap.api.maps;

import android.content.Context;

public class MapsInitializer {

	public static boolean yinSiBaoHan;   // 隐私政策里是否写了地图 SDK
	public static boolean yinSiXianShi;  // 隐私弹窗是否已显示
	public static boolean yinSiTongYi;   // 用户是否已同意

	public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
		yinSiBaoHan = isContains;
		yinSiXianShi = isShow;
	}

	public static void updatePrivacyAgree(Context context, boolean isAgree) {
		yinSiTongYi = isAgree;
	}
}
