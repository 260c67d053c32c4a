/*
 * Detail screen for the machine whose id arrives in the "vid" extra. Data is loaded in a fixed
 * order: httpJingTaiData fetches the plate number, device number (imei) and qualified depth, then
 * chains into httpDongTaiData for the live state. Both fetches write into secondTextArr by index,
 * and the handler refreshes the list and derives the differential text from vhc_status. The
 * buttons open other screens and pass along vid, imei, the unique code held in text_weiyima and
 * the three serializable maps. That unique code comes back through onActivityResult from the
 * screen started by the "获取" button.
 */
package com.torrolor.shengnongji.mokuai.wnt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.adapter.WntNongjiXinxiBaseAdapter;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.SerMap;
import com.torrolor.other.SerMapThree;
import com.torrolor.other.SerMapTwo;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WntNongJiActivity extends BaseActivity implements OnClickListener{

	private TextView biaoti_title;
	private ImageView blackImage;
	private TextView rightText;
	
	private ProgressBar proBar;
	private View blackView;
	
	private Button bu_tedingxinxi;//特定信息
	private Button bu_nongjizhiling;//农机指令
	private Button bu_xiugaigengshen;
	private Button bu_jibenxinxi;//基本信息
	private Button bu_kongzhimanzhi;
	private Button bu_zhuanyipingtai;//转移平台
	private Button bu_huoqu;//获取
	
	private TextView text_weiyima;//唯一码
	private Button bu_chafan;//差分
	private TextView text_chafensuanfa;
	
	
	private ListView mListView;
	private WntNongjiXinxiBaseAdapter wnt_nongji_adapter;
	
	/**
	 * Parallel to firstTextArr: entry i is the value shown beside label i, so both must stay 13
	 * long and in the same order. The static request fills 2, 3 and 7; the dynamic request fills
	 * 1, 4–6 and 8–12; index 0 is never set and stays "".
	 */
	private List<String> secondTextArr;
	private String[] firstTextArr = {"传输模式","GPS时间","车牌号","设备号","模拟量1","模拟量2","当前深度","合格深度","今日亩数","总亩数","状态","参数","位置"};
	/**
	 * Command URL; the imei is appended in onClick when the "获取" button builds the request for
	 * WntZhiLingJieGuoActivity.
	 */
	private String url_bufen = "ZhiLing.do?m=fasong&nr=!I0000*&zl=qt_901&imei=";
	private String url_jingtaibufen = "Vehicle.do?m=xiangxi&vids=";
	private String url_dongtaibufen = "VehicleState.do?vids=";
	/**
	 * Written by the dynamic request thread and read in handleMessage after message 0.
	 */
	private String chafenStr;//差分状态代表的数字
	
	/**
	 * imei stays null until the static request succeeds; only the "获取" button checks it for null.
	 */
	private String url_fuwuqi,vid,imei;
	private SerMap sermap;
	private SerMapTwo serMapTwo;
	private SerMapThree serMapThree;
	
	private String url_jingtaiall,url_dongtaiall; 
	private boolean isStop = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wnt_nongji);
		CloseActivityClass.activityList.add(this);
		
		biaoti_title = (TextView) findViewById(R.id.biaoti_title);
		biaoti_title.setText("wnt农机");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		rightText = (TextView) findViewById(R.id.biaoti_title_right);
		rightText.setText("刷新");
		rightText.setOnClickListener(this);
		SharedPreferences sp = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
		url_fuwuqi = sp.getString("fuwuqi_url", null);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		sermap = (SerMap) bundle.get("shengshixian");
		serMapTwo = (SerMapTwo) bundle.get("zuoyenongju");
		serMapThree = (SerMapThree) bundle.get("nongjubianhao");
		vid = intent.getStringExtra("vid");
		
		// Both URLs are built once here, so every retry and refresh queries the same vid.
		url_jingtaiall = url_fuwuqi + url_jingtaibufen + vid;
		url_dongtaiall = url_fuwuqi + url_dongtaibufen + vid;
		initLayout();
		initAdapter();
		Toast.makeText(WntNongJiActivity.this, "请稍等,正在请求数据", Toast.LENGTH_SHORT).show();
		// Only the static request is started; it starts the dynamic one itself once imei is known.
		httpJingTaiData();
	}

	private void initLayout(){
		bu_tedingxinxi = (Button) findViewById(R.id.wntnongji_tedingxinxi);
		bu_nongjizhiling = (Button) findViewById(R.id.wntnongji_nongjizhiling);
		bu_xiugaigengshen = (Button) findViewById(R.id.wntnongji_xiugaigengshen);
		bu_jibenxinxi = (Button) findViewById(R.id.wntnongji_jibenxinxi);
		bu_kongzhimanzhi = (Button) findViewById(R.id.wntnongji_kongzhimanzhi);
		bu_zhuanyipingtai = (Button) findViewById(R.id.wntnongji_zhuanyipingtai);
		bu_huoqu = (Button) findViewById(R.id.wntnongji_huoqu);
		bu_chafan = (Button) findViewById(R.id.wntnongji_chafen_bu);
		
		bu_tedingxinxi.setOnClickListener(this);
		bu_nongjizhiling.setOnClickListener(this);
		bu_xiugaigengshen.setOnClickListener(this);
		bu_jibenxinxi.setOnClickListener(this);
		bu_kongzhimanzhi.setOnClickListener(this);
		bu_zhuanyipingtai.setOnClickListener(this);
		bu_huoqu.setOnClickListener(this);
		bu_chafan.setOnClickListener(this);
		
		text_weiyima = (TextView) findViewById(R.id.wntnongji_weiyima);
		text_chafensuanfa = (TextView) findViewById(R.id.wntnongji_chafensuanfa);
		
		mListView = (ListView) findViewById(R.id.wntnongji_nongjixinxilist);
		
		blackView = findViewById(R.id.wnt_nongji_backview);
		proBar = (ProgressBar) findViewById(R.id.wnt_nongji_progressbar);
	}
	
	/**
	 * Fills secondTextArr with "" before the adapter is created, so every label row exists before
	 * any data arrives.
	 */
	private void initAdapter(){
		secondTextArr = new ArrayList<String>();
		for(int i=0; i<firstTextArr.length; i++){
			secondTextArr.add("");
		}
		// The adapter keeps the list object itself, and later set calls change it in place; the
		// new values show up when the handler calls notifyDataSetChanged.
		wnt_nongji_adapter = new WntNongjiXinxiBaseAdapter(this, firstTextArr, secondTextArr);
		mListView.setAdapter(wnt_nongji_adapter);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.biaoti_titleblack_image) {
			finish();
		} else if (id == R.id.biaoti_title_right) {
			// The overlay is shown before the refresh; handleMessage hides it after a successful
			// dynamic response.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			httpDongTaiData();
		} else if (id == R.id.wntnongji_tedingxinxi) {
			// The buttons that require the unique code check text_weiyima, which is filled only by
			// onActivityResult.
			if(text_weiyima.getText().toString().length() == 0 || text_weiyima.getText().toString() == null){
				Toast.makeText(WntNongJiActivity.this, "请获取唯一码", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(WntNongJiActivity.this,WntTeDingXinXiActivity.class); //特定信息
			Bundle bundle = new Bundle();
			bundle.putSerializable("shengshixian", sermap);
			bundle.putSerializable("zuoyenongju", serMapTwo);
			bundle.putSerializable("nongjubianhao", serMapThree);
			bundle.putString("wnt_weiyima",text_weiyima.getText().toString());
			bundle.putString("vhcid",vid);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (id == R.id.wntnongji_nongjizhiling) {
			startActivity(new Intent(WntNongJiActivity.this,WntNongJiZhiLingActivity.class)); //农机指令
		} else if (id == R.id.wntnongji_xiugaigengshen) {
			if(text_weiyima.getText().toString().length() == 0 || text_weiyima.getText().toString() == null){
				Toast.makeText(WntNongJiActivity.this, "请获取唯一码", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent2 = new Intent(WntNongJiActivity.this,WntXiuGaiGengShenActivity.class);
			intent2.putExtra("wnt_weiyima",text_weiyima.getText().toString());
			intent2.putExtra("vhcid",vid);
			startActivity(intent2);
		} else if (id == R.id.wntnongji_jibenxinxi) {
			//基本信息
			Intent intent3 = new Intent(WntNongJiActivity.this,WntJiBenXinXiActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putString("vhcid", vid);
			bundle2.putSerializable("shengshixian", sermap);
			intent3.putExtras(bundle2);
			startActivity(intent3);
		} else if (id == R.id.wntnongji_kongzhimanzhi) {
			if(text_weiyima.getText().toString().length() == 0 || text_weiyima.getText().toString() == null){
				Toast.makeText(WntNongJiActivity.this, "请获取唯一码", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent4 = new Intent(WntNongJiActivity.this,WntKongZhiManZhiActivity.class);
			intent4.putExtra("vhcid",vid);
			intent4.putExtra("imei",imei);
			intent4.putExtra("wnt_weiyima",text_weiyima.getText().toString());
			startActivity(intent4);
		} else if (id == R.id.wntnongji_zhuanyipingtai) {
			Intent intent5 = new Intent(WntNongJiActivity.this,WntZhuanYiPingTaiActivity.class); //转移平台
			intent5.putExtra("imei", imei);
			startActivity(intent5);
		} else if (id == R.id.wntnongji_huoqu) {
			// imei is null until the static response has been parsed, so this press is refused
			// until then.
			if(imei == null){
				Toast.makeText(WntNongJiActivity.this, "设备号为空", Toast.LENGTH_SHORT).show();
				return;
			}
			String str_weiyima = url_fuwuqi + url_bufen + imei;
			Intent intent6 = new Intent(WntNongJiActivity.this,WntZhiLingJieGuoActivity.class);
			intent6.putExtra("url", str_weiyima);
			intent6.putExtra("imei", imei);
			intent6.putExtra("name", "唯一码");
			// Request code 1 is passed, but onActivityResult only looks at the result code.
			startActivityForResult(intent6, 1);
		} else if (id == R.id.wntnongji_chafen_bu) {
			// text_chafensuanfa is set only by handleMessage when vhc_status has the expected
			// shape, so this stays blocked until then.
			if(text_chafensuanfa.getText().toString().length() == 0){
				Toast.makeText(WntNongJiActivity.this, "差分状态为空,请重新查询", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent7 = new Intent(WntNongJiActivity.this,WntChaFenJieGuoActivity.class);
			intent7.putExtra("imei", imei);
			startActivity(intent7);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 carries the unique code in the "weiyima" extra; other results leave
		// text_weiyima unchanged.
		if(resultCode == 2){
			String weiyima = data.getStringExtra("weiyima");
			text_weiyima.setText(weiyima);
		}
	}
	
	/**
	 * 静态数据
	 */
	private void httpJingTaiData(){
		if(!isStop){
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpGetRequest mRequest = new HttpGetRequest(WntNongJiActivity.this);
					String reString = mRequest.httpGetRequest(url_jingtaiall);
					MyLog.e("tag", "静态信息:" + reString);
					String liandu25;
					try {
						JSONObject jsonObject = new JSONObject(reString);
						// The static response is keyed by vid at top level, with "shendu25" nested
						// under "njxx". A missing or null key starts the same request again at
						// once, with no delay, until isStop is set.
						if(jsonObject.has(vid) && !jsonObject.isNull(vid)){
							JSONObject jsonObject2 = jsonObject.getJSONObject(vid);
							if(jsonObject2.has("njxx") && !jsonObject2.isNull("njxx")){
								liandu25 = jsonObject2.getJSONObject("njxx").getString("shendu25");
								String cphm = jsonObject2.getString("cphm");
								imei = jsonObject2.getString("imei");
								
								// commit writes the device number to this preferences file
								// synchronously, on the worker thread.
								SharedPreferences sp = getSharedPreferences("wnt_shebeihao", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp.edit();
								editor.putString("wnt_sbh", imei);
								editor.commit();
								
								// No message is sent here; these values appear when the chained
								// dynamic request triggers the handler.
								secondTextArr.set(2, cphm);
								secondTextArr.set(3, imei);
								secondTextArr.set(7, liandu25);
								
								// Runs only after imei and the static values are set, so the first
								// refresh shows both halves.
								httpDongTaiData();
							}else{
								httpJingTaiData();
							}
						}else{
							httpJingTaiData();
						}
					} catch (JSONException e) {
						// A parse failure ends the chain: no dynamic request follows and no
						// message is sent.
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
		
	/**
	 * 动态数据
	 */
	private void httpDongTaiData(){
		if(!isStop){
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpGetRequest mRequest = new HttpGetRequest(WntNongJiActivity.this);
					String reString = mRequest.httpGetRequest(url_dongtaiall);
					MyLog.e("tag", "动态信息:" + reString);
					try {
						JSONObject jsonObject = new JSONObject(reString);
						// The live state sits under data → vid. A missing level, or a missing
						// "gps_time", repeats the request. The other fields use getString, so a
						// missing one throws and lands in the catch.
						if(jsonObject.has("data") && !jsonObject.isNull("data")){
							JSONObject jsonObject2 = jsonObject.getJSONObject("data");
							if(jsonObject2.has(vid) && !jsonObject2.isNull(vid)){
								JSONObject jsonObject3 = jsonObject2.getJSONObject(vid);
								if(jsonObject3.has("gps_time") && !jsonObject3.isNull("gps_time")){
									String gps_time = jsonObject3.getString("gps_time");//GPS时间
									String deep = jsonObject3.getString("deep");//当前深度
									
									String analog1 = jsonObject3.getString("analog1");//模拟量1
									String analog2 = jsonObject3.getString("analog2");//模拟量2
									
									String area = jsonObject3.getString("area");//今日亩数
									String areaall = jsonObject3.getString("areaall");//总亩数
									String cstate = jsonObject3.getString("cstate");//状态
									String param2 = jsonObject3.getString("param2");//参数
									String posinfo = jsonObject3.getString("posinfo");//位置
									
									// The raw status string is kept whole; handleMessage does the
									// parsing.
									chafenStr = jsonObject3.getString("vhc_status");
									
									secondTextArr.set(1, gps_time);
									secondTextArr.set(4, analog1);
									secondTextArr.set(5, analog2);
									secondTextArr.set(6, deep);
									secondTextArr.set(8, area);
									secondTextArr.set(9, areaall);
									secondTextArr.set(10, cstate);
									secondTextArr.set(11, param2);
									secondTextArr.set(12, posinfo);
									
									// Message 0 carries no payload; the handler reads
									// secondTextArr and chafenStr directly.
									handler.sendEmptyMessage(0);
								}else{
									httpDongTaiData();
								}
							}else{
								httpDongTaiData();
							}
						}else{
							httpDongTaiData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			wnt_nongji_adapter.notifyDataSetChanged();
			
			MyLog.e("tag", chafenStr);
			// vhc_status is used only when it splits into exactly two comma-separated parts and
			// the second starts with "0109". Then the character at index 19 is read as one hex
			// digit. For example, "6" maps to 1 and shows "差分开启". Any other shape, or a result of
			// 2, leaves the text as it was.
			String[] chafenArray = chafenStr.split(",");
			if(chafenArray.length == 2 && chafenArray[1].substring(0, 4).equals("0109")){
				String s;
				s = chafenArray[1].substring(19, 20);
				MyLog.e("tag", "d9位:"+s);
				int a = SHiLiuZhuanSiReJin(s);
				if(a == 0){
					text_chafensuanfa.setText("差分关闭");
				}else if(a == 1){
					text_chafensuanfa.setText("差分开启");
				}
			}
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		};
	};
	
	/**
	 * Returns bit 1 (value 2) of a single uppercase hex digit. "A" is binary 1010, so bit 1 is set
	 * and it returns 1; "5" is 0101, so it returns 0. Lowercase letters or anything else return 2,
	 * which the caller ignores.
	 */
	private int SHiLiuZhuanSiReJin(String s){
		if(s.equals("0")){
			return 0;
		}else if(s.equals("1")){
			return 0;
		}else if(s.equals("2")){
			return 1;
		}else if(s.equals("3")){
			return 1;
		}else if(s.equals("4")){
			return 0;
		}else if(s.equals("5")){
			return 0;
		}else if(s.equals("6")){
			return 1;
		}else if(s.equals("7")){
			return 1;
		}else if(s.equals("8")){
			return 0;
		}else if(s.equals("9")){
			return 0;
		}else if(s.equals("A")){
			return 1;
		}else if(s.equals("B")){
			return 1;
		}else if(s.equals("C")){
			return 0;
		}else if(s.equals("D")){
			return 0;
		}else if(s.equals("E")){
			return 1;
		}else if(s.equals("F")){
			return 1;
		}
		return 2;
	}
	
	@Override
	protected void onDestroy() {
		// Stops the retry chains: the next call to either fetch method starts no thread.
		isStop = true;
		super.onDestroy();
	}
	
}
