/*
 * Lets the user build a list of bookkeeping entries for one record passed in by Intent, show that
 * record's attachments, and upload the entries to the server. onCreate parses the attachment JSON
 * into staging lists. httpImageBitMap then downloads them one at a time, and each result handler
 * starts the next download until it merges the staging lists into the displayed lists and rebuilds
 * the adapter. The subject picker hands its choice back through the "kemuid" SharedPreferences,
 * which onResume reads and clears. The upload runs on a worker thread and reports through handlers
 * that hide the progress overlay and toast the outcome.
 */
package com.dalterix.hezuosheguanli;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.JiShiBenXiangQingJiZhangBaseAdapter;
import com.dalterix.adapter.JiShiBenXiangQingJiZhangBaseAdapter.MyJiZhangXiangQingJiZhangListener;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;
import com.dalterix.other.RadioGroupDialog;
import com.dalterix.other.ZuoYeLeiBieAddDialog;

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
 * Implements the adapter's callback interface so that list rows can ask this activity to open an
 * attachment or delete an entry.
 */
public class JiShiBenXaingQingJiZhangActivity extends BaseActivity implements OnClickListener,MyJiZhangXiangQingJiZhangListener{
	private TextView biaotiText;
	private ImageView blackImage;
	private View blackView;
	private ProgressBar proBar;
	private ImageView bigImageView;
	
	private LinearLayout kemuLinear;
	private TextView kemuTextView;
	private LinearLayout jineLinear;
	private TextView jineTextView;
	private LinearLayout shuliangLinear;
	private TextView shuliangTextView;
	private LinearLayout danjiaLinear;
	private TextView danjiaTextView;
	private Button tianjiaBu;
	private ListView mListView;
	private JiShiBenXiangQingJiZhangBaseAdapter mAdapter;

	private Button zxjzBu;
	
	private String chuan_neirong;
	private String chuan_fjstr;
	private String chuan_jsid;
	private String uid;
	
	private MediaPlayer mp;
	// 附件里的文件列表
	private List<List<String>> fujianList;
	/**
	 * Decoded bitmaps kept parallel to fujianList by index; voice files and failed downloads hold
	 * null so that positions stay aligned.
	 */
	private List<Bitmap> fujianZPList;
	/**
	 * Staging lists filled before the downloads finish; they are merged into the displayed lists
	 * and set to null once the last attachment has been handled.
	 */
	private List<List<String>> fujianList_copy;
	private List<Bitmap> fujianZPList_copy;
	/**
	 * Each entry is a list of nine strings in fixed order: name, amount, three subject ids,
	 * customer id, quantity, unit price, vehicle id. httpUpJiZhangData reads them by these
	 * indexes.
	 */
	private List<List<String>> jizhangList;
	private List<List<String>> jizhangList_copy;
	private ZuoYeLeiBieAddDialog zylbDialog;// 单价输入Dialog

	private RadioGroup mRadioGroup;
	private RadioGroupDialog mRadioDialog;// 金额、数量输入Dialog

	/**
	 * Endpoint path appended to fuwuqi_url when uploading.
	 */
	private String bufen_url="JzbJiZhang.do";
	private String fuwuqi_url;// 服务器
	private String imageFuwuqi_url;
	/**
	 * An attachment URL is imageFuwuqi_url + imageUrl + "/" + file name, used both for downloads
	 * and for voice playback.
	 */
	private String imageUrl = "photos2";
	/**
	 * Index into fujianList_copy of the attachment being fetched; only the two image handlers
	 * advance it.
	 */
	private int imageindex = 0;
	private SharedPreferences sharekmid;// 存科目id的sharepreferences
	private Editor editorkmid;
	private String kemuname = "";
	private String kemuid1 = "";
	private String kemuid2 = "";
	private String kemuid3 = "";
	private String kehuid = "";
	private String cheliangid = "";
	/**
	 * Sign prefix picked in the dialog's radio group; it is prepended to the entered amount or
	 * quantity text.
	 */
	private String jineJiaOrShao = "+";
	private String shuliangJiaOrShao = "+";
	
	
	// 当图片解析成功的处理方法
		private Handler handler_zpsucc = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bitmap bmpBm = (Bitmap) msg.obj;
				fujianZPList_copy.add(bmpBm);
				// With 3 attachments, size-1 is 2: at imageindex 0 and 1 the next download starts,
				// and at 2 the lists are merged and shown.
				if ((fujianList_copy.size() - 1) > imageindex) {
					imageindex = imageindex + 1;
					httpImageBitMap();
				} else {
					fujianList.addAll(fujianList_copy);
					fujianZPList.addAll(fujianZPList_copy);
					jizhangList.addAll(jizhangList_copy);
					fujianList_copy = null;
					fujianZPList_copy = null;
					jizhangList_copy = null;
					blackView.setVisibility(View.GONE);
					proBar.setVisibility(View.GONE);
					// A fresh adapter is built so the list picks up the merged attachments
					// together with any entries added meanwhile.
					mAdapter = null;
					mAdapter = new JiShiBenXiangQingJiZhangBaseAdapter(
							JiShiBenXaingQingJiZhangActivity.this, chuan_neirong,
							fujianList, fujianZPList, jizhangList,
							JiShiBenXaingQingJiZhangActivity.this);
					mListView.setAdapter(mAdapter);
				}
			}
		};

		// 当图片解析失败后的处理方法
		private Handler handler_zpfail = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A null slot keeps fujianZPList aligned with fujianList, so a position passed to
				// chakanphotoFun still maps to the right attachment.
				fujianZPList_copy.add(null);
				if ((fujianList_copy.size() - 1) > imageindex) {
					imageindex = imageindex + 1;
					httpImageBitMap();
				} else {
					fujianList.addAll(fujianList_copy);
					fujianZPList.addAll(fujianZPList_copy);
					jizhangList.addAll(jizhangList_copy);
					fujianList_copy = null;
					fujianZPList_copy = null;
					jizhangList_copy = null;
					blackView.setVisibility(View.GONE);
					proBar.setVisibility(View.GONE);
					mAdapter = null;
					mAdapter = new JiShiBenXiangQingJiZhangBaseAdapter(
							JiShiBenXaingQingJiZhangActivity.this, chuan_neirong,
							fujianList, fujianZPList, jizhangList,
							JiShiBenXaingQingJiZhangActivity.this);
					mListView.setAdapter(mAdapter);
				}
			}
		};

		// 当上传成功后的处理方法
		private Handler handler_xxsuccess = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				Toast.makeText(JiShiBenXaingQingJiZhangActivity.this, "上传成功",
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				setResult(4, intent);
				finish();
			}
		};

		// 当上传失败后的处理方法
		private Handler handler_xxfail = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				Toast.makeText(JiShiBenXaingQingJiZhangActivity.this, "上传失败,请重新上传",
						Toast.LENGTH_SHORT).show();
			}
		};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jishibenxiangqingjizhang);

		// Clears any subject selection left from an earlier screen, so that onResume does not
		// apply a stale choice.
		sharekmid = getSharedPreferences("kemuid", MODE_PRIVATE);
		editorkmid = sharekmid.edit();
		editorkmid.putString("kemuid1", "");
		editorkmid.putString("kemuid2", "");
		editorkmid.putString("kemuid3", "");
		editorkmid.putString("kemuid4", "");
		editorkmid.putString("cheliangid", "");
		editorkmid.putString("kmname", "");
		editorkmid.commit();
		
		SharedPreferences share = getSharedPreferences("hzszhlogin_success",
				MODE_PRIVATE);
		// Sent as the "u" parameter with the upload.
		uid = share.getString("userid2", "");
		PublicClass public1 = new PublicClass();
		fuwuqi_url = public1.TDFUWUQI;
		// 取服务器地址的协议和主机部分作为图片服务器地址
		String[] geturl1=fuwuqi_url.split("//");
		String[] geturl2=geturl1[1].split("/");
		imageFuwuqi_url=geturl1[0]+"//"+geturl2[0]+"/";
		
		
		Intent intent = getIntent();
		// "nr" is handed to the adapter, "fjstr" is the attachment JSON array, and "jsid" is sent
		// with the upload.
		chuan_neirong = intent.getStringExtra("nr");
		chuan_fjstr = intent.getStringExtra("fjstr");
		chuan_jsid = intent.getStringExtra("jsid");

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("记账");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		blackView = findViewById(R.id.jishibenxiangqingjizhang_blackview);
		proBar = (ProgressBar) findViewById(R.id.jishibenxiangqingjizhang_probar);
		bigImageView = (ImageView) findViewById(R.id.jishibenxiangqingjizhang_bigimageview);

		kemuLinear = (LinearLayout) findViewById(R.id.jishibenxiangqingjizhang_kemulinear);
		kemuTextView = (TextView) findViewById(R.id.jishibenxiangqingjizhang_kemutextview);
		jineLinear = (LinearLayout) findViewById(R.id.jishibenxiangqingjizhang_jinelinear);
		jineTextView = (TextView) findViewById(R.id.jishibenxiangqingjizhang_jinetextview);
		shuliangLinear = (LinearLayout) findViewById(R.id.jishibenxiangqingjizhang_shulianglinear);
		shuliangTextView = (TextView) findViewById(R.id.jishibenxiangqingjizhang_shuliangtextview);
		danjiaLinear = (LinearLayout) findViewById(R.id.jishibenxiangqingjizhang_danjialinear);
		danjiaTextView = (TextView) findViewById(R.id.jishibenxiangqingjizhang_danjiatextview);
		
		tianjiaBu = (Button) findViewById(R.id.jishibenxiangqingjizhang_tianjiabutton);
		mListView = (ListView) findViewById(R.id.jishibenxiangqingjizhang_listview);

		zxjzBu = (Button) findViewById(R.id.jishibenxiangqingjizhang_chulibutton);
		zxjzBu.setText("执行：记账");

		bigImageView.setOnClickListener(this);
		kemuLinear.setOnClickListener(this);	
		jineLinear.setOnClickListener(this);
		shuliangLinear.setOnClickListener(this);
		danjiaLinear.setOnClickListener(this);
		tianjiaBu.setOnClickListener(this);
		zxjzBu.setOnClickListener(this);
		

		// The displayed lists are handed to every adapter built later, so changes to them show
		// after a notify or a rebuild.
		fujianList = new ArrayList<List<String>>();
		fujianZPList = new ArrayList<Bitmap>();
		jizhangList=new ArrayList<List<String>>();
		fujianList_copy = new ArrayList<List<String>>();
		fujianZPList_copy = new ArrayList<Bitmap>();
		jizhangList_copy=new ArrayList<List<String>>();
		mAdapter = new JiShiBenXiangQingJiZhangBaseAdapter(
				JiShiBenXaingQingJiZhangActivity.this, chuan_neirong,
				fujianList, fujianZPList, jizhangList,
				JiShiBenXaingQingJiZhangActivity.this);
		mListView.setAdapter(mAdapter);
		
		
		// Without a network, attachments are neither parsed nor downloaded, and the overlay-hiding
		// calls in the else branch are skipped.
		if (!isNetConnected(JiShiBenXaingQingJiZhangActivity.this)) {
			Toast.makeText(JiShiBenXaingQingJiZhangActivity.this, "请连接网络",
					Toast.LENGTH_SHORT).show();
		} else {
			if (!chuan_fjstr.equals("")) {
				try {
					// Each element becomes [type, file name]: objects with "pic" are photos, and
					// all others are read as "voice". A parse error silently stops the loop but
					// keeps the elements already added.
					JSONArray arr = new JSONArray(chuan_fjstr);
					for (int m = 0; m < arr.length(); m++) {
						JSONObject obj = arr.getJSONObject(m);
						List<String> list = new ArrayList<String>();
						if (obj.has("pic")) {
							list.add("照片");
							list.add(obj.getString("pic"));
						} else {
							list.add("声音文件");
							list.add(obj.getString("voice"));
						}
						fujianList_copy.add(list);
					}
				} catch (Exception e) {
				}
			}
			// Downloads start at imageindex 0 and are chained through the handlers.
			if (fujianList_copy.size() != 0) {
				httpImageBitMap();
			} else {
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MyLog.e("tag", "1111111");

		// Applies the picker's choice only when both the name and the first id are set, then
		// clears them so a later resume does not apply the choice again. The stored "kemuid4" is
		// used as the customer id.
		if (!sharekmid.getString("kmname", "").equals("")&&!sharekmid.getString("kemuid1", "").equals("")) {
			kemuname = sharekmid.getString("kmname", "");
			kemuid1 = sharekmid.getString("kemuid1", "");
			kemuid2 = sharekmid.getString("kemuid2", "");
			kemuid3 = sharekmid.getString("kemuid3", "");
			kehuid = sharekmid.getString("kemuid4", "");
			cheliangid = sharekmid.getString("cheliangid", "");
			kemuTextView.setText(kemuname);
			editorkmid.putString("kemuid1", "");
			editorkmid.putString("kemuid2", "");
			editorkmid.putString("kemuid3", "");
			editorkmid.putString("kemuid4", "");
			editorkmid.putString("cheliangid", "");
			editorkmid.putString("kmname", "");
			editorkmid.commit();
		}
	}
	/**
	 * Fetches the attachment at imageindex on a new thread and posts exactly one message. Success
	 * carries the bitmap; a voice entry, a non-200 status or any exception sends the fail message.
	 * Voice files are never downloaded here and only get a null slot.
	 */
	private void httpImageBitMap() {
		new Thread(new Runnable() {
			public void run() {
				try {
					if (fujianList_copy.get(imageindex).get(0)
							.equals("声音文件")) {
						handler_zpfail.sendEmptyMessage(2);
					} else {
						String urlpath = imageFuwuqi_url+ imageUrl + "/"
								+ fujianList_copy.get(imageindex).get(1);
						MyLog.e("tag", "照片url:" + urlpath);
						URL url = new URL(urlpath);
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						// Only a connect timeout of 8 seconds is set; reads have no timeout of
						// their own.
						conn.setConnectTimeout(8 * 1000);
						conn.setRequestMethod("GET");
						MyLog.e("tag", "状态码:" + conn.getResponseCode());
						if (conn.getResponseCode() == 200) {
							InputStream inputStream = conn.getInputStream();
							Bitmap bmp = BitmapFactory.decodeStream(inputStream);
							inputStream.close();
							conn.disconnect();
							Message msg = new Message();
							msg.obj = bmp;
							handler_zpsucc.sendMessage(msg);
						} else {
							conn.disconnect();
							handler_zpfail.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					handler_zpfail.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:// 返回
			finish();
			break;
		case R.id.jishibenxiangqingjizhang_bigimageview:
			bigImageView.setImageBitmap(null);
			bigImageView.setVisibility(View.GONE);
			break;
		case R.id.jishibenxiangqingjizhang_kemulinear:// 添加科目的线性布局
		{
			// The picker is opened with level "1" and returns its result through SharedPreferences
			// read in onResume, not through onActivityResult.
			Intent intent=new Intent(JiShiBenXaingQingJiZhangActivity.this,JiShiBenXiangQingJiZhangXuanZeKeMuNewOneActivity.class);
			intent.putExtra("kemujibie", "1");
			intent.putExtra("kemubiaoti", "科目选择");
			intent.putExtra("kemujbStr", "");
			startActivity(intent);
		}
			break;
		case R.id.jishibenxiangqingjizhang_jinelinear:// 点击金额
			// The sign is reset to "+" each time the dialog opens; radio changes update it before
			// OK is pressed.
			jineJiaOrShao = "+";
			mRadioDialog = null;
			mRadioDialog = new RadioGroupDialog(JiShiBenXaingQingJiZhangActivity.this,"金额");
			mRadioGroup = mRadioDialog.getRadioGroup();
			mRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(RadioGroup arg0, int arg1) {
					switch (arg1) {
					case R.id.wntkoulingdialog_jianshao:
						jineJiaOrShao = "-";
						break;
					case R.id.wntkoulingdialog_zengjia:
						jineJiaOrShao = "+";
						break;
					default:
						break;
					}
				}
			});
			mRadioDialog.setOnPositiveListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					double danjia=0;
					EditText daanText = mRadioDialog.getEditKouLing();
					if (daanText.getText().toString().length() == 0) {
						Toast.makeText(JiShiBenXaingQingJiZhangActivity.this, "内容不能为空", Toast.LENGTH_LONG)
						.show();
						mRadioDialog.dismiss();
					}else {
						// The amount is stored with its sign, e.g. "-30".
						jineTextView.setText(jineJiaOrShao+daanText.getText().toString());
						if (!shuliangTextView.getText().toString().equals("输入")) {
							// When a quantity is already entered, the unit price is derived from
							// it. For example, amount 30 and quantity "+4" give 7.5, shown as
							// "7.5". abs drops the sign, so -30 also gives "7.5". Integer.parseInt
							// accepts a leading "+" or "-".
							danjia=Double.parseDouble(daanText.getText().toString())/Integer.parseInt(shuliangTextView.getText().toString());
							danjiaTextView.setText(String.format("%.1f",Math.abs(danjia)));
						}
						mRadioDialog.dismiss();
					}
				}
			});
			mRadioDialog.setOnNegativeListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mRadioDialog.dismiss();
				}
			});
			mRadioDialog.show();
			break;
			
		case R.id.jishibenxiangqingjizhang_shulianglinear:// 数量的线性布局
			shuliangJiaOrShao = "+";
			mRadioDialog = null;
			mRadioDialog = new RadioGroupDialog(JiShiBenXaingQingJiZhangActivity.this,"数量");
			mRadioGroup = mRadioDialog.getRadioGroup();
			mRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup arg0, int arg1) {
							switch (arg1) {
							case R.id.wntkoulingdialog_jianshao:
								shuliangJiaOrShao = "-";
								break;
							case R.id.wntkoulingdialog_zengjia:
								shuliangJiaOrShao = "+";
								break;
							default:
								break;
							}
						}
					});
			mRadioDialog.setOnPositiveListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					double danjia=0;
					EditText daanText = mRadioDialog.getEditKouLing();
					if (daanText.getText().toString().length() == 0) {
						Toast.makeText(JiShiBenXaingQingJiZhangActivity.this, "内容不能为空", Toast.LENGTH_LONG)
						.show();
						mRadioDialog.dismiss();
					}else {
						shuliangTextView.setText(shuliangJiaOrShao+daanText.getText().toString());
						if (!jineTextView.getText().toString().equals("输入")) {
							// The same derivation from the other side: the amount text includes
							// its sign, which Double.parseDouble accepts.
							danjia=Double.parseDouble(jineTextView.getText().toString())/Integer.parseInt(daanText.getText().toString());
							danjiaTextView.setText(String.format("%.1f",Math.abs(danjia)));
						}
						mRadioDialog.dismiss();
					}
				}
			});
			mRadioDialog.setOnNegativeListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mRadioDialog.dismiss();
				}
			});
			mRadioDialog.show();
			break;
		case R.id.jishibenxiangqingjizhang_danjialinear:// 单价的点击事件
		{
			zylbDialog = null;
			zylbDialog = new ZuoYeLeiBieAddDialog(JiShiBenXaingQingJiZhangActivity.this,"单价");
			zylbDialog.setOnPositiveListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EditText daanText = zylbDialog.getEditKouLing();
					if (daanText.getText().toString().length() == 0) {
						Toast.makeText(JiShiBenXaingQingJiZhangActivity.this, "内容不能为空", Toast.LENGTH_LONG).show();
						zylbDialog.dismiss();
					}else {
						// A typed unit price replaces any derived one and is stored as entered,
						// without a sign.
						danjiaTextView.setText(daanText.getText().toString());
						zylbDialog.dismiss();
					}
				}
			});
			zylbDialog.setOnNegativeListener(new OnClickListener() {
				public void onClick(View v) {
					zylbDialog.dismiss();
				}
			});
			zylbDialog.show();
		}
			break;
		case R.id.jishibenxiangqingjizhang_tianjiabutton:// 添加记账的点击事件
		{
			// Subject and amount are required; a missing quantity or unit price is stored as "0".
			if (kemuTextView.getText().toString().equals("选择")) {
				Toast.makeText(JiShiBenXaingQingJiZhangActivity.this, "请选择科目", Toast.LENGTH_LONG).show();
				return;
			}
			if (jineTextView.getText().toString().equals("输入")) {
				Toast.makeText(JiShiBenXaingQingJiZhangActivity.this, "请填写金额", Toast.LENGTH_LONG).show();
				return;
			}
			List<String> list=new ArrayList<String>();
			list.add(kemuname);//0
			list.add(jineTextView.getText().toString());//1
			list.add(kemuid1);//2
			list.add(kemuid2);//3
			list.add(kemuid3);//4
			list.add(kehuid);//5
			if (!shuliangTextView.getText().toString().equals("输入")) {
				list.add(shuliangTextView.getText().toString());//6
			}else {
				list.add("0");//6
			}
			if (!danjiaTextView.getText().toString().equals("输入")) {
				list.add(danjiaTextView.getText().toString());//7
			}else {
				list.add("0");//7
			}
			list.add(cheliangid);//8
			// After adding, the adapter is rebuilt and the four fields go back to their
			// placeholder text, so the next entry needs a new subject choice.
			jizhangList.add(list);
			mAdapter=null;
			mAdapter=new JiShiBenXiangQingJiZhangBaseAdapter(JiShiBenXaingQingJiZhangActivity.this, chuan_neirong, fujianList, fujianZPList, jizhangList,
					JiShiBenXaingQingJiZhangActivity .this);
			mListView.setAdapter(mAdapter);
			kemuTextView.setText("选择");
			jineTextView.setText("输入");
			shuliangTextView.setText("输入");
			danjiaTextView.setText("输入");
		}
			break;
		case R.id.jishibenxiangqingjizhang_chulibutton:// 执行：记账的点击事件
			// Uploading needs a network and at least one entry; the overlay stays up until one of
			// the upload handlers hides it.
			if (!isNetConnected(JiShiBenXaingQingJiZhangActivity.this)) {
				Toast.makeText(JiShiBenXaingQingJiZhangActivity.this, "请连接网络",
						Toast.LENGTH_SHORT).show();
			} else {
				if (jizhangList.size()==0) {
					Toast.makeText(JiShiBenXaingQingJiZhangActivity.this, "没有填写记账数据",
							Toast.LENGTH_SHORT).show();
				} else {
					blackView.setVisibility(View.VISIBLE);
					proBar.setVisibility(View.VISIBLE);
					httpUpJiZhangData();
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Builds a JSON array from jizhangList and posts it as "zhangmu" with m, jsid and u. Only a
	 * response whose "ztm" is "0" counts as success. An empty or null result, unparseable JSON or
	 * a missing "ztm" all go to the fail handler.
	 */
	private void httpUpJiZhangData() {
		new Thread(new Runnable() {
			public void run() {
				JSONArray arr=new JSONArray();
				for (int i = 0; i < jizhangList.size(); i++) {
					JSONObject obj;
					try {
						obj = new JSONObject();
						obj.put("kmid1", jizhangList.get(i).get(2));
						obj.put("kmid2", jizhangList.get(i).get(3));
						obj.put("kmid3", jizhangList.get(i).get(4));
						// Customer and vehicle ids are omitted from the object when empty; the
						// other fields are always sent.
						if (!jizhangList.get(i).get(5).equals("")) {
							obj.put("kehuid", jizhangList.get(i).get(5));
						}
						if (!jizhangList.get(i).get(8).equals("")) {
							obj.put("cheid", jizhangList.get(i).get(8));
						}
						obj.put("money", jizhangList.get(i).get(1));
						obj.put("number", jizhangList.get(i).get(6));
						obj.put("danjia", jizhangList.get(i).get(7));
						arr.put(obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				String GETADDRESS=fuwuqi_url+bufen_url;
				List<NameValuePair> paramsArray = new ArrayList<NameValuePair>();
				paramsArray.add(new BasicNameValuePair("m", "jizhang"));
				paramsArray.add(new BasicNameValuePair("jsid", chuan_jsid));
				paramsArray.add(new BasicNameValuePair("zhangmu", arr.toString()));
				paramsArray.add(new BasicNameValuePair("u", uid));
				HttpPostRequest request = new HttpPostRequest(JiShiBenXaingQingJiZhangActivity.this);
				String result = request.httpPostRequest(GETADDRESS,paramsArray);
				MyLog.e("tag", "结果:" + result);
				if (result != null && result.length() != 0) {
					try {
						JSONObject objresult = new JSONObject(result);
						String dingdan = objresult.getString("ztm");
						if (dingdan.equals("0")) {
							handler_xxsuccess.sendEmptyMessage(4);
						} else {
							handler_xxfail.sendEmptyMessage(3);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_xxfail.sendEmptyMessage(3);
					}
				} else {
					handler_xxfail.sendEmptyMessage(3);
				}
			}
		}).start();
	}
	@Override
	public void chakanphotoFun(int position) {
		if (fujianList.get(position).get(0).equals("照片")) {
			bigImageView.setVisibility(View.VISIBLE);
			bigImageView.setImageBitmap(fujianZPList.get(position));
		} else {
			playSound(imageFuwuqi_url+imageUrl + "/"+ fujianList.get(position).get(1));
		}
	}
	@Override
	public void shanchujizhangFun(int index) {
		jizhangList.remove(index);
		if (jizhangList.size() == 0) {
			mAdapter = null;
			mAdapter = new JiShiBenXiangQingJiZhangBaseAdapter(
					JiShiBenXaingQingJiZhangActivity.this, chuan_neirong,
					fujianList, fujianZPList, jizhangList,
					JiShiBenXaingQingJiZhangActivity.this);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Releases any previous player before starting a new one, so only one sound plays at a time.
	 * Preparation runs asynchronously and playback starts once the stream is ready.
	 */
	private void playSound(String url) {
		try {
			if (mp != null) {
				mp.release();
			}
		} catch (IllegalStateException e) {
		}
		// The URL is passed to MediaPlayer as a Uri, so playback streams it instead of downloading
		// first.
		Uri uri =Uri.parse(url);
		try {
			mp = new MediaPlayer();
			mp.setDataSource(JiShiBenXaingQingJiZhangActivity.this,uri);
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
		// Releases the player when playback ends; the field mp still refers to that released
		// player until the next playSound call replaces it.
		mp.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
	}
	/**
	 * Returns true only when an active network exists, is connected and reports itself available;
	 * a null context gives false.
	 */
	public boolean isNetConnected(Context context) {
		if (null != context) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				return networkInfo.isAvailable();
			}
		}
		return false;
	}
	@Override
	protected void onDestroy() {
		// Releases the player so any sound still streaming stops when the activity is destroyed.
		try {
			if (mp != null) {
				mp.release();
			}
		} catch (IllegalStateException e) {
		}
		super.onDestroy();
	}
}
