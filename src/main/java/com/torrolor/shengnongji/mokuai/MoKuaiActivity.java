package com.torrolor.shengnongji.mokuai;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.SerMap;
import com.torrolor.other.SerMapThree;
import com.torrolor.other.SerMapTwo;
import com.torrolor.shengnongji.TotalsActivity;
import com.torrolor.shengnongji.diaoduzhihui.DiaoDuZhiHuiShiXianListActivity;
import com.torrolor.shengnongji.mokuai.wnt.WntActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 农机平台功能模块：列出登录权限里的作业模块（"quanxian"，没传就列全部），点作业模块记下模块
 * （"mokuai"文件的mokuai、mokuaiName）进入平台首页；另有调度指挥、全部农机、附近农机、附近地块、wnt
 */
public class MoKuaiActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * 作业模块：登录权限里的名称，平台各页面认的模块代码
	 */
	static final String[][] ZUOYE_MOKUAI = {
			{"深松管理", "shensong"}, {"深耕管理", "shengen"}, {"农田施药", "penyao"},
			{"收割管理", "shouge"}, {"玉米收割", "yumishouge"}, {"高粱收割", "gaoliangshouge"},
			{"播种管理", "bozhong"}, {"马铃薯播种", "tudoubozhong"}, {"马铃薯收获", "tudoushouhuo"},
			{"甘蔗种植", "ganzhezhongzhi"}, {"甘蔗收获", "ganzheshouhuo"}, {"秸秆还田", "jiegan"},
			{"秸秆打捆", "dakun"}, {"中耕管理", "zhonggeng"}, {"高标准35深松", "gaobiaozhunshensong"},
			{"棉花收获", "mianhuashouhuo"}, {"烘干塔", "honggantaanquan"}, {"残膜回收", "gengyuncanmohuishou"}};

	private static final String DIAODUZHIHUI = "调度指挥";
	/**
	 * 平台的其它功能页面
	 */
	private static final String[] GONGNENG = {"全部农机", "附近农机", "附近地块", "附近地块质检", "wnt"};

	private TextView biaotiText;
	private ImageView blackImage;
	private GridView mGridView;
	private List<String> mingchengList = new ArrayList<String>(); //格子上的名称
	private List<String> daimaList = new ArrayList<String>(); //作业模块的代码，其它功能为null

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mokuai);
		CloseActivityClass.activityList.add(this);

		ArrayList<String> quanxianList = getIntent().getStringArrayListExtra("quanxian");
		for (String[] mk : ZUOYE_MOKUAI) {
			if (quanxianList == null || quanxianList.contains(mk[0])) {
				mingchengList.add(mk[0]);
				daimaList.add(mk[1]);
			}
		}
		if (quanxianList == null || quanxianList.contains(DIAODUZHIHUI)) {
			mingchengList.add(DIAODUZHIHUI);
			daimaList.add(null);
		}
		for (String gn : GONGNENG) {
			mingchengList.add(gn);
			daimaList.add(null);
		}

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("功能模块");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mGridView = (GridView) findViewById(R.id.mokuai_gridView);
		mGridView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mingchengList));
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String mingcheng = mingchengList.get(position);
		String daima = daimaList.get(position);
		Intent intent;
		if (daima != null) {
			jinRuPingTai(this, mingcheng, daima);
			return;
		}
		if (mingcheng.equals(DIAODUZHIHUI)) {
			intent = new Intent(this, DiaoDuZhiHuiShiXianListActivity.class);
			intent.putExtra("jibie", "");
			intent.putExtra("name", "");
		} else if (mingcheng.equals("全部农机")) {
			intent = new Intent(this, AllNongJiActivity.class);
		} else if (mingcheng.equals("附近农机")) {
			intent = new Intent(this, FuJinNongJiActivity.class);
		} else if (mingcheng.equals("附近地块")) {
			intent = new Intent(this, FuJinDiKuaiActivity.class);
		} else if (mingcheng.equals("附近地块质检")) {
			intent = new Intent(this, FuJinDiKuaiZJActivity.class);
		} else {
			intent = new Intent(this, WntActivity.class);
			Bundle bundle = new Bundle();
			// 省市县、作业农具、农具编号都没有接口提供，传空的
			bundle.putSerializable("shengshixian", new SerMap());
			bundle.putSerializable("zuoyenongju", new SerMapTwo());
			bundle.putSerializable("nongjubianhao", new SerMapThree());
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * 记下选中的作业模块，进入平台首页（标题是模块名）
	 */
	static void jinRuPingTai(android.app.Activity activity, String mingcheng, String daima) {
		SharedPreferences.Editor editor = activity.getSharedPreferences("mokuai", MODE_PRIVATE).edit();
		editor.putString("mokuai", daima);
		editor.putString("mokuaiName", mingcheng);
		editor.commit();
		Intent intent = new Intent(activity, TotalsActivity.class);
		intent.putExtra("title", mingcheng);
		Bundle bundle = new Bundle();
		// 省市县数据没有接口提供，传空的
		bundle.putSerializable("shengshixian", new SerMap());
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
