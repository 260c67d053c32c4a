/*
 * Records one material use entry when the "bz" extra is "ly", or one stock-in entry for any other
 * value; that choice sets the labels, the prompts and the posted type. On creation it reads the
 * user id and server base URL from shared preferences and fetches the people and category choices
 * on a worker thread. One in-page tick-list panel serves both pickers. Up to four camera photos
 * are compressed, saved and shown as thumbnails. Submitting validates the form, uploads the photos
 * one at a time (each success handler starts the next) and then posts the form with the joined
 * returned paths; every background result reaches the UI thread through a Handler that hides the
 * overlay and shows a toast.
 */
package com.dalterix.hezuosheguanli.nongshiweituo;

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
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NongShiAnPaiXQNeiBuLingLiaoActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * Compared with "ly" for the title, the labels, the validation prompts and the posted type;
	 * any other string takes the stock-in branch.
	 */
	private String bz;
	
	private String uid;
	/**
	 * Read once in onCreate; endpoint names such as "HzsKucun.do" are appended directly to it, so
	 * it must already end with the separator the server path needs.
	 */
	private String fuwuqi_url;
	

	private TextView biaotiText;
	private ImageView blackImage;
   
	private TextView bdtitleText;
	private TextView jbrText;//经办人
	private EditText jbrEdit;
	private EditText hflbEdit;
	private Button timeBu;
	/**
	 * Today's date, set by getDate, used only as the picker's starting date; choosing a date does
	 * not update these fields.
	 */
	int mYear;
	int mMonth;
 	int mDay;
 	private Calendar cal;
 	
 	private TextView slText;
 	
 	private EditText slEdit;
 	private EditText bzEdit;
	
 	private ImageButton pzImageBu;
 	private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView bigImageView;
    
    /**
     * Kept so tapping thumbnail n can show the same bitmap full size; slot n is filled when the
     * nth photo is taken.
     */
    private Bitmap bitmap1;
    private Bitmap bitmap2;
    private Bitmap bitmap3;
    private Bitmap bitmap4;
    
    private Button tjButton;
    
    private View blackView;
    private ProgressBar proBar;
    
    //页面弹窗部分
    private LinearLayout duoxuanLayout;
    private ListView duoxuanListView;
    /**
     * dataList and clickLsit are parallel: clickLsit at index i says whether row i is ticked. The
     * adapter holds these same list objects, so refilling them and calling notifyDataSetChanged
     * updates the panel.
     */
    private List<String> dataList;
    private List<Boolean> clickLsit;
    
    private DuoXuanKuangBaseAdapter duoxuanAdapter;
    private Button quxiaoBu;
    private Button quedingBu;
    
    
    /**
     * Filled in order by httpXZData together with jsridList, so index i of one matches index i of
     * the other and of dataList while xzbz is 1.
     */
    private List<String> jsrList = new ArrayList<String>();//执行人名字集合
    private List<String> jsridList = new ArrayList<String>();//执行人id
    /**
     * Stays empty until the confirm button picks a person; submission is refused while it is
     * empty.
     */
    private String xzjsridStr = "";//所选择的执行人的id
    
    /**
     * Same parallel layout as the people lists, for categories; an empty lbidStr blocks
     * submission.
     */
    private List<String> lbList = new ArrayList<String>();//类别集合
    private List<String> lbidList = new ArrayList<String>();
    private String lbidStr = "";
    
    /**
     * Because both pickers share dataList, this tells the confirm button which id list to read the
     * chosen index from.
     */
    private int xzbz;//选择标志  1  执行人   2 类别
    
   /**
    * The camera writes full-size photos here, and onActivityResult overwrites each one with a
    * compressed copy.
    */
   private String camera_path = Environment.getExternalStorageDirectory() + "/hzs_image";//需要将照片保存在SD卡的路径
   /**
    * Reset on every camera launch and read in onActivityResult, so only the latest launched photo
    * is tracked.
    */
   private String photo_name;//照片的名字
   
   /**
    * Its order is the upload order; its size picks the thumbnail slot for the next photo and stops
    * a fifth photo.
    */
   private List<String> imageList = new ArrayList<String>();//存储图片的路径的列表
   
   /**
    * Rebuilt by handler_psucc as the comma-joined server paths in upload order, e.g. "p1,p2"; it
    * stays empty when no photos are taken.
    */
   private String upImagePathStr = "";//上传图片所返回路径连接起来的字符串
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, so this line has to stay
		// ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nongshianpaixqneibulingliao);
		// Registers this screen in the static activity list that CloseActivityClass keeps.
		CloseActivityClass.activityList.add(this);
		
		bz = getIntent().getStringExtra("bz");
		
		SharedPreferences sp = getSharedPreferences("hzszhlogin_success", Context.MODE_PRIVATE);
	    uid = sp.getString("userid", "");
	    fuwuqi_url = sp.getString("fuwuqi_url", "");
		
		 biaotiText = (TextView)findViewById(R.id.biaoti_title);
			if(bz.equals("ly")){
				biaotiText.setText("领用");
			}else{
				biaotiText.setText("入库");
			}
		 
		 blackImage = (ImageView)findViewById(R.id.biaoti_titleblack_image);
			
	    blackImage.setOnClickListener(this);
	    
	    jbrEdit = (EditText)findViewById(R.id.nongshianpaixqneibulingliao_xuanzejbredit);
	    hflbEdit = (EditText)findViewById(R.id.nongshianpaixqneibulingliao__xuanzehflbedit);
	    jbrEdit.setOnClickListener(this);
	    hflbEdit.setOnClickListener(this);
	    
	    timeBu = (Button)findViewById(R.id.nongshianpaixqneibulingliao_timeBu);
		timeBu.setOnClickListener(this);
		
		jbrText = (TextView)findViewById(R.id.nongshianpaixqneibulingliao_jbrText);
		bdtitleText = (TextView)findViewById(R.id.nongshianpaixqneibulingliao_bdtitletext);
		slText = (TextView)findViewById(R.id.nongshianpaixqneibulingliao_shuliangtext);
		
		if(bz.equals("ly")){
			//领用状态下  控件显示文本
			bdtitleText.setText("领用表单");
			jbrText.setText("领料人:");
			slText.setText("领料数量:");
		}else{
			//入库状态的表单控件显示文本
			bdtitleText.setText("入库表单");
			jbrText.setText("入库人:");
			slText.setText("入库数量:");
		}
		
		slEdit = (EditText)findViewById(R.id.nongshianpaixqneibulingliao_shuliangedit);
		bzEdit = (EditText)findViewById(R.id.nongshianpaixqneibulingliao_beizhuedit);
		
		pzImageBu = (ImageButton)findViewById(R.id.nongshianpaixqneibulingliao_paizhaoBu);
		imageView1 = (ImageView)findViewById(R.id.nongshianpaixqneibulingliao_image1);
		imageView2 = (ImageView)findViewById(R.id.nongshianpaixqneibulingliao_image2);
		imageView3 = (ImageView)findViewById(R.id.nongshianpaixqneibulingliao_image3);
		imageView4 = (ImageView)findViewById(R.id.nongshianpaixqneibulingliao_image4);
		bigImageView = (ImageView)findViewById(R.id.nongshianpaixqneibulingliao_bigimageview);
		tjButton = (Button)findViewById(R.id.nongshianpaixqneibulingliao_tijiaobu);
		blackView = (View)findViewById(R.id.nongshianpaixqneibulingliao_blackview);
		proBar = (ProgressBar)findViewById(R.id.nongshianpaixqneibulingliao_probar);
		
		pzImageBu.setOnClickListener(this);
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		imageView4.setOnClickListener(this);
		bigImageView.setOnClickListener(this);
		tjButton.setOnClickListener(this);
		
		// Runs before any click can open the date picker, which reads mYear, mMonth and mDay.
		getDate();
		
		//弹窗部分控件
		duoxuanLayout = (LinearLayout)findViewById(R.id.nsapxqnbll_duoxuanlinearlayout);
		duoxuanListView = (ListView)findViewById(R.id.nsapxqnbll_duoxuanlistView);
		quxiaoBu = (Button)findViewById(R.id.nsapxqnbll_quxiaoBu);
		quedingBu = (Button)findViewById(R.id.nsapxqnbll_quedingBu);
		
		quxiaoBu.setOnClickListener(this);
		quedingBu.setOnClickListener(this);
		
		dataList = new ArrayList<String>();
		clickLsit = new ArrayList<Boolean>();
		// The adapter keeps references to dataList and clickLsit, which is why later code clears
		// and refills these lists instead of replacing them.
		duoxuanAdapter = new DuoXuanKuangBaseAdapter(this, dataList, clickLsit);
		duoxuanListView.setAdapter(duoxuanAdapter);
		duoxuanListView.setOnItemClickListener(this);
		
		//进入界面，请求数据，显示人员
		 if(isNetConnected(this)){
				httpXZData();
			}else{
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
			}
	}
	
	//获得现在的时间
		private void getDate(){
			cal = Calendar.getInstance();
			mYear = cal.get(Calendar.YEAR);
			mMonth = cal.get(Calendar.MONTH);
			mDay = cal.get(Calendar.DAY_OF_MONTH);
		}
		
		//重写监听方法
		public void onClick(View v) {
			// One listener for every clickable view, dispatched by view id.
			switch (v.getId()) {
			case R.id.biaoti_titleblack_image:
	    		finish();
	    		break;
			// Rebuilds the shared panel lists from jsrList with every row unticked, so earlier
			// ticks are dropped; if the fetch failed, the panel opens empty.
			case R.id.nongshianpaixqneibulingliao_xuanzejbredit:
				xzbz = 1;
				duoxuanLayout.setVisibility(View.VISIBLE);
				
				dataList.clear();
				clickLsit.clear();
				
				for (int i = 0; i < jsrList.size(); i++) {
					dataList.add(jsrList.get(i));
					clickLsit.add(false);
				}
				
				duoxuanAdapter.notifyDataSetChanged();
				
				break;
			// Same as the people picker, but fills from lbList and sets xzbz to 2.
			case R.id.nongshianpaixqneibulingliao__xuanzehflbedit:
				xzbz = 2;
				duoxuanLayout.setVisibility(View.VISIBLE);
				
				dataList.clear();
				clickLsit.clear();
				
				for (int i = 0; i < lbList.size(); i++) {
					dataList.add(lbList.get(i));
					clickLsit.add(false);
				}
				
				duoxuanAdapter.notifyDataSetChanged();
				
				break;
			case R.id.nongshianpaixqneibulingliao_timeBu:
				
				DatePickerDialog.OnDateSetListener callBack=new DatePickerDialog.OnDateSetListener() {
			
			     @Override
				 public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
					// The picker's month is zero-based, hence the +1; with no zero padding, month
					// index 2 and day 5 show as "3-5" after the year. This text is both the posted
					// "date" and what the submit check compares with the placeholder.
					timeBu.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
				 }
				};
				
				// Theme 0 selects the default; the dialog always opens on the date getDate stored
				// at creation.
				DatePickerDialog dpd=new DatePickerDialog(NongShiAnPaiXQNeiBuLingLiaoActivity.this, 0, callBack, mYear, mMonth, mDay);
				
				dpd.show();
				
				break;
			case R.id.nongshianpaixqneibulingliao_paizhaoBu:
				
				// Four photos fill all four thumbnail slots, so the camera is not launched again.
				if(imageList.size()==4){
					Toast.makeText(this,"照片已达上限", Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent5 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			    File dir = new File(camera_path);
			    if (!dir.exists()) {
				     dir.mkdirs();
			    }
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			    Date date = new Date(System.currentTimeMillis());
			    String photoname = format.format(date);

			    // The name is "MT", then the second-resolution timestamp, then ".jpg";
			    // onActivityResult rebuilds the same path from camera_path and photo_name.
			    photo_name="MT"+photoname+".jpg";
			    File photoFile = new File(dir, photo_name);
			    //调用系统自带相机时，相机的旋转角度
			    intent5.putExtra("orientation", 0);
			    Uri photoUri = Uri.fromFile(photoFile);
			    // EXTRA_OUTPUT makes the camera write the full-size image to this file instead of
			    // returning only a small preview.
			    intent5.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			    startActivityForResult(intent5, 101);
			    
				break;
			// Tapping thumbnail n shows the bitmap stored for slot n in the full-size overlay.
			case R.id.nongshianpaixqneibulingliao_image1:
				bigImageView.setVisibility(View.VISIBLE);
		    	bigImageView.setImageBitmap(bitmap1);
				break;
			case R.id.nongshianpaixqneibulingliao_image2:
				 bigImageView.setVisibility(View.VISIBLE);
			     bigImageView.setImageBitmap(bitmap2);
				break;
			case R.id.nongshianpaixqneibulingliao_image3:
				 bigImageView.setVisibility(View.VISIBLE);
			     bigImageView.setImageBitmap(bitmap3);
				break;
			case R.id.nongshianpaixqneibulingliao_image4:
				 bigImageView.setVisibility(View.VISIBLE);
			     bigImageView.setImageBitmap(bitmap4);
				break;
			// Tapping the large view clears its image and hides it; System.gc only asks for a
			// collection.
			case R.id.nongshianpaixqneibulingliao_bigimageview:
				bigImageView.setImageDrawable(null);
				System.gc();
				bigImageView.setVisibility(View.GONE);
				break;
			case R.id.nongshianpaixqneibulingliao_tijiaobu:
				
				// The checks run in a fixed order; the first one that fails shows its toast and
				// returns before the overlay appears.
				if(!isNetConnected(this)){
					Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(xzjsridStr.equals("")){
					if(bz.equals("ly")){
						Toast.makeText(this, "请选择领料人", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(this, "请选择入库人", Toast.LENGTH_LONG).show();
					}
					return;
				}
				
				if(lbidStr.equals("")){
					Toast.makeText(this, "请选择类别", Toast.LENGTH_LONG).show();
					return;
				}
				
				// Only an empty quantity is refused; this check does not test the text as a
				// number.
				if(slEdit.getText().toString().length() == 0){
					if(bz.equals("ly")){
						Toast.makeText(this,"请填写领料数量", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(this,"请填写入库数量", Toast.LENGTH_LONG).show();
					}
					return;
				}
				
				// A date counts as chosen once the button text differs from the layout's
				// placeholder, which onDateSet replaces.
				if(timeBu.getText().toString().equals("选择时间")){
					Toast.makeText(this, "请选择时间", Toast.LENGTH_LONG).show();
					return;
				}
				
				// The overlay stays up until a result handler hides it. With no photos the form is
				// posted at once; otherwise the first upload starts and handler_psucc chains the
				// rest.
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				if(imageList.size() == 0){
					httpUpJiBenData();
				}else{
					uploadImage(imageList.get(0));
				}
				
				break;
			case R.id.nsapxqnbll_quxiaoBu:
				duoxuanLayout.setVisibility(View.GONE);
				
				break;
			// Counts ticked rows; on the second tick it toasts and returns with the panel still
			// open. With zero ticks the panel just closes and the earlier choice is kept.
			case R.id.nsapxqnbll_quedingBu:
				int number = 0;
				for (int i = 0; i < clickLsit.size(); i++) {
					if(clickLsit.get(i)){
						number++;
						if(number >= 2){
							Toast.makeText(this, "不能多选", Toast.LENGTH_LONG).show();
							return;
						}
					}
				}
				duoxuanLayout.setVisibility(View.GONE);
				
				// The first ticked index is looked up in the id list that xzbz selects; this works
				// because dataList was filled from the name list in the same order.
				if(clickLsit.contains(true)){
					switch(xzbz){
					case 1:
						String xzStr1 = "";
						
						for (int i = 0; i < clickLsit.size(); i++) {
							if(clickLsit.get(i)){
								xzStr1 = dataList.get(i);
								xzjsridStr = jsridList.get(i);
								break;
							}
						}
						
						jbrEdit.setText(xzStr1);
						
						break;
					case 2:
						String xzStr2 = "";
						
						for (int i = 0; i < clickLsit.size(); i++) {
							if(clickLsit.get(i)){
								xzStr2 = dataList.get(i);
								lbidStr = lbidList.get(i);
								break;
							}
						}
						
						hflbEdit.setText(xzStr2);
						
						break;
					}
				}
				break;
			default:
				break;
			}
		}
		 
		
		//上传基本数据
		private void httpUpJiBenData(){
			// Runs on a new thread and reads the EditText and button texts from it; the server's
			// "ztm" field decides the outcome.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String url = fuwuqi_url+"HzsKucun.do";
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("m", "save"));
					params.add(new BasicNameValuePair("zhixingren", xzjsridStr));
					params.add(new BasicNameValuePair("leibie", lbidStr));
					params.add(new BasicNameValuePair("shuliang",slEdit.getText().toString()));
					params.add(new BasicNameValuePair("photo", upImagePathStr));
					params.add(new BasicNameValuePair("remark", bzEdit.getText().toString()));
					params.add(new BasicNameValuePair("date", timeBu.getText().toString()));
					params.add(new BasicNameValuePair("u", uid));
					//1为领用 2为入库
					if(bz.equals("ly")){
						params.add(new BasicNameValuePair("type", "1"));
					}else{
						params.add(new BasicNameValuePair("type", "2"));
					}
					
					MyLog.e("tag", "-----"+upImagePathStr);
					
					HttpPostRequest request = new HttpPostRequest(NongShiAnPaiXQNeiBuLingLiaoActivity.this);
					String result = request.httpPostRequest(url, params);
					
					MyLog.e("tag", "结果:"+result);
					
					// 回复为空（服务器出错、断网）时同上传失败一样：收起遮罩，提示重新上传
					if(result == null || result.length() == 0){
						handler_pfail.sendEmptyMessage(2);
					}else{
						try {
							JSONObject obj = new JSONObject(result);
							String ztm = obj.getString("ztm");
							if(ztm.equals("0")){
								handler_xxsuccess.sendEmptyMessage(4);
							}else{
								Message message = new Message();
								message.obj = obj.getString("ztm");
								handler_xxfail.sendMessage(message);
							}
						} catch(JSONException e) {
							e.printStackTrace();
							handler_pfail.sendEmptyMessage(2);
						}
					}
				}
			}).start();
		}
		
		//-----------上传图片的方法------------
		private void uploadImage(final String zhaopianPath){
			// Uploads one file on a new thread. UploadImageUtil returns the text "重新上传" on
			// failure; otherwise a reply with exactly two comma parts counts as success, and any
			// other shape is a failure.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String url = fuwuqi_url+"FileUploadServlet";
					File file=new File(zhaopianPath);
					String res = UploadImageUtil.uploadFile(file, url);
					MyLog.e("tag", "res:"+res);
					if(res.equals("重新上传")){
						handler_pfail.sendEmptyMessage(2);
					}else{
						String[] arr = res.split(",");
						if(arr.length==2){
							Message message = new Message();
							message.obj = res;
							
							// The path is matched against imageList to send the photo's 1-based
							// slot in arg1; handler_psucc uses it to choose the next step.
							if(zhaopianPath.equals(imageList.get(0))){
								message.arg1 = 1;
							}else if(zhaopianPath.equals(imageList.get(1))){
								message.arg1 = 2;
							}else if(zhaopianPath.equals(imageList.get(2))){
								message.arg1 = 3;
							}else if(zhaopianPath.equals(imageList.get(3))){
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
		
		// 请求下拉的数据
		private void httpXZData(){
			// Called once from onCreate; the results are appended to the lists without clearing
			// them first.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The GET query sets m=xuanze and passes the user id as u.
					String url = fuwuqi_url+"HzsKucun.do?m=xuanze&u="+uid;
					HttpGetRequest request = new HttpGetRequest(NongShiAnPaiXQNeiBuLingLiaoActivity.this);
					String result = request.httpGetRequest(url);
					
					MyLog.e("tag", "结果:"+result);
					
					// 回复为空（连不上服务器）时同请求失败一样：收起遮罩并提示
					if(result == null || result.length() == 0){
						// Sent with the empty reply as obj, so the toast ends with that text.
						Message message = new Message();
						message.obj = result;
						handler_xzfail.sendMessage(message);
					}else{
						try {
							
							JSONObject obj = new JSONObject(result);
							String ztm = obj.getString("ztm");
							
							if(ztm.equals("0")){
								// Each entry in "user" and "leibie" supplies a "name" and an
								// integer "id", which is stored as text (id 7 becomes "7") so it
								// can be posted as a form field.
								JSONArray jsrArray = obj.getJSONArray("user");
								JSONArray zclbArray = obj.getJSONArray("leibie");
								JSONObject object;
								
								for (int i = 0; i < jsrArray.length(); i++) {
									object = jsrArray.getJSONObject(i);
									jsrList.add(object.getString("name"));
									jsridList.add(object.getInt("id")+"");
								}
								
								for (int i = 0; i < zclbArray.length(); i++) {
									object = zclbArray.getJSONObject(i);
									lbList.add(object.getString("name"));
									lbidList.add(object.getInt("id")+"");
								}
								
								handler_xzsucc.sendEmptyMessage(0);
							}else{
								Message message = new Message();
								message.obj = ztm;
								handler_xzfail.sendMessage(message);
							}
							
						} catch(JSONException e) {
							// A JSON error sends what 1 with no obj.
							e.printStackTrace();
							//回复不是 JSON（如服务器出错的页）：同请求失败，收起遮罩并提示
							handler_xzfail.sendEmptyMessage(1);
						}
					}
				}
			}).start();
		}
		 
		/**
		 * Like every Handler here, it is built during field initialisation on the main thread, so
		 * handleMessage runs on the UI thread; none of them read msg.what.
		 */
		private Handler handler_xzsucc = new Handler(){
			public void handleMessage(android.os.Message msg) {
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
			};
		};
		
		/**
		 * Shows the ztm code from msg.obj in the toast after hiding the overlay.
		 */
		private Handler handler_xzfail = new Handler(){
			public void handleMessage(android.os.Message msg) {
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				
				String str = (String)msg.obj;
				
				Toast.makeText(NongShiAnPaiXQNeiBuLingLiaoActivity.this, "请求失败,返回ztm为"+str, Toast.LENGTH_LONG).show();
			};
		};
		
		
		//上传基本数据的handler
		private Handler handler_xxsuccess = new Handler(){
			public void handleMessage(android.os.Message msg) {
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				Toast.makeText(NongShiAnPaiXQNeiBuLingLiaoActivity.this, "上传成功", Toast.LENGTH_LONG).show();
				
			};
		};
		private Handler handler_xxfail = new Handler(){
			public void handleMessage(android.os.Message msg) {
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				
				String str = (String)msg.obj;
				Toast.makeText(NongShiAnPaiXQNeiBuLingLiaoActivity.this, "上传失败,ztm为"+str, Toast.LENGTH_SHORT).show();
			};
		};
		
		//上传图片的部分
		private Handler handler_pfail = new Handler(){
			public void handleMessage(android.os.Message msg) {
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				Toast.makeText(NongShiAnPaiXQNeiBuLingLiaoActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
			};
		};
		
		/**
		 * Uses the second comma part of the reply as the stored path. With three photos, slot 1
		 * sets "p1" and uploads index 1, slot 2 gives "p1,p2" and uploads index 2, and slot 3
		 * gives "p1,p2,p3"; since size 3 is not greater than 3, the form is then posted.
		 */
		private Handler handler_psucc = new Handler(){
			public void handleMessage(android.os.Message msg) {
				String res = (String)msg.obj;
				String[] arr = res.split(",");
				
				int imageWhich = msg.arg1;
				//第一张
				if(imageWhich == 1){
					upImagePathStr = arr[1];
					if(imageList.size()>1){
						uploadImage(imageList.get(1));
					}else{
						httpUpJiBenData();
					}
				}else if(imageWhich == 2){
					upImagePathStr = upImagePathStr+","+arr[1];
					//第二张
					if(imageList.size()>2){
						uploadImage(imageList.get(2));
					}else{
						httpUpJiBenData();
					}
				}else if(imageWhich==3){
					upImagePathStr = upImagePathStr+","+arr[1];
					//第三张
					if(imageList.size()>3){
						uploadImage(imageList.get(3));
					}else{
						httpUpJiBenData();
					}
				}else if(imageWhich==4){
					//第四张 
					upImagePathStr = upImagePathStr+","+arr[1];
					// Four is the cap, so after the fourth photo the form is always posted.
					httpUpJiBenData();
				}
				
			};
		};
		
		
		//-------照相部分-----------
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		   super.onActivityResult(requestCode, resultCode, data);
		   // Any OK result is taken as the current photo; a cancelled capture adds nothing, so the
		   // photo count stays the same.
		   if (resultCode == RESULT_OK) {
			   if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				 Bitmap bitmap = null;
				 // Loads a downsampled bitmap first; the write below then replaces the camera's
				 // full-size file with it.
				 bitmap = compressImageFromFile(camera_path +"/"+photo_name);
				 //将返回的图片存储　到SD卡中
				 File fa = new File(camera_path);
			   	 if (!fa.exists()) {
			       fa.mkdir();
			     }
			     File fi = new File(fa,photo_name);
					try {
						// Saves at JPEG quality 70, so the file listed in imageList and later
						// uploaded is the smaller version.
						BufferedOutputStream is = new BufferedOutputStream(
							new FileOutputStream(fi));
						 		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, is);
						 		is.flush();
						 		is.close();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
						}
					
					// The list size before the add is the zero-based slot, so the first photo goes
					// to imageView1 and bitmap1.
					switch (imageList.size()) {
					case 0:
						imageView1.setVisibility(View.VISIBLE);
					    imageView1.setImageBitmap(bitmap);
					    bitmap1 = bitmap;
						break;
					case 1:
						
						imageView2.setVisibility(View.VISIBLE);
					    imageView2.setImageBitmap(bitmap);
					    bitmap2 = bitmap;
						
						break;
					case 2:
						
						imageView3.setVisibility(View.VISIBLE);
					    imageView3.setImageBitmap(bitmap);
					    bitmap3 = bitmap;
						
						break;
					case 3:
						imageView4.setVisibility(View.VISIBLE);
					    imageView4.setImageBitmap(bitmap);
					    bitmap4 = bitmap;
						
						break;
					default:
						break;
					}
					
		     // Added after the slot is chosen; doing it earlier would shift every photo into the
		     // next slot.
		     imageList.add(camera_path +"/"+photo_name);
		   }else{
				Toast.makeText(this, "sd卡不存在", Toast.LENGTH_LONG).show();
				return;
				}
		   }

		}
		
		//按比例压缩图片
			private Bitmap compressImageFromFile(String srcPath) {
			    BitmapFactory.Options newOpts = new BitmapFactory.Options(); 
			    Bitmap bitmap = null;
			    try {
			    	newOpts.inJustDecodeBounds = true;//只读边,不读内容
			    	// With inJustDecodeBounds set, only outWidth and outHeight are filled and no
			    	// pixels are decoded.
			    	BitmapFactory.decodeFile(srcPath, newOpts);

			    	int wight_ = newOpts.outWidth;
			    	int height_ = newOpts.outHeight;
			    	int hh = 640;
			    	int ww = 480;
					//分别按高和宽计算缩放比,取较小的一个
			    	int be;
			    	int bw;
			    	// Portrait images are measured against 640 high by 480 wide, landscape ones
			    	// with the bounds swapped. Integer division truncates: a 2448x3264 portrait
			    	// gives 3264/640=5 and 2448/480=5, so the factor is 5.
			    	if(height_>wight_){
			    		be = (int)Math.ceil(height_/hh);
			    		bw = (int)Math.ceil(wight_/ww);
			    	}else{
			    		be = (int)Math.ceil(height_/ww);
			    		bw = (int)Math.ceil(wight_/hh);
			    	}
			    	// Takes the smaller factor. A 400x300 image gives 300/480=0 and 400/640=0, so
			    	// it falls back to 3.
			    	if (be >= bw)
			    		be = bw;
					if (be <= 0)
						be = 3;
					newOpts.inSampleSize = be;//设置缩放比例
					// RGB_565 uses 2 bytes per pixel, against 4 for ARGB_8888, which halves the
					// decoded memory.
					newOpts.inPreferredConfig = Bitmap.Config.RGB_565;// 降低图片从ARGB888到RGB565
					newOpts.inPurgeable = true;//设置为可回收资源，防止内存泄露
					newOpts.inInputShareable=true;//设置为传递内容共享的则需要关闭防止内存溢出
					newOpts.inJustDecodeBounds = false;
					FileInputStream is  = new FileInputStream(srcPath);
					// The second pass decodes the pixels with the chosen sample size; if the file
					// cannot be read, the method returns null.
					bitmap = BitmapFactory.decodeStream(is, null, newOpts);
					is.close();
			    } catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			    return bitmap;
			}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// Only flips the tick on the tapped row, so several rows can be ticked here; the
			// confirm button rejects more than one.
			if(clickLsit.get(position)){
				clickLsit.set(position, false);
			}else{
				clickLsit.set(position, true);
			}
			
			duoxuanAdapter.notifyDataSetChanged();
		}
		
		/**
		 * Returns false for a null context, for no active network and for a network that is not
		 * connected; otherwise it returns whether that network is available.
		 */
		public boolean isNetConnected(Context context)
	    {
	        if(context != null)
	        {
	            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
	            return networkInfo == null || !networkInfo.isConnected() ? false : networkInfo.isAvailable();
	        } else
	        {
	            return false;
	        }
	    }
}
