/*
 * Records a loan entry. On start it loads the list of people and reasons from the server. The user
 * then picks a borrower, a reason and a payer in one shared single-choice popup, sets a date, and
 * can take up to four photos. On submit the photos upload one at a time in capture order, each
 * success starting the next, and the form is posted last with the returned paths joined by commas.
 * Network calls run on background threads and report back through Handlers, which run on the main
 * thread because they are created with the activity.
 */
package com.dalterix.hezuosheguanli;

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
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.DuoXuanKuangBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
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

/**
 * Implementing both listener interfaces lets one onClick switch serve every button and field,
 * while row taps in the popup list go to onItemClick.
 */
public class CaiWuGuanLiJieKuanActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private TextView biaotiText;
	private ImageView blackImage;
	private ImageButton pzImageBu;
	private EditText jkrEdit;
	private EditText syEdit;
	private EditText jeEdit;
	private EditText qkccEdit;
	private Button timeBu;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;
	private Button jkButton;
	private ImageView bigImageView;
	/**
	 * The four bitmaps keep the decoded photos by slot, so tapping a thumbnail can show the same
	 * image in bigImageView.
	 */
	private Bitmap bitmap1;
	private Bitmap bitmap2;
	private Bitmap bitmap3;
	private Bitmap bitmap4;
	
	private String uid;
	private String fuwuqi_url;
	
	/**
	 * Set once by getDate and used only as the starting date of the date picker.
	 */
	int mYear;
	int mMonth;
	int mDay;   //当前日期
	private Calendar	cal;
	
	private View blackView;
	private ProgressBar proBar;
	
	//弹出的多选框
	private LinearLayout duoxuanLayout;
	private ListView duoxuanListView;
	private Button quxiaoBu;
	private Button quedingBu;
	private List<String> dataList;
	/**
	 * One flag per row of dataList, in the same order. The adapter reads both lists, so they must
	 * be cleared and refilled together before notifyDataSetChanged.
	 */
	private List<Boolean> clickLsit;
	private DuoXuanKuangBaseAdapter duoxuanAdapter;
	//1--经办人，2--事由，3--欠款储备
	private int bzindex=1;
	
	//经办人数据,出款人也是他
	private List<String> jsrList=new ArrayList<String>();//名字集合
	/**
	 * Ids parallel to jsrList: index i in both lists is the same person, and the confirm button
	 * relies on this to map a popup row to an id.
	 */
	private List<String> jsridList=new ArrayList<String>();//id集合
	/**
	 * Filled from the third popup (bzindex 3) and sent as touid, while xzjkridStr comes from the
	 * first popup and is sent as fromuid. An empty string means nothing has been chosen yet, and
	 * submission is refused.
	 */
	private String xzjsridStr="";
	private String xzjkridStr="";
	
	//事由数据
	private List<String> syList=new ArrayList<String>();
	/**
	 * Parallel to syList in the same way jsridList is parallel to jsrList.
	 */
	private List<String> syidList=new ArrayList<String>();
	private String syidStr="";
	
	//拍照后存到本地的路径
	private String camera_path=Environment.getExternalStorageDirectory()+"/hzs_image";

	/**
	 * Set just before the camera starts and read again in onActivityResult to find the file the
	 * camera wrote.
	 */
	private String photo_name;
	
	//预上传的4个图片的地址
	private List<String> imageList=new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before the content view is set, so this call
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caiwuguanlijiezhang);
		CloseActivityClass.activityList.add(this);
		
		// The user id and server base URL come from the login preferences and default to empty
		// strings. Every request URL is built by appending a path to fuwuqi_url.
		SharedPreferences sharedPreferences = getSharedPreferences("hzszhlogin_success", MODE_PRIVATE);
		uid=sharedPreferences.getString("userid", "");
		fuwuqi_url=sharedPreferences.getString("fuwuqi_url", "");
		
		biaotiText=(TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("借款");
		blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		jkrEdit=(EditText) findViewById(R.id.cwgljiekuan_xuanzejbredit);
		syEdit=(EditText) findViewById(R.id.cwgljiekuan_xuanzesyedit);
		jeEdit=(EditText) findViewById(R.id.cwgljiekuan_jine);
		qkccEdit=(EditText) findViewById(R.id.cwgljiekuan_xuanzeqkccedit);
		timeBu=(Button) findViewById(R.id.cwgljiekuan_timeBu);
		pzImageBu=(ImageButton) findViewById(R.id.cwgljiekuan_paizhaoBu);
		imageView1=(ImageView) findViewById(R.id.cwgljiekuan_image1);
		imageView2=(ImageView) findViewById(R.id.cwgljiekuan_image2);
		imageView3=(ImageView) findViewById(R.id.cwgljiekuan_image3);
		imageView4=(ImageView) findViewById(R.id.cwgljiekuan_image4);
		bigImageView=(ImageView) findViewById(R.id.cwgljiekuan_bigimageview);
		jkButton=(Button) findViewById(R.id.cwgljiekuan_jkbutton);
		blackView=findViewById(R.id.cwgljiekuan_blackview);
		proBar=(ProgressBar) findViewById(R.id.cwgljiekuan_probar);
		
		jkrEdit.setOnClickListener(this);
		syEdit.setOnClickListener(this);
		qkccEdit.setOnClickListener(this);
		timeBu.setOnClickListener(this);
		pzImageBu.setOnClickListener(this);
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		imageView4.setOnClickListener(this);
		bigImageView.setOnClickListener(this);
		jkButton.setOnClickListener(this);
		getDate();
		
		//弹出框
		duoxuanLayout=(LinearLayout) findViewById(R.id.cwgljiekuan_duoxuanlinearlayout);
		duoxuanListView=(ListView) findViewById(R.id.cwgljiekuan_duoxuanlistView);
		quxiaoBu=(Button) findViewById(R.id.cwgljiekuan_quxiaoBu);
		quedingBu=(Button) findViewById(R.id.cwgljiekuan_quedingBu);
		quxiaoBu.setOnClickListener(this);
		quedingBu.setOnClickListener(this);
		
		dataList=new ArrayList<String>();
		clickLsit=new ArrayList<Boolean>();
		duoxuanAdapter=new DuoXuanKuangBaseAdapter(this, dataList, clickLsit);
		duoxuanListView.setAdapter(duoxuanAdapter);
		duoxuanListView.setOnItemClickListener(this);
		
		// When offline the method returns before loading choices, so jsrList and syList stay empty
		// and every popup opens with no rows.
		if(!isNetConnected(this)){
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			return;
		}
		
		httpXZData();
	}
	
	//获取当前日期
	private void getDate(){
		cal = Calendar.getInstance();  
        mYear = cal.get(Calendar.YEAR);  
        mMonth = cal.get(Calendar.MONTH);  
        mDay = cal.get(Calendar.DAY_OF_MONTH);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//弹出并选择借款人
		case R.id.cwgljiekuan_xuanzejbredit:
			// bzindex tells the confirm button which field and which id the chosen row fills.
			// Cases 1 and 3 both list the people from jsrList.
			bzindex=1;
			duoxuanLayout.setVisibility(View.VISIBLE);
			dataList.clear();
			clickLsit.clear();
			for(int i=0;i<jsrList.size();i++){
				dataList.add(jsrList.get(i));
				clickLsit.add(false);
			}
			duoxuanAdapter.notifyDataSetChanged();
			break;
		//弹出并选择事由
		case R.id.cwgljiekuan_xuanzesyedit:
			bzindex=2;
			duoxuanLayout.setVisibility(View.VISIBLE);
			dataList.clear();
			clickLsit.clear();
			for(int i=0;i<syList.size();i++){
				dataList.add(syList.get(i));
				clickLsit.add(false);
			}
			duoxuanAdapter.notifyDataSetChanged();
			break;
		//弹出并选择欠款储备
		case R.id.cwgljiekuan_xuanzeqkccedit:
			bzindex=3;
			duoxuanLayout.setVisibility(View.VISIBLE);
			dataList.clear();
			clickLsit.clear();
			for(int i=0;i<jsrList.size();i++){
				dataList.add(jsrList.get(i));
				clickLsit.add(false);
			}
			duoxuanAdapter.notifyDataSetChanged();
			break;
		//选择时间
		case R.id.cwgljiekuan_timeBu:
			// DatePicker months are zero-based, so month+1 is shown. Picking year 2024, month 0,
			// day 5 gives the unpadded text 2024-1-5, and that text is sent as jksj.
			DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {  
				  
			    @Override  
			    public void onDateSet(DatePicker datePicker, int year,  
			            int month, int dayOfMonth) {  
			    	timeBu.setText(""+year+"-"+(month+1)+"-"+dayOfMonth);
			    }  
			};  
			  
			DatePickerDialog dateDialog = new DatePickerDialog(this,   
			        0,onDateSetListener,mYear,mMonth,mDay);  
	        dateDialog.show();
			break;
		//拍照
		case R.id.cwgljiekuan_paizhaoBu:
			// Four is the number of thumbnail slots. Once imageList holds four paths, no more
			// photos can be taken.
			if(imageList.size()==4){
				Toast.makeText(this, "照片已达上限", Toast.LENGTH_LONG).show();
				return;
			}
			Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
	        File file_path=new File(camera_path);  
	        if(!file_path.exists()){  
	        	file_path.mkdirs();  
	        }  
	        //用当前时间给取得的图片命名
	        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");  
	        String date=format.format(new Date(System.currentTimeMillis()));  
	        photo_name="MT"+date+".jpg";  
	        File file = new File(file_path,photo_name); 
	        // EXTRA_OUTPUT makes the camera app write the full image to this file instead of
	        // returning a thumbnail in the result Intent.
	        it.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file));  
	        it.putExtra("orientation", 0);
	        startActivityForResult(it, 101);
			break;
		//弹出框的取消
		case R.id.cwgljiekuan_quxiaoBu:
			duoxuanLayout.setVisibility(View.GONE);
			break;
		//弹出框的确定　
		case R.id.cwgljiekuan_quedingBu:
			// Counts selected rows and stops at the second one, returning with the popup still
			// open, so at most one row can be confirmed.
			int xzshul=0;
			for(int i=0;i<clickLsit.size();i++){
				if(clickLsit.get(i)){
					xzshul++;
				}
				if(xzshul>=2){
					Toast.makeText(this, "不能多选", Toast.LENGTH_LONG).show();
					return;
				}
			}
			
			duoxuanLayout.setVisibility(View.GONE);
			// If no row is selected, the popup just closes and the previous selection and id stay
			// as they were.
			if(clickLsit.contains(true)){
				String xzStr="";
				switch (bzindex) {
				//经办人
				case 1:
					for(int i=0;i<clickLsit.size();i++){
						if(clickLsit.get(i)){
							xzStr=dataList.get(i);
							// Row i of dataList was copied from jsrList at index i, so
							// jsridList.get(i) is the id of the chosen name.
							xzjkridStr=jsridList.get(i);
							break;
						}
					}
					jkrEdit.setText(xzStr);
					break;
				//事由
				case 2:
					for(int i=0;i<clickLsit.size();i++){
						if(clickLsit.get(i)){
							xzStr=dataList.get(i);
							syidStr=syidList.get(i);
							break;
						}
					}
					syEdit.setText(xzStr);
					break;
				//欠款储备
				case 3:
					for(int i=0;i<clickLsit.size();i++){
						if(clickLsit.get(i)){
							xzStr=dataList.get(i);
							xzjsridStr=jsridList.get(i);
							break;
						}
					}
					qkccEdit.setText(xzStr);
					break;
				}
			}
			break;
			//弹出原图片
		case R.id.cwgljiekuan_image1:
			bigImageView.setVisibility(View.VISIBLE);
			bigImageView.setImageBitmap(bitmap1);
			break;
		//弹出原图片
		case R.id.cwgljiekuan_image2:
			bigImageView.setVisibility(View.VISIBLE);
			bigImageView.setImageBitmap(bitmap2);
			break;
		//弹出原图片
		case R.id.cwgljiekuan_image3:
			bigImageView.setVisibility(View.VISIBLE);
			bigImageView.setImageBitmap(bitmap3);
			break;
		//弹出原图片
		case R.id.cwgljiekuan_image4:
			bigImageView.setVisibility(View.VISIBLE);
			bigImageView.setImageBitmap(bitmap4);
			break;
		//关闭原图片
		case R.id.cwgljiekuan_bigimageview:
			// Removes the displayed image before hiding the view. bitmap1 to bitmap4 still hold
			// their images for later taps.
			bigImageView.setImageDrawable(null);
			Runtime.getRuntime().gc();
			bigImageView.setVisibility(View.GONE);
			break;

		//借款
		case R.id.cwgljiekuan_jkbutton:
			if(!isNetConnected(this)){
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// Checks run in order: network, borrower, reason, payer, amount, date. The first one
			// that fails shows a message and stops the submission.
			if(xzjkridStr.equals("")){
				Toast.makeText(this, "请选择借款人", Toast.LENGTH_LONG).show();
				return;
			}
			if(syidStr.equals("")){
				Toast.makeText(this, "请选择事由", Toast.LENGTH_LONG).show();
				return;
			}
			if(xzjsridStr.equals("")){
				Toast.makeText(this, "请选择出款人", Toast.LENGTH_LONG).show();
				return;
			}
			if(jeEdit.getText().toString().length()==0){
				Toast.makeText(this, "请填写金额", Toast.LENGTH_LONG).show();
				return;
			}
			// The date counts as unset while the button still shows the literal text 选择时间. Only
			// onDateSet changes it.
			if(timeBu.getText().toString().equals("选择时间")){
				Toast.makeText(this, "请选择时间", Toast.LENGTH_LONG).show();
				return;
			}
			
			// The overlay and progress bar stay visible until one of the handlers that end the
			// chain hides them.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			// With no photos the form is posted at once, and upImagePathStr is sent as it
			// currently stands.
			if(imageList.size()==0){
				httpUpJiBenData();
				return;
			}
			
			// Only the first upload starts here. handler_psucc starts each following upload and
			// finally the form post.
			uploadImage(imageList.get(0));
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Uploads one file, then works out its 1-based slot by comparing the path against imageList in
	 * order. The reply must split on commas into exactly two parts; the second part is the stored
	 * path. The reply 重新上传, or any other shape, goes to the failure handler and ends the chain.
	 */
	private void uploadImage(final String zhaopianPath){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = fuwuqi_url+"FileUploadServlet";
				String res=UploadImageUtil.uploadFile(new File(zhaopianPath), url);
				MyLog.e("tag", "res:"+res);
				if(res.equals("重新上传")){
					handler_pfail.sendEmptyMessage(2);
				}else if(res.split(",").length==2){
					Message msg=new Message();
					msg.obj=res;
					
					if(zhaopianPath.equals(imageList.get(0))){
						msg.arg1=1;
					}else if(zhaopianPath.equals(imageList.get(1))){
						msg.arg1=2;
					}else if(zhaopianPath.equals(imageList.get(2))){
						msg.arg1=3;
					}else if(zhaopianPath.equals(imageList.get(3))){
						msg.arg1=4;
					}
					handler_psucc.sendMessage(msg);
				}else{
					handler_pfail.sendEmptyMessage(2);
				}
				
			}
		}).start();
		
	}
	
	//图片上传条件下，上传基本数据
	private String upImagePathStr="";
	/**
	 * Posts the form fields with type 1 for a loan. A ztm of 0 counts as success; any other value
	 * is shown in the failure message. A missing ztm throws JSONException, which ends in the
	 * generic upload-failure handler.
	 */
	private void httpUpJiBenData(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url=fuwuqi_url+"HzsCaiwu.do";
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				params.add(new BasicNameValuePair("m", "save"));
				params.add(new BasicNameValuePair("fromuid", xzjkridStr));
				params.add(new BasicNameValuePair("shiyou", syidStr));
				params.add(new BasicNameValuePair("touid", xzjsridStr));
				params.add(new BasicNameValuePair("photo", upImagePathStr));
				params.add(new BasicNameValuePair("je", jeEdit.getText().toString()));
				params.add(new BasicNameValuePair("jksj", timeBu.getText().toString()));
				params.add(new BasicNameValuePair("u", uid));
				//借款--1
				params.add(new BasicNameValuePair("type", "1"));
				MyLog.e("tag", "-----"+upImagePathStr);
				String result=new HttpPostRequest(CaiWuGuanLiJieKuanActivity.this).httpPostRequest(url, params);
				MyLog.e("tag", "结果:"+result);
				// On an empty or null response, or on a JSON parse error, the upload failure handler is notified.
				if(result==null||result.length()==0){
					handler_pfail.sendEmptyMessage(2);
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject.getString("ztm").equals("0")){
						handler_xxsuccess.sendEmptyMessage(4);
					}else{
						Message msg=new Message();
						msg.obj=jsonObject.getString("ztm");
						handler_xxfail.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler_pfail.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);   
		// The request code is not checked, so any successful result is treated as a new photo at
		// camera_path/photo_name.
		if (resultCode == RESULT_OK) {  
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
				// Decodes a downscaled copy first. If decoding fails, the photo is dropped and
				// imageList does not change.
				Bitmap bitmap=compressImageFromFile(camera_path+"/"+photo_name);
				if(bitmap==null){
					return;
				}
				// 创建SD卡文件  
					File file = new File(camera_path); 
					if(!file.exists()){
						file.mkdir();
					}
					// The compressed bitmap overwrites the camera's file as a JPEG at quality 70,
					// so the upload later sends this smaller version and not the original.
					File file2 = new File(file,photo_name);  
					BufferedOutputStream bos = null;  
					try {  
						bos = new BufferedOutputStream(new FileOutputStream(file2));  
						bitmap.compress(Bitmap.CompressFormat.JPEG,70, bos);  
						bos.flush();  
					} catch (FileNotFoundException e) {  
						e.printStackTrace();  
					} catch (IOException e) {  
						e.printStackTrace();  
					} finally {
						if(bos!=null){
							try {
								bos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}  
				// The slot is picked from the count before the new path is added: with 0 paths the
				// photo goes to imageView1, with 3 it goes to imageView4.
				int pzshul=imageList.size();
				switch (pzshul) {
				case 0:
					imageView1.setVisibility(View.VISIBLE);
					bitmap1=bitmap;
					imageView1.setImageBitmap(bitmap);
					break;
				case 1:
					imageView2.setVisibility(View.VISIBLE);
					bitmap2=bitmap;
					imageView2.setImageBitmap(bitmap);
					break;
				case 2:
					imageView3.setVisibility(View.VISIBLE);
					bitmap3=bitmap;
					imageView3.setImageBitmap(bitmap);
					break;
				case 3:
					imageView4.setVisibility(View.VISIBLE);
					bitmap4=bitmap;
					imageView4.setImageBitmap(bitmap);
					break;
				}

				imageList.add(camera_path+"/"+photo_name);
			}  
			else  
			{  
				Toast.makeText(this, "sd卡不存在", Toast.LENGTH_LONG).show();  
				return;  
			}  
		}  
	}  
	
	//获取经办人及事由
	private void httpXZData(){
		// Fetches the choice lists with m=xuanze. Names and integer ids are appended to parallel
		// lists in the same loop so their indexes match. The lists are appended to, not cleared.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url=fuwuqi_url+"HzsCaiwu.do?m=xuanze&u="+uid;
				String result=new HttpGetRequest(CaiWuGuanLiJieKuanActivity.this).httpGetRequest(url);
				MyLog.e("tag", "结果:"+result);
				if(result==null||result.length()==0){
					// An empty reply or a parse error sends an empty string as obj, so the toast
					// shows an empty ztm.
					handler_xzfail.sendMessage(handler_xzfail.obtainMessage(1, ""));
					return;
				}
				
				try {
					JSONObject jsonObject = new JSONObject(result);
					String ztm=jsonObject.getString("ztm");
					if(ztm.equals("0")){
						JSONArray userArray = jsonObject.getJSONArray("user");
						JSONArray syArray = jsonObject.getJSONArray("shiyou");
						
						for(int i=0;i<userArray.length();i++){
							JSONObject userObject = userArray.getJSONObject(i);
							jsrList.add(userObject.getString("name"));
							jsridList.add(""+userObject.getInt("id"));
						}
						
						for(int i=0;i<syArray.length();i++){
							JSONObject syObject = syArray.getJSONObject(i);
							syList.add(syObject.getString("name"));
							syidList.add(""+syObject.getInt("id"));
						}
						
						handler_xzsucc.sendEmptyMessage(0);
						
					}else{
						Message msg=new Message();
						msg.obj=ztm;
						handler_xzfail.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler_xzfail.sendMessage(handler_xzfail.obtainMessage(1, ""));
				}
				
				
			}
		}).start();
		
	}
	
	//获取数据成功
	private Handler handler_xzsucc=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Hides the loading views once the choice lists have loaded. The lists were already
			// filled on the worker thread.
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		}
	};
	
	//获取数据失败
	private Handler handler_xzfail=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// obj holds either the server's ztm or an empty string from a failed request or parse.
			String xZshu=(String) msg.obj;
			Toast.makeText(CaiWuGuanLiJieKuanActivity.this, "请求失败,返回ztm为"+xZshu, Toast.LENGTH_LONG).show();
		}
	};
	
	//上传图片失败
	private Handler handler_pfail=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Used for every failed upload and for a failed or unreadable form post. It gives no
			// detail about which step failed.
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(CaiWuGuanLiJieKuanActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	
	//图片上传成功
	private Handler handler_psucc=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// The reply was already checked to have two comma parts, so msgs[1] exists.
			String fhStr = (String) msg.obj;
			String[] msgs = fhStr.split(",");
			int hs=msg.arg1;
			switch (hs) {
			case 1:
				// Slot 1 replaces the string instead of appending, so each chain starts from the
				// first photo's path. With replies "x,p1" and "x,p2" the result is "p1,p2".
				upImagePathStr=msgs[1];
				if(imageList.size()>1){
					uploadImage(imageList.get(1));
				}else{
					httpUpJiBenData();
				}
				break;
			case 2:
				upImagePathStr=upImagePathStr+","+msgs[1];
				if(imageList.size()>2){
					uploadImage(imageList.get(2));
				}else{
					httpUpJiBenData();
				}
				break;
			case 3:
				upImagePathStr=upImagePathStr+","+msgs[1];
				// The next upload starts only if imageList has another path. Otherwise the chain
				// ends by posting the form.
				if(imageList.size()>3){
					uploadImage(imageList.get(3));
				}else{
					httpUpJiBenData();
				}
				break;
			case 4:
				upImagePathStr=upImagePathStr+","+msgs[1];
				httpUpJiBenData();
				break;
			}

		}
	};

	//图片上传，基本数据上传成功
	private Handler handler_xxsuccess=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Last step of a successful submission. The form fields and photos stay as they are
			// afterward.
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(CaiWuGuanLiJieKuanActivity.this, "上传成功", Toast.LENGTH_LONG).show();
		}
	};
	
	//上传失败
	private Handler handler_xxfail=new Handler(){

		@Override
		public void handleMessage(Message msg) {

			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// obj is the non-zero ztm returned by the form post.
			String ztm=(String) msg.obj;
			Toast.makeText(CaiWuGuanLiJieKuanActivity.this, "上传失败,ztm为"+ztm, Toast.LENGTH_SHORT).show();
		}
	};
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only flips the tapped row's flag, so several rows can be ticked here. The confirm button
		// is what rejects more than one.
		if(clickLsit.get(position)){
			clickLsit.set(position, false);
		}else{
			clickLsit.set(position, true);
		}
		
		duoxuanAdapter.notifyDataSetChanged();
	}
	
	//压缩图片
	private Bitmap compressImageFromFile(String srcPath) {  
		try{
			BitmapFactory.Options newOpts = new BitmapFactory.Options();  
			newOpts.inJustDecodeBounds = true;//只读边,不读内容  
			// With inJustDecodeBounds set, only the width and height are read, so the full image
			// is not loaded into memory.
			BitmapFactory.decodeFile(srcPath,newOpts);
			int w = newOpts.outWidth;
			int h = newOpts.outHeight;

			//缩放比，竖图按640x480，横图按480x640计算，取较小的一个
			int be;
			int bew;
			if (h > w) {
				// Both ratios use integer division, and the smaller one is kept. For h=3264,
				// w=2448: be=3264/640=5, bew=2448/480=5, so the sample size is 5.
				be = (int) Math.ceil(h / 640);
				bew = (int) Math.ceil(w / 480);
			} else {
				be = (int) Math.ceil(h / 480);
				bew = (int) Math.ceil(w / 640);
			}
			if(be>=bew){
				be=bew;
			}
			//缩放比不大于0时用3
			if (be > 0){
				newOpts.inSampleSize = be;//设置采样率
			}else{
				newOpts.inSampleSize = 3;
			}
			
			// RGB_565 uses two bytes per pixel, half the memory of the default ARGB_8888 config.
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			newOpts.inPurgeable = true;// 同时设置才会有效
			newOpts.inInputShareable = true;//。当系统内存不够时候图片自动被回收
			// Must be cleared before the second decode, or the decode would return only the bounds
			// again.
			newOpts.inJustDecodeBounds = false;
			FileInputStream fis = new FileInputStream(srcPath);
			Bitmap bitmap = BitmapFactory.decodeStream(fis, null, newOpts);
			fis.close();
			return bitmap;
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	//判断网络是否连接
	public boolean isNetConnected(Context context) {
		// Returns true only for a non-null context with an active network that is both connected
		// and available. Every other case returns false.
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.isAvailable()) {
					return true;
				}
			}
		}
		return false;
	}
}
