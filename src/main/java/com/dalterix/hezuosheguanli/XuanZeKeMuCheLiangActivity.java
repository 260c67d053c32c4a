/*
 * Shows the vehicle list fetched from the server and lets the user pick exactly one. Confirming
 * stores the name and id in the "kemuid" preferences and returns result code 2. Three lists share
 * one index: display text, id and a selection flag. The adapter reads the display list and the
 * flag list. The fetch runs on a background thread and fills local lists. It then posts to the
 * main thread, which appends to the shared lists, hides the overlay and refreshes the adapter. The
 * activity also adds itself to CloseActivityClass.activityList.
 */
package com.dalterix.hezuosheguanli;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.XuanZeKeMuListBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XuanZeKeMuCheLiangActivity extends BaseActivity implements OnItemClickListener,OnClickListener{

	private TextView biaotiText,kemuallText;
	private ImageView blackImage;
	private LinearLayout addLinear;
	private View blackView;
	private ProgressBar proBar;
	private ListView mListView;
	/**
	 * Same index as bzList. dataList holds "mingcheng-suoyouren" display strings, and iddataList
	 * holds the matching ids as strings.
	 */
	private List<String> dataList,iddataList;
	/**
	 * Selection flags, one per row. onItemClick keeps at most one of them true.
	 */
	private List<Boolean> bzList;
	private XuanZeKeMuListBaseAdapter mAdapter;
	private String uid,fuwuqi_url;	
	/**
	 * Prefix read from the Intent. An empty value hides the header text and adds no prefix to the
	 * stored name.
	 */
	private String kemujbStr;
	
   /**
    * Receives the confirmed choice under the keys "kmname" and "cheliangid".
    */
   private SharedPreferences sharekmid;
   private SharedPreferences.Editor editorkmid;
	private Handler handler_null = new Handler() {
		@Override                                       
		public void handleMessage(Message msg) {
			Toast.makeText(XuanZeKeMuCheLiangActivity.this, "返回数据为null", Toast.LENGTH_SHORT).show();
		};
	};
	
	private Handler handler_ztmno0 = new Handler() {
		@Override                                       
		public void handleMessage(Message msg) {
			Toast.makeText(XuanZeKeMuCheLiangActivity.this, "返回ztm不为0", Toast.LENGTH_SHORT).show();
		};
	};
	
	/**
	 * Runs on the main thread once rows have been appended. It hides the overlay and makes the
	 * adapter redraw.
	 */
	private Handler handler_ztm0 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
		};
	};	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hzsxitongshezhi);
		CloseActivityClass.activityList.add(this);
		// 得到保存分享参数的类  
	     sharekmid = this.getSharedPreferences("kemuid", Context.MODE_PRIVATE);  
	     editorkmid = sharekmid.edit();
		SharedPreferences share=getSharedPreferences("hzszhlogin_success",MODE_PRIVATE);
		uid=share.getString("userid2", "");
		fuwuqi_url = new PublicClass().TDFUWUQI;

		kemujbStr=getIntent().getStringExtra("kemujbStr");
		biaotiText=(TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("车辆列表");
		blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		blackView=findViewById(R.id.hzsxitongshezhi_blackview);
		proBar=(ProgressBar) findViewById(R.id.hzsxitongshezhi_probar);
		addLinear=(LinearLayout) findViewById(R.id.hzxxitongshezhi_addLinear);
		addLinear.setOnClickListener(this);
		ImageView images=(ImageView) findViewById(R.id.hzxxitongshezhi_jiahaoimage);
		images.setVisibility(View.GONE);
		TextView texts=(TextView) findViewById(R.id.hzxxitongshezhi_jiatextview);
		texts.setText("确定");
		kemuallText=(TextView) findViewById(R.id.hzxxitongshezhi_kemuquancheng);
		if(kemujbStr.equals("")){
			kemuallText.setVisibility(View.GONE);
		}else{
			kemuallText.setVisibility(View.VISIBLE);
			kemuallText.setText(kemujbStr);
		}
		
		dataList=new ArrayList<String>();
		iddataList=new ArrayList<String>();
		bzList=new ArrayList<Boolean>();
		
		mListView=(ListView) findViewById(R.id.hzxxitongshezhi_listView);
		// The adapter is given these same list objects, so rows added later show up after
		// notifyDataSetChanged.
		mAdapter=new XuanZeKeMuListBaseAdapter(XuanZeKeMuCheLiangActivity.this, dataList, bzList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// Without a network no request is made and the list stays empty.
		if(!isNetConnected(this)){
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();	
			return;
		}else{
			httpData();
		}
	}
	//确定按钮监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hzxxitongshezhi_addLinear:
			if(!bzList.contains(true)){
		    	Toast.makeText(this, "请选择科目", Toast.LENGTH_LONG).show();
				return;
			}else{
				// indexOf finds the single selected row. With prefix "A" and row "车1-张三", kmname
				// becomes "A车1-张三".
				int iiii=bzList.indexOf(true);
				if(kemujbStr.equals("")){
					editorkmid.putString("kmname",dataList.get(iiii));
				}else{
					editorkmid.putString("kmname",kemujbStr+dataList.get(iiii));
				}
				editorkmid.putString("cheliangid", iddataList.get(iiii));
				// commit writes synchronously, so the values are stored before the result is set
				// and the screen closes.
				editorkmid.commit();
				Intent intent=new Intent();
				setResult(2, intent);
				finish();
			}		
			break;
		}
	}
	//列表点击监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clearing the old flag first keeps a single selection. If row 2 is selected and row 5 is
		// tapped, row 2 becomes false and row 5 true. Tapping the selected row again leaves it
		// selected.
		if(bzList.contains(true)){
			int iiii=bzList.indexOf(true);
			bzList.set(iiii, false);
			bzList.set(position, true);
		}else{
			bzList.set(position, true);
		}
		mAdapter.notifyDataSetChanged();
	}
	//获取数据
	private void httpData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// leixing is fixed at "0", and uid is appended to the query string as is.
				String url=fuwuqi_url+"HzsVehicle.do?m=all&leixing="+"0"+"&u="+uid;
				HttpGetRequest request=new HttpGetRequest(XuanZeKeMuCheLiangActivity.this);
				String result=request.httpGetRequest(url);
				if(result!=null&&result.length()!=0){
					MyLog.e("tag", "结果:"+result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("ztm").equals("0")) { 
							JSONArray array = jsonObject.getJSONArray("data");
							// 后台线程只把行放进局部的表，适配器的三张表在主线程里加
							final List<String> mcList=new ArrayList<String>();
							final List<String> idList=new ArrayList<String>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonobject = array.getJSONObject(i);
								// Each element needs an integer "id" and string "mingcheng" and
								// "suoyouren" fields. A missing field throws JSONException, which
								// stops the whole list from loading.
								String idStr=jsonobject.getInt("id")+"";
								String mcStr = jsonobject.getString("mingcheng")+"-"+jsonobject.getString("suoyouren");
								mcList.add(mcStr);
								idList.add(idStr);
							}
							// The post runs the appends on the main thread, so the adapter's lists
							// only change there, right before notifyDataSetChanged.
							handler_ztm0.post(new Runnable() {
								@Override
								public void run() {
							for (int i = 0; i < mcList.size(); i++) {
								dataList.add(mcList.get(i));
								iddataList.add(idList.get(i));
								bzList.add(false);
							}
							//已在主线程：直接交给 handler_ztm0 收起遮罩、通知适配器
							handler_ztm0.handleMessage(handler_ztm0.obtainMessage(1));
								}
							});
						}else{
							// Any status other than "0" only shows a toast, and the list stays
							// empty.
							handler_ztmno0.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					handler_null.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	/**
	 * 判断是否有网络连接
	 */
	public boolean isNetConnected(Context context) {
		// Same test as in the edit screen: true only when the active network is connected and
		// available.
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				return networkInfo.isAvailable();
			}
		}
		return false;
	}

}
