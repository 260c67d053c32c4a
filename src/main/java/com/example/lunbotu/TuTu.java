package com.example.lunbotu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.dalterix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图：每条广告一张图片，下方显示标题和小圆点，点击图片打开对应的跳转地址。
 * startViewPager 开始自动轮播，destroyView 停止。
 */
public class TuTu {
	private ViewPager viewPager;
	private TextView tv_msg; // 广告标题
	private LinearLayout ll_dian; // 小圆点
	private Context context;
	private List<ADBean> listADbeans;
	private String[] tzUrls; // 跳转地址，与广告一一对应，可能为 null

	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private int curIndex = 0;
	private long jiange = 3000; // 轮播间隔(毫秒)
	private boolean isRunning = false;
	private Handler handler = new Handler();
	private PagerAdapter mAdapter;
	private ViewPager.OnPageChangeListener pageListener;

	// 定时翻到下一页
	private Runnable lunboRunnable = new Runnable() {
		@Override
		public void run() {
			// 同一个 ViewPager 换上了新的轮播图时，旧的停止
			if (!isRunning || imageViews.size() == 0 || viewPager.getAdapter() != mAdapter) {
				return;
			}
			viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
			handler.postDelayed(this, jiange);
		}
	};

	public TuTu(ViewPager viewPager, TextView tv_msg, LinearLayout ll_dian, Context context,
			List<ADBean> listADbeans, String[] tzUrls) {
		this.viewPager = viewPager;
		this.tv_msg = tv_msg;
		this.ll_dian = ll_dian;
		this.context = context;
		this.listADbeans = listADbeans;
		this.tzUrls = tzUrls;
		initView();
	}

	private void initView() {
		ll_dian.removeAllViews();
		for (int i = 0; i < listADbeans.size(); i++) {
			final int index = i;
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			String imgUrl = listADbeans.get(i).getImgUrl();
			// 没有网络时图片地址为 null，显示占位图
			if (TextUtils.isEmpty(imgUrl)) {
				imageView.setImageResource(R.drawable.zhanweitu);
			} else {
				Glide.with(context).load(imgUrl).into(imageView);
			}
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (tzUrls == null || index >= tzUrls.length || TextUtils.isEmpty(tzUrls[index])) {
						return;
					}
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tzUrls[index]));
					context.startActivity(intent);
				}
			});
			imageViews.add(imageView);
			// 小圆点：8dp 的圆点，左右各留 4dp
			float density = context.getResources().getDisplayMetrics().density;
			View dian = new View(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (8 * density), (int) (8 * density));
			lp.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
			dian.setLayoutParams(lp);
			dian.setBackgroundResource(R.drawable.vp_dot_normal);
			ll_dian.addView(dian);
		}

		mAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return imageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = imageViews.get(position);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		};
		viewPager.setAdapter(mAdapter);
		pageListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if (viewPager.getAdapter() != mAdapter) {
					return;
				}
				xuanZhong(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		};
		viewPager.addOnPageChangeListener(pageListener);
		if (imageViews.size() > 0) {
			xuanZhong(0);
		}
	}

	// 显示第 position 条的标题，并点亮对应的小圆点
	private void xuanZhong(int position) {
		if (curIndex < ll_dian.getChildCount()) {
			ll_dian.getChildAt(curIndex).setBackgroundResource(R.drawable.vp_dot_normal);
		}
		ll_dian.getChildAt(position).setBackgroundResource(R.drawable.vp_dot_select);
		String adName = listADbeans.get(position).getAdName();
		tv_msg.setText(adName == null ? "" : adName);
		curIndex = position;
	}

	/**
	 * 开始自动轮播，time 为间隔毫秒数
	 */
	public void startViewPager(long time) {
		jiange = time;
		viewPager.removeOnPageChangeListener(pageListener);
		viewPager.addOnPageChangeListener(pageListener);
		if (viewPager.getAdapter() == mAdapter && imageViews.size() > 0) {
			xuanZhong(viewPager.getCurrentItem());
		}
		handler.removeCallbacks(lunboRunnable);
		isRunning = true;
		handler.postDelayed(lunboRunnable, jiange);
	}

	/**
	 * 停止轮播
	 */
	public void destroyView() {
		isRunning = false;
		handler.removeCallbacks(lunboRunnable);
		viewPager.removeOnPageChangeListener(pageListener);
	}
}
