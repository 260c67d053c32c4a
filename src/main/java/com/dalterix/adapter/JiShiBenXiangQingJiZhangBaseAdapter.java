/*
 * Builds the rows of a detail list for one record from three sources: a content string, attachment
 * entries with optional bitmaps, and bookkeeping entries. The constructor counts the fixed rows:
 * one title per non-empty section, plus one row for the content text. getCount adds the two list
 * sizes to that count. getView picks one of seven branches from which sections are non-empty, then
 * maps the row position to a title, the content text, an attachment or a bookkeeping entry, always
 * in the order content, attachments, bookkeeping. Clicks on attachment images and bookkeeping
 * icons go to the listener with the entry's index in its own list, not the row position.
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

/**
 * Each getView call inflates one of four row layouts: section title, content text, attachment, or
 * bookkeeping entry.
 */
public class JiShiBenXiangQingJiZhangBaseAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Body text. An empty string drops both the content title row and the text row. It must not be
     * null, since the constructor calls equals on it.
     */
    private String neirongStr;
    /**
     * Each inner list holds the attachment type label at index 0. The label "照片" decides whether a
     * bitmap or a placeholder is shown.
     */
    private List<List<String>> fujianList;	//附件数据
    /**
     * Bitmaps matched to fujianList by index. This list may be shorter or hold nulls; those
     * attachments get a placeholder drawable instead.
     */
    private List<Bitmap> fujianZPList;		//附件照片
    /**
     * Each inner list holds the item at index 0 and the amount/quantity text at index 1.
     */
    private List<List<String>> jizhangList;	//记账数据

    /**
     * Count of rows that are not list entries, set once in the constructor. Example: content
     * present and both lists non-empty gives 2+1+1 = 4.
     */
    private int num = 0;	//获取记账初始布局数
    
    //适配器监听
    private MyJiZhangXiangQingJiZhangListener mListener;
    
    //适配器监听
    public interface MyJiZhangXiangQingJiZhangListener{
    	//删除记账
    	public void shanchujizhangFun(int postion);
    	//查看照片
    	public void chakanphotoFun(int position);
    }
    
    //构造方法
    public JiShiBenXiangQingJiZhangBaseAdapter(Context mContext,
			String neirongStr, List<List<String>> fujianList,
			List<Bitmap> fujianZPList, List<List<String>> jizhangList,MyJiZhangXiangQingJiZhangListener mListener) {
		// Stores references to the caller's lists, not copies, so getView reads whatever they hold
		// when rows are drawn.
		this.mContext=mContext;
		this.neirongStr=neirongStr;
		this.fujianList=fujianList;
		this.fujianZPList=fujianZPList;
		this.jizhangList=jizhangList;
		this.mListener=mListener;
		
		// num reflects emptiness at construction only; getView re-tests each section's emptiness
		// on every call instead of reading num.
		if (!neirongStr.equals(""))
		{
			//内容不为空，数量num加2（‘内容’标题  及 内容文字）
			num = num + 2;
		}
		if (fujianList.size()!=0)
		{
			//附件不为空，数量num加1（‘附件’标题）
			num = num + 1;
		}
		if (jizhangList.size()!=0)
		{
			//记账不为空，数量num加1（‘记账’标题）
			num = num + 1;
		}
	}
    
    @Override
    public int getCount() {
        // Example: content set, 2 attachments, 3 entries gives 2+3+4 = 9 rows. With all three
        // sections empty the count is 0, so no rows are requested.
        return fujianList.size()+jizhangList.size()+num;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object; getView resolves everything from position alone.
        return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * position is final so the click handlers created below can capture it. Each branch inflates a
     * new view rather than reusing convertView.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	//当内容不为空，附件与记账为空时
    	if (!neirongStr.equals("")&&fujianList.size()==0&&jizhangList.size()==0) {
            // Content only: row 0 is its title and row 1, the only other row under the count of 2,
            // shows the text.
            if (position==0) {
            	convertView=LayoutInflater.from(mContext).inflate(R.layout.item_jishibenxiangqing_biaoti, null);
            	TextView bt=(TextView)convertView.findViewById(R.id.item_jishibenxiangqing_biaoti_textview);
            	bt.setText("内容");
    		}
            else {
            	convertView=LayoutInflater.from(mContext).inflate(R.layout.item_jishibenxiangqing_neirong, null);
            	TextView nt=(TextView)convertView.findViewById(R.id.item_jishibenxiangqing_neirongtext);
            	nt.setText(neirongStr);
			}
    	}
    	//当 内容 附件不为空，记账为空时
    	else if (!neirongStr.equals("")&&fujianList.size()!=0&&jizhangList.size()==0) {
			// Content plus attachments: rows 0–2 are the content title, the text and the 附件 title,
			// so attachment i sits at row i+3.
			if (position==0) {
				//‘内容’标题
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_jishibenxiangqing_biaoti, null);
				TextView   bt=(TextView)convertView.findViewById(R.id.item_jishibenxiangqing_biaoti_textview);
		    	bt.setText("内容");
			}
			else if (position==1) {
				//‘内容’文字
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_jishibenxiangqing_neirong, null);
            	TextView nt=(TextView)convertView.findViewById(R.id.item_jishibenxiangqing_neirongtext);
            	nt.setText(neirongStr);
			}
			else if (position==2) {
				//‘附件’标题
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_jishibenxiangqing_biaoti, null);
				TextView   bt=(TextView)convertView.findViewById(R.id.item_jishibenxiangqing_biaoti_textview);
		    	bt.setText("附件");
			}
			else {
				//附件内容 文字与图片
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_jishibenxiangqing_fujian, null);
				//文字
				final TextView fujiantext=(TextView) convertView.findViewById(R.id.item_jishibenxiangiqng_fujiantextview);
				//图片
				final ImageView  fujianimage=(ImageView)convertView.findViewById(R.id.item_jishibenxiangiqng_fujianimageview);
				// position-3 maps the row back to the attachment index, e.g. row 4 shows
				// fujianList entry 1.
				fujiantext.setText(fujianList.get(position-3).get(0));
				//当图片显示文本为照片时，显示图片   上传失败的话显示默认图片   否则照片视频都显示为录音背景图片
				if (position-3 < fujianZPList.size() && fujianZPList.get(position-3) != null) {
					if (fujiantext.getText().toString().equals("照片")) 
						fujianimage.setImageBitmap(fujianZPList.get(position-3));
					else 
						fujianimage.setImageResource(R.drawable.shengyin);
				}
				 else {
					 if (fujiantext.getText().toString().equals("照片")) 
							fujianimage.setImageResource(R.drawable.moren);
						else 
							fujianimage.setImageResource(R.drawable.shengyin);
				}
				
				//图片点击事件
				fujianimage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the attachment index rather than the row position, so the
						// listener can index fujianList or fujianZPList directly.
						mListener.chakanphotoFun(position-3);
					}
				});
			}
		}
    	//当 内容  记账 不为空，附件为空时
    	else if (!neirongStr.equals("")&&fujianList.size()==0&&jizhangList.size()!=0) {
			// Content plus bookkeeping: the same three leading rows, the third being the 记账 title,
			// so entry i is at row i+3.
			if (position==0) {
				//‘内容’标题
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_jishibenxiangqing_biaoti, null);
				TextView   bt=(TextView)convertView.findViewById(R.id.item_jishibenxiangqing_biaoti_textview);
		    	bt.setText("内容");
			}
			else if (position==1) {
				//‘内容’文字
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_jishibenxiangqing_neirong, null);
            	TextView nt=(TextView)convertView.findViewById(R.id.item_jishibenxiangqing_neirongtext);
            	nt.setText(neirongStr);
			}
			else if (position==2) {
				//‘记账’标题
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_jishibenxiangqing_biaoti, null);
				TextView   bt=(TextView)convertView.findViewById(R.id.item_jishibenxiangqing_biaoti_textview);
		    	bt.setText("记账");
			}
			else {
				//记账文字与删除图片显示
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_jishibenxiangqing_jizhangshenhe, null);
				final TextView jizhangkemu=(TextView) convertView.findViewById(R.id.item_jishibenxiangqing_jizhangkemu);
				final TextView jizhangnum=(TextView)convertView.findViewById(R.id.item_jishibenxiangqing_jizhangjineshuliang);
				ImageView jizhangshenhe=(ImageView)convertView.findViewById(R.id.item_jishibenxiangqing_jizhangshenheimageview);
				// Reads indices 0 and 1, so every bookkeeping inner list needs at least two
				// strings.
				jizhangkemu.setText(jizhangList.get(position-3).get(0));
				jizhangnum.setText(jizhangList.get(position-3).get(1));
				
				//记账审核删除
				jizhangshenhe.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reports the entry's index in jizhangList; the adapter itself removes
						// nothing.
						mListener.shanchujizhangFun(position-3);
					}
				});
			}
		}
    	//当 内容  记账 为空，附件不为空时
    	else if (neirongStr.equals("")&&fujianList.size()!=0&&jizhangList.size()==0) {
			// Attachments only: a single 附件 title row, so attachment i is at row i+1.
			if (position==0) {
				//‘附件’标题
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_jishibenxiangqing_biaoti, null);
				TextView   bt=(TextView)convertView.findViewById(R.id.item_jishibenxiangqing_biaoti_textview);
		    	bt.setText("附件");
			}
			else {
				//附件内容 文字与图片
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_jishibenxiangqing_fujian, null);
				//文字
				final TextView fujiantext=(TextView) convertView.findViewById(R.id.item_jishibenxiangiqng_fujiantextview);
				//图片
				final ImageView  fujianimage=(ImageView)convertView.findViewById(R.id.item_jishibenxiangiqng_fujianimageview);
				fujiantext.setText(fujianList.get(position-1).get(0));

				//当图片显示文本为照片时，显示图片   上传失败的话显示默认图片   否则照片视频都显示为录音背景图片
				if (position-1 < fujianZPList.size() && fujianZPList.get(position-1) != null) {
					if (fujiantext.getText().toString().equals("照片")) 
						fujianimage.setImageBitmap(fujianZPList.get(position-1));
					else 
						fujianimage.setImageResource(R.drawable.shengyin);
				}
				 else {
					 if (fujiantext.getText().toString().equals("照片")) 
							fujianimage.setImageResource(R.drawable.moren);
						else 
							fujianimage.setImageResource(R.drawable.shengyin);
				}
				
				//图片点击事件
				fujianimage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.chakanphotoFun(position-1);
					}
				});
			}
		}
    	//当 内容 为空，附件  记账 不为空时
    	else if (neirongStr.equals("")&&fujianList.size()!=0&&jizhangList.size()!=0) 
    	 {
			// Attachments and bookkeeping without content. Row 0 is the 附件 title and rows 1..n
			// hold the n attachments. Row n+1 is the 记账 title, and the entries follow. Example
			// with 2 attachments and 3 entries: rows 1–2 are attachments, row 3 the title, rows
			// 4–6 entries 0–2.
			if (position==0) {
				//‘附件’标题
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_jishibenxiangqing_biaoti, null);
				TextView   bt=(TextView)convertView.findViewById(R.id.item_jishibenxiangqing_biaoti_textview);
		    	bt.setText("附件");
			}
			else {
				// position>0 always holds inside this else; the upper bound n+1 stops just before
				// the 记账 title row.
				if (position>0&&position<(fujianList.size()+1)) {
					//附件内容 文字与图片
					convertView=LayoutInflater.from(mContext).inflate(R.layout.item_jishibenxiangqing_fujian, null);
					//文字
					final TextView fujiantext=(TextView) convertView.findViewById(R.id.item_jishibenxiangiqng_fujiantextview);
					//图片
					final ImageView  fujianimage=(ImageView)convertView.findViewById(R.id.item_jishibenxiangiqng_fujianimageview);
					fujiantext.setText(fujianList.get(position-1).get(0));
					//当图片显示文本为照片时，显示图片   上传失败的话显示默认图片   否则照片视频都显示为录音背景图片
					if (position-1 < fujianZPList.size() && fujianZPList.get(position-1) != null) {
						if (fujiantext.getText().toString().equals("照片")) 
							fujianimage.setImageBitmap(fujianZPList.get(position-1));
						else 
							fujianimage.setImageResource(R.drawable.shengyin);
					}
					 else {
						 if (fujiantext.getText().toString().equals("照片")) 
								fujianimage.setImageResource(R.drawable.moren);
							else 
								fujianimage.setImageResource(R.drawable.shengyin);
					}
					
					//图片点击事件
					fujianimage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mListener.chakanphotoFun(position-1);
						}
					});
					
				}
				else if (position==(fujianList.size()+1)) {
					//记账标题
					convertView=LayoutInflater.from(mContext).inflate(R.layout.item_jishibenxiangqing_biaoti, null);
					TextView   bt=(TextView)convertView.findViewById(R.id.item_jishibenxiangqing_biaoti_textview);
			    	bt.setText("记账");
				}
				else {
					//记账文字与删除图片显示
					convertView=LayoutInflater.from(mContext).inflate(R.layout.item_jishibenxiangqing_jizhangshenhe, null);
					final TextView jizhangkemu=(TextView) convertView.findViewById(R.id.item_jishibenxiangqing_jizhangkemu);
					final TextView jizhangnum=(TextView)convertView.findViewById(R.id.item_jishibenxiangqing_jizhangjineshuliang);
					ImageView jizhangshenhe=(ImageView)convertView.findViewById(R.id.item_jishibenxiangqing_jizhangshenheimageview);
					//记账项目与金额数量显示
					jizhangkemu.setText(jizhangList.get(position-(fujianList.size()+1)-1).get(0));
					jizhangnum.setText(jizhangList.get(position-(fujianList.size()+1)-1).get(1));
					
					//记账审核删除监听事件
					jizhangshenhe.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// fujianList.size() is read at click time, not when the row was built,
							// so the reported index depends on the list's size at that moment.
							mListener.shanchujizhangFun(position-(fujianList.size()+1)-1);
						}
					});
				}
			}
		}
    	//当 内容  附件  记账 都不为空时
    	else if (!neirongStr.equals("")&&fujianList.size()!=0&&jizhangList.size()!=0) {
			// All three sections: rows 0–2 are the content title, the text and the 附件 title.
			// Attachments fill rows 3..n+2, the 记账 title is at row n+3, and entries come after it.
			if (position==0) {
				//内容标题
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_jishibenxiangqing_biaoti, null);
				TextView   bt=(TextView)convertView.findViewById(R.id.item_jishibenxiangqing_biaoti_textview);
		    	bt.setText("内容");
			}
			else if (position==1) {
				//内容具体类容文字显示
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_jishibenxiangqing_neirong, null);
            	TextView nt=(TextView)convertView.findViewById(R.id.item_jishibenxiangqing_neirongtext);
            	nt.setText(neirongStr);
			}
			else if (position==2) {
				//附件标题
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_jishibenxiangqing_biaoti, null);
				TextView   bt=(TextView)convertView.findViewById(R.id.item_jishibenxiangqing_biaoti_textview);
		    	bt.setText("附件");
			}
			else if (position>2&&position<(fujianList.size()+1+2)) {
				//附件   文字与图片显示
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_jishibenxiangqing_fujian, null);
				//文字与图片实例化
				final TextView fujiantext=(TextView) convertView.findViewById(R.id.item_jishibenxiangiqng_fujiantextview);
				final ImageView  fujianimage=(ImageView)convertView.findViewById(R.id.item_jishibenxiangiqng_fujianimageview);
				//文字显示
				fujiantext.setText(fujianList.get(position-3).get(0));
				//当图片显示文本为照片时，显示图片   上传失败的话显示默认图片   否则照片视频都显示为录音背景图片
				if (position-3 < fujianZPList.size() && fujianZPList.get(position-3) != null) {
					if (fujiantext.getText().toString().equals("照片")) 
						fujianimage.setImageBitmap(fujianZPList.get(position-3));
					else 
						fujianimage.setImageResource(R.drawable.shengyin);
				}
				 else {
					 if (fujiantext.getText().toString().equals("照片")) 
							fujianimage.setImageResource(R.drawable.moren);
						else 
							fujianimage.setImageResource(R.drawable.shengyin);
				}
				
				//图片点击事件
				fujianimage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.chakanphotoFun(position-3);
					}
				});
				
			}
			else if (position==(fujianList.size()+1+2)) {
				//记账标题
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_jishibenxiangqing_biaoti, null);
				TextView   bt=(TextView)convertView.findViewById(R.id.item_jishibenxiangqing_biaoti_textview);
		    	bt.setText("记账");
			}
			else {
				//记账文字与删除图片显示
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_jishibenxiangqing_jizhangshenhe, null);
				final TextView jizhangkemu=(TextView) convertView.findViewById(R.id.item_jishibenxiangqing_jizhangkemu);
				final TextView jizhangnum=(TextView)convertView.findViewById(R.id.item_jishibenxiangqing_jizhangjineshuliang);
				ImageView jizhangshenhe=(ImageView)convertView.findViewById(R.id.item_jishibenxiangqing_jizhangshenheimageview);
				//记账项目与金额数量显示
				jizhangkemu.setText(jizhangList.get(position-(fujianList.size()+1+2)-1).get(0));
				jizhangnum.setText(jizhangList.get(position-(fujianList.size()+1+2)-1).get(1));
				
				//记账审核删除监听事件
				jizhangshenhe.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.shanchujizhangFun(position-(fujianList.size()+1+2)-1);
						
					}
				});
			}
		}
    	//当 内容 附件 为空，记账不为空时
    	else if (neirongStr.equals("")&&fujianList.size()==0&&jizhangList.size()!=0) {
			// Bookkeeping only: the title is at row 0 and entries start at row 1.
			if (position==0) {
				//‘记账’标题
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_jishibenxiangqing_biaoti, null);
				TextView   bt=(TextView)convertView.findViewById(R.id.item_jishibenxiangqing_biaoti_textview);
		    	bt.setText("记账");
			}
			else {
				//记账文字与删除图片显示
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_jishibenxiangqing_jizhangshenhe, null);
				final TextView jizhangkemu=(TextView) convertView.findViewById(R.id.item_jishibenxiangqing_jizhangkemu);
				final TextView jizhangnum=(TextView)convertView.findViewById(R.id.item_jishibenxiangqing_jizhangjineshuliang);
				ImageView jizhangshenhe=(ImageView)convertView.findViewById(R.id.item_jishibenxiangqing_jizhangshenheimageview);
				// Only the bookkeeping title comes first here, so row 1 is entry 0.
				jizhangkemu.setText(jizhangList.get(position-1).get(0));
				jizhangnum.setText(jizhangList.get(position-1).get(1));
				
				//记账审核删除
				jizhangshenhe.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.shanchujizhangFun(position-1);
					}
				});
			}
		}
        // If no branch matched, as when all three sections are empty, the convertView passed in is
        // returned unchanged.
        return convertView;
    }
}
