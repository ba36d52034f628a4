package com.ellaza.meldeza.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ellaza.android.launcher.widget.ImageCache;
import com.ellaza.android.model.CommandInfo;
import com.ellaza.meldeza.launcher.bean.ActionBean;
import com.fgfda.android.launcher.R;

import java.util.ArrayList;

/**
 * The application. Holds the process-wide flags of the home page and the activity campaigns,
 * the shared image cache, and relays voice and phone commands to the activity.
 */
public class MainApplication extends Application {

	/** Receives commands relayed by onCommandReceiveVoice; MainActivity registers itself. */
	public interface OnActivityListener {
		void onCommandReceive(Context context, CommandInfo command);
	}

	private static MainApplication instance;

	/** Statistics SDK started (InitManager.initMobstat / killMobstat). */
	public static boolean isInitMobstat = false;
	/** The wake-word hint was shown in this run. */
	public static boolean isAitalkTip = false;
	/** Skip showing the campaign overlay once (its loading dialog was dismissed). */
	public static boolean actionNoLoad = false;
	public static boolean isBackJian = false;
	/** The campaign overlay was opened by a tap, not by itself. */
	public static boolean isShouDongClickActionIcon = false;
	/** Campaign kinds reported by the server. */
	public static boolean notRelatedActivity = false;
	public static boolean relatedActivity = false;
	/** When the car link came up, 0 when not linked. */
	public static long connectTime = 0;
	public static ImageCache mImageCache;

	private final ArrayList<ActionBean> actionBeanArrayList = new ArrayList<ActionBean>();
	private OnActivityListener mOnActivityListener;
	private Handler mMainHandler;

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mMainHandler = new Handler(Looper.getMainLooper());
		mImageCache = new ImageCache(this);
	}

	public void setOnActivityListener(OnActivityListener listener) {
		mOnActivityListener = listener;
	}

	/**
	 * Hands a command (voice result, call state) to the activity, on the main thread since the
	 * activity drives its pages with it. Without a registered activity the command is dropped.
	 */
	public void onCommandReceiveVoice(final Context context, final CommandInfo command) {
		final OnActivityListener listener = mOnActivityListener;
		if (listener == null || command == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			listener.onCommandReceive(context, command);
		} else {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onCommandReceive(context, command);
				}
			});
		}
	}

	/**
	 * The activity's main container, where dialogs and toasts are laid over the pages when the
	 * caller has no activity at hand. Null while no activity is registered.
	 */
	public FrameLayout getFrameLayout() {
		if (mOnActivityListener instanceof Activity) {
			return (FrameLayout) ((Activity) mOnActivityListener).findViewById(R.id.main_container);
		}
		return null;
	}

	/** The campaigns of the home page, refilled on each successful load. */
	public ArrayList<ActionBean> getActionBeanArrayList() {
		return actionBeanArrayList;
	}

	public void setActionBeanToList(ActionBean actionBean) {
		actionBeanArrayList.add(actionBean);
	}
}
