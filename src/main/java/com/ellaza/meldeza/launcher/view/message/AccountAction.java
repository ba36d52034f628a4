/*
 * Drives the QR-code sign-in for platform type 0 through the web platform from PlatformManager,
 * and reports each outcome as a JSON command sent through WLMuManager. wechatQRLogin shows a
 * loading dialog, arms an 18-second timeout on LoadingDialogHandler and starts qrLogin. Each
 * callback result replaces that timeout with a 3-second message, and whichever message fires
 * clears isQRLoginClick so a new attempt can start. The timeout path also calls qrLogin with a
 * null callback and, when Configs.isConnectCar is set, sends a cancel notice. The loading dialog,
 * QR dialog and handler are shared fields, reused across attempts and cleared by signOut, release
 * and the timeout.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fgfda.android.launcher.R;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.PopDialogManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.widget.LoadingDialog;
import com.meldeza.android.welink.muapi.WLMuManager;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/***
 *  账号动作类
 */
public class AccountAction implements ActionManager.IAccount{

	private Context mContext = null;
	
	private LoadingDialog mLoadingDialog = null;
	
	/**
	 * These codes fill extData.code in ceLoginNotify. Platform results 200, 201, 400, 403 and 404
	 * map to LOGIN_SUCCESS, SCAN_SUCCESS, QR_CODE_INVALID, CANCEL and LOGIN_INVALID, and the
	 * timeout sends CANCEL.
	 */
	public class Code{
		public static final int LOGIN_SUCCESS = 0;
		public static final int CANCEL = 1;
		public static final int QR_CODE_INVALID = 2;
		public static final int LOGIN_INVALID = 3;
		public static final int SCAN_SUCCESS = 4;
		public static final int REGET_QR_CODE = 5;
	}
	
	public boolean isWeXinPage = false;
	
	@Override
	public void setIsWeXinPage(boolean is) {
		isWeXinPage = is;
	}
	
	public AccountAction(Context context) {
		mContext = context;
	}
	
	@Override
	public void signIn(String userName, String pwd) {
	}
	@Override
	public void signUp(String userName, String pwd) {
	}
	@Override
	public void signIn(String userName, String pwd, int pType) {
		// Without a network this only queues dialog 2 and still goes on to the login below.
		if(!CommonUtil.isNetworkAvailable(mContext)){
			PopDialogManager.getInstance(mContext).addDialogID(2);
		}
		// Only type 0 is handled; any other type does nothing.
		switch (pType) {
		case 0:
			wechatQRLogin();
			break;

		default:
			break;
		}
		
	}
	
	public void dismissDialog() {
		if(mLoadingDialog != null && mLoadingDialog.isShowing()){
			mLoadingDialog.dismiss();
		}
	}
	
	@Override
	public void signUp(String userName, String pwd, int pType) {
		
	}
	@Override
	public void signOut(int pType) {
		switch (pType) {
		case 0:
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			mLoadingDialog = null;
			PlatformManager.getInstance(mContext).getWebWXPlatform().logout();
			break;

		default:
			break;
		}
	}
	@Override
	public boolean isSign(int pType) {
		boolean isLogin = false;
		switch (pType) {
		case 0:
			isLogin = PlatformManager.getInstance(mContext).getWebWXPlatform().isLogin();
			break;

		default:
			break;
		}
		return isLogin;
	}
	
	private boolean isQRLoginClick = false;
	private void wechatQRLogin() {
		// While an attempt is in flight, repeated calls return at once; only LoadingDialogHandler
		// clears the flag.
		if (!isQRLoginClick) {
			isQRLoginClick = true;
			if (mHandler == null) {
				mHandler = new LoadingDialogHandler(this);
			}
			// Clearing both messages first keeps a stale timeout or reset from an earlier attempt
			// from firing during this one.
			mHandler.removeMessages(0);
			mHandler.removeMessages(1);
			mHandler.sendEmptyMessageDelayed(0, 18 * 1000);
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(mContext);
			}
			mLoadingDialog.setTip(mContext.getResources().getString(R.string.login_loading));
			if (!mLoadingDialog.isShowing()) {
				mLoadingDialog.show();
			}
			
			PlatformManager.getInstance(mContext).getWebWXPlatform().qrLogin(new QRLoginCallback() {
				
				@Override
				public void onResult(int result, byte[] data) {
					
					AppUtils.writeTxtToFile("**********Wechat**********AccountAction onResult["+result+"]");
					
					if (mHandler == null) {
						mHandler = new LoadingDialogHandler(AccountAction.this);
					}
					mHandler.removeMessages(0);
					mHandler.removeMessages(1);
					// Any callback, including 202, ends the guard 3 seconds later unless another
					// callback pushes it back.
					mHandler.sendEmptyMessageDelayed(1, 3 * 1000);
					
					String str = null;

					// Result 202 keeps the loading dialog up and re-shows it below; every other
					// result dismisses it.
					if (result != 202 && mLoadingDialog != null) {
						mLoadingDialog.dismiss();
					}
					
					switch (result) {
					case 0:
						// Example: result 0 with non-null data, while the current page position is
						// 4 and neither Configs.isShowAitalkView nor Configs.IS_LIMIT is set,
						// forwards the raw bytes with tag 10. Otherwise nothing is sent for result
						// 0.
						if (data != null && ((MainActivity)mContext).getCurrentPagePosition() == 4) {
							if (!Configs.isShowAitalkView && !Configs.IS_LIMIT) {

								WLMuManager.getInstance(mContext).sendData(data, 10);
							}
						}
						
						break;
					case 200:
						str = ceLoginNotify(Code.LOGIN_SUCCESS);
						break;
					case 201:
						str = ceLoginNotify(Code.SCAN_SUCCESS);
						break;
					case 202:
						if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
							mLoadingDialog.show();
						}
						break;
					case 400:
						str = ceLoginNotify(Code.QR_CODE_INVALID);
						break;
					case 403:
						str = ceLoginNotify(Code.CANCEL);
						PopDialogManager.getInstance(mContext).addDialogID(23);
						break;
					case 404:
						str = ceLoginNotify(Code.LOGIN_INVALID);
						break;
					}
					// Unmapped results leave str null, and a JSONException in ceLoginNotify leaves
					// it empty; in both cases nothing is sent.
					if (!TextUtils.isEmpty(str)) {
						WLMuManager.getInstance(mContext).sendData(str);
					}
				}
			});
		}
	}

	private static class LoadingDialogHandler extends Handler {
		private AccountAction mAccountAction;
		private LoadingDialogHandler(AccountAction actionAccount){
			WeakReference<AccountAction> wr = new WeakReference<AccountAction>(actionAccount);
			mAccountAction = wr.get();
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mAccountAction != null) {
				AppUtils.writeTxtToFile("**********Wechat**********AccountAction what["+msg.what+"] mLoadingDialog="+mAccountAction.mLoadingDialog);
				// what 0 is the 18-second timeout; any other what is the short reset after a
				// callback.
				if (msg.what == 0) {
					mAccountAction.isQRLoginClick = false;
					if (mAccountAction.mLoadingDialog != null) {
						mAccountAction.mLoadingDialog.dismiss();
					}
					PlatformManager.getInstance(mAccountAction.mContext).getWebWXPlatform().qrLogin(null);
					if (Configs.isConnectCar) {
						String str = mAccountAction.ceLoginNotify(Code.CANCEL);
						if (!TextUtils.isEmpty(str)) {
							WLMuManager.getInstance(mAccountAction.mContext).sendData(str);
						}
						PopDialogManager.getInstance(mAccountAction.mContext).addDialogID(23);
					}
					
					// Nulling mHandler makes the next wechatQRLogin or callback build a fresh
					// handler.
					mAccountAction.mHandler = null;
				} else {
					mAccountAction.isQRLoginClick = false;
				}
			}
		}
		
	}

	private LoadingDialogHandler mHandler;

	/**
	 * Builds a JSON object with moduleName, version 0, platform "android", and a command object
	 * whose method is onWeChatResponse and whose extData.code is errorCode. It returns that object
	 * as a string, or an empty string on JSONException.
	 */
	public String ceLoginNotify(int errorCode) {
		String text = "";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("moduleName", "WeLink");
			jsonObject.put("version", 0);
			jsonObject.put("platform", "android");
			JSONObject param = new JSONObject();
			param.put("method", "onWeChatResponse");
			JSONObject data = new JSONObject();
			data.put("code", errorCode);
			param.put("extData", data);
			jsonObject.put("command", param);

			text = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return text;
	}
	public interface QRLoginCallback {
		void onResult(int result, byte[] data);
	}

	private Dialog mQRDialog = null;
	
	/**
	 * Each call dismisses the dialog still showing, then builds a new one for
	 * dismissQRCodeDialog. Null data ends in the catch with no dialog shown.
	 */
	public void showQRCodeDialog(byte[] data) {
		dismissQRCodeDialog();
		try {
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			mQRDialog = new Dialog(mContext, R.style.MyDialog);
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View view = inflater.inflate(R.layout.dialog_qr_code, null);
			mQRDialog.setContentView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

			view.findViewById(R.id.action_qr_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Closing calls signOut(0), which drops the loading dialog and logs the web
					// platform out before this dialog is dismissed.
					signOut(0);
					mQRDialog.dismiss();
				}
			});

			ScaleImageView mQRView = (ScaleImageView) view.findViewById(R.id.qr_view);
			mQRView.setImageBitmap(bitmap);
			mQRDialog.setCanceledOnTouchOutside(false);
			mQRDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissQRCodeDialog() {
		if (mQRDialog != null) {
			mQRDialog.dismiss();
		}
	}
	
	/**
	 * Only the loading dialog is released; the QR dialog and the handler keep their state.
	 */
	public void release() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}
	
}
