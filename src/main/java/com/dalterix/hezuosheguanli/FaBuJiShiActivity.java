/*
 * Lets the user write a note, pick recipients, attach photos (camera or gallery) and voice
 * recordings, and submit it all to the server. Recipient data loads once on a worker thread in
 * onCreate and fills renyuanList through a Handler. Attachments live in three parallel lists
 * (path, thumbnail, label) shown by the attachment adapter. Submitting uploads the files one at a
 * time, each upload success triggering the next, then posts the note with the collected server
 * file names. Every network call runs on a plain Thread and reports back through a dedicated
 * Handler, which updates the UI on the main thread.
 */
package com.dalterix.hezuosheguanli;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.DuoXuanKuangBaseAdapter;
import com.dalterix.adapter.FaBuJiShiBaseAdapter;
import com.dalterix.adapter.FaBuJiShiBaseAdapter.MyFaBuJiShiListener;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.other.ZuoYeLeiBieAddDialog;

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
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记事发布
 *
 */
public class FaBuJiShiActivity extends BaseActivity implements OnClickListener,OnItemClickListener,MyFaBuJiShiListener{
	/**
	 * Path suffix appended to fuwuqi_url for the final save request.
	 */
	private String bufen_url = "JzbJiShi.do";
	private TextView biaotiText;
	private ImageView blackImage;
	private View blackView;
	private ProgressBar proBar;
	private ImageView bigImageView;//大图
	private LinearLayout jsrLinear;//接收人
	private TextView jsrTextview;
	private LinearLayout nrLinear;//内容
	private TextView nrTextview;	
	private ListView mListView;
	/**
	 * fjnameList, fjbitList and fjimageList are parallel: index i in each describes the same
	 * attachment, so every add must touch all three in the same order. The label "照片" marks a
	 * photo, and any other label is treated as a voice file.
	 */
	private List<String> fjnameList;//附件名称
	private List<Bitmap> fjbitList;//附件图片
	private List<String> fjimageList;//附件文件路径
	private FaBuJiShiBaseAdapter fbjsAdapter;
	private ImageView candanImageView;//下拉菜单
	private Button zxjsBu;//增项记事
	private LinearLayout fujianLinear;	//附件的线性布局
	private LinearLayout fjcamareLinear,fjsyLinear,fjxcLinear,fjdocLinear;
	private ZuoYeLeiBieAddDialog zylbDialog;
	/**
	 * Toggled by the drop-down icon to show or hide the attachment menu.
	 */
	private boolean isFJOpen = false;//附件菜单初始值,没有打开
	/**
	 * Each entry is [display name, user id as string], filled by handler_peoplesucc; its indexes
	 * match dataList and clickLsit while the picker is open.
	 */
	private List<List<String>> renyuanList = new ArrayList<List<String>>();//人员数据
	/**
	 * Comma-joined ids of the confirmed recipients; empty blocks submission.
	 */
	private String jsridStr = "";
	private LinearLayout duoxuanLayout;//选择多个接收人的线性布局
	private ListView duoxuanListView;
	private Button quxiaoBu;//取消
	private Button quedingBu;//确定
	private DuoXuanKuangBaseAdapter duoxuanAdapter;
	private List<String> dataList;
	/**
	 * Checked state per row of the recipient picker, index-aligned with dataList.
	 */
	private List<Boolean> clickLsit;
	private MediaPlayer mp;
	private MediaRecorder mr;
	/**
	 * 相片摄像的路径
	 */
	private String camera_path = Environment.getExternalStorageDirectory() + "/jsb_image";
	/**
	 * Shared by the camera and voice branches; it holds the name of the most recent capture, and
	 * onActivityResult and the stop-recording button read it back to locate the file.
	 */
	private String photo_name;
	private String uid;
	private String fuwuqi_url;
	/**
	 * Built by handler_psucc in upload order, e.g. "a.jpg,b.amr", so the i-th name lines up with
	 * fjnameList.get(i) when httpUpJiBenData builds the attachment JSON.
	 */
	private String upImagePathStr ="";//上传照片后的路径,多个的话以逗号分隔
	/**
	 * Reset to false when a recording starts; voiceRecordHandler only updates the dialog while it
	 * is false.
	 */
	private boolean successFlag = false;
	private ProgressDialog voiceRecordDialog;
	/**
	 * Seconds counter incremented by the timer task and shown in the recording dialog.
	 */
	private int recordSec = 0;
	private Timer voiceRecordTimer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fabujishi);
		// The login user id; it becomes the "u" parameter of both the people query and the save
		// request, and is empty if absent.
		SharedPreferences sp = getSharedPreferences("hzszhlogin_success", Context.MODE_PRIVATE);
		uid = sp.getString("userid2", "");
		PublicClass pc = new PublicClass();
		fuwuqi_url = pc.TDFUWUQI;
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("记事");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		blackView = (View) findViewById(R.id.fabujishi_blackview);
		proBar = (ProgressBar) findViewById(R.id.fabujishi_probar);
		bigImageView = (ImageView) findViewById(R.id.fabujishi_bigimageview);
		jsrLinear = (LinearLayout) findViewById(R.id.fabujishi_jsrlinear);
		jsrTextview = (TextView) findViewById(R.id.fabujishi_jsrtextview);
		nrLinear = (LinearLayout) findViewById(R.id.fabujishi_nrlinear);
		nrTextview = (TextView) findViewById(R.id.fabujishi_nrtextview);
		fjnameList = new ArrayList<String>();
		fjimageList = new ArrayList<String>();
		fjbitList = new ArrayList<Bitmap>();
		mListView = (ListView) findViewById(R.id.fabujishi_listview);
		// The adapter is given the same list instances, so adding to them and calling
		// notifyDataSetChanged refreshes the attachment list; the last argument routes
		// chakanphotoFun callbacks here.
		fbjsAdapter = new FaBuJiShiBaseAdapter(this, fjnameList,fjbitList,this);
		mListView.setAdapter(fbjsAdapter);
		candanImageView = (ImageView) findViewById(R.id.fabujishi_xialaimage);
		zxjsBu = (Button) findViewById(R.id.fabujishi_chulibutton);
		fujianLinear = (LinearLayout) findViewById(R.id.fabujishi_fujian);
		fjcamareLinear = (LinearLayout) findViewById(R.id.fujian_paizhaoimageview);
		fjsyLinear = (LinearLayout) findViewById(R.id.fujian_shengyinimageview);
		fjxcLinear = (LinearLayout) findViewById(R.id.fujian_xiangceimageview);
		fjdocLinear = (LinearLayout) findViewById(R.id.fujian_wendangimageview);
		jsrLinear.setOnClickListener(this);
		nrLinear.setOnClickListener(this);
		bigImageView.setOnClickListener(this);
		candanImageView.setOnClickListener(this);
		zxjsBu.setOnClickListener(this);
		fjcamareLinear.setOnClickListener(this);
		fjsyLinear.setOnClickListener(this);
		fjxcLinear.setOnClickListener(this);
		fjdocLinear.setOnClickListener(this);
		//多选框
		duoxuanLayout = (LinearLayout) findViewById(R.id.fabunongshi_linearlayout);
		duoxuanListView = (ListView) findViewById(R.id.fabunongshi_duoxuanlistView);
		quxiaoBu = (Button) findViewById(R.id.fabunongshi_quxiaoBu);
		quedingBu = (Button) findViewById(R.id.fabunongshi_quedingBu);
		quxiaoBu.setOnClickListener(this);
		quedingBu.setOnClickListener(this);
		dataList = new ArrayList<String>();
		clickLsit = new ArrayList<Boolean>();
		// Same sharing pattern as the attachment adapter: the picker displays whatever dataList
		// and clickLsit currently hold.
		duoxuanAdapter = new DuoXuanKuangBaseAdapter(this, dataList,clickLsit);
		duoxuanListView.setAdapter(duoxuanAdapter);
		duoxuanListView.setOnItemClickListener(this);
		// When offline the people query is skipped, so renyuanList stays empty and the recipient
		// picker opens with no rows.
		boolean isneton = isNetConnected(this);
		if(isneton == false){
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			return;
		}
		httpPeopleListData();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		// Dispatches every click listener registered in onCreate by view id.
		switch (v.getId()) {
			case R.id.biaoti_titleblack_image:
				finish();
				break;
			case R.id.fabujishi_nrlinear:
				zylbDialog = null;
				// A fresh dialog each time; the positive button copies its text into nrTextview,
				// and empty text leaves the previous content unchanged.
				zylbDialog = new ZuoYeLeiBieAddDialog(this, "内容");
				zylbDialog.setOnPositiveListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						EditText editKouLing = zylbDialog.getEditKouLing();
						String eStr = editKouLing.getText().toString();
						if(eStr.length() == 0){
							Toast.makeText(FaBuJiShiActivity.this, "内容不能为空", Toast.LENGTH_LONG).show();
							zylbDialog.dismiss();
						}else{
							nrTextview.setText(editKouLing.getText().toString());
							zylbDialog.dismiss();
						}
					}
				});
				zylbDialog.setOnNegativeListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						zylbDialog.dismiss();
					}
				});
				zylbDialog.show();
				break;
			case R.id.fujian_paizhaoimageview://相机
				// The camera app writes the full-size photo to the file named below;
				// onActivityResult(101) then reads it back from camera_path plus photo_name.
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 根据文件地址创建文件
				File file1 = new File(camera_path);
				if (!file1.exists()) {
					file1.mkdirs();
				}
				// 把文件地址转换成Uri格式
				SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				// Timestamp name, e.g. "MT20240101120000.jpg" for a capture at that second; two
				// captures within the same second would share a name.
				photo_name = "MT"+timeFormat.format(new Date(System.currentTimeMillis())) + ".jpg";
				File file = new File(file1, photo_name);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, 101);
				break;
			case R.id.fujian_shengyinimageview://声音
				//录音
				String state = Environment.getExternalStorageState();
				// Recording needs mounted external storage because the file goes under
				// camera_path.
				if (state.equals(Environment.MEDIA_MOUNTED)) {
				} else {
					Toast.makeText(this, "sd卡不存在", Toast.LENGTH_LONG).show();
					return;
				}
				SimpleDateFormat timeFormat2 = new SimpleDateFormat("yyyyMMddHHmmss");
				// Reuses photo_name for the recording so the stop button can rebuild the same
				// path.
				photo_name = "MT"+timeFormat2.format(new Date(System.currentTimeMillis())) + ".amr";
				File f = new File(camera_path + "/" + photo_name);
				f.getParentFile().mkdirs();
				// Starts the recorder before the dialog appears, so recording is already running
				// while the dialog is shown.
				transcribeVideo(f);
				voiceRecordDialog = new ProgressDialog(this);
				successFlag = false;
				recordSec = 0;
				voiceRecordDialog.setTitle("正在录音");
				voiceRecordDialog.setMessage("0 秒");
				voiceRecordDialog.setIndeterminateDrawable(null);
				// Stopping closes the recorder first so the file is finalized before its length is
				// read; the entry is then added with a generic sound icon and a size label, e.g.
				// 2500 bytes becomes 2500/1000.0 = 2.5 and is shown as "声音文件:2.50KB".
				voiceRecordDialog.setButton(DialogInterface.BUTTON_POSITIVE, "停止录音", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								closeMr();
								voiceRecordDialog.cancel();
								if(voiceRecordTimer!=null){
									voiceRecordTimer.cancel();
									voiceRecordTimer = null;
								}
								//成功录音
								File f2 = new File(camera_path + "/" + photo_name);
								try {
									String filePath = f2.getCanonicalPath();
									File f3 = new File(filePath);
									double f4 = f3.length()/1000.0;
									String formatStr= String.format("%.2f", f4);
									fjimageList.add(camera_path + "/" +photo_name);
									Bitmap bt = BitmapFactory.decodeResource(getResources(), R.drawable.shengyin, null);
									fjbitList.add(bt);
									fjnameList.add("声音文件:"+formatStr+"KB");
									fbjsAdapter.notifyDataSetChanged();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
				});
				voiceRecordDialog.show();
				// Cancels any timer left from an earlier recording so only one ticks.
				if(voiceRecordTimer!=null){
					voiceRecordTimer.cancel();
					voiceRecordTimer = null;
				}
				voiceRecordTimer = new Timer();
				// The task runs on the Timer thread, so it posts the text through
				// voiceRecordHandler instead of touching the dialog directly.
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						recordSec++;
						Message msg= new Message();
						msg.obj=recordSec+" 秒";
						msg.what=1;
						voiceRecordHandler.sendMessage(msg);
					}
				};
				// First tick after one second, then every second; tick n shows "n 秒".
				voiceRecordTimer.schedule(task, 1000,1000);
				break;
			case R.id.fujian_xiangceimageview://相册
				Intent intent5 = new Intent(Intent.ACTION_PICK);
				// Only JPEG images are offered; the result arrives in onActivityResult with
				// request code 102.
				intent5.setType("image/jpeg");
				startActivityForResult(intent5, 102);
				break;
			case R.id.fujian_wendangimageview://文档
				Toast.makeText(FaBuJiShiActivity.this, "暂不支持", Toast.LENGTH_LONG).show();
				break;
			case R.id.fabujishi_bigimageview://大图
				bigImageView.setImageBitmap(null);
				bigImageView.setVisibility(View.GONE);
				break;
			case R.id.fabujishi_jsrlinear://接收人
				// The picker is rebuilt from renyuanList on every open, so all rows start
				// unchecked and earlier checks are not restored.
				duoxuanLayout.setVisibility(View.VISIBLE);//显示列表出来
				dataList.clear();
				clickLsit.clear();
				for(int i=0; i<renyuanList.size(); i++){
					dataList.add(renyuanList.get(i).get(0));
					clickLsit.add(false);
				}
				duoxuanAdapter.notifyDataSetChanged();
				break;
			case R.id.fabunongshi_quxiaoBu:
				duoxuanLayout.setVisibility(View.GONE);//隐藏列表
				break;
			case R.id.fabunongshi_quedingBu:
				duoxuanLayout.setVisibility(View.GONE);//隐藏列表
				// With nothing checked the picker just closes and the previous recipients stay in
				// effect.
				if(clickLsit.contains(true)){
					String nameStr = "";
					String useridStr = "";
					// Builds matching comma-separated names and ids by row index, e.g. rows 0 and
					// 2 checked give "A,C" and "id0,id2".
					for(int i=0; i<clickLsit.size(); i++){
						if(clickLsit.get(i) == true){
							if(nameStr.equals("")){
								nameStr = dataList.get(i);
								useridStr = renyuanList.get(i).get(1);
							}else{
								nameStr = nameStr+","+dataList.get(i);
								useridStr = useridStr+","+renyuanList.get(i).get(1);
							}
						}
					}
					jsrTextview.setText(nameStr);
					jsridStr = useridStr;
					int color_8 = getResources().getColor(R.color.shenlanse2);
					jsrTextview.setTextColor(color_8);
				}
				break;
			case R.id.fabujishi_xialaimage:
				// Simple toggle between showing and hiding the attachment menu.
				if(isFJOpen == false){
					isFJOpen = true;
					fujianLinear.setVisibility(View.VISIBLE);
				}else{
					isFJOpen = false;
					fujianLinear.setVisibility(View.GONE);
				}
				break;
			case R.id.fabujishi_chulibutton://增项记事
				boolean isneton = isNetConnected(this);
				if(isneton == false){
					Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
					return;
				}
				// A recipient is required; it is only set by confirming the picker.
				if(jsridStr.equals("")){
					Toast.makeText(this, "请选择接收人", Toast.LENGTH_SHORT).show();
					return;
				}
				String neirongStr = nrTextview.getText().toString();
				// The literal "输入" counts as no content; the note is rejected only when that is
				// paired with zero attachments.
				if(neirongStr.equals("输入") && fjimageList.size() == 0){
					Toast.makeText(this, "记事数据不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// The overlay and spinner stay up until one of the success or failure handlers
				// hides them.
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				//每次提交都重新拼接上传后的路径
				upImagePathStr = "";
				// With attachments, only the first upload starts here; handler_psucc chains the
				// rest and finally calls httpUpJiBenData.
				if(fjimageList.size() == 0){
					httpUpJiBenData();
				}else{
					String imgPathStr = fjimageList.get(0);
					uploadImage(imgPathStr);
				}
				break;
		}
	}
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * touch the dialog.
	 */
	Handler voiceRecordHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String text = msg.obj.toString();
				if(msg.what==1 && (!successFlag)){
					voiceRecordDialog.setMessage(text);
				}
			}
	};
	
	/**
	 * 把图片上传到服务器的相关方法
	 * @param imagePath 图片路径
	 */
	private void uploadImage(final String imagePath){
		// Runs the blocking upload off the main thread and reports through handler_pfail or
		// handler_psucc. A reply of "重新上传", or one that does not split into exactly two comma
		// parts, counts as failure.
		new Thread(new Runnable() {
				@Override
				public void run() {
					MyLog.e("tag",  "-----"+imagePath);
					String urlPath = fuwuqi_url+"FileUploadServlet";
					String res = UploadImageUtil.uploadFile(new File(imagePath), urlPath);
					MyLog.e("tag",  "res:"+res);
					if(res.equals("重新上传")){
						handler_pfail.sendEmptyMessage(2);
					}else{
						String[] strSz = res.split(",");
						if(strSz.length==2){//格式是url,imgname
							/*第一个参数是返回的地址、名称，第二个参数是图片的索引*/
							Message msg = new Message();
							msg.obj = res;
							// The position is the number of names already collected in upImagePathStr.
							// handler_psucc uses it to pick the next attachment.
							int imageIndex = upImagePathStr.equals("") ? 0 : upImagePathStr.split(",").length;
							msg.arg1 = imageIndex;
							handler_psucc.sendMessage(msg);
						}else{
							handler_pfail.sendEmptyMessage(2);
						}
					}
				}
			}).start();
	}
	/**
	 * Any failed upload stops the chain; already collected names are discarded because submission
	 * resets upImagePathStr.
	 */
	private Handler handler_pfail = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(FaBuJiShiActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Main-thread step of the upload chain: records the uploaded name, then either uploads the
	 * next attachment or saves the note.
	 */
	private Handler handler_psucc = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String resStr = (String) msg.obj;
			String[] resStrSz = resStr.split(",");
			int imageIndex = msg.arg1;
			if(upImagePathStr.equals("")){
				// Only the second part of the "url,imgname" reply is kept.
				upImagePathStr = resStrSz[1];
			}else{
				upImagePathStr = upImagePathStr+","+resStrSz[1];
			}
			// Continues while attachments remain after imageIndex; with 3 attachments, index 0
			// gives 3-1-0 = 2 > 0 and uploads index 1, while index 2 gives 0 and moves on to
			// saving.
			if(fjimageList.size()-1-imageIndex >0){
				String imgPathStr = fjimageList.get(imageIndex+1);
				uploadImage(imgPathStr);
			}else{
				httpUpJiBenData();
			}
		}
	};
	/**
	 * Posts the note on a worker thread, turning upImagePathStr into a JSON array of {"pic": name}
	 * or {"voice": name} objects, one per uploaded attachment.
	 */
	private void httpUpJiBenData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONArray jArray = new JSONArray();
				// The no-comma case covers zero or one uploaded name; with zero the array stays
				// empty and is not sent.
				if(upImagePathStr.equals("") || !upImagePathStr.contains(",")){//图片没有或者只有一张图片
					try {
						JSONObject jo = new JSONObject();
						if(upImagePathStr.equals("")){
							//无
						}else{
							String tuceng = fjnameList.get(0);
							// The kind of each entry comes from the label at the same index in
							// fjnameList.
							if(tuceng.equals("照片")){
								jo.put("pic", upImagePathStr);
							}else{
								jo.put("voice", upImagePathStr);
							}
							jArray.put(jo);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(!upImagePathStr.equals("") && upImagePathStr.contains(",")){//有多张图片
					// Pairs upir[i] with fjnameList.get(i), relying on uploads having run in list
					// order.
					String[] upir = upImagePathStr.split(",");
					for (int i = 0; i < upir.length; i++) {
						try {
							JSONObject jo = new JSONObject();
							String str1 = fjnameList.get(i);
							if(str1.equals("照片")){
								jo.put("pic", upir[i]);
							}else{
								jo.put("voice", upir[i]);
							}
							jArray.put(jo);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				String urlPath = fuwuqi_url+bufen_url;
				List<NameValuePair> requestHeaders = new ArrayList<NameValuePair>();
				BasicNameValuePair b1 = new BasicNameValuePair("m", "save");
				// Recipient ids are wrapped in leading and trailing commas, e.g. "12,34" is sent
				// as ",12,34,".
				BasicNameValuePair b2 = new BasicNameValuePair("jieshouren", ","+jsridStr+",");
				BasicNameValuePair b3 = new BasicNameValuePair("content", nrTextview.getText().toString());//内容
				BasicNameValuePair b4 = null;
				// With no attachments the "filename" field is sent as an empty string instead of
				// "[]".
				if(upImagePathStr.equals("")){//没有图片数据时
					b4 = new BasicNameValuePair("filename", "");//附件
				}else{
					b4 = new BasicNameValuePair("filename", jArray.toString());//附件
				}
				BasicNameValuePair b5 = new BasicNameValuePair("u", uid);
				requestHeaders.add(b1);
				requestHeaders.add(b2);
				requestHeaders.add(b3);
				requestHeaders.add(b4);
				requestHeaders.add(b5);
				MyLog.e("tag",  "-----"+upImagePathStr);
				// Blocking POST on this worker thread; the result is checked for null and empty
				// below.
				String res = new HttpPostRequest(FaBuJiShiActivity.this).httpPostRequest(urlPath, requestHeaders);
				MyLog.e("tag",  "结果:"+res);
				if(res!=null&&res.length()!=0){
					try {
						JSONObject jo2 = new JSONObject(res);
						String ztm = jo2.getString("ztm");
						// A ztm of "0" means saved. Any other ztm, a null or empty response, or
						// unparsable JSON posts the failure message.
						if(ztm.equals("0")){
							handler_xxsuccess.sendEmptyMessage(4);
						}else{
							handler_xxfail.sendEmptyMessage(3);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_xxfail.sendEmptyMessage(3);
					}
				}else{
					handler_xxfail.sendEmptyMessage(3);
				}
			}
		}).start();
	}
	/**
	 * Hides the overlay, reports success, returns result code 7 to the caller and closes the
	 * screen.
	 */
	private Handler handler_xxsuccess = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(FaBuJiShiActivity.this, "上传成功", Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			setResult(7, intent);
			finish();
		}
	};
	/**
	 * Leaves all inputs and attachments in place so the user can submit again.
	 */
	private Handler handler_xxfail = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(FaBuJiShiActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Handles the camera (101) and gallery (102) results. Cancelled or failed picks are ignored
	 * because only RESULT_OK is processed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap smallBitmap;
		if (resultCode == RESULT_OK) {
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
			} else {
				Toast.makeText(this, "sd卡不存在", Toast.LENGTH_LONG).show();
				return;
			}
			switch (requestCode) {
				case 101:
					// Downsamples the full-size capture, then overwrites the same file with the
					// smaller bitmap at JPEG quality 70, so the upload sends the reduced file.
					smallBitmap = compressImageFromFile(camera_path + "/" + photo_name);
					if (smallBitmap == null) {
						// A decode failure adds no attachment.
						break;
					}
					File filePath = new File(camera_path);
					if (!filePath.exists()) {
						filePath.mkdir();
					}
					File imageFile = new File(filePath, photo_name);// 建立缓存图像文件
					try {
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imageFile));
						smallBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
						bos.flush();
						bos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Adds the photo to all three parallel lists at once to keep their indexes
					// aligned.
					fjimageList.add(camera_path + "/" +photo_name);
					fjbitList.add(smallBitmap);
					fjnameList.add("照片");
					fbjsAdapter.notifyDataSetChanged();
					break;
				case 102:
					ContentResolver resolver = getContentResolver();
					// For a gallery pick the original file at the resolved path is uploaded as is,
					// and the full bitmap is kept as the thumbnail.
					Uri giftUri = data.getData();
					Cursor cursor = getContentResolver().query(giftUri, null, null, null, null);
					String mcamera_path = null;
					if (cursor != null) {
						cursor.moveToFirst();
						// Uses the media store "_data" column as the file path for upload. The
						// path is only added when the query returns a cursor and the bitmap loads.
						mcamera_path = cursor.getString(cursor.getColumnIndex("_data"));
						cursor.close();
					}
					
					Bitmap bitmap;
					try {
						bitmap = MediaStore.Images.Media.getBitmap(resolver, giftUri);
						if (bitmap != null && mcamera_path != null) {
							fjimageList.add(mcamera_path);
							fjbitList.add(bitmap);
							fjnameList.add("照片");
							fbjsAdapter.notifyDataSetChanged();
						}
					}catch (Exception e) {
					}
					break;
			}
		}
	}
	
	/**
	 * Decodes a downsampled RGB_565 bitmap, or returns null if the file cannot be opened. A first
	 * pass reads only the dimensions, which pick the sample factor.
	 */
	private Bitmap compressImageFromFile(String  srcPath) {   
		Bitmap bitmap = null;
		  BitmapFactory.Options newOpts = new BitmapFactory.Options();   
		  newOpts.inJustDecodeBounds = true;//只读边,不读内容   
		    try {
				BitmapFactory.decodeFile(srcPath, newOpts);
				newOpts.inJustDecodeBounds = false;   
				// w holds outHeight and h holds outWidth, so the branch below compares height
				// against width.
				int w = newOpts.outHeight;
				int h = newOpts.outWidth;
				int wbs = 0;
				if(w>h){
					// Integer division happens before ceil, so each ratio is truncated; e.g.
					// height 4000 and width 3000 give 4000/640 = 6 and 3000/480 = 6, so
					// inSampleSize becomes 6.
					wbs = (int) Math.ceil(newOpts.outHeight /640);
					int hbs = (int) Math.ceil(newOpts.outWidth / 480);
					wbs = wbs<hbs?wbs:hbs; 
				}else{
					wbs = (int) Math.ceil(newOpts.outHeight /480);
					int hbs = (int) Math.ceil(newOpts.outWidth / 640);
					wbs = wbs<hbs?wbs:hbs; 
				}
				// When either ratio truncates to 0, e.g. a 600 x 400 image, the factor falls back
				// to 3.
				if(wbs>0){
					newOpts.inSampleSize = wbs;
				}else{
					newOpts.inSampleSize = 3; 
				}
				// RGB_565 uses 2 bytes per pixel instead of 4, halving the bitmap's memory.
				newOpts.inPreferredConfig = Config.RGB_565;
				newOpts.inPurgeable = true;
				newOpts.inInputShareable = true;
				newOpts.inJustDecodeBounds = false;
				FileInputStream in = new FileInputStream(srcPath);
				bitmap = BitmapFactory.decodeStream(in, null, newOpts);
				in.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e2) {
			  	  e2.printStackTrace();
			}
	    return bitmap;
	}

	/**
	 * Toggles the tapped row in the recipient picker; rows share indexes with dataList and
	 * renyuanList.
	 */
	@Override
	public void onItemClick(AdapterView<?> listView, View ggView, int position,
			long id) {
		switch (listView.getId()) {
			case R.id.fabunongshi_duoxuanlistView:
				if(clickLsit.get(position) == true){
					clickLsit.set(position, false);
				}else{
					clickLsit.set(position, true);
				}
				duoxuanAdapter.notifyDataSetChanged();
				break;
		}
	}
	
	/**
	 * 从服务器查询所有能被选择为接收人的数据
	 */
	private void httpPeopleListData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String urlPath = fuwuqi_url+"HzsXiTongSheZhi.do?method=user&m=all&u="+uid;
				String str1 = new HttpGetRequest(FaBuJiShiActivity.this).httpGetRequest(urlPath);
				MyLog.e("tag",  "结果:"+str1);
				if(str1!=null&&str1.length()!=0){
					try {
						JSONObject jo = new JSONObject(str1);
						String ztm = jo.getString("ztm");
						if(ztm.equals("0")){
							JSONArray jresultArray = jo.getJSONArray("data");
							// Builds into a local list and hands it over whole, so renyuanList is
							// only changed on the main thread.
							List<List<String>> loaded = new ArrayList<List<String>>();
							for (int i = 0; i < jresultArray.length(); i++) {
								JSONObject jsonObject = jresultArray.getJSONObject(i);
								List<String> entity = new ArrayList<String>();
								String yhmStr = jsonObject.getString("name");
								entity.add(yhmStr);
								// The numeric id is kept as a string so it can be joined directly
								// into jsridStr.
								String zw = 	jsonObject.getInt("id")+"";
								entity.add(zw);
								loaded.add(entity);
							}
							Message pmsg = new Message();
							pmsg.what = 6;
							pmsg.obj = loaded;
							handler_peoplesucc.sendMessage(pmsg);
						}else{
							Message msg = new Message();
							msg.obj = ztm;
							handler_ztmother.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	private Handler handler_peoplesucc = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Appends rather than replaces, so a repeated load would duplicate recipients.
			renyuanList.addAll((List<List<String>>) msg.obj);
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		}
	};
	/**
	 * Shows the server's non-zero ztm in a toast.
	 */
	private Handler handler_ztmother = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String ztm = (String) msg.obj;
			Toast.makeText(FaBuJiShiActivity.this, "请求人员失败,ztm为"+ztm, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Adapter callback when an attachment is tapped: photos open full screen in bigImageView, and
	 * anything else is played as audio from its stored path.
	 */
	@Override
	public void chakanphotoFun(int index) {
		String fjname = fjnameList.get(index);
		if(fjname.equals("照片")){
			bigImageView.setVisibility(View.VISIBLE);
			Bitmap mmap = fjbitList.get(index);
			bigImageView.setImageBitmap(mmap);
		}else{
			String path = fjimageList.get(index);
			playSound(path);
		}
	}
	
	/**
	 * True only when an active network exists and is both available and connected; a null context
	 * or no active network gives false.
	 */
	public boolean isNetConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable()&&mNetworkInfo.isConnected();
            }
        }
        return false;
    }
	
	/**
	 * Records AMR narrow-band audio from the default source into the given file, closing any
	 * earlier recorder first. A prepare or start IOException is only logged, leaving mr allocated
	 * but not recording.
	 */
	private void transcribeVideo(File file) {
		closeMr();
		mr = new MediaRecorder();
		mr.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
		mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mr.setOutputFile(file.getAbsolutePath());
		try {
			file.createNewFile();
			mr.prepare();
			mr.start();
		} catch (IOException e) {
			e.printStackTrace();
		}  
	}
	
	
	/**
	 * Releases any previous player before creating a new one, so only one sound plays at a time;
	 * each player also releases itself when playback completes.
	 */
	private void playSound(String path) {
		try{
			if(mp != null){
				mp.release();
			}
		}catch(IllegalStateException ie){
		}
		File f = new File(path);
		try {
			mp = new MediaPlayer();
			mp.setDataSource(f.getAbsolutePath());
			mp.prepare();
			mp.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mp.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
	}
	
	/**
	 * stop() can throw a RuntimeException, e.g. when nothing was captured; it is caught so release
	 * still runs and mr is cleared.
	 */
	private void closeMr(){
		if(mr!=null){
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
	 * Stops recording, cancels the tick timer and frees the player so none of them outlive the
	 * screen.
	 */
	@Override
	protected void onDestroy() {
		try{
			closeMr();
			if(voiceRecordTimer!=null){
				voiceRecordTimer.cancel();
				voiceRecordTimer = null;
			}
			if(mp != null){
				mp.release();
			}
		}catch(IllegalStateException ie){
		}
		super.onDestroy();
	}
}
