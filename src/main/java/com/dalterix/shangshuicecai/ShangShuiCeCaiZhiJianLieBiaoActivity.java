/*
 * Shows a paged list of records for the xiang, cun and code passed in by intent, fetched from the
 * server by POST. httpData runs the request on a worker thread, parses each JSON page into
 * five-string rows and posts back to the main thread. There the page is merged into dataList,
 * ahead of one trailing marker row that says whether more pages exist. lastid carries the paging
 * cursor between requests, and loadSeq lets only the newest request's reply be merged. Search,
 * returning from a screen started with request code 2, and the first load all start from an empty
 * list and the first page.
 */
package com.dalterix.shangshuicecai;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.MyLog;
import com.dalterix.adapter.WeiXianCeSuoZhiJianLieBiaoBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpPostRequest;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own title buttons, the search button and row taps on the list.
 */
public class ShangShuiCeCaiZhiJianLieBiaoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private TextView biaotiText;
	private ImageView blackImage;
	private ImageView rightImage;
	private View blackView;
	private ProgressBar proBar;
	private EditText edit_sousuo;
	private Button bu_sousuo;
	private ListView listView;

	private String uid;

	private String fuwuqi_url;
	private String bufen_url = "wxCgXinxi.do";

	/**
	 * Sent as lastID. It is "0" for the first page, then the id of the final row of the newest
	 * merged page.
	 */
	private String lastid = "0"; // 最后一条记录的ID，用于分页加载
	/**
	 * Compared after Integer.parseInt to decide whether a page was full, so it must stay a decimal
	 * string.
	 */
	private String tiao = "15"; // 每次请求的数据条数
	/**
	 * Only touched on the main thread: incremented in httpData and compared in the posted merge
	 * runnable.
	 */
	private int loadSeq = 0; // 请求序号：再搜、连点“有”、返回重载后，只并最新一次请求回来的行

	private String chuan_xiang;
	private String chuan_cun;
	private String chuan_code;

	private WeiXianCeSuoZhiJianLieBiaoBaseAdapter mAdapter;
	/**
	 * Rows the adapter shows. Data rows hold five strings (imei, "d" plus dot, "h" plus user_id,
	 * operator_time, id). After them comes one marker row whose only element is "有" or "无".
	 */
	private List<List<String>> dataList;
	/**
	 * Holds only the latest fetched page. It is cleared before each request and refilled on the
	 * main thread just before the merge.
	 */
	private List<List<String>> itemList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hancegaizaoyslxzhijianliebiao);

		PublicClass pc = new PublicClass();
		fuwuqi_url = pc.SSFUWUQI;
		// Yields an empty string when no user id is stored; sent as the u parameter.
		uid = getSharedPreferences("sscjzhlogin_success", Context.MODE_PRIVATE).getString("userid", "");

		Intent intent = getIntent();
		chuan_xiang = intent.getStringExtra("xiang");
		chuan_cun = intent.getStringExtra("cun");
		chuan_code = intent.getStringExtra("code");

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText(chuan_xiang + chuan_cun);

		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);

		rightImage = (ImageView) findViewById(R.id.biaoti_title_right);
		rightImage.setImageResource(R.drawable.xialatu);
		rightImage.setOnClickListener(this);

		blackView = findViewById(R.id.hancegaizaozhijianliebiao_blackview);
		proBar = (ProgressBar) findViewById(R.id.hancegaizaozhijianliebiao_probar);
		edit_sousuo = (EditText) findViewById(R.id.hancegaizaoyslxliebiao_edit_sousuo);
		bu_sousuo = (Button) findViewById(R.id.hancegaizaoyslxliebiao_button);
		bu_sousuo.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.hancegaizaozhijianliebiao_listview);

		dataList = new ArrayList<List<String>>();
		itemList = new ArrayList<List<String>>();
		mAdapter = new WeiXianCeSuoZhiJianLieBiaoBaseAdapter(this, dataList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);

		// Without a network nothing is fetched, so the overlay and progress bar are hidden to
		// leave the screen usable.
		if (isNetConnected(this) == false)
		{
			Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		}
		else
		{
			httpData();// 查询数据
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			// Request code 2 makes onActivityResult reload the list when this screen returns.
			case R.id.biaoti_title_right:// 点击添加数据
				Intent intent = new Intent(this, ShangShuiCeCaiTianBaoShuJuActivity.class);
				intent.putExtra("xiang", chuan_xiang);
				intent.putExtra("cun", chuan_cun);
				intent.putExtra("code", chuan_code);
				startActivityForResult(intent, 2);
				break;
			case R.id.biaoti_titleblack_image:// 点击返回键
				finish();
				break;
			case R.id.hancegaizaoyslxliebiao_button:// 搜索
				if (isNetConnected(this) == false)
				{
					Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
				}
				else
				{
					blackView.setVisibility(View.VISIBLE);
					proBar.setVisibility(View.VISIBLE);

					dataList.clear();
					itemList.clear();
					mAdapter.notifyDataSetChanged();// 表清空了，列表跟着清，不留旧的行

					// Resets the cursor so the request asks for the first page under the keyword
					// httpData reads from the search box.
					lastid = "0";
					httpData();// 查询数据
				}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the last row can be a marker row. Tapping it either reports the end or loads the
		// next page.
		if (position == dataList.size() - 1 && dataList.get(position).get(0).equals("无"))// 已全部加载完成
		{
			Toast.makeText(this, "已全部加载完成", Toast.LENGTH_SHORT).show();
		}
		else if (position == dataList.size() - 1 && dataList.get(position).get(0).equals("有"))// 再获取一批
		{
			if (isNetConnected(this) == false)
			{
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			}
			else
			{
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);

				// dataList is kept so the new page is appended to it. itemList must be empty so
				// the merge counts only this page.
				itemList.clear();

				httpData();// 查询数据
			}
		}
		else
		// 点击跳转详情
		{
			Intent intent = new Intent(this, ShangShuiCeCaiTianBaoXiangQingActivity.class);
			intent.putExtra("xiang", chuan_xiang);
			intent.putExtra("cun", chuan_cun);
			intent.putExtra("code", chuan_code);
			// Passes the id string stored at index 4 of the tapped data row.
			intent.putExtra("id", dataList.get(position).get(4));
			startActivityForResult(intent, 2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the add screen and the detail screen use request code 2. Returning from either
		// reloads from the first page, whatever the result code.
		if (requestCode == 2)
		{
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);

			dataList.clear();
			itemList.clear();
			mAdapter.notifyDataSetChanged();// 表清空了，列表跟着清，不留旧的行

			lastid = "0";
			httpData();// 查询数据
		}
	}

	/**
	 * 列表项数据后台获取
	 */
	private void httpData() {
		// Taken on the main thread before the worker starts. Any later call raises loadSeq and
		// makes this reply stale.
		final int seq = ++loadSeq;
		new Thread(new Runnable()
		{
			@Override
			public void run() {
				String resulr = null;

				String httpURL = fuwuqi_url + bufen_url;
				HttpPostRequest request = new HttpPostRequest(ShangShuiCeCaiZhiJianLieBiaoActivity.this);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "findInfo"));// m值为findInfo
				params.add(new BasicNameValuePair("xian", "商水"));// 县名
				params.add(new BasicNameValuePair("xiang", chuan_xiang));// 乡名
				params.add(new BasicNameValuePair("cun", chuan_cun));// 村名
				params.add(new BasicNameValuePair("area_code", chuan_code));// 乡+村的编码
				params.add(new BasicNameValuePair("lastID", lastid));// 最后一条的ID
				params.add(new BasicNameValuePair("tiao", tiao));// 请求条数
				params.add(new BasicNameValuePair("key", edit_sousuo.getText().toString()));// 关键字
				params.add(new BasicNameValuePair("u", uid));// 用户ID

				// Blocks the worker thread until the POST returns.
				resulr = request.httpPostRequest(httpURL, params);
				MyLog.e("tag", "结果:" + resulr);
				// A null or empty response goes to handler_null. A ztm other than "0" goes to
				// handler_ztm. A JSONException prints the stack trace and also goes to handler_ztm.
				if (null != resulr && 0 != resulr.length())// 当且仅当返回数据不为null且长度不为0
				{
					try
					{
						JSONObject object0 = new JSONObject(resulr);
						if (object0.has("ztm") && object0.getString("ztm").equals("0"))// 包含ztm字段且ztm为0
						{
							JSONArray array = object0.getJSONArray("data");
							// 后台线程只把这一页放进局部的表，适配器的表和 lastid 到主线程再改
							final List<List<String>> pageList = new ArrayList<List<String>>();
							// Stays the current cursor when the page is empty, so the next request
							// asks again from the same point.
							String pageLastid = lastid;
							for (int i = 0; i < array.length(); i++)
							{
								JSONObject object1 = array.getJSONObject(i);
								List<String> item = new ArrayList<String>();
								item.add(object1.getString("imei"));// imei号
								item.add("d" + object1.getInt("dot"));// 点号
								item.add("h" + object1.getInt("user_id"));// 所属户编号
								item.add(object1.getString("operator_time"));// 添加时间
								item.add(object1.getInt("id") + "");// id
								pageList.add(item);

								// The final element's id becomes the next cursor: a page whose
								// last row has id 26 sets lastid to "26".
								if (i == array.length() - 1)
								{
									pageLastid = object1.getInt("id") + "";
								}
							}
							final String newLastid = pageLastid;
							// Posting runs the merge on the main thread, the only place dataList,
							// lastid and the adapter are changed.
							handler_suc.post(new Runnable()
							{
								public void run() {
							// 再搜、又点了“有”或返回重载后，这个旧请求的回复不要
							if (seq != loadSeq)
							{
								return;
							}
							itemList.addAll(pageList);
							lastid = newLastid;

							// An empty dataList means a first page, because onCreate, search and
							// reload all start empty. Later pages always find a marker row at the
							// end.
							if (dataList.size() == 0)// 第一次获取
							{
								if (itemList.size() == 0)// 一条都没有
								{
									List<String> item = new ArrayList<String>();
									item.add("无");
									dataList.add(item);
								}
								else if (itemList.size() == Integer.parseInt(tiao))// 满界面
								{
									// With tiao at 15, a full page of 15 gives 15 data rows plus
									// "有", 16 in all. Tapping row 15 then fetches the next page.
									dataList.addAll(itemList);
									List<String> item = new ArrayList<String>();
									item.add("有");
									dataList.add(item);
								}
								else if (itemList.size() < Integer.parseInt(tiao))// 有几条
								{
									dataList.addAll(itemList);
									List<String> item = new ArrayList<String>();
									item.add("无");
									dataList.add(item);
								}
								else// 比规定条数多的情况
								{
									// A page longer than tiao is shown in full and treated as the
									// end of the list.
									dataList.addAll(itemList);
									List<String> item = new ArrayList<String>();
									item.add("无");
									dataList.add(item);
								}
							}
							else
							{
								if (itemList.size() == 0)// 说明已经加载完所有数据了
								{
									dataList.remove(dataList.size() - 1);
									List<String> item = new ArrayList<String>();
									item.add("无");
									dataList.add(item);
								}
								else if (itemList.size() == Integer.parseInt(tiao))// 再次获取也满
								{
									// The old marker is removed before the page and a new marker
									// are added, so exactly one marker stays last.
									dataList.remove(dataList.size() - 1);
									dataList.addAll(itemList);
									List<String> item = new ArrayList<String>();
									item.add("有");
									dataList.add(item);
								}
								else if (itemList.size() < Integer.parseInt(tiao))// 再次获取有几条
								{
									// Example: 15 rows plus "有" are shown, and the next page
									// brings 7. "有" is removed, 7 rows are appended and "无" ends
									// the list, 23 rows in all.
									dataList.remove(dataList.size() - 1);
									dataList.addAll(itemList);
									List<String> item = new ArrayList<String>();
									item.add("无");
									dataList.add(item);
								}
								else// 比规定条数多的情况
								{
									dataList.remove(dataList.size() - 1);
									dataList.addAll(itemList);
									List<String> item = new ArrayList<String>();
									item.add("无");
									dataList.add(item);
								}
							}
							// 已在主线程：直接交给 handler_suc 收起遮罩、通知适配器
							handler_suc.handleMessage(handler_suc.obtainMessage(2));
								}
							});
						}
						else
						{
							// With ztm absent or not "0", the list is left as it was before the
							// request.
							handler_ztm.sendEmptyMessage(1);
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
						handler_ztm.sendEmptyMessage(1);// 解析不了也收起遮罩并提示
					}
				}
				else
				{
					handler_null.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * Each of these handlers is built with the no-argument constructor while the activity is
	 * constructed on the main thread. Messages sent from the worker are therefore handled on the
	 * main thread.
	 */
	private Handler handler_null = new Handler()
	{
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);

			Toast.makeText(ShangShuiCeCaiZhiJianLieBiaoActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
		};
	};

	private Handler handler_ztm = new Handler()
	{
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);

			Toast.makeText(ShangShuiCeCaiZhiJianLieBiaoActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
		};
	};

	private Handler handler_suc = new Handler()
	{
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);

			// Redraws the rows after the merge. The toast below appears only if the list is still
			// empty.
			mAdapter.notifyDataSetChanged();

			if (dataList.size() == 0)
			{
				Toast.makeText(ShangShuiCeCaiZhiJianLieBiaoActivity.this, "无质检记录", Toast.LENGTH_LONG).show();
			}
		};
	};

	/**
	 * 检测有没有网络连接 return false 代表没网络 true 代表有网络
	 */
	public boolean isNetConnected(Context context) {
		// Returns true only when a context is given and the active network is both connected and
		// available. A null context counts as offline.
		if (context != null)
		{
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected())
			{
				if (info.isAvailable())
				{
					return true;
				}
			}
		}
		return false;
	}
}
