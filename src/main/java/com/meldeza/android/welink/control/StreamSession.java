package com.meldeza.android.welink.control;

import android.content.Context;

public class StreamSession extends BaseStreamSession {

    @Override
    public final void start() {
        super.start();
    }

    @Override
    public final void stop() {
        super.stop();
    }

    public StreamSession(PayloadCallback paramPayloadCallback, Context paramContext) {
        super(paramPayloadCallback, paramContext);
    }

    @Override
    public final void sendData(byte[] paramArrayOfByte, int paramInt) {
        super.sendData(paramArrayOfByte, paramInt);
    }
}
