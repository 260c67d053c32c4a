/*
 * Lets the user publish a farm product of one of four types: it loads that type's category tree,
 * lets the user pick a large and then a small category in a shared overlay list, picks a market
 * date, fills text fields and attaches up to three photos, then uploads the photos and posts the
 * form. The tree lives in parallel lists of names, ids and selection flags, where a large
 * category's index in lxList also indexes its children in xlList, xlidList and xlbzList. Photos
 * occupy three slots: imageArr holds the local paths and upImageArr the server references. Network
 * work runs on plain threads and reports back through the Handler fields on the main thread. Image
 * uploads chain one slot at a time through handler_psucc before httpTiJiao sends the form.
 */
package com.dalterix.zhihuinongji;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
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
import com.dalterix.other.HttpGetNewRequest;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布所有农产品
 */
public class FaBuNongChanPinActivity extends BaseWhiteStatusActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private ImageView blackImage;
	private TextView text_leixing; 
	private ImageView image_lxjt; 
	private TextView text_xiaolei;
	private ImageView image_xljt;
	private TextView tv_shangshishijian;
	private ImageView image_bzfsjt;
	private EditText edit_mingcheng; 
	private EditText edit_qipiliang;
	private EditText edit_danjia;
	private ImageView imageV1,imageV2,imageV3;
	private ImageView imageS1,imageS2,imageS3;
	private Button bu_tj;
	private EditText et_shangpinmiaoshu;

	/**
	 * Dimming layer shown behind both the category overlay and the progress bar; every handler
	 * except handler_psucc hides it again together with proBar.
	 */
	private View blackView;
	private LinearLayout xzlxLinear;
	private TextView xzlxTitleText;
	private ImageView xzlxqxImage;
	private ListView xzlxListView;
	private FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter xzlbAdapter;

	private ProgressBar proBar;

	/**
	 * Server base address; uploadImage appends the image upload path to it.
	 */
	private String fuwuqi_url;

	/**
	 * Tells onItemClick which list the overlay is showing: 1 for large categories, 4 for the small
	 * categories of the chosen large one.
	 */
	private int xzlxbz;

	/**
	 * Backing lists for the overlay adapter; they are refilled in place with clear and addAll, so
	 * the list objects stay the ones the adapter was given in onCreate.
	 */
	private List<String> xzlbList=new ArrayList<String>();  //选择类别内容  大类+小类
	private List<Boolean> xzlbbzList=new ArrayList<Boolean>();  //选择类别内容  大类+小类   是否选中的标志

	private List<String> lxList=new ArrayList<String>();		//大类
	private List<Integer> lxidList=new ArrayList<Integer>();	//大类id
	/**
	 * After onItemClick at most one entry is true; indexOf(true) is how the rest of the code finds
	 * the chosen large category, and -1 means none is chosen.
	 */
	private List<Boolean> lxbzList=new ArrayList<Boolean>();	//大类标志

	/**
	 * One inner list per large category, in the same order as lxList, with an empty one when the
	 * server sends no children, so the outer indices stay aligned.
	 */
	private List<List<String>> xlList=new ArrayList<List<String>>();	//小类
	private List<List<Integer>> xlidList=new ArrayList<List<Integer>>();	//小类id
	private List<List<Boolean>> xlbzList=new ArrayList<List<Boolean>>();	//小类标志

	private SelectPicPopupWindow menuWindow;

	/**
	 * Photo slot, 0 to 2, whose add button opened the picker; onActivityResult stores the picked
	 * photo into this slot.
	 */
	private int index;

	private String camera_path=Environment.getExternalStorageDirectory()+"/zj_image";
	/**
	 * Name of the file the camera was last asked to write; set by paizhaofun and used again for
	 * request code 102.
	 */
	private String photo_name;

	/**
	 * Local file path per slot, or an empty string when the slot has no photo.
	 */
	private String[] imageArr={"","",""};
	/**
	 * Server reference per slot from a successful upload, or an empty string when the slot still
	 * needs one.
	 */
	private String[] upImageArr={"","",""};
	/**
	 * Slot that uploadImage sends next; becomes 3 once no later slot holds a photo.
	 */
	private int upindex=0;

	/**
	 * Stays empty when the title extra matches none of the four known types, and is then sent as
	 * it is in both the category query and the form.
	 */
	private String typeId = "";

	/**
	 * Runs when an upload fails; references already stored for earlier slots stay in upImageArr,
	 * so the next submit starts at the first slot still lacking one.
	 */
	private Handler handler_pfail = new Handler(){
		public void handleMessage(Message msg){

			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(FaBuNongChanPinActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();;
		}};
		
	/**
	 * Takes an upload reply of two comma-separated parts and keeps the second as the slot's
	 * reference. It then moves upindex to the next later slot holding a local path and uploads
	 * that, or, when the loop runs off the end and i reaches 3, submits the form. With photos in
	 * slots 0 and 2: slot 0 is uploaded, the loop stops at 2, slot 2 is uploaded, the loop from 3
	 * ends at once and httpTiJiao runs.
	 */
	private Handler handler_psucc = new Handler(){
		public void handleMessage(Message msg){
			String psucstr=(String) msg.obj;
			String[] fgStrings=psucstr.split(",");
			upImageArr[upindex]=fgStrings[1];
			int i=0;
			for(i=upindex+1;i<imageArr.length;i++){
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

		}};

		/**
		 * Ends the category load by hiding the overlay only, so an empty or missing category list
		 * shows no message.
		 */
		private Handler handler_lx = new Handler(){
			public void handleMessage(Message msg){

				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
			}};

			/**
			 * Used when a reply is empty or cannot be parsed as JSON.
			 */
			private Handler handler_null = new Handler(){
				public void handleMessage(Message msg){
					blackView.setVisibility(View.GONE);
					proBar.setVisibility(View.GONE);
					Toast.makeText(FaBuNongChanPinActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
				}};
				
		/**
		 * Shows the server's message text from a rejected form submission.
		 */
		private Handler handler_fail = new Handler(){
			public void handleMessage(Message msg){
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				String fgStr=(String) msg.obj;
				Toast.makeText(FaBuNongChanPinActivity.this, fgStr, Toast.LENGTH_LONG).show();;
			}};
				
			/**
			 * Closes the screen once the server has accepted the product.
			 */
			private Handler handler_suc = new Handler(){
				public void handleMessage(Message msg){
					blackView.setVisibility(View.GONE);
					proBar.setVisibility(View.GONE);
					finish();
				}};
				
				/**
				 * Reads the title extra naming one of the four product types; it becomes both the
				 * heading and typeId.
				 */
				protected void onCreate(Bundle savedInstanceState) {
					// Must come before setContentView, because requesting a window feature after
					// content has been added throws.
					this.requestWindowFeature(Window.FEATURE_NO_TITLE);
					super.onCreate(savedInstanceState);
					setContentView(R.layout.activity_nongchanpin_fabu);

					new PublicClass();
					fuwuqi_url=PublicClass.DHFUWUQI;

					blackImage=(ImageView) findViewById(R.id.fabuzhongzidonghai_fanhui); 
					TextView titleTextView =findViewById(R.id.tv_title); //标题
					Intent intent = getIntent();
					String title = intent.getStringExtra("title");

					titleTextView.setText("发布"+title);

					//产品类型:1-水果，2-蔬菜，3-禽畜肉蛋，4-粮油米面
					switch (title) {
						case "水果":
							typeId = "1";
							break;
						case "蔬菜":
							typeId = "2";
							break;
						case "禽畜肉蛋":
							typeId = "3";
							break;
						case "粮油米面":
							typeId = "4";
							break;
						default:
							break;
					}
					
					text_leixing =(TextView) findViewById(R.id.fabuzhongzidonghai_leixingtextview); 
					image_lxjt=(ImageView) findViewById(R.id.fabuzhongzidonghai_leixingimageview); 
					text_xiaolei=(TextView) findViewById(R.id.fabuzhongzidonghai_xiaoleitextview);
					image_xljt=(ImageView) findViewById(R.id.fabuzhongzidonghai_xiaoleiimageview);
					edit_mingcheng=(EditText) findViewById(R.id.fabuzhongzidonghai_mingchengedit);
					tv_shangshishijian =(TextView) findViewById(R.id.fabuzhongzidonghai_baozhuangfangshitextview);
					image_bzfsjt=(ImageView) findViewById(R.id.fabuzhongzidonghai_baozhuangfangshiimageview);
					edit_qipiliang=(EditText) findViewById(R.id.et_qipiliang);
					edit_danjia=(EditText) findViewById(R.id.fabuzhongzidonghai_danjiaedit);

					imageV1=(ImageView) findViewById(R.id.tianbaoshuju_image1);
					imageV2=(ImageView) findViewById(R.id.tianbaoshuju_image2);
					imageV3=(ImageView) findViewById(R.id.tianbaoshuju_image3);

					imageS1=(ImageView) findViewById(R.id.tianbaoshuju_image1_shan);
					imageS2=(ImageView) findViewById(R.id.tianbaoshuju_image2_shan);
					imageS3=(ImageView) findViewById(R.id.tianbaoshuju_image3_shan);

					bu_tj=(Button) findViewById(R.id.fabuzhongzidonghai_tijiaobutton);

					et_shangpinmiaoshu=(EditText) findViewById(R.id.et_shangpinmiaoshu);

					blackView=(View) findViewById(R.id.blackview);
					proBar=(ProgressBar) findViewById(R.id.probar);

					xzlxLinear=(LinearLayout) findViewById(R.id.alertlinearlayout);
					xzlxTitleText=(TextView) findViewById(R.id.alerttitletext);
					xzlxqxImage=(ImageView) findViewById(R.id.alertquxiaoimage);
					xzlxListView=(ListView) findViewById(R.id.alertlistview);
					// The adapter gets the overlay's backing lists, and this activity handles row
					// picks from both the large and the small category list.
					xzlbAdapter=new FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter(FaBuNongChanPinActivity.this, xzlbList, xzlbbzList);
					xzlxListView.setAdapter(xzlbAdapter);
					xzlxListView.setOnItemClickListener(this);

					blackImage.setOnClickListener(this);

					text_leixing.setOnClickListener(this);

					image_lxjt.setOnClickListener(this);

					text_xiaolei.setOnClickListener(this);

					image_xljt.setOnClickListener(this);

					tv_shangshishijian.setOnClickListener(this);

					image_bzfsjt.setOnClickListener(this);

					imageV1.setOnClickListener(this);

					imageV2.setOnClickListener(this);

					imageV3.setOnClickListener(this);

					imageS1.setOnClickListener(this);
					imageS2.setOnClickListener(this);
					imageS3.setOnClickListener(this);
					bu_tj.setOnClickListener(this);
					xzlxqxImage.setOnClickListener(this);


					// Without a network the categories are never fetched, so the large-category
					// overlay opens empty; the listeners above are already set by then.
					if(!isNetConnected(FaBuNongChanPinActivity.this)){
						Toast.makeText(FaBuNongChanPinActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();;
						return;
					}else{
						httpDaLeiXiaoLei();	
					}
				}
    /**
     * Handles the two buttons of the photo popup. The popup is dismissed first, and the target
     * slot was already stored in index when the popup opened.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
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

    /**
     * Dispatches every click on the form; the submit branch checks the fields in order and stops
     * at the first missing one with a toast.
     */
    public void onClick(View v) {
		switch(v.getId()){
   
		case R.id.fabuzhongzidonghai_fanhui:
			finish();
			break;
			
		case R.id.fabuzhongzidonghai_leixingtextview:
		case R.id.fabuzhongzidonghai_leixingimageview:
			// Copies the large-category names and flags into the overlay lists so that the current
			// choice shows as marked.
			xzlxbz=1;
			xzlbList.clear();
			xzlbbzList.clear();
			xzlbList.addAll(lxList);
			xzlbbzList.addAll(lxbzList);
			xzlxTitleText.setText("选择大类");
			xzlbAdapter.notifyDataSetChanged();
			blackView.setVisibility(View.VISIBLE);
			xzlxLinear.setVisibility(View.VISIBLE);
			break;
		case R.id.fabuzhongzidonghai_xiaoleitextview:
		case R.id.fabuzhongzidonghai_xiaoleiimageview:
			// Small categories can only be listed once a large one is chosen; its index selects
			// which children's names and flags are shown.
			if(lxbzList.contains(true)){
				xzlxbz=4;
				xzlbList.clear();
				xzlbbzList.clear();
				xzlbList.addAll(xlList.get(lxbzList.indexOf(true)));
				xzlbbzList.addAll(xlbzList.get(lxbzList.indexOf(true)));
				xzlxTitleText.setText("选择小类");
				xzlbAdapter.notifyDataSetChanged();
				blackView.setVisibility(View.VISIBLE);
				xzlxLinear.setVisibility(View.VISIBLE);
			}else{
				Toast.makeText(FaBuNongChanPinActivity.this, "请先选择大类", Toast.LENGTH_SHORT).show();;
			}

			break;
		case R.id.fabuzhongzidonghai_baozhuangfangshitextview:
		case R.id.fabuzhongzidonghai_baozhuangfangshiimageview:
			Calendar c = Calendar.getInstance(); 
			//获取年份
			int year = c.get(Calendar.YEAR);
			//获取月份
			int month = c.get(Calendar.MONTH);
			//获取日
			int day = c.get(Calendar.DAY_OF_MONTH);

			// monthOfYear from the picker is zero-based, hence the +1; the text has no zero
			// padding, so month index 2 and day 5 end in -3-5.
			DatePickerDialog.OnDateSetListener onDateSetListener=new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
									  int dayOfMonth) {
					//更新日期
					tv_shangshishijian.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);

				}
			};

			//创建日期对话框
			DatePickerDialog datePickerDialog=new DatePickerDialog(this, 0 ,onDateSetListener, year, month,
					day);
			//显示
			datePickerDialog.show();
			break;
		case R.id.tianbaoshuju_image1:
			// Remembers the slot before the popup opens, since the camera or gallery result
			// arrives later in onActivityResult.
			index=0;

			menuWindow = new SelectPicPopupWindow(FaBuNongChanPinActivity.this, itemsOnClick);

			menuWindow.showAtLocation(v, Gravity.BOTTOM|Gravity.CENTER, 0, 0);
			break;
		case R.id.tianbaoshuju_image1_shan:
			// Emptying the path and the reference lets the count, the upload loops and the submit skip this slot.
			imageArr[0]="";
			upImageArr[0]="";
			imageV1.setImageBitmap(null);
			System.gc();
			imageV1.setImageResource(R.drawable.tupianjia3);

			imageS1.setVisibility(View.GONE);
			break;
		case R.id.tianbaoshuju_image2:
			index=1;

			menuWindow = new SelectPicPopupWindow(FaBuNongChanPinActivity.this, itemsOnClick);

			menuWindow.showAtLocation(v, Gravity.BOTTOM|Gravity.CENTER, 0, 0);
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
			index=2;

			menuWindow = new SelectPicPopupWindow(FaBuNongChanPinActivity.this, itemsOnClick);

			menuWindow.showAtLocation(v, Gravity.BOTTOM|Gravity.CENTER, 0, 0);
			break;
		case R.id.tianbaoshuju_image3_shan:
			imageArr[2]="";
			upImageArr[2]="";
			imageV3.setImageBitmap(null);
			System.gc();
			imageV3.setImageResource(R.drawable.tupianjia3);

			imageS3.setVisibility(View.GONE);
			break;

		case R.id.alertquxiaoimage:
			xzlxLinear.setVisibility(View.GONE);
			blackView.setVisibility(View.GONE);
			break;
		case R.id.fabuzhongzidonghai_tijiaobutton:

			if(!isNetConnected(FaBuNongChanPinActivity.this)){
				Toast.makeText(FaBuNongChanPinActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();;

				return;
			}

			// These two checks read the flags: a large choice must exist, and its own
			// small-category flags must hold a true; changing the large category clears the old
			// ones.
			if(!lxbzList.contains(true)){
				Toast.makeText(FaBuNongChanPinActivity.this, "请选择大类", Toast.LENGTH_SHORT).show();;

				return;
			}
			if(!xlbzList.get(lxbzList.indexOf(true)).contains(true)){
				Toast.makeText(FaBuNongChanPinActivity.this, "请选择小类", Toast.LENGTH_SHORT).show();;

				return;
			}

			// Only emptiness is checked here; name, quantity and price are sent exactly as typed.
			if(edit_mingcheng.getText().toString().length()==0){
				Toast.makeText(FaBuNongChanPinActivity.this, "请输入名称", Toast.LENGTH_SHORT).show();;
				return;
			}

			if(tv_shangshishijian.getText().toString().length()==0){
				Toast.makeText(FaBuNongChanPinActivity.this, "请选择上市时间", Toast.LENGTH_SHORT).show();;
				return;
			}

			if(edit_qipiliang.getText().toString().length()==0){
				Toast.makeText(FaBuNongChanPinActivity.this, "请输入起批量", Toast.LENGTH_SHORT).show();;
				return;
			}

			if(edit_danjia.getText().toString().length()==0){
				Toast.makeText(FaBuNongChanPinActivity.this, "请输入单价", Toast.LENGTH_SHORT).show();;
				return;
			}

			// Counts the slots that hold a local photo; at least one is required.
			int yicishu=0;
			for(int i=0;i<imageArr.length;i++){
				if(!imageArr[i].equals("")){
					yicishu++;
				}
			}
			if(yicishu<1){
				Toast.makeText(FaBuNongChanPinActivity.this, "请至少上传1张照片", Toast.LENGTH_LONG).show();;
				return;
			}

			// The overlay and spinner stay up until one of the handlers hides them.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);

			// 找到下一张待上传的照片，没有则直接提交
			int shangchuancishu=3;
			// Skips slots that already hold a server reference from an earlier attempt, so they
			// are not sent again.
			for(int i=0;i<imageArr.length;i++){
				if(!imageArr[i].equals("")&&upImageArr[i].equals("")){
					shangchuancishu=i;
					upindex=i;
					break;
				}
			}
			// The first test is true when no slot still needs an upload; the form is then
			// sent with the references already in upImageArr.
			if(shangchuancishu==3||upindex==3){
				httpTiJiao();
			}else{	
				uploadImage();
			}

			break;
		}
	}

	/**
	 * Applies a pick from the overlay; i is the row position, which is the index in lxList for
	 * large categories and the index in the chosen large category's child lists for small ones.
	 */
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

		switch(xzlxbz){
		case 1:
			text_leixing.setText(xzlbList.get(i));
			// 换了大类时清掉原大类下选的小类和小类文字
			int old=lxbzList.indexOf(true);
			if(old!=i){
				if(old>=0){
					for(int j=0;j<xlbzList.get(old).size();j++){
						xlbzList.get(old).set(j,false);
					}
				}
				text_xiaolei.setText("");
			}
			// Clearing every flag before setting row i keeps at most one large category marked.
			for(int j=0;j<lxbzList.size();j++){
				if(lxbzList.get(j)){
					lxbzList.set(j, false);
				}
			}
			lxbzList.set(i, true);
			break;
		case 4:

			text_xiaolei.setText(xzlbList.get(i));

			// Applies the same single-choice rule to the small categories of the chosen large one.
			for(int j=0;j<xlbzList.get(lxbzList.indexOf(true)).size();j++){
				if(xlbzList.get(lxbzList.indexOf(true)).get(j)){
					xlbzList.get(lxbzList.indexOf(true)).set(j,false);
				}
			}
			xlbzList.get(lxbzList.indexOf(true)).set(i, true);
			break;
		}
		// Both cases close the overlay after recording the choice.
		xzlxLinear.setVisibility(View.GONE);
		blackView.setVisibility(View.GONE);
	}

	/**
	 * Asks the camera app to write into camera_path under a name of MT plus the yyyyMMddHHmmss
	 * timestamp; the name is kept in photo_name so case 102 of onActivityResult can rebuild the
	 * path.
	 */
	private void paizhaofun(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(camera_path);
		if (!file.exists()) {
			file.mkdirs();// 创建照片的存储目录
		}

		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
		String time = f.format(new Date(System.currentTimeMillis()));
		photo_name = "MT" + time + ".jpg";

		File photo_file=new File(file, photo_name);

		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(photo_file));
		FaBuNongChanPinActivity.this.startActivityForResult(intent, 102);
	}

	/**
	 * Opens an image picker; the chosen content Uri comes back under request code 103.
	 */
	private void xiangcefun(){
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		FaBuNongChanPinActivity.this.startActivityForResult(intent, 103);
	}

	/**
	 * Sends the file in slot upindex to the image upload path on a new thread, so upindex must be
	 * set before each call. A reply equal to the retry text, or one that does not split into
	 * exactly two comma-separated parts, counts as a failure; otherwise the whole reply goes to
	 * handler_psucc.
	 */
	private void uploadImage() {  

		new Thread(new Runnable(){

			public void run() {         

				String imgUrl= fuwuqi_url+"api/common/upload/image";

				File file=new File(imageArr[upindex]);
				String res = UploadImageUtil.uploadFile(file, imgUrl);
				MyLog.e("tag", "res:"+res);
				if(res.equals("重新上传")){
					handler_pfail.sendEmptyMessage(2);	
				}else{
					String[] peStrings=res.split(",");
					if(peStrings.length==2){
						Message message=new Message();
						message.obj=res;
						handler_psucc.sendMessage(message);
					}else{
						handler_pfail.sendEmptyMessage(2);	
					}
				}
			}  
		}).start();  
	}  


	/**
	 * Posts the form as JSON on a new thread and reports through the handlers.
	 */
	private void httpTiJiao(){

		new Thread(new Runnable(){

			public void run() {         
				String urlString=PublicClass.NONGCHANPINJIOAYI_FABU;

				try {
					JSONObject jsonObject= new JSONObject();
					// twoId is the id of the chosen small category, found through the chosen large
					// index and then the chosen small index.
					jsonObject.put("twoId", xlidList.get(lxbzList.indexOf(true)).get(xlbzList.get(lxbzList.indexOf(true)).indexOf(true)));
					jsonObject.put("desc", et_shangpinmiaoshu.getText().toString());
					jsonObject.put("name", edit_mingcheng.getText().toString());
					jsonObject.put("productTypes", typeId);
					jsonObject.put("timeToMarket", tv_shangshishijian.getText().toString());
					jsonObject.put("startBatch", edit_qipiliang.getText().toString());
					jsonObject.put("unitPrice", edit_danjia.getText().toString());
					// Joins the three references with semicolons and writes 0 for an empty slot:
					// references r1, none and r3 give r1;0;r3.
					String imgcs="";
					for(int i=0;i<upImageArr.length;i++){
						if(i==0){
							if(upImageArr[i].equals("")){
								imgcs="0";
							}else{
								imgcs=upImageArr[i];	
							}
						}else{
							if(upImageArr[i].equals("")){
								imgcs+=";0";
							}else{
								imgcs+=";"+upImageArr[i];	
							}
						}
					}
					jsonObject.put("imgs", imgcs);

					HttpPostNewRequest httpPost=new HttpPostNewRequest(FaBuNongChanPinActivity.this);
					String result= httpPost.httpPostRequest(urlString,jsonObject);
					MyLog.e("tag", "结果:"+result);
					if(result==null||result.length()==0){
						handler_null.sendEmptyMessage(0);
						return;
					}
					JSONObject resultJsonObject=new JSONObject(result);

					// Only a code of 200 counts as success; any other reply is shown by its
					// message field.
					if(resultJsonObject.has("code")&&resultJsonObject.getInt("code")==200){
						handler_suc.sendEmptyMessage(1);
					}else{
						Message message=new Message();
						message.obj=resultJsonObject.getString("message");
						handler_fail.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler_null.sendEmptyMessage(0);
				}
			}
		}).start();
	}


	/**
	 * Fetches the category tree for typeId on a new thread and appends it to the parallel lists:
	 * each item of data becomes a large category and its children become that category's small
	 * ones.
	 */
	private void httpDaLeiXiaoLei(){

		new Thread(new Runnable(){

			public void run() {  
				String urlString=PublicClass.PRODUCT_CATEGORY+ "?productTypes=" + typeId;

				HttpGetNewRequest httpGet=new HttpGetNewRequest(FaBuNongChanPinActivity.this);
				String result= httpGet.httpGetRequest(urlString);
				MyLog.e("tag", "结果:"+result);
				if(result==null||result.length()==0){
					handler_lx.sendEmptyMessage(0);
					return;
				}
				
				try {
					JSONObject jsonObject=new JSONObject(result);
					// A missing or null data field leaves all lists empty.
					if(jsonObject.has("data") && !jsonObject.isNull("data")){
						JSONArray categoryListJsonArray= jsonObject.getJSONArray("data");
						
						for(int i=0;i<categoryListJsonArray.length();i++){
							JSONObject categoryJsonObject = categoryListJsonArray.getJSONObject(i);
							lxList.add(categoryJsonObject.getString("name"));
							lxidList.add(categoryJsonObject.getInt("id"));
							lxbzList.add(false);
							
							if(categoryJsonObject.has("children")){
								JSONArray childrenJsonArray= categoryJsonObject.getJSONArray("children");
								List<String> sonList=new ArrayList<String>();
								List<Integer> idList=new ArrayList<Integer>();
								List<Boolean> bzList=new ArrayList<Boolean>();
								for(int j=0;j<childrenJsonArray.length();j++){
									JSONObject childrenJsonObject= childrenJsonArray.getJSONObject(j);
									sonList.add(childrenJsonObject.getString("name"));
									idList.add(childrenJsonObject.getInt("id"));
									bzList.add(false);
								}
								xlList.add(sonList);
								xlidList.add(idList);
								xlbzList.add(bzList);
							}else{
								List<String> sonList=new ArrayList<String>();
								List<Integer> idList=new ArrayList<Integer>();
								List<Boolean> bzList=new ArrayList<Boolean>();
								xlList.add(sonList);
								xlidList.add(idList);
								xlbzList.add(bzList);
							}
						}
						handler_lx.sendEmptyMessage(0);
					}else{
						handler_lx.sendEmptyMessage(0);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// 解析到一半出错时清空各列表，免得名称、id、标志错位
					lxList.clear();
					lxidList.clear();
					lxbzList.clear();
					xlList.clear();
					xlidList.clear();
					xlbzList.clear();
					handler_null.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	
	/**
	 * Handles camera (102) and gallery (103) results for slot index; any result but RESULT_OK
	 * leaves the slot unchanged. The image is downsampled, shown in the slot, and its path stored
	 * with the old server reference cleared, so the new photo is uploaded on the next submit.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       
        Bitmap bitmap_temp = null; 
        Bitmap bitmap=null;
        String path = null;
        
        if(resultCode == Activity.RESULT_OK){
			
			
            switch (requestCode) {
            case 102:// 照相
            	
            	 bitmap_temp=null; 
                bitmap=null;
                // The camera file lives on external storage, which must be mounted to read it
                // back.
                String status = Environment.getExternalStorageState();
                if (status.equals(Environment.MEDIA_MOUNTED)) {
                    path = camera_path+"/"+photo_name;
                    
                   bitmap_temp= compressImageFromFile(path);  
                   if(bitmap_temp==null){
                       return;
                   }
             
                   // The downsampled bitmap is replaced by a mutable RGB_565 copy, and the source
                   // is recycled straight away.
                   bitmap=bitmap_temp.copy(Bitmap.Config.RGB_565,true);
                   
                   if(!bitmap_temp.isRecycled()){
                    	
                    	bitmap_temp.recycle();
                    	System.gc();
                    }
                   
                    File f = new File(camera_path);
                    if (!f.exists()) {
                        f.mkdir();
                    }
                    
                    // The compressed copy overwrites the camera's file as JPEG at quality 70, so
                    // the file uploaded later is the reduced image; a failed write is only logged.
                    File cameraFile = new File(f,photo_name);
            				
            				//将bitmap保存进文件里
            			
            				BufferedOutputStream bos=null;
            				try {
            					 bos = new BufferedOutputStream(new FileOutputStream(cameraFile));
            					 bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
            					 bos.flush();
            				} catch (FileNotFoundException e) {
            					e.printStackTrace();
            				} catch (IOException e) {
            					e.printStackTrace();
            				} finally {
            					if(bos!=null){
            						try {
            							bos.close();
            						} catch (IOException e) {
            							e.printStackTrace();
            						}
            					}
            				}
                    
                    imageArr[index]=camera_path+"/"+photo_name;
                    upImageArr[index]="";
                    
                } else {
                    Toast.makeText(FaBuNongChanPinActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
                    return;
                }
            	
                break;
            case 103:// 相册
            	
            	 bitmap_temp=null; 
                bitmap=null;

                getContentResolver();
                // The gallery Uri is resolved to a file path through its _data column; a missing
                // column or null value leaves the slot unchanged. Unlike the camera branch, the
                // original file is left as it is and is the one uploaded.
                Uri uri = data.getData();
                
                Cursor cursor = getContentResolver().query(uri, null, null, null,
                        null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    int dataIndex = cursor.getColumnIndex("_data");
                    path = dataIndex < 0 ? null : cursor.getString(dataIndex);
                    cursor.close();
                    if (path == null) {
                        return;
                    }
                    
                    bitmap_temp= compressImageFromFile(path); 
                    if(bitmap_temp==null){
                        return;
                    }
                    bitmap=bitmap_temp.copy(Bitmap.Config.RGB_565,true);
                    
                    if(!bitmap_temp.isRecycled()){
                    	
                    	bitmap_temp.recycle();
                    	System.gc();
                    }
                    
                   
                    imageArr[index]=path;
                    upImageArr[index]="";
                }else{
                    return;
                }
                break;

            default:
                break;
            }
            
           
            // Shows the new bitmap in the slot's view and makes its delete icon visible.
            switch(index){
            case 0:
            	imageV1.setImageBitmap(null);
				imageV1.setImageBitmap(bitmap);
				imageS1.setVisibility(View.VISIBLE);
				break;
			case 1:
				imageV2.setImageBitmap(null);
				imageV2.setImageBitmap(bitmap);
				imageS2.setVisibility(View.VISIBLE);
				break;
			case 2:
				imageV3.setImageBitmap(null);
				imageV3.setImageBitmap(bitmap);
				imageS3.setVisibility(View.VISIBLE);
				break;
            }
           
          System.gc();
          
            
            MyLog.e("tag", "照片的路径:"+imageArr[index]);
            
            // The temporary bitmap was already recycled in both branches, so this check keeps it
            // from being recycled twice.
            if(!bitmap_temp.isRecycled()){
            	
            	bitmap_temp.recycle();
            	System.gc();
            }
            
        }
       
		
	}

	/**
	 * The first pass reads only the dimensions. For a portrait image the sample size is the
	 * smaller of height/640 and width/480, swapped to height/480 and width/640 for landscape.
	 * Integer division truncates: 3000 wide by 4000 high gives 4000/640=6 and 3000/480=6, so 6. A
	 * result of 0, which happens for images under those sizes, falls back to 1. Returns null if
	 * the file cannot be opened or read.
	 */
	private Bitmap compressImageFromFile(String srcPath) {																				
			        Bitmap bm = null;
					try {  
					  BitmapFactory.Options newOpts = new BitmapFactory.Options();
					  newOpts.inJustDecodeBounds = true;//只读边,不读内容
					  // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills
					  // outWidth and outHeight.
					  bm =   BitmapFactory.decodeFile(srcPath, newOpts);
					  			  
					    int i=0;       
					    if(newOpts.outHeight>newOpts.outWidth){   
					      i=(int)Math.ceil(newOpts.outHeight/640);	
						  int j=(int)Math.ceil(newOpts.outWidth/480);   				 
			              if(i>=j){ 
						    i=j;     
					     }
					      
					    }else{
					    	i=(int)Math.ceil(newOpts.outHeight/480);	
						    int j=(int)Math.ceil(newOpts.outWidth/640); 
						    if(i>=j){ 
					    	   i=j;		
					        }
					} 
					  MyLog.e("tag", "压缩比率:"+i);
					  if(i>0){
					  newOpts.inSampleSize = i;
					}else{
						newOpts.inSampleSize = 1; 
					}
					  // RGB_565 uses two bytes per pixel instead of four, which halves the memory
					  // of the decoded image.
					  newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
					  newOpts.inPurgeable = true;// 同时设置才会有效   
			    	  newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收        
					  //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
					  newOpts.inJustDecodeBounds = false;	
					 FileInputStream fis=new FileInputStream(srcPath);
					  // The second pass decodes the pixels at the chosen sample size; a file that
					  // cannot be decoded as an image yields null, which both callers check.
					  bm = BitmapFactory.decodeStream(fis, null, newOpts);
					  fis.close();
					  return bm;
					}
					catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}  
					return null;
				}	    


	/**
	 * True only when a context is given and there is an active network that reports itself both
	 * connected and available; a null context gives false.
	 */
	public boolean isNetConnected(Context context) {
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
