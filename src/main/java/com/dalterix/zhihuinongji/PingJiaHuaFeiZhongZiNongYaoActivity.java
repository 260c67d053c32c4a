/*
 * Lets a user rate an item with one to five stars and a text review, then posts both to the
 * server. onCreate reads the item's details from the launching intent and wires the views, and
 * onClick keeps the star list, star images and score text in step. Submitting checks the network,
 * the rating and the text, shows a loading overlay, and has httpData send JSON on a worker thread.
 * Two handlers report back: one toasts an error, the other returns result code 10 and finishes.
 */
package com.dalterix.zhihuinongji;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.HttpPostNewRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PingJiaHuaFeiZhongZiNongYaoActivity extends BaseWhiteStatusActivity implements OnClickListener {
	private ImageView blackImage;//返回按钮;
	private TextView tjTextView;//提交按钮
	private View blackView;//加载时遮罩层
	private ProgressBar proBar;//加载进度
	private ImageView imageView;//商品图片
	private TextView textView1;//商品名称
	private TextView textView2;//店铺名称
	private ImageView xingImage1;//星星1
	private ImageView xingImage2;//星星2
	private ImageView xingImage3;//星星3
	private ImageView xingImage4;//星星4
	private ImageView xingImage5;//星星5
	private TextView fenshuTextView;//分数
	/**
	 * Index i is true when star i+1 is yellow. onCreate adds five entries, and clicks keep the
	 * true entries as a leading run whose length matches the score text.
	 */
	private List<Boolean> xingList = new ArrayList<Boolean>();//星星判断集合
	/**
	 * Base address taken from PublicClass.DHFUWUQI; httpData appends the endpoint path with no
	 * separator.
	 */
	private String fuwuqi_url;//服务器主地址
	private EditText pjEdit;//输入评价的输入框
	private String chuan_bz;//商品的标志
	private String chuan_id;//商品的id
	private String chuan_title;//商品的名称
	private String chuan_dianpu;//商品的店铺
	/**
	 * Id of the shop the item belongs to, read from the spid extra and sent as shopId.
	 */
	private String chuan_spid;

	//    提交失败时提示
	private Handler handler_fail = new Handler() {

		// Runs on the thread that built the handler, the main thread during activity construction,
		// so it may touch views. msg.obj holds either 服务器异常 or the server's message field, and the
		// screen stays open so the user can resubmit.
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String result = (String) msg.obj;
			Toast.makeText(PingJiaHuaFeiZhongZiNongYaoActivity.this,  result, Toast.LENGTH_LONG).show();
		};
	};
	/**
	 * Built like handler_fail, so its message also arrives on the main thread; it ignores the
	 * message contents.
	 */
	private Handler handler_suc = new Handler() {

		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(PingJiaHuaFeiZhongZiNongYaoActivity.this, "提交成功", Toast.LENGTH_LONG).show();
			Intent backintent = new Intent();
			// Result code 10 with an empty intent is what the launching activity receives in
			// onActivityResult when a review is saved.
			PingJiaHuaFeiZhongZiNongYaoActivity.this.setResult(10, backintent);
			PingJiaHuaFeiZhongZiNongYaoActivity.this.finish();//提交成功后回到页面后退出这个页面
		};
	};//提交成功后的返回值在onActivityResult中接收


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pingjianongzi);
		PublicClass pubClass = new PublicClass();
		fuwuqi_url = pubClass.DHFUWUQI;
		Intent intent_chuan = this.getIntent();
		// Any extra may be absent and then stays null. JSONObject.put with a null value leaves
		// that key out of the request body.
		chuan_bz = intent_chuan.getStringExtra("bz");//商品的标识
		chuan_id = intent_chuan.getStringExtra("id");//商品的id
		chuan_spid = intent_chuan.getStringExtra("spid");//商品所属商店的id
		chuan_title = intent_chuan.getStringExtra("title");//商品的名称
		chuan_dianpu = intent_chuan.getStringExtra("name");//商品的店铺

		blackImage = (ImageView) this.findViewById(R.id.pingjianonghuornongji_fanhui);
		tjTextView = (TextView) this.findViewById(R.id.pingjianonghuornongji_tijiao);
		blackImage.setOnClickListener(this);
		tjTextView.setOnClickListener(this);

		blackView = this.findViewById(R.id.blackview);
		proBar = (ProgressBar)this.findViewById(R.id.probar);

		imageView = (ImageView)this.findViewById(R.id.pingjianonghuornongji_imageview);
		textView1 = (TextView)this.findViewById(R.id.pingjianonghuornongji_text1);
		textView2 = (TextView)this.findViewById(R.id.pingjianonghuornongji_dianpunametextview);
		xingImage1 = (ImageView)this.findViewById(R.id.pingjianonghuornongji_xingimage1);
		xingImage2 = (ImageView)this.findViewById(R.id.pingjianonghuornongji_xingimage2);
		xingImage3 = (ImageView)this.findViewById(R.id.pingjianonghuornongji_xingimage3);
		xingImage4 = (ImageView)this.findViewById(R.id.pingjianonghuornongji_xingimage4);
		xingImage5 = (ImageView)this.findViewById(R.id.pingjianonghuornongji_xingimage5);
		fenshuTextView = (TextView)this.findViewById(R.id.pingjianonghuornongji_fenshutext);
		pjEdit = (EditText)this.findViewById(R.id.pingjianonghuornongji_pingjiaedit);

		xingImage1.setOnClickListener(this);
		xingImage2.setOnClickListener(this);
		xingImage3.setOnClickListener(this);
		xingImage4.setOnClickListener(this);
		xingImage5.setOnClickListener(this);

		//初始化文本
		textView1.setText(chuan_title);
		textView2.setText(chuan_dianpu);
        //初始化五个星星为空
		xingList.add(false);
		xingList.add(false);
		xingList.add(false);
		xingList.add(false);
		xingList.add(false);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.pingjianonghuornongji_fanhui:
			this.finish();
			break;
		case R.id.pingjianonghuornongji_xingimage1:
			// A yellow first star stays lit and the rest turn grey. A grey first star means all
			// are grey, so only it is lit. Either way the score becomes 1.0.
			if(xingList.get(0)){//如果第一个星星处于黄色状态（评价了）
				for(int i=1;i<xingList.size();i++){//则后面四个都回到初始状态
					xingList.set(i, false);
				}
				xingImage2.setBackgroundResource(R.drawable.huiwujiaoxing);
				xingImage3.setBackgroundResource(R.drawable.huiwujiaoxing);
				xingImage4.setBackgroundResource(R.drawable.huiwujiaoxing);
				xingImage5.setBackgroundResource(R.drawable.huiwujiaoxing);
			}else{
				xingList.set(0, true);
				xingImage1.setBackgroundResource(R.drawable.huangwujiaoxing);
			}
			fenshuTextView.setText("1.0");
			break;
		case R.id.pingjianonghuornongji_xingimage2:
			// Example: with four stars lit, tapping star 2 finds it yellow, so indexes 2 to 4 go
			// false, stars 3 to 5 turn grey, and the score reads 2.0.
			if(xingList.get(1)){//如果第2个星星处于黄色状态（评价了）
				for(int i=2;i<xingList.size();i++){//则后面三个都回到初始状态
					xingList.set(i, false);
				}
				xingImage3.setBackgroundResource(R.drawable.huiwujiaoxing);
				xingImage4.setBackgroundResource(R.drawable.huiwujiaoxing);
				xingImage5.setBackgroundResource(R.drawable.huiwujiaoxing);
			}else{
				// Star 2 is grey here, so at most star 1 is lit and stars 3 to 5 are already grey;
				// only the first two need lighting.
				xingList.set(0, true);
				xingList.set(1, true);
				xingImage1.setBackgroundResource(R.drawable.huangwujiaoxing);
				xingImage2.setBackgroundResource(R.drawable.huangwujiaoxing);
			}
			fenshuTextView.setText("2.0");
			break;
		case R.id.pingjianonghuornongji_xingimage3:
			if(xingList.get(2)){//如果第3个星星处于黄色状态（评价了）
				for(int i=3;i<xingList.size();i++){//则后面两个都回到初始状态
					xingList.set(i, false);
				}
				xingImage4.setBackgroundResource(R.drawable.huiwujiaoxing);
				xingImage5.setBackgroundResource(R.drawable.huiwujiaoxing);
			}else{
				xingList.set(0, true);
				xingList.set(1, true);
				xingList.set(2, true);
				xingImage1.setBackgroundResource(R.drawable.huangwujiaoxing);
				xingImage2.setBackgroundResource(R.drawable.huangwujiaoxing);
				xingImage3.setBackgroundResource(R.drawable.huangwujiaoxing);
			}
			fenshuTextView.setText("3.0");
			break;
		case R.id.pingjianonghuornongji_xingimage4:
			if(xingList.get(3)){//如果第4个星星处于黄色状态（评价了）
				xingList.set(4, false);//则后面一个都回到初始状态
				xingImage5.setBackgroundResource(R.drawable.huiwujiaoxing);
			}else{
				xingList.set(0, true);
				xingList.set(1, true);
				xingList.set(2, true);
				xingList.set(3, true);
				xingImage1.setBackgroundResource(R.drawable.huangwujiaoxing);
				xingImage2.setBackgroundResource(R.drawable.huangwujiaoxing);
				xingImage3.setBackgroundResource(R.drawable.huangwujiaoxing);
				xingImage4.setBackgroundResource(R.drawable.huangwujiaoxing);
			}
			fenshuTextView.setText("4.0");
			break;
		case R.id.pingjianonghuornongji_xingimage5:
			// When all five are already yellow, nothing changes and the score text is simply set
			// to 5.0 again.
			if(!xingList.get(4)){
				xingList.set(0, true);
				xingList.set(1, true);
				xingList.set(2, true);
				xingList.set(3, true);
				xingList.set(4, true);
				xingImage1.setBackgroundResource(R.drawable.huangwujiaoxing);
				xingImage2.setBackgroundResource(R.drawable.huangwujiaoxing);
				xingImage3.setBackgroundResource(R.drawable.huangwujiaoxing);
				xingImage4.setBackgroundResource(R.drawable.huangwujiaoxing);
				xingImage5.setBackgroundResource(R.drawable.huangwujiaoxing);
			}
			fenshuTextView.setText("5.0");
			break;
		case R.id.pingjianonghuornongji_tijiao:
			// The three checks run in order, and each one toasts and returns before the overlay
			// appears, so a failed check leaves the form usable.
			boolean netState = this.isNetConnected(PingJiaHuaFeiZhongZiNongYaoActivity.this);
			if(!netState){
				Toast.makeText(PingJiaHuaFeiZhongZiNongYaoActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// Because lit stars always form a leading run, any true entry means fenshuTextView
			// holds a score of at least 1.0.
			if(!xingList.contains(true)){//如果五个评分都是没点
				Toast.makeText(PingJiaHuaFeiZhongZiNongYaoActivity.this, "请进行评分", Toast.LENGTH_LONG).show();
				return;
			}
			if(pjEdit.getText().toString().length()==0){
				Toast.makeText(PingJiaHuaFeiZhongZiNongYaoActivity.this, "请输入评价信息", Toast.LENGTH_LONG).show();
				return;
			}
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			httpData();
			break;
		default:
			break;
		}
	}
	//提交评价的http请求
	private void httpData(){
		// A new thread is started on each submit. Its results reach the UI only through the two
		// handlers, since views are updated on the main thread.
		new Thread(new Runnable(){
			@Override
			public void run() {
				String urlString = fuwuqi_url + "api/commodity/evaluate";
				try {
					JSONObject object = new JSONObject();
					object.put("commodityType", chuan_bz);//商品标志
					object.put("commodityId", chuan_id);//商品ID
					object.put("shopId", chuan_spid);//商品所属商店ID
					object.put("content",pjEdit.getText().toString());//评价内容
					// The score is sent as the displayed text, such as 3.0, not as a number.
					object.put("score",fenshuTextView.getText().toString());//分数
					HttpPostNewRequest httpRequest = new HttpPostNewRequest(PingJiaHuaFeiZhongZiNongYaoActivity.this);
					String result = httpRequest.httpPostRequest(urlString, object);
					MyLog.e("tag", "结果:"+result);
					if (result==null||result.length()==0) {
                        Message message = new Message();
                        message.obj = "服务器异常";
                        handler_fail.sendMessage(message);
                    }else{

                        JSONObject jsonObject = new JSONObject(result);
                        // Only code 200 counts as success; any other code shows the response's
                        // message field. A response missing code or message throws JSONException
                        // and ends in the generic error.
                        if (jsonObject.getInt("code") == 200) {
                            handler_suc.sendEmptyMessage(0);
                        } else {
                            Message message = new Message();
                            message.obj = jsonObject.getString("message");
                            handler_fail.sendMessage(message);
                        }
                    }
				} catch (JSONException e) {
					// Malformed JSON is reported with the same text as an empty response, so the
					// overlay is still cleared on this path.
					e.printStackTrace();
					Message message = new Message();
					message.obj = "服务器异常";
					handler_fail.sendMessage(message);
				}
			}
		}).start();
	}
	//检查网络是否连接
    public boolean isNetConnected(Context context) {

        // A null context or a missing active network both return false, so submit treats them as
        // offline.
        if (context != null) {

            ConnectivityManager mConnectivityManager = (ConnectivityManager) context

                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mNetworkInfo = mConnectivityManager

                    .getActiveNetworkInfo();

            if (mNetworkInfo != null && mNetworkInfo.isConnected()) {

                return mNetworkInfo.isAvailable();

            }

        }

        return false;

    }
}
