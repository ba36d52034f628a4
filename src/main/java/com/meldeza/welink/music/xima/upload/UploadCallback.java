/*
 * Logs the outcome of a play record upload and nothing more; failures and responses are only
 * written to the log, with no retry.
 */
package com.meldeza.welink.music.xima.upload;

import com.meldeza.welink.music.MusicConfigs;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class UploadCallback implements Callback {

    final PlayRecordUploader uploader;

    UploadCallback(PlayRecordUploader uploader) {
        this.uploader = uploader;
    }


    @Override
    public void onFailure(Call call, IOException e) {
        MusicConfigs.writeLoge("upload", "onFailure: " + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        MusicConfigs.writeLog("upload", response.protocol() + "," + response.message());
        // string() reads the whole body and closes it, so the body cannot be read again after this
        // line.
        MusicConfigs.writeLog("upload", " code : " + response.code() + " onResponse: " + response.body().string());
    }
}
