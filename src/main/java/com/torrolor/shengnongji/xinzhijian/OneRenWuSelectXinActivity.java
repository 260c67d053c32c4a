/*
 * Per-task menu with three rows: map navigation to the plot, plot inspection and inspection
 * records. onCreate reads the saved inspection-account user id and the plot data passed by the
 * caller, and onItemClick uses both. Navigation opens a dialog at the passed coordinates with no
 * login check. The other two rows first need a non-empty user id and otherwise send the user to
 * MainActivity. The records row also turns the module value into a zuoye job code for the record
 * list.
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

import com.example.dalterix.MainActivity;
import com.example.dalterix.R;
import com.torrolor.adapter.NongJiLieBiaoOneBaseAdapter;
import com.dalterix.dialog.NavigationDialog;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

//选择质检功能列表
public class OneRenWuSelectXinActivity extends BaseActivity implements OnItemClickListener
{
	private ProgressBar proBar;
	private ListView mListView;
	private NongJiLieBiaoOneBaseAdapter mAdapter;
	private List<String> mList;
	private TextView biaotiText;//标题文字
	private ImageView blackImage;//标题黑色返回图片
	/**
	 * This is an empty string when no login has been saved, and onItemClick treats that as logged
	 * out.
	 */
	private String uid_rgzj;//用户id(人工质检账号)
	/**
	 * All are copied from the starting Intent in onCreate, and each is null when its extra is
	 * missing.
	 */
	private String chuan_dkid,chuan_zjms,chuan_lat,chuan_lng,chuan_vhcid,chuan_mokuai;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fujindikuaidata);
		SharedPreferences loginshare = getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE);
		// The user id is read only here, so a login made elsewhere while this screen stays alive
		// is not seen until the activity is created again.
		uid_rgzj = loginshare.getString("userid", "");
		Intent fuItent = getIntent();
		chuan_dkid = fuItent.getStringExtra("dkid");
		chuan_zjms = fuItent.getStringExtra("zjms");
		chuan_lat = fuItent.getStringExtra("lat");
		chuan_lng = fuItent.getStringExtra("lng");
		chuan_vhcid = fuItent.getStringExtra("vhcid");
		chuan_mokuai = fuItent.getStringExtra("mokuai");
		biaotiText = (TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("单任务功能列表");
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
		mList.add("地图导航");
		mList.add("地块质检");
		mList.add("质检记录");
		mAdapter = new NongJiLieBiaoOneBaseAdapter(OneRenWuSelectXinActivity.this,mList);
		mListView.setAdapter(mAdapter);
		proBar.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
	{
		switch(arg2)
		{
		case 0:
			// lat and lng arrive as strings and are parsed here; parseDouble throws on a null or
			// non-numeric value.
			NavigationDialog navigationDialog = new NavigationDialog(this, Double.parseDouble(chuan_lat), Double.parseDouble(chuan_lng));
			navigationDialog.showNavigationAppChooser();
			break;	
		case 1:
			// Rows 1 and 2 use the same gate. When the user id is empty, MainActivity opens with
			// zhtype "rgzjzh", a toast asks the user to log in, and this screen stays underneath.
			if(uid_rgzj.equals(""))//如果人工质检账号为空(即没登陆)
			{
				Intent jvItent = new Intent(OneRenWuSelectXinActivity.this, MainActivity.class);
				jvItent.putExtra("zhtype", "rgzjzh");
				startActivity(jvItent);
				Toast.makeText(this, "请登录人工质检账号", Toast.LENGTH_LONG).show();
			}
			else
			{
				Intent jvItent = new Intent(OneRenWuSelectXinActivity.this,WeiZhiJianDiTuXinActivity.class);
				jvItent.putExtra("dkid", chuan_dkid);
				jvItent.putExtra("zjms", chuan_zjms);
				// biaozhi "renwu" marks this task path; OneShouYeSelectXinActivity sends "shouye"
				// to the same two screens.
				jvItent.putExtra("biaozhi", "renwu");
				jvItent.putExtra("vhcid", chuan_vhcid);
				jvItent.putExtra("mokuai",chuan_mokuai);
				startActivity(jvItent);
			}
			break;
		case 2:
			if(uid_rgzj.equals(""))//如果人工质检账号为空(即没登陆)
			{
				Intent jvItent = new Intent(OneRenWuSelectXinActivity.this, MainActivity.class);
				jvItent.putExtra("zhtype", "rgzjzh");
				startActivity(jvItent);
				Toast.makeText(this, "请登录人工质检账号", Toast.LENGTH_LONG).show();
			}
			else
			{
				Intent onItent = new Intent(OneRenWuSelectXinActivity.this, ZhiJianXinJiLuLieBiaoActivity.class);
				// The plot id is passed under the key alias here, not dkid.
				onItent.putExtra("alias", chuan_dkid);
				onItent.putExtra("biaozhi", "renwu");
				onItent.putExtra("lx", "2");	
				// chuan_mokuai holds either a Chinese module name or a numeric string. For
				// example, "深耕管理" gives zuoye "8", while "59" and "60" both give the grain-seeding
				// id from string resources. Any value not listed, such as "61", is passed through
				// unchanged as the zuoye code.
				if(chuan_mokuai.equals("深松管理"))
				{
					onItent.putExtra("zuoye", "1");//质检作业类型(1表示深松作业，2表示施药作业,8表示深耕作业)
				}else if (chuan_mokuai.equals("深耕管理")) {
					onItent.putExtra("zuoye", "8");
				}else if (chuan_mokuai.equals("农田施药")) {
					onItent.putExtra("zuoye", "2");
				} else if (chuan_mokuai.equals("55")) {
					// For the numeric module values, the zuoye code is read from string resources
					// rather than written here.
					onItent.putExtra("zuoye", getString(R.string.xiaomaishougeid));
				} else if (chuan_mokuai.equals("58")) {
					onItent.putExtra("zuoye", getString(R.string.xuangengid));
				} else if (chuan_mokuai.equals("62")) {
					onItent.putExtra("zuoye", getString(R.string.yumishougeid));
				} else if (chuan_mokuai.equals("63")) {
					onItent.putExtra("zuoye", getString(R.string.gaoliangshougeid));
				} else if (chuan_mokuai.equals("64")) {
					onItent.putExtra("zuoye", getString(R.string.yumijieganhuantianid));
				} else if (chuan_mokuai.equals("65")) {
					onItent.putExtra("zuoye", getString(R.string.gaoliangjieganhuantianid));
				} else if (chuan_mokuai.equals("56")) {
					onItent.putExtra("zuoye", getString(R.string.yumibozhongid));
				} else if (chuan_mokuai.equals("59") || chuan_mokuai.equals("60")) {
					onItent.putExtra("zuoye", getString(R.string.guwubozhongid));
				} else {
					onItent.putExtra("zuoye", chuan_mokuai);
				}			
				startActivity(onItent);
			}
			break;		
		}
	}
}
