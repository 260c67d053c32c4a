/*
 * Shows the details of one work order, chosen by the order number and user id passed in the
 * Intent, and moves the order to its next step from two bottom buttons. onCreate reads the extras,
 * derives the server roots and starts a one-shot location fix. When a network is available it also
 * calls httpData, whose background thread fills the string fields and fujianList; handler_data
 * then shows them, labels the buttons by order status and starts the attachment chain. Every
 * action posts to the same XNongJiZuoYe.do endpoint with an m parameter on a new thread and
 * reports back through Handlers, which run on the thread that built the activity and update the
 * views there. A successful action finishes with result code 11, while back and the title arrow
 * finish with RESULT_CANCELED.
 */
package com.dalterix.hezuosheguanli;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.dalterix.R;
import com.dalterix.adapter.DuoXuanKuangBaseAdapter;
import com.dalterix.dialog.NavigationDialog;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;
import com.dalterix.other.ZuoYeLeiBieAddDialog;
import com.dalterix.wode.NongYouZhangHaoLoginActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合作社管理－订单详情
 */
public class HeZuoSheDingDanXiangQingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView biaotiText;// 标题
	private ImageView blackImage;// 标题返回
	private TextView ddztTextView;// 订单状态
	private TextView ddbhTextView;// 订单编号
	private TextView zysjTextView;// 作业时间
	private TextView zylxTextView;// 作业类型
	private TextView zwzlTextView;// 作物种类
	private TextView fzrTextView;// 负责人
	private ImageView callImageView;// 打电话
	private TextView zygmTextView;// 作业规模
	private TextView zywzTextView;// 作业位置
	private ImageView daohangImageView;// 导航
	private TextView zydkTextView;// 作业地块
	private TextView ddlyTextView;// 订单来源
	private TextView ddsmTextView;// 订单说明
	private ImageView imageView1, imageView2, imageView3, imageView4;// 图片
	private TextView fpjsTextView;// 分配机手
	private TextView pjnrTextView;// 评价内容
	private Button zuoButton;// 左底部按钮
	private Button youButton;// 右底部按钮
	private ImageView bigImageView;// 放大图片
	/**
	 * Dimming overlay shown together with proBar while a request runs. Every action handler hides
	 * both again, and so does handler_data; handler_null, handler_ztmfail and the attachment
	 * handlers leave them as they are.
	 */
	private View blackView;
	private ProgressBar proBar;
	private Button quxiaoBu, quedingBu;
	/**
	 * Multi-select panel for choosing 机手. handler_jsrsucc shows it, and it is hidden by 取消 or once
	 * 确定 has sent a selection.
	 */
	private LinearLayout duoxuanLayout;// 多选框布局
	private ListView duoxuanListView;// 多选框列表
	/**
	 * Names shown in the multi-select list, kept in the same order as fpjsList, so index i in both
	 * refers to the same person.
	 */
	private List<String> dataList;// 多选框数据
	/**
	 * One checked flag per dataList entry, toggled by onItemClick and read by the 确定 button.
	 */
	private List<Boolean> clickLsit;// 多选框存放集合
	private DuoXuanKuangBaseAdapter duoxuanAdapter;// 多选框适配器
	/**
	 * Each entry is [name, id as decimal string], appended on a background thread by httpFPJSList
	 * or httpWFPJSList after onClick has cleared the list.
	 */
	private List<List<String>> fpjsList;// 分配机手集合
	/**
	 * Base address; each request appends "XNongJiZuoYe.do" to it, so it is expected to end with a
	 * path separator.
	 */
	private String fuwuqi_url;// 服务器地址
	/**
	 * Scheme and host part of fuwuqi_url, used to build attachment URLs.
	 */
	private String imageFuwuqi_url;// 详情中图片服务器地址

	private String chuan_uid;// 传的用户id
	private String chuan_ddbh;// 传的订单编号
	/**
	 * Compared with "nonghuo" to decide whether a login is required and whether the 转入合作社 choice
	 * is offered when taking an order.
	 */
	private String chuan_bz;// 传的标志

	/**
	 * Either "add" or "fenpei". It is set before the 机手 list is fetched and decides which request
	 * the multi-select 确定 button sends.
	 */
	private String addJiShouBz;// 添加机手通用标志

	/**
	 * Drives both the button labels in handler_data and the action each button takes in onClick.
	 * It is "" until the details arrive, which matches none of the status branches.
	 */
	private String ddztStr = "";// 订单状态
	private String ddbhStr = "";// 订单编号
	private String zysjStr = "";// 作业时间
	private String zylxStr = "";// 作业类型
	private String zwzlStr = "";// 作物种类
	private String fzrStr = "";// 负责人
	/**
	 * Shown beside fzrStr and used as the number in the dial dialog.
	 */
	private String fzrphonoStr = "";// 负责人电话
	private String zygmStr = "";// 作业规模
	private String zywzStr = "";// 作业位置
	private String zydkStr = "";// 作业地块
	private String ddlyStr = "";// 订单来源
	private String ddsmStr = "";// 订单说明
	/**
	 * Raw text of the attachment JSON array, parsed into fujianList by httpData.
	 */
	private String fjStr = "";// 附件
	private String fpjsStr = "";// 分配机手
	private String pjnrStr = "";// 评价内容

	/**
	 * Path segment placed between imageFuwuqi_url and an attachment file name, giving
	 * imageFuwuqi_url + "photos2/" + name.
	 */
	private String imageUrl = "photos2";// 图片id的外头一点参数
	/**
	 * Work position from the server. A value of 0 in lat or lng is taken to mean no position, and
	 * navigation is refused.
	 */
	private double lat = 0;// 目的地纬度
	private double lng = 0;// 目的地经度
	/**
	 * Each entry is [kind, file name], where kind is 照片 or 声音. Entry i is shown in imageView i+1,
	 * so only the first four entries get a view.
	 */
	private List<List<String>> fujianList = new ArrayList<List<String>>();// 附件
	/**
	 * Index of the attachment being fetched. It is shared by the httpImage thread and the three
	 * attachment handlers, which advance it one step at a time.
	 */
	private int imageIndex = 0;// 图片集合下标
	/**
	 * bitmap1 to bitmap4 keep the decoded photos so a tap on a thumbnail can show them enlarged.
	 */
	private Bitmap bitmap1 = null;// 图片
	private Bitmap bitmap2 = null;// 图片
	private Bitmap bitmap3 = null;// 图片
	private Bitmap bitmap4 = null;// 图片
	/**
	 * Evaluation input dialog. It is set to null when closed so each 去评价 tap builds a new one.
	 */
	private ZuoYeLeiBieAddDialog zylbDialog;// 评价弹出框

	/**
	 * Voice player; playSound keeps at most one instance here.
	 */
	private MediaPlayer mp;// 播放录音

	private AMapLocationClient mLocationClient = null;
	/**
	 * Current position from the one-shot fix. It stays 0 until a fix succeeds, and the navigation
	 * button treats 0 as not located.
	 */
	private double dingwei_lat = 0;// 定位（用于导航）
	private double dingwei_lng = 0;// 定位（用于导航）

	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before the content view is set, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hezuoshedingdanxiangqing);
		Intent intent = getIntent();
		// The ddbh and uid extras are sent as orderno and u in every request this screen makes.
		chuan_ddbh = intent.getStringExtra("ddbh");
		chuan_uid = intent.getStringExtra("uid");
		chuan_bz = intent.getStringExtra("bz");

		// 服务器地址
		PublicClass pcc = new PublicClass();
		fuwuqi_url = pcc.TDFUWUQI;
		String[] dizhi = fuwuqi_url.split("//");
		String[] dizhi2 = dizhi[1].split("/");
		imageFuwuqi_url = dizhi[0] + "//" + dizhi2[0] + "/";

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("详情");

		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		// The title arrow behaves like the back key and returns RESULT_CANCELED.
		blackImage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});

		ddztTextView = (TextView) findViewById(R.id.item_nongjiguanliwxby_text2);
		ddbhTextView = (TextView) findViewById(R.id.item_nongjiguanliwxby_text7);
		zysjTextView = (TextView) findViewById(R.id.item_nongjiguanliwxby_text3);
		zylxTextView = (TextView) findViewById(R.id.item_nongjiguanliwxby_text4);
		zwzlTextView = (TextView) findViewById(R.id.item_nongjiguanliwxby_text5);
		fzrTextView = (TextView) findViewById(R.id.item_nongjiguanliwxby_text8);
		callImageView = (ImageView) findViewById(R.id.hezuoshedingdanxiangqing_dadianhua);
		zygmTextView = (TextView) findViewById(R.id.item_nongjiguanliwxby_text9);
		zywzTextView = (TextView) findViewById(R.id.item_nongjiguanliwxby_text10);
		daohangImageView = (ImageView) findViewById(R.id.hezuoshedingdanxiangqing_daohang);
		zydkTextView = (TextView) findViewById(R.id.item_nongjiguanliwxby_text11);
		ddlyTextView = (TextView) findViewById(R.id.item_nongjiguanliwxby_text12);
		ddsmTextView = (TextView) findViewById(R.id.item_nongjiguanliwxby_text13);
		imageView1 = (ImageView) findViewById(R.id.nongjiguanlitianjia_image1);
		imageView2 = (ImageView) findViewById(R.id.nongjiguanlitianjia_image2);
		imageView3 = (ImageView) findViewById(R.id.nongjiguanlitianjia_image3);
		imageView4 = (ImageView) findViewById(R.id.nongjiguanlitianjia_image4);
		fpjsTextView = (TextView) findViewById(R.id.item_nongjiguanliwxby_text14);
		pjnrTextView = (TextView) findViewById(R.id.item_nongjiguanliwxby_text15);
		zuoButton = (Button) findViewById(R.id.nongjiguanliwxbytianxie_bccgbutton);
		youButton = (Button) findViewById(R.id.nongjiguanliwxbytianxie_wxwcbutton);
		bigImageView = (ImageView) findViewById(R.id.nongjiguanlitianjia_bigimageview);
		blackView = findViewById(R.id.nongjiguanlitianjia_blackview);
		proBar = (ProgressBar) findViewById(R.id.nongjiguanlitianjia_probar);

		// 设置点击监听器
		callImageView.setOnClickListener(this);
		daohangImageView.setOnClickListener(this);
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		imageView4.setOnClickListener(this);
		bigImageView.setOnClickListener(this);
		zuoButton.setOnClickListener(this);
		youButton.setOnClickListener(this);

		// 多选框控件
		duoxuanLayout = (LinearLayout) findViewById(R.id.zsbgfabu_duoxuanlinearlayout);
		duoxuanListView = (ListView) findViewById(R.id.zsbgfabu_duoxuanlistView);
		quxiaoBu = (Button) findViewById(R.id.zsbgfabu_quxiaoBu);
		quedingBu = (Button) findViewById(R.id.zsbgfabu_quedingBu);
		// 设置监听器
		quxiaoBu.setOnClickListener(this);
		quedingBu.setOnClickListener(this);
		// 设置适配器
		dataList = new ArrayList<String>();
		clickLsit = new ArrayList<Boolean>();
		// The adapter is built over dataList and clickLsit. Later code only mutates these two list
		// objects and calls notifyDataSetChanged; it never replaces them.
		duoxuanAdapter = new DuoXuanKuangBaseAdapter(HeZuoSheDingDanXiangQingActivity.this, dataList, clickLsit);
		duoxuanListView.setAdapter(duoxuanAdapter);
		duoxuanListView.setOnItemClickListener(this);
		fpjsList = new ArrayList<List<String>>();

		// 地图定位
		try {
			mLocationClient = new AMapLocationClient(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On the first fix with error code 0 the client is stopped and the position is stored. A
		// null location or a non-zero error code is ignored, leaving dingwei_lat and dingwei_lng
		// at 0.
		AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation amapLocation) {
				if (amapLocation != null) {
					if (amapLocation.getErrorCode() == 0) {
						mLocationClient.stopLocation();
						// 获取位置信息
						dingwei_lat = amapLocation.getLatitude();
						dingwei_lng = amapLocation.getLongitude();
					}
				}
			}
		};
		mLocationClient.setLocationListener(mAMapLocationListener);

		// 声明mLocationOption对象
		AMapLocationClientOption mLocationOption = null;
		mLocationOption = new AMapLocationClientOption();
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// Only one fix is requested, so the navigation start point is the position at screen
		// opening, not a live one.
		mLocationOption.setOnceLocation(true);

		mLocationClient.setLocationOption(mLocationOption);

		mLocationClient.startLocation();

		// The details are loaded only once, here. If there is no network the screen stays empty
		// and nothing retries the load.
		if (isNetConnected(HeZuoSheDingDanXiangQingActivity.this)) {
			httpData();
		} else {
			Toast.makeText(HeZuoSheDingDanXiangQingActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * A single click handler for every view on the screen, chosen by view id. The two bottom
	 * buttons branch on ddztStr, which handler_data also uses to set their labels.
	 */
	public void onClick(View view) {
		AlertDialog.Builder builder;
		switch (view.getId()) {
		// A tap on the enlarged image hides it and clears its image bitmap.
		case R.id.nongjiguanlitianjia_bigimageview:// 放大图片
			bigImageView.setImageBitmap(null);
			bigImageView.setVisibility(View.GONE);
			break;
		case R.id.nongjiguanlitianjia_image1:// 图片1
			// Thumbnail 1 reads fujianList entry 0, so it relies on at least one attachment. A
			// voice entry is streamed from imageFuwuqi_url + "photos2/" + file name; a photo shows
			// bitmap1 enlarged.
			if (fujianList.get(0).get(0).equals("声音")) {// 如果是声音
				playSound(imageFuwuqi_url + imageUrl + "/" + fujianList.get(0).get(1));
			} else {// 否则是图片
				bigImageView.setVisibility(View.VISIBLE);
				bigImageView.setBackground(new BitmapDrawable(bitmap1));
			}
			break;
		case R.id.nongjiguanlitianjia_image2:// 图片2
			if (fujianList.get(1).get(0).equals("声音")) {// 如果是声音
				playSound(imageFuwuqi_url + imageUrl + "/" + fujianList.get(1).get(1));
			} else {// 否则是图片
				bigImageView.setVisibility(View.VISIBLE);
				bigImageView.setBackground(new BitmapDrawable(bitmap2));
			}
			break;
		case R.id.nongjiguanlitianjia_image3:// 图片3
			if (fujianList.get(2).get(0).equals("声音")) {// 如果是声音
				playSound(imageFuwuqi_url + imageUrl + "/" + fujianList.get(2).get(1));
			} else {// 否则是图片
				bigImageView.setVisibility(View.VISIBLE);
				bigImageView.setBackground(new BitmapDrawable(bitmap3));
			}
			break;
		case R.id.nongjiguanlitianjia_image4:// 图片4
			if (fujianList.get(3).get(0).equals("声音")) {// 如果是声音
				playSound(imageFuwuqi_url + imageUrl + "/" + fujianList.get(3).get(1));
			} else {// 否则是图片
				bigImageView.setVisibility(View.VISIBLE);
				bigImageView.setBackground(new BitmapDrawable(bitmap4));
			}
			break;
		// ACTION_CALL dials straight away, which Android allows only with the CALL_PHONE
		// permission. Because the dialog is not cancelable, only its two buttons close it.
		case R.id.hezuoshedingdanxiangqing_dadianhua:// 打电话
			builder = new AlertDialog.Builder(HeZuoSheDingDanXiangQingActivity.this);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle("是否拨打" + fzrphonoStr);
			builder.setCancelable(false);
			builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + fzrphonoStr));
					startActivity(intent);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.create().show();
			break;
		case R.id.hezuoshedingdanxiangqing_daohang:// 导航
			// dingwei_lat is 0 until the one-shot location fix succeeds, so in that case there is
			// no start point for navigation.
			if (dingwei_lat == 0) {
				Toast.makeText(HeZuoSheDingDanXiangQingActivity.this, "未定位成功", Toast.LENGTH_LONG).show();
				break;
			}
			// Either coordinate at 0, whether left at its default or sent by the server, counts as
			// no work position.
			if (lat == 0 || lng == 0) {
				Toast.makeText(HeZuoSheDingDanXiangQingActivity.this, "无作业位置", Toast.LENGTH_LONG).show();
				break;
			}
			NavigationDialog navigationDialog = new NavigationDialog(HeZuoSheDingDanXiangQingActivity.this, dingwei_lat,
					dingwei_lng, lat, lng);
			navigationDialog.showNavigationAppChooser();
			break;
		case R.id.nongjiguanliwxbytianxie_bccgbutton:// 按钮
			// A 农户 user with an empty uid is sent to the login screen, and no request is made.
			if (chuan_bz.equals("nonghuo") && chuan_uid.equals("")) {
				Intent intent = new Intent(HeZuoSheDingDanXiangQingActivity.this, NongYouZhangHaoLoginActivity.class);
				startActivity(intent);
				Toast.makeText(HeZuoSheDingDanXiangQingActivity.this, "请登录农友账号", Toast.LENGTH_LONG).show();
				break;
			}
			if (!isNetConnected(HeZuoSheDingDanXiangQingActivity.this)) {
				Toast.makeText(HeZuoSheDingDanXiangQingActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				break;
			}
			// The overlay is raised before branching. Each request's handler hides it again; the
			// else branch at the end of the right-button case hides it directly.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			// In 未开始 or 进行中 this button reads 增加机手 and fetches the unassigned 机手 for the add flow.
			// Any other status sends state "8". handler_data hides this button in 待评价, 已完成 and
			// 已取消, so this else branch is reached in 草稿, 待接受, 待分配, or before the details have
			// loaded.
			if (ddztStr.equals("未开始") || ddztStr.equals("进行中")) {
				addJiShouBz = "add";
				// The list methods append to fpjsList, so it is cleared first; otherwise a second
				// tap would show duplicate names.
				fpjsList.clear();
				httpWFPJSList();
			} else {
				httpQieHuanZhuangTai1("8");
			}
			break;
		case R.id.nongjiguanliwxbytianxie_wxwcbutton:// 按钮
			if (chuan_bz.equals("nonghuo") && chuan_uid.equals("")) {
				Intent intent = new Intent(HeZuoSheDingDanXiangQingActivity.this, NongYouZhangHaoLoginActivity.class);
				startActivity(intent);
				Toast.makeText(HeZuoSheDingDanXiangQingActivity.this, "请登录农友账号", Toast.LENGTH_LONG).show();
				break;
			}
			if (!isNetConnected(HeZuoSheDingDanXiangQingActivity.this)) {
				Toast.makeText(HeZuoSheDingDanXiangQingActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				break;
			}
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			// Each known status maps to one action: 草稿 sends state "2", 待接受 takes the order, 待分配
			// assigns 机手, 未开始 opens the machine-choice screen, 进行中 sends "6", 待评价 asks for an
			// evaluation and 已取消 sends "2".
			if (ddztStr.equals("草稿")) {// 立即发布
				httpQieHuanZhuangTai1("2");
			} else if (ddztStr.equals("待接受")) {// 进行接单
				if (!isNetConnected(HeZuoSheDingDanXiangQingActivity.this)) {
					Toast.makeText(HeZuoSheDingDanXiangQingActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
					break;
				}
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				// For 农户 the dialog offers taking the order directly or moving it into a 合作社.
				// Closing the dialog with back calls the cancel listener, which removes the
				// overlay.
				if (chuan_bz.equals("nonghuo")) {// 农户可选择直接接单或转入合作社
					builder = new AlertDialog.Builder(HeZuoSheDingDanXiangQingActivity.this);
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setTitle("要转入到合作社吗?");
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							blackView.setVisibility(View.GONE);
							proBar.setVisibility(View.GONE);
						}
					});
					builder.setPositiveButton("直接接单", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {// 接单
							httpJieDan();
						}
					});
					builder.setNegativeButton("进行转入", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							httpZhuanRu();
						}
					});
					builder.create().show();
				} else {
					httpJieDan();
				}
			} else if (ddztStr.equals("待分配")) {// 分配机手
				// "fenpei" makes the 确定 button call setJishou instead of addJishou.
				addJiShouBz = "fenpei";
				fpjsList.clear();
				httpFPJSList();
			} else if (ddztStr.equals("未开始")) {// 立即开始
				// Request code 10 is matched in onActivityResult. The overlay stays up until that
				// screen returns.
				Intent intent = new Intent(HeZuoSheDingDanXiangQingActivity.this, HeZuoSheDingDanXuabZeDongLiJiJuActivity.class);
				intent.putExtra("url", fuwuqi_url);
				intent.putExtra("uid", chuan_uid);
				intent.putExtra("ddbh", chuan_ddbh);
				startActivityForResult(intent, 10);
			} else if (ddztStr.equals("进行中")) {// 结束作业
				httpQieHuanZhuangTai1("6");
			} else if (ddztStr.equals("待评价")) {// 前去评价
				// An empty evaluation only shows a toast and keeps the dialog open. The overlay is
				// removed only by 取消, or by the request's handler after the text is sent.
				zylbDialog = new ZuoYeLeiBieAddDialog(HeZuoSheDingDanXiangQingActivity.this, "评价");
				zylbDialog.setOnPositiveListener(new View.OnClickListener() {// 确定
					public void onClick(View view) {
						EditText zylbEidt = zylbDialog.getEditKouLing();
						if (zylbEidt.getText().toString().length() == 0) {
							Toast.makeText(HeZuoSheDingDanXiangQingActivity.this, "评价内容不能为空", Toast.LENGTH_LONG).show();
							return;
						}
						httpPingJiaZhuangTai(zylbEidt.getText().toString());
						zylbDialog.dismiss();
						zylbDialog = null;
					}
				});
				zylbDialog.setOnNegativeListener(new View.OnClickListener() {// 取消
					public void onClick(View view) {
						blackView.setVisibility(View.GONE);
						proBar.setVisibility(View.GONE);
						zylbDialog.dismiss();
						zylbDialog = null;
					}
				});
				zylbDialog.show();
			} else if (ddztStr.equals("已取消")) {// 一键恢复
				httpQieHuanZhuangTai1("2");
			} else {
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
			}
			break;
		case R.id.zsbgfabu_quxiaoBu:// 多选框的取消
			duoxuanLayout.setVisibility(View.GONE);
			break;
		case R.id.zsbgfabu_quedingBu:// 多选框的确定
			// Checked positions are joined in list order. For example, flags [true, false, true]
			// with ids [5, 6, 7] give idstr "5,7". Only idstr is sent, and the panel is hidden
			// right after the request starts.
			if (clickLsit.contains(true)) {
				String nameStr = "";
				String idstr = "";
				for (int i = 0; i < clickLsit.size(); i++) {
					if (clickLsit.get(i)) {
						if (nameStr.equals("")) {
							nameStr = dataList.get(i);
							idstr = fpjsList.get(i).get(1);
						} else {
							nameStr = nameStr + "," + dataList.get(i);
							idstr = idstr + "," + fpjsList.get(i).get(1);
						}
					}
				}
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				// The flag was set by the button that opened the panel: "add" for 增加机手, otherwise
				// 分配机手.
				if (addJiShouBz.equals("add")) {
					httpADDJiShouData(idstr);
				} else {
					httpFenPeiJiShouData(idstr);
				}
				duoxuanLayout.setVisibility(View.GONE);
			} else {
				Toast.makeText(HeZuoSheDingDanXiangQingActivity.this, "请至少选择一人", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * 播放声音
	 * 
	 * @param url
	 */
	private void playSound(String url) {
		// Only one player is kept, and the previous one is released before a new one is created.
		// The source is prepared asynchronously and playback starts when it is ready. If setup
		// throws, the new unprepared player stays in mp. The completion listener releases the
		// player when playback ends, but mp still holds it, so the next call releases it again
		// inside this try.
		try {
			if (mp != null) {
				mp.release();
			}
		} catch (IllegalStateException e) {
			// 释放失败时忽略
		}
		// The URL comes from onClick as the image root, "photos2/" and the voice file name.
		Uri myUri = Uri.parse(url);
		try {
			mp = new MediaPlayer();
			mp.setDataSource(HeZuoSheDingDanXiangQingActivity.this, myUri);
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer player) {
					player.start();
				}
			});
			mp.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
	}

	/**
	 * Runs after either 机手 list fetch succeeds. It rebuilds dataList from fpjsList in the same
	 * order with every flag unchecked, then shows the panel, which can be empty if the server
	 * returned no data.
	 */
	private Handler handler_jsrsucc = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			duoxuanLayout.setVisibility(View.VISIBLE);
			dataList.clear();
			clickLsit.clear();
			for (int s = 0; s < fpjsList.size(); s++) {
				dataList.add(fpjsList.get(s).get(0));
				clickLsit.add(false);
			}
			duoxuanAdapter.notifyDataSetChanged();
		};
	};

	/**
	 * Used for an empty reply, a ztm other than 0 or 130015, or unparsable JSON from either 机手
	 * list fetch.
	 */
	private Handler handler_jsrfail = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheDingDanXiangQingActivity.this, "请求分配人失败", Toast.LENGTH_LONG).show();
		};
	};

	/**
	 * For ztm 130015 the server's own msg text is shown.
	 */
	private Handler handler_jsrwqx = new Handler() {
		public void handleMessage(android.os.Message msg2) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String str = (String) msg2.obj;
			Toast.makeText(HeZuoSheDingDanXiangQingActivity.this, str, Toast.LENGTH_LONG).show();
		};
	};

	/**
	 * 访问机手列表(待分配)
	 */
	private void httpFPJSList() {
		// Runs m=getJishou on a new thread. Each data item becomes [name, id], with the integer id
		// turned into a string, and is appended to fpjsList before handler_jsrsucc shows the list.
		new Thread(new Runnable() {
			public void run() {
				String url = fuwuqi_url + "XNongJiZuoYe.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "getJishou"));
				params.add(new BasicNameValuePair("orderno", chuan_ddbh));
				params.add(new BasicNameValuePair("u", chuan_uid));
				String result = new HttpPostRequest(HeZuoSheDingDanXiangQingActivity.this).httpPostRequest(url, params);
				MyLog.e("tag", "结果:" + result);
				if (result == null || result.length() == 0) {
					handler_jsrfail.sendEmptyMessage(1);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String ztm = jsonObject.getString("ztm");
						if (ztm.equals("0")) {
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							for (int temp = 0; temp < jsonArray.length(); temp++) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(temp);
								List<String> user = new ArrayList<String>();
								user.add(jsonObject2.getString("name"));
								user.add(jsonObject2.getInt("id") + "");
								fpjsList.add(user);
							}
							handler_jsrsucc.sendEmptyMessage(0);
						} else if (ztm.equals("130015")) {
							Message msg2 = new Message();
							msg2.obj = jsonObject.getString("msg");
							handler_jsrwqx.sendMessage(msg2);
						} else {
							handler_jsrfail.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_jsrfail.sendEmptyMessage(1);
					}
				}
			}
		}).start();
	}

	/**
	 * 访问未分配机手列表(添加机手)
	 */
	private void httpWFPJSList() {
		// Same parsing and result handling as httpFPJSList; only the method name getwfpJishou
		// differs.
		new Thread(new Runnable() {
			public void run() {
				String url = fuwuqi_url + "XNongJiZuoYe.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "getwfpJishou"));
				params.add(new BasicNameValuePair("orderno", chuan_ddbh));
				params.add(new BasicNameValuePair("u", chuan_uid));
				String result = new HttpPostRequest(HeZuoSheDingDanXiangQingActivity.this).httpPostRequest(url, params);
				MyLog.e("tag", "结果:" + result);
				if (result == null || result.length() == 0) {
					handler_jsrfail.sendEmptyMessage(1);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String ztm = jsonObject.getString("ztm");
						if (ztm.equals("0")) {
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							for (int temp = 0; temp < jsonArray.length(); temp++) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(temp);
								List<String> user = new ArrayList<String>();
								user.add(jsonObject2.getString("name"));
								user.add(jsonObject2.getInt("id") + "");
								fpjsList.add(user);
							}
							handler_jsrsucc.sendEmptyMessage(0);
						} else if (ztm.equals("130015")) {
							Message msg2 = new Message();
							msg2.obj = jsonObject.getString("msg");
							handler_jsrwqx.sendMessage(msg2);
						} else {
							handler_jsrfail.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_jsrfail.sendEmptyMessage(1);
					}
				}
			}
		}).start();
	}

	/**
	 * Shows the server's msg for the special ztm codes of evaluation, 转入 and 接单.
	 */
	private Handler handler_czbnzr = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String str = (String) msg.obj;
			Toast.makeText(HeZuoSheDingDanXiangQingActivity.this, str, Toast.LENGTH_SHORT).show();
		};
	};

	/**
	 * Covers a ztm other than 0 or the special codes, and a reply with no ztm.
	 */
	private Handler handler_czfail = new Handler() {
		public void handleMessage(android.os.Message msg2) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheDingDanXiangQingActivity.this, "ztm不为0,操作失败", Toast.LENGTH_SHORT).show();
		};
	};

	/**
	 * Shared success path for every order action. It returns result code 11 to the caller and
	 * closes this screen, so the page is never refreshed in place.
	 */
	private Handler handler_czsucc = new Handler() {
		public void handleMessage(android.os.Message msg2) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheDingDanXiangQingActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			setResult(11, intent);
			finish();
		};
	};

	/**
	 * 添加机手数据
	 */
	private void httpADDJiShouData(final String str) {
		// Sends m=addJishou with id set to the comma-joined ids from the multi-select panel. ztm
		// "0" ends through handler_czsucc; a reply with another or no ztm ends through
		// handler_czfail.
		new Thread(new Runnable() {
			public void run() {
				String url = fuwuqi_url + "XNongJiZuoYe.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "addJishou"));
				params.add(new BasicNameValuePair("orderno", chuan_ddbh));
				params.add(new BasicNameValuePair("u", chuan_uid));
				params.add(new BasicNameValuePair("id", str));
				String result = new HttpPostRequest(HeZuoSheDingDanXiangQingActivity.this).httpPostRequest(url, params);
				if (result == null || result.length() == 0) {
					handler_null2.sendEmptyMessage(0);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.has("ztm")) {
							String ztm = jsonObject.getString("ztm");
							if (ztm.equals("0")) {
								handler_czsucc.sendEmptyMessage(1);
							} else {
								handler_czfail.sendEmptyMessage(2);
							}
						} else {
							handler_czfail.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 分配机手数据
	 */
	private void httpFenPeiJiShouData(final String str) {
		// Sends m=setJishou with the comma-joined ids; the reply is handled exactly as in
		// httpADDJiShouData.
		new Thread(new Runnable() {
			public void run() {
				String url = fuwuqi_url + "XNongJiZuoYe.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "setJishou"));
				params.add(new BasicNameValuePair("orderno", chuan_ddbh));
				params.add(new BasicNameValuePair("u", chuan_uid));
				params.add(new BasicNameValuePair("id", str));
				String result = new HttpPostRequest(HeZuoSheDingDanXiangQingActivity.this).httpPostRequest(url, params);
				if (result == null || result.length() == 0) {
					handler_null2.sendEmptyMessage(0);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.has("ztm")) {
							String ztm = jsonObject.getString("ztm");
							if (ztm.equals("0")) {
								handler_czsucc.sendEmptyMessage(1);
							} else {
								handler_czfail.sendEmptyMessage(2);
							}
						} else {
							handler_czfail.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Reached when any action request returns null or an empty string; it removes the overlay so
	 * the user can try again.
	 */
	private Handler handler_null2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheDingDanXiangQingActivity.this, "返回数据为null,请重试", Toast.LENGTH_SHORT).show();
		};
	};

	/**
	 * 改变订单状态
	 */
	private void httpQieHuanZhuangTai1(final String state) {
		// Sends m=hoState with the given state code. The codes come from onClick: "2", "6" and
		// "8". ztm "0" finishes the screen; anything else or a parse error shows the failure
		// toast.
		new Thread(new Runnable() {
			public void run() {
				String url = fuwuqi_url + "XNongJiZuoYe.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "hoState"));
				params.add(new BasicNameValuePair("orderno", chuan_ddbh));
				params.add(new BasicNameValuePair("state", state));
				params.add(new BasicNameValuePair("u", chuan_uid));
				String result = new HttpPostRequest(HeZuoSheDingDanXiangQingActivity.this).httpPostRequest(url, params);
				if (result == null || result.length() == 0) {
					handler_null2.sendEmptyMessage(0);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.has("ztm")) {
							String ztm = jsonObject.getString("ztm");
							if (ztm.equals("0")) {
								handler_czsucc.sendEmptyMessage(1);
							} else {
								handler_czfail.sendEmptyMessage(2);
							}
						} else {
							handler_czfail.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_czfail.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}

	/**
	 * 评价状态
	 */
	private void httpPingJiaZhuangTai(final String str) {
		// Sends the evaluation text as content. ztm 130027 shows the server's msg, and any other
		// non-zero or missing ztm shows the generic failure.
		new Thread(new Runnable() {
			public void run() {
				String url = fuwuqi_url + "XNongJiZuoYe.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "evaluation"));
				params.add(new BasicNameValuePair("orderno", chuan_ddbh));
				params.add(new BasicNameValuePair("u", chuan_uid));
				params.add(new BasicNameValuePair("content", str));
				String result = new HttpPostRequest(HeZuoSheDingDanXiangQingActivity.this).httpPostRequest(url, params);
				if (result == null || result.length() == 0) {
					handler_null2.sendEmptyMessage(0);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.has("ztm") && jsonObject.getString("ztm").equals("0")) {
							handler_czsucc.sendEmptyMessage(1);
						} else if (jsonObject.has("ztm") && jsonObject.getString("ztm").equals("130027")) {
							Message msg = new Message();
							msg.obj = jsonObject.getString("msg");
							handler_czbnzr.sendMessage(msg);
						} else {
							handler_czfail.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_czfail.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}

	/**
	 * 转入合作社
	 */
	private void httpZhuanRu() {
		// Sends m=intoHzs. ztm 130014 shows the server's msg.
		new Thread(new Runnable() {
			public void run() {
				String url = fuwuqi_url + "XNongJiZuoYe.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "intoHzs"));
				params.add(new BasicNameValuePair("orderno", chuan_ddbh));
				params.add(new BasicNameValuePair("u", chuan_uid));
				String result = new HttpPostRequest(HeZuoSheDingDanXiangQingActivity.this).httpPostRequest(url, params);
				if (result == null || result.length() == 0) {
					handler_null2.sendEmptyMessage(0);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.has("ztm") && jsonObject.getString("ztm").equals("0")) {
							handler_czsucc.sendEmptyMessage(1);
						} else if (jsonObject.has("ztm") && jsonObject.getString("ztm").equals("130014")) {
							Message msg = new Message();
							msg.obj = jsonObject.getString("msg");
							handler_czbnzr.sendMessage(msg);
						} else {
							handler_czfail.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 进行接单
	 */
	private void httpJieDan() {
		// Sends m=jieDan. ztm 130020 shows the server's msg, and a parse error falls back to the
		// generic failure.
		new Thread(new Runnable() {
			public void run() {
				String url = fuwuqi_url + "XNongJiZuoYe.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "jieDan"));
				params.add(new BasicNameValuePair("orderno", chuan_ddbh));
				params.add(new BasicNameValuePair("u", chuan_uid));
				String result = new HttpPostRequest(HeZuoSheDingDanXiangQingActivity.this).httpPostRequest(url, params);
				if (result == null || result.length() == 0) {
					handler_null2.sendEmptyMessage(0);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.has("ztm") && jsonObject.getString("ztm").equals("0")) {
							handler_czsucc.sendEmptyMessage(1);
						} else if (jsonObject.has("ztm") && jsonObject.getString("ztm").equals("130020")) {
							Message msg = new Message();
							msg.obj = jsonObject.getString("msg");
							handler_czbnzr.sendMessage(msg);
						} else {
							handler_czfail.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_czfail.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}

	/**
	 * A failed attachment is skipped without showing its view. The chain moves on only while
	 * entries remain: with 3 attachments and imageIndex 2, 3 - 1 > 2 is false, so it stops.
	 */
	private Handler handler_zpfail = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (fujianList.size() - 1 > imageIndex) {
				imageIndex++;
				httpImage();
			}
		};
	};

	/**
	 * Voice attachments are not downloaded; their slot shows the shengyin icon. An index above 3
	 * has no view, so nothing is shown, but the chain still advances.
	 */
	private Handler handler_vocie = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (imageIndex) {
			case 0:
				imageView1.setVisibility(View.VISIBLE);
				imageView1.setBackgroundResource(R.drawable.shengyin);
				break;
			case 1:
				imageView2.setVisibility(View.VISIBLE);
				imageView2.setBackgroundResource(R.drawable.shengyin);
				break;
			case 2:
				imageView3.setVisibility(View.VISIBLE);
				imageView3.setBackgroundResource(R.drawable.shengyin);
				break;
			case 3:
				imageView4.setVisibility(View.VISIBLE);
				imageView4.setBackgroundResource(R.drawable.shengyin);
				break;
			}
			if (fujianList.size() - 1 > imageIndex) {
				imageIndex++;
				httpImage();
			}
		};
	};

	/**
	 * Stores the decoded photo for the enlarged view and shows it as the thumbnail's background,
	 * then starts the next attachment if one remains.
	 */
	private Handler handler_zpsucc = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bitmap bitmap = (Bitmap) msg.obj;
			switch (imageIndex) {
			case 0:
				bitmap1 = bitmap;
				imageView1.setVisibility(View.VISIBLE);
				imageView1.setBackground(new BitmapDrawable(bitmap));
				break;
			case 1:
				bitmap2 = bitmap;
				imageView2.setVisibility(View.VISIBLE);
				imageView2.setBackground(new BitmapDrawable(bitmap));
				break;
			case 2:
				bitmap3 = bitmap;
				imageView3.setVisibility(View.VISIBLE);
				imageView3.setBackground(new BitmapDrawable(bitmap));
				break;
			case 3:
				bitmap4 = bitmap;
				imageView4.setVisibility(View.VISIBLE);
				imageView4.setBackground(new BitmapDrawable(bitmap));
				break;
			}
			if (fujianList.size() - 1 > imageIndex) {
				imageIndex++;
				httpImage();
			}
		};
	};

	/**
	 * 访问图片
	 */
	private void httpImage() {
		// Attachments are fetched one at a time. Each run handles fujianList entry imageIndex, and
		// the result handler advances imageIndex and starts the next run only while another entry
		// remains. Because only one run is in flight, the shared imageIndex is never changed by
		// two threads at once. Any exception here skips this attachment in the same way as a
		// reply other than 200.
		new Thread(new Runnable() {
			public void run() {
				try {
					if (fujianList.get(imageIndex).get(0).equals("声音")) {// 声音
						handler_vocie.sendEmptyMessage(1);
					} else {// 图片
						String url = imageFuwuqi_url + imageUrl + "/" + fujianList.get(imageIndex).get(1);
						MyLog.e("tag", "照片url:" + url);
						URL website = new URL(url);
						HttpURLConnection conn = (HttpURLConnection) website.openConnection();
						conn.setConnectTimeout(8000);
						conn.setRequestMethod("GET");
						MyLog.e("tag", "状态码:" + conn.getResponseCode());
						if (conn.getResponseCode() == 200) {
							InputStream inStream = conn.getInputStream();
							Bitmap bitmap;
							try {
								bitmap = BitmapFactory.decodeStream(inStream);
							} finally {
								inStream.close();
							}
							Message msg = new Message();
							msg.obj = bitmap;
							handler_zpsucc.sendMessage(msg);
						} else {
							handler_zpfail.sendEmptyMessage(2);
						}
						conn.disconnect();
					}
				} catch (Exception e) {
					// 加载失败时跳过此附件
					handler_zpfail.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * Only a toast is shown; handler_null and handler_ztmfail leave the overlay as it is.
	 */
	private Handler handler_null = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(HeZuoSheDingDanXiangQingActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
		};
	};

	private Handler handler_ztmfail = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(HeZuoSheDingDanXiangQingActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
		};
	};

	/**
	 * Runs after httpData has filled the fields on its thread. The Message handoff means these
	 * fields are read only after they have been written.
	 */
	private Handler handler_data = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			ddztTextView.setText(ddztStr);// 订单状态
			ddbhTextView.setText(ddbhStr);// 订单编号
			zysjTextView.setText(zysjStr);// 作业时间
			zylxTextView.setText(zylxStr);// 作业类型
			zwzlTextView.setText(zwzlStr);// 作物种类
			fzrTextView.setText(fzrStr + " " + fzrphonoStr);// 负责人
			zygmTextView.setText(zygmStr);// 作业规模
			zywzTextView.setText(zywzStr);// 作业位置
			zydkTextView.setText(zydkStr);// 作业地块
			ddlyTextView.setText(ddlyStr);// 订单来源
			ddsmTextView.setText(ddsmStr);// 订单说明
			fpjsTextView.setText(fpjsStr);// 分配机手
			pjnrTextView.setText(pjnrStr);// 评价内容

			// Sets the button labels from the status; these labels match the actions chosen in
			// onClick. An unknown status leaves the layout's labels and visibility as they are.
			if (ddztStr.equals("草稿")) {
				youButton.setText("立即发布");
			} else if (ddztStr.equals("待接受")) {
				youButton.setText("待接单");
			} else if (ddztStr.equals("待分配")) {
				youButton.setText("分配机手");
			} else if (ddztStr.equals("未开始")) {
				youButton.setText("开始作业");
				zuoButton.setText("增加机手");
			} else if (ddztStr.equals("进行中")) {
				youButton.setText("结束作业");
				zuoButton.setText("增加机手");
			} else if (ddztStr.equals("待评价")) {
				youButton.setText("去评价");
				zuoButton.setVisibility(View.GONE);
			} else if (ddztStr.equals("已完成")) {
				youButton.setVisibility(View.GONE);
				zuoButton.setVisibility(View.GONE);
			} else if (ddztStr.equals("已取消")) {
				youButton.setText("一键恢复");
				zuoButton.setVisibility(View.GONE);
			}

			// Starts the one-at-a-time attachment chain from the first entry; with no attachments
			// nothing is fetched.
			if (fujianList.size() > 0) {
				imageIndex = 0;
				httpImage();
			}
		};
	};

	/**
	 * 访问网络
	 */
	private void httpData() {
		// Fetches the order details with m=orderDetails. On ztm "0" it copies every field from
		// data into the string fields, then posts handler_data. Any missing key throws
		// JSONException, which is only printed, so the screen keeps its empty values.
		new Thread(new Runnable() {
			public void run() {
				String url = fuwuqi_url + "XNongJiZuoYe.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "orderDetails"));
				params.add(new BasicNameValuePair("orderno", chuan_ddbh));
				params.add(new BasicNameValuePair("u", chuan_uid));
				String result = new HttpPostRequest(HeZuoSheDingDanXiangQingActivity.this).httpPostRequest(url, params);
				MyLog.e("tag", "---" + result);
				if (result == null || result.length() == 0) {
					handler_null.sendEmptyMessage(1);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.has("ztm") && jsonObject.getString("ztm").equals("0")) {
							JSONObject jsonData = jsonObject.getJSONObject("data");
							ddztStr = jsonData.getString("orderstatus");
							ddbhStr = jsonData.getString("orderno");
							zysjStr = jsonData.getString("zydate");
							zylxStr = jsonData.getString("module");
							zwzlStr = jsonData.getString("zwlx");
							fzrStr = jsonData.getString("fzr");
							fzrphonoStr = jsonData.getString("fzrphone");
							zygmStr = jsonData.getString("zygm");
							zywzStr = jsonData.getString("zyposition");
							zydkStr = jsonData.getString("zydkName");
							ddlyStr = jsonData.getString("ordersource");
							ddsmStr = jsonData.getString("remark");
							fjStr = jsonData.getString("attachment");
							// attachment is itself JSON array text inside data. An empty string or
							// "[]" leaves fujianList empty.
							if (!fjStr.equals("") && !fjStr.equals("[]")) {
								JSONArray jsonFujian = new JSONArray(fjStr);
								for (int tempp = 0; tempp < jsonFujian.length(); tempp++) {
									JSONObject jsonFJ = jsonFujian.getJSONObject(tempp);
									List<String> listfj = new ArrayList<String>();
									// An item with a pic key becomes a 照片 entry; any other item is
									// read as voice, so it must carry a voice key.
									if (jsonFJ.has("pic")) {
										listfj.add("照片");
										listfj.add(jsonFJ.getString("pic"));
									} else {
										listfj.add("声音");
										listfj.add(jsonFJ.getString("voice"));
									}
									fujianList.add(listfj);
								}
							}
							fpjsStr = jsonData.getString("jishouname");
							pjnrStr = jsonData.getString("pjcontent");
							lat = jsonData.getDouble("lat");
							lng = jsonData.getDouble("lng");
							handler_data.sendEmptyMessage(3);
						} else {
							handler_ztmfail.sendEmptyMessage(4);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 多选框点击事件
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Toggles the tapped row's flag; the adapter redraws from clickLsit.
		if (clickLsit.get(position)) {
			clickLsit.set(position, false);
		} else {
			clickLsit.set(position, true);
		}
		duoxuanAdapter.notifyDataSetChanged();
	}

	/** 执行返回操作 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled machine-choice screen leaves the overlay raised by the 未开始 branch, so it is
		// removed here.
		if (resultCode == RESULT_CANCELED) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			return;
		} else if (requestCode == 10 && resultCode == 10) {
			Intent intent = new Intent();
			setResult(11, intent);
			finish();
		}
	}

	/** 手机返回键操作 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always returns RESULT_CANCELED, even while a request or the multi-select panel is
		// showing.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 判断网络是否连接 **/
	public boolean isNetConnected(Context context) {
		// Returns true only when the context is non-null and the active network is both connected
		// and available.
		if (context != null) {
			ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo net = conn.getActiveNetworkInfo();
			if (net != null && net.isConnected()) {
				return net.isAvailable();
			}
		}
		return false;
	}

}
