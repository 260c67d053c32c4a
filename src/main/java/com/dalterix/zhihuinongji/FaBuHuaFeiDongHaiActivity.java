/*
 * Runs a form for publishing a fertilizer listing. On start it fetches fertilizer types, brands,
 * shapes and effect groups from the server on a worker thread and fills four sets of parallel
 * name, id and flag lists. One shared popup list serves all four pickers, and xzlxbz records which
 * category it shows so a tap updates the right flag list. Up to three photos come from the camera
 * or gallery and are kept as file paths per slot. Submitting validates the form, uploads the
 * filled slots one at a time through the handler chain starting at upindex, and posts the JSON
 * record only after the last upload.
 */
package com.dalterix.zhihuinongji;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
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

import com.example.dalterix.R;
import com.torrolor.other.MyLog;
import com.torrolor.other.SelectPicPopupWindow;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.adapter.FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.torrolor.other.HttpGetRequest;
import com.dalterix.other.HttpPostNewRequest;
import com.dalterix.other.PublicClass;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布化肥
 */
public class FaBuHuaFeiDongHaiActivity extends BaseWhiteStatusActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView blackImage;// 返回
	private TextView text_leixing;// 类型
	private ImageView image_lxjt;// 类型箭头
	private TextView text_pinpai;// 品牌
	private ImageView image_ppjt;// 品牌箭头
	private EditText edit_mingcheng;// 名称编辑框
	private TextView text_xingtai;// 形态
	private ImageView image_xtjt;// 形态箭头
	private TextView text_feixiao;// 肥效
	private ImageView image_fxjt;// 肥效箭头
	private EditText edit_guige;// 规格编辑框
	private EditText edit_danjia;// 单价编辑框
	private EditText edit_hlms;// 含量描述编辑框
	private ImageView imageV1;// 图片控件
	private ImageView imageV2;// 图片控件
	private ImageView imageV3;// 图片控件
	private ImageView imageS1;// 删除控件
	private ImageView imageS2;// 删除控件
	private ImageView imageS3;// 删除控件
	private EditText edit_sydx;// 适用对象
	private EditText edit_syff;// 使用方法
	private Button bu_tj;
	/**
	 * Server base address taken from PublicClass.DHFUWUQI in onCreate; each request appends its
	 * endpoint path to it.
	 */
	private String fuwuqi_url;
	/**
	 * Dimming overlay shown behind the picker panel and during network work; every handler that
	 * ends a request hides it again.
	 */
	private View blackView;

	private LinearLayout xzlxLinear;// 选择类型布局
	private TextView xzlxTitleText;// 选择标题
	private ImageView xzlxqxImage;// 选择取消
	private ListView xzlxListView;// 选择列表
	private FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter xzlbAdapter;// 选择适配器
	/**
	 * These two lists are handed to the adapter once in onCreate, so they are cleared and refilled
	 * in place rather than replaced, keeping the adapter pointed at the same objects.
	 */
	private List<String> xzlbList = new ArrayList<String>();// 选择链表
	private List<Boolean> xzlbbzList = new ArrayList<Boolean>();// 选择标志链表
	/**
	 * Set before the panel opens and read in onItemClick; while it is still 0, onItemClick falls
	 * to its default branch.
	 */
	private int xzlxbz;// 选择类型标志，1：类型；2：品牌；3：形态；4：肥效

	/**
	 * Each category keeps three lists that line up by index: names shown in the picker, server ids
	 * sent on submit, and selection flags with at most one true. For example, choosing position 2
	 * of the types sends lxidList.get(2).
	 */
	private List<String> lxList = new ArrayList<String>();// 类型链表
	private List<Integer> lxidList = new ArrayList<Integer>();// 类型id链表
	private List<Boolean> lxbzList = new ArrayList<Boolean>();// 类型标志链表
	private List<String> ppList = new ArrayList<String>();// 品牌链表
	private List<Integer> ppidList = new ArrayList<Integer>();// 品牌id链表
	private List<Boolean> ppbzList = new ArrayList<Boolean>();// 品牌标志链表
	private List<String> xtList = new ArrayList<String>();// 形态链表
	private List<Integer> xtidList = new ArrayList<Integer>();// 形态id链表
	private List<Boolean> xtbzList = new ArrayList<Boolean>();// 形态标志链表
	private List<String> fxList = new ArrayList<String>();// 肥效链表
	private List<Integer> fxidList = new ArrayList<Integer>();// 肥效id链表
	private List<Boolean> fxbzList = new ArrayList<Boolean>();// 肥效标志链表

	private SelectPicPopupWindow menuWindow;
	/**
	 * Directory on external storage where camera photos are written and later overwritten with the
	 * downscaled JPEG.
	 */
	private String camera_path = Environment.getExternalStorageDirectory() + "/" + "zj_image";
	/**
	 * Set by paizhaofun just before the camera starts and read back in onActivityResult to find
	 * the captured file.
	 */
	private String photo_name;// 相机照片名字
	/**
	 * Slot 0 to 2 chosen by the tapped image view; onActivityResult stores the picked photo in
	 * this slot.
	 */
	private int index;// 图片下标
	/**
	 * An empty string marks an empty slot; the submit check and both upload loops skip such slots.
	 */
	private String[] imageArr = { "", "", "" };// 需要上传的图片路径
	/**
	 * Filled by handler_psucc with the second part of the upload reply; cleared whenever its
	 * slot's photo is replaced or deleted.
	 */
	private String[] upImageArr = new String[] { "", "", "" };// 上传后的图片名字
	/**
	 * Upload cursor for the three slots. It holds the slot being uploaded, 0 to 2, and becomes 3
	 * once every filled slot has an uploaded name. It moves back only when a photo is picked for an
	 * earlier slot, so after a failed upload the next submit resumes from the slot that failed.
	 */
	private int upindex = 0;// 需要上传的图片下标
	private ProgressBar proBar;

	/** 上传失败 */
	private Handler handler_pfail = new Handler() {

		// The handlers are created while the activity is constructed on the main thread, so
		// handleMessage runs there and may touch views even though worker threads post to them. On
		// upload failure only the overlay is lowered; upindex stays on the failed slot and earlier
		// upload names are kept.
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(FaBuHuaFeiDongHaiActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}

	};

	/** 上传成功 */
	private Handler handler_psucc = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.obj is the upload reply, which uploadImage forwards only when splitting it on
			// commas yields exactly two parts; the second part is the stored name for slot
			// upindex.
			String s = (String) msg.obj;
			String[] str = s.split(",");
			upImageArr[upindex] = str[1];

			// 查找下一张需要上传的图片，没有则提交
			int i;
			// The search starts after the slot just uploaded. Example: slots a, empty, c with
			// upindex 0: after slot 0, slot 1 is skipped, upindex becomes 2 and c is uploaded;
			// after slot 2 the loop starts at 3, i ends at 3 and the form is submitted.
			for (i = upindex + 1; i < imageArr.length; i++) {
				if (!imageArr[i].equals("")) {
					upindex = i;
					break;
				}
			}
			// i reaches 3 only when no later slot holds a path; upindex is set to 3 so a repeated
			// submit goes straight to httpTiJiao without uploading again.
			if (i == 3) {
				upindex = 3;
				httpTiJiao();
			} else {
				uploadImage();
			}
		}
	};

	/** 获取类型品牌结束 */
	private Handler handler_lxpp = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Ends the option fetch whether or not the lists were filled; no message is shown, so
			// after an empty reply the pickers simply stay empty.
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		}

	};

	/** 服务器返回数据null */
	private Handler handler_null = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Used for an empty server reply or a JSON error in either request; the form stays
			// open.
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(FaBuHuaFeiDongHaiActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
		}
	};

	/** 错误 */
	private Handler handler_fail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// msg.obj carries the server's message text, shown as it is.
			String str = (String) msg.obj;
			Toast.makeText(FaBuHuaFeiDongHaiActivity.this, str, Toast.LENGTH_LONG).show();
		}
	};

	/** 成功 */
	private Handler handler_suc = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// Closing the activity is the only follow-up to a code 200 reply.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, so it comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fabuhuafeidonghai);

		new PublicClass();
		fuwuqi_url = PublicClass.DHFUWUQI;
		blackImage = (ImageView) this.findViewById(R.id.fabuzhongzidonghai_fanhui);
		text_leixing = (TextView) this.findViewById(R.id.fabuzhongzidonghai_leixingtextview);
		image_lxjt = (ImageView) this.findViewById(R.id.fabuzhongzidonghai_leixingimageview);
		text_pinpai = (TextView) this.findViewById(R.id.fabuzhongzidonghai_pinpaitextview);
		image_ppjt = (ImageView) this.findViewById(R.id.fabuzhongzidonghai_pinpaiimageview);
		edit_mingcheng = (EditText) this.findViewById(R.id.fabuzhongzidonghai_mingchengedit);
		text_xingtai = (TextView) this.findViewById(R.id.fabuzhongzidonghai_xingtaitextview);
		image_xtjt = (ImageView) this.findViewById(R.id.fabuzhongzidonghai_xingtaiimageview);
		text_feixiao = (TextView) this.findViewById(R.id.fabuzhongzidonghai_feixiaotextview);
		image_fxjt = (ImageView) this.findViewById(R.id.fabuzhongzidonghai_feixiaoimageview);
		edit_guige = (EditText) this.findViewById(R.id.fabuzhongzidonghai_guigeedit);
		edit_danjia = (EditText) this.findViewById(R.id.fabuzhongzidonghai_danjiaedit);
		imageV1 = (ImageView) this.findViewById(R.id.tianbaoshuju_image1);
		imageV2 = (ImageView) this.findViewById(R.id.tianbaoshuju_image2);
		imageV3 = (ImageView) this.findViewById(R.id.tianbaoshuju_image3);
		imageS1 = (ImageView) this.findViewById(R.id.tianbaoshuju_image1_shan);
		imageS2 = (ImageView) this.findViewById(R.id.tianbaoshuju_image2_shan);
		imageS3 = (ImageView) this.findViewById(R.id.tianbaoshuju_image3_shan);
		edit_hlms = (EditText) this.findViewById(R.id.fabuzhongzidonghai_hanliangmiaoshuedit);
		edit_sydx = (EditText) this.findViewById(R.id.fabuzhongzidonghai_shiyongduixiangedit);
		edit_syff = (EditText) this.findViewById(R.id.fabuzhongzidonghai_shiyongfangfaedit);
		bu_tj = (Button) this.findViewById(R.id.fabuzhongzidonghai_tijiaobutton);
		blackView = this.findViewById(R.id.blackview);
		proBar = (ProgressBar) this.findViewById(R.id.probar);

		xzlxLinear = (LinearLayout) this.findViewById(R.id.alertlinearlayout);
		xzlxTitleText = (TextView) this.findViewById(R.id.alerttitletext);
		xzlxqxImage = (ImageView) this.findViewById(R.id.alertquxiaoimage);
		xzlxListView = (ListView) this.findViewById(R.id.alertlistview);
		// The adapter is built over the shared picker lists, which each picker case later refills.
		xzlbAdapter = new FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter(FaBuHuaFeiDongHaiActivity.this, xzlbList, xzlbbzList);
		xzlxListView.setAdapter(xzlbAdapter);
		xzlxListView.setOnItemClickListener(this);

		blackImage.setOnClickListener(this);
		text_leixing.setOnClickListener(this);
		image_lxjt.setOnClickListener(this);
		text_pinpai.setOnClickListener(this);
		image_ppjt.setOnClickListener(this);
		text_xingtai.setOnClickListener(this);
		image_xtjt.setOnClickListener(this);
		text_feixiao.setOnClickListener(this);
		image_fxjt.setOnClickListener(this);
		imageV1.setOnClickListener(this);
		imageV2.setOnClickListener(this);
		imageV3.setOnClickListener(this);
		imageS1.setOnClickListener(this);
		imageS2.setOnClickListener(this);
		imageS3.setOnClickListener(this);
		bu_tj.setOnClickListener(this);
		xzlxqxImage.setOnClickListener(this);

		// Options are fetched only when a network is present at start. Nothing fetches them later,
		// so without one the four pickers stay empty and submit cannot pass the selection checks.
		if (!isNetConnected(FaBuHuaFeiDongHaiActivity.this)) {
			Toast.makeText(FaBuHuaFeiDongHaiActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
		} else {
			httpLeiXingPinPai();
		}
	}

	@Override
	public void onClick(View view) {
		// The text and arrow of each picker share a case, and each photo slot has one case for
		// choosing and one for deleting.
		switch (view.getId()) {
		case R.id.fabuzhongzidonghai_fanhui:
			FaBuHuaFeiDongHaiActivity.this.finish();
			break;
		case R.id.fabuzhongzidonghai_leixingtextview:
		case R.id.fabuzhongzidonghai_leixingimageview:
			// 类型
			xzlxbz = 1;
			// Copying the category's names and current flags into the shared lists lets the
			// adapter show the current choice, and xzlxbz tells onItemClick which flag list to
			// update. The brand, shape and effect cases repeat this with values 2, 3 and 4.
			xzlbList.clear();
			xzlbbzList.clear();
			xzlbList.addAll(lxList);
			xzlbbzList.addAll(lxbzList);
			xzlxTitleText.setText("化肥类型");
			xzlbAdapter.notifyDataSetChanged();
			blackView.setVisibility(View.VISIBLE);
			xzlxLinear.setVisibility(View.VISIBLE);
			break;
		case R.id.fabuzhongzidonghai_pinpaitextview:
		case R.id.fabuzhongzidonghai_pinpaiimageview:
			// 品牌
			xzlxbz = 2;
			xzlbList.clear();
			xzlbbzList.clear();
			xzlbList.addAll(ppList);
			xzlbbzList.addAll(ppbzList);
			xzlxTitleText.setText("化肥品牌");
			xzlbAdapter.notifyDataSetChanged();
			blackView.setVisibility(View.VISIBLE);
			xzlxLinear.setVisibility(View.VISIBLE);
			break;
		case R.id.fabuzhongzidonghai_xingtaitextview:
		case R.id.fabuzhongzidonghai_xingtaiimageview:
			// 形态
			xzlxbz = 3;
			xzlbList.clear();
			xzlbbzList.clear();
			xzlbList.addAll(xtList);
			xzlbbzList.addAll(xtbzList);
			xzlxTitleText.setText("化肥形态");
			xzlbAdapter.notifyDataSetChanged();
			blackView.setVisibility(View.VISIBLE);
			xzlxLinear.setVisibility(View.VISIBLE);
			break;
		case R.id.fabuzhongzidonghai_feixiaotextview:
		case R.id.fabuzhongzidonghai_feixiaoimageview:
			// 肥效
			xzlxbz = 4;
			xzlbList.clear();
			xzlbbzList.clear();
			xzlbList.addAll(fxList);
			xzlbbzList.addAll(fxbzList);
			xzlxTitleText.setText("肥效分类");
			xzlbAdapter.notifyDataSetChanged();
			blackView.setVisibility(View.VISIBLE);
			xzlxLinear.setVisibility(View.VISIBLE);
			break;
		case R.id.fabuzhongzidonghai_tijiaobutton:
			// Checks run in on-screen order and stop at the first failure, each with its own
			// toast; a category counts as chosen when its flag list holds a true.
			if (!isNetConnected(FaBuHuaFeiDongHaiActivity.this)) {
				Toast.makeText(FaBuHuaFeiDongHaiActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!lxbzList.contains(true)) {
				Toast.makeText(FaBuHuaFeiDongHaiActivity.this, "请选择类型", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!ppbzList.contains(true)) {
				Toast.makeText(FaBuHuaFeiDongHaiActivity.this, "请选择品牌", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_mingcheng.getText().toString().length() == 0) {
				Toast.makeText(FaBuHuaFeiDongHaiActivity.this, "请输入名称", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!xtbzList.contains(true)) {
				Toast.makeText(FaBuHuaFeiDongHaiActivity.this, "请选择化肥形态", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!fxbzList.contains(true)) {
				Toast.makeText(FaBuHuaFeiDongHaiActivity.this, "请选择肥效分类", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_guige.getText().toString().length() == 0) {
				Toast.makeText(FaBuHuaFeiDongHaiActivity.this, "请输入规格/净含量", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_danjia.getText().toString().length() == 0) {
				Toast.makeText(FaBuHuaFeiDongHaiActivity.this, "请输入单价", Toast.LENGTH_SHORT).show();
				return;
			}

			// Counts the filled slots; at least one photo must be present before anything is sent.
			int t = 0;
			for (int i = 0; i < imageArr.length; i++) {
				if (!imageArr[i].equals("")) {
					t = t + 1;
				}
			}
			if (t < 1) {
				Toast.makeText(FaBuHuaFeiDongHaiActivity.this, "请至少上传1张照片", Toast.LENGTH_LONG).show();
				return;
			}

			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);

			// 从当前下标起查找需要上传的图片，没有则直接提交
			int u;
			// Resumes from upindex. Example: after a failed upload of slot 1, upindex is still 1,
			// so slot 0 is not uploaded twice; once every upload has succeeded upindex is 3, the
			// loop does not run and the form is posted directly.
			for (u = upindex; u < imageArr.length; u++) {
				if (!imageArr[u].equals("")) {
					upindex = u;
					break;
				}
			}

			// u equals 3 whenever no slot from upindex on holds a path, which includes upindex
			// already being 3.
			if (u == 3 || this.upindex == 3) {
				httpTiJiao();
			} else {
				uploadImage();
			}
			break;
		case R.id.tianbaoshuju_image1:
			// The slot is saved before the chooser opens because the result arrives later in
			// onActivityResult, which reads index.
			index = 0;
			// 实例化SelectPicPopupWindow
			menuWindow = new SelectPicPopupWindow(FaBuHuaFeiDongHaiActivity.this, itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.tianbaoshuju_image1_shan:
			// Clearing both the path and the upload name makes submit skip this slot and send "0"
			// in its place; upindex is left as it is. The other two delete cases do the same for
			// their slots.
			imageArr[0] = "";
			upImageArr[0] = "";
			// The bitmap is detached and System.gc() requested before the placeholder drawable is
			// restored.
			imageV1.setImageBitmap(null);
			System.gc();
			imageV1.setImageResource(R.drawable.tupianjia3);
			imageS1.setVisibility(View.GONE);
			break;
		case R.id.tianbaoshuju_image2:
			index = 1;
			// 实例化SelectPicPopupWindow
			menuWindow = new SelectPicPopupWindow(FaBuHuaFeiDongHaiActivity.this, itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.tianbaoshuju_image2_shan:
			imageArr[1] = "";
			upImageArr[1] = "";
			imageV2.setImageBitmap(null);
			System.gc();
			imageV2.setImageResource(R.drawable.tupianjia3);
			imageS2.setVisibility(View.GONE);
			break;
		case R.id.tianbaoshuju_image3:
			index = 2;
			// 实例化SelectPicPopupWindow
			menuWindow = new SelectPicPopupWindow(FaBuHuaFeiDongHaiActivity.this, itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.tianbaoshuju_image3_shan:
			imageArr[2] = "";
			upImageArr[2] = "";
			imageV3.setImageBitmap(null);
			System.gc();
			imageV3.setImageResource(R.drawable.tupianjia3);
			imageS3.setVisibility(View.GONE);
			break;
		case R.id.alertquxiaoimage:
			// Cancel hides the panel without changing any flags.
			xzlxLinear.setVisibility(View.GONE);
			blackView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the shared list, which was copied from the chosen category in the same
		// order, so it is valid for that category's flag and id lists too. Clearing every flag
		// before setting one keeps at most one true per category, which httpTiJiao relies on
		// through indexOf(true).
		switch (xzlxbz) {
		case 1:
			text_leixing.setText(xzlbList.get(position));
			for (int i = 0; i < lxbzList.size(); i++) {
				if (lxbzList.get(i)) {
					lxbzList.set(i, false);
				}
			}
			lxbzList.set(position, true);
			break;
		case 2:
			text_pinpai.setText(xzlbList.get(position));
			for (int i = 0; i < ppbzList.size(); i++) {
				if (ppbzList.get(i)) {
					ppbzList.set(i, false);
				}
			}
			ppbzList.set(position, true);
			break;
		case 3:
			text_xingtai.setText(xzlbList.get(position));
			for (int i = 0; i < xtbzList.size(); i++) {
				if (xtbzList.get(i)) {
					xtbzList.set(i, false);
				}
			}
			xtbzList.set(position, true);
			break;
		case 4:
			text_feixiao.setText(xzlbList.get(position));
			for (int i = 0; i < fxbzList.size(); i++) {
				if (fxbzList.get(i)) {
					fxbzList.set(i, false);
				}
			}
			fxbzList.set(position, true);
			break;
		default:
			break;
		}
		// The panel closes after any pick, including when xzlxbz matches no case.
		xzlxLinear.setVisibility(View.GONE);
		blackView.setVisibility(View.GONE);
	}

	// 拍照
	private void paizhaofun() {
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File cDir = new File(camera_path);
		if (!cDir.exists()) {
			cDir.mkdirs();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date(System.currentTimeMillis());
		// The name is kept in photo_name because the camera result carries no path;
		// onActivityResult rebuilds the path from camera_path and this name.
		photo_name = "MT" + sdf.format(date) + ".jpg";
		File file = new File(cDir, photo_name);
		it.putExtra("orientation", 0);
		// 将文件转换成Uri
		Uri uri01 = Uri.fromFile(file);
		it.putExtra(MediaStore.EXTRA_OUTPUT, uri01); // 传递此参数，相机才会返回照片
		// Request code 102 marks a camera result in onActivityResult; the gallery uses 103.
		startActivityForResult(it, 102);
	}

	// 选择相册
	private void xiangcefun() {
		Intent it = new Intent(Intent.ACTION_PICK);
		it.setType("image/*");
		// The picked image comes back as a content Uri in the result data, which onActivityResult
		// resolves to a file path.
		startActivityForResult(it, 103);
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The popup is dismissed before either chooser starts; any other id only closes it.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// 拍照
				paizhaofun();
				break;
			case R.id.btn_pick_photo:
				// 相册
				xiangcefun();
				break;
			default:
				break;
			}

		}

	};

	/**
	 * 上传图片
	 */
	private void uploadImage() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs on a worker thread and uploads only slot upindex; handler_psucc starts the
				// next slot, so uploads happen strictly one after another.
				String urls = fuwuqi_url + "api/common/upload/image";
				File f = new File(imageArr[upindex]);// 要上传文件路径

				String path = UploadImageUtil.uploadFile(f, urls);
				MyLog.e("tag", "res:" + path);
				// The utility's retry marker and any reply that is not exactly two comma-separated
				// parts both count as failure.
				if (path.equals("重新上传")) {
					handler_pfail.sendEmptyMessage(2);
				} else {
					String[] str = path.split(",");
					if (str.length == 2) {
						Message msg = new Message();
						msg.obj = path;
						handler_psucc.sendMessage(msg);
					} else {
						handler_pfail.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}

	/**
	 * 提交
	 */
	private void httpTiJiao() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Called only after the uploads finish. Each indexOf(true) finds the single chosen
				// option whose server id is sent, and the submit checks ensure one exists.
				String urls = fuwuqi_url + "api/commodity/save/fertilizer";
				JSONObject json = new JSONObject();
				try {
					json.put("ferTypeId", lxidList.get(lxbzList.indexOf(true)));
					json.put("brandId", ppidList.get(ppbzList.indexOf(true)));
					json.put("name", edit_mingcheng.getText().toString());
					json.put("shapeId", xtidList.get(xtbzList.indexOf(true)));
					json.put("ferGroupId", fxidList.get(fxbzList.indexOf(true)));
					json.put("netContent", edit_guige.getText().toString());
					json.put("unitPrice", edit_danjia.getText().toString());

					// 图片名以";"分隔，未上传的位置用"0"占位
					String str = "";
					// Example: upload names a.jpg, empty and c.jpg give a.jpg;0;c.jpg, so the
					// server always receives three positions.
					for (int i = 0; i < upImageArr.length; i++) {
						if (i == 0) {
							if (upImageArr[i].equals("")) {
								str = "0";
							} else {
								str = upImageArr[i];
							}
						} else {
							if (upImageArr[i].equals("")) {
								str = str + ";0";
							} else {
								str = str + ";" + upImageArr[i];
							}
						}
					}

					json.put("photos", str);
					json.put("contentDescription", edit_hlms.getText().toString());
					json.put("applicableObjects", edit_sydx.getText().toString());
					json.put("usage", edit_syff.getText().toString());

					HttpPostNewRequest hpnr = new HttpPostNewRequest(FaBuHuaFeiDongHaiActivity.this);
					String res = hpnr.httpPostRequest(urls, json);
					MyLog.e("tag", "结果:" + res);
					// A null or empty reply is treated as a server fault.
					if (res == null || res.length() == 0) {
						handler_null.sendEmptyMessage(0);
						return;
					}

					JSONObject jo = new JSONObject(res);
					// Only code 200 counts as success. A reply without code, or with another code,
					// still needs a message field; if it is missing, getString throws and the
					// catch reports a server error instead.
					if (jo.has("code")) {
						if (jo.getInt("code") == 200) {
							handler_suc.sendEmptyMessage(1);
						} else {
							Message msg = new Message();
							msg.obj = jo.getString("message");
							handler_fail.sendMessage(msg);
						}
					} else {
						Message msg = new Message();
						msg.obj = jo.getString("message");
						handler_fail.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler_null.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * 获取类型品牌
	 */
	private void httpLeiXingPinPai() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Fetches all four option sets in one GET on a worker thread and appends to the
				// lists without clearing them first; it runs once, from onCreate.
				String urls = fuwuqi_url + "api/common/confFertilizer";
				HttpGetRequest hgr = new HttpGetRequest(FaBuHuaFeiDongHaiActivity.this);
				String res = hgr.httpGetRequest(urls);
				MyLog.e("tag", "结果:" + res);
				if (res == null || res.length() == 0) {
					handler_lxpp.sendEmptyMessage(0);
					return;
				}

				try {
					JSONObject jo = new JSONObject(res);
					// A missing or null data object ends the fetch silently; each of the four
					// arrays is optional, and a missing one leaves that picker empty.
					if (jo.has("data") && !jo.isNull("data")) {
						jo = jo.getJSONObject("data");
						if (jo.has("typeList") && !jo.isNull("typeList")) {
							JSONArray ja = jo.getJSONArray("typeList");
							for (int i = 0; i < ja.length(); i++) {
								JSONObject j = ja.getJSONObject(i);
								// Name, id and flag are added together for each entry so the three
								// lists keep matching indexes.
								lxList.add(j.getString("name"));
								lxidList.add(j.getInt("id"));
								lxbzList.add(false);
							}
						}
						if (jo.has("brandList") && !jo.isNull("brandList")) {
							JSONArray ja = jo.getJSONArray("brandList");
							for (int i = 0; i < ja.length(); i++) {
								JSONObject j = ja.getJSONObject(i);
								ppList.add(j.getString("name"));
								ppidList.add(j.getInt("id"));
								ppbzList.add(false);
							}
						}

						if (jo.has("ferGroupList") && !jo.isNull("ferGroupList")) {
							JSONArray ja = jo.getJSONArray("ferGroupList");
							for (int i = 0; i < ja.length(); i++) {
								JSONObject j = ja.getJSONObject(i);
								fxList.add(j.getString("name"));
								fxidList.add(j.getInt("id"));
								fxbzList.add(false);
							}
						}

						if (jo.has("shapeList") && !jo.isNull("shapeList")) {
							JSONArray ja = jo.getJSONArray("shapeList");
							for (int i = 0; i < ja.length(); i++) {
								JSONObject j = ja.getJSONObject(i);
								xtList.add(j.getString("name"));
								xtidList.add((j.getInt("id")));
								xtbzList.add(false);
							}
						}
						handler_lxpp.sendEmptyMessage(0);
					} else {
						handler_lxpp.sendEmptyMessage(0);
						return;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// 解析到一半出错时清空各列表，免得名称、id、标志错位
					lxList.clear();
					lxidList.clear();
					lxbzList.clear();
					ppList.clear();
					ppidList.clear();
					ppbzList.clear();
					xtList.clear();
					xtidList.clear();
					xtbzList.clear();
					fxList.clear();
					fxidList.clear();
					fxbzList.clear();
					// After clearing, every picker is empty and submit stops at the type check.
					handler_null.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results change nothing; index still holds the slot the chooser was opened for.
		if (resultCode == Activity.RESULT_OK) {

			Bitmap bitmap = null;
			Bitmap bitma = null;

			if (requestCode == 102) {
				// 相机
				// 首先检查sd卡是否存在
				if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
					String real_path = camera_path + "/" + photo_name;// 相机照片路径
					bitmap = compressImageFromFile(real_path);
					if (bitmap == null) {
						return;
					}
					// The mutable RGB_565 copy is what the ImageView shows; the decoded bitmap is
					// recycled straight away.
					bitma = bitmap.copy(Bitmap.Config.RGB_565, true);
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
						System.gc();
					}

					File appDir = new File(camera_path);
					if (!appDir.exists()) {
						appDir.mkdir();
					}
					File file = new File(appDir, photo_name);
					FileOutputStream fos;
					BufferedOutputStream bos = null;
					try {
						fos = new FileOutputStream(file);
						bos = new java.io.BufferedOutputStream(fos);
						bitma.compress(Bitmap.CompressFormat.JPEG, 70, bos);
						bos.flush();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (bos != null) {
							try {
								bos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					// Storing the path, clearing the old upload name and lowering upindex to this
					// slot makes the next submit upload it. Example: with upindex 3 after a failed
					// post, replacing slot 1 gives upindex 1, and the chain then uploads slot 2
					// again too, since it picks any later filled slot.
					imageArr[index] = camera_path + "/" + photo_name;
					upImageArr[index] = "";
					upindex = Math.min(upindex, index);
				} else {
					Toast.makeText(FaBuHuaFeiDongHaiActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
					return;
				}
			} else if (requestCode == 103) {
				// 选择相册
				FaBuHuaFeiDongHaiActivity.this.getContentResolver();
				// The gallery Uri is queried for its _data column to get a file path; that file is
				// uploaded as it is, without being rewritten.
				Uri originalUri = data.getData(); // 获得图片的uri
				Cursor cursor = FaBuHuaFeiDongHaiActivity.this.getContentResolver().query(originalUri, null, null, null, null);
				String real_path = null;
				if (cursor != null) {
					cursor.moveToFirst();
					int lie = cursor.getColumnIndex("_data");
					// A missing column or path leaves real_path null, so the method returns early
					// and the slot is unchanged.
					real_path = lie < 0 ? null : cursor.getString(lie);
					cursor.close();
					bitmap = real_path == null ? null : compressImageFromFile(real_path);
					if (bitmap == null) {
						return;
					}
					bitma = bitmap.copy(Bitmap.Config.RGB_565, true);
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
						System.gc();
					}
					imageArr[index] = real_path;
					upImageArr[index] = "";
					upindex = Math.min(upindex, index);
				}
			}

			// Clearing the old bitmap, setting the new one and showing the delete icon marks the
			// slot as filled.
			switch (index) {
			case 0:
				imageV1.setImageBitmap(null);
				imageV1.setImageBitmap(bitma);
				imageS1.setVisibility(View.VISIBLE);
				break;
			case 1:
				imageV2.setImageBitmap(null);
				imageV2.setImageBitmap(bitma);
				imageS2.setVisibility(View.VISIBLE);
				break;
			case 2:
				imageV3.setImageBitmap(null);
				imageV3.setImageBitmap(bitma);
				imageS3.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			System.gc();
			MyLog.e("tag", "照片的路径:" + imageArr[index]);

			// Both branches already recycled the decoded bitmap, so this check only prevents
			// recycling it twice.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}

		}
	}

	/**
	 * 压缩图片
	 * 
	 * @param real_path
	 * @return
	 */
	private Bitmap compressImageFromFile(String real_path) {
		BitmapFactory.Options newOpts = null;
		try {
			newOpts = new BitmapFactory.Options();
			// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
			// returns no pixels.
			newOpts.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(real_path, newOpts);

			// 计算图片缩放比例
			int w = 0;
			int h = 0;
			// A taller-than-wide image is measured against 640 for height and 480 for width, and
			// otherwise the other way round, so the box follows the orientation.
			if (newOpts.outHeight > newOpts.outWidth) {
				w = 640;
				h = 480;
			} else {
				w = 480;
				h = 640;
			}
			// Both divisions are integer divisions, and the smaller ratio is used. A 3000x4000
			// portrait photo gets w=640, h=480, so 4000/640=6 and 3000/480=6, giving a sample size
			// of 6. An image smaller than the box gives 0, which the next check replaces with 1.
			newOpts.inSampleSize = (int) Math.min(Math.ceil(newOpts.outHeight / w), Math.ceil(newOpts.outWidth / h));
			MyLog.e("tag", "压缩比率:" + newOpts.inSampleSize);
			if (newOpts.inSampleSize <= 0) {
				newOpts.inSampleSize = 1;
			}
			// RGB_565 uses two bytes per pixel, half of the default ARGB_8888.
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			// 设置是否使用图片缓冲
			newOpts.inPurgeable = true;
			newOpts.inInputShareable = true;
			// 这里一定要将其设置回false，因为之前我们将其设置成了true
			newOpts.inJustDecodeBounds = false;

			// Any file error returns null, which both callers treat as no photo and return early.
			FileInputStream fin = new FileInputStream(real_path);
			Bitmap bitmap = BitmapFactory.decodeStream(fin, null, newOpts);
			fin.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 查看是否有网络链接
	 * 
	 * @param context
	 * @return
	 */
	public boolean isNetConnected(Context context) {
		// Returns true only when a context is given, an active network exists, it is connected and
		// it reports itself available; a null context yields false.
		boolean result = false;
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				result = info.isAvailable();
			}
		}
		return result;
	}

}
