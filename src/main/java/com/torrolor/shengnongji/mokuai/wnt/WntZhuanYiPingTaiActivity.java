package com.torrolor.shengnongji.mokuai.wnt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.WntKouLingDialog;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Context;

public class WntZhuanYiPingTaiActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	private ListView mlistView;
	private TextView biaotiText, rightText;
	private ImageView blackImage;

	private View blackView;
	private ProgressBar proBar;
	private SimpleAdapter mSimpleAdapter;
	private List<Map<String, Object>> nameList;
	private List<String> ipList;

	private String imei, url_fuwuqi, fhid, fuwuqi_name;

	private final String fuwuqiliebaio_url = com.dalterix.other.PublicClass.dizhi("http://203.0.113.10:89/xxdz/ServersUrl.action");
	private String url_zhuan1 = "ZhiLing.do?m=fasong&nr=", nrStr, url_zhuan2 = "&zl=qt_902&imei=";
	private String url_chajie1 = "ZhiLing.do?m=result&imei=", url_chajie2 = "&command=all&id=";

	private boolean isStop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wnt_zhuanyipingtai);
		imei = getIntent().getStringExtra("imei");
		SharedPreferences sharedPreferences = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
		url_fuwuqi = sharedPreferences.getString("fuwuqi_url", null);
		fuwuqi_name = sharedPreferences.getString("fuwuqi_name", null);
		initView();
		initData();
	}

	private void initView() {
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("转移平台");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		rightText = (TextView) findViewById(R.id.biaoti_title_right);
		rightText.setText("刷新");
		rightText.setOnClickListener(this);

		blackView = findViewById(R.id.wnt_zhuanyipingtai_backview);
		proBar = (ProgressBar) findViewById(R.id.wnt_zhuanyipingtai_progressbar);
	}

	private void initData() {
		nameList = new ArrayList<Map<String, Object>>();
		ipList = new ArrayList<String>();
		mlistView = (ListView) findViewById(R.id.wnt_zhuanyipingtai_listView);
		mSimpleAdapter = new SimpleAdapter(this, nameList, R.layout.item_first, new String[] { "item_button" },
				new int[] { R.id.item_button });
		mlistView.setAdapter(mSimpleAdapter);
		mlistView.setOnItemClickListener(this);
		httpFuwuqiLieBiao();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.biaoti_title_right:
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			nameList.clear();
			ipList.clear();
			httpFuwuqiLieBiao();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (ipList.get(position).equals("")) {
			Toast.makeText(WntZhuanYiPingTaiActivity.this, "该服务器暂时不能用", Toast.LENGTH_SHORT).show();
			return;
		}
		String[] hh = ipList.get(position).split("//");
		String kk = hh[1];
		String[] jj = kk.split("/");
		String ll = jj[0];
		String[] hh2 = ll.split(":");
		String nnn = hh2[0];
		nrStr = nnn.replace(".", ",") + ",8989";
		showAlertDialog(position);
	}

	private void showAlertDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(WntZhuanYiPingTaiActivity.this);
		builder.setTitle("请慎重,转平台操作不可逆");
		builder.setMessage(fuwuqi_name + "--->" + nameList.get(position).get("item_button"));
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showKouLingDialog();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void showKouLingDialog() {
		final WntKouLingDialog dialog = new WntKouLingDialog(WntZhuanYiPingTaiActivity.this);
		final EditText edit_kou = dialog.getEditKouLing();
		dialog.setOnPositiveListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String etString = edit_kou.getText().toString();
				if (etString.length() == 0) {
					Toast.makeText(WntZhuanYiPingTaiActivity.this, "口令不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (etString.contains(" ")) {
					Toast.makeText(WntZhuanYiPingTaiActivity.this, "口令不能有空格", Toast.LENGTH_SHORT).show();
					return;
				}
				if (etString.contains("\n")) {
					Toast.makeText(WntZhuanYiPingTaiActivity.this, "口令不能换行", Toast.LENGTH_SHORT).show();
					return;
				}
				SharedPreferences sharedPreferences = getSharedPreferences("wnt_kouling", Context.MODE_PRIVATE);
				String mima = sharedPreferences.getString("kouling", "");
				if (mima.equals(etString)) {
					blackView.setVisibility(View.VISIBLE);
					proBar.setVisibility(View.VISIBLE);
					httpXiaFaZhiLing();
					dialog.dismiss();
				} else {
					Toast.makeText(WntZhuanYiPingTaiActivity.this, "口令不正确", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});
		dialog.setOnNegativeListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			mSimpleAdapter.notifyDataSetChanged();
		}
	};

	private Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(WntZhuanYiPingTaiActivity.this, "请刷新", Toast.LENGTH_SHORT).show();
		}
	};

	private Handler handler3 = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(WntZhuanYiPingTaiActivity.this, "转平台成功", Toast.LENGTH_SHORT).show();
		}
	};

	private Handler handler4 = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(WntZhuanYiPingTaiActivity.this, "转平台失败,请重新操作", Toast.LENGTH_SHORT).show();
		}
	};

	// 获取服务器列表
	private void httpFuwuqiLieBiao() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpGet request = new HttpGet(fuwuqiliebaio_url);
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = null;
				try {
					response = client.execute(request);
					HttpEntity entity = response.getEntity();
					String fuwuqiMingZi = EntityUtils.toString(entity);
					JSONArray jsonArray = new JSONArray(fuwuqiMingZi);
					if (jsonArray.length() != 0) {
						for (int i = 1; i < jsonArray.length(); i++) {
							JSONArray jaItem = jsonArray.getJSONArray(i);
							String name = jaItem.getString(0);
							String fuwuqiIp = jaItem.getString(1);
							if (fuwuqiIp.isEmpty()) {
								fuwuqiIp = "";
							}
							ipList.add(fuwuqiIp);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("item_button", name);
							nameList.add(map);
						}
						handler1.sendEmptyMessage(1);
					} else {
						handler2.sendEmptyMessage(2);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					Looper.prepare();
					Toast.makeText(WntZhuanYiPingTaiActivity.this, "请刷新", Toast.LENGTH_SHORT).show();
					Looper.loop();
				} catch (JSONException e) {
					e.printStackTrace();
					Looper.prepare();
					Toast.makeText(WntZhuanYiPingTaiActivity.this, "请刷新", Toast.LENGTH_SHORT).show();
					Looper.loop();
				}
			}
		}).start();
	}

	private void httpXiaFaZhiLing() {
		if (isStop) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String urlmmString = url_fuwuqi + url_zhuan1 + nrStr + url_zhuan2 + imei;
				HttpGetRequest httpGetRequest = new HttpGetRequest(WntZhuanYiPingTaiActivity.this);
				String fuwuqiMingZi = httpGetRequest.httpGetRequest(urlmmString);
				try {
					JSONObject jsBanbenXiao = new JSONObject(fuwuqiMingZi);
					if (jsBanbenXiao.has("id") && !jsBanbenXiao.isNull("id")) {
						int id = jsBanbenXiao.getInt("id");
						fhid = "" + (id - 1);
						httpChaResult();
					} else {
						httpXiaFaZhiLing();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}).start();
	}

	private void httpChaResult() {
		if (isStop) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String urlmmString = url_fuwuqi + url_chajie1 + imei + url_chajie2 + fhid;
				HttpGetRequest httpGetRequest = new HttpGetRequest(WntZhuanYiPingTaiActivity.this);
				String fuwuqiMingZi = httpGetRequest.httpGetRequest(urlmmString);
				MyLog.e("tag", "结果:" + fuwuqiMingZi);
				try {
					JSONObject jsBanbenXiao = new JSONObject(fuwuqiMingZi);
					if (jsBanbenXiao.has("data") && !jsBanbenXiao.isNull("data")) {
						JSONArray jsonArray = jsBanbenXiao.getJSONArray("data");
						if (jsonArray.length() != 0) {
							JSONObject jsonObject = jsonArray.getJSONObject(0);
							if (jsonObject.has("message") && !jsonObject.isNull("message")) {
								String strBack = jsonObject.getString("message");
								if (strBack.equals(nrStr)) {
									handler3.sendEmptyMessage(3);
								} else {
									handler4.sendEmptyMessage(4);
								}
							} else {
								httpChaResult();
							}
						} else {
							httpChaResult();
						}
					} else {
						httpChaResult();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					httpChaResult();
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		isStop = true;
		super.onDestroy();
	}
}
