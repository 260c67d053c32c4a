package com.torrolor.shengnongji.xinzhijian;

import android.Manifest;
import android.app.Activity;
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
import android.view.View.OnClickListener;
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
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.dalterix.R;
import com.torrolor.other.CoordinateConverterUtil;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.adapter.DiKuaiShenSongZhiJianBaseAdapter;
import com.dalterix.adapter.DiKuaiShenSongZhiJianBaseAdapter.MyDiKuaiSSZhaoPianListener;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpGetRequest;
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
 * @work 办理新质检
 */
public class DiKuaiShenSongXinZhiJianActivity extends BaseActivity implements
		OnClickListener, MyDiKuaiSSZhaoPianListener {
	/**
	 * Lives from onCreate until onDestroy, where the GPS listener is removed and both fields are
	 * cleared.
	 */
	private LocationManager locManager;
	private LocationListener gpsListener;
	private TextView biaotiText;
	private ImageView blackImage;// 返回键
	private TextView rightText1;// 上传
	private TextView rightText2;

	private TextView text_riqi;
	private TextView text_weizhi;
	private TextView text_weizhi2;// 反编码的位置

	private EditText edit_xiangmuqu;
	private EditText edit_hezuoshe;
	private EditText edit_name;
	private EditText edit_dianhua;
	private EditText edit_zjmj;
	private EditText edit_zjrq;
	private EditText edit_zysj;
	private EditText edit_beizhu;

	private ListView mListView;
	private DiKuaiShenSongZhiJianBaseAdapter mAdapter;

	private View blackView;
	private ProgressBar proBar;

	private ImageView bigImage;

	private String upload_url = "NZhijian.do";

	private String fuwuqi_qi_url;// 服务器地址
	private String fuwuqi_url;// 服务器地址

	private String uid_rgzj;// 人工质检登录的微信id
	private String uid_qi;// 启评台登录的微信id
	private String vhcid;

	private GeocodeSearch geocodeSearch;// 反编码

	/**
	 * Stays "" until the first GPS fix. Taking photos and uploading are both refused while it is
	 * empty, so later code can parse it as a double.
	 */
	private String loc_lat = "";// 记载纬度
	private String loc_lng = "";// 纪载经度
	/**
	 * Set on the first fix so the address lookup runs only once, although fixes keep arriving
	 * every 2 seconds.
	 */
	private boolean isFanMa = false;// 反编码标记

	/**
	 * One local photo path per list item, 13 slots in all; "" means no photo yet. The checks
	 * against 13 elsewhere rely on this length.
	 */
	private String[] imageArr = { "", "", "", "", "", "", "", "", "", "", "",
			"", "" };
	/**
	 * Server-side photo paths, filled slot by slot as each upload succeeds. They are joined with
	 * "$" in upJiBenXinXi.
	 */
	private String[] upImageArr = { "", "", "", "", "", "", "", "", "", "", "",
			"", "" };
	private int index;// 记录适配器传递过来的需要启动相机的item项
	/**
	 * Slot of the photo being uploaded, or 13 once every photo has gone up. It is not reset after
	 * a failed photo, so the next tap resumes from that photo.
	 */
	private int upindex = 0;// 上传图片标志

	/**
	 * Checked only before a request thread starts. A thread already running still posts to its
	 * handler after onDestroy.
	 */
	private Boolean isStop = false;// 退出时,让上传终止

	// 需要的数据:=================================================

	private String dkid;
	private String zjms;// 质检面积
	private String dkzysj = "";// 作业时间

	// 拍照相关
	private String camera_path = Environment.getExternalStorageDirectory()
			+ "/zj_image";
	/**
	 * Set just before the camera starts; onActivityResult reads it to find the captured file.
	 */
	private String photo_name;
	// 记录地块
	private String biaozhi;
	// 记录数据的缓存
	private SharedPreferences hcShare;
	private SharedPreferences.Editor hcEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dikuaishengengzhaopian);
		if (savedInstanceState != null) {
			photo_name = savedInstanceState.getString("photo_name");
			index = savedInstanceState.getInt("index");
			loc_lat = savedInstanceState.getString("loc_lat", "");
			loc_lng = savedInstanceState.getString("loc_lng", "");
		}

		initGeocodeSearch();// 初始化反编码

		SharedPreferences sp = getSharedPreferences("fuwuqi_name_url",
				Activity.MODE_PRIVATE);
		fuwuqi_qi_url = sp.getString("fuwuqi_url", "");

		SharedPreferences share_id = getSharedPreferences("userid",
				Activity.MODE_PRIVATE);// 取启评台登录的微信id
		uid_qi = share_id.getString("userid", "");

		PublicClass publicClass = new PublicClass();
		fuwuqi_url = publicClass.TDFUWUQI;// 服务器地址

		// --------------需要的数据----------------------------------------------
		SharedPreferences shareuserid = getSharedPreferences(
				"rgzjzhlogin_success", Context.MODE_PRIVATE);// 取人工质检登录的微信id
		uid_rgzj = shareuserid.getString("userid", "");

		Intent intent = getIntent();// 获取传递过来的id
		vhcid = intent.getStringExtra("vhcid");
		dkid = intent.getStringExtra("dkid");
		zjms = intent.getStringExtra("zjms");
		biaozhi = intent.getStringExtra("bz");

		// Each bz plus dkid pair gets its own cache file, so drafts for different plots never mix.
		hcShare = getSharedPreferences("qipingtaidkshensongzjhc" + biaozhi
				+ dkid, Activity.MODE_PRIVATE);// 按地块区分的数据缓存
		hcEditor = hcShare.edit();

		// 界面
		biaotiText = (TextView) this.findViewById(R.id.biaoti_title);
		biaotiText.setText("质检地块");

		blackImage = (ImageView) this
				.findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);// 返回

		rightText1 = (TextView) this
				.findViewById(R.id.biaoti_title_rightbutton2);
		rightText1.setText("上传");
		rightText1.setOnClickListener(this);

		rightText2 = (TextView) this
				.findViewById(R.id.biaoti_title_rightbutton1);
		rightText2.setVisibility(View.GONE);// 重新上传隐藏

		text_riqi = (TextView) this
				.findViewById(R.id.nongjichezhaopian_text_riqi);
		text_weizhi = (TextView) this
				.findViewById(R.id.nongjichezhaopian_text_weizhi);
		text_weizhi2 = (TextView) this
				.findViewById(R.id.nongjichezhaopian_text_weizhi2);

		edit_xiangmuqu = (EditText) this
				.findViewById(R.id.nongjichezhaopian_edit_xiangmuqu);
		edit_hezuoshe = (EditText) this
				.findViewById(R.id.nongjichezhaopian_edit_hezuoshe);
		edit_name = (EditText) this
				.findViewById(R.id.nongjichezhaopian_edit_jizhuname);
		edit_dianhua = (EditText) this
				.findViewById(R.id.nongjichezhaopian_edit_dianhua);
		edit_zjmj = (EditText) this
				.findViewById(R.id.nongjichezhaopian_edit_zhijianmianji);
		edit_zjrq = (EditText) this
				.findViewById(R.id.nongjichezhaopian_edit_zhijianriqi);
		edit_zysj = (EditText) this
				.findViewById(R.id.nongjichezhaopian_edit_zuoyeshijian);
		edit_beizhu = (EditText) this
				.findViewById(R.id.nongjichezhaopian_edit_beizhu);

		mListView = (ListView) findViewById(R.id.nongjichezhaopian_listview);
		mAdapter = new DiKuaiShenSongZhiJianBaseAdapter(this, imageArr, this,
				fuwuqi_url);
		mListView.setAdapter(mAdapter);

		blackView = findViewById(R.id.nongjichezhaopian_blackview);
		proBar = (ProgressBar) findViewById(R.id.nongjichezhaopian_probar);

		bigImage = (ImageView) findViewById(R.id.nongjichezhaopian_bigimage);
		bigImage.setOnClickListener(this);

		// ----启动GPS---------------------
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (!locManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();
		}
		gpsListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				loc_lat = String.format(Locale.US, "%.6f", location.getLatitude());
				loc_lng = String.format(Locale.US, "%.6f", location.getLongitude());
				text_weizhi.setText("定位(GPS):" + loc_lat + "---" + loc_lng);

				MyLog.e("tag", loc_lat + "--" + loc_lng);

				if (isFanMa == false) {
					isFanMa = true;
					fanbianmaFun();// 反编码纬度==获取地址描述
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
		// If fine location permission (the GPS provider needs it) is not held, it is asked for,
		// and onRequestPermissionsResult starts the fixes under 10087 once granted; the date, the
		// data fetch and the cache watchers below are set up either way.
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION }, 10087);
		} else {
			// Fixes come at most every 2000 ms, with a 0 m minimum distance.
			locManager.requestLocationUpdates(
					android.location.LocationManager.GPS_PROVIDER, 2000, 0,
					gpsListener);
		}
		text_weizhi.setText("GPS定位中......");

		// 日期
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		Date currDate = new Date(System.currentTimeMillis());
		text_riqi.setText("日期:" + sdf.format(currDate));// 实时时间

		if (isNetConnected(this) == false) {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
		} else {
			// The overlay and spinner stay up until the fetch chain ends in a success or failure
			// handler.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);

			httpDiKuaiZuoYeTime();// 获取地块的作业时间
		}

		// 记录数据改变时,重新设缓存
		edit_xiangmuqu.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				hcEditor.putString("xian", edit_xiangmuqu.getText().toString());
				hcEditor.commit();
			}
		});
		edit_hezuoshe.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				hcEditor.putString("hezuoshe", edit_hezuoshe.getText()
						.toString());
				hcEditor.commit();
			}
		});
		edit_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				hcEditor.putString("name", edit_name.getText().toString());
				hcEditor.commit();
			}
		});
		edit_dianhua.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				hcEditor.putString("dianhua", edit_dianhua.getText().toString());
				hcEditor.commit();
			}
		});
		edit_zjmj.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				hcEditor.putString("zjmj", edit_zjmj.getText().toString());
				hcEditor.commit();
			}
		});
		edit_zysj.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				hcEditor.putString("zysj", edit_zysj.getText().toString());
				hcEditor.commit();
			}
		});
		edit_zjrq.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				hcEditor.putString("zjrq", edit_zjrq.getText().toString());
				hcEditor.commit();
			}
		});
		edit_beizhu.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				hcEditor.putString("beizhu", edit_beizhu.getText().toString());
				hcEditor.commit();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:// 返回
			this.finish();
			break;

		case R.id.biaoti_title_rightbutton1:// 重新上传

			break;

		case R.id.biaoti_title_rightbutton2:// 上传

			if (isNetConnected(this) == false) {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			} else if (loc_lat.equals("")) {// 定不到位置时,不能上传图片
				Toast.makeText(this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
			} else {
				if (edit_xiangmuqu.getText().toString().length() == 0
						|| edit_hezuoshe.getText().toString().length() == 0
						|| edit_name.getText().toString().length() == 0
						|| edit_dianhua.getText().toString().length() == 0) {
					Toast.makeText(this, "项目县、合作社、姓名、电话必填",
							Toast.LENGTH_SHORT).show();
				} else if ((edit_xiangmuqu.getText().toString().contains("$") == true)
						|| (edit_hezuoshe.getText().toString().contains("$") == true)
						|| (edit_name.getText().toString().contains("$") == true)
						|| (edit_dianhua.getText().toString().contains("$") == true)) {
					Toast.makeText(this, "不能含有$符号", Toast.LENGTH_SHORT).show();
				} else if (edit_beizhu.getText().toString().length() != 0
						&& edit_beizhu.getText().toString().contains("$") == true) {
					Toast.makeText(this, "备注不能含有$符号", Toast.LENGTH_SHORT).show();
				} else {// 正确可以上传==========================================================
					blackView.setVisibility(View.VISIBLE);
					proBar.setVisibility(View.VISIBLE);

					int i;
					// Starts at upindex, not 0, so photos already uploaded are not sent again.
					// Once upindex is 13 the loop is skipped and only the form is sent.
					for (i = upindex; i < imageArr.length; i++) {
						if (imageArr[i].equals("") == false) {
							upindex = i;
							break;
						}
					}

					// i reaches 13 only when no slot from upindex onward holds a photo.
					if (i == 13) {// 没有待上传的图片
						upJiBenXinXi();
					} else {
						uploadImage();// 上传图片
					}
				}

			}

			break;

		case R.id.nongjichezhaopian_bigimage:// 大图片
			// Swaps in the placeholder before hiding, so the big bitmap is no longer referenced by
			// the view.
			bigImage.setImageResource(R.drawable.moren);
			System.gc();
			bigImage.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * @work 上传图片逻辑
	 */
	private void uploadImage() {
		// Uploads the single photo at upindex. handler_psucc starts the next one, so only one
		// upload runs at a time.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = fuwuqi_url + "FileUploadServlet";

				// 上传图片
				String res = UploadImageUtil.uploadFile(new File(
						imageArr[upindex]), url);
				MyLog.e("tag", "res:" + res);
				if (res.equals("重新上传")) {// 上传失败,请重新上传
					handler_pfail.sendEmptyMessage(2);
				} else {
					String[] resArr = res.split(",");
					// A valid reply has exactly two comma-separated parts. handler_psucc keeps the
					// second part as the server path.
					if (resArr.length == 2) {// 正确
						Message msg = new Message();
						msg.obj = res;
						handler_psucc.sendMessage(msg);// 图片上传成功
					} else {
						handler_pfail.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}

	/**
	 * @work 上传基本信息(需要判断图片上传终标志)======================
	 */
	private void upJiBenXinXi() {
		if (!isStop) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = fuwuqi_url + upload_url;
					// 拼接图片数据
					String photoString = "";
					// Builds exactly 13 "$"-separated fields, with "0" for an empty slot. For
					// example, photos only in slots 0 and 2 give "p0$0$p2$0$0$0$0$0$0$0$0$0$0".
					for (int i = 0; i < upImageArr.length; i++) {
						if (i == 0) {
							if (upImageArr[i].equals("")) {
								photoString = "0";
							} else {
								photoString = upImageArr[i];
							}
						} else {
							if (upImageArr[i].equals("")) {
								photoString += "$0";
							} else {
								photoString += "$" + upImageArr[i];
							}
						}
					}

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("m", "check"));
					params.add(new BasicNameValuePair("id", "0"));
					params.add(new BasicNameValuePair("xian", edit_xiangmuqu
							.getText().toString()));
					params.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe
							.getText().toString()));
					params.add(new BasicNameValuePair("xingming", edit_name
							.getText().toString()));
					params.add(new BasicNameValuePair("dianhua", edit_dianhua
							.getText().toString()));
					params.add(new BasicNameValuePair("lng", loc_lng));
					params.add(new BasicNameValuePair("lat", loc_lat));
					params.add(new BasicNameValuePair("leixing", "2"));
					params.add(new BasicNameValuePair("zuoye", "1"));

					params.add(new BasicNameValuePair("biezhu", edit_beizhu
							.getText().toString()));
					params.add(new BasicNameValuePair("zjmj", edit_zjmj
							.getText().toString()));
					params.add(new BasicNameValuePair("zjrq", edit_zjrq
							.getText().toString()));
					params.add(new BasicNameValuePair("zysj", edit_zysj
							.getText().toString()));

					params.add(new BasicNameValuePair("photos", photoString));
					params.add(new BasicNameValuePair("alias", dkid));// 地块id
					params.add(new BasicNameValuePair("host_url",
							fuwuqi_qi_url));// 服务器地址
					params.add(new BasicNameValuePair("host_u", uid_qi));
					params.add(new BasicNameValuePair("u", uid_rgzj));

					HttpPostRequest request = new HttpPostRequest(
							DiKuaiShenSongXinZhiJianActivity.this);
					String result = request.httpPostRequest(url, params);
					MyLog.e("tag", "结果:" + result);
					// A null or empty reply resets the overlay through handler_null, and a reply
					// that is not JSON through handler_ztm.
					if (result == null || result.length() == 0) {
						handler_null.sendEmptyMessage(0);
					} else {
						// 正确返回数据
						try {
							JSONObject object = new JSONObject(result);
							if (object.has("ztm")) {
								String ztm = object.getString("ztm");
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
				}
			}).start();
		}
	}

	@Override
	public void paizhaoclickFun(int position) {
		// The watermark in onActivityResult parses loc_lat and loc_lng, so the camera must not
		// start before a fix.
		if (loc_lat.equals("")) {// 定不到位置时,不能拍照片
			Toast.makeText(this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
		} else {
			// Remembered so onActivityResult knows which slot the new photo fills.
			index = position;// 位置item记录
			if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this,
					Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {// 相机权限检查
				ActivityCompat
						.requestPermissions(
								this,
								new String[] { Manifest.permission.CAMERA },
								10086);
			} else {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				File file = new File(camera_path);
				if (!file.exists()) {
					file.mkdirs();
				}
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				String date = dateFormat.format(new Date(System
						.currentTimeMillis()));
				// The name uses the second the photo was taken, for example
				// MT20240101120000.jpg. Two shots in the same second would share one file.
				photo_name = "MT" + date + ".jpg";
				File file2 = new File(file, photo_name);
				intent.putExtra("orientation", 0);
				// The camera app writes the full-size image to this file. onActivityResult
				// then shrinks it and writes over it.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file2));
				startActivityForResult(intent, 102);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int resultPermission,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(resultPermission, permissions,
				grantResults);
		// After the grant, this repeats the camera launch from paizhaoclickFun.
		if (resultPermission == 10086) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File file = new File(camera_path);
				if (!file.exists()) {
					file.mkdirs();
				}
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				String date = dateFormat.format(new Date(System
						.currentTimeMillis()));
				photo_name = "MT" + date + ".jpg";
				File file2 = new File(file, photo_name);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file2));
				startActivityForResult(intent, 102);
			} else {
				Toast.makeText(this,
						"你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
			}
		} else if (resultPermission == 10087) {
			if (ActivityCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				locManager.requestLocationUpdates(
						android.location.LocationManager.GPS_PROVIDER, 2000, 0,
						gpsListener);
			}
		}
	}

	@Override
	public void imageclickFun(Bitmap bitmap) {
		bigImage.setImageBitmap(bitmap);
		bigImage.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {

			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
				// 照片压缩存储,位置不变
				Bitmap bitmap = compressImageFromFile(camera_path + "/"
						+ photo_name);// 大图转小图,图片路径,并生成Bitmap文件
				if (bitmap == null) {
					Toast.makeText(this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
					return;
				}

				// 水印
				// 把压缩后的图片确定为可编辑状态,加上水印
				Bitmap alteredBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
				Canvas canvas = new Canvas(alteredBitmap);
				canvas.drawBitmap(bitmap, 0, 0, null);
				Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG
						| Paint.DEV_KERN_TEXT_FLAG);// 定义画笔
				textPaint.setColor(Color.RED);// 画笔颜色
				textPaint.setTextSize(26);// 画笔大小
				textPaint.setTypeface(Typeface.create("宋体", Typeface.BOLD));// 字体形式
				textPaint.setTextAlign(Paint.Align.LEFT);// 左对齐
				// Coordinates are drawn to 4 decimals, 20 px from the left and 30 px above the
				// bottom.
				canvas.drawText("坐标: "
						+ String.format("%.4f", Double.parseDouble(loc_lng))
						+ "," + String.format("%.4f", Double.parseDouble(loc_lat)),
						20, bitmap.getHeight() - 30, textPaint);
				canvas.save();
				canvas.restore();
				if (!bitmap.isRecycled()) {
					bitmap.recycle();// 回收内存
					System.gc();
				}

				// 将处理过的图片存到本地,覆盖原图
				File file = new File(camera_path);
				if (!file.exists()) {
					file.mkdir();
				}
				File file2 = new File(file, photo_name);
				try {
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(file2));
					try {
						alteredBitmap.compress(
								Bitmap.CompressFormat.JPEG, 70, bos);
						bos.flush();
					} finally {
						bos.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The stored path is the same file the camera wrote, now holding the watermarked
				// JPEG at quality 70.
				imageArr[index] = camera_path + "/" + photo_name;
				// A photo taken after a form reply (upindex 13) is uploaded on the next tap too.
				if (index < upindex) {
					upindex = index;
				}
				mAdapter.notifyDataSetChanged();
				MyLog.e("tag", "照片的路径:" + imageArr[index]);

				// 缓存照片列表,重新设置缓存
				String photo_hc = "";
				for(int i = 0;i<imageArr.length;i++){
					if(i==0){
						if(imageArr[i].equals("")){
							photo_hc = "0";
						} else {
							photo_hc = imageArr[i];
						}
					}else{
						if(imageArr[i].equals("")){
							photo_hc += "$0";
						} else {
							photo_hc += "$" + imageArr[i];
						}
					}
				}
				hcEditor.putString("photos", photo_hc);
				hcEditor.commit();

				if (!alteredBitmap.isRecycled()) {
					alteredBitmap.recycle();// 回收内存
					System.gc();
				}
				if (!bitmap.isRecycled()) {
					bitmap.recycle();// 回收内存
					System.gc();
				}
			} else {
				Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The handlers are created on the main thread, so handleMessage runs on the UI thread even
	 * when a worker thread sends the message.
	 */
	private android.os.Handler handler_pfail = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// upindex is left on the failed photo, so the next tap on upload retries from that
			// photo.
			Toast.makeText(
					DiKuaiShenSongXinZhiJianActivity.this,
					"上传失败,请重新上传",
					Toast.LENGTH_SHORT).show();
		}
	};
	private android.os.Handler handler_psucc = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			String res = (String) msg.obj;
			String[] resArr = res.split(",");
			// The second part of the "x,y" reply is the server path for this slot.
			upImageArr[upindex] = resArr[1];

			// 上传下一张图片
			int nextindex;
			// Searches only after the current slot for the next photo to upload.
			for (nextindex = (upindex + 1); nextindex < imageArr.length; nextindex++) {
				if (imageArr[nextindex].equals("") == false) {
					upindex = nextindex;
					break;
				}
			}
			if (nextindex == 13) {// 没有了
				// Marks every photo as done, so a later retry sends only the form.
				upindex = 13;

				upJiBenXinXi();// 上传基本信息
			} else {
				uploadImage();// 上传图片
			}
		}
	};

	private android.os.Handler handler_null = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// Photos are not uploaded again on retry, unless one has been taken since. Only the
			// form is resent, with the server paths already held.
			upindex = 13;//上传图片的标志
			Toast.makeText(DiKuaiShenSongXinZhiJianActivity.this, "返回数据为null,请重新上传",
					Toast.LENGTH_SHORT).show();
		}
	};

	private android.os.Handler handler_ztm = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 13;
			Toast.makeText(DiKuaiShenSongXinZhiJianActivity.this,
					"返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};

	private android.os.Handler handler_data = new android.os.Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 13;
			String ztm = (String) msg.obj;
			// Any ztm other than the three listed codes and "0" is shown to the user as a failure.
			if (ztm.equals("001101")) {
				Toast.makeText(DiKuaiShenSongXinZhiJianActivity.this, "用户登录超时",
						Toast.LENGTH_SHORT).show();
			} else if (ztm.equals("000103")) {
				Toast.makeText(DiKuaiShenSongXinZhiJianActivity.this, "参数错误",
						Toast.LENGTH_SHORT).show();
			} else if (ztm.equals("000102")) {
				Toast.makeText(DiKuaiShenSongXinZhiJianActivity.this, "无效访问",
						Toast.LENGTH_SHORT).show();
			} else {
				// Only the form fields and photos are cleared. The cache file itself stays, keyed
				// by bz plus dkid.
				if (ztm.equals("0")) {// 上传成功时清楚本地缓存(地块页面缓存不动)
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
					
					Toast.makeText(DiKuaiShenSongXinZhiJianActivity.this, "上传成功",
							Toast.LENGTH_SHORT).show();
					// finish runs only after the cache is cleared, so reopening this plot starts
					// empty.
					DiKuaiShenSongXinZhiJianActivity.this.finish();
				} else {
					Toast.makeText(DiKuaiShenSongXinZhiJianActivity.this,
							"ztm为:" + ztm + ",上传失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * 按比例压缩到指定大小,速度快并不失帧
	 */
	private Bitmap compressImageFromFile(String srcPath) {
		try {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();

			// With inJustDecodeBounds set, decodeFile fills outWidth and outHeight and returns no
			// pixels.
			newOpts.inJustDecodeBounds = true;// 允许获取信息不解码

			Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
			int w = newOpts.outWidth;
			int h = newOpts.outHeight;
			// 设置图片缩放比例
			int hh = 640;// 设置的高度
			int ww = 480;// 设置的宽度

			int heightRatio = 0;
			int widthRatio = 0;
			// Target is 480x640 in portrait and 640x480 in landscape. The int division truncates
			// before Math.ceil, so 3264x2448 gives 2448/480 = 5 and 3264/640 = 5, and the sample
			// size is 5.
			if (h > w) {// 竖直状态
				heightRatio = (int) Math.ceil(newOpts.outHeight / hh);
				widthRatio = (int) Math.ceil(newOpts.outWidth / ww);
			} else {// 水平状态
				heightRatio = (int) Math.ceil(newOpts.outHeight / ww);
				widthRatio = (int) Math.ceil(newOpts.outWidth / hh);
			}
			// The smaller ratio is used, so the result is not scaled below the target on that
			// side.
			int simpleRate = widthRatio;
			if (heightRatio < widthRatio) {
				simpleRate = heightRatio;
			}

			MyLog.e("tag", "压缩比率:" + simpleRate);
			// An image smaller than the target gives a ratio of 0. For example, 600x400 gives 0
			// and 0, so it is decoded at full size instead.
			if (simpleRate > 0) {
				newOpts.inSampleSize = simpleRate;
			} else {
				newOpts.inSampleSize = 1;
			}
			// 压缩内存,重要
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;

			// 设置图片可以被回收
			newOpts.inPurgeable = true;
			newOpts.inInputShareable = true;

			newOpts.inJustDecodeBounds = false;
			// 再次读图片,解码文件
			FileInputStream is = new FileInputStream(srcPath);
			bitmap = BitmapFactory.decodeStream(is, null, newOpts);
			is.close();
			return bitmap;// 压缩好比例大小后再进行质量压缩
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * @work 拿车主信息
	 */
	private void httpCheData() {
		if (!isStop) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 拼接URL
					String url = fuwuqi_qi_url + "NongJiXinXi.do?" + "m="
							+ "getOne" + "&" + "vhcid=" + vhcid + "&u="
							+ uid_qi;

					HttpGetRequest request = new HttpGetRequest(
							DiKuaiShenSongXinZhiJianActivity.this);
					String result = request.httpGetRequest(url);

					MyLog.e("tag", "结果:" + result);

					if (result.length() == 0) {
						// 获取车信息失败
						handler_chefail.sendEmptyMessage(5);
					} else {
						// 正确返回数据
						try {
							JSONObject jsonobject = new JSONObject(result);
							if (jsonobject.has("ztm")) {
								String ztm = jsonobject.getString("ztm");
								if (ztm.equals("0")) {
									if (jsonobject.has("data")) {
										JSONObject data = jsonobject
												.getJSONObject("data");
										if (data.has("chezhu")) {
											// 有车主信息返回
											String chezhu = data
													.getString("chezhu");
											String dianhua = data
													.getString("phone");
											String xiangmuqu = data.getString("xian");
											String hezuoshe = data.getString("hezuoshe");
											Message msg = new Message();
											msg.obj = new String[] { xiangmuqu, hezuoshe, chezhu,
													dianhua };
											handler_chesuccess
													.sendMessage(msg);
										} else {
											handler_chefail
													.sendEmptyMessage(5);
										}
									} else {
										handler_chefail.sendEmptyMessage(5);
									}
								} else {// 错误码返回的情况
									handler_chefail.sendEmptyMessage(5);
								}
							} else {
								handler_chefail.sendEmptyMessage(5);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler_chefail.sendEmptyMessage(5);
						}
					}
				}
			}).start();
		}
	}

	private android.os.Handler handler_chefail = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(DiKuaiShenSongXinZhiJianActivity.this, "获取信息失败",
					Toast.LENGTH_LONG).show();
			// 没有服务器数据时仍然恢复缓存的草稿
			Message draft = new Message();
			draft.obj = new String[] { "", "", "", "" };
			handler_chesuccess.handleMessage(draft);
		}
	};
	private android.os.Handler handler_chesuccess = new android.os.Handler() {
		public void handleMessage(Message msg) {
			// Passed as an array, so a comma inside a value keeps each field in its place.
			String[] arr = (String[]) msg.obj;// 0项目名,1合作社,2姓名,3电话

			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);

			// A non-empty cached value always beats the server value, so a draft the user edited
			// survives a reload.
			if (hcShare.getString("xian", "").equals("")) {//项目县
				edit_xiangmuqu.setText(arr[0]);
			} else {
				edit_xiangmuqu.setText(hcShare.getString("xian", ""));
			}
			if (hcShare.getString("hezuoshe", "").equals("")) {//合作社
				edit_hezuoshe.setText(arr[1]);
			} else {
				edit_hezuoshe.setText(hcShare.getString("hezuoshe", ""));
			}
			if (hcShare.getString("name", "").equals("")) {//姓名
				edit_name.setText(arr[2]);
			} else {
				edit_name.setText(hcShare.getString("name", ""));
			}
			if (hcShare.getString("dianhua", "").equals("")) {//电话
				edit_dianhua.setText(arr[3]);
			} else {
				edit_dianhua.setText(hcShare.getString("dianhua", ""));
			}

			if (hcShare.getString("zjmj", "").equals("")) {// 质检面积
				edit_zjmj.setText(zjms);
			} else {
				edit_zjmj.setText(hcShare.getString("zjmj", ""));
			}
			if (hcShare.getString("zysj", "").equals("")) {// 作业时间
				edit_zysj.setText(dkzysj);
			} else {
				edit_zysj.setText(hcShare.getString("zysj", ""));
			}
			// There is no server default for the date or the note; they are filled only from the
			// cache.
			if (!hcShare.getString("zjrq", "").equals("")) {// 质检日期(填写过一次,就以填写过的为准)
				edit_zjrq.setText(hcShare.getString("zjrq", ""));
			}

			if (!hcShare.getString("beizhu", "").equals("")) {// 备注(填写过一次,就以填写过的为准)
				edit_beizhu.setText(hcShare.getString("beizhu", ""));
			}
			if(!hcShare.getString("photos", "").equals("")){//照片
				// "$" is a regex metacharacter, so it is wrapped in a class. A "0" field becomes
				// an empty slot again.
				String[] imageArrGet = hcShare.getString("photos", "").split("[$]");
				for (int i = 0; i < imageArrGet.length; i++) {
					if(imageArrGet[i].equals("0")){
						imageArr[i] = "";
					} else {
						imageArr[i] = imageArrGet[i];
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	// ----地块的作业时间------------------------
	private void httpDiKuaiZuoYeTime() {
		if (!isStop) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 拼接URL
					String urlString = fuwuqi_qi_url + "DeepAreaZone.do";

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("m", "getJobDateByAlias"));
					params.add(new BasicNameValuePair("alias", dkid));
					params.add(new BasicNameValuePair("u", uid_qi));

					HttpPostRequest request = new HttpPostRequest(
							DiKuaiShenSongXinZhiJianActivity.this);
					String result = request.httpPostRequest(urlString, params);

					MyLog.e("tag", "结果:" + result);

					// On both success and failure the chain continues to httpCheData. Only that
					// request's handlers hide the overlay.
					if (result.length() == 0) {
						// 作业时间获取失败
						handler_dkfail.sendEmptyMessage(5);
					} else {
						// 正确返回数据
						try {
							JSONObject jsonobject = new JSONObject(result);
							if (jsonobject.has("ztm")) {
								String ztm = jsonobject.getString("ztm");
								if (ztm.equals("0")) {
									if (jsonobject.has("data")
											&& !jsonobject.isNull("data")) {
										String zysj = jsonobject
												.getString("data");
										// The date separator "-" is changed to ".", matching the
										// yyyy.MM.dd format shown in the header.
										dkzysj = zysj.replace("-", ".");

										MyLog.e("tag", "----" + dkzysj);

										handler_dksuccess.sendEmptyMessage(6);
									} else {
										handler_dkfail.sendEmptyMessage(5);
									}
								} else {// 错误码返回的情况
									handler_dkfail.sendEmptyMessage(5);
								}
							} else {
								handler_dkfail.sendEmptyMessage(5);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler_dkfail.sendEmptyMessage(5);
						}
					}
				}
			}).start();
		}
	}

	private android.os.Handler handler_dkfail = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(DiKuaiShenSongXinZhiJianActivity.this,
					"获取地块作业时间失败", Toast.LENGTH_LONG).show();
			// Car data is still loaded; the work time field then falls back to the cache or stays
			// "".
			httpCheData();// 作业时间拿不到
		}
	};

	private android.os.Handler handler_dksuccess = new android.os.Handler() {
		public void handleMessage(Message msg) {
			// dkzysj has already been set on the worker thread before this message was sent, so
			// handler_chesuccess can read it.
			httpCheData();// 作业时间拿到后,再去渲染界面
		}
	};

	/**
	 * @work 判断网络是否连接
	 */
	public boolean isNetConnected(Context context) {
		// A null context counts as not connected.
		if (context != null) {
			// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获取网络连接管理的对象
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();

			if (info != null && info.isConnected()) {
				// 判断当前网络是否连接
				if (info.isAvailable()) {
					return true;
				}
			}
		}
		return false;
	}	

	private void fanbianmaFun() {
		reverseGeocode(Double.parseDouble(loc_lat), Double.parseDouble(loc_lng));// 纬度,经度
	}

	/**
	 * 初始化反编码
	 */
	private void initGeocodeSearch() {
		try {
			geocodeSearch = new GeocodeSearch(this);
			geocodeSearch
					.setOnGeocodeSearchListener(new OnGeocodeSearchListener() {
						@Override
						public void onRegeocodeSearched(RegeocodeResult result,
								int rCode) {
							// Only rCode 1000 with a non-null address counts as success; anything
							// else shows the failure text.
							if (rCode == 1000) {
								if (result != null
										&& result.getRegeocodeAddress() != null) {
									// 获取到的地址描述
									String regAddrStr = result
											.getRegeocodeAddress()
											.getFormatAddress();
									text_weizhi2.setText("位置描述:" + regAddrStr);
								} else {
									text_weizhi2.setText("反编码失败!");
								}
							} else {// 错误码
								text_weizhi2.setText("反编码失败!");
							}
						}

						@Override
						public void onGeocodeSearched(GeocodeResult result,
								int rCode) {
						}
					});
		} catch (AMapException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @work 响应地理编码
	 */
	private void reverseGeocode(double latitude, double longitude) {
		// GPS gives WGS-84 coordinates; they are converted to GCJ-02 before the lookup.
		LatLng latLng = CoordinateConverterUtil.wgs84ToGCJ02(latitude,
				longitude);// GPS坐标转高德坐标
		LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude,
				latLng.longitude);// 传入的纬度,经度
		// Searches within 200 m of the point. The result arrives in onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(query);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photo_name", photo_name);
		outState.putInt("index", index);
		outState.putString("loc_lat", loc_lat);
		outState.putString("loc_lng", loc_lng);
	}
	
	@Override
	protected void onDestroy() {
		// Set first, so no request thread starts from here on.
		isStop = true;
		
		if (locManager != null) {
			// Stops GPS updates so the listener no longer refers to this activity once it is gone.
			locManager.removeUpdates(gpsListener);
			locManager = null;
		}
		if (gpsListener != null) {
			gpsListener = null;
		}
		super.onDestroy();
	}
}
