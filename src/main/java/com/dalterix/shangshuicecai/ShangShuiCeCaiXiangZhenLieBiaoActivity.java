/*
 * Shows the townships under a fixed area code as a searchable list and opens the village list for
 * the township the user taps. onCreate wires the views and, when a network is up, calls httpData,
 * which sends the "getArea" POST on a worker thread and parses the JSON reply. postEntries hands
 * parsed rows to the UI thread by posting a runnable to handler_suc and then sending it the
 * message that refreshes the adapter, so the rows exist before the refresh.
 * xiangList/xiangcodeList hold every township and its code, while dataList/datacodeList hold the
 * filtered subset, each pair kept index-aligned.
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

public class ShangShuiCeCaiXiangZhenLieBiaoActivity extends BaseActivity  implements View.OnClickListener, AdapterView.OnItemClickListener {

	private String      fuwuqi_url;	//服务器地址
	private String      bufen_url="wxCgXinxi.do";			//url部分内容为
	private String      uid;				//用户id
	private TextView     biaotiText;	//标题
	private ImageView    blackImage;	//返回键
	/**
	 * Parallel with xiangcodeList: index i in one belongs to index i in the other, and only
	 * postEntries appends to them.
	 */
	private List<String> xiangList;		//乡镇名称
	private List<String> xiangcodeList;
	/**
	 * The adapter displays this list; datacodeList is kept the same length so onItemClick can read
	 * the code at the clicked position.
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
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhijianjiluliebiao);
		
		fuwuqi_url = new PublicClass().SSFUWUQI;
		SharedPreferences sp = getSharedPreferences("sscjzhlogin_success",Context.MODE_PRIVATE);
		// An empty string is used when no user id is stored, and it is still sent as "u".
		uid = sp.getString("userid","");
		
		biaotiText = (TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("商水乡镇");
		
		blackImage = (ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		
		blackView = (View)findViewById(R.id.zhijianjiluliebiao_blackview);
		proBar = (ProgressBar)findViewById(R.id.zhijianjiluliebiao_probar);
		
		edit_sousuo = (EditText)findViewById(R.id.zhijianjiluliebiao_edit_sousuo);
		bu_sousuo = (Button)findViewById(R.id.zhijianjiluliebiao_button);
		// The button is hidden since filtering happens as the text changes.
		bu_sousuo.setVisibility(View.GONE);
		
		
		xiangList = new ArrayList<String>();
		xiangcodeList = new ArrayList<String>();
		dataList = new ArrayList<String>();
		datacodeList = new ArrayList<String>();
		listView = (ListView)findViewById(R.id.zhijianjiluliebiao_listview);
		// Built over dataList itself, so edits to dataList followed by notifyDataSetChanged reach
		// the screen.
		mAdapter = new HanCeGaiZaoXiangCunLieBiaoBaseAdapter(ShangShuiCeCaiXiangZhenLieBiaoActivity.this, dataList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		
		
		edit_sousuo.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				// An empty query restores every township; otherwise names containing the query as
				// a case-sensitive substring are kept with their codes, e.g. query "城" over
				// ["城关","张庄"] keeps only "城关".
				if(edit_sousuo.getText().toString().length() == 0){
					dataList.clear();
					datacodeList.clear();
					dataList.addAll(xiangList);
					datacodeList.addAll(xiangcodeList);
					mAdapter = null;
					// A new adapter is set each time and stored in mAdapter, so handler_suc
					// refreshes the adapter that is currently on the list.
					mAdapter = new HanCeGaiZaoXiangCunLieBiaoBaseAdapter(ShangShuiCeCaiXiangZhenLieBiaoActivity.this, dataList);
					listView.setAdapter(mAdapter);
				}else{
					dataList.clear();
					datacodeList.clear();
					for(int i = 0 ; i < xiangList.size() ; i ++){
						if(xiangList.get(i).contains(edit_sousuo.getText().toString())){
							dataList.add(xiangList.get(i));
							datacodeList.add(xiangcodeList.get(i));
						}
					}
					mAdapter = null;
					mAdapter = new HanCeGaiZaoXiangCunLieBiaoBaseAdapter(ShangShuiCeCaiXiangZhenLieBiaoActivity.this, dataList);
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
		
		
		// Without a network only the toast appears and no request is made, so the list stays
		// empty.
		if(!isNetConnected(ShangShuiCeCaiXiangZhenLieBiaoActivity.this)){
			Toast.makeText(ShangShuiCeCaiXiangZhenLieBiaoActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
			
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
		Intent intent = new Intent(ShangShuiCeCaiXiangZhenLieBiaoActivity.this, ShangShuiCeCaiCunLieBiaoActivity.class);
		// The tapped township's name and code become the "xiang" and "code" extras that the
		// village list uses for its title and its request.
		intent.putExtra("xiang", dataList.get(position));
		intent.putExtra("code", datacodeList.get(position));
		startActivity(intent);
	}
	
	
	
	/**
	 * Created as fields during construction, these handlers bind to the UI thread's looper, so
	 * their work runs where views may be touched.
	 */
	private Handler handler_null = new Handler(){
		public void handleMessage(Message msg) {
			Toast.makeText(ShangShuiCeCaiXiangZhenLieBiaoActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		}
	};
	private Handler handler_ztm = new Handler(){
		public void handleMessage(Message msg) {
			String tishi = (String)msg.obj;
			Toast.makeText(ShangShuiCeCaiXiangZhenLieBiaoActivity.this, tishi, Toast.LENGTH_LONG).show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		}
	};
	
	
	
	/**
	 * postEntries posts a runnable here and then a message; the handler runs them in that order,
	 * so the rows are added before this refresh.
	 */
	private Handler handler_suc = new Handler(){
		public void handleMessage(Message msg) {
			String tishi = (String)msg.obj;
			Toast.makeText(ShangShuiCeCaiXiangZhenLieBiaoActivity.this, tishi, Toast.LENGTH_LONG).show();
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
				
				// Runs on a worker thread because the POST blocks; only the handlers touch the UI.
				String http_url = fuwuqi_url+bufen_url;
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add( new BasicNameValuePair("m", "getArea"));
				// The code is fixed here, while the village list sends the code it received.
				params.add( new BasicNameValuePair("code", "411623"));
				params.add( new BasicNameValuePair("u", uid));// 用户id
				
				String result = new HttpPostRequest(ShangShuiCeCaiXiangZhenLieBiaoActivity.this).httpPostRequest(http_url, params);
				
				MyLog.e("tag", "结果:"+result);
				
				// A null or empty reply only hides the progress views with a toast; nothing is
				// added.
				if (result == null || result.length() == 0) {
					handler_null.sendEmptyMessage(0);
					return;
				}
				
				// Gathered off the UI thread and passed over whole, so the shared lists change
				// only on the UI thread.
				final List<String> names = new ArrayList<String>();
				final List<String> codes = new ArrayList<String>();
				try {
					JSONObject jsonObject = new JSONObject(result);
					
					// The "data" path needs "ztm" present and equal to the string "0"; otherwise
					// the server's "msg" is shown through handler_ztm.
					if (jsonObject.has("ztm") && jsonObject.getString("ztm").equals("0")) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// A missing "name" or "code" throws JSONException. The loop then stops,
						// entries read so far are kept, and a parse-error toast is shown.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							
							// Both fields are read before either is added, so names and codes
							// always end with equal sizes even when a row throws.
							String name = object.getString("name");
							String code = object.getString("code");
							names.add(name);
							codes.add(code);
						}
						
						// If "msg" is missing this throws after all rows were read, and the catch
						// path still adds them with the parse-failure text.
						postEntries(names, codes, jsonObject.getString("msg"));
						
					} else {
						// If "msg" is missing here, the catch path runs instead with empty lists,
						// showing the parse-failure text and adding nothing.
						Message msg = new Message();
						msg.obj = jsonObject.getString("msg");
						handler_ztm.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					postEntries(names, codes, "数据解析失败");
				}
			}
		}).start();
	}
	
	
	/**
	 * Called from the worker thread; the runnable is queued before the message so the rows are
	 * appended before handleMessage calls notifyDataSetChanged.
	 */
	private void postEntries(final List<String> names, final List<String> codes, String tishi) {
		handler_suc.post(new Runnable() {
			@Override
			public void run() {
				// Read on the UI thread when the rows arrive, so they are filtered by the current
				// query; an empty query matches every name since contains("") is true.
				String sousuo = edit_sousuo.getText().toString();
				for (int i = 0; i < names.size(); i++) {
					xiangList.add(names.get(i));
					xiangcodeList.add(codes.get(i));
					if (names.get(i).contains(sousuo)) {
						dataList.add(names.get(i));
						datacodeList.add(codes.get(i));
					}
				}
			}
		});
		Message msg = new Message();
		msg.obj = tishi;
		handler_suc.sendMessage(msg);
	}
	
	
	/**
	 * 判断网络是否连接
	 */
	public boolean isNetConnected(Context context) {
		// True only when an active network exists and is both connected and available; a null
		// context or no active network yields false.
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
