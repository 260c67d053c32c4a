/*
 * Records an offline inspection of one plot, or in "bulu" mode a supplementary entry plus
 * inspection, by writing only to SharedPreferences, with no network call in this code. onCreate
 * reads the plot id, coordinates and mode flag from the intent, and in "bulu" mode shows the extra
 * fields for length, width, phone, actual area and work time. Three radio groups store their
 * "1"/"0" answers in fields. On save, the inputs are checked and joined with "$" into one record.
 * The record is added with ";" to "tongzhizjxx" in the plot's own preferences file, along with a
 * matching "0" in "tongzhizjxx_biaozhi". In "bulu" mode the plot id is also added to the
 * "tongzhibuluid" list that TongZhiBuLuXuanIDActivity reads.
 */
package com.torrolor.shengnongji.tongzhizjhebulu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 离线通治质检和补录
 * 
 */
public class LXTongzhizhijianAndbulu extends BaseActivity implements OnClickListener {

	private TextView biaotiText;
	private ImageView blackImage;
	private TextView rightText;
	private View blackView;
	private ProgressBar proBar;

	private EditText edit_bcsm;
	private RadioGroup radiogroup1;
	private RadioGroup radiogroup2;
	private RadioGroup radiogroup3;

	private String chuan_lat;
	private String chuan_lng;
	private String chuan_dkid;
	private String chuan_biaozhi;

	private String fuwuqi_url;
	private String upxinxi_url = "DeepAreaCheck.do";

	private String uStr;

	// 定义控件，以方便隐藏/显示
	private LinearLayout linearLay1;
	private LinearLayout linearLay2;
	private LinearLayout linearLay3;
	private LinearLayout linearLay4;
	private TextView text_zuoyetime;
	// 作业时间
	private EditText edit_zuoyetime;
	// 长度
	private EditText edit_changdu;
	// 宽度
	private EditText edit_kuandu;
	// 电话
	private EditText edit_phone;
	// 实际亩数
	private EditText edit_mushu;

	/**
	 * Each answer starts as "1" and changes only when the user picks a button in its group, so an
	 * untouched group is saved as "1".
	 */
	private String isJiShi = "1";
	private String isJunYun = "1";
	private String isLouPin = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tongzhitongzhizhijian);

		SharedPreferences sp = this.getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
		fuwuqi_url = sp.getString("fuwuqi_url", "");

		SharedPreferences spuid = this.getSharedPreferences("login_success", Context.MODE_PRIVATE);
		uStr = spuid.getString("userid", "");

		Intent intent = getIntent();
		chuan_lat = intent.getStringExtra("lat");
		chuan_lng = intent.getStringExtra("lng");
		chuan_dkid = intent.getStringExtra("dkid");
		// The "biaozhi" extra is required: it is compared with equals, so a missing extra throws.
		// Only "renwu" gets the inspection-only title; any other value gets the
		// supplementary-entry title.
		chuan_biaozhi = intent.getStringExtra("biaozhi");

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		// 标题显示不同
		if (chuan_biaozhi.equals("renwu")) {
			biaotiText.setText("通防统治质检");
		} else {
			biaotiText.setText("通防统治补录及质检");
		}
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		rightText = (TextView) findViewById(R.id.biaoti_title_right);
		rightText.setText("保存");
		rightText.setOnClickListener(this);

		// Outside "bulu" mode these views are never looked up, and their fields stay null.
		if (chuan_biaozhi.equals("bulu")) {
			linearLay1 = (LinearLayout) findViewById(R.id.tongzhitongzhizhijian_layout_linear1);
			linearLay2 = (LinearLayout) findViewById(R.id.tongzhitongzhizhijian_layout_linear2);
			linearLay3 = (LinearLayout) findViewById(R.id.tongzhitongzhizhijian_layout_linear3);
			linearLay4 = (LinearLayout) findViewById(R.id.tongzhitongzhizhijian_layout_linear4);

			text_zuoyetime = (TextView) findViewById(R.id.tongzhitongzhizhijian_text_zuoyetime);
			edit_zuoyetime = (EditText) findViewById(R.id.tongzhitongzhizhijian_edit_zuoyetime);
			edit_changdu = (EditText) findViewById(R.id.tongzhitongzhizhijian_edit_changdu);
			edit_kuandu = (EditText) findViewById(R.id.tongzhitongzhizhijian_edit_kuandu);
			edit_phone = (EditText) findViewById(R.id.tongzhitongzhizhijian_edit_phone);
			edit_mushu = (EditText) findViewById(R.id.tongzhitongzhizhijian_edit_mushu);

			linearLay1.setVisibility(View.VISIBLE);
			linearLay2.setVisibility(View.VISIBLE);
			linearLay3.setVisibility(View.VISIBLE);
			linearLay4.setVisibility(View.VISIBLE);
			text_zuoyetime.setVisibility(View.VISIBLE);
			edit_zuoyetime.setVisibility(View.VISIBLE);

		}
		edit_bcsm = (EditText) findViewById(R.id.tongzhitongzhizhijian_edit_bcsm);

		radiogroup1 = (RadioGroup) findViewById(R.id.tongzhitongzhizhijian_radiogroup1);
		radiogroup2 = (RadioGroup) findViewById(R.id.tongzhitongzhizhijian_radiogroup2);
		radiogroup3 = (RadioGroup) findViewById(R.id.tongzhitongzhizhijian_radiogroup3);
		blackView = (View) findViewById(R.id.tongzhitongzhizhijian_blackview);
		proBar = (ProgressBar) findViewById(R.id.tongzhitongzhizhijian_probar);

		radiogroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.tongzhitongzhizhijian_group1_shi) {
					isJiShi = "1";
				} else if (checkedId == R.id.tongzhitongzhizhijian_group1_fou) {
					isJiShi = "0";
				}
			}
		});
		radiogroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.tongzhitongzhizhijian_group2_shi) {
					isJunYun = "1";
				} else if (checkedId == R.id.tongzhitongzhizhijian_group2_fou) {
					isJunYun = "0";
				}
			}
		});
		radiogroup3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.tongzhitongzhizhijian_group3_shi) {
					isLouPin = "1";
				} else if (checkedId == R.id.tongzhitongzhizhijian_group3_fou) {
					isLouPin = "0";
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.biaoti_titleblack_image) {
			LXTongzhizhijianAndbulu.this.finish();
		} else if (id == R.id.biaoti_title_right) {
			// In "bulu" mode, each extra field must be non-empty and contain no space and no
			// newline. For example, "12 5" is rejected, while a tab is allowed through.
			if (chuan_biaozhi.equals("bulu")) {
				// 如果是补录的时候
				if (edit_changdu.getText().toString().length() == 0 || edit_changdu.getText().toString().contains(" ")
						|| edit_changdu.getText().toString().contains("\n")) {
					Toast.makeText(this, "长度不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
					return;
				}
				if (edit_kuandu.getText().toString().length() == 0 || edit_kuandu.getText().toString().contains(" ")
						|| edit_kuandu.getText().toString().contains("\n")) {
					Toast.makeText(this, "宽度不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
					return;
				}
				if (edit_phone.getText().toString().length() == 0 || edit_phone.getText().toString().contains(" ")
						|| edit_phone.getText().toString().contains("\n")) {
					Toast.makeText(this, "手机号不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
					return;
				}
				if (edit_mushu.getText().toString().length() == 0 || edit_mushu.getText().toString().contains(" ")
						|| edit_mushu.getText().toString().contains("\n")) {
					Toast.makeText(this, "实际亩数不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
					return;
				}
				if (edit_zuoyetime.getText().toString().length() == 0
						|| edit_zuoyetime.getText().toString().contains(" ")
						|| edit_zuoyetime.getText().toString().contains("\n")) {
					Toast.makeText(this, "作业时间不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// ';' separates stored records and '$' separates fields within a record, so the remark
			// may contain neither or it would break the stored format.
			if (edit_bcsm.getText().toString().contains(";") || edit_bcsm.getText().toString().contains("$")) {
				Toast.makeText(this, "补充说明不能包含;或$", Toast.LENGTH_SHORT).show();
				return;
			}
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The save time is local device time in the form yyyy-MM-dd HH:mm:ss.
			String newstime = formatter.format(new Date());

			// Overlay and spinner show while saving. commit() writes synchronously, so they are
			// hidden again before the screen closes.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);

			// Each plot has its own preferences file named "tongzhi" plus the plot id. It holds
			// two parallel ";" lists: the records, and one flag per record.
			SharedPreferences sp = getSharedPreferences("tongzhi" + chuan_dkid, Context.MODE_PRIVATE);
			String zjstr = sp.getString("tongzhizjxx", "");
			String pdstr = sp.getString("tongzhizjxx_biaozhi", "");

			String canshuString = null;
			if (chuan_biaozhi.equals("renwu")) {
				// Seven fields: timely$even$missed$lat$lng$time$remark. For example,
				// "1$0$1$lat$lng$time$ok". The remark can be empty, which leaves a trailing '$'.
				canshuString = isJiShi + "$" + isJunYun + "$" + isLouPin + "$" + chuan_lat + "$" + chuan_lng + "$"
						+ newstime + "$" + edit_bcsm.getText().toString();
			} else {
				// 为质检添加作业时间 长度 宽度 联系电话 实际亩数
				canshuString = edit_changdu.getText().toString() + "$" + edit_kuandu.getText().toString() + "$"
						+ edit_phone.getText().toString() + "$" + edit_mushu.getText().toString() + "$"
						+ edit_zuoyetime.getText().toString() + "$" + isJiShi + "$" + isJunYun + "$" + isLouPin + "$"
						+ chuan_lat + "$" + chuan_lng + "$" + newstime + "$" + edit_bcsm.getText().toString();

				SharedPreferences spdkid = getSharedPreferences("tongzhibuluidarr", Context.MODE_PRIVATE);
				String dkidstr = spdkid.getString("tongzhibuluid", "");
				Editor spdkideditor = spdkid.edit();
				// Plot ids are stored as one ";"-joined string, and the first id is stored alone
				// with no separator.
				if (dkidstr.equals("")) {
					spdkideditor.putString("tongzhibuluid", chuan_dkid);
				} else {
					// 按完整的地块id判断是否已记录
					if (!(";" + dkidstr + ";").contains(";" + chuan_dkid + ";")) {
						dkidstr += ";" + chuan_dkid;
						spdkideditor.putString("tongzhibuluid", dkidstr);
					}
				}
				spdkideditor.commit();
			}

			Editor editor = sp.edit();
			// The flag list grows with the records: after two saves, "A;B" sits next to "0;0", and
			// each new record gets "0" at the same position.
			if (zjstr.equals("")) {
				editor.putString("tongzhizjxx", canshuString);
				editor.putString("tongzhizjxx_biaozhi", "0");
			} else {
				zjstr += ";" + canshuString;
				pdstr += ";0";
				editor.putString("tongzhizjxx", zjstr);
				editor.putString("tongzhizjxx_biaozhi", pdstr);
			}
			editor.commit();
			Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			LXTongzhizhijianAndbulu.this.finish();
		}
	}

}
