/*
 * Builds the three tabs once in the constructor and stacks them in one FrameLayout. show() then
 * picks which is visible: the ListView and the hint serve the two list tabs, and the dial pad
 * stands alone. Each public entry point (updateView, getMissCall, checkPermissions) sets a flag
 * and calls show(). show() queries the provider within the same call and hands the rows to the
 * inner RecordAdapter. List taps and the call key both go through dial(). mIndex, mMissedOnly and
 * mLimited are the only state show() reads.
 */
package com.ellaza.meldeza.launcher.view.phonepage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.meldeza.launcher.bean.CallRecord;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.widget.AOAToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of the phone page: the call log (0), the contacts (1) or the dial pad (2), read from
 * Android's CallLog and Contacts providers. A tap on an entry, or the dial pad's call key,
 * dials the number. While driving is limited the dial pad does not take input.
 */
public class CustomView extends FrameLayout {

	public static final int CALL_LOG = 0;
	public static final int CONTACTS = 1;
	public static final int DIAL = 2;
	/**
	 * Cap on rows read from either provider; the loops stop once the list holds 200 entries, so a
	 * long call log shows only its newest 200 calls.
	 */
	private static final int MAX_ROWS = 200;
	/**
	 * Laid out three per row by the constructor's i % 3 test, giving four rows: 1-3, 4-6, 7-9,
	 * then * 0 #.
	 */
	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#" };

	private ActivityInterface mAif;
	private final ListView mListView;
	private final TextView mHint;
	private final LinearLayout mDialPad;
	private final TextView mNumber;
	/**
	 * The twelve digit keys plus delete and call, so show() can enable or disable every dial-pad
	 * button in one loop.
	 */
	private final List<Button> mDialKeys = new ArrayList<Button>();
	private final RecordAdapter mAdapter = new RecordAdapter();
	/**
	 * Tab currently shown; checkPermissions re-shows it so a change of the limit takes effect on
	 * the open tab.
	 */
	private int mIndex = CALL_LOG;
	/**
	 * Set only by getMissCall and cleared only by updateView; checkPermissions keeps it, so a
	 * missed-only list stays filtered after a limit change.
	 */
	private boolean mMissedOnly;
	private boolean mLimited;

	public CustomView(Context context) {
		this(context, null);
	}

	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mListView = new ListView(context);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the list show() gave the adapter last; a null or empty number
				// is ignored by dial().
				dial(mAdapter.getItem(position).getNumber());
			}
		});
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// The hint overlays the list in the same FrameLayout; show() hides it first, and showHint
		// makes it replace the list.
		mHint = text(20);
		mHint.setGravity(Gravity.CENTER);
		addView(mHint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mDialPad = new LinearLayout(context);
		mDialPad.setOrientation(LinearLayout.VERTICAL);
		mDialPad.setGravity(Gravity.CENTER_HORIZONTAL);
		mNumber = text(28);
		mNumber.setGravity(Gravity.CENTER);
		mDialPad.addView(mNumber, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout row = null;
		for (int i = 0; i < KEYS.length; i++) {
			// A new row starts at i = 0, 3, 6 and 9, so row is set before the first key is added
			// to it.
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				mDialPad.addView(row);
			}
			final String key = KEYS[i];
			Button b = new Button(context);
			b.setText(key);
			b.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Keys only append, so * and # go into the dialled string exactly as typed.
					mNumber.append(key);
				}
			});
			mDialKeys.add(b);
			row.addView(b);
		}
		LinearLayout actions = new LinearLayout(context);
		Button delete = new Button(context);
		delete.setText(R.string.l2_phone_delete);
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CharSequence n = mNumber.getText();
				// On an empty number delete does nothing; otherwise it drops the last character,
				// e.g. 123 becomes 12.
				if (n.length() > 0) {
					mNumber.setText(n.subSequence(0, n.length() - 1));
				}
			}
		});
		Button call = new Button(context);
		call.setText(R.string.l2_phone_call);
		call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dial(mNumber.getText().toString());
			}
		});
		mDialKeys.add(delete);
		mDialKeys.add(call);
		actions.addView(delete);
		actions.addView(call);
		mDialPad.addView(actions);
		addView(mDialPad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Starts on the call log, so the permission check and the query already run during
		// construction.
		show(CALL_LOG);
	}

	public void setAif(ActivityInterface aif) {
		mAif = aif;
	}

	/** Shows and reloads a tab: 0 call log, 1 contacts, 2 dial pad. */
	public void updateView(int index) {
		mMissedOnly = false;
		show(index);
	}

	/** The call log with the missed calls only. */
	public void getMissCall() {
		mMissedOnly = true;
		show(CALL_LOG);
	}

	/** Driving limited: the dial pad takes no input (the lists still dial). */
	public void checkPermissions(boolean isRecLimited) {
		mLimited = isRecLimited;
		show(mIndex);
	}

	public List<CallRecord> getShownRecords() {
		// A copy, so callers cannot change the list the adapter is drawing.
		return new ArrayList<CallRecord>(mAdapter.mRecords);
	}

	private void show(int index) {
		mIndex = index;
		// Visibility is reset on each call, so switching tabs never leaves the previous tab's view
		// or hint showing.
		mDialPad.setVisibility(index == DIAL ? VISIBLE : GONE);
		mListView.setVisibility(index == DIAL ? GONE : VISIBLE);
		mHint.setVisibility(GONE);
		if (index == DIAL) {
			for (Button b : mDialKeys) {
				b.setEnabled(!mLimited);
			}
			// When limited, the pad is hidden behind the hint as well as disabled; the list tabs
			// still dial.
			if (mLimited) {
				showHint(R.string.l2_phone_limited);
				mDialPad.setVisibility(GONE);
			}
			return;
		}
		// The call log needs READ_CALL_LOG and the contacts tab needs READ_CONTACTS; without it
		// the adapter is emptied so no earlier rows remain behind the hint.
		String permission = index == CALL_LOG ? Manifest.permission.READ_CALL_LOG : Manifest.permission.READ_CONTACTS;
		if (getContext().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			mAdapter.setRecords(new ArrayList<CallRecord>());
			showHint(R.string.l2_phone_no_permission);
			return;
		}
		List<CallRecord> records = index == CALL_LOG ? queryCallLog(mMissedOnly) : queryContacts();
		mAdapter.setRecords(records);
		// An empty result, including one cut short by a SecurityException in the query, shows the
		// empty hint instead of a blank list.
		if (records.isEmpty()) {
			showHint(R.string.l2_phone_empty);
		}
	}

	private void showHint(int res) {
		mListView.setVisibility(GONE);
		mHint.setText(res);
		mHint.setVisibility(VISIBLE);
	}

	/** Newest first; the name is the one cached with the call, else the number. */
	private List<CallRecord> queryCallLog(boolean missedOnly) {
		List<CallRecord> list = new ArrayList<CallRecord>();
		Cursor c = null;
		try {
			c = getContext().getContentResolver().query(CallLog.Calls.CONTENT_URI,
					new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE },
					missedOnly ? CallLog.Calls.TYPE + "=?" : null,
					missedOnly ? new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE) } : null,
					CallLog.Calls.DATE + " DESC");
			// Stops at the end of the cursor or at MAX_ROWS; with DATE DESC, the rows kept are the
			// newest.
			while (c != null && c.moveToNext() && list.size() < MAX_ROWS) {
				CallRecord r = new CallRecord();
				r.setNumber(c.getString(0));
				// Falls back to the number when no name was cached, so getView then sees name
				// equal to number and prints it only once.
				r.setName(TextUtils.isEmpty(c.getString(1)) ? c.getString(0) : c.getString(1));
				r.setType(c.getInt(2));
				// Formats the epoch-millisecond DATE in the device time zone as month-day
				// hour:minute, with no year.
				r.setTime(DateFormat.format("MM-dd HH:mm", c.getLong(3)).toString());
				list.add(r);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/** Every phone number of every contact, by name. */
	private List<CallRecord> queryContacts() {
		List<CallRecord> list = new ArrayList<CallRecord>();
		Cursor c = null;
		try {
			c = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
					null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
			while (c != null && c.moveToNext() && list.size() < MAX_ROWS) {
				CallRecord r = new CallRecord();
				// No time is set for contacts, so getView adds only the number after the name; a
				// contact with several numbers yields one row per number.
				r.setName(c.getString(0));
				r.setNumber(c.getString(1));
				list.add(r);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	private void dial(String number) {
		if (TextUtils.isEmpty(number)) {
			return;
		}
		// While CommonUtil.isTelPhoneState is true the dial is refused, and only a toast appears.
		if (CommonUtil.isTelPhoneState(getContext())) {
			AOAToast.makeText(getContext(), getContext().getString(R.string.welink_mix_telphone_str), 2000).show();
			return;
		}
		CommonUtil.makeCall(getContext(), number);
	}

	private TextView text(int sp) {
		TextView t = new TextView(getContext());
		t.setTextColor(Color.WHITE);
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		return t;
	}

	private class RecordAdapter extends BaseAdapter {
		private List<CallRecord> mRecords = new ArrayList<CallRecord>();

		void setRecords(List<CallRecord> records) {
			mRecords = records;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mRecords.size();
		}

		@Override
		public CallRecord getItem(int position) {
			return mRecords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are plain TextViews, so a recycled view is reused only when it is one; the
			// padding is 12 dp in pixels, e.g. 36 px at density 3.
			TextView t = convertView instanceof TextView ? (TextView) convertView : text(20);
			int pad = (int) (12 * getResources().getDisplayMetrics().density);
			t.setPadding(pad, pad, pad, pad);
			CallRecord r = getItem(position);
			StringBuilder sb = new StringBuilder(r.getName() == null ? "" : r.getName());
			// Skips the number when it equals the name, as with an uncached call-log entry, so it
			// is not printed twice.
			if (!TextUtils.equals(r.getName(), r.getNumber())) {
				sb.append("  ").append(r.getNumber());
			}
			if (r.getTime() != null) {
				sb.append("  ").append(r.getTime());
			}
			t.setText(sb);
			// Missed calls in red.
			t.setTextColor(r.getType() == CallLog.Calls.MISSED_TYPE ? Color.RED : Color.WHITE);
			return t;
		}
	}
}
