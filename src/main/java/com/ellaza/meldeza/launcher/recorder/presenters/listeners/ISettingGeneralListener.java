/*
 * SD capacity, factory reset result, device time read as a long utc value, and the outcome of
 * setting that time.
 */
package com.ellaza.meldeza.launcher.recorder.presenters.listeners;

import com.galledor.ipcsdk.bean.SDCapacity;

public interface ISettingGeneralListener {
    public void onSDCapacityGet(SDCapacity capacity);

    public void onResetFactoryResult(boolean status);

    public void onDeviceTimeGet(long utc);

    public void onDeviceTimeSet(boolean isConsumed);
}
