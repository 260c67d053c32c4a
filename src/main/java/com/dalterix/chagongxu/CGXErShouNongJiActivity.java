/*
 * Shows a paged list of used farm machinery fetched from the server and fills in one photo per row
 * in the background. httpData posts a page request on a worker thread and builds that page's rows
 * locally. It hands them to the main thread, which merges them into dataList ahead of a single
 * trailing marker row whose first entry says whether another page exists. After a page shows,
 * httpImage runs as a chain: each download's handler appends to dataImgList and starts the next,
 * so image i belongs to row i. Tapping the marker row loads the next page, tapping a data row
 * opens its details, and zhaopianclickFun shows a row's image enlarged.
 */
package com.dalterix.chagongxu;

import android.content.Context;
import android.content.Intent;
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
import com.dalterix.adapter.CGXErShouNongJiBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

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

public class CGXErShouNongJiActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener,CGXErShouNongJiBaseAdapter.MyCGXErShouNongJiListener {

	private TextView biaotiText;
	private ImageView blackImage;
	private ListView mListView;
	private View blackView;
	private ProgressBar proBar;
	private CGXErShouNongJiBaseAdapter mAdapter;
	/**
	 * Server base URL; page requests go to it plus the action name, while image URLs use only its
	 * scheme and host.
	 */
	private String fuwuqi_url;
	private String imagehttp_url;
	/**
	 * Page size sent to the server; the merge code compares page length against a literal 15, so
	 * changing this alone would mislabel whether more pages exist.
	 */
	private String tiao="15";
	private String lastid="0"; //上一个页面的最后一条id号
	/**
	 * Each data row holds 14 strings in fixed order (photo at index 9, id at 13); after the first
	 * page merges, the last entry is a one-item marker row.
	 */
	private List<List<String>> dataList; // ListView显示数据
	private List<List<String>> itemList; // 临时数据
	/**
	 * Changed only on the main thread, one entry per data row in order; a null entry means the
	 * image could not be fetched or decoded.
	 */
	private List<Bitmap> dataImgList; // 每个图片
	private int imgindex=0; //默认从0开始
	private boolean tuLianZhong=false; // 图片链还在下载时为 true：这时载来的下一页由它接着下载，不另起一条
	// 只用最近一次 httpData 的回复（又点了更多后旧请求的回复丢掉）
	private int loadSeq = 0;

	private ImageView bigImage; // 放大的图片
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cgxershounongji);

		CloseActivityClass.activityList.add(this);

		PublicClass mPublicClass = new PublicClass();
		fuwuqi_url = mPublicClass.TDFUWUQI;
		String FStrings[] = fuwuqi_url.split("//");
		String three[] = FStrings[1].split("/");
		imagehttp_url = FStrings[0] + "//" + three[0] + "/";

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("二手农机");

		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);

		bigImage=(ImageView)findViewById(R.id.cgxershounongji_bigimageview);
		bigImage.setOnClickListener(this);
		
		blackView=findViewById(R.id.cgxershounongji_blackview);
		
		proBar=(ProgressBar)findViewById(R.id.cgxershounongji_probar);
		
		
		dataList = new ArrayList<List<String>>();
		itemList=new ArrayList<List<String>>();
		dataImgList = new ArrayList<Bitmap>();

		mListView = (ListView) findViewById(R.id.cgxershounongji_listView);
		// The adapter is given these list objects, and the code only changes them in place before
		// calling notifyDataSetChanged.
		mAdapter = new CGXErShouNongJiBaseAdapter(this, this, dataList,
				dataImgList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		// 判断网络是否已连接
		if (!isNetConnected(this)) {

			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			// With no network no request is made, so the loading overlay is hidden here or it
			// would stay up.
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			return;
		}
		httpData();
	}

	// 网络数据
	private void httpData() {

		// Each call takes a new sequence number; only the reply whose number still equals loadSeq
		// is merged, so a late reply to an earlier request is dropped.
		final int seq = ++loadSeq;
		new Thread(new Runnable() {
			@Override
			public void run() {

				String url = fuwuqi_url + "NongJiJiaoYi.do";
				List<NameValuePair> postParams = new ArrayList<NameValuePair>();

				postParams.add(new BasicNameValuePair("m", "list"));
				postParams.add(new BasicNameValuePair("tiao", tiao));
				// lastID is the id of the last row already shown, "0" for the first page, so the
				// server returns the rows after it.
				postParams.add(new BasicNameValuePair("lastID", lastid));
				postParams.add(new BasicNameValuePair("type", "1"));
				postParams.add(new BasicNameValuePair("key", ""));

				HttpPostRequest mHttpPostRequest = new HttpPostRequest(
						CGXErShouNongJiActivity.this);
				String returnstr = mHttpPostRequest.httpPostRequest(url,
						postParams);
				MyLog.e("tag", "----" + returnstr);

				// A null or empty reply, like unparseable JSON below, goes to handler_null.
				if (returnstr == null || returnstr.length() == 0) {

					handler_null.sendEmptyMessage(0);
					
				} else {
					try {

						JSONObject mJSONObject = new JSONObject(returnstr);
						// ztm is the status code: "0" carries data, "000103" reports bad
						// parameters, anything else is shown to the user as is.
						String ztm = mJSONObject.getString("ztm");

						if (ztm.equals("0")) {
							
							JSONArray mJSONArray1=mJSONObject.getJSONArray("data");
							// 后台线程只把这一页放进局部的表，适配器的表和 lastid 到主线程再改
							final List<List<String>> pageList=new ArrayList<List<String>>();
							// Starts from the current lastid so an empty page leaves the paging
							// position unchanged.
							String pageLastid=lastid;
							
							for(int i=0;i<mJSONArray1.length();i++){
								
								JSONObject mJSONObject1=mJSONArray1.getJSONObject(i);
								List<String> data=new ArrayList<String>();
								data.add(mJSONObject1.getString("username"));
								data.add(mJSONObject1.getString("lxfs"));
								data.add(mJSONObject1.getString("njzl"));
								data.add(mJSONObject1.getString("ggxh"));
								data.add(mJSONObject1.getString("njpp"));
								data.add(mJSONObject1.getString("csjg"));
								data.add(mJSONObject1.getString("gmsj"));
								data.add(mJSONObject1.getString("remark"));
								data.add(mJSONObject1.getString("position"));
								
								// An empty photo becomes the "无" placeholder that httpImage skips
								// without a download; a missing photo key makes getString throw,
								// which ends in handler_null like malformed JSON.
								if(mJSONObject1.has("photo")&&mJSONObject1.getString("photo").length()==0){
									
									data.add("无");
								}else{
									
									data.add(mJSONObject1.getString("photo"));
								}
								data.add(mJSONObject1.getString("fbdate"));
								// Coordinates and id are stored as strings so each row stays a
								// List<String> that can be passed whole to the detail screen.
								data.add(mJSONObject1.getDouble("lng")+"");
								data.add(mJSONObject1.getDouble("lat")+"");
								data.add(mJSONObject1.getInt("id")+"");
								
								pageList.add(data);
								if(i==(mJSONArray1.length()-1)){
									
									pageLastid=mJSONObject1.getInt("id")+"";
								}
							}
							final String newLastid=pageLastid;

							// The merge runs on the main thread, where the adapter reads dataList;
							// a stale reply skips it but the refresh below still redraws the
							// current list. Example: a first page of 15 rows gives 16 entries
							// ending in "有", and a next page of 7 removes that marker, adds 7 rows
							// and ends in "无", 23 entries in all.
							handler_ztmzq.post(new Runnable() {
								@Override
								public void run() {
							// 又点过更多后，这个旧请求的回复不要
							if (seq != loadSeq) {
								return;
							}
							itemList.addAll(pageList);
							lastid=newLastid;
							// First page: there is no marker to remove yet. The marker is "有" only
							// when the page holds exactly 15 rows; none, fewer or more all end the
							// list with "无".
							if(dataList.size()==0){
								
								if(itemList.size()==0){
									
									List<String> datastr=new ArrayList<String>();
									datastr.add("无");
									dataList.add(datastr); //这里表示没有下一页
									
								}else if(itemList.size()==15){
									
									dataList.addAll(itemList);
									List<String> datastr=new ArrayList<String>();
									datastr.add("有");
									dataList.add(datastr); //这里表示有下一页
								
								}else if(itemList.size()<15){
									
									dataList.addAll(itemList);
									List<String> datastr=new ArrayList<String>();
									datastr.add("无");
									dataList.add(datastr); //这里表示没有下一页
								
								}else{//大于15的异常情况
									
									dataList.addAll(itemList);
									List<String> datastr=new ArrayList<String>();
									datastr.add("无");
									dataList.add(datastr); //这里表示没有下一页
								}
								
							}else{
								
								// Later pages: the old marker is removed first so the new rows go
								// before the new marker.
								if(itemList.size()==0){
									
									dataList.remove(dataList.size() - 1);// 最后一个移除

									List<String> datastr=new ArrayList<String>();
									datastr.add("无");
									dataList.add(datastr); //这里表示没有下一页
									
								}else if(itemList.size()==15){
									
									dataList.remove(dataList.size() - 1);// 最后一个移除
									dataList.addAll(itemList);
									List<String> datastr=new ArrayList<String>();
									datastr.add("有");
									dataList.add(datastr); //这里表示有下一页
									
								}else if(itemList.size()<15){
									
									dataList.remove(dataList.size() - 1);// 最后一个移除
									dataList.addAll(itemList);
									List<String> datastr=new ArrayList<String>();
									datastr.add("无");
									dataList.add(datastr); //这里表示没有下一页
								
								}else{//大于15的异常情况
									
									dataList.remove(dataList.size() - 1);// 最后一个移除
									dataList.addAll(itemList);
									List<String> datastr=new ArrayList<String>();
									datastr.add("无");
									dataList.add(datastr); //这里表示没有下一页
								}
								
							}
								}
							});

							// 同一个 Handler 按顺序处理：上面合并完了才刷新列表
							handler_ztmzq.sendEmptyMessage(1);

						} else if (ztm.equals("000103")) {

							handler_ztmcanshu.sendEmptyMessage(2);

						} else { // 其他ztm

							// Other status codes travel to the main thread in msg.obj for the
							// toast.
							Message mMessage = new Message();
							mMessage.obj = ztm;
							handler_ztmother.sendMessage(mMessage);
						}

					} catch (JSONException e) {

						e.printStackTrace();
						//回复不是 JSON（如服务器出错的文字）或缺字段：同回复为空，收起遮罩并提示
						handler_null.sendEmptyMessage(0);
					}
				}
			}
		}).start();
	}

	// 网络图片
	private void httpImage() {
		// Loads one image per call. The next call starts only from handler_succ or handler_fail,
		// so images arrive in row order.
		// 在主线程取下一张图的行：dataImgList 有几项就轮到 dataList 的第几行（点更多会清空 itemList，后台线程不读它）
		tuLianZhong=true;
		// Read on the main thread before the worker starts; index dataImgList.size() is the first
		// row without an image entry, and the worker reads only this row, not the shared lists.
		final List<String> hang=dataList.get(dataImgList.size());
		new Thread(new Runnable() {
			@Override
			public void run() {
                  
                  String photo=hang.get(9);
                  if(photo.equals("无")){
                	  
                	  handler_fail.sendEmptyMessage(0);
                  }else{
                	  
                	  try {
                		  
                		    // For a photo value "a.jpg,b.jpg" only a.jpg is fetched, under
                		    // photos2/ on the image host.
                		    String []phototwo=hang.get(9).split(",");
  							// 逗号前为图片文件名
  							String picurl=imagehttp_url+"photos2/"+phototwo[0];

  							MyLog.e("tag", "--------"+picurl);
  							
  							URL url=new URL(picurl);
  							HttpURLConnection conn=(HttpURLConnection)url.openConnection();
  							// 8000 ms connect timeout; a timeout or any other exception counts as
  							// a failed image so the chain still moves on.
  							conn.setConnectTimeout(8000);
  							conn.setRequestMethod("GET");
  							MyLog.e("tag", "状态码:"+conn.getResponseCode());
  							// Any status other than 200 counts as a failure; a stream that does
  							// not decode yields a null bitmap, which handler_succ stores just like
  							// a failure.
  							if(conn.getResponseCode()==200){ //访问http路径下的图片成功
  								
  								InputStream is=conn.getInputStream();
  								Bitmap data=BitmapFactory.decodeStream(is);
  								Message mMessage2 = new Message();
  								mMessage2.obj = data;
  								handler_succ.sendMessage(mMessage2);
  								
  							}else{  
  								
  							    handler_fail.sendEmptyMessage(0);
  							}
  							
  						} catch (Exception e) {
  							
  							handler_fail.sendEmptyMessage(0);
  						}
                  }
				
				}
		}).start();
	}
	
	/**
	 * Handles empty replies and JSON errors without touching the lists or lastid, so after a
	 * failed later page the "有" marker remains and tapping it requests the same page again.
	 */
	private Handler handler_null = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);

			Toast.makeText(CGXErShouNongJiActivity.this, "返回数据为null,请重新查看",
					Toast.LENGTH_SHORT).show();
		}
	};

	private Handler handler_ztmother = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);

			String ztm = (String) msg.obj;
			Toast.makeText(CGXErShouNongJiActivity.this,
					"ztm" + "为" + ztm, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Handles status "000103".
	 */
	private Handler handler_ztmcanshu = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);

			Toast.makeText(CGXErShouNongJiActivity.this, "参数错误",
					Toast.LENGTH_SHORT).show();
		}
	};
	
	  private Handler handler_ztmzq = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				// dataList.size()-1 counts data rows without the marker; with 23 entries and 15
				// images, a chain starts at row 15 unless one is already running.
				mAdapter.notifyDataSetChanged();
				
				// Image loading starts only after a page shows, only when some rows still have no
				// image entry, and only when no chain is still downloading the earlier rows.
				if(dataImgList.size()<dataList.size()-1&&!tuLianZhong){
					
					httpImage();
				}
			}
		};
		
	private Handler handler_succ = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				Bitmap data=(Bitmap)msg.obj;	
				// Appending keeps image i matched to row i, because only one download runs at a
				// time.
				dataImgList.add(data);
				mAdapter.notifyDataSetChanged();

				imgindex++;
				// 接着下载下一行，直到最后的“有”“无”标记行
				if(dataImgList.size()<dataList.size()-1){
					
					// dataList.size() is re-read on each step, so rows from a page merged while
					// this chain ran are picked up without starting a second chain.
					httpImage();
				}else{
					
					// Clearing the flag lets the next page's refresh start a new chain.
					tuLianZhong=false;
				}
				
			}
		};

		private Handler handler_fail = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				
				// A null keeps the index aligned; the enlarged view shows the default picture for
				// it.
				dataImgList.add(null); 
				
				imgindex++;
				// 接着下载下一行，直到最后的“有”“无”标记行
				if(dataImgList.size()<dataList.size()-1){
					
					httpImage();
				}else{
					
					tuLianZhong=false;
				}
			}
		};
		
		
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.biaoti_titleblack_image:

			finish();
			break;
		case R.id.cgxershounongji_bigimageview:

			
			// Tapping the enlarged image hides it again.
			bigImage.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void zhaopianclickFun(int position) {
		
		bigImage.setVisibility(View.VISIBLE);
		// A row whose image has not arrived yet (position past the end of dataImgList) or failed
		// shows the default moren picture.
		if(position>=dataImgList.size()){
		
			bigImage.setImageResource(R.drawable.moren);
			
		}else{
			
			if(dataImgList.get(position)==null){
				
				bigImage.setImageResource(R.drawable.moren);
				
			}else{
				
				bigImage.setImageBitmap(dataImgList.get(position));
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Only the last row can be the marker; its first entry tells whether all pages are loaded
		// ("无") or another can be requested ("有").
		if(position==(dataList.size()-1)&&dataList.get(position).get(0).equals("无")){
			
			Toast.makeText(CGXErShouNongJiActivity.this, "已全部加载完成",
					Toast.LENGTH_SHORT).show();
			
		}else if(position==(dataList.size()-1)&&dataList.get(position).get(0).equals("有")){
			
			// 判断网络是否已连接
			if (!isNetConnected(this)) {

				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// itemList is reset to hold the next page. Its images are appended after the previous
			// pages' entries, by the chain still running or by a new one once the page shows.
			imgindex=0;
			// Clearing itemList makes the merge see only the next page's rows; tapping "有" again
			// before the reply sends another request, and only the newer reply is merged.
			itemList.clear();
			httpData();
			
		}else{
			
			 Intent intent=new Intent(CGXErShouNongJiActivity.this,CGXErShouNongJIXiangQingActivity.class);
			 // The cast holds because each data row is built as an ArrayList in httpData; the
			 // detail screen gets all 14 fields in their fixed order.
			 intent.putStringArrayListExtra("xinxi", (ArrayList<String>) dataList.get(position));  
			 startActivity(intent);
		}
	}
	
	// 判断网络是否已连接
	public boolean isNetConnected(Context context) {
		// True only when a context is given and the active network exists, is connected and is
		// available; a null context gives false.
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
	
}
