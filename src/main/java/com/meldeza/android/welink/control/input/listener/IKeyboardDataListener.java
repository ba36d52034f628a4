/*
 * Callback interface receiving a candidate word with an untyped payload.
 */
package com.meldeza.android.welink.control.input.listener;

public interface IKeyboardDataListener  {
    /**
     * 更新候选词
     */
    void onKeyboardData(String word, Object data);

}
