package com.ellaza.android.launcher.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A ViewPager that builds a page only when it becomes the current one. The pages beside it,
 * which the support pager creates ahead of time, get an empty frame until they are shown.
 */
public class LazyViewPager extends ViewPager {

	/** The listener type callers pass to setOnPageChangeListener. */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	private LazyAdapter mLazyAdapter;

	public LazyViewPager(Context context) {
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		if (mLazyAdapter != null) {
			mLazyAdapter.detach();
		}
		mLazyAdapter = adapter == null ? null : new LazyAdapter(adapter);
		super.setAdapter(mLazyAdapter);
	}

	/** A page slot: the frame the pager holds and, once built, the caller's page in it. */
	private static class Slot {
		final FrameLayout frame;
		int position;
		Object item;
		boolean loaded;

		Slot(FrameLayout frame, int position) {
			this.frame = frame;
			this.position = position;
		}
	}

	/** Hands the pager empty frames and fills one with the caller's page when it is current. */
	private class LazyAdapter extends PagerAdapter {
		private final PagerAdapter mAdapter;
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		};

		LazyAdapter(PagerAdapter adapter) {
			mAdapter = adapter;
			adapter.registerDataSetObserver(mObserver);
		}

		void detach() {
			mAdapter.unregisterDataSetObserver(mObserver);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Slot slot = new Slot(new FrameLayout(container.getContext()), position);
			container.addView(slot.frame);
			return slot;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			Slot slot = (Slot) object;
			if (slot == null) {
				mAdapter.setPrimaryItem(container, position, null);
				return;
			}
			if (!slot.loaded) {
				slot.item = mAdapter.instantiateItem(slot.frame, slot.position);
				slot.loaded = true;
			}
			mAdapter.setPrimaryItem(slot.frame, position, slot.item);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Slot slot = (Slot) object;
			if (slot.loaded) {
				mAdapter.destroyItem(slot.frame, slot.position, slot.item);
			}
			container.removeView(slot.frame);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return ((Slot) object).frame == view;
		}

		@Override
		public int getItemPosition(Object object) {
			Slot slot = (Slot) object;
			if (!slot.loaded) {
				// An empty frame is cheap to build again at its new place.
				return POSITION_NONE;
			}
			int position = mAdapter.getItemPosition(slot.item);
			if (position >= 0) {
				slot.position = position;
			}
			return position;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mAdapter.getPageTitle(position);
		}

		@Override
		public float getPageWidth(int position) {
			return mAdapter.getPageWidth(position);
		}
	}
}
