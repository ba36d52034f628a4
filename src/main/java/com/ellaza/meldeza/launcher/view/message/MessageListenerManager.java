package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hands the platform's events to the views that registered for them: sign in/out, contact list
 * refreshes and message list changes. Listeners are kept by an id, so a view registering again
 * under its id replaces its older self. Also owns the mute ("免打扰") switch.
 */
public class MessageListenerManager {

	public interface OnSignListener {
		void onSignStatus(ContactInfo contactInfo);
	}

	public interface OnContactsListener {
		void onRefresh(List<ContactInfo> contactsList);
	}

	public interface OnMessageListener {
		void onMessageChanged();
	}

	private final Context mContext;
	private final Map<Integer, OnSignListener> mSignListeners = new TreeMap<Integer, OnSignListener>();
	private final Map<Integer, OnContactsListener> mContactsListeners = new TreeMap<Integer, OnContactsListener>();
	private final Map<Integer, OnMessageListener> mMessageListeners = new TreeMap<Integer, OnMessageListener>();

	public MessageListenerManager(Context context) {
		mContext = context;
	}

	public void addSignListener(int id, OnSignListener listener) {
		mSignListeners.put(id, listener);
	}

	public void addContactsListener(int id, OnContactsListener listener) {
		mContactsListeners.put(id, listener);
	}

	public void addMessageListener(int id, OnMessageListener listener) {
		mMessageListeners.put(id, listener);
	}

	/**
	 * A null contact means signed out. The message page (id 8) passes the status on to the home
	 * page itself; without it the home page (page 1, action 228) is told from here.
	 */
	public void onSignStatus(ContactInfo contactInfo) {
		for (OnSignListener l : new ArrayList<OnSignListener>(mSignListeners.values())) {
			l.onSignStatus(contactInfo);
		}
		MainActivity activity = activity();
		if (!mSignListeners.containsKey(8) && activity != null) {
			activity.sendToPage(1, 228, contactInfo);
		}
	}

	public void onContactsRefresh(List<ContactInfo> contacts) {
		for (OnContactsListener l : new ArrayList<OnContactsListener>(mContactsListeners.values())) {
			l.onRefresh(contacts);
		}
	}

	/** The message list changed: views refresh and the home page updates its count (227). */
	public void onMessageChanged() {
		for (OnMessageListener l : new ArrayList<OnMessageListener>(mMessageListeners.values())) {
			l.onMessageChanged();
		}
		MainActivity activity = activity();
		if (activity != null) {
			activity.sendToPage(1, 227, null);
		}
	}

	private MainActivity activity() {
		return mContext instanceof MainActivity ? (MainActivity) mContext : MainActivity.getInstance();
	}

	/**
	 * Mute on keeps new messages from being read aloud (and stops the reading now); mute off
	 * reads what is waiting. The choice is stored as the hint voice mode.
	 */
	public void onMute(boolean mute) {
		MyPreferenceManager.getInstance(mContext).commitBoolean(MyPreferenceManager.KEY_HINT_VOICE_MODE, mute);
		VoiceBroadcast broadcast = VoiceBroadcast.getInstance(mContext);
		if (mute) {
			if (broadcast.isLiveIn()) {
				broadcast.pause();
			}
		} else {
			broadcast.resetBroadcastingFlag();
			broadcast.resume();
		}
	}
}
