/*
 * Wraps native pinyin and handwriting engines behind a process-wide singleton. The first
 * getInstance call fixes the stored context. init then sets up the native environment and licence,
 * and creates the pinyin engine and handwriting recognizer only if they are still null.
 * Handwriting recognition needs init to have run first, and pinyin lookups and predictions reopen
 * the decoder from asset dictionaries on each call.
 */
package com.meldeza.android.welink.control.input.think;

import android.content.Context;
import android.graphics.Point;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.ellaza.handwriting.HandWritingRecognizer;
import com.ellaza.mapdal.Auth;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NativeEnvParams;
import com.ellaza.mapdal.PinyinIme;
import com.meldeza.android.welink.control.input.HandWritingRecognizerController;
import com.meldeza.android.welink.control.input.util.LogManager;

import java.util.ArrayList;

public class ThinkController {
    private static ThinkController controller;

    static {
        // Loads the native library once, when the class is first initialised, before any native
        // method is used.
        System.loadLibrary("mapbar_pinyin");
    }

    private Context context;
    private HandWritingRecognizer mHandWritingRecognizer;
    private HandWritingRecognizer.RecognizeStrokeCollection mStrokes_change;
    private PinyinIme pinyinIme;
    private String[] mResult = {"2011淘宝网是亚太地区较大的网络零售、商圈，由阿里巴巴集团在2003年5月创立" ,
            "2012，淘宝网单日交易额峰值达到43.8亿元" ,
            "2013年3月15日，315晚会曝光，淘宝商家存在刷单等欺骗消费者现象。" ,
            "2014年3月29日，阿里巴巴集团CEO张勇为淘宝的未来明确了战略：社区化、内容化和本地生活化是三大方向。" };

    private ThinkController(Context context) {
        this.context = context;
    }

    /**
     * The context argument is ignored after the first call.
     */
    public static ThinkController getInstance(Context context) {
        if (controller == null) {
            controller = new ThinkController(context);
        }
        return controller;
    }

    public void init() {
        initNivaEngine(context);
        initSearch();
        if (pinyinIme == null) {
            pinyinIme = new PinyinIme("res/pinyin_v2.dat");
        }
        if (mHandWritingRecognizer == null) {
            mHandWritingRecognizer = HandWritingRecognizerController.getHandWritingRecognizer(context);
        }
    }


    public String SearchWord(String words) {
        // Math.random() * 10 truncates to 0 through 9, and % 4 maps that to 0 through 3; for
        // example, 0.73 gives 7 and index 3.
        return mResult[(int) (Math.random() * 10) % 4];
    }


    public String SearchHandwriting(ArrayList<Point> list_Handwriting) {
        // A new collection is made per call, so strokes from earlier calls are not carried over.
        mStrokes_change = new HandWritingRecognizer.RecognizeStrokeCollection();
        for (Point point : list_Handwriting) {
            mStrokes_change.add(point.x, point.y);
        }
        return mHandWritingRecognizer.recognize(mStrokes_change);
    }

    public String[] execLookupPY(String str) {
        // lookupPyStr is only evaluated when logging is on, and then needs init to have created
        // pinyinIme.
        if (LogManager.isLoggable()) {
            LogManager.e("execLookupPY() ---> pinyinIme.lookupPyStr(str) = [" + pinyinIme
                    .lookupPyStr(str) + "]");
        }
        return searchb(str);
    }

    public String[] searchb(String str) {
        com.ellaza.pinyin.PinyinIme.openDecoderFromAssets(context, "gpinyindict/dict_pinyin32.dat.png", "gpinyindict/user_pinyin.dat.png");
        com.ellaza.pinyin.PinyinIme.enableShmAsSzm(true);
        // Called after the decoder is opened and before searchAll on every lookup.
        com.ellaza.pinyin.PinyinIme.resetSearch();
        String ss = "";
        String[] predictsAggregate = com.ellaza.pinyin.PinyinIme.searchAll(str);
        // The joined string is only for the debug log; the array is returned unchanged and may be
        // null.
        if (predictsAggregate != null) {
            for (int i = 0; i < predictsAggregate.length; i++) {
                ss = ss + predictsAggregate[i] + " ，";

            }
        }
        if (LogManager.isLoggable()) {
            LogManager.d("think", ss);
        }
        return predictsAggregate;
    }

    public String[] startThinkPoi(String str) {
        if (LogManager.isLoggable()) {
            LogManager.e("startThinkPoi() ---> str = [" + str + "]");
        }
        com.ellaza.pinyin.PinyinIme.openDecoderFromAssets(context, "gpinyindict/dict_pinyin32.dat.png", "gpinyindict/user_pinyin.dat.png");
        String[] predictsAggregate = com.ellaza.pinyin.PinyinIme.getAllPredicts(str);
        return predictsAggregate;
    }

    private void setNearBySearchRange() {

    }

    private void initSearch() {

    }

    public void initNivaEngine(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int dpi = dm.densityDpi;
        // Native files are expected in a directory under external storage, which is passed to the
        // environment along with the screen density.
        String artDir = Environment.getExternalStorageDirectory().getPath() + "/mcarnavi/";
        NativeEnvParams params = new NativeEnvParams(artDir, "mapbar_carnavi", dpi, "", null);
        params.packetLoc = 0;
        NativeEnv.init(context, params);
        Auth auth = Auth.getInstance();
        auth.enable(7);
        // Licence errors are printed and swallowed, so init continues on to create the pinyin and
        // handwriting engines.
        try {
            auth.init("YOUR_MAPBAR_AUTH_KEY", "");
            auth.reloadLicense("license.dat");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
