/*
 * Runs a data-entry form for one household record: three text fields, four single-choice groups,
 * eleven checkboxes, a remark and up to six camera photos. Every change is committed at once to a
 * SharedPreferences draft named after the xiang and cun from the starting Intent, and onCreate
 * refills the form from that draft. On save, onClick validates the inputs and the photo count.
 * uploadImage then sends the photos one at a time on background threads, and each success goes to
 * handler_psucc, which starts the next upload or calls upJiBenXinXi to post the fields with the
 * returned names. The failure and reply handlers run on the main thread, hide the progress overlay
 * and report through toasts; a confirmed save clears the draft and finishes with result code 1.
 */
package com.dalterix.shangshuicecai;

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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.MyLog;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpPostRequest;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener: onClick tells the back arrow, the save button, the six photo
 * slots and their six delete icons apart by view id.
 */
public class ShangShuiCeCaiTianBaoShuJuActivity extends BaseActivity implements View.OnClickListener {

	private ImageView blackImage;
	private EditText edit_sbh, edit_ddh, edit_yhbh,edit_bz;
	private RadioGroup cglxRadiogroup, gcqkRadiogroup, sfczRadiogroup,gcnfRadiogroup;
	private CheckBox cbox1, cbox2, cbox3, cbox4, cbox5, cbox6, cbox7,cbox8,cbox9,cbox10,cbox11;
	private RadioButton cglx_bu1, cglx_bu2, cglx_bu3, cglx_bu4, cglx_bu5, gcqk_bu1, gcqk_bu2, gcqk_bu3, gcqk_bu4, gcqk_bu5,
			sfcz_bu1, sfcz_bu2,gcnf_bu1,gcnf_bu2,gcnf_bu3,gcnf_bu4,gcnf_bu5;
	private Button bu_save;
	/**
	 * uid comes from the login preferences, and is empty when that key is absent. xiang, cun and
	 * code come from the starting Intent and are sent with every record. fuwuqi_url is the server
	 * base that both upload paths are appended to.
	 */
	private String uid, fuwuqi_url, xiang, cun, code;
	private ImageView imageV1, imageV2, imageV3, imageV4, imageV5, imageV6;
	private ImageView imageS1, imageS2, imageS3, imageS4, imageS5, imageS6;
	/**
	 * Shown with proBar while a save is running. Every handler except handler_psucc hides it,
	 * because handler_psucc only moves the upload chain on.
	 */
	private View blackView;
	private ProgressBar proBar;
	/**
	 * Appended to fuwuqi_url to form the endpoint that receives the form fields in upJiBenXinXi.
	 */
	private String upload_url = "wxCgXinxi.do";
	/**
	 * The camera writes each photo into this directory, and onActivityResult rewrites it there as
	 * a smaller JPEG; the directory is created on demand before each shot.
	 */
	private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";
	/**
	 * Slot 0 to 5 that the pending camera shot belongs to; onClick sets it before paizhaofun, and
	 * onActivityResult reads it back.
	 */
	private int index;
	/**
	 * Name of the file the camera was asked to write. It is saved with index in
	 * onSaveInstanceState, so the result can still be matched if the activity is recreated while
	 * the camera is open.
	 */
	private String photo_name;
	/**
	 * Codes of the four radio groups. Each stays "" until a button is checked, and an empty code
	 * blocks saving.
	 */
	private String cglxbz = "", gcqkbz = "", sfczbz = "",gcnfbz="";
	/**
	 * Flags of the eleven checkboxes, "1" for checked and "0" for not, joined in order with "$"
	 * into existing_problem.
	 */
	private String cox1str = "0", cox2str = "0", cox3str = "0", cox4str = "0", cox5str = "0", cox6str = "0",
			cox7str = "0",cox8str = "0",cox9str = "0",cox10str = "0",cox11str = "0";
	/**
	 * Local file path of each photo slot, "" for an empty slot; onClick counts the non-empty
	 * entries to apply the photo rules.
	 */
	private String[] imageArr = { "", "", "", "", "", "" };
	/**
	 * Name the upload servlet returned for each slot, filled by handler_psucc and sent as the
	 * photos field. A slot stays "" until its upload succeeds, and deleting the slot resets it to
	 * "".
	 */
	private String[] upImageArr = { "", "", "", "", "", "" };
	/**
	 * Draft cache for one xiang and cun pair; every edit is committed right away, so the form can
	 * be refilled the next time it opens.
	 */
	private SharedPreferences hcShare;
	private SharedPreferences.Editor hcEditor;
	/**
	 * upindex is the slot of the next photo to upload, and 6 means every photo is already
	 * uploaded. A failed upload leaves it unchanged, so the next save goes on from the failed
	 * slot. The null, ztm and data handlers set it to 6, so a later save sends only the basic info
	 * with the names already in upImageArr. A new photo moves it back to that photo's slot.
	 */
	private int upindex = 0;

	// 上传失败消息
	private Handler handler_pfail = new Handler() {
		// The Handler is built while the activity is constructed, so it is bound to the main
		// thread and may touch views. Hiding the overlay lets the user press save again.
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(ShangShuiCeCaiTianBaoShuJuActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	// 上传成功
	private Handler handler_psucc = new Handler() {
		// Runs after each successful photo upload. It stores the server name at upindex and then
		// scans forward for the next filled slot. Example with slots 0, 2 and 5 filled: after 0 it
		// moves to 2, after 2 to 5, and after 5 the loop ends with i at 6, so the form is sent
		// next.
		public void handleMessage(Message msg) {
			String upres = (String) msg.obj;
			// uploadImage posts here only when the reply splits into exactly two comma-separated
			// parts, so resarr[1] exists; the second part is kept as the stored name.
			String[] resarr = upres.split(",");
			upImageArr[upindex] = resarr[1];
			int i;
			for (i = upindex + 1; i < imageArr.length; i++) {
				if (!imageArr[i].equals("")) {
					upindex = i;
					break;
				}
			}
			// i equals 6 only when no filled slot follows; otherwise the break has already moved
			// upindex to the next photo.
			if (i == 6) {
				upindex = 6;
				upJiBenXinXi();
			} else
				uploadImage();
		}
	};
	// 后台数据失败
	private Handler handler_null = new Handler() {
		// Reached when the form post returns null or an empty string, or when the reply is not
		// valid JSON or lacks msg.
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 6;
			Toast.makeText(ShangShuiCeCaiTianBaoShuJuActivity.this, "后台错误,未知异常", Toast.LENGTH_SHORT).show();
		}
	};
	// 保存数据失败
	private Handler handler_ztm = new Handler() {
		// Reached when the reply parses as JSON but has no ztm key.
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 6;
			Toast.makeText(ShangShuiCeCaiTianBaoShuJuActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	// 保存数据成功
	private Handler handler_data = new Handler() {
		// Every handler here sets upindex to 6, so a resend after any reply skips the photo upload
		// step, unless a new photo has been taken since.
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 6;
			// msg carries the server's message text, and only the exact string 操作成功! counts as
			// success.
			String datares = (String) msg.obj;
			if (datares.equals("操作成功!")) {
				// Clears the draft so the next record starts empty. sbh is not cleared, so the
				// device number stays filled for the next record of the same village.
				hcEditor.putString("ddh", "");
				hcEditor.putString("yhbh", "");
				hcEditor.putString("cglx", "");
				hcEditor.putString("gcqk", "");
				hcEditor.putString("sfcz", "");
				hcEditor.putString("gcnf", "");
				hcEditor.putString("box1", "");
				hcEditor.putString("box2", "");
				hcEditor.putString("box3", "");
				hcEditor.putString("box4", "");
				hcEditor.putString("box5", "");
				hcEditor.putString("box6", "");
				hcEditor.putString("box7", "");
				hcEditor.putString("box8", "");
				hcEditor.putString("box9", "");
				hcEditor.putString("box10", "");
				hcEditor.putString("box11", "");
				hcEditor.putString("bz", "");
				hcEditor.putString("photos", "");
				hcEditor.commit();
				Toast.makeText(ShangShuiCeCaiTianBaoShuJuActivity.this, datares, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				// Result code 1 tells the caller that a record was saved. Any other reply keeps
				// the form open and shows the message for the longer toast duration.
				setResult(1, intent);
				finish();
			} else
				Toast.makeText(ShangShuiCeCaiTianBaoShuJuActivity.this, datares, Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature only takes effect when it runs before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weixiancesuotianbaoshuju);
		// Restores the pending shot's file name and slot when the activity was recreated while the
		// camera was open, so onActivityResult can still find them.
		if (savedInstanceState != null) {
			photo_name = savedInstanceState.getString("photo_name");
			index = savedInstanceState.getInt("index");
		}
		PublicClass publicClass = new PublicClass();
		fuwuqi_url = publicClass.SSFUWUQI;
		SharedPreferences perPreferences = getSharedPreferences("sscjzhlogin_success", Context.MODE_PRIVATE);
		uid = perPreferences.getString("userid", "");
		Intent intent = getIntent();
		xiang = intent.getStringExtra("xiang");
		cun = intent.getStringExtra("cun");
		code = intent.getStringExtra("code");
		// Each xiang and cun pair gets its own preferences file, so drafts for different villages
		// do not mix.
		hcShare = getSharedPreferences("shangshuicecai" + xiang + "-" + cun, MODE_PRIVATE);
		hcEditor = hcShare.edit();

		blackImage = (ImageView) findViewById(R.id.tianbaoshuju_fanhui);
		blackImage.setOnClickListener(this);
		blackView = findViewById(R.id.blackview);
		proBar = (ProgressBar) findViewById(R.id.probar);
		// 获取设备号、打点号、用户编号（读取缓存，其他直接显示在editText中）
		edit_sbh = (EditText) findViewById(R.id.tianbaoshuju_shebeihao);
		edit_ddh = (EditText) findViewById(R.id.tianbaoshuju_dadinahao);
		edit_yhbh = (EditText) findViewById(R.id.tianbaoshuju_yonghubianhao);
		// 是否常住
		sfczRadiogroup = (RadioGroup) findViewById(R.id.tianbaoshuju_radiogroup3);
		// 厕改年份
		gcnfRadiogroup = (RadioGroup) findViewById(R.id.tianbaoshuju_radiogroup4);
		// 存在问题
		cbox1 = (CheckBox) findViewById(R.id.tianbaoshuju_wt1);
		cbox2 = (CheckBox) findViewById(R.id.tianbaoshuju_wt2);
		cbox3 = (CheckBox) findViewById(R.id.tianbaoshuju_wt3);
		cbox4 = (CheckBox) findViewById(R.id.tianbaoshuju_wt4);
		cbox5 = (CheckBox) findViewById(R.id.tianbaoshuju_wt5);
		cbox6 = (CheckBox) findViewById(R.id.tianbaoshuju_wt6);
		cbox7 = (CheckBox) findViewById(R.id.tianbaoshuju_wt7);
		cbox8 = (CheckBox) findViewById(R.id.tianbaoshuju_wt8);
		cbox9 = (CheckBox) findViewById(R.id.tianbaoshuju_wt9);
		cbox10 = (CheckBox) findViewById(R.id.tianbaoshuju_wt10);
		cbox11 = (CheckBox) findViewById(R.id.tianbaoshuju_wt11);
		// 厕改类型
		cglxRadiogroup = (RadioGroup) findViewById(R.id.tianbaoshuju_radiogroup);

		// 改厕情况
		gcqkRadiogroup = (RadioGroup) findViewById(R.id.tianbaoshuju_radiogroup2);

		cglx_bu1 = (RadioButton) findViewById(R.id.tianbaoshuju_cglx1);
		cglx_bu2 = (RadioButton) findViewById(R.id.tianbaoshuju_cglx2);
		cglx_bu3 = (RadioButton) findViewById(R.id.tianbaoshuju_cglx3);
		cglx_bu4 = (RadioButton) findViewById(R.id.tianbaoshuju_cglx4);
		cglx_bu5 = (RadioButton) findViewById(R.id.tianbaoshuju_cglx5);
		gcqk_bu1 = (RadioButton) findViewById(R.id.tianbaoshuju_qk1);
		gcqk_bu2 = (RadioButton) findViewById(R.id.tianbaoshuju_qk2);
		gcqk_bu3 = (RadioButton) findViewById(R.id.tianbaoshuju_qk3);
		gcqk_bu4 = (RadioButton) findViewById(R.id.tianbaoshuju_qk4);
		gcqk_bu5 = (RadioButton) findViewById(R.id.tianbaoshuju_qk5);
		sfcz_bu1 = (RadioButton) findViewById(R.id.tianbaoshuju_sfcz1);
		sfcz_bu2 = (RadioButton) findViewById(R.id.tianbaoshuju_sfcz2);
		gcnf_bu1 = (RadioButton) findViewById(R.id.tianbaoshuju_nf1);
		gcnf_bu2 = (RadioButton) findViewById(R.id.tianbaoshuju_nf2);
		gcnf_bu3 = (RadioButton) findViewById(R.id.tianbaoshuju_nf3);
		gcnf_bu4 = (RadioButton) findViewById(R.id.tianbaoshuju_nf4);
		gcnf_bu5 = (RadioButton) findViewById(R.id.tianbaoshuju_nf5);

		imageV1 = (ImageView) findViewById(R.id.tianbaoshuju_image1);
		imageV2 = (ImageView) findViewById(R.id.tianbaoshuju_image2);
		imageV3 = (ImageView) findViewById(R.id.tianbaoshuju_image3);
		imageV4 = (ImageView) findViewById(R.id.tianbaoshuju_image4);
		imageV5 = (ImageView) findViewById(R.id.tianbaoshuju_image5);
		imageV6 = (ImageView) findViewById(R.id.tianbaoshuju_image6);
		imageS1 = (ImageView) findViewById(R.id.tianbaoshuju_image1_shan);
		imageS2 = (ImageView) findViewById(R.id.tianbaoshuju_image2_shan);
		imageS3 = (ImageView) findViewById(R.id.tianbaoshuju_image3_shan);
		imageS4 = (ImageView) findViewById(R.id.tianbaoshuju_image4_shan);
		imageS5 = (ImageView) findViewById(R.id.tianbaoshuju_image5_shan);
		imageS6 = (ImageView) findViewById(R.id.tianbaoshuju_image6_shan);

		// 备注
		edit_bz = (EditText) findViewById(R.id.tianbaoshuju_beizhuedit);
		bu_save = (Button) findViewById(R.id.tianbaoshuju_savebutton);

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
		bu_save.setOnClickListener(this);

		// 选中厕改年份
		gcnfRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A checkedId that matches none of the five buttons leaves gcnfbz as it was, and
				// the current value is committed either way.
				switch (checkedId) {
				case R.id.tianbaoshuju_nf1:
					gcnfbz = "2016";
					break;
				case R.id.tianbaoshuju_nf2:
					gcnfbz = "2017";
					break;
				case R.id.tianbaoshuju_nf3:
					gcnfbz = "2018";
					break;
				case R.id.tianbaoshuju_nf4:
					gcnfbz = "2019";
					break;
				case R.id.tianbaoshuju_nf5:
					gcnfbz = "2020";
					break;
				}
				hcEditor.putString("gcnf", gcnfbz);
				hcEditor.commit();
			}
		});
		// 选中厕改类型
		cglxRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// cglxbz takes codes 1 to 5 in button order; the save rules tie codes 3 and 5 to
				// gcqk code 2.
				switch (checkedId) {
				case R.id.tianbaoshuju_cglx1:
					cglxbz = "1";
					break;
				case R.id.tianbaoshuju_cglx2:
					cglxbz = "2";
					break;
				case R.id.tianbaoshuju_cglx3:
					cglxbz = "3";
					break;
				case R.id.tianbaoshuju_cglx4:
					cglxbz = "4";
					break;
				case R.id.tianbaoshuju_cglx5:
					cglxbz = "5";
					break;
				}
				hcEditor.putString("cglx", cglxbz);
				hcEditor.commit();
			}
		});
		sfczRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.tianbaoshuju_sfcz1:
					sfczbz = "1";
					break;
				case R.id.tianbaoshuju_sfcz2:
					sfczbz = "2";
					break;
				}
				hcEditor.putString("sfcz", sfczbz);
				hcEditor.commit();
			}
		});
		// 选中改厕情况
		gcqkRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Two of these codes drive save rules: code 2 limits cglx to 3 or 5, and code 3
				// requires at least four photos.
				switch (checkedId) {
				case R.id.tianbaoshuju_qk1:
					gcqkbz = "1";
					break;
				case R.id.tianbaoshuju_qk2:
					gcqkbz = "2"; // 自改
					break;
				case R.id.tianbaoshuju_qk3:
					gcqkbz = "3"; // 已改
					break;
				case R.id.tianbaoshuju_qk4:
					gcqkbz = "4";
					break;
				case R.id.tianbaoshuju_qk5:
					gcqkbz = "5";
					break;
				}
				hcEditor.putString("gcqk", gcqkbz);
				hcEditor.commit();
			}
		});

		// Each checkbox keeps its flag in memory for the form, and in the cache under box1 to
		// box11 for the draft.
		cbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cox1str = "1";
				} else {
					cox1str = "0";
				}
				hcEditor.putString("box1", cox1str);
				hcEditor.commit();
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
				hcEditor.putString("box2", cox2str);
				hcEditor.commit();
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
				hcEditor.putString("box3", cox3str);
				hcEditor.commit();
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
				hcEditor.putString("box4", cox4str);
				hcEditor.commit();
			}
		});
		cbox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cox5str = "1";
				} else {
					cox5str = "0";
				}
				hcEditor.putString("box5", cox5str);
				hcEditor.commit();
			}
		});
		cbox6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cox6str = "1";
				} else {
					cox6str = "0";
				}
				hcEditor.putString("box6", cox6str);
				hcEditor.commit();
			}
		});
		cbox7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cox7str = "1";
				} else {
					cox7str = "0";
				}
				hcEditor.putString("box7", cox7str);
				hcEditor.commit();
			}
		});
		cbox8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cox8str = "1";
				} else {
					cox8str = "0";
				}
				hcEditor.putString("box8", cox8str);
				hcEditor.commit();
			}
		});
		cbox9.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cox9str = "1";
				} else {
					cox9str = "0";
				}
				hcEditor.putString("box9", cox9str);
				hcEditor.commit();
			}
		});
		cbox10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cox10str = "1";
				} else {
					cox10str = "0";
				}
				hcEditor.putString("box10", cox10str);
				hcEditor.commit();
			}
		});
		cbox11.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cox11str = "1";
				} else {
					cox11str = "0";
				}
				hcEditor.putString("box11", cox11str);
				hcEditor.commit();
			}
		});

		// 输入内容实时存入缓存
		edit_sbh.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reads the view's whole text rather than the Editable argument, and commits on
				// every keystroke so the draft always matches the field.
				hcEditor.putString("sbh", edit_sbh.getText().toString());
				hcEditor.commit();
			}
		});
		edit_ddh.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("ddh", edit_ddh.getText().toString());
				hcEditor.commit();
			}
		});
		edit_yhbh.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("yhbh", edit_yhbh.getText().toString());
				hcEditor.commit();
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
				hcEditor.putString("bz", edit_bz.getText().toString());
				hcEditor.commit();
			}
		});

		// 调用缓存内容
		if (!hcShare.getString("sbh", "").equals(""))
			edit_sbh.setText(hcShare.getString("sbh", ""));
		// The listeners are attached before this restore, so the setText, check and setChecked
		// calls below fire them and write the same values back to the cache.
		if (!hcShare.getString("ddh", "").equals(""))
			edit_ddh.setText(hcShare.getString("ddh", ""));
		if (!hcShare.getString("yhbh", "").equals(""))
			edit_yhbh.setText(hcShare.getString("yhbh", ""));
		if (!hcShare.getString("sfcz", "").equals("")) {
			sfczbz = hcShare.getString("sfcz", "");
			// The listeners above store digit strings, which parseInt accepts. A code with no
			// matching case leaves the group unchecked while sfczbz still holds the code.
			switch (Integer.valueOf(Integer.parseInt(sfczbz))) {
			case 1:
				sfczRadiogroup.check(sfcz_bu1.getId());
				break;
			case 2:
				sfczRadiogroup.check(sfcz_bu2.getId());
				break;
			}
		}
		if (!hcShare.getString("gcnf", "").equals("")) {
			gcnfbz = hcShare.getString("gcnf", "");
			switch (Integer.valueOf(Integer.parseInt(gcnfbz))) {
			case 2016:
				gcnfRadiogroup.check(gcnf_bu1.getId());
				break;
			case 2017:
				gcnfRadiogroup.check(gcnf_bu2.getId());
				break;
			case 2018:
				gcnfRadiogroup.check(gcnf_bu3.getId());
				break;
			case 2019:
				gcnfRadiogroup.check(gcnf_bu4.getId());
				break;
			case 2020:
				gcnfRadiogroup.check(gcnf_bu5.getId());
				break;
			}
		}
		if (!hcShare.getString("cglx", "").equals("")) {
			cglxbz = hcShare.getString("cglx", "");
			switch (Integer.valueOf(Integer.parseInt(cglxbz))) {
			case 1:
				cglxRadiogroup.check(cglx_bu1.getId());
				break;
			case 2:
				cglxRadiogroup.check(cglx_bu2.getId());
				break;
			case 3:
				cglxRadiogroup.check(cglx_bu3.getId());
				break;
			case 4:
				cglxRadiogroup.check(cglx_bu4.getId());
				break;
			case 5:
				cglxRadiogroup.check(cglx_bu5.getId());
				break;
			}
		}
		if (!hcShare.getString("gcqk", "").equals("")) {
			gcqkbz = hcShare.getString("gcqk", "");
			switch (Integer.valueOf(Integer.parseInt(gcqkbz))) {
			case 1:
				gcqkRadiogroup.check(gcqk_bu1.getId());
				break;
			case 2:
				gcqkRadiogroup.check(gcqk_bu2.getId());
				break;
			case 3:
				gcqkRadiogroup.check(gcqk_bu3.getId());
				break;
			case 4:
				gcqkRadiogroup.check(gcqk_bu4.getId());
				break;
			case 5:
				gcqkRadiogroup.check(gcqk_bu5.getId());
				break;

			}
		}
		// Only a cached "1" checks the box; a cached "0" just sets the in-memory flag.
		if (!hcShare.getString("box1", "").equals("")) {
			cox1str = hcShare.getString("box1", "");
			if (cox1str.equals("1"))
				cbox1.setChecked(true);
		}
		if (!hcShare.getString("box2", "").equals("")) {
			cox2str = hcShare.getString("box2", "");
			if (cox2str.equals("1"))
				cbox2.setChecked(true);
		}
		if (!hcShare.getString("box3", "").equals("")) {
			cox3str = hcShare.getString("box3", "");
			if (cox3str.equals("1"))
				cbox3.setChecked(true);
		}
		if (!hcShare.getString("box4", "").equals("")) {
			cox4str = hcShare.getString("box4", "");
			if (cox4str.equals("1"))
				cbox4.setChecked(true);
		}
		if (!hcShare.getString("box5", "").equals("")) {
			cox5str = hcShare.getString("box5", "");
			if (cox5str.equals("1"))
				cbox5.setChecked(true);
		}
		if (!hcShare.getString("box6", "").equals("")) {
			cox6str = hcShare.getString("box6", "");
			if (cox6str.equals("1"))
				cbox6.setChecked(true);
		}
		if (!hcShare.getString("box7", "").equals("")) {
			cox7str = hcShare.getString("box7", "");
			if (cox7str.equals("1"))
				cbox7.setChecked(true);
		}
		if (!hcShare.getString("box8", "").equals("")) {
			cox8str = hcShare.getString("box8", "");
			if (cox8str.equals("1"))
				cbox8.setChecked(true);
		}
		if (!hcShare.getString("box9", "").equals("")) {
			cox9str = hcShare.getString("box9", "");
			if (cox9str.equals("1"))
				cbox9.setChecked(true);
		}
		if (!hcShare.getString("box10", "").equals("")) {
			cox10str = hcShare.getString("box10", "");
			if (cox10str.equals("1"))
				cbox10.setChecked(true);
		}
		if (!hcShare.getString("box11", "").equals("")) {
			cox11str = hcShare.getString("box11", "");
			if (cox11str.equals("1"))
				cbox11.setChecked(true);
		}
		if (!hcShare.getString("bz", "").equals(""))
			edit_bz.setText(hcShare.getString("bz", ""));
		if (!hcShare.getString("photos", "").equals("")) {
			// The photos string holds six entries joined by $, with 0 for an empty slot, e.g.
			// "a.jpg$0$c.jpg$0$0$0". The split pattern must be [$] because a bare $ is a regex end
			// anchor.
			String[] photoarr = hcShare.getString("photos", "").split("[$]");
			for (int i = 0; i < photoarr.length; i++) {
				if (photoarr[i].equals("0")) {
					imageArr[i] = "";
				} else {
					imageArr[i] = photoarr[i];
					switch (i) {
					case 0:
						// compressImageFromFile2 returns null if the file cannot be opened; the
						// view is then left blank while the slot still holds the path.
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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tianbaoshuju_fanhui:
			finish();
			break;
		case R.id.tianbaoshuju_savebutton:
			// The checks run in this order and stop at the first failure, each with its own toast:
			// network, the three text fields and their prefixes, the four radio groups, the
			// pairing of gcqk and cglx, and then the photo count.
			if (!isNetConnected(this)) { // 若没有连接网络，则进行相关操作
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// The empty checks compare length only, so text made of spaces passes.
			if (edit_sbh.getText().toString().length() == 0) {
				Toast.makeText(this, "请输入设备号", Toast.LENGTH_LONG).show();
				return;
			} else if (edit_ddh.getText().toString().length() == 0) {
				Toast.makeText(this, "请输入打点号", Toast.LENGTH_LONG).show();
				return;
			} else if (edit_ddh.getText().toString().indexOf("d") != 0
					&& edit_ddh.getText().toString().indexOf("D") != 0) {
				// Reached unless the dot number begins with d or D: "d15" passes and "15d" fails.
				// upJiBenXinXi later drops that first letter.
				Toast.makeText(this, "输入的打点号不对", Toast.LENGTH_LONG).show();
				return;
			} else if (edit_yhbh.getText().toString().length() == 0) {
				Toast.makeText(this, "请输入用户户编号", Toast.LENGTH_LONG).show();
				return;
			} else if (edit_yhbh.getText().toString().indexOf("h") != 0
					&& edit_yhbh.getText().toString().indexOf("H") != 0) {
				// Same rule for the user number with h or H, e.g. "H7" passes and "7h" fails.
				Toast.makeText(this, "输入的用户编号不对", Toast.LENGTH_LONG).show();
				return;
			} else if (sfczbz.equals("")) {
				Toast.makeText(this, "请选择是否常住", Toast.LENGTH_LONG).show();
				return;
			} else if(gcnfbz.equals("")){
				Toast.makeText(this, "请选择厕改年份",Toast.LENGTH_LONG).show();
				return;
			} else if (gcqkbz.equals("")) {
				Toast.makeText(this, "请选择改厕情况", Toast.LENGTH_LONG).show();
				return;
			} else if (cglxbz.equals("")) {
				Toast.makeText(this, "请选择厕改类型", Toast.LENGTH_LONG).show();
				return;
			// 自改,厕改类型须为水冲式或其他
			} else if (gcqkbz.equals("2") && !cglxbz.equals("3") && !cglxbz.equals("5")) {
				Toast.makeText(this, "自改,厕改类型请选水冲式或其他", Toast.LENGTH_LONG).show();
				return;
			} else if (!gcqkbz.equals("2") && (cglxbz.equals("3") || cglxbz.equals("5"))) {
				// The reverse rule: any gcqk other than 2 rejects cglx 3 and 5, which leaves 1, 2
				// or 4.
				Toast.makeText(this, "非自改,厕改类型请选双翁、三格型或三联通式", Toast.LENGTH_LONG).show();
				return;
			}
			// 校验照片
			int imgsize = 0;
			// Counts filled slots wherever they sit. Example: slots 0, 1 and 4 filled give 3,
			// which is enough for any gcqk except 3.
			for (int i = 0; i < imageArr.length; i++) {
				if (!imageArr[i].equals("")) {
					imgsize++;
				}
			}
			// 已改,至少4张
			if (gcqkbz.equals("3")) {
				if (imgsize < 4) {
					Toast.makeText(this, "已改,至少4张照片", Toast.LENGTH_LONG).show();
					return;
				}
				// 其他情况至少两张
			} else if (imgsize < 2) {
				Toast.makeText(this, "自改和未入户,至少2张照片", Toast.LENGTH_LONG).show();
				return;
			}
			// 显示背景和进度条
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			// The search starts at upindex rather than 0, so slots already uploaded are skipped on
			// a resend. Example: upindex 2 with slots 0 to 3 filled starts the chain at slot 2.
			// With upindex at 6 the search ends at 6 at once, and the form goes out with the
			// stored names.
			int firstIndex = upindex;
			for (; firstIndex < imageArr.length; firstIndex++) {
				if (!imageArr[firstIndex].equals("")) {
					upindex = firstIndex;
					break;
				}
			}
			// 无图片，直接上传基本信息
			if (firstIndex == 6) {
				upJiBenXinXi();
			} else if (this.upindex == 6) {
				upJiBenXinXi();
			}
			// 有图片需要上传
			else
				uploadImage();
			break;
		// Each slot records its index before the camera opens, because the result arrives later in
		// onActivityResult.
		case R.id.tianbaoshuju_image1:
			index = 0;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image2:
			index = 1;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image3:
			index = 2;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image4:
			index = 3;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image5:
			index = 4;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image6:
			index = 5;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image1_shan:
			// Clearing a slot removes it from the cache at once, and its server name is dropped
			// from upImageArr.
			imageArr[0] = "";
			upImageArr[0] = "";
			imageV1.setImageBitmap(null); // 释放图片
			System.gc(); // 释放资源
			imageV1.setImageResource(R.drawable.tupianjia3);
			imageS1.setVisibility(View.GONE);
			// Rebuilds the cached photos string in the same six-entry $ format that onCreate
			// splits. upindex is left as it was.
			String photos1 = "";
			for (int i = 0; i < imageArr.length; i++) {
				if (i == 0) {
					if (imageArr[i].equals("")) {
						photos1 = "0";
					} else
						photos1 = imageArr[i];
				} else {
					if (imageArr[i].equals(""))
						photos1 += "$0";
					else
						photos1 += "$" + imageArr[i];
				}
			}
			hcEditor.putString("photos", photos1);
			hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image2_shan:
			imageArr[1] = "";
			upImageArr[1] = "";
			imageV2.setImageBitmap(null); // 释放图片
			System.gc(); // 释放资源
			imageV2.setImageResource(R.drawable.tupianjia3);
			imageS2.setVisibility(View.GONE);
			String photos2 = "";
			for (int i = 0; i < imageArr.length; i++) {
				if (i == 0) {
					if (imageArr[i].equals("")) {
						photos2 = "0";
					} else
						photos2 = imageArr[i];
				} else {
					if (imageArr[i].equals(""))
						photos2 += "$0";
					else
						photos2 += "$" + imageArr[i];
				}
			}
			hcEditor.putString("photos", photos2);
			hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image3_shan:
			imageArr[2] = "";
			upImageArr[2] = "";
			imageV3.setImageBitmap(null); // 释放图片
			System.gc(); // 释放资源
			imageV3.setImageResource(R.drawable.tupianjia3);
			imageS3.setVisibility(View.GONE);
			String photos3 = "";
			for (int i = 0; i < imageArr.length; i++) {
				if (i == 0) {
					if (imageArr[i].equals("")) {
						photos3 = "0";
					} else
						photos3 = imageArr[i];
				} else {
					if (imageArr[i].equals(""))
						photos3 += "$0";
					else
						photos3 += "$" + imageArr[i];
				}
			}
			hcEditor.putString("photos", photos3);
			hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image4_shan:
			imageArr[3] = "";
			upImageArr[3] = "";
			imageV4.setImageBitmap(null); // 释放图片
			System.gc(); // 释放资源
			imageV4.setImageResource(R.drawable.tupianjia3);
			imageS4.setVisibility(View.GONE);
			String photos4 = "";
			for (int i = 0; i < imageArr.length; i++) {
				if (i == 0) {
					if (imageArr[i].equals("")) {
						photos4 = "0";
					} else
						photos4 = imageArr[i];
				} else {
					if (imageArr[i].equals(""))
						photos4 += "$0";
					else
						photos4 += "$" + imageArr[i];
				}
			}
			hcEditor.putString("photos", photos4);
			hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image5_shan:
			imageArr[4] = "";
			upImageArr[4] = "";
			imageV5.setImageBitmap(null); // 释放图片
			System.gc(); // 释放资源
			imageV5.setImageResource(R.drawable.tupianjia3);
			imageS5.setVisibility(View.GONE);
			String photos5 = "";
			for (int i = 0; i < imageArr.length; i++) {
				if (i == 0) {
					if (imageArr[i].equals("")) {
						photos5 = "0";
					} else
						photos5 = imageArr[i];
				} else {
					if (imageArr[i].equals(""))
						photos5 += "$0";
					else
						photos5 += "$" + imageArr[i];
				}
			}
			hcEditor.putString("photos", photos5);
			hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image6_shan:
			imageArr[5] = "";
			upImageArr[5] = "";
			imageV6.setImageBitmap(null); // 释放图片
			System.gc(); // 释放资源
			imageV6.setImageResource(R.drawable.tupianjia3);
			imageS6.setVisibility(View.GONE);
			String photos6 = "";
			for (int i = 0; i < imageArr.length; i++) {
				if (i == 0) {
					if (imageArr[i].equals("")) {
						photos6 = "0";
					} else
						photos6 = imageArr[i];
				} else {
					if (imageArr[i].equals(""))
						photos6 += "$0";
					else
						photos6 += "$" + imageArr[i];
				}
			}
			hcEditor.putString("photos", photos6);
			hcEditor.commit();
			break;
		}
	}

	/**
	 * Opens the camera with an output file under camera_path, named MT plus the time as
	 * yyyyMMddHHmmss plus .jpg. onActivityResult handles any OK result without checking request
	 * code 102.
	 */
	private void paizhaofun() {
		// 启动系统相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File path = new File(camera_path);
		// mkdirs also creates any missing parent directories.
		if (!path.exists())
			path.mkdirs();
		photo_name = "MT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()))
				+ ".jpg";
		File file = new File(path, photo_name);
		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		// The camera writes to the given file, so onActivityResult reads the photo from disk
		// rather than from the returned Intent.
		startActivityForResult(intent, 102);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photo_name", photo_name);
		outState.putInt("index", index);
	}

	/**
	 * Turns a camera result into the slot's photo: it decodes a downscaled copy, rewrites the file
	 * as a quality-70 JPEG, shows it, records the path and updates the draft. A result other than
	 * OK, such as a cancelled shot, changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 处理返回照片数据
		if (resultCode == RESULT_OK) {
			// The photo sits on external storage, so nothing is read unless that storage is
			// mounted.
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				// photo_name is the file paizhaofun asked the camera to write. A null bitmap means
				// the file could not be opened or decoded.
				Bitmap bitmap = compressImageFromFile(camera_path + "/" + photo_name);// 获得返回照片
				if (bitmap == null) {
					Toast.makeText(this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
					return;
				}
				// A mutable RGB_565 copy is kept for display and saving, so the decoded original
				// can be recycled at once.
				Bitmap btp = bitmap.copy(Bitmap.Config.RGB_565, true);
				if (!bitmap.isRecycled()) {
					bitmap.recycle(); // 回收图片所占的内存
					System.gc(); // 提醒系统及时回收
				}
				// 生成照片文件
				File file = new File(camera_path);
				if (!file.exists())
					file.mkdir();
				// Overwrites the camera's full-size file with the smaller image, so the stored
				// path, and the file uploaded later, hold the compressed version. A write error is
				// only logged, and the slot is still filled.
				File file2 = new File(file, photo_name);
				try {
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file2));
					btp.compress(Bitmap.CompressFormat.JPEG, 70, bos);
					// close() flushes first and closes the file even when that flush fails.
					bos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				imageArr[index] = camera_path + "/" + photo_name;
				// Pulls the upload cursor back so the next save uploads again from this slot
				// onward. Example: with upindex at 6, a new photo in slot 3 sets upindex to 3, and
				// the next save uploads each filled slot from 3 to 5 before sending the form.
				if (index < upindex)
					upindex = index;
				switch (index) {
				case 0:
					imageV1.setImageBitmap(null);
					imageV1.setImageBitmap(btp);
					imageS1.setVisibility(View.VISIBLE);
					break;
				case 1:
					imageV2.setImageBitmap(null);
					imageV2.setImageBitmap(btp);
					imageS2.setVisibility(View.VISIBLE);
					break;
				case 2:
					imageV3.setImageBitmap(null);
					imageV3.setImageBitmap(btp);
					imageS3.setVisibility(View.VISIBLE);
					break;
				case 3:
					imageV4.setImageBitmap(null);
					imageV4.setImageBitmap(btp);
					imageS4.setVisibility(View.VISIBLE);
					break;
				case 4:
					imageV5.setImageBitmap(null);
					imageV5.setImageBitmap(btp);
					imageS5.setVisibility(View.VISIBLE);
					break;
				case 5:
					imageV6.setImageBitmap(null);
					imageV6.setImageBitmap(btp);
					imageS6.setVisibility(View.VISIBLE);
					break;
				}
				System.gc();
				MyLog.e("tag", "照片的路径:" + imageArr[index]);
				// 存储到缓存
				String photos = "";
				// Same six-entry $ format as the delete handlers and the restore in onCreate.
				for (int i = 0; i < imageArr.length; i++) {
					if (i == 0) {
						if (imageArr[i].equals("")) {
							photos = "0";
						} else
							photos = imageArr[i];
					} else {
						if (imageArr[i].equals(""))
							photos += "$0";
						else
							photos += "$" + imageArr[i];
					}
				}
				hcEditor.putString("photos", photos);
				hcEditor.commit();

				if (!bitmap.isRecycled()) {
					bitmap.recycle();
					System.gc();
				}
			} else {
				// When storage is not mounted, the photo
				// is not stored and the slot keeps its old value.
				Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
			}
		}
	} 

	// 上传图片
	private void uploadImage() {
		// Uploads the file in slot upindex on a new thread and reports back through a handler. A
		// failure is either the text 重新上传 or a reply that does not split into exactly two
		// comma-separated parts; a reply such as "x,y" goes on whole to handler_psucc.
		new Thread(new Runnable() {
			public void run() {
				String urli = fuwuqi_url + "FileUploadServlet";
				// upindex is read when the thread runs; onClick or handler_psucc set it just
				// before starting this thread.
				String filepath = imageArr[upindex];
				File sendFile = new File(filepath);
				String res = UploadImageUtil.uploadFile(sendFile, urli);
				MyLog.e("tag", "res:" + res);
				// 上传失败
				if (res.equals("重新上传")) {
					handler_pfail.sendEmptyMessage(2);
				} else {
					String[] temstrs = res.split(",");
					if (temstrs.length != 2) {
						handler_pfail.sendEmptyMessage(2);
					}
					// 上传成功
					else {
						Message msg = new Message();
						msg.obj = res;
						handler_psucc.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	// 上传基本信息
	private void upJiBenXinXi() {
		// Posts the form on a new thread and routes the reply. A null or empty reply goes to
		// handler_null, JSON without ztm goes to handler_ztm, and JSON with ztm goes to
		// handler_data with its msg. Unparsable JSON, or a missing msg, ends in handler_null.
		new Thread(new Runnable() {
			public void run() {
				String url = fuwuqi_url + upload_url;
				String upphotos = "";
				// Server names go out in the same six-entry format as the cache; e.g. if only
				// slots 0 and 1 were uploaded, the value is "n0$n1$0$0$0$0".
				for (int i = 0; i < upImageArr.length; i++) {
					if (i == 0) {
						if (upImageArr[i].equals("")) {
							upphotos = "0";
						} else
							upphotos = upImageArr[i];
					} else {
						if (upImageArr[i].equals(""))
							upphotos += "$0";
						else
							upphotos += "$" + upImageArr[i];
					}
				}
				List<NameValuePair> xinxi = new ArrayList<NameValuePair>();
				xinxi.add(new BasicNameValuePair("m", "save"));
				xinxi.add(new BasicNameValuePair("xian", "商水"));
				xinxi.add(new BasicNameValuePair("xiang", xiang));
				xinxi.add(new BasicNameValuePair("cun", cun));
				xinxi.add(new BasicNameValuePair("area_code", code));
				xinxi.add(new BasicNameValuePair("imei", edit_sbh.getText().toString()));
				// substring(1) drops the d or D prefix that onClick required, so "d15" is sent as
				// "15". The next line does the same for the h or H user number.
				xinxi.add(new BasicNameValuePair("dot", edit_ddh.getText().toString().substring(1)));
				xinxi.add(new BasicNameValuePair("user_id", edit_yhbh.getText().toString().substring(1)));
				xinxi.add(new BasicNameValuePair("is_permanent", sfczbz));
				xinxi.add(new BasicNameValuePair("gzsj", gcnfbz));
				xinxi.add(new BasicNameValuePair("cs_type", cglxbz));
				xinxi.add(new BasicNameValuePair("cs_case", gcqkbz));
				// Eleven flags in checkbox order; e.g. boxes 2 and 5 checked give
				// 0$1$0$0$1$0$0$0$0$0$0.
				xinxi.add(new BasicNameValuePair("existing_problem",
						cox1str + "$" + cox2str + "$" + cox3str + "$" + cox4str + "$" + cox5str + "$" + cox6str + "$"
								+ cox7str + "$" + cox8str + "$" + cox9str + "$" + cox10str + "$" + cox11str));
				xinxi.add(new BasicNameValuePair("photos", upphotos));
				xinxi.add(new BasicNameValuePair("remark", edit_bz.getText().toString()));
				xinxi.add(new BasicNameValuePair("id", 0 + ""));
				xinxi.add(new BasicNameValuePair("u", uid));
				HttpPostRequest httppost = new HttpPostRequest(ShangShuiCeCaiTianBaoShuJuActivity.this);
				String result = httppost.httpPostRequest(url, xinxi);
				MyLog.e("tag", "结果:" + result);
				if (result == null || result.length() == 0) {
					handler_null.sendEmptyMessage(0);
				} else {
					try {
						JSONObject obj = new JSONObject(result);
						// Only the presence of ztm is checked, not its value. getString throws if
						// msg is absent, and the catch below handles that.
						if (obj.has("ztm")) {
							String strdata = obj.getString("msg");
							Message msg = new Message();
							msg.obj = strdata;
							handler_data.sendMessage(msg);
						} else {
							handler_ztm.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_null.sendEmptyMessage(0);
					}
				}
			}
		}).start();
	}

	// 根据图片路径压缩成bitmap
	private Bitmap compressImageFromFile(String srcPath) {
		// Decodes a photo shrunk by a whole-number sample factor taken from its size, in two
		// passes.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		// With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
		// outHeight.
		BitmapFactory.decodeFile(srcPath, newOpts);

		// 竖图按640x480、横图按480x640计算缩放比
		int be;
		int beWidth;
		// The divisions are on ints. Example: a 2448 by 3264 portrait gives be 3264/640 = 5 and
		// beWidth 2448/480 = 5, so the factor is 5. A 4000 by 3000 landscape gives 3000/480 = 6
		// and 4000/640 = 6.
		if (newOpts.outHeight > newOpts.outWidth) {
			be = (int) Math.ceil(newOpts.outHeight / 640);
			beWidth = (int) Math.ceil(newOpts.outWidth / 480);
		} else {
			be = (int) Math.ceil(newOpts.outHeight / 480);
			beWidth = (int) Math.ceil(newOpts.outWidth / 640);
		}
		// 比较横向纵向的缩放比率，用较小的一方
		if (be >= beWidth) {
			be = beWidth;
		}

		MyLog.e("tag", "压缩比率:" + be);

		// A ratio of 0 comes out when the picture is below 640 or 480 on a side, for example
		// 400/480 = 0. The picture is then decoded at full size.
		if (be > 0) {
			newOpts.inSampleSize = be;
		} else {
			newOpts.inSampleSize = 1;
		}

		// RGB_565 uses two bytes per pixel, half of ARGB_8888, and has no alpha channel.
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		newOpts.inPurgeable = true;
		newOpts.inInputShareable = true;
		// Must be reset to false, or the second decode would again return only the bounds.
		newOpts.inJustDecodeBounds = false;
		try {
			FileInputStream in = new FileInputStream(srcPath);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, newOpts);
			in.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when the file cannot be opened; onActivityResult then tells the user to take the
		// photo again.
		return null;
	}

	// 根据图片路径压缩成bitmap
	private Bitmap compressImageFromFile2(String srcPath) {
		// Used only when onCreate restores cached slots. It halves each side with a fixed sample
		// of 2 instead of measuring the file first, and returns null if the file cannot be opened.
		Bitmap bitmap = null;
		try {
			FileInputStream in = new FileInputStream(srcPath);
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inSampleSize = 2;
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			newOpts.inPurgeable = true;
			newOpts.inInputShareable = true;
			bitmap = BitmapFactory.decodeStream(in, null, newOpts);
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// 判断网络是否可用
	public boolean isNetConnected(Context context) {
		// False for a null context or when there is no active network; otherwise true only when
		// the active network reports both connected and available.
		boolean isNetConnected = false;
		if (context != null) {
			// 获取系统的连接服务
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获取网络的状态信息
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				isNetConnected = networkInfo.isAvailable();
			}
		}
		return isNetConnected;
	}
}
