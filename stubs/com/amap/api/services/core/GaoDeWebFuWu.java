// 搜索与定位 SDK 的简易替身共用：问高德的 Web 服务（逆地理编码 geocode/regeo、周边搜索 place/around），回它的 JSON；
// 设了系统属性 dalterix.fuwuqi 时问的是本机的服务器替身（主机和端口换成属性的值，路径不变），问不到时回 null
package com.amap.api.services.core;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class GaoDeWebFuWu {

	private static final String DIZHI = "http://restapi.amap.com/v3/";

	private GaoDeWebFuWu() {
	}

	/** 逆地理编码：坐标所在的省、市、区县、乡镇（回复的 regeocode 部分），问不到时 null */
	public static JSONObject niDiLi(double wei, double jing) {
		JSONObject h = wen("geocode/regeo?location=" + zuoBiao(wei, jing));
		return h == null ? null : h.optJSONObject("regeocode");
	}

	/** 周边搜索：中心点半径 banJing 米内关键字为 guanJianZi 的地点（回复里的 pois，近的在前），问不到时 null */
	public static JSONObject zhouBian(String guanJianZi, double wei, double jing, int banJing) {
		try {
			return wen("place/around?keywords=" + URLEncoder.encode(guanJianZi == null ? "" : guanJianZi, "UTF-8")
					+ "&location=" + zuoBiao(wei, jing) + "&radius=" + banJing + "&sortrule=distance");
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
	}

	private static String zuoBiao(double wei, double jing) {
		return String.format(Locale.US, "%.6f,%.6f", jing, wei);
	}

	/** GET 一个 Web 服务路径，回复的 JSON；连不上或回的不是 JSON 时 null */
	private static JSONObject wen(String lujing) {
		String fuwuqi = System.getProperty("dalterix.fuwuqi");
		String dizhi = fuwuqi == null || fuwuqi.isEmpty() ? DIZHI + lujing : "http://" + fuwuqi + "/v3/" + lujing;
		HttpURLConnection lianjie = null;
		try {
			lianjie = (HttpURLConnection) new URL(dizhi).openConnection();
			lianjie.setConnectTimeout(5000);
			lianjie.setReadTimeout(5000);
			InputStream in = lianjie.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
			}
			in.close();
			JSONObject h = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
			return "1".equals(h.optString("status")) ? h : null;
		} catch (Exception e) {
			return null;
		} finally {
			if (lianjie != null) {
				lianjie.disconnect();
			}
		}
	}
}
