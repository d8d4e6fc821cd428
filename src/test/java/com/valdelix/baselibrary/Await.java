/*
 * Polls a condition once after each 10 ms looper step, so even a condition that is already true
 * returns only after one step; the deadline is wall-clock time, not looper time.
 */
package com.valdelix.baselibrary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits up to 5 s for another thread's effect, running the main looper (and its clock) meanwhile. */
public class Await {
    public static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) return;
            // Fails with "timed out" once 5 s of real time have passed since the call.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The real sleep gives the other thread time to run between checks.
            Thread.sleep(10);
        }
    }
}
