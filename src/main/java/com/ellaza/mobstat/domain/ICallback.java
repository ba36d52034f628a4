/*
 * Binder interface through which the service reports each send result to a client. The client
 * subclasses Stub and registers it; the service receives it as an IBinder and asInterface wraps it
 * in a Proxy. Proxy.onResult packs the code and the flag as two ints into a parcel and transacts.
 * Stub.onTransact checks the interface token, unpacks the ints in the same order and calls the
 * client's own onResult. Callers in the same process get the Stub object itself and skip
 * parceling.
 */
package com.ellaza.mobstat.domain;

/**
 * Binder callback a client registers with IMobstat: told the result of each send
 * (code: the IMobstat call, ok: whether it was stored).
 */
public interface ICallback extends android.os.IInterface {

    void onResult(int code, boolean ok) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements ICallback {
        private static final String DESCRIPTOR = "com.ellaza.mobstat.domain.ICallback";
        /**
         * The only call code, so Proxy and Stub must both use this value.
         */
        static final int TRANSACTION_onResult = android.os.IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in asInterface finds
            // it when the caller shares the process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICallback) {
                return (ICallback) iin;
            }
            // Any other binder belongs to another process and is reached through a Proxy.
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            // Answers the binder framework's query for the interface name.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_onResult) {
                // Rejects a parcel whose token was not written with DESCRIPTOR, as Proxy does.
                data.enforceInterface(DESCRIPTOR);
                int c = data.readInt();
                // The flag travels as an int: Proxy writes 1 or 0, and any non-zero value reads as
                // true.
                boolean ok = data.readInt() != 0;
                onResult(c, ok);
                // Lets Proxy's readException find an empty exception slot.
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICallback {
            private final android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(int code, boolean ok) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    data.writeInt(ok ? 1 : 0);
                    // Flags 0 make this a blocking call that waits until the client's onResult
                    // returns.
                    remote.transact(TRANSACTION_onResult, data, reply, 0);
                    // Rethrows on this side an exception that the client's Stub wrote into the
                    // reply.
                    reply.readException();
                } finally {
                    // Runs in finally so that both parcels go back to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
