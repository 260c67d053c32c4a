// 推送服务的简易替身：开关推送的结果，返回码 0 为成功
package cn.jpush.android.ups;

public class TokenResult {

	private final int fanHuiMa;

	public TokenResult(int returnCode) {
		fanHuiMa = returnCode;
	}

	public int getReturnCode() {
		return fanHuiMa;
	}
}
