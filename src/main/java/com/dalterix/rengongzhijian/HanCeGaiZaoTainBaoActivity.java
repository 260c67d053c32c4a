/*
 * A form screen for one xiang and cun pair that collects household fields, a spinner choice, one
 * of five acceptance types and up to fifteen photos stamped with GPS coordinates, then submits
 * them to the server. Each edit is committed at once to a SharedPreferences draft named after
 * xiang and cun, and onCreate reads it back, so a half-filled form survives leaving the screen.
 * Submitting uploads the filled photo slots one at a time on worker threads. Handlers on the main
 * thread record each returned name in upImageArr, start the next upload and, after the last slot,
 * post the form. upindex carries the current slot between these steps.
 */
package com.dalterix.rengongzhijian;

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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.adapter.TongYongBanZhiJianBaseAdapter;
import com.dalterix.adapter.TongYongBanZhiJianBaseAdapter.MyTYBZhaoPianListener;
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
 * Handles clicks on the header and the enlarged image, and is passed to
 * TongYongBanZhiJianBaseAdapter as its MyTYBZhaoPianListener, so photo-row taps arrive in
 * paizhaoclickFun and imageclickFun.
 */
public class HanCeGaiZaoTainBaoActivity extends BaseActivity implements OnClickListener,
		MyTYBZhaoPianListener {

	private TextView biaotiText;
	private ImageView blackImage;
	private TextView rightText2;
	private TextView rightText1;

	/**
	 * uid comes from the login preferences, xiang and cun from the launching intent. All three are
	 * sent with the form, and xiang and cun also name the draft file.
	 */
	private String uid, xiang, cun;
	/**
	 * Appended to fuwuqi_url for the form post, while photos go to fuwuqi_url plus
	 * FileUploadServlet.
	 */
	private String upload_url = "Ncsgz.do";
	private String fuwuqi_url;

	private EditText edit_hzxm, edit_sfzh, edit_lxdh, edit_csbh, edit_sgfzr,
			edit_beizhu;
	private Spinner sgdwSpinner;
	private RadioGroup mRadioGroup;
	private RadioButton rb_tg, rb_zg, rb_xxbq, rb_wr, rb_bhg;
	private ListView mListView;
	private ImageView bigImage;
	private View blackView;
	private ProgressBar proBar;
	private TongYongBanZhiJianBaseAdapter mAdapter;

	private LocationManager locManager;
	/**
	 * Empty until the first GPS fix. paizhaoclickFun refuses to take a photo while loc_lat is
	 * empty, which lets onActivityResult parse both values.
	 */
	private String loc_lat = "", loc_lng = "";
	private LocationListener gpsListener;
	// 照片的本地路径
	private String[] imageArr = new String[] { "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "" };
	// 上传成功后的图片路径
	private String[] upImageArr = new String[] { "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "" };
	// upindex==15就去上传基本信息了
	private int upindex = 0, index;

	/**
	 * yslx holds the code "1" to "5" of the checked radio button; sgdw holds the spinner's item
	 * text, while the draft stores its position.
	 */
	private String yslx = "1", sgdw = "";
	/**
	 * upJiBenXinXi posts the form only while this is false.
	 */
	private Boolean isStop = false;
	/**
	 * photo_name is chosen just before the camera is launched and read back in onActivityResult.
	 * It is kept in the saved state because the activity can be recreated while the camera app is
	 * in front.
	 */
	private String camera_path = Environment.getExternalStorageDirectory()
			+ "/zj_image", photo_name;
	// 暂存填报内容
	private SharedPreferences hcShare;
	/**
	 * Draft keys are hzxm, sfzh, lxdh, sgfzr, csbh and beizhu for the text fields, sgdw (a
	 * position), yslx (a code) and photos (the fifteen local paths joined by $). Each change is
	 * committed with commit(), so it is written before the call returns.
	 */
	private SharedPreferences.Editor hcEditor;

	/**
	 * Builds the form, wires each control to write the draft, starts GPS, and then refills the
	 * controls from the draft. The watchers are attached before the refill, so each restored
	 * setText writes the same value back.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Restores what onActivityResult needs after the activity was recreated behind the camera:
		// the pending file name, the target slot and the last fix.
		if (savedInstanceState != null) {
			photo_name = savedInstanceState.getString("photo_name");
			index = savedInstanceState.getInt("index");
			loc_lat = savedInstanceState.getString("loc_lat", "");
			loc_lng = savedInstanceState.getString("loc_lng", "");
		}
		setContentView(R.layout.hancegaizaotianbao);

		PublicClass pubClass = new PublicClass();
		fuwuqi_url = pubClass.TDFUWUQI;

		SharedPreferences userPf = getSharedPreferences("rgzjzhlogin_success",
				Context.MODE_PRIVATE);
		uid = userPf.getString("userid", "");

		Intent intent = getIntent();
		xiang = intent.getStringExtra("xiang");
		cun = intent.getStringExtra("cun");
		// One draft per village. For example, xiang "A" and cun "B" use the file "hancegaizaoA-B".
		hcShare = getSharedPreferences("hancegaizao" + xiang + "-" + cun, Context.MODE_PRIVATE);
		hcEditor = hcShare.edit();

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText(xiang + cun);
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		// The header view biaoti_title_rightbutton2 is held in rightText1 and becomes the submit
		// button; onClick matches it by id.
		rightText1 = (TextView) findViewById(R.id.biaoti_title_rightbutton2);
		rightText1.setText("上报");
		rightText1.setOnClickListener(this);
		rightText2 = (TextView) findViewById(R.id.biaoti_title_rightbutton1);
		rightText2.setVisibility(View.GONE);

		edit_hzxm = (EditText) findViewById(R.id.hancegaizaotianbao_huzhuxingming);
		edit_sfzh = (EditText) findViewById(R.id.hancegaizaotianbao_shenfenxzhenghao);
		edit_lxdh = (EditText) findViewById(R.id.hancegaizaotianbao_lianxidianhua);
		edit_csbh = (EditText) findViewById(R.id.hancegaizaotianbao_cesuobianhao);
		sgdwSpinner = (Spinner) findViewById(R.id.hancegaizaotianbao_shigongdanwei);
		edit_sgfzr = (EditText) findViewById(R.id.hancegaizaotianbao_shigongfuzeren);
		mRadioGroup = (RadioGroup) findViewById(R.id.hancegaizaotianbao_radiogroup);
		rb_tg = (RadioButton) findViewById(R.id.hancegaizaotianbao_tongguo);
		rb_zg = (RadioButton) findViewById(R.id.hancegaizaotianbao_zhenggai);
		rb_xxbq = (RadioButton) findViewById(R.id.hancegaizaotianbao_xinxibuquan);
		rb_wr = (RadioButton) findViewById(R.id.hancegaizaotianbao_wuren);
		rb_bhg = (RadioButton) findViewById(R.id.hancegaizaotianbao_buhege);
		edit_beizhu = (EditText) findViewById(R.id.hancegaizaotianbao_beizhu);
		// 施工单位数组
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				getApplicationContext(),
				R.array.shigongdanwei, R.layout.item_spinner_new);
		adapter.setDropDownViewResource(R.layout.item_spinner_new);
		sgdwSpinner.setAdapter(adapter);
		// Stores the position rather than the text, because the restore below calls
		// setSelection(position) and reads the text back from the adapter.
		sgdwSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						Spinner spinner = (Spinner) parent;
						sgdw = (String) spinner.getItemAtPosition(position);
						hcEditor.putString("sgdw", position + "");
						hcEditor.commit();
					}

					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		// Maps each radio button to its code, 1 through 5. The restore switch below maps codes
		// back to buttons, so both places must change together.
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.hancegaizaotianbao_tongguo:
							yslx = "1";
							break;
						case R.id.hancegaizaotianbao_zhenggai:
							yslx = "2";
							break;
						case R.id.hancegaizaotianbao_xinxibuquan:
							yslx = "3";
							break;
						case R.id.hancegaizaotianbao_wuren:
							yslx = "4";
							break;
						case R.id.hancegaizaotianbao_buhege:
							yslx = "5";
							break;
						}
						hcEditor.putString("yslx", yslx);
						hcEditor.commit();
					}
				});

		// The adapter is built from imageArr, and notifyDataSetChanged is called after each change
		// to that array.
		mListView = (ListView) findViewById(R.id.hancegaizaotianbao_listview);
		mAdapter = new TongYongBanZhiJianBaseAdapter(HanCeGaiZaoTainBaoActivity.this,
				imageArr, this, fuwuqi_url);
		mListView.setAdapter(mAdapter);
		blackView = findViewById(R.id.hancegaizaotianbao_blackview);
		proBar = (ProgressBar) findViewById(R.id.hancegaizaotianbao_probar);

		bigImage = (ImageView) findViewById(R.id.hancegaizaotianbao_bigimage);
		bigImage.setOnClickListener(this);

		// Only warns when GPS is off. No fix arrives until it is switched on, and photos stay
		// blocked until then.
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Toast.makeText(HanCeGaiZaoTainBaoActivity.this, "请打开GPS定位", Toast.LENGTH_LONG).show();
		}

		gpsListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				double src_lat = location.getLatitude();
				double src_lng = location.getLongitude();
				// Locale.US forces a decimal point, which Double.parseDouble in onActivityResult
				// requires. For example, 38.71234567 becomes "38.712346".
				loc_lat = String.format(Locale.US, "%.6f", src_lat);
				loc_lng = String.format(Locale.US, "%.6f", src_lng);
				MyLog.e("tag", loc_lat + "--" + loc_lng);

			}

			public void onProviderDisabled(String provider) {

			}

			public void onProviderEnabled(String provider) {

			}

			public void onStatusChanged(String provider, int status, Bundle extras) {

			}
		};
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			// Asks for updates every 2 s with no minimum distance. When neither location
			// permission is granted they are asked for, and onRequestPermissionsResult starts the
			// updates under 10087; until the first fix loc_lat stays empty and no photo can be taken.
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
		} else {
			ActivityCompat.requestPermissions(HanCeGaiZaoTainBaoActivity.this, new String[] {
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION }, 10087);
		}

		// Each text field gets its own watcher, which saves the whole field text under its draft
		// key after every keystroke.
		edit_hzxm.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			public void afterTextChanged(Editable s) {
				hcEditor.putString("hzxm", edit_hzxm.getText().toString());
				hcEditor.commit();
			}
		});
		edit_sfzh.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			public void afterTextChanged(Editable s) {
				hcEditor.putString("sfzh", edit_sfzh.getText().toString());
				hcEditor.commit();
			}
		});
		edit_lxdh.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			public void afterTextChanged(Editable s) {
				hcEditor.putString("lxdh", edit_lxdh.getText().toString());
				hcEditor.commit();
			}
		});
		edit_sgfzr.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			public void afterTextChanged(Editable s) {
				hcEditor.putString("sgfzr", edit_sgfzr.getText().toString());
				hcEditor.commit();
			}
		});
		edit_csbh.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			public void afterTextChanged(Editable s) {
				hcEditor.putString("csbh", edit_csbh.getText().toString());
				hcEditor.commit();
			}
		});
		edit_beizhu.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			public void afterTextChanged(Editable s) {
				hcEditor.putString("beizhu", edit_beizhu.getText().toString());
				hcEditor.commit();
			}
		});
		// Only non-empty values are restored. A successful submit stores "" under every key, so
		// the next visit starts blank.
		if (!hcShare.getString("hzxm", "").equals(""))
			edit_hzxm.setText(hcShare.getString("hzxm", ""));
		if (!hcShare.getString("sfzh", "").equals(""))
			edit_sfzh.setText(hcShare.getString("sfzh", ""));
		if (!hcShare.getString("lxdh", "").equals(""))
			edit_lxdh.setText(hcShare.getString("lxdh", ""));
		if (!hcShare.getString("sgfzr", "").equals(""))
			edit_sgfzr.setText(hcShare.getString("sgfzr", ""));
		if (!hcShare.getString("csbh", "").equals(""))
			edit_csbh.setText(hcShare.getString("csbh", ""));
		if (!hcShare.getString("sgdw", "").equals("")) {
			// The stored value is a position string. For example, "2" selects the third entry and
			// sets sgdw to that entry's text.
			Integer position = Integer.parseInt(hcShare.getString("sgdw", ""));
			sgdwSpinner.setSelection(position);
			sgdw = (String) adapter.getItem(position);
		}
		if (!hcShare.getString("yslx", "").equals("")) {
			yslx = hcShare.getString("yslx", "");
			// A code outside 1 to 5 matches no case and leaves the group as the layout set it,
			// while yslx keeps the stored code.
			switch (Integer.valueOf(Integer.parseInt(yslx))) {
			case 1:
				mRadioGroup.check(rb_tg.getId());
				break;
			case 2:
				mRadioGroup.check(rb_zg.getId());
				break;
			case 3:
				mRadioGroup.check(rb_xxbq.getId());
				break;
			case 4:
				mRadioGroup.check(rb_wr.getId());
				break;
			case 5:
				mRadioGroup.check(rb_bhg.getId());
				break;
			}
		}
		if (!hcShare.getString("beizhu", "").equals(""))
			edit_beizhu.setText(hcShare.getString("beizhu", ""));
		if (!hcShare.getString("photos", "").equals("")) {
			// The pattern is "[$]" because a bare "$" in a regex is the end anchor. Each empty
			// slot is stored as "0". For example, "0$/p/a.jpg$0…" leaves slot 0 empty and puts
			// /p/a.jpg in slot 1.
			String[] arr = hcShare.getString("photos", "").split("[$]");
			for (int i = 0; i < arr.length; i++) {
				if (arr[i].equals("0"))
					imageArr[i] = "";
				else
					imageArr[i] = arr[i];
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.biaoti_title_rightbutton2:
			// Submitting needs an active connection; otherwise nothing else is checked.
			if (!isNetConnected(HanCeGaiZaoTainBaoActivity.this)) {
				Toast.makeText(HanCeGaiZaoTainBaoActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// The household name is the only required field.
			if (edit_hzxm.getText().toString().length() == 0) {
				Toast.makeText(HanCeGaiZaoTainBaoActivity.this, "户主姓名必填", Toast.LENGTH_SHORT).show();
				return;
			}
			// A "$" in any of the six text fields blocks the submit.
			if (edit_hzxm.getText().toString().contains("$")
					|| edit_sfzh.getText().toString().contains("$")
					|| edit_lxdh.getText().toString().contains("$")
					|| edit_sgfzr.getText().toString().contains("$")
					|| edit_csbh.getText().toString().contains("$")
					|| edit_beizhu.getText().toString().contains("$")) {
				Toast.makeText(HanCeGaiZaoTainBaoActivity.this, "不能含有$符号", Toast.LENGTH_SHORT).show();
				return;
			}
			// The overlay and progress bar block the form until one of the handlers hides them
			// again.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			int i;
			// Finds the first filled slot from upindex on. For example, with upindex 0 and photos
			// in slots 3 and 7, upindex becomes 3 and slot 3 is uploaded first. With no filled
			// slot, the loop ends with i at 15.
			for (i = upindex; i < imageArr.length; i++) {
				if (!imageArr[i].equals("")) {
					upindex = i;
					break;
				}
			}
			// 15 is one past the last of the fifteen photo slots and means every photo is already
			// on the server. The form handlers also set upindex to 15, so a retry after a failed
			// or rejected form submit only sends the form again, unless a photo was taken since.
			if (i == 15 || this.upindex == 15) {
				// 直接上传基本信息
				upJiBenXinXi();

			} else {
				// 上传一张最新的图片
				uploadImage();
			}
			break;
		// Replaces the shown bitmap with the placeholder before hiding the view, so the full-size
		// image is no longer referenced here.
		case R.id.hancegaizaotianbao_bigimage:
			bigImage.setImageResource(R.drawable.moren);
			System.gc();
			bigImage.setVisibility(View.GONE);
			break;
		}
	}

	public void cemuClickFun(int position) {

	}

	/**
	 * position is the tapped photo slot and is kept in index for onActivityResult. On API 23 and
	 * later without camera permission, the request goes out under 10086, and the camera is then
	 * started from onRequestPermissionsResult instead.
	 */
	public void paizhaoclickFun(int position) {
		if (loc_lat.equals("")) {
			Toast.makeText(HanCeGaiZaoTainBaoActivity.this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
			return;
		}
		index = position;
		// 如果版本是6.0以上
		// 检查是否 申请了 拍照权限
		if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(HanCeGaiZaoTainBaoActivity.this,
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(HanCeGaiZaoTainBaoActivity.this,
					new String[] { Manifest.permission.CAMERA }, 10086);
		} else {
			// The camera app is told to write the full image straight to camera_path/photo_name
			// under request code 102. The file is named MT plus the time to the second plus .jpg.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File dir = new File(camera_path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			photo_name = "MT" + sdf.format(new Date(System.currentTimeMillis())) + ".jpg";
			File file = new File(dir, photo_name);
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			HanCeGaiZaoTainBaoActivity.this.startActivityForResult(intent, 102);
		}
	}

	// 处理拍照权限回调
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 10086 is the camera request from paizhaoclickFun. On a grant it launches the camera the
		// same way, and index still holds the slot set before asking. An empty grantResults means
		// the dialog was dismissed and counts as a denial.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 10086) {
			// 如果请求被取消了 grantResults 数组是空
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 允许了相机权限
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File dir = new File(camera_path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				photo_name = "MT" + sdf.format(new Date(System.currentTimeMillis())) + ".jpg";
				File file = new File(dir, photo_name);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				HanCeGaiZaoTainBaoActivity.this.startActivityForResult(intent, 102);
			} else {
				Toast.makeText(
						HanCeGaiZaoTainBaoActivity.this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (requestCode == 10087) {
			// 10087 is the location request from onCreate. Updates start only if fine location was
			// granted; coarse alone starts nothing here.
			if (ActivityCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
			}
		}
	}

	/**
	 * Shows the tapped photo full screen. A tap on bigImage hides it again in onClick.
	 */
	public void imageclickFun(Bitmap bitmap) {
		bigImage.setImageBitmap(bitmap);
		bigImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Uploads the file in slot upindex on a new thread and passes the result to the main thread
	 * through a handler. A reply of "重新上传", or one that does not split into exactly two
	 * comma-separated parts, counts as a failure. For example, "a,b" succeeds and "a" fails.
	 */
	private void uploadImage() {
		new Thread(new Runnable() {
			public void run() {
				String strURL = fuwuqi_url + "FileUploadServlet";
				File file = new File(imageArr[upindex]);
				String res = UploadImageUtil.uploadFile(file, strURL);
				MyLog.e("tag", "res:" + res);
				if (res.equals("重新上传")) {
					handler_pfail.sendEmptyMessage(2);
				} else {
					String[] resArr = res.split(",");
					if (resArr.length == 2) {
						Message msg = new Message();
						msg.obj = res;
						handler_psucc.sendMessage(msg);
					} else {
						handler_pfail.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}

	/**
	 * Ends the submit on a photo failure. upindex still points at the failed slot, and slots
	 * already uploaded keep their names in upImageArr, so the next submit resumes at that slot.
	 */
	private Handler handler_pfail = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HanCeGaiZaoTainBaoActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};

	/**
	 * Keeps the second comma-separated part as the slot's server name, then looks for the next
	 * filled slot. For example, with photos in slots 3 and 7: after slot 3 the scan stops at 7 and
	 * uploads it; after slot 7 the scan runs to 15, so upindex becomes 15 and the form is posted.
	 */
	private Handler handler_psucc = new Handler() {
		public void handleMessage(Message msg) {
			// 图片路径和服务器返回的图片存储名对应起来
			String res = (String) msg.obj;
			String[] resArr = res.split(",");
			upImageArr[upindex] = resArr[1];
			int i = upindex + 1;
			while (i < imageArr.length) {
				if (!imageArr[i].equals("")) {
					upindex = i;
					break;
				}
				i++;
			}
			if (i != 15) {
				uploadImage();
			} else {
				upindex = 15;
				upJiBenXinXi();
			}
		};
	};

	/**
	 * Builds the photo field from upImageArr in the same "0" and "$" layout as the draft, but with
	 * server names, and posts it with the form on a worker thread. The reply is routed to one of
	 * three handlers.
	 */
	private void upJiBenXinXi() {
		// 直接上传基本信息
		if (!isStop) {
			new Thread(new Runnable() {
				public void run() {
					String uURL = fuwuqi_url + upload_url;
					String photos = "";
					// Always yields fifteen pieces. For example, server names "x" in slot 0 and
					// "y" in slot 2 give "x$0$y$0$0…".
					for (int i = 0; i < upImageArr.length; i++) {
						if (i == 0) {
							if (upImageArr[i].equals("")) {
								photos = "0";
							} else {
								photos = upImageArr[i];
							}
						} else {
							if (upImageArr[i].equals("")) {
								photos += "$0";
							} else {
								photos += "$" + upImageArr[i];
							}
						}
					}
					// The text fields are read from the worker thread at post time, so they
					// reflect whatever is on screen at that moment.
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("m", "save"));
					params.add(new BasicNameValuePair("xian", "任丘市"));
					params.add(new BasicNameValuePair("xiang", xiang));
					params.add(new BasicNameValuePair("cun", cun));
					params.add(new BasicNameValuePair("hzxm", edit_hzxm.getText().toString()));
					params.add(new BasicNameValuePair("idcard", edit_sfzh.getText().toString()));
					params.add(new BasicNameValuePair("lxfs", edit_lxdh
							.getText().toString()));
					params.add(new BasicNameValuePair("sgdw", sgdw));
					params.add(new BasicNameValuePair("sgfzr", edit_sgfzr
							.getText().toString()));
					params.add(new BasicNameValuePair("csbh", edit_csbh
							.getText().toString()));
					params.add(new BasicNameValuePair("yslx", yslx));
					params.add(new BasicNameValuePair("cscontent", photos));
					params.add(new BasicNameValuePair("remark", edit_beizhu
							.getText().toString()));
					params.add(new BasicNameValuePair("u", uid));

					HttpPostRequest httpPost = new HttpPostRequest(
							HanCeGaiZaoTainBaoActivity.this);
					String result = httpPost.httpPostRequest(uURL, params);
					MyLog.e("tag", "结果:" + result);
					// A missing or empty reply and a reply that is not a JSON object both go to
					// handler_null; a JSON object without ztm goes to handler_ztm.
					if (result == null || result.length() == 0) {
						handler_null.sendEmptyMessage(0);
					} else {
						try {
							JSONObject objz = new JSONObject(result);
							if (objz.has("ztm")) {
								String ztm = objz.getString("ztm");
								Message msg = new Message();
								msg.obj = ztm;
								handler_data.sendMessage(msg);
							} else {
								handler_ztm.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler_null.sendEmptyMessage(0);
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Shows a server error once the overlay is hidden.
	 */
	private Handler handler_null = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 15;
			Toast.makeText(HanCeGaiZaoTainBaoActivity.this, "服务器异常,请稍后重新上传", Toast.LENGTH_SHORT).show();
		};
	};

	/**
	 * Reports a reply that parsed as JSON but had no ztm.
	 */
	private Handler handler_ztm = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 15;
			Toast.makeText(HanCeGaiZaoTainBaoActivity.this, "返回数据无ztm,请重新上传",
					Toast.LENGTH_SHORT).show();
		};
	};

	/**
	 * Each listed ztm code maps to its own message. Only "0" counts as success: it blanks every
	 * draft key, returns result code 1 to the caller and closes the screen. Any other code leaves
	 * the draft in place for a retry.
	 */
	private Handler handler_data = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 15;
			String ztm = (String) msg.obj;
			if (ztm.equals("001101")) {
				Toast.makeText(HanCeGaiZaoTainBaoActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
			} else if (ztm.equals("000103")) {
				Toast.makeText(HanCeGaiZaoTainBaoActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
			} else if (ztm.equals("000102")) {
				Toast.makeText(HanCeGaiZaoTainBaoActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
			} else if (ztm.equals("000002")) {
				Toast.makeText(HanCeGaiZaoTainBaoActivity.this, "服务器异常,请稍后重新上传", Toast.LENGTH_SHORT).show();
			} else if (ztm.equals("111105")) {
				Toast.makeText(HanCeGaiZaoTainBaoActivity.this, "身份证号已存在", Toast.LENGTH_SHORT).show();
			} else if (ztm.equals("0")) {
				hcEditor.putString("hzxm", "");
				hcEditor.putString("sfzh", "");
				hcEditor.putString("lxdh", "");
				hcEditor.putString("sgfzr", "");
				hcEditor.putString("csbh", "");
				hcEditor.putString("sgdw", "");
				hcEditor.putString("yslx", "");
				hcEditor.putString("beizhu", "");
				hcEditor.putString("photos", "");
				hcEditor.commit();
				Toast.makeText(HanCeGaiZaoTainBaoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				setResult(1, intent);
				finish();
			} else {
				Toast.makeText(HanCeGaiZaoTainBaoActivity.this, "ztm为:" + ztm + ",上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Acts on any OK result; the only activity this screen starts for a result uses request code
	 * 102. A cancelled capture leaves the slot unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(HanCeGaiZaoTainBaoActivity.this, "sd卡不存在",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Reads the captured file downsampled toward 640x480 in RGB_565, which keeps the
			// stamped copy small.
			Bitmap photoOne = compressImageFromFile(camera_path + "/"
					+ photo_name);
			if (photoOne == null) {
				Toast.makeText(HanCeGaiZaoTainBaoActivity.this, "照片读取失败,请重新拍照",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The copy is mutable so the Canvas can draw on it. Drawing photoOne at 0,0 lays the
			// same pixels over the copy before the text is added.
			Bitmap sourceBitmap = photoOne.copy(Bitmap.Config.RGB_565, true);
			Canvas canvas = new Canvas(sourceBitmap);
			canvas.drawBitmap(photoOne, 0, 0, null);
			Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			photoPaint.setColor(Color.RED);
			photoPaint.setTextSize(26);
			photoPaint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
			photoPaint.setTextAlign(Paint.Align.LEFT);
			// loc_lng is set together with loc_lat, which paizhaoclickFun already required to be
			// non-empty. For example, "116.123456" is printed as "116.1235".
			double jing = Double.parseDouble(loc_lng);
			double wei = Double.parseDouble(loc_lat);
			String address = "经度: " + String.format("%.4f", jing) + "   "
					+ "纬度: " + String.format("%.4f", wei);
			// The text baseline sits 30 px above the bottom edge and 20 px from the left, so it
			// lies inside the image.
			canvas.drawText(address, 20, photoOne.getHeight() - 30, photoPaint);
			canvas.save();
			canvas.restore();
			// 销毁已使用完的Bitmap
			if (!photoOne.isRecycled()) {
				photoOne.recycle();
				System.gc();
			}

			File dir = new File(camera_path);
			if (!dir.exists()) {
				dir.mkdir();
			}
			// Overwrites the camera's original file with the stamped JPEG at quality 70, so the
			// uploaded file is the stamped one.
			File file = new File(dir, photo_name);

			BufferedOutputStream out;
			try {
				out = new BufferedOutputStream(new FileOutputStream(file));
				try {
					// 压缩图片的质量 70
					sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
					out.flush();
				} finally {
					out.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Moving upindex back makes the next submit start at this slot. For example, after a
			// failed form post upindex is 15; a new photo in slot 2 sets it to 2, and that submit
			// uploads slot 2 and every filled slot after it.
			imageArr[index] = camera_path + "/" + photo_name;
			if (index < upindex)
				upindex = index;
			mAdapter.notifyDataSetChanged();
			MyLog.e("tag", "照片的路径:" + imageArr[index]);
			// Saves all fifteen local paths in the draft's "0"/"$" layout, so onCreate can refill
			// imageArr.
			String photos = "";
			for (int i = 0; i < imageArr.length; i++) {
				if (i == 0) {
					if (imageArr[i].equals("")) {
						photos = "0";
					} else {
						photos = imageArr[i];
					}
				} else {
					if (imageArr[i].equals("")) {
						photos += "$0";
					} else {
						photos += "$" + imageArr[i];
					}
				}
			}
			hcEditor.putString("photos", photos);
			hcEditor.commit();
			// 检查Bitmap是否已被回收，没有的话回收掉
			if (!sourceBitmap.isRecycled()) {
				sourceBitmap.recycle();
				System.gc();
			}
			if (!photoOne.isRecycled()) {
				photoOne.recycle();
				System.gc();
			}
		}
	}

	/**
	 * First reads only the image size, then decodes with a sample size picked from the smaller of
	 * the two side ratios against 640x480. The divisions are integer, so each ratio is rounded
	 * down before ceil. For example, 4000x3000 gives 3000/480 = 6 and 4000/640 = 6, so the sample
	 * size is 6. Returns null if the file cannot be opened or read.
	 */
	private Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		Bitmap bitmap;
		try {
			BitmapFactory.decodeFile(srcPath, newOpts);

			int w = newOpts.outWidth;
			int h = newOpts.outHeight;
			int hh = 480;// 这里设置高度为480
			int ww = 640;// 这里设置宽度为640
			// 缩放比，取高和宽两者缩放比中较小的一个
			int be = 0;// be=1表示不缩放
			if (h > w) {
				// 如果高在度大于宽度
				be = (int) Math.ceil(newOpts.outHeight / ww);
				int be2 = (int) Math.ceil(newOpts.outWidth / hh);
				// 如果高的缩放比大于宽的缩放比
				if (be >= be2)
					be = be2;
			} else {
				be = (int) Math.ceil(newOpts.outHeight / hh);
				int be2 = (int) Math.ceil(newOpts.outWidth / ww);
				if (be >= be2)
					be = be2;
			}
			MyLog.e("tag", "压缩比率:" + be);
			// A photo below 640x480 on both sides gives be 0 and is decoded at full size.
			if (be > 0) {
				// 设置缩放比例
				newOpts.inSampleSize = be;
			} else {
				newOpts.inSampleSize = 1;
			}
			// 开始压缩图片，需要将inJustDecodeBounds设置为false,否则图片不会加載
			// 降低图片从ARGB888到RGB565
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;// 降低图片从ARGB888到RGB565
			// 下面两个字段需要组合使用
			newOpts.inPurgeable = true;
			newOpts.inInputShareable = true;
			newOpts.inJustDecodeBounds = false;

			FileInputStream stream2;
			stream2 = new FileInputStream(srcPath);
			// decodeStream returns null for data it cannot decode, which onActivityResult reports
			// as a failed read.
			bitmap = BitmapFactory.decodeStream(stream2, null, newOpts);
			stream2.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Pairs with the restore in onCreate. The photo paths themselves are not kept here; they come
	 * back from the draft's photos key.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photo_name", photo_name);
		outState.putInt("index", index);
		outState.putString("loc_lat", loc_lat);
		outState.putString("loc_lng", loc_lng);
	}

	/**
	 * Stops the GPS updates started in onCreate or onRequestPermissionsResult so they end with the
	 * screen.
	 */
	@Override
	protected void onDestroy() {
		locManager.removeUpdates(gpsListener);
		super.onDestroy();
	}

	/**
	 * Returns true only for a non-null context whose active network is both connected and
	 * available; no active network gives false.
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return info.isAvailable();
			}
		}
		return false;
	}

}
