/*
 * Records raw audio bytes to a file named by the current time under a fixed directory, and deletes
 * that file once onSrOver() reports an online recognition success. Calls are expected in the order
 * start(), processData() repeatedly, then stop(). The stream and file name are static, so all
 * instances share them: a start() in any instance replaces the open stream and changes which file
 * onSrOver() deletes.
 */
package com.eltanix.nlu.sr;

import android.annotation.SuppressLint;
import android.util.Log;

import com.eltanix.netclient.EventHandler;
import com.eltanix.nlu.fuse.FuseResult;
import com.eltanix.nlu.log.SysInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveLocalVoice implements FuseResult.OnlineListener {
    private static FileOutputStream fos = null;
    /**
     * Starts true and nothing in this class changes it.
     */
    private boolean isSaveOfflineData = true;
    private static String filename;
    private static final String TAG = "Save_LocalVoice_HybridSR_PASS";
    @SuppressLint("SdCardPath")
    private String savetmpOfflineDataPath = "/mnt/sdcard/eltanix/offline/";

    /**
     * Always returns 0, even when the file can't be created; the IOException is only logged. Names
     * look like "12345.spx", taken from System.currentTimeMillis().
     */
    public int start() {
        // here to save local audio(optional)
        if (isSaveOfflineData) {
            try {
                File file = new File(savetmpOfflineDataPath);
                file.mkdirs();
                filename = System.currentTimeMillis() + ".spx";
                // Closes a stream left open by an earlier start() before replacing it.
                if (fos != null) {
                    fos.close();
                }

                fos = new FileOutputStream(savetmpOfflineDataPath + filename);

            } catch (IOException e) {
                e.printStackTrace();

                Log.w(TAG, "[SR:start] create the voice file failed");
            }

        }

        return 0;
    }

    /**
     * Writes the first len bytes of buf; does nothing when no stream has been opened.
     */
    public void processData(byte[] buf, int len) {
        // here to save local audio(optional)
        if (isSaveOfflineData) {
            try {
                if (fos != null) {
                    fos.write(buf, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.w(TAG, "write to the voice file failed");
            }
        }

    }

    /**
     * Leaves fos pointing at the closed stream; the next start() closes it again before opening a
     * new file.
     */
    public void stop() {
        // here to save local audio(optional)
        if (isSaveOfflineData) {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.w(TAG, "close the voice file failed");
            }
        }

    }

    @Override
    public void onSrOver(int srtype, int errno) {
        EventHandler.onEvent();
        Log.d(TAG, "SaveLocalVoice  onSrOver: type=" + srtype + "error=" + errno + SysInfo.showThreadInfo());
        if (1 == srtype && 0 == errno) {
            // online asr success,delete the offline file
            File file = new File(savetmpOfflineDataPath + filename);
            boolean delete = file.delete();
            Log.d(TAG, "online SR success,so delete offlinefile:" + savetmpOfflineDataPath + filename + " :" + delete);
            EventHandler.onEvent();
        }
    }

}
