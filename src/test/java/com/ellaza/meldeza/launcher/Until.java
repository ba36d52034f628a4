package com.ellaza.meldeza.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Bounded wait for work done on other threads (HTTP) whose answers are posted to the main thread. */
public final class Until {

    private Until() {
    }

    /** Runs the main looper until the condition holds or 30 s have passed; returns the condition. */
    public static boolean met(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }
}
