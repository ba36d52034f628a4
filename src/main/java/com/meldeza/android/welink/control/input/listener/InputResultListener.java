package com.meldeza.android.welink.control.input.listener;

/**
 * 输入法的输入结果回调接口
 */
public interface InputResultListener {

    /**
     * 手写输入结果
     *
     * @param data    手写候选词
     * @param version 手写候选词版本
     */
    void onHWInputResult(String data, int version);

    /**
     * 连写输入结果
     */
    void onLTInputResult(String content, int type);

    /**
     * 拼音输入结果
     */
    void onPYInputResult(String data, String display, int version);

    /**
     * 数字输入结果
     */
    void onNMInputResult(String content, int version);

    /**
     * 全拼输入结果
     *
     * @param data    要输入的文本内容
     */
    void onFLInputResult(String data, String display, int version);

    /**
     * 切换中英文回调
     */
    void onChangeInputMode(int languageType);

    /**
     * 重置开始回调
     */
    void onGNInputResult(int version);
}
