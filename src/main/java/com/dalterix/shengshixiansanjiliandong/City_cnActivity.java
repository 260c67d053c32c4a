/*
 * Shows a three-level province, city and district picker whose entries come from a local SQLite
 * database opened through DBManager, and returns the chosen names plus a code to the calling
 * activity. initSpinner1 fills the province spinner once at creation. Each selection listener then
 * rebuilds the spinner or spinners below it by querying rows whose pcode equals the selected
 * item's code. The three name fields and mPcode are shared state: the listeners write them, and
 * only the confirm button reads them, packing them into the result intent.
 */
package com.dalterix.shengshixiansanjiliandong;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class City_cnActivity extends BaseActivity {
	/**
	 * Each initSpinner call replaces both handles with a newly opened database and closes it again
	 * at its end, so no connection stays open between selections.
	 */
	private DBManager dbm;
	private SQLiteDatabase db;

	/**
	 * 省级下拉框
	 */
	private Spinner spinner1 = null;

	/**
	 * 市级下拉框
	 */
	private Spinner spinner2 = null;

	/**
	 * 区级下拉框
	 */
	private Spinner spinner3 = null;

	/**
	 * 省级名称
	 */
	private String province = null;

	/**
	 * 市级名称
	 */
	private String city = null;

	/**
	 * 区级名称
	 */
	private String district = null;

	/**
	 * 城市编码
	 */
	private String mPcode = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_cnactivity);
		TextView biaoti_title = (TextView) findViewById(R.id.biaoti_title);
		biaoti_title.setText("选择地市");
		ImageView biaoti_titleblack_image = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		biaoti_titleblack_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 加载下拉框
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		spinner3 = (Spinner) findViewById(R.id.spinner3);
		spinner1.setPrompt("省");
		spinner2.setPrompt("城市");
		spinner3.setPrompt("地区");
		// 绑定适配器和值
		initSpinner1();

		/**
		 * 确定选择，返回省市县及编码
		 */
		Button city_quedingbu = (Button) findViewById(R.id.city_quedingbu);
		city_quedingbu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only this one province name is replaced by its full form before returning; every
				// other name is returned as read from the database.
				if (province.equals("新疆")) {
					province = "新疆维吾尔自治区";
				}
				Intent intent = new Intent();
				intent.putExtra("sheng", province);
				intent.putExtra("shi", city);
				intent.putExtra("xian", district);
				intent.putExtra("code", mPcode);
				// The caller receives result code 7 and must read the extras "sheng", "shi",
				// "xian" and "code"; "code" carries mPcode, which is the selected district's code,
				// not the province's or the city's.
				setResult(7, intent);
				finish();
			}
		});

	}

	/**
	 * 初始化省级
	 */
	public void initSpinner1() {
		// Reads every row of table province into MyListItem entries, taking the "code" column as
		// pcode and the name from blob column 2, then binds them to spinner1.
		String sql;
		dbm = new DBManager(City_cnActivity.this);
		dbm.openDatabase();

		db = dbm.getDatabase();
		List<MyListItem> list = new ArrayList<MyListItem>();
		String name = "";
		String code = "";
		Cursor cursor = null;

		try {
			sql = "select * from province";

			cursor = db.rawQuery(sql, null);
			// The loop reads rows while the cursor is not on the last one, and the block after it
			// reads the last row. With 3 rows the loop handles rows 0 and 1 and the block handles
			// row 2; with 1 row the loop is skipped. With no rows the first read throws, the empty
			// catch absorbs it, and the spinner gets an empty list.
			cursor.moveToFirst();
			while (!cursor.isLast()) {
				code = cursor.getString(cursor.getColumnIndex("code"));
				// The name is read by position, so the table must keep its GBK-encoded name bytes
				// in the third column.
				byte[] data = cursor.getBlob(2);
				name = new String(data, "gbk");

				try {
					// URL-encodes the string with GBK and decodes the result as UTF-8, so the GBK
					// byte values are reinterpreted as UTF-8 text.
					name = URLEncoder.encode(name, "GBK");
					name = URLDecoder.decode(name, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				MyListItem t_list = new MyListItem();
				t_list.setName(name);
				t_list.setPcode(code);
				list.add(t_list);
				cursor.moveToNext();
			}
			// 最后一行单独处理
			code = cursor.getString(cursor.getColumnIndex("code"));
			byte[] data = cursor.getBlob(2);
			name = new String(data, "gbk");
			try {
				name = URLEncoder.encode(name, "GBK");
				name = URLDecoder.decode(name, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			MyListItem t_list = new MyListItem();
			t_list.setName(name);
			t_list.setPcode(code);
			list.add(t_list);
		} catch (Exception e) {
		}
		// This cleanup runs after the catch, so it also runs when reading failed partway; rows
		// added before the failure stay in the list.
		if (cursor != null) cursor.close();
		dbm.closeDatabase();
		db.close();

		MyAdapter adapter = new MyAdapter(City_cnActivity.this, list);
		spinner1.setAdapter(adapter);
		// Once the spinner reports its first selection, which is position 0, the listener fills
		// the city and district spinners for that province.
		spinner1.setOnItemSelectedListener(new SpinnerOnSelectedListener1());
	}

	/**
	 * 初始化市级
	 */
	public void initSpinner2(String down_pcode) {
		// Uses the same read pattern as initSpinner1, restricted to city rows whose pcode equals
		// down_pcode, which is passed as a bound argument rather than joined into the SQL.
		String sql;
		dbm = new DBManager(City_cnActivity.this);
		dbm.openDatabase();

		db = dbm.getDatabase();
		List<MyListItem> list = new ArrayList<MyListItem>();
		String name = "";
		String code = "";

		Cursor cursor = null;
		try {
			sql = "select * from city where pcode=?";

			cursor = db.rawQuery(sql, new String[] { down_pcode });
			cursor.moveToFirst();
			while (!cursor.isLast()) {
				code = cursor.getString(cursor.getColumnIndex("code"));

				byte[] data = cursor.getBlob(2);
				name = new String(data, "gbk");
				try {
					name = URLEncoder.encode(name, "GBK");
					name = URLDecoder.decode(name, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				MyListItem t_list = new MyListItem();
				t_list.setName(name);
				t_list.setPcode(code);
				list.add(t_list);
				cursor.moveToNext();
			}
			code = cursor.getString(cursor.getColumnIndex("code"));
			byte[] data = cursor.getBlob(2);
			name = new String(data, "gbk");
			try {
				name = URLEncoder.encode(name, "GBK");
				name = URLDecoder.decode(name, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			MyListItem t_list = new MyListItem();
			t_list.setName(name);
			t_list.setPcode(code);
			Log.e("=======", name + ":" + code);
			list.add(t_list);
		} catch (Exception e) {
		}
		if (cursor != null) cursor.close();

		dbm.closeDatabase();
		db.close();

		MyAdapter adapter = new MyAdapter(City_cnActivity.this, list);
		spinner2.setAdapter(adapter);
		// Each call installs a fresh adapter and listener, so choosing a new province replaces the
		// whole city list.
		spinner2.setOnItemSelectedListener(new SpinnerOnSelectedListener2());

	}

	/**
	 * 初始化区级
	 */
	public void initSpinner3(String down_pcode) {
		// Uses the same pattern for district rows under down_pcode. The province listener passes a
		// province code and the city listener passes a city code.
		String sql;
		dbm = new DBManager(City_cnActivity.this);
		dbm.openDatabase();

		db = dbm.getDatabase();
		List<MyListItem> list = new ArrayList<MyListItem>();
		String name = "";
		String code = "";
		Cursor cursor = null;
		try {
			sql = "select * from district where pcode=?";

			cursor = db.rawQuery(sql, new String[] { down_pcode });
			cursor.moveToFirst();
			while (!cursor.isLast()) {
				code = cursor.getString(cursor.getColumnIndex("code"));

				byte[] data = cursor.getBlob(2);
				name = new String(data, "gbk");
				try {
					name = URLEncoder.encode(name, "GBK");
					name = URLDecoder.decode(name, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				MyListItem t_list = new MyListItem();
				t_list.setName(name);
				t_list.setPcode(code);
				list.add(t_list);
				cursor.moveToNext();
			}
			code = cursor.getString(cursor.getColumnIndex("code"));
			byte[] data = cursor.getBlob(2);
			name = new String(data, "gbk");
			try {
				name = URLEncoder.encode(name, "GBK");
				name = URLDecoder.decode(name, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			MyListItem t_list = new MyListItem();
			t_list.setName(name);
			t_list.setPcode(code);
			list.add(t_list);
		} catch (Exception e) {
		}
		if (cursor != null) cursor.close();
		dbm.closeDatabase();
		db.close();

		MyAdapter adapter = new MyAdapter(City_cnActivity.this, list);
		spinner3.setAdapter(adapter);
		spinner3.setOnItemSelectedListener(new SpinnerOnSelectedListener3());
	}

	/**
	 * 省级选择响应
	 */
	class SpinnerOnSelectedListener1 implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			// This is the selected province's own code, which the city and district queries use as
			// their parent key.
			String pcode = ((MyListItem) arg0.getItemAtPosition(arg2)).getPcode();
			/**
			 * 给省级值进行精确赋值
			 */
			province = ((MyListItem) arg0.getItemAtPosition(arg2)).getName();

			// Both lower levels are rebuilt here. When the new city spinner reports its selection,
			// its listener reloads the districts using that city's code.
			initSpinner2(pcode);
			initSpinner3(pcode);
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * 市级选择响应
	 */
	class SpinnerOnSelectedListener2 implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			/**
			 * 给市级值进行精确赋值
			 */
			city = ((MyListItem) arg0.getItemAtPosition(arg2)).getName();
			String pcode = ((MyListItem) arg0.getItemAtPosition(arg2)).getPcode();
			// Replacing the district adapter also resets the district selection, so district and
			// mPcode follow the new city. They are cleared first, as an empty list fires no selection.
			district = null;
			mPcode = null;
			initSpinner3(pcode);
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * 区级选择响应
	 */
	class SpinnerOnSelectedListener3 implements AdapterView.OnItemSelectedListener {

		/**
		 * Only this listener assigns a value to district and mPcode, so the confirm button returns
		 * the district row selected last, or null if the list is empty.
		 */
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			/**
			 * 给区级值进行精确赋值
			 */
			district = ((MyListItem) arg0.getItemAtPosition(arg2)).getName();
			mPcode = ((MyListItem) arg0.getItemAtPosition(arg2)).getPcode();
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

}
