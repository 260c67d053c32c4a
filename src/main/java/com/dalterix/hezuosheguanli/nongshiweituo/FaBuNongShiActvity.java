/*
 * Lets a user fill in and publish a farm-work entry. The entry holds start and end dates, people,
 * work types, plots, implements and power picked from server lists, plus up to four photo or voice
 * attachments. On creation a worker thread loads the pick lists as [id, name] pairs, and one
 * shared multi-select panel is refilled for whichever field is tapped, with bzindex telling the
 * confirm button which field to fill. Attachments live in three index-aligned lists of paths,
 * bitmaps and kinds. Publishing uploads them one at a time through Handler callbacks and posts the
 * form once the last server file name is collected.
 */
package com.dalterix.hezuosheguanli.nongshiweituo;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both listener interfaces are implemented here, so onClick dispatches every button and field tap
 * by view id, and onItemClick toggles rows in the shared pick panel.
 */
public class FaBuNongShiActvity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView biaotiText;
	private ImageView blackImage;
	private View blackView;
	/**
	 * blackView and proBar act together as a busy overlay. They are shown when publishing starts
	 * and hidden again by the selection-success, publish and upload-failure handlers.
	 */
	private ProgressBar proBar;

	/**
	 * Full-size preview of a photo attachment, opened by tapping its thumbnail and closed by
	 * tapping the preview itself.
	 */
	private ImageView bigImageView;

	private ImageView candanImageView;
	private LinearLayout fujianLinear;
	/**
	 * Tracks whether the attachment bar is expanded, so the dropdown icon can toggle fujianLinear
	 * between VISIBLE and GONE.
	 */
	private boolean isFJOpen = false;

	private LinearLayout fjcamareLinear;
	private LinearLayout fjsyLinear;
	private LinearLayout fjxcLinear;
	private LinearLayout fjdocLinear;

	/**
	 * mYear, mMonth and mDay are captured once by getDate during onCreate. Both date pickers open
	 * on that day rather than on the date picked last; mMonth is zero-based, as Calendar returns
	 * it.
	 */
	int mYear;
	int mMonth;
	int mDay;
	private Calendar cal;
	private Button startTBu;
	private Button endTBu;

	// 联系人相关
	private TextView faburenText;
	private EditText zxrEdit;
	private EditText xtrEdit;
	private EditText zylxEdit;
	private EditText zydhEdit;
	private EditText syjjEdit;
	private EditText dlEdit;
	private EditText bzEdit;
	private Button fabuBu;

	// 照片附件相关
	private List<String> fjnameList;
	/**
	 * fjimageList holds local file paths, fjbitList holds thumbnails and fjnameList holds the kind
	 * ("照片" for a photo, "声音文件:…KB" for a voice clip). Index i in all three describes the same
	 * attachment, and the upload chain and JSON building rely on that alignment.
	 */
	private List<String> fjimageList;
	private List<Bitmap> fjbitList;
	/**
	 * Folder where camera shots and voice recordings are written; it is created on demand before a
	 * capture or recording.
	 */
	private String camera_path = Environment.getExternalStorageDirectory() + "/nswt_image";
	/**
	 * Name of the file currently being captured or recorded. It is set when the camera or recorder
	 * starts and read again in onActivityResult or the stop-recording button, so a second capture
	 * started before the first returns would overwrite it.
	 */
	private String photo_name;
	private ImageView imageview1;
	private ImageView imageview2;
	private ImageView imageview3;
	private ImageView imageview4;

	private String fuwuqi_url;
	private String uid;
	private String userName;
	/**
	 * Comma-joined server file names returned by the uploads, in attachment order. It is cleared
	 * at the start of each publish so that a failed earlier attempt leaves no partial names
	 * behind.
	 */
	private String upImagePathStr = "";
	/**
	 * Cleared when a recording starts; voiceRecordHandler skips dialog updates whenever it is
	 * true.
	 */
	private boolean successFlag = false;

	// 多选框相关
	private LinearLayout duoxuanLayout;
	private ListView duoxuanListView;
	private Button quxiaoBu;
	private Button quedingBu;
	private DuoXuanKuangBaseAdapter duoxuanAdapter;
	/**
	 * dataList holds the names shown in the pick panel and clickLsit holds one checked flag per
	 * row. Both are cleared and refilled each time a field is tapped, so row i always maps to
	 * entry i of the source list chosen by bzindex.
	 */
	private List<String> dataList;
	private List<Boolean> clickLsit;
	/**
	 * Seconds elapsed in the current recording. It is reset to 0 on each start and incremented by
	 * the timer thread.
	 */
	private int recordSec = 0;
	private int bzindex = 1;// 1表示执行人，2表示带队人，3表示作业类型，4表示作业地号，6表示机具，7表示动力

	/**
	 * Each inner list is [id, name] as strings, filled by httpXuanZeData. renyuanList feeds both
	 * the executor and the leader pickers.
	 */
	private List<List<String>> renyuanList = new ArrayList<List<String>>();
	private List<List<String>> zylxList = new ArrayList<List<String>>();
	private List<List<String>> zydhList = new ArrayList<List<String>>();
	private List<List<String>> jjList = new ArrayList<List<String>>();
	private List<List<String>> dlList = new ArrayList<List<String>>();

	/**
	 * Comma-separated ids chosen for each field, sent as-is in the publish request. The leader and
	 * executor ids must be non-empty before publishing is allowed.
	 */
	private String ddridStr = "";
	private String zxridStr = "";
	private String zylxidStr = "";
	private String zydhidStr = "";
	private String jjidStr = "";
	private String dlidStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must run before setContentView, which is why it precedes the layout
		// inflation here.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fabunongshi);
		// 添加到Activity栈中
		CloseActivityClass.activityList.add(this);

		//获取登录信息
		SharedPreferences sharedPreferences = getSharedPreferences("hzszhlogin_success", MODE_PRIVATE);
		// Both values default to an empty string when the login preferences lack them; uid is
		// later sent as the "u" parameter of both requests.
		userName = sharedPreferences.getString("user_name", "");
		uid = sharedPreferences.getString("userid2", "");

		PublicClass publicClass = new PublicClass();
		// Base server URL; the request paths below are appended to it directly.
		fuwuqi_url = publicClass.TDFUWUQI;

		//标题
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("发布农事");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		blackView = findViewById(R.id.fabunongshi_blackview);
		proBar = (ProgressBar) findViewById(R.id.fabunongshi_probar);
		//大图
		bigImageView = (ImageView) findViewById(R.id.fabunongshi_bigimageview);

		//各级标签
		faburenText = (TextView) findViewById(R.id.fabunongshi_faburen);
		startTBu = (Button) findViewById(R.id.fabunongshi_starttimeBu);
		endTBu = (Button) findViewById(R.id.fabunongshi_endtimeBu);
		zxrEdit = (EditText) findViewById(R.id.fabunongshi_xuanzezxredit);
		xtrEdit = (EditText) findViewById(R.id.fabunongshi_xuanzeddredit);
		zylxEdit = (EditText) findViewById(R.id.fabunongshi_xuanzezylxedit);
		zydhEdit = (EditText) findViewById(R.id.fabunongshi_xuanzezydhedit);
		syjjEdit = (EditText) findViewById(R.id.fabunongshi_xuanzesyjjedit);
		dlEdit = (EditText) findViewById(R.id.fabunongshi_xuanzedledit);
		bzEdit = (EditText) findViewById(R.id.fabunongshi_beizhu);
		fabuBu = (Button) findViewById(R.id.fabunongshi_fabubu);
		candanImageView = (ImageView) findViewById(R.id.fabunongshi_xialaimage);
		fujianLinear = (LinearLayout) findViewById(R.id.fabunongshi_fujian);

		// 附件
		fjcamareLinear = (LinearLayout) findViewById(R.id.fujian_paizhaoimageview);
		fjsyLinear = (LinearLayout) findViewById(R.id.fujian_shengyinimageview);
		fjxcLinear = (LinearLayout) findViewById(R.id.fujian_xiangceimageview);
		fjdocLinear = (LinearLayout) findViewById(R.id.fujian_wendangimageview);

		//附件显示
		imageview1 = (ImageView) findViewById(R.id.fabunongshi_image1);
		imageview2 = (ImageView) findViewById(R.id.fabunongshi_image2);
		imageview3 = (ImageView) findViewById(R.id.fabunongshi_image3);
		imageview4 = (ImageView) findViewById(R.id.fabunongshi_image4);

		startTBu.setOnClickListener(FaBuNongShiActvity.this);
		endTBu.setOnClickListener(FaBuNongShiActvity.this);
		zxrEdit.setOnClickListener(FaBuNongShiActvity.this);
		xtrEdit.setOnClickListener(FaBuNongShiActvity.this);
		zylxEdit.setOnClickListener(FaBuNongShiActvity.this);
		zydhEdit.setOnClickListener(FaBuNongShiActvity.this);
		syjjEdit.setOnClickListener(FaBuNongShiActvity.this);
		dlEdit.setOnClickListener(FaBuNongShiActvity.this);
		bigImageView.setOnClickListener(FaBuNongShiActvity.this);
		fabuBu.setOnClickListener(FaBuNongShiActvity.this);
		candanImageView.setOnClickListener(FaBuNongShiActvity.this);
		imageview1.setOnClickListener(FaBuNongShiActvity.this);
		imageview2.setOnClickListener(FaBuNongShiActvity.this);
		imageview3.setOnClickListener(FaBuNongShiActvity.this);
		imageview4.setOnClickListener(FaBuNongShiActvity.this);
		fjcamareLinear.setOnClickListener(FaBuNongShiActvity.this);
		fjsyLinear.setOnClickListener(FaBuNongShiActvity.this);
		fjxcLinear.setOnClickListener(FaBuNongShiActvity.this);
		fjdocLinear.setOnClickListener(FaBuNongShiActvity.this);

		// The three attachment lists start empty on every creation, so attachments do not survive
		// the activity being recreated.
		faburenText.setText("发布人:" + userName);
		fjnameList = new ArrayList<String>();
		fjimageList = new ArrayList<String>();
		fjbitList = new ArrayList<Bitmap>();

		//多选框初始化
		duoxuanLayout = (LinearLayout) findViewById(R.id.fabunongshi_linearlayout);
		duoxuanListView = (ListView) findViewById(R.id.fabunongshi_duoxuanlistView);
		quxiaoBu = (Button) findViewById(R.id.fabunongshi_quxiaoBu);
		quedingBu = (Button) findViewById(R.id.fabunongshi_quedingBu);
		quxiaoBu.setOnClickListener(FaBuNongShiActvity.this);
		quedingBu.setOnClickListener(FaBuNongShiActvity.this);
		dataList = new ArrayList<String>();
		clickLsit = new ArrayList<Boolean>();
		// The adapter is given dataList and clickLsit themselves. Later calls clear and refill
		// those same list objects and then call notifyDataSetChanged, instead of creating a new
		// adapter.
		duoxuanAdapter = new DuoXuanKuangBaseAdapter(FaBuNongShiActvity.this, dataList, clickLsit);
		duoxuanListView.setAdapter(duoxuanAdapter);
		duoxuanListView.setOnItemClickListener(FaBuNongShiActvity.this);

		// The pick lists are only requested when a network is present at creation. Without one
		// they stay empty and every picker opens with no rows.
		getDate();
		boolean connected = isNetConnected(FaBuNongShiActvity.this);
		if (!connected) {
			Toast.makeText(FaBuNongShiActvity.this, "请连接网络", Toast.LENGTH_SHORT).show();
		} else {
			httpXuanZeData();//选择数据
		}
	}

	/**
	 * Snapshots the current date into mYear, mMonth and mDay for use as the date pickers' initial
	 * value.
	 */
	private void getDate() {
		cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);// 获取当前月份
		mDay = cal.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view. The pick fields fill the shared panel, the
		// confirm button writes the selection back, and the attachment and thumbnail ids manage
		// capture and preview.
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image://返回
			finish();
			break;
		case R.id.fabunongshi_quxiaoBu:
			// Cancelling only hides the panel, so the field keeps whatever was confirmed before.
			duoxuanLayout.setVisibility(View.GONE);
			break;
		case R.id.fabunongshi_quedingBu:
			duoxuanLayout.setVisibility(View.GONE);
			// If nothing is checked, confirm just hides the panel and the field's earlier names
			// and ids stay unchanged.
			if (clickLsit.contains(true)) {
				switch (bzindex) {
				case 1:
					// Joins the checked names for display and their ids for the request. With rows
					// 0 and 2 checked and ids 5 and 9, the field shows "name0,name2" and zxridStr
					// becomes "5,9".
					String dnameStr1 = "";
					String didStr = "";
					for (int i = 0; i < clickLsit.size(); i++) {
						if (clickLsit.get(i)) {
							if (dnameStr1.equals("")) {
								dnameStr1 = dataList.get(i);
								didStr = renyuanList.get(i).get(0);
							} else {
								dnameStr1 = dnameStr1 + "," + dataList.get(i);
								didStr = didStr + "," + renyuanList.get(i).get(0);
							}
						}
					}
					zxrEdit.setText(dnameStr1);
					zxridStr = didStr;
					break;
				case 2:
					// Same join as case 1, also drawn from renyuanList, but the result goes to the
					// leader field and ddridStr.
					String dnameStr2 = "";
					String didStr2 = "";
					for (int i = 0; i < clickLsit.size(); i++) {
						if (clickLsit.get(i)) {
							if (dnameStr2.equals("")) {
								dnameStr2 = dataList.get(i);
								didStr2 = renyuanList.get(i).get(0);
							} else {
								dnameStr2 = dnameStr2 + "," + dataList.get(i);
								didStr2 = didStr2 + "," + renyuanList.get(i).get(0);
							}
						}
					}
					xtrEdit.setText(dnameStr2);
					ddridStr = didStr2;
					break;
				case 3:
					// Cases 3, 4, 6 and 7 repeat the same join over zylxList, zydhList, jjList and
					// dlList. Each index i lines up with dataList only because the panel was
					// filled from that same list when the field was tapped.
					String dnameStr3 = "";
					String didStr3 = "";
					for (int i = 0; i < clickLsit.size(); i++) {
						if (clickLsit.get(i)) {
							if (dnameStr3.equals("")) {
								dnameStr3 = dataList.get(i);
								didStr3 = zylxList.get(i).get(0);
							} else {
								dnameStr3 = dnameStr3 + "," + dataList.get(i);
								didStr3 = didStr3 + "," + zylxList.get(i).get(0);
							}
						}
					}
					zylxEdit.setText(dnameStr3);
					zylxidStr = didStr3;
					break;
				case 4:
					String dnameStr4 = "";
					String didStr4 = "";
					for (int i = 0; i < clickLsit.size(); i++) {
						if (clickLsit.get(i)) {
							if (dnameStr4.equals("")) {
								dnameStr4 = dataList.get(i);
								didStr4 = zydhList.get(i).get(0);
							} else {
								dnameStr4 = dnameStr4 + "," + dataList.get(i);
								didStr4 = didStr4 + "," + zydhList.get(i).get(0);
							}
						}
					}
					zydhEdit.setText(dnameStr4);
					zydhidStr = didStr4;
					break;
				case 6:
					String dnameStr6 = "";
					String didStr6 = "";
					for (int i = 0; i < clickLsit.size(); i++) {
						if (clickLsit.get(i)) {
							if (dnameStr6.equals("")) {
								dnameStr6 = dataList.get(i);
								didStr6 = jjList.get(i).get(0);
							} else {
								dnameStr6 = dnameStr6 + "," + dataList.get(i);
								didStr6 = didStr6 + "," + jjList.get(i).get(0);
							}
						}
					}
					syjjEdit.setText(dnameStr6);
					jjidStr = didStr6;
					break;
				case 7:
					String dnameStr7 = "";
					String didStr7 = "";
					for (int i = 0; i < clickLsit.size(); i++) {
						if (clickLsit.get(i)) {
							if (dnameStr7.equals("")) {
								dnameStr7 = dataList.get(i);
								didStr7 = dlList.get(i).get(0);
							} else {
								dnameStr7 = dnameStr7 + "," + dataList.get(i);
								didStr7 = didStr7 + "," + dlList.get(i).get(0);
							}
						}
					}
					dlEdit.setText(dnameStr7);
					dlidStr = didStr7;
					break;
				}
			}
			break;
		case R.id.fabunongshi_starttimeBu://选择开始时间
			DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// The picker's month is zero-based, so 1 is added and no zero padding is
					// applied; a pick of month index 2, day 5 shows as year-3-5. This text is sent
					// unchanged as the "bt" parameter.
					startTBu.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
				}
			};
			// Theme 0 uses the default dialog theme, and the picker opens on the date captured by
			// getDate.
			DatePickerDialog date = new DatePickerDialog(FaBuNongShiActvity.this, 0, listener, mYear, mMonth, mDay);
			date.show();
			break;
		case R.id.fabunongshi_endtimeBu://选择结束时间
			DatePickerDialog.OnDateSetListener listener2 = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					endTBu.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
				}
			};
			DatePickerDialog date2 = new DatePickerDialog(FaBuNongShiActvity.this, 0, listener2, mYear, mMonth, mDay);
			date2.show();
			break;
		case R.id.fabunongshi_xuanzeddredit://选择带队人
			// The bzindex value set here is what the confirm case later switches on to choose the
			// target field and id list.
			bzindex = 2;
			duoxuanLayout.setVisibility(View.VISIBLE);
			dataList.clear();
			clickLsit.clear();
			// Copies each entry's name (element 1) into the panel with every row unchecked, so
			// earlier choices are not shown as pre-checked.
			for (int j = 0; j < renyuanList.size(); j++) {
				dataList.add(renyuanList.get(j).get(1));
				clickLsit.add(false);
			}
			duoxuanAdapter.notifyDataSetChanged();
			break;
		case R.id.fabunongshi_xuanzezxredit://选择执行人
			bzindex = 1;
			duoxuanLayout.setVisibility(View.VISIBLE);
			dataList.clear();
			clickLsit.clear();
			for (int j = 0; j < renyuanList.size(); j++) {
				dataList.add(renyuanList.get(j).get(1));
				clickLsit.add(false);
			}
			duoxuanAdapter.notifyDataSetChanged();
			break;
		case R.id.fabunongshi_xuanzezylxedit://选择作业类型
			bzindex = 3;
			duoxuanLayout.setVisibility(View.VISIBLE);
			dataList.clear();
			clickLsit.clear();
			for (int j = 0; j < zylxList.size(); j++) {
				dataList.add(zylxList.get(j).get(1));
				clickLsit.add(false);
			}
			duoxuanAdapter.notifyDataSetChanged();
			break;
		case R.id.fabunongshi_xuanzezydhedit://选择作业地号
			bzindex = 4;
			duoxuanLayout.setVisibility(View.VISIBLE);
			dataList.clear();
			clickLsit.clear();
			for (int j = 0; j < zydhList.size(); j++) {
				dataList.add(zydhList.get(j).get(1));
				clickLsit.add(false);
			}
			duoxuanAdapter.notifyDataSetChanged();
			break;
		case R.id.fabunongshi_xuanzesyjjedit://选择使用机具
			bzindex = 6;
			duoxuanLayout.setVisibility(View.VISIBLE);
			dataList.clear();
			clickLsit.clear();
			for (int j = 0; j < jjList.size(); j++) {
				dataList.add(jjList.get(j).get(1));
				clickLsit.add(false);
			}
			duoxuanAdapter.notifyDataSetChanged();
			break;
		case R.id.fabunongshi_xuanzedledit://选择动力
			bzindex = 7;
			duoxuanLayout.setVisibility(View.VISIBLE);
			dataList.clear();
			clickLsit.clear();
			for (int j = 0; j < dlList.size(); j++) {
				dataList.add(dlList.get(j).get(1));
				clickLsit.add(false);
			}
			duoxuanAdapter.notifyDataSetChanged();
			break;
		case R.id.fabunongshi_fabubu://发布按钮
			boolean connected = isNetConnected(FaBuNongShiActvity.this);
			if (!connected) {
				Toast.makeText(FaBuNongShiActvity.this, "请连接网络", Toast.LENGTH_SHORT).show();
			} else {
				// Unpicked dates are detected by comparing the button text with its initial label,
				// so these checks depend on the layout's text being exactly "开始时间" and "结束时间".
				if (startTBu.getText().toString().equals("开始时间")) {
					Toast.makeText(FaBuNongShiActvity.this, "请选择开始时间", Toast.LENGTH_LONG).show();
				} else if (endTBu.getText().toString().equals("结束时间")) {
					Toast.makeText(FaBuNongShiActvity.this, "请选择结束时间", Toast.LENGTH_LONG).show();
				} else if (ddridStr.equals("")) {
					Toast.makeText(FaBuNongShiActvity.this, "请选择带队人", Toast.LENGTH_LONG).show();
				} else if (zxridStr.equals("")) {
					Toast.makeText(FaBuNongShiActvity.this, "请选择执行人", Toast.LENGTH_LONG).show();
				} else {
					blackView.setVisibility(View.VISIBLE);
					proBar.setVisibility(View.VISIBLE);
					// Uploaded names from any earlier failed attempt are dropped here before a new
					// upload chain starts.
					upImagePathStr = "";
					// With no attachments the form is posted at once. Otherwise only the first
					// file is started here, and handler_psucc continues with each following file
					// and finally posts the form.
					if (fjimageList.size() == 0) {
						httpUpJiBenData();//附件没有直接发布
					} else {
						uploadImage(fjimageList.get(0));//有附件先发布附件
					}
				}
			}
			break;
		case R.id.fabunongshi_xialaimage://下拉按钮
			if (isFJOpen) {
				isFJOpen = false;
				fujianLinear.setVisibility(View.GONE);
			} else {
				isFJOpen = true;
				fujianLinear.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.fujian_paizhaoimageview:
			// Four is the cap because there are exactly four thumbnail slots; fjbitList's size
			// counts the attachments.
			if (fjbitList.size() == 4) {
				Toast.makeText(FaBuNongShiActvity.this, "附件已达上限", Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File file = new File(camera_path);

				if (!file.exists()) {
					file.mkdirs();// 创建文件夹
				}
				SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss");
				// The file name is "MT" plus a second-resolution timestamp, so two captures within
				// the same second would share a name.
				photo_name = "MT" + dateformat.format(new Date(System.currentTimeMillis())) + ".jpg";
				File file1 = new File(file, photo_name);
				intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
				// With EXTRA_OUTPUT the camera app writes the full image to this file instead of
				// returning it in the result intent, and case 101 of onActivityResult reopens it
				// using photo_name.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file1));
				startActivityForResult(intent, 101);
			}
			break;
		case R.id.fujian_shengyinimageview:
			if (fjbitList.size() == 4) {
				Toast.makeText(FaBuNongShiActvity.this, "附件已达上限", Toast.LENGTH_LONG).show();
			} else {
				String sState = Environment.getExternalStorageState();
				// Recording writes into external storage, so it is refused when the storage is not
				// mounted.
				if (!sState.equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(FaBuNongShiActvity.this, "sd卡不存在", Toast.LENGTH_LONG).show();
				} else {
					SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss");
					photo_name = "MT" + dateformat.format(new Date(System.currentTimeMillis())) + ".amr";
					File file = new File(camera_path + "/" + photo_name);
					// The recorder starts before the dialog is shown; the dialog's stop button is
					// the only path here that ends the recording and records the attachment.
					transcribeVideo(file);
					// 进度条弹出提示正在录音
					voiceRecordDialog = new ProgressDialog(FaBuNongShiActvity.this);
					successFlag = false;
					recordSec = 0;
					voiceRecordDialog.setTitle("正在录音");
					voiceRecordDialog.setMessage("0 秒");
					voiceRecordDialog.setIndeterminateDrawable(null);
					// Stopping releases the recorder, closes the dialog and timer, and only then
					// reads the finished file so its size is final.
					voiceRecordDialog.setButton(DialogInterface.BUTTON_POSITIVE, "停止录音", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							closeMr();
							voiceRecordDialog.cancel();
							if (voiceRecordTimer != null) {
								voiceRecordTimer.cancel();
								voiceRecordTimer = null;
							}
							// 读取录音文件大小
							File file = new File(camera_path + "/" + photo_name);
							try {
								// File size in kilobytes at 1000 bytes per KB, formatted with two
								// decimals: 12345 bytes gives "12.35". An IOException here skips
								// adding the attachment entirely.
								double a = new File(file.getCanonicalPath()).length() / 1000.0;
								String aa = String.format("%.2f", a);// 保留两位小数
								fjimageList.add(camera_path + "/" + photo_name);
								// Voice clips use a fixed icon as their thumbnail. Because their
								// kind text is not "照片", tapping the thumbnail plays the file
								// instead of previewing it.
								Bitmap rawBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shengyin, null);
								fjbitList.add(rawBitmap);
								fjnameList.add("声音文件:" + aa + "KB");
								// The new size after adding picks the slot, so the first
								// attachment fills imageview1 and the fourth fills imageview4.
								switch (fjbitList.size()) {
								case 1:
									imageview1.setVisibility(View.VISIBLE);
									imageview1.setImageBitmap(rawBitmap);
									break;
								case 2:
									imageview2.setVisibility(View.VISIBLE);
									imageview2.setImageBitmap(rawBitmap);
									break;
								case 3:
									imageview3.setVisibility(View.VISIBLE);
									imageview3.setImageBitmap(rawBitmap);
									break;
								case 4:
									imageview4.setVisibility(View.VISIBLE);
									imageview4.setImageBitmap(rawBitmap);
									break;
								default:
									break;
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					});
					voiceRecordDialog.show();
					// 开启录音时间记录
					if (voiceRecordTimer != null) {
						voiceRecordTimer.cancel();
						voiceRecordTimer = null;
					}
					// Any leftover timer is cancelled first so two timers never tick together. The
					// new one fires first after 1000 ms and then every 1000 ms.
					voiceRecordTimer = new Timer();
					TimerTask task = new TimerTask() {
						public void run() {
							recordSec++;
							Message message = new Message();
							message.obj = recordSec + " 秒";
							message.what = 1;
							voiceRecordHandler.sendMessage(message);
						}
					};
					// TimerTask runs off the main thread, so each tick posts a message with what =
					// 1 and lets voiceRecordHandler change the dialog text on the main thread.
					voiceRecordTimer.schedule(task, 1000, 1000);
				}
			}
			break;
		case R.id.fujian_xiangceimageview:
			if (fjbitList.size() == 4) {
				Toast.makeText(FaBuNongShiActvity.this, "附件已达上限", Toast.LENGTH_LONG).show();
			} else {
				// Request code 102 marks a gallery pick. Unlike the camera path, the picked image
				// is used at full size without compression.
				Intent intent4 = new Intent(Intent.ACTION_PICK);
				intent4.setType("image/jpeg"); // 选择图片
				FaBuNongShiActvity.this.startActivityForResult(intent4, 102);
			}
			break;
		case R.id.fujian_wendangimageview:
			Toast.makeText(FaBuNongShiActvity.this, "暂不支持", Toast.LENGTH_LONG).show();
			break;
		case R.id.fabunongshi_bigimageview://大图消失
			bigImageView.setImageBitmap(null);
			bigImageView.setVisibility(View.GONE);
			break;
		case R.id.fabunongshi_image1://查看图片或播放声音
			// Thumbnail slot n shows attachment n-1. The kind text decides between showing the
			// stored bitmap and playing the stored file path.
			if (fjnameList.get(0).equals("照片")) {
				bigImageView.setVisibility(View.VISIBLE);
				bigImageView.setImageBitmap(fjbitList.get(0));
			} else {
				playSound(fjimageList.get(0));
			}
			break;
		case R.id.fabunongshi_image2://查看图片或播放声音
			if (fjnameList.get(1).equals("照片")) {
				bigImageView.setVisibility(View.VISIBLE);
				bigImageView.setImageBitmap(fjbitList.get(1));
			} else {
				playSound(fjimageList.get(1));
			}
			break;
		case R.id.fabunongshi_image3://查看图片或播放声音
			if (fjnameList.get(2).equals("照片")) {
				bigImageView.setVisibility(View.VISIBLE);
				bigImageView.setImageBitmap(fjbitList.get(2));
			} else {
				playSound(fjimageList.get(2));
			}
			break;
		case R.id.fabunongshi_image4://查看图片或播放声音
			if (fjnameList.get(3).equals("照片")) {
				bigImageView.setVisibility(View.VISIBLE);
				bigImageView.setImageBitmap(fjbitList.get(3));
			} else {
				playSound(fjimageList.get(3));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		if (clickLsit.get(position)) {
			clickLsit.set(position, false);
		} else {
			clickLsit.set(position, true);
		}
		duoxuanAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 结果码为成功时
		if (resultCode == RESULT_OK) {
			String sState = Environment.getExternalStorageState();
			if (!sState.equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(FaBuNongShiActvity.this, "sd卡不存在", Toast.LENGTH_LONG).show();
			} else {
				switch (requestCode) {
				case 101:// 拍照完成，压缩拍摄的照片
					// Decodes the saved full-size shot at a reduced sample size (see
					// compressImageFromFile) so that a smaller bitmap is kept in memory.
					Bitmap bitmap = compressImageFromFile(camera_path + "/" + photo_name);
					// 如果文件夹不存在,新建文件夹
					File file = new File(camera_path);
					if (!file.exists()) {
						file.mkdir();
					}
					File file1 = new File(file, photo_name);

					try {
						// 创建缓冲输出流
						BufferedOutputStream bufferOutput = new BufferedOutputStream(new FileOutputStream(file1));
						// 压缩图片成.jpg
						bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bufferOutput);
						bufferOutput.flush();
						bufferOutput.close();

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// All three lists gain one entry each, keeping index i aligned across paths,
					// bitmaps and kinds.
					fjimageList.add(camera_path + "/" + photo_name);
					fjbitList.add(bitmap);
					fjnameList.add("照片");
					switch (fjbitList.size()) {
					case 1:
						imageview1.setVisibility(View.VISIBLE);
						imageview1.setImageBitmap(bitmap);
						break;
					case 2:
						imageview2.setVisibility(View.VISIBLE);
						imageview2.setImageBitmap(bitmap);
						break;
					case 3:
						imageview3.setVisibility(View.VISIBLE);
						imageview3.setImageBitmap(bitmap);
						break;
					case 4:
						imageview4.setVisibility(View.VISIBLE);
						imageview4.setImageBitmap(bitmap);
						break;
					default:
						break;
					}
					break;
				case 102:// 打开图库，选择图片
					ContentResolver resolver = getContentResolver();
					// 照片的原始资源地址
					Uri originalUri = intent.getData();
					// Looks up the picked item's file path through its DATA column, because the
					// upload step needs a real file path rather than a content Uri.
					Cursor cursor = getContentResolver().query(originalUri, null, null, null, null);
					if (cursor != null) {
						cursor.moveToFirst();
						String img_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						fjimageList.add(img_path);
						cursor.close();
					}
					try {
						// Loads the full bitmap for the thumbnail. If this throws after the path
						// was already added, the catch below removes that path again.
						Bitmap bitmap2 = MediaStore.Images.Media.getBitmap(resolver, originalUri);
						if (bitmap2 != null) {
							fjbitList.add(bitmap2);
							fjnameList.add("照片");
							switch (fjbitList.size()) {
							case 1:
								imageview1.setVisibility(View.VISIBLE);
								imageview1.setImageBitmap(bitmap2);
								break;
							case 2:
								imageview2.setVisibility(View.VISIBLE);
								imageview2.setImageBitmap(bitmap2);
								break;
							case 3:
								imageview3.setVisibility(View.VISIBLE);
								imageview3.setImageBitmap(bitmap2);
								break;
							case 4:
								imageview4.setVisibility(View.VISIBLE);
								imageview4.setImageBitmap(bitmap2);
								break;
							default:
								break;
							}
						}
					} catch (Exception e) {
						// When the path list has grown past the bitmap list, the last path is
						// dropped so that all lists stay the same length.
						if (fjimageList.size() > fjbitList.size()) {
							fjimageList.remove(fjimageList.size() - 1);
						}
					}
					break;
				}
			}
		}
	}

	// 压缩图片
	private Bitmap compressImageFromFile(String srcPath) {
		// Reads the image size first and decodes it with a power-reducing sample size. Portrait
		// images are measured against 640x480 and landscape ones against 480x640, with RGB_565
		// halving bytes per pixel.
		try {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();// 创建一个BitmapFactory参数选项
			newOpts.inJustDecodeBounds = true;// 只读边,不读内容
			// With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
			// returns no bitmap, so no pixel memory is spent here.
			BitmapFactory.decodeFile(srcPath, newOpts);
			int w = newOpts.outWidth;
			int h = newOpts.outHeight;
			int be;
			double beW;
			// 竖图按640x480、横图按480x640计算缩放比例，取较小的一个
			if (h > w) {
				// Integer division runs before ceil. For a 1080x1920 portrait shot, be = 1920/640
				// = 3 and beW = 1080/480 = 2.
				be = (int) Math.ceil(h / 640);
				beW = Math.ceil(w / 480);
			} else {
				be = (int) Math.ceil(h / 480);
				beW = Math.ceil(w / 640);
			}
			int sizebe = (int) beW;
			// Keeps the smaller factor; in the example above be becomes 2, so the image is decoded
			// at 540x960.
			if (be >= sizebe) {
				be = sizebe;
			}
			// A factor of 0 arises when both dimensions are below the reference size. For example,
			// 400x300 gives 0 and 0, and the sample size falls back to 3.
			if (be > 0) {
				newOpts.inSampleSize = be;
			} else {
				newOpts.inSampleSize = 3;
			}
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;// 降低图片从ARGB888到RGB565
			newOpts.inPurgeable = true;
			newOpts.inInputShareable = true;
			newOpts.inJustDecodeBounds = false;// 解码成位图
			FileInputStream is = new FileInputStream(srcPath); // 新建个输入流准备送去解码
			// A second decode with inJustDecodeBounds cleared returns the down-sampled bitmap that
			// the caller keeps.
			Bitmap bitmap1 = BitmapFactory.decodeStream(is, null, newOpts);
			is.close();
			return bitmap1;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only when opening or closing the file throws; the caller receives null in that
		// case.
		return null;
	}

	/**
	 * 上传图片
	 */
	private void uploadImage(final String zhaopianPath) {

		// Uploads one attachment on a worker thread; every result is handed to handler_psucc or
		// handler_pfail on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MyLog.e("tag", "-----" + zhaopianPath);
				String urlStr = fuwuqi_url + "FileUploadServlet";
				// A response of "重新上传" is treated as a failure, and so is any response that does
				// not split into exactly two comma-separated parts.
				String res = UploadImageUtil.uploadFile(new File(zhaopianPath), urlStr);
				MyLog.e("tag", "res:" + res);
				if (res.equals("重新上传")) {
					handler_pfail.sendEmptyMessage(2);
				} else {
					String[] result = res.split(",");
					// A two-part reply counts as success; handler_psucc takes its second part as
					// the stored server file name.
					if (result.length == 2) {
						//上传成功
						Message message = new Message();
						message.obj = res;
						// The file's position lets handler_psucc know which attachment comes next.
						// indexOf returns the first matching path.
						message.arg1 = fjimageList.indexOf(zhaopianPath);
						handler_psucc.sendMessage(message);
					} else {
						handler_pfail.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}

	/**
	 * 提交基本数据
	 */
	private void httpUpJiBenData() {

		// Builds the attachment JSON and posts the whole form on a worker thread. It reads the
		// current button and field texts at the moment it runs, which is after the last upload has
		// finished.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 附件格式: [{"voice":"..."},{"pic":"..."}]
				JSONArray jsonArray = new JSONArray();
				// A single name without a comma is labelled by the kind of attachment 0: "pic" for
				// a photo, otherwise "voice".
				if (!upImagePathStr.equals("") && !upImagePathStr.contains(",")) {
					try {
						JSONObject object = new JSONObject();
						if (fjnameList.get(0).equals("照片")) {
							object.put("pic", upImagePathStr);
						} else {
							object.put("voice", upImagePathStr);
						}
						jsonArray.put(object);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (!upImagePathStr.equals("") && upImagePathStr.contains(",")) {
					// Several names are matched to kinds by position. "a,b" with a photo then a
					// voice clip gives [{"pic":"a"},{"voice":"b"}].
					String[] str = upImagePathStr.split(",");
					for (int i = 0; i < str.length; i++) {
						try {
							JSONObject object = new JSONObject();
							if (fjnameList.get(i).equals("照片")) {
								object.put("pic", str[i]);
							} else {
								object.put("voice", str[i]);
							}
							jsonArray.put(object);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				// Posts to HzsNsxinxi.do with m=save. An id of "0" is sent with the new entry.
				String urlStr = fuwuqi_url + "HzsNsxinxi.do";
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("m", "save"));
				pairs.add(new BasicNameValuePair("id", "0"));
				pairs.add(new BasicNameValuePair("bt", startTBu.getText().toString()));
				pairs.add(new BasicNameValuePair("et", endTBu.getText().toString()));
				pairs.add(new BasicNameValuePair("daiduiren", ddridStr));
				pairs.add(new BasicNameValuePair("zhixingren", zxridStr));
				pairs.add(new BasicNameValuePair("zuoyeleibie", zylxidStr));
				pairs.add(new BasicNameValuePair("zuoyedihao", zydhidStr));
				pairs.add(new BasicNameValuePair("jiju", jjidStr));
				pairs.add(new BasicNameValuePair("dongli", dlidStr));
				pairs.add(new BasicNameValuePair("beizhu", bzEdit.getText().toString()));
				pairs.add(new BasicNameValuePair("u", uid));
				// With no attachments, filename is sent as an empty string rather than an empty
				// JSON array.
				if (upImagePathStr.equals("")) {
					pairs.add(new BasicNameValuePair("filename", ""));
				} else {
					pairs.add(new BasicNameValuePair("filename", jsonArray.toString()));
				}
				HttpPostRequest request = new HttpPostRequest(FaBuNongShiActvity.this);
				String json = request.httpPostRequest(urlStr, pairs);
				MyLog.e("tag", "结果:" + json);
				// A null or empty reply and a body that is not valid JSON are both reported
				// through handler_fbfail with what = 1 and no ztm value.
				if (json != null && json.length() != 0) {
					try {
						JSONObject dataJason = new JSONObject(json);
						String ztm = dataJason.getString("ztm");
						// A ztm of "0" means saved; any other ztm value is passed to the failure
						// handler for display.
						if (ztm.equals("0")) {
							handler_fbsucc.sendEmptyMessage(2);
						} else {
							Message message = new Message();
							message.obj = ztm;
							handler_fbfail.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_fbfail.sendEmptyMessage(1);
					}
				} else {
					handler_fbfail.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * 获取选择数据
	 */
	private void httpXuanZeData() {

		// Fetches all five pick lists in one GET request on a worker thread and appends them to
		// the list fields.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The same HzsNsxinxi.do endpoint with m=xuanze, scoped to the logged-in user by
				// u.
				String urlStr2 = fuwuqi_url + "HzsNsxinxi.do?m=xuanze&u=" + uid;
				HttpGetRequest request = new HttpGetRequest(FaBuNongShiActvity.this);
				String json = request.httpGetRequest(urlStr2);
				MyLog.e("tag", "结果:" + json);
				if (json != null && json.length() != 0) {
					try {
						JSONObject dataJason = new JSONObject(json);
						String ztm = dataJason.getString("ztm");
						if (ztm.equals("0")) {
							int id0;
							String name0;
							// Keys map to lists as follows: "user" to renyuanList, "module" to
							// zylxList, "nong" to zydhList, "jiju" to jjList and "dongli" to
							// dlList. A missing key throws JSONException and nothing after it is
							// added.
							JSONArray array0 = dataJason.getJSONArray("user");
							JSONArray array1 = dataJason.getJSONArray("module");
							JSONArray array2 = dataJason.getJSONArray("nong");
							JSONArray array3 = dataJason.getJSONArray("jiju");
							JSONArray array4 = dataJason.getJSONArray("dongli");
							// Each JSON item becomes [id as a string, name], so element 0 is what
							// gets joined into the request ids and element 1 is what the panel
							// shows.
							for (int i = 0; i < array0.length(); i++) {
								JSONObject obj0 = array0.getJSONObject(i);
								id0 = obj0.getInt("id");
								name0 = obj0.getString("name");
								List<String> list = new ArrayList<String>();
								list.add("" + id0);
								list.add(name0);
								renyuanList.add(list);
							}
							for (int i = 0; i < array1.length(); i++) {
								JSONObject obj1 = array1.getJSONObject(i);
								id0 = obj1.getInt("id");
								name0 = obj1.getString("name");
								List<String> list = new ArrayList<String>();
								list.add("" + id0);
								list.add(name0);
								zylxList.add(list);
							}
							for (int i = 0; i < array2.length(); i++) {
								JSONObject obj2 = array2.getJSONObject(i);
								id0 = obj2.getInt("id");
								name0 = obj2.getString("name");
								List<String> list = new ArrayList<String>();
								list.add("" + id0);
								list.add(name0);
								zydhList.add(list);
							}
							for (int i = 0; i < array3.length(); i++) {
								JSONObject obj3 = array3.getJSONObject(i);
								id0 = obj3.getInt("id");
								name0 = obj3.getString("name");
								List<String> list = new ArrayList<String>();
								list.add("" + id0);
								list.add(name0);
								jjList.add(list);
							}
							for (int i = 0; i < array4.length(); i++) {
								JSONObject obj4 = array4.getJSONObject(i);
								id0 = obj4.getInt("id");
								name0 = obj4.getString("name");
								List<String> list = new ArrayList<String>();
								list.add("" + id0);
								list.add(name0);
								dlList.add(list);
							}
							// The lists are appended from the worker thread, and this message only
							// tells the main thread that loading has finished.
							handler_lxsucc.sendEmptyMessage(1);
						} else {
							Message message = new Message();
							message.obj = ztm;
							handler_lxfail.sendMessage(message);
						}
					} catch (JSONException e) {
						// Parse errors are only logged; no handler is called, so the pickers stay
						// empty with no message to the user.
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 选择数据获取成功
	 */
	private Handler handler_lxsucc = new Handler() {
		// Hides the busy overlay once the pick lists have loaded.
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		}
	};

	/**
	 * 选择数据获取失败
	 */
	private Handler handler_lxfail = new Handler() {
		public void handleMessage(Message msg) {
			// Shows the non-zero ztm returned by the selection request.
			String str = (String) msg.obj;
			Toast.makeText(FaBuNongShiActvity.this, "请求失败,返回ztm为" + str, Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * 发布成功
	 */
	private Handler handler_fbsucc = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(FaBuNongShiActvity.this, "发布成功", Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			// Result code 6 tells the launching activity that a new entry was published before
			// this screen closes.
			setResult(6, intent);// 结果码6
			finish();
		}
	};

	/**
	 * 发布失败
	 */
	private Handler handler_fbfail = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// msg.obj holds the ztm string when the server answered with a non-zero code, and is
			// null when the reply was empty or unreadable.
			String str = (String) msg.obj;
			Toast.makeText(FaBuNongShiActvity.this, "发布失败,返回ztm为" + str, Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * 上传失败 Handler
	 */
	private Handler handler_pfail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Ends the upload chain. Attachments after the failed one are not sent and the form is
			// not posted; the user has to press publish again.
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(FaBuNongShiActvity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 上传成功 Handler
	 */
	private Handler handler_psucc = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Stores the second part of the upload reply and then either uploads the next
			// attachment or posts the form.
			String str = (String) msg.obj;
			String[] result = str.split(",");
			int index = msg.arg1;
			if (upImagePathStr.equals("")) {
				upImagePathStr = result[1];
			} else {
				upImagePathStr = upImagePathStr + "," + result[1];
			}
			// With three attachments, index 0 leads to index 1 and index 1 leads to index 2. Index
			// 2 fails 3 - 1 > 2, so the form is posted with three comma-joined names.
			if (fjimageList.size() - 1 > index) {
				uploadImage(fjimageList.get(index + 1));
			} else {
				httpUpJiBenData();
			}
		}
	};

	/**
	 * 判断网络连接是否可用
	 * 
	 * @param context
	 * @return boolean 网络已连接且可用时为true
	 */
	public boolean isNetConnected(Context context) {
		// Returns false for a null context or when there is no active network; otherwise it
		// returns true only if the active network is both connected and available.
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获取NetworkInfo对象
			NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				// 判断当前网络是否已经连接
				return networkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 进度条Dialog
	 */
	private ProgressDialog voiceRecordDialog;
	/**
	 * 进度条Dialog定时更新Timer
	 */
	private Timer voiceRecordTimer;
	/**
	 * 进度条Dialog定时更新Handler
	 */
	Handler voiceRecordHandler = new Handler() {
		// Created during construction on the main thread, so timer messages posted from the timer
		// thread are handled on the main thread.
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is always set by the timer task, so toString is safe for the messages it
			// sends.
			String str = msg.obj.toString();
			if (msg.what == 1) {
				// While successFlag is true, ticks are dropped and the dialog text is left as it
				// is.
				if (successFlag) {
					return;
				}
				voiceRecordDialog.setMessage(str);
			}
		}
	};
	/**
	 * mr is the active recorder, or null when no recording is running; mp is the player for the
	 * last voice clip started.
	 */
	private MediaRecorder mr;
	private MediaPlayer mp;

	/**
	 * Starts an AMR narrow-band recording into the given file. Any recorder still open is stopped
	 * and released first, so only one recording exists at a time.
	 */
	private void transcribeVideo(File filePath) {
		closeMr();
		mr = new MediaRecorder();
		mr.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
		mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mr.setOutputFile(filePath.getAbsolutePath());
		try {
			// The folder and an empty file are created before prepare, which needs the output path
			// to be writable. An IOException is only logged and leaves the recorder unstarted.
			filePath.getParentFile().mkdirs();
			filePath.createNewFile();
			mr.prepare();
			mr.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases any previous player and starts the given file with a new one, so tapping another
	 * clip stops the one that was playing.
	 */
	private void playSound(String str) {
		try {
			// Releasing a player that its completion listener already released can throw
			// IllegalStateException, which is ignored here.
			if (mp != null) {
				mp.release();
			}
		} catch (IllegalStateException e) {

		}
		File file = new File(str);
		try {
			mp = new MediaPlayer();
			mp.setDataSource(file.getAbsolutePath());
			mp.prepare();
			mp.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The player releases itself when playback finishes, so no finished player holds audio
		// resources.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
	}
	
	/**
	 * The null check makes repeated calls do nothing, and clearing mr tells the other methods that
	 * no recording is active.
	 */
	private void closeMr() {
		if (mr != null) {
			mr.stop();
			mr.release();
			mr = null;
		}
	}
	
	/**
	 * Stops the recording timer and releases the recorder and player so that neither outlives the
	 * screen. IllegalStateException from either release is ignored.
	 */
	protected void onDestroy() {
		if (voiceRecordTimer != null) {
			voiceRecordTimer.cancel();
			voiceRecordTimer = null;
		}
		try {
			closeMr();
			if (mp != null) {
				mp.release();
			}
		} catch (IllegalStateException e) {

		}
		// super.onDestroy runs last, after this activity's own media and timer resources are
		// released.
		super.onDestroy();
	}

}
