/*
 * Shows one plot's quality-check record so it can be edited and resubmitted, with up to 13 photos
 * that carry a GPS watermark. onCreate reads the server settings and the intent extras, starts GPS
 * updates and loads the record on a background thread. Every network reply comes back on the main
 * thread through a Handler. Edits and local photo paths are saved as a draft in a per-record
 * SharedPreferences file, and a saved draft value wins over the server value when the record
 * loads. On upload, photos are posted one at a time, each reply moving to the next filled slot;
 * after the last one, upJiBenXinXi posts the form with all server photo paths joined by "$".
 */
package com.torrolor.shengnongji.xinzhijian;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.dalterix.R;
import com.torrolor.other.CoordinateConverterUtil;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.adapter.DiKuaiShenGengZhiJianJiLuXiangQingBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.PublicClass;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with the adapter as its photo listener, so tapping a photo row's capture control
 * calls paizhaoclickFun and tapping a thumbnail calls imageclickFun.
 */
public class DiKuaiShenGengXinZhiJianJiLuXiangQingActivity extends BaseActivity implements View.OnClickListener, DiKuaiShenGengZhiJianJiLuXiangQingBaseAdapter.MyDiKuaiSGJLXQZhaoPianListener {
	
	private TextView biaotiText;
	private ImageView blackImage;
	private TextView rightText1;
	private TextView rightText2;
	
	private TextView text_riqi;
	private TextView text_weizhi;
	private TextView text_weizhi2;
	
	private EditText edit_xiangmuqu;
	private EditText edit_hezuoshe;
	private EditText edit_name;
	private EditText edit_dianhua;
	private EditText edit_zjmj;
	private EditText edit_zjrq;
	private EditText edit_zysj;
	private EditText edit_beizhu;
	
	private ListView mListView;
	private DiKuaiShenGengZhiJianJiLuXiangQingBaseAdapter mAdapter;
	
	/**
	 * 进度条相关
	 */
	private View blackView;
	private ProgressBar proBar;
	private ImageView bigImage;
	
	/**
	 * Together with chuan_alias and chuan_bz, this intent extra names the draft preferences file,
	 * so each record keeps its own draft.
	 */
	private  String chuan_id;
	private  String chuan_alias;
	private  String chuan_bz;
	/**
	 * 服务器的url参数
	 */
	private  String fuwuqi_url;
	/**
	 * Read from the "fuwuqi_name_url" preferences and only sent to the server as the host_url
	 * parameter. Requests themselves go to fuwuqi_url.
	 */
	private  String fuwuqi_qi_url;
	/**
	 * Sent as host_u, and only on form submission.
	 */
	private  String uid_qi;
	/**
	 * 质检账号的用户id
	 */
	private String uid_rgzj;
	
	/**
	 * 服务器获取的原有数据
	 */
	private String upXian;
	/**
	 * Set on the loader thread in httpData and read in handler_hqsuc only where the draft has no
	 * value for that field.
	 */
	private String upHezuoshe;
	private String upXingming;
	private String upDianhua;
	private String upZJMJ;
	private String upZYSJ;
	private String upZJRQ;
	private String upBeizhu;
	
	/**
	 * 获取数据的接口地址
	 */
	private  String huoqu_url="NZhijian.do";
	/**上传服务器的地址*/
	private  String upload_url="NZhijian.do";
	
	/**
	 * Draft store keyed by field names plus "photos". Every text watcher commits to it on each
	 * change, and handler_data empties it after a successful submit.
	 */
	private SharedPreferences hcShare;
	private SharedPreferences.Editor hcEditor;
	
	/**
	 * 定义地图定位的相关变量
	 */
	private LocationManager locManager;
	/**
	 * The empty string means no GPS fix yet; onClick and paizhaoclickFun refuse to proceed until
	 * onLocationChanged fills it.
	 */
	private String loc_lat="";
	private String loc_lng="";
	private LocationListener gpsListener;
	
	/**
	 * The photo slot the pending camera shot belongs to. It is saved in onSaveInstanceState, so
	 * the result still lands in the right slot if the activity is recreated while the camera is
	 * open.
	 */
	private int index;
	/**当前正在上传的照片索引，13表示照片已全部处理*/
	private int upindex=0;
	
	/**
	 * 是否已将GPS坐标反编码为地理位置信息，只在第一次定位成功时反编码
	 * */
	private boolean isFanMa=false;
	/**
	 * Stays null if construction in initGeocodeSearch throws, because that exception is only
	 * printed.
	 */
	private GeocodeSearch geocodeSearch;
	//构造GeocodeSearch并设置监听,他是异步加载的
	private void initGeocodeSearch()
	    {
	        try
	        {
	            geocodeSearch = new GeocodeSearch(DiKuaiShenGengXinZhiJianJiLuXiangQingActivity.this);
	            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener()
	            {
	                @Override
	                public void onRegeocodeSearched(RegeocodeResult result, int rCode)
	                {
	                    // Only a success code with a non-null address writes an address line; any
	                    // other outcome shows the failure text in the same view.
	                    if (rCode == AMapException.CODE_AMAP_SUCCESS)
	                    {
	                        if (result != null && result.getRegeocodeAddress() != null)
	                        {
	                            String addressName = result.getRegeocodeAddress().getFormatAddress();
	                            text_weizhi2.setText("位置描述:"+addressName);
	                        }
	                        else
	                        {
	                        	text_weizhi2.setText("反编码失败!");
	                        }
	                    }
	                    else
	                    {
	                    	text_weizhi2.setText("反编码失败!");
	                    }
	                }

	                // Only reverse lookups are requested, so forward results are never expected
	                // here.
	                @Override
	                public void onGeocodeSearched(GeocodeResult result, int rCode)
	                {
	                }
	            });
	        }
	        catch (AMapException e)
	        {
	            e.printStackTrace();
	        }
	    }
	 /**
	  * Parses the strings set by onLocationChanged. They are written with Locale.US, so the
	  * decimal point parses. It runs once per activity because isFanMa guards the call.
	  */
	 private void fanbianmaFun(){
		reverseGeocode(Double.parseDouble(loc_lat),Double.parseDouble(loc_lng));   
	 }
	 /**
	     * 响应逆地理编码
	     */
	    private void reverseGeocode(double latitude,double longitude)//中心点的坐标
	    {
	    	//将GPS坐标转为高德地图的坐标系
	    	LatLng latLng = CoordinateConverterUtil.wgs84ToGCJ02(latitude, longitude);
	        //范围是  100-3000米 之间，给的越大，需要的时间越长
	        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 200,
	                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
	        // Returns at once; the address arrives later in onRegeocodeSearched. The 200 is the
	        // search radius in metres around the converted point.
	        geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	    }
	
	
	/**
	 * 根据上传基本信息后服务器返回的ztm进行处理
	 */
	private Handler handler_data= new Handler() {
		// Every server reply to the submission ends the round by setting upindex to 13, so the
		// next tap on upload goes straight to resubmitting the form without uploading photos
		// again, unless a photo taken since has moved upindex back in onActivityResult.
		@Override
		public void handleMessage(Message msg) {
			
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			
			upindex=13;
			String ztm=(String) msg.obj;
			// These three codes show their own message and return, leaving the form and draft as
			// they are.
			if (ztm.equals("001101")) {
				Toast.makeText(DiKuaiShenGengXinZhiJianJiLuXiangQingActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
				return;
			}else if (ztm.equals("000103")) {
				Toast.makeText(DiKuaiShenGengXinZhiJianJiLuXiangQingActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
				return;
			}else if (ztm.equals("000102")) {
				Toast.makeText(DiKuaiShenGengXinZhiJianJiLuXiangQingActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only "0" empties every draft key, including photos, and commits before finish().
			// Otherwise reopening the record would prefer the stale draft over the saved server
			// data.
			if (ztm.equals("0")) {
				//返回的ztm为0，那么将hc中的数据都清零，以前存的旧数据，防止  更新或者提交后，点击返回，在点进来会出现旧数据
				hcEditor.putString("xian", "");
				hcEditor.putString("hezuoshe", "");
				hcEditor.putString("name", "");
				hcEditor.putString("dianhua", "");
				hcEditor.putString("zjmj", "");
				hcEditor.putString("zysj", "");
				hcEditor.putString("zjrq", "");
				hcEditor.putString("beizhu", "");
				hcEditor.putString("photos", "");
				hcEditor.commit();
				Toast.makeText(DiKuaiShenGengXinZhiJianJiLuXiangQingActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				finish();
			}else {
				// Any other code is shown in the message and the screen stays open for another
				// try.
				Toast.makeText(DiKuaiShenGengXinZhiJianJiLuXiangQingActivity.this, "ztm为:"+ztm+",上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * 上传服务器，返回数据无ztm
	 */
	private  Handler handler_ztm= new Handler() {
		// Reached when the submit reply has no ztm key or is not valid JSON.
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);	
			
			upindex=13;
			Toast.makeText(DiKuaiShenGengXinZhiJianJiLuXiangQingActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * 上传服务器，返回数据为null
	 */
	private  Handler handler_null= new Handler() {
		// Reached when the submit reply is null or empty.
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			
			upindex=13;
			Toast.makeText(DiKuaiShenGengXinZhiJianJiLuXiangQingActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Unlike the submit handlers, this one leaves upindex alone, so the next upload tap retries
	 * the same slot first.
	 */
	private  Handler handler_pfail= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//照片上传失败
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(DiKuaiShenGengXinZhiJianJiLuXiangQingActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * 本地照片的路径
	 */
	private String[] imageArr={"","","","","","","","","","","","",""};
	/**上传成功的照片返回路径*/
	private String[] upImageArr={"","","","","","","","","","","","",""};
	/**
	 * The two 13-slot arrays share indices: imageArr holds local file paths and upImageArr holds
	 * server paths. After storing this slot's server path, the loop looks for the next filled
	 * local slot. With photos in slots 2 and 5, slot 2 uploads, the loop stops at 5, and 5
	 * uploads; after 5 the loop runs out at 13 and the form is submitted.
	 */
	private  Handler handler_psucc= new Handler() {
		public void handleMessage(Message msg) {
			//拿到真正上传的照片的路径(返回的是照片的路径和名字，用，拼接的字符串)，存到其他集合上，当提交照片时，为空的不用提交
			String p_name=(String) msg.obj;
			String[] arr=p_name.split(",");
			// Keeps the second comma-separated part of the reply; uploadImage only forwards
			// replies with exactly two parts.
			upImageArr[upindex]=arr[1];
			int i1=upindex+1;	
			for (; i1 <imageArr.length; i1++) {
				if (!imageArr[i1].equals("")) {
					upindex=i1;
					break;
				}
			}
			
			// i1 reaches 13 only when no later slot holds a local path.
			if (i1==13) {
				upindex=13;
				//照片上传到这里，就结束了   上传基本信息
				upJiBenXinXi();
			}else {
				uploadImage();
			}
		}
	};
	//将图片上传服务器，回调  得到上传照片的路径
	private void uploadImage() {
		//为了避免阻塞问题，开启新线程  
        new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				String res="";
				// upindex is read on the worker thread, so it must already point at the slot being
				// sent before the thread starts.
				String upurl=fuwuqi_url+ "FileUploadServlet";
				File file = new File(imageArr[upindex]);
				res= UploadImageUtil.uploadFile(file,upurl);		
				MyLog.e("tag", "res:"+res);

				// The upload helper returns that fixed text on failure. Any other reply counts as
				// success only if it splits into exactly two comma parts, so "a,b" passes while
				// "a" or "a,b,c" fail.
				if (res.equals("重新上传")) {
					handler_pfail.sendEmptyMessage(2);
				}else{
					String[] arr=res.split(",");
					if (arr.length==2) {
						//真正上传成功照片 ，拿到相对路径和照片的名字，回调到handler_psucc
						Message msg1=new Message();
						msg1.obj=res;
						handler_psucc.sendMessage(msg1);
					}else {
						handler_pfail.sendEmptyMessage(2);
					}
				}
			
			}
		}).start();
	}
	/**
	 * 基本信息更新提交  --上传服务器
	 */
	private Boolean isStop=false;
	/**
	 * isStop is set in onDestroy, so no new submit thread starts after the activity is destroyed.
	 * The form fields are read on the worker thread.
	 */
	private void upJiBenXinXi() {
		if (!isStop) {
			
			/**
			 * 为了避免阻塞问题，开启新线程
			 * 提交服务器 ，返回ztm       --- 调转到 handler_data
			 */
			 new Thread(new Runnable() {
		            @Override
		            public void run() {
		            	
		        		String upurl=fuwuqi_url+upload_url;
		        		
		        		/**照片*/
		        		String photos="";
		        		// Always builds 13 "$"-separated parts, with "0" for each empty slot. With
		        		// only slots 0 and 2 filled it gives "p0$0$p2$0$0$0$0$0$0$0$0$0$0".
		        		// httpData splits the server's photos value back into slots in the same
		        		// way.
		        		for (int i = 0; i < upImageArr.length; i++) {
		        			//因为里面有空值，提交的时候，空值为0，$ 为分隔符
		        			if (i==0) {
		        				if (upImageArr[i].equals("")) {
		        					photos="0";
								}else {
									photos=upImageArr[i];
								}
							}else {
								if (upImageArr[i].equals("")) {
									photos=photos+"$0";
								}else {
									photos=photos+"$"+upImageArr[i];
								}
								
							}
		        		}
		        		
		        		/**上传服务器的 id主键*/
						String uploadID =chuan_id;
		        		
		        		/**项目区*/
		        		String poiName1 =edit_xiangmuqu.getText().toString();
		        		
		        		/**合作社*/
		        		String poiName3 =edit_hezuoshe.getText().toString();
		        		
		        		/**姓名*/
		        		String poiName4 =edit_name.getText().toString();
		        		/**电话*/
		        		String poiName5 =edit_dianhua.getText().toString();
		        		
		        		/**作业类型，固定为8*/
		        		String zuoye="8";
		        		/**备注*/
		        		String beizhu=edit_beizhu.getText().toString();
		        		
		        		/**地块id*/
		        		String alias=chuan_alias;
		        		/**质检面积*/
		        		String zjmj=edit_zjmj.getText().toString();
		        		/**质检日期*/
		        		String zjrq=edit_zjrq.getText().toString();
		        		/**作业时间*/
		        		String zysj=edit_zysj.getText().toString();
					
		    			// leixing "2" and zuoye "8" match what httpData sends when loading. The
		    			// remark goes under "biezhu", the same key httpData reads back.
		    			List<NameValuePair> params = new ArrayList<NameValuePair>();
				        params.add(new BasicNameValuePair("m", "check"));
					    params.add(new BasicNameValuePair("id",uploadID));
					    params.add(new BasicNameValuePair("xian",poiName1));
					    params.add(new BasicNameValuePair("hezuoshe",poiName3));
					    params.add(new BasicNameValuePair("xingming",poiName4));
					    params.add(new BasicNameValuePair("dianhua",poiName5));
					    params.add(new BasicNameValuePair("lng",loc_lng));
					    params.add(new BasicNameValuePair("lat",loc_lat));
					    params.add(new BasicNameValuePair("leixing","2"));
					    params.add(new BasicNameValuePair("zuoye",zuoye));
					    params.add(new BasicNameValuePair("biezhu",beizhu));
					    params.add(new BasicNameValuePair("zjmj",zjmj));
					    params.add(new BasicNameValuePair("zjrq",zjrq));
					    params.add(new BasicNameValuePair("zysj",zysj));
					    params.add(new BasicNameValuePair("photos",photos));
					    params.add(new BasicNameValuePair("alias",alias));
					    
					    
					    params.add(new BasicNameValuePair("host_url",fuwuqi_qi_url));
					    params.add(new BasicNameValuePair("host_u",uid_qi));
					    params.add(new BasicNameValuePair("u",uid_rgzj));
					    
				        HttpPostRequest request = new HttpPostRequest(DiKuaiShenGengXinZhiJianJiLuXiangQingActivity.this);
				        String result = request.httpPostRequest(upurl, params);
				        
				        MyLog.e("tag", "结果:"+result);
				        // A null or empty reply goes to handler_null; JSON without ztm or
				        // unparsable text goes to handler_ztm; otherwise the ztm string goes to
				        // handler_data.
				        if (result==null||result.length()==0) 
				        {
				            handler_null.sendEmptyMessage(0);
				            return;
				        }
				        try {
				            JSONObject  jsonObject =new JSONObject(result);
				            if (jsonObject.has("ztm"))
				            {
				            	String ztmStr=jsonObject.getString("ztm");
				            	
				            	Message msg = new Message();
				                msg.obj = ztmStr;
				                handler_data.sendMessage(msg);
				            }else {
				                handler_ztm.sendEmptyMessage(1);
				            }
				            
				        } catch (JSONException e) {
				            e.printStackTrace();
				            handler_ztm.sendEmptyMessage(1);
				        }
		            }
		        }).start();
		}
	}
	/**
	 * Only the upload button starts network work. Back and the enlarged image just close or hide.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.biaoti_title_rightbutton2:
			
			// The checks run in this order: network, GPS fix, the four required fields, no "$" in
			// those four fields, then no "$" in a non-empty remark. Each failed check shows a
			// message and returns before the overlay appears.
			if (!isNetConnected(DiKuaiShenGengXinZhiJianJiLuXiangQingActivity.this)) {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			if (loc_lat.equals("")) {
				Toast.makeText(this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_xiangmuqu.getText().toString().length()==0||edit_hezuoshe.getText().toString().length()==0||edit_name.getText().toString().length()==0||edit_dianhua.getText().toString().length()==0) {
				Toast.makeText(this, "项目县、合作社、姓名、电话必填", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_xiangmuqu.getText().toString().contains("$")||edit_hezuoshe.getText().toString().contains("$")||edit_name.getText().toString().contains("$")||edit_dianhua.getText().toString().contains("$")) {
				Toast.makeText(this, "不能含有$符号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_beizhu.getText().toString().length()!=0) {
				if (edit_beizhu.getText().toString().contains("$")) {
					Toast.makeText(this, "备注不能含有$符号", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// The overlay and progress bar shown here are hidden again by whichever reply handler
			// ends this round.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			
			//查看照片逻辑，如果都为空，那么提交基本信息，否则一张一张请求服务器上传，直到结束
			for (int i = upindex; i < imageArr.length; i++) {
				//在imageArr中寻找，是否有不为空的，有就轮到他上传，没有接着上传基本信息
				if (!imageArr[i].equals("")) {
					// The search starts at upindex, so slots before it are treated as already
					// uploaded in this screen's life.
					upindex=i;
					break;
				}
			}
			// If nothing was found, upindex is either 13 or still points at an empty slot. For
			// example, starting at 0 with no photos, it stays 0 and imageArr[0] is empty, so the
			// form is posted directly.
			if (upindex==13||imageArr[upindex].equals("")) {
				upJiBenXinXi();
			}else {
				uploadImage();
			}
			break;
		// This button is hidden in onCreate, so its case does nothing.
		case R.id.biaoti_title_rightbutton1:
			
			break;
		// Puts the placeholder back before hiding, so the large bitmap is no longer held by the
		// view.
		case R.id.nongjichezhaopian_bigimage:
			//隐藏大图
			bigImage.setImageResource(R.drawable.moren);
			System.gc();
			bigImage.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Loads the record, starts GPS, sets up the draft store and attaches the draft watchers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dikuaishengengzhaopian);
		// Restores the pending photo name and slot for onActivityResult, and the last fix, so
		// photos and upload need no new GPS fix after recreation.
		if (savedInstanceState != null) {
			photo_name = savedInstanceState.getString("photo_name");
			index = savedInstanceState.getInt("index");
			loc_lat = savedInstanceState.getString("loc_lat", "");
			loc_lng = savedInstanceState.getString("loc_lng", "");
		}
		    
		//构造GeocodeSearch并设置监听,他是异步加载的
		this.initGeocodeSearch();
		//取出服务器的url参数
		SharedPreferences shares0 = this.getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
		fuwuqi_qi_url=shares0.getString("fuwuqi_url", "");
		SharedPreferences shares1 = this.getSharedPreferences("userid", Context.MODE_PRIVATE);
		uid_qi = shares1.getString("userid", "");	
		PublicClass pc=new PublicClass();
		// All requests here use this base URL: load, photo upload and submit.
		fuwuqi_url=pc.TDFUWUQI;
		
		SharedPreferences shares2 = this.getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE);
		uid_rgzj=shares2.getString("userid","");
		
		/**传递过来的id  点击哪一个条目*/
		Intent intent = getIntent();
		chuan_id = intent.getStringExtra("id");
		/**地块id*/
		chuan_alias = intent.getStringExtra("dkid");
		/**传递过来条目的bz*/
		chuan_bz = intent.getStringExtra("bz");
		
		
		MyLog.e("tag", "传过来的id----"+chuan_id);
		
		// String concatenation turns a missing extra into "null" in the file name, so records stay
		// apart only by the extras actually passed.
		hcShare = this.getSharedPreferences("qipingtaidkshengengzjhc"+chuan_bz+chuan_id+chuan_alias, Context.MODE_PRIVATE);
		hcEditor=hcShare.edit();
		
		
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("质检地块");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		
		rightText1 = (TextView) findViewById(R.id.biaoti_title_rightbutton2);
		rightText1.setText("上传");
		rightText1.setOnClickListener(this);
		rightText2 = (TextView) findViewById(R.id.biaoti_title_rightbutton1);
		rightText2.setVisibility(View.GONE);
		
		text_riqi=(TextView) findViewById(R.id.nongjichezhaopian_text_riqi);
		text_weizhi=(TextView) findViewById(R.id.nongjichezhaopian_text_weizhi);
		text_weizhi2=(TextView) findViewById(R.id.nongjichezhaopian_text_weizhi2);
		
		edit_xiangmuqu=(EditText) findViewById(R.id.nongjichezhaopian_edit_xiangmuqu);
		edit_hezuoshe=(EditText) findViewById(R.id.nongjichezhaopian_edit_hezuoshe);
		edit_name=(EditText) findViewById(R.id.nongjichezhaopian_edit_jizhuname);
		edit_dianhua=(EditText) findViewById(R.id.nongjichezhaopian_edit_dianhua);
		
		
		edit_zjmj=(EditText) findViewById(R.id.nongjichezhaopian_edit_zhijianmianji);
		edit_zjrq=(EditText) findViewById(R.id.nongjichezhaopian_edit_zhijianriqi);
		edit_zysj=(EditText) findViewById(R.id.nongjichezhaopian_edit_zuoyeshijian);
		
		edit_beizhu=(EditText) findViewById(R.id.nongjichezhaopian_edit_beizhu);
		
		mListView=(ListView) findViewById(R.id.nongjichezhaopian_listview);
		// The adapter gets both photo arrays and this listener. The activity calls
		// notifyDataSetChanged after changing either array.
		mAdapter=new DiKuaiShenGengZhiJianJiLuXiangQingBaseAdapter(DiKuaiShenGengXinZhiJianJiLuXiangQingActivity.this, imageArr,upImageArr,this,fuwuqi_url);
		mListView.setAdapter(mAdapter);	
		
		blackView=findViewById(R.id.nongjichezhaopian_blackview);
		proBar=(ProgressBar) findViewById(R.id.nongjichezhaopian_probar);
		
		
		bigImage = (ImageView) findViewById(R.id.nongjichezhaopian_bigimage);
		bigImage.setOnClickListener(this);
		
		
		//定位相关
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启，如果没有开启则提示
        if (!locManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            Toast.makeText(DiKuaiShenGengXinZhiJianJiLuXiangQingActivity.this, "请打开GPS定位", Toast.LENGTH_LONG)
                    .show();
        }
        // Every fix refreshes the coordinates; only the first one starts the reverse lookup.
        gpsListener = new LocationListener() {

            @Override
            public void onLocationChanged(Location location) {
                // Locale.US keeps "." as the decimal separator, which Double.parseDouble in
                // fanbianmaFun and onActivityResult needs.
                loc_lat=String.format(Locale.US, "%.6f", location.getLatitude());
                loc_lng=String.format(Locale.US, "%.6f", location.getLongitude());
                
                text_weizhi.setText("定位(GPS):" + loc_lat+"---"+loc_lng);
                MyLog.e("tag", loc_lat+"--"+loc_lng);
                if (!isFanMa) {
					isFanMa=true;
					fanbianmaFun();
				}
            }

            @Override
            public void onProviderDisabled(String provider) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onStatusChanged(String provider, int status,
                    Bundle extras) {

            }
        };
		// Without fine location permission (the GPS provider needs it) it is asked for, and
		// onRequestPermissionsResult starts the updates under 10087 once granted; the data load
		// and draft-saving watchers below run either way.
		if (ActivityCompat.checkSelfPermission(DiKuaiShenGengXinZhiJianJiLuXiangQingActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10087);
		} else {
			// 自动更新的最小时间间隔为2秒，最小位移变化为0米
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2*1000,0,gpsListener);
		}
        // Placeholder text until the first fix overwrites it.
        text_weizhi.setText("GPS定位中......");
        
        
        
		//获取当前系统时间
		SimpleDateFormat format  = new SimpleDateFormat("yyyy.MM.dd");
		// The date shown is the device's current date, not one taken from the record.
		Date nowDate = new Date(System.currentTimeMillis());
		
		text_riqi.setText("日期:"+format.format(nowDate));
		
		
		
		
		
		// Hidden right away if offline; otherwise one of the three loader handlers hides it.
		blackView.setVisibility(View.VISIBLE);
		proBar.setVisibility(View.VISIBLE);
		if (!isNetConnected(this)) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
		}else {
			httpData();
		}
		
		
		
		
		// Each watcher commits on every change. setText in handler_hqsuc fires these watchers too,
		// so after a load the draft holds the shown values, server ones included.
		edit_xiangmuqu.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("xian", edit_xiangmuqu.getText().toString());
				hcEditor.commit();
			}
		});
		
		
		edit_hezuoshe.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("hezuoshe", edit_hezuoshe.getText().toString());
				hcEditor.commit();
			}
		});
		
		
		edit_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("name", edit_name.getText().toString());
				hcEditor.commit();
			}
		});
		
		
		edit_dianhua.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("dianhua", edit_dianhua.getText().toString());
				hcEditor.commit();
			}
		});
		
		
		
		edit_zjmj.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("zjmj", edit_zjmj.getText().toString());
				hcEditor.commit();
			}
		});
		edit_zysj.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("zysj", edit_zysj.getText().toString());
				hcEditor.commit();
			}
		});
		
		
		edit_zjrq.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("zjrq", edit_zjrq.getText().toString());
				hcEditor.commit();
			}
		});
		
		
		edit_beizhu.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("beizhu", edit_beizhu.getText().toString());
				hcEditor.commit();
			}
		});

		
	}
	/**
	 * 获取数据，返回数据为null
	 */
	private  Handler handler_hqnull= new Handler() {
		// Loader path for a null or empty reply; the form stays empty.
		@Override
		public void handleMessage(Message msg) {
		blackView.setVisibility(View.GONE);
		proBar.setVisibility(View.GONE);
		
		Toast.makeText(DiKuaiShenGengXinZhiJianJiLuXiangQingActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
		}
	};
	/**
	 * 获取数据，返回ztm不为0
	 */
	private  Handler handler_hqztm= new Handler() {
		// Loader path for a missing or non-zero ztm, a JSON error, or a missing field in the
		// record.
		@Override
		public void handleMessage(Message msg) {
		blackView.setVisibility(View.GONE);
		proBar.setVisibility(View.GONE);
		
		Toast.makeText(DiKuaiShenGengXinZhiJianJiLuXiangQingActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
		}
	};
	/**
	 * 获取数据成功，优先显示本地缓存，没有缓存则显示服务器数据
	 */
	private  Handler handler_hqsuc= new Handler() {
		// For each field, a non-empty draft value wins over the server value. Photos use the
		// draft's local paths, while upImageArr keeps the server paths set in httpData.
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			
			// Refreshes the rows after httpData filled upImageArr on the worker thread.
			mAdapter.notifyDataSetChanged();
			
			
			if (!hcShare.getString("xian", "").equals("")) {
				edit_xiangmuqu.setText(hcShare.getString("xian", ""));
			}else {
				edit_xiangmuqu.setText(upXian);
			}
			
			if (!hcShare.getString("hezuoshe", "").equals("")) {
				edit_hezuoshe.setText(hcShare.getString("hezuoshe", ""));
			}else {
				edit_hezuoshe.setText(upHezuoshe);
			}
			
			if (!hcShare.getString("name", "").equals("")) {
				edit_name.setText(hcShare.getString("name", ""));
			}else {
				edit_name.setText(upXingming);
			}
			
			if (!hcShare.getString("dianhua", "").equals("")) {
				edit_dianhua.setText(hcShare.getString("dianhua", ""));
			}else {
				edit_dianhua.setText(upDianhua);
			}
			
			if (!hcShare.getString("zjmj", "").equals("")) {
				edit_zjmj.setText(hcShare.getString("zjmj", ""));
			}else {
				edit_zjmj.setText(upZJMJ);
			}
			
			if (!hcShare.getString("zysj", "").equals("")) {
				edit_zysj.setText(hcShare.getString("zysj", ""));
			}else {
				edit_zysj.setText(upZYSJ);
			}
			
			
			if (!hcShare.getString("zjrq", "").equals("")) {
				edit_zjrq.setText(hcShare.getString("zjrq", ""));
			}else {
				edit_zjrq.setText(upZJRQ);
			}
			
			if (!hcShare.getString("beizhu", "").equals("")) {
				edit_beizhu.setText(hcShare.getString("beizhu", ""));
			}else {
				edit_beizhu.setText(upBeizhu);
			}
			
	
			//缓存中的照片集合
			if (!hcShare.getString("photos", "").equals("")) {
				// "[$]" is needed because a bare "$" is the regex end anchor. "0" parts map back
				// to empty slots, undoing the format built in onActivityResult.
				String[] pshuzu=hcShare.getString("photos", "").split("[$]");
				// The draft string is always written with 13 parts, so the index stays within
				// imageArr.
				for (int i = 0; i < pshuzu.length; i++) {
					if (pshuzu[i].equals("0")) {
						imageArr[i]="";
					}else {
						imageArr[i]=pshuzu[i];
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	
	
	/**
	 * 联网请求数据
	 */
	private void httpData() {
		// Skipped once onDestroy has set isStop.
		if (!isStop) {
			new Thread(new Runnable() {
		        
		        @Override
		        public void run() {
		        	
		    		String url=fuwuqi_url+huoqu_url;
		    		
		    		MyLog.e("tag", "获取url:"+url);
		    		
		        	List<NameValuePair> params = new ArrayList<NameValuePair>();
				    
		        	
			        params.add(new BasicNameValuePair("m", "find"));
			        params.add(new BasicNameValuePair("leixing", "2"));
			        /*zuoye 作业类型，固定写8*/
		        	params.add(new BasicNameValuePair("zuoye", "8"));
		        	/*id  当前条目的服务器的主键*/
		        	params.add(new BasicNameValuePair("id",chuan_id));
		        	/**地块id*/
		        	params.add(new BasicNameValuePair("alias",chuan_alias));
		        	
		        	/**服务器url*/
		        	params.add(new BasicNameValuePair("host_url",fuwuqi_qi_url));
		    	    params.add(new BasicNameValuePair("u",uid_rgzj));
		        	
		        	// Asks for the first page of up to 30 rows, but only the first row is used.
		        	params.add(new BasicNameValuePair("pageNo","1"));
		        	params.add(new BasicNameValuePair("pageSize","30"));
				    
			        HttpPostRequest request = new HttpPostRequest(DiKuaiShenGengXinZhiJianJiLuXiangQingActivity.this);
			        String result = request.httpPostRequest(url, params);
			        MyLog.e("tag", "返回数据:"+result);
			        if (result==null||result.length()==0) 
			        {
			            handler_hqnull.sendEmptyMessage(0);
			            return;
			        }
			        try {
			            JSONObject   jsonObject =new JSONObject(result);
			            if (jsonObject.has("ztm"))
			            {
			            	// Only ztm "0" is parsed. The first element of "data" is the record,
			            	// and any missing key throws JSONException, which ends in
			            	// handler_hqztm.
			            	if (jsonObject.getString("ztm").equals("0")) {
			            		
			            		JSONObject  obj=jsonObject.getJSONArray("data").getJSONObject(0);
			            		
			            		upXian=obj.getString("xian");
				        		upHezuoshe=obj.getString("hezuoshe");
				        		upXingming=obj.getString("xingming");
				        		upDianhua=obj.getString("dianhua");
				        		upZJMJ=obj.getString("zjmj");
				        		upZYSJ=obj.getString("zysj");
				        		upZJRQ=obj.getString("zjrq");
			            		
				        		// Read from "biezhu", the key upJiBenXinXi also writes.
				        		upBeizhu=obj.getString("biezhu");
				        		
				        		// "0" parts are skipped, so those slots of upImageArr stay empty
				        		// and upJiBenXinXi writes them back as "0".
				        		String[] shuzu=obj.getString("photos").split("[$]");
				        		for (int i = 0; i < shuzu.length; i++) {
									if (!shuzu[i].equals("0")) {
										upImageArr[i]=shuzu[i];
									}
								}
				        		
				        		
				        		
				        		// The up* fields written above are read by this handler on the
				        		// main thread.
				        		handler_hqsuc.sendEmptyMessage(2);
							}else {
								handler_hqztm.sendEmptyMessage(1);
							}
			            	
			            }else {
			            	handler_hqztm.sendEmptyMessage(1);
			            }
			            
			        } catch (JSONException e) {
			            e.printStackTrace();
			            handler_hqztm.sendEmptyMessage(1);
			        }
		        }
		    }).start();
		}
	}
	
	/**
     * 点击拍照后的回调接口
     * 
     * @param idx
     *            图片所处地区域的索引
     */
	@Override
	public void paizhaoclickFun(int idx) {
		//GPS没有定位成功，不能拍照
		if (loc_lat.equals("")) {
			// A fix is required because onActivityResult parses loc_lat and loc_lng for the
			// watermark.
			Toast.makeText(this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
			return;
		}
		


		// Stored before any permission prompt, so the grant path in onRequestPermissionsResult
		// fills the same slot.
		this.index=idx;
		// On API 23 and above the camera permission is checked first. The request code 10086 must
		// match onRequestPermissionsResult.
		//检查权限
		if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.CAMERA},10086);
		} else {
			// The file name is "MT" plus the time to the second, plus ".jpg". The camera writes to
			// this file through EXTRA_OUTPUT, and onActivityResult rebuilds the same path from
			// photo_name.
			Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
			File dir = new File(camera_path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");  
			Date d1 = new Date(System.currentTimeMillis());  
			photo_name = "MT"+dateFormat.format(d1)+".jpg";
			File file = new File(dir, photo_name);
			// 指定调用相机拍照后照片的储存路径  
			intent1.putExtra("orientation", 0);
			intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			// onActivityResult does not check this code, so any OK result is treated as a photo.
			startActivityForResult(intent1, 102);
		}
		
	}
	/**
     * 获取到拍照权限的回调
     * 参数说明
     * requestCode：当初申请权限时赋予的requestCode
     * permissions：当初申请的权限，为字符串数组
     * grantResults： 回调的接口 开放出来给使用者判断是否同意权限
     */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Routes the two request codes used here: 10086 for the camera, 10087 for location.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Repeats the camera launch from paizhaoclickFun once the grant arrives, with a fresh file
		// name.
		if (requestCode == 10086) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				File dir = new File(camera_path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		        Date d1 = new Date(System.currentTimeMillis());
				photo_name = "MT"+dateFormat.format(d1)+".jpg";
				File file = new File(dir, photo_name);
				// 指定调用相机拍照后照片的储存路径  
				intent1.putExtra("orientation", 0);
				intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent1, 102);
			} else {
				Toast.makeText(this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 10087) {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2*1000,0,gpsListener);
			}
		}
	}
	/**
     * 点击图片后的系统回调接口
     * 
     * @param bm
     *            图片的bitmap
     */
	@Override
	public void imageclickFun(Bitmap bm) {
		// The bitmap stays on screen until the onClick case for the large image resets it.
		bigImage.setImageBitmap(bm);
		bigImage.setVisibility(View.VISIBLE);
	}
	/************************************************* 拍照模块 *****************************************************/

	private String photo_name;
    /**
     * 拍照得到的照片路径
     */
	private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";
	//拍照完成后的回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs only for RESULT_OK. Any other result leaves the slot and draft unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not compared with 102.
		if (resultCode == RESULT_OK) {

			// External storage must be mounted because camera_path lives on it.
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
				Toast.makeText(DiKuaiShenGengXinZhiJianJiLuXiangQingActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
				return;
			}
			// 从指定路径拿到照片
			Bitmap temp_bit = compressImageFromFile(camera_path + "/" + photo_name);
			if (temp_bit == null) {
				Toast.makeText(DiKuaiShenGengXinZhiJianJiLuXiangQingActivity.this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
				return;
			}

			/**
			 * 给图片加坐标水印
			 */
			Bitmap bitmap = temp_bit.copy(Bitmap.Config.RGB_565, true);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(temp_bit, 0f, 0f, null);

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);

			paint.setColor(Color.RED);
			paint.setTextSize(26);
			Typeface font = Typeface.create("宋体", Typeface.BOLD);
			paint.setTypeface(font);
			paint.setTextAlign(Paint.Align.LEFT);
			
			// Longitude comes first, then latitude, each with four decimals. The text starts 20 px
			// from the left, with its baseline 30 px above the bottom.
			canvas.drawText("坐标: " + String.format("%.4f", Double.parseDouble(loc_lng)) +"," + String.format("%.4f", Double.parseDouble(loc_lat)), 20, temp_bit.getHeight() - 30, paint);

			canvas.save();
			canvas.restore();
			// 释放原始图片占用的内存，防止out of memory异常发生
			if (!temp_bit.isRecycled()) {
				// After this, temp_bit must not be drawn again; only the copy is used below.
				temp_bit.recycle();
				System.gc();
			}
			
			
			
			
			
			File dir = new File(camera_path);
			if (!dir.exists()) {
				dir.mkdir();
			}
			// Overwrites the camera's original file with the scaled, watermarked JPEG at quality
			// 70, so that file is what gets uploaded. Write errors are only printed, and the slot
			// still records the path.
			File file = new File(dir, photo_name);
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(file));
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
					bos.flush();
				} finally {
					bos.close();
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			/**
			 * 为了显示照片而已
			 */
			
			imageArr[index]=camera_path + "/" + photo_name;
			// The slot now holds a local path. It is uploaded and replaced by a server path only
			// when the user taps upload, also after a form reply has set upindex to 13.
			if (index<upindex) {
				// Moves the search start back so the next upload tap reaches this slot. For
				// example, if a reply set upindex to 13 and slot 4 was just shot, upindex becomes
				// 4.
				upindex=index;
			}
			mAdapter.notifyDataSetChanged();
			MyLog.e("tag", "照片的路径:"+imageArr[index]);
			
			
			
			/**
			 * 每次添加的时候，将imageArr所有的name都落实到hc中
			 */
			String resStr="";
			// Same 13-part "$" format as the photos parameter, with "0" for empty slots, so
			// handler_hqsuc can restore local paths from the draft.
			for (int i = 0; i < imageArr.length; i++) {
				if (i==0) {
					if (imageArr[i].equals("")) {
						resStr="0";
					}else {
						resStr=imageArr[i];
					}
				}else {
					if (imageArr[i].equals("")) {
						resStr=resStr+"$0";
					}else {
						resStr=resStr+"$"+imageArr[i];
					}
				}
			}
			hcEditor.putString("photos", resStr);
			hcEditor.commit();
			
			
			
			// The watermarked bitmap has been saved, so it is released here.
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
			
			if (!temp_bit.isRecycled()) {
				temp_bit.recycle();
				System.gc();
			}

		}
	}


	/**
	 * Returns a bitmap decoded with a power-of-two sample size chosen from the photo's size
	 * against a 480x640 base, or null on failure.
	 */
	private Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		Bitmap bitmap = null;

		try {

			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
			// are decoded.
			BitmapFactory.decodeFile(srcPath, newOpts);

			double w = newOpts.outWidth;
			double h = newOpts.outHeight;

			// 整数相除后再取整
			int hh = 640;// 高度基准640
			int ww = 480;// 宽度基准480

			int yRatio = 1;
			if (h > w) {
				// The integer division happens before Math.ceil, so the ratios are floored. For a
				// 3000x4000 portrait shot, 4000/640 = 6 and 3000/480 = 6, so the ratio is 6.
				// Taking the smaller of the two ratios keeps both sides at or above their base.
				yRatio = (int) Math.ceil(newOpts.outHeight / hh);
				int xRatio = (int) Math.ceil(newOpts.outWidth / ww);
				yRatio = yRatio > xRatio ? xRatio : yRatio;

			} else {
				// For landscape or square shots the bases swap: height is measured against 480 and
				// width against 640.
				yRatio = (int) Math.ceil(newOpts.outHeight / ww);

				int xRatio = (int) Math.ceil(newOpts.outWidth / hh);
				yRatio = yRatio > xRatio ? xRatio : yRatio;

			}

			MyLog.e("tag", "压缩比率:"+yRatio);
			// A ratio of 0 means at least one side is under its base. Such photos are decoded at
			// full size. The decoder rounds any sample size down to a power of two, so 6 acts as
			// 4.
			if (yRatio > 0) {
				// 设置缩放比例
				newOpts.inSampleSize = yRatio;
			} else
				newOpts.inSampleSize = 1;
			
			// RGB_565 uses two bytes per pixel, half of ARGB_8888.
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            // inPurgeable and inInputShareable only take effect together, as the existing note
            // says.
            newOpts.inPurgeable = true;// 同时设置才会有效
            newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
            newOpts.inJustDecodeBounds = false;

			// 重新读入图片,注意此时已经把options.inJustDecodeBounds 设回false了
			FileInputStream inputStream = new FileInputStream(srcPath);

			// A missing file throws FileNotFoundException at the stream and ends in the null
			// return; an undecodable file gives a null bitmap.
			bitmap = BitmapFactory.decodeStream(inputStream, null, newOpts);
			inputStream.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		return null;
		
	}

	/**
	 * 判断当前网络状态
	 */
	public boolean isNetConnected(Context pContext) {
		// A null context, no active network, or a network that is not both connected and available
		// all give false.
		boolean bisConnFlag = false;
		if (pContext != null) {
			ConnectivityManager conManager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = conManager.getActiveNetworkInfo();
			if (network != null && network.isConnected() && network.isAvailable()) {
				bisConnFlag = true;
			}
		}
		return bisConnFlag;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These four values are the state onCreate restores.
		super.onSaveInstanceState(outState);
		outState.putString("photo_name", photo_name);
		outState.putInt("index", index);
		outState.putString("loc_lat", loc_lat);
		outState.putString("loc_lng", loc_lng);
	}
	

	@Override
	protected void onDestroy() {
		// Stops only new threads from httpData and upJiBenXinXi. Threads already running still
		// post to the handlers.
		isStop=true;
		
		 if (locManager != null)
        {
			// Stops GPS callbacks so the listener no longer writes loc_lat and loc_lng or touches
			// the views.
			locManager.removeUpdates(gpsListener);
			locManager = null;
        }
        if (gpsListener != null)
        {
            gpsListener = null;
        }
		
		super.onDestroy();
	}
	
}
