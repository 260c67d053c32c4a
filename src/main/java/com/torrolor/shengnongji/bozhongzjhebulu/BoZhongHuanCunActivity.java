/*
 * Shows the cached sowing quality-check records for one plot and uploads them one at a time.
 * Records and their upload flags are two parallel ";"-separated strings in the preferences file
 * "bozhong" + dkid. When the adapter calls myclickupload with a row index, the index is stored in
 * a field, the list is hidden behind the progress bar, and a worker thread builds JSON from the
 * record and posts it. Through one of three Handlers, the result sets that row's flag to "1" on
 * ztm "0" and to "2" in every other case. The flags are then saved by baocunBiaozhi, and the list
 * is shown again.
 */
package com.torrolor.shengnongji.bozhongzjhebulu;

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
import com.torrolor.adapter.BoZhongHuanCunBaseAdapter;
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
 * 展示缓存中的播种质检数据
 */
public class BoZhongHuanCunActivity extends BaseActivity implements View.OnClickListener, BoZhongHuanCunBaseAdapter.MyBoZhongClickListener
{
	private ImageView blackImage;
	private TextView biaotiText;
	/** 显示右边按钮： 全部清除 */
	private TextView rightText;

	private ProgressBar proBar;
	private ListView mListView;
	private BoZhongHuanCunBaseAdapter mAdapter;

	/** 展示数据 */
	private List<String> dataList;
	/** 数据上传标志 */
	private List<String> biaozhiList;

	private String fuwuqi_url;
	private String uStr;
	/** 作业类型 */
	private String xZuoYeLeixing;
	private String xZJF;
	/** 上传信息 */
	private String upxinxi_url = "DeepAreaCheck.do";
	/**
	 * The row being uploaded. It is set on the UI thread before the worker starts and read by the
	 * worker and the handlers. While the list is hidden during an upload, no second row can be
	 * tapped.
	 */
	private int index;
	/** 传入地块id */
	private String chuan_dkid;
	/** 传入标志 */
	private String chuan_biaozhi;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fujindikuaidata);

		// Missing preferences read as "", so the URL and the JSON fields may be empty.
		fuwuqi_url = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE).getString("fuwuqi_url", "");
		uStr = getSharedPreferences("userid", Context.MODE_PRIVATE).getString("userid", "");
		xZuoYeLeixing = getSharedPreferences("mokuai", Context.MODE_PRIVATE).getString("mokuai", "");
		xZJF = getSharedPreferences("xuanZJF", Context.MODE_PRIVATE).getString("zjf", "");

		Intent intent = getIntent();
		chuan_dkid = intent.getStringExtra("dkid");
		chuan_biaozhi = intent.getStringExtra("biaozhi");

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		if(chuan_biaozhi.equals("renwu")){
			biaotiText.setText("播种质检缓存");			
		}else{
			biaotiText.setText("播种补录质检缓存");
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

		SharedPreferences sPreferences = getSharedPreferences("bozhong" + chuan_dkid, Context.MODE_PRIVATE);
		String bozhongzjxx = sPreferences.getString("bozhongzjxx", "");
		String biaozhi = sPreferences.getString("bozhongzjxx_biaozhi", "");
		if (!bozhongzjxx.equals(""))
		{
			String[] zjxx = bozhongzjxx.split(";");
			// Flag i is paired with record i, so the flag string needs at least as many entries as
			// the record string.
			String[] bz = biaozhi.split(";");
			for (int i = 0; i < zjxx.length; i++)
			{
				dataList.add(zjxx[i]);
				biaozhiList.add(bz[i]);
			}
		}
		// 设置适配器
		mAdapter = new BoZhongHuanCunBaseAdapter(this, dataList, biaozhiList, chuan_biaozhi,this);
		mListView.setAdapter(mAdapter);

		proBar.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.biaoti_title_rightbutton2:
			showAlertDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示对话框
	 */
	private void showAlertDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(BoZhongHuanCunActivity.this);
		builder.setTitle("请确定全部上传成功后再清除!");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Skips clearing while an upload is in flight, because the worker and its handler
				// still index into dataList and biaozhiList.
				if (proBar.getVisibility() == View.VISIBLE)
				{
					return;
				}
				SharedPreferences.Editor editor = getSharedPreferences("bozhong" + chuan_dkid, Context.MODE_PRIVATE).edit();
				editor.putString("bozhongzjxx", "");
				editor.putString("bozhongzjxx_biaozhi", "");
				editor.commit();
				dataList.clear();
				biaozhiList.clear();
				mAdapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		builder.create().show();
	}

	@Override
	public void myclickupload(int index)
	{
		// Without a network, nothing is changed and the row's flag stays as it was.
		if (!isNetConnected(this))
		{
			Toast.makeText(BoZhongHuanCunActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
		}
		else
		{
			this.index = index;
			proBar.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			uplodData();
		}
	}

	/**
	 * 上传数据
	 */
	private void uplodData()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				final String finalUrl = fuwuqi_url + upxinxi_url;
				/** 分割数据 */
				String[] rendi = dataList.get(index).split("[$]");
				JSONObject json = new JSONObject();
				try
				{
					// 当前作业类型
					json.put("zuoye", xZuoYeLeixing);
					json.put("zjf", xZJF);
					if(chuan_biaozhi.equals("bulu")){
						json.put("bulu", "1");
					}else{
						json.put("bulu", "0");
					}
					// 地块id
					json.put("alias", chuan_dkid);
					JSONObject zhijian=new JSONObject();
					if (chuan_biaozhi.equals("bulu")){
						// 长度
						zhijian.put("bululength", rendi[0]);
						// 宽度
						zhijian.put("buluwidth", rendi[1]);
						zhijian.put("buluphone", rendi[2]);
						// 面积
						zhijian.put("buluarea", rendi[3]);
						zhijian.put("buludotime", rendi[4]);
						// 深度
						zhijian.put("bozhongdeep", rendi[5]);
						// 纬度
						zhijian.put("lat", rendi[6]);
						// 经度
						zhijian.put("lng", rendi[7]);
						// The remark is read from index 9, so a record with 9 or fewer parts sends
						// an empty remark.
						if (rendi.length < 10)
						{
							zhijian.put("bcsm", "");
						}
						else
						{
							zhijian.put("bcsm", rendi[9]);
						}
					}else{
						// 深度
						zhijian.put("bozhongdeep", rendi[0]);
						// 纬度
						zhijian.put("lat", rendi[1]);
						// 经度
						zhijian.put("lng", rendi[2]);
						if (rendi.length < 5)
						{
							zhijian.put("bcsm", "");
						}
						else
						{
							zhijian.put("bcsm", rendi[4]);
						}
					}
					// 质检信息
					json.put("zhijian", zhijian);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The server gets form fields "m" and "json", the latter being the serialized
				// object built above.
				params.add(new BasicNameValuePair("m", "checkcommon"));
				params.add(new BasicNameValuePair("json", json.toString()));
				HttpPostRequest request = new HttpPostRequest(BoZhongHuanCunActivity.this);
				// Blocking call, which is why this runs off the UI thread; a null result is routed
				// to handler_null.
				String result = request.httpPostRequest(finalUrl, params);
				MyLog.e("tag", "结果:" + result);
				if (result == null)
				{
					handler_null.sendEmptyMessage(0);
				}
				else
				{
					try
					{
						JSONObject jsonObj = new JSONObject(result);
						// A reply that lacks "ztm" or isn't valid JSON goes to handler_ztm, and
						// both count as a failed upload.
						if (jsonObj.has("ztm"))
						{
							String ztm = jsonObj.getString("ztm");
							Message msg = new Message();
							msg.obj = ztm;
							handler_data.sendMessage(msg);
						}
						else
						{
							handler_ztm.sendEmptyMessage(1);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						handler_ztm.sendEmptyMessage(1);
					}
				}
			}
		}).start();
	}

	/**
	 * Created during field initialization on the main thread, so each handleMessage runs on the
	 * main thread where views and lists may be touched.
	 */
	private Handler handler_null = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The failure flag is saved at once, so it survives leaving the screen.
			biaozhiList.set(index, "2");
			baocunBiaozhi();
			mAdapter.notifyDataSetChanged();
			proBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			Toast.makeText(BoZhongHuanCunActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};

	private Handler handler_ztm = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			biaozhiList.set(index, "2");
			baocunBiaozhi();
			mAdapter.notifyDataSetChanged();
			proBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			Toast.makeText(BoZhongHuanCunActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	private Handler handler_data = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// The list is restored before branching, so every outcome leaves it visible.
			proBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			String stateCode = (String) msg.obj;
			// Only ztm "0" marks the row uploaded with flag "1".
			if(stateCode.equals("0")){
				biaozhiList.set(index, "1");
				baocunBiaozhi();
				mAdapter.notifyDataSetChanged();
				Toast.makeText(BoZhongHuanCunActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
			}else{
				biaozhiList.set(index, "2");
				baocunBiaozhi();
				mAdapter.notifyDataSetChanged();
				// Known codes get specific messages, and any other code is shown as is.
				if(stateCode.equals("099001")){
					Toast.makeText(BoZhongHuanCunActivity.this, "地块不存在", Toast.LENGTH_SHORT).show();
				}else if (stateCode.equals("001101")){
					Toast.makeText(BoZhongHuanCunActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
				}else if(stateCode.equals("000103")){
					Toast.makeText(BoZhongHuanCunActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
				}else if(stateCode.equals("000102")){
					Toast.makeText(BoZhongHuanCunActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(BoZhongHuanCunActivity.this, "ztm为:"+stateCode+",上传失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Returns true only when an active network exists, is connected and is available; a null
	 * context gives false.
	 */
	public boolean isNetConnected(Context context)
	{
		if (context != null)
		{
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected())
			{
				return info.isAvailable();
			}
		}
		return false;
	}
	
	/**
	 * 保存标志
	 */
	private void baocunBiaozhi()
	{
		// Joins the flags without a trailing separator, for example ["1","2"] becomes "1;2",
		// matching the split in onCreate.
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < biaozhiList.size(); i++)
		{
			if (i == (biaozhiList.size() - 1))
			{
				stringBuilder.append(biaozhiList.get(i));
			}
			else
			{
				stringBuilder.append(biaozhiList.get(i) + ";");
			}
		}
		// Only the flag string is rewritten; the record string is left as stored.
		SharedPreferences.Editor editor = getSharedPreferences("bozhong" + chuan_dkid, Context.MODE_PRIVATE).edit();
		editor.putString("bozhongzjxx_biaozhi", stringBuilder.toString());
		editor.commit();
	}

}
