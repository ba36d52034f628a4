/*
 * Plays one video file from the recorder's SD card and returns to the previous page when the user
 * leaves or playback fails. setFilterObj takes the file name from the incoming FilterObj, builds a
 * remote URL and starts the HttpPlayerView. The player then calls back into this page to update
 * the seek bar, the time labels and the error text. A single Handler drives two timed actions:
 * hiding the tap-to-show overlay and a once-per-second countdown that calls goBack after an error.
 * isPlay and playProgress together let a reprepared player resume at a saved position.
 */
package com.ellaza.meldeza.launcher.recorder.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.fgfda.android.launcher.R;
import com.galledor.ipcsdk.utils.GalledorIPCUtils;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.scale.ScaleRelativeLayout;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.LogManager;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.widget.MySeekBar;
import com.rd.car.player.HttpPlayerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * @Description: 播放记录仪SD卡视频页面
 */
public class RecorderSDVideoPlayerPage extends BasePage implements View.OnClickListener, HttpPlayerView.HttpPlayerListener {
    private View view;
    private Context mContext;
    private ActivityInterface mAif;

    private ScaleRelativeLayout rlay_title;
    private ScaleLinearLayout lnlyt_progress;
    private ScaleTextView tv_count_time;
    private ScaleTextView tv_current_time;
    private ScaleTextView tv_video_error;
    private MySeekBar sekbar_video;
    private ScaleTextView tv_video_name;

    /**
     * Prints minutes and seconds only; formatTime sets the zone to UTC before each use so a
     * millisecond count prints as elapsed time, not as a local clock time.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");

    /**
     * How long the title and progress overlay stays visible after a screen tap; DELAY_INTERVAL
     * below is one tick of the error countdown.
     */
    private static final long DISAPPEAR_DELAY = 5000;
    private static final long DELAY_INTERVAL = 1000;
    private static final int JUMP_PAGE_FLAG = 1005;
    private static final int HIDE_LAYOUT_FLAG = 1006;
    /**
     * Seconds left in the error countdown; it is only ever decremented, never reset.
     */
    private int jumpPageDuration = 5;

    private String filename;
    /**
     * 是否播放
     */
    private boolean isPlay = false;
    /**
     * 是否拖动
     */
    private boolean isSeek = false;
    /**
     * Position captured in onReceiveData; onPlayerPrepared seeks to it when isPlay is set and then
     * zeroes it.
     */
    private int playProgress;

    private SurfaceView surfaceView;
    private HttpPlayerView httpPlayerView;

    public String TAG = "RecorderSDVideoPlayerPage";

    @SuppressLint("HandlerLeak")
    private Handler handlerTimer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case JUMP_PAGE_FLAG:
                    // Each tick lowers the count, shows it in the error text and schedules the
                    // next tick. Starting from 5, ticks at 1 to 5 s show 4, 3, 2, 1, 0, and the
                    // sixth tick finds 0 and leaves the page.
                    if (jumpPageDuration > 0) {
                        jumpPageDuration--;
                        tv_video_error.setText(String.format(mContext.getResources().getString(R.string.recorder_video_play_error), jumpPageDuration));
                        sendEmptyMessageDelayed(JUMP_PAGE_FLAG, DELAY_INTERVAL);
                    } else {
                        goBack();
                    }
                    break;
                case HIDE_LAYOUT_FLAG:
                    // Runs DISAPPEAR_DELAY after a tap that showed the overlay, unless a second
                    // tap removed this message first.
                    showLayout(false);
                    break;
                default:
                    break;
            }
        }
    };

    public RecorderSDVideoPlayerPage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif);
        this.mContext = context;
        this.view = view;
        mAif = aif;
        initView();
    }

    private void initView() {
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.rlay_screen).setOnClickListener(this);
        rlay_title = (ScaleRelativeLayout) view.findViewById(R.id.rlay_title);
        tv_video_name = (ScaleTextView) view.findViewById(R.id.tv_video_name);
        tv_video_error = (ScaleTextView) view.findViewById(R.id.tv_video_error);
        tv_current_time = (ScaleTextView) view.findViewById(R.id.tv_current_time);
        tv_count_time = (ScaleTextView) view.findViewById(R.id.tv_count_time);
        lnlyt_progress = (ScaleLinearLayout) view.findViewById(R.id.lnlyt_progress);
        sekbar_video = (MySeekBar) view.findViewById(R.id.sekbar_video);
        // Overlay starts hidden; only a tap on rlay_screen shows it.
        lnlyt_progress.setVisibility(View.GONE);
        rlay_title.setVisibility(View.GONE);
        sekbar_video.setProgress(0);

        httpPlayerView = (HttpPlayerView) view.findViewById(R.id.httpPlayerView);
        httpPlayerView.setPlayerListener(this);
        httpPlayerView.setEnableHWCodec(false);
        httpPlayerView.setBindNetType(true);
        surfaceView = httpPlayerView.getSurfaceView();
        if (surfaceView != null) {
            // The surface is drawn above other media surfaces in the window. Its black background
            // covers it until onPlayerBegin clears it.
            surfaceView.setZOrderMediaOverlay(true);
            surfaceView.setBackgroundColor(0xff000000);
        }
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Records that the surface was lost, so the next onPlayerPrepared resumes at
                // playProgress.
                isPlay = true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so no key reaches the default handling; only BACK has an
        // effect.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return true;
    }

    @Override
    public void setFilterObj(int state, FilterObj bundle) {
        super.setFilterObj(state, bundle);

        // A null bundle leaves the page with no source and nothing playing.
        if (bundle != null) {
            LogManager.ds(TAG, "setFilterObj()");
            filename = bundle.getKey();
            tv_video_name.setText(filename);

            int type = bundle.getFlag();
            // Playback starts only when the flag equals the recorder_sd_video resource integer;
            // any other flag just shows the name.
            if (type == mContext.getResources().getInteger(R.integer.recorder_sd_video)) { // 记录仪SD卡视频
                String url = GalledorIPCUtils.getRemoteVideoUrl(filename);
                httpPlayerView.setDataSource(url);
                httpPlayerView.start();
            }
        }
    }

    @Override
    public void viewDidAppear(int state) {
        // Sends the fixed value 10005, the same value the general settings page sends.
        super.viewDidAppear(state);
        ((MainActivity) mContext).sendMuChannelByViewPos(10005);
    }

    @Override
    public int getMyViewPosition() {
        // Position of this page; the settings page passes its own position, 10114, as the first
        // argument of showPage.
        return 10120;
    }

    @Override
    public void onReceiveData(int pageid, int what, Object object) {
        super.onReceiveData(pageid, what, object);
        // Only these two message codes save the player's current position; other codes are passed
        // to the base class alone.
        if (what == 56 || what == 212) {
            playProgress = httpPlayerView.getCurrentPosition();
        }
    }

    @Override
    public void goBack() {
        if (handlerTimer != null) {
            // Dropping every pending message stops a running countdown or overlay hide from firing
            // after the page is left. The later null checks in onClick and onPlayerError test the
            // nulled field.
            handlerTimer.removeCallbacksAndMessages(null);
            handlerTimer = null;
        }
        httpPlayerView.stopPlayback();
        surfaceView = null;
        mAif.showPrevious(null);
        // Passes false when leaving; the settings page passes true for the same event when it
        // opens a module.
        StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Video_Play", false, System.currentTimeMillis());
    }

    public void back() {
        if (surfaceView != null) {
            // Puts the black cover back over the surface before it is torn down.
            surfaceView.setBackgroundColor(0xff000000);
        }
        // goBack runs 50 ms later on the handler, after the background has been set, instead of in
        // the same call.
        handlerTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                goBack();
            }
        }, 50);
    }

    @Override
    public void onResume() {
        super.onResume();
        httpPlayerView.start();
        // isPlay is cleared right after start, so a resume here does not seek to playProgress.
        isPlay = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        httpPlayerView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back: // 返回
                back();
                break;
            case R.id.rlay_screen: // 屏幕点击
                // The title bar's visibility stands for the whole overlay, because showLayout
                // always changes both views together.
                if (rlay_title.getVisibility() != View.VISIBLE) {
                    showLayout(true);
                    // Auto-hide is armed only when the overlay is shown; hiding it by tap cancels
                    // the pending hide.
                    handlerTimer.sendEmptyMessageDelayed(HIDE_LAYOUT_FLAG, DISAPPEAR_DELAY);
                } else {
                    showLayout(false);
                    if (handlerTimer != null) {
                        handlerTimer.removeMessages(HIDE_LAYOUT_FLAG);
                    }
                }
                break;
        }
    }

    @Override
    public void onPlayerPrepared(HttpPlayerView arg0) {
        tv_video_error.setVisibility(View.GONE);
        // The seek bar's maximum is the duration in milliseconds, so the positions from
        // onGetCurrentPosition can be used as progress with no scaling.
        sekbar_video.setMax(arg0.getDuration());
        tv_count_time.setText(formatTime(arg0.getDuration()));

        if (isPlay) {
            arg0.seekTo(playProgress);
            arg0.start();
            playProgress = 0;
            isPlay = false;
        }
    }

    @Override
    public void onPlayerBegin(HttpPlayerView arg0) {
        if (surfaceView != null) {
            // Clearing the background uncovers the surface once frames begin.
            surfaceView.setBackground(null);
        }
    }

    @Override
    public boolean onPlayerError(HttpPlayerView arg0, int arg1, int arg2, String arg3) {
        tv_video_error.setVisibility(View.VISIBLE);
        if (handlerTimer != null) {
            // Starts the countdown; each tick updates tv_video_error, and goBack runs when it
            // reaches zero.
            handlerTimer.sendEmptyMessageDelayed(JUMP_PAGE_FLAG, DELAY_INTERVAL);
        }
        return false;
    }

    @Override
    public void onPlayBuffering(HttpPlayerView arg0, boolean arg1) {

    }

    @Override
    public void onPlayerCompletion(HttpPlayerView arg0) {
        // Pins the label and bar to the full duration, because the last position callback may stop
        // short of the end.
        tv_current_time.setText(formatTime(arg0.getDuration()));
        sekbar_video.setProgress(arg0.getDuration());
    }

    @Override
    public void onGetCurrentPosition(HttpPlayerView arg0, int arg1) {
        // While isSeek is set, the bar and label are not updated from the player.
        if (!isSeek) {
            sekbar_video.setProgress(arg1);
            tv_current_time.setText(formatTime(arg0.getCurrentPosition()));
        }
    }

    /**
     * @param isShow 是否展示
     * @Title: showLayout
     * @Description: 展示和隐藏布局
     */
    private void showLayout(boolean isShow) {
        if (isShow) {
            rlay_title.setVisibility(View.VISIBLE);
            lnlyt_progress.setVisibility(View.VISIBLE);
        } else {
            rlay_title.setVisibility(View.GONE);
            lnlyt_progress.setVisibility(View.GONE);
        }
    }

    /**
     * @param duration 毫秒
     * @return String 时间格式(mm:ss)
     * @Title: formatTime
     * @Description: 格式化时间
     */
    public String formatTime(int duration) {
        StringBuffer time = new StringBuffer();
        // UTC keeps the Date at a zero offset, so 75000 ms gives "01:15". Hours are not printed,
        // so 3725000 ms (1 h 2 min 5 s) gives "02:05".
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        time.append(simpleDateFormat.format(new Date(duration)));
        return time.toString();
    }

}
