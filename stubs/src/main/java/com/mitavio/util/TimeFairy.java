/*
 * Stand-in for the maker's utility library (not available): keeps short operations visible.
 * Made at the start of a task, sleepIfNecessary() at its end waits until at least the minimum
 * time has passed since construction, so a progress animation or message does not just flash.
 */
package com.mitavio.util;

public class TimeFairy {
    private static final long DEFAULT_MIN_MILLIS = 500;

    private final long startMillis;
    private final long minMillis;

    public TimeFairy() {
        this(DEFAULT_MIN_MILLIS);
    }

    public TimeFairy(long minMillis) {
        this.startMillis = System.currentTimeMillis();
        this.minMillis = minMillis;
    }

    /**
     * Sleeps for the rest of the minimum time, if any is left. An interrupt ends the wait early
     * and keeps the thread's interrupt flag set.
     */
    public void sleepIfNecessary() {
        long left = minMillis - (System.currentTimeMillis() - startMillis);
        if (left > 0) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
