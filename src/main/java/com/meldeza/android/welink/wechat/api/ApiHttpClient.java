/*
 * Gives the wechat API layer an HTTP client that hands its Context straight to BaseHttpClient.
 */
package com.meldeza.android.welink.wechat.api;

import android.content.Context;

import com.meldeza.android.welink.wechat.http.BaseHttpClient;

/**
 * @ClassName: ApiHttpClient
 */

public class ApiHttpClient extends BaseHttpClient {


    public ApiHttpClient(Context context) {
        super(context);
    }

}
