package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.bean.message.WeMessage;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.meldeza.android.welink.wechat.api.Logger2;
import com.meldeza.android.welink.wechat.api.OnWechatLifeListener;
import com.meldeza.android.welink.wechat.api.WechatCode;
import com.meldeza.android.welink.wechat.api.WechatManager;
import com.meldeza.android.welink.wechat.model.ContactInfo;
import com.meldeza.android.welink.wechat.model.LocMsgBean;
import com.meldeza.android.welink.wechat.model.MsgInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * WeChat as a messaging platform (type 0), over the web-WeChat client (WechatManager): QR login,
 * the logged-in user and contacts, incoming messages handed to the message action, sending.
 * WechatManager is created on the first login, so nothing connects before the user asks.
 */
public class WebWXPlatform implements OnWechatLifeListener {

	/** Results given to AccountAction.QRLoginCallback. */
	public static final int QR_IMAGE = 0;
	public static final int QR_LOGIN_SUCCESS = 200;
	public static final int QR_SCANNED = 201;
	public static final int QR_INVALID = 400;
	public static final int QR_LOGIN_INVALID = 404;

	private final Context mContext;
	private final MessageListenerManager mListenerManager;
	private WechatManager mWechat;
	private AccountAction.QRLoginCallback mQRCallback;
	private volatile boolean mLogin;
	private ContactInfo mUser;
	private final List<ContactInfo> mContacts = new ArrayList<ContactInfo>();
	/** Sends waiting for their result, in the order they were made. */
	private final LinkedList<Object[]> mPendingSends = new LinkedList<Object[]>();

	public WebWXPlatform(Context context, MessageListenerManager listenerManager) {
		mContext = context;
		mListenerManager = listenerManager;
	}

	private WechatManager wechat() {
		if (mWechat == null) {
			mWechat = WechatManager.getInstance(mContext);
			mWechat.setListener(this);
		}
		return mWechat;
	}

	public boolean isLogin() {
		return mLogin;
	}

	/**
	 * Starts a QR login; the callback gets the QR image (0), scanned (201), logged in (200),
	 * QR expired (400) or failure (404). A null callback cancels a login still waiting.
	 */
	public void qrLogin(AccountAction.QRLoginCallback callback) {
		mQRCallback = callback;
		if (callback == null) {
			if (!mLogin && mWechat != null) {
				mWechat.stop();
			}
			return;
		}
		if (mLogin) {
			callback.onResult(QR_LOGIN_SUCCESS, null);
			return;
		}
		wechat().stop();
		wechat().start();
	}

	/** Logs out on the server; the views hear of it through onSignStatus(null). */
	public void logout() {
		if (mWechat != null && mLogin) {
			mWechat.logout();
		} else {
			boolean was = mLogin;
			clear();
			if (mWechat != null) {
				mWechat.stop();
			}
			if (was) {
				mListenerManager.onSignStatus(null);
			}
		}
	}

	/** Drops the session without telling anyone (the caller reports the sign-out). */
	public void release() {
		clear();
		mQRCallback = null;
		if (mWechat != null) {
			mWechat.forceLogout();
			WechatManager.destroy();
			mWechat = null;
		}
	}

	private void clear() {
		mLogin = false;
		mUser = null;
		synchronized (mContacts) {
			mContacts.clear();
		}
		synchronized (mPendingSends) {
			for (Object[] p : mPendingSends) {
				if (p[0] != null) {
					((MessageAction.SendCallback) p[0]).onResult(false, (WeMessage) p[1]);
				}
			}
			mPendingSends.clear();
		}
	}

	public ContactInfo getUserInfo() {
		return mUser;
	}

	/** The contacts, friends before groups, in alphabetical (sort number) order. */
	public List<ContactInfo> getContacts() {
		List<ContactInfo> list;
		synchronized (mContacts) {
			list = new ArrayList<ContactInfo>(mContacts);
		}
		Collections.sort(list, new Comparator<ContactInfo>() {
			@Override
			public int compare(ContactInfo a, ContactInfo b) {
				if (a.isGroup() != b.isGroup()) {
					return a.isGroup() ? 1 : -1;
				}
				return a.getSortNum() - b.getSortNum();
			}
		});
		return list;
	}

	public ContactInfo getUserInfoByNickName(String nickName) {
		if (TextUtils.isEmpty(nickName)) {
			return null;
		}
		synchronized (mContacts) {
			for (ContactInfo c : mContacts) {
				if (nickName.equals(c.getNickName()) || nickName.equals(c.getRemarkName())) {
					return c;
				}
			}
		}
		return null;
	}

	public ContactInfo getUserInfoByUserName(String userName) {
		if (TextUtils.isEmpty(userName)) {
			return null;
		}
		if (mUser != null && userName.equals(mUser.getUserName())) {
			return mUser;
		}
		synchronized (mContacts) {
			for (ContactInfo c : mContacts) {
				if (userName.equals(c.getUserName())) {
					return c;
				}
			}
		}
		return null;
	}

	public void stopGroupShare() {
		if (mWechat != null) {
			mWechat.stopGroupShare();
		}
	}

	/** Sends a text (or, for a location message, the location) to message.getDestinationId(). */
	public void send(WeMessage message, MessageAction.SendCallback callback) {
		if (!mLogin || message == null || TextUtils.isEmpty(message.getDestinationId())) {
			if (callback != null) {
				callback.onResult(false, message);
			}
			return;
		}
		synchronized (mPendingSends) {
			mPendingSends.add(new Object[] { callback, message });
		}
		if (message.getContentType() == WechatCode.MSGTYPE_LOCATION) {
			// The position is kept in extra as "lat,lon", as a received location stores it.
			String[] latLng = message.getExtra() == null ? new String[0] : message.getExtra().split(",");
			boolean at = latLng.length == 2;
			wechat().sendLocation(message.getDestinationId(), new LocMsgBean(at ? Double.parseDouble(latLng[0]) : 0,
					at ? Double.parseDouble(latLng[1]) : 0, message.getLocationAddress(), message.getLocationName()));
		} else {
			wechat().sendMsg(message.getDestinationId(), message.getContent());
		}
	}

	// ------------------------------------------------------------ OnWechatLifeListener

	@Override
	@SuppressWarnings("unchecked")
	public void onWeChatData(int result, Object data) {
		switch (result) {
		case WechatCode.STATUS_SHOW_QRCODE:
			if (data instanceof byte[]) {
				qrResult(QR_IMAGE, (byte[]) data);
				// Away from the car nobody else shows the code, so the phone does.
				if (!Configs.isConnectCar) {
					account().showQRCodeDialog((byte[]) data);
				}
			}
			break;
		case WechatCode.STATUS_SCAN_NOT_LOGIN:
			qrResult(QR_SCANNED, null);
			break;
		case WechatCode.STATUS_LOGIN_SUCCESS:
		case WechatCode.STATUS_LOGIN_SUCCESS_CACHE:
			mLogin = true;
			mUser = (ContactInfo) data;
			account().dismissQRCodeDialog();
			qrResult(QR_LOGIN_SUCCESS, null);
			mListenerManager.onSignStatus(mUser);
			break;
		case WechatCode.STATUS_QRCODE_INVALID:
			account().dismissQRCodeDialog();
			qrResult(QR_INVALID, null);
			wechat().stop();
			break;
		case WechatCode.STATUS_LOGIN_INVALID:
		case WechatCode.STATUS_INIT_FAILED:
		case WechatCode.STATUS_LOGIN_ENV_ERROR:
			account().dismissQRCodeDialog();
			wechat().stop();
			if (mLogin) {
				clear();
				mListenerManager.onSignStatus(null);
			} else {
				qrResult(QR_LOGIN_INVALID, null);
			}
			break;
		case WechatCode.STATUS_LOGINOUT_SUCCESS:
		case WechatCode.STATUS_LOGINOUT_FAILED:
			clear();
			mListenerManager.onSignStatus(null);
			break;
		case WechatCode.STATUS_GET_CONTACTS_SUCCESS:
		case WechatCode.STATUS_USERINFO_UPDATED:
			if (data instanceof List) {
				synchronized (mContacts) {
					mContacts.clear();
					mContacts.addAll((List<ContactInfo>) data);
				}
				mListenerManager.onContactsRefresh(getContacts());
			}
			break;
		case WechatCode.STATUS_HAVE_NEW_MSG:
			if (data instanceof List) {
				for (MsgInfo msg : (List<MsgInfo>) data) {
					PlatformManager.getInstance(mContext).getInterceptManager().recevie(toWeMessage(msg));
				}
			}
			break;
		case WechatCode.STATUS_SEND_MSG_SUCCESS:
		case WechatCode.STATUS_SEND_MSG_FAILED:
			Object[] p;
			synchronized (mPendingSends) {
				p = mPendingSends.poll();
			}
			if (p != null && p[0] != null) {
				((MessageAction.SendCallback) p[0]).onResult(result == WechatCode.STATUS_SEND_MSG_SUCCESS, (WeMessage) p[1]);
			}
			break;
		default:
			break;
		}
	}

	/** The platform lets the session go on with each step it asks about. */
	@Override
	public boolean onWeChatAction(int action, Object data) {
		return mQRCallback != null || mLogin;
	}

	/** A group location share that ends is no longer the group navigation's group. */
	@Override
	public void onGroupResponse(int type, Object data, String ret_msg) {
		if (type == WechatCode.STATUS_GROUP_LOC_SHARE_ENDED) {
			OutCallNaviManager.setWxGroupNaviContactInfo(null);
		}
	}

	/** The car-service device channel is not used by this platform; its answers are only logged. */
	@Override
	public void onDeviceResponse(int type, Object data) {
		Logger2.logError("WebWXPlatform", "device response " + type + ": " + data);
	}

	private void qrResult(int result, byte[] data) {
		if (mQRCallback != null) {
			mQRCallback.onResult(result, data);
		}
	}

	private AccountAction account() {
		return (AccountAction) PlatformManager.getInstance(mContext).getInterceptManager().mActionAccount;
	}

	/** A received message as the app stores it: the conversation (friend or group) is the source id. */
	WeMessage toWeMessage(MsgInfo msg) {
		WeMessage m = new WeMessage();
		m.setMid(msg.getMsgId());
		m.setPlatform(0);
		m.setSourceId(msg.getFromUserName());
		ContactInfo from = getUserInfoByUserName(msg.getFromUserName());
		String fromName = from == null ? msg.getFromUserName() : from.getShowName();
		if (msg.isGroupMsg()) {
			m.setSourceGroup(fromName);
			m.setSourceId2(msg.getSenderUserName());
			ContactInfo sender = getUserInfoByUserName(msg.getSenderUserName());
			m.setSource(sender == null ? fromName : sender.getShowName());
		} else {
			m.setSource(fromName);
		}
		m.setTitle(m.getSource());
		if (mUser != null) {
			m.setDestination(mUser.getNickName());
			m.setDestinationId(mUser.getUserName());
		}
		switch (msg.getMsgType()) {
		case MsgInfo.TYPE_VOICE:
			m.setContentType(WechatCode.MSGTYPE_VOICE);
			m.setContent("[语音]");
			break;
		case MsgInfo.TYPE_LOCATION:
			m.setContentType(WechatCode.MSGTYPE_LOCATION);
			LocMsgBean loc = msg.getLocation();
			if (loc != null) {
				m.setLocationName(loc.getPoiName());
				m.setLocationAddress(loc.getLabel());
				m.setExtra(loc.getLatitude() + "," + loc.getLongitude());
			}
			m.setContent(loc == null ? msg.getContent() : loc.getPoiName() + " " + loc.getLabel());
			break;
		case MsgInfo.TYPE_IMAGE:
			m.setContentType(WechatCode.MSGTYPE_TEXT);
			m.setContent("[图片]");
			break;
		default:
			m.setContentType(WechatCode.MSGTYPE_TEXT);
			m.setContent(msg.getContent());
			break;
		}
		m.setCreateTime(msg.getCreateTime() > 0 ? msg.getCreateTime() : System.currentTimeMillis());
		m.setMute(PlatformManager.getInstance(mContext).isMute());
		return m;
	}
}
