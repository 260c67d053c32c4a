/*
 * Shows one machine sale listing. onCreate binds the views, wires the back and call buttons, and
 * calls httpData. httpData uses OkGoUtils to GET the record by the Intent's id while a loading
 * indicator is shown. On code 200, Gson maps the data JSON onto ZhengJiXiaoShouListBean and the
 * fields are written to the views. The real number is kept in mobile for dialing, and a masked
 * copy is displayed.
 */
package com.dalterix.zhihuinongji;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.dalterix.R;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.dalterix.bean.ZhengJiXiaoShouListBean;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.PublicClass;

import org.json.JSONObject;

public class ZhengJiXiaoShouLieBiaoXiangQingActivity extends BaseWhiteStatusActivity {
	private ImageView blackImage;
	private ImageView iv_image;
	private TextView tv_baojia,tv_title,tv_butie,tv_pinpai,tv_xinghao,tv_changjia,tv_maijia,tv_dianhua,tv_weizhi;
	private Button btn_call;
	/**
	 * Both start as "", so a call tap before a successful load hits the empty-number toast instead
	 * of opening the dialog.
	 */
	private String mId="",mobile="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhengjixiaoshouliebiaoxiangqingnew);
		mId = getIntent().getStringExtra("id");
		iv_image = (ImageView) findViewById(R.id.iv_image);
		tv_baojia = (TextView) findViewById(R.id.tv_baojia);
		tv_butie = (TextView) findViewById(R.id.tv_butie);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_pinpai = (TextView) findViewById(R.id.tv_pinpai);
		tv_xinghao = (TextView) findViewById(R.id.tv_xinghao);
		tv_changjia = (TextView) findViewById(R.id.tv_changjia);
		tv_maijia = (TextView) findViewById(R.id.tv_maijia);
		tv_dianhua = (TextView) findViewById(R.id.tv_dianhua);
		tv_weizhi = (TextView) findViewById(R.id.tv_weizhi);
		btn_call = (Button) findViewById(R.id.btn_call);
		btn_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(TextUtils.isEmpty(mobile)){
					Toast.makeText(ZhengJiXiaoShouLieBiaoXiangQingActivity.this,"联系方式为空",Toast.LENGTH_SHORT).show();
					return;
				}
				AlertDialog.Builder builder= new AlertDialog.Builder(ZhengJiXiaoShouLieBiaoXiangQingActivity.this);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setTitle("是否拨打电话");
				// Not cancelable, so the dialog closes only through its dial or cancel button, not
				// by back or an outside touch.
				builder.setCancelable(false);
				builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
						// The permission is checked when the call is placed. Without it,
						// ACTION_CALL is not started; a toast appears and the permission is
						// requested, so a later tap can dial.
						if (ActivityCompat.checkSelfPermission(ZhengJiXiaoShouLieBiaoXiangQingActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
							Toast.makeText(ZhengJiXiaoShouLieBiaoXiangQingActivity.this,"没有权限",Toast.LENGTH_SHORT).show();
							ActivityCompat.requestPermissions(ZhengJiXiaoShouLieBiaoXiangQingActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
							return;
						}
						startActivity(intent);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				AlertDialog ad = builder.create();
				ad.show();
			}
		});
		blackImage = (ImageView) findViewById(R.id.zhongziliebiaoxiangqingnew_fanhui);
		blackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		httpData();
	}
	private void httpData() {
		// Every path in the listener ends in hide or hideFaild, which closes the indicator opened
		// here.
		LoadingUtil.show(this);
		OkGoUtils.normalRequestGet(PublicClass.ZHENGJIXIAOSHOU_XIANGQING+mId,
				ZhengJiXiaoShouLieBiaoXiangQingActivity.this, new onNormalRequestListener() {
					@Override
					public void onSuccess(Response<String> response) {
						try {
							JSONObject object = new JSONObject(response.body());
							// 200 means success. optString gives "" both for an empty and for a
							// missing "data", and "null" for a JSON null; each counts as no record.
							if (object.optInt("code") == 200) {
								if ("".equals(object.optString("data")) || object.isNull("data")) {
									LoadingUtil.hideFaild("暂无数据");
								} else {
									LoadingUtil.hide();
									ZhengJiXiaoShouListBean bean  = new Gson().fromJson(object.optString("data"), ZhengJiXiaoShouListBean.class);
									Glide.with(ZhengJiXiaoShouLieBiaoXiangQingActivity.this).load(PublicClass.IMAGE_URL + bean.getPhotos()).into(iv_image);
									// The price is shown in 万 and the subsidy in 元; for example, a
									// price of 12.5 reads "报价：12.5万".
									tv_baojia.setText("报价："+bean.getPrice()+"万");
									tv_butie.setText("补贴："+bean.getSubsidy()+"元");
									// Brand, model and implement name are joined with no separator
									// to form the heading.
									tv_title.setText(bean.getBrand() + bean.getModel() + bean.getImplementName());
									tv_pinpai.setText(bean.getBrand());
									tv_xinghao.setText(bean.getModel());
									tv_changjia.setText(bean.getFactory());
									tv_maijia.setText(bean.getName());
									tv_weizhi.setText(bean.getLocation());
									mobile = bean.getMobile();
									// 隐藏号码中间四位
									String tel = bean.getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
									tv_dianhua.setText(tel);
								}
							} else {
								// For any code other than 200, the text of data is shown as the
								// failure message.
								LoadingUtil.hideFaild(object.optString("data"));
							}
						} catch (Exception e) {
							LoadingUtil.hideFaild("数据错误");
							e.printStackTrace();
						}

					}

					@Override
					public void onError(Response<String> response) {
						// Called when the request itself fails, as opposed to a reply that carries
						// a non-200 code.
						LoadingUtil.hideFaild("请求失败");
					}
				});
	}
}
