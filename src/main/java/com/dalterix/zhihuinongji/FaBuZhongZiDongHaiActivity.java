/*
 * Runs a form for listing a seed product. It loads option lists from the server, lets the user
 * pick categories, brand, packaging, seasons, lifespan and up to three photos, uploads the photos
 * one by one, then posts the form as JSON. Loading is chained: httpLeiXingPinPai fills the brand,
 * lifespan, packaging and season lists, then handler_lxpp starts httpDaLeiXiaoLei for the major
 * and minor categories. Each option set is kept as parallel lists of names, ids and Boolean flags
 * sharing one index, and the chosen entry is found with indexOf(true). Network work runs on plain
 * threads, and the Handler fields carry each outcome back to the UI thread. There they hide the
 * overlay, show a toast, start the next upload or finish the activity.
 */
package com.dalterix.zhihuinongji;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every form control and as the item listener of the shared
 * picker list. onClick dispatches on the view id, and onItemClick dispatches on xzlxbz.
 */
public class FaBuZhongZiDongHaiActivity extends BaseWhiteStatusActivity implements OnClickListener, OnItemClickListener
{
	private ImageView blackImage;
	private TextView text_leixing, text_xiaolei, text_pinpai, text_baozhuangfangshi;
	private ImageView image_lxjt, image_xljt, image_ppjt, image_bzfsjt;
	private EditText edit_mingcheng, edit_guige, edit_danjia;
	private ImageView imageV1, imageV2, imageV3, imageS1, imageS2, imageS3;
	private TextView text_chunji, text_xiaji, text_qiuji, text_dongji, text_yinian, text_liangnian, text_duonian;
	private Button bu_tj;
	/**
	 * blackView and proBar together form the busy overlay, and each network handler hides both.
	 * The picker popup also shows blackView behind xzlxLinear.
	 */
	private View blackView;
	private ProgressBar proBar;
	/**
	 * One popup is reused for all four single-choice lists. Its title and rows are swapped each
	 * time one of the picker fields is tapped.
	 */
	private LinearLayout xzlxLinear;
	private TextView xzlxTitleText;
	private ImageView xzlxqxImage;
	private ListView xzlxListView;
	/**
	 * These two lists back the picker adapter. They are cleared and refilled in place and never
	 * reassigned, so they stay the instances given to the adapter constructor. The flag copy is
	 * rebuilt on every open, while onItemClick writes the selection to the source flag list.
	 */
	private List<String> xzlbList = new ArrayList<>();
	private List<Boolean> xzlbbzList = new ArrayList<>();
	private FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter xzlbAdapter;

	private SelectPicPopupWindow menuWindow; // 自定义的弹出框类

	private int xzlxbz;//1种子大类 2种子品牌 3包装方式 4种子小类

	/**
	 * Holds the major categories as name, server id and selection flag at the same index. After a
	 * pick exactly one flag is true, so indexOf(true) gives the chosen index, or -1 before any
	 * pick.
	 */
	private List<String> lxList = new ArrayList<>();
	private List<Integer> lxidList = new ArrayList<>();
	private List<Boolean> lxbzList = new ArrayList<>();
	/**
	 * Holds one inner list per major category, at the same outer index as lxList. Minor selections
	 * are therefore kept separately for each major category.
	 */
	private List<List<String>> xlList = new ArrayList<>();
	private List<List<Integer>> xlidList = new ArrayList<>();
	private List<List<Boolean>> xlbzList = new ArrayList<>();
	/**
	 * Brand, packaging, season and lifespan use the same name, id and flag layout. Brand and
	 * packaging are single-choice through the picker. Seasons toggle freely, and lifespan toggles
	 * exclude each other.
	 */
	private List<String> ppList = new ArrayList<>();
	private List<Integer> ppidList = new ArrayList<>();
	private List<Boolean> ppbzList = new ArrayList<>();
	private List<String> bzfsList = new ArrayList<>();
	private List<Integer> bzfsidList = new ArrayList<>();
	private List<Boolean> bzfsbzList = new ArrayList<>();
	private List<String> bzjjList = new ArrayList<>();
	private List<Integer> bzjjidList = new ArrayList<>();
	private List<Boolean> bzjjbzList = new ArrayList<>();
	private List<String> zwszsxList = new ArrayList<>();
	private List<Integer> zwszsxidList = new ArrayList<>();
	private List<Boolean> zwszsxbzList = new ArrayList<>();

	/**
	 * Set before the photo-source popup opens, and read in onActivityResult to pick the slot that
	 * receives the picture.
	 */
	private int index;//当前选择的图片位置 0-2
	/**
	 * Camera captures are written here, and the compressed copy later overwrites the capture at
	 * the same path.
	 */
	private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";
	/**
	 * imageArr holds the local file path of each slot and upImageArr the value the upload returned
	 * for it. An empty string marks an empty slot or a slot not yet uploaded.
	 */
	private String[] imageArr = { "", "", "" };
	private String[] upImageArr = { "", "", "" };
	
	/**
	 * Next slot to upload, from 0 to 3. The submit scan and handler_psucc move it forward, and
	 * only onActivityResult pulls it back. The value 3 means every filled slot has been uploaded,
	 * so a later submit posts the form at once.
	 */
	private int upindex = 0;

	/**
	 * Carries the capture file name from paizhaofun to request 102 in onActivityResult, since the
	 * path is not read from the result intent.
	 */
	private String photo_name;

	/**
	 * Base URL of the server. Every request appends its endpoint path to it.
	 */
	private String fuwuqi_url;

	/**
	 * Binds the views and registers this activity as the listener. It starts the option loads only
	 * when a network is present; otherwise every list stays empty, the pickers open with no rows,
	 * and the minor picker can never open.
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		requestWindowFeature( Window.FEATURE_NO_TITLE );// 去掉标题栏
		super.onCreate( savedInstanceState );
		setContentView( R.layout.fabuzhongzidonghai );

		PublicClass pc = new PublicClass();
		fuwuqi_url = pc.DHFUWUQI;

		blackImage = (ImageView) findViewById( R.id.fabuzhongzidonghai_fanhui );
		text_leixing = (TextView) findViewById( R.id.fabuzhongzidonghai_leixingtextview );
		image_lxjt = (ImageView) findViewById( R.id.fabuzhongzidonghai_leixingimageview );
		text_xiaolei = (TextView) findViewById( R.id.fabuzhongzidonghai_xiaoleitextview );
		image_xljt = (ImageView) findViewById( R.id.fabuzhongzidonghai_xiaoleiimageview );
		text_pinpai = (TextView) findViewById( R.id.fabuzhongzidonghai_pinpaitextview );
		image_ppjt = (ImageView) findViewById( R.id.fabuzhongzidonghai_pinpaiimageview );
		edit_mingcheng = (EditText) findViewById( R.id.fabuzhongzidonghai_mingchengedit );
		text_baozhuangfangshi = (TextView) findViewById( R.id.fabuzhongzidonghai_baozhuangfangshitextview );
		image_bzfsjt = (ImageView) findViewById( R.id.fabuzhongzidonghai_baozhuangfangshiimageview );
		edit_guige = (EditText) findViewById( R.id.fabuzhongzidonghai_guigeedit );
		edit_danjia = (EditText) findViewById( R.id.fabuzhongzidonghai_danjiaedit );
		imageV1 = (ImageView) findViewById( R.id.tianbaoshuju_image1 );
		imageV2 = (ImageView) findViewById( R.id.tianbaoshuju_image2 );
		imageV3 = (ImageView) findViewById( R.id.tianbaoshuju_image3 );
		imageS1 = (ImageView) findViewById( R.id.tianbaoshuju_image1_shan );
		imageS2 = (ImageView) findViewById( R.id.tianbaoshuju_image2_shan );
		imageS3 = (ImageView) findViewById( R.id.tianbaoshuju_image3_shan );
		text_chunji = (TextView) findViewById( R.id.fabuzhongzidonghai_chunjitextview );
		text_xiaji = (TextView) findViewById( R.id.fabuzhongzidonghai_xiajitextview );
		text_qiuji = (TextView) findViewById( R.id.fabuzhongzidonghai_qiujitextview );
		text_dongji = (TextView) findViewById( R.id.fabuzhongzidonghai_dongjitextview );
		text_yinian = (TextView) findViewById( R.id.fabuzhongzidonghai_yinianshengtextview );
		text_liangnian = (TextView) findViewById( R.id.fabuzhongzidonghai_liangnianshengtextview );
		text_duonian = (TextView) findViewById( R.id.fabuzhongzidonghai_duonianshengtextview );
		bu_tj = (Button) findViewById( R.id.fabuzhongzidonghai_tijiaobutton );
		blackView = findViewById( R.id.blackview );
		proBar = (ProgressBar) findViewById( R.id.probar );

		xzlxLinear = (LinearLayout) findViewById( R.id.alertlinearlayout );
		xzlxTitleText = (TextView) findViewById( R.id.alerttitletext );
		xzlxqxImage = (ImageView) findViewById( R.id.alertquxiaoimage );
		xzlxListView = (ListView) findViewById( R.id.alertlistview );
		xzlbAdapter = new FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter( FaBuZhongZiDongHaiActivity.this, xzlbList, xzlbbzList );
		xzlxListView.setAdapter( xzlbAdapter );
		xzlxListView.setOnItemClickListener( this );

		blackImage.setOnClickListener( this );
		text_leixing.setOnClickListener( this );
		image_lxjt.setOnClickListener( this );
		text_xiaolei.setOnClickListener( this );
		image_xljt.setOnClickListener( this );
		text_pinpai.setOnClickListener( this );
		image_ppjt.setOnClickListener( this );
		text_baozhuangfangshi.setOnClickListener( this );
		image_bzfsjt.setOnClickListener( this );
		imageV1.setOnClickListener( this );
		imageV2.setOnClickListener( this );
		imageV3.setOnClickListener( this );
		imageS1.setOnClickListener( this );
		imageS2.setOnClickListener( this );
		imageS3.setOnClickListener( this );
		text_chunji.setOnClickListener( this );
		text_xiaji.setOnClickListener( this );
		text_qiuji.setOnClickListener( this );
		text_dongji.setOnClickListener( this );
		text_yinian.setOnClickListener( this );
		text_liangnian.setOnClickListener( this );
		text_duonian.setOnClickListener( this );
		bu_tj.setOnClickListener( this );
		xzlxqxImage.setOnClickListener( this );

		if ( !isNetConnected( this ) ) {
			Toast.makeText( FaBuZhongZiDongHaiActivity.this, "请连接网络", Toast.LENGTH_SHORT ).show();
		} else {
			httpLeiXingPinPai();
		}
	}

	/**
	 * Dispatches on the clicked view id. Each picker case sets xzlxbz so onItemClick knows which
	 * flag list to update, copies that list into the shared adapter lists, and shows the popup.
	 */
	@Override
	public void onClick( View v )
	{
		switch ( v.getId() ) {
		// Closing the picker without a choice leaves every flag as it was.
		case R.id.alertquxiaoimage:
			xzlxLinear.setVisibility( View.GONE );
			blackView.setVisibility( View.GONE );
			break;
		case R.id.fabuzhongzidonghai_fanhui:
			finish();
			break;
			
		case R.id.fabuzhongzidonghai_leixingtextview:
		case R.id.fabuzhongzidonghai_leixingimageview:
			xzlxbz = 1;
			xzlbList.clear();
			xzlbbzList.clear();
			xzlbList.addAll( lxList );
			xzlbbzList.addAll( lxbzList );
			xzlxTitleText.setText( "种子大类" );
			xzlbAdapter.notifyDataSetChanged();
			blackView.setVisibility( View.VISIBLE );
			xzlxLinear.setVisibility( View.VISIBLE );
			break;
		case R.id.fabuzhongzidonghai_xiaoleitextview:
		case R.id.fabuzhongzidonghai_xiaoleiimageview:
			// Requires a chosen major category, because the minor rows are the inner list at that
			// category's index.
			if ( !lxbzList.contains( true ) ) {
				Toast.makeText( FaBuZhongZiDongHaiActivity.this, "请先选择大类", Toast.LENGTH_SHORT ).show();
			} else {
				xzlxbz = 4;
				xzlbList.clear();
				xzlbbzList.clear();
				// The minor list shown depends on the currently chosen major category. Choosing a
				// different major category clears the earlier minor choice.
				xzlbList.addAll( xlList.get( lxbzList.indexOf( true ) ) );
				xzlbbzList.addAll( xlbzList.get( lxbzList.indexOf( true ) ) );
				xzlxTitleText.setText( "种子小类" );
				xzlbAdapter.notifyDataSetChanged();
				blackView.setVisibility( View.VISIBLE );
				xzlxLinear.setVisibility( View.VISIBLE );
			}
			break;
		case R.id.fabuzhongzidonghai_pinpaitextview:
		case R.id.fabuzhongzidonghai_pinpaiimageview:
			xzlxbz = 2;
			xzlbList.clear();
			xzlbbzList.clear();
			xzlbList.addAll( ppList );
			xzlbbzList.addAll( ppbzList );
			xzlxTitleText.setText( "种子品牌" );
			xzlbAdapter.notifyDataSetChanged();
			blackView.setVisibility( View.VISIBLE );
			xzlxLinear.setVisibility( View.VISIBLE );
			break;
		case R.id.fabuzhongzidonghai_baozhuangfangshitextview:
		case R.id.fabuzhongzidonghai_baozhuangfangshiimageview:
			xzlxbz = 3;
			xzlbList.clear();
			xzlbbzList.clear();
			xzlbList.addAll( bzfsList );
			xzlbbzList.addAll( bzfsbzList );
			xzlxTitleText.setText( "包装方式" );
			xzlbAdapter.notifyDataSetChanged();
			blackView.setVisibility( View.VISIBLE );
			xzlxLinear.setVisibility( View.VISIBLE );
			break;
		// Seasons toggle independently (multi-choice). Indices 0 to 3 follow sowingSeasonList; a
		// toggle whose entry was not loaded does nothing.
		case R.id.fabuzhongzidonghai_chunjitextview:
			if ( bzjjbzList.size() <= 0 ) break;
			// Flag and styling change together: grey text and border when off, white text on the
			// green background when on. httpTiJiao reads only the flags.
			if ( bzjjbzList.get( 0 ) ) {
				bzjjbzList.set( 0, false );
				text_chunji.setTextColor( getResources().getColor( R.color.xinhuise ) );
				text_chunji.setBackgroundResource( R.drawable.yuanjiao_biankuang_huisexin );
			} else {
				bzjjbzList.set( 0, true );
				text_chunji.setTextColor( getResources().getColor( android.king.signature.R.color.white ) );
				text_chunji.setBackgroundResource( R.drawable.yuanjiao_biankuang_qianlvse );
			}
			break;
		case R.id.fabuzhongzidonghai_xiajitextview:
			if ( bzjjbzList.size() <= 1 ) break;
			if ( bzjjbzList.get( 1 ) ) {
				bzjjbzList.set( 1, false );
				text_xiaji.setTextColor( getResources().getColor( R.color.xinhuise ) );
				text_xiaji.setBackgroundResource( R.drawable.yuanjiao_biankuang_huisexin );
			} else {
				bzjjbzList.set( 1, true );
				text_xiaji.setTextColor( getResources().getColor( android.king.signature.R.color.white ) );
				text_xiaji.setBackgroundResource( R.drawable.yuanjiao_biankuang_qianlvse );
			}
			break;
		case R.id.fabuzhongzidonghai_qiujitextview:
			if ( bzjjbzList.size() <= 2 ) break;
			if ( bzjjbzList.get( 2 ) ) {
				bzjjbzList.set( 2, false );
				text_qiuji.setTextColor( getResources().getColor( R.color.xinhuise ) );
				text_qiuji.setBackgroundResource( R.drawable.yuanjiao_biankuang_huisexin );
			} else {
				bzjjbzList.set( 2, true );
				text_qiuji.setTextColor( getResources().getColor( android.king.signature.R.color.white ) );
				text_qiuji.setBackgroundResource( R.drawable.yuanjiao_biankuang_qianlvse );
			}
			break;
		case R.id.fabuzhongzidonghai_dongjitextview:
			if ( bzjjbzList.size() <= 3 ) break;
			if ( bzjjbzList.get( 3 ) ) {
				bzjjbzList.set( 3, false );
				text_dongji.setTextColor( getResources().getColor( R.color.xinhuise ) );
				text_dongji.setBackgroundResource( R.drawable.yuanjiao_biankuang_huisexin );
			} else {
				bzjjbzList.set( 3, true );
				text_dongji.setTextColor( getResources().getColor( android.king.signature.R.color.white ) );
				text_dongji.setBackgroundResource( R.drawable.yuanjiao_biankuang_qianlvse );
			}
			break;
		// Growth-lifespan options are mutually exclusive: selecting one clears the other two, and
		// tapping the selected one clears all three. Indices 0 to 2 follow livespanList; with fewer
		// than three entries loaded the toggles do nothing.
		case R.id.fabuzhongzidonghai_yinianshengtextview:
			if ( zwszsxbzList.size() <= 2 ) break;
			if ( zwszsxbzList.get( 0 ) ) {
				zwszsxbzList.set( 0, false );
				text_yinian.setTextColor( getResources().getColor( R.color.xinhuise ) );
				text_yinian.setBackgroundResource( R.drawable.yuanjiao_biankuang_huisexin );
			} else {
				// Example: flags [false, true, false] become [true, false, false] after this
				// option is tapped.
				zwszsxbzList.set( 0, true );
				text_yinian.setTextColor( getResources().getColor( android.king.signature.R.color.white ) );
				text_yinian.setBackgroundResource( R.drawable.yuanjiao_biankuang_qianlvse );
				zwszsxbzList.set( 1, false );
				text_liangnian.setTextColor( getResources().getColor( R.color.xinhuise ) );
				text_liangnian.setBackgroundResource( R.drawable.yuanjiao_biankuang_huisexin );
				zwszsxbzList.set( 2, false );
				text_duonian.setTextColor( getResources().getColor( R.color.xinhuise ) );
				text_duonian.setBackgroundResource( R.drawable.yuanjiao_biankuang_huisexin );
			}
			break;
		case R.id.fabuzhongzidonghai_liangnianshengtextview:
			if ( zwszsxbzList.size() <= 2 ) break;
			if ( zwszsxbzList.get( 1 ) ) {
				zwszsxbzList.set( 1, false );
				text_liangnian.setTextColor( getResources().getColor( R.color.xinhuise ) );
				text_liangnian.setBackgroundResource( R.drawable.yuanjiao_biankuang_huisexin );
			} else {
				zwszsxbzList.set( 0, false );
				text_yinian.setTextColor( getResources().getColor( R.color.xinhuise ) );
				text_yinian.setBackgroundResource( R.drawable.yuanjiao_biankuang_huisexin );
				zwszsxbzList.set( 1, true );
				text_liangnian.setTextColor( getResources().getColor( android.king.signature.R.color.white ) );
				text_liangnian.setBackgroundResource( R.drawable.yuanjiao_biankuang_qianlvse );
				zwszsxbzList.set( 2, false );
				text_duonian.setTextColor( getResources().getColor( R.color.xinhuise ) );
				text_duonian.setBackgroundResource( R.drawable.yuanjiao_biankuang_huisexin );
			}
			break;
		case R.id.fabuzhongzidonghai_duonianshengtextview:
			if ( zwszsxbzList.size() <= 2 ) break;
			if ( zwszsxbzList.get( 2 ) ) {
				zwszsxbzList.set( 2, false );
				text_duonian.setTextColor( getResources().getColor( R.color.xinhuise ) );
				text_duonian.setBackgroundResource( R.drawable.yuanjiao_biankuang_huisexin );
			} else {
				zwszsxbzList.set( 0, false );
				text_yinian.setTextColor( getResources().getColor( R.color.xinhuise ) );
				text_yinian.setBackgroundResource( R.drawable.yuanjiao_biankuang_huisexin );
				zwszsxbzList.set( 1, false );
				text_liangnian.setTextColor( getResources().getColor( R.color.xinhuise ) );
				text_liangnian.setBackgroundResource( R.drawable.yuanjiao_biankuang_huisexin );
				zwszsxbzList.set( 2, true );
				text_duonian.setTextColor( getResources().getColor( android.king.signature.R.color.white ) );
				text_duonian.setBackgroundResource( R.drawable.yuanjiao_biankuang_qianlvse );
			}
			break;
		// Each photo slot records its index and opens the source popup. itemsOnClick then starts
		// the camera or gallery, and onActivityResult fills imageArr[index].
		case R.id.tianbaoshuju_image1:
			index = 0;
			menuWindow = new SelectPicPopupWindow( FaBuZhongZiDongHaiActivity.this, itemsOnClick );
			menuWindow.showAtLocation( v, Gravity.CENTER | Gravity.BOTTOM, 0, 0 );
			break;
		// Clears the local path and the upload result of this slot and resets the thumbnail.
		case R.id.tianbaoshuju_image1_shan:
			imageArr[0] = "";
			// With the upload result cleared, httpTiJiao sends 0 for this slot in photos. upindex
			// is not changed here.
			upImageArr[0] = "";
			imageV1.setImageBitmap( null );
			System.gc();
			imageV1.setImageResource( R.drawable.tupianjia3 );
			imageS1.setVisibility( View.GONE );
			break;
		case R.id.tianbaoshuju_image2:
			index = 1;
			menuWindow = new SelectPicPopupWindow( FaBuZhongZiDongHaiActivity.this, itemsOnClick );
			menuWindow.showAtLocation( v, Gravity.CENTER | Gravity.BOTTOM, 0, 0 );
			break;
		case R.id.tianbaoshuju_image2_shan:
			imageArr[1] = "";
			upImageArr[1] = "";
			imageV2.setImageBitmap( null );
			System.gc();
			imageV2.setImageResource( R.drawable.tupianjia3 );
			imageS2.setVisibility( View.GONE );
			break;
		case R.id.tianbaoshuju_image3:
			index = 2;
			menuWindow = new SelectPicPopupWindow( FaBuZhongZiDongHaiActivity.this, itemsOnClick );
			menuWindow.showAtLocation( v, Gravity.CENTER | Gravity.BOTTOM, 0, 0 );
			break;
		case R.id.tianbaoshuju_image3_shan:
			imageArr[2] = "";
			upImageArr[2] = "";
			imageV3.setImageBitmap( null );
			System.gc();
			imageV3.setImageResource( R.drawable.tupianjia3 );
			imageS3.setVisibility( View.GONE );
			break;
		// Validation stops at the first failing check and shows its toast. The order is network,
		// major category, minor category, brand, name, packaging, spec, price, at least one photo,
		// season and lifespan.
		case R.id.fabuzhongzidonghai_tijiaobutton:
			if ( !isNetConnected( this ) ) {
				Toast.makeText( FaBuZhongZiDongHaiActivity.this, "请连接网络", Toast.LENGTH_SHORT ).show();
			} else if ( lxbzList.contains( true ) == false ) {
				Toast.makeText( FaBuZhongZiDongHaiActivity.this, "请选择大类", Toast.LENGTH_SHORT ).show();
			} else if ( xlbzList.get( lxbzList.indexOf( true ) ).contains( true ) == false ) {
				Toast.makeText( FaBuZhongZiDongHaiActivity.this, "请选择小类", Toast.LENGTH_SHORT ).show();
			} else if ( ppbzList.contains( true ) == false ) {
				Toast.makeText( FaBuZhongZiDongHaiActivity.this, "请选择品牌", Toast.LENGTH_SHORT ).show();
			} else if ( edit_mingcheng.getText().toString().length() == 0 ) {
				Toast.makeText( FaBuZhongZiDongHaiActivity.this, "请输入名称", Toast.LENGTH_SHORT ).show();
			} else if ( bzfsbzList.contains( true ) == false ) {
				Toast.makeText( FaBuZhongZiDongHaiActivity.this, "请选择包装方式", Toast.LENGTH_SHORT ).show();
			} else if ( edit_guige.getText().toString().length() == 0 ) {
				Toast.makeText( FaBuZhongZiDongHaiActivity.this, "请输入规格/净含量", Toast.LENGTH_SHORT ).show();
			} else if ( edit_danjia.getText().toString().length() == 0 ) {
				Toast.makeText( FaBuZhongZiDongHaiActivity.this, "请输入单价", Toast.LENGTH_SHORT ).show();
			} else {
				// Counts the filled slots. Any one slot satisfies the photo rule, not only the
				// first.
				int shu = 0;
				for ( int i = 0; i < imageArr.length; i++ ) {
					if ( !imageArr[i].equals( "" ) ) {
						shu++;
					}
				}
				if ( shu < 1 ) {
					Toast.makeText( FaBuZhongZiDongHaiActivity.this, "请至少上传1张照片", Toast.LENGTH_LONG ).show();
				} else if ( bzjjbzList.contains( true ) == false ) {
					Toast.makeText( FaBuZhongZiDongHaiActivity.this, "请选择播种季节", Toast.LENGTH_SHORT ).show();
				} else if ( zwszsxbzList.contains( true ) == false ) {
					Toast.makeText( FaBuZhongZiDongHaiActivity.this, "请选择植物生长属性", Toast.LENGTH_SHORT ).show();
				} else {
					// The overlay stays up until a handler ends the upload or submit chain.
					blackView.setVisibility( View.VISIBLE );
					proBar.setVisibility( View.VISIBLE );
					
					int i;
					// Finds the first filled slot at or after upindex. Example: with slots 0 and 2
					// filled and upindex 0, upindex stays 0. If slot 0 was uploaded earlier and
					// upindex is already 2, it stays 2.
					for ( i = upindex; i < imageArr.length; i++ ) {
						if ( !imageArr[i].equals( "" ) ) {
							upindex = i;
							break;
						}
					}	
					
					// 没有剩余待上传的图片时直接提交
					if(i == 3 || upindex == 3){
						httpTiJiao();
					}else{
						// uploadImage sends imageArr[upindex], and handler_psucc continues with
						// the next filled slot. Slots therefore go up one at a time in index
						// order.
						uploadImage();
					}
				}
			}
			break;
		}
	}

	/**
	 * Applies a picker choice to the flag list named by xzlxbz, makes it the only true flag, then
	 * closes the popup. arg2 is the row position, which matches the source-list index because the
	 * picker was filled from that list in order.
	 */
	@Override
	public void onItemClick( AdapterView<?> arg0, View arg1, int arg2, long arg3 )
	{
		switch ( xzlxbz ) {
		case 1:
			text_leixing.setText( xzlbList.get( arg2 ) );
			// Example: major index 1 was chosen and the user now picks 0. Every flag in
			// xlbzList.get(1) turns false and the minor label is cleared. Picking 1 again keeps
			// the minor choice.
			int old = lxbzList.indexOf( true );
			if ( old != arg2 ) {
				if ( old >= 0 ) {
					for ( int i = 0; i < xlbzList.get( old ).size(); i++ ) {
						xlbzList.get( old ).set( i, false );
					}
				}
				text_xiaolei.setText( "" );
			}
			// Clearing every flag and then setting arg2 leaves exactly one true flag in lxbzList.
			for ( int i = 0; i < lxbzList.size(); i++ ) {
				if ( lxbzList.get( i ) ) {
					lxbzList.set( i, false );
				}
			}
			lxbzList.set( arg2, true );
			break;
		case 2:
			text_pinpai.setText( xzlbList.get( arg2 ) );
			for ( int i = 0; i < ppbzList.size(); i++ ) {
				if ( ppbzList.get( i ) ) {
					ppbzList.set( i, false );
				}
			}
			ppbzList.set( arg2, true );
			break;
		case 3:
			text_baozhuangfangshi.setText( xzlbList.get( arg2 ) );
			for ( int i = 0; i < bzfsbzList.size(); i++ ) {
				if ( bzfsbzList.get( i ) ) {
					bzfsbzList.set( i, false );
				}
			}
			bzfsbzList.set( arg2, true );
			break;
		// Minor category selections are stored per major category. Picking a different major
		// category later clears this flag and the minor label.
		case 4:
			text_xiaolei.setText( xzlbList.get( arg2 ) );
			for ( int i = 0; i < xlbzList.get( lxbzList.indexOf( true ) ).size(); i++ ) {
				if ( xlbzList.get( lxbzList.indexOf( true ) ).get( i ) ) {
					xlbzList.get( lxbzList.indexOf( true ) ).set( i, false );
				}
			}
			xlbzList.get( lxbzList.indexOf( true ) ).set( arg2, true );
			break;
		}
		xzlxLinear.setVisibility( View.GONE );
		blackView.setVisibility( View.GONE );
	}

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener()
	{

		// Dismisses the popup before starting the chosen source. Any other button only closes it.
		public void onClick( View v )
		{
			menuWindow.dismiss();
			switch ( v.getId() ) {
			case R.id.btn_take_photo:
				// 拍照
				paizhaofun();
				break;
			case R.id.btn_pick_photo:
				// 相册选择图片
				xiangcefun();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Creates the capture directory if needed and asks a camera app to write the picture to a file
	 * named from the current time, under request code 102.
	 */
	private void paizhaofun()
	{
		Intent cameraIntent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
		File path = new File( camera_path );
		if ( !path.exists() ) {
			path.mkdirs();
		}

		// The name has one-second resolution, so two captures within the same second share a file
		// name and the later one replaces the file.
		SimpleDateFormat format = new SimpleDateFormat( "yyyyMMddHHmmss" );
		photo_name = "MT" + format.format( new Date( System.currentTimeMillis() ) ) + ".jpg";

		File file = new File( path, photo_name );

		cameraIntent.putExtra( "orientation", 0 );
		Uri imageUri = Uri.fromFile( file );
		cameraIntent.putExtra( MediaStore.EXTRA_OUTPUT, imageUri );
		startActivityForResult( cameraIntent, 102 );
	}

	/**
	 * Opens an image picker under request code 103. onActivityResult turns the returned URI into a
	 * file path.
	 */
	private void xiangcefun()
	{
		Intent i = new Intent( Intent.ACTION_PICK );
		i.setType( "image/*" );
		startActivityForResult( i, 103 );
	}

	/**
	 * Uploads the file of slot upindex on a new thread. The reply counts as success only when it
	 * is not the retry marker and splits on commas into exactly two parts. The whole reply goes to
	 * handler_psucc, which keeps the second part; any other reply goes to handler_pfail.
	 */
	private void uploadImage(){
		new Thread( new Runnable()
		{

			@Override
			public void run()
			{

				String url = fuwuqi_url + "api/common/upload/image";
				// The chain starts the next upload only from handler_psucc, after this one has
				// reported back, so the chain itself runs one upload at a time.
				String file = UploadImageUtil.uploadFile( new File( imageArr[upindex] ), url );
				MyLog.e( "tag", "res:" + file );
				if ( file.equals( "重新上传" ) ) {
					handler_pfail.sendEmptyMessage( 2 );
				} else {
					String[] fi_Arr = file.split( "," );
					if ( fi_Arr.length == 2 ) {
						Message msg = new Message();
						msg.obj = file;
						handler_psucc.sendMessage( msg );
					} else {
						handler_pfail.sendEmptyMessage( 2 );
					}
				}
			}
		} ).start();
	}
	
	/**
	 * Ends the chain after a failed upload. upindex still points at the failed slot, so the next
	 * submit retries from there, and slots uploaded before it keep their results.
	 */
	private Handler handler_pfail = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			blackView.setVisibility( View.GONE );
			proBar.setVisibility( View.GONE );
			Toast.makeText( FaBuZhongZiDongHaiActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT ).show();
		}
	};
	
	/**
	 * Stores the second comma-separated part of the reply for slot upindex, then looks for the
	 * next filled slot after it.
	 */
	private Handler handler_psucc = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			String str = (String) msg.obj;
			String[] str_Arr = str.split( "," );
			upImageArr[upindex] = str_Arr[1];
			int a;
			// Example: slots 0 and 2 are filled and upindex is 0. The search skips empty slot 1
			// and sets upindex to 2. After slot 2 it runs off the end, upindex becomes 3 and the
			// form is posted.
			for ( a = upindex + 1; a < imageArr.length; a++ ) {
				if ( !imageArr[a].equals( "" ) ) {
					upindex = a;
					break;
				}
			}
			if(a == 3){
				upindex = 3;
				httpTiJiao();
			}else{
				uploadImage();
			}
		}
	};
	
	/**
	 * Posts the form as JSON on a new thread. Each chosen index comes from indexOf(true) on a flag
	 * list, which the submit checks made non-negative, and is mapped to a server id through the
	 * parallel id list.
	 */
	private void httpTiJiao(){
		new Thread( new Runnable()
		{
			@Override
			public void run()
			{
				String url = fuwuqi_url + "api/commodity/save/seeds";
				try {
					JSONObject jo = new JSONObject();
					jo.put( "majorCategories", lxidList.get( lxbzList.indexOf( true ) ) );
					// The minor id is looked up inside the chosen major category: with major index
					// m, it is the element of xlidList.get(m) at the true position of
					// xlbzList.get(m).
					jo.put( "minorCategories", xlidList.get( lxbzList.indexOf( true ) ).get( xlbzList.get( lxbzList.indexOf( true ) ).indexOf( true ) ) );
					jo.put( "brandId", ppidList.get( ppbzList.indexOf( true ) ) );
					jo.put( "name", edit_mingcheng.getText().toString() );
					jo.put( "packageMethodId", bzfsidList.get( bzfsbzList.indexOf( true ) ) );
					jo.put( "netContent", edit_guige.getText().toString() );
					jo.put( "unitPrice", edit_danjia.getText().toString() );
					// Joins the three slots with semicolons, with 0 for a slot that has no upload
					// result. Example: results A in slot 0 and C in slot 2 give "A;0;C".
					String photos = "";
					for ( int i = 0; i < upImageArr.length; i++ ) {
						if ( i == 0 ) {
							if ( upImageArr[i].equals( "" ) ) {
								photos = "0";
							} else {
								photos = upImageArr[i];
							}
						} else {
							if ( upImageArr[i].equals( "" ) ) {
								photos += ";0";
							} else {
								photos += ";" + upImageArr[i];
							}
						}
					}
					jo.put( "photos", photos );
		
					// Seasons are multi-choice, so each true flag adds its id, in list order, to a
					// JSON array.
					List<Integer> bzjjidArr = new ArrayList<>();
					for ( int i = 0; i < bzjjbzList.size(); i++ ) {
						if ( bzjjbzList.get( i ) ) {
							bzjjidArr.add( bzjjidList.get( i ) );
						}
					}
					JSONArray jsonbzjj = new JSONArray( bzjjidArr );
					jo.put( "sowingSeasonId", jsonbzjj );
		
					jo.put( "livespanId", zwszsxidList.get( zwszsxbzList.indexOf( true ) ) );
		
					String res = new HttpPostNewRequest( FaBuZhongZiDongHaiActivity.this ).httpPostRequest( url, jo );
					MyLog.e( "tag", "结果:" + res );
					// An empty or null reply hides the overlay and reports a server error. A
					// JSONException is reported the same way.
					if ( res == null || res.length() == 0 ) {
						handler_null.sendEmptyMessage( 0 );
					} else {
						JSONObject mJsonObject = new JSONObject( res );
						// Only code 200 counts as success. Any other reply shows its message
						// field. A reply without message makes getString throw a JSONException,
						// which ends in handler_null.
						if ( mJsonObject.has( "code" ) && mJsonObject.getInt( "code" ) == 200 ) {
							handler_suc.sendEmptyMessage( 1 );
						} else {
							Message message = new Message();
							message.obj = mJsonObject.getString( "message" );
							handler_fail.sendMessage( message );
						}
					}
				} catch ( JSONException e ) {
					e.printStackTrace();
					handler_null.sendEmptyMessage( 0 );
				}
			}
		} ).start();
	}

	/**
	 * Runs on the UI thread after the first load ends, whether the reply was empty, parsed or
	 * failed to parse. It then starts the category load, so the two loads never run at the same
	 * time.
	 */
	private Handler handler_lxpp = new Handler()
	{
		public void handleMessage( android.os.Message msg )
		{
			httpDaLeiXiaoLei();
		};
	};

	/**
	 * First of two chained loads. Whether the reply is empty or parsed, handler_lxpp starts the
	 * category load next. A JSONException empties these lists and also starts the category load.
	 */
	private void httpLeiXingPinPai()
	{
		new Thread( new Runnable()
		{
			@Override
			public void run()
			{
				String url = fuwuqi_url + "api/common/confSeeds";
				String res = new HttpGetRequest( FaBuZhongZiDongHaiActivity.this ).httpGetRequest( url );
				MyLog.e( "tag", "结果:" + res );
				if ( res == null || res.length() == 0 ) {
					handler_lxpp.sendEmptyMessage( 0 );
				} else {
					try {
						JSONObject allJsonObject = new JSONObject( res );
						// A missing or null data field leaves every list empty but still continues
						// the chain.
						if ( allJsonObject.has( "data" ) && !allJsonObject.isNull( "data" ) ) {
							JSONObject InfoJsonObject = allJsonObject.getJSONObject( "data" );

							// Each section is optional. A missing section leaves its lists empty,
							// so its picker opens with no rows or its toggles do nothing.
							if ( InfoJsonObject.has( "brandList" ) && !InfoJsonObject.isNull( "brandList" ) ) {
								JSONArray brandList = InfoJsonObject.getJSONArray( "brandList" );
								for ( int i = 0; i < brandList.length(); i++ ) {
									JSONObject InfppdJsonObject = brandList.getJSONObject( i );
									// Name, id and a false flag are appended together so the three
									// lists keep one shared index.
									ppList.add( InfppdJsonObject.getString( "name" ) );
									ppidList.add( InfppdJsonObject.getInt( "id" ) );
									ppbzList.add( false );
								}
							}

							if ( InfoJsonObject.has( "livespanList" ) && !InfoJsonObject.isNull( "livespanList" ) ) {
								JSONArray livespanList = InfoJsonObject.getJSONArray( "livespanList" );
								for ( int i = 0; i < livespanList.length(); i++ ) {
									JSONObject InfzwszsxJsonObject = livespanList.getJSONObject( i );
									zwszsxList.add( InfzwszsxJsonObject.getString( "name" ) );
									zwszsxidList.add( InfzwszsxJsonObject.getInt( "id" ) );
									zwszsxbzList.add( false );
								}
							}

							if ( InfoJsonObject.has( "packageMethodList" ) && !InfoJsonObject.isNull( "packageMethodList" ) ) {
								JSONArray packageMethodList = InfoJsonObject.getJSONArray( "packageMethodList" );
								for ( int i = 0; i < packageMethodList.length(); i++ ) {
									JSONObject InfbzfsJsonObject = packageMethodList.getJSONObject( i );
									bzfsList.add( InfbzfsJsonObject.getString( "name" ) );
									bzfsidList.add( InfbzfsJsonObject.getInt( "id" ) );
									bzfsbzList.add( false );
								}
							}

							if ( InfoJsonObject.has( "sowingSeasonList" ) && !InfoJsonObject.isNull( "sowingSeasonList" ) ) {
								JSONArray sowingSeasonList = InfoJsonObject.getJSONArray( "sowingSeasonList" );
								for ( int i = 0; i < sowingSeasonList.length(); i++ ) {
									JSONObject InfbzjjJsonObject = sowingSeasonList.getJSONObject( i );
									bzjjList.add( InfbzjjJsonObject.getString( "name" ) );
									bzjjidList.add( InfbzjjJsonObject.getInt( "id" ) );
									bzjjbzList.add( false );
								}
							}

							handler_lxpp.sendEmptyMessage( 0 );
						} else {
							handler_lxpp.sendEmptyMessage( 0 );
						}

					} catch ( JSONException e ) {
						e.printStackTrace();
						// 解析到一半出错时清空这些列表，免得名称、id、标志错位
						ppList.clear();
						ppidList.clear();
						ppbzList.clear();
						zwszsxList.clear();
						zwszsxidList.clear();
						zwszsxbzList.clear();
						bzfsList.clear();
						bzfsidList.clear();
						bzfsbzList.clear();
						bzjjList.clear();
						bzjjidList.clear();
						bzjjbzList.clear();
						handler_lxpp.sendEmptyMessage( 0 );
					}
				}
			}
		} ).start();
	}
	
	/**
	 * Second load. Fills the major and minor category lists, then handler_lx hides the overlay, on
	 * both the empty and the parsed path. A JSONException empties these lists and reports a server
	 * error.
	 */
	private void httpDaLeiXiaoLei(){
		new Thread( new Runnable()
		{
			@Override
			public void run()
			{
				String url = fuwuqi_url + "api/commodity/seedsCategoriesList";
				String res = new HttpGetRequest( FaBuZhongZiDongHaiActivity.this ).httpGetRequest( url );
				MyLog.e( "tag", "结果:" + res );
				if ( res == null || res.length() == 0 ) {
					handler_lx.sendEmptyMessage( 0 );
				} else {
					try {
						JSONObject allJsonObject = new JSONObject( res );
						if ( allJsonObject.has( "data" ) && !allJsonObject.isNull( "data" ) ) {
							JSONArray dataArray = allJsonObject.getJSONArray( "data" );
							for ( int i = 0; i < dataArray.length(); i++ ) {
								JSONObject InfolJsonObject = dataArray.getJSONObject( i );
		
								lxList.add( InfolJsonObject.getString( "name" ) );
								lxidList.add( InfolJsonObject.getInt( "id" ) );
								lxbzList.add( false );
		
								// A major category without a child array still gets empty inner
								// lists, which keeps xlList aligned with lxList. Its minor picker
								// then opens empty, and submit stops at the minor-category check.
								if ( InfolJsonObject.has( "child" ) ) {
									JSONArray childArray = InfolJsonObject.getJSONArray( "child" );
									List<String> xlList1 = new ArrayList<String>();
									List<Integer> xlidList1 = new ArrayList<Integer>();
									List<Boolean> xlbzList1 = new ArrayList<Boolean>();
									for ( int j = 0; j < childArray.length(); j++ ) {
										JSONObject infJsonObject = childArray.getJSONObject( j );
										xlList1.add( infJsonObject.getString( "name" ) );
										xlidList1.add( infJsonObject.getInt( "id" ) );
										xlbzList1.add( false );
									}
									xlList.add( xlList1 );
									xlidList.add( xlidList1 );
									xlbzList.add( xlbzList1 );
								} else {
									List<String> xlList1 = new ArrayList<String>();
									List<Integer> xlidList1 = new ArrayList<Integer>();
									List<Boolean> xlbzList1 = new ArrayList<Boolean>();
									xlList.add( xlList1 );
									xlidList.add( xlidList1 );
									xlbzList.add( xlbzList1 );
								}
							}
		
							handler_lx.sendEmptyMessage( 0 );
						} else {
							handler_lx.sendEmptyMessage( 0 );
						}
		
					} catch ( JSONException e ) {
						e.printStackTrace();
						// 解析到一半出错时清空大类小类列表，免得名称、id、标志错位
						lxList.clear();
						lxidList.clear();
						lxbzList.clear();
						xlList.clear();
						xlidList.clear();
						xlbzList.clear();
						handler_null.sendEmptyMessage( 0 );
					}
				}
			}
		} ).start();
	}

	/**
	 * Ends the initial load by hiding the overlay. It does not report whether any list was filled.
	 */
	private Handler handler_lx = new Handler()
	{
		public void handleMessage( Message msg )
		{
			blackView.setVisibility( View.GONE );
			proBar.setVisibility( View.GONE );
		}
	};

	/**
	 * Shared error end for an empty submit reply, any JSONException during submit, and a parse
	 * failure in the category load.
	 */
	private Handler handler_null = new Handler()
	{
		public void handleMessage( Message msg )
		{
			blackView.setVisibility( View.GONE );
			proBar.setVisibility( View.GONE );
			Toast.makeText( FaBuZhongZiDongHaiActivity.this, "服务器异常", Toast.LENGTH_LONG ).show();
		};
	};

	/**
	 * Shows the server's message for a submit reply whose code is not 200.
	 */
	private Handler handler_fail = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			blackView.setVisibility( View.GONE );
			proBar.setVisibility( View.GONE );
			String str = (String) msg.obj;
			Toast.makeText( FaBuZhongZiDongHaiActivity.this, str, Toast.LENGTH_LONG ).show();
		}
	};

	/**
	 * Closes the form after a code 200 reply.
	 */
	private Handler handler_suc = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			blackView.setVisibility( View.GONE );
			proBar.setVisibility( View.GONE );
			finish();
		}
	};

	/**
	 * Handles both photo sources for slot index. The picture is decoded downsampled and copied to
	 * a mutable RGB_565 bitmap for the thumbnail. The slot path is then stored with its upload
	 * result cleared, so the next submit uploads it again.
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		if ( resultCode == RESULT_OK ) {
			Bitmap bitmap = null;
			Bitmap mbitmap = null;
			switch ( requestCode ) {
			case 102:// 拍照方式

				if ( !Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) ) {
					Toast.makeText( FaBuZhongZiDongHaiActivity.this, "sd卡不存在", Toast.LENGTH_SHORT ).show();
					return;
				}

				bitmap = compressImageFromFile( camera_path + "/" + photo_name );
				if ( bitmap == null ) {
					return;
				}
				mbitmap = bitmap.copy( Config.RGB_565, true );
				if ( !bitmap.isRecycled() ) {
					bitmap.recycle();// 回收
					System.gc();
				}

				// The compressed copy is written back over the capture as JPEG at quality 70, so
				// the file uploaded later is this smaller one. A write failure is only logged, and
				// the slot still points at this file.
				File appDir = new File( camera_path );
				if ( !appDir.exists() ) {
					appDir.mkdir();
				}
				File mfile = new File( appDir, photo_name );
				BufferedOutputStream fos = null;
				try {
					fos = new BufferedOutputStream( new FileOutputStream( mfile ) );
					mbitmap.compress( Bitmap.CompressFormat.JPEG, 70, fos );
					fos.flush();
				} catch ( FileNotFoundException e ) {
					e.printStackTrace();
				} catch ( IOException e ) {
					e.printStackTrace();
				} finally {
					if ( fos != null ) {
						try {
							fos.close();
						} catch ( IOException e ) {
							e.printStackTrace();
						}
					}
				}

				imageArr[index] = camera_path + "/" + photo_name;
				upImageArr[index] = "";
				// Example: slots 0 and 1 were uploaded and upindex is 2. Replacing slot 0 pulls
				// upindex back to 0, and the next submit uploads slot 0 and then every filled slot
				// after it again.
				if ( index < upindex ) {
					upindex = index;
				}
				break;

			case 103:// 相册中选择
				ContentResolver resolver = getContentResolver();
				Uri originalUri = data.getData();
				// The gallery URI is queried for its DATA column to get a file path. Without that
				// column or its value, the method returns and the slot keeps its earlier contents.
				Cursor cursor = getContentResolver().query( originalUri, null, null, null, null );
				if ( cursor != null ) {
					cursor.moveToFirst();
					int lie = cursor.getColumnIndex( MediaStore.Images.Media.DATA );
					String img_name = lie < 0 ? null : cursor.getString( lie );
					cursor.close();
					if ( img_name == null ) {
						return;
					}
					bitmap = compressImageFromFile( img_name );
					if ( bitmap == null ) {
						return;
					}
					mbitmap = bitmap.copy( Config.RGB_565, true );
					if ( !bitmap.isRecycled() ) {
						bitmap.recycle();// 回收
						System.gc();
					}
					// Gallery pictures are uploaded from their original path; only the thumbnail
					// uses the downsampled bitmap.
					imageArr[index] = img_name;
					upImageArr[index] = "";
					if ( index < upindex ) {
						upindex = index;
					}
				}
				break;
			}

			// The thumbnail and its delete button for the filled slot are shown. When the gallery
			// cursor is null, mbitmap stays null and bitmap too, so the recycle check below skips
			// a null bitmap.
			switch ( index ) {
			case 0:
				imageV1.setImageBitmap( null );
				imageV1.setImageBitmap( mbitmap );
				imageS1.setVisibility( View.VISIBLE );
				break;
			case 1:
				imageV2.setImageBitmap( null );
				imageV2.setImageBitmap( mbitmap );
				imageS2.setVisibility( View.VISIBLE );
				break;
			case 2:
				imageV3.setImageBitmap( null );
				imageV3.setImageBitmap( mbitmap );
				imageS3.setVisibility( View.VISIBLE );
				break;
			}
			System.gc();
			MyLog.e( "tag", "照片的路径:" + imageArr[index] );
			if ( bitmap != null && !bitmap.isRecycled() ) {
				bitmap.recycle();// 回收
				System.gc();
			}
		}
	}

	/**
	 * Decodes srcPath downsampled as RGB_565. Returns null if the file cannot be opened or read,
	 * and callers then keep the slot as it was.
	 */
	private Bitmap compressImageFromFile( String srcPath )
	{
		try {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = true;// 只读边,不读内容
			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
			// are returned.
			Bitmap bitmap = BitmapFactory.decodeFile( srcPath, newOpts );

			int w = 640;
			int h = 480;
			int ww = newOpts.outWidth;
			int hh = newOpts.outHeight;
			int be;
			double beW;
			// Targets 640 on the long side and 480 on the short side. The divisions are integer,
			// so they truncate before Math.ceil. Example: a 4000x3000 landscape gives be =
			// 3000/480 = 6 and beW = 4000/640 = 6. A 3000x4000 portrait gives 4000/640 = 6 and
			// 3000/480 = 6.
			if ( hh > ww ) {
				be = (int) (Math.ceil( hh / w ));
				beW = Math.ceil( ww / h );
			} else {
				be = (int) (Math.ceil( hh / h ));
				beW = Math.ceil( ww / w );
			}
			// 取两个方向中较小的比率
			if ( be >= (int) beW ) be = (int) beW;
			MyLog.e( "tag", "压缩比率:" + be );
			// A ratio of 0 means one side is below its target, for example 400x300 gives 0. The
			// image is then decoded at full size.
			if ( be > 0 ) {
				newOpts.inSampleSize = be;// 设置采样,缩放一般为2的次幂
			} else {
				newOpts.inSampleSize = 1;
			}
			// RGB_565 uses two bytes per pixel and drops alpha, which halves memory compared with
			// ARGB_8888.
			newOpts.inPreferredConfig = Config.RGB_565;
			newOpts.inPurgeable = true;
			newOpts.inInputShareable = true;
			newOpts.inJustDecodeBounds = false;
			FileInputStream is = new FileInputStream( srcPath );
			// If decodeStream cannot decode the file it returns null, and callers treat that the
			// same as a missing file.
			bitmap = BitmapFactory.decodeStream( is, null, newOpts );
			is.close();
			return bitmap;
		} catch ( FileNotFoundException e ) {
			e.printStackTrace();
		} catch ( IOException e ) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns true only when a context is given and the active network reports itself both
	 * connected and available. No active network gives false.
	 */
	public boolean isNetConnected( Context context )
	{
		if ( context != null ) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if ( mNetworkInfo != null ) {
				return mNetworkInfo.isConnected() && mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
