// Stand-in for the hcicloud SDK enum com.velvalia.hcicloudsdk.player.PlayerEvent.
package com.velvalia.hcicloudsdk.player;

public enum PlayerEvent {
    PLAYER_EVENT_BEGIN,
    PLAYER_EVENT_PAUSE,
    PLAYER_EVENT_RESUME,
    PLAYER_EVENT_PROGRESS,
    PLAYER_EVENT_BUFFERING,
    PLAYER_EVENT_BUFFERING_END,
    PLAYER_EVENT_END,
    PLAYER_EVENT_ENGINE_ERROR,
    PLAYER_EVENT_PLAYER_ERROR
}
