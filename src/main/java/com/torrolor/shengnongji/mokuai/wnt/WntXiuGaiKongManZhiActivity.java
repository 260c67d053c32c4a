/*
 * Lets the user enter empty and full values by hand for the A and B pairs and send them after
 * passphrase entry. Each pair's difference must be at least 20 in absolute value for that pair to
 * be included, and the pairs included are recorded as "a", "b" or "ab". The values for included
 * pairs are turned into four-character uppercase hex strings held in fields. The passphrase dialog
 * later reads those fields to fill the extras for the result screen, so onClick must prepare them
 * before the dialog is shown.
 */
package com.torrolor.shengnongji.mokuai.wnt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.IntShort;
import com.torrolor.other.WntKouLingDialog;
import com.dalterix.lvsezhongyang.BaseActivity;
import android.content.Context;

public class WntXiuGaiKongManZhiActivity extends BaseActivity implements OnClickListener{

	private TextView biaoti_title;           //标题
	private ImageView blackImage;            //标题返回图标
	
	private TextView text_xiafa;             //wnt下发
	private EditText edit_konga,edit_mana,edit_kongb,edit_manb;              //空满值
	
	/**
	 * Hex strings filled in by onClick. Only the fields for the pairs named in biaoZhiStr are
	 * refreshed on each press.
	 */
	private String konga;
	private String mana;
	private String kongb;
	private String manb;
	/**
	 * Either "ab", "a" or "b". It decides which extras the dialog listener puts into the intent.
	 */
	private String biaoZhiStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wnt_xiugaikongmanzhi);
		CloseActivityClass.activityList.add(this);
		
		biaoti_title=(TextView)findViewById(R.id.biaoti_title);
		biaoti_title.setText("手动修改空满值(慎用)");
		blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		
		initLayout();
	}
	
	private void initLayout(){
		text_xiafa=(TextView)findViewById(R.id.wnt_xiugaikongmanzhi_xiafa);
		text_xiafa.setOnClickListener(this);
		edit_konga=(EditText)findViewById(R.id.wnt_xiugaikongmanzhi_konga);
		edit_mana=(EditText)findViewById(R.id.wnt_xiugaikongmanzhi_mana);
		edit_kongb=(EditText)findViewById(R.id.wnt_xiugaikongmanzhi_kongb);
		edit_manb=(EditText)findViewById(R.id.wnt_xiugaikongmanzhi_manb);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.wnt_xiugaikongmanzhi_xiafa:
			int a1=0;int b1=0;
			// A pair with an empty field, or one containing a space or newline, counts as
			// difference 0 and so is left out. For example, empty 300 and full 250 give a1 = 50,
			// which qualifies.
			if (edit_konga.getText().toString().length()==0||edit_konga.getText().toString().contains(" ")||edit_konga.getText().toString().contains("\n")||edit_mana.getText().toString().length()==0||edit_mana.getText().toString().contains(" ")||edit_mana.getText().toString().contains("\n")) {
				a1=0;
			}else {
				int a=Integer.parseInt(edit_konga.getText().toString());
				int b=Integer.parseInt(edit_mana.getText().toString());
				a1=a-b;
			}
			if (edit_kongb.getText().toString().length()==0||edit_kongb.getText().toString().contains(" ")||edit_kongb.getText().toString().contains("\n")||edit_manb.getText().toString().length()==0||edit_manb.getText().toString().contains(" ")||edit_manb.getText().toString().contains("\n")) {
				b1=0;
			}else {
				int a2=Integer.parseInt(edit_kongb.getText().toString());
				int b2=Integer.parseInt(edit_manb.getText().toString());
				b1=a2-b2;
			}
			int a12=Math.abs(a1);
			int b12=Math.abs(b1);
			// At least one pair must differ by 20 or more. Otherwise nothing is prepared and the
			// dialog is not shown.
			if (a12<20&&b12<20) {
				Toast.makeText(WntXiuGaiKongManZhiActivity.this, "空满差绝对值不能小于20", Toast.LENGTH_SHORT).show();
				return ;
			}else {
				if (a12>=20&&b12>=20) {
					biaoZhiStr="ab";
					// Each raw number goes through IntShort.short2Int, then Integer.toHexString,
					// then four-character padding. For example, a result of 250 becomes "fa" and
					// then "00FA".
					konga=judgeHasSiWei(Integer.toHexString(IntShort.short2Int(Integer.parseInt(edit_konga.getText().toString()))));
					mana=judgeHasSiWei(Integer.toHexString(IntShort.short2Int(Integer.parseInt(edit_mana.getText().toString()))));
					kongb=judgeHasSiWei(Integer.toHexString(IntShort.short2Int(Integer.parseInt(edit_kongb.getText().toString()))));
					manb=judgeHasSiWei(Integer.toHexString(IntShort.short2Int(Integer.parseInt(edit_manb.getText().toString()))));
				}
				if (a12>=20&&b12<20) {
					biaoZhiStr="a";
					konga=judgeHasSiWei(Integer.toHexString(IntShort.short2Int(Integer.parseInt(edit_konga.getText().toString()))));
					mana=judgeHasSiWei(Integer.toHexString(IntShort.short2Int(Integer.parseInt(edit_mana.getText().toString()))));
				}
				if (a12<20&&b12>=20) {
					biaoZhiStr="b";
					kongb=judgeHasSiWei(Integer.toHexString(IntShort.short2Int(Integer.parseInt(edit_kongb.getText().toString()))));
					manb=judgeHasSiWei(Integer.toHexString(IntShort.short2Int(Integer.parseInt(edit_manb.getText().toString()))));
				}
			}
			
			//先输入口令再下发
			showKouLingDialog();
		}
	}
	
	/**
	 * The listener runs the same passphrase checks as the depth screen. The dialog is dismissed
	 * only after the result screen starts. A failed check leaves the dialog open for another try.
	 */
	private void showKouLingDialog(){
		final WntKouLingDialog dialog=new WntKouLingDialog(this);
		final EditText edit_kou=dialog.getEditKouLing();
		dialog.setOnPositiveListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String kouling=edit_kou.getText().toString();
				if (kouling.length()==0) {
					Toast.makeText(WntXiuGaiKongManZhiActivity.this, "口令不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if(kouling.contains(" ")){
					Toast.makeText(WntXiuGaiKongManZhiActivity.this, "口令不能有空格", Toast.LENGTH_SHORT).show();
					return;
				}
				if (kouling.contains("\n")) {
					Toast.makeText(WntXiuGaiKongManZhiActivity.this, "口令不能换行", Toast.LENGTH_SHORT).show();
					return;
				}
				SharedPreferences sp = getSharedPreferences("wnt_kouling", Context.MODE_PRIVATE);
				String zhenghouliao = sp.getString("kouling", "");
				if(!koulingMatches(zhenghouliao, kouling)){
					Toast.makeText(WntXiuGaiKongManZhiActivity.this, "口令不正确", Toast.LENGTH_SHORT).show();
					return;
				}
				
				Intent intent=new Intent(WntXiuGaiKongManZhiActivity.this, WntKongManZhiJieGuoActivity.class);
				intent.putExtra("biaozhistr", biaoZhiStr);
				// Only the extras for the pairs included are sent, matching the biaozhistr extra.
				if (biaoZhiStr.equals("ab")) {
					intent.putExtra("mana", mana);
					intent.putExtra("manb", manb);
					intent.putExtra("konga", konga);
					intent.putExtra("kongb", kongb);
				}else if (biaoZhiStr.equals("a")) {
					intent.putExtra("mana", mana);
					intent.putExtra("konga", konga);
				}else if (biaoZhiStr.equals("b")) {
					intent.putExtra("manb", manb);
					intent.putExtra("kongb", kongb);
				}
				startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog.setOnNegativeListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	//口令需与已存口令之一完全一致
	private static boolean koulingMatches(String stored, String kouling){
		// Tokens come from splitting on runs of whitespace. An empty token, such as one produced
		// by leading whitespace, is skipped.
		for (String item : stored.split("\\s+")) {
			if (item.length()>0&&item.equals(kouling)) {
				return true;
			}
		}
		return false;
	}
	
	//判断是否不足四位
	private String judgeHasSiWei(String wei){
		// Hex digits are single-byte characters, so the byte count equals the digit count. Results
		// longer than four digits fall back to "0000". Integer.toHexString gives eight digits for
		// any negative int, so those fall back too.
		int a=wei.getBytes().length;
		String str=null;
		switch (a) {
		case 1:
			str="000"+wei;
			break;
		case 2:
			str="00"+wei;
			break;
		case 3:
			str="0"+wei;
			break;
		case 4:
			str=wei;
			break;
		default:
			str="0000";
			break;
		}
		// Upper-casing makes "fa" come out as "00FA".
		return str.toUpperCase();
	}
}
