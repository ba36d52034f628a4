/*
 * Drives a native speech decoder through one shared HawkDecoderJni and three static native
 * handles, so every SR instance sees the same state. create() must run first: it loads the
 * resource from a config file, builds the decoder and a result handle, then starts a thread that
 * loads tag resources and raises a volatile flag. start() picks a decoder mode from the scene id,
 * appendAudioData() feeds audio, and endAudioData() fills one shared STTResult. uploadDict() waits
 * on the flag, then turns JSON name lists into tag instances on the same resource.
 */
package com.eltanix.nlu.sr;

import android.annotation.SuppressLint;
import android.util.Log;

import com.eltanix.jni.HawkDecoderJni;
import com.eltanix.jni.STTResult;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SR {
    private static final String TAG = "SR_HybridSR";

    /**
     * Shared by all instances; every native call in this class goes through it.
     */
    private static HawkDecoderJni decoder;
    /**
     * Filled once by the static block; uploadLocalDict() leaves any app name found here out of the
     * tag upload.
     */
    private static Set<String> setapps = new HashSet<String>();
    /**
     * Written only by the thread started in create(); volatile so the polling loop in
     * uploadLocalDict() sees that write from another thread.
     */
    private static volatile boolean isIinitTagRes = false;
    private int mSessionId;
    /**
     * 0 means no resource. Every public method except stop() and destroy() checks it to tell
     * whether create() has succeeded.
     */
    private static long resourcePtr = 0;
    private static long decoderPtr = 0;
    private static long resultPtr = 0;

    /**
     * One object reused by every endAudioData() call, so callers all get the same instance and its
     * fields change on the next call.
     */
    private static STTResult sttResult = new STTResult();
    /**
     * Scene id taken by the last start(), stamped onto each result; "0000" until then.
     */
    private static String sceneId = "0000";
    private static String appNames = "收音机,多媒体,导航,电话,语音助手,一点通,车载天气,车载新闻,设置,蓝牙,蓝牙音乐,短信,音乐,360全景,绑定,背景图片,车厂通知,车辆设置,道路救援,呼叫爱车,日历," +
            "视频,手机互联,胎压监测,图库,违章查询,系统设置,一键导航,apps,ipod音乐,ipod,hdmi,devtools,路况通";

    static {
        decoder = new HawkDecoderJni();
        // Split on commas only, so surrounding spaces would stay part of a name; repeats collapse
        // in the set.
        String[] s = appNames.split(",");
        for (String string : s) {
            setapps.add(string);
        }
    }

    /**
     * Return codes: -3 if a resource is already loaded, 201 if the config file is missing, 1 if a
     * native step returns 0, otherwise 0. A failure after the resource loaded zeroes the handles,
     * so a later call passes the guard and retries; e.g. apiCreateResult() returning 0 destroys
     * the decoder, clears both handles and returns 1.
     */
    @SuppressLint("SdCardPath")
    public int create(String resDir) {
        int ret = 1;

        Log.d(TAG, "onCreate");

        Log.d(TAG + "_CONNECTSR", "[SR:create] resDir=" + resDir);

        // The handles are static, so this guard makes the resource load at most once until
        // destroy(), even across SR instances.
        if (resourcePtr != 0) {
            Log.d(TAG, "Rsource has inited ,so return");
            return -3;
        }

        // For resDir "/data/sr" this gives "/data/sr/resource/decoder.conf"; only its existence is
        // checked before the native load.
        String confPath = resDir + "/resource/decoder.conf";

        File confFile = new File(confPath);

        if (!confFile.exists()) {
            return 201;
        }

        resourcePtr = decoder.initDecoder(confPath);

        if (resourcePtr == 0L) {
            Log.e(TAG + "_CONNECTSR", "[SR:create] initResource failed");
            return ret;
        } else {
            Log.d(TAG + "_CONNECTSR", "[SR:create] initResource SUCCESS");
        }

        decoderPtr = decoder.createDecoderWithSampleRate(resourcePtr, 16000, 8000);

        if (decoderPtr == 0L) {
            Log.e(TAG + "_CONNECTSR", "[SR:create] createDecoder failed");
            resourcePtr = 0;
            return ret;
        } else {
            Log.d(TAG + "_CONNECTSR", "[SR:create] createDecoder SUCCESS");
        }
        resultPtr = decoder.apiCreateResult();
        if (resultPtr == 0L) {
            Log.e(TAG + "_CONNECTSR", "[SR:create] createResult  failed");
            decoder.destroyDecoder(decoderPtr);
            decoderPtr = 0;
            resourcePtr = 0;
            return ret;
        } else {
            Log.d(TAG + "_CONNECTSR", "[SR:create] createResult SUCCSS");
        }

        // Runs in the background so create() returns without waiting. uploadLocalDict() polls the
        // shared flag set here before touching tag APIs.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "start to initTagRes");
                decoder.initTagRes(resourcePtr);
                isIinitTagRes = true;
                Log.d(TAG, "end initTagRes");
            }
        }).start();


        Log.d(TAG + "_CONNECTSR", "[SR:create] create SUCCESS");

        // Returns before initTagRes() finishes, so a following uploadDict() may block until the
        // background thread sets the flag.
        return 0;
    }

    /**
     * Scene ids map to decoder modes: "0000", "2600" and "2800" start plainly; "2500" and "2501"
     * add the "name" startup scene; "3000" and "3100" add "rbm" and start with "cmd"; "0101"
     * starts with "poi". Any other id, null included, returns 200 and keeps the old sceneId.
     * Returns 201 before create(), 1 when the native start is nonzero, else 0; sceneId is already
     * changed even when the native start fails.
     */
    public int start(String scene, int doVad, String clientLog, int sessionId) {
        Log.d(TAG, "start scene=" + scene + " mode=" + doVad + " cmd=" + clientLog + " sessionId=" + sessionId);


        mSessionId = sessionId;

        int ret;

        if (resourcePtr == 0L) {
            return 201;
        } else if ("0000".equals(scene) || "2600".equals(scene) || "2800".equals(scene)) {
            Log.d(TAG, "start SceneId = " + scene);
            sceneId = scene;
            ret = decoder.startDecoder(decoderPtr);

        } else if ("2500".equals(scene) || "2501".equals(scene)) {
            Log.d(TAG, "start SceneId = " + scene + ",rbmnum");
            sceneId = scene;
            decoder.addStartupScene(decoderPtr, "name");
            ret = decoder.startDecoder(decoderPtr);

        } else if ("3000".equals(scene)) {
            Log.d(TAG, "start SceneId = CONFIRM");
            sceneId = "3000";
            decoder.addStartupScene(decoderPtr, "rbm");
            ret = decoder.startDecoderWithScene(decoderPtr, "cmd");

        } else if ("3100".equals(scene)) {
            Log.d(TAG, "start SceneId = SELECT");
            sceneId = "3100";
            decoder.addStartupScene(decoderPtr, "rbm");
            ret = decoder.startDecoderWithScene(decoderPtr, "cmd");

        } else if ("0101".equals(scene)) {
            Log.d(TAG, "start SceneId = POI");
            sceneId = "0101";
            ret = decoder.startDecoderWithScene(decoderPtr, "poi");

        } else {
            Log.d(TAG, "start SR_SCENE ERROR!!");
            return 200;
        }
        if (ret == 0) {
            Log.d(TAG + "_ASR", "[SR:start] startDecoder success");
            return 0;
        } else {
            Log.w(TAG + "_ASR", "[SR:start] startDecoder failed ret=" + ret);
            return 1;
        }

    }

    /**
     * Returns 1 before create(); otherwise the native processData() code is passed straight back
     * and a nonzero code is only logged, leaving the caller to decide whether to keep feeding.
     */
    public int appendAudioData(byte[] buf, int len) {
        if (resourcePtr == 0L) {
            Log.d(TAG, "appendAudioDta resourcePtr=0 ERROR!!!!!");
            return 1;
        }

        int ret = decoder.processData(decoderPtr, buf, len);

        if (ret != 0) {
            Log.w(TAG + "_ASR", "[SR:appendAudioData] decoder.processData FAILED, i=" + ret);
        }

        return ret;
    }

    /**
     * Before create() it only sets error 2070, keeping text and scene from the previous call.
     * Otherwise the native result is written into the shared object, a failure sets error 2070,
     * and the current sceneId is stamped on.
     */
    public STTResult endAudioData() {

        if (resourcePtr == 0L) {
            sttResult.setError(2070);
            return sttResult;
        }

        int ret = decoder.getResult(decoderPtr, resultPtr, sttResult);

        // A text of exactly "_F" is treated as failure even when getResult() returned 0.
        if (sttResult.getText().equals("_F")) {
            ret = -1;
        }

        if (ret == 0) {
            Log.d(TAG + "_ASR", "[SR:endAudioData] decoder.getResult SUCCESS, result=" + sttResult.getText());
        } else {
            Log.w(TAG + "_ASR", "[SR:endAudioData] decoder.getResult FAILED ret=" + ret);
            sttResult.setError(2070);
        }

        sttResult.setScene(sceneId);

        return sttResult;
    }


    /**
     * Only logs; the decoder and its handles stay as they are, so start() can be called again.
     */
    public int stop() {
        Log.d(TAG + "_ASR", "[SR:stop]");

        return 0;
    }

    /**
     * Only the decoder is released. The static handles are cleared as on a failed create(), so
     * calls before the next create() report it missing.
     */
    public int destroy() {
        decoder.destroyDecoder(decoderPtr);
        decoderPtr = 0;
        resourcePtr = 0;
        return 0;
    }

    /**
     * wordlist_json must not be null, since its length is read first. Returns 202 only when the
     * outer JSON or its "grm" array cannot be read; errors inside the entries are caught in
     * uploadLocalDict() and still give 0, as does an unloaded resource.
     */
    public int uploadDict(String wordlist_json, int uploadToCloud) {
        Log.d(TAG, "uploadDict length:" + wordlist_json.length() + ",uploadToCloud:" + uploadToCloud);

        int ret = 0;

        try {
            uploadLocalDict(wordlist_json);
        } catch (JSONException e) {
            e.printStackTrace();
            ret = 202;
        }
        return ret;
    }

    /**
     * Expects {"grm":[{"dictname":..., "dictcontent":[{"name":...}, ...]}, ...]}. Only the
     * dictnames contact, songs, singers and apps are used, others are ignored, and a repeated
     * dictname keeps its last array. The lists are uploaded in that fixed order, each through its
     * own tag instance: create, add context, add every name, processTag(), destroy.
     */
    private void uploadLocalDict(String uploadInfo) throws JSONException {
        if (resourcePtr == 0) {
            Log.d(TAG, "localSR resource is not inited");
            return;
        }
        // wait until the tag resources have been loaded by the thread started in create()
        while (!isIinitTagRes) {
            // Checks every 200 ms; an interrupt is logged and polling goes on, so the loop ends
            // only once the flag is set.
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "isInitTagRes =true");
        JSONObject srJsonObj = new JSONObject(uploadInfo);
        // A missing "grm" throws out to uploadDict(), which returns 202.
        JSONArray grmArray = srJsonObj.getJSONArray("grm");
        JSONArray contactArray = null;
        JSONArray songArray = null;
        JSONArray singerArray = null;
        JSONArray appArray = null;
        // JSON errors from here on are logged and swallowed: lists already processed stay uploaded
        // and the rest are skipped.
        try {
            Log.d(TAG, "grmArray len=" + grmArray.length());
            for (int i = 0; i < grmArray.length(); i++) {
                JSONObject jsonObject = grmArray.getJSONObject(i);
                String dictName = jsonObject.getString("dictname");

                JSONArray dictcontectArray = jsonObject.getJSONArray("dictcontent");
                if ("contact".equals(dictName)) {
                    contactArray = dictcontectArray;
                } else if ("songs".equals(dictName)) {
                    songArray = dictcontectArray;
                } else if ("singers".equals(dictName)) {
                    singerArray = dictcontectArray;
                } else if ("apps".equals(dictName)) {
                    appArray = dictcontectArray;
                }
            }
            if (contactArray != null) {
                // upload contact
                long contactTagInst = decoder.createTagInst(resourcePtr, "_N_", "name", 30);
                Log.d(TAG, "contact Tag Inst:" + contactTagInst);
                if (contactTagInst != 0) {
                    decoder.addTagContext(contactTagInst, "ei3 o1 a3 iao4 ong1", "h b d f x");
                    try {
                        for (int j = 0; j < contactArray.length(); j++) {
                            String name = contactArray.getJSONObject(j).getString("name");
                            int ret = decoder.addTextAsTag(contactTagInst, name, 0, 0);
                            // Only the first name's status is logged; later return codes are
                            // dropped.
                            if (j == 0) {
                                Log.d(TAG, "add Text[N]:" + name + ",status[" + ret + "]");
                            }
                        }
                        // Runs once after all names are added; the finally frees the instance even
                        // when a name lookup throws.
                        decoder.processTag(contactTagInst);
                    } finally {
                        decoder.destoryTagInst(contactTagInst);
                    }
                }
            }
            if (songArray != null) {
                // upload music
                long musicTagInst = decoder.createTagInst(resourcePtr, "_M_",
                        "music", 30);
                Log.d(TAG, "music Tag Inst:" + musicTagInst);
                if (musicTagInst != 0) {
                    decoder.addTagContext(musicTagInst, "e1 ou3 v3", "b g n t f");
                    try {
                        for (int j = 0; j < songArray.length(); j++) {
                            String name = songArray.getJSONObject(j).getString("name");
                            int ret = decoder.addTextAsTag(musicTagInst, name, 0, 0);
                            if (j == 0) {
                                Log.d(TAG, "add Text[M]:" + name + ",status[" + ret + "]");
                            }
                        }
                        decoder.processTag(musicTagInst);
                    } finally {
                        decoder.destoryTagInst(musicTagInst);
                    }
                }
            }

            if (singerArray != null) {
                // upload singer
                long singerTagInst = decoder.createTagInst(resourcePtr, "_S_",
                        "singer", 30);
                Log.d(TAG, "singer Tag Inst:" + singerTagInst);
                if (singerTagInst != 0) {
                    decoder.addTagContext(singerTagInst, "ing1 ao3 ang4 o1 ian3 ou3 ou3 ia4 ie1 v3", "d ch");
                    try {
                        for (int j = 0; j < singerArray.length(); j++) {
                            String name = singerArray.getJSONObject(j).getString("name");
                            int ret = decoder.addTextAsTag(singerTagInst, name, 0, 0);
                            if (j == 0) {
                                Log.d(TAG, "add Text[S]:" + name + ",status[" + ret + "]");
                            }
                        }
                        decoder.processTag(singerTagInst);
                    } finally {
                        decoder.destoryTagInst(singerTagInst);
                    }
                }
            }

            if (appArray != null) {
                long appTagInst = decoder.createTagInst(resourcePtr, "_A_",
                        "app", 30);
                Log.d(TAG, "app Tag Inst:" + appTagInst);
                if (appTagInst != 0) {
                    decoder.addTagContext(appTagInst, "a3 iang1 ang4 ei3 ai1 ia4 ing2 i3 ong4 i4 u1 iao4 ing2 ix3 e5 e1", "d vv k q g t z t");
                    try {
                        for (int j = 0; j < appArray.length(); j++) {
                            String name = appArray.getJSONObject(j).getString("name");
                            // -1 is the status logged when a built-in name is skipped.
                            int ret = -1;
                            // built-in app names are not added as tags
                            if (!setapps.contains(name)) {
                                ret = decoder.addTextAsTag(appTagInst, name, 0, 0);
                            }
                            if (j == 0) {
                                Log.d(TAG, "add Text[A]:" + name + ",status[" + ret + "]");
                            }
                        }
                        decoder.processTag(appTagInst);
                    } finally {
                        decoder.destoryTagInst(appTagInst);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "jsonException" + e.getMessage());
            e.printStackTrace();
        } finally {
            // Runs on every exit from the try, including after a caught JSON error.
            Log.d(TAG, "uploadDict 加载通讯录或者音乐完成");
        }

    }
}
