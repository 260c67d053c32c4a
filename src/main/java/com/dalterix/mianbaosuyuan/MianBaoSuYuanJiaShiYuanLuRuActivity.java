/*
 * Collects one record on a form screen and sends it to a server in two steps: a photo upload, then
 * a form post carrying the photo URL that upload returned. onCreate fills two spinners from string
 * lists passed in the Intent, each led by a placeholder row, and restores a draft kept in
 * SharedPreferences per user id, which every spinner choice and every edit rewrites. The camera
 * writes to a file named in paizhaofun, and onActivityResult shrinks and rewrites that file before
 * it is previewed and recorded. Saving validates the form, then runs uploadImage and upJiBenXinXi
 * on background threads whose results come back through Handlers on the main thread, with upindex
 * remembering whether the photo already reached the server. GPS updates fill the latitude and
 * longitude that go out with the form.
 */
package com.dalterix.mianbaosuyuan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks for back, photo, photo delete and save; the lifecycle callbacks carry
 * photo_name across recreation and stop GPS updates when the screen is destroyed.
 */
public class MianBaoSuYuanJiaShiYuanLuRuActivity extends BaseActivity implements View.OnClickListener
{
	private String fuwuqi_url;//请求的服务器地址
	/**
	 * Appended to fuwuqi_url for the form post; the photo upload appends FileUploadServlet to the
	 * same base instead.
	 */
	private String bufen_url = "cMianapp.do";//请求的部分网址
	/**
	 * Read from the userid preferences and null when none is stored; it names the draft file and
	 * is sent as the u parameter.
	 */
	private String uid;//用户id

	/**
	 * Draft store whose keys che and dh hold spinner positions as text, while the others hold
	 * field text, pztime and the photo path.
	 */
	private SharedPreferences hcShare;
	private SharedPreferences.Editor hcEditor;
	/**
	 * Chosen when the camera is launched and used in onActivityResult to pick the imageArr slot
	 * and the preview; this screen only ever sets it to 0.
	 */
	private int index;//图片的位置
	
	/**
	 * cphmList, imeiList and vhcidList are read as parallel lists: the chosen plate index picks
	 * the matching imei and vhcid in upJiBenXinXi, so those two need at least as many entries as
	 * cphmList.
	 */
	private ArrayList<String> cphmList;//车牌号的list
	private ArrayList<String> imeiList;//设备号的list
	private ArrayList<String> vhcidList;//设备编号的list
	/**
	 * Indexed by the same position as pinzhongList, which fills the second spinner, so the two are
	 * read in step.
	 */
	private ArrayList<String> mhtypeList;//地号的编号list
	private ArrayList<String> pinzhongList;//地号的list

	private ImageView blackImage;//返回
	private ImageView imageV1;
	private ImageView imageS1;
	private Button bu_save;//保存

	private EditText edit_jlr;//记录人
	private EditText edit_ymmzj;//原棉模总计
	private EditText edit_ymmjsq;//原棉模计数器
	private EditText edit_rmsq;//rm湿气
	private EditText edit_rmzl;//rm重量
	private EditText edit_bz;//备注

	private View blackView;
	private ProgressBar proBar;

	private Spinner cheSpinner = null;
	private SimpleAdapter cheSpinnerAdapter = null;
	/**
	 * Row 0 is a placeholder, so spinner position p maps to list index p - 1.
	 */
	private List<Map<String, Object>> cheSpinnerList = new ArrayList<Map<String, Object>>();

	private Spinner dhSpinner = null;
	private SimpleAdapter dhSpinnerAdapter = null;
	private List<Map<String, Object>> dhSpinnerList = new ArrayList<Map<String, Object>>();

	private String loc_lat = "";//纬度
	private String loc_lng = "";//经度
	private LocationManager locManager;// 实例化一个定位对象
	private LocationListener gpsListener;// 定义一个监听器

	/**
	 * Set in paizhaofun before the camera starts and saved in onSaveInstanceState, so
	 * onActivityResult can still find the file if the Activity was recreated while the camera ran.
	 */
	private String photo_name;//照片路径名称
	/**
	 * Directory on external storage where every photo from this screen is written and later
	 * rewritten in smaller form.
	 */
	private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";//照片路径

	/**
	 * Empty means no plate is chosen, which blocks saving; it is set by the spinner listener or
	 * restored from the draft.
	 */
	private String cheStr = "";//选择的车牌号
	private String dhStr = "";//选择的地号
	/**
	 * Formatted when the photo button is tapped and kept in the draft; it stays null when neither
	 * a tap nor a draft value has supplied it.
	 */
	private String pztime;//拍照时间

	/**
	 * Holds the local file path of the single photo; an empty string means none, which save
	 * rejects.
	 */
	private String[] imageArr = { "" };//上传照片路径的数组
	/**
	 * Receives the second comma-separated part of the upload reply and is sent as the form's photo
	 * field.
	 */
	private String[] upImageArr = { "" };//上传道服务器照片url的数组
	/**
	 * Serves both as the index into imageArr and upImageArr and as a flag, deciding whether save
	 * uploads the photo first or goes straight to the form post.
	 */
	private int upindex = 0;//需要上传的图片数组的位置

	/**
	 * Order matters: the window feature is requested before super.onCreate and setContentView, the
	 * lists are read from the Intent before the spinners are filled, and the watchers are attached
	 * before the draft is restored, so restoring a field writes the same value back into the
	 * draft.
	 */
	protected void onCreate(Bundle saveInstanceState)
	{
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(saveInstanceState);
		setContentView(R.layout.mianbaosuyuanluxinxi);
		// Restores the camera file name when the system rebuilt this Activity, for example while
		// the camera app was in front.
		if(saveInstanceState != null)
		{
			photo_name = saveInstanceState.getString("photo_name");
		}

		PublicClass pubClass = new PublicClass();
		fuwuqi_url = pubClass.MBSYFUWUQI;//请求的服务器地址
		SharedPreferences shares = getSharedPreferences("userid", Context.MODE_PRIVATE);
		uid = shares.getString("userid", null);
		
		Intent intent = getIntent();
		cphmList = intent.getStringArrayListExtra("cphm");
		imeiList = intent.getStringArrayListExtra("imei");
		vhcidList = intent.getStringArrayListExtra("vhcid");
		mhtypeList = intent.getStringArrayListExtra("mhtype");
		pinzhongList = intent.getStringArrayListExtra("pinzhong");

		// The draft file name includes uid, so drafts from different users on one device stay
		// apart.
		hcShare = getSharedPreferences("mianbaosuyuantb" + uid, Context.MODE_PRIVATE);
		hcEditor = hcShare.edit();

		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Only warns; listening is still set up, and the coordinates stay empty until a fix
		// arrives.
		if(!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER))//判断GPS是否可用
		{
			Toast.makeText(MianBaoSuYuanJiaShiYuanLuRuActivity.this, "请打开GPS定位", Toast.LENGTH_LONG).show();
		}

		gpsListener = new LocationListener()// 创建位置监听器
		{
			public void onLocationChanged(Location location)
			{
				// Kept as text with six decimals and a decimal point whatever the phone's locale,
				// for example 34.123456. Until the first GPS fix both stay "", and that empty value
				// is what gets sent.
				loc_lat = String.format(Locale.US, "%.6f", location.getLatitude());
				loc_lng = String.format(Locale.US, "%.6f", location.getLongitude());
			}

			// 位置状态发生改变时触发
			public void onStatusChanged(String provider, int status, Bundle extras)
			{}

			// provider被enable时触发此函数，比如GPS被打开
			public void onProviderEnabled(String provider)
			{}

			// provider被disable时触发此函数，比如GPS被关闭
			public void onProviderDisabled(String provider)
			{}
		};
		// Without either location permission it is asked for, and GPS starts under 10087 once
		// granted; the views, listeners and draft below are set up either way.
		if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
		{
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10087);
		}else
		{
			// Updates at most every 1000 ms with no minimum distance; they are delivered on the
			// main thread's looper, so the listener's writes happen on the main thread.
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsListener);//监听gps数据，多久更新一次，距离多远更新一次，监听
		}

		blackImage = (ImageView) findViewById(R.id.tianbaoshuju_fanhui);
		blackImage.setOnClickListener(this);
		
		// blackView and proBar are shown together while a save is in flight and hidden again by
		// each Handler that ends a save attempt.
		blackView = (View) this.findViewById(R.id.blackview);
		proBar = (ProgressBar) this.findViewById(R.id.probar);//在屏幕的中间加一个等待提示

		cheSpinner = (Spinner) findViewById(R.id.tianbaoshuju_cphmspinner);
		// The placeholder row goes first, so every plate sits one position past its index in
		// cphmList.
		Map<String, Object> map_1 = new HashMap<String, Object>();
		map_1.put("title", "请选择");
		cheSpinnerList.add(map_1);
		for(int i = 0; i < cphmList.size(); i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", cphmList.get(i));
			cheSpinnerList.add(map);
		}
		cheSpinnerAdapter = new SimpleAdapter(this, cheSpinnerList, R.layout.item_spinner_new, new String[] { "title" }, new int[] { R.id.spinner_item });
		cheSpinner.setAdapter(cheSpinnerAdapter);
		cheSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()//车牌点击选择时
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Choosing the placeholder clears cheStr but leaves the stored position, so the
				// next opening restores the last real choice.
				if(position == 0)
				{
					cheStr = "";
				}else
				{
					Spinner spinner01 = (Spinner) parent;
					cheStr = cphmList.get(position - 1);
					// Stores the spinner position, not the list index: choosing the third plate
					// stores "3", which upJiBenXinXi later reads back as list index 2.
					hcEditor.putString("che", position + "");//把选择的车牌位置保存下来
					hcEditor.commit();
				}
			}

			public void onNothingSelected(AdapterView<?> parent)
			{}
		});

		dhSpinner = (Spinner) findViewById(R.id.tianbaoshuju_dhspinner);
		Map<String, Object> map_2 = new HashMap<String, Object>();
		map_2.put("title", "请选择");
		dhSpinnerList.add(map_2);
		for(int i = 0; i < pinzhongList.size(); i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", pinzhongList.get(i));
			dhSpinnerList.add(map);
		}
		dhSpinnerAdapter = new SimpleAdapter(this, dhSpinnerList, R.layout.item_spinner_new, new String[] { "title" }, new int[] { R.id.spinner_item });
		dhSpinner.setAdapter(dhSpinnerAdapter);
		dhSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()//地号点击选择时
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				if(position == 0)
				{
					dhStr = "";
				}else
				{
					Spinner spinner01 = (Spinner) parent;
					dhStr = pinzhongList.get(position - 1);
					// Same rule as the plate spinner: the stored value is one past the index in
					// pinzhongList and mhtypeList.
					hcEditor.putString("dh", position + "");//把选择的地号位置保存下来
					hcEditor.commit();
				}
			}

			public void onNothingSelected(AdapterView<?> parent)
			{}
		});

		edit_jlr = (EditText)this.findViewById(R.id.tianbaoshuju_jiluren);
		edit_ymmzj = (EditText)this.findViewById(R.id.tianbaoshuju_yuanmianmozongji);
		edit_ymmjsq = (EditText)this.findViewById(R.id.tianbaoshuju_yuanmianmojishuqi);
		edit_rmsq = (EditText)this.findViewById(R.id.tianbaoshuju_rmshiqi);
		edit_rmzl = (EditText)this.findViewById(R.id.tianbaoshuju_rmzhongliang);
		imageV1 = (ImageView) this.findViewById(R.id.tianbaoshuju_image1);
		imageS1 = (ImageView) this.findViewById(R.id.tianbaoshuju_image1_shan);
		edit_bz = (EditText)this.findViewById(R.id.tianbaoshuju_beizhuedit);
		bu_save = (Button) this.findViewById(R.id.tianbaoshuju_savebutton);
		
		imageV1.setOnClickListener(this);
		imageS1.setOnClickListener(this);
		bu_save.setOnClickListener(this);

		// Each of the six watchers commits its field to the draft after every edit, so the text
		// survives the screen closing without a save.
		edit_jlr.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable edit){//输入后
				hcEditor.putString("jlr", edit_jlr.getText().toString());
				hcEditor.commit();
			};
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}//输入前
			public void onTextChanged(CharSequence s, int start, int before, int count){} 
		});
		edit_ymmzj.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable edit){//输入后
				hcEditor.putString("ymmzj", edit_ymmzj.getText().toString());
				hcEditor.commit();
			};
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}//输入前
			public void onTextChanged(CharSequence s, int start, int before, int count){} 
		});
		edit_ymmjsq.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable edit){//输入后
				hcEditor.putString("ymmjsq", edit_ymmjsq.getText().toString());
				hcEditor.commit();
			};
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}//输入前
			public void onTextChanged(CharSequence s, int start, int before, int count){} 
		});
		edit_rmsq.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable edit){//输入后
				hcEditor.putString("rmsq", edit_rmsq.getText().toString());
				hcEditor.commit();
			};
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}//输入前
			public void onTextChanged(CharSequence s, int start, int before, int count){} 
		});
		edit_rmzl.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable edit){//输入后
				hcEditor.putString("rmzl", edit_rmzl.getText().toString());
				hcEditor.commit();
			};
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}//输入前
			public void onTextChanged(CharSequence s, int start, int before, int count){} 
		});
		edit_bz.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable edit){//输入后
				hcEditor.putString("bz", edit_bz.getText().toString());
				hcEditor.commit();
			};
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}//输入前
			public void onTextChanged(CharSequence s, int start, int before, int count){} 
		});
		
		// Restores the plate only when the stored position still fits in cphmList; a stored "4"
		// with three plates leaves the placeholder shown and cheStr empty.
		if(!hcShare.getString("che", "").equals(""))
		{//保存过车牌号
			Integer pos = Integer.parseInt(hcShare.getString("che", ""));//得到车牌号的位置
			if(pos <= cphmList.size() && cphmList.contains(cphmList.get(pos - 1)))
			{//用保存的index在车牌列表中找，如果存在，就把对应的位置显示出来
				// Passing false turns off the animation; the selection listener may still run and
				// store the same position again.
				cheSpinner.setSelection(pos, false);
				cheStr = cphmList.get(pos - 1);
			}
		}
		if(!hcShare.getString("dh", "").equals(""))
		{//保存过地号
			Integer pos = Integer.parseInt(hcShare.getString("dh", ""));//得到地号的位置
			// Same bounds rule as the plate restore, checked against pinzhongList.
			if(pos <= pinzhongList.size() && pinzhongList.contains(pinzhongList.get(pos - 1)))
			{//用保存的index在地号列表中找，如果存在，就把对应的位置显示出来
				dhSpinner.setSelection(pos, false);
				dhStr = pinzhongList.get(pos - 1);
			}
		}

		// Empty draft values are skipped, so those fields keep the layout's own text.
		if(!hcShare.getString("jlr", "").equals(""))
		{//保存过记录人
			edit_jlr.setText(hcShare.getString("jlr", ""));
		}
		
		if(!hcShare.getString("ymmzj", "").equals(""))
		{//保存过圆棉模总计
			edit_ymmzj.setText(hcShare.getString("ymmzj", ""));
		}

		if(!hcShare.getString("ymmjsq", "").equals(""))
		{//保存过圆棉模计数器
			edit_ymmjsq.setText(hcShare.getString("ymmjsq", ""));
		}
		
		if(!hcShare.getString("rmsq", "").equals(""))
		{//保存过rm湿气
			edit_rmsq.setText(hcShare.getString("rmsq", ""));
		}
		
		if(!hcShare.getString("rmzl", "").equals(""))
		{//保存过rm重量
			edit_rmzl.setText(hcShare.getString("rmzl", ""));
		}
		
		if(!hcShare.getString("bz", "").equals(""))
		{//保存过备注
			edit_bz.setText(hcShare.getString("bz", ""));
		}
		
		if(!hcShare.getString("pztime", "").equals(""))
		{//保存过时间
			pztime = hcShare.getString("pztime", "");
		}

		// Only the path is restored and upindex stays 0, so the first save after reopening uploads
		// the photo again; the preview is decoded at a fixed half size.
		if(!hcShare.getString("photos", "").equals(""))
		{//有缓存照片
			String imageStr = hcShare.getString("photos", "");
			if(!imageStr.equals(""))
			{
				imageArr[0] = imageStr;
				Bitmap bit = compressImageFromFile2(imageStr);
				imageV1.setImageBitmap(bit);
				imageS1.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Only photo_name is saved here; every other value comes back from the draft in onCreate.
	 */
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("photo_name", photo_name);
	}

	/**
	 * Starts GPS only for request 10087 and checks only the fine location permission before doing
	 * so.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode == 10087 && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
		{
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsListener);
		}
	}

	/**
	 * Stops location updates so the listener no longer receives fixes once the screen is gone.
	 */
	protected void onDestroy()
	{
		super.onDestroy();
		if(locManager != null && gpsListener != null)
		{
			locManager.removeUpdates(gpsListener);
		}
	}

	public void onClick(View view)
	{
		switch(view.getId())
		{
		case R.id.tianbaoshuju_fanhui://返回
			finish();
			break;
			
		case R.id.tianbaoshuju_image1:{//照片1
			// Recorded at the tap, before the camera opens, in the device's default time zone, so
			// a cancelled capture still replaces the stored time.
			pztime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
			hcEditor.putString("pztime", pztime);
			hcEditor.commit();
			index = 0;
			paizhaofun();
			break;}
			
		case R.id.tianbaoshuju_image1_shan:{//删除照片1
			// Clears the path and the draft entry, and the preview falls back to the placeholder
			// drawable.
			imageArr[0] = "";
			imageV1.setImageBitmap(null);
			System.gc();
			imageV1.setImageResource(R.drawable.tupianjia3);
			imageS1.setVisibility(View.GONE);
			hcEditor.putString("photos", "");
			hcEditor.commit();
			break;}
			
		// Checks run in a fixed order and stop at the first failure with a single toast: network,
		// plate, the second spinner, recorder, photo, then the four remaining text fields.
		case R.id.tianbaoshuju_savebutton://保存
			if(!isNetConnected(this))
			{
				Toast.makeText(MianBaoSuYuanJiaShiYuanLuRuActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			if(cheStr.equals(""))
			{//车辆没选择
				Toast.makeText(MianBaoSuYuanJiaShiYuanLuRuActivity.this, "请选择车辆", Toast.LENGTH_SHORT).show();
				return;
			}
			if(dhStr.equals(""))
			{//地号没选择
				Toast.makeText(MianBaoSuYuanJiaShiYuanLuRuActivity.this, "请选择地号", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_jlr.getText().toString().length() == 0)
			{
				Toast.makeText(MianBaoSuYuanJiaShiYuanLuRuActivity.this, "请填写记录人", Toast.LENGTH_SHORT).show();
				return;
			}
			if(imageArr[0].equals(""))
			{//照片1
				Toast.makeText(MianBaoSuYuanJiaShiYuanLuRuActivity.this, "请拍摄照片", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_ymmzj.getText().toString().length() == 0)
			{
				Toast.makeText(MianBaoSuYuanJiaShiYuanLuRuActivity.this, "请填写圆棉模总计", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_ymmjsq.getText().toString().length() == 0)
			{
				Toast.makeText(MianBaoSuYuanJiaShiYuanLuRuActivity.this, "请填写圆棉模计数器", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_rmsq.getText().toString().length() == 0)
			{
				Toast.makeText(MianBaoSuYuanJiaShiYuanLuRuActivity.this, "请填写RM湿气", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_rmzl.getText().toString().length() == 0)
			{
				Toast.makeText(MianBaoSuYuanJiaShiYuanLuRuActivity.this, "请填写RM重量", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Shown before any background work starts and left visible across both steps when the
			// upload succeeds.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			// upindex 0 means the photo has not reached the server yet. Once an upload succeeds it
			// becomes 1, and later saves only resend the fields with the stored upImageArr[0].
			// Taking a new photo sets it back to 0.
			if(upindex == 0)
			{
				uploadImage();//上传图片
			}else
			{
				upJiBenXinXi();//上传信息
			}
			break;
		}
	}

	//调用手机摄像头
	private void paizhaofun()
	{
		// Asks a camera app to write the full picture to a file in camera_path; the outcome
		// arrives in onActivityResult, which does not look at the 102 request code.
		Intent intent01 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 创建保存图片的目录
		File outImage = new File(camera_path);
		// 保存文件的目录是否存在
		if(!outImage.exists())
		{
			outImage.mkdirs();// 不存在的话创建这个目录
		}
		// The name has one-second resolution, so two captures within the same second would share
		// one file.
		photo_name = "MT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()))+ ".jpg";
		File fileName = new File(outImage, photo_name);// 给上面的目录定义个文件用来保存拍摄好的照片
		intent01.putExtra("orientation", 0);
		// With an output URI the picture is written to that file rather than returned in the
		// result Intent, which is why onActivityResult reads the file by name.
		intent01.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileName));// 指定保存的文件位置
		startActivityForResult(intent01, 102);
	}
	
	//点击提交时，先上传图片
	private void uploadImage()
	{
		// Uploads imageArr[upindex] to FileUploadServlet away from the main thread and reports
		// only through handler_psucc or handler_pfail.
		new Thread(new Runnable()
		{
			public void run()
			{
				String url = fuwuqi_url + "FileUploadServlet";
				File file = new File(imageArr[upindex]);//根据保存的路径得到要上传照片的file
				String res = UploadImageUtil.uploadFile(file, url);
				MyLog.e("tag", "res:" + res);
				// The literal checked here, or any reply that does not split into exactly two
				// comma-separated parts, counts as failure; "x,y" succeeds and y becomes the photo
				// URL, while "x,y,z" fails.
				if(res.equals("重新上传"))
				{
					handler_pfail.sendEmptyMessage(2);
				}else
				{
					String[] resSplit = res.split(",");
					if(resSplit.length == 2)
					{
						Message msg = new Message();
						msg.obj = res;
						handler_psucc.sendMessage(msg);
					}else
					{//返回问题,上传失败
						handler_pfail.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}
	/**
	 * Created on the main thread, so it runs there; upindex stays 0, so the next save uploads the
	 * photo again.
	 */
	private Handler handler_pfail = new Handler()
	{
		public void handleMessage(Message msg)
		{
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(MianBaoSuYuanJiaShiYuanLuRuActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Stores the URL part, marks the photo as uploaded and starts the form post; the overlay stays
	 * up until that post's Handler hides it.
	 */
	private Handler handler_psucc = new Handler()
	{
		public void handleMessage(Message msg)
		{
			String msgStr = (String) msg.obj;
			String[] parts = msgStr.split(",");
			upImageArr[upindex] = parts[1];
			upindex = 1;//改为需要提交数据
			upJiBenXinXi();//上传信息
		}
	};
	
	//上传基本信息
	private void upJiBenXinXi()
	{
		// Builds the form from current field text, the stored spinner positions and upImageArr[0],
		// posts it on a new thread, and reports through handler_data, handler_null or handler_ztm.
		new Thread(new Runnable()
		{
			public void run()
			{
				String url = fuwuqi_url + bufen_url;//服务器地址
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "save"));//添加保存请求
				params.add(new BasicNameValuePair("id","0"));
				
				// Uses the position stored in the draft, not cheStr, to pick imei and vhcid; a
				// stored "2" selects index 1. Save only gets here with cheStr set, and both ways
				// of setting it go with a stored position.
				Integer pos1 = Integer.parseInt(hcShare.getString("che", ""));//车牌号的位置
				params.add(new BasicNameValuePair("cphm", cheStr));
				String imei = imeiList.get(pos1 - 1);
				params.add(new BasicNameValuePair("imei", imei));
				String vhcid = vhcidList.get(pos1 - 1);
				params.add(new BasicNameValuePair("vhcid", vhcid));
				
				// The stored position of the second spinner selects mhtype the same way, one less
				// than the stored number.
				Integer pos2 = Integer.parseInt(hcShare.getString("dh", ""));//地号的位置
				String mhType = mhtypeList.get(pos2 - 1);
				params.add(new BasicNameValuePair("mhtype", mhType));
				
				params.add(new BasicNameValuePair("jlr", edit_jlr.getText().toString()));//记录人
				params.add(new BasicNameValuePair("photo", upImageArr[0]));//上传之前成功返回的照片路径
				params.add(new BasicNameValuePair("phototime", pztime));//拍摄时间
				// Both coordinates are sent as empty strings when no GPS fix has come in yet.
				params.add(new BasicNameValuePair("lng", loc_lng));//经度
				params.add(new BasicNameValuePair("lat", loc_lat));//纬度
				params.add(new BasicNameValuePair("ymmzj", edit_ymmzj.getText().toString()));//圆棉模总计
				params.add(new BasicNameValuePair("ymmjsq", edit_ymmjsq.getText().toString()));//圆棉模计数器
				params.add(new BasicNameValuePair("rmsq", edit_rmsq.getText().toString()));//RM湿气
				params.add(new BasicNameValuePair("rmzl", edit_rmzl.getText().toString()));//RM重量
				params.add(new BasicNameValuePair("remark", edit_bz.getText().toString()));//备注
				params.add(new BasicNameValuePair("u", uid));//用户id

				HttpPostRequest h = new HttpPostRequest(MianBaoSuYuanJiaShiYuanLuRuActivity.this);
				String result = h.httpPostRequest(url, params);
				MyLog.e("tag", "结果:" + result);
				// An empty or null reply and a reply that is not valid JSON both go to
				// handler_null, while valid JSON without ztm goes to handler_ztm.
				if(result == null || result.length() == 0)
				{//返回数据不正确
					handler_null.sendEmptyMessage(0);
				}else
				{
					JSONObject object01 = null;
					try
					{
						object01 = new JSONObject(result);
						if(object01.has("ztm"))
						{
							String ztm = object01.getString("ztm");//保存上传的结果
							Message msg = new Message();
							msg.obj = ztm;
							handler_data.sendMessage(msg);
						}else
						{
							handler_ztm.sendEmptyMessage(1);
						}

					} catch(JSONException e)
					{
						e.printStackTrace();
						handler_null.sendEmptyMessage(0);
					}
				}
			}
		}).start();
	}
	
	/**
	 * Only reached after the photo is on the server, so upindex stays 1 and a retry resends just
	 * the form with the same photo URL.
	 */
	private Handler handler_null = new Handler()
	{
		public void handleMessage(Message msg)
		{
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 1;
			Toast.makeText(MianBaoSuYuanJiaShiYuanLuRuActivity.this, "服务器异常,请稍后重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Same handling as handler_null, with a toast saying the reply lacked ztm.
	 */
	private Handler handler_ztm = new Handler()
	{
		public void handleMessage(Message msg)
		{
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 1;
			Toast.makeText(MianBaoSuYuanJiaShiYuanLuRuActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	
	//根据服务器返回的ztm提示结果
	private Handler handler_data = new Handler()
	{
		// Every reply hides the overlay; only "0" counts as saved, four other codes each map to
		// their own toast, and any other value is echoed in a long toast.
		public void handleMessage(Message msg)
		{
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 1;
			String datastr = (String) msg.obj;
			if(datastr.equals("001101"))
			{
				Toast.makeText(MianBaoSuYuanJiaShiYuanLuRuActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
			}else 
			if(datastr.equals("000103"))
			{
				Toast.makeText(MianBaoSuYuanJiaShiYuanLuRuActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
			}else 
			if(datastr.equals("000102"))
			{
				Toast.makeText(MianBaoSuYuanJiaShiYuanLuRuActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
			}else 
			if(datastr.equals("000002"))
			{
				Toast.makeText(MianBaoSuYuanJiaShiYuanLuRuActivity.this, "服务器异常,请稍后重新上传", Toast.LENGTH_SHORT).show();
			}else
			if(datastr.equals("0"))
			{//保存成功
				// Clears the record-specific draft entries but keeps che, dh and jlr, so the next
				// record starts with the same plate, second choice and recorder.
				hcEditor.putString("ymmzj", "");
				hcEditor.putString("ymmjsq", "");
				hcEditor.putString("rmsq", "");
				hcEditor.putString("rmzl", "");
				hcEditor.putString("bz", "");
				hcEditor.putString("pztime", "");
				hcEditor.putString("photos", "");
				hcEditor.commit();
				Toast.makeText(MianBaoSuYuanJiaShiYuanLuRuActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				// Result code 6 tells the screen that started this one that a record was saved.
				setResult(6, intent);
				finish();
			}else
			{//返回数据不正确
				Toast.makeText(MianBaoSuYuanJiaShiYuanLuRuActivity.this, "ztm为:" + datastr + ",上传失败", Toast.LENGTH_LONG).show();
			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent intent02)
	{
		super.onActivityResult(requestCode, resultCode, intent02);
		// Only RESULT_OK is handled, so a cancelled capture leaves the previous photo and path in
		// place.
		if(resultCode == RESULT_OK)
		{
			String SDState = Environment.getExternalStorageState();
			if(!SDState.equals(Environment.MEDIA_MOUNTED))
			{// 检测sd是否可用
				Toast.makeText(MianBaoSuYuanJiaShiYuanLuRuActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
				return;
			}

			// Reads the file the camera wrote, downsampled toward 640 by 480, so the preview and
			// upload stay small.
			Bitmap photo = compressImageFromFile(camera_path + "/" + photo_name);//压缩图片
			if(photo == null)
			{
				Toast.makeText(MianBaoSuYuanJiaShiYuanLuRuActivity.this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			// A mutable RGB_565 copy is made so the decoded original can be recycled while the
			// copy is shown and saved.
			Bitmap bitmap = photo.copy(Bitmap.Config.RGB_565, true);
			if(!photo.isRecycled()) // 如果没有回收，则回收
			{
				photo.recycle(); // 回收图片所占的内存
				System.gc(); // 提醒系统及时回收
			}
			
			File path = new File(camera_path);// 创建一个路径
			if(!path.exists())
				path.mkdir();
			File file = new File(path, photo_name);// 创建一个文件
			BufferedOutputStream bos = null;
			try
			{
				bos = new BufferedOutputStream(new FileOutputStream(file));// 输出流
				// Overwrites the camera's file with this smaller JPEG at quality 70, so the path
				// recorded below points at the shrunk image.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
				// close() flushes first and closes the file even when that flush fails.
				bos.close(); // 关闭流
			} catch(FileNotFoundException e)
			{
				e.printStackTrace();
			} catch(IOException e)
			{
				e.printStackTrace();
			}

			// Recording the path and resetting upindex makes the next save upload this new photo
			// instead of reusing the earlier URL.
			imageArr[index] = camera_path + "/" + photo_name;
			upindex = 0;
			if(index == 0)
			{
				imageV1.setImageBitmap(null);
				imageV1.setImageBitmap(bitmap);
				imageS1.setVisibility(View.VISIBLE);
			}
			System.gc();
			MyLog.e("tag", "照片的路径:" + imageArr[index]);
			// Only slot 0 is kept in the draft, which is what onCreate restores.
			hcEditor.putString("photos", imageArr[0]);
			hcEditor.commit();
			if(!photo.isRecycled()) // 如果没有回收，则回收
			{
				photo.recycle(); // 回收图片所占的内存
				System.gc(); // 提醒系统及时回收
			}
		}
	}

	/**
	 * A first pass reads only the dimensions and a second pass decodes with the chosen sample
	 * size; it returns null when the file is missing or reading fails.
	 */
	private Bitmap compressImageFromFile(String path)
	{
		FileInputStream fs;
		try
		{
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = true;//只读边,不读内容
			BitmapFactory.decodeFile(path, newOpts);

			int be = 0;
			// Portrait images are measured against 640 tall by 480 wide and landscape ones against
			// 480 tall by 640 wide, and the smaller ratio wins. The divisions are integer, so ceil
			// gets a whole number: a 3000 wide, 4000 tall photo gives 4000/640 = 6 and 3000/480 =
			// 6, so be is 6.
			if(newOpts.outHeight > newOpts.outWidth)
			{
				be = (int) Math.ceil(newOpts.outHeight / 640);
				int a = (int) Math.ceil(newOpts.outWidth / 480);
				if(be >= a)
					be = a;
			} else
			{
				be = (int) Math.ceil(newOpts.outHeight / 480);
				int a = (int) Math.ceil(newOpts.outWidth / 640);
				if(be >= a)
					be = a;
			}
			MyLog.e("tag", "压缩比率:" + be);
			// be is 0 when either side is below its target, for example a 600-wide image. In that
			// case the picture is decoded at full size.
			if(be > 0)
			{
				newOpts.inSampleSize = be;
			}else
			{
				newOpts.inSampleSize = 1;
			}

			// RGB_565 uses two bytes per pixel and has no alpha, half of ARGB_8888.
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			newOpts.inPurgeable = true;
			newOpts.inInputShareable = true;
			newOpts.inJustDecodeBounds = false;

			fs = new FileInputStream(path);
			Bitmap btp = BitmapFactory.decodeStream(fs, null, newOpts);

			fs.close();

			return btp;
		} catch(FileNotFoundException e)
		{
			e.printStackTrace();
		} catch(IOException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Decodes at a fixed half size with no bounds pass, used only for the draft preview; returns
	 * null when the file cannot be opened.
	 */
	private Bitmap compressImageFromFile2(String path)
	{
		FileInputStream fs;
		try
		{
			fs = new FileInputStream(path);
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inSampleSize = 2;
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			newOpts.inPurgeable = true;
			newOpts.inInputShareable = true;
			Bitmap btp = BitmapFactory.decodeStream(fs, null, newOpts);
			fs.close();

			return btp;
		} catch(FileNotFoundException e)
		{
			e.printStackTrace();
		} catch(IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * True only with a non-null context and an active network that is both connected and
	 * available; it checks the link, not whether the server answers.
	 */
	public boolean isNetConnected(Context context)
	{
		if(context != null)
		{
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if(info != null && info.isConnected())
			{
				return info.isAvailable();
			} else
			{
				return false;
			}
		} else
		{
			return false;
		}
	}
}
