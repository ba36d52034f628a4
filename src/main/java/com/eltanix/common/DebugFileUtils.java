/*
 * Writes debugging output to files: timestamped recognition text lines appended to a per-day text
 * file, and raw audio bytes to a .pcm file named by a millisecond timestamp. The open streams, the
 * current file name and the flags are static, so every caller shares them. The class initializer
 * opens the text and log streams once; inside the class, start picks the name and opens the .pcm
 * stream, processData appends to it and close closes it. The isWrite flag gates text writing and
 * the name that getVoiceName reports.
 */
package com.eltanix.common;

import android.util.Log;

import com.eltanix.server.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugFileUtils {

    private static String TAG = "DebugFileUtils_TSP";

    private static FileOutputStream dataOut;
    private static File dataFile;
    private static File dataNoVadFile;
    private static FileOutputStream dataNoVadOut;
    private static boolean hasClose;
    /**
     * Defaults to true; setIsWriteAudioData sets it, and writeSRText and getVoiceName both read
     * it.
     */
    private static boolean isWrite = true;
    /**
     * When true, the next start keeps the current name and clears the flag; otherwise start makes
     * a new timestamp name.
     */
    private static boolean isGenerateFileName;

    /**
     * "HH" is the 24-hour field, so morning and evening stamps differ. SimpleDateFormat is not
     * thread-safe.
     */
    private static SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss_");
    private static SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd_");
    /**
     * The date prefix is formatted once at class load, so a process running past midnight keeps
     * appending to the earlier day's file.
     */
    private static File textFile = new File(FileUtils.getDataDirectory() + "/" + (sdfDate.format(new Date())) + "text.txt");
    private static File logFile = new File("/mnt/sdcard/acmevoice/log.txt");
    private static FileOutputStream textOut;
    private static FileOutputStream logOut;


    static {
        // Both streams open in append mode. The text file is opened first, so a missing log
        // folder does not leave textOut null.
        try {
            textOut = new FileOutputStream(textFile, true);
            logOut = new FileOutputStream(logFile, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Set to true even when opening a stream failed above.
        hasClose = true;
    }


    /**
     * Stays null until start runs, so earlier text lines carry "null" in the name column and
     * getVoiceName returns "null.wav".
     */
    private static String name; 

    public DebugFileUtils() {
    }

    public static void setIsWriteAudioData(boolean _isWrite) {
        isWrite = _isWrite;
    }


    /**
     * Returns 1 when writing is off, -1 when the text stream never opened, -2 on a write failure
     * and 0 on success; each line reads "<time>_,<name>,<text>" plus CRLF, the underscore coming
     * from the sdfTime pattern.
     */
    public static int writeSRText(String text) {
        if (!isWrite) {
            return 1;
        } if (textOut == null) {
            return -1;
        } else {
            String time = sdfTime.format(new Date());
            text = time + "," + name + "," + text + "\r\n";
            try {
                textOut.write(text.getBytes());
                // Flushing after every line gets the text to the file even though this stream is
                // never closed.
                textOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
                return -2;
            }
        }
        return 0;
    }


    public static int writeLog(String log) {
        return 1;
    }

    public static String getVoiceName() {
        if (!isWrite) {
            return "NotWrite";
        }
        return name + ".wav";
    }


    private static void close(int sampleRate) {
        if (dataOut != null) {
            try {
                dataOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    private static void start() {
        if (isGenerateFileName) {
            isGenerateFileName = false;
        } else {
            // String concatenation turns the long into decimal digits, e.g. 12345 becomes the file
            // "12345.pcm" in the data directory.
            name = "" + System.currentTimeMillis();
        }
        dataFile = new File(FileUtils.getDataDirectory() + "/" + name + ".pcm");
        Log.d(TAG, "nlp DebugFileUtils start");
        try {
            // Opened without append, so an existing file of the same name is truncated; if
            // construction throws, dataOut keeps its previous value.
            dataOut = new FileOutputStream(dataFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
            Log.d(TAG, "dataOut new Exception!");
        }
    }


    /**
     * Writes writeFileSize bytes from offset 0; a null buffer is a no-op returning 0, and
     * writeFileSize must not exceed in.length.
     */
    private static int processData(byte[] in, int writeFileSize) {
        if (dataOut == null) {
            return -1;
        } else if (in != null) {
            try {
                dataOut.write(in, 0, writeFileSize);
                dataOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
                return -2;
            }
        }
        return 0;
    }
}
