// 推送服务的简易替身：开关推送的回调接口
package cn.jpush.android.ups;

public interface UPSTurnCallBack {
	void onResult(TokenResult tokenResult);
}
