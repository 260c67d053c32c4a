/*
 * An Android screen that records one straw-return field inspection for a land plot and stores it
 * on the device. The "biaozhi" extra picks the mode: "renwu" saves a 10-field record, and "bulu"
 * adds phone and work-time fields and also records the plot id. A photo is required: the camera
 * writes it to a file, onActivityResult stamps the coordinates and time on it and saves it back,
 * and only then is zhaopian_path set. Saving checks every field, joins them with "$" and appends
 * the result to a per-plot preference list before the screen closes.
 */
package com.torrolor.shengnongji.jieganhuantianzjhebulu;

import android.provider.MediaStore;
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Handles every click itself through one onClick, which dispatches on view id.
 */
public class LXJieGanHuanTianzjAndbulu extends BaseActivity implements View.OnClickListener {
	private ImageView blackImage;
    private TextView biaotiText, rightText; 
    private EditText edit_changdu, edit_kuandu, edit_mushu, edit_qiesuichangdu, edit_liuchagaodu, edit_bcsm;
    /**
     * Bound only in "bulu" mode, so they stay null otherwise and are read only on the "bulu" path.
     */
    private EditText edit_phone, edit_zuoyetime;// 第二监督用到
    private Button bu_paizhao;//拍照
	private ImageView imageview, bigImage;
	private String fuwuqi_url, userId, upxinxi_url = "DeepAreaCheck.do", chuan_lat = null, chuan_lng = null, 
			chuan_dkid, chuan_biaozhi;
	/**
	 * zhaopian_path stays "" until an annotated photo has been saved; the save and enlarge actions
	 * both check for that empty value. photo_name is set when the camera starts and read back in
	 * onActivityResult to find the file.
	 */
	private String zhaopian_path = "", camera_path = Environment.getExternalStorageDirectory()+"/zj_image", photo_name;
	private View blackView;
	private ProgressBar proBar;
	private LinearLayout linearLay3, linearLay4;
	
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jieganhuantianzhijian);
		
		SharedPreferences preferences = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
		fuwuqi_url = preferences.getString("fuwuqi_url", "");
		SharedPreferences preferences42 = getSharedPreferences("login_success", MODE_PRIVATE);
		userId = preferences42.getString("userid", "");	
		
		Intent intent = getIntent();
		chuan_lat = intent.getStringExtra("lat");
		chuan_lng = intent.getStringExtra("lng");
		chuan_dkid = intent.getStringExtra("dkid");
		chuan_biaozhi = intent.getStringExtra("biaozhi");// 标志为任务：renwu;标志为补录：bulu
				
		biaotiText = (TextView)findViewById(R.id.biaoti_title);
		// The title follows the mode; any value other than "renwu" shows the supplemental title.
		if(chuan_biaozhi.equals("renwu")) {
			biaotiText.setText("秸秆还田质检");
		} else {
			biaotiText.setText("秸秆还田补录及质检");
		}		
		
		blackImage = (ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);

		rightText = (TextView)findViewById(R.id.biaoti_title_right);
		rightText.setText("保存");
		rightText.setOnClickListener(this);
		
		// The phone and work-time rows are hidden by default in the layout and shown only for
		// supplemental entry.
		if(chuan_biaozhi.equals("bulu")) {
			linearLay3 = (LinearLayout)findViewById(R.id.jiganhuantianzhijian_layout_linear3);
			linearLay4 = (LinearLayout)findViewById(R.id.jiganhuantianzhijian_layout_linear4);
			edit_zuoyetime = (EditText)findViewById(R.id.jiganhuantianzhijian_edit_zuoyetime);
			edit_phone = (EditText)findViewById(R.id.jiganhuantianzhijian_edit_phone);
			linearLay3.setVisibility(View.VISIBLE);
			linearLay4.setVisibility(View.VISIBLE);
		}
				
		edit_changdu = (EditText)findViewById(R.id.jiganhuantianzhijian_edit_changdu);
		edit_kuandu = (EditText)findViewById(R.id.jiganhuantianzhijian_edit_kuandu);
		edit_mushu = (EditText)findViewById(R.id.jiganhuantianzhijian_edit_mushu);
		edit_qiesuichangdu = (EditText)findViewById(R.id.jiganhuantianzhijian_edit_qiesuichangdu);
		edit_liuchagaodu = (EditText)findViewById(R.id.jiganhuantianzhijian_edit_liuchagaodu);
		edit_bcsm = (EditText)findViewById(R.id.jiganhuantianzhijian_edit_bcsm);
		imageview = (ImageView)findViewById(R.id.jiganhuantianzhijain_image);
		bu_paizhao = (Button)findViewById(R.id.jiganhuantianzhijian_button);
		blackView = (View)findViewById(R.id.jiganhuantianzhijian_blackview);
		proBar = (ProgressBar)findViewById(R.id.jiganhuantianzhijian_probar);
		bigImage = (ImageView)findViewById(R.id.jiganhuantianzhijian_bigimage);
		
		bu_paizhao.setOnClickListener(this);	
		imageview.setOnClickListener(this);		
		bigImage.setOnClickListener(this);
	}

	public void onClick(View v) {
		int id = v.getId();
		
		if (id == R.id.biaoti_titleblack_image) {
			finish();
			
		} else if (id == R.id.biaoti_title_right) {//保存质检信息
			// 判断是第一监督还是第二监督
			if(chuan_biaozhi.equals("bulu")) {
				// Required fields must be non-empty and hold no space or newline. Chop length and
				// stubble height below only reject spaces and newlines, so they may be left empty
				// even though their message says otherwise.
				if( edit_phone.getText().toString().length()==0 || edit_phone.getText().toString().contains(" ") || edit_phone.getText().toString().contains("\n") ){
					Toast.makeText(LXJieGanHuanTianzjAndbulu.this, "手机号不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
					return;
				}
				if( edit_zuoyetime.getText().toString().length()==0 || edit_zuoyetime.getText().toString().contains(" ") || edit_zuoyetime.getText().toString().contains("\n") ){
					Toast.makeText(LXJieGanHuanTianzjAndbulu.this, "作业时间不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if( edit_changdu.getText().toString().length()==0 || edit_changdu.getText().toString().contains(" ") || edit_changdu.getText().toString().contains("\n") ){
				Toast.makeText(LXJieGanHuanTianzjAndbulu.this, "长度不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
				return;
			}
			if( edit_kuandu.getText().toString().length()==0 || edit_kuandu.getText().toString().contains(" ") || edit_kuandu.getText().toString().contains("\n") ){
				Toast.makeText(LXJieGanHuanTianzjAndbulu.this, "宽度不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
				return;
			}
			if( edit_mushu.getText().toString().length()==0 || edit_mushu.getText().toString().contains(" ") || edit_mushu.getText().toString().contains("\n") ){
				Toast.makeText(LXJieGanHuanTianzjAndbulu.this, "实际亩数不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
				return;
			}
			if( edit_qiesuichangdu.getText().toString().contains(" ") || edit_qiesuichangdu.getText().toString().contains("\n") ){
				Toast.makeText(LXJieGanHuanTianzjAndbulu.this, "切碎长度不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
				return;
			}
			if( edit_liuchagaodu.getText().toString().contains(" ") || edit_liuchagaodu.getText().toString().contains("\n") ){
				Toast.makeText(LXJieGanHuanTianzjAndbulu.this, "留茬高度不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
				return;
			}
			// "$" separates fields and ";" separates records in the stored string, so the
			// free-text note may not contain either.
			if( edit_bcsm.getText().toString().contains("$") || edit_bcsm.getText().toString().contains(";") ){
				Toast.makeText(LXJieGanHuanTianzjAndbulu.this, "补充说明不能包含$或;", Toast.LENGTH_SHORT).show();
				return;
			}
			if( zhaopian_path.equals("") ){
				Toast.makeText(LXJieGanHuanTianzjAndbulu.this, "照片不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Save time to the second, stored as its own field; the photo stamp uses a separate
			// minute-precision time.
			SimpleDateFormat sim3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        Date curDate3 = new Date(System.currentTimeMillis());//获取当前时间
	        String time = sim3.format(curDate3);
						
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			
			// One preference file per plot. "jieganhuantianzjxx" holds records joined by ";", and
			// "jieganhuantianzjxx_biaozhi" holds a matching ";" list with one "0" per record, so
			// the i-th flag belongs to the i-th record.
			SharedPreferences preferences = getSharedPreferences("jieganhuantian"+chuan_dkid, MODE_PRIVATE);
			String jiegan_xianshi_xinxi = preferences.getString("jieganhuantianzjxx", "");
			String jiegan_xianshi_biaozhi = preferences.getString("jieganhuantianzjxx_biaozhi", "");
			String jiegan_xianshi_str = "";
			// 任务质检保存
			if(chuan_biaozhi.equals("renwu")) {
				// The four branches together replace an empty chop length or stubble height with
				// "无". Example: length 100, width 50, acreage 7.5, chop empty and stubble 8 give
				// "100$50$7.5$无$8$lat$lng$time$path$note".
				if( edit_qiesuichangdu.getText().toString().length()!=0 && edit_liuchagaodu.getText().toString().length()==0 ) {
					jiegan_xianshi_str = edit_changdu.getText().toString()+"$"+edit_kuandu.getText().toString()+"$"+edit_mushu.getText().toString()+
							"$"+edit_qiesuichangdu.getText().toString()+"$无$"+chuan_lat+"$"+chuan_lng+"$"+time+"$"+zhaopian_path+"$"+
							edit_bcsm.getText().toString();	
				} else if( edit_qiesuichangdu.getText().toString().length()==0 && edit_liuchagaodu.getText().toString().length()!=0) {
					jiegan_xianshi_str = edit_changdu.getText().toString()+"$"+edit_kuandu.getText().toString()+"$"+edit_mushu.getText().toString()+
							"$无$"+edit_liuchagaodu.getText().toString()+"$"+chuan_lat+"$"+chuan_lng+"$"+time+"$"+zhaopian_path+"$"+
							edit_bcsm.getText().toString();	
				} else if( edit_qiesuichangdu.getText().toString().length()==0 && edit_liuchagaodu.getText().toString().length()==0) {
					jiegan_xianshi_str = edit_changdu.getText().toString()+"$"+edit_kuandu.getText().toString()+"$"+edit_mushu.getText().toString()+
							"$无$无$"+chuan_lat+"$"+chuan_lng+"$"+time+"$"+zhaopian_path+"$"+
							edit_bcsm.getText().toString();	
				} else {
					jiegan_xianshi_str = edit_changdu.getText().toString()+"$"+edit_kuandu.getText().toString()+"$"+edit_mushu.getText().toString()+
							"$"+edit_qiesuichangdu.getText().toString()+"$"+
							edit_liuchagaodu.getText().toString()+"$"+chuan_lat+"$"+chuan_lng+"$"+time+"$"+zhaopian_path+"$"+
							edit_bcsm.getText().toString();
				}				
			} else {
				// 第二监督保存
				if( edit_qiesuichangdu.getText().toString().length()!=0 && edit_liuchagaodu.getText().toString().length()==0) {
					// Supplemental records have 12 fields: length, width, phone, acreage, work
					// time, chop length, stubble height, lat, lng, save time, photo path and note.
					// The empty-to-"无" rule is the same as above.
					jiegan_xianshi_str = edit_changdu.getText().toString()+"$"+edit_kuandu.getText().toString()+"$"+edit_phone.getText().toString()+"$"+
							edit_mushu.getText().toString()+"$"+edit_zuoyetime.getText().toString()+"$"+
							edit_qiesuichangdu.getText().toString()+"$无$"+chuan_lat+"$"+chuan_lng+"$"+time+"$"+zhaopian_path+"$"+
							edit_bcsm.getText().toString();
				} else if( edit_qiesuichangdu.getText().toString().length()==0 && edit_liuchagaodu.getText().toString().length()!=0) {
					jiegan_xianshi_str = edit_changdu.getText().toString()+"$"+edit_kuandu.getText().toString()+"$"+edit_phone.getText().toString()+"$"+
							edit_mushu.getText().toString()+"$"+edit_zuoyetime.getText().toString()+"$无$"+edit_liuchagaodu.getText().toString()+"$"+chuan_lat+"$"+chuan_lng+"$"+time+"$"+zhaopian_path+"$"+
							edit_bcsm.getText().toString();
				} else if( edit_qiesuichangdu.getText().toString().length()==0 && edit_liuchagaodu.getText().toString().length()==0) {
					jiegan_xianshi_str = edit_changdu.getText().toString()+"$"+edit_kuandu.getText().toString()+"$"+edit_phone.getText().toString()+"$"+
							edit_mushu.getText().toString()+"$"+edit_zuoyetime.getText().toString()+"$无$无$"+chuan_lat+"$"+chuan_lng+"$"+time+"$"+zhaopian_path+"$"+
							edit_bcsm.getText().toString();
				} else {
					jiegan_xianshi_str = edit_changdu.getText().toString()+"$"+edit_kuandu.getText().toString()+"$"+edit_phone.getText().toString()+"$"+
							edit_mushu.getText().toString()+"$"+edit_zuoyetime.getText().toString()+"$"+
							edit_qiesuichangdu.getText().toString()+"$"+edit_liuchagaodu.getText().toString()+"$"+chuan_lat+"$"+chuan_lng+"$"+time+"$"+zhaopian_path+"$"+
							edit_bcsm.getText().toString();
				}
				
				// 记录补录过的地块id
				SharedPreferences preferences2 = getSharedPreferences("jieganhuantianbuluidarr", MODE_PRIVATE);
				String jiegan_bulu_id = preferences2.getString("jieganhuantianbuluid", "");
				SharedPreferences.Editor editor2 = preferences2.edit();
				// The plot id list is joined by ";" and is written once per plot; an id already
				// in the list is not added again.
				if( jiegan_bulu_id.equals("") ) {
					editor2.putString("jieganhuantianbuluid", chuan_dkid);
				} else {
					// The list is split on ";" and compared whole, so id "12" is not treated as
					// present when only "123" is stored.
					if( !Arrays.asList(jiegan_bulu_id.split(";")).contains(chuan_dkid) ) {
						editor2.putString("jieganhuantianbuluid", jiegan_bulu_id+";"+chuan_dkid);
					}
				}
				// commit writes synchronously, so the id list is on disk before the record itself
				// is saved below.
				editor2.commit();
			}
			
			SharedPreferences.Editor editor = preferences.edit();
			// The first record is stored as is; later ones are appended after ";" with their "0"
			// flag, e.g. a second save gives "rec1;rec2" and "0;0".
			if( jiegan_xianshi_xinxi.equals("") ) {
				editor.putString("jieganhuantianzjxx", jiegan_xianshi_str);
				editor.putString("jieganhuantianzjxx_biaozhi", "0");
			} else {
				editor.putString("jieganhuantianzjxx", jiegan_xianshi_xinxi+";"+jiegan_xianshi_str);
				editor.putString("jieganhuantianzjxx_biaozhi", jiegan_xianshi_biaozhi+";"+"0");
			}
			editor.commit();
			
			Toast.makeText(LXJieGanHuanTianzjAndbulu.this, "保存成功", Toast.LENGTH_SHORT).show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			
			LXJieGanHuanTianzjAndbulu.this.finish();
			
		} else if (id == R.id.jiganhuantianzhijian_button) {
			// Asks the camera to write the full-size image to a file under camera_path rather than
			// returning a thumbnail; the result arrives in onActivityResult.
			Intent intent3 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File cameraDir3 = new File(camera_path);
    	    if(!cameraDir3.exists()){
	    	  cameraDir3.mkdirs();   
	        }
    	    SimpleDateFormat sim1 = new SimpleDateFormat("yyyyMMddHHmmss");
	        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
	        // The name has one-second resolution, so two shots in the same second share a file and
	        // the later one overwrites it.
	        photo_name = "MT"+sim1.format(curDate)+".jpg";
	        intent3.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(cameraDir3, photo_name)));
	        startActivityForResult(intent3, 104);	    	 
			
		} else if (id == R.id.jiganhuantianzhijain_image) {
			// Without a photo the enlarged view shows the default drawable; otherwise it reuses
			// the thumbnail's drawable as its background.
			bigImage.setVisibility(View.VISIBLE);
			if( zhaopian_path.equals("") ) {
				bigImage.setBackgroundResource(R.drawable.moren);
			} else {
				bigImage.setBackgroundDrawable(imageview.getDrawable());
			}
			
		} else if (id == R.id.jiganhuantianzhijian_bigimage) {
			// Resetting to the default drawable before hiding drops the enlarged view's reference
			// to the photo drawable.
			bigImage.setBackgroundResource(R.drawable.moren);
			System.gc();
			bigImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only resultCode is checked. A cancelled camera does nothing, so any earlier photo and
	 * zhaopian_path stay as they were.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if( resultCode == RESULT_OK ){
			if( !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ){
				Toast.makeText(LXJieGanHuanTianzjAndbulu.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Reads the file the camera wrote under photo_name. A missing file makes
			// compressImageFromFile return null; the user is then asked to take the photo again.
			Bitmap tempCreateBitmap = compressImageFromFile(camera_path+"/"+photo_name);
			if( tempCreateBitmap == null ){
				Toast.makeText(LXJieGanHuanTianzjAndbulu.this, "照片读取失败,请重拍", Toast.LENGTH_SHORT).show();
				return;
			}
			// Decoded bitmaps are immutable by default and Canvas needs a mutable one, so the
			// photo is copied into a new ARGB_8888 bitmap before drawing.
			Bitmap bitmap = Bitmap.createBitmap(tempCreateBitmap.getWidth(), tempCreateBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(tempCreateBitmap, 0, 0, null);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			paint.setColor(Color.RED);
			paint.setTextSize(26.0f);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextAlign(Paint.Align.LEFT);

			// Longitude comes first, then latitude, each to four decimals, e.g. "116.397452" and
			// "39.908721" print as "116.3975,39.9087". This line sits 30 px above the bottom edge.
			canvas.drawText("坐标: "+String.format("%.4f", Double.parseDouble(chuan_lng))+","+String.format("%.4f", Double.parseDouble(chuan_lat)), 20, bitmap.getHeight() - 30, paint);
			
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date createTime = new Date();
			String timestring = format.format(createTime);
			// Drawn 80 px above the bottom, so the time line appears above the coordinate line.
			canvas.drawText("质检时间: " + timestring, 20, bitmap.getHeight() - 80, paint);

			canvas.save();
			canvas.restore();

			// The source pixels are already copied into bitmap, so the source is freed here. The
			// later check guards against recycling it twice.
			if (!tempCreateBitmap.isRecycled()) {
				tempCreateBitmap.recycle();
				System.gc();// 回收并且释放内存
			}

			File cameraDir = new File(camera_path);
			if(!cameraDir.exists()){
				cameraDir.mkdir();
			}
			// Same name as the camera output, so the annotated JPEG replaces the original file and
			// the stored path points at the stamped image.
			File file = new File(cameraDir, photo_name);
			try {
				BufferedOutputStream bostream = new BufferedOutputStream(new FileOutputStream(file));
				boolean xieru = bitmap.compress(Bitmap.CompressFormat.JPEG, 75, bostream);// 以75的质量保存为JPEG

				bostream.flush();
				bostream.close();
				if (!xieru) {// 没写进去（比如存储满了），同写失败一样提示重拍
					throw new IOException();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				bitmap.recycle();
				Toast.makeText(LXJieGanHuanTianzjAndbulu.this, "照片保存失败", Toast.LENGTH_SHORT).show();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				bitmap.recycle();
				Toast.makeText(LXJieGanHuanTianzjAndbulu.this, "照片保存失败", Toast.LENGTH_SHORT).show();
				return;
			}

			// Reached only after a successful write. On failure the method returns earlier and
			// zhaopian_path keeps its previous value.
			bu_paizhao.setText("重拍");
			zhaopian_path = camera_path+"/"+photo_name;			
			// The thumbnail is a fresh downscaled decode of the saved file, independent of bitmap,
			// so recycling bitmap below does not blank the view.
			imageview.setImageBitmap(compressImageFromFile(camera_path+"/"+photo_name));

			MyLog.e("tag", "照片的路径:" + file.getPath());
			// 回收内存 bitmap 和 tempCreateBitmap
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();// 回收并且释放内存
			}
			// Already recycled at the drawing step, so this branch is not taken here.
			if (!tempCreateBitmap.isRecycled()) {
				tempCreateBitmap.recycle();										
				System.gc();// 回收并且释放内存
			}
		}
	}
	
	/**
	 * Decodes a downscaled RGB_565 bitmap from a file path. It returns null when the file cannot
	 * be opened, and passes on decodeStream's null if the data cannot be decoded.
	 */
	private Bitmap compressImageFromFile(String srcPath) {
		try {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = true;// 只读边,不读内容
			BitmapFactory.decodeFile(srcPath, newOpts);

			int hRatio;
			int wRatio;
			if (newOpts.outHeight > newOpts.outWidth) {// 竖图按640x480计算缩放
				// Both operands are int, so the division truncates before ceil and ceil has no
				// effect; 3000/480 gives 6, not 7.
				hRatio = (int) Math.ceil(newOpts.outHeight / 640);
				wRatio = (int) Math.ceil(newOpts.outWidth / 480);
			} else {// 横图按480x640计算缩放
				hRatio = (int) Math.ceil(newOpts.outHeight / 480);
				wRatio = (int) Math.ceil(newOpts.outWidth / 640);
			}
			// The smaller of the two ratios is used, so neither side drops below its target size.
			// Example: a 4000x3000 landscape gives hRatio 3000/480=6 and wRatio 4000/640=6, so
			// inSampleSize is 6. An image smaller than 480x640 gives 0, which the decoder treats
			// as 1.
			newOpts.inSampleSize = hRatio >= wRatio ? wRatio : hRatio;// 取较小的缩放比例
			// RGB_565 uses two bytes per pixel instead of four and drops alpha, which a camera
			// photo does not need.
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			newOpts.inPurgeable = true;// 同时设置才会有效,当系统内存不够时候图片自动被回收
			newOpts.inInputShareable = true;
			newOpts.inJustDecodeBounds = false;

			FileInputStream fis = new FileInputStream(srcPath);
			try {
				return BitmapFactory.decodeStream(fis, null, newOpts);
			} finally {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
