/*
 * Lets the user edit an existing person record and upload the changes to the server. The record
 * arrives as a string list extra and fills the form. The gender radio listener keeps `xingbie` up
 * to date, and the date picker writes the birthday into the button's own text. That text is later
 * checked and sent as is. On upload the click handler shows an overlay, checks the fields and
 * starts a background POST. One of three UI-thread handlers then hides the overlay and reports the
 * outcome, and on success it closes the screen with a result code.
 */
package com.dalterix.hezuosheguanli;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RenYuanGuanLiXiuGaiActivity extends BaseActivity implements OnClickListener{

	private TextView biaotiText,zhaopianText;
	private ImageView blackImage;
	private EditText nameEdit,phoneEdit,zhuzhiEdit;
	private RadioGroup mRadioGroup;
	private RadioButton mRadio_nv,mRadio_nan;
	private Button birtimeBu,zengjiaBu;
	private ImageButton pzImageButton;
	private View blackView;
	private ProgressBar proBar;
	private ArrayList<String> data;
	private String uid;
	private String fuwuqi_url;
	/**
	 * Sent as the "sex" parameter. It is set first from the incoming record and then by the radio
	 * group listener.
	 */
	private int xingbie;//0-女    1-男
	private Calendar cal;
	 /**
	  * These seed the date picker. getDate sets them to today, so the dialog opens on the current
	  * date, not on the stored birthday.
	  */
	 int mYear,mMonth,mDay;
	/**
	 * Created on the main thread, so these handlers run on the UI thread and the upload thread can
	 * post to them. This one hides the overlay and reports an empty or unreadable reply, or any
	 * status code other than 0 or 111105.
	 */
	private Handler handler_xxfail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(RenYuanGuanLiXiuGaiActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};			 
	/**
	 * Runs when the server answers with status 111105. The screen stays open so the phone number
	 * can be changed and the upload retried.
	 */
	private Handler handler_xxcf = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(RenYuanGuanLiXiuGaiActivity.this, "人员已存在(电话号码重复)", Toast.LENGTH_SHORT).show();
		};
	};				 
	/**
	 * On status 0 it returns result code 3 to the caller with an empty Intent and closes this
	 * screen.
	 */
	private Handler handler_xxsuccess = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(RenYuanGuanLiXiuGaiActivity.this, "上传成功", Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			setResult(3, intent);
			finish();
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renyuanguanliaddpeople);
		// Expected layout of the list: index 1 name, 2 sex ("0" female, anything else male), 3
		// birthday, 4 phone, 5 address, 6 card photo, 7 record id. It must hold at least eight
		// entries, or the get calls here and in the upload throw.
		data=getIntent().getStringArrayListExtra("data");
		SharedPreferences share=getSharedPreferences("hzszhlogin_success",MODE_PRIVATE);
		// Falls back to an empty string when no login value is stored. It is sent unchanged as the
		// "u" parameter.
		uid=share.getString("userid2", "");
		fuwuqi_url = new PublicClass().TDFUWUQI;
		biaotiText=(TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("重新编辑");
		blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nameEdit=(EditText) findViewById(R.id.renyuanguanliaddpeople_name);
		mRadioGroup=(RadioGroup) findViewById(R.id.renyuanguanliaddpeople_radiogroup);
		mRadio_nv=(RadioButton) findViewById(R.id.renyuanguanliaddpeople_radio1);
		mRadio_nan=(RadioButton) findViewById(R.id.renyuanguanliaddpeople_radio2);	
		birtimeBu=(Button) findViewById(R.id.renyuanguanliaddpeople_birtimeBu);
		phoneEdit=(EditText) findViewById(R.id.renyuanguanliaddpeople_dianhua);
		zhuzhiEdit=(EditText) findViewById(R.id.renyuanguanliaddpeople_zhuzhi);
		zhaopianText=(TextView) findViewById(R.id.renyuanguanliaddpeople_zhaopiantext);
		pzImageButton=(ImageButton) findViewById(R.id.renyuanguanliaddpeople_paizhaoBu);
		zengjiaBu=(Button) findViewById(R.id.renyuanguanliaddpeople_zengjia);
		blackView=findViewById(R.id.renyuanguanliaddpeople_blackview);
		proBar=(ProgressBar) findViewById(R.id.renyuanguanliaddpeople_probar);
		// The photo controls are hidden because the upload resends the existing card photo value
		// from index 6 unchanged.
		zhaopianText.setVisibility(View.GONE);
		pzImageButton.setVisibility(View.GONE);
		birtimeBu.setOnClickListener(this);
		zengjiaBu.setOnClickListener(this);
		zengjiaBu.setText("上传");
		// Registered before the prefill below, so the setChecked calls also fire this listener and
		// agree with the xingbie value set next to them.
		mRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.renyuanguanliaddpeople_radio1:
					xingbie=0;
					break;
				case R.id.renyuanguanliaddpeople_radio2:
					xingbie=1;
					break;
				default:
					break;
				}
			}
		});
		getDate();
		nameEdit.setText(data.get(1));
		// For example, "0" checks the female button and sets xingbie to 0. "1", or any other
		// value, selects male.
		if(data.get(2).equals("0")){
			xingbie=0;
			mRadio_nv.setChecked(true);
			mRadio_nan.setChecked(false);
		}else{
			xingbie=1;
			mRadio_nv.setChecked(false);
			mRadio_nan.setChecked(true);
		}
		// An empty stored birthday shows the placeholder text, which the upload check treats as
		// "no date chosen".
		if(data.get(3).equals("")||data.get(3).length()==0){
			birtimeBu.setText("选择时间");
		}else{
			birtimeBu.setText(data.get(3));
		}
		phoneEdit.setText(data.get(4));		
		zhuzhiEdit.setText(data.get(5));
		
	}
	private void getDate() {
		// 获取当前的系统时间作为默认值
		cal=Calendar.getInstance();
        mYear=cal.get(Calendar.YEAR);
        mMonth=cal.get(Calendar.MONTH);
        mDay=cal.get(Calendar.DAY_OF_MONTH);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.renyuanguanliaddpeople_birtimeBu:
			OnDateSetListener listener = new OnDateSetListener() {     
			@Override     
			public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) { 	
					// The picker's month is zero-based, so 1 is added. Picking 5 March 1990 gives
					// "1990-3-5", with no zero padding.
					birtimeBu.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
				} 
			};  
			DatePickerDialog dpd = new DatePickerDialog(this, 0, listener, mYear, mMonth, mDay);   //显示对话框
			dpd.show(); 
			break;
		case R.id.renyuanguanliaddpeople_zengjia:
			// The checks run in order and stop at the first one that fails: network, name,
			// birthday, phone, address. A failed check shows a toast and sends nothing.
			if(!isNetConnected(this)){
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();	
				return;
			}
			else if(nameEdit.getText().toString().length()==0){
				Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
				return;
			}else if(birtimeBu.getText().toString().equals("选择时间")){
				Toast.makeText(this, "请选择生日时间", Toast.LENGTH_SHORT).show();
				return;
			}else if(phoneEdit.getText().toString().length()==0){
				Toast.makeText(this, "请输入电话", Toast.LENGTH_SHORT).show();
				return;
			}else if(zhuzhiEdit.getText().toString().length()==0){
				Toast.makeText(this, "请输入住址", Toast.LENGTH_SHORT).show();
				return;
			}else{
				// The overlay must be visible before the thread starts, because each of the three
				// handlers hides it when the reply comes back.
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				httpUpJiBenData();
			}
			break;
		default:
			break;
		}
	}
	private void httpUpJiBenData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url=fuwuqi_url+"HzsUser.do";
				List<NameValuePair> params=new ArrayList<NameValuePair>();
				// "save" together with the record id from index 7 identifies which existing person
				// the changes apply to.
				params.add(new BasicNameValuePair("m", "save"));
				params.add(new BasicNameValuePair("id", data.get(7)));
				params.add(new BasicNameValuePair("name", nameEdit.getText().toString()));
				params.add(new BasicNameValuePair("sex", xingbie+""));
				params.add(new BasicNameValuePair("birthday", birtimeBu.getText().toString()));
				params.add(new BasicNameValuePair("phone", phoneEdit.getText().toString()));
				params.add(new BasicNameValuePair("address", zhuzhiEdit.getText().toString()));
				params.add(new BasicNameValuePair("cardphoto", data.get(6)));
				params.add(new BasicNameValuePair("u", uid));
				HttpPostRequest request=new HttpPostRequest(RenYuanGuanLiXiuGaiActivity.this);
				String result=request.httpPostRequest(url, params);
				MyLog.e("tag", "结果:"+result);
				// A reply that is null or empty, or whose "ztm" key is missing (getString throws
				// JSONException), goes to the failure handler. The message codes 3, 4 and 5 are
				// not read by the handlers.
				if(result!=null&&result.length()!=0){
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("ztm").equals("0")) {
							handler_xxsuccess.sendEmptyMessage(4);
						}else if(jsonObject.getString("ztm").equals("111105")){
							handler_xxcf.sendEmptyMessage(5);
						}else{
							handler_xxfail.sendEmptyMessage(3);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_xxfail.sendEmptyMessage(3);
					}
				}else{
					handler_xxfail.sendEmptyMessage(3);
				}
			}
		}).start();
	}
	/**
	 * 判断是否有网络连接
	 */
	public boolean isNetConnected(Context context) {
		// Returns true only for a non-null context whose active network is connected and reports
		// available. In every other case it returns false.
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				return networkInfo.isAvailable();
			}
		}
		return false;
	}
}
