/*
 * Forwards messages to Log.e while the DEBUG flag is true.
 */
package com.torrolor.other;

import android.util.Log;

public class MyLog {
	private static boolean DEBUG =true;
	
	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, msg);
		}
	}
}
