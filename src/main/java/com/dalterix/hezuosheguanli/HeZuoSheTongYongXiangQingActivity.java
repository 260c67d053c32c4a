/*
 * Detail screen that shows one item's title, release time and body text passed as Intent extras,
 * and an optional photo passed as compressed image bytes under "photo". Without that extra it
 * shows a default image.
 */
package com.dalterix.hezuosheguanli;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;

/**
 * 内部培训，社务公开详情
 */
public class HeZuoSheTongYongXiangQingActivity extends BaseActivity {

	private TextView biaotiText;
	private ImageView blackImage;
	
	private TextView titleText,timeText,textText;
	private ImageView imageView;
	
	private String chuan_title,chuan_text,chuan_time;
	private Bitmap chuan_bitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hezuoshetongyongxiangqing);
		
		Intent mIntent =getIntent();
		chuan_title=mIntent.getStringExtra("title");
		chuan_text=mIntent.getStringExtra("text");
		chuan_time=mIntent.getStringExtra("time");
		// The list screen adds "photo" only when it has a loaded bitmap, so a missing extra means
		// no image.
		if (mIntent.hasExtra("photo")) {
			byte[] bis = mIntent.getByteArrayExtra("photo");       
			// Decodes the JPEG bytes from the list screen, so the image has been compressed and
			// decoded back; a null result here falls through to the default image.
			chuan_bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
		}else {
			chuan_bitmap = null;
		}
		
		biaotiText = (TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("详情");
		blackImage =(ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleText = (TextView)findViewById(R.id.hezuoshetongyongxiangqing_title);
		timeText = (TextView)findViewById(R.id.hezuoshetongyongxiangqing_time);
		textText = (TextView)findViewById(R.id.hezuoshetongyongxiangqing_text);
		imageView = (ImageView)findViewById(R.id.hezuoshetongyongxiangqing_image);
		
		titleText.setText(chuan_title);
		timeText.setText(chuan_time);
		textText.setText(chuan_text);
		if (chuan_bitmap == null) {
			imageView.setBackgroundResource(R.drawable.moren2);
		}else {
			// The image is set as the view background, not as its content, in both branches.
			imageView.setBackground(new BitmapDrawable(chuan_bitmap));
		}
	}
	
	

}
