/*
 * Screen for adding a usage record for one farm machine. onCreate takes the server base URL, user
 * id and machine id from the launching Intent. If a network is up, it fetches the operation-type
 * and crop-type option lists on a background thread into zylxList and zwzlList. Tapping either
 * pick field fills the shared dataList and clickLsit from the matching list and shows the in-page
 * choice panel; confirming writes the chosen name into the field and its id into zylxidStr or
 * zwzlidStr. The add button checks all six inputs, then posts them on a background thread, and
 * Handlers bring each outcome back to the UI.
 */
package com.dalterix.hezuosheguanli;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.Intent;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.DuoXuanKuangBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合作社管理-农机管理-使用记录--新增记录
 * */
@SuppressWarnings("deprecation")
public class NongJiGuanSYJLXinZengActivity extends BaseActivity implements OnClickListener, OnItemClickListener
{

	private TextView biaotiText;
	private ImageView blackImage;
	private EditText syrEdit, mcEdit;// 所有人,名称
	private Button ksTimeBu, jsTimeBu;// 开始结束时间
	private EditText zylxEdit, zwzlEdit;// 作业类型，作物种类
	private Button tjButton;// 添加
	private View blackView;
	private ProgressBar proBar;
	/**
	 * Endpoint names are appended straight onto fuwuqi_url, and id is sent to the server as carid.
	 */
	private String fuwuqi_url, uid, id;// id:农机id

	private Calendar cal;
	/**
	 * Today's date, filled once by getDate and used as the starting date of both pickers; picking
	 * a date does not change these fields.
	 */
	int mYear, mMonth, mDay;

	/**
	 * Set when a pick field is tapped, and read by the confirm button to decide which field and id
	 * receive the chosen row.
	 */
	private int bzindex = 1;// 1:作业类型，2：作物种类
	/**
	 * Each inner list is [name, id as text]: index 0 is shown in the panel, index 1 is what gets
	 * submitted.
	 */
	private List<List<String>> zylxList, zwzlList;// 筛选数据集合
	/**
	 * An empty string means nothing has been picked yet, which is what the add button checks for.
	 */
	private String zylxidStr = "", zwzlidStr = "";// 作业类型id、作物种类id

	// 多选框
	private LinearLayout duoxuanLayout;
	private ListView duoxuanListView;
	private Button quxiaoBu, quedingBu;
	private DuoXuanKuangBaseAdapter duoxuanAdapter;
	/**
	 * dataList and clickLsit run in parallel, so clickLsit.get(i) tells whether row i is ticked.
	 * Both are handed to the adapter at creation and are only cleared and refilled in place, never
	 * reassigned.
	 */
	private List<String> dataList;
	private List<Boolean> clickLsit;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature has to run before setContentView, otherwise Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nongjiguanlisyjlxinzeng);
		CloseActivityClass.activityList.add(this);

		Intent intent = this.getIntent();
		fuwuqi_url = intent.getStringExtra("url");
		uid = intent.getStringExtra("uid");
		id = intent.getStringExtra("id");

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("新增记录");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);

		syrEdit = (EditText) findViewById(R.id.nongjiguanlitianjia_editsyr);
		mcEdit = (EditText) findViewById(R.id.nongjiguanlitianjia_editmc);
		ksTimeBu = (Button) findViewById(R.id.nongjiguanlitianjia_gmtimeBu);
		jsTimeBu = (Button) findViewById(R.id.nongjiguanlitianjia_rstimeBu);
		zylxEdit = (EditText) findViewById(R.id.nongjiguanlitianjia_xuanzezylxedit);
		zwzlEdit = (EditText) findViewById(R.id.nongjiguanlitianjia_xuanzezwzledit);
		tjButton = (Button) findViewById(R.id.nongjiguanlitianjia_tjbutton);
		blackView = (View) findViewById(R.id.nongjiguanlitianjia_blackview);
		proBar = (ProgressBar) findViewById(R.id.nongjiguanlitianjia_probar);

		ksTimeBu.setOnClickListener(this);
		jsTimeBu.setOnClickListener(this);
		zylxEdit.setOnClickListener(this);
		zwzlEdit.setOnClickListener(this);
		tjButton.setOnClickListener(this);

		// 多选框
		duoxuanLayout = (LinearLayout) findViewById(R.id.fabunongshi_linearlayout);
		duoxuanListView = (ListView) findViewById(R.id.fabunongshi_duoxuanlistView);
		quxiaoBu = (Button) findViewById(R.id.fabunongshi_quxiaoBu);
		quedingBu = (Button) findViewById(R.id.fabunongshi_quedingBu);
		quxiaoBu.setOnClickListener(this);
		quedingBu.setOnClickListener(this);
		dataList = new ArrayList<String>();
		clickLsit = new ArrayList<Boolean>();
		duoxuanAdapter = new DuoXuanKuangBaseAdapter(this, dataList, clickLsit);
		duoxuanListView.setAdapter(duoxuanAdapter);
		duoxuanListView.setOnItemClickListener(this);

		getDate();
		// Both lists must exist before the fetch thread starts, because that thread appends to
		// them.
		zylxList = new ArrayList<List<String>>();
		zwzlList = new ArrayList<List<String>>();
		// Without a network the overlay is hidden and no fetch runs, so both pick panels will open
		// empty.
		if (!isNetConnected(this))
		{
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		} else
		{
			httpZuoWuZhongLeiData();
		}

	}

	private void getDate()
	{
		cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DATE);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.nongjiguanlitianjia_xuanzezylxedit:
			bzindex = 1;
			duoxuanLayout.setVisibility(View.VISIBLE);
			dataList.clear();
			clickLsit.clear();
			// Each time the panel opens, its rows are rebuilt with nothing ticked, so earlier
			// ticks are not kept.
			for (int i = 0; i < zylxList.size(); i++)
			{
				dataList.add(zylxList.get(i).get(0));
				clickLsit.add(false);
			}
			duoxuanAdapter.notifyDataSetChanged();
			break;
		case R.id.nongjiguanlitianjia_xuanzezwzledit:
			bzindex = 2;
			duoxuanLayout.setVisibility(View.VISIBLE);
			dataList.clear();
			clickLsit.clear();
			for (int i = 0; i < zwzlList.size(); i++)
			{
				dataList.add(zwzlList.get(i).get(0));
				clickLsit.add(false);
			}
			duoxuanAdapter.notifyDataSetChanged();
			break;
		case R.id.nongjiguanlitianjia_gmtimeBu:
			OnDateSetListener listener = new OnDateSetListener()
			{

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
				{
					// monthOfYear starts at 0, hence the +1. Month index 2 with day 5 gives a text
					// ending in "-3-5", with no zero padding.
					ksTimeBu.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
				}
			};
			// Theme 0 leaves the dialog on its default look.
			DatePickerDialog dialog = new DatePickerDialog(this, 0, listener, mYear, mMonth, mDay);// 后三个参数为显示dialog时默认的时间。

			dialog.show();
			break;
		case R.id.nongjiguanlitianjia_rstimeBu:
			OnDateSetListener listener2 = new OnDateSetListener()
			{

				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
				{
					jsTimeBu.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
				}
			};
			DatePickerDialog dialog2 = new DatePickerDialog(this, 0, listener2, mYear, mMonth, mDay);// 后三个参数为显示dialog时默认的时间。

			dialog2.show();
			break;
		case R.id.nongjiguanlitianjia_tjbutton:
			if (!isNetConnected(this))
			{
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();

			} else
			{
				// Checks stop at the first failure with its own toast. A time button whose text is
				// still "选择时间" counts as not picked.
				if (syrEdit.getText().toString().length() == 0)
				{
					Toast.makeText(this, "请输入所有人", Toast.LENGTH_SHORT).show();
				} else if (mcEdit.getText().toString().length() == 0)
				{
					Toast.makeText(this, "请输入名称", Toast.LENGTH_SHORT).show();
				} else if (ksTimeBu.getText().toString().equals("选择时间"))
				{
					Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();
				} else if (jsTimeBu.getText().toString().equals("选择时间"))
				{
					Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();
				} else if (zylxidStr.equals(""))
				{
					Toast.makeText(this, "请选择作业类型", Toast.LENGTH_SHORT).show();
				} else if (zwzlidStr.equals(""))
				{
					Toast.makeText(this, "请选择作物种类", Toast.LENGTH_SHORT).show();
				} else
				{
					// The overlay is shown before the thread starts, and every result handler
					// hides it again.
					blackView.setVisibility(View.VISIBLE);
					proBar.setVisibility(View.VISIBLE);
					httpUpJiBenData();
				}
			}
			break;
		case R.id.fabunongshi_quxiaoBu:
			duoxuanLayout.setVisibility(View.GONE);
			break;
		case R.id.fabunongshi_quedingBu:

			// Exactly one row must be ticked. With none, a toast appears. With two or more, for
			// example rows 1 and 3, str is taken from row 1, and at row 3 the warning shows and
			// the method returns with the panel still open.
			if (clickLsit.contains(true))
			{
				String str = "";
				int postion = 0;
				for (int i = 0; i < clickLsit.size(); i++)
				{
					if (clickLsit.get(i))
					{
						if (str.equals(""))
						{
							str = dataList.get(i);
							postion = i;
						} else
						{
							Toast.makeText(this, "不能多选", Toast.LENGTH_LONG).show();
							return;
						}
					}
				}
				duoxuanLayout.setVisibility(View.GONE);
				switch (bzindex)
				{
				case 1:
					zylxEdit.setText(str);
					// postion indexes zylxList directly because dataList was built from it in the
					// same order.
					zylxidStr = zylxList.get(postion).get(1);
					break;
				case 2:
					zwzlEdit.setText(str);
					zwzlidStr = zwzlList.get(postion).get(1);
					break;
				}
			} else
			{
				Toast.makeText(this, "请选择数据", Toast.LENGTH_LONG).show();
			}
			break;
		}

	}

	/**
	 * These Handlers are created together with the activity on the main thread, so handleMessage
	 * runs on the UI thread. None of them reads msg.what. This one only hides the overlay; the
	 * lists are read later, when a pick field is tapped.
	 */
	private Handler handler_lxsucc2 = new Handler()
	{
		public void handleMessage(Message msg)
		{
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);

		}
	};

	/**
	 * msg.obj is cast to String, but the senders shown pass only empty messages.
	 */
	private Handler handler_lxfail2 = new Handler()
	{
		public void handleMessage(Message msg)
		{
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String str = (String) msg.obj;
			Toast.makeText(NongJiGuanSYJLXinZengActivity.this, "请求数据失败," + str, Toast.LENGTH_LONG).show();

		}
	};

	/**
	 * Reached when ztm is neither "0" nor "111105", when the reply is null or empty, or when it
	 * cannot be parsed.
	 */
	private Handler handler_xxfail = new Handler()
	{
		public void handleMessage(Message msg)
		{
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongJiGuanSYJLXinZengActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Server status "111105" is reported as a record that already exists.
	 */
	private Handler handler_xxcf = new Handler()
	{
		public void handleMessage(Message msg)
		{
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongJiGuanSYJLXinZengActivity.this, "已存在", Toast.LENGTH_SHORT).show();
		}
	};

	private Handler handler_xxsuccess = new Handler()
	{
		public void handleMessage(Message msg)
		{
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongJiGuanSYJLXinZengActivity.this, "添加成功", Toast.LENGTH_LONG).show();
			Intent data = new Intent();
			// Result code 10 with an empty Intent is how the calling screen learns that a record
			// was added.
			setResult(10, data);
			finish();
		}
	};

	private void httpUpJiBenData()
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// The form values are read from the widgets inside this worker thread and sent as
				// POST fields, with m=save choosing the action.
				String url = fuwuqi_url + "ShiYongJiLu.do";
				List<NameValuePair> values = new ArrayList<NameValuePair>();
				values.add(new BasicNameValuePair("m", "save"));
				values.add(new BasicNameValuePair("syr", syrEdit.getText().toString()));
				values.add(new BasicNameValuePair("name", mcEdit.getText().toString()));
				values.add(new BasicNameValuePair("begintime", ksTimeBu.getText().toString()));
				values.add(new BasicNameValuePair("endtime", jsTimeBu.getText().toString()));
				values.add(new BasicNameValuePair("zylxid", zylxidStr));
				values.add(new BasicNameValuePair("zwzlid", zwzlidStr));
				values.add(new BasicNameValuePair("u", uid));
				values.add(new BasicNameValuePair("carid", id));
				HttpPostRequest request = new HttpPostRequest(NongJiGuanSYJLXinZengActivity.this);
				String result = request.httpPostRequest(url, values);
				MyLog.e("tag", "结果:" + result);
				// A null or empty body is treated the same as a failed upload.
				if (result != null && result.length() != 0)
				{
					try
					{
						JSONObject object = new JSONObject(result);
						// getString throws JSONException when ztm is missing, and that case ends
						// in the catch below.
						if (object.getString("ztm").equals("0"))
						{
							handler_xxsuccess.sendEmptyMessage(4);
						} else if (object.getString("ztm").equals("111105"))
						{
							handler_xxcf.sendEmptyMessage(5);
						} else
						{
							handler_xxfail.sendEmptyMessage(3);
						}

					} catch (JSONException e)
					{
						e.printStackTrace();
						//回复不是 JSON 或缺 ztm：同上传失败，收起遮罩并提示
						handler_xxfail.sendEmptyMessage(3);
					}
				} else
				{
					handler_xxfail.sendEmptyMessage(3);
				}
			}
		}).start();

	}

	private void httpZuoWuZhongLeiData()
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// Plain GET with the user id in the query string.
				String url = fuwuqi_url + "Nong.do?m=get&u=" + uid;
				HttpGetRequest request = new HttpGetRequest(NongJiGuanSYJLXinZengActivity.this);
				String result = request.httpGetRequest(url);
				MyLog.e("tag", "结果:" + result);
				if (result != null && result.length() != 0)
				{
					try
					{
						JSONObject object = new JSONObject(result);
						if (object.getString("ztm").equals("0"))
						{
							// Only the first element of "data" is used, and it must hold both the
							// "zylx" and "nzw" arrays, otherwise the catch runs.
							JSONObject object2 = object.getJSONArray("data").getJSONObject(0);

							JSONArray array = object2.getJSONArray("zylx");
							JSONArray array2 = object2.getJSONArray("nzw");

							// 作业类型
							for (int i = 0; i < array.length(); i++)
							{
								JSONObject object3 = array.getJSONObject(i);

								List<String> list = new ArrayList<String>();
								list.add(object3.getString("name"));
								// The id is read as an int and turned back into text for the
								// [name, id] pair.
								list.add(object3.getInt("id") + "");
								zylxList.add(list);
							}

							// 作物种类
							for (int i = 0; i < array2.length(); i++)
							{
								JSONObject object3 = array2.getJSONObject(i);

								List<String> list = new ArrayList<String>();
								list.add(object3.getString("name"));
								list.add(object3.getInt("id") + "");
								zwzlList.add(list);
							}

							handler_lxsucc2.sendEmptyMessage(0);
						} else
						{
							// A non-zero ztm or any parse error leads to the "请求数据失败" toast.
							handler_lxfail2.sendEmptyMessage(1);
						}

					} catch (JSONException e)
					{
						e.printStackTrace();
						//回复不是 JSON 或缺字段：同请求失败，收起遮罩并提示
						handler_lxfail2.sendEmptyMessage(1);
					}
				} else
				{
					handler_lxfail2.sendEmptyMessage(1);
				}
			}
		}).start();

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3)
	{
		// Each tap flips the tick on row i; whether only one row is ticked is checked later, on
		// confirm.
		if (clickLsit.get(i))
		{
			clickLsit.set(i, false);
		} else
		{
			clickLsit.set(i, true);
		}
		duoxuanAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns true only when a context is given, an active network exists, and it is both
	 * connected and available.
	 */
	public boolean isNetConnected(Context context)
	{
		if (context != null)
		{
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isConnected())
			{
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
