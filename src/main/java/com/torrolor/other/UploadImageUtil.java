package com.torrolor.other;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 上传图片：以 multipart/form-data 方式把文件 POST 到服务器，阻塞调用线程，不能在主线程调用。
 * 成功返回服务器的回复（如 "1,文件路径"），失败返回 "重新上传"。
 */
public class UploadImageUtil {
	private static final int TIME_OUT = 30 * 1000;
	private static final String CHARSET = "UTF-8";
	/**上传失败时的返回值*/
	public static final String FAILURE = "重新上传";

	public static String uploadFile(File file, String requestURL) {
		if (file == null || !file.exists()) {
			MyLog.e("tag", "上传文件不存在");
			return FAILURE;
		}
		String boundary = UUID.randomUUID().toString();
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		HttpURLConnection conn = null;
		try {
			URL url = new URL(requestURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(TIME_OUT);
			conn.setConnectTimeout(TIME_OUT);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			StringBuilder sb = new StringBuilder();
			sb.append(twoHyphens).append(boundary).append(lineEnd);
			sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"")
					.append(file.getName()).append("\"").append(lineEnd);
			sb.append("Content-Type: application/octet-stream; charset=").append(CHARSET).append(lineEnd);
			sb.append(lineEnd);
			dos.write(sb.toString().getBytes(CHARSET));

			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[4096];
			int len;
			try {
				while ((len = is.read(bytes)) != -1) {
					dos.write(bytes, 0, len);
				}
			} finally {
				is.close();
			}
			dos.write(lineEnd.getBytes(CHARSET));
			dos.write((twoHyphens + boundary + twoHyphens + lineEnd).getBytes(CHARSET));
			dos.flush();
			dos.close();

			int code = conn.getResponseCode();
			MyLog.e("tag", "上传返回码:" + code);
			if (code != 200) {
				return FAILURE;
			}
			InputStream input = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while ((len = input.read(bytes)) != -1) {
				out.write(bytes, 0, len);
			}
			input.close();
			String result = out.toString(CHARSET).trim();
			if (result.length() == 0) {
				return FAILURE;
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return FAILURE;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
