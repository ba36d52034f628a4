/*
 * Process-wide single owner of one HandWritingRecognizer. init creates and initializes the
 * recognizer, then selects GB Chinese plus numerals, symbols and English. recognize and
 * getRecognoizer work only after a successful init. A static mInited flag makes a second init
 * return invalidCall until cleanup clears it. The holder class means the instance is built on the
 * first getInstance call.
 */
package com.ellaza.handwriting;

import android.content.Context;
import android.util.Log;

import com.ellaza.handwriting.HandWritingRecognizer.ErrorCode;
import com.ellaza.handwriting.HandWritingRecognizer.Language;

// 文字识别辅助类
public class SimpleRecognizer {

    private static final String TAG = "[SimpleRecognizer]";

    private HandWritingRecognizer mHandWritingRecognizer = null;

    /**
     * Stays true only between a successful init and the next cleanup.
     */
    private static boolean mInited = false;

    private static final class SingletonHolder {
        private static final SimpleRecognizer mInstance = new SimpleRecognizer();
    }

    public static SimpleRecognizer getInstance() {
        return SingletonHolder.mInstance;
    }

    private SimpleRecognizer() {
    }

    public int init(Context context) {
        return init(context, null);
    }

    /**
     * A null dataPath is passed on unchanged as the engine's asset directory.
     */
    public int init(Context context, String dataPath) {
        int ret = ErrorCode.invalidCall;
        if (!mInited) {
            if (Config.DEBUG) {
                Log.d(TAG, "[init] -> Begin initialize hand writing recognize engine!");
            }
            mHandWritingRecognizer = new HandWritingRecognizer();
            ret = mHandWritingRecognizer.init(context, dataPath);
            // The setLanguage result is not checked, so init's return code reflects only the
            // creation of the engine.
            if (ret == ErrorCode.none) {
                // 设置语言中文
                mHandWritingRecognizer.setLanguage(Language.chineseGB
                        | Language.numerals | Language.symbols | Language.english);
                mInited = true;
            } else {
                // After a failure, the handle-less recognizer is kept, and the next init replaces
                // it with a fresh one.
                mInited = false;
                if (Config.DEBUG) {
                    Log.e(TAG, "[init] -> Failed to initialize hand writing recognize engine! ErrorCode: " + ret);
                }
            }
            if (Config.DEBUG) {
                Log.d(TAG, "[init] -> End initialize hand writing recognize engine!");
            }
        } else {
            if (Config.DEBUG) {
                Log.e(TAG, "[init] -> Has been initialized somewhere!");
            }
            ret = ErrorCode.invalidCall;
        }
        return ret;
    }

    public String recognize(HandWritingRecognizer.RecognizeStrokeCollection strokes) {
        String ret = "";
        if (mInited) {
            ret = mHandWritingRecognizer.recognize(strokes);
        } else {
            if (Config.DEBUG) {
                Log.e(TAG, "[recognize] -> Uninitialized!");
            }
        }
        return ret;
    }

    /**
     * Returns null until init succeeds; the caller uses the result to reach the setters and
     * learning methods that this class does not wrap.
     */
    public HandWritingRecognizer getRecognoizer() {
        HandWritingRecognizer ret = null;
        if (mInited) {
            ret = mHandWritingRecognizer;
        } else {
            if (Config.DEBUG) {
                Log.e(TAG, "[getRecognoizer] -> Uninitialized!");
            }
        }
        return ret;
    }

    public int cleanup() {
        int ret = ErrorCode.invalidCall;
        if (mInited) {
            // The flag is cleared before the native teardown, so the singleton reports itself
            // uninitialized whatever cleanup returns.
            mInited = false;
            if (Config.DEBUG) {
                Log.d(TAG, "[cleanup] -> Begin cleanup hand writing recognize engine!");
            }
            ret = mHandWritingRecognizer.cleanup();
            if (Config.DEBUG) {
                Log.d(TAG, "[cleanup] -> End cleanup hand writing recognize engine!");
            }
        } else {
            if (Config.DEBUG) {
                Log.e(TAG, "[cleanup] -> Uninitialized!");
            }
        }
        return ret;
    }
}
