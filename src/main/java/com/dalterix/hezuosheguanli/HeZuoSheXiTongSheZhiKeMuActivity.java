/*
 * Shows one level of a three-level tree of kemu entries and lets the user add, delete and open
 * entries. Level 1 loads the tree from the server's JzbKemu.do list call. Levels 2 and 3 reopen
 * this same activity, passing the tree JSON and the chosen row indices in the intent, and list the
 * children of data[yijiindex] or data[yijiindex].d[erjiindex]. Network calls run on worker threads
 * and report back through the Handler fields on the main thread, which hide the loading overlay
 * and show toasts. A successful add or delete clears the lists and reloads through httpData2,
 * which also caches the tree in the "kemu" preferences for screens opened later.
 */
package com.dalterix.hezuosheguanli;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.XiTongSheZhiBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;
import com.dalterix.other.ZuoYeLeiBieAddDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统设置->科目设置
 */
public class HeZuoSheXiTongSheZhiKeMuActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener{

	private TextView biaotiText;
	private ImageView blackImage;
	/**
	 * blackView and proBar form a loading overlay that is shown while a request runs and hidden by
	 * the result handlers.
	 */
	private View blackView;
	private ProgressBar proBar;
	
	private LinearLayout addLinear;
	private ZuoYeLeiBieAddDialog zylbDialog;//添加科目
	
	/**
	 * dataList holds the displayed names and iddataList the server ids at the same positions;
	 * every load adds to both in the same order, so one row position indexes both lists.
	 */
	private List<String> dataList;
	private ListView mListView;
	private XiTongSheZhiBaseAdapter mAdapter;

	/**
	 * Level of this screen as a string, "1", "2" or "3", taken from the intent; it must be present
	 * because it is compared without a null check.
	 */
	private String kemujibie;
	private String kemubiaoti;
	/**
	 * kemuData keeps the raw level-1 response, while kemudata keeps the tree handed to a level-2
	 * or level-3 screen; httpData2 overwrites the one that matches the current level.
	 */
	private String kemuData;
	private String kemudata;
	/**
	 * Decimal-string indices of the chosen level-1 row and level-2 row, used to find this screen's
	 * node inside the tree JSON.
	 */
	private String yijiindex;
	private String erjiindex;
	private List<String> iddataList;
	/**
	 * Row position of the last long press, read later by the second delete confirmation to pick
	 * the id.
	 */
	private int scindex;
	
	/**
	 * Parent ids sent as pid when adding: erjipid becomes the id of data[yijiindex] and sanjipid
	 * the id of data[yijiindex].d[erjiindex]; each stays empty until the tree is parsed at its
	 * level.
	 */
	private String erjipid="";
	private String sanjipid="";
	
	/**
	 * Preferences file "kemu" whose key "kemu" holds the latest tree written by httpData2.
	 */
	private SharedPreferences sharekm;
	private SharedPreferences.Editor editorkm;
	
	private String fuwuqi_url;
	private String uid;
	private String yijipid="0";//一级科目的pid

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content is set, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hzsxitongshezhi);
		CloseActivityClass.activityList.add(this);
		
		sharekm=getSharedPreferences("kemu",Context.MODE_PRIVATE);
		editorkm=sharekm.edit();
		
		SharedPreferences shareb=getSharedPreferences("hzszhlogin_success",MODE_PRIVATE);
		// uid is sent as the u parameter of the list, save and delete calls; it is an empty string
		// if no login value was stored.
		uid=shareb.getString("userid2", "");
		
		PublicClass pClass=new PublicClass();
		fuwuqi_url = pClass.TDFUWUQI;
		
		Intent fhintent=getIntent();
		kemujibie=fhintent.getStringExtra("kemujibie");
		kemubiaoti=fhintent.getStringExtra("kemubiaoti");
		// Levels 2 and 3 read the path indices and the tree from the intent; level 1 needs neither
		// because it fetches the tree itself.
		if(kemujibie.equals("2")){
			yijiindex=fhintent.getStringExtra("yijiindex");
			kemudata=fhintent.getStringExtra("kemudata");
		}else if(kemujibie.equals("3")){
			yijiindex=fhintent.getStringExtra("yijiindex");
			erjiindex=fhintent.getStringExtra("erjiindex");
			kemudata=fhintent.getStringExtra("kemudata");
		}else if(kemujibie.equals("1")){//如果是一级科目清除科目缓存
			// With the cache emptied, onItemClick falls back to kemuData until httpData2 stores a
			// newer tree.
			editorkm.putString("kemu", "");
			editorkm.commit();
		}
		biaotiText=(TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText(kemubiaoti);
		blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		blackView=(View) findViewById(R.id.hzsxitongshezhi_blackview);
		proBar=(ProgressBar) findViewById(R.id.hzsxitongshezhi_probar);
		addLinear=(LinearLayout) findViewById(R.id.hzxxitongshezhi_addLinear);
		addLinear.setOnClickListener(this);
		dataList=new ArrayList<String>();
		iddataList=new ArrayList<String>();
		mListView=(ListView) findViewById(R.id.hzxxitongshezhi_listView);
		mAdapter=new XiTongSheZhiBaseAdapter(HeZuoSheXiTongSheZhiKeMuActivity.this, dataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		
		if(kemujibie.equals("2")){
			
			try {
				// Example: with yijiindex "1" and data[1] = {"id":7,"d":[{"id":12,"n":"A"}]},
				// erjipid becomes "7", dataList becomes ["A"] and iddataList ["12"].
				JSONObject json=new JSONObject(kemudata);
				JSONArray jsonarray=json.getJSONArray("data");
				JSONObject json1=jsonarray.getJSONObject(Integer.parseInt(yijiindex));
				int erid=json1.getInt("id");
				erjipid=erid+"";
				JSONArray jsonarray1=json1.getJSONArray("d");
				for(int i=0;i<jsonarray1.length();i++){
					JSONObject json_1=jsonarray1.getJSONObject(i);
					int id=json_1.getInt("id");
					String name=json_1.getString("n");
					dataList.add(name);
					iddataList.add(id+"");
				}
				// No request is needed here, so the overlay is hidden as soon as parsing finishes.
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
				
			} catch (JSONException e) {
				e.printStackTrace();
				mAdapter.notifyDataSetChanged();
				// On malformed tree JSON the list stays empty, and message 5 hides the overlay and
				// shows the failure toast.
				handler_zjfail.sendEmptyMessage(5);
			}
			
		}else if(kemujibie.equals("3")){
			
			try {
				JSONObject json=new JSONObject(kemudata);
				JSONArray jsonarray=json.getJSONArray("data");
				JSONObject json1=jsonarray.getJSONObject(Integer.parseInt(yijiindex));
				JSONArray jsonarray1=json1.getJSONArray("d");
				// Level 3 walks two steps down: first to data[yijiindex], then to its child at
				// erjiindex, whose id becomes the pid for adds at this level.
				JSONObject json2=jsonarray1.getJSONObject(Integer.parseInt(erjiindex));
				int sanid=json2.getInt("id");
				sanjipid=sanid+"";
				JSONArray jsonarray2=json2.getJSONArray("d");
				for(int i=0;i<jsonarray2.length();i++){
					JSONObject json_1=jsonarray2.getJSONObject(i);
					int id=json_1.getInt("id");
					String name=json_1.getString("n");
					dataList.add(name);
					iddataList.add(id+"");
				}
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
				
			} catch (JSONException e) {
				e.printStackTrace();
				mAdapter.notifyDataSetChanged();
				handler_zjfail.sendEmptyMessage(5);
			}
			
		}else{
			// Level-1 path: without a network only a toast is shown and the list stays empty.
			if(!isNetConnected(HeZuoSheXiTongSheZhiKeMuActivity.this)){
				Toast.makeText(HeZuoSheXiTongSheZhiKeMuActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
			}else{
				httpData();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;

		case R.id.hzxxitongshezhi_addLinear:
			if(!isNetConnected(HeZuoSheXiTongSheZhiKeMuActivity.this)){
				Toast.makeText(HeZuoSheXiTongSheZhiKeMuActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
			}else{
				zylbDialog = null;
				// A new dialog is built on each tap, so the listeners below refer to the dialog
				// that is currently shown.
				zylbDialog = new ZuoYeLeiBieAddDialog(HeZuoSheXiTongSheZhiKeMuActivity.this,"科目设置");
				zylbDialog.setOnPositiveListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The name is read when the button is pressed; the overlay then stays
						// visible until a result handler from httpUpdateBaocun or the following
						// reload hides it.
						EditText etext=zylbDialog.getEditKouLing();
						blackView.setVisibility(View.VISIBLE);
						proBar.setVisibility(View.VISIBLE);
						httpUpdateBaocun(etext.getText().toString());
						zylbDialog.dismiss();
					}
				});
				zylbDialog.setOnNegativeListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						zylbDialog.dismiss();
					}
				});
				zylbDialog.show();
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is stored because the confirmation callbacks run after this method has
		// returned.
		scindex=position;
		AlertDialog.Builder builder=new AlertDialog.Builder(HeZuoSheXiTongSheZhiKeMuActivity.this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("确定要删除?");
		builder.setCancelable(false);
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Deleting needs a second confirmation; only the positive button of that dialog
				// sends the request.
				twoTiShiDialog();
				
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
			}
		});
		AlertDialog dialog=builder.create();
		dialog.show();
		// Returning true consumes the long press, so onItemClick is not also triggered for the
		// same touch.
		return true;
	}
	
	/**
	 * 二次提示
	 */
	private void twoTiShiDialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(HeZuoSheXiTongSheZhiKeMuActivity.this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("二次确认，真的要删除?");
		builder.setCancelable(false);
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if(!isNetConnected(HeZuoSheXiTongSheZhiKeMuActivity.this)){
					Toast.makeText(HeZuoSheXiTongSheZhiKeMuActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				}else{
					blackView.setVisibility(View.VISIBLE);
					proBar.setVisibility(View.VISIBLE);
					// The id comes from iddataList at the long-pressed position, which matches the
					// row in dataList.
					String kid=iddataList.get(scindex);
					String url=fuwuqi_url+"JzbKemu.do?m=delete&id="+kid+"&u="+uid;
					httpShanChuData(url);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
			}
		});
		AlertDialog dialog=builder.create();
		dialog.show();
	}
	
	/**
	 * Sends a GET request on a worker thread and maps the result: an empty or null response sends
	 * message 3, ztm "0" sends message 4 to reload, and any other ztm or unparsable JSON sends
	 * message 5.
	 */
	private void httpShanChuData(final String url){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpGetRequest request=new HttpGetRequest(HeZuoSheXiTongSheZhiKeMuActivity.this);
				String result=request.httpGetRequest(url);
				MyLog.e("tag", "结果:"+result);
				if(result!=null&&result.length()!=0){
					try {
						JSONObject json=new JSONObject(result);
						String ztm=json.getString("ztm");
						if(ztm.equals("0")){
							handler_zjsucc.sendEmptyMessage(4);
						}else{
							handler_zjfail.sendEmptyMessage(5);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_zjfail.sendEmptyMessage(5);
					}
				}else{
					handler_zjnull.sendEmptyMessage(3);
				}
			}
		}).start();
	}
	
	/**
	 * Initial level-1 load; unlike httpData2 it keeps the response only in kemuData and does not
	 * write the preferences cache.
	 */
	private void httpData(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url=fuwuqi_url+"JzbKemu.do?m=list&u="+uid;
				HttpGetRequest request=new HttpGetRequest(HeZuoSheXiTongSheZhiKeMuActivity.this);
				String result=request.httpGetRequest(url);
				// Entries are collected on this worker thread and added to the list on the main
				// thread before handler_ztm0 runs.
				if(result!=null&&result.length()!=0){
					MyLog.e("tag", "结果:"+result);
					kemuData=result;
					try {
						JSONObject json=new JSONObject(result);
						// org.json's getString also turns a numeric ztm into its string form, so
						// both "0" and 0 are treated as success.
						String ztm=json.getString("ztm");
						if(ztm.equals("0")){
							final List<String> dataList=new ArrayList<String>();
							final List<String> iddataList=new ArrayList<String>();
							JSONArray jsonarray=json.getJSONArray("data");
							for(int i=0;i<jsonarray.length();i++){
								JSONObject json_1=jsonarray.getJSONObject(i);
								int id=json_1.getInt("id");
								String name=json_1.getString("n");
								dataList.add(name);
								iddataList.add(id+"");
							}
							handler_ztm0.post(new Runnable() {
								@Override
								public void run() {
									HeZuoSheXiTongSheZhiKeMuActivity.this.dataList.addAll(dataList);
									HeZuoSheXiTongSheZhiKeMuActivity.this.iddataList.addAll(iddataList);
									mAdapter.notifyDataSetChanged();
								}
							});
							handler_ztm0.sendEmptyMessage(1);
						}else{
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
	 * Reload after a successful add or delete: it fetches the full tree again, caches it, and
	 * re-parses only the part that belongs to this screen's level.
	 */
	private void httpData2(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url=fuwuqi_url+"JzbKemu.do?m=list&u="+uid;
				HttpGetRequest request=new HttpGetRequest(HeZuoSheXiTongSheZhiKeMuActivity.this);
				String result=request.httpGetRequest(url);
				if(result!=null&&result.length()!=0){
					MyLog.e("tag", "结果:"+result);
					// Caching here lets a parent screen pass the updated tree on when it opens
					// another child, instead of its older in-memory copy.
					editorkm.putString("kemu", result);
					editorkm.commit();
					// Level 1 keeps the response in kemuData and deeper levels keep it in
					// kemudata, matching the field that onItemClick falls back on.
					if(kemujibie.equals("1")){
						kemuData=result;
					}else{
						kemudata=result;
					}
					try {
						JSONObject json=new JSONObject(result);
						String ztm=json.getString("ztm");
						if(ztm.equals("0")){
							
							final List<String> dataList=new ArrayList<String>();
							final List<String> iddataList=new ArrayList<String>();
							if(kemujibie.equals("1")){
								JSONArray jsonarray=json.getJSONArray("data");
								for(int i=0;i<jsonarray.length();i++){
									JSONObject json_1=jsonarray.getJSONObject(i);
									int id=json_1.getInt("id");
									String name=json_1.getString("n");
									dataList.add(name);
									iddataList.add(id+"");
								}
							}else if(kemujibie.equals("2")){
								// Same path as in onCreate; erjipid is refreshed from the new
								// response.
								JSONObject json_1=json.getJSONArray("data").getJSONObject(Integer.parseInt(yijiindex));
								int erid=json_1.getInt("id");
								erjipid=erid+"";
								JSONArray jsonarray=json_1.getJSONArray("d");
								for(int i=0;i<jsonarray.length();i++){
									JSONObject json_2=jsonarray.getJSONObject(i);
									int id=json_2.getInt("id");
									String name=json_2.getString("n");
									dataList.add(name);
									iddataList.add(id+"");
								}
							}else if(kemujibie.equals("3")){
								// Example: with yijiindex "0" and erjiindex "2", this selects
								// data[0].d[2], and the rows come from data[0].d[2].d.
								JSONObject json_1=json.getJSONArray("data").getJSONObject(Integer.parseInt(yijiindex)).getJSONArray("d").getJSONObject(Integer.parseInt(erjiindex));
								int sanid=json_1.getInt("id");
								sanjipid=sanid+"";
								JSONArray jsonarray=json_1.getJSONArray("d");
								for(int i=0;i<jsonarray.length();i++){
									JSONObject json_2=jsonarray.getJSONObject(i);
									int id=json_2.getInt("id");
									String name=json_2.getString("n");
									dataList.add(name);
									iddataList.add(id+"");
								}
							}
							handler_ztm0.post(new Runnable() {
								@Override
								public void run() {
									HeZuoSheXiTongSheZhiKeMuActivity.this.dataList.addAll(dataList);
									HeZuoSheXiTongSheZhiKeMuActivity.this.iddataList.addAll(iddataList);
									mAdapter.notifyDataSetChanged();
								}
							});
							handler_ztm0.sendEmptyMessage(1);
						}else{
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
	 * Handlers built during field initialisation use the main thread's looper, so their
	 * handleMessage bodies can touch views; the message code is not checked. This handler handles
	 * an empty list response.
	 */
	private Handler handler_null=new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheXiTongSheZhiKeMuActivity.this, "返回数据为null", Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * Handles a list response whose ztm is not "0".
	 */
	private Handler handler_ztmno0=new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheXiTongSheZhiKeMuActivity.this, "返回ztm不为0", Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * Handles a successful list load; the notify here runs after the posted Runnable that filled
	 * the lists.
	 */
	private Handler handler_ztm0=new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
		};
	};
	/**
	 * Posts the new entry as form fields m=save, name, u and pid, where pid is chosen by level;
	 * success requires ztm "0" and an "id" key in the reply, otherwise message 5 is sent.
	 */
	private void httpUpdateBaocun(final String kname){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url=fuwuqi_url+"JzbKemu.do";
				List<NameValuePair> params=new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "save"));
				params.add(new BasicNameValuePair("name", kname));
				params.add(new BasicNameValuePair("u", uid));
				if(kemujibie.equals("1")){
					params.add(new BasicNameValuePair("pid", yijipid));
                }else if(kemujibie.equals("2")){
                	params.add(new BasicNameValuePair("pid", erjipid));
                }else if(kemujibie.equals("3")){
                	params.add(new BasicNameValuePair("pid", sanjipid));
                }
				HttpPostRequest request=new HttpPostRequest(HeZuoSheXiTongSheZhiKeMuActivity.this);
				String result=request.httpPostRequest(url, params);
				MyLog.e("tag", "结果:"+result);
				if(result!=null&&result.length()!=0){
					try {
						JSONObject json=new JSONObject(result);
						String ztm=json.getString("ztm");
						if(ztm.equals("0")){
							if(json.has("id")){
								handler_zjsucc.sendEmptyMessage(4);
							}else{
								handler_zjfail.sendEmptyMessage(5);
							}
						}else{
							handler_zjfail.sendEmptyMessage(5);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						handler_zjfail.sendEmptyMessage(5);
					}
				}else{
					handler_zjnull.sendEmptyMessage(3);
				}
			}
		}).start();
	}
	/**
	 * Shows the failure toast when an add or delete got an empty or null response.
	 */
	private Handler handler_zjnull=new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheXiTongSheZhiKeMuActivity.this, "操作失败,返回数据为null", Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * Shared failure path for adds, deletes and broken tree JSON in onCreate.
	 */
	private Handler handler_zjfail=new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheXiTongSheZhiKeMuActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * Reached with message 4 after a successful add or delete.
	 */
	private Handler handler_zjsucc=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Both lists are cleared before reloading, so the fresh response replaces the entries
			// instead of being appended after them. The overlay is hidden by the handler that
			// receives the reload's result.
			dataList.clear();
			iddataList.clear();
			mAdapter.notifyDataSetChanged();
			httpData2();
			Toast.makeText(HeZuoSheXiTongSheZhiKeMuActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
		};
	};

	/**
	 * Returns true only when the context is non-null and an active network exists that is both
	 * connected and available; in every other case it returns false.
	 */
	public boolean isNetConnected(Context context) {
    boolean ret = false;
    if (context != null) {
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = mgr.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            ret = ni.isAvailable();
        }
    }
    return ret;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(kemujibie.equals("1")){
			Intent fhintent=new Intent(HeZuoSheXiTongSheZhiKeMuActivity.this,HeZuoSheXiTongSheZhiKeMuActivity.class);
			fhintent.putExtra("kemujibie", "2");
			fhintent.putExtra("kemubiaoti", dataList.get(position));
			// Example: tapping the third row at level 1 opens level 2 with yijiindex "2" and that
			// row's name as the title.
			fhintent.putExtra("yijiindex", position+"");
			
			// The cached tree is preferred when present, because it reflects the latest add or
			// delete made at any level.
			String data=sharekm.getString("kemu", "");
			if(data.equals("")){
				fhintent.putExtra("kemudata", kemuData);
			}else{
				fhintent.putExtra("kemudata", data);
			}
			
			startActivity(fhintent);
		}else if(kemujibie.equals("2")){
			Intent fhintent=new Intent(HeZuoSheXiTongSheZhiKeMuActivity.this,HeZuoSheXiTongSheZhiKeMuActivity.class);
			fhintent.putExtra("kemujibie", "3");
			fhintent.putExtra("kemubiaoti", dataList.get(position));
			// Level 3 keeps the level-1 index so that the full path from the root reaches the new
			// screen.
			fhintent.putExtra("yijiindex", yijiindex);
			fhintent.putExtra("erjiindex", position+"");
			
			String data=sharekm.getString("kemu", "");
			if(data.equals("")){
				fhintent.putExtra("kemudata", kemudata);
			}else{
				fhintent.putExtra("kemudata", data);
			}
			
			startActivity(fhintent);
		}else if(kemujibie.equals("3")){
			// Level 3 has no children, so tapping a row only shows a notice.
			Toast.makeText(HeZuoSheXiTongSheZhiKeMuActivity.this, "这是最后级别", Toast.LENGTH_LONG).show();
		}
	}

}
