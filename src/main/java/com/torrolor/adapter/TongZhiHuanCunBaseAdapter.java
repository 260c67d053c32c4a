/*
 * Shows cached task-notification records as list rows, each with an upload button whose label and
 * clickability follow a parallel status list. getView splits one "$"-separated record per row and
 * fills the fields by the biaozhi mode: "renwu" uses one field layout and any other value uses a
 * longer one. A click on a non-uploaded row's button is passed back by position through
 * MyTongZhiClickListener, so the owner decides what an upload does.
 */
package com.torrolor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

/*
 * 任务通知本地缓存
 */
public class TongZhiHuanCunBaseAdapter extends BaseAdapter {
	private List<String> dataList;//数据list，里面装着的是"$"分隔的数据
	private List<String> biaozhiList;//上传状态标识list，"1"为上传成功，"2"为需重新上传
	private Context mContext;
	/**
	 * Chooses how each record is parsed: exactly "renwu" selects the short layout, and any other
	 * value selects the long layout.
	 */
	private String biaozhi;
	private MyTongZhiClickListener mListener;
	/**
	 * dataList and biaozhiList are read at the same position, so biaozhiList must be at least as
	 * long as dataList, which alone sets getCount.
	 */
	public TongZhiHuanCunBaseAdapter(Context mContext,List<String> dataList,List<String> biaozhiList,String biaozhi,MyTongZhiClickListener mListener) {
		this.mContext=mContext;
		this.dataList=dataList;
		this.biaozhiList=biaozhiList;
		this.biaozhi=biaozhi;
		this.mListener=mListener;
	}
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a fresh row is inflated on every call, so each visibility and
		// text below starts from the layout's defaults, not from a recycled row.
		View v=LayoutInflater.from(mContext).inflate(R.layout.item_huancun, null);
		TextView mushuTV=(TextView) v.findViewById(R.id.item_huancun_mushu);
		TextView shenduTV=(TextView) v.findViewById(R.id.item_huancun_shendu);
		TextView changduTV=(TextView) v.findViewById(R.id.item_huancun_changdu);
		TextView kuanduTV=(TextView) v.findViewById(R.id.item_huancun_kuandu);
		
		TextView chanjianjuTV=(TextView) v.findViewById(R.id.item_huancun_chanjianju);
		TextView hangjianjuTV=(TextView) v.findViewById(R.id.item_huancun_hangjianju);
		TextView clffTV=(TextView) v.findViewById(R.id.item_huancun_clff);
		TextView pjhgTV=(TextView) v.findViewById(R.id.item_huancun_pjhg);
		TextView timeTV=(TextView) v.findViewById(R.id.item_huancun_time);
		
		TextView weizhiTV=(TextView) v.findViewById(R.id.item_huancun_weizhi);
		LinearLayout ll=(LinearLayout) v.findViewById(R.id.item_huancun_linear);
		ImageView image=(ImageView) v.findViewById(R.id.item_huancun_image);
		ImageView image2=(ImageView) v.findViewById(R.id.item_huancun_image2);
		TextView bcsmTV=(TextView) v.findViewById(R.id.item_huancun_bcsm);
		Button upLoadBtn=(Button)v.findViewById(R.id.item_huancun_button);
		
		//显示必要信息
		changduTV.setVisibility(View.VISIBLE);
		kuanduTV.setVisibility(View.VISIBLE);
		weizhiTV.setVisibility(View.GONE);
		ll.setVisibility(View.GONE);
		
		//设置上传按钮是否可用、上传按钮内容
		if(biaozhiList.get(position).equals("1"))
		{
			upLoadBtn.setText("上传成功");
			upLoadBtn.setBackgroundColor(Color.GRAY);
			upLoadBtn.setClickable(false);
		}else if(biaozhiList.get(position).equals("2"))
		{
			upLoadBtn.setText("重新上传");
			upLoadBtn.setBackgroundResource(R.drawable.button_selector3);
		}
		//设置监听会让按钮重新可点击，已上传成功的不设置
		if(!biaozhiList.get(position).equals("1"))
		{
			upLoadBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.myclickupload(position);
				}
			});
		}
		
		//取数据
		String data=dataList.get(position);
		// String.split drops trailing empty strings, so a record ending in "$" with an empty note
		// has one element fewer; that is why the note length checks below are needed.
		String[] ss=data.split("[$]");
		
		//对不同的数据进行赋值
		if(biaozhi.equals("renwu"))//任务
		{
			shenduTV.setVisibility(View.GONE);
			chanjianjuTV.setVisibility(View.GONE);
			hangjianjuTV.setVisibility(View.GONE);
			clffTV.setVisibility(View.GONE);
			pjhgTV.setVisibility(View.GONE);
			if(ss[0].equals("1")){	mushuTV.setText("喷药及时性:是");	}
			else{					mushuTV.setText("喷药及时性:否");	}
			if(ss[1].equals("1")){	changduTV.setText("是否均匀:是");	}
			else{					changduTV.setText("是否均匀:否");	}
			if(ss[2].equals("1")){	kuanduTV.setText("是否有漏喷:是");	}
			else{					kuanduTV.setText("是否有漏喷:否");	}
			timeTV.setText("质检时间:"+ss[5]);//质检时间是第6个元素
			if(ss.length<7)//如果组成不足7个元素，说明没有补充说明项
			{	bcsmTV.setText("补充说明:");			}
			else{bcsmTV.setText("补充说明:"+ss[6]);	}
		}else
		{
			// Other records show indexes 0–4 as plain text, 5–7 as flags, 10 as the time and 11 as
			// an optional note; indexes 8 and 9 are not displayed. For example, "10$5$...$t" with
			// 11 elements gets an empty note.
			mushuTV.setText("长度:"+ss[0]);
			shenduTV.setText("宽度:"+ss[1]);
			changduTV.setText("手机号:"+ss[2]);
			kuanduTV.setText("亩数:"+ss[3]);
			chanjianjuTV.setText("作业时间:"+ss[4]);
			if(ss[5].equals("1")){	hangjianjuTV.setText("喷药及时性:是");	}
			else{					hangjianjuTV.setText("喷药及时性:否");	}
			if(ss[6].equals("1")){	clffTV.setText("是否均匀:是");	}
			else{					clffTV.setText("是否均匀:否");	}
			if(ss[7].equals("1")){	pjhgTV.setText("是否有漏喷:是");	}
			else{					pjhgTV.setText("是否有漏喷:否");	}
			timeTV.setText("质检时间:"+ss[10]);//质检时间是第11个元素
			if(ss.length<12)//如果组成不足12个元素，说明没有补充说明项
			{	bcsmTV.setText("补充说明:");			}
			else{bcsmTV.setText("补充说明:"+ss[11]);	}
		}
			
		return v;
	}
	/**
	 * Receives the row position of a clicked upload button; rows whose status is "1" never call
	 * it.
	 */
	public interface MyTongZhiClickListener{
		public void myclickupload(int position);
	}
}
