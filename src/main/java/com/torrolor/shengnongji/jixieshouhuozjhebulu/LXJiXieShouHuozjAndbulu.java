/*
 * Android screen that records a mechanical-harvest quality check for one plot and stores it on the
 * device in SharedPreferences. In some modes it also records extra supplementary entry data.
 * onCreate reads the plot's intent extras, and the biaozhi extra decides the title and whether the
 * extra input rows are bound and shown. The save button in onClick checks the inputs and joins
 * them into one "$"-separated record. It then appends that record with ";" to a per-plot
 * preferences file, adding a parallel "0" flag list, and in supplementary mode also adds the plot
 * id to a shared id list.
 */
package com.torrolor.shengnongji.jixieshouhuozjhebulu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class LXJiXieShouHuozjAndbulu extends BaseActivity implements View.OnClickListener {

	/**
	 * edit_changdu, edit_kuandu, edit_mushu and edit_phone are bound only when biaozhi is "bulu"
	 * and stay null otherwise; edit_sunshilv, edit_liuchagaodu and edit_bcsm are always bound.
	 */
	private EditText  edit_changdu, edit_kuandu, edit_mushu, edit_sunshilv, edit_liuchagaodu, edit_bcsm,edit_phone;
	private TextView  rightText, biaotiText, text_zuoyetime;
	/**
	 * The chuan_ fields hold the lat, lng, dkid and biaozhi intent extras; chuan_dkid names the
	 * per-plot preferences file used when saving.
	 */
	private String 	  fuwuqi_url, chuan_lat = null,chuan_lng = null, chuan_dkid,chuan_biaozhi;
	private ImageView blackImage;
	private LinearLayout linearLay1, linearLay2, linearLay3, linearLay4;
	private ProgressBar proBar;
	private View blackView;
	private EditText edit_zuoyetime;
	private String uStr;
	private String upxinxi_url = "DeepAreaCheck.do";

	// 重写onCreate方法
	protected void onCreate(Bundle savedInstanceState) {
		// 设置显示无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 继承父方法
		super.onCreate(savedInstanceState);
		// 设置的xml布局
		setContentView(R.layout.jixieshouhuozhijian);

		// The server address and user id are read with an empty string as the default when nothing
		// is stored.
		SharedPreferences fuwuqic=getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
		fuwuqi_url=fuwuqic.getString("fuwuqi_url","");

		SharedPreferences share_name=getSharedPreferences("login_success", MODE_PRIVATE);
		uStr=share_name.getString("userid", "");
		//获取界面传来的参数
		Intent   intent = getIntent();
		chuan_lat       = intent.getStringExtra("lat");
		chuan_lng       = intent.getStringExtra("lng");
		chuan_dkid      = intent.getStringExtra("dkid");
		chuan_biaozhi   = intent.getStringExtra("biaozhi");

		biaotiText = (TextView) findViewById(R.id.biaoti_title);//抬头栏标题
		// The intent must carry biaozhi, because a missing extra leaves chuan_biaozhi null and
		// this equals call throws; any value other than "renwu" gets the supplementary title.
		if(chuan_biaozhi.equals("renwu")){
			biaotiText.setText("机械收获质检");
		}else{
			biaotiText.setText("机械收获补录及质检");
		}

		//返回主界面
		blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);

		rightText = (TextView)findViewById(R.id.biaoti_title_right);
		rightText.setText("保存");
		rightText.setOnClickListener(this);

		// Only "bulu" mode binds and reveals the four extra rows and the work-time input, so later
		// code may read these fields only in that mode.
		if(chuan_biaozhi.equals("bulu")){
			linearLay1             = (LinearLayout)findViewById(R.id.jixieshouhuozhijian_layout_linear1);
			linearLay2             = (LinearLayout)findViewById(R.id.jixieshouhuozhijian_layout_linear2);
			linearLay3             = (LinearLayout)findViewById(R.id.jixieshouhuozhijian_layout_linear3);
			linearLay4             = (LinearLayout)findViewById(R.id.jixieshouhuozhijian_layout_linear4);

			text_zuoyetime         = (TextView)findViewById(R.id.jixieshouhuozhijian_text_zuoyetime);
			edit_zuoyetime         = (EditText)findViewById(R.id.jixieshouhuozhijian_edit_zuoyetime);

			edit_changdu           = (EditText)findViewById(R.id.jixieshouhuozhijian_edit_changdu);
			edit_kuandu            = (EditText)findViewById(R.id.jixieshouhuozhijian_edit_kuandu);
			edit_phone             = (EditText)findViewById(R.id.jixieshouhuozhijian_edit_phone);
			edit_mushu             = (EditText)findViewById(R.id.jixieshouhuozhijian_edit_mushu);

			linearLay1.setVisibility(View.VISIBLE);
			linearLay2.setVisibility(View.VISIBLE);
			linearLay3.setVisibility(View.VISIBLE);
			linearLay4.setVisibility(View.VISIBLE);

			text_zuoyetime.setVisibility(View.VISIBLE);
			edit_zuoyetime.setVisibility(View.VISIBLE);
		}

		edit_sunshilv          = (EditText)findViewById(R.id.jixieshouhuozhijian_edit_sunshilv);//损失率
		edit_liuchagaodu       = (EditText)findViewById(R.id.jixieshouhuozhijian_edit_liuchagaodu);//茬高
		edit_bcsm              = (EditText)findViewById(R.id.jixieshouhuozhijian_edit_bcsm);//补录说明

		// The dimming view and progress bar are shown while a save runs and hidden again before
		// the screen closes.
		blackView = (View)findViewById(R.id.jixieshouhuozhijian_blackview);
		proBar    = (ProgressBar)findViewById(R.id.jixieshouhuozhijian_probar);

	}


	// 重写点击事件的响应
	public void onClick(View v) {
		// 根据id判断是哪个控件被点击
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image://返回主界面
			finish();
			break;
		case R.id.biaoti_title_right://保存

			// In "bulu" mode each of the five extra fields is required and may not contain a space
			// or newline; the first field that fails shows a toast and the save stops there.
			if(chuan_biaozhi.equals("bulu")){
				if(edit_changdu.getText().toString().length() == 0 || edit_changdu.getText().toString().contains(" ") || edit_changdu.getText().toString().contains("\n")){
					Toast.makeText(LXJiXieShouHuozjAndbulu.this, "长度不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
					return;
				}
				if(edit_kuandu.getText().toString().length() == 0 || edit_kuandu.getText().toString().contains(" ") || edit_kuandu.getText().toString().contains("\n")){
					Toast.makeText(LXJiXieShouHuozjAndbulu.this, "宽度不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
					return;
				}
				if(edit_phone.getText().toString().length() == 0 || edit_phone.getText().toString().contains(" ") || edit_phone.getText().toString().contains("\n")){
					Toast.makeText(LXJiXieShouHuozjAndbulu.this, "手机号不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
					return;
				}
				if(edit_mushu.getText().toString().length() == 0 || edit_mushu.getText().toString().contains(" ") || edit_mushu.getText().toString().contains("\n")){
					Toast.makeText(LXJiXieShouHuozjAndbulu.this, "实际亩数不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
					return;
				}
				if(edit_zuoyetime.getText().toString().length() == 0 || edit_zuoyetime.getText().toString().contains(" ") || edit_zuoyetime.getText().toString().contains("\n")){
					Toast.makeText(LXJiXieShouHuozjAndbulu.this, "作业时间不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			// Loss rate and stubble height may be left empty but may not contain spaces or
			// newlines. The description may not contain ";" or "$", because those characters
			// separate records and fields in the stored string.
			if(edit_sunshilv.getText().toString().contains(" ") || edit_sunshilv.getText().toString().contains("\n")){
				Toast.makeText(LXJiXieShouHuozjAndbulu.this, "损失率不能有空格、有空行", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_liuchagaodu.getText().toString().contains(" ") || edit_liuchagaodu.getText().toString().contains("\n")){
				Toast.makeText(LXJiXieShouHuozjAndbulu.this, "留茬高度不能有空格、有空行", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_bcsm.getText().toString().contains(";") || edit_bcsm.getText().toString().contains("$")){
				Toast.makeText(LXJiXieShouHuozjAndbulu.this, "补录说明不能有;或$", Toast.LENGTH_SHORT).show();
				return;
			}

      	    //获取系统当前时间
      	    SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
      	    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
      	    String str = formatter.format(curDate);//系统当前时间

          	blackView.setVisibility(View.VISIBLE);
          	proBar.setVisibility(View.VISIBLE);

      	    //获取缓存中的收获质检信息
        	SharedPreferences jixieshouhuojixinfo =getSharedPreferences("jixieshouhuo"+chuan_dkid, MODE_PRIVATE);
        	String jixieshouhuozjoldxx               =jixieshouhuojixinfo.getString("jixieshouhuozjxx", "");//收获质检信息
        	String jixieshouhuozjoldxx_biaozhi       =jixieshouhuojixinfo.getString("jixieshouhuozjxx_biaozhi", "");//收获质检信息是否提交标识

        	String submitStr = "";
    		// A "renwu" record has six fields: loss, height, lat, lng, time and description, with
    		// "无" standing in for an empty loss or height. For example, loss "2", empty height and
    		// lat "30.1", lng "120.5" give "2$无$30.1$120.5$<time>$"; a missing lat or lng extra is
    		// written as the text null.
    		if(chuan_biaozhi.equals("renwu")){
    			//补收获质检信息
  	    	    if(edit_sunshilv.getText().toString().length() == 0 && edit_liuchagaodu.getText().toString().length() != 0){

  	    	    	submitStr = "无"+"$"+edit_liuchagaodu.getText().toString()+"$"+chuan_lat+"$"+chuan_lng+"$"+str+"$"+edit_bcsm.getText().toString();

  	    	    }else if(edit_sunshilv.getText().toString().length() != 0 && edit_liuchagaodu.getText().toString().length() == 0){

  	    	    	submitStr = edit_sunshilv.getText().toString()+"$"+"无"+"$"+chuan_lat+"$"+chuan_lng+"$"+str+"$"+edit_bcsm.getText().toString();

    			}else if(edit_sunshilv.getText().toString().length() == 0 && edit_liuchagaodu.getText().toString().length() == 0){

    				submitStr = "无"+"$"+"无"+"$"+chuan_lat+"$"+chuan_lng+"$"+str+"$"+edit_bcsm.getText().toString();

            	}else{

            		submitStr = edit_sunshilv.getText().toString()+"$"+edit_liuchagaodu.getText().toString()+"$"+chuan_lat+"$"+chuan_lng+"$"+str+"$"+edit_bcsm.getText().toString();

            	}

    		}else{

    			//补录及收获质检信息
    			if(edit_sunshilv.getText().toString().length() == 0 && edit_liuchagaodu.getText().toString().length() != 0){

    				submitStr = edit_changdu.getText().toString()+"$"+edit_kuandu.getText().toString() +"$"+edit_phone.getText().toString() +"$"+edit_mushu.getText().toString()+"$"+edit_zuoyetime.getText().toString()+"$"+"无"+"$"+edit_liuchagaodu.getText().toString()+"$"+chuan_lat+"$"+chuan_lng+"$"+str+"$"+edit_bcsm.getText().toString();

    			}else if(edit_sunshilv.getText().toString().length() != 0 && edit_liuchagaodu.getText().toString().length() == 0){

    				submitStr = edit_changdu.getText().toString()+"$"+edit_kuandu.getText().toString()+"$"+edit_phone.getText().toString()+"$"+edit_mushu.getText().toString()+"$"+edit_zuoyetime.getText().toString()+"$"+edit_sunshilv.getText().toString()+"$"+"无"+"$"+chuan_lat+"$"+chuan_lng+"$"+str+"$"+edit_bcsm.getText().toString();

    			}else if(edit_sunshilv.getText().toString().length() == 0 && edit_liuchagaodu.getText().toString().length() == 0){

    				submitStr = edit_changdu.getText().toString()+"$"+edit_kuandu.getText().toString()+"$"+edit_phone.getText().toString()+"$"+edit_mushu.getText().toString()+"$"+edit_zuoyetime.getText().toString()+"$"+"无"+"$"+"无"+"$"+chuan_lat+"$"+chuan_lng+"$"+str+"$"+edit_bcsm.getText().toString();

            	}else{

            		submitStr = edit_changdu.getText().toString()+"$"+edit_kuandu.getText().toString()+"$"+edit_phone.getText().toString()+"$"+edit_mushu.getText().toString()+"$"+edit_zuoyetime.getText().toString()+"$"+edit_sunshilv.getText().toString()+"$"+edit_liuchagaodu.getText().toString()+"$"+chuan_lat+"$"+chuan_lng+"$"+str+"$"+edit_bcsm.getText().toString();

            	}

    			//存储缓存为补录信息
            	//将补录的地块id存入缓存
        		SharedPreferences bulushuju = getSharedPreferences("jixieshouhuobuluidarr", MODE_PRIVATE);
        		// The ids of plots saved in supplementary mode are kept in a single ";"-joined
        		// string shared by all plots.
        		String oldbuluid          = bulushuju.getString("jixieshouhuobuluid", ""); //已存入的地块ID
        		//获取存储对象 Editor接口
        		SharedPreferences.Editor editor = bulushuju.edit();
        		if (oldbuluid.equals("")) {
        			//当第一次存值时缓存中无存入的ID时只需存入第一次的值
        			editor.putString("jixieshouhuobuluid", chuan_dkid);
        		} else {
        			//当不是第一次点击时，判断缓存中是否存在该地块id，不存在则添加， 存在不添加
        			boolean idbiaozhi = Arrays.asList(oldbuluid.split(";")).contains(chuan_dkid);
        			// The id is appended only if the stored list does not already hold it, so
        			// saving the same plot twice adds it once.
        			if (!idbiaozhi) {
        				String newchuan_dkid = oldbuluid + ";" + chuan_dkid;
        				editor.putString("jixieshouhuobuluid", newchuan_dkid);
        			}
        		}
        		// commit writes the id list to disk before the record itself is saved.
        		editor.commit();
    		}


        	//获取存储对象 Editor接口
		    SharedPreferences.Editor editorjixieshouhuozj = jixieshouhuojixinfo.edit();
  		    // The record list and the flag list are kept in step, so the nth record always has the
  		    // nth flag. For example, after two saves the file holds "A;B" and "0;0", and "0" marks
  		    // each new record as not yet submitted.
  		    if (jixieshouhuozjoldxx.equals("")) {
  		    	//缓存中无质检信息时只需存入本次的值
  		    	editorjixieshouhuozj.putString("jixieshouhuozjxx", submitStr);
				editorjixieshouhuozj.putString("jixieshouhuozjxx_biaozhi", "0");
  		    } else {
  		    	//已有质检信息时追加本次的值
  		    	editorjixieshouhuozj.putString("jixieshouhuozjxx", jixieshouhuozjoldxx+";"+submitStr);
  		    	editorjixieshouhuozj.putString("jixieshouhuozjxx_biaozhi", jixieshouhuozjoldxx_biaozhi+";"+"0");
  		    }
		    // commit writes both keys at once before the success toast is shown and the screen
		    // closes.
		    editorjixieshouhuozj.commit();

		    Toast.makeText(LXJiXieShouHuozjAndbulu.this, "保存成功", Toast.LENGTH_SHORT).show();
		    blackView.setVisibility(View.GONE);
		    proBar.setVisibility(View.GONE);
  		    // After finish, control falls into default, which only breaks, so nothing else runs.
  		    finish();
		default:
			break;
		}
	}

}
