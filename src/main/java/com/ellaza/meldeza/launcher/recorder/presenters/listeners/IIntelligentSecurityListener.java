/*
 * Collision sensitivity arrives as an int; fatigue, park security and park sleep arrive as
 * booleans. Only the three boolean settings have set callbacks.
 */
package com.ellaza.meldeza.launcher.recorder.presenters.listeners;

public interface IIntelligentSecurityListener {

    public void onCollisionSensityGet(int value);
    public void onDriveFatigueGet(boolean status);
    public void onParkSecurityModeGet(boolean status);
    public void onParkSleepModeGet(boolean status);

    public void onDriveFatigueSet(boolean isConsumed);
    public void onParkSecurityModeSet(boolean isConsumed);
    public void onParkSleepModeSet(boolean isConsumed);

}
