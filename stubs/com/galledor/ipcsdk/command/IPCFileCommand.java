// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk); it drives the simulated camera in ../device.
package com.galledor.ipcsdk.command;

import android.content.Context;

import com.galledor.ipcsdk.bean.VideoInfo;
import com.galledor.ipcsdk.device.Callbacks;
import com.galledor.ipcsdk.device.IpcDevice;
import com.galledor.ipcsdk.listener.IpcFileListener;
import com.galledor.ipcsdk.listener.IpcFileQueryListener;

import java.util.ArrayList;
import java.util.List;

/** Lists and deletes the files on the camera's SD card. */
public class IPCFileCommand {
    private IpcFileQueryListener queryListener;
    private IpcFileListener fileListener;

    public IPCFileCommand(Context context, IpcFileQueryListener listener) {
        queryListener = listener;
    }

    public IPCFileCommand(IpcFileListener listener, Context context) {
        fileListener = listener;
    }

    /**
     * Lists up to count files of one type (1 normal, 2 urgent, 4 captured, 8 time-lapse) that
     * started between startTime and endTime (seconds); order "1" is newest first. Returns false,
     * and answers onQueryVideoListFailed, without a connection.
     */
    public boolean queryFileListInfo(final int type, int count, int startTime, int endTime, String order) {
        IpcDevice d = IPCConfigCommand.device();
        final ArrayList<VideoInfo> list = d == null ? null : d.list(type, count, startTime, endTime, order, d.baseUrl("http"));
        if (queryListener != null) {
            final IpcFileQueryListener l = queryListener;
            Callbacks.post(new Runnable() {
                @Override
                public void run() {
                    if (list == null) {
                        l.onQueryVideoListFailed();
                    } else if (list.isEmpty()) {
                        l.onGetVideoListIsEmpty();
                    } else if (type == IpcDevice.TYPE_NORMAL) {
                        l.onNormalVideoListQueryed(list);
                    } else if (type == IpcDevice.TYPE_URGENT) {
                        l.onUrgentVideoListQueryed(list);
                    } else if (type == IpcDevice.TYPE_CAPTURE) {
                        l.onCaptureVideoListQueryed(list);
                    } else {
                        l.onTimeslapseVideoListQueryed(list);
                    }
                }
            });
        }
        return list != null;
    }

    /** Deletes the named files; answers false if any could not be deleted or there is no connection. */
    public void deleteRemoteFiles(List<String> names) {
        IpcDevice d = IPCConfigCommand.device();
        final boolean ok = d != null && d.delete(names);
        if (fileListener == null) return;
        final IpcFileListener l = fileListener;
        Callbacks.post(new Runnable() {
            @Override
            public void run() {
                l.onRemoteFileDeleted(ok);
            }
        });
    }

    /** Drops the listeners; later answers go nowhere. */
    public void onDestory() {
        queryListener = null;
        fileListener = null;
    }
}
