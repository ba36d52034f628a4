// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk); it drives the simulated camera in ../device.
package com.galledor.ipcsdk.command;

import android.content.Context;

import com.galledor.ipcsdk.bean.SDCapacity;
import com.galledor.ipcsdk.bean.VideoConfigState;
import com.galledor.ipcsdk.device.Callbacks;
import com.galledor.ipcsdk.device.IpcDevice;
import com.galledor.ipcsdk.listener.IPCConfigListener;
import com.galledor.ipcsdk.main.GalledorIPCSdk;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and changes the camera's settings. Each getter answers with the camera's value; each
 * setter answers whether the camera took the value. Without a connection, setters answer false
 * and getters get no answer.
 */
public class IPCConfigCommand {
    private final IPCConfigListener listener;

    public IPCConfigCommand(IPCConfigListener listener, Context context) {
        this.listener = listener;
    }

    /** The connected camera, or null. */
    static IpcDevice device() {
        GalledorIPCSdk sdk = GalledorIPCSdk.getInstance();
        return sdk.getConnectState() ? sdk.getDevice() : null;
    }

    private interface Reply {
        void to(IPCConfigListener l, IpcDevice d);
    }

    /**
     * Asks the camera; no answer without a connection. The values are read now (in request
     * order) and delivered later on the main thread.
     */
    private void get(Reply r) {
        final IpcDevice d = device();
        if (d == null || listener == null) return;
        final List<Object[]> calls = new ArrayList<Object[]>();
        IPCConfigListener recorder = (IPCConfigListener) Proxy.newProxyInstance(IPCConfigListener.class.getClassLoader(),
                new Class<?>[]{IPCConfigListener.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getDeclaringClass() != Object.class) calls.add(new Object[]{m, args});
                        return null;
                    }
                });
        synchronized (d) {
            r.to(recorder, d);
        }
        Callbacks.post(new Runnable() {
            @Override
            public void run() {
                for (Object[] c : calls) {
                    try {
                        ((Method) c[0]).invoke(listener, (Object[]) c[1]);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        Throwable t = e.getCause();
                        if (t instanceof RuntimeException) throw (RuntimeException) t;
                        throw new IllegalStateException(t);
                    }
                }
            }
        });
    }

    private interface Change {
        /** applies the value; false when the camera refuses it */
        boolean apply(IpcDevice d);
    }

    private interface Result {
        void to(IPCConfigListener l, boolean ok);
    }

    private void set(Change c, final Result r) {
        IpcDevice d = device();
        boolean ok = false;
        if (d != null) {
            synchronized (d) {
                ok = c.apply(d);
            }
        }
        final boolean res = ok;
        if (listener == null) return;
        Callbacks.post(new Runnable() {
            @Override
            public void run() {
                r.to(listener, res);
            }
        });
    }

    // ---- loop recording and video

    public void getRecordStatus() {
        get(new Reply() { public void to(IPCConfigListener l, IpcDevice d) { l.onRecordStatusGet(d.record); } });
    }

    public void setRecordStatus(final boolean on) {
        set(new Change() { public boolean apply(IpcDevice d) { d.record = on; return true; } },
                new Result() { public void to(IPCConfigListener l, boolean ok) { l.onRecordStatusSet(ok); } });
    }

    public void getWatermarkStatus() {
        get(new Reply() { public void to(IPCConfigListener l, IpcDevice d) { l.onWatermarkStatusGet(d.watermark); } });
    }

    public void setWatermarkStatus(final boolean on) {
        set(new Change() { public boolean apply(IpcDevice d) { d.watermark = on; return true; } },
                new Result() { public void to(IPCConfigListener l, boolean ok) { l.onWatermarkStatusSet(ok); } });
    }

    public void getVideoEncodeConfig() {
        get(new Reply() { public void to(IPCConfigListener l, IpcDevice d) { l.onVideoEncodeConfigGet(new VideoConfigState(d.bitrate)); } });
    }

    /** The camera records between 2048 and 16384 kbit/s. */
    public void setVideoEncodeConfig(final VideoConfigState state) {
        set(new Change() {
            public boolean apply(IpcDevice d) {
                if (state == null || state.bitrate < 2048 || state.bitrate > 16384) return false;
                d.bitrate = state.bitrate;
                return true;
            }
        }, new Result() { public void to(IPCConfigListener l, boolean ok) { l.onVideoEncodeConfigSet(ok); } });
    }

    public void getCaptureVideoType() {
        get(new Reply() { public void to(IPCConfigListener l, IpcDevice d) { l.onCaptureVideoTypeGet(d.captureType); } });
    }

    /** Length of a captured clip in seconds: 6 (short clip) up to 30 (classic mode). */
    public void setCaptureVideoType(final int type) {
        set(new Change() {
            public boolean apply(IpcDevice d) {
                if (type < 6 || type > 30) return false;
                d.captureType = type;
                return true;
            }
        }, new Result() { public void to(IPCConfigListener l, boolean ok) { l.onCaptureVideoTypeSet(ok); } });
    }

    public void getCaptureVideoQulity() {
        get(new Reply() { public void to(IPCConfigListener l, IpcDevice d) { l.onCaptureVideoQulityGet(d.captureQuality); } });
    }

    /** "1080p", "720p" or "480p". */
    public void setCaptureVideoQulity(final String quality) {
        set(new Change() {
            public boolean apply(IpcDevice d) {
                if (!IpcDevice.Q_1080.equals(quality) && !IpcDevice.Q_720.equals(quality) && !IpcDevice.Q_480.equals(quality)) {
                    return false;
                }
                d.captureQuality = quality;
                return true;
            }
        }, new Result() { public void to(IPCConfigListener l, boolean ok) { l.onCaptureVideoQulitySet(ok); } });
    }

    public void getTimeslapseConfig() {
        get(new Reply() { public void to(IPCConfigListener l, IpcDevice d) { l.onTimeslapseConfigGet(d.timeslapse); } });
    }

    public void setTimeslapseConfig(final boolean on) {
        set(new Change() { public boolean apply(IpcDevice d) { d.timeslapse = on; return true; } },
                new Result() { public void to(IPCConfigListener l, boolean ok) { l.onTimeslapseConfigSet(ok); } });
    }

    // ---- sound

    public void getSoundRecordStatus() {
        get(new Reply() { public void to(IPCConfigListener l, IpcDevice d) { l.onSoundRecordStatusGet(d.soundRecord); } });
    }

    public void setSoundRecordStatus(final boolean on) {
        set(new Change() { public boolean apply(IpcDevice d) { d.soundRecord = on; return true; } },
                new Result() { public void to(IPCConfigListener l, boolean ok) { l.onSoundRecordStatusSet(ok); } });
    }

    /** Answers the power-on sound and the capture sound, in two replies. */
    public void getSoundPowerAndCapture() {
        get(new Reply() {
            public void to(IPCConfigListener l, IpcDevice d) {
                l.onSoundPowerStatusGet(d.soundPower);
                l.onSoundCaptureStatusGet(d.soundCapture);
            }
        });
    }

    public void setSoundPowerStatus(final boolean on) {
        set(new Change() { public boolean apply(IpcDevice d) { d.soundPower = on; return true; } },
                new Result() { public void to(IPCConfigListener l, boolean ok) { l.onSoundPowerAndCaptureStatusSet(ok); } });
    }

    public void setSoundCaptureStatus(final boolean on) {
        set(new Change() { public boolean apply(IpcDevice d) { d.soundCapture = on; return true; } },
                new Result() { public void to(IPCConfigListener l, boolean ok) { l.onSoundPowerAndCaptureStatusSet(ok); } });
    }

    public void getSoundUrgent() {
        get(new Reply() { public void to(IPCConfigListener l, IpcDevice d) { l.onSoundUrgentStatusGet(d.soundUrgent); } });
    }

    public void setSoundUrgentStatus(final boolean on) {
        set(new Change() { public boolean apply(IpcDevice d) { d.soundUrgent = on; return true; } },
                new Result() { public void to(IPCConfigListener l, boolean ok) { l.onSoundUrgentStatusSet(ok); } });
    }

    public void getVolumeValue() {
        get(new Reply() { public void to(IPCConfigListener l, IpcDevice d) { l.onVolumeValueGet(d.volume); } });
    }

    /** 0 to 100. */
    public void setVolumeValue(final int value) {
        set(new Change() {
            public boolean apply(IpcDevice d) {
                if (value < 0 || value > 100) return false;
                d.volume = value;
                return true;
            }
        }, new Result() { public void to(IPCConfigListener l, boolean ok) { l.onVolumeValueSet(ok); } });
    }

    // ---- security

    public void getCollisionSensity() {
        get(new Reply() { public void to(IPCConfigListener l, IpcDevice d) { l.onCollisionSensityGet(d.collisionSensity); } });
    }

    /** 0 (off) to 5 (most sensitive). */
    public void setCollisionSensity(final int value) {
        set(new Change() {
            public boolean apply(IpcDevice d) {
                if (value < 0 || value > 5) return false;
                d.collisionSensity = value;
                return true;
            }
        }, new Result() { public void to(IPCConfigListener l, boolean ok) { l.onCollisionSensitySet(ok); } });
    }

    public void getParkSleepMode() {
        get(new Reply() { public void to(IPCConfigListener l, IpcDevice d) { l.onParkSleepModeGet(d.parkSleep); } });
    }

    public void setParkSleepMode(final boolean on) {
        set(new Change() { public boolean apply(IpcDevice d) { d.parkSleep = on; return true; } },
                new Result() { public void to(IPCConfigListener l, boolean ok) { l.onParkSleepModeSet(ok); } });
    }

    public void getParkSecurityMode() {
        get(new Reply() { public void to(IPCConfigListener l, IpcDevice d) { l.onParkSecurityModeGet(d.parkSecurity); } });
    }

    public void setParkSecurityMode(final boolean on) {
        set(new Change() { public boolean apply(IpcDevice d) { d.parkSecurity = on; return true; } },
                new Result() { public void to(IPCConfigListener l, boolean ok) { l.onParkSecurityModeSet(ok); } });
    }

    public void getDriveFatigue() {
        get(new Reply() { public void to(IPCConfigListener l, IpcDevice d) { l.onDriveFatigueGet(d.driveFatigue); } });
    }

    public void setDriveFatigue(final boolean on) {
        set(new Change() { public boolean apply(IpcDevice d) { d.driveFatigue = on; return true; } },
                new Result() { public void to(IPCConfigListener l, boolean ok) { l.onDriveFatigueSet(ok); } });
    }

    // ---- card, clock, factory

    public void getSDCapacity() {
        get(new Reply() { public void to(IPCConfigListener l, IpcDevice d) { l.onSDCapacityGet(new SDCapacity(d.totalMB, d.leftMB())); } });
    }

    public void formatSD() {
        set(new Change() { public boolean apply(IpcDevice d) { return d.format(); } },
                new Result() { public void to(IPCConfigListener l, boolean ok) { l.onFormatSDCardResult(ok); } });
    }

    public void getIpcTime() {
        get(new Reply() { public void to(IPCConfigListener l, IpcDevice d) { l.onDeviceTimeGet(d.getTime()); } });
    }

    public void setIpcTime(final long time) {
        set(new Change() {
            public boolean apply(IpcDevice d) {
                if (time <= 0) return false;
                d.setTime(time);
                return true;
            }
        }, new Result() { public void to(IPCConfigListener l, boolean ok) { l.onDeviceTimeSet(ok); } });
    }

    /** Factory settings; the recordings stay on the card. */
    public void resetFactory() {
        set(new Change() { public boolean apply(IpcDevice d) { d.resetSettings(); return true; } },
                new Result() { public void to(IPCConfigListener l, boolean ok) { l.onResetFactoryResult(ok); } });
    }
}
