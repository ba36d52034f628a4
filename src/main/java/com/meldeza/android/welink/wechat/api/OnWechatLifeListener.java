package com.meldeza.android.welink.wechat.api;

/**
 * @ClassName: OnWechatLifeListener
 * @Description: 微信生命周期回调接口
 */
public interface OnWechatLifeListener {


    /**
     * 微信 有可用数据通知
     *
     * @param result 一个状态值
     * @param data   数据对象
     */
    void onWeChatData(int result, Object data);

    /**
     * 微信 操作 请求（由用户进行操作与决策）
     */
    boolean onWeChatAction(int action, Object data);

    /**
     * 群组回调
     */
    void onGroupResponse(int type, Object data, String ret_msg);

    void onDeviceResponse(int type, Object data);

}
