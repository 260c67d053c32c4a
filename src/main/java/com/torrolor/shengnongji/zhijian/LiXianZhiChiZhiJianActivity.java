/*
 * Records a ruler-based five-zone, five-point check for one plot: the user photographs up to 25
 * points, enters two values and saves them to SharedPreferences. Plot id, a mode flag, an optional
 * depth and GPS coordinates arrive as Intent extras in onCreate. The list adapter calls back
 * paizhaoclickFun to start the camera for a slot and imageclickFun to show a photo full size.
 * onActivityResult shrinks the shot, stamps the coordinates on it, rewrites the JPEG and stores
 * its path in imageArr. Saving appends one record to the plot's preferences and, in "bulu" mode,
 * adds the plot id to a shared list.
 */
package com.torrolor.shengnongji.zhijian;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.adapter.ZhiChiZhiJianZhaoPianBaseAdapter;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 离线直尺五区五点质检
 */
public class LiXianZhiChiZhiJianActivity extends BaseActivity implements
		View.OnClickListener, ZhiChiZhiJianZhaoPianBaseAdapter.MyZhiChiZhiJianZhaoPianListener {
	private TextView biaotiText;
	private ImageView blackImage;
	private TextView rightText;
	// 地块id
	private String chuan_dkid;
	// 标识(bulu,renwu)
	private String chuan_biaozhi;
	// 深度，仅标识为renwu时传入
	private String chuan_deep;
	// 纬度
	private String chuan_lat;
	// 经度
	private String chuan_lng;

	private ProgressBar proBar;
	// 背景层
	private View blackView;

	private EditText edit_pjsd;
	private EditText edit_dbl;
	private ListView mListView;

	// 25张照片的路径
	private String[] imageArr = { "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "" };

	/**
	 * Built in initZhngTi over imageArr, with this activity as its listener for the photo and
	 * thumbnail callbacks.
	 */
	private ZhiChiZhiJianZhaoPianBaseAdapter mAdapter;

	private ImageView bigImage;

	/** 照片存放的路径 **/
	private String camera_path = Environment.getExternalStorageDirectory()
			+ "/zj_image";
	// 当前拍照对应的照片位置
	private int index;

	// 存放的照片名字
	private String photo_name;

	@Override
	protected void onCreate(Bundle arg0) {
		// requestWindowFeature has to run before setContentView, so it comes first in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		if (arg0 != null) {
			// 相机打开时活动被重建，取回拍的是哪个照片位和照片名字
			index = arg0.getInt("index");
			photo_name = arg0.getString("photo_name");
		}
		setContentView(R.layout.zhichizhijian);
		Intent intent = getIntent();
		chuan_dkid = intent.getStringExtra("dkid");
		chuan_biaozhi = intent.getStringExtra("biaozhi");
		chuan_lat = intent.getStringExtra("gpsLat");
		chuan_lng = intent.getStringExtra("gpsLng");

		// The "biaozhi" extra is required; if it is missing, equals throws here.
		if (chuan_biaozhi.equals("renwu")) {
			chuan_deep = intent.getStringExtra("deep");
		}
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("直尺五区五点质检");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		rightText = (TextView) findViewById(R.id.biaoti_title_right);
		rightText.setText("保存");
		rightText.setOnClickListener(this);
		initZhngTi();
	}

	private void initZhngTi() {
		proBar = (ProgressBar) findViewById(R.id.zhichizhijian_probar);
		blackView = findViewById(R.id.zhichizhijian_blackview);
		edit_pjsd = (EditText) findViewById(R.id.zhichizhijian_pjsd_edit);
		edit_dbl = (EditText) findViewById(R.id.zhichizhijian_dbl_edit);
		bigImage = (ImageView) findViewById(R.id.zhichizhijian_bigimage);
		bigImage.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.zhichizhijian_listview);
		mAdapter = new ZhiChiZhiJianZhaoPianBaseAdapter(this, imageArr, this);
		mListView.setAdapter(mAdapter);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the pending slot and file name, so a result that arrives after the activity is
		// recreated still goes to the right slot and file.
		outState.putInt("index", index);
		outState.putString("photo_name", photo_name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			this.finish();
			break;
		case R.id.zhichizhijian_bigimage:
			// Swaps in the placeholder drawable before hiding, so the view no longer holds the
			// large bitmap.
			bigImage.setImageResource(R.drawable.moren);
			System.gc();
			bigImage.setVisibility(View.GONE);
			break;
		case R.id.biaoti_title_right:
			SharedPreferences prefs = getSharedPreferences("wuqu" + chuan_dkid,
					MODE_PRIVATE);
			String wudianzhi = prefs.getString("wuquwudianzhi", "");
			String wudianzhi_bz = prefs.getString("wuquwudianzhi_bz", "");
			SharedPreferences.Editor editor = prefs.edit();
			// Joins all 25 slots with commas, empty ones included, so the string always has 24
			// commas; if only slot 0 holds "/a.jpg", the result is "/a.jpg" followed by 24 commas.
			String array = "";
			for (int i = 0; i < imageArr.length; i++) {
				if (i == 0) {
					array = imageArr[i];
				} else {
					array = array + "," + imageArr[i];
				}
			}
			// One record has the form paths&dabiaolv:<rate>&wqpjdeep:<depth>, for example
			// "...&dabiaolv:95&wqpjdeep:30".
			String wuquwudian = array + "&dabiaolv:"
					+ edit_dbl.getText().toString() + "&wqpjdeep:"
					+ edit_pjsd.getText().toString();
			// The first record is stored alone with flag "0". Later records are appended after
			// "*", and the flag string grows in step, so two saves give "r1*r2" and "0*0".
			if (wudianzhi.equals("")) {
				editor.putString("wuquwudianzhi", wuquwudian);
				editor.putString("wuquwudianzhi_bz", "0");
			} else {
				editor.putString("wuquwudianzhi", wudianzhi + "*" + wuquwudian);
				editor.putString("wuquwudianzhi_bz", wudianzhi_bz + "*0");
			}
			// commit writes synchronously, so the data is stored before finish closes the screen.
			editor.commit();

			if (chuan_biaozhi.equals("bulu")) {
				SharedPreferences prefsBuLuQuFen = getSharedPreferences(
						"dikuaibuluidarr", MODE_PRIVATE);
				String buluDkid = prefsBuLuQuFen.getString("dikuaibuluid", "");
				SharedPreferences.Editor editorr = prefsBuLuQuFen.edit();
				if (buluDkid.equals("")) {
					editorr.putString("dikuaibuluid", chuan_dkid);
				} else {
					// Plot ids are kept as one ";"-joined string and are added only if the list
					// does not already hold this whole id.
					if (!(";" + buluDkid + ";").contains(";" + chuan_dkid + ";")) {
						editorr.putString("dikuaibuluid", buluDkid + ";"
								+ chuan_dkid);
					}
				}
				editorr.commit();
			}

			Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
			LiXianZhiChiZhiJianActivity.this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void paizhaoclickFun(int index) {
		this.index = index;
		// The camera writes the full-size image to the file given in EXTRA_OUTPUT, and
		// onActivityResult reads it from camera_path and photo_name rather than from the result
		// Intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File path = new File(camera_path);
		if (!path.exists()) {
			path.mkdirs();
		}
		// Names have second resolution, giving "MT" plus 14 digits plus ".jpg".
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String currentTime = dateFormat.format(new Date(System
				.currentTimeMillis()));
		photo_name = "MT" + currentTime + ".jpg";
		File file = new File(path, photo_name);
		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		// onActivityResult treats any RESULT_OK as this photo and uses the index and photo_name
		// set here.
		startActivityForResult(intent, 103);
	}

	@Override
	public void imageclickFun(Bitmap bitmap) {
		bigImage.setImageBitmap(bitmap);
		bigImage.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture leaves the slot and imageArr unchanged.
		if (resultCode == RESULT_OK) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				BufferedOutputStream bos = null;
				Bitmap bitmap = compressImageFromFile(camera_path + "/"
						+ photo_name);
				if (bitmap == null) {
					Toast.makeText(this, "照片读取失败,请重拍", Toast.LENGTH_SHORT).show();
					return;
				}
				// Makes a mutable RGB_565 copy so a Canvas can draw on it; the decoded bitmap
				// itself is not drawn on.
				Bitmap newb = bitmap.copy(Bitmap.Config.RGB_565, true);
				Canvas canvas = new Canvas(newb);
				// 拿到图片去画经纬度
				canvas.drawBitmap(bitmap, 0, 0, null);

				Paint p = new Paint(Paint.ANTI_ALIAS_FLAG
						| Paint.DEV_KERN_TEXT_FLAG);
				p.setColor(Color.RED);
				p.setTextSize(26);
				p.setTypeface(Typeface.create("宋体", Typeface.BOLD));
				// The text is drawn 20 px from the left with its baseline 30 px above the bottom.
				// Longitude and latitude are parsed from their extras and shown to four decimals,
				// so 116.397128 becomes 116.3971; a missing or non-numeric extra makes parseDouble
				// throw.
				p.setTextAlign(Paint.Align.LEFT);

				// 在图片左下方绘制经纬度
				canvas.drawText(
						"坐标: "
								+ String.format("%.4f",
										Double.parseDouble(chuan_lng)) + ","
								+ String.format("%.4f",
										Double.parseDouble(chuan_lat)), 20, bitmap.getHeight() - 30,
						p);

				canvas.save();
				canvas.restore();
				// 回收bitmap，防止内存溢出
				if (!bitmap.isRecycled()) {
					// The source can be freed here because newb already holds its own copy of the
					// pixels.
					bitmap.recycle();
					System.gc();
				}
				File path = new File(camera_path);
				if (!path.exists()) {
					path.mkdir();
				}
				// Overwrites the camera's original file with the stamped, downsampled JPEG at
				// quality 70.
				File file = new File(path, photo_name);
				boolean baocun = false;
				try {
					bos = new BufferedOutputStream(new FileOutputStream(file));
					// baocun becomes true only if compress reports success and neither flush nor
					// close throws.
					boolean xieru = newb.compress(Bitmap.CompressFormat.JPEG, 70, bos);
					bos.flush();
					bos.close();
					baocun = xieru;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The slot gets the path only if the JPEG write above succeeded.
				if (baocun) {
					imageArr[index] = camera_path + "/" + photo_name;
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(this, "照片保存失败,请重拍", Toast.LENGTH_SHORT).show();
				}
				MyLog.e("tag", "照片的路径:" + file.getPath());
				if (!newb.isRecycled()) {
					newb.recycle();
					System.gc();
				}
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
					System.gc();
				}
			} else {
				Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
			}
		}

	}

	// 对图片进行压缩
	private Bitmap compressImageFromFile(String srcPath) {
		FileInputStream newopts = null;
		// 首先得到图片的宽高
		try {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// The first decode pass reads only the dimensions into outHeight and outWidth and
			// allocates no pixels.
			newOpts.inJustDecodeBounds = true;// 只读边,不读内容

			BitmapFactory.decodeFile(srcPath, newOpts);
			// As written, w holds the height and h holds the width. For a 3264x2448 landscape
			// shot, w=2448 and h=3264, so the else branch runs: 2448/480=5, and 3264/640=5 is not
			// smaller, so yao stays 5. The divisions are integer divisions, so ceil receives an
			// already truncated value.
			int w = newOpts.outHeight;
			int h = newOpts.outWidth;
			int yao = 0;
			// 取两个方向缩放比例中较小的一个
			if (w > h) {
				yao = (int) Math.ceil(w / 640);
				if (yao >= (int) Math.ceil(h / 480)) {
					yao = (int) Math.ceil(h / 480);
				}

			} else {
				yao = (int) Math.ceil(w / 480);
				if (yao >= (int) Math.ceil(h / 640)) {
					yao = (int) Math.ceil(h / 640);
				}
			}

			// yao is 0 when a dimension is below its bound; for a 400x300 image, 300/480=0, so
			// sampling falls back to 3.
			if (yao > 0) {
				newOpts.inSampleSize = yao;// 设置缩放系数
			} else {
				newOpts.inSampleSize = 3;// 设置缩放系数
			}

			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			newOpts.inPurgeable = true;// 同时设置才会有效
			newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
			newOpts.inJustDecodeBounds = false;
			// The second pass decodes the real pixels from a stream, using the sample size and
			// RGB_565 set above.
			newopts = new FileInputStream(srcPath);
			Bitmap bitmap = BitmapFactory.decodeStream(newopts, null, newOpts);
			newopts.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only when opening or closing the file fails; the caller then asks for a retake.
		// A failed decode also gives null, through the return above.
		return null;
	}
}
