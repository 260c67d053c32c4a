/*
 * Shows a list of strings, each row with a fixed icon, its text and a delete button, and reuses
 * inflated rows through a holder stored in the view tag. A delete tap is forwarded with the row's
 * position to an onClickDelete callback, an interface declared here and also used by
 * AddZuoYeDiQuLieBiaoBaseAdapter. Removing the entry and refreshing the list are left to that
 * callback.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

public class AddZuoYeNengLiLieBiaoBaseAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList;
    private onClickDelete onClickDelete;
	public AddZuoYeNengLiLieBiaoBaseAdapter(Context mcontext,List<String> mlist, onClickDelete onClickDelete) {
		super();
		this.mContext=mcontext;
		this.mList=mlist;
		this.onClickDelete=onClickDelete;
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
		// Ids are plain positions, so an id no longer matches the same entry once entries before
		// it are removed.
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if(convertView==null)
		{
			hodler=new ViewHodler();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_addzuoyenengli, null);
			hodler.imageview=convertView.findViewById(R.id.item_addzuoyenengli_imageview);
			hodler.textview=convertView.findViewById(R.id.item_addzuoyenengli_textview);
            hodler.iv_delete = convertView.findViewById(R.id.iv_delete);
			convertView.setTag(hodler);
		}else
		{
			hodler=(ViewHodler) convertView.getTag();
		}
		hodler.imageview.setBackgroundResource(R.drawable.zuoyenengliicon);
		hodler.textview.setText(mList.get(position));
        hodler.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickDelete != null) {
                    onClickDelete.onClick(position);
                }
            }
        });

		return convertView;
	}
	/**
	 * Receives the position of the row whose delete button was tapped, as bound by the last
	 * getView call for that row.
	 */
	public interface onClickDelete {
        void onClick(int position);
    }

	class ViewHodler{
		ImageView imageview,iv_delete;
		TextView textview;
	}
}
