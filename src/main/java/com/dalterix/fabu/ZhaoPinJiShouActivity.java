/*
 * Form screen for posting a listing: the user fills six text fields, picks a work location through
 * XuanQuWeiZhiActivity, and submits. On submit the screen checks for a network connection and that
 * every field is non-empty. It then shows an overlay and progress bar and, on a background thread,
 * posts the fields, the picked coordinates and the stored user id. The reply is parsed as JSON: a
 * ztm of "0" goes to the success handler and any other outcome goes to the fail handler. Both
 * handlers run on the main thread, hide the overlay and show a toast.
 */
package com.dalterix.fabu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpPostRequest;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhaoPinJiShouActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView blackImage;
	private TextView biaotiText;
	private EditText edit_name;
	private EditText edit_phone;
	private EditText edit_clms;
	private EditText edit_baochou;
	private EditText edit_weizhi;
	private ImageButton imbu_xqwz;
	private EditText edit_zysm;
	private Button bu_fabu;
	/**
	 * Server base URL; httpUpDateFaBu appends the endpoint name to it.
	 */
	private String fuwuqi_url;
	/**
	 * User id read from shared preferences at creation; it is an empty string if none was saved.
	 */
	private String uid;
	private View blackView;
	private ProgressBar proBar;
	/**
	 * Set only from the location picker's result, so they are posted as 0.0 until the picker
	 * returns.
	 */
	private double xqlat, xqlng;
	private String xqwzstr;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fabu_zhaopinjishou);
		CloseActivityClass.activityList.add(this);
		PublicClass fuwuQiClass = new PublicClass();
		fuwuqi_url = fuwuQiClass.TDFUWUQI;
		SharedPreferences sp_usernameString = getSharedPreferences(
				"zhuce_nongyou", Context.MODE_PRIVATE);
		uid = sp_usernameString.getString("userid", "");

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("招聘机手");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);

		edit_name = (EditText) findViewById(R.id.fabu_zhaopinjishou_editname);
		edit_phone = (EditText) findViewById(R.id.fabu_zhaopinjishou_editphone);
		edit_clms = (EditText) findViewById(R.id.fabu_zhaopinjishou_editclms);
		edit_baochou = (EditText) findViewById(R.id.fabu_zhaopinjishou_editbaochou);
		edit_weizhi = (EditText) findViewById(R.id.fabu_zhaopinjishou_editzywz);
		imbu_xqwz = (ImageButton) findViewById(R.id.fabu_zhaopinjishou_xwzbu);
		edit_zysm = (EditText) findViewById(R.id.fabu_zhaopinjishou_editzysm);
		bu_fabu = (Button) findViewById(R.id.fabu_zhaopinjishou_fabuBu);
		blackView = findViewById(R.id.fabu_zhaopinjishou_blackview);
		proBar = (ProgressBar) findViewById(R.id.fabu_zhaopinjishou_probar);

		imbu_xqwz.setOnClickListener(this);
		bu_fabu.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fabu_zhaopinjishou_fabuBu:
			if (!isNetConnected(this)) {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// Checks run in form order and stop at the first empty field, so each tap shows at
			// most one toast.
			if (edit_name.getText().toString().length() == 0) {
				Toast.makeText(this, "发布人姓名不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			if (edit_phone.getText().toString().length() == 0) {
				Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			if (edit_clms.getText().toString().length() == 0) {
				Toast.makeText(this, "车辆描述不能为空", Toast.LENGTH_LONG).show();
				return;
			}

			if (edit_baochou.getText().toString().length() == 0) {
				Toast.makeText(this, "报酬不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			// A non-empty field passes here even if the text was typed rather than filled by the
			// picker, and in that case the coordinates remain 0.0.
			if (edit_weizhi.getText().toString().length() == 0) {
				Toast.makeText(this, "请选择作业位置", Toast.LENGTH_LONG).show();
				return;
			}
			if (edit_zysm.getText().toString().length() == 0) {
				Toast.makeText(this, "主要说明不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			// Each path in httpUpDateFaBu that finishes sends a message to one of the two
			// handlers, and both handlers hide this overlay again.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			httpUpDateFaBu();
			break;
		case R.id.fabu_zhaopinjishou_xwzbu:
			Intent int_xqwz = new Intent(this, XuanQuWeiZhiActivity.class);
			// Request code 10 is the code matched in onActivityResult. The picker answers with
			// result code 7, which is not checked there.
			startActivityForResult(int_xqwz, 10);
			break;
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		}

	}

	/**
	 * Created on the main thread, so its messages are handled there and may touch views.
	 */
	private Handler handler_fabusucc = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(ZhaoPinJiShouActivity.this, "发布成功,可在首页查看", Toast.LENGTH_LONG).show();
		};
	};
	private Handler handler_fabufail = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The object is set only when the server returned a non-zero ztm. Empty messages sent
			// for null, empty or unparsable replies carry no object.
			String exztm = (String) msg.obj;
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(ZhaoPinJiShouActivity.this, "发布失败,ztm为" + exztm, Toast.LENGTH_LONG)
					.show();
		};
	};

	/**
	 * Field values are read inside the worker thread when it runs, not when the button was tapped.
	 */
	private void httpUpDateFaBu() {
		new Thread(new Runnable() {
			public void run() {
				String RequestURL_Fabu = fuwuqi_url + "XZhaoPinJiShou.do";
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("m", "save"));
				param.add(new BasicNameValuePair("title", "农资供需"));
				param.add(new BasicNameValuePair("username", edit_name.getText()
						.toString()));
				param.add(new BasicNameValuePair("lxfs",
						edit_phone.getText().toString()));
				param.add(new BasicNameValuePair("clms", edit_clms.getText()
						.toString()));
				param.add(new BasicNameValuePair("baochou", edit_baochou
						.getText().toString()));
				param.add(new BasicNameValuePair("zyqy", edit_weizhi.getText()
						.toString()));
				param.add(new BasicNameValuePair("remark", edit_zysm.getText()
						.toString()));
				// Coordinates are sent as decimal strings, for example "0.0" when no location was
				// picked.
				param.add(new BasicNameValuePair("lat", xqlat + ""));
				param.add(new BasicNameValuePair("lng", xqlng + ""));
				param.add(new BasicNameValuePair("u", uid));
				HttpPostRequest httpReqCongYinCangDaoKuQibaoPengche = new HttpPostRequest(
						ZhaoPinJiShouActivity.this);
				String getCongYinCangDaoKuQibaoPengche = httpReqCongYinCangDaoKuQibaoPengche
						.httpPostRequest(RequestURL_Fabu, param);
				// A null or empty reply, like a JSON error below, goes to the fail handler.
				if (getCongYinCangDaoKuQibaoPengche == null) {
					handler_fabufail.sendEmptyMessage(0);
					return;
				}
				if (getCongYinCangDaoKuQibaoPengche.length() == 0) {
					handler_fabufail.sendEmptyMessage(0);
					return;
				}
				JSONObject jsonFabu;
				try {
					jsonFabu = new JSONObject(getCongYinCangDaoKuQibaoPengche);
					// getString throws JSONException when ztm is absent, which ends in the catch
					// below and the fail handler.
					String ztm = jsonFabu.getString("ztm");
					if (ztm.equals("0")) {
						handler_fabusucc.sendEmptyMessage(1);
					} else {
						Message msg = new Message();
						msg.obj = ztm;
						handler_fabufail.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler_fabufail.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 10:// 选取作业位置返回
			// Each missing extra falls back to 0.
			xqlat = data.getDoubleExtra("xqlat", 0);
			xqlng = data.getDoubleExtra("xqlng", 0);
			xqwzstr = data.getStringExtra("xqwzstr");
			edit_weizhi.setText(xqwzstr);
			break;
		}
	}

	/**
	 * Returns true only for a non-null context whose active network exists, is connected and is
	 * available; otherwise it returns false.
	 */
	public boolean isNetConnected(Context v) {
		if (v != null) {
			ConnectivityManager cm = (ConnectivityManager) v
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo nwi = cm.getActiveNetworkInfo();
			if ((nwi != null) && (nwi.isConnected())) {
				return nwi.isAvailable();
			}
		}
		return false;
	}
}
