/*
 * Reads and writes process-wide settings in GlobalConfig: every accessor is static, so all
 * instances and any other code reading GlobalConfig share the same values. The JSON constructor
 * sets several of them at once.
 */
package com.meldeza.android.welink.muapi;

import com.meldeza.android.welink.control.GlobalConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class WLMuParam {
    /**
     * Changes nothing in GlobalConfig.
     */
    public WLMuParam() {

    }

    /**
     * Applies only keys that are present, in the order written; keys are case-sensitive (isWiFi
     * has a capital F). A wrong-typed value stops parsing after earlier keys are applied:
     * {"DEBUG":true,"isWiFi":"yes","SOCKET_PROTOCOL":2} sets DEBUG, fails on isWiFi and leaves
     * SOCKET_PROTOCOL unchanged.
     */
    public WLMuParam(String strjson) {
        try {
            JSONObject jsonObject = new JSONObject(strjson);
            if (jsonObject.has("DEBUG"))
                setDEBUG(jsonObject.getBoolean("DEBUG"));
            if (jsonObject.has("BLUETOOTH"))
                setBLUETOOTH(jsonObject.getBoolean("BLUETOOTH"));
            if (jsonObject.has("isWiFi"))
                setIsWifi(jsonObject.getBoolean("isWiFi"));
            if (jsonObject.has("isUseCarDataChannel"))
                setIsUseCarDataChannel(jsonObject.getBoolean("isUseCarDataChannel"));
            if (jsonObject.has("isUsePcmDataChannel"))
                setIsUsePcmDataChannel(jsonObject.getBoolean("isUsePcmDataChannel"));
            if (jsonObject.has("SOCKET_ENCRYPT"))
                setSOCKET_ENCRYPT(jsonObject.getBoolean("SOCKET_ENCRYPT"));
            if (jsonObject.has("SOCKET_PROTOCOL"))
                setSOCKET_PROTOCOL(jsonObject.getInt("SOCKET_PROTOCOL"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static boolean getIsUsePcmDataChannel() {
        return GlobalConfig.isUsePcmDataChannel;
    }

    public static void setIsUsePcmDataChannel(boolean isUsePcmDataChannel) {
        GlobalConfig.isUsePcmDataChannel = isUsePcmDataChannel;
    }

    public static boolean getIsUseCarDataChannel() {
        return GlobalConfig.isUseCarDataChannel;
    }

    public static void setIsUseCarDataChannel(boolean flag) {
        GlobalConfig.isUseCarDataChannel = flag;
    }

    public static boolean getDEBUG() {
        return GlobalConfig.DEBUG;
    }

    /**
     * GlobalConfig.DEBUG also turns on the file logging in WLMuManager.
     */
    public static void setDEBUG(boolean debug) {
        GlobalConfig.DEBUG = debug;
    }

    public static boolean getBLUETOOTH() {
        return GlobalConfig.BLUETOOTH;
    }

    public static void setBLUETOOTH(boolean bLUETOOTH) {
        GlobalConfig.BLUETOOTH = bLUETOOTH;
    }

    public static boolean getIsWifi() {
        return GlobalConfig.isWifi;
    }

    public static void setIsWifi(boolean isWiFi) {
        GlobalConfig.isWifi = isWiFi;
    }

    public static boolean getSOCKET_ENCRYPT() {
        return GlobalConfig.SOCKET_ENCRYPT;
    }

    public static void setSOCKET_ENCRYPT(boolean encrypt) {
        GlobalConfig.SOCKET_ENCRYPT = encrypt;
    }

    public static int getSOCKET_PROTOCOL() {
        return GlobalConfig.SOCKET_PROTOCOL;
    }

    public static void setSOCKET_PROTOCOL(int protocol) {
        // Any int is stored; there is no range check here.
        GlobalConfig.SOCKET_PROTOCOL = protocol;
    }

}
