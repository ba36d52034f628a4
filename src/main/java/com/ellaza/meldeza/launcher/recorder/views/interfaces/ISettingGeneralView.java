package com.ellaza.meldeza.launcher.recorder.views.interfaces;

import com.galledor.ipcsdk.bean.SDCapacity;

/** 通用设置界面**/
public interface ISettingGeneralView {

    /**记录仪时间**/
    void onDeviceTimeGet(long timestamp);
    /**设置设备时间**/
    void onDeviceTimeSet(boolean success);
    
    /**得到 sd卡碎片的信息**/
    void onSDCapacityGet(SDCapacity capacityBean);
    
    /**恢复出厂设置**/
	void onResetFactoryResult(boolean success);
}
