/*
 * Lets a user compose a post (title, body text and at most one camera photo) and send it to the
 * server's XinWen.do endpoint, with the post type chosen by the "bz" intent extra. In modes other
 * than tzgg and lyb it first fetches a list of options on a worker thread into the parallel lists
 * jsrList and jsridList, which a multi-select overlay shows; confirming a selection builds the
 * comma-joined id string xzjsridStr. Publishing checks the input, then either posts at once or
 * first uploads the photo to FileUploadServlet and posts when handler_psucc receives the stored
 * path. Worker threads report back only through the Handler fields, which hide the progress
 * overlay and show toasts on the main thread.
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

//本页面是合作社通用发布页面  培训包括其中
public class HeZuoSheNeiBuPeiXunFaBuActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView biaotiText;
	private ImageView blackImage;
	private EditText titleEdit;
	private LinearLayout tdLinear;
	private TextView tdText;
	private EditText tdEdit;
	private EditText textEdit;
	private ImageButton imageBu;
	private ImageView imageView1;
	private Button fbButton;
	private View blackView;
	private ProgressBar proBar;
	private ImageView bigImage;
	
	//多选框
	private LinearLayout duoxuanLayout;
	private ListView duoxuanListView;
	/**
	 * jsrList and jsridList are parallel, so index i holds one option's label and its id as a
	 * string; dataList is the copy the adapter displays. All are created only in modes other than
	 * tzgg and lyb and stay null otherwise.
	 */
	private List<String> dataList,jsrList,jsridList;
	/**
	 * Checked state per row, kept the same length and order as dataList so an index means the same
	 * option in both.
	 */
	private List<Boolean> clickLsit;
	private DuoXuanKuangBaseAdapter duoxuanAdapter;
	/**
	 * Ids of the last confirmed selection joined by commas, for example "3,9"; while it is empty,
	 * publishing is blocked in every mode except lyb and tzgg.
	 */
	private String xzjsridStr = "";
	
	private Button quxiaoBu,quedingBu;
	
	/**
	 * Of these only bitmap1 is assigned here; it holds the downsampled first photo, used both as
	 * the thumbnail and for the full-size view.
	 */
	private Bitmap bitmap1,bitmap2,bitmap3,bitmap4;
	
	
	/**
	 * Directory the camera writes into; photo_name is the file inside it for the capture in
	 * progress.
	 */
	private String camera_path = Environment.getExternalStorageDirectory()
			+ "/hzs_image";
	/**
	 * Kept across recreation through onSaveInstanceState, because onActivityResult needs it to
	 * find the file the camera wrote.
	 */
	private String photo_name;
	private List<String> imageList = new ArrayList<String>();
	/**
	 * Server-side path of the uploaded photo, taken from the second field of the upload reply; it
	 * stays empty when no photo is attached and is still sent as the photo parameter.
	 */
	private String upImagePathStr = "";
	
	/**
	 * Mode code from the intent; onCreate calls equals on it, so the "bz" extra must be present.
	 */
	private String chuan_bz;
	private String fuwuqi_url;
	private String uid,hzsid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hezuoshetongyongfabu);
		if (savedInstanceState != null) {
			photo_name = savedInstanceState.getString("photo_name");
		}
		
		Intent intent = getIntent();
		chuan_bz = intent.getStringExtra("bz");
		
		SharedPreferences sharedPreferences = getSharedPreferences(
				"hzszhlogin_success", Context.MODE_PRIVATE);
		uid = sharedPreferences.getString("userid2", "");
		hzsid = sharedPreferences.getString("hzsid", "");
		
		PublicClass publicClass = new PublicClass();
		// Endpoint names such as "XinWen.do" are appended directly to this base URL, so it has to
		// end with the path separator.
		fuwuqi_url = publicClass.TDFUWUQI;

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		
		if (chuan_bz.equals("lyb")) {
			biaotiText.setText("留言板");
		}else{
			biaotiText.setText("发布");
		}
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleEdit = (EditText) findViewById(R.id.hezuoshetongyongfabu_titleedit);

		tdLinear = (LinearLayout) findViewById(R.id.hezuoshetongyongfabu_linearlayout);
		tdText = (TextView) findViewById(R.id.hezuoshetongyongfabu_xuanzetext);
		tdEdit = (EditText) findViewById(R.id.hezuoshetongyongfabu_xuanzeedit);
		textEdit = (EditText) findViewById(R.id.hezuoshetongyongfabu_textedit);
		imageBu = (ImageButton) findViewById(R.id.hezuoshetongyongfabu_imagebutton);
		imageView1 = (ImageView) findViewById(R.id.zhangshangbangongfabu_image1);
		fbButton = (Button) findViewById(R.id.nongjiguanlitianjia_tjbutton);
		blackView = findViewById(R.id.zsbgfabu_blackview);
		proBar = (ProgressBar) findViewById(R.id.zsbgfabu_probar);
		bigImage = (ImageView) findViewById(R.id.zsbgfabu_bigimageview);
		
		tdEdit.setOnClickListener(this);
		imageBu.setOnClickListener(this);
		imageView1.setOnClickListener(this);
		bigImage.setOnClickListener(this);
		fbButton.setOnClickListener(this);
		
		// The option lists are used only in nbpx and swgk, but they are set up for every mode
		// except tzgg and lyb; those two hide tdLinear below, so the null picker views can't be
		// reached.
		if (!chuan_bz.equals("tzgg") && !chuan_bz.equals("lyb")) {
			jsrList = new ArrayList<String>();
			jsridList = new ArrayList<String>();
			
			duoxuanLayout = (LinearLayout) findViewById(R.id.zsbgfabu_duoxuanlinearlayout);
			duoxuanListView = (ListView) findViewById(R.id.zsbgfabu_duoxuanlistView);
			quxiaoBu = (Button) findViewById(R.id.zsbgfabu_quxiaoBu);
			quedingBu = (Button) findViewById(R.id.zsbgfabu_quedingBu);
			
			quxiaoBu.setOnClickListener(this);
			quedingBu.setOnClickListener(this);
			
			dataList = new ArrayList<String>();
			clickLsit = new ArrayList<Boolean>();
			duoxuanAdapter = new DuoXuanKuangBaseAdapter(HeZuoSheNeiBuPeiXunFaBuActivity.this, dataList, clickLsit);
			duoxuanListView.setAdapter(duoxuanAdapter);
			duoxuanListView.setOnItemClickListener(this);
			
			// Returning here when offline skips both the list fetch and the tdLinear visibility
			// block further down, so the picker row keeps the layout's own visibility and label.
			if(!isNetConnected(HeZuoSheNeiBuPeiXunFaBuActivity.this)){
				Toast.makeText(HeZuoSheNeiBuPeiXunFaBuActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The overlay stays up until handler_jsrsucc or handler_jsrfail hides it.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			//判断培训板块还是事务公开
			if (chuan_bz.equals("nbpx")) {
				//合作社内部培训----从培训板块列表请求数据
				httpPXBKData();
			}else if (chuan_bz.equals("swgk")) {
				//事务公开----从合作社用户列表请求数据
				httpJSRData();
			}
		}
		
		
		if(chuan_bz.equals("nbpx")){
			tdLinear.setVisibility(View.VISIBLE);
			tdText.setText("培训板块");
		}else if (chuan_bz.equals("swgk")) {
			tdLinear.setVisibility(View.VISIBLE);
			tdText.setText("指定谁看");
		}else if (chuan_bz.equals("tzgg") || chuan_bz.equals("lyb")) {
			tdLinear.setVisibility(View.GONE);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each opening rebuilds the rows from jsrList with every box unticked; xzjsridStr still
		// keeps the previous confirmed value until a confirm with at least one tick replaces it.
		case R.id.hezuoshetongyongfabu_xuanzeedit:
			duoxuanLayout.setVisibility(View.VISIBLE);
			dataList.clear();
			clickLsit.clear();
			for (int i = 0; i < jsrList.size(); i++) {
				dataList.add(jsrList.get(i));
				clickLsit.add(false);
			}
			
			duoxuanAdapter.notifyDataSetChanged();
			break;
		case R.id.hezuoshetongyongfabu_imagebutton:

			// imageList holds at most one photo: a second capture is refused here.
			if (imageList.size() == 1) {
				Toast.makeText(HeZuoSheNeiBuPeiXunFaBuActivity.this,
						"暂时不需要多张照片", Toast.LENGTH_LONG).show();
				return;
			}
			
			Intent getImageByCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(camera_path);
			if (!file.exists()) {
				file.mkdirs();
			}
			// Name is "MT" plus a 14-digit second-resolution timestamp and ".jpg", so two captures
			// within the same second would share a file.
			photo_name = "MT"
					+ new SimpleDateFormat("yyyyMMddHHmmss")
							.format(new Date(System.currentTimeMillis()))
					+ ".jpg";
			File mPhotoFile = new File(file, photo_name);
			getImageByCamera.putExtra("orientation", 0);
			// With EXTRA_OUTPUT the camera writes the full image to this file, so onActivityResult
			// reads the file and ignores the returned intent; request code 101 is not checked
			// there.
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mPhotoFile));
			startActivityForResult(getImageByCamera, 101);

			break;
		case R.id.nongjiguanlitianjia_tjbutton:

			if (!isNetConnected(HeZuoSheNeiBuPeiXunFaBuActivity.this)) {
				Toast.makeText(HeZuoSheNeiBuPeiXunFaBuActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}

			// Checks run in this order: network, then selection (except lyb and tzgg), title,
			// body; the first failure shows a toast and returns before the overlay appears.
			if (!chuan_bz.equals("lyb") && !chuan_bz.equals("tzgg")) {
				if(xzjsridStr.equals("")){
					Toast.makeText(HeZuoSheNeiBuPeiXunFaBuActivity.this, "请选择选项", Toast.LENGTH_LONG).show();
					return;
				}
			}
			
			if (titleEdit.getText().toString().length() == 0) {
				Toast.makeText(HeZuoSheNeiBuPeiXunFaBuActivity.this, "请填写标题", Toast.LENGTH_LONG).show();
				return;
			}
			if (textEdit.getText().toString().length() == 0) {
				Toast.makeText(HeZuoSheNeiBuPeiXunFaBuActivity.this, "请填写内容", Toast.LENGTH_LONG).show();
				return;
			}
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			
			// With a photo, posting is deferred: uploadImage runs first and handler_psucc calls
			// httpUpJiBenData once the server path is known.
			if (imageList.size() == 0) {//不传照片可以发布信息
				httpUpJiBenData();
			}else {//先一个个的上传照片
				uploadImage(imageList.get(0));
			}
			
			break;
		case R.id.zhangshangbangongfabu_image1:
			
			bigImage.setVisibility(View.VISIBLE);
			// bitmap1 is the downsampled copy from compressImageFromFile, not the file at full
			// resolution.
			bigImage.setImageBitmap(bitmap1);
			
			break;
		case R.id.zsbgfabu_bigimageview:
			bigImage.setImageDrawable(null);
			// Only a hint to the VM after the view drops its reference to the bitmap.
			System.gc();
			bigImage.setVisibility(View.GONE);
			
			break;
		case R.id.zsbgfabu_quxiaoBu://取消按钮
			duoxuanLayout.setVisibility(View.GONE);
			break;
		// Nothing changes unless at least one row is ticked. Example: rows A (id 3), B (id 7), C
		// (id 9) with A and C ticked give the text "A,C" and xzjsridStr "3,9"; the indexes line up
		// because dataList was copied from jsrList in order.
		case R.id.zsbgfabu_quedingBu://确定按钮
			duoxuanLayout.setVisibility(View.GONE);
			if(clickLsit.contains(true)){
				String s="";
				for (int i = 0; i < clickLsit.size(); i++) {
					if(clickLsit.get(i)){
						if(s.equals("")){
							s = dataList.get(i);
							xzjsridStr = jsridList.get(i);
						}else{
							s = s+","+dataList.get(i);
							xzjsridStr = xzjsridStr +","+jsridList.get(i);
						}
					}
				}
				tdEdit.setText(s);
			}
			break;
		}
	}
	/**
	 * Uploads one file on a new thread. A reply equal to "重新上传", or one that does not split into
	 * exactly two comma fields, goes to handler_pfail; a two-field reply such as "x,/up/a.jpg"
	 * goes to handler_psucc with arg1 set to the file's 1-based position in imageList.
	 */
	private void uploadImage(String zhaopianPath) {
		final String filepath = zhaopianPath;
		new Thread(new Runnable() {
			@Override
			public void run() {

				String tupiandizhi = fuwuqi_url + "FileUploadServlet";

				String res = UploadImageUtil.uploadFile(new File(filepath),
						tupiandizhi);
				MyLog.e("tag", "res:" + res);
				
				
				
				if (res.equals("重新上传")) {
					handler_pfail.sendEmptyMessage(2);
				} else {
					String[] fenge = res.split(",");
					if (fenge.length == 2) {
						Message message = new Message();
						message.obj = res;
						
						if(filepath.equals(imageList.get(0))){
							message.arg1 = 1;
						}else if(filepath.equals(imageList.get(1))){
							message.arg1 = 2;
						}else if(filepath.equals(imageList.get(2))){
							message.arg1 = 3;
						}else if(filepath.equals(imageList.get(3))){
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
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the pending file name so it survives the activity being recreated while the camera
		// is open.
		outState.putString("photo_name", photo_name);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled capture leaves every field unchanged; only RESULT_OK adds a photo.
		if (resultCode == RESULT_OK) {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
					Toast.makeText(HeZuoSheNeiBuPeiXunFaBuActivity.this, "sd卡不存在", Toast.LENGTH_LONG).show();
				return;
			}

			// Decodes a downsampled copy; a null result (unreadable file) adds nothing to
			// imageList.
			Bitmap bitmap = compressImageFromFile(camera_path + "/"
					+ photo_name);
			if (bitmap == null) {
				return;
			}
			
			File path1 = new File(camera_path);
			if (!path1.exists()) {
				path1.mkdir();
			}
			File file1 = new File(path1, photo_name);
			BufferedOutputStream bos1 = null;
			try {
				bos1 = new BufferedOutputStream(new FileOutputStream(file1));
				// Overwrites the camera file with the downsampled bitmap as JPEG quality 70, so
				// the file later uploaded is this smaller version, not the original.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos1);
				bos1.flush();
				bos1.close();
			} catch (FileNotFoundException e) {
				
				e.printStackTrace();
				
			} catch (IOException e) {
				
				e.printStackTrace();
			}
			
			// Only the first photo gets the thumbnail and bitmap1; its path is appended after, so
			// imageList.get(0) is always that photo.
			if(imageList.size() == 0){
				imageView1.setVisibility(View.VISIBLE);
				bitmap1 = bitmap;
				imageView1.setImageBitmap(bitmap);
			}
			
			
			imageList.add(camera_path + "/" + photo_name);
			
		}
	}

	/**
	 * End of a successful post: hides the overlay, shows a toast and closes the screen.
	 */
	private Handler handler_xxsuccess = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheNeiBuPeiXunFaBuActivity.this, "上传成功", Toast.LENGTH_LONG)
					.show();
			finish();
		}
	};
	private Handler handler_xxfail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// obj carries the server's ztm when it returned a nonzero status; messages sent with
			// sendEmptyMessage leave it null.
			String ztm = (String) msg.obj;
			Toast.makeText(HeZuoSheNeiBuPeiXunFaBuActivity.this,
					"上传失败,ztm为" + ztm, Toast.LENGTH_SHORT).show();
		}
	};
	private Handler handler_psucc = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// The same reply string checked in uploadImage, so it is known to split into two
			// fields.
			String res = (String) msg.obj;

			String[] fenge = res.split(",");

			// Only the first photo triggers the post; other arg1 values are ignored.
			if (msg.arg1 == 1) {
				upImagePathStr = fenge[1];
				httpUpJiBenData();
			}

		}
	};
	private Handler handler_pfail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheNeiBuPeiXunFaBuActivity.this, "上传失败,请重新上传",
					Toast.LENGTH_SHORT).show();

		}
	};
	
	/**
	 * The lists were already filled on the worker thread before this message, so this only hides
	 * the overlay.
	 */
	private Handler handler_jsrsucc = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		}
	};
	private Handler handler_jsrfail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String ztm = (String) msg.obj;
			Toast.makeText(HeZuoSheNeiBuPeiXunFaBuActivity.this,
					"请求失败,返回ztm为" + ztm, Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * Fetches user entries with a GET to HzsUser.do for uid. It expects JSON with "ztm" ("0" means
	 * success) and a "data" array whose items give "name" and an integer "id", and appends them to
	 * jsrList and jsridList.
	 */
	private void httpJSRData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				// 参数
				String httpUrl = fuwuqi_url + "HzsUser.do?m=list&u="+uid;
				String result = new HttpGetRequest(HeZuoSheNeiBuPeiXunFaBuActivity.this).httpGetRequest(httpUrl);
				MyLog.e("tag", "结果:" + result);
				// These two separate tests split the null or empty reply from a reply worth
				// parsing.
				if(result==null||result.length()==0){
					handler_jsrfail.sendEmptyMessage(0);
				}
				if(result!=null&&result.length()!=0){
					try {
						JSONObject jsonObject = new JSONObject(result);
						String ztm = jsonObject.getString("ztm");
						if (ztm.equals("0")) {
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject chindObject = jsonArray.getJSONObject(i);
								jsrList.add(chindObject.getString("name"));
								jsridList.add(chindObject.getInt("id")+"");
							}
							handler_jsrsucc.sendEmptyMessage(0);
						}else {
							Message message = new Message();
							message.obj = ztm;
							handler_jsrfail.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_jsrfail.sendEmptyMessage(0);
					}
					
				}

			}
		}).start();
	}
	//培训板块类型
	private void httpPXBKData() {
		// Same flow as httpJSRData against PeiXunBanKuai.do, but the row label comes from each
		// item's "type" field; it shares the same lists and handlers.
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				// 参数
				String httpUrl = fuwuqi_url + "PeiXunBanKuai.do?m=list&u="+uid;
				String result = new HttpGetRequest(HeZuoSheNeiBuPeiXunFaBuActivity.this).httpGetRequest(httpUrl);
				MyLog.e("tag", "结果:" + result);
				if(result==null||result.length()==0){
					handler_jsrfail.sendEmptyMessage(0);
				}
				if(result!=null&&result.length()!=0){
					try {
						JSONObject jsonObject = new JSONObject(result);
						String ztm = jsonObject.getString("ztm");
						if (ztm.equals("0")) {
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject chindObject = jsonArray.getJSONObject(i);
								jsrList.add(chindObject.getString("type"));
								jsridList.add(chindObject.getInt("id")+"");
							}
							handler_jsrsucc.sendEmptyMessage(0);
						}else {
							Message message = new Message();
							message.obj = ztm;
							handler_jsrfail.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_jsrfail.sendEmptyMessage(0);
					}
					
				}

			}
		}).start();
	}
	/**
	 * Posts the form to XinWen.do on a worker thread; success is ztm "0", and any other status, an
	 * empty reply or unparsable JSON goes to handler_xxfail.
	 */
	private void httpUpJiBenData() {

		new Thread(new Runnable() {
			@Override
			public void run() {

				String hzsdizhi = fuwuqi_url + "XinWen.do";

				// 参数
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("m", "save"));
				list.add(new BasicNameValuePair("hzsid", hzsid));
				list.add(new BasicNameValuePair("title", titleEdit.getText().toString()));
				list.add(new BasicNameValuePair("photo", upImagePathStr));
				list.add(new BasicNameValuePair("text", textEdit.getText().toString()));
				list.add(new BasicNameValuePair("u", uid));
				// Mode to type code: nbpx 1, swgk 2, tzgg 3, lyb 4. The selected ids go under
				// "train" for nbpx and under "zhiding" for swgk; the other two modes send no ids.
				if(chuan_bz.equals("nbpx")){//合作社内部培训
					list.add(new BasicNameValuePair("type", "1"));
					list.add(new BasicNameValuePair("train", xzjsridStr));
				}else if (chuan_bz.equals("swgk")) {//事务公开
					list.add(new BasicNameValuePair("type", "2"));
					list.add(new BasicNameValuePair("zhiding", xzjsridStr));
				}else if (chuan_bz.equals("tzgg")) {//通知公告
					list.add(new BasicNameValuePair("type", "3"));
				}else if (chuan_bz.equals("lyb")) {//留言板
					list.add(new BasicNameValuePair("type", "4"));
				}

				MyLog.e("tag", "-----" + upImagePathStr);

				HttpPostRequest request = new HttpPostRequest(
						HeZuoSheNeiBuPeiXunFaBuActivity.this);
				String result = request.httpPostRequest(hzsdizhi, list);

				MyLog.e("tag", "结果:" + result);
				
				// An empty or null reply is reported through handler_xxfail.
				if(result == null || result.length() == 0){
					handler_xxfail.sendEmptyMessage(0);
					return;
				}
				
				try {
					JSONObject jsonObject = new JSONObject(result);
					String ztm = jsonObject.getString("ztm");
					if (ztm.equals("0")) {

						handler_xxsuccess.sendEmptyMessage(4);

					} else {
						Message message = new Message();
						message.obj = ztm;
						handler_xxfail.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler_xxfail.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// Toggles the tapped row's flag; it is only read when the confirm button is pressed.
		if(clickLsit.get(index)){
			clickLsit.set(index, false);
		}else{
			clickLsit.set(index, true);
		}
		duoxuanAdapter.notifyDataSetChanged();
	}
	/**
	 * Returns false for a null context or when there is no active connected network; otherwise it
	 * returns the network's availability flag.
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 压缩本地图片
	 */
	private Bitmap compressImageFromFile(String absPath) {
		try {
			BitmapFactory.Options op = new BitmapFactory.Options();
			// The first decode pass only fills outWidth and outHeight without allocating pixels.
			op.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(absPath, op);
			int wRatio = 0, hRatio = 0;
			// Targets 640 by 480 along the longer and shorter sides, using integer division.
			// Example: a 2448-wide, 3264-high portrait gives 3264/640 = 5 and 2448/480 = 5, so
			// inSampleSize is 5; an image smaller than the target gives 0, and the fallback of 3
			// applies.
			if (op.outHeight > op.outWidth) {
				wRatio = (int) Math.ceil(op.outHeight / 640);
				hRatio = (int) Math.ceil(op.outWidth / 480);
			} else {
				wRatio = (int) Math.ceil(op.outHeight / 480);
				hRatio = (int) Math.ceil(op.outWidth / 640);
			}
			// 取两者中较小的比例
			if (wRatio >= hRatio) {
				wRatio = hRatio;
			}
			if (wRatio > 0) {
				op.inSampleSize = wRatio;
			} else {
				op.inSampleSize = 3;
			}
			// RGB_565 uses two bytes per pixel and no alpha, halving memory against ARGB_8888.
			op.inPreferredConfig = Bitmap.Config.RGB_565;
			op.inPurgeable = true;
			op.inInputShareable = true;
			op.inJustDecodeBounds = false;
			// Second pass decodes the real pixels with the chosen sample size; any file error
			// returns null.
			FileInputStream is = new FileInputStream(absPath);
			Bitmap bmp = BitmapFactory.decodeStream(is, null, op);
			is.close();
			return bmp;
		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
			
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		return null;
	}
}
