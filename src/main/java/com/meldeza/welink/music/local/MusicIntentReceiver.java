/*
 * Handles media-button broadcasts by reading the key event from the intent, ignoring everything
 * but key-down, and acting only when MusicConfigs.recordMusicPlay is 2. Each key code maps onto
 * the shared AudioTrackBase instance: play(1) pauses, play(0) starts and play(2) resumes. Play and
 * play/pause start fresh once when isLastLocalMusic is set, clearing that flag first, and
 * otherwise resume. Next and previous are driven by the stored "musicindex" preference rather than
 * by the track's own state.
 */
package com.meldeza.welink.music.local;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.utils.PreferenceHelper;

/**
 *
 * 功能描述：专门用来响应Music上的Play,pause等播放控制消息
 *
 */
@SuppressLint("InlinedApi")
public class MusicIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null&&!TextUtils.isEmpty(intent.getAction()) && intent.getExtras() != null){
			if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
				KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
				// A press sends both key-down and key-up broadcasts, so dropping everything but
				// key-down makes one press act once.
				if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
					return;
				}
				if (MusicConfigs.recordMusicPlay == 2) {
					final AudioTrackBase audioTrack = AudioTrackBase.instance(context);

					// Defaults to 0 when nothing is stored, so next and previous then receive -1.
					int old_index = PreferenceHelper.getInstance(context).getInt("musicindex", 0);
					// play(0): start, play(1): pause, play(2): resume
					switch (event.getKeyCode()) {
						case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
							if (audioTrack.isPlaying()) {
								audioTrack.play(1);
							} else {
								if (MusicConfigs.isLastLocalMusic) {
									MusicConfigs.isLastLocalMusic = false;
									audioTrack.play(0);
								} else {
									audioTrack.play(2);
								}
							}
							break;
						case KeyEvent.KEYCODE_MEDIA_STOP:
							// Stop is handled the same as pause, so the track can later be resumed
							// rather than restarted.
							audioTrack.play(1);
							break;
						case KeyEvent.KEYCODE_MEDIA_PAUSE:
							audioTrack.play(1);
							break;
						case KeyEvent.KEYCODE_MEDIA_PLAY:
							if (MusicConfigs.isLastLocalMusic) {
								MusicConfigs.isLastLocalMusic = false;
								audioTrack.play(0);
							} else {
								audioTrack.play(2);
							}
							break;
						case KeyEvent.KEYCODE_MEDIA_NEXT:
							audioTrack.next(old_index-1,false);
							break;
						case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
							audioTrack.pre(old_index-1);
							break;
						default:
							break;
					}
				}
			}
		}

	}

}
