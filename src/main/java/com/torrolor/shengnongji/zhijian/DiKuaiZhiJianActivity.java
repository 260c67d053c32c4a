/*
 * Drives a plot quality-inspection form: it reads the server address, user, module and stage from
 * shared preferences and the plot data from the launching intent, lets the user fill in
 * measurements and take two photos, then uploads everything. The "biaozhi" extra picks the mode:
 * "renwu" fills in and locks platform area and depth, while "bulu" reuses those two fields for
 * phone number and work time and also requires length, width and real area. Each photo is stamped
 * with coordinates, taken from the intent or, if it has none, from GPS updates requested in
 * onCreate. Upload is a strict chain on worker threads: photo 1, then photo 5, then the form
 * fields, and each step is started from a main-thread Handler once the one before it succeeds. The
 * overlay and progress bar stay visible until a failure handler or the final result handler hides
 * them.
 */
package com.torrolor.shengnongji.zhijian;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.lvsezhongyang.BaseActivity;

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
 * Acts as the click listener for every tappable view on the screen, routing each click by view id
 * in onClick.
 */
public class DiKuaiZhiJianActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView blackImage; // 标题栏左侧返回图片
	private TextView biaotiText;//标题栏中间文本
	private TextView righText; // 标题栏右侧上传按钮
	private EditText edit_ptmushu; // 平台亩数 
	private EditText edit_ptshendu; // 平台深度
	private EditText edit_changdu; // 长度
	private EditText edit_kuandu; // 宽度
	private LinearLayout layout1, layout2;
	private TextView text_ptms, text_ptsd;
	private EditText edit_sjmushu; // 实际亩数
	private EditText edit_sjshendu; // 剖面坑深度
	private EditText edit_sjchanju; // 剖面坑长度
	private EditText edit_sjhangju; // 剖面坑行距
	private Button button; //  第1张拍照按钮
	private ImageView image_zhaopian; //  第1张照片
	private Button button5; //  第5张拍照按钮
	private ImageView image_zhaopian5; //  第5张照片
	/**
	 * Set just before the camera is launched. Both photos use request code 101, so
	 * onActivityResult relies on this value alone to decide which slot the result fills.
	 */
	private String bzPaiZhao; // 本次拍哪一张照片,1或5
	private ImageView bigImageview; // 照片放大
	private View blackView; // 透明黑布
	private ProgressBar proBar; // 进度条
	private String upxinxi_url = "DeepAreaCheck.do"; // 质检信息上传url后缀
	private RadioGroup radiogroup1, radiogroup2; // 耕作工具和评价的单选框
	private EditText edit_bcsm; // 补充说明
	/**
	 * chuan_lat also works as the flag for whether the intent carried coordinates: it is set only
	 * when "lat" is present, and chuan_lng is read only when chuan_lat is non-null. chuan_zjms and
	 * chuan_deep are filled only in "renwu" mode.
	 */
	private String chuan_deep, chuan_zjms, chuan_dkid, chuan_biaozhi, chuan_lat = null, chuan_lng = null; //上个界面传来的锄深,质检面积,地块编号,标志,坐标
	/**
	 * Shared between the click that launches the camera and onActivityResult, which rebuilds the
	 * file path from it; the stamped JPEG is written back under this same name.
	 */
	private String photo_name; //生成的照片名
	/**
	 * An empty string means the photo has not been taken. onClick refuses to upload until both
	 * paths are non-empty, and the enlarged view shows a default image instead.
	 */
	private String zhaopian_path  = ""; //第1张照片路径
	/**
	 * Filled from the second comma-separated part of the upload reply. It is sent as the "pic"
	 * parameter, joined to the other photo's path with "&".
	 */
	private String upimage_path = ""; // 第1张照片上传成功路径
	private String zhaopian_path5  = ""; //第5张照片路径
	private String upimage_path5 = ""; // 第5张照片上传成功路径
	private String fuwuqi_url;//服务器地址
	private String uStr;//用户id
	private String xZuoYeLeixing;//当前选中作业类型
	private String xZJF;//当前质检阶段
	/**
	 * Sent as "clsdff". The listener below only ever sets "1", so the default already matches it.
	 */
	private String clTool = "1"; // 选中的耕作工具
	/**
	 * Sent as "zjrpj": "0" for the pass button and "1" for fail, with pass as the default.
	 */
	private String pjHeGe = "0"; // 评价是否合格
	private LocationManager locManager; // gps定位管理器
	private LocationListener gpsListener; // gps监听器
	/**
	 * Stay null until the first GPS fix arrives. While they are null, photos get no coordinate
	 * stamp and the form passes null values for lng and lat.
	 */
	private String loc_gps_lat; // 纬度
	private String loc_gps_lng; // 经度
	/**
	 * Both photos and their stamped copies are written here. The directory is created on demand
	 * before each capture and again before saving.
	 */
	private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image"; // 照片存储路径
	/**
	 * Every Handler here is created on the main thread, so the upload threads post to them
	 * whenever they need to touch views. This one hides the overlay and progress bar. It is also
	 * used when the form reply is not valid JSON, so the user only sees a generic failure.
	 */
	private Handler handler_pfail = new Handler(){ // 单张照片上传失败,提示重新上传
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(DiKuaiZhiJianActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * Advances the upload chain. arg1 tells which photo finished: after photo 1 it starts
	 * uploading photo 5, and after photo 5 it posts the form. The overlay stays visible because
	 * the chain continues. The reply was already checked to split into exactly two parts, so
	 * str[1] exists.
	 */
	private Handler handler_psucc = new Handler(){ // 单张照片上传成功
		public void handleMessage(Message msg) {
			String rStr = (String) msg.obj; // 服务器端返回文件上传路径
			String[] str = rStr.split(",");
			int arg1 = msg.arg1; // 1为第1张照片,5为第5张照片
			if(arg1 == 1){
				upimage_path = str[1];
				uploadImage(zhaopian_path5);
			}else if(arg1 == 5){
				upimage_path5 = str[1];
				upJiBenXinXi();
			}
		};
	};
	private Handler handler_null = new Handler(){ // 基本信息上传无返回的响应handler
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(DiKuaiZhiJianActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	private Handler handler_ztm = new Handler(){ // 基本信息上传返回中无ztm的响应handler
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(DiKuaiZhiJianActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * Maps the server status code to a message. Only "0" counts as success and closes the screen;
	 * any other value is shown to the user and leaves the form filled in so it can be sent again.
	 */
	private Handler handler_data = new Handler(){ // 基本信息上传响应handler
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String ztm = (String) msg.obj;
			if(ztm.equals("099001")){
				Toast.makeText(DiKuaiZhiJianActivity.this, "地块不存在", Toast.LENGTH_SHORT).show();
			}else if(ztm.equals("001101")){
				Toast.makeText(DiKuaiZhiJianActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
			}else if(ztm.equals("000103")){
				Toast.makeText(DiKuaiZhiJianActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
			}else if(ztm.equals("000102")){
				Toast.makeText(DiKuaiZhiJianActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
			}else if(ztm.equals("0")){
				Toast.makeText(DiKuaiZhiJianActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(DiKuaiZhiJianActivity.this, "ztm为:"+ztm+",上传失败", Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏系统自带标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dikuaizhijian);
		
		// Empty defaults mean a missing preference yields upload URLs made of the suffix alone and
		// blank user, module and stage values, rather than a crash.
		fuwuqi_url = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE).getString("fuwuqi_url", "");
		uStr = getSharedPreferences("userid", Context.MODE_PRIVATE).getString("userid", "");
		xZuoYeLeixing = getSharedPreferences("mokuai", Context.MODE_PRIVATE).getString("mokuai", "");
		xZJF = getSharedPreferences("xuanZJF", Context.MODE_PRIVATE).getString("zjf", "");
		Intent intent = getIntent();
	
		//上个界面传来gps坐标
		if(intent.getStringExtra("lat")!= null){
			chuan_lat = intent.getStringExtra("lat"); // 纬度
			chuan_lng = intent.getStringExtra("lng"); // 经度
		}
		chuan_dkid = intent.getStringExtra("dkid");  // 地块编号
		chuan_biaozhi = intent.getStringExtra("biaozhi"); // 标志
		// The intent must carry "biaozhi": it is dereferenced here and again on submit and upload,
		// so a missing extra throws.
		if(chuan_biaozhi.equals("renwu")){ // 任务
			chuan_zjms = intent.getStringExtra("zjms"); // 质检面积
			chuan_deep = intent.getStringExtra("deep"); // 锄深
		}
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("地块质检");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		righText = (TextView) findViewById(R.id.biaoti_title_right);
		righText.setText("上传");
		righText.setOnClickListener(this);
		
		edit_ptmushu = (EditText) findViewById(R.id.dikuaizhijian_edit_ptmushu);
		edit_ptshendu = (EditText) findViewById(R.id.dikuaizhijian_edit_ptdeep);
		edit_changdu = (EditText) findViewById(R.id.dikuaizhijian_edit_changdu);
		edit_kuandu = (EditText) findViewById(R.id.dikuaizhijian_edit_kuandu);
		layout1 = (LinearLayout) findViewById(R.id.dikuaizhijian_layout_linear1);
		layout2 = (LinearLayout) findViewById(R.id.dikuaizhijian_layout_linear2);
		text_ptms = (TextView) findViewById(R.id.dikuaizhijian_text_ptms);
		text_ptsd = (TextView) findViewById(R.id.dikuaizhijian_text_ptsd);
		
		edit_sjmushu = (EditText) findViewById(R.id.dikuaizhijian_edit_sjmushu);
		edit_sjshendu = (EditText) findViewById(R.id.dikuaizhijian_edit_sjdeep);
		edit_sjchanju = (EditText) findViewById(R.id.dikuaizhijian_edit_sjchanju);
		edit_sjhangju = (EditText) findViewById(R.id.dikuaizhijian_edit_sjhangju);
		// In "renwu" mode, platform area and depth come from the task, are made non-editable with
		// TYPE_NULL, and the cursor moves to the end of the area text; real area becomes optional.
		// In the other mode the length and width rows are shown, and the two platform fields are
		// relabelled to hold phone number and work time.
		if(chuan_biaozhi.equals("renwu")){
			edit_ptmushu.setInputType(InputType.TYPE_NULL);
			edit_ptshendu.setInputType(InputType.TYPE_NULL);
			edit_ptshendu.setText(chuan_deep);
			edit_ptmushu.setText(chuan_zjms);
			edit_ptmushu.setSelection(edit_ptmushu.getText().length());
			edit_sjmushu.setHint("选填");
		}else{
			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.VISIBLE);
			text_ptms.setText("手机号:");
			text_ptsd.setText("作业时间:");
		}
		
		button = (Button) findViewById(R.id.dikuaizhijian_button);
		button.setOnClickListener(this);
		image_zhaopian = (ImageView) findViewById(R.id.dikuaizhijain_image);
		image_zhaopian.setOnClickListener(this);
		button5 = (Button) findViewById(R.id.dikuaizhijian_button5);
		button5.setOnClickListener(this);
		image_zhaopian5 = (ImageView) findViewById(R.id.dikuaizhijain_image5);
		image_zhaopian5.setOnClickListener(this);
		bigImageview = (ImageView) findViewById(R.id.dikuaizhijian_bigimage);
		bigImageview.setOnClickListener(this);
		blackView = findViewById(R.id.dikuaizhijian_blackview);
		proBar = (ProgressBar) findViewById(R.id.dikuaizhijian_probar);
		radiogroup1 = (RadioGroup) findViewById(R.id.dikuaizhijian_radiogroup1);
		radiogroup2 = (RadioGroup) findViewById(R.id.dikuaizhijian_radiogroup2);
		edit_bcsm = (EditText) findViewById(R.id.dikuaizhijian_edit_bcsm);
		radiogroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the pit option changes the tool, so any other choice leaves the previous
				// value.
				if(checkedId == R.id.dikuaizhijian_group1_keng){
					clTool = "1";
				}
			}
		});
		radiogroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.dikuaizhijian_group2_hege){
					pjHeGe = "0";
				}else if(checkedId == R.id.dikuaizhijian_group2_buhege){
					pjHeGe = "1";
				}
			}
		});
		
		// GPS is started only when the intent gave no coordinates. The toast is just a warning:
		// updates are still requested even if the provider is off.
		if(chuan_lat == null){ //没有传gps坐标,只能手动定位
			locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (!locManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			     Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();	
			}
			gpsListener = new LocationListener() {
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}
				@Override
				public void onProviderEnabled(String provider) {	
				}
				@Override
				public void onProviderDisabled(String provider) {
				}
				@Override
				public void onLocationChanged(Location location) {
					// Each fix overwrites the stored values as decimal strings, so the stamp and
					// the upload use the most recent fix.
					loc_gps_lat = location.getLatitude() + "";
					loc_gps_lng = location.getLongitude() + "";
				}
			};
			// Without either location permission the method returns here. Since this is the last
			// step, only the update request is skipped, and the GPS fields stay null.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			    return;
			}
			// Asks for a fix at most every 1000 ms, with no minimum distance. The listener is
			// removed in onDestroy.
			locManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 1000 , 0, gpsListener);
		}
	}
		
	// 点击监听
	public void onClick(View v){
		int id = v.getId();
		if(id == R.id.biaoti_titleblack_image){//返回
			finish();
		}else if(id == R.id.biaoti_title_right){//提交按钮
			// Validation runs in a fixed order and stops at the first bad field with a toast;
			// nothing is uploaded until every field check and the photo check pass. Most fields
			// reject empty text, spaces and newlines.
			if(!isNetConnected(DiKuaiZhiJianActivity.this)){ // 判断有无网络
				Toast.makeText(DiKuaiZhiJianActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
			}else{
				if(chuan_biaozhi.equals("bulu")){ // 补录时,判断长度和宽度
					if(edit_changdu.getText().toString().length() == 0 || edit_changdu.getText().toString().contains(" ") || edit_changdu.getText().toString().contains("\n")){
						Toast.makeText(DiKuaiZhiJianActivity.this, "长度不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
						return;
					}
					if(edit_kuandu.getText().toString().length() == 0 || edit_kuandu.getText().toString().contains(" ") || edit_kuandu.getText().toString().contains("\n")){
						Toast.makeText(DiKuaiZhiJianActivity.this, "宽度不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if(edit_ptmushu.getText().toString().length() == 0 || edit_ptmushu.getText().toString().contains(" ") || edit_ptmushu.getText().toString().contains("\n")){
					if(chuan_biaozhi.equals("renwu")){
						Toast.makeText(DiKuaiZhiJianActivity.this, "平台亩数不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(DiKuaiZhiJianActivity.this, "手机号不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
					}
					return;
				}
				if(chuan_biaozhi.equals("renwu")){
					if(edit_ptshendu.getText().toString().length() == 0 || edit_ptshendu.getText().toString().contains(" ") || edit_ptshendu.getText().toString().contains("\n")){
						Toast.makeText(DiKuaiZhiJianActivity.this, "平台深度不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
						return;
					}
				}else{
					// In back-fill mode this field holds the work time, so unlike the other fields
					// it may contain spaces.
					if(edit_ptshendu.getText().toString().length() == 0 || edit_ptshendu.getText().toString().contains("\n")){
						Toast.makeText(DiKuaiZhiJianActivity.this, "作业时间不能为空、有空行", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// Real area is required only when back-filling; in task mode its hint marks it as
				// optional.
				if(chuan_biaozhi.equals("bulu")){ // 补录时,判断实际亩数
					if(edit_sjmushu.getText().toString().length() == 0 || edit_sjmushu.getText().toString().contains(" ") || edit_sjmushu.getText().toString().contains("\n")){
						Toast.makeText(DiKuaiZhiJianActivity.this, "实际亩数不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if(edit_sjshendu.getText().toString().length() == 0 || edit_sjshendu.getText().toString().contains(" ") || edit_sjshendu.getText().toString().contains("\n")){
					Toast.makeText(DiKuaiZhiJianActivity.this, "剖面坑深度1不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
					return;
				}
				if(edit_sjhangju.getText().toString().length() == 0 || edit_sjhangju.getText().toString().contains(" ") || edit_sjhangju.getText().toString().contains("\n")){
					Toast.makeText(DiKuaiZhiJianActivity.this, "剖面坑深度2不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
					return;
				}
			
				// Both photos must exist before anything is sent. The overlay and progress bar
				// shown here are hidden only by a failure handler or the final result handler, and
				// photo 1 is always uploaded first.
				if(zhaopian_path.equals("") || zhaopian_path5.equals("")){
					Toast.makeText(DiKuaiZhiJianActivity.this, "两张照片必须全拍", Toast.LENGTH_SHORT).show();
				}else{
					blackView.setVisibility(View.VISIBLE);//显示遮罩和进度条
					proBar.setVisibility(View.VISIBLE);
					uploadImage(zhaopian_path);
				}
			}
			
		}else if(id == R.id.dikuaizhijian_button){//第1张拍照
			bzPaiZhao = "1";
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File direct = new File(camera_path);
			if(!direct.exists()){
				direct.mkdirs();
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			// The name has one-second resolution, so a capture at 09:05:07 gives a name ending in
			// "090507.jpg". Two captures within the same second get the same name, and the later
			// one overwrites the earlier file.
			photo_name = "MT" + format.format(new Date(System.currentTimeMillis()))+".jpg";
			File file = new File(direct, photo_name);
			openCameraIntent.putExtra("orientation", 0);
			// The camera app writes the full photo to this file URI instead of returning it in the
			// result intent, which is why onActivityResult reads it back from disk by name.
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			// Request code 101 is shared with photo 5; bzPaiZhao tells them apart.
			startActivityForResult(openCameraIntent, 101);
		}else if(id == R.id.dikuaizhijain_image){//第1张大图
			// Tapping a thumbnail shows the enlarged view, reusing the thumbnail's drawable rather
			// than decoding the file again. Tapping the enlarged view hides it.
			bigImageview.setVisibility(View.VISIBLE);
			if(zhaopian_path.equals("")){
				bigImageview.setBackgroundResource(R.drawable.moren);
			}else{
				bigImageview.setBackgroundDrawable(image_zhaopian.getDrawable());
			}
		}else if(id == R.id.dikuaizhijian_button5){//第5张拍照
			bzPaiZhao = "5";
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File direct = new File(camera_path);
			if(!direct.exists()){
				direct.mkdirs();
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			photo_name = "MT" + format.format(new Date(System.currentTimeMillis()))+".jpg";
			File file = new File(direct, photo_name);
			openCameraIntent.putExtra("orientation", 0);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(openCameraIntent, 101);
		}else if(id == R.id.dikuaizhijain_image5){//第5张大图
			bigImageview.setVisibility(View.VISIBLE);
			if(zhaopian_path5.equals("")){
				bigImageview.setBackgroundResource(R.drawable.moren);
			}else{
				bigImageview.setBackgroundDrawable(image_zhaopian5.getDrawable());
			}
		}else if(id == R.id.dikuaizhijian_bigimage){
			bigImageview.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture leaves the previous photo and path untouched, because nothing below
		// runs.
		if(resultCode == RESULT_OK){
			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				Toast.makeText(DiKuaiZhiJianActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Loads a downsampled copy, so the stamped file that replaces the camera original has
			// this reduced size rather than full resolution.
			Bitmap bitmap_tmp = compressImageFromFile(camera_path + "/" + photo_name);
			if(bitmap_tmp == null){ //页面重建后没有照片名，或照片读不出来
				return;
			}
			// The decoded bitmap is copied into a mutable RGB_565 bitmap because a Canvas can only
			// draw onto a mutable one. Drawing the original onto its own copy changes nothing
			// visible.
			Bitmap newbitmap = bitmap_tmp.copy(Bitmap.Config.RGB_565, true);
			Canvas canvas = new Canvas(newbitmap);
			canvas.drawBitmap(bitmap_tmp, 0, 0, null);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			paint.setColor(Color.RED);
			paint.setTextSize(26);
			paint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
			paint.setTextAlign(Paint.Align.LEFT);
			
			// 没有传入坐标时使用gps定位的坐标
			String lngStr = chuan_lat == null ? loc_gps_lng : chuan_lng;
			String latStr = chuan_lat == null ? loc_gps_lat : chuan_lat;
			// Coordinates are drawn in red at x 20, 30 px above the bottom edge, longitude first,
			// each with four decimals: for example "116.397128" becomes "116.3971". If neither
			// source has a value yet, the photo is saved without a stamp. A non-numeric string
			// from the intent throws in parseDouble.
			if(lngStr != null && latStr != null){
				double longitude = Double.parseDouble(lngStr);
				double latitude = Double.parseDouble(latStr);
				canvas.drawText("坐标: " + String.format("%.4f", longitude) + "," + String.format("%.4f", latitude), 20, bitmap_tmp.getHeight() - 30, paint);
			}
			canvas.save();
			canvas.restore();
			// The source bitmap is freed as soon as it has been drawn. The same check at the end
			// keeps it from being recycled twice.
			if(bitmap_tmp.isRecycled() == false){
				bitmap_tmp.recycle();
				System.gc();
			}
			
			File baseDir = new File(camera_path);
			if(!baseDir.exists()){
				baseDir.mkdir();
			}
			// Overwrites the camera's file with the stamped bitmap at JPEG quality 70. A write
			// failure is only logged, and the path is still recorded below.
			File filePath = new File(baseDir, photo_name);
			try {
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
				newbitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
				bos.flush();
				bos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}		
			
			// The path is recorded only after the file has been rewritten, and the thumbnail is
			// decoded again from that file, so it shows the stamp.
			if(bzPaiZhao.equals("1")){
				button.setText("重拍");
				button.setBackgroundResource(R.drawable.button_selector3);
				zhaopian_path = camera_path + "/" + photo_name;
				image_zhaopian.setImageBitmap(compressImageFromFile(zhaopian_path));
			}else if(bzPaiZhao.equals("5")){
				button5.setText("重拍");
				button5.setBackgroundResource(R.drawable.button_selector3);
				zhaopian_path5 = camera_path + "/" + photo_name;
				image_zhaopian5.setImageBitmap(compressImageFromFile(zhaopian_path5));
			}
			MyLog.e("tag", "照片的路径:" + filePath.getPath());
			
			if(newbitmap.isRecycled() == false){
				newbitmap.recycle();
				System.gc();
			}
			if(bitmap_tmp.isRecycled() == false){
				bitmap_tmp.recycle();
				System.gc();
			}
			
		}
	}
	
	//图片压缩
	private Bitmap compressImageFromFile(String imgPath){
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// The first pass reads only the dimensions into newOpts. decodeFile returns no bitmap in
		// this mode, and a missing file leaves both dimensions at 0.
		newOpts.inJustDecodeBounds = true;//只读边,不读内容
		Bitmap bitmap;
		try {
			BitmapFactory.decodeFile(imgPath, newOpts);
			
			// The sample factor is the smaller of the two side ratios against a 640x480 box,
			// turned to match the photo's orientation, using integer division before ceil. For
			// example, a 3000x4000 portrait gives 4000/640 = 6 and 3000/480 = 6, so be is 6. If
			// either side is below its box size, be is 0 and a factor of 3 is used instead.
			int be = 1;
			if(newOpts.outHeight > newOpts.outWidth){
				be = (int) Math.ceil(newOpts.outHeight / 640);
				int be2 = (int) Math.ceil(newOpts.outWidth / 480);
				if(be >= be2){
					be = be2;
				}
			}else{
				be = (int) Math.ceil(newOpts.outHeight / 480);
				int be2 = (int) Math.ceil(newOpts.outWidth / 640);
				if(be >= be2){
					be = be2;
				}
			}
			if(be > 0){
				newOpts.inSampleSize = be;
			}else{
				newOpts.inSampleSize = 3;
			}
			// RGB_565 stores 2 bytes per pixel instead of 4, since the photos need no alpha.
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			newOpts.inPurgeable = true;
			newOpts.inInputShareable = true;
			newOpts.inJustDecodeBounds = false;
			// The second pass decodes from a stream. A decode failure returns null, and a missing
			// file lands in the catch and also returns null, which onActivityResult treats as
			// nothing to do.
			FileInputStream fis = new FileInputStream(imgPath);
			bitmap = BitmapFactory.decodeStream(fis, null, newOpts);
			fis.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	// 上传照片到服务器
	private void uploadImage(final String upimagePath){
		// Runs the blocking upload off the main thread and reports only through Handlers. The
		// utility's "重新上传" reply means failure. Any other reply counts as success only if it has
		// exactly two comma-separated parts, and the second part is the stored path. The photo is
		// identified by comparing the given path with the two path fields, which sets arg1 to 1 or
		// 5.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String actionUrl = fuwuqi_url + "FileUploadServlet";
				File file = new File(upimagePath);
				String rStr = UploadImageUtil.uploadFile(file, actionUrl);
				MyLog.e("tag", "res:"+rStr);
				if(rStr.equals("重新上传")){
					handler_pfail.sendEmptyMessage(2);
				}else{
					String[] str = rStr.split(",");
					if(str.length == 2){//返回成功
						Message msg = new Message();
						msg.obj = rStr; // 服务器上传返回文件路径
						if(upimagePath.equals(zhaopian_path)){
							msg.arg1 = 1; //  第1张照片
						}else if(upimagePath.equals(zhaopian_path5)){
							msg.arg1 = 5;
						}
						handler_psucc.sendMessage(msg);
					}else{//返回失败
						handler_pfail.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}
	
	// 上传地块质检基本信息
	private void upJiBenXinXi(){
		// Called only after both photo uploads have succeeded, so both uploaded paths are set. The
		// two depth fields are sent together as "deep", joined by a comma (25 and 30 become
		// "25,30"), and the photos as "pic", joined by "&". "hangju" and "pic2" are always sent
		// empty.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String actionUrl = fuwuqi_url + upxinxi_url;

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("zuoye", xZuoYeLeixing));//作业类型
				params.add(new BasicNameValuePair("zjf", xZJF));//质检阶段
				params.add(new BasicNameValuePair("m", "check"));
				params.add(new BasicNameValuePair("alias", chuan_dkid));//地块编号
				params.add(new BasicNameValuePair("area", edit_sjmushu.getText().toString())); // 实际亩数
				// Intent coordinates take precedence; otherwise the GPS values are sent, even if
				// they are still null.
				if(chuan_lat == null){
					params.add(new BasicNameValuePair("lng", loc_gps_lng));//经度
					params.add(new BasicNameValuePair("lat", loc_gps_lat));//纬度
				}else{
					params.add(new BasicNameValuePair("lng", chuan_lng));//经度
					params.add(new BasicNameValuePair("lat", chuan_lat));//纬度
				}

				params.add(new BasicNameValuePair("deep", edit_sjshendu.getText().toString()+","+edit_sjhangju.getText().toString()));
				params.add(new BasicNameValuePair("pic", upimage_path+"&"+upimage_path5)); // 两张照片拼在一块
				
				params.add(new BasicNameValuePair("clsdff",clTool)); // 耕作工具
				params.add(new BasicNameValuePair("zjrpj",pjHeGe)); // 评价是否合格
				params.add(new BasicNameValuePair("bcsm",edit_bcsm.getText().toString())); // 补充说明
				params.add(new BasicNameValuePair("chanju",edit_sjchanju.getText().toString())); // 实际剖面坑长度
				params.add(new BasicNameValuePair("hangju","")); // hangju传空
				params.add(new BasicNameValuePair("pic2","")); // pic2传空
				// Back-fill sends biaozhi "1" plus the four extra fields, with the relabelled
				// platform fields sent as phone number and work time. Task mode sends only biaozhi
				// "0".
				if(chuan_biaozhi.equals("bulu")){
					params.add(new BasicNameValuePair("biaozhi","1")); // biaozhi = 1时表示补录
					//长度 宽度 手机号 作业时间
					params.add(new BasicNameValuePair("bululength",edit_changdu.getText().toString())); // 补录长度
					params.add(new BasicNameValuePair("buluwidth",edit_kuandu.getText().toString())); // 补录宽度
					params.add(new BasicNameValuePair("buluphone",edit_ptmushu.getText().toString())); // 补录手机号码
					params.add(new BasicNameValuePair("buludotime",edit_ptshendu.getText().toString())); // 补录作业时间
				}else{
					params.add(new BasicNameValuePair("biaozhi","0")); // biaozhi = 0时,表示不是补录
				}
				String res = new HttpPostRequest(DiKuaiZhiJianActivity.this).httpPostRequest(actionUrl, params);
				MyLog.e("tag", "结果:"+res);
				// Four outcomes are possible: no reply, JSON with ztm (passed to handler_data),
				// JSON without ztm, or unparsable text, which reuses the photo-failure message.
				if(res == null){
					handler_null.sendEmptyMessage(0);
				}else{
					try {
						JSONObject jsonobject = new JSONObject(res);
						if(jsonobject.has("ztm")){
							String ztm = jsonobject.getString("ztm");
							Message msg = new Message();
							msg.obj = ztm;
							handler_data.sendMessage(msg);
						}else{
							handler_ztm.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_pfail.sendEmptyMessage(2);
					}	
				}
			}
		}).start();
	}
	
	// 判断网络
	public boolean isNetConnected(Context context){ 
		// Returns true only when the context is non-null and its active network is both connected
		// and available. No network, or a null context, gives false.
		if (context != null) { 
			ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo info = connectivity.getActiveNetworkInfo(); 
			if (info != null && info.isConnected()) { 
				return info.isAvailable(); 
			} 
		} 
		return false; 
	} 
	
	protected void onDestroy() {
		// removeUpdates runs whenever a location manager was obtained, which happens only when the
		// intent carried no coordinates.
		if(locManager != null){
			locManager.removeUpdates(gpsListener);
			locManager = null;
		}
		if(gpsListener != null){
			gpsListener = null;
		}
		super.onDestroy();
	}
}
