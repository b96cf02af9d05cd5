/*
 * Describes one API call: name, path, form parameters, HTTP method, flags, an optional expiry time
 * and a callback. It is Serializable so RequestStore can keep queued requests in prefs. The
 * callback is transient, so a request read back from storage has a null callback. equals is not
 * overridden, so two requests are equal only if they are the same object.
 */
package com.fenlania.sdk.requests.model;

import com.fenlania.requests.Error;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.Map;

public class Request implements Serializable {

    /**
     * Changing this makes requests stored earlier fail to deserialize, so PrefsStore.get returns
     * null for them.
     */
    private static final long serialVersionUID = 1L;

    public enum HttpMethod { TRRequestHTTPTypeGET, TRRequestHTTPTypePOST }

    public interface RequestCallback {
        void onSuccess(Request request, JSONObject result);
        void onFailure(Request request, Error error);
    }

    private final String name;
    private final String path;
    private final Map<String, String> params;
    private final HttpMethod httpMethod;
    private final boolean rewardsRequest;
    private final boolean loggingEnabled;
    private final boolean queued;
    private final long expiresAt; // ms since the epoch, 0 = never
    /**
     * Not serialized: the callback is null on a request read back from storage.
     */
    private transient RequestCallback callback;

    public Request(String name, String path, Map<String, String> params, HttpMethod httpMethod, boolean rewardsRequest,
                   boolean loggingEnabled, boolean queued, long expiresAt, RequestCallback callback) {
        this.name = name;
        this.path = path;
        // Stored as given, so later changes by the caller show here; the map must be serializable
        // for the request to be kept.
        this.params = params;
        this.httpMethod = httpMethod;
        this.rewardsRequest = rewardsRequest;
        this.loggingEnabled = loggingEnabled;
        this.queued = queued;
        this.expiresAt = expiresAt;
        this.callback = callback;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public boolean isRewardsRequest() {
        return rewardsRequest;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public boolean isQueued() {
        return queued;
    }

    public boolean isExpired() {
        // With expiresAt 1000, the request counts as expired once the clock passes 1000 ms; 0
        // never expires.
        return expiresAt != 0 && System.currentTimeMillis() > expiresAt;
    }

    public RequestCallback getCallback() {
        return callback;
    }
}
