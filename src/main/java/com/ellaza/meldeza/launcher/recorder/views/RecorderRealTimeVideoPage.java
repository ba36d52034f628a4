/*
 * Shows the recorder's live preview in an RtspPlayerView sized to the full screen width. startPlay
 * fetches the preview URL from GalledorIPCUtils on every call and does nothing when it is empty.
 * It runs from viewWillAppear, from onResume, and from the next onPlayerPrepared once isPlay was
 * set by a destroyed surface or status 56 or 212. A player error shows a message and starts a
 * one-second countdown on handlerTimer that ends in goBack, which clears the handler, stops and
 * cleans up the player and returns to the previous page.
 */
package com.ellaza.meldeza.launcher.recorder.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.fgfda.android.launcher.R;
import com.galledor.ipcsdk.utils.GalledorIPCUtils;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.rd.car.player.RtspPlayerView;

/**
 * 实时视频数据页
 */
public class RecorderRealTimeVideoPage extends BasePage implements RtspPlayerView.RtspPlayerLisener, View.OnClickListener {

    private Context mContext;
    private View view;
    private ActivityInterface mAif;

    private RtspPlayerView rtsp_player;
    private ScaleTextView tv_video_error;

    /**
     * Message code and tick of the error countdown; jumpPageDuration holds the seconds left and is
     * never reset.
     */
    private final int jumpPage = 1002;
    private final long delayMillis = 1 * 1000;
    private int jumpPageDuration = 5;

    private SurfaceView surfaceView;
    /**
     * True when playback must restart on the next onPlayerPrepared; that method clears it.
     */
    private boolean isPlay = false;

    public RecorderRealTimeVideoPage(Context context, View view, ActivityInterface activityInterface) {
        super(context, view, activityInterface);
        mContext = context;
        this.view = view;
        mAif = activityInterface;
        initView();
        setupPlayerView();
    }

    @Override
    public void onReceiveData(int dataFlag, int status, Object data) {
        super.onReceiveData(dataFlag, status, data);

        switch (status) {
        case 56:
        // No position is kept, because restarting goes through startPlay, which sets the data
        // source again; dataFlag and data are not used.
        case 212:
            // 准备好后需要重新开始播放
            isPlay = true;
            break;
        default:
            break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handlerTimer = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case jumpPage:
                // Trace from an error at time t: the error shows 5 at once, ticks at t+1 to t+5
                // show 4 down to 0, and the tick at t+6 calls goBack.
                if (jumpPageDuration > 0) {
                    jumpPageDuration--;
                    tv_video_error.setText(String.format(mContext.getResources().getString(R.string.recorder_video_play_error),
                            jumpPageDuration));
                    // A new error report replaces any pending tick, so only one chain decrements
                    // the counter.
                    sendEmptyMessageDelayed(jumpPage, delayMillis);
                } else {
                    goBack();
                }
                break;
            default:
                break;
            }
        };
    };

    /**
     * Method Description: 初始化界面
     */
    private void initView() {
        view.findViewById(R.id.iv_back).setOnClickListener(this);

        rtsp_player = (RtspPlayerView) view.findViewById(R.id.rtsp_player);
        tv_video_error = (ScaleTextView) view.findViewById(R.id.tv_video_error);
        // The player's surface may be null, so it is only set up when present.
        surfaceView = rtsp_player.getSurfaceView();

        if (surfaceView != null) {
            surfaceView.setZOrderMediaOverlay(true);
            // Black until onPlayerBegin clears the background once playback starts.
            surfaceView.setBackgroundColor(android.graphics.Color.BLACK);
        }
    }

    private void setupPlayerView() {

        rtsp_player.setZOrderMediaOverlay(true);
        rtsp_player.setConnectionTimeout(30000);
        rtsp_player.setAudioMute(false);
        rtsp_player.setBindNetType(true);

        // The width spans the screen and the height follows from it: 1920 gives 1920 / 1.7833 =
        // 1076 after truncation, and 1280 gives 717.
        int widthScreen = mAif.getScreenWidth();
        // The cast requires the player's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rtsp_player.getLayoutParams();
        lp.width = widthScreen;
        lp.height = (int) (widthScreen / 1.7833);
        lp.leftMargin = 0;
        rtsp_player.setLayoutParams(lp);

        rtsp_player.setPlayerListener(this);

        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Surface销毁后，准备好时需要重新开始播放
                isPlay = true;
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }
        });
    }

    // 点击事件响应
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            back();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key; only the back key leads to an action.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return true;
    }

    @Override
    public void viewWillAppear(int fromLaunchType) {
        super.viewWillAppear(fromLaunchType);
        // Playback starts each time the page is about to appear.
        startPlay();
    }

    @Override
    public void goBack() {
        // The handler is cleared and nulled first, so a pending countdown tick or delayed back
        // runnable cannot call goBack a second time.
        if (handlerTimer != null) {
            handlerTimer.removeCallbacksAndMessages(null);
            handlerTimer = null;
        }

        stopPlay();
        
        mAif.showPrevious(null);

        StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Real_Video", false, System.currentTimeMillis());
    }

    /** 返回操作 **/
    public void back() {
        if (surfaceView != null) {
            // Paints the surface black, then runs goBack 50 ms later through the handler.
            surfaceView.setBackgroundColor(android.graphics.Color.BLACK);
        }
        handlerTimer.postDelayed(new Runnable() {

            @Override
            public void run() {
                goBack();
            }
        }, 50);
    }

    @Override
    public void viewDidAppear(int fromLaunchType) {
        // The cast below requires mContext to be a MainActivity, or it throws ClassCastException.
        super.viewDidAppear(fromLaunchType);
        ((MainActivity) mContext).sendMuChannelByViewPos(10005);
    }

    @Override
    public int getMyViewPosition() {
        return 10115;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPlayerPrepared(RtspPlayerView player) {
        // A successful prepare hides any error text left from an earlier failure.
        tv_video_error.setVisibility(View.GONE);
        if (isPlay) {
            startPlay();
            isPlay = false;
        }
    }

    @Override
    public boolean onPlayerError(RtspPlayerView player, int what, int extra, String extDesc) {
        tv_video_error.setVisibility(View.VISIBLE);
        // The message shows the current count at once, for example 5 on the first error, before
        // the first tick.
        tv_video_error.setText(String.format(mContext.getResources().getString(R.string.recorder_video_play_error),
                jumpPageDuration));
        handlerTimer.removeMessages(jumpPage);
        handlerTimer.sendEmptyMessageDelayed(jumpPage, delayMillis);
        return false;
    }

    @Override
    public void onGetCurrentPosition(RtspPlayerView player, int position) {

    }

    @Override
    public void onPlayBuffering(RtspPlayerView player, boolean buffering) {
    }

    @Override
    public void onPlayerBegin(RtspPlayerView player) {
        // Removes the black background once the player begins, so the video is visible.
        if (surfaceView != null){
            // 播放器准备播放,去背景
            surfaceView.setBackground(null);
        }
    }

    @Override
    public void onPlayerCompletion(RtspPlayerView player) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetches the URL and restarts playback whenever the page resumes.
        startPlay();
    }

    public void startPlay() {
        if (rtsp_player != null) { 
            String url = GalledorIPCUtils.getRtmpPreviewUrl();
            // With a null or empty URL nothing starts and no error text is shown.
            if (!TextUtils.isEmpty(url)) {
                rtsp_player.setDataSource(url);
                rtsp_player.start();
            }
        }
    }
    
    private void stopPlay() {
        // Stop and cleanUp run whenever the player exists, whether or not it is playing.
        if (rtsp_player != null) {
            rtsp_player.stopPlayback();
            rtsp_player.cleanUp();
        }
    }
}
