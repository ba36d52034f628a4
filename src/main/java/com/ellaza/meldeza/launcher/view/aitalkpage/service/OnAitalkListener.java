/*
 * Callback contract for voice-session progress: an implementer receives one of the status codes
 * below and an Object whose content the interface leaves open. Fields of an interface are
 * implicitly public static final. The values are not contiguous (there is no 16, and there are
 * gaps after 18 and after 90). The values 0 and 1 here do not mean what they mean in
 * OnAitalkTTSListener, so compare against these named constants.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.service;

public interface OnAitalkListener {

    static final int STATUS_START_RECORD   = 0; // 开始录音
    static final int STATUS_VOLUME_UP      = 1; // 升音量
    static final int STATUS_VOLUME_DOWN    = 2; // 降音量

    static final int STATUS_START_DISTINGUISH  = 3; // 开始识别请求资源
    static final int STATUS_STOP_RECORD        = 4; // 停止录音
    static final int STATUS_DISTINGUISH_RESULT = 5; // 识别完成返回结果
    static final int STATUS_QAS_RESULT         = 6; // 小新返回结果
    static final int STATUS_DISTINGUISH_ERROR  = 7; // 识别取消操作
    static final int STATUS_SOUND_END_SELECT   = 8; // 点击结果
    static final int STATUS_CLOSE_LOCATIONVIEW = 9; // 关闭搜索界面
    static final int STATUS_VOLUME_LEVEL       = 10; // 音量级别

    static final int STATUS_QAS_RESULT_ERROR   = 11;// 请求小新接口失败或返回错误信息
    static final int STATUS_START_PLAY         = 12;
    static final int STATUS_END_PLAY           = 13;
    // 小新返回多控应用成功
    static final int STATUS_DISTINGUISH_RESPONSE = 14;

    static final int STATUS_LOAD_GUIDE = 15;
    static final int STATUS_SOUGOU_RESULT = 17;
    static final int STATUS_SOUGOU_ERROR = 18;
    static final int STATUS_CANCEL_BROADCAST = 88;
    
    static final int STATUS_TEL_PHONE = 89;
    static final int STATUS_TEL_WECHAT = 90;
    
    static final int STATUS_DIALOGUE_LIST = 100;
    static final int STATUS_GUIDE_DIALOGUE_LIST = 101;
    
    static final int STATUS_DISTINGUISH_RESPONSE_MULTI = 102;
    
    void onRecordChanged(int status, Object object);
}
