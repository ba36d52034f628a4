package com.ellaza.meldeza.launcher.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellaza.android.model.OnDialogListener;
import com.ellaza.meldeza.launcher.Configs;
import com.fgfda.android.launcher.R;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The launcher's dialogs, drawn inside the activity's view tree (the dialog layer R.id.sflDialog,
 * else R.id.main_container) so that they are also seen on the car screen: a dimmed full-size layer
 * that takes the touches, with the dialog card in its centre. One dialog shows at a time.
 * <ul>
 * <li>addDialogID(id) queues one of the fixed dialogs below; a listener and a text set just before
 * with setNavDialogDialogListener go with it. Queued dialogs show in order, never twice at once,
 * and wait while the guide overlay or the disclaimer is up (refreshDialog shows them later).</li>
 * <li>The show*Dialog methods show a dialog at once. A queued dialog on screen goes back to the
 * head of the queue, another shown dialog is replaced.</li>
 * </ul>
 * A button closes the dialog and calls the listener's onOk (positive button) or onCancel (other
 * button, or BACK), then the next queued dialog shows.
 */
public class PopDialogManager {

    /** Progress of the recorder video download shown by showVideoDownloadProgressDialog. */
    public interface DownFileListener {
        void onProgressResult(int progress);

        void onCountResult(String count);
    }

    /** Slots of the dialogs shown directly, apart from those that bring their own id. */
    private static final int ID_LIMIT = -1, ID_RECORDER = -2, ID_CHARGING = -3, ID_WX_LOCATION = -4;
    private static final int PROGRESS_NONE = 0, PROGRESS_SPIN = 1, PROGRESS_BAR = 2;

    private static PopDialogManager instance;

    private final Context mContext;
    private final Resources mRes;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final LinkedList<Entry> mQueue = new LinkedList<Entry>();
    private Entry mCurrent;
    /** The WeChat location dialog while onStopWXLocation keeps it off screen. */
    private Entry mPausedWx;
    private OnDialogListener mPendingListener;
    private String mPendingContent;
    private String mUpdateVersion;
    private String mUpdateContent;

    /** Feeds the download dialog; updates are dropped when it is not the dialog on screen. */
    public final DownFileListener downFileListener = new DownFileListener() {
        @Override
        public void onProgressResult(final int progress) {
            runOnUi(() -> {
                if (mCurrent != null && mCurrent.bar != null && mCurrent.progress == PROGRESS_BAR) {
                    mCurrent.bar.setProgress(progress);
                }
            });
        }

        @Override
        public void onCountResult(final String count) {
            runOnUi(() -> {
                if (mCurrent != null && mCurrent.count != null) {
                    mCurrent.count.setText(count);
                }
            });
        }
    };

    private static class Entry {
        final int id;
        final CharSequence title;
        CharSequence message;
        final String ok;
        final String cancel;
        OnDialogListener listener;
        boolean queued;
        boolean permission;
        int progress = PROGRESS_NONE;
        /** Preference switched off by the positive button. */
        String offKey;
        /** Seconds left before a timed dialog cancels itself; timing tells whether it counts. */
        int seconds;
        boolean timing;
        Runnable tick;
        /** The full-size layer added to the container; card is the dialog in its centre. */
        FrameLayout view;
        LinearLayout card;
        ProgressBar bar;
        TextView count;
        Button cancelButton;

        Entry(int id, CharSequence title, CharSequence message, String ok, String cancel, OnDialogListener listener) {
            this.id = id;
            this.title = title;
            this.message = message;
            this.ok = ok;
            this.cancel = cancel;
            this.listener = listener;
        }
    }

    private PopDialogManager(Context context) {
        mContext = context;
        mRes = context.getResources();
    }

    /** context is the activity (pages and views pass theirs); a new activity gets a new manager. */
    public static synchronized PopDialogManager getInstance(Context context) {
        if (instance == null || (context instanceof Activity && instance.mContext != context)) {
            instance = new PopDialogManager(context);
        }
        return instance;
    }

    // ---- queued dialogs ----

    /** Listener (and, if not null, the text) for the dialog queued by the next addDialogID. */
    public void setNavDialogDialogListener(OnDialogListener listener, String content) {
        mPendingListener = listener;
        mPendingContent = content;
    }

    public void addDialogID(final int id) {
        final OnDialogListener listener = mPendingListener;
        final String content = mPendingContent;
        mPendingListener = null;
        mPendingContent = null;
        runOnUi(() -> {
            Entry e = createEntry(id);
            if (e == null || find(id) != null) {
                return;
            }
            e.queued = true;
            if (listener != null) {
                e.listener = listener;
            }
            if (content != null) {
                e.message = content;
            }
            mQueue.add(e);
            showNext();
        });
    }

    private Entry createEntry(int id) {
        switch (id) {
            case 2: // no network
                return info(id, R.string.e_pop_no_network);
            case 14: // Bluetooth paired with the car
                return info(id, R.string.e_pop_bt_paired);
            case 15: // Bluetooth pairing failed
                return info(id, R.string.e_pop_bt_pair_failed);
            case 21: // WeChat contact not found
                return info(id, R.string.e_pop_contact_missing);
            case 23: // WeChat login failed or cancelled
                return info(id, R.string.e_pop_wechat_login_failed);
            case 28: // end navigation?
                return ask(id, s(R.string.e_pop_exit_navi), R.string.e_pop_exit, R.string.e_pop_cancel);
            case 30: // delete offline city data? (text in Configs)
                return ask(id, Configs.NAV_DELETECITY_TIP_CONTENT, R.string.e_pop_confirm, R.string.e_pop_cancel);
            case 31: // map download without Wi-Fi?
                return ask(id, s(R.string.e_pop_no_wifi_download), R.string.e_pop_continue, R.string.e_pop_cancel);
            case 37: // city data cannot be deleted (reason in Configs)
                return new Entry(id, null, Configs.NAV_DELETECITY_TIP_CONTENT, s(R.string.e_pop_ok), null, null);
            case 39: { // voice wake-up hint, with "don't remind again"
                Entry e = ask(id, s(R.string.e_pop_voice_wake), R.string.e_pop_no_remind, R.string.e_pop_got_it);
                e.offKey = "vr_remind";
                return e;
            }
            case 45: // continue the last navigation?
                return ask(id, s(R.string.e_pop_continue_navi), R.string.e_pop_continue, R.string.e_pop_cancel);
            case 55: // launcher update: new version (UpdateProcessManager type 2)
                return update(id, null, R.string.e_pop_update, R.string.e_pop_later);
            case 56: // update downloaded, install (type 1)
                return update(id, null, R.string.e_pop_install, R.string.e_pop_later);
            case 57: // update notice (type 3)
                return update(id, null, R.string.e_pop_ok, 0);
            case 58: // update over mobile data (type 4)
                return update(id, s(R.string.e_pop_update_mobile), R.string.e_pop_continue, R.string.e_pop_cancel);
            case 59: // link state 41 from the head unit
                return info(id, R.string.e_pop_link_failed);
            case 61: // plate restriction reminder needs a login
                return ask(id, s(R.string.e_pop_car_limit), R.string.e_pop_no_remind, R.string.e_pop_login);
            case 62: // navigation ended by the head unit
                return info(id, R.string.e_pop_navi_ended);
            case 65: // WeChat reading muted by the head unit
                return info(id, R.string.e_pop_wechat_disturb);
            case 66: // recorder purchase link copied
                return info(id, R.string.e_pop_buy_link_copied);
            default:
                return null;
        }
    }

    private Entry info(int id, int message) {
        return new Entry(id, null, s(message), s(R.string.e_pop_ok), null, null);
    }

    private Entry ask(int id, String message, int ok, int cancel) {
        return new Entry(id, null, message, s(ok), s(cancel), null);
    }

    /** Update dialog: the version and notes set by setLauncherUpdate*, then an optional note. */
    private Entry update(int id, String note, int ok, int cancel) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{mUpdateVersion, mUpdateContent, note}) {
            if (!TextUtils.isEmpty(part)) {
                sb.append(sb.length() > 0 ? "\n" : "").append(part);
            }
        }
        return new Entry(id, s(R.string.e_pop_update_title), sb.toString(), s(ok), cancel == 0 ? null : s(cancel), null);
    }

    public void setLauncherUpdateVersion(String version) {
        mUpdateVersion = version;
    }

    public void setLauncherUpdateContent(String content) {
        mUpdateContent = content;
    }

    /** Buttons of the update dialog queued by the next addDialogID (55, 56, 58). */
    public void setOnShowUpdateListener(final UpdateManager.OnShowUpdateListener listener) {
        mPendingListener = listener == null ? null : new OnDialogListener() {
            @Override
            public void onOk() {
                listener.onPositive();
            }

            @Override
            public void onCancel() {
                listener.onNegative();
            }
        };
    }

    // ---- dialogs shown at once ----

    /** permissionNames as XPermissionManager builds it: title, then "!--permission--!" + each permission. */
    public void showPermissionDialog(int id, String permissionNames, OnDialogListener listener) {
        String[] parts = (permissionNames == null ? "" : permissionNames).split("!--permission--!");
        StringBuilder message = new StringBuilder();
        for (int i = 1; i < parts.length; i++) {
            message.append(message.length() > 0 ? "\n" : "").append(parts[i]);
        }
        Entry e = new Entry(id, parts[0], message, s(R.string.e_pop_settings),
                s(id == 102 ? R.string.e_pop_exit : R.string.e_pop_cancel), listener);
        e.permission = true;
        showNow(e);
    }

    /** Closes a permission dialog on screen or waiting, without calling its listener. */
    public void dismissPermissionDialog() {
        runOnUi(() -> {
            Iterator<Entry> it = mQueue.iterator();
            while (it.hasNext()) {
                if (it.next().permission) {
                    it.remove();
                }
            }
            if (mCurrent != null && mCurrent.permission) {
                close(mCurrent);
                showNext();
            }
        });
    }

    public void showNavTwoButtonDialog(int id, String title, String content, String ok, String cancel,
                                       OnDialogListener listener) {
        showNow(new Entry(id, title, content, ok, cancel, listener));
    }

    public void showChargingSearchDialog(String content, String ok, String cancel, OnDialogListener listener) {
        showNow(new Entry(ID_CHARGING, null, content, ok, cancel, listener));
    }

    /** Shown when the screen is touched while driving restrictions are on. */
    public void showLimitDialog() {
        showNow(new Entry(ID_LIMIT, null, s(R.string.e_pop_limit), s(R.string.e_pop_got_it), null, null));
    }

    public void showRecorderNoConnectCaptureDialog(String message, OnDialogListener listener) {
        showNow(new Entry(ID_RECORDER, null, message, s(R.string.e_pop_view), s(R.string.e_pop_cancel), listener));
    }

    public void showRecorderOperationDialog(String message, OnDialogListener listener) {
        showNow(new Entry(ID_RECORDER, null, message, s(R.string.e_pop_confirm), s(R.string.e_pop_cancel), listener));
    }

    public void showRecorderQuitDialog(OnDialogListener listener) {
        showNow(new Entry(ID_RECORDER, null, s(R.string.e_pop_recorder_quit), s(R.string.e_pop_leave),
                s(R.string.e_pop_cancel), listener));
    }

    public void showIpcConnectBreakDialog(OnDialogListener listener) {
        showNow(new Entry(ID_RECORDER, null, s(R.string.e_pop_recorder_break), s(R.string.e_pop_ok), null, listener));
    }

    /** type is one of R.integer.recorder_integer_*: the two "loading" steps show a spinner and no button. */
    public void showRecorderVersionDialog(int type, String message, OnDialogListener listener) {
        boolean loading = type == integer(R.integer.recorder_integer_down_loading)
                || type == integer(R.integer.recorder_integer_install_loading);
        boolean ask = type == integer(R.integer.recorder_integer_update_version)
                || type == integer(R.integer.recorder_integer_down_succeed);
        Entry e = new Entry(ID_RECORDER, null, message, loading ? null : s(ask ? R.string.e_pop_confirm : R.string.e_pop_ok),
                ask ? s(R.string.e_pop_cancel) : null, listener);
        e.progress = loading ? PROGRESS_SPIN : PROGRESS_NONE;
        showNow(e);
    }

    /** Both steps (R.integer.recorder_modify_WiFi_1: mismatch, _2: result) show the text with one button. */
    public void showWiFiPasswordModifyDialog(int type, String message, OnDialogListener listener) {
        showNow(new Entry(ID_RECORDER, null, message, s(R.string.e_pop_ok), null, listener));
    }

    /** R.integer.recorder_sd_format_1: formatting in progress (spinner); otherwise the result. */
    public void showSDFormatResultDialog(int type, String message, OnDialogListener listener) {
        boolean busy = type == integer(R.integer.recorder_sd_format_1);
        Entry e = new Entry(ID_RECORDER, null, message, busy ? null : s(R.string.e_pop_ok), null, listener);
        e.progress = busy ? PROGRESS_SPIN : PROGRESS_NONE;
        showNow(e);
    }

    /**
     * R.integer.recorder_download_video_progress: progress bar fed by downFileListener, the button
     * cancels the download (onOk); _succeed: the result, "view" (onOk) or close; _interrupt: a note.
     */
    public void showVideoDownloadProgressDialog(int type, String message, OnDialogListener listener) {
        Entry e;
        if (type == integer(R.integer.recorder_download_video_progress)) {
            e = new Entry(ID_RECORDER, null, message, s(R.string.e_pop_cancel_download), null, listener);
            e.progress = PROGRESS_BAR;
        } else if (type == integer(R.integer.recorder_download_video_succeed)) {
            e = new Entry(ID_RECORDER, null, message, s(R.string.e_pop_view), s(R.string.e_pop_close), listener);
        } else {
            e = new Entry(ID_RECORDER, null, TextUtils.isEmpty(message) ? s(R.string.e_pop_download_interrupt) : message,
                    s(R.string.e_pop_ok), null, listener);
        }
        showNow(e);
    }

    /** Closes the dialog on screen without calling its listener. */
    public void dialogDismiss() {
        runOnUi(() -> {
            if (mCurrent != null) {
                close(mCurrent);
                showNext();
            }
        });
    }

    // ---- WeChat location dialog ----

    /**
     * A shared location received by WeChat: "navigate" (onOk) or ignore (onCancel), which also
     * happens by itself after the given seconds. The count stops while onStopWXLocation holds it.
     */
    public void showWXLocationDialog(String message, int seconds, OnDialogListener listener) {
        Entry e = new Entry(ID_WX_LOCATION, null, message, s(R.string.e_pop_navigate),
                mRes.getString(R.string.e_pop_ignore_countdown, seconds), listener);
        e.seconds = seconds;
        e.timing = true;
        mPausedWx = null;
        showNow(e);
    }

    /** Takes the location dialog off screen and stops its count (app to background, phone call). */
    public void onStopWXLocation() {
        runOnUi(() -> {
            if (mCurrent != null && mCurrent.id == ID_WX_LOCATION) {
                Entry e = mCurrent;
                stopTiming(e);
                detach(e);
                mCurrent = null;
                mPausedWx = e;
                showNext();
            }
        });
    }

    /** Brings back a location dialog held by onStopWXLocation, its count going on. */
    public void onResumeWXLocation() {
        runOnUi(() -> {
            if (mPausedWx != null) {
                Entry e = mPausedWx;
                mPausedWx = null;
                e.timing = true;
                showNow(e);
            }
        });
    }

    public boolean isWXLocationShowingTiming() {
        Entry e = mCurrent;
        return e != null && e.id == ID_WX_LOCATION && e.timing;
    }

    // ---- state of the dialog on screen ----

    /** A dialog is open (it may be hidden by hideDialog). */
    public boolean isShowing() {
        return mCurrent != null;
    }

    /** A dialog is open and visible. */
    public boolean DialogIsShowing() {
        Entry e = mCurrent;
        return e != null && e.view != null && e.view.isShown();
    }

    /**
     * Puts the open dialog back on top (a queued one only when nothing holds it back), or shows the
     * next queued dialog. It runs after the caller's step, so a guide shown in that step holds
     * queued dialogs back.
     */
    public void refreshDialog() {
        mHandler.post(() -> {
            if (mCurrent == null) {
                showNext();
            } else if (!mCurrent.queued || canShowQueued()) {
                restack(mCurrent);
            }
        });
    }

    /** Hides the open dialog (while the guide overlay is shown); reShowDialog shows it again. */
    public void hideDialog() {
        runOnUi(() -> {
            if (mCurrent != null && mCurrent.view != null) {
                mCurrent.view.setVisibility(View.GONE);
            }
        });
    }

    public void reShowDialog() {
        runOnUi(() -> {
            if (mCurrent != null) {
                restack(mCurrent);
            }
        });
    }

    /** Gives the key focus to the open dialog, so the car's keys reach it. */
    public void requestFoucs() {
        Entry e = mCurrent;
        if (e != null && e.view != null && e.view.getParent() != null) {
            e.view.requestFocus();
        }
    }

    /** Sizes the open dialog again for the current screen (after a rotation). */
    public void updateDialog() {
        runOnUi(() -> {
            if (mCurrent != null) {
                applyLayout(mCurrent);
            }
        });
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mCurrent != null) {
            close(mCurrent);
        }
        mQueue.clear();
        mPausedWx = null;
        synchronized (PopDialogManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    // ---- internals ----

    /** Queued dialogs wait while the guide overlay or the disclaimer covers the home page. */
    private boolean canShowQueued() {
        return !Configs.isShowGuide && Configs.isHideDisclaimer;
    }

    private Entry find(int id) {
        if (mCurrent != null && mCurrent.id == id) {
            return mCurrent;
        }
        for (Entry e : mQueue) {
            if (e.id == id) {
                return e;
            }
        }
        return null;
    }

    private void showNext() {
        if (mCurrent == null && !mQueue.isEmpty() && canShowQueued()) {
            display(mQueue.poll());
        }
    }

    private void showNow(final Entry e) {
        runOnUi(() -> {
            Entry old = mCurrent;
            if (old != null) {
                if (old.queued && old != e) {
                    stopTiming(old);
                    detach(old);
                    mCurrent = null;
                    mQueue.addFirst(old);
                } else {
                    close(old);
                }
            }
            display(e);
        });
    }

    private void display(Entry e) {
        mCurrent = e;
        if (e.view == null) {
            build(e);
        }
        restack(e);
        e.view.requestFocus();
        if (e.timing) {
            mHandler.postDelayed(e.tick, 1000);
        }
    }

    /** Attaches the dialog if needed, makes it visible and puts it above its siblings. */
    private void restack(Entry e) {
        ViewGroup container = container();
        if (container != null && e.view.getParent() != container) {
            detach(e);
            container.addView(e.view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        e.view.setVisibility(View.VISIBLE);
        e.view.bringToFront();
        applyLayout(e);
    }

    private void detach(Entry e) {
        if (e.view != null && e.view.getParent() != null) {
            ((ViewGroup) e.view.getParent()).removeView(e.view);
        }
    }

    private ViewGroup container() {
        if (!(mContext instanceof Activity)) {
            return null;
        }
        Activity activity = (Activity) mContext;
        for (int id : new int[]{R.id.sflDialog, R.id.main_container, android.R.id.content}) {
            View v = activity.findViewById(id);
            if (v instanceof FrameLayout) {
                return (ViewGroup) v;
            }
        }
        return null;
    }

    /** Removes the dialog (shown or waiting) and stops its count; the listener is not called. */
    private void close(Entry e) {
        stopTiming(e);
        detach(e);
        if (mCurrent == e) {
            mCurrent = null;
        }
        mQueue.remove(e);
    }

    private void finish(Entry e, boolean ok) {
        if (mCurrent != e) {
            return;
        }
        close(e);
        if (ok && e.offKey != null) {
            MyPreferenceManager.getInstance(mContext).commitBoolean(e.offKey, false);
        }
        if (e.listener != null) {
            if (ok) {
                e.listener.onOk();
            } else {
                e.listener.onCancel();
            }
        }
        showNext();
    }

    private void stopTiming(Entry e) {
        if (e.tick != null) {
            mHandler.removeCallbacks(e.tick);
        }
        e.timing = false;
    }

    private void build(final Entry e) {
        final boolean cancelable = e.ok != null || e.cancel != null;
        e.view = new FrameLayout(mContext);
        e.view.setBackgroundColor(0xCC000000);
        e.view.setClickable(true);
        e.view.setFocusable(true);
        e.view.setFocusableInTouchMode(true);
        // BACK is the dialog's cancel; a dialog without buttons (a spinner) swallows it.
        e.view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (cancelable && event.getAction() == KeyEvent.ACTION_UP) {
                finish(e, false);
            }
            return true;
        });

        LinearLayout card = new LinearLayout(mContext);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFF2A3140);
        bg.setCornerRadius(dp(12));
        card.setBackground(bg);
        card.setPadding(dp(28), dp(24), dp(28), dp(20));
        if (!TextUtils.isEmpty(e.title)) {
            TextView title = text(e.title, 22, Color.WHITE);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            card.addView(title);
        }
        if (!TextUtils.isEmpty(e.message)) {
            card.addView(text(e.message, 19, 0xFFDDE2EA));
        }
        if (e.progress != PROGRESS_NONE) {
            e.bar = e.progress == PROGRESS_BAR
                    ? new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal)
                    : new ProgressBar(mContext);
            e.bar.setMax(100);
            e.bar.setIndeterminate(e.progress == PROGRESS_SPIN);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    e.progress == PROGRESS_BAR ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp(16);
            card.addView(e.bar, lp);
            if (e.progress == PROGRESS_BAR) {
                e.count = text("", 16, 0xFFDDE2EA);
                card.addView(e.count);
            }
        }
        if (e.ok != null || e.cancel != null) {
            LinearLayout buttons = new LinearLayout(mContext);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = dp(20);
            card.addView(buttons, lp);
            if (e.cancel != null) {
                e.cancelButton = button(buttons, e.cancel, 0xFF4A5366, () -> finish(e, false));
            }
            if (e.ok != null) {
                button(buttons, e.ok, 0xFF2F8FE8, () -> finish(e, true));
            }
        }
        if (e.timing || e.seconds > 0) {
            e.tick = () -> {
                if (mCurrent != e || !e.timing) {
                    return;
                }
                e.seconds--;
                if (e.seconds <= 0) {
                    finish(e, false);
                    return;
                }
                if (e.cancelButton != null) {
                    e.cancelButton.setText(mRes.getString(R.string.e_pop_ignore_countdown, e.seconds));
                }
                mHandler.postDelayed(e.tick, 1000);
            };
        }
        card.setClickable(true);
        e.card = card;
        e.view.addView(card);
    }

    /** Card centred, 60 % of the screen width (at most 640 dp). */
    private void applyLayout(Entry e) {
        int width = Math.min((int) (mRes.getDisplayMetrics().widthPixels * 0.6f), dp(640));
        e.card.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private TextView text(CharSequence s, int sp, int color) {
        TextView tv = new TextView(mContext);
        tv.setText(s);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, dp(6), 0, dp(6));
        return tv;
    }

    private Button button(LinearLayout row, String label, int color, final Runnable action) {
        Button b = new Button(mContext);
        b.setText(label);
        b.setTextColor(Color.WHITE);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        b.setAllCaps(false);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(dp(8));
        b.setBackground(bg);
        b.setOnClickListener(v -> action.run());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(56), 1f);
        lp.leftMargin = lp.rightMargin = dp(8);
        row.addView(b, lp);
        return b;
    }

    private int dp(float value) {
        return (int) (value * mRes.getDisplayMetrics().density + 0.5f);
    }

    private String s(int resId) {
        return mRes.getString(resId);
    }

    private int integer(int resId) {
        return mRes.getInteger(resId);
    }

    private void runOnUi(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mHandler.post(r);
        }
    }
}
