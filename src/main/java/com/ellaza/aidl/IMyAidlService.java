/*
 * Defines the service-side Binder contract. Clients register a callback under an app id,
 * unregister it, and send command strings to every registered client, to one app id, or to one app
 * id along with a reply-to id. Stub.onTransact unpacks each transaction and calls the implementing
 * method, while Proxy packs the same arguments on the caller's side and blocks until the reply
 * parcel returns. Callback arguments travel as binders and are rewrapped with
 * AIDLCallback.Stub.asInterface, so the receiver can call back into the client. Each Proxy method
 * must write its arguments in the order the matching case reads them.
 */
package com.ellaza.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMyAidlService extends IInterface {

	/**
	 * 客户端注册
	 */
	void registerClient(String appId, AIDLCallback callback)
			throws RemoteException;

	/**
	 * 客户端反注册
	 */
	void unRegisterClient(String appId, AIDLCallback callback)
			throws RemoteException;

	/**
	 * 一发全收
	 */

	void sendCommandToAll(String commandData) throws RemoteException;

	/**
	 * 指定app接收指令
	 */

	void sendCommandToApp(String receiveId, String commandData)
			throws RemoteException;

	/**
	 * 收发通信协议
	 */
	void sendCommandToAndBackApp(String receiveId, String backAppId,
			String commandData) throws RemoteException;

	public static abstract class Stub extends Binder implements IMyAidlService {
		/**
		 * Token written first by every Proxy call and checked by every case below.
		 */
		private static final String DESCRIPTOR = "com.ellaza.aidl.IMyAidlService";
		/**
		 * The five codes are consecutive from FIRST_CALL_TRANSACTION; sendCommandToApp, for
		 * example, is FIRST_CALL_TRANSACTION + 3, and a peer numbered differently would land in
		 * another case.
		 */
		static final int TRANSACTION_registerClient = (IBinder.FIRST_CALL_TRANSACTION);
		static final int TRANSACTION_unRegisterClient = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_sendCommandToAll = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_sendCommandToApp = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_sendCommandToAndBackApp = (IBinder.FIRST_CALL_TRANSACTION + 4);

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder, the Stub itself when bound in-process, and a Proxy over
		 * the binder otherwise.
		 */
		public static IMyAidlService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IMyAidlService) {
				return (IMyAidlService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_registerClient: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				// The callback arrives as a binder. asInterface turns a null binder into a null
				// callback and a foreign one into an AIDLCallback proxy, so the implementation can
				// call the client back.
				AIDLCallback _arg1 = com.ellaza.aidl.AIDLCallback.Stub
						.asInterface(data.readStrongBinder());
				this.registerClient(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unRegisterClient: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				// A remote client's binder is wrapped in a fresh proxy here, and
				// RemoteCallbackList matches entries by binder, so unregistering still finds the
				// entry added at registration.
				AIDLCallback _arg1 = com.ellaza.aidl.AIDLCallback.Stub
						.asInterface(data.readStrongBinder());
				this.unRegisterClient(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_sendCommandToAll: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				this.sendCommandToAll(_arg0);
				reply.writeNoException();
				return true;
			}

			case TRANSACTION_sendCommandToApp: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();

				String _arg1 = data.readString();
				this.sendCommandToApp(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}

			case TRANSACTION_sendCommandToAndBackApp: {
				data.enforceInterface(DESCRIPTOR);
				// The reads take receiveId, then backAppId, then commandData, mirroring the
				// Proxy's writes.
				String _arg0 = data.readString();

				String _arg1 = data.readString();

				String _arg2 = data.readString();
				this.sendCommandToAndBackApp(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			}
			// Codes not handled here, such as system pings, go to Binder.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IMyAidlService {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void registerClient(String appId, AIDLCallback callback)
					throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(appId);
					// A null callback is sent as a null binder, and the receiving Stub turns it
					// back into null.
					_data.writeStrongBinder((((callback != null)) ? (callback
							.asBinder()) : (null)));
					// Blocks until the service's onTransact returns; readException below rethrows
					// anything it reported.
					remote.transact(TRANSACTION_registerClient, _data, _reply,
							0);
					_reply.readException();
				} finally {
					// The pooled parcels are released whether or not the call succeeded.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unRegisterClient(String appId, AIDLCallback callback)
					throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(appId);
					_data.writeStrongBinder((((callback != null)) ? (callback
							.asBinder()) : (null)));
					remote.transact(TRANSACTION_unRegisterClient, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendCommandToAll(String commandData)
					throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Only the command string is sent; the receiving side decides who gets it.
					_data.writeString(commandData);
					remote.transact(TRANSACTION_sendCommandToAll, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendCommandToApp(String receiveId, String commandData)
					throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(receiveId);
					_data.writeString(commandData);
					remote.transact(TRANSACTION_sendCommandToApp, _data, _reply,
							0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void sendCommandToAndBackApp(String receiveId,
					String backAppId, String commandData)
					throws RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(receiveId);
					// The reply-to id travels between the target id and the data, as the Stub's
					// second read expects.
					_data.writeString(backAppId);
					_data.writeString(commandData);
					remote.transact(TRANSACTION_sendCommandToAndBackApp, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

		}
	}
}
