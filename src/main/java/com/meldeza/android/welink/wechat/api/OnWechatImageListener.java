package com.meldeza.android.welink.wechat.api;

/**
 * @ClassName: OnWechatImageListener
 * @Description: 获取群组与头像 图片的 Listener
 */
public interface OnWechatImageListener {


    /**
     * 微信 有可用数据
     *
     * @param result 一个状态值
     * @param data   数据对象
     */
    void onWeChatData(int result, Object data);

}
