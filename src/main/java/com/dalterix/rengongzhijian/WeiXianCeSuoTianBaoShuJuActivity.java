/*
 * Collects one toilet-renovation record for the village named in the launching intent and posts it
 * to the server. Each text edit, radio choice, checkbox toggle and photo change is committed at
 * once to a SharedPreferences draft named after xiang and cun, and onCreate rebuilds the form from
 * that draft. Photos come from the system camera into six slots and are downsampled and rewritten
 * in place. Saving validates the form, uploads each filled slot in order on background threads
 * chained through handler_psucc, then upJiBenXinXi posts the fields with the returned photo names.
 * Main-thread handlers hide the progress overlay and end each run.
 */
package com.dalterix.rengongzhijian;

import android.app.Activity;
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
 *  威县厕所-填报数据界面
 */
public class WeiXianCeSuoTianBaoShuJuActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Back arrow. Tapping it only finishes the activity, so the draft stays in hcShare and
	 * reappears next time the same village is opened.
	 */
	private ImageView blackImage;
	/**
	 * blackView and proBar form the busy overlay. The save branch shows them, and each upload or
	 * post handler hides them again.
	 */
	private View blackView;
	private ProgressBar proBar;
	/**
	 * Device number. The success handler does not clear its cached value, so it is carried into
	 * the next record for the same village.
	 */
	private EditText edit_sbh;
	/**
	 * Dot number. Save accepts it only if it starts with d or D, and upJiBenXinXi sends it with
	 * that first character removed.
	 */
	private EditText edit_ddh;
	/**
	 * Household number. It must start with h or H, and that first character is removed before
	 * posting.
	 */
	private EditText edit_yhbh;
	/**
	 * The four groups are kept as string codes in cglxbz, gcqkbz, sfczbz and gcnfbz by their
	 * change listeners, never read back from the views.
	 */
	private RadioGroup cglxRadiogroup;
	private RadioGroup gcqkRadiogroup;
	private RadioGroup sfczRadiogroup;
	private RadioGroup gcnfRadiogroup;
	/**
	 * Each checkbox mirrors into the matching coxNstr field as "1" or "0". The eleven flags are
	 * joined in order for the existing_problem parameter.
	 */
	private CheckBox cbox1,cbox2,cbox3,cbox4,cbox5;
	private CheckBox cbox6,cbox7,cbox8,cbox9,cbox10,cbox11;
	private RadioButton cglx_bu1,cglx_bu2,cglx_bu3,cglx_bu4,cglx_bu5;
	private RadioButton gcqk_bu1,gcqk_bu2,gcqk_bu3,gcqk_bu4,gcqk_bu5;
	private RadioButton sfcz_bu1,sfcz_bu2;
	private RadioButton gcnf_bu1,gcnf_bu2,gcnf_bu3,gcnf_bu4,gcnf_bu5;
	/**
	 * imageVn opens the camera for slot n-1. imageSn is that slot's delete mark and is visible
	 * only while the slot holds a photo.
	 */
	private ImageView imageV1,imageV2,imageV3,imageV4,imageV5,imageV6;
	private ImageView imageS1,imageS2,imageS3,imageS4,imageS5,imageS6;
	private EditText edit_bz;
	private Button bu_save;
	
	/**
	 * Base server address; the upload servlet name and upload_url are appended to it.
	 */
	private String fuwuqi_url;
	/**
	 * Read from the login preferences and sent as parameter "u"; it is empty if no userid was
	 * stored.
	 */
	private String uid;
	/**
	 * Slot (0 to 5) that the next camera result fills. It is saved in onSaveInstanceState because
	 * the activity can be recreated while the camera is in front.
	 */
	private int index;
	/**
	 * The four codes start empty, and empty means not chosen. Save refuses to proceed until all
	 * four are set.
	 */
	private String cglxbz="";
	private String gcqkbz="";
	private String sfczbz="";
	private String gcnfbz="";
	private String upload_url="wxCgXinxi.do";
	private String xiang,cun,code;//所在的乡、村、村编号
	/**
	 * Default "0" so an untouched checkbox still contributes a field to existing_problem.
	 */
	private String cox1str="0",cox2str="0",cox3str="0",cox4str="0",cox5str="0";
	private String cox6str="0",cox7str="0",cox8str="0",cox9str="0",cox10str="0",cox11str="0";
	/**
	 * 拍照照片保存的路径地址
	 */
	private String camera_path=Environment.getExternalStorageDirectory()+"/zj_image";
	/**
	 * 拍完照后给照片起的名字
	 */
	private String photo_name;
	/**
	 * 临时保存数据
	 */
	private SharedPreferences hcShare;
	/**
	 * One editor shared by every listener. Each change is followed by a synchronous commit, so the
	 * draft is on disk before the next event.
	 */
	private SharedPreferences.Editor hcEditor;
	/**
	 * 6张图片的路径
	 */
	private String[] imageArr={"","","","","",""};
	/**
	 * Same slot layout as imageArr, but holding the name the server returned for each uploaded
	 * photo; "" means not uploaded or deleted.
	 */
	private String[] upImageArr={"","","","","",""};
	/**
	 * Index of the photo slot being uploaded, from 0 to 5. The value 6 means every photo is
	 * uploaded or the form was already sent, so the next save posts only the form data, unless a
	 * photo is taken first.
	 */
	private int upindex=0;
	
	/**
	 * Order matters: listeners are attached before the draft is restored, so each restored value
	 * passes through its listener and is committed again unchanged.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Recovers the pending photo name and slot before onActivityResult runs, which builds the
		// file path from them.
		if(savedInstanceState!=null){
			photo_name=savedInstanceState.getString("photo_name");
			index=savedInstanceState.getInt("index", 0);
		}
		setContentView(R.layout.weixiancesuotianbaoshuju);
		
		fuwuqi_url=new PublicClass().TDFUWUQI;
		SharedPreferences shareData=getSharedPreferences("rgzjzhlogin_success", MODE_PRIVATE);
		uid=shareData.getString("userid", "");
		Intent intent=getIntent();
		xiang=intent.getStringExtra("xiang");
		cun=intent.getStringExtra("cun");
		code=intent.getStringExtra("code");
		
		// One draft file per village, e.g. xiang "A" and cun "B" give "weixiancesuoA-B", so
		// records for different villages do not overwrite each other.
		hcShare=getSharedPreferences("weixiancesuo"+xiang+"-"+cun, MODE_PRIVATE);
		hcEditor=hcShare.edit();
		
		blackImage=(ImageView)findViewById(R.id.tianbaoshuju_fanhui);
		blackImage.setOnClickListener(this);
		
		blackView=findViewById(R.id.blackview);
		proBar=(ProgressBar)findViewById(R.id.probar);
		
		edit_sbh=(EditText)findViewById(R.id.tianbaoshuju_shebeihao);
		edit_ddh=(EditText)findViewById(R.id.tianbaoshuju_dadinahao);
		edit_yhbh=(EditText)findViewById(R.id.tianbaoshuju_yonghubianhao);
		cglxRadiogroup=(RadioGroup)findViewById(R.id.tianbaoshuju_radiogroup);
		gcqkRadiogroup=(RadioGroup)findViewById(R.id.tianbaoshuju_radiogroup2);
		sfczRadiogroup=(RadioGroup)findViewById(R.id.tianbaoshuju_radiogroup3);
		gcnfRadiogroup=(RadioGroup)findViewById(R.id.tianbaoshuju_radiogroup4);
		
		cbox1=(CheckBox)findViewById(R.id.tianbaoshuju_wt1);
		cbox2=(CheckBox)findViewById(R.id.tianbaoshuju_wt2);
		cbox3=(CheckBox)findViewById(R.id.tianbaoshuju_wt3);
		cbox4=(CheckBox)findViewById(R.id.tianbaoshuju_wt4);
		cbox5=(CheckBox)findViewById(R.id.tianbaoshuju_wt5);
		cbox6=(CheckBox)findViewById(R.id.tianbaoshuju_wt6);
		cbox7=(CheckBox)findViewById(R.id.tianbaoshuju_wt7);
		cbox8=(CheckBox)findViewById(R.id.tianbaoshuju_wt8);
		cbox9=(CheckBox)findViewById(R.id.tianbaoshuju_wt9);
		cbox10=(CheckBox)findViewById(R.id.tianbaoshuju_wt10);
		cbox11=(CheckBox)findViewById(R.id.tianbaoshuju_wt11);
		
		cglx_bu1=(RadioButton)findViewById(R.id.tianbaoshuju_cglx1);
		cglx_bu2=(RadioButton)findViewById(R.id.tianbaoshuju_cglx2);
		cglx_bu3=(RadioButton)findViewById(R.id.tianbaoshuju_cglx3);
		cglx_bu4=(RadioButton)findViewById(R.id.tianbaoshuju_cglx4);
		cglx_bu5=(RadioButton)findViewById(R.id.tianbaoshuju_cglx5);
		
		gcqk_bu1=(RadioButton)findViewById(R.id.tianbaoshuju_qk1);
		gcqk_bu2=(RadioButton)findViewById(R.id.tianbaoshuju_qk2);
		gcqk_bu3=(RadioButton)findViewById(R.id.tianbaoshuju_qk3);
		gcqk_bu4=(RadioButton)findViewById(R.id.tianbaoshuju_qk4);
		gcqk_bu5=(RadioButton)findViewById(R.id.tianbaoshuju_qk5);
		
		sfcz_bu1=(RadioButton)findViewById(R.id.tianbaoshuju_sfcz1);
		sfcz_bu2=(RadioButton)findViewById(R.id.tianbaoshuju_sfcz2);
		
		gcnf_bu1=(RadioButton)findViewById(R.id.tianbaoshuju_nf1);
		gcnf_bu2=(RadioButton)findViewById(R.id.tianbaoshuju_nf2);
		gcnf_bu3=(RadioButton)findViewById(R.id.tianbaoshuju_nf3);
		gcnf_bu4=(RadioButton)findViewById(R.id.tianbaoshuju_nf4);
		gcnf_bu5=(RadioButton)findViewById(R.id.tianbaoshuju_nf5);
		
		imageV1=(ImageView)findViewById(R.id.tianbaoshuju_image1);
		imageV2=(ImageView)findViewById(R.id.tianbaoshuju_image2);
		imageV3=(ImageView)findViewById(R.id.tianbaoshuju_image3);
		imageV4=(ImageView)findViewById(R.id.tianbaoshuju_image4);
		imageV5=(ImageView)findViewById(R.id.tianbaoshuju_image5);
		imageV6=(ImageView)findViewById(R.id.tianbaoshuju_image6);
		
		imageS1=(ImageView)findViewById(R.id.tianbaoshuju_image1_shan);
		imageS2=(ImageView)findViewById(R.id.tianbaoshuju_image2_shan);
		imageS3=(ImageView)findViewById(R.id.tianbaoshuju_image3_shan);
		imageS4=(ImageView)findViewById(R.id.tianbaoshuju_image4_shan);
		imageS5=(ImageView)findViewById(R.id.tianbaoshuju_image5_shan);
		imageS6=(ImageView)findViewById(R.id.tianbaoshuju_image6_shan);
		
		edit_bz=(EditText)findViewById(R.id.tianbaoshuju_beizhuedit);
		bu_save=(Button)findViewById(R.id.tianbaoshuju_savebutton);
		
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
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button to a year string, e.g. the third button gives "2018". An
				// id not listed leaves the previous value, which is still committed.
				switch(checkedId){
				case R.id.tianbaoshuju_nf1:
					gcnfbz="2016";
					break;
				case R.id.tianbaoshuju_nf2:
					gcnfbz="2017";
					break;
				case R.id.tianbaoshuju_nf3:
					gcnfbz="2018";
					break;
				case R.id.tianbaoshuju_nf4:
					gcnfbz="2019";
					break;
				case R.id.tianbaoshuju_nf5:
					gcnfbz="2020";
					break;
				}
				hcEditor.putString("gcnf", gcnfbz);
				hcEditor.commit();
			}
		});
		
		// Type codes "1" to "5". Save later cross-checks "3" and "5" against the situation code.
		cglxRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {			
				switch(checkedId){
				case R.id.tianbaoshuju_cglx1:
					cglxbz="1";
					break;
				case R.id.tianbaoshuju_cglx2:
					cglxbz="2";
					break;
				case R.id.tianbaoshuju_cglx3:
					cglxbz="3";
					break;
				case R.id.tianbaoshuju_cglx4:
					cglxbz="4";
					break;
				case R.id.tianbaoshuju_cglx5:
					cglxbz="5";
					break;
				}
				hcEditor.putString("cglx", cglxbz);
				hcEditor.commit();
			}
		});
		
		// "1" or "2"; the draft stores exactly what is sent as is_permanent.
		sfczRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.tianbaoshuju_sfcz1:
					sfczbz="1";
					break;
				case R.id.tianbaoshuju_sfcz2:
					sfczbz="2";
					break;
				}
				hcEditor.putString("sfcz", sfczbz);
				hcEditor.commit();
			}
		});
		
		// Situation codes "1" to "5". Save treats "2" and "3" specially when checking type and
		// photo count.
		gcqkRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {			
				switch(checkedId){
				case R.id.tianbaoshuju_qk1:
					gcqkbz="1";
					break;
				case R.id.tianbaoshuju_qk2:
					gcqkbz="2";
					break;
				case R.id.tianbaoshuju_qk3:
					gcqkbz="3";
					break;
				case R.id.tianbaoshuju_qk4:
					gcqkbz="4";
					break;
				case R.id.tianbaoshuju_qk5:
					gcqkbz="5";
					break;
				}
				hcEditor.putString("gcqk", gcqkbz);
				hcEditor.commit();
			}
		});
		
		// Records the first problem flag both in cox1str and under draft key "box1". The other ten
		// listeners follow the same pattern with their own index.
		cbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				if(isCheck==true){
					cox1str="1";
				}else{
					cox1str="0";
				}
				hcEditor.putString("box1", cox1str);
				hcEditor.commit();
			}
		});
		cbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				if(isCheck==true){
					cox2str="1";
				}else{
					cox2str="0";
				}
				hcEditor.putString("box2", cox2str);
				hcEditor.commit();
			}
		});
		cbox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				if(isCheck==true){
					cox3str="1";
				}else{
					cox3str="0";
				}
				hcEditor.putString("box3", cox3str);
				hcEditor.commit();
			}
		});
		cbox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				if(isCheck==true){
					cox4str="1";
				}else{
					cox4str="0";
				}
				hcEditor.putString("box4", cox4str);
				hcEditor.commit();
			}
		});
		cbox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				if(isCheck==true){
					cox5str="1";
				}else{
					cox5str="0";
				}
				hcEditor.putString("box5", cox5str);
				hcEditor.commit();
			}
		});
		cbox6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				if(isCheck==true){
					cox6str="1";
				}else{
					cox6str="0";
				}
				hcEditor.putString("box6", cox6str);
				hcEditor.commit();
			}
		});
		cbox7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				if(isCheck==true){
					cox7str="1";
				}else{
					cox7str="0";
				}
				hcEditor.putString("box7", cox7str);
				hcEditor.commit();
			}
		});
		cbox8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				if(isCheck==true){
					cox8str="1";
				}else{
					cox8str="0";
				}
				hcEditor.putString("box8", cox8str);
				hcEditor.commit();
			}
		});
		cbox9.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				if(isCheck==true){
					cox9str="1";
				}else{
					cox9str="0";
				}
				hcEditor.putString("box9", cox9str);
				hcEditor.commit();
			}
		});
		cbox10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				if(isCheck==true){
					cox10str="1";
				}else{
					cox10str="0";
				}
				hcEditor.putString("box10", cox10str);
				hcEditor.commit();
			}
		});
		cbox11.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				if(isCheck==true){
					cox11str="1";
				}else{
					cox11str="0";
				}
				hcEditor.putString("box11", cox11str);
				hcEditor.commit();
			}
		});
		
		// afterTextChanged commits the whole current text, so every keystroke causes one
		// synchronous preferences write.
		edit_sbh.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
				hcEditor.putString("sbh", edit_sbh.getText().toString());
				hcEditor.commit();
			}
		});
		edit_ddh.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
				hcEditor.putString("ddh", edit_ddh.getText().toString());
				hcEditor.commit();
			}
		});
		edit_yhbh.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
				hcEditor.putString("yhbh", edit_yhbh.getText().toString());
				hcEditor.commit();
			}
		});
		edit_bz.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void afterTextChanged(Editable s) {
				hcEditor.putString("bz", edit_bz.getText().toString());
				hcEditor.commit();
			}
		});
		
		//下面是临时保存数据后,打开这个界面的时候复原数据
		if(!hcShare.getString("sbh", "").equals("")){
			// Restoring with setText fires the watcher above, which writes the same text back to
			// the draft.
			edit_sbh.setText(hcShare.getString("sbh", ""));
		}
		if(!hcShare.getString("ddh", "").equals("")){
			edit_ddh.setText(hcShare.getString("ddh", ""));
		}
		if(!hcShare.getString("yhbh", "").equals("")){
			edit_yhbh.setText(hcShare.getString("yhbh", ""));
		}
		if(!hcShare.getString("sfcz", "").equals("")){
			// Only digit codes or "" reach this key from the listeners, and "" is filtered out
			// above, so parseInt gets a number. A code outside the switch leaves the group
			// unchecked while the field still holds it.
			sfczbz=hcShare.getString("sfcz", "");
			int num=Integer.parseInt(sfczbz);
			switch(num){
			case 1:
				sfczRadiogroup.check(sfcz_bu1.getId());
				break;
			case 2:
				sfczRadiogroup.check(sfcz_bu2.getId());
				break;
			}
		}
		if(!hcShare.getString("gcnf", "").equals("")){
			// Stored as the year itself: "2018" parses to 2018 and checks the third button.
			gcnfbz=hcShare.getString("gcnf", "");
			int num=Integer.parseInt(gcnfbz);
			switch(num){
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
		if(!hcShare.getString("cglx", "").equals("")){
			cglxbz=hcShare.getString("cglx", "");
			int num=Integer.parseInt(cglxbz);
			switch(num){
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
		if(!hcShare.getString("gcqk", "").equals("")){
			gcqkbz=hcShare.getString("gcqk", "");
			int num=Integer.parseInt(gcqkbz);
			switch(num){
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
		if(!hcShare.getString("box1", "").equals("")){
			// The stored flag is copied even when it is "0"; only "1" ticks the box, which also
			// fires its listener and re-commits "1".
			cox1str=hcShare.getString("box1", "");
			if(cox1str.equals("1")){
				cbox1.setChecked(true);
			}
		}
		if(!hcShare.getString("box2", "").equals("")){
			cox2str=hcShare.getString("box2", "");
			if(cox2str.equals("1")){
				cbox2.setChecked(true);
			}
		}
		if(!hcShare.getString("box3", "").equals("")){
			cox3str=hcShare.getString("box3", "");
			if(cox3str.equals("1")){
				cbox3.setChecked(true);
			}
		}
		if(!hcShare.getString("box4", "").equals("")){
			cox4str=hcShare.getString("box4", "");
			if(cox4str.equals("1")){
				cbox4.setChecked(true);
			}
		}
		if(!hcShare.getString("box5", "").equals("")){
			cox5str=hcShare.getString("box5", "");
			if(cox5str.equals("1")){
				cbox5.setChecked(true);
			}
		}
		if(!hcShare.getString("box6", "").equals("")){
			cox6str=hcShare.getString("box6", "");
			if(cox6str.equals("1")){
				cbox6.setChecked(true);
			}
		}
		if(!hcShare.getString("box7", "").equals("")){
			cox7str=hcShare.getString("box7", "");
			if(cox7str.equals("1")){
				cbox7.setChecked(true);
			}
		}
		if(!hcShare.getString("box8", "").equals("")){
			cox8str=hcShare.getString("box8", "");
			if(cox8str.equals("1")){
				cbox8.setChecked(true);
			}
		}
		if(!hcShare.getString("box9", "").equals("")){
			cox9str=hcShare.getString("box9", "");
			if(cox9str.equals("1")){
				cbox9.setChecked(true);
			}
		}
		if(!hcShare.getString("box10", "").equals("")){
			cox10str=hcShare.getString("box10", "");
			if(cox10str.equals("1")){
				cbox10.setChecked(true);
			}
		}
		if(!hcShare.getString("box11", "").equals("")){
			cox11str=hcShare.getString("box11", "");
			if(cox11str.equals("1")){
				cbox11.setChecked(true);
			}
		}
		if(!hcShare.getString("bz", "").equals("")){
			edit_bz.setText(hcShare.getString("bz", ""));
		}
		// Draft format: six fields joined by "$", "0" for an empty slot, e.g.
		// "0$/sd/zj_image/a.jpg$0$0$0$0" fills only slot 1. split takes a regex, so "$" is
		// bracketed to be matched literally.
		if(!hcShare.getString("photos", "").equals("")){
			String photosStr=hcShare.getString("photos", "");
			String[] photosarr=photosStr.split("[$]");
			for(int i=0;i<photosarr.length;i++){
				if(photosarr[i].equals("0")){
					imageArr[i]="";
				}else{
					imageArr[i]=photosarr[i];
					switch(i){
					case 0:
						// Decoded at half size. If the file cannot be opened the helper returns
						// null, the view shows nothing, and the path stays in imageArr with the
						// delete mark visible.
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

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tianbaoshuju_fanhui:
			this.finish();
			break;
		case R.id.tianbaoshuju_image1:
			// The slot is chosen before launching the camera, because onActivityResult gets no
			// slot from the camera and reads this field.
			index=0;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image2:
			index=1;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image3:
			index=2;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image4:
			index=3;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image5:
			index=4;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image6:
			index=5;
			paizhaofun();
			break;
		
		// Deleting clears both the local path and the uploaded name, so the slot is neither
		// counted by save nor sent in photos. upindex is left as it is.
		case R.id.tianbaoshuju_image1_shan:
			imageArr[0]="";
			upImageArr[0]="";
			imageV1.setImageBitmap(null);
			System.gc();
			imageV1.setImageResource(R.drawable.tupianjia3);
			imageS1.setVisibility(View.GONE);
			// Rebuilds the whole draft string from all six slots. After deleting slot 0 with only
			// slot 2 filled it becomes "0$0$<path>$0$0$0".
			String photosStr1="";
			for(int i=0;i<imageArr.length;i++){
				if(i==0){
					if(imageArr[i].equals("")){
						photosStr1="0";
					}else{
						photosStr1=imageArr[i];
					}
				}else{
					if(imageArr[i].equals("")){
						photosStr1=photosStr1+"$0";
					}else{
						photosStr1=photosStr1+"$"+imageArr[i];
					}
				}
			}
			hcEditor.putString("photos", photosStr1);
			hcEditor.commit();
			break;
		// Same as the slot 0 branch for slot 1; the next four branches repeat it for slots 2 to 5.
		case R.id.tianbaoshuju_image2_shan:
			imageArr[1]="";
			upImageArr[1]="";
			imageV2.setImageBitmap(null);
			System.gc();
			imageV2.setImageResource(R.drawable.tupianjia3);
			imageS2.setVisibility(View.GONE);
			String photosStr2="";
			for(int i=0;i<imageArr.length;i++){
				if(i==0){
					if(imageArr[i].equals("")){
						photosStr2="0";
					}else{
						photosStr2=imageArr[i];
					}
				}else{
					if(imageArr[i].equals("")){
						photosStr2=photosStr2+"$0";
					}else{
						photosStr2=photosStr2+"$"+imageArr[i];
					}
				}
			}
			hcEditor.putString("photos", photosStr2);
			hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image3_shan:
			imageArr[2]="";
			upImageArr[2]="";
			imageV3.setImageBitmap(null);
			System.gc();
			imageV3.setImageResource(R.drawable.tupianjia3);
			imageS3.setVisibility(View.GONE);
			String photosStr3="";
			for(int i=0;i<imageArr.length;i++){
				if(i==0){
					if(imageArr[i].equals("")){
						photosStr3="0";
					}else{
						photosStr3=imageArr[i];
					}
				}else{
					if(imageArr[i].equals("")){
						photosStr3=photosStr3+"$0";
					}else{
						photosStr3=photosStr3+"$"+imageArr[i];
					}
				}
			}
			hcEditor.putString("photos", photosStr3);
			hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image4_shan:
			imageArr[3]="";
			upImageArr[3]="";
			imageV4.setImageBitmap(null);
			System.gc();
			imageV4.setImageResource(R.drawable.tupianjia3);
			imageS4.setVisibility(View.GONE);
			String photosStr4="";
			for(int i=0;i<imageArr.length;i++){
				if(i==0){
					if(imageArr[i].equals("")){
						photosStr4="0";
					}else{
						photosStr4=imageArr[i];
					}
				}else{
					if(imageArr[i].equals("")){
						photosStr4=photosStr4+"$0";
					}else{
						photosStr4=photosStr4+"$"+imageArr[i];
					}
				}
			}
			hcEditor.putString("photos", photosStr4);
			hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image5_shan:	
			imageArr[4]="";
			upImageArr[4]="";
			imageV5.setImageBitmap(null);
			System.gc();
			imageV5.setImageResource(R.drawable.tupianjia3);
			imageS5.setVisibility(View.GONE);
			String photosStr5="";
			for(int i=0;i<imageArr.length;i++){
				if(i==0){
					if(imageArr[i].equals("")){
						photosStr5="0";
					}else{
						photosStr5=imageArr[i];
					}
				}else{
					if(imageArr[i].equals("")){
						photosStr5=photosStr5+"$0";
					}else{
						photosStr5=photosStr5+"$"+imageArr[i];
					}
				}
			}
			hcEditor.putString("photos", photosStr5);
			hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image6_shan:
			imageArr[5]="";
			upImageArr[5]="";
			imageV6.setImageBitmap(null);
			System.gc();
			imageV6.setImageResource(R.drawable.tupianjia3);
			imageS6.setVisibility(View.GONE);
			String photosStr6="";
			for(int i=0;i<imageArr.length;i++){
				if(i==0){
					if(imageArr[i].equals("")){
						photosStr6="0";
					}else{
						photosStr6=imageArr[i];
					}
				}else{
					if(imageArr[i].equals("")){
						photosStr6=photosStr6+"$0";
					}else{
						photosStr6=photosStr6+"$"+imageArr[i];
					}
				}
			}
			hcEditor.putString("photos", photosStr6);
			hcEditor.commit();
			break;
		
		case R.id.tianbaoshuju_savebutton:
			// Checks run in this order. The first one that fails shows a toast and returns before
			// the overlay is shown, so nothing is sent.
			if(!isNetConnected(this)){
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_sbh.getText().toString().length()==0){
				Toast.makeText(this, "请输入设备号", Toast.LENGTH_LONG).show();
				return;
			}
			if(edit_ddh.getText().toString().length()==0){
				Toast.makeText(this, "请输入打点号", Toast.LENGTH_LONG).show();
				return;
			}else{
				// indexOf(...)==0 tests for a leading d or D; the empty branch lets the check fall
				// through. "D123" passes and is later sent as "123"; "123" is refused.
				if(edit_ddh.getText().toString().indexOf("d")==0||
						edit_ddh.getText().toString().indexOf("D")==0){
				}else{
					Toast.makeText(this, "输入的打点号不对", Toast.LENGTH_LONG).show();
					return;
				}
			}
			if(edit_yhbh.getText().toString().length()==0){
				Toast.makeText(this, "请输入用户户编号", Toast.LENGTH_LONG).show();
				return;
			}else{
				if(edit_yhbh.getText().toString().indexOf("h")==0||
						edit_yhbh.getText().toString().indexOf("H")==0){
				}else{
					Toast.makeText(this, "输入的用户编号不对", Toast.LENGTH_LONG).show();
					return;
				}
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
			// Situation "2" requires type "3" or "5", and any other situation forbids those two.
			// For example situation "1" with type "3" is refused.
			if(gcqkbz.equals("2")){//自改
				if(cglxbz.equals("3")||cglxbz.equals("5")){
					
				}else{
					Toast.makeText(this, "自改,厕改类型请选水冲式或其他", Toast.LENGTH_LONG).show();
					return;
				}
			}else{
				if(cglxbz.equals("3")||cglxbz.equals("5")){
					Toast.makeText(this, "非自改,厕改类型请选双翁、三格型或三联通式", Toast.LENGTH_LONG).show();
					return;
				}
			}
			// Counts slots with a local path. Situation "3" needs at least four photos, and every
			// other situation needs at least two.
			int photocount=0;
			for(int i=0;i<imageArr.length;i++){
				if(!imageArr[i].equals("")){
					photocount+=1;
				}
			}
			if(gcqkbz.equals("3")){//已改
				if(photocount<4){
					Toast.makeText(this, "已改,至少4张照片", Toast.LENGTH_LONG).show();
					return;
				}
			}else{
				if(photocount<2){
					Toast.makeText(this, "自改和未入户,至少2张照片", Toast.LENGTH_LONG).show();
					return;
				}
			}
			
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			// Scans from the field's current value for the first filled slot, writing back to the
			// field only when one is found. With upindex 0 and photos in slots 1 and 4, it stops
			// at 1 and uploads slot 1 first.
			int upindex=this.upindex;
			for(;upindex<imageArr.length;upindex++){//每点击一次开始数组下标变了,所以不能写0,写upindex
				if(!imageArr[upindex].equals("")){
					this.upindex=upindex;
					break;
				}
			}
			// The local counter reaches 6 when no filled slot lies at or after upindex, and the
			// field is 6 after an earlier form post. In both cases only the form is posted,
			// reusing upImageArr.
			if(upindex==6||this.upindex==6){
				upJiBenXinXi();
			}else{
				uploadImage();
			}
			break;
		}
	}
	
	/**
	 * Keeps the two values onActivityResult needs in case the activity is destroyed while the
	 * camera runs.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photo_name", photo_name);
		outState.putInt("index", index);
	}
	
	/**
	 * 调用系统相机拍照
	 */
	private void paizhaofun(){
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes straight into this directory, so it has to exist before the intent
		// starts.
		File newFile = new File(camera_path);//这里创建文件夹，是为了保存照片
        if (!newFile.exists()) 
        {
            newFile.mkdirs();
        }
        // "MT" followed by a fourteen-digit local timestamp and ".jpg"; the name is remembered in
        // photo_name for onActivityResult.
        photo_name="MT"+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()))+".jpg";
        File file = new File(newFile, photo_name);//拍照后保存的照片名字
        cameraIntent.putExtra("orientation", 0);
    	// With EXTRA_OUTPUT the full-size image goes to this file, and onActivityResult reads the
    	// file rather than the returned intent.
    	cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        // 102 is the only request code this activity starts, and onActivityResult does not check
        // it.
        startActivityForResult(cameraIntent, 102);
	}
	
	/**
	 * 提交图片
	 */
	private void uploadImage() {

        // Runs off the main thread because it does network I/O. It reads imageArr[upindex] when
        // the thread runs and reports back only through the two handlers.
        new Thread(new Runnable() {
            @Override
            public void run() {
               
                String url = fuwuqi_url + "FileUploadServlet";
                String res = UploadImageUtil.uploadFile(new File(imageArr[upindex]),url);
                MyLog.e("tag", "res:" + res);
                // A reply of "重新上传", or any reply that does not split into exactly two
                // comma-separated parts, counts as failure; "x,name" passes and is forwarded
                // unchanged.
                if(res.equals("重新上传")){
                	handler_pfail.sendEmptyMessage(2);
                }else{
                	String[] pic_arr=res.split(",");
                	if(pic_arr.length==2){
                		Message message = new Message();
                        message.obj = res;
                        handler_psucc.sendMessage(message);
                	}else{
                		handler_pfail.sendEmptyMessage(2);
                	}
                }
            }
        }).start();

    }
	/**
	 * Leaves upindex on the failed slot, so the next save resumes from it and keeps the names
	 * already in upImageArr for earlier slots.
	 */
	private Handler handler_pfail=new Handler(){
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(WeiXianCeSuoTianBaoShuJuActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Created on the main thread with its looper, so it can touch views. It stores the part after
	 * the comma, e.g. "ok,p1.jpg" stores "p1.jpg" in the current slot.
	 */
	private Handler handler_psucc=new Handler(){
		public void handleMessage(Message msg) {
			String tupian = (String) msg.obj;
			String[] ing_arr=tupian.split(",");
			upImageArr[upindex]=ing_arr[1];
			int setmp;
			// Looks for the next filled slot. With photos in slots 1 and 4: after slot 1 it moves
			// to 4 and uploads; after slot 4 it runs off to 6 and posts the form.
			for(setmp=upindex+1;setmp<imageArr.length;setmp++){
				if(!imageArr[setmp].equals("")){
					upindex=setmp;
					break;
				}
			}
			if(setmp==6){
				upindex=6;
				upJiBenXinXi();//上传厕改基本信息
			}else{
				uploadImage();
			}
		}
	};
	
	/**
	 * 上传本个厕改点的基本信息
	 */
	private void upJiBenXinXi(){
		// Posts on a background thread. The photos value uses the draft's "$" and "0" layout but
		// carries server names from upImageArr, e.g. "p1.jpg$0$0$0$0$0".
		new Thread(new Runnable() {
			public void run() {
				String urlstr=fuwuqi_url+upload_url;
				List<NameValuePair> param=new ArrayList<NameValuePair>();
				String photosStr="";
				for(int i=0;i<upImageArr.length;i++){
					if(i==0){
						if(upImageArr[i].equals("")){
							photosStr="0";
						}else{
							photosStr=upImageArr[i];
						}
					}else{
						if(upImageArr[i].equals("")){
							photosStr=photosStr+"$0";
						}else{
							photosStr=photosStr+"$"+upImageArr[i];
						}
					}
				}
				param.add(new BasicNameValuePair("m", "save"));
				param.add(new BasicNameValuePair("xian", "威县"));
				param.add(new BasicNameValuePair("xiang", xiang));
				param.add(new BasicNameValuePair("cun", cun));
				param.add(new BasicNameValuePair("area_code", code));//村编码
				param.add(new BasicNameValuePair("imei", edit_sbh.getText().toString()));//设备号
				// substring(1) relies on the save check that the field is non-empty and starts
				// with the marker letter.
				param.add(new BasicNameValuePair("dot", edit_ddh.getText().toString().substring(1)));//打点号(d或D开头的)
				param.add(new BasicNameValuePair("user_id", edit_yhbh.getText().toString().substring(1)));//厕改户编号(H或h开头的)
				param.add(new BasicNameValuePair("is_permanent", sfczbz));//是否常住
				param.add(new BasicNameValuePair("gzsj", gcnfbz));//改造年份
				param.add(new BasicNameValuePair("cs_type", cglxbz));//厕所类型
				param.add(new BasicNameValuePair("cs_case", gcqkbz));//厕所改造情况(2自改/3已改)
				// Eleven flags in checkbox order; boxes 2 and 11 ticked give
				// "0$1$0$0$0$0$0$0$0$0$1".
				param.add(new BasicNameValuePair("existing_problem",//存在问题(11个)//0代表无,1代表有
						cox1str+"$"+cox2str+"$"+cox3str+"$"+cox4str+"$"+cox5str+"$"+
								cox6str+"$"+cox7str+"$"+cox8str+"$"+cox9str+"$"+cox10str+"$"+cox11str));
				param.add(new BasicNameValuePair("photos", photosStr));
				param.add(new BasicNameValuePair("remark", edit_bz.getText().toString()));
				param.add(new BasicNameValuePair("id", "0"));
				param.add(new BasicNameValuePair("u", uid));
				// A null or empty reply goes to handler_null. A JSON reply with "ztm" has its
				// "msg" forwarded; without "msg", getString throws and the catch also routes to
				// handler_null.
				String result=new HttpPostRequest(WeiXianCeSuoTianBaoShuJuActivity.this).httpPostRequest(urlstr, param);
				
				MyLog.e("tag", "结果:"+result);
				if(result==null||result.length()==0){
					handler_null.sendEmptyMessage(0);
				}else{
					try {
						JSONObject jsonobj=new JSONObject(result);
						// Only the presence of the "ztm" key is checked here; its value is never
						// read, and success is judged from msg in handler_data.
						if(jsonobj.has("ztm")){
							String msg=jsonobj.getString("msg");
							Message message=new Message();
							message.obj=msg;
							handler_data.sendMessage(message);
						}else{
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
	/**
	 * Every end of a form submission sets upindex to 6, whether it succeeds or fails. A retry then
	 * skips the photo upload and reuses the names already in upImageArr, unless a photo has been
	 * taken since.
	 */
	private Handler handler_null=new Handler(){
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex=6;
			Toast.makeText(WeiXianCeSuoTianBaoShuJuActivity.this, "后台错误,未知异常", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Reply parsed as JSON but lacking "ztm". The form stays filled for another attempt.
	 */
	private Handler handler_ztm=new Handler(){
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex=6;
			Toast.makeText(WeiXianCeSuoTianBaoShuJuActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Success is only the exact message "操作成功!". Then the draft keys are cleared (all except
	 * "sbh"), result code 1 is set and the activity closes. Any other message is shown and the
	 * form stays.
	 */
	private Handler handler_data=new Handler(){
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex=6;
			String string = (String) msg.obj;
			if(string.equals("操作成功!")){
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
				Toast.makeText(WeiXianCeSuoTianBaoShuJuActivity.this, string, Toast.LENGTH_SHORT).show();
				Intent data=new Intent();
				setResult(1, data);
				WeiXianCeSuoTianBaoShuJuActivity.this.finish();
			}else{
				Toast.makeText(WeiXianCeSuoTianBaoShuJuActivity.this, string, Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/**
	 * Any RESULT_OK is handled, whatever the request code. A cancelled shot changes nothing, so
	 * the slot keeps its previous photo.
	 */
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// The photo file lives under external storage, so reading it requires the storage to
			// be mounted.
			boolean bl = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (bl) 
            {
            	// photo_name may have come back from the saved instance state if the activity was
            	// recreated while the camera ran.
            	Bitmap bm=compressImageFromFile(camera_path + "/" +photo_name);
            	if (bm == null) {
            		Toast.makeText(this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
            		return;
            	}
                // A mutable RGB_565 copy is kept for display and saving, and the decoded original
                // is recycled right away to free its pixels.
                Bitmap newb1 = bm.copy(Bitmap.Config.RGB_565, true);  
                if (!bm.isRecycled()) {
                	bm.recycle();
                    System.gc();
                }
                //重新创建新的图片
                File file1 = new File(camera_path);
                if (!file1.exists()) 
                {
                    file1.mkdir();
                }
                File file2 = new File(file1, photo_name);   
                try {
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file2));
					// Writes the downsampled copy over the camera's file at JPEG quality 70. From
					// then on the stored path and the uploaded file hold the reduced image. close()
					// flushes first and closes the file even when that flush fails.
					newb1.compress(Bitmap.CompressFormat.JPEG, 70, bos);   
	                bos.close(); 
				} catch (FileNotFoundException e3) {
					e3.printStackTrace();
				}catch (IOException e) {
					e.printStackTrace();
				}
                // The path is recorded even if writing the reduced copy failed above, in which
                // case the camera's original file stays there.
                imageArr[index]=camera_path + "/" + photo_name;
                // A new photo must be uploaded before the next form post.
                if(index<upindex){
                	upindex=index;
                }
                switch(index){
                case 0:
                	// The old bitmap is detached first so the slot then shows only the new photo.
                	imageV1.setImageBitmap(null);
            		imageV1.setImageBitmap(newb1); 
            		imageS1.setVisibility(View.VISIBLE);
            		break;
                case 1:
                	imageV2.setImageBitmap(null);
            		imageV2.setImageBitmap(newb1); 
            		imageS2.setVisibility(View.VISIBLE);
            		break;
                case 2:
                	imageV3.setImageBitmap(null);
            		imageV3.setImageBitmap(newb1); 
            		imageS3.setVisibility(View.VISIBLE);
            		break;
                case 3:
                	imageV4.setImageBitmap(null);
            		imageV4.setImageBitmap(newb1); 
            		imageS4.setVisibility(View.VISIBLE);
            		break;
                case 4:
                	imageV5.setImageBitmap(null);
            		imageV5.setImageBitmap(newb1); 
            		imageS5.setVisibility(View.VISIBLE);
            		break;
                case 5:
                	imageV6.setImageBitmap(null);
            		imageV6.setImageBitmap(newb1); 
            		imageS6.setVisibility(View.VISIBLE);
            		break;
                }
            	System.gc();
            	MyLog.e("tag", "照片的路径:"+imageArr[index]);
            	
            	// Rewrites the draft with the new path so the photo survives leaving the screen.
            	String photosStr="";
				for(int i=0;i<imageArr.length;i++){
					if(i==0){
						if(imageArr[i].equals("")){
							photosStr="0";
						}else{
							photosStr=imageArr[i];
						}
					}else{
						if(imageArr[i].equals("")){
							photosStr=photosStr+"$0";
						}else{
							photosStr=photosStr+"$"+imageArr[i];
						}
					}
				}
				hcEditor.putString("photos", photosStr);
				hcEditor.commit();
            	if (!bm.isRecycled()) 
            	{   
                	bm.recycle();
                    System.gc();
            	}
            }else{
            	Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
            }
		}
	}
	
	/**
	 * 按比例压缩图片
	 * @param srcPath
	 * @return bitmap
	 */
	private Bitmap compressImageFromFile(String srcPath) 
	{
	     // First pass reads only the dimensions. If the file is missing, they stay unset, and the
	     // later FileInputStream fails so null is returned.
	     BitmapFactory.Options newOpts = new BitmapFactory.Options();
	     newOpts.inJustDecodeBounds = true;//只读边,不读内容
	     BitmapFactory.decodeFile(srcPath, newOpts);
	  
	    Bitmap  bitmap = null;
		  
		    //缩放的比例,按横竖方向分别除以640和480(整数除法),取较小值
		    int finalHischa,finalWidcha;
		    // The long side is divided by 640 and the short side by 480, truncated before ceil.
		    // Portrait 3000x4000 gives 4000/640=6 and 3000/480=6, so 6; 1000x800 gives 1.
		    if (newOpts.outHeight > newOpts.outWidth) {
		        finalHischa=(int)Math.ceil(newOpts.outHeight / 640);
		        finalWidcha=(int)Math.ceil(newOpts.outWidth / 480);
		    } else {
		        finalHischa=(int)Math.ceil(newOpts.outHeight / 480);
		        finalWidcha=(int)Math.ceil(newOpts.outWidth / 640);
		    }
		    // Keeps the smaller factor, so neither side is reduced below its target.
		    if(finalHischa>=finalWidcha){
		    	finalHischa=finalWidcha;
		    }
		    MyLog.e("tag", "压缩比率:"+finalHischa);
		    //设置缩放比例
		    if(finalHischa>0){
		    	 // The decoder rounds inSampleSize down to a power of two, so 6 decodes at one
		    	 // quarter per side, e.g. 4000x3000 becomes 1000x750.
		    	 newOpts.inSampleSize = finalHischa;
		    }else{
		    	// Images smaller than 480 or 640 give factor 0, which is raised to 1 so they are
		    	// decoded at full size.
		    	newOpts.inSampleSize =1;
		    }
		    // Two bytes per pixel instead of four, halving the memory for the bitmap.
		    newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		    //设置inSampleSize=4 表示缩放 1/4 
		    newOpts.inPurgeable = true;
		    newOpts.inInputShareable = true;
		    newOpts.inJustDecodeBounds = false;
		   
			try {
				FileInputStream isBm = new FileInputStream(srcPath); 
				bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
				isBm.close();
				return  bitmap;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		   return null;
	}
	/**
	 * 在每次打开界面的时候,利用stream读出来图片
	 * @param srcPath
	 * @return bitmap
	 */
	private Bitmap compressImageFromFile2(String srcPath) 
	{
		// Fixed factor 2 whatever the size, used only when restoring the draft. Files rewritten by
		// onActivityResult are already reduced, so this halves them again for the thumbnail.
		try {
			FileInputStream is = new FileInputStream(srcPath); 
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
		    newOpts.inSampleSize =2;
		    newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		    newOpts.inPurgeable = true;
		    newOpts.inInputShareable = true;
		    Bitmap bitmap = BitmapFactory.decodeStream(is, null, newOpts);
		    is.close();
		    return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}
	
	//网络是否连接
	public boolean isNetConnected(Context context) {
		// A null context, no active network or a network that is not connected all give false;
		// otherwise the result is isAvailable().
		if(context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if(info != null && info.isConnected()) {
				return info.isAvailable();
			}
		}
		return false;
	}
	
}
