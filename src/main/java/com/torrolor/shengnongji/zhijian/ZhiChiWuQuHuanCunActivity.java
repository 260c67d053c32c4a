/*
 * Lists the cached five-zone check records of one plot, read from the preferences file "wuqu" plus
 * the passed plot ID, where records and their status flags are stored as parallel '*'-joined
 * strings. An upload tap on a row arrives through myclickupload, which uploads the record's
 * non-empty image paths one per background thread, chaining through handler_psucc, then posts the
 * form via upJiBenXinXi. Background threads only post to the Handlers, which run on the main
 * thread, set the row's flag to "1" or "2", persist the flags and redisplay the list. index,
 * upindex, imageArr and upImageList hold the state of one upload at a time.
 */
package com.torrolor.shengnongji.zhijian;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.adapter.ZhiChiWuQuHuanCunAdapter;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直尺五区质检缓存界面
 */
public class ZhiChiWuQuHuanCunActivity extends BaseActivity implements View.OnClickListener,
		ZhiChiWuQuHuanCunAdapter.MyZhiChiHuanCunClickListener {

	private ImageView blackImage;//返回
	private TextView biaotiText;//标题
	private TextView rightText;//右边按钮
	private ListView mListView;
	private ZhiChiWuQuHuanCunAdapter mAdapter;
	private List<String> mList;//数据源
	private List<String> biaoZhiList;//标志源 1代表成功，2代表失败
	private ProgressBar proBar;//进度条
	
	/**
	 * Paths from the first '&' segment of the record being uploaded, split on commas; String.split
	 * drops trailing empty entries, so "a.jpg,," yields one element.
	 */
	private String[] imageArr;//待上传的图片路径
	
	private String fuwuqi_url;
	private String uStr;
	private String xZuoYeLeixing;//作业类型字段
	private String xZJF;//子解法
	
	/**
	 * Also forms the preferences file name "wuqu" + ID, so each plot keeps its own cache.
	 */
	private String chuan_dkid;//传过来的地块ID
	
	/**
	 * Compared with "bulu" in upJiBenXinXi to send biaozhi 1 or 0.
	 */
	private String chuan_biaozhi;//传过来的标志，bulu代表补录
	
	
	//地块上传url
	private String upxinxi_url = "DeepAreaCheck.do";
	
	/**
	 * Position in imageArr of the image currently uploading; set to imageArr.length once every
	 * path has been handled.
	 */
	private int upindex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fujindikuaidata);
		
		//取存储的服务器地址
		SharedPreferences preferences = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
		// Used as a direct prefix of "FileUploadServlet" and upxinxi_url, so it must already end
		// with any needed path separator.
		fuwuqi_url = preferences.getString("fuwuqi_url", "");
		
		SharedPreferences sp = getSharedPreferences("userid", MODE_PRIVATE);
		uStr = sp.getString("userid", "");
		SharedPreferences sp3 = getSharedPreferences("mokuai", MODE_PRIVATE);
		xZuoYeLeixing = sp3.getString("mokuai", "");
		SharedPreferences sp4 = getSharedPreferences("xuanZJF", MODE_PRIVATE);
		xZJF = sp4.getString("zjf", "");
		
		Intent intent = getIntent();
		chuan_dkid = intent.getStringExtra("dkid");
		chuan_biaozhi = intent.getStringExtra("biaozhi");
		MyLog.e("tag", chuan_dkid +"----");
		init();
	}

	private void init(){
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("直尺五区质检缓存");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		rightText = (TextView) findViewById(R.id.biaoti_title_rightbutton2);
		rightText.setText("全部清除");
		rightText.setOnClickListener(this);
		
		upImageList = new ArrayList<String>();
		
		proBar = (ProgressBar) findViewById(R.id.fujindikuaidata_probar);
		mListView = (ListView) findViewById(R.id.fujindikuaidata_listview);
		
		mList = new ArrayList<String>();//待上传数据源
		biaoZhiList = new ArrayList<String>();//待上传数据标志位源
		//这里取的名称是wuqu+chuan_dkid
		SharedPreferences preferences = getSharedPreferences("wuqu" + chuan_dkid, MODE_PRIVATE);
		String wuqudizhi = preferences.getString("wuquwudianzhi", "");
		String biaozhi = preferences.getString("wuquwudianzhi_bz", "");
		
		if (!wuqudizhi.equals("")) {
			// Records and flags are split the same way and paired by position, so the flag string
			// needs at least as many '*'-separated entries as the record string; e.g. "r1*r2" with
			// "1*0" gives rows r1/1 and r2/0.
			String shuzu[] = wuqudizhi.split("[*]");
			String shuzu_bz[] = biaozhi.split("[*]");
			for (int i = 0; i < shuzu.length; i++) {
				mList.add(shuzu[i]);
				biaoZhiList.add(shuzu_bz[i]);
			}
		}
		
		// The adapter receives these same list objects, so later edits to them followed by
		// notifyDataSetChanged redraw the rows.
		mAdapter = new ZhiChiWuQuHuanCunAdapter(this, mList, biaoZhiList, this);
		mListView.setAdapter(mAdapter);
		proBar.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		     switch (v.getId()) {
		     case R.id.biaoti_titleblack_image:
		        {
			    this.finish();
		}break;
	       case R.id.biaoti_title_rightbutton2:
	       {
	    	   //清除数据
	    	   showAlertDialog();
	       }break;
		}

	}

	private void showAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请确定全部上传成功后再清除!");
		// Not cancelable, so the dialog closes only through one of its two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
					// 正在上传时不清除，否则后台线程按旧下标取记录会越界
					if (proBar.getVisibility() == View.VISIBLE) {
						return;
					}
					//这里取的名称是wuqu+chuan_dkid
					SharedPreferences preferences = getSharedPreferences("wuqu" + chuan_dkid, MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
			        editor.putString("wuquwudianzhi", "");
			        editor.commit();
			        
			        // mList is emptied along with the stored record string so the list empties at
			        // once without reloading.
			        mList.clear();
			        mAdapter.notifyDataSetChanged();
						
					}

		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	@Override
	public void myclickupload(int index) {
		// The network check comes before any state change, so a refused tap leaves the list and
		// the previous upload state untouched.
		if (!isNetConnected(this)) {
			Toast.makeText(this, "请链接网络才能上传", Toast.LENGTH_SHORT).show();
			return;
		}
		// Remembered for the background threads and handlers, which all address the record through
		// this field rather than a passed value.
		this.index = index;
		proBar.setVisibility(View.VISIBLE);
		// The list is hidden during the upload, so no other row can start one until a handler
		// shows it again.
		mListView.setVisibility(View.GONE);
		String str = mList.get(index);
		//第一段是逗号分隔的图片路径
		String wuquwudianzhi = str.split("[&]")[0];
		
		imageArr = wuquwudianzhi.split(",");
		
		//找到初始的上传图片位置，每条记录都从头传，不带上一条的位置和路径
		int i;
		upindex = 0;
		upImageList.clear();
		// Leading empty paths get "" placeholders in upImageList so server paths keep their
		// positions; e.g. imageArr ["", "b.jpg"] adds one "" and sets upindex to 1.
		for (i = upindex; i<imageArr.length; i++ ) {
			if (!imageArr[i].equals("")) {
				upindex = i;
				break;
			}
			upImageList.add("");
		}
		//还有图片要传就先传图片，否则直接上传基本信息
		if (i != imageArr.length && this.upindex != imageArr.length) {
			uploadImage();
		}else{
			upJiBenXinXi();
		}
	}
	
	/**
	 * Runs on the main thread after an image upload fails; the remaining images are not tried and
	 * the row is marked "2".
	 */
	private Handler handler_pfail = new Handler(){
		public void handleMessage(android.os.Message msg) {
			biaoZhiList.set(index, "2");//失败的话变为2
			baocunBiaozhi();//因为改状态了，所以这里需要存一下
			mAdapter.notifyDataSetChanged();
			proBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			Toast.makeText(ZhiChiWuQuHuanCunActivity.this, "照片上传失败,重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	
	private Handler handler_psucc = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String sendResult = (String)msg.obj;
			// A successful reply has exactly two comma-separated parts and only the second is kept
			// as the server path.
			String[] idAndPth = sendResult.split(",");
			String pathString = idAndPth[1];
			upImageList.add(pathString);
			
			int i;
			// Continues scanning after the image just uploaded, padding empty paths with "".
			// Trace: imageArr ["a.jpg","","c.jpg"]; after a.jpg upImageList is [pathA, ""] and
			// upindex is 2; after c.jpg the loop reaches 3, so the form upload starts with [pathA,
			// "", pathC].
			for (i = upindex + 1; i<imageArr.length; i++ ) {
				if (!imageArr[i].equals("")) {
					upindex = i;
					break;
				}
				upImageList.add("");
			}
			if(i == imageArr.length){
				upindex = imageArr.length;
				upJiBenXinXi();//图片传完以后，再上传基本信息
			}else{
				uploadImage();
			}
		};	
	};
	
	private void uploadImage(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				MyLog.e("tag", upindex +"");
				String urlpath;
				urlpath = fuwuqi_url + "FileUploadServlet";
				
				// Runs off the main thread because the upload is blocking network I/O; results
				// reach the UI only through the handlers.
				String res = UploadImageUtil.uploadFile(new File(imageArr[upindex]), urlpath);
				MyLog.e("tag", "res:" + res);
				
				
					// The literal "重新上传" and any reply without exactly two comma-separated parts
					// both count as failure.
					if (res.equals("重新上传")) {
						handler_pfail.sendEmptyMessage(2);
					}else {
						String[] arr = res.split(",");
						if (arr.length == 2) {
							Message msg = new Message();
							msg.obj = res;
							handler_psucc.sendMessage(msg);
						}else{
							handler_pfail.sendEmptyMessage(2);
						}
					}
					
			}
		}).start();
	}
	
	private void upJiBenXinXi(){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String urlPath = fuwuqi_url + upxinxi_url;
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				MyLog.e("tag", "-----"+chuan_dkid);
				//拼接需要的字符串
				String jiPathStr_5Wu = "";//五区
				// Joins server paths with '&', keeping empty placeholders, so [pathA, "", pathC]
				// becomes "pathA&&pathC".
				for (int i = 0; i < upImageList.size(); i++) {
					if (i == 0 ) {
						jiPathStr_5Wu = upImageList.get(i);
					}else{
						jiPathStr_5Wu = jiPathStr_5Wu + "&" + upImageList.get(i);
					}
				}
				//上传的图片路径后面接上缓存记录的第二、三段
				String str_all_wuqu = mList.get(index);
				String[] arr_wuqu = str_all_wuqu.split("[&]");
				// The record must have at least three '&' segments; e.g. upImageList
				// ["/u/a","","/u/c"] with record "a,,c&x&y" gives "/u/a&&/u/c&x&y".
				String column5 = jiPathStr_5Wu + "&" + arr_wuqu[1] + "&" + arr_wuqu[2];
				params.add(new BasicNameValuePair("check_content5", column5));//图片地址
				params.add(new BasicNameValuePair("zuoye", xZuoYeLeixing));
				params.add(new BasicNameValuePair("zjf", xZJF));
				params.add(new BasicNameValuePair("m", "check5"));
				params.add(new BasicNameValuePair("alias", chuan_dkid));
				//是补录的放1，不是补录的放0
				if (chuan_biaozhi.equals("bulu")) {
					params.add(new BasicNameValuePair("biaozhi", "1"));
				}else{
					params.add(new BasicNameValuePair("biaozhi", "0"));
				}
				
				
				
			 HttpPostRequest http = new HttpPostRequest(ZhiChiWuQuHuanCunActivity.this);
			 String result = http.httpPostRequest(urlPath, params);
			 MyLog.e("tag", "结果:" + result);//解析json中的ztm，ztm为0表示上传成功
			 // Outcome dispatch: no reply goes to handler_null, a JSON object with ztm to
			 // handler_data, and a JSON object without ztm or unparseable text to handler_ztm.
			 if (result == null) {
				 		//服务器没有返回数据，认为失败
					 handler_null.sendEmptyMessage(0);
				 
			}else{
				try {
					JSONObject obj = new JSONObject(result);
					
					if (obj.has("ztm")) {
						String datastr = obj.getString("ztm");
						Message msg = new Message();
						msg.obj = datastr;
						handler_data.sendMessage(msg);
					}else {
						handler_ztm.sendEmptyMessage(1);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					handler_ztm.sendEmptyMessage(1);
				}
			}
				
			}
		}).start();
	}
	
	private Handler handler_null = new Handler(){
		public void handleMessage(android.os.Message msg) {
			biaoZhiList.set(index, "2");//失败的话变为2
			baocunBiaozhi();//因为改状态了，所以这里需要存一下
			mAdapter.notifyDataSetChanged();
			proBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			Toast.makeText(ZhiChiWuQuHuanCunActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	
	private Handler handler_ztm = new Handler(){
		public void handleMessage(android.os.Message msg) {
			biaoZhiList.set(index, "2");//失败的话变为2
			baocunBiaozhi();//因为改状态了，所以这里需要存一下
			mAdapter.notifyDataSetChanged();
			proBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			Toast.makeText(ZhiChiWuQuHuanCunActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	
	private Handler handler_data = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// The list comes back whatever ztm is; only "0" marks the row "1", any other code
			// marks it "2" and shows a message chosen for the codes listed below.
			proBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			String ztm = (String)msg.obj;
			if (ztm.equals("0")) {
				biaoZhiList.set(index, "1");//成功的话变为1
				baocunBiaozhi();//因为改状态了，所以这里需要存一下
				mAdapter.notifyDataSetChanged();
				Toast.makeText(ZhiChiWuQuHuanCunActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
			}else {
				biaoZhiList.set(index, "2");
				baocunBiaozhi();//因为改状态了，所以这里需要存一下
				mAdapter.notifyDataSetChanged();
				if (ztm.equals("099001")) {
					Toast.makeText(ZhiChiWuQuHuanCunActivity.this, "地块不存在", Toast.LENGTH_SHORT).show();
				}else if(ztm.equals("001101")){
					Toast.makeText(ZhiChiWuQuHuanCunActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
				}else if (ztm.equals("000103")) {
					Toast.makeText(ZhiChiWuQuHuanCunActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
				}else if (ztm.equals("000102")) {
					Toast.makeText(ZhiChiWuQuHuanCunActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(ZhiChiWuQuHuanCunActivity.this,"ztm为:"+ztm+",上传失败", Toast.LENGTH_SHORT).show();
				}
						
			}
		};
	};
	
	
	

	/**
	 * Row of mList being uploaded; set in myclickupload and read by the upload threads and every
	 * result handler.
	 */
	private int index;
	/**
	 * Server paths returned for imageArr, in the same order, with "" where the local path was
	 * empty.
	 */
	private List<String> upImageList;
	
	
	/**
	 * Returns true only with a non-null context and an active network that is both connected and
	 * available.
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.isAvailable()) {
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Writes biaoZhiList back as '*'-joined text with no trailing separator, e.g. ["1","2","0"]
	 * becomes "1*2*0", into the same file init reads, so statuses survive reopening the screen.
	 */
	private void baocunBiaozhi(){
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < biaoZhiList.size(); i++) {
			if (i == biaoZhiList.size() - 1) {
				builder.append(biaoZhiList.get(i));
			}else{
				builder.append(biaoZhiList.get(i) + "*");
			}
			
		}
		//这里取的名称是wuqu+chuan_dkid
		SharedPreferences sp = getSharedPreferences("wuqu" + chuan_dkid, MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("wuquwudianzhi_bz", builder.toString());
		editor.commit();
	}

	
}
