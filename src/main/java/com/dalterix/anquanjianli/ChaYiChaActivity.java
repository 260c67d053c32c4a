package com.dalterix.anquanjianli;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查一查：按关键字查救援信息（未处理和已处理两种状态都查），点击进入救援列表详情
 */
public class ChaYiChaActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener { //查一查

	private TextView biaotiText;
	private ImageView blackImage;
	private EditText keyEdit;
	private Button chaxunButton;
	private ProgressBar proBar;
	private ListView mListView;
	private ArrayAdapter<String> mAdapter;
	private List<String> xianshiList = new ArrayList<String>(); //列表显示的文字
	/**
	 * 每行14个字段，顺序与救援列表相同，详情页按下标读取
	 */
	private List<ArrayList<String>> dataList = new ArrayList<ArrayList<String>>();

	private String fuwuqi_url; //服务器网址前段
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chayicha);
		CloseActivityClass.activityList.add(this);

		SharedPreferences sharedPreferences = getSharedPreferences("aqjlzhlogin_success", MODE_PRIVATE);
		uid = sharedPreferences.getString("userid", "");
		fuwuqi_url = sharedPreferences.getString("fuwuqi_url", "");

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("查一查");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);

		keyEdit = (EditText) findViewById(R.id.chayicha_edit);
		chaxunButton = (Button) findViewById(R.id.chayicha_button);
		chaxunButton.setOnClickListener(this);
		proBar = (ProgressBar) findViewById(R.id.chayicha_probar);

		mListView = (ListView) findViewById(R.id.chayicha_listView);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, xianshiList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.chayicha_button:
			if (keyEdit.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
				return;
			}
			proBar.setVisibility(View.VISIBLE);
			httpChaXun(keyEdit.getText().toString().trim());
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, JiuYuanLieBiaoXiangQingActivity.class);
		intent.putStringArrayListExtra("xinxi", dataList.get(position));
		startActivity(intent);
	}

	private Handler handler_succ = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			proBar.setVisibility(View.GONE);
			@SuppressWarnings("unchecked")
			List<ArrayList<String>> newList = (List<ArrayList<String>>) msg.obj;
			dataList.clear();
			xianshiList.clear();
			for (ArrayList<String> row : newList) {
				dataList.add(row);
				// 发布人 日期 状态，下一行地址
				xianshiList.add(row.get(4) + "  " + row.get(10) + "  " + (row.get(13).equals("1") ? "已处理" : "未处理") + "\n" + row.get(3));
			}
			mAdapter.notifyDataSetChanged();
			if (dataList.size() == 0) {
				Toast.makeText(ChaYiChaActivity.this, "没有查到数据", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private Handler handler_fail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			proBar.setVisibility(View.GONE);
			Toast.makeText(ChaYiChaActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 按关键字查询，未处理(0)和已处理(1)各请求一次
	 */
	private void httpChaXun(final String key) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<ArrayList<String>> resultList = new ArrayList<ArrayList<String>>();
				String[] stateArr = {"0", "1"};
				for (String state : stateArr) {
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					parameters.add(new BasicNameValuePair("m", "list"));
					parameters.add(new BasicNameValuePair("tiao", "100"));
					parameters.add(new BasicNameValuePair("lastID", "0"));
					parameters.add(new BasicNameValuePair("state", state));
					parameters.add(new BasicNameValuePair("key", key));
					parameters.add(new BasicNameValuePair("u", uid));
					String response = new HttpPostRequest(ChaYiChaActivity.this).httpPostRequest(fuwuqi_url + "XNongJiJiuYuan.do", parameters);
					MyLog.e("tag", "查一查----" + response);
					Message msg = new Message();
					if (response == null || response.length() == 0) {
						msg.obj = "服务器异常";
						handler_fail.sendMessage(msg);
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(response);
						String ztm = jsonObject.getString("ztm");
						if (!ztm.equals("0")) {
							msg.obj = "错误,ztm为" + ztm;
							handler_fail.sendMessage(msg);
							return;
						}
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject itemObject = jsonArray.getJSONObject(i);
							ArrayList<String> mlist = new ArrayList<String>();
							mlist.add(itemObject.getString("glbm"));
							mlist.add(itemObject.getString("telephone")); //电话
							mlist.add(itemObject.getString("fixedtel"));
							mlist.add(itemObject.getString("address")); //地址
							mlist.add(itemObject.getString("publisher"));
							mlist.add(itemObject.getString("remark")); //内容
							mlist.add(itemObject.getString("position")); //定位地址
							mlist.add(itemObject.getString("photo")); //图片地址
							mlist.add(itemObject.getDouble("lng") + "");
							mlist.add(itemObject.getDouble("lat") + "");
							mlist.add(itemObject.getString("fbdate")); //日期
							mlist.add(itemObject.getString("lxfs"));
							mlist.add(itemObject.getInt("id") + ""); //ID
							mlist.add(state); //状态
							resultList.add(mlist);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						msg.obj = "数据解析错误";
						handler_fail.sendMessage(msg);
						return;
					}
				}
				Message msg = new Message();
				msg.obj = resultList;
				handler_succ.sendMessage(msg);
			}
		}).start();
	}
}
