/*
 * Buffers events in memory and persists them through PrefsStore under one key, passing in-memory
 * plus stored events to a registered FlushCallback. addEvent starts a flush once five events are
 * held. syncCache merges stored events into memory and writes the result back. retryFlush counts
 * failed sends and, after three, records a failure event instead of flushing again. clearEvents
 * resets everything.
 */
package com.fenlania.events;

import com.fenlania.sdk.SdkCore;
import com.fenlania.sdk.util.Logger;
import com.fenlania.sdk.util.PrefsStore;

import java.util.ArrayList;
import java.util.List;

public class EventCache {

    /**
     * Events not yet persisted; syncCache empties it after writing them to storage.
     */
    private final ArrayList<Event> events;
    private FlushCallback flushCallback;
    private int failCount = 0;

    private static final int FLUSH_THRESHOLD        = 5;
    private static final int MAX_FAIL_ATTEMPTS      = 3;
    private static final int MAX_CACHED_EVENTS      = 20;
    private static final String EVENTS_CACHE_KEY    = "events_cache_key";

    public interface FlushCallback {
        void onFlush(List<Event> events);
    }

    EventCache() {
        events = new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    public void syncCache() {
        // retrieve existing cache
        List<Event> cachedEvents = PrefsStore.get(EVENTS_CACHE_KEY, events.getClass());
        // Stored events are merged into memory first, so the write below replaces the stored list
        // with old plus new. Above twenty stored events (e.g. 21), the stored list is wiped and a
        // clean-cache event is added in their place.
        if (cachedEvents != null) {
            // signify that we're holding too many events
            if (cachedEvents.size() > MAX_CACHED_EVENTS) {
                PrefsStore.put(EVENTS_CACHE_KEY, null);
                Event event = new EventBuilder(Event.EVENT_CLEAN_CACHE, SdkCore.getInstance(), SdkCore.getInstance().getContext()).build();
                events.add(event);
            } else {
                events.addAll(cachedEvents);
            }
        }

        // push any events to the cache
        if (events.size() > 0) {
            PrefsStore.put(EVENTS_CACHE_KEY, events);
            events.clear();
        }
    }

    public void addEvent(Event event) {
        events.add(event);
        // At five events the callback gets them plus the stored ones. The list is not emptied
        // here, so every later add flushes again until clearEvents runs.
        if (events.size() >= FLUSH_THRESHOLD) {
            if (flushCallback != null) {
                flushCallback.onFlush(getAllEvents());
            } else {
                Logger.error("No flush callback was attached to the event manager");
            }
        }
    }

    public void setFlushCallback(FlushCallback callback) {
        flushCallback = callback;
    }

    public Event getCrashEvent(){
        return PrefsStore.get(Event.EVENT_CRASH, Event.class);
    }

    public void cacheCrashEvent(Event event) {
        // Null is accepted and overwrites the stored crash event with null.
        if (event == null || event.getEventType() == Event.EVENT_TYPE_CRASH){
            PrefsStore.put(Event.EVENT_CRASH, event);
        } else {
            Logger.error("Trying to cache a non crash event");
        }
    }

    public List<Event> getAllEvents() {
        List<Event> allEvents = new ArrayList<>(events);
        List<Event> cachedEvents = PrefsStore.get(EVENTS_CACHE_KEY, events.getClass());
        if (cachedEvents != null) {
            allEvents.addAll(cachedEvents);
        }
        return allEvents;
    }

    public void retryFlush() {
        syncCache();
        // Counts 1 and 2 are below 3 and flush again; the third call records EVENT_FAIL_SEND and
        // persists it. Only clearEvents resets the count.
        failCount++;
        if (failCount < MAX_FAIL_ATTEMPTS) {
            if (flushCallback != null) {
                flushCallback.onFlush(getAllEvents());
            } else {
                Logger.error("No flush callback was attached to the event manager");
            }
        } else {
            Event event = new EventBuilder(Event.EVENT_FAIL_SEND, SdkCore.getInstance(), SdkCore.getInstance().getContext()).build();
            events.add(event);
            syncCache();
        }
    }

    public void clearEvents() {
        events.clear();
        PrefsStore.put(EVENTS_CACHE_KEY, null);
        failCount = 0;
    }
}
