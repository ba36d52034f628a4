/*
 * Collision sensitivity read as an int; a set is answered with a boolean.
 */
package com.ellaza.meldeza.launcher.recorder.presenters.listeners;

public interface IUrgencyCollisionListener {
    public void onCollisionSensityGet(int value);
    public void onCollisionSensitySet(boolean status);
}
