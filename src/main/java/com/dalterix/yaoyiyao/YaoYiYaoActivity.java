/*
 * Shake screen. When the ShakeListener reports a shake, setShark animates the image, pauses the
 * listener, and vibrates and plays a sound. After 2200 ms it opens YaoYiYaoResultActivity with the
 * chosen category in the "bz" extra and finishes. Two tappable panels switch bzdata between "附近农机"
 * and "附近农活" and swap their colors and icons. onDestroy stops the listener and releases the
 * SoundPool.
 */
package com.dalterix.yaoyiyao;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;

/**
 * 摇一摇
 * 
 */
public class YaoYiYaoActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private TextView biaotiText;// 标题
	private ImageView blackImage;// 返回按钮
	private ShakeListener mShakeListener = null;
	private Vibrator mVibrator;// 添加震动声明
	private ImageView shark_img;
	private int hitOkSfx;
	private SoundPool soundPool;
	private LinearLayout njLinear, nhLinear;
	private ImageView njImage, nhImage;
	private TextView njText, nhText;
	/**
	 * The default matches the first panel, so shaking without a tap sends "附近农机" as "bz".
	 */
	private String bzdata = "附近农机";

	protected void onCreate(Bundle savedInstanceState) {
		// 去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 绑定xml文件
		setContentView(R.layout.yaoyiyao);
		biaotiText = (TextView) findViewById(R.id.biaoti_title);// 标题
		biaotiText.setText("摇一摇");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);// 返回按钮
		blackImage.setOnClickListener(this);
		shark_img = (ImageView) this.findViewById(R.id.yaoyiyao_imageview);
		njLinear = (LinearLayout) findViewById(R.id.yaoyiyao_nongjilinear);
		njImage = (ImageView) findViewById(R.id.yaoyiyao_nongjiimage);
		njText = (TextView) findViewById(R.id.yaoyiyao_nongjitext);
		nhLinear = (LinearLayout) findViewById(R.id.yaoyiyao_nonghuolinear);
		nhImage = (ImageView) findViewById(R.id.yaoyiyao_nonghuoimage);
		nhText = (TextView) findViewById(R.id.yaoyiyao_nonghuotext);
		njLinear.setOnClickListener(this);
		nhLinear.setOnClickListener(this);
		// 震动
		mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
		// 音效
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		// The returned sound id is what startVibrato plays.
		hitOkSfx = soundPool.load(this, R.raw.shake, 0);

		mShakeListener = new ShakeListener(YaoYiYaoActivity.this);
		setListener();
	}

	// 开始监听
	private void setListener() {
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				setShark();
			}
		});
	}

	// 实现功能
	private void setShark() {
		// 结合动画
		setAnim();
		// 当读取完成后，停止监听
		mShakeListener.stop();
		// 开启震动与音效
		startVibrato();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// 执行相应的业务代码
				mVibrator.cancel();// 取消震动
				// The delayed runnable is never removed, so it can run after onDestroy has nulled
				// the listener; hence the check.
				if (mShakeListener != null) {
					mShakeListener.start();// 开启监听器
				}
				shark_img.clearAnimation();// 清除动画
				// 启动结果页
				Intent intent = new Intent(YaoYiYaoActivity.this, YaoYiYaoResultActivity.class);
				intent.putExtra("bz", bzdata);
				startActivity(intent);
				// finish removes this screen, so going back from the result page does not return
				// here.
				finish();
			}
		}, 2200);// 设置延时时间

	}

	// 动画效果
	private void setAnim() {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.yaoyiyao);
		shark_img.startAnimation(shake);// 开始动画
	}

	// 震动与音效
	public void startVibrato() {
		// Android patterns alternate off and on times: wait 500 ms, vibrate 200, pause 500,
		// vibrate 200. That totals 1400 ms, within the 2200 ms delay.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 震动模式,不重复
		// Full volume on both channels, priority 0, no loop, normal rate.
		soundPool.play(hitOkSfx, 1, 1, 0, 0, 1);

	}


	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.biaoti_titleblack_image:
			YaoYiYaoActivity.this.finish();
			break;

		// Each panel sets bzdata to its category, colors itself luse and grays out the other.
		case R.id.yaoyiyao_nongjilinear:
			bzdata = "附近农机";
			njText.setTextColor(this.getResources().getColor(R.color.luse));
			nhText.setTextColor(this.getResources().getColor(R.color.huibaise));
			njImage.setImageResource(R.drawable.yyynngjicai);
			nhImage.setImageResource(R.drawable.yyynonghuohui);
			break;

		case R.id.yaoyiyao_nonghuolinear:
			bzdata = "附近农活";
			nhText.setTextColor(this.getResources().getColor(R.color.luse));
			njText.setTextColor(this.getResources().getColor(R.color.huibaise));
			njImage.setImageResource(R.drawable.yyynongjihui);
			nhImage.setImageResource(R.drawable.yyynonghuocai);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the field here is what the delayed runnable checks before restarting the
		// listener.
		if (mShakeListener != null) {
			mShakeListener.stop();
			mShakeListener = null;
		}
		if (soundPool != null) {
			soundPool.release();
		}
	}

}
