// Stand-in for the iFlytek MSC SDK class com.iflytek.cloud.util.ResourceUtil: builds the
// "fo|path" resource descriptor the engines take (assets paths are given as "fo|assets/<path>").
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {
    public enum RESOURCE_TYPE {
        assets, res, path
    }

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        switch (type) {
            case assets:
                return "fo|assets/" + path;
            case path:
                return "fo|" + path;
            default:
                return "fo|res/" + path;
        }
    }
}
