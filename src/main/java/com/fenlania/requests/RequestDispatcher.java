package com.fenlania.requests;

import com.fenlania.sdk.requests.model.Request;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Hands the requests, in order, to the callback on one background thread
public class RequestDispatcher {

    public interface RequestCallback {
        void onRequest(Request request);
    }

    private RequestCallback callback;
    private ThreadPoolExecutor executor = newExecutor();

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    public void dispatch(final Request request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onRequest(request);
            }
        });
    }

    // drops the requests not yet handed on
    public void cancelAll() {
        executor.getQueue().clear();
    }

    // drops the pending requests and starts over on a new thread
    public void reset() {
        executor.shutdownNow();
        executor = newExecutor();
    }

    private static ThreadPoolExecutor newExecutor() {
        return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }
}
