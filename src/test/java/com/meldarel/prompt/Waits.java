package com.meldarel.prompt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Waiting for work that other threads (OkHttp/Rx io) hand to the main looper: under Robolectric's
 * PAUSED looper the test thread is the main thread, so idle it, check, sleep a bit, with a deadline.
 */
public final class Waits {
    private Waits() {
    }

    public static void idleMainUntil(BooleanSupplier done) {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.nanoTime() > deadline) throw new AssertionError("timed out after 10 s");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
