/*
 * Shows the villages of one township, given by the "xiang" and "code" intent extras, as a
 * searchable list, and opens the next list for the village the user taps. onCreate wires the views
 * and, when a network is up, calls httpData, which sends the "getArea" POST on a worker thread and
 * parses the JSON reply. Parsed rows reach the UI thread through addRows, which posts onto
 * handler_suc's queue before the message that refreshes the adapter, so the refresh sees them.
 * cunList/cuncodeList hold every village and its code, while dataList/datacodeList hold the
 * filtered subset shown on screen, each pair kept index-aligned.
 */
package com.dalterix.shangshuicecai;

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

public class ShangShuiCeCaiCunLieBiaoActivity extends BaseActivity  implements View.OnClickListener, AdapterView.OnItemClickListener {

	private String      fuwuqi_url;	//服务器地址
	private String      bufen_url="wxCgXinxi.do";			//url部分内容为
	private String      uid;				//用户id
	private TextView     biaotiText;	//标题
	private ImageView    blackImage;	//返回键
	/**
	 * Parallel with cuncodeList: index i in one belongs to index i in the other, and only addRows
	 * appends to them.
	 */
	private List<String> cunList;		//村庄名称
	private List<String> cuncodeList;
	/**
	 * The adapter displays this list; datacodeList grows and shrinks with it so a clicked position
	 * finds its code.
	 */
	private List<String> dataList;		//数据集合
	private List<String> datacodeList;
	private EditText     edit_sousuo;	//搜索编辑框
	private Button       bu_sousuo;		//搜索按钮
	private ListView     listView;		//列表
	private HanCeGaiZaoXiangCunLieBiaoBaseAdapter mAdapter;//适配器
	private View         blackView;		//进度视图
	private ProgressBar  proBar;		//进度条
	/**
	 * Township name and code from the launching intent: the name goes into the title and onward to
	 * the next screen, the code into the request.
	 */
	private String chuan_xiang;
	private String chuan_xcode;


	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhijianjiluliebiao);
		
		fuwuqi_url = new PublicClass().SSFUWUQI;
		SharedPreferences sp = getSharedPreferences("sscjzhlogin_success",Context.MODE_PRIVATE);
		// An empty string is used when no user id is stored, and it is still sent as the "u"
		// parameter.
		uid = sp.getString("userid","");
		Intent intent = getIntent();
		chuan_xiang = intent.getStringExtra("xiang");
		chuan_xcode = intent.getStringExtra("code");
		
		biaotiText = (TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("商水"+chuan_xiang);
		
		blackImage = (ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		
		blackView = (View)findViewById(R.id.zhijianjiluliebiao_blackview);
		proBar = (ProgressBar)findViewById(R.id.zhijianjiluliebiao_probar);
		
		edit_sousuo = (EditText)findViewById(R.id.zhijianjiluliebiao_edit_sousuo);
		bu_sousuo = (Button)findViewById(R.id.zhijianjiluliebiao_button);
		// The button is hidden because the list is refiltered on every edit instead.
		bu_sousuo.setVisibility(View.GONE);
		
		
		cunList = new ArrayList<String>();
		cuncodeList = new ArrayList<String>();
		dataList = new ArrayList<String>();
		datacodeList = new ArrayList<String>();
		listView = (ListView)findViewById(R.id.zhijianjiluliebiao_listview);
		// The adapter is built over dataList itself, so changing dataList and then calling
		// notifyDataSetChanged updates the screen.
		mAdapter = new HanCeGaiZaoXiangCunLieBiaoBaseAdapter(ShangShuiCeCaiCunLieBiaoActivity.this, dataList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		
		
		edit_sousuo.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				// An empty query restores every village; otherwise only names containing the query
				// as a case-sensitive substring are kept, e.g. query "王" over ["王庄","李村"] leaves
				// just "王庄" with its code at index 0.
				if(edit_sousuo.getText().toString().length() == 0){
					dataList.clear();
					datacodeList.clear();
					dataList.addAll(cunList);
					datacodeList.addAll(cuncodeList);
					mAdapter = null;
					// A fresh adapter is installed instead of notifying, and mAdapter is updated
					// to it, so handler_suc always refreshes the adapter that is on the list.
					mAdapter = new HanCeGaiZaoXiangCunLieBiaoBaseAdapter(ShangShuiCeCaiCunLieBiaoActivity.this, dataList);
					listView.setAdapter(mAdapter);
				}else{
					dataList.clear();
					datacodeList.clear();
					for(int i = 0 ; i < cunList.size() ; i ++){
						if(cunList.get(i).contains(edit_sousuo.getText().toString())){
							dataList.add(cunList.get(i));
							datacodeList.add(cuncodeList.get(i));
						}
					}
					mAdapter = null;
					mAdapter = new HanCeGaiZaoXiangCunLieBiaoBaseAdapter(ShangShuiCeCaiCunLieBiaoActivity.this, dataList);
					listView.setAdapter(mAdapter);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		
		
		// Without a network only the toast is shown and no request is sent, so the list stays
		// empty.
		if(!isNetConnected(ShangShuiCeCaiCunLieBiaoActivity.this)){
			Toast.makeText(ShangShuiCeCaiCunLieBiaoActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
			
			return;
		}
		httpData();
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		}
	}
	
	
	/**
	 * 列表项点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(ShangShuiCeCaiCunLieBiaoActivity.this, ShangShuiCeCaiZhiJianLieBiaoActivity.class);
			intent.putExtra("xiang", chuan_xiang);
			// position indexes the filtered dataList, so the code is read from datacodeList at the
			// same index to stay matched.
			intent.putExtra("cun", dataList.get(position));
			intent.putExtra("code", datacodeList.get(position));
			
		startActivity(intent);
	}
	
	
	
	/**
	 * Handlers created as fields during construction bind to the UI thread's looper, so their
	 * handleMessage and posted runnables may touch views.
	 */
	private Handler handler_null = new Handler(){
		public void handleMessage(Message msg) {
			Toast.makeText(ShangShuiCeCaiCunLieBiaoActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		}
	};
	private Handler handler_ztm = new Handler(){
		public void handleMessage(Message msg) {
			String tishi = (String)msg.obj;
			Toast.makeText(ShangShuiCeCaiCunLieBiaoActivity.this, tishi, Toast.LENGTH_LONG).show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		}
	};
	
	
	
	/**
	 * addRows posts to this same handler, and a handler runs its queued runnables and messages in
	 * send order, so rows are appended before this refresh.
	 */
	private Handler handler_suc = new Handler(){
		public void handleMessage(Message msg) {
			String tishi = (String)msg.obj;
			Toast.makeText(ShangShuiCeCaiCunLieBiaoActivity.this, tishi, Toast.LENGTH_LONG).show();
				// Hides the progress overlay and refreshes the list.
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				
				mAdapter.notifyDataSetChanged();
		}
	};
	
	
	
	/**
	 * HTTP 获取列表
	 */
	public void httpData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				// Runs on a worker thread because the POST blocks; every UI change goes through
				// the handlers.
				String http_url = fuwuqi_url+bufen_url;
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add( new BasicNameValuePair("m", "getArea"));
				params.add( new BasicNameValuePair("code", chuan_xcode));
				params.add( new BasicNameValuePair("u", uid));// 用户id
				
				String result = new HttpPostRequest(ShangShuiCeCaiCunLieBiaoActivity.this).httpPostRequest(http_url, params);
				
				MyLog.e("tag", "结果:"+result);
				
				// A null or empty reply only hides the progress views with a toast; no rows are
				// added.
				if (result == null || result.length() == 0) {
					handler_null.sendEmptyMessage(0);
					return;
				}
				
				// Rows are gathered here off the UI thread and handed over whole, so the shared
				// lists are changed only on the UI thread.
				final List<String> names = new ArrayList<String>();
				final List<String> codes = new ArrayList<String>();
				try {
					JSONObject jsonObject = new JSONObject(result);
					
					// The "data" path needs "ztm" present and equal to the string "0"; any other
					// value shows the server's "msg" through handler_ztm.
					if (jsonObject.has("ztm") && jsonObject.getString("ztm").equals("0")) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// A missing "name" or "code" throws JSONException. The loop then stops,
						// entries read so far are still shown, and a toast reports the error.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							
								names.add(object.getString("name"));
								codes.add(object.getString("code"));
							
						}
						
						Message msg = new Message();
						// A missing "msg" throws here after all rows were read, so the catch block
						// adds them and shows the parse-failure text instead.
						msg.obj = jsonObject.getString("msg");
						// Must come before sendMessage so that, in queue order, the rows exist
						// when notifyDataSetChanged runs.
						addRows(names, codes);
						handler_suc.sendMessage(msg);
						
					} else {
						Message msg = new Message();
						msg.obj = jsonObject.getString("msg");
						handler_ztm.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					addRows(names, codes);
					Message msg = new Message();
					msg.obj = "返回数据解析失败";
					handler_suc.sendMessage(msg);
				}
			}
		}).start();
	}
	
	
	private void addRows(final List<String> names, final List<String> codes) {
		handler_suc.post(new Runnable() {
			@Override
			public void run() {
				// The query is read when the runnable runs, so late-arriving rows are filtered
				// like the watcher does; an empty query matches every name because contains("") is
				// true.
				String sousuo = edit_sousuo.getText().toString();
				// Bounded by codes.size() because a row missing "code" has already put its name
				// into names; e.g. 3 names and 2 codes adds only the first two pairs.
				for (int i = 0; i < codes.size(); i++) {
					cunList.add(names.get(i));
					cuncodeList.add(codes.get(i));
					if (names.get(i).contains(sousuo)) {
						dataList.add(names.get(i));
						datacodeList.add(codes.get(i));
					}
				}
			}
		});
	}
	
	
	/**
	 * 判断网络是否连接
	 */
	public boolean isNetConnected(Context context) {
		// True only when an active network exists and reports both connected and available; a null
		// context or no active network gives false.
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				return networkInfo.isAvailable();
			}
	
		}
	
		return false;
	}
	
}
