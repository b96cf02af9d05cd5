/*
 * Process-wide singleton that runs submitted Runnables one at a time, in submission order, on one
 * background thread.
 */
package com.draviza.mediation.requests;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private static RequestQueue instance;
    /**
     * A single worker means a later request never starts before an earlier one has finished.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static RequestQueue getInstance() {
        if (instance == null) {
            instance = new RequestQueue();
        }
        return instance;
    }

    public void submit(Runnable request) {
        executor.execute(request);
    }
}
