/*
 * Logs a user into a chosen server and, on success, fetches and stores account settings before
 * opening MoKuaiActivity. A login click validates the fields and starts a background thread. That
 * thread sends a GET with the MD5 hex of the password, stores the returned cookies, and, on status
 * "0" with a user id, starts a second thread for the settings request. Both threads report to the
 * main thread through two Handlers. handler restores the UI and shows a failure toast.
 * quanxian_handler turns the permission string into labels, saves the login data and opens the
 * next screen.
 */
package com.torrolor.shengnongji;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.Util;
import com.torrolor.shengnongji.mokuai.MoKuaiActivity;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	private ProgressBar login_mbar;
	private View back_view;
	private EditText edit_fuwuqi,edit_user,edit_pwd;
	private Button login_button;
	/**
	 * Both values are reloaded in every onResume from the "fuwuqi_name_url" preferences. The URL
	 * is used as a raw prefix, with "Login.do" and "Init.do" appended directly, so it must already
	 * end with its own path separator.
	 */
	private String fuwuqi_name,fuwuqi_url;
	private RadioGroup mRadioGroup;
	private RadioButton mRadio_all,mRadio_butie,mRadio_nobutie;
	
	/**
	 * Set on the login thread before requestQuanxian starts its thread, so the settings request
	 * and quanxian_handler both see the id from this login.
	 */
	private String userId;
	
	/**
	 * Status from the login response. It is reset to null on network or JSON errors, and stays "0"
	 * when only the settings request fails, so handler falls back to its generic message in both
	 * cases.
	 */
	private String ztm;
	private String minPassRate, xshgms;
	private String dishi, dishid;
	private String xzjb;
	
	/**
	 * Takes "1", "2" or "3" from the radio group. It is persisted to the "butie" preferences only
	 * after a fully successful login.
	 */
	private String butie = "2";		//默认为正负补贴
	private String quanxian_str;
	
	/**
	 * A field reused across login attempts on the same activity instance, and passed to
	 * MoKuaiActivity as the "quanxian" extra.
	 */
	private ArrayList<String> quanxianList = new ArrayList<String>();
	

	private static HashMap<String,String> cookieContiner = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		CloseActivityClass.activityList.add(this);
		// Only warns here; onClick repeats the check and blocks actions while offline.
		boolean flag = isNetConnected(LoginActivity.this);
		if(!flag){
			Toast.makeText(LoginActivity.this, "无法连接网络",Toast.LENGTH_LONG).show();
		}
		initKongJians();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read in onResume rather than onCreate so that returning from the server-picker screen
		// shows the newly chosen server.
		SharedPreferences sp = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
		fuwuqi_name = sp.getString("fuwuqi_name",null);
		fuwuqi_url = sp.getString("fuwuqi_url", null);
		edit_fuwuqi.setText(fuwuqi_name);
	
		// These values are written by quanxian_handler after a successful login, so a user who has
		// logged in before gets pre-filled fields.
		SharedPreferences sp_login = getSharedPreferences("login_success", Context.MODE_PRIVATE);
		String user_name = sp_login.getString("user_name", null);
		String user_pwd = sp_login.getString("user_pwd", null);
		
		if(user_name!=null){
			edit_user.setText(user_name);
		}
		if(user_pwd!=null){
			edit_pwd.setText(user_pwd);
		}
		
		
	}
	private void initKongJians() {
		back_view = findViewById(R.id.login_backview);
		login_mbar = (ProgressBar) findViewById(R.id.login_progressbar);
		edit_fuwuqi = (EditText) findViewById(R.id.edit_service);
		edit_user = (EditText) findViewById(R.id.edit_username);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		login_button = (Button) findViewById(R.id.button_login);
		mRadioGroup = (RadioGroup) findViewById(R.id.login_radiogroup);		//single choice
		mRadio_all = (RadioButton) findViewById(R.id.login_radio_quanbu);	//全部
		mRadio_butie= (RadioButton) findViewById(R.id.login_radio_zhengfubutie);	//正负补贴
		mRadio_nobutie = (RadioButton) findViewById(R.id.login_radio_feizhengfubutie);	//非正负补贴
		
		// With TYPE_NULL no keyboard opens, so this field behaves as a button that opens the
		// server picker through onClick.
		edit_fuwuqi.setInputType(InputType.TYPE_NULL);
		edit_fuwuqi.setOnClickListener(this);
		login_button.setOnClickListener(this);
		//single choice
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each radio id maps to one subsidy code; an id outside these three leaves the
				// previous value unchanged.
				if(checkedId == R.id.login_radio_quanbu){
					butie = "1";
				}
				if(checkedId == R.id.login_radio_zhengfubutie){
					butie = "2";
				}
				if(checkedId == R.id.login_radio_feizhengfubutie){
					butie = "3";
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// 检测网络连接
		boolean flag = isNetConnected(LoginActivity.this);
		if(!flag){
			Toast.makeText(LoginActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
			return;
		}
		int id = v.getId();
		if (id == R.id.edit_service) {
			//跳转服务器地址界面
			Intent intent_fuwuqi = new Intent(LoginActivity.this,FuWuQiNewActivity.class);
			startActivity(intent_fuwuqi);
		} else if (id == R.id.button_login) {
			// Rejects an empty name or one containing a space or newline; for example "ab c" is
			// refused before any request is made.
			if(edit_user.length() ==0 || 
					edit_user.getText().toString().contains(" ") ||
							edit_user.getText().toString().contains("\n")){
				Toast.makeText(LoginActivity.this, "用户名不存在", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_pwd.length()==0 ||
					edit_pwd.getText().toString().contains(" ") ||
							edit_pwd.getText().toString().contains("\n")){
				Toast.makeText(LoginActivity.this, "密码不存在", Toast.LENGTH_SHORT).show();
				return;
			}
			// An empty URL and a missing one get different messages; fuwuqi_url is null when no
			// server was ever saved to preferences.
			if("".equals(fuwuqi_url)){
				Toast.makeText(LoginActivity.this, "服务器选择不正确", Toast.LENGTH_SHORT).show();
				return;
			}
			if(fuwuqi_url==null){
				Toast.makeText(LoginActivity.this, "没有选择服务器", Toast.LENGTH_SHORT).show();
				return;
			}
			// Disabling the button prevents a second concurrent login thread. Both handlers
			// re-enable it, one on failure and one on success.
			login_button.setClickable(false);
			back_view.setVisibility(View.VISIBLE);
			login_mbar.setVisibility(View.VISIBLE);	//进度条
			getHttpLogin();
		}
	}

	//登陆
	private void getHttpLogin(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String userName = edit_user.getText().toString();
				// The password travels as 32 uppercase hex characters, so only the user name needs
				// Uri.encode.
				String password = getMD5(edit_pwd.getText().toString());
				String path = fuwuqi_url+"Login.do?userName="+Uri.encode(userName)+"&password="+password+"&mobile=1";

				// The logged URL stops after the user name, so the password hash does not appear
				// in the log.
				MyLog.e("tag", "登陆url:"+fuwuqi_url+"Login.do?userName="+userName);
				HttpGet httpGet = new HttpGet(path);
				HttpResponse httpResponse;
				DefaultHttpClient httpClient = new DefaultHttpClient();
				try {
					httpResponse = httpClient.execute(httpGet);
					// Called right after execute, when the client's cookie store holds whatever
					// the login response set, and before the body is parsed.
					getCookie(httpClient);		//取cookie
					String re = EntityUtils.toString(httpResponse.getEntity());
					JSONObject jb = new JSONObject(re);
					MyLog.e("tag","请求回来的数据:"+jb);
					// The only success path is ztm equal to "0" with a non-null "u". Any other
					// shape posts message 0 to handler, which picks its text from ztm.
					if(jb.has("ztm") && !jb.isNull("ztm")) {
						ztm = jb.getString("ztm");
						if(ztm.equals("0")){
							if(jb.has("u") && !jb.isNull("u")) {
								userId = jb.getString("u");
								requestQuanxian();		//验证成功,请求权限(合格面积参数)
							}else {
								handler.sendEmptyMessage(0);
							}
						}else{
							handler.sendEmptyMessage(0);
						}
					}else {
						handler.sendEmptyMessage(0);
					}
		
					
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// Clearing ztm keeps handler from showing a stale code left over from an
					// earlier attempt.
					ztm = null;
					handler.sendEmptyMessage(0);
				} catch (IOException e) {
					e.printStackTrace();
					ztm = null;
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
					ztm = null;
					handler.sendEmptyMessage(0);
				} finally {
					// Runs on every outcome. A fresh client is built per login, so cookies from
					// one attempt never carry into the next.
					httpClient.getConnectionManager().shutdown();
				}		
			}
		}).start();
	}

	/**
	 * 将密码加上MD5进行转换
	 * @param str 传递过来的密码
	 * @return 传递过去的密码
	 */
	public static final String getMD5(String str) {
		// Each digest byte becomes two table lookups, high nibble then low nibble. Because >>>
		// binds tighter than &, the high nibble is (b >>> 4) & 0xf. For b = -1 (0xFF) that is 15 →
		// 'F', and the low nibble is also 15 → 'F', giving "FF". A 16-byte MD5 digest yields 32
		// characters. str.getBytes uses the platform default charset. If MD5 is unavailable, null
		// is returned and the login URL would contain the text "null".
		char[] md5String = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
		try {
			byte[] strTemp = str.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char[] temp = new char[j*2];
			int k = 0;
			for (int i = 0;i < j ;i++ ) {
				byte byteOne = md[i];
				temp[k++] = md5String[byteOne>>>4 & 0xf];
				temp[k++] = md5String[byteOne & 0xf];
			}
			return new String(temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取登陆请求返回的cookie,保存在本地
	 * @param httpClient
	 */
	private void getCookie(DefaultHttpClient httpClient){
		// Joins cookies as name=value pairs, each followed by ";", skipping any cookie whose name
		// or value is empty. For example, cookies a=1 and b=2 give "a=1;b=2;", which is stored
		// under the "cookie" key through Util.savePreference. This runs on the login thread.
		List<Cookie> cookies=httpClient.getCookieStore().getCookies(); 
		MyLog.e("tag","cookies:"+cookies.size());
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < cookies.size(); i++) { 
			org.apache.http.cookie.Cookie cookie = cookies.get(i);

			String cookieName = cookie.getName();
			String cookieValue = cookie.getValue();

			if (!TextUtils.isEmpty(cookieName)&& !TextUtils.isEmpty(cookieValue)) {
				buffer.append(cookieName + "=");
				buffer.append(cookieValue + ";");
			}
		}
		MyLog.e("che", "保存的cookie长度:"+buffer.length());
		Util.savePreference("cookie", buffer.toString(), LoginActivity.this);
	}		
	
    /**
     * Created with the activity on the main thread, so handleMessage runs on the UI thread even
     * though both worker threads post to it. It is the shared failure path for the login and
     * settings requests, and the message contents are ignored.
     */
    private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			login_button.setClickable(true);
			back_view.setVisibility(View.GONE);	//消失
			login_mbar.setVisibility(View.GONE);	//消失	
			// Three known status codes get specific texts. Null, "0" (settings failure) and any
			// other code all get the generic retry message.
			if("000104".equals(ztm)){
				Toast.makeText(LoginActivity.this, "用户名或密码不存在", Toast.LENGTH_SHORT).show();
			}
			else if ("000105".equals(ztm)){
				Toast.makeText(LoginActivity.this, "用户已被禁用", Toast.LENGTH_SHORT).show();
			}
			else if("001101".equals(ztm)){
				Toast.makeText(LoginActivity.this, "登录超时,请重新登录", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(LoginActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
			}
		}
	};  
    
    /**
     * Reached only after requestQuanxian has committed all six settings. judgeQuanXian must run
     * before the Intent is built so that the list passed on is filled for this login.
     */
    private Handler quanxian_handler = new Handler(){
		public void handleMessage(Message msg) {
			judgeQuanXian();	//判断权限字符串
			
			//登陆成功的用户名和密码，保存到本地
			SharedPreferences sp = getSharedPreferences("login_success", Context.MODE_PRIVATE);
			// commit writes synchronously on the main thread, so the stored name, password, user
			// id and subsidy code are in place before MoKuaiActivity starts.
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("user_name", edit_user.getText().toString());
			editor.putString("user_pwd", edit_pwd.getText().toString());
			editor.commit();
			
			//保存userid
			SharedPreferences sp_userid = getSharedPreferences("userid", Context.MODE_PRIVATE);
			SharedPreferences.Editor e_u_d = sp_userid.edit();
			e_u_d.putString("userid", userId);
			e_u_d.commit();
			
			//保存butie
			SharedPreferences sp_b = getSharedPreferences("butie", Context.MODE_PRIVATE);
			SharedPreferences.Editor e = sp_b.edit();
			e.putString("butie", butie);
			e.commit();
			
			// The activity is not finished, so the UI is reset here to leave the login screen
			// usable when the user navigates back.
			login_button.setClickable(true);
			back_view.setVisibility(View.GONE);	//消失
			login_mbar.setVisibility(View.GONE);	//消失
			Intent intent = new Intent(LoginActivity.this,MoKuaiActivity.class);
			intent.putStringArrayListExtra("quanxian", quanxianList);
			startActivity(intent);
			MyLog.e("tag", "包含的权限:"+quanxianList+";补贴:"+butie);
		}
	};
	
	/**
	 * Requests Init.do?m=xinxi with the user id through HttpGetRequest. A null body, a missing
	 * "data" object, or a missing or null xzjb, xshgms, quanxian or dishi sends the flow to
	 * handler as a failure. minPassRate defaults to "0" and dishid defaults to "空" when absent or
	 * null. On success all six values are committed to the "quanxian_xshgms" preferences before
	 * message 1 goes to quanxian_handler.
	 */
	private void requestQuanxian(){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// 权限接口(获取合格面积参数)
				String path = fuwuqi_url+"Init.do?m=xinxi";
				String path_quanxian = path+"&u="+userId;
				
				MyLog.e("tag", "权限的url:"+path_quanxian);
				
				HttpGetRequest httpGetRequest = new HttpGetRequest(LoginActivity.this);
				String json = httpGetRequest.httpGetRequest(path_quanxian);
				
				MyLog.e("tag","init请求的结果:"+json);
				if(json == null){
					handler.sendEmptyMessage(0);
					return;
				}
				
				try {
					JSONObject jb = new JSONObject(json);
					JSONObject data = jb.getJSONObject("data");
					
					if(data.has("xzjb")&&!data.isNull("xzjb")){
						xzjb = data.getString("xzjb");
					}else {
						handler.sendEmptyMessage(0);
						return;
					}
					
					if(data.has("xshgms")&&!data.isNull("xshgms")){
						xshgms = data.getString("xshgms");
					}else {
						handler.sendEmptyMessage(0);
						return;
					}
					
					//归属权限字符串
					if(data.has("quanxian")&&!data.isNull("quanxian")){
						quanxian_str = data.getString("quanxian");
					}else {
						handler.sendEmptyMessage(0);
						return;
					}
					
					// Unlike the required fields above, this one never fails the login; an absent
					// or JSON-null value becomes "0".
					if(!data.has("minPassRate") || data.isNull("minPassRate")){
						minPassRate = "0";
						
					}else {
						minPassRate = data.getString("minPassRate");
					}
					
					if(data.has("dishi")&&!data.isNull("dishi")){
						dishi = data.getString("dishi");
					}else {
						handler.sendEmptyMessage(0);
						return;
					}
					
					if(!data.has("dishid") || data.isNull("dishid")){
						dishid = "空";
					}else {
						dishid = data.getString("dishid");
					}

					MyLog.e("tag", "合格面积参数:"+xshgms+"权限字符串:"+quanxian_str+"合格率限制:"+minPassRate);
						//把权限保存到本地
						SharedPreferences sp = getSharedPreferences("quanxian_xshgms", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("xzjb", xzjb);
						editor.putString("xshgms", xshgms);
						editor.putString("quanxian", quanxian_str);
						editor.putString("minPassRate", minPassRate);
						editor.putString("dishi", dishi);
						editor.putString("dishid", dishid);
						// The commit finishes before the success message is posted, so the stored
						// values exist by the time quanxian_handler runs.
						editor.commit();		
					quanxian_handler.sendEmptyMessage(1);
					
				} catch (JSONException e1) {
					e1.printStackTrace();
					handler.sendEmptyMessage(0);
				}

			}
		}).start();
	}
	
	/**
	 * Splits the comma-separated code string and maps each code group to one label, emitting each
	 * label at most once, in order of first appearance. For example, "243,,250,119" splits into
	 * "243", "", "250" and "119". The empty piece is skipped, "243" adds 深松管理, "250" matches
	 * nothing new because that flag is set, and "119" adds 调度指挥. quanxian_str is non-null here
	 * because requestQuanxian treats it as required.
	 */
	private void judgeQuanXian(){
		
		//防止点两次时  权限显示重复
		quanxianList.clear();
		
		String[] arr_q = quanxian_str.split(",");
		
		int flag_shensong = 0;
		int flag_nongtian = 0;
		int flag_qingmao = 0;
		int flag_shouge = 0;
		int flag_bozhong = 0;
		int flag_yumishouge = 0;
		int flag_qifenhuantian = 0;
		int flag_shengengguanli = 0;
		int flag_qifendagu = 0;
		int flag_diaoduzhihui = 0;
		int flag_malingshubozhong = 0;
		int flag_nongtianshifei = 0;
		int flag_zhonggengguanli = 0;
		int flag_gao35shensong = 0;
		int flag_ganzhepeizhong = 0;
		int flag_ganzheshouhuo = 0;
		int flag_gengdizuoye = 0;
		int flag_malingshushouhuo = 0;
		int flag_honggangta = 0;
		int flag_canmohuishou = 0;
		int flag_bozhongjiguanli = 0;
		int flag_nongshiguanli = 0;
		int flag_chamiaoguanli = 0;
		int flag_mianhuashouhuo = 0;
		int flag_gaolishouge = 0;
		int flag_xiaomaizhenya = 0;
		int flag_tongyongjidan = 0;
		
		// The else-if chain stops at the first group whose flag is still 0 and that contains the
		// code. A code from an already-added group falls through every branch and adds nothing.
		// Codes in no group are ignored.
		for(int i=0; i<arr_q.length; i++){
			if(arr_q[i].isEmpty())	//剔除空的元素
				continue;
			String b = arr_q[i];
			
			if(flag_shensong==0 && (b.equals("243") || b.equals("250") || b.equals("251") || b.equals("252"))){		//深松管理
				quanxianList.add("深松管理");
				flag_shensong = 1;
			}else if(flag_nongtian==0 && (b.equals("253") || b.equals("255") || b.equals("256") || b.equals("257"))){		//农田施药
				quanxianList.add("农田施药");
				flag_nongtian = 1;
			}else if(flag_qingmao==0 && (b.equals("258") || b.equals("268") || b.equals("269") || b.equals("270"))){		//青贮管理
				quanxianList.add("青贮管理");
				flag_qingmao = 1;
			}else if(flag_shouge==0 && (b.equals("259") || b.equals("272") || b.equals("273") || b.equals("274"))){			//收割管理
				quanxianList.add("收割管理");
				flag_shouge = 1;
			}else if(flag_bozhong==0 && (b.equals("260") || b.equals("276") || b.equals("277") || b.equals("278"))){		//播种管理
				quanxianList.add("播种管理");
				flag_bozhong = 1;
			}else if(flag_qifenhuantian==0 && (b.equals("262") || b.equals("284") || b.equals("285") || b.equals("286"))){		//秸秆还田
				quanxianList.add("秸秆还田");
				flag_qifenhuantian = 1;
			}else if(flag_shengengguanli==0 &&(b.equals("263") || b.equals("288") || b.equals("290") || b.equals("291"))){		//深耕管理
				quanxianList.add("深耕管理");
				flag_shengengguanli = 1;
			}else if(flag_qifendagu == 0 && (b.equals("264") || b.equals("289") || b.equals("292") || b.equals("293"))){		//秸秆打捆
				quanxianList.add("秸秆打捆");
				flag_qifendagu = 1;
			}else if(flag_diaoduzhihui == 0 && (b.equals("119") || b.equals("120"))){			//调度指挥
				quanxianList.add("调度指挥");
				flag_diaoduzhihui = 1;
			}else if(flag_malingshubozhong == 0 && (b.equals("265") || b.equals("294") || b.equals("295") || b.equals("296"))){		//马铃薯播种
				quanxianList.add("马铃薯播种");
				flag_malingshubozhong = 1;
			}else if(flag_nongtianshifei == 0 &&(b.equals("266") || b.equals("297") || b.equals("298") || b.equals("279"))){		//农田施肥
				quanxianList.add("农田施肥");
				flag_nongtianshifei = 1;
			}else if(flag_zhonggengguanli == 0 &&(b.equals("280") || b.equals("281") || b.equals("247") || b.equals("282"))){		//中耕管理
				quanxianList.add("中耕管理");
				flag_zhonggengguanli = 1;
			}else if(flag_tongyongjidan == 0 &&(b.equals("200") || b.equals("201") || b.equals("202") || b.equals("203"))){	//通用计亩
				quanxianList.add("通用计亩");
				flag_tongyongjidan = 1;
			}else if(flag_yumishouge == 0 &&(b.equals("190") || b.equals("191") || b.equals("192") || b.equals("193"))){	//玉米收割
				quanxianList.add("玉米收割");
				flag_yumishouge = 1;
			}else if(flag_gao35shensong==0 &&(b.equals("219") || b.equals("220") || b.equals("221") || b.equals("222"))){	//高标准35深松
				quanxianList.add("高标准35深松");
				flag_gao35shensong = 1;
			}else if(flag_ganzhepeizhong == 0 &&(b.equals("223") || b.equals("224") || b.equals("225") || b.equals("226"))){	//甘蔗种植
				quanxianList.add("甘蔗种植");
				flag_ganzhepeizhong = 1;
			}else if(flag_ganzheshouhuo == 0 && (b.equals("227") || b.equals("228") || b.equals("229") || b.equals("230"))){	//甘蔗收获
				quanxianList.add("甘蔗收获");
				flag_ganzheshouhuo = 1;
			}else if(flag_gengdizuoye == 0 &&(b.equals("231") || b.equals("232") || b.equals("233") || b.equals("234"))){	//耕地作业
				quanxianList.add("耕地作业");
				flag_gengdizuoye = 1;
			}else if(flag_malingshushouhuo == 0 &&(b.equals("235") || b.equals("236") || b.equals("237") || b.equals("238"))){	//马铃薯收获
				quanxianList.add("马铃薯收获");
				flag_malingshushouhuo = 1;
			}else if(flag_honggangta == 0 && b.equals("239")){		//烘干塔
				quanxianList.add("烘干塔");
				flag_honggangta = 1;
			}else if(flag_canmohuishou == 0 && (b.equals("135") || b.equals("261") || b.equals("136"))){		//残膜回收
				quanxianList.add("残膜回收");
				flag_canmohuishou = 1;
			}else if(flag_bozhongjiguanli == 0 && (b.equals("137") || b.equals("138") || b.equals("139"))){	//播种机管理
				quanxianList.add("播种机管理");
				flag_bozhongjiguanli = 1;
			}else if(flag_nongshiguanli == 0 && (b.equals("140")) ){					//农事管理
				quanxianList.add("农事管理");
				flag_nongshiguanli = 1;
			}else if(flag_chamiaoguanli == 0 && (b.equals("150") || b.equals("151") || b.equals("152"))){ //插秧管理
				quanxianList.add("插秧管理");
				flag_chamiaoguanli = 1;
			}else if(flag_mianhuashouhuo == 0 && (b.equals("156") || b.equals("157"))){		//棉花收获
				quanxianList.add("棉花收获");
				flag_mianhuashouhuo = 1;
			}else if(flag_gaolishouge == 0 && (b.equals("173") || b.equals("175") || b.equals("176"))){	//高粱收割
				quanxianList.add("高粱收割");
				flag_gaolishouge = 1;
			}else if(flag_xiaomaizhenya == 0 && (b.equals("162") || b.equals("163") || b.equals("164"))){ //小麦镇压
				quanxianList.add("小麦镇压");
				flag_xiaomaizhenya = 1;
			}
		}
	}
	
	//判断网络连接状况
	public boolean isNetConnected(Context context) {
		// Returns false for a null context or no active network. Otherwise it needs the active
		// network to be both connected and available.
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			if (networkInfo != null&&networkInfo.isConnected()) {
				return networkInfo.isAvailable();
			}
		}
		return false;
	}
}
