/*
 * Lets the user pick a region through five cascading levels (province, city, county, township,
 * village) and returns the chosen names to the calling screen. Tapping a level's label or arrow
 * records that level in xzdqbz, takes the picked parent's id as dqid, and starts httpData on a
 * worker thread. The parsed names, ids and false selection flags land in that level's three
 * parallel lists, and handler_suc copies them into the shared dialog lists behind the ListView.
 * Picking a row in onItemClick stores the name, marks its flag and resets the lower labels, so
 * each level can only be loaded after the one above it has a marked row.
 */
package com.dalterix.zhihuinongji;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.HttpGetNewRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XuanZeDiQuActivity extends BaseWhiteStatusActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ImageView blackImage;
	private TextView text_sheng;// 省
	private ImageView image_shengjt;
	private TextView text_shi;// 市
	private ImageView image_shijt;
	private TextView text_xian;// 县
	private ImageView image_xianjt;
	private TextView text_xiang;// 乡(镇)
	private ImageView image_xiangjt;
	private TextView text_cun;// 村
	private ImageView image_cunjt;
	private Button bu_fabu;
	private View blackView;
	private ProgressBar proBar;

	private LinearLayout xzdqLinear;// 自定义对话框
	private TextView xzdqTitleText;
	private ImageView xzdqqxImage;
	private ListView xzdqListView;

	/**
	 * Parent id sent in the request path: 0 when loading provinces, otherwise the id of the row
	 * marked in the level above.
	 */
	private int dqid = 0;// 当前ID
	private String fuwuqi_url;
	/**
	 * Rows shown in the dialog, with their flags in xzlbbzList. All five levels share these lists;
	 * each level click clears them and handler_suc refills them.
	 */
	private List<String> xzlbList = new ArrayList<String>();
	private List<Boolean> xzlbbzList = new ArrayList<Boolean>();
	private FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter xzlbAdapter;

	// ------------------------省-----------------------------
	private List<String> shengList = new ArrayList<String>();
	/**
	 * Ids run parallel to shengList and shengbzList by index, and at most one flag is true, set in
	 * onItemClick. The lower levels' id and flag lists follow the same layout.
	 */
	private List<Integer> shengidList = new ArrayList<Integer>();
	private List<Boolean> shengbzList = new ArrayList<Boolean>();

	// -------------------------市---------------------------
	private List<String> shiList = new ArrayList<String>();
	private List<Integer> shiidList = new ArrayList<Integer>();
	private List<Boolean> shibzList = new ArrayList<Boolean>();

	// -------------------------县---------------------------
	private List<String> xianList = new ArrayList<String>();
	private List<Integer> xianidList = new ArrayList<Integer>();
	private List<Boolean> xianbzList = new ArrayList<Boolean>();

	// -------------------------乡---------------------------
	private List<String> xiangList = new ArrayList<String>();
	private List<Integer> xiangidList = new ArrayList<Integer>();
	private List<Boolean> xiangbzList = new ArrayList<Boolean>();

	// -------------------------村---------------------------
	private List<String> cunList = new ArrayList<String>();
	private List<Integer> cunidList = new ArrayList<Integer>();
	private List<Boolean> cunbzList = new ArrayList<Boolean>();

	/**
	 * Chooses which level's lists httpData fills, which ones handler_suc shows and which field
	 * onItemClick sets. The worker thread reads it as well, so it must be set before httpData
	 * starts.
	 */
	private int xzdqbz = 0;// 1为省,2为市,3为县,4为乡，5为村
	/**
	 * Chosen names returned to the caller; an empty string means that level is not chosen.
	 */
	private String sheng = "", shi = "", xian = "", xiang = "", cun = "";

	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, which is why it comes
		// before the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xuanzediqu);
		new PublicClass();
		fuwuqi_url = PublicClass.DHFUWUQI;
		blackImage = (ImageView) findViewById(R.id.xuanzediqu_fanhui);
		blackImage.setOnClickListener(this);

		text_sheng = (TextView) findViewById(R.id.xuanzediqu_shengtextview);
		image_shengjt = (ImageView) findViewById(R.id.xuanzediqu_shengimageview);
		text_shi = (TextView) findViewById(R.id.xuanzediqu_shitextview);
		image_shijt = (ImageView) findViewById(R.id.xuanzediqu_shiimageview);
		text_xian = (TextView) findViewById(R.id.xuanzediqu_xiantextview);
		image_xianjt = (ImageView) findViewById(R.id.xuanzediqu_xianimageview);
		text_xiang = (TextView) findViewById(R.id.xuanzediqu_xiangtextview);
		image_xiangjt = (ImageView) findViewById(R.id.xuanzediqu_xiangimageview);
		text_cun = (TextView) findViewById(R.id.xuanzediqu_cuntextview);
		image_cunjt = (ImageView) findViewById(R.id.xuanzediqu_cunimageview);
		bu_fabu = (Button) findViewById(R.id.xuanzediqu_quedingbutton);
		blackView = (View) findViewById(R.id.blackview);
		proBar = (ProgressBar) findViewById(R.id.probar);

		xzdqLinear = (LinearLayout) findViewById(R.id.xuanzediqu_alertlinearlayout);
		xzdqTitleText = (TextView) findViewById(R.id.xuanzediqu_alerttitletext);
		xzdqqxImage = (ImageView) findViewById(R.id.xuanzediqu_alertquxiaoimage);
		xzdqListView = (ListView) findViewById(R.id.xuaznediqu_alertlistview);
		// The adapter is built over xzlbList and xzlbbzList themselves, so later changes to those
		// lists only need notifyDataSetChanged to show.
		xzlbAdapter = new FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter(this, xzlbList, xzlbbzList);
		xzdqListView.setAdapter(xzlbAdapter);
		xzdqListView.setOnItemClickListener(this);

		blackImage.setOnClickListener(this);
		text_sheng.setOnClickListener(this);
		image_shengjt.setOnClickListener(this);
		text_shi.setOnClickListener(this);
		image_shijt.setOnClickListener(this);
		text_xian.setOnClickListener(this);
		image_xianjt.setOnClickListener(this);
		text_xiang.setOnClickListener(this);
		image_xiangjt.setOnClickListener(this);
		text_cun.setOnClickListener(this);
		image_cunjt.setOnClickListener(this);
		bu_fabu.setOnClickListener(this);
		xzdqqxImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xuanzediqu_fanhui:
			finish();
			break;
		case R.id.xuanzediqu_quedingbutton:
			// Township and village are optional; only the first three levels must be chosen before
			// the result is sent.
			if (sheng.equals("") || shi.equals("") || xian.equals("")) {
				Toast.makeText(XuanZeDiQuActivity.this, "至少选到省市县", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("sheng", sheng);
				intent.putExtra("shi", shi);
				intent.putExtra("xian", xian);
				intent.putExtra("xiang", xiang);
				intent.putExtra("cun", cun);
				// Returns result code 12 with all five names as extras; xiang and cun may still be
				// empty strings.
				setResult(12, intent);
				finish();
			}
			break;
		case R.id.xuanzediqu_shengimageview:
		case R.id.xuanzediqu_shengtextview:
			// Opening the province level again clears every lower name, so confirm fails until
			// city and county are picked anew. The labels are only reset once a new province row
			// is picked.
			xzdqbz = 1;
			xzlbList.clear();
			xzlbbzList.clear();
			xzdqTitleText.setText("请选择省");
			shi = "";
			xian = "";
			xiang = "";
			cun = "";
			// Provinces are fetched with parent id 0, giving the request path "api/city/list/0".
			dqid = 0;
			if (isNetConnected(XuanZeDiQuActivity.this)) {
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				shengList.clear();
				shengidList.clear();
				shengbzList.clear();
				httpData();
			} else {
				Toast.makeText(XuanZeDiQuActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.xuanzediqu_shiimageview:
		case R.id.xuanzediqu_shitextview:
			xzdqbz = 2;
			xzlbList.clear();
			xzlbbzList.clear();
			xzdqTitleText.setText("请选择市");
			xian = "";
			xiang = "";
			cun = "";
			// The lower names are cleared before this check, so even a refused request leaves
			// xian, xiang and cun empty.
			if (!sheng.equals("") && shengbzList.contains(true)) {
				if (isNetConnected(XuanZeDiQuActivity.this)) {
					blackView.setVisibility(View.VISIBLE);
					proBar.setVisibility(View.VISIBLE);
					// The check above makes sure a flag in shengbzList is set, so indexOf(true)
					// finds the picked index here rather than -1. The same holds for the lower
					// levels below.
					dqid = shengidList.get(shengbzList.indexOf(true));
					// Cleared before httpData so the new response does not append to rows from an
					// earlier request of the same level.
					shiList.clear();
					shiidList.clear();
					shibzList.clear();
					httpData();
				} else {
					Toast.makeText(XuanZeDiQuActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(XuanZeDiQuActivity.this, "请先选择省", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.xuanzediqu_xianimageview:
		case R.id.xuanzediqu_xiantextview:
			xzdqbz = 3;
			xzlbList.clear();
			xzlbbzList.clear();
			xzdqTitleText.setText("请选择县(区)");
			xiang = "";
			cun = "";

			if (!shi.equals("") && shibzList.contains(true)) {
				if (isNetConnected(XuanZeDiQuActivity.this)) {
					blackView.setVisibility(View.VISIBLE);
					proBar.setVisibility(View.VISIBLE);
					// Example: with shibzList [false, true, false] and shiidList [11, 12, 13],
					// indexOf(true) is 1 and dqid becomes 12.
					dqid = shiidList.get(shibzList.indexOf(true));
					xianList.clear();
					xianidList.clear();
					xianbzList.clear();
					httpData();
				} else {
					Toast.makeText(XuanZeDiQuActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(XuanZeDiQuActivity.this, "请先选择市", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.xuanzediqu_xiangimageview:
		case R.id.xuanzediqu_xiangtextview:
			xzdqbz = 4;
			xzlbList.clear();
			xzlbbzList.clear();
			xzdqTitleText.setText("请选择乡(镇)");
			cun = "";
			if (!xian.equals("") && xianbzList.contains(true)) {
				if (isNetConnected(XuanZeDiQuActivity.this)) {
					blackView.setVisibility(View.VISIBLE);
					proBar.setVisibility(View.VISIBLE);
					dqid = xianidList.get(xianbzList.indexOf(true));
					xiangList.clear();
					xiangidList.clear();
					xiangbzList.clear();
					httpData();
				} else {
					Toast.makeText(XuanZeDiQuActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(XuanZeDiQuActivity.this, "请先选择县(区)", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.xuanzediqu_cunimageview:
		case R.id.xuanzediqu_cuntextview:
			xzdqbz = 5;
			xzlbList.clear();
			xzlbbzList.clear();
			xzdqTitleText.setText("请选择村");
			if (!xiang.equals("") && xiangbzList.contains(true)) {
				if (isNetConnected(XuanZeDiQuActivity.this)) {
					blackView.setVisibility(View.VISIBLE);
					proBar.setVisibility(View.VISIBLE);
					dqid = xiangidList.get(xiangbzList.indexOf(true));
					cunList.clear();
					cunidList.clear();
					cunbzList.clear();
					httpData();
				} else {
					Toast.makeText(XuanZeDiQuActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(XuanZeDiQuActivity.this, "请先选择乡(镇)", Toast.LENGTH_LONG).show();
			}
			break;
		// Cancelling hides the dialog and the dim layer without changing any name or flag.
		case R.id.xuanzediqu_alertquxiaoimage:
			xzdqLinear.setVisibility(View.GONE);
			blackView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * position indexes both xzlbList and the current level's flag list. This works because
	 * handler_suc copied that level's names in the same order as its flags.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (xzdqbz) {
		case 1:
			sheng = xzlbList.get(position);
			text_sheng.setText(xzlbList.get(position));
			text_sheng.setTextColor(getResources().getColor(R.color.ziti_color));
			// Labels below the picked level go back to their prompt text and grey color; their
			// name fields were already emptied when this level was opened.
			text_shi.setText("请选择市");
			text_shi.setTextColor(getResources().getColor(R.color.xinhuise2));
			text_xian.setText("请选择县(区)");
			text_xian.setTextColor(getResources().getColor(R.color.xinhuise2));
			text_xiang.setText("请选择乡(镇)");
			text_xiang.setTextColor(getResources().getColor(R.color.xinhuise2));
			text_cun.setText("请选择村");
			text_cun.setTextColor(getResources().getColor(R.color.xinhuise2));
			// Clearing every old flag before marking position keeps at most one true per level,
			// which the level clicks rely on when they call indexOf(true).
			for (int i = 0; i < shengbzList.size(); i++) {
				if (shengbzList.get(i) == true) {
					shengbzList.set(i, false);
				}
			}
			shengbzList.set(position, true);
			break;
		case 2:
			shi = xzlbList.get(position);
			text_shi.setText(xzlbList.get(position));
			text_shi.setTextColor(getResources().getColor(R.color.ziti_color));
			text_xian.setText("请选择县(区)");
			text_xian.setTextColor(getResources().getColor(R.color.xinhuise2));
			text_xiang.setText("请选择乡(镇)");
			text_xiang.setTextColor(getResources().getColor(R.color.xinhuise2));
			text_cun.setText("请选择村");
			text_cun.setTextColor(getResources().getColor(R.color.xinhuise2));
			for (int i = 0; i < shibzList.size(); i++) {
				if (shibzList.get(i) == true) {
					shibzList.set(i, false);
				}
			}
			shibzList.set(position, true);
			break;
		case 3:
			xian = xzlbList.get(position);
			text_xian.setText(xzlbList.get(position));
			text_xian.setTextColor(getResources().getColor(R.color.ziti_color));

			text_xiang.setText("请选择乡(镇)");
			text_xiang.setTextColor(getResources().getColor(R.color.xinhuise2));
			text_cun.setText("请选择村");
			text_cun.setTextColor(getResources().getColor(R.color.xinhuise2));

			for (int i = 0; i < xianbzList.size(); i++) {
				if (xianbzList.get(i) == true) {
					xianbzList.set(i, false);
				}
			}
			xianbzList.set(position, true);
			break;
		case 4:
			xiang = xzlbList.get(position);
			text_xiang.setText(xzlbList.get(position));
			text_xiang.setTextColor(getResources().getColor(R.color.ziti_color));

			text_cun.setText("请选择村");
			text_cun.setTextColor(getResources().getColor(R.color.xinhuise2));

			for (int i = 0; i < xiangbzList.size(); i++) {
				if (xiangbzList.get(i) == true) {
					xiangbzList.set(i, false);
				}
			}
			xiangbzList.set(position, true);
			break;
		case 5:
			cun = xzlbList.get(position);
			text_cun.setText(xzlbList.get(position));
			text_cun.setTextColor(getResources().getColor(R.color.ziti_color));

			for (int i = 0; i < cunbzList.size(); i++) {
				if (cunbzList.get(i) == true) {
					cunbzList.set(i, false);
				}
			}
			cunbzList.set(position, true);
			break;
		default:
			break;
		}
		// The dim layer and the dialog close after any pick, including when xzdqbz matches no
		// case.
		blackView.setVisibility(View.GONE);
		xzdqLinear.setVisibility(View.GONE);
	}

	/**
	 * 请求
	 */
	private void httpData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Example: after picking a city whose id is 12, opening the county level requests
				// fuwuqi_url + "api/city/list/12".
				String url = fuwuqi_url + "api/city/list/" + dqid;
				HttpGetNewRequest httpGetRequest = new HttpGetNewRequest(XuanZeDiQuActivity.this);
				String result = httpGetRequest.httpGetRequest(url);
				MyLog.e("tag", "结果:" + result);
				// An empty response body is reported as a server error through handler_null.
				if (result.length() == 0) {
					handler_null.sendEmptyMessage(0);
				} else {
					try {
						JSONObject resultObj = new JSONObject(result);
						// Only code 200 counts as success. Any other or absent code sends the
						// "message" text to handler_fail, and a missing "message" falls to the
						// JSONException branch.
						if (resultObj.has("code") && resultObj.getInt("code") == 200) {
							JSONArray dataArr = resultObj.getJSONArray("data");
							for (int i = 0; i < dataArr.length(); i++) {
								JSONObject innObj = dataArr.getJSONObject(i);
								// Each entry's "name" and "id" go into the lists of the level held
								// in xzdqbz, with a false flag so no row starts selected.
								switch (xzdqbz) {
								case 1:
									shengList.add(innObj.getString("name"));
									shengidList.add(innObj.getInt("id"));
									shengbzList.add(false);
									break;
								case 2:
									shiList.add(innObj.getString("name"));
									shiidList.add(innObj.getInt("id"));
									shibzList.add(false);
									break;
								case 3:
									xianList.add(innObj.getString("name"));
									xianidList.add(innObj.getInt("id"));
									xianbzList.add(false);
									break;
								case 4:
									xiangList.add(innObj.getString("name"));
									xiangidList.add(innObj.getInt("id"));
									xiangbzList.add(false);
									break;
								case 5:
									cunList.add(innObj.getString("name"));
									cunidList.add(innObj.getInt("id"));
									cunbzList.add(false);
									break;
								default:
									break;
								}
							}
							// The handlers are field initializers created on the main thread, so
							// their messages run there, where the views can be touched.
							handler_suc.sendEmptyMessage(1);
						} else {
							Message mesg = new Message();
							mesg.obj = resultObj.getString("message");
							handler_fail.sendMessage(mesg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed body, or an entry lacking "name" or "id", ends parsing here.
						// Rows added before the failure stay in the level list, but the dialog is
						// not shown.
						handler_null.sendEmptyMessage(0);
					}
				}
			}
		}).start();
	}

	/**
	 * Fills the shared dialog lists from the current level and shows the dialog. blackView stays
	 * visible behind it until a row is picked or the dialog is cancelled.
	 */
	private Handler handler_suc = new Handler() {
		public void handleMessage(Message msg) {
			proBar.setVisibility(View.GONE);
			switch (xzdqbz) {
			case 1:
				xzlbList.addAll(shengList);
				xzlbbzList.addAll(shengbzList);
				break;
			case 2:
				xzlbList.addAll(shiList);
				xzlbbzList.addAll(shibzList);
				break;
			case 3:
				xzlbList.addAll(xianList);
				xzlbbzList.addAll(xianbzList);
				break;
			case 4:
				xzlbList.addAll(xiangList);
				xzlbbzList.addAll(xiangbzList);
				break;
			case 5:
				xzlbList.addAll(cunList);
				xzlbbzList.addAll(cunbzList);
				break;
			default:
				break;
			}

			xzlbAdapter.notifyDataSetChanged();
			xzdqLinear.setVisibility(View.VISIBLE);

		}
	};

	/**
	 * Hides the dim layer and spinner and shows the server's message text, leaving the dialog
	 * closed.
	 */
	private Handler handler_fail = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String result = (String) msg.obj;
			Toast.makeText(XuanZeDiQuActivity.this, result, Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Covers an empty body and JSON errors alike, with one fixed message; the user has to tap the
	 * level again to retry.
	 */
	private Handler handler_null = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(XuanZeDiQuActivity.this, "服务器异常，请重新请求", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Returns false when context is null or there is no active network; otherwise true only when
	 * the active network is both connected and available.
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isConnected() && mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
