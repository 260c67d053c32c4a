/*
 * A form screen for sending a farm-machinery rescue request. On start it checks for a network,
 * takes one high-accuracy location fix, and then asks the server for nearby supervising
 * departments. The first department's details are filled into the form. The user can pick another
 * department (request 12), pick the machine's position (request 11), take up to four photos
 * (request 101), or phone or navigate to the department. Publishing uploads the photos one at a
 * time on worker threads and then posts the form. Each worker thread reports back through its own
 * Handler, which updates the UI.
 */
package com.dalterix.jishoufuwu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.dalterix.R;
import com.dalterix.dialog.NavigationDialog;
import com.dalterix.fabu.XuanQuWeiZhiActivity;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;
import com.torrolor.other.UploadImageUtil;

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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 我要救援
public class WoYaoJiuYuanActivity extends BaseActivity implements View.OnClickListener {

	private TextView biaotiText, rightText;
	private EditText edit_weizhi, edit_zysm, edit_fbr, edit_lxfs, edit_gddh,
			edit_lxdh, edit_glbm, edit_bmwz;
	private ImageButton imbu_lxdh, imbu_gddh, imbu_bmwz, imbu_xqwz,imbu_paizhao;
	private Button bu_fabu;
	private ImageView blackImage,imageView1,imageView2,imageView3,imageView4,bigImageView;
	/**
	 * Position picked by the user, sent as lat/lng. It stays 0.0 until a pick returns, so without
	 * a pick the post sends "0.0".
	 */
	private double xqlat, xqlng;
	private String xqwzstr;
	// 监理部门数据
	private List<List<String>> fjjlbmList = new ArrayList<List<String>>();
	/**
	 * Index into fjjlbmList of the department shown in the form. It defaults to 0, the first entry
	 * the server returned, and is replaced by the choice returned from request 12.
	 */
	private int xqjlbmindex = 0;
	// 地图
	private AMapLocationClient mLocationClient = null;
	// 照片
	private String camera_path = Environment.getExternalStorageDirectory() + "/hzs_image", photo_name;
	/**
	 * Local paths of the photos in the order they were taken, at most four. Position i matches
	 * imageView(i+1) and bitmap(i+1), and uploadImage uses the same position to set arg1.
	 */
	private List<String> imageList = new ArrayList<String>();
	/**
	 * Server-side photo paths joined with commas as each upload succeeds. It is sent as the
	 * "photo" field, and stays empty when there are no photos.
	 */
	private String upImagePathStr = "";
	private ProgressBar proBar;
	private View blackView;
	private String uid;
	/**
	 * Base server address; relative endpoint names are appended to it.
	 */
	private String fuwuqi_url;
	private Bitmap bitmap1,bitmap2,bitmap3,bitmap4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView adds content, so this call
		// comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.woyaojiuyuan);
		fuwuqi_url = new PublicClass().TDFUWUQI;
		SharedPreferences sp = getSharedPreferences("zhuce_nongyou",
				Context.MODE_PRIVATE);
		// Registered user id, or an empty string if none is stored. It is sent as the "u"
		// parameter in both requests.
		uid = sp.getString("userid", "");
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("我要救援");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		rightText = (TextView) findViewById(R.id.biaoti_title_right);
		rightText.setText("其他监理");
		rightText.setOnClickListener(this);
		edit_glbm = (EditText) findViewById(R.id.woyaojiuyuan_editglbm);
		edit_lxdh = (EditText) findViewById(R.id.woyaojiuyuan_editphone);
		edit_gddh = (EditText) findViewById(R.id.woyaojiuyuan_editgddh);
		edit_bmwz = (EditText) findViewById(R.id.woyaojiuyuan_editweizhi);
		edit_fbr = (EditText) findViewById(R.id.woyaojiuyuan_editfbr);
		edit_lxfs = (EditText) findViewById(R.id.woyaojiuyuan_editlxfs);
		edit_weizhi = (EditText) findViewById(R.id.woyaojiuyuan_editnjwz);
		edit_zysm = (EditText) findViewById(R.id.woyaojiuyuan_editzysm);
		imbu_lxdh = (ImageButton) findViewById(R.id.woyaojiuyuan_lxdhbu);
		imbu_gddh = (ImageButton) findViewById(R.id.woyaojiuyuan_gddhbu);
		imbu_bmwz = (ImageButton) findViewById(R.id.woyaojiuyuan_bmwzbu);
		imbu_xqwz = (ImageButton) findViewById(R.id.woyaojiuyuan_xwzbu);
		imbu_paizhao = (ImageButton) findViewById(R.id.woyaojiuyuan_paizhaoBu);
		imageView1 = (ImageView) findViewById(R.id.woyaojiuyuan_image1);
		imageView2 = (ImageView) findViewById(R.id.woyaojiuyuan_image2);
		imageView3 = (ImageView) findViewById(R.id.woyaojiuyuan_image3);
		imageView4 = (ImageView) findViewById(R.id.woyaojiuyuan_image4);
		bigImageView = (ImageView) findViewById(R.id.woyaojiuyuan_bigimageview);
		bu_fabu = (Button) findViewById(R.id.woyaojiuyuan_fabuBu);
		blackView = findViewById(R.id.woyaojiuyuan_blackview);
		proBar = (ProgressBar) findViewById(R.id.woyaojiuyuan_probar);
		imbu_lxdh.setOnClickListener(this);
		imbu_gddh.setOnClickListener(this);
		imbu_bmwz.setOnClickListener(this);
		imbu_xqwz.setOnClickListener(this);
		imbu_paizhao.setOnClickListener(this);
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		imageView4.setOnClickListener(this);
		bigImageView.setOnClickListener(this);
		bu_fabu.setOnClickListener(this);

		// Without a network the method returns here, so no location client is created and
		// dwlat/dwlng stay null. Department lookup and navigation are then unavailable for this
		// screen.
		if (isNetConnected(WoYaoJiuYuanActivity.this)) {
		} else {
			Toast.makeText(WoYaoJiuYuanActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
			return;
		}
		
		//获取定位
		try {
			mLocationClient = new AMapLocationClient(getApplicationContext());
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
		AMapLocationListener interLis = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation amapLocation) {
				// Runs when the location SDK delivers a result. A zero error code means a valid
				// fix. The fix is stored as strings because it is concatenated straight into the
				// department query URL.
				if (amapLocation != null) {
	                if (amapLocation.getErrorCode() == 0) {
	                	// The client is also set to one fix only; stopping it here ends updates as
	                	// soon as a usable position arrives.
	                	mLocationClient.stopLocation();
	                	dwlat = amapLocation.getLatitude() + "";
	                	dwlng = amapLocation.getLongitude() + "";
	                	// The department lookup is started only after a fix exists, because its
	                	// URL needs dwlat and dwlng.
	                	httpFuJinJianLiBuMen();
	                } else {
	                	Toast.makeText(WoYaoJiuYuanActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
	                }
	            }
			}
		};
		mLocationClient.setLocationListener(interLis);
		AMapLocationClientOption locationOption = new AMapLocationClientOption();
	    locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 高精度定位模式
	    locationOption.setOnceLocation(true);// 单次定位
        mLocationClient.setLocationOption(locationOption);// 设置定位参数
        mLocationClient.startLocation();// 开始定位
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The client is null when onCreate returned early for lack of network.
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		 switch (v.getId()) {
		case R.id.biaoti_titleblack_image://返回
			finish();
			break;
		case R.id.biaoti_title_right://其他监理
			// The department list stays empty until the lookup has succeeded, so there is nothing
			// to choose from before then.
			if(fjjlbmList.size() == 0){
				Toast.makeText(WoYaoJiuYuanActivity.this, "没有监理部门", Toast.LENGTH_LONG).show();
				return;
			}
			MyLog.e("tag", "fujinjianli:" + fjjlbmList.toString());
			ArrayList<String> data1 = new ArrayList<String>();
			ArrayList<String> data2 = new ArrayList<String>();
			// Only the name (index 0) and workplace (index 3) of each department are passed on.
			// The chooser returns the picked position as "xqindex", which onActivityResult uses to
			// index fjjlbmList.
			for(int i = 0;i < fjjlbmList.size();i++){
				data1.add(fjjlbmList.get(i).get(0));
				data2.add(fjjlbmList.get(i).get(3));
			}
			intent = new Intent(WoYaoJiuYuanActivity.this,
					QiTaJianLiLieBiaoActivity.class);
			intent.putStringArrayListExtra("data1", data1);
			intent.putStringArrayListExtra("data2", data2);
			startActivityForResult(intent, 12);
			break;
		case R.id.woyaojiuyuan_lxdhbu://拨打联系人电话
			boDaDianHua(edit_lxdh.getText().toString());
			break;
		case R.id.woyaojiuyuan_gddhbu://拨打固定电话
			boDaDianHua(edit_gddh.getText().toString());
			break;
		case R.id.woyaojiuyuan_bmwzbu://导航监理部门位置
			// Navigation needs both the device fix and a department at xqjlbmindex. Its target
			// comes from entries 4 and 5, the department's latitude and longitude strings.
			if (dwlat == null || dwlng == null || fjjlbmList.size() <= xqjlbmindex) {
				Toast.makeText(WoYaoJiuYuanActivity.this, "没有监理部门", Toast.LENGTH_LONG).show();
				return;
			}
			new NavigationDialog(WoYaoJiuYuanActivity.this, Double.parseDouble(dwlat), Double.parseDouble(dwlng), Double.parseDouble(fjjlbmList.get(xqjlbmindex).get(4)), Double.parseDouble(fjjlbmList.get(xqjlbmindex).get(5))).showNavigationAppChooser();
			break;
		case R.id.woyaojiuyuan_xwzbu://选取位置
			intent = new Intent(WoYaoJiuYuanActivity.this,
					XuanQuWeiZhiActivity.class);
			startActivityForResult(intent, 11);
			break;
		case R.id.woyaojiuyuan_paizhaoBu://拍照
			// Four is the limit because there are only four thumbnail slots and upload chains.
			if(imageList.size() == 4){
				Toast.makeText(WoYaoJiuYuanActivity.this, "照片已达上限", Toast.LENGTH_LONG).show();
				return;
			}
			Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(camera_path);
			if (!file.exists()) {
				file.mkdirs();
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			// The camera writes the full-size picture to this file. The name is kept in photo_name
			// so onActivityResult can find it. Example: a photo taken at 14:05:09 on a given day
			// becomes "MT" plus that day's yyyyMMdd plus "140509.jpg".
			photo_name = "MT" + sdf.format(new Date(System.currentTimeMillis())) + ".jpg";
			File temp = new File(file, photo_name);
			it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
			it.putExtra("orientation", 0);
			startActivityForResult(it, 101);
			break;
			
		case R.id.woyaojiuyuan_bigimageview://关闭大图
			// The large bitmap is released from the view before it is hidden. The same Bitmap
			// object is still held in bitmapN for the thumbnail.
			bigImageView.setImageDrawable(null);
			System.gc();
			bigImageView.setVisibility(View.GONE);
			break;
		case R.id.woyaojiuyuan_image1://查看第一张图
			bigImageView.setVisibility(View.VISIBLE);
			bigImageView.setImageBitmap(bitmap1);
			break;
		case R.id.woyaojiuyuan_image2:
			bigImageView.setVisibility(View.VISIBLE);
			bigImageView.setImageBitmap(bitmap2);
			break;
		case R.id.woyaojiuyuan_image3:
			bigImageView.setVisibility(View.VISIBLE);
			bigImageView.setImageBitmap(bitmap3);
			break;
		case R.id.woyaojiuyuan_image4:
			bigImageView.setVisibility(View.VISIBLE);
			bigImageView.setImageBitmap(bitmap4);
			break;
		case R.id.woyaojiuyuan_fabuBu://发布
			if (isNetConnected(WoYaoJiuYuanActivity.this)) {
			} else {
				Toast.makeText(WoYaoJiuYuanActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// Publisher, contact and machine position are required. The department fields and the
			// description may be empty.
			if (edit_fbr.getText().toString().length() == 0) {
				Toast.makeText(WoYaoJiuYuanActivity.this, "发布人不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_lxfs.getText().toString().length() == 0) {
				Toast.makeText(WoYaoJiuYuanActivity.this, "联系方式不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_weizhi.getText().toString().length() == 0) {
				Toast.makeText(WoYaoJiuYuanActivity.this, "农机位置不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The overlay and spinner stay up until one of the result handlers hides them.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			// With no photos the form is posted at once. Otherwise the first upload starts a chain
			// that posts the form after the last photo.
			if (imageList.size() == 0) {
				httpUpJiBenData();
			} else {
				uploadImage(imageList.get(0));
			}
			break;

		default:
			break;
		}
	}

	// 上传图片
	private void uploadImage(final String zhaopianPath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 构建图片上传路径
				String url = fuwuqi_url + "FileUploadServlet";
				File file = new File(zhaopianPath);
				// The response is either "重新上传" or a comma-separated pair whose second part is the
				// stored server path. Any other shape counts as a failure.
				String res = UploadImageUtil.uploadFile(file, url);
				MyLog.e("tag", "res:" + res);
				if (res.equals("重新上传")) {
					handler_pfail.sendEmptyMessage(2);
				} else {
					String[] temps = res.split(",");
					if (temps.length == 2) {
						Message msg = new Message();
						msg.obj = res;
						// The path is matched against imageList to tell the handler which photo
						// finished (1 to 4), and so which one to upload next.
						if (zhaopianPath.equals(imageList.get(0))) {
							msg.arg1 = 1;
						} else if (zhaopianPath.equals(imageList.get(1))) {
							msg.arg1 = 2;
						} else if (zhaopianPath.equals(imageList.get(2))) {
							msg.arg1 = 3;
						} else if (zhaopianPath.equals(imageList.get(3))) {
							msg.arg1 = 4;
						}
						handler_psucc.sendMessage(msg);
					} else {
						handler_pfail.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}

	/**
	 * Shared by upload failures and post failures. It only hides the overlay and asks the user to
	 * try again, so pressing publish restarts the whole chain from the first photo.
	 */
	private Handler handler_pfail = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(WoYaoJiuYuanActivity.this, "上传失败,请重新上传",
					Toast.LENGTH_SHORT).show();
		}
	};
	// 图片上传成功，继续上传下一张或提交数据
	private Handler handler_psucc = new Handler() {
		public void handleMessage(Message msg) {
			String[] strArr = ((String) msg.obj).split(",");
			// The first photo replaces any earlier string, so a retry does not keep paths from a
			// failed attempt. Example with three photos: arg1=1 stores "p1" and uploads photo 2;
			// arg1=2 gives "p1,p2" and uploads photo 3; arg1=3 gives "p1,p2,p3", and because the
			// size is not above 3 it posts the form.
			if (msg.arg1 == 1) {
				upImagePathStr = strArr[1];
				if (imageList.size() > 1) {
					uploadImage(imageList.get(1));
				} else {
					httpUpJiBenData();
				}
			} else if (msg.arg1 == 2) {
				upImagePathStr = upImagePathStr + "," + strArr[1];
				if (imageList.size() > 2) {
					uploadImage(imageList.get(2));
				} else {
					httpUpJiBenData();
				}
			} else if (msg.arg1 == 3) {
				upImagePathStr = upImagePathStr + "," + strArr[1];
				if (imageList.size() > 3) {
					uploadImage(imageList.get(3));
				} else {
					httpUpJiBenData();
				}
			} else if (msg.arg1 == 4) {
				upImagePathStr = upImagePathStr + "," + strArr[1];
				httpUpJiBenData();
			}
		}
	};

	private void httpUpJiBenData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// "m=save" selects the save action. "state" is always sent as "0", and the publish
				// time is not sent.
				String url = fuwuqi_url + "XNongJiJiuYuan.do";
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("m", "save"));
				params.add(new BasicNameValuePair("title", "农机救援"));
				params.add(new BasicNameValuePair("glbm", edit_glbm.getText()
						.toString()));
				params.add(new BasicNameValuePair("telephone", edit_lxdh.getText()
						.toString()));
				params.add(new BasicNameValuePair("fixedtel", edit_gddh.getText()
						.toString()));
				params.add(new BasicNameValuePair("address", edit_bmwz.getText()
						.toString()));
				params.add(new BasicNameValuePair("publisher", edit_fbr.getText()
						.toString()));
				params.add(new BasicNameValuePair("lxfs", edit_lxfs.getText()
						.toString()));
				params.add(new BasicNameValuePair("position", edit_weizhi.getText()
						.toString()));
				params.add(new BasicNameValuePair("remark", edit_zysm.getText()
						.toString()));
				params.add(new BasicNameValuePair("state", "0"));
				params.add(new BasicNameValuePair("lat", xqlat + ""));// 位置纬度
				params.add(new BasicNameValuePair("lng", xqlng + ""));// 位置经度
				params.add(new BasicNameValuePair("u", uid));
				params.add(new BasicNameValuePair("photo", upImagePathStr));// 附件上传地址
				HttpPostRequest hpr = new HttpPostRequest(WoYaoJiuYuanActivity.this);
				String result = hpr.httpPostRequest(url, params);
				// An empty or null reply goes to the generic failure handler rather than the ztm
				// handler, because there is no code to show.
				if (result == null || result.length() == 0) {
					handler_pfail.sendEmptyMessage(2);
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					String ztm = jsonObject.getString("ztm");
					// ztm "0" means success. Any other code is shown to the user by
					// handler_fabufail.
					if (ztm.equals("0")) {
						handler_fabusucc.sendEmptyMessage(1);
					} else {
						Message msg = new Message();
						msg.obj = ztm;
						handler_fabufail.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler_pfail.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	private Handler handler_fabufail = new Handler() {
		public void handleMessage(Message msg) {
			String ztm = (String) msg.obj;
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(WoYaoJiuYuanActivity.this, "发布失败,ztm为" + ztm,
					Toast.LENGTH_LONG).show();
		}
	};

	private Handler handler_fabusucc = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(WoYaoJiuYuanActivity.this, "发布成功",
					Toast.LENGTH_LONG).show();
		}
	};

	private void boDaDianHua(final String num) {
		AlertDialog.Builder dia = new AlertDialog.Builder(
				WoYaoJiuYuanActivity.this);
		dia.setIcon(android.R.drawable.ic_dialog_info);
		// The number comes straight from the edit field, so the user can see it before the call is
		// placed.
		dia.setTitle("是否拨打" + num);
		dia.setCancelable(false);
		dia.setPositiveButton("拨打", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// ACTION_CALL places the call directly instead of opening the dialer, which
				// requires the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ num));
				startActivity(intent);
			}
		});
		dia.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dia.create().show();
	}

	// 联网获取附近监理部门
	private void httpFuJinJianLiBuMen() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The query is built as a GET URL from the user id and the device fix.
				String url = fuwuqi_url + "User.do?m=xget&u=" + uid + "&lat="
						+ dwlat + "&lng=" + dwlng;
				HttpGetRequest hgr = new HttpGetRequest(
						WoYaoJiuYuanActivity.this);
				String result = hgr.httpGetRequest(url);
				MyLog.e("tag", "结果:" + result);
				// An empty reply or a JSON error ends silently with no toast. Only a non-zero ztm
				// or a missing "data" array reports failure.
				if (result == null || result.length() == 0) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					String ztm = jsonObject.getString("ztm");
					if (ztm.equals("0") && jsonObject.has("data")) {
						JSONArray jsonArray = jsonObject
								.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							// Each department is stored as six strings in a fixed order: name,
							// phone, fixed line, workplace, latitude, longitude. The click
							// handlers, the success handler and onActivityResult read them by
							// these indices.
							List<String> list = new ArrayList<String>();
							list.add(obj.getString("companyname"));
							list.add(obj.getString("phone"));
							list.add(obj.getString("fixedtel"));
							list.add(obj.getString("workplace"));
							list.add(obj.getDouble("lat") + "");
							list.add(obj.getDouble("lng") + "");
							// The list is filled on the worker thread and only appended to. The
							// handler reads it after the message arrives on the UI thread.
							fjjlbmList.add(list);
						}

						handler_fjjlbmsucc.sendEmptyMessage(1);
					} else {
						handler_fjjlbmfail.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Device position from the location fix, kept as strings. Both stay null until a fix succeeds.
	 */
	private String dwlat, dwlng;
	private Handler handler_fjjlbmfail = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(WoYaoJiuYuanActivity.this, "请求附近监理部门失败",
					Toast.LENGTH_LONG).show();
		}
	};

	private Handler handler_fjjlbmsucc = new Handler() {
		public void handleMessage(Message msg) {
			// A "0" reply whose data array is empty still arrives here, and the empty case is
			// reported as having no departments nearby.
			if (fjjlbmList.size() == 0) {
				Toast.makeText(WoYaoJiuYuanActivity.this, "附近没有监理部门",
						Toast.LENGTH_LONG).show();
			} else {
				// The first department fills the four department fields, matching the default
				// xqjlbmindex of 0.
				edit_glbm.setText(fjjlbmList.get(0).get(0));
				edit_lxdh.setText(fjjlbmList.get(0).get(1));
				edit_gddh.setText(fjjlbmList.get(0).get(2));
				edit_bmwz.setText(fjjlbmList.get(0).get(3));
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Location picking returns no data when cancelled, so nothing changes then. The early
		// return keeps this result out of the photo handling below.
		if (requestCode == 11) {
			// 取消选取时没有返回数据
			if (data != null) {
				xqlat = data.getDoubleExtra("xqlat", 0);
				xqlng = data.getDoubleExtra("xqlng", 0);
				xqwzstr = data.getStringExtra("xqwzstr");
				edit_weizhi.setText(xqwzstr);
			}
			return;
		}
		if (requestCode == 12 && data != null) {
			// The index refers to the list passed in data1/data2, which was built in the same
			// order as fjjlbmList.
			xqjlbmindex = data.getIntExtra("xqindex", 0);
			edit_glbm.setText(fjjlbmList.get(xqjlbmindex).get(0));
			edit_lxdh.setText(fjjlbmList.get(xqjlbmindex).get(1));
			edit_gddh.setText(fjjlbmList.get(xqjlbmindex).get(2));
			edit_bmwz.setText(fjjlbmList.get(xqjlbmindex).get(3));
		}
		// The photo handling reads the full-size file the camera wrote, downsamples it, and
		// overwrites the same file as a JPEG at quality 70.
		if (resultCode == Activity.RESULT_OK) {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Toast.makeText(WoYaoJiuYuanActivity.this, "sd卡不存在", Toast.LENGTH_LONG).show();
				return;
			}
			Bitmap compressBitmap = compressImageFromFile(camera_path + "/"
					+ photo_name);
			File file2 = new File(camera_path);
			if (!file2.exists()) {
				file2.mkdir();
			}
			File f = new File(file2, photo_name);
			BufferedOutputStream fos;
			try {
				fos = new BufferedOutputStream(new FileOutputStream(f));
				compressBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// The slot is chosen by how many photos exist before this one is added. Example: with
			// two photos already, size 2 selects imageView3, and the new path becomes imageList
			// index 2.
			switch(imageList.size()){
			case 0:
				imageView1.setVisibility(View.VISIBLE);
				bitmap1 = compressBitmap;
				imageView1.setImageBitmap(compressBitmap);
				break;
			case 1:
				imageView2.setVisibility(View.VISIBLE);
				bitmap2 = compressBitmap;
				imageView2.setImageBitmap(compressBitmap);
				break;
			case 2:
				imageView3.setVisibility(View.VISIBLE);
				bitmap3 = compressBitmap;
				imageView3.setImageBitmap(compressBitmap);
				break;
			case 3:
				imageView4.setVisibility(View.VISIBLE);
				bitmap4 = compressBitmap;
				imageView4.setImageBitmap(compressBitmap);
				break;
			}
			// The path is added after the slot is chosen, so the size used in the switch still
			// counts only the earlier photos.
			imageList.add(camera_path + "/" + photo_name);
		}

	}

	private Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// The first decode reads only the image size. No pixels are loaded until
		// inJustDecodeBounds is cleared below.
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = null;
		try {
			BitmapFactory.decodeFile(srcPath, newOpts);
			int w = newOpts.outWidth;
			int h = newOpts.outHeight;
			int be;
			int be2;
			// 按整数比例计算宽高方向的缩放倍数，取较小值
			if (h > w) {
				// The divisions are integer divisions. Example: a 1080x1920 portrait gives
				// be=1920/640=3 and be2=1080/480=2, and the smaller value, 2, is used as the
				// sample size, halving each side.
				be = (int) Math.ceil(h / 640);
				be2 = (int) Math.ceil(w / 480);
			} else {
				be = (int) Math.ceil(h / 480);
				be2 = (int) Math.ceil(w / 640);
			}
			if (be >= be2)
				be = be2;
			// An image no larger than the target gives 0. Example: 400x300 gives be=0 and be2=0,
			// and a sample size of 3 is used instead.
			if (be <= 0)
				be = 3;
			newOpts.inSampleSize = be;
			// RGB_565 uses two bytes per pixel instead of four, which halves the memory of the
			// decoded bitmap.
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			newOpts.inPurgeable = true;
			newOpts.inInputShareable = true;

			newOpts.inJustDecodeBounds = false;
			FileInputStream lit;
			lit = new FileInputStream(srcPath);
			bitmap = BitmapFactory.decodeStream(lit, null, newOpts);
			lit.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns null if the file cannot be opened.
		return bitmap;
	}
	
	/**
	 * 判断网络是否连接
	 * @return true:网络连接 ，false:网络不通
	 */
	public boolean isNetConnected(Context context)
	{
		// Returns false for a null context or when there is no active network. Otherwise the
		// active network must be both connected and available.
		boolean is = false;
    	if (null != context)
    	{
			ConnectivityManager	mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = mgr.getActiveNetworkInfo();
			if (null != ni)
			{
				is = ni.isConnected() && ni.isAvailable();
			}
		}
    	return is;
	}

}
