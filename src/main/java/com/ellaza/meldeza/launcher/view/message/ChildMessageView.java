package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.ellaza.meldeza.launcher.util.StringUtil;
import com.ellaza.meldeza.launcher.views.widget.SenderDialog;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息列表: one row per conversation with unread messages (who, how many, the last one). A tap
 * reads that conversation aloud; its reply button opens the sender dialog for it. The page
 * card is shown while the list is empty.
 */
public class ChildMessageView extends AbsChildView implements MessageListenerManager.OnMessageListener {

	public interface MessageViewCallback {
		void showPageCard();

		void dismissPageCard();
	}

	/** Rows shown while driving is limited. */
	private static final int LIMIT_ROWS = 3;

	private final Context mContext;
	private final MessageViewCallback mCallback;
	private ListView mListView;
	private final ConversationAdapter mAdapter = new ConversationAdapter();

	public ChildMessageView(Context context, MessageViewCallback callback) {
		mContext = context;
		mCallback = callback;
		PlatformManager.getInstance(context).getMessageListenerManager().addMessageListener(3, this);
	}

	private ActionManager actions() {
		return PlatformManager.getInstance(mContext).getInterceptManager();
	}

	@Override
	public View initView() {
		mListView = new ListView(mContext);
		mListView.setDivider(null);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<WeMessage> messages = mAdapter.getItem(position);
				if (messages != null && !messages.isEmpty()) {
					VoiceBroadcast.getInstance(mContext).breakIn(messages);
				}
			}
		});
		// Only the rows here: switching cards while the pager builds this page would re-enter it.
		refreshRows();
		return mListView;
	}

	@Override
	public void loadingPageData() {
		updateMessageListView();
	}

	@Override
	public void destroy() {
		mListView = null;
	}

	@Override
	public void onMessageChanged() {
		updateMessageListView();
	}

	public boolean isEmpty() {
		List<Map<String, List<WeMessage>>> list = actions().getMessageList();
		return list == null || list.isEmpty();
	}

	/** Rebuilds the rows from the unread list and shows the card or the list. */
	public void updateMessageListView() {
		List<List<WeMessage>> rows = refreshRows();
		if (mCallback != null) {
			if (rows.isEmpty()) {
				mCallback.showPageCard();
			} else {
				mCallback.dismissPageCard();
			}
		}
	}

	private List<List<WeMessage>> refreshRows() {
		List<List<WeMessage>> rows = new ArrayList<List<WeMessage>>();
		List<Map<String, List<WeMessage>>> list = actions().getMessageList();
		if (list != null) {
			for (Map<String, List<WeMessage>> map : list) {
				for (List<WeMessage> messages : map.values()) {
					if (messages != null && !messages.isEmpty()) {
						rows.add(messages);
					}
				}
			}
		}
		if (Configs.IS_LIMIT && rows.size() > LIMIT_ROWS) {
			rows = rows.subList(0, LIMIT_ROWS);
		}
		mAdapter.setRows(rows);
		return rows;
	}

	/** Reloads the logged-in user's unread messages kept from earlier sessions. */
	public void resetLocalMessage() {
		ContactInfo user = PlatformManager.getInstance(mContext).getWebWXPlatform().getUserInfo();
		if (user != null) {
			List<Map<String, List<WeMessage>>> stored = MessageAction.loadUnread(mContext, user.getNickName());
			for (Map<String, List<WeMessage>> map : stored) {
				for (List<WeMessage> messages : map.values()) {
					for (WeMessage m : messages) {
						// The conversation id of an older login is refreshed from the contacts.
						ContactInfo c = PlatformManager.getInstance(mContext).getWebWXPlatform()
								.getUserInfoByNickName(TextUtils.isEmpty(m.getSourceGroup()) ? m.getSource() : m.getSourceGroup());
						if (c != null) {
							m.setSourceId(c.getUserName());
						}
					}
				}
			}
			actions().saveMessageList(stored);
		}
		updateMessageListView();
	}

	/** Forgets all WeChat messages (sign-out). */
	public void clearWechatMessage() {
		MessageAction.deleteMessages(mContext, 0);
		VoiceBroadcast.getInstance(mContext).stop();
		actions().saveMessageList(new ArrayList<Map<String, List<WeMessage>>>());
		updateMessageListView();
	}

	private class ConversationAdapter extends BaseAdapter {
		private List<List<WeMessage>> mRows = new ArrayList<List<WeMessage>>();

		void setRows(List<List<WeMessage>> rows) {
			mRows = new ArrayList<List<WeMessage>>(rows);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mRows.size();
		}

		@Override
		public List<WeMessage> getItem(int position) {
			return mRows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder h;
			if (convertView == null) {
				LinearLayout row = new LinearLayout(mContext);
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setGravity(Gravity.CENTER_VERTICAL);
				int pad = dp(12);
				row.setPadding(pad, pad, pad, pad);
				LinearLayout texts = new LinearLayout(mContext);
				texts.setOrientation(LinearLayout.VERTICAL);
				h = new Holder();
				h.name = text(20);
				h.content = text(16);
				h.content.setSingleLine(true);
				h.content.setEllipsize(TextUtils.TruncateAt.END);
				texts.addView(h.name);
				texts.addView(h.content);
				row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				h.reply = new Button(mContext);
				h.reply.setText(R.string.l2_message_reply);
				h.reply.setFocusable(false);
				row.addView(h.reply);
				row.setTag(h);
				convertView = row;
			} else {
				h = (Holder) convertView.getTag();
			}
			final List<WeMessage> messages = getItem(position);
			final WeMessage last = messages.get(messages.size() - 1);
			String who = TextUtils.isEmpty(last.getSourceGroup()) ? last.getSource() : last.getSourceGroup();
			h.name.setText(mContext.getString(R.string.l2_message_row, StringUtil.emojiFilter(who == null ? "" : who), messages.size()));
			h.content.setText(last.getContent());
			h.reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ContactInfo c = PlatformManager.getInstance(mContext).getWebWXPlatform().getUserInfoByUserName(last.getSourceId());
					if (c == null) {
						c = new ContactInfo();
						c.setUserName(last.getSourceId());
						c.setNickName(TextUtils.isEmpty(last.getSourceGroup()) ? last.getSource() : last.getSourceGroup());
					}
					SenderDialog.getInstance(mContext).showFullScreenWithPremission(c);
				}
			});
			return convertView;
		}

		private TextView text(int sp) {
			TextView t = new TextView(mContext);
			t.setTextColor(Color.WHITE);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
			return t;
		}

		private int dp(int v) {
			return (int) (v * mContext.getResources().getDisplayMetrics().density);
		}
	}

	private static class Holder {
		TextView name;
		TextView content;
		Button reply;
	}
}
