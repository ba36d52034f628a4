/*
 * Holds one volatile player state, starting at 4, which PlayerController.checkState treats as
 * ready for replacement.
 */
package com.meldeza.welink.music.player.api;

/**
 * 播放状态管理器
 */

public class PlayStateHolder {

    public volatile int state = 4;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
