/*
 * Runs a bound Android service that relays command strings between client apps. Clients bind, take
 * the IMyAidlService binder from onBind and register an AIDLCallback under an app id.
 * Registrations live in two static collections: a RemoteCallbackList for broadcasts and a HashMap
 * for lookup by id. Each send method on the binder runs on a Binder thread and only posts a
 * Message; the Handler then calls one of the three callBackResult overloads, which deliver to all
 * clients, to one id, or to one id with a reply-to id. onDestroy kills and resets the
 * registrations.
 */
package com.ellaza.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;

public class MyAidlService extends Service {
	/**
	 * Maps each app id to its latest callback. Being static, it is shared with removeCallback and
	 * outlives one service instance.
	 */
	private static HashMap<String, AIDLCallback> clientCallbacks = new HashMap<String, AIDLCallback>();

	private Handler handler;

	private final static String TAG = "MyAidlService";

	/**
	 * Broadcast list. It is static and replaced wholesale in onDestroy, so code must read the
	 * field each time rather than keep a reference to it.
	 */
	private static RemoteCallbackList<AIDLCallback> callbackList = new RemoteCallbackList<AIDLCallback>();
	private final IMyAidlService.Stub binder;

	public MyAidlService() {
		// Handler() binds to the Looper of the thread constructing the service, so deliveries run
		// there one message at a time, off the Binder threads.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle mBundle = msg.getData();
				if (mBundle != null) {
					switch (msg.what) {
					// what 10 is posted by sendCommandToAll, 11 by sendCommandToApp and 12 by
					// sendCommandToAndBackApp; the Bundle keys read here must match the ones each
					// sender put.
					case 10:

						String commandData = mBundle
								.getString("commandData");

						callBackResult(commandData);

						break;
					case 11:

						String receiverId = mBundle
								.getString("receiveId");

						commandData = mBundle
								.getString("commandData");

						callBackResult(receiverId, commandData);

						break;
					case 12:

						receiverId = mBundle.getString("receiveId");
						// The reply-to id travels under the key sendId, not backAppId.
						String backAppId = mBundle
								.getString("sendId");

						commandData = mBundle
								.getString("commandData");

						callBackResult(receiverId, backAppId, commandData);
						break;
					default:
						break;
					}
				}

			}
		};

		binder = new IMyAidlService.Stub() {
			@Override
			public void registerClient(String appId, AIDLCallback callback)
					throws RemoteException {
				if (callback != null) {
					// Both collections change under the service lock, which the synchronized
					// callBackResult methods also hold, so a delivery never sees one collection
					// updated without the other.
					synchronized (MyAidlService.this) {
						// Registering the same callback again leaves a single list entry. A new
						// callback under an existing app id replaces the map entry, while the
						// earlier callback stays in the broadcast list.
						callbackList.register(callback);
						clientCallbacks.put(appId, callback);
					}
				}
			}

			@Override
			public void unRegisterClient(String appId, AIDLCallback callback)
					throws RemoteException {
				if (callback != null) {
					synchronized (MyAidlService.this) {
						callbackList.unregister(callback);
						// The map entry is removed by app id alone, whichever callback it holds.
						clientCallbacks.remove(appId);
					}
				}
			}

			@Override
			public void sendCommandToAll(String commandData)
					throws RemoteException {
				if (AidlConfig.DEBUG)
					Log.e("message", "sendCommandToAll commandData:"
							+ commandData);
				// Posting rather than delivering inline lets this Binder call return without
				// waiting for the callbacks to run.
				Message msg = handler.obtainMessage();
				Bundle mBundle = new Bundle();

				mBundle.putString("commandData", commandData);

				msg.setData(mBundle);
				msg.what = 10;

				handler.sendMessage(msg);
			}

			@Override
			public void sendCommandToApp(String receiveId, String commandData)
					throws RemoteException {
				Message msg = handler.obtainMessage();
				Bundle mBundle = new Bundle();

				mBundle.putString("receiveId", receiveId);

				mBundle.putString("commandData", commandData);

				msg.setData(mBundle);
				msg.what = 11;

				handler.sendMessage(msg);

			}

			@Override
			public void sendCommandToAndBackApp(String receiveId,
					String backAppId, String commandData)
					throws RemoteException {
				Message msg = handler.obtainMessage();
				Bundle mBundle = new Bundle();

				mBundle.putString("receiveId", receiveId);

				mBundle.putString("sendId", backAppId);

				mBundle.putString("commandData", commandData);

				msg.setData(mBundle);
				msg.what = 12;

				handler.sendMessage(msg);
			}
		};
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (AidlConfig.DEBUG)
			Log.d(TAG, "onStartCommand!!!!!!!!!!!");
		return super.onStartCommand(intent, Service.START_STICKY,
				startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (AidlConfig.DEBUG)
			Log.d(TAG, "onCreate!!!!!!!!!!!");
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (AidlConfig.DEBUG)
			Log.d(TAG, "onBind!!!!!!!!!!!");
		// Every binding receives the same Stub created in the constructor.
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (AidlConfig.DEBUG)
			Log.d(TAG, "onUnbind!!!!!!!!!!!");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		if (AidlConfig.DEBUG)
			Log.d(TAG, "onDestroy!!!!!!!!!!!");
		super.onDestroy();
		// kill drops every callback and makes the old list refuse new registrations, hence the
		// fresh list; the id map is emptied to match.
		callbackList.kill();
		callbackList = new RemoteCallbackList<AIDLCallback>();
		clientCallbacks.clear();
	}

	/**
	 * Drops the callback for appId from the list, and removes the map entry only when the list
	 * actually held it. For an unknown id the lookup yields null, and containsValue(null) is false
	 * because registration never stores null, so nothing changes.
	 */
	public static void removeCallback(String appId) {
		AIDLCallback aidlCallback = clientCallbacks.get(appId);
		if (clientCallbacks.containsValue(aidlCallback)) {
			if (callbackList.unregister(aidlCallback)) {
				clientCallbacks.remove(appId);
			}
		}
	}

	synchronized public void callBackResult(String data) {
		// beginBroadcast snapshots the registered callbacks and n is their count; finishBroadcast
		// must follow even after an exception, or the next beginBroadcast throws.
		int n = callbackList.beginBroadcast();
		try {
			for (int i = 0; i < n; i++) {
				try {
					callbackList.getBroadcastItem(i).callBackResult(data);
				} catch (RemoteException e) {
					if (AidlConfig.DEBUG)
						Log.d(TAG, "callBackResult exception:" + e.getMessage());
				}
			}
		} finally {
			callbackList.finishBroadcast();
		}

	}

	synchronized public void callBackResult(String receiver, String data) {
		callbackList.beginBroadcast();
		try {
			// Delivery by id goes through the map, not the broadcast snapshot; the begin/finish
			// pair only brackets it.
			AIDLCallback callback = clientCallbacks.get(receiver);
			if (callback != null)
				callback.callBackResult(data);

			// The short key launcher and its fully qualified counterpart act as aliases: a message
			// to either one is also delivered to a callback registered under the other, so a
			// client registered under both gets it twice. The aitalk pair below works the same
			// way.
			if("launcher".equals(receiver)){
				callback = clientCallbacks.get("com.meldeza.welink.launcher");
				if (callback != null)
					callback.callBackResult(data);
			}
			if("com.meldeza.welink.launcher".equals(receiver)){
				callback = clientCallbacks.get("launcher");
				if (callback != null)
					callback.callBackResult(data);
			}

			if("aitalk".equals(receiver)){
				callback = clientCallbacks.get("com.meldeza.welink.aitalk");
				if (callback != null)
					callback.callBackResult(data);
			}
			if("com.meldeza.welink.aitalk".equals(receiver)){
				callback = clientCallbacks.get("aitalk");
				if (callback != null)
					callback.callBackResult(data);
			}

		} catch (RemoteException e) {
			if (AidlConfig.DEBUG)
				Log.e(TAG, "callBackAppResult exception:" + e.getMessage());
		} finally {
			callbackList.finishBroadcast();
		}

	}

	synchronized public void callBackResult(String receiver, String back,
			String data) {

		callbackList.beginBroadcast();
		try {
			AIDLCallback callback = clientCallbacks.get(receiver);
			if (callback != null)
				callback.callBackResultAndBack(back, data);

			if("launcher".equals(receiver)){
				callback = clientCallbacks.get("com.meldeza.welink.launcher");
				if (callback != null)
					callback.callBackResultAndBack(back, data);
			}

			if("com.meldeza.welink.launcher".equals(receiver)){
				callback = clientCallbacks.get("launcher");
				if (callback != null)
					callback.callBackResultAndBack(back, data);
			}

			if("aitalk".equals(receiver)){
				callback = clientCallbacks.get("com.meldeza.welink.aitalk");
				if (callback != null)
					callback.callBackResultAndBack(back, data);
			}
			if("com.meldeza.welink.aitalk".equals(receiver)){
				callback = clientCallbacks.get("aitalk");
				if (callback != null)
					callback.callBackResultAndBack(back, data);
			}

		} catch (RemoteException e) {
			if (AidlConfig.DEBUG)
				Log.e(TAG, "callBackAppResult exception:" + e.getMessage());
		} finally {
			callbackList.finishBroadcast();
		}
	}

}
