/*
 * Shows and edits the basic record of one machine, identified by the "vhcid" extra, as 22 rows in
 * a list. A background thread fetches the record from the server, maps the JSON fields onto row
 * positions and posts the result to the main-thread handler. The handler merges it into jibenList
 * and reconciles the result with a SharedPreferences cache tagged with the last recorded user. It
 * then rebuilds the adapter. Photo rows 16 to 20 use the adapter callbacks: a tap starts the
 * camera, the shot is saved as a PNG, and uploadImage sends it to the server and records its state
 * and server path before imageHan refreshes the list.
 */
package com.torrolor.shengnongji.mokuai.wnt;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.adapter.BottomListViewBaseAdapter;
import com.torrolor.adapter.WntJiBenXinXiBaseAdapter;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.SerMap;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's callback target for camera, upload, zoom and progress requests, and as the
 * click handler for the title bar and the zoomed image.
 */
public class WntJiBenXinXiActivity extends BaseActivity implements View.OnClickListener,
		WntJiBenXinXiBaseAdapter.MyClickListener {
	private ListView mListView, bottomListView;
	private WntJiBenXinXiBaseAdapter mAdapter;
	private BottomListViewBaseAdapter bottomAdapter;
	private FrameLayout ll;
	private String fuwuqi_url;

	/**
	 * The vhcid is appended to the server base URL read in onCreate, so the full request is
	 * fuwuqi_url + jiben_url + vhcid.
	 */
	private String jiben_url = "NongJiXinXi.do?m=getOne&vhcid=";

	private SerMap sermap;
	private SharedPreferences.Editor path_editor;
	private SharedPreferences path_share;
	private SharedPreferences jiben_share;
	private SharedPreferences.Editor editor;
	private String vhcid;
	private String shurumoshi;

	private TextView biaoti_title, rightButton;
	private ImageView blackImage;

	/**
	 * The index of each title is the row position used everywhere else: 11 to 14 are the camera
	 * options, 16 to 20 are photo rows, and 21 is never filled from the server.
	 */
	private String[] titleArr = { "手机:", "车主:", "车牌号:", "省:", "市:", "县:", "乡镇:", "合作社:", "村:", "颜色:", "品牌:",
			"有无摄像头:", "定时拍照:", "拍照时间间隔:(分钟,必须大于等于10)", "亩数显示方式:", "备注:", "机手与机械合影照片:", "机具犁刀照片:", "铅封照片:",
			"传感器安装位置照片:", "其他照片:", "口令" };
	/**
	 * Holds exactly 22 entries after onCreate and is only changed with set, so indexes stay
	 * aligned with titleArr.
	 */
	private List<String> jibenList = new ArrayList<String>();
	private List<String> bottomList;
	private View bottom_view;

	private ImageView fd_imageview;
	private View backView;
	/**
	 * Set in onDestroy so that no new fetch thread is started after the activity is gone.
	 */
	private boolean isStop = false;

	private ProgressBar proBar;
	/**
	 * Created on the main thread, so messages run there after onCreate has returned and mListView
	 * and ll are already assigned.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				List<?> fetched = (List<?>) msg.obj;
				// Copies only non-null rows, so a field the server did not send keeps its current
				// value instead of becoming null.
				for (int i = 0; i < 22; i++) {
					if (fetched.get(i) != null) {
						jibenList.set(i, (String) fetched.get(i));
					}
				}
			}
			// bl is true when at least one row has text, which means the server returned usable
			// data.
			boolean bl = false;
			for (int i = 0; i < 22; i++) {
				if (!jibenList.get(i).equals("")) {
					bl = true;
					break;
				}
			}
			SharedPreferences phone_sate_share = getSharedPreferences("wnt_phone_state", MODE_PRIVATE);
			SharedPreferences beforelogin_share = getSharedPreferences("wntbeforejilu", MODE_PRIVATE);
			String before_who = beforelogin_share.getString("wnt_before_jilu", "无");
			String share_who = jiben_share.getString("jibenxinxiWho", "无");
			// With server data, the whole record is cached under the current user. The upload
			// states of photo rows 16 to 20 (keys 116 to 120) and their server paths are cleared,
			// so stale uploads from an earlier record are not shown.
			if (bl == true) {
				editor.putString("jibenxinxiWho", before_who);
				for (int i = 0; i < 22; i++) {
					editor.putString("jibenxinxi" + i, jibenList.get(i));
				}
				editor.commit();

				SharedPreferences.Editor phone_sate_editor = phone_sate_share.edit();
				for (int i = 16 + 100; i < 21 + 100; i++) {
					phone_sate_editor.putString("phone_sate" + i, "");
				}
				phone_sate_editor.commit();

				for (int i = 16; i < 21; i++) {
					path_editor.putString("server_photo_path" + i, "");
				}
				path_editor.commit();

			} else {

				// The cache is reused only when it belongs to the same user, and only when that
				// user is a real one rather than the "无" default.
				if (share_who.equals(before_who) && !share_who.equals("无")) {
					// Same user as before: restore the cached values
					for (int i = 0; i < 22; i++) {
						jibenList.set(i, jiben_share.getString("jibenxinxi" + i, ""));
					}

				} else if (!share_who.equals(before_who) && !share_who.equals("无")) {
					editor.putString("jibenxinxiWho", before_who);
					for (int i = 0; i < 22; i++) {
						editor.putString("jibenxinxi" + i, "");
					}
					editor.commit();

					SharedPreferences.Editor phone_sate_editor = phone_sate_share.edit();
					for (int i = 16 + 100; i < 21 + 100; i++) {
						phone_sate_editor.putString("phone_sate" + i, "");
					}
					phone_sate_editor.commit();

					for (int i = 16; i < 21; i++) {
						path_editor.putString("server_photo_path" + i, "");
					}
					path_editor.commit();

				} else if (share_who.equals("无") && !before_who.equals("无")) {
					editor.putString("jibenxinxiWho", before_who);
					editor.commit();

				}
			}

			// A fresh adapter is built so that it receives the merged list and the current input
			// mode.
			mAdapter = null;
			mAdapter = new WntJiBenXinXiBaseAdapter(ll, sermap, WntJiBenXinXiActivity.this, titleArr, shurumoshi,
					jibenList, WntJiBenXinXiActivity.this, vhcid);
			mListView.setAdapter(mAdapter);
			hideProgressBar();

		};
	};

	/**
	 * Posted by the upload thread when an upload finishes, so the list is redrawn on the main
	 * thread with the new photo state.
	 */
	private Handler imageHan = new Handler() {
		public void handleMessage(Message msg) {

			mAdapter.notifyDataSetChanged();

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wnt_jibenxinxi);
		// Registers this activity in a shared list, so that code elsewhere can finish it together
		// with other activities.
		CloseActivityClass.activityList.add(this);
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		sermap = (SerMap) b.get("shengshixian");
		vhcid = b.getString("vhcid");
		// If no server URL was saved, the value is null and the request URL begins with "null".
		SharedPreferences fuwuqi_share = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
		fuwuqi_url = fuwuqi_share.getString("fuwuqi_url", null);

		// The list is filled before the fetch starts, because the handler uses set(i),
		// which fails on an empty list.
		for (int i = 0; i < 22; i++) {
			jibenList.add("");
		}
		// Initial input mode handed to every adapter this activity creates. The title's right
		// button asks the adapter to switch it.
		shurumoshi = "选择输入";

		path_share = getSharedPreferences("server_photo_path", MODE_PRIVATE);
		path_editor = path_share.edit();
		jiben_share = getSharedPreferences("JiBenXinXi", MODE_PRIVATE);
		editor = jiben_share.edit();

		fd_imageview = (ImageView) findViewById(R.id.wnt_jibenxinxi_imageView);
		fd_imageview.setOnClickListener(this);

		backView = findViewById(R.id.wnt_jibenxinxi_backview);
		proBar = (ProgressBar) findViewById(R.id.wnt_jibenxinxi_progressbar);
		// The overlay stays visible until the handler finishes merging and calls hideProgressBar.
		showProgressBar();

		httpJibenXinXi();

		biaoti_title = (TextView) findViewById(R.id.biaoti_title);
		biaoti_title.setText("wnt农机信息");

		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);

		rightButton = (TextView) findViewById(R.id.biaoti_title_right);
		rightButton.setText("切换输入");
		rightButton.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.wnt_jibenxinxi_listView);
		ll = (FrameLayout) findViewById(R.id.wnt_jibenxinxi_layout);
		// A first adapter over the still-empty rows, so the list has content while the fetch runs.
		// The handler replaces it.
		mAdapter = new WntJiBenXinXiBaseAdapter(ll, sermap, WntJiBenXinXiActivity.this, titleArr, shurumoshi, jibenList,
				this, vhcid);
		mListView.setAdapter(mAdapter);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.biaoti_titleblack_image) {
			finish();
		} else if (id == R.id.biaoti_title_right) {
			// Delegates the input-mode switch to the adapter.
			mAdapter.shuruClick();
		} else if (id == R.id.wnt_jibenxinxi_imageView) {
			fd_imageview.setVisibility(View.GONE);
		}

	}

	private void httpJibenXinXi() {
		// Checked each time, including on retries, so a retry loop ends once onDestroy has run.
		if (!isStop) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Runs on a worker thread. The network call must stay off the main thread.
					String url = fuwuqi_url + jiben_url + vhcid;
					HttpGetRequest http_get = new HttpGetRequest(WntJiBenXinXiActivity.this);
					String jiben_data = http_get.httpGetRequest(url);
					MyLog.e("tag", "获取数据:" + jiben_data);
					// Filled on this thread and handed to the handler. Null marks a row not sent.
					final List<String> jibenList = Arrays.asList(new String[22]);
					try {
						JSONObject jiben_json = new JSONObject(jiben_data);
						if (jiben_json.has("data") && !jiben_json.isNull("data")) {
							JSONObject jiben_json_data = jiben_json.getJSONObject("data");
							// The phone field decides success. Without it, or without "data", the
							// fetch starts again instead of posting a result.
							if (jiben_json_data.has("phone") && !jiben_json_data.isNull("phone")) {
								String phone_data = jiben_json_data.getString("phone");
								jibenList.set(0, phone_data);
								if (jiben_json_data.has("chezhu") && !jiben_json_data.isNull("chezhu")) {
									String chezhu_data = jiben_json_data.getString("chezhu");
									jibenList.set(1, chezhu_data);
								}

								if (jiben_json_data.has("chehao") && !jiben_json_data.isNull("chehao")) {
									String chehao_data = jiben_json_data.getString("chehao");
									jibenList.set(2, chehao_data);
								}

								if (jiben_json_data.has("sheng") && !jiben_json_data.isNull("sheng")) {
									String sheng_data = jiben_json_data.getString("sheng");
									jibenList.set(3, sheng_data);
								}

								if (jiben_json_data.has("shi") && !jiben_json_data.isNull("shi")) {
									String shi_data = jiben_json_data.getString("shi");
									jibenList.set(4, shi_data);
								}

								if (jiben_json_data.has("xian") && !jiben_json_data.isNull("xian")) {
									String xian_data = jiben_json_data.getString("xian");
									jibenList.set(5, xian_data);
								} 
								
								if (jiben_json_data.has("xiang") && !jiben_json_data.isNull("xiang")) {
									String xiangzhen_data = jiben_json_data.getString("xiang");
									jibenList.set(6, xiangzhen_data);
								}

								if (jiben_json_data.has("hezuoshe") && !jiben_json_data.isNull("hezuoshe")) {
									String hezuoshe_data = jiben_json_data.getString("hezuoshe");
									jibenList.set(7, hezuoshe_data);
								}

								if (jiben_json_data.has("cun") && !jiben_json_data.isNull("cun")) {
									String cun_data = jiben_json_data.getString("cun");
									jibenList.set(8, cun_data);
								}

								if (jiben_json_data.has("yanse") && !jiben_json_data.isNull("yanse")) {
									String yanse_data = jiben_json_data.getString("yanse");
									jibenList.set(9, yanse_data);
								}

								if (jiben_json_data.has("pinpai") && !jiben_json_data.isNull("pinpai")) {
									String pinpai_data = jiben_json_data.getString("pinpai");
									jibenList.set(10, pinpai_data);
								}

								if (jiben_json_data.has("takepic") && !jiben_json_data.isNull("takepic")) {
									int takepic_data = jiben_json_data.getInt("takepic");

									// Example: takepic 5 marks row 11 selected and row 12 not
									// selected, and leaves row 13 null. Takepic 15 selects both
									// rows and writes "15" into row 13. Zero or a negative value
									// clears both rows.
									if (takepic_data >= 1 && takepic_data < 10) {
										jibenList.set(11, "选中");
										jibenList.set(12, "无选中");
									} else if (takepic_data >= 10) {
										jibenList.set(11, "选中");
										jibenList.set(12, "选中");
										jibenList.set(13, "" + takepic_data);
									} else {
										jibenList.set(11, "无选中");
										jibenList.set(12, "无选中");
									}

								}

								if (jiben_json_data.has("showway") && !jiben_json_data.isNull("showway")) {
									int showway_data = jiben_json_data.getInt("showway");
									// Only 0 and 1 are mapped. Any other value leaves row 14 null,
									// so the handler keeps its current text.
									if (showway_data == 0) {
										jibenList.set(14, "指示灯版");
									} else if (showway_data == 1) {
										jibenList.set(14, "数码版");
									}
								}

								if (jiben_json_data.has("beizhu") && !jiben_json_data.isNull("beizhu")) {
									String beizhu_data = jiben_json_data.getString("beizhu");
									jibenList.set(15, beizhu_data);
								}

								if (jiben_json_data.has("photo_jixie") && !jiben_json_data.isNull("photo_jixie")) {
									String photo_jixie_data = jiben_json_data.getString("photo_jixie");
									jibenList.set(16, photo_jixie_data);
								}

								if (jiben_json_data.has("photo_lidao") && !jiben_json_data.isNull("photo_lidao")) {
									String photo_lidao_data = jiben_json_data.getString("photo_lidao");
									jibenList.set(17, photo_lidao_data);
								}

								if (jiben_json_data.has("photo_qianfeng") && !jiben_json_data.isNull("photo_qianfeng")) {
									String photo_qianfeng_data = jiben_json_data.getString("photo_qianfeng");
									jibenList.set(18, photo_qianfeng_data);
								}

								if (jiben_json_data.has("photo_sensor") && !jiben_json_data.isNull("photo_sensor")) {
									String photo_sensor_data = jiben_json_data.getString("photo_sensor");
									jibenList.set(19, photo_sensor_data);
								}

								if (jiben_json_data.has("photo_other") && !jiben_json_data.isNull("photo_other")) {
									String photo_other_data = jiben_json_data.getString("photo_other");
									jibenList.set(20, photo_other_data);
								}

								// The handler's 22-row copy loop relies on this list having
								// exactly 22 elements, which Arrays.asList over a 22-element array
								// guarantees.
								handler.obtainMessage(0, jibenList).sendToTarget();
							} else {
								// Runs a new fetch on a new thread, with no delay or limit apart
								// from isStop.
								httpJibenXinXi();
							}

						} else {
							httpJibenXinXi();
						}

					} catch (JSONException e) {
						// On a JSON parse failure, an empty message still runs the handler, so the
						// cache logic runs and the progress bar is hidden.
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}
				}
			}).start();
		}
	}

	@Override
	public void uploadImage(final int position, final String path) {
		SharedPreferences shared = getSharedPreferences("wnt_phone_state", MODE_PRIVATE);
		final SharedPreferences.Editor editor = shared.edit();
		// Written and redrawn before the thread starts, so the row shows the in-progress state at
		// once.
		editor.putString("phone_sate" + (position + 100), "上传中...");
		editor.commit();

		mAdapter.notifyDataSetChanged();

		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = fuwuqi_url + "FileUploadServlet";
				File file = new File(path);
				String return_data = UploadImageUtil.uploadFile(file, url);
				// The upload helper's retry marker is stored as the row state, so the row offers
				// the upload again.
				if (return_data.equals("重新上传")) {
					editor.putString("phone_sate" + (position + 100), return_data);
					editor.commit();
				} else {
					// A successful reply holds two comma-separated parts. Example: "A,B" stores A
					// as the row state and B as the server path for that row. Any other part count
					// is treated as a failure.
					String[] url_arr = return_data.split(",");
					if (url_arr.length == 2) {
						editor.putString("phone_sate" + (position + 100), url_arr[0]);
						editor.commit();

						path_editor.putString("server_photo_path" + position, url_arr[1]);
						path_editor.commit();

					} else {
						editor.putString("phone_sate" + (position + 100), "重新上传");
						editor.commit();
					}

				}

				// Sent in every branch, so the list refreshes after success and after failure
				// alike.
				imageHan.sendEmptyMessage(1);
			}
		}).start();

	}

	@Override
	public void clickListener(int position) {
		// The request code is the row position plus 100, so onActivityResult can recover the row,
		// for example 116 for row 16.
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(camera, position + 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				// The camera's preview bitmap arrives in the "data" extra. A null bundle means
				// nothing is saved.
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					FileOutputStream b = null;
					String filepath = Environment.getExternalStorageDirectory() + "/wnt_image";
					File file = new File(filepath);
					if (!file.exists()) {
						file.mkdir();
					}
					// The file name uses the current time to the second, so two shots within the
					// same second share a name.
					String path = "MT"
							+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()))
							+ ".png";
					File f = new File(file, path);

					try {
						b = new FileOutputStream(f);

						Bitmap bitmap = (Bitmap) bundle.get("data");
						bitmap.compress(Bitmap.CompressFormat.PNG, 30, b);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						return;
					} finally {
						try {
							b.flush();
							b.close();
						} catch (Exception e) {

						}
					}
					SharedPreferences sahred = getSharedPreferences("wnt_phone_state", MODE_PRIVATE);
					SharedPreferences.Editor editor = sahred.edit();
					// requestCode already carries the +100 offset, so this marks the same state
					// key that uploadImage later updates.
					editor.putString("phone_sate" + (requestCode), "上传");
					editor.commit();

					// Subtracting 100 gives the row position. The local path is saved in the cache
					// but not in jibenList.
					this.editor.putString("jibenxinxi" + (requestCode - 100), f.getPath());
					this.editor.commit();

					mAdapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(WntJiBenXinXiActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void showProgressBar() {
		backView.setVisibility(View.VISIBLE);
		proBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideProgressBar() {
		backView.setVisibility(View.GONE);
		proBar.setVisibility(View.GONE);
	}

	@Override
	public void fangDaImageView(Drawable drawable) {
		fd_imageview.setVisibility(View.VISIBLE);
		fd_imageview.setImageDrawable(drawable);

	}

	@Override
	protected void onDestroy() {
		// Running fetch threads are not interrupted. They only stop retrying.
		isStop = true;
		super.onDestroy();
	}

}
