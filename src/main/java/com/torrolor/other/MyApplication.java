/*
 * Application object that sets up process-wide state once: a static self-reference, the screen
 * size, the message database helpers, crash handling, the OkGo HTTP client and JPush, with
 * SmartRefreshLayout defaults registered in a static block. After a delay it registers the stored
 * login name as the push alias both locally and on the server. It also keeps login details in the
 * "login_settings" preferences, schedules MyService through AlarmManager, and posts notifications
 * whose sound and vibration depend on user switches and on how long ago the previous notification
 * was posted.
 */
package com.torrolor.other;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.example.dalterix.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.torrolor.db.DataHelper;
import com.torrolor.db.DbmOAmessage;
import com.torrolor.db.DbmOAmessageBaojing;
import com.torrolor.db.DbmOAmessageDiaoDu;
import com.torrolor.db.DbmOAmessageJishu;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.other.CrashHandler;
import com.dalterix.zhihuinongji.store.ShhfwShareStore;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class MyApplication extends Application {
	private static final String TAG = "application";
	/**
	 * Same value as MyService.NOTIFICATION_ID, so the two share one notification slot and a post
	 * from either replaces the other's.
	 */
	static final int NOTIFICATION_ID = 291;
	
	 /**
	  * Set at the start of onCreate; getInstance and static code see null before that.
	  */
	 public static MyApplication mContext;
	
	SharedPreferences LoginSettings;
	
	/**
	 * Screen pixel size captured in onCreate and used by the dialogs for their minimum width; both
	 * stay 0 until onCreate runs.
	 */
	public static int width;
	public static int height;
	
	public static String vhcid_str="";
	
	private DataHelper dataHelper;
	
	public DbmOAmessage dbmMsg;
	public DbmOAmessageBaojing dbmMsgBaojing;
	public DbmOAmessageDiaoDu dbmMsgDiaodu;
	public DbmOAmessageJishu dbmMsgJishu;

	public String userName;
	/**
	 * Held in memory only, so it starts at 0 in every new process.
	 */
	private int msgNum=0;

	static{
		// These creators run later, when a SmartRefreshLayout needs a default header or footer, so
		// the footer's mContext lookup relies on onCreate having already set it.
		SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
			@Override
			public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
				//全局设置主题颜色
				layout.setPrimaryColorsId(R.color.transparent, R.color.heise_color);

				return new ClassicsHeader(context);
			}
		});
		SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
			@Override
			public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
				return new ClassicsFooter(context).setDrawableSize(20).setAccentColor(mContext.getResources().getColor(R.color.heise_color));
			}
		});
	}

	

	public int getMsgNum() {
		return msgNum;
	}

	public void setMsgNum(int msgNum) {
		this.msgNum = msgNum;
	}


	public static MyApplication getInstance() {
		return mContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that getInstance and the refresh footer creator find the instance while the
		// rest of setup runs.
		mContext = this;
		
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);   
        
        
		
		CrashHandler.getInstance().init(getApplicationContext());
		// Every login getter and setter below reads this field, so none of them may be called
		// before this line.
		LoginSettings = getSharedPreferences("login_settings", MODE_PRIVATE);
		
		dataHelper = new DataHelper(this);
		
		dbmMsg=new DbmOAmessage(this);
		dbmMsgBaojing=new DbmOAmessageBaojing(this);
		dbmMsgDiaodu=new DbmOAmessageDiaoDu(this);
		dbmMsgJishu=new DbmOAmessageJishu(this);
		
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		// OkGo has to be ready before setAllasToServer sends its request from the delayed task
		// below.
		initOkGo();
	        
		JCollectionAuth.setAuth(this,true);
		JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);            // 初始化 JPush
        // 延迟后为已登录用户设置推送别名
        new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The Handler was created on the main thread, so this runs there about 7000 ms
				// after onCreate; an empty or missing login name skips both the JPush alias
				// (sequence 1) and the server call.
				SharedPreferences sp = getSharedPreferences(
						ShhfwShareStore.用户登录信息.getValue(), Context.MODE_PRIVATE);
				String loguser = sp.getString(ShhfwShareStore.用户登录信息展示.getValue(), null);
				if(!TextUtils.isEmpty(loguser)){
					JPushInterface.setAlias(MyApplication.this,1,loguser);
					setAllasToServer(loguser);
				}
			}
		},7000);
	}
	
	private void initOkGo() {
	     //初始化okgo
        HttpHeaders headers = new HttpHeaders();
        // Headers and params stay empty, so no common header or parameter is actually added to
        // requests.
        HttpParams params = new HttpParams();
        //OkGo访问
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // BODY level logs full request and response bodies under the tag "OkGo".
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setColorLevel(Level.SEVERE);                //log颜色级别，决定了log在控制台显示的颜色
        builder.addInterceptor(loggingInterceptor);                                 //添加OkGo默认debug日志
        //全局的读取超时时间
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        //全局的写入超时时间
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
        //全局的连接超时时间
        builder.connectTimeout(60000, TimeUnit.MILLISECONDS);
        //设置自己的cookie
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(this)));
        OkGo.getInstance().init(this)                //必须调用初始化
                .setOkHttpClient(builder.build())               //建议设置OkHttpClient，不设置会使用默认的
                .setCacheMode(CacheMode.NO_CACHE)                         //全局统一缓存模式，默认不使用缓存，可以不传
                .setCacheTime(-1)            //全局统一缓存时间，默认永不过期，可以不传
                .setRetryCount(3)                           //全局统一超时重连次数，默认为三次，那么最差的情况会请求4次(一次原始请求，三次重连请求)，不需要可以设置为0
                .addCommonHeaders(headers)                   //全局公共头
                .addCommonParams(params);                   //全局公共参数
    }

	/**
	 * A server chain is rejected if any certificate is outside its validity dates, and otherwise
	 * it must still pass the platform's default trust check.
	 */
	private class SafeTrustManager implements X509TrustManager {  
		   
	      public void checkClientTrusted(X509Certificate[] chain, String authType)  
	      throws CertificateException {  
	   
	      }  
	   
	      public void checkServerTrusted(X509Certificate[] chain, String authType)  
	      throws CertificateException {  
	          
	            try {  
	                // For example, an expired certificate throws here and is rethrown as
	                // CertificateException before the platform check is reached.
	                for(X509Certificate cert : chain){  
	                   cert.checkValidity();  //检查证书是否在有效期内  
	                 }  
	            } catch (Exception e) {  
	                throw new CertificateException(e);  
	            }  
	            platformTrustManager().checkServerTrusted(chain, authType);
	      }  

	      /**
	       * Builds the default TrustManagerFactory on the system key store (null KeyStore) and
	       * returns its first X509TrustManager; factory errors and a missing manager both become
	       * CertificateException. A new factory is built on every server check.
	       */
	      private X509TrustManager platformTrustManager() throws CertificateException {
	          try {
	              TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	              tmf.init((KeyStore) null);
	              for (TrustManager tm : tmf.getTrustManagers()) {
	                  if (tm instanceof X509TrustManager) {
	                      return (X509TrustManager) tm;
	                  }
	              }
	          } catch (GeneralSecurityException e) {
	              throw new CertificateException(e);
	          }
	          throw new CertificateException("No X509TrustManager available");
	      }
	   
	      public X509Certificate[] getAcceptedIssuers() {  
	          return new X509Certificate[]{};  
	      }  
	   
	}  
	   
	   
	/**
	 * Delegates to HttpsURLConnection's default hostname verifier, so hostnames are matched by the
	 * platform's rules.
	 */
	private class SafeHostnameVerifier implements HostnameVerifier {  
		   
	      public boolean verify(String hostname, SSLSession session) {  
	          return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);  
	      }  
	}  
	
	public DataHelper getDataHelper() {
		return dataHelper;
	}
	
	/**
	 * For example, login name "li" gives "SERIAL_PERSON_li"; with no stored name it gives
	 * "SERIAL_PERSON_unkown".
	 */
	public String getPersonSerial() {
		return "SERIAL_PERSON_" + getLoginName();
	}
	
	public void setSerial(String serial) {
		// commit writes synchronously, so each of these setters blocks its caller until the
		// preference file is saved.
		LoginSettings.edit().putString("login_serial", serial).commit();
	}
	
	public String getSerial() {
		return LoginSettings.getString("login_serial", "");
	}

	public void setLoginName(String name) {
		LoginSettings.edit().putString("login_name", name).commit();
	}
	
	public String getLoginName() {
		// The login getters return "unkown" when nothing is stored, except getSerial, which
		// returns "".
		return LoginSettings.getString("login_name", "unkown");
	}

	public String getLoginAlias() {
		return LoginSettings.getString("login_alias", "unkown");
	}
	
	public void setLoginAlias(String name) {
		LoginSettings.edit().putString("login_alias", name).commit();
	}
	
	public void setLoginPwd(String pwd) {
		LoginSettings.edit().putString("login_pwd", pwd).commit();
	}
	
	public String getLoginPwd() {
		return LoginSettings.getString("login_pwd", "unkown");
	}

	public static void setAllasToServer(String alias){
		// Fire-and-forget GET to SAVE_MAP with the alias appended as given; failures are only
		// logged and nothing is returned.
		OkGoUtils.normalRequestGetNoTag(com.dalterix.other.PublicClass.SAVE_MAP+alias,new onNormalRequestListener() {
			@Override
			public void onSuccess(Response<String> response) {
				try {
					JSONObject jsonObject = new JSONObject(response.body());
					// optInt returns 0 when "code" is missing or not numeric, so such replies are
					// logged as failures too; an unparsable body is only printed.
					int code =jsonObject.optInt("code");
					if(code != 200){
						Log.e("====","设置别名到服务器失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(Response<String> response) {
				Log.e("====","设置别名到服务器失败");
			}
		});
	}

	/**
	 * Starts MyService now and then every 60 s (1*60*1000 ms) on the elapsed-realtime clock,
	 * waking the device. Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent with
	 * the new extras, so calling this again replaces the earlier alarm. From API 19 on, repeating
	 * alarms are inexact.
	 */
	public void alarmApplitation(){
		AlarmManager alarmManager= (AlarmManager) getSystemService(ALARM_SERVICE);
		
		Intent intent=new Intent(this, com.torrolor.other.MyService.class);
		// userName must be set before this call, or MyService receives a null extra.
		intent.putExtra("HBD_userName", userName);
		
		PendingIntent pi=PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		long triggerAtTime=SystemClock.elapsedRealtime();
		
		com.torrolor.other.MyLog.e("tag", "第一次执行的等待时间:"+triggerAtTime);
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, 1*60*1000, pi);
		
	}

	/**
	 * Assigned in onCreate; showNotification relies on it.
	 */
	NotificationManager nm;      
	 /**
	     * 显示通知到系统通知区域
    */
     public void showNotification(String notifyInfo){
          // Both switches default to "开" when unset, so sound and vibration are on until the user
          // turns them off.
          SharedPreferences shezhikaiguansharePrefer=getSharedPreferences("shezhikaiguan", Context.MODE_PRIVATE);
          
          Notification notification = new Notification.Builder(this)
              .setAutoCancel(true).
                      // 设置自动消失
               setTicker("有新消息").
                      // 系统状态栏显示的信息
               setSmallIcon(R.drawable.icon_notification).
                      // 滑下拉式通现实的图标
               setContentTitle("通知").
                      // 通知的标题
               setContentText(notifyInfo).
                      // 通知的内容
               setWhen(System.currentTimeMillis()).
                      // 设置来通时间。
               build();

         // The wall-clock time in milliseconds is stored and compared; minute and second are stored too.
         long now=System.currentTimeMillis();
         Time time = new Time();
     	 time.setToNow();
     	 
         int min=time.minute;
         int second=time.second;
         //SharedPreferences.Editor小编保存最后的那次通知的手机的系统时间
         SharedPreferences minPreferences=getSharedPreferences("noti_second", Context.MODE_PRIVATE);
         SharedPreferences.Editor minEditor=minPreferences.edit();
         
         
         // Before any post has been saved the defaults apply; lastTime 0 makes now-lastTime far
         // above 30000, so the first post follows the switches.
         int lastSecond=minPreferences.getInt("second", -1);//上一次保存通知时的时间，秒
         int lastMin=minPreferences.getInt("min", -1);//上一次保存通知时的时间，分
         long lastTime=minPreferences.getLong("time", 0);
         String first=minPreferences.getString("first", null);  
         
         //当前的通知是第一次通知
         if(first==null){
        	 // "first" is null only before the first saved post; this block and the checks below
        	 // may set the same flags, and OR-ing a flag twice leaves it set.
        	 if(shezhikaiguansharePrefer.getString("shengyin", "开").equals("开")){
				 notification.defaults |= Notification.DEFAULT_SOUND;
			 }
			 if(shezhikaiguansharePrefer.getString("zhendong", "开").equals("开")){
				 notification.defaults |= Notification.DEFAULT_VIBRATE;
			 } 
         }
         
         //规则：如果两次通知的时间间隔小于30秒，则不会开启震动或者声音
         if(lastSecond<30){//前一次保存的秒小于30，那就直接看当前手机系统时间的秒和min是不是之间的时间差，小于30则不会开启震动声音
        	if(now-lastTime>=30*1000){
        		if(shezhikaiguansharePrefer.getString("shengyin", "开").equals("开")){
        			notification.defaults |= Notification.DEFAULT_SOUND;
				 }
				 if(shezhikaiguansharePrefer.getString("zhendong", "开").equals("开")){
					 notification.defaults |= Notification.DEFAULT_VIBRATE;
				 }  
        	}
         }else if(lastSecond>=30){//前一次保存的秒大于30，那肯定要求手机系统时间的秒和lastSecond的时间差大于30，才会开启通知开关
        	 if(now-lastTime>=30*1000){
				 if(shezhikaiguansharePrefer.getString("shengyin", "开").equals("开")){
					 notification.defaults |= Notification.DEFAULT_SOUND;
				 }
				 if(shezhikaiguansharePrefer.getString("zhendong", "开").equals("开")){
					 notification.defaults |= Notification.DEFAULT_VIBRATE;
				 }  
        	 }
         }
         
         // Saved after the decision, so the next call compares against this post's time; "first"
         // stays non-null from here on.
         minEditor.putInt("min", min);
         minEditor.putInt("second", second);
         minEditor.putLong("time", now);
         minEditor.putString("first", "second");
         minEditor.commit();
         
         // Reuses id 291, so a new post replaces the previous one instead of adding another.
         nm.notify(NOTIFICATION_ID, notification);   

         
   }


}
