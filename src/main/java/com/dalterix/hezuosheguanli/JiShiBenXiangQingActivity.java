/*
 * Loads one record from a server, identified by the "jsid" extra, and lets the user act on it.
 * onCreate reads the user id, the permission tokens and the server base, binds an empty adapter,
 * and calls httpData on a background thread. httpData fills the *_copy lists and posts to
 * handler_succ. If there are file entries, handler_succ starts a chain: httpImageBitMap downloads
 * one entry per imageindex and reports to handler_zpsucc or handler_zpfail, and each of those
 * either starts the next download or merges the copies into the live lists and rebuilds the
 * adapter. The process button opens an option panel chosen by the "zt" extra and the permission
 * tokens; a confirmed option runs httpChongXinJiZhang or httpShenHe, and success sets result 4 and
 * finishes.
 */
package com.dalterix.hezuosheguanli;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.JiShiBenXiangQingBaseAdapter;
import com.dalterix.adapter.JiShiBenXiangQingBaseAdapter.MyJiZhangXiangQingListener;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiShiBenXiangQingActivity extends BaseActivity implements OnClickListener,MyJiZhangXiangQingListener{
	private TextView biaotiText;
	private ImageView blackImage;
	private String fuwuqi_url;
	private String imageFuwuqi_url;
	/**
	 * Path suffixes appended to fuwuqi_url: bufen_url serves the detail fetch (m=detail),
	 * bufen_url2 serves the back and shenhe actions.
	 */
	private String bufen_url="JzbJiShi.do";
	private String bufen_url2="JzbJiZhang.do";
	/**
	 * Holds the "zt" extra. The code separates "0", "1" and any other value; the choice selects
	 * the timestamp field, the per-recipient status text, whether the jizhang array is read and
	 * which panel options appear.
	 */
	private String chuan_zhuangtai;//状态
	private String chuan_jsid;
	private String uid;
	private View blackView;
	private ProgressBar proBar;
	private ImageView bigImageView;
	private View dialogBlackView;
	private LinearLayout dialogLinear;
	private TextView jizhangText;
	private TextView fanjizhangText;
	private TextView shenheTGText;
	private TextView shenheBTGText;
	private ListView mListView;
	private JiShiBenXiangQingBaseAdapter mAdapter;
	private Button cuibanBu;
	private Button dianpingBu;
	private Button sixinBu;
	private TextView fsrbtText;
	private Button xzclBu;
	/**
	 * Live lists bound to the adapter. They are filled only on the main thread, from the *_copy
	 * lists, once loading has finished.
	 */
	private List<List<String>> jsrList=null;//接收人
	private List<List<String>> fujianList=null;//文件
	private List<Bitmap> fujianZPList=null;//文件照片
	private List<List<String>> jizhangList=null;//记账内容
	/**
	 * Path segment placed between imageFuwuqi_url and a file name, for both image downloads and
	 * sound playback.
	 */
	private String imageUrl="photos2";
	private String quanxianStr;
	private MediaPlayer mp;
	
	private String neirongStr="";
	private String fbtime="";
	private String fjstr;
	private String fbrStr;
	/**
	 * Staging buffers written by the httpData background thread; the handlers move their contents
	 * into the live lists and then set them to null.
	 */
	private List<List<String>> jsrList_copy=null;
	private String neirongStr_copy="";
	private String fbtime_copy="";
	private List<List<String>> fujianList_copy=null;//文件
	private List<Bitmap> fujianZPList_copy=null;//文件照片
	private List<List<String>> jizhangList_copy=null;//记账内容
	/**
	 * Position in fujianList_copy of the entry being downloaded. It advances by one per handled
	 * result, so downloads run one after another and fujianZPList_copy stays aligned by position
	 * with fujianList_copy.
	 */
	private int imageindex=0;
	/**
	 * On a failed or unparsable load, hides the overlay and shows a toast; the list keeps the
	 * empty adapter from onCreate.
	 */
	private Handler handler_fail=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(JiShiBenXiangQingActivity.this, "返回数据失败", Toast.LENGTH_LONG).show();
		}
	};
	/**
	 * Runs once httpData has parsed everything. When fujianList_copy has entries, it starts the
	 * download chain at imageindex 0 and leaves the overlay visible; otherwise it merges at once,
	 * and fujianZPList stays empty because there are no images.
	 */
	private Handler handler_succ=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			fsrbtText.setText(fbrStr+": 发布记事");
			if(fujianList_copy.size()!=0){
				httpImageBitMap();
			}else{
				jsrList.addAll(jsrList_copy);
				fujianList.addAll(fujianList_copy);
				jizhangList.addAll(jizhangList_copy);
				neirongStr=neirongStr_copy;
				fbtime=fbtime_copy;

				jsrList_copy=null;
				fujianList_copy=null;
				fujianZPList_copy=null;
				jizhangList_copy=null;
				
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				
				// A new adapter is needed because neirongStr and fbtime are Strings passed by
				// value, so reassigning the fields does not reach the old adapter.
				mAdapter=null;
				mAdapter=new JiShiBenXiangQingBaseAdapter(JiShiBenXiangQingActivity.this, jsrList, neirongStr, fbtime, fujianList, fujianZPList, jizhangList, JiShiBenXiangQingActivity.this);
				mListView.setAdapter(mAdapter);
			}
		}
	};
	/**
	 * Receives the decoded Bitmap in msg.obj; it is null if BitmapFactory could not decode the
	 * stream. With 3 entries the indices run 0, 1, 2; after the result for index 2, size-1 = 2 is
	 * not greater than 2, so the merge runs.
	 */
	private Handler handler_zpsucc=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bitmap btmp=(Bitmap)msg.obj;
			fujianZPList_copy.add(btmp);
			
			if((fujianList_copy.size()-1)>imageindex){
				imageindex++;
				httpImageBitMap();
			}else{
				jsrList.addAll(jsrList_copy);
				fujianList.addAll(fujianList_copy);
				fujianZPList.addAll(fujianZPList_copy);
				jizhangList.addAll(jizhangList_copy);
				neirongStr=neirongStr_copy;
				fbtime=fbtime_copy;

				jsrList_copy=null;
				fujianList_copy=null;
				fujianZPList_copy=null;
				jizhangList_copy=null;
				
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				
				mAdapter=null;
				mAdapter=new JiShiBenXiangQingBaseAdapter(JiShiBenXiangQingActivity.this, jsrList, neirongStr, fbtime, fujianList, fujianZPList, jizhangList, JiShiBenXiangQingActivity.this);
				mListView.setAdapter(mAdapter);
			}
		}
	};
	/**
	 * Adds a null placeholder so image positions keep matching file entries. This handler is also
	 * reached for "声音文件" entries, which are never downloaded as images.
	 */
	private Handler handler_zpfail=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			fujianZPList_copy.add(null);
			
			if((fujianList_copy.size()-1)>imageindex){
				imageindex++;
				httpImageBitMap();
			}else{
				jsrList.addAll(jsrList_copy);
				fujianList.addAll(fujianList_copy);
				fujianZPList.addAll(fujianZPList_copy);
				jizhangList.addAll(jizhangList_copy);
				neirongStr=neirongStr_copy;
				fbtime=fbtime_copy;

				jsrList_copy=null;
				fujianList_copy=null;
				fujianZPList_copy=null;
				jizhangList_copy=null;
				
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				
				mAdapter=null;
				mAdapter=new JiShiBenXiangQingBaseAdapter(JiShiBenXiangQingActivity.this, jsrList, neirongStr, fbtime, fujianList, fujianZPList, jizhangList, JiShiBenXiangQingActivity.this);
				mListView.setAdapter(mAdapter);
			}
		}
	};
	/**
	 * Shared by both actions: reports success, returns result code 4 to the caller and closes the
	 * screen.
	 */
	private Handler handler_chulisucc=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(JiShiBenXiangQingActivity.this, "处理成功", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			JiShiBenXiangQingActivity.this.setResult(4, intent);
			JiShiBenXiangQingActivity.this.finish();
		}
	};
	/**
	 * Keeps the screen open so the user can choose the action again.
	 */
	private Handler handler_chulifail=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(JiShiBenXiangQingActivity.this, "处理失败,请重新处理", Toast.LENGTH_SHORT).show();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jishibenxiangqing);
		
		// Falls back to an empty string, which is then sent as an empty u parameter.
		SharedPreferences sharedPerf_userid=getSharedPreferences("hzszhlogin_success", Context.MODE_PRIVATE);
		uid=sharedPerf_userid.getString("userid2", "");
		
		PublicClass churlobj=new PublicClass();
		fuwuqi_url=churlobj.TDFUWUQI;
		String[] strarr=fuwuqi_url.split("//");
		String[] strarr2=strarr[1].split("/");
		imageFuwuqi_url=strarr[0]+"//"+strarr2[0]+"/";
		
		// Comma-separated permission tokens, checked when the process button is pressed.
		SharedPreferences sharedPerf=getSharedPreferences("hzszhquanxian_xzjb", Context.MODE_PRIVATE);
		quanxianStr=sharedPerf.getString("quanxian", "");
		
		Intent intent=getIntent();
		chuan_zhuangtai=intent.getStringExtra("zt");
		chuan_jsid=intent.getStringExtra("jsid");
		
		biaotiText=(TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("记事详情");
		blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		
		blackView=findViewById(R.id.jishibenxiangqing_blackview);
		proBar=(ProgressBar) findViewById(R.id.jishibenxiangqing_probar);
		
		bigImageView=(ImageView) findViewById(R.id.jishibenxiangqing_bigimageview);
		dialogBlackView=findViewById(R.id.jishibenxiangqing_dialogblackview);
		dialogLinear=(LinearLayout) findViewById(R.id.jishibenxiangqing_dialogLinear);
		jizhangText=(TextView) findViewById(R.id.jishibenxiangqing_jizhang);
		fanjizhangText=(TextView) findViewById(R.id.jishibenxiangqing_fanjizhang);
		shenheTGText=(TextView) findViewById(R.id.jishibenxiangqing_shenhetongguo);
		shenheBTGText=(TextView) findViewById(R.id.jishibenxiangqing_shenhebutongguo);
		cuibanBu=(Button) findViewById(R.id.jishibenxiangqing_cuibanbutton);
		dianpingBu=(Button) findViewById(R.id.jishibenxiangqing_dianpingbutton);
		sixinBu=(Button) findViewById(R.id.jishibenxiangqing_sixinbutton);
		fsrbtText=(TextView) findViewById(R.id.jishibenxiangqing_fbrbiaotitextview);
		xzclBu=(Button) findViewById(R.id.jishibenxiangqing_chulibutton);
		dialogBlackView.setOnClickListener(this);
		bigImageView.setOnClickListener(this);
		jizhangText.setOnClickListener(this);
		fanjizhangText.setOnClickListener(this);
		shenheTGText.setOnClickListener(this);
		shenheBTGText.setOnClickListener(this);
		cuibanBu.setOnClickListener(this);
		dianpingBu.setOnClickListener(this);
		sixinBu.setOnClickListener(this);
		xzclBu.setOnClickListener(this);
		
		mListView=(ListView) findViewById(R.id.jishibenxiangqing_listview);
		// Created before the first adapter so it can be bound empty; the handlers later add to
		// these same instances.
		jsrList=new ArrayList<List<String>>();
		fujianList=new ArrayList<List<String>>();
		fujianZPList=new ArrayList<Bitmap>();
		jizhangList=new ArrayList<List<String>>();
		
		jsrList_copy=new ArrayList<List<String>>();
		fujianList_copy=new ArrayList<List<String>>();
		fujianZPList_copy=new ArrayList<Bitmap>();
		jizhangList_copy=new ArrayList<List<String>>();
		
		mAdapter=new JiShiBenXiangQingBaseAdapter(this, jsrList, neirongStr, fbtime, fujianList, fujianZPList, jizhangList, this);
		mListView.setAdapter(mAdapter);
		
		// Without a network no request is made and the list stays empty.
		boolean netType=isNetConnected(this);
		if(netType==true){
			httpData();
		}else{
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			return ;
		}
	}
	/**
	 * Dispatches every registered click by view id.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			JiShiBenXiangQingActivity.this.finish();
			break;
		case R.id.jishibenxiangqing_dialogblackview:
			dialogBlackView.setVisibility(View.GONE);
			dialogLinear.setVisibility(View.GONE);
			break;
		case R.id.jishibenxiangqing_bigimageview:
			bigImageView.setImageBitmap(null);
			bigImageView.setVisibility(View.GONE);
			break;
		// Forwards the raw file JSON text and the content to the child screen; its reply arrives
		// in onActivityResult under request code 4.
		case R.id.jishibenxiangqing_jizhang:
			dialogBlackView.setVisibility(View.GONE);
			dialogLinear.setVisibility(View.GONE);
			Intent intent=new Intent(this,JiShiBenXaingQingJiZhangActivity.class);
			intent.putExtra("fjstr", fjstr);
			intent.putExtra("nr", neirongStr);
			intent.putExtra("jsid", chuan_jsid);
			startActivityForResult(intent, 4);
			break;
		// Each action option checks the network first; if there is none, it returns early and the
		// panel stays open.
		case R.id.jishibenxiangqing_fanjizhang:
			boolean netType=isNetConnected(this);
			if(netType==true){
			}else{
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return ;
			}
			dialogBlackView.setVisibility(View.GONE);
			dialogLinear.setVisibility(View.GONE);
			tiShiDialog("反记账将会删除记账数据,确定反记账?",1);
			break;
		case R.id.jishibenxiangqing_shenhetongguo:
			netType=isNetConnected(this);
			if(netType==true){
			}else{
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return ;
			}
			dialogBlackView.setVisibility(View.GONE);
			dialogLinear.setVisibility(View.GONE);
			tiShiDialog("确定审核通过?",2);
			break;
		case R.id.jishibenxiangqing_shenhebutongguo:
			netType=isNetConnected(this);
			if(netType==true){
			}else{
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return ;
			}
			dialogBlackView.setVisibility(View.GONE);
			dialogLinear.setVisibility(View.GONE);
			tiShiDialog("确定审核不通过?",3);
			break;
		case R.id.jishibenxiangqing_chulibutton:
			// A user holding "2000_4" but neither "2000_2" nor "2000_3" is refused before the
			// status is looked at. Example: tokens "2000_2,2000_3" with zt "1" show fanjizhang and
			// both shenhe options.
			List<String> listquanxian=Arrays.asList((quanxianStr.split(",")));
			if(listquanxian.contains("2000_4")&&((listquanxian.contains("2000_2")==false)&&(listquanxian.contains("2000_3")==false))){
				Toast.makeText(JiShiBenXiangQingActivity.this, "无处理权限", Toast.LENGTH_LONG).show();
				return ;
			}
			boolean boolean_2=false;
			boolean boolean_3=false;
			if(listquanxian.contains("2000_2")){
				boolean_2=true;
			}
			if(listquanxian.contains("2000_3")){
				boolean_3=true;
			}
			// Requires the "zt" extra to be present, since equals is called on it directly.
			if(chuan_zhuangtai.equals("0")){
				if(boolean_2){
					dialogBlackView.setVisibility(View.VISIBLE);
					dialogLinear.setVisibility(View.VISIBLE);
					jizhangText.setVisibility(View.VISIBLE);
					fanjizhangText.setVisibility(View.GONE);
					shenheTGText.setVisibility(View.GONE);
					shenheBTGText.setVisibility(View.GONE);
				}else{
					Toast.makeText(JiShiBenXiangQingActivity.this, "无处理权限", Toast.LENGTH_LONG).show();
					return ;
				}
			}else if(chuan_zhuangtai.equals("1")){
				if(boolean_2||boolean_3){
					dialogBlackView.setVisibility(View.VISIBLE);
					dialogLinear.setVisibility(View.VISIBLE);
					if(boolean_2&&(boolean_3==false)){
						jizhangText.setVisibility(View.GONE);
						fanjizhangText.setVisibility(View.VISIBLE);
						shenheTGText.setVisibility(View.GONE);
						shenheBTGText.setVisibility(View.GONE);
					}else if((boolean_2==false)&&(boolean_3)){
						jizhangText.setVisibility(View.GONE);
						fanjizhangText.setVisibility(View.GONE);
						shenheTGText.setVisibility(View.VISIBLE);
						shenheBTGText.setVisibility(View.VISIBLE);
					}else if((boolean_2)&&boolean_3){
						jizhangText.setVisibility(View.GONE);
						fanjizhangText.setVisibility(View.VISIBLE);
						shenheTGText.setVisibility(View.VISIBLE);
						shenheBTGText.setVisibility(View.VISIBLE);
					}
				}else{
					Toast.makeText(JiShiBenXiangQingActivity.this, "无处理权限", Toast.LENGTH_LONG).show();
					return ;
				}
			}else{//2
				if(boolean_3){
					dialogBlackView.setVisibility(View.VISIBLE);
					dialogLinear.setVisibility(View.VISIBLE);
					jizhangText.setVisibility(View.GONE);
					fanjizhangText.setVisibility(View.VISIBLE);
					shenheTGText.setVisibility(View.GONE);
					shenheBTGText.setVisibility(View.GONE);
				}else{
					Toast.makeText(JiShiBenXiangQingActivity.this, "无处理权限", Toast.LENGTH_LONG).show();
					return ;
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Non-cancelable confirmation. bz picks the action: 1 runs the back request, and 2 or 3 run
	 * shenhe with that value as shstate. The overlay is shown on confirm and hidden by
	 * handler_chulisucc or handler_chulifail; cancel does nothing.
	 */
	private void tiShiDialog(String str,final int bz){
		Builder builder=new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(str);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				switch (bz) {
				case 1:
					httpChongXinJiZhang();
					break;
				case 2:
					httpShenHe(2);
					break;
				case 3:
					httpShenHe(3);
					break;
				default:
					break;
				}
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog=builder.create();
		dialog.show();
	}
	/**
	 * 重新记账
	 */
	private void httpChongXinJiZhang(){
		new Thread(new Runnable() {
			public void run() {
				// A ztm of "0" counts as success. Any other code, an empty response or unparsable
				// JSON goes to handler_chulifail; the handlers ignore the message what values.
				String httpUrl=fuwuqi_url+bufen_url2+"?m=back&jsid="+chuan_jsid+"&u="+uid;
				HttpGetRequest httpgetObj=new HttpGetRequest(JiShiBenXiangQingActivity.this);
				String httpresult=httpgetObj.httpGetRequest(httpUrl);
				MyLog.e("tag", "结果:"+httpresult);
				if(httpresult!=null&&httpresult.length()!=0){
					try {
						JSONObject jsonobj=new JSONObject(httpresult);
						String ztm=jsonobj.getString("ztm");
						if(ztm.equals("0")){
							handler_chulisucc.sendEmptyMessage(5);
						}else{
							handler_chulifail.sendEmptyMessage(4);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_chulifail.sendEmptyMessage(4);
					}
				}else{
					handler_chulifail.sendEmptyMessage(4);
				}
			}
		}).start();
	}
	/**
	 * 审核通过  不通过
	 */
	private void httpShenHe(final int zt){
		new Thread(new Runnable() {
			public void run() {
				// zt is passed straight through as shstate, so it is 2 or 3 as chosen in
				// tiShiDialog.
				String httpUrl=fuwuqi_url+bufen_url2+"?m=shenhe&jsid="+chuan_jsid+"&shstate="+zt+"&u="+uid;
				HttpGetRequest httpgetObj=new HttpGetRequest(JiShiBenXiangQingActivity.this);
				String httpresult=httpgetObj.httpGetRequest(httpUrl);
				MyLog.e("tag", "结果:"+httpresult);
				if(httpresult!=null&&httpresult.length()!=0){
					try {
						JSONObject jsonobj=new JSONObject(httpresult);
						String ztm=jsonobj.getString("ztm");
						if(ztm.equals("0")){
							handler_chulisucc.sendEmptyMessage(5);
						}else{
							handler_chulifail.sendEmptyMessage(4);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_chulifail.sendEmptyMessage(4);
					}
				}else{
					handler_chulifail.sendEmptyMessage(4);
				}
			}
		}).start();
	}
	/**
	 * 下载附件照片
	 */
	private void httpImageBitMap(){
		new Thread(new Runnable() {
			public void run() {
				try {
					// Sound entries skip the network and go through the failure handler, which
					// stores a null image at the same index.
					if(fujianList_copy.get(imageindex).get(0).equals("声音文件")){
						handler_zpfail.sendEmptyMessage(2);
						return ;
					}
					// Index 1 of each entry is the file name stored by httpData.
					String surl=imageFuwuqi_url+imageUrl+"/"+fujianList_copy.get(imageindex).get(1);
					MyLog.e("tag", "照片url:"+surl);
					URL url=new URL(surl);
					HttpURLConnection httpUrl=(HttpURLConnection)url.openConnection();
					// Sets a connect timeout of 8000 ms.
					httpUrl.setConnectTimeout(1000*8);
					httpUrl.setRequestMethod("GET");
					int code=httpUrl.getResponseCode();
					MyLog.e("tag", "状态码:"+code);
					// Only HTTP 200 is decoded. Any other code or any exception counts as failure,
					// so each entry yields exactly one handler message and the chain always moves
					// on.
					if(code==200){
						InputStream is=httpUrl.getInputStream();
						Bitmap btmp=BitmapFactory.decodeStream(is);
						is.close();
						httpUrl.disconnect();
						Message msg=new Message();
						msg.obj=btmp;
						handler_zpsucc.sendMessage(msg);
					}else{
						httpUrl.disconnect();
						handler_zpfail.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					handler_zpfail.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	
	/**
	 * 获取数据
	 */
	private void httpData(){
		new Thread(new Runnable() {
			public void run() {
				// Detail request carrying the record id and the user id.
				String httpUrl=fuwuqi_url+bufen_url+"?m=detail&id="+chuan_jsid+"&u="+uid;
				HttpGetRequest httpgetObj=new HttpGetRequest(JiShiBenXiangQingActivity.this);
				String httpresult=httpgetObj.httpGetRequest(httpUrl);
				MyLog.e("tag", "结果:"+httpresult);
				if(httpresult==null||httpresult.length()==0){
					handler_fail.sendEmptyMessage(0);
					return ;
				}
				try {
					JSONObject jsonobj=new JSONObject(httpresult);
					String ztm=jsonobj.getString("ztm");
					if(ztm.equals("0")){
						JSONObject datajsonobj=jsonobj.getJSONObject("jishi");
						fbrStr=datajsonobj.getString("uname");
						// The timestamp field depends on status: fbtime for "0", jztime for "1",
						// shtime otherwise.
						if(chuan_zhuangtai.equals("0")){
							fbtime_copy=datajsonobj.getString("fbtime");
						}else if(chuan_zhuangtai.equals("1")){
							fbtime_copy=datajsonobj.getString("jztime");
						}else{
							fbtime_copy=datajsonobj.getString("shtime");
						}
						
						// Splits the comma-separated names into [name, status text] pairs. "A,B"
						// gives two pairs and "A" takes the first branch. An empty string falls to
						// the else branch, where "".split(",") returns one empty element, giving
						// one pair with an empty name.
						String jsrstr=datajsonobj.getString("jieshouren");
						if((jsrstr.equals("")==false)&&(jsrstr.contains(","))==false){
							List<String> mStrL=new ArrayList<String>();
							mStrL.add(jsrstr);
							if(chuan_zhuangtai.equals("0")){
								mStrL.add("已送达");
							}else if(chuan_zhuangtai.equals("1")){
								mStrL.add("已处理");
							}else{
								mStrL.add("已审核");
							}
							jsrList_copy.add(mStrL);
						}else{
							String[] jsrarr=jsrstr.split(",");
							for(int i=0;i<jsrarr.length;i++){
								List<String> mStrL=new ArrayList<String>();
								mStrL.add(jsrarr[i]);
								if(chuan_zhuangtai.equals("0")){
									mStrL.add("已送达");
								}else if(chuan_zhuangtai.equals("1")){
									mStrL.add("已处理");
								}else{
									mStrL.add("已审核");
								}
								jsrList_copy.add(mStrL);
							}
						}
						
						neirongStr_copy=datajsonobj.getString("content");
						// Kept in a field because the jizhang option forwards this raw JSON text.
						fjstr=datajsonobj.getString("filename");
						// "" or "[]" means no entries. Otherwise each array object becomes
						// [marker, file name]: "照片" when it has "pic", else "声音文件" with its
						// "voice" value.
						if(fjstr.equals("")||fjstr.equals("[]")){
						}else{
							JSONArray fjjsonArr=new JSONArray(fjstr);
							for(int i=0;i<fjjsonArr.length();i++){
								JSONObject jobj=fjjsonArr.getJSONObject(i);
								List<String> strl=new ArrayList<String>();
								if(jobj.has("pic")){
									strl.add("照片");
									strl.add(jobj.getString("pic"));
								}else{
									strl.add("声音文件");
									strl.add(jobj.getString("voice"));
								}
								fujianList_copy.add(strl);
							}
						}
						// Read from the top-level object rather than from "jishi", and only when
						// the status is not "0". Each item becomes [kmName, money as text]; for
						// example 12.5 gives "12.5" and 100 gives "100.0".
						if(chuan_zhuangtai.equals("0")){
						}else{
							JSONArray jzjsonArr=jsonobj.getJSONArray("jizhang");
							for(int i=0;i<jzjsonArr.length();i++){
								JSONObject jobj=jzjsonArr.getJSONObject(i);
								List<String> strl=new ArrayList<String>();
								strl.add(jobj.getString("kmName"));
								double doublevar=jobj.getDouble("money");
								strl.add(doublevar+"");
								jizhangList_copy.add(strl);
							}
						}
						// Posted only after every copy list has been filled, so the handler sees
						// complete data.
						handler_succ.sendEmptyMessage(1);
					}else{
						handler_fail.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler_fail.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	/**
	 * Adapter callback. locid indexes fujianList and, because the lists are aligned, fujianZPList
	 * as well. Photo entries show the stored bitmap, which may be null; other entries play sound
	 * from the same URL pattern the downloads use.
	 */
	public void chakanphotoFun(int locid) {
		if(fujianList.get(locid).get(0).equals("照片")){
			bigImageView.setVisibility(View.VISIBLE);
			bigImageView.setImageBitmap(fujianZPList.get(locid));
		}else{
			String urlstr=imageFuwuqi_url+imageUrl+"/"+fujianList.get(locid).get(1);
			playSound(urlstr);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the child screen returns 4 for request 4, this screen returns 8 to its own caller
		// and closes.
		if(resultCode==4&&requestCode==4){
			Intent intent = new Intent();
			setResult(8, intent);
			JiShiBenXiangQingActivity.this.finish();
		}
	}
	/**
	 * Releases any previous player, creates a new one, starts it once asynchronous preparation
	 * finishes, and has it release itself on completion.
	 */
	private void playSound(String soundUrl){
		try {
			if(mp!=null){
				mp.release();
			}
		} catch (IllegalStateException e) {
		}
		Uri uri=Uri.parse(soundUrl);
		try {
			mp=new MediaPlayer();
			mp.setDataSource(JiShiBenXiangQingActivity.this, uri);
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer player) {
					player.start();
				}
			});
			mp.prepareAsync();
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mp.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
	}
    /**
     * True only when an active network exists, is connected and is available; a null context gives
     * false.
     */
    public boolean isNetConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
	
	@Override
	protected void onDestroy() {
		// Releases the player when the screen is destroyed; an IllegalStateException from release
		// is ignored.
		try {
			if(mp!=null){
				mp.release();
			}
		} catch (IllegalStateException e) {
		}
		super.onDestroy();
	}
}
