package com.dalterix.shengshixiansanjiliandong;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * 省市县数据库：第一次打开时在应用的数据库目录下建库，province、city、district 三张表，
 * 列为 _id、code、name、pcode（name 在第 3 列，存名称的字节）。
 * City_cnActivity 把 name 的字节按 GBK 读出再经 URL 编码转回 UTF-8，所以这里存的是 UTF-8 字节。
 */
public class DBManager {
	private static final String TAG = "DBManager";
	public static final String DB_NAME = "china_city.db";

	/**省：编码、名称*/
	private static final String[][] SHENG = {
			{ "650000", "新疆" },
			{ "130000", "河北" },
			{ "410000", "河南" } };
	/**市：编码、名称、所属省编码*/
	private static final String[][] SHI = {
			{ "650100", "乌鲁木齐", "650000" },
			{ "650200", "克拉玛依", "650000" },
			{ "652300", "昌吉", "650000" },
			{ "130600", "保定", "130000" },
			{ "130200", "唐山", "130000" },
			{ "410300", "洛阳", "410000" },
			{ "410500", "安阳", "410000" } };
	/**县区：编码、名称、所属市编码*/
	private static final String[][] XIAN = {
			{ "650105", "水磨沟区", "650100" },
			{ "650106", "头屯河区", "650100" },
			{ "650107", "达坂城区", "650100" },
			{ "650202", "独山子区", "650200" },
			{ "650204", "白碱滩区", "650200" },
			{ "650205", "乌尔禾区", "650200" },
			{ "652323", "呼图壁县", "652300" },
			{ "652324", "玛纳斯县", "652300" },
			{ "130633", "易县", "130600" },
			{ "130684", "高碑店市", "130600" },
			{ "130209", "曹妃甸区", "130200" },
			{ "410325", "嵩县", "410300" },
			{ "410526", "滑县", "410500" } };

	private Context context;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		File dbFile = context.getDatabasePath(DB_NAME);
		boolean xinJian = !dbFile.exists();
		if (xinJian && dbFile.getParentFile() != null) {
			dbFile.getParentFile().mkdirs();
		}
		database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		if (xinJian) {
			createTables(database);
		}
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	private void createTables(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			for (String table : new String[] { "province", "city", "district" }) {
				db.execSQL("CREATE TABLE IF NOT EXISTS " + table
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, name BLOB, pcode TEXT)");
			}
			for (String[] row : SHENG) {
				insert(db, "province", row[0], row[1], "0");
			}
			for (String[] row : SHI) {
				insert(db, "city", row[0], row[1], row[2]);
			}
			for (String[] row : XIAN) {
				insert(db, "district", row[0], row[1], row[2]);
			}
			db.setTransactionSuccessful();
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "建省市县库失败", e);
		} finally {
			db.endTransaction();
		}
	}

	private void insert(SQLiteDatabase db, String table, String code, String name, String pcode)
			throws UnsupportedEncodingException {
		ContentValues v = new ContentValues();
		v.put("code", code);
		v.put("name", name.getBytes("UTF-8"));
		v.put("pcode", pcode);
		db.insert(table, null, v);
	}
}
