/*
 * Lists the entries the server returns for the area code passed in, lets the user narrow them by
 * typing, and opens a follow-up list for the tapped entry. onCreate reads the server address, the
 * stored user id and the "xiang", "code" and "bz" extras, then calls httpData if a network is up,
 * which sends a getArea request on a worker thread. Results reach the main thread through three
 * Handlers: handler_suc on success, handler_ztm on a server or parse error, and handler_null on no
 * response; each one hides the loading overlay and shows a toast. cunList and cuncodeList keep
 * every loaded entry, while dataList and datacodeList are the filtered pair that the list shows
 * and that taps read from.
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
import android.text.Editable;
import android.text.TextWatcher;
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
import com.dalterix.adapter.HanCeGaiZaoXiangCunLieBiaoBaseAdapter;
import com.dalterix.kengtangcaiji.KengTangShuJuLieBiaoActivity;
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

public class WeiXianCeSuoCunLieBiaoActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView biaotiText;
	private ImageView blackImage;

	private View blackView;
	private ProgressBar proBar;//圆圈
	private EditText edit_sousuo;
	private Button bu_sousuo;
	private ListView listView;
	private HanCeGaiZaoXiangCunLieBiaoBaseAdapter mAdapter;
	
	private String fuwuqi_url;//服务器地址
	private String uid;
	/**
	 * Appended to fuwuqi_url in httpData to form the request URL.
	 */
	private String bufen_url="wxCgXinxi.do";
	private String chuan_xiang;
	private String chuan_xcode;
    /**
     * Chooses which screen a tap opens: "cesuo", "kengtang" or "erweimacaiji".
     */
    private String chuan_bz;
	
	/**
	 * Full results, with names and codes in matching order; filled once on the main thread when
	 * loading succeeds and never filtered.
	 */
	private List<String> cunList;
	private List<String> cuncodeList;
	/**
	 * What the list shows; datacodeList holds the code at the same index. Both lists are cleared
	 * and filled together, so a tapped position reads a matching name and code.
	 */
	private List<String> dataList;
	private List<String> datacodeList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhijianjiluliebiao);

		fuwuqi_url= new PublicClass().TDFUWUQI;
		SharedPreferences preferences = this.getSharedPreferences(
				"rgzjzhlogin_success", Context.MODE_PRIVATE);
		// Defaults to an empty string when no "userid" is stored under rgzjzhlogin_success; the
		// value is sent as the "u" parameter.
		uid = preferences.getString("userid", "");
		
		//得到传过来的乡
		Intent intent = getIntent();
		chuan_xiang = intent.getStringExtra("xiang");
		chuan_xcode = intent.getStringExtra("code");
		chuan_bz = intent.getStringExtra("bz");

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("威县" + chuan_xiang);

		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);

		blackView = findViewById(R.id.zhijianjiluliebiao_blackview);
		proBar = (ProgressBar) findViewById(R.id.zhijianjiluliebiao_probar);
		edit_sousuo = (EditText) findViewById(R.id.zhijianjiluliebiao_edit_sousuo);
		bu_sousuo = (Button) findViewById(R.id.zhijianjiluliebiao_button);
		// The search button is hidden because filtering happens on every text change, through the
		// TextWatcher below.
		bu_sousuo.setVisibility(View.GONE);
		
		cunList=new ArrayList<String>();
		cuncodeList=new ArrayList<String>();
		
		dataList=new ArrayList<String>();
		datacodeList=new ArrayList<String>();
		
		listView = (ListView) findViewById(R.id.zhijianjiluliebiao_listview);
		// Starts with an empty dataList; rows appear only after handler_suc calls
		// notifyDataSetChanged.
		mAdapter = new HanCeGaiZaoXiangCunLieBiaoBaseAdapter(WeiXianCeSuoCunLieBiaoActivity.this, dataList);
		listView.setAdapter(mAdapter);
		// 设置点击监听事件
		listView.setOnItemClickListener(this);

		edit_sousuo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text restores every loaded entry. Otherwise only names that contain the
				// text as a case-sensitive substring are kept. For example, with cunList ["Alpha",
				// "Beta"] and the text "lp", dataList becomes ["Alpha"] and datacodeList gets only
				// the first code.
				if (edit_sousuo.getText().toString().length() == 0) {
					dataList.clear();
					datacodeList.clear();
					dataList.addAll(cunList);
					datacodeList.addAll(cuncodeList);
					mAdapter = null;
					mAdapter = new HanCeGaiZaoXiangCunLieBiaoBaseAdapter(WeiXianCeSuoCunLieBiaoActivity.this, dataList);
					listView.setAdapter(mAdapter);
				}else{
					dataList.clear();
					datacodeList.clear();
					// The same index i reads both cunList and cuncodeList, which keeps the
					// filtered names and codes aligned.
					for (int i = 0; i < cunList.size(); i++) {
						if(cunList.get(i).contains(edit_sousuo.getText().toString())){
							dataList.add(cunList.get(i));
							datacodeList.add(cuncodeList.get(i));
						}
					}
					mAdapter = null;
					mAdapter = new HanCeGaiZaoXiangCunLieBiaoBaseAdapter(WeiXianCeSuoCunLieBiaoActivity.this, dataList);
					listView.setAdapter(mAdapter);
				}
				
			}
		});
		
		// 判断手机是否联网
		if (!isNetConnected(WeiXianCeSuoCunLieBiaoActivity.this)) {
			Toast.makeText(WeiXianCeSuoCunLieBiaoActivity.this, "请连接网络",
					Toast.LENGTH_LONG).show();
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
		}
	}

	//设置点击监听事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
         // A bz value other than the three below starts nothing. Each branch takes the name and
         // code from the filtered lists, not from cunList, so the position matches the row on
         // screen.
         if (chuan_bz.equals("cesuo")) {//厕所
        	     Intent intent = new Intent(WeiXianCeSuoCunLieBiaoActivity.this,WeiXianCeSuoZhiJianLieBiaoActivity.class);
     			 intent.putExtra("xiang", chuan_xiang);
     			 intent.putExtra("cun", dataList.get(position));//点击addapter后当前的list
     			 intent.putExtra("code", datacodeList.get(position));
     			 startActivity(intent); 
		 }else if(chuan_bz.equals("kengtang")){//坑塘
			 Intent intent = new Intent(WeiXianCeSuoCunLieBiaoActivity.this,KengTangShuJuLieBiaoActivity.class);
 			 intent.putExtra("xiang", chuan_xiang);
 			 intent.putExtra("cun", dataList.get(position));
 			 intent.putExtra("code", datacodeList.get(position));
 			 startActivity(intent); 
		 }else if(chuan_bz.equals("erweimacaiji")){//二维码
			 Intent intent = new Intent(WeiXianCeSuoCunLieBiaoActivity.this,WeiXianErweiMaCaiJiLieBiaoActivity.class);
 			 intent.putExtra("xiang", chuan_xiang);
 			 intent.putExtra("cun", dataList.get(position));
 			 intent.putExtra("code", datacodeList.get(position));
 			 startActivity(intent); 
		 }
	}

	/**
	 * The request runs on a new thread because Android does not allow network access on the main
	 * thread. All list and view changes go back through the handlers.
	 */
	public void httpData() {
		new Thread(new Runnable() {
			public void run() {
				String urlString = fuwuqi_url + bufen_url;
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// POST parameters: the method getArea, the area code from the "code" extra, and
				// the user id.
				params.add(new BasicNameValuePair("m","getArea"));
				params.add(new BasicNameValuePair("code",chuan_xcode));
				params.add(new BasicNameValuePair("u", uid));
				HttpPostRequest httpPostRequest = new HttpPostRequest(WeiXianCeSuoCunLieBiaoActivity.this);
				String string = httpPostRequest.httpPostRequest(urlString,params);
				        MyLog.e("tag","结果:"+string);

				if (string != null && string.length() != 0) {
					try {
						//解析json数据
						JSONObject jsonObject = new JSONObject(string);
						String ztm = null;
						if (jsonObject.has("ztm")) {
							ztm = jsonObject.getString("ztm");
						}
						// Only a ztm of "0" counts as success. A missing ztm stays null and falls
						// to the error branch, which still reads msg.
						if ("0".equals(ztm)) {
							JSONArray jsonArray=jsonObject.getJSONArray("data");
							// The entries are collected here and added to the adapter's lists on the
							// main thread, just before handler_suc runs.
							final List<String> names = new ArrayList<String>();
							final List<String> codes = new ArrayList<String>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject dataObject=jsonArray.getJSONObject(i);
								names.add(dataObject.getString("name"));
								codes.add(dataObject.getString("code"));
							}
							Message message = new Message();
							// "msg" is read with getString, so if it is missing a JSONException is
							// thrown, and the error goes to handler_ztm.
							message.obj = jsonObject.getString("msg");
							// post queues this Runnable before sendMessage queues the message on
							// the same handler, so the lists are filled before handleMessage calls
							// notifyDataSetChanged. Because msg is read first, a missing msg
							// throws before anything is posted, and the lists stay untouched.
							handler_suc.post(new Runnable() {
								public void run() {
									cunList.addAll(names);
									cuncodeList.addAll(codes);
									//载入时搜索框里已打了字：同 afterTextChanged 一样只显示含这些字的村
									for (int i = 0; i < names.size(); i++) {
										if(names.get(i).contains(edit_sousuo.getText().toString())){
											dataList.add(names.get(i));
											datacodeList.add(codes.get(i));
										}
									}
								}
							});
							handler_suc.sendMessage(message);
						} else {
							Message message = new Message();
							message.obj = jsonObject.getString("msg");
							handler_ztm.sendMessage(message);
						}
					} catch (JSONException e) {
						// Any parse failure above, including an entry with no name or code,
						// reports a fixed message through handler_ztm. No entries are added in
						// that case, because the post happens only after the whole array is read.
						e.printStackTrace();
						Message message = new Message();
						message.obj = "数据解析失败";
						handler_ztm.sendMessage(message);
					}
				} else {
					// A null or empty response shows a toast and hides the loading overlay.
					handler_null.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * Created as a field initializer on the main thread, so this handler, like the other two, runs
	 * handleMessage there and can touch views.
	 */
	private Handler handler_null = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(WeiXianCeSuoCunLieBiaoActivity.this, "返回数据为null",
					Toast.LENGTH_LONG).show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		}
	};

	private Handler handler_ztm = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String str = (String) msg.obj;
			Toast.makeText(WeiXianCeSuoCunLieBiaoActivity.this, str,
					Toast.LENGTH_LONG).show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		}
	};

	/**
	 * Shows the server's msg text, then refreshes the list, which the Runnable posted earlier has
	 * already filled.
	 */
	private Handler handler_suc = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String str = (String) msg.obj;
			Toast.makeText(WeiXianCeSuoCunLieBiaoActivity.this, str,
					Toast.LENGTH_LONG).show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Returns true only for a non-null context whose active network is both connected and
	 * available; with no active network it returns false.
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
