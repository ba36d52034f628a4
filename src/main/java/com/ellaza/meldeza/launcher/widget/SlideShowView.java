package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.ActionBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Slideshow of the activity pictures: one page per ActionBean of MainApplication's list, a dot
 * per page in the given dot row, and a turn to the next page (wrapping round) every few seconds
 * until stopPlay. A drag holds the timer until the pager is idle again. A tap on a picture opens its
 * campaign's page (10015, the campaign's url as the FilterObj tag).
 */
public class SlideShowView extends FrameLayout {

	private static final long INTERVAL = 4000;
	private static final int DOT_SIZE = 12;
	private static final int DOT_SELECTED = 0xFFFFFFFF;
	private static final int DOT_NORMAL = 0x80FFFFFF;

	private final ViewPager mPager;
	private final List<ImageView> mImages = new ArrayList<ImageView>();
	private LinearLayout mDotLayout;
	private boolean mPlaying;

	private final Runnable mNextPage = new Runnable() {
		@Override
		public void run() {
			if (mImages.size() > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mImages.size());
			}
			postDelayed(this, INTERVAL);
		}
	};

	private final android.support.v4.view.PagerAdapter mAdapter = new android.support.v4.view.PagerAdapter() {
		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are rebuilt on every load, so none keeps its place.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = mImages.get(position);
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mPager.setAdapter(mAdapter);
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				removeCallbacks(mNextPage);
				if (state == ViewPager.SCROLL_STATE_IDLE && mPlaying) {
					postDelayed(mNextPage, INTERVAL);
				}
			}
		});
	}

	/** Shows the current activity list from the first page and starts playing. */
	public void loadData(Context context, LinearLayout dotLayout) {
		stopPlay();
		destoryBitmaps();
		mDotLayout = dotLayout;
		ImageLoader loader = CircularImageV2.imageLoader(context);
		for (final ActionBean bean : MainApplication.getInstance().getActionBeanArrayList()) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			loader.displayImage(bean.getImg(), image);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					FilterObj obj = new FilterObj();
					obj.setTag(bean.getUrl());
					((ActivityInterface) getContext()).showPage(1, 10015, obj);
				}
			});
			mImages.add(image);

			View dot = new View(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DOT_SIZE, DOT_SIZE);
			params.leftMargin = params.rightMargin = DOT_SIZE / 2;
			dotLayout.addView(dot, params);
		}
		mAdapter.notifyDataSetChanged();
		mPager.setCurrentItem(0, false);
		selectDot(0);
		if (mImages.size() > 1) {
			mPlaying = true;
			postDelayed(mNextPage, INTERVAL);
		}
	}

	public void stopPlay() {
		mPlaying = false;
		removeCallbacks(mNextPage);
	}

	/** Drops the pictures, their pending loads, the pages and the dots. */
	public void destoryBitmaps() {
		for (ImageView image : mImages) {
			ImageLoader.getInstance().cancelDisplayTask(image);
			image.setImageDrawable(null);
		}
		mImages.clear();
		mAdapter.notifyDataSetChanged();
		if (mDotLayout != null) {
			mDotLayout.removeAllViews();
		}
	}

	private void selectDot(int position) {
		if (mDotLayout == null) {
			return;
		}
		for (int i = 0; i < mDotLayout.getChildCount(); i++) {
			ShapeDrawable dot = new ShapeDrawable(new OvalShape());
			dot.getPaint().setColor(i == position ? DOT_SELECTED : DOT_NORMAL);
			mDotLayout.getChildAt(i).setBackground(dot);
		}
	}
}
