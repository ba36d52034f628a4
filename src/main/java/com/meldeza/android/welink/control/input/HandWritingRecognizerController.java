/*
 * Lazily sets up one shared handwriting recognizer, held in static fields, and hands it out. The
 * first getHandWritingRecognizer call runs initEngine, which gets the recognizer from
 * SimpleRecognizer, sets its language and candidate limit, and loads a user word file from a
 * folder under external storage, making that folder if absent. If the recognizer is still null
 * afterward, the getter builds one directly with the same settings. initCurrectCity only checks
 * its point for null.
 */
package com.meldeza.android.welink.control.input;

import android.content.Context;
import android.graphics.Point;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.handwriting.HandWritingRecognizer;
import com.ellaza.handwriting.SimpleRecognizer;
import com.meldeza.android.welink.control.input.util.LogManager;

import java.io.File;

public class HandWritingRecognizerController {
    private static HandWritingRecognizer mHandWritingRecognizer;

    /**
     * The constructor ignores both arguments and keeps no state; all the work is static.
     */
    public HandWritingRecognizerController(Context context, EditText et) {        
    }

    /**
     * Returns false, logs and shows a toast when any step throws; a null recognizer from
     * SimpleRecognizer makes setLanguage throw and lands in that path.
     */
    private static boolean initEngine(Context context) {
        try {
            SimpleRecognizer.getInstance().init(context);
            mHandWritingRecognizer = SimpleRecognizer.getInstance().getRecognoizer();
            // Logs true when the recognizer came back null.
            if (LogManager.isLoggable()) LogManager.e("initEngine() ---> context = [" + (mHandWritingRecognizer == null) + "]");

            // 设置语言
            mHandWritingRecognizer.setLanguage(0x8000010F);

            String inputUserPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mapbar";
            File filePath = new File(inputUserPath);
            // The folder is created only when it is absent, so repeat calls leave it as it is.
            if (!filePath.exists()) {
                filePath.mkdir();
            }
            String path = inputUserPath + File.separator + "userdata";

            mHandWritingRecognizer.loadUserWord(path);
            File file = new File(path);
            // Prints whether the user word file exists after loading.
            System.out.println("1用户自定义文件：" + file.exists());
            mHandWritingRecognizer.setMaxCandidateNumber(100);
        } catch (Exception e) {
            if (LogManager.isLoggable()) LogManager.e("initEngine() ---> e = [" + e.toString() + "]");
            Toast.makeText(context, "", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Returns false only for a null point; any other point, such as new Point(0, 0), gives true.
     */
    public static boolean initCurrectCity(Point pt) {
        boolean res = true;
        if (pt == null) {
            res = false;
        }

        return res;
    }

    public static HandWritingRecognizer getHandWritingRecognizer(Context context) {
        // isInit becomes true even when initEngine returns false, so the engine setup is not
        // retried; the null check below supplies a recognizer instead.
        if (!isInit) {
            initEngine(context);
            isInit = true;
        }

        // Builds the recognizer directly when initEngine left none, applying the same language,
        // user word path and limit of 100 candidates.
        if (mHandWritingRecognizer == null) {
            mHandWritingRecognizer = new HandWritingRecognizer();

            // 设置语言
            mHandWritingRecognizer.setLanguage(0x8000010F);

            // 获取SDCard的位置
            String inputUserPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mapbar";
            File filePath = new File(inputUserPath);
            if (!filePath.exists()) {
                filePath.mkdir();
            }
            String path = inputUserPath + File.separator + "userdata";

            mHandWritingRecognizer.loadUserWord(path);
            mHandWritingRecognizer.setMaxCandidateNumber(100);
        }

        return mHandWritingRecognizer;
    }

    /**
     * Guards initEngine so that it runs at most once while the class stays loaded, whatever its
     * outcome.
     */
    private static boolean isInit = false;


}
