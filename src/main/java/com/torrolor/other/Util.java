/*
 * Static helpers: an MD5 hex digest of a string, reading a whole stream into text, and storing or
 * reading strings in the default shared preferences.
 */
package com.torrolor.other;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Util {
	/* 获得当前系统换行字符串 */
	public static final String LINE_SEPARATOR = System
			.getProperty("line.separator");

	public Util() {
	}

	public static String md5(String s) {

		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			// The string's bytes come from the platform default charset.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Each byte becomes two lowercase hex digits, so the result has 32 characters;
				// e.g. 0x0A gives "a", padded to "0a". If MD5 is unavailable, "" is returned.
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String convertStreamToString(InputStream is) {
		/*
		 * 将流装换成字符串 ：BufferedReader
		 */
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Every line ends with the system separator, the last line included. A read error
				// is swallowed and the text read so far is returned; the stream is closed in both
				// cases.
				sb.append(line + LINE_SEPARATOR);
			}
		} catch (IOException e) {
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return sb.toString();

	}

	public static void savePreference(String key, String value, Context context){
		// commit writes synchronously on the calling thread.
		PreferenceManager.getDefaultSharedPreferences( context ).edit().putString(key, value).commit();
	}

	public static String getPreference( String key, Context context){
		// A missing key reads as "".
		return PreferenceManager.getDefaultSharedPreferences( context ).getString(key, "");
	}
}
