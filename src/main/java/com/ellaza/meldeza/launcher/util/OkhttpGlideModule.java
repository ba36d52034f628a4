/*
 * Registers with Glide a loader that fetches GlideUrl images as InputStreams through the
 * OkHttpClient from RecorderNetworkUtil.
 */
package com.ellaza.meldeza.launcher.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

@GlideModule
public class OkhttpGlideModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        RecorderNetworkUtil networkUtil=new RecorderNetworkUtil();
        // replace removes Glide's existing GlideUrl-to-InputStream loaders, so URL loads use this
        // client.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(networkUtil.getOkHttpClient()));
    }
}
