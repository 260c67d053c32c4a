/*
 * Lists one current calibration row followed by history rows. Clicking a history row's copy
 * control can send its values to a result screen after a passphrase check. onClick reads the
 * differences at indexes 2 and 5 to choose mode "ab", "a" or "b". It turns the matching raw values
 * into four-digit uppercase hex strings kept in fields. showKouLingDialog then reads those fields
 * once the typed passphrase matches a stored entry. The row-0 control opens the history screen for
 * weiyima.
 */
package com.torrolor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.IntShort;
import com.torrolor.other.WntKouLingDialog;
import com.torrolor.shengnongji.mokuai.wnt.WntKongManZhiJieGuoActivity;
import com.torrolor.shengnongji.mokuai.wnt.WntLiShiBiaoDingJiLuActivity;

import java.util.List;

public class WntKongZhiManZhiBaseAdapter extends BaseAdapter implements View.OnClickListener{
	private Context mContext;
	/**
	 * Row 0 holds nine strings (values at 0–5, then time, type, id); every later row holds seven
	 * (values at 0–5, then time). Indexes 2 and 5 must parse as ints for the copy click.
	 */
	private List<List<String>> mList;
	/**
	 * Four-digit hex strings are written by onClick and read later by the dialog's confirm
	 * listener. They persist across clicks, so values from an earlier row can stay in the fields
	 * that the current mode does not overwrite.
	 */
	private String mana,manb;
	private String konga,kongb;
	private String weiyima;
	/**
	 * Holds "ab", "a" or "b", set in onClick before the dialog opens and used to decide which hex
	 * extras are sent.
	 */
	private String biaoZhiStr;
	public WntKongZhiManZhiBaseAdapter(Context context,List<List<String>>list,String weiyima){
		this.mContext=context;
		this.mList=list;
		this.weiyima=weiyima;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		// Only position 0 uses the current-values layout with the history-screen control; every
		// other position uses the history-row layout.
		if(position==0){
			v=LayoutInflater.from(mContext).inflate(R.layout.item_wntkongzhimanzhi, null);
			TextView xiada=(TextView) v.findViewById(R.id.item_wntkongzhimanzhi_xiada);
			TextView kongadangqian=(TextView) v.findViewById(R.id.item_wntkongzhimanzhi_kongadangqian);
			TextView manadangqian=(TextView) v.findViewById(R.id.item_wntkongzhimanzhi_manadangqian);
			TextView kongmanchaadangqian=(TextView) v.findViewById(R.id.item_wntkongzhimanzhi_kongmanchaadangqian);
			TextView kongbdangqian=(TextView) v.findViewById(R.id.item_wntkongzhimanzhi_kongbdangqian);
			TextView manbdangqian=(TextView) v.findViewById(R.id.item_wntkongzhimanzhi_manbdangqian);
			TextView kongmanchabdangqian=(TextView) v.findViewById(R.id.item_wntkongzhimanzhi_kongmanchabdangqian);
			TextView shijian=(TextView) v.findViewById(R.id.item_wntkongmanzhi_shijian);
			TextView leixing=(TextView) v.findViewById(R.id.item_wntkongmanzhi_leixing);
			// This local TextView shadows the weiyima field inside this branch; the history-screen
			// click reads the field, not this view.
			TextView weiyima=(TextView) v.findViewById(R.id.item_wntkongmanzhi_weiyima);
			xiada.setOnClickListener(this);
			kongadangqian.setText(mList.get(position).get(0));
			manadangqian.setText(mList.get(position).get(1));
			kongmanchaadangqian.setText(mList.get(position).get(2));
			kongbdangqian.setText(mList.get(position).get(3));
			manbdangqian.setText(mList.get(position).get(4));
			kongmanchabdangqian.setText(mList.get(position).get(5));
			shijian.setText(mList.get(position).get(6));
			leixing.setText(mList.get(position).get(7));
			weiyima.setText(mList.get(position).get(8));
		}else{
			v=LayoutInflater.from(mContext).inflate(R.layout.item_wntkongzhimanzhi_lishiliju, null);
			TextView fuzhidaodangqianliju=(TextView) v.findViewById(R.id.item_wntkongzhimanzhi_lishiliju_fuzhidaodangqianliju);
			TextView kongacundang=(TextView) v.findViewById(R.id.item_wntkongzhimanzhi_lishiliju_kongacundang);
			TextView manacundang=(TextView) v.findViewById(R.id.item_wntkongzhimanzhi_lishiliju_manacundang);
			TextView kongmanchaacundang=(TextView) v.findViewById(R.id.item_wntkongzhimanzhi_lishiliju_kongmanchaacundang);
			TextView kongbcundang=(TextView) v.findViewById(R.id.item_wntkongzhimanzhi_lishiliju_kongbcundang);
			TextView manbcundang=(TextView) v.findViewById(R.id.item_wntkongzhimanzhi_lishiliju_manbcundang);
			TextView kongmanchabcundang=(TextView) v.findViewById(R.id.item_wntkongzhimanzhi_lishiliju_kongmanchabcundang);
			TextView shijian=(TextView) v.findViewById(R.id.item_wntkongmanzhi_lishiliju_shijian);
			// The position is stored as a tag so the shared onClick can tell which history row's
			// values to copy.
			fuzhidaodangqianliju.setTag(position);
			fuzhidaodangqianliju.setOnClickListener(this);
			kongacundang.setText(mList.get(position).get(0));
			manacundang.setText(mList.get(position).get(1));
			kongmanchaacundang.setText(mList.get(position).get(2));
			kongbcundang.setText(mList.get(position).get(3));
			manbcundang.setText(mList.get(position).get(4));
			kongmanchabcundang.setText(mList.get(position).get(5));
			shijian.setText(mList.get(position).get(6));
		}
		
		return v;
	}
	@Override
	public void onClick(View v) {
		final int id=v.getId();
		if(id==R.id.item_wntkongzhimanzhi_lishiliju_fuzhidaodangqianliju){
			final int position=(Integer) v.getTag();
			int kongmanchaa=Integer.parseInt(mList.get(position).get(2));
			int kongmanchab=Integer.parseInt(mList.get(position).get(5));
			int kongmanchaaAbs=Math.abs(kongmanchaa);
			int kongmanchabAbs=Math.abs(kongmanchab);
			// The four conditions are mutually exclusive. For example, a difference of -25 at
			// index 2 and 10 at index 5 gives absolute values 25 and 10, so only the "a" branch
			// runs.
			if(kongmanchaaAbs>=20&&kongmanchabAbs>=20){
				//双ab
				biaoZhiStr="ab";
				// Each raw value is parsed as an int, passed through IntShort.short2Int, turned
				// into hex and then padded or reset by judgeHasSiWei.
				String konga10=Integer.toHexString(IntShort.short2Int(Integer.parseInt(mList.get(position).get(0))));
				konga=judgeHasSiWei(konga10);
				String mana10=Integer.toHexString(IntShort.short2Int(Integer.parseInt(mList.get(position).get(1))));
				mana=judgeHasSiWei(mana10);
				String kongb10=Integer.toHexString(IntShort.short2Int(Integer.parseInt(mList.get(position).get(3))));
				kongb=judgeHasSiWei(kongb10);
				String manb10=Integer.toHexString(IntShort.short2Int(Integer.parseInt(mList.get(position).get(4))));
				manb=judgeHasSiWei(manb10);
			}
			if(kongmanchaaAbs>=20&&kongmanchabAbs<20){
				//单a
				biaoZhiStr="a";
				String konga10=Integer.toHexString(IntShort.short2Int(Integer.parseInt(mList.get(position).get(0))));
				konga=judgeHasSiWei(konga10);
				String mana10=Integer.toHexString(IntShort.short2Int(Integer.parseInt(mList.get(position).get(1))));
				mana=judgeHasSiWei(mana10);
			}
			if(kongmanchaaAbs<20&&kongmanchabAbs>=20){
				//单b
				biaoZhiStr="b";
				String kongb10=Integer.toHexString(IntShort.short2Int(Integer.parseInt(mList.get(position).get(3))));
				kongb=judgeHasSiWei(kongb10);
				String manb10=Integer.toHexString(IntShort.short2Int(Integer.parseInt(mList.get(position).get(4))));
				manb=judgeHasSiWei(manb10);
			}
			// The toast plus return skips the dialog, so the fields already set stay unchanged
			// when neither difference reaches 20.
			if(kongmanchaaAbs<20&&kongmanchabAbs<20){
				//空满差绝对值至少有一个不小于20，否则不允许进入空满调节
				Toast.makeText(mContext, "空满差绝对值不能小于20", Toast.LENGTH_SHORT).show();
				return;
			}
			showKouLingDialog();
		}else if(id==R.id.item_wntkongzhimanzhi_xiada){
			// The constructor's weiyima is passed to the history screen under the key "weiyima".
			Intent intent=new Intent(mContext,WntLiShiBiaoDingJiLuActivity.class);
			intent.putExtra("weiyima", weiyima);
			mContext.startActivity(intent);
		}
	}
	/**
	 * Every failed check returns and leaves the dialog open so the user can retry; the dialog is
	 * dismissed only by cancel or after a successful match.
	 */
	private void showKouLingDialog(){
		final WntKouLingDialog dialog=new WntKouLingDialog(mContext);
		final EditText edit_kou=dialog.getEditKouLing();
		dialog.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String kouling=edit_kou.getText().toString();
				if(kouling.length()==0){
					Toast.makeText(mContext, "口令不能为空", Toast.LENGTH_SHORT).show();
					return;
				}else{
					if(kouling.contains(" ")){
						Toast.makeText(mContext, "口令不能有空格", Toast.LENGTH_SHORT).show();
						return;
					}
					if(kouling.contains("\n")){
						Toast.makeText(mContext, "口令不能换行", Toast.LENGTH_SHORT).show();
						return;
					}
					// The stored value comes from the private "wnt_kouling" preferences under key
					// "kouling" and may hold several passphrases separated by whitespace.
					if(!matchesKouLing(mContext.getSharedPreferences("wnt_kouling", Context.MODE_PRIVATE)
					.getString("kouling", ""), kouling)){
						Toast.makeText(mContext, "口令不正确", Toast.LENGTH_SHORT).show();
						return;
					}else{
						//进入下发界面
						Intent intent=new Intent(mContext,WntKongManZhiJieGuoActivity.class);
						// Only the extras for the current mode are added, so the result screen
						// must read keys according to "biaozhistr".
						intent.putExtra("biaozhistr", biaoZhiStr);
						if(biaoZhiStr.equals("ab")){
							intent.putExtra("mana", mana);
							intent.putExtra("manb", manb);
							intent.putExtra("konga", konga);
							intent.putExtra("kongb", kongb);
						}else if(biaoZhiStr.equals("a")){
							intent.putExtra("mana", mana);
							intent.putExtra("konga", konga);
						}else if(biaoZhiStr.equals("b")){
							intent.putExtra("manb", manb);
							intent.putExtra("kongb", kongb);
						}
						mContext.startActivity(intent);
						dialog.dismiss();
					}
				}
			}
		});
		dialog.setOnNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Splits the stored text on runs of whitespace and returns true on the first entry exactly
	 * equal to the input; the comparison is case-sensitive.
	 */
	private boolean matchesKouLing(String stored, String kouling){
		for(String item : stored.split("\\s+")){
			if(item.equals(kouling)){
				return true;
			}
		}
		return false;
	}
	/**
	 * 不足四位的数据前面补0为四位，并转为大写
	 */
	private String judgeHasSiWei(String str){
		// Hex digits are ASCII, so the byte count equals the character count. For example, "1a"
		// has 2 bytes, becomes "001a" and is returned as "001A". An eight-digit string such as
		// toHexString gives for a negative int falls to the default case.
		int number=str.getBytes().length;
		switch (number) {
		case 1:
			str="000"+str;
			break;
		case 2:
			str="00"+str;
			break;
		case 3:
			str="0"+str;
			break;
		case 4:
			break;
		default:
			str="0000";//超过四位时置为0000
		}
		return str.toUpperCase();
	}
}
