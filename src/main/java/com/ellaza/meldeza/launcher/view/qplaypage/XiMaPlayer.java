/*
 * Plays a list of streamed tracks through one shared MediaPlayer owned by a lazily created
 * singleton. Choosing an index resets the player and prepares that track's URL asynchronously.
 * onPrepared then calls start(), which takes audio focus, silences the local player and other
 * sources, and notifies the page and the callback. onCompletion and the next/previous methods pick
 * the following index from QPlayUtil's shared play mode and index. The focus listener pauses,
 * resumes or lowers the volume as other audio comes and goes. setPlayCompletion must be called
 * before start(int), because the callback is used without a null check.
 */
package com.ellaza.meldeza.launcher.view.qplaypage;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.ellaza.android.aitalk.AitalkManager;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.XiMaMusicInfo;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;

import java.util.ArrayList;
import java.util.List;

public class XiMaPlayer implements
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	
	private XiMaPlayerInterface xiMaPlayerInterface;
	private Context mContext = null;
	private MainActivity mBaseActivity = null;
	private AudioManager mAudioManager ;
	
	private ArrayList<XiMaMusicInfo> xiMaMusicInfoList = new ArrayList<XiMaMusicInfo>();
	private static XiMaPlayer musicplay;
	private MediaPlayer mPlayer;
	private int totalNumber;

	/**
	 * Only the first caller's context is kept; later contexts are ignored until ondestroy clears
	 * the instance.
	 */
	public static XiMaPlayer getInstance(Context context) {
		if (musicplay == null) {
			musicplay = new XiMaPlayer(context);
		}
		return musicplay;
	}
	
	public void setTotalNumber(int totalNumber) {
		this.totalNumber = totalNumber;
	}
	
	public int getTotalNumber() {
		return totalNumber;
	}

	private XiMaPlayer(Context context) {
		mContext = context;
		// The context must be a MainActivity, or this cast throws ClassCastException.
		mBaseActivity = (MainActivity)context;
		initData();
	}

	/**
	 * 
	 * 方法描述：初始化数据
	 */
	private void initData() {
		mPlayer = new MediaPlayer();
		mAudioManager = (AudioManager)MainApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
		// The player reports to this object, so errors, completion and preparation drive the whole
		// playback flow.
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnPreparedListener(this);
	}
	
	/**
	 * 播放指定序号的歌曲
	 * 
	 * @param total_index 歌曲在列表中的序号
	 */
	public void start(int total_index) {
		// An empty list returns without showing the dialog. An out-of-range index throws inside
		// the try, and the dialog is then dismissed.
		if (xiMaMusicInfoList==null||xiMaMusicInfoList.size() == 0) {
			return;
		}
		try {
			xiMaPlayerInterface.dialogShow();
			//播放
			mPlayer.reset();
			mPlayer.setDataSource(xiMaMusicInfoList.get(total_index).getPlayUrl24M4a());
			// prepareAsync returns at once; sound starts only when onPrepared calls start().
			mPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			xiMaPlayerInterface.dialogDiss();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// 发生错误时重置播放器
		mp.reset();
		// Returning false makes the framework also call onCompletion after an error, which moves
		// on to another track.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		//切歌播放
		QPlayUtil.xiMa_single_Play_State = true;
		playNext();
		MusicDialog musicDialog = QPlayUtil.musicDialog;
		if (musicDialog != null && musicDialog.isShowing())
			musicDialog.onReceiveData(3, 0);

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The callback is notified before playback actually starts.
		xiMaPlayerInterface.playCompletion();
		//准备播放
		start();

	}

	/**
	 * 是否正在播放
	 */
	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}
	
	/**
	 * 暂停
	 */
	public void pause() {
		// Abandoning focus first stops a later focus gain from resuming a track the user paused.
		releaseXMAudio();
		mPlayer.pause();
		xiMaPlayerInterface.setPlayStatue();
		mBaseActivity.sendToPage(1, 40, null);
	}
	
	/**
	 * 停止
	 */
	public void stop(){
		mPlayer.stop();
	}
	
	/**
	 * 开始播放
	 */
	public void start(){
		getXMAudio();
		setLocalMusicPause();
		destroyQQMusicPcmThread();
		mPlayer.start();
		// Full volume is restored only when no navigation is running, so a ducked level survives
		// during navigation.
		if(!OutCallNaviManager.isNaving()){
			mPlayer.setVolume(1.0f, 1.0f);
		}
		xiMaPlayerInterface.setPlayStatue();
		QPlayUtil.recordMusicPlay=3;
		QPlayUtil.userClickXMPause=false;
		mBaseActivity.sendToPage(1, 20, null);
		mBaseActivity.sendToPage(1, 53, null);
	}

	/**
	 * 播放下一曲
	 */
	public boolean playNext() {
		if(xiMaMusicInfoList==null||xiMaMusicInfoList.size() == 0){
			return false;
		}
		// Modes: 1 picks a random index, 0 wraps to the start, 3 stops at the end, 2 repeats once
		// after completion or otherwise wraps. With 5 tracks at index 4, mode 0 goes to 0; mode 3
		// steps back to 4, alerts and returns false.
		switch(QPlayUtil.xiMaSignPlayMode){
		case 1:
			// Math.random() is in [0,1), so x falls in 0..size-1 and may repeat the current track.
			int x = (int) (Math.random()*xiMaMusicInfoList.size());
			QPlayUtil.xiMaplayIndex = x;
			start(QPlayUtil.xiMaplayIndex);
			break;
		case 0:
			QPlayUtil.xiMaplayIndex ++;
			if (xiMaMusicInfoList.size() <= QPlayUtil.xiMaplayIndex)
				QPlayUtil.xiMaplayIndex = 0;
			start(QPlayUtil.xiMaplayIndex);
			break;
		case 3:
			QPlayUtil.xiMaplayIndex ++;
			if (xiMaMusicInfoList.size() <= QPlayUtil.xiMaplayIndex) {
				QPlayUtil.xiMaplayIndex--;
				((MainActivity) mContext).showAlert("当前已经是最后一首歌曲了");
				return false;
			}
			start(QPlayUtil.xiMaplayIndex);
			break;
		case 2:
			if(QPlayUtil.xiMa_single_Play_State){
				//单曲循环
				start(QPlayUtil.xiMaplayIndex);
				QPlayUtil.xiMa_single_Play_State = false;
			}else{
				//列表循环播
				QPlayUtil.xiMaplayIndex ++;
				if (xiMaMusicInfoList.size() <= QPlayUtil.xiMaplayIndex)
					QPlayUtil.xiMaplayIndex = 0;
				start(QPlayUtil.xiMaplayIndex);
			}
			break;
		}
		
		return true;
	}

	/**
	 * 播放上一曲
	 */
	public boolean playPre() {
		if(xiMaMusicInfoList==null||xiMaMusicInfoList.size()  == 0 ){
			return false;
		}
		switch(QPlayUtil.xiMaSignPlayMode){
		case 1:
			int x = (int) (Math.random()*xiMaMusicInfoList.size());
			QPlayUtil.xiMaplayIndex = x;
			start(QPlayUtil.xiMaplayIndex);
			break;
			
		case 0:
		// Stepping back wraps: index 0 of 5 becomes -1, then 4. The size check after this only
		// fires if the index was already past the end of the list.
		case 2:
			QPlayUtil.xiMaplayIndex--;
			if (QPlayUtil.xiMaplayIndex < 0)
				QPlayUtil.xiMaplayIndex = xiMaMusicInfoList.size() - 1;
			if (xiMaMusicInfoList.size() <= QPlayUtil.xiMaplayIndex) {
				((MainActivity) mContext).showAlert("没有要播放的歌曲");
				return false;
			}
			start(QPlayUtil.xiMaplayIndex);
			break;
		case 3:
			// At index 0 this becomes -1, is pinned back to 0, and the method reports failure
			// without playing.
			QPlayUtil.xiMaplayIndex--;
			if (QPlayUtil.xiMaplayIndex < 0) {
				QPlayUtil.xiMaplayIndex = 0;
				((MainActivity) mContext).showAlert("当前已经是第一首歌曲了");
				return false;
			}else if(xiMaMusicInfoList.size() <= QPlayUtil.xiMaplayIndex){
				((MainActivity) mContext).showAlert("没有要播放的歌曲");
				return false;
			}
			start(QPlayUtil.xiMaplayIndex);
			break;
		}
		return true;
	}
	
	public void getXMAudio(){
		mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}
	
	public void releaseXMAudio(){
		mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
	}
	
	/**
	 * 与本地音乐互斥
	 */
	private void setLocalMusicPause(){
		// The local player's focus is released and its playback paused so that two sources never
		// play at once.
		MediaPlayer localPlayer = MediaPlayBase.instance(mContext).getMediaPlayer();
		MediaPlayBase.instance(mContext).releaseAudio();
		if(localPlayer != null){
			if(localPlayer.isPlaying()){
				localPlayer.pause();
			}
		}
	}
	
	/**
	 * 与其它的播放音源互斥
	 */
	private void destroyQQMusicPcmThread(){
		if (mBaseActivity != null) {
			// exitPlay runs only while the activity's exit flag is false.
			if (!mBaseActivity.getPlayExitFlagState()) {
				//退出本地音乐和其他播放 
				mBaseActivity.exitPlay(); 
			} 
		}
	}
	
	/**
	 * 销毁
	 */
	public void ondestroy() {
		//销毁
		if (mPlayer != null) {
			// Focus is released and the player stopped before release(). Clearing the singleton
			// lets the next getInstance build a new player. Methods that touch mPlayer must not
			// run in between.
			releaseXMAudio();
			stop();
			mPlayer.release();
			mPlayer = null;
			mAudioManager = null ;
		}
		musicplay = null;
	}

	/**
	 * 返回mediaPlayer
	 * @return MediaPlayer
	 */
	public MediaPlayer getMediaPlayer() {
		return mPlayer;
	}

	/**
	 * 设置播放回调
	 */
	public void setPlayCompletion(XiMaPlayerInterface xmPlayerInterface) {
		xiMaPlayerInterface = xmPlayerInterface;
	}
	
	public void setMusicList(List<XiMaMusicInfo>list){
		// The list is copied, so later changes to the caller's list do not affect playback.
		xiMaMusicInfoList = new ArrayList<XiMaMusicInfo>(list);
	}
	
	public List<XiMaMusicInfo> getMusicList(){
		return xiMaMusicInfoList;
	}
	
	/**
	 * 返回当前播放时间
	 */
	public int getCurrentPosition(){
		return mPlayer.getCurrentPosition();
	}
	
	/**
	 * 返回总时间
	 */
	public int getDuration(){
		return mPlayer.getDuration();
	}
	

	public AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			Log.i("TAG", "喜马拉雅focusChange==="+focusChange);
			//focusChange 类型  AUDIOFOCUS_GAIN  AUDIOFOCUS_LOSS
			//AUDIOFOCUS_GAIN_TRANSIENT   AUDIOFOCUS_LOSS_TRANSIENT
			if(focusChange == AudioManager.AUDIOFOCUS_GAIN && !Configs.isShowAitalkView && !Configs.navi_Brocast) {
				  //重新获得焦点，且符合播放条件，恢复播放
				if (mPlayer != null ) {
					mPlayer.start();
					QPlayUtil.recordMusicPlay=3;
					QPlayUtil.userClickXMPause=false;
					mBaseActivity.sendToPage(1, 41, null);
					xiMaPlayerInterface.setPlayStatue();
					mPlayer.setVolume(1.0f, 1.0f);
				}
				
			} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				//永久丢失焦点，如被其他播放器抢占
				if(mPlayer != null ) {//倘若当前正在播放，则暂停播放
					if (isPlaying()) {
						mPlayer.pause();
						mBaseActivity.sendToPage(1, 40, null);
					}
				}
				
			} else if(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT){
				//暂时失去焦点，如来电
				if(mPlayer != null && isPlaying()) {
					mPlayer.pause();
					xiMaPlayerInterface.setPlayStatue();
					mBaseActivity.sendToPage(1, 40, null);
				}
				
			}else if(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK){
				//暂时失去焦点，但是允许持续播放音乐(音量小一点)，不需要停止,需要降低音量，
				if((!Configs.isShowAitalkView || Configs.navi_Brocast || AitalkManager.getInstance(mContext).isPlaying())
						&& mPlayer != null ) {
					mPlayer.setVolume(0.3f, 0.3f);
				}
			}
			
		}
		
	};

	/**
	 * Callbacks to the UI: playCompletion fires when preparation finishes, setPlayStatue fires on
	 * each play or pause change, and dialogShow/dialogDiss bracket loading a track.
	 */
	public  interface XiMaPlayerInterface{
		void  playCompletion();
		void setPlayStatue();
		void dialogShow();
		void dialogDiss();
	}
}
