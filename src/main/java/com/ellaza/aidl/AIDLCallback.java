/*
 * Defines the Binder contract a client exposes so the service can push strings back to it,
 * together with the Stub and Proxy that carry each call between processes. A client subclasses
 * Stub and hands it over. The receiving side wraps the IBinder with asInterface, which yields
 * either the same object in-process or a Proxy. Proxy methods flatten their arguments into a
 * Parcel under a transaction code, and Stub.onTransact reads them back in the same order and calls
 * the matching method, so descriptor, codes and argument order must agree on both ends.
 */
package com.ellaza.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AIDLCallback extends IInterface {

    /**
     * app返回调用结果给客户端
     */
    void callBackResult(String commandData) throws RemoteException;

    /**
     * app反向发送指令给另外的app
     */
    void callBackResultAndBack(String appId,
            String commandData) throws RemoteException;


    public static abstract class Stub extends Binder implements AIDLCallback {
        /**
         * Interface token that each incoming call must carry; enforceInterface rejects a parcel
         * with a different token before any argument is read.
         */
        private static final String DESCRIPTOR = "com.ellaza.aidl.AIDLCallback";

        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION and both processes must number them
         * alike, so reordering or inserting a method changes which method an older peer reaches.
         */
        static final int TRANSACTION_callBackResult = (IBinder.FIRST_CALL_TRANSACTION);

        static final int TRANSACTION_callBackResultAndBack = (IBinder.FIRST_CALL_TRANSACTION+ 1);

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static AIDLCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // This is non-null only for a Binder in this process that attached this descriptor;
            // calls then stay plain method calls with no parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof AIDLCallback) {
                return (AIDLCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_callBackResult: {
                // Checks the token the Proxy wrote first; the arguments follow it in write order.
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();
                this.callBackResult(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_callBackResultAndBack: {
                data.enforceInterface(DESCRIPTOR);
                String _arg0 = data.readString();

                // The Proxy writes receiveId and then commandData, so swapping these reads would
                // swap the two arguments.
                String _arg1 = data.readString();
                this.callBackResultAndBack(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            }
            // Unknown codes go to Binder, which handles the remaining system transactions or
            // returns false.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements AIDLCallback {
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
            public void callBackResult(String data)
                    throws RemoteException {
                android.os.Parcel _data = android.os.Parcel
                        .obtain();
                android.os.Parcel _reply = android.os.Parcel
                        .obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(data);
                    // Flags 0 makes this a blocking two-way call: the thread waits until the
                    // remote onTransact has run and filled _reply.
                    remote.transact(TRANSACTION_callBackResult, _data,
                            _reply, 0);
                    // Rethrows an exception the remote side wrote into the reply, or returns
                    // quietly after writeNoException.
                    _reply.readException();
                } finally {
                    // Parcels come from a shared pool and are handed back here even when transact
                    // or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void callBackResultAndBack(String receiveId,
                    String commandData) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel
                        .obtain();
                android.os.Parcel _reply = android.os.Parcel
                        .obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(receiveId);
                    _data.writeString(commandData);
                    remote.transact(TRANSACTION_callBackResultAndBack,
                            _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

        }

    }
}
