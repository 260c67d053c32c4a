/*
 * Shows a list of region names for dispatch, first cities and then the counties of a chosen city,
 * fetched from ReportAreaDeep.do. onCreate turns the intent extras into the shi filter, sets up
 * the adapter and calls httpData. httpData posts on a worker thread, collects the names and hands
 * them to handler, which appends them and hides the overlay. The jiBie2 value returned by the
 * server decides what a tapped row opens, and onDestroy sets isStop to block further requests.
 */
package com.torrolor.shengnongji.diaoduzhihui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.dalterix.R;
import com.torrolor.adapter.DiaoDuZhiHuiShiXianListAdapyer;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调度指挥里一级菜单项点击进入列表（市、县）
 */
public class DiaoDuZhiHuiShiXianListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Checked before every request, including the retries httpData starts itself.
	 */
	private boolean isStop = false;
	private TextView biaotiText;// 标题
	private ImageView blackImage;
	private DiaoDuZhiHuiShiXianListAdapyer mAdapter;
	private List<String> mList;
	private String jibie;
	private View blackView;
	private ProgressBar probar;
	
	private String shi;
	private ListView mListview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diaoduzhihuishixianlist);

		Intent intent = getIntent();
		String jibie_intent = intent.getStringExtra("jibie");
		String name = intent.getStringExtra("name");
		// An empty level asks for all cities ("no"); the level "shi" filters on the city name
		// passed in. Any other level leaves shi null.
		if (jibie_intent.equals("")) {
			shi = "no";
		} else if (jibie_intent.equals("shi")) {
			shi = name;
		}
		
		MyLog.e("tag", "市:"+shi);

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("调度指挥");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DiaoDuZhiHuiShiXianListActivity.this.finish();

			}
		});
		blackView = findViewById(R.id.diaoduzhihuishixianlist_backview);
		probar = (ProgressBar)findViewById(R.id.diaoduzhihuishixianlist_progressbar);
		mList = new ArrayList<String>();
		mListview = (ListView) findViewById(R.id.diaoduzhihuishixianlist_listview);
		mAdapter = new DiaoDuZhiHuiShiXianListAdapyer(this, mList);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(this);
		
		httpData();
	}

	private void httpData() {
		if (isStop == false) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String fuwuqi_name_url = "fuwuqi_name_url";
					SharedPreferences shaosn = getSharedPreferences(
							fuwuqi_name_url, MODE_PRIVATE);
					String fuwuqi_url = shaosn.getString("fuwuqi_url", null);

					SharedPreferences shaosn1 = getSharedPreferences(
							"butie", MODE_PRIVATE);
					// The subsidy flag defaults to "1" and is the only part of the query string
					// that varies.
					String butie = shaosn1.getString("butie", "1");

					SharedPreferences shaosn2 = getSharedPreferences(
							"mokuai", MODE_PRIVATE);
					String mokuaiName = shaosn2
							.getString("mokuai", "shensong");

					// The fixed filters go in the query string, while the region filters (shi,
					// xian, xiang, hezuoshe) are posted in the body.
					String url = fuwuqi_url
							+ "ReportAreaDeep.do"
					        +"?che=-1"
							+ "&che2=no"
					        +"&jiBie=all"
							+ "&&jiBie2=all"
					         +"&sheng=no"
							 +"&&t=nongjinum" 
					         +"&cun=no" 
							 + "&region=no" 
							 + "&type=4" 
							 + "&m=all" 
							 + "&subsidy=" +butie;

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("shi", shi));
					params.add(new BasicNameValuePair("xian", "no"));
					params.add(new BasicNameValuePair("xiang", "no"));
					params.add(new BasicNameValuePair("hezuoshe", "no"));
					HttpPostRequest post = new HttpPostRequest(
							DiaoDuZhiHuiShiXianListActivity.this);
					String result = post.httpPostRequest(url, params);
					Log.e("tag", "result:" + result);
					
					try {
						JSONObject json = new JSONObject(result);
						// When a key is missing, data is empty or any item lacks a name, httpData
						// is called again on a new thread. This repeats until a usable reply
						// arrives or isStop is set. A JSONException ends the attempt with no
						// retry, and the handler is not called.
						if(json.has("data") && json.has("jiBie") && json.has("jiBie2")){
							
							JSONArray jsonD = json.getJSONArray("data");
							if (jsonD.length() != 0) {
								// Set only from a reply with rows. For example, "shi" means the
								// rows are cities and "xian" means they are counties.
								jibie = json.getString("jiBie2");
								Log.e("tag", "jibie---"+jibie);
								// Names are gathered locally, so a reply dropped partway for a
								// retry adds nothing to mList.
								List<String> names = new ArrayList<String>();
								for (int i = 0; i < jsonD.length(); i++) {
									JSONObject jsonO = jsonD.getJSONObject(i);
									if(!jsonO.has("name")){
										httpData();
										return;
									}else{
										String name = jsonO.getString("name");
										names.add(name);
									}
								}
								// The names are handed to the handler so the list change and the
								// notify call run on the main thread.
								handler.sendMessage(handler.obtainMessage(0, names));
							}else{
								httpData();
							}
						}else{
							httpData();
						}
						 
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}).start();
		}
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Appends to the list that onCreate created empty; each reply is added only once
			// because it reaches the handler once.
			mList.addAll((List<String>) msg.obj);
			mAdapter.notifyDataSetChanged();
			blackView.setVisibility(View.GONE);
			probar.setVisibility(View.GONE);
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent;
		// jibie decides where a tapped row leads; any value other than "shi" or "xian" makes the
		// tap do nothing.
		if (jibie.equals("shi")) {
			intent = new Intent(this, DiaoDuZhiHuiShiXianListActivity.class);
			// Opening this activity again with level "shi" makes the new screen filter on the
			// tapped city and list its counties.
			intent.putExtra("jibie", "shi");
			intent.putExtra("name", mList.get(position));
			startActivity(intent);
		} else if (jibie.equals("xian")) {
			intent = new Intent(this, DiaoDuZhiHuiXuanCheActivity.class);
			// A county tap opens the vehicle-choice screen with the "xiantwo" marker and the
			// county name.
			intent.putExtra("biaozhi", "xiantwo");
			intent.putExtra("name", mList.get(position));
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops any retry not yet started; a request already in flight still runs to the end.
		isStop = true;
		super.onDestroy();
	}

}
