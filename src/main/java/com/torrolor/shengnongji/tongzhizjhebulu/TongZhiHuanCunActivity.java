/*
 * Shows the quality-check records cached for one plot and lets the user re-upload each one or
 * clear them all. Records and their upload flags are loaded from a preferences file named after
 * the plot id into two parallel lists. A row's upload callback sets the shared index, builds JSON
 * on a worker thread and posts it to the server. One of three main-thread handlers then marks that
 * row "1" on success or "2" otherwise and writes the flag list back to preferences.
 */
package com.torrolor.shengnongji.tongzhizjhebulu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.adapter.TongZhiHuanCunBaseAdapter;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于统防统治待上传缓存 --< 通知补录后的 及 任务的缓存
 * 用于统防统治输入信息进行质检后提交发生失败后的缓存
 */
public class TongZhiHuanCunActivity extends BaseActivity implements View.OnClickListener,TongZhiHuanCunBaseAdapter.MyTongZhiClickListener{

	private TextView biaotiText;
	private ImageView blackImage;
	private TextView rightText;
	
	private ProgressBar proBar;
	private ListView mListView;
	/**
	 * Parallel to biaozhiList: entry i of each belongs to the same cached record.
	 */
	private List<String> dataList;//装的信息
	private List<String> biaozhiList;//上传的状态标志
	private TongZhiHuanCunBaseAdapter mAdapter;
	
	private String fuwuqi_url;
	/**
	 * Appended to fuwuqi_url to form the full upload address.
	 */
	private String upxinxi_url = "DeepAreaCheck.do";
	
	private String uStr;
	private String xZuoYeLeixing;
	private String xZJF;
	
	private String chuan_dkid;
	private String chuan_biaozhi;
	
	/**
	 * Position of the row being uploaded. It is set before the worker thread starts and read again
	 * by the handlers.
	 */
	private int index;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fujindikuaidata);
		

		
		fuwuqi_url = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE).getString("fuwuqi_url", "");
		
		uStr = getSharedPreferences("userid", Context.MODE_PRIVATE).getString("userid", "");
		xZuoYeLeixing = getSharedPreferences("mokuai", Context.MODE_PRIVATE).getString("mokuai", "");
		xZJF = getSharedPreferences("xuanZJF", Context.MODE_PRIVATE).getString("zjf", "");
		
		Intent intent = getIntent();
		chuan_dkid = intent.getStringExtra("dkid");
		chuan_biaozhi = intent.getStringExtra("biaozhi");
		
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		// Only "renwu" gets the task title; any other value, including "bulu", gets the supplement
		// title.
		if(chuan_biaozhi.equals("renwu")){
			biaotiText.setText("统防统治质检缓存");
		}else{
			biaotiText.setText("统防统治补录质检缓存");
		}
		
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		rightText = (TextView) findViewById(R.id.biaoti_title_rightbutton2);
		rightText.setText("全部清除");
		rightText.setOnClickListener(this);
		
		proBar = (ProgressBar) findViewById(R.id.fujindikuaidata_probar);
		mListView = (ListView) findViewById(R.id.fujindikuaidata_listview);
		
		dataList = new ArrayList<String>();
		biaozhiList = new ArrayList<String>();
		
		// Each plot has its own preferences file. Records are joined by ";" under one key, and
		// their flags use the same order under a second key.
		SharedPreferences sp = getSharedPreferences("tongzhi" + chuan_dkid, Context.MODE_PRIVATE);
		String xinxi = sp.getString("tongzhizjxx","");
		String biaozhi = sp.getString("tongzhizjxx_biaozhi", "");//上传标志
		if(!xinxi.equals("")){
			String[] xinxiArr = xinxi.split(";");
			// The flag string must hold at least as many entries as the record string, because
			// bz[i] is read for every record.
			String[] bz = biaozhi.split(";");//获取标志
			for(int i = 0;i < xinxiArr.length;i++){
				dataList.add(xinxiArr[i]);
				biaozhiList.add(bz[i]);
			}
			
		}
		mAdapter = new TongZhiHuanCunBaseAdapter(this, dataList,biaozhiList, chuan_biaozhi,this);
		mListView.setAdapter(mAdapter);
		// Loading is synchronous, so the spinner is hidden as soon as the adapter is set.
		proBar.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if(vId == R.id.biaoti_titleblack_image){
			finish();
		}else if(vId == R.id.biaoti_title_rightbutton2 && proBar.getVisibility() != View.VISIBLE){
			showAlertDialog();
		}
	}
	private void showAlertDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请确定全部上传成功后再清除!");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Empties both keys, not only the flags, so the cached records are removed from
				// storage as well as from the list.
				SharedPreferences.Editor ed = getSharedPreferences("tongzhi" + chuan_dkid, Context.MODE_PRIVATE).edit();
				ed.putString("tongzhizjxx", "");
				ed.putString("tongzhizjxx_biaozhi", "");
				ed.commit();
				dataList.clear();
				biaozhiList.clear();
				mAdapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.create().show();
	}
	@Override
	public void myclickupload(int position) {
		if(!isNetConnected(this)){
			Toast.makeText(this, "请连接网络",Toast.LENGTH_SHORT).show();
			return;
		}
		index = position;
		
		proBar.setVisibility(View.VISIBLE);
		// Hiding the list blocks further taps until a handler restores it.
		mListView.setVisibility(View.GONE);
		
		uplodData();
	}
	private void uplodData(){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String uploadStr = fuwuqi_url + upxinxi_url;
				
				
				String xinxi = dataList.get(index);//一个字符串
				
				// "[$]" matches a literal dollar sign, since a bare "$" would be a regex anchor.
				String[] xinxiStr = xinxi.split("[$]");
				
				JSONObject allJOb = new JSONObject();
				try {
					allJOb.put("zuoye", xZuoYeLeixing);
					allJOb.put("zjf", xZJF);
					// Any mode other than "bulu" uses the task layout below.
					if(chuan_biaozhi.equals("bulu")){//补录的
						allJOb.put("bulu", "1");
					}else{
						allJOb.put("bulu", "0");
					}
				
					allJOb.put("alias", chuan_dkid);
					
					JSONObject zhijianJOb = new JSONObject();
					if(chuan_biaozhi.equals("bulu")){//补录的
						// Supplement records hold 10 fixed fields at indexes 0 to 9. Index 10 is
						// never sent, and the note sits at index 11.
						zhijianJOb.put("bululength", xinxiStr[0]);
						zhijianJOb.put("buluwidth", xinxiStr[1]);
						zhijianJOb.put("buluphone", xinxiStr[2]);
						zhijianJOb.put("buluarea", xinxiStr[3]);
						zhijianJOb.put("buludotime", xinxiStr[4]);
						
						zhijianJOb.put("isjishi", xinxiStr[5]);
						zhijianJOb.put("isjunyun", xinxiStr[6]);
						zhijianJOb.put("isloupin", xinxiStr[7]);
						
						zhijianJOb.put("lat", xinxiStr[8]);
						zhijianJOb.put("lng", xinxiStr[9]);
						// split drops trailing empty strings, so a record whose note is empty
						// comes back shorter. The length check turns that into an empty note
						// instead of an index error.
						if(xinxiStr.length < 12){
							zhijianJOb.put("bcsm", "");
						}else{
							zhijianJOb.put("bcsm", xinxiStr[11]);
						}
					}else{
						// Task records put the five fixed fields at indexes 0 to 4, skip index 5,
						// and put the note at 6. For example, "1$0$1$30.1$120.2$x" splits into 6
						// parts, so length 6 < 7 and bcsm is "".
						zhijianJOb.put("isjishi", xinxiStr[0]);
						zhijianJOb.put("isjunyun", xinxiStr[1]);
						zhijianJOb.put("isloupin", xinxiStr[2]);
						
						zhijianJOb.put("lat", xinxiStr[3]);
						zhijianJOb.put("lng", xinxiStr[4]);
						if(xinxiStr.length < 7){
							zhijianJOb.put("bcsm", "");
						}else{
							zhijianJOb.put("bcsm", xinxiStr[6]);
						}
					}
					allJOb.put("zhijian", zhijianJOb);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				List<NameValuePair> nvps =new ArrayList <NameValuePair>();
				nvps.add(new BasicNameValuePair("m", "checkcommon"));
				
				nvps.add(new BasicNameValuePair("json",allJOb.toString()));
		        HttpPostRequest chuanRequest = new HttpPostRequest(TongZhiHuanCunActivity.this);
				String result = chuanRequest.httpPostRequest(
						uploadStr, nvps);
				MyLog.e("tag", "结果:" + result);
				
				// A null result means the request returned nothing usable. A reply that is not
				// JSON or lacks "ztm" goes to handler_ztm instead.
				if(result == null){//有问题
					handler_null.sendEmptyMessage(0);
				}else{
					try {
						JSONObject getAllJOb = new JSONObject(result);
						boolean hasZtm = getAllJOb.has("ztm");
						if(!hasZtm){
							handler_ztm.sendEmptyMessage(1);
						}else{
							String ztm = getAllJOb.getString("ztm");
							Message msg = new Message();
							msg.obj = ztm;
							handler_data.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_ztm.sendEmptyMessage(1);
					}
					
				}
			}
		}).start();
	}
	//返回为null
	private Handler handler_null = new Handler(){
		public void handleMessage(Message msg) {
			
			// "2" marks the record as still cached, so it keeps showing as not uploaded.
			biaozhiList.set(index, "2");//缓存
			baocunBiaozhi();
			
			mAdapter.notifyDataSetChanged();
			proBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			Toast.makeText(TongZhiHuanCunActivity.this, "返回数据为null,请重新上传",Toast.LENGTH_SHORT).show();
		};
	};
	//返回无ztm
	private Handler handler_ztm = new Handler(){
		public void handleMessage(Message msg) {
			
			biaozhiList.set(index, "2");//缓存
			baocunBiaozhi();
			
			mAdapter.notifyDataSetChanged();
			proBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			Toast.makeText(TongZhiHuanCunActivity.this, "返回数据无ztm,请重新上传",Toast.LENGTH_SHORT).show();
		};
	};
	//data返回
	private Handler handler_data = new Handler(){
		public void handleMessage(Message msg) {
			proBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			String ztm = (String) msg.obj;
			// Only a ztm of "0" counts as success. Every other code keeps the record cached and
			// picks a toast.
			if(ztm.equals("0")){
				
				biaozhiList.set(index, "1");//成功
				baocunBiaozhi();
				mAdapter.notifyDataSetChanged();
				Toast.makeText(TongZhiHuanCunActivity.this, "上传成功",Toast.LENGTH_SHORT).show();
			}else{
				biaozhiList.set(index, "2");//缓存
				baocunBiaozhi();
				mAdapter.notifyDataSetChanged();
				
				if(ztm.equals("099001")){
					Toast.makeText(TongZhiHuanCunActivity.this, "地块不存在",Toast.LENGTH_SHORT).show();
				}else if(ztm.equals("001101")){
					Toast.makeText(TongZhiHuanCunActivity.this, "用户登录超时",Toast.LENGTH_SHORT).show();
				}else if(ztm.equals("000103")){
					Toast.makeText(TongZhiHuanCunActivity.this, "参数错误",Toast.LENGTH_SHORT).show();
				}else if(ztm.equals("000102")){
					Toast.makeText(TongZhiHuanCunActivity.this, "无效访问",Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(TongZhiHuanCunActivity.this, "ztm为:" + ztm + ",上传失败",Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	/**
	 * Rebuilds the flag string with ";" between entries and no trailing separator. For example,
	 * ["1","2","2"] becomes "1;2;2" and an empty list becomes "". Only the flag key is written;
	 * the record string is left as it was.
	 */
	private void baocunBiaozhi(){
		StringBuilder builder = new StringBuilder();
		for(int i = 0;i < biaozhiList.size();i++){
			if(i == biaozhiList.size() - 1){//最后一个
				builder.append(biaozhiList.get(i));
			}else{
				builder.append(biaozhiList.get(i) + ";");
			}
		}
		SharedPreferences.Editor ed = getSharedPreferences("tongzhi" + chuan_dkid, Context.MODE_PRIVATE).edit();
		ed.putString("tongzhizjxx_biaozhi", builder.toString());
		ed.commit();
	}
	/**
	 * Returns false for a null context or when there is no active network. Otherwise it returns
	 * true only when the active network is both connected and available.
	 */
	public boolean isNetConnected(Context context) {

		if (null != context) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeInfo = manager.getActiveNetworkInfo();
			if (null != activeInfo && activeInfo.isConnected()) {
				return activeInfo.isAvailable();
			}
		}
		return false;
	}
}
