/*
 * Sets a device's working depth. In a background thread it loads the current empty and full values
 * and the qualified depth for the device, then fetches pages of depth history for the vehicle.
 * Background threads hand their results to the main thread through handler1 and handler2, which
 * fill the text views and the history list. Tapping a history row copies its depth into the
 * display-depth field. The button checks the passphrase and both depths, builds two padded command
 * strings from their ratio and difference, and opens the result screen. A new full value sent back
 * from that screen is shown here.
 */
package com.torrolor.shengnongji.mokuai.wnt;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.adapter.WntXiuGaiGengShenBaseAdapter;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Context;

public class WntXiuGaiGengShenActivity extends BaseActivity implements OnClickListener,OnItemClickListener{

	private TextView biaoti_title;            //标题
	private ImageView blackImage;             //标题返回图标
	/**
	 * Read in onCreate. Each request URL is this base followed directly by a path and its query.
	 */
	private String url_fuwuqi;
	
	private TextView text_dangqiankongzhi;             //wnt当前空p值
	private TextView text_dangqianmanzhi;              //wnt当前满p值
	private TextView text_xinmanzhi;                   //wnt新满p值
	private TextView text_hegeshendu;                  //wnt合格深度
	private EditText edit_shijishendu;                 //wnt实际深度
	private EditText edit_xianshishendu;               //wnt显示深度
	private EditText edit_kouling;
	private Button bu_queding;
	
	private ListView mListView;
	private List<String> mList;                        //wnt listview数据
	private WntXiuGaiGengShenBaseAdapter mAdapter;     //wnt listview适配器
	
	private String url_huoqu1="NongJuXinXi.do?m=getOne&wybm=";
	private String url_huoqu2="GpsRecord.do?m=gengshen&vhcid=";
	private String url_huoqu2_bufen="&tiao=10&page=";
	/**
	 * 1-based page number for the history request. It is raised only by tapping the load-more row,
	 * and handler2 uses it to decide which placeholder to remove.
	 */
	private int page=1;
	
	private String weiyima;
	private String vhcid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wnt_xiugaigengshen);
		CloseActivityClass.activityList.add(this);
		
		biaoti_title=(TextView)findViewById(R.id.biaoti_title);
		biaoti_title.setText("wnt修改耕深");
		blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		
		initLayout();
		SharedPreferences sp=getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
		url_fuwuqi = sp.getString("fuwuqi_url", null);
		
		Intent intent=getIntent();
		weiyima=intent.getStringExtra("wnt_weiyima");
		vhcid=intent.getStringExtra("vhcid");
		// Position 0 always holds the header row. The second entry, "无", is a placeholder that
		// handler2 removes when the first page arrives.
		mList=new ArrayList<String>();
		mList.add("历史深度数据");
		mList.add("无");
		mAdapter=new WntXiuGaiGengShenBaseAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		
		// Only the value request starts here. handler1 starts the history request once the values
		// are shown, so text_hegeshendu already holds the qualified depth that jisuanDeep parses.
		httpHuoQuData1();
	}
	
	private void initLayout(){
		text_dangqiankongzhi=(TextView)findViewById(R.id.wnt_xiugaigengshen_dangqiankongzhi);
		text_dangqianmanzhi=(TextView)findViewById(R.id.wnt_xiugaigengshen_dangqianmanzhi);
		text_xinmanzhi=(TextView)findViewById(R.id.wnt_xiugaigengshen_xinmanzhi);
		text_hegeshendu=(TextView)findViewById(R.id.wnt_xiugaigengshen_hegeshendu);
		edit_shijishendu=(EditText)findViewById(R.id.wnt_xiugaigengshen_shijishendu);
		edit_xianshishendu=(EditText)findViewById(R.id.wnt_xiugaigengshen_xianshishendu);
		edit_kouling = (EditText) findViewById(R.id.wntbottom_edit);
		bu_queding = (Button) findViewById(R.id.wntbottom_button);
		bu_queding.setOnClickListener(this);
		
		mListView=(ListView)findViewById(R.id.wnt_xiugaigengshen_listview);
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.wntbottom_button:
			String kouling=edit_kouling.getText().toString();
			if (kouling.length()==0) {
				Toast.makeText(this, "口令不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(kouling.contains(" ")){
				Toast.makeText(this, "口令不能有空格", Toast.LENGTH_SHORT).show();
				return;
			}
			if (kouling.contains("\n")) {
				Toast.makeText(this, "口令不能换行", Toast.LENGTH_SHORT).show();
				return;
			}
			SharedPreferences sp = getSharedPreferences("wnt_kouling", Context.MODE_PRIVATE);
			String zhenghouliao = sp.getString("kouling", "");
			// Checked before any depth input, so a wrong passphrase stops the action even when the
			// depths are valid.
			if(!koulingMatches(zhenghouliao, kouling)){
				Toast.makeText(this, "口令不正确", Toast.LENGTH_SHORT).show();
				return;
			}
			String xianshijun=edit_xianshishendu.getText().toString();
			String shijijun=edit_shijishendu.getText().toString();
			// The literal zero checks run before the empty check. An empty field passes them and
			// is then caught by the length check.
			if (xianshijun.equals("0.00")||xianshijun.equals("0")) {
				Toast.makeText(this, "显示深度不能为0", Toast.LENGTH_SHORT).show();
				return;
			}else {
					if (shijijun.equals("0.00")||shijijun.equals("0")) {
						Toast.makeText(this, "实际深度不能为0", Toast.LENGTH_SHORT).show();
						return ;
					}else {
						if (xianshijun.length()==0||shijijun.length()==0) {
							Toast.makeText(this, "显示深度或实际深度不能为空", Toast.LENGTH_SHORT).show();
							return ;
						}
						// An optional minus sign, at least one digit, an optional dot, then at
						// least one more digit. So "25" and "2.5" pass, but a single digit does
						// not.
						Pattern pattern=Pattern.compile("-?[0-9]+\\.?[0-9]+");
						if (!pattern.matcher(xianshijun).matches()) {
							Toast.makeText(this, "显示深度必须为数字", Toast.LENGTH_SHORT).show();
							return ;
						}
						if (!pattern.matcher(shijijun).matches()) {
							Toast.makeText(this, "实际深度必须为数字", Toast.LENGTH_SHORT).show();
							return ;
						}
					}
			}
			double a2=Double.parseDouble(xianshijun);      //显示深度
			double b2=Double.parseDouble(shijijun);        //实际深度
			// The display-to-actual ratio in thousandths, truncated. For example, display 12 and
			// actual 10 give 1.2*1000 = 1200, and display 5 and actual 10 give 500.
			int c2=(int)((a2/b2)*1000);
			
			// Keeping the ratio in 1..9999 means the padding below always yields exactly four
			// digits.
			if (c2>=10000||c2<1) {
				Toast.makeText(this, "显示与实际深度比值不符合", Toast.LENGTH_SHORT).show();
				return ;
			}
			String xinxistr1=null;
			// Left-pads the ratio to four digits. For example, 500 has c2/1000 == 0 and c2/100 !=
			// 0, so it becomes "0500".
			if (c2/1000!=0) {
				xinxistr1=""+c2;
			}else if (c2/1000==0&&c2/100!=0) {
				xinxistr1="0"+c2;
			}else if (c2/1000==0&&c2/100==0&&c2/10!=0) {
				xinxistr1="00"+c2;
			}else {
				xinxistr1="000"+c2;
			}
			String str2=null;
			// The difference is truncated to an int before padding. Actual 10.5 and display 5 give
			// 5, which becomes "0005". Display 12 and actual 10 give the negative form "-002".
			if (b2>=a2) {
				int c=(int)(b2-a2);
				str2=zhengbuling(c);
			}else {
				int c=(int)(a2-b2);
				str2=fubuling(c);
			}
			String xinxistr2="!w"+str2+"*";
			Intent intent=new Intent(this, WntNongJiAndGengShenJieGuoActivity.class);
			// Both strings are wrapped as "!Q…*" and "!w…*". Request code 3 is not checked in
			// onActivityResult, which looks only at the result code.
			intent.putExtra("xinxi", "!Q"+xinxistr1+"*");
			intent.putExtra("xinxi2", xinxistr2);
			intent.putExtra("biaoti", "修改耕深");
			startActivityForResult(intent, 3);
			break;
		}
	}
	
	//口令需与已存口令之一完全一致
	private static boolean koulingMatches(String stored, String kouling){
		for (String item : stored.split("\\s+")) {
			if (item.length()>0&&item.equals(kouling)) {
				return true;
			}
		}
		return false;
	}
	
	//正整数不够4位补零
	private String zhengbuling(int a){
		String xinxistr=null;
		if (a/1000!=0) {
			xinxistr=""+a;
		}else if (a/1000==0&&a/100!=0) {
			xinxistr="0"+a;
		}else if (a/1000==0&&a/100==0&&a/10!=0) {
			xinxistr="00"+a;
		}else if (a/1000==0&&a/100==0&&a/10==0&&a/1!=0) {
			xinxistr="000"+a;
		}else {
			xinxistr="0000";
		}
		return xinxistr;
	}
	//负整数不够3位补零
	private String fubuling(int a){
		String xinxistr=null;
		if (a/100!=0) {
			xinxistr="-"+a;
		}else if (a/100==0&&a/10!=0) {
			xinxistr="-0"+a;
		}else if (a/100==0&&a/10==0&&a/1!=0) {
			xinxistr="-00"+a;
		}else {
			xinxistr="-000";
		}
		return xinxistr;
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 4 carries the new full value chosen on the result screen. Any other result
		// leaves the label unchanged.
		if (resultCode==4) {
			String manzhi=data.getStringExtra("wnt_xinmanzhi");
			text_xinmanzhi.setText(manzhi);
			
		}
	}
	
	/**
	 * Set in onDestroy so that no further request threads are started, including the self-retries
	 * below.
	 */
	private boolean isStop=false;
	@SuppressLint("HandlerLeak")
	private Handler handler1=new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The list order is fixed by httpHuoQuData1: empty values, full values, then qualified
			// depth.
			List<String> list=(List<String>) msg.obj;
			text_dangqiankongzhi.setText(list.get(0));
			text_dangqianmanzhi.setText(list.get(1));
			text_hegeshendu.setText(list.get(2));
			// Chaining here means the history load begins only after the qualified depth is on
			// screen.
			httpHuoQuData2();
		}
	};
	
	private void httpHuoQuData1(){
		if(!isStop){
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpGetRequest httpGetRequest=new HttpGetRequest(WntXiuGaiGengShenActivity.this);
					String url=url_fuwuqi+url_huoqu1+weiyima;
					String result=httpGetRequest.httpGetRequest(url);
					MyLog.e("tag", "空满值:"+result);
					
					try {
						JSONObject jsonObject=new JSONObject(result);
						// If data or manB is missing, the method calls itself and starts a new
						// thread. This repeats until a complete record arrives or isStop is set.
						if (jsonObject.has("data")&&!jsonObject.isNull("data")) {
							JSONObject object=jsonObject.getJSONObject("data");
							if (object.has("manB")&&!object.isNull("manB")) {
								int mana=object.getInt("manA");
								int manb=object.getInt("manB");
								int kona=object.getInt("kongA");
								int konb=object.getInt("kongB");
								int hegedeep=object.getInt("hegedeep");
								List<String> list=new ArrayList<String>();
								list.add("空A:"+kona+" "+"空B:"+konb);
								list.add("满A:"+mana+" "+"满B:"+manb);
								list.add(""+hegedeep);
								Message message=new Message();
								message.obj=list;
								handler1.sendMessage(message);
							}else {
								httpHuoQuData1();
							}
						}else {
							httpHuoQuData1();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}).start();
		}
	}
	

	//判断求深度的数值问题
	private String jisuanDeep(int metric1){
		int hegeshendu=Integer.parseInt(text_hegeshendu.getText().toString());       //合格深度
		if (metric1<10000) {
			return "0.00";
		}else {
			//每厘米的值
			double a4=((1.0*15000)/hegeshendu*1.0);
			// Example with a qualified depth of 25: a4 = 600, so a reading of 13000 gives
			// (13000-10000)/600 = 5.00.
			double c4=((metric1-10000)*1.0)/a4;
			// Capped at twice the qualified depth, which is 50 in the example above.
			if (c4>hegeshendu*2) {
				c4=hegeshendu*2;
			}
			DecimalFormat df=new DecimalFormat("######0.00");
			return df.format(c4);
		}
	};
	//显示历史耕深数据
	@SuppressLint("HandlerLeak")
	private Handler handler2=new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			List<String> rows=(List<String>) msg.obj;
			// The first page replaces the "无" placeholder. Later pages replace the old load-more
			// row, so the list always ends with exactly one load-more row.
			if (page==1) {
				mList.remove("无");
			}else {
				mList.remove("点击加载更多");
			}
			mList.addAll(rows);
			mList.add("点击加载更多");
			mAdapter.notifyDataSetChanged();
		}
	};
	//历史耕深数据
	private void httpHuoQuData2(){
		if (!isStop) {
			new Thread(new Runnable() {
				public void run() {
					// The trailing placeholder is replaced on the main thread so new rows append
					// after those already shown. A new placeholder is added only after a full page
					// parses.
					HttpGetRequest httpGetRequest=new HttpGetRequest(WntXiuGaiGengShenActivity.this);
					String url=url_fuwuqi+url_huoqu2+vhcid+url_huoqu2_bufen+page;
					String result=httpGetRequest.httpGetRequest(url);
					MyLog.e("tag", "历史深度:"+result);
					try {
						JSONObject jsonObject=new JSONObject(result);
						if (jsonObject.has("data")&&!jsonObject.isNull("data")) {
							JSONArray array=jsonObject.getJSONArray("data");
							// An empty page is requested again with the same page number, not
							// treated as the end of the data.
							if (array.length()==0) {
								httpHuoQuData2();
							}else {
								List<String> rows=new ArrayList<String>();
								for (int i = 0; i < array.length(); i++) {
									JSONObject object=array.getJSONObject(i);
									// A row without analog1 discards the whole page and refetches
									// it. The return stops this thread from sending partial rows.
									if (object.has("analog1")&&!object.isNull("analog1")) {
										object.getInt("analog1");
										int m2=object.getInt("analog2");
										String time=object.getString("time");
										String dangqiandeep=jisuanDeep(m2);
										rows.add(dangqiandeep+" "+time);
									}else {
										httpHuoQuData2();
										return;
									}
								}
								Message message=new Message();
								message.obj=rows;
								handler2.sendMessage(message);
							}
						}else {
							httpHuoQuData2();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
		// Position 0 is the header row and does nothing.
		if (position==0) {
			return ;
		}else if(position==mList.size()-1){
			String xinxi=mList.get(position);
			if (xinxi.equals("无")) {
				Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
			}else {
				page++;
				httpHuoQuData2();
			}
			return ;
		}
		String xinxi=mList.get(position);
		// Rows are "depth time". Only the first token, the depth, is copied into the display-depth
		// field.
		String []weizhi=xinxi.split(" ");
		edit_xianshishendu.setText(weizhi[0]);
	}
	
	@Override
	protected void onDestroy() {
		isStop=true;
		super.onDestroy();
	}
}
