// 代替 SmartRefreshLayout 的小实现：竖排布局，内容到顶后下拉出现头部，松手触发刷新
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    /** 刷新完成的提示停留时间（毫秒） */
    private static final int FINISH_DELAY = 500;
    /** 手指移动距离与头部拉出高度之比 */
    private static final float DRAG_RATE = 0.5f;

    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private OnRefreshListener mRefreshListener;
    private int[] mPrimaryColors;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mEnableAutoLoadMore = true;
    private boolean mNoMoreData = false;
    private boolean mRefreshing = false;

    private final int mTouchSlop;
    /** 头部刷新时的高度，也是松手刷新的门槛 */
    private final int mHeaderHeight;
    private float mDownY;
    private boolean mDragging;
    private int mOffset;

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        // 头部先放进来，XML 里的内容随后排在它下面
        RefreshHeader header = sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(context, this) : null;
        mRefreshHeader = header != null ? header : new ClassicsHeader(context);
        if (mPrimaryColors != null) mRefreshHeader.setPrimaryColors(mPrimaryColors);
        addView(mRefreshHeader.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 允许加载更多时才要底部
        if (mEnableLoadMore && mRefreshFooter == null && sFooterCreator != null) {
            mRefreshFooter = sFooterCreator.createRefreshFooter(getContext(), this);
            if (mRefreshFooter != null) {
                if (mPrimaryColors != null) mRefreshFooter.setPrimaryColors(mPrimaryColors);
                mRefreshFooter.getView().setVisibility(GONE);
                addView(mRefreshFooter.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /** 除头部与底部外的第一个子 View */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mRefreshHeader.getView() && (mRefreshFooter == null || child != mRefreshFooter.getView())) {
                return child;
            }
        }
        return null;
    }

    /** 内容还能往上滚时不下拉 */
    private boolean canPull() {
        if (!mEnableRefresh || mRefreshing || mRefreshListener == null) return false;
        View content = getContentView();
        return content == null || !content.canScrollVertically(-1);
    }

    private void setHeaderHeight(int height) {
        mOffset = height;
        View view = mRefreshHeader.getView();
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mDownY > mTouchSlop && canPull()) {
                    mDragging = true;
                    mDownY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    if (ev.getY() - mDownY > mTouchSlop && canPull()) {
                        mDragging = true;
                        mDownY = ev.getY();
                    }
                    return true;
                }
                int offset = (int) Math.max(0, (ev.getY() - mDownY) * DRAG_RATE);
                offset = Math.min(offset, mHeaderHeight * 3);
                setHeaderHeight(offset);
                mRefreshHeader.onPulling(offset >= mHeaderHeight);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mOffset >= mHeaderHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startRefresh() {
        mRefreshing = true;
        setHeaderHeight(mHeaderHeight);
        mRefreshHeader.onRefreshing();
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        int[] colors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) {
            colors[i] = getResources().getColor(primaryColorId[i]);
        }
        mPrimaryColors = colors;
        if (mRefreshHeader != null) mRefreshHeader.setPrimaryColors(colors);
        if (mRefreshFooter != null) mRefreshFooter.setPrimaryColors(colors);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        if (!enabled && mRefreshFooter != null) mRefreshFooter.getView().setVisibility(GONE);
        return this;
    }

    /** 列表滚到底时是否自动加载更多（本实现只记下设置） */
    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    /** 结束刷新：头部显示“刷新完成”，稍后收起 */
    @Override
    public RefreshLayout finishRefresh() {
        if (!mRefreshing && mOffset == 0) return this;
        mRefreshHeader.onFinish();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshing = false;
                setHeaderHeight(0);
            }
        }, FINISH_DELAY);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    /** 结束加载更多；数据已全部加载时底部仍显示“没有更多数据了” */
    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (mRefreshFooter != null && !mNoMoreData) mRefreshFooter.getView().setVisibility(GONE);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        mNoMoreData = true;
        if (mRefreshFooter != null) {
            mRefreshFooter.setNoMoreData(true);
            mRefreshFooter.getView().setVisibility(mEnableLoadMore ? VISIBLE : GONE);
        }
        return this;
    }
}
