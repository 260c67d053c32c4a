// 搜索 SDK 的简易替身：正向地理编码的结果，调用方只在回调接口里用到这个类型
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
