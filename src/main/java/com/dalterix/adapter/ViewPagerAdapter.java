/*
 * Pages a ViewPager through a caller-supplied list of ready-made views, using each view as its own
 * page key. A view is added to the container on instantiate, removed on destroy, and matched by
 * identity in isViewFromObject.
 */
package com.dalterix.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<View> mViewList;
    
    public ViewPagerAdapter(List<View> mViewList) {
        this.mViewList = mViewList;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViewList.get(position));
    }
 
    @Override
    public Object instantiateItem(ViewGroup container, int position) {// position 表示ViewPager的第几个页面
        container.addView(mViewList.get(position));// mViewList 表示要显示的View列表
 
        //相当于ListView的getView()方法，根据position 即可获取要显示的View。
        return mViewList.get(position);
    }
 
    @Override
    public int getCount() {
        // A null list yields zero pages instead of a NullPointerException.
        return mViewList == null ? 0 : mViewList.size();
    }
 
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
