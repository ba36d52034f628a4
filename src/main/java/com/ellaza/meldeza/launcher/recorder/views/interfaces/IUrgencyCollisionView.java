package com.ellaza.meldeza.launcher.recorder.views.interfaces;

/**
 * 记录仪
 */
public interface IUrgencyCollisionView {
	
	/**
	 * 紧急碰撞灵敏度
	 * @param sensityInt
	 */
	void onCollisionSensityGet(int sensityInt);

	/**
	 * 紧急碰撞灵敏度Set回调
	 * @param isSuccess
	 */
	void onCollisionSensitySet(boolean isSuccess);

}
