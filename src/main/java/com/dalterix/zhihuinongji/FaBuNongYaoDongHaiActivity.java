/*
 * Lets a user fill in and publish one pesticide product listing, with up to three photos. onCreate
 * binds the views and, when a network is present, loads four option categories (type, brand,
 * dosage form, toxicity) on a worker thread into parallel name, id and flag lists. Tapping a
 * selector copies one category into the shared popup list, and onItemClick marks the single chosen
 * entry. Submitting first validates the form. It then uploads each non-empty photo slot in turn,
 * with handler_psucc chaining the uploads through upindex, and finally posts a JSON body.
 * Background threads report only through the Handler fields, which hide the overlay and then show
 * a toast or close the screen.
 */
package com.dalterix.zhihuinongji;

import android.content.ContentResolver;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every form view and the item listener for the popup list; onClick
 * dispatches on the view id, and onItemClick dispatches on xzlxbz.
 */
public class FaBuNongYaoDongHaiActivity extends BaseWhiteStatusActivity implements OnClickListener,OnItemClickListener{
	private ImageView blackImage;//返回
	private TextView text_leixing;//农药类型
	private ImageView image_lxjt;//农药类型箭头
	private TextView text_pinpai;//品牌
	private ImageView image_ppjt;//品牌箭头
	private EditText edit_mingcheng;//名称
	private TextView text_jixing;//剂型
	private ImageView image_jxjt;//剂型箭头
	private TextView text_duxing;//毒性
	private ImageView image_dxjt;//毒性箭头
	private EditText edit_guige;//规格/净含量
	private EditText edit_youxiaocf;//有效成分
	private EditText edit_danjia;//单价
	
	/**
	 * Slots 1 to 3 correspond to positions 0 to 2 of imageArr, upImageArr and index.
	 */
	private ImageView imageV1;//第一张图片
	private ImageView imageV2;//第二张图片
	private ImageView imageV3;//第三张图片
	private ImageView imageS1;//第一张图片的删除按钮
	private ImageView imageS2;//第二张图片的删除按钮
	private ImageView imageS3;//第三张图片的删除按钮
	
	
	private EditText edit_fzdx;//防治对象
	private EditText edit_sydx;//适用对象
	private EditText edit_syff;//使用方法
	private EditText edit_changjia;//厂家
	private EditText edit_biaozhunzh;//标准证号
	private EditText edit_dengjizh;//登记证号
	private EditText edit_xukezheng;//许可证
	private Button bu_tj;//提交
	private View blackView;//黑色背景
	private ProgressBar proBar;//圈圈进度条
	
	//修改值的布局
    private LinearLayout xzlxLinear;
    private ListView xzlxListView;
    private ImageView xzlxqxImage;//取消
    private TextView xzlxTitleText;//标题文字
    
    /**
     * Built over xzlbList and xzlbbzList; onClick refills those same list objects in place and
     * then calls notifyDataSetChanged, so the instances handed over here stay the ones being
     * shown.
     */
    private FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter xzlbAdapter;//选择类别适配器
    
 // 提示框标志：用于区分哪个输入框弹出选择列表
    // 1:类型；2：品牌；3：剂型；4：毒性
     private int xzlxbz;
    /**
     * A scratch copy of whichever category is open. A choice in onItemClick is written to the
     * category's own flag list, not to this copy, so the next opening copies the updated flags
     * again.
     */
    private List<String> xzlbList = new ArrayList<String>();//选择列表数据源
    private List<Boolean> xzlbbzList = new ArrayList<Boolean>();//选择列表数据源对应的值
     
    /**
     * Each category keeps three parallel lists that httpLeiXingPinPai fills together, so index i
     * in the name, id and flag lists describes one entry. At most one flag is true, and its index
     * selects the id that httpTiJiao sends.
     */
    private List<String> lxList = new ArrayList<String>();//类型
    private List<Integer> lxidList = new ArrayList<Integer>();//类型id
    private List<Boolean> lxbzList = new ArrayList<Boolean>();//类型对应的值
   
    private List<String> ppList = new ArrayList<String>();//品牌
    private List<Integer> ppidList = new ArrayList<Integer>();//品牌id
    private List<Boolean> ppbzList = new ArrayList<Boolean>();//品牌对应的值
    
    private List<String> jxList = new ArrayList<String>();//剂型
    private List<Integer> jxidList = new ArrayList<Integer>();//剂型id
    private List<Boolean> jxbzList = new ArrayList<Boolean>();//剂型对应的值
    
    private List<String> dxList = new ArrayList<String>();//毒性
    private List<Integer> dxidList = new ArrayList<Integer>();//毒性id
    private List<Boolean> dxbzList = new ArrayList<Boolean>();//毒性对应的值
	
    private SelectPicPopupWindow menuWindow; // 选择相册或拍照选择框

	/**
	 * Chosen by tapping a photo slot, this tells onActivityResult which slot the camera or gallery
	 * result fills.
	 */
	private int index; // 用点下的按钮位置
	/**
	 * Set in paizhaofun and read back in onActivityResult to find the file the camera wrote.
	 */
	private String photo_name; // 照片名称
	private String camera_path = Environment.getExternalStorageDirectory()+ "/zj_image";// 存放图片的地址

	private String fuwuqi_url;//服务器地址
	
	/**
	 * An empty string means the slot has no photo. A non-empty entry is a local file path to
	 * upload, and upImageArr holds the server path once that upload has succeeded.
	 */
	private String[] imageArr={"","",""}; // 图片的本地路径
	private String[] upImageArr={"","",""}; // 上传返回的图片地址
	
	/**
	 * Holds the slot currently being uploaded, and 3 once every photo is done. Any change to a
	 * photo resets it to 0 so the next submit scans from the first slot again.
	 */
	private int upindex=0;
	
	/**
	 * Ends the upload chain. upindex stays on the failed slot, and upImageArr keeps the slots
	 * already uploaded, so the next submit resumes at the failed slot.
	 */
	private Handler handler_pfail = new Handler() // 图片上传失败
	{
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(FaBuNongYaoDongHaiActivity.this, "上传失败,请重新上传",
					Toast.LENGTH_SHORT).show();
		}
	};
	private Handler handler_psucc = new Handler() // 图片上传成功，继续上传下一张或提交
	{
		public void handleMessage(Message msg) {
			
			// uploadImage forwards only responses that split into exactly two comma-separated
			// parts, so resstr[1] always exists; the second part is kept as this slot's server
			// path.
			String res=(String)msg.obj;
			String[] resstr=res.split(",");
			upImageArr[upindex]=resstr[1];
			
			// Looks for the next slot after the current one that still has a local photo.
			int k;
			for(k=upindex+1;k<imageArr.length;k++){
				if(!imageArr[k].equals("")){
					upindex=k;
					break;
				}
			}
			// k reaching 3 means no photo remains, so upindex is set to 3 to mark the uploads
			// complete and the form is posted. Example: with photos in slots 0 and 2, slot 0
			// uploads, the loop finds k=2, slot 2 uploads, and the next loop starts at 3, leaving
			// k=3.
			if(k==3){
				upindex=3;
				httpTiJiao();
			}
			else{
				uploadImage();
			}
		}
	};
	
	/**
	 * Only hides the overlay. The option lists are already filled on the worker thread and reach
	 * the popup only when a selector refills it.
	 */
	private Handler handler_lxpp = new Handler() // 获取类型品牌的返回
	{
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);			
		}
	};
	
	/**
	 * Used both for an empty reply and for an unparseable one.
	 */
	private Handler handler_null = new Handler() // 服务器异常
	{
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(FaBuNongYaoDongHaiActivity.this, "服务器异常", Toast.LENGTH_LONG)
					.show();
		}
	};
	/**
	 * msg.obj carries the server's "message" text, which is shown as is.
	 */
	private Handler handler_fail = new Handler() // 数据请求失败
	{
		public void handleMessage(Message msg) {
			
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			
			String str=(String) msg.obj;
			Toast.makeText(FaBuNongYaoDongHaiActivity.this, str, Toast.LENGTH_LONG).show();
						 
		}
	};
	/**
	 * Closes the screen only after the server has answered with code 200.
	 */
	private Handler handler_suc = new Handler() // 数据请求成功
	{
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);

			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because a window feature cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fabunongyaodonghai);
		PublicClass publicClass=new PublicClass();
		// The endpoint paths such as "api/common/upload/image" are appended directly to this base,
		// so it must end with a slash.
		fuwuqi_url=publicClass.DHFUWUQI;
		blackImage=(ImageView) findViewById(R.id.fabuzhongzidonghai_fanhui);
		text_leixing=(TextView) findViewById(R.id.fabuzhongzidonghai_leixingtextview);
		image_lxjt=(ImageView) findViewById(R.id.fabuzhongzidonghai_leixingimageview);
		text_pinpai=(TextView) findViewById(R.id.fabuzhongzidonghai_pinpaitextview);
		image_ppjt=(ImageView) findViewById(R.id.fabuzhongzidonghai_pinpaiimageview);
		edit_mingcheng=(EditText) findViewById(R.id.fabuzhongzidonghai_mingchengedit);
		text_jixing=(TextView) findViewById(R.id.fabuzhongzidonghai_jixingtextview);
		image_jxjt=(ImageView) findViewById(R.id.fabuzhongzidonghai_jixingimageview);
		text_duxing=(TextView) findViewById(R.id.fabuzhongzidonghai_duxingtextview);
		image_dxjt=(ImageView) findViewById(R.id.fabuzhongzidonghai_duxingimageview);
		edit_guige=(EditText) findViewById(R.id.fabuzhongzidonghai_guigeedit);
		edit_youxiaocf=(EditText) findViewById(R.id.fabuzhongzidonghai_youxiaochengfenedit);
		edit_danjia=(EditText) findViewById(R.id.fabuzhongzidonghai_danjiaedit);
		
		imageV1=(ImageView) findViewById(R.id.tianbaoshuju_image1);
		imageV2=(ImageView) findViewById(R.id.tianbaoshuju_image2);
		imageV3=(ImageView) findViewById(R.id.tianbaoshuju_image3);
		imageS1=(ImageView) findViewById(R.id.tianbaoshuju_image1_shan);
		imageS2=(ImageView) findViewById(R.id.tianbaoshuju_image2_shan);
		imageS3=(ImageView) findViewById(R.id.tianbaoshuju_image3_shan);
		
		
		edit_fzdx=(EditText) findViewById(R.id.fabuzhongzidonghai_fangzhiduixiangedit);
		edit_sydx=(EditText) findViewById(R.id.fabuzhongzidonghai_shiyongduixiangedit);
		edit_syff=(EditText) findViewById(R.id.fabuzhongzidonghai_shiyongfangfaedit);
		edit_changjia=(EditText) findViewById(R.id.fabuzhongzidonghai_changjiaedit);
		edit_biaozhunzh=(EditText) findViewById(R.id.fabuzhongzidonghai_biaozhunzhenghaoedit);
		edit_dengjizh=(EditText) findViewById(R.id.fabuzhongzidonghai_dengjizhenghaoedit);
		edit_xukezheng=(EditText) findViewById(R.id.fabuzhongzidonghai_xukezhengedit);
		bu_tj=(Button) findViewById(R.id.fabuzhongzidonghai_tijiaobutton);
		blackView=(View)findViewById(R.id.blackview);
		proBar=(ProgressBar) findViewById(R.id.probar);
		
		//输入提示的布局
	    xzlxLinear=(LinearLayout)findViewById(R.id.alertlinearlayout);
	    xzlxTitleText=(TextView)findViewById(R.id.alerttitletext);
	    xzlxqxImage=(ImageView)findViewById(R.id.alertquxiaoimage);
	    xzlxListView=(ListView)findViewById(R.id.alertlistview);
	    xzlbAdapter=new FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter(FaBuNongYaoDongHaiActivity.this,xzlbList,xzlbbzList);
	    xzlxListView.setAdapter(xzlbAdapter);
	    xzlxListView.setOnItemClickListener(this);
	    
		blackImage.setOnClickListener(this);
		text_leixing.setOnClickListener(this);
		image_lxjt.setOnClickListener(this);
		text_pinpai.setOnClickListener(this);
		image_ppjt.setOnClickListener(this);
		text_jixing.setOnClickListener(this);
		image_jxjt.setOnClickListener(this);
		text_duxing.setOnClickListener(this);
		image_dxjt.setOnClickListener(this);
		
		imageV1.setOnClickListener(this);
		imageV2.setOnClickListener(this);
		imageV3.setOnClickListener(this);
		imageS1.setOnClickListener(this);
		imageS2.setOnClickListener(this);
		imageS3.setOnClickListener(this);
		
		bu_tj.setOnClickListener(this);
		xzlxqxImage.setOnClickListener(this);
		
		// Returning here skips loading the options, so every category list stays empty and
		// submitting always stops at the type check.
		if(!isNetConnected(FaBuNongYaoDongHaiActivity.this)){
			Toast.makeText(FaBuNongYaoDongHaiActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
			return;
		}
		
		httpLeiXingPinPai();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fabuzhongzidonghai_fanhui:
			finish();
			break;
		// The four selector cases follow one pattern. Each records its category in xzlxbz, copies
		// that category's names and flags into the popup lists, sets the title, and shows the
		// overlay and popup.
		case R.id.fabuzhongzidonghai_duxingimageview:
		case R.id.fabuzhongzidonghai_duxingtextview:
			xzlxbz=4;
			xzlbList.clear();
            xzlbbzList.clear();
            xzlbList.addAll(dxList);
            xzlbbzList.addAll(dxbzList);
            xzlxTitleText.setText("农药毒性");
            xzlbAdapter.notifyDataSetChanged();
            blackView.setVisibility(View.VISIBLE);
            xzlxLinear.setVisibility(View.VISIBLE);
			break;
		case R.id.fabuzhongzidonghai_jixingimageview:
		case R.id.fabuzhongzidonghai_jixingtextview:
			xzlxbz=3;
			xzlbList.clear();
            xzlbbzList.clear();
            xzlbList.addAll(jxList);
            xzlbbzList.addAll(jxbzList);
            xzlxTitleText.setText("农药剂型");
            xzlbAdapter.notifyDataSetChanged();
            blackView.setVisibility(View.VISIBLE);
            xzlxLinear.setVisibility(View.VISIBLE);
			break;
		case R.id.fabuzhongzidonghai_leixingimageview:
		case R.id.fabuzhongzidonghai_leixingtextview:
			xzlxbz=1;
			xzlbList.clear();
            xzlbbzList.clear();
            xzlbList.addAll(lxList);
            xzlbbzList.addAll(lxbzList);
            xzlxTitleText.setText("农药类型");
            xzlbAdapter.notifyDataSetChanged();
            blackView.setVisibility(View.VISIBLE);
            xzlxLinear.setVisibility(View.VISIBLE);
			break;
		case R.id.fabuzhongzidonghai_pinpaiimageview:
		case R.id.fabuzhongzidonghai_pinpaitextview:
			xzlxbz=2;
			xzlbList.clear();
            xzlbbzList.clear();
            xzlbList.addAll(ppList);
            xzlbbzList.addAll(ppbzList);
            xzlxTitleText.setText("农药品牌");
            xzlbAdapter.notifyDataSetChanged();
            blackView.setVisibility(View.VISIBLE);
            xzlxLinear.setVisibility(View.VISIBLE);
			break;
		// The slot index is stored before the popup opens, because the camera or gallery result
		// arrives later in onActivityResult and relies on it.
		case R.id.tianbaoshuju_image1:
			index=0;
			menuWindow=new SelectPicPopupWindow(FaBuNongYaoDongHaiActivity.this, itemsOnClick); menuWindow.showAtLocation(v, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);  // 显示窗口			
			break;
		case R.id.tianbaoshuju_image2:
			index=1;
			menuWindow=new SelectPicPopupWindow(FaBuNongYaoDongHaiActivity.this, itemsOnClick); menuWindow.showAtLocation(v, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);  // 显示窗口				
			break;
		case R.id.tianbaoshuju_image3:
			index=2;
			menuWindow=new SelectPicPopupWindow(FaBuNongYaoDongHaiActivity.this, itemsOnClick); menuWindow.showAtLocation(v, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);  // 显示窗口				
			break;
		// Clearing both the local and uploaded paths empties the slot. upindex returns to 0 so the
		// next submit rescans all slots, and the placeholder image and hidden delete button
		// restore the empty look.
		case R.id.tianbaoshuju_image1_shan:
			imageArr[0]="";
			upImageArr[0]="";
			upindex=0;
			imageV1.setImageBitmap(null);
			System.gc();
			imageV1.setImageResource(R.drawable.tupianjia3);
			imageS1.setVisibility(View.GONE);
			break;
		case R.id.tianbaoshuju_image2_shan:
			imageArr[1]="";
			upImageArr[1]="";
			upindex=0;
			imageV2.setImageBitmap(null);
			System.gc();
			imageV2.setImageResource(R.drawable.tupianjia3);
			imageS2.setVisibility(View.GONE);
			break;
		case R.id.tianbaoshuju_image3_shan:
			imageArr[2]="";
			upImageArr[2]="";
			upindex=0;
			imageV3.setImageBitmap(null);
			System.gc();
			imageV3.setImageResource(R.drawable.tupianjia3);
			imageS3.setVisibility(View.GONE);
			break;
		case R.id.fabuzhongzidonghai_tijiaobutton:
			if(!isNetConnected(FaBuNongYaoDongHaiActivity.this)){
				Toast.makeText(FaBuNongYaoDongHaiActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// contains(true) passes only after a choice in onItemClick. A category whose list
			// failed to load has no flags and can never pass.
			if(!lxbzList.contains(true)){
				Toast.makeText(FaBuNongYaoDongHaiActivity.this, "请选择类型", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!ppbzList.contains(true)){
				Toast.makeText(FaBuNongYaoDongHaiActivity.this, "请选择品牌", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_mingcheng.getText().toString().length()==0){
				Toast.makeText(FaBuNongYaoDongHaiActivity.this, "请输入名称", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!jxbzList.contains(true)){
				Toast.makeText(FaBuNongYaoDongHaiActivity.this, "请选择农药剂型", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!dxbzList.contains(true)){
				Toast.makeText(FaBuNongYaoDongHaiActivity.this, "请选择农药毒性", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_guige.getText().toString().length()==0){
				Toast.makeText(FaBuNongYaoDongHaiActivity.this, "请输入规格/净含量", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_youxiaocf.getText().toString().length()==0){
				Toast.makeText(FaBuNongYaoDongHaiActivity.this, "请输入有效成分", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_danjia.getText().toString().length()==0){
				Toast.makeText(FaBuNongYaoDongHaiActivity.this, "请输入单价", Toast.LENGTH_SHORT).show();
				return;
			}	
			
			// Counts non-empty local paths. A slot that has been uploaded still keeps its local
			// path, so it counts too.
			int icnt=0;
			for(int i=0;i<imageArr.length;i++){
				if(!imageArr[i].equals("")){
					icnt++;
				}
			}
			if(icnt<1){
				Toast.makeText(FaBuNongYaoDongHaiActivity.this, "请至少上传1张照片", Toast.LENGTH_LONG).show();
				return;
			}				
			
			if(edit_changjia.getText().toString().length()==0){
				Toast.makeText(FaBuNongYaoDongHaiActivity.this, "请输入厂家", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_biaozhunzh.getText().toString().length()==0){
				Toast.makeText(FaBuNongYaoDongHaiActivity.this, "请输入产品标准证号", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_dengjizh.getText().toString().length()==0){
				Toast.makeText(FaBuNongYaoDongHaiActivity.this, "请输入登记证号", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_xukezheng.getText().toString().length()==0){
				Toast.makeText(FaBuNongYaoDongHaiActivity.this, "请输入生产许可证号", Toast.LENGTH_SHORT).show();
				return;
			}
			// The overlay stays up until one of the Handler fields hides it at the end of the
			// upload and submit chain.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			// Starts at upindex, so slots already uploaded in an earlier attempt are not sent
			// again.
			int j;
			for(j=upindex;j<imageArr.length;j++){
				if(!imageArr[j].equals("")){
					upindex=j;
					break;
				}
			}
			
			// After an attempt where every photo was uploaded but the post failed, upindex is
			// still 3. The loop then does not run, j stays 3, and the form is posted again without
			// any uploads.
			if(j==3||upindex==3){
				httpTiJiao();
			}
			else{
				uploadImage();
			}
			
		
			break;
		case R.id.alertquxiaoimage:
			xzlxLinear.setVisibility(View.GONE);
	        blackView.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}
	
	/**
     * 选择类别项目的监听事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes xzlbList, which was copied from the category lists in order, so the
        // same position is valid in the category's flag list.
        switch (xzlxbz) {
        case 1:
        	text_leixing.setText(xzlbList.get(position));
            // Clearing every flag before setting the new one keeps at most one true, so
            // indexOf(true) in httpTiJiao finds the single chosen entry.
            for(int i=0;i<lxbzList.size();i++){
            	if(lxbzList.get(i)){
            		lxbzList.set(i, false);
            	}
            }
        	lxbzList.set(position, true);
            break;
        case 2:
        	text_pinpai.setText(xzlbList.get(position));
            for(int i=0;i<ppbzList.size();i++){
            	if(ppbzList.get(i)){
            		ppbzList.set(i, false);
            	}
            }
        	ppbzList.set(position, true);
            break;
        case 3:
        	text_jixing.setText(xzlbList.get(position));
            for(int i=0;i<jxbzList.size();i++){
            	if(jxbzList.get(i)){
            		jxbzList.set(i, false);
            	}
            }
            jxbzList.set(position, true);
            break;
        case 4:
        	text_duxing.setText(xzlbList.get(position));
            for(int i=0;i<dxbzList.size();i++){
            	if(dxbzList.get(i)){
            		dxbzList.set(i, false);
            	}
            }
            dxbzList.set(position, true);
            break;
        default:
            break;
        }
        xzlxLinear.setVisibility(View.GONE);
        blackView.setVisibility(View.GONE);        
    }

	/**
	 * 为弹出窗口实现监听类
	 */
	private OnClickListener itemsOnClick=new OnClickListener(){
		// The popup is dismissed before either action starts, for both buttons and any other view.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:// 拍照
				paizhaofun();
				break;
			case R.id.btn_pick_photo:// 相册
				xiangcefun();
				break;
			default:
				break;
			}
		}
   };
   
   
   private void paizhaofun(){
	    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file1 = new File(camera_path);
		// The camera writes into this directory, so it has to exist before the intent starts.
		if (!file1.exists()) {
			file1.mkdirs();
		}
		// The file name is a timestamp to the second. Two shots taken within the same second get
		// the same name and the second overwrites the first.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		photo_name = "MT" + formatter.format(new Date(System.currentTimeMillis()))
				+ ".jpg";
		File file = new File(file1, photo_name);
		intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
		// With EXTRA_OUTPUT the camera stores the full image in this file, so onActivityResult
		// reads it by path and not from the returned Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		// onActivityResult matches request code 102 as a camera result.
		startActivityForResult(intent, 102);
    }
   
   private void xiangcefun(){
	    Intent intent = new Intent(Intent.ACTION_PICK);  
	    intent.setType("image/*");  
	    // onActivityResult matches request code 103 as a gallery pick.
	    startActivityForResult(intent, 103);  
   }
   
   
   /**
    * 上传文件的网络请求
    */
   private void uploadImage(){
	   // Runs on a worker thread and reads imageArr[upindex] when the thread starts, so upindex
	   // must already point at a non-empty slot.
	   new Thread(
				new Runnable()
				{
		     		public void run() 		
		     		{		  
		     			String url=fuwuqi_url+"api/common/upload/image";
		     			File testFile=new File(imageArr[upindex]);
		     			String res=UploadImageUtil.uploadFile(testFile, url);
		     			MyLog.e("tag", "res:"+res);
		     			// This exact string is treated as a failed upload, and so is any reply
		     			// that does not split into two parts.
		     			if(res.equals("重新上传")){
		     				handler_pfail.sendEmptyMessage(2);
		     			}
		     			else {
		     				String[] arr=res.split(",");
		     				// Only a reply with exactly one comma, giving two parts, counts as
		     				// success; the whole string goes to handler_psucc.
		     				if(arr.length==2){
		     					Message msg_s=new Message();
		     					msg_s.obj=res;
		     					handler_psucc.sendMessage(msg_s);
		     				}
		     				else{
		     					handler_pfail.sendEmptyMessage(2);
		     				}
		     			}
		     		}
				}
				).start();
   }
   /**
    * 提交请求
    */
   private void httpTiJiao(){
  		new Thread(
				new Runnable() 		
				{
		     		public void run() 		
		     		{
		     			String url=fuwuqi_url+"api/commodity/save/pesticides";
		     			  try{
		     				 JSONObject jo = new JSONObject();
		     				//类型id:农药类型
		     				int lxindex=lxbzList.indexOf(true);
		     				jo.put("pestTypeId", lxidList.get(lxindex));
		     				
		     				//品牌id
		     				int ppindex=ppbzList.indexOf(true);
		     				jo.put("brandId", ppidList.get(ppindex));
		     				
		     				//名称
		     				jo.put("name", edit_mingcheng.getText().toString());
		     				//剂型id
		     				int jxindex=jxbzList.indexOf(true);
		     				jo.put("dosageFormId", jxidList.get(jxindex));
		     				
		     				//毒性id
		     				int dxindex=dxbzList.indexOf(true);
		     				jo.put("toxicityId", dxidList.get(dxindex));
		     				//规格/净含量
		     				jo.put("netContent", edit_guige.getText().toString());
		     				//有效成分
		     				jo.put("ingredients", edit_youxiaocf.getText().toString());
		     			
		     				//单价
		     				jo.put("unitPrice", edit_danjia.getText().toString());
		     				//图片
		     				String zpstr="";
		     				// Builds three entries joined by ";", with "0" for a slot that has no
		     				// uploaded path. Example: server paths p0 and p2 in slots 0 and 2 give
		     				// "p0;0;p2".
		     				for(int i=0;i<upImageArr.length;i++){
		     					if(i==0){
		     						if(upImageArr[i].equals("")){
		     							zpstr="0";
		     						}
		     						else{
		     							zpstr=upImageArr[i];
		     						}
		     					}
		     					else{
		     						if(upImageArr[i].equals("")){
		     							zpstr=zpstr+";0";
		     						}
		     						else{
		     							zpstr=zpstr+";"+upImageArr[i];
		     						}
		     					}
		     				}
		     				jo.put("photos", zpstr);
		     				//防治对象
		     				jo.put("fzObject", edit_fzdx.getText().toString());
		     				//适用对象
		     				jo.put("applicableObjects", edit_sydx.getText().toString());
		     				//使用方法
		     				jo.put("usage", edit_syff.getText().toString());
		     				//厂家
		     				jo.put("manufacturerName", edit_changjia.getText().toString());
		     				//标准证号
		     				jo.put("approvalNumber", edit_biaozhunzh.getText().toString());
		     				//登记证号
		     				jo.put("certificateNumber", edit_dengjizh.getText().toString());
		     				//许可证号
		     				jo.put("productionLicense", edit_xukezheng.getText().toString());
		     				HttpPostNewRequest hr = new HttpPostNewRequest(FaBuNongYaoDongHaiActivity.this);
		     				String result = hr.httpPostRequest(url,jo);
		     				MyLog.e("tag", "结果:"+result);
		     				// A null or empty reply is reported as a server error, not as a
		     				// rejection.
		     				if(result==null||result.length()==0){
		     					handler_null.sendEmptyMessage(0);
		     				}
		     				else{
		     					JSONObject jsonObject=new JSONObject(result);
		     					
		     					// Success requires a "code" field equal to 200. Any other reply
		     					// shows its "message" field, and if that field is absent getString
		     					// throws and the catch reports a server error.
		     					if(jsonObject.has("code")&&jsonObject.getInt("code")==200){	     					
		     						handler_suc.sendEmptyMessage(1);
		     					}
		     					else{	     					
		     						Message msg = new Message();		
		     						msg.obj = jsonObject.getString("message");						
		     						handler_fail.sendMessage(msg);
		     					}									
		     				}							
		     			}
		     			catch(JSONException e){
		     				e.printStackTrace();
		     				handler_null.sendEmptyMessage(0);
		     			}  				
		     		}
     		}).start();
   }
   
   /**
    * 获取类型品牌的网络请求
    */
   private void httpLeiXingPinPai(){   
	   
  		// Each of the four arrays is read only if its key is present and not null. A missing key
  		// leaves that category empty, so its check in onClick can never pass.
  		new Thread(
				new Runnable()
		 		{
		 			public void run()
		 			{
		 				String url=fuwuqi_url+"api/common/confPesticides";

		 				HttpGetRequest h1r = new HttpGetRequest(FaBuNongYaoDongHaiActivity.this);
		 				String result = h1r.httpGetRequest(url);
		 				MyLog.e("tag", "结果:"+result);
		 				if(result==null||result.length()==0){
		 					handler_lxpp.sendEmptyMessage(0);
		 				}
		 				else{
		 					try {
		 						JSONObject zdObject=new JSONObject(result);
		 						if(zdObject.has("data")&&!zdObject.isNull("data")){
		 							JSONObject lxppObject = zdObject.getJSONObject("data");
		 							//类型data 
		 							if(lxppObject.has("typeList")&&!lxppObject.isNull("typeList")){
		 								JSONArray lxjArray=lxppObject.getJSONArray("typeList");		 								
		 								// Every element must have "name" and an integer "id". A
		 								// missing field throws JSONException partway through,
		 								// which is handled by the catch.
		 								for(int k=0;k<lxjArray.length();k++){
		 									JSONObject lxObject = lxjArray.getJSONObject(k);
		 									lxList.add(lxObject.getString("name"));
		 									lxidList.add(lxObject.getInt("id"));
		 									lxbzList.add(false);
		 								}
		 							}
		 							//品牌data
		 							if(lxppObject.has("brandList")&&!lxppObject.isNull("brandList")){
		 								JSONArray ppjArray=lxppObject.getJSONArray("brandList");		 								
		 								for(int k=0;k<ppjArray.length();k++){
		 									JSONObject ppObject = ppjArray.getJSONObject(k);
		 									ppList.add(ppObject.getString("name"));
		 									ppidList.add(ppObject.getInt("id"));
		 									ppbzList.add(false);
		 								}
		 							}
		 							//剂型data
		 							if(lxppObject.has("dosageFormList")&&!lxppObject.isNull("dosageFormList")){
		 								JSONArray jxjArray=lxppObject.getJSONArray("dosageFormList");		 								
		 								for(int k=0;k<jxjArray.length();k++){
		 									JSONObject jxObject = jxjArray.getJSONObject(k);
		 									jxList.add(jxObject.getString("name"));
		 									jxidList.add(jxObject.getInt("id"));
		 									jxbzList.add(false);
		 								}
		 							}
		 							//毒性data
		 							if(lxppObject.has("toxicity")&&!lxppObject.isNull("toxicity")){
		 								JSONArray dxjArray=lxppObject.getJSONArray("toxicity");		 								
		 								for(int k=0;k<dxjArray.length();k++){
		 									JSONObject dxObject = dxjArray.getJSONObject(k);
		 									dxList.add(dxObject.getString("name"));
		 									dxidList.add(dxObject.getInt("id"));
		 									dxbzList.add(false);
		 								}
		 							}
		 							// The overlay is hidden whether or not "data" was present.
		 							handler_lxpp.sendEmptyMessage(0);
		 						} 
		 						else {
		 							handler_lxpp.sendEmptyMessage(0);
								}
	
		 					} 
		 					catch (JSONException e) 
		 					{
		 						e.printStackTrace();
		 						// 解析到一半出错时清空各列表，免得名称、id、标志错位
		 						lxList.clear();
		 						lxidList.clear();
		 						lxbzList.clear();
		 						ppList.clear();
		 						ppidList.clear();
		 						ppbzList.clear();
		 						jxList.clear();
		 						jxidList.clear();
		 						jxbzList.clear();
		 						dxList.clear();
		 						dxidList.clear();
		 						dxbzList.clear();
		 						// After clearing, the lists are empty, so submitting stops at the
		 						// type check.
		 						handler_null.sendEmptyMessage(0);
		 					}

		 				}		 				
		 			}

		 		}).start();
   }
   
   /**
    * 重写onActivityResult方法，处理拍照或相册
    * 将获得的图片压缩，并存入图片的存放路径
    * 将获得的bitmap放置到图片显示的布局中
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	   super.onActivityResult(requestCode, resultCode, data);
	   // Cancelled or failed results are ignored, and the slot keeps its previous photo.
	   if(resultCode == RESULT_OK){
		   Bitmap bitmap=null;
		   Bitmap bp = null;
       //拍照完成
		   if (requestCode == 102){
			   String sdStatus = Environment.getExternalStorageState();
			   //检测sd是否可用
			   if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { 
				   Toast.makeText(FaBuNongYaoDongHaiActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
				   return;
			   }	 		
			   // photo_name is the name paizhaofun gave the camera, so this is the file the camera
			   // wrote.
			   String path=camera_path + "/" + photo_name;

			   bitmap=compressImageFromFile(path);
			   if(bitmap==null){
				   return;
			   }
			   // An RGB_565 mutable copy is kept for display and re-encoding, and the decoded
			   // original is recycled straight away to free its memory.
			   bp=bitmap.copy(Bitmap.Config.RGB_565, true);
			   if(!bitmap.isRecycled()){
				   bitmap.recycle();	
				   System.gc();
			   }
			   File dir = new File(camera_path);
			   if (!dir.exists()) {
				   dir.mkdir();
			   }
			   File file = new File(dir, photo_name);
			   BufferedOutputStream bos = null;
				  try { 
					   // Writes the reduced image back over the camera's file as JPEG at quality
					   // 70, so the later upload sends this smaller file.
					   bos = new BufferedOutputStream(new FileOutputStream(file));
					   bp.compress(Bitmap.CompressFormat.JPEG, 70, bos); 
					   bos.flush(); 
				   } 
				  catch (FileNotFoundException e) { 
					  e.printStackTrace(); 
				   } 
				  catch (IOException e) { 
					  e.printStackTrace(); 
				   }
				  finally {
					  if(bos!=null){
						  try {
							  bos.close();
						  } catch (IOException e) {
							  e.printStackTrace();
						  }
					  }
				  }														
				  // Recording the path marks the slot for upload. Clearing upImageArr and upindex
				  // makes the next submit upload this slot again, even if an earlier photo in it
				  // was already uploaded.
				  imageArr[index]=camera_path + "/" + photo_name;
				  upImageArr[index]="";
				  upindex=0;
		  }
		  //相册选择完成
		  else if(requestCode == 103){
			  ContentResolver resolver = getContentResolver();  
			  Uri originalUri = data.getData(); 
			  // Looks up the file path through the "_data" column. A provider without that column
			  // gives lie < 0, a null path, and the toast below.
			  Cursor cursor = getContentResolver().query(originalUri,null,null,null,null);
			  if (cursor != null) {
				  cursor.moveToFirst();				  
				  int lie = cursor.getColumnIndex("_data");
				  String path = lie < 0 ? null : cursor.getString(lie);
				  cursor.close();
				  bitmap = path == null ? null : compressImageFromFile(path);
				  if(bitmap==null){
					  Toast.makeText(FaBuNongYaoDongHaiActivity.this, "无法读取该图片", Toast.LENGTH_SHORT).show();
					  return;
				  }
				  bp=bitmap.copy(Bitmap.Config.RGB_565, true);
				  if(!bitmap.isRecycled()){
					  bitmap.recycle();	
					  System.gc();
				  }
				  // Unlike a camera photo, the gallery file is not rewritten, so the upload sends
				  // the original file at full size.
				  imageArr[index]=path;
				  upImageArr[index]="";
				  upindex=0;
			  }
		  }
		
		  // Shows the copy in the slot chosen earlier in onClick and reveals that slot's delete
		  // button.
		  switch(index) {
		  case 0:
			  imageV1.setImageBitmap(null);
			  imageV1.setImageBitmap(bp);
			  imageS1.setVisibility(View.VISIBLE);
			  break;
		  case 1:
			  imageV2.setImageBitmap(null);
			  imageV2.setImageBitmap(bp);
			  imageS2.setVisibility(View.VISIBLE);
			  break;
		  case 2:
			  imageV3.setImageBitmap(null);
			  imageV3.setImageBitmap(bp);
			  imageS3.setVisibility(View.VISIBLE);
			  break;
		  }
		  System.gc();
		  MyLog.e("tag", "照片的路径:"+imageArr[index]);
		  if(bitmap!=null&&!bitmap.isRecycled()){
			  bitmap.recycle();	
			  System.gc();
		  }
		   
		   
	   }
	   else{
		   return;
	   }
   }
   
   /**
    * 通过文件路径压缩图片
    */
   private Bitmap compressImageFromFile(String srcPath)
	{
		// Bounds for a portrait image; the else branch swaps them, so a landscape image is
		// compared against 640 wide by 480 high.
		int maxWidth=480;
		int maxHeight=640;
		int imagewidth;
		int imageheight;

			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// 开始读入图片，此时把options.inJustDecodeBounds 设回true，即只读边不读内容
			newOpts.inJustDecodeBounds = true;

			// With inJustDecodeBounds set this decode returns null and only fills outWidth and
			// outHeight. bitmap therefore stays null unless the second decode succeeds.
			Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
			// newOpts.outHeight 和newOpts.outWidth获得 图片的高和宽

			if (newOpts.outHeight > newOpts.outWidth) {
				// The division is integer division, so ceil receives a value already rounded down.
				// Example: a 3000x4000 portrait photo gives 4000/640=6 and 3000/480=6.
				imageheight = (int) Math.ceil(newOpts.outHeight / maxHeight);
				imagewidth = (int) Math.ceil(newOpts.outWidth / maxWidth);

			} else {
				imageheight = (int) Math.ceil(newOpts.outHeight / maxWidth);
				imagewidth = (int) Math.ceil(newOpts.outWidth / maxHeight);

			}

			// The smaller factor is used, so both sides stay at or above their bounds.
			// BitmapFactory rounds inSampleSize down to a power of two, so 6 decodes at one
			// quarter size. If either side is below its bound, the factor is 0 and the image is
			// decoded at full size instead.
			int ratio = imageheight >= imagewidth ? imagewidth : imageheight;
			MyLog.e("tag", "压缩比率:"+ratio);
			// 都赋值为最小的
			// 计算压缩比率
			if (ratio > 0) {
				// 设置图片的大小
				newOpts.inSampleSize = ratio;
			}else{
				newOpts.inSampleSize=1;
			}
			// RGB_565 uses two bytes per pixel, half of ARGB_8888, and has no alpha channel.
			newOpts.inPreferredConfig=Bitmap.Config.RGB_565;
			newOpts.inPurgeable = true;
			newOpts.inInputShareable = true;
			// 把options.inJustDecodeBounds 设回false，即可读出内容存入内存
			newOpts.inJustDecodeBounds = false;
			// If the file cannot be opened or decoded, the null from the bounds-only decode is
			// returned, and callers treat null as unreadable.
			try {
				InputStream is = new FileInputStream(srcPath);
				bitmap = BitmapFactory.decodeStream(is, null, newOpts);
				is.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return bitmap;
	}
   
   /**
    * 定义判断网络有没有连接的方法
    */
   public boolean isNetConnected(Context context){
   	// A null context or an inactive network gives false; otherwise the result requires the network
   	// to be both connected and available.
   	if(null!=context){
   		NetworkInfo netWorkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
   		if(null!=netWorkInfo&&netWorkInfo.isConnected()){
   			return netWorkInfo.isAvailable();
   		}
   	}
   	return false;
   } 
}
