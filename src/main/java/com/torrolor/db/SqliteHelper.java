package com.torrolor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地消息数据库：公告 eMessage、报警 eMessageBaojing、调度 eMessageDiaodu、技术 eMessageJishu 四张表，列相同。
 * 列的顺序不能改：Dbm* 按下标读取（0 _id、1 uid、2 msgFrom、3 msgTo、4 state、5 title、6 content、
 * 7 DATETIME、8 attached、9 target、10 draft、11 readed、12 owner）。
 */
public class SqliteHelper extends SQLiteOpenHelper {
	private static final String[] TABLES = { "eMessage", "eMessageBaojing", "eMessageDiaodu", "eMessageJishu" };

	public SqliteHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : TABLES) {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " ("
					+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "uid TEXT,"
					+ "msgFrom TEXT,"
					+ "msgTo TEXT,"
					+ "state INTEGER DEFAULT 0,"
					+ "title TEXT,"
					+ "content TEXT,"
					+ "DATETIME TEXT,"
					+ "attached TEXT DEFAULT '',"
					+ "target TEXT,"
					+ "draft INTEGER DEFAULT 0,"
					+ "readed INTEGER DEFAULT 0,"
					+ "owner TEXT)");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String table : TABLES) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(db);
	}
}
