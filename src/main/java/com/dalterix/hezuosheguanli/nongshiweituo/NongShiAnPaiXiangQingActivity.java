/*
 * Shows the full detail of one farm-task record identified by the "nsid" extra, lets the user post
 * a reply to it, and lets them mark it ended. onCreate reads the user id and the server URL, wires
 * the views and, when a network is up, calls httpData, which fetches and parses the record on a
 * worker thread into the string fields and lists and then posts to handler_qqsucc on the main
 * thread. handler_qqsucc renders the text and starts a chain in which httpImageBitMap loads one
 * attachment at imageindex, and handler_zpsucc or handler_zpfail store the result and request the
 * next one. The reply and end actions each run one request thread and report through a success or
 * failure handler; a successful reply clears the lists and reloads the record.
 */
package com.dalterix.hezuosheguanli.nongshiweituo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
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
import android.widget.LinearLayout;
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

import java.io.IOException;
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

/**
 * String fields and lists are written by worker threads and read by Handler callbacks on the main
 * thread only after the worker has posted its message.
 */
public class NongShiAnPaiXiangQingActivity extends BaseActivity implements OnClickListener{
	private TextView biaotiText;
	private ImageView blackImage;
	private TextView rightText;
	
	private String fuwuqi_url;
	private String imageFuwuqi_url;
	private String uid;
	private String nsid;
	private String state;
	/**
	 * Path segment inserted between the host root and each attachment file name, giving host root
	 * + "photos2/" + name.
	 */
	private String imageUrl="photos2";
	/**
	 * Position of the attachment the download chain is working on; it rises by one per finished
	 * download and is reset to 0 before a reload.
	 */
	private int imageindex=0;
	
	private View blackView;
	private ProgressBar proBar;
	private ImageView bigImageView;
	
	private TextView fsrText;			//发送人
	private Button hfjsBu;				//回复结束按钮
	private WntKouLingDialog hfDialog;
	private TextView zxrText;			//执行人
	private TextView ddrText;			//带队人
	private TextView zxjhText;			//执行计划
	private TextView zylxText;			//作业类型
	private TextView zydhText;			//作业地号
	private TextView syjjText;			//使用机具
	private TextView sydlText;			//使用动力
	private TextView bzText;			//备注
	private TextView fbtimeText;		//发布日期
	private LinearLayout fjLinear;		//附件布局
	private ImageView imageview1;		//附件照片1
	private ImageView imageview2;		//附件照片2
	private ImageView imageview3;		//附件照片3
	private ImageView imageview4;		//附件照片4
	private MediaPlayer mp;
	/**
	 * fjnameList, fjimageList and fjbitList run in parallel by index: kind marker, file name, then
	 * decoded bitmap or null once that download has finished.
	 */
	private List<String> fjnameList;	//附件名字
	private List<String> fjimageList;	//附件集合
	private List<Bitmap> fjbitList;		//附件图片
	private NongShiAnPaiXiangQingHuiFuAdapter hfAdapter;
	/**
	 * Each inner list holds reply content, replier and reply date in that order, as httpData fills
	 * it; the adapter shares this list object.
	 */
	private List<List<String>> hfDataList;
	private ListView mListView;
	
	/**
	 * Every value starts as ""; zxrStr and ddrStr depend on "" to tell the first appended name
	 * from later ones.
	 */
	private String fsrStr		="";	//发送人
	private String zxrStr		="";	//执行人
	private String ddrStr		="";	//带队人
	private String zxjhStr		="";	//执行计划
	private String zylxStr		="";	//作业类型
	private String zydhStr		="";	//作业地号
	private String syjjStr		="";	//使用机具
	private String sydlStr		="";	//使用动力
	private String bzStr		="";	//备注
	private String fbtimeStr	="";	//发布日期
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nongshianpaixiangqing);
		CloseActivityClass.activityList.add(this);
		
		SharedPreferences pre=getSharedPreferences("hzszhlogin_success", MODE_PRIVATE);
		// An empty uid is used when nothing is stored; it is sent as the u parameter of every
		// request.
		uid=pre.getString("userid2", "");
		PublicClass publicClass=new PublicClass();
		fuwuqi_url=publicClass.TDFUWUQI;
		String urls[]=fuwuqi_url.split("//");
		String url[]=urls[1].split("/");
		imageFuwuqi_url=urls[0]+"//"+url[0]+"/";
		
		Intent intent=getIntent();
		nsid=intent.getStringExtra("nsid");
		// state must be non-null, since equals is called on it here and in onClick.
		state=intent.getStringExtra("state");
		
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("农事委托详情");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		rightText = (TextView) findViewById(R.id.biaoti_title_right);
		if (state.equals("1")) {rightText.setText("激活");}
		else {rightText.setText("结束");}
		rightText.setOnClickListener(this);
		
		blackView							= findViewById(R.id.nongshianpaixiangqing_blackview);		//阴影背景view层
		proBar								= (ProgressBar) findViewById(R.id.nongshianpaixiangqing_probar);
		bigImageView						= (ImageView) findViewById(R.id.nongshianpaixiangqing_bigimageview);	//查看大图
		fsrText								= (TextView) findViewById(R.id.nongshianpaixiangqing_fasongren);
		hfjsBu								= (Button) findViewById(R.id.nongshianpaixiangqing_hfjsbu);
		hfjsBu.setOnClickListener(this);
		zxrText								= (TextView) findViewById(R.id.nongshianpaixiangqing_zxr);
		ddrText								= (TextView) findViewById(R.id.nongshianpaixiangqing_ddr);
		zxjhText							= (TextView) findViewById(R.id.nongshianpaixiangqing_zxjh);
		zylxText							= (TextView) findViewById(R.id.nongshianpaixiangqing_zylx);
		zydhText							= (TextView) findViewById(R.id.nongshianpaixiangqing_zydh);
		syjjText							= (TextView) findViewById(R.id.nongshianpaixiangqing_syjj);
		sydlText							= (TextView) findViewById(R.id.nongshianpaixiangqing_sydl);
		bzText								= (TextView) findViewById(R.id.nongshianpaixiangqing_bz);
		fbtimeText							= (TextView) findViewById(R.id.nongshianpaixiangqing_fbtime);
		fjLinear							= (LinearLayout) findViewById(R.id.fabunongshi_fjlinear);
		imageview1							= (ImageView) findViewById(R.id.fabunongshi_image1);
		imageview2							= (ImageView) findViewById(R.id.fabunongshi_image2);
		imageview3							= (ImageView) findViewById(R.id.fabunongshi_image3);
		imageview4							= (ImageView) findViewById(R.id.fabunongshi_image4);
		imageview1.setOnClickListener(this);
		imageview2.setOnClickListener(this);
		imageview3.setOnClickListener(this);
		imageview4.setOnClickListener(this);
		bigImageView.setOnClickListener(this);
		fjnameList=new ArrayList<String>();
		fjimageList=new ArrayList<String>();
		fjbitList=new ArrayList<Bitmap>();
		hfDataList=new ArrayList<>();
		mListView			= (ListView) findViewById(R.id.nongshianpaixiangqing_listView);
		hfAdapter=new NongShiAnPaiXiangQingHuiFuAdapter(this, hfDataList);
		mListView.setAdapter(hfAdapter);
		// Runs with no rows yet; handler_qqsucc calls it again once replies are loaded.
		setListViewHeightBasedOnChildren(mListView);
		
		
		// Without a network no request is made, so the page keeps its layout defaults.
		boolean isnet=isNetConnected(this);
		if (!isnet) {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
		} else {
			httpData();
		}
	}
	/**
	 * Gives the list a fixed height equal to the sum of its rows plus the dividers between them,
	 * so it shows every row at once. Example: three rows of 100 px with a 2 px divider give 300 +
	 * 2 × 2 = 304 px.
	 */
	@SuppressLint("NewApi") public void setListViewHeightBasedOnChildren(ListView listView) {  
		// 获取ListView对应的Adapter  
		ListAdapter listAdapter = listView.getAdapter();   
		if (listAdapter == null) {  
			return;  
		}  

		int totalHeight = 0;  
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
			View listItem = listAdapter.getView(i, null, listView);  
			// A spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so each row reports its natural
			// height without a width constraint.
			listItem.measure(0, 0); // 计算子项View 的宽高  
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
		}  

		ViewGroup.LayoutParams params = listView.getLayoutParams();  
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
		// listView.getDividerHeight()获取子项间分隔符占用的高度  
		// params.height最后得到整个ListView完整显示需要的高度  
		listView.setLayoutParams(params);  
	}  
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.biaoti_title_right:
			if (state.equals("1")) {
				Toast.makeText(this, "激活功能还无链接", Toast.LENGTH_SHORT).show();
			} else {
				// On the end path the overlay and spinner are shown before the request;
				// handler_jssucc or handler_jsfail hides them again.
				boolean isnet=isNetConnected(this);
				if (!isnet) {
					Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				} else {
					blackView.setVisibility(View.VISIBLE);
					proBar.setVisibility(View.VISIBLE);
					httpJieShu();
				}
			}
			break;
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.nongshianpaixiangqing_hfjsbu://回复结束
			hfDialog=null;
			// A fresh dialog is built on each click; both listeners reach it through the hfDialog
			// field.
			hfDialog=new WntKouLingDialog(this);
			hfDialog.setOnPositiveListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hfDialog.dismiss();
					boolean isnet=isNetConnected(NongShiAnPaiXiangQingActivity.this);
					if (!isnet) {
						Toast.makeText(NongShiAnPaiXiangQingActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
					} else {
						// The text is read after dismiss; the dialog's EditText still holds what
						// was typed.
						EditText editText=hfDialog.getEditKouLing();
						// Only zero length is rejected, so input made only of spaces is still
						// sent.
						if (editText.getText().toString().length() == 0) {
							Toast.makeText(NongShiAnPaiXiangQingActivity.this, "信息不能为空", Toast.LENGTH_SHORT).show();
						} else {
							blackView.setVisibility(View.VISIBLE);
							proBar.setVisibility(View.VISIBLE);
							httpHuiFu(editText.getText().toString());
						}
					}
				}
			});
			hfDialog.setOnNegativeListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					hfDialog.dismiss();
				}
			});
			hfDialog.show();
			break;
		// For a "照片" entry the stored bitmap is shown full-screen, or the default drawable when
		// its download produced null; any other entry is streamed as audio from host root +
		// imageUrl + file name. The index must already exist in the lists.
		case R.id.fabunongshi_image1:
			if(fjnameList.get(0).equals("照片")){
				bigImageView.setVisibility(View.VISIBLE);
				if (fjbitList.get(0)==null) {
					bigImageView.setImageResource(R.drawable.moren);
				} else {
					bigImageView.setImageBitmap(fjbitList.get(0));
				}
			}else{
				playSound(imageFuwuqi_url+imageUrl+"/"+fjimageList.get(0));
			}
			break;
		case R.id.fabunongshi_image2:
			if(fjnameList.get(1).equals("照片")){
				bigImageView.setVisibility(View.VISIBLE);
				if (fjbitList.get(1)==null) {
					bigImageView.setImageResource(R.drawable.moren);
				} else {
					bigImageView.setImageBitmap(fjbitList.get(1));
				}
			}else{
				playSound(imageFuwuqi_url+imageUrl+"/"+fjimageList.get(1));
			}
			break;
		case R.id.fabunongshi_image3:
			if(fjnameList.get(2).equals("照片")){
				bigImageView.setVisibility(View.VISIBLE);
				if (fjbitList.get(2)==null) {
					bigImageView.setImageResource(R.drawable.moren);
				} else {
					bigImageView.setImageBitmap(fjbitList.get(2));
				}
			}else{
				playSound(imageFuwuqi_url+imageUrl+"/"+fjimageList.get(2));
			}
			break;
		case R.id.fabunongshi_image4:
			if(fjnameList.get(3).equals("照片")){
				bigImageView.setVisibility(View.VISIBLE);
				if (fjbitList.get(3)==null) {
					bigImageView.setImageResource(R.drawable.moren);
				} else {
					bigImageView.setImageBitmap(fjbitList.get(3));
				}
			}else{
				playSound(imageFuwuqi_url+imageUrl+"/"+fjimageList.get(3));
			}
			break;
		case R.id.nongshianpaixiangqing_bigimageview://隐藏大图
			// Dropping the bitmap reference before hiding lets the full-size view stop holding the
			// image.
			bigImageView.setImageBitmap(null);
			bigImageView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	/**
	 * Handles exactly one attachment per call, on a new thread. Voice entries are not downloaded
	 * but go straight to handler_zpfail; photo entries are fetched with an 8 s connect timeout,
	 * and only HTTP 200 is decoded. Any exception, such as a malformed URL or an IO error, also
	 * goes to handler_zpfail, so each call produces exactly one message and the chain always
	 * advances.
	 */
	private void httpImageBitMap(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Voice entries use the failure handler because it appends null to fjbitList,
					// keeping the index alignment, and draws the sound icon for non-photo names.
					if (fjnameList.get(imageindex).equals("声音文件")) {
						handler_zpfail.sendEmptyMessage(2);
					} else {
						String hhurl=imageFuwuqi_url+imageUrl+"/"+fjimageList.get(imageindex);
						MyLog.e("tag", "照片url:"+hhurl);
						URL myFileUrl=new URL(hhurl);
						HttpURLConnection conn=(HttpURLConnection) myFileUrl.openConnection();
						try {
						conn.setConnectTimeout(8000);
						conn.setRequestMethod("GET");
						MyLog.e("tag", "状态码:"+conn.getResponseCode());
						if (conn.getResponseCode()==200) {
							InputStream is=conn.getInputStream();
							// decodeStream returns null for data it cannot decode; handler_zpsucc
							// then stores null, and a click shows the default drawable.
							Bitmap bitmap=BitmapFactory.decodeStream(is);
							is.close();
							Message message=new Message();
							message.obj=bitmap;
							handler_zpsucc.sendMessage(message);
						} else {
							handler_zpfail.sendEmptyMessage(2);
						}
						} finally {
							// Runs for 200 and non-200 codes alike, and also when decoding throws.
							conn.disconnect();
						}
					}	
				} catch (Exception e) {handler_zpfail.sendEmptyMessage(2);}
			}
		}).start();
	}
	/**
	 * Created as the activity is constructed on the main thread, so this Handler delivers on the
	 * main looper, where touching views is allowed.
	 */
	private Handler handler_qqsucc=new Handler(){
		public void handleMessage(android.os.Message msg) {
			hfAdapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(mListView);
			
			fsrText.setText(fsrStr);
			zxrText.setText("执行人:"+zxrStr);
			ddrText.setText("带队人:"+ddrStr);
			zxjhText.setText("执行计划:"+zxjhStr);
			zylxText.setText("作业类型:"+zylxStr);
			zydhText.setText("作业地号:"+zydhStr);
			syjjText.setText("使用机具:"+syjjStr);
			sydlText.setText("使用动力:"+sydlStr);
			bzText.setText("备注:"+bzStr);
			fbtimeText.setText(fbtimeStr);
			// With no attachments the overlay is hidden here; otherwise it stays up until the last
			// attachment handler hides it.
			if (fjimageList.size()==0) {
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
			} else {
				fjLinear.setVisibility(View.VISIBLE);
				// Starts the chain at the current imageindex, which is 0 on first load and after
				// handler_hfsucc resets it.
				httpImageBitMap();
			}
		};
	};
	/**
	 * The message object is the server's ztm string.
	 */
	private Handler handler_qqfail=new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String ztmString=(String) msg.obj;
			Toast.makeText(NongShiAnPaiXiangQingActivity.this, "返回失败,返回ztm为"+ztmString, Toast.LENGTH_LONG).show();
		};
	};
	/**
	 * Appends the bitmap and then fills the thumbnail slot for imageindex; only indexes 0 to 3
	 * have slots, so further attachments are stored without a thumbnail while the chain continues.
	 */
	private Handler handler_zpsucc=new Handler(){
		public void handleMessage(android.os.Message msg) {
			Bitmap bitmap=(Bitmap) msg.obj;
			fjbitList.add(bitmap);
			switch (imageindex) {
			case 0:
				imageview1.setVisibility(View.VISIBLE);
				if (fjnameList.get(imageindex).equals("照片")) {
					imageview1.setImageBitmap(bitmap);
				} else {
					imageview1.setImageResource(R.drawable.shengyin);
				}
				
				break;
			case 1:
				imageview2.setVisibility(View.VISIBLE);
				if (fjnameList.get(imageindex).equals("照片")) {
					imageview2.setImageBitmap(bitmap);
				} else {
					imageview2.setImageResource(R.drawable.shengyin);
				}
				break;
			case 2:
				imageview3.setVisibility(View.VISIBLE);
				if (fjnameList.get(imageindex).equals("照片")) {
					imageview3.setImageBitmap(bitmap);
				} else {
					imageview3.setImageResource(R.drawable.shengyin);
				}
				break;
			case 3:
				imageview4.setVisibility(View.VISIBLE);
				if (fjnameList.get(imageindex).equals("照片")) {
					imageview4.setImageBitmap(bitmap);
				} else {
					imageview4.setImageResource(R.drawable.shengyin);
				}
				break;
			}
			// Advances while attachments remain. Example with three attachments: after 0 it goes
			// to 1, after 1 to 2, and after 2 the test 2 > 2 fails, so the overlay is hidden and
			// exactly three downloads ran.
			if ((fjimageList.size()-1)>imageindex) {
				imageindex+=1;
				httpImageBitMap();
			} else {
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
			}
		};
	};
	/**
	 * Appends null so fjbitList stays aligned by index with fjnameList; a failed photo shows the
	 * default drawable and a voice entry shows the sound icon.
	 */
	private Handler handler_zpfail=new Handler(){
		public void handleMessage(android.os.Message msg) {
			fjbitList.add(null);
			switch (imageindex) {
			case 0:
				imageview1.setVisibility(View.VISIBLE);
				if (fjnameList.get(imageindex).equals("照片")) {
					imageview1.setImageResource(R.drawable.moren);
				} else {
					imageview1.setImageResource(R.drawable.shengyin);
				}
				break;
			case 1:
				imageview2.setVisibility(View.VISIBLE);
				if (fjnameList.get(imageindex).equals("照片")) {
					imageview2.setImageResource(R.drawable.moren);
				} else {
					imageview2.setImageResource(R.drawable.shengyin);
				}
				break;
			case 2:
				imageview3.setVisibility(View.VISIBLE);
				if (fjnameList.get(imageindex).equals("照片")) {
					imageview3.setImageResource(R.drawable.moren);
				} else {
					imageview3.setImageResource(R.drawable.shengyin);
				}
				break;
			case 3:
				imageview4.setVisibility(View.VISIBLE);
				if (fjnameList.get(imageindex).equals("照片")) {
					imageview4.setImageResource(R.drawable.moren);
				} else {
					imageview4.setImageResource(R.drawable.shengyin);
				}
				break;
			}
			// Same advance rule as in handler_zpsucc, so a failure never stops the chain.
			if ((fjimageList.size()-1)>imageindex) {
				imageindex+=1;
				httpImageBitMap();
			} else {
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
			}
		};
	};
	/**
	 * Posts the reply text with the fixed fields id "0" and type "1" and links it to the record
	 * through nsxinxiid = nsid. A ztm of "0" counts as success; any other ztm goes to
	 * handler_hffail as the message object.
	 */
	private void httpHuiFu(String hfxx){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url=fuwuqi_url+"HzsNshuifu.do?m=save&u="+uid;
				List<NameValuePair> pairs=new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("neirong", hfxx));
				pairs.add(new BasicNameValuePair("id", "0"));
				pairs.add(new BasicNameValuePair("nsxinxiid", nsid));
				pairs.add(new BasicNameValuePair("type", "1"));
				HttpPostRequest request=new HttpPostRequest(NongShiAnPaiXiangQingActivity.this);
				String result=request.httpPostRequest(url, pairs);
				MyLog.e("tag", "结果:"+result);
				try {
					JSONObject object=new JSONObject(result);
					String ztm=object.getString("ztm");
					if (ztm.equals("0")) {
						handler_hfsucc.sendEmptyMessage(2);
					} else {
						Message message=new Message();
						message.obj=ztm;
						handler_hffail.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// An empty message leaves obj null, so the toast shows the text "null" after
					// its prefix.
					handler_hffail.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	private Handler handler_hffail=new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String ztmString=(String) msg.obj;
			Toast.makeText(NongShiAnPaiXiangQingActivity.this, "回复失败,返回ztm为"+ztmString, Toast.LENGTH_LONG).show();
		};
	};
	/**
	 * Reloads so the new reply appears. The lists and the two comma-joined strings must be cleared
	 * because httpData appends to them; the other strings are simply overwritten. The overlay
	 * shown before the reply stays up until the reload's handlers hide it.
	 */
	private Handler handler_hfsucc=new Handler(){
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(NongShiAnPaiXiangQingActivity.this, "回复成功", Toast.LENGTH_LONG).show();
			imageindex=0;
			fjnameList.clear();
			fjimageList.clear();
			fjbitList.clear();
			hfDataList.clear();
			zxrStr		="";
			ddrStr		="";
			httpData();
		};
	};
	/**
	 * GETs the record detail by id and user. A null or empty result and a JSON parse error send no
	 * message, so no handler runs for them; only a ztm of "0" fills the fields and posts to
	 * handler_qqsucc.
	 */
	private void httpData(){
		new Thread(new Runnable() {
			public void run() {
				String url=fuwuqi_url+"HzsNsxinxi.do?m=xiangxi&id="+nsid+"&u="+uid;
				HttpGetRequest request=new HttpGetRequest(NongShiAnPaiXiangQingActivity.this);
				String result=request.httpGetRequest(url);
				MyLog.e("tag", "结果:"+result);
				if (result==null||result.length()==0) {} else {
					try {
						JSONObject object=new JSONObject(result);
						String ztm=object.getString("ztm");
						if (ztm.equals("0")) {
							JSONObject dataObject	= object.getJSONObject("data");
							fsrStr=dataObject.getString("fbrname");
							JSONArray zhixingrenArray=dataObject.getJSONArray("zhixingren");
							// Joins names with commas: entries named A and B give "A,B".
							for (int i = 0; i < zhixingrenArray.length(); i++) {
								JSONObject zxrObject=zhixingrenArray.getJSONObject(i);
								if (zxrStr.equals("")) {
									zxrStr=zxrObject.getString("name");
								} else {
									zxrStr=zxrStr+","+zxrObject.getString("name");
								}
							}
							JSONArray daiduirenArray=dataObject.getJSONArray("daiduiren");
							for (int i = 0; i < daiduirenArray.length(); i++) {
								JSONObject ddrObject=daiduirenArray.getJSONObject(i);
								if (ddrStr.equals("")) {
									ddrStr=ddrObject.getString("name");
								} else {
									ddrStr=ddrStr+","+ddrObject.getString("name");
								}
							}
							// The plan text is the start value, "至", then the end value.
							zxjhStr=dataObject.getString("bt")+"至"+dataObject.getString("et");
							zylxStr=dataObject.getString("zuoyeleibie");
							zydhStr=dataObject.getString("zuoyedihao");
							syjjStr=dataObject.getString("jiju");
							sydlStr=dataObject.getString("dongli");
							bzStr=dataObject.getString("beizhu");
							fbtimeStr=dataObject.getString("fbdate");
							
							// filename holds a JSON array encoded as a string; "" means no
							// attachments. An element with "pic" is a photo, and any other
							// element's "voice" value is used as a sound file.
							String filename		= dataObject.getString("filename");
							if (!filename.equals("")) {
								JSONArray jsonArray		= new JSONArray(filename);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject		= jsonArray.getJSONObject(i);
									if (jsonObject.has("pic")) {
										fjnameList.add("照片");
										fjimageList.add(jsonObject.getString("pic"));
									} else {
										fjnameList.add("声音文件");
										fjimageList.add(jsonObject.getString("voice"));
									}
								}
							}
							
							JSONArray hfArray=dataObject.getJSONArray("HzsNshuifu");
							for (int i = 0; i < hfArray.length(); i++) {
								JSONObject hfObject=hfArray.getJSONObject(i);
								List<String> slist=new ArrayList<String>();
								slist.add(hfObject.getString("neirong"));
								slist.add(hfObject.getString("huifuren"));
								slist.add(hfObject.getString("hfdate"));
								hfDataList.add(slist);
							}
							// Every field write above happens before this send, so handler_qqsucc
							// sees the complete data.
							handler_qqsucc.sendEmptyMessage(0);
						} else {
							Message message=new Message();
							message.obj=ztm;
							handler_qqfail.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	/** 接口:  结束 */
	private void httpJieShu(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url=fuwuqi_url+"HzsNsxinxi.do?m=updateState&id="+nsid+"&state=1&u="+uid;
				HttpGetRequest request=new HttpGetRequest(NongShiAnPaiXiangQingActivity.this);
				String result=request.httpGetRequest(url);
				MyLog.e("tag", "结果:"+result);
				// None of the handlers read msg.what, so the 0, 1 and 2 codes passed in this file
				// carry no meaning.
				if (result==null||result.length()==0) {handler_jsfail.sendEmptyMessage(1);} else {
					try {
						JSONObject object=new JSONObject(result);
						String ztm=object.getString("ztm");
						if (ztm.equals("0")) {
							handler_jssucc.sendEmptyMessage(1);
						} else {
							Message message=new Message();
							message.obj=ztm;
							handler_jsfail.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_jsfail.sendEmptyMessage(1);
					}
				}
			}
		}).start();
	}
	private Handler handler_jsfail=new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String ztmString=(String) msg.obj;
			Toast.makeText(NongShiAnPaiXiangQingActivity.this, "修改失败,返回ztm为"+ztmString, Toast.LENGTH_LONG).show();
		};
	};
	private Handler handler_jssucc=new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			
			Toast.makeText(NongShiAnPaiXiangQingActivity.this, "修改成功", Toast.LENGTH_LONG).show();
		};
	};
	/**
	 * 判断网络是否连接
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return info.isAvailable();
			}
		}
		return false;
	}
	/**
	 * Releases any previous player first, so only one clip plays at a time. Preparation is
	 * asynchronous, so playback starts once the stream at url is ready.
	 */
	private void playSound(String url){
		try {
			// Release is wrapped so an IllegalStateException from the old player cannot stop the
			// new one being built.
			if(mp!=null){
				mp.release();
			}
		} catch (IllegalStateException e) {
		}
		Uri uri=Uri.parse(url);
		try {
			mp=new MediaPlayer();
			mp.setDataSource(this, uri);
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer player) {
					player.start();
				}
			});
			// Returns at once; onPrepared starts playback when the stream is ready.
			mp.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The player releases itself when the clip ends, but the mp field still refers to it; the
		// next playSound call or onDestroy releases it again inside a try.
		mp.setOnCompletionListener(new OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
	}
	@Override
	protected void onDestroy() {
		try {
			// Releases the player so streaming stops when the page closes.
			if(mp!=null){mp.release();}
		} catch (IllegalStateException e) {}
		super.onDestroy();
	}
}
