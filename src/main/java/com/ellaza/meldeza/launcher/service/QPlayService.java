/*
 * Bound service that fronts the shared QPlayer instance. Clients bind through QPlayBinder and call
 * the playback wrappers, which delegate to QPlayer and record Module_QQMusic_Time start and stop
 * events in StatisticsManager. onCreate registers this service as QPlayer's audio-focus,
 * information and PCM-transport listener, and onDestroy clears all three. Focus changes pause,
 * duck or resume playback. Notify codes become toasts. PCM chunks are wrapped in MusicPackageInfo
 * and posted as message 100 to the Handler given through setHandler.
 */
package com.ellaza.meldeza.launcher.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.fgfda.android.launcher.R;
import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.GlobalConfig;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;
import com.ellaza.meldeza.launcher.view.qplaypage.QPlayUtil;
import com.ellaza.meldeza.launcher.widget.AOAToast;
import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.MusicHelper;
import com.meldeza.welink.music.qq.QPlayer;
import com.meldeza.welink.music.qq.bean.MusicPackageInfo;

import java.util.HashMap;

public class QPlayService extends Service
        implements MusicHelper.OnInformationListener
        , MusicHelper.PCMTransportListener
        , AudioManager.OnAudioFocusChangeListener
{
	/**
	 * Set only by setHandler; while it is still null, sendMessageToCar builds packets but posts
	 * none.
	 */
	private Handler messageHandler;
	private QPlayer qMusicPlayer;

	/**
	 * Returned from onBind so that clients can reach this service object and call its methods
	 * directly.
	 */
	public class QPlayBinder extends Binder {
		public QPlayService getService() {
			return QPlayService.this;
		}
	}

	public int GetPlayState() {
		return qMusicPlayer.getPlayState();
	}

	public boolean playPre() {
		return qMusicPlayer.playPre();
	}

	public boolean playNext() {
		return qMusicPlayer.playNext();
	}

	public void setPlayExitFlagState(boolean b){
		qMusicPlayer.setPlayExitFlagState(b);
	}
	public boolean getPlayExitFlagState(){
		return qMusicPlayer.getPlayExitFlagState();
	}

	public int GetPlayPosition() {
		return qMusicPlayer.getPlayPosition();
	}

	public void setLyricList(HashMap<String, String> parser) {
		qMusicPlayer.setLyricList(parser);
	}

	public void setHandler(Handler handler) {
		messageHandler = handler;
		qMusicPlayer.setHandler(handler);
	}

	public int GetTotalTimes() {
		return qMusicPlayer.getTotalTimes();
	}

	public void setOnProgressListener(MusicHelper.OnProgressListener onProgressListener) {
		qMusicPlayer.setOnProgressListener(onProgressListener);
	}

	public void Pause() {
		qMusicPlayer.pause();
		StatisticsManager.onEvent_ModuleTime(this, "Module_QQMusic_Time", false, System.currentTimeMillis());

	}

	/**
	 * Pauses other music sources before resuming. Full volume is restored only when no navigation
	 * is running; otherwise the current volume is left unchanged.
	 */
	public void Play() {
		MusicHelper.pauseOther(this, 1);
		qMusicPlayer.play();
		if(!OutCallNaviManager.isNaving()) {
			qMusicPlayer.setVolume((float) 1.0);
		}
		StatisticsManager.onEvent_ModuleTime(this, "Module_QQMusic_Time", true, System.currentTimeMillis());
	}

	public void Stop() {
		qMusicPlayer.stop();
		StatisticsManager.onEvent_ModuleTime(this, "Module_QQMusic_Time", false, System.currentTimeMillis());
	}

	public void ExitPlay() {
		qMusicPlayer.exitPlay();
		StatisticsManager.onEvent_ModuleTime(this, "Module_QQMusic_Time", false, System.currentTimeMillis());
	}

	/**
	 * Closes the local-music timing span and opens the QQ-music one before playback starts.
	 */
	public void StartPaly() {
		StatisticsManager.onEvent_ModuleTime(this, "Module_LocalMusic_Time", false, System.currentTimeMillis());
		StatisticsManager.onEvent_ModuleTime(this, "Module_QQMusic_Time", true, System.currentTimeMillis());
		qMusicPlayer.startPlay();
	}

	public void play(int position) {
		MusicHelper.pauseOther(this, 1);
		qMusicPlayer.play(position);
		// Resets the shared album icon to the placeholder drawable whenever a track is chosen by
		// position.
		MusicConfigs.qqSongAlbumIcon = BitmapFactory.decodeResource(getResources(), R.drawable.qplay_qqmusic_none);

		StatisticsManager.onEvent_ModuleTime(this, "Module_QQMusic_Time", true, System.currentTimeMillis());
	}

	public boolean isPlaying(){
		return qMusicPlayer.isPlaying();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new QPlayBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		QPlayUtil.startForeground(this);
		qMusicPlayer = QPlayer.getInstance(this);
		// Listeners are set on the singleton QPlayer, so onDestroy clears them to stop the player
		// calling back into a destroyed service.
		qMusicPlayer.setOnAudioFocusChangeListener(this);
		qMusicPlayer.setOnInformationListener(this);
		qMusicPlayer.setPCMTransportListener(this);
	}

	@Override
	public void onDestroy() {
		qMusicPlayer.setOnAudioFocusChangeListener(null);
		qMusicPlayer.setOnInformationListener(null);
		qMusicPlayer.setPCMTransportListener(null);
		super.onDestroy();
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// While connected to a car with PCM support, every focus change is ignored and playback is
		// left as it is.
		if (Configs.isConnectCar && GlobalConfig.isPcmSupport()) {
			return;
		}
		if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
			// 获取到音频焦点,正常播放
			if (!Configs.isShowAitalkView // 没在语音搜索
                    && !Configs.navi_Brocast) { // 也不在播语音
				// Play() sets volume 1.0 only when not navigating; the extra setVolume here
				// restores full volume even during navigation.
				Play();
				qMusicPlayer.setVolume((float) 1.0);
			}
		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
			// 失去音频焦点, 暂停播放
			AudioTrack audioTrack = qMusicPlayer.getAudioTrack();
			if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
				audioTrack.pause();
			}
		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
			// 短暂失去焦点, 降低音量
			if (!Configs.isShowAitalkView || Configs.navi_Brocast
					|| AitalkManager.getInstance(MainApplication.getInstance()).isPlaying()) {
				qMusicPlayer.setVolume((float) 0.3);
			}
		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
			// 暂时失去焦点, 暂停播放
			AudioTrack audioTrack = qMusicPlayer.getAudioTrack();
			if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
				audioTrack.pause();
			}
		}
	}

	@Override
	public void onNotify(int code) {
		// Codes 0, 1, 3 and 5 each show one toast with 2000 passed as the duration; code 2, code 4
		// and any other code show nothing.
		switch (code){
			case 0:
				AOAToast.makeText(MainApplication.getInstance(), getString(R.string.local_last_song), 2000).show();
				break;
			case 1:
				AOAToast.makeText(MainApplication.getInstance(), getString(R.string.local_first_song), 2000).show();
				break;
			case 3:
				AOAToast.makeText(MainApplication.getInstance(), getString(R.string.not_song), 2000).show();
				break;
			case 5:
				AOAToast.makeText(MainApplication.getInstance(), getString(R.string.xima_no_song_to_play), 2000).show();
				break;
		}
	}

	@Override
	public void onTransport(byte[] bytes, boolean isFirst, String... s) {
		// Only the first vararg is used as the song ID, so callers must pass at least one string.
		sendMessageToCar(bytes, s[0], isFirst);
	}

	public int getPlayState() {
		return qMusicPlayer.getPlayState();
	}

	private void sendMessageToCar(byte[] data, String songID, boolean isFirst) {
		// Packets are built only while MusicConfigs reports a car connection; otherwise the chunk
		// is discarded.
		if (MusicConfigs.isConnectCar) {
			MusicPackageInfo mpi = new MusicPackageInfo();
			mpi.setData(data);
			// All length and index fields are zero; only the data, the song ID and the audio mark
			// carry information.
			mpi.setPackageIndex(0);
			mpi.setPcmPackageLen(0);
			mpi.setPcmReceiveTotalLen(0);
			mpi.setTotalLength(0);
			mpi.setPcmReceivePackageLen(0);
			mpi.setSongID(songID);
			// 1: 首包； 2： 空包； 0： 其他数据
			if (isFirst) {
				mpi.setAudioNumMark(1);
			} else {
				// Example: a non-first call with a zero-length array gets mark 2, the empty
				// packet; a non-first call with 4096 bytes gets mark 0.
				if (data.length <= 0) {
					mpi.setAudioNumMark(2);
				} else {
					mpi.setAudioNumMark(0);
				}
			}
			if (messageHandler != null) {
				// Posted with what=100, arg1=2, arg2=0 and the packet as obj, so the handler's
				// owner must dispatch on these values.
				messageHandler.obtainMessage(100, 2, 0,
						mpi).sendToTarget();
			}
		}
	}
}
