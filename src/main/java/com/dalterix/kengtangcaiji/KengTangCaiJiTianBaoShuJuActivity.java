/*
 * Collects one pond survey record through township and village spinners, text fields, radio
 * groups, four checkboxes and up to six camera photos, then sends it to the server. Every edit is
 * committed at once to a SharedPreferences file named from the "alias" intent extra, and onCreate
 * reads those keys back, so a half-filled form survives leaving the screen. Saving runs as a
 * chain: photos are uploaded one by one on worker threads, each success handler stores the
 * returned name in upImageArr and starts the next, and after the last photo upJiBenXinXi posts the
 * fields. The main-thread handlers hide the progress overlay and report the result, and upindex
 * records where the next save resumes. A "0" status code clears the cached draft and closes the
 * screen.
 */
package com.dalterix.kengtangcaiji;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.PublicClass;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every click target in the layout is routed through this activity's onClick, so each new
 * clickable view needs both setOnClickListener and a case there.
 */
public class KengTangCaiJiTianBaoShuJuActivity extends BaseActivity implements View.OnClickListener {

	private ImageView blackImage;
	private View blackView;
	private ProgressBar proBar;
	private Spinner xiangSpinner = null;
	private Spinner cunSpinner = null;
	private Spinner fxSpinner = null;
	private EditText edit_ktbh, edit_ktqs, edit_jl, edit_ktc, edit_ktk, edit_ktg, edit_yjzzdw, edit_ktdz, edit_ktnz,
			edit_ktxz, edit_ktbz, edit_bz;
	private RadioGroup xsRadiogroup, ysRadiogroup, gmRadiogroup, yjRadiogroup;
	private CheckBox cbox1, cbox2, cbox3, cbox4;
	private Spinner xcrSpinner;
	private ImageView imageV1, imageV2, imageV3, imageV4, imageV5, imageV6, imageS1, imageS2, imageS3, imageS4, imageS5,
			imageS6;
	private Button bu_save;
	private RadioButton xs_sbu, xs_fbu, ys_ybu, ys_wbu, gm_ybu, gm_ebu, gm_sbu, yj_sbu, yj_fbu;
	/**
	 * Folder for camera output; paizhaofun creates it, onActivityResult rewrites the photo inside
	 * it, and imageArr keeps full paths built from this prefix.
	 */
	private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";
	/**
	 * Set just before the camera is launched and read back in onActivityResult to pick which
	 * thumbnail and imageArr slot receive the result, so only one capture can be pending at a
	 * time.
	 */
	private int index;// 6张图片拍照的下标0,1,2,3,4,5

	@Override
	protected void onCreate(Bundle arg0) {
		// A window feature has to be requested before any content is added, so this call comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.kengtangcaijitianbaoshuju);
		// Base address; request URLs are built by appending a servlet or action name to it.
		fuwuqi_url = new PublicClass().KTFUWUQI;// 服务器接口
		Intent intent = getIntent();
		alias = intent.getStringExtra("alias");
		// The preference file name includes the alias, so each alias keeps its own draft; every
		// value below, spinner positions included, is stored as a string.
		share_msg = getSharedPreferences("kengtangtb" + alias, Context.MODE_PRIVATE);
		editor = share_msg.edit();
		blackImage = (ImageView) findViewById(R.id.tianbaoshuju_fanhui);
		blackImage.setOnClickListener(this);
		blackView = findViewById(R.id.blackview);
		proBar = (ProgressBar) findViewById(R.id.probar);

		// 乡镇选择spinner
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getApplicationContext(),
				R.array.xiangzhen, R.layout.item_spinner_new);
		adapter.setDropDownViewResource(R.layout.item_spinner_new);// 设置下拉布局
		xiangSpinner = (Spinner) findViewById(R.id.tianbaoshuju_xiangspinner);
		xiangSpinner.setAdapter(adapter);
		// 村选择spinner

		cunSpinner = (Spinner) findViewById(R.id.tianbaoshuju_cunspinner);
		// The stored township is a spinner position, not a name; "" or "0" means none was chosen
		// and the default village list is used. Otherwise, for example, a stored "3" gives
		// adapter.getItem(3), whose name picks the matching village array.
		String xiang_int = share_msg.getString("xiang", "");
		if (xiang_int.equals("") || xiang_int.equals("0")) {
			cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
					R.array.morencun, R.layout.item_spinner_new);
		} else {
			// parseInt depends on the value having been written as pos + "" by xiangClickListen.
			String xiangStr = (String) adapter.getItem(Integer.parseInt(xiang_int));
			if (xiangStr.equals("洺州镇")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.mingzhouzhen, R.layout.item_spinner_new);
			} else if (xiangStr.equals("梨元屯镇")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.liyuantunzhen, R.layout.item_spinner_new);
			} else if (xiangStr.equals("章台镇")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.zhangtaizhen, R.layout.item_spinner_new);
			} else if (xiangStr.equals("贺营镇")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.heyingzhen, R.layout.item_spinner_new);
			} else if (xiangStr.equals("侯贯镇")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.houguanzhen, R.layout.item_spinner_new);
			} else if (xiangStr.equals("七级镇")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.qijizhen, R.layout.item_spinner_new);
			} else if (xiangStr.equals("张家营乡")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.zhangjiayingxiang, R.layout.item_spinner_new);
			} else if (xiangStr.equals("方家营镇")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.fangjiayingzhen, R.layout.item_spinner_new);
			} else if (xiangStr.equals("常庄镇")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.changzhuangzhen, R.layout.item_spinner_new);
			} else if (xiangStr.equals("第什营镇")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.dishiyingzhen, R.layout.item_spinner_new);
			} else if (xiangStr.equals("枣园乡")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.zaoyuanxiang, R.layout.item_spinner_new);
			} else if (xiangStr.equals("高公庄乡")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.gaogongzhuangxiang, R.layout.item_spinner_new);
			} else if (xiangStr.equals("固献乡")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.guxianxiang, R.layout.item_spinner_new);
			} else if (xiangStr.equals("赵村镇")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.zhaocunzhen,
						R.layout.item_spinner_new);
			} else if (xiangStr.equals("常屯乡")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.changtunxiang, R.layout.item_spinner_new);
			} else if (xiangStr.equals("贺钊镇")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.hezhaozhen, R.layout.item_spinner_new);
			}
		}

		cunadapter.setDropDownViewResource(R.layout.item_spinner_new);
		cunSpinner.setAdapter(cunadapter);

		// 以下数据初始化
		edit_ktbh = (EditText) findViewById(R.id.tianbaoshuju_ktbianhao);// 坑塘编号
		edit_ktqs = (EditText) findViewById(R.id.tianbaoshuju_ktquanshu);// 坑塘权属

		fxSpinner = (Spinner) findViewById(R.id.tianbaoshuju_wzspinner);// 地块位置spinner
		edit_jl = (EditText) findViewById(R.id.tianbaoshuju_ktweizhi);// 距离中心距离

		xsRadiogroup = (RadioGroup) findViewById(R.id.tianbaoshuju_radiogroup);// 坑塘是否蓄水
		ysRadiogroup = (RadioGroup) findViewById(R.id.tianbaoshuju_radiogroup2);// 坑塘是否有水

		edit_ktc = (EditText) findViewById(R.id.tianbaoshuju_ktchang);// 坑塘长
		edit_ktk = (EditText) findViewById(R.id.tianbaoshuju_ktkuan);// 坑塘宽
		edit_ktg = (EditText) findViewById(R.id.tianbaoshuju_ktgao);// 坑塘深
		gmRadiogroup = (RadioGroup) findViewById(R.id.tianbaoshuju_radiogroup3);// 坑塘规模
		yjRadiogroup = (RadioGroup) findViewById(R.id.tianbaoshuju_radiogroup4);
		edit_yjzzdw = (EditText) findViewById(R.id.tianbaoshuju_ktyjzzdw);
		xcrSpinner = (Spinner) findViewById(R.id.tianbaoshuju_xcrspinner);// 巡查人spinner
		cbox1 = (CheckBox) findViewById(R.id.tianbaoshuju_hjwsbox1);
		cbox2 = (CheckBox) findViewById(R.id.tianbaoshuju_hjwsbox2);
		cbox3 = (CheckBox) findViewById(R.id.tianbaoshuju_hjwsbox3);
		cbox4 = (CheckBox) findViewById(R.id.tianbaoshuju_hjwsbox4);
		edit_ktdz = (EditText) findViewById(R.id.tianbaoshuju_ktdongzhi);// 东至
		edit_ktnz = (EditText) findViewById(R.id.tianbaoshuju_ktnanzhi);// 南至
		edit_ktxz = (EditText) findViewById(R.id.tianbaoshuju_ktxizhi);// 西至
		edit_ktbz = (EditText) findViewById(R.id.tianbaoshuju_ktbeizhi);// 北至
		xs_sbu = (RadioButton) findViewById(R.id.tianbaoshuju_xushuishi);// 蓄水是
		xs_fbu = (RadioButton) findViewById(R.id.tianbaoshuju_xushuifou);// 蓄水否
		ys_ybu = (RadioButton) findViewById(R.id.tianbaoshuju_youshui);// 有水
		ys_wbu = (RadioButton) findViewById(R.id.tianbaoshuju_wushui);// 无水
		gm_ybu = (RadioButton) findViewById(R.id.tianbaoshuju_guimo1);// 规模一
		gm_ebu = (RadioButton) findViewById(R.id.tianbaoshuju_guimo2);// 规模二
		gm_sbu = (RadioButton) findViewById(R.id.tianbaoshuju_guimo3);// 规模三
		yj_sbu = (RadioButton) findViewById(R.id.tianbaoshuju_yijiaoshi);
		yj_fbu = (RadioButton) findViewById(R.id.tianbaoshuju_yijiaofou);
		imageV1 = (ImageView) findViewById(R.id.tianbaoshuju_image1);// 照片
		imageV2 = (ImageView) findViewById(R.id.tianbaoshuju_image2);// 照片
		imageV3 = (ImageView) findViewById(R.id.tianbaoshuju_image3);// 照片
		imageV4 = (ImageView) findViewById(R.id.tianbaoshuju_image4);// 照片
		imageV5 = (ImageView) findViewById(R.id.tianbaoshuju_image5);// 照片
		imageV6 = (ImageView) findViewById(R.id.tianbaoshuju_image6);// 照片
		imageS1 = (ImageView) findViewById(R.id.tianbaoshuju_image1_shan);// 删除
		imageS2 = (ImageView) findViewById(R.id.tianbaoshuju_image2_shan);// 删除
		imageS3 = (ImageView) findViewById(R.id.tianbaoshuju_image3_shan);// 删除
		imageS4 = (ImageView) findViewById(R.id.tianbaoshuju_image4_shan);// 删除
		imageS5 = (ImageView) findViewById(R.id.tianbaoshuju_image5_shan);// 删除
		imageS6 = (ImageView) findViewById(R.id.tianbaoshuju_image6_shan);// 删除
		edit_bz = (EditText) findViewById(R.id.tianbaoshuju_beizhuedit);// 备注
		bu_save = (Button) findViewById(R.id.tianbaoshuju_savebutton);// 保存

		imageV1.setOnClickListener(this);
		imageV2.setOnClickListener(this);
		imageV3.setOnClickListener(this);
		imageV4.setOnClickListener(this);
		imageV5.setOnClickListener(this);
		imageV6.setOnClickListener(this);
		imageS1.setOnClickListener(this);
		imageS2.setOnClickListener(this);
		imageS3.setOnClickListener(this);
		imageS4.setOnClickListener(this);
		imageS5.setOnClickListener(this);
		imageS6.setOnClickListener(this);

		bu_save.setOnClickListener(this);// 保存按钮，包括图片上传

		// 方向spinner
		ArrayAdapter<CharSequence> fadapter = ArrayAdapter.createFromResource(getApplicationContext(),
				R.array.fangxiang, R.layout.item_spinner_new);
		fadapter.setDropDownViewResource(R.layout.item_spinner_new);// 设置下拉布局
		fxSpinner.setAdapter(fadapter);
		
		// Position 0 is ignored, so selecting it again leaves the previous fangxStr and stored
		// "fx" index in place.
		fxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					return;
				}
				Spinner spinner = (Spinner) parent;
				fangxStr = (String) spinner.getItemAtPosition(position);
				// The position is stored instead of the text so the restore step can call
				// setSelection and then recover the text with getItem.
				editor.putString("fx", position + "");
				editor.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 巡查人spinner
		ArrayAdapter<CharSequence> xadapter = ArrayAdapter.createFromResource(getApplicationContext(),
				R.array.xuncharen, R.layout.item_spinner_new);
		xadapter.setDropDownViewResource(R.layout.item_spinner_new);
		xcrSpinner.setAdapter(xadapter);
		
		// The chosen entry's text is later split on a space in upJiBenXinXi into a person part and
		// a contact part.
		xcrSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					return;
				}
				Spinner spinner = (Spinner) parent;
				xcrStr = (String) spinner.getItemAtPosition(position);
				editor.putString("xcr", position + "");
				editor.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The chosen button becomes a "0" or "1" string that is sent to the server unchanged; any
		// other checkedId leaves xsbz as it was, but it is still written back to the preferences.
		xsRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.tianbaoshuju_xushuishi:
					xsbz = "0";
					break;
				case R.id.tianbaoshuju_xushuifou:
					xsbz = "1";
					break;
				}
				editor.putString("xs", xsbz);
				editor.commit();
			}
		});

		ysRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.tianbaoshuju_youshui:
					ysbz = "0";
					break;
				case R.id.tianbaoshuju_wushui:
					ysbz = "1";
					break;
				}
				editor.putString("ys", ysbz);
				editor.commit();
			}
		});

		yjRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.tianbaoshuju_yijiaoshi:
					yjbz = "0";
					break;
				case R.id.tianbaoshuju_yijiaofou:
					yjbz = "1";
					break;
				}
				editor.putString("yj", yjbz);
				editor.commit();
			}
		});

		// Unlike the other groups, the scale stores its label text, and the restore step compares
		// that text to choose a button.
		gmRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.tianbaoshuju_guimo1:
					gmbz = "规模一";
					break;
				case R.id.tianbaoshuju_guimo2:
					gmbz = "规模二";
					break;
				case R.id.tianbaoshuju_guimo3:
					gmbz = "规模三";
					break;
				}
				editor.putString("gm", gmbz);
				editor.commit();
			}
		});

		// Each checkbox keeps "1" or "0"; upJiBenXinXi joins the four values with "$" into the
		// hjws parameter, for example "1$0$0$1".
		cbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cox1str = "1";
				} else {
					cox1str = "0";
				}
				editor.putString("box1", cox1str);
				editor.commit();
			}
		});
		cbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cox2str = "1";
				} else {
					cox2str = "0";
				}
				editor.putString("box2", cox2str);
				editor.commit();
			}
		});
		cbox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cox3str = "1";
				} else {
					cox3str = "0";
				}
				editor.putString("box3", cox3str);
				editor.commit();
			}
		});
		cbox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cox4str = "1";
				} else {
					cox4str = "0";
				}
				editor.putString("box4", cox4str);
				editor.commit();
			}
		});

		// The text watchers commit the whole field after every change, so the draft on disk
		// follows each keystroke; the setText calls in the restore step also fire them and write
		// the same values back.
		edit_ktbh.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editor.putString("ktbh", edit_ktbh.getText().toString());
				editor.commit();
			}
		});
		edit_ktqs.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editor.putString("ktqs", edit_ktqs.getText().toString());
				editor.commit();
			}
		});
		edit_jl.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editor.putString("jl", edit_jl.getText().toString());
				editor.commit();
			}
		});
		edit_ktc.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editor.putString("ktc", edit_ktc.getText().toString());
				editor.commit();
			}
		});
		edit_ktk.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editor.putString("ktk", edit_ktk.getText().toString());
				editor.commit();
			}
		});
		edit_ktg.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editor.putString("ktg", edit_ktg.getText().toString());
				editor.commit();
			}
		});
		edit_yjzzdw.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editor.putString("yjzzdw", edit_yjzzdw.getText().toString());
				editor.commit();
			}
		});
		edit_ktdz.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editor.putString("ktdz", edit_ktdz.getText().toString());
				editor.commit();
			}
		});
		edit_ktnz.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editor.putString("ktnz", edit_ktnz.getText().toString());
				editor.commit();
			}
		});
		edit_ktxz.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editor.putString("ktxz", edit_ktxz.getText().toString());
				editor.commit();
			}
		});
		edit_ktbz.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editor.putString("ktbz", edit_ktbz.getText().toString());
				editor.commit();
			}
		});
		edit_bz.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editor.putString("bz", edit_bz.getText().toString());
				editor.commit();
			}
		});

		// 如果缓存中存在，先显示
		String xiangstr = share_msg.getString("xiang", "");
		// An empty string marks a key that was never set or was cleared after a successful upload,
		// so each block below skips it and the widget keeps its default.
		if (!xiangstr.equals("")) {
			Integer selIndex = Integer.parseInt(share_msg.getString("xiang", ""));
			xiangSpinner.setSelection(selIndex, false);
			xiangStr = (String) adapter.getItem(selIndex);
		}
		String cunstr = share_msg.getString("cun", "");
		if (!cunstr.equals("")) {
			Integer selIndex = Integer.parseInt(share_msg.getString("cun", ""));
			cunSpinner.setSelection(selIndex, false);
			// The index refers to cunadapter as chosen above from the stored township, so the
			// village list and the stored village position have to belong to the same township.
			cunStr = (String) cunadapter.getItem(selIndex);
		}
		String ktbhstr = share_msg.getString("ktbh", "");
		if (!ktbhstr.equals("")) {
			edit_ktbh.setText(share_msg.getString("ktbh", ""));
		}
		String ktqsstr = share_msg.getString("ktqs", "");
		if (!ktqsstr.equals("")) {
			edit_ktqs.setText(share_msg.getString("ktqs", ""));
		}
		String fxstr = share_msg.getString("fx", "");
		if (!fxstr.equals("")) {
			Integer selIndex = Integer.parseInt(share_msg.getString("fx", ""));
			fxSpinner.setSelection(selIndex, false);
			fangxStr = (String) fadapter.getItem(selIndex);
		}
		String jlstr = share_msg.getString("jl", "");
		if (!jlstr.equals("")) {
			edit_jl.setText(share_msg.getString("jl", ""));
		}

		// "0" checks the yes button and "1" the no button; any other stored value leaves the group
		// unchecked while xsbz still holds it.
		String xsstr = share_msg.getString("xs", "");
		if (!xsstr.equals("")) {
			xsbz = share_msg.getString("xs", "");
			Integer i1 = Integer.valueOf(xsbz);
			switch (i1) {
			case 0:
				xsRadiogroup.check(xs_sbu.getId());
				break;
			case 1:
				xsRadiogroup.check(xs_fbu.getId());
				break;
			}
		}
		String ysstr = share_msg.getString("ys", "");
		if (!ysstr.equals("")) {
			ysbz = share_msg.getString("ys", "");
			Integer i1 = Integer.valueOf(ysbz);
			switch (i1) {
			case 0:
				ysRadiogroup.check(ys_ybu.getId());
				break;
			case 1:
				ysRadiogroup.check(ys_wbu.getId());
				break;
			}
		}
		String ktcstr = share_msg.getString("ktc", "");
		if (!ktcstr.equals("")) {
			edit_ktc.setText(share_msg.getString("ktc", ""));
		}
		String ktkstr = share_msg.getString("ktk", "");
		if (!ktkstr.equals("")) {
			edit_ktk.setText(share_msg.getString("ktk", ""));
		}
		String ktgstr = share_msg.getString("ktg", "");
		if (!ktgstr.equals("")) {
			edit_ktg.setText(share_msg.getString("ktg", ""));
		}
		// Any stored label other than the second or third scale falls back to the first button.
		String gmstr = share_msg.getString("gm", "");
		if (!gmstr.equals("")) {
			gmbz = share_msg.getString("gm", "");
			if (gmbz.equals("规模二")) {
				gmRadiogroup.check(gm_ebu.getId());
			} else if (gmbz.equals("规模三")) {
				gmRadiogroup.check(gm_sbu.getId());
			} else {
				gmRadiogroup.check(gm_ybu.getId());
			}
		}
		String yjstr = share_msg.getString("yj", "");
		if (!yjstr.equals("")) {
			yjbz = share_msg.getString("yj", "");
			Integer i1 = Integer.valueOf(yjbz);
			switch (i1) {
			case 0:
				yjRadiogroup.check(yj_sbu.getId());
				break;
			case 1:
				yjRadiogroup.check(yj_fbu.getId());
				break;
			}
		}
		String yjzzdwstr = share_msg.getString("yjzzdw", "");
		if (!yjzzdwstr.equals("")) {
			edit_yjzzdw.setText(share_msg.getString("yjzzdw", ""));
		}
		String xcrstr = share_msg.getString("xcr", "");
		if (!xcrstr.equals("")) {
			Integer selIndex = Integer.parseInt(share_msg.getString("xcr", ""));
			xcrSpinner.setSelection(selIndex, false);
			xcrStr = (String) xadapter.getItem(selIndex);
		}
		// Only "1" changes the checkbox; "0" leaves it unchecked, and cox1str is still taken from
		// the cache, so the value sent matches what was saved.
		String box1str = share_msg.getString("box1", "");
		if (!box1str.equals("")) {
			cox1str = share_msg.getString("box1", "");
			if (cox1str.equals("1")) {
				cbox1.setChecked(true);
			}
		}
		String box2str = share_msg.getString("box2", "");
		if (!box2str.equals("")) {
			cox2str = share_msg.getString("box2", "");
			if (cox2str.equals("1")) {
				cbox2.setChecked(true);
			}
		}
		String box3str = share_msg.getString("box3", "");
		if (!box3str.equals("")) {
			cox3str = share_msg.getString("box3", "");
			if (cox3str.equals("1")) {
				cbox3.setChecked(true);
			}
		}
		String box4str = share_msg.getString("box4", "");
		if (!box4str.equals("")) {
			cox4str = share_msg.getString("box4", "");
			if (cox4str.equals("1")) {
				cbox4.setChecked(true);
			}
		}
		String ktdzstr = share_msg.getString("ktdz", "");
		if (!ktdzstr.equals("")) {
			edit_ktdz.setText(share_msg.getString("ktdz", ""));
		}
		String ktnzstr = share_msg.getString("ktnz", "");
		if (!ktnzstr.equals("")) {
			edit_ktnz.setText(share_msg.getString("ktnz", ""));
		}
		String ktxzstr = share_msg.getString("ktxz", "");
		if (!ktxzstr.equals("")) {
			edit_ktxz.setText(share_msg.getString("ktxz", ""));
		}
		String ktbzstr = share_msg.getString("ktbz", "");
		if (!ktbzstr.equals("")) {
			edit_ktbz.setText(share_msg.getString("ktbz", ""));
		}
		String bzstr = share_msg.getString("bz", "");
		if (!bzstr.equals("")) {
			edit_bz.setText(share_msg.getString("bz", ""));
		}

		// The photos value holds six slots joined by "$", where "0" marks an empty slot and
		// anything else is a local file path; for example "0$/dir/MT1.jpg$0$0$0$0" fills
		// imageArr[1] and shows the second thumbnail.
		String photos = share_msg.getString("photos", "");
		if (!photos.equals("")) {
			// "$" is a regex anchor, so it is wrapped in a character class to split on the literal
			// character.
			String[] array = photos.split("[$]");
			for (int i = 0; i < array.length; i++) {
				// A "0" slot is turned back into "", the empty marker that the rest of the code
				// tests with equals("").
				if (array[i].equals("0")) {
					imageArr[i] = "";
				} else {
					imageArr[i] = array[i];
					switch (i) {
					case 0:
						// Restored thumbnails are decoded at half size straight from the saved
						// file; compressImageFromFile2 returns null if the file can't be opened.
						imageV1.setImageBitmap(compressImageFromFile2(imageArr[i]));
						imageS1.setVisibility(View.VISIBLE);
						break;
					case 1:
						imageV2.setImageBitmap(compressImageFromFile2(imageArr[i]));
						imageS2.setVisibility(View.VISIBLE);
						break;
					case 2:
						imageV3.setImageBitmap(compressImageFromFile2(imageArr[i]));
						imageS3.setVisibility(View.VISIBLE);
						break;
					case 3:
						imageV4.setImageBitmap(compressImageFromFile2(imageArr[i]));
						imageS4.setVisibility(View.VISIBLE);
						break;
					case 4:
						imageV5.setImageBitmap(compressImageFromFile2(imageArr[i]));
						imageS5.setVisibility(View.VISIBLE);
						break;
					case 5:
						imageV6.setImageBitmap(compressImageFromFile2(imageArr[i]));
						imageS6.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
		}

		xiangSpinner.setOnItemSelectedListener(new xiangClickListen());
		cunSpinner.setOnItemSelectedListener(new cunClickListen());

	}

	@Override
	public void onClick(View v) {
		// Each photo tap stores its slot in index before launching the camera; each delete tap
		// clears that slot, asks for it to be uploaded again and rewrites the cached photos
		// string.
		switch (v.getId()) {
		case R.id.tianbaoshuju_fanhui:
			finish();
			break;
		case R.id.tianbaoshuju_image1:
			index = 0;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image1_shan:
			imageArr[0] = "";
			// Clearing the uploaded name and rewinding upindex makes the next save skip this
			// slot's old server name.
			markPhotoChanged(0);
			imageV1.setImageBitmap(null);
			System.gc();
			imageV1.setImageResource(R.drawable.tupianjia3);
			imageS1.setVisibility(View.GONE);
			// The six slots are rebuilt into the same "$"-joined form the restore step reads;
			// deleting slot 0 when slots 0 and 2 hold photos gives "0$0$/path2$0$0$0".
			String s1 = "";
			for (int i = 0; i < imageArr.length; i++) {
				if (i == 0) {
					if (imageArr[i].equals("")) {
						s1 = "0";
					} else {
						s1 = imageArr[i];
					}
				} else {
					if (imageArr[i].equals("")) {
						s1 += "$" + "0";
					} else
						s1 += "$" + imageArr[i];
				}

			}
			editor.putString("photos", s1);
			editor.commit();
			break;
		case R.id.tianbaoshuju_image2:
			index = 1;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image2_shan:
			imageArr[1] = "";
			markPhotoChanged(1);
			imageV2.setImageBitmap(null);
			System.gc();
			imageV2.setImageResource(R.drawable.tupianjia3);
			imageS2.setVisibility(View.GONE);
			String s2 = "";
			for (int i = 0; i < imageArr.length; i++) {
				if (i == 0) {
					if (imageArr[i].equals("")) {
						s2 = "0";
					} else {
						s2 = imageArr[i];
					}
				} else {
					if (imageArr[i].equals("")) {
						s2 += "$" + "0";
					} else
						s2 += "$" + imageArr[i];
				}

			}
			editor.putString("photos", s2);
			editor.commit();
			break;
		case R.id.tianbaoshuju_image3:
			index = 2;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image3_shan:
			imageArr[2] = "";
			markPhotoChanged(2);
			imageV3.setImageBitmap(null);
			System.gc();
			imageV3.setImageResource(R.drawable.tupianjia3);
			imageS3.setVisibility(View.GONE);
			String s3 = "";
			for (int i = 0; i < imageArr.length; i++) {
				if (i == 0) {
					if (imageArr[i].equals("")) {
						s3 = "0";
					} else {
						s3 = imageArr[i];
					}
				} else {
					if (imageArr[i].equals("")) {
						s3 += "$" + "0";
					} else
						s3 += "$" + imageArr[i];
				}

			}
			editor.putString("photos", s3);
			editor.commit();
			break;
		case R.id.tianbaoshuju_image4:
			index = 3;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image4_shan:
			imageArr[3] = "";
			markPhotoChanged(3);
			imageV4.setImageBitmap(null);
			System.gc();
			imageV4.setImageResource(R.drawable.tupianjia3);
			imageS4.setVisibility(View.GONE);
			String s4 = "";
			for (int i = 0; i < imageArr.length; i++) {
				if (i == 0) {
					if (imageArr[i].equals("")) {
						s4 = "0";
					} else {
						s4 = imageArr[i];
					}
				} else {
					if (imageArr[i].equals("")) {
						s4 += "$" + "0";
					} else
						s4 += "$" + imageArr[i];
				}

			}
			editor.putString("photos", s4);
			editor.commit();
			break;
		case R.id.tianbaoshuju_image5:
			index = 4;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image5_shan:
			imageArr[4] = "";
			markPhotoChanged(4);
			imageV5.setImageBitmap(null);
			System.gc();
			imageV5.setImageResource(R.drawable.tupianjia3);
			imageS5.setVisibility(View.GONE);
			String s5 = "";
			for (int i = 0; i < imageArr.length; i++) {
				if (i == 0) {
					if (imageArr[i].equals("")) {
						s5 = "0";
					} else {
						s5 = imageArr[i];
					}
				} else {
					if (imageArr[i].equals("")) {
						s5 += "$" + "0";
					} else
						s5 += "$" + imageArr[i];
				}

			}
			editor.putString("photos", s5);
			editor.commit();
			break;
		case R.id.tianbaoshuju_image6:
			index = 5;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image6_shan:
			imageArr[5] = "";
			markPhotoChanged(5);
			imageV6.setImageBitmap(null);
			System.gc();
			imageV6.setImageResource(R.drawable.tupianjia3);
			imageS6.setVisibility(View.GONE);
			String s6 = "";
			for (int i = 0; i < imageArr.length; i++) {
				if (i == 0) {
					if (imageArr[i].equals("")) {
						s6 = "0";
					} else {
						s6 = imageArr[i];
					}
				} else {
					if (imageArr[i].equals("")) {
						s6 += "$" + "0";
					} else
						s6 += "$" + imageArr[i];
				}

			}
			editor.putString("photos", s6);
			editor.commit();
			break;
		case R.id.tianbaoshuju_savebutton:
			// 判断是否连网
			if (!isNetConnected(this)) {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// Township and village must be chosen because their text is only filled in by the
			// spinner listeners; the other fields may be empty.
			if (xiangStr.equals("")) {
				Toast.makeText(this, "请选择乡镇", Toast.LENGTH_SHORT).show();
				return;
			}
			if (cunStr.equals("")) {
				Toast.makeText(this, "请选择村", Toast.LENGTH_SHORT).show();
				return;
			}
			// The overlay stays up until one of the result handlers hides it, each of which sets
			// both views back to GONE.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			int i;
			// Searches forward from upindex for the first slot that holds a photo. With upindex 0
			// and a photo only in slot 2, the loop stops at 2, sets upindex to 2 and uploads it;
			// with no photo left, i ends at 6 and only the fields are sent.
			for (i = upindex; i < imageArr.length; i++) {
				if (!imageArr[i].equals("")) {
					upindex = i;
					break;
				}
			}
			// upindex 6 means every photo was already uploaded, so the earlier server names in
			// upImageArr are reused.
			if (i == imageArr.length || upindex == 6) {// 上传基本信息
				upJiBenXinXi();
			} else {
				uploadImage();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Starts the system camera with an output file named from the current time in seconds, so two
	 * captures within the same second share a name.
	 */
	private void paizhaofun() {
		// 相机拍照
		Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 创建file对象，用于存储拍照后的图片
		File outputImage = new File(camera_path);
		if (!outputImage.exists()) {
			outputImage.mkdirs();
		}
		String photoname = "MT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()))
				+ ".jpg";
		// Kept in a field because the camera writes to this path and onActivityResult must find
		// the same file after the activity regains control.
		photo_name = photoname;
		File picture = new File(outputImage, photoname);
		intent1.putExtra("orientation", 0);
		// 设置系统相机拍照后的输出路径
		intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture));
		// onActivityResult checks only resultCode, so the request code 102 is not used to tell
		// results apart.
		startActivityForResult(intent1, 102);
	}

	// 照片上传
	private int upindex = 0;// 图片上传下标
	/**
	 * Set by paizhaofun and read in onActivityResult; a later capture replaces it.
	 */
	private String photo_name;// 图片名称
	/**
	 * Uploads the photo in slot upindex on a new thread and passes the outcome to the main thread
	 * through a handler, since the views can only be touched there.
	 */
	private void uploadImage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = fuwuqi_url + "FileUploadServlet";

				String res = UploadImageUtil.uploadFile(new File(imageArr[upindex]), url);
				MyLog.e("tag", "res:" + res);
				// The "重新上传" reply and any reply that doesn't split into exactly two
				// comma-separated parts both go to the failure handler.
				if (res.equals("重新上传")) {
					handler_pfail.sendEmptyMessage(2);
				} else {
					// A reply such as "a,b" counts as success; handler_psucc then stores its
					// second part, "b", as the server name for this slot.
					String[] u = res.split(",");
					if (u.length == 2) {
						Message msg = new Message();
						msg.obj = res;
						handler_psucc.sendMessage(msg);
					} else {
						handler_pfail.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}

	/**
	 * upindex is left as it is, so the next save starts again with the photo that failed and skips
	 * those already sent.
	 */
	private Handler handler_pfail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(KengTangCaiJiTianBaoShuJuActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Server names returned for each slot, "" when not uploaded; these, not the local paths in
	 * imageArr, are what upJiBenXinXi sends.
	 */
	private String[] upImageArr = { "", "", "", "", "", "" };

	/**
	 * Clears the uploaded name of a changed slot and moves upindex back so the slot is sent again.
	 */
	private void markPhotoChanged(int slot) {
		upImageArr[slot] = "";
		// Example: after a full upload upindex is 6; replacing the photo in slot 2 sets it to 2,
		// so the next save uploads slot 2 again and, because the search runs forward, slots 3 to 5
		// as well.
		if (upindex > slot) {
			upindex = slot;
		}
	}
	/**
	 * Runs on the main thread after each successful photo upload and either starts the next photo
	 * upload or moves on to the field upload.
	 */
	private Handler handler_psucc = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String response = (String) msg.obj;
			String[] u = response.split(",");
			// upindex still points at the slot just uploaded here, which is why the name is stored
			// before upindex moves.
			upImageArr[upindex] = u[1];
			int i;
			// With photos in slots 0 and 3, success for slot 0 moves upindex to 3 and uploads it;
			// success for slot 3 finds nothing after it, so i reaches 6.
			for (i = upindex + 1; i < imageArr.length; i++) {
				if (!imageArr[i].equals("")) {
					upindex = i;
					break;
				}
			}
			if (i == imageArr.length) {
				// Marks every photo as uploaded. Later presses of the save button then skip
				// straight to the basic-info upload and reuse the names already stored in
				// upImageArr, unless a photo is changed afterwards.
				upindex = 6;
				upJiBenXinXi();
			} else {
				uploadImage();
			}
		}
	};

	// 基本地块信息数据信息上传
	private void upJiBenXinXi() {
		// Posts the text and choice fields on a worker thread together with the server photo
		// names, and hands the outcome to one of three handlers.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = fuwuqi_url + upload_url;
				String photos = "";
				// Uses the same six-slot "$"/"0" layout as the cached photos string, but filled
				// with server names, for example "name0$0$name2$0$0$0".
				for (int i = 0; i < upImageArr.length; i++) {
					if (i == 0) {
						if (upImageArr[i].equals("")) {
							photos = "0";
						} else {
							photos = upImageArr[i];
						}
					} else {
						if (upImageArr[i].equals("")) {
							photos += "$" + "0";
						} else {
							photos += "$" + upImageArr[i];
						}
					}

				}
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				// The action name and the fixed province, city and county values are sent with
				// every record.
				params.add(new BasicNameValuePair("m", "save"));
				params.add(new BasicNameValuePair("sheng", "河北省"));
				params.add(new BasicNameValuePair("shi", "邢台市"));
				params.add(new BasicNameValuePair("xian", "威县"));
				params.add(new BasicNameValuePair("xiang", xiangStr));
				params.add(new BasicNameValuePair("cun", cunStr));
				params.add(new BasicNameValuePair("ktbh", edit_ktbh.getText().toString()));
				params.add(new BasicNameValuePair("ktqs", edit_ktqs.getText().toString()));
				String fangx = "";
				// An empty direction or distance is replaced by "wu" so dkwz keeps two
				// "$"-separated parts: no direction and distance "120" give "wu$120".
				if (fangxStr.equals("")) {
					fangx = "wu";// 没填时为wu
				} else {
					fangx = fangxStr;
				}
				String jl = "";
				if (edit_jl.getText().toString().length() == 0) {
					jl = "wu";
				} else {
					jl = edit_jl.getText().toString();
				}
				params.add(new BasicNameValuePair("dkwz", fangx + "$" + jl));// 地块位置字段
				params.add(new BasicNameValuePair("isxskt", xsbz));
				params.add(new BasicNameValuePair("isys", ysbz));
				params.add(new BasicNameValuePair("ktcd", edit_ktc.getText().toString()));
				params.add(new BasicNameValuePair("ktkd", edit_ktk.getText().toString()));
				params.add(new BasicNameValuePair("ktsd", edit_ktg.getText().toString()));
				params.add(new BasicNameValuePair("ktgm", gmbz));
				params.add(new BasicNameValuePair("isyj", yjbz));
				params.add(new BasicNameValuePair("ktzzdw", edit_yjzzdw.getText().toString()));
				// With no inspector chosen both fields are sent empty; otherwise the entry's text
				// is split on a space into name and contact.
				if (xcrStr.equals("")) {
					params.add(new BasicNameValuePair("xcfzr", ""));
					params.add(new BasicNameValuePair("xclxfs", ""));
				} else {
					String[] xcr = xcrStr.split(" ");
					params.add(new BasicNameValuePair("xcfzr", xcr[0]));
					params.add(new BasicNameValuePair("xclxfs", xcr[1]));
				}
				params.add(new BasicNameValuePair("hjws", cox1str + "$" + cox2str + "$" + cox3str + "$" + cox4str));
				params.add(new BasicNameValuePair("ktcontent", photos));
				// The four boundary fields follow the same "wu" rule and are joined into one
				// four-part value for ktsz.
				String ktdz = "";
				if (edit_ktdz.getText().toString().length() == 0) {
					ktdz = "wu";
				} else {
					ktdz = edit_ktdz.getText().toString();
				}
				String ktnz = "";
				if (edit_ktnz.getText().toString().length() == 0) {
					ktnz = "wu";
				} else {
					ktnz = edit_ktnz.getText().toString();
				}
				String ktxz = "";
				if (edit_ktxz.getText().toString().length() == 0) {
					ktxz = "wu";
				} else {
					ktxz = edit_ktxz.getText().toString();
				}
				String ktbz = "";
				if (edit_ktbz.getText().toString().length() == 0) {
					ktbz = "wu";
				} else {
					ktbz = edit_ktbz.getText().toString();
				}
				params.add(new BasicNameValuePair("ktsz", ktdz + "$" + ktnz + "$" + ktxz + "$" + ktbz));
				params.add(new BasicNameValuePair("remark", edit_bz.getText().toString()));// 备注字段
				params.add(new BasicNameValuePair("id", "0"));
				params.add(new BasicNameValuePair("wlalias", alias));
				HttpPostRequest post = new HttpPostRequest(KengTangCaiJiTianBaoShuJuActivity.this);
				// A null or empty reply from HttpPostRequest is treated as a server failure.
				String res = post.httpPostRequest(url, params);
				MyLog.e("tag", "结果:" + res);
				// An empty reply or unparseable JSON goes to handler_null, JSON without "ztm" goes
				// to handler_ztm, and any ztm value is passed as text to handler_data.
				if (res == null || res.length() == 0) {
					handler_null.sendEmptyMessage(0);
				} else {
					try {
						JSONObject robj = new JSONObject(res);
						if (!robj.has("ztm")) {
							handler_ztm.sendEmptyMessage(1);
							return;
						}
						String ztm = robj.getString("ztm");
						Message msg = new Message();
						msg.obj = ztm;
						handler_data.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						handler_null.sendEmptyMessage(0);
					}
				}
			}
		}).start();
	}

	/**
	 * A failed field upload sets upindex to 6, so the next save resends only the fields, reusing
	 * the photo names already in upImageArr.
	 */
	private Handler handler_null = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 6;
			Toast.makeText(KengTangCaiJiTianBaoShuJuActivity.this, "服务器异常,请稍后重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	private Handler handler_ztm = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 6;
			Toast.makeText(KengTangCaiJiTianBaoShuJuActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Every reply code ends the upload and sets upindex to 6; the known error codes show fixed
	 * messages, "0" counts as success, and any other code is shown as text.
	 */
	private Handler handler_data = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 6;
			String res = (String) msg.obj;
			if (res.equals("001101")) {
				Toast.makeText(KengTangCaiJiTianBaoShuJuActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
			} else if (res.equals("000103")) {
				Toast.makeText(KengTangCaiJiTianBaoShuJuActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
			} else if (res.equals("000102")) {
				Toast.makeText(KengTangCaiJiTianBaoShuJuActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
			} else if (res.equals("000002")) {
				Toast.makeText(KengTangCaiJiTianBaoShuJuActivity.this, "服务器异常,请稍后重新上传", Toast.LENGTH_SHORT).show();
			} else if (res.equals("0")) {
				// Keys are set to "" rather than removed because the restore step treats "" as
				// unset; after commit the activity closes with an empty draft.
				editor.putString("xiang", "");
				editor.putString("cun", "");
				editor.putString("ktbh", "");
				editor.putString("ktqs", "");
				editor.putString("fx", "");
				editor.putString("jl", "");
				editor.putString("xs", "");
				editor.putString("ys", "");
				editor.putString("ktc", "");
				editor.putString("ktk", "");
				editor.putString("ktg", "");
				editor.putString("gm", "");
				editor.putString("yj", "");
				editor.putString("yjzzdw", "");
				editor.putString("xcr", "");
				editor.putString("box1", "");
				editor.putString("box2", "");
				editor.putString("box3", "");
				editor.putString("box4", "");
				editor.putString("ktdz", "");
				editor.putString("ktnz", "");
				editor.putString("ktxz", "");
				editor.putString("ktbz", "");
				editor.putString("bz", "");
				editor.putString("photos", "");
				editor.commit();
				Toast.makeText(KengTangCaiJiTianBaoShuJuActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(KengTangCaiJiTianBaoShuJuActivity.this, "ztm为:"+res+",上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * On RESULT_OK the captured photo is decoded at reduced size, written back as a smaller JPEG
	 * over the camera's file, shown in the current slot and recorded in the cache; a cancelled
	 * capture leaves every slot unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {

		case RESULT_OK:

			// The photo lives on external storage, so without mounted storage nothing is read and
			// the slot is left as it was.
			boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (!sdCardExist) {
				Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
				return;
			} else {

				// compressImageFromFile returns null when the file can't be opened or decoded.
				Bitmap image = compressImageFromFile(camera_path + "/" + photo_name);

				// A mutable RGB_565 copy is taken so the decoded original can be recycled right
				// away while the copy is shown and re-encoded.
				Bitmap bitmap = image.copy(Bitmap.Config.RGB_565, true);
				if (!image.isRecycled()) {
					image.recycle();
					System.gc();
				}
				// 创建file对象，用于存储拍照后的图片
				File outputImage = new File(camera_path);
				if (!outputImage.exists()) {
					outputImage.mkdir();

				}

				// Same directory and name as the camera output, so the file written below replaces
				// the full-size capture and the upload sends this smaller version.
				File picture = new File(outputImage, photo_name);

				try {
					// JPEG quality 70; a write failure is only logged, and the slot is still
					// filled with this path.
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(picture));// 创建文件输出流
					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);// 将位图信息压缩到指定的输出流中
					bos.flush();// 刷新此缓冲的输出流，保证数据全部都输出
					bos.close();// 关闭此输出流并释放与此流有关的所有系统资源
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// index still holds the slot chosen before the camera started.
				switch (index) {
				case 0:// 图像1拍照
					imageArr[0] = camera_path + "/" + photo_name;
					imageV1.setImageBitmap(null);
					imageV1.setImageBitmap(bitmap);
					imageS1.setVisibility(View.VISIBLE);
					break;
				case 1:// 图像2拍照
					imageArr[1] = camera_path + "/" + photo_name;
					imageV2.setImageBitmap(null);
					imageV2.setImageBitmap(bitmap);
					imageS2.setVisibility(View.VISIBLE);
					break;
				case 2:// 图像3拍照
					imageArr[2] = camera_path + "/" + photo_name;
					imageV3.setImageBitmap(null);
					imageV3.setImageBitmap(bitmap);
					imageS3.setVisibility(View.VISIBLE);
					break;
				case 3:// 图像4拍照
					imageArr[3] = camera_path + "/" + photo_name;
					imageV4.setImageBitmap(null);
					imageV4.setImageBitmap(bitmap);
					imageS4.setVisibility(View.VISIBLE);
					break;
				case 4:// 图像5拍照
					imageArr[4] = camera_path + "/" + photo_name;
					imageV5.setImageBitmap(null);
					imageV5.setImageBitmap(bitmap);
					imageS5.setVisibility(View.VISIBLE);
					break;
				case 5:// 图像6拍照
					imageArr[5] = camera_path + "/" + photo_name;
					imageV6.setImageBitmap(null);
					imageV6.setImageBitmap(bitmap);
					imageS6.setVisibility(View.VISIBLE);
					break;
				}
				System.gc();
				MyLog.e("tag", "照片的路径:" + imageArr[index]);
				// A new photo in a slot makes its old server name stale, so the slot is queued for
				// upload again.
				markPhotoChanged(index);
				String s1 = "";
				for (int i = 0; i < imageArr.length; i++) {
					if (i == 0) {
						if (imageArr[i].equals("")) {
							s1 = "0";
						} else {
							s1 = imageArr[i];
						}
					} else {
						if (imageArr[i].equals("")) {
							s1 += "$" + "0";
						} else
							s1 += "$" + imageArr[i];
					}

				}
				editor.putString("photos", s1);
				editor.commit();

				if (!image.isRecycled()) {
					image.recycle();
					System.gc();
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Decodes twice: first only the image bounds, then the pixels at a sample size chosen so the
	 * result is about 640 by 480 along the matching sides.
	 */
	private Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
		newOpts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled in and no bitmap is
		// returned.
		BitmapFactory.decodeFile(srcPath, newOpts);

		double heightRatio = 0;
		double widthRatio = 0;
		// 整数相除，结果向下取整
		int longSide = 640;
		int shortSide = 480;
		// The long side is compared with 640 and the short side with 480 in either orientation; a
		// 3264×2448 landscape image gives 3264/640 = 5 and 2448/480 = 5.
		if (newOpts.outHeight > newOpts.outWidth) {// 如果长边为高度
			heightRatio = Math.ceil(newOpts.outHeight / longSide);
			widthRatio = Math.ceil(newOpts.outWidth / shortSide);
		} else {
			heightRatio = Math.ceil(newOpts.outHeight / shortSide);
			widthRatio = Math.ceil(newOpts.outWidth / longSide);
		}
		// 取两个方向中较小的缩放比
		int be = 0;
		// The smaller ratio is used so neither side drops below its target; for ratios 5 and 6 the
		// sample size is 5.
		if (heightRatio >= widthRatio) {
			be = (int) (widthRatio);
		} else {
			be = (int) (heightRatio);
		}
		MyLog.e("tag", "压缩比率:" + be);
		// Images smaller than 640 by 480 give a ratio of 0, which is replaced by a sample size of
		// 3; for example a 600×400 image gives 0 and 0.
		if (be > 0)
			newOpts.inSampleSize = be;
		else {
			newOpts.inSampleSize = 3;
		}

		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving the bitmap's
		// memory.
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		newOpts.inPurgeable = true;
		newOpts.inInputShareable = true;

		// 重新读入图片
		newOpts.inJustDecodeBounds = false;
		// Returns null when the file is missing or closing the stream fails.
		FileInputStream in;
		try {
			in = new FileInputStream(srcPath);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, newOpts);
			in.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Decodes with a fixed half-size sample and no bounds pass; used for thumbnails restored from
	 * the cache, and returns null if the file can't be opened.
	 */
	private Bitmap compressImageFromFile2(String srcPath) {
		FileInputStream in;
		try {
			in = new FileInputStream(srcPath);
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// A sample size of 2 takes every second pixel in each direction, so a 1280×960 file
			// becomes 640×480.
			newOpts.inSampleSize = 2;
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			newOpts.inPurgeable = true;
			newOpts.inInputShareable = true;
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, newOpts);
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Comes from the launching intent; it names the draft's preference file and is sent as
	 * wlalias.
	 */
	private String alias;
	private String fuwuqi_url;
	/**
	 * Replaced each time the township changes; the stored village position is an index into
	 * whichever list it holds.
	 */
	private ArrayAdapter<CharSequence> cunadapter;
	/**
	 * Appended to fuwuqi_url to form the field upload address.
	 */
	private String upload_url = "Ktzj.do";// 坑塘数据上传
	private SharedPreferences.Editor editor;
	private SharedPreferences share_msg;

	/**
	 * Each stays "" until a real entry is chosen in its spinner; save refuses to start while the
	 * township or village text is empty.
	 */
	private String xiangStr = "", cunStr = "", fangxStr = "", xcrStr = "";
	private String xsbz = "0";// 是否蓄水标志1否0是
	private String ysbz = "0";// 是否有水0有水1无水
	/**
	 * "0" for the yj_sbu button and "1" for yj_fbu, sent unchanged as isyj.
	 */
	private String yjbz = "0";
	/**
	 * The default equals the first button's label, so an untouched group sends that value.
	 */
	private String gmbz = "规模一";
	private String cox1str = "0";// 0未选1选中
	private String cox2str = "0";// 0未选1选中
	private String cox3str = "0";// 0未选1选中
	private String cox4str = "0";// 0未选1选中
	/**
	 * Local photo paths per slot, with "" for empty; slot i matches imageV(i+1), imageS(i+1) and
	 * upImageArr[i].
	 */
	private String[] imageArr = { "", "", "", "", "", "" };

	/**
	 * Records the village text and its position; position 0 is skipped, so cunStr stays "" until a
	 * real village is picked.
	 */
	class cunClickListen implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			if (pos == 0) {
				return;
			}
			Spinner s = (Spinner) arg0;
			cunStr = (String) s.getItemAtPosition(pos);
			editor.putString("cun", pos + "");
			editor.commit();
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * A township change clears the chosen village in memory and in the cache and gives the village
	 * spinner the list that belongs to the new township.
	 */
	class xiangClickListen implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			if (pos == 0) {
				return;
			}
			Spinner s = (Spinner) arg0;
			String str = (String) s.getItemAtPosition(pos);
			
			xiangStr = str;
			// The old village belongs to the previous township's list, so it is dropped here and
			// the user must choose again.
			cunStr = "";
			editor.putString("xiang", pos + "");
			editor.putString("cun", "");
			editor.commit();
			cunadapter = null;
			// The default list is built first so that a township name matching none of the
			// branches below still gets a usable adapter.
			cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
					R.array.morencun, R.layout.item_spinner_new);
			cunadapter.setDropDownViewResource(R.layout.item_spinner_new);// 设置下拉布局
			if (str.equals("洺州镇")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.mingzhouzhen, R.layout.item_spinner_new);
			} else if (str.equals("梨元屯镇")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.liyuantunzhen, R.layout.item_spinner_new);
			} else if (str.equals("章台镇")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.zhangtaizhen, R.layout.item_spinner_new);
			} else if (str.equals("贺营镇")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.heyingzhen, R.layout.item_spinner_new);
			} else if (str.equals("侯贯镇")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.houguanzhen, R.layout.item_spinner_new);
			} else if (str.equals("七级镇")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.qijizhen, R.layout.item_spinner_new);
			} else if (str.equals("张家营乡")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.zhangjiayingxiang, R.layout.item_spinner_new);
			} else if (str.equals("方家营镇")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.fangjiayingzhen, R.layout.item_spinner_new);
			} else if (str.equals("常庄镇")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.changzhuangzhen, R.layout.item_spinner_new);
			} else if (str.equals("第什营镇")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.dishiyingzhen, R.layout.item_spinner_new);
			} else if (str.equals("枣园乡")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.zaoyuanxiang, R.layout.item_spinner_new);
			} else if (str.equals("高公庄乡")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.gaogongzhuangxiang, R.layout.item_spinner_new);
			} else if (str.equals("固献乡")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.guxianxiang, R.layout.item_spinner_new);
			} else if (str.equals("赵村镇")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.zhaocunzhen,
						R.layout.item_spinner_new);
			} else if (str.equals("常屯乡")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.changtunxiang, R.layout.item_spinner_new);
			} else if (str.equals("贺钊镇")) {
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),
						R.array.hezhaozhen, R.layout.item_spinner_new);
			}
			// A new adapter puts the spinner back at position 0, which cunClickListen skips.
			cunSpinner.setAdapter(cunadapter);
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * Returns false for a null context or when no active network exists.
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			if (networkInfo != null) {
				// A network counts only when it is both connected and available.
				return networkInfo.isConnected() && networkInfo.isAvailable();
			}
			return false;
		}
		return false;
	}

}
