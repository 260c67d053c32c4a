/*
 * Shows the cooperative's public-affairs list, which is fetched once from the server and then has
 * its row images loaded one at a time. onCreate derives the image host from the server address and
 * starts the fetch on a worker thread. Worker threads report back only through the Handler fields,
 * which update the list and adapter on the main thread. Each image result appends one entry to
 * imageList and starts the next download, so imageList stays index-aligned with dataList. A tapped
 * row hands its text and any loaded image to the detail screen.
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

/**
 * 合作社社务公开列表
 */
public class HeZuoSheSheWuGongKaiActivity extends BaseActivity implements OnItemClickListener {

	private TextView biaotiText;
	private ImageView blackImage,	rightImage;
	private View blackView;
	private ProgressBar proBar;
	private ListView mListView;
	private HeZuoSheNeiBuPeiXunBaseAdapter mAdapter;
	/**
	 * One entry per row, laid out by httpData as index 0 empty, then title, text, release time and
	 * photo file name.
	 */
	private List<List<String>> dataList;
	/**
	 * Filled in row order, holding a null where a row's image failed, so position i belongs to
	 * dataList row i.
	 */
	private List<Bitmap> imageList;
	private String uid;
	private String image_url,fuwuqi_url;
	/**
	 * Index of the row whose image is being fetched; only the image handlers advance it.
	 */
	private int imgindex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nongjiguanlisyjl);
		
		SharedPreferences sp = getSharedPreferences("hzszhlogin_success", MODE_PRIVATE);
		// Empty when no user id was saved; it is still sent as the "u" parameter.
		uid = sp.getString("userid2", "");
		fuwuqi_url = new PublicClass().TDFUWUQI;
		// 图片地址取服务器地址的协议和主机部分
		String[] sp1 = fuwuqi_url.split("//");
		String[] sp2 = sp1[1].split("/");	
		image_url = sp1[0] + "//" + sp2[0] + "/";
		
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("社务公开");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightImage = (ImageView) findViewById(R.id.biaoti_title_right);
		rightImage.setImageResource(R.drawable.xialatu);
		rightImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mInten = new Intent(HeZuoSheSheWuGongKaiActivity.this, HeZuoSheNeiBuPeiXunFaBuActivity.class);
				// The "swgk" marker is also given to the adapter below.
				mInten.putExtra("bz", "swgk");
				startActivity(mInten);
			}
		});
		
		dataList = new ArrayList<List<String>>();
		imageList = new ArrayList<Bitmap>();

		blackView = findViewById(R.id.nongjiguanlisyjl_blackview);
		proBar = (ProgressBar) findViewById(R.id.nongjiguanlisyjl_probar);
		mListView = (ListView) findViewById(R.id.nongjiguanlisyjl_listView);
		mAdapter = new HeZuoSheNeiBuPeiXunBaseAdapter(HeZuoSheSheWuGongKaiActivity.this, dataList, imageList, "swgk");
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		// With no network the list is left empty and nothing is fetched until the activity is
		// recreated.
		if (!isNetConnected(HeZuoSheSheWuGongKaiActivity.this)) {
			Toast.makeText(HeZuoSheSheWuGongKaiActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
			return;
		}
		httpData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent mInten = new Intent(this, HeZuoSheTongYongXiangQingActivity.class);
		mInten.putExtra("title", dataList.get(position).get(1));
		mInten.putExtra("text", dataList.get(position).get(2));
		mInten.putExtra("time", dataList.get(position).get(3));
		// Images may still be loading, so rows past imageList's end, or with a null entry, open
		// the detail without a photo.
		if (imageList.size() > position) {
			if (imageList.get(position) != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The bitmap is re-encoded as JPEG at quality 100 because the Intent carries
				// bytes; the detail screen decodes them back.
				imageList.get(position).compress(Bitmap.CompressFormat.JPEG, 100, baos);
				mInten.putExtra("photo", baos.toByteArray());
			}
		}
		startActivity(mInten);
	}
	
	/**
	 * These handlers are built as fields on the main thread, so the worker threads' messages are
	 * handled there and may touch views. The message codes sent are never read.
	 */
	private Handler handler_null = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheSheWuGongKaiActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
		}
	};
	private Handler handler_ztmfail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheSheWuGongKaiActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
		}
	};
	private Handler handler_data0 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheSheWuGongKaiActivity.this, "没有数据", Toast.LENGTH_LONG).show();
		}
	};
	private Handler handler_data = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// Rows are appended rather than replaced, so the worker's list is copied into the
			// adapter's backing list.
			dataList.addAll((List<List<String>>) msg.obj);
			mAdapter.notifyDataSetChanged();
			if (dataList.size() > 0) {
				// Starts the image chain at imgindex, which is still 0 after the first load.
				httpImage();
			}
		}
	};
	private Handler handler_succ = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bitmap bitmap = (Bitmap) msg.obj;
			// decodeStream can return null for undecodable data, so this may also append a null.
			imageList.add(bitmap);
			mAdapter.notifyDataSetChanged();
			imgindex++;
			// With 3 rows, success or failure moves imgindex 0→1→2→3 and the chain stops at 3,
			// after three appends.
			if (imgindex < dataList.size()) {
				httpImage();
			}
		}
	};
	private Handler handler_fail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The null placeholder keeps later images at their own row positions.
			imageList.add(null);
			imgindex++;
			if (imgindex < dataList.size()) {
				httpImage();
			}
		}
	};

	private void httpData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = fuwuqi_url + "XinWen.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("u", uid));
				params.add(new BasicNameValuePair("m", "list"));
				// The server answers with a JSON object whose "ztm" is "0" on success and whose
				// "data" is an array of rows.
				params.add(new BasicNameValuePair("type", "2"));
				String result = new HttpPostRequest(HeZuoSheSheWuGongKaiActivity.this).httpPostRequest(url, params);
				if (result == null || result.length() == 0) {
					handler_null.sendEmptyMessage(1);
				} else {
					try {
						JSONObject jsonobj1 = new JSONObject(result);
						if (jsonobj1.has("ztm") && jsonobj1.getString("ztm").equals("0")) {
							JSONArray jsonarr2 = jsonobj1.getJSONArray("data");

							if (jsonarr2.length() == 0) {
								handler_data0.sendEmptyMessage(2);
							} else {
								List<List<String>> rows = new ArrayList<List<String>>();
								for (int i = 0; i < jsonarr2.length(); i++) {
									JSONObject mJsonobj = jsonarr2.getJSONObject(i);
									List<String> item = new ArrayList<String>();
									// Placeholder so that fields start at index 1, as onItemClick
									// and httpImage expect.
									item.add("");
									item.add(mJsonobj.getString("title"));
									item.add(mJsonobj.getString("text"));
									item.add(mJsonobj.getString("releasetime"));
									item.add(mJsonobj.getString("photo"));
									rows.add(item);
								}
								handler_data.sendMessage(handler_data.obtainMessage(3, rows));
							}
						} else {
							handler_ztmfail.sendEmptyMessage(4);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Unparseable JSON or a missing field is reported like a non-zero ztm.
						handler_ztmfail.sendEmptyMessage(4);
					}
				}
			}
		}).start();
	}

	// 按 imgindex 依次加载每条数据的图片
	private void httpImage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				// An empty photo name counts as a failed image, so the chain still advances.
				if (dataList.get(imgindex).get(4).equals("")) {
					handler_fail.sendEmptyMessage(0);
				}else {
					try {
						String Imageurl = image_url + "photos2/" + dataList.get(imgindex).get(4);
						MyLog.e("tag", "--------" + Imageurl);
						URL mURL = new URL(Imageurl);
						HttpURLConnection mConn = (HttpURLConnection) mURL.openConnection();
						// Only the connect wait is limited to 8 seconds; reading the body has no
						// timeout set here.
						mConn.setConnectTimeout(8000);
						mConn.setRequestMethod("GET");
						MyLog.e("tag", "状态码:" + mConn.getResponseCode());
						if (mConn.getResponseCode() == 200) {
							InputStream mInputStream = mConn.getInputStream();
							try {
								bitmap = BitmapFactory.decodeStream(mInputStream);
							} finally {
								mInputStream.close();
							}
							Message message = new Message();
							message.obj = bitmap;
							handler_succ.sendMessage(message);
						} else {
							// Any status other than 200, and any exception below, yields a null
							// entry.
							handler_fail.sendEmptyMessage(0);
						}
						mConn.disconnect();
					} catch (Exception e) {
						handler_fail.sendEmptyMessage(0);
					}
				}
			}
		}).start();
	}
	
	/**
	 * Returns false for a null context or no active network; otherwise it returns whether the
	 * connected network is available.
	 */
	public boolean isNetConnected(Context context){
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return info.isAvailable();
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	}
