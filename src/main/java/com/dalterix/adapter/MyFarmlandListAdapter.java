/*
 * Shows farmland plots through BaseQuickAdapter, with an optional checkbox and an optional edit
 * label on each row. Selection state lives in selectList, which runs parallel to the adapter's
 * data. setNewData rebuilds selectList with one false per item, so rows can bind only after it has
 * run. getSelectIdList maps the true entries back to plot ids. setShowSelect and setShowBianJi
 * only change flags that convert reads, so visible rows update on the next bind.
 */
package com.dalterix.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dalterix.R;
import com.dalterix.bean.MyFarmlandBean;

import java.util.ArrayList;
import java.util.List;

public class MyFarmlandListAdapter extends BaseQuickAdapter<MyFarmlandBean, BaseViewHolder> {

    /**
     * Entry i holds the checked state of data item i; callers can flip entries through
     * getSelectList.
     */
    private List<Boolean> selectList;

    private boolean isShowSelect=false;

    private boolean isShowBianji=false;

    public MyFarmlandListAdapter() {
        super(R.layout.item_wodedikuai_list);

    }

    @Override
    protected void convert(final BaseViewHolder helper, final MyFarmlandBean item) {
        CheckBox checkboxView=helper.getView(android.king.signature.R.id.checkbox);
        TextView bianjiView=helper.getView(R.id.tv_bianji);
        // Checked state is restored from selectList at the holder's layout position on every bind,
        // since a reused holder still carries the previous row's state.
        checkboxView.setChecked(selectList.get(helper.getLayoutPosition()));
        if(isShowSelect)
        {
            checkboxView.setVisibility(View.VISIBLE);
        }else
        {
            checkboxView.setVisibility(View.GONE);
        }
        if(isShowBianji)
        {
            bianjiView.setVisibility(View.VISIBLE);
        }else
        {
            bianjiView.setVisibility(View.GONE);
        }
        TextView textView1=helper.getView(R.id.tv_dikuaimingcheng);
        TextView textView2=helper.getView(R.id.tv_dikuaimianji);
        TextView textView3=helper.getView(R.id.tv_dikuaifenbu);
        TextView textView4=helper.getView(R.id.item_zhaononghuoliebiao7);
        textView1.setText(item.getName());
        textView2.setText(item.getArea());
        textView3.setText(item.getAreaType());
        textView4.setText(item.getPosition());
    }

    @Override
    public void setNewData(List<MyFarmlandBean> data) {
        // A fresh list replaces the old one, so every reload drops earlier selections.
        this.selectList = new ArrayList<>();
        // Null data becomes an empty list and selectList stays empty; three items give [false,
        // false, false].
        if (data == null) {
            data = new ArrayList<>();
        } else {
            for (int i = 0; i < data.size(); i++) {
                selectList.add(false);
            }
        }
        super.setNewData(data);
    }

    public List<String> getSelectIdList()
    {
        List<String> list=new ArrayList<>();
        // Walks selectList and reads mData at the same index, so both lists must keep the same
        // length; [false, true, false] returns only the second plot's id.
        for(int i=0;i<selectList.size();i++)
        {
            if(selectList.get(i))
            {
                list.add(mData.get(i).getId());
            }
        }
        return list;
    }

    public List<Boolean> getSelectList() {
        return selectList;
    }

    public boolean isShowSelect() {
        return isShowSelect;
    }

    /**
     * Only stores the flag; checkboxes appear or disappear once the rows are bound again.
     */
    public void setShowSelect(boolean showSelect) {
        isShowSelect = showSelect;
    }

    public void setShowBianJi(boolean showBianJi) {
        isShowBianji = showBianJi;
    }
}
