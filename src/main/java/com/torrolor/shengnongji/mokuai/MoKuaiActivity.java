package com.torrolor.shengnongji.mokuai;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.SerMap;
import com.torrolor.other.SerMapThree;
import com.torrolor.other.SerMapTwo;
import com.torrolor.shengnongji.TotalsActivity;
import com.torrolor.shengnongji.diaoduzhihui.DiaoDuZhiHuiShiXianListActivity;
import com.torrolor.shengnongji.mokuai.wnt.WntActivity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 农机平台功能模块：列出登录权限里的作业模块（"quanxian"，没传就列全部），点作业模块记下模块
 * （"mokuai"文件的mokuai、mokuaiName）进入平台首页；另有调度指挥、全部农机、附近农机、附近地块、wnt。
 * 进平台首页和 wnt 前先按级别向服务器取省市县（ReportAreaDeep.do?t=nongjinum），交给它们（"shengshixian"）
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
			quShengShiXian(this, new HouXu() {
				@Override
				public void wan(SerMap sermap) {
					Intent intent = new Intent(MoKuaiActivity.this, WntActivity.class);
					Bundle bundle = new Bundle();
					// 作业农具、农具编号没有接口提供，传空的
					bundle.putSerializable("shengshixian", sermap);
					bundle.putSerializable("zuoyenongju", new SerMapTwo());
					bundle.putSerializable("nongjubianhao", new SerMapThree());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return;
		}
		startActivity(intent);
	}

	/**
	 * 记下选中的作业模块，进入平台首页（标题是模块名）
	 */
	static void jinRuPingTai(final android.app.Activity activity, final String mingcheng, String daima) {
		SharedPreferences.Editor editor = activity.getSharedPreferences("mokuai", MODE_PRIVATE).edit();
		editor.putString("mokuai", daima);
		editor.putString("mokuaiName", mingcheng);
		editor.commit();
		quShengShiXian(activity, new HouXu() {
			@Override
			public void wan(SerMap sermap) {
				Intent intent = new Intent(activity, TotalsActivity.class);
				intent.putExtra("title", mingcheng);
				Bundle bundle = new Bundle();
				bundle.putSerializable("shengshixian", sermap);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
	}

	/** 省市县取完后做的事 */
	interface HouXu {
		void wan(SerMap sermap);
	}

	/**
	 * 在后台线程上按级别取省市县（省 -> 市 -> 县列表），取完由 Handler 在主线程上交给 houxu。
	 * 先问账号所在的一级（各级都是 no），回复的 jiBie2 是 data 里名字的级别，上面各级的名字也在回复里；
	 * data 是省、市时再一级一级往下问，到县为止
	 */
	static void quShengShiXian(final android.app.Activity activity, final HouXu houxu) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				houxu.wan((SerMap) msg.obj);
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				SerMap sermap = new SerMap();
				tianShengShiXian(activity, sermap, jiBie(activity, "no", "no", "no"), "", "");
				Message msg = new Message();
				msg.obj = sermap;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/** 把一级的回复填进省市县：data 是省、市时对每个名字再问下一级，是县时加进去，更下面的级别时加回复里的县 */
	private static void tianShengShiXian(android.app.Activity activity, SerMap sermap, JSONObject huifu, String sheng, String shi) {
		if (huifu == null) {
			return;
		}
		sheng = huifu.optString("sheng", sheng);
		shi = huifu.optString("shi", shi);
		String jibie2 = huifu.optString("jiBie2");
		JSONArray data = huifu.optJSONArray("data");
		List<String> mingList = new ArrayList<String>();
		for (int i = 0; data != null && i < data.length(); i++) {
			JSONObject o = data.optJSONObject(i);
			if (o != null && o.has("name")) {
				mingList.add(o.optString("name"));
			}
		}
		if (jibie2.equals("sheng")) {
			for (String ming : mingList) {
				tianShengShiXian(activity, sermap, jiBie(activity, ming, "no", "no"), ming, "");
			}
		} else if (jibie2.equals("shi")) {
			for (String ming : mingList) {
				tianShengShiXian(activity, sermap, jiBie(activity, sheng, ming, "no"), sheng, ming);
			}
		} else if (jibie2.equals("xian")) {
			for (String ming : mingList) {
				jiaXian(sermap, sheng, shi, ming);
			}
		} else if (huifu.has("xian")) {
			jiaXian(sermap, sheng, shi, huifu.optString("xian"));
		}
	}

	private static void jiaXian(SerMap sermap, String sheng, String shi, String xian) {
		if (sheng.length() == 0 || shi.length() == 0 || xian.length() == 0) {
			return;
		}
		if (!sermap.getMap().containsKey(sheng)) {
			sermap.getMap().put(sheng, new LinkedHashMap<String, List<String>>());
		}
		Map<String, List<String>> shiMap = sermap.getMap().get(sheng);
		if (!shiMap.containsKey(shi)) {
			shiMap.put(shi, new ArrayList<String>());
		}
		if (!shiMap.get(shi).contains(xian)) {
			shiMap.get(shi).add(xian);
		}
	}

	/** 问一级：给了名字的最下一级的下一级有哪些（和调度指挥的省市县列表同一个接口） */
	private static JSONObject jiBie(android.app.Activity activity, String sheng, String shi, String xian) {
		String fuwuqi_url = activity.getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE).getString("fuwuqi_url", null);
		String butie = activity.getSharedPreferences("butie", MODE_PRIVATE).getString("butie", "1");
		String url = fuwuqi_url + "ReportAreaDeep.do?che=-1&che2=no&jiBie=all&jiBie2=all&t=nongjinum"
				+ "&cun=no&region=no&type=4&m=all&subsidy=" + butie;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sheng", sheng));
		params.add(new BasicNameValuePair("shi", shi));
		params.add(new BasicNameValuePair("xian", xian));
		params.add(new BasicNameValuePair("xiang", "no"));
		params.add(new BasicNameValuePair("hezuoshe", "no"));
		String result = new HttpPostRequest(activity).httpPostRequest(url, params);
		MyLog.e("tag", "省市县:" + result);
		try {
			return new JSONObject(result);
		} catch (Exception e) {
			return null;
		}
	}
}
