/*
 * The constructor opens database "nongji.db" at version 90 through SqliteHelper and keeps the
 * writable handle for subclasses. Close releases both the handle and the helper.
 */
package com.torrolor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DataHelper {
	// 数据库名
	protected static String DB_NAME = "nongji.db";

	public static int DB_VERSION = 90;

	protected SQLiteDatabase db;
	protected SqliteHelper dbHelper;

	public DataHelper(Context ctx) {
		dbHelper = new SqliteHelper(ctx, DB_NAME, null, DB_VERSION);
		db = dbHelper.getWritableDatabase();
	}

	public void Close() {
		db.close();
		dbHelper.close();
	}
}
