/*
 * Shows rows of seven strings and lets the user pass one row's values on to
 * WntKongManZhiJieGuoActivity after entering a passphrase. getView fills each row and tags its
 * button with the row position. onClick reads that tag, checks the two differences at indexes 3
 * and 6, and picks a mode. It converts the matching values to four-digit hex and stores them in
 * fields, then opens the dialog. The dialog's positive listener reads those same fields, so they
 * must be set before the dialog is shown. It checks the typed passphrase against the saved list
 * and, on a match, starts the activity with the mode and values as extras.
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

import java.util.List;

public class WntLiShiBiaoDingJiLuBaseAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Each inner list is one row. getView shows indexes 0 to 6, and onClick parses indexes 1 to 6
	 * as decimal integers, with 3 and 6 being the differences for sides a and b.
	 */
	private List<List<String>> mList;
	private Context mContext;
	/**
	 * These five fields carry the clicked row's data from onClick to the dialog's positive
	 * listener; each click overwrites only the fields that belong to its mode.
	 */
	private String biaoZhiStr;
	private String konga;
	private String mana;
	private String kongb;
	private String manb;

	public WntLiShiBiaoDingJiLuBaseAdapter(Context context, List<List<String>> list) {
		mContext = context;
		mList = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wntlishibiaodingjilu, null);
			hodler.text_time = (TextView) convertView.findViewById(R.id.item_wntlishibiaodingjilu_time);
			hodler.text_konga = (TextView) convertView.findViewById(R.id.item_wntlishibiaodingjilu_kongacundang);
			hodler.text_mana = (TextView) convertView.findViewById(R.id.item_wntlishibiaodingjilu_manacundang);
			hodler.text_chaa = (TextView) convertView.findViewById(R.id.item_wntlishibiaodingjilu_kongmanchaacundang);
			hodler.text_kongb = (TextView) convertView.findViewById(R.id.item_wntlishibiaodingjilu_kongbcundang);
			hodler.text_manb = (TextView) convertView.findViewById(R.id.item_wntlishibiaodingjilu_manbcundang);
			hodler.text_chab = (TextView) convertView.findViewById(R.id.item_wntlishibiaodingjilu_kongmanchabcundang);
			hodler.text_button = (TextView) convertView
					.findViewById(R.id.item_wntlishibiaodingjilu_fuzhidaodangqianliju);
			// Keeping the holder as the row's tag means findViewById runs only when a row is first
			// inflated, and recycled rows get their views back from the tag.
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		hodler.text_button.setTag(position);// 为按钮设置tag，用于点击时区分是哪一个按钮
		// The tag is reset on every call, not only at inflation, because a recycled row may now
		// show a different position; the adapter itself is the listener and reads the position
		// back in onClick.
		hodler.text_button.setOnClickListener(this);
		// A row with fewer than seven items throws IndexOutOfBoundsException here.
		hodler.text_time.setText(mList.get(position).get(0));
		hodler.text_konga.setText(mList.get(position).get(1));
		hodler.text_mana.setText(mList.get(position).get(2));
		hodler.text_chaa.setText(mList.get(position).get(3));
		hodler.text_kongb.setText(mList.get(position).get(4));
		hodler.text_manb.setText(mList.get(position).get(5));
		hodler.text_chab.setText(mList.get(position).get(6));
		return convertView;
	}
	/**
	 * 集成的回调方法，点击任意按钮将会出发此方法
	 */
	@Override
	public void onClick(View v) {
		// The tag holds the Integer position set in getView, so unboxing it selects the clicked
		// row.
		int position = (Integer) v.getTag();
		// Non-numeric text at index 3 or 6 makes parseInt throw NumberFormatException before any
		// check runs.
		int chaa = Integer.parseInt(mList.get(position).get(3));
		int chab = Integer.parseInt(mList.get(position).get(6));
		int chaAbs = Math.abs(chaa);
		int chabAbs = Math.abs(chab);
		// At least one side needs an absolute difference of 20 or more. For example, chaa -25 and
		// chab 10 give 25 and 10, so only side a qualifies.
		if (chaAbs < 20 && chabAbs < 20) {
			Toast.makeText(mContext, "空满差绝对值不能小于20", Toast.LENGTH_SHORT).show();
			return;
		}
		// The three conditions below exclude each other, so exactly one mode is chosen: "ab" when
		// both sides qualify, "a" for side a only, "b" for side b only.
		if (chaAbs >= 20 && chabAbs >= 20) {
			biaoZhiStr = "ab";
			// Each value is parsed, passed through IntShort.short2Int, turned into hex, then
			// padded to four uppercase digits by judgeHasSiWei.
			konga = judgeHasSiWei(Integer.toHexString(IntShort.short2Int((Integer.parseInt(mList.get(position).get(1))))));
			mana = judgeHasSiWei(Integer.toHexString(IntShort.short2Int((Integer.parseInt(mList.get(position).get(2))))));
			kongb = judgeHasSiWei(Integer.toHexString(IntShort.short2Int((Integer.parseInt(mList.get(position).get(4))))));
			manb = judgeHasSiWei(Integer.toHexString(IntShort.short2Int((Integer.parseInt(mList.get(position).get(5))))));
		}
		if (chaAbs >= 20 && chabAbs < 20) {
			biaoZhiStr = "a";
			konga = judgeHasSiWei(Integer.toHexString(IntShort.short2Int((Integer.parseInt(mList.get(position).get(1))))));
			mana = judgeHasSiWei(Integer.toHexString(IntShort.short2Int((Integer.parseInt(mList.get(position).get(2))))));
		} 
		if (chaAbs < 20 && chabAbs >= 20) {
			biaoZhiStr = "b";
			kongb = judgeHasSiWei(Integer.toHexString(IntShort.short2Int((Integer.parseInt(mList.get(position).get(4))))));
			manb = judgeHasSiWei(Integer.toHexString(IntShort.short2Int((Integer.parseInt(mList.get(position).get(5))))));
		}
		//执行到此处说明前面已经条件都满足，此时可以执行输入口令的相关操作
		showKouLingDialog();
	}
	/**
	 * 显示输入口令的取换标对话框
	 */
	private void showKouLingDialog(){
		final WntKouLingDialog dialog = new WntKouLingDialog(mContext);
		// The edit text is captured once, so the positive listener reads whatever has been typed
		// at the moment it is pressed.
		final EditText edit_kou = dialog.getEditKouLing();
		dialog.setOnPositiveListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String kouLing = edit_kou.getText().toString();
				// The checks run in order: empty, then space, then newline. Only input that passes
				// all three is compared with the saved passphrases, and each failure just shows a
				// toast and keeps the dialog open.
				if (kouLing.length() == 0) {
					Toast.makeText(mContext, "口令不能为空", Toast.LENGTH_SHORT).show();
				} else if (kouLing.contains(" ")) {
					Toast.makeText(mContext, "口令不能有空格", Toast.LENGTH_SHORT).show();
				} else if (kouLing.contains("\n")) {
					Toast.makeText(mContext, "口令不能换行", Toast.LENGTH_SHORT).show();
				} else {
					// The typed passphrase is matched against the whitespace-separated list stored
					// under key kouling in the wnt_kouling preferences.
					if (matchesKouLing(mContext.getSharedPreferences("wnt_kouling", mContext.MODE_PRIVATE).getString("kouling", ""), kouLing)) {
						Intent intent = new Intent(mContext, WntKongManZhiJieGuoActivity.class);
						// Only the extras for the chosen mode are added. Values left in the fields
						// from an earlier click in another mode are not sent.
						intent.putExtra("biaozhistr", biaoZhiStr);
						if (biaoZhiStr.equals("ab")) {
							intent.putExtra("mana", mana);
							intent.putExtra("manb", manb);
							intent.putExtra("konga", konga);
							intent.putExtra("kongb", kongb);
						} else if (biaoZhiStr.equals("a")) {
							intent.putExtra("mana", mana);
							intent.putExtra("konga", konga);
						} else if (biaoZhiStr.equals("b")) {
							intent.putExtra("manb", manb);
							intent.putExtra("kongb", kongb);
						}
						mContext.startActivity(intent);
						// The dialog is dismissed only after the activity starts or on the
						// negative button, so a wrong passphrase lets the user try again.
						dialog.dismiss();
					} else {
						Toast.makeText(mContext, "口令不正确", Toast.LENGTH_SHORT).show();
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
	 * 判断输入的口令是否与已保存的某一个口令完全一致
	 */
	private boolean matchesKouLing(String saved, String kouLing) {
		// Splitting on \\s+ treats any run of spaces, tabs or newlines as one separator; for
		// example "abc  def" yields abc and def.
		for (String item : saved.split("\\s+")) {
			// A leading separator produces an empty first token. The length check skips it, so it
			// can never count as a match.
			if (item.length() > 0 && item.equals(kouLing)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 判断hex有无四位，如果没有则自动补足
	 */
	private String judgeHasSiWei(String kong){
		// Hex digits are single-byte characters, so the byte count equals the digit count.
		int temp = kong.getBytes().length;
		// Lengths 1 to 3 are padded with leading zeros; for example "1f4" becomes "01F4". Length 4
		// is kept as is. Any other length, such as the eight digits toHexString gives for a
		// negative int, becomes "0000".
		switch (temp) {
		case 1:
			kong = "000"+kong;
			break;
		case 2:
			kong = "00"+kong;
			break;
		case 3:
			kong = "0"+kong;
			break;
		case 4:
			break;
		default:
			kong = "0000";
			break;
		}
		return kong.toUpperCase();
	}


	/**
	 * 存放列表项控件Id
	 */
	class ViewHodler {
		TextView text_time;
		TextView text_konga;
		TextView text_mana;
		TextView text_chaa;
		TextView text_kongb;
		TextView text_manb;
		TextView text_chab;
		TextView text_button;
	}
}
