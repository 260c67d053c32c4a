/*
 * Loads one record from the server, either by id or, when the "bz" extra is "2", by QR code, and
 * shows it as an editable form with two spinners, five text fields and a photo. Every edit is
 * committed at once to a SharedPreferences draft file for that record. When the record arrives,
 * each field takes its draft value if that value is non-empty and the server value otherwise.
 * Network calls run on background threads and report back through Handler fields, which hide the
 * dim overlay and progress bar and show toasts. Saving posts the form together with the loaded
 * location, photo time and photo name, and a status of "0" clears most draft keys and finishes
 * with result code 5.
 */
package com.dalterix.mianbaosuyuan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.PublicClass;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view registered in onCreate reports here, and onClick dispatches on the view id.
 */
public class MianBaoSuYuanXiangQingActivity extends BaseActivity implements View.OnClickListener{
	private PublicClass publicC;
	private ImageView blackImage,bigImage;
	private View blackView;
	private ProgressBar proBar;
	/**
	 * Appended to fuwuqi_url for both the "findone" load request and the "save" request.
	 */
	private String bufen_url="cMianapp.do";
	private String uid;
	private String gd_fuwuqi,fuwuqi_url;
	/**
	 * Only one of chuan_id and chuan_qrcode is set from the intent, chosen by chuan_bz, and the
	 * other stays "".
	 */
	private String chuan_id="";
	private String chuan_qrcode="";
	private String chuan_bz;
	private Spinner cheSpinner = null;
	private SimpleAdapter cheSpinnerAdapter = null;
	/**
	 * Position 0 is the "请选择" placeholder and position p shows cphmList.get(p-1), so spinner
	 * positions are one ahead of list indexes; dhSpinnerList follows the same layout.
	 */
	private List<Map<String,Object>> cheSpinnerList=new ArrayList<Map<String,Object>>();
	private Spinner dhSpinner=null;
	private SimpleAdapter dhSpinnerAdapter = null;
	private List<Map<String,Object>> dhSpinnerList=new ArrayList<Map<String,Object>>();
	private EditText edit_jlr,edit_ymmzj,edit_ymmjsq,edit_rmsq,edit_rmzl,edit_bz;
	private ImageView imageV1;
	private ImageView imageS1;
	private Button bu_save;
	private String photo_name;//照片名称
	private String loc_lat="",loc_lng="";//经纬度
	private String camera_path =Environment.getExternalStorageDirectory() + "/zj_image";//照相图片路径
	private int index;//记录点击打开照相的坐标
	/**
	 * cphmList, imeiList and vhcidList are read by one shared index, and so are mhtypeList and
	 * pinzhongList; the lookups in upJiBenXinXi and handler_hqsuc rely on those lists having
	 * matching sizes.
	 */
	private ArrayList<String> cphmList,imeiList,vhcidList,mhtypeList,pinzhongList;
	private String cheStr="",dhStr="";
	/**
	 * Both arrays have a single slot; index and upimageindex stay 0 in the code shown, so slot 0
	 * holds the local camera path and the server photo name respectively.
	 */
	private String[] imageArr={""};//拍照的图片数组
	private String[] upImageArr={""};//上传成功后的图片数组
	/**
	 * upindex starts at 0 and is set to 1 by the handlers that end a save attempt.
	 */
	private int upindex=0,upimageindex;//请求上传时候第几张upindex，upimageindex为请求照片时候的标识
	private ImageView mbwzImageView;//传递面包位置
	private SharedPreferences hcShare;
	private SharedPreferences.Editor hcEditor;
	private String pztime;//照片时间
	private TextView erweimaText;
	private View lineView;
	private TextView tishiText;
	/**
	 * Holds positions 0 to 14 exactly as httpYTBData appends them; handler_hqsuc and onClick read
	 * by position, so any new field has to be appended after position 14. The list is not cleared
	 * before it is filled.
	 */
	private List<String> ytbList=new ArrayList<String>();//服务器返回的详情数据,顺序见httpYTBData
	/**
	 * Set only by handler_upimgaesuc from the server photo; onActivityResult declares its own
	 * local bitmap, so a camera photo never makes the enlarge click work.
	 */
	private Bitmap bitmap=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mianbaosuyuanxiangqing);
		publicC=new PublicClass();
		
		fuwuqi_url=PublicClass.MBSYFUWUQI;
		String[] pt1=fuwuqi_url.split("//");
		String[] pt2=pt1[1].split("/");
		gd_fuwuqi=pt1[0]+"//"+pt2[0]+"/";
		// uid is null when no user id was stored; it still goes into the draft file name and into
		// the "u" request parameter.
		SharedPreferences shared=getSharedPreferences("userid", MODE_PRIVATE);
        uid = shared.getString("userid", null);
        
        Intent it=getIntent();
        cphmList=it.getStringArrayListExtra("cphm");
        imeiList=it.getStringArrayListExtra("imei");
        vhcidList=it.getStringArrayListExtra("vhcid");
        mhtypeList=it.getStringArrayListExtra("mhtype");
        pinzhongList=it.getStringArrayListExtra("pinzhong");
		// "2" selects QR mode, which loads by QR code and refuses saving; handler_hqsuc hides the
		// QR code line only when the value is "0". A missing extra makes equals throw.
		chuan_bz=it.getStringExtra("bz");// 2扫描二维码
		if(chuan_bz.equals("2")){
			chuan_qrcode=it.getStringExtra("qrcode");
		}else{
			chuan_id=it.getStringExtra("id");
		}
		// The draft cache file is keyed by user and record id, or by user and QR code in QR mode.
		hcShare=getSharedPreferences("mianbaosuyuanxq"+uid+"-"+(chuan_bz.equals("2")?chuan_qrcode:chuan_id), MODE_PRIVATE);
		// This one editor is shared by every listener, and each listener commits right away so the
		// draft survives the activity closing.
		hcEditor=hcShare.edit();
		
		blackImage=(ImageView) findViewById(R.id.tianbaoshuju_fanhui);
		blackImage.setOnClickListener(this);
		blackView=(View) findViewById(R.id.blackview);
		proBar=(ProgressBar) findViewById(R.id.probar);
		bigImage=(ImageView) findViewById(R.id.mianbaosuyuanxiangqiang_bigimage);
		bigImage.setOnClickListener(this);
		
		//车牌号spinner
		cheSpinner = (Spinner) findViewById(R.id.tianbaoshuju_cphmspinner);
        // map is reused as a fresh HashMap for each row, so the placeholder row and each plate row
        // are separate entries.
        Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", "请选择");
		cheSpinnerList.add(map);
		for(int i=0;i<cphmList.size();i++){
			map = new HashMap<String, Object>();
			map.put("title", cphmList.get(i));
			cheSpinnerList.add(map);
		}
		cheSpinnerAdapter = new SimpleAdapter(this,
				cheSpinnerList,
				R.layout.item_spinner_new,
				new String[] { "title" },
				new int[] { R.id.spinner_item });
		cheSpinner.setAdapter(cheSpinnerAdapter);
		cheSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing the placeholder clears cheStr but leaves the stored "che" position
				// untouched. Any other position p is stored as the string p, and upJiBenXinXi
				// later parses it to index imeiList and vhcidList at p-1.
				if(position==0){
					cheStr="";
				}else{
					Spinner spinner=(Spinner)parent;
					cheStr=cphmList.get(position-1);
					hcEditor.putString("che", ""+position);
					hcEditor.commit();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		//地号
		dhSpinner=(Spinner) findViewById(R.id.tianbaoshuju_dhspinner);
		map = new HashMap<String, Object>();
		map.put("title", "请选择");
		dhSpinnerList.add(map);
		for(int i=0;i<pinzhongList.size();i++){
			map = new HashMap<String, Object>();
			map.put("title", pinzhongList.get(i));
			dhSpinnerList.add(map);
		}
		dhSpinnerAdapter = new SimpleAdapter(this,
				dhSpinnerList,
				R.layout.item_spinner_new,
				new String[] { "title" },
				new int[] { R.id.spinner_item });
		dhSpinner.setAdapter(dhSpinnerAdapter);
		dhSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if(position==0){
					dhStr="";
				}else{
					Spinner spinner=(Spinner)parent;
					// The shown label comes from pinzhongList, while the stored position p later
					// selects mhtypeList.get(p-1) for the save request.
					dhStr=pinzhongList.get(position-1);
					hcEditor.putString("dh", ""+position);
					hcEditor.commit();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		edit_jlr=(EditText) findViewById(R.id.tianbaoshuju_jiluren);
		edit_ymmzj=(EditText) findViewById(R.id.tianbaoshuju_yuanmianmozongji);
		edit_ymmjsq=(EditText) findViewById(R.id.tianbaoshuju_yuanmianmojishuqi);
		edit_rmsq=(EditText) findViewById(R.id.tianbaoshuju_rmshiqi);
		edit_rmzl=(EditText) findViewById(R.id.tianbaoshuju_rmzhongliang);
		imageV1=(ImageView) findViewById(R.id.tianbaoshuju_image1);
		imageS1=(ImageView) findViewById(R.id.tianbaoshuju_image1_shan);
		edit_bz=(EditText) findViewById(R.id.tianbaoshuju_beizhuedit);
		bu_save=(Button) findViewById(R.id.tianbaoshuju_savebutton);
		mbwzImageView=(ImageView) findViewById(R.id.tianbaoshuju_mianbaoweizhiimageview);
		erweimaText=(TextView) findViewById(R.id.tianbaoshuju_erweimatext);
		lineView=(View) findViewById(R.id.tianbaoshuju_line);
		tishiText=(TextView) findViewById(R.id.tianbaoshuju_tishitextview);
		imageV1.setOnClickListener(this);
		imageS1.setOnClickListener(this);
		bu_save.setOnClickListener(this);
		mbwzImageView.setOnClickListener(this);
		
		// Each watcher writes its field under its own key (jlr, ymmzj, ymmjsq, rmsq, rmzl, bz)
		// after every change. setText in handler_hqsuc fires these watchers too, so loaded server
		// values are also copied into the draft.
		edit_jlr.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
	
			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("jlr", edit_jlr.getText().toString());
				hcEditor.commit();
			}		
		});
		edit_ymmzj.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
	
			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("ymmzj", edit_ymmzj.getText().toString());
				hcEditor.commit();
			}	
		});
		edit_ymmjsq.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
	
			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("ymmjsq", edit_ymmjsq.getText().toString());
				hcEditor.commit();
			}	
		});
		edit_rmsq.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
	
			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("rmsq", edit_rmsq.getText().toString());
				hcEditor.commit();
			}	
		});
		edit_rmzl.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
	
			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("rmzl", edit_rmzl.getText().toString());
				hcEditor.commit();
			}	
		});
		edit_bz.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
	
			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("bz", edit_bz.getText().toString());
				hcEditor.commit();
			}		
		});
		
		// The overlay is shown first and hidden again right away when offline; when online, one of
		// the httpYTBData handlers hides it.
		blackView.setVisibility(View.VISIBLE);
		proBar.setVisibility(View.VISIBLE);
		if(!isNetConnected(this)){
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			return;
		}
		httpYTBData();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tianbaoshuju_fanhui:
			finish();
			break;
		case R.id.mianbaosuyuanxiangqiang_bigimage:
			// The image is cleared before the view is hidden so the view no longer references the
			// bitmap, and System.gc only requests collection.
			bigImage.setImageBitmap(null);
			System.gc();
			bigImage.setVisibility(View.GONE);
			break;
		case R.id.tianbaoshuju_image1:
			// Only a photo fetched from the server is in the bitmap field, so nothing is enlarged
			// before httpImageBitMap succeeds.
			if(bitmap!=null){
				bigImage.setVisibility(View.VISIBLE);
				bigImage.setImageBitmap(bitmap);
			}
			break;
		case R.id.tianbaoshuju_image1_shan:
			Toast.makeText(this, "不能删除照片", Toast.LENGTH_LONG).show();
			break;
		case R.id.tianbaoshuju_mianbaoweizhiimageview:
			// A size above 14 means position 14, the record's xxid, was filled by a complete load;
			// it is passed on as the "xxid" extra.
			if(ytbList.size()>14){
				Intent xxIntent=new Intent(this,MianBaoSuYuanMianBaoDiTuActivity.class);
				xxIntent.putExtra("xxid", ytbList.get(14));
				startActivity(xxIntent);
			}
			break;
		case R.id.tianbaoshuju_savebutton:
			// Checks run in order and the first failure shows its toast and stops; the remark
			// field is optional.
			if(chuan_bz.equals("2")){
				Toast.makeText(this, "扫二维码查看不能进行修改", Toast.LENGTH_LONG).show();
				return;
			}
			if(!isNetConnected(this)){
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			if(cheStr.equals("")){
				Toast.makeText(this, "请选择车辆", Toast.LENGTH_SHORT).show();
				return;
			}
			if(dhStr.equals("")){
				Toast.makeText(this, "请选择地号", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_jlr.getText().toString().length()==0){
				Toast.makeText(this, "请填写记录人", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_ymmzj.getText().toString().length()==0){
				Toast.makeText(this, "请填写圆棉模总计", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_ymmjsq.getText().toString().length()==0){
				Toast.makeText(this, "请填写圆棉模计数器", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_rmsq.getText().toString().length()==0){
				Toast.makeText(this, "请填写RM湿气", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_rmzl.getText().toString().length()==0){
				Toast.makeText(this, "请填写RM重量", Toast.LENGTH_SHORT).show();
				return;
			}
			// Saving goes straight to upJiBenXinXi, so the photo name sent is the one loaded from
			// the server into upImageArr[0].
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			upJiBenXinXi();
			break;
		}
	}
	private void paizhaofun(){
		// The capture intent is given a file URI, so the camera writes the full image to
		// camera_path/photo_name, which onActivityResult then reads back.
		Intent cameraintent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File df=new File(camera_path);//设置路径
		if(!df.exists()){
			df.mkdirs();
		}
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
		String d_s=sdf.format(new Date(System.currentTimeMillis()));
		// The name is "MT" plus a 14-digit timestamp to the second and is held in the photo_name
		// field, which onActivityResult uses to find the file.
		photo_name="MT"+d_s+".jpg";
		File img=new File(df, photo_name);
		cameraintent.putExtra("orientation", 0);
		cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(img));
		// onActivityResult does not check this 102 request code; any result with RESULT_OK is
		// handled as a camera photo.
		startActivityForResult(cameraintent, 102);
	}
	/**上传照片根据upindex上传第几张照片*/
	private void uploadImage(){
		// Uploads imageArr[upindex] on a worker thread. A "重新上传" reply, or a reply that does not
		// split into exactly two comma parts, goes to handler_pfail; a reply such as "a,b" goes to
		// handler_psucc whole.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String actionUrl=fuwuqi_url+"FileUploadServlet";
				File file=new File(imageArr[upindex]);
				String res=UploadImageUtil.uploadFile(file, actionUrl);
				MyLog.e("tag", "res:"+res);
				if(res.equals("重新上传")){
					handler_pfail.sendEmptyMessage(2);
				}else{
					String[] arr=res.split(",");
					if(arr.length==2){
						Message mg=new Message();
						mg.obj=res;
						handler_psucc.sendMessage(mg);
					}else{
						handler_pfail.sendEmptyMessage(2);
					}
				}
			}
		}).start();
		
	}
	private Handler handler_pfail=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(MianBaoSuYuanXiangQingActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	private Handler handler_psucc=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, stores the second comma part ("b" for "a,b") as the
			// uploaded name, and then starts the save request.
			String res=(String)msg.obj;
			String[] arr=res.split(",");//长度必为2
			upImageArr[upindex]=arr[1];
			upindex=1;
			upJiBenXinXi();
		}
	};
	/**上传基本信息*/
	private void upJiBenXinXi(){
		// Builds the "save" POST on a worker thread, reading the form fields and the draft; its
		// outcome reaches handler_null, handler_ztm or handler_data.
		new Thread(new Runnable() {
			@Override
			public void run() {				
				String url =fuwuqi_url+bufen_url;	
				List<NameValuePair> pairlist = new ArrayList<NameValuePair>();			
				pairlist.add(new BasicNameValuePair("m", "save"));
				pairlist.add(new BasicNameValuePair("id",chuan_id));
				// The position comes from the draft, not the spinner. cheStr is only non-empty
				// after a position above 0 was stored or read back under "che", so there is a
				// value to parse; position 3 selects imeiList and vhcidList index 2.
				Integer cheid=Integer.parseInt(hcShare.getString("che", ""));
				pairlist.add(new BasicNameValuePair("cphm",cheStr));
				pairlist.add(new BasicNameValuePair("imei",imeiList.get(cheid-1)));
				pairlist.add(new BasicNameValuePair("vhcid",vhcidList.get(cheid-1)));
				// Same scheme as "che": position 2 sends mhtypeList.get(1).
				Integer dhid=Integer.parseInt(hcShare.getString("dh", ""));
				pairlist.add(new BasicNameValuePair("mhtype",mhtypeList.get(dhid-1)));
				pairlist.add(new BasicNameValuePair("jlr",edit_jlr.getText().toString()));
				// Photo, photo time and coordinates are not editable here; they are the values
				// handler_hqsuc copied from the loaded record.
				pairlist.add(new BasicNameValuePair("photo",upImageArr[0]));
				pairlist.add(new BasicNameValuePair("phototime",pztime));
				pairlist.add(new BasicNameValuePair("lng",loc_lng));
				pairlist.add(new BasicNameValuePair("lat",loc_lat));
				pairlist.add(new BasicNameValuePair("ymmzj",edit_ymmzj.getText().toString()));
				pairlist.add(new BasicNameValuePair("ymmjsq",edit_ymmjsq.getText().toString()));
				pairlist.add(new BasicNameValuePair("rmsq",edit_rmsq.getText().toString()));
				pairlist.add(new BasicNameValuePair("rmzl",edit_rmzl.getText().toString()));
				pairlist.add(new BasicNameValuePair("remark",edit_bz.getText().toString()));
				pairlist.add(new BasicNameValuePair("u",uid));
				HttpPostRequest request=new HttpPostRequest(MianBaoSuYuanXiangQingActivity.this);
				String result=request.httpPostRequest(url, pairlist);
				MyLog.e("tag", "结果:"+result);
				// A null or empty reply and an unparsable reply both end in handler_null; a JSON
				// reply without "ztm" ends in handler_ztm.
				if(result==null||result.length()==0){
					handler_null.sendEmptyMessage(0);
					return;
				}
				try {
					JSONObject json=new JSONObject(result);
					if(json.has("ztm")){
						String ztm=json.getString("ztm");
						Message msg=new Message();
						msg.obj=ztm;
						handler_data.sendMessage(msg);
					}else{
						handler_ztm.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler_null.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	private Handler handler_null=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex=1;
			Toast.makeText(MianBaoSuYuanXiangQingActivity.this, "服务器异常,请稍后重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	private Handler handler_ztm=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex=1;
			Toast.makeText(MianBaoSuYuanXiangQingActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Every outcome hides the overlay; only "0" finishes the activity, and the other listed codes
	 * each get their own message.
	 */
	private Handler handler_data=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex=1;
			String ztm=(String)msg.obj;
			if(ztm.equals("001101")){
				Toast.makeText(MianBaoSuYuanXiangQingActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
			}else if(ztm.equals("000103")){
				Toast.makeText(MianBaoSuYuanXiangQingActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
			}else if(ztm.equals("000102")){
				Toast.makeText(MianBaoSuYuanXiangQingActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
			}else if(ztm.equals("000002")){
				Toast.makeText(MianBaoSuYuanXiangQingActivity.this, "服务器异常,请稍后重新上传", Toast.LENGTH_SHORT).show();
			}else if(ztm.equals("0")){
				// Resetting these keys to "" makes the next load of this record fall back to
				// server values; "jlr", "che" and "dh" are kept, so the recorder and both spinner
				// choices are still prefilled next time.
				hcEditor.putString("ymmzj","");
				hcEditor.putString("ymmjsq","");
				hcEditor.putString("rmsq","");
				hcEditor.putString("rmzl","");
				hcEditor.putString("bz","");
				hcEditor.putString("pztime","");
				hcEditor.putString("photos","");
				hcEditor.commit();
				Toast.makeText(MianBaoSuYuanXiangQingActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				Intent it=new Intent();
				// Result code 5 is set before finish so the caller's onActivityResult receives it.
				MianBaoSuYuanXiangQingActivity.this.setResult(5, it);
				MianBaoSuYuanXiangQingActivity.this.finish();
			}else {
				Toast.makeText(MianBaoSuYuanXiangQingActivity.this, "ztm为:"+ztm+",上传失败", Toast.LENGTH_LONG).show();
			}
		}
	};
	/**
	 * 获取详情数据
	 * */
	private void httpYTBData(){
		// Sends "findone" with either the QR code or the id, then fills ytbList from data[0] and
		// hands off to one of four handlers.
		new Thread(new Runnable() {
			@Override
			public void run() {				
				String url =fuwuqi_url+bufen_url;	
				MyLog.e("tag", "获取url:"+url);
				List<NameValuePair> pairlist = new ArrayList<NameValuePair>();			
				pairlist.add(new BasicNameValuePair("m", "findone"));
				if(chuan_bz.equals("2")){
					pairlist.add(new BasicNameValuePair("qrcode",chuan_qrcode));
				}else{
					pairlist.add(new BasicNameValuePair("id",chuan_id));
				}
				pairlist.add(new BasicNameValuePair("u",uid));
				HttpPostRequest request=new HttpPostRequest(MianBaoSuYuanXiangQingActivity.this);
				String result=request.httpPostRequest(url, pairlist);
				MyLog.e("tag", "返回数据:"+result);
				if(result==null||result.length()==0){
					handler_hqnull.sendEmptyMessage(0);
					return;
				}
				try {
					JSONObject json=new JSONObject(result);
					// When "ztm" is missing, the else-if's getString throws JSONException, which
					// is caught and routed to handler_hqnull. A getInt on a non-numeric field also
					// throws and leaves ytbList only partly filled.
					if(json.has("ztm")&&json.getString("ztm").equals("0")){
						JSONArray darr=json.getJSONArray("data");
						JSONObject sobj=darr.getJSONObject(0);
						// Numeric fields are read with getInt and turned into strings so every
						// entry is a String; the trailing comment on each line gives its position.
						ytbList.add(sobj.getString("xxqrcode"));//二维码0
						ytbList.add(sobj.getString("xxcphm"));//车牌号1
						ytbList.add(sobj.getString("xximei"));//imei2
						ytbList.add(sobj.getInt("xxvhcid")+"");//vhcid3
						ytbList.add(sobj.getInt("xxmhtype")+"");//mhtype4
						ytbList.add(sobj.getString("xxjlr"));//记录人5
						ytbList.add(sobj.getString("xxphototime"));//照片时间6
						ytbList.add(sobj.getString("xxlng"));//lng7
						ytbList.add(sobj.getString("xxlat"));//lat8
						ytbList.add(sobj.getInt("xxymmzj")+"");//圆棉模总计9
						ytbList.add(sobj.getInt("xxymmjsq")+"");//圆棉模计数器10
						ytbList.add(sobj.getString("xxrmsq"));//rm湿气11
						ytbList.add(sobj.getString("xxrmzl"));//rm重量12
						ytbList.add(sobj.getString("xxremark"));//备注13
						ytbList.add(sobj.getInt("xxid")+"");//id14
						// A non-empty server photo name goes into upImageArr[0], which is both
						// sent back on save and used to fetch the preview.
						if(!sobj.getString("xxphoto").equals("")){
							String imgurl=sobj.getString("xxphoto");
							if(!imgurl.equals("")){
								upImageArr[0]=imgurl;
							}
						}
						handler_hqsuc.sendEmptyMessage(2);
					}else if(json.getString("ztm").equals("000102")){
						handler_hqwbd.sendEmptyMessage(3);
					}else{
						handler_hqztm.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler_hqnull.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	
	private Handler handler_hqnull=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(MianBaoSuYuanXiangQingActivity.this, "服务器异常,请稍后重新上传", Toast.LENGTH_LONG).show();
		}
	};
	private Handler handler_hqztm=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(MianBaoSuYuanXiangQingActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
		}
	};
	private Handler handler_hqwbd=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			tishiText.setVisibility(View.VISIBLE);
			tishiText.setText("此二维码未被绑定");
		}
	};

	private Handler handler_hqsuc=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// chuan_bz "0" hides the QR code line, while "2" and any other value show it.
			if(!chuan_bz.equals("0")){//bz为0时不显示二维码
				erweimaText.setVisibility(View.VISIBLE);
				lineView.setVisibility(View.VISIBLE);
				erweimaText.setText("二维码:"+ytbList.get(0));
			}
			// A spinner is set only when the server plate is among cphmList; otherwise it stays on
			// the placeholder and saving is refused until a plate is picked.
			if(cphmList.contains(ytbList.get(1))){
				if(!hcShare.getString("che", "").equals("")){
					Integer cheid=Integer.parseInt(hcShare.getString("che", ""));
					cheSpinner.setSelection(cheid, false);
					cheStr=cphmList.get(cheid-1);
				}else{
					// With no draft position, the position is the list index plus one: a plate at
					// cphmList index 2 becomes position 3, which is also stored so upJiBenXinXi
					// can parse it.
					Integer cheid=cphmList.indexOf(ytbList.get(1))+1;
					cheSpinner.setSelection(cheid, false);
					cheStr=ytbList.get(1);
					hcEditor.putString("che", ""+cheid);
					hcEditor.commit();
				}
			}
			// The server's mhtype is matched against mhtypeList, while the text kept in dhStr is
			// the pinzhongList entry at the same index.
			if(mhtypeList.contains(ytbList.get(4))){
				if(!hcShare.getString("dh", "").equals("")){
					Integer dhid=Integer.parseInt(hcShare.getString("dh", ""));
					dhSpinner.setSelection(dhid, false);
					dhStr=pinzhongList.get(dhid-1);
				}else{
					Integer dhid=mhtypeList.indexOf(ytbList.get(4))+1;
					dhSpinner.setSelection(dhid, false);
					dhStr=pinzhongList.get(dhid-1);
					hcEditor.putString("dh", ""+dhid);
					hcEditor.commit();
				}
			}
			// A non-empty draft value always wins over the server value, so a field the user
			// emptied shows the server value again on the next load.
			if(!hcShare.getString("jlr", "").equals("")){
				edit_jlr.setText(hcShare.getString("jlr", ""));
			}else{
				edit_jlr.setText(ytbList.get(5));
			}
			// These three values are only kept for the save request and are not shown in any
			// field.
			pztime=ytbList.get(6);
			loc_lng=ytbList.get(7);
			loc_lat=ytbList.get(8);
			if(!hcShare.getString("ymmzj", "").equals("")){
				edit_ymmzj.setText(hcShare.getString("ymmzj", ""));
			}else{
				edit_ymmzj.setText(ytbList.get(9));
			}
			if(!hcShare.getString("ymmjsq", "").equals("")){
				edit_ymmjsq.setText(hcShare.getString("ymmjsq", ""));
			}else{
				edit_ymmjsq.setText(ytbList.get(10));
			}
			if(!hcShare.getString("rmsq", "").equals("")){
				edit_rmsq.setText(hcShare.getString("rmsq", ""));
			}else{
				edit_rmsq.setText(ytbList.get(11));
			}
			if(!hcShare.getString("rmzl", "").equals("")){
				edit_rmzl.setText(hcShare.getString("rmzl", ""));
			}else{
				edit_rmzl.setText(ytbList.get(12));
			}
			if(!hcShare.getString("bz", "").equals("")){
				edit_bz.setText(hcShare.getString("bz", ""));
			}else{
				edit_bz.setText(ytbList.get(13));
			}
			// A local camera path stored under "photos" takes precedence and is decoded at half
			// size; otherwise the server photo is fetched when a name is known.
			if(!hcShare.getString("photos", "").equals("")){
				String spath=hcShare.getString("photos", "");
				if(!spath.equals("")){
					imageArr[0]=spath;
					imageV1.setImageBitmap(compressImageFromFile2(spath));
					imageS1.setVisibility(View.VISIBLE);
				}
			}else{
				// upimageindex 0 tells httpImageBitMap to use upImageArr[0].
				if(!upImageArr[0].equals("")){
					upimageindex=0;
					httpImageBitMap();
				}
			}
		}
	};
	/**
	 * 获取照片bitmap
	 * */
	private void httpImageBitMap(){
		// The photo URL is gd_fuwuqi, then SERVERPHOTO, a slash and the stored photo name.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
				String url=gd_fuwuqi+publicC.SERVERPHOTO+"/"+upImageArr[upimageindex];	
				MyLog.e("tag", "照片url:"+url);
				URL mURL=new URL(url);
				HttpURLConnection mHttpURLConnection = (HttpURLConnection) mURL.openConnection();
				try{
				// Only the connect timeout is set. Any exception shows the same failure notice as
				// a non-OK status.
				mHttpURLConnection.setConnectTimeout(8000);
				mHttpURLConnection.setRequestMethod("GET");
				MyLog.e("tag", "状态码:"+mHttpURLConnection.getResponseCode());
				// Only HTTP 200 leads to a decode; every other status and every exception go to
				// handler_upimgaefail.
				if (mHttpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream in=mHttpURLConnection.getInputStream();
					Bitmap bmp;
					try{
						// The stream is closed in finally even if decoding throws, and the
						// connection is disconnected by the outer finally.
						bmp = BitmapFactory.decodeStream(in);
					}finally{
						in.close();
					}
					Message msg=new Message();
					msg.obj=bmp;
					handler_upimgaesuc.sendMessage(msg);
				}else{
					handler_upimgaefail.sendEmptyMessage(0);
				}
				}finally{
					mHttpURLConnection.disconnect();
				}
				}catch(Exception e){
					handler_upimgaefail.sendEmptyMessage(0);
					
				}
			}
		}).start();
	}
	private Handler handler_upimgaefail=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(MianBaoSuYuanXiangQingActivity.this, "请求照片失败", Toast.LENGTH_LONG).show();
		}
	};
	private Handler handler_upimgaesuc=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// decodeStream yields null for data it cannot decode, and then bitmap stays null and
			// the enlarge click does nothing.
			bitmap=(Bitmap) msg.obj;
			imageV1.setImageBitmap(bitmap);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without external storage mounted, the captured file is not read back.
		if(resultCode==RESULT_OK){//如果取到图片
			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
				return;
			}
			// Decodes a downsampled copy, then makes a mutable RGB_565 copy and recycles the first
			// one to free its pixels early.
			Bitmap bitmapk=compressImageFromFile(camera_path+"/"+photo_name);
			Bitmap bitmap=bitmapk.copy(Bitmap.Config.RGB_565, true);
			if(!bitmapk.isRecycled()){
				bitmapk.recycle();
				System.gc();
			}
			// The downsampled image is written over the original capture as JPEG at quality 70, so
			// the file on disk is the reduced version.
			File dir=new File(camera_path);
        	if(!dir.exists()){
        		dir.mkdir();
        	}
        	File img=new File(dir,photo_name);
        	try {
				BufferedOutputStream fosz=new BufferedOutputStream(new FileOutputStream(img));
				bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fosz);
				fosz.flush();
				fosz.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
        	// The path stored under "photos" is what handler_hqsuc prefers on the next load over
        	// the server photo.
        	imageArr[index]=camera_path+"/"+photo_name;
        	if(index==0){
        		imageV1.setImageBitmap(null);
        		imageV1.setImageBitmap(bitmap);
        		imageS1.setVisibility(View.VISIBLE);
        	}
        	System.gc();
        	MyLog.e("tag", "照片的路径:"+imageArr[index]);
			hcEditor.putString("photos", imageArr[0]);// 只保存一张照片路径
			hcEditor.commit();
			if(!bitmapk.isRecycled()){
				bitmapk.recycle();
				System.gc();
			}
		}
	}
	/**压缩照相图片*/
	private Bitmap compressImageFromFile(String imageFile){//imageFile 文件地址
		try{
		    // First pass reads only the dimensions, so no pixel memory is allocated before the
		    // sample size is chosen.
		    BitmapFactory.Options opts=new BitmapFactory.Options();
		    opts.inJustDecodeBounds=true;
		    BitmapFactory.decodeFile(imageFile,opts);
			int inSimpleSize;
			double widthCeil;
			// The divisions are integer divisions, so Math.ceil receives truncated values: a
			// 2448x3264 portrait gives 3264/640 = 5 and 2448/480 = 5, so the sample size is 5.
			if(opts.outHeight>opts.outWidth){ //照片竖着存的
				inSimpleSize=(int)Math.ceil(opts.outHeight/640);
				widthCeil=Math.ceil(opts.outWidth/480);
			}else{//照片横着存的
				inSimpleSize=(int)Math.ceil(opts.outHeight/480);
				widthCeil=Math.ceil(opts.outWidth/640);
			}
			int widthSize=(int)widthCeil;
			// The smaller of the two ratios is kept; for a 4000x3000 landscape, 3000/480 = 6 and
			// 4000/640 = 6 give 6.
			if(inSimpleSize>=widthSize){//取两边缩放比中较小的
				inSimpleSize=widthSize;
			}
			MyLog.e("tag", "压缩比率:"+inSimpleSize);
			// A ratio of 0 comes from an image below 480 or 640 pixels on a side, for example
			// 600x400 giving 400/480 = 0, and such images are still decoded at sample size 3.
			if(inSimpleSize>0){
				opts.inSampleSize=inSimpleSize;
			}else{
				opts.inSampleSize=3;
			}
		    // RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory at the cost of
		    // alpha.
		    opts.inPreferredConfig=Bitmap.Config.RGB_565;
		    opts.inPurgeable=true;
		    opts.inInputShareable=true;
		    opts.inJustDecodeBounds=false;
		    FileInputStream is=new FileInputStream(imageFile);
		    Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
		    is.close();
		    return bitmap;
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**压缩照相图片,避免oom*/
	private Bitmap compressImageFromFile2(String imageFile){//imageFile 文件地址
		try{
			FileInputStream is=new FileInputStream(imageFile);
			BitmapFactory.Options opts=new BitmapFactory.Options();
		    // A fixed sample size of 2 halves width and height, a quarter of the pixels. On any
		    // IOException, including a missing file, null is returned and the image view is
		    // cleared.
		    opts.inSampleSize=2;
		    opts.inPreferredConfig=Bitmap.Config.RGB_565;
		    opts.inPurgeable=true;
		    opts.inInputShareable=true;
		    Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
		    is.close();
		    return bitmap;
		}catch(IOException e){
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 判断网络
	 * */
	public boolean isNetConnected(Context context) {
		// Returns true only when a context is given, an active network exists, and it reports both
		// connected and available; a null context gives false.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				if (mNetworkInfo.isConnected()) {
					if (mNetworkInfo.isAvailable()) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
