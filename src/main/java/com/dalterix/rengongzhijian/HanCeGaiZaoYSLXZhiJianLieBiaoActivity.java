/*
 * Loads paged records from the Ncsgz.do endpoint for the xiang, cun and yslx passed in the Intent
 * and lists them, ending the list with one marker row. httpData posts the request on a background
 * thread and parses the JSON into a local page. It then posts a Runnable to handler_suc, and that
 * Runnable merges the page into itemList and dataList and updates lastid on the main thread.
 * Searching, or a result code 1 from the detail screen, resets to the first page, and tapping the
 * "有" marker fetches the next page. loadSeq numbers requests so that only the newest reply is
 * merged.
 */
package com.dalterix.rengongzhijian;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.dalterix.adapter.HanCeGaiZaoZhiJianLieBiaoBaseAdapter;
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

public class HanCeGaiZaoYSLXZhiJianLieBiaoActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView biaotiText;
	private ImageView blackImage;

	private View blackView;
	private ProgressBar proBar;
	/**
	 * Record rows of 11 strings followed by exactly one marker row holding a single "无" or "有".
	 * The list is empty only before the first merge or right after a reset.
	 */
	private List<List<String>> dataList;

	private EditText edit_sousuo;
	private Button bu_sousuo;
	private ListView listView;
	private HanCeGaiZaoZhiJianLieBiaoBaseAdapter mAdapter;
	/**
	 * Read from the launching Intent; all three are sent with every request, and xiang and cun are
	 * also passed on to the detail screen.
	 */
	private String chuan_xiang, chuan_cun, chuan_yslx;
	private String uid, fuwuqi_url, bufen_url = "Ncsgz.do";
	/**
	 * lastid is the id of the last record merged, sent as lastID so the server returns the
	 * following page, and "0" restarts from the beginning. tiao is the page size; the merge
	 * compares against 15, so the two must change together.
	 */
	private String lastid = "0", tiao = "15";
	/**
	 * Holds the records of the reply being merged; every caller clears it before httpData, so at
	 * merge time it holds only that one page.
	 */
	private List<List<String>> itemList;
	// 只用最近一次 httpData 的回复（再搜、重新载入后旧请求的回复丢掉）
	private int loadSeq = 0;

	/**
	 * Created on the main thread, so it hides the overlay and toasts there when the reply is null
	 * or empty.
	 */
	private Handler handler_null = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HanCeGaiZaoYSLXZhiJianLieBiaoActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
		};
	};
	/**
	 * Used when ztm is missing or not "0", and also when parsing fails.
	 */
	private Handler handler_ztm = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HanCeGaiZaoYSLXZhiJianLieBiaoActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
		};
	};
	/**
	 * Runs on the main thread, so the adapter refresh happens there after httpData's posted
	 * Runnable has filled dataList.
	 */
	private Handler handler_suc = new Handler() {
		// Also invoked directly from the merge Runnable; the message content is not read.
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
			if (dataList.size() == 0) {
				Toast.makeText(HanCeGaiZaoYSLXZhiJianLieBiaoActivity.this, "无质检记录", Toast.LENGTH_LONG).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hancegaizaoyslxzhijianliebiao);

		// The request URL is this server base joined with bufen_url.
		fuwuqi_url = new PublicClass().TDFUWUQI;
		SharedPreferences preferences = getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE);
		// Falls back to an empty string when no login stored userid; the value is sent as "u".
		uid = preferences.getString("userid", "");

		// 取穿过来的值
		Intent intent = getIntent();
		chuan_xiang = intent.getStringExtra("xiang");
		chuan_cun = intent.getStringExtra("cun");
		chuan_yslx = intent.getStringExtra("yslx");

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		// String concatenation turns a missing extra into the text "null" in the title.
		biaotiText.setText(chuan_xiang + chuan_cun);
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		blackView = (View) findViewById(R.id.hancegaizaozhijianliebiao_blackview);
		proBar = (ProgressBar) findViewById(R.id.hancegaizaozhijianliebiao_probar);
		edit_sousuo = (EditText) findViewById(R.id.hancegaizaoyslxliebiao_edit_sousuo);
		bu_sousuo = (Button) findViewById(R.id.hancegaizaoyslxliebiao_button);
		bu_sousuo.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.hancegaizaozhijianliebiao_listview);

		dataList = new ArrayList<List<String>>();
		itemList = new ArrayList<List<String>>();
		mAdapter = new HanCeGaiZaoZhiJianLieBiaoBaseAdapter(HanCeGaiZaoYSLXZhiJianLieBiaoActivity.this, dataList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);

		// Without a network no request is made, and the list stays empty with no marker row.
		if (!isNetConnected(HanCeGaiZaoYSLXZhiJianLieBiaoActivity.this)) {
			Toast.makeText(HanCeGaiZaoYSLXZhiJianLieBiaoActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		} else {
			httpData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.hancegaizaoyslxliebiao_button:
			if (!isNetConnected(HanCeGaiZaoYSLXZhiJianLieBiaoActivity.this)) {
				Toast.makeText(HanCeGaiZaoYSLXZhiJianLieBiaoActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
			} else {
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				// A full reset: clearing itemList and setting lastid to "0" makes the server start
				// over using the current search text as key.
				dataList.clear();
				mAdapter.notifyDataSetChanged();//清空了就告诉列表，不然排版、点行时还按旧的行数
				itemList.clear();
				lastid = "0";
				httpData();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 最后一行是分页标记："无"表示已无更多，"有"表示可继续加载
		if (position == dataList.size() - 1 && dataList.get(position).get(0).equals("无")) {
			Toast.makeText(HanCeGaiZaoYSLXZhiJianLieBiaoActivity.this, "已全部加载完成", Toast.LENGTH_SHORT).show();
		} else if (position == dataList.size() - 1 && dataList.get(position).get(0).equals("有")) {
			// Load-more keeps dataList and lastid, so the next page is appended after the current
			// rows.
			if (!isNetConnected(HanCeGaiZaoYSLXZhiJianLieBiaoActivity.this)) {
				Toast.makeText(HanCeGaiZaoYSLXZhiJianLieBiaoActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
			} else {
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				itemList.clear();
				httpData();
			}
		} else {
			// A record row is opened; the cast holds because httpData builds every row as an
			// ArrayList.
			Intent intent = new Intent(HanCeGaiZaoYSLXZhiJianLieBiaoActivity.this,
					HanCeGaiZaoZhiJianXiangQingActivity.class);
			intent.putExtra("xiang", chuan_xiang);
			intent.putExtra("cun", chuan_cun);
			intent.putStringArrayListExtra("data", (ArrayList<String>) dataList.get(position));
			startActivityForResult(intent, 2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A detail screen that returns 1 for request 2 triggers the same full reload as a new
		// search.
		if (requestCode == 2 && resultCode == 1) {
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			dataList.clear();
			mAdapter.notifyDataSetChanged();//清空了就告诉列表，不然排版、点行时还按旧的行数
			itemList.clear();
			lastid = "0";
			httpData();
		}
	}

	private void httpData() {
		// For example, tapping search twice sends seq 1 and then seq 2; when reply 1 arrives
		// loadSeq is already 2, so reply 1 is dropped.
		final int seq = ++loadSeq;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = fuwuqi_url + bufen_url;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "find"));
				params.add(new BasicNameValuePair("xiang", chuan_xiang));
				params.add(new BasicNameValuePair("cun", chuan_cun));
				params.add(new BasicNameValuePair("lastID", lastid));
				params.add(new BasicNameValuePair("tiao", tiao));
				params.add(new BasicNameValuePair("yslx", chuan_yslx));
				params.add(new BasicNameValuePair("key", edit_sousuo.getText().toString()));
				params.add(new BasicNameValuePair("u", uid));

				String jieguo = new HttpPostRequest(HanCeGaiZaoYSLXZhiJianLieBiaoActivity.this).httpPostRequest(url,
						params);
				MyLog.e("tag", "结果:" + jieguo);

				if (jieguo == null || jieguo.length() == 0) {
					handler_null.sendEmptyMessage(0);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(jieguo);
						if (jsonObject.has("ztm") && jsonObject.getString("ztm").equals("0")) {
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							// 后台线程只把这一页放进局部的表，适配器的表和 lastid 到主线程再改
							final List<List<String>> pageList = new ArrayList<List<String>>();
							// Starts from the current lastid so an empty page leaves it unchanged.
							String pageLastid = lastid;
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item = jsonArray.getJSONObject(i);
								List<String> vales = new ArrayList<String>();
								// Each field's index in a row is fixed by this add order, and
								// readers of the row depend on it.
								vales.add(item.getString("hzxm"));// 0
								vales.add(item.getString("idcard"));// 1
								vales.add(item.getString("lxfs"));// 2
								vales.add(item.getString("sgdw"));// 3
								vales.add(item.getString("sgfzr"));// 4
								vales.add(item.getString("csbh"));// 5
								vales.add("" + item.getInt("yslx"));// 6
								vales.add(item.getString("remark"));// 7
								vales.add(item.getString("cscontent"));// 8
								vales.add(item.getString("createtime"));// 9
								vales.add("" + item.getInt("id"));// 10
								pageList.add(vales);
								// The last item's id becomes the next lastID; for example, a page
								// ending at id 120 makes the next request send lastID=120.
								if (i == jsonArray.length() - 1) {
									pageLastid = "" + item.getInt("id");
								}
							}
							final String newLastid = pageLastid;
							// handler_suc belongs to the main thread, so the merge below is the
							// only place that changes dataList, itemList and lastid from a reply.
							handler_suc.post(new Runnable() {
								public void run() {
							// 再搜、重新载入过（或又点了更多）后，这个旧请求的回复不要
							if (seq != loadSeq) {
								return;
							}
							itemList.addAll(pageList);
							lastid = newLastid;
							// On the first page, 15 records give 15 rows plus "有"; 7 records give
							// 7 rows plus "无"; no records give only "无".
							if (dataList.size() == 0) {
								if (itemList.size() == 0) {
									List<String> vale = new ArrayList<String>();
									vale.add("无");
									dataList.add(vale);
								} else if (itemList.size() == 15) {
									dataList.addAll(itemList);
									List<String> vale = new ArrayList<String>();
									vale.add("有");
									dataList.add(vale);
								} else if (itemList.size() < 15) {
									dataList.addAll(itemList);
									List<String> vale = new ArrayList<String>();
									vale.add("无");
									dataList.add(vale);
								} else {
									dataList.addAll(itemList);
									List<String> vale = new ArrayList<String>();
									vale.add("无");
									dataList.add(vale);
								}
							} else {
								// On later pages the previous marker is last, so it is removed
								// before appending. For example, 16 rows (15 plus "有") and a page
								// of 4 give 15 + 4 + "无" = 20 rows.
								if (itemList.size() == 0) {
									dataList.remove(dataList.size() - 1);
									List<String> vale = new ArrayList<String>();
									vale.add("无");
									dataList.add(vale);
								} else if (itemList.size() == 15) {
									dataList.remove(dataList.size() - 1);
									dataList.addAll(itemList);
									List<String> vale = new ArrayList<String>();
									vale.add("有");
									dataList.add(vale);
								} else if (itemList.size() < 15) {
									dataList.remove(dataList.size() - 1);
									dataList.addAll(itemList);
									List<String> vale = new ArrayList<String>();
									vale.add("无");
									dataList.add(vale);
								} else {
									dataList.remove(dataList.size() - 1);
									dataList.addAll(itemList);
									List<String> vale = new ArrayList<String>();
									vale.add("无");
									dataList.add(vale);
								}
							}
							//已在主线程：直接交给 handler_suc 收起遮罩、通知适配器
							handler_suc.handleMessage(handler_suc.obtainMessage(2));
								}
							});
						} else {
							handler_ztm.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						// A missing field in any item also lands here, so the whole page is
						// dropped and dataList and lastid stay unchanged.
						e.printStackTrace();
						// 回复不是 JSON（如服务器出错的文字）或缺字段，也收起遮罩并提示
						handler_ztm.sendEmptyMessage(1);
					}
				}
			}
		}).start();
	}

	// 判断是否有网络
	public boolean isNetConnected(Context context) {
		// 首先判断context不为空。
		if (context != null) {
			// 实例化ConnectivityManager对象，主要用于查询关于网络状态信息。
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 这里只获取当前活动的网络对象。
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			// A null context or no active network returns false; otherwise the network must be
			// both connected and available.
			if (mNetworkInfo != null) {
				// 判断是否已经连接以及是否可用
				return mNetworkInfo.isConnected() && mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

}
