/*
 * Shows the cached field-check records for one plot and uploads them one row at a time. Records
 * come from a SharedPreferences file named by the plot id: key "zjxx" holds the records joined by
 * ";", and key "zjxx_biaozhi" holds one status flag per record at the same position. An upload
 * sends the row's two photos one after another on background threads, then posts the record's
 * fields together with the server paths the photo uploads returned. Main-thread handlers then set
 * that row's flag to "1" on success or "2" on failure, save the flags and refresh the list. The
 * fields index, zhaopian_path/zhaopian_path5 and upimage_path/upimage_path5 carry state between
 * these steps.
 */
package com.torrolor.shengnongji.zhijian;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import com.torrolor.adapter.HuanCunBaseAdapter;
import com.torrolor.other.GpsConvert;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.UploadImageUtil;
import com.torrolor.other.XJson;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HuanCunLieBiaoActivity extends BaseActivity implements View.OnClickListener,HuanCunBaseAdapter.MyClickListener{
	
	/**
	 * Base server address read in onCreate; both endpoint names are appended to it directly, with
	 * no separator added.
	 */
	private String fuwuqi_url;
	private String upxinxi_url = "DeepAreaCheck.do";
	private String uStr;
	private String xZuoYeLeixing ,xZJF;
	private String chuan_dkid ,chuan_biaozhi;
	private TextView biaotiText,rightText;
	private ImageView blackImage,bigIamge;
	private ProgressBar proBar;
	private ListView mListView;
	private List<String> mList;
	private HuanCunBaseAdapter mAdapter;
	private List<String> biaoZhiList;
	/**
	 * Row currently being uploaded; set in myclickupload and read by upJiBenXinXi and every
	 * handler, so it must not change until that upload's result has arrived.
	 */
	private int index;
	/**
	 * Local paths of the row's two photos; uploadImage compares its argument with them to tell
	 * which photo has just finished.
	 */
	private String zhaopian_path="",zhaopian_path5="";
	/**
	 * Server-side photo paths taken from the upload responses; both are sent in one "pic"
	 * parameter joined by "&".
	 */
	private String upimage_path="",upimage_path5="";
	
	/**
	 * Photo upload failed: marks the row "2", saves the flags and shows the list again in place of
	 * the progress bar.
	 */
	private Handler handler_pfail = new Handler() {
		public void handleMessage(android.os.Message msg) {
			biaoZhiList.set(index, "2");
			baocunBiaozhi();
			mAdapter.notifyDataSetChanged();
			proBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			Toast.makeText(HuanCunLieBiaoActivity.this, "照片上传失败,重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	
	/**
	 * Chains the two photo uploads: arg1 1 means the first photo finished, so the second starts;
	 * arg1 5 means the second finished, so the record itself is posted. The response was already
	 * checked to have exactly two comma-separated parts, and the second part is kept as the server
	 * path.
	 */
	private Handler handler_psucc = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String res = (String) msg.obj;
			String[] array = res.split(",");
			int arg1 = msg.arg1;
			if (arg1==1) {
				upimage_path = array[1];
				uploadImage(zhaopian_path5);
			} else if (arg1==5) {
				upimage_path5 = array[1];
				upJiBenXinXi();
			}
		};
	};
	
	/**
	 * Record post returned null or an empty string: the row is marked "2" as a failure.
	 */
	private Handler handler_null = new Handler() {
		public void handleMessage(android.os.Message msg) {
			biaoZhiList.set(index, "2");
			baocunBiaozhi();
			mAdapter.notifyDataSetChanged();
			proBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			Toast.makeText(HuanCunLieBiaoActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	
	/**
	 * Record post returned no "ztm" field or text that is not JSON: the row is marked "2" as a
	 * failure.
	 */
	private Handler handler_ztm = new Handler() {
		public void handleMessage(android.os.Message msg) {
			biaoZhiList.set(index, "2");
			baocunBiaozhi();
			mAdapter.notifyDataSetChanged();
			proBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			Toast.makeText(HuanCunLieBiaoActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	
	/**
	 * ztm "0" marks the row "1". Any other code marks it "2" and shows a message for the known
	 * codes, or the raw code otherwise, e.g. ztm "099001" gives flag "2" and a toast saying the
	 * plot does not exist.
	 */
	private Handler handler_data = new Handler() {
		public void handleMessage(android.os.Message msg) {
			proBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			String ztm = (String) msg.obj;
			if (ztm.equals("0")) {
				biaoZhiList.set(index, "1");
				baocunBiaozhi();
				mAdapter.notifyDataSetChanged();
				Toast.makeText(HuanCunLieBiaoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
			} else {
				biaoZhiList.set(index, "2");
				baocunBiaozhi();
				mAdapter.notifyDataSetChanged();
				if (ztm.equals("099001")) {
					Toast.makeText(HuanCunLieBiaoActivity.this, "地块不存在", Toast.LENGTH_SHORT).show();
				} else if (ztm.equals("001101")) {
					Toast.makeText(HuanCunLieBiaoActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
				} else if (ztm.equals("000103")) {
					Toast.makeText(HuanCunLieBiaoActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
				} else if (ztm.equals("000102")) {
					Toast.makeText(HuanCunLieBiaoActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(HuanCunLieBiaoActivity.this, "ztm为:"+ztm+",上传失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, which is why this call
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fujindikuaidata);
		SharedPreferences fuwuqi_preferences = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
		fuwuqi_url = fuwuqi_preferences.getString("fuwuqi_url", "");
		SharedPreferences xuan_preferences = getSharedPreferences("userid", Context.MODE_PRIVATE);
		uStr = xuan_preferences.getString("userid", "");
		SharedPreferences xuanmokuai = getSharedPreferences("mokuai", Context.MODE_PRIVATE);
		xZuoYeLeixing = xuanmokuai.getString("mokuai", "");
		SharedPreferences zjfPreferences = getSharedPreferences("xuanZJF", Context.MODE_PRIVATE);
		xZJF = zjfPreferences.getString("zjf", "");
		Intent intent = getIntent();
		chuan_dkid = intent.getStringExtra("dkid");
		chuan_biaozhi = intent.getStringExtra("biaozhi");
		MyLog.e("tag", chuan_dkid+"----"+chuan_biaozhi);
		
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("亩数和剖面坑缓存");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		rightText = (TextView) findViewById(R.id.biaoti_title_rightbutton2);
		rightText.setText("全部清除");
		rightText.setOnClickListener(this);
		bigIamge = (ImageView) findViewById(R.id.fujindikuai_bigimage);
		bigIamge.setOnClickListener(this);
		
		proBar = (ProgressBar) findViewById(R.id.fujindikuaidata_probar);
		mListView = (ListView) findViewById(R.id.fujindikuaidata_listview);
		mList = new ArrayList<String>();
		biaoZhiList = new ArrayList<String>();
		
		// Records and flags are paired by position, e.g. zjxx "a;b" with zjxx_biaozhi "2;1". The
		// loop indexes the flag array with the record count, so the flag string needs at least as
		// many entries.
		SharedPreferences getZJXX = getSharedPreferences(chuan_dkid, Context.MODE_PRIVATE);
		String xuan_zjxx = getZJXX.getString("zjxx", "");
		MyLog.e("tag", xuan_zjxx);
		String zjxx_biaozhi = getZJXX.getString("zjxx_biaozhi", "");
		if (!xuan_zjxx.equals("")) {
			String[] arrays = xuan_zjxx.split(";");
			String[] biaoZhis = zjxx_biaozhi.split(";");
			for (int i = 0; i < arrays.length; i++) {
				mList.add(arrays[i]);
				biaoZhiList.add(biaoZhis[i]);
			}
		}
		
		// The adapter receives these same list objects, so later set and clear calls show up after
		// notifyDataSetChanged.
		mAdapter = new HuanCunBaseAdapter(this, mList, biaoZhiList, this, chuan_biaozhi);
		mListView.setAdapter(mAdapter);
		
		// Loading is synchronous, so the list can be shown at once.
		proBar.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.biaoti_titleblack_image) {
			finish();
		} else if (id == R.id.biaoti_title_rightbutton2) {
			showAlertDialog();//全部清除
		} else if (id == R.id.fujindikuai_bigimage) {
			//关闭显示大图
			bigIamge.setBackgroundResource(R.drawable.moren);
			System.gc();
			bigIamge.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}
	
	private void showAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请确定全部上传成功后再清除!");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 正在上传时不清除，否则回来的结果按旧下标改标志会越界
				if (proBar.getVisibility() == View.VISIBLE) {
					return;
				}
				// Both stored keys and both in-memory lists are cleared together, so records and
				// flags stay aligned.
				SharedPreferences getZJXX = getSharedPreferences(chuan_dkid, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = getZJXX.edit();
				editor.putString("zjxx", "");
				editor.putString("zjxx_biaozhi", "");
				editor.commit();
				mList.clear();
				biaoZhiList.clear();
				mAdapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.create().show();
	}

	@Override
	public void myclickImage(String path) {
		//调用方法显示大图
		Bitmap bitmap = compressImageFromFile(path);
		bigIamge.setBackgroundDrawable(new BitmapDrawable(bitmap));
		bigIamge.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}

	@Override
	public void myclickupload(int index) {
		// Without a connection nothing is changed, and index keeps its previous value.
		if (!isNetConnected(this)) {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			return;
		}
		this.index = index;
		proBar.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		String one_lineString = mList.get(this.index);
		// Fields are separated by "$", which has to be written as a character class because a bare
		// "$" is a regex anchor. Field 7 holds both photo paths joined by "&", e.g.
		// "p1.jpg&p5.jpg".
		String[] split2 = one_lineString.split("[$]");
		String[] imageStrings = split2[7].split("[&]");
		zhaopian_path = imageStrings[0];
		zhaopian_path5 = imageStrings[1];
		// Only the first photo starts here; handler_psucc starts the second and then the record
		// post.
		uploadImage(zhaopian_path);
	}
	
	//根据图片路径压缩，并返回压缩后的bitmap对象
	private Bitmap compressImageFromFile(String srcPath) {
		try {
			FileInputStream fs = new FileInputStream(srcPath);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Each side is halved, so pixel count drops to a quarter, and RGB_565 uses 2 bytes per
			// pixel, e.g. 4000x3000 becomes 2000x1500, about 6,000,000 bytes.
			options.inSampleSize = 2;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inPurgeable = true;
				options.inInputShareable = true;
			Bitmap bitmap = BitmapFactory.decodeStream(fs, null, options);
			fs.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			// Returns null when the file cannot be opened or read.
			return null;
		}
	}
	
	//上传图片
	private void uploadImage(final String zhaopianPath) {
		// The network call runs off the main thread, and results go back only through handlers
		// because views may be touched only on the main thread.
		new Thread(new Runnable() {
            public void run() {
               String request_url = fuwuqi_url+"FileUploadServlet";
               String res = UploadImageUtil.uploadFile(new File(zhaopianPath), request_url);
               MyLog.e("tag", "res:" + res);
               // The server reply "重新上传" counts as a failure, and so does any reply that does not
               // split into exactly two comma-separated parts.
               if (res.equals("重新上传")) {
       			 handler_pfail.sendEmptyMessage(2);
       		   } else if (res.split(",").length==2) {
       			Message msg = new Message();msg.obj = res;
       			// arg1 is picked by comparing with the shared path fields, which tells
       			// handler_psucc which step has finished.
       			if (zhaopianPath.equals(zhaopian_path)) {
       				msg.arg1=1;
       			} else if (zhaopianPath.equals(zhaopian_path5)) {
       				msg.arg1=5;
       			}
       			handler_psucc.sendMessage(msg);
       		   } else {
       			handler_pfail.sendEmptyMessage(2);
       		   } 
            }
        }).start();
	}
	
	private void upJiBenXinXi() {
		new Thread(new Runnable(){
			@Override
			public void run() {
				MyLog.e("tag", "-----"+chuan_dkid);
				// Reads the row chosen in myclickupload. Field 0 is the area, 1 and 9 are the two
				// pit depths, 2 and 3 are sent as clsdff and zjrpj, and 4 and 5 are coordinates.
				String xinxiString = mList.get(index);
				String[] split = xinxiString.split("[$]");
				String request_url = fuwuqi_url+upxinxi_url;
				// The stored coordinates go through GpsConvert.gcj_decrypt, and the lat and lon it
				// returns are sent as strings.
				XJson xjs = GpsConvert.gcj_decrypt(Double.parseDouble(split[4]), Double.parseDouble(split[5]));
				double d = xjs.getDouble2("lat");
				String lat = d + "";
				double d2 = xjs.getDouble2("lon");
				String lng = d2 + "";
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("zuoye", xZuoYeLeixing));
				params.add(new BasicNameValuePair("zjf", xZJF));
				params.add(new BasicNameValuePair("m", "check"));
				params.add(new BasicNameValuePair("alias", chuan_dkid));
				
				// An area of "0" is sent as an empty value.
				if (split[0].equals("0")) {
					params.add(new BasicNameValuePair("area", ""));
				} else {
					params.add(new BasicNameValuePair("area", split[0]));
				}
				params.add(new BasicNameValuePair("lng", lng));
				params.add(new BasicNameValuePair("lat", lat));
				params.add(new BasicNameValuePair("deep", split[1]+","+split[9]));//第9个值是第二个坑深。
				params.add(new BasicNameValuePair("pic", upimage_path+"&"+upimage_path5));
				params.add(new BasicNameValuePair("clsdff", split[2]));
				params.add(new BasicNameValuePair("zjrpj", split[3]));
				params.add(new BasicNameValuePair("chanju", ""));
				params.add(new BasicNameValuePair("hangju", ""));
				params.add(new BasicNameValuePair("pic2", ""));
				// In "renwu" mode biaozhi is "0" and bcsm is field 11 when present. Otherwise
				// biaozhi is "1", fields 11 to 14 must exist, and bcsm is field 15 when present.
				// For example, a 12-field record in "renwu" mode sends split[11] as bcsm, while an
				// 11-field record sends "".
				if (chuan_biaozhi.equals("renwu")) {
					//剖面坑复检
					params.add(new BasicNameValuePair("biaozhi", "0"));//标识：0是剖面坑标识，1是亩数标识
					if (split.length<12) {
						params.add(new BasicNameValuePair("bcsm", ""));
					} else {
						params.add(new BasicNameValuePair("bcsm", split[11]));
					}
				} else {
					//亩数标识
					params.add(new BasicNameValuePair("biaozhi", "1"));
					params.add(new BasicNameValuePair("bululength", split[11]));
					params.add(new BasicNameValuePair("buluwidth", split[12]));
					params.add(new BasicNameValuePair("buluphone", split[13]));
					params.add(new BasicNameValuePair("buludotime", split[14]));
					
					if (split.length<16) {
						params.add(new BasicNameValuePair("bcsm", ""));
					} else {
						params.add(new BasicNameValuePair("bcsm", split[15]));
					}
				}
				
				
				HttpPostRequest postRequest = new HttpPostRequest(HuanCunLieBiaoActivity.this);
				String result = postRequest.httpPostRequest(request_url, params);
				MyLog.e("tag", "结果:"+result);
				// A null or empty result is handled separately, before any JSON parsing.
				if (result==null||result.length()==0) {
					handler_null.sendEmptyMessage(0);
					return;
				}
				try {
					JSONObject jo = new JSONObject(result);
					if (jo.has("ztm")) {
						String ztm = jo.getString("ztm");//0:成功；099001:地块不存在
						Message msg = new Message();
						msg.obj = ztm;
						handler_data.sendMessage(msg);
					} else {
						handler_ztm.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler_ztm.sendEmptyMessage(1);
				}
			}
			
		}).start();
	}
	
	// 判断网络是否连接
	public boolean isNetConnected(Context context) {
	       // Returns true only when there is an active network that is both connected and
	       // available; a null context gives false.
	       if (context != null) {
	          ConnectivityManager connectivityManager = (ConnectivityManager) context
	                .getSystemService(Context.CONNECTIVITY_SERVICE);
	          NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	          if (activeNetworkInfo != null) {
	                  return activeNetworkInfo.isConnected() ? activeNetworkInfo.isAvailable()
	                              : false;
	          }
	       }
	       return false;
	 }
	
	//保存标识位
	private void baocunBiaozhi(){
		// Joins the flags with ";" and no trailing separator, e.g. ["2","1","1"] becomes "2;1;1",
		// and an empty list gives "". Only the flag key is rewritten, while the records under
		// "zjxx" stay untouched.
		StringBuilder zjxx_bStringBuilder = new StringBuilder();
		for (int i = 0; i < biaoZhiList.size(); i++) {
			if (i==biaoZhiList.size()-1) {
				zjxx_bStringBuilder.append(biaoZhiList.get(i));
			} else {
				zjxx_bStringBuilder.append(biaoZhiList.get(i)+";");
			}
		}
		//将标识位存入配置文件中
		SharedPreferences dlPreferences = getSharedPreferences(chuan_dkid,Context.MODE_PRIVATE);
		SharedPreferences.Editor myeditor = dlPreferences.edit();
		myeditor.putString("zjxx_biaozhi", zjxx_bStringBuilder.toString());//存数据 
		myeditor.commit();
	}
	
}
