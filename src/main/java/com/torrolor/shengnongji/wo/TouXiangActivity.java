/*
 * Shows the user's avatar and lets the user replace it from the camera or the gallery. On start,
 * it decodes the image whose file path is stored under take_phone_path/phone_path. The right-hand
 * title text opens SelectPicPopupWindow, whose buttons launch the camera (request 100) or an image
 * picker (request 101). onActivityResult handles each request. A camera thumbnail is shown,
 * written as a JPEG under /sdcard/myImage, and its path is saved. A gallery pick is shown, and its
 * file path, looked up through the content resolver, is saved to the same preference. As a result,
 * the next launch reloads the image chosen last.
 */
package com.torrolor.shengnongji.wo;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.MyLog;
import com.torrolor.other.SelectPicPopupWindow;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * 
 * 类描述：在该界面使用来显示和更换用户的头像
 *
 */
public class TouXiangActivity extends BaseActivity implements OnClickListener{

	private TextView biaoti_title;
	private ImageView blackImage;
	private TextView rightButton;
	private ImageView myImageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wo_touxiang);
		CloseActivityClass.activityList.add(this);
		biaoti_title=(TextView) findViewById(R.id.biaoti_title);
		blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
		rightButton=(TextView) findViewById(R.id.biaoti_title_right);
		myImageView=(ImageView) findViewById(R.id.wo_touxiang_imageView);
		biaoti_title.setText("头像");
		rightButton.setText("更换");
		blackImage.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		//获取相册或者拍照的图片的sdcard中的路径
		SharedPreferences sharedPreferences=getSharedPreferences("take_phone_path", MODE_PRIVATE);
		// Null when no photo has been chosen yet, in which case the layout's own image stays.
		String path=sharedPreferences.getString("phone_path", null);
		if (path!=null) {
			//根据路径获取bitmap
			Bitmap bitMap=BitmapFactory.decodeFile(path);
			myImageView.setImageBitmap(bitMap);
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.biaoti_title_right:
			//进行头像的更换工作
			menuWindow=new SelectPicPopupWindow(TouXiangActivity.this, itemsOnClick);
			// Only the anchor view's window is used; the popup sits at the bottom centre of that
			// window with zero offsets.
			menuWindow.showAtLocation((View) findViewById(R.id.wo_touxiang_imageView), Gravity.BOTTOM|
					Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}
	/**
	 * Replaced on each click of the change text; the item listener below dismisses the popup
	 * through this field, which is set before any item in it can be clicked.
	 */
	private SelectPicPopupWindow menuWindow;
	private OnClickListener itemsOnClick=new OnClickListener(){

		@Override
		public void onClick(View v) {
			// Dismissed before the switch, so the menu closes whichever view was clicked.
			menuWindow.dismiss();//将菜单框移除掉
			switch (v.getId()) {
			case R.id.btn_take_photo:
				//表示进行拍照的操作过程 
				Intent intent_take_photo=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Request codes 100 and 101 are what onActivityResult switches on, so the two
				// places must use the same values.
				startActivityForResult(intent_take_photo, 100);
				break;
			case R.id.btn_pick_photo:
				//在本地的相册中去获取头像数据
				Intent intent=new Intent(Intent.ACTION_PICK);
				// Asks the picker for image/jpeg content only.
				intent.setType("image/jpeg");
				startActivityForResult(intent, 101);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK are ignored, so cancelling keeps the current image.
		if (resultCode==RESULT_OK) {
			//得到SDCard的状态
			String sdCardStatus=Environment.getExternalStorageState();
			//当没有sdcard存在的时候
			if (!sdCardStatus.equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(TouXiangActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
				return;//终止方法的进行 
			}
			switch (requestCode) {
			case 100://拍照部分
					// With ACTION_IMAGE_CAPTURE and no output URI, the camera returns a small
					// thumbnail bitmap in the "data" extra; if the intent or the extra is missing,
					// nothing is shown or saved.
					Bundle bundle=data==null?null:data.getExtras();
					if (bundle==null||bundle.get("data")==null) {//当没有获取到bundle对象的时候即没有获取到相应的图片
					}else {
						Bitmap b=(Bitmap) bundle.get("data");
					    myImageView.setImageBitmap(b);
					    FileOutputStream fos = null;
					    File mk = new File("/sdcard/myImage");
					    mk.mkdirs();
					    // The pattern yields a 14-digit timestamp used as the file name, with no
					    // extension added.
					    SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyyMMddHHmmss");
					    long time=System.currentTimeMillis();
					    // java.sql.Date extends java.util.Date and keeps the full millisecond
					    // time, so the formatter still gets hours, minutes and seconds.
					    final Date date=new Date(time);
					    String str=simpleDateFormat.format(date);
					    String filename = "/sdcard/myImage/" + str;//得到了文件存储的位置
					    try {
					         fos = new FileOutputStream(filename);
					         //将bitMap压缩到输出流之中
					         b.compress(Bitmap.CompressFormat.JPEG, 30, fos);
					    //压缩的质量为30
					         } catch (FileNotFoundException e) {
					       e.printStackTrace();
					       Toast.makeText(TouXiangActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
					       // The finally block runs and then the method returns before the path is
					       // saved, so the preference keeps the previous image although the new
					       // one is already on screen.
					       return;
					        } finally {
					           try {
					               fos.flush();
					               fos.close();
					            } catch (Exception e) {
					           }
					        }
					      // The path is saved only after the file is written, which lets onCreate
					      // reload this photo next time.
					      SharedPreferences sharedPreferences=getSharedPreferences("take_phone_path", MODE_PRIVATE);
					      Editor editor=sharedPreferences.edit();
					      editor.putString("phone_path", filename);
					      editor.commit();//提交save数据
					 }
					 break;
			case 101://相册的操作的地方
				ContentResolver resolver=getContentResolver();
				//照片的原始路径  
				Uri originalUri=data.getData();
				// The path lookup and save happen before decoding, so the stored path changes even
				// if loading the bitmap below fails.
				getPhoneImagePath(originalUri);
				try {
					//获取原始图片的bitmap对象
					Bitmap originalBitMap=MediaStore.Images.Media.getBitmap(resolver, originalUri);
					if (originalBitMap!=null) {
						myImageView.setImageBitmap(originalBitMap);
					}
				} catch (Exception e) {
					// Any failure while loading the bitmap ends handling quietly, leaving the old
					// image displayed.
					return;
				}
				break;
			default:
				break;
			}
		}
	}
	/**根据Uri得到照片所在的file的路径*/
	private void getPhoneImagePath(Uri uri){
		// Queries every column of the picked URI. If the provider has no DATA column, the index is
		// -1; if the cursor is empty, moveToFirst fails. In both cases nothing is stored.
		Cursor actualImageCursor=getContentResolver().query(uri, null, null, null, null);
		if (actualImageCursor!=null) {
			try {
			int actual_image_column_index =actualImageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (actual_image_column_index!=-1 && actualImageCursor.moveToFirst()) {
			String img_path = actualImageCursor.getString(actual_image_column_index);
			MyLog.e("tag", "path:"+img_path);//得到了相应的照片的路径
			//得到url之后将其存储到sharedPreferences中
			SharedPreferences sharedPreferences=getSharedPreferences("take_phone_path", MODE_PRIVATE);
			Editor editor=sharedPreferences.edit();
			editor.putString("phone_path", img_path);
			editor.commit();
			}
			} finally {
				// Closed in finally, so the cursor is released even if reading it throws.
				actualImageCursor.close();
			}
		}
	}
}
