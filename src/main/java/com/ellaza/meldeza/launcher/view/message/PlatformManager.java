package com.ellaza.meldeza.launcher.view.message;

import android.app.Activity;
import android.content.Context;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;

/**
 * Entry point of the messaging platforms (type 0 is WeChat through web WeChat): their account
 * and message actions (ActionManager), the listeners of the views and the WeChat client.
 * Nothing here connects until a login is asked for.
 */
public class PlatformManager {

	private static PlatformManager sInstance;

	private final Context mContext;
	private final MessageListenerManager mListenerManager;
	private WebWXPlatform mWebWXPlatform;
	private ActionManager mActionManager;

	private PlatformManager(Context context) {
		// The pages and dialogs it drives need the activity, whoever asks first.
		mContext = context instanceof Activity || MainActivity.getInstance() == null ? context : MainActivity.getInstance();
		mListenerManager = new MessageListenerManager(context);
	}

	public static synchronized PlatformManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PlatformManager(context);
		}
		return sInstance;
	}

	public synchronized WebWXPlatform getWebWXPlatform() {
		if (mWebWXPlatform == null) {
			mWebWXPlatform = new WebWXPlatform(mContext, mListenerManager);
		}
		return mWebWXPlatform;
	}

	/** The account and message actions (login, logout, the stored message list). */
	public synchronized ActionManager getInterceptManager() {
		if (mActionManager == null) {
			mActionManager = new ActionManager(mContext);
		}
		return mActionManager;
	}

	public MessageListenerManager getMessageListenerManager() {
		return mListenerManager;
	}

	public boolean isLogin(int pType) {
		return getInterceptManager().isLogin(pType);
	}

	public void login(int pType) {
		getInterceptManager().login(pType);
	}

	public void logout(int pType) {
		getInterceptManager().logout(pType);
	}

	/** Whether the WeChat page is the one shown (QR results are only sent to the car then). */
	public void setIsWxPage(boolean isWxPage) {
		getInterceptManager().setIsWXPage(isWxPage);
	}

	/** Mute ("免打扰"): new messages are kept but not read aloud. */
	public boolean isMute() {
		return MyPreferenceManager.getInstance(mContext).getHintVoiceMode();
	}
}
