package com.ellaza.meldeza.launcher.recorder.views.interfaces;

import com.galledor.ipcsdk.bean.SDCapacity;

/**记录仪-托管格式化**/
public interface ISDCardCapacityQueryView {

	/**
	 * 得到 sd卡碎片的信息
	 * @param capacityBean
	 */
	void onSDCapacityGet(SDCapacity capacityBean);
	/**
	 * 格式化SD卡
	 */
	void onFormatSDCardResult(boolean success);
}
