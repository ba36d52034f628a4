/*
 * Runs the launcher side of a two-way Messenger exchange with a separate update service and turns
 * the service's replies into dialogs, toasts and progress callbacks. When the service connects,
 * the client messenger is handed over as `replyTo`, and a check request may follow. Replies reach
 * the handler behind `mClientMessenger`, which fills `PopDialogManager` with the version and
 * description, queues a dialog ID, and installs button listeners. Those listeners answer through
 * `mServiceMessenger` with `what` 2 and a "btn" flag. Progress replies go to the listener set by
 * `setPhoneUpdateListener`. All dialog callbacks depend on `mServiceMessenger` having been set by
 * `onServiceConnected`.
 */
package com.ellaza.meldeza.launcher.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.fgfda.android.launcher.R;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.view.userpage.help.SettingPageAboutView;
import com.ellaza.meldeza.launcher.widget.AOAToast;

/**
 * 更新流程控制管理器
 */
public class UpdateProcessManager {
	private static UpdateProcessManager sInstance;
	/**更新窗口监听*/
	private SettingPageAboutView.OnPhoneUpdateListener mPhoneUpdateListener;
	/**app服务端*/
	public Messenger mServiceMessenger;
	/**更新服务连接*/
	public ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Stores the service endpoint in the shared field that every later send uses,
			// including sends from dialog button listeners; until this runs, the field is null.
			mServiceMessenger = new Messenger(service);

			// The first message sends nothing but `replyTo`, so the service learns where to post
			// its replies to this client's handler.
			Message mosg = Message.obtain();
			mosg.what = 0;
			mosg.replyTo = mClientMessenger;

			try {
				mServiceMessenger.send(mosg);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
			//满足条件时发送更新检查请求
			if (!CarUpdateManager.isOver24h(mMainActivity)
					&& !CarUpdateManager.isConnect) {
				// This second message (`what` 4, `arg1` 1) goes out only when
				// `CarUpdateManager.isOver24h` returns false and `CarUpdateManager.isConnect` is
				// false; otherwise only the first message is sent.
				Message msg = Message.obtain();
				msg.what = 4;
				msg.arg1 = 1;
				msg.replyTo = mClientMessenger;
				try {
					mServiceMessenger.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

		}

		// Nothing is cleared here, so `mServiceMessenger` keeps the old binder reference after the
		// service disconnects.
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};
	/**app客户端*/
	public Messenger mClientMessenger = new Messenger(new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The handler is built without an explicit Looper, so it runs on the Looper of the
			// thread that first called `getInstance`, because the field initializer runs in the
			// constructor.
			switch (msg.what) {
			case 0:
				Bundle bundle = msg.getData();
				if (bundle != null) {
					// Every dialog-bearing reply carries "type", "desc" and "version". The version
					// text and the description are pushed to `PopDialogManager` before the type
					// switch, so they are set even when the type is unknown.
					int type = bundle.getInt("type");
					final String desc = bundle.getString("desc");
					
					String version = bundle.getString("version");
					PopDialogManager.getInstance(mMainActivity).setLauncherUpdateVersion("最新版本："+version);
					PopDialogManager.getInstance(mMainActivity).setLauncherUpdateContent(desc);
					// Type 1 installs the APK at the bundle's "path" on a positive answer. Types 2
					// and 4 only report the choice back to the service. Type 3 shows content with
					// no listener. Each type queues its own dialog ID.
					switch (type) {
					case 1:
						PopDialogManager.getInstance(mMainActivity)
								.setOnShowUpdateListener(new UpdateManager.OnShowUpdateListener() {

									@Override
									public void onPositive() {

										String path = bundle.getString("path");
										CommonUtil.installApk(mMainActivity, path);
							
										Message msg = Message.obtain();
										msg.what = 2;
										msg.replyTo = mClientMessenger;
										// The received bundle itself is modified and re-sent, so
										// the reply to the service carries every original key plus
										// "btn" (1 here). Because the listener captures the same
										// bundle, a later press overwrites "btn".
										bundle.putInt("btn", 1);
										msg.setData(bundle);
										try {
											mServiceMessenger.send(msg);
										} catch (RemoteException e) {
											e.printStackTrace();
										}
										
										// Both buttons of a type 1 dialog end by calling the phone
										// listener with (0, null, -1), the same call that a case 1
										// message without `arg1` 1 produces.
										if (mPhoneUpdateListener != null) {
											mPhoneUpdateListener.onGetMessage(0, null, -1);
										}
									}

									@Override
									public void onNegative() {
										if (mPhoneUpdateListener != null) {
											mPhoneUpdateListener.onGetMessage(0, null, -1);
										}
									}
								});
						PopDialogManager.getInstance(mMainActivity)
								.addDialogID(56);
						break;
					case 2:
						PopDialogManager.getInstance(mMainActivity)
								.setOnShowUpdateListener(new UpdateManager.OnShowUpdateListener() {

									@Override
									public void onPositive() {
										Message msg = Message.obtain();
										msg.what = 2;
										msg.replyTo = mClientMessenger;
										bundle.putInt("btn", 1);
										msg.setData(bundle);
										try {
											mServiceMessenger.send(msg);
										} catch (RemoteException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onNegative() {
										Message msg = Message.obtain();
										msg.what = 2;
										msg.replyTo = mClientMessenger;
										bundle.putInt("btn", 0);
										msg.setData(bundle);
										try {
											mServiceMessenger.send(msg);
										} catch (RemoteException e) {
											e.printStackTrace();
										}
									}
								});
						PopDialogManager.getInstance(mMainActivity)
								.addDialogID(55);
						
						break;
					case 3:
						PopDialogManager.getInstance(mMainActivity).setLauncherUpdateContent(desc);
						PopDialogManager.getInstance(mMainActivity)
								.addDialogID(57);
						break;
					case 4:
						
						PopDialogManager.getInstance(mMainActivity)
								.setOnShowUpdateListener(new UpdateManager.OnShowUpdateListener() {

									@Override
									public void onPositive() {
										Message msg = Message.obtain();
										msg.what = 2;
										msg.replyTo = mClientMessenger;
										bundle.putInt("btn", 1);
										msg.setData(bundle);
										try {
											mServiceMessenger.send(msg);
										} catch (RemoteException e) {
											e.printStackTrace();
										}
									
									}

									@Override
									public void onNegative() {
										Message msg = Message.obtain();
										msg.what = 2;
										msg.replyTo = mClientMessenger;
										bundle.putInt("btn", 0);
										msg.setData(bundle);
										try {
											mServiceMessenger.send(msg);
										} catch (RemoteException e) {
											e.printStackTrace();
										}
									}
								});
						PopDialogManager.getInstance(mMainActivity)
								.addDialogID(58);
						break;
					default:
						break;
					}
				}
				break;
			case 1:
				// With `arg1` 1, the "showLoading" text and the "percent" integer are forwarded as
				// (1, text, percent). Any other `arg1` sends (0, null, -1). Nothing happens while
				// no listener is set.
				if (mPhoneUpdateListener != null) {
					if (msg.arg1 == 1) {
						Bundle phoneData = msg.getData();
						// 转发更新进度
						String showLoading = phoneData.getString("showLoading");
						int percent = phoneData.getInt("percent");
						mPhoneUpdateListener.onGetMessage(1, showLoading, percent);
					} else {
						mPhoneUpdateListener.onGetMessage(0, null, -1);
					}

				}
				break;
			case 2:
			
				mMainActivity.sendToPage(10014, 502, msg.arg1);
				break;
			case 3:
				// An `arg1` of 404 shows the check-error string and 206 shows the latest-version
				// string, both with a 2000 duration argument; any other value shows nothing.
				if (msg.arg1 == 404) {
					AOAToast.makeText(mMainActivity, mMainActivity.getString(R.string.toast_check_error), 2000)
					.show();
				} else if (msg.arg1 == 206) {
					AOAToast.makeText(mMainActivity, mMainActivity.getString(R.string.toast_latest), 2000)
							.show();
				}
				break;
			default:
				
				break;
			}
		};
	});
	/**activity*/
	private MainActivity mMainActivity;
	
	/**更新流程管理器*/
	private UpdateProcessManager(Context context) {
		// The context must be a `MainActivity`, or the cast throws `ClassCastException`. It is
		// kept for the singleton's whole life.
		mMainActivity = (MainActivity) context;
	}
	
	/**获取实例*/
	public static UpdateProcessManager getInstance(Context context) {
		// Only the first caller's context is used; contexts passed on later calls are ignored.
		if (sInstance == null) {
			synchronized (UpdateProcessManager.class) {
				if (sInstance == null) {
					sInstance = new UpdateProcessManager(context);
				}
			}
		}
		return sInstance;
	}
	
	/**
	 * 设置手机更新监听
	 * @param listener
	 */
	public void setPhoneUpdateListener(SettingPageAboutView.OnPhoneUpdateListener listener) {
		this.mPhoneUpdateListener = listener;
	}

}
