/*
 * Collects a listing for a used farm machine, with up to four camera photos, and posts it to the
 * server. At start a background GET loads the machine categories, which a main-thread Handler
 * copies into the spinner rows. Publishing checks each text field and the purchase date, shows a
 * dimming overlay with a progress bar, then uploads the photos one at a time: each success handler
 * appends the returned path and starts the next upload, and the last one starts the form POST.
 * Worker threads report back only through Handlers created on the main thread, so toasts and
 * visibility changes run there. Photo state lives in imageList, the four bitmap fields and the
 * four thumbnails, all indexed by capture order.
 */
package com.dalterix.fabu;

import android.app.DatePickerDialog;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the single click listener for the back arrow, the buttons, the thumbnails and the
 * enlarged image, so onClick dispatches on the clicked view's id.
 */
public class ErShouNongJiActivity extends BaseActivity implements OnClickListener {
	private TextView biaotiText;// 标题名
	private EditText edit_phone, edit_name, edit_gglx, edit_njpp, edit_csjg, edit_weizhi, edit_zysm;
	private Button bu_gmtime, bu_fabu;
	private ImageButton imbu_xqwz, imbu_paizhao;
	private ImageView blackImage, imageView1, imageView2, imageView3, imageView4, bigImageView;
	private Calendar cal;
	/**
	 * Today's date, captured once by getDate in onCreate; the purchase-date dialog always opens on
	 * it, whatever date was picked before.
	 */
	int mYear, mMonth, mDay;
	/**
	 * Folder on external storage where the camera writes each photo and where the recompressed
	 * copy then replaces it.
	 */
	private String camera_path = Environment.getExternalStorageDirectory() + "/hzs_image";
	/**
	 * File name of the most recent capture; set in onClick just before the camera starts and read
	 * back in onActivityResult, so each launch must pair with its result.
	 */
	private String photo_name;
	/**
	 * Local paths of accepted photos in capture order; index 0 to 3 matches imageView1 to
	 * imageView4 and bitmap1 to bitmap4, and its size caps captures at four.
	 */
	private List<String> imageList = new ArrayList<>();
	/**
	 * upImagePathStr collects the server paths of uploaded photos as one comma-separated string,
	 * sent as the photo field of the final POST.
	 */
	private String fuwuqi_url, uid, upImagePathStr = "";
	private Bitmap bitmap1, bitmap2, bitmap3, bitmap4;// 保存图片的bitmap
	/**
	 * Coordinates returned by the location picker; they stay 0.0 if no place was picked.
	 */
	private double xqlat, xqlng;
	private String xqwzstr;
	private View blackView;
	private ProgressBar proBar;// 等待框
	private Spinner spinner_njzl;
	private SimpleAdapter njzlAdapter = null;
	/**
	 * Category names and ids are filled in parallel, so position i in one matches position i in
	 * the other and in the spinner rows.
	 */
	private List<String> njzldataList = new ArrayList<>();
	private List<String> njzldataidList = new ArrayList<>();
	/**
	 * Id of the chosen category, posted as njzl; it stays null until the categories load.
	 */
	private String xznjzlid;
	private List<Map<String, Object>> njzlList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, which is why it comes ahead of the layout inflation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fabu_ershounongji);
		// Adds this screen to the shared activity list kept by CloseActivityClass.
		CloseActivityClass.activityList.add(this);

		fuwuqi_url = new PublicClass().TDFUWUQI;
		SharedPreferences preferences = getSharedPreferences("zhuce_nongyou", Context.MODE_PRIVATE);
		// The user id saved under "userid"; the empty default is what gets sent as u if nothing
		// was stored.
		uid = preferences.getString("userid", "");

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("二手农机");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		edit_name = (EditText) findViewById(R.id.fabu_ershounongji_editname);
		edit_phone = (EditText) findViewById(R.id.fabu_ershounongji_editphone);
		spinner_njzl = (Spinner) findViewById(R.id.fabu_ershounongji_spinnernjzl);
		edit_gglx = (EditText) findViewById(R.id.fabu_ershounongji_editgglx);
		edit_njpp = (EditText) findViewById(R.id.fabu_ershounongji_editnjpp);
		edit_csjg = (EditText) findViewById(R.id.fabu_ershounongji_editcsjg);
		bu_gmtime = (Button) findViewById(R.id.fabu_ershounongji_gmtimeBu);
		edit_weizhi = (EditText) findViewById(R.id.fabu_ershounongji_editjywz);
		imbu_xqwz = (ImageButton) findViewById(R.id.fabu_ershounongji_xwzbu);
		edit_zysm = (EditText) findViewById(R.id.fabu_ershounongji_editzysm);
		imbu_paizhao = (ImageButton) findViewById(R.id.fabu_ershounongji_paizhaoBu);
		imageView1 = (ImageView) findViewById(R.id.fabu_ershounongji_image1);
		imageView2 = (ImageView) findViewById(R.id.fabu_ershounongji_image2);
		imageView3 = (ImageView) findViewById(R.id.fabu_ershounongji_image3);
		imageView4 = (ImageView) findViewById(R.id.fabu_ershounongji_image4);
		bigImageView = (ImageView) findViewById(R.id.fabu_ershounongji_bigimageview);
		bu_fabu = (Button) findViewById(R.id.fabu_ershounongji_fabuBu);
		blackView = findViewById(R.id.fabu_ershounongji_blackview);
		proBar = (ProgressBar) findViewById(R.id.fabu_ershounongji_probar);

		bu_gmtime.setOnClickListener(this);
		imbu_xqwz.setOnClickListener(this);
		imbu_paizhao.setOnClickListener(this);
		bu_fabu.setOnClickListener(this);
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		imageView4.setOnClickListener(this);
		bigImageView.setOnClickListener(this);

		// The adapter must exist before httpNJZLData starts, because its success handler calls
		// njzlAdapter.notifyDataSetChanged.
		getDate();
		zhengLiSpinner();// 整理农机种类

		// When offline no categories are requested, so the spinner stays empty and xznjzlid stays
		// null.
		if (!isNetConnected(this)) {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
		} else {
			httpNJZLData();
		}

	}

	// 获取当期年月日
	private void getDate() {
		cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Binds the spinner to njzlList, whose maps hold each row's text under "title"; the rows
	 * themselves are added later by handler_sxdatasucc.
	 */
	private void zhengLiSpinner() {
		njzlAdapter = new SimpleAdapter(this, njzlList, R.layout.item_spinner, new String[] { "title" },
				new int[] { R.id.item_spinner_textView });
		spinner_njzl.setAdapter(njzlAdapter);
		spinner_njzl.setSelection(0, true);
		spinner_njzl.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The spinner position indexes the id list directly, which holds because both
				// lists are filled in the same order.
				xznjzlid = njzldataidList.get(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:// 标题栏返回事件
			finish();
			break;
		case R.id.fabu_ershounongji_gmtimeBu:// 购买时间按钮
			DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// monthOfYear is zero-based, so 1 is added, and nothing is zero-padded: month
					// index 2 and day 9 give "...-3-9".
					bu_gmtime.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
				}
			};
			// The dialog opens on the date stored by getDate, not on the date last picked.
			DatePickerDialog dateDialog = new DatePickerDialog(this, 0, dateSetListener,
					mYear, mMonth, mDay);
			dateDialog.show();
			break;
		case R.id.fabu_ershounongji_xwzbu:// 选取位置按钮
			Intent intent2 = new Intent(this, XuanQuWeiZhiActivity.class);
			startActivityForResult(intent2, 8);
			break;
		case R.id.fabu_ershounongji_paizhaoBu:// 拍照按钮
			// imageList holds at most four paths, so a fifth capture is refused before the camera
			// starts.
			if (imageList.size() == 4) {
				Toast.makeText(this, "照片已达上限", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File path = new File(camera_path);
			if (!path.exists()) {
				path.mkdirs();
			}
			// The timestamp has one-second resolution, so each capture gets its own file name
			// unless two start within the same second.
			photo_name = "MT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()))
					+ ".jpg";
			File file = new File(path, photo_name);
			intent.putExtra("orientation", 0);
			// The camera writes the full-size image to this file instead of returning it in the
			// result intent, which is why onActivityResult reads photo_name rather than data.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, 101);
			break;
		case R.id.fabu_ershounongji_fabuBu:// 发布按钮
			if (!isNetConnected(this)) {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_name.getText().toString().length() == 0) {
				Toast.makeText(this, "发布人姓名不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			if (edit_phone.getText().toString().length() == 0) {
				Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			if (edit_gglx.getText().toString().length() == 0) {
				Toast.makeText(this, "规格类型不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			if (edit_njpp.getText().toString().length() == 0) {
				Toast.makeText(this, "农机品牌不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			if (edit_csjg.getText().toString().length() == 0) {
				Toast.makeText(this, "出售价格不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			// The button keeps the text "购买时间" until onDateSet replaces it with a date, so that
			// text means no date was picked.
			if (bu_gmtime.getText().toString().equals("购买时间")) {
				Toast.makeText(this, "请选择购买时间", Toast.LENGTH_LONG).show();
				return;
			}
			if (edit_weizhi.getText().toString().length() == 0) {
				Toast.makeText(this, "请选择作业位置", Toast.LENGTH_LONG).show();
				return;
			}
			if (edit_zysm.getText().toString().length() == 0) {
				Toast.makeText(this, "主要说明不能为空", Toast.LENGTH_LONG).show();
				return;
			}
			// The overlay and progress bar stay up until a handler reports success or failure.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			// With no photos the form is posted at once; otherwise the upload chain starts with
			// the first photo and handler_psucc carries it on.
			if (imageList.size() == 0) {
				httpUpJiBenData();
			} else {
				uploadImage(imageList.get(0));
			}
			break;
		case R.id.fabu_ershounongji_image1:// 查看第一张图片大图按钮
			bigImageView.setVisibility(View.VISIBLE);
			bigImageView.setImageBitmap(bitmap1);
			break;
		case R.id.fabu_ershounongji_image2:// 查看第二张图片大图按钮
			bigImageView.setVisibility(View.VISIBLE);
			bigImageView.setImageBitmap(bitmap2);
			break;
		case R.id.fabu_ershounongji_image3:// 查看第三张图片大图按钮
			bigImageView.setVisibility(View.VISIBLE);
			bigImageView.setImageBitmap(bitmap3);
			break;
		case R.id.fabu_ershounongji_image4:// 查看第四张图片大图按钮
			bigImageView.setVisibility(View.VISIBLE);
			bigImageView.setImageBitmap(bitmap4);
			break;
		// Clearing the drawable before hiding drops the view's reference to the bitmap; the bitmap
		// fields still hold theirs.
		case R.id.fabu_ershounongji_bigimageview:// 点击大图关闭
			bigImageView.setImageDrawable(null);
			System.gc();
			bigImageView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	// 上传图片线程
	private void uploadImage(String zhaopianPath) {
		// Each call uploads one file on its own thread; the next upload starts only from
		// handler_psucc, so photos go up strictly in order.
		new Thread(new Runnable() {// 开启上传图片线程
					public void run() {
						String urlStr = fuwuqi_url + "FileUploadServlet";
						String res = UploadImageUtil.uploadFile(new File(zhaopianPath), urlStr);
						MyLog.e("tag", "res:"+res);
						// A reply of "重新上传", or any reply that does not split into exactly two
						// comma-separated parts, counts as a failure and ends the chain.
						if (res.equals("重新上传")) {
							handler_pfail.sendEmptyMessage(2);
						} else {
							String[] resStringArr = res.split(",");
							if (resStringArr.length == 2) {
								Message message = new Message();
								message.obj = res;
								// The photo's position in imageList is passed as arg1, from 1 to
								// 4, telling handler_psucc which step finished and what to upload
								// next.
								if (zhaopianPath.equals(imageList.get(0))) {
									message.arg1 = 1;
								} else if (zhaopianPath.equals(imageList.get(1))) {
									message.arg1 = 2;
								} else if (zhaopianPath.equals(imageList.get(2))) {
									message.arg1 = 3;
								} else if (zhaopianPath.equals(imageList.get(3))) {
									message.arg1 = 4;
								}
								handler_psucc.sendMessage(message);
							} else {
								handler_pfail.sendEmptyMessage(2);
							}
						}
					}
				}).start();
	}

	// 上传图片失败
	private Handler handler_pfail = new Handler() {
		// Hides the overlay and ends the publish attempt, leaving the fields and photos in place
		// for another try.
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(ErShouNongJiActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};

	// 上传图片成功
	private Handler handler_psucc = new Handler() {
		// Advances the upload chain: takes the part after the comma in the reply, adds it to
		// upImagePathStr, then either uploads the next photo or posts the form.
		@Override
		public void handleMessage(Message msg) {
			String[] resStringArr = ((String) msg.obj).split(",");
			if (msg.arg1 == 1) {
				// The first step replaces the string instead of appending; replies "a,p1" then
				// "b,p2" build "p1" and then "p1,p2".
				upImagePathStr = resStringArr[1];
				if (imageList.size() > 1) {
					uploadImage(imageList.get(1));
				} else {
					httpUpJiBenData();
				}
			} else if (msg.arg1 == 2) {
				upImagePathStr = upImagePathStr + "," + resStringArr[1];
				// With two photos, step 2 sees size 2, which is not above 2, and posts the form
				// instead of starting a third upload.
				if (imageList.size() > 2) {
					uploadImage(imageList.get(2));
				} else {
					httpUpJiBenData();
				}
			} else if (msg.arg1 == 3) {
				upImagePathStr = upImagePathStr + "," + resStringArr[1];
				if (imageList.size() > 3) {
					uploadImage(imageList.get(3));
				} else {
					httpUpJiBenData();
				}
			} else if (msg.arg1 == 4) {
				// Four is the cap, so step 4 always ends the chain with the POST.
				upImagePathStr = upImagePathStr + "," + resStringArr[1];
				httpUpJiBenData();
			}
		}
	};

	// 获取农机种类
	private void httpNJZLData() {
		// Fetches the category list with type 4 for this user on a worker thread; entries go into
		// the name and id lists before the success handler is told.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String httpUrl = fuwuqi_url + "XLeiXingPeiZhi.do?m=list&type=4&u=" + uid;
				HttpGetRequest getRequest = new HttpGetRequest(ErShouNongJiActivity.this);
				String resData = getRequest.httpGetRequest(httpUrl);
				// A null or empty reply, or unparsable JSON, sends no message, so the spinner
				// simply stays empty.
				if (resData != null && resData.length() != 0) {
					try {
						JSONObject jsonObject = new JSONObject(resData);
						String zhtmString = jsonObject.getString("ztm");
						// ztm "0" marks success; any other code is passed to handler_sxdatafail to
						// show in a toast.
						if (zhtmString.equals("0")) {
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								njzldataList.add(object.getString("name"));
								// The numeric id is kept as a string so it can go straight into
								// the POST pair.
								njzldataidList.add("" + object.getInt("id"));
							}
							handler_sxdatasucc.sendEmptyMessage(0);
						} else {
							Message message = new Message();
							message.obj = zhtmString;
							handler_sxdatafail.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		}).start();
	}

	/**
	 * Shows the non-zero ztm code returned by the category request.
	 */
	private Handler handler_sxdatafail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String ztmString = (String) msg.obj;
			Toast.makeText(ErShouNongJiActivity.this, "请求所需数据失败,ztm为" + ztmString, Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Builds one spinner row per loaded name on the main thread, then refreshes the adapter.
	 */
	private Handler handler_sxdatasucc = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			for (int i = 0; i < njzldataList.size(); i++) {
				Map<String, Object> map = new HashMap<>();
				map.put("title", njzldataList.get(i));
				njzlList.add(map);
			}
			if (njzldataidList.size() > 0) {
				// The spinner shows row 0 first, so its id is preselected here in case the user
				// never changes the selection.
				xznjzlid = njzldataidList.get(0);
			}
			// Also hides the overlay, leaving the form usable.
			njzlAdapter.notifyDataSetChanged();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		}
	};


	// 基本信息发布请求线程
	private void httpUpJiBenData() {
		// Posts every form value plus the uploaded photo paths on a worker thread, then routes the
		// result code to the success or failure handler.
		new Thread(new Runnable() {// 开启发布线程
					public void run() {
						String urlStr = fuwuqi_url + "XNongJiJiaoYi.do";
						List<NameValuePair> pairList = new ArrayList<>();
						pairList.add(new BasicNameValuePair("m", "save"));
						pairList.add(new BasicNameValuePair("title", "农机交易"));
						pairList.add(new BasicNameValuePair("username", edit_name.getText().toString()));
						pairList.add(new BasicNameValuePair("lxfs", edit_phone.getText().toString()));
						pairList.add(new BasicNameValuePair("njzl", xznjzlid));
						pairList.add(new BasicNameValuePair("ggxh", edit_gglx.getText().toString()));
						pairList.add(new BasicNameValuePair("njpp", edit_njpp.getText().toString()));
						pairList.add(new BasicNameValuePair("csjg", edit_csjg.getText().toString()));
						pairList.add(new BasicNameValuePair("gmsj", bu_gmtime.getText().toString()));
						pairList.add(new BasicNameValuePair("position", edit_weizhi.getText().toString()));
						pairList.add(new BasicNameValuePair("remark", edit_zysm.getText().toString()));
						// Doubles are appended to "" to become strings, so an unpicked location is
						// sent as "0.0".
						pairList.add(new BasicNameValuePair("lat", xqlat + ""));
						pairList.add(new BasicNameValuePair("lng", xqlng + ""));
						pairList.add(new BasicNameValuePair("u", uid));
						// title and type are fixed, so only the form fields, location, user and
						// photos vary from one post to the next.
						pairList.add(new BasicNameValuePair("type", "1"));
						// Empty when no photo was attached, otherwise the comma-joined paths built
						// by handler_psucc.
						pairList.add(new BasicNameValuePair("photo", upImagePathStr));
						HttpPostRequest postRequest = new HttpPostRequest(ErShouNongJiActivity.this);
						String resData = postRequest.httpPostRequest(urlStr, pairList);
						// An empty reply or a parse error is reported through handler_pfail, which
						// hides the overlay and progress bar.
						if (resData != null && resData.length() != 0) {
							try {
								JSONObject jsonObject = new JSONObject(resData);
								String errorNum = jsonObject.getString("ztm");
								// ztm "0" means the listing was saved; any other code is shown by
								// handler_fabufail.
								if (errorNum.equals("0")) {
									handler_fabusucc.sendEmptyMessage(1);
								} else {
									Message message = new Message();
									message.obj = errorNum;
									handler_fabufail.sendMessage(message);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler_pfail.sendEmptyMessage(2);
							}
						} else {
							handler_pfail.sendEmptyMessage(2);
						}
					}
				}).start();
	}

	/**
	 * Hides the overlay and confirms; the form keeps its contents.
	 */
	private Handler handler_fabusucc = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(ErShouNongJiActivity.this, "发布成功,可在首页查看", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Hides the overlay and shows the non-zero ztm returned by the save request.
	 */
	private Handler handler_fabufail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String ztmString = (String) msg.obj;
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(ErShouNongJiActivity.this, "发布失败,ztm为" + ztmString, Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Handles two kinds of result: request 8 from the location picker, and any other request with
	 * RESULT_OK, which is treated as a photo from the camera launched with request 101.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 8) {// 选取位置返回
			// Missing coordinates fall back to 0; the address also fills edit_weizhi, which the
			// publish check requires.
			xqlat = data.getDoubleExtra("xqlat", 0);
			xqlng = data.getDoubleExtra("xqlng", 0);
			xqwzstr = data.getStringExtra("xqwzstr");
			edit_weizhi.setText(xqwzstr);
			return;
		}
		// Cancelled or failed captures skip this block, so no
		// empty slot is added.
		if (resultCode == RESULT_OK) {
			// Without mounted external storage the captured file cannot be read, so the result is
			// dropped and no slot is filled.
			String status = Environment.getExternalStorageState();
	           if(!status.equals(android.os.Environment.MEDIA_MOUNTED)){
	               Toast.makeText(ErShouNongJiActivity.this, "sd卡不存在", Toast.LENGTH_LONG).show();
	               return;
	           }
			Bitmap bitmap = compressImageFromFile(camera_path + "/" + photo_name);
			// A null bitmap, as when the file cannot be opened, also leaves imageList unchanged.
			if (bitmap == null) {
				return;
			}
			
			File path=new File(camera_path);
			 if(!path.exists()){
				 path.mkdir();
			 }
			 File file=new File(path,photo_name);
			 BufferedOutputStream bos = null;
			 FileOutputStream fos = null;
			 try {
				 fos = new FileOutputStream(file);
				 bos = new BufferedOutputStream(fos);
				 // The downscaled bitmap is written back over the original file at JPEG quality
				 // 70, so the later upload sends the smaller copy.
				 bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
				 bos.flush();
				 bos.close();
			 } catch (FileNotFoundException e) {
				e.printStackTrace();
			 } catch (IOException e) {
				e.printStackTrace();
			 }
			
			// The current list size picks the free slot: with two photos stored, size 2 fills
			// imageView3 and bitmap3.
			int imageListSize = imageList.size();
			switch (imageListSize) {
			case 0:
				imageView1.setVisibility(View.VISIBLE);
				bitmap1 = bitmap;
				imageView1.setImageBitmap(bitmap);
				break;
			case 1:
				imageView2.setVisibility(View.VISIBLE);
				bitmap2 = bitmap;
				imageView2.setImageBitmap(bitmap);
				break;
			case 2:
				imageView3.setVisibility(View.VISIBLE);
				bitmap3 = bitmap;
				imageView3.setImageBitmap(bitmap);
				break;
			case 3:
				imageView4.setVisibility(View.VISIBLE);
				bitmap4 = bitmap;
				imageView4.setImageBitmap(bitmap);
				break;
			}

			// Added after the slot is chosen, so the size used above counts only earlier photos.
			imageList.add(camera_path + "/" + photo_name);
		}
	}

	// 压缩图片
	private Bitmap compressImageFromFile(String srcPath) {
		// Reads only the image size first, picks an integer sample factor, then decodes the file
		// shrunk by that factor in RGB_565; returns null if the file cannot be opened.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		Bitmap bitmap = null;
		try {
			BitmapFactory.decodeFile(srcPath, newOpts);

			int w = newOpts.outWidth;
			int h = newOpts.outHeight;
			// 按640*480计算采样率(整数相除),取两边中较小的比例
			int hh = 640;
			int ww = 480;
			int be = 1;
			double b = 0;
			// The longer side is compared with 640 and the shorter with 480, each ratio rounded
			// down; w 3264 and h 2448 give be 2448/480 = 5 and b 3264/640 = 5.
			if (h > w) {
				be = (int) Math.ceil(h / hh);
				b = Math.ceil(w / ww);
			} else {
				be = (int) Math.ceil(h / ww);
				b = Math.ceil(w / hh);
			}
			// The smaller of the two ratios is used, so the image is shrunk only as far as the
			// side nearest its target allows.
			if (be >= (int) b) {
				be = (int) b;
			}
			// A ratio of 0 means a side is already under its target; a 400 by 300 image gives 0
			// and 0, so the fallback factor 3 is used.
			if (be > 0) {
				newOpts.inSampleSize = be;
			} else {
				newOpts.inSampleSize = 3;
			}
			// RGB_565 takes 2 bytes per pixel instead of 4, halving the decoded bitmap's memory.
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;// 降低图片从ARGB888到RGB565
			newOpts.inPurgeable = true;
			newOpts.inInputShareable = true;
			newOpts.inJustDecodeBounds = false;

			// The second pass, with inJustDecodeBounds now false, decodes the pixels using the
			// chosen sample factor.
			FileInputStream fileInputStream = new FileInputStream(srcPath);
			bitmap = BitmapFactory.decodeStream(fileInputStream, null, newOpts);
			fileInputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns true only for a non-null context whose active network is both connected and
	 * available; no active network gives false.
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
