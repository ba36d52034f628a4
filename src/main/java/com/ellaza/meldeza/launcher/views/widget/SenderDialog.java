/*
 * Keeps one process-wide draft dialog. getInstance keeps the context from its first call, build
 * creates the views on the first show, and show reuses them for each contact by retitling and
 * clearing the text. showFullScreenWithPremission is the gate in front of show. stop closes the
 * dialog and can send first. release also drops the singleton, so the next getInstance starts over
 * with a new context. send builds a text WeMessage and hands it to PlatformManager's intercept
 * manager, whose callback reports the outcome as a toast.
 */
package com.ellaza.meldeza.launcher.views.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.view.message.MessageAction;
import com.ellaza.meldeza.launcher.view.message.PlatformManager;
import com.ellaza.meldeza.launcher.widget.AOAToast;
import com.meldeza.android.welink.wechat.api.WechatCode;
import com.meldeza.android.welink.wechat.model.ContactInfo;

/**
 * 消息草稿箱: a full-screen dialog to write a WeChat reply to one contact and send it. While it is
 * up Configs.isShowWXSendView is set, so the voice keys leave it alone.
 */
public class SenderDialog {

	/**
	 * Guarded by the class lock in both getInstance and release.
	 */
	private static SenderDialog sInstance;

	private final Context mContext;
	private Dialog mDialog;
	private EditText mInput;
	private TextView mTitle;
	/**
	 * The contact being written to; it is null once closed, so stop(true) on a closed draft sends
	 * nothing.
	 */
	private ContactInfo mContact;

	private SenderDialog(Context context) {
		mContext = context;
	}

	public static synchronized SenderDialog getInstance(Context context) {
		if (sInstance == null) {
			// Later calls get this same instance, and the contexts they pass are not used.
			sInstance = new SenderDialog(context);
		}
		return sInstance;
	}

	/**
	 * Opens the draft for a contact when it may be shown: not during a call, logged in, and (when
	 * linked to the car) with the app in front of the car screen; otherwise the contact is kept in
	 * Configs.currentContactInfo for later.
	 */
	public void showFullScreenWithPremission(ContactInfo contact) {
		// A null contact is dropped without a toast.
		if (contact == null) {
			return;
		}
		// Login is checked before the call state, so a signed-out user sees the login toast even
		// during a call.
		if (!PlatformManager.getInstance(mContext).isLogin(0)) {
			AOAToast.makeText(mContext, mContext.getString(R.string.l2_sender_not_login), 2000).show();
			return;
		}
		if (CommonUtil.isTelPhoneState(mContext)) {
			AOAToast.makeText(mContext, mContext.getString(R.string.welink_mix_telphone_str), 2000).show();
			return;
		}
		// When the context is not MainActivity and no instance exists, activity is null; the car
		// check is then skipped and the draft opens.
		MainActivity activity = mContext instanceof MainActivity ? (MainActivity) mContext : MainActivity.getInstance();
		if (Configs.isConnectCar && activity != null && !activity.isCarLifeForeground()) {
			Configs.currentContactInfo = contact;
			return;
		}
		show(contact);
	}

	private void show(ContactInfo contact) {
		mContact = contact;
		if (mDialog == null) {
			build();
		}
		String name = contact.getShowName() == null ? "" : contact.getShowName();
		mTitle.setText(mContext.getString(R.string.l2_sender_title, name));
		mInput.setText("");
		Configs.isShowWXSendView = true;
		// If it is already open for another contact, only the title, text and contact change.
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}

	/** Closes the draft; with send set, what was written goes to the contact first. */
	public void stop(boolean send) {
		// Text that is empty after trimming closes the draft without sending.
		if (send && mContact != null && mInput != null) {
			String text = mInput.getText().toString().trim();
			if (!TextUtils.isEmpty(text)) {
				send(mContact, text);
			}
		}
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mContact = null;
		// Also cleared by the dismiss listener; setting it here covers a stop when the dialog was
		// not showing.
		Configs.isShowWXSendView = false;
	}

	public void release() {
		stop(false);
		// The next getInstance and show build a new dialog.
		mDialog = null;
		synchronized (SenderDialog.class) {
			sInstance = null;
		}
	}

	/** Sends a text to a contact as the logged-in user and reports the result. */
	public void send(ContactInfo contact, String text) {
		WeMessage m = new WeMessage();
		// Platform 0, the same one the login check above asks about.
		m.setPlatform(0);
		m.setContentType(WechatCode.MSGTYPE_TEXT);
		m.setContent(text);
		m.setDestinationId(contact.getUserName());
		m.setDestination(contact.getNickName());
		ContactInfo me = PlatformManager.getInstance(mContext).getWebWXPlatform().getUserInfo();
		// Without the user's own info, the source fields stay unset.
		if (me != null) {
			m.setSource(me.getNickName());
			m.setSourceId(me.getUserName());
		}
		m.setCreateTime(System.currentTimeMillis());
		PlatformManager.getInstance(mContext).getInterceptManager().send(m, new MessageAction.SendCallback() {
			@Override
			public void onResult(boolean success, WeMessage message) {
				AOAToast.makeText(mContext, mContext.getString(success ? R.string.l2_sender_sent : R.string.l2_sender_failed), 2000).show();
			}
		});
	}

	private void build() {
		// A dialog needs an activity window.
		Context context = mContext instanceof Activity || MainActivity.getInstance() == null ? mContext : MainActivity.getInstance();
		mDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		// Converts 24 dp to pixels; at density 1.5 the padding is 36 px.
		int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		mTitle = new TextView(context);
		mTitle.setTextColor(Color.WHITE);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		root.addView(mTitle);
		mInput = new EditText(context);
		mInput.setHint(R.string.l2_sender_hint);
		mInput.setTextColor(Color.WHITE);
		root.addView(mInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout buttons = new LinearLayout(context);
		Button cancel = new Button(context);
		cancel.setText(R.string.l2_sender_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stop(false);
			}
		});
		Button send = new Button(context);
		send.setText(R.string.l2_sender_send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stop(true);
			}
		});
		buttons.addView(cancel);
		buttons.addView(send);
		root.addView(buttons);
		mDialog.setContentView(root);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// A dismissal that does not go through stop (the back key, for example) clears the
				// flag here, and mContact is left as it was.
				Configs.isShowWXSendView = false;
			}
		});
	}
}
