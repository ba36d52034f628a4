/*
 * Builds OkHttp clients with fixed connect, write and read timeouts and can bind them to a chosen
 * Android network. setRecorderNetWork listens for a Wi-Fi or cellular network; when one becomes
 * available, Glide's loader for GlideUrl is replaced with one whose client uses that network, and
 * when it is lost the loader is rebuilt without a binding and the listener is removed. Both paths,
 * and getOkHttpClient, build from the same lazily created builder.
 */
package com.ellaza.meldeza.launcher.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class RecorderNetworkUtil {

    /**
     * Shared builder kept between builds; a socket factory set for one network stays on it until
     * onLost sets it back to null.
     */
    private OkHttpClient.Builder clientBuilder;

    /**
     * Passes no network, so the client carries whatever binding the kept builder already has.
     */
    public OkHttpClient getOkHttpClient(){
        OkHttpClient mOkHttpClient = updateClientNetWork(null);
        return mOkHttpClient;
    }

    private OkHttpClient updateClientNetWork(Network network){
        // Created once, with a 10-second connect timeout and 30-second write and read timeouts.
        if(clientBuilder == null){
            clientBuilder = new OkHttpClient().newBuilder();
            clientBuilder
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS);
        }
        // Network.getSocketFactory needs API 23 (M), so on older devices, or with no network, the
        // client uses default sockets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && null != network) {
            clientBuilder.socketFactory(network.getSocketFactory());
        }
        OkHttpClient mOkHttpClient = clientBuilder.build();
        return mOkHttpClient;
    }

    public void setRecorderNetWork(final Context mContext, boolean isWiFiNetWork) {
        final ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default request requires internet capability; removing it lets a Wi-Fi or cellular
        // network without internet access still match.
        NetworkRequest.Builder request = new NetworkRequest.Builder().removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        if (isWiFiNetWork) {
            request.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        } else {
            request.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        }
        connManager.registerNetworkCallback(request.build(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Each available network swaps Glide's GlideUrl loader for one whose client sends
                // traffic over that network.
                initGlide(mContext, network);
            }

            @Override
            public void onLost(Network network) {
                // Dropping the builder first makes the rebuilt client unbound, and the callback
                // then unregisters itself, so later networks are not followed without a new
                // setRecorderNetWork call.
                clientBuilder = null;
                initGlide(mContext, null);
                try {
                    connManager.unregisterNetworkCallback(this);
                } catch (SecurityException e) {
                }
            }
        });
    }
    private void initGlide(Context context, Network network){
        OkHttpUrlLoader.Factory factory = new OkHttpUrlLoader.Factory(updateClientNetWork(network));
        Glide.get(context).getRegistry().replace(GlideUrl.class, InputStream.class, factory);
    }
}
