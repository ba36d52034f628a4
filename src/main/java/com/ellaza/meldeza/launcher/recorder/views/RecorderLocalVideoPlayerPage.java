/*
 * Plays one local recording in a VideoView and overlays a title bar and a progress row that a tap
 * on the screen toggles. setFilterObj supplies the path and starts both playback and a 200 ms
 * polling loop on handlerTimer, which copies the current position into the seek bar and time label
 * until onPause or goBack removes it. When the surface is destroyed or onReceiveData sees status
 * 56 or 212, isPlay is set so that the next onPrepared seeks to playProgress and restarts. A
 * playback error starts a one-second countdown on the same handler that ends in goBack, which
 * empties and nulls the handler.
 */
package com.ellaza.meldeza.launcher.recorder.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.VideoView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.scale.ScaleRelativeLayout;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.widget.MySeekBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 记录仪本地视频播放页面
 */
public class RecorderLocalVideoPlayerPage extends BasePage implements View.OnClickListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private Context mContext;
    private View view;
    private ActivityInterface mAif;
    /**
     * Message codes handled by handlerTimer; their values only need to differ from each other.
     */
    private static final int JUMP_PAGE_FLAG = 1005;
    private static final int HIDE_LAYOUT_FLAG = 1006;
    private static final int VIDEO_PROGRESS_FLAG = 1007;

    private ScaleRelativeLayout rlay_title;
    private ScaleTextView tv_video_error;
    private ScaleTextView tv_video_name;
    private ScaleTextView tv_current_time;
    private ScaleTextView tv_count_time;
    private ScaleLinearLayout lnlyt_progress;
    private MySeekBar sekbar_video;
    private VideoView videoView;

    private String filename;

    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");

    /**
     * Tick of the error countdown before the page leaves by itself.
     */
    private static final long ONE_SECOND_INTERVAL = 1 * 1000;
    /**
     * Period in milliseconds between two reads of the playback position.
     */
    private static final long UPDATE_VIDEO_PROGRESS_INTERVAL = 200;
    /**
     * How long the overlay stays up after a tap before HIDE_LAYOUT_FLAG hides it.
     */
    private static final long DISAPPEAR_DELAY = 5 * 1000;
    /**
     * Seconds left in the error countdown; it is decremented but never reset, so a second error on
     * the same page instance continues from whatever is left.
     */
    private int jumpPageDuration = 5;
    /**
     * Position in milliseconds to seek to on the next prepare; only onReceiveData writes it, and
     * videoPrepare sets it back to 0 after use.
     */
    private int playProgress;
    public String TAG = "RecorderLocalVideoPlayerPage";
    /**
     * True when playback must be restarted on the next onPrepared; videoPrepare clears it again.
     */
    private boolean isPlay = false;

    /**
     * handlerTimer is built by its field initializer after the super call and before this body
     * runs, so initView and everything after it can already post to it.
     */
    public RecorderLocalVideoPlayerPage(Context context, View view, ActivityInterface activityInterface) {
        super(context, view, activityInterface);
        this.mContext = context;
        this.view = view;
        this.mAif = activityInterface;
        initView();
    }

    /**
     * Method Description: 初始化界面
     */
    private void initView() {
        // 头部视图
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.rlay_screen).setOnClickListener(this);

        rlay_title = (ScaleRelativeLayout) view.findViewById(R.id.rlay_title);
        tv_video_name = (ScaleTextView) view.findViewById(R.id.tv_video_name);
        tv_video_error = (ScaleTextView) view.findViewById(R.id.tv_video_error);
        tv_current_time = (ScaleTextView) view.findViewById(R.id.tv_current_time);
        tv_count_time = (ScaleTextView) view.findViewById(R.id.tv_count_time);
        lnlyt_progress = (ScaleLinearLayout) view.findViewById(R.id.lnlyt_progress);
        sekbar_video = (MySeekBar) view.findViewById(R.id.sekbar_video);

        // Both overlays start hidden; the first tap on rlay_screen shows them.
        lnlyt_progress.setVisibility(View.GONE);
        rlay_title.setVisibility(View.GONE);
        sekbar_video.setProgress(0);

        initVideoView();
    }

    private void initVideoView() {
        videoView = (VideoView) view.findViewById(R.id.videoView);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);

        // The black background covers the view until a frame is rendered; the info listener below
        // clears it.
        videoView.setBackgroundColor(Color.BLACK);
        videoView.setZOrderMediaOverlay(true);
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // The background is cleared 150 ms after the first video frame is rendered;
                // returning false reports the info as not handled.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    handlerTimer.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            videoView.setBackground(null);
                        }
                    }, 150);
                }
                return false;
            }
        });

        // Only the destroy callback acts. It sets isPlay but does not store a position, so unless
        // onReceiveData stored one, the resumed playback seeks to 0.
        videoView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Surface销毁后，准备好时需要恢复播放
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

    @Override
    public void setFilterObj(int position, FilterObj filterObj) {
        super.setFilterObj(position, filterObj);

        // A null filterObj leaves the page unchanged; otherwise the key becomes the title, and
        // playback starts only when the flag equals the recorder_local_video resource, in which
        // case the tag must be a String path.
        if (filterObj != null) {
            filename = filterObj.getKey();
            tv_video_name.setText(filename);

            if (filterObj.getFlag() == mContext.getResources().getInteger(R.integer.recorder_local_video)) {
                // 播放本地视频
                String videoUrl = (String) filterObj.getTag();
                videoView.setVideoPath(videoUrl);
                videoView.start();
                // The first poll runs 200 ms after start; each poll then schedules the next one.
                handlerTimer.sendEmptyMessageDelayed(VIDEO_PROGRESS_FLAG, UPDATE_VIDEO_PROGRESS_INTERVAL);
            }
        }
    }

    @Override
    public void onReceiveData(int dataFlag, int status, Object data) {
        super.onReceiveData(dataFlag, status, data);

        // Only status is examined here; dataFlag and data are not used.
        switch (status) {
        case 56:
        case 212:
            // 记住当前播放位置，准备好后从此处继续播放
            playProgress = videoView.getCurrentPosition();
            isPlay = true;
            break;
        default:
            break;
        }
    }

    @Override
    public void viewDidAppear(int fromLaunchType) {
        // The cast below requires mContext to be a MainActivity, or it throws ClassCastException.
        super.viewDidAppear(fromLaunchType);
        ((MainActivity) mContext).sendMuChannelByViewPos(10005);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming restarts playback and sends a poll at once instead of after 200 ms.
        videoView.start();
        if (handlerTimer != null) {
            handlerTimer.sendEmptyMessage(VIDEO_PROGRESS_FLAG);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
        // 暂停的时候，要把handlerTimer内的任务取消了
        if (handlerTimer != null) {
            // JUMP_PAGE_FLAG is not removed here, so a running error countdown keeps going while
            // paused and can still reach goBack.
            handlerTimer.removeMessages(VIDEO_PROGRESS_FLAG);
            handlerTimer.removeMessages(HIDE_LAYOUT_FLAG);
        }
    }

    @Override
    public int getMyViewPosition() {
        return 10121;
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
    public void goBack() {
        // Clearing and nulling the handler first keeps pending polls, countdown ticks and delayed
        // back runnables from firing after the page is left; onPause, onResume and videoError
        // check it for null for this reason.
        if (handlerTimer != null) {
            handlerTimer.removeCallbacksAndMessages(null);
            handlerTimer = null;
        }
        mAif.showPrevious(null);
        // Playback is only stopped when the view exists and is visible.
        if (isVideoViewShowing()) {
            videoView.stopPlayback();
        }
        StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Video_Play", false, System.currentTimeMillis());
    }

    /** 返回 **/
    public void back() {
        // Paints the view black, then runs goBack 50 ms later through the handler, so the view
        // shows black for that interval.
        videoView.setBackgroundColor(Color.BLACK);
        handlerTimer.postDelayed(new Runnable() {

            @Override
            public void run() {
                goBack();
            }
        }, 50);
    }

    // 点击事件响应
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            back();
            break;
        case R.id.rlay_screen:
            // Toggle: when hidden, a tap shows the overlay and schedules its hiding 5 s later; a
            // tap while shown hides it at once and cancels that pending hide.
            if (rlay_title.getVisibility() != View.VISIBLE) {
                // 当前是隐藏的，要显示
                showLayout(true);
                handlerTimer.sendEmptyMessageDelayed(HIDE_LAYOUT_FLAG, DISAPPEAR_DELAY);
            } else {
                showLayout(false);
                if (handlerTimer != null) {
                    handlerTimer.removeMessages(HIDE_LAYOUT_FLAG);
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The duration is in milliseconds and sets both the seek bar range and the total-time
        // label.
        int duration = mp.getDuration();
        videoPrepare(duration);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The full duration is used rather than the last polled position, so the label reads the
        // whole length even if the last poll came up to 200 ms earlier.
        int duration = mp.getDuration();
        videoCompletion(duration);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Shows the error text and starts the countdown that ends in goBack.
        videoError();
        return false;
    }

    private void showLayout(boolean flag) {
        if (flag) {
            // 显示
            rlay_title.setVisibility(View.VISIBLE);
            lnlyt_progress.setVisibility(View.VISIBLE);
        } else {
            rlay_title.setVisibility(View.GONE);
            lnlyt_progress.setVisibility(View.GONE);
        }
    }

    public String formatTime(int currentLong) {
        StringBuffer sb = new StringBuffer();
        // Milliseconds to minutes and seconds, with minutes not wrapped at 60: 125000 gives 2 and
        // 125 % 60 = 5, so "02:05", and 3700000 gives "61:40".
        sb.append(String.format(Locale.US, "%02d:%02d", currentLong / 60000, currentLong / 1000 % 60));
        return sb.toString();
    }

    private boolean isVideoViewShowing() {
        return videoView != null && videoView.getVisibility() == View.VISIBLE;
    }

    /**
     * 视频播放器准备情况
     * 
     * @param duration
     */
    private void videoPrepare(int duration) {
        tv_video_error.setVisibility(View.GONE);
        // The seek bar maximum is in milliseconds, so positions from getCurrentPosition can be set
        // on it directly.
        sekbar_video.setMax(duration);
        tv_count_time.setText(formatTime(duration));

        // Resume case: seek to the stored position, start, then reset both fields so a later
        // prepare does not seek again.
        if (isPlay) {
            videoView.seekTo(playProgress);
            videoView.start();
            playProgress = 0;
            isPlay = false;
        }
    }

    /**
     * 进度条变化
     * 
     * @param progress
     */
    private void videoProgress(int progress) {
        sekbar_video.setProgress(progress);
        tv_current_time.setText(formatTime(progress));
    }

    /**
     * 视频播放器播放完毕
     * 
     * @param duration
     */
    private void videoCompletion(int duration) {
        // Sets the current-time label to the total so that the finished video reads full length.
        tv_current_time.setText(formatTime(duration));
    }

    /**
     * 视频播放器播放出错
     */
    private void videoError() {
        // The countdown's first tick comes one second later; the text is replaced with the
        // formatted countdown message only from that tick on.
        tv_video_error.setVisibility(View.VISIBLE);
        if (handlerTimer != null) {
            handlerTimer.sendEmptyMessageDelayed(JUMP_PAGE_FLAG, ONE_SECOND_INTERVAL);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handlerTimer = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case JUMP_PAGE_FLAG:
                // Trace from an error at time t: ticks at t+1 to t+5 show 4, 3, 2, 1 and 0, and
                // the tick at t+6 finds 0 and calls goBack.
                if (jumpPageDuration > 0) {
                    jumpPageDuration--;
                    tv_video_error.setText(String.format(mContext.getResources().getString(R.string.recorder_video_play_error),
                            jumpPageDuration));
                    sendEmptyMessageDelayed(JUMP_PAGE_FLAG, ONE_SECOND_INTERVAL);
                } else {
                    goBack();
                }
                break;
            case HIDE_LAYOUT_FLAG:
                showLayout(false);
                break;
            case VIDEO_PROGRESS_FLAG:
                // The next poll is scheduled before reading, so the loop keeps running while the
                // view is hidden and only the read is skipped.
                handlerTimer.sendEmptyMessageDelayed(VIDEO_PROGRESS_FLAG, UPDATE_VIDEO_PROGRESS_INTERVAL);
                if (isVideoViewShowing()) {
                    int progress = videoView.getCurrentPosition();
                    videoProgress(progress);
                }
                break;
            default:
                break;
            }
        };
    };
}
