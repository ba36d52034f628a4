package com.ellaza.meldeza.launcher.view.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.ellaza.meldeza.launcher.db.WeMessageTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 消息动作类: receives and sends messages. Every message is a row of WeMessageTable; the unread
 * ones are also kept in memory as one single-key map per conversation (key: the source id),
 * in the order the conversations first arrived.
 */
public class MessageAction implements ActionManager.IMessage {

	/** Row status: not yet read aloud or opened, read, sent by us. */
	public static final int STATUS_UNREAD = 0;
	public static final int STATUS_READ = 1;
	public static final int STATUS_SENT = 2;

	public interface SendCallback {
		void onResult(boolean success, WeMessage message);
	}

	private static DbHelper sDbHelper;

	private final Context mContext;
	private List<Map<String, List<WeMessage>>> mMessageList = new ArrayList<Map<String, List<WeMessage>>>();

	public MessageAction(Context context) {
		mContext = context;
	}

	private SQLiteDatabase db() {
		return db(mContext);
	}

	private static synchronized SQLiteDatabase db(Context context) {
		if (sDbHelper == null) {
			sDbHelper = new DbHelper(context.getApplicationContext());
		}
		return sDbHelper.getWritableDatabase();
	}

	@Override
	public void send(final WeMessage wmessage, final SendCallback sendCallback) {
		PlatformManager.getInstance(mContext).getWebWXPlatform().send(wmessage, new SendCallback() {
			@Override
			public void onResult(boolean success, WeMessage message) {
				if (success) {
					message.setStatus(STATUS_SENT);
					if (message.getCreateTime() == 0) {
						message.setCreateTime(System.currentTimeMillis());
					}
					message.setId(db().insert(WeMessageTable.TABLENAME, null, message.toContentValues()));
				}
				if (sendCallback != null) {
					sendCallback.onResult(success, message);
				}
			}
		});
	}

	/** A new message: stored, listed under its conversation and handed to the reader. */
	@Override
	public void receive(WeMessage wMessage) {
		if (wMessage == null) {
			return;
		}
		if (!TextUtils.isEmpty(wMessage.getMid()) && findRow(wMessage.getMid())) {
			return;
		}
		wMessage.setStatus(STATUS_UNREAD);
		wMessage.setId(db().insert(WeMessageTable.TABLENAME, null, wMessage.toContentValues()));
		addToList(wMessage);
		PlatformManager.getInstance(mContext).getMessageListenerManager().onMessageChanged();
		VoiceBroadcast.getInstance(mContext).addMessage(wMessage);
	}

	private boolean findRow(String mid) {
		Cursor c = db().query(WeMessageTable.TABLENAME, new String[] { WeMessageTable._ID },
				WeMessageTable.MID + "=?", new String[] { mid }, null, null, null);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	private void addToList(WeMessage m) {
		String key = m.getSourceId() == null ? "" : m.getSourceId();
		for (Map<String, List<WeMessage>> map : mMessageList) {
			List<WeMessage> list = map.get(key);
			if (list != null) {
				list.add(m);
				return;
			}
		}
		Map<String, List<WeMessage>> map = new HashMap<String, List<WeMessage>>();
		List<WeMessage> list = new ArrayList<WeMessage>();
		list.add(m);
		map.put(key, list);
		mMessageList.add(map);
	}

	/** The list without one message (and without conversations left empty). */
	public static List<Map<String, List<WeMessage>>> without(List<Map<String, List<WeMessage>>> list, WeMessage m) {
		List<Map<String, List<WeMessage>>> out = new ArrayList<Map<String, List<WeMessage>>>();
		for (Map<String, List<WeMessage>> map : list) {
			Map<String, List<WeMessage>> copy = new HashMap<String, List<WeMessage>>();
			for (Map.Entry<String, List<WeMessage>> e : map.entrySet()) {
				List<WeMessage> l = new ArrayList<WeMessage>();
				for (WeMessage w : e.getValue()) {
					if (w != m && (m.getId() == 0 || w.getId() != m.getId())) {
						l.add(w);
					}
				}
				if (!l.isEmpty()) {
					copy.put(e.getKey(), l);
				}
			}
			if (!copy.isEmpty()) {
				out.add(copy);
			}
		}
		return out;
	}

	/**
	 * The unread messages sent to this user (by nickname, as web user names change with each
	 * login), from the database, grouped as getMessageList is.
	 */
	public static List<Map<String, List<WeMessage>>> loadUnread(Context context, String destination) {
		MessageAction grouped = new MessageAction(context);
		if (TextUtils.isEmpty(destination)) {
			return grouped.mMessageList;
		}
		Cursor c = db(context).query(WeMessageTable.TABLENAME, WeMessageTable.COLUMN,
				WeMessageTable.STATUS + "=? AND " + WeMessageTable.DESTINATION + "=?",
				new String[] { String.valueOf(STATUS_UNREAD), destination }, null, null, WeMessageTable._ID);
		try {
			while (c.moveToNext()) {
				grouped.addToList(WeMessage.fromCursor(c));
			}
		} finally {
			c.close();
		}
		return grouped.mMessageList;
	}

	/** Deletes every stored message of a platform. */
	public static void deleteMessages(Context context, int platform) {
		db(context).delete(WeMessageTable.TABLENAME, WeMessageTable.PLATFORM_TYPE + "=?", new String[] { String.valueOf(platform) });
	}

	/**
	 * Takes this as the unread list: messages of the old list that are not in it count as read
	 * from now on.
	 */
	public void saveMessageList(List<Map<String, List<WeMessage>>> messageList) {
		Set<Long> kept = ids(messageList);
		ContentValues v = new ContentValues();
		v.put(WeMessageTable.STATUS, STATUS_READ);
		for (Long id : ids(mMessageList)) {
			if (!kept.contains(id)) {
				db().update(WeMessageTable.TABLENAME, v, WeMessageTable._ID + "=?", new String[] { String.valueOf(id) });
			}
		}
		mMessageList = messageList == null ? new ArrayList<Map<String, List<WeMessage>>>() : messageList;
		PlatformManager.getInstance(mContext).getMessageListenerManager().onMessageChanged();
	}

	private static Set<Long> ids(List<Map<String, List<WeMessage>>> messageList) {
		Set<Long> ids = new HashSet<Long>();
		if (messageList != null) {
			for (Map<String, List<WeMessage>> map : messageList) {
				for (List<WeMessage> list : map.values()) {
					for (WeMessage w : list) {
						ids.add(w.getId());
					}
				}
			}
		}
		return ids;
	}

	public List<Map<String, List<WeMessage>>> getMessageList() {
		return mMessageList;
	}

	public void release() {
		synchronized (MessageAction.class) {
			if (sDbHelper != null) {
				sDbHelper.close();
				sDbHelper = null;
			}
		}
	}

	private static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			super(context, "wemessage.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(WeMessageTable.CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL(WeMessageTable.CREATE_TABLE);
		}
	}
}
