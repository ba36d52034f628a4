package com.ellaza.meldeza.launcher.view.message;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.android.model.OnDialogListener;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.util.StringUtil;
import com.ellaza.meldeza.launcher.view.aitalkpage.model.Poi;
import com.ellaza.meldeza.launcher.view.aitalkpage.service.OnAitalkTTSListener;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.meldeza.android.welink.wechat.api.WechatCode;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Reads WeChat messages and the weather aloud through AitalkManager (audio type 2 for messages,
 * 3 for the weather). New messages are read as they come ("live") unless muted; a friend's
 * messages asked for by voice are read at once ("break in"), the live reading waiting behind
 * them. pause keeps the item being read so resume reads it again. A shared location is shown
 * as a dialog once read, or kept until it can be shown.
 */
public class VoiceBroadcast implements OnAitalkTTSListener {

	private static final int AUDIO_WECHAT = 2;
	private static final int AUDIO_WEATHER = 3;
	private static final int LOCATION_SECONDS = 10;

	private enum Kind { NONE, LIVE, BREAK, WEATHER }

	private static VoiceBroadcast sInstance;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final LinkedList<WeMessage> mLiveQueue = new LinkedList<WeMessage>();
	private final List<WeMessage> mBreakQueue = new ArrayList<WeMessage>();
	private String mWeather;
	/** The weather text given to the speaker last. */
	private String mSpokenWeather;
	private Kind mKind = Kind.NONE;
	private WeMessage mCurrent;
	/** True while a text is being spoken (until its end is heard). */
	private boolean mBroadcasting;
	private boolean mPaused;
	/** A location message read while its dialog could not be shown. */
	private WeMessage mLocationCache;
	/** A location dialog shown and not answered yet (may be held off screen). */
	private WeMessage mLocationShown;

	private VoiceBroadcast(Context context) {
		// The pages and dialogs it drives need the activity, whoever asks first.
		mContext = context instanceof Activity || MainActivity.getInstance() == null ? context : MainActivity.getInstance();
	}

	public static synchronized VoiceBroadcast getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new VoiceBroadcast(context);
		}
		return sInstance;
	}

	// ------------------------------------------------------------ queueing

	/** A new message; read now unless muted, paused or something else is being read. */
	public void addMessage(WeMessage message) {
		if (message == null || message.isMute() || PlatformManager.getInstance(mContext).isMute()) {
			return;
		}
		mLiveQueue.add(message);
		next();
	}

	/** Reads these messages (one friend's) now, before the live queue. */
	public void breakIn(List<WeMessage> messages) {
		if (messages == null || messages.isEmpty()) {
			return;
		}
		interruptCurrent();
		mBreakQueue.clear();
		mBreakQueue.addAll(messages);
		mLiveQueue.removeAll(messages);
		mPaused = false;
		next();
	}

	/** The break-in messages not read yet (the one being read first). */
	public List<WeMessage> getTempBreakQueue() {
		return mBreakQueue;
	}

	/** Weather text: immediately it goes before any message waiting, else after the current item. */
	public void addWeather(String text, boolean immediately) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		mWeather = text;
		if (immediately && mKind != Kind.WEATHER) {
			interruptCurrent();
		}
		next();
	}

	/** Continues a weather reading let go by the audio arbiter. */
	public void startBroadcast() {
		mBroadcasting = false;
		mPaused = false;
		next();
	}

	// ------------------------------------------------------------ control

	public void pause() {
		mPaused = true;
		if (mBroadcasting) {
			mBroadcasting = false;
			AitalkManager.getInstance(mContext).stop();
		}
	}

	public void resume() {
		mPaused = false;
		next();
	}

	/** Stops reading and forgets what waits to be read (messages stay unread in the list). */
	public void stop() {
		mLiveQueue.clear();
		mBreakQueue.clear();
		mWeather = null;
		boolean wasReading = mKind != Kind.NONE;
		if (mBroadcasting) {
			mBroadcasting = false;
			AitalkManager.getInstance(mContext).stop();
		}
		mKind = Kind.NONE;
		mCurrent = null;
		if (wasReading) {
			sendToHome(221, null);
		}
	}

	public void stopWeather() {
		mWeather = null;
		if (mKind == Kind.WEATHER) {
			if (mBroadcasting) {
				mBroadcasting = false;
				AitalkManager.getInstance(mContext).stop();
			}
			mKind = Kind.NONE;
			next();
		}
	}

	/** Forgets that something is being spoken (its end may never come after an interruption). */
	public void resetBroadcastingFlag() {
		mBroadcasting = false;
	}

	public boolean isLiveIn() {
		return mKind == Kind.LIVE;
	}

	public boolean isBreakIn() {
		return mKind == Kind.BREAK;
	}

	public boolean isWeatherIn() {
		return mKind == Kind.WEATHER;
	}

	public boolean isLocationIn() {
		return PopDialogManager.getInstance(mContext).isWXLocationShowingTiming();
	}

	public boolean hasLocationCache() {
		return mLocationShown != null;
	}

	/** State of the head unit: 2 connected (reading goes on), 7 gone (reading waits). */
	public void huStateHandler(int state) {
		if (state == 2) {
			mBroadcasting = false;
			resume();
		} else if (state == 7) {
			stopWeather();
			pause();
		}
	}

	/** The app goes behind: a location being read is kept to be shown later. */
	public void restoreLocationIfExist() {
		if (mCurrent != null && mCurrent.getContentType() == WechatCode.MSGTYPE_LOCATION) {
			mLocationCache = mCurrent;
		}
	}

	/** Shows a kept location dialog, or brings back one held off screen. */
	public void showLocationIfExist() {
		if (mLocationCache != null) {
			WeMessage m = mLocationCache;
			mLocationCache = null;
			showLocation(m);
		} else if (mLocationShown != null) {
			PopDialogManager.getInstance(mContext).onResumeWXLocation();
		}
	}

	public void release() {
		stop();
		mHandler.removeCallbacksAndMessages(null);
		mLocationCache = null;
		mLocationShown = null;
		synchronized (VoiceBroadcast.class) {
			sInstance = null;
		}
	}

	// ------------------------------------------------------------ reading

	private boolean canSpeak() {
		return !mPaused && !Configs.isTelphoneState && !Configs.isOnExitAudio && !Configs.isShowAitalkView;
	}

	/** Puts the item being read back in front of its queue and stops it. */
	private void interruptCurrent() {
		if (mCurrent != null) {
			if (mKind == Kind.LIVE) {
				mLiveQueue.addFirst(mCurrent);
			}
			mCurrent = null;
		}
		if (mBroadcasting) {
			mBroadcasting = false;
			AitalkManager.getInstance(mContext).stop();
		}
		mKind = Kind.NONE;
	}

	private void next() {
		if (mBroadcasting || !canSpeak()) {
			return;
		}
		if (mKind == Kind.BREAK && mCurrent != null) {
			speak(Kind.BREAK, mCurrent);
		} else if (mKind == Kind.LIVE && mCurrent != null) {
			speak(Kind.LIVE, mCurrent);
		} else if (mWeather != null) {
			mKind = Kind.WEATHER;
			mSpokenWeather = mWeather;
			mCurrent = null;
			mBroadcasting = true;
			AitalkManager.getInstance(mContext).playAitalkText(mWeather, AUDIO_WEATHER, this);
		} else if (!mBreakQueue.isEmpty()) {
			speak(Kind.BREAK, mBreakQueue.get(0));
		} else if (!mLiveQueue.isEmpty() && !PlatformManager.getInstance(mContext).isMute()) {
			speak(Kind.LIVE, mLiveQueue.poll());
		} else if (mKind != Kind.NONE) {
			mKind = Kind.NONE;
			mCurrent = null;
			sendToHome(221, null);
		}
	}

	private void speak(Kind kind, WeMessage m) {
		mKind = kind;
		mCurrent = m;
		mBroadcasting = true;
		sendToHome(220, m.getSourceId());
		AitalkManager.getInstance(mContext).playAitalkText(textOf(m), AUDIO_WECHAT, this);
	}

	/** "<who>说, <text>"; a group message names the group too. */
	String textOf(WeMessage m) {
		String who = StringUtil.emojiFilter(m.getSource() == null ? "" : m.getSource());
		String content = m.getContent() == null ? "" : StringUtil.aiteFormat(mContext, m.getContent());
		content = StringUtil.emojiFilter(content);
		if (!TextUtils.isEmpty(m.getSourceGroup())) {
			who = m.getSourceGroup() + "群里" + who;
		}
		if (m.getContentType() == WechatCode.MSGTYPE_LOCATION) {
			return who + "分享了位置," + content;
		}
		return who + "说," + content;
	}

	@Override
	public void onSoundChanged(final int status) {
		if (status != STATUS_SOUND_END) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				finished();
			}
		});
	}

	/** The text being spoken has ended: the message is read, the next one follows. */
	private void finished() {
		if (!mBroadcasting) {
			return;
		}
		mBroadcasting = false;
		if (mKind == Kind.WEATHER) {
			if (mWeather == mSpokenWeather) {
				mWeather = null;
			}
		} else if (mCurrent != null) {
			WeMessage m = mCurrent;
			mBreakQueue.remove(m);
			ActionManager actions = PlatformManager.getInstance(mContext).getInterceptManager();
			actions.saveMessageList(MessageAction.without(actions.getMessageList(), m));
			if (m.getContentType() == WechatCode.MSGTYPE_LOCATION) {
				if (Configs.isRecorderModule || Configs.isTelphoneState || !isForeground()) {
					mLocationCache = m;
				} else {
					showLocation(m);
				}
			}
		}
		mCurrent = null;
		Kind was = mKind;
		mKind = Kind.NONE;
		next();
		if (mKind == Kind.NONE && was != Kind.NONE) {
			sendToHome(221, null);
		}
	}

	private boolean isForeground() {
		MainActivity activity = mContext instanceof MainActivity ? (MainActivity) mContext : MainActivity.getInstance();
		return activity == null || !Configs.isConnectCar || activity.isCarLifeForeground();
	}

	private void showLocation(final WeMessage m) {
		mLocationShown = m;
		String text = TextUtils.isEmpty(m.getLocationName()) ? m.getLocationAddress() : m.getLocationName();
		PopDialogManager.getInstance(mContext).showWXLocationDialog(m.getSource() + ": " + text, LOCATION_SECONDS,
				new OnDialogListener() {
					@Override
					public void onOk() {
						mLocationShown = null;
						Poi poi = new Poi();
						poi.setName(m.getLocationName());
						poi.setAddress(m.getLocationAddress());
						String[] latLng = m.getExtra() == null ? new String[0] : m.getExtra().split(",");
						if (latLng.length == 2) {
							poi.setNaviLocation(latLng[1] + "," + latLng[0]);
						}
						OutCallNaviManager.goNaviByPoi(mContext, poi, 1);
					}

					@Override
					public void onCancel() {
						mLocationShown = null;
					}
				});
	}

	private void sendToHome(int code, Object data) {
		MainActivity activity = mContext instanceof MainActivity ? (MainActivity) mContext : MainActivity.getInstance();
		if (activity != null) {
			activity.sendToPage(1, code, data);
		}
	}
}
