/*
 * Routes taps on twelve RelativeLayout entries and a back button through one onClick switch on the
 * view id, with most entries starting an activity. Five entries are gated: each reads "userid"
 * from its own SharedPreferences file and, when that is empty or absent, shows a login prompt and
 * returns without starting anything. btn_menu2 picks between ChaZhouBianNewActivity and
 * ZhouBianLieBiaoActivity from the server URL stored in onCreate. btn_menu11 only shows a message,
 * and btn_menu6 and btn_menu12 pass extras to the screens they start.
 */
package com.example.dalterix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.karics.library.zxing.android.CaptureActivity;
import com.dalterix.anquanjianli.AnQuanJianLiLieBiaoActivity;
import com.dalterix.chagongxu.GongXuLieBiaoActivity;
import com.dalterix.chazhoubian.ChaZhouBianNewActivity;
import com.dalterix.chazhoubian.ZhouBianLieBiaoActivity;
import com.dalterix.hezuosheguanli.HeZuoSheGuanLiActivity;
import com.dalterix.jishoufuwu.JiShouFuWuLieBiaoActivity;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.PublicClass;
import com.dalterix.wangshangbangong.WangShangBanGongActivity;
import com.dalterix.yaoyiyao.YaoYiYaoActivity;
import com.dalterix.zhangshangketang.ZhangShangKeTangLieBiaoActivity;
import com.dalterix.zuoyechaxun.ZuoYeChaXunActivity;

public class GongNengMoKuaiGengDuoActivity extends BaseActivity implements
		OnClickListener {
	private TextView biaotiText;
	private ImageView blackImage;
	private RelativeLayout mokuai1, mokuai2, mokuai3, mokuai4, mokuai5, mokuai6, mokuai7, mokuai8, mokuai9, mokuai10, mokuai11, mokuai12;

	private String fuwuqi_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongnengmokuaigengduo);

		// The server URL is read once here; btn_menu2 compares against this stored value, so it
		// does not follow later changes to PublicClass.TDFUWUQI.
		fuwuqi_url = new PublicClass().TDFUWUQI;

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("功能模块");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);

		mokuai1 = (RelativeLayout) findViewById(R.id.btn_menu1);
		mokuai2 = (RelativeLayout) findViewById(R.id.btn_menu2);
		mokuai3 = (RelativeLayout) findViewById(R.id.btn_menu3);
		mokuai4 = (RelativeLayout) findViewById(R.id.btn_menu4);
		mokuai5 = (RelativeLayout) findViewById(R.id.btn_menu5);
		mokuai6 = (RelativeLayout) findViewById(R.id.btn_menu6);
		mokuai7 = (RelativeLayout) findViewById(R.id.btn_menu7);
		mokuai8 = (RelativeLayout) findViewById(R.id.btn_menu8);
		mokuai9 = (RelativeLayout) findViewById(R.id.btn_menu9);
		mokuai10 = (RelativeLayout) findViewById(R.id.btn_menu10);
		mokuai11 = (RelativeLayout) findViewById(R.id.btn_menu11);
		mokuai12 = (RelativeLayout) findViewById(R.id.btn_menu12);

		// Every entry shares this activity as listener, so all routing happens in onClick by view
		// id; a new entry needs both a listener here and a case there.
		mokuai1.setOnClickListener(this);
		mokuai2.setOnClickListener(this);
		mokuai3.setOnClickListener(this);
		mokuai4.setOnClickListener(this);
		mokuai5.setOnClickListener(this);
		mokuai6.setOnClickListener(this);
		mokuai7.setOnClickListener(this);
		mokuai8.setOnClickListener(this);
		mokuai9.setOnClickListener(this);
		mokuai10.setOnClickListener(this);
		mokuai11.setOnClickListener(this);
		mokuai12.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Each case builds its own Intent; gated cases return before startActivity when the check
		// fails, which ends onClick just as break would.
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			this.finish();
			break;
		case R.id.btn_menu1:// 工序列表
			intent = new Intent(GongNengMoKuaiGengDuoActivity.this,
					GongXuLieBiaoActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_menu2:// 查周边
			// Only an exact string match with one of the three fixed URLs, each passed through
			// PublicClass.dizhi, opens ChaZhouBianNewActivity; any other server URL opens
			// ZhouBianLieBiaoActivity.
			if (fuwuqi_url.equals(PublicClass.dizhi("http://203.0.113.11:89/nj/"))
					|| fuwuqi_url.equals(PublicClass.dizhi("http://192.168.7.171:8080/xxdz/")) || fuwuqi_url.equals(PublicClass.dizhi("http://203.0.113.12:89/nj/"))) {
				intent = new Intent(GongNengMoKuaiGengDuoActivity.this,
						ChaZhouBianNewActivity.class);
			} else {
				intent = new Intent(GongNengMoKuaiGengDuoActivity.this,
						ZhouBianLieBiaoActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.btn_menu3:// 技术服务
			// A missing userid key reads as "" through the default and counts as not logged in, so
			// the screen is not opened.
			SharedPreferences s = getSharedPreferences("zhuce_nongyou", Context.MODE_PRIVATE);
			String ids = s.getString("userid", "");
			if (ids.equals("")) {
				Toast.makeText(GongNengMoKuaiGengDuoActivity.this, "请登录农友账号",
						Toast.LENGTH_LONG).show();
				return;
			}
			intent = new Intent(GongNengMoKuaiGengDuoActivity.this,
					JiShouFuWuLieBiaoActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_menu4:// 掌上课堂
			intent = new Intent(GongNengMoKuaiGengDuoActivity.this,
					ZhangShangKeTangLieBiaoActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_menu5:// 合作社
			// Same gate as btn_menu3 but against the hzszhlogin_success file; each gated entry
			// reads a separate file, so a userid stored for one module does not unlock another.
			SharedPreferences pre = getSharedPreferences("hzszhlogin_success",
					Context.MODE_PRIVATE);
			String ids1 = pre.getString("userid", "");
			if (ids1.equals("")) {
				Toast.makeText(GongNengMoKuaiGengDuoActivity.this,
						"请登录合作社管理账号", Toast.LENGTH_SHORT).show();
				return;
			}
			intent = new Intent(GongNengMoKuaiGengDuoActivity.this,
					HeZuoSheGuanLiActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_menu6:// 二维码扫描
			intent = new Intent(GongNengMoKuaiGengDuoActivity.this,
					CaptureActivity.class);
			// The scanner is started with a bz extra through startActivity, so no scan result
			// comes back to this screen.
			intent.putExtra("bz", "扫一扫");
			startActivity(intent);
			break;
		case R.id.btn_menu7:// 摇一摇
			intent = new Intent(GongNengMoKuaiGengDuoActivity.this,
					YaoYiYaoActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_menu8:// 安全监理
			SharedPreferences pre1 = getSharedPreferences("aqjlzhlogin_success",
					Context.MODE_PRIVATE);
			String ids2 = pre1.getString("userid", "");
			if (ids2.equals("")) {
				Toast.makeText(GongNengMoKuaiGengDuoActivity.this,
						"请登录安全监理账号", Toast.LENGTH_SHORT).show();
				return;
			}
			intent = new Intent(GongNengMoKuaiGengDuoActivity.this,
					AnQuanJianLiLieBiaoActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_menu9:// 作业查询
			SharedPreferences pre2 = getSharedPreferences("zhddzhlogin_success",
					Context.MODE_PRIVATE);
			String ids3 = pre2.getString("userid", "");
			if (ids3.equals("")) {
				Toast.makeText(GongNengMoKuaiGengDuoActivity.this,
						"请登录作业查询账号", Toast.LENGTH_SHORT).show();
				return;
			}
			intent = new Intent(GongNengMoKuaiGengDuoActivity.this,
					ZuoYeChaXunActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_menu10:// 网上办公
			SharedPreferences pre3 = getSharedPreferences("wsbgzhlogin_success",
					Context.MODE_PRIVATE);
			String ids4 = pre3.getString("userid", "");
			if (ids4.equals("")) {
				Toast.makeText(GongNengMoKuaiGengDuoActivity.this,
						"请登录网上办公账号", Toast.LENGTH_SHORT).show();
				return;
			}
			intent = new Intent(GongNengMoKuaiGengDuoActivity.this,
					WangShangBanGongActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_menu11:
			// This entry opens nothing and only shows a long toast.
			Toast.makeText(GongNengMoKuaiGengDuoActivity.this, "正在开发中", Toast.LENGTH_LONG).show();
			break;
		case R.id.btn_menu12:// 天气后报
			// Uses its own Intent variable and passes the target page and a title as the url and
			// title extras.
			Intent intent2 = new Intent(GongNengMoKuaiGengDuoActivity.this,
					TianQiHouBaoActivity.class);
			intent2.putExtra("url", "http://www.tianqihoubao.com");
			intent2.putExtra("title", "天气后报");
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
}
