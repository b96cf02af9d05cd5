/*
 * Captures a serializable snapshot of an SDK event. The constructor records the event name, then
 * reads device, connection and carrier details from the given Context and the API token from
 * SdkCore, and finally derives a numeric event type from the name. Only the content can change
 * after that, through the package-private setter. toMap flattens every field into string-keyed
 * entries for sending. equals and hashCode cover the same fields, so two events with matching
 * captured values and content compare equal even if they were built at different times.
 */
package com.fenlania.events;

import android.content.Context;
import android.os.Build;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.fenlania.sdk.SdkCore;
import com.fenlania.sdk.util.AppUtils;
import com.fenlania.sdk.util.SystemInfo;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class Event implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = -8001318264389947645L;

    private static final String PLATFORM_ANDROID = "android";

    /**
     * Retention is SOURCE, so these names are checked only by lint; at runtime any String can
     * still reach the constructor.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({EVENT_CRASH, EVENT_FAIL_SEND, EVENT_CLEAN_CACHE})
    public @interface EventNameDef {}

    @EventNameDef private final String eventName;
    private final String platform;
    private final String sdkVersion;
    private final int osVersion;
    private final String orientation;
    private final String density;
    private final String connectionType;
    private final String deviceName;
    private final String carrier;
    private final String appId;

    /**
     * Not final because it is assigned inside resolveEventType rather than directly in the
     * constructor body.
     */
    @EventTypeDef private int eventType;
    private String content;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({EVENT_TYPE_DEFAULT, EVENT_TYPE_CRASH})
    public @interface EventTypeDef {}
    /**
     * Only crash events get 0; every other name gets 1, and this number is sent under event_type.
     */
    public static final int EVENT_TYPE_DEFAULT      = 1;
    public static final int EVENT_TYPE_CRASH        = 0;

    public static final String EVENT_CRASH                 = "crash";
    public static final String EVENT_FAIL_SEND             = "fail_send_event";
    public static final String EVENT_CLEAN_CACHE           = "clean_cache";

    private static final String KEY_EVENT_TYPE          = "event_type";
    private static final String KEY_EVENT_NAME          = "event_name";
    private static final String KEY_PLATFORM            = "platform";
    private static final String KEY_SDK_VERSION         = "sdk_version";
    private static final String KEY_OS_VERSION          = "os_version";
    private static final String KEY_ORIENTATION         = "orientation";
    private static final String KEY_DENSITY             = "density";
    private static final String KEY_CONNECTION_TYPE     = "connection_type";
    private static final String KEY_DEVICE_NAME         = "device_name";
    private static final String KEY_CARRIER             = "carrier";
    private static final String KEY_APP_ID              = "app_id";
    private static final String KEY_CONTENT             = "content";

    /**
     * eName must not be null, since the String switch in resolveEventType throws
     * NullPointerException on null. sdkCore must not be null either. resolveEventType has to run
     * last, after eventName is set.
     */
    Event(@EventNameDef String eName, SdkCore sdkCore, @NonNull Context context) {
        eventName = eName;
        platform = PLATFORM_ANDROID;
        // The version is a hard-coded literal and is not read from SdkCore.
        sdkVersion = "2.0.11";
        osVersion = Build.VERSION.SDK_INT;
        orientation = SystemInfo.getOrientation(context);
        density = SystemInfo.getDensity(context);
        connectionType = AppUtils.getConnectionType(context);
        deviceName = SystemInfo.getDeviceName();
        carrier = AppUtils.getCarrier(context);
        appId = sdkCore.getApiToken();
        resolveEventType();
    }

    private void resolveEventType() {
        // A String switch compares with equals. For example, "crash" gives 0, while
        // "fail_send_event", "clean_cache" or any unlisted name falls to default and gives 1.
        switch (eventName) {
            case EVENT_CRASH:
                eventType = EVENT_TYPE_CRASH;
                break;
            default:
                eventType = EVENT_TYPE_DEFAULT;
        }
    }

    public String getEventName() {
        return eventName;
    }

    /**
     * Content is the only field that can change after construction, and it takes part in equals
     * and hashCode. Setting it while the event sits in a hash-based collection changes its hash
     * there.
     */
    void setContent(String content) {
        this.content = content;
    }

    public int getEventType() {
        return eventType;
    }

    /**
     * The raw HashMap causes the unchecked warning that is suppressed here. The int fields are
     * autoboxed to Integer.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap();
        map.put(KEY_EVENT_TYPE, eventType);
        map.put(KEY_EVENT_NAME, eventName);
        map.put(KEY_PLATFORM, platform);
        map.put(KEY_SDK_VERSION, sdkVersion);
        map.put(KEY_OS_VERSION, osVersion);
        map.put(KEY_ORIENTATION, orientation);
        map.put(KEY_DENSITY, density);
        map.put(KEY_CONNECTION_TYPE, connectionType);
        map.put(KEY_DEVICE_NAME, deviceName);
        map.put(KEY_CARRIER, carrier);
        map.put(KEY_APP_ID, appId);
        // The content key is left out when content is null or empty. The other keys are always
        // present, even with null values, which HashMap accepts.
        if (content != null && content.length() > 0) {
            map.put(KEY_CONTENT, content);
        }
        return map;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Event.class != o.getClass()) return false;

        Event event = (Event) o;

        if (eventType != event.eventType) return false;
        if (osVersion != event.osVersion) return false;
        if (eventName != null ? !eventName.equals(event.eventName) : event.eventName != null) return false;
        if (platform != null ? !platform.equals(event.platform) : event.platform != null) return false;
        if (sdkVersion != null ? !sdkVersion.equals(event.sdkVersion) : event.sdkVersion != null) return false;
        if (orientation != null ? !orientation.equals(event.orientation) : event.orientation != null) return false;
        if (density != null ? !density.equals(event.density) : event.density != null) return false;
        if (connectionType != null ? !connectionType.equals(event.connectionType) : event.connectionType != null)
            return false;
        if (deviceName != null ? !deviceName.equals(event.deviceName) : event.deviceName != null) return false;
        if (carrier != null ? !carrier.equals(event.carrier) : event.carrier != null) return false;
        if (appId != null ? !appId.equals(event.appId) : event.appId != null) return false;
        return content != null ? content.equals(event.content) : event.content == null;

    }

    @Override
    public int hashCode() {
        // Folds the same fields that equals compares, using a multiplier of 31. Null fields add 0,
        // so equal events always produce equal hashes.
        int result = eventType;
        result = 31 * result + (eventName != null ? eventName.hashCode() : 0);
        result = 31 * result + (platform != null ? platform.hashCode() : 0);
        result = 31 * result + (sdkVersion != null ? sdkVersion.hashCode() : 0);
        result = 31 * result + osVersion;
        result = 31 * result + (orientation != null ? orientation.hashCode() : 0);
        result = 31 * result + (density != null ? density.hashCode() : 0);
        result = 31 * result + (connectionType != null ? connectionType.hashCode() : 0);
        result = 31 * result + (deviceName != null ? deviceName.hashCode() : 0);
        result = 31 * result + (carrier != null ? carrier.hashCode() : 0);
        result = 31 * result + (appId != null ? appId.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        return result;
    }
}
