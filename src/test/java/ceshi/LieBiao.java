package ceshi;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** 测试共用：RecyclerView 的行要排版后才有视图；点第 i 行像用户点它一样 */
public final class LieBiao {
    private LieBiao() {
    }

    /** 滚到第 i 行并排版 RecyclerView，返回这一行的视图（没有时 null） */
    public static View hang(RecyclerView rv, int i) {
        rv.scrollToPosition(i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(i);
        return vh == null ? null : vh.itemView;
    }

    /** 点第 i 行 */
    public static void dian(RecyclerView rv, int i) {
        hang(rv, i).performClick();
    }
}
