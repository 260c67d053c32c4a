/*
 * Shows a list of notices for the logged-in user and opens a detail screen for the tapped row. A
 * worker thread posts to the server, parses the JSON reply into rows and passes them to
 * handler_data on the main thread. That handler then starts a chain of image downloads, one row at
 * a time: handler_succ or handler_fail appends to imageList, advances imgindex and starts the next
 * download. Because each failure appends null, imageList stays aligned with dataList by position.
 */
package com.dalterix.hezuosheguanli;

import android.app.Activity;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.HeZuoSheNeiBuPeiXunBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.io.ByteArrayOutputStream;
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

//合作社管理 --> 内部培训 -- >通知公告
public class HeZuoSheTongZhiGongGaoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private TextView biaotiText;
	private ImageView rightImage;
	private ProgressBar proBar;
	private ImageView blackImage;
	private View blackView;

	private HeZuoSheNeiBuPeiXunBaseAdapter mAdapter;
	private ListView mListView;
	/**
	 * Each row holds five strings: index 0 is always empty, then title, text, release time and
	 * photo file name.
	 */
	private List<List<String>> dataList;//数据
	/**
	 * Matches dataList by position, with null where no image could be loaded; it is shorter than
	 * dataList while downloads are still running.
	 */
	private List<Bitmap> imageList;//图片信息
	/**
	 * Position of the row whose image is fetched next; it is changed only in handler_succ and
	 * handler_fail, which run on the main thread.
	 */
	private int imgindex=0;

	private String uid;//登录用户的id
	private String fuwuqi_url;//服务器地址
	private String image_url;//服务器地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nongjiguanlisyjl);
		//获取登录用户的id
		SharedPreferences mySharedPreferences= getSharedPreferences("hzszhlogin_success", Activity.MODE_PRIVATE);
		// This is an empty string when the key is absent, and it is then sent as the "u" field.
		uid=mySharedPreferences.getString("userid2", "");
		//获取服务器的地址
		PublicClass mPublicClass=new PublicClass();
		fuwuqi_url=mPublicClass.TDFUWUQI;
		String[] strArray = fuwuqi_url.split("//");
		String[] strArray2= strArray[1].split("/");
		image_url=strArray[0]+"//"+strArray2[0]+"/";

		biaotiText=(TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("通知公告");
		// 返回主页面图片
		blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 下拉图片
		rightImage = (ImageView) findViewById(R.id.biaoti_title_right);
		rightImage.setImageResource(R.drawable.xialatu);
		rightImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//通知公告 对接
				Intent mIntent=new Intent(HeZuoSheTongZhiGongGaoActivity.this,HeZuoSheNeiBuPeiXunFaBuActivity.class);
				// "bz" tells the publish screen which kind of entry to create.
				mIntent.putExtra("bz", "tzgg");
				startActivity(mIntent);
			}
		});

		dataList=new ArrayList<List<String>>();

		imageList=new ArrayList<Bitmap>();

		blackView=(View)findViewById(R.id.nongjiguanlisyjl_blackview);
		proBar=(ProgressBar) findViewById(R.id.nongjiguanlisyjl_probar);

		mListView=(ListView) findViewById(R.id.nongjiguanlisyjl_listView);
		// The adapter gets the same list objects, so the later addAll, add and
		// notifyDataSetChanged calls refresh the rows.
		mAdapter=new HeZuoSheNeiBuPeiXunBaseAdapter(HeZuoSheTongZhiGongGaoActivity.this, dataList,imageList,"tzgg");
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);


		//第一步 进行网络链接请求

		//判断网络连接
		if (!isNetConnected(HeZuoSheTongZhiGongGaoActivity.this)) {
			Toast.makeText(HeZuoSheTongZhiGongGaoActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
			return;
		}
		httpData();//获取数据

	}

	//点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		//相应详情界面
		Intent mXiangqingIntent=new Intent(HeZuoSheTongZhiGongGaoActivity.this, HeZuoSheTongYongXiangQingActivity.class);
		// Positions 1 to 3 of the row are title, text and release time.
		mXiangqingIntent.putExtra("title", dataList.get(position).get(1));
		mXiangqingIntent.putExtra("text", dataList.get(position).get(2));
		mXiangqingIntent.putExtra("time", dataList.get(position).get(3));

		// The size check is needed because the image download may not have reached this position
		// yet.
		if (imageList.size()>position && imageList.get(position)!=null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The bitmap is encoded again as JPEG at full quality so it can be passed as a byte
			// array extra.
			imageList.get(position).compress(Bitmap.CompressFormat.JPEG, 100, baos);
			byte[] photoBytes = baos.toByteArray();
			mXiangqingIntent.putExtra("photo", photoBytes);
		}

		startActivity(mXiangqingIntent);
	}

	//获取数据
	private void httpData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String AddUrl="XinWen.do";
				String httpUrl = fuwuqi_url+AddUrl;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The user id, m=list and type=3 are sent as form fields.
				params.add(new BasicNameValuePair("u",uid));
				params.add(new BasicNameValuePair("m","list"));
				params.add(new BasicNameValuePair("type","3"));

				HttpPostRequest httpPostRequest = new HttpPostRequest(HeZuoSheTongZhiGongGaoActivity.this);
				String result = httpPostRequest.httpPostRequest(httpUrl, params);

				// handler_null only shows a toast.
				if (result==null || result.length()==0) {
					handler_null.sendEmptyMessage(1);
					return;
				}

				try {
					JSONObject jsonObject=new JSONObject(result);
					// Per the code's own comment, ztm equal to "0" marks success.
					if (jsonObject.has("ztm") &&jsonObject.getString("ztm").equals("0")) {//请求成功

						//遍历
						JSONArray jsonArray=jsonObject.getJSONArray("data");
						// An empty array goes to handler_data0, which hides the progress views and
						// reports no data.
						if (jsonArray.length()==0) {
							handler_data0.sendEmptyMessage(2);
							return;
						}
						List<List<String>> rows=new ArrayList<List<String>>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item=jsonArray.getJSONObject(i);
							List<String> inData=new ArrayList<>();
							// This empty entry keeps the positions that onItemClick and httpImage
							// read.
							inData.add("");
							inData.add(item.getString("title"));
							inData.add(item.getString("text"));
							inData.add(item.getString("releasetime"));
							inData.add(item.getString("photo"));
							// Rows are collected on this worker thread and handed to the main
							// thread through handler_data, which adds them and tells the adapter.
							rows.add(inData);
						}
						// The handler reads only msg.obj, not the what code 3.
						handler_data.sendMessage(handler_data.obtainMessage(3, rows));
					}else{//请求失败
						handler_ztmfail.sendEmptyMessage(4);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Parse errors, such as a missing key, are handled the same way as an empty
					// result.
					handler_data0.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	/**
	 * These handlers are created while the activity is built on the main thread, so handleMessage
	 * runs there and may touch views and lists.
	 */
	private Handler handler_null=new Handler(){
		public void handleMessage(Message msg) {
			Toast.makeText(HeZuoSheTongZhiGongGaoActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
		};
	};
	private Handler handler_ztmfail=new Handler(){
		public void handleMessage(Message msg) {
			Toast.makeText(HeZuoSheTongZhiGongGaoActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
		};
	};
	private Handler handler_data0=new Handler(){
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheTongZhiGongGaoActivity.this, "没有数据", Toast.LENGTH_LONG).show();
		};
	};
	private Handler handler_data=new Handler(){
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			dataList.addAll((List<List<String>>) msg.obj);
			mAdapter.notifyDataSetChanged();

			// This starts the image chain at imgindex, which is still 0.
			if (dataList.size()>0) {
				httpImage();
			}
		};
	};

	//图片的二进制流
	private void httpImage(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// An empty photo name counts as a failure, so a null placeholder keeps the
				// positions aligned.
				if (dataList.get(imgindex).get(4).equals("")) {
					handler_fail.sendEmptyMessage(0);
					return;
				}
				try {
					String url =image_url+"photos2/"+dataList.get(imgindex).get(4);
					MyLog.e("tag", "--------"+url);
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					try {
						// 设置连接超时时间
						connection.setConnectTimeout(8*1000);
						// 设置请求方式
						connection.setRequestMethod("GET");
						// 获得返回码
						MyLog.e("tag", "状态码:"+connection.getResponseCode());
						// Any status other than 200 is treated as a failure for this row.
						if (connection.getResponseCode() == 200) {
							// 访问成功
							InputStream inputStream = connection.getInputStream();
							// 使用工厂把网络的输入流生产Bitmap
							Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
							inputStream.close();
							Message handlerMsg=new Message();
							handlerMsg.obj=bitmap;
							handler_succ.sendMessage(handlerMsg);
						}else{
							handler_fail.sendEmptyMessage(0);
						}
					} finally {
						// The connection is disconnected on every path, including exceptions.
						connection.disconnect();
					}
				} catch (Exception e) {
					// 出错时按失败处理，继续加载后面的图片
					handler_fail.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	private Handler handler_succ=new Handler(){
		public void handleMessage(Message msg) {

			Bitmap bitmap=(Bitmap) msg.obj;
			// Appending is correct only because one download runs at a time, in row order.
			imageList.add(bitmap);
			mAdapter.notifyDataSetChanged();
			imgindex++;
			// The chain stops after the last row, so there is never more than one download thread
			// at a time.
			if (imgindex<dataList.size()) {
				httpImage();
			}
		};
	};
	private Handler handler_fail=new Handler(){
		public void handleMessage(Message msg) {
			// Null keeps this position so later images line up with their rows.
			imageList.add(null);
			imgindex++;
			if (imgindex<dataList.size()) {
				httpImage();
			}
		};
	};
	/**
	 * Returns true only when there is an active network that is both connected and available; a
	 * null context gives false.
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return false;
			}
			if (info.isAvailable()) {
				return true;
			}
		}
		return false;
	}
}
