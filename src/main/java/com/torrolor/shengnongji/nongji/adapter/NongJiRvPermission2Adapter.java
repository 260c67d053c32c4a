/*
 * Renders a tree of NongJiRvPermissionBean nodes as nested RecyclerViews, one row per node, with
 * each row's own rv_children list holding its subtree. Each row shows the label, an icon indented
 * by level*40 pixels, and a count looked up by node id in cheNumberMaps, which is shared with
 * every nested adapter. An expanded node with a children list gets a new instance of this adapter
 * for those children, so the same binding repeats at each depth. An expanded node without children
 * but with data gets a NongJiRvPermission2DatasAdapter, whose row clicks open
 * NongjiCheXinXiActivity. Click handlers on nested adapters flip isExpand and rebind that row.
 */
package com.torrolor.shengnongji.nongji.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dalterix.R;
import com.torrolor.shengnongji.nongji.NongjiCheXinXiActivity;
import com.torrolor.shengnongji.nongji.bean.NongJiRvPermissionBean;

import java.util.Map;

public class NongJiRvPermission2Adapter extends BaseQuickAdapter<NongJiRvPermissionBean, BaseViewHolder> {

    /**
     * Counts keyed by node id; the same map reference is handed to every nested adapter built in
     * convert.
     */
    private Map<String, Integer> cheNumberMaps;

    public NongJiRvPermission2Adapter(Map<String, Integer> cheNumberMaps) {
        super(R.layout.item_nongji_permission_layout);
        this.cheNumberMaps = cheNumberMaps;
    }

    @Override
    protected void convert(BaseViewHolder helper, NongJiRvPermissionBean item) {

        RecyclerView rvChildren = (RecyclerView) helper.getView(R.id.rv_children);
        ImageView ivIcon = (ImageView) helper.getView(R.id.iv_icon);
        TextView tvTitle = (TextView) helper.getView(R.id.tv_title);
        TextView tvNumber = (TextView) helper.getView(R.id.tv_number);
        tvTitle.setText(item.getLabel());
        LinearLayout.LayoutParams imagedLp = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
        // Margins are in pixels, so a level-2 node gets an 80 px left inset and level 0 gets none.
        imagedLp.setMargins(item.getLevel() * 40, 0, 0, 0);
        ivIcon.setLayoutParams(imagedLp);

        if (cheNumberMaps.containsKey(item.getId())) {
            // Concatenating with "" passes a String, because TextView.setText(int) would treat the
            // count as a resource id.
            tvNumber.setText("" + cheNumberMaps.get(item.getId()).intValue());
        } else {
            tvNumber.setText("");
        }

        // A non-null children list marks a branch even when it is empty; only nodes with a null
        // list fall through to the data rows.
        if (item.getChildren() != null) {
            ivIcon.setVisibility(View.VISIBLE);
            if (item.isExpand()) {
                ivIcon.setImageResource(R.drawable.icon_expand);
                // A fresh adapter is built on every bind of an expanded row, so expanding and
                // rebinding rebuilds the whole subtree below it.
                NongJiRvPermission2Adapter nongJiRvPermission2Adapter = new NongJiRvPermission2Adapter(cheNumberMaps);
                rvChildren.setLayoutManager(new LinearLayoutManager(mContext));
                rvChildren.setAdapter(nongJiRvPermission2Adapter);
                nongJiRvPermission2Adapter.setNewData(item.getChildren());
                // Toggling a child's flag and notifying only its position makes convert run again
                // for that child, which then builds or clears its own nested list.
                nongJiRvPermission2Adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        NongJiRvPermissionBean nrb = nongJiRvPermission2Adapter.getData().get(position);
                        nrb.setExpand(!nrb.isExpand());
                        nongJiRvPermission2Adapter.notifyItemChanged(position);
                    }
                });
                rvChildren.setVisibility(View.VISIBLE);
            } else {
                ivIcon.setImageResource(R.drawable.ic_expand_more);
                rvChildren.setVisibility(View.GONE);
                // Hiding the list and swapping in an empty adapter stops a recycled row view from
                // still holding another node's children.
                NongJiRvPermission2Adapter tAdapter = new NongJiRvPermission2Adapter(cheNumberMaps);
                rvChildren.setAdapter(tAdapter);
            }
        } else {
            if (item.isExpand()) {
                ivIcon.setImageResource(R.drawable.icon_expand);
                // An expanded leaf with null or empty data shows the expanded icon but no list.
                if (item.getData() != null && item.getData().size() != 0) {
                    rvChildren.setVisibility(View.VISIBLE);
                    // The node's level is passed on so each data row's text is inset the same as
                    // this row's icon.
                    NongJiRvPermission2DatasAdapter mAdapter = new NongJiRvPermission2DatasAdapter(item.getLevel());
                    rvChildren.setLayoutManager(new LinearLayoutManager(mContext));
                    rvChildren.setAdapter(mAdapter);
                    mAdapter.setNewData(item.getData());
                    mAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // The listener's item parameter shadows the bound item, so the extras
                            // come from the clicked data row, not from the node.
                            NongJiRvPermissionBean.DataBean item = (NongJiRvPermissionBean.DataBean) adapter.getData().get(position);
                            Intent intent = new Intent(mContext, NongjiCheXinXiActivity.class);
                            Bundle bd = new Bundle();
                            bd.putString("title_name", item.getCphm());
                            bd.putString("vid", item.getId());
                            bd.putString("biaozhi", "nongji");
                            bd.putString("sbcs", "1");
                            intent.putExtras(bd);
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    rvChildren.setVisibility(View.GONE);
                    NongJiRvPermission2DatasAdapter tAdapter = new NongJiRvPermission2DatasAdapter(item.getLevel());
                    rvChildren.setAdapter(tAdapter);
                }
            } else {
                // Collapsed leaves get the same reset as collapsed branches, using the data
                // adapter type instead.
                ivIcon.setImageResource(R.drawable.ic_expand_more);
                rvChildren.setVisibility(View.GONE);
                NongJiRvPermission2DatasAdapter tAdapter = new NongJiRvPermission2DatasAdapter(item.getLevel());
                rvChildren.setAdapter(tAdapter);
            }
        }
    }
}
