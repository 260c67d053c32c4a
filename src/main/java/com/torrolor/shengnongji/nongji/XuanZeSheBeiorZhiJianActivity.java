/*
 * Shows a single-choice list built from the comma-separated "str" names and matching "strid" ids,
 * then on confirm passes the chosen id to the next step chosen by the "biaozhi" mode string bz.
 * The mode decides which other extras onCreate reads and which branch onClick takes. These targets
 * are possible: XinZengNongJiActivity, NongJiCheZhaoPianActivity with the id as the "zjf" extra,
 * or the id saved under "zjf" in the "xuanZJF" preferences before opening one of several follow-up
 * screens. Outside "zj-xz" mode an extra row "局方" with no id is appended, and choosing it takes
 * the id from the "quanxian_xshgms" preferences instead.
 */
package com.torrolor.shengnongji.nongji;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.torrolor.adapter.XuanZeSheBeiorZhiJianBaseAdapter;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.SerMap;
import com.torrolor.shengnongji.zhijian.DiKuaiBuLuShouYeActivity;
import com.torrolor.shengnongji.zhijian.DiKuaiBuLuShouYeOtherActivity;
import com.torrolor.shengnongji.zhijian.OneRenWuOtherSelectActivity;
import com.torrolor.shengnongji.zhijian.OneRenWuSelectActivity;
import com.torrolor.shengnongji.zhijian.WeiZhiJianDiTuActivity;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import android.content.Context;

public class XuanZeSheBeiorZhiJianActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private TextView biaoti_title;
	private ImageView blackImage;
	private TextView rightText;
	private ListView listView;

	private String sbcsid;
	private SerMap sermap;
	/**
	 * str and strid are parallel comma-separated lists: the i-th name pairs with the i-th id.
	 */
	private String str;
	private String strid;
	private List<String> listData;
	private List<String> listDataid;
	private XuanZeSheBeiorZhiJianBaseAdapter adapter;
	/**
	 * Index of the selected row; it starts at 0, so confirming without a tap picks the first row.
	 */
	private int clickNum ;

	private String zjms;
	private String alias;
	private String bz;
	private String vhcid;
	private String deep;
	private String lat;
	private String lng;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.nongji_chexinxi);

		CloseActivityClass.activityList.add(this);

		Intent get = getIntent();
		bz = get.getStringExtra("biaozhi");
		// Each mode reads only the extras its onClick branch forwards; "zj-bl" reads none beyond
		// str and strid.
		if(bz.equals("zj-nj")){
			vhcid = get.getStringExtra("vhcid");
			sbcsid = get.getStringExtra("sbcs");
		}else if(bz.equals("zj-dkzj")){
			alias = get.getStringExtra("alias");
			zjms = get.getStringExtra("zjms");
			deep = get.getStringExtra("deep");
			lat = get.getStringExtra("lat");
			lng = get.getStringExtra("lng");
		}else if(bz.equals("zj-xz")){
			sermap = (SerMap) get.getExtras().get("shengshixian");
		}else if(bz.equals("zj-fjdkzj")){
			alias = get.getStringExtra("alias");
			zjms = get.getStringExtra("zjms");
		}
		str = get.getStringExtra("str");
		strid = get.getStringExtra("strid");
		
		biaoti_title = (TextView) this.findViewById(R.id.biaoti_title);
		biaoti_title.setText("选择一个");

		blackImage = (ImageView) this
				.findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);

		rightText = (TextView) this.findViewById(R.id.biaoti_title_right);
		rightText.setText("确定");
		rightText.setOnClickListener(this);

		clickNum = 0;
		listData = new ArrayList<String>();
		listDataid = new ArrayList<String>();
		// The loop runs over the names, so strid needs at least as many parts; for example str
		// "A,B" and strid "11,22" give listData [A, B] and listDataid [11, 22].
		String[] ss = str.split(",");
		String[] ss1 = strid.split(",");
		for (int i = 0; i < ss.length; i++) {
			listData.add(ss[i]);
			listDataid.add(ss1[i]);
		}

		// The appended row has no matching entry in listDataid, which is why onClick treats the
		// last index specially; with two names, index 2 is this row.
		if(!bz.equals("zj-xz")){
			listData.add("局方");
		}
		
		listView = (ListView) this.findViewById(R.id.nongji_chexinxi_listView);
		listView.setOnItemClickListener(XuanZeSheBeiorZhiJianActivity.this);

		adapter = new XuanZeSheBeiorZhiJianBaseAdapter(
				XuanZeSheBeiorZhiJianActivity.this, listData, clickNum);

		listView.setAdapter(adapter);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A new adapter is built with the new index rather than updating the old one, so the list
		// redraws with the new selection.
		clickNum = position;

		adapter = null;

		adapter = new XuanZeSheBeiorZhiJianBaseAdapter(
				XuanZeSheBeiorZhiJianActivity.this, listData, clickNum);

		listView.setAdapter(adapter);

	}



	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.biaoti_titleblack_image) {
			XuanZeSheBeiorZhiJianActivity.this.finish();
		} else if (v.getId() == R.id.biaoti_title_right) {
			Intent inte;
			// This mode adds no extra row, so clickNum always indexes listDataid; the SerMap is
			// passed on as a Serializable extra.
			if(bz.equals("zj-xz")){
				inte = new Intent(XuanZeSheBeiorZhiJianActivity.this, XinZengNongJiActivity.class);
				inte.putExtra("sbcsid", listDataid.get(clickNum));
				Bundle bundle = new Bundle();
				bundle.putSerializable("shengshixian",sermap);
				inte.putExtras(bundle);
				startActivity(inte);
			}else if(bz.equals("zj-nj")){
				inte = new Intent(
						XuanZeSheBeiorZhiJianActivity.this, NongJiCheZhaoPianActivity.class);
				inte.putExtra("vhcid", vhcid);
				inte.putExtra("sbcs", sbcsid);
				
				// The last row is the appended one; its id comes from "dishid", but when that
				// holds the literal "空" the "dishi" value is used instead.
				if(clickNum == listData.size()-1){
					SharedPreferences sp = getSharedPreferences("quanxian_xshgms", Context.MODE_PRIVATE);
					String sqsq = sp.getString("dishi", "");
					String id = sp.getString("dishid", "");
					if(id.equals("空")){
						inte.putExtra("zjf", sqsq);
					}else{
						inte.putExtra("zjf", id);
					}
				}else{
					inte.putExtra("zjf", listDataid.get(clickNum));
				}
				
				startActivity(inte);
			}else if(bz.equals("zj-bl")){
				//选择质检方
				SharedPreferences sp1 = getSharedPreferences("quanxian_xshgms", Context.MODE_PRIVATE);
				String sqsq = sp1.getString("dishi", "");
				String id = sp1.getString("dishid", "");
				// The choice is stored as "zjf" in "xuanZJF"; commit writes it synchronously, so
				// it is saved before the next activity starts.
				SharedPreferences xz = getSharedPreferences("xuanZJF", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = xz.edit();
				if(clickNum == listData.size()-1){
					if(id.equals("空")){
						editor.putString("zjf",sqsq);
					}else{
						editor.putString("zjf", id);
					}
				}else{
					editor.putString("zjf", listDataid.get(clickNum));
				}
				editor.commit();
				SharedPreferences sp = getSharedPreferences("mokuai", Context.MODE_PRIVATE);
				String mokuai = sp.getString("mokuai", "");
				// The "mokuai" preference picks the destination: these five values open
				// DiKuaiBuLuShouYeActivity, anything else, including a missing value, opens the
				// Other variant.
				if(mokuai.equals("shensong")||mokuai.equals("shengen")||mokuai.equals("padizuoye")||mokuai.equals("gaobiaozhunshensong")||mokuai.equals("zhonggeng")){
					inte = new Intent(XuanZeSheBeiorZhiJianActivity.this,DiKuaiBuLuShouYeActivity.class);
				}else{
					inte = new Intent(XuanZeSheBeiorZhiJianActivity.this,DiKuaiBuLuShouYeOtherActivity.class);
				}
				startActivity(inte);
			}else if(bz.equals("zj-dkzj")){
				//选择质检方
				SharedPreferences sp1 = getSharedPreferences("quanxian_xshgms", Context.MODE_PRIVATE);
				String sqsq = sp1.getString("dishi", "");
				String shiid = sp1.getString("dishid", "");
				SharedPreferences xz = getSharedPreferences("xuanZJF", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = xz.edit();
				if(clickNum == listData.size()-1){
					if(shiid.equals("空")){
						editor.putString("zjf",sqsq);
					}else{
						editor.putString("zjf", shiid);
					}
				}else{
					editor.putString("zjf", listDataid.get(clickNum));
				}
				editor.commit();
				SharedPreferences sp = getSharedPreferences("mokuai", Context.MODE_PRIVATE);
				String mokuai = sp.getString("mokuai", "");
				if(mokuai.equals("shensong")||mokuai.equals("shengen")||mokuai.equals("padizuoye")||mokuai.equals("gaobiaozhunshensong")||mokuai.equals("zhonggeng")){
					inte = new Intent(XuanZeSheBeiorZhiJianActivity.this,OneRenWuSelectActivity.class);
					inte.putExtra("dkid", alias);
					inte.putExtra("zjms", zjms);
					inte.putExtra("deep", deep);
					inte.putExtra("lat", lat);
					inte.putExtra("lng", lng);
					startActivity(inte);
				}else{
					inte = new Intent(XuanZeSheBeiorZhiJianActivity.this,OneRenWuOtherSelectActivity.class);
					inte.putExtra("dkid", alias);
					inte.putExtra("zjms", zjms);
					inte.putExtra("deep", deep);
					inte.putExtra("lat", lat);
					inte.putExtra("lng", lng);
					startActivity(inte);
				}
			}else if(bz.equals("zj-fjdkzj")){
				//选择质检方
				SharedPreferences sp1 = getSharedPreferences("quanxian_xshgms", Context.MODE_PRIVATE);
				String sqsq = sp1.getString("dishi", "");
				String shiid = sp1.getString("dishid", "");
				SharedPreferences xz = getSharedPreferences("xuanZJF", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = xz.edit();
				if(clickNum == listData.size()-1){
					if(shiid.equals("空")){
						editor.putString("zjf",sqsq);
					}else{
						editor.putString("zjf", shiid);
					}
				}else{
					editor.putString("zjf", listDataid.get(clickNum));
				}
				editor.commit();
				
				inte = new Intent(XuanZeSheBeiorZhiJianActivity.this,WeiZhiJianDiTuActivity.class);
				inte.putExtra("dkid", alias);
				inte.putExtra("zjms", zjms);
				inte.putExtra("biaozhi", "renwu");
				startActivity(inte);
			}
		}
	}

}
