// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk): the simulated camera's HTTP and RTSP service, on localhost.
package com.galledor.ipcsdk.device;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/**
 * Serves GET /sd/NAME (a video), GET /thumb/NAME (a thumbnail) and GET /ota/NAME (a firmware image
 * held by {@link IpcFirmwareStore}) over HTTP, and answers RTSP OPTIONS/DESCRIBE for the live
 * stream rtsp://127.0.0.1:port/live with an SDP that gives the frame size of the recording.
 */
class IpcDeviceServer implements Runnable {
    private final IpcDevice device;
    private final ServerSocket socket;

    IpcDeviceServer(IpcDevice device) throws IOException {
        this.device = device;
        socket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this, "ipc-device-server");
        t.setDaemon(true);
        t.start();
    }

    int getPort() {
        return socket.getLocalPort();
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try {
                final Socket s = socket.accept();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(s);
                    }
                }, "ipc-device-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try {
            s.setSoTimeout(30000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
            OutputStream out = s.getOutputStream();
            String line;
            while ((line = in.readLine()) != null) {
                if (line.isEmpty()) continue;
                String[] req = line.split(" ");
                String cseq = "0";
                String h;
                while ((h = in.readLine()) != null && !h.isEmpty()) {
                    if (h.toLowerCase().startsWith("cseq:")) cseq = h.substring(5).trim();
                }
                if (req.length < 3) {
                    break;
                }
                if (req[2].startsWith("RTSP")) {
                    rtsp(req[0], req[1], cseq, out);
                    continue;
                }
                http(req[0], req[1], out);
                break;
            }
        } catch (IOException ignored) {
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void rtsp(String method, String url, String cseq, OutputStream out) throws IOException {
        if (!url.endsWith("/live")) {
            out.write(("RTSP/1.0 404 Not Found\r\nCSeq: " + cseq + "\r\n\r\n").getBytes("ISO-8859-1"));
        } else if ("DESCRIBE".equals(method)) {
            int res = device.bitrate >= IpcDevice.BITRATE_HIGH ? 1 : 2;
            String sdp = "v=0\r\no=- 0 0 IN IP4 127.0.0.1\r\ns=" + device.wifiName + "\r\nt=0 0\r\na=range:npt=0-\r\n"
                    + "m=video 0 RTP/AVP 96\r\na=rtpmap:96 H264/90000\r\na=framesize:96 "
                    + IpcDevice.width(res) + "-" + IpcDevice.height(res) + "\r\na=control:track1\r\n";
            out.write(("RTSP/1.0 200 OK\r\nCSeq: " + cseq + "\r\nContent-Type: application/sdp\r\nContent-Length: "
                    + sdp.length() + "\r\n\r\n" + sdp).getBytes("ISO-8859-1"));
        } else {
            out.write(("RTSP/1.0 200 OK\r\nCSeq: " + cseq + "\r\nPublic: OPTIONS, DESCRIBE\r\n\r\n").getBytes("ISO-8859-1"));
        }
        out.flush();
    }

    private void http(String method, String path, OutputStream out) throws IOException {
        File f = null;
        String type = "application/octet-stream";
        int slash = path.indexOf('/', 1);
        if ("GET".equals(method) && slash > 0) {
            String dir = path.substring(1, slash);
            String name = URLDecoder.decode(path.substring(slash + 1), "UTF-8");
            if ("sd".equals(dir)) {
                f = device.videoFile(name);
                type = "video/mp4";
            } else if ("thumb".equals(dir)) {
                f = device.thumbFile(name);
                type = "image/jpeg";
            } else if ("ota".equals(dir)) {
                f = IpcFirmwareStore.file(name);
            }
        }
        if (f == null || !f.isFile()) {
            out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
            out.flush();
            return;
        }
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + f.length()
                + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
        InputStream in = new FileInputStream(f);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        } finally {
            in.close();
        }
        out.flush();
    }
}
