/*
 * Turns data store entries and task codes into text for the offline map screens. It holds a size
 * formatter and several status mappers. Each status mapper picks a string resource id first from
 * the download type, then lets the task status override it. The last method returns literal
 * strings instead of resource ids.
 */
package com.ellaza.meldeza.launcher.view.offlineMapPage;

import android.support.annotation.NonNull;

import com.fgfda.android.launcher.R;
import com.ellaza.meldeza.launcher.MainApplication;

public class DatastoreUIUtil {
    /**
     * A null entry gives 0; data store state 1 shows the update size (cast to long), and any other
     * state shows the local size.
     */
    public static long getVisibleFriendlySize(DatastoreInfo datastoreInfo) {
        return datastoreInfo == null ? 0
                : datastoreInfo.getDataStoreState() == 1 ? (long) datastoreInfo.getUpdataDataSize()
                        : datastoreInfo.getLocalDataSize();
    }

    /**
     * Divides by 1024 until the value is below 1024, counting steps to pick the unit; integer
     * division drops the remainder, so 1536 gives "1KB" and 0 gives "0B".
     */
    public static String getFriendlySize(long byteSize) {
        String[] units = new String[]{
                "B", "KB", "MB", "GB"
        };
        StringBuilder sb = new StringBuilder();
        long header = byteSize;
        int count = 0;
        // Negative sizes never enter the loop and print in bytes.
        while (header != 0 && header >= 1024) {
            header /= 1024;
            count++;
        }
        sb.append(header);
        sb.append(units[count]);
        return sb.toString();
    }

    @NonNull
    public static int getFriendlyDownlodStatusInCityList(int downLoadType, int taskStatus) {
        int downlodStatusWid = 0;
        MainApplication.getInstance().getResources();
        switch (downLoadType) {
            case 0:
                downlodStatusWid = R.string.navi_dataupdate_start;
                break;
            case 1:
                downlodStatusWid = R.string.navi_dataupdate_update;
                break;
            case 2:
                downlodStatusWid = R.string.navi_dataupdate_hasdownloaded;
                break;

        }
        // Only types 0 and 1 are overridden by task status; type 2 always shows
        // already-downloaded.
        if (downLoadType == 1 ||downLoadType == 0){
            switch (taskStatus) {
            // Status 0 keeps the type-based string.
            case 0:
                break;
            case 1:
            case 9:

                downlodStatusWid = R.string.navi_dataupdate_waiting;
                break;
            case 3:
            case 4:
                downlodStatusWid = R.string.navi_dataupdate_wait_install;
                break;
            // paused
            case 6:
                downlodStatusWid = R.string.navi_dataupdate_haspause;
                break;
            // failed
            case 7:
                downlodStatusWid = R.string.navi_dataupdate_wait_retry;
                break;
            case 8:
                downlodStatusWid = R.string.navi_dataupdate_waiting;
                break;
            // Any status not listed, such as 2 or 5, shows the downloading string; for example,
            // type 1 with status 6 gives the paused string.
            default:
                downlodStatusWid = R.string.navi_dataupdate_downig;
                break;
            }
        }
        
        return downlodStatusWid;
    }

    /**
     * Maps each case to an action label (pause, continue, retry) rather than a description.
     */
    public static int getDownlodStatusInDownloadedList(int downLoadType, int taskStatus) {
        int downlodStatusWid = 0;
        MainApplication.getInstance().getResources();
        // Type 0 has no base string here, so type 0 with status 0 returns 0.
        switch (downLoadType) {
            case 1:
                downlodStatusWid = R.string.navi_dataupdate_update;
                break;
            case 2:
                downlodStatusWid = R.string.navi_dataupdate_hasdownloaded;
                break;

        }
        if (downLoadType == 0 || downLoadType == 1 || downLoadType == 2) {
            // There is no default case, so unlisted statuses such as 5 keep the type-based string.
            switch (taskStatus) {
            case 0:
                break;
            case 1:
            // Statuses 1, 9 and 2 all map to the pause label.
            case 9:
                downlodStatusWid = R.string.navi_dataupdate_pause;
                break;
            case 2:
                downlodStatusWid = R.string.navi_dataupdate_pause;
                break;
            case 3:
            case 4:
                downlodStatusWid = R.string.navi_dataupdate_wait_install;
                break;
            // paused
            case 6:
                downlodStatusWid = R.string.navi_dataupdate_continue;
                break;
            // failed
            case 7:
                downlodStatusWid = R.string.navi_dataupdate_retry;
                break;
            case 8:
                downlodStatusWid = R.string.navi_dataupdate_waiting;
                break;
            }
        }

        return downlodStatusWid;
    }

    /**
     * Like the downloaded-list action mapper, but it returns descriptive states; status 2 shows
     * downloading and status 7 shows download failed.
     */
    public static int getFriendlyDownlodStatusInDownloadedList(int downLoadType, int taskStatus) {
        int downlodStatusWid = 0;

        MainApplication.getInstance().getResources();
        // Type 0 again leaves the id at 0 until a task status sets one.
        switch (downLoadType) {
            case 1:
                downlodStatusWid = R.string.navi_dataupdate_update;
                break;
            case 2:
                downlodStatusWid = R.string.navi_dataupdate_hasdownloaded;
                break;
            
        }
        if (downLoadType == 0 || downLoadType == 1 || downLoadType == 2) {
            switch (taskStatus) {
            case 0:
                break;
            case 1:
            case 9:

                downlodStatusWid = R.string.navi_dataupdate_waiting;
                break;
            case 2:
                downlodStatusWid = R.string.navi_dataupdate_downig;
                break;
            case 3:
            case 4:
                downlodStatusWid = R.string.navi_dataupdate_wait_install;
                break;
            // paused
            case 6:
                downlodStatusWid = R.string.navi_dataupdate_haspause;
                break;
            // failed
            case 7:
                downlodStatusWid = R.string.navi_dataupdate_downfail;
                break;
            case 8:
                downlodStatusWid = R.string.navi_dataupdate_waiting;
                break;
            // Unlisted statuses keep the type-based string, or 0 for type 0.
            default:
                break;
            }
        }

        return downlodStatusWid;
    }

    /**
     * Returns literal text instead of a resource id; statuses 0, 1, 8 and 9 all show the waiting
     * text.
     */
    public static String getFriendlyStatusInDownloadingList(int taskStatus) {
        String desc = "";
        switch (taskStatus) {
            case 0:
            case 1:
            case 9:
                desc = "等待中";
                break;
            case 2:
                desc = "下载中";
                break;
            case 3:
            case 4:
                desc = "安装中";
                break;
            case 6:
                desc = "已暂停";
                break;
            case 7:
                desc = "下载失败";
                break;
            case 8:
                desc = "等待中";
                break;
            // Any unlisted status, such as 5, shows the same paused text as status 6.
            default:
                desc = "已暂停";
                break;
        }
        return desc;
    }
}
