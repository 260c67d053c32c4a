/*
 * Lists job requests fetched from the server and lets the user pick one to carry into a contract
 * screen. onResume checks connectivity and starts httpData on a worker thread, which parses the
 * reply into rows of strings and hands them to handler_suc on the main thread. That handler
 * refills dataList and bzList, the two lists given to the adapter. Taps on the list keep at most
 * one true flag in bzList, and the dialog's confirm button copies the flagged row's fields into
 * the HeTongBean from the Intent before opening HeTongActivity. httpYuYue posts an order for the
 * flagged row, and its handlers report the result or close the screen.
 */
package com.dalterix.xinshehuihua.didinongji;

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
import com.torrolor.other.MyLog;
import com.dalterix.adapter.XuanZeDiKuaiLieBiaoBaseAdapter;
import com.dalterix.bean.HeTongBean;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.HttpGetNewRequest;
import com.dalterix.other.HttpPostNewRequest;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择作业需求列表，选中后进入合同页面
 */
public class XuanZeZuoYeXuQiuiActivity extends BaseWhiteStatusActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private ImageView blackImage,jiadikuaiImage;
	private ListView mListView;
	private LinearLayout alertLinear;
	private ImageView alertqxImageView;
	private Button alertButton;
	
	private XuanZeDiKuaiLieBiaoBaseAdapter mAdapter;
	private Button yuyueButton;
	
	/**
	 * Dimming layer shown behind the confirm dialog, and hidden together with the progress bar
	 * whenever a request ends.
	 */
	private View blackView;
	private ProgressBar proBar;
	
	/**
	 * Machine id from the Intent extra "njid", sent as farmMachineryId both to the contract screen
	 * and in the order request.
	 */
	private String chuan_njid;
	
	/**
	 * Base server address from PublicClass, used only to build the order URL in httpYuYue.
	 */
	private String fuwuqi_url;
	private HeTongBean heTongBean;
	
	private List<List<String>> dataList = new ArrayList<>();
	/**
	 * One selection flag per row of dataList, at the same index as that row.
	 */
	private List<Boolean> bzList = new ArrayList<>();
	

	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xuanzedikuai);
		PublicClass publicClass = new PublicClass();
		fuwuqi_url = publicClass.DHFUWUQI;
		 
		Intent intent = getIntent();
		chuan_njid = intent.getStringExtra("njid");
		// Filled from the selected row in onClick and passed on to HeTongActivity.
		heTongBean = (HeTongBean) intent.getSerializableExtra("HeTongBean");
		
		TextView titleTextView =  findViewById(R.id.tv_title);
		titleTextView.setText("我的发布");

		 blackImage =  findViewById(R.id.xuanzedikuai_fanhui);
		 jiadikuaiImage =  findViewById(R.id.xuanzedikuai_chuangjiandikuai);
		
		 blackImage.setOnClickListener(this);
		 jiadikuaiImage.setOnClickListener(this);
		
		 blackView = findViewById(R.id.blackview);
		 proBar =  findViewById(R.id.probar);
		
		 yuyueButton = (Button) findViewById(R.id.xuanzedikuai_yuyuebutton);
		 yuyueButton.setOnClickListener(this);
		
		 mListView = (ListView) findViewById(R.id.xuanzedikuai_listView);
		 // dataList and bzList are only changed in place and never reassigned, so the instances
		 // handed to the adapter here stay the ones the handlers fill.
		 mAdapter = new XuanZeDiKuaiLieBiaoBaseAdapter(this, dataList, bzList);
		 mListView.setAdapter(mAdapter);
		 mListView.setOnItemClickListener(this);
		
		 alertLinear = (LinearLayout) findViewById(R.id.xuanzedikuai_alertlinearlayout);
		 alertqxImageView = (ImageView) findViewById(R.id.xuanzedikuai_alertquxiaoimage);
		 alertButton = (Button) findViewById(R.id.xuanzedikuai_alertbutton);
		 alertqxImageView.setOnClickListener(this);
		 alertButton.setOnClickListener(this);
	}
	
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the list reloads after coming back from the
		// publish screen. When offline, the current rows are kept and only the overlay is hidden.
		boolean connected = isNetConnected(this);
		if(connected){
			httpData();
		}else {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
		}
	}
	

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.xuanzedikuai_fanhui:
			finish();
			break;
		case R.id.xuanzedikuai_chuangjiandikuai:
			Intent intent2 = new Intent(this,FaBuZuoYeXuQiuJianYiBanActivity.class);
			startActivity(intent2);
			break;
		case R.id.xuanzedikuai_alertquxiaoimage:
			blackView.setVisibility(View.GONE);
			alertLinear.setVisibility(View.GONE);
			break;
		case R.id.xuanzedikuai_yuyuebutton:
			// Opening the dialog does not check for a selection; that check happens on its confirm
			// button.
			blackView.setVisibility(View.VISIBLE);
			alertLinear.setVisibility(View.VISIBLE);
			break;
		case R.id.xuanzedikuai_alertbutton:
			// indexOf(true) finds the flagged row; -1 means no row has been chosen yet.
			int index = bzList.indexOf(true);
			if(index == -1){
				Toast.makeText(XuanZeZuoYeXuQiuiActivity.this, "请先选择一个作业需求", Toast.LENGTH_SHORT).show();
			}else {
				alertLinear.setVisibility(View.GONE);
				blackView.setVisibility(View.GONE);
				
				// Row positions map to contract fields: 8 name, 4 area, 6 operating area, 2 price,
				// 9 and 10 start and end time, 11 module name. A price stored as "35.0" becomes
				// "35.0元/亩".
				heTongBean.setPartyB(""+dataList.get(bzList.indexOf(true)).get(8));
				heTongBean.setArea(dataList.get(bzList.indexOf(true)).get(4)+"亩");
				heTongBean.setOperationArea(""+dataList.get(bzList.indexOf(true)).get(6));
				heTongBean.setPrice(dataList.get(bzList.indexOf(true)).get(2)+"元/亩");
				heTongBean.setStartTime(""+dataList.get(bzList.indexOf(true)).get(9));
				heTongBean.setEndTime(""+dataList.get(bzList.indexOf(true)).get(10));
				heTongBean.setJobType(""+dataList.get(bzList.indexOf(true)).get(11));

				Intent intent = new Intent(XuanZeZuoYeXuQiuiActivity.this,HeTongActivity.class);
				intent.putExtra("type", 1);
				// Position 7 holds the request id, passed as farmWorkId.
				intent.putExtra("farmWorkId",""+dataList.get(bzList.indexOf(true)).get(7));
				intent.putExtra("farmMachineryId",""+chuan_njid);
				intent.putExtra("HeTongBean", heTongBean);
				startActivity(intent);
			}
			break;
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Clears the old flag before setting the new one, so only one row is selected. With flags
		// [false, true, false], tapping position 2 gives [false, false, true]; tapping the
		// selected row keeps it selected.
		if(bzList.contains(true)){
			int index = bzList.indexOf(true);
			bzList.set(index, false);
		}
		bzList.set(position, true);
		mAdapter.notifyDataSetChanged();
	}
	

	/**
	 * These handlers are created during construction on the main thread, so handleMessage runs
	 * there and may touch views and the adapter's lists.
	 */
	private Handler handler_null = new Handler(){
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(XuanZeZuoYeXuQiuiActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
		};
	};
	private Handler handler_fail = new Handler(){
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String str = (String) msg.obj;
			Toast.makeText(XuanZeZuoYeXuQiuiActivity.this, str, Toast.LENGTH_LONG).show();
		};
	};
	private Handler handler_suc = new Handler(){
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// msg.obj is the rows list built in httpData.
			List<List<String>> rows = (List<List<String>>) msg.obj;
			dataList.clear();
			bzList.clear();
			dataList.addAll(rows);
			// Adds one false flag per row so bzList stays the same length as dataList.
			for (int i = 0; i < rows.size(); i++) {
				bzList.add(false);
			}
			mAdapter.notifyDataSetChanged();
		};
	};
	
	
//	预约回调
	private Handler handler_nullbj = new Handler(){
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(XuanZeZuoYeXuQiuiActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
		};
	};
	private Handler handler_failbj = new Handler(){
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String str = (String) msg.obj;
			Toast.makeText(XuanZeZuoYeXuQiuiActivity.this, str, Toast.LENGTH_LONG).show();
		};
	};
	private Handler handler_sucbj = new Handler(){
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// A successful order closes this screen.
			finish();
		};
	};
	
//	获取云端数据
	private void httpData(){

		// The request runs off the main thread because Android forbids network calls on it.
		new Thread(new Runnable() {
			
			public void run() {
				
				String URL = PublicClass.ZUOYEXUQIU_JIANYIBAN_LIST;
				try {
					HttpGetNewRequest httpGetNewRequest = new HttpGetNewRequest(XuanZeZuoYeXuQiuiActivity.this);
					String str = httpGetNewRequest.httpGetRequest(URL);
					
					MyLog.e("tag","结果2:"+str);
					
					// A null or empty reply is shown as a server error.
					if(str == null||str.length() == 0){
						handler_null.sendEmptyMessage(0);
						return;
					}
					// Both lists are replaced in handler_suc, so a reload drops the old rows and
					// any earlier selection.
					// Each row is a list of twelve strings in a fixed order: 0 nickname, 1 empty
					// date slot, 2 price, 3 module plus crop name, 4 area, 5 time range, 6
					// operating area, 7 id, and 8 to 11 the contract fields. onClick reads rows by
					// these positions, so keep this order.
					JSONObject object = new JSONObject(str);
					// Without a non-null "data" array, the reply's "message" is shown; if that key
					// is missing too, getString throws and the catch reports a server error.
					if(object.has("data") && !object.isNull("data")){
						JSONArray array = object.getJSONArray("data");
						List<List<String>> rows = new ArrayList<>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject tempObject = array.getJSONObject(i);
							List<String> tempList = new ArrayList<>();
							
							tempList.add(tempObject.getString("nickname"));//添加用户名字
							tempList.add("");//日期位置，留空
							// getDouble plus "" always yields decimal text, so a price of 35
							// becomes "35.0".
							tempList.add(tempObject.getDouble("price")+"");//添加价格
							tempList.add(tempObject.getString("moduleName")+tempObject.getString("cropName"));//添加业务名称
							tempList.add(tempObject.getDouble("workArea")+"");//添加任务亩数
							// Joins start and end time with "～" for display; the separate times
							// are stored again at 9 and 10.
							tempList.add(tempObject.getString("workStartTime")+"～"+tempObject.getString("workEndTime"));//作业时间
							tempList.add(tempObject.getString("operatingArea"));//添加作业地址
							tempList.add(tempObject.getInt("id")+"");//添加ID
							tempList.add(tempObject.getString("name")+"");//8 合同需要
							tempList.add(tempObject.getString("workStartTime")+"");//9 合同需要
							tempList.add(tempObject.getString("workEndTime")+"");//10 合同需要
							tempList.add(tempObject.getString("moduleName")+"");//11 合同需要


							rows.add(tempList);
						}
						// The rows reach dataList and bzList (one unselected flag per row) only in
						// handler_suc, which also hides the progress overlay.
						handler_suc.obtainMessage(0, rows).sendToTarget();
					}else {
						Message message = new Message();
						message.obj = object.getString("message");
						handler_fail.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler_null.sendEmptyMessage(0);
				}
			}
		}).start();
		
	}

//	生成订单
	private void httpYuYue(){
		new Thread(new Runnable() {
			public void run() {
				String URL = fuwuqi_url+"api/farmMachinery/generateOrders";
				try {
					JSONObject object = new JSONObject();
					// Sends the id at position 7 of the flagged row together with the machine id.
					object.put("farmWorkId", dataList.get(bzList.indexOf(true)).get(7));
					object.put("farmMachineryId", chuan_njid);
					HttpPostNewRequest httpPostNewRequest = new HttpPostNewRequest(XuanZeZuoYeXuQiuiActivity.this);
					String str = httpPostNewRequest.httpPostRequest(URL, object);
					MyLog.e("tag","结果:"+str);
					if(str == null || str.length() == 0){
						handler_nullbj.sendEmptyMessage(0);
						return;
					}
					JSONObject jsonObject = new JSONObject(str);
					// Only a "code" of exactly 200 counts as success; any other code shows the
					// reply's "message".
					if(jsonObject.has("code") && jsonObject.getInt("code") == 200){
						handler_sucbj.sendEmptyMessage(1);
					}else {
						Message message = new Message();
						message.obj = jsonObject.getString("message");
						handler_failbj.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

//判断网络网络连接状态
	public boolean isNetConnected(Context context) {
		// A null context or no active network returns false.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
				// A connected network still counts only if it also reports itself available.
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
