/*
 * A single no-argument callback for a disconnection event.
 */
package com.ellaza.meldeza.launcher.recorder.presenters.listeners;

public interface WifiDisconnectedListener {
    public void onDisconnected();
}
