/*
 * Shows the contact list in a full-screen popup and lets the user pick a contact to message. The
 * constructor builds the popup, registers this view as a contacts listener and calls carGoLimit,
 * which fetches the contacts, splits them into pages and shows page 1. The pages are kept in
 * contactsMap, keyed from 1. When not limited, every contact goes on a single page and the paging
 * panel is hidden; when limited, pages hold four contacts and up/next buttons move between them.
 * onRefresh repeats the split with a pushed list, and item clicks pass several checks before
 * opening the sender dialog.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.StringUtil;
import com.ellaza.meldeza.launcher.views.widget.SenderDialog;
import com.ellaza.meldeza.launcher.widget.AOAPopWindow;
import com.ellaza.meldeza.launcher.widget.AOAToast;
import com.ellaza.meldeza.launcher.widget.CircularImageV2;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildContactsView extends AbsChildView implements MessageListenerManager.OnContactsListener,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private Context mContext = null;
	private ContactsAdapter mContactsAdapter = null;
	private ListView mContactsListView = null;
	private AOAPopWindow mPopupWindow = null;
	private static final int PRE_CONTACT_NUMBER = 4; // 每页显示数量
	/**
	 * Reset by splitContactsList to the contact count when sliding is allowed, or to 4 when
	 * limited. It is never 0, because an empty list sets it to 1, so the page-count division
	 * cannot divide by zero.
	 */
	private int preContactsPageNumer = PRE_CONTACT_NUMBER;// 每页联系人数量
	/**
	 * Is 0 for an empty list, in which case contactsMap has no page 1 and updateContast leaves the
	 * screen as it is.
	 */
	private int totalContactsPageNumber;// 总联系人页数
	private int currentContactsPageNum = 1;// 当前联系人页数
	private List<ContactInfo> contactsList = new ArrayList<ContactInfo>();// 所有的联系人
	private ImageView upPage;
	private ImageView nextPage;
	private TextView tv_search_result_page;
	private final View right_layout;
	/**
	 * Page number to that page's contacts, rebuilt from scratch by each splitContactsList call.
	 */
	private Map<Integer, List<ContactInfo>> contactsMap = new HashMap<Integer, List<ContactInfo>>();
	/**
	 * Recomputed from the limit flag by both carGoLimit and onRefresh before each split.
	 */
	private boolean canSliding = !Configs.IS_LIMIT;

	public ChildContactsView(Context context) {
		mContext = context;
		// The context must be a MainActivity, or this cast throws ClassCastException; onItemClick
		// relies on the same cast.
		View v = ((MainActivity) mContext).getLayoutInflater().inflate(R.layout.layout_contacts_list_view, null);
		mContactsListView = (ListView) v.findViewById(R.id.list_contact);
		View transparentView = v.findViewById(R.id.transparentView);
		Button dismiss = (Button) v.findViewById(R.id.action_contactlist_dismiss);
		upPage = (ImageView) v.findViewById(R.id.iv_up_page);
		nextPage = (ImageView) v.findViewById(R.id.iv_next_page);
		tv_search_result_page = (TextView) v.findViewById(R.id.tv_search_result_page);
		right_layout = v.findViewById(R.id.right_layout);

		upPage.setOnClickListener(this);
		nextPage.setOnClickListener(this);

		DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();

		// Sized to the full display in pixels so the popup covers the whole screen.
		mPopupWindow = new AOAPopWindow(v, displayMetrics.widthPixels, displayMetrics.heightPixels);
		// Colour 0 is fully transparent, so only the inflated layout is visible.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.update();

		// Registers with the platform's listener manager so that later contact lists arrive
		// through onRefresh.
		PlatformManager.getInstance(context).getMessageListenerManager().addContactsListener(6, this);

		transparentView.setOnClickListener(onClickListener);
		dismiss.setOnClickListener(onClickListener);
		mContactsListView.setOnItemClickListener(this);

		// Runs the first load, so the list is filled before show() is ever called.
		carGoLimit(Configs.IS_LIMIT);
	}

	/**
	 * Draws the page numbered currentContactsPageNum. If that page has no entry in contactsMap,
	 * the label, the buttons and the rows all stay unchanged. The adapter is created on first use,
	 * then reused through refresh.
	 */
	private void updateContast() {
		List<ContactInfo> contactInfos = contactsMap.get(currentContactsPageNum);
		if (contactInfos != null) {
			setNextUpEnable();
			tv_search_result_page.setText(currentContactsPageNum + "/" + totalContactsPageNumber);
			if (mContactsAdapter == null) {
				mContactsAdapter = new ContactsAdapter(mContext);
				mContactsAdapter.refresh(contactInfos);
				mContactsListView.setAdapter(mContactsAdapter);
			} else {
				mContactsAdapter.refresh(contactInfos);
			}
		}
	}

	/**
	 * Enables the buttons by position. For example, total 3 on page 2 enables both buttons, page 3
	 * disables only next, and a single page disables both.
	 */
	private void setNextUpEnable() {
		if (totalContactsPageNumber == 1) {
			upPage.setEnabled(false);
			nextPage.setEnabled(false);
		} else if (currentContactsPageNum == 1) {
			upPage.setEnabled(false);
			nextPage.setEnabled(true);
		} else if (currentContactsPageNum == totalContactsPageNumber) {
			nextPage.setEnabled(false);
			upPage.setEnabled(true);
		} else {
			upPage.setEnabled(true);
			nextPage.setEnabled(true);
		}
	}

	/**
	 * Example in limited mode with 10 contacts: 4 per page, 10 % 4 = 2, so the total is 3 and the
	 * pages hold 4, 4 and 2. When not limited, the same 10 give one page of 10. datas must not be
	 * null, because size() is called on it without a check.
	 */
	private void splitContactsList(List<ContactInfo> datas) {
		if (contactsMap != null) {
			contactsMap.clear();
		}
		int count = datas.size();

		if (canSliding) {
			// Using 1 for an empty list keeps the modulo and division below defined; the total
			// then comes out as 0.
			preContactsPageNumer = (count == 0 ? 1 : count);
		} else {
			preContactsPageNumer = PRE_CONTACT_NUMBER;
		}
		if (count % preContactsPageNumer == 0) {
			totalContactsPageNumber = count / preContactsPageNumer;
		} else {
			totalContactsPageNumber = count / preContactsPageNumer + 1;
		}

		int page = 1;
		for (int i = 0; i < count; i++) {
			ContactInfo data = datas.get(i);
			data.getSortNum();

			// Fills pages in order: a missing page is started, a page with room is appended to,
			// and a full page moves on to a new page number.
			if (contactsMap.get(page) == null) {
				List<ContactInfo> list = new ArrayList<ContactInfo>();
				list.add(data);
				contactsMap.put(page, list);
			} else if (contactsMap.get(page).size() < preContactsPageNumer) {
				contactsMap.get(page).add(data);
			} else if (contactsMap.get(page).size() == preContactsPageNumer) {
				page++;
				List<ContactInfo> list = new ArrayList<ContactInfo>();
				list.add(data);
				contactsMap.put(page, list);
			}
		}
	}

	/**
	 * Applies the limit flag, then fetches the contacts again from the platform instead of using a
	 * pushed list.
	 */
	public void carGoLimit(boolean isLimit) {
		canSliding = !isLimit;

		if (canSliding) {
			// The right-hand panel is only shown in limited mode, where paging applies.
			right_layout.setVisibility(View.GONE);
		} else {
			right_layout.setVisibility(View.VISIBLE);
		}

		// Reset before splitting, because the old page number may not exist in the new split.
		currentContactsPageNum = 1;
		contactsList = PlatformManager.getInstance(mContext).getWebWXPlatform().getContacts();
		splitContactsList(contactsList);
		updateContast();
	}

	public void show(View parent) {
		if (mPopupWindow != null && !mPopupWindow.isShowing()) {
			// -1 is MATCH_PARENT in both directions.
			mPopupWindow.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
			mPopupWindow.showAtLocation(parent, Gravity.END, 0, 0);
		}
	}

	public boolean isShowing() {
		return mPopupWindow != null && mPopupWindow.isShowing();
	}

	public void dismiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Tapping the transparent backdrop or the dismiss button both close the popup.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.transparentView:
			case R.id.action_contactlist_dismiss:
				dismiss();
				break;
			}
		}
	};

	@Override
	public void onRefresh(List<ContactInfo> contactsList) {
		if (contactsList != null) {
			canSliding = !Configs.IS_LIMIT;
			if (canSliding) {
				right_layout.setVisibility(View.GONE);
			} else {
				right_layout.setVisibility(View.VISIBLE);
			}

			currentContactsPageNum = 1;
			splitContactsList(contactsList);
			updateContast();
		}
	}

	/**
	 * Clears only the rows on screen; contactsMap and the page counters keep their values until
	 * the next split.
	 */
	public void clearContactList() {
		if (mContactsAdapter != null) {
			mContactsAdapter.clearAll();
		}
	}

	/**
	 * Returns null because the content lives in the popup built in the constructor and is shown
	 * with show().
	 */
	@Override
	public View initView() {
		return null;
	}

	@Override
	public void loadingPageData() {

	}

	@Override
	public void destroy() {

	}

	/**
	 * Adapter that binds the contact list items.
	 */
	public class ContactsAdapter extends BaseAdapter {

		/**
		 * Rows currently shown, replaced with one page's contacts on each refresh.
		 */
		List<ContactInfo> mWXContacts = null;
		Context mContext;

		public ContactsAdapter(Context context) {

			mContext = context;
			mWXContacts = new ArrayList<ContactInfo>();

			// 把所有联系人加入到用于显示的contacts集合中
			List<ContactInfo> contacts = PlatformManager.getInstance(mContext).getWebWXPlatform().getContacts();
			// This prefill of all contacts is replaced at once, because updateContast calls
			// refresh right after construction.
			if (contacts != null && contacts.size() > 0) {
				mWXContacts.addAll(contacts);
			}
		}

		public void refresh(List<ContactInfo> wxContacts) {
			// A null or empty list is ignored, so the previous rows stay visible.
			if (null != wxContacts && !wxContacts.isEmpty()) {
				mWXContacts.clear();
				mWXContacts.addAll(wxContacts);
				notifyDataSetChanged();
			}
		}

		public void clearAll() {
			if (mWXContacts != null) {
				mWXContacts.clear();
			}
			// Notifies the list even when it was already empty, so the ListView redraws with no
			// rows.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mWXContacts.size();
		}

		@Override
		public ContactInfo getItem(int position) {
			return mWXContacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ContactInfo friend = getItem(position);

			// Recycled rows are reused as they are, and their holder comes from the view tag set
			// in createView.
			if (convertView == null) {
				convertView = createView(parent);
			}

			bindView(position, convertView, friend);
			return convertView;
		}

		/**
		 * Create the item view of the list.
		 * 
		 * @return The view item of the list.
		 */
		private View createView(ViewGroup parent) {
			ContentViewHolder holder = new ContentViewHolder();
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_contact_list, parent, false);
			holder.avatar = (CircularImageV2) view.findViewById(R.id.avatar_contact);
			holder.name = (TextView) view.findViewById(R.id.name_contact);
			view.setTag(holder);
			return view;
		}

		/**
		 * Bind the view by the specified parameters.
		 * 
		 * @param position
		 *            The position of the list view.
		 * @param convertView
		 *            The specified view need to bind data.
		 * @param friend
		 *            The data bind to view.
		 */
		private void bindView(int position, View convertView, ContactInfo friend) {
			if (friend == null) {

			} else {
				String username;
				ContentViewHolder contentHolder = (ContentViewHolder) convertView.getTag();
				username = StringUtil.subStringByBytes(friend.getNickName(), 20);
				// Writing empty text stops a recycled row from showing the previous contact's
				// name.
				if (TextUtils.isEmpty(username)) {
					contentHolder.name.setText("");
				} else {
					contentHolder.name.setText(username);
				}

				contentHolder.avatar.setDefaultImageResId(R.drawable.iv_user_login);
				contentHolder.avatar.setImageUrl(friend.getHeadImgUrl());
			}
		}

		class ContentViewHolder {
			CircularImageV2 avatar;
			TextView name;
		}
	}

	/**
	 * Starts at -1, so the first click always passes the 800 ms check.
	 */
	private long mLastClickTimestamp = -1;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The checks run in order: active phone state, repeat click, network, car foreground, then
		// the item lookup.
		if (CommonUtil.isTelPhoneState(mContext)) {
			AOAToast.makeText(mContext, mContext.getResources().getString(R.string.welink_mix_telphone_str), 2000).show();
			return;
		}

		// Only accepted clicks move the timestamp. Example: with a click accepted at 1000 ms, a
		// tap at 1500 is dropped (500 is not above 800), and a tap at 1900 is accepted.
		if (System.currentTimeMillis() - mLastClickTimestamp > 800) {
			mLastClickTimestamp = System.currentTimeMillis();
		} else {
			return;
		}

		if (!CommonUtil.isNetworkAvailable(mContext)) {
			PopDialogManager.getInstance(mContext).addDialogID(2);
			return;
		} else if (Configs.isConnectCar && !((MainActivity) mContext).isCarLifeForeground()) {
			((MainActivity) mContext).showAlert(R.string.message_send_unavailable);
			return;
		}
		// Reads the row through the ListView's adapter, so it is a contact from the current page.
		ContactInfo item = (ContactInfo) mContactsListView.getItemAtPosition(position);

		if (item == null) {
			PopDialogManager.getInstance(mContext).addDialogID(21);
		} else {
			SenderDialog.getInstance(mContext).showFullScreenWithPremission(item);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_up_page:
			upPage();
			break;
		case R.id.iv_next_page:
			nextpage();
			break;
		}
	}

	/**
	 * Moves forward one page and redraws; setNextUpEnable disables the next button on the last
	 * page.
	 */
	private void nextpage() {
		if (currentContactsPageNum <= totalContactsPageNumber) {
			currentContactsPageNum = currentContactsPageNum + 1;
			updateContast();
		}
	}

	private void upPage() {

		// Stays put on page 1, so the page number never goes below 1.
		if (currentContactsPageNum - 1 == 0) {

		} else {
			currentContactsPageNum = currentContactsPageNum - 1;

			updateContast();
		}
	}
}
