/*
 * Holds the integer engine states that the player compares against. The numbering does not follow
 * declaration order: PAUSEING is 3 and RESUMEING is 5, between their neighbours, and ERROR stands
 * apart at 101.
 */
package com.iflytek.tts.TtsService;

public class TtsState {
    public static final int PLAYER_STATE_IDLE = 0;
    public static final int PLAYER_STATE_PREPARE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSE = 4;
    public static final int PLAYER_STATE_RESUME = 6;
    public static final int PLAYER_STATE_STOP = 7;
    public static final int PLAYER_STATE_FINISH = 8;
    public static final int PLAYER_STATE_PAUSEING = 3;
    public static final int PLAYER_STATE_RESUMEING = 5;
    public static final int PLAYER_STATE_ERROR = 101;
}
