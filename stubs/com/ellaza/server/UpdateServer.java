// Stand-in for the update server (UrlHelper.SERVER_IP): "update/soft?version=N" answers with the
// newest phone app release when it is newer than N, "update/car?version=V&sn=S" with the newest
// head-unit package for a version other than V, and "files/NAME" serves the release files
// (resumable with Range). Releases are published with their bytes; on 127.0.0.1.
package com.ellaza.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UpdateServer extends LocalHttpServer {

    private int appVersion;
    private String appNotes = "";
    private String appFile;
    private String carVersion;
    private String carFile;
    private final Map<String, byte[]> files = new HashMap<>();

    public UpdateServer() throws IOException {
        super("/");
    }

    /** Publishes a phone app release (version code, release notes, the apk's bytes). */
    public synchronized void publishApp(int versionCode, String notes, byte[] apk) {
        appVersion = versionCode;
        appNotes = notes;
        appFile = "launcher_" + versionCode + ".apk";
        files.put(appFile, apk);
    }

    /** Publishes a head-unit package. */
    public synchronized void publishCar(String version, byte[] image) {
        carVersion = version;
        carFile = "car_" + version + ".bin";
        files.put(carFile, image);
    }

    @Override
    protected synchronized void handle(HttpExchange exchange, String path, Map<String, String> params, byte[] body)
            throws Exception {
        if (path.startsWith("files/")) {
            byte[] file = files.get(path.substring(6));
            if (file == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                sendFile(exchange, file);
            }
            return;
        }
        JSONObject result = new JSONObject().put("actTime", System.currentTimeMillis());
        JSONObject info = new JSONObject();
        switch (path) {
            case "update/soft": {
                int asked;
                try {
                    asked = Integer.parseInt(params.get("version"));
                } catch (Exception e) {
                    sendJson(exchange, new JSONObject().put("result", result.put("code", 0)
                            .put("reason", "bad version")).toString());
                    return;
                }
                // The newest release is named even when it is not newer; only a newer one has a file.
                info.put("versionno", appFile == null ? asked : appVersion);
                info.put("versionInfo", appFile == null ? "" : appNotes);
                info.put("url", appFile != null && appVersion > asked ? url() + "files/" + appFile : "");
                break;
            }
            case "update/car": {
                String asked = params.get("version");
                boolean newer = carFile != null && !carVersion.equals(asked);
                info.put("version", newer ? carVersion : asked);
                info.put("url", newer ? url() + "files/" + carFile : "");
                break;
            }
            default:
                send(exchange, 404, "text/plain", new byte[0]);
                return;
        }
        sendJson(exchange, new JSONObject().put("result", result.put("code", 1)).put("info", info).toString());
    }
}
