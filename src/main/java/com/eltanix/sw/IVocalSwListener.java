/*
 * VocalSwSession passes an implementation of these callbacks to each VocalSWSolution it
 * constructs.
 */
package com.eltanix.sw;

public interface IVocalSwListener {
    //实时更新传入音频信息
    void onVolumeLevel(int level);
    //返回当前声纹模块状态即当前运行方法
    void onState(int state, String message);
    //回调声纹比对结果
    void onVerify(int score);
    //回调声纹注册结果
    void onRegist(boolean isSuccess, int error);
}
