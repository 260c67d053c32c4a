/*
 * Home-page menu with two rows, plot inspection and inspection records, for a plot passed in by
 * the caller. onCreate reads the current module key from the mokuai preferences and replaces three
 * groups of keys with a Chinese module name. The result is sent on as the mokuai extra and also
 * chooses the zuoye job code for the record list. Unlike OneRenWuSelectXinActivity, there is no
 * login check and no navigation row.
 */
package com.torrolor.shengnongji.xinzhijian;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.adapter.NongJiLieBiaoOneBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

//选择质检功能列表
public class OneShouYeSelectXinActivity extends BaseActivity implements OnItemClickListener 
{
	/**
	 * Starts as the vhcid extra from the Intent and is forwarded unchanged to the plot inspection
	 * screen.
	 */
	private String chuan_vhcid;
	private ListView mListView;
	private NongJiLieBiaoOneBaseAdapter mAdapter;
	private List<String> mList;
	private ProgressBar proBar;
	private TextView biaotiText;//标题文字
	private ImageView blackImage;//标题黑色返回图片
	/**
	 * After onCreate this holds either one of three Chinese module names or the raw stored key for
	 * any other module.
	 */
	private String mokuai;//模块名字
	private String chuan_dkid,chuan_zjms;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fujindikuaidata);
		Intent onItent = getIntent();
		chuan_dkid = onItent.getStringExtra("dkid");
		chuan_zjms = onItent.getStringExtra("zjms");
		chuan_vhcid = onItent.getStringExtra("vhcid");
		
		SharedPreferences share=getSharedPreferences("mokuai", Context.MODE_PRIVATE);
		// When nothing is stored, the default "shensong" becomes 深松管理, so the records row then
		// sends zuoye "1".
		mokuai=share.getString("mokuai", "shensong");//模块名称
		// Only these keys are renamed. Other keys, such as "shouge", stay as stored, which is why
		// onItemClick tests both the Chinese names and the raw keys.
		if (mokuai.equals("shensong")) // 深松模块
		{
			mokuai = "深松管理";
			
		} else if (mokuai.equals("shengen")) { // 深耕模块
			
			mokuai = "深耕管理";

		} else if (mokuai.equals("penyao") || mokuai.equals("yumifangzhi_shh") || mokuai.equals("gaoliangtftz_shh")) { // 农田施药模块
			
			mokuai = "农田施药";
		} 
		biaotiText = (TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("功能列表");
		blackImage = (ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		proBar = (ProgressBar)findViewById(R.id.fujindikuaidata_probar);
		mListView = (ListView)findViewById(R.id.fujindikuaidata_listview);
		mListView.setOnItemClickListener(this);
		mList = new ArrayList<String>();
		mList.add("地块质检");
		mList.add("质检记录");
		mAdapter=new NongJiLieBiaoOneBaseAdapter(this,mList);
		mListView.setAdapter(mAdapter);
		proBar.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
	{
		switch(arg2)
		{
		case 0://地块质检
			Intent jvItent = new Intent(OneShouYeSelectXinActivity.this,WeiZhiJianDiTuXinActivity.class);
			jvItent.putExtra("dkid", chuan_dkid);
			jvItent.putExtra("zjms", chuan_zjms);
			// biaozhi "shouye" marks this home-page path to the inspection and record screens.
			jvItent.putExtra("biaozhi", "shouye");
			jvItent.putExtra("vhcid", chuan_vhcid);
			jvItent.putExtra("mokuai",mokuai);
			startActivity(jvItent);
			break;
		case 1://质检记录
			Intent onItent = new Intent(OneShouYeSelectXinActivity.this, ZhiJianXinJiLuLieBiaoActivity.class);
			onItent.putExtra("alias", chuan_dkid);
			onItent.putExtra("biaozhi", "shouye");
			// lx is fixed to "2", the same value the task menu sends.
			onItent.putExtra("lx", "2");	
				// Example: the stored key "xiaomai_shh" is not renamed in onCreate, so it reaches
				// this chain unchanged and selects the wheat-harvest id from string resources.
				if(mokuai.equals("深松管理"))
				{
					onItent.putExtra("zuoye", "1");//质检作业类型(1表示深松作业，2表示施药作业,8表示深耕作业)
				}else if (mokuai.equals("深耕管理")) {
					onItent.putExtra("zuoye", "8");
				}else if (mokuai.equals("农田施药")) {
					onItent.putExtra("zuoye", "2");
				} else if(mokuai.equals("shouge") || mokuai.equals("xiaomai_shh")){
					onItent.putExtra("zuoye", getString(R.string.xiaomaishougeid));//小麦收割
				}else if(mokuai.equals("yumibozhong") || mokuai.equals("yumibozhong_shh")){
					onItent.putExtra("zuoye", getString(R.string.yumibozhongid));//玉米播种
				}else if(mokuai.equals("guwubozhong") || mokuai.equals("xiaomaisfbz_shh")|| mokuai.equals("gaoliangsfbz_shh")){
					onItent.putExtra("zuoye", getString(R.string.guwubozhongid));//谷物播种
				}else if(mokuai.equals("yumishouge") || mokuai.equals("yumishouhuo_shh")){
					onItent.putExtra("zuoye", getString(R.string.yumishougeid));//玉米收割
				}else if(mokuai.equals("gaoliangshouge") || mokuai.equals("gaoliangshouhuo_shh")){
					onItent.putExtra("zuoye", getString(R.string.gaoliangshougeid));//高粱收割
				}else if(mokuai.equals("yumijieganhuantian") || mokuai.equals("yumijght_shh")){
					onItent.putExtra("zuoye", getString(R.string.yumijieganhuantianid));//玉米秸秆还田
				}else if(mokuai.equals("gaoliangjght_shh")){
					onItent.putExtra("zuoye", getString(R.string.gaoliangjieganhuantianid));//高粱秸秆还田
				}else if(mokuai.equals("dakun")){
					onItent.putExtra("zuoye",getString(R.string.jiegandakunid));//秸秆打捆
				}else if(mokuai.equals("xuangengguanli") || mokuai.equals("xuangengguanli_shh")){
					onItent.putExtra("zuoye", getString(R.string.xuangengid));//旋耕
				}else if(mokuai.equals("youcai")){
					onItent.putExtra("zuoye", getString(R.string.youcaijiboid));//油菜机播
				}else if(mokuai.equals("dadoushouhuo_shh")){
					onItent.putExtra("zuoye", getString(R.string.dadoushouhuo_shhid));//大豆收获
				}else{
					Toast.makeText(this, "选择的模块没有质检操作", Toast.LENGTH_LONG).show();
					return;
				}
			startActivity(onItent);
			break;
		}
	}
}
