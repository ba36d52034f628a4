// Stands in for the Galledor dash-cam SDK (com.galledor.ipcsdk): writes the simulated camera's video files.
package com.galledor.ipcsdk.device;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Minimal ISO-BMFF (MP4) files: ftyp, moov (mvhd + one video trak/tkhd) and an mdat of the given size. */
final class Mp4 {
    private Mp4() {
    }

    static byte[] build(int width, int height, long durationMs, int mdatBytes) throws IOException {
        ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(mvhd);
        d.writeInt(0); d.writeInt(0); d.writeInt(0);        // version/flags, creation, modification
        d.writeInt(1000); d.writeInt((int) durationMs);     // timescale, duration
        d.writeInt(0x00010000); d.writeShort(0x0100); d.write(new byte[10]);
        writeMatrix(d);
        d.write(new byte[24]); d.writeInt(2);               // pre-defined, next track id

        ByteArrayOutputStream tkhd = new ByteArrayOutputStream();
        d = new DataOutputStream(tkhd);
        d.writeInt(3); d.writeInt(0); d.writeInt(0);         // version 0, flags enabled|in movie
        d.writeInt(1); d.writeInt(0); d.writeInt((int) durationMs);
        d.write(new byte[8]); d.writeShort(0); d.writeShort(0); d.writeShort(0); d.writeShort(0);
        writeMatrix(d);
        d.writeInt(width << 16); d.writeInt(height << 16);

        byte[] trak = box("trak", box("tkhd", tkhd.toByteArray()));
        byte[] moov = box("moov", concat(box("mvhd", mvhd.toByteArray()), trak));
        byte[] ftyp = box("ftyp", new byte[]{'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
        byte[] payload = new byte[mdatBytes];
        for (int i = 0; i < payload.length; i++) payload[i] = (byte) (i * 31 + (i >> 8));
        return concat(concat(ftyp, moov), box("mdat", payload));
    }

    private static void writeMatrix(DataOutputStream d) throws IOException {
        int[] m = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int v : m) d.writeInt(v);
    }

    private static byte[] box(String type, byte[] body) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeInt(body.length + 8);
        d.writeBytes(type);
        d.write(body);
        return b.toByteArray();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
