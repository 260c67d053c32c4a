/*
 * Gathers static helpers used across the app: server address constants exposed through getters,
 * storage folder resolution, file copying, string validators, device and network queries, and
 * coordinate and time conversion. Every folder getter follows one chain. getProcDataPath picks the
 * storage root, createBasePath makes the BeidouOA folder beneath it, and createPath adds the leaf
 * folder. This order matters because mkdir creates only one level. Apart from the public static
 * fields, the methods hold no state, so they can be called in any order.
 */
package com.torrolor.db;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Config {
	/********************* 服务器配置共享信息 *******************************************/
	private static final String TAG = "Config";

	public static final String releaseFor = "person";
	// 发布的名称
	public static String releaseStr = "201512161404";

	public static boolean debug = true;
	public static boolean tianyiTest = false;

	public static boolean ptt_ilbc = false;
	public static boolean serviceTest = false;
	public static String xinxiang_debug = "85831737,17250719,25914374";
	public static String meetingOn_ComList = "85831737,17250719,38519076,25914374";

	public static final String ServerOwner = "xxdz_ali";

	/**
	 * Each address constant is passed through PublicClass.dizhi when the class loads. The getters
	 * near the end return the _ali group.
	 */
	private static final String WEB_SERVER_ADDR_ali = com.dalterix.other.PublicClass.dizhi("http://203.0.113.2:89/oa");
	private static final String ip_beidou_ali = com.dalterix.other.PublicClass.dizhi("203.0.113.2");
	private static final String UPDATE_SERVER_BEIDOUOA_ali = com.dalterix.other.PublicClass.dizhi("http://203.0.113.2:89/BeidouOA/");
	private static final String UPDATE_SERVER_COM_BOARD_ali = com.dalterix.other.PublicClass.dizhi("http://203.0.113.2:89/com_board/");

	private static final String WEB_SERVER_ADDR = com.dalterix.other.PublicClass.dizhi("http://203.0.113.1");
	private static final String ip_beidou = com.dalterix.other.PublicClass.dizhi("203.0.113.1");
	public static final int port_beidou = 80;
	private static final String UPDATE_SERVER_BEIDOUOA = com.dalterix.other.PublicClass.dizhi("http://203.0.113.1/BeidouOA/");
	private static final String UPDATE_SERVER_COM_BOARD = com.dalterix.other.PublicClass.dizhi("http://203.0.113.1/com_board/");

	private static final String WEB_SERVER_ADDR_aosen = com.dalterix.other.PublicClass.dizhi("http://203.0.113.3:89/oa");
	private static final String ip_beidou_aosen = com.dalterix.other.PublicClass.dizhi("203.0.113.3");
	private static final String UPDATE_SERVER_BEIDOUOA_aosen = com.dalterix.other.PublicClass.dizhi("http://203.0.113.3:89/BeidouOA/");
	private static final String UPDATE_SERVER_COM_BOARD_aosen = com.dalterix.other.PublicClass.dizhi("http://203.0.113.3:89/com_board/");

	private static final String WEB_SERVER_ADDR_XJ_FHT = com.dalterix.other.PublicClass.dizhi("http://203.0.113.4:82/oa");
	private static final String ip_beidou_xj_fht = com.dalterix.other.PublicClass.dizhi("203.0.113.4");
	private static final String UPDATE_SERVER_BEIDOUOA_XJ_FHT = com.dalterix.other.PublicClass.dizhi("http://203.0.113.4:82/oa/BeidouOA/");
	private static final String UPDATE_SERVER_COM_BOARD_XJ_FHT = com.dalterix.other.PublicClass.dizhi("http://203.0.113.4:82/oa/com_board/");

	public static final String addr_svr_ip = "addr-server.example";

	public static final int addrPort = 9000;
	public static int leaveFileMonth = 6;
	public static final int pttPort = 11000;

	/***********************************************************************/

	public static final String UPDATE_SAVENAME = "updateBeidouOA.apk"; // 下载后文件名称
	public static final String UPDATE_VERJSON = "ver.json"; // 服务器端存放的json文件名称
	public static final String UPDATE_APKNAME = "BeidouOA.apk"; // 界面提醒的apk名称

	/**
	 * Reads versionCode for the fixed package name rather than for the calling context's own
	 * package, and returns -1 when that package is not installed.
	 */
	public static int getVerCode(Context context) {
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					"com.beidouoa", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return verCode;
	}

	/**
	 * Same lookup as getVerCode, but returns versionName, or an empty string when the package is
	 * missing.
	 */
	public static String getVerName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					"com.beidouoa", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return verName;
	}

	public static boolean existInternalSDcard() {
		File file = new File("/mnt/internal");
		return file.exists();
	}

	/**
	 * Uses mounted external storage first, then /mnt/internal when that folder exists, and
	 * otherwise the app's private files directory. getProcDataPath makes the same choice.
	 */
	public static File getVerUpdatePath(Context context) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory(); // 获取跟目录
		} else {
			if (existInternalSDcard()) {
				return new File("/mnt/internal");
			} else {
				return context.getFilesDir();
			}
		}

	}

	public static File getProcDataPath(Context context) {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory();
		} else {
			if (existInternalSDcard()) {
				return new File("/mnt/internal");
			}
			return context.getFilesDir();
		}

	}

	/**
	 * createBasePath must run before createPath. mkdir makes only the final level, so the leaf
	 * folder would not be created while BeidouOA is absent.
	 */
	public static String getImgPath(Context context) {
		File basePath = getProcDataPath(context);
		createBasePath(basePath);
		String imgPath = basePath.getPath() + "/BeidouOA/pic/";
		createPath(imgPath);
		return imgPath;
	}

	public static String getVideoPath(Context context) {
		File basePath = getProcDataPath(context);
		createBasePath(basePath);
		String videoPath = basePath.getPath() + "/BeidouOA/video/";
		createPath(videoPath);
		return videoPath;
	}

	public static String getBoardPath(Context context) {
		File basePath = getProcDataPath(context);
		createBasePath(basePath);
		String boardPath = basePath.getPath() + "/BeidouOA/board/";
		createPath(boardPath);
		return boardPath;
	}

	public static String getSDcardwwwPath(Context context) {
		File basePath = getProcDataPath(context);
		createBasePath(basePath);
		String sdcardPath = basePath.getPath() + "/BeidouOA/www/";
		createPath(sdcardPath);
		return sdcardPath;
	}

	public static String getLogPath(Context context) {
		File basePath = getProcDataPath(context);
		createBasePath(basePath);
		String logPath = basePath.getPath() + "/BeidouOA/log/";
		createPath(logPath);
		return logPath;
	}

	/**
	 * Only pic, voice, video and doc have folders. Any other type returns the literal "unkown"
	 * instead of a path, including LBS and URL, which getAttachName does label.
	 */
	public static String getAttachPath(Context context, String type) {
		if (type.equals("pic")) {
			File basePath = getProcDataPath(context);
			createBasePath(basePath);
			String picPath = basePath.getPath() + "/BeidouOA/pic/";
			createPath(picPath);
			return picPath;
		} else if (type.equals("voice")) {
			File basePath = getProcDataPath(context);
			createBasePath(basePath);
			String voicePath = basePath.getPath() + "/BeidouOA/voice/";
			createPath(voicePath);
			return voicePath;
		} else if (type.equals("video")) {
			File basePath = getProcDataPath(context);
			createBasePath(basePath);
			String videoPath = basePath.getPath() + "/BeidouOA/video/";
			createPath(videoPath);
			return videoPath;
		} else if (type.equals("doc")) {
			File basePath = getProcDataPath(context);
			createBasePath(basePath);
			String docPath = basePath.getPath() + "/BeidouOA/doc/";
			createPath(docPath);
			return docPath;
		} else {
			return "unkown";
		}
	}

	/**
	 * Maps the same type keys as getAttachPath, plus LBS and URL, to display labels. The
	 * comparison is case-sensitive, so unmatched or differently cased keys get the unknown-type
	 * label.
	 */
	public static String getAttachName(String type) {
		String str;
		if (type.equals("pic")) {
			str = "图片";
		} else if (type.equals("voice")) {
			str = "声音";
		} else if (type.equals("video")) {
			str = "视频";
		} else if (type.equals("doc")) {
			str = "文档";
		} else if (type.equals("LBS")) {
			str = "位置信息";
		} else if (type.equals("URL")) {
			str = "超级链接";
		} else {
			str = "未知类型";
		}
		return str;
	}

	public static String getVoicePath(Context context) {
		File basePath = getProcDataPath(context);
		createBasePath(basePath);
		String voicePath = basePath.getPath() + "/BeidouOA/voice/";
		createPath(voicePath);
		return voicePath;
	}

	private static String imgPath;

	private static void createBasePath(File basePath) {
		String foldPath = basePath.getPath() + "/BeidouOA/";
		File file = new File(foldPath);
		if (!file.exists()) {
			// An existing folder is left untouched, so the path getters can be called repeatedly.
			file.mkdir();
		}
	}

	public static void createPath(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
	}

	/**
	 * Returns 0 after copying every byte and -1 if opening, reading or writing throws. toFile is
	 * created or overwritten. The streams are closed in the try and again in finally, where close
	 * errors are ignored so they cannot change the result.
	 */
	public static int CopySdcardFile(String fromFile, String toFile) {
		InputStream fosfrom = null;
		OutputStream fosto = null;
		try {
			fosfrom = new FileInputStream(fromFile);
			fosto = new FileOutputStream(toFile);
			byte bt[] = new byte[1024];
			int c;
			// read returns -1 at end of stream. Each pass copies up to 1024 bytes.
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c); // 将内容写到新文件当中
			}
			fosfrom.close();
			fosto.close();
			return 0;

		} catch (Exception e) {
			return -1;
		} finally {
			try {
				if (fosfrom != null)
					fosfrom.close();
			} catch (Exception e) {
			}
			try {
				if (fosto != null)
					fosto.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Sizes the list to show every row at once by building and measuring each row through the
	 * adapter. A missing adapter leaves the layout unchanged.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter
					.getView(i, null, listView);
			listItem.measure(0, View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
					View.MeasureSpec.UNSPECIFIED)); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView
				.getLayoutParams();
		// Adds one divider between each pair of rows plus 50 pixels of slack. For example, three
		// 100-pixel rows with 2-pixel dividers give 300 + 4 + 50 = 354. With no rows the divider
		// term is negative, giving 50 minus one divider height.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1))
				+ 50;// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Hashes the bytes of str in the platform default charset. getString below renders the digest,
	 * not as hex.
	 */
	public static String getMD5(String str) throws NoSuchAlgorithmException {
		MessageDigest messageDigest = MessageDigest.getInstance("MD5");
		messageDigest.update(str.getBytes());
		return getString(messageDigest.digest());

	}

	private static String getString(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// Appends each byte as a signed decimal with no separator. Bytes -1 and 16 become
			// "-116", so the result length varies with the digest.
			sb.append(b[i]);
		}
		return sb.toString();

	}

	public static boolean isContainFile(String msg) {
		// These are plain substring tests, so any text containing these words anywhere, such as
		// "picture" or "docs", returns true.
		if (msg.contains("pic")) {
			return true;
		} else if (msg.contains("voice")) {
			return true;
		} else if (msg.contains("video")) {
			return true;
		} else if (msg.contains("doc")) {
			return true;
		}
		return false;
	}

	public static boolean isAllNum(String string) {
		// Matches an optional minus, digits, and an optional fraction that has digits after the
		// dot. "-12.5" passes; "12." and "+3" do not.
		Pattern pattern = Pattern.compile("-?\\d+(\\.\\d+)?"); // 判断数字的正则表达式
		Matcher match = pattern.matcher(string);
		return match.matches();
	}

	public static boolean isDouble(String string) {
		// Accepts an optional sign followed by any run of digits and dots in any order, so "+",
		// "1.2.3" and the empty string all match.
		Pattern pattern = Pattern.compile("^[-\\+]?[.\\d]*$"); // first
		// character
		// can be
		// negative
		// or
		// positive
		Matcher matcher = pattern.matcher(string);

		return matcher.matches();
	}

	public static boolean isNumeric(String str) {
		// The pattern also matches the empty string, so this length check is what rejects it.
		// Signs and dots fail the match.
		if (str.length() < 1)
			return false;
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	public static boolean isMoney(String str) {
		if (str.length() < 1)
			return false;
		// The whole part is optional and at most two decimals are allowed. "12.34", ".5" and "12."
		// pass; "12.345" fails.
		Pattern pattern = Pattern.compile("[0-9]*\\.?[0-9]{0,2}");
		Matcher isMoney = pattern.matcher(str);
		if (!isMoney.matches()) {
			return false;
		}
		return true;
	}

	public static boolean isPhoneNumberValid(String phoneNumber) {
		boolean isValid = false;
		try {
			// Requires exactly eleven digits: a 1, then a digit from 3 to 9, then nine more
			// digits. A null input throws inside the try and yields false.
			String expression = "^(1[3-9])\\d{9}$";

			CharSequence inputStr = phoneNumber;

			Pattern pattern = Pattern.compile(expression);
			Matcher matcher = pattern.matcher(inputStr);
			if (matcher.matches()) {
				isValid = true;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isValid;
	}

	public static String getDeviceID(Context context) {
		String imei = "";

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		imei = tm.getDeviceId();
		// A missing or shorter-than-5 device ID falls back to ANDROID_ID. If that is also null or
		// short, the result is an empty string, never null.
		if (imei == null || imei.length() < 5) {
			imei = Settings.Secure.getString(context.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);

			if (imei == null || imei.length() < 5) {
				imei = "";
			}

		}
		return imei;
	}

	public static String getSimID(Context context) {
		String sim = "";

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		sim = tm.getSimSerialNumber();
		// Null or short serials become empty, so callers always get a string.
		if (sim == null || sim.length() < 5) {
			sim = "";

		}
		return sim;
	}

	public static boolean checkNet(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Each check guards the next. No service, no active network, or a network that is not
			// fully connected all fall through to false, as does any exception.
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static String getExtensionName(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			// Requires a dot that is not the last character. "a.tar.gz" gives "gz", while "file."
			// and "README" give an empty string.
			if ((dot > -1) && (dot < (filename.length() - 1))) {
				return filename.substring(dot + 1);
			}
		}
		return "";
	}

	public static boolean hasGPSDevice(Context context) {
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_LOCATION_GPS);
	}

	// 转换为EXIF格式的"度/1,分/1,秒*500/500"
	public static String TransExifLatLng(double dubVal) {
		int nPos;
		double dubPos;
		BigDecimal b1, b2;
		// Going through decimal strings keeps the fractional part exact for the printed value; for
		// example, 10.515625 minus 10 is 0.515625.
		b1 = new BigDecimal(Double.toString(dubVal));
		b2 = new BigDecimal(Integer.toString((int) dubVal));
		dubPos = b1.subtract(b2).doubleValue();
		nPos = (int) (dubPos * 60);
		int d_pos = (int) dubVal;
		int m_pos = nPos;
		// Seconds are scaled by 500 to fit the /500 denominator. For 10.515625, the minutes are 30
		// (30.9375 truncated) and the seconds term is (1856.25 - 1800) * 500 = 28125, giving
		// "10/1,30/1,28125/500". Casts truncate toward zero, so -10.5 yields "-10/1,-30/1,0/500".
		nPos = (int) ((dubPos * 3600 - nPos * 60) * 500);
		return (d_pos + "/1," + m_pos + "/1," + nPos + "/500");
	}

	public static String absString(String value) {
		// Strips one leading minus, and only when more characters follow. "-5" becomes "5", while
		// "-" and "5" are returned unchanged.
		if (value.length() > 1 && value.substring(0, 1).equals("-")) {
			return value.substring(1, value.length());
		} else {
			return value;
		}
	}

	/**
	 * Linear scan using equals on each element. A null list gives false, the same as an absent
	 * string.
	 */
	public static boolean isContain(List<String> list, String string) {
		if (list == null)
			return false;
		for (int i = 0; i < list.size(); i++) {
			String tmp = list.get(i);
			if (tmp.equals(string)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first matching index, or -1 for a null list or no match.
	 */
	public static int getIndex(List<String> list, String string) {
		if (list == null)
			return -1;
		for (int i = 0; i < list.size(); i++) {
			String tmp = list.get(i);
			if (tmp.equals(string)) {
				return i;
			}
		}
		return -1;
	}

	public static Time trans_time(String strTime) {
		Time systime = new Time();// 获取当前系统的日期
		// Set to now before parsing, so a string not in yyyy-MM-dd HH:mm:ss form returns the
		// current time instead of failing.
		systime.setToNow();// 设置为当时的日期时间;
		Date now = new Date();

		// 输入格式如"2012-02-02 04:21:00";
		try {
			SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Parsed in the device's default time zone.
			now = simple.parse(strTime);
			systime.set(now.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return systime;
	}

	/**
	 * This getter and the three below return the _ali constants.
	 */
	public static String get_ip_beidou() {
		return ip_beidou_ali;
	}

	public static String getUPDATE_SERVER_PATH() {
		// 阿里云
		return UPDATE_SERVER_BEIDOUOA_ali;
	}

	public static String getUPDATE_SERVER_COM_BOARD() {
		// 阿里云
		return UPDATE_SERVER_COM_BOARD_ali;
	}

	public static String getWEB_SERVER_ADDR() {
		// 阿里云
		return WEB_SERVER_ADDR_ali;
	}

	// 获得面向的客户类型
	public static String getClientType() {
		return "BeidouOA";
	}

	// 获得面向的功能客户类型
	public static String getFuncCRname() {
		return "巡检";
	}
}
