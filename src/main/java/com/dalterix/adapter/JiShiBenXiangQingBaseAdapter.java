/*
 * Builds one scrolling list for a detail screen. It starts with a header row, then one row per
 * recipient, then optional content, attachment and accounting sections, each opened by a title
 * row. The constructor counts the extra rows for the sections that are present, and getCount adds
 * them to the entry counts. From the position and the set of non-empty sections, getView works out
 * which layout to inflate and which list index to read. Attachment images come from a parallel
 * bitmap list by the same index, and tapping one hands that index to the listener given at
 * construction.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

public class JiShiBenXiangQingBaseAdapter extends BaseAdapter {
	/**
	 * Rows beyond the header and the list entries: 2 when content text is present, plus 1 title
	 * each for a non-empty attachment list and a non-empty accounting list, so it ranges from 0 to
	 * 4.
	 */
	private int num = 0;
	private Context mContext;
	/**
	 * Each inner list holds a recipient's name at index 0 and a status string at index 1; getView
	 * reads both, so every entry needs at least two elements.
	 */
	private List<List<String>> jsrList;
	/**
	 * An empty string drops the whole content section, both its title row and its text row.
	 */
	private String neirongStr;
	private String fbtime;
	/**
	 * Element 0 of each inner list is the label shown in the attachment row, and the label "照片"
	 * decides whether a bitmap may be shown.
	 */
	private List<List<String>> fujianList;
	/**
	 * Matched to fujianList by index; it may be shorter than fujianList or hold nulls, and in both
	 * cases a drawable resource is shown instead.
	 */
	private List<Bitmap> fujianZPList;
	/**
	 * Each inner list supplies element 0 and element 1 for the two text views of an accounting
	 * row.
	 */
	private List<List<String>> jizhangList;
	private MyJiZhangXiangQingListener mListener;

	/**
	 * neirongStr and jsrList, fujianList and jizhangList are dereferenced here and in getCount, so
	 * none may be null; num is only changed here, so the row count is fixed once construction
	 * ends.
	 */
	public JiShiBenXiangQingBaseAdapter(Context mContext,
			List<List<String>> jsrList, String neirongStr, String fbtime,
			List<List<String>> fujianList, List<Bitmap> fujianZPList,
			List<List<String>> jizhangList,
			MyJiZhangXiangQingListener mListener) {
		this.mContext = mContext;
		this.jsrList = jsrList;
		this.neirongStr = neirongStr;
		this.fbtime = fbtime;
		this.fujianList = fujianList;
		this.fujianZPList = fujianZPList;
		this.jizhangList = jizhangList;
		this.mListener = mListener;
		// extra rows: title and text for the content, one title per further section
		if (!neirongStr.equals("")) {
			// Example: content "abc", 3 attachments and no accounting entries give num = 2 + 1 =
			// 3.
			num += 2;
		}
		if (fujianList.size() != 0) {
			num += 1;
		}
		if (jizhangList.size() != 0) {
			num += 1;
		}
	}

	/**
	 * Receives the zero-based fujianList index of the attachment whose image was tapped; every
	 * attachment row calls it, whatever its label.
	 */
	public interface MyJiZhangXiangQingListener {
		void chakanphotoFun(int position);
	}

	@Override
	public int getCount() {
		// Example: 2 recipients, content, 3 attachments and 2 accounting entries give num 4 and 1
		// + 2 + 3 + 2 + 4 = 12 rows: 0 header, 1–2 recipients, 3 content title, 4 content text, 5
		// attachment title, 6–8 attachments, 9 accounting title, 10–11 accounting entries.
		return 1 + jsrList.size() + fujianList.size() + jizhangList.size()
				+ num;
	}

	@Override
	public Object getItem(int position) {
		// Rows are built straight from the stored lists in getView, so every position returns the
		// same empty string here.
		return "";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Positions 0 to jsrList.size() are laid out the same way in every case. After them, one
		// branch for each of the eight combinations of present sections decides the row, and each
		// branch inflates a new view rather than reusing convertView.
		if (position == 0) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_jishibenxiangqing_biaoti, null);
			TextView biaoti_textview = (TextView) convertView
					.findViewById(R.id.item_jishibenxiangqing_biaoti_textview);
			biaoti_textview.setText("接收人");
		} else if (position > 0 && position < jsrList.size() + 1) {
			// Recipient rows start at position 1, so jsrList index 0 is read as position - 1.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_jishibenxiangqing_jsr, null);
			TextView jsrname = (TextView) convertView
					.findViewById(R.id.item_jishibenxiangqing_jsrname);
			TextView jsrtime = (TextView) convertView
					.findViewById(R.id.item_jishibenxiangqing_jsrtimezt);
			jsrname.setText(jsrList.get(position - 1).get(0));
			// Every recipient row shows the same fbtime text.
			jsrtime.setText(fbtime);
			// The status at index 1 picks the name's background: "已处理" and "已审核" each get their
			// own drawable, and any other value falls back to the third.
			if (jsrList.get(position - 1).get(1).equals("已处理")) {
				jsrname.setBackgroundResource(R.drawable.yuanjiao_biankuang_qingse);
			} else if (jsrList.get(position - 1).get(1).equals("已审核")) {
				jsrname.setBackgroundResource(R.drawable.yuanjiao_biankuang_juhuangs);
			} else {
				jsrname.setBackgroundResource(R.drawable.yuanjiao_biankuang_qianhuise);
			}
		} else if (neirongStr.equals("") && fujianList.size() == 0
				&& jizhangList.size() == 0) {
			// no further sections: the given view is returned unchanged
		} else if (neirongStr.equals("") && fujianList.size() == 0
				&& jizhangList.size() != 0) {
			// The accounting title sits right after the recipients because no content or
			// attachment rows come before it.
			if (position == jsrList.size() + 1) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_jishibenxiangqing_biaoti, null);
				TextView biaoti_textview = (TextView) convertView
						.findViewById(R.id.item_jishibenxiangqing_biaoti_textview);
				biaoti_textview.setText("记账");
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_jishibenxiangqing_jizhang, null);
				TextView jizhangkemu = (TextView) convertView
						.findViewById(R.id.item_jishibenxiangqing_jizhangkemu);
				TextView jizhangjine = (TextView) convertView
						.findViewById(R.id.item_jishibenxiangqing_jizhangjineshuliang);
				// Without content or attachments, the accounting title is at jsrList.size() + 1,
				// so entry index 0 is at jsrList.size() + 2.
				jizhangkemu.setText(jizhangList
						.get(position - jsrList.size() - 1 - 1).get(0));
				jizhangjine.setText(jizhangList
						.get(position - jsrList.size() - 1 - 1).get(1));
			}
		} else if (!neirongStr.equals("") && fujianList.size() == 0
				&& jizhangList.size() == 0) {
			// Only two extra rows exist here, the title at jsrList.size() + 1 and the text at
			// jsrList.size() + 2, so the else branch only ever sees that last position.
			if (position == jsrList.size() + 1) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_jishibenxiangqing_biaoti, null);
				TextView biaoti_textview = (TextView) convertView
						.findViewById(R.id.item_jishibenxiangqing_biaoti_textview);
				biaoti_textview.setText("内容");
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_jishibenxiangqing_neirong, null);
				TextView nerong_textview = (TextView) convertView
						.findViewById(R.id.item_jishibenxiangqing_neirongtext);
				nerong_textview.setText(neirongStr);
			}
		} else if (!neirongStr.equals("") && fujianList.size() != 0
				&& jizhangList.size() == 0) {
			// Content takes jsrList.size() + 1 and + 2 and the attachment title + 3, so attachment
			// index 0 is at jsrList.size() + 4, which the "- 3 - 1" below subtracts back out.
			if (position == jsrList.size() + 1) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_jishibenxiangqing_biaoti, null);
				TextView biaoti_textview = (TextView) convertView
						.findViewById(R.id.item_jishibenxiangqing_biaoti_textview);
				biaoti_textview.setText("内容");
			} else if (position == jsrList.size() + 2) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_jishibenxiangqing_neirong, null);
				TextView nerong_textview = (TextView) convertView
						.findViewById(R.id.item_jishibenxiangqing_neirongtext);
				nerong_textview.setText(neirongStr);
			} else if (position == jsrList.size() + 3) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_jishibenxiangqing_biaoti, null);
				TextView biaoti_textview = (TextView) convertView
						.findViewById(R.id.item_jishibenxiangqing_biaoti_textview);
				biaoti_textview.setText("附件");
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_jishibenxiangqing_fujian, null);
				TextView fujiantextview = (TextView) convertView
						.findViewById(R.id.item_jishibenxiangiqng_fujiantextview);
				final ImageView fujianphoto = (ImageView) convertView
						.findViewById(R.id.item_jishibenxiangiqng_fujianimageview);
				// Example: 2 recipients put the attachment title at 5, so position 6 gives index 6
				// - 2 - 3 - 1 = 0.
				fujiantextview
						.setText(fujianList
								.get(position - jsrList.size() - 3 - 1).get(0));
				// The size test comes first, so a bitmap list shorter than fujianList is never
				// indexed past its end; the short-circuit && skips the get in that case.
				if (position - jsrList.size() - 3 - 1 < fujianZPList.size()
						&& fujianZPList
								.get(position - jsrList.size() - 3 - 1) != null) {
					// The bitmap is shown only when the label is "照片"; any other label gets the
					// shengyin drawable even when a bitmap exists.
					if (fujiantextview.getText().toString().equals("照片")) {
						fujianphoto
								.setImageBitmap(fujianZPList.get(position
										- jsrList.size() - 3 - 1));
					} else {
						fujianphoto.setImageResource(R.drawable.shengyin);
					}
				} else {
					// With no bitmap, a "照片" row shows the moren drawable and any other label
					// still shows shengyin.
					if (fujiantextview.getText().toString().equals("照片")) {
						fujianphoto.setImageResource(R.drawable.moren);
					} else {
						fujianphoto.setImageResource(R.drawable.shengyin);
					}
				}
				// position is final, so the listener captures this row's attachment index,
				// computed with the same offset as the label lookup.
				fujianphoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.chakanphotoFun(position - jsrList.size() - 3
								- 1);
					}
				});
			}
		} else if (!neirongStr.equals("") && fujianList.size() == 0
				&& jizhangList.size() != 0) {
			// Content rows as in the attachment case, but here position jsrList.size() + 3 is the
			// accounting title and entries start at + 4.
			if (position == jsrList.size() + 1) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_jishibenxiangqing_biaoti, null);
				TextView biaoti_textview = (TextView) convertView
						.findViewById(R.id.item_jishibenxiangqing_biaoti_textview);
				biaoti_textview.setText("内容");
			} else if (position == jsrList.size() + 2) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_jishibenxiangqing_neirong, null);
				TextView nerong_textview = (TextView) convertView
						.findViewById(R.id.item_jishibenxiangqing_neirongtext);
				nerong_textview.setText(neirongStr);
			} else if (position == jsrList.size() + 3) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_jishibenxiangqing_biaoti, null);
				TextView biaoti_textview = (TextView) convertView
						.findViewById(R.id.item_jishibenxiangqing_biaoti_textview);
				biaoti_textview.setText("记账");
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_jishibenxiangqing_jizhang, null);
				TextView jizhangkemu = (TextView) convertView
						.findViewById(R.id.item_jishibenxiangqing_jizhangkemu);
				TextView jizhangjine = (TextView) convertView
						.findViewById(R.id.item_jishibenxiangqing_jizhangjineshuliang);
				// Example: 1 recipient puts the accounting title at 4, so position 5 maps to entry
				// 5 - 1 - 3 - 1 = 0.
				jizhangkemu.setText(jizhangList
						.get(position - jsrList.size() - 3 - 1).get(0));
				jizhangjine.setText(jizhangList
						.get(position - jsrList.size() - 3 - 1).get(1));
			}
		} else if (neirongStr.equals("") && fujianList.size() != 0
				&& jizhangList.size() == 0) {
			// The attachment title follows the recipients directly, so attachment index 0 is at
			// jsrList.size() + 2, hence the offset "- 1 - 1".
			if (position == jsrList.size() + 1) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_jishibenxiangqing_biaoti, null);
				TextView biaoti_textview = (TextView) convertView
						.findViewById(R.id.item_jishibenxiangqing_biaoti_textview);
				biaoti_textview.setText("附件");
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_jishibenxiangqing_fujian, null);
				TextView fujiantextview = (TextView) convertView
						.findViewById(R.id.item_jishibenxiangiqng_fujiantextview);
				final ImageView fujianphoto = (ImageView) convertView
						.findViewById(R.id.item_jishibenxiangiqng_fujianimageview);
				fujiantextview
						.setText(fujianList
								.get(position - jsrList.size() - 1 - 1).get(0));
				if (position - jsrList.size() - 1 - 1 < fujianZPList.size()
						&& fujianZPList
								.get(position - jsrList.size() - 1 - 1) != null) {
					if (fujiantextview.getText().toString().equals("照片")) {
						fujianphoto.setImageBitmap(fujianZPList.get(position
								- jsrList.size() - 1 - 1));
					} else {
						fujianphoto.setImageResource(R.drawable.shengyin);
					}
				} else {
					if (fujiantextview.getText().toString().equals("照片")) {
						fujianphoto.setImageResource(R.drawable.moren);
					} else {
						fujianphoto.setImageResource(R.drawable.shengyin);
					}
				}
				fujianphoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.chakanphotoFun(position - jsrList.size() - 1
								- 1);
					}
				});
			}
		} else if (neirongStr.equals("") && fujianList.size() != 0
				&& jizhangList.size() != 0) {
			// Order in this case: attachment title at jsrList.size() + 1, attachments up to
			// jsrList.size() + 1 + fujianList.size(), then the accounting title and its entries.
			if (position == jsrList.size() + 1) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_jishibenxiangqing_biaoti, null);
				TextView biaoti_textview = (TextView) convertView
						.findViewById(R.id.item_jishibenxiangqing_biaoti_textview);
				biaoti_textview.setText("附件");
			} else if (position > jsrList.size() + 1
					&& position < jsrList.size() + 1 + fujianList.size() + 1) {
				// The strict upper bound stops at the last attachment. Example: 2 recipients and 3
				// attachments give positions 4 to 6 for indices 0 to 2, and position 7 for the
				// accounting title.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_jishibenxiangqing_fujian, null);
				TextView fujiantextview = (TextView) convertView
						.findViewById(R.id.item_jishibenxiangiqng_fujiantextview);
				final ImageView fujianphoto = (ImageView) convertView
						.findViewById(R.id.item_jishibenxiangiqng_fujianimageview);
				fujiantextview
						.setText(fujianList
								.get(position - jsrList.size() - 1 - 1).get(0));
				if (position - jsrList.size() - 1 - 1 < fujianZPList.size()
						&& fujianZPList
								.get(position - jsrList.size() - 1 - 1) != null) {
					if (fujiantextview.getText().toString().equals("照片")) {
						fujianphoto.setImageBitmap(fujianZPList.get(position
								- jsrList.size() - 1 - 1));
					} else {
						fujianphoto.setImageResource(R.drawable.shengyin);
					}
				} else {
					if (fujiantextview.getText().toString().equals("照片")) {
						fujianphoto.setImageResource(R.drawable.moren);
					} else {
						fujianphoto.setImageResource(R.drawable.shengyin);
					}
				}
				fujianphoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.chakanphotoFun(position - jsrList.size() - 1
								- 1);
					}
				});
			} else if (position == jsrList.size() + 1 + fujianList.size() + 1) {
				// The accounting title directly follows the last attachment, at jsrList.size() +
				// fujianList.size() + 2.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_jishibenxiangqing_biaoti, null);
				TextView biaoti_textview = (TextView) convertView
						.findViewById(R.id.item_jishibenxiangqing_biaoti_textview);
				biaoti_textview.setText("记账");
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_jishibenxiangqing_jizhang, null);
				TextView jizhangkemu = (TextView) convertView
						.findViewById(R.id.item_jishibenxiangqing_jizhangkemu);
				TextView jizhangjine = (TextView) convertView
						.findViewById(R.id.item_jishibenxiangqing_jizhangjineshuliang);
				// Continuing the example, with the accounting title at 7, position 8 maps to entry
				// 8 - 7 - 1 = 0.
				jizhangkemu
						.setText(jizhangList.get(
								position - (jsrList.size() + 1 + fujianList.size() + 1) - 1)
								.get(0));
				jizhangjine
						.setText(jizhangList.get(
								position - (jsrList.size() + 1 + fujianList.size() + 1) - 1)
								.get(1));
			}
		} else if (!neirongStr.equals("") && fujianList.size() != 0
				&& jizhangList.size() != 0) {
			// With all sections present, the content rows and attachment title match the earlier
			// cases, and the accounting title moves fujianList.size() + 1 rows past jsrList.size()
			// + 3.
			if (position == jsrList.size() + 1) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_jishibenxiangqing_biaoti, null);
				TextView biaoti_textview = (TextView) convertView
						.findViewById(R.id.item_jishibenxiangqing_biaoti_textview);
				biaoti_textview.setText("内容");
			} else if (position == jsrList.size() + 2) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_jishibenxiangqing_neirong, null);
				TextView nerong_textview = (TextView) convertView
						.findViewById(R.id.item_jishibenxiangqing_neirongtext);
				nerong_textview.setText(neirongStr);
			} else if (position == jsrList.size() + 3) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_jishibenxiangqing_biaoti, null);
				TextView biaoti_textview = (TextView) convertView
						.findViewById(R.id.item_jishibenxiangqing_biaoti_textview);
				biaoti_textview.setText("附件");
			} else if (position > jsrList.size() + 3
					&& position < jsrList.size() + 3 + fujianList.size() + 1) {
				// The attachment index is position - (jsrList.size() + 3) - 1, the same value
				// passed to the click callback below.
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_jishibenxiangqing_fujian, null);
				TextView fujiantextview = (TextView) convertView
						.findViewById(R.id.item_jishibenxiangiqng_fujiantextview);
				final ImageView fujianphoto = (ImageView) convertView
						.findViewById(R.id.item_jishibenxiangiqng_fujianimageview);
				fujiantextview
						.setText(fujianList
								.get(position - (jsrList.size() + 3) - 1).get(0));
				if ((position - (jsrList.size() + 3) - 1 < fujianZPList.size())
						&& (fujianZPList.get(position - (jsrList.size() + 3)
								- 1) != null)) {
					if (fujiantextview.getText().toString().equals("照片")) {
						fujianphoto
								.setImageBitmap(fujianZPList.get(position
										- (jsrList.size() + 3) - 1));
					} else {
						fujianphoto.setImageResource(R.drawable.shengyin);
					}
				} else {
					if (fujiantextview.getText().toString().equals("照片")) {
						fujianphoto.setImageResource(R.drawable.moren);
					} else {
						fujianphoto.setImageResource(R.drawable.shengyin);
					}
				}
				fujianphoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.chakanphotoFun(position
								- (jsrList.size() + 3) - 1);
					}
				});
			} else if (position == jsrList.size() + 3 + fujianList.size() + 1) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_jishibenxiangqing_biaoti, null);
				TextView biaoti_textview = (TextView) convertView
						.findViewById(R.id.item_jishibenxiangqing_biaoti_textview);
				biaoti_textview.setText("记账");
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_jishibenxiangqing_jizhang, null);
				TextView jizhangkemu = (TextView) convertView
						.findViewById(R.id.item_jishibenxiangqing_jizhangkemu);
				TextView jizhangjine = (TextView) convertView
						.findViewById(R.id.item_jishibenxiangqing_jizhangjineshuliang);
				// The parenthesised sum is the accounting title's position, so the first row after
				// it reads index 0.
				jizhangkemu.setText(jizhangList.get(
						position - (jsrList.size() + 3 + fujianList.size() + 1)
								- 1).get(0));
				jizhangjine.setText(jizhangList.get(
						position - (jsrList.size() + 3 + fujianList.size() + 1)
								- 1).get(1));
			}
		}
		// In the branch with no optional sections the incoming convertView is returned as given;
		// every other branch returns its newly inflated row.
		return convertView;
	}
}
