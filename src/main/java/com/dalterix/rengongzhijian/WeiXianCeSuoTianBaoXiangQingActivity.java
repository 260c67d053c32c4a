/*
 * Edits one sanitation record, picked by the intent's xiang, cun and id extras. It first loads the
 * stored record from the server, then fills a form: three text fields, four single-choice groups,
 * eleven check boxes, a remark and six photo slots. Each edit is committed to a per-record
 * SharedPreferences draft, and when the form is filled a non-empty draft value beats the server
 * value. Saving validates the form, uploads new local photos one at a time through uploadImage and
 * handler_psucc, and then posts the whole record in upJiBenXinXi. Network calls run on plain
 * threads and report back through Handlers on the main thread; the state they share is upindex,
 * upimageindex, imageArr, upImageArr and ytbList.
 */
package com.dalterix.rengongzhijian;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick serves as the single click listener for the back icon, the save button and all twelve
 * photo and delete views, and tells them apart by view id.
 */
public class WeiXianCeSuoTianBaoXiangQingActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Back icon; tapping it just finishes, since every edit is already in the draft.
	 */
	private ImageView blackImage;
	/**
	 * Dim overlay and spinner that block the form while a query or save runs. Every handler that
	 * ends a query or save chain hides them. The photo-download handlers never touch them.
	 */
	private View blackView;
	private ProgressBar proBar;
	//设备号,打点号,用户编号
	private EditText edit_sbh,edit_ddh,edit_yhbh;
	/**
	 * Single-choice groups whose current codes live in cglxbz, gcqkbz, sfczbz and gcnfbz.
	 */
	private RadioGroup cglxRadiogroup,gcqkRadiogroup,sfczRadiogroup,gcnfRadiogroup;
	//问题列表
	private CheckBox cbox1,cbox2,cbox3,cbox4,cbox5,cbox6,cbox7,cbox8,cbox9,cbox10,cbox11;
	/**
	 * Kept so handler_hqsuc can check a button by id from a stored code. In the first three groups
	 * a button's code is its one-based position in the group. The year group uses year strings
	 * instead.
	 */
	private RadioButton cglx_bu1,cglx_bu2,cglx_bu3,cglx_bu4,cglx_bu5,gcqk_bu1,gcqk_bu2,gcqk_bu3,gcqk_bu4,gcqk_bu5,
						sfcz_bu1,sfcz_bu2,gcnf_bu1,gcnf_bu2,gcnf_bu3,gcnf_bu4,gcnf_bu5;
	//图片			去掉图片
	private ImageView imageV1,imageV2,imageV3,imageV4,imageV5,imageV6,imageS1,imageS2,imageS3,imageS4,imageS5,imageS6;
	//备注
	private EditText edit_bz;
	//保存
	private Button bu_save;
	
	/**
	 * Editor for hcShare. Every listener commits right after putting a value, so the draft
	 * survives the activity being closed or killed.
	 */
	private Editor hcEditor;
	private SharedPreferences hcShare;
	
	/**
	 * From the launching intent, except uid, which comes from the login preferences. All five go
	 * into both the query and the save request, and xiang, cun and cid also name the draft file.
	 */
	private String xiang,cun,code,cid,uid;
	
	
	/**
	 * gd_fuwuqi is the scheme-and-host part of fuwuqi_url, used for photo downloads. camera_path
	 * is the folder for captures. photo_name is the file name of the capture in progress.
	 */
	private String gd_fuwuqi,fuwuqi_url,camera_path,photo_name;
	/**
	 * Choice codes stay "" until a button is chosen, and onClick refuses to save while any is "".
	 * Box flags are "1" or "0" and are sent joined in box order.
	 */
	private String cglxbz="",gcqkbz="",sfczbz="",gcnfbz="",cox1str="0",cox2str="0",cox3str="0",
					cox4str="0",cox5str="0",cox6str="0",cox7str="0",cox8str="0",cox9str="0",cox10str="0",cox11str="0";
	/**
	 * index is the photo slot the camera result goes to. upimageindex is the slot being
	 * downloaded. upindex, from 0 to 6, is the next upload slot, where 6 means no upload is
	 * pending.
	 */
	private int index,upimageindex,upindex=0;
	private String[] imageArr={"","","","","",""};//照片本地路径
	private String[] upImageArr={"","","","","",""};//向服务器上传照片,获取到的值
	
	/**
	 * Holds the loaded record in a fixed order that handler_hqsuc reads by index: device, point,
	 * user, type, case, problem flags, remark, resident code, then year or "".
	 */
	private List<String> ytbList;
	/**
	 * Only read by the year listener. It is false from the start and only ever set to false, so
	 * that listener never skips a change.
	 */
	private boolean isRGCheckGcnf = false;
	
	private PublicClass publicC;
	/**
	 * One endpoint for both the save request (m=save) and the record query (m=findInfo).
	 */
	private String upload_url="wxCgXinxi.do";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weixiancesuotianbaoshuju);
		// Restores the pending capture's name and slot when the activity is recreated while the
		// camera app is open, so onActivityResult can find the file and the slot.
		if (savedInstanceState != null) {
			photo_name = savedInstanceState.getString("photo_name");
			index = savedInstanceState.getInt("index");
		}
		
		//获取到服务器的地址
		publicC = new PublicClass();
		fuwuqi_url = publicC.TDFUWUQI;
		camera_path=Environment.getExternalStorageDirectory()+"/zj_image";
		String[] str = fuwuqi_url.split("//");
		String[] str_0 = str[1].split("/");
		gd_fuwuqi = str[0]+"//"+str_0[0]+"/";
		
		// An empty uid is still sent as parameter u if no login value was saved.
		uid = getSharedPreferences("rgzjzhlogin_success", MODE_PRIVATE).getString("userid", "");
		
		Intent fanhuiZJintent = getIntent();
		xiang = fanhuiZJintent.getStringExtra("xiang");
		cun = fanhuiZJintent.getStringExtra("cun");
		code = fanhuiZJintent.getStringExtra("code");
		cid = fanhuiZJintent.getStringExtra("id");
		
		// Each record gets its own draft file, so drafts for different ids never mix.
		hcShare = getSharedPreferences("weixiancesuo"+xiang+"-"+cun+"-"+cid, MODE_PRIVATE);
		hcEditor = hcShare.edit();
		// Draft photos go into imageArr at once; their thumbnails follow after the server photos.
		// So a photo taken before that, or after the query fails, keeps them in the draft.
		if (!hcShare.getString("photos", "").equals("")) {
			// Draft photos are six slots joined by '$', with "0" marking an empty slot. For
			// example, "0$pathA$0$0$0$0" puts pathA in slot 1 and leaves the rest "".
			String[] photostrArr = hcShare.getString("photos", "").split("[$]");
			for (int j = 0; j < photostrArr.length; j++) {
				if (!photostrArr[j].equals("0")) {
					imageArr[j] = photostrArr[j];
				}
			}
		}
		
		blackImage = (ImageView) findViewById(R.id.tianbaoshuju_fanhui);
		blackImage.setOnClickListener(this);
		blackView = findViewById(R.id.blackview);
		proBar = (ProgressBar) findViewById(R.id.probar);
		//设备号,打点号,用户编号
		edit_sbh = (EditText) findViewById(R.id.tianbaoshuju_shebeihao);
		edit_ddh = (EditText) findViewById(R.id.tianbaoshuju_dadinahao);
		edit_yhbh = (EditText) findViewById(R.id.tianbaoshuju_yonghubianhao);
		//单选框
		cglxRadiogroup = (RadioGroup) findViewById(R.id.tianbaoshuju_radiogroup);
		gcqkRadiogroup = (RadioGroup) findViewById(R.id.tianbaoshuju_radiogroup2);
		sfczRadiogroup = (RadioGroup) findViewById(R.id.tianbaoshuju_radiogroup3);
		gcnfRadiogroup = (RadioGroup) findViewById(R.id.tianbaoshuju_radiogroup4);
		//多选框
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
		//单选按钮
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
		//图片以及图片去掉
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
		//备注
		edit_bz = (EditText) findViewById(R.id.tianbaoshuju_beizhuedit);
		//保存
		bu_save = (Button) findViewById(R.id.tianbaoshuju_savebutton);
		//设置监听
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
		//-------------------------------------------------------监听事件
		
		gcnfRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Every change is ignored while isRGCheckGcnf is true. It starts false, so a tap
				// here always updates gcnfbz and the "gcnf" draft key.
				if (isRGCheckGcnf)
					return;
				switch (arg1) {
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
				default:
					break;
				}
				hcEditor.putString("gcnf", gcnfbz);
				hcEditor.commit();
			}
		});
		
		// Maps the five type buttons to codes "1" to "5". onClick checks this code against the
		// case code.
		cglxRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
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
				default:
					break;
				}
				hcEditor.putString("cglx", cglxbz);
				hcEditor.commit();
			}
		});
		
		// Codes "1" and "2"; a code of "" blocks saving.
		sfczRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.tianbaoshuju_sfcz1:
					sfczbz = "1";
					break;
				case R.id.tianbaoshuju_sfcz2:
					sfczbz = "2";
					break;
				default:
					break;
				}
				hcEditor.putString("sfcz", sfczbz);
				hcEditor.commit();
			}
		});
		
		// Case code "2" is the one onClick pairs only with type codes "3" or "5".
		gcqkRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.tianbaoshuju_qk1:
					gcqkbz = "1";
					break;
				case R.id.tianbaoshuju_qk2:
					gcqkbz = "2";
					break;
				case R.id.tianbaoshuju_qk3:
					gcqkbz = "3";
					break;
				case R.id.tianbaoshuju_qk4:
					gcqkbz = "4";
					break;
				case R.id.tianbaoshuju_qk5:
					gcqkbz = "5";
					break;
				default:
					break;
				}
				hcEditor.putString("gcqk", gcqkbz);
				hcEditor.commit();
			}
		});
		//设置监听
		
		cbox1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					cox1str = "1";
				} else {
					cox1str = "0";
				}
				hcEditor.putString("box1", cox1str);
				hcEditor.commit();
			}
		});
		
		cbox2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					cox2str = "1";
				} else {
					cox2str = "0";
				}
				hcEditor.putString("box2", cox2str);
				hcEditor.commit();
			}
		});
		
		cbox3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					cox3str = "1";
				} else {
					cox3str = "0";
				}
				hcEditor.putString("box3", cox3str);
				hcEditor.commit();
			}
		});
		
		cbox4.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					cox4str = "1";
				} else {
					cox4str = "0";
				}
				hcEditor.putString("box4", cox4str);
				hcEditor.commit();
			}
		});
		
		cbox5.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					cox5str = "1";
				} else {
					cox5str = "0";
				}
				hcEditor.putString("box5", cox5str);
				hcEditor.commit();
			}
		});
		
		cbox6.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					cox6str = "1";
				} else {
					cox6str = "0";
				}
				hcEditor.putString("box6", cox6str);
				hcEditor.commit();
			}
		});
		
		cbox7.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					cox7str = "1";
				} else {
					cox7str = "0";
				}
				hcEditor.putString("box7", cox7str);
				hcEditor.commit();
			}
		});
		
		cbox8.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					cox8str = "1";
				} else {
					cox8str = "0";
				}
				hcEditor.putString("box8", cox8str);
				hcEditor.commit();
			}
		});
		
		cbox9.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					cox9str = "1";
				} else {
					cox9str = "0";
				}
				hcEditor.putString("box9", cox9str);
				hcEditor.commit();
			}
		});
		
		cbox10.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					cox10str = "1";
				} else {
					cox10str = "0";
				}
				hcEditor.putString("box10", cox10str);
				hcEditor.commit();
			}
		});
		
		cbox11.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					cox11str = "1";
				} else {
					cox11str = "0";
				}
				hcEditor.putString("box11", cox11str);
				hcEditor.commit();
			}
		});
		
		//输入框监听
		
		edit_sbh.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void afterTextChanged(Editable s) {
				hcEditor.putString("sbh", edit_sbh.getText().toString());
				hcEditor.commit();
			}
		});
		
		edit_ddh.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void afterTextChanged(Editable s) {
				hcEditor.putString("ddh", edit_ddh.getText().toString());
				hcEditor.commit();
			}
		});
		
		edit_yhbh.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void afterTextChanged(Editable s) {
				hcEditor.putString("yhbh", edit_yhbh.getText().toString());
				hcEditor.commit();
			}
		});
		
		edit_bz.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void afterTextChanged(Editable s) {
				hcEditor.putString("bz", edit_bz.getText().toString());
				hcEditor.commit();
			}
		});
	
		// Created before the query thread starts, because that thread appends to it.
		ytbList = new ArrayList<String>();
		// The overlay stays visible until a query handler hides it. Without a network it is
		// hidden again at once.
		blackView.setVisibility(View.VISIBLE);
		proBar.setVisibility(View.VISIBLE);
		// Without a network there is no query, so the form stays empty and only the draft photo
		// paths in imageArr are set, with no thumbnails.
		if (!isNetConnected(this)){
			Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		} else {
			httpYTBData();
		}
	}
	
	@Override
	public void onClick(View v) {
		// For save, the checks run in order and stop at the first failure with a toast. No request
		// is sent until all of them pass.
		switch (v.getId()) {
		case R.id.tianbaoshuju_fanhui:
			finish();
			break;
		case R.id.tianbaoshuju_savebutton:
			//判断是否有网
			if (!isNetConnected(WeiXianCeSuoTianBaoXiangQingActivity.this)) {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			//判断输入的内容是否正确
			if (edit_sbh.getText().toString().length() == 0) {
				Toast.makeText(this, "请输入设备号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_ddh.getText().toString().length() == 0) {
				Toast.makeText(this, "请输入打点号", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// The point number must start with "d": "d12" passes, while "12" or "x12" fails.
				// upJiBenXinXi later strips that first character.
				if (edit_ddh.getText().toString().indexOf("d") != 0) {
					Toast.makeText(this, "输入的打点号不对", Toast.LENGTH_LONG).show();
					return;
				}
			}
			if (edit_yhbh.getText().toString().length() == 0) {
				Toast.makeText(this, "请输入用户户编号", Toast.LENGTH_SHORT).show();
				return;
			} else {
				// Same rule with the prefix "h", which upJiBenXinXi also strips before sending.
				if (edit_yhbh.getText().toString().indexOf("h") != 0) {
					Toast.makeText(this, "输入的用户编号不对", Toast.LENGTH_LONG).show();
					return;
				}
			}
			if (sfczbz.equals("")) {
				Toast.makeText(this, "请选择是否常住", Toast.LENGTH_LONG).show();
				return;
			}
			if (gcnfbz.equals("")) {
				Toast.makeText(this, "请选择厕改年份", Toast.LENGTH_LONG).show();
				return;
			}
			if (gcqkbz.equals("")) {
				Toast.makeText(this, "请选择改厕情况", Toast.LENGTH_LONG).show();
				return;
			}
			if (cglxbz.equals("")) {
				Toast.makeText(this, "请选择厕改类型", Toast.LENGTH_LONG).show();
				return;
			}
			// Pairing rule between case and type codes. Case "2" needs type "3" or "5", and any
			// other case forbids them; for example, case "1" with type "3" is rejected.
			if (gcqkbz.equals("2")) {
				if (cglxbz.equals("3") || cglxbz.equals("5")) {
				} else {
					Toast.makeText(this, "自改,厕改类型请选水冲式或其他", Toast.LENGTH_LONG).show();
					return;
				}
			} else {
				if (cglxbz.equals("3") || cglxbz.equals("5")) {
					Toast.makeText(this, "非自改,厕改类型请选双翁、三格型或三联通式", Toast.LENGTH_LONG).show();
					return;
				}
			}
			//判断上传照片的请求
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			// upindex is where the photo scan resumes. After a failed upload it still points at
			// the failed slot, so pressing save again retries from there. It is set to 6 once the
			// record request has run, which makes this scan go straight to upJiBenXinXi. A photo
			// taken since moves it back to that photo's slot.
			int i = upindex;
			for (; i < imageArr.length; i++) {
				if (!imageArr[i].equals("")) {
					upindex = i;
					break;
				}
			}
			// No local photo from upindex on, so the record is sent with upImageArr as it stands.
			if(i == 6){
				//不上传照片,直接保存基本字段
				upJiBenXinXi();
			} else {
				if (upindex == 6) {
					//不上传照片,直接保存基本字段
					upJiBenXinXi();
				} else {
					//上传照片
					uploadImage();
				}
			}
			break;
			
		// index must be set before the camera starts, because onActivityResult files the new photo
		// under it.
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
		// Clears both the local path and the server name, so the slot is neither uploaded nor sent
		// and goes out as "0". Then the draft photo string is rebuilt from all six slots.
		case R.id.tianbaoshuju_image1_shan:
			imageArr[0] = "";
			upImageArr[0] = "";
			imageV1.setImageBitmap(null);
			System.gc();
			imageV1.setImageResource(R.drawable.tupianjia3);
			imageS1.setVisibility(View.GONE);
			// For example, imageArr {"", "pathA", "", "", "", "pathF"} gives
			// "0$pathA$0$0$0$pathF".
			String str1 = "";
			for (int j = 0; j < imageArr.length; j++) {
				if (j == 0) {
					if (imageArr[j].equals("")) {
						str1 = "0";
					} else {
						str1 = imageArr[j];
					}
				} else {
					if (imageArr[j].equals("")) {
						str1 += "$0";
					} else {
						str1 = str1+"$"+imageArr[j];
					}
				}
			}
			hcEditor.putString("photos", str1);//照片
			hcEditor.commit();
			break;
		// This and the next four cases repeat the slot-0 steps for slots 1 to 5, each with its own
		// views.
		case R.id.tianbaoshuju_image2_shan:
			imageArr[1] = "";
			upImageArr[1] = "";
			imageV2.setImageBitmap(null);
			System.gc();
			imageV2.setImageResource(R.drawable.tupianjia3);
			imageS2.setVisibility(View.GONE);
			String str2 = "";
			for (int j = 0; j < imageArr.length; j++) {
				if (j == 0) {
					if (imageArr[j].equals("")) {
						str2 = "0";
					} else {
						str2 = imageArr[j];
					}
				} else {
					if (imageArr[j].equals("")) {
						str2 += "$0";
					} else {
						str2 = str2+"$"+imageArr[j];
					}
				}
			}
			hcEditor.putString("photos", str2);//照片
			hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image3_shan:
			imageArr[2] = "";
			upImageArr[2] = "";
			imageV3.setImageBitmap(null);
			System.gc();
			imageV3.setImageResource(R.drawable.tupianjia3);
			imageS3.setVisibility(View.GONE);
			String str3 = "";
			for (int j = 0; j < imageArr.length; j++) {
				if (j == 0) {
					if (imageArr[j].equals("")) {
						str3 = "0";
					} else {
						str3 = imageArr[j];
					}
				} else {
					if (imageArr[j].equals("")) {
						str3 += "$0";
					} else {
						str3 = str3+"$"+imageArr[j];
					}
				}
			}
			hcEditor.putString("photos", str3);//照片
			hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image4_shan:
			imageArr[3] = "";
			upImageArr[3] = "";
			imageV4.setImageBitmap(null);
			System.gc();
			imageV4.setImageResource(R.drawable.tupianjia3);
			imageS4.setVisibility(View.GONE);
			String str4 = "";
			for (int j = 0; j < imageArr.length; j++) {
				if (j == 0) {
					if (imageArr[j].equals("")) {
						str4 = "0";
					} else {
						str4 = imageArr[j];
					}
				} else {
					if (imageArr[j].equals("")) {
						str4 += "$0";
					} else {
						str4 = str4+"$"+imageArr[j];
					}
				}
			}
			hcEditor.putString("photos", str4);//照片
			hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image5_shan:
			imageArr[4] = "";
			upImageArr[4] = "";
			imageV5.setImageBitmap(null);
			System.gc();
			imageV5.setImageResource(R.drawable.tupianjia3);
			imageS5.setVisibility(View.GONE);
			String str5 = "";
			for (int j = 0; j < imageArr.length; j++) {
				if (j == 0) {
					if (imageArr[j].equals("")) {
						str5 = "0";
					} else {
						str5 = imageArr[j];
					}
				} else {
					if (imageArr[j].equals("")) {
						str5 += "$0";
					} else {
						str5 = str5+"$"+imageArr[j];
					}
				}
			}
			hcEditor.putString("photos", str5);//照片
			hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image6_shan:
			imageArr[5] = "";
			upImageArr[5] = "";
			imageV6.setImageBitmap(null);
			System.gc();
			imageV6.setImageResource(R.drawable.tupianjia3);
			imageS6.setVisibility(View.GONE);
			String str6 = "";
			for (int j = 0; j < imageArr.length; j++) {
				if (j == 0) {
					if (imageArr[j].equals("")) {
						str6 = "0";
					} else {
						str6 = imageArr[j];
					}
				} else {
					if (imageArr[j].equals("")) {
						str6 += "$0";
					} else {
						str6 = str6+"$"+imageArr[j];
					}
				}
			}
			hcEditor.putString("photos", str6);//照片
			hcEditor.commit();
			break;
		default:
			break;
		}
	}
	
	//拍照
	private void paizhaofun() {   //调用系统相机
		// With EXTRA_OUTPUT the camera writes the full image to that file. The result intent's
		// data is not read.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File path0 = new File(camera_path);
		if(!path0.exists())
			path0.mkdirs();
		SimpleDateFormat dateFormat   =   new   SimpleDateFormat("yyyyMMddHHmmss");    
		// The name is "MT", then the current time as digits down to the second, then ".jpg". It is
		// kept in a field because onActivityResult rebuilds the path from it.
		photo_name = "MT"+dateFormat.format(new   Date(System.currentTimeMillis()))+".jpg";
		File path = new File(path0,photo_name);
		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(path));
		// Request code 102. onActivityResult checks only the result code, not this value.
		startActivityForResult(intent,102);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate. The camera app can push this activity out of memory
		// before the result arrives.
		outState.putString("photo_name", photo_name);
		outState.putInt("index", index);
	}
	
	//上传照片
	private void uploadImage(){
		// Uploads imageArr[upindex] off the main thread. The caller must set upindex to a slot
		// holding a local path first.
		new Thread(new Runnable() {
			public void run() {
				String requestURL = fuwuqi_url + "FileUploadServlet";
				File saveFile = new File(imageArr[upindex]);
				String res = UploadImageUtil.uploadFile(saveFile, requestURL);
				MyLog.e("tag", "res:"+res);
				// The fixed retry text or a reply that does not split into exactly two comma parts
				// counts as failure. On success the second part is the stored name, so "a,b.jpg"
				// yields "b.jpg".
				if (res.equals("重新上传")) {
					handler_pfail.sendEmptyMessage(2);
				} else {
					if (res.split(",").length == 2) {
						Message message = new Message();
						message.obj = res;
						handler_psucc.sendMessage(message);
					} else {
						handler_pfail.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}
	//上传失败服务器异常
	private Handler handler_pfail=new Handler(){
		// Leaves upindex on the failed slot, so the next save starts again from that photo.
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(WeiXianCeSuoTianBaoXiangQingActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	//上传成功
	private Handler handler_psucc=new Handler(){
		// Records the server name for the slot just uploaded, then looks for the next local photo.
		// With photos in slots 1 and 4, the chain runs: upload 1, upindex becomes 4, upload 4, no
		// more found, upindex becomes 6, send the record.
		public void handleMessage(Message msg) {
			String str=(String)msg.obj;
			String[] strArr=str.split(",");
			upImageArr[upindex]=strArr[1];
			// A found flag that hides the field of the same name; the camera slot index is not
			// touched here.
			int index = 0;
			for (int i = upindex+1; i < imageArr.length; i++) {
				if (!imageArr[i].equals("")) {
					upindex = i;
					index = 1;
					break;
				}
			}
			if(index == 0){
				//不上传照片,直接保存基本字段
				upindex = 6;
				upJiBenXinXi();
			} else {
				//上传照片
				uploadImage();
			}			
		};
	};
	//上传服务器异常
	private Handler handler_null=new Handler(){
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// Marks the chain as finished, so the next save skips the photo scan and resends the
			// record with upImageArr as it stands, unless a photo is taken first.
			upindex = 6;
			Toast.makeText(WeiXianCeSuoTianBaoXiangQingActivity.this, "服务器异常,请稍后重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	//没有ztm字段
	private Handler handler_ztm=new Handler(){
		// Same recovery as handler_null, for a save reply that parses as JSON but has no ztm key.
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 6;
			Toast.makeText(WeiXianCeSuoTianBaoXiangQingActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	//返回的data数据
	private Handler handler_data=new Handler(){
		// Gets the server's msg text. Only the exact text "操作成功!" counts as success.
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 6;
			String diqustr=(String)msg.obj;
			if (diqustr.equals("操作成功!")) {
				//操作成功一系列操作
				hcEditor.putString("ddh", "");//打点号
				hcEditor.putString("yhbh", "");//用户编号
				hcEditor.putString("cglx", "");//厕改类型
				hcEditor.putString("gcqk", "");//改厕情况
				hcEditor.putString("sfcz", "");//是否常住
				hcEditor.putString("gcnf", "");//厕改年份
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
				hcEditor.putString("bz", "");//备注
				hcEditor.putString("photos", "");//照片
				hcEditor.commit();
				Toast.makeText(WeiXianCeSuoTianBaoXiangQingActivity.this, diqustr, Toast.LENGTH_SHORT).show();
				Intent ccxinxi=new Intent();
				// Returns result code 2 to the launching activity before closing.
				setResult(2, ccxinxi);
				finish();
			} else {
				// On any other message the form, the draft and upImageArr stay as they are, so the
				// user can change something and save again.
				Toast.makeText(WeiXianCeSuoTianBaoXiangQingActivity.this, diqustr, Toast.LENGTH_LONG).show();
			}		
		};
	};
	
	//将基本字段的值上传到服务器,upImageArr数组里面是上传完照片成功后的值,没传图片的那个为空
	private void upJiBenXinXi(){
		new Thread(new Runnable() {
			public void run() {
				String requestURL = fuwuqi_url + upload_url;
				String photos_url = "";
				// Same '$' format as the draft photos, but built from server names. For example,
				// names only in slots 0 and 2 give "n0$0$n2$0$0$0".
				for (int i = 0; i < upImageArr.length; i++) {
					if (i == 0) {
						if (upImageArr[i].equals("")) {
							photos_url = "0";
						} else {
							photos_url = upImageArr[i];
						}
					} else {
						if (upImageArr[i].equals("")) {
							photos_url += "$0";
						} else {
							photos_url += "$"+upImageArr[i];
						}
					}
				}
				List<NameValuePair> REGparams = new ArrayList<NameValuePair>();
				REGparams.add(new BasicNameValuePair("m", "save"));
				REGparams.add(new BasicNameValuePair("xian", "威县"));
				REGparams.add(new BasicNameValuePair("xiang", xiang));
				REGparams.add(new BasicNameValuePair("cun", cun));
				REGparams.add(new BasicNameValuePair("area_code", code));
				REGparams.add(new BasicNameValuePair("imei", edit_sbh.getText().toString()));//设备号
				// substring(1) drops the prefix checked in onClick, so "d12" is sent as "12".
				REGparams.add(new BasicNameValuePair("dot", edit_ddh.getText().toString().substring(1)));//打点号
				REGparams.add(new BasicNameValuePair("user_id", edit_yhbh.getText().toString().substring(1)));//用户编号
				REGparams.add(new BasicNameValuePair("is_permanent", sfczbz));//是否常驻
				REGparams.add(new BasicNameValuePair("gzsj", gcnfbz));//厕改年份
				REGparams.add(new BasicNameValuePair("cs_type", cglxbz));//厕改类型
				REGparams.add(new BasicNameValuePair("cs_case", gcqkbz));//改厕情况
				// Eleven box flags in box order, for example "1$0$0$0$0$0$0$0$0$0$1" for boxes 1
				// and 11.
				REGparams.add(new BasicNameValuePair("existing_problem", cox1str+"$"+cox2str+"$"+cox3str+"$"+
						cox4str+"$"+cox5str+"$"+cox6str+"$"+cox7str+"$"+cox8str+"$"+cox9str+"$"+cox10str+"$"+cox11str));//存在的问题
				REGparams.add(new BasicNameValuePair("photos", photos_url));//照片地址
				REGparams.add(new BasicNameValuePair("remark", edit_bz.getText().toString()));//备注
				REGparams.add(new BasicNameValuePair("id", cid));
				REGparams.add(new BasicNameValuePair("u", uid));//用户id
				
				HttpPostRequest hpr = new HttpPostRequest(WeiXianCeSuoTianBaoXiangQingActivity.this);
				String res = hpr.httpPostRequest(requestURL, REGparams);
				MyLog.e("tag", "结果:"+res);
				// This reply only needs a ztm key; its value is not looked at here. A missing msg
				// key throws JSONException, which ends in handler_null.
				if (res != null && res.length() != 0) {
					try {
						JSONObject jsonres=new JSONObject(res);
						if (jsonres.has("ztm")) {
							String msg=jsonres.getString("msg");
							Message message = new Message();
							message.obj = msg;
							handler_data.sendMessage(message);
						} else {
							handler_ztm.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_null.sendEmptyMessage(0);
					}
				} else {
					handler_null.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	
	//查询已填报数据并显示
	private void httpYTBData(){
		new Thread(new Runnable() {
			public void run() {
				// lastID and tiao are sent as the fixed values "0" and "15".
				String requestURL = fuwuqi_url + upload_url; 
				List<NameValuePair> REGparams = new ArrayList<NameValuePair>();
				REGparams.add(new BasicNameValuePair("m", "findInfo"));
				REGparams.add(new BasicNameValuePair("xian", "威县"));
				REGparams.add(new BasicNameValuePair("xiang", xiang));
				REGparams.add(new BasicNameValuePair("cun", cun));
				REGparams.add(new BasicNameValuePair("area_code", code));
				REGparams.add(new BasicNameValuePair("lastID", "0"));
				REGparams.add(new BasicNameValuePair("tiao", "15"));
				REGparams.add(new BasicNameValuePair("id", cid));
				REGparams.add(new BasicNameValuePair("u", uid));//用户id
				
				HttpPostRequest hpr = new HttpPostRequest(WeiXianCeSuoTianBaoXiangQingActivity.this);
				String res = hpr.httpPostRequest(requestURL, REGparams);
				MyLog.e("tag", "结果:"+res);
				if (res != null && res.length() != 0) {
					try {
						JSONObject jsonres=new JSONObject(res);
						// Only ztm "0" counts as success. A missing key or any other value goes to
						// handler_hqztm.
						if (jsonres.has("ztm")) {
							String ztmstr = jsonres.getString("ztm");
							if (ztmstr.equals("0")) {
								//返回正常状态
								JSONArray jsonarr=jsonres.getJSONArray("data");
								// Only the first element of data is used. An empty array throws
								// JSONException, which hides the overlay through handler_hqnull.
								JSONObject jsondata = jsonarr.getJSONObject(0);
								
								// The add order fixes the ytbList indexes handler_hqsuc reads.
								// Point and user numbers get their "d" and "h" prefixes back so
								// the loaded text passes onClick's checks. A non-numeric field
								// makes getInt throw, which ends in handler_hqnull.
								ytbList.add(jsondata.getString("imei"));//设备号
								ytbList.add("d"+jsondata.getInt("dot"));//打点号
								ytbList.add("h"+jsondata.getInt("user_id"));//用户编号
								ytbList.add(""+jsondata.getInt("cs_type"));//厕改类型
								ytbList.add(""+jsondata.getInt("cs_case"));//改厕情况
								ytbList.add(jsondata.getString("existing_problem"));//存在的问题
								ytbList.add(jsondata.getString("remark"));//备注信息
								ytbList.add(""+jsondata.getInt("is_permanent"));//是否常驻
								// Without gzsj, slot 8 is "", which handler_hqsuc treats as no
								// year.
								if (jsondata.has("gzsj")) {
									ytbList.add(""+jsondata.getInt("gzsj"));//改造时间
								} else {
									ytbList.add("");
								}
								
								String str2 = jsondata.getString("photos");//照片地址
								// Fills upImageArr by position. "0" parts leave the slot "", so
								// "n0$0$n2" sets only slots 0 and 2.
								String[] arr = str2.split("[$]");
								for (int i = 0; i < arr.length; i++) {
									if (!arr[i].equals("0")) {
										upImageArr[i] = arr[i];
									}				
								}
								
								handler_hqsuc.sendEmptyMessage(2);//返回查询到的数据
							} else { //返回异常状态
								handler_hqztm.sendEmptyMessage(1);
							}
						} else {
							handler_hqztm.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_hqnull.sendEmptyMessage(0);
					}
				} else {
					handler_hqnull.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	//查询服务器异常
	private Handler handler_hqnull=new Handler(){
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(WeiXianCeSuoTianBaoXiangQingActivity.this, "服务器异常,请稍后重新上传", Toast.LENGTH_LONG).show();
		};
	};
	//查询返回的ztm不为0
	private Handler handler_hqztm=new Handler(){
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(WeiXianCeSuoTianBaoXiangQingActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
		};
	};
	
	private Handler handler_hqsuc=new Handler(){
		// For each field, a non-empty draft value wins; otherwise the server value from ytbList is
		// used. Every setText, check and setChecked here fires the matching listener, so the shown
		// values also end up in the draft.
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			if (!hcShare.getString("sbh", "").equals("")) {
				edit_sbh.setText(hcShare.getString("sbh", ""));//设备号	
			} else {
				edit_sbh.setText(ytbList.get(0));//设备号 
			}
			if (!hcShare.getString("ddh", "").equals("")) {
				edit_ddh.setText(hcShare.getString("ddh", ""));//打点号
			} else {
				edit_ddh.setText(ytbList.get(1));//打点号
			}
			if (!hcShare.getString("yhbh", "").equals("")) {
				edit_yhbh.setText(hcShare.getString("yhbh", ""));//用户编号
			} else {
				edit_yhbh.setText(ytbList.get(2));//用户编号
			}
			// Draft and server codes both go through Integer.valueOf, so a non-numeric code would
			// throw here. A number outside the cases leaves the group unchecked while sfczbz keeps
			// the code.
			if (!hcShare.getString("sfcz", "").equals("")) {
				sfczbz = hcShare.getString("sfcz", "");
				switch (Integer.valueOf(sfczbz)) {
				case 1:
					sfczRadiogroup.check(sfcz_bu1.getId());
					break;
				case 2:
					sfczRadiogroup.check(sfcz_bu2.getId());
					break;
				default:
					break;
				}
			} else {
				sfczbz = ytbList.get(7);
				switch (Integer.valueOf(sfczbz)) {
				case 1:
					sfczRadiogroup.check(sfcz_bu1.getId());
					break;
				case 2:
					sfczRadiogroup.check(sfcz_bu2.getId());
					break;
				default:
					break;
				}
			}
			if (!hcShare.getString("gcnf", "").equals("")) {
				//厕改年份
				isRGCheckGcnf = false;
				gcnfbz = hcShare.getString("gcnf", "");
				switch (Integer.valueOf(gcnfbz)) {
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
				default:
					break;
				}
			} else {
				// With no draft and no server year, the group stays unchecked and gcnfbz stays "",
				// so save will ask for a year.
				if (!ytbList.get(8).equals("")) {
					gcnfbz = ytbList.get(8);
					switch (Integer.valueOf(gcnfbz)) {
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
					default:
						break;
					}
				}
			}
			
			// For example, no "cglx" draft and a server cs_type of 4 give cglxbz "4", check button
			// 4, and the listener then stores "4" in the draft.
			if (!hcShare.getString("cglx", "").equals("")) {
				cglxbz = hcShare.getString("cglx", "");
				switch (Integer.valueOf(cglxbz)) {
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
				default:
					break;
				}
			} else {
				cglxbz = ytbList.get(3);
				switch (Integer.valueOf(cglxbz)) {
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
				default:
					break;
				}
			}
			
			if (!hcShare.getString("gcqk", "").equals("")) {
				gcqkbz = hcShare.getString("gcqk", "");
				switch (Integer.valueOf(gcqkbz)) {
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
				default:
					break;
				}
			} else {
				gcqkbz = ytbList.get(4);
				switch (Integer.valueOf(gcqkbz)) {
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
				default:
					break;
				}
			}
			
			// The server flags are only used for boxes with no draft value. In that case the
			// string must split into at least eleven parts.
			String problem = ytbList.get(5);
			String[] problemArr = problem.split("[$]");
			// A draft "0" is a value too, so a box unchecked by the user stays unchecked even when
			// the server flag is "1".
			if (!hcShare.getString("box1", "").equals("")) {
				cox1str = hcShare.getString("box1", "");
				if (cox1str.equals("1")) {
					// Only "1" calls setChecked(true). For "0" the field takes the code but no
					// listener fires, and the box keeps its initial unchecked state.
					cbox1.setChecked(true);
				}
			} else {
				cox1str = problemArr[0];
				if (cox1str.equals("1")) {
					cbox1.setChecked(true);
				}
			}
			if (!hcShare.getString("box2", "").equals("")) {
				cox2str = hcShare.getString("box2", "");
				if (cox2str.equals("1")) {
					cbox2.setChecked(true);
				}
			} else {
				cox2str = problemArr[1];
				if (cox2str.equals("1")) {
					cbox2.setChecked(true);
				}
			}
			if (!hcShare.getString("box3", "").equals("")) {
				cox3str = hcShare.getString("box3", "");
				if (cox3str.equals("1")) {
					cbox3.setChecked(true);
				}
			} else {
				cox3str = problemArr[2];
				if (cox3str.equals("1")) {
					cbox3.setChecked(true);
				}
			}
			if (!hcShare.getString("box4", "").equals("")) {
				cox4str = hcShare.getString("box4", "");
				if (cox4str.equals("1")) {
					cbox4.setChecked(true);
				}
			} else {
				cox4str = problemArr[3];
				if (cox4str.equals("1")) {
					cbox4.setChecked(true);
				}
			}
			if (!hcShare.getString("box5", "").equals("")) {
				cox5str = hcShare.getString("box5", "");
				if (cox5str.equals("1")) {
					cbox5.setChecked(true);
				}
			} else {
				cox5str = problemArr[4];
				if (cox5str.equals("1")) {
					cbox5.setChecked(true);
				}
			}
			if (!hcShare.getString("box6", "").equals("")) {
				cox6str = hcShare.getString("box6", "");
				if (cox6str.equals("1")) {
					cbox6.setChecked(true);
				}
			} else {
				cox6str = problemArr[5];
				if (cox6str.equals("1")) {
					cbox6.setChecked(true);
				}
			}
			if (!hcShare.getString("box7", "").equals("")) {
				cox7str = hcShare.getString("box7", "");
				if (cox7str.equals("1")) {
					cbox7.setChecked(true);
				}
			} else {
				cox7str = problemArr[6];
				if (cox7str.equals("1")) {
					cbox7.setChecked(true);
				}
			}
			if (!hcShare.getString("box8", "").equals("")) {
				cox8str = hcShare.getString("box8", "");
				if (cox8str.equals("1")) {
					cbox8.setChecked(true);
				}
			} else {
				cox8str = problemArr[7];
				if (cox8str.equals("1")) {
					cbox8.setChecked(true);
				}
			}
			if (!hcShare.getString("box9", "").equals("")) {
				cox9str = hcShare.getString("box9", "");
				if (cox9str.equals("1")) {
					cbox9.setChecked(true);
				}
			} else {
				cox9str = problemArr[8];
				if (cox9str.equals("1")) {
					cbox9.setChecked(true);
				}
			}
			if (!hcShare.getString("box10", "").equals("")) {
				cox10str = hcShare.getString("box10", "");
				if (cox10str.equals("1")) {
					cbox10.setChecked(true);
				}
			} else {
				cox10str = problemArr[9];
				if (cox10str.equals("1")) {
					cbox10.setChecked(true);
				}
			}
			if (!hcShare.getString("box11", "").equals("")) {
				cox11str = hcShare.getString("box11", "");
				if (cox11str.equals("1")) {
					cbox11.setChecked(true);
				}
			} else {
				cox11str = problemArr[10];
				if (cox11str.equals("1")) {
					cbox11.setChecked(true);
				}
			}			
			
			if (!hcShare.getString("bz", "").equals("")) {
				edit_bz.setText(hcShare.getString("bz", ""));//备注信息
			} else {
				edit_bz.setText(ytbList.get(6));//备注信息
			}
			
			// Starts the download chain at the first slot holding a server name. Only one download
			// runs at a time, because the handlers use upimageindex to place each bitmap.
			for (int i = 0; i < upImageArr.length; i++) {
				if (!upImageArr[i].equals("")) {
					upimageindex = i;
					httpImageBitMap();
					break;
				}
				// Reached only when no slot holds a server name, so the draft photos are restored
				// at once with downsampled thumbnails.
				if (i == (upImageArr.length-1)) {
					if (!hcShare.getString("photos", "").equals("")) {
						String photo_str = hcShare.getString("photos", "");
						String[] photostrArr = photo_str.split("[$]");
						for (int j = 0; j < photostrArr.length; j++) {
							if (photostrArr[j].equals("0")) {
								imageArr[j] = "";
							} else {
								// A draft path replaces whatever this slot shows. Because this
								// runs after all downloads, a local photo wins over the server
								// photo in the same slot.
								imageArr[j] = photostrArr[j];
								switch (j) {
								case 0:
									imageV1.setImageBitmap(compressImageFromFile2(imageArr[j]));
									imageS1.setVisibility(View.VISIBLE);
									break;
								case 1:
									imageV2.setImageBitmap(compressImageFromFile2(imageArr[j]));
									imageS2.setVisibility(View.VISIBLE);
									break;
								case 2:
									imageV3.setImageBitmap(compressImageFromFile2(imageArr[j]));
									imageS3.setVisibility(View.VISIBLE);
									break;
								case 3:
									imageV4.setImageBitmap(compressImageFromFile2(imageArr[j]));
									imageS4.setVisibility(View.VISIBLE);
									break;
								case 4:
									imageV5.setImageBitmap(compressImageFromFile2(imageArr[j]));
									imageS5.setVisibility(View.VISIBLE);
									break;
								case 5:
									imageV6.setImageBitmap(compressImageFromFile2(imageArr[j]));
									imageS6.setVisibility(View.VISIBLE);
									break;
								default:
									break;
								}
							}
						}
					}
				}
			}
		};
	};
	
	//获取图片
	private void httpImageBitMap(){
		new Thread(new Runnable() {
			public void run() {
				// Any exception is reported as a failure, so the chain moves on to the next slot.
				try {
					// The photo URL is the scheme-and-host base, then the SERVERPHOTO path, then
					// "/" and the stored name.
					String str = gd_fuwuqi+publicC.SERVERPHOTO+"/"+
								upImageArr[upimageindex];
					MyLog.e("tag", "照片url:" + str);
					URL url = new URL(str);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(8000);
					connection.setRequestMethod("GET");
					int code=connection.getResponseCode();
					MyLog.e("tag", "状态码:"+code);
					// Only status 200 counts as success; any other status goes to the failure
					// handler.
					if (connection.getResponseCode() == 200) {
						InputStream inputStream = connection.getInputStream();
						// decodeStream returns null for a body it cannot decode. The success
						// handler then sets a null bitmap on the slot instead of reporting
						// failure.
						Bitmap bp = BitmapFactory.decodeStream(inputStream);
						Message msg = new Message();
						msg.obj=bp;
						handler_upimgaesuc.sendMessage(msg);
					} else {
						handler_upimgaefail.sendEmptyMessage(0);
					}	
				} catch (Exception e) {
					handler_upimgaefail.sendEmptyMessage(0);
				}	
			}
		}).start();
	}
	
	private Handler handler_upimgaefail=new Handler(){
		// The delete icon is still shown, so the user can clear the slot's server name even though
		// no image loaded.
		public void handleMessage(Message msg) {
			Toast.makeText(WeiXianCeSuoTianBaoXiangQingActivity.this, "请求照片失败", Toast.LENGTH_LONG).show();
			switch (upimageindex) {
			case 0:
				imageS1.setVisibility(View.VISIBLE);
				break;
			case 1:
				imageS2.setVisibility(View.VISIBLE);
				break;
			case 2:
				imageS3.setVisibility(View.VISIBLE);
				break;
			case 3:
				imageS4.setVisibility(View.VISIBLE);
				break;
			case 4:
				imageS5.setVisibility(View.VISIBLE);
				break;
			case 5:
				imageS6.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			// Resumes at the next slot, so one failure does not stop the later downloads.
			int i = upimageindex+1;
			for (; i < upImageArr.length; i++) {
				if (!upImageArr[i].equals("")) {
					upimageindex = i;
					httpImageBitMap();
					break;
				}
			}
			// Local draft photos are restored once no later slot holds a server photo to download.
			if(i == upImageArr.length){
				if (!hcShare.getString("photos", "").equals("")) {
					String photo_str = hcShare.getString("photos", "");
					String[] photostrArr = photo_str.split("[$]");
					for (int j = 0; j < photostrArr.length; j++) {
						if (photostrArr[j].equals("0")) {
							imageArr[j] = "";
						} else {
							imageArr[j] = photostrArr[j];
							switch (j) {
							case 0:
								imageV1.setImageBitmap(compressImageFromFile2(imageArr[j]));
								imageS1.setVisibility(View.VISIBLE);
								break;
							case 1:
								imageV2.setImageBitmap(compressImageFromFile2(imageArr[j]));
								imageS2.setVisibility(View.VISIBLE);
								break;
							case 2:
								imageV3.setImageBitmap(compressImageFromFile2(imageArr[j]));
								imageS3.setVisibility(View.VISIBLE);
								break;
							case 3:
								imageV4.setImageBitmap(compressImageFromFile2(imageArr[j]));
								imageS4.setVisibility(View.VISIBLE);
								break;
							case 4:
								imageV5.setImageBitmap(compressImageFromFile2(imageArr[j]));
								imageS5.setVisibility(View.VISIBLE);
								break;
							case 5:
								imageV6.setImageBitmap(compressImageFromFile2(imageArr[j]));
								imageS6.setVisibility(View.VISIBLE);
								break;
							default:
								break;
							}
						}
					}
				}
			}
		};
	};
	
	private Handler handler_upimgaesuc=new Handler(){
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			// upimageindex still names the slot this bitmap was fetched for, because the next
			// download starts only after this placement.
			Bitmap bp=(Bitmap) msg.obj;
			switch (upimageindex) {
			case 0:
				imageV1.setImageBitmap(bp);
				imageS1.setVisibility(View.VISIBLE);
				break;
			case 1:
				imageV2.setImageBitmap(bp);
				imageS2.setVisibility(View.VISIBLE);
				break;
			case 2:
				imageV3.setImageBitmap(bp);
				imageS3.setVisibility(View.VISIBLE);
				break;
			case 3:
				imageV4.setImageBitmap(bp);
				imageS4.setVisibility(View.VISIBLE);
				break;
			case 4:
				imageV5.setImageBitmap(bp);
				imageS5.setVisibility(View.VISIBLE);
				break;
			case 5:
				imageV6.setImageBitmap(bp);
				imageS6.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			// Continues with the next slot that holds a server name. When there is none, the draft
			// photos are restored exactly as in the failure handler.
			int i = upimageindex+1;
			for (; i < upImageArr.length; i++) {
				if (!upImageArr[i].equals("")) {
					upimageindex = i;
					httpImageBitMap();
					break;
				}
			}
			if(i == upImageArr.length){
				if (!hcShare.getString("photos", "").equals("")) {
					String photo_str = hcShare.getString("photos", "");
					String[] photostrArr = photo_str.split("[$]");
					for (int j = 0; j < photostrArr.length; j++) {
						if (photostrArr[j].equals("0")) {
							imageArr[j] = "";
						} else {
							imageArr[j] = photostrArr[j];
							switch (j) {
							case 0:
								imageV1.setImageBitmap(compressImageFromFile2(imageArr[j]));
								imageS1.setVisibility(View.VISIBLE);
								break;
							case 1:
								imageV2.setImageBitmap(compressImageFromFile2(imageArr[j]));
								imageS2.setVisibility(View.VISIBLE);
								break;
							case 2:
								imageV3.setImageBitmap(compressImageFromFile2(imageArr[j]));
								imageS3.setVisibility(View.VISIBLE);
								break;
							case 3:
								imageV4.setImageBitmap(compressImageFromFile2(imageArr[j]));
								imageS4.setVisibility(View.VISIBLE);
								break;
							case 4:
								imageV5.setImageBitmap(compressImageFromFile2(imageArr[j]));
								imageS5.setVisibility(View.VISIBLE);
								break;
							case 5:
								imageV6.setImageBitmap(compressImageFromFile2(imageArr[j]));
								imageS6.setVisibility(View.VISIBLE);
								break;
							default:
								break;
							}
						}
					}
				}
			}
		};
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture leaves the slot, imageArr and the draft unchanged.
		if (resultCode == RESULT_OK) {
			String ew = android.os.Environment.getExternalStorageState();
			if (ew.equals(android.os.Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
				// Decodes the capture downsampled, so the full camera image is never held in
				// memory.
				Bitmap orderBitmap = compressImageFromFile(camera_path + "/" + photo_name);
				if (orderBitmap == null) {
					Toast.makeText(WeiXianCeSuoTianBaoXiangQingActivity.this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
					return;
				}
				// Makes a mutable RGB_565 copy, then frees the decoded original. orbp is what gets
				// shown and saved.
				Bitmap orbp = orderBitmap.copy(Bitmap.Config.RGB_565, true);
				//回收原图
				if (!orderBitmap.isRecycled()) {
			     	orderBitmap.recycle(); 
			     	System.gc();
			    }
				
				File path0 = new File(camera_path);
				if(!path0.exists())
					path0.mkdir();
				File path = new File(path0, photo_name);

				BufferedOutputStream bos;
				try {
					// Writes the downsampled copy as JPEG quality 70 over the camera's file, so
					// the file uploaded later is the smaller version. A write failure is only
					// logged.
					bos = new BufferedOutputStream(new FileOutputStream(path));
					orbp.compress(Bitmap.CompressFormat.JPEG, 70, bos);
					// close() flushes first and closes the file even when that flush fails.
					bos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// From here on the slot counts as a local photo, so the next save will upload it.
				imageArr[index] = camera_path + "/" + photo_name;
				// A new photo must be uploaded before the next record request.
				if (index < upindex) {
					upindex = index;
				}
				
				// Puts the new bitmap in the slot's view and shows its delete icon.
				switch (index) {
				case 0:
					imageV1.setImageBitmap(null);
					imageV1.setImageBitmap(orbp);
					imageS1.setVisibility(View.VISIBLE);
					break;
				case 1:
					imageV2.setImageBitmap(null);
					imageV2.setImageBitmap(orbp);
					imageS2.setVisibility(View.VISIBLE);
					break;
				case 2:
					imageV3.setImageBitmap(null);
					imageV3.setImageBitmap(orbp);
					imageS3.setVisibility(View.VISIBLE);
					break;
				case 3:
					imageV4.setImageBitmap(null);
					imageV4.setImageBitmap(orbp);
					imageS4.setVisibility(View.VISIBLE);
					break;
				case 4:
					imageV5.setImageBitmap(null);
					imageV5.setImageBitmap(orbp);
					imageS5.setVisibility(View.VISIBLE);
					break;
				case 5:
					imageV6.setImageBitmap(null);
					imageV6.setImageBitmap(orbp);
					imageS6.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
				System.gc();
				MyLog.e("tag", "照片的路径:"+imageArr[index]);
				// Rebuilds the draft photo string so the new path survives a restart; the format
				// is the same as in the delete cases.
				String str = "";
				for (int i = 0; i < imageArr.length; i++) {
					if (i == 0) {
						if (imageArr[i].equals("")) {
							str = "0";
						} else {
							str = imageArr[i];
						}
					} else {
						if (imageArr[i].equals("")) {
							str += "$0";
						} else {
							str = str+"$"+imageArr[i];
						}
					}
				}
				hcEditor.putString("photos", str);//照片
				hcEditor.commit();
				
			    if (!orderBitmap.isRecycled()) {
			     	orderBitmap.recycle(); 
			     	System.gc();
			    }
			} else {
				Toast.makeText(WeiXianCeSuoTianBaoXiangQingActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
			}				
		}
		
	} 
	
	//--------------------------------------------------------------
	//根据图片的路径来压缩Bitmap的
	private Bitmap compressImageFromFile(String srcPath) { 
        BitmapFactory.Options opts = new BitmapFactory.Options(); 
        // This first pass reads only the dimensions into opts; no pixels are decoded.
        opts.inJustDecodeBounds = true;
        int be = 0;
        int heightbz = 640;
		int widthbz = 480;
        BitmapFactory.decodeFile(srcPath,opts); 
        //计算压缩率
        if (opts.outHeight > opts.outWidth) {   //按最小的压缩方法计算   
        	be = (int) Math.ceil(opts.outHeight / heightbz);
            int be1 = (int) Math.ceil(opts.outWidth / widthbz);
            if(be >= be1){
            	be = be1;
            }
        } else {			
        	be = (int)Math.ceil(opts.outHeight / widthbz);
            int be1 = (int)Math.ceil(opts.outWidth / heightbz);
            if(be >= be1){
            	be = be1;
            }
        }
        MyLog.e("tag", "压缩比率:"+be);
        // be is 0 when a side is below its bound, for example a 400 px high landscape image, and
        // that case is decoded at full size. The decoder rounds inSampleSize down to a power of
        // two, so 5 or 6 samples by 4.
        if (be > 0) {
             opts.inSampleSize = be; 
         }else{
             opts.inSampleSize = 1;
        }
        
        // RGB_565 uses two bytes per pixel instead of four.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inJustDecodeBounds = false; 
        try {
            FileInputStream fis = new FileInputStream(srcPath); 
            Bitmap src = BitmapFactory.decodeStream(fis, null, opts);
            fis.close();
            return src;
        } catch (FileNotFoundException e) {
            e.printStackTrace(); 
        } catch (IOException e) {
            e.printStackTrace(); 
        } 
        return null; 
    }
	//---------------------------------------------------
	//根据图片的路径来压缩Bitmap的
	private Bitmap compressImageFromFile2(String srcPath) { 
        // Always halves each side. For example, 3264x2448 decodes at 1632x1224. Returns null when
        // the file cannot be read, and the view then shows nothing.
        BitmapFactory.Options opts = new BitmapFactory.Options(); 
		opts.inSampleSize = 2;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        try {
            FileInputStream fis = new FileInputStream(srcPath); 
            Bitmap src = BitmapFactory.decodeStream(fis, null, opts);
            fis.close();
            return src;
        } catch (IOException e) {
            e.printStackTrace(); 
        }
        return null; 
    }
	
	/**
	 * Returns false for a null context or when there is no active network. Otherwise the active
	 * network must be both connected and available.
	 */
	public boolean isNetConnected(Context context) { 
		if (context != null) {
		    ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo(); 
			if (mNetworkInfo != null) { 
			    return mNetworkInfo.isConnected() && mNetworkInfo.isAvailable(); 
			} 
		} 
		return false; 
	}

}
