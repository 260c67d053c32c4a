/*
 * Shows one notice: its title, content, sender and receiver, publish date, up to four attachment
 * images and its replies, and lets the user post a reply. onCreate reads the notice id from the
 * intent and the user id from shared preferences, wires the views and calls httpData when a
 * network is up. httpData parses the JSON on a worker thread into instance fields and posts the
 * reply rows to handler_qqsucc, which fills the views and starts the image chain. Images load one
 * at a time: httpImageBitMap downloads imageArr[imageindex], and handler_succ fills the matching
 * slot and advances imageindex. A posted reply that succeeds clears the reply list and reloads
 * everything through httpData.
 */
package com.dalterix.hezuosheguanli;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.NongShiAnPaiXiangQingHuiFuAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;
import com.dalterix.other.WntKouLingDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**掌上办公通知详情界面*/
public class ZhangShangBanGongTongZhiXQActivity extends BaseActivity implements OnClickListener {

	private ImageView blackImage;
	private TextView biaotiText;
	private TextView rightText;

	private ProgressBar proBar;
	private View blackView;
	private ListView mListView;
	private ImageView bigImageV;

	private TextView btText,nrText,renText,fbtText;
	private Button hfBu;//回复按钮
	private ImageView imageV1,imageV2,imageV3,imageV4;//附件图片

	private String uid;//用户id
	private String tzid;//通知id
	private String fuwuqi_url;
	private String imageFuwuqi_url;
	private String btStr,nrStr,renStr,fbtStr;//标题,内容,人,发布时间
	private String photoStr;
	private String[] imageArr;//图片附件数组
	/**
	 * Path segment placed between the image host and each attachment file name.
	 */
	private String imageUrl="photos2";//图片存储url
	/**
	 * Index into imageArr of the attachment being downloaded; handler_succ also uses it to choose
	 * which of the four image slots to fill.
	 */
	private int imageindex;
	private Bitmap bitmap1,bitmap2,bitmap3,bitmap4;
	/**
	 * Set in onDestroy; httpImageBitMap checks it so that no new image download starts once the
	 * activity is destroyed.
	 */
	private boolean isStop=false;//activity是否结束了

	/**
	 * Each row is [content, replier, date], in the order httpData builds it. The adapter holds
	 * this same list, so it is changed in place and never replaced.
	 */
	private List<List<String>>  hfDataList;
	private NongShiAnPaiXiangQingHuiFuAdapter hfAdapter;
	/**
	 * Kept in a field so the dialog's own button listeners can dismiss it and read its text.
	 */
	private WntKouLingDialog hfDialog;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zsbgtongzhixiangqing_new);
		CloseActivityClass.activityList.add(this);
		Intent intent=getIntent();
		tzid=intent.getStringExtra("tzid");

		SharedPreferences sharedPreferences=getSharedPreferences("hzszhlogin_success", Context.MODE_PRIVATE);
		uid = sharedPreferences.getString("userid2", "");
		
		PublicClass mPublicClass=new PublicClass();
		fuwuqi_url = mPublicClass.TDFUWUQI;
		String[] fuwuqiArr = fuwuqi_url.split("//");
		String[] fuwuqiArr2 = fuwuqiArr[1].split("/");
		imageFuwuqi_url = fuwuqiArr[0]+"//"+fuwuqiArr2[0]+"/";

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("通知详情");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		rightText = (TextView) findViewById(R.id.biaoti_title_right);
		rightText.setVisibility(View.GONE);

		blackView=findViewById(R.id.zsbgtongzhixiangqing_new_blackview);
		proBar=(ProgressBar)findViewById(R.id.zsbgtongzhixiangqing_new_probar);
		bigImageV=(ImageView)findViewById(R.id.zsbgtongzhixiangqing_new_bigimageview);
		hfBu=(Button)findViewById(R.id.zsbgtongzhixiangqing_new_hfbu);

		btText=(TextView)findViewById(R.id.zsbgtongzhixiangqing_new_title);
		nrText=(TextView)findViewById(R.id.zsbgtongzhixiangqing_new_neirong);
		renText=(TextView)findViewById(R.id.zsbgtongzhixiangqing_new_ren);
		fbtText=(TextView)findViewById(R.id.zsbgtongzhixiangqing_new_fbtime);
		imageV1=(ImageView)findViewById(R.id.zsbgtongzhixiangqing_new_image1);
		imageV2=(ImageView)findViewById(R.id.zsbgtongzhixiangqing_new_image2);
		imageV3=(ImageView)findViewById(R.id.zsbgtongzhixiangqing_new_image3);
		imageV4=(ImageView)findViewById(R.id.zsbgtongzhixiangqing_new_image4);

		imageV1.setOnClickListener(this);
		imageV2.setOnClickListener(this);
		imageV3.setOnClickListener(this);
		imageV4.setOnClickListener(this);
		bigImageV.setOnClickListener(this);
		hfBu.setOnClickListener(this);
		//回复adapter
		hfDataList=new ArrayList<List<String>>();
		mListView=(ListView)findViewById(R.id.zsbgtongzhixiangqing_new_listView);
		hfAdapter=new NongShiAnPaiXiangQingHuiFuAdapter(ZhangShangBanGongTongZhiXQActivity.this, hfDataList);
		mListView.setAdapter(hfAdapter);
		// The list is still empty here, so the height comes out as 0. It is computed again once
		// the replies arrive.
		setListViewHeightBasedOnChildren(mListView);

		if(!ZhangShangBanGongTongZhiXQActivity.this.isNetConnected(ZhangShangBanGongTongZhiXQActivity.this)){
			Toast.makeText(ZhangShangBanGongTongZhiXQActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
		}else {
			httpData();
		}


	}
	/**
	 * Sets the list's height to the sum of every row's measured height plus the dividers between
	 * rows. For example, 3 rows of 60px with a 2px divider give 60*3 + 2*2 = 184. measure(0, 0)
	 * measures each row with an unspecified size.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView)
	{
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i=0;i<listAdapter.getCount();i++)
		{
			View listItem = listAdapter.getView(i,null,listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Math.max keeps an empty list at 0 dividers instead of -1.
		params.height = totalHeight	+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.biaoti_titleblack_image:
				finish();
				break;
			case R.id.zsbgtongzhixiangqing_new_bigimageview:
				//设置大图为null 和清空内存
				bigImageV.setImageDrawable(null);
				System.gc();
				bigImageV.setVisibility(View.GONE);
				break;
			case R.id.zsbgtongzhixiangqing_new_image1:
				// Shows the cached bitmap of the tapped slot in the full-size overlay; tapping the
				// overlay hides it again.
				bigImageV.setVisibility(View.VISIBLE);
				bigImageV.setImageBitmap(bitmap1);
				break;
			case R.id.zsbgtongzhixiangqing_new_image2:
				bigImageV.setVisibility(View.VISIBLE);
				bigImageV.setImageBitmap(bitmap2);
				break;
			case R.id.zsbgtongzhixiangqing_new_image3:
				bigImageV.setVisibility(View.VISIBLE);
				bigImageV.setImageBitmap(bitmap3);
				break;
			case R.id.zsbgtongzhixiangqing_new_image4:
				bigImageV.setVisibility(View.VISIBLE);
				bigImageV.setImageBitmap(bitmap4);
				break;
			case R.id.zsbgtongzhixiangqing_new_hfbu://回复按钮
				hfDialog=null;
				// A new dialog is built on each press, and both listeners refer to it through the
				// field.
				hfDialog =new WntKouLingDialog(ZhangShangBanGongTongZhiXQActivity.this);
				hfDialog.setOnPositiveListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hfDialog.dismiss();
						if(!ZhangShangBanGongTongZhiXQActivity.this.isNetConnected(ZhangShangBanGongTongZhiXQActivity.this)){
							Toast.makeText(ZhangShangBanGongTongZhiXQActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
						}else {
							EditText et = hfDialog.getEditKouLing();
							// Only fully empty input is rejected; whitespace-only text is not
							// trimmed and is sent.
							if(et.getText().toString().length()==0){
								Toast.makeText(ZhangShangBanGongTongZhiXQActivity.this, "信息不能为空", Toast.LENGTH_SHORT).show();
							}else{
								// The overlay stays until handler_hffail hides it, or, after a
								// successful reply, until the reload's handler hides it.
								blackView.setVisibility(View.VISIBLE);
								proBar.setVisibility(View.VISIBLE);
								httpHuiFu(et.getText().toString());
							}
						}
					}
				});
				hfDialog.setOnNegativeListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						hfDialog.dismiss();	
					}
				});
				hfDialog.show();	
				break;
			default:
				break;
		}
	}
	/**请求网络得到数据*/
	private void httpData(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// GET request for the notice with id tzid, made as user uid.
				String httpUrl=fuwuqi_url+"HzsZskt.do?m=xiangxi&id="+tzid+"&u="+uid;
				HttpGetRequest httpGet=new HttpGetRequest(ZhangShangBanGongTongZhiXQActivity.this);
				String result=httpGet.httpGetRequest(httpUrl);
				MyLog.e("tag", "结果:"+result);
				// Only a non-empty body is parsed. Otherwise handler_qqfail is sent a message.
				if(result!=null&&result.length()!=0){
					try {
						JSONObject objectQQ=new JSONObject(result);
						String ztm=objectQQ.getString("ztm");
						// "0" means success; any other ztm is sent to handler_qqfail and shown in
						// its toast.
						if(ztm.equals("0")){
							JSONObject jsonData=objectQQ.getJSONObject("data");
							// These fields are written on the worker thread and read by
							// handler_qqsucc after the message arrives. A missing key makes
							// getString throw JSONException, which goes to the fail handler.
							btStr=jsonData.getString("title");
							nrStr=jsonData.getString("neirong");
							// Shown as sender and receiver joined by an arrow, e.g. "A->B".
							renStr=jsonData.getString("fbrname")+"->"+jsonData.getString("jieshouren");
							fbtStr=jsonData.getString("fbdate");
							// Comma-separated attachment file names; an empty string means there
							// are no attachments.
							photoStr=jsonData.getString("photo");
							// Replies are collected here and appended on the main thread to the list
							// the adapter holds. They are not cleared there, so callers clear the list first.
							JSONArray jsonHfArr=jsonData.getJSONArray("HzsNshuifu");
							List<List<String>> rows=new ArrayList<List<String>>();
							for(int i=0;i<jsonHfArr.length();i++){
								JSONObject jsonHfItem=jsonHfArr.getJSONObject(i);
								List<String> list=new ArrayList<>();
								list.add(jsonHfItem.getString("neirong"));
								list.add(jsonHfItem.getString("huifuren"));
								list.add(jsonHfItem.getString("hfdate"));
								rows.add(list);
							}
							Message okMessage=new Message();
							okMessage.obj=rows;
							handler_qqsucc.sendMessage(okMessage);
						}else{
							Message message=new Message();
							message.obj=ztm;
							handler_qqfail.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message message=new Message();
						message.obj=e.getMessage();
						handler_qqfail.sendMessage(message);
					}
				}else{
					Message message=new Message();
					// result is null or empty here, so the toast shows "null" or nothing after the
					// ztm text.
					message.obj=result;
					handler_qqfail.sendMessage(message);
				}
			}
		}).start();
		
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so its handlers may touch views.
	 */
	private Handler handler_qqsucc=new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			btText.setText(btStr);
			nrText.setText(nrStr);
			renText.setText(renStr);
			fbtText.setText(fbtStr);
			// Appends to the existing rows. handler_hfsucc clears the list before it reloads,
			// which keeps rows from being added twice.
			hfDataList.addAll((List<List<String>>) msg.obj);
			hfAdapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(mListView);
			// photoStr is never null after getString. For example, "a.jpg,b.jpg" gives imageArr of
			// length 2, and loading starts at index 0.
			if(!photoStr.equals("")) {
				//这里取出图片名称
				imageArr = photoStr.split(",");
				imageindex = 0;
				httpImageBitMap();//取出图片
			}
		};
	};
	/**
	 * obj is the ztm value, a JSON exception message, or the null or empty response body.
	 */
	private Handler handler_qqfail=new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String obj=(String) msg.obj;
			Toast.makeText(ZhangShangBanGongTongZhiXQActivity.this, "返回失败,返回ztm为"+obj, Toast.LENGTH_LONG).show();
		};		
	};	
	//取图片通用方法
	private void httpImageBitMap(){
		// Checked before each step of the chain, so a pending chain stops after onDestroy.
		if(!isStop) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					HttpURLConnection connection = null;
					try {
						String slsImageUrl = imageFuwuqi_url + imageUrl + "/" + imageArr[imageindex];
						MyLog.e("tag", "照片url:" + slsImageUrl);
						URL url = new URL(slsImageUrl);
						connection = (HttpURLConnection) url.openConnection();
						connection.setConnectTimeout(8000);
						connection.setRequestMethod("GET");
						MyLog.e("tag", "状态码:" + connection.getResponseCode());
						if (connection.getResponseCode() == 200) {
							InputStream is = connection.getInputStream();
							// decodeStream returns null for data it cannot decode, and that null
							// is still passed to handler_succ.
							Bitmap bitmap = BitmapFactory.decodeStream(is);
							is.close();
							Message message = new Message();
							message.obj = bitmap;
							handler_succ.sendMessage(message);
						} else {
							// A non-200 response ends the chain; later attachments are not requested.
						}
					} catch (Exception e) {
					} finally {
						if (connection != null) {
							connection.disconnect();
						}
					}
				}
			}).start();
		}
	}
	private Handler handler_succ=new Handler(){
		public void handleMessage(Message msg) {
			Bitmap bitmap=(Bitmap)msg.obj;
			// Fills the slot for the current index and then fetches the next name only if one
			// exists. With 2 names, slot 0 is filled and index 1 is fetched; slot 1 is filled, 2>2
			// fails, and the chain stops. Case 3 never continues, so names after the fourth are
			// never fetched.
			switch (imageindex){
				case 0:
					imageV1.setVisibility(View.VISIBLE);
					imageV1.setImageBitmap(bitmap);
					bitmap1=bitmap;
					if(imageArr.length>1){
						imageindex=1;
						httpImageBitMap();
					}
					break;
				case 1:
					imageV2.setVisibility(View.VISIBLE);
					imageV2.setImageBitmap(bitmap);
					bitmap2=bitmap;
					if(imageArr.length>2){
						imageindex=2;
						httpImageBitMap();
					}
					break;
				case 2:
					imageV3.setVisibility(View.VISIBLE);
					imageV3.setImageBitmap(bitmap);
					bitmap3=bitmap;
					if(imageArr.length>3){
						imageindex=3;
						httpImageBitMap();
					}
					break;
				case 3:
					imageV4.setVisibility(View.VISIBLE);
					imageV4.setImageBitmap(bitmap);
					bitmap4=bitmap;
					break;
				default:
					break;
			}
		};
	};

	/**请求网络提交回复*/
	private void httpHuiFu(final String hfxx){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String httpUrl=fuwuqi_url+"HzsNshuifu.do?m=save&u="+uid;
				List<NameValuePair> list=new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("neirong", hfxx));
				list.add(new BasicNameValuePair("id", "0"));
				list.add(new BasicNameValuePair("tongzhiid", tzid));
				list.add(new BasicNameValuePair("type", "2"));
				HttpPostRequest httppost=new HttpPostRequest(ZhangShangBanGongTongZhiXQActivity.this);
				String result=httppost.httpPostRequest(httpUrl, list);
				MyLog.e("tag", "结果:"+result);
				if(result!=null&&result.length()!=0){
					try {
						JSONObject objectjk=new JSONObject(result);
						String objectztm=objectjk.getString("ztm");
						if(objectztm.equals("0")){
							// The what value is not read by handler_hfsucc.
							handler_hfsucc.sendEmptyMessage(2);
						}else{
							Message message=new Message();
							message.obj=objectztm;
							handler_hffail.sendMessage(message);
							
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}					
				}
			}
		}).start();
		
	}
	/**
	 * Clears the rows and reloads the whole notice. The overlay shown in onClick stays visible
	 * until handler_qqsucc or handler_qqfail hides it, and the attachments are fetched again from
	 * index 0.
	 */
	private Handler handler_hfsucc=new Handler(){
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(ZhangShangBanGongTongZhiXQActivity.this, "回复成功", Toast.LENGTH_LONG).show();
			hfDataList.clear();
			httpData();
		};
		
	};
	private Handler handler_hffail=new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String obj=(String) msg.obj;
			Toast.makeText(ZhangShangBanGongTongZhiXQActivity.this, "回复失败,返回ztm为"+obj, Toast.LENGTH_LONG).show();
		};		
	};
	/**
	 * 判断当前是否有可用的网络连接状态 如果有网络返回：true 否则返回:false
	 * **/
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				if (mNetworkInfo.isConnected()) {
					return mNetworkInfo.isAvailable();
				}
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Only stops new image downloads; threads already running and the other handlers still
		// finish.
		isStop=true;
		super.onDestroy();
	}
}
