/*
 * Scans the loop, urgent and wonderful folders under galledor/video on external storage in the
 * background and keeps files whose names end in mp4 or MP4. Each kept name that contains an
 * underscore becomes a LocalVideoInfo. The list is sorted newest first by its time string and
 * handed to the listener in onPostExecute. Arguments given to execute are ignored, and as with any
 * AsyncTask an instance can be executed only once.
 */
package com.galledor.ipcsdk.utils;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.galledor.ipcsdk.bean.LocalVideoInfo;
import com.galledor.ipcsdk.listener.LocalVideoLoadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Scan local videos in sdcard and provide local video list
 */
public class LocalVideoLoadTask extends AsyncTask<String, String, List<LocalVideoInfo>> {

    /**
     * May be null; onPostExecute then simply drops the result.
     */
    private LocalVideoLoadListener mListener;

    public LocalVideoLoadTask(LocalVideoLoadListener listener) {
        mListener = listener;
    }

    @Override
    protected List<LocalVideoInfo> doInBackground(String... arg0) {
        // 视频列表
        String galledorDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "galledor"
                + File.separator + "video";

        // galledor/video下的所有文件夹名称的数组
        String[] videoTypeDirs = {"loop", "urgent", "wonderful"};

        List<File> files = new ArrayList<File>();
        for (String videoType: videoTypeDirs) {
            String typeDir = galledorDir + File.separator + videoType;
            // String.matches must cover the whole name, so "a.mp4" and "A.MP4" pass but "a.Mp4"
            // does not; a missing or unlistable folder adds nothing.
            files.addAll(getFileNamesInPath(typeDir, "(.+?(mp|MP)4)"));
        }
        List<LocalVideoInfo> localVideoInfos = new ArrayList<LocalVideoInfo>();
        for (File videoFile : files) {
            LocalVideoInfo localVideoInfo = parseVideoInfoFromName(videoFile);
            // Names without an underscore, and entries that are not regular files, give null and
            // are skipped.
            if (localVideoInfo != null) {
                localVideoInfos.add(localVideoInfo);
            }
        }
        Collections.sort(localVideoInfos, new Comparator<LocalVideoInfo>() {
            @Override
            public int compare(LocalVideoInfo lhs, LocalVideoInfo rhs) {
                // Sorts in descending order by string comparison, which keeps 14-digit stamps such
                // as 20151026090408 in time order; names in an unrecognized layout have time ""
                // and therefore sort last.
                return rhs.time.compareTo(lhs.time);
            }
        });
        return localVideoInfos;
    }

    @Override
    protected void onPostExecute(List<LocalVideoInfo> result) {
        // AsyncTask runs this on the main thread, so the listener may touch the UI.
        super.onPostExecute(result);
        if (mListener != null) {
            mListener.onLocalVideoLoaded(result);
        }
    }

    private List<File> getFileNamesInPath(String folder, String fileNameFilterPattern) {
        ArrayList<File> myData = new ArrayList<File>();

        File fileDir = new File(folder);
        if (fileDir != null && fileDir.exists() && fileDir.isDirectory()) {
            File[] files = fileDir.listFiles();

            // listFiles returns null when the directory cannot be read; that case yields an empty
            // list.
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // A null pattern accepts every entry, including subdirectories.
                    if (fileNameFilterPattern == null || files[i].getName().matches(fileNameFilterPattern)) {
                        myData.add(files[i]);
                    }
                }
            }
        }

        return myData;
    }

    private LocalVideoInfo parseVideoInfoFromName(File videoFile) {
        LocalVideoInfo localVideoInfo = null;
        if (null != videoFile && videoFile.exists() && videoFile.isFile()) {
             String videoName = videoFile.getName();

            if (!TextUtils.isEmpty(videoName) && videoName.contains("_")) {
                localVideoInfo = new LocalVideoInfo();
                // For URG_20151026090408_000048_1_road_001_089.mp4 the split gives 7 parts:
                // parts[1] is 20151026090408, parts[5] is 001 and parts[6] is 089.mp4.
                String[] parts = videoName.split("_");

                String resolution = "";
                String duration = "";
                String videoTime = "";
                // A name with underscores in any other layout still yields an entry, but only its
                // name, path and type are filled in.
                if (parts.length == 7 && (videoName.startsWith("URG") || videoName.startsWith("WND"))) {
                    // 针对紧急、精彩视频，形如：URG_20151026090408_000048_1_road_001_089.mp4
                    // 其中有效的部分有：parts[5]:001 parts[6]:089.mp4
                    resolution = parts[5];
                    duration = parts[6];
                    // Cuts the extension, so 089.mp4 becomes 089 and is later stored as duration
                    // 89.
                    duration = duration.substring(0, duration.lastIndexOf("."));
                    videoTime = parts[1];
                } else if (parts.length == 8 && videoName.startsWith("NRM")) {
                    // 针对以NRM开头的行车记录视频
                    // 其中有效的部分有：parts[6] parts[7]
                    resolution = parts[6];
                    duration = parts[7];
                    duration = duration.substring(0, duration.lastIndexOf("."));
                    videoTime = parts[1];
                }

                if (!TextUtils.isEmpty(resolution) && TextUtils.isDigitsOnly(resolution)) {
                    // The digit check keeps a non-numeric resolution unset; 001 becomes 1.
                    localVideoInfo.resolutionType = Integer.valueOf(resolution);
                }
                localVideoInfo.time = videoTime;
                if (!TextUtils.isEmpty(duration)) {
                    localVideoInfo.duration = Integer.parseInt(duration);
                }
                localVideoInfo.videoName = videoName;
                localVideoInfo.videoPath = videoFile.getAbsolutePath();
                localVideoInfo.videoType = getTypeByVideoName(videoName);
            }
        }

        return localVideoInfo;
    }

    /**
     * Maps the name prefix to a type code: NRM gives 1, URG gives 2, WND gives 3, and anything
     * else or an empty name gives -1.
     */
    private int getTypeByVideoName(String videoName) {
        int type = -1;

        if (!TextUtils.isEmpty(videoName)) {
            if (videoName.startsWith("NRM")) {
                type = 1;
            } else if (videoName.startsWith("URG")) {
                type = 2;
            } else if (videoName.startsWith("WND")) {
                type = 3;
            }
        }

        return type;
    }
}
