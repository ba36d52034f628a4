package com.meldeza.android.welink.control.input.listener;

/**
 * 输入法关闭打开回调
 */
public interface InputStatusListener {
    /**
     * 打开输入法键盘
     */
    void onInputOpen(int status);

    /**
     * 关闭输入法键盘
     */
    void onInputClose(int status);
}
