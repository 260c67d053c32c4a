/*
 * Shows the harvest quality-check records cached on the device for one plot and uploads them to
 * the server one at a time. Records and their status flags live in a SharedPreferences file named
 * after the plot id, as two ';'-joined strings whose entries match by position, and onCreate loads
 * them into dataList and biaozhiList. A row's upload click from the adapter stores the row
 * position in index, hides the list behind a progress bar and starts a background thread that
 * builds the JSON body and posts it. The thread reports back through three Handlers, which set
 * that row's flag to 1 or 2, save the flags and show the list again.
 */
package com.torrolor.shengnongji.jixieshouhuozjhebulu;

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
import com.torrolor.adapter.JiXieShouHuoHuanCunBaseAdapter;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JiXieShouHuoHuanCunActivity extends BaseActivity implements View.OnClickListener,JiXieShouHuoHuanCunBaseAdapter.MyJiXieShouHuoClickListener {

	private TextView biaotiText,rightText;
	private ImageView blackImage;
	private ProgressBar proBar;
	private ListView mListView;

	/**
	 * Status flag per record, kept at the same position as its record in dataList; the adapter
	 * receives both lists.
	 */
	private List<String> biaozhiList;
	/**
	 * Cached records, each a '$'-separated field string as read from the plot's preferences file.
	 */
	private List<String> dataList;
	private JiXieShouHuoHuanCunBaseAdapter mAdapter;
	
	/**
	 * Server base address, user id, work-type module and inspector value, each read from its own
	 * preferences file in onCreate; the first is joined with upxinxi_url to form the post path.
	 */
	private String fuwuqi_url,uStr,xZuoYeLeixing,xZJF;
	private String upxinxi_url = "DeepAreaCheck.do";
	
	// 传过来的地块id和标识(renwu或bulu)
	private String chuan_dkid,chuan_biaozhi;
	/**
	 * Position of the row being uploaded; set on the UI thread before the upload thread starts and
	 * read by that thread and by the handlers, so it must not change while an upload runs.
	 */
	private int index;
	
	// 保存标识,1为上传成功,2为上传失败
	private void baocunBiaozhi() {
		// Joins the flags with ';' and no trailing separator, so [1, 2, 1] becomes "1;2;1", the
		// same shape onCreate splits back into a list.
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < biaozhiList.size(); i++) {
			if (i==biaozhiList.size()-1) {
				buffer.append(biaozhiList.get(i));
			}else {
				buffer.append(biaozhiList.get(i)+";");
			}
		}
		// Only the flag key is rewritten and the record string is left as it was, so the number of
		// flags must stay equal to the number of records; commit writes synchronously on the
		// calling thread.
		SharedPreferences.Editor share_edit = getSharedPreferences("jixieshouhuo"+chuan_dkid, Context.MODE_PRIVATE).edit();
		share_edit.putString("jixieshouhuozjxx_biaozhi", buffer.toString());
		share_edit.commit();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fujindikuaidata);
		
		SharedPreferences sh_url = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
		fuwuqi_url = sh_url.getString("fuwuqi_url", "");
		
		SharedPreferences sha_edit_userid = getSharedPreferences("userid", Context.MODE_PRIVATE);
		uStr = sha_edit_userid.getString("userid", "");
		
		SharedPreferences sharedPreferences = getSharedPreferences("mokuai",
				Context.MODE_PRIVATE);
		xZuoYeLeixing = sharedPreferences.getString("mokuai", "");
		
		SharedPreferences sharedPreferences2 = getSharedPreferences("xuanZJF",
				Context.MODE_PRIVATE);
		xZJF = sharedPreferences2.getString("zjf", "");
		
		Intent get_intent = getIntent();
		chuan_dkid = get_intent.getStringExtra("dkid");
		chuan_biaozhi = get_intent.getStringExtra("biaozhi");
		
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		// Any marker other than "renwu", including "bulu", selects the supplementary-entry title.
		if (chuan_biaozhi.equals("renwu")) {
			biaotiText.setText("机械收获质检缓存");
		}else {
			biaotiText.setText("机械收获补录质检缓存");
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
		// The file name carries the plot id, so each plot keeps its own records and flags.
		SharedPreferences sh = getSharedPreferences("jixieshouhuo"+chuan_dkid, Context.MODE_PRIVATE);
		String qiShu = sh.getString("jixieshouhuozjxx", "");
		String qishushuzuStr = sh.getString("jixieshouhuozjxx_biaozhi", "");
		
		// An empty record string leaves both lists empty; otherwise record i takes flag i, so the
		// flag string needs at least as many entries as the record string.
		if (!qiShu.equals("")) {
			String[] qishushuzu = qiShu.split(";");
			String[] qishushuzubiozhjji = qishushuzuStr.split(";");
			for (int i = 0; i < qishushuzu.length; i++) {
				dataList.add(qishushuzu[i]);
				biaozhiList.add(qishushuzubiozhjji[i]);
			}
		}
		
		mAdapter = new JiXieShouHuoHuanCunBaseAdapter(JiXieShouHuoHuanCunActivity.this, dataList, biaozhiList, chuan_biaozhi, this);
		mListView.setAdapter(mAdapter);
		
		// Nothing loads in the background here, so the progress bar is hidden and the list shown
		// at once.
		proBar.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:// 返回
			finish();
			break;
		case R.id.biaoti_title_rightbutton2://全部清除
			showAlertDialog();
			break;
		default:
			break;
		}
	}
	
	private void showAlertDialog() {
		AlertDialog.Builder dia = new AlertDialog.Builder(JiXieShouHuoHuanCunActivity.this);
		dia.setTitle("请确定全部上传成功后再清除!");
		dia.setCancelable(false);
		dia.setPositiveButton("确定", new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// 正在上传时不清除，否则回来的结果按旧下标改标志会越界
				if (proBar.getVisibility() == View.VISIBLE) {
					return;
				}
				// Both keys are blanked together so records and flags stay aligned, and the
				// in-memory lists are cleared to match before the adapter refreshes.
				SharedPreferences.Editor share_edit = getSharedPreferences("jixieshouhuo"+chuan_dkid, Context.MODE_PRIVATE).edit();
				share_edit.putString("jixieshouhuozjxx", "");
				share_edit.putString("jixieshouhuozjxx_biaozhi", "");
				share_edit.commit();
				dataList.clear();
				biaozhiList.clear();
				mAdapter.notifyDataSetChanged();
			}
		});
		dia.setNegativeButton("取消", new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		dia.create().show();
	}
	
	// 点击单个上传
	@Override
	public void myclickupload(int inde) {
		// With no connected network the upload is not started and index keeps its old value.
		if (!isNetConnected(JiXieShouHuoHuanCunActivity.this)) {
			Toast.makeText(JiXieShouHuoHuanCunActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
			return;
		}
		this.index = inde;
		// Hiding the list while the progress bar shows keeps other rows from being clicked until a
		// handler restores it, and the clear dialog checks this same visibility.
		proBar.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		uplodData();
	}
	
	private void uplodData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = fuwuqi_url + upxinxi_url;
				// "[$]" matches a literal dollar sign because split takes a regular expression;
				// split also drops trailing empty fields, which the length checks below rely on.
				String[] arrarj = dataList.get(index).split("[$]");
				JSONObject jsonos = new JSONObject();
				try {
					jsonos.put("zuoye", xZuoYeLeixing);
					jsonos.put("zjf", xZJF);
					// bulu is sent as "1" only for the supplementary marker and as "0" for any
					// other.
					if (chuan_biaozhi.equals("bulu")) {
						jsonos.put("bulu", "1");
					}else {
						jsonos.put("bulu", "0");
					}
					jsonos.put("alias", chuan_dkid);
					JSONObject jsonos_zhijian = new JSONObject();
					if (chuan_biaozhi.equals("bulu")) {
						// Supplementary records hold length, width, phone, area and time before
						// loss rate, stubble height and coordinates; position 9 is not sent and
						// position 10, when present, becomes bcsm.
						jsonos_zhijian.put("bululength", arrarj[0]);
						jsonos_zhijian.put("buluwidth", arrarj[1]);
						jsonos_zhijian.put("buluphone", arrarj[2]);
						jsonos_zhijian.put("buluarea", arrarj[3]);
						jsonos_zhijian.put("buludotime", arrarj[4]);
						jsonos_zhijian.put("sunshilv", arrarj[5]);//损失率
						jsonos_zhijian.put("liuchaheight", arrarj[6]);//留茬高度
						jsonos_zhijian.put("lat", arrarj[7]);
						jsonos_zhijian.put("lng", arrarj[8]);
						// For example, a record of ten fields, or one whose eleventh field is
						// empty and so dropped by split, gives length 10 and an empty bcsm.
						if (arrarj.length < 11) {
							jsonos_zhijian.put("bcsm", "");
						}else {
							jsonos_zhijian.put("bcsm", arrarj[10]);
						}
					}else {
						// Task records start with loss rate and stubble height; position 4 is not
						// sent and position 5 becomes bcsm.
						jsonos_zhijian.put("sunshilv", arrarj[0]);
						jsonos_zhijian.put("liuchaheight", arrarj[1]);
						jsonos_zhijian.put("lat", arrarj[2]);
						jsonos_zhijian.put("lng", arrarj[3]);
						// For example, "a$b$c$d$e" splits into five parts, so bcsm is sent empty.
						if (arrarj.length < 6) {
							jsonos_zhijian.put("bcsm", "");
						}else {
							jsonos_zhijian.put("bcsm", arrarj[5]);
						}
					}
					jsonos.put("zhijian", jsonos_zhijian);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				List<NameValuePair> papam = new ArrayList<NameValuePair>();
				// The form body carries the method name checkcommon and the whole JSON object, as
				// a string, in the json field.
				papam.add(new BasicNameValuePair("m", "checkcommon"));
				papam.add(new BasicNameValuePair("json", jsonos.toString()));
				HttpPostRequest request = new HttpPostRequest(JiXieShouHuoHuanCunActivity.this);
				String returnStr = request.httpPostRequest(path, papam);
				MyLog.e("tag", "结果:"+returnStr);
				// A null reply goes to handler_null, a reply that is not JSON or has no ztm goes
				// to handler_ztm, and otherwise the ztm string goes to handler_data.
				if (returnStr == null) {
					handler_null.sendEmptyMessage(0);
					return;
				}

				try {
					JSONObject job = new JSONObject(returnStr);
					if (!job.has("ztm")) {
						handler_ztm.sendEmptyMessage(1);
						return;
					}
					String result = job.getString("ztm");
					Message message = new Message();
					message.obj = result;
					handler_data.sendMessage(message);

				} catch (JSONException e) {
					e.printStackTrace();
					handler_ztm.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * Built as field initializers while the activity is constructed on the main thread, so these
	 * handlers run on that thread and may touch the views and lists the upload thread must not.
	 */
	private Handler handler_null = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null reply counts as a failed upload: the row is flagged 2 and the flag is saved
			// before the list comes back.
			biaozhiList.set(index, "2");
			baocunBiaozhi();// 保存标识
			mAdapter.notifyDataSetChanged();
			proBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			Toast.makeText(JiXieShouHuoHuanCunActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};

	private Handler handler_ztm = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Same failure path as handler_null; only the message shown differs.
			biaozhiList.set(index, "2");
			baocunBiaozhi();// 保存标识
			mAdapter.notifyDataSetChanged();
			proBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			Toast.makeText(JiXieShouHuoHuanCunActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
			
		};
	};
	private Handler handler_data = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			proBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			String result = (String) msg.obj;
			// ztm "0" is the only success code; any other value flags the row 2, the four listed
			// codes get their own messages, and any other code is shown as received.
			if (result.equals("0")) {
				// 上传成功
				biaozhiList.set(index, "1");
				baocunBiaozhi();// 保存标识
				mAdapter.notifyDataSetChanged();
				Toast.makeText(JiXieShouHuoHuanCunActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
			}else {
				biaozhiList.set(index, "2");
				baocunBiaozhi();// 保存标识
				mAdapter.notifyDataSetChanged();
				if (result.equals("099001")) {
					Toast.makeText(JiXieShouHuoHuanCunActivity.this, "地块不存在", Toast.LENGTH_SHORT).show();
				}else if (result.equals("001101")) {
					Toast.makeText(JiXieShouHuoHuanCunActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
				}else if (result.equals("000103")) {
					Toast.makeText(JiXieShouHuoHuanCunActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
				}else if (result.equals("000102")) {
					Toast.makeText(JiXieShouHuoHuanCunActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(JiXieShouHuoHuanCunActivity.this, "ztm为:"+result+",上传失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	// 判断当前是否连接了网络
	public boolean isNetConnected(Context context) {
		// A null context, no active network, or a network that is not connected all give false.
		if (context != null) {
			ConnectivityManager con = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = con.getActiveNetworkInfo();
			if (info != null) {
				if (info.isConnected()) {
					return info.isAvailable();
				}
			}
		}
		return false;
	}
}
