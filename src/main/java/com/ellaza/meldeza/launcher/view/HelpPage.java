/*
 * Shows the help section as three tabs. A left list's rows select pages of a pager, and each page
 * is a BasePageView kept in mPages at the index of its tab. Tab changes come from list taps,
 * FilterObj tags and messages, and all of them go through selectTab, which keeps the list
 * highlight, the pager and mCurrent in step. The about row's dot is recomputed from the phone and
 * car update state when the page appears and when the link changes. Resume and pause reach only
 * the current tab's page, while destroy reaches all of them.
 */
package com.ellaza.meldeza.launcher.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.launcher.widget.LazyViewPager;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.CarUpdateManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.manager.UpdateManager;
import com.ellaza.meldeza.launcher.util.Tools;
import com.ellaza.meldeza.launcher.view.userpage.base.BasePageView;
import com.ellaza.meldeza.launcher.view.userpage.base.NoScrollViewPager;
import com.ellaza.meldeza.launcher.view.userpage.help.SettingPageAboutView;
import com.ellaza.meldeza.launcher.view.userpage.help.SettingPageFeedBackView;

import java.util.ArrayList;

/**
 * Help page (10020), laid out like the settings page: a left list of tabs and a pager. Tab 0 is
 * the usage help (questions that open their answers), tab 1 the about view (versions and
 * update checks of the phone app and the car), tab 2 the feedback form. A FilterObj / message 304 tag picks the tab,
 * message 501 (or a FilterObj of type 1) opens help topic n; 212 / 213 (link up / down) refresh
 * the update dot of the about tab.
 */
public class HelpPage extends BasePage implements View.OnClickListener {

	/**
	 * Each tab index is both the position in mPages and the row in the left list, so the order of
	 * the adds and of the name array below must match these values.
	 */
	private static final int TYPE_HELP = 0;
	private static final int TYPE_ABOUT = 1;
	private static final int TYPE_FEEDBACK = 2;

	private Context mContext;
	private ActivityInterface mAif;
	private ListView mLeftList;
	private LeftAdapter mLeftAdapter;
	private NoScrollViewPager mPager;
	private final ArrayList<BasePageView> mPages = new ArrayList<BasePageView>();
	private HelpContentView mHelpView;
	/**
	 * The page starts on help to match the pager's first item and the adapter's initial selection.
	 */
	private int mCurrent = TYPE_HELP;

	public HelpPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		mAif = aif;
		Tools.setViewLanguage(mContext, Configs.isZh);
		view.findViewById(R.id.iv_back).setOnClickListener(this);
		mLeftList = (ListView) view.findViewById(R.id.main_leftlist);
		mPager = (NoScrollViewPager) view.findViewById(R.id.vp_main_content);

		mHelpView = new HelpContentView(mContext);
		// add(index, page) with an index equal to the current size appends, so the pages land at
		// 0, 1 and 2 as the constants say.
		mPages.add(TYPE_HELP, mHelpView);
		mPages.add(TYPE_ABOUT, new SettingPageAboutView(mContext));
		mPages.add(TYPE_FEEDBACK, new SettingPageFeedBackView(mContext, (MainActivity) aif));
		// The names are in tab order, so row i selects page i.
		mLeftAdapter = new LeftAdapter(new int[] { R.string.help, R.string.l3_about, R.string.l3_feedback });
		mLeftList.setAdapter(mLeftAdapter);
		mLeftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				selectTab(position);
			}
		});
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public boolean isViewFromObject(View v, Object o) {
				return v == o;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The page views are built once and reused, so a view still attached to an earlier
				// container is detached first; adding a child that already has a parent throws.
				View v = mPages.get(position).getBaseView();
				if (v.getParent() != null) {
					((ViewGroup) v.getParent()).removeView(v);
				}
				Tools.findTextView(v);
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Each page loads its data when the pager reports it selected.
				mPages.get(position).loadingPageData();
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Help is shown first without animation; the dot is set once here and refreshed later when
		// the page appears and on link events.
		mPager.setCurrentItem(TYPE_HELP, false);
		updateDot();
	}

	private void selectTab(int position) {
		// Tags and message payloads are not range-checked anywhere else, so an index such as 5 is
		// dropped here and nothing changes.
		if (position < 0 || position >= mPages.size()) {
			return;
		}
		// A click event is logged only on a real change, so reselecting the current tab or
		// repeating a 304 message counts nothing.
		if (position != mCurrent) {
			StatisticsManager.onEvent_View_OnClick(mContext,
					position == TYPE_ABOUT ? "Launcher_Help_About"
							: position == TYPE_FEEDBACK ? "Launcher_Help_FeedBack" : "Launcher_Help_Help");
		}
		mCurrent = position;
		mLeftAdapter.setSelectItem(position);
		mPager.setCurrentItem(position, false);
	}

	private void updateDot() {
		// The car's version counts only while the car link is up. For example, a new car version
		// while disconnected leaves the dot off unless the phone app has one too.
		boolean hasNew = UpdateManager.getPhoneHasNewVersion(mContext)
				|| (CarUpdateManager.isConnect && CarUpdateManager.getInstance(mContext).getCarHasNewVersion());
		mLeftAdapter.setDot(TYPE_ABOUT, hasNew);
	}

	@Override
	public void setFilterObj(int from, FilterObj filterObj) {
		super.setFilterObj(from, filterObj);
		// A null filter or a tag that is not an Integer changes nothing. Type 1 means the tag is a
		// help topic; any other type means it is a tab index.
		if (filterObj != null && filterObj.getTag() instanceof Integer) {
			int value = (Integer) filterObj.getTag();
			if (filterObj.getType() == 1) {
				showTopic(value);
			} else {
				selectTab(value);
			}
		}
	}

	private void showTopic(int topic) {
		// The help tab is selected first so the opened answer is on the visible page.
		selectTab(TYPE_HELP);
		mHelpView.open(topic);
	}

	@Override
	public void onReceiveData(int position, int what, Object obj) {
		super.onReceiveData(position, what, obj);
		if (what == 304 && obj instanceof Integer) {
			selectTab((Integer) obj);
		} else if (what == 501 && obj instanceof Integer) {
			showTopic((Integer) obj);
		} else if (what == 212 || what == 213) {
			updateDot();
		} else if (what == 56 && Boolean.TRUE.equals(obj)) {
			goBack();
		}
	}

	@Override
	public void viewDidAppear(int from) {
		super.viewDidAppear(from);
		// Only a MainActivity host receives the page position; other hosts skip this step.
		if (mAif instanceof MainActivity) {
			((MainActivity) mAif).sendMuChannelByViewPos(10020);
		}
		// The dot is recomputed on each appearance because the update state may have changed while
		// the page was hidden.
		updateDot();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the tab being shown is resumed or paused; the other pages keep whatever state they
		// last had.
		mPages.get(mCurrent).onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mPages.get(mCurrent).onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Every page is destroyed, shown or not, since all three were built in the constructor.
		for (BasePageView page : mPages) {
			page.destroy();
		}
	}

	@Override
	public int getMyViewPosition() {
		return 10020;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press is consumed and leaves the page, whatever its key code.
		goBack();
		return true;
	}

	@Override
	public void goBack() {
		mAif.showPrevious(null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			goBack();
		}
	}

	/** The tab names with the selected row and an optional "new" dot per row. */
	private class LeftAdapter extends BaseAdapter {
		private final int[] names;
		private final boolean[] dots;
		/**
		 * This is the highlighted row, set only through setSelectItem.
		 */
		private int selected = TYPE_HELP;

		LeftAdapter(int[] names) {
			this.names = names;
			// There is one dot flag per name, and all start off.
			this.dots = new boolean[names.length];
		}

		void setSelectItem(int position) {
			selected = position;
			notifyDataSetChanged();
		}

		void setDot(int position, boolean show) {
			// Redrawing the list makes the row's dot follow the flag at once.
			dots[position] = show;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			return names[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused when given; text, colours and dot are all set below, so
			// nothing from the row's previous position survives.
			View view = convertView != null ? convertView
					: LayoutInflater.from(mContext).inflate(R.layout.listview_item_onetext, parent, false);
			TextView text = (TextView) view.findViewById(R.id.listitem_onetext_content);
			text.setText(names[position]);
			text.setTextColor(mContext.getResources().getColor(position == selected ? R.color.white : R.color.gray));
			text.setBackgroundColor(mContext.getResources().getColor(
					position == selected ? R.color.setting_blue : R.color.transparent));
			view.findViewById(R.id.help_about_new).setVisibility(dots[position] ? View.VISIBLE : View.GONE);
			return view;
		}
	}

	/** Usage help: the questions of R.array.l3_help_questions; a tap shows its answer. */
	private static class HelpContentView extends BasePageView {
		private ListView mList;
		private TextView mAnswer;
		private String[] mQuestions;
		private String[] mAnswers;

		HelpContentView(Context context) {
			super(context);
		}

		@Override
		public View initView() {
			View view = View.inflate(mContext, R.layout.l3_help_content, null);
			// Questions and answers are matched by index: topic n is entry n of both arrays.
			mQuestions = mContext.getResources().getStringArray(R.array.l3_help_questions);
			mAnswers = mContext.getResources().getStringArray(R.array.l3_help_answers);
			mList = (ListView) view.findViewById(R.id.help_content_list);
			mAnswer = (TextView) view.findViewById(R.id.help_content_answer);
			mList.setAdapter(new android.widget.ArrayAdapter<String>(mContext,
					R.layout.l3_help_item, R.id.help_item_text, mQuestions));
			mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					open(position);
				}
			});
			return view;
		}

		/** Shows the answer of topic n (ignored when there is no such topic). */
		void open(int topic) {
			if (topic < 0 || topic >= mQuestions.length) {
				return;
			}
			// The topic's row is checked and scrolled to, so a topic opened by message is also
			// visible in the list.
			mList.setItemChecked(topic, true);
			mList.setSelection(topic);
			// The text is the question, a blank line and then the answer. For example, with three
			// questions but two answers, topic 2 shows only its question and the blank line.
			mAnswer.setText(mQuestions[topic] + "\n\n" + (topic < mAnswers.length ? mAnswers[topic] : ""));
		}
	}
}
