/*
 * Lists cached scan records, each stored as one comma-separated string. Each record not yet
 * uploaded gets a button that reports the row's position to a listener the caller supplies. Row
 * views are recycled through a holder kept in the view's tag, so every bind rewrites the fields it
 * shows.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

public class HeZuoSheGuanLiSaoYiSaoHuanCunAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<String> dataList;
	private MyHZSGLSYSHCLBListener mListener;
	
	public HeZuoSheGuanLiSaoYiSaoHuanCunAdapter(Context context, List<String> list, MyHZSGLSYSHCLBListener mlistener){
		this.mContext = context;
		this.dataList = list;
		this.mListener = mlistener;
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
		ViewHodler holder;
		// A row is inflated only when there is no view to recycle. Its child views are saved in
		// the tag so later binds skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hzsglsyshuancunliebiao, null);
			holder.imeiText = (TextView) convertView.findViewById(R.id.item_hzsglsyshuancunliebiao_smjg);
			holder.sctimeText = (TextView) convertView.findViewById(R.id.item_hzsglsyshuancunliebiao_smsj);
			holder.scnrText = (TextView) convertView.findViewById(R.id.item_hzsglsyshuancunliebiao_jxcz);
			holder.scztText = (TextView) convertView.findViewById(R.id.item_hzsglsyshuancunliebiao_czjg);
			holder.uploadBu = (Button) convertView.findViewById(R.id.item_hzsglsyshuancunliebiao_uploadBu);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHodler) convertView.getTag();
		}
		
		// Each entry needs at least four comma-separated fields: label, time, action code and
		// upload status. For "A,t,1,已上传" the row shows the action 开车 and hides the upload button.
		String[] ss = dataList.get(position).split(",");
		holder.imeiText.setText(ss[0]);
		holder.sctimeText.setText("操作时间:"+ss[1]);
		if (ss[2].equals("1")) {
			holder.scnrText.setText("操作动作:开车");
		}else if (ss[2].equals("2")) {
			holder.scnrText.setText("操作动作:交车");
		}
		holder.scztText.setText("上传状态:"+ss[3]);
		
		if (ss[3].equals("已上传")) {
			holder.uploadBu.setVisibility(View.GONE);
		}else{
			holder.uploadBu.setVisibility(View.VISIBLE);
			// The listener is attached again on each bind, so a recycled button reports the
			// position it now shows and not the one it was first created for.
			holder.uploadBu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mListener.uploadData(position);
				}
			});
		}
		return convertView;
	}
	
	class ViewHodler{
		TextView imeiText,sctimeText,scnrText,scztText;
		Button uploadBu;
	}
	
	/**
	 * Implemented by the caller to upload the entry at this position in the list it passed in.
	 */
	public interface MyHZSGLSYSHCLBListener{
		public void uploadData(int position);
	}

}
