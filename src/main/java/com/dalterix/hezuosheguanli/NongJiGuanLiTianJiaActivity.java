/*
 * Builds a form screen that adds one machine record. The user types the owner, name, price and
 * dealer, picks two dates, and chooses a category. Brand, model, power and drive entries are
 * picked from lists that a worker thread loads from the server at start-up, each entry holding a
 * name and an id. Up to four photos can be taken with the camera app; each is shrunk, rewritten in
 * place and kept as a path. Submitting uploads the photos one at a time, with each upload's reply
 * starting the next, then posts the form with the joined server photo paths; worker threads report
 * results through Handlers created on the UI thread.
 */
package com.dalterix.hezuosheguanli;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.DuoXuanKuangBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;
import com.torrolor.other.UploadImageUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NongJiGuanLiTianJiaActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	
	private TextView biaotiText;//标题
	private ImageView blackImage;//标题左边图片
	private EditText syrEdit,mcEdit,ppEdit,xhEdit,dlEdit,qdfsEdit,jgEdit,jxsEdit;
	private Button gmTimeBu,rsTimeBu;
	private RadioGroup mRadioGroup;
	private RadioButton mRadio_dl,mRadio_jj;
	private Button tjButton;
	
	private ImageButton pzButton;//拍照按钮
	private ImageView imageView1,imageView2,imageView3,imageView4,bigImageView;//图片
	private Bitmap bitmap1,bitmap2,bitmap3,bitmap4;//四张图片
	
	/**
	 * Records which picker field the selection panel was opened for (1 brand, 2 model, 3 power, 4
	 * drive), so the confirm button knows which EditText and id string to fill; it starts at 1 and
	 * is set again on every open.
	 */
	private int bzindex = 1 ;
	private Handler handler_lxfail,handler_lxsucc;//类型数据返回
	/**
	 * Year, month and day are captured once in onCreate by getDate; both date pickers always open
	 * on that day, not on a date picked earlier.
	 */
	private Calendar cal;  
    int mYear;  
    int mMonth;  
    int mDay;  
    private int lb = 0 ;//动力0 机具1 
    
    private LinearLayout duoxuanLayout;//多选布局
	private ListView duoxuanListView;//多选listview
	private DuoXuanKuangBaseAdapter duoxuanAdapter;
	private List<String> dataList;//数据源
	private List<Boolean> clickLsit;//是否被点中的集合
	private Button quxiaoBu,quedingBu;
	/**
	 * Eight option lists, one for each pair of picker field and category; each inner list is
	 * [name, id as string], filled by httpLeiXingData and indexed in the same order the panel
	 * shows them.
	 */
	private List<List<String>> ppdlList,ppjjList,xhdlList,xhjjList,dldlList,dljjList,qddlList,qdjjList;
	/**
	 * Server ids of the chosen entries; an untouched picker leaves its id empty and it is posted
	 * as an empty string.
	 */
	private String ppidStr = "",xhidStr = "",dlidStr = "",qdidStr = "";
	private String uid;
	private String chuan_bz;//上一页面传递过来的标记
	private ProgressBar proBar;
	private View blackView;
	
	/**
	 * Each Handler is created in onCreate on the UI thread, so its handleMessage runs there even
	 * though the messages are sent from worker threads.
	 */
	private Handler handler_xxfail,handler_xxsuccess,handler_xxcf,handler_pfail,handler_psucc;
	
	private String fuwuqi_url;
	/**
	 * Photo directory on external storage; captured files are written here and the same paths are
	 * later uploaded.
	 */
	private String camera_path = Environment.getExternalStorageDirectory() + "/hzs_image" ; 
	private String photo_name;
	/**
	 * Local paths of taken photos in capture order; its size picks the thumbnail slot for the next
	 * photo and caps capture at four.
	 */
	private List<String> imageList = new ArrayList<String>();
	private String upImagePathStr = "";//上传到服务器的图片地址的集合 中间逗号分隔
	

	/**
	 * Reads the caller's "bz" extra to choose which preferences file and key give the user id,
	 * wires all views, creates the Handlers, and starts loading the option lists only if a network
	 * is present; without one it returns early, so the lists stay empty and every picker opens
	 * blank.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.nongjiguanlitianjia);
		
		// Registers this screen in the shared activity list kept by CloseActivityClass.
		CloseActivityClass.activityList.add(this);
		
		Intent intent = getIntent();
		chuan_bz = intent.getStringExtra("bz");
		SharedPreferences spf = null;
		// The "nongyou" flag reads the id from the registration preferences under "userid"; any
		// other flag reads "userid2" from the login preferences, and a missing key yields an empty
		// id.
		if(chuan_bz.equals("nongyou")){
			spf = getSharedPreferences("zhuce_nongyou", Context.MODE_PRIVATE);
			uid = spf.getString("userid", "");
		}else{
			spf = getSharedPreferences("hzszhlogin_success", Context.MODE_PRIVATE);
			uid = spf.getString("userid2", "");
		}
		PublicClass publicClass = new PublicClass();
		// Base server address; "HzsVehicle.do" and "FileUploadServlet" are appended to it for each
		// request.
		fuwuqi_url = publicClass.TDFUWUQI;
		

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("添加");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		syrEdit = (EditText) findViewById(R.id.nongjiguanlitianjia_editsyr);
		mcEdit = (EditText) findViewById(R.id.nongjiguanlitianjia_editmc);
		mRadioGroup = (RadioGroup) findViewById(R.id.nongjiguanlitianjia_radiogroup);
		mRadio_dl = (RadioButton) findViewById(R.id.nongjiguanlitianjia_radio1);
		mRadio_jj = (RadioButton) findViewById(R.id.nongjiguanlitianjia_radio2);
		gmTimeBu = (Button) findViewById(R.id.nongjiguanlitianjia_gmtimeBu);
		rsTimeBu = (Button) findViewById(R.id.nongjiguanlitianjia_rstimeBu);
		ppEdit = (EditText) findViewById(R.id.nongjiguanlitianjia_xuanzeppedit);
		xhEdit = (EditText) findViewById(R.id.nongjiguanlitianjia_xuanzexhedit);
		dlEdit = (EditText) findViewById(R.id.nongjiguanlitianjia_xuanzedledit);
		qdfsEdit = (EditText) findViewById(R.id.nongjiguanlitianjia_xuanzeqdfsedit);
		jgEdit = (EditText) findViewById(R.id.nongjiguanlitianjia_editjg);
		jxsEdit = (EditText) findViewById(R.id.nongjiguanlitianjia_editjxs);
		pzButton = (ImageButton) findViewById(R.id.nongjiguanlitianjia_pzbutton);
		imageView1 = (ImageView) findViewById(R.id.nongjiguanlitianjia_image1);
		imageView2 = (ImageView) findViewById(R.id.nongjiguanlitianjia_image2);
		imageView3 = (ImageView) findViewById(R.id.nongjiguanlitianjia_image3);
		imageView4 = (ImageView) findViewById(R.id.nongjiguanlitianjia_image4);
		tjButton = (Button) findViewById(R.id.nongjiguanlitianjia_tjbutton);
		bigImageView = (ImageView) findViewById(R.id.nongjiguanlitianjia_bigimageview);
		blackView = (View) findViewById(R.id.nongjiguanlitianjia_blackview);
		proBar = (ProgressBar) findViewById(R.id.nongjiguanlitianjia_probar);
		
		
		
		gmTimeBu.setOnClickListener(this);
		rsTimeBu.setOnClickListener(this);
		ppEdit.setOnClickListener(this);
		xhEdit.setOnClickListener(this);
		dlEdit.setOnClickListener(this);
		qdfsEdit.setOnClickListener(this);
		pzButton.setOnClickListener(this);
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		imageView4.setOnClickListener(this);
		tjButton.setOnClickListener(this);
		bigImageView.setOnClickListener(this);
		
		
		// Switching the radio only changes lb; ids already picked for the other category stay in
		// the id strings until that field is picked again.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup radiogroup, int id) {
				switch (id) {
				case R.id.nongjiguanlitianjia_radio1:
					lb = 0 ;
					break;

				case R.id.nongjiguanlitianjia_radio2:
					lb = 1 ;
					break;
				}
			}
		});
		
		duoxuanLayout = (LinearLayout) findViewById(R.id.fabunongshi_linearlayout);
		duoxuanListView = (ListView) findViewById(R.id.fabunongshi_duoxuanlistView);
		quxiaoBu = (Button) findViewById(R.id.fabunongshi_quxiaoBu);
		quedingBu = (Button) findViewById(R.id.fabunongshi_quedingBu);
		quxiaoBu.setOnClickListener(this);
		quedingBu.setOnClickListener(this);
		dataList = new ArrayList<String>();
		clickLsit = new ArrayList<Boolean>();
		// The adapter shares dataList and clickLsit by reference, so onClick and onItemClick
		// change these lists in place and then call notifyDataSetChanged instead of making a new
		// adapter.
		duoxuanAdapter = new DuoXuanKuangBaseAdapter(NongJiGuanLiTianJiaActivity.this, dataList, clickLsit);
		duoxuanListView.setAdapter(duoxuanAdapter);
		duoxuanListView.setOnItemClickListener(this);
		
		getDate();
		
		// Runs after the option lists load, and also after an empty reply or a JSON parse error,
		// hiding the overlay and progress bar in each of those cases.
		handler_lxsucc = new Handler(){
			public void handleMessage(android.os.Message msg) {
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
			};
		};
		
		// Sent when the list request returns a ztm other than "0"; it only shows the code and
		// leaves the overlay and progress bar as they are.
		handler_lxfail = new Handler(){
			public void handleMessage(Message msg) {
				String res = (String) msg.obj;
				Toast.makeText(NongJiGuanLiTianJiaActivity.this, "请求失败,返回ztm为"+res, Toast.LENGTH_LONG).show();
			}
		};
		
		handler_xxfail = new Handler() {
			public void handleMessage(Message msg) {
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				Toast.makeText(NongJiGuanLiTianJiaActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
			}
		};
		
		handler_xxcf = new Handler() {
			public void handleMessage(android.os.Message msg) {
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				Toast.makeText(NongJiGuanLiTianJiaActivity.this, "已存在", Toast.LENGTH_SHORT).show();
			};
		};
		
		// Posting succeeded, so the overlay is hidden and the screen closes.
		handler_xxsuccess = new Handler() {
			public void handleMessage(android.os.Message msg) {
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				Toast.makeText(NongJiGuanLiTianJiaActivity.this, "添加成功", Toast.LENGTH_LONG).show();
				finish();
			};
		};
		
		handler_pfail = new Handler() {
			public void handleMessage(Message msg) {
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				Toast.makeText(NongJiGuanLiTianJiaActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
			}
		};
		
		// Receives each successful upload; arg1 is the 1-based position of that photo and obj is
		// the raw reply, whose second comma-separated part is the stored server path. It either
		// starts the next upload or, after the last photo, posts the form. For three photos with
		// replies "x,p1", "x,p2" and "x,p3", upImagePathStr becomes "p1", then "p1,p2", then
		// "p1,p2,p3", and posting starts once index 3 finds only three entries in imageList.
		handler_psucc = new Handler(){
			public void handleMessage(android.os.Message msg) {
				String res_str = (String) msg.obj;
				String [] res = res_str.split(",");
				int index = msg.arg1;
				if (index == 1) {
					// Index 1 assigns instead of appending, so a new submit after a failed chain
					// starts a fresh path string.
					upImagePathStr = res[1];
					if (imageList.size()>1) {
						uploadImage(imageList.get(1));
					}else{
						httpUpJiBenData();
					}
					
				}else if (index == 2) {
					upImagePathStr = upImagePathStr + "," + res[1];
					if (imageList.size()>2) {
						uploadImage(imageList.get(2));
					}else{
						httpUpJiBenData();
					}
				}else if (index == 3) {
					upImagePathStr = upImagePathStr + "," + res[1];
					if (imageList.size()>3) {
						uploadImage(imageList.get(3));
					}else{
						httpUpJiBenData();
					}
				}else if (index == 4) {
					// Index 4 is the last allowed photo, so posting always follows.
					upImagePathStr = upImagePathStr + "," + res[1];
					httpUpJiBenData();
				}
			};
		};
		
		// Created after the network check's early return would skip them, but before
		// httpLeiXingData, which appends into these lists from its worker thread.
		ppdlList = new ArrayList<List<String>>();
		ppjjList = new ArrayList<List<String>>();
		xhdlList = new ArrayList<List<String>>();
		xhjjList = new ArrayList<List<String>>();
		dldlList = new ArrayList<List<String>>();
		dljjList = new ArrayList<List<String>>();
		qddlList = new ArrayList<List<String>>();
		qdjjList = new ArrayList<List<String>>();
		
		if (!isNetConnected(NongJiGuanLiTianJiaActivity.this)) {
			Toast.makeText(NongJiGuanLiTianJiaActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
			return;
		}
		httpLeiXingData();
	}
	
	/**
	 * Stores today's date fields from the default Calendar for the pickers' opening day.
	 */
	private void getDate(){
		 cal=Calendar.getInstance();  
	        mYear=cal.get(Calendar.YEAR);  
	        mMonth=cal.get(Calendar.MONTH);  
	        mDay=cal.get(Calendar.DAY_OF_MONTH);  
	}

	/**
	 * Handles every click: back, the two date pickers, the four option pickers, photo capture,
	 * thumbnail viewing, submission, and the panel's cancel and confirm buttons.
	 */
	@Override
	public void onClick(View view) {

		int vid = view.getId();
		switch (vid) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.nongjiguanlitianjia_gmtimeBu:
			
	        // DatePicker months are 0-based, so the label adds 1; nothing is zero-padded, so the
	        // fifth day of the first month shows as year-1-5.
	        DatePickerDialog.OnDateSetListener listener=new DatePickerDialog.OnDateSetListener() {
	            public void onDateSet(DatePicker d, int n1, int n2, int n3) { 
	                //按钮上显示选取的日期 年-月-日  
	            	gmTimeBu.setText(n1+"-"+(n2+1)+"-"+n3); 
	            }  
	        };  
	        DatePickerDialog dpg = new DatePickerDialog(NongJiGuanLiTianJiaActivity.this, 0, listener, mYear, mMonth, mDay);  
	        dpg.show();  
			break;
		case R.id.nongjiguanlitianjia_rstimeBu:
			
	        DatePickerDialog.OnDateSetListener listener2=new DatePickerDialog.OnDateSetListener() {
	            public void onDateSet(DatePicker d, int n1, int n2, int n3) {  
	                //按钮上显示选取的日期 年-月-日  
	            	rsTimeBu.setText(n1+"-"+(n2+1)+"-"+n3); 
	            }  
	        };  
	        DatePickerDialog dpg2 = new DatePickerDialog(NongJiGuanLiTianJiaActivity.this, 0, listener2, mYear, mMonth, mDay);  
	        dpg2.show(); 
			break;
		case R.id.nongjiguanlitianjia_xuanzeppedit:
			// Each picker case fills the shared panel from the list for its field and the current
			// lb, using only the name at index 0 and clearing every check mark, so earlier
			// selections are not shown again.
			bzindex = 1 ;
			duoxuanLayout.setVisibility(View.VISIBLE);
			dataList.clear();
			clickLsit.clear();
			switch (lb) {
			case 0:
				for (int i = 0; i < ppdlList.size(); i++) {
					dataList.add(ppdlList.get(i).get(0));
					clickLsit.add(false);
				}
				break;

			case 1:
				for (int i = 0; i < ppjjList.size(); i++) {
					dataList.add(ppjjList.get(i).get(0));
					clickLsit.add(false);
				}
				break;
			}
			duoxuanAdapter.notifyDataSetChanged();
			break;
		case R.id.nongjiguanlitianjia_xuanzexhedit:
			bzindex = 2 ;
			duoxuanLayout.setVisibility(View.VISIBLE);
			dataList.clear();
			clickLsit.clear();
			switch (lb) {
			case 0:
				for (int i = 0; i < xhdlList.size(); i++) {
					dataList.add(xhdlList.get(i).get(0));
					clickLsit.add(false);
				}
				break;

			case 1:
				for (int i = 0; i < xhjjList.size(); i++) {
					dataList.add(xhjjList.get(i).get(0));
					clickLsit.add(false);
				}
				break;
			}
			duoxuanAdapter.notifyDataSetChanged();
			break;
		case R.id.nongjiguanlitianjia_xuanzedledit:
			bzindex = 3 ;
			duoxuanLayout.setVisibility(View.VISIBLE);
			dataList.clear();
			clickLsit.clear();
			switch (lb) {
			case 0:
				for (int i = 0; i < dldlList.size(); i++) {
					dataList.add(dldlList.get(i).get(0));
					clickLsit.add(false);
				}
				break;

			case 1:
				for (int i = 0; i < dljjList.size(); i++) {
					dataList.add(dljjList.get(i).get(0));
					clickLsit.add(false);
				}
				break;
			}
			duoxuanAdapter.notifyDataSetChanged();
			break;
		case R.id.nongjiguanlitianjia_xuanzeqdfsedit:
			bzindex = 4 ;
			duoxuanLayout.setVisibility(View.VISIBLE);
			dataList.clear();
			clickLsit.clear();
			switch (lb) {
			case 0:
				for (int i = 0; i < qddlList.size(); i++) {
					dataList.add(qddlList.get(i).get(0));
					clickLsit.add(false);
				}
				break;

			case 1:
				for (int i = 0; i < qdjjList.size(); i++) {
					dataList.add(qdjjList.get(i).get(0));
					clickLsit.add(false);
				}
				break;
			}
			duoxuanAdapter.notifyDataSetChanged();
			break;
		case R.id.nongjiguanlitianjia_pzbutton:
			// At four photos capture is refused; below that, the camera app is asked to write a
			// full-size image to a new timestamped file.
			if (imageList.size() == 4) {
				Toast.makeText(NongJiGuanLiTianJiaActivity.this, "照片已达上限", Toast.LENGTH_LONG).show();
			}else{
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File dir = new File(camera_path);
				if (!dir.exists()) {
					dir.mkdirs();// 不存在文件夹，创建
				}
				SimpleDateFormat format=new SimpleDateFormat("yyyyMMddHHmmss");  
				Date date0=new Date(System.currentTimeMillis());  
				// The name uses a second-resolution timestamp, and onActivityResult reads
				// photo_name back, so it must be set before the camera starts.
				photo_name = "MT"+format.format(date0)+".jpg";
				File photo = new File(dir, photo_name);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
				startActivityForResult(intent, 102);
			}
			break;
		case R.id.nongjiguanlitianjia_bigimageview:
			// Tapping the enlarged image clears and hides it, dropping its reference to the
			// thumbnail bitmap.
			bigImageView.setImageDrawable(null);
			System.gc();
			bigImageView.setVisibility(View.GONE);
			break;
		case R.id.nongjiguanlitianjia_image1:
			bigImageView.setVisibility(View.VISIBLE);
			bigImageView.setImageBitmap(bitmap1);
			break;
		case R.id.nongjiguanlitianjia_image2:
			bigImageView.setVisibility(View.VISIBLE);
			bigImageView.setImageBitmap(bitmap2);
			break;
		case R.id.nongjiguanlitianjia_image3:
			bigImageView.setVisibility(View.VISIBLE);
			bigImageView.setImageBitmap(bitmap3);
			break;
		case R.id.nongjiguanlitianjia_image4:
			bigImageView.setVisibility(View.VISIBLE);
			bigImageView.setImageBitmap(bitmap4);
			break;
			
		case R.id.nongjiguanlitianjia_tjbutton:
			if (!isNetConnected(NongJiGuanLiTianJiaActivity.this)) {
				Toast.makeText(NongJiGuanLiTianJiaActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
			}else{
				// Checks owner, name, both dates, price and dealer in that order and stops at the
				// first gap with a toast; the four picker fields are not required.
				if (syrEdit.getText().toString().length() == 0) {
					Toast.makeText(NongJiGuanLiTianJiaActivity.this, "请输入所有人", Toast.LENGTH_SHORT).show();
				}else if (mcEdit.getText().toString().length() == 0) {
					Toast.makeText(NongJiGuanLiTianJiaActivity.this, "请输入名称", Toast.LENGTH_SHORT).show();
				}else if (gmTimeBu.getText().toString().equals("选择时间")) {
					Toast.makeText(NongJiGuanLiTianJiaActivity.this, "请选择购买时间", Toast.LENGTH_SHORT).show();
				}else if (rsTimeBu.getText().toString().equals("选择时间")) {
					Toast.makeText(NongJiGuanLiTianJiaActivity.this, "请选择入社时间", Toast.LENGTH_SHORT).show();
				}else if (jgEdit.getText().toString().length() == 0) {
					Toast.makeText(NongJiGuanLiTianJiaActivity.this, "请输入价格", Toast.LENGTH_SHORT).show();
				}else if (jxsEdit.getText().toString().length() == 0) {
					Toast.makeText(NongJiGuanLiTianJiaActivity.this, "请输入经销商", Toast.LENGTH_SHORT).show();
				}else{
					// The overlay stays visible until one of the upload or post Handlers hides it.
					blackView.setVisibility(View.VISIBLE);
					proBar.setVisibility(View.VISIBLE);
					// With no photos the form is posted with an empty photo string; otherwise the
					// upload chain starts from the first path and ends in httpUpJiBenData.
					if (imageList.size() == 0) {
						httpUpJiBenData();
					}else{
						uploadImage(imageList.get(0));
					}
				}
			}
			break;
		case R.id.fabunongshi_quxiaoBu:
			duoxuanLayout.setVisibility(View.GONE);
			break;
		case R.id.fabunongshi_quedingBu:
			// Confirm needs exactly one checked row: none shows a toast, and a second checked row
			// shows a toast and returns with the panel still open. The chosen row index num then
			// fetches the id at index 1 of the matching list for bzindex and lb; for example, with
			// lb 1 and bzindex 2, row 3 sets xhidStr from xhjjList entry 3.
			if (clickLsit.contains(true)) {
				String xuanString_str = "";
				int num = 0 ;
				for (int i = 0; i < clickLsit.size(); i++) {
					if (clickLsit.get(i) == true) {
						if (xuanString_str.equals("")) {
							xuanString_str = dataList.get(i);
							num = i ;
						}else{
							Toast.makeText(NongJiGuanLiTianJiaActivity.this, "不能多选", Toast.LENGTH_LONG).show();
							return;
						}
					}
					
				}
				duoxuanLayout.setVisibility(View.GONE);
				switch (bzindex) {
				case 1:
					ppEdit.setText(xuanString_str);
					switch (lb) {
					case 0:
						ppidStr = ppdlList.get(num).get(1);
						break;

					case 1:
						ppidStr = ppjjList.get(num).get(1);
						break;
					}
					break;
				case 2:
					xhEdit.setText(xuanString_str);
					switch (lb) {
					case 0:
						xhidStr = xhdlList.get(num).get(1);
						break;

					case 1:
						xhidStr = xhjjList.get(num).get(1);
						break;
					}
					break;
				case 3:
					dlEdit.setText(xuanString_str);
					switch (lb) {
					case 0:
						dlidStr = dldlList.get(num).get(1);
						break;

					case 1:
						dlidStr = dljjList.get(num).get(1);
						break;
					}
					break;
				case 4:
					qdfsEdit.setText(xuanString_str);
					switch (lb) {
					case 0:
						qdidStr = qddlList.get(num).get(1);
						break;

					case 1:
						qdidStr = qdjjList.get(num).get(1);
						break;
					}
					break;
				}
			}else{
				Toast.makeText(NongJiGuanLiTianJiaActivity.this, "请选择数据", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	
	/**
	 * Handles a finished capture. Any RESULT_OK result is read from camera_path/photo_name,
	 * downsampled, and written back over the same file as JPEG at quality 70, so the later upload
	 * sends the smaller file. The bitmap fills the slot given by the photo count before the path
	 * is added.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Without mounted external storage the photo file cannot be read, so the result is
			// dropped with a toast.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(NongJiGuanLiTianJiaActivity.this, "sd卡不存在", Toast.LENGTH_LONG).show();
				return;
			}
			Bitmap bitmap=compressImageFromFile(camera_path + "/" + photo_name);
			// A failed decode returns here without adding a path, so the photo count and
			// thumbnails stay as they were.
			if (bitmap == null) {
				return;
			}
	        File dir = new File(camera_path);
			if (!dir.exists()) {
				dir.mkdir();// 不存在文件夹，创建
			}
			File photo1 = new File(dir, photo_name);
			try {
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(photo1));
				// If writing fails the exception is only printed, and the path is still added
				// below, pointing at whatever file the camera left.
				bitmap.compress(Bitmap.CompressFormat.JPEG,70, bos);// 将图片压缩到流中
				bos.flush();// 输出
				bos.close();// 关闭
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			switch (imageList.size()) {
			case 0:
				imageView1.setVisibility(View.VISIBLE);
				bitmap1 = bitmap;
				imageView1.setImageBitmap(bitmap1);
				break;
			case 1:
				imageView2.setVisibility(View.VISIBLE);
				bitmap2 = bitmap;
				imageView2.setImageBitmap(bitmap2);
				break;
			case 2:
				imageView3.setVisibility(View.VISIBLE);
				bitmap3 = bitmap;
				imageView3.setImageBitmap(bitmap3);
				break;
			case 3:
				imageView4.setVisibility(View.VISIBLE);
				bitmap4 = bitmap;
				imageView4.setImageBitmap(bitmap4);
				break;
			}
			// Added after the switch, which picked its slot from the old size: the first photo
			// goes to slot 1 and leaves the size at 1.
			imageList.add(camera_path + "/" + photo_name);
		}
	}
	
	/**
	 * Posts the form on a worker thread. ztm "0" means success and closes the screen, "111105"
	 * means the record already exists, and any other code or an unparsable reply reports failure.
	 * A null or empty reply messages no handler.
	 */
	private void httpUpJiBenData(){
		// Runs the post on a new thread because the request blocks; the form text is read from the
		// views inside that thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = fuwuqi_url+"HzsVehicle.do";
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("m", "save"));
				pairs.add(new BasicNameValuePair("id", "0"));
				pairs.add(new BasicNameValuePair("suoyouren", syrEdit.getText().toString()));
				pairs.add(new BasicNameValuePair("mingcheng", mcEdit.getText().toString()));
				// Category is sent as the digit in lb.
				pairs.add(new BasicNameValuePair("leixing", lb+""));
				pairs.add(new BasicNameValuePair("goumaishijian", gmTimeBu.getText().toString()));
				pairs.add(new BasicNameValuePair("rusheshijian", rsTimeBu.getText().toString()));
				pairs.add(new BasicNameValuePair("ppid", ppidStr));
				pairs.add(new BasicNameValuePair("xhid", xhidStr));
				pairs.add(new BasicNameValuePair("dlid", dlidStr));
				pairs.add(new BasicNameValuePair("qdid", qdidStr));
				pairs.add(new BasicNameValuePair("jiage", jgEdit.getText().toString()));
				pairs.add(new BasicNameValuePair("jingxiaoshang", jxsEdit.getText().toString()));
				// Comma-joined server paths built by handler_psucc; empty when no photos were
				// taken.
				pairs.add(new BasicNameValuePair("photo", upImagePathStr));
				pairs.add(new BasicNameValuePair("u", uid));
				HttpPostRequest request = new HttpPostRequest(NongJiGuanLiTianJiaActivity.this);
				String result = request.httpPostRequest(url, pairs);
				MyLog.e("tag", "结果:"+result);
				if (result!=null&&result.length()!=0) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String ztm = jsonObject.getString("ztm");
						if (ztm.equals("0")) {
							handler_xxsuccess.sendEmptyMessage(4);
						}else if (ztm.equals("111105")) {
							handler_xxcf.sendEmptyMessage(5);
						}else{
							handler_xxfail.sendEmptyMessage(3);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_xxfail.sendEmptyMessage(3);
					}
				}
			}
		}).start();
	}
	
	/**
	 * Uploads one file on a worker thread. A reply of exactly "重新上传", or one that does not split
	 * into exactly two comma-separated parts, goes to handler_pfail. Otherwise the photo's
	 * position is found by comparing zhaopianPath with the entries of imageList, and the reply is
	 * forwarded to handler_psucc with that position in arg1.
	 */
	private void uploadImage(final String zhaopianPath){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String actionUrl = fuwuqi_url + "FileUploadServlet";
				File file = new File(zhaopianPath);
				String res = UploadImageUtil.uploadFile(file, actionUrl);
				MyLog.e("tag", "res:"+res);
				if (res.equals("重新上传")) {
					handler_pfail.sendEmptyMessage(2);
				}else{
					String [] rest = res.split(",");
					if (rest.length==2) {
						Message message = new Message();
						message.obj = res;
						// Positions are found by matching the path text, and the matches are tried
						// from the first entry onward.
						if (zhaopianPath.equals(imageList.get(0))) {
							message.arg1 = 1;
						}else if (zhaopianPath.equals(imageList.get(1))) {
							message.arg1 = 2;
						}else if (zhaopianPath.equals(imageList.get(2))) {
							message.arg1 = 3;
						}else if (zhaopianPath.equals(imageList.get(3))) {
							message.arg1 = 4;
						}
						handler_psucc.sendMessage(message);
					}else{
						handler_pfail.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}
	
	/** 
	 * 从SDCard加载指定路径的bitmap 
	 * @param imgPath 
	*/  
	private Bitmap compressImageFromFile(String imgPath){  
		// Decodes in two passes: first only the bounds, to choose an inSampleSize fitting roughly
		// 640 by 480 with the longer side against 640, then the pixels at that sample size in
		// RGB_565. It returns null if the file is missing or cannot be decoded.
		Bitmap bitmap = null;
	    BitmapFactory.Options newOpts = new BitmapFactory.Options();  
	    //开始读入图片，此时把options.inJustDecodeBounds 设回true了  
	    newOpts.inJustDecodeBounds = true;  
	    BitmapFactory.decodeFile(imgPath, newOpts);//此时返回bm为空  
	    double be = 0.0; //be=1表示不缩放  
	    int wRatio = 1;  
	    int hRatio = 1;  
	    /*根据图片大小计算出缩放比例*/  
	    if(newOpts.outHeight>newOpts.outWidth){  
	        // The division is on ints, so it truncates before Math.ceil sees it. A 3000 by 4000
	        // portrait gives 4000/640 = 6 and 3000/480 = 6; the smaller ratio, 6, becomes
	        // inSampleSize.
	        wRatio = (int) Math.ceil(newOpts.outHeight/640);  
	        hRatio = (int) Math.ceil(newOpts.outWidth/480);    
	    }else{  
	        wRatio = (int) Math.ceil(newOpts.outHeight/480);  
	        hRatio = (int) Math.ceil(newOpts.outWidth/640);  
	    }              

	    // Using the smaller ratio keeps the decoded image at or above the target on at least one
	    // side; a 1000 by 2000 landscape gives 1000/480 = 2 and 2000/640 = 3, so the sample size
	    // is 2.
	    if(wRatio>=hRatio){ //选择较小的缩放比例  
	        be=hRatio;  
	    }  
	    else{  
	        be=wRatio;  
	    }  
	    if(be>0) {  
	        newOpts.inSampleSize=(int) be;  
	    } else {  
	        // When the smaller ratio is 0, for example an image under 480 on the relevant side,
	        // the sample size falls back to 1 and the image keeps its full size.
	        newOpts.inSampleSize=1;  
	    }   /*设置完这个属性值后 ，需要把inJustDecodeBounds属性值设置回去 否则读入的bitmap就为空了 */  
	    //但其实此时已经解析出图片的相关信息了，包括图片的高度宽度什么的  
	    newOpts.inPreferredConfig = Bitmap.Config.RGB_565;  
	    /*防止内存溢出的代码*/  
	    newOpts.inPurgeable = true;  
	    // inPurgeable and inInputShareable mark the pixel memory as reclaimable on the older
	    // platform versions that honour these flags.
	    newOpts.inInputShareable = true;  
	    // Bounds decoding leaves inJustDecodeBounds true, so it must be reset before the real
	    // decode or no bitmap is returned.
	    try {
	    	newOpts.inJustDecodeBounds = false; 
			FileInputStream inputStream = new FileInputStream(imgPath);
			bitmap = BitmapFactory.decodeStream(inputStream, null, newOpts);
			inputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    
	    return bitmap;         
	}
	
	/**
	 * Toggles the tapped row's check mark; any number of rows can be checked here, and the
	 * single-choice rule is only enforced on confirm.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if (clickLsit.get(position) == true) {
			clickLsit.set(position, false);
		}else{
			clickLsit.set(position, true);
		}
		duoxuanAdapter.notifyDataSetChanged();
	}
	
/**
 * Fetches the option lists with a GET on a worker thread. On ztm "0" it reads four objects,
 * pinpai, xinghao, dongli and qudong, each with a "dongli" and a "jiju" array, and appends every
 * item's name and integer id into the matching list; the lists are not cleared first.
 */
private void httpLeiXingData(){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String input_url = fuwuqi_url + "HzsVehicle.do?m=leixing&u="+uid;
				HttpGetRequest getRequest = new HttpGetRequest(NongJiGuanLiTianJiaActivity.this);
				String result = getRequest.httpGetRequest(input_url);
				MyLog.e("tag", "结果:"+result);
				if (result!=null&&result.length()!=0) {
					try {
						JSONObject jsonArray_xx = new JSONObject(result);
						String ztm = jsonArray_xx.getString("ztm");
						// A parse error midway leaves the lists already filled in place, and the
						// catch below still signals success.
						if (ztm.equals("0")) {
							JSONObject pinpai = jsonArray_xx.getJSONObject("pinpai");
							JSONObject xinghao = jsonArray_xx.getJSONObject("xinghao");
							JSONObject dongli = jsonArray_xx.getJSONObject("dongli");
							JSONObject qudong = jsonArray_xx.getJSONObject("qudong");
							
							JSONArray ppdongliArray = pinpai.getJSONArray("dongli");
							JSONArray ppjijuArray = pinpai.getJSONArray("jiju");
							
							JSONArray xhdongliArray = xinghao.getJSONArray("dongli");
							JSONArray xhjijuArray = xinghao.getJSONArray("jiju");
							
							JSONArray dldongliArray = dongli.getJSONArray("dongli");
							JSONArray dljijuArray = dongli.getJSONArray("jiju");
							
							JSONArray qddongliArray = qudong.getJSONArray("dongli");
							JSONArray qdjijuArray = qudong.getJSONArray("jiju");
							
							for (int i = 0; i < ppdongliArray.length(); i++) {
								JSONObject json = ppdongliArray.getJSONObject(i);
								List<String> pinpaidongLis = new ArrayList<String>();
								pinpaidongLis.add(json.getString("name"));
								// The id is read as an int and stored as a string, so a
								// non-numeric id throws and stops the load.
								pinpaidongLis.add(json.getInt("id")+"");
								ppdlList.add(pinpaidongLis);
							}
							
							for (int i = 0; i < ppjijuArray.length(); i++) {
								JSONObject json = ppjijuArray.getJSONObject(i);
								List<String> pinpaijijuLis = new ArrayList<String>();
								pinpaijijuLis.add(json.getString("name"));
								pinpaijijuLis.add(json.getInt("id")+"");
								ppjjList.add(pinpaijijuLis);
							}
							
							for (int i = 0; i < xhdongliArray.length(); i++) {
								JSONObject json = xhdongliArray.getJSONObject(i);
								List<String> xinghaodongLis = new ArrayList<String>();
								xinghaodongLis.add(json.getString("name"));
								xinghaodongLis.add(json.getInt("id")+"");
								xhdlList.add(xinghaodongLis);
							}
							
							for (int i = 0; i < xhjijuArray.length(); i++) {
								JSONObject json = xhjijuArray.getJSONObject(i);
								List<String> xinghaojijuLis = new ArrayList<String>();
								xinghaojijuLis.add(json.getString("name"));
								xinghaojijuLis.add(json.getInt("id")+"");
								xhjjList.add(xinghaojijuLis);
							}
							
							for (int i = 0; i < dldongliArray.length(); i++) {
								JSONObject json = dldongliArray.getJSONObject(i);
								List<String> dongliLis = new ArrayList<String>();
								dongliLis.add(json.getString("name"));
								dongliLis.add(json.getInt("id")+"");
								dldlList.add(dongliLis);
							}
							
							for (int i = 0; i < dljijuArray.length(); i++) {
								JSONObject json = dljijuArray.getJSONObject(i);
								List<String> jijuLis = new ArrayList<String>();
								jijuLis.add(json.getString("name"));
								jijuLis.add(json.getInt("id")+"");
								dljjList.add(jijuLis);
							}
							
							for (int i = 0; i < qddongliArray.length(); i++) {
								JSONObject json = qddongliArray.getJSONObject(i);
								List<String> dongliLis = new ArrayList<String>();
								dongliLis.add(json.getString("name"));
								dongliLis.add(json.getInt("id")+"");
								qddlList.add(dongliLis);
							}
							
							for (int i = 0; i < qdjijuArray.length(); i++) {
								JSONObject json = qdjijuArray.getJSONObject(i);
								List<String> jijuLis = new ArrayList<String>();
								jijuLis.add(json.getString("name"));
								jijuLis.add(json.getInt("id")+"");
								qdjjList.add(jijuLis);
							}
							
							handler_lxsucc.sendEmptyMessage(1);
						}else{
							// A non-zero ztm reports the code and leaves the lists empty.
							Message message = new Message();
							message.obj = jsonArray_xx.getString("ztm");
							handler_lxfail.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_lxsucc.sendEmptyMessage(1);
					}
				}else{
					handler_lxsucc.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	
	/**
	 * Returns true only when the context is non-null and the active network reports both connected
	 * and available; a null context or no active network returns false.
	 */
	public boolean isNetConnected(Context context) {
		// 创建一个连接管理器
		ConnectivityManager cManager;
		if (context != null) {
			// 为连接管理器指定系统服务为网络连接管理器
			cManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获取当前活动的网络信息
			NetworkInfo netWorkinfo = cManager.getActiveNetworkInfo();
			if (netWorkinfo != null && netWorkinfo.isConnected()) {
				// 判断网络是否可用
				return netWorkinfo.isAvailable();
			}
		}
		return false;
	}
}
