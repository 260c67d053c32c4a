/*
 * Lets a user publish a feed product. It loads brand, raw material type and category lists from
 * the server and offers each group in one shared popup list, where the user picks one entry. It
 * also collects text fields and up to three photos, uploads the photos one at a time, then posts
 * the whole form as JSON. Network work runs on plain threads that post to Handler fields, and each
 * Handler carries the flow on from the UI thread. Names, ids and selected flags are kept in lists
 * at matching indexes, and the index of the single true flag picks the id that is sent.
 */
package com.dalterix.zhihuinongji;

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
 * Acts as both click listeners itself: onClick dispatches on the view id, and onItemClick
 * dispatches on xzlxbz, the popup's current mode.
 */
public class FaBuSiLiaoDongHaiActivity extends BaseWhiteStatusActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private String fuwuqi_url;
	private ImageView blackImage; //返回
	private EditText edit_mingcheng; //名称
	private EditText edit_guige; //规格/净含量
	private EditText edit_danjia;//单价
	private ImageView imageS1;
	private ImageView imageS2;
	private ImageView imageS3;
	private EditText edit_sydx; //适用对象
	private EditText edit_syff; //使用方法
	private EditText edit_changjia; //厂家
	private EditText edit_biaozhunzh;//产品标准证号
	private EditText edit_dengjizh;//登记证号
	private EditText edit_xukezheng;//生产许可证号
	private Button bu_tj; //提交按钮
	private View blackView;
	private ProgressBar proBar;
	private LinearLayout xzlxLinear;
	private ListView xzlxListView;
	private TextView xzlxTitleText;
	private ImageView xzlxqxImage;
	private FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter xzlbAdapter;
	/**
	 * Backing lists handed to the popup adapter. Each opening of the popup clears them and copies
	 * in the names and flags of one group, so they never hold two groups at once.
	 */
	private List<String> xzlbList=new ArrayList<String>();
	private List<Boolean> xzlbbzList=new ArrayList<Boolean>();
	private TextView text_leixing; //类型
	private ImageView image_lxjt;
	/**
	 * Category names, ids and selected flags at matching indexes. At most one flag is true,
	 * because onItemClick clears the rest before setting one.
	 */
	private List<String> lxList=new ArrayList<String>();
	private List<Integer> lxidList=new ArrayList<Integer>();
	private List<Boolean> lxbzList=new ArrayList<Boolean>(); 
	private TextView text_xiaolei;
	private ImageView image_xljt;
	/**
	 * One inner list per category, in the same order as lxList, holding that category's
	 * sub-categories with their ids and flags.
	 */
	private List<List<String>> xlList=new ArrayList<List<String>>();
	private List<List<Integer>> xlidList=new ArrayList<List<Integer>>();
	private List<List<Boolean>> xlbzList=new ArrayList<List<Boolean>>(); 
	private TextView text_yuanliaozhonglie;
	private ImageView image_ylzljt;
	/**
	 * Raw material types, kept in the same three-list layout as the categories.
	 */
	private List<String> ylzlList=new ArrayList<String>();
	private List<Integer> ylzlidList=new ArrayList<Integer>();
	private List<Boolean> ylzlbzList=new ArrayList<Boolean>(); 
	private TextView text_pinpai;
	private ImageView image_ppjt;
	/**
	 * Brands, kept in the same three-list layout as the categories.
	 */
	private List<String> ppList=new ArrayList<String>();
	private List<Integer> ppidList=new ArrayList<Integer>();
	private List<Boolean> ppbzList=new ArrayList<Boolean>(); 
	private int xzlxbz; //选择类型标志，1：大类，3：小类，4：原料种类，2：品牌
	private SelectPicPopupWindow menuWindow;
	/**
	 * Set before the photo popup opens and read back in onActivityResult to choose which slot, 0
	 * to 2, the result fills.
	 */
	private int index;//那个位置按下了
	//拍照获取图片的方式
	private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";
	/**
	 * Kept in a field because the camera result arrives later in onActivityResult, which must
	 * rebuild the same file path from it.
	 */
	private String photo_name;
	private ImageView imageV1;
	private ImageView imageV2;
	private ImageView imageV3;
	/**
	 * An empty string marks an empty slot. upImageArr[i] holds the server name of imageArr[i] once
	 * it is uploaded, and is reset whenever that slot changes.
	 */
	private String[] imageArr=new String[]{"","",""}; //图景保存的路径
	private String[] upImageArr=new String[]{"","",""}; //上传后服务器返回的图片
	/**
	 * Index of the slot being uploaded, or 3 once every filled slot from the start point is
	 * uploaded; a later submit with 3 goes straight to httpTiJiao.
	 */
	private int upindex=0; //进行到那一张图片了
	
	
	/**
	 * Leaves upindex on the failing slot, so the next tap on submit retries from that image.
	 */
	private Handler handler_pfail=new Handler(){ //图片上传失败的回调
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(FaBuSiLiaoDongHaiActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	
	private Handler handler_psucc=new Handler(){ //图片上传成功的回调
		@Override
		public void handleMessage(Message msg) {
			// uploadImage has already checked that the reply splits into exactly two
			// comma-separated parts; the second part is kept, e.g. "x,y" stores y.
			String str=(String) msg.obj;
			String arr[]=str.split(",");
			upImageArr[upindex]=arr[1];
			
			// Finds the next filled slot after the current one. E.g. with slots 0 and 2 filled,
			// finishing 0 skips empty slot 1 and uploads 2; finishing 2 leaves i at 3 and submits
			// the form.
			int i=upindex+1;
			for(;i<imageArr.length;i++){
				if(!imageArr[i].equals("")){
					upindex=i;
					break;
				}
			}
			if(i==3){
				upindex=3;
				httpTiJiao();
			}else{
				uploadImage();
			}
		}
	};
	
	
	/**
	 * The three list requests run as a chain: brands, then raw material types, then categories,
	 * and only the last callback hides the progress views. Each request posts its callback even
	 * when the reply is empty or has no "data", so the chain goes on; a JSON parse error empties
	 * that request's lists and also posts its callback.
	 */
	private Handler handler_pp=new Handler(){ //获取品牌的回调
		@Override
		public void handleMessage(Message msg) {
			httpYuanLiaoZhongLei();
		}
	};
	private Handler handler_ylzl=new Handler(){ //获取原料种类的回调
		@Override
		public void handleMessage(Message msg) {
			httpDaLeiXiaoLei();
		}
	};
	private Handler handler_lx=new Handler(){ //获取类型的回调
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Used by httpTiJiao when the reply is empty or cannot be parsed, and also when a non-200
	 * reply has no message field.
	 */
	private Handler handler_null=new Handler(){ //返回的数据为空的回调
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(FaBuSiLiaoDongHaiActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * Shows the message text of a reply whose code is missing or not 200.
	 */
	private Handler handler_fail=new Handler(){ //提交失败的回调
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String string=(String) msg.obj;
			Toast.makeText(FaBuSiLiaoDongHaiActivity.this, string, Toast.LENGTH_LONG).show();
		}
	};
	
	private Handler handler_suc=new Handler(){ //提交成功的回调
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// The form closes only after the server reports code 200.
			FaBuSiLiaoDongHaiActivity.this.finish();
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before any content is set, as Android rejects window features requested after
		// that.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fabusiliaodonghai);
		// Every request URL is built by appending a path to this base.
		PublicClass publicClass=new PublicClass();
		fuwuqi_url=publicClass.DHFUWUQI;
		blackImage=(ImageView) findViewById(R.id.fabuzhongzidonghai_fanhui);
		text_leixing=(TextView) findViewById(R.id.fabuzhongzidonghai_leixingtextview);
		image_lxjt=(ImageView) findViewById(R.id.fabuzhongzidonghai_leixingimageview);
		text_xiaolei=(TextView) findViewById(R.id.fabuzhongzidonghai_xiaoleitextview);
		image_xljt=(ImageView) findViewById(R.id.fabuzhongzidonghai_xiaoleiimageview);
		text_yuanliaozhonglie=(TextView) findViewById(R.id.fabuzhongzidonghai_yuanliaozhongleitextview);
		image_ylzljt=(ImageView) findViewById(R.id.fabuzhongzidonghai_yuanliaozhongleiimageview);
		text_pinpai=(TextView) findViewById(R.id.fabuzhongzidonghai_pinpaitextview);
		image_ppjt=(ImageView) findViewById(R.id.fabuzhongzidonghai_pinpaiimageview);
		edit_mingcheng=(EditText) findViewById(R.id.fabuzhongzidonghai_mingchengedit); //名称
		edit_guige=(EditText) findViewById(R.id.fabuzhongzidonghai_guigeedit); //规格/净含量
		edit_danjia=(EditText) findViewById(R.id.fabuzhongzidonghai_danjiaedit);//单价
		imageV1=(ImageView) findViewById(R.id.tianbaoshuju_image1);
		imageV2=(ImageView) findViewById(R.id.tianbaoshuju_image2);
		imageV3=(ImageView) findViewById(R.id.tianbaoshuju_image3);
		imageS1=(ImageView) findViewById(R.id.tianbaoshuju_image1_shan);
		imageS2=(ImageView) findViewById(R.id.tianbaoshuju_image2_shan);
		imageS3=(ImageView) findViewById(R.id.tianbaoshuju_image3_shan);
		edit_sydx=(EditText) findViewById(R.id.fabuzhongzidonghai_shiyongduixiangedit); //适用对象
		edit_syff=(EditText) findViewById(R.id.fabuzhongzidonghai_shiyongfangfaedit); //使用方法
		edit_changjia=(EditText) findViewById(R.id.fabuzhongzidonghai_changjiaedit); //厂家
		edit_biaozhunzh=(EditText) findViewById(R.id.fabuzhongzidonghai_biaozhunzhenghaoedit);//产品标准证号
		edit_dengjizh=(EditText) findViewById(R.id.fabuzhongzidonghai_dengjizhenghaoedit);//登记证号
		edit_xukezheng=(EditText) findViewById(R.id.fabuzhongzidonghai_xukezhengedit);//生产许可证号
		bu_tj=(Button) findViewById(R.id.fabuzhongzidonghai_tijiaobutton); //提交按钮
		blackView=findViewById(R.id.blackview);
		proBar=(ProgressBar) findViewById(R.id.probar);
		xzlxLinear=(LinearLayout) findViewById(R.id.alertlinearlayout);
		xzlxTitleText=(TextView) findViewById(R.id.alerttitletext);
		xzlxqxImage=(ImageView) findViewById(R.id.alertquxiaoimage);
		xzlxListView=(ListView) findViewById(R.id.alertlistview);
		// The adapter reads the shared popup lists directly, so later changes need only
		// notifyDataSetChanged.
		xzlbAdapter=new FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter(FaBuSiLiaoDongHaiActivity.this, xzlbList, xzlbbzList);
		xzlxListView.setAdapter(xzlbAdapter);
		xzlxListView.setOnItemClickListener(this);
		blackImage.setOnClickListener(this);
		text_leixing.setOnClickListener(this);
		image_lxjt.setOnClickListener(this);
		text_xiaolei.setOnClickListener(this);
		image_xljt.setOnClickListener(this);
		text_yuanliaozhonglie.setOnClickListener(this);
		image_ylzljt.setOnClickListener(this);
		text_pinpai.setOnClickListener(this);
		image_ppjt.setOnClickListener(this);
		imageV1.setOnClickListener(this);
		imageV2.setOnClickListener(this);
		imageV3.setOnClickListener(this);
		imageS1.setOnClickListener(this);
		imageS2.setOnClickListener(this);
		imageS3.setOnClickListener(this);
		bu_tj.setOnClickListener(this);
		xzlxqxImage.setOnClickListener(this);
		// Without a network the lists are never requested and stay empty, so each popup opens with
		// no entries.
		if (!isNetConnected(FaBuSiLiaoDongHaiActivity.this)) {// 连接网络
			Toast.makeText(FaBuSiLiaoDongHaiActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
			return;
		}
		// Starts the list request chain; later requests are started from the Handlers.
		httpPinPai();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fabuzhongzidonghai_fanhui:
			FaBuSiLiaoDongHaiActivity.this.finish();
			break;
		case R.id.fabuzhongzidonghai_leixingtextview:
		case R.id.fabuzhongzidonghai_leixingimageview: //类型
			// xzlxbz tells onItemClick which group the tapped row belongs to. The flags are
			// copied, so onItemClick updates the source flag list and the popup shows the change
			// the next time it opens.
			xzlxbz=1;
			xzlbList.clear();
			xzlbbzList.clear();
			xzlbList.addAll(lxList);
			xzlbbzList.addAll(lxbzList);
			xzlxTitleText.setText("饲料大类");
			xzlbAdapter.notifyDataSetChanged();
			blackView.setVisibility(View.VISIBLE);
			xzlxLinear.setVisibility(View.VISIBLE);
			break;
		case R.id.fabuzhongzidonghai_xiaoleitextview:
		case R.id.fabuzhongzidonghai_xiaoleiimageview: //小类
			// Sub-categories depend on the chosen category, whose index is the position of its
			// true flag.
			if(lxbzList.contains(true)){
				xzlxbz=3;
				xzlbList.clear();
				xzlbbzList.clear();
				xzlbList.addAll(xlList.get(lxbzList.indexOf(true)));
				xzlbbzList.addAll(xlbzList.get(lxbzList.indexOf(true)));
				xzlxTitleText.setText("饲料小类");
				xzlbAdapter.notifyDataSetChanged();
				blackView.setVisibility(View.VISIBLE);
				xzlxLinear.setVisibility(View.VISIBLE);
			}else{
				Toast.makeText(FaBuSiLiaoDongHaiActivity.this, "请先选择大类", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.fabuzhongzidonghai_yuanliaozhongleiimageview:
		case R.id.fabuzhongzidonghai_yuanliaozhongleitextview:  //原料种类
			xzlxbz=4;
			xzlbList.clear();
			xzlbbzList.clear();
			xzlbList.addAll(ylzlList);
			xzlbbzList.addAll(ylzlbzList);
			xzlxTitleText.setText("原料种类");
			xzlbAdapter.notifyDataSetChanged();
			blackView.setVisibility(View.VISIBLE);
			xzlxLinear.setVisibility(View.VISIBLE);
			break;
		case R.id.fabuzhongzidonghai_pinpaiimageview:
		case R.id.fabuzhongzidonghai_pinpaitextview: //品牌
			xzlxbz=2;
			xzlbList.clear();
			xzlbbzList.clear();
			xzlbList.addAll(ppList);
			xzlbbzList.addAll(ppbzList);
			xzlxTitleText.setText("饲料品牌");
			xzlbAdapter.notifyDataSetChanged();
			blackView.setVisibility(View.VISIBLE);
			xzlxLinear.setVisibility(View.VISIBLE);
			break;
		case R.id.fabuzhongzidonghai_tijiaobutton: //提交按钮
			if (!isNetConnected(FaBuSiLiaoDongHaiActivity.this)) {// 连接网络
				Toast.makeText(FaBuSiLiaoDongHaiActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// Checks run in screen order and stop at the first gap with one message. The
			// applicable object and usage fields are not checked and may be sent empty.
			if(!lxbzList.contains(true)){
				Toast.makeText(FaBuSiLiaoDongHaiActivity.this, "请选择大类", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!ppbzList.contains(true)){
				Toast.makeText(FaBuSiLiaoDongHaiActivity.this, "请选择品牌", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_mingcheng.getText().toString().length()==0){
				Toast.makeText(FaBuSiLiaoDongHaiActivity.this, "请输入名称", Toast.LENGTH_SHORT).show();
				return;
			}
			// lxbzList.indexOf(true) cannot be -1 here, because the category check above has
			// already returned in that case.
			if(!xlbzList.get(lxbzList.indexOf(true)).contains(true)){
				Toast.makeText(FaBuSiLiaoDongHaiActivity.this, "请选择小类", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!ylzlbzList.contains(true)){
				Toast.makeText(FaBuSiLiaoDongHaiActivity.this, "请选择原料种类性", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_guige.getText().toString().length()==0){
				Toast.makeText(FaBuSiLiaoDongHaiActivity.this, "请输入规格/净含量", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_danjia.getText().toString().length()==0){
				Toast.makeText(FaBuSiLiaoDongHaiActivity.this, "请输入单价", Toast.LENGTH_SHORT).show();
				return;
			}
			// Counts the filled photo slots; at least one is required.
			int cin=0;
			for(int i=0;i<imageArr.length;i++){
				if(!imageArr[i].equals("")){
					cin++;
				}
			}
			if(cin<1){
				Toast.makeText(FaBuSiLiaoDongHaiActivity.this, "请至少上传1张照片", Toast.LENGTH_LONG).show();
				return;
			}
			if(edit_changjia.getText().toString().length()==0){
				Toast.makeText(FaBuSiLiaoDongHaiActivity.this, "请输入厂家", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_biaozhunzh.getText().toString().length()==0){
				Toast.makeText(FaBuSiLiaoDongHaiActivity.this, "请输入产品标准证号", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_dengjizh.getText().toString().length()==0){
				Toast.makeText(FaBuSiLiaoDongHaiActivity.this, "请输入登记证号", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_xukezheng.getText().toString().length()==0){
				Toast.makeText(FaBuSiLiaoDongHaiActivity.this, "请输入生产许可证号", Toast.LENGTH_SHORT).show();
				return;
			}
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			
			// Scans from upindex rather than 0, so slots uploaded in an earlier attempt are not
			// sent again. i stays 3 when no filled slot remains at or after upindex.
			int i=upindex;
			for(;i<imageArr.length;i++){
				if(!imageArr[i].equals("")){
					upindex=i;
					break;
				}
			}
			// upindex is 3 after a finished upload run, so a retry after a failed submit posts the
			// form directly.
			if(i==3||this.upindex==3){
				httpTiJiao();
			}else{
				uploadImage();
			}
			
			break;
		case R.id.alertquxiaoimage:
			xzlxLinear.setVisibility(View.GONE);
			blackView.setVisibility(View.GONE);
			break;
			
		case R.id.tianbaoshuju_image1:
			index = 0;
			// A new popup is built for each tap; its buttons call itemsOnClick, which starts the
			// camera or the gallery.
			menuWindow = new SelectPicPopupWindow(FaBuSiLiaoDongHaiActivity.this, itemsOnClick);
			menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.tianbaoshuju_image1_shan:
			// Clearing both arrays removes the slot from the photo count, and a 0 is sent in its
			// place in the photos field. upindex is left unchanged.
			imageArr[0]="";
			upImageArr[0]="";
			imageV1.setImageBitmap(null);
			System.gc();
			imageV1.setImageResource(R.drawable.tupianjia3);
			imageS1.setVisibility(View.GONE);
			break;
		case R.id.tianbaoshuju_image2:
			index = 1;
			menuWindow = new SelectPicPopupWindow(FaBuSiLiaoDongHaiActivity.this, itemsOnClick);
			menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.tianbaoshuju_image2_shan:
			imageArr[1]="";
			upImageArr[1]="";
			imageV2.setImageBitmap(null);
			System.gc();
			imageV2.setImageResource(R.drawable.tupianjia3);
			imageS2.setVisibility(View.GONE);
			break;
		case R.id.tianbaoshuju_image3:
			index = 2;
			menuWindow = new SelectPicPopupWindow(FaBuSiLiaoDongHaiActivity.this, itemsOnClick);
			menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.tianbaoshuju_image3_shan:
			imageArr[2]="";
			upImageArr[2]="";
			imageV3.setImageBitmap(null);
			System.gc();
			imageV3.setImageResource(R.drawable.tupianjia3);
			imageS3.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		switch (xzlxbz) {
		case 1:
			text_leixing.setText(xzlbList.get(position));
			// 换了大类时清掉原大类下选的小类和小类文字
			int old=lxbzList.indexOf(true);
			if(old!=position){
				if(old>=0){
					for(int i=0;i<xlbzList.get(old).size();i++){
						xlbzList.get(old).set(i, false);
					}
				}
				text_xiaolei.setText("");
			}
			// Clears every flag and then sets the tapped one, so only one category stays selected.
			for(int i=0;i<lxbzList.size();i++){
				if(lxbzList.get(i)){
					lxbzList.set(i, false);
				}
			}
			lxbzList.set(position, true);
			break;
		case 2:
			text_pinpai.setText(xzlbList.get(position));
			// Same single-selection step as for categories, applied to brands.
			for(int i=0;i<ppbzList.size();i++){
				if(ppbzList.get(i)){
					ppbzList.set(i, false);
				}
			}
			ppbzList.set(position, true);
			break;
		// Sub-category flags are stored per category. Switching to another category clears the
		// earlier sub-category pick and its label.
		case 3:
			// A category is known to be chosen here, because the sub-category popup only opens
			// when one is.
			text_xiaolei.setText(xzlbList.get(position));
			for(int i=0;i<xlbzList.get(lxbzList.indexOf(true)).size();i++){
				if(xlbzList.get(lxbzList.indexOf(true)).get(i)){
					xlbzList.get(lxbzList.indexOf(true)).set(i, false);
				}
			}
			xlbzList.get(lxbzList.indexOf(true)).set(position, true);
			break;
		case 4:
			text_yuanliaozhonglie.setText(xzlbList.get(position));
			// Same single-selection step, applied to raw material types.
			for(int i=0;i<ylzlbzList.size();i++){
				if(ylzlbzList.get(i)){
					ylzlbzList.set(i, false);
				}
			}
			ylzlbzList.set(position, true);
			break;

		default:
			break;
		}
		// Any tap on a row closes the popup and the overlay.
		this.xzlxLinear.setVisibility(View.GONE);
		blackView.setVisibility(View.GONE);
	}
	
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The popup is dismissed before either action starts.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				paizhaofun();
				break;
			case R.id.btn_pick_photo:
				xiangcefun();
				break;
			default:
				break;
			}
		}
	};
	
	private void paizhaofun() {
		Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//MediaStore.ACTION_IMAGE_CAPTURE = MediaStore.ACTION_IMAGE_CAPTURE
		File folder = new File(camera_path);// camera_path = Environment.getExternalStorageDirectory() + "/zj_image";
		if (!folder.exists())
			{
				folder.mkdirs();
			}//创建目录
		// Names the file from the current time to the second, i.e. MT followed by fourteen digits;
		// onActivityResult reads the same name back from photo_name.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date(System.currentTimeMillis());
		photo_name = "MT" + format.format(date) + ".jpg"; //根据系统时间生成图片名字
		File image = new File(folder, photo_name); //创建文件
		imageCaptureIntent.putExtra("orientation",0); //旋转角度为0
		// The camera writes the full image to this file instead of returning it in the result
		// intent.
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image)); //拍照后保存到该文件
		// Request code 102 marks a camera result and 103 a gallery pick in onActivityResult.
		startActivityForResult(imageCaptureIntent, 102);
	
	}
	
	private void xiangcefun() {
		Intent imageIntent = new Intent(Intent.ACTION_PICK);
		imageIntent.setType("image/*");
		startActivityForResult(imageIntent, 103);
	}

	/**
	 * Uploads only the file at imageArr[upindex]; handler_psucc then picks the next slot, so one
	 * thread runs per image, one after another.
	 */
	private void uploadImage(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url=fuwuqi_url+"api/common/upload/image"; //图片上传接口
				File file=new File(imageArr[upindex]);
				String res= UploadImageUtil.uploadFile(file, url);
				MyLog.e("tag", "res:"+res);
				// This literal reply, and any reply that does not split into exactly two comma
				// parts, both count as a failed upload.
				if(res.equals("重新上传")){
					handler_pfail.sendEmptyMessage(2);
				}else{
					String arr[]=res.split(",");
					if(arr.length==2){
						Message msg=new Message();
						msg.obj=res;
						handler_psucc.sendMessage(msg);
					}else{
						handler_pfail.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}
	
	private void httpTiJiao(){ //提交数据的接口
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url=fuwuqi_url+"api/commodity/save/feed"; //饲料的接口
				try {
					JSONObject jsonObject=new JSONObject();
					// Each id is taken from the position of the single true flag in the matching
					// flag list. The sub-category id comes from the inner lists of the chosen
					// category.
					jsonObject.put("majorCategories",lxidList.get(lxbzList.indexOf(true))); //饲料大类id
					jsonObject.put("minorCategories",xlidList.get(lxbzList.indexOf(true)).get(xlbzList.get(lxbzList.indexOf(true)).indexOf(true))); //饲料小类id
					jsonObject.put("rawMaterialType", ylzlidList.get(ylzlbzList.indexOf(true))); //原料种类id
					jsonObject.put("brand", ppidList.get(ppbzList.indexOf(true))); //品牌id
					jsonObject.put("name", edit_mingcheng.getText().toString()); //名称
					jsonObject.put("netContent", edit_guige.getText().toString()); //规格
					jsonObject.put("unitPrice", edit_danjia.getText().toString()); //单价
					// Joins the three slots with semicolons and writes 0 for an empty slot, e.g.
					// {"a","","c"} gives "a;0;c".
					String ips="";
					for(int i=0;i<upImageArr.length;i++){
						if(i==0){
							if(upImageArr[i].equals("")){
								ips="0";
							}else{
								ips=upImageArr[i];
							}
						}else{
							if(upImageArr[i].equals("")){
								ips=ips+";0";
							}else{
								ips=ips+";"+upImageArr[i];
							}
						}
					}
					jsonObject.put("photos",ips); //图片
					jsonObject.put("applicableObjects", edit_sydx.getText().toString()); //使用对象
					jsonObject.put("usage", edit_syff.getText().toString()); //使用方法
					jsonObject.put("manufacturerName", edit_changjia.getText().toString()); //厂家
					jsonObject.put("approvalNumber", edit_biaozhunzh.getText().toString()); //产品标准证号
					jsonObject.put("certificateNumber", edit_dengjizh.getText().toString()); //登记证号
					jsonObject.put("productionLicense", edit_xukezheng.getText().toString()); //生产许可证号
					HttpPostNewRequest postRequest=new HttpPostNewRequest(FaBuSiLiaoDongHaiActivity.this);
					String result=postRequest.httpPostRequest(url, jsonObject);
					MyLog.e("tag", "结果:"+result);
					// An empty or missing reply, and any parse failure below, both end in
					// handler_null.
					if(result==null||result.length()==0){
						handler_null.sendEmptyMessage(0);
					}else{
						JSONObject jsonobject=new JSONObject(result);
						// Only code 200 counts as success. Any other reply must carry a message
						// field; otherwise getString throws and the catch posts handler_null.
						if(jsonobject.has("code")&&jsonobject.getInt("code")==200){
							handler_suc.sendEmptyMessage(1);
						}else{
							Message msg=new Message();
							msg.obj=jsonobject.getString("message");
							handler_fail.sendMessage(msg);
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					handler_null.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	
	private void httpPinPai(){ //获取品牌列表的接口
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url=fuwuqi_url+"api/commodity/brandList";
				HttpGetRequest getRequest=new HttpGetRequest(FaBuSiLiaoDongHaiActivity.this);
				String result=getRequest.httpGetRequest(url);
				MyLog.e("tag", "结果:"+result);
				if(result==null||result.length()==0){
					handler_pp.sendEmptyMessage(0);
				}else{
					try {
						JSONObject jsonObject=new JSONObject(result);
						if(jsonObject.has("data")&&!jsonObject.isNull("data")){
							JSONArray jsonArray=jsonObject.getJSONArray("data");
							JSONObject jsonObject0;
							for(int i=0;i<jsonArray.length();i++){
								jsonObject0=jsonArray.getJSONObject(i);
								ppList.add(jsonObject0.getString("name"));
								ppidList.add(jsonObject0.getInt("id"));
								ppbzList.add(false);
							}
							handler_pp.sendEmptyMessage(0);
						}else{
							handler_pp.sendEmptyMessage(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Clearing drops the entries added before the error, so names, ids and
						// flags never differ in length.
						ppList.clear();
						ppidList.clear();
						ppbzList.clear();
						handler_pp.sendEmptyMessage(0);
					}
				}
			}
		}).start();
	}
	
	private void httpYuanLiaoZhongLei(){ //获取原料种类列表的接口
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url=fuwuqi_url+"api/commodity/rawMaterialTypeList";
				HttpGetRequest getRequest=new HttpGetRequest(FaBuSiLiaoDongHaiActivity.this);
				String result=getRequest.httpGetRequest(url);
				MyLog.e("tag", "结果:"+result);
				if(result==null||result.length()==0){
					handler_ylzl.sendEmptyMessage(0);
				}else{
					try {
						JSONObject jsonObject=new JSONObject(result);
						if(jsonObject.has("data")&&!jsonObject.isNull("data")){
							JSONArray jsonArray=jsonObject.getJSONArray("data");
							JSONObject jsonObject0;
							for(int i=0;i<jsonArray.length();i++){
								jsonObject0=jsonArray.getJSONObject(i);
								ylzlList.add(jsonObject0.getString("name"));
								ylzlidList.add(jsonObject0.getInt("id"));
								ylzlbzList.add(false);
							}
							handler_ylzl.sendEmptyMessage(0);
						}else{
							handler_ylzl.sendEmptyMessage(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ylzlList.clear();
						ylzlidList.clear();
						ylzlbzList.clear();
						handler_ylzl.sendEmptyMessage(0);
					}
				}
			}
		}).start();
	}
	
	private void httpDaLeiXiaoLei(){ //获取大类小类列表的接口
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url=fuwuqi_url+"api/commodity/feedCategoriesList";
				HttpGetRequest getRequest=new HttpGetRequest(FaBuSiLiaoDongHaiActivity.this);
				String result=getRequest.httpGetRequest(url);
				MyLog.e("tag", "结果:"+result);
				if(result==null||result.length()==0){
					handler_lx.sendEmptyMessage(0);
				}else{
					try {
						JSONObject jsonObject=new JSONObject(result);
						if(jsonObject.has("data")&&!jsonObject.isNull("data")){
							JSONArray jsonArray=jsonObject.getJSONArray("data");
							JSONObject jsonObject0;
							for(int i=0;i<jsonArray.length();i++){
								jsonObject0=jsonArray.getJSONObject(i);
								lxList.add(jsonObject0.getString("name"));
								lxidList.add(jsonObject0.getInt("id"));
								lxbzList.add(false);
								// A category without a child array still gets three empty inner
								// lists, which keeps xlList, xlidList and xlbzList aligned with
								// lxList.
								if(jsonObject0.has("child")){
									JSONArray jsonArray1=jsonObject0.getJSONArray("child");
									JSONObject jsonObject1;
									List<String> xlList0=new ArrayList<String>();
									List<Integer> xlIdList=new ArrayList<Integer>();
									List<Boolean> xlbzList0=new ArrayList<Boolean>();
									for(int j=0;j<jsonArray1.length();j++){
										jsonObject1=jsonArray1.getJSONObject(j);
										xlList0.add(jsonObject1.getString("name"));
										xlIdList.add(jsonObject1.getInt("id"));
										xlbzList0.add(false);
									}
									xlList.add(xlList0);
									xlidList.add(xlIdList);
									xlbzList.add(xlbzList0);
								}else{
									List<String> xlList0=new ArrayList<String>();
									List<Integer> xlIdList=new ArrayList<Integer>();
									List<Boolean> xlbzList0=new ArrayList<Boolean>();
									xlList.add(xlList0);
									xlidList.add(xlIdList);
									xlbzList.add(xlbzList0);
								}
								
							}
							handler_lx.sendEmptyMessage(0);
						}else{
							handler_lx.sendEmptyMessage(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// All six lists are cleared together, because the sub-category lists are
						// read by category index.
						lxList.clear();
						lxidList.clear();
						lxbzList.clear();
						xlList.clear();
						xlidList.clear();
						xlbzList.clear();
						handler_lx.sendEmptyMessage(0);
					}
				}
			}
		}).start();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or picker leaves the slot unchanged.
		if(resultCode==RESULT_OK){ //拍照或选图成功后处理
			Bitmap bitmap=null;
			Bitmap newBitmap=null;
			switch (requestCode) {
			case 102:
				if (!(Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED))) {
					Toast.makeText(FaBuSiLiaoDongHaiActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
					return;
				}
				// The camera's full-size file is decoded at a reduced size and written back over
				// the same file as JPEG quality 70, so the reduced file is what gets uploaded.
				bitmap = compressImageFromFile(camera_path + "/" + photo_name); // 压缩后返回Bitmap对象
				if (bitmap == null) {
					return;
				}
				// A mutable RGB_565 copy is what the slot view shows; the decoded original is
				// recycled right away.
				newBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
					System.gc();
				}

				File folder = new File(camera_path);
				// 如果文件夹不存在就创建一个
				if (!folder.exists()) {
					folder.mkdir();
				}

				File file = new File(folder, photo_name);
				BufferedOutputStream os = null;
				try {
					os = new BufferedOutputStream(
							new FileOutputStream(file)); // 以文件流的方式将压缩后的图片保存到SD卡中
					newBitmap
							.compress(Bitmap.CompressFormat.JPEG, 70, os);
					os.flush();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Lowering upindex to this slot at most makes the next submit restart uploads
				// here, since this slot's server name was just cleared.
				imageArr[index]=camera_path + "/" + photo_name;
				upImageArr[index]="";
				upindex=Math.min(upindex,index);
				break;
			case 103:
				getContentResolver();
				// The gallery file is uploaded from its own path without being re-saved; only the
				// preview is shrunk.
				Uri originalUri = data.getData();
				Cursor cursor = getContentResolver()
				.query(originalUri, null, null, null, null); 
				if(cursor!=null){
					cursor.moveToFirst(); 
					// A provider without the DATA column, or a row with no path, ends the method
					// without changing the slot.
					int lie = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
					String path = lie < 0 ? null : cursor.getString(lie); //获取图片路径
					cursor.close();
					bitmap = path == null ? null : compressImageFromFile(path); // 压缩后返回Bitmap对象
					if (bitmap == null) {
						return;
					}
					newBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
						System.gc();
					}
					imageArr[index]=path;
					upImageArr[index]="";
					upindex=Math.min(upindex,index);
				}else{
					return;
				}
				
				break;
			default:
				break;
			}
			
			// index still holds the slot chosen before the photo popup opened.
			switch (index) {
			case 0:
				imageV1.setImageBitmap(null);
				imageV1.setImageBitmap(newBitmap);
				imageS1.setVisibility(View.VISIBLE);
				break;
			case 1:
				imageV2.setImageBitmap(null);
				imageV2.setImageBitmap(newBitmap);
				imageS2.setVisibility(View.VISIBLE);
				break;
			case 2:
				imageV3.setImageBitmap(null);
				imageV3.setImageBitmap(newBitmap);
				imageS3.setVisibility(View.VISIBLE);
				break;
			}
			System.gc();
			MyLog.e("tag","照片的路径:"+imageArr[index]);
			// Both branches above already recycled bitmap, and this check keeps it from being
			// recycled a second time.
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
		}
	}
	
	/**
	 * Returns a bitmap decoded with a sample size that keeps the longer side near 640 and the
	 * shorter near 480, or null if the file cannot be opened.
	 */
	private Bitmap compressImageFromFile(String srcPath) { //压缩图片的方法
		try {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// The first pass reads only the dimensions into newOpts and allocates no pixels.
			newOpts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(srcPath, newOpts);

			// 整数除法，得到的比例向下取整
			int be;
			double wbe;
			if (newOpts.outHeight > newOpts.outWidth) {
				// Example: a photo 3000 wide and 4000 high gives 4000/640 = 6 and 3000/480 = 6, so
				// be is 6; at 1000 by 4000 it gives 6 and 2, and the smaller value, 2, is kept.
				be = (int) Math.ceil(newOpts.outHeight / 640);
				wbe = Math.ceil(newOpts.outWidth / 480);
			} else {
				be = (int) Math.ceil(newOpts.outHeight / 480);
				wbe = Math.ceil(newOpts.outWidth / 640);
			}
			int wbeInt = (int) wbe;

			// 取两个方向中较小的比例
			if (be >= wbeInt) {
				be = wbeInt;
			}
			MyLog.e("tag", "压缩比率:"+be);
			// A ratio of 0 means one side is already below its bound, e.g. a 400x500 portrait
			// gives 500/640 = 0; the image is then decoded at full size.
			if (be > 0) {
				// The decoder rounds this value down to a power of two, so a ratio of 6 samples by
				// 4.
				newOpts.inSampleSize = be;// 设置缩放比例
			} else {
				newOpts.inSampleSize = 1; // 如果比率不大于0，则不缩小
			}

			// RGB_565 uses two bytes per pixel instead of four.
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			newOpts.inPurgeable = true;
			newOpts.inInputShareable = true;
			newOpts.inJustDecodeBounds = false;

			// The second pass decodes the pixels with the sample size above. A file that cannot be
			// opened throws here, and the method returns null.
			FileInputStream is = new FileInputStream(srcPath);
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, newOpts);
			is.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	  /**
	   * Returns true only for a non-null context whose active network reports both connected and
	   * available.
	   */
	  public boolean isNetConnected(Context context) {

			if (null != context) {

				ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);

				NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

				if (null != mNetworkInfo && mNetworkInfo.isConnected()) {

					return mNetworkInfo.isAvailable();
				}
			}

		return false;
	}
}
