/*
 * An SD card capacity reading, and a boolean result of formatting the card.
 */
package com.ellaza.meldeza.launcher.recorder.presenters.listeners;

import com.galledor.ipcsdk.bean.SDCapacity;

public interface ISDCardCapacityQueryListener {
    public void onSDCapacityGet(SDCapacity sdCapacity);

    public void onFormatSDCardResult(boolean status);
}
