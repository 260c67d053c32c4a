// 搜索 SDK 的简易替身：搜索的异常和结果码，成功码 1000 与调用方比较的值一致
package com.amap.api.services.core;

public class AMapException extends Exception {

	public static final int CODE_AMAP_SUCCESS = 1000;

	public AMapException(String message) {
		super(message);
	}
}
