/*
 * Robolectric tests of the event path. Events made by EventBuilder pass through EventManager's
 * cache, are sent to the survey stub after the fifth one, and are then cleared. A saved cache that
 * is too large shrinks to one clean-cache event, and flushes are retried only a limited number of
 * times. A crash caught by the handler the SDK installs in one run is sent at the start of the
 * next run.
 */
package com.fenlania.events;

import android.os.Build;

import com.fenlania.Fixtures;
import com.fenlania.StartedSdkTest;
import com.fenlania.sdk.SdkCore;
import com.fenlania.sdk.util.PrefsStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class EventsTest extends StartedSdkTest {

    /**
     * Builds each event from the started SdkCore and its context, so it carries the device values
     * checked below.
     */
    private static Event event(String name) {
        return new EventBuilder(name, SdkCore.getInstance(), SdkCore.getInstance().getContext()).build();
    }

    /**
     * Waits until the stub holds count events in total and the given cache is empty, meaning sent
     * and then cleared.
     */
    private static void waitForEvents(final int count, final EventCache emptied) throws Exception {
        Fixtures.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stub.getEvents().size() == count && emptied.getAllEvents().isEmpty();
            }
        });
    }

    @Test
    public void fifthEventSendsTheDeviceValues() throws Exception {
        EventCache cache = EventManager.getInstance().cache;
        // The stub lives for the whole class, so the count from earlier tests is taken first and
        // used as the offset.
        int before = stub.getEvents().size();
        for (int i = 0; i < 5; i++) {
            EventManager.getInstance().addEvent(event(Event.EVENT_FAIL_SEND));
        }
        waitForEvents(before + 5, cache); // sent, then cleared

        // The first of the five events sent by this test.
        JSONObject sent = stub.getEvents().get(before);
        assertEquals("android", sent.getString("platform"));
        assertEquals(Build.VERSION.SDK_INT, sent.getInt("os_version"));
        assertEquals("portrait", sent.getString("orientation"));
        assertEquals("cellular", sent.getString("connection_type"));
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, sent.getString("device_name"));
        assertEquals(Fixtures.TOKEN, sent.getString("app_id"));
    }

    @Test
    public void tooManyKeptBecomeCleanCacheAndThirdRetryRecordsFailSend() throws Exception {
        // 21 saved events are too many. syncCache replaces all of them with a single clean-cache
        // event.
        ArrayList<Event> kept = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            kept.add(event(Event.EVENT_FAIL_SEND));
        }
        PrefsStore.put("events_cache_key", kept);
        EventCache cache = new EventCache();
        cache.syncCache();
        assertEquals(1, cache.getAllEvents().size());
        assertEquals(Event.EVENT_CLEAN_CACHE, cache.getAllEvents().get(0).getEventName());

        final int[] flushes = {0};
        cache.setFlushCallback(new EventCache.FlushCallback() {
            @Override
            public void onFlush(List<Event> events) {
                flushes[0]++;
            }
        });
        // Starts from empty, so the flush counts below are exact.
        cache.clearEvents();
        // No flush happens during the first four adds; the fifth add makes the first flush.
        for (int i = 0; i < 5; i++) {
            assertEquals(0, flushes[0]);
            cache.addEvent(event(Event.EVENT_CLEAN_CACHE));
        }
        // The callback never clears the cache, so each retry flushes again. One flush from the
        // fifth add plus two retries makes three.
        cache.retryFlush();
        cache.retryFlush();
        assertEquals(3, flushes[0]);
        // A third retry no longer flushes. Instead a fail-send event is put first, which makes six
        // events.
        cache.retryFlush();
        assertEquals(3, flushes[0]);
        assertEquals(6, cache.getAllEvents().size());
        assertEquals(Event.EVENT_FAIL_SEND, cache.getAllEvents().get(0).getEventName());
    }

    @Test
    public void crashKeptInOneRunIsSentInTheNext() throws Exception {
        final Throwable[] handedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before start, so the handler that start installs passes crashes on to this
        // one.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                handedOn[0] = throwable;
            }
        });
        try {
            Fixtures.start();
            IllegalStateException crash = new IllegalStateException("boom");
            // Calls the handler now in place, as an uncaught crash would.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(crash, handedOn[0]);

            int before = stub.getEvents().size();
            // The next run sends the kept crash as one event and removes it from the cache.
            Fixtures.start();
            waitForEvents(before + 1, EventManager.getInstance().cache);
            JSONObject sent = stub.getEvents().get(before);
            assertEquals(Event.EVENT_CRASH, sent.getString("event_name"));
            assertTrue(sent.getString("content").contains("IllegalStateException: boom"));
            assertNull(EventManager.getInstance().cache.getCrashEvent());
        } finally {
            // Restores the JVM-wide handler, so other tests are unaffected.
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }
}
