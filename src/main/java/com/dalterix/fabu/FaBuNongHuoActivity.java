/*
 * Collects a field-work request and sends it to the server, either to publish it (state "1") or as
 * a draft (state "0"). The form takes a responsible person's name and phone, two spinner choices
 * loaded from the server when the screen starts, a scale, a date range, a position or a plot
 * returned by other activities, a description, and up to four attachments (camera photos, gallery
 * photos or voice recordings). Network work runs on plain threads, and its results come back to
 * the UI thread through the Handler fields. On submit, attachments upload one at a time in list
 * order: each success handler starts the next upload, and the last one posts the form. fjimageList
 * and fjnameList run in parallel, so index i in both belongs to thumbnail slot i+1.
 */
package com.dalterix.fabu;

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
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.hezuosheguanli.HeZuoSheNongTianBiaoJiActivity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every tappable view by switching on its id, so a new clickable view needs
 * both a setOnClickListener call in onCreate and a case here.
 */
public class FaBuNongHuoActivity extends BaseActivity implements View.OnClickListener{

	private TextView biaotiText;
	private ImageView blackImage;

	private LinearLayout fjsyLinear;//音频附件
	private LinearLayout fjxcLinear;//相册附件
	private LinearLayout fjdocLinear;//文档附件
	/**
	 * Replaced on each playSound call and released in onDestroy; it plays back recorded
	 * attachments.
	 */
	private MediaPlayer mp;
	/**
	 * Non-null only while a recording is running; closeMr stops it, releases it and nulls it.
	 */
	private MediaRecorder mr;

	/**
	 * Today's date, taken once in getDate; both date pickers open on it, and the month is
	 * zero-based as Calendar returns it.
	 */
	int mYear;
	int mMonth;
	int mDay;
	private Calendar cal;

	private LinearLayout fjcamareLinear;//拍照附件

	private Button bu_zystarttime,bu_zyendtime,bu_caogao,bu_fabu;
	private ImageView imbu_xqwz,imbu_xqdk,imbu_xiala;
	private EditText edit_fzrname,edit_fzrphone,edit_zygm;
	private EditText edit_weizhi,edit_dikuai,edit_zysm;
	private RadioGroup mRadioGroup;
	/**
	 * Radio1 sets "0" and radio2 sets "1"; the value is sent unchanged as the ordersource
	 * parameter.
	 */
	private String ddly="0";//订单来源
	private LinearLayout fujianLinear;
	/**
	 * Tracks whether the attachment panel is shown; the xiala image flips it.
	 */
	private boolean isFJOpen = false;

	/**
	 * Read from the launching intent's "ishzs" extra. "0" picks the zhuce_nongyou prefs and the
	 * "nyfabu" flag, and any other value picks the other branch. It is also posted back as ishzs.
	 */
	private String chuan_ishzs;
	/**
	 * fuwuqi_url is the base that all three server endpoints are appended to.
	 */
	private String uid,fuwuqi_url;
	/**
	 * These stay 0.0 unless the position picker returns, and they are posted as strings in lat and
	 * lng.
	 */
	private double xqlat,xqlng;	//选区位置的经纬度

	/**
	 * Both photos and voice recordings are written here, and the directory is created on demand
	 * before each capture.
	 */
	private String camera_path = Environment.getExternalStorageDirectory() + "/jsb_image"; 
	/**
	 * Server-side paths returned by each upload, joined with commas in upload order. An empty
	 * string means no attachment was uploaded.
	 */
	private String upImagePathStr="";

	private String xqwzstr;
	/**
	 * Set just before a capture or recording starts, and read again when it ends to rebuild the
	 * same file path.
	 */
	private String photo_name;
	private ProgressDialog voiceRecordDialog;
	/**
	 * While false, voiceRecordHandler keeps updating the elapsed-seconds text. Each new recording
	 * resets it to false.
	 */
	private boolean successFlag = false;
	private Timer voiceRecordTimer;
	/**
	 * Incremented on the timer thread once per second during a recording.
	 */
	private int recordSec = 0;

	/**
	 * zydkid comes back from the plot picker (request 8). fbstate is "1" for publish and "0" for
	 * draft, and the result handlers read it to choose their message.
	 */
	private String zydkid,fbstate;

	/**
	 * bitmapN holds the picture shown in thumbnail slot N, so tapping that slot can show it full
	 * size.
	 */
	private Bitmap bitmap1,bitmap2,bitmap3,bitmap4;
	private ImageView imageView1,imageView2,imageView3,imageView4,bigImageview;
	private Spinner spinner_zylx,spinner_zwzl;
	private SimpleAdapter zylxAdapter=null;
	private SimpleAdapter zwzlAdapter=null;
	/**
	 * The ids of the current spinner choices, posted as module and zwlx.
	 */
	private String xzzylxid,xzzwzlid;

	/**
	 * httpZWZLData appends names and ids in the same order, so a spinner position indexes straight
	 * into the matching id list.
	 */
	private List<String> zylxAdataList = new ArrayList<String>();
	private List<String> zwzldataList = new ArrayList<String>();
	private List<String> zylxAdataidList = new ArrayList<String>();
	private List<String> zwzldataidList = new ArrayList<String>();
	/**
	 * Backing data for the two SimpleAdapters. Each map holds one "title" entry taken from the
	 * name lists.
	 */
	private List<Map<String, Object>>zylxList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>>zwzlList = new ArrayList<Map<String, Object>>();

	/**
	 * Overlay and progress bar shown while a submit or the spinner load is running.
	 */
	private View blackView;
	private ProgressBar proBar;

	/**
	 * fjnameList holds "照片" for a photo or the sound label for a recording. Code that chooses
	 * between picture and audio compares against "照片", so any other label counts as audio.
	 */
	private List<String> fjnameList;
	private List<String> fjimageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView installs the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fabu_fabunonghuo);
		CloseActivityClass.activityList.add(this);

		// The extra is used without a null check, so callers have to supply "ishzs".
		chuan_ishzs = getIntent().getStringExtra("ishzs");
		PublicClass pc=new PublicClass();
		fuwuqi_url=pc.TDFUWUQI;
		if (chuan_ishzs.equals("0")) {
			SharedPreferences loginSP = getSharedPreferences("zhuce_nongyou",
					MODE_PRIVATE);
			uid = loginSP.getString("userid", "");
		} else {
			SharedPreferences loginSP = getSharedPreferences(
					"hzszhlogin_success", MODE_PRIVATE);
			uid = loginSP.getString("userid2", "");
		}

		biaotiText = (TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("发布农活");
		blackImage = (ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);

		fjnameList = new ArrayList<String>();//附件名称
		fjimageList = new ArrayList<String>();//附件路径

		edit_fzrname = (EditText)findViewById(R.id.fabu_fabunonghuo_editfzrlname);
		edit_fzrphone = (EditText)findViewById(R.id.fabu_fabunonghuo_editfzrldianhua);
		spinner_zylx = (Spinner)findViewById(R.id.fabu_fabunonghuo_spinnerzylx);
		spinner_zwzl = (Spinner)findViewById(R.id.fabu_fabunonghuo_spinnerzwzl);
		edit_zygm = (EditText)findViewById(R.id.fabu_fabunonghuo_editzygm);
		bu_zystarttime = (Button)findViewById(R.id.fabu_fabunonghuo_starttimeBu);
		bu_zyendtime = (Button)findViewById(R.id.fabu_fabunonghuo_endtimeBu);
		edit_weizhi = (EditText)findViewById(R.id.fabu_fabunonghuo_editzywz);
		edit_dikuai = (EditText)findViewById(R.id.fabu_fabunonghuo_edizydk);
		imbu_xqwz = (ImageView)findViewById(R.id.fabu_fabunonghuo_xwzbu);
		imbu_xqdk = (ImageView)findViewById(R.id.fabu_fabunonghuo_tzbu);
		mRadioGroup = (RadioGroup)findViewById(R.id.nongjiguanlitianjia_radiogroup);
		edit_zysm = (EditText)findViewById(R.id.fabu_fabunonghuo_editzysm);

		imageView1 = (ImageView)findViewById(R.id.nongjiguanlitianjia_image1);
		imageView2 = (ImageView)findViewById(R.id.nongjiguanlitianjia_image2);
		imageView3 = (ImageView)findViewById(R.id.nongjiguanlitianjia_image3);
		imageView4 = (ImageView)findViewById(R.id.nongjiguanlitianjia_image4);
		bigImageview = (ImageView)findViewById(R.id.nongjiguanlitianjia_bigimageview);

		bu_caogao = (Button) findViewById(R.id.fabujishi_chulibutton);
		bu_fabu = (Button)findViewById(R.id.fabu_fabunonghuo_fabuBu);
		imbu_xiala = (ImageView)findViewById(R.id.fabujishi_xialaimage);
		blackView = (View)findViewById(R.id.fabu_fabunonghuo_blackview);
		proBar = (ProgressBar)findViewById(R.id.fabu_fabunonghuo_probar);

		fujianLinear = (LinearLayout)findViewById(R.id.fabujishi_fujian);
		fjcamareLinear = (LinearLayout)findViewById(R.id.fujian_paizhaoimageview);
		fjsyLinear = (LinearLayout)findViewById(R.id.fujian_shengyinimageview);
		fjxcLinear = (LinearLayout)findViewById(R.id.fujian_xiangceimageview);
		fjdocLinear = (LinearLayout)findViewById(R.id.fujian_wendangimageview);

		bu_zystarttime.setOnClickListener(this);
		bu_zyendtime.setOnClickListener(this);
		imbu_xqwz.setOnClickListener(this);
		imbu_xqdk.setOnClickListener(this);
		bu_fabu.setOnClickListener(this);
		bu_caogao.setOnClickListener(this);
		imbu_xiala.setOnClickListener(this);
		fjcamareLinear.setOnClickListener(this);
		fjsyLinear.setOnClickListener(this);
		fjxcLinear.setOnClickListener(this);
		fjdocLinear.setOnClickListener(this);

		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		imageView4.setOnClickListener(this);
		bigImageview.setOnClickListener(this);

		// Only the two known radio ids change ddly. Any other id leaves the previous value in
		// place.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				switch (checkedId) {
				case R.id.nongjiguanlitianjia_radio1:
					ddly="0";
					break;
				case R.id.nongjiguanlitianjia_radio2:
					ddly="1";
					break;
				default:
					break;
				}



			}
		});
		// The adapters must exist before the data request starts, because handler_sxdatasucc calls
		// notifyDataSetChanged on them when the data arrives.
		getDate();
		zhengLiSpinner();
		// With no network the spinners stay empty, and the selected ids stay null until a later
		// load fills them.
		if (!isNetConnected(this)) {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
		} else {
			httpZWZLData();	
		}


	}
	private void getDate() {
		cal=Calendar.getInstance();
		mYear=cal.get(Calendar.YEAR);
		mMonth=cal.get(Calendar.MONTH);
		mDay=cal.get(Calendar.DAY_OF_MONTH);
	}
	//spinner数据
	private void zhengLiSpinner() {
		// Each adapter wraps its map list directly, so rows added to zylxList or zwzlList later
		// appear after notifyDataSetChanged without a new adapter.
		zylxAdapter = new SimpleAdapter(this, zylxList,R.layout.item_spinner,new String[] {"title" },
				new int[] {R.id.item_spinner_textView });
		zwzlAdapter = new SimpleAdapter(this, zwzlList,R.layout.item_spinner,new String[] {"title" },
				new int[] {R.id.item_spinner_textView });
		spinner_zylx.setAdapter(zylxAdapter);
		spinner_zwzl.setAdapter(zwzlAdapter);
		// Passing true animates the selection. The lists are still empty at this point.
		spinner_zylx.setSelection(0,true);
		spinner_zwzl.setSelection(0,true);
		spinner_zylx.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the id list filled in parallel with the names shown in this
				// spinner.
				xzzylxid = zylxAdataidList.get(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spinner_zwzl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				xzzwzlid = zwzldataidList.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.fabu_fabunonghuo_starttimeBu:
			DatePickerDialog.OnDateSetListener odl=new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
					// Builds year-month-day with no zero padding and adds 1 to the zero-based
					// month, so the ninth month shows as 9.
					bu_zystarttime.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
				}
			};
			// Theme 0 uses the default dialog theme. The picker always opens on the date taken in
			// getDate, not on the date picked before.
			DatePickerDialog dpd=new DatePickerDialog(this, 0, odl, mYear, mMonth, mDay);
			dpd.show();
			break;
		case R.id.fabu_fabunonghuo_endtimeBu:
			DatePickerDialog.OnDateSetListener odl2=new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
					bu_zyendtime.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
				}
			};
			DatePickerDialog dpd2=new DatePickerDialog(this, 0, odl2, mYear, mMonth, mDay);
			dpd2.show();
			break;
		case R.id.fabu_fabunonghuo_xwzbu:
			// Request code 7 is matched in onActivityResult, which reads the picked coordinates
			// and address text.
			startActivityForResult(new Intent(this, XuanQuWeiZhiActivity.class),7);
			break;
		case R.id.fabu_fabunonghuo_tzbu:
			Intent it2=new Intent(this, HeZuoSheNongTianBiaoJiActivity.class);
			// Tells the plot picker which kind of user is publishing, matching the prefs branch
			// chosen in onCreate.
			if (chuan_ishzs.equals("0")) {
				it2.putExtra("bz", "nyfabu");
			}else {
				it2.putExtra("bz", "hzsfabu");
			}
			startActivityForResult(it2, 8);
			break;
		// The checks run in order and only the first failing one shows its message. The date
		// checks pass once the button text no longer equals the fixed label compared here.
		case R.id.fabu_fabunonghuo_fabuBu:
			if (!isNetConnected(this)) {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			} else if (edit_fzrname.getText().toString().length() == 0) {
				Toast.makeText(this, "负责人姓名不能为空", Toast.LENGTH_LONG).show();
			} else if (edit_fzrphone.getText().toString().length() == 0) {
				Toast.makeText(this, "负责人电话不能为空", Toast.LENGTH_LONG).show();
			} else if (edit_zygm.getText().toString().length() == 0) {
				Toast.makeText(this, "作业规模不能为空", Toast.LENGTH_LONG).show();
			} else if (bu_zystarttime.getText().toString().equals("开始时间")) {
				Toast.makeText(this, "请选择作业开始时间", Toast.LENGTH_LONG).show();
			} else if (bu_zyendtime.getText().toString().equals("结束时间")) {
				Toast.makeText(this, "请选择作业结束时间", Toast.LENGTH_LONG).show();
			} else if (edit_weizhi.getText().toString().length() == 0
					&& edit_dikuai.getText().toString().length() == 0) {
				Toast.makeText(this, "作业位置和作业地块至少选择一个", Toast.LENGTH_LONG).show();
			} else if (edit_zysm.getText().toString().length() == 0) {
				Toast.makeText(this, "主要说明不能为空", Toast.LENGTH_LONG).show();
			} else {
				// fbstate must be set before any network call, because the success and failure
				// handlers read it to pick their message.
				fbstate = "1";
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				// With no attachments the form posts directly. Otherwise only the first file
				// uploads here, and handler_psucc continues the chain.
				if (fjimageList.size() == 0) {
					httpUpDateFaBu();
				} else {
					uploadImage(fjimageList.get(0));	
				}
			}
			break;
		// Same validation as publish, but it sends state "0" so the server stores a draft.
		case R.id.fabujishi_chulibutton:
			if (!isNetConnected(this)) {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			} else if (edit_fzrname.getText().toString().length() == 0) {
				Toast.makeText(this, "负责人姓名不能为空", Toast.LENGTH_LONG).show();
			} else if (edit_fzrphone.getText().toString().length() == 0) {
				Toast.makeText(this, "负责人电话不能为空", Toast.LENGTH_LONG).show();
			} else if (edit_zygm.getText().toString().length() == 0) {
				Toast.makeText(this, "作业规模不能为空", Toast.LENGTH_LONG).show();
			} else if (bu_zystarttime.getText().toString().equals("开始时间")) {
				Toast.makeText(this, "请选择作业开始时间", Toast.LENGTH_LONG).show();
			} else if (bu_zyendtime.getText().toString().equals("结束时间")) {
				Toast.makeText(this, "请选择作业结束时间", Toast.LENGTH_LONG).show();
			} else if (edit_weizhi.getText().toString().length() == 0
					&& edit_dikuai.getText().toString().length() == 0) {
				Toast.makeText(this, "作业位置和作业地块至少选择一个", Toast.LENGTH_LONG).show();
			} else if (edit_zysm.getText().toString().length() == 0) {
				Toast.makeText(this, "主要说明不能为空", Toast.LENGTH_LONG).show();
			} else {
				fbstate = "0";
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				if (fjimageList.size() == 0) {
					httpUpDateFaBu();
				} else {
					uploadImage(fjimageList.get(0));	
				}
			}
			break;
		case R.id.fabujishi_xialaimage:
			if (isFJOpen) {
				isFJOpen = false;
				fujianLinear.setVisibility(View.GONE);
			} else {
				isFJOpen = true;
				fujianLinear.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.fujian_paizhaoimageview:
			// fjimageList counts every attachment type, so four photos and recordings together
			// fill all the thumbnail slots.
			if (fjimageList.size() == 4) {
				Toast.makeText(this, "附件已达上限", Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File file = new File(camera_path);
				if(!file.exists())
				{
					file.mkdirs();
				}
				// 以系统当前时间作为图片文件的名称
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				Date date = new Date(System.currentTimeMillis());

				// The name is "MT" plus the time to the second and ".jpg", so two captures in the
				// same second would share one file name.
				photo_name = "MT"+formatter.format(date) + ".jpg";

				file = new File(file, photo_name);

				intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
				// The camera writes the full-size picture to this file. Result 101 reads it back,
				// compresses it and overwrites the same file.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, 101);
			}
			break;
		case R.id.fujian_shengyinimageview:
			if (fjimageList.size() == 4) {
				Toast.makeText(this, "附件已达上限", Toast.LENGTH_LONG).show();
			} else {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 以系统当前时间作为录音文件的名称
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					Date date = new Date(System.currentTimeMillis());

					photo_name = "MT"+formatter.format(date) + ".amr";
					// Recording starts before the dialog is shown, so the file is already being
					// written while the user sees the dialog.
					transcribeVideo(new File(camera_path + "/" + photo_name));

					voiceRecordDialog = new ProgressDialog(FaBuNongHuoActivity.this);
					successFlag = false;
					recordSec = 0;
					voiceRecordDialog.setTitle("正在录音");
					voiceRecordDialog.setMessage("0 秒");
					voiceRecordDialog.setIndeterminateDrawable(null);
					// Cancelling the dialog by back or by tapping outside stops the recorder and
					// timer, but adds nothing to the attachment lists.
					voiceRecordDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							closeMr();
							if (voiceRecordTimer != null) {
								voiceRecordTimer.cancel();
								voiceRecordTimer = null;
							}
						}
					});
					voiceRecordDialog.setButton(DialogInterface.BUTTON_POSITIVE,
							"停止录音", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// The recorder is stopped first so the file is complete before
									// its path is added to the list.
									closeMr();
									voiceRecordDialog.cancel();
									if (voiceRecordTimer != null) {
										voiceRecordTimer.cancel();
										voiceRecordTimer = null;
									}
									File file = new File(camera_path + "/"
											+ photo_name);
									try {
										File fe = new File(file.getCanonicalPath());
										String.format("%.2f",
												fe.length() / 1000.0);
										fjimageList.add(camera_path + "/"
												+ photo_name);
										fjnameList.add("声音文件");
										// The new list size decides the slot, so the first
										// attachment goes to imageView1 and the fourth to
										// imageView4.
										switch (fjnameList.size()) {
										case 1:
											imageView1.setBackgroundResource(R.drawable.shengyin);
											imageView1.setVisibility(View.VISIBLE);
											break;
										case 2:
											imageView2.setBackgroundResource(R.drawable.shengyin);
											imageView2.setVisibility(View.VISIBLE);
											break;
										case 3:
											imageView3.setBackgroundResource(R.drawable.shengyin);
											imageView3.setVisibility(View.VISIBLE);
											break;
										case 4:
											imageView4.setBackgroundResource(R.drawable.shengyin);
											imageView4.setVisibility(View.VISIBLE);
											break;
										}
									} catch (IOException e) {
										e.printStackTrace();
									}


								}
							});
					voiceRecordDialog.show();
					// Any earlier timer is cancelled so only one ticker updates the dialog.
					if (voiceRecordTimer != null) {
						voiceRecordTimer.cancel();
						voiceRecordTimer = null;
					}
					voiceRecordTimer = new Timer();
					// The task runs on the Timer's own thread, so it cannot touch the dialog and
					// instead posts the text to the handler.
					TimerTask tt = new TimerTask() {

						@Override
						public void run() {
							recordSec++;
							Message m = new Message();
							m.obj = recordSec + " 秒";
							m.what = 1;
							voiceRecordHandler.sendMessage(m);
						}
					};
					// First tick after one second, then every second; after three ticks the dialog
					// reads "3 秒".
					voiceRecordTimer.schedule(tt, 1000, 1000);
				} else {
					Toast.makeText(this, "sd卡不存在", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.fujian_wendangimageview:
			Toast.makeText(this, "暂不支持", Toast.LENGTH_LONG).show();
			break;
		case R.id.fujian_xiangceimageview:
			if (fjimageList.size() == 4) {
				Toast.makeText(this, "附件已达上限", Toast.LENGTH_LONG).show();
			} else {
				// The picked image comes back as request 102.
				Intent i = new Intent(Intent.ACTION_PICK);
				i.setType("image/jpeg");
				startActivityForResult(i, 102);
			}
			break;
		case R.id.nongjiguanlitianjia_image1:
			// The label at the same index decides the action: a photo shows bitmapN enlarged, and
			// anything else plays the file at that index.
			if (fjnameList.get(0).equals("照片")) {
				bigImageview.setVisibility(View.VISIBLE);
				bigImageview.setImageBitmap(bitmap1);
			} else {
				playSound(fjimageList.get(0));
			}
			break;
		case R.id.nongjiguanlitianjia_image2:
			if (fjnameList.get(1).equals("照片")) {
				bigImageview.setVisibility(View.VISIBLE);
				bigImageview.setImageBitmap(bitmap2);
			} else {
				playSound(fjimageList.get(1));
			}
			break;
		case R.id.nongjiguanlitianjia_image3:
			if (fjnameList.get(2).equals("照片")) {
				bigImageview.setVisibility(View.VISIBLE);
				bigImageview.setImageBitmap(bitmap3);
			} else {
				playSound(fjimageList.get(2));
			}
			break;
		case R.id.nongjiguanlitianjia_image4:
			if (fjnameList.get(3).equals("照片")) {
				bigImageview.setVisibility(View.VISIBLE);
				bigImageview.setImageBitmap(bitmap4);
			} else {
				playSound(fjimageList.get(3));
			}
			break;
		case R.id.nongjiguanlitianjia_bigimageview:
			// Clearing the drawable drops the view's hold on the bitmap before gc is requested and
			// the view is hidden.
			bigImageview.setImageDrawable(null);
			System.gc();
			bigImageview.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requests 7 and 8 return early, ahead of the RESULT_OK test that guards the camera and
		// gallery results below.
		if (requestCode == 7) {
			xqlat = data.getDoubleExtra("xqlat", 0);
			xqlng = data.getDoubleExtra("xqlng", 0);
			xqwzstr = data.getStringExtra("xqwzstr");
			edit_weizhi.setText(xqwzstr);
			return;
		}
		if (requestCode == 8) {
			zydkid = data.getStringExtra("zydkid");
			String xqzydk = data.getStringExtra("xqzydk");
			edit_dikuai.setText(xqzydk);
			return;
		}
		// Cancelled camera or gallery results fall through with no
		// change.
		if(resultCode==RESULT_OK){
			// Camera and gallery results need the external storage that camera_path sits on.
			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				Toast.makeText(this,"sd卡不存在",Toast.LENGTH_LONG).show();
				return;
			}
			switch(requestCode)
			{
			case 101:
				// Reads back the file the camera just wrote. photo_name still holds the name set
				// when the capture started.
				Bitmap zhaopianBitmap = compressImageFromFile(camera_path+"/"+photo_name);
				File file = new File(camera_path);
				if(!file.exists())
				{
					file.mkdir();
				}
				file = new File(file, photo_name);
				try {
					BufferedOutputStream b=new BufferedOutputStream(new FileOutputStream(file));
					// Overwrites the camera's file with a JPEG at quality 70, so the upload sends
					// the reduced version.
					zhaopianBitmap.compress(Bitmap.CompressFormat.JPEG, 70, b);
					b.flush();
					b.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();					
				} catch (IOException e) {
					e.printStackTrace();
				}
				fjimageList.add(camera_path+"/"+photo_name);
				fjnameList.add("照片");
				switch (fjnameList.size()) {
				case 1:
					imageView1.setBackground(new BitmapDrawable(zhaopianBitmap));
					bitmap1 = zhaopianBitmap;
					imageView1.setVisibility(View.VISIBLE);
					break;
				case 2:
					imageView2.setBackground(new BitmapDrawable(zhaopianBitmap));
					bitmap2 = zhaopianBitmap;
					imageView2.setVisibility(View.VISIBLE);
					break;
				case 3:
					imageView3.setBackground(new BitmapDrawable(zhaopianBitmap));
					bitmap3 = zhaopianBitmap;
					imageView3.setVisibility(View.VISIBLE);
					break;
				case 4:
					imageView4.setBackground(new BitmapDrawable(zhaopianBitmap));
					bitmap4 = zhaopianBitmap;
					imageView4.setVisibility(View.VISIBLE);
					break;
				}

				break;
			case 102:
				ContentResolver cr = this.getContentResolver();
				// The file path comes from the MediaStore DATA column of the returned uri. The
				// thumbnail instead uses the full-size bitmap from getBitmap, not
				// compressImageFromFile.
				Uri uri1 = data.getData();
				Cursor cur = getContentResolver().query(uri1, null, null, null,
						null);
				if (cur != null) {
					cur.moveToFirst();
					String ima = cur.getString(cur
							.getColumnIndex(MediaStore.Images.Media.DATA));
					fjimageList.add(ima);
					fjnameList.add("照片");
					cur.close();

				}
				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(cr, uri1);
					if (bitmap != null) {
						switch (fjnameList.size()) {
						case 1:
							imageView1.setBackground(new BitmapDrawable(bitmap));
							bitmap1 = bitmap;
							imageView1.setVisibility(View.VISIBLE);
							break;
						case 2:
							imageView2.setBackground(new BitmapDrawable(bitmap));
							bitmap2 = bitmap;
							imageView2.setVisibility(View.VISIBLE);
							break;
						case 3:
							imageView3.setBackground(new BitmapDrawable(bitmap));
							bitmap3 = bitmap;
							imageView3.setVisibility(View.VISIBLE);
							break;
						case 4:
							imageView4.setBackground(new BitmapDrawable(bitmap));
							bitmap4 = bitmap;
							imageView4.setVisibility(View.VISIBLE);
							break;
						}
					}
				} catch (Exception e) {

				}
				break;
			}
		}
	}
	/**
	 * The first decode reads only the size. The sample size comes from integer division, so ceil
	 * has no effect: a 3264-high, 2448-wide picture gives 3264/640=5 and 2448/480=5, so 5. A 400
	 * by 300 picture gives 0 on both axes and falls back to 3.
	 */
	private Bitmap compressImageFromFile(String srcPath) {  
		try {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();  
			newOpts.inJustDecodeBounds = true;//只读边,不读内容  
			BitmapFactory.decodeFile(srcPath,newOpts);

			int beH;
			int beW;
			if (newOpts.outHeight > newOpts.outWidth) {
				beH = (int) Math.ceil(newOpts.outHeight / 640);
				beW = (int) Math.ceil(newOpts.outWidth / 480);
			} else {
				beH = (int) Math.ceil(newOpts.outHeight / 480);
				beW = (int) Math.ceil(newOpts.outWidth / 640);
			}
			// 取两个方向中较小的缩放比例
			int be = beH;
			// On ties beW is taken, which gives the same value.
			if (be >= beW) {
				be = beW;
			}
			if (be > 0) {
				newOpts.inSampleSize = be;//设置采样率  
			} else {
				newOpts.inSampleSize = 3;
			}

			// RGB_565 uses 2 bytes per pixel, half of ARGB_8888, and drops the alpha channel.
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			newOpts.inPurgeable=true;// 同时设置才会有效  
			newOpts.inInputShareable=true;//当系统内存不够时候图片自动被回收  
			newOpts.inJustDecodeBounds = false;  

			FileInputStream fis = new FileInputStream(srcPath);

			// Decodes from a stream with the computed options. Any IO failure makes the method
			// return null.
			Bitmap bitmap = BitmapFactory.decodeStream(fis, null, newOpts);
			fis.close();
			return bitmap;
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;  
	}

	/**
	 * Created on the UI thread as a field initializer, so it runs messages there. Only what==1
	 * updates the text, and only while successFlag is false.
	 */
	Handler voiceRecordHandler = new Handler() {
		public void handleMessage(Message msg) {
			String t = msg.obj.toString();
			if (msg.what == 1 && !successFlag) {
				voiceRecordDialog.setMessage(t);
			}
		}
	};
	/**
	 * Shared by attachment upload failures and by post failures where the reply is empty or not
	 * JSON. It hides the overlay so the user can retry.
	 */
	private Handler handler_pfail = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(FaBuNongHuoActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT)
			.show();
		};
	};

	/**
	 * Each reply was split into exactly two comma parts in uploadImage, and part 1 is the server
	 * path. With three files, arg1 1 stores p1 and uploads index 1, arg1 2 appends ",p2" and
	 * uploads index 2, and arg1 3 appends ",p3" and posts because the size is not above 3.
	 */
	private Handler handler_psucc = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String ztmstr = (String) msg.obj;
			String [] uploadstr = ztmstr.split(",");
			int bg = msg.arg1;
			if (bg==1) {//上传第一个附件成功之后，判断是否有第二个附件，有的话，继续上传，没有的话，直接上传数据
				upImagePathStr = uploadstr[1];
				if (fjimageList.size()>1) {
					uploadImage(fjimageList.get(1));
				} else {
					httpUpDateFaBu();
				}
			} else if (bg==2){//上传第二个附件成功之后，判断是否有第三个附件，有的话，继续上传，没有的话，直接上传数据
				upImagePathStr = upImagePathStr+","+uploadstr[1];
				if (fjimageList.size()>2) {
					uploadImage(fjimageList.get(2));
				} else {
					httpUpDateFaBu();
				}
			} else if (bg==3){//上传第三个附件成功之后，判断是否有第四个附件，有的话，继续上传，没有的话，直接上传数据
				upImagePathStr = upImagePathStr+","+uploadstr[1];
				if (fjimageList.size()>3) {
					uploadImage(fjimageList.get(3));
				} else {
					httpUpDateFaBu();
				}
			} else if (bg==4){//上传第四个附件成功之后，直接上传数据
				upImagePathStr = upImagePathStr+","+uploadstr[1];
				httpUpDateFaBu();
			}
		}
	};

	/**
	 * Hides the overlay and leaves the form filled in; the activity stays open.
	 */
	private Handler handler_fabusucc = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			if (fbstate.equals("0")) {
				Toast.makeText(FaBuNongHuoActivity.this, "保存草稿成功,可在首页查看",
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(FaBuNongHuoActivity.this, "发布成功,可在首页查看",
						Toast.LENGTH_LONG).show();
			}
		};
	};

	/**
	 * The status code from the server's ztm field is shown inside the message.
	 */
	private Handler handler_fabufail = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String ztmstr = (String) msg.obj;
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			if (fbstate.equals("0")) {
				Toast.makeText(FaBuNongHuoActivity.this, "保存草稿失败,ztm为"+ztmstr,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(FaBuNongHuoActivity.this, "发布失败,ztm为"+ztmstr,
						Toast.LENGTH_LONG).show();
			}
		};
	};

	/**
	 * Runs after the worker thread has filled the four lists. Rows are appended, so a second load
	 * would add duplicates after the existing ones.
	 */
	private Handler handler_sxdatasucc = new Handler() {
		public void handleMessage(android.os.Message msg) {
			for (int i = 0; i < zylxAdataList.size(); i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("title", zylxAdataList.get(i));
				zylxList.add(item);
			}
			for (int i = 0; i < zwzldataList.size(); i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("title", zwzldataList.get(i));
				zwzlList.add(item);
			}
			// The ids are preset to the first entry so a submit that never touches a spinner still
			// sends a type. An empty list leaves its id null.
			xzzylxid = zylxAdataidList.isEmpty() ? null : zylxAdataidList.get(0);
			xzzwzlid = zwzldataidList.isEmpty() ? null : zwzldataidList.get(0);
			// The adapters hold the same list objects that were just filled, so notifying them is
			// enough to show the new rows.
			zylxAdapter.notifyDataSetChanged();
			zwzlAdapter.notifyDataSetChanged();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		};
	};

	/**
	 * The code here may be the text null when the reply failed to parse before ztm was read.
	 */
	private Handler handler_sxdatafail = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String ztmstr = (String) msg.obj;
			Toast.makeText(FaBuNongHuoActivity.this, "请求所需数据失败,ztm为"
					+ ztmstr, Toast.LENGTH_LONG).show();
		};
	};

	private Handler handler_sxdatanull = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(FaBuNongHuoActivity.this, "请求所需数据返回null",
					Toast.LENGTH_LONG).show();
		};
	};

	//上传附件
	private void uploadImage(final String zhaopianPath) {
		// Runs the blocking upload off the UI thread. A specific reply string, or any reply that
		// does not split into exactly two comma parts, counts as failure.
		new Thread(new Runnable() {

			public void run() {
				String urlTest = fuwuqi_url + "FileUploadServlet";
				File uploadFile = new File(zhaopianPath);
				String res = UploadImageUtil.uploadFile(uploadFile, urlTest);
				MyLog.e("tag", "res:" + res);
				if (res.equals("重新上传")) {
					handler_pfail.sendEmptyMessage(2);
					return;
				} else if (res.split(",").length == 2) {
					Message m = new Message();
					m.obj = res;
					// arg1 comes from the list position holding this very string instance, so it
					// stays in step with fjimageList order even when a path repeats.
					if (zhaopianPath == fjimageList.get(0)) {
						// arg1 tells handler_psucc which position just finished, which decides
						// whether another upload follows.
						m.arg1 = 1;
					} else if (zhaopianPath == fjimageList.get(1)) {
						m.arg1 = 2;
					} else if (zhaopianPath == fjimageList.get(2)) {
						m.arg1 = 3;
					} else if (zhaopianPath == fjimageList.get(3)) {
						m.arg1 = 4;
					}
					handler_psucc.sendMessage(m);
					return;
				} else {
					handler_pfail.sendEmptyMessage(2);
					return;
				}

			}
		}).start();

	}
	//农活发布
	private void httpUpDateFaBu() {
		// Builds the attachment JSON from upImagePathStr and posts every form field as name-value
		// pairs on a background thread.
		new Thread(new Runnable() {

			public void run() {
				JSONArray addArray = new JSONArray();
				// One path with no comma becomes a single entry, typed by the first label as pic
				// or voice.
				if (!upImagePathStr.equals("")&&!upImagePathStr.contains(",")) {
					try {
						JSONObject addJson = new JSONObject();
						if (fjnameList.get(0).equals("照片")) {
							addJson.put("pic", upImagePathStr);
						} else {
							addJson.put("voice", upImagePathStr);
						}
						addArray.put(addJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (!upImagePathStr.equals("")&&upImagePathStr.contains(",")) {
					// Part i pairs with fjnameList label i. A photo then a recording gives
					// [{"pic":p1},{"voice":p2}].
					String []ucs = upImagePathStr.split(",");
					for (int i = 0; i < ucs.length; i++) {
						try {
							JSONObject addJson = new JSONObject();
							if (fjnameList.get(i).equals("照片")) {
								addJson.put("pic", ucs[i]);
							} else {
								addJson.put("voice", ucs[i]);
							}
							addArray.put(addJson);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				String baseUrl = fuwuqi_url + "XNongJiZuoYe.do";
				List params = new ArrayList();
				params.add(new BasicNameValuePair("m", "save"));
				// The title is a fixed string and is not taken from the form.
				params.add(new BasicNameValuePair("title", "农机作业"));
				params.add(new BasicNameValuePair("fzr", edit_fzrname.getText()
						.toString()));
				params.add(new BasicNameValuePair("fzrdh", edit_fzrphone
						.getText().toString()));
				params.add(new BasicNameValuePair("module", xzzylxid));
				params.add(new BasicNameValuePair("zwlx", xzzwzlid));
				params.add(new BasicNameValuePair("zygm", edit_zygm.getText()
						.toString()));
				// The start and end button texts are joined with "至" into one zydate value.
				params.add(new BasicNameValuePair("zydate", bu_zystarttime
						.getText().toString()
						+ "至"
						+ bu_zyendtime.getText().toString()));
				params.add(new BasicNameValuePair("zyposition", edit_weizhi
						.getText().toString()));
				params.add(new BasicNameValuePair("remark", edit_zysm.getText()
						.toString()));
				// Without a picked position these are sent as "0.0".
				params.add(new BasicNameValuePair("lat", xqlat + ""));
				params.add(new BasicNameValuePair("lng", xqlng + ""));
				params.add(new BasicNameValuePair("u", uid));
				// An empty upload string sends an empty attachment rather than an empty JSON
				// array.
				if (upImagePathStr.equals("")) {
					params.add(new BasicNameValuePair("attachment", ""));
				} else {
					params.add(new BasicNameValuePair("attachment", addArray
							.toString()));
				}
				params.add(new BasicNameValuePair("ordersource", ddly));
				params.add(new BasicNameValuePair("zydkid", zydkid));
				params.add(new BasicNameValuePair("state", fbstate));
				params.add(new BasicNameValuePair("ishzs", chuan_ishzs));

				HttpPostRequest hpr = new HttpPostRequest(
						FaBuNongHuoActivity.this);
				String hprResult = hpr.httpPostRequest(baseUrl, params);

				// An empty or null reply shows the upload-failure toast, not the publish-failure
				// one.
				if (hprResult == null || hprResult.length() == 0) {
					handler_pfail.sendEmptyMessage(2);
					return;
				} else {
					JSONObject json = null;
					String ztm = null;
					try {
						json = new JSONObject(hprResult);
						ztm = json.getString("ztm");
						// ztm "0" means success; any other code goes to handler_fabufail for
						// display.
						if (ztm.equals("0")) {
							handler_fabusucc.sendEmptyMessage(1);
						} else {
							Message m = new Message();
							m.obj = ztm;
							handler_fabufail.sendMessage(m);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_pfail.sendEmptyMessage(2);
					}
				}
			}
		}).start();

	}
	//获取spinner数据
	private void httpZWZLData() {
		// Loads the two spinner option sets from data[0].zylx and data[0].nzw. Each entry's int id
		// is stored as a string at the same index as its name.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String baseUrl = fuwuqi_url + "Nong.do?m=get&u=" + uid;
				HttpGetRequest hgr = new HttpGetRequest(
						FaBuNongHuoActivity.this);
				String hrgResult = hgr.httpGetRequest(baseUrl);

				// A null or empty reply shows its own message and leaves the spinners empty.
				if (hrgResult == null || hrgResult.length() == 0) {
					handler_sxdatanull.sendEmptyMessage(1);
					return;
				} else {
					JSONObject json = null;
					String ztm = null;
					try {
						json = new JSONObject(hrgResult);
						ztm = json.getString("ztm");
						if (ztm.equals("0")) {
							JSONObject json1 = json.getJSONArray("data")
									.getJSONObject(0);
							JSONArray arr1 = json1.getJSONArray("zylx");
							JSONArray arr2 = json1.getJSONArray("nzw");

							for (int i = 0; i < arr1.length(); i++) {
								JSONObject json2 = arr1.getJSONObject(i);
								zylxAdataList.add(json2.getString("name"));
								zylxAdataidList.add(json2.getInt("id") + "");
							}
							for (int i = 0; i < arr2.length(); i++) {
								JSONObject json3 = arr2.getJSONObject(i);
								zwzldataList.add(json3.getString("name"));
								zwzldataidList.add(json3.getInt("id") + "");
							}
							// The lists are filled on this thread before the message is sent, and
							// the handler then copies them into the adapters on the UI thread.
							handler_sxdatasucc.sendEmptyMessage(0);
							return;
						} else {
							Message m = new Message();
							m.obj = ztm;
							handler_sxdatafail.sendMessage(m);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message m = new Message();
						m.obj = ztm;
						handler_sxdatafail.sendMessage(m);
					}
				}
			}
		}).start();

	}
	//连接网络
	public boolean isNetConnected(Context context) {
		// A null context, no active network, or a network that is not both connected and available
		// all give false.
		if (context != null) {
			ConnectivityManager connectiivtyManager = (ConnectivityManager) context
					.getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo info = connectiivtyManager.getActiveNetworkInfo();
			if (info == null || !info.isConnected() || !info.isAvailable()) {
				return false;
			} else
				return true;
		}
		return false;
	}
	//录音
	private void transcribeVideo(File f) {
		// Any previous recorder is released first. MediaRecorder needs the source, format, encoder
		// and output file set in this order before prepare.
		closeMr();
		mr = new MediaRecorder();
		mr.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
		// AMR_NB output and encoder match the ".amr" name used for recordings.
		mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mr.setOutputFile(f.getAbsolutePath());
		try {

			// If creating the file or preparing fails, the stack trace is printed and mr stays set
			// but unstarted, and closeMr later tries to stop it.
			f.getParentFile().mkdirs();
			f.createNewFile();
			mr.prepare();
			mr.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	//播放音频
	private void playSound(String path) {
		// Releases the previous player, then plays the file from its absolute path. The completion
		// listener releases each player when it reaches the end.
		try {
			if (mp != null) {
				mp.release();
			}
		} catch (IllegalStateException e) {

		}
		File file = new File(path);
		try {
			mp = new MediaPlayer();

			mp.setDataSource(file.getAbsolutePath());
			mp.prepare();
			mp.start();
		}
		catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
	}
	/**
	 * stop throws a RuntimeException when no audio was captured, as after a very short recording.
	 * The recorder is still released and nulled afterwards.
	 */
	private void closeMr() {
		if (mr != null) {
			try {
				mr.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mr.release();
			mr = null;
		}
	}

	/**
	 * Stops the timer so no ticks post to a finished screen, and releases the recorder and player.
	 */
	@Override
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
		super.onDestroy();
	}



}
