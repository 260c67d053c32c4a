/*
 * Runs an inspection screen for one machine: it prefills owner fields from the server, tracks a
 * GPS fix, lets the user take one photo per slot of imageArr's sixteen with the coordinates
 * stamped on it, and uploads everything. Adapter rows call back into paizhaoclickFun and
 * imageclickFun, and the camera result reaches onActivityResult, which rewrites the stamped JPEG
 * and records its path. The upload button validates input, then uploads photos one at a time on
 * background threads. Each reply goes to a Handler built on the main thread, which starts the next
 * photo or calls upJiBenXinXi to post the text fields and photo names joined with '$'. dataArr,
 * imageArr, upImageArr and upindex are the state shared by these steps.
 */
package com.torrolor.shengnongji.nongji;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.adapter.NongJiZhaoPianBaseAdapter;
import com.torrolor.adapter.NongJiZhaoPianBaseAdapter.MyNongJiZhaoPianListener;
import com.torrolor.other.HttpGetRequest;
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
 * onClick serves the header buttons and the full-size image overlay. The MyNongJiZhaoPianListener
 * methods are called by the list adapter's rows to take or enlarge a photo.
 */
public class NongJiCheZhaoPianActivity extends BaseActivity implements OnClickListener,MyNongJiZhaoPianListener {

	private TextView biaotiText;
	private ImageView blackImage;
	private TextView rightText1;
	private TextView rightText2;
	private TextView text_weizhi;
	private EditText edit_xiangmuqu,edit_hezuoshe,edit_name,edit_dianhua,edit_beizhu;
	private ListView mListView;
	private NongJiZhaoPianBaseAdapter mAdapter;
	private View blackView;
	private ProgressBar proBar;
	private ImageView bigImage;
	
	/**
	 * Every request URL is this value with a relative path appended directly, so an empty
	 * preference gives bare relative URLs.
	 */
	private String fuwuqi_url;//农机服务器地址
	private String huoqu_url="NNongjiCheck.do?m=getOne&vhcid=";
	private String upload_url="NNongjiCheck.do";//上传
	
	/**
	 * zjf, vhcid and sbcs come from the launching intent unchanged and are passed on to the upload
	 * request and to the next activity.
	 */
	private String zjf;
	private String vhcid;//车ID
	private String sbcs;//设备厂商
	
	private LocationManager locManager ;
	private LocationListener gpsListener;
	/**
	 * These stay empty until the first GPS fix, and several actions check loc_lat for emptiness as
	 * the "located yet" test.
	 */
	private String loc_lat="",loc_lng="";//定位经纬度
	/**
	 * 23 slots: 0-4 text, 5-20 one per photo slot (photo i uses dataArr[i+5]), 21 latitude, 22
	 * longitude. A non-empty photo slot counts as an existing photo and is sent instead of a new
	 * upload.
	 */
	private String[] dataArr=new String[]{"","","","","","","","","","","","","","","","","","","","","","",""};//0项目区,1合作社,2姓名,3电话,4备注,倒数第二位纬度,最后一位经度
	/**
	 * Local file path of the stamped photo for each of the 16 slots, or "" if none has been taken
	 * since the screen opened.
	 */
	private String[] imageArr=new String[]{"","","","","","","","","","","","","","","","",};
	/**
	 * Name returned by the upload servlet for each slot, taken from the second comma part of its
	 * reply and cleared when that slot is retaken.
	 */
	private String[] upImageArr=new String[]{"","","","","","","","","","","","","","","","",};
	
	private int index;//当前拍照的位置
	/**
	 * Runs from 0 to 16, where 16 means no photo is waiting to be uploaded.
	 */
	private int upindex=0;//上传到第几个照片
	/**
	 * Set in onDestroy so that upJiBenXinXi and httpCheData start no new request thread
	 * afterwards.
	 */
	private Boolean isStop=false;
	
	/**
	 * All captures are written here and then overwritten in place by the stamped copy.
	 */
	private String camera_path =Environment.getExternalStorageDirectory()+"/zj_image";
	/**
	 * Set just before the camera starts and read when its result returns, so it is kept across
	 * recreation by onSaveInstanceState.
	 */
	private String photo_name ;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
		super.onCreate(savedInstanceState);
		// The camera activity can cause this screen to be recreated, and without this restore
		// onActivityResult would not know which file or slot the new photo belongs to.
		if(savedInstanceState!=null){
			photo_name=savedInstanceState.getString("photo_name");
			index=savedInstanceState.getInt("index");
		}
		setContentView(R.layout.nongjichezhaopian);
		
		// A missing preference yields "", so requests then go to bare relative paths.
		SharedPreferences sp = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE); 
		fuwuqi_url = sp.getString("fuwuqi_url", "");
		
		Intent intent=getIntent();
		vhcid=intent.getStringExtra("vhcid");
		sbcs=intent.getStringExtra("sbcs");
		zjf=intent.getStringExtra("zjf");
		MyLog.e("tag", "vhcid："+vhcid+"-sbcs:"+sbcs+"-zjf:"+zjf);
		
		biaotiText=(TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("质检农机");
		blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		rightText1=(TextView)findViewById(R.id.biaoti_title_rightbutton2);
		rightText1.setText("上传");
		rightText1.setOnClickListener(this);
		rightText2=(TextView)findViewById(R.id.biaoti_title_rightbutton1);
		rightText2.setText("其他机具质检");
		rightText2.setOnClickListener(this);
		
		text_weizhi=(TextView)findViewById(R.id.nongjichezhaopian_text_weizhi);
		edit_xiangmuqu=(EditText)findViewById(R.id.nongjichezhaopian_edit_xiangmuqu);
		edit_hezuoshe=(EditText)findViewById(R.id.nongjichezhaopian_edit_hezuoshe);
		edit_name=(EditText)findViewById(R.id.nongjichezhaopian_edit_jizhuname);
		edit_dianhua=(EditText)findViewById(R.id.nongjichezhaopian_edit_dianhua);
		edit_beizhu=(EditText)findViewById(R.id.nongjichezhaopian_edit_beizhu);
		mListView=(ListView)findViewById(R.id.nongjichezhaopian_listview);
		// The adapter is given dataArr, imageArr, this activity as its row listener, and the
		// server URL. After changing imageArr, onActivityResult calls notifyDataSetChanged.
		mAdapter=new NongJiZhaoPianBaseAdapter(this, dataArr, imageArr, this, fuwuqi_url);
		mListView.setAdapter(mAdapter);
		
		blackView=(View)findViewById(R.id.nongjichezhaopian_blackview);
		proBar=(ProgressBar)findViewById(R.id.nongjichezhaopian_probar);
		bigImage=(ImageView)findViewById(R.id.nongjichezhaopian_bigimage);
		bigImage.setOnClickListener(this);
		
		//开启定位
		locManager = (LocationManager) NongJiCheZhaoPianActivity.this.getSystemService(Context.LOCATION_SERVICE);
		// Only warns. Updates are still requested below, so a fix arrives once the user enables
		// GPS.
		if (!locManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();
		}
		gpsListener=new LocationListener() {
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {}
			@Override
			public void onProviderEnabled(String provider) {}
			@Override
			public void onProviderDisabled(String provider) {}
			@Override
			public void onLocationChanged(Location location) {
				// Six decimals. Both values are also written into dataArr's last two slots, where
				// the photo stamp and the upload content read them.
				loc_lat=String.format("%.6f",location.getLatitude());
				loc_lng=String.format("%.6f",location.getLongitude());
				dataArr[dataArr.length-2]=loc_lat;
				dataArr[dataArr.length-1]=loc_lng;
				text_weizhi.setText("定位(GPS):"+loc_lat+"---"+loc_lng);
				MyLog.e("tag", loc_lat+"--"+loc_lng);
				
			}
		};
		// 没有定位权限则不开启定位
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {return;}
        // Reached only with a location permission: without one onCreate has already returned, so
        // no updates, status text or vehicle prefill happen. Updates are asked at most every 2000
        // ms, with no minimum distance.
        locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
        
        text_weizhi.setText("GPS定位中......");
        
        // Fetches the owner's data in the background so the four text fields can be prefilled.
        httpCheData();
	
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.biaoti_title_rightbutton1:
			// The next screen gets the current coordinates, so it opens only after a fix.
			if(loc_lat.equals("")){
				Toast.makeText(this, "GPS正在定位中,请稍等", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, "第一个犁具质检完成才能使用", Toast.LENGTH_SHORT).show();
				Intent intent2=new Intent(this,NongJiQiTaLiJuZhaoPianActivity.class);
				intent2.putExtra("vhcid", vhcid);
				intent2.putExtra("lat", loc_lat);
				intent2.putExtra("lng", loc_lng);
				intent2.putExtra("sbcs", sbcs);
				intent2.putExtra("zjf", zjf);
				startActivity(intent2);
			}
			break;
		case R.id.biaoti_title_rightbutton2:
			//判断是否有网络
			if(!isNetConnected(this)){
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			if(loc_lat.equals("")){
				Toast.makeText(this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
				return;
			}
			// Checks, in this order, network, GPS fix, the four required text fields and the '$'
			// ban, then photos. '$' is banned because upJiBenXinXi uses it as the field separator.
			if( edit_xiangmuqu.getText().toString().length()==0||edit_hezuoshe.getText().toString().length()==0||edit_name.getText().toString().length()==0||edit_dianhua.getText().toString().length()==0){
				Toast.makeText(this, "除了备注,其他文字信息不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_xiangmuqu.getText().toString().contains("$")||edit_hezuoshe.getText().toString().contains("$")||edit_name.getText().toString().contains("$")||edit_dianhua.getText().toString().contains("$")){
				Toast.makeText(this, "不能含有$符号", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_beizhu.getText().toString().length()!=0){
				if(edit_beizhu.getText().toString().contains("$")){
					Toast.makeText(this, "备注不能含有$符号", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// Only photo slots 0-7 are required. A slot passes if dataArr holds a value for it or
			// a local photo exists, and slots 8-15 are optional.
			if(dataArr[5].equals("")&&imageArr[0].equals("")){
				Toast.makeText(this, "拖拉机品牌型号(动力)无照片", Toast.LENGTH_SHORT).show();
				return;
			}
			if(dataArr[6].equals("")&&imageArr[1].equals("")){
				Toast.makeText(this, "拖拉机铭牌无照片", Toast.LENGTH_SHORT).show();
				return;
			}
			if(dataArr[7].equals("")&&imageArr[2].equals("")){
				Toast.makeText(this, "主机位置无照片", Toast.LENGTH_SHORT).show();
				return;
			}
			if(dataArr[8].equals("")&&imageArr[3].equals("")){
				Toast.makeText(this, "深度传感器位置无照片", Toast.LENGTH_SHORT).show();
				return;
			}
			if(dataArr[9].equals("")&&imageArr[4].equals("")){
				Toast.makeText(this, "机具识别器位置无照片", Toast.LENGTH_SHORT).show();
				return;
			}
			if(dataArr[10].equals("")&&imageArr[5].equals("")){
				Toast.makeText(this, "铲间距无照片", Toast.LENGTH_SHORT).show();
				return;
			}
			if(dataArr[11].equals("")&&imageArr[6].equals("")){
				Toast.makeText(this, "拖拉机和深松机整体照无照片", Toast.LENGTH_SHORT).show();
				return;
			}
			if(dataArr[12].equals("")&&imageArr[7].equals("")){
				Toast.makeText(this, "铅封代表照无照片", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The overlay stays up across the whole photo chain and is hidden by whichever handler
			// ends it (failure, or the final text request's result).
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			//去找没上传的
			int i=upindex;
			for(;i<imageArr.length;i++){
				if(!imageArr[i].equals("")){
					upindex=i;
					break;
				}
			}
			// upindex 16 means every photo is already uploaded. The result handlers set it to 16,
			// so a retry after a failed basic-info request resends only the text and skips the
			// photos, unless a photo was taken since. A failed photo upload leaves upindex
			// unchanged, so a retry resumes at that photo.
			if(i==16||upindex==16){
				//所有照片传完成，发送基本信息
				upJiBenXinXi();
			}else {
				uploadImage();
			}
			break;
			
		case R.id.nongjichezhaopian_bigimage:
			bigImage.setImageResource(R.drawable.moren);
			System.gc();
			bigImage.setVisibility(View.GONE);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 分张上传照片
	 */
	private Handler handler_pfail=new Handler(){
		// Hides the overlay and keeps upindex, so the next tap resumes at the photo that failed.
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongJiCheZhaoPianActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * Runs on the main thread after a photo upload succeeds. It stores the server's name for the
	 * photo, then chains to the next local photo or to the text request.
	 */
	private Handler handler_psucc=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Example: a reply "a,b" stores "b" for the current slot. uploadImage only sends
			// replies that split into exactly two parts.
			String[] imageStrArr=((String)msg.obj).split(",");
			upImageArr[upindex]=imageStrArr[1];
			
			//找下一张要上传的照片,后面都没有时发送基本信息
			boolean isSucc = false;//成功的标志
			// Takes the next slot with a local path, even if upImageArr already holds a name for
			// it. So after a retake lowers upindex, every later photo is uploaded again.
			for (int j=upindex+1;j<imageArr.length;j++) {
				if (!imageArr[j].equals("")) {
					upindex=j;
					isSucc=true;
					break;
				}
			}
			if(upindex==16||!isSucc){
				upindex=16;
				//所有照片传完成，发送基本信息
				upJiBenXinXi();
			}else {
				uploadImage();
			}
		};
	};
	/**
	 * Uploads imageArr[upindex] on a new thread and reports through handler_psucc or
	 * handler_pfail. upindex must point at a slot with a local path.
	 */
	private void uploadImage(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url=fuwuqi_url+"FileUploadServlet";
				File file=new File(imageArr[upindex]);
				String res=UploadImageUtil.uploadFile(file, url);
				MyLog.e("tag", "res:"+res);
				// This exact reply string is treated as a failure marker.
				if(res.equals("重新上传")){
					handler_pfail.sendEmptyMessage(2);
				}else{
					String[] resArr=res.split(",");
					// Any reply that does not split into exactly two comma parts is a failure, so
					// handler_psucc can always read index 1.
					if(resArr.length==2){
						Message msg=new Message();
						msg.obj=res;
						handler_psucc.sendMessage(msg);
					}else{
						handler_pfail.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}
	
	/**
	 * 基本信息
	 */
	private Handler handler_null=new Handler(){
		// Like handler_ztm and handler_data, it hides the overlay and marks all photos uploaded,
		// so a retry resends only the text request.
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex=16;
			Toast.makeText(NongJiCheZhaoPianActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
		};	
	};
	private Handler handler_ztm=new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex=16;
			Toast.makeText(NongJiCheZhaoPianActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * ztm "0" is the only code that closes the screen. Any other code leaves it open for another
	 * tap.
	 */
	private Handler handler_data=new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex=16;
			String ztm=(String)msg.obj;
			if(ztm.equals("001101")){
				Toast.makeText(NongJiCheZhaoPianActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
			}else if(ztm.equals("000103")){
				Toast.makeText(NongJiCheZhaoPianActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
			}else if(ztm.equals("000102")){
				Toast.makeText(NongJiCheZhaoPianActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
			}else if(ztm.equals("0")){
				Toast.makeText(NongJiCheZhaoPianActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(NongJiCheZhaoPianActivity.this, "ztm为:"+ztm+",上传失败", Toast.LENGTH_SHORT).show();
			}
		};	
	};
	/**
	 * Posts the inspection as one '$'-joined string on a new thread. Its result goes to
	 * handler_null (no reply), handler_ztm (no ztm or not JSON) or handler_data (has ztm).
	 */
	private void upJiBenXinXi(){
		if(!isStop){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String url=fuwuqi_url+upload_url;
					String check_content = null;
					// Builds 23 '$'-separated fields. Example: text "A","B","C","D" with an empty
					// note gives "A$B$C$D$0$", then 16 photo values, then lat$lng.
					for(int i=0;i<dataArr.length;i++){
						if(i==0){
							check_content=edit_xiangmuqu.getText().toString();
						}else if(i==1){
							check_content+="$"+edit_hezuoshe.getText().toString();
						}else if(i==2){
							check_content+="$"+edit_name.getText().toString();
						}else if(i==3){
							check_content+="$"+edit_dianhua.getText().toString();
						}else if(i==4){
							if((edit_beizhu.getText().toString()).length()==0){
								check_content+="$"+"0";
							}else{
								check_content+="$"+edit_beizhu.getText().toString();
							}
						}else{
							// A value in dataArr wins over a fresh upload name, and "0" means no
							// photo. Slots 21 and 22 are always filled here, because onClick
							// checks the fix first, so upImageArr (only 16 entries) is never read
							// at i-5 = 16 or 17.
							if(!dataArr[i].equals("")){
								check_content+="$"+dataArr[i];
							}else if(!upImageArr[i-5].equals("")){
								check_content+="$"+upImageArr[i-5];
							}else{
								check_content+="$"+"0";
							}
						}
					}
					// The request carries m=check and the vehicle id plus the two pass-through
					// values from the intent.
					List<NameValuePair> params=new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("m", "check"));
					params.add(new BasicNameValuePair("vhcid", vhcid));
					params.add(new BasicNameValuePair("check_content",check_content));
					params.add(new BasicNameValuePair("zjf", zjf));
					params.add(new BasicNameValuePair("sbcs",sbcs));
					String res=new HttpPostRequest(NongJiCheZhaoPianActivity.this).httpPostRequest(url, params);
					MyLog.e("tag", "结果:"+res);
					// A null reply is reported apart from a malformed one. Both set upindex to 16.
					if(res==null){
						handler_null.sendEmptyMessage(0);
					}else{
						try {
							JSONObject json=new JSONObject(res);
							if(json.has("ztm")){
								String ztm=json.getString("ztm");
								Message msg=new Message();
								msg.obj=ztm;
								handler_data.sendMessage(msg);
							}else{
								handler_ztm.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							// A reply that is not JSON is logged and reported like a reply without ztm.
							e.printStackTrace();
							handler_ztm.sendEmptyMessage(1);
						}
						
					}
				}
			}).start();
		}
	}



	/**
	 * Stamping needs coordinates, so capture is refused until the first fix. The slot is stored in
	 * index before any permission prompt, because the permission callback launches the camera
	 * without a position.
	 */
	@Override
	public void paizhaoclickFun(int pos) {
		if(loc_lat.equals("")){
			Toast.makeText(this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
		}else{
			index=pos;
			// onRequestPermissionsResult matches this code to resume the capture.
			int REQUEST_CODE_CONTACT = 10086;
			String[] permissions = {Manifest.permission.CAMERA};
			//验证是否许可权限（6.0 以下安装时已授权）
			if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this,android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			    //申请权限
			    ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_CONTACT);
			} else {
			    //已有拍照权限，打开相机
				Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
				File file=new File(camera_path);
				if(!file.exists()){
					file.mkdirs();
				}
				// The name has second resolution, so two captures within one second reuse a name
				// and the later file replaces the earlier.
				String timeStr= new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
				photo_name="MT"+timeStr+".jpg";
				File file2=new File(file,photo_name);
				intent.putExtra("orientation", 0);
				// The camera writes the full image to this file, so onActivityResult reads the
				// file and ignores the returned intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file2));
				startActivityForResult(intent, 102);
			}
		}
	}

	/**
	 * Shows the row's bitmap full size. Tapping the overlay puts the default drawable back and
	 * hides it.
	 */
	@Override
	public void imageclickFun(Bitmap bitmap) {
		bigImage.setImageBitmap(bitmap);
		bigImage.setVisibility(View.VISIBLE);
	}


	//权限回调
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    // Only the camera request is handled. On a grant it repeats the launch in paizhaoclickFun,
	    // using the index stored there.
	    if (requestCode == 10086){
	        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	            //已授权，打开相机
	        	Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
				File file=new File(camera_path);
				if(!file.exists()){
					file.mkdirs();
				}
				String timeStr= new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
				photo_name="MT"+timeStr+".jpg";
				File file2=new File(file,photo_name);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file2));
				startActivityForResult(intent, 102);
	        } else {
	            //拒绝了拍照权限
	            Toast.makeText(this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
	        }
	    }
	}
	


	
	 /* 一般拍摄后的流程 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any successful result is treated as the camera capture
		// for the current index.
		if(resultCode==RESULT_OK){
			// The photo lives on external storage, so without it there is nothing to read or
			// rewrite.
			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
				return;
			}	
			
			//加文字
			Bitmap OrgBitmap = compressImageFromFile(camera_path + "/" + photo_name);                                                        
		   // 这里是  计算出的sampleSize之后的    
			if(OrgBitmap==null){
				Toast.makeText(this, "照片读取失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// Decoded bitmaps are immutable, so a mutable RGB_565 copy is needed before a Canvas
			// can draw on it.
			Bitmap bitmap = OrgBitmap.copy(android.graphics.Bitmap.Config.RGB_565, true); 
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(OrgBitmap, 0, 0, null);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
					| Paint.DEV_KERN_TEXT_FLAG);
			paint.setColor(Color.RED);
			paint.setTextSize(26);
			paint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
			paint.setTextAlign(Align.LEFT);
			// Reads the coordinates from dataArr and prints longitude first, rounded to four
			// decimals. Example: "45.123456" becomes "45.1235".
			String lngStr=String.format("%.4f", Double.parseDouble(dataArr[dataArr.length-1]));//4舍入
			String latStr=String.format("%.4f", Double.parseDouble(dataArr[dataArr.length-2]));//4舍入
			String jwdStr="坐标: "+lngStr+","+latStr;
			// Left-aligned text 20 px from the left edge, with the baseline 30 px above the
			// bottom.
			canvas.drawText(jwdStr, 20, bitmap.getHeight()-30, paint);
				
			canvas.save();
			canvas.restore();
			
			// The original is freed before encoding so that only the stamped copy stays in memory
			// while it is written.
			if (!OrgBitmap.isRecycled()) {
				// 回收
				OrgBitmap.recycle();
				System.gc();
			}
			
			File file1=new File(camera_path);
			if(!file1.exists()){
				file1.mkdir();
			}
			// Same path as the camera output, so the stamped copy replaces the full-size capture.
			File file2=new File(file1, photo_name);
			boolean saved=false;
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(
						new FileOutputStream(file2));
				// saved comes from compress; a missing file leaves it false and a stream error
				// forces it false.
				saved=bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
				bos.flush();
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				saved=false;
				e.printStackTrace();
			} finally {
				if(bos!=null){
					try {
						bos.close();
					} catch (IOException e) {
						saved=false;
						e.printStackTrace();
					}
				}
			}
			// On failure the slot keeps its previous photo, because imageArr is updated only after
			// this check.
			if(!saved){
				bitmap.recycle();
				Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
				return;
			}
			
			
			//当前正在拍照的index位置
			imageArr[index]=camera_path + "/" + photo_name;
			dataArr[index+5]="";
			upImageArr[index]="";
			// Moves the resume point back so the next upload starts at the retaken slot.
			if(index<upindex){
				upindex=index;
			}
			mAdapter.notifyDataSetChanged();
			MyLog.e("tag", "照片的路径:"+imageArr[index]);
			
			
			if (!bitmap.isRecycled()) {
				// 回收
				bitmap.recycle();
				System.gc();
			}
			if (!OrgBitmap.isRecycled()) {
				// 回收
				OrgBitmap.recycle();
				System.gc();
			}

		}
		
	}
	



	/**
	 * Decodes a downsampled copy of the file in two passes: bounds only, then pixels with an
	 * inSampleSize worked out from them. Returns null when the stream cannot be opened or read.
	 */
	private Bitmap compressImageFromFile(String srcPath){
	    BitmapFactory.Options newOpts =new BitmapFactory.Options();
	    newOpts.inJustDecodeBounds =true;//只读边,不读内容
	    Bitmap bitmap = null;
	  
	    try {
	        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
	        // are allocated.
	        BitmapFactory.decodeFile(srcPath,newOpts);
	  
	        newOpts.inJustDecodeBounds = false;
	        
	        int outH = newOpts.outHeight;
	        int outW = newOpts.outWidth;
	        int inSampleSize = 0;
	        //取两个方向中较小的缩放比例
	        if (outH > outW) {
				// The division is integer, so Math.ceil gets an already truncated value. Example:
				// a 3000 wide by 4000 high photo gives 4000/640 = 6 and 3000/480 = 6, so 6.
				inSampleSize =(int) Math.ceil(outH/640);
				int inSampleSize_b =(int) Math.ceil(outW/480);
				if (inSampleSize >= inSampleSize_b) {
					inSampleSize = inSampleSize_b;
				}
			}else{
				inSampleSize =(int) Math.ceil(outH/480);
				int inSampleSize_b =(int) Math.ceil(outW/640);
				if (inSampleSize >= inSampleSize_b) {
					inSampleSize = inSampleSize_b;
				}
			}
	        MyLog.e("tag", "压缩比率:"+ inSampleSize);
	        // The ratio is 0 when a side is below 640 or 480, and then a fixed 3 is used.
	        // BitmapFactory rounds inSampleSize down to a power of two, so 6 decodes at a quarter
	        // size.
	        if(inSampleSize >0 ){
	            //设置缩放比例  , 值越大 图片越小
	            newOpts.inSampleSize = inSampleSize;
	        }else {
	        	newOpts.inSampleSize = 3;
	        }
	        // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4.
	        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
	        newOpts.inPurgeable = true;
	        newOpts.inInputShareable = true;
	  
	        FileInputStream inputStream = new FileInputStream(srcPath);
	        bitmap = BitmapFactory.decodeStream(inputStream,null,newOpts);
	        inputStream.close();
	        return bitmap;
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
		return null;
	}
	

	/**
	 * 获取车辆信息
	 */
	private void httpCheData(){
		// Runs once from onCreate, only with a location permission. A reply with ztm "0" and
		// data.chezhu prefills the form through handler_chesuccess, and every other reply goes to
		// handler_chefail.
		if(!isStop){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String url=fuwuqi_url+"NongJiXinXi.do?m=getOne&vhcid="+vhcid;
					HttpGetRequest mGetRequest=new HttpGetRequest(NongJiCheZhaoPianActivity.this);
					String res=mGetRequest.httpGetRequest(url);
					MyLog.e("tag", "结果:"+res);
					// An empty reply is taken as a failed request.
					if(res.length()==0){
						handler_chefail.sendEmptyMessage(5);
					}else{
						try {
							JSONObject json=new JSONObject(res);
							if(json.has("ztm")){
								String ztm=json.getString("ztm");
								if(ztm.equals("0")){
									if(json.has("data")){
										JSONObject dataJson=json.getJSONObject("data");
										if(dataJson.has("chezhu")){
											String name=dataJson.getString("chezhu");
											String phone=dataJson.getString("phone");
											String xian=dataJson.getString("xian");
											String hezuoshe=dataJson.getString("hezuoshe");
											Message msg=new Message();
											// The four values travel comma-joined in the order the
											// text fields are filled.
											msg.obj=xian+","+hezuoshe+","+name+","+phone;
											handler_chesuccess.sendMessage(msg);
										}else{
											handler_chefail.sendEmptyMessage(5);
										}
									}else{
										handler_chefail.sendEmptyMessage(5);
									}
								}else{
									handler_chefail.sendEmptyMessage(5);
								}
							}else{
								handler_chefail.sendEmptyMessage(5);
							}
						} catch (JSONException e) {
							// A missing phone, xian or hezuoshe key throws here. It is logged and
							// reported as a failure.
							e.printStackTrace();
							handler_chefail.sendEmptyMessage(5);
						}
					}
				}
			}).start();
		}
	}
	
	/**
	 * Only toasts, so the fields stay editable for manual entry.
	 */
	private Handler handler_chefail=new Handler(){
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(NongJiCheZhaoPianActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
		};
	};
	private Handler handler_chesuccess=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// The -1 limit keeps trailing empty strings, so "x,,y," still gives four entries. A
			// value that contains a comma shifts the later fields.
			String[] Arr=((String)msg.obj).split(",",-1);
			edit_xiangmuqu.setText(Arr[0]);
			edit_hezuoshe.setText(Arr[1]);
			edit_name.setText(Arr[2]);
			edit_dianhua.setText(Arr[3]);
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		};	
	};
	
	/**
	 * 判断网络是否连接
	 */
	public boolean isNetConnected(Context context) {
		// True only when an active network exists and reports itself both connected and available.
		// A null context gives false.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isConnected() && mNetworkInfo.isAvailable();
			}
		}
		 return false;
	}

	/**
	 * Keeps the pending capture's file name and slot, which onCreate restores.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photo_name", photo_name);
		outState.putInt("index", index);
	}

	/**
	 * Stops GPS updates and blocks new requests. Threads already running still finish and post to
	 * their handlers.
	 */
	@Override
	protected void onDestroy() {
		MyLog.e("tag", "00000000");
		isStop=true;
		// removeUpdates must be called before the manager reference is dropped, or the listener
		// stays registered.
		if (locManager != null) {
			// 关闭GPS监听
			locManager.removeUpdates(gpsListener);
			locManager = null;
		}
		if (gpsListener != null) {
			gpsListener = null;
		}
		
		super.onDestroy();
	}
}
