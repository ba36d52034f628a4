/*
 * Provides an introduce button whose colour and icon follow the limit flag. When not limited, the
 * button opens a full-screen popup that pages between two cards. initView must run first, because
 * it creates the button, the popup content mMoreView, the ViewPager and the cards that the other
 * methods use. Clicking the button logs a statistics event, wraps mMoreView in a new popup and
 * returns the pager to the first card. The previous and last buttons jump to card 0 or 1, and page
 * changes swap those buttons' backgrounds. carGoLimit restyles the button and closes an open popup
 * when limited, and destroy tears the views down.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fgfda.android.launcher.R;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.widget.AOAPopWindow;

import java.util.ArrayList;
import java.util.List;

public class ChildIntroduceView extends AbsChildView implements View.OnClickListener {
	private Context mContext = null;
	private ViewPager mViewPager = null;
	private CardPagerAdapter mCardPagerAdapter = null;
	/**
	 * The pager's pages, filled with the two card views by initCardPagerView; the adapter reads
	 * this list directly.
	 */
	private List<View> mCards = null;
	/**
	 * Popup content built once in initView and reused by every popup created on click.
	 */
	private View mMoreView = null;
	/**
	 * Stays null until the introduce button is first clicked while not limited.
	 */
	private AOAPopWindow mPopWindow;
	private Button introduce;

	public ChildIntroduceView(Context context) {
		mContext = context;
		mCards = new ArrayList<View>();
	}

	@Override
	public View initView() {
		View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_introduce_view, null, false);
		introduce = (Button) rootView.findViewById(R.id.action_introduce);

		// setCompoundDrawables draws with the drawable's current bounds, so each icon gets its
		// intrinsic size through setBounds first.
		if (Configs.IS_LIMIT) {
			introduce.setTextColor(mContext.getResources().getColor(R.color.car_go_limit_back));
			Drawable dwLeft = mContext.getResources().getDrawable(R.drawable.message_ic_question_disable);
			dwLeft.setBounds(0, 0, dwLeft.getMinimumWidth(), dwLeft.getMinimumHeight());
			introduce.setCompoundDrawables(dwLeft, null, null, null);
		} else {
			introduce.setTextColor(mContext.getResources().getColor(R.color.know_more_color));
			Drawable dwLeft = mContext.getResources().getDrawable(R.drawable.message_ic_question);
			dwLeft.setBounds(0, 0, dwLeft.getMinimumWidth(), dwLeft.getMinimumHeight());
			introduce.setCompoundDrawables(dwLeft, null, null, null);
		}

		initCardPagerView();

		introduce.setOnClickListener(this);

		return rootView;
	}

	/**
	 * Builds the popup content. The cards are added before the adapter is set, so the pager sees
	 * both pages from the start, and previous starts with its inactive background because the
	 * pager opens on card 0.
	 */
	private void initCardPagerView() {
		mMoreView = LayoutInflater.from(mContext).inflate(R.layout.layout_introduce_more_view, null, false);
		Button previous = (Button) mMoreView.findViewById(R.id.action_pager_previous);
		Button last = (Button) mMoreView.findViewById(R.id.action_pager_last);
		Button dismiss = (Button) mMoreView.findViewById(R.id.action_pager_card_dismiss);
		mViewPager = (ViewPager) mMoreView.findViewById(R.id.view_introduce_pager);
		View card1st = LayoutInflater.from(mContext).inflate(R.layout.layout_introduce_card_1st, null);
		View card2st = LayoutInflater.from(mContext).inflate(R.layout.layout_introduce_card_2st, null);
		previous.setBackground(mContext.getResources().getDrawable(R.drawable.introduce_pager_pre_invalid));
		mCards.add(card1st);
		mCards.add(card2st);
		mCardPagerAdapter = new CardPagerAdapter();
		mViewPager.setAdapter(mCardPagerAdapter);
		mViewPager.setOnPageChangeListener(onPageChangeListener);

		last.setOnClickListener(this);
		previous.setOnClickListener(this);
		dismiss.setOnClickListener(this);
	}

	@Override
	public void loadingPageData() {

	}

	@Override
	public void destroy() {
		// Dismisses the popup if it is showing, empties the card list and strips the pager's
		// children. mViewPager becomes null, so the previous and last branches of onClick then do
		// nothing.
		if (mMoreView != null) {
			if (mPopWindow != null && mPopWindow.isShowing()) {
				mPopWindow.dismiss();
				mMoreView = null;
			}
		}
		if (mCards != null) {
			mCards.clear();
		}

		if (mViewPager != null) {
			mViewPager.removeAllViews();
			mViewPager = null;
		}

	}

	/**
	 * Each page is a prebuilt card view used as its own key, so isViewFromObject is a plain
	 * identity check.
	 */
	public class CardPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mCards.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view instance that instantiateItem added for that position.
			container.removeView(mCards.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mCards.get(position));
			return mCards.get(position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_pager_previous:
			if (mViewPager != null) {
				int currentItem = mViewPager.getCurrentItem();
				// Jumps to card 0 only when it is not already showing.
				if (currentItem != 0) {
					mViewPager.setCurrentItem(0);
				}
			}
			break;
		case R.id.action_pager_last:
			if (mViewPager != null) {
				int currentItem = mViewPager.getCurrentItem();
				// Card 1 is the second and last of the two cards.
				if (currentItem != 1) {
					mViewPager.setCurrentItem(1);
				}
			}
			break;
		case R.id.action_pager_card_dismiss:
			if (mMoreView != null) {
				mPopWindow.dismiss();
			}
			break;
		case R.id.action_introduce:
			// Ignored while limited. Each click builds a new popup around the same mMoreView,
			// fills the screen with a transparent backdrop and resets the pager to card 0.
			if (!Configs.IS_LIMIT) {
				StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Message_KnowMore");
				mPopWindow = new AOAPopWindow(mMoreView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				mPopWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
				mViewPager.setCurrentItem(0);
			}
			break;
		}
	}

	public void dismissIntrouce() {
		if (mPopWindow != null && mPopWindow.isShowing()) {
			mPopWindow.dismiss();
		}
	}

	ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int selectedPosition) {
			// Position 0 shows previous as inactive and last as active; any other position shows
			// the reverse.
			if (mMoreView != null) {
				Button inv_previous = (Button) mMoreView.findViewById(R.id.action_pager_previous);
				Button inv_last = (Button) mMoreView.findViewById(R.id.action_pager_last);
				if (selectedPosition == 0) {
					inv_previous.setBackground(mContext.getResources().getDrawable(R.drawable.introduce_pager_pre_invalid));
					inv_last.setBackground(mContext.getResources().getDrawable(R.drawable.introduce_pager_last_selector));
				} else {
					inv_previous.setBackground(mContext.getResources().getDrawable(R.drawable.introduce_pager_pre_selector));
					inv_last.setBackground(mContext.getResources().getDrawable(R.drawable.introduce_pager_last_invalid));
				}
			}
		}
	};

	/**
	 * Returns the popup content, not the view returned by initView; it is null before initView
	 * runs.
	 */
	public View getRootView() {
		return mMoreView;
	}

	/**
	 * Uses introduce, so initView must have run first. Limited mode closes an open popup and
	 * applies the inactive style, while unlimited mode restores the active style.
	 */
	public void carGoLimit(boolean isLimit) {
		if (isLimit) {
			if (mPopWindow != null && mPopWindow.isShowing()) {
				if (mMoreView != null) {
					mPopWindow.dismiss();
				}
			}
			introduce.setTextColor(mContext.getResources().getColor(R.color.car_go_limit_back));
			Drawable dwLeft = mContext.getResources().getDrawable(R.drawable.message_ic_question_disable);
			dwLeft.setBounds(0, 0, dwLeft.getMinimumWidth(), dwLeft.getMinimumHeight());
			introduce.setCompoundDrawables(dwLeft, null, null, null);
		} else {
			introduce.setTextColor(mContext.getResources().getColor(R.color.know_more_color));
			Drawable dwLeft = mContext.getResources().getDrawable(R.drawable.message_ic_question);
			dwLeft.setBounds(0, 0, dwLeft.getMinimumWidth(), dwLeft.getMinimumHeight());
			introduce.setCompoundDrawables(dwLeft, null, null, null);
		}
	}

	public boolean introduceViewIsShowing() {
		return mPopWindow != null && mPopWindow.isShowing();
	}

	/**
	 * Does the same as dismissIntrouce: it closes the popup only if it exists and is showing.
	 */
	public void onDismissPop() {
		if (mPopWindow != null && mPopWindow.isShowing()) {
			mPopWindow.dismiss();
		}
	}
}
