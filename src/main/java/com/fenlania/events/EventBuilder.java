/*
 * Holds an event name, the SDK core and a context; build makes an Event from them.
 */
package com.fenlania.events;

import android.content.Context;

import com.fenlania.sdk.SdkCore;

public class EventBuilder {

    private final String eventName;
    private final SdkCore sdkCore;
    private final Context context;

    public EventBuilder(@Event.EventNameDef String eventName, SdkCore sdkCore, Context context) {
        this.eventName = eventName;
        this.sdkCore = sdkCore;
        this.context = context;
    }

    /**
     * Each call gives a new Event, so one builder can make several.
     */
    public Event build() {
        return new Event(eventName, sdkCore, context);
    }
}
