// Stand-in for the TTS engine's resource unpacking (com.iflytek.tts.TtsService.TtsResource of the
// native engine wrapper). It unpacks the voice resource into <files>/tts/: the files under the
// assets folder "tts/" when the app ships any, and the stand-in engine's voice description
// tts/voice.cfg (sample rate, milliseconds per character) that Tts reads.
package com.iflytek.tts.TtsService;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TtsResource {

    public static final String VOICE_FILE = "voice.cfg";
    private static volatile File resourceDir;

    /** Unpacks the resource; true when the voice description is in place. */
    public static synchronized boolean initFile(Context context) {
        File dir = new File(context.getFilesDir(), "tts");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try {
            String[] names = context.getAssets().list("tts");
            if (names != null) {
                for (String name : names) {
                    File out = new File(dir, name);
                    if (!out.exists()) {
                        copy(context.getAssets().open("tts/" + name), out);
                    }
                }
            }
        } catch (IOException ignored) {
            // no packaged assets: only the voice description below
        }
        File voice = new File(dir, VOICE_FILE);
        if (!voice.exists()) {
            try (OutputStream out = new FileOutputStream(voice)) {
                out.write(("rate=" + Tts.DEFAULT_RATE + "\nmsPerChar=" + Tts.DEFAULT_MS_PER_CHAR + "\n").getBytes("UTF-8"));
            } catch (IOException e) {
                return false;
            }
        }
        resourceDir = dir;
        return voice.length() > 0;
    }

    /** Where initFile unpacked the resource, or null before it ran. */
    public static File getResourceDir() {
        return resourceDir;
    }

    private static void copy(InputStream in, File out) throws IOException {
        try (InputStream input = in; OutputStream output = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = input.read(buf)) > 0) {
                output.write(buf, 0, n);
            }
        }
    }
}
