/*
 * Checks a server for a new app build, downloads the APK and hands it to the system installer.
 * getUpDateInfo fetches a JSON array over HTTP and stores its first element as an UpdateInfo in
 * the updateInfo field, so it must run before isNeedUpdate, which reads that field. downLoadFile
 * streams the APK to external storage on a worker thread while advancing the caller's
 * ProgressDialog. It then posts down or downFailed to the caller's Handler, which closes the
 * dialog and either starts the installer or shows a failure toast on that handler's thread.
 */
package com.dalterix.other;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.widget.Toast;
import com.torrolor.other.MyLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自动更新
 */
public class UpdateInfoService {
	/**
	 * Used for package lookups, toasts, FileProvider URIs and starting the install activity.
	 */
	Context context;
	/**
	 * Set by getUpDateInfo; stays null until that call succeeds.
	 */
	UpdateInfo updateInfo;
	/**
	 * Both supplied by downLoadFile and reached later from the worker thread and the posted
	 * runnables.
	 */
	ProgressDialog progressDialog;
	Handler handler;

	public UpdateInfoService(Context context) {
		this.context = context;
	}

	/**
	 * Reads the whole body into one string with line breaks dropped and parses it as a JSON array.
	 * Element 0 supplies the version from its "verCode" string and the force flag from its
	 * "isForce" boolean. The description and download URL are fixed values, the URL passed through
	 * PublicClass.dizhi.
	 */
	public UpdateInfo getUpDateInfo() throws Exception {
		StringBuffer stringBuffer = new StringBuffer();
		BufferedReader reader = null;
		try {
			String stringUrl = PublicClass.dizhi("http://203.0.113.10:89/NongjiCX/ver_zhny.json");
			URL url = new URL(stringUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String content = null;
			while ((content = reader.readLine()) != null) {
				stringBuffer.append(content);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown so the caller sees the network failure; the finally block still closes the
			// reader.
			throw e;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		String sjson = stringBuffer.toString();
		// For example, [{"verCode":"12","isForce":false}] yields version "12" and isForce false;
		// an empty array makes getJSONObject(0) throw.
		JSONArray jsonArray = new JSONArray(sjson);
		JSONObject jsonObject = jsonArray.getJSONObject(0);
		UpdateInfo updateInfo = new UpdateInfo();
		updateInfo.setVersion(jsonObject.getString("verCode"));
		updateInfo.setDescription("是否更新?");
		updateInfo.setUrl(PublicClass.dizhi("http://203.0.113.10:89/NongjiCX/dalterix.apk"));
		boolean isForce = jsonObject.getBoolean("isForce");
		updateInfo.setIsForce(isForce);
		this.updateInfo = updateInfo;
		return updateInfo;
	}

	/**
	 * Needs updateInfo from getUpDateInfo. Returns true whenever the server code differs from the
	 * installed versionCode: server 12 against app 11 gives true, and 12 against 12 gives false. A
	 * non-numeric verCode makes parseInt throw.
	 */
	public boolean isNeedUpdate() {
		int serverVerCode = Integer.parseInt(updateInfo.getVersion());
		// Stays 0 if the package lookup fails, so any nonzero server code then counts as needing
		// an update.
		int apkVerCode = 0;
		try {
			apkVerCode = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		MyLog.e("tag", "服务器版本:" + serverVerCode + ";app版本:" + apkVerCode);
		return serverVerCode != apkVerCode;
	}

	/**
	 * Returns at once and the transfer runs on a new thread. The dialog and handler are kept in
	 * fields because down and downFailed use them later.
	 */
	public void downLoadFile(final String url, ProgressDialog pd, Handler h) {
		this.progressDialog = pd;
		this.handler = h;
		new Thread() {

			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				InputStream is = null;
				FileOutputStream fileOutputStream = null;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// The content length becomes the progress maximum, and progress grows by the
					// bytes written: three full 1024-byte reads give 3072.
					int length = (int) entity.getContentLength();
					progressDialog.setMax(length);
					is = entity.getContent();
					if (is != null) {
						// Uses a fixed file name, so each download overwrites the last, and update
						// opens this same path.
						File file = new File(Environment.getExternalStorageDirectory(), "Test.apk");
						fileOutputStream = new FileOutputStream(file);
						byte[] b = new byte[1024];
						int charb = -1;
						int count = 0;
						while ((charb = is.read(b)) != -1) {
							fileOutputStream.write(b, 0, charb);
							count += charb;
							progressDialog.setProgress(count);
						}
					}
					if (fileOutputStream != null) {
						fileOutputStream.flush();
					}
					// Runs after the whole body has been written; a ClientProtocolException or
					// IOException goes to downFailed instead.
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					downFailed();
				} catch (IOException e) {
					e.printStackTrace();
					downFailed();
				} finally {
					if (fileOutputStream != null) {
						try {
							fileOutputStream.close();
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					}
					if (is != null) {
						try {
							is.close();
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					}
				}
			}
		}.start();

	}

	/**
	 * Posts to the handler so the dialog is cancelled and the installer started on the handler's
	 * thread, not the download thread.
	 */
	void down() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				progressDialog.cancel();
				update();
			}
		});
	}

	/**
	 * Makes the same handler hop as down, but shows a short toast instead of installing.
	 */
	private void downFailed() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				progressDialog.cancel();
				Toast.makeText(context, "下载失败,请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

	void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(Environment.getExternalStorageDirectory(), "Test.apk");
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
        	intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        	Uri contentUri=FileProvider.getUriForFile(context, "com.xxdz_dalterix.provider", file);
        	intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        }
        else{
        	intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
		context.startActivity(intent);
	}
}
