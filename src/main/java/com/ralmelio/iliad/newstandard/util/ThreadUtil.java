package com.ralmelio.iliad.newstandard.util;

/**
 * 线程相关
 */
public class ThreadUtil {

    /**
     * Sleeps without throwing. An interrupt (e.g. a task's cancel(true)) ends the sleep early and
     * stays set on the thread.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Sets the flag again, since catching InterruptedException cleared it, so callers can
            // still check it.
            Thread.currentThread().interrupt();
        }
    }
}
