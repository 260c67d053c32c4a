/*
 * Shows the cooperative-management menu as a twelve-row list, and each row either opens another
 * screen or shows a toast. The title bar has a back button, a popup with scan and scan-history
 * actions, and a row that opens the settings list. On creation, if the network is up and the
 * "hzssyskcjczt" preferences hold cached scan records under "hcdata", it uploads them one at a
 * time. httpUploadData posts the current record on a background thread, and the handler records
 * success, advances upindex and starts the next post. After the last record, the handler writes
 * back only the records that did not succeed.
 */
package com.dalterix.hezuosheguanli;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.karics.library.zxing.android.CaptureActivity;
import com.dalterix.adapter.HeZuoSheGuanLiBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.shengnongji.mokuai.ActionItem;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.shengnongji.mokuai.XiaLaLieBiaoPopup;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HeZuoSheGuanLiActivity extends BaseActivity implements
		OnItemClickListener {

	/**
	 * uid is sent as the "u" parameter of each upload, while uid2 is passed as "uid" to the order
	 * screen; both come from the login preferences with an empty default.
	 */
	private String uid, uid2;
	private LinearLayout addLinear;
	private TextView biaotiText;
	private ImageView blackImage, rightImage;
	private XiaLaLieBiaoPopup xiala_popup;
	private HeZuoSheGuanLiBaseAdapter mAdapter;
	private ListView mListView;
	private String fuwuqi_url;
	private SharedPreferences sharebz;
	private SharedPreferences.Editor editor;
	private ProgressBar proBar;
	private View blackView;
	/**
	 * Cached records split on ";", each expected as "imei,time,flag"; positions in this list are
	 * what upindex and upindexList refer to.
	 */
	private List<String> hcdataList = new ArrayList<String>();
	/**
	 * Indexes of records whose upload came back with arg1 0; every index missing from here is kept
	 * in the cache for a later upload.
	 */
	private List<Integer> upindexList = new ArrayList<Integer>();
	/**
	 * Index of the record currently being uploaded; it is set to 0 in onCreate and only advanced
	 * by the handler on the main thread.
	 */
	private int upindex;
	/**
	 * Fields of the current record, read by the upload thread, so they must be set before each
	 * httpUploadData call.
	 */
	private String upimei, sctime, flag;
	/**
	 * dataArr and imageArr are parallel arrays, and their positions 0–11 match the cases in
	 * onItemClick.
	 */
	private String[] dataArr = new String[] { "机务管理", "作业查询", "订单", "人员管理",
			"内部培训", "记账本", "记事本", "社务公开", "云档案", "农田标记", "通知公告", "留言板" };
	private int[] imageArr = new int[] { R.drawable.hzs_jiwuguanli,
			R.drawable.hzs_zuoyechaxun, R.drawable.hzs_dingdan,
			R.drawable.hzs_renyuanguanli, R.drawable.hzs_neibupeixun,
			R.drawable.hzs_jizhangben, R.drawable.hzs_jishiben,
			R.drawable.hzs_shewugongkai, R.drawable.hzs_yundangan,
			R.drawable.hzs_nongtianbiaoji, R.drawable.hzs_tongzhigonggao,
			R.drawable.hzs_jishiben };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before the content view is set, which is why it precedes super.onCreate and
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hezuosheguanli);
		CloseActivityClass.activityList.add(this);

		SharedPreferences share = getSharedPreferences("hzszhlogin_success",
				Activity.MODE_PRIVATE);
		uid = share.getString("userid", "");
		uid2 = share.getString("userid2", "");
		fuwuqi_url = share.getString("fuwuqi_url", "");

		biaotiText = (TextView) this.findViewById(R.id.biaoti_title);
		biaotiText.setText("合作社");
		blackImage = (ImageView) this
				.findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HeZuoSheGuanLiActivity.this.finish();
			}
		});
		rightImage = (ImageView) this.findViewById(R.id.biaoti_title_right);
		rightImage.setImageResource(R.drawable.xialatu);
		rightImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh popup is built on each tap, so the two actions are never added again to
				// an earlier instance.
				xiala_popup = null;
				xiala_popup = new XiaLaLieBiaoPopup(
						HeZuoSheGuanLiActivity.this, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);

				ActionItem item1 = new ActionItem(
						HeZuoSheGuanLiActivity.this, "扫一扫",
						R.drawable.syslogo);
				ActionItem item2 = new ActionItem(
						HeZuoSheGuanLiActivity.this, "扫描记录",
						R.drawable.wnt);
				xiala_popup.addAction(item1);
				xiala_popup.addAction(item2);
				xiala_popup
						.setItemOnClickListener(new XiaLaLieBiaoPopup.OnItemOnClickListener() {
							@Override
							public void onItemClick(ActionItem item, int position) {
								switch (position) {
								case 0:
									// 扫一扫
									Intent it1 = new Intent(
											HeZuoSheGuanLiActivity.this,
											CaptureActivity.class);
									// The "bz" extra tells the scanner which screen started it.
									it1.putExtra("bz", "合作社管理");
									startActivity(it1);
									break;
								case 1:
									// 扫描记录
									Intent it2 = new Intent(
											HeZuoSheGuanLiActivity.this,
											HeZuoSheGuanLiSaoyiSaoHuanCunLieBiaoActivity.class);
									startActivity(it2);
									break;

								default:
									break;
								}
							}
						});
				xiala_popup.show(rightImage);
			}
		});

		mListView = (ListView) this.findViewById(R.id.hezuosheguanli_listView);
		mAdapter = new HeZuoSheGuanLiBaseAdapter(HeZuoSheGuanLiActivity.this,
				dataArr, imageArr);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		addLinear = (LinearLayout) this
				.findViewById(R.id.hezuosheguanli_addLinear);
		addLinear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent it = new Intent(HeZuoSheGuanLiActivity.this,
						HeZuoSheXiTongSheZhiLieBiaoActivity.class);
				startActivity(it);
			}
		});

		blackView = this.findViewById(R.id.hezuosheguanli_blackview);
		proBar = (ProgressBar) this.findViewById(R.id.hezuosheguanli_probar);
		sharebz = getSharedPreferences("hzssyskcjczt", Activity.MODE_PRIVATE);
		editor = sharebz.edit();
		String hcdatastr = sharebz.getString("hcdata", "");
		// Without a connection the cached string is left untouched and nothing is uploaded.
		boolean netstate = isNetConnected(HeZuoSheGuanLiActivity.this);
		if (netstate) {
			if (!hcdatastr.equals("")) {
				// The overlay and progress bar stay up until the handler finishes the last record.
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				Toast.makeText(HeZuoSheGuanLiActivity.this, "正在上传缓存数据,请稍等!",
						Toast.LENGTH_LONG).show();
				// For example, "A,t1,1;B,t2,0" gives two records, and the first yields imei A,
				// time t1 and flag 1; each record needs at least three comma-separated fields for
				// arrchild[2] to exist.
				String[] arr = hcdatastr.split(";");
				for (int i = 0; i < arr.length; i++) {
					hcdataList.add(arr[i]);
				}
				// Only the first upload starts here; the handler chains the rest, so requests
				// never overlap and the shared fields are not overwritten mid-request.
				upindex = 0;
				String[] arrchild = hcdataList.get(upindex).split(",");
				upimei = arrchild[0];
				sctime = arrchild[1];
				flag = arrchild[2];
				httpUploadData();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is the row index into dataArr.
		switch (position) {
		case 0:
			// 机务管理
			Intent it_jiwuguanli = new Intent(HeZuoSheGuanLiActivity.this,
					NongJiGuanLiActivity.class);
			it_jiwuguanli.putExtra("bz", "hezuoshe");
			startActivity(it_jiwuguanli);
			break;
		case 1:
			// 作业查询
			Intent it_zuoyechaxun = new Intent(HeZuoSheGuanLiActivity.this,
					ZuoYeChaXunWebViewActivity.class);
			startActivity(it_zuoyechaxun);
			break;
		case 2:
			// 订单
			Intent it_dingdan = new Intent(HeZuoSheGuanLiActivity.this,
					HeZuoSheDingDanActivity.class);
			// The order screen receives uid2, not the uid used for uploads.
			it_dingdan.putExtra("uid", uid2);
			it_dingdan.putExtra("bz", "hezuoshe");
			startActivity(it_dingdan);
			break;
		case 3:
			// 人员管理
			Intent it_renyuanguanli = new Intent(HeZuoSheGuanLiActivity.this,
					RenYuanGuanLiActivity.class);
			startActivity(it_renyuanguanli);
			break;
		case 4:
			// 内部培训
			Intent it_neibupeixun = new Intent(HeZuoSheGuanLiActivity.this,
					HeZuoSheNeiBuPeiXunActivity.class);
			startActivity(it_neibupeixun);
			break;
		case 5:
			// 记账本
			Intent it_caiwuguanli = new Intent(HeZuoSheGuanLiActivity.this,
					CaiWuGuanLiActivity.class);
			startActivity(it_caiwuguanli);
			break;
		case 6:
			// 记事本
			Toast.makeText(HeZuoSheGuanLiActivity.this, "内容待补", Toast.LENGTH_SHORT)
					.show();
			break;
		case 7:
			// 社务公开
			startActivity(new Intent(HeZuoSheGuanLiActivity.this,
					HeZuoSheSheWuGongKaiActivity.class));
			break;
		case 8:
			// 云档案
			Intent it_yundangan = new Intent(HeZuoSheGuanLiActivity.this,
					HeZuoSheYunDangAnLieBiaoActivity.class);
			startActivity(it_yundangan);
			break;
		case 9:
			// 农田标记
			Intent it_nongtianbiaoji = new Intent(HeZuoSheGuanLiActivity.this,
					HeZuoSheNongTianBiaoJiActivity.class);
			it_nongtianbiaoji.putExtra("bz", "hezuoshe");
			startActivity(it_nongtianbiaoji);
			break;
		case 10:
			// 通知公告
			startActivity(new Intent(HeZuoSheGuanLiActivity.this,
					HeZuoSheTongZhiGongGaoActivity.class));
			break;
		case 11:
			// 留言板
			Intent it = new Intent(HeZuoSheGuanLiActivity.this,
					HeZuoSheNeiBuPeiXunFaBuActivity.class);
			// The "lyb" extra makes the training-publish screen act as the message board.
			it.putExtra("bz", "lyb");
			startActivity(it);
			break;

		default:
			break;
		}
	}

	/**
	 * This handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views and the shared upload state.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			String responseStr = (String) msg.obj;
			// arg1 is 0 only when the server's "ztm" field parsed to 0; an empty reply, bad JSON
			// or any other code counts as a failure.
			if (msg.arg1 == 0) {
				upindexList.add(upindex);
			}
			// The index advances whether or not the record succeeded, so a failed record is not
			// retried in this session.
			upindex++;
			if (hcdataList.size() > upindex) {
				String[] arrchild = hcdataList.get(upindex).split(",");
				upimei = arrchild[0];
				sctime = arrchild[1];
				flag = arrchild[2];
				httpUploadData();
			} else {
				MyLog.e("tag", upindexList.toString() + "----"
						+ hcdataList.size());
				// 未上传成功的数据存入sharepreferences中,方便下次上传
				String datastr = "";
				for (int i = 0; i < hcdataList.size(); i++) {
					if (!upindexList.contains(i)) {
						if (datastr.equals("")) {
							datastr = hcdataList.get(i);
						} else {
							datastr += ";" + hcdataList.get(i);
						}
					}
				}
				editor.putString("hcdata", datastr);
				// commit writes synchronously before the progress views are hidden.
				editor.commit();
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				Toast.makeText(HeZuoSheGuanLiActivity.this, "缓存数据上传完成",
						Toast.LENGTH_LONG).show();
			}
		};
	};

	// 上传数据
	private void httpUploadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The service path is appended directly to the stored server URL, so that URL
				// needs its own trailing separator.
				String url = fuwuqi_url + "NUserVhcHistory.do";
				List<NameValuePair> parm = new ArrayList<NameValuePair>();
				parm.add(new BasicNameValuePair("m", "save"));
				parm.add(new BasicNameValuePair("imei", upimei));
				parm.add(new BasicNameValuePair("flag", flag));
				parm.add(new BasicNameValuePair("time", sctime));
				parm.add(new BasicNameValuePair("u", uid));
				String result = new HttpPostRequest(HeZuoSheGuanLiActivity.this)
						.httpPostRequest(url, parm);
				MyLog.e("tag", "结果:" + result);
				// A null or empty reply is reported as a failure with arg1 -1.
				if (result == null || result.length() == 0) {
					Message msg = new Message();
					msg.arg1 = -1;
					msg.obj = "上传失败,返回数据为null";
					handler.sendMessage(msg);
				} else {
					try {
						JSONObject object = new JSONObject(result);
						String mark = object.getString("ztm");
						String msginfo = object.getString("msg");
						Message msg = new Message();
						// The "ztm" code becomes arg1, which the handler compares with 0 to decide
						// success.
						msg.arg1 = Integer.parseInt(mark);
						msg.obj = msginfo;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.arg1 = -1;
						msg.obj = "上传失败,返回数据格式错误";
						handler.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	// 判断网络连接方法
	public boolean isNetConnected(Context context) {
		// A null context yields false without querying the system.
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkinfo = manager.getActiveNetworkInfo();
			// The active network must be both connected and available; a missing active network
			// yields false.
			return networkinfo != null && networkinfo.isConnected()
					&& networkinfo.isAvailable();
		}
		return false;
	}
}
