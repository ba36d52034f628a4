/*
 * Relays a boolean connection state to callbacks kept in a process-wide map keyed by their owner
 * object. Owners register a callback and remove it by the same key with unRegister. notify calls
 * each stored callback synchronously on the caller's thread. Hashtable synchronizes each single
 * put, remove and lookup.
 */
package com.ellaza.meldeza.launcher.widget;

import java.util.Collection;
import java.util.Hashtable;

public class CarConnectState {

    private CarConnectState() {
    }

    private static CarConnectState instance;

    /**
     * The instance is created lazily on the first call, with the class lock guarding creation.
     */
    public static CarConnectState getInstance() {
        if (instance == null) {
            synchronized (CarConnectState.class) {
                if (instance == null) {
                    instance = new CarConnectState();
                }
            }
        }
        return instance;
    }

    /**
     * Static, so all callers share one registry keyed by the object passed to register.
     */
    private static Hashtable<Object, CallBack> callBacks = new Hashtable<>();

    public void register(Object register, CallBack callBack) {
        if (!callBacks.contains(register)) {
            callBacks.put(register, callBack);
        }
    }
    public void unRegister(Object register) {
        if (callBacks.containsKey(register)) {
            callBacks.remove(register);
        }
    }

    /**
     * Does nothing when no callbacks are registered. Otherwise callbacks run one after another in
     * the map's iteration order, which Hashtable does not define.
     */
    public void notify(boolean connState) {
        if (callBacks.size() > 0) {
            Collection<CallBack> values = callBacks.values();
            for (CallBack callBack : values) {
                callBack.onCall(connState);
            }
        }
    }

    public interface CallBack {
        void onCall(boolean connState);
    }
}
