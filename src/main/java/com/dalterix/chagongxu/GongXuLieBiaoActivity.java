/*
 * Shows a fixed list of ten entries and sends each tap to another screen or to a short message.
 * onCreate sets up the title bar and binds fabuviewArr to the ListView through
 * GuangJieListAdapter, with this activity as the click listener. onItemClick maps list positions
 * to actions, and positions 0 to 2 first check a stored login value.
 */
package com.dalterix.chagongxu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.GuangJieListAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.dalterix.other.Util;
import com.dalterix.wode.NongYouZhangHaoLoginActivity;
import com.dalterix.zhihuinongji.SheHuiHuaDengLuActivity;
import com.dalterix.zhihuinongji.ZhaoNongHuoLieBiaoActivity;
import com.dalterix.zhihuinongji.ZhaoNongJiLieBiaoActivity;
import com.dalterix.zhihuinongji.ZhiBaoGongXuActivity;
import com.dalterix.zhihuinongji.store.ShhfwShareStore;

public class GongXuLieBiaoActivity extends BaseActivity implements AdapterView.OnItemClickListener { 

	private TextView biaotiText;
	private ImageView blackImage;
	private ListView mListView;
	private GuangJieListAdapter fabuAdapter;
	/**
	 * List position equals the array index, so the case numbers in onItemClick depend on this
	 * order; the empty entries at 3 and 8 have no case and fall to default.
	 */
	private String fabuviewArr[]={"找农活","找农机","直报供需","","农机购买","二手农机","农资供需","农产品","","招聘机手"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires requestWindowFeature before setContentView, so this must stay ahead of
		// the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongxuliebiao);
		CloseActivityClass.activityList.add(this);
		biaotiText=(TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("逛街");
		blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The back image only closes this screen.
				finish();
			}
		});
		
		mListView=(ListView) findViewById(R.id.gongxuliebiao_listView);
		fabuAdapter=new GuangJieListAdapter(GongXuLieBiaoActivity.this,fabuviewArr);
		mListView.setAdapter(fabuAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {	
		// TextUtils.isEmpty treats both null and "" as logged out; only cases 0 and 1 use this
		// value.
		String dengluStr= Util.getPreference(ShhfwShareStore.用户登录信息token.getValue(),GongXuLieBiaoActivity.this);
		switch (position) {
		case 0:
			if(TextUtils.isEmpty(dengluStr)){
				// When not logged in, the login screen opens with request code 12 and the list
				// screen is not opened.
				startActivityForResult(new Intent(GongXuLieBiaoActivity.this,SheHuiHuaDengLuActivity.class),12);
			}else{
				startActivity(new Intent(GongXuLieBiaoActivity.this,ZhaoNongHuoLieBiaoActivity.class));
			}
			break;
		case 1:
			if(TextUtils.isEmpty(dengluStr)){
				startActivityForResult(new Intent(GongXuLieBiaoActivity.this,SheHuiHuaDengLuActivity.class),12);
			}else{
				startActivity(new Intent(GongXuLieBiaoActivity.this,ZhaoNongJiLieBiaoActivity.class));
			}
			break;
		case 2:
			// Case 2 uses a separate login check, the "userid" entry in the private
			// "zhuce_nongyou" preferences, so a missing key counts as not logged in.
			SharedPreferences share=getSharedPreferences("zhuce_nongyou",MODE_PRIVATE);
			String token=share.getString("userid", "");
			if(TextUtils.isEmpty(token)){
				startActivity(new Intent(GongXuLieBiaoActivity.this,NongYouZhangHaoLoginActivity.class));
				Toast.makeText(GongXuLieBiaoActivity.this,"请先登录农友账号", Toast.LENGTH_SHORT).show();
			}else{
				startActivity(new Intent(GongXuLieBiaoActivity.this,ZhiBaoGongXuActivity.class));
			}
			break;
		case 4:
			// Positions 4 and 6 open no screen and only show a toast.
			Toast.makeText(GongXuLieBiaoActivity.this,"请联系客服",Toast.LENGTH_SHORT).show();
			break;
		case 5:
			startActivity(new Intent(GongXuLieBiaoActivity.this,CGXErShouNongJiActivity.class));
			break;
		case 6:
			Toast.makeText(GongXuLieBiaoActivity.this,"请联系客服",Toast.LENGTH_SHORT).show();
			break;
		case 7:
			startActivity(new Intent(GongXuLieBiaoActivity.this,CGXNongChanPinActivity.class));
			break;
		case 9:
			startActivity(new Intent(GongXuLieBiaoActivity.this,ZhaoPinJiShouActivity.class));
			break;
		// Covers positions 3 and 8, whose labels are empty, so tapping them does nothing.
		default:
			break;
		}
	}
}
