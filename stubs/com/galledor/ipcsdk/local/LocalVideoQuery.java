// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk); it drives the simulated camera in ../device.
package com.galledor.ipcsdk.local;

import com.galledor.ipcsdk.bean.LocalVideoInfo;
import com.galledor.ipcsdk.bean.VideoInfo;
import com.galledor.ipcsdk.device.IpcDevice;
import com.galledor.ipcsdk.listener.LocalVideoLoadListener;
import com.galledor.ipcsdk.utils.GalledorUtils;
import com.galledor.ipcsdk.utils.LocalVideoLoadTask;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Lists the downloaded videos of one type (1 normal, 2 urgent, 4 captured), newest first, through LocalVideoLoadTask. */
public class LocalVideoQuery {
    private OnLocalVideosQueryListener listener;

    public void setListener(OnLocalVideosQueryListener listener) {
        this.listener = listener;
    }

    /** Scans in the background; the list comes to the listener on the main thread with the same type. */
    public void execute(final int type) {
        // LocalVideoLoadTask labels NRM 1, URG 2, WND 3
        final int localType = type == IpcDevice.TYPE_CAPTURE ? 3 : type;
        new LocalVideoLoadTask(new LocalVideoLoadListener() {
            @Override
            public void onLocalVideoLoaded(List<LocalVideoInfo> videos) {
                List<VideoInfo> out = new ArrayList<VideoInfo>();
                if (videos != null) {
                    for (LocalVideoInfo l : videos) {
                        if (l.videoType == localType) out.add(toVideoInfo(l, type));
                    }
                }
                if (listener != null) listener.onLocalVideosQueryed(type, out);
            }
        }).execute();
    }

    private static VideoInfo toVideoInfo(LocalVideoInfo l, int type) {
        VideoInfo v = new VideoInfo();
        v.filename = l.videoName;
        v.videoPath = l.videoPath;
        v.duration = l.duration;
        v.videoType = type;
        v.videoHP = IpcDevice.resolutionLabel(l.resolutionType);
        v.thumbUrl = "";
        File thumb = GalledorUtils.getLocalThumbFile(l.videoName);
        v.localThumbUrl = thumb != null && thumb.isFile() ? thumb.getPath() : "";
        try {
            v.time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(l.time).getTime();
        } catch (ParseException | NullPointerException e) {
            v.time = new File(l.videoPath).lastModified();
        }
        return v;
    }
}
