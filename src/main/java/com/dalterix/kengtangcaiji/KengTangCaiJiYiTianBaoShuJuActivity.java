/*
 * Loads one earlier submitted record for the alias passed in the Intent, lets the user edit its
 * fields and photos, and posts it back. onCreate builds the form and hooks its inputs, so each
 * change is written at once into a per-alias SharedPreferences cache. It then starts httpYTBData,
 * whose worker thread fills ytbList and upImageArr. handler_hqsuc then restores each field, and a
 * non-empty cached value wins over the server's. Saving uploads local photos one at a time through
 * uploadImage and handler_psucc, then upJiBenXinXi posts every field; handler_data clears the
 * cache and closes the screen when ztm is "0". Network work runs on plain threads, and results
 * come back through the Handler fields.
 */
package com.dalterix.kengtangcaiji;

import android.annotation.SuppressLint;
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
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 坑塘采集已填报数据的加载与重新提交
 */
@SuppressLint("HandlerLeak")
public class KengTangCaiJiYiTianBaoShuJuActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * fuwuqi_url is set from PublicClass.KTFUWUQI in onCreate. upload_url is appended to it for
	 * both the fetch in httpYTBData and the save in upJiBenXinXi, which differ in their m
	 * parameter (findtianbaoxinxi versus save).
	 */
	private String fuwuqi_url,upload_url = "Ktzj.do";
	private Spinner xiangSpinner=null,cunSpinner=null;
	private ArrayAdapter<CharSequence> xiangAdapter,cunadapter;
	/**
	 * Each EditText here copies its text into hcShare under its own key through a TextWatcher
	 * registered in onCreate.
	 */
	private EditText edit_ktbh,edit_ktqs,edit_jl,edit_ktc,edit_ktk,edit_ktg,edit_yjzzdw,edit_ktdz,edit_ktnz,edit_ktxz,edit_ktbz,edit_bz;
	private Button bu_save;
	/**
	 * Slots 0 to 5 pair imageV1..imageV6, tapped to take a photo, with imageS1..imageS6, tapped to
	 * clear the slot. A delete view is made visible when its slot gets a photo or a download
	 * attempt, and hidden again when the slot is cleared.
	 */
	private ImageView blackImage,imageV1,imageV2,imageV3,imageV4,imageV5,imageV6,imageS1,imageS2,imageS3,imageS4,imageS5,imageS6;
	/**
	 * blackView and proBar are shown together as a busy overlay while a request runs, and hidden
	 * by the handler that receives the result.
	 */
	private View blackView;
	private ProgressBar proBar;
	private RadioGroup xsRadiogroup,ysRadiogroup,gmRadiogroup,yjRadiogroup;
	private RadioButton xs_sbu,xs_fbu,ys_ybu,ys_wbu,gm_ybu,gm_ebu,gm_sbu,yj_sbu,yj_fbu;
	
	private PublicClass publicC;
	private Spinner xcrSpinner,fxSpinner=null;
	private ArrayAdapter<CharSequence> xcrAdapter,fxAdapter;
	private CheckBox cbox1,cbox2,cbox3,cbox4;
	
	private String camera_path=Environment.getExternalStorageDirectory() + "/zj_image";
	private int index;//记录当前拍照按钮的索引值  0-5
	private String photo_name;//照片的名字
	/**
	 * Spinner texts, empty until a choice is made. Saving is refused while xiangStr or cunStr is
	 * empty. An empty fangxStr is sent as wu, and an empty xcrStr as blank xcfzr and xclxfs.
	 */
	private String xiangStr="",cunStr="",fangxStr="",xcrStr="";	
	/**
	 * Posted as isxskt, isys, isyj and ktgm. The three radio-backed flags hold "0" for the first
	 * button of their group and "1" for the second. gmbz holds one of three fixed label strings
	 * and defaults to the first.
	 */
	private String xsbz="0",ysbz="0",yjbz="0",gmbz="规模一";
	
	/**
	 * Checkbox states as "0" or "1". They are posted joined by $ as hjws, for example 1$0$0$1 when
	 * the first and last boxes are ticked.
	 */
	private String cox1str="0",cox2str="0",cox3str="0",cox4str="0";
	/**
	 * An empty string marks an empty slot. Paths are not cleared after upload, so a later
	 * re-upload from a lower upindex sends them again.
	 */
	private String[] imageArr ={"","","","","",""};//记录照片的数组
	/**
	 * Filled from the fetched ktcontent and from each upload reply. These server names, not local
	 * paths, are what the save posts as ktcontent, so slots never retaken resend the names fetched
	 * at load.
	 */
	private String[] upImageArr={"","","","","",""};//记录远程服务器照片的名字
	
	/**
	 * The cache file is named kengtangytb plus alias, so each record has its own cache. All values
	 * are strings: spinners are stored by position, and an empty string means not set.
	 */
	private SharedPreferences hcShare;//缓存文件
	private SharedPreferences.Editor hcEditor;//缓存处理类
	
	/**
	 * httpYTBData fills this list in a fixed order of 18 entries: 0 xiang, 1 cun, 2 ktbh, 3 ktqs,
	 * 4 dkwz, 5 isxskt, 6 isys, 7 to 9 ktcd, ktkd, ktsd, 10 ktgm, 11 isyj, 12 ktzzdw, 13 name and
	 * contact, 14 hjws, 15 ktsz, 16 remark, 17 id. handler_hqsuc and upJiBenXinXi read the entries
	 * by these positions.
	 */
	private List<String> ytbList;//存储文本框的值
	/**
	 * Slot of the photo now being uploaded. Values 0 to 5 point at a slot. 6 means no upload is
	 * pending, so the next save posts the form directly. Taking a photo in a lower slot brings it
	 * back down in onActivityResult.
	 */
	private int upindex=0;//上传照片的索引值
	
	/**
	 * alias comes from the launching Intent and is sent as wlalias. gd_fuwuqi is the
	 * scheme-and-host root of fuwuqi_url and is used to build photo download URLs.
	 */
	private String alias,gd_fuwuqi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kengtangcaijitianbaoshuju);
		
		publicC = new PublicClass();
		fuwuqi_url = publicC.KTFUWUQI;
		String[] serverlist = fuwuqi_url.split("//");
		String[] zza = serverlist[1].split("/");
		gd_fuwuqi = serverlist[0]+"//"+zza[0]+"/";
		
		Intent intent = getIntent();
		alias = intent.getStringExtra("alias");
		// The cache is opened before any listener is attached, because every listener below writes
		// through hcEditor.
		hcShare = getSharedPreferences("kengtangytb"+alias, Context.MODE_PRIVATE);
		hcEditor = hcShare.edit();
		
		blackImage = (ImageView)findViewById(R.id.tianbaoshuju_fanhui);
		blackImage.setOnClickListener(this);
		blackView = findViewById(R.id.blackview);
		proBar = (ProgressBar)findViewById(R.id.probar);
		
		xiangSpinner = (Spinner)findViewById(R.id.tianbaoshuju_xiangspinner);
		xiangAdapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.xiangzhen, R.layout.item_spinner_new);
		xiangAdapter.setDropDownViewResource(R.layout.item_spinner_new);
		xiangSpinner.setAdapter(xiangAdapter);	
		
		cunSpinner = (Spinner)findViewById(R.id.tianbaoshuju_cunspinner);
		// Picks the cun list from the cached xiang position before any server data arrives; an
		// empty or "0" cache gets the morencun list. The same name-to-array mapping is repeated in
		// handler_hqsuc and xiangClickListen, so a new name needs an entry in all three places.
		String hcxiang = hcShare.getString("xiang", "");
		if(!hcxiang.equals("") && !hcxiang.equals("0")){	
			Integer selIndex = Integer.parseInt(hcxiang);
			String selxiang = (String)xiangAdapter.getItem(selIndex);
			if(selxiang.equals("洺州镇")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.mingzhouzhen, R.layout.item_spinner_new);
			}else if(selxiang.equals("梨元屯镇")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.liyuantunzhen, R.layout.item_spinner_new);
			}else if(selxiang.equals("章台镇")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.zhangtaizhen, R.layout.item_spinner_new);
			}else if(selxiang.equals("贺营镇")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.heyingzhen, R.layout.item_spinner_new);
			}else if(selxiang.equals("侯贯镇")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.houguanzhen, R.layout.item_spinner_new);		
			}else if(selxiang.equals("七级镇")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.qijizhen, R.layout.item_spinner_new);
			}else if(selxiang.equals("张家营乡")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.zhangjiayingxiang, R.layout.item_spinner_new);
			}else if(selxiang.equals("方家营镇")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.fangjiayingzhen, R.layout.item_spinner_new);
			}else if(selxiang.equals("常庄镇")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.changzhuangzhen, R.layout.item_spinner_new);
			}else if(selxiang.equals("第什营镇")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.dishiyingzhen, R.layout.item_spinner_new);
			}else if(selxiang.equals("枣园乡")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.zaoyuanxiang, R.layout.item_spinner_new);
			}else if(selxiang.equals("高公庄乡")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.gaogongzhuangxiang, R.layout.item_spinner_new);
			}else if(selxiang.equals("固献乡")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.guxianxiang, R.layout.item_spinner_new);				
			}else if(selxiang.equals("赵村镇")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.zhaocunzhen, R.layout.item_spinner_new);
			}else if(selxiang.equals("常屯乡")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.changtunxiang, R.layout.item_spinner_new);				
			}else if(selxiang.equals("贺钊镇")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.hezhaozhen, R.layout.item_spinner_new);
			}
						
		}else{
			cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.morencun, R.layout.item_spinner_new);
		}
		cunadapter.setDropDownViewResource(R.layout.item_spinner_new);	
		cunSpinner.setAdapter(cunadapter);
		
		edit_ktbh = (EditText)findViewById(R.id.tianbaoshuju_ktbianhao);
		edit_ktqs = (EditText)findViewById(R.id.tianbaoshuju_ktquanshu);	
		
		fxSpinner=(Spinner)findViewById(R.id.tianbaoshuju_wzspinner);
		edit_jl = (EditText)findViewById(R.id.tianbaoshuju_ktweizhi);
		
		xsRadiogroup = (RadioGroup)findViewById(R.id.tianbaoshuju_radiogroup);
		ysRadiogroup = (RadioGroup)findViewById(R.id.tianbaoshuju_radiogroup2);
		
		edit_ktc = (EditText)findViewById(R.id.tianbaoshuju_ktchang);
		edit_ktk = (EditText)findViewById(R.id.tianbaoshuju_ktkuan);
		edit_ktg = (EditText)findViewById(R.id.tianbaoshuju_ktgao);
		gmRadiogroup = (RadioGroup)findViewById(R.id.tianbaoshuju_radiogroup3);
		yjRadiogroup = (RadioGroup)findViewById(R.id.tianbaoshuju_radiogroup4);
		edit_yjzzdw = (EditText)findViewById(R.id.tianbaoshuju_ktyjzzdw);
		
		xcrSpinner = (Spinner)findViewById(R.id.tianbaoshuju_xcrspinner);		
		cbox1=(CheckBox)findViewById(R.id.tianbaoshuju_hjwsbox1);
		cbox2=(CheckBox)findViewById(R.id.tianbaoshuju_hjwsbox2);
		cbox3=(CheckBox)findViewById(R.id.tianbaoshuju_hjwsbox3);
		cbox4=(CheckBox)findViewById(R.id.tianbaoshuju_hjwsbox4);
		
		edit_ktdz = (EditText)findViewById(R.id.tianbaoshuju_ktdongzhi);
		edit_ktnz = (EditText)findViewById(R.id.tianbaoshuju_ktnanzhi);
		edit_ktxz = (EditText)findViewById(R.id.tianbaoshuju_ktxizhi);
		edit_ktbz = (EditText)findViewById(R.id.tianbaoshuju_ktbeizhi);
		
		xs_sbu = (RadioButton)findViewById(R.id.tianbaoshuju_xushuishi);
		xs_fbu = (RadioButton)findViewById(R.id.tianbaoshuju_xushuifou);
		
		ys_ybu = (RadioButton)findViewById(R.id.tianbaoshuju_youshui);
		ys_wbu = (RadioButton)findViewById(R.id.tianbaoshuju_wushui);
		
		gm_ybu = (RadioButton)findViewById(R.id.tianbaoshuju_guimo1);
		gm_ebu = (RadioButton)findViewById(R.id.tianbaoshuju_guimo2);
		gm_sbu = (RadioButton)findViewById(R.id.tianbaoshuju_guimo3);
		
		yj_sbu = (RadioButton)findViewById(R.id.tianbaoshuju_yijiaoshi);
		yj_fbu = (RadioButton)findViewById(R.id.tianbaoshuju_yijiaofou);
		
		imageV1 = (ImageView)findViewById(R.id.tianbaoshuju_image1);
		imageV2 = (ImageView)findViewById(R.id.tianbaoshuju_image2);
		imageV3 = (ImageView)findViewById(R.id.tianbaoshuju_image3);
		imageV4 = (ImageView)findViewById(R.id.tianbaoshuju_image4);
		imageV5 = (ImageView)findViewById(R.id.tianbaoshuju_image5);
		imageV6 = (ImageView)findViewById(R.id.tianbaoshuju_image6);
		
		imageS1 = (ImageView)findViewById(R.id.tianbaoshuju_image1_shan);
		imageS2 = (ImageView)findViewById(R.id.tianbaoshuju_image2_shan);
		imageS3 = (ImageView)findViewById(R.id.tianbaoshuju_image3_shan);
		imageS4 = (ImageView)findViewById(R.id.tianbaoshuju_image4_shan);
		imageS5 = (ImageView)findViewById(R.id.tianbaoshuju_image5_shan);
		imageS6 = (ImageView)findViewById(R.id.tianbaoshuju_image6_shan);
		 
		
		edit_bz = (EditText)findViewById(R.id.tianbaoshuju_beizhuedit);		
		bu_save = (Button)findViewById(R.id.tianbaoshuju_savebutton);
		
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
		
		
		fxAdapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.fangxiang, R.layout.item_spinner_new);
		fxAdapter.setDropDownViewResource(R.layout.item_spinner_new);
		fxSpinner.setAdapter(fxAdapter);
		// Position 0 is ignored, so picking the first entry keeps the previous fangxStr and cached
		// value. Spinners are cached by position, not text, so reordering R.array.fangxiang would
		// shift choices restored from the cache.
		fxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if(arg2 == 0){
					return;
				}
				Spinner sp = (Spinner)arg0;
				fangxStr = (String)sp.getItemAtPosition(arg2);
				
				hcEditor.putString("fx", arg2+"");
				hcEditor.commit();
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		
		});
		
		
		xcrAdapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.xuncharen,R.layout.item_spinner_new);
        xcrAdapter.setDropDownViewResource(R.layout.item_spinner_new);    
        xcrSpinner.setAdapter(xcrAdapter);
        // upJiBenXinXi splits xcrStr at a space into xcfzr and xclxfs, and handler_hqsuc looks
        // fetched values up as name plus space plus contact. So entries of R.array.xuncharen need
        // that shape to round-trip.
        xcrSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(arg2 == 0){
					return;
				}
				Spinner sp = (Spinner)arg0;
				xcrStr = (String)sp.getItemAtPosition(arg2);
				hcEditor.putString("xcr", arg2+"");
				hcEditor.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}        
        });
		
		// check() calls made by handler_hqsuc during restore also reach this listener, so restored
		// flags are written to the cache too.
		xsRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {		
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.tianbaoshuju_xushuishi:
					xsbz="0";
					break;
				case R.id.tianbaoshuju_xushuifou:
					xsbz="1";
					break;
				}
				hcEditor.putString("xs", xsbz);
				hcEditor.commit();
			}
		});
		
		ysRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {		
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.tianbaoshuju_youshui:
					ysbz="0";
					break;
				case R.id.tianbaoshuju_wushui:
					ysbz="1";
					break;
				}
				
				hcEditor.putString("ys", ysbz);
				hcEditor.commit();
			}
		});
		
		yjRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {		
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.tianbaoshuju_yijiaoshi:
					yjbz="0";
					break;
				case R.id.tianbaoshuju_yijiaofou:
					yjbz="1";
					break;
				}
				
				hcEditor.putString("yj", yjbz);
				hcEditor.commit();
			}
		});
		
		
		// Stores the label text rather than a button id. handler_hqsuc matches the second and
		// third labels by text and falls back to the first for anything else.
		gmRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {		
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.tianbaoshuju_guimo1:
					gmbz="规模一";
					break;
				case R.id.tianbaoshuju_guimo2:
					gmbz="规模二";
					break;
				case R.id.tianbaoshuju_guimo3:
					gmbz="规模三";
					break;
				}
				
				hcEditor.putString("gm", gmbz);
				hcEditor.commit();
			}
		});
		
		
        // Unchecking writes "0" explicitly rather than leaving the key empty. So a cleared box is
        // a non-empty cached value, and it wins over the server's value on the next load.
        cbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					cox1str = "1";
				}else{
					cox1str = "0";
				}
				hcEditor.putString("box1", cox1str);
				hcEditor.commit();			
			}           
        });
        
        cbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					cox2str = "1";
				}else{
					cox2str = "0";
				}
				hcEditor.putString("box2", cox2str);
				hcEditor.commit();			
			}           
        });
        
        cbox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					cox3str = "1";
				}else{
					cox3str = "0";
				}
				
				hcEditor.putString("box3", cox3str);
				hcEditor.commit();			
			}           
        });
        
        cbox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					cox4str = "1";
				}else{
					cox4str = "0";
				}
				hcEditor.putString("box4", cox4str);
				hcEditor.commit();			
			}           
        });
        
        // afterTextChanged commits on every edit, and setText during restore fires it too, so the
        // cache keeps in step with the visible text. An emptied field is cached as an empty
        // string, which handler_hqsuc reads as not set and replaces with the server value.
        edit_ktbh.addTextChangedListener(new TextWatcher(){

			public void afterTextChanged(Editable s) {
				hcEditor.putString("ktbh", edit_ktbh.getText().toString());
				hcEditor.commit();	
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
					
			}
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
					
			}        
        });
        
        edit_ktqs.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
				hcEditor.putString("ktqs", edit_ktqs.getText().toString());
				hcEditor.commit();	
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
					
			}
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
					
				}        
        });
        
       // This text is the distance half of dkwz; when it is empty, wu is sent in its place.
       edit_jl.addTextChangedListener(new TextWatcher(){
			
			public void afterTextChanged(Editable s) {
				hcEditor.putString("jl", edit_jl.getText().toString());
				hcEditor.commit();	
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
        
       });
        
       edit_ktc.addTextChangedListener(new TextWatcher(){
			
			public void afterTextChanged(Editable s) {
				hcEditor.putString("ktc", edit_ktc.getText().toString());
				hcEditor.commit();	
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
        
       });
       
       edit_ktk.addTextChangedListener(new TextWatcher(){
			
			public void afterTextChanged(Editable s) {
				hcEditor.putString("ktk", edit_ktk.getText().toString());
				hcEditor.commit();	
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
        
       });
       
       edit_ktg.addTextChangedListener(new TextWatcher(){
			
			public void afterTextChanged(Editable s) {
				hcEditor.putString("ktg", edit_ktg.getText().toString());
				hcEditor.commit();	
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
        
       });
       
       edit_yjzzdw.addTextChangedListener(new TextWatcher(){
			
			public void afterTextChanged(Editable s) {
				hcEditor.putString("yjzzdw", edit_yjzzdw.getText().toString());
				hcEditor.commit();	
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
        
       });
       
       // The four edge fields ktdz, ktnz, ktxz and ktbz are posted together as ktsz, and each
       // empty one is sent as wu.
       edit_ktdz.addTextChangedListener(new TextWatcher(){
			
			public void afterTextChanged(Editable s) {
				hcEditor.putString("ktdz", edit_ktdz.getText().toString());
				hcEditor.commit();	
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
        
       });
 
       edit_ktnz.addTextChangedListener(new TextWatcher(){
			
			public void afterTextChanged(Editable s) {
				hcEditor.putString("ktnz", edit_ktnz.getText().toString());
				hcEditor.commit();	
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
        
       });
       
       edit_ktxz.addTextChangedListener(new TextWatcher(){
			
			public void afterTextChanged(Editable s) {
				hcEditor.putString("ktxz", edit_ktxz.getText().toString());
				hcEditor.commit();	
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
        
       });
       
       edit_ktbz.addTextChangedListener(new TextWatcher(){
			
			public void afterTextChanged(Editable s) {
				hcEditor.putString("ktbz", edit_ktbz.getText().toString());
				hcEditor.commit();	
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
        
       });
       
       // edit_bz is sent as remark with no wu substitute, so an empty field is posted as an empty
       // string.
       edit_bz.addTextChangedListener(new TextWatcher(){
			
			public void afterTextChanged(Editable s) {
				hcEditor.putString("bz", edit_bz.getText().toString());
				hcEditor.commit();	
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
        
       });
        
        
		// ytbList must exist before the fetch thread starts, since that thread appends to it.
		ytbList = new ArrayList<String>();
		
		// The overlay stays up until one of the fetch handlers hides it. The fetch is started only
		// when isNetConnected reports a usable network.
		blackView.setVisibility(View.VISIBLE);
		proBar.setVisibility(View.VISIBLE);
		if(!isNetConnected(this)){
			Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
			return;			
		}
		httpYTBData();
		
	}

	/**
	 * One listener serves the back image, the six photo slots, the six delete icons and the save
	 * button. A photo tap stores its slot in index before the camera starts, because
	 * onActivityResult reads index to know where the result belongs.
	 */
	public void onClick(View arg0) {
		switch(arg0.getId()){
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
			
		// Deleting a slot clears both the local path and any server name in upImageArr for that
		// slot.
		case R.id.tianbaoshuju_image1_shan:
			imageArr[0]="";
			upImageArr[0]="";
			// Dropping the old bitmap before setting the placeholder releases the view's reference
			// to the previous photo.
			imageV1.setImageBitmap(null);
			System.gc();
			imageV1.setImageResource(R.drawable.tupianjia3);
			imageS1.setVisibility(View.GONE);
			// Rebuilds the photos cache from all six slots. Empty slots become "0" and slots are
			// joined with $, so clearing slot 0 while slot 1 holds path p gives 0$p$0$0$0$0. This
			// loop is repeated in every delete case and in onActivityResult.
			String stream1 = "";
			for(int i=0;i<imageArr.length;i++){
				if(i ==0){
					if(!imageArr[i].equals("")){
						stream1 = imageArr[i];
					}else{
						stream1 = "0";
					}					
				}else{
					if(!imageArr[i].equals("")){
						stream1 += "$" +imageArr[i];
					}else{
						stream1 +="$0";
					}
				}
			}
			
			hcEditor.putString("photos", stream1);
			hcEditor.commit();
			
			break;
		case R.id.tianbaoshuju_image2_shan:
			imageArr[1]="";
			upImageArr[1]="";
			imageV2.setImageBitmap(null);
			System.gc();
			imageV2.setImageResource(R.drawable.tupianjia3);
			imageS2.setVisibility(View.GONE);
			String stream2 = "";
			for(int i=0;i<imageArr.length;i++){
				if(i ==0){
					if(!imageArr[i].equals("")){
						stream2 = imageArr[i];
					}else{
						stream2 = "0";
					}
				}else{
					if(!imageArr[i].equals("")){
						stream2 += "$" +imageArr[i];
					}else{
						stream2 +="$0";
					}
				}
			}
			
			hcEditor.putString("photos", stream2);
			hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image3_shan:
			imageArr[2]="";
			upImageArr[2]="";
			imageV3.setImageBitmap(null);
			System.gc();
			imageV3.setImageResource(R.drawable.tupianjia3);
			imageS3.setVisibility(View.GONE);
			String stream3 = "";
			for(int i=0;i<imageArr.length;i++){
				if(i ==0){
					if(!imageArr[i].equals("")){
						stream3 = imageArr[i];
					}else{
						stream3 = "0";
					}
				}else{
					if(!imageArr[i].equals("")){
						stream3 += "$" +imageArr[i];
					}else{
						stream3 +="$0";
					}
				}
			}
			hcEditor.putString("photos", stream3);
			hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image4_shan:
			imageArr[3]="";
			upImageArr[3]="";
			imageV4.setImageBitmap(null);
			System.gc();
			imageV4.setImageResource(R.drawable.tupianjia3);
			imageS4.setVisibility(View.GONE);
			String stream4 = "";
			for(int i=0;i<imageArr.length;i++){
				if(i ==0){
					if(!imageArr[i].equals("")){
						stream4 = imageArr[i];
					}else{
						stream4 = "0";
					}
				}else{
					if(!imageArr[i].equals("")){
						stream4 += "$" +imageArr[i];
					}else{
						stream4 +="$0";
					}
				}
			}
			hcEditor.putString("photos", stream4);
			hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image5_shan:
			imageArr[4]="";
			upImageArr[4]="";
			imageV5.setImageBitmap(null);
			System.gc();
			imageV5.setImageResource(R.drawable.tupianjia3);
			imageS5.setVisibility(View.GONE);
			String stream5 ="";
			for(int i=0;i<imageArr.length;i++){
				if(i ==0){
					if(!imageArr[i].equals("")){
						stream5 = imageArr[i];
					}else{
						stream5 = "0";
					}
				}else{
					if(!imageArr[i].equals("")){
						stream5 += "$" +imageArr[i];
					}else{
						stream5 +="$0";
					}
				}
			}
			hcEditor.putString("photos", stream5);
			hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image6_shan:
			imageArr[5]="";
			upImageArr[5]="";
			imageV6.setImageBitmap(null);
			System.gc();
			imageV6.setImageResource(R.drawable.tupianjia3);
			imageS6.setVisibility(View.GONE);
			String stream6 ="";
			for(int i=0;i<imageArr.length;i++){
				if(i ==0){
					if(!imageArr[i].equals("")){
						stream6 = imageArr[i];
					}else{
						stream6 = "0";
					}
				}else{
					if(!imageArr[i].equals("")){
						stream6 += "$" +imageArr[i];
					}else{
						stream6 +="$0";
					}					
				}
			}
			hcEditor.putString("photos", stream6);
			hcEditor.commit();
			break;
			
		case R.id.tianbaoshuju_savebutton:
			
			// Checks run in order: network, then xiang, then cun. The first one that fails shows a
			// toast, and nothing is sent.
			if(!isNetConnected(this)){
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;			
			}
			
			
			if(xiangStr.equals("")){
				Toast.makeText(this, "请选择乡镇", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(cunStr.equals("")){
				Toast.makeText(this, "请选择村", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The overlay stays up through the whole photo chain and is hidden by handler_pfail or
			// by one of the save reply handlers.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			
			// Scans from upindex for the next slot with a local path. With photos in slots 1 and 4
			// and upindex 0, the loop stops at 1 and uploading starts there; handler_psucc later
			// moves on to 4.
			int i = upindex;
			for(;i<imageArr.length;i++){
				if(!imageArr[i].equals("")){
					upindex = i;
					break;
				}
			}
			
			// i is 6 when no local photo remains from upindex on; upindex is 6 after any earlier
			// save response with no photo taken since. Either way only the form is posted.
			if(i ==6 || upindex==6){
				upJiBenXinXi();//上传基本信息
				return;
			}
			uploadImage();//上传照片
			
			
			break;		
		}		
		
	}
	
	
	/**
	 * Creates the zj_image folder if needed and passes a file URI as EXTRA_OUTPUT, so the camera
	 * writes the full photo to that file. photo_name is kept in a field so onActivityResult can
	 * reopen the same file. Names carry the time only to the second, so two shots in the same
	 * second share one file.
	 */
	private void paizhaofun(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);		
		File file=new File(camera_path);
		
		if(!file.exists()){
			file.mkdirs();// 创建照片的存储目录
		}
		
		// 给新照的照片文件命名
		SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyyMMddHHmmss");
		photo_name = "MT" + sdf.format(new Date(System.currentTimeMillis()))
			+ ".jpg";
		File file2 = new File(file,photo_name);
		intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file2)); // 保存图片的路径
		startActivityForResult(intent, 102);
	}
	
	/**
	 * Every Handler field is created during activity construction on the main thread. Messages
	 * sent from the worker threads therefore run handleMessage there, where views may be touched.
	 * handler_pfail leaves upindex at the failed slot, so the next save resumes uploading from
	 * that photo.
	 */
	private Handler handler_pfail = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(KengTangCaiJiYiTianBaoShuJuActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();			
		}
	};
	
	/**
	 * Takes the second comma-separated part of the upload reply as the server name for the current
	 * slot, then looks for another local photo in a later slot. If none is found, i ends at 6,
	 * upindex becomes 6 and the form is posted; otherwise the next upload starts. Photos thus go
	 * up strictly one after another.
	 */
	private Handler handler_psucc = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String upm = (String)msg.obj;
			
			String[] resm = upm.split(",");
			
			upImageArr[upindex]=resm[1];
					
			
			int i;
			for(i=upindex+1;i<imageArr.length;i++){
				if(!imageArr[i].equals("")){
					upindex = i;
					break;	
				}
			}
		
			if(i ==6){
				upindex=6;	
				upJiBenXinXi();//上传基本信息
			}else{
				uploadImage();//循环继续上传照片				
			}
		}		
	};
	
	/**
	 * Uploads imageArr[upindex] to FileUploadServlet under fuwuqi_url, so upindex must already
	 * point at a non-empty slot. A reply equal to the fixed retry text, or one that does not split
	 * into exactly two parts at commas, goes to handler_pfail. Only a two-part reply reaches
	 * handler_psucc, carrying the whole string.
	 */
	private void uploadImage(){
		//提交图片的操作必须放在子线程中操作
		new Thread(new Runnable(){

			public void run() {
				String RequestURL =fuwuqi_url +"FileUploadServlet";
				File file =new File(imageArr[upindex]);
				String res = UploadImageUtil.uploadFile(file, RequestURL);
				MyLog.e("tag", "res:" + res);
				
				if(res.equals("重新上传")){
					handler_pfail.sendEmptyMessage(2);
				}else{
					
				String[] resa = res.split(",");//逗号分隔后长度为2表示上传成功
				if(resa.length ==2){
					Message message = new Message();
					message.obj=res;
					handler_psucc.sendMessage(message);			
				}else{
					handler_pfail.sendEmptyMessage(2);	
				}
				}
				
			}			
		}).start();//开启线程
	}
	
	/**
	 * Builds and posts the full record on a worker thread, reading the EditTexts from that thread.
	 * An empty reply or bad JSON goes to handler_null, JSON without ztm to handler_ztm, and
	 * anything else to handler_data with the ztm string. It is reached from the save button when
	 * no photo is pending, and from handler_psucc after the last upload.
	 */
	private void upJiBenXinXi(){
		
		//提交数据的操作必须放在子线程中操作
new Thread(new Runnable(){

			public void run() {
				String RequestURL =fuwuqi_url +upload_url;
				// Joins upImageArr in the same format as the photos cache, with "0" for an empty
				// slot and $ between slots. With only slot 2 holding name n, the value is
				// 0$0$n$0$0$0.
				String stream = "";
				for(int i=0;i<upImageArr.length;i++){
					if(i == 0){
						if(!upImageArr[i].equals("")){
							stream = upImageArr[i];
						}else{
							stream = "0";
						}
					}else{
						if(!upImageArr[i].equals("")){
							stream += "$"+upImageArr[i];
						}else{
							stream += "$0";
						}
					}
				}
				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("m", "save"));
				
				// The region fields sheng, shi and xian are fixed constants; only xiang and cun
				// come from the form.
				nameValuePairs.add(new BasicNameValuePair("sheng", "河北省"));
				nameValuePairs.add(new BasicNameValuePair("shi", "邢台市"));
				nameValuePairs.add(new BasicNameValuePair("xian", "威县"));
				
				nameValuePairs.add(new BasicNameValuePair("xiang", xiangStr));
				nameValuePairs.add(new BasicNameValuePair("cun", cunStr));
				nameValuePairs.add(new BasicNameValuePair("ktbh", edit_ktbh.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("ktqs", edit_ktqs.getText().toString()));
				// dkwz is direction and distance joined by $, with wu standing in for either empty
				// part; for example, it is wu$wu when neither is set. handler_hqsuc splits it back
				// and skips wu parts.
				String fx=(fangxStr.equals(""))?"wu":fangxStr;
				String weizhi = (edit_jl.getText().toString().length()==0)?"wu":edit_jl.getText().toString();
				nameValuePairs.add(new BasicNameValuePair("dkwz", fx+"$"+weizhi));
				
				nameValuePairs.add(new BasicNameValuePair("isxskt", xsbz));
				nameValuePairs.add(new BasicNameValuePair("isys", ysbz));
				
				nameValuePairs.add(new BasicNameValuePair("ktcd", edit_ktc.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("ktkd", edit_ktk.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("ktsd", edit_ktg.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("ktgm", gmbz));
				
				nameValuePairs.add(new BasicNameValuePair("isyj", yjbz));
				nameValuePairs.add(new BasicNameValuePair("ktzzdw", edit_yjzzdw.getText().toString()));
				
				if(xcrStr.equals("")){
					nameValuePairs.add(new BasicNameValuePair("xcfzr", ""));
					nameValuePairs.add(new BasicNameValuePair("xclxfs", ""));
				}else{
					// The -1 limit keeps a trailing empty part, so an entry ending in a space
					// still gives two elements for xcfzr and xclxfs.
					String[] liuStr = xcrStr.split(" ", -1);
					nameValuePairs.add(new BasicNameValuePair("xcfzr", liuStr[0]));
					nameValuePairs.add(new BasicNameValuePair("xclxfs", liuStr[1]));
				}
				
				nameValuePairs.add(new BasicNameValuePair("hjws", cox1str+"$"+cox2str+"$"+cox3str+"$"+cox4str));
				
				nameValuePairs.add(new BasicNameValuePair("ktcontent", stream));
				String kt1 = (edit_ktdz.getText().toString().length()==0)?"wu" : edit_ktdz.getText().toString();
				String kt2 = (edit_ktnz.getText().toString().length()==0)?"wu" : edit_ktnz.getText().toString();
				String kt3 = (edit_ktxz.getText().toString().length()==0)?"wu" : edit_ktxz.getText().toString();
				String kt4 = (edit_ktbz.getText().toString().length()==0)?"wu" : edit_ktbz.getText().toString();
				nameValuePairs.add(new BasicNameValuePair("ktsz", kt1+"$"+kt2+"$"+kt3+"$"+kt4));
				
				nameValuePairs.add(new BasicNameValuePair("remark", edit_bz.getText().toString()));
				// Sends back the id fetched at load (ytbList position 17). That position is filled
				// only when the fetch reached the end of its list.
				String ids = ytbList.get(17);
				nameValuePairs.add(new BasicNameValuePair("id", ids));
				nameValuePairs.add(new BasicNameValuePair("wlalias", alias));
				
				HttpPostRequest req=new  HttpPostRequest(KengTangCaiJiYiTianBaoShuJuActivity.this);
				String result = req.httpPostRequest(RequestURL, nameValuePairs);		
				
				
				MyLog.e("tag", "结果:" + result);
				
				// A null or empty reply from HttpPostRequest is handled the same way as a server
				// fault.
				if(result ==null || result.length()==0){
					handler_null.sendEmptyMessage(0);
					return;
				}
				
				try {
					JSONObject ob = new JSONObject(result);
					if(!ob.has("ztm")){
						handler_ztm.sendEmptyMessage(1);
						return;	
					}
					String ztmStr = ob.getString("ztm");
					
					Message message = new Message();
					message.obj=ztmStr;
					handler_data.sendMessage(message);
					
					
				} catch (JSONException e) {
					e.printStackTrace();
					handler_null.sendEmptyMessage(0);
				}		
				
				
			}			
		}).start();//开启线程
		
		
		
	}
	
	
	/**
	 * Handles an empty save reply or a JSON parse failure.
	 */
	private Handler handler_null = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// Every save response sets 6, so a later save posts the form without uploading photos
			// again unless a photo has been taken since.
			upindex=6;
			Toast.makeText(KengTangCaiJiYiTianBaoShuJuActivity.this, "服务器异常,请稍后重新上传", Toast.LENGTH_SHORT).show();			
		}
	};
	
	
	/**
	 * Handles a save reply that parsed as JSON but has no ztm key.
	 */
	private Handler handler_ztm = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex=6;
			Toast.makeText(KengTangCaiJiYiTianBaoShuJuActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();			
		}
	};
	
	
	/**
	 * Known ztm codes each map to a fixed message, and any other code is shown as is. Only "0" is
	 * treated as success.
	 */
	private Handler handler_data = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex=6;
			String ztm = (String)msg.obj;
			
			if(ztm.equals("001101")){
				Toast.makeText(KengTangCaiJiYiTianBaoShuJuActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();				
			}else if(ztm.equals("000103")){
				Toast.makeText(KengTangCaiJiYiTianBaoShuJuActivity.this, "参数错误", Toast.LENGTH_SHORT).show();					
			}else if(ztm.equals("000102")){
				Toast.makeText(KengTangCaiJiYiTianBaoShuJuActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
			}else if(ztm.equals("000002")){
				Toast.makeText(KengTangCaiJiYiTianBaoShuJuActivity.this, "服务器异常,请稍后重新上传", Toast.LENGTH_SHORT).show();
			}else if(ztm.equals("0")){
				// On success, every cache key is blanked rather than removed. handler_hqsuc treats
				// a blank as not set, so the next visit shows only server values. The screen then
				// closes.
				hcEditor.putString("xiang", "");
				hcEditor.putString("cun", "");
				hcEditor.putString("ktbh", "");
				hcEditor.putString("ktqs", "");
				
				hcEditor.putString("fx", "");
				hcEditor.putString("jl", "");
				hcEditor.putString("xs", "");
				
				hcEditor.putString("ys", "");
				hcEditor.putString("ktc", "");
				hcEditor.putString("ktk", "");
				
				hcEditor.putString("ktg", "");
				hcEditor.putString("gm", "");				
				hcEditor.putString("yj", "");
				
				hcEditor.putString("yjzzdw", "");				
				hcEditor.putString("xcr", "");
				
				hcEditor.putString("box1", "");
				hcEditor.putString("box2", "");
				hcEditor.putString("box3", "");
				hcEditor.putString("box4", "");
				
				hcEditor.putString("ktdz", "");
				hcEditor.putString("ktnz", "");
				hcEditor.putString("ktxz", "");
				hcEditor.putString("ktbz", "");
				
				hcEditor.putString("bz", "");
				hcEditor.putString("photos", "");
				hcEditor.commit();
				
				Toast.makeText(KengTangCaiJiYiTianBaoShuJuActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
					
				finish();
			}else{
				Toast.makeText(KengTangCaiJiYiTianBaoShuJuActivity.this, "ztm为:"+ztm + ",上传失败", Toast.LENGTH_SHORT).show();					
			}
			
		}
	};
	
	
	
	/**
	 * handler_hqnull handles an empty fetch reply or bad JSON, and handler_hqztm a missing or
	 * non-"0" ztm. Both only hide the overlay and show a toast; neither fills the form.
	 */
	private Handler handler_hqnull = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			
			Toast.makeText(KengTangCaiJiYiTianBaoShuJuActivity.this, "服务器异常,请稍后重新上传", Toast.LENGTH_LONG).show();		
		}
	};
	
	private Handler handler_hqztm = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(KengTangCaiJiYiTianBaoShuJuActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();		
	    }
	};
	
	/**
	 * Restores the form field by field: a non-empty cached value wins, otherwise the fetched
	 * ytbList entry is used. Spinners come back by cached position or by looking up the fetched
	 * text with getPosition. Radio flags and checkboxes come back from their "0"/"1" values. Then
	 * photos load, and last the xiang and cun listeners are attached.
	 */
	private Handler handler_hqsuc = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			
			if(!hcShare.getString("xiang", "").equals("")){
				Integer selIndex = Integer.parseInt(hcShare.getString("xiang", ""));
				xiangSpinner.setSelection(selIndex, false);
				xiangStr = (String)xiangAdapter.getItem(selIndex);
			}else{
				// Without a cached xiang, the cun list is rebuilt here, because onCreate chose the
				// morencun list when the cache was empty.
				int selIndex = xiangAdapter.getPosition(ytbList.get(0));
				xiangSpinner.setSelection(selIndex, false);
				xiangStr = ytbList.get(0);
				
				cunadapter = null;
				if(xiangStr.equals("洺州镇")){
					
					cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.mingzhouzhen, R.layout.item_spinner_new);
				}else if(xiangStr.equals("梨元屯镇")){
					
					cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.liyuantunzhen, R.layout.item_spinner_new);
				}else if(xiangStr.equals("章台镇")){
					cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.zhangtaizhen, R.layout.item_spinner_new);
				}else if(xiangStr.equals("贺营镇")){
					cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.heyingzhen, R.layout.item_spinner_new);
				}else if(xiangStr.equals("侯贯镇")){
					cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.houguanzhen, R.layout.item_spinner_new);		
				}else if(xiangStr.equals("七级镇")){
					cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.qijizhen, R.layout.item_spinner_new);
				}else if(xiangStr.equals("张家营乡")){
					cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.zhangjiayingxiang, R.layout.item_spinner_new);
				}else if(xiangStr.equals("方家营镇")){
					cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.fangjiayingzhen, R.layout.item_spinner_new);
				}else if(xiangStr.equals("常庄镇")){
					cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.changzhuangzhen, R.layout.item_spinner_new);
				}else if(xiangStr.equals("第什营镇")){
					cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.dishiyingzhen, R.layout.item_spinner_new);
				}else if(xiangStr.equals("枣园乡")){
					cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.zaoyuanxiang, R.layout.item_spinner_new);
				}else if(xiangStr.equals("高公庄乡")){
					cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.gaogongzhuangxiang, R.layout.item_spinner_new);
				}else if(xiangStr.equals("固献乡")){
					cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.guxianxiang, R.layout.item_spinner_new);				
				}else if(xiangStr.equals("赵村镇")){
					cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.zhaocunzhen, R.layout.item_spinner_new);
				}else if(xiangStr.equals("常屯乡")){
					cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.changtunxiang, R.layout.item_spinner_new);				
				}else if(xiangStr.equals("贺钊镇")){
					cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.hezhaozhen, R.layout.item_spinner_new);
				}
								
				cunadapter.setDropDownViewResource(R.layout.item_spinner_new);	
				cunSpinner.setAdapter(cunadapter);
			
			}
			
			// Cun is restored after xiang so that cunadapter already holds the list for the
			// restored xiang when the position or text is looked up.
			if(!hcShare.getString("cun", "").equals("")){
				Integer selIndex = Integer.parseInt(hcShare.getString("cun", ""));
				cunSpinner.setSelection(selIndex, false);
				cunStr = (String)cunadapter.getItem(selIndex);
			}else{
				int selIndex = cunadapter.getPosition(ytbList.get(1));
				cunSpinner.setSelection(selIndex, false);
				cunStr = ytbList.get(1);
			}
			
			
			if(!hcShare.getString("ktbh", "").equals("")){
				edit_ktbh.setText(hcShare.getString("ktbh", ""));
			}else{
				edit_ktbh.setText(ytbList.get(2));
			}
			
			
			if(!hcShare.getString("ktqs", "").equals("")){
				edit_ktqs.setText(hcShare.getString("ktqs", ""));
			}else{
				edit_ktqs.setText(ytbList.get(3));
			}
			
			// Splitting on [$] uses a character class because a bare $ is a regex anchor. A
			// fetched value like wu$120 becomes [wu, 120], and each wu part leaves its field
			// untouched.
			String[] fangxArr = ytbList.get(4).split("[$]");// 方向$距离
			
			if(!hcShare.getString("fx", "").equals("")){
				Integer selIndex = Integer.parseInt(hcShare.getString("fx", ""));
				fxSpinner.setSelection(selIndex, false);
				fangxStr = (String)fxAdapter.getItem(selIndex);
			}else{
				if(!fangxArr[0].equals("wu")){
					int iyyi = fxAdapter.getPosition(fangxArr[0]);
					fxSpinner.setSelection(iyyi, false);
					fangxStr = fangxArr[0];				
				}
			}
			
			
			if(!hcShare.getString("jl", "").equals("")){
				edit_jl.setText(hcShare.getString("jl", ""));
			}else{
				if(!fangxArr[1].equals("wu")){
					edit_jl.setText(fangxArr[1]);
				}
			} 
			
			
			if(!hcShare.getString("xs", "").equals("")){
				String hcxs = hcShare.getString("xs", "");
				xsbz = hcxs;
				// A numeric flag other than 0 or 1 still sets xsbz but checks no button.
				switch(Integer.valueOf(Integer.parseInt(xsbz))){
				case 0:
					xsRadiogroup.check(xs_sbu.getId());
					break;
				case 1:
					xsRadiogroup.check(xs_fbu.getId());
					break;				
				}
			}else{
				String sqq = ytbList.get(5);
				xsbz = sqq;
				switch(Integer.valueOf(Integer.parseInt(xsbz))){
				case 0:
					xsRadiogroup.check(xs_sbu.getId());
					break;
				case 1:
					xsRadiogroup.check(xs_fbu.getId());
					break;				
				}
			}
			
			
			if(!hcShare.getString("ys", "").equals("")){
				String hcys = hcShare.getString("ys", "");
				ysbz = hcys;
				switch(Integer.valueOf(Integer.parseInt(ysbz))){
				case 0:
					ysRadiogroup.check(ys_ybu.getId());
					break;
				case 1:
					ysRadiogroup.check(ys_wbu.getId());
					break;				
				}
			}else{
				String yuyu = ytbList.get(6);
				ysbz = yuyu;
				
				switch(Integer.valueOf(Integer.parseInt(ysbz))){
				case 0:
					ysRadiogroup.check(ys_ybu.getId());
					break;
				case 1:
					ysRadiogroup.check(ys_wbu.getId());
					break;				
				}
			}
			
			
				
			if(!hcShare.getString("ktc", "").equals("")){
				edit_ktc.setText(hcShare.getString("ktc", ""));
			}else{
				// Lengths come from getDouble, so a stored 12 shows here as 12.0.
				edit_ktc.setText(ytbList.get(7));
			}
			
			if(!hcShare.getString("ktk", "").equals("")){
				edit_ktk.setText(hcShare.getString("ktk", ""));
			}else{
				edit_ktk.setText(ytbList.get(8));
			}
			
			
			if(!hcShare.getString("ktg", "").equals("")){
				edit_ktg.setText(hcShare.getString("ktg", ""));
			}else{
				edit_ktg.setText(ytbList.get(9));
			}
			
			
			if(!hcShare.getString("gm", "").equals("")){
				String hcgm = hcShare.getString("gm", "");
				gmbz = hcgm;
				
				if(gmbz.equals("规模二")){
					gmRadiogroup.check(gm_ebu.getId());
				}else if(gmbz.equals("规模三")){
					gmRadiogroup.check(gm_sbu.getId());
				}else{
					gmRadiogroup.check(gm_ybu.getId());
				}
			
			}else{
				String sstya = ytbList.get(10);
				gmbz = sstya;
				
				if(gmbz.equals("规模二")){
					gmRadiogroup.check(gm_ebu.getId());
				}else if(gmbz.equals("规模三")){
					gmRadiogroup.check(gm_sbu.getId());
				}else{
					gmRadiogroup.check(gm_ybu.getId());
				}
			}
			
			
			
			if(!hcShare.getString("yj", "").equals("")){
				String hcyj = hcShare.getString("yj", "");
				yjbz = hcyj;
				switch(Integer.valueOf(Integer.parseInt(yjbz))){
				case 0:
					yjRadiogroup.check(yj_sbu.getId());
					break;
				case 1:
					yjRadiogroup.check(yj_fbu.getId());
					break;				
				}
			}else{
				String shautya = ytbList.get(11);
				yjbz = shautya;
				switch(Integer.valueOf(Integer.parseInt(yjbz))){
				case 0:
					yjRadiogroup.check(yj_sbu.getId());
					break;
				case 1:
					yjRadiogroup.check(yj_fbu.getId());
					break;				
				}
			}
			
			
			if(!hcShare.getString("yjzzdw", "").equals("")){
				edit_yjzzdw.setText(hcShare.getString("yjzzdw", ""));
			}else{
				edit_yjzzdw.setText(ytbList.get(12));
			}
			
			
			if(!hcShare.getString("xcr", "").equals("")){
				Integer selIndex = Integer.parseInt(hcShare.getString("xcr", ""));
				xcrSpinner.setSelection(selIndex, false);
				// When nothing is cached, the fetched name-and-contact text is used only if it is
				// non-empty; otherwise xcrStr stays empty and no entry is selected.
				xcrStr = (String)xcrAdapter.getItem(selIndex);
			}else if(!ytbList.get(13).equals("")){
				
				int ssa = xcrAdapter.getPosition(ytbList.get(13));
				xcrSpinner.setSelection(ssa, false);
				xcrStr = ytbList.get(13);
			}
		
			
			String[] boxArr = ytbList.get(14).split("[$]");// 1$0$0$1  4个
			
			// Boxes are only ever set to checked here. setChecked(true) fires the listener from
			// onCreate, which caches "1".
			if(!hcShare.getString("box1", "").equals("")){
				String hcbox1 = hcShare.getString("box1", "");
				cox1str = hcbox1;
				if(cox1str.equals("1")){
					cbox1.setChecked(true);
				}
			}else{
				cox1str = boxArr[0];
				if(cox1str.equals("1")){
					cbox1.setChecked(true);
				}
			}
			
			if(!hcShare.getString("box2", "").equals("")){
				String hcbox2 = hcShare.getString("box2", "");
				cox2str = hcbox2;
				if(cox2str.equals("1")){
					cbox2.setChecked(true);
				}
			}else{
				cox2str = boxArr[1];
				if(cox2str.equals("1")){
					cbox2.setChecked(true);
				}
			}
			
			if(!hcShare.getString("box3", "").equals("")){
				String hcbox3 = hcShare.getString("box3", "");
				cox3str = hcbox3;
				if(cox3str.equals("1")){
					cbox3.setChecked(true);
				}
			}else{
				cox3str = boxArr[2];
				if(cox3str.equals("1")){
					cbox3.setChecked(true);
				}
			}
			
			
			if(!hcShare.getString("box4", "").equals("")){
				String hcbox4 = hcShare.getString("box4", "");
				cox4str = hcbox4;
				if(cox4str.equals("1")){
					cbox4.setChecked(true);
				}
			}else{			
				cox4str = boxArr[3];
				if(cox4str.equals("1")){
					cbox4.setChecked(true);
				}
			}
			
			String[] ktArr = ytbList.get(15).split("[$]");//kt1$kt2$kt3$kt4
			
			if(!hcShare.getString("ktdz", "").equals("")){
				edit_ktdz.setText(hcShare.getString("ktdz", ""));
			}else{
				// A wu part marks an edge that was empty when saved, and its field is left as it
				// is.
				if(!ktArr[0].equals("wu")){
					edit_ktdz.setText(ktArr[0]);
				}
			}
			
			if(!hcShare.getString("ktnz", "").equals("")){
				edit_ktnz.setText(hcShare.getString("ktnz", ""));
			}else{
				if(!ktArr[1].equals("wu")){
					edit_ktnz.setText(ktArr[1]);
				}
			}
			
			if(!hcShare.getString("ktxz", "").equals("")){
				edit_ktxz.setText(hcShare.getString("ktxz", ""));
			}else{
				if(!ktArr[2].equals("wu")){
					edit_ktxz.setText(ktArr[2]);
				}
			}
			
			
			if(!hcShare.getString("ktbz", "").equals("")){
				edit_ktbz.setText(hcShare.getString("ktbz", ""));
			}else{
				if(!ktArr[3].equals("wu")){
					edit_ktbz.setText(ktArr[3]);
				}
			}
			
			if(!hcShare.getString("bz", "").equals("")){
				edit_bz.setText(hcShare.getString("bz", ""));
			}else{//remark
				// remark has no wu convention, so the fetched text is shown as is.
				edit_bz.setText(ytbList.get(16));
			}
			
			
			// Starts only the first remote download. Each download handler then requests the next
			// non-empty slot, so upimageindex walks the slots one at a time.
			for(int i=0;i<upImageArr.length;i++){
				if(!upImageArr[i].equals("")){
					upimageindex=i;
					httpImageBitMap();//获取图片
					break;
				}
			}
			
			// The photos cache holds local paths from this device. Each non-"0" part is copied
			// into imageArr and decoded at half size into its slot, so the next save uploads it.
			// Slots past the stored parts keep their current value.
			if(!hcShare.getString("photos", "").equals("")){
				String hccc = hcShare.getString("photos", "");
				String[] hccc2 = hccc.split("[$]");
				for(int y=0;y<hccc2.length;y++){
					
					if(hccc2[y].equals("0")){
						imageArr[y]="";
					}else{
						imageArr[y] = hccc2[y];
						
						switch (y) {
						case 0:
							imageV1.setImageBitmap(compressImageFromFile2(imageArr[y]));
							imageS1.setVisibility(View.VISIBLE);
							break;
						case 1:
							imageV2.setImageBitmap(compressImageFromFile2(imageArr[y]));
							imageS2.setVisibility(View.VISIBLE);
							break;
						case 2:
							imageV3.setImageBitmap(compressImageFromFile2(imageArr[y]));
							imageS3.setVisibility(View.VISIBLE);
							break;
						case 3:
							imageV4.setImageBitmap(compressImageFromFile2(imageArr[y]));
							imageS4.setVisibility(View.VISIBLE);
							break;
						case 4:
							imageV5.setImageBitmap(compressImageFromFile2(imageArr[y]));
							imageS5.setVisibility(View.VISIBLE);
							break;
						case 5:
							imageV6.setImageBitmap(compressImageFromFile2(imageArr[y]));
							imageS6.setVisibility(View.VISIBLE);
							break;							
						}
					}					
				}
			}
			
			
			
			// The xiang and cun listeners are attached only after restoring. xiangClickListen
			// clears the cached cun whenever it handles a non-zero position.
			xiangSpinner.setOnItemSelectedListener(
					new xiangClickListen());
			
			cunSpinner.setOnItemSelectedListener(
					new cunClickListen());
			
			
		}
	};
	
	
	
	/**
	 * 获取接口中返回的数据
	 */
	private void httpYTBData(){
		// Posts m=findtianbaoxinxi with wlalias. When ztm is "0", the data fields are appended to
		// ytbList in the fixed order that handler_hqsuc and upJiBenXinXi rely on. Numeric fields
		// are read with getInt or getDouble and turned back into text.
		new Thread(new Runnable(){
			public void run() {
				String RequestURL =fuwuqi_url +upload_url;
				MyLog.e("tag", "获取url:" + RequestURL);
				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("m", "findtianbaoxinxi"));
				nameValuePairs.add(new BasicNameValuePair("wlalias", alias));
				
				HttpPostRequest req=new  HttpPostRequest(KengTangCaiJiYiTianBaoShuJuActivity.this);
				String response = req.httpPostRequest(RequestURL, nameValuePairs);
				MyLog.e("tag", "返回数据:" + response);	
				if(response ==null || response.length()==0){
					handler_hqnull.sendEmptyMessage(0);					
					return;
				}
				
				try {
					JSONObject ob = new JSONObject(response);
					// Any other outcome, including a missing ztm key, goes to handler_hqztm
					// without adding to ytbList.
					if(ob.has("ztm") && ob.getString("ztm").equals("0")){
						JSONObject da = ob.getJSONObject("data");
						ytbList.add(da.getString("xiang"));
						ytbList.add(da.getString("cun"));
						ytbList.add(da.getString("ktbh"));
						ytbList.add(da.getString("ktqs"));
						
						ytbList.add(da.getString("dkwz"));
						ytbList.add(da.getInt("isxskt")+"");								
						ytbList.add(da.getInt("isys")+"");
								
						ytbList.add(da.getDouble("ktcd")+"");
						ytbList.add(da.getDouble("ktkd")+"");
						ytbList.add(da.getDouble("ktsd")+"");
								
						ytbList.add(da.getString("ktgm"));
								
						ytbList.add(da.getInt("isyj")+"");
						ytbList.add(da.getString("ktzzdw"));
								
						// The contact is joined to the name with one space so it matches
						// xcrSpinner entries. An empty xcfzr adds an empty entry, so position 13
						// still exists.
						if(da.getString("xcfzr").equals("")){
							ytbList.add("");
						}else{
							ytbList.add(da.getString("xcfzr")+ " "+ da.getString("xclxfs"));
						}
						
						ytbList.add(da.getString("hjws"));
						ytbList.add(da.getString("ktsz"));
								
						ytbList.add(da.getString("remark"));
								
						ytbList.add(da.getInt("id")+"");
							
						String caStr  = da.getString("ktcontent");
						// ktcontent holds $-separated parts with "0" for an empty slot. Each
						// non-"0" part becomes the server name in the same slot of upImageArr.
						String[] photoArr = caStr.split("[$]");//0  uuu.jpg
						for(int z=0;z<photoArr.length;z++){
							if(!photoArr[z].equals("0")){
								upImageArr[z]=photoArr[z];
							}
						}
								
						// handler_hqsuc is messaged only after every list position and photo name
						// has been filled.
						handler_hqsuc.sendEmptyMessage(2);								
							
						
					}else{
						handler_hqztm.sendEmptyMessage(1);
					}			
					
				} catch (JSONException e) {
					e.printStackTrace();
					handler_hqnull.sendEmptyMessage(0);
				}
				
				
			}
		}).start();	//页面加载 获取数据		
		
	}
	
	
	/**
	 * httpImageBitMap's thread reads upimageindex, and only the two download handlers advance it,
	 * so one download runs at a time.
	 */
	private int upimageindex;//当前请求的远程照片索引值
	/**
	 * On a failed download, the slot's delete icon is still shown and the chain moves on to the
	 * next remote photo, so one failure does not stop later slots.
	 */
	private Handler handler_upimgaefail = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(KengTangCaiJiYiTianBaoShuJuActivity.this, "请求照片失败", Toast.LENGTH_LONG).show();		
			switch(upimageindex){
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
			}
			
			for(int i=upimageindex+1;i<upImageArr.length;i++){
				if(!upImageArr[i].equals("")){
					upimageindex=i;
					httpImageBitMap();
					break;
				}
			}
			
		}
	};
	
	/**
	 * The bitmap decoded on the worker thread is set into its slot here on the main thread, then
	 * the next remote slot is requested.
	 */
	private Handler handler_upimgaesuc = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Bitmap bitp = (Bitmap)msg.obj;
			switch(upimageindex){
			case 0:
				imageV1.setImageBitmap(bitp);
				imageS1.setVisibility(View.VISIBLE);
				break;
			case 1:
				imageV2.setImageBitmap(bitp);
				imageS2.setVisibility(View.VISIBLE);
				break;
			case 2:
				imageV3.setImageBitmap(bitp);
				imageS3.setVisibility(View.VISIBLE);
				break;
			case 3:
				imageV4.setImageBitmap(bitp);
				imageS4.setVisibility(View.VISIBLE);
				break;
			case 4:
				imageV5.setImageBitmap(bitp);
				imageS5.setVisibility(View.VISIBLE);
				break;
			case 5:
				imageV6.setImageBitmap(bitp);
				imageS6.setVisibility(View.VISIBLE);
				break;				
			}
			
			for(int i=upimageindex+1;i<upImageArr.length;i++){
				if(!upImageArr[i].equals("")){
					upimageindex=i;
					httpImageBitMap();
					break;
				}
			}
			
		}
	};
	
	
	/**
	 * 拿到采集数据的照片
	 */
	private void httpImageBitMap(){
		// Downloads upImageArr[upimageindex] from gd_fuwuqi + SERVERPHOTO + / + name with an
		// 8-second connect timeout. Only HTTP 200 is decoded; any other status or any exception
		// goes to the failure handler.
		new Thread(new Runnable(){
			public void run() {
				
				try{
					String RequestURL =gd_fuwuqi + publicC.SERVERPHOTO + "/" + upImageArr[upimageindex];
					MyLog.e("tag", "照片url:" + RequestURL);
					URL url = new URL(RequestURL);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(8000);
					conn.setRequestMethod("GET");
					MyLog.e("tag", "状态码:" + conn.getResponseCode());
					if(conn.getResponseCode() == 200){
						InputStream is = conn.getInputStream();
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						is.close();
						Message message = new Message();
						message.obj=bitmap;
						handler_upimgaesuc.sendMessage(message);
					}else{
						handler_upimgaefail.sendEmptyMessage(0);					
					}
					conn.disconnect();
				}catch(Exception e){
					handler_upimgaefail.sendEmptyMessage(0);
				}
				
				
			}			
		}).start();//开启线程
	
		
	}
	 

	//相机处理返回的东西
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled captures return here, leaving imageArr, upindex and the cache unchanged.
		if(resultCode != RESULT_OK){
			return;
		}
		if(!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)){
				Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();		
				return;
		}
		
		// 图片压缩
		Bitmap bit_suo = compressImageFromFile(camera_path + "/" + photo_name);
		if(bit_suo == null){
			return;
		}
		// The copy is a separate mutable bitmap, so the decoded original can be recycled at once
		// while the copy goes into the view.
		Bitmap bitmap_ma = bit_suo.copy(Bitmap.Config.RGB_565, true);
		if (!bit_suo.isRecycled()) {// 回收没用的bit
			bit_suo.recycle();
			System.gc();
		}
		// 压缩后存储
		// 创建照片的存储目录
		File file = new File(camera_path);
		if (!file.exists()) {
			file.mkdir();
		}
		File file2 = new File(file,photo_name);
		BufferedOutputStream bos;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file2));
			bitmap_ma.compress(Bitmap.CompressFormat.JPEG, 70, bos);
				
			bos.flush();
			bos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Stores the path in the slot chosen before the camera started. Lowering upindex makes the
		// next save upload from this slot even after an earlier save set it to 6: with upindex 6
		// and a new photo in slot 3, upindex becomes 3.
		imageArr[index] = camera_path + "/" + photo_name;
		if(index < upindex){
			upindex = index;
		}
		
		switch (index) {
		case 0:
			// Clearing the view first drops its reference to the slot's previous picture before
			// the new one is set.
			imageV1.setImageBitmap(null);
			imageV1.setImageBitmap(bitmap_ma);
			imageS1.setVisibility(View.VISIBLE);
			break;
		case 1:
			imageV2.setImageBitmap(null);
			imageV2.setImageBitmap(bitmap_ma);
			imageS2.setVisibility(View.VISIBLE);
			break;
		case 2:
			imageV3.setImageBitmap(null);
			imageV3.setImageBitmap(bitmap_ma);
			imageS3.setVisibility(View.VISIBLE);
			break;
		case 3:
			imageV4.setImageBitmap(null);
			imageV4.setImageBitmap(bitmap_ma);
			imageS4.setVisibility(View.VISIBLE);
			break;
		case 4:
			imageV5.setImageBitmap(null);
			imageV5.setImageBitmap(bitmap_ma);
			imageS5.setVisibility(View.VISIBLE);
			break;
		case 5:
			imageV6.setImageBitmap(null);
			imageV6.setImageBitmap(bitmap_ma);
			imageS6.setVisibility(View.VISIBLE);
			break;			
		}
		
		System.gc();
		MyLog.e("tag", "照片的路径:" + imageArr[index]);
		
		// Writes the photos cache in the same $-joined six-slot format, so reopening this screen
		// puts the local photo back in its slot.
		String stream="";
		for(int i=0;i<imageArr.length;i++){
			if(i == 0){
				if(!imageArr[i].equals("")){
					stream = imageArr[i];
				}else{
					stream = "0";
				}
			}else{
				if(!imageArr[i].equals("")){
					stream += "$" + imageArr[i];
				}else{
					stream +="$0";
				}
			}			
		}
		
		hcEditor.putString("photos", stream);
		hcEditor.commit();
		
		
		if (!bit_suo.isRecycled()) {// 回收没用的bit
			bit_suo.recycle();
			System.gc();
		}
		
	}
	
	/**
	 * 进行第一步压缩
	 */
	private Bitmap compressImageFromFile(String filePath) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile returns no pixels and only fills outWidth and
		// outHeight.
		options.inJustDecodeBounds = true;// 只读边,不读内容
		try {
			bitmap = BitmapFactory.decodeFile(filePath, options);
			double w = 0;
			double h = 0;
			int beilv = 1;
			// The divisions are on ints, so Math.ceil receives whole numbers. A 1944x2592 portrait
			// photo gives w = 1944/480 = 4 and h = 2592/640 = 4, and beilv, the smaller of the
			// two, is 4. A 2592x1944 landscape photo divides by 640 and 480 and also gives 4.
			if(options.outHeight > options.outWidth){
				w = Math.ceil(options.outWidth/480);
				h = Math.ceil(options.outHeight/640);
				beilv = (int)(h>=w?w:h);
			}else{
				w = Math.ceil(options.outWidth/640);
				h = Math.ceil(options.outHeight/480);
				beilv = (int)(h>=w?w:h);
			}
			MyLog.e("tag", "压缩比率:" + beilv);
			// A photo under 480 by 640 in portrait, or under 640 by 480 in landscape, gives beilv
			// 0, so a fixed sample size of 3 is used instead.
			if(beilv > 0){
				options.inSampleSize = beilv;
			}else{
				options.inSampleSize = 3;
			}
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = false;

			FileInputStream is;
			is = new FileInputStream(filePath);
			bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 给小图并压缩比例
	 */
	private Bitmap compressImageFromFile2(String filePath) {
		// Decodes at inSampleSize 2, half the width and height, in RGB_565 for the slot previews.
		// It returns null when the file cannot be opened, which leaves the slot image empty.
		Bitmap bitmap = null;
		FileInputStream is;
		try {
			is = new FileInputStream(filePath);
			BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inSampleSize = 2;
		    options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			bitmap = BitmapFactory.decodeStream(is,null,options);
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * xiang spinner监听事件处理
	 */
	class xiangClickListen implements AdapterView.OnItemSelectedListener{
		/**
		 * Choosing a xiang resets cunStr and the cached cun, then installs the matching cun list.
		 * A name with no match keeps the morencun list built first. Since cunStr is now empty,
		 * saving needs a new cun choice.
		 */
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			if(arg2 == 0){
				return;
			}
			Spinner spn = (Spinner)arg0;
			String cstr = (String)spn.getItemAtPosition(arg2);
			xiangStr = cstr;
			cunStr = "";
			hcEditor.putString("xiang", arg2+"");
			hcEditor.putString("cun", "");//clear cun value
			hcEditor.commit();
		
			//根据所选乡镇加载对应的村列表
			cunadapter=null;
			cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.morencun, R.layout.item_spinner_new);
			cunadapter.setDropDownViewResource(R.layout.item_spinner_new);
			if(cstr.equals("洺州镇")){
				
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.mingzhouzhen, R.layout.item_spinner_new);
			}else if(cstr.equals("梨元屯镇")){
				
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.liyuantunzhen, R.layout.item_spinner_new);
			}else if(cstr.equals("章台镇")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.zhangtaizhen, R.layout.item_spinner_new);
			}else if(cstr.equals("贺营镇")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.heyingzhen, R.layout.item_spinner_new);
			}else if(cstr.equals("侯贯镇")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.houguanzhen, R.layout.item_spinner_new);		
			}else if(cstr.equals("七级镇")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.qijizhen, R.layout.item_spinner_new);
			}else if(cstr.equals("张家营乡")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.zhangjiayingxiang, R.layout.item_spinner_new);
			}else if(cstr.equals("方家营镇")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.fangjiayingzhen, R.layout.item_spinner_new);
			}else if(cstr.equals("常庄镇")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.changzhuangzhen, R.layout.item_spinner_new);
			}else if(cstr.equals("第什营镇")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.dishiyingzhen, R.layout.item_spinner_new);
			}else if(cstr.equals("枣园乡")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.zaoyuanxiang, R.layout.item_spinner_new);
			}else if(cstr.equals("高公庄乡")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.gaogongzhuangxiang, R.layout.item_spinner_new);
			}else if(cstr.equals("固献乡")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.guxianxiang, R.layout.item_spinner_new);				
			}else if(cstr.equals("赵村镇")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.zhaocunzhen, R.layout.item_spinner_new);
			}else if(cstr.equals("常屯乡")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.changtunxiang, R.layout.item_spinner_new);				
			}else if(cstr.equals("贺钊镇")){
				cunadapter = ArrayAdapter.createFromResource(getApplicationContext(),R.array.hezhaozhen, R.layout.item_spinner_new);
			}
			
			cunSpinner.setAdapter(cunadapter);
			
		}

		public void onNothingSelected(AdapterView<?> arg0) {
			
		}	
	}
	
	/**
	 * cun spinner监听事件处理
	 */
	class cunClickListen implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Position 0 is skipped, so after a xiang change cunStr stays empty until a real cun
			// is picked.
			if(arg2 == 0){
				return;
			}
			Spinner spn = (Spinner)arg0;
			cunStr = (String)spn.getItemAtPosition(arg2);
			
			hcEditor.putString("cun", arg2+"");
			hcEditor.commit();
			
		}

		public void onNothingSelected(AdapterView<?> arg0) {
			
		}		
		
	}
	
	/**
	 * 检查网络连接情况
	 */
	public boolean isNetConnected(Context context){
		// Returns true only when a context is given and the active network is both connected and
		// available; with no active network the result is false.
		if(context != null){
			ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo net = connectivity.getActiveNetworkInfo();
			if(net !=null && net.isConnected()){
				return net.isAvailable();
			}
		}
		return false;
	}

}
