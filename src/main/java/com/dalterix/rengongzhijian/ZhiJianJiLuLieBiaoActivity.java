/*
 * Loads quality-inspection records from the server page by page and shows them in a ListView whose
 * adapter shares the same dataList. Each record row holds the timemark, "xian-->xingming", the
 * record id as a string and the video path, or "" when there is none. A single-element marker row
 * sits at the end, holding "有" when another page may exist or "无" when none does. httpData fetches
 * on a worker thread, merges the page on the main thread and drops stale replies by requestId.
 * Tapping the marker loads the next page, and tapping a record opens a detail screen chosen by
 * chuan_lx and chuan_zuoye.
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
import android.util.Log;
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
import com.dalterix.adapter.ZhiJianJiLuFenYeLieBiaoBaseAdapter;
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

/**
 * 显示质检记录的列表（分页）
 */
public class ZhiJianJiLuLieBiaoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ZhiJianJiLuFenYeLieBiaoBaseAdapter.ZhiJianShiPinJiLuListener {
	
	private ImageView blackImage;
	private TextView biaotiText;
	
	private String fuwuqi_url;
    private String bufen_url="NZhijian.do";// 质检记录接口
    
    private String uid;
    
    private String chuan_lx;  //传过来的类型
    private String chuan_zuoye;  //传过来的作业
    
    private View blackView;
    private ProgressBar proBar;
    
    private EditText edit_sousuo;
    private Button bu_sousuo;
    private ListView listView;
    
    /**
     * Rows shown by the adapter: record rows followed by exactly one marker row once any response
     * has been merged; it is only modified on the main thread.
     */
    private List<List<String>> dataList;
    /**
     * Holds only the most recently received page while it is merged into dataList.
     */
    private List<List<String>> itemList;
    private ZhiJianJiLuFenYeLieBiaoBaseAdapter mAdapter;
    
    private int pageNo=1;  // 起始页码
    private String sousuoStr="";  //搜索关键字
    private int requestId=0;  // 最新一次请求的编号，较早请求的结果不再使用
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.zhijianjiluliebiao);
    	fuwuqi_url=new PublicClass().TDFUWUQI;
    	SharedPreferences loginsharedPre=getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE);
    	uid=loginsharedPre.getString("userid", "");
    	
    	Intent intent=getIntent();
    	chuan_lx=intent.getStringExtra("lx");
    	chuan_zuoye=intent.getStringExtra("zuoye");
    	
    	biaotiText=(TextView)findViewById(R.id.biaoti_title);
    	biaotiText.setText("质检记录");
    	blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
    	blackImage.setOnClickListener(this);
    	
    	
    	blackView= findViewById(R.id.zhijianjiluliebiao_blackview);
		proBar= (ProgressBar) findViewById(R.id.zhijianjiluliebiao_probar);
    	
		edit_sousuo=(EditText)findViewById(R.id.zhijianjiluliebiao_edit_sousuo);
    	bu_sousuo=(Button)findViewById(R.id.zhijianjiluliebiao_button);
    	bu_sousuo.setOnClickListener(this);
    	listView=(ListView)findViewById(R.id.zhijianjiluliebiao_listview);
    	listView.setOnItemClickListener(this);
    	
    	//加载菜单的ListView
    	dataList=new ArrayList<List<String>>();
    	itemList=new ArrayList<List<String>>();
    	// The adapter gets this same dataList instance, so changing it and calling
    	// notifyDataSetChanged refreshes the list; this activity is also its luzhivideo listener.
    	mAdapter=new ZhiJianJiLuFenYeLieBiaoBaseAdapter(this, dataList,this);
    	listView.setAdapter(mAdapter);
    	
    	// The first load runs with an empty keyword and pageNo 1.
    	if(!isNetConnected(this)){
    		Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
    	}else {
    		httpData();
		}
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image://返回的按钮 
			finish();
			break;
		case R.id.zhijianjiluliebiao_button://搜索的按钮 
			if(!isNetConnected(this)){
	    		Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
	    		return;
	    	}
			if(edit_sousuo.getText().toString().length()==0){
				Toast.makeText(this, "请输入关键信息", Toast.LENGTH_LONG).show();
				return;
			}
			// The overlay and progress bar stay visible until one of the three handlers hides
			// them.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			sousuoStr=edit_sousuo.getText().toString();
			// Clearing dataList and resetting pageNo makes the response go through the first-page
			// branch, so no old marker is removed and page 1 is requested with the new keyword.
			dataList.clear();
			itemList.clear();
			pageNo=1;
			httpData();
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A "无" marker in the last row means no more pages are available, so no request is made.
		if(position==dataList.size()-1&&dataList.get(position).get(0).equals("无")){
			Toast.makeText(this, "已全部加载完成", Toast.LENGTH_SHORT).show();
			return;
		}
		// A "有" marker requests pageNo, which was already advanced when the previous full page
		// arrived.
		if(position==dataList.size()-1&&dataList.get(position).get(0).equals("有")){
			if(!isNetConnected(this)){
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			itemList.clear();
			httpData();
			return;
		}
		
		//进入质检详情页面
		if(chuan_lx.equals("3")){      //通用版
			Intent intent=new Intent(this,TongYongBanZhiJianJiLuXiangQingActivity.class);
			intent.putExtra("id", dataList.get(position).get(2));
			startActivity(intent);
			return;
		}
		
		// For the known work types, "1" and "2" in chuan_lx pick between two detail screens; any
		// other chuan_lx opens nothing.
		if(chuan_zuoye.equals("1")){  //深松作业
			if(chuan_lx.equals("1")){ //农机
				Intent intent=new Intent(this,NongJiShenSongZhiJianJiLuXiangQingActivity.class);
				intent.putExtra("id", dataList.get(position).get(2));
				startActivity(intent);
			}else if(chuan_lx.equals("2")){ //地块
				Intent intent=new Intent(this,DiKuaiShenSongZhiJianJiLuXiangQingActivity.class);
				intent.putExtra("id", dataList.get(position).get(2));
				startActivity(intent);
			}
		}else if(chuan_zuoye.equals("8")){ //深耕作业
			if(chuan_lx.equals("1")){ //农机
				Intent intent=new Intent(this,NongJiShenGengZhiJianJiLuXiangQingActivity.class);
				intent.putExtra("id", dataList.get(position).get(2));
				startActivity(intent);
			}else if(chuan_lx.equals("2")){ //地块
				Intent intent=new Intent(this,DiKuaiShenGengZhiJianJiLuXiangQingActivity.class);
				intent.putExtra("id", dataList.get(position).get(2));
				startActivity(intent);
			}
		}else if(chuan_zuoye.equals("2")){  //通放作业
			if(chuan_lx.equals("1")){  //农机
				Intent intent=new Intent(this,NongJiTongFangTongZhiZhiJianJiLuXiangQingActivity.class);
				intent.putExtra("id", dataList.get(position).get(2));
				startActivity(intent);
			}else if(chuan_lx.equals("2")){  //地块
				Intent intent=new Intent(this,DiKuaiNongTianShiYaoZhiJianJiLuXiangQingActivity.class);
				intent.putExtra("id", dataList.get(position).get(2));
				startActivity(intent);
			}
		}else if(chuan_zuoye.equals((getString(R.string.miangengbozhongid)))){  //免耕播种
			if(chuan_lx.equals("2")){  //地块
				Intent intent=new Intent(this,DiKuaiMianGengBoZhongZhiJianJiLuXiangQingActivity.class);
				intent.putExtra("id", dataList.get(position).get(2));
				startActivity(intent);
			}
		}else if(chuan_zuoye.equals((getString(R.string.jieganfugaiid)))){  //秸秆覆盖
			if(chuan_lx.equals("2")){  //地块
				Intent intent=new Intent(this,DiKuaiJieGanFuGaiZhiJianJiLuXiangQingActivity.class);
				intent.putExtra("id", dataList.get(position).get(2));
				startActivity(intent);
			}
		}else{
			if(chuan_lx.equals("1")){  //农机
				Intent intent=new Intent(this,NongJiTongYongBanZhiJianJiLuXiangQingActivity.class);
				intent.putExtra("id", dataList.get(position).get(2));
				intent.putExtra("zylx", chuan_zuoye);
				startActivity(intent);
			}else if(chuan_lx.equals("2")){  //地块
				Intent intent=new Intent(this,DiKuaiTongYongBanZhiJianJiLuXiangQingActivity.class);
				intent.putExtra("id", dataList.get(position).get(2));
				intent.putExtra("zylx", chuan_zuoye);
				startActivity(intent);
			}
		}

	}
	
	//返回数据为空的Handler
	private Handler handler_null=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(ZhiJianJiLuLieBiaoActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
		}
	};
        
    /**
     * Used when the reply has no "ztm" or its value is not "0".
     */
    private Handler handler_ztm=new Handler(){  
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(ZhiJianJiLuLieBiaoActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
		}
	}; 	
    
    //刷新栏目列表
    private Handler handler_suc=new Handler (){   
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);  
			mAdapter.notifyDataSetChanged();
			// A size of 1 means only the "无" marker was added, i.e. the first page came back
			// empty.
			if(dataList.size()==1){
				Toast.makeText(ZhiJianJiLuLieBiaoActivity.this, "无质检记录", Toast.LENGTH_LONG).show();
			}
		}
	}; 	
	   
	 /**
    * 向服务器请求 数据
    */
   private void httpData(){
   // Incremented on the calling (main) thread; the reply is applied only if no later request has
   // started by the time it is merged.
   final int thisRequest=++requestId;
   	
      new Thread(new Runnable(){
       @Override
       public void run() {
       	
       	// chuan_lx, sousuoStr and pageNo are read on the worker thread when it runs, not when
       	// httpData is called.
       	String url=fuwuqi_url+bufen_url;
       	List<NameValuePair> params = new ArrayList<NameValuePair>();
       	params.add(new BasicNameValuePair("m", "find"));
       	params.add(new BasicNameValuePair("leixing", chuan_lx));
       	params.add(new BasicNameValuePair("web", "1"));
       	params.add(new BasicNameValuePair("zuoye", chuan_zuoye));
       	params.add(new BasicNameValuePair("key", sousuoStr));
       	params.add(new BasicNameValuePair("u", uid));
       	params.add(new BasicNameValuePair("pageNo", "" + pageNo));
       	// The page size of 15 matches the size checks in the merge below, where exactly 15 items
       	// means another page may exist.
       	params.add(new BasicNameValuePair("pageSize", "15"));
		
       	HttpPostRequest httpRequest=new HttpPostRequest(ZhiJianJiLuLieBiaoActivity.this);
       	String httpResult=httpRequest.httpPostRequest(url, params);
       	
       	MyLog.e("tag", "结果:"+httpResult);
       	if(httpResult!=null&&httpResult.length()!=0){     //如果json不为null且不为空
       		try {
       			JSONObject jsonObj=new JSONObject(httpResult);    //转化为json类型
       			if(jsonObj.has("ztm")&&jsonObj.getString("ztm").equals("0")){  //如果json中有ztm并且值为0--解析

					// The page is parsed into a local list off the main thread; dataList and
					// itemList are only touched inside the posted Runnable.
					final List<List<String>> pageList=new ArrayList<List<String>>();
					JSONArray jsonArray=jsonObj.getJSONArray("data");
					for(int i=0;i<jsonArray.length();i++){
						JSONObject json=jsonArray.getJSONObject(i);
						List<String> thelist=new ArrayList<String>();
						thelist.add(json.getString("timemark"));
						thelist.add(json.getString("xian")+"-->"+json.getString("xingming"));
						thelist.add(""+json.getInt("id"));
						// Records without a non-null video_path get "" at index 3, so every record
						// row has four elements.
						if(json.has("video_path")&&!json.isNull("video_path")){//有视频的记录
							thelist.add(json.getString("video_path"));
						}else{//无视频的记录
							thelist.add("");
						}						
						pageList.add(thelist);
					}
					
					// Posting moves the merge onto the main thread, where the adapter reads
					// dataList.
					handler_suc.post(new Runnable(){
					@Override
					public void run() {
					// Example: a search starts while a page-2 request is in flight, so requestId
					// becomes 3; when request 2 replies, it is dropped here.
					if(thisRequest!=requestId){
						return;
					}
					itemList.clear();
					itemList.addAll(pageList);
					//加载列表
					if(dataList.size()==0){
						if(itemList.size()==0){
							List<String> didlist=new ArrayList<String>();
							didlist.add("无");
							dataList.add(didlist);
						}else if(itemList.size()==15){
							dataList.addAll(itemList);
							List<String> didlist=new ArrayList<String>();
							didlist.add("有");
							dataList.add(didlist);
							pageNo++;
						}else if(itemList.size()<15){
							dataList.addAll(itemList);
							List<String> didlist=new ArrayList<String>();
							didlist.add("无");
							dataList.add(didlist);
						}else{
							dataList.addAll(itemList);
							List<String> didlist=new ArrayList<String>();
							didlist.add("无");
							dataList.add(didlist);
						}	
					}else{
						if(itemList.size()==0){
							dataList.remove(dataList.size()-1);
							List<String> didlist=new ArrayList<String>();
							didlist.add("无");
							dataList.add(didlist);
						}else if(itemList.size()==15){
							dataList.remove(dataList.size()-1);
							dataList.addAll(itemList);
							List<String> didlist=new ArrayList<String>();
							didlist.add("有");
							dataList.add(didlist);
							pageNo++;
						}else if(itemList.size()<15){
							dataList.remove(dataList.size()-1);
							dataList.addAll(itemList);
							List<String> didlist=new ArrayList<String>();
							didlist.add("无");
							dataList.add(didlist);
						}else{
							dataList.remove(dataList.size()-1);
							dataList.addAll(itemList);
							List<String> didlist=new ArrayList<String>();
							didlist.add("无");
							dataList.add(didlist);
						}
					}
					handler_suc.sendEmptyMessage(2); 
					}
					});
					
				}else{
					handler_ztm.sendEmptyMessage(1); 
				}
       		} catch (JSONException e) {
       			e.printStackTrace();
       			handler_null.sendEmptyMessage(0);
       		}
   			
   		} else{
   			handler_null.sendEmptyMessage(0); 
   		} 
        }
     }).start(); 
   }  
   
   /**
	 * 检验网络连接的方法
	 */
	public boolean isNetConnected(Context context) {
		if (null == context) {
			return false;
		}
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
		if (null != activeNetwork) {
			if (activeNetwork.isConnected()) {
				if (activeNetwork.isAvailable()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void luzhivideo(int position) {
		Intent i=new Intent(ZhiJianJiLuLieBiaoActivity.this,LuZhiShiPinActivity.class);  // 进入质检视频录制的页面
		i.putExtra("id", dataList.get(position).get(2));
		startActivityForResult(i, 100);
		
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// When this matches, the list reloads from page 1 using the text currently in the search
		// box, which may be empty.
		if(resultCode==100||requestCode==100) {
			if(!isNetConnected(this)){
	    		Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
	    		return;
	    	}
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			sousuoStr=edit_sousuo.getText().toString();
			dataList.clear();
			itemList.clear();
			pageNo=1;
			Log.e("wc", "刷新列表");
			httpData();
		}
	}

}
