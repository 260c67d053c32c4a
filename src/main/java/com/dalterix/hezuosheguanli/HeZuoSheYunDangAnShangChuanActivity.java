/*
 * Lets a user file one archive entry: pick an upload location, pick a contract type when the
 * location needs one, enter a title, take one photo, and submit. onCreate reads the user and
 * cooperative ids from shared preferences, builds the fixed location list and starts a background
 * fetch of contract types. Both pickers share one checkable list overlay, and bzindex records
 * which field the confirm button fills. Submitting uploads the photo on a worker thread, then
 * posts the form with the returned server path on a second worker thread. Handlers created on the
 * main thread carry each result back to the UI.
 */
package com.dalterix.hezuosheguanli;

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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.DuoXuanKuangBaseAdapter;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for every view wired in onCreate and the item-click listener
 * for the overlay list, so onClick dispatches on view id.
 */
public class HeZuoSheYunDangAnShangChuanActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView biaotiText;// 标题
	private ImageView blackImage;// 返回
	private View blackView;// 黑色
	private ProgressBar proBar;// 正在发布
	private String uid;// 用户ID
	/**
	 * Cooperative id read from preferences and sent as the hzsid form field on save.
	 */
	private String hzsid;
	private EditText scwzEdit;// 上传位置
	private EditText htlxEdit;// 合同类型
	private EditText titleEdit;// 标题
	private ImageButton imageBu;// 拍照
	private LinearLayout htlxLinear;
	private ImageView imageView1;// 附件
	private ImageView bigImageview;// 附件大图
	private Button tjButton;// 添加
	/**
	 * Server base URL; each request appends a servlet or action name to it.
	 */
	private String fuwuqi_url;
	/**
	 * 1 means the overlay is choosing an upload location, 2 means a contract type; set when the
	 * overlay opens and read when it is confirmed.
	 */
	private int bzindex = 1;// 标志
	/**
	 * Second element of the chosen scwzList row; an empty string blocks submission.
	 */
	private String scwzidStr = "";// 上传位置ID
	/**
	 * Cleared whenever the location changes; required only when the location id is "2".
	 */
	private String htlxidStr = "";// 合同类型ID
	// 拍照
	private String camera_path = Environment.getExternalStorageDirectory() + "/hzs_image";// 照片保存路径
	/**
	 * Set just before the camera is launched and kept in saved state, because the activity can be
	 * recreated while the camera runs and onActivityResult rebuilds the photo path from it.
	 */
	private String photo_name;
	/**
	 * The capture button refuses once this holds one path, and submit uploads only the first
	 * entry.
	 */
	private List<String> imageList = new ArrayList<String>();// 装所有图片路径的集合
	/**
	 * Kept so a tap on the thumbnail can show it in the full-size view.
	 */
	private Bitmap bitmap1;// 第一张图片
	private Bitmap bitmap2;// 第二张图片
	private Bitmap bitmap3;// 第三张图片
	private Bitmap bitmap4;// 第四张图片
	/**
	 * Server-side path taken from the second comma-separated part of the upload response and sent
	 * as filepath.
	 */
	private String upImagePathStr = "";// 上传成功后的附件路径

	private LinearLayout duoxuanLayout;// 多选布局
	private ListView duoxuanListView;// 多选ListView
	private DuoXuanKuangBaseAdapter duoxuanAdapter;// 适配器
	/**
	 * Labels shown in the overlay; the adapter holds this same list, so it is cleared and refilled
	 * in place and then notifyDataSetChanged is called.
	 */
	private List<String> dataList;// 数据集合
	/**
	 * Parallel to dataList, one checked flag per row; the two must stay the same length.
	 */
	private List<Boolean> clickLsit;// boolean集合
	private Button quxiaoBu, quedingBu;// 取消、确定按钮
	/**
	 * Each row is [label, id]; overlay positions map straight to these rows because dataList is
	 * built from them in the same order.
	 */
	private List<List<String>> scwzList;// 装所有上传位置的集合
	/**
	 * Filled only by handler_jsrsucc, so it stays empty, and the overlay shows no rows, until the
	 * fetch succeeds.
	 */
	private List<List<String>> htlxList;// 合同类型的集合

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Restores the photo name when the activity is rebuilt after the camera returns.
		if (savedInstanceState != null) {
			photo_name = savedInstanceState.getString("photo_name");
		}
		setContentView(R.layout.hezuosheyundanganshangchuan);
		SharedPreferences sharedPreferences = getSharedPreferences("hzszhlogin_success", MODE_PRIVATE);
		this.uid = sharedPreferences.getString("userid2", "");
		hzsid = sharedPreferences.getString("hzsid", "");
		this.fuwuqi_url = new PublicClass().TDFUWUQI;
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("上传");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		blackView = findViewById(R.id.zsbgfabu_blackview);
		proBar = (ProgressBar) findViewById(R.id.zsbgfabu_probar);
		htlxLinear = (LinearLayout) findViewById(R.id.hezuosheyundanganshanghcuan_linearlayout);
		scwzEdit = (EditText) findViewById(R.id.hezuosheyundanganshanghcuan_xuanzewzedit);
		htlxEdit = (EditText) findViewById(R.id.hezuosheyundanganshanghcuan_xuanzehtlxedit);
		titleEdit = (EditText) findViewById(R.id.hezuosheyundanganshanghcuan_titleedit);
		imageBu = (ImageButton) findViewById(R.id.hezuosheyundanganshanghcuan_imagebutton);
		imageView1 = (ImageView) findViewById(R.id.zhangshangbangongfabu_image1);
		bigImageview = (ImageView) findViewById(R.id.zsbgfabu_bigimageview);
		tjButton = (Button) findViewById(R.id.nongjiguanlitianjia_tjbutton);
		scwzEdit.setOnClickListener(this);
		htlxEdit.setOnClickListener(this);
		imageBu.setOnClickListener(this);
		imageView1.setOnClickListener(this);
		bigImageview.setOnClickListener(this);
		tjButton.setOnClickListener(this);
		duoxuanLayout = (LinearLayout) findViewById(R.id.zsbgfabu_duoxuanlinearlayout);
		duoxuanListView = (ListView) findViewById(R.id.zsbgfabu_duoxuanlistView);
		quxiaoBu = (Button) findViewById(R.id.zsbgfabu_quxiaoBu);
		quedingBu = (Button) findViewById(R.id.zsbgfabu_quedingBu);
		quxiaoBu.setOnClickListener(this);
		quedingBu.setOnClickListener(this);
		dataList = new ArrayList<String>();
		clickLsit = new ArrayList<Boolean>();
		duoxuanAdapter = new DuoXuanKuangBaseAdapter(this, dataList, clickLsit);
		duoxuanListView.setAdapter(duoxuanAdapter);
		duoxuanListView.setOnItemClickListener(this);
		scwzList = new ArrayList<List<String>>();
		htlxList = new ArrayList<List<String>>();
		// The confirm handler reveals the contract type row by the label "合同档案", and submit
		// requires a type for id "2", so this row's label and id must change together.
		List<String> l1 = new ArrayList<String>();
		l1.add("主管渠道档案");
		l1.add("1");
		List<String> l2 = new ArrayList<String>();
		l2.add("合同档案");
		l2.add("2");
		List<String> l3 = new ArrayList<String>();
		l3.add("其他档案");
		l3.add("3");
		scwzList.add(l1);
		scwzList.add(l2);
		scwzList.add(l3);
		// When offline the contract-type fetch is skipped, and htlxList stays empty for this
		// instance.
		if (isNetConnected(this) == false) {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			return;
		}
		httpHTLXData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate.
		outState.putString("photo_name", photo_name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hezuosheyundanganshanghcuan_xuanzehtlxedit:// 合同类型
			// The overlay is rebuilt from the contract type rows, each unchecked.
			bzindex = 2;
			duoxuanLayout.setVisibility(View.VISIBLE);
			dataList.clear();
			clickLsit.clear();
			for (int i = 0; i < htlxList.size(); i++) {
				dataList.add(htlxList.get(i).get(0));
				clickLsit.add(false);
			}
			duoxuanAdapter.notifyDataSetChanged();
			break;
		case R.id.hezuosheyundanganshanghcuan_xuanzewzedit:// 上传位置
			// The overlay is rebuilt from the three fixed location rows, each unchecked.
			bzindex = 1;
			duoxuanLayout.setVisibility(View.VISIBLE);
			dataList.clear();
			clickLsit.clear();
			for (int i = 0; i < scwzList.size(); i++) {
				dataList.add(scwzList.get(i).get(0));
				clickLsit.add(false);
			}
			duoxuanAdapter.notifyDataSetChanged();
			break;
		case R.id.hezuosheyundanganshanghcuan_imagebutton:// 拍照
			// At most one photo per entry.
			if (imageList.size() == 1) {
				Toast.makeText(this, "暂时不需要多张照片", Toast.LENGTH_LONG).show();
				return;
			}
			// ------------------------以下是拍照-----------------------
			Intent intentpaizhao = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File dir = new File(camera_path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The file is named "MT", then the timestamp as yyyyMMddHHmmss, then ".jpg", so two
			// captures in the same second reuse one file name.
			SimpleDateFormat simpleformat = new SimpleDateFormat("yyyyMMddHHmmss");
			long currentformat = System.currentTimeMillis();
			Date datetime = new Date(currentformat);
			photo_name = "MT" + simpleformat.format(datetime) + ".jpg";
			File photo_file = new File(dir, photo_name);
			intentpaizhao.putExtra("orientation", 0);
			// The camera writes the full-size image to this file, and onActivityResult later reads
			// and rewrites the same path.
			intentpaizhao.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo_file));
			startActivityForResult(intentpaizhao, 101);
			break;
		case R.id.zhangshangbangongfabu_image1:// 图片大图
			bigImageview.setVisibility(View.VISIBLE);
			bigImageview.setImageBitmap(bitmap1);
			break;
		case R.id.zsbgfabu_quxiaoBu:// 取消（多选）
			duoxuanLayout.setVisibility(View.GONE);
			break;
		case R.id.zsbgfabu_bigimageview:// 隐藏大图
			bigImageview.setImageDrawable(null);
			System.gc();
			bigImageview.setVisibility(View.GONE);
			break;
		case R.id.zsbgfabu_quedingBu:// 确定（多选）
			// Exactly one row must be checked. For flags [false, true, true], row 1 is taken, then
			// row 2 triggers the toast and returns with the overlay still open.
			if (clickLsit.contains(true)) {
				String selectStr = "";// 选中的项，只允许一个
				int clickindex = 0;
				for (int i = 0; i < clickLsit.size(); i++) {
					boolean b = clickLsit.get(i);
					if (b) {
						if (selectStr.equals("")) {
							selectStr = dataList.get(i);
							clickindex = i;
						} else {
							Toast.makeText(this, "只能选一个", Toast.LENGTH_LONG).show();
							return;
						}
					}
				}
				duoxuanLayout.setVisibility(View.GONE);
				switch (bzindex) {
				case 1:
					scwzEdit.setText(selectStr);
					// clickindex indexes scwzList directly because dataList was filled from it in
					// order.
					scwzidStr = scwzList.get(clickindex).get(1);
					// A new location invalidates any previously chosen contract type.
					htlxidStr = "";
					if (selectStr.equals("合同档案")) {
						htlxLinear.setVisibility(View.VISIBLE);
						// Clears the old type label so the field matches the emptied htlxidStr.
						htlxEdit.setText(null);
					} else {
						htlxLinear.setVisibility(View.GONE);
					}
					break;
				case 2:
					htlxEdit.setText(selectStr);
					// Same index mapping as for locations, using htlxList.
					htlxidStr = htlxList.get(clickindex).get(1);
					break;
				}
			} else {
				Toast.makeText(this, "请选择数据", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.nongjiguanlitianjia_tjbutton:// 添加
			// Checks run in order, and the first failure shows its toast and stops: network,
			// location, contract type for location "2", title, photo.
			if (isNetConnected(this) == false) {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			if (scwzidStr.equals("")) {
				Toast.makeText(this, "请选择上传位置", Toast.LENGTH_LONG).show();
				return;
			}
			if (scwzidStr.equals("2") && htlxidStr.equals("")) {
				Toast.makeText(this, "请选择合同类型", Toast.LENGTH_LONG).show();
				return;
			}
			if (titleEdit.getText().toString().length() == 0) {
				Toast.makeText(this, "请填写标题", Toast.LENGTH_LONG).show();
				return;
			}
			if (imageList.size() == 0) {
				Toast.makeText(this, "请添加附件", Toast.LENGTH_LONG).show();
				return;
			}
			// The dimming view and progress bar stay up until one of the result handlers hides
			// them.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			uploadImage(imageList.get(0));// 上传附件
			break;
		default:
			break;
		}
	}

	private void uploadImage(final String zhaopianPath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread because the upload is blocking network I/O.
				String actionUrl = fuwuqi_url + "FileUploadServlet";
				File file = new File(zhaopianPath);
				String res = UploadImageUtil.uploadFile(file, actionUrl);
				MyLog.e("tag", "res:" + res);
				// UploadImageUtil returns this literal on failure.
				if (res.equals("重新上传")) {
					handler_pfail.sendEmptyMessage(2);
				} else {
					// A usable response has exactly two comma-separated parts; "a,b" gives
					// ["a","b"], and b is the stored path.
					String[] strarray = res.split(",");
					if (strarray.length == 2) {
						Message message = new Message();
						message.obj = res;
						// arg1 records which image was uploaded; with the only caller passing
						// imageList.get(0), the first comparison matches and arg1 is 1.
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

	/**
	 * Shared failure path for the upload and for a save request that gets no response or
	 * unparseable JSON; it removes the busy overlay so the user can retry.
	 */
	private Handler handler_pfail = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheYunDangAnShangChuanActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * Only arg1 == 1 starts the save, so the form is posted only after the first image's server
	 * path is known.
	 */
	private Handler handler_psucc = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String resString = (String) msg.obj;
			String[] strarray = resString.split(",");
			if (msg.arg1 == 1) {
				upImagePathStr = strarray[1];
				httpUpJiBenData();
			}
		};
	};
	/**
	 * Server answered the save with a non-zero ztm, which is shown to the user.
	 */
	private Handler handler_xxfail = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String ztmStr = (String) msg.obj;
			Toast.makeText(HeZuoSheYunDangAnShangChuanActivity.this, "上传失败,ztm为" + ztmStr, Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * Save accepted, so the screen closes.
	 */
	private Handler handler_xxsuccess = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheYunDangAnShangChuanActivity.this, "上传成功", Toast.LENGTH_LONG).show();
			finish();
		};
	};

	/**
	 * Posts the entry with the location id in the name field and the possibly empty contract type
	 * id in htlxid.
	 */
	private void httpUpJiBenData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = fuwuqi_url + "YunDangAn.do";
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("m", "save"));
				list.add(new BasicNameValuePair("hzsid", hzsid));
				// The title is read on the worker thread at post time, not when submit was
				// pressed.
				list.add(new BasicNameValuePair("title", titleEdit.getText().toString()));
				list.add(new BasicNameValuePair("filepath", upImagePathStr));
				list.add(new BasicNameValuePair("u", uid));
				list.add(new BasicNameValuePair("name", scwzidStr));
				list.add(new BasicNameValuePair("htlxid", htlxidStr));
				MyLog.e("tag", "-----" + upImagePathStr);
				HttpPostRequest httpPostRequest = new HttpPostRequest(HeZuoSheYunDangAnShangChuanActivity.this);
				String result = httpPostRequest.httpPostRequest(url, list);
				MyLog.e("tag", "结果:" + result);
				// A null or empty response and a JSON error both go to handler_pfail; ztm "0" is
				// success, and any other code goes to handler_xxfail.
				if (result != null && result.length() != 0) {
					try {
						JSONObject j = new JSONObject(result);
						if (j.getString("ztm").equals("0")) {
							handler_xxsuccess.sendEmptyMessage(4);
						} else {
							Message message = new Message();
							message.obj = j.getString("ztm");
							handler_xxfail.sendMessage(message);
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

	/*--------------------------------------拍照的调用------------------------------------------------------*/
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Only the result code is checked, so this handles any launched activity that returns
		// RESULT_OK; the camera launch is the one shown.
		if (arg1 == RESULT_OK) {
			String sd_path = Environment.getExternalStorageState();
			if (!sd_path.equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, "sd卡不存在", Toast.LENGTH_LONG).show();
				return;
			}
			// Rebuilt from photo_name, which is why that name has to survive activity recreation.
			String result_path = camera_path + "/" + photo_name;
			// Decodes a downscaled copy; null means the file was missing or could not be decoded.
			Bitmap cameraBitmap = compressImageFromFile(result_path);
			if (cameraBitmap == null) {
				Toast.makeText(this, "拍照失败", Toast.LENGTH_SHORT).show();
				return;
			}
			File dir = new File(camera_path);
			if (!dir.exists()) {
				dir.mkdir();
			}
			// Overwrites the camera's full-size file with the downscaled bitmap as JPEG at quality
			// 70, so the smaller file is what gets uploaded.
			File file = new File(dir, photo_name);
			BufferedOutputStream bos;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(file));
				// cameraBitmap is not null here; a failed decode returned before the stream was opened.
				cameraBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
				bos.flush();
				bos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Only the first photo becomes the thumbnail and bitmap1.
			if (imageList.size() == 0) {
				bitmap1 = cameraBitmap;
				imageView1.setVisibility(View.VISIBLE);
				imageView1.setImageBitmap(cameraBitmap);
			}
			imageList.add(camera_path + "/" + photo_name);
		}
	}

	private Bitmap compressImageFromFile(String srcPath) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the dimensions into outWidth and outHeight, without
			// allocating pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(srcPath, opts);
			int beHeight;
			int beWidth;
			// 竖图按640x480、横图按480x640计算缩放比例
			if (opts.outHeight > opts.outWidth) {
				// Both operands are ints, so the division truncates before Math.ceil; a portrait
				// 2448x3264 gives 3264/640 = 5 and 2448/480 = 5.
				beHeight = (int) Math.ceil(opts.outHeight / 640);
				beWidth = (int) Math.ceil(opts.outWidth / 480);
			} else {
				beHeight = (int) Math.ceil(opts.outHeight / 480);
				beWidth = (int) Math.ceil(opts.outWidth / 640);
			}
			// The smaller factor is kept, so the dimension nearer its target decides; factors 5
			// and 6 give 5.
			int be = beHeight >= beWidth ? beWidth : beHeight;
			// A dimension below its target gives 0, such as 400/480; then a fixed sample size of 3
			// is used instead.
			if (be > 0) {
				opts.inSampleSize = be;
			} else {
				opts.inSampleSize = 3;
			}
			// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888 and drops alpha, halving
			// memory.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			// Turns off bounds-only mode so the second decode returns real pixels.
			opts.inJustDecodeBounds = false;
			FileInputStream fis = new FileInputStream(srcPath);
			Bitmap bitmap = BitmapFactory.decodeStream(fis, null, opts);
			fis.close();
			return bitmap; // 压缩好比例大小后再进行质量压缩
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after a file exception; the caller treats null as a failed capture.
		return null;
	}

	/*--------------------------------------多选------------------------------------------------------*/
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		// Tapping toggles the row, so several rows can be checked at once; the confirm button
		// enforces a single choice.
		boolean b = clickLsit.get(position);
		if (b) {
			clickLsit.set(position, false);
		} else {
			clickLsit.set(position, true);
		}
		duoxuanAdapter.notifyDataSetChanged();
	}

	/**
	 * Appends the fetched rows on the main thread, the same thread where onClick reads htlxList.
	 */
	private Handler handler_jsrsucc = new Handler() {
		public void handleMessage(android.os.Message msg) {
			htlxList.addAll((List<List<String>>) msg.obj);
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		};
	};
	/**
	 * Hides the busy overlay even though onCreate never shows it for this fetch.
	 */
	private Handler handler_jsrfail = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheYunDangAnShangChuanActivity.this, "请求合同类型失败", Toast.LENGTH_LONG).show();
		};
	};

	private void httpHTLXData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// GET request with the user id in the query string; it runs off the main thread
				// because it blocks.
				String url = fuwuqi_url + "HeTongType.do?m=list&u=" + uid;
				HttpGetRequest getRequest = new HttpGetRequest(HeZuoSheYunDangAnShangChuanActivity.this);
				String result = getRequest.httpGetRequest(url);
				MyLog.e("tag", "结果:" + result);
				if (result != null && result.length() != 0) {
					try {
						JSONObject j = new JSONObject(result);
						// Any ztm other than "0", a missing key, or malformed JSON leads to the
						// failure toast.
						if (j.getString("ztm").equals("0")) {
							JSONArray ja = j.getJSONArray("data");
							// Each contract type is stored as [type, id], with the int id turned
							// into a string. The rows are collected on this worker thread and added to
							// htlxList on the UI thread.
							List<List<String>> rows = new ArrayList<List<String>>();
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jb = ja.getJSONObject(i);
								List<String> l = new ArrayList<String>();
								l.add(jb.getString("type"));
								l.add("" + jb.getInt("id"));
								rows.add(l);
							}
							Message message = new Message();
							message.obj = rows;
							handler_jsrsucc.sendMessage(message);
						} else {
							handler_jsrfail.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_jsrfail.sendEmptyMessage(1);
					}
				} else {
					handler_jsrfail.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/*--------------------------------------网络判断------------------------------------------------------*/
	public boolean isNetConnected(Context context) {
		// Returns true only for a non-null context with an active network that is both connected
		// and available; every other case returns false.
		if (context != null) {
			ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = conMan.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return info.isAvailable();
			}
		}
		return false;
	}

}
