/*
 * Glide model loader that turns each GlideUrl into one OkHttp call through a shared Call.Factory.
 * The Factory hands that client to every loader it builds, and buildLoadData pairs the model with
 * a new Fetcher. Fetcher.loadData enqueues the call, and OkHttp's thread answers through
 * onResponse or onFailure with Glide's callback. Glide then calls cleanup, while cancel may come
 * from another thread at any point.
 */
package com.ellaza.meldeza.launcher.util;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Glide loader that fetches GlideUrl models through an OkHttp client (so image loads can be bound
 * to the recorder's Wi-Fi network by RecorderNetworkUtil).
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    private final Call.Factory client;

    public OkHttpUrlLoader(Call.Factory client) {
        this.client = client;
    }

    @Override
    public boolean handles(GlideUrl url) {
        // Returns true for every GlideUrl, so this loader takes every url model it is registered
        // for.
        return true;
    }

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // The GlideUrl itself serves as Glide's cache key for the load.
        return new LoadData<>(model, new Fetcher(client, model));
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final Call.Factory client;

        public Factory(Call.Factory client) {
            this.client = client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Every loader built here shares the one client given to the Factory.
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void teardown() {
        }
    }

    /** Runs one request and hands the body stream to Glide. */
    static class Fetcher implements DataFetcher<InputStream>, Callback {
        private final Call.Factory client;
        private final GlideUrl url;
        private InputStream stream;
        private ResponseBody body;
        private DataCallback<? super InputStream> callback;
        /**
         * Volatile because cancel can run on a different thread from the one that called loadData.
         */
        private volatile Call call;

        Fetcher(Call.Factory client, GlideUrl url) {
            this.client = client;
            this.url = url;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
            Request.Builder builder = new Request.Builder().url(url.toStringUrl());
            for (Map.Entry<String, String> h : url.getHeaders().entrySet()) {
                builder.addHeader(h.getKey(), h.getValue());
            }
            // Stored before enqueue, because the OkHttp callbacks may run on another thread as
            // soon as the call is queued.
            this.callback = callback;
            call = client.newCall(builder.build());
            call.enqueue(this);
        }

        @Override
        public void onFailure(Call call, IOException e) {
            callback.onLoadFailed(e);
        }

        @Override
        public void onResponse(Call call, Response response) {
            // Kept even when the request fails, so cleanup can still close the body.
            body = response.body();
            if (response.isSuccessful() && body != null) {
                // Wraps the body stream together with its declared length.
                stream = ContentLengthInputStream.obtain(body.byteStream(), body.contentLength());
                callback.onDataReady(stream);
            } else {
                // A non-2xx status or a missing body fails the load with the status message and
                // code.
                callback.onLoadFailed(new HttpException(response.message(), response.code()));
            }
        }

        @Override
        public void cleanup() {
            try {
                // The stream is closed before the body, and errors while closing it are ignored.
                if (stream != null) stream.close();
            } catch (IOException ignored) {
            }
            if (body != null) body.close();
            callback = null;
        }

        @Override
        public void cancel() {
            Call c = call;
            // Reads the volatile field once; it is still null if loadData has not run.
            if (c != null) c.cancel();
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }
    }
}
