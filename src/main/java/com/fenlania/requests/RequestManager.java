/*
 * Sends SDK API requests and manages a persisted queue of them. One lazily created instance owns a
 * RequestStore and a RequestDispatcher that calls back into onRequest. onRequest drops expired
 * requests and otherwise runs performRequest. Each reply, wrapped in ApiResponse, goes through
 * handleResponse, which updates the throttle flag, notifies the request's callback and removes
 * finished queued requests. While throttled, new requests are stored but not dispatched until
 * resume sends the whole store again.
 */
package com.fenlania.requests;

import androidx.annotation.NonNull;

import com.fenlania.common.http.HttpRequest;
import com.fenlania.sdk.SdkCore;
import com.fenlania.sdk.requests.model.Request;
import com.fenlania.sdk.requests.store.RequestStore;
import com.fenlania.sdk.util.Logger;
import com.fenlania.sdk.util.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestManager implements RequestDispatcher.RequestCallback {

    private static final Map<String, String> DEFAULT_HEADERS = new HashMap<>();
    private static final String SCHEME = "https";
    private static final String PATH = "supply_api";
    private static final String BASE_URL;

    private RequestStore requestStore;
    private static RequestManager instance;
    private RequestDispatcher dispatcher;
    /**
     * Set from the should_sleep header or after an unexpected send error; blocks dispatch in
     * addRequest until resume clears it.
     */
    private boolean throttled;

    private RequestManager() {
        // initialize dispatcher for request and response callbacks
        dispatcher = new RequestDispatcher();
        dispatcher.setCallback(this);

        // initialize requestStore
        requestStore = new RequestStore();
        // add persisted requests
        for (Request request : requestStore.getAll() ) {
            // Each persisted request goes through addRequest, so it is dispatched now only if not
            // throttled and the SDK is initialized.
            addRequest(request);
        }
    }

    static {
        // default request headers
        DEFAULT_HEADERS.put("Content-Type","application/json");
        DEFAULT_HEADERS.put("Accept", String.format("application/json;version=%s", "2"));
        DEFAULT_HEADERS.put("Accept-Language", Locale.getDefault().getLanguage());
        // Runs at class load, so SdkCore must be available then; performRequest overwrites this
        // token with the current one before every send.
        DEFAULT_HEADERS.put("API-Token", SdkCore.getInstance().getApiToken());
        DEFAULT_HEADERS.put("Version","2.0.11");
        DEFAULT_HEADERS.put("Platform","android");
        DEFAULT_HEADERS.put("Dev-Platform", SdkCore.getInstance().getDevPlatform());
        DEFAULT_HEADERS.put("Dev-Version", SdkCore.getInstance().getDevVersion());

        // base url to be used with all requests
        BASE_URL = buildBaseUrl();
    }


    private void handleFailure(@NonNull ApiResponse response) {
        switch (response.getRequest().getPath()) { // handle request types
            default:
                Logger
                        .info(String.format(Locale.getDefault(), "%s Failed! Status Code: %d",
                                response.getRequest().getClass().getName(),
                                response.getStatusCode()));
                try {
                    Logger.info(response.getDecodedJson() != null ? response.getDecodedJson().getString("error") : "Response object is empty");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A failed versions call is only logged and stays in the store. A 401 or a failed
                // device_players call empties the whole store, while a 404 or any other failure
                // drops just this request.
                if (response.getRequest().getPath().equals("versions")) {
                    Logger.warn("Version call was unsuccessful. All subsequent calls will be put on hold.");
                } else if (response.getStatusCode() == 401) {
                    Logger.error("Unauthorized. Please ensure you are setting a valid API token.");
                    requestStore.clear();
                } else if (response.getStatusCode() == 404) {
                    // log error
                    Logger.debug("Route not found.");
                    // remove from queue
                    removeRequest(response.getRequest());
                } else {
                    if (response.getRequest().getPath().equals("device_players")) {
                        requestStore.clear();
                    } else {
                        removeRequest(response.getRequest());
                    }
                }
                break;
        }

        if (response.getRequest().getCallback() != null) {
            response.getRequest().getCallback().onFailure(response.getRequest(), new Error(response));

        }
    }

    private void notifySuccess(ApiResponse response, Request r, JSONObject result) {
        response.getRequest().getCallback().onSuccess(r, result);
    }

    private void handleResponse(ApiResponse response) {
        if (response.getHeaders() != null) {
            // Only the first value counts. Boolean.parseBoolean is true only for "true" in any
            // letter case, so any other value lifts the throttle.
            List<String> sleep = response.getHeaders().get("should_sleep");
            if (sleep != null && sleep.size() != 0)
                throttled = Boolean.parseBoolean(sleep.get(0));
        }

        if (response.isSuccess()) {
            if (response.getRequest().isLoggingEnabled()) {
                Logger.debug(response.getRequest().getName() + " Success! Status Code: " + response.getStatusCode());
            }

            if (response.getRequest().getCallback() != null) {
                // The decoded JSON may be null, e.g. for a rewards reply of "0", and is passed on
                // as is.
                notifySuccess(response, response.getRequest(), response.getDecodedJson());
            }

            if (response.getRequest().isQueued()) {
                removeRequest(response.getRequest());
            }
        } else {
            handleFailure(response);
        }

    }

    private void removeRequest(Request request) {
        Logger.debug("Removing request " + request.getName());
        // Only queued requests live in the store, so others are refused with an error log.
        if (!request.isQueued()) { Logger.error("A non queue request is in the queue"); return; }
        requestStore.remove(request);
        Logger
                .debug(String
                        .format(Locale.getDefault(), "Requests Left: %d",
                                requestStore.size()));
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    private void performRequest(Request request) {
        try {
            Logger.debug("Making request " + request.getName());

            // The base URL ends in /supply_api/, so path versions becomes .../supply_api/versions.
            String requestUrl = BASE_URL + request.getPath();
            Map<String, String> params = request.getParams();
            HttpRequest httpRequest;
            if (request.getHttpMethod() == Request.HttpMethod.TRRequestHTTPTypeGET) {
                httpRequest = HttpRequest.get(requestUrl, params, true);
            } else {
                httpRequest = HttpRequest.post(requestUrl, params, true);
            }

            httpRequest.uncompress(true);
            DEFAULT_HEADERS.put("API-Token", SdkCore.getInstance().getApiToken());
            // Headers and the 15,000 ms connect timeout are set before ApiResponse reads the body
            // and status.
            httpRequest.headers(DEFAULT_HEADERS);
            httpRequest.connectTimeout(1000 * 15);
            handleResponse(new ApiResponse(request, httpRequest));
        } catch (Exception e) {
            // An ApiException drops only this request; any other error empties the queue and its
            // stored copy and throttles until resume.
            if (e instanceof ApiException) {
                e.printStackTrace();
                removeRequest(request);
            } else {
                e.printStackTrace();
                clearRequests();
                throttled = true;
            }
        }
    }

    private static String buildBaseUrl() {
        String s = String.format("%s://%s/%s/", SCHEME, "www.survey-host.example", PATH);
        // When the fenlania.server system property is set, its value replaces scheme and host, so
        // a value S gives S/supply_api/.
        if (System.getProperty("fenlania.server") != null) s = String.format("%s/%s/", System.getProperty("fenlania.server"), PATH);
        Logger.debug("base url - "+ s);
        return s;
    }

    // **
    // PUBLIC FUNCTIONS
    // **

    public void resetDispatcher() {
        dispatcher.reset();
    }

    public void setDispatcher(@NonNull RequestDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        this.dispatcher.setCallback(this);
    }

    // **
    // REQUEST CALLBACK EVENTS
    // **

    @Override
    public void onRequest(Request request) {
        // Expired requests are removed without being sent.
        if (request.isExpired()) {
            removeRequest(request);
        } else {
            performRequest(request);
        }
    }

    public void clearRequests() {
        requestStore.clear();
        PrefsStore.put("TR Requests Key", null);
    }

    public void addRequest(Request request) {
        Logger.debug("Add request - " + request.getName());
        requestStore.add(request);
        // Otherwise the request waits in the store until flushRequests or resume dispatches it.
        if (!throttled && SdkCore.getInstance().isInitialized()) {
            dispatcher.dispatch(request);
        }
    }

    public void resume() {
        throttled = false;
        flushRequests();
    }

    public void executeAsync(final Request request) {
        // Calls performRequest directly on a new thread, skipping the dispatcher, the throttle and
        // the expiry check.
        new Thread(new Runnable() {
            @Override
            public void run() {
                performRequest(request);
            }
        }).start();
    }

    public void flushRequests() {
        // Pending dispatches are cancelled, then the whole store is dispatched again. Iterating a
        // copy keeps the loop unaffected by removals that responses make to the store.
        dispatcher.cancelAll();
        List<Request> requests = new ArrayList<>(requestStore.getAll());
        for (Request request : requests) {
            dispatcher.dispatch(request);
        }
    }
}
