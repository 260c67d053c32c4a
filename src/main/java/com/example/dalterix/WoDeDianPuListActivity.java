/*
 * Shows the "my shops" menu screen and routes taps on its entries. onCreate binds the title, a
 * back image and six LinearLayout entries, and registers this activity as the single click
 * listener for all seven. onClick lets back close the screen at once. Every other tap needs a
 * non-empty stored login token; without one, the tap opens the login screen instead. Only the
 * agricultural-supplies shop and new agricultural entity entries open screens; the other four only
 * show a toast.
 */
package com.example.dalterix;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.Util;
import com.dalterix.zhihuinongji.SheHuiHuaDengLuActivity;
import com.dalterix.zhihuinongji.WoDeNongZiDianPuActivity;
import com.dalterix.zhihuinongji.WoDeXinXingNongYeZhuTiActivity;
import com.dalterix.zhihuinongji.store.ShhfwShareStore;

/**
 * 我的店铺列表
 */
public class WoDeDianPuListActivity extends BaseActivity implements View.OnClickListener
{

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodedianpu);
		// The title is set in code, so the shared title bar layout can serve other screens with
		// their own text.
		TextView titelTextView=(TextView) findViewById(R.id.biaoti_title);
		titelTextView.setText("我的店铺");
		ImageView backImageView=(ImageView) findViewById(R.id.biaoti_titleblack_image);
		LinearLayout wode_nongzidianpu_linear=(LinearLayout) findViewById(R.id.wode_nongzidianpulinear);//农资店铺
		LinearLayout wode_nongchanpinjiaoyi_linear=(LinearLayout) findViewById(R.id.wode_nongchanpinjiaoyi);//农产品交易
		LinearLayout wode_zhengjixiaoshou_linear=(LinearLayout) findViewById(R.id.wode_zhengjixiaoshou);//整机销售
		LinearLayout wode_xinxingnongyezhuti_linear=(LinearLayout) findViewById(R.id.wode_xinxingnongyezhutilinear);//新型农业主体
		LinearLayout wode_ershounongji_linear=(LinearLayout) findViewById(R.id.wode_ershounongjilinear);//二手农机
		LinearLayout wode_jishouzhaopin_linear=(LinearLayout) findViewById(R.id.wode_jishouzhaopinlinear);
		
		// All seven views share one listener, so onClick must tell them apart by view id.
		backImageView.setOnClickListener(this);
		wode_nongzidianpu_linear.setOnClickListener(this);
		wode_nongchanpinjiaoyi_linear.setOnClickListener(this);
		wode_zhengjixiaoshou_linear.setOnClickListener(this);
		wode_xinxingnongyezhuti_linear.setOnClickListener(this);
		wode_ershounongji_linear.setOnClickListener(this);
		wode_jishouzhaopin_linear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Back is checked before the login check, so a logged-out user can still leave this
		// screen.
		if(v.getId()==R.id.biaoti_titleblack_image)
		{
			finish();
			return;
		}
		//提示登录
		if (TextUtils.isEmpty(Util.getPreference(ShhfwShareStore.用户登录信息token.getValue(), this)))
		{
			// TextUtils.isEmpty treats both a null and a zero-length token as logged out. The
			// login screen opens with request code 12. The return stops the switch below, so no
			// entry opens until a token is stored.
			Intent intent = new Intent(this, SheHuiHuaDengLuActivity.class);
			startActivityForResult(intent, 12);
			Toast.makeText(this, "请登录社会化服务账号", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Entries not listed in the switch do nothing. The case labels require each R.id value to
		// be a compile-time constant.
		switch (v.getId())
		{
		case R.id.wode_nongzidianpulinear:
			Intent intent = new Intent(this,WoDeNongZiDianPuActivity.class);
			startActivity(intent);
			break;
		case R.id.wode_nongchanpinjiaoyi:
			// The selling-farm-products, complete-machine-sales, used-machinery and job-listing
			// entries all end in this same toast and open nothing.
			Toast.makeText(this, "开发中...", Toast.LENGTH_SHORT).show();
			break;
		case R.id.wode_zhengjixiaoshou:
			Toast.makeText(this, "开发中...", Toast.LENGTH_SHORT).show();
			break;
		case R.id.wode_xinxingnongyezhutilinear:
			Intent xinxingIntent = new Intent(this,WoDeXinXingNongYeZhuTiActivity.class);
			startActivity(xinxingIntent);
			break;
		case R.id.wode_ershounongjilinear:
			Toast.makeText(this, "开发中...", Toast.LENGTH_SHORT).show();
			break;
		case R.id.wode_jishouzhaopinlinear:
			Toast.makeText(this, "开发中...", Toast.LENGTH_SHORT).show();
			break;
		}

	}
	
	
}
