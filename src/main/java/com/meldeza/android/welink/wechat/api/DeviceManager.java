/*
 * Fetches a car's QR code from the car service, then keeps polling its messages, and loads user
 * head images, running each job as a task on the HttpSession executor. initDevice stores the IMEI
 * in linkId, and the polling loop runs only while that field still equals the IMEI it started
 * with, so release or a later initDevice with another IMEI ends it. Every result or failure
 * reaches the listener through respond as a TYPE_DEVICE_* code with its data.
 */
package com.meldeza.android.welink.wechat.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.meldeza.android.welink.wechat.http.HttpSession;
import com.meldeza.android.welink.wechat.http.ImageCacheManager;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * The car as a device of the car service: its QR code (qrcode.do), its messages (get_msg.do,
 * polled while initialised) and user head images. Results go to onDeviceResponse with the
 * TYPE_DEVICE_* codes of WechatCode.
 */
public final class DeviceManager {

    /**
     * Pause between two get_msg requests, so after release a loop stops within about this time
     * plus one request.
     */
    private static final long POLL_MS = 5000;

    private final ApiHttpClient client;
    private OnWechatLifeListener listener;
    /**
     * Volatile because the running poll task reads it while initDevice and release write it from
     * other threads.
     */
    private volatile String linkId;

    public DeviceManager(Context context) {
        client = new ApiHttpClient(context);
    }

    public void setListener(OnWechatLifeListener listener) {
        this.listener = listener;
    }

    /** Registers the car (its IMEI as link id), reports its QR code and polls its messages. */
    public void initDevice(final String imei) {
        // Set before the task is queued so the loop sees this IMEI; an older loop for another IMEI
        // sees the change and exits.
        linkId = imei;
        HttpSession.executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject res = new JSONObject(client.get(WechatUrls.getQrCodeApiUrl().replace("{link_id}", enc(imei))));
                    // The image comes from the "data" object when the reply has one, else from the
                    // top level; any failure ends the task without polling.
                    JSONObject data = res.optJSONObject("data");
                    respond(WechatCode.TYPE_DEVICE_QRCODE, data != null ? data.optString("img") : res.optString("img"));
                } catch (Exception e) {
                    respond(WechatCode.TYPE_DEVICE_FAIL, e.getMessage());
                    return;
                }
                // For example, initDevice("A") then initDevice("B"): the A loop finds linkId "B"
                // and stops, leaving only the B loop.
                while (imei.equals(linkId)) {
                    try {
                        JSONObject res = new JSONObject(client.get(WechatUrls.getMsgUrl().replace("{link_id}", enc(imei))));
                        JSONObject data = res.optJSONObject("data");
                        // Checked again after the request so a reply that arrives after release or
                        // a re-init is dropped.
                        if (data != null && imei.equals(linkId)) {
                            // Replies holding group_msgs count as new messages; any other data
                            // object is a state report.
                            respond(data.has("group_msgs") ? WechatCode.TYPE_DEVICE_NEW_MSG : WechatCode.TYPE_DEVICE_STATE, data);
                        }
                        Thread.sleep(POLL_MS);
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        respond(WechatCode.TYPE_DEVICE_FAIL, e.getMessage());
                        return;
                    }
                }
            }
        });
    }

    /** Stops polling the service. */
    public void release() {
        linkId = null;
    }

    public void getUserHeadImage(final String url) {
        HttpSession.executor().execute(new Runnable() {
            @Override
            public void run() {
                // Cache first; the bytes are fetched and cached only on a miss, and any failure
                // answers FAIL with null data.
                Bitmap bmp = ImageCacheManager.get(url);
                try {
                    if (bmp == null) {
                        bmp = ImageCacheManager.put(url, client.getBytes(url));
                    }
                } catch (Exception e) {
                    bmp = null;
                }
                respond(bmp != null ? WechatCode.TYPE_DEVICE_HEADIMAGE : WechatCode.TYPE_DEVICE_FAIL, bmp);
            }
        });
    }

    private void respond(int type, Object data) {
        if (listener != null) {
            listener.onDeviceResponse(type, data);
        }
    }

    /**
     * Null becomes an empty string, and an encoding failure also gives "".
     */
    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
