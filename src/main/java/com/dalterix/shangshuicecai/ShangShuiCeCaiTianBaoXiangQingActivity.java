/*
 * Shows and edits one record, chosen by the xiang, cun, code and id extras. It loads the record
 * from the server with a findInfo request, lets the user change three text fields, four radio
 * groups, eleven check boxes, a remark and six photo slots, and sends it back with a save request.
 * Every edit is committed at once to a SharedPreferences draft named after xiang, cun and id, and
 * when the record loads each non-empty draft value takes precedence over the server value. Network
 * work runs on plain threads that report through Handler fields created with the activity on the
 * main thread; those handlers touch the views and the shared state: imageArr (local photo paths),
 * upImageArr (server photo names), upindex (next slot to upload) and upimageindex (slot being
 * fetched). Saving validates the form, uploads each new local photo in slot order one request at a
 * time, and posts the form only after the last upload; a success reply clears the draft and
 * finishes with result code 2.
 */
package com.dalterix.shangshuicecai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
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
 * One OnClickListener serves the back image, the six photo slots, their six delete icons and the
 * save button; onClick tells them apart by view id.
 */
public class ShangShuiCeCaiTianBaoXiangQingActivity extends BaseActivity implements View.OnClickListener {

	private ImageView blackImage;
	/**
	 * blackView and proBar are shown together as a busy overlay before the load and before each
	 * save, and hidden by the handlers that end a load, an upload attempt or a save.
	 */
	private View blackView;
	private ProgressBar proBar;

	private PublicClass publicC;
	/**
	 * Path appended to fuwuqi_url for both the findInfo load and the save post; photo uploads go
	 * to FileUploadServlet under the same base instead.
	 */
	private String upload_url = "wxCgXinxi.do";
	private String fuwuqi_url;
	/**
	 * Scheme and host part of fuwuqi_url with a trailing slash, computed in onCreate; photo
	 * downloads are built on it rather than on the full base.
	 */
	private String gd_fuwuqi;
	
	/**
	 * xiang, cun, code and cid come from the launching Intent and uid from the login preferences;
	 * all five are sent with both the load and the save request, and xiang, cun and cid also name
	 * the draft store.
	 */
	private String xiang,cun,code,uid,cid;
	
	/**
	 * Draft store for this record: each field listener writes its value here and commits at once,
	 * and handler_hqsuc reads it back ahead of the server values.
	 */
	private SharedPreferences hcShare;
	private SharedPreferences.Editor hcEditor;
	
	private EditText edit_sbh,edit_ddh,edit_yhbh;
	private RadioGroup cglxRadiogroup,gcqkRadiogroup,sfczRadiogroup,gcnfRadiogroup;
	private RadioButton cglx_bu1,cglx_bu2,cglx_bu3,cglx_bu4,cglx_bu5,gcqk_bu1,gcqk_bu2,gcqk_bu3,gcqk_bu4,gcqk_bu5,
					sfcz_bu1,sfcz_bu2,
					gcnf_bu1,gcnf_bu2,gcnf_bu3,gcnf_bu4,gcnf_bu5;
	private ImageView imageV1,imageV2,imageV3,imageV4,imageV5,imageV6;
	private ImageView imageS1,imageS2,imageS3,imageS4,imageS5,imageS6;
	private EditText edit_bz;
	private Button bu_save;
	
	
	/**
	 * Folder for camera shots on external storage; paizhaofun creates it when missing and
	 * onActivityResult rewrites each shot in place.
	 */
	private String camera_path = Environment.getExternalStorageDirectory()+"/zj_image";
	/**
	 * File name of the latest camera shot inside camera_path; it must still be known in
	 * onActivityResult, so it is also put in the saved instance state.
	 */
	private String photo_name;
	/**
	 * Set by onClick before the camera opens and read by onActivityResult to pick the slot; saved
	 * with the instance state for the same reason as photo_name.
	 */
	private int index;  //拍图的索引
	/**
	 * Codes of the chosen radio buttons, written by the group listeners and by handler_hqsuc; ""
	 * means nothing chosen, which the save validation rejects.
	 */
	private String cglxbz="",gcqkbz="",sfczbz="",gcnfbz="";
	private CheckBox cbox1,cbox2,cbox3,cbox4,cbox5,cbox6,cbox7,cbox8,cbox9,cbox10,cbox11;
    /**
     * One "0"/"1" flag per check box, joined with "$" in box order into the existing_problem
     * parameter and restored from that same format.
     */
    private String cox1str= "0",cox2str= "0",cox3str= "0",cox4str= "0",cox5str= "0",cox6str= "0",cox7str= "0",cox8str= "0",cox9str= "0",
    						cox10str="0",cox11str="0";
    
    /**
     * Slot order matches imageV1 to imageV6; "" marks a slot with no new local photo, and the same
     * array, with "0" for empty slots, is written to the draft under photos.
     */
    private String[] imageArr = new String[]{"","","","","",""};    //存放图片绝对路径
    /**
     * Holds the server-side name for each slot, filled from the loaded record and by successful
     * uploads; "" means none. It is sent as the photos parameter, so a slot with no new local
     * photo keeps its loaded name unless that photo is deleted.
     */
    private String[] upImageArr = new String[]{"","","","","",""};
    /**
     * Next slot to upload; 6 means nothing is pending. Save scans from here, handler_psucc
     * advances it, every save reply handler sets it to 6, and a new photo lowers it to its own
     * slot.
     */
    private int upindex = 0;
    
    /**
     * Record values from the load in fixed order: imei, "d"+dot, "h"+user_id, cs_type, cs_case,
     * existing_problem, remark, is_permanent, then gzsj or "" when absent; handler_hqsuc reads
     * them by these positions.
     */
    private List<String> ytbList;  //存放原图表的值
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so the title bar is dropped
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weixiancesuotianbaoshuju);
		// After a recreation, for example while the camera app was in front, the pending shot
		// name, its slot and the local photo paths come back from the bundle; server photo names
		// are fetched again by the load started below.
		if(savedInstanceState != null){
			photo_name = savedInstanceState.getString("photo_name");
			index = savedInstanceState.getInt("index");
			if(savedInstanceState.getStringArray("imageArr") != null){
				imageArr = savedInstanceState.getStringArray("imageArr");
			}
		}
		
		publicC = new PublicClass();
		fuwuqi_url = publicC.SSFUWUQI;
		String[] gg = fuwuqi_url.split("//");
		String[] hh = gg[1].split("/");
		gd_fuwuqi = gg[0]+"//"+hh[0]+"/";
		
		// The logged-in user id, or "" when none is stored, sent as u with the load and save
		// requests.
		SharedPreferences loginShare = getSharedPreferences("sscjzhlogin_success", Activity.MODE_PRIVATE);
		uid = loginShare.getString("userid", "");
		
		Intent intent = getIntent();
		xiang = intent.getStringExtra("xiang");
		cun = intent.getStringExtra("cun");
		code = intent.getStringExtra("code");
		cid = intent.getStringExtra("id");
		
		// One draft file per record: the name joins xiang, cun and id, so drafts for different
		// records stay apart.
		hcShare = getSharedPreferences("shangshuicecai"+xiang+"-"+cun+"-"+cid, Activity.MODE_PRIVATE);
		hcEditor = hcShare.edit();
		
		blackImage = (ImageView) findViewById(R.id.tianbaoshuju_fanhui);
		blackImage.setOnClickListener(this);
		blackView = (View) findViewById(R.id.blackview);
		proBar = (ProgressBar) findViewById(R.id.probar);
		
		edit_sbh = (EditText) findViewById(R.id.tianbaoshuju_shebeihao);
		edit_ddh = (EditText) findViewById(R.id.tianbaoshuju_dadinahao);
		edit_yhbh = (EditText) findViewById(R.id.tianbaoshuju_yonghubianhao);
		cglxRadiogroup = (RadioGroup) findViewById(R.id.tianbaoshuju_radiogroup);
		gcqkRadiogroup = (RadioGroup) findViewById(R.id.tianbaoshuju_radiogroup2);
		sfczRadiogroup = (RadioGroup) findViewById(R.id.tianbaoshuju_radiogroup3);
		gcnfRadiogroup = (RadioGroup) findViewById(R.id.tianbaoshuju_radiogroup4);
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
		
		gcnfRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(isRGCheckGcnf) return;
				
				// Maps the five year buttons to year strings; any other id, such as -1 from a
				// cleared group, keeps the previous gcnfbz, which is still cached.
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

				default:
					break;
				}
				
				hcEditor.putString("gcnf", gcnfbz);
				hcEditor.commit();
			}
		});
		
		cglxRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Type codes "1" to "5" follow button order. handler_hqsuc checks these buttons
				// too, which runs this listener and caches the restored value.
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

				default:
					break;
				}
				
				hcEditor.putString("cglx", cglxbz);
				hcEditor.commit();
			}
		});
		
		sfczRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Same pattern with two codes, "1" and "2"; save refuses to send while sfczbz is
				// still "".
				switch (checkedId) {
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
		
		gcqkRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Codes "1" to "5" by button order. Save pairs this value with cglxbz: "2" here
				// demands type "3" or "5", and any other code forbids those two.
				switch (checkedId) {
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
		
		// Each of the eleven boxes has a listener of this shape, writing "1" or "0" to its own cox
		// field and to the draft keys box1 to box11 in the same order.
		cbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					cox1str = "1";
				}else{
					cox1str = "0";
				}
				
				hcEditor.putString("box1", cox1str);
				hcEditor.commit();
				
				
			}
		});
		
		cbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					cox2str = "1";
				}else{
					cox2str = "0";
				}
				
				hcEditor.putString("box2", cox2str);
				hcEditor.commit();
				
				
			}
		});
		
		cbox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					cox3str = "1";
				}else{
					cox3str = "0";
				}
				
				hcEditor.putString("box3", cox3str);
				hcEditor.commit();
				
				
			}
		});
		
		cbox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					cox4str = "1";
				}else{
					cox4str = "0";
				}
				
				hcEditor.putString("box4", cox4str);
				hcEditor.commit();
				
				
			}
		});
		
		cbox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					cox5str = "1";
				}else{
					cox5str = "0";
				}
				
				hcEditor.putString("box5", cox5str);
				hcEditor.commit();
				
				
			}
		});
		
		cbox6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					cox6str = "1";
				}else{
					cox6str = "0";
				}
				
				hcEditor.putString("box6", cox6str);
				hcEditor.commit();
				
				
			}
		});
		
		cbox7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					cox7str = "1";
				}else{
					cox7str = "0";
				}
				
				hcEditor.putString("box7", cox7str);
				hcEditor.commit();
				
				
			}
		});
		
		cbox8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					cox8str = "1";
				}else{
					cox8str = "0";
				}
				
				hcEditor.putString("box8", cox8str);
				hcEditor.commit();
				
				
			}
		});
		
		cbox9.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					cox9str = "1";
				}else{
					cox9str = "0";
				}
				
				hcEditor.putString("box9", cox9str);
				hcEditor.commit();
				
				
			}
		});
		
		cbox10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					cox10str = "1";
				}else{
					cox10str = "0";
				}
				
				hcEditor.putString("box10", cox10str);
				hcEditor.commit();
				
				
			}
		});
		
		cbox11.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					cox11str = "1";
				}else{
					cox11str = "0";
				}
				
				hcEditor.putString("box11", cox11str);
				hcEditor.commit();
				
				
			}
		});
		
		
		// Each of the four text watchers caches the whole text after every change. setText in
		// handler_hqsuc fires them as well, so loaded server values end up in the draft.
		edit_sbh.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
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
		
		// Filled by the load thread and read by handler_hqsuc, which is only messaged after that
		// thread has added all nine values.
		ytbList = new ArrayList<String>();
		
		blackView.setVisibility(View.VISIBLE);
		proBar.setVisibility(View.VISIBLE);
		// The overlay shown above is hidden by the result handlers of the load, or at once
		// without a network.
		if(!isNetConnected(this))
		{
			Toast.makeText(this,"请连接网络", Toast.LENGTH_LONG).show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		}else{
			httpYTBData();
		}
	}
	
	
    /**
     * While this is true, the year listener ignores every change, so gcnfbz is neither updated nor
     * cached. Only handler_hqsuc sets it to false, once the year has been restored.
     */
    private boolean isRGCheckGcnf = true;   //是否是第一次进入判断变改年
	@Override
	public void onClick(View v) {
		// Photo slots only record the slot in index and open the camera; delete icons clear one
		// slot; save validates and starts the upload chain.
		switch (v.getId()) {
		case R.id.tianbaoshuju_fanhui:
			finish();
			break;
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
			// Deleting clears the local path, the draft entry and any server name for this slot.
			imageArr[0] = "";
			upImageArr[0] = "";
			imageV1.setImageBitmap(null);
            System.gc();
            imageV1.setImageResource(R.drawable.tupianjia3);
            imageS1.setVisibility(View.GONE);
            
            // Rebuilds the draft photos value from imageArr: six entries joined by "$" with "0"
            // for an empty slot, so paths at slots 0 and 2 give p0$0$p2$0$0$0. The other five
            // delete cases repeat this for their own slot.
            String sss="";
	        for (int i2 = 0; i2 < imageArr.length; i2++) {
	        	if(i2==0){
	        		sss = imageArr[i2].equals("")?"0":imageArr[i2];
	        	}else{
	        		sss = imageArr[i2].equals("")?sss+"$"+"0":sss+"$"+imageArr[i2];
	        	}
			}
	        hcEditor.putString("photos", sss);
	        hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image2_shan:
			imageArr[1] = "";
			upImageArr[1] = "";
			imageV2.setImageBitmap(null);
            System.gc();
            imageV2.setImageResource(R.drawable.tupianjia3);
            imageS2.setVisibility(View.GONE);
            
            String sss2="";
	        for (int i2 = 0; i2 < imageArr.length; i2++) {
	        	if(i2==0){
	        		sss2 = imageArr[i2].equals("")?"0":imageArr[i2];
	        	}else{
	        		sss2 = imageArr[i2].equals("")?sss2+"$"+"0":sss2+"$"+imageArr[i2];
	        	}
			}
	        hcEditor.putString("photos", sss2);
	        hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image3_shan:
			imageArr[2] = "";
			upImageArr[2] = "";
			imageV3.setImageBitmap(null);
            System.gc();
            imageV3.setImageResource(R.drawable.tupianjia3);
            imageS3.setVisibility(View.GONE);
            
            String sss3="";
	        for (int i2 = 0; i2 < imageArr.length; i2++) {
	        	if(i2==0){
	        		sss3 = imageArr[i2].equals("")?"0":imageArr[i2];
	        	}else{
	        		sss3 = imageArr[i2].equals("")?sss3+"$"+"0":sss3+"$"+imageArr[i2];
	        	}
			}
	        hcEditor.putString("photos", sss3);
	        hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image4_shan:
			imageArr[3] = "";
			upImageArr[3] = "";
			imageV4.setImageBitmap(null);
            System.gc();
            imageV4.setImageResource(R.drawable.tupianjia3);
            imageS4.setVisibility(View.GONE);
            
            String sss4="";
	        for (int i2 = 0; i2 < imageArr.length; i2++) {
	        	if(i2==0){
	        		sss4 = imageArr[i2].equals("")?"0":imageArr[i2];
	        	}else{
	        		sss4 = imageArr[i2].equals("")?sss4+"$"+"0":sss4+"$"+imageArr[i2];
	        	}
			}
	        hcEditor.putString("photos", sss4);
	        hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image5_shan:
			imageArr[4] = "";
			upImageArr[4] = "";
			imageV5.setImageBitmap(null);
            System.gc();
            imageV5.setImageResource(R.drawable.tupianjia3);
            imageS5.setVisibility(View.GONE);
            
            String sss5="";
	        for (int i2 = 0; i2 < imageArr.length; i2++) {
	        	if(i2==0){
	        		sss5 = imageArr[i2].equals("")?"0":imageArr[i2];
	        	}else{
	        		sss5 = imageArr[i2].equals("")?sss5+"$"+"0":sss5+"$"+imageArr[i2];
	        	}
			}
	        hcEditor.putString("photos", sss5);
	        hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image6_shan:
			imageArr[5] = "";
			upImageArr[5] = "";
			imageV6.setImageBitmap(null);
            System.gc();
            imageV6.setImageResource(R.drawable.tupianjia3);
            imageS6.setVisibility(View.GONE);
            
            String sss6="";
	        for (int i2 = 0; i2 < imageArr.length; i2++) {
	        	if(i2==0){
	        		sss6 = imageArr[i2].equals("")?"0":imageArr[i2];
	        	}else{
	        		sss6 = imageArr[i2].equals("")?sss6+"$"+"0":sss6+"$"+imageArr[i2];
	        	}
			}
	        hcEditor.putString("photos", sss6);
	        hcEditor.commit();
			break;
		case R.id.tianbaoshuju_savebutton:
			// Without a network only a toast is shown and nothing else changes.
			if(!isNetConnected(this))
			{
				Toast.makeText(this,"请连接网络", Toast.LENGTH_SHORT).show();
			}else{
				// Checks run in this order; the first failure shows a toast and returns before the
				// overlay appears, so no request starts.
				if(edit_sbh.getText().toString().length()==0){
					Toast.makeText(this, "请输入设备号", Toast.LENGTH_SHORT).show();
					return;
				}
				if(edit_ddh.getText().toString().length()==0){
					Toast.makeText(this, "请输入打点号", Toast.LENGTH_SHORT).show();
					return;
				}
				String ddv = edit_ddh.getText().toString();
	            // indexOf must be 0, so the text has to begin with "d": "d12" passes, while "12"
	            // and "x d" fail. upJiBenXinXi later drops this first character.
	            if (ddv.indexOf("d") != 0) {
					Toast.makeText(this, "输入的打点号不对", Toast.LENGTH_LONG).show();
					return;
	            }
				if(edit_yhbh.getText().toString().length()==0){
					Toast.makeText(this, "请输入用户户编号", Toast.LENGTH_SHORT).show();
					return;
				}
				String yhb = edit_yhbh.getText().toString();
				// Same rule with "h", for example "h305"; the prefix is likewise dropped before
				// sending.
				if (yhb.indexOf("h") != 0) {
					Toast.makeText(this, "输入的用户编号不对", Toast.LENGTH_LONG).show();
					return;
				}
				if(sfczbz.equals("")){
					Toast.makeText(this, "请选择是否常住", Toast.LENGTH_LONG).show();
					return;
				}
				if(gcnfbz.equals("")){
					Toast.makeText(this, "请选择厕改年份", Toast.LENGTH_LONG).show();
					return;
				}
				if(gcqkbz.equals("")){
					Toast.makeText(this, "请选择改厕情况", Toast.LENGTH_LONG).show();
					return;
				}
				if(cglxbz.equals("")){
					Toast.makeText(this, "请选择厕改类型", Toast.LENGTH_LONG).show();
					return;
				}
				// Cross check between the two groups: with gcqkbz "2" only cglxbz "3" or "5" pass,
				// and with any other gcqkbz those two are refused, so "2" with "1" and "1" with
				// "3" both stop here.
				if(gcqkbz.equals("2") && !(cglxbz.equals("3")||cglxbz.equals("5"))){
					Toast.makeText(this, "自改,厕改类型请选水冲式或其他", Toast.LENGTH_LONG).show();
					return;
				}
				if(!gcqkbz.equals("2") && (cglxbz.equals("3")||cglxbz.equals("5"))){
					Toast.makeText(this, "非自改,厕改类型请选双翁、三格型或三联通式", Toast.LENGTH_LONG).show();
					return;
				}
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				// nu starts at 6, the slot count, and stays there when no slot from upindex on
				// holds a local photo.
				int nu = 6;
				// Scans from upindex, so a retry after a failed upload starts at the slot that
				// failed and skips slots already sent. A new photo moves upindex back to its slot.
				// With upindex at 6 this loop does not run, and the form is sent again with the
				// names already in upImageArr.
				for (int i = upindex; i < imageArr.length; i++) {
					if(!imageArr[i].equals("")){
						nu = i;
						upindex = i;
						break;
					}
				}
				// Either test equal to 6 means nothing is left to upload, so the form goes out
				// directly; otherwise the upload chain starts at upindex.
				if (nu == imageArr.length || upindex==imageArr.length) {
					upJiBenXinXi();
				}else{
					uploadImage();
				}
			}
			
			break;

		default:
			break;
		}
	}
	
	/*
     * 开启照相
     */
    private void paizhaofun(){
        // Asks a camera app to write the full picture to a file under camera_path rather than
        // return a thumbnail.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File parent = new File(camera_path);
        if(!parent.exists()){
            parent.mkdirs();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // Name is MT plus a fourteen-digit timestamp to the second, then .jpg.
        photo_name = "MT" + sdf.format(new Date(System.currentTimeMillis())) + ".jpg";
        
        //照片文件路径
        File file = new File(parent, photo_name);
        intent.putExtra("orientation", 0);
        //设置拍照后图片保存到文件中
        intent.putExtra(MediaStore.EXTRA_OUTPUT, 
                Uri.fromFile(file));
        // onActivityResult checks only resultCode, not this request code 102.
        startActivityForResult(intent, 102);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the shot name, its slot and the local paths that onCreate reads back.
        super.onSaveInstanceState(outState);
        outState.putString("photo_name", photo_name);
        outState.putInt("index", index);
        outState.putStringArray("imageArr", imageArr);
    }
    
    /**
     * Uploads the single photo at imageArr[upindex] on a new thread; the handlers either continue
     * with the next slot or stop and wait for another save press.
     */
    private void uploadImage(){
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				String uripath = fuwuqi_url+"FileUploadServlet";
				
				File imagefile = new File(imageArr[upindex]);
				String res = UploadImageUtil.uploadFile(imagefile,uripath);
				MyLog.e("tag", "res:"+res);
				// This exact reply is treated as failure, as is any reply that does not split on
				// commas into exactly two parts; a reply like a,b counts as success and b becomes
				// the slot's server name.
				if(res.equals("重新上传")){
					handler_pfail.sendEmptyMessage(2);
				}else{
					String[] hh = res.split(",");
					if(hh.length==2){
						Message msg = new Message();
						msg.obj = res;
						handler_psucc.sendMessage(msg);
					}else{
						handler_pfail.sendEmptyMessage(2);
					}
				}
			}
		}).start();
    }
    
    /**
     * Ends an upload attempt: upindex stays on the failed slot, so the next save resumes there.
     */
    private Handler handler_pfail = new Handler(){
    	public void handleMessage(Message msg) {
    		blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
    		Toast.makeText(ShangShuiCeCaiTianBaoXiangQingActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
    	};
    };
    
    private Handler handler_psucc = new Handler(){
    	// Records the returned name for upindex, then looks for the next slot with a local photo.
    	// Example: photos at slots 1 and 4, upindex 1; after slot 1 succeeds the loop stops at 4
    	// and uploads it, and after slot 4 the loop ends with nu 6, so upindex becomes 6 and the
    	// form is sent.
    	public void handleMessage(Message msg) {
    		String hh = (String) msg.obj;
    		upImageArr[upindex] = hh.split(",")[1];
    		int nu;
    		for (nu = upindex + 1; nu < imageArr.length; nu++) {
				if(!imageArr[nu].equals("")){
					upindex = nu;
					break;
				}
			}
    		if(nu==6){
    			upindex = 6;
    			upJiBenXinXi();
    		}else{
    			uploadImage();
    		}
    	};
    };
    
    /**
     * Posts the whole form on a new thread and routes the reply to handler_null, handler_ztm or
     * handler_data, each of which clears the overlay and sets upindex to 6.
     */
    private void upJiBenXinXi()
    {
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                String url = fuwuqi_url+upload_url;
                
                // Same six-entry "$" layout as the draft, but built from server names, so a slot
                // without a name is sent as "0".
                String sss="";
                for (int i2 = 0; i2 < upImageArr.length; i2++) {
                	if(i2==0){
                		sss = upImageArr[i2].equals("")?"0":upImageArr[i2];
                	}else{
                		sss = upImageArr[i2].equals("")?sss+"$"+"0":sss+"$"+upImageArr[i2];
                	}
				}
                
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                nvps.add(new BasicNameValuePair("m", "save"));
                nvps.add(new BasicNameValuePair("xian", "商水"));
                nvps.add(new BasicNameValuePair("xiang", xiang));
                nvps.add(new BasicNameValuePair("cun", cun));
                nvps.add(new BasicNameValuePair("area_code", code));
                nvps.add(new BasicNameValuePair("imei", edit_sbh.getText().toString()));
                // substring(1) drops the "d" and "h" that save required, so "d12" is sent as "12";
                // the load adds the prefixes back.
                nvps.add(new BasicNameValuePair("dot", edit_ddh.getText().toString().substring(1)));
                nvps.add(new BasicNameValuePair("user_id", edit_yhbh.getText().toString().substring(1)));
                nvps.add(new BasicNameValuePair("is_permanent", sfczbz));   //是否常住
                nvps.add(new BasicNameValuePair("gzsj", gcnfbz));   //改造年限 
                nvps.add(new BasicNameValuePair("cs_type", cglxbz));   //厕改类型
                nvps.add(new BasicNameValuePair("cs_case", gcqkbz));   //改造情况
                // Eleven flags in check box order; boxes 1 and 3 ticked give
                // 1$0$1$0$0$0$0$0$0$0$0.
                nvps.add(new BasicNameValuePair("existing_problem", cox1str+"$"+cox2str+"$"+cox3str+"$"+cox4str+"$"+cox5str+"$"+cox6str+"$"+
                cox7str+"$"+cox8str+"$"+cox9str+"$"+cox10str+"$"+cox11str));
                nvps.add(new BasicNameValuePair("photos", sss));
                nvps.add(new BasicNameValuePair("remark", edit_bz.getText().toString()));
                nvps.add(new BasicNameValuePair("id", cid));
                nvps.add(new BasicNameValuePair("u", uid));
                
                HttpPostRequest httpPost = new HttpPostRequest(ShangShuiCeCaiTianBaoXiangQingActivity.this);
    			String jsonDate = httpPost.httpPostRequest(url, nvps);
    			MyLog.e("tag", "结果:"+jsonDate);
    			
    			// No reply or an empty one is reported as a server error.
    			if(jsonDate==null || jsonDate.length()==0){
    				handler_null.sendEmptyMessage(0);
    				return;
    			}
    			
    			try {
    				JSONObject jb = new JSONObject(jsonDate);
    				// Only the presence of ztm is checked here; its msg text goes to handler_data,
    				// which judges success by that text alone. A body that is not JSON ends in
    				// handler_null.
    				if(jb.has("ztm")){
						String msg = jb.getString("msg");
						Message m = new Message();
						m.obj = msg;
						handler_data.sendMessage(m);
					}else{
						handler_ztm.sendEmptyMessage(1);
					}
    			} catch (JSONException e) {
    				e.printStackTrace();
    				handler_null.sendEmptyMessage(0);
    			}
            }
        }).start();
    }
    
    /**
     * Loads the record named by cid on a new thread and hands the result to handler_hqsuc,
     * handler_hqztm or handler_hqnull; lastID and tiao are sent as fixed values.
     */
    private void httpYTBData()
    {
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                String url = fuwuqi_url+upload_url;
                
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                nvps.add(new BasicNameValuePair("m", "findInfo"));
                nvps.add(new BasicNameValuePair("xian", "商水"));
                nvps.add(new BasicNameValuePair("xiang", xiang));
                nvps.add(new BasicNameValuePair("cun", cun));
                nvps.add(new BasicNameValuePair("area_code", code));
                nvps.add(new BasicNameValuePair("lastID", "0"));
                nvps.add(new BasicNameValuePair("tiao", "15"));
                nvps.add(new BasicNameValuePair("id", cid));
                nvps.add(new BasicNameValuePair("u", uid));
                
                HttpPostRequest httpPost = new HttpPostRequest(ShangShuiCeCaiTianBaoXiangQingActivity.this);
    			String jsonDate = httpPost.httpPostRequest(url, nvps);
    			MyLog.e("tag", "结果:"+jsonDate);
    			
    			if(jsonDate==null || jsonDate.length()==0){
    				handler_hqnull.sendEmptyMessage(0);
    				return;
    			}
    			
    			try {
    				JSONObject jb = new JSONObject(jsonDate);
    				// Success needs ztm equal to "0"; only the first element of data is read, and
    				// an empty array or a missing required key throws JSONException and ends in
    				// handler_hqnull.
    				if(jb.has("ztm") && jb.getString("ztm").equals("0")){
						JSONArray js = jb.getJSONArray("data");
						JSONObject j = js.getJSONObject(0);
						ytbList.add(j.getString("imei"));
						// dot and user_id arrive as numbers and get their "d" and "h" prefixes
						// back, so restored text passes the save checks; dot 12 shows as d12.
						ytbList.add("d"+j.getInt("dot"));
						ytbList.add("h"+j.getInt("user_id"));
						ytbList.add(j.getInt("cs_type")+"");
						ytbList.add(j.getInt("cs_case")+"");
						ytbList.add(j.getString("existing_problem"));
						ytbList.add(j.getString("remark"));
						ytbList.add(j.getInt("is_permanent")+"");
						// gzsj is optional; "" at this position tells handler_hqsuc to leave the
						// year unchosen.
						if(j.has("gzsj")){
							ytbList.add(j.getInt("gzsj")+"");
						}else{
							ytbList.add("");
						}
						// photos uses the "$" layout with "0" for empty; "[$]" is needed because
						// split takes a regex and a bare $ is an end anchor. Non-zero entries fill
						// upImageArr by position, so 0$a.jpg$0 sets only slot 1.
						String[] ss3 = j.getString("photos").split("[$]");
						for (int i2 = 0; i2 < ss3.length; i2++) {
							if(!ss3[i2].equals("0")){
								upImageArr[i2] = ss3[i2];
							}
						}
						handler_hqsuc.sendEmptyMessage(2);
					}else{
						handler_hqztm.sendEmptyMessage(1);
					}
    			} catch (JSONException e) {
    				e.printStackTrace();
    				handler_hqnull.sendEmptyMessage(0);
    			}
            }
        }).start();
    }
    
    /**
     * The load got no reply, an empty one or unparsable JSON: the overlay goes and no server
     * values are put in the form.
     */
    private Handler handler_hqnull = new Handler(){
    	public void handleMessage(Message msg) {
    		blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
    		Toast.makeText(ShangShuiCeCaiTianBaoXiangQingActivity.this, "服务器异常,请稍后重新上传", Toast.LENGTH_LONG).show();
    	};
    };
    
    /**
     * Reply parsed but ztm missing or not "0"; handled like the empty case apart from the message.
     */
    private Handler handler_hqztm = new Handler(){
    	public void handleMessage(Message msg) {
    		blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
    		Toast.makeText(ShangShuiCeCaiTianBaoXiangQingActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
    	};
    };
    
    private Handler handler_hqsuc = new Handler(){
    	// Fills the form after a successful load. For each field a non-empty draft value wins over
    	// the server value in ytbList, and the photo slots come last, first from the server and
    	// then from draft paths.
    	public void handleMessage(Message msg) {
    		blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			
			
			// Both branches call setText, which fires the watcher and caches the shown value in
			// the draft.
			if(!hcShare.getString("sbh", "").equals("")){
				edit_sbh.setText(hcShare.getString("sbh", ""));
			}else{
				edit_sbh.setText(ytbList.get(0));
			}
			
			if(!hcShare.getString("ddh", "").equals("")){
				edit_ddh.setText(hcShare.getString("ddh", ""));
			}else{
				edit_ddh.setText(ytbList.get(1));
			}
			
			if(!hcShare.getString("yhbh", "").equals("")){
				edit_yhbh.setText(hcShare.getString("yhbh", ""));
			}else{
				edit_yhbh.setText(ytbList.get(2));
			}
			
			
			if(!hcShare.getString("sfcz", "").equals("")){
				sfczbz = hcShare.getString("sfcz", "");
				// The code is parsed as an integer only to pick the button; checking it runs the
				// group listener, which sets sfczbz again and caches it.
				int sfcz = Integer.valueOf(Integer.parseInt(sfczbz));
				switch (sfcz) {
				case 1:
					sfczRadiogroup.check(sfcz_bu1.getId());
					break;
				case 2:
					sfczRadiogroup.check(sfcz_bu2.getId());
					break;
				default:
					break;
				}
			}else{
				sfczbz = ytbList.get(7);
				int sfcz = Integer.valueOf(Integer.parseInt(sfczbz));
				switch (sfcz) {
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
			
			if(!hcShare.getString("gcnf", "").equals("")){
				// The guard is lifted before checking, so the listener accepts the cached year,
				// sets the same gcnfbz and caches it again.
				isRGCheckGcnf = false;
				gcnfbz = hcShare.getString("gcnf", "");
				int nian = Integer.valueOf(Integer.parseInt(gcnfbz));
				switch (nian) {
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
			}else{
				// Here the guard is still on, so checking the server year changes neither gcnfbz
				// nor the draft; gcnfbz is set directly instead. An empty year skips the check.
				if(!ytbList.get(8).equals("")){
					gcnfbz = ytbList.get(8);
					int nian = Integer.valueOf(Integer.parseInt(gcnfbz));
					switch (nian) {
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
			
			
			// From here on, year changes made by the user are stored and cached.
			isRGCheckGcnf = false;
			
			// Type and case restore the same way as sfcz, each check re-caching its value through
			// its group listener.
			if(!hcShare.getString("cglx", "").equals("")){
				cglxbz = hcShare.getString("cglx", "");
				int cx = Integer.valueOf(Integer.parseInt(cglxbz));
				switch (cx) {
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
			}else{
				cglxbz = ytbList.get(3);
				int cx = Integer.valueOf(Integer.parseInt(cglxbz));
				switch (cx) {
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
			
			
			if(!hcShare.getString("gcqk", "").equals("")){
				gcqkbz = hcShare.getString("gcqk", "");
				int gc = Integer.valueOf(Integer.parseInt(gcqkbz));
				switch (gc) {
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
			}else{
				gcqkbz = ytbList.get(4);
				int gc = Integer.valueOf(Integer.parseInt(gcqkbz));
				switch (gc) {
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
			
			
			
			// existing_problem is split into its eleven flags in box order; each box uses its flag
			// only when its own draft key is empty.
			String[] ss2 = ytbList.get(5).split("[$]");
			// Only "1" ticks a box, and the listener then writes "1" back; a "0" calls nothing, so
			// the box keeps its state and its draft key stays empty.
			if(!hcShare.getString("box1", "").equals("")){
				cox1str = hcShare.getString("box1", "");
				if(cox1str.equals("1")){
	        		cbox1.setChecked(true);
	        	}
			}else{
				cox1str = ss2[0];
	        	if(cox1str.equals("1")){
	        		cbox1.setChecked(true);
	        	}
			}
			
			
			if(!hcShare.getString("box2", "").equals("")){
				cox2str = hcShare.getString("box2", "");
				if(cox2str.equals("1")){
	        		cbox2.setChecked(true);
	        	}
			}else{
				cox2str = ss2[1];
	        	if(cox2str.equals("1")){
	        		cbox2.setChecked(true);
	        	}
			}
			
			
			if(!hcShare.getString("box3", "").equals("")){
				cox3str = hcShare.getString("box3", "");
				if(cox3str.equals("1")){
	        		cbox3.setChecked(true);
	        	}
			}else{
				cox3str = ss2[2];
	        	if(cox3str.equals("1")){
	        		cbox3.setChecked(true);
	        	}
			}
			
			
			if(!hcShare.getString("box4", "").equals("")){
				cox4str = hcShare.getString("box4", "");
				if(cox4str.equals("1")){
	        		cbox4.setChecked(true);
	        	}
			}else{
				cox4str = ss2[3];
	        	if(cox4str.equals("1")){
	        		cbox4.setChecked(true);
	        	}
			}
			
			
			if(!hcShare.getString("box5", "").equals("")){
				cox5str = hcShare.getString("box5", "");
				if(cox5str.equals("1")){
	        		cbox5.setChecked(true);
	        	}
			}else{
				cox5str = ss2[4];
	        	if(cox5str.equals("1")){
	        		cbox5.setChecked(true);
	        	}
			}
			
			
			if(!hcShare.getString("box6", "").equals("")){
				cox6str = hcShare.getString("box6", "");
				if(cox6str.equals("1")){
	        		cbox6.setChecked(true);
	        	}
			}else{
				cox6str = ss2[5];
	        	if(cox6str.equals("1")){
	        		cbox6.setChecked(true);
	        	}
			}
			
			
			if(!hcShare.getString("box7", "").equals("")){
				cox7str = hcShare.getString("box7", "");
				if(cox7str.equals("1")){
	        		cbox7.setChecked(true);
	        	}
			}else{
				cox7str = ss2[6];
	        	if(cox7str.equals("1")){
	        		cbox7.setChecked(true);
	        	}
			}
			
			
			if(!hcShare.getString("box8", "").equals("")){
				cox8str = hcShare.getString("box8", "");
				if(cox8str.equals("1")){
	        		cbox8.setChecked(true);
	        	}
			}else{
				cox8str = ss2[7];
	        	if(cox8str.equals("1")){
	        		cbox8.setChecked(true);
	        	}
			}
			
			
			if(!hcShare.getString("box9", "").equals("")){
				cox9str = hcShare.getString("box9", "");
				if(cox9str.equals("1")){
	        		cbox9.setChecked(true);
	        	}
			}else{
				cox9str = ss2[8];
	        	if(cox9str.equals("1")){
	        		cbox9.setChecked(true);
	        	}
			}
			
			
			if(!hcShare.getString("box10", "").equals("")){
				cox10str = hcShare.getString("box10", "");
				if(cox10str.equals("1")){
	        		cbox10.setChecked(true);
	        	}
			}else{
				cox10str = ss2[9];
	        	if(cox10str.equals("1")){
	        		cbox10.setChecked(true);
	        	}
			}
			
			
			if(!hcShare.getString("box11", "").equals("")){
				cox11str = hcShare.getString("box11", "");
				if(cox11str.equals("1")){
	        		cbox11.setChecked(true);
	        	}
			}else{
				cox11str = ss2[10];
	        	if(cox11str.equals("1")){
	        		cbox11.setChecked(true);
	        	}
			}
			
			
			// Remark follows the same draft-first rule, and setText re-caches it.
			if(!hcShare.getString("bz", "").equals("")){
				edit_bz.setText(hcShare.getString("bz", ""));
			}else{
				edit_bz.setText(ytbList.get(6));
			}
			
			
			// Finds the first slot with a server name and starts fetching there; the image
			// handlers walk the remaining slots. Only when all six names are empty does the last
			// pass apply the draft paths directly, decoding each at half size.
			for (int i = 0; i < upImageArr.length; i++) {
				if(!upImageArr[i].equals("")){
					upimageindex = i;
					httpImageBitMap();   //网络请求照片
					break;
				}else if(i==upImageArr.length-1 && !hcShare.getString("photos", "").equals("")){
					String ssss = hcShare.getString("photos", "");
					String[] sss2 = ssss.split("[$]");
					for (int i2 = 0; i2 < sss2.length; i2++) {
						if(sss2[i2].equals("0")){
							imageArr[i2] = "";
						}else{
							imageArr[i2] = sss2[i2];
							switch (i2) {
							case 0:
								imageV1.setImageBitmap(compressImageFromFile2(imageArr[i2]));
								imageS1.setVisibility(View.VISIBLE);
								break;
							case 1:
								imageV2.setImageBitmap(compressImageFromFile2(imageArr[i2]));
								imageS2.setVisibility(View.VISIBLE);
								break;
							case 2:
								imageV3.setImageBitmap(compressImageFromFile2(imageArr[i2]));
								imageS3.setVisibility(View.VISIBLE);
								break;
							case 3:
								imageV4.setImageBitmap(compressImageFromFile2(imageArr[i2]));
								imageS4.setVisibility(View.VISIBLE);
								break;
							case 4:
								imageV5.setImageBitmap(compressImageFromFile2(imageArr[i2]));
								imageS5.setVisibility(View.VISIBLE);
								break;
							case 5:
								imageV6.setImageBitmap(compressImageFromFile2(imageArr[i2]));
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
    
    private Handler handler_null = new Handler(){
    	// The save got no reply, an empty one or unparsable JSON. Names of photos uploaded before
    	// it stay in upImageArr, and the draft is left as it is.
    	public void handleMessage(Message msg) {
    		blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 6;
    		Toast.makeText(ShangShuiCeCaiTianBaoXiangQingActivity.this, "服务器异常,请稍后重新上传", Toast.LENGTH_SHORT).show();
    	};
    };
    
    private Handler handler_ztm = new Handler(){
    	// Reply was JSON without a ztm key; the draft is kept and the form can be sent again.
    	public void handleMessage(Message msg) {
    		blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 6;
    		Toast.makeText(ShangShuiCeCaiTianBaoXiangQingActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
    	};
    };
    
    private Handler handler_data = new Handler(){
    	// Any save reply with ztm lands here, and the server's msg is shown either way.
    	public void handleMessage(Message msg) {
    		blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 6;
    		String data = (String) msg.obj;
    		// Success is recognised only by this exact message text; any other msg keeps the
    		// screen and the draft.
    		if(data.equals("操作成功!")){
    			
    			// Clears the draft keys that handler_hqsuc reads, apart from sbh, which keeps its
    			// value; the cleared fields load from the server next time.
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
    			
    			Toast.makeText(ShangShuiCeCaiTianBaoXiangQingActivity.this, data, Toast.LENGTH_SHORT).show();
    			Intent intent = new Intent();
				// Returns result code 2 to the caller before closing.
				setResult(2, intent);
    			finish();
			}else{
				Toast.makeText(ShangShuiCeCaiTianBaoXiangQingActivity.this, data, Toast.LENGTH_LONG).show();
			}
    	};
    };
    
    /**
     * Slot whose server photo is being fetched; fetches run one after another, each started by the
     * handler of the previous one.
     */
    private int upimageindex;  //请求照片的索引
    /*
     * 读取图片
     */
    private Handler handler_upimgaesuc = new Handler(){
    	// Shows a fetched bitmap in its slot and reveals the delete icon, then starts the next
    	// fetch.
    	public void handleMessage(Message msg) {
    		Bitmap bb = (Bitmap) msg.obj;
    		// The slot is captured before the scan below can move upimageindex, so the later test
    		// can tell whether another fetch began.
    		int slotIndex = upimageindex;
    		switch (slotIndex) {
			case 0:
				imageV1.setImageBitmap(bb);
				imageS1.setVisibility(View.VISIBLE);
				break;
			case 1:
				imageV2.setImageBitmap(bb);
				imageS2.setVisibility(View.VISIBLE);
				break;
			case 2:
				imageV3.setImageBitmap(bb);
				imageS3.setVisibility(View.VISIBLE);
				break;
			case 3:
				imageV4.setImageBitmap(bb);
				imageS4.setVisibility(View.VISIBLE);
				break;
			case 4:
				imageV5.setImageBitmap(bb);
				imageS5.setVisibility(View.VISIBLE);
				break;
			case 5:
				imageV6.setImageBitmap(bb);
				imageS6.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
    		// Scans only past the current slot: with names at 0 and 3, the fetch for 0 leads to 3,
    		// and after 3 no name remains.
    		for (int j = upimageindex+1; j < upImageArr.length; j++) {
    			if(!upImageArr[j].equals("")){
    				upimageindex = j;
    				httpImageBitMap();
    				break;
				}
			}
    		// Draft photos are applied once the scan starts no further fetch, so they show after
    		// the last server image.
    		if(upimageindex==slotIndex && !hcShare.getString("photos", "").equals("")){
	    		String ssss = hcShare.getString("photos", "");
	    		String[] hh = ssss.split("[$]");
	    		for (int k = 0; k < hh.length; k++) {
					if(hh[k].equals("0")){
						imageArr[k] = "";
					}else{
						imageArr[k] = hh[k];
						switch (k) {
						case 0:
							imageV1.setImageBitmap(compressImageFromFile2(imageArr[k]));
							imageS1.setVisibility(View.VISIBLE);
							break;
						case 1:
							imageV2.setImageBitmap(compressImageFromFile2(imageArr[k]));
							imageS2.setVisibility(View.VISIBLE);
							break;
						case 2:
							imageV3.setImageBitmap(compressImageFromFile2(imageArr[k]));
							imageS3.setVisibility(View.VISIBLE);
							break;
						case 3:
							imageV4.setImageBitmap(compressImageFromFile2(imageArr[k]));
							imageS4.setVisibility(View.VISIBLE);
							break;
						case 4:
							imageV5.setImageBitmap(compressImageFromFile2(imageArr[k]));
							imageS5.setVisibility(View.VISIBLE);
							break;
						case 5:
							imageV6.setImageBitmap(compressImageFromFile2(imageArr[k]));
							imageS6.setVisibility(View.VISIBLE);
							break;

						default:
							break;
						}
					}
				}
    		}
    	};
    };
    
    private Handler handler_upimgaefail = new Handler(){
    	// A failed fetch leaves the slot's placeholder but still shows its delete icon, since
    	// upImageArr keeps the name and sends it on save unless deleted; the chain then continues
    	// as on success.
    	public void handleMessage(Message msg) {
    		Toast.makeText(ShangShuiCeCaiTianBaoXiangQingActivity.this, "请求照片失败", Toast.LENGTH_LONG).show();
    		int slotIndex = upimageindex;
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
    		
    		for (int j = upimageindex+1; j < upImageArr.length; j++) {
    			if(!upImageArr[j].equals("")){
    				upimageindex = j;
    				httpImageBitMap();
    				break;
				}
			}
    		if(upimageindex==slotIndex && !hcShare.getString("photos", "").equals("")){
	    		String ssss = hcShare.getString("photos", "");
	    		String[] hh = ssss.split("[$]");
	    		for (int k = 0; k < hh.length; k++) {
					if(hh[k].equals("0")){
						imageArr[k] = "";
					}else{
						imageArr[k] = hh[k];
						switch (k) {
						case 0:
							imageV1.setImageBitmap(compressImageFromFile2(imageArr[k]));
							imageS1.setVisibility(View.VISIBLE);
							break;
						case 1:
							imageV2.setImageBitmap(compressImageFromFile2(imageArr[k]));
							imageS2.setVisibility(View.VISIBLE);
							break;
						case 2:
							imageV3.setImageBitmap(compressImageFromFile2(imageArr[k]));
							imageS3.setVisibility(View.VISIBLE);
							break;
						case 3:
							imageV4.setImageBitmap(compressImageFromFile2(imageArr[k]));
							imageS4.setVisibility(View.VISIBLE);
							break;
						case 4:
							imageV5.setImageBitmap(compressImageFromFile2(imageArr[k]));
							imageS5.setVisibility(View.VISIBLE);
							break;
						case 5:
							imageV6.setImageBitmap(compressImageFromFile2(imageArr[k]));
							imageS6.setVisibility(View.VISIBLE);
							break;

						default:
							break;
						}
					}
				}
    		}
    	};
    };
    
    /**
     * Downloads upImageArr[upimageindex] on a new thread and posts the decoded bitmap or a failure
     * to the handlers.
     */
    private void httpImageBitMap(){
    	new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					String userpath = "";
					
					// The URL is gd_fuwuqi, then publicC.SERVERPHOTO, a slash and the stored name.
					userpath = gd_fuwuqi+publicC.SERVERPHOTO+"/"+upImageArr[upimageindex];
					
					MyLog.e("tag", "照片url:"+userpath);
		            
		            URL url = new URL(userpath);
		            conn = (HttpURLConnection) url.openConnection();
		            // Uses an 8-second connect timeout. A non-200 reply or any exception goes to
		            // the fail handler, which moves on to the next slot.
		            conn.setConnectTimeout(8000);   
		            conn.setRequestMethod("GET");
		            
		            MyLog.e("tag", "状态码:"+conn.getResponseCode());
		            
		            if(conn.getResponseCode() == 200)
		            {
		            	InputStream inputStream = conn.getInputStream();
		                 
		                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		                inputStream.close();
		                
		                Message msg = new Message();
		                msg.obj = bitmap;
		                handler_upimgaesuc.sendMessage(msg);
		            }else{
		            	handler_upimgaefail.sendEmptyMessage(0);
		            }
				} catch (Exception e) {
					handler_upimgaefail.sendEmptyMessage(0);
				} finally {
					// disconnect runs on every path, including exceptions.
					if(conn != null) conn.disconnect();
				}
			}
		}).start();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK){
            //判断sd卡是否存在
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            	
            	// Decodes a downsampled copy of the shot; null means the file could not be read or
            	// decoded, and the slot is left as it was.
            	Bitmap bm = compressImageFromFile(camera_path+"/"+photo_name);
            	if(bm==null){
            		Toast.makeText(this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
            		return;
            	}
            	//图片式样
            	Config config = Config.RGB_565;
            	// Copies into a mutable RGB_565 bitmap so the decoded original can be recycled
            	// right away; the copy is both written to disk and shown.
            	Bitmap zhuan = bm.copy(config, true);
            	//销毁原图
            	if(!bm.isRecycled()){
                    //回收
                    bm.recycle(); 
                    System.gc();
                }
            	
            	//再重新写入
            	File file = new File(camera_path);
            	if(!file.exists()) file.mkdir();
            	File file1 = new File(file, photo_name);
            	BufferedOutputStream bos = null;  
            	try {
					bos = new BufferedOutputStream(new FileOutputStream(file1));
					zhuan.compress(CompressFormat.JPEG, 70, bos);
					if (bos != null) {  
						// close() flushes first and closes the file even when that flush fails.
	                    bos.close();  
	                }  
	            } catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}  
            	
            	// The absolute path is what the upload and the draft use for this slot.
            	imageArr[index] = camera_path+"/"+photo_name;   //存放的是绝对路径
            	// A new photo below upindex pulls it back: after a save left upindex at 6, a new
            	// shot in slot 2 sets it to 2 so the next save uploads it.
            	if(index<upindex) upindex = index;
            	switch (index) {
				case 0:
					imageV1.setImageBitmap(null);
					imageV1.setImageBitmap(zhuan);
					imageS1.setVisibility(View.VISIBLE);
					break;
				case 1:
					imageV2.setImageBitmap(null);
					imageV2.setImageBitmap(zhuan);
					imageS2.setVisibility(View.VISIBLE);
					break;
				case 2:
					imageV3.setImageBitmap(null);
					imageV3.setImageBitmap(zhuan);
					imageS3.setVisibility(View.VISIBLE);
					break;
				case 3:
					imageV4.setImageBitmap(null);
					imageV4.setImageBitmap(zhuan);
					imageS4.setVisibility(View.VISIBLE);
					break;
				case 4:
					imageV5.setImageBitmap(null);
					imageV5.setImageBitmap(zhuan);
					imageS5.setVisibility(View.VISIBLE);
					break;
				case 5:
					imageV6.setImageBitmap(null);
					imageV6.setImageBitmap(zhuan);
					imageS6.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
            	
            	System.gc();
            	
            	MyLog.e("tag", "照片的路径:"+imageArr[index]);
            	
            	// Caches the paths in the same "$" layout so the photos can be restored from the
            	// draft when the record is opened again.
            	String sss="";
     	        for (int i2 = 0; i2 < imageArr.length; i2++) {
     	        	if(i2==0){
     	        		sss = imageArr[i2].equals("")?"0":imageArr[i2];
     	        	}else{
     	        		sss = imageArr[i2].equals("")?sss+"$"+"0":sss+"$"+imageArr[i2];
     	        	}
     			}
     	        hcEditor.putString("photos", sss);
     	        hcEditor.commit();
            	
            	//销毁原图
            	if(!bm.isRecycled()){
                    //回收
                    bm.recycle(); 
                    System.gc();
                }
            }else{
                Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Decodes srcPath at reduced size: a bounds-only pass reads width and height without pixels,
     * then a second pass decodes with a sample size derived from them. Returns null when the file
     * cannot be opened or read.
     */
    private Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath,newOpts);
        
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        int nu = 0;

        // Integer division gives how many times the image covers 640x480 in its own orientation,
        // and the smaller ratio is kept. A 3000x4000 portrait gives 4000/640 = 6 and 3000/480 = 6,
        // so 6; a 1000x1200 one gives 1 and 2, so 1.
        if(h>w){
            nu = (int) Math.ceil(h/640);
            int nu2 = (int) Math.ceil(w/480);
            if(nu>=nu2){
                nu = nu2;
            }
        }else{
            nu = (int) Math.ceil(h/480);
            int nu2 = (int) Math.ceil(w/640);
            if(nu>=nu2){
                nu = nu2;
            }
        }
        MyLog.e("tag", "压缩比率:"+nu);

        // Images under 640 on the long side or 480 on the short side give 0, which becomes 1 for a
        // full-size decode; the decoder may round other values down to a power of two.
        if(nu>0){
            newOpts.inSampleSize = nu;
        }else{
            newOpts.inSampleSize = 1;
        }
        newOpts.inPreferredConfig= Config.RGB_565;
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;
        newOpts.inJustDecodeBounds = false;
        
      //获取文件
        InputStream inputStream;
    	try {
    		inputStream = new FileInputStream(srcPath);
    		// The second decode reads the file again through a fresh stream with the computed
    		// options.
    		bitmap = BitmapFactory.decodeStream(inputStream,null,newOpts);
    		inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}  
        
        return bitmap;
    }
    
    /**
     * Decodes a saved photo at half width and height for a slot thumbnail, used when draft paths
     * are restored.
     */
    private Bitmap compressImageFromFile2(String srcPath) {
    	InputStream input = null;  
    	try {
    		input = new FileInputStream(srcPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}  
    	 BitmapFactory.Options opt = new BitmapFactory.Options();
         opt.inSampleSize = 2;
         opt.inPreferredConfig= Config.RGB_565;
         opt.inPurgeable = true;
         opt.inInputShareable = true;
        Bitmap bm = BitmapFactory.decodeStream(input, null, opt);
        if(input != null){
        	try {
        		input.close();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        }
        return bm;
    }
    
    /**
     * 检测网络是否可用
     * @param context
     * @return
     */
    public boolean isNetConnected(Context context){
        // False for a null context, no active network or one that is not connected; otherwise the
        // network's availability flag.
        if(context!=null){
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if(mNetworkInfo!=null && mNetworkInfo.isConnected()){
                return mNetworkInfo.isAvailable();
            }else return false;
        }else{
            return false;
        }
    }
}
