/*
 * Shows the cached straw-return inspection records for one plot id and uploads them one at a time.
 * Each record is a "$"-separated string, kept with a parallel ";"-separated status string in
 * preferences named "jieganhuantian" plus the id. An upload runs in two background steps: the
 * photo goes to FileUploadServlet, and only if that succeeds are the record fields and the
 * returned picture path posted as JSON to DeepAreaCheck.do. Main-thread handlers record each
 * outcome in biaozhiList ("1" when ztm is "0", "2" on any failure) and persist it through
 * baocunBiaozhi. The shared field index names the row in flight, and the progress bar stays
 * visible while an upload runs.
 */
package com.torrolor.shengnongji.jieganhuantianzjhebulu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.adapter.JieGanHuanTianHuanCunBaseAdapter;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示地块缓存的质检信息，可逐条上传，
 * 点击图片显示大图（大图按钮背景）
 */
public class JieGanHuanTianHuanCunActivity extends BaseActivity implements View.OnClickListener,JieGanHuanTianHuanCunBaseAdapter.MyJieGanHuanTianClickListener{

	private TextView biaotiText;
	private ImageView blackImage;
	private TextView rightText;//全部清除

	private ProgressBar proBar;
	private ImageView bigImage;//显示的大图
	private ListView mListView;
	/**
	 * Records, parallel by position with biaozhiList. Entry i of each list belongs to the same
	 * row.
	 */
	private List<String> dataList;
	/**
	 * Per-record status. Uploads set it to "1" on success and "2" on failure; other values are
	 * loaded as stored.
	 */
	private List<String> biaozhiList;
	private JieGanHuanTianHuanCunBaseAdapter mAdapter;
	private String chuan_dkid;//传过来的地块ID或其他id
	private String chuan_biaozhi;//renwu或bulu标志
	private String fuwuqi_url;
	private String uStr;//登录用户ID
	private String xZuoYeLeixing;
	private String xZJF;
	
	private String upxinxi_url="DeepAreaCheck.do";
	/**
	 * Set in myclickupload, then read by both background threads and every result handler.
	 */
	private int index;//当前上传数据的列表位置
	/**
	 * Second comma-separated part of the photo-upload response; it is sent as "pic" in the second
	 * step.
	 */
	private String upimage_path;//保存上传结果路径返回的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fujindikuaidata);
		
		SharedPreferences sp=this.getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
		fuwuqi_url=sp.getString("fuwuqi_url", "");
		SharedPreferences spusername=this.getSharedPreferences("userid", Context.MODE_PRIVATE);
		uStr=spusername.getString("userid", "");
		SharedPreferences spzy=this.getSharedPreferences("mokuai", Context.MODE_PRIVATE);
		xZuoYeLeixing=spzy.getString("mokuai", "");
		
		SharedPreferences spzjf=this.getSharedPreferences("xuanZJF", Context.MODE_PRIVATE);
		xZJF=spzjf.getString("zjf", "");
		
		Intent biaoti_intent = getIntent();
		chuan_dkid=biaoti_intent.getStringExtra("dkid");
		// The "renwu" or "bulu" flag. It must be non-null, because equals is called on it here and
		// during uploads.
		chuan_biaozhi=biaoti_intent.getStringExtra("biaozhi");
		
		biaotiText=(TextView)findViewById(R.id.biaoti_title);
		if(chuan_biaozhi.equals("renwu"))
			biaotiText.setText("播种质检缓存");
		else
			biaotiText.setText("播种补录质检缓存");
		
		blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		
		rightText=(TextView)findViewById(R.id.biaoti_title_rightbutton2);
		rightText.setText("全部清除");
		rightText.setOnClickListener(this);
		
		proBar=(ProgressBar)findViewById(R.id.fujindikuaidata_probar);
		bigImage=(ImageView)findViewById(R.id.fujindikuai_bigimage);
		bigImage.setOnClickListener(this);
		mListView=(ListView)findViewById(R.id.fujindikuaidata_listview);
		dataList=new ArrayList<String>();
		biaozhiList=new ArrayList<String>();
		
		String jieganxinxiStr="";
		String xinxiStr_biaozhi="";
		
		// The same preferences name is used by the clear-all dialog and by baocunBiaozhi, so all
		// three touch one store per plot.
		SharedPreferences jiegan_sp=this.getSharedPreferences("jieganhuantian"+chuan_dkid, Context.MODE_PRIVATE);
		jieganxinxiStr=jiegan_sp.getString("jieganhuantianzjxx", "");
		xinxiStr_biaozhi=jiegan_sp.getString("jieganhuantianzjxx_biaozhi", "");
		
		if(!jieganxinxiStr.equals(""))
		{
			String[] xinxiarr=jieganxinxiStr.split(";");
			// The status string is split alongside the records. Status part i is paired with
			// record i.
			String[] biaozhiarr=xinxiStr_biaozhi.split(";");
			for(int i=0;i<xinxiarr.length;i++)
			{
				dataList.add(xinxiarr[i]);
				biaozhiList.add(biaozhiarr[i]);
			}
		}
		mAdapter=new JieGanHuanTianHuanCunBaseAdapter(this, dataList, biaozhiList, chuan_biaozhi, this);
		mListView.setAdapter(mAdapter);
		
		proBar.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	//按钮的点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.biaoti_title_rightbutton2:
			showAlertDialog();//弹出提示框
			break;
		case R.id.fujindikuai_bigimage:
			// Replacing the background drops the reference to the shown bitmap before the view is
			// hidden.
			bigImage.setBackgroundResource(R.drawable.moren);
			System.gc();
			bigImage.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
	private void showAlertDialog()
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("请确定全部上传成功后再清除!");
		builder.setCancelable(false);//点击对话框以外的区域True（默认）对话框消失，false对话框不消失
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 正在上传时不清除，否则回来的结果按旧下标改标志会越界
				if(proBar.getVisibility()==View.VISIBLE)
					return;
				SharedPreferences jiegan_sp=JieGanHuanTianHuanCunActivity.this.getSharedPreferences("jieganhuantian"+chuan_dkid, Context.MODE_PRIVATE);
				SharedPreferences.Editor edit_jiegan=jiegan_sp.edit();
				edit_jiegan.putString("jieganhuantianzjxx", "");
				edit_jiegan.putString("jieganhuantianzjxx_biaozhi", "");
				edit_jiegan.commit();
				dataList.clear();
				biaozhiList.clear();
				mAdapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();//创建对话框并显示
	}

	@Override
	public void myclickImageview(BitmapDrawable drab) {
		bigImage.setVisibility(View.VISIBLE);
		// The adapter passes the drawable of the tapped thumbnail, which is shown full size until
		// bigImage is tapped.
		bigImage.setBackgroundDrawable(drab);
	}
	
	//检测网络连接
	public boolean isNetConnected(Context context) { 
		if (context != null) { 
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo(); 
			if (mNetworkInfo != null) { 
				// The network must be both connected and available.
				return mNetworkInfo.isConnected() && mNetworkInfo.isAvailable(); 
			} 
		} 
		return false; 
	} 

	//传进来的下标，从dataList里取出一条数据,点击上传按钮
	@Override
	public void myclickupload(int position) 
	{
		if(!isNetConnected(this))
		{
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The row index is stored before any thread starts so that every later handler updates the
		// same row.
		index=position;
		proBar.setVisibility(View.VISIBLE);
		// While the list is hidden no other row can start an upload. The visible progress bar also
		// makes clear-all return early.
		mListView.setVisibility(View.GONE);
		// "[$]" splits on a literal dollar sign, since a bare $ is a regex anchor. The photo path
		// is part 8 for "renwu" records and part 10 for "bulu" records.
		String[] jinchuan=dataList.get(index).split("[$]");
		if(chuan_biaozhi.equals("renwu"))
			uploadImage(jinchuan[8]);
		else
			uploadImage(jinchuan[10]);
	}
	
	private Handler handler_pfail=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			// Failure marks the row "2", persists the status and shows the list again.
			biaozhiList.set(index, "2");
			baocunBiaozhi();
			mAdapter.notifyDataSetChanged();
			proBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			Toast.makeText(JieGanHuanTianHuanCunActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	
	private void uploadImage(final String zhaopianPath)//上传图片
	{
		new Thread(new Runnable() {
			public void run() {
				String urlImage=fuwuqi_url+"FileUploadServlet";
				// The result is treated as failure when it equals "重新上传" or does not split into
				// exactly two comma parts.
				String res=UploadImageUtil.uploadFile(new File(zhaopianPath), urlImage);//zhaopianPath作为参数传进去
				MyLog.e("tag", "res:"+res);
				if(res.equals("重新上传"))
				{
					handler_pfail.sendEmptyMessage(2);
				}
				else
				{
					String[] panduanStr=res.split(",");
					// For example, "x,y" has two parts and counts as success; y becomes
					// upimage_path.
					if(panduanStr.length==2)
					{
						Message message=new Message();
						message.obj=res;
						// The handler brings the result to the main thread, and the second upload
						// step starts from there.
						handler_psucc.sendMessage(message);
					}
					else
					{
						handler_pfail.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}
	
	private Handler handler_psucc=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			String res=(String)msg.obj;
			String[] spliarr=res.split(",");
			upimage_path=spliarr[1];
			upJiBenXinXi();//上传基本信息
		}
	};
	
	private void upJiBenXinXi()
	{
		new Thread(new Runnable() {
			public void run() {
				String url_yemian=fuwuqi_url+upxinxi_url;
				// The record is split again on the background thread so that the fields can be
				// mapped by position.
				String[] jinchuan=dataList.get(index).split("[$]");
				JSONObject jsonnewobject = new JSONObject();
				try {
					jsonnewobject.put("zuoye", xZuoYeLeixing);
					jsonnewobject.put("zjf", xZJF);
					if(chuan_biaozhi.equals("bulu"))//数据判断分开
						jsonnewobject.put("bulu", "1");
					else
						jsonnewobject.put("bulu", "0");
					jsonnewobject.put("alias", chuan_dkid);
					
					JSONObject jsonzhijian = new JSONObject();
					// Bulu layout: 0 length, 1 width, 2 phone, 3 area, 4 time, 5 qiesui, 6 liucha,
					// 7 lat, 8 lng, 10 photo, 11 optional remark. Length, width and area are also
					// sent under the generic keys.
					if(chuan_biaozhi.equals("bulu"))
					{
						jsonzhijian.put("bululength", jinchuan[0]);
						jsonzhijian.put("buluwidth", jinchuan[1]);
						jsonzhijian.put("buluphone", jinchuan[2]);
						jsonzhijian.put("buluarea", jinchuan[3]);
						jsonzhijian.put("buludotime", jinchuan[4]);
						jsonzhijian.put("qiesuilength", jinchuan[5]);
						jsonzhijian.put("liuchaheight", jinchuan[6]);
						jsonzhijian.put("lat", jinchuan[7]);
						jsonzhijian.put("lng", jinchuan[8]);
						// The remark is optional. With fewer than 12 parts, an empty "bcsm" is
						// sent.
						if(jinchuan.length<12)
							jsonzhijian.put("bcsm", "");
						else
							jsonzhijian.put("bcsm", jinchuan[11]);
						jsonzhijian.put("length", jinchuan[0]);
						jsonzhijian.put("width", jinchuan[1]);
						jsonzhijian.put("area", jinchuan[3]);
					}
					else
					{
						// Renwu layout: 0 length, 1 width, 2 area, 3 qiesui, 4 liucha, 5 lat, 6
						// lng, 8 photo, 9 optional remark (read only when there are at least 10
						// parts).
						jsonzhijian.put("length", jinchuan[0]);
						jsonzhijian.put("width", jinchuan[1]);
						jsonzhijian.put("area", jinchuan[2]);
						jsonzhijian.put("qiesuilength", jinchuan[3]);
						jsonzhijian.put("liuchaheight", jinchuan[4]);
						jsonzhijian.put("lat", jinchuan[5]);
						jsonzhijian.put("lng", jinchuan[6]);
						if(jinchuan.length<10)
							jsonzhijian.put("bcsm", "");
						else
							jsonzhijian.put("bcsm", jinchuan[9]);
					}
					jsonzhijian.put("pic", upimage_path);//第一步上传照片返回的路径
					jsonnewobject.put("zhijian", jsonzhijian);
				} catch (JSONException e) {e.printStackTrace();}
		        
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "checkcommon"));
				params.add(new BasicNameValuePair("json", jsonnewobject.toString()));
				HttpPostRequest myhttppost=new HttpPostRequest(JieGanHuanTianHuanCunActivity.this);
				String s=myhttppost.httpPostRequest(url_yemian, params);
				MyLog.e("tag", "结果:"+s);
				
				// A null response is reported through handler_null, and nothing is parsed.
				if(s==null)
				{
					handler_null.sendEmptyMessage(0);
					return;
				}
				
				try {
					JSONObject object = new JSONObject(s);
					// A response with ztm goes to handler_data. A missing ztm or an unparseable
					// body goes to handler_ztm, and both of these mark the row failed.
					if(object.has("ztm"))
					{
						String ztm=object.getString("ztm");
						Message message=new Message();
						message.obj=ztm;
						handler_data.sendMessage(message);
					}
					else
						handler_ztm.sendEmptyMessage(1);
				} catch (JSONException e1) {e1.printStackTrace();handler_ztm.sendEmptyMessage(1);}
			}
		}).start();
	}
	
	private Handler handler_null=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			biaozhiList.set(index, "2");
			baocunBiaozhi();
			mAdapter.notifyDataSetChanged();
			proBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			Toast.makeText(JieGanHuanTianHuanCunActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	private Handler handler_ztm=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			biaozhiList.set(index, "2");
			baocunBiaozhi();
			mAdapter.notifyDataSetChanged();
			proBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			Toast.makeText(JieGanHuanTianHuanCunActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	
	private Handler handler_data=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			proBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			String ztm=(String)msg.obj;
			// Only ztm "0" marks the row uploaded ("1"). Every other code marks it "2".
			if(ztm.equals("0"))
			{
				biaozhiList.set(index, "1");
				baocunBiaozhi();
				mAdapter.notifyDataSetChanged();
				Toast.makeText(JieGanHuanTianHuanCunActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
			}
			else
			{
				biaozhiList.set(index, "2");
				baocunBiaozhi();
				mAdapter.notifyDataSetChanged();
				// Known codes get specific messages; any other code is shown as it is.
				if(ztm.equals("099001"))
					Toast.makeText(JieGanHuanTianHuanCunActivity.this, "地块不存在", Toast.LENGTH_SHORT).show();
				else if(ztm.equals("001101"))
					Toast.makeText(JieGanHuanTianHuanCunActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
				else if(ztm.equals("000103"))
					Toast.makeText(JieGanHuanTianHuanCunActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
				else if(ztm.equals("000102"))
					Toast.makeText(JieGanHuanTianHuanCunActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(JieGanHuanTianHuanCunActivity.this, "ztm为:"+ztm+",上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Rewrites only the status string; the records themselves are left as they are. Entries are
	 * joined with ";" and no trailing separator, so ["1","2","0"] becomes "1;2;0", matching the
	 * split in onCreate.
	 */
	private void baocunBiaozhi()
	{
		String bti="";
		StringBuilder mStringBuilder=new StringBuilder();
		for(int i=0;i<biaozhiList.size();i++)
		{
			if(i==biaozhiList.size()-1)
				mStringBuilder.append(biaozhiList.get(i));
			else
				mStringBuilder.append(biaozhiList.get(i)+";");
		}
		bti=mStringBuilder.toString();
		
		SharedPreferences jiegan_sp=this.getSharedPreferences("jieganhuantian"+chuan_dkid, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit_jiegan=jiegan_sp.edit();
		edit_jiegan.putString("jieganhuantianzjxx_biaozhi", bti);
		edit_jiegan.commit();
	}
}
