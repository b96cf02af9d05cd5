/*
 * Records wall-clock start and stop times in milliseconds; the elapsed time is stop minus start,
 * so it has meaning only after start and then stop.
 */
package com.draviza.mediation.helper;

public class SyncTimer {
    private long startTime;
    private long stopTime;

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void stop() {
        stopTime = System.currentTimeMillis();
    }

    public long getElapsedTime() {
        return stopTime - startTime;
    }
}
