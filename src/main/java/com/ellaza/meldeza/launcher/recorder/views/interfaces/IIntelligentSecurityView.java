/*
 * Callbacks for smart security settings: get and set results for parking security, parking sleep
 * and fatigue reminders, plus the collision sensitivity level.
 */
package com.ellaza.meldeza.launcher.recorder.views.interfaces;

/**
 * 智能安防
 */
public interface IIntelligentSecurityView {
	//停车安防
	void onParkSecurityModeGet(boolean success);
	void onParkSecurityModeSet(boolean success);
	
	//停车休眠
	void onParkSleepModeGet(boolean success);
	void onParkSleepModeSet(boolean success);
	
	//疲劳驾驶提醒
	void onDriveFatigueGet(boolean success);
	void onDriveFatigueSet(boolean success);

	void onCollisionSensityGet(int level);
}
