// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk); it drives the simulated camera in ../device.
package com.galledor.ipcsdk.utils;

import android.os.Environment;

import com.galledor.ipcsdk.bean.VideoInfo;
import com.galledor.ipcsdk.device.IpcDevice;

import java.io.File;
import java.util.List;

/** Local copies of the camera's videos: galledor/video/{loop,urgent,wonderful} on external storage (as LocalVideoLoadTask scans). */
public class GalledorUtils {

    /** Folder for a file of this name (by its NRM/URG/WND prefix), or null for other names. */
    public static File getLocalVideoDir(String filename) {
        if (filename == null) return null;
        int type = IpcDevice.typeOf(filename);
        String sub = type == IpcDevice.TYPE_NORMAL ? "loop" : type == IpcDevice.TYPE_URGENT ? "urgent"
                : type == IpcDevice.TYPE_CAPTURE ? "wonderful" : null;
        return sub == null ? null : new File(Environment.getExternalStorageDirectory().getPath() + File.separator
                + "galledor" + File.separator + "video" + File.separator + sub);
    }

    /** Local path the named video is (or would be) downloaded to, or null. */
    public static File getLocalVideoFile(String filename) {
        File dir = getLocalVideoDir(filename);
        return dir == null || filename.contains("/") ? null : new File(dir, filename);
    }

    /** Local thumbnail beside the video (same name, .jpg). */
    public static File getLocalThumbFile(String filename) {
        File dir = getLocalVideoDir(filename);
        return dir == null ? null : new File(dir, IpcDevice.thumbName(filename));
    }

    /** Whether the named video has been downloaded. */
    public static boolean isLocalExist(String filename) {
        File f = getLocalVideoFile(filename);
        return f != null && f.isFile();
    }

    /** Deletes the local videos (and their thumbnails); false if any could not be deleted. */
    public static boolean deleteLocalVideos(List<VideoInfo> videos) {
        if (videos == null || videos.isEmpty()) return false;
        boolean ok = true;
        for (VideoInfo v : videos) {
            File f = v.videoPath != null ? new File(v.videoPath) : getLocalVideoFile(v.filename);
            ok &= f != null && f.isFile() && f.delete();
            File t = getLocalThumbFile(v.filename);
            if (t != null) t.delete();
        }
        return ok;
    }
}
