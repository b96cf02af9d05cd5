/*
 * start must run before addEvent, since it creates the EventCache that addEvent writes to;
 * SdkCore.initialize calls it. A flush sends the events as one queued POST, then clears the cache
 * on success or asks it to retry on failure. At start, a crash event from the last run is sent
 * once without a callback. A default uncaught-exception handler is also installed: it stores the
 * stack trace as a new crash event, then passes the throwable to the previous handler.
 */
package com.fenlania.events;

import com.fenlania.requests.Error;
import com.fenlania.requests.RequestManager;
import com.fenlania.sdk.SdkCore;
import com.fenlania.sdk.requests.model.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Sends the cached events through the request queue and keeps crashes for the next start
public class EventManager {

    private static final String EVENTS_PATH = "events";
    private static EventManager instance;
    /**
     * Null until start runs.
     */
    EventCache cache;

    private EventManager() {
    }

    public static EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    public void start() {
        cache = new EventCache();
        cache.syncCache();
        cache.setFlushCallback(new EventCache.FlushCallback() {
            @Override
            public void onFlush(List<Event> events) {
                send(events, new Request.RequestCallback() {
                    @Override
                    public void onSuccess(Request request, JSONObject result) {
                        cache.clearEvents();
                    }

                    @Override
                    public void onFailure(Request request, Error error) {
                        cache.retryFlush();
                    }
                });
            }
        });

        // a crash kept by the previous run
        Event crash = cache.getCrashEvent();
        if (crash != null) {
            // The crash is dropped from the cache as soon as it is queued, not when the server
            // accepts it, so this path sends it only once.
            send(Collections.singletonList(crash), null);
            cache.cacheCrashEvent(null);
        }

        // The previous handler is captured before the replacement so it still runs after the crash
        // is stored, including the platform handler that ends the process.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Event event = new EventBuilder(Event.EVENT_CRASH, SdkCore.getInstance(), SdkCore.getInstance().getContext()).build();
                StringWriter trace = new StringWriter();
                throwable.printStackTrace(new PrintWriter(trace));
                // The content is the full stack trace text as printStackTrace writes it.
                event.setContent(trace.toString());
                cache.cacheCrashEvent(event);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    public void addEvent(Event event) {
        cache.addEvent(event);
    }

    /**
     * Each event's map becomes one JSON object, so two events give a single form field events
     * holding a two-element array. The request is a POST to the events path with rewardsRequest
     * false, logging on, queued true and expiresAt 0, so it never expires.
     */
    private void send(List<Event> events, Request.RequestCallback callback) {
        JSONArray array = new JSONArray();
        for (Event event : events) {
            array.put(new JSONObject(event.toMap()));
        }
        Map<String, String> params = new HashMap<>();
        params.put("events", array.toString());
        RequestManager.getInstance().addRequest(new Request("events", EVENTS_PATH, params,
                Request.HttpMethod.TRRequestHTTPTypePOST, false, true, true, 0, callback));
    }
}
