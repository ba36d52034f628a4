/*
 * Marker interface with no methods; PlayerController implements it.
 */
package com.meldeza.welink.music.player.api;

public interface Playable {
}
