/*
 * Runs the launcher's settings screen, where a left ListView of categories drives a
 * NoScrollViewPager of sub-pages held in pagerList. Both lists are built in the same TYPE_ order
 * from the same isNeedShowVoiceSetting check, so a row index is also a page index. A tap on a row
 * records a statistics event, moves the pager and updates the highlight. The pager's page-change
 * listener then destroys the page being left and loads the new one, using lastPosition.
 * setFilterObj and the numeric flags of onReceiveData select pages, rebuild both lists or refresh
 * the update state of the list.
 */
package com.ellaza.meldeza.launcher.view;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.launcher.widget.LazyViewPager;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.scale.ScaleAdapter;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.ReleaseChannel;
import com.ellaza.meldeza.launcher.bean.LeftListBean;
import com.ellaza.meldeza.launcher.manager.CarUpdateManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.manager.UpdateProcessManager;
import com.ellaza.meldeza.launcher.util.CarDeviceSNUtil;
import com.ellaza.meldeza.launcher.util.Tools;
import com.ellaza.meldeza.launcher.view.setting.SettingPageMessageView;
import com.ellaza.meldeza.launcher.view.setting.SettingPageNaviView;
import com.ellaza.meldeza.launcher.view.setting.SettingPageShowView;
import com.ellaza.meldeza.launcher.view.setting.SettingPageVoiceView;
import com.ellaza.meldeza.launcher.view.userpage.base.BasePageView;
import com.ellaza.meldeza.launcher.view.userpage.base.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class SettingPage extends BasePage implements View.OnClickListener {

	/**
	 * Shared indexes for list rows, pager pages and getClickName. Voice is last and is the only
	 * optional page, so the other pages keep their index when it is absent.
	 */
	private static final int TYPE_SHOW_SETTING = 0;
	private static final int TYPE_MESSAGE_SETTING = 1;
	private static final int TYPE_NAVI_SETTING = 2;
	private static final int TYPE_VOICE_SETTING = 3;

	private MainActivity mBaseActivity;
	private ActivityInterface mAif;
	private Context mContext;

	/**
	 * Page chosen through the list or by flags 303 and 232, and the one onResume, onPause and
	 * getSettingPageNaviView act on. lastPosition separately tracks the page the pager listener
	 * last loaded.
	 */
	private int currentPosition = 0;

	private ListView main_leftlist;
	private LeftListAdapter leftlistAdapter;
	private NoScrollViewPager vp_main_content;
	private ContentAdapter mAdapter;
	private ArrayList<BasePageView> pagerList = new ArrayList<BasePageView>();// 放加载的页面数据

	/**
	 * Set only by flag 502 with value 1 and never cleared here. Once it is true, onNoUpdate stops
	 * clearing the new-version flag and flag 212 skips its query.
	 */
	private boolean isCarHasNew = false;

	/**
	 * The order of calls matters: initView finds main_leftlist and vp_main_content, which the two
	 * init methods below need. The listener registered in initView uses leftlistAdapter, which is
	 * only assigned in initLeftListData.
	 */
	public SettingPage(Context context, View contentView, ActivityInterface mAif) {
		super(context, contentView, mAif);
		mContext = context;
		this.mAif = mAif;
		mBaseActivity = (MainActivity) mAif;
		Tools.setViewLanguage(mContext, Configs.isZh);
		initView(contentView);
		initLeftListData();
		initContentData();
		// Sends a message with what 5 to the service messenger of UpdateProcessManager, with
		// replyTo set so its answer reaches the client messenger. A RemoteException is only
		// printed and construction still completes.
		Message msg = Message.obtain();
		msg.what = 5;
		msg.replyTo = UpdateProcessManager.getInstance(mBaseActivity).mClientMessenger;
		try {
			UpdateProcessManager.getInstance(mBaseActivity).mServiceMessenger.send(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the current page only while the Message or Navigation category is selected, judged
	 * by its event name; otherwise it returns null. Example: currentPosition 2 gives
	 * "Launcher_Setting_NavigationSettings", so pagerList.get(2) is returned.
	 */
	public BasePageView getSettingPageNaviView() {
		String clickName = getClickName(currentPosition);
		if (clickName.equals("Launcher_Setting_NavigationSettings")
				|| clickName.equals("Launcher_Setting_MessageSettings"))
			return pagerList.get(currentPosition);
		else
			return null;
	}

	private void initView(View contentView) {
		main_leftlist = (ListView) contentView.findViewById(R.id.main_leftlist);
		vp_main_content = (NoScrollViewPager) contentView.findViewById(R.id.vp_main_content);
		View iv_home = contentView.findViewById(R.id.iv_back);
		iv_home.setOnClickListener(this);
		// onHaveUpdate always sets the new-version flag, but onNoUpdate clears it only if flag 502
		// has not already reported an update.
		CarUpdateManager.getInstance(mContext).setOnRedDotListener(new CarUpdateManager.OnRedDotListener() {

			@Override
			public void onHaveUpdate() {
				leftlistAdapter.setHasNewVersion(true);
			}

			@Override
			public void onNoUpdate() {
				if (!isCarHasNew)
					leftlistAdapter.setHasNewVersion(false);
			}
		});
	}

	/**
	 * Also called again by flags 213 and 232 to rebuild the list. Each call creates a new adapter,
	 * which starts with row 0 selected and hasNewVersion false.
	 */
	private void initLeftListData() {
		List<LeftListBean> leftListArr = getSettingLeftItemList();
		leftlistAdapter = new LeftListAdapter(leftListArr);
		main_leftlist.setAdapter(leftlistAdapter);
		main_leftlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the row that is already selected does nothing, so no duplicate event is
				// sent. Example: with row 0 selected, tapping row 2 sets currentPosition to 2,
				// logs NavigationSettings, moves the pager without animation and highlights row 2.
				if (leftlistAdapter.getSelectItem() != position) {
					currentPosition = position;
					String clickName = getClickName(currentPosition);
					StatisticsManager.onEvent_View_OnClick(mContext, clickName);
					// Only the pager is moved here; the listener set in initContentData destroys
					// and loads the pages.
					vp_main_content.setCurrentItem(position, false);
					leftlistAdapter.setSelectItem(position);
					leftlistAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * Rebuilds the pages: it destroys the page last loaded, creates fresh page objects, clamps
	 * both positions and installs a new adapter. add(index, page) works only because the pages are
	 * added in ascending TYPE_ order.
	 */
	private void initContentData() {
		if (pagerList == null)
			pagerList = new ArrayList<BasePageView>();
		else if (pagerList.size() > lastPosition)
			pagerList.get(lastPosition).destroy();
		pagerList.clear();
		pagerList.add(TYPE_SHOW_SETTING, new SettingPageShowView(mContext));
		pagerList.add(TYPE_MESSAGE_SETTING, new SettingPageMessageView(mContext, mAif));
		pagerList.add(TYPE_NAVI_SETTING, new SettingPageNaviView(mContext, mAif, mBaseActivity));
		if (isNeedShowVoiceSetting()) {
			pagerList.add(TYPE_VOICE_SETTING, new SettingPageVoiceView(mContext, mAif, mBaseActivity));
		}
		// A rebuild without the voice page (car link lost) must not keep its index.
		if (lastPosition >= pagerList.size()) {
			lastPosition = TYPE_SHOW_SETTING;
		}
		// Example: the voice page (3) is selected and the car disconnects, leaving three pages, so
		// currentPosition falls back to 0. Without this, onResume and onPause would index past the
		// end of the list.
		if (currentPosition >= pagerList.size()) {
			currentPosition = TYPE_SHOW_SETTING;
		}
		mAdapter = new ContentAdapter();
		vp_main_content.setAdapter(mAdapter);

		vp_main_content.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only the page being left is destroyed. lastPosition is updated before loading,
				// so the next switch destroys this page.
				if (lastPosition != position) {
					pagerList.get(lastPosition).destroy();
				}
				lastPosition = position;
				pagerList.get(position).loadingPageData();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Shows the page last loaded again after a rebuild; on the first build this is page 0.
		vp_main_content.setCurrentItem(lastPosition, false);
	}

	/**
	 * As a field initializer, this is set before the constructor body calls initContentData.
	 */
	private int lastPosition = TYPE_SHOW_SETTING;

	/**
	 * The voice page and its row exist only while Configs.isConnectCar is true and the
	 * CarDeviceSNUtil serial check is false. Both list builders rely on this result.
	 */
	private boolean isNeedShowVoiceSetting() {
		return Configs.isConnectCar && !CarDeviceSNUtil.isHaimaSN();
	}

	@Override
	public void setFilterObj(int flag, FilterObj filterObj) {
		super.setFilterObj(flag, filterObj);

		if (filterObj != null && filterObj.getTag() != null) {
			Object tag = filterObj.getTag();
			int type = filterObj.getType();
			if (tag instanceof Boolean) {
				boolean tt = (Boolean) tag;
				if (tt && pagerList.size() > TYPE_VOICE_SETTING) {
					main_leftlist.performItemClick(leftlistAdapter.getView(TYPE_VOICE_SETTING, null, null), TYPE_VOICE_SETTING,
							main_leftlist.getItemIdAtPosition(TYPE_VOICE_SETTING));
				}
			} else if (tag instanceof Integer && type == 1) {
				// no page switch for this jump type
			} else if (tag instanceof Integer) {
				int item = (Integer) tag;
				// Example: tag 3 with only three pages is skipped, because index 3 does not exist.
				if (pagerList.size() > item) { // 防止由于机型或渠道配置原因而导致后面页面没有显示的问题
					main_leftlist.performItemClick(leftlistAdapter.getView(item, null, null), item,
							main_leftlist.getItemIdAtPosition(item));
					// Scrolls the list so that the chosen row is visible.
					main_leftlist.setSelection(item);
				}
			}
		}
		if (filterObj != null) {
			int index = filterObj.getFlag();
			switch (index) {
			// Flag 3 opens navigation whatever the tag was. It runs after the tag handling, so it
			// takes effect last.
			case 3:
				main_leftlist.performItemClick(leftlistAdapter.getView(TYPE_NAVI_SETTING, null, null), TYPE_NAVI_SETTING,
						main_leftlist.getItemIdAtPosition(TYPE_NAVI_SETTING));
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (pagerList != null && pagerList.size() > 0) {
			pagerList.get(currentPosition).onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (pagerList != null && pagerList.size() > 0) {
			pagerList.get(currentPosition).onPause();
		}
	}

	@Override
	public void viewDidAppear(int viewPosition) {
		super.viewDidAppear(viewPosition);
		((MainActivity) mAif).sendMuChannelByViewPos(10014);
		StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_Setting_DisplaySetting");
	};

	@Override
	public int getMyViewPosition() {
		return 10014;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		goBack();
		return true;
	}

	@Override
	public void goBack() {
		mAif.showPrevious(null);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.iv_back:
			mAif.showPrevious(null);
			break;
		}
	}

	@Override
	public void onReceiveData(int receiverflg, int flag, Object obj) {
		super.onReceiveData(receiverflg, flag, obj);
		// Flag 56 expects a Boolean in obj; true leaves the page.
		if (flag == 56) {
			boolean driverFlag = (Boolean) obj;
			if (driverFlag) {
				goBack();
			}
		}

		if (flag == 300) {
			boolean value = (Boolean) obj;
		} else if (flag == 301) {
			boolean value = (Boolean) obj;
		} else if (flag == 302) {
			// Flag 302 refreshes every voice page. Availability is passed on only when obj is not
			// null.
			for (BasePageView pager : pagerList) {
				if (pager instanceof SettingPageVoiceView) {
					SettingPageVoiceView spvv = (SettingPageVoiceView) pager;
					if (obj != null) {
						boolean value = (Boolean) obj;
						spvv.soundRecordAvailable(value);
					}
					spvv.updateButton();
					spvv.isAwake(true);
				}
			}
		} else if (flag == 303) {
			// This switches the pager directly instead of through the list click listener, so no
			// statistics event is sent.
			currentPosition = TYPE_NAVI_SETTING;
			vp_main_content.setCurrentItem(TYPE_NAVI_SETTING, false);
			leftlistAdapter.setSelectItem(TYPE_NAVI_SETTING);
			leftlistAdapter.notifyDataSetChanged();
		} else if (flag == 304) {
			int item = (Integer) obj;
			if (pagerList.size() > item) { // 防止由于机型或渠道配置原因而导致后面页面没有显示的问题
				main_leftlist.performItemClick(leftlistAdapter.getView(item, null, null), item, main_leftlist.getItemIdAtPosition(item));
				main_leftlist.setSelection(item);
			}
		} else if (flag == 213) {
			// Flag 213 on the base or 21M channels refreshes the voice buttons and reapplies the
			// stored isCarHasNew. On Ap31 it rebuilds both lists, since the voice page may have
			// appeared or gone.
			if (ReleaseChannel.isBaseChannel() || ReleaseChannel.is21MChannel()) {
				for (BasePageView pager : pagerList) {
					if (pager instanceof SettingPageVoiceView) {
						SettingPageVoiceView spvv = (SettingPageVoiceView) pager;
						spvv.updateButton();
					}
				}
				leftlistAdapter.setHasNewVersion(isCarHasNew);
			} else if (ReleaseChannel.isAp31Channel()) {

				initLeftListData();
				initContentData();
				leftlistAdapter.notifyDataSetChanged();
			}
		} else if (flag == 232) {
			// Flag 232 on Ap31 while connected rebuilds, then puts currentPosition, the pager and
			// the highlight all back on page 0 so they agree.
			if (ReleaseChannel.isAp31Channel() && Configs.isConnectCar) {
				initLeftListData();
				initContentData();
				currentPosition = TYPE_SHOW_SETTING;
				vp_main_content.setCurrentItem(TYPE_SHOW_SETTING, false);
				leftlistAdapter.setSelectItem(TYPE_SHOW_SETTING);
				leftlistAdapter.notifyDataSetChanged();
			}

		} else if (flag == 501) {
			int i = (Integer) obj;
		} else if (flag == 212) {
			// Asks CarUpdateManager only when flag 502 has not already latched an update and the
			// activity has the update function.
			if (!isCarHasNew && mBaseActivity.hasUpdateFunction) {
				leftlistAdapter.setHasNewVersion(CarUpdateManager.getInstance(mContext).getCarHasNewVersion());
			}
		} else if (flag == 502) {
			int recordHint = (Integer) obj;
			// A value of 1 latches the update state; any other value queries CarUpdateManager only
			// while it is connected.
			if (recordHint == 1) {
				isCarHasNew = true;
				leftlistAdapter.setHasNewVersion(true);
			} else {
				if (CarUpdateManager.isConnect && mBaseActivity.hasUpdateFunction) {
					leftlistAdapter.setHasNewVersion(CarUpdateManager.getInstance(mContext).getCarHasNewVersion());
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		default:
			break;
		}
	}

	/**
	 * Rows follow TYPE_ order, matching initContentData, so a row index equals a page index.
	 */
	private ArrayList<LeftListBean> getSettingLeftItemList() {
		ArrayList<LeftListBean> leftListArr = new ArrayList<LeftListBean>();
		leftListArr.add(new LeftListBean(TYPE_SHOW_SETTING, R.string.str_show_setting));
		leftListArr.add(new LeftListBean(TYPE_MESSAGE_SETTING, R.string.str_message_setting));
		leftListArr.add(new LeftListBean(TYPE_NAVI_SETTING, R.string.str_navi_setting));
		if (isNeedShowVoiceSetting()) {
			leftListArr.add(new LeftListBean(TYPE_VOICE_SETTING, R.string.str_voice_setting));
		}
		return leftListArr;

	}

	/**
	 * An index outside the four types yields an empty name.
	 */
	private String getClickName(int clickId) {
		String event_name = "";

		switch (clickId) {
		case TYPE_SHOW_SETTING:
			event_name = "Launcher_Setting_DisplaySetting";
			break;
		case TYPE_MESSAGE_SETTING:
			event_name = "Launcher_Setting_MessageSettings";
			break;
		case TYPE_NAVI_SETTING:
			event_name = "Launcher_Setting_NavigationSettings";
			break;
		case TYPE_VOICE_SETTING:
			event_name = "Launcher_Setting_VoiceSettings";
			break;
		default:
			break;
		}
		return event_name;
	}

	/**
	 * Keeps the selected row and the new-version flag, and renders rows in getScaleView.
	 */
	private class LeftListAdapter extends ScaleAdapter {
		private List<LeftListBean> list = null;
		private int selectitem = 0;
		private boolean hasNewVersion = false;

		private LayoutInflater linflater;

		public LeftListAdapter(List<LeftListBean> paramALists) {
			list = paramALists;
			linflater = LayoutInflater.from(mContext);
		}

		public void setHasNewVersion(boolean hasNew) {
			hasNewVersion = hasNew;
			notifyDataSetChanged();
		}

		public int getCount() {
			return list != null ? list.size() : 0;
		}

		public Object getItem(int arg0) {
			return getView(arg0, null, main_leftlist);
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Does not refresh the list; callers call notifyDataSetChanged afterwards.
		 */
		public void setSelectItem(int seleltc) {
			selectitem = seleltc;
		}

		public int getSelectItem() {
			return selectitem;
		}

		@Override
		public View getScaleView(int position, View convertView, ViewGroup container) {
			View view = null;
			if (list == null) {
				return view;
			}
			// A convertView is reused only when it carries a ChannelIDItemHolder tag; otherwise a
			// new row is inflated and tagged.
			if (convertView != null && convertView.getTag() instanceof ChannelIDItemHolder) {
				view = convertView;
			} else {
				view = linflater.inflate(R.layout.listview_item_onetext,

				null);

				ChannelIDItemHolder cHolder = new ChannelIDItemHolder();
				cHolder.listitem_onetext_content = (TextView) view.findViewById(R.id.listitem_onetext_content);
				cHolder.listitem_context_red_dot = (TextView) view.findViewById(R.id.help_about_new);
				view.setTag(cHolder);
			}
			LeftListBean bean = list.get(position);
			String temp = "";
			// The name may be a String or a string resource id; any other type leaves the text
			// empty.
			if (bean.getName() instanceof String) {
				temp = (String) bean.getName();
			}
			if (bean.getName() instanceof Integer) {
				temp = mContext.getResources().getString((Integer) bean.getName());
			}
			ChannelIDItemHolder cHolder = (ChannelIDItemHolder) view.getTag();
			cHolder.listitem_onetext_content.setText(temp);

			// The selected row is white on setting_blue; other rows are gray on transparent.
			cHolder.listitem_onetext_content.setTextColor(mContext.getResources().getColor(position == selectitem ? R.color.white : R.color.gray));

			cHolder.listitem_onetext_content.setBackgroundColor(mContext.getResources().getColor(
					position == selectitem ? R.color.setting_blue : R.color.transparent));

			return view;
		}

		class ChannelIDItemHolder {
			TextView listitem_onetext_content;
			TextView listitem_context_red_dot;
		}
	}

	/**
	 * Reads pagerList live and adds each page's prebuilt base view. The view itself is the key,
	 * which isViewFromObject compares by identity.
	 */
	private class ContentAdapter extends PagerAdapter {
		public ContentAdapter() {
		}

		@Override
		public int getCount() {
			return pagerList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public Object instantiateItem(ViewGroup container, int position) {
			BasePageView mMainPageBaseView = pagerList.get(position);
			View view = mMainPageBaseView.getBaseView();
			Tools.findTextView(view);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only the view is detached; the page object stays in pagerList and is reused.
			container.removeView((View) object);
		}
	}

}
