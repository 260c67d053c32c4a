/*
 * An Android screen records a sowing-plot quality check, plus extra supplementary fields in "bulu"
 * mode, for one plot. The plot's coordinates, id and mode come from the Intent. Tapping save
 * validates the inputs and joins the fields with '$' into one record. It appends that record and a
 * matching "0" status entry to SharedPreferences keyed by the plot id. Outside "renwu" mode it
 * also adds the plot id to a shared ';'-separated id list. All storage is local.
 */
package com.torrolor.shengnongji.bozhongzjhebulu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LXBoZhongzhijianAndbuulu extends BaseActivity implements View.OnClickListener {

	private TextView biaotiText;// 标题的文字

	/**
	 * Mode flag from the "biaozhi" extra. It decides the title, which fields are shown and
	 * checked, and the layout of the stored record.
	 */
	private String chuan_biaozhi;

	private ImageView blackImage;// 返回图标

	private TextView rightText; // 右上角文字

	private EditText edit_bcsm;// 补充说明
	private View blackView; // 遮罩
	private ProgressBar proBar;// 进度条

	private String fuwuqi_url, userId; // 服务器路径

	/**
	 * Plot latitude, longitude and id from the Intent. The id also names the preferences file that
	 * the records go into.
	 */
	private String chuan_lat, chuan_lng, chuan_dkid;

	private String upxinxi_url = "DeepAreaCheck.do";
	private LinearLayout linearLay1, linearLay2, linearLay3, linearLay4;// 补录布局
	private TextView text_zuoyetime; // 补录的作业时间文字
	private EditText edit_bozhongshendu, edit_zuoyetime, edit_changdu,
			edit_kuandu, edit_phone, edit_mushu; // 输入播种深度、长度、宽度、手机号、亩数、作业时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This has to run before setContentView, because Android refuses window features once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bozhongzhijian);

		SharedPreferences pref = getSharedPreferences("fuwuqi_name_url",
				MODE_PRIVATE);
		fuwuqi_url = pref.getString("fuwuqi_url", "");
		SharedPreferences pref1 = getSharedPreferences("login_success",
				MODE_PRIVATE);
		userId = pref1.getString("userid", "");
		Intent intent = getIntent();
		chuan_lat = intent.getStringExtra("lat");
		chuan_lng = intent.getStringExtra("lng");
		chuan_dkid = intent.getStringExtra("dkid");
		chuan_biaozhi = intent.getStringExtra("biaozhi");
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		// Only "renwu" gets the plain quality-check title. Every other flag value gets the
		// supplementary-plus-check title.
		if (chuan_biaozhi.equals("renwu")) {
			biaotiText.setText("播种地块质检");
		} else {
			biaotiText.setText("播种地块补录及质检");
		}
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		rightText = (TextView) findViewById(R.id.biaoti_title_right);
		rightText.setText("保存");
		rightText.setOnClickListener(this);
		// The supplementary inputs are looked up and made visible only for "bulu". In other modes
		// these fields stay null.
		if (chuan_biaozhi.equals("bulu")) {
			linearLay1 = (LinearLayout) findViewById(R.id.bozhongzhijian_layout_linear1);
			linearLay2 = (LinearLayout) findViewById(R.id.bozhongzhijian_layout_linear2);
			linearLay3 = (LinearLayout) findViewById(R.id.bozhongzhijian_layout_linear3);
			linearLay4 = (LinearLayout) findViewById(R.id.bozhongzhijian_layout_linear4);
			text_zuoyetime = (TextView) findViewById(R.id.bozhongzhijian_text_zuoyetime);
			edit_zuoyetime = (EditText) findViewById(R.id.bozhongzhijian_edit_zuoyetime);
			edit_changdu = (EditText) findViewById(R.id.bozhongzhijian_edit_changdu);
			edit_kuandu = (EditText) findViewById(R.id.bozhongzhijian_edit_kuandu);
			edit_phone = (EditText) findViewById(R.id.bozhongzhijian_edit_phone);
			edit_mushu = (EditText) findViewById(R.id.bozhongzhijian_edit_mushu);
			linearLay1.setVisibility(View.VISIBLE);
			linearLay2.setVisibility(View.VISIBLE);
			linearLay3.setVisibility(View.VISIBLE);
			linearLay4.setVisibility(View.VISIBLE);
			text_zuoyetime.setVisibility(View.VISIBLE);
			edit_zuoyetime.setVisibility(View.VISIBLE);
		}
		// Depth and note inputs are bound in every mode.
		edit_bozhongshendu = (EditText) findViewById(R.id.bozhongzhijian_edit_shendu);
		edit_bcsm = (EditText) findViewById(R.id.bozhongzhijian_edit_bcsm);
		blackView = findViewById(R.id.bozhongzhijian_blackview);
		proBar = (ProgressBar) findViewById(R.id.bozhongzhijian_probar);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:

			finish();

			break;
		case R.id.biaoti_title_right:
			// Stands in for an empty depth, so a record always keeps the same number of fields.
			String handcontent = "无";
			// Each supplementary field must be non-empty and contain no space or newline. The
			// first field that fails shows a toast and returns, so nothing is saved.
			if (chuan_biaozhi.equals("bulu")) {
				if (edit_changdu.getText().toString().length() == 0
						|| edit_changdu.getText().toString().contains(" ")
						|| edit_changdu.getText().toString().contains("\n")) {
					Toast.makeText(this, "长度不能为空、有空格、有空行",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (edit_kuandu.getText().toString().length() == 0
						|| edit_kuandu.getText().toString().contains(" ")
						|| edit_kuandu.getText().toString().contains("\n")) {
					Toast.makeText(this, "宽度不能为空、有空格、有空行",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (edit_phone.getText().toString().length() == 0
						|| edit_phone.getText().toString().contains(" ")
						|| edit_phone.getText().toString().contains("\n")) {
					Toast.makeText(this, "手机号不能为空、有空格、有空行",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (edit_mushu.getText().toString().length() == 0
						|| edit_mushu.getText().toString().contains(" ")
						|| edit_mushu.getText().toString().contains("\n")) {
					Toast.makeText(this, "实际亩数不能为空、有空格、有空行",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (edit_zuoyetime.getText().toString().length() == 0
						|| edit_zuoyetime.getText().toString().contains(" ")
						|| edit_zuoyetime.getText().toString().contains("\n")) {
					Toast.makeText(this, "作业时间不能为空、有空格、有空行",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// '$' separates fields and ';' separates records in the stored strings. A note
			// containing either would corrupt how the record splits.
			if (edit_bcsm.getText().toString().contains("$")
					|| edit_bcsm.getText().toString().contains(";")) {
				Toast.makeText(this, "补充说明不能包含$或;",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Depth may be left empty and is only checked for spaces and newlines. Empty depth is
			// replaced by the placeholder further down.
			if (edit_bozhongshendu.getText().toString().contains(" ")
					|| edit_bozhongshendu.getText().toString().contains("\n")) {// 播种深度不能包含空格、空行
				Toast.makeText(this, "播种深度不能有空格、有空行",
						Toast.LENGTH_SHORT).show();
				return;
			} else {

				// 获取系统时间
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				// Timestamp of the save, in the form year-month-day hour:minute:second, stored as
				// a record field.
				String str = formatter.format(curDate);

				// 加上遮罩
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				// 获取SharedPreferences对象
				SharedPreferences pref = getSharedPreferences("bozhong"
						+ chuan_dkid, MODE_PRIVATE);
				// Each plot has its own file, so dkid "5" reads and writes the file "bozhong5".
				// The existing record list and status list are read before the new record is
				// appended.
				String arrzjxx = "";
				String arrzjxxbiaozhi = "";
				arrzjxx = pref.getString("bozhongzjxx", "");
				arrzjxxbiaozhi = pref
						.getString("bozhongzjxx_biaozhi", "");
				String xxStr = "";
				// Task-mode record has 5 fields: depth$lat$lng$time$note.
				if (chuan_biaozhi.equals("renwu")) {
					if (edit_bozhongshendu.getText().toString().length() == 0) {
						xxStr = handcontent + "$" + chuan_lat + "$" + chuan_lng
								+ "$" + str + "$" + edit_bcsm.getText() + "";
					} else {
						xxStr = edit_bozhongshendu.getText() + "$" + chuan_lat
								+ "$" + chuan_lng + "$" + str + "$"
								+ edit_bcsm.getText();
					}
				} else {
					// Any other mode gives 10 fields:
					// length$width$phone$mu$worktime$depth$lat$lng$time$note, with the placeholder
					// when depth is empty.
					if (edit_bozhongshendu.getText().toString().length() == 0) {
						xxStr = edit_changdu.getText() + "$"
								+ edit_kuandu.getText() + "$"
								+ edit_phone.getText() + "$"
								+ edit_mushu.getText() + "$"
								+ edit_zuoyetime.getText() + "$" + handcontent
								+ "$" + chuan_lat + "$" + chuan_lng + "$" + str
								+ "$" + edit_bcsm.getText();
					} else {
						xxStr = edit_changdu.getText() + "$"
								+ edit_kuandu.getText() + "$"
								+ edit_phone.getText() + "$"
								+ edit_mushu.getText() + "$"
								+ edit_zuoyetime.getText() + "$"
								+ edit_bozhongshendu.getText() + "$" + chuan_lat
								+ "$" + chuan_lng + "$" + str + "$"
								+ edit_bcsm.getText();
					}
					// Keeps a single ';'-separated list of plot ids that have supplementary
					// records, with each id added once.
					SharedPreferences pref1 = getSharedPreferences(
							"bozhongbuluidarr", MODE_PRIVATE);
					String buluidarr_str = pref1.getString("bozhongbuluid", "");
					SharedPreferences.Editor editor1 = pref1.edit();
					if (buluidarr_str.equals("")) {
						editor1.putString("bozhongbuluid", chuan_dkid);
					} else {
						// Both strings are wrapped in ';' so that only whole ids match. For list
						// "7;15" and dkid "5", ";7;15;" does not contain ";5;", so the list
						// becomes "7;15;5". A bare contains check would have matched the "5"
						// inside "15".
						if (!(";" + buluidarr_str + ";").contains(";" + chuan_dkid + ";")) {
							editor1.putString("bozhongbuluid", buluidarr_str
									+ ";" + chuan_dkid);
						}
					}
					// commit writes synchronously, so the id list is stored before the activity
					// closes.
					editor1.commit();
				}

				SharedPreferences.Editor editor = pref.edit();
				// The first save stores record A with status "0". A second save gives "A;B" and
				// "0;0". The two lists grow together, so position i in one matches position i in
				// the other.
				if (arrzjxx.equals("")) {
					editor.putString("bozhongzjxx", xxStr);
					editor.putString("bozhongzjxx_biaozhi", "0");
				} else {
					editor.putString("bozhongzjxx", arrzjxx + ";" + xxStr);
					editor.putString("bozhongzjxx_biaozhi", arrzjxxbiaozhi
							+ ";0");
				}
				editor.commit();
				// Both commits have finished by this point. The mask and progress bar are hidden,
				// and the screen closes, returning to the caller.
				Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				finish();

			}

			break;
		}
	}
}
