/*
 * Queues media clips, then trims or joins them in native code on a worker thread and reports to a
 * listener on the main thread. addMediaFile checks each clip's range against its probed duration
 * and stores its configurations. startTrimOrJoin runs trimTask on a new thread. That task compares
 * every clip with the first to choose fast join, opens a native session and adds the clips. It
 * then runs the native job and posts messages 1 (start), 2 (progress) and 3 (finish) to a
 * main-looper handler. The flags trimOrJoining, trimPrepared and cancelled are shared with
 * cancelTrimOrJoin under this object's lock. Static helpers probe media info and grab snapshots
 * without a session.
 */
package com.rd.car;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.rd.car.modal.AudioConfiguration;
import com.rd.car.modal.TrimOrJoinerVideoInfo;
import com.rd.car.modal.VideoConfiguration;

import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * 视频剪切或合并辅助类
 */
public class MobileVideoTrimOrJoiner implements Handler.Callback {
    /**
     * 视频剪切或合并监听回调
     */
    public interface MobileTrimOrJoinVideoListener {
        /**
         * Delivered through message 1 on the main looper as soon as the worker starts, before any
         * clip is prepared.
         */
        void onStart(MobileVideoTrimOrJoiner trimOrJoiner);

        /**
         * 视频剪切或合并进度回调
         *
         * @param progress 视频剪切或合并的进度
         * @param total    视频剪切或合并的总进度
         */
        void onGetTrimOrJoinProgress(MobileVideoTrimOrJoiner trimOrJoiner, int progress, int total);

        /**
         * 视频剪切或合并完成回调
         *
         * @param cancelled 已经 取消
         * @param result    <=0 表示处理失败
         */
        void onFinishTrimOrJoin(MobileVideoTrimOrJoiner trimOrJoiner, int result, boolean cancelled, String msg);
    }

    static {
        try {
            // Both native libraries are loaded once, when the class is initialized, and every
            // native method below depends on them.
            System.loadLibrary("CarRecorderKernel");
            System.loadLibrary("LiveCarRecorder");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 剪切/合并视频的输出路径
     */
    private String dstPath;

    // 消息：1 开始，2 进度，3 完成
    private Runnable trimTask = new Runnable() {
        // Runs on the worker thread and waits for the native trim or join to return, so only the
        // handler messages reach the listener.
        public void run() {
            // Posted before preparation, so onStart fires even when preparation fails.
            handler.obtainMessage(1).sendToTarget();
            synchronized (MobileVideoTrimOrJoiner.this)
            {
                trimOrJoining = true;
                // trimPrepared stays false until the clips are added, and cancelTrimOrJoin uses it
                // to choose between setting a flag and stopping the native session.
                trimPrepared = false;
            }

            if (!prepareAndAddClips())
            {
                synchronized (MobileVideoTrimOrJoiner.this)
                {
                    trimOrJoining = false;
                }
                // This path reports result -1 with a message and never posts message 2, so the
                // listener sees no progress calls.
                handler.obtainMessage(3, -1, 0, "Trim or join file list is null!").sendToTarget();
            }
            else
            {
                // Disable flags take effect only in fast-join mode, which is chosen only when
                // every clip's configuration matches the first clip.
                if (fastJoin) {
                    if (audioDisabled)
                    {
                        disableAudio(trimHandle);
                    }

                    if (videoDisabled)
                    {
                        disableVideo(trimHandle);
                    }
                }

                // A single message 2 starts the progress loop, and handleMessage reposts it every
                // second while trimHandle is nonzero.
                handler.obtainMessage(2).sendToTarget();
                boolean cancelledBeforeStart;
                synchronized (MobileVideoTrimOrJoiner.this)
                {
                    trimPrepared = true;
                    // The cancel flag is read under the same lock that sets trimPrepared. A cancel
                    // that arrives before this point makes the worker skip the native run. A
                    // cancel that arrives after it sees trimPrepared and stops the session
                    // instead.
                    cancelledBeforeStart = cancelled;
                }
                // A cancel during preparation gives ret 0, which is logged below and reported with
                // cancelled set to true.
                int ret = cancelledBeforeStart ? 0 : startTrimOrJoin(trimHandle, fastJoin,dstPath);
                if (ret <= 0)
                {
                    Log.e(logTag, "开始截取或合并时出现错误，ret=" + ret);
                }

                // Queued progress polls are dropped before the finish message is posted.
                handler.removeMessages(2);
                synchronized (MobileVideoTrimOrJoiner.this)
                {
                    trimOrJoining = false;
                }

                // The result travels in arg1 and obj is null, so the listener gets a null message
                // on this path.
                handler.obtainMessage(3, ret, 0).sendToTarget();
            }
        }
    };

    /**
     * Recreated on each startTrimOrJoin call and bound to the main looper, so every listener
     * callback runs on the main thread.
     */
    private Handler handler;
    private MobileTrimOrJoinVideoListener listener;
    /**
     * Native session handle, set by prepareMedia and zeroed by message 3. A zero value also stops
     * the progress polling.
     */
    private long trimHandle;
    private final String logTag = "MobileVideoTrimOrJoiner";
    /**
     * Clips in join order. Nothing in this class removes entries after a run.
     */
    private ArrayList<TrimOrJoinerVideoInfo> videoInfoList = new ArrayList<TrimOrJoinerVideoInfo>();
    private boolean videoDisabled;
    private boolean audioDisabled;
    /**
     * The mode chosen for the current session, which is passed to each native call that takes a
     * mode flag.
     */
    private boolean fastJoin;
    /**
     * Reset by startTrimOrJoin, set by cancelTrimOrJoin, and handed to onFinishTrimOrJoin.
     */
    private boolean cancelled;

    public MobileVideoTrimOrJoiner(){}

    /**
     * The output path must be non-empty before startTrimOrJoin is called, or that method throws.
     */
    public MobileVideoTrimOrJoiner(String storepath){dstPath=storepath;}

    public void setStoresTrimVideoDstPath(String storepath){dstPath=storepath;}
    /**
     * 设置视频剪切合并的监听器
     *
     * @param listener listener
     */
    public void setMobileVideoTrimmerListener(MobileTrimOrJoinVideoListener listener) {
        this.listener = listener;
    }

    /**
     * True from the start of the worker until just before its finish message is posted.
     */
    private boolean trimOrJoining;
    private boolean trimPrepared;

    /**
     * 判断视频剪切或合并是否在进行中
     *
     * @return boolean
     */
    public boolean isTrimOrJoining() {
        synchronized (MobileVideoTrimOrJoiner.this) {
                return trimOrJoining;
            }
    }

    /**
     * A positive return value is used by addMediaFile as the media duration; zero or a negative
     * value means the file could not be read.
     */
    public static int getMediaInfo(String mediaPath, VideoConfiguration vc, AudioConfiguration ac)
    {
        return getMediaInfo(mediaPath, vc.getConfiguration(), ac.getConfiguration());
    }

    /**
     * Uses throwaway configurations, so only the return value from getMediaInfo matters.
     */
    public static int getMediaDuration(String mediaPath)
    {
        VideoConfiguration vc = new VideoConfiguration();
        AudioConfiguration ac = new AudioConfiguration();
        return getMediaInfo(mediaPath, vc.getConfiguration(), ac.getConfiguration());
    }

    /**
     * 获取指定毫秒的缩略图<br>
     * 1) Snapshot bitmap参数为必填项，宽高须为偶数，<br>
     * 如为空或宽高不为偶数则抛{@link InvalidParameterException}<br>
     * <p>
     * 2) 缩略图的大小按照snapshot bitmap提供的内存分配。<br>
     * <p>
     *
     * @param mediaPath     指定视频绝对路径
     * @param snapshotInMs 毫秒
     * @param snapshot      Bitmap
     * @return int
     * 1:成功 <br>
     * -1:无法打开视频<br>
     * -2:获取缩略图失败<br>
     */
    public static int getVideoSnapshot(String mediaPath, Bitmap snapshot, int snapshotInMs) {
        // A null bitmap or an odd width or height is rejected before any native call. For example,
        // 320x240 passes and 321x240 throws.
        if (snapshot == null || snapshot.getWidth() % 2 != 0 || snapshot.getHeight() % 2 != 0)
        {
            throw new InvalidParameterException("snapshot bitmap is null or w/h % 2 != 0");
        }

        long handle = startSnapshot(mediaPath);
        int ret = 1;
        if (handle == 0)
        {
            ret = -1;
        }
        else
        {
            try {
                // The thumbnail takes its size from the bitmap passed in.
                boolean get = getSnapshot(handle, snapshotInMs, snapshot, false);
                if (!get)
                {
                    ret = -2;
                }
            } finally {
                // The native snapshot handle is released even if getSnapshot throws.
                endSnapShot(handle);
            }
        }

        return ret;
    }

    /**
     * 添加视频源文件，<br>
     * 重复调用该方法会将源文件保存为一个数组。
     * <p>
     * 当某次添加视频失败时，将不会影响已经添加至数组的视频文件存在。<br>
     * 注意：调用该方法用<b>直接执行的</b><br>
     *
     * @param srcPath String视频文件的路径
     * @return 添加成功返回true，出错时抛出{@link TrimOrJoinerException}<br>
     * @throws {@link TrimOrJoinerException} 文件不存在或无法识别时抛此异常
     */
    public boolean addMediaFile(String srcPath) throws TrimOrJoinerException {
        // A range of 0 to 0 takes the whole media, because addMediaFile turns an end of 0 into the
        // duration.
        return addMediaFile(srcPath, 0 ,0);
    }

    /**
     * 添加视频源文件，<br>
     * 重复调用该方法会将源文件保存为一个数组。
     * <p>
     * 当某次添加视频失败时，将不会影响已经添加至数组的视频文件存在。<br>
     * 注意：调用该方法用<b>直接执行的</b><br>
     *
     * @param strVideoFilePath String视频文件的路径
     * @param start 剪切视频开始时间
     * @param end 剪切视频结束时间，为0时截取至媒体结尾
     * @return 添加成功返回true，出错时抛出{@link TrimOrJoinerException}<br>
     * @throws {@link TrimOrJoinerException} 文件不存在、无法识别或剪切范围错误时抛此异常
     */
    public boolean addMediaFile(String strVideoFilePath, int start, int end) throws TrimOrJoinerException
    {
        VideoConfiguration vc = new VideoConfiguration();
        AudioConfiguration ac = new AudioConfiguration();
        // The positive result is kept as the clip's duration, in the same units as start and end.
        int ret = getMediaInfo(strVideoFilePath, vc, ac);
        if (ret <= 0)
        {
            throw new TrimOrJoinerException(ret,"Can`t add current media file,file not exists or wrong file!");
        }
        int duration = ret;

        // && binds tighter than ||, so start >= end is rejected only when end > 0. With duration
        // 10000, (0, 0) becomes (0, 10000), (2000, 0) becomes (2000, 10000), (2000, 5000) is kept,
        // and (5000, 2000) and (0, 12000) throw.
        if (start >= duration || start >= end && end > 0 || end > duration)
        {
            throw new TrimOrJoinerException(-1,"Can`t add current media file,set range error nStart<nEnd nStart >= duration nEnd > duration.");
        }
        /**
         * 如果为0则截取至媒体结尾
         */
        if (end == 0)
        {
            end = duration;
        }

        // Each clip keeps its own configurations so that prepareAndAddClips can compare them with
        // the first clip.
        TrimOrJoinerVideoInfo vi = new TrimOrJoinerVideoInfo();
        vi.audioConfig = ac;
        vi.videoConfig = vc;
        vi.nStart = start;
        vi.nEnd = end;
        vi.nDuration = duration;
        vi.strVideoFilePath = strVideoFilePath;
        videoInfoList.add(vi);

        return true;
    }

    /**
     * 调用该方法开始截取视频数据<br>
     * 该方法在子线程中执行剪切或合并，所以如果需要监听截取的进度，请实现{@link MobileTrimOrJoinVideoListener}并调用{@link #setMobileVideoTrimmerListener(MobileTrimOrJoinVideoListener)}
     *
     * @throws {@link TrimOrJoinerException} 设置出错时抛此异常
     */
    public void startTrimOrJoin() throws TrimOrJoinerException
    {
        // Checked here before any thread starts; prepareAndAddClips checks the list again on the
        // worker.
        if (videoInfoList.size() == 0 || TextUtils.isEmpty(dstPath))
        {
            throw new TrimOrJoinerException(-2,"Start trim or join failed, file list null or dst path null.");
        }

        // A new handler for each run, with this object's handleMessage as the callback.
        handler = new Handler(Looper.getMainLooper(), this);
        cancelled = false;
        new Thread(trimTask).start();
    }

    /**
     * 取消视频剪切或合并
     *
     * @throws {@link TrimOrJoinerException} 设置出错时抛此异常
     */
    public void cancelTrimOrJoin() throws TrimOrJoinerException {
        // Before the clips are prepared, cancelling only sets the flag. After that it stops the
        // native session. When no run is active it does nothing.
        synchronized (MobileVideoTrimOrJoiner.this)
        {
            if (trimOrJoining)
            {
                if (!trimPrepared)
                {
                    cancelled = true;
                    return;
                }
                // Called while holding the lock and only after trimPrepared is true, so the clips
                // have already been added.
                int ret = stopTrimOrJoin(trimHandle, fastJoin);
                if (ret <= 0)
                {
                    // When the stop fails, cancelled stays unchanged and the exception reaches the
                    // caller.
                    throw new TrimOrJoinerException(ret,"Cancel trim or join failed.");
                }
                // Set after a successful stop, or while the session is still being prepared, and
                // passed on to onFinishTrimOrJoin.
                cancelled = true;
            }
        }
    }

    /** 禁用视频，仅限快速合并时使用 */
    public void setDisableVideo(boolean disable) {
        // Read by the worker only when fast join is chosen.
        this.videoDisabled = disable;
    }

    /** 禁用音频，仅限快速合并时使用 */
    public void setDisableAudio(boolean disable) {
        this.audioDisabled = disable;
    }

    /**
     * Decides the join mode, opens the native session and feeds it every queued clip.
     */
    private boolean prepareAndAddClips()
    {
        boolean startTrim = true;
        boolean fastJoin = true;

        if (videoInfoList.size() > 0)
        {
            // The first clip's video configuration is copied into a new object and serves as the
            // comparison reference and the configuration passed to prepareMedia.
            VideoConfiguration vc = new VideoConfiguration(videoInfoList.get(0).videoConfig.getConfiguration());
            AudioConfiguration ac = videoInfoList.get(0).audioConfig;
            for (int i = 0; i < videoInfoList.size(); ++i)
            {
                // A single mismatch turns fast join off for the whole set. For example, three
                // clips where only the third has different audio are all joined in the non-fast
                // mode.
                if (!videoInfoList.get(i).videoConfig.equalsForFastJoin(vc) || !videoInfoList.get(i).audioConfig.equals(ac))
                {
                    if(fastJoin)
                    {
                        fastJoin = false;
                    }
                }
                Log.i(logTag, String.format("Trim or join file:%s,video config:%s,audio config:%s", videoInfoList.get(i).strVideoFilePath, videoInfoList.get(i).videoConfig.toString(), videoInfoList.get(i).audioConfig.toString()));
            }

            // Clips are added only after a native session exists.
            if (prepareMedia(fastJoin, vc, ac))
            {
                for (TrimOrJoinerVideoInfo vi : videoInfoList)
                {
                    // An end of 0 was already replaced by the duration, so the native call always
                    // gets an explicit end.
                    addMediaTrimOrJoinClip(trimHandle, fastJoin, vi.strVideoFilePath, vi.nStart, vi.nEnd);
                }
            }
            else
            {
                startTrim = false;
            }
        }
        else
        {
            startTrim = false;
        }

        // False when the list is empty or the native session could not be prepared.
        return startTrim;
    }

    private boolean prepareMedia(boolean fastJoin, VideoConfiguration videoConfig, AudioConfiguration audioConfig)
    {
        long handle = 0;

        // Stored on the instance because the progress, start and stop calls must use the same
        // mode.
        this.fastJoin = fastJoin;
        if (fastJoin)
        {
            // Fast join passes no configuration arrays, while the other mode passes the first
            // clip's configurations.
            handle = prepareMediaTrimOrJoin(fastJoin, null, null);
        }
        else
        {
            handle = prepareMediaTrimOrJoin(fastJoin, videoConfig.getConfiguration(), audioConfig.getConfiguration());
        }

        boolean ready = true;
        // Both 0 and -1 count as failure, and in that case trimHandle is left as it was.
        if (handle == 0 || handle == -1)
        {
            ready = false;
        }
        else
        {
            trimHandle = handle;
        }

        return ready;
    }

    /**
     * 回调监听函数
     */
    public boolean handleMessage(Message msg) {
        // Runs on the main thread. Messages 1 to 3 come only from trimTask and from the reposting
        // in case 2.
        switch (msg.what) {
            case 1: {
                // 开始
                if (listener != null) {
                    listener.onStart(this);
                }
                break;
            }
            case 2: {
                // 进度，每秒刷新一次
                if (listener != null) {
                    // Once message 3 has zeroed the handle, a queued poll does nothing and the
                    // loop ends.
                    if (trimHandle != 0)
                    {
                        // Progress is reported against a fixed total of 100.
                        int progress = getProgressForTrimOrJoin(trimHandle, fastJoin);
                        listener.onGetTrimOrJoinProgress(this, progress, 100);
                        handler.removeMessages(2);
                        handler.sendMessageDelayed(handler.obtainMessage(2), 1000);
                    }
                }
                break;
            }
            case 3: {
                // 完成
                handler.removeMessages(2);
                // Zeroing the handle keeps any remaining progress message from querying the
                // finished session.
                trimHandle = 0;
                if (listener != null) {
                    // An empty message is passed on as null. Only the preparation failure path
                    // supplies text.
                    listener.onFinishTrimOrJoin(this,msg.arg1, cancelled, TextUtils.isEmpty((String) msg.obj) ? null : msg.obj.toString());
                }
                break;
            }
            default:
                // Returning false lets the Handler process message codes other than 1 to 3 itself.
                return false;
        }
        return true;
    }

    /**** JNI start ****/
    private static native int getMediaInfo(String mediaPath, int[] vi, int[] ai) ;
    private static native long startSnapshot(String mediaPath);
    /**
     * Static and synchronized, so snapshot grabs from different threads run one at a time on the
     * class lock.
     */
    private static synchronized native boolean getSnapshot(long handle, long snapshotInMs, Bitmap snapshot, boolean bReserved);
    private static native boolean endSnapShot(long handle) ;
    private static native long prepareMediaTrimOrJoin(boolean fastJoin, int[] vi, int[] ai) ;
    private static native int disableVideo(long trimHandle) ;
    private static native int disableAudio(long trimHandle) ;
    private static native int addMediaTrimOrJoinClip(long trimHandle, boolean fastJoin, String filePath, long nStart, long nEnd) ;
    private static native int getProgressForTrimOrJoin(long trimHandle, boolean fastJoin) ;
    private static native int startTrimOrJoin(long trimHandle, boolean fastJoin,String dstPath) ;
    private static native int stopTrimOrJoin(long trimHandle, boolean fastJoin) ;

    /**** JNI end ****/
}
