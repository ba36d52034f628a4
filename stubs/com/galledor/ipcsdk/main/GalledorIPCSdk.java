// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk); it drives the simulated camera in ../device.
package com.galledor.ipcsdk.main;

import android.content.Context;
import android.text.TextUtils;

import com.galledor.ipcsdk.device.Callbacks;
import com.galledor.ipcsdk.device.IpcDevice;
import com.galledor.ipcsdk.listener.IPCInitListener;
import com.galledor.ipcsdk.listener.IpcConnectStateListener;
import com.galledor.ipcsdk.utils.AutoTimeSyncer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/** Entry of the SDK: initialisation, and the connection to the camera. */
public class GalledorIPCSdk {
    private static final GalledorIPCSdk INSTANCE = new GalledorIPCSdk();

    private Context context;
    private String appId;
    private volatile boolean connected;
    private final List<IpcConnectStateListener> stateListeners = new ArrayList<IpcConnectStateListener>();

    private GalledorIPCSdk() {
    }

    public static GalledorIPCSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Checks the app id, sets up the thumbnail loader, switches to the camera and connects to it.
     * The result comes to the listener on the main thread.
     */
    public void initSDK(Context ctx, String appId, final IPCInitListener listener) {
        final boolean ok = ctx != null && !TextUtils.isEmpty(appId);
        if (ok) {
            context = ctx.getApplicationContext();
            this.appId = appId;
            ImageLoader loader = ImageLoader.getInstance();
            if (!loader.isInited()) {
                loader.init(ImageLoaderConfiguration.createDefault(context));
            }
            IpcDevice.get(context);
            connect();
        }
        Callbacks.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.initCallback(ok, ok ? "init ok" : "invalid context or app id");
                }
            }
        });
    }

    public String getAppId() {
        return appId;
    }

    /** The application context given to initSDK, or null before it. */
    public Context getContext() {
        return context;
    }

    /** The camera, or null before initSDK. */
    public IpcDevice getDevice() {
        return context == null ? null : IpcDevice.get(context);
    }

    public boolean getConnectState() {
        return connected;
    }

    public void addIpcConnectStateListener(IpcConnectStateListener l) {
        synchronized (stateListeners) {
            if (l != null && !stateListeners.contains(l)) stateListeners.add(l);
        }
    }

    public void removeIpcConnectStateListener(IpcConnectStateListener l) {
        synchronized (stateListeners) {
            stateListeners.remove(l);
        }
    }

    /** Connects to the camera if it is switched on; returns the connection state. */
    public boolean connect() {
        IpcDevice d = getDevice();
        boolean now = d != null && d.ensureServer() > 0;
        if (now && new AutoTimeSyncer(context).isNeedAutoSync()) {
            d.setTime(System.currentTimeMillis());
        }
        setConnected(now);
        return now;
    }

    /** Drops the connection. */
    public void disconnect() {
        setConnected(false);
    }

    /** Called by the camera when it is switched off. */
    public void onDevicePowerOff() {
        setConnected(false);
    }

    private void setConnected(final boolean now) {
        if (connected == now) return;
        connected = now;
        final List<IpcConnectStateListener> ls;
        synchronized (stateListeners) {
            ls = new ArrayList<IpcConnectStateListener>(stateListeners);
        }
        Callbacks.post(new Runnable() {
            @Override
            public void run() {
                for (IpcConnectStateListener l : ls) l.onIpcConnectStateChanged(now);
            }
        });
    }
}
