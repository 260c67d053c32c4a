/*
 * Shows a list of quality-inspection records fetched from a server, either for a vehicle or for a
 * plot, and lets the user filter it by keyword, open a detail screen or record a video for a row.
 * onCreate reads the server addresses and user id from shared preferences, and the record kind
 * ("lx") and work type ("zuoye") from the launching Intent, then loads the list if a network is
 * up. httpData posts the query on a background thread, parses the JSON reply into rows of four
 * strings and hands the outcome to one of three Handlers, which hide the loading overlay and
 * update the list on the main thread. The search button, and a return from the video screen, clear
 * the list and repeat the same request with the current keyword. A row click picks the detail
 * screen from the work type and record kind and passes that row's id.
 */
package com.torrolor.shengnongji.xinzhijian;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.MyLog;
import com.dalterix.adapter.ZhiJianShiPinJiLuLieBiaoBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpPostRequest;
import com.dalterix.other.PublicClass;
import com.dalterix.rengongzhijian.LuZhiShiPinActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, row-click and adapter listener; the adapter is given this instance as the
 * callback whose luzhivideo receives a row position.
 */
public class ZhiJianXinJiLuLieBiaoActivity extends BaseActivity implements OnClickListener,OnItemClickListener,ZhiJianShiPinJiLuLieBiaoBaseAdapter.ZhiJianShiPinJiLuListener{

	private TextView biaotiText;
	private ImageView blackImage;
	
	private View blackView;
	private ProgressBar proBar;
	
	private Button bu_sousuo;
	
	private EditText edit_sousuo;
	private ListView listView;
	/**
	 * Each inner list holds, in order, timemark, xingming, the record id as text and video_path
	 * (or ""); onItemClick and luzhivideo read index 2 as the id.
	 */
	private List<List<String>> dataList;
	private ZhiJianShiPinJiLuLieBiaoBaseAdapter mAdapter;
	
	
	//传递数据
	private String chuan_lx;
	/**
	 * Work types "1", "8" and "2" open dedicated detail screens; any other value opens the
	 * general-purpose screens, which also receive it as zylx.
	 */
	private String chuan_zuoye;
	/**
	 * Set only when lx is "1"; otherwise it stays null.
	 */
	private String chuan_vhcid;
	
	//地块拿到
	private String chuan_alias;
	/**
	 * Set only when lx is "2", together with chuan_alias.
	 */
	private String chuan_bz;
	
	
	/**
	 * Base address from PublicClass; httpData appends bufen_url to it. fuwuqi_qi_url is different:
	 * it is sent as the host_url parameter.
	 */
	private String fuwuqi_url;
	private String fuwuqi_qi_url;
	/**
	 * Sent as the "u" parameter; it is "" when no login has been stored.
	 */
	private String uid_rgzj;
	
	private String bufen_url="NZhijian.do";
	//搜索
	private String sousuoStr="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);			
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhijianjiluliebiao);
        
        SharedPreferences shareFuwuqi=getSharedPreferences("fuwuqi_name_url",Context.MODE_PRIVATE);
        fuwuqi_qi_url=shareFuwuqi.getString("fuwuqi_url", "");
        
        PublicClass mPublicClass=new PublicClass();
    	fuwuqi_url=mPublicClass.TDFUWUQI;
    	
    	SharedPreferences shareRgzj=getSharedPreferences("rgzjzhlogin_success",Context.MODE_PRIVATE);
    	uid_rgzj=shareRgzj.getString("userid", "");
    	
    	//拿到数据
    	Intent intentFrom=getIntent();
    	chuan_lx=intentFrom.getStringExtra("lx");
    	chuan_zuoye=intentFrom.getStringExtra("zuoye");
    	// The launching Intent must carry "lx" and "zuoye", because equals is called on them here
    	// and in onItemClick and httpData. An lx other than "1" or "2" leaves both id fields null.
    	if(chuan_lx.equals("1")){
    		chuan_vhcid=intentFrom.getStringExtra("vhcid");
    	}else if(chuan_lx.equals("2")){
    		chuan_alias=intentFrom.getStringExtra("alias");
    		chuan_bz=intentFrom.getStringExtra("biaozhi");
    	}
    	
    	biaotiText=(TextView) findViewById(R.id.biaoti_title);
    	biaotiText.setText("质检记录");
    	
    	
    	//头部
    	blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
    	blackImage.setOnClickListener(this);
    	
    	
    	blackView=(View) findViewById(R.id.zhijianjiluliebiao_blackview);
    	proBar=(ProgressBar) findViewById(R.id.zhijianjiluliebiao_probar);
    	
    	edit_sousuo=(EditText) findViewById(R.id.zhijianjiluliebiao_edit_sousuo);
    	bu_sousuo=(Button) findViewById(R.id.zhijianjiluliebiao_button);
    	bu_sousuo.setOnClickListener(this);
    	
    	listView=(ListView) findViewById(R.id.zhijianjiluliebiao_listview);
    	listView.setOnItemClickListener(this);
    	
    	dataList= new ArrayList<List<String>>();
    	// The adapter keeps this same dataList, so the code only clears or refills it and then
    	// calls notifyDataSetChanged; reassigning the field would detach it from the list view.
    	mAdapter=new ZhiJianShiPinJiLuLieBiaoBaseAdapter(ZhiJianXinJiLuLieBiaoActivity.this, dataList,this);
    	listView.setAdapter(mAdapter);
    	
    	// Without a network the list stays empty until a search or a return from the video screen
    	// triggers a load.
    	boolean isInternet=false;  
		isInternet=isNetConnected(ZhiJianXinJiLuLieBiaoActivity.this);
		
		if(isInternet==true){
	 		httpData();
		}else{
			Toast.makeText(ZhiJianXinJiLuLieBiaoActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
		}
    }
	

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
			
		//搜索
		case R.id.zhijianjiluliebiao_button:
			boolean isInternet1=false;  
			isInternet1=isNetConnected(ZhiJianXinJiLuLieBiaoActivity.this);
			
			if(isInternet1==true){
				// An empty keyword is rejected here, so a search never sends an empty key; only
				// the first load in onCreate sends "".
				if(edit_sousuo.getText().toString().length()==0){
					Toast.makeText(ZhiJianXinJiLuLieBiaoActivity.this, "请输入关键信息", Toast.LENGTH_LONG).show();
					return;
				}
				
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				sousuoStr=edit_sousuo.getText().toString();
				
				// Old rows are removed before the request so they do not stay visible while the
				// new results load.
				dataList.clear();
				mAdapter.notifyDataSetChanged();
				
				httpData();
			}else{
				Toast.makeText(ZhiJianXinJiLuLieBiaoActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
			}
	    	
	    	break;

		default:
			break;
		}
		
	
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		if(chuan_zuoye.equals("1")){
			
			if(chuan_lx.equals("1")){
				
				Intent intentEdit=new Intent(ZhiJianXinJiLuLieBiaoActivity.this,NongJiShenSongXinZhiJianJiLuXiangQingActivity.class);
				// arg2 is the clicked position; index 2 of that row is the record id.
				intentEdit.putExtra("id", dataList.get(arg2).get(2));
				
				intentEdit.putExtra("vhcid", chuan_vhcid);
				startActivity(intentEdit);
				
			}else if(chuan_lx.equals("2")){
				
				Intent intentEdit=new Intent(ZhiJianXinJiLuLieBiaoActivity.this,DiKuaiShenSongXinZhiJianJiLuXiangQingActivity.class);
				intentEdit.putExtra("id", dataList.get(arg2).get(2));
				
				intentEdit.putExtra("dkid", chuan_alias);
				intentEdit.putExtra("bz", chuan_bz);
				startActivity(intentEdit);
				
			}
			
			
		}else if(chuan_zuoye.equals("8")){
			
			if(chuan_lx.equals("1")){
				
				Intent intentEdit=new Intent(ZhiJianXinJiLuLieBiaoActivity.this,NongJiShenGengXinZhiJianJiLuXiangQingActivity.class);
				intentEdit.putExtra("id", dataList.get(arg2).get(2));
				
				intentEdit.putExtra("vhcid", chuan_vhcid);
				startActivity(intentEdit);
				
			}else if(chuan_lx.equals("2")){
				
				Intent intentEdit=new Intent(ZhiJianXinJiLuLieBiaoActivity.this,DiKuaiShenGengXinZhiJianJiLuXiangQingActivity.class);
				intentEdit.putExtra("id", dataList.get(arg2).get(2));
				
				intentEdit.putExtra("dkid", chuan_alias);
				intentEdit.putExtra("bz", chuan_bz);
				startActivity(intentEdit);
				
			}
			
			
		}else if(chuan_zuoye.equals("2")){
			
			if(chuan_lx.equals("1")){
				
				Intent intentEdit=new Intent(ZhiJianXinJiLuLieBiaoActivity.this,NongJiTongFangTongZhiXinZhiJianJiLuXiangQingActivity.class);
				intentEdit.putExtra("id", dataList.get(arg2).get(2));
				
				intentEdit.putExtra("vhcid", chuan_vhcid);
				startActivity(intentEdit);
				
			}else if(chuan_lx.equals("2")){
				
				Intent intentEdit=new Intent(ZhiJianXinJiLuLieBiaoActivity.this,DiKuaiNongTianShiYaoXinZhiJianJiLuXiangQingActivity.class);
				intentEdit.putExtra("id", dataList.get(arg2).get(2));
				
				intentEdit.putExtra("dkid", chuan_alias);
				intentEdit.putExtra("bz", chuan_bz);
				startActivity(intentEdit);
				
			}
			
			
		}else{
			
			// Any other work type, for example "5", lands here. As in every branch, an lx other
			// than "1" or "2" starts nothing.
			if(chuan_lx.equals("1")){
				
				Intent intentEdit=new Intent(ZhiJianXinJiLuLieBiaoActivity.this,NongJiTongYongBanXinZhiJianJiLuXiangQingActivity.class);
				intentEdit.putExtra("id", dataList.get(arg2).get(2));
				
				intentEdit.putExtra("vhcid", chuan_vhcid);
				intentEdit.putExtra("zylx", chuan_zuoye);
				startActivity(intentEdit);
				
			}else if(chuan_lx.equals("2")){
				
				Intent intentEdit=new Intent(ZhiJianXinJiLuLieBiaoActivity.this,DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.class);
				intentEdit.putExtra("id", dataList.get(arg2).get(2));
				
				intentEdit.putExtra("dkid", chuan_alias);
				intentEdit.putExtra("bz", chuan_bz);
				intentEdit.putExtra("zylx", chuan_zuoye);
				startActivity(intentEdit);
				
			}
			
			
		}
		
	}


	@Override
	public void luzhivideo(int po) {
		// 录制作业视频
		Intent i=new Intent(ZhiJianXinJiLuLieBiaoActivity.this, LuZhiShiPinActivity.class);
		
		// Request code 101 is what onActivityResult checks before reloading the list.
		i.putExtra("id", dataList.get(po).get(2));
		startActivityForResult(i, 101);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
	    super.onActivityResult(requestCode, resultCode, data); 
	    // Because this is an OR, every result for request 101 reloads the list, a cancelled one
	    // included, and so does result code 100 from any request.
	    if(resultCode == 100 || requestCode == 101){ 
	    	boolean isInternet=false;  
			isInternet=isNetConnected(ZhiJianXinJiLuLieBiaoActivity.this);
			
			if(isInternet==true){
				
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				// The keyword is re-read and may be "" here, unlike the search button's path, so
				// this reload can return an unfiltered list.
				sousuoStr=edit_sousuo.getText().toString();
				
				dataList.clear();
				mAdapter.notifyDataSetChanged();
				
				httpData();
			}else{
				Toast.makeText(ZhiJianXinJiLuLieBiaoActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
			}
    	}
	}
	private void httpData(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs off the main thread, so every view change goes through the Handlers below.
				String httpUrl=fuwuqi_url+bufen_url;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				params.add(new BasicNameValuePair("m","find"));
				params.add(new BasicNameValuePair("leixing",chuan_lx));
				params.add(new BasicNameValuePair("zuoye",chuan_zuoye));
				params.add(new BasicNameValuePair("key",sousuoStr));
				params.add(new BasicNameValuePair("host_url",fuwuqi_qi_url));
				
				if(chuan_lx.equals("1")){
					params.add(new BasicNameValuePair("vhcid",chuan_vhcid));
				}else if(chuan_lx.equals("2")){
					params.add(new BasicNameValuePair("alias",chuan_alias));
				}
				
				// Only the first page of at most 30 records is requested; no further pages are
				// fetched.
				params.add(new BasicNameValuePair("pageNo","1"));
				params.add(new BasicNameValuePair("pageSize","30"));
				
				params.add(new BasicNameValuePair("u",uid_rgzj));
				
				HttpPostRequest request=new HttpPostRequest(ZhiJianXinJiLuLieBiaoActivity.this);  
				String httpResult=request.httpPostRequest(httpUrl, params); 
				
				MyLog.e("tag", "结果:"+httpResult);
				
				// 返回空
				if(httpResult==null||httpResult.length()==0)
				{
					handler_null.sendEmptyMessage(0);
					return; 
				}else{
					
					try {
						JSONObject httpBack=new JSONObject(httpResult);
						// Success requires ztm to be the string "0"; a missing or different ztm
						// goes to handler_ztm.
						if(httpBack.has("ztm") && httpBack.getString("ztm").equals("0")){
							
							JSONArray backData=httpBack.getJSONArray("data");
							// Rows are built in a local list so that dataList, which the adapter
							// reads, changes only on the main thread inside handler_suc.
							List<List<String>> rows=new ArrayList<List<String>>();
							for(int i=0;i<backData.length();i++){
								JSONObject backObject=backData.getJSONObject(i);
								List<String> stringList=new ArrayList<String>();
								stringList.add(backObject.getString("timemark"));
								
								stringList.add(backObject.getString("xingming"));
								
								// getInt plus string concatenation turns an id such as 57 into
								// "57"; a value that is not numeric throws and goes to the
								// JSONException path.
								stringList.add(backObject.getInt("id")+"");
								
								// An absent or JSON-null video_path becomes "", so every row has
								// exactly four entries.
								if(backObject.has("video_path") && !backObject.isNull("video_path")){
									stringList.add(backObject.getString("video_path"));
								}else{
									stringList.add("");
								}
								
								rows.add(stringList);
							}
							
							// handler_suc puts the rows into the adapter's list and refreshes
							// the adapter on the main thread.
							handler_suc.obtainMessage(2, rows).sendToTarget();
							
						}else{//返回ztm不为0
							handler_ztm.sendEmptyMessage(1);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed reply shows the same message as a non-zero ztm.
						handler_ztm.sendEmptyMessage(1);
					}
				}
					
				
				
			}
		}).start();
		
	}
	/**
	 * These Handlers are created while the activity is being constructed on the main thread, so
	 * their handleMessage runs there and can touch views.
	 */
	private Handler handler_null = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			
			Toast.makeText(ZhiJianXinJiLuLieBiaoActivity.this, "返回数据为null",Toast.LENGTH_LONG).show();
		}

	};
	private Handler handler_ztm = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			
			Toast.makeText(ZhiJianXinJiLuLieBiaoActivity.this, "返回ztm不为0",Toast.LENGTH_LONG).show();
		}

	};
	private Handler handler_suc = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			
			// The rows are replaced rather than appended, so when requests overlap the reply that
			// arrives last decides the list contents.
			dataList.clear();
			dataList.addAll((List<List<String>>) msg.obj);
			mAdapter.notifyDataSetChanged();
			
			// A successful reply whose data array is empty shows the no-records message.
			if(dataList.size()==0){
				Toast.makeText(ZhiJianXinJiLuLieBiaoActivity.this, "无质检记录",Toast.LENGTH_LONG).show();
			}
		}

	};
	/**
	 * 判断是否有可用的网络连接
	 * 
	 * @param context
	 *            当前的上下文
	 * @return true 有可用的网络
	 */
	public  boolean isNetConnected(Context context) {
		// The result stays false unless the context is non-null and the active network reports
		// both connected and available.
		boolean retuRN = false;

		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();

			if (info != null && info.isConnected()) {
				return info.isAvailable();
			}
		}

		return retuRN;
	}
	
}
