/*
 * Binds each XJCheListBean to a row with its getCph text, an optional checkbox and a numeric
 * field, and keeps each row's selection in selectList, which runs parallel to the adapter data.
 * setNewData must run before any row is bound, because it builds selectList with one false per
 * item, and convert and getSelectList both index into that list by position. When the user types a
 * number into the focused field, the value goes to the bean through setFenPeiMianji and the row
 * becomes selected. getSelectList returns the beans whose flags are true. setAllSelect overwrites
 * every flag and redraws.
 */
package com.dalterix.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bean.XJCheListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dalterix.R;

import java.util.ArrayList;
import java.util.List;

public class FenPeiDanCheListAdapter extends BaseQuickAdapter<XJCheListBean, BaseViewHolder> {
    /**
     * Holds one flag per item, matched to mData by index. setNewData replaces it on each call, so
     * its size always equals the list passed there last.
     */
    List<Boolean> selectList;
    /**
     * When false, the checkbox is hidden and the amount field is disabled, so the rows are
     * read-only.
     */
    private boolean isShowSelect = false;


    public FenPeiDanCheListAdapter(boolean isShowSelect) {
        super(R.layout.item_fenpei_dishi_hezuoshe_danche);
        this.isShowSelect = isShowSelect;

    }

    @Override
    protected void convert(final BaseViewHolder helper, final XJCheListBean item) {
        TextView tv_content = helper.getView(R.id.tv_content);
        final EditText et_mianji = helper.getView(R.id.et_mianji);
        CheckBox checkbox = helper.getView(android.king.signature.R.id.checkbox);
        if (isShowSelect) {
            checkbox.setVisibility(View.VISIBLE);
        } else {
            checkbox.setVisibility(View.GONE);
        }
        // A recycled holder keeps the previous row's checked state, so this position's stored flag
        // is restored here.
        checkbox.setChecked(selectList.get(helper.getLayoutPosition()));
        tv_content.setText(item.getCph());
        final CheckBox finalCheckbox = checkbox;
        // The tag holds the watcher from the last row bound to this EditText. Removing it before
        // the text is cleared and refilled keeps those changes from being written into the old
        // row's bean.
        if (et_mianji.getTag() instanceof TextWatcher) {
            et_mianji.removeTextChangedListener((TextWatcher) et_mianji.getTag());
            et_mianji.clearFocus();
        }
        et_mianji.setText("");
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_mianji.hasFocus()) {
                    // Clearing the field returns early, so the bean keeps its last value. For
                    // example, if the user types "12" and then deletes both digits, the first
                    // delete stores 1 and the second delete does nothing.
                    if (TextUtils.isEmpty(s.toString())) {
                        return;
                    }
                    // Trimming lets " 12 " parse as 12.
                    int content = Integer.parseInt(s.toString().trim());
                    item.setFenPeiMianji(content);
                    finalCheckbox.setChecked(true);
                    // The position is read when the event fires, not when the row was bound, so
                    // the flag goes to the row's current index.
                    selectList.set(helper.getLayoutPosition(), true);//输入面积后，该项自动选择
                }

            }
        };
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click arrives after the CheckBox has already toggled itself, so isChecked
                // gives the new state to save.
                selectList.set(helper.getLayoutPosition(), finalCheckbox.isChecked());//改变选择项的选择状态
            }
        });

        et_mianji.addTextChangedListener(textWatcher);
        et_mianji.setTag(textWatcher);
        // Zero is shown as a hint and leaves the field empty. Nonzero values are set while the
        // field is unfocused, so the watcher's focus check ignores them.
        if (item.getFenPeiMianji() == 0) {
            et_mianji.setHint("0");
        } else {
            et_mianji.setText(item.getFenPeiMianji() + "");
        }
        if (isShowSelect) {
            et_mianji.setEnabled(true);
        } else {
            et_mianji.setEnabled(false);
        }
    }


    //设置传递进来的数据，并且对选择项数据初始化
    @Override
    public void setNewData(List<XJCheListBean> list) {
        // Each call starts a new flag list and drops earlier selections. A null list becomes an
        // empty one, so both lists keep the same size.
        selectList = new ArrayList<>();
        if (list == null) {
            list = new ArrayList<>();
        } else {
            for (int i = 0; i < list.size(); i++) {
                selectList.add(false);
            }
        }
        super.setNewData(list);
    }

    //返回用户选择的数据列表
    public List<XJCheListBean> getSelectList() {
        // Copies the entries whose flags are true, in list order. For example, flags [false, true,
        // true] return items 1 and 2.
        List<XJCheListBean> selectData = new ArrayList<>();
        for (int i = 0; i < selectList.size(); i++) {
            if (selectList.get(i)){
                selectData.add(mData.get(i));
            }

        }
        return selectData;
    }

    //设置全选 或 取消全选
    public void setAllSelect(boolean b) {
        // Depends on selectList being as long as mData, which setNewData guarantees.
        // notifyDataSetChanged runs convert again, so visible checkboxes show the new flags.
        for (int i = 0; i < mData.size(); i++) {
            selectList.set(i, b);
        }
        notifyDataSetChanged();
    }

}
